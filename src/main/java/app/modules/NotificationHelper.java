/*
 * Keeps one shared instance that posts a simple notification which opens LauncherActivity when
 * tapped.
 */
package app.modules;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.R;

public class NotificationHelper {

    private Context context;
    private static NotificationHelper instance;

    private NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context from the
     * first call is kept and later contexts are ignored.
     */
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public void showNotification(String title, String text) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "fitbit_learn_channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text);

        Intent intent = new Intent(context, LauncherActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent for every call.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The fixed id 1 makes each new notification replace the one shown before.
            notificationManager.notify(1, builder.build());
        }
    }
}
