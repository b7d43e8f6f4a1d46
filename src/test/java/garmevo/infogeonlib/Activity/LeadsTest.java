/*
 * Covers the leads screens fed by the lead download: the leads tab of the home page with its
 * sections, count, filter dialog and pull-to-refresh; the full and unattended lists with search;
 * and the home pager summary with its counts. Setup logs in, starts home, turns Wi-Fi on and runs
 * the download service synchronously, so every test starts with the seeded lead in the database.
 * Extra leads are added through the real add-lead screen, and what the views show is compared
 * against counts read from the database. pullLeads is also used by the detail tests.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The leads pulled from the server fill the dashboard sections, the full lists and their search. */
@RunWith(RobolectricTestRunner.class)
public class LeadsTest extends AppTestSupport {

    private AppDatabaseDao database;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        setWifi(true);
        database = new AppDatabaseDao(context());
        pullLeads();
    }

    static void pullLeads() {
        // Calls onHandleWork directly so the download runs on the test thread and ends before the
        // caller continues.
        Robolectric.setupService(DownloadLeadService.class).onHandleWork(new Intent(context(), DownloadLeadService.class));
    }

    @Test
    public void dashboardShowsThePulledLeadAndOpensIt() {
        // The bottom_pos extra selects tab 3, which hosts the leads fragment.
        HomePageActivity home = homeOnTab(3);
        LeadsFragment leads = leadsFragment(home);
        View view = leads.getView();
        assertEquals(String.valueOf(database.getLeadCount()), ((TextView) view.findViewById(R.id.leadCount)).getText().toString());
        LinearLayout total = view.findViewById(R.id.total_listview);
        View first = total.getChildAt(0);
        assertEquals("Meera Shah", ((TextView) first.findViewById(R.id.leadName)).getText().toString());
        assertEquals("Widget", ((TextView) first.findViewById(R.id.leadDetails)).getText().toString());
        assertEquals("Myself", ((TextView) first.findViewById(R.id.assignedBy)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(LeadDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The started intent's leadId must resolve back to the lead in the clicked row.
        assertEquals("Meera Shah", database.getLeadById(detail.getStringExtra("leadId")).getName());

        view.findViewById(R.id.add_button).performClick();
        assertEquals(AddNewLead.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filterByStageAndByProductNarrowsTheList() {
        // A second lead in stage Won gives the filter two stages to choose from, while both leads
        // share one product.
        addLead("Ravi Won", "Won");
        View view = leadsFragment(homeOnTab(3)).getView();
        view.findViewById(R.id.filter_button).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        List<CheckBox> stages = views(filter.findViewById(R.id.dealContents), CheckBox.class);
        List<CheckBox> products = views(filter.findViewById(R.id.productContents), CheckBox.class);
        // Stage boxes are expected in the order New, then Won.
        assertEquals("New Won", stages.get(0).getText() + " " + stages.get(1).getText());
        assertEquals(1, products.size());
        assertEquals("Widget", products.get(0).getText().toString());
        assertSectionsShowTheirRowsAndTitles(view);
        // Checking only Won and confirming must leave a count of one.
        stages.get(1).setChecked(true);
        filter.findViewById(R.id.okTv).performClick();
        assertEquals("1", ((TextView) view.findViewById(R.id.leadCount)).getText().toString());
        assertSectionsShowTheirRowsAndTitles(view);

        view.findViewById(R.id.filter_button).performClick();
        filter = ShadowDialog.getLatestDialog();
        stages = views(filter.findViewById(R.id.dealContents), CheckBox.class);
        // When the dialog reopens, the earlier Won choice must still be checked.
        assertTrue(stages.get(1).isChecked());
        stages.get(1).setChecked(false);
        stages.get(0).setChecked(true);
        // Switching to New plus the only product must leave just the seeded lead.
        views(filter.findViewById(R.id.productContents), CheckBox.class).get(0).setChecked(true);
        filter.findViewById(R.id.okTv).performClick();
        assertEquals("1", ((TextView) view.findViewById(R.id.leadCount)).getText().toString());
        assertEquals("Meera Shah", ((TextView) ((LinearLayout) view.findViewById(R.id.total_listview)).getChildAt(0).findViewById(R.id.leadName)).getText().toString());
        assertSectionsShowTheirRowsAndTitles(view);
    }

    /** A section's rows show only while the section does (a filter hides all but the total), and a shown section shows its title. */
    private static void assertSectionsShowTheirRowsAndTitles(View view) {
        // Each entry holds a section container, its row list and its title view, matched by index
        // to titles.
        int[][] sections = {{R.id.duefordayRL, R.id.due_listview, R.id.due_title}, {R.id.dueforweekRl, R.id.due_week_listview, R.id.due_week_title},
                {R.id.unattendedLeadsRL, R.id.unattended_listview, R.id.unattendedTitle}, {R.id.newLeadsRL, R.id.new_leads_listview, R.id.newLeadsTitle},
                {R.id.totalLeadsRl, R.id.total_listview, R.id.totalLeadsTitle}};
        String[] titles = {"Due today", "Due this week", "Unattended leads", "New leads", "Total leads"};
        for (int s = 0; s < sections.length; s++) {
            boolean shown = view.findViewById(sections[s][0]).isShown();
            LinearLayout rows = view.findViewById(sections[s][1]);
            // Each row's shown state must equal its section's; the message names the section and
            // the row index.
            for (int i = 0; i < rows.getChildCount(); i++) assertEquals(titles[s] + " row " + i, shown, rows.getChildAt(i).isShown());
            TextView title = view.findViewById(sections[s][2]);
            // Only a shown section is checked for its title, which must exist, be visible and read
            // exactly its name.
            if (shown) assertTrue(titles[s], title != null && title.isShown() && titles[s].equals(title.getText().toString()));
        }
    }

    @Test
    public void fullListIsSearchedAndLeadsWithActionsAreNotUnattended() {
        MoreLeadsActivity total = Robolectric.buildActivity(MoreLeadsActivity.class,
                new Intent(context(), MoreLeadsActivity.class).putExtra("filter", "totalleads")).setup().get();
        RecyclerView list = total.findViewById(R.id.home_list_view);
        assertEquals(database.getTotalLeadsCount(), list.getAdapter().getItemCount());
        ((EditText) total.findViewById(R.id.ed_account_search)).setText("MEERA");
        // The filtering is asynchronous, so waitFor polls until the adapter count settles.
        waitFor("the search", () -> list.getAdapter().getItemCount() == 1);
        ((EditText) total.findViewById(R.id.ed_account_search)).setText("nobody");
        waitFor("the empty search", () -> list.getAdapter().getItemCount() == 0);

        MoreLeadsActivity unattended = Robolectric.buildActivity(MoreLeadsActivity.class,
                new Intent(context(), MoreLeadsActivity.class).putExtra("filter", "unattendedleads")).setup().get();
        RecyclerView unattendedList = unattended.findViewById(R.id.home_list_view);
        for (int i = 0; i < unattendedList.getAdapter().getItemCount(); i++) {
            // Each row is bound by hand to a fresh holder; the test expects the seeded lead never
            // to appear in the unattended list.
            RecyclerView.ViewHolder row = unattendedList.getAdapter().createViewHolder(unattendedList, 0);
            unattendedList.getAdapter().bindViewHolder(row, i);
            assertFalse("Meera Shah".equals(((TextView) row.itemView.findViewById(R.id.leadName)).getText().toString()));
        }
    }

    @Test
    public void moreThanThreeNewLeadsShowThreeAndOpenTheFullList() {
        // Four new leads plus the seeded one fill the new-leads section beyond its limit.
        for (int i = 1; i <= 4; i++) addLead("Walk In " + i);

        HomePageActivity home = homeOnTab(3);
        View view = leadsFragment(home).getView();
        // The section shows at most three rows and puts the rest in the "more" label. Example:
        // with 5 new leads it shows 3 rows and "+2 more".
        assertEquals(3, ((LinearLayout) view.findViewById(R.id.new_leads_listview)).getChildCount());
        int newLeads = database.getNewLeadsCount();
        assertEquals("+" + (newLeads - 3) + " more", ((TextView) view.findViewById(R.id.newLeadsMoreText)).getText().toString());
        assertEquals(String.valueOf(newLeads), ((TextView) view.findViewById(R.id.newLeadsCountTv)).getText().toString());
        view.findViewById(R.id.newLeadsView).performClick();
        // The click's work is posted, so the main looper is idled before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreLeadsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("newleads", more.getStringExtra("filter"));
    }

    @Test
    public void homePagerCountsLeadsAndOpensTheirLists() {
        HomePageActivity home = homeOnTab(0);
        // app.modules.LeadsFragment is a different class from this package's LeadsFragment; it is
        // found the same way among home's fragments.
        app.modules.LeadsFragment summary = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof app.modules.LeadsFragment) summary = (app.modules.LeadsFragment) fragment;
        }
        View view = summary.getView();
        // The counts load asynchronously; the poll waits until the total equals the database's
        // count.
        waitFor("the lead counts", () -> ((TextView) view.findViewById(R.id.total_lead_count)).getText().toString()
                .equals(String.valueOf(database.getTotalLeadsCount())));

        view.findViewById(R.id.totalLeadsLL).performClick();
        assertEquals("totalleads", shadowOf(home).getNextStartedActivity().getStringExtra("filter"));
        view.findViewById(R.id.actionTodayLL).performClick();
        Intent actions = shadowOf(home).getNextStartedActivity();
        assertEquals(LeadsActionForTheDayActivity.class.getName(), actions.getComponent().getClassName());
        long start = actions.getLongExtra("startTime", 0), end = actions.getLongExtra("endTime", 0);
        // The day window spans start to end in seconds, both included: 86 399 is 24 × 3600 − 1.
        assertEquals(86399, end - start);
        assertEquals(String.valueOf(database.getActionCount(start, end)), ((TextView) view.findViewById(R.id.action_today_count)).getText().toString());
    }

    @Test
    public void refreshStopsAtOnceOfflineAndWhenTheLeadsArrive() throws Exception {
        LeadsFragment leads = leadsFragment(homeOnTab(3));
        SwipeRefreshLayout refresh = leads.getView().findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout; reflection reads
        // mListener so the test can call onRefresh as a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);

        setWifi(false);
        // setRefreshing(true) stands in for the spinner a swipe starts; offline, the listener must
        // stop it at once.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        assertFalse(refresh.isRefreshing());

        setWifi(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Online, the spinner must stay on until the download ends.
        assertTrue(refresh.isRefreshing());
        // The download runs on the test thread, and idling the looper delivers its completion,
        // which must stop the spinner and show the toast.
        pullLeads();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(refresh.isRefreshing());
        assertEquals("Leads Updated", ShadowToast.getTextOfLatestToast());
    }

    /** The user adds a lead with a name, a phone and the stage "New" on the add-lead screen. */
    static void addLead(String name) {
        addLead(name, "New");
    }

    static void addLead(String name, String stage) {
        // Builds the real add-lead screen; AddLeadTest.fillIn sets the name and stage, and Next
        // submits it.
        AddNewLead screen = Robolectric.buildActivity(AddNewLead.class, new Intent(context(), AddNewLead.class)).setup().get();
        AddLeadTest.fillIn(screen, name, stage);
        screen.findViewById(R.id.nextButton).performClick();
    }

    private static HomePageActivity homeOnTab(int tab) {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(context(), HomePageActivity.class).putExtra("bottom_pos", tab)).setup().get();
        // Idling lets fragment transactions and posted work run before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Returns the last LeadsFragment in the manager's list, or null if there is none.
     */
    private static LeadsFragment leadsFragment(HomePageActivity home) {
        LeadsFragment leads = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LeadsFragment) leads = (LeadsFragment) fragment;
        }
        return leads;
    }
}
