/*
 * Drives the invite activation screens in order: mobile number, mobile code, an optional e-mail
 * and its code, then the password. Each screen is built from the Intent the previous one started,
 * so extras such as uid, email_id and OTP are carried forward exactly as the app passes them.
 * Codes are read from the OTP extra rather than from any message. The main test walks the whole
 * path to Home and checks the stored login. The other two check that known or unknown numbers,
 * wrong codes, and weak or mismatched passwords stop the flow where they are entered.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** An invited user proves the mobile number and the e-mail with the codes the server sends, sets a password and is logged in. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTestSupport {

    @Test
    public void anInvitedUserActivatesTheAccountAndLandsHome() throws Exception {
        // The returned uid must come back on every later intent, and the number typed next must be
        // the invited one for the server to accept it.
        String uid = inviteUser("invitee@demo.example", "9000000101");

        InviteActivityMobileNo mobile = Robolectric.buildActivity(InviteActivityMobileNo.class).setup().get();
        ((EditText) mobile.findViewById(R.id.mobile_no)).setText("9000000101");
        // Ten digits enable Next; the six-digit case in the second test shows a short number keeps
        // it disabled.
        assertTrue(mobile.findViewById(R.id.next).isEnabled());
        mobile.findViewById(R.id.next).performClick();
        Intent otpScreen = nextStarted();
        assertEquals(InviteActivityMobileOtp.class.getName(), otpScreen.getComponent().getClassName());
        assertEquals(uid, otpScreen.getStringExtra("uid"));
        // "1" makes the flow confirm the e-mail before the password; the third test passes "0" to
        // skip that step.
        assertEquals("1", otpScreen.getStringExtra("authenticate_email"));
        assertEquals("invitee@demo.example", otpScreen.getStringExtra("email_id"));

        InviteActivityMobileOtp mobileOtp = Robolectric.buildActivity(InviteActivityMobileOtp.class, otpScreen).setup().get();
        // The expected code travels on the intent as OTP, so typing it back in passes the check;
        // the returned Intent is the screen the code led to.
        Intent emailScreen = enterCode(mobileOtp, otpScreen.getStringExtra("OTP"));
        assertEquals(InviteActivityEmail.class.getName(), emailScreen.getComponent().getClassName());

        InviteActivityEmail email = Robolectric.buildActivity(InviteActivityEmail.class, emailScreen).setup().get();
        ((EditText) email.findViewById(R.id.email)).setText("someone@demo.example");
        email.findViewById(R.id.next).performClick();
        // An address other than the invited one raises a dialog and starts nothing, so the retry
        // below still finds the e-mail code screen as the next started activity.
        assertTrue(dialogText().contains("Email enetered is incorrect"));
        ((EditText) email.findViewById(R.id.email)).setText("invitee@demo.example");
        email.findViewById(R.id.next).performClick();
        Intent emailOtpScreen = nextStarted();
        assertEquals(InviteActivityEmailOtp.class.getName(), emailOtpScreen.getComponent().getClassName());

        InviteActivityEmailOtp emailOtp = Robolectric.buildActivity(InviteActivityEmailOtp.class, emailOtpScreen).setup().get();
        Intent passwordScreen = enterCode(emailOtp, emailOtpScreen.getStringExtra("OTP"));
        assertEquals(InviteActivitySetPassword.class.getName(), passwordScreen.getComponent().getClassName());

        InviteActivitySetPassword password = Robolectric.buildActivity(InviteActivitySetPassword.class, passwordScreen).setup().get();
        setPassword(password, "Welcome@2024");
        password.findViewById(R.id.next).performClick();
        // Submitting the password logs the user straight in: Home starts and the preferences hold
        // the login flag, uid, the invited e-mail as username, and the password.
        assertEquals(HomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Password has been changed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getBoolean("already_login", false));
        assertEquals(uid, prefs().getString("uid", ""));
        assertEquals("invitee@demo.example", prefs().getString("username", ""));
        assertEquals("Welcome@2024", prefs().getString("password", ""));
    }

    @Test
    public void aKnownOrUnknownNumberStopsAtTheFirstStep() {
        InviteActivityMobileNo mobile = Robolectric.buildActivity(InviteActivityMobileNo.class).setup().get();
        ((EditText) mobile.findViewById(R.id.mobile_no)).setText("9000000002");
        mobile.findViewById(R.id.next).performClick();
        // The refusal depends on the server's answer, so the dialog is polled for; 9000000002
        // belongs to an existing account.
        waitFor("the refusal", () -> dialogText().contains("You are already a user. Please use sign in."));

        ((EditText) mobile.findViewById(R.id.mobile_no)).setText("9999999999");
        mobile.findViewById(R.id.next).performClick();
        waitFor("the refusal", () -> dialogText().contains("Invalid phone number"));
        // Neither refusal started a screen.
        assertNull(shadowOf(mobile).getNextStartedActivity());

        ((EditText) mobile.findViewById(R.id.mobile_no)).setText("900000");
        assertFalse(mobile.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void aWrongCodeOrAWeakPasswordGoesNoFurther() {
        // The intent is built by hand with the code fixed at 123456, so 000000 below is known to
        // be wrong.
        Intent otpScreen = new Intent(context(), InviteActivityMobileOtp.class).putExtra("OTP", "123456")
                .putExtra("authenticate_email", "0").putExtra("uid", "2").putExtra("email_id", USER);
        InviteActivityMobileOtp mobileOtp = Robolectric.buildActivity(InviteActivityMobileOtp.class, otpScreen).setup().get();
        // null means a wrong code started no next screen.
        assertNull(enterWrongCode(mobileOtp));

        Intent emailOtpScreen = new Intent(context(), InviteActivityEmailOtp.class).putExtra("OTP", "123456")
                .putExtra("uid", "2").putExtra("email", USER);
        assertNull(enterWrongCode(Robolectric.buildActivity(InviteActivityEmailOtp.class, emailOtpScreen).setup().get()));

        // without an e-mail check the right code leads straight to the password
        assertEquals(InviteActivitySetPassword.class.getName(), enterCode(mobileOtp, "123456").getComponent().getClassName());

        InviteActivitySetPassword password = Robolectric.buildActivity(InviteActivitySetPassword.class,
                new Intent(context(), InviteActivitySetPassword.class).putExtra("uid", "2").putExtra("email_id", USER)).setup().get();
        // A password with no capital letter and no symbol keeps Next disabled, and so does a
        // strong one whose confirmation differs.
        setPassword(password, "welcome2024");
        assertFalse(password.findViewById(R.id.next).isEnabled());
        ((EditText) password.findViewById(R.id.password)).setText("Welcome@2024");
        ((EditText) password.findViewById(R.id.confirmPass)).setText("Welcome@2025");
        assertFalse(password.findViewById(R.id.next).isEnabled());
    }

    /**
     * Types the code into the hidden field that collects the digits, taps Next, and returns the
     * next started Intent, or null if none. Reading it also removes it from the shadow's queue, so
     * each call sees only what its own tap started.
     */
    private static Intent enterCode(Activity screen, String code) {
        ((EditText) screen.findViewById(R.id.hidden_edittext)).setText(code);
        screen.findViewById(R.id.next).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * A wrong code must show the incorrect-OTP dialog; the Intent is returned so the caller can
     * assert that nothing started.
     */
    private static Intent enterWrongCode(Activity screen) {
        Intent next = enterCode(screen, "000000");
        assertTrue(dialogText().contains("Looks like the OTP you entered is incorrect"));
        return next;
    }

    /**
     * Both fields get the same text, so only the password's strength decides whether Next enables.
     */
    private static void setPassword(InviteActivitySetPassword screen, String password) {
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPass)).setText(password);
    }
}
