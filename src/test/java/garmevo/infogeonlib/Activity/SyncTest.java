/*
 * Runs the app's download services and sync helpers against the test server as the logged-in user,
 * then checks that the local database and preferences hold what the server's tables hold for that
 * user. Expected values come straight from the server's tables through held and row, and actual
 * values come from the app's database through the dao and count. Each service is first queued with
 * the platform's job scheduler and then run through runQueued with the job number the test also
 * reads back as a pending job id. Some steps depend on jobs that earlier steps schedule, such as
 * the leaderboard job that the main download leaves pending. Receivers registered by listen
 * collect the services' response broadcasts, and last waits for the final one.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;


import app.database.AppDatabaseDao;
import app.modules.AccountProfileFetcher;
import app.modules.AccountSyncer;
import app.modules.CodeSync;
import app.modules.ContentFetcher;
import app.modules.PointsSync;
import app.modules.ProfileFieldSyncer;
import app.modules.TaxonomySync;
import app.modules.UserProfileSync;
import model.Account;
import model.Form;
import support.AppTestSupport;

/** The download services and sync helpers store what the server holds. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends AppTestSupport {

    /**
     * Session values that login leaves in preferences; every sync helper takes them as its
     * credential arguments.
     */
    String cookie, token;
    AppDatabaseDao dao;

    @Before
    public void session() throws Exception {
        // Each test starts logged in as the user, because held only counts server rows whose _uid
        // is "2" or that carry no _uid.
        logIn(USER, USER_PASSWORD);
        // An empty default means a missing login hands the helpers empty credentials rather than
        // null.
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void downloadServicesStoreWhatTheServerHolds() {
        // startWork only schedules the job, so runQueued is given its own intent and the "channel"
        // extra has to be repeated there.
        DownloadContentService.startWork(context(), new Intent(context(), DownloadContentService.class).putExtra("channel", true));
        runQueued(4, DownloadContentService.class, new Intent().putExtra("channel", true));
        // The service stores its results in the background, so this polls until the channel,
        // reward and badge counts match the server and a chat profile has been saved.
        waitFor("channels, rewards and badges", () -> dao.getChannels("", "").size() == held("channels", "chid").size()
                && dao.getRewards("").size() == held("rewards", "rwdid").size()
                && count("all_badges_detail_table") == held("badge_modules", "bmlid").size() && !prefs().getString("chat_profile", "").isEmpty());
        List<String> channels = new ArrayList<>();
        // Titles are compared after sorting, because the local query's order need not match the
        // server table's order.
        for (Object c : dao.getChannels("", "")) channels.add(((model.ChannelItem) c).getTitle());
        assertEquals(held("channels", "channel_name"), sorted(channels));
        // Every held badge is expected to come back under the "welcome" type.
        assertEquals(held("badges", "badge_title").size(), dao.getBadgesByType("welcome").size());

        DownloadService.enqueueWork(context(), new Intent(context(), DownloadService.class));
        runQueued(7, DownloadService.class, new Intent());
        assertEquals("Ravi", prefs().getString("first_name", ""));
        assertEquals("111", prefs().getString("values", ""));
        // The expected group count is the length of the _groups list on the server row for uid
        // "2".
        assertEquals(((List<?>) row("users", "uid", "2").get("_groups")).size(), dao.getUserGroups(-1).size());
        List<String> forms = new ArrayList<>();
        // Forms are stored under occurrence "0" or "1", so both are read; containsAll still passes
        // if local forms exist that the server does not list.
        for (String occurrence : new String[] {"0", "1"}) for (Object f : dao.getReports(occurrence, "", "", "")) forms.add(((Form) f).getTitle());
        assertTrue(forms.containsAll(held("forms", "title")));
        // The number of components in node 501's webform map gives the number of form fields the
        // dao should return for that node.
        java.util.Map<?, ?> webform = (java.util.Map<?, ?>) row("nodes", "nid", "501").get("webform");
        assertEquals(((java.util.Map<?, ?>) webform.get("components")).size(), dao.getFormFields("501", "").size());
        assertEquals(1, dao.getFieldRulesByNodeId("501").size());
        assertEquals(held("alerts", "alertid").size(), dao.getInstantAlerts("").size());
        assertEquals(1, prefs().getInt("server_app_ver", 0));
        // The main download leaves the leaderboard service pending as job 8, which the next step
        // runs.
        assertEquals(DownloadLeaderBoardService.class.getName(), jobs().getPendingJob(8).getService().getClassName());

        runQueued(8, DownloadLeaderBoardService.class, new Intent().putExtra("gid", "1"));
        assertEquals(1, count("leaderboard_data_table"));
        DownloadLeadService.enqueueLeadService(context(), new Intent(context(), DownloadLeadService.class));
        runQueued(5, DownloadLeadService.class, new Intent());
        // Lead and lead-config counts must equal the server's rows for this user, and lead-0001
        // must have exactly one action stored.
        assertEquals(held("leads", "lead_guid").size(), dao.getTotalLeadsCount());
        assertEquals(held("lead_config", "lead_configid").size(), dao.getLeadConfigs().size());
        assertEquals(1, dao.getActionsByGuid("lead-0001").size());
    }

    @Test
    public void aFormChangedOnTheServerAfterTheFirstPullIsUpdatedByTheNext() {
        // The second pull must fetch only the form whose change time moved past the time the first
        // pull kept.
        pullForms();
        for (java.util.Map<String, Object> f : server.table("forms")) {
            if ("502".equals(String.valueOf(f.get("nid")))) {
                f.put("title", "Competitor report");
                // _t is in seconds; one second past now puts it after anything the first pull
                // recorded, for example a now of 1000 gives 1001.
                f.put("_t", System.currentTimeMillis() / 1000 + 1);
            }
        }
        pullForms();
        assertEquals("Competitor report", ((Form) dao.getReports2("502").get(0)).getTitle());
    }

    @Test
    public void theContentSyncStoresModulesDocumentsQuizzesPollsAndContestsThenAsksOnlyForChanges() throws Exception {
        Thread.sleep(1000); // the seed is then older than the time the first pull keeps
        String action = "garmevo.infogeon.intent.action.DATA_PROCESS_";
        // Receivers are registered before the pull so that no response broadcast sent during it is
        // missed.
        List<Intent> modules = listen(action + "MODULE_RESPONSE"), documents = listen(action + "DOCS_RESPONSE"), scores = listen(action + "TRAINING_RESPONSE");
        pullContent();
        assertEquals(held("modules", "mid").size(), count("module_data_table"));
        assertEquals(held("documents", "mdid").size(), count("module_documents_table"));
        assertEquals(held("webinars", "id").size(), count("webinar_detail_table"));
        assertEquals(held("quiz_questions", "question_id").size(), count("quiz_questions_table"));
        // Question 2011 of quiz 201 is expected to have two stored options.
        assertEquals(2, dao.getQuizOptions("201", "2011").size());
        assertEquals(held("poll_questions", "pqid").size(), dao.getPollQuestions("301").size());
        assertEquals("Pitch contest", dao.getShowcase("7").getTitle());
        assertEquals(1, dao.getPendingUploads("7").size());
        assertEquals(1, dao.getShowcaseVotes("7").size());
        assertEquals(1, dao.getModulesByMid("11").size());
        assertEquals(3, dao.getShareItems(new ArrayList<>(List.of("12"))).size());
        // The score for HTML document 102 is read straight from the html_score_info table.
        assertEquals("7", LearningData.value("SELECT points FROM html_score_info WHERE docid = ?", "102"));
        // A Success of 1 on the modules and documents broadcasts marks a pull that stored new
        // data.
        assertEquals(1, last(modules).getIntExtra("Success", 0));
        assertEquals(1, last(documents).getIntExtra("Success", 0));
        assertEquals(1, scores.get(0).getIntExtra("Success", 0));

        // A second pull with nothing changed must report Success 0; the default of 1 makes a
        // missing extra fail the assertion instead of passing it.
        pullContent();
        assertEquals(0, last(modules).getIntExtra("Success", 1));
        assertEquals(0, last(documents).getIntExtra("Success", 1));
        // An unchanged document count shows that the repeat pull did not store duplicate
        // documents.
        assertEquals(held("documents", "mdid").size(), count("module_documents_table"));
    }

    @Test
    public void syncHelpersStoreAccountsFieldsCodesTaxonomyAndPoints() {
        // Every helper starts its work here and returns; drainAsyncTasks waits for all of their
        // background work before any assertion runs.
        new AccountSyncer().syncAccounts(context(), cookie, token);
        new ProfileFieldSyncer().syncProfileFields(context(), cookie, token);
        new AccountProfileFetcher().fetchAccountProfile(context(), cookie, token, null);
        new CodeSync().start(context(), cookie, token, null, null, null);
        new TaxonomySync().pullTaxonomy(context(), cookie, token);
        new PointsSync().pullPoints(context(), cookie, token);
        new ContentFetcher().fetchContents(context(), cookie, token);
        new UserProfileSync().pullUserProfile(context(), cookie, token);
        drainAsyncTasks("the sync helpers");

        assertEquals(held("accounts", "guid"), sorted(dao.getAccountGuids()));
        assertEquals(held("account_fields", "att_name"), sorted(fieldNames()));
        assertEquals(held("account_field_data", "eaid").size(), count("profile_field_data_table"));
        assertEquals(held("code_attributes", "id").size(), count("code_search_header_table"));
        assertEquals(held("code_values", "id").size(), count("code_search_values_table"));
        // One field rule for node 501 and the stored channels show that this set of helpers stores
        // the same data as the download services.
        assertEquals(1, dao.getFieldRulesByNodeId("501").size());
        assertEquals(held("channels", "chid").size(), dao.getChannels("", "").size());
        assertEquals("Ravi", prefs().getString("first_name", ""));
        assertEquals(((List<?>) row("users", "uid", "2").get("_groups")).size(), dao.getUserGroups(-1).size());
        // One of these helpers leaves the image download service pending as job 6.
        assertEquals(DownloadImageService.class.getName(), jobs().getPendingJob(6).getService().getClassName());
    }

    @Test
    public void accountsTheServerNoLongerListsAreRemovedAndNoneAreDoubled() {
        // an account an earlier pull stored, which the company has since removed from the server: the stand-in removes none, so the test stores it
        Account gone = new Account();
        gone.setAccountName("Closed Store");
        gone.setGuid("acc-gone");
        gone.setStatus("0");
        List<Account> local = new ArrayList<>();
        local.add(gone);
        // The account is stored locally before any sync runs, so its later absence shows the sync
        // removed it.
        dao.insertAccounts(local, new ArrayList<>());
        assertEquals(List.of("acc-gone"), dao.getAccountGuids());

        new AccountSyncer().syncAccounts(context(), cookie, token);
        drainAsyncTasks("the sync helpers");
        assertEquals(held("accounts", "guid"), sorted(dao.getAccountGuids()));
        // "0" is the default for a sync time that was never saved, so any other value means the
        // sync recorded when it last pulled.
        String since = prefs().getString("last_accounts_pulled_time", "0");
        assertFalse(since.equals("0"));

        // Two syncs are started before the drain, so their runs can overlap; the guid list must
        // still hold each server account once.
        new AccountSyncer().syncAccounts(context(), cookie, token);
        new AccountSyncer().syncAccounts(context(), cookie, token);
        drainAsyncTasks("the sync helpers");
        assertEquals(held("accounts", "guid"), sorted(dao.getAccountGuids()));
    }

    @Test
    public void homeImagesAreDownloadedIntoTheFilesFolder() throws Exception {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        String url = put("home/banner.png", png);
        // Both entries point at the same file; the file name is fid plus an extension taken from
        // filemime, so video/mp4 gives 82.mp4 and image/png gives 81.png.
        String images = "[{\"fid\":\"81\",\"filemime\":\"image/png\",\"url\":\"" + url + "\"},"
                + "{\"fid\":\"82\",\"filemime\":\"video/mp4\",\"url\":\"" + url + "\"}]";
        List<Intent> seen = listen("garmevo.infogeon.intent.action.DATA_PROCESS_HOME_IMAGE_RESPONSE");
        DownloadImageService.startWork(context(), new Intent(context(), DownloadImageService.class).putExtra("homeImages", images));
        runQueued(6, DownloadImageService.class, new Intent().putExtra("homeImages", images));

        File folder = new File(context().getExternalFilesDir("Garmevo/") + "/Files/");
        // The service sends one response broadcast per file, so two broadcasts mean both files are
        // finished.
        waitFor("both files", () -> seen.size() == 2);
        assertEquals(png.length, new File(folder, "81.png").length());
        assertEquals(png.length, new File(folder, "82.mp4").length());
    }

    @Test
    public void aTrainingZipIsDownloadedAndUnpackedOnlyWhenItHoldsAnIndex() throws Exception {
        List<Intent> seen = listen("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        File html5 = new File(context().getExternalFilesDir("Garmevo"), "/HTML5");

        // Three cases are run: a zip holding index.html, a zip without one, and an address with
        // nothing behind it.
        String good = put("trainings/102.zip", zip("course/index.html", "<html>Feature tour</html>"));
        HTML5TrainingZipDownloadService.enqueue(context(), new Intent(context(), HTML5TrainingZipDownloadService.class));
        runQueued(8, HTML5TrainingZipDownloadService.class, new Intent().putExtra("docid", "102").putExtra("position", "0").putExtra("url", good));
        Intent done = last(seen);
        assertEquals("File successfully downloaded and extracted.", done.getStringExtra("message"));
        assertTrue(done.getBooleanExtra("fileUnZiped", false));
        // The zip is unpacked into a folder named docid plus _unZipped, keeping the paths inside
        // the archive.
        assertEquals("<html>Feature tour</html>", new String(Files.readAllBytes(new File(html5, "102_unZipped/course/index.html").toPath()), StandardCharsets.UTF_8));
        // The downloaded archive is deleted once it has been unpacked.
        assertFalse(new File(html5, "102.zip").exists());
        // The static activeDownloads collection is empty once the download ends.
        assertTrue(HTML5TrainingZipDownloadService.activeDownloads.isEmpty());

        // Clearing the list lets last read only the broadcasts from this case.
        seen.clear();
        String noIndex = put("trainings/103.zip", zip("notes.txt", "no start page"));
        runQueued(8, HTML5TrainingZipDownloadService.class, new Intent().putExtra("docid", "103").putExtra("position", "1").putExtra("url", noIndex));
        assertEquals("File not successfully downloaded and extracted.", last(seen).getStringExtra("message"));
        assertFalse(new File(html5, "103_unZipped").exists());

        seen.clear();
        // Nothing was stored under this key, so the download fails and the service reports a
        // network error.
        runQueued(8, HTML5TrainingZipDownloadService.class, new Intent().putExtra("docid", "104").putExtra("position", "2").putExtra("url", server() + "/s3/trainings/missing.zip"));
        assertEquals("Network error. Training not downloaded.", last(seen).getStringExtra("message"));
        assertFalse(last(seen).getBooleanExtra("fileUnZiped", true));
    }

    @Test
    public void twoTrainingZipsQueuedTogetherAreEachUnpackedUnderTheirOwnId() throws Exception {
        File html5 = new File(context().getExternalFilesDir("Garmevo"), "/HTML5");
        String tour = put("trainings/102.zip", zip("course/index.html", "<html>Feature tour</html>"));
        String safety = put("trainings/105.zip", zip("course/index.html", "<html>Safety</html>"));
        // onHandleWork is called directly, one call after the other, so both zips are handled by
        // one service instance instead of going through the scheduler.
        HTML5TrainingZipDownloadService service = org.robolectric.Robolectric.buildService(HTML5TrainingZipDownloadService.class).create().get();
        service.onHandleWork(new Intent().putExtra("docid", "102").putExtra("position", "0").putExtra("url", tour));
        service.onHandleWork(new Intent().putExtra("docid", "105").putExtra("position", "1").putExtra("url", safety));

        waitFor("both trainings", () -> new File(html5, "102_unZipped/course/index.html").exists() && new File(html5, "105_unZipped/course/index.html").exists()
                && HTML5TrainingZipDownloadService.activeDownloads.isEmpty());
        // The Safety page proves that the second training was not overwritten by the first one.
        assertEquals("<html>Safety</html>", new String(Files.readAllBytes(new File(html5, "105_unZipped/course/index.html").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aDocumentDownloadGoesThroughTheDownloadManager() {
        List<Intent> seen = listen("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        ShadowDownloadManager.ShadowRequest request = startDocumentDownload();
        // The download manager is asked for the document's own address, saved as fid plus format
        // in Files, with the session cookie sent as a header.
        assertEquals(server() + "/s3/11/product-overview.pdf", request.getUri().toString());
        assertTrue(request.getDestination().toString().endsWith("Garmevo/Files/101.pdf"));
        assertTrue(request.getRequestHeaders().toString().contains(cookie));

        // Setting a status on the request makes the download manager report the download as
        // finished to the app.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor("the finished download", () -> !seen.isEmpty() && "File Downloaded".equals(last(seen).getStringExtra("message")));
        // The final broadcast carries status false, and the entry for fid 101 is then removed from
        // downloadIds.
        assertFalse(last(seen).getBooleanExtra("status", true));
        assertTrue(ProcessFileDownloadService.downloadIds.isEmpty());
    }

    @Test
    public void aFailedDocumentDownloadIsReportedOnceAndNeverAsDownloaded() {
        List<Intent> seen = listen("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        startDocumentDownload().setStatus(DownloadManager.STATUS_FAILED);
        waitFor("the failed download", () -> ProcessFileDownloadService.downloadIds.isEmpty() && !seen.isEmpty() && !last(seen).getBooleanExtra("status", true));

        List<String> finals = new ArrayList<>();
        // A missing status extra defaults to true, so only broadcasts that explicitly send false
        // count as final messages.
        for (Intent i : seen) if (!i.getBooleanExtra("status", true)) finals.add(i.getStringExtra("message"));
        assertEquals(List.of("Network error. File not downloaded"), finals);
    }

    /** Queues the download of document 101 and returns the download manager's request for it. */
    private static ShadowDownloadManager.ShadowRequest startDocumentDownload() {
        // fid "101" and format "pdf" together make the 101.pdf file name that the test checks on
        // the request.
        Intent work = new Intent().putExtra("fid", "101").putExtra("filename", "Product overview").putExtra("url", server() + "/s3/11/product-overview.pdf")
                .putExtra("position", "0").putExtra("format", "pdf");
        ProcessFileDownloadService.enqueue(context(), new Intent(context(), ProcessFileDownloadService.class));
        runQueued(4, ProcessFileDownloadService.class, work);

        DownloadManager manager = (DownloadManager) context().getSystemService(Context.DOWNLOAD_SERVICE);
        // downloadIds maps a fid to the download manager's id; its value is cast to Long to look
        // up the request.
        waitFor("the download request", () -> ProcessFileDownloadService.downloadIds.get("101") != null);
        return shadowOf(shadowOf(manager).getRequest((Long) ProcessFileDownloadService.downloadIds.get("101")));
    }

    /** The sorted values of one key over the rows of a server table that the user's pulls return. */
    private static List<String> held(String table, String key) {
        List<String> values = new ArrayList<>();
        for (java.util.Map<String, Object> row : server.table(table)) {
            // Rows without _uid count for every user; rows that have one count only for uid "2".
            if (!row.containsKey("_uid") || "2".equals(String.valueOf(row.get("_uid")))) values.add(String.valueOf(row.get(key)));
        }
        return sorted(values);
    }

    /**
     * Returns the first row whose value for key, compared as text, equals value; if no row matches
     * it throws an AssertionError naming the table and key.
     */
    private static java.util.Map<String, Object> row(String table, String key, String value) {
        for (java.util.Map<String, Object> row : server.table(table)) if (value.equals(String.valueOf(row.get(key)))) return row;
        throw new AssertionError(table + " has no " + key + " " + value);
    }

    /**
     * Values are turned into strings before sorting, so numbers sort as text, for example "10"
     * sorts before "9".
     */
    private static List<String> sorted(List<?> values) {
        List<String> out = new ArrayList<>();
        for (Object v : values) out.add(String.valueOf(v));
        java.util.Collections.sort(out);
        return out;
    }

    private static JobScheduler jobs() {
        return (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    /**
     * Reads through the app's shared database helper, so the count includes whatever the services
     * have committed so far.
     */
    private static int count(String table) {
        SQLiteDatabase db = AppDatabaseDao.dbHelper.getReadableDatabase();
        try (Cursor c = db.rawQuery("select count(*) from " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private List<String> fieldNames() {
        List<String> names = new ArrayList<>();
        // Profile fields are read for type "1".
        for (model.AccountField f : dao.getProfileFields("1")) names.add(f.getName());
        return names;
    }

    /**
     * Returns a list that fills as matching broadcasts arrive; the filter has to carry the default
     * category as well as the action.
     */
    private static List<Intent> listen(String action) {
        List<Intent> seen = new ArrayList<>();
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                seen.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        return seen;
    }

    private static Intent last(List<Intent> seen) {
        // Waits until the latest broadcast is final: one whose fileDownloaded extra is true or
        // missing; broadcasts that set it to false are passed over.
        waitFor("a final broadcast", () -> !seen.isEmpty() && seen.get(seen.size() - 1).getBooleanExtra("fileDownloaded", true));
        return seen.get(seen.size() - 1);
    }

    private static String server() {
        // Base address of the test server, taken from a system property.
        return System.getProperty("infocapture.server");
    }

    /** Stores a file on the stand-in's S3 the way an upload does and returns its address. */
    private static String put(String key, byte[] body) throws Exception {
        HttpURLConnection put = (HttpURLConnection) new URL(server() + "/s3/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write(body);
        }
        // Any status other than 200 stops the test here, before a service tries to fetch the file.
        assertEquals(200, put.getResponseCode());
        return server() + "/s3/" + key;
    }

    /**
     * Builds an in-memory archive holding one entry, with the text stored as UTF-8.
     */
    private static byte[] zip(String name, String text) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
