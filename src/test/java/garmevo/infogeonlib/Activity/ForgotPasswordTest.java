/*
 * Walks the password recovery screens against the test server. The main test invites a user, asks
 * for a code by email, is refused with a wrong code, then enters the code the OTP screen's intent
 * carries. It sets a new password, logs in with it straight through the API, and finally activates
 * a second invitation on the same device and expects Home. The other tests check the refusals for
 * a malformed or unknown address on the code screen and on the reset-mail screen.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A user who forgot the password proves it with the code the server sends and sets a new one, then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestSupport {

    @Test
    public void theCodeFromTheServerLetsTheUserSetANewPasswordAndLogInAgain() throws Exception {
        // inviteUser returns the new user's uid, which the OTP screen's intent must carry.
        String uid = inviteUser("forgetful@demo.example", "9000000202");

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        ((EditText) forgot.findViewById(R.id.email)).setText("forgetful@demo.example");
        forgot.findViewById(R.id.next).performClick();
        Intent otpScreen = nextStarted();
        assertEquals(ForgotPasswordOtp.class.getName(), otpScreen.getComponent().getClassName());
        assertEquals(uid, otpScreen.getStringExtra("uid"));
        assertTrue(dialogText().contains("We've sent a 6 digit code to your registered mobile no and email ID"));

        ForgotPasswordOtp otp = Robolectric.buildActivity(ForgotPasswordOtp.class, otpScreen).setup().get();
        ((EditText) otp.findViewById(R.id.hidden_edittext)).setText("000000");
        otp.findViewById(R.id.next).performClick();
        assertTrue(dialogText().contains("Looks like the OTP you entered is incorrect"));
        ((EditText) otp.findViewById(R.id.hidden_edittext)).setText(otpScreen.getStringExtra("OTP"));
        // Text set in the hidden field is spread over the visible boxes, so the first box holds
        // the code's first digit.
        assertEquals(otpScreen.getStringExtra("OTP").substring(0, 1), ((EditText) otp.findViewById(R.id.etOtp1)).getText().toString());
        otp.findViewById(R.id.next).performClick();
        Intent passwordScreen = shadowOf(otp).getNextStartedActivity();
        assertEquals(InviteActivitySetPassword.class.getName(), passwordScreen.getComponent().getClassName());

        InviteActivitySetPassword password = Robolectric.buildActivity(InviteActivitySetPassword.class, passwordScreen).setup().get();
        ((EditText) password.findViewById(R.id.password)).setText("Renewed@2024");
        ((EditText) password.findViewById(R.id.confirmPass)).setText("Renewed@2024");
        password.findViewById(R.id.next).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Password has been changed successfully.", ShadowToast.getTextOfLatestToast());

        // A 200 from a login with the new password shows the server stored it.
        InfoCaptureApi.login("forgetful@demo.example", "Renewed@2024", InfoCaptureApi.url("https://apps.vendor.example/infocapture/user/login"));
        assertEquals("200", InfoCaptureApi.lastResponseCode);

        // an invitation activated afterwards on this phone still ends on Home
        String invitee = inviteUser("invitee@demo.example", "9000000101");
        // The set-password screen started with only an invitee's uid and email finishes on Home,
        // where the reset flow above finished on Login.
        InviteActivityMobileNo mobile = Robolectric.buildActivity(InviteActivityMobileNo.class).setup().get();
        ((EditText) mobile.findViewById(R.id.mobile_no)).setText("9000000101");
        mobile.findViewById(R.id.next).performClick();
        assertEquals(invitee, nextStarted().getStringExtra("uid"));
        InviteActivitySetPassword activation = Robolectric.buildActivity(InviteActivitySetPassword.class, new Intent(context(), InviteActivitySetPassword.class)
                .putExtra("uid", invitee).putExtra("email_id", "invitee@demo.example")).setup().get();
        ((EditText) activation.findViewById(R.id.password)).setText("Welcome@2024");
        ((EditText) activation.findViewById(R.id.confirmPass)).setText("Welcome@2024");
        activation.findViewById(R.id.next).performClick();
        assertEquals(HomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aShortOrUnknownNameGetsNoCode() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText email = forgot.findViewById(R.id.email);
        // a@b is rejected on the field itself, as an error on the EditText, not in a dialog.
        email.setText("a@b");
        forgot.findViewById(R.id.next).performClick();
        assertEquals("Please enter valid email address", String.valueOf(email.getError()));

        email.setText("nobody@demo.example");
        forgot.findViewById(R.id.next).performClick();
        waitFor("the refusal", () -> dialogText().contains("Invalid username."));
        // A refused name must not move on to the OTP screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    @Test
    public void theResetMailIsRequestedOnlyForAKnownAddress() {
        ResetPasswordEnterPassActivity reset = Robolectric.buildActivity(ResetPasswordEnterPassActivity.class).setup().get();
        EditText email = reset.findViewById(R.id.user_email);

        email.setText("not an address");
        reset.findViewById(R.id.send).performClick();
        assertTrue(dialogText().contains("Please enter valid email address"));
        ShadowDialog.getLatestDialog().dismiss();

        email.setText("nobody@demo.example");
        reset.findViewById(R.id.send).performClick();
        // An unknown address gets the same message as a malformed one, but only once the server
        // answers, hence the wait.
        waitFor("the refusal", () -> dialogText().contains("Please enter valid email address"));

        email.setText(USER);
        reset.findViewById(R.id.send).performClick();
        waitFor("the confirmation", () -> dialogText().contains("Password reset mail is send to the registered mail."));
        // After the confirmation the screen stays open and starts nothing.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
