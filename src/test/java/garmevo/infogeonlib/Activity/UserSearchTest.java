/*
 * Runs the admin's user search and user details screens against the test server: listing,
 * searching, blocking, unblocking, cancelling an invite, and a details load that fails.
 * UserSearchActivity keeps its search state in static fields that last from one test to the next,
 * so freshProcess resets them before each test. row lays out the RecyclerView at a fixed width and
 * finds a child by its userName text. confirm presses the positive button of the latest dialog and
 * runs the main looper so the resulting request starts.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** An admin searches users, opens one, blocks and unblocks them. */
@RunWith(RobolectricTestRunner.class)
public class UserSearchTest extends AppTestSupport {

    @Before
    public void freshProcess() {
        // Resets the static search state so that one test's search text or flags cannot change how
        // the next test's list loads.
        UserSearchActivity.returnFlag = 0;
        UserSearchActivity.pendingSearchFlag = 0;
        UserSearchActivity.searchText = "";
    }

    @Test
    public void adminBlocksAndUnblocksAUserFromTheSearchList() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        ActivityController<UserSearchActivity> search = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(context(), UserSearchActivity.class)).setup();
        RecyclerView list = search.get().findViewById(R.id.user_list_view);
        waitFor("the user list", () -> list.getAdapter() != null && row(list, "Ravi Kumar") != null);
        View ravi = row(list, "Ravi Kumar");
        assertEquals("Active", text(ravi, R.id.userStatus));
        // Groups are shown joined with commas after a label on the row, and one per line on the
        // details screen.
        assertEquals("Group : All, Sales North", text(ravi, R.id.userGroup));
        assertEquals("Role : User", text(ravi, R.id.userRole));

        ravi.performClick();
        Intent open = nextStarted();
        assertEquals(UserDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("uid"));
        // The list is paused while the details are open and resumed after back, which is what
        // reloads it and shows the new status.
        search.pause();
        ActivityController<UserDetailsActivity> details = Robolectric.buildActivity(UserDetailsActivity.class, open).setup();
        UserDetailsActivity d = details.get();
        // Details load in the background; the button reads "Block User" only once an active user's
        // data has arrived.
        waitFor("the user's details", () -> "Block User".contentEquals(d.blockUnblockButton.getText()));
        assertEquals("Email : user@demo.example", d.emailText.getText().toString());
        assertEquals("Name : Asha Rao", d.inviterNameText.getText().toString());
        // The expected date is formatted with the same pattern and an English locale, so the check
        // does not depend on the machine's default locale.
        assertEquals("Invited On : " + new java.text.SimpleDateFormat("dd/MMM/yyyy", java.util.Locale.ENGLISH).format(new java.util.Date(1700000000000L)),
                d.invitedOnText.getText().toString());
        assertEquals("All\nSales North", d.groupText.getText().toString());

        d.blockUnblockButton.performClick();
        confirm();
        waitFor("the block", () -> "Unblock User".contentEquals(d.blockUnblockButton.getText()));
        d.onBackPressed();
        search.resume();
        waitFor("the refreshed list", () -> row(list, "Ravi Kumar") != null && "Blocked".equals(text(row(list, "Ravi Kumar"), R.id.userStatus)));

        row(list, "Ravi Kumar").performClick();
        UserDetailsActivity again = Robolectric.buildActivity(UserDetailsActivity.class, nextStarted()).setup().get();
        waitFor("the blocked user's details", () -> "Unblock User".contentEquals(again.blockUnblockButton.getText()));
        again.blockUnblockButton.performClick();
        confirm();
        waitFor("the unblock", () -> "Block User".contentEquals(again.blockUnblockButton.getText()));
        // An unblocked user's status field is back to "0".
        assertEquals("0", again.status);
    }

    @Test
    public void searchNarrowsTheListAndShowsWhenNothingMatches() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        UserSearchActivity a = Robolectric.buildActivity(UserSearchActivity.class,
                new Intent(context(), UserSearchActivity.class)).setup().get();
        RecyclerView list = a.findViewById(R.id.user_list_view);
        waitFor("the user list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);

        a.searchField.setText("asha");
        // The done editor action is what starts a search; setting the text alone does not.
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("the search result", () -> list.getAdapter().getItemCount() == 1 && row(list, "Asha Rao") != null);
        assertEquals(View.GONE, a.noResultsView.getVisibility());

        a.searchField.setText("nobody");
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("no results", () -> a.noResultsView.getVisibility() == View.VISIBLE);
        // With no match the list is empty and the no-results view is shown.
        assertEquals(0, list.getAdapter().getItemCount());

        // With no active network a search shows a dialog asking for a connection instead of
        // calling the server.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        a.searchField.setText("asha");
        a.searchField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(dialogText().contains("Please turn on your Wi-Fi or Mobile Data for continue."));
    }

    @Test
    public void ownProfileHasNoBlockButtonAndAnUnacceptedInviteCanBeCancelled() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        // uid "1" is the logged-in admin, whose own details hide the block controls.
        UserDetailsActivity own = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(context(), UserDetailsActivity.class).putExtra("uid", "1")).setup().get();
        CollapsingToolbarLayout title = own.findViewById(R.id.collapsing_toolbar);
        waitFor("own details", () -> "Asha Rao".contentEquals(title.getTitle()));
        assertEquals(View.GONE, own.blockLayout.getVisibility());

        // inviteUser returns the uid of the new, unaccepted user.
        String uid = inviteUser("invitee.j52@demo.example", "9000005201");
        UserDetailsActivity invited = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(context(), UserDetailsActivity.class).putExtra("uid", uid)).setup().get();
        waitFor("the invitee", () -> invited.notAcceptedLayout.getVisibility() == View.VISIBLE);
        // With no image, the screen shows initials text, and an unaccepted user has no block
        // button.
        assertEquals("N U", invited.noImageText.getText().toString());
        assertEquals(View.GONE, invited.blockUnblockButton.getVisibility());
        invited.notAcceptedText.performClick();
        confirm();
        // Confirming the cancellation finishes the details activity.
        waitFor("the cancelled invite", invited::isFinishing);
    }

    @Test
    public void blockOnAUserWhoseDetailsFailedToLoadDoesNotCrash() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        // No user 999 exists on the server, so the load fails and only the progress bar is hidden.
        UserDetailsActivity gone = Robolectric.buildActivity(UserDetailsActivity.class,
                new Intent(context(), UserDetailsActivity.class).putExtra("uid", "999")).setup().get();
        waitFor("the failed load", () -> gone.progressBarLayout.getVisibility() == View.GONE);
        // Pressing block with no loaded details must neither crash nor finish the activity.
        gone.blockUnblockButton.performClick();
        assertFalse(gone.isFinishing());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView list, String name) {
        // Exact width with unspecified height lets the list lay out every item as a child, not
        // only those that fit on a screen; null means no row has that name.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.userName))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
