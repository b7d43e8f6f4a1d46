package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.InfoCaptureApi;
import support.AppTestSupport;

/** When the server no longer knows the session, the home screen logs in again with the stored credentials, or sends the user to login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestSupport {

    @Test
    public void anExpiredSessionIsRenewedSilently() throws Exception {
        expiredSession(USER_PASSWORD);
        Robolectric.buildActivity(HomePageActivity.class).setup();

        waitFor("a new session", () -> !prefs().getString("Cookie", "").equals("SESSold=expired"));
        InfoCaptureApi.getUserProfile(prefs().getString("Cookie", ""), prefs().getString("token", ""));
        assertEquals("200", InfoCaptureApi.lastResponseCode);
        assertTrue(prefs().getBoolean("already_login", false));
    }

    @Test
    public void aChangedPasswordEndsTheSessionAndAsksForLogin() throws Exception {
        expiredSession("Changed@1234");
        Robolectric.buildActivity(HomePageActivity.class).setup();

        Intent[] login = new Intent[1];
        waitFor("the login screen", () -> (login[0] = nextStarted()).getComponent().getClassName().equals(LoginActivity.class.getName()));
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(dialogText().contains("Your session has timed out. Please login again to continue."));
        assertFalse(prefs().contains("Cookie"));
        assertFalse(prefs().contains("password"));
    }

    /** A user who logged in and used Home before (username and password kept) whose session the server has dropped; the server now holds this password. */
    private static void expiredSession(String serverPassword) throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        server.table("users").get(1).put("_password", serverPassword);
        prefs().edit().putString("Cookie", "SESSold=expired").commit();
    }
}
