/*
 * Tests the admin side of inviting: log in, open the user search, and tap the invite button, which
 * starts InviteUserActivity with the attribute map. The invite screen then steps through details,
 * groups, review and done. These steps are driven through the static nextButton, whose label moves
 * from Next to Submit to Done. After each tap, next() idles the main looper and runs pending
 * fragment transactions so the new step's views exist before anything is asserted. Static fields
 * on both activities carry state between tests, so they are reset first. The tests cover a full
 * invite that then shows up in search, field validation, duplicate e-mail or mobile, and a manager
 * whose invite waits for approval.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** An admin invites a new user through details, groups and review. */
@RunWith(RobolectricTestRunner.class)
public class InviteUserTest extends AppTestSupport {

    /**
     * Statics outlive the activities that set them, so without this reset a search text, return
     * flag or chosen role left over from an earlier test would change this one.
     */
    @Before
    public void freshProcess() {
        UserSearchActivity.returnFlag = 0;
        UserSearchActivity.pendingSearchFlag = 0;
        UserSearchActivity.searchText = "";
        InviteUserDetailsFragment.selectedRolePosition = -1;
    }

    @Test
    public void adminInvitesAUserWhoThenShowsInTheSearch() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(context(), UserSearchActivity.class)).setup().get();
        RecyclerView list = search.findViewById(R.id.user_list_view);
        // The adapter is set only once the user list has loaded, which happens after setup
        // returns.
        waitFor("the user list", () -> list.getAdapter() != null);

        search.inviteFab.performClick();
        Intent open = nextStarted();
        assertEquals(InviteUserActivity.class.getName(), open.getComponent().getClassName());
        // allAttributes maps each attribute name to a map of id to label; under Region, id "1" is
        // North.
        assertEquals("North", ((HashMap) ((HashMap) open.getSerializableExtra("allAttributes")).get("Region")).get("1"));
        InviteUserActivity invite = start(open);

        fill(invite, "Meera", "Nair", "meera.j53@demo.example", "9000005301");
        // The Region spinner is the first child of the second row inside allAttributesLL; choosing
        // North is what later puts "Region : North" into the review.
        select((Spinner) ((LinearLayout) ((LinearLayout) invite.findViewById(R.id.allAttributesLL)).getChildAt(1)).getChildAt(0), "North");
        select(invite.findViewById(R.id.spinnerRole), "User");
        next(invite);

        ListView groups = invite.findViewById(R.id.listView);
        // The group must be checked by its position, which is looked up by label so the test does
        // not depend on list order.
        groups.setItemChecked(position(groups, "Sales North"), true);
        next(invite);
        String review = ((TextView) invite.findViewById(R.id.personalDetails)).getText().toString();
        // The review prints the mobile number with a 91 prefix, and the role and attributes after
        // the personal fields.
        assertTrue(review, review.contains("First Name : Meera\nLast Name : Nair\nEmail Id : meera.j53@demo.example\n"
                + "Mobile No. : 91 9000005301\nRole : User\nRegion : North\n"));
        assertTrue(review, review.contains("Groups\n1. Sales North"));
        // On the review step the same button reads Submit.
        assertEquals("Submit", InviteUserActivity.nextButton.getText().toString());

        next(invite);
        // Submit waits for the server, so the Done label is polled for rather than read at once.
        waitFor("the done step", () -> "Done".contentEquals(InviteUserActivity.nextButton.getText()));
        // With the admin role (4) the invite-sent panel shows; the manager test expects the
        // approval panel instead.
        assertEquals(View.VISIBLE, invite.findViewById(R.id.inviteSentLLInviter).getVisibility());
        next(invite);
        assertEquals(UserSearchActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Done returns to the search screen and finishes the invite activity.
        assertTrue(invite.isFinishing());

        search.searchField.setText("meera.j53");
        // The search runs on the IME Done action, not while typing.
        search.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the invited user", () -> list.getAdapter().getItemCount() == 1);
        // The RecyclerView has no layout pass here, so it has no row views until it is measured
        // and laid out by hand: 1080 px wide, with unbounded height so every row fits.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getChildAt(0);
        assertEquals("Meera Nair", ((TextView) row.findViewById(R.id.userName)).getText().toString());
        // A freshly invited user is listed as Not Accepted.
        assertEquals("Not Accepted", ((TextView) row.findViewById(R.id.userStatus)).getText().toString());
        assertEquals("Group : Sales North", ((TextView) row.findViewById(R.id.userGroup)).getText().toString());
        assertEquals("Role : User", ((TextView) row.findViewById(R.id.userRole)).getText().toString());
    }

    @Test
    public void detailsAreCheckedBeforeTheGroupStep() throws Exception {
        InviteUserActivity invite = openInvite();
        next(invite);
        // Each tap stops at the first failing field, so the fields are filled one more at a time
        // to reach each error in turn.
        assertEquals("Enter the first name", ((EditText) invite.findViewById(R.id.firstName)).getError().toString());

        fill(invite, "Meera", "Nair", "", "9000005302");
        next(invite);
        assertEquals("Enter the e-mail address", ((EditText) invite.findViewById(R.id.emailId)).getError().toString());

        fill(invite, "Meera", "Nair", "meera@", "9000005302");
        next(invite);
        assertEquals("Enter a valid e-mail address", ((EditText) invite.findViewById(R.id.emailId)).getError().toString());

        fill(invite, "Meera", "Nair", "meera.j53b@demo.example", "");
        next(invite);
        assertEquals("Enter a valid contact number", ((EditText) invite.findViewById(R.id.mobileNo)).getError().toString());
        // Because validation failed, the group step's list was never shown.
        assertEquals(null, invite.findViewById(R.id.listView));
    }

    @Test
    public void aTakenEmailOrMobileSendsTheAdminBackToTheDetails() throws Exception {
        InviteUserActivity invite = openInvite();
        fill(invite, "Ravi", "Again", "user@demo.example", "9000005303");
        next(invite);
        next(invite);
        next(invite);
        waitFor("the duplicate email dialog", () -> dialogText().contains("Email is already registered."));
        ok();
        // Confirming the dialog goes back to the details step with the entered values kept, so the
        // admin can correct them.
        assertEquals("Next", InviteUserActivity.nextButton.getText().toString());
        assertEquals("user@demo.example", ((EditText) invite.findViewById(R.id.emailId)).getText().toString());

        // 9000000002 is an existing user's number, so this time the mobile number is the
        // duplicate.
        fill(invite, "Ravi", "Again", "ravi.j53@demo.example", "9000000002");
        next(invite);
        next(invite);
        next(invite);
        waitFor("the duplicate mobile dialog", () -> dialogText().contains("Mobile number is already registered."));
        ok();
        assertEquals("9000000002", ((EditText) invite.findViewById(R.id.mobileNo)).getText().toString());
    }

    @Test
    public void aManagerMayInviteOnlyUsersAndTheInviteAwaitsApproval() throws Exception {
        // Role 8 limits the role spinner to a single entry, User.
        InviteUserActivity invite = openInvite("8");
        Spinner roles = invite.findViewById(R.id.spinnerRole);
        assertEquals(1, roles.getCount());
        assertEquals("User", roles.getItemAtPosition(0).toString());
        fill(invite, "Kiran", "Das", "kiran.j53@demo.example", "9000005304");
        next(invite);
        next(invite);
        next(invite);
        waitFor("the done step", () -> "Done".contentEquals(InviteUserActivity.nextButton.getText()));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.inviteLLAdmin).getVisibility());
        assertEquals(View.GONE, invite.findViewById(R.id.inviteSentLLInviter).getVisibility());
    }

    private static InviteUserActivity openInvite() throws Exception {
        // Defaults to role 4.
        return openInvite("4");
    }

    /** The admin's account holds this role on the server (4 company admin, 8 manager) when they log in and open the invite screen. */
    private static InviteUserActivity openInvite(String role) throws Exception {
        server.table("users").get(0).put("role", role);
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(context(), UserSearchActivity.class)).setup().get();
        search.inviteFab.performClick();
        // The invite screen is started from the Intent the invite button actually sent, so it gets
        // the same extras as in the app.
        return start(nextStarted());
    }

    private static InviteUserActivity start(Intent intent) {
        InviteUserActivity invite = Robolectric.buildActivity(InviteUserActivity.class, intent).setup().get();
        // Runs the queued fragment transaction so the details fields exist before fill() looks
        // them up.
        invite.getFragmentManager().executePendingTransactions();
        return invite;
    }

    private static void fill(InviteUserActivity invite, String first, String last, String email, String mobile) {
        ((EditText) invite.findViewById(R.id.firstName)).setText(first);
        ((EditText) invite.findViewById(R.id.lastName)).setText(last);
        ((EditText) invite.findViewById(R.id.emailId)).setText(email);
        ((EditText) invite.findViewById(R.id.mobileNo)).setText(mobile);
    }

    private static void next(InviteUserActivity invite) {
        // nextButton is static, so the click goes to whichever invite screen last set it.
        InviteUserActivity.nextButton.performClick();
        // Idling first lets posted work run; the fragment transactions are then committed so the
        // next step's views can be found.
        shadowOf(Looper.getMainLooper()).idle();
        invite.getFragmentManager().executePendingTransactions();
    }

    /**
     * Clicks the positive button of the most recent dialog, then idles so its handler's effects
     * are visible.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects every matching position, so the last match wins; with no match the selection is left
     * as it was.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (item.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
        }
    }

    /**
     * Returns the first matching position, or -1 if the label is absent.
     */
    private static int position(ListView list, String item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(list.getItemAtPosition(i).toString())) return i;
        }
        return -1;
    }
}
