/*
 * Robolectric tests that log in, pull forms from the shared test server, and then check how the
 * app lists them: the full list with its search and pin, and the home screen's tabs for forms
 * still to do and forms already sent. Each test builds real activities and reads rows out of
 * RecyclerViews with titles, which lays the list out first so that its child views exist. find
 * walks the fragments nested inside the home screen, depth first, to reach a tab's fragment.
 * Opening a form is checked through the Intent the list starts, by its target class and extras,
 * without running the target.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The pulled forms are listed, searched and pinned, and each opens the screen its kind needs. */
@RunWith(RobolectricTestRunner.class)
public class FormListsTest extends AppTestSupport {

    @Test
    public void eachFormOpensTheScreenItsKindNeeds() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();

        // Four titles are expected, in the order the list lays them out after the pull.
        assertEquals(List.of("Store visit", "Competitor sighting", "Order capture", "Site audit"), titles(fullList()));
        // Node 505 is not among the listed titles, yet the pull stored its two occurrence due
        // dates, in this order.
        assertEquals(List.of("1700691200", "1700086400"), new AppDatabaseDao(context()).getOccurrenceDueDates("505"));

        // openFormFromList returns the Intent the list would start, so only the target class and
        // extras are checked here.
        Intent account = openFormFromList("Store visit");
        assertEquals(AccountSelectActivity.class.getName(), account.getComponent().getClassName());
        assertEquals("501", account.getStringExtra("nid"));

        Intent form = openFormFromList("Competitor sighting");
        assertEquals(OnDemandFromActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("502", form.getStringExtra("nid"));
        // Opened straight from the list with no account chosen, the form gets a cust_guid of "0".
        assertEquals("0", form.getStringExtra("cust_guid"));

        Intent sales = openFormFromList("Order capture");
        assertEquals(SalesCaptureFormActivity.class.getName(), sales.getComponent().getClassName());
        // getIntExtra falls back to 0, so these checks fail if the extras are missing, not only if
        // they carry a wrong value.
        assertEquals(1, sales.getIntExtra("code", 0));
        assertEquals(1, sales.getIntExtra("revenue", 0));

        assertEquals(OnDemandFromBranchActivity.class.getName(), openFormFromList("Site audit").getComponent().getClassName());
    }

    @Test
    public void beforeThePullTheListSaysNoFormsYet() throws Exception {
        logIn(USER, USER_PASSWORD);
        // No pull has run in this test, so the list opens with nothing to show.
        FormFullListActivity list = Robolectric.buildActivity(FormFullListActivity.class).setup().get();

        TextView empty = list.findViewById(android.R.id.empty);
        assertEquals("You are yet to receive forms.", empty.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void searchNarrowsTheListAndAPinIsKept() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        FormFullListActivity list = Robolectric.buildActivity(FormFullListActivity.class).setup().get();
        RecyclerView forms = list.findViewById(R.id.forms_list_view);

        ((EditText) list.findViewById(R.id.ed_account_search)).setText(" AUDIT ");
        // The query " AUDIT " has padding and upper case, yet it still matches "Site audit", so
        // the filter trims and ignores case. Idling the main looper lets the filter's posted work
        // finish before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("Site audit"), titles(forms));

        // After the filter only one row is left, so child 0 is Site audit. Its pin is stored under
        // node 504.
        forms.getChildAt(0).findViewById(R.id.formPinIcon).performClick();
        assertTrue(new AppDatabaseDao(context()).getMyPins("3").containsKey("504"));
    }

    @Test
    public void theFormsTabOfHomeListsWhatIsToDoAndDone() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        // The bottom_pos extra of 2 opens home on the position that holds the forms tabs.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("bottom_pos", 2)).setup().get();
        // The tabs only appear after the first run's pulls, so the test waits until the fragment
        // exists instead of reading it at once.
        waitFor("the tabs built after the first run's pulls", () -> find(home.getSupportFragmentManager().getFragments(), OnDemandFormsFragment.class) != null);

        OnDemandFormsFragment toDo = find(home.getSupportFragmentManager().getFragments(), OnDemandFormsFragment.class);
        RecyclerView forms = toDo.getView().findViewById(R.id.lvExp);
        // Without measure and layout the RecyclerView creates no children. A 1080 by 4000 area is
        // tall enough to hold every row.
        forms.measure(0, 0);
        forms.layout(0, 0, 1080, 4000);
        assertEquals(List.of("Store visit", "Competitor sighting", "Order capture", "Site audit"), titles(forms));
        FormsListFragment done = find(home.getSupportFragmentManager().getFragments(), FormsListFragment.class);
        // No form has been sent yet, so the done tab shows its empty text.
        assertEquals("No forms have been submitted.", ((TextView) done.getView().findViewById(android.R.id.empty)).getText().toString());

        // Child 1 is the second title, Competitor sighting, which is why the started form carries
        // nid 502.
        forms.getChildAt(1).performClick();
        Intent form = nextStarted();
        assertEquals(OnDemandFromActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("502", form.getStringExtra("nid"));
    }

    @Test
    public void theDoneTabListsASentFormWithItsDateAndOpensItsDetailsAndSummary() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        // One form is sent before home opens, so the done tab has something to list.
        sendCompetitorSighting();

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("bottom_pos", 2)).setup().get();
        waitFor("the tabs built after the first run's pulls", () -> find(home.getSupportFragmentManager().getFragments(), FormsListFragment.class) != null);
        RecyclerView done = find(home.getSupportFragmentManager().getFragments(), FormsListFragment.class).getView().findViewById(R.id.lvExp);
        done.measure(0, 0);
        done.layout(0, 0, 1080, 4000);
        // The two children are one header for the form and one row for its single sent instance.
        assertEquals(2, done.getChildCount());
        View header = done.getChildAt(0);
        assertEquals("Competitor sighting", ((TextView) header.findViewById(R.id.title)).getText().toString());
        TextView sent = done.getChildAt(1).findViewById(R.id.instance);
        // The row shows today's date in dd MMM yyyy form under the default locale, so this check
        // assumes the send and the check fall on the same day.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), sent.getText().toString());

