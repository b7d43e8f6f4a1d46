/*
 * Runs as a foreground service that shows a "Recording.." notification, and tapping it returns to
 * an activity chosen by the classType extra. Each start command makes sure the notification
 * channel exists, builds the pending intent and calls startForeground. onBind returns null, so
 * clients cannot bind.
 */
package garmevo.infogeonlib.Activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.R;

public class VoiceForegroundService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // classType picks the tap target: 1 and 2 open the on-demand screens, and 3 and 4 open the
        // sales capture screens. Any other value, including a missing extra (0), opens
        // LauncherActivity.
        int classType = intent.getIntExtra("classType",0);

        createNotificationChannel();

        String appName = this.getResources().getString(R.string.app_name);

            Intent notificationIntent;
            if(classType ==1){
                notificationIntent = new Intent(this, OnDemandFromActivity.class);

            }else if(classType ==2){

                notificationIntent = new Intent(this, OnDemandFromBranchActivity.class);
            }else if(classType ==3){
                notificationIntent = new Intent(this, SalesCaptureFormActivity.class);
            }else if(classType ==4){
                notificationIntent = new Intent(this, SalesCaptureBranchFormActivity.class);
            }else {
                notificationIntent = new Intent(this, LauncherActivity.class);
            }
            // CLEAR_TOP together with SINGLE_TOP brings back an existing instance of the target
            // from the back stack instead of stacking a new one.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notificationIntent, PendingIntent.FLAG_IMMUTABLE);

            // The channel id must match the one created in createNotificationChannel, or the
            // notification has no channel on API 26 and later.
            Notification notification = new NotificationCompat.Builder(this, "ForegroundServiceChannel")
                    .setContentTitle(appName)
                    .setContentText("Recording..")
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(pendingIntent)
                    .build();
            startForeground(1, notification);
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26, and creating a channel again with the same id is
        // allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    "ForegroundServiceChannel",
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
