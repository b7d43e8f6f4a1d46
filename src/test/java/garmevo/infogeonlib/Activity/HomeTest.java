/*
 * Drives HomePageActivity through its different starts. The first run after login pulls the
 * profile into preferences and builds the tabs, drawer, greeting and scheduled jobs. A later start
 * shows module completion and the learning tiles, and an offline start rebuilds the tabs and
 * drawer from stored values. Stored state can also raise the critical-modules dialog or the outbox
 * warning. The last test fires pull-to-refresh with and without Wi-Fi and reads the queued sync
 * jobs. Helpers read tab titles from the bottom bar's child views and drawer titles from the
 * adapter's DrawerItem objects, fire the refresh listener through reflection, and clear the active
 * network.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import app.modules.DrawerItem;
import app.modules.SummaryFragment;
import garmevo.infogeonlib.R;
import model.UserGroup;
import support.AppTestSupport;

/** The home dashboard, its drawer and bottom tabs, the critical-modules and outbox dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {

    @Test
    public void firstRunPullsTheProfileAndBuildsTheDashboard() throws Exception {
        logIn(USER, USER_PASSWORD);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        // The first-run work finishes after setup() returns, so this waits until is_first_time is
        // false and the progress bar is gone before any preference is read.
        waitFor("the first-run setup", () -> !prefs().getBoolean("is_first_time", true)
                && home.findViewById(R.id.layoutProgressBar).getVisibility() == View.GONE);

        assertEquals("Ravi", prefs().getString("first_name", ""));
        assertEquals("111", prefs().getString("values", ""));
        // The profile is kept as one string, so only a part of it is checked.
        assertTrue(prefs().getString("app_profile", "").contains("Negotiation"));
        assertFalse(prefs().getString("firebase_token", "").isEmpty());
        assertEquals(1, prefs().getInt("pulse_check_question", 0));
        List<String> groups = new ArrayList<>();
        // getUserGroups(-1) returns plain objects; each is cast to UserGroup to read its name.
        for (Object g : new AppDatabaseDao(context()).getUserGroups(-1)) groups.add(((UserGroup) g).getName());
        assertTrue(groups.contains("All") && groups.contains("Sales North"));

        assertEquals(List.of("Home", "Channels", "Reports", "Leads"), tabs(home));
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Index 3, the fourth tab, must be the leads page.
        assertTrue(((HomePageActivity.HomePagerAdapter) pager.getAdapter()).getItem(3) instanceof LeadsFragment);
        assertEquals(List.of("Home", "Accounts", "Drafts", "Outbox", "Codes", "Leaderboard", "Logout"), drawer(home));
        TextView greeting = home.findViewById(R.id.welcome_msg);
        assertEquals("Hi Ravi, glad you're here.", greeting.getText().toString());

        // Scheduled jobs are looked up by id: ids 0, 7 and 4 must hold the network scheduler, the
        // download service and the content download service.
        JobScheduler jobs = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(NetworkSchedulerService.class.getName(), jobs.getPendingJob(0).getService().getClassName());
        assertEquals(DownloadService.class.getName(), jobs.getPendingJob(7).getService().getClassName());
        assertEquals(DownloadContentService.class.getName(), jobs.getPendingJob(4).getService().getClassName());
    }

    @Test
    public void theNextStartShowsTheServersCompletionAndTheModulesTile() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        // This first activity only performs the first-run setup; the wait ends once the stored
        // profile mentions metrics.
        Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup();
        waitFor("the first-run setup", () -> !prefs().getBoolean("is_first_time", true) && prefs().getString("app_profile", "").contains("metrics"));

        // A second activity, built after that setup, is the later start whose summary and tiles
        // are checked.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        View summary = LearningData.fragment(home, SummaryFragment.class).getView();
        assertEquals("33%", ((TextView) summary.findViewById(R.id.module_completion)).getText().toString());
        RecyclerView tiles = home.findViewById(R.id.learning_recView);
        // The tiles arrive after setup, so this waits for an adapter with at least one item before
        // reading their titles.
        waitFor("the learning tiles", () -> tiles.getAdapter() != null && tiles.getAdapter().getItemCount() > 0);
        java.util.Set<String> titles = LearningData.tiles(tiles).keySet();
        assertTrue(titles.toString(), titles.contains("Modules"));
    }

    @Test
    public void offlineLaterRunsBuildTabsAndDrawerFromTheStoredValues() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        // The company value set here is why the tabs below lack Reports.
        setCompany("reporting", "0");
        startHome();
        // The server's first name is changed after home stored the profile. Because the next start
        // is offline, the stored name stays, as the last assertion shows.
        server.table("users").get(0).put("first_name", "Anita");
        goOffline();

        // bottom_pos 2 asks the activity to open on its third page, which getCurrentItem checks
        // below.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class).putExtra("bottom_pos", 2)).setup().get();
        // Waits until the pager has built a page; after that the tabs and drawer are in place.
        waitFor("the home tab", () -> ((ViewPager) home.findViewById(R.id.view_pager)).getChildCount() > 0);

        assertEquals(View.GONE, home.findViewById(R.id.layoutProgressBar).getVisibility());
        assertEquals(List.of("Home", "Channels", "Leads"), tabs(home));
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Three pages match the three tabs, so with Reports gone the leads page moves to index 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((HomePageActivity.HomePagerAdapter) pager.getAdapter()).getItem(2) instanceof LeadsFragment);
        assertEquals(List.of("Home", "Accounts", "Users", "Leaderboard", "Logout"), drawer(home));
        assertEquals("Asha", prefs().getString("first_name", ""));
    }

    @Test
    public void aCriticalModuleBlocksHomeUntilItsListIsOpened() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        pullContent();
        goOffline();

        // After setup, the extra pause and resume run the resume step once more before the shown
        // dialogs are searched.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().pause().resume().get();
        Dialog dialog = null;
        // The critical-modules dialog is told apart from other dialogs by its gotoCriticalMods
        // button; if several match, the last one shown wins.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.gotoCriticalMods) != null) dialog = shown;
        }
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.gotoCriticalMods).performClick();
        // Gives the main looper a second so the work posted by the click can dismiss the dialog
        // and start the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps its activity, so the base context is compared to home. No
            // critical-modules dialog of this activity may still be showing.
            assertFalse(((ContextWrapper) shown.getContext()).getBaseContext() == home && shown.findViewById(R.id.gotoCriticalMods) != null && shown.isShowing());
        }
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(CriticalModulesList.class.getName(), list.getComponent().getClassName());

        CriticalModulesList modules = Robolectric.buildActivity(CriticalModulesList.class, list).setup().get();
        ListView rows = modules.findViewById(R.id.critical_mod_list_view);
        // Exactly one critical module is listed for this user.
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("Product Basics", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        // performItemClick runs the list's item click listener for position 0, which starts the
        // module screen.
        rows.performItemClick(row, 0, 0);
        Intent module = shadowOf(modules).getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), module.getComponent().getClassName());
        // The module id travels as the mid string extra.
        assertEquals("11", module.getStringExtra("mid"));
    }

    @Test
    public void pendingOutboxItemsRaiseTheOutboxWarning() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        pullForms();
        // An offline submission leaves an item in the outbox, which the next start warns about.
        submitOffline("Acme");
        goOffline();

        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        // The warning is the latest dialog shown during setup.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        assertTrue(((TextView) warning.findViewById(android.R.id.message)).getText().toString().startsWith("You have one or more pending items in your outbox."));
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the work posted by the positive button runs and starts the outbox list.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OutBoxListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pullToRefreshQueuesEverySyncAndStopsWhenTheTaxonomyArrives() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        List<Map<String, Object>> accounts = server.table("accounts");
        // A copy of the first account with a new guid is added on the server, so a finished
        // refresh shows up as that guid being stored locally.
        Map<String, Object> added = new HashMap<>(accounts.get(0));
        added.put("guid", "acc-0002");
        accounts.add(added);
        server.set("accounts", accounts);
        JobScheduler jobs = (JobScheduler) context().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Clearing the jobs scheduled so far means every pending job checked below was queued by
        // the refresh.
        jobs.cancelAll();
        setWifi(false);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        // Two seconds of main-looper time let the start-up work settle before the first pull.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh_layout);

        // With Wi-Fi off, the refresh stops its spinner at once and shows the connection toast.
        pull(swipe);
        assertFalse(swipe.isRefreshing());
        assertEquals("Please turn on your Wi-Fi or Mobile Data for continue.", ShadowToast.getTextOfLatestToast());

        setWifi(true);
        // With Wi-Fi on, a pull queues the upload, download, content and lead jobs under ids 2, 7,
        // 4 and 5.
        pull(swipe);
        assertEquals(ConnectionPushDataToSever.class.getName(), jobs.getPendingJob(2).getService().getClassName());
        assertEquals(DownloadService.class.getName(), jobs.getPendingJob(7).getService().getClassName());
        assertEquals(DownloadContentService.class.getName(), jobs.getPendingJob(4).getService().getClassName());
        assertEquals(DownloadLeadService.class.getName(), jobs.getPendingJob(5).getService().getClassName());
        // The spinner stays on until the refresh ends, so this waits for it to stop before reading
        // the account guids.
        waitFor("the taxonomy pull to end the refresh", () -> !swipe.isRefreshing());
        assertTrue(new AppDatabaseDao(context()).getAccountGuids().contains("acc-0002"));
    }

    /** A pull gesture: the layout shows its spinner and calls its refresh listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // The spinner is turned on first, as a real pull does, so that the listener can be seen
        // turning it off.
        swipe.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener with no public
        // getter, so reflection reads the field and calls onRefresh on it.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static List<String> tabs(HomePageActivity home) {
        AHBottomNavigation bar = home.findViewById(R.id.bottom_navigation);
        List<String> titles = new ArrayList<>();
        // Each child of the bottom bar is read as a TextView, and its text is taken in child
        // order.
        for (int i = 0; i < bar.getChildCount(); i++) titles.add(((TextView) bar.getChildAt(i)).getText().toString());
        return titles;
    }

    private static List<String> drawer(HomePageActivity home) {
        ListView list = home.findViewById(R.id.left_drawer);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's DrawerItem objects, so the drawer need not be opened or
        // laid out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((DrawerItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private static void goOffline() {
        // A null active network info makes the app see no connection at all.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }
}
