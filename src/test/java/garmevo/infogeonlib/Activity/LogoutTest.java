/*
 * Checks the two routes into logout, the logout button on BasicInformationActivity and the drawer
 * of DraftFormListActivity, as well as the guard that blocks logout while the outbox holds a
 * submission. A successful logout must start LoginActivity with a cleared task, remove Cookie and
 * already_login from preferences, and unregister the push token. assertLoggedOut proves the last
 * point by logging in afresh and trying to delete the token again, expecting [false]. signIn hands
 * a token to the messaging service before logging in, so the login has a token to register.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.InfoCaptureApi;
import app.modules.DrawerItem;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Logging out clears the session and unregisters the push token, but only once the outbox is empty. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AppTestSupport {

    /**
     * Passed through InfoCaptureApi.url; the result is the base that user/login is appended to for
     * the fresh login in assertLoggedOut.
     */
    private static final String BASE = InfoCaptureApi.url("https://apps.vendor.example/infocapture/");

    @Test
    public void logoutFromBasicInformationEndsTheSession() throws Exception {
        signIn("fcm-logout-1");
        BasicInformationActivity screen = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        screen.findViewById(R.id.logout).performClick();
        confirm();

        assertLoggedOut(nextStarted(), "fcm-logout-1");
        // The screen finishes itself once it has started the login screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutFromTheDrawerEndsTheSession() throws Exception {
        signIn("fcm-logout-2");
        startHome();
        DraftFormListActivity screen = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        ListView drawer = screen.findViewById(R.id.left_drawer);
        // Checks that position 6 is Logout before clicking it, so a reordered drawer fails here
        // instead of clicking the wrong item.
        assertEquals("Logout", ((DrawerItem) drawer.getAdapter().getItem(6)).getTitle());
        drawer.performItemClick(null, 6, 6);
        // Lets 300 ms of main-looper time pass so work the click posted with a delay runs before
        // the confirm dialog is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        confirm();

        assertLoggedOut(nextStarted(), "fcm-logout-2");
    }

    @Test
    public void aPendingUploadInTheOutboxRefusesTheLogout() throws Exception {
        signIn("fcm-logout-3");
        // Pulls the forms and submits one offline so that an item waits in the outbox.
        pullForms();
        submitOffline("Acme");

        BasicInformationActivity screen = Robolectric.buildActivity(BasicInformationActivity.class).setup().get();
        screen.findViewById(R.id.logout).performClick();
        // The outbox warning comes instead of the logout confirmation, and its positive button
        // opens the outbox rather than logging out.
        assertTrue(dialogText().contains("Unless your Outbox is empty you will not be allowed to log out."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted main-looper work so the activity started by the button is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(OutBoxListActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The session survives and the screen stays open.
        assertTrue(prefs().getBoolean("already_login", false));
        assertFalse(screen.isFinishing());
    }

    /** Firebase hands the app a push token, then the user logs in and LoginActivity registers the token. */
    private static void signIn(String pushToken) throws Exception {
        Robolectric.buildService(garmevo.infogeon.MyFirebaseMessagingService.class).create().get().onNewToken(pushToken);
        logIn(USER, USER_PASSWORD);
    }

    /**
     * Checks the text first so that an unrelated dialog is not confirmed by mistake.
     */
    private static void confirm() {
        assertTrue(dialogText().contains("Are you sure you want to log-out?"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void assertLoggedOut(Intent login, String pushToken) throws Exception {
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK removes the earlier screens from the task, so back cannot
        // return to the ended session.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(prefs().contains("Cookie"));
        assertFalse(prefs().contains("already_login"));

        // the unregistration runs on AsyncTask's serial executor: once a later task has run, it is done
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The 15 second bound turns a stuck queue into a failed assertion instead of a hung test.
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // The app's own session was cleared, so a new one is made directly; its Cookie header is
        // built as session_name=sessid from the reply.
        JSONObject session = new JSONObject(InfoCaptureApi.login(USER, USER_PASSWORD, BASE + "user/login"));
        String cookie = session.getString("session_name") + "=" + session.getString("sessid");
        // [false] means the token is no longer registered, while the login test sees [true] for a
        // registered one.
        assertEquals("[false]", InfoCaptureApi.deletePushNotification(cookie, session.getString("token"), pushToken).trim());
    }
}
