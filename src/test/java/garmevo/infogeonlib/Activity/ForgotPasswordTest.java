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

import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** J5: a user who forgot the password proves it with the code the server sends and sets a new one, then logs in with it. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest extends AppTestSupport {

    @Test
    public void theCodeFromTheServerLetsTheUserSetANewPasswordAndLogInAgain() throws Exception {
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
        otp.findViewById(R.id.next).performClick();
        Intent passwordScreen = shadowOf(otp).getNextStartedActivity();
        assertEquals(InviteActivitySetPassword.class.getName(), passwordScreen.getComponent().getClassName());

        InviteActivitySetPassword password = Robolectric.buildActivity(InviteActivitySetPassword.class, passwordScreen).setup().get();
        ((EditText) password.findViewById(R.id.password)).setText("Renewed@2024");
        ((EditText) password.findViewById(R.id.confirmPass)).setText("Renewed@2024");
        password.findViewById(R.id.next).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dialogText().contains("Password has been changed successfully."));

        InfoCaptureApi.login("forgetful@demo.example", "Renewed@2024", InfoCaptureApi.url("https://apps.vendor.example/infocapture/user/login"));
        assertEquals("200", InfoCaptureApi.lastResponseCode);
    }

    @Test
    public void anInviteActivatedAfterAResetLogsTheInviteeIn() throws Exception {
        String forgetful = inviteUser("forgetful@demo.example", "9000000202");
        ForgotPasswordOtp otp = Robolectric.buildActivity(ForgotPasswordOtp.class, new Intent(context(), ForgotPasswordOtp.class)
                .putExtra("OTP", "123456").putExtra("uid", forgetful).putExtra("email", "forgetful@demo.example")).setup().get();
        ((EditText) otp.findViewById(R.id.hidden_edittext)).setText("123456");
        otp.findViewById(R.id.next).performClick();
        setPassword(Robolectric.buildActivity(InviteActivitySetPassword.class, shadowOf(otp).getNextStartedActivity()).setup().get(), "Renewed@2024");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        String invitee = inviteUser("invitee@demo.example", "9000000101");
        setPassword(Robolectric.buildActivity(InviteActivitySetPassword.class, new Intent(context(), InviteActivitySetPassword.class)
                .putExtra("uid", invitee).putExtra("email_id", "invitee@demo.example")).setup().get(), "Welcome@2024");
        assertEquals(HomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(invitee, prefs().getString("uid", ""));
    }

    private static void setPassword(InviteActivitySetPassword screen, String password) {
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        ((EditText) screen.findViewById(R.id.confirmPass)).setText(password);
        screen.findViewById(R.id.next).performClick();
    }

    @Test
    public void aShortOrUnknownNameGetsNoCode() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        EditText email = forgot.findViewById(R.id.email);
        email.setText("a@b");
        forgot.findViewById(R.id.next).performClick();
        assertEquals("Please enter valid email address", String.valueOf(email.getError()));

        email.setText("nobody@demo.example");
        forgot.findViewById(R.id.next).performClick();
        waitFor("the refusal", () -> dialogText().contains("Invalid username."));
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
        waitFor("the refusal", () -> dialogText().contains("Please enter valid email address"));

        email.setText(USER);
        reset.findViewById(R.id.send).performClick();
        waitFor("the confirmation", () -> dialogText().contains("Password reset mail is send to the registered mail."));
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
