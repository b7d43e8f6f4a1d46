/*
 * Checks that form drafts survive leaving a form, reopen with their answers, and are removed when
 * the form is submitted or the list is cleared. Setup logs in, pulls the forms and opens the
 * database access object that every assertion reads drafts through. leaveFormWith fills the first
 * text field of the "Competitor sighting" form, runs pause, stop and destroy on it, then waits for
 * exactly one stored draft. The branching tests move through pages by hand before leaving, and
 * compare the draft's stored JSON of answers keyed by field.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import garmevo.infogeonlib.R;
import model.Draft;
import support.AppTestSupport;

/** Leaving a form keeps a draft, which reopens filled in and can be deleted. */
@RunWith(RobolectricTestRunner.class)
public class DraftsTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void pulled() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void aDraftReopensFilledInAndGoesOnSubmit() {
        leaveFormWith("Acme");
        DraftFormListActivity drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        ListView list = drafts.findViewById(R.id.draft_list_view);
        // The ListView shadow builds the row views; without it the list has no children and
        // getChildAt(0) is null.
        shadowOf(list).populateItems();
        assertEquals("Competitor sighting", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("OnDemand", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());

        shadowOf(list).performItemClick(0);
        // The intent the list fired is used to build the form, so whatever extras the draft list
        // puts on it reach the reopened form.
        Intent reopen = nextStarted();
        assertEquals(OnDemandFromActivity.class.getName(), reopen.getComponent().getClassName());
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, reopen).setup().get();
        assertEquals("Acme", views(form.findViewById(R.id.linearMain), EditText.class).get(0).getText().toString());

        // Ticking the first checkbox completes the form, and the check after submit expects no
        // drafts to remain.
        views(form.findViewById(R.id.linearMain), CheckBox.class).get(0).performClick();
        tap(form.findViewById(R.id.submit));
        assertTrue(dao.getFormDrafts("", "").isEmpty());
    }

    @Test
    public void deleteAllAsksFirstAndEmptiesTheList() {
        // With no drafts stored yet, the delete item shows a toast instead of a confirmation
        // dialog.
        DraftFormListActivity none = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        none.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        assertEquals(none.getString(R.string.nothing_to_delete), ShadowToast.getTextOfLatestToast());

        leaveFormWith("Acme");
        DraftFormListActivity drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, so after the looper runs the single draft must still be
        // stored.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dao.getFormDrafts("", "").size());

        drafts.onOptionsItemSelected(new RoboMenuItem(R.id.delete_draft));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.getFormDrafts("", "").isEmpty());
        assertEquals(View.VISIBLE, drafts.findViewById(R.id.empty_view).getVisibility());
        assertEquals(drafts.getString(R.string.draft_is_empty), ((TextView) drafts.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void aBranchingDraftKeepsTheAccountItWasOpenedForAndGoesOnSubmit() {
        // The account screen reads accounts from the local database, so they are synced first with
        // the cookie and token saved at login.
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the accounts", () -> dao.getAccounts("").size() == 1);
        AccountDetailsActivityParallaxView account = Robolectric.buildActivity(AccountDetailsActivityParallaxView.class,
                new Intent(context(), AccountDetailsActivityParallaxView.class).putExtra("guid", "acc-0001")).setup().get();
        RecyclerView toDo = account.findViewById(R.id.recyclerview);
        toDo.measure(0, 0);
        toDo.layout(0, 0, 1080, 4000);
        // Index 3 of the account's to-do rows is the "Site audit" form; the measure and layout
        // above create these rows.
        assertEquals("Site audit", ((TextView) toDo.getChildAt(3).findViewById(R.id.name)).getText().toString());
        toDo.getChildAt(3).performClick();
        ActivityController<OnDemandFromBranchActivity> form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, nextStarted()).setup();
        // Choosing item 2 of the first spinner and going forward leaves a draft whose JSON is
        // {"1":"2"}, the choice keyed by field.
        views(form.get().findViewById(R.id.linearMain), Spinner.class).get(0).setSelection(2);
        form.get().findViewById(R.id.forwardBtn).performClick();
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);
        assertEquals("{\"1\":\"2\"}", ((Draft) dao.getFormDrafts("", "").get(0)).getFullJson());

        DraftFormListActivity drafts = Robolectric.buildActivity(DraftFormListActivity.class).setup().get();
        ListView list = drafts.findViewById(R.id.draft_list_view);
        shadowOf(list).populateItems();
        assertEquals("Site audit", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The draft's description names the account it was opened for, which is why the
        // resubmission below still carries acc-0001 as cust_guid.
        assertEquals("Account -City Mart", ((TextView) list.getChildAt(0).findViewById(R.id.description)).getText().toString());

        shadowOf(list).performItemClick(0);
        OnDemandFromBranchActivity reopened = Robolectric.buildActivity(OnDemandFromBranchActivity.class, nextStarted()).setup().get();
        View page = reopened.findViewById(R.id.linearMain);
        views(page, Spinner.class).get(0).setSelection(2);
        reopened.findViewById(R.id.forwardBtn).performClick();
        List<EditText> inputs = views(page, EditText.class);
        // The last text field is the one shown after going forward from the spinner page; filling
        // it lets the next forward reach the confirmation dialog.
        inputs.get(inputs.size() - 1).setText("Renovation");
        reopened.findViewById(R.id.forwardBtn).performClick();
        // Confirming starts the upload, and the wait polls the server's submissions table until a
        // row appears.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", () -> !server.table("submissions").isEmpty());
        assertEquals("acc-0001", server.table("submissions").get(0).get("cust_guid"));
        assertTrue(dao.getFormDrafts("", "").isEmpty());
    }

    /** Types into the form and leaves it without submitting; the form keeps a draft on pause. */
    private void leaveFormWith(String answer) {
        ActivityController<OnDemandFromActivity> form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup();
        views(form.get().findViewById(R.id.linearMain), EditText.class).get(0).setText(answer);
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);
    }

    @Test
    public void anAnswerChangedAfterGoingBackIsTheOneTheDraftKeeps() {
        // Gives form 504 on the test server a new branching rule, then pulls forms again so the
        // app has it stored before the form opens.
        for (Map<String, Object> f : server.table("forms")) if ("504".equals(f.get("nid"))) f.put("_info_rules", "{\"branching\":{\"1\":{\"1\":\"2\"},\"2\":\"3\"}}");
        pullForms();
        ActivityController<OnDemandFromBranchActivity> form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openFormFromList("Site audit")).setup();
        View page = form.get().findViewById(R.id.linearMain);
        views(page, Spinner.class).get(0).setSelection(1);
        form.get().findViewById(R.id.forwardBtn).performClick();
        views(page, EditText.class).get(0).setText("Bob");
        form.get().findViewById(R.id.forwardBtn).performClick();

        // Going back, typing "Ann" and going forward again must replace "Bob", so the draft keeps
        // only the newer answer next to the spinner choice.
        form.get().findViewById(R.id.backBtn).performClick();
        views(page, EditText.class).get(0).setText("Ann");
        form.get().findViewById(R.id.forwardBtn).performClick();
        form.pause().stop().destroy();
        waitFor("the draft", () -> dao.getFormDrafts("", "").size() == 1);
        assertEquals("{\"1\":\"1\",\"2\":\"Ann\"}", ((Draft) dao.getFormDrafts("", "").get(0)).getFullJson());
    }
}
