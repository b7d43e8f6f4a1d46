/*
 * These tests cover the upload of data kept on the device until the network allows it: form
 * responses queued from a pulled form, a response for a form the server no longer knows, and chat
 * messages with images. They also cover the receiver and jobs that schedule
 * ConnectionPushDataToSever and JobIntentConnectionService. Most tests queue data offline, set the
 * network, run a service's onHandleWork directly and compare the server's submissions table or the
 * realtime database with what the dao still holds. A queued response has status "0", a sent one
 * "1" and a rejected one "-1", and responses are matched to submissions by the guid in their
 * stored JSON.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import app.database.AppDatabaseDao;
import model.ChatMessage;
import model.ResponseRecord;
import support.AppTestSupport;

/** Pending outbox items reach the server on Wi-Fi and leave the outbox. */
@RunWith(RobolectricTestRunner.class)
public class OutboxTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void session() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The dao reads the app's own database, so each test can see what the upload left behind.
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void aPendingFormResponseReachesTheServerWhenWifiComesBack() throws Exception {
        pullForms();
        String guid = queueForm("City Mart");
        setWifi(true);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The manifest must route CONNECTIVITY_ACTION to WifiReceiver, and calling its onReceive
        // on Wi-Fi schedules job 2 for ConnectionPushDataToSever.
        assertEquals(WifiReceiver.class.getName(), context().getPackageManager().queryBroadcastReceivers(change, 0).get(0).activityInfo.name);
        new WifiReceiver().onReceive(context(), change);
        assertEquals(ConnectionPushDataToSever.class.getName(), jobs().getPendingJob(2).getService().getClassName());

        // The scheduled job is not run by the scheduler; upload runs the service's work directly
        // in the test.
        upload();
        Map<String, Object> submission = submission(guid);
        assertEquals("502", submission.get("nid"));
        // nid "502" is the pulled form, and answer field "1" holds a list with the typed text.
        assertEquals(List.of("City Mart"), ((Map<?, ?>) submission.get("data")).get("1"));
        assertTrue(dao.getWebformUploads("0").isEmpty());
        assertEquals(1, dao.getWebformUploads("1").size());
        // After sending, the record moves from status "0" to "1" and no longer shows in the outbox
        // list.
        assertTrue(dao.getWebformUploads().isEmpty());
    }

    @Test
    public void theConnectionJobSendsAPendingResponseOfAPulledForm() throws Exception {
        pullForms();
        String guid = queueForm("City Mart");
        setWifi(true);
        // JobIntentConnectionService's work sends the pending response as well.
        Robolectric.buildService(JobIntentConnectionService.class).create().get().onHandleWork(new Intent());
        assertEquals(List.of("City Mart"), ((Map<?, ?>) submission(guid).get("data")).get("1"));
        assertTrue(dao.getWebformUploads("0").isEmpty());
    }

    @Test
    public void onMobileDataNothingIsSentAndARejectedFormKeepsTheServersReason() throws Exception {
        pullForms();
        String guid = queueForm("City Mart");
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network is not Wi-Fi: the upload sends nothing and the response stays
        // at status "0".
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        upload();
        assertNull(findSubmission(guid));
        assertEquals(1, dao.getWebformUploads("0").size());

        // A response for nid 999 is rejected: it keeps status "-1" with the server's reason
        // "Unknown form 999" in codeJson, while the first response now goes through.
        queueDeletedForm();
        setWifi(true);
        upload();
        List outbox = dao.getWebformUploads();
        assertEquals(1, outbox.size());
        assertEquals("-1", ((ResponseRecord) outbox.get(0)).getStatus());
        assertEquals("Unknown form 999", ((ResponseRecord) outbox.get(0)).getCodeJson());
        assertNotNull(findSubmission(guid));
    }

    @Test
    public void anExpiredSessionLogsInAgainBeforeUploading() throws Exception {
        pullForms();
        // A stale cookie makes the upload log in again and store a new cookie before sending.
        prefs().edit().putString("Cookie", "SESSgone=gone").commit();
        String guid = queueForm("City Mart");
        setWifi(true);
        upload();
        assertFalse(prefs().getString("Cookie", "").equals("SESSgone=gone"));
        assertNotNull(findSubmission(guid));
        assertTrue(dao.getWebformUploads("0").isEmpty());

        // With the user's password changed on the server, logging in again fails, so the second
        // response stays queued at "0" and nothing reaches the server.
        server.table("users").get(1).put("_password", "Changed@1234");
        prefs().edit().putString("Cookie", "SESSgone=gone").commit();
        String second = queueForm("Later");
        setWifi(true);
        upload();
        assertNull(findSubmission(second));
        assertEquals(1, dao.getWebformUploads("0").size());
    }

    @Test
    public void aPendingChatImageIsStoredBeforeItsMessageIsPosted() throws Exception {
        String channel = "outbox-" + UUID.randomUUID();
        setWifi(false);
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class, ChatTest.roomIntent(channel)).setup().get();
        ChatTest.sendImage(room, "Shelf photo", 4);
        long sent = System.currentTimeMillis() / 1000;
        // Waiting for the clock's second to change puts the two sends in different whole seconds.
        waitFor("the next second, as between two sends by hand", () -> System.currentTimeMillis() / 1000 > sent);
        ChatTest.sendImage(room, "Lost photo", 6);
        // the user deletes the second picture from the phone before it is sent
        String shelf = ((ChatMessage) dao.loadPendingChats().get(0)).getImageName(), lost = ((ChatMessage) dao.loadPendingChats().get(1)).getImageName();
        // Chat images are kept under the external files directory "Garmevo/ChatImages"; deleting
        // the second file leaves a pending message whose picture no longer exists.
        assertTrue(new File(new File(context().getExternalFilesDir("Garmevo"), "/ChatImages"), lost).delete());
        setWifi(true);

        upload();
        waitFor("the image upload", () -> dao.loadPendingChats().size() == 1);
        // Only the message whose file exists is sent; the other stays pending rather than being
        // posted without its picture.
        assertEquals("Lost photo", ((ChatMessage) dao.loadPendingChats().get(0)).getBody());

        Map<String, Object> messages = read("channels/" + channel + "/messages");
        assertEquals(1, messages.size());
        Map<?, ?> posted = (Map<?, ?>) messages.values().iterator().next();
        assertEquals("Shelf photo", posted.get("body"));
        // The posted message's photoUrl ends with the stored file name of the first picture.
        assertTrue(String.valueOf(posted.get("photoUrl")).endsWith(shelf));
    }

    @Test
    public void theNetworkJobQueuesAnUploadWhenAConnectionComesUpWhileItRuns() {
        NetworkSchedulerService job = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        // onStartJob registers connectivityReceiver; with Wi-Fi off, a connectivity change queues
        // nothing, and on Wi-Fi it schedules job 1000 for JobIntentConnectionService.
        job.onStartJob(null);
        assertTrue(registered(job.connectivityReceiver));

        setWifi(false);
        job.connectivityReceiver.onReceive(context(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertNull(jobs().getPendingJob(1000));
        setWifi(true);
        job.connectivityReceiver.onReceive(context(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(JobIntentConnectionService.class.getName(), jobs().getPendingJob(1000).getService().getClassName());

        job.onStopJob(null);
        // onStopJob unregisters the same receiver.
        assertFalse(registered(job.connectivityReceiver));
    }

    /**
     * Looks for this exact receiver instance, compared by reference, among the application's
     * registered receivers.
     */
    private static boolean registered(android.content.BroadcastReceiver receiver) {
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver() == receiver) return true;
        }
        return false;
    }

    /** Answers a pulled form offline on its screen; the guid of the response it leaves in the outbox. */
    private String queueForm(String answer) throws Exception {
        submitOffline(answer);
        List<?> outbox = dao.getWebformUploads("0");
        // The last status-"0" record is the one just queued; its guid sits under "data" in the
        // stored JSON.
        return new JSONObject(((ResponseRecord) outbox.get(outbox.size() - 1)).getJsonData()).getJSONObject("data").getString("guid");
    }

    /**
     * A response kept in the outbox for a form the company has since deleted on the server: the app cannot answer a form it no longer
     * has, and the stand-in deletes none, so the test puts the response where the form screen keeps one.
     */
    private void queueDeletedForm() {
        ResponseRecord record = new ResponseRecord();
        record.setNid(999);
        record.setSid(8);
        record.setLatitude("12.97");
        record.setLongitude("77.59");
        // The answers are nested under data.data, with guid, due_date and cust_guid beside them,
        // the shape queueForm reads the guid from.
        record.setJsonData("{\"data\":{\"data\":{\"1\":\"Nowhere\"},\"guid\":\"" + UUID.randomUUID() + "\",\"due_date\":\"0\",\"cust_guid\":\"0\"}}");
        dao.insertWebformUploads(List.of(record));
    }

    private static void upload() {
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
    }

    private static Map<String, Object> findSubmission(String guid) {
        // Scans every submission and returns null when none has the guid, so tests can assert that
        // nothing was sent.
        for (Map<String, Object> row : server.table("submissions")) if (guid.equals(row.get("guid"))) return row;
        return null;
    }

    private static Map<String, Object> submission(String guid) {
        Map<String, Object> row = findSubmission(guid);
        // Fails with the guid in the message when the response never reached the server.
        assertNotNull("no submission " + guid, row);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(String path) {
        // A one-element array lets the anonymous listener hand the value back to this method; a
        // cancelled read leaves it null.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor("the realtime database", () -> value[0] != null);
        return (Map<String, Object>) value[0];
    }

    private static JobScheduler jobs() {
        return (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }
}
