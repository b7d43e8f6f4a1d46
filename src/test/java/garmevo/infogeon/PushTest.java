/*
 * Drives MyFirebaseMessagingService with data messages built by push and reads back what the
 * service left behind. That covers posted notifications, the intent saved in each notification's
 * PendingIntent, rows from AppDatabaseDao, shared preferences and jobs pending in JobScheduler.
 * The assertions show the message text split on "@" into a type, a title and sometimes an id, and
 * which tab (bottom_pos), stored type code and job id each type leads to. A pull job is expected
 * only when the ActivityManager shadow lists this package as a foreground process. Before each
 * test the MyNotificationManager singleton is cleared and a user is logged in.
 */
package garmevo.infogeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.Activity.DownloadContentService;
import garmevo.infogeonlib.Activity.DownloadLeadService;
import garmevo.infogeonlib.Activity.DownloadService;
import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.VoiceForegroundService;
import model.NotificationBean;
import support.AppTestSupport;

/** A data push becomes a notification and a stored entry, and starts the matching pull in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestSupport {

    /**
     * Built anew in freshManager through Robolectric's service controller, so no test reuses
     * another's instance.
     */
    MyFirebaseMessagingService service;

    /** MyNotificationManager keeps the first context for the whole process: each test gets its own. */
    @Before
    public void freshManager() throws Exception {
        // Clearing the private static mInstance by reflection makes MyNotificationManager build
        // itself again with this test's context; this runs before the service is created.
        java.lang.reflect.Field instance = MyNotificationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        logIn(USER, USER_PASSWORD);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void aPushIsShownRecordedAndOpensTheLauncherOnItsTab() {
        // The token is expected under registration_id, together with an appVersion of 1, in the
        // app's preferences.
        service.onNewToken("token-123");
        assertEquals("token-123", prefs().getString("registration_id", ""));
        assertEquals(1, prefs().getInt("appVersion", 0));

        // An empty process list makes the app look as if it were not in the foreground, which is
        // why no job with id 4 is expected at the end of this test.
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        // "Channels@Retail basics@2" is expected to give the text "Channels:Retail basics", tab 1,
        // type extra "Channels", stored id "2" and stored type "5".
        service.onMessageReceived(push("Channels@Retail basics@2"));

        Notification shown = only();
        assertEquals("Channels:Retail basics", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The channel is looked up by the id "22"; its name and high importance are what the
        // service registered it with.
        NotificationChannel channel = manager().getNotificationChannel("22");
        assertEquals("acme_learn_channel", channel.getName().toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The shadow of the PendingIntent hands back the Intent it wraps, so the tap target and
        // its extras are checked without firing it.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NavigationActivityLauncher.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("bottom_pos", 0));
        assertEquals("Channels", open.getStringExtra("type"));

        // getNotifications("") returns the stored rows; index 0 is the push just received, as this
        // test stores only one.
        NotificationBean stored = (NotificationBean) new AppDatabaseDao(context()).getNotifications("").get(0);
        assertEquals("2", stored.getId());
        assertEquals("5", stored.getType());
        assertEquals("Channels:Retail basics", stored.getTitle());
        assertNull("the app is in the background: no pull", jobs().getPendingJob(4));
    }

    @Test
    public void inTheForegroundAPushStartsTheMatchingPull() {
        // A process entry with this package's name, the current pid and foreground importance
        // makes the app count as in the foreground, the case in which pushes schedule pulls.
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(context().getPackageName(), android.os.Process.myPid(), null);
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        processes.add(me);
        shadowOf((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);

        // A Periodic push carries no id: it is expected to be stored with id "1" and type "2",
        // open tab 2 and schedule job 7 on DownloadService.
        service.onMessageReceived(push("Periodic@Weekly stock check"));
        assertEquals(DownloadService.class.getName(), jobs().getPendingJob(7).getService().getClassName());
        assertEquals(2, shadowOf(only().contentIntent).getSavedIntent().getIntExtra("bottom_pos", 0));
        NotificationBean stored = (NotificationBean) new AppDatabaseDao(context()).getNotifications("").get(0);
        assertEquals("1", stored.getId());
        assertEquals("2", stored.getType());

        // A Module push schedules job 4 on DownloadContentService, and the count of 2 shows it
        // adds a notification next to the Periodic one.
        service.onMessageReceived(push("Module@Negotiation@13"));
        assertEquals(DownloadContentService.class.getName(), jobs().getPendingJob(4).getService().getClassName());
        assertEquals(2, shadowOf(manager()).getAllNotifications().size());

        // A Lead push schedules job 5 on DownloadLeadService, so the three pull types use the job
        // ids 7, 4 and 5.
        service.onMessageReceived(push("Lead@Follow up with Meera@21"));
        assertEquals(DownloadLeadService.class.getName(), jobs().getPendingJob(5).getService().getClassName());
    }

    @Test
    public void twoPushesOfDifferentTypesEachOpenTheirOwnTarget() {
        // No process list is set, so these pushes only post notifications; each notification's
        // PendingIntent must keep the extras of its own push.
        service.onMessageReceived(push("Periodic@Weekly stock check"));
        service.onMessageReceived(push("Module@Negotiation@13"));

        List<Notification> shown = shadowOf(manager()).getAllNotifications();
        assertEquals(2, shown.size());
        Intent periodic = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals("Periodic", periodic.getStringExtra("type"));
        assertEquals(2, periodic.getIntExtra("bottom_pos", 0));
        Intent module = shadowOf(shown.get(1).contentIntent).getSavedIntent();
        assertEquals("Module", module.getStringExtra("type"));
        assertEquals("13", module.getStringExtra("nid"));
        assertEquals(1, module.getIntExtra("bottom_pos", 0));
    }

    @Test
    public void aPlainMessageIsShownAsIsAndAPushWithoutMessageIsIgnored() {
        // A data map without a "message" key is expected to post nothing at all.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("body", "no message key").build());
        assertEquals(0, shadowOf(manager()).getAllNotifications().size());

        // Text without "@" is shown unchanged, opens tab 0 and is stored with type "9".
        service.onMessageReceived(push("Please update your profile"));
        Notification shown = only();
        assertEquals("Please update your profile", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, shadowOf(shown.contentIntent).getSavedIntent().getIntExtra("bottom_pos", -1));
        NotificationBean stored = (NotificationBean) new AppDatabaseDao(context()).getNotifications("").get(0);
        assertEquals("9", stored.getType());
    }

    @Test
    public void theRecordingServiceStaysInTheForegroundAndReopensItsScreen() {
        // A classType extra of 1 is expected to make the ongoing notification reopen
        // OnDemandFromActivity; the second service, started without the extra, points at
        // LauncherActivity.
        VoiceForegroundService recording = Robolectric.buildService(VoiceForegroundService.class,
                new Intent(context(), VoiceForegroundService.class).putExtra("classType", 1)).create().startCommand(0, 1).get();
        // The shadow keeps the notification the service passed to startForeground, read here after
        // startCommand has run.
        Notification ongoing = shadowOf(recording).getLastForegroundNotification();
        assertEquals("Recording..", ongoing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(OnDemandFromActivity.class.getName(), shadowOf(ongoing.contentIntent).getSavedIntent().getComponent().getClassName());

        VoiceForegroundService other = Robolectric.buildService(VoiceForegroundService.class,
                new Intent(context(), VoiceForegroundService.class)).create().startCommand(0, 2).get();
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(shadowOf(other).getLastForegroundNotification().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Wraps the text in a data message under the "message" key, the key the service reads its
     * content from.
     */
    private static RemoteMessage push(String message) {
        return new RemoteMessage.Builder("app").addData("message", message).build();
    }

    private static NotificationManager manager() {
        return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the latest posted notification and fails if there is none; despite its name it does
     * not require exactly one.
     */
    private static Notification only() {
        List<Notification> all = shadowOf(manager()).getAllNotifications();
        assertTrue("notifications: " + all.size(), all.size() >= 1);
        return all.get(all.size() - 1);
    }

    /**
     * getPendingJob(id) on this scheduler returns null when no job with that id is pending, which
     * is what the background case asserts.
     */
    private static JobScheduler jobs() {
        return (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
