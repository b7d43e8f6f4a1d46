package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import server.BackendServer;

/**
 * Starts the backend stand-in once per test JVM on a free port of 127.0.0.1 and points the app at it
 * through the infocapture.server setting.
 */
public abstract class AppTestSupport {
    public static final String USER = "user@demo.example";
    public static final String USER_PASSWORD = "User@1234";
    public static final String ADMIN = "admin@demo.example";
    public static final String ADMIN_PASSWORD = "Admin@1234";

    protected static BackendServer server;

    @BeforeClass
    public static synchronized void startBackend() {
        if (server == null) {
            server = BackendServer.start(0);
        }
        System.setProperty("infocapture.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * Every test starts from the seed on the same port: some app classes keep the server URL in static finals. AsyncTasks an
     * earlier test left queued on the JVM's one serial executor finish first, so they cannot write into the fresh seed.
     */
    @Before
    public void freshBackend() throws Exception {
        java.util.concurrent.CountDownLatch earlierTasks = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(earlierTasks::countDown);
        earlierTasks.await(15, java.util.concurrent.TimeUnit.SECONDS);
        server.reset();
    }

    /** AppDatabaseDao keeps its open helper in static fields, which outlive a test: each test opens its own app's database. */
    @Before
    public void freshDatabase() throws Exception {
        AppDatabaseDao.dbHelper = null;
        java.lang.reflect.Field instance = AppDatabaseDao.DatabaseHelper.class.getDeclaredField("dbHelper");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds; background threads talk to the server meanwhile. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) Assert.fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the app's login screen the way a user does: the app keeps the session and opens its next screen. */
    protected static void logIn(String user, String password) throws Exception {
        garmevo.infogeonlib.Activity.LoginActivity login = org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.LoginActivity.class).setup().get();
        ((TextView) login.findViewById(garmevo.infogeonlib.R.id.email)).setText(user);
        ((TextView) login.findViewById(garmevo.infogeonlib.R.id.password)).setText(password);
        login.findViewById(garmevo.infogeonlib.R.id.get_login).performClick();
        nextStarted();
    }

    /**
     * Starts Home the way the app opens it after login and waits for the pulls it starts on AsyncTask's serial executor: on the first
     * start the user profile, the app profile and the first-run syncs, which then clear is_first_time; on a later start the user profile.
     */
    protected static void startHome() {
        org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.HomePageActivity.class,
                new Intent(context(), garmevo.infogeonlib.Activity.HomePageActivity.class)).setup();
        drainAsyncTasks("Home's pulls");
    }

    /** Waits, running the main looper, until the AsyncTasks queued so far have run: they run one after another, so a task queued last runs once they are done. */
    protected static void drainAsyncTasks(String what) {
        java.util.concurrent.CountDownLatch queued = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(queued::countDown);
        waitFor(what, () -> queued.getCount() == 0);
    }

    /** Changes one of the company's settings on the stand-in server, as its admin would; content, reporting and leads switch the app's features. */
    @SuppressWarnings("unchecked")
    protected static void setCompany(String key, String value) throws Exception {
        java.lang.reflect.Field state = BackendServer.class.getDeclaredField("db");
        state.setAccessible(true);
        ((java.util.Map<String, Object>) ((java.util.Map<String, Object>) state.get(server)).get("company")).put(key, value);
    }

