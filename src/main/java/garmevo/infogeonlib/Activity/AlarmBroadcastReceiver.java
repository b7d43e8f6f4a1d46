/*
 * Posts a notification when the broadcast arrives, using the "msg" extra as both the short and the
 * expanded text and the app name as the title. Tapping the notification opens the home screen and
 * dismisses it. On Android 8.0 and later, the high-importance channel is created before posting.
 * Creating an existing channel again does not change its importance. Each notification gets its id
 * from the current time, so new alerts show alongside earlier ones instead of replacing them.
 */
package garmevo.infogeonlib.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.R;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    static final String CHANNEL_ID = "22";

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getStringExtra("msg");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(context, HomePageActivity.class);
        // Request code 0 and an intent that never varies mean every alert shares the same
        // PendingIntent. FLAG_IMMUTABLE stops other apps from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(context.getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg).setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        builder.setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "acme_learn_channel", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }
        // The millisecond time is cast to int, so only its low 32 bits remain and the id can be
        // negative. Any int is accepted as a notification id.
        notificationManager.notify((int) System.currentTimeMillis(), builder.build());
    }
}
