package garmevo.infogeonlib.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver forwards nothing from the incoming intent. It only starts NotificationService, so
 * that the database work runs outside onReceive.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {

        // Enqueues a JobIntentService passing the context and intent as parameters
        NotificationService.enqueueNotification(context, new Intent(context, NotificationService.class));

    }
}
