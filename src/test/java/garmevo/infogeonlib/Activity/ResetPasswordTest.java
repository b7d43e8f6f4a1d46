/*
 * Tests the password reset screen with a known and an unknown address. The known address must lead
 * to a confirmation dialog, a started login screen and the reset screen finishing. The empty and
 * unknown addresses must both produce the same refusal dialog.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A reset link is mailed to a known address and the user goes back to login. */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest extends AppTestSupport {

    @Test
    public void aKnownAddressGetsTheMailAndReturnsToLogin() {
        // setup() takes the activity through create, start and resume, so its views and click
        // listeners exist before the fields are filled.
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((TextView) reset.findViewById(R.id.email)).setText(ADMIN);
        reset.findViewById(R.id.reset_password).performClick();

        // For the known address, the next started activity must be the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(dialogText().contains("Password reset mail is send to the registered mail. Please check your mail."));
        assertTrue(reset.isFinishing());
    }

    @Test
    public void anInvalidOrUnknownAddressIsRefused() {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        TextView email = reset.findViewById(R.id.email);
        email.setText("");
        reset.findViewById(R.id.reset_password).performClick();
        assertTrue(dialogText().contains("Please enter valid email address"));
        // The empty-address dialog is dismissed before the second attempt, so the next dialogText
        // check can only pass on a dialog raised by the unknown address.
        ShadowDialog.getLatestDialog().dismiss();

        email.setText("nobody@demo.example");
        reset.findViewById(R.id.reset_password).performClick();
        // The unknown address is checked by polling rather than at once, because that refusal
        // comes from a server lookup and not from the local format check.
        waitFor("the refusal", () -> dialogText().contains("Please enter valid email address"));
        // With no activity started, the refused request leaves the user on the reset screen.
        assertNull(shadowOf(reset).getNextStartedActivity());
    }
}
