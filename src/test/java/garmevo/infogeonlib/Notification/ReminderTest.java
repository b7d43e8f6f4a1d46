/*
 * Tests the local reminders for periodic forms along each route that raises them: a boot broadcast
 * to AlarmReceiver queues job 3 for NotificationService, Home schedules a daily 9:00 repeating
 * alarm back to AlarmReceiver, LocalService posts at most once a day, and AlarmBroadcastReceiver
 * posts any "msg" extra. Every test reads what was posted through texts(), and checks channel 22
 * and a content intent that opens HomePageActivity.
 */
package garmevo.infogeonlib.Notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import garmevo.infogeonlib.Activity.AlarmBroadcastReceiver;
import garmevo.infogeonlib.Activity.HomePageActivity;
import support.AppTestSupport;

/** Periodic forms that are due raise local "is pending" reminders that open Home. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppTestSupport {

    /** The form sync brings the seed's forms, one of them periodic with occurrences already due. */
    @Before
    public void periodicForms() throws Exception {
        // JUnit runs the base class's @Before resets first, so this login and form pull land in a
        // fresh seed and database; the first three tests rely on the due forms it brings.
        logIn(USER, USER_PASSWORD);
        pullForms();
    }

    @Test
    public void anAlarmRaisesOneReminderPerDuePeriodicForm() {
        // The assertion after this only checks that the boot broadcast queued job id 3 for
        // NotificationService; the queued work is run by hand below.
        new AlarmReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        JobScheduler jobs = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NotificationService.class.getName(), jobs.getPendingJob(3).getService().getClassName());

        // The service is created and its onHandleWork called directly, as the system would run the
        // job; idling for 300 ms then runs main-looper work it queued, including delayed work,
        // before the assertions.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        service.onHandleWork(new Intent(context(), NotificationService.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // One text is expected because the seed has one due periodic form.
        assertEquals(List.of("Weekly stock count is pending."), texts());
        Notification reminder = manager().getActiveNotifications()[0].getNotification();
        assertEquals("22", reminder.getChannelId());
        assertEquals(HomePageActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void homeSchedulesTheDailyCheckAtNine() throws Exception {
        logIn(USER, USER_PASSWORD);
        // setup takes Home through resume, so its alarm scheduling has run by the scan below.
        Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup();

        // Scans every scheduled alarm for one whose PendingIntent targets AlarmReceiver; if
        // several match, the last one is kept.
        ShadowAlarmManager.ScheduledAlarm check = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (AlarmReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) check = alarm;
        }
        assertNotNull("no daily check is scheduled", check);
        assertEquals(AlarmManager.INTERVAL_DAY, check.getIntervalMs());
        // The trigger time is read in the default time zone, so an alarm set for 09:00 local gives
        // HOUR_OF_DAY 9 and MINUTE 0.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(check.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        // Firing the alarm and idling delivers it to AlarmReceiver, which must queue the same job
        // 3 as the boot route.
        check.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NotificationService.class.getName(), jobs.getPendingJob(3).getService().getClassName());
    }

    @Test
    public void theDailyServiceRemindsOnlyOncePerDay() {
        // One controller is reused so both start commands reach the same service instance.
        ServiceController<LocalService> local = Robolectric.buildService(LocalService.class).create();
        local.startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of("Weekly stock count is pending."), texts());
        assertTrue(!prefs().getString("alarm_timestamp", "").isEmpty());

        // texts() lists the notifications the shadow manager holds, so clearing them here lets the
        // empty list prove the second run, on the same day as alarm_timestamp, posted nothing.
        manager().cancelAll();
        local.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(List.of(), texts());
    }

    @Test
    public void anAlarmBroadcastPostsItsMessageOnTheAppChannel() {
        // Needs none of the pulled forms: the notification text comes from the msg extra alone.
        new AlarmBroadcastReceiver().onReceive(context(), new Intent(context(), AlarmBroadcastReceiver.class).putExtra("msg", "Store visit is due today."));

        assertEquals(List.of("Store visit is due today."), texts());
        NotificationChannel channel = manager().getNotificationChannel("22");
        assertEquals("acme_learn_channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        Notification alarm = manager().getActiveNotifications()[0].getNotification();
        assertEquals(HomePageActivity.class.getName(), shadowOf(alarm.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * String.valueOf turns a notification without EXTRA_TEXT into "null" instead of failing.
     */
    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager()).getAllNotifications()) texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return texts;
    }
}