        // The instance row opens the details screen with nid as a String extra. The header card
        // opens the summary with nid as an int, so each extra is read back with its own type.
        sent.performClick();
        Intent details = nextStarted();
        assertEquals(ReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("502", details.getStringExtra("nid"));
        header.findViewById(R.id.card_view).performClick();
        Intent summary = nextStarted();
        assertEquals(ReportFormOverallSummaryActivity.class.getName(), summary.getComponent().getClassName());
        assertEquals(502, summary.getIntExtra("nid", 0));
    }

    @Test
    public void aFormResponseBroadcastReloadsTheDoneTabWhenItIsShown() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent().putExtra("bottom_pos", 2)).setup().get();
        waitFor("the tabs built after the first run's pulls", () -> find(home.getSupportFragmentManager().getFragments(), FormsListFragment.class) != null);
        TabLayout tabs = home.findViewById(R.id.tabanim_tabs);
        // Selecting tab 1 makes the done tab the one shown before the broadcast arrives.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        sendCompetitorSighting();
        // This action is the one the done tab reacts to. The form was sent after the tab was
        // built, so the row only appears if the broadcast triggers a reload.
        context().sendBroadcast(new Intent("garmevo.infogeon.intent.action.DATA_PROCESS_FORM_RESPONSE"));
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView done = find(home.getSupportFragmentManager().getFragments(), FormsListFragment.class).getView().findViewById(R.id.lvExp);
        done.measure(0, 0);
        done.layout(0, 0, 1080, 4000);
        assertEquals(2, done.getChildCount());
    }

    /** Fills in and submits the Competitor sighting form, and waits until the server holds it. */
    private static void sendCompetitorSighting() throws Exception {
        // Filling the first text field and ticking the first check box is enough for this form to
        // pass its required checks and be sent.
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup().get();
        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        views(form.findViewById(R.id.linearMain), CheckBox.class).get(0).performClick();
        tap(form.findViewById(R.id.submit));
        // The wait ends once the server's submissions table has any row, which is enough because
        // each test starts with that table empty.
        waitFor("the upload", () -> !server.table("submissions").isEmpty());
    }

    private static RecyclerView fullList() {
        // Each call builds a fresh list activity, so it reflects whatever the last pull stored.
        FormFullListActivity list = Robolectric.buildActivity(FormFullListActivity.class).setup().get();
        return list.findViewById(R.id.forms_list_view);
    }

    /**
     * Only rows that fit in the 4000 pixel layout are counted, and each row's title is read from
     * its R.id.name view.
     */
    private static List<String> titles(RecyclerView forms) {
        forms.measure(0, 0);
        forms.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < forms.getChildCount(); i++) {
            titles.add(((TextView) forms.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    /**
     * Each fragment is checked before its children, and the first match in list order is returned.
     * If nothing matches at any depth, the result is null.
     */
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) return type.cast(f);
            T child = find(f.getChildFragmentManager().getFragments(), type);
            if (child != null) return child;
        }
        return null;
    }

    @Test
    public void optionsPickedOnAPageLeftByGoingBackAreNotSent() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Before the pull, component 2 of node 504 on the server is replaced with a required
        // multi-select list of four check boxes, so answer 1 on page one leads to a page of
        // checks.
        for (Map<String, Object> n : server.table("nodes")) if ("504".equals(n.get("nid"))) ((Map<String, Object>) ((Map<String, Object>) n.get("webform")).get("components")).put("2",
                Map.of("name", "Checks", "type", "select", "value", "", "required", "1", "weight", "1",
                        "extra", Map.of("multiple", "true", "aslist", "false", "items", "1|Lights\n2|Till\n3|Shelves\n4|Signs")));
        pullForms();
        OnDemandFromBranchActivity form = Robolectric.buildActivity(OnDemandFromBranchActivity.class, openFormFromList("Site audit")).setup().get();
        View page = form.findViewById(R.id.linearMain);
        // Spinner item 1 takes the first path, to the page of checks, where every box is ticked.
        views(page, Spinner.class).get(0).setSelection(1);
        form.findViewById(R.id.forwardBtn).performClick();
        for (CheckBox check : views(page, CheckBox.class)) check.performClick();
        form.findViewById(R.id.forwardBtn).performClick();
        // Moving forward from the checks raises a dialog. Its negative button is pressed so
        // nothing is sent, and the test then goes back to page one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        form.findViewById(R.id.backBtn).performClick();

        // Spinner item 2 takes the other path, to the reason page, and that answer is then
        // confirmed and sent.
        views(page, Spinner.class).get(0).setSelection(2);
        form.findViewById(R.id.forwardBtn).performClick();
        views(page, EditText.class).get(0).setText("Renovation");
        form.findViewById(R.id.forwardBtn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the upload", () -> !server.table("submissions").isEmpty());
        // The checks picked on the abandoned page must not be sent to the server or kept in the
        // local store.
        assertFalse(((Map<String, Object>) server.table("submissions").get(0).get("data")).containsKey("2"));
        assertTrue(new AppDatabaseDao(context()).getFormSubmissionData("", "2").isEmpty());
    }
}
