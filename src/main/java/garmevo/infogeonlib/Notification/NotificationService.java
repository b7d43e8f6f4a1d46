/*
 * JobIntentService worker that posts a notification for each pending form every time work is
 * enqueued, with no once-a-day check. AlarmReceiver calls enqueueNotification; onHandleWork then
 * builds the id-to-message map with pendingReminders and hands each entry to showNotification
 * through a Handler.
 */
package garmevo.infogeonlib.Notification;

import androidx.core.app.SafeJobIntentService;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.database.AppDatabaseDao;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.FormSubmission;
import model.Form;

public class NotificationService extends SafeJobIntentService {

    /**
     * Constructed with the service on the main thread, so showNotification runs on the main
     * looper, not on the job's worker thread.
     */
    Handler handler = new Handler();

    @Override
    protected void onHandleWork(Intent intent) {
        // Each notification is posted through a Handler with a short delay.

        LinkedHashMap pendingReminders = pendingReminders();

        Iterator iterator = pendingReminders.entrySet().iterator();
        while (iterator.hasNext()) {

            Map.Entry pair = (Map.Entry)iterator.next();

            final int id = (Integer) pair.getKey();
            final String text = (String) pair.getValue();

            // All entries share the same 300 ms delay, so they are posted together.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showNotification(id, text);
                }
            }, 300);

        }

    }

    /**
     * Job id 3 must stay the same for every enqueue of this class, since JobIntentService requires
     * one id per service.
     */
    public static void enqueueNotification(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, NotificationService.class, 3, intent);
    }

    private void showNotification(int id, String text) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, HomePageActivity.class);
        // Request code 0 and FLAG_UPDATE_CURRENT give all these notifications one shared
        // PendingIntent to HomePageActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Posts to channel "22"; on Android 8 and later the notification shows only if a channel
        // with that id has been created.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "22");
        builder.setSmallIcon(R.drawable.appicon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text).setAutoCancel(true).setSound(soundUri);

        builder.setContentIntent(pendingIntent);

        // Reusing an id already on screen replaces that notification instead of adding one.
        mNotificationManager.notify(id, builder.build());
    }

    /**
     * Same selection as in LocalService: a form is skipped when its report query is empty, and
     * keys count up from 0 only for forms that are kept.
     */
    private LinkedHashMap pendingReminders() {

        AppDatabaseDao appDatabaseDao;
        LinkedHashMap remainders = new LinkedHashMap();
        int countNotifick = 0;
        appDatabaseDao = new AppDatabaseDao(this);
        List<Form> forms = appDatabaseDao.getReports("1", "", "", "");
        for (Form form : forms) {

            int formId = form.getId();
            List<FormSubmission> submissionList = appDatabaseDao.getFormSubmissions(String.valueOf(form.getId()), "1", "1", "");

            if (!submissionList.isEmpty()) {

                // With submissions present, only reports linked to the first submission's id are
                // considered.
                List eventFormModels = appDatabaseDao.getReports("1", String.valueOf(formId), "", String.valueOf(submissionList.get(0).getId()));
                boolean isReminderSubmitted = eventFormModels.isEmpty();
                if (isReminderSubmitted)
                    continue;
                remainders.put(countNotifick, form.getName() + " is pending.");
            } else {

                List eventFormModels = appDatabaseDao.getReports("1", String.valueOf(formId), "", "");
                boolean isReminderSubmitted = eventFormModels.isEmpty();
                if (isReminderSubmitted)
                    continue;
                remainders.put(countNotifick, form.getName() + " is pending.");


            }
            countNotifick++;
        }
        return remainders;



    }
}
