/*
 * Exercises the learning screens under Robolectric against the local test server: module pages
 * that list documents, the viewer each kind of document opens in (PDF, office, link, video, HTML5,
 * SCORM, LTI), and the records these leave in the app database and on the server. setUp logs USER
 * in and pulls content before every test, so modules 11, 12 and 13 and their documents are
 * present. Tests click rows, read the next started intent, and then query tables such as
 * module_documents_table, html_score_info and content_pending_table through LearningData.value.
 * post sends a score the way a viewer page would, and put places a file on the server before a
 * viewer fetches it.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A module's page lists its documents, opens each in its player, and tracks completion, time and scores. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDocumentsTest extends AppTestSupport {

    /**
     * Every test starts logged in with content pulled, so the module ids 11, 12 and 13 used below
     * resolve to local rows.
     */
    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
    }

    @Test
    public void aModulesDocumentOpensInItsViewerAndCountsAsSeen() {
        // The module to show travels in the mid extra.
        ModuleDocumentShowcaseActivity activity = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "11")).setup().get();
        assertEquals("Product Basics", ((TextView) activity.findViewById(R.id.moduleName)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The list fills asynchronously; module 11 is expected to hold exactly two documents.
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = LearningData.bind(list, 0);
        assertEquals("Product overview", ((TextView) row.findViewById(R.id.channelName)).getText().toString());

        // Clicking the row both starts the viewer and marks document 101 completed; the completion
        // is already stored before the viewer has run.
        row.findViewById(R.id.parentLL).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PDFWebviewActivity.class.getName(), viewer.getComponent().getClassName());
        // The document URL points at the server's /s3 path, on whatever port the server picked.
        assertEquals("http://127.0.0.1:" + server.port() + "/s3/docs/product-overview.pdf", viewer.getStringExtra("url"));
        assertEquals("101", viewer.getStringExtra("mdid"));
        assertEquals("1", LearningData.value("SELECT module_doc_completed FROM module_documents_table WHERE mdid = ?", "101"));

        // Runs the viewer once and leaves it, then builds a fresh module screen, whose first row
        // must now read Seen.
        Robolectric.buildActivity(PDFWebviewActivity.class, viewer).setup().pause().stop();
        ModuleDocumentShowcaseActivity reopened = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "11")).setup().get();
        RecyclerView again = reopened.findViewById(R.id.recyclerview);
        waitFor("the documents", () -> again.getAdapter() != null && again.getAdapter().getItemCount() == 2);
        assertEquals("Seen", ((TextView) LearningData.bind(again, 0).findViewById(R.id.seenDoc)).getText().toString());
    }

    @Test
    public void theModuleDetailsScreenListsAndOpensTheDocumentsToo() {
        ModuleDocumentsDetailsActivity activity = Robolectric.buildActivity(ModuleDocumentsDetailsActivity.class,
                new Intent(context(), ModuleDocumentsDetailsActivity.class).putExtra("mid", "11")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Picks the row by its title, so the check does not depend on the order of this screen's
        // list.
        View row = LearningData.row(list, "Product overview");
        row.findViewById(R.id.parentLL).performClick();
        Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // This screen opens the same PDF in UrlWebviewActivity rather than PDFWebviewActivity, and
        // it sets module_doc_viewed rather than module_doc_completed.
        assertEquals(UrlWebviewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("http://127.0.0.1:" + server.port() + "/s3/docs/product-overview.pdf", viewer.getStringExtra("url"));
        assertEquals("101", viewer.getStringExtra("mdid"));
        assertEquals("1", LearningData.value("SELECT module_doc_viewed FROM module_documents_table WHERE mdid = ?", "101"));
    }

    @Test
    public void aDownloadedWordDocumentOpensInAnOutsideApp() throws Exception {
        // Sets up the pricing guide as a document that is already downloaded, so the download
        // manager lists it.
        LearningData.downloadedPricingGuide();
        DocumentDownloadManagerActivity downloads = Robolectric.buildActivity(DocumentDownloadManagerActivity.class).setup().get();
        RecyclerView list = downloads.findViewById(R.id.outbox_list_view);
        waitFor("the documents", () -> list.getAdapter() != null);
        LearningData.row(list, "Pricing guide").performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The file leaves the app as a content: URI with the Word MIME type in an ACTION_VIEW
        // intent, so an app outside this one can open it.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("application/msword", opened.getType());
        assertEquals("content", opened.getData().getScheme());
    }

    @Test
    public void aModulesLiveTrainingIsRegisteredForOnTheServer() {
        ModuleDocumentShowcaseActivity activity = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "12")).setup().get();
        assertEquals("Live Q&A", LearningData.text(activity, R.id.live_meeting_title));
        activity.findViewById(R.id.registerButton).performClick();
        LearningData.shownDialog("Yes").findViewById(R.id.yesTv).performClick();
        // Registration is asynchronous, and the button text changing to Registered marks its end.
        waitFor("the registration", () -> "Registered".equals(LearningData.text(activity, R.id.registerButton)));
        assertEquals("Registered Successfully", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        boolean stored = false;
        // Looks for a server row with webinar 401, user 2 and module 12; _uid goes through
        // String.valueOf so it matches whether it is stored as a number or as text.
        for (java.util.Map<String, Object> r : server.table("webinar_regs")) {
            stored |= "401".equals(r.get("webinar_id")) && "2".equals(String.valueOf(r.get("_uid"))) && "12".equals(r.get("mid"));
        }
        assertTrue(stored);
        // The local copy of webinar 401 is flagged as registered too.
        assertEquals("1", LearningData.value("SELECT is_registered FROM webinar_detail_table WHERE id = ?", "401"));
    }

    @Test
    public void theScoreSyncMarksATrainingDoneFromTheServersScores() throws Exception {
        ModuleDocumentShowcaseActivity activity = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "13")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Module 13 holds three documents, and document 103 starts out not viewed.
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("0", LearningData.value("SELECT module_doc_viewed FROM module_documents_table WHERE mdid = ?", "103"));
        // A completed, passed result with score 80 for document 103 is posted as a JSON string
        // inside the data field.
        org.json.JSONObject sco = new org.json.JSONObject().put("docid", "103").put("mid", "13").put("score_raw", "80")
                .put("completion_status", "completed").put("success_status", "passed");
        post("http://127.0.0.1:" + server.port() + "/trainings/store_sco_data/upload", new org.json.JSONObject().put("data", sco.toString()).toString());

        // After the info button is clicked, the test waits until 103 is marked viewed, then checks
        // the pulled points and completion.
        activity.findViewById(R.id.info_button).performClick();
        waitFor("the synced score", () -> "1".equals(LearningData.value("SELECT module_doc_viewed FROM module_documents_table WHERE mdid = ?", "103")));
        assertEquals("80", LearningData.value("SELECT points FROM html_score_info WHERE docid = ?", "103"));
        assertEquals("1", LearningData.value("SELECT module_doc_completed FROM module_documents_table WHERE mdid = ?", "103"));
        // The pull records a last-pulled time, so the value is no longer the default 0.
        assertFalse(prefs().getString("last_modules_scorm_score_pulled_time", "0").equals("0"));

        // After the Pricing guide row is opened and the module screen is built again, a record
        // with entity_type 1 is queued, and its user_points must be 20.
        LearningData.row(list, "Pricing guide").findViewById(R.id.parentLL).performClick();
        Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class, new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "13")).setup();
        waitFor("the module completion", () -> LearningData.value("SELECT json_data FROM content_pending_table WHERE entity_type = ?", "1") != null);
        assertEquals("20", new org.json.JSONObject(LearningData.value("SELECT json_data FROM content_pending_table WHERE entity_type = ?", "1")).getString("user_points"));
    }

    @Test
    public void offlineADocumentDoesNotOpen() {
        // With no active network, the app sees no connection for the rest of this test.
        shadowOf((android.net.ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ModuleDocumentShowcaseActivity activity = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "11")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        LearningData.bind(list, 0).findViewById(R.id.parentLL).performClick();
        assertEquals("Please connect to internet and try.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Offline, the click neither starts a viewer nor marks document 101 completed.
        assertEquals("0", LearningData.value("SELECT module_doc_completed FROM module_documents_table WHERE mdid = ?", "101"));
    }

    /**
     * instrumentedPackages makes the classes in these packages read time from the shadow clock, so
     * the advanceBy calls below move the time the viewer measures.
     */
    @Test
    @Config(instrumentedPackages = {"app.util", "garmevo.infogeonlib.Activity"})
    public void thePdfViewerHoldsTheUserForTheMinimumTimeAndKeepsTheTimeSpent() throws Exception {
        // Advances the shadow clock by the current wall time, bringing it to about now before the
        // timed steps.
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        String url = "http://127.0.0.1:" + server.port() + "/s3/docs/product-overview.pdf";
        put(url, "%PDF-1.4 overview");
        // viewingTime 60 sets the minimum number of seconds the user must stay in the viewer.
        Intent intent = new Intent(context(), PDFWebviewActivity.class).putExtra("url", url).putExtra("type", "pdf")
                .putExtra("file_fid", "101").putExtra("mid", "11").putExtra("viewingTime", "60").putExtra("mdid", "101")
                .putExtra("position", 0).putExtra("is_completed", 0);
        ActivityController<PDFWebviewActivity> controller = Robolectric.buildActivity(PDFWebviewActivity.class, intent).setup();
        PDFWebviewActivity viewer = controller.get();
        // The viewer shows the minimum-time dialog as soon as it opens.
        assertTrue(LearningData.shownDialog("Viewing Time").isShowing());
        WebView web = viewer.findViewById(R.id.webView);
        waitFor("the downloaded pdf in the viewer", () -> shadowOf(web).getLastLoadedUrl() != null);
        String shown = shadowOf(web).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("file:///android_asset/pdfjs/web/viewer.html?file=file://"));
        String path = shown.substring(shown.indexOf("file://", 10) + 7, shown.indexOf("#"));
        // The downloaded copy must hold exactly the bytes that were put on the server.
        assertEquals("%PDF-1.4 overview", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));

        // At 20 s into a 60 s minimum, back is refused with a quit prompt, and cancelling the
        // prompt keeps the viewer open.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        viewer.onBackPressed();
        assertFalse(viewer.isFinishing());
        LearningData.shownDialog("Are you sure you want to quit?").cancel();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // 45 more seconds bring the total to 65 s, past the 60 s minimum, so back now finishes the
        // viewer.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(45));
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
        // The metrics are read only after pause and stop; the entity_type 2 record must name
        // entity 101, with viewed 1 and at least 60 s spent.
        controller.pause().stop();
        assertEquals("1", LearningData.value("SELECT module_doc_completed FROM module_documents_table WHERE mdid = ?", "101"));
        org.json.JSONObject metrics = new org.json.JSONObject(LearningData.value("SELECT json_data FROM content_pending_table WHERE entity_type = ?", "2"));
        assertEquals("101", metrics.getString("entity_id"));
        assertEquals(1, metrics.getInt("viewed"));
        assertTrue(metrics.toString(), metrics.getLong("time_spent") >= 60);
    }

    @Test
    public void anHtml5TrainingStreamsWithTheSignedSessionAndPullsItsScoreOnExit() throws Exception {
        startHome();
        Intent intent = new Intent(context(), HTML5StreamingActivity.class).putExtra("fileid", "102").putExtra("docid", "102")
                .putExtra("mid", "12").putExtra("userId", "").putExtra("html_s3_url", "0").putExtra("mdid", "102");
        HTML5StreamingActivity player = Robolectric.buildActivity(HTML5StreamingActivity.class, intent).setup().get();
        // The test waits until the loaded URL contains modules-document-files, not just until any
        // URL is loaded.
        waitFor("the training page", () -> String.valueOf(shadowOf(player.webView).getLastLoadedUrl()).contains("modules-document-files"));
        String page = shadowOf(player.webView).getLastLoadedUrl();
        String base = "http://127.0.0.1:" + server.port();
        // The userid query value must begin 102-2-12-101-, that is docid 102, uid 2, mid 12, then
        // the 101 that also appears in the path; only this prefix is checked.
        assertTrue(page, page.startsWith(base + "/apps.learning.example/101/modules-document-files/12/feature-tour/index.html?userid=102-2-12-101-"));
        // The WebView cookie store for the server origin must carry the Cookie kept in
        // preferences.
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(base).contains(prefs().getString("Cookie", "-")));
        // Puts a page on the /s3 path and fetches the training URL; a 200 with the same body shows
        // the server serves /s3 content under that URL.
        put(base + "/s3/apps.learning.example/101/modules-document-files/12/feature-tour/index.html", "<html>tour</html>");
        assertEquals("200 <html>tour</html>", page(page));

        // The player finishes only after back has been pressed and the score pull has run; the
        // pull then gives document 102 in module 12 7 points.
        player.onBackPressed();
        waitFor("the score pull", player::isFinishing);
        assertEquals("7", LearningData.value("SELECT points FROM html_score_info WHERE docid = ? AND mid = ?", "102", "12"));
    }

    @Test
    public void aTrainingTheServerDoesNotKnowCannotBeLoaded() {
        // The server has no docid 999, so the player shows Load Issue and never loads a training
        // page.
        Intent intent = new Intent(context(), HTML5StreamingActivity.class).putExtra("fileid", "999").putExtra("docid", "999")
                .putExtra("mid", "12").putExtra("userId", "").putExtra("html_s3_url", "0").putExtra("mdid", "999");
        HTML5StreamingActivity player = Robolectric.buildActivity(HTML5StreamingActivity.class, intent).setup().get();
        waitFor("the load issue", () -> LearningData.findDialog("Load Issue") != null);
        String page = String.valueOf(shadowOf(player.webView).getLastLoadedUrl());
        assertFalse(page, page.contains("modules-document-files"));
    }

    @Test
    public void aScormCourseStreamsInTheViewerAndItsReportedResultIsPulledOnExit() throws Exception {
        startHome();
        Intent intent = new Intent(context(), ScormStreamingActivity.class).putExtra("fileid", "103").putExtra("docid", "103")
                .putExtra("mid", "13").putExtra("userId", "").putExtra("html_s3_url", "0").putExtra("mdid", "103");
        ScormStreamingActivity player = Robolectric.buildActivity(ScormStreamingActivity.class, intent).setup().get();
        waitFor("the scorm viewer", () -> shadowOf(player.webView).getLastLoadedUrl() != null);
        String base = "http://127.0.0.1:" + server.port();
        String page = shadowOf(player.webView).getLastLoadedUrl();
        // The viewer page receives the manifest URL, uid 2, mid 13, docid 103 and cmid 101 as
        // query parameters.
        assertTrue(page, page.startsWith(base + "/apps.acme.example/scorm_app/viewer_scorm.html?file=" + base
                + "/apps.acme.example/101/modules-document-files/13/negotiation/imsmanifest.xml&uid=2&mid=13&docid=103&cmid=101&guid="));
        put(base + "/s3/apps.acme.example/101/modules-document-files/13/negotiation/imsmanifest.xml", "<manifest/>");
        assertEquals("200 <manifest/>", page(base + "/apps.acme.example/101/modules-document-files/13/negotiation/imsmanifest.xml"));
        // The served viewer page must match the app's own viewer_scorm.html asset exactly.
        assertEquals("200 " + new String(Files.readAllBytes(new File("src/main/assets/scorm/viewer_scorm.html").toPath()), StandardCharsets.UTF_8), page(page));

        org.json.JSONObject sco = new org.json.JSONObject().put("docid", "103").put("mid", "13").put("score_raw", "80")
                .put("completion_status", "completed").put("success_status", "passed");
        // The score is posted before back is pressed, so the pull on exit finds it and stores
        // completed with 80 points.
        post(base + "/trainings/store_sco_data/upload", new org.json.JSONObject().put("data", sco.toString()).toString());
        player.onBackPressed();
        waitFor("the score pull", player::isFinishing);
        assertEquals("completed", LearningData.value("SELECT completion_status FROM html_score_info WHERE docid = ? AND mid = ?", "103", "13"));
        assertEquals("80", LearningData.value("SELECT points FROM html_score_info WHERE docid = ?", "103"));
    }

    @Test
    public void aScormCourseStillStreamsAfterTheServerHasForgottenTheSession() throws Exception {
        startHome();
        // server.reset() drops the server's stored state before the player opens, yet the player
        // still reaches the viewer page.
        server.reset();
        Intent intent = new Intent(context(), ScormStreamingActivity.class).putExtra("fileid", "103").putExtra("docid", "103")
                .putExtra("mid", "13").putExtra("userId", "").putExtra("html_s3_url", "0").putExtra("mdid", "103");
        ScormStreamingActivity player = Robolectric.buildActivity(ScormStreamingActivity.class, intent).setup().get();
        waitFor("the scorm viewer", () -> shadowOf(player.webView).getLastLoadedUrl() != null);
        String page = shadowOf(player.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://127.0.0.1:" + server.port() + "/apps.acme.example/scorm_app/viewer_scorm.html?file="));
    }

    @Test
    @Config(instrumentedPackages = {"app.util", "garmevo.infogeonlib.Activity"})
    public void theVideoPlayerPlaysTheStreamAndKeepsTheTimeWatched() throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis()));
        String url = "http://127.0.0.1:" + server.port() + "/s3/docs/welcome.mp4";
        // viewingTime 0 sets no minimum, so back finishes the player at once after 30 s with no
        // prompt.
        Intent intent = new Intent(context(), VideoPlayerActivity.class).putExtra("path", url).putExtra("viewingTime", "0")
                .putExtra("mdid", "106").putExtra("position", 0).putExtra("type", "mp4").putExtra("file_fid", "106")
                .putExtra("mid", "11").putExtra("is_completed", 0);
        ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        VideoPlayerActivity player = controller.get();
        // The player's current media item is the stream URL from the path extra.
        assertEquals(url, ((androidx.media3.ui.PlayerView) player.findViewById(R.id.my_Video_View)).getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        player.onBackPressed();
        assertTrue(player.isFinishing());
        controller.pause().stop();
        org.json.JSONObject metrics = new org.json.JSONObject(LearningData.value("SELECT json_data FROM content_pending_table WHERE entity_type = ?", "2"));
        assertEquals("106", metrics.getString("entity_id"));
        assertEquals("mp4", metrics.getString("entity_type"));
        // The entity_type 2 record names video 106, typed mp4, with at least the 30 s that were
        // advanced.
        assertTrue(metrics.toString(), metrics.getLong("time_spent") >= 30);
    }

    @Test
    public void anHtml5TrainingDownloadedAsAZipOpensOffline() throws Exception {
        String url = "http://127.0.0.1:" + server.port() + "/s3/docs/feature-tour.zip";
        // Builds a zip in memory with the single entry feature-tour/index.html and puts it on the
        // server.
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("feature-tour/index.html"));
            zip.write("<html>tour</html>".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        put(url, bytes.toByteArray());

        // Calls onHandleWork directly with docid 102; the test then waits for the unzipped index
        // and for activeDownloads to no longer hold 102.
        Robolectric.buildService(HTML5TrainingZipDownloadService.class).create().get().onHandleWork(new Intent()
                .putExtra("docid", "102").putExtra("filename", "Feature tour").putExtra("url", url).putExtra("position", "0"));
        File index = new File(context().getExternalFilesDir("Garmevo"), "HTML5/102_unZipped/feature-tour/index.html");
        waitFor("the unzipped training", () -> index.exists() && HTML5TrainingZipDownloadService.activeDownloads.get("102") == null);

        ModuleDocumentShowcaseActivity module = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "12")).setup().get();
        RecyclerView list = module.findViewById(R.id.recyclerview);
        // With the zip downloaded, module 12 lists four entries, and the first row opens the
        // offline player.
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        LearningData.bind(list, 0).findViewById(R.id.parentLL).performClick();
        Intent offline = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HTML5TrainingOfflineActivity.class.getName(), offline.getComponent().getClassName());
        HTML5TrainingOfflineActivity player = Robolectric.buildActivity(HTML5TrainingOfflineActivity.class, offline).setup().get();
        ((android.app.AlertDialog) LearningData.shownDialog("Important!")).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The local index is loaded only after the Important! dialog is accepted and the main
        // looper has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String page = shadowOf(player.webView).getLastLoadedUrl();
        // The offline page is the local index file, with a userid that starts with docid 102, uid
        // 2 and mid 12.
        assertTrue(page, page.startsWith("file:///" + index.getPath() + "?userid=102-2-12-"));
    }

    @Test
    public void anOfflineScormCourseKeepsTheResultItsViewerReports() {
        Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "13")).setup();
        Intent intent = new Intent(context(), ScormOfflineActivity.class).putExtra("fileid", "103").putExtra("docid", "103")
                .putExtra("mid", "13").putExtra("userId", "").putExtra("html_s3_url", "0").putExtra("mdid", "103").putExtra("position", 0);
        ScormOfflineActivity player = Robolectric.buildActivity(ScormOfflineActivity.class, intent).setup().get();
        // Fetches the object the page calls as AndroidFunction and hands it the result as a JSON
        // object wrapped in a quoted JSON string.
        ScormOfflineActivity.JsBridge bridge = (ScormOfflineActivity.JsBridge) shadowOf(player.webView).getJavascriptInterface("AndroidFunction");
        bridge.showToast("\"{\\\"completion_status\\\":\\\"completed\\\",\\\"success_status\\\":\\\"passed\\\",\\\"score_raw\\\":\\\"80\\\"}\"");
        assertEquals("completed", LearningData.value("SELECT completion_status FROM html_score_info WHERE docid = ?", "103"));
        assertEquals("passed", LearningData.value("SELECT success_status FROM html_score_info WHERE docid = ?", "103"));
        // The entity_type 4 pending record carries the raw score of 80 along with the stored
        // statuses.
        assertTrue(LearningData.value("SELECT json_data FROM content_pending_table WHERE entity_type = ?", "4").contains("\"score_raw\":\"80\""));
        assertEquals("1", LearningData.value("SELECT module_doc_completed FROM module_documents_table WHERE mdid = ?", "103"));
    }

    @Test
    public void theScormPlayerStartsAtThePageThePackagesManifestNames() throws Exception {
        // Writes a manifest whose only resource file is start.html into the ScoArt12_No_Quiz
        // folder, and the player must start at that href.
        File manifest = new File(context().getExternalFilesDir("ScoArt12_No_Quiz"), "imsmanifest.xml");
        Files.write(manifest.toPath(), "<manifest><resources><resource><file href=\"start.html\"/></resource></resources></manifest>".getBytes(StandardCharsets.UTF_8));
        ScromPlayerActivity player = Robolectric.buildActivity(ScromPlayerActivity.class).setup().get();
        String page = shadowOf(player.webView).getLastLoadedUrl();
        // The page runs in the bundled SCORM viewer and points at start.html inside an
        // 8942_unZipped folder.
        assertTrue(page, page.startsWith("file:///android_asset/scorm/viewer_scorm.html?file=file:///") && page.endsWith("/8942_unZipped/start.html"));
    }

    @Test
    public void anLtiCourseLaunchesOnTheLearningSiteAndClosesWhenItReportsItsScore() {
        String base = "http://127.0.0.1:" + server.port();
        Intent intent = new Intent(context(), LTIWebviewActivity.class).putExtra("topic_code", "negotiation").putExtra("type", "learnbee")
                .putExtra("file_fid", "103").putExtra("mid", "13").putExtra("viewingTime", "0").putExtra("mdid", "103").putExtra("position", 0);
        LTIWebviewActivity lti = Robolectric.buildActivity(LTIWebviewActivity.class, intent).setup().get();
        WebView web = lti.findViewById(R.id.webView);
        // negotiation, 13 and 103 from the extras appear in that order in the launch path.
        assertEquals(base + "/lti/newlaunch/negotiation/13/103/1", shadowOf(web).getLastLoadedUrl());
        // A finished load of /lti/score closes the player, and so does navigation to
        // /users_documents in the second instance.
        shadowOf(web).getWebViewClient().onPageFinished(web, base + "/lti/score?mid=13");
        assertTrue(lti.isFinishing());

        LTIWebviewActivity again = Robolectric.buildActivity(LTIWebviewActivity.class, intent).setup().get();
        WebView web2 = again.findViewById(R.id.webView);
        shadowOf(web2).getWebViewClient().shouldOverrideUrlLoading(web2, base + "/users_documents/13");
        assertTrue(again.isFinishing());
    }

    @Test
    public void officeDocumentsOpenInTheDocsViewerAndMeetingLinksInZoom() throws Exception {
        String doc = "http://127.0.0.1/files/pricing.docx";
        Intent office = new Intent(context(), UrlWebviewActivity.class).putExtra("url", doc).putExtra("type", "word")
                .putExtra("file_fid", "106").putExtra("mid", "11").putExtra("viewingTime", "0").putExtra("mdid", "106").putExtra("position", 0);
        UrlWebviewActivity viewer = Robolectric.buildActivity(UrlWebviewActivity.class, office).setup().get();
        // An office document is shown through the hosted docs viewer, with its own URL encoded as
        // the url parameter.
        assertEquals("http://docs.google.com/gview?embedded=true&overridemobile=true&url=" + java.net.URLEncoder.encode(doc, "UTF-8"),
                shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());

        Intent link = new Intent(context(), UrlLinkWebviewActivity.class).putExtra("url", "http://127.0.0.1/meeting").putExtra("type", "link")
                .putExtra("file_fid", "107").putExtra("mid", "11").putExtra("viewingTime", "0").putExtra("mdid", "107").putExtra("position", 0);
        UrlLinkWebviewActivity page = Robolectric.buildActivity(UrlLinkWebviewActivity.class, link).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/meeting", shadowOf(web).getLastLoadedUrl());
        // Following a zoomus: link shows a toast that asks the user to install the app.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "zoomus://zoom.us/join?confno=123");
        assertEquals("Please download zoom app to proceed.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnAMeetingLinkBeforeItsMinimumTimeAsksAndStaysOnTheLink() {
        Intent link = new Intent(context(), UrlLinkWebviewActivity.class).putExtra("url", "http://127.0.0.1/meeting").putExtra("type", "link")
                .putExtra("file_fid", "107").putExtra("mid", "11").putExtra("viewingTime", "60").putExtra("mdid", "107").putExtra("position", 0);
        UrlLinkWebviewActivity page = Robolectric.buildActivity(UrlLinkWebviewActivity.class, link).setup().get();
        // With a 60 s minimum and back pressed at once, a quit prompt is shown and the page stays
        // open.
        page.onBackPressed();
        assertTrue(LearningData.shownDialog("Are you sure you want to quit?").isShowing());
        assertFalse(page.isFinishing());
    }

    /** What the SCORM viewer page itself posts with the session. */
    static void post(String url, String json) throws Exception {
        // Sends JSON with the Cookie and X-CSRF-Token kept in preferences, so the request carries
        // the logged-in session; any status other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Cookie", prefs().getString("Cookie", ""));
        c.setRequestProperty("X-CSRF-Token", prefs().getString("token", ""));
        // try-with-resources closes the body stream before the response code is read, which
        // completes the request.
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    /**
     * Encodes the text as UTF-8 and hands it to the byte version.
     */
    static void put(String url, String body) throws Exception {
        put(url, body.getBytes(StandardCharsets.UTF_8));
    }

    static void put(String url, byte[] body) throws Exception {
        // PUTs raw bytes so a file sits at that server path before a viewer asks for it; any
        // status other than 200 fails the test.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        assertEquals(200, c.getResponseCode());
    }

}
