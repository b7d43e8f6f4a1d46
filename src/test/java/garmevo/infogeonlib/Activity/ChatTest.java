package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The module chat room on the Firebase stand-ins: send, reply, offline send, image, export and report. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        setWifi(true);
    }

    @Test
    public void messagesAndRepliesAreSharedAndExported() throws Exception {
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class, roomIntent("fb-chat-1")).setup().get();
        send(room, "Hello team");
        View row = row(room, 0);
        // The row shows the sender's display name, and the stored record below carries the same
        // user's id, 2, as senderId.
        assertEquals("Ravi Kumar", text(row, R.id.chatCommentUser));
        assertEquals("Hello team", text(row, R.id.chatCommentText));
        // The messages node is a map keyed by generated ids, and its only value is the message
        // just sent.
        Map<?, ?> stored = (Map<?, ?>) firebase("channels/fb-chat-1/messages").values().iterator().next();
        assertEquals("Hello team", stored.get("text"));
        assertEquals("2", stored.get("senderId"));

        // The reply button opens the reply bar, so the next send becomes a reply: it shows under
        // the original row as "name: text", hides the bar again and is stored under the separate
        // replies node.
        row.findViewById(R.id.userReply).performClick();
        assertEquals(View.VISIBLE, room.findViewById(R.id.replyLinear).getVisibility());
        send(room, "Thanks");
        assertEquals("Ravi Kumar: Thanks", text(row(room, 0), R.id.replyComment));
        assertEquals(View.GONE, room.findViewById(R.id.replyLinear).getVisibility());
        assertEquals(1, firebase("channels/fb-chat-1/replies").size());

        // The write-storage permission is granted before the menu item is chosen, because the
        // export has to write a file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        room.onOptionsItemSelected(new RoboMenuItem(R.id.export_chat));
        // The menu item starts the export screen, and the test builds that screen from the intent
        // the room started.
        ModuleChatExportActivity export = Robolectric.buildActivity(ModuleChatExportActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        Intent[] chooser = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; the chooser wraps the
        // actual ACTION_SEND intent in EXTRA_INTENT.
        waitFor("the share sheet", () -> (chooser[0] = shadowOf(export).getNextStartedActivity()) != null);
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The EXTRA_STREAM uri is a file uri, so its path is read straight from disk as UTF-8.
        String transcript = new String(Files.readAllBytes(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).toPath()), StandardCharsets.UTF_8);
        // Each message line is written as ", name :text, Replies:n", and each reply line names the
        // message it answers before the reply itself.
        assertTrue(transcript, transcript.contains(", Ravi Kumar :Hello team, Replies:1"));
        assertTrue(transcript, transcript.contains("Reply to : Ravi Kumar :Hello team, Ravi Kumar : Thanks"));
    }

    @Test
    public void anOfflineMessageWaitsAndTheOutboxPostsIt() {
        setWifi(false);
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class,
                roomIntent("fb-chat-2").putExtra("chat_type", "showcase")).setup().get();
        send(room, "Sent from the field");
        // Even offline the message shows in the room at once, from the local copy.
        assertEquals("Sent from the field", text(row(room, 0), R.id.chatCommentText));
        // chat_status 1 marks the row as still waiting to be posted.
        try (Cursor c = QuizTest.db().rawQuery("SELECT chat_status FROM chat_table WHERE firebase_id = 'fb-chat-2'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
        }

        setWifi(true);
        // Calling onHandleWork directly runs the outbox on the test thread once Wi-Fi is back.
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        waitFor("the posted message", () -> firebase("showcase/fb-chat-2/messages").size() == 1);
        // Messages posted by the outbox carry their text under body, while the online send above
        // stores it under text.
        assertEquals("Sent from the field", ((Map<?, ?>) firebase("showcase/fb-chat-2/messages").values().iterator().next()).get("body"));
        try (Cursor c = QuizTest.db().rawQuery("SELECT chat_status FROM chat_table WHERE firebase_id = 'fb-chat-2'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("0", c.getString(0));
        }
        // Posting the waiting message must not add a second row to the room's list.
        assertEquals(1, ((RecyclerView) room.findViewById(R.id.recyclerviewChat)).getAdapter().getItemCount());
    }

    @Test
    public void theNetworkJobPostsAnOfflineMessageToItsRoom() {
        setWifi(false);
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class,
                roomIntent("fb-chat-6").putExtra("chat_type", "showcase")).setup().get();
        send(room, "Sent on the way");
        setWifi(true);
        NetworkSchedulerService job = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        // The job is started before the connectivity broadcast, and runQueued then handles the
        // work queued for JobIntentConnectionService, after which the message is expected under
        // the showcase path.
        job.onStartJob(null);
        context().sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runQueued(1000, JobIntentConnectionService.class);
        waitFor("the posted message", () -> firebase("showcase/fb-chat-6/messages").size() == 1);
        assertEquals("Sent on the way", ((Map<?, ?>) firebase("showcase/fb-chat-6/messages").values().iterator().next()).get("body"));
    }

    @Test
    public void anImageIsUploadedPostedAndViewed() throws Exception {
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class, roomIntent("fb-chat-3")).setup().get();
        byte[] png = sendImage(room, "Our new shelf", 4);

        Robolectric.buildActivity(ModuleChatRoomActivity.class, roomIntent("fb-chat-3")).setup();
        waitFor("the image message", () -> firebase("channels/fb-chat-3/messages").size() == 1);
        Map<?, ?> stored = (Map<?, ?>) firebase("channels/fb-chat-3/messages").values().iterator().next();
        assertEquals("Our new shelf", stored.get("text"));
        String image = (String) stored.get("image");
        assertTrue(image, image.startsWith("gs://") && image.contains("/fb-chat-3/2_"));
        File uploaded = new File(context().getCacheDir(), "uploaded.png");
        // The object path is the part from "fb-chat-3/" onwards; it is downloaded into the cache
        // so its bytes can be compared with the PNG that was sent.
        FirebaseStorage.getInstance().getReference().child(image.substring(image.indexOf("fb-chat-3/"))).getFile(uploaded);
        assertArrayEquals(png, Files.readAllBytes(uploaded.toPath()));

        ModuleChatRoomActivity reopened = Robolectric.buildActivity(ModuleChatRoomActivity.class, roomIntent("fb-chat-3")).setup().get();
        row(reopened, 0).findViewById(R.id.chatImage).performClick();
        Intent view = shadowOf(reopened).getNextStartedActivity();
        assertEquals(image, view.getStringExtra("chatPhotoUrl"));
        ModuleChatImageViewActivity viewer = Robolectric.buildActivity(ModuleChatImageViewActivity.class, view).setup().get();
        assertEquals("Our new shelf", text(viewer.getWindow().getDecorView(), R.id.chatEditText));
    }

    @Test
    public void twoOfflineImagesEachWaitAndTheOutboxPostsThem() throws Exception {
        setWifi(false);
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class,
                roomIntent("fb-chat-5").putExtra("chat_type", "ModuleDocuments")).setup().get();
        sendImage(room, "Shelf before", 4);
        long sent = System.currentTimeMillis() / 1000;
        // The second image is sent only after the clock's second has changed, so the two sends
        // fall in different seconds, as they would when done by hand.
        waitFor("the next second, as between two sends by hand", () -> System.currentTimeMillis() / 1000 > sent);
        // A different size gives a different PNG, so the two uploads can be told apart.
        sendImage(room, "Shelf after", 6);
        try (Cursor c = QuizTest.db().rawQuery("SELECT count(*) FROM chat_table WHERE firebase_id = 'fb-chat-5' AND chat_status = 1", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(2, c.getInt(0));
        }

        setWifi(true);
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        waitFor("the posted images", () -> firebase("ModuleDocuments/fb-chat-5/messages").size() == 2);
        // Captions and image references are collected into sets because the order of the generated
        // keys is not checked; two distinct references show each image was uploaded on its own.
        Set<Object> captions = new HashSet<>(), images = new HashSet<>();
        for (Object posted : firebase("ModuleDocuments/fb-chat-5/messages").values()) {
            captions.add(((Map<?, ?>) posted).get("body"));
            String image = (String) ((Map<?, ?>) posted).get("image");
            assertTrue(image, image.startsWith("gs://") && image.contains("/fb-chat-5/2_"));
            images.add(image);
        }
        assertEquals(new HashSet<>(Arrays.asList("Shelf before", "Shelf after")), captions);
        assertEquals(2, images.size());
        assertEquals(2, ((RecyclerView) room.findViewById(R.id.recyclerviewChat)).getAdapter().getItemCount());
    }

    @Test
    public void aReportNeedsACommentAndReachesTheAdmin() {
        ModuleChatRoomActivity room = Robolectric.buildActivity(ModuleChatRoomActivity.class, roomIntent("fb-chat-4")).setup().get();
        room.onOptionsItemSelected(new RoboMenuItem(R.id.report_chat));
        ModuleChatReportActivity report = Robolectric.buildActivity(ModuleChatReportActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        // Reporting with an empty comment must be refused with a dialog asking for one.
        report.findViewById(R.id.report).performClick();
        assertTrue(dialogText().contains("Please Enter any Comment"));

        ((TextView) report.findViewById(R.id.longTextView)).setText("Spam in this chat");
        report.findViewById(R.id.report).performClick();
        // Once a comment is given, the confirmation arrives asynchronously and the report_update
        // view becomes visible.
        waitFor("the confirmation", () -> dialogText().contains("Your comment succesfully sent to Admin"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_update).getVisibility());
        boolean filed = false;
        for (Map<String, Object> issue : server.table("issues")) {
            // The |= keeps the result true once any issue row matches module 11, the comment text
            // and user 2.
            filed |= "11".equals(issue.get("mid")) && "Spam in this chat".equals(issue.get("comment")) && "2".equals(issue.get("_uid"));
        }
        assertTrue(filed);
    }

    /**
     * Used by other tests as well; it builds the room for chat type "channels", channel 1 and
     * module 11, and callers may override chat_type afterwards.
     */
    static Intent roomIntent(String firebaseId) {
        return new Intent(context(), ModuleChatRoomActivity.class).putExtra("firebaseId", firebaseId).putExtra("chat_type", "channels")
                .putExtra("chid", "1").putExtra("chatName", "Product Basics").putExtra("mid", "11");
    }

    /** Picks a square picture of the given size from the gallery in the image screen the room opens and sends it with a caption. */
    static byte[] sendImage(ModuleChatRoomActivity room, String caption, int size) {
        // The image button opens the select screen, and the camera permission is granted before
        // that screen is set up.
        room.findViewById(R.id.chatImageButton).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ModuleChatImageSelectActivity select = Robolectric.buildActivity(ModuleChatImageSelectActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();

        // Building the uri from the size gives each picture its own uri, and the registered stream
        // lets the content resolver return this PNG's bytes for it.
        Uri picked = Uri.parse("content://media/external/images/media/" + size);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect and the bytes returned are
        // exactly the ones registered.
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(select.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The option at linear2 in the choice dialog starts an activity for a result, which is
        // answered below with the picked uri.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) select.findViewById(R.id.chatEditText)).setText(caption);
        select.findViewById(R.id.chatSendButton).performClick();
        // The select screen finishes itself once the image is sent.
        assertTrue(select.isFinishing());
        return png.toByteArray();
    }

    private static void send(ModuleChatRoomActivity room, String text) {
        ((EditText) room.findViewById(R.id.chatEditText)).setText(text);
        room.findViewById(R.id.chatSendButton).performClick();
        waitFor("the message list", () -> true);
    }

    private static View row(ModuleChatRoomActivity room, int position) {
        RecyclerView list = room.findViewById(R.id.recyclerviewChat);
        // Measuring and laying out the list with a fixed size makes the row at the given position
        // exist before it is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** Reads one node of the Firebase stand-in the way the app reads it. */
    private static Map<?, ?> firebase(String path) {
        // The one-element array carries the result out of the asynchronous listener.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A missing node becomes an empty map, so callers can use size() or values() on
                // paths nothing was written to, and the wait below still ends.
                value[0] = snapshot.getValue() == null ? new java.util.HashMap<>() : snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor(path, () -> value[0] != null);
        return (Map<?, ?>) value[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