    /** The status and body the backend stand-in answers a WebView loading this URL with the cookie the app gave CookieManager for it. */
    protected static String page(String url) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
        String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
        if (cookie != null) http.setRequestProperty("Cookie", cookie);
        try (Scanner in = new Scanner(http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream(), "UTF-8")) {
            return http.getResponseCode() + " " + in.useDelimiter("\\A").next();
        }
    }

    /** Connects the device to Wi-Fi, or takes it offline. */
    protected static void setWifi(boolean on) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps a view a second later: screens ignore a tap within a second of the last, and the test clock starts near zero. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /** Waits for the next screen the app starts and returns the intent that started it. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The texts of the dialog shown last, joined by new lines ("" when none is showing). */
    protected static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The admin invites a new user the way the user administration screen posts it; returns the new uid. */
    protected static String inviteUser(String email, String mobile) throws Exception {
        String login = InfoCaptureApi.login(ADMIN, ADMIN_PASSWORD, InfoCaptureApi.url("https://apps.vendor.example/infocapture/") + "user/login");
        JSONObject session = new JSONObject(login);
        JSONObject data = new JSONObject().put("email", email).put("mobile_no", mobile).put("country_code", "91")
                .put("first_name", "New").put("last_name", "User").put("role", "2").put("invited_by", session.getJSONObject("user").getString("uid"))
                .put("Group", new JSONObject().put("1", "1"));
        HttpURLConnection http = (HttpURLConnection) new URL(
                InfoCaptureApi.url("https://apps.company.example/infocapture/add_new_user/upload")).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cookie", session.getString("session_name") + "=" + session.getString("sessid"));
        http.setRequestProperty("X-CSRF-Token", session.getString("token"));
        http.getOutputStream().write(new JSONObject().put("data", data).toString().getBytes("UTF-8"));
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next()).getString("uid");
        }
    }

    /** The Firebase stand-ins keep one Realtime Database tree, with its listeners, and one Storage folder per JVM: each test gets empty ones. */
    @Before
    public void freshFirebase() throws Exception {
        for (Class<?> standIn : new Class<?>[] {com.google.firebase.database.FirebaseDatabase.class, com.google.firebase.storage.FirebaseStorage.class}) {
            java.lang.reflect.Field instance = standIn.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Material's SnackbarManager keeps a snackbar an earlier test showed as current, its timeout gone with that test's looper: each test gets a fresh one. */
    @Before
    public void freshSnackbars() throws Exception {
        java.lang.reflect.Field instance = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** JobIntentService keeps one work enqueuer per service in a static map, bound to the first test's JobScheduler: each test gets its own. */
    @Before
    public void freshJobQueues() throws Exception {
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** FileProvider keeps each authority's roots in a static cache, bound to the first test's files folder: each test gets an empty one. */
    @Before
    public void freshFileProviders() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the work queued for a JobIntentService under its job id, the way the system starts it. */
    protected static <T extends androidx.core.app.JobIntentService> void runQueued(int jobId, Class<T> service) {
        runQueued(jobId, service, new Intent(context(), service));
    }

    protected static <T extends androidx.core.app.JobIntentService> void runQueued(int jobId, Class<T> service, Intent work) {
        android.app.job.JobScheduler jobs = (android.app.job.JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Assert.assertEquals(service.getName(), jobs.getPendingJob(jobId).getService().getClassName());
        T instance = org.robolectric.Robolectric.buildService(service).create().get();
        try {
            java.lang.reflect.Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
            handle.setAccessible(true);
            handle.invoke(instance, work);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the forms with their fields, points and rules the way the app does after login (DownloadService). */
    protected static void pullForms() {
        garmevo.infogeonlib.Activity.DownloadService.enqueueWork(context(), new Intent(context(), garmevo.infogeonlib.Activity.DownloadService.class));
        runQueued(7, garmevo.infogeonlib.Activity.DownloadService.class);
    }

    /**
     * Pulls the learning content the way HomePageActivity starts it on the first run after login (DownloadContentService with
     * every content flag), and waits for the sync's last step, the chat profile.
     */
    protected static void pullContent() {
        Intent work = new Intent(context(), garmevo.infogeonlib.Activity.DownloadContentService.class);
        for (String content : new String[] {"channel", "module", "module_docs", "Quiz", "Poll", "HTML", "QuizScore", "doc_metrics"}) {
            work.putExtra(content, true);
        }
        prefs().edit().remove("chat_profile").commit();
        garmevo.infogeonlib.Activity.DownloadContentService.startWork(context(), work);
        runQueued(4, garmevo.infogeonlib.Activity.DownloadContentService.class, work);
        waitFor("the content sync", () -> prefs().contains("chat_profile"));
    }

    /** Every view of the given type under root, in layout order. */
    protected static <T extends View> java.util.List<T> views(View root, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** Opens the full form list (Home "view all") after a pull, taps the form with this title and returns the intent the app starts. */
    protected static Intent openFormFromList(String title) {
        garmevo.infogeonlib.Activity.FormFullListActivity list = org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.FormFullListActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView forms = list.findViewById(garmevo.infogeonlib.R.id.forms_list_view);
        forms.measure(0, 0);
        forms.layout(0, 0, 1080, 4000);
        for (int i = 0; i < forms.getChildCount(); i++) {
            View row = forms.getChildAt(i);
            if (((TextView) row.findViewById(garmevo.infogeonlib.R.id.name)).getText().toString().equals(title)) {
                row.performClick();
                return nextStarted();
            }
        }
        throw new AssertionError("no form " + title);
    }

    /** Fills in and submits Store visit (form 501) for the synced account, the way its screens do. */
    protected static void submitStoreVisit(String store, int stockLevel) {
        garmevo.infogeonlib.Activity.AccountSelectActivity pick = org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.AccountSelectActivity.class,
                openFormFromList("Store visit")).setup().get();
        android.widget.ListView accounts = pick.findViewById(garmevo.infogeonlib.R.id.accounts_list_view);
        waitFor("the account list", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        shadowOf(accounts).populateItems();
        shadowOf(accounts).performItemClick(0);
        garmevo.infogeonlib.Activity.OnDemandFromActivity form = org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.OnDemandFromActivity.class, nextStarted()).setup().get();
        views(form.findViewById(garmevo.infogeonlib.R.id.linearMain), android.widget.EditText.class).get(0).setText(store);
        views(form.findViewById(garmevo.infogeonlib.R.id.linearMain), android.widget.Spinner.class).get(0).setSelection(stockLevel);
        shadowOf(Looper.getMainLooper()).idle();
        tap(form.findViewById(garmevo.infogeonlib.R.id.submit));
    }

    /** After a pull, answers "Competitor sighting" offline on its screen, which keeps the response in the outbox. */
    protected static void submitOffline(String competitor) {
        Intent intent = openFormFromList("Competitor sighting");
        setWifi(false);
        garmevo.infogeonlib.Activity.OnDemandFromActivity form = org.robolectric.Robolectric.buildActivity(garmevo.infogeonlib.Activity.OnDemandFromActivity.class, intent).setup().get();
        views(form.findViewById(garmevo.infogeonlib.R.id.linearMain), android.widget.EditText.class).get(0).setText(competitor);
        views(form.findViewById(garmevo.infogeonlib.R.id.linearMain), android.widget.CheckBox.class).get(0).performClick();
        tap(form.findViewById(garmevo.infogeonlib.R.id.submit));
    }
}
