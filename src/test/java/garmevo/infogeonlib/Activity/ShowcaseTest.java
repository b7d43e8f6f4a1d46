/*
 * Walks a showcase contest entry through the record screen, the upload, the keyword match, the
 * votes and the discussion. Each test starts signed in, with the camera feature declared, video
 * read permission granted and Wi-Fi on. pickVideo feeds a clip to the record screen through the
 * Gallery provider, which stands in for the media store. Submissions are then checked three ways:
 * against the server's showcases table, the S3 objects fetched over HTTP and the local submission
 * table read through showcaseColumn. The offline tests run the push service's onHandleWork
 * directly, so any pending upload finishes before the assertions that follow.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A video contest entry is picked, uploaded to S3, submitted, keyword-matched, voted on and discussed. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends AppTestSupport {

    /**
     * The bytes need not be a real video, because they are only compared byte for byte with the
     * stored S3 object.
     */
    private static final byte[] CLIP = "not really an mp4".getBytes(StandardCharsets.UTF_8);

    /**
     * Runs before every test, so each record screen finds a camera, a readable video store and a
     * connection unless a test turns Wi-Fi off.
     */
    @Before
    public void signIn() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        setWifi(true);
    }

    @Test
    public void aNewEntryIsUploadedAndSubmitted() throws Exception {
        // newEntry builds the extras of a new, not yet submitted entry for module 11.
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, newEntry("11")).setup().get();
        pickVideo(record);
        record.findViewById(R.id.submitFile).performClick();
        waitFor("the submission", () -> text(record, R.id.statusTV).equals("Submitted"));

        Map<String, Object> entry = serverEntry("11");
        assertEquals("1", String.valueOf(entry.get("status")));
        // The object key is the bucket prefix plus the file_path the server stored for the entry,
        // so the upload must have used that same name.
        assertArrayEquals(CLIP, s3("example-bucket/apps.example/101/showcase-files/" + entry.get("file_path")));
        // is_uploaded set to 1 in the local row shows that the upload was recorded, not only sent.
        assertEquals("1", showcaseColumn((String) entry.get("guid"), "is_uploaded"));
        // After a submission the record screen shows the keyword match row, which the next tests
        // tap.
        assertTrue(record.findViewById(R.id.keywordMatchLL).isShown());
    }

    @Test
    public void aNewEntryWithoutATranscriptIsQueuedUnderItsFile() throws Exception {
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, newEntry("13")).setup().get();
        pickVideo(record);
        record.findViewById(R.id.submitFile).performClick();
        waitFor("the submission", () -> text(record, R.id.statusTV).equals("Submitted"));
        // A fresh entry has no transcript, so the tap on keyword match must post a transcript
        // request to the queue.
        record.findViewById(R.id.keywordMatchLL).performClick();
        waitFor("the transcript request", () -> server.table("sqs_messages").size() > 0);
        Map<String, Object> entry = serverEntry("13");
        // The first queued message is read, because this test queues only one; its body is JSON
        // that names the file by the entry's guid and gives its S3 key.
        JSONObject queued = new JSONObject((String) server.table("sqs_messages").get(0).get("body"));
        assertEquals(entry.get("guid"), queued.getString("filename"));
        assertEquals("apps.example/101/showcase-files/" + entry.get("file_path"), queued.getString("filepath"));
    }

    @Test
    public void anEntryNeedsAFileAndOfflineEntriesAreUploadedByTheOutbox() throws Exception {
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, newEntry("12")).setup().get();
        // With no file picked, submitting only shows a toast and creates no entry.
        record.findViewById(R.id.submitFile).performClick();
        assertEquals("Please record a video to upload.", ShadowToast.getTextOfLatestToast());

        pickVideo(record);
        // Wi-Fi is switched off before the second tap, so the entry is stored locally with
        // is_uploaded 0 while the screen still shows it as submitted.
        setWifi(false);
        record.findViewById(R.id.submitFile).performClick();
        assertEquals("No internet. Saved offline", ShadowToast.getTextOfLatestToast());
        assertEquals("Submitted", text(record, R.id.statusTV));
        String guid;
        // The query for mid 12 with is_uploaded 0 finds the offline row; its guid is kept to match
        // it later against the server's entry.
        try (Cursor c = QuizTest.db().rawQuery("SELECT guid, file_path FROM module_showcase_submission_detail_table WHERE mid = 12 AND is_uploaded = 0", null)) {
            assertTrue(c.moveToFirst());
            guid = c.getString(0);
        }

        setWifi(true);
        // The service is created and onHandleWork is called on the test thread with an empty
        // intent, so the pending upload is done before the next line.
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        Map<String, Object> entry = serverEntry("12");
        // The server entry carries the guid made offline, so the outbox uploaded the same entry
        // and did not create a new one.
        assertEquals(guid, entry.get("guid"));
        assertArrayEquals(CLIP, s3("example-bucket/apps.company.example/101/showcase-files/" + entry.get("file_path")));
        assertEquals("1", showcaseColumn(guid, "is_uploaded"));
    }

    @Test
    public void aSubmittedEntryIsKeywordMatchedOrQueuedForATranscriptAndOpensItsDiscussion() throws Exception {
        // Entry sc-0004 has no matching value yet, so tapping keyword match queues a transcript
        // request and shows the processing toast.
        ShowcaseVideoRecordActivity waiting = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, existingEntry("sc-0004", "1", "")).setup().get();
        waiting.findViewById(R.id.keywordMatchLL).performClick();
        waitFor("the transcript request", () -> ShadowToast.showedToast("Your request is processing. It may take 5 minutes. Please check it after 5 minutes."));
        boolean queued = false;
        for (Map<String, Object> message : server.table("sqs_messages")) {
            JSONObject body = new JSONObject((String) message.get("body"));
            // Every queued message is scanned and the results are OR-ed, because other messages
            // may share the queue; only the one for sc-0004 with the pitch.mp4 key counts.
            queued |= body.getString("filename").equals("sc-0004") && body.getString("filepath").equals("apps.example/101/showcase-files/pitch.mp4");
        }
        assertTrue(queued);

        // Entry sc-0002 needs the pulled content; after the pull its keyword match comes back as
        // 50%, which is also stored in the local showcase_matching column.
        pullContent();
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, existingEntry("sc-0002", "1", "")).setup().get();
        assertEquals("Submitted", text(record, R.id.statusTV));
        record.findViewById(R.id.keywordMatchLL).performClick();
        waitFor("the keyword match", () -> text(record, R.id.keywordMatchTV).equals("Keyword matching : 50%"));
        assertEquals("50", showcaseColumn("sc-0002", "showcase_matching"));

        // The discussion opens a chat room keyed by the entry's guid, with the chat type showcase.
        record.findViewById(R.id.discussionLL).performClick();
        Intent chat = shadowOf(record).getNextStartedActivity();
        assertEquals(ModuleChatRoomActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("sc-0002", chat.getStringExtra("firebaseId"));
        assertEquals("showcase", chat.getStringExtra("chat_type"));
    }

    @Test
    public void grantingThePermissionsAskedByRecordOpensTheVideoCamera() throws Exception {
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, newEntry("11")).setup().get();
        record.findViewById(R.id.recordFile).performClick();
        // The test grants exactly the permissions that the record tap asked for and hands the same
        // request code to the callback, with every result set to granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(record).getLastRequestedPermission();
        shadowOf(record.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        record.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Once every permission is granted, the screen starts the camera's video capture for a
        // result.
        ShadowActivity.IntentForResult capture = shadowOf(record).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
    }

    @Test
    public void aPdfEntryOpensInTheViewer() throws Exception {
        // File type 2 with a local path marks the entry as a PDF; the file only has to exist, its
        // bytes are never parsed.
        File pdf = new File(context().getCacheDir(), "deck.pdf");
        Files.write(pdf.toPath(), CLIP);
        Intent intent = existingEntry("sc-0003", "2", pdf.getPath());
        ShowcaseVideoRecordActivity record = Robolectric.buildActivity(ShowcaseVideoRecordActivity.class, intent).setup().get();
        record.findViewById(R.id.showcasepdfimg).performClick();
        ShowcasePDFWebviewActivity viewer = Robolectric.buildActivity(ShowcasePDFWebviewActivity.class,
                shadowOf(record).getNextStartedActivity()).setup().get();
        // The viewer loads the bundled pdf.js page, with the URI-encoded local path as its file
        // query and page-width zoom.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=" + Uri.encode(pdf.getPath()) + "#zoom=page-width",
                shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theSyncedContestIsListedAndAnEntryCountsOneVoteInsideTheVotingWindowAndIsUploaded() throws Exception {
        // The pull must bring in one contest whose list row opens module 13.
        pullContent();
        ShowcaseListActivity list = Robolectric.buildActivity(ShowcaseListActivity.class).setup().get();
        assertEquals("Contest", ((androidx.appcompat.widget.Toolbar) list.findViewById(R.id.tabanim_toolbar)).getTitle().toString());
        RecyclerView contests = list.findViewById(R.id.recyclerview);
        waitFor("the contest", () -> contests.getAdapter() != null && contests.getAdapter().getItemCount() == 1);
        android.view.View contest = LearningData.bind(contests, 0);
        assertEquals("Pitch contest", ((TextView) contest.findViewById(R.id.contest_name)).getText().toString());
        contest.findViewById(R.id.parentLL).performClick();
        Intent page = nextStarted();
        assertEquals("13", page.getStringExtra("mid"));

        ModuleDocumentShowcaseActivity module = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class, page).setup().get();
        RecyclerView entries = module.findViewById(R.id.showcaseVoteRV);
        waitFor("the entries open to a vote", () -> entries.getAdapter() != null && entries.getAdapter().getItemCount() == 1);
        android.view.View entry = LearningData.bind(entries, 0);
        assertEquals("Asha pitch", ((TextView) entry.findViewById(R.id.fileNameTV)).getText().toString());
        entry.findViewById(R.id.parentLL).performClick();
        Intent open = nextStarted();
        assertEquals(ShowcaseVoteDiscussionActivity.class.getName(), open.getComponent().getClassName());

        // The static sharedItems list on the module screen is shared across screens; it is
        // replaced with an empty list before the vote screen is built.
        ModuleDocumentShowcaseActivity.sharedItems = new ArrayList<>();
        ShowcaseVoteDiscussionActivity vote = Robolectric.buildActivity(ShowcaseVoteDiscussionActivity.class, open).setup().get();
        assertEquals("0 Vote", text(vote, R.id.tvLike));
        // One tap raises the count from 0 to 1 Vote and removes the click listener, so an entry
        // can take only one vote from this screen.
        vote.findViewById(R.id.likesCountLL).performClick();
        assertEquals("1 Vote", text(vote, R.id.tvLike));
        assertFalse(vote.findViewById(R.id.likesCountLL).hasOnClickListeners());

        vote.findViewById(R.id.commentsCountLL).performClick();
        Intent chat = shadowOf(vote).getNextStartedActivity();
        // The upvote discussion uses a chat key of its own and the chat type showcase_upvotes,
        // apart from the entry's own showcase chat.
        assertEquals("sc-00019", chat.getStringExtra("firebaseId"));
        assertEquals("showcase_upvotes", chat.getStringExtra("chat_type"));

        // Running the push service sends the local vote; a document_metrics row for entity 9,
        // liked 1 and user 2 proves that it arrived.
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        boolean uploaded = false;
        for (Map<String, Object> metric : server.table("document_metrics")) {
            uploaded |= "9".equals(metric.get("entity_id")) && "1".equals(metric.get("liked")) && "2".equals(metric.get("_uid"));
        }
        assertTrue(uploaded);

        // Voting dates are epoch seconds. Here the window opened two hours ago (now − 7200) and
        // closed one hour ago (now − 3600), so it is over and the vote row must not be clickable.
        long now = System.currentTimeMillis() / 1000;
        ShowcaseVoteDiscussionActivity closed = Robolectric.buildActivity(ShowcaseVoteDiscussionActivity.class, voteIntent(now - 7200, now - 3600)).setup().get();
        assertFalse(closed.findViewById(R.id.likesCountLL).isClickable());
    }

    /**
     * Status 0, upload_status 0, flag 1 and an empty showcase_guid describe an entry that has not
     * been submitted; only mid varies between tests.
     */
    private static Intent newEntry(String mid) {
        return new Intent(context(), ShowcaseVideoRecordActivity.class).putExtra("showcase_name", "Pitch contest").putExtra("file_type", "1")
                .putExtra("config_id", "7").putExtra("chid", "1").putExtra("keywords", "price,quality").putExtra("rating_criteria", "Clarity")
                .putExtra("mid", mid).putExtra("status", "0").putExtra("flag", "1").putExtra("showcase_guid", "").putExtra("upload_status", 0);
    }

    /**
     * Status 1 and upload_status 1 describe an entry that is already submitted. Its empty
     * showcase_matching leaves the keyword match to be fetched or queued, and guid, file type and
     * local path vary per test.
     */
    private static Intent existingEntry(String guid, String fileType, String localPath) {
        return new Intent(context(), ShowcaseVideoRecordActivity.class).putExtra("showcase_name", "Pitch contest").putExtra("config_id", "7")
                .putExtra("chid", "1").putExtra("keywords", "price,quality").putExtra("rating_criteria", "Clarity").putExtra("mid", "11")
                .putExtra("file_type", fileType).putExtra("showcase_matching", "").putExtra("showcase_rating", "").putExtra("showcase_guid", guid)
                .putExtra("file_s3_path", "").putExtra("file_path", "pitch.mp4").putExtra("file_name", "Ravi pitch").putExtra("managerStatus", "0")
                .putExtra("file_local_path", localPath).putExtra("flag", "0").putExtra("upload_status", 1).putExtra("status", "1");
    }

    /**
     * The voting dates are put as longs, and the other extras are strings except position, which
     * is an int.
     */
    private static Intent voteIntent(long votingStart, long votingEnd) {
        return new Intent(context(), ShowcaseVoteDiscussionActivity.class).putExtra("sid", "9").putExtra("config_id", "7").putExtra("mid", "11")
                .putExtra("chid", "1").putExtra("cmid", "101").putExtra("entity_type", "showcase").putExtra("votingEndDate", votingEnd)
                .putExtra("votingStartDate", votingStart).putExtra("file_type", "3").putExtra("showcase_matching", "")
                .putExtra("showcase_rating", "").putExtra("showcase_guid", "sc-0001").putExtra("file_path", "").putExtra("file_name", "Asha pitch")
                .putExtra("managerStatus", "1").putExtra("liked", "0").putExtra("viewed", "0").putExtra("s3_file_path", "").putExtra("position", 0);
    }

    /** The user picks a clip from the gallery; the screen copies it into its own storage. */
    private static void pickVideo(ShowcaseVideoRecordActivity record) throws Exception {
        // The clip is written into the cache, where Gallery's only row points.
        File clip = new File(context().getCacheDir(), "clip.mp4");
        Files.write(clip.toPath(), CLIP);
        Uri uri = Uri.parse("content://media/external/video/media/42");
        // Gallery is registered under the authority media, so the content URI returned below
        // resolves to Gallery's single row.
        Robolectric.buildContentProvider(Gallery.class).create("media");

        record.findViewById(R.id.uploadFile).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(record).getNextStartedActivityForResult();
        // The record screen's gallery pick uses request code 400, and the result is delivered with
        // that same request.
        assertEquals(400, pick.requestCode);
        shadowOf(record).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // The screen shows a dialog while it copies the clip; the pick is done once that dialog is
        // no longer showing.
        waitFor("the copied clip", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The gallery's media store: every video it lists is the clip the test wrote. */
    public static class Gallery extends ContentProvider {
        /**
         * The URI, projection, selection and order are ignored; the query always returns one row
         * whose DATA column is the cached clip's path.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            cursor.addRow(new Object[]{new File(getContext().getCacheDir(), "clip.mp4").getPath()});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as ready when it is created.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the video/mp4 type.
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Nothing can be inserted, deleted or updated in the gallery; these calls change
            // nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The user's newest entry on the module. */
    private static Map<String, Object> serverEntry(String mid) {
        // Every matching row is visited and the last one is kept, so the newest entry is the
        // latest in the table's order for that mid and user 2.
        Map<String, Object> newest = null;
        for (Map<String, Object> entry : server.table("showcases")) {
            if (mid.equals(String.valueOf(entry.get("mid"))) && "2".equals(entry.get("_uid"))) newest = entry;
        }
        // An AssertionError fails the test with the module number when the server holds no entry
        // for this user.
        if (newest == null) throw new AssertionError("no showcase entry for module " + mid);
        return newest;
    }

    private static byte[] s3(String key) throws Exception {
        // Fetches the object's bytes from the server under its /s3/ path on the loopback address,
        // through the server's own port.
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/s3/" + key).openStream()) {
            return in.readAllBytes();
        }
    }

    private static String showcaseColumn(String guid, String column) {
        // The column name is pasted into the SQL, while the guid is bound as a parameter; callers
        // pass only fixed column names.
        try (Cursor c = QuizTest.db().rawQuery("SELECT " + column + " FROM module_showcase_submission_detail_table WHERE guid = ?", new String[]{guid})) {
            // Fails the test when no local row has this guid.
            assertTrue(c.moveToFirst());
            return c.getString(0);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
