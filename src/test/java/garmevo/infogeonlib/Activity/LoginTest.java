/*
 * Drives LoginActivity under Robolectric through its login button, then checks what a login leaves
 * behind: the next activity it starts, the session values in shared preferences, and that the
 * stored session works against the backend when called through InfoCaptureApi. Every test fills
 * the email and password fields with enter() and clicks. The refused cases (field errors, a wrong
 * password, Wi-Fi off, and a partner refusal) must start no activity and leave already_login
 * unset, or store no Cookie at all.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The login screen checks the fields, logs in against the backend, keeps the session and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * click listener is in place before enter() uses them.
     */
    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Both fields are set before the click so the activity reads the new text; if the click came
     * first, it would act on the previous values.
     */
    private static void enter(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.get_login).performClick();
    }

    @Test
    public void aFirstLoginKeepsTheSessionRegistersThePushTokenAndAsksForAPicture() throws Exception {
        // Seeds the push token that the login is expected to register; the end of the test deletes
        // this same token to prove it was registered.
        prefs().edit().putString("registration_id", "fcm-login-test").commit();
        enter(open(), USER, USER_PASSWORD);

        // With is_first_time left unset, a successful login goes to the profile picture screen;
        // the admin test below sets it to false and lands on home instead.
        assertEquals(ProfilePictureUpdate.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs().getBoolean("already_login", false));
        // The backend reports USER as uid 2; the partner test below expects the same uid.
        assertEquals("2", prefs().getString("uid", ""));
        assertEquals(USER, prefs().getString("username", ""));
        assertEquals(USER_PASSWORD, prefs().getString("password", ""));
        assertTrue(prefs().getString("firebase_token", "").startsWith("local-2-"));
        assertFalse(prefs().getBoolean("is_company_admin", true));
        // the stored session is live and the push token was registered with it
        String cookie = prefs().getString("Cookie", ""), token = prefs().getString("token", "");
        // The logout test makes this same call after logging out and expects [false], so [true]
        // here shows the token is still registered under a live session.
        assertEquals("[true]", InfoCaptureApi.deletePushNotification(cookie, token, "fcm-login-test").trim());
    }

    @Test
    public void anAdminWhoWasHereBeforeGoesHome() {
        // Marks the device as used before, which sends this admin to HomePageActivity rather than
        // the picture screen.
        prefs().edit().putBoolean("is_first_time", false).commit();
        enter(open(), ADMIN, ADMIN_PASSWORD);

        assertEquals(HomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(prefs().getBoolean("is_company_admin", false));
        assertTrue(prefs().getBoolean("is_group_admin", false));
    }

    @Test
    public void theFieldsAreCheckedBeforeAnyRequest() {
        LoginActivity login = open();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);

        // With both fields empty, one click sets an error on each field.
        enter(login, "", "");
        assertEquals("Please enter a email address", String.valueOf(email.getError()));
        assertEquals("Please enter your Password", String.valueOf(password.getError()));

        // a@b is rejected by the email format check even though the password is accepted.
        enter(login, "a@b", USER_PASSWORD);
        assertEquals("Please enter valid email address", String.valueOf(email.getError()));

        // Clears the earlier password error so the next assertion proves the empty password set it
        // again rather than leaving the old one in place.
        password.setError(null);
        enter(login, USER, "");
        assertEquals("Please enter your Password", String.valueOf(password.getError()));

        // After three refused attempts the button is still enabled, no activity was started and no
        // Cookie was stored, so none of them reached a login.
        assertTrue(login.findViewById(R.id.get_login).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(prefs().contains("Cookie"));
    }

    @Test
    public void aWrongPasswordOrNoNetworkShowsAnErrorAndKeepsTheUserHere() {
        LoginActivity login = open();
        enter(login, USER, "Wrong@1234");
        // The refusal arrives asynchronously, so the test waits for the dialog text instead of
        // asserting straight after the click.
        waitFor("the error", () -> dialogText().contains("Invalid email or password."));
        assertTrue(login.findViewById(R.id.get_login).isEnabled());
        assertFalse(prefs().getBoolean("already_login", false));

        // With Wi-Fi off, the dialog is checked right after the click with no waiting, so the
        // connectivity check comes before any request.
        setWifi(false);
        enter(login, USER, USER_PASSWORD);
        assertTrue(dialogText().contains("Please turn on your Wi-Fi or Mobile Data for continue."));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void thePartnerFlavourChecksThePasswordWithThePartnerThenLogsInByName() {
        // R.string.isAmazon is "no" in this build; the partner build reads "yes" from it in onCreate
        LoginActivity login = open();
        // Set after setup(), so it replaces the value onCreate read, for this instance only.
        ReflectionHelpers.setField(login, "isAmazon", "yes");
        enter(login, USER, USER_PASSWORD);
        assertEquals(ProfilePictureUpdate.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2", prefs().getString("uid", ""));

        // Clears the first login's session so the checks after the refused attempt cannot be met
        // by values left over from it.
        prefs().edit().clear().commit();
        login = open();
        ReflectionHelpers.setField(login, "isAmazon", "yes");
        enter(login, USER, "Wrong@1234");
        TextView button = login.findViewById(R.id.get_login);
        // On this path no dialog text is checked; the button becoming enabled again marks that the
        // partner's answer came back.
        waitFor("the partner's refusal", button::isEnabled);
        assertFalse(prefs().getBoolean("already_login", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
