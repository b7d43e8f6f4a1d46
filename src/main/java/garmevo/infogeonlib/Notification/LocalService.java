/*
 * Turns pending forms from the local database into system notifications, at most once per calendar
 * day. onStartCommand compares today's 09:00 timestamp with the one saved under alarm_timestamp;
 * if they differ it gets an id-to-message map from pendingReminders, schedules showNotification
 * for each entry on the Handler and saves today's value. onCreate must run first, as it sets up
 * the preferences, editor and notification manager the other methods use.
 */
package garmevo.infogeonlib.Notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.database.AppDatabaseDao;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import model.FormSubmission;
import model.Form;

public class LocalService extends Service {

    private NotificationManager notificationManager;
    // Unique id to identify the notification.
    private int notificationId = 1;

    private SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * Created with the service, so its callbacks run on the main thread's looper.
     */
    Handler handler = new Handler();


    public class LocalBinder extends Binder {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // This is the object that receives interactions from clients.
    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        editor = preferences.edit();


    }

    /**
     * On destruction, removes whichever notification currently carries id 1, which with reminder
     * ids counted from 0 is the second reminder posted, then shows a short toast.
     */
    @Override
    public void onDestroy() {
        // Cancel the notification.
        notificationManager.cancel(notificationId);
        Toast.makeText(this, "stopped", Toast.LENGTH_SHORT).show();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("LocalService", "Received start id " + startId + ": " + intent);

        String temp = preferences.getString("alarm_timestamp", "");

        boolean isTodayRingingCompleted = false;

        // Today's date at 09:00:00.000 local time, so a run at 08:00 and one at 21:00 on the same
        // day yield the same string, while the next day gives a different one.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,9);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        String todayTimestamp = String.valueOf(calendar.getTimeInMillis());


        // An empty default, as on the first run, never equals today's timestamp, so reminders go
        // out.
        if ((!temp.isEmpty()) && (temp.equalsIgnoreCase(todayTimestamp))) {
            isTodayRingingCompleted = true;
        }


        if (!isTodayRingingCompleted) {
            LinkedHashMap pendingReminders = pendingReminders();

            Iterator iterator = pendingReminders.entrySet().iterator();
            while (iterator.hasNext()) {

                Map.Entry pair = (Map.Entry)iterator.next();

                final int id = (Integer) pair.getKey();
                final String text = (String) pair.getValue();

                // Every reminder gets the same 300 ms delay, so they appear together rather than
                // one after another.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showNotification(id, text);
                    }
                }, 300);

            }
            // commit writes synchronously, and it runs even when the map is empty, so a day with
            // no pending forms still counts as done; the timestamp is saved before the delayed
            // notifications fire.
            editor.putString("alarm_timestamp", todayTimestamp).commit();
        }


        // Keep running until explicitly stopped.
        return START_STICKY;
    }

    private void showNotification(int id, String text) {

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent resultIntent = new Intent(this, HomePageActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // that opens HomePageActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.appicon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentText(text).setAutoCancel(true).setSound(soundUri);

        builder.setContentIntent(pendingIntent);

        mNotificationManager.notify(id, builder.build());

    }

    /**
     * For each form from getReports("1","","",""), queries reports by the first submission's id
     * when submissions exist, otherwise by form id alone; an empty result skips the form. The
     * counter advances only when an entry is added, so forms A, B, C with B skipped give {0: "A is
     * pending.", 1: "C is pending."}.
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
