package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import api.InfoCaptureApi;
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

    /** Logs in through the app's own API call and keeps the session the way LoginActivity stores it. */
    protected static void logIn(String user, String password) throws Exception {
        String body = InfoCaptureApi.login(user, password, InfoCaptureApi.url("https://apps.vendor.example/infocapture/") + "user/login");
        JSONObject json = new JSONObject(body);
        prefs().edit()
                .putString("Cookie", json.getString("session_name") + "=" + json.getString("sessid"))
                .putString("token", json.getString("token"))
                .putString("uid", json.getJSONObject("user").getString("uid"))
                .putString("username", user)
                .putBoolean("already_login", true)
                .commit();
    }
}
