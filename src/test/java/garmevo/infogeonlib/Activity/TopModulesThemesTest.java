/*
 * Checks the learning screens after login and a content pull: the recent modules list and its
 * search, themes and their progress filters, live training counts, and the learning pathway page.
 * Each test builds an activity, waits for its adapter to fill, binds rows through
 * LearningData.bind, clicks them, and checks the intent of the next started activity.
 * openDocuments opens documents in the same way a user does, so module progress changes before the
 * theme screens read it.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Recent modules from the app profile, themes from the user profile, live trainings and the learning pathway. */
@RunWith(RobolectricTestRunner.class)
public class TopModulesThemesTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Each test reads modules and documents that this content pull stored.
        pullContent();
    }

    @Test
    public void theRecentModulesOfTheAppProfileAreListedWithTheirRatings() {
        // The home screen is started before the recent module list is built.
        startHome();

        ModuleTopListActivity activity = Robolectric.buildActivity(ModuleTopListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The app profile lists three recent modules, and the first one, mid 13, opens in the
        // module web view.
        waitFor("the recent modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        View first = LearningData.bind(list, 0);
        assertEquals("Negotiation", ((TextView) first.findViewById(R.id.channelName)).getText().toString());
        assertEquals("4.5", ((TextView) first.findViewById(R.id.channelRatingIcon)).getText().toString());
        first.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleWebiewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("mid"));
    }

    @Test
    public void theSearchButtonOpensTheSearchBarOverTheRecentModules() {
        startHome();
        ModuleTopListActivity activity = Robolectric.buildActivity(ModuleTopListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the recent modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // performIdentifierAction returns true when the search item is handled, and the search bar
        // view then becomes visible.
        assertTrue(((Toolbar) activity.findViewById(R.id.tabanim_toolbar)).getMenu().performIdentifierAction(R.id.search_account, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_top_view).getVisibility());
        ((android.widget.EditText) activity.findViewById(R.id.ed_account_search)).setText("nego");
        waitFor("the module that matches", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aThemeSortsItsModulesByProgress() {
        // One document of module 11 and four of module 12 are opened; module 12's pass_status
        // becoming "1" marks it done.
        openDocuments("11", 1);
        openDocuments("12", 4);
        waitFor("the passed module", () -> "1".equals(LearningData.value("SELECT pass_status FROM module_data_table WHERE mid = ?", "12")));
        startHome();
        ThemesListActivity themes = Robolectric.buildActivity(ThemesListActivity.class).setup().get();
        RecyclerView themeList = themes.findViewById(R.id.recyclerview);
        waitFor("the themes", () -> themeList.getAdapter() != null && themeList.getAdapter().getItemCount() == 2);
        // Product is the second of the two themes.
        View product = LearningData.bind(themeList, 1);
        assertEquals("Product", ((TextView) product.findViewById(R.id.theme_name)).getText().toString());
        product.findViewById(R.id.parentLL).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Product", detail.getStringExtra("theme_name"));

        // The detail screen is built from the intent the click started, so it gets the same
        // theme_name.
        ModuleThemeDetailActivity activity = Robolectric.buildActivity(ModuleThemeDetailActivity.class, detail).setup().get();
        // The Product theme holds three modules: one not started, one in progress (11) and one
        // done (12).
        waitFor("the theme's counts", () -> "3".equals(LearningData.text(activity, R.id.allModules)));
        assertEquals("1", LearningData.text(activity, R.id.notDone));
        assertEquals("1", LearningData.text(activity, R.id.inProgress));
        assertEquals("1", LearningData.text(activity, R.id.done));

        // The in-progress filter leaves only module 11, and opening it goes to the document
        // showcase.
        activity.findViewById(R.id.inProgressLL).performClick();
        RecyclerView list = activity.findViewById(R.id.module_list_recyclerview);
        waitFor("the modules in progress", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = LearningData.bind(list, 0);
        assertEquals("Product Basics", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        row.performClick();
        Intent module = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("11", module.getStringExtra("mid"));

        // The done filter is followed by a search, and "features" matches the one done module.
        activity.findViewById(R.id.doneLL).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.ed_account_search)).setText("features");
        waitFor("the done module that matches", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Advanced Features", ((TextView) LearningData.bind(list, 0).findViewById(R.id.channelName)).getText().toString());
    }

    @Test
    public void liveTrainingsAreCountedByTheirStart() {
        LiveTrainingListActivity activity = Robolectric.buildActivity(LiveTrainingListActivity.class).setup().get();
        // Two trainings in total, one starting within 7 days and two within 14; the 14-day count
        // includes the 7-day one.
        waitFor("the counts", () -> "2".equals(LearningData.text(activity, R.id.totalModules)));
        assertEquals("1", LearningData.text(activity, R.id.startIn7));
        assertEquals("2", LearningData.text(activity, R.id.startIn14));

        activity.findViewById(R.id.startIn7LL).performClick();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the trainings of the week", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = LearningData.bind(list, 0);
        assertEquals("Advanced Features", ((TextView) row.findViewById(R.id.module_name)).getText().toString());
        row.findViewById(R.id.parentLL).performClick();
        Intent module = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("12", module.getStringExtra("mid"));
    }

    @Test
    public void theLearningPathwayOpensWithTheSessionCookie() throws Exception {
        LearningPathwayActivity activity = Robolectric.buildActivity(LearningPathwayActivity.class).setup().get();
        // The page is expected on the local test server's own port.
        String base = "http://127.0.0.1:" + server.port();
        WebView web = activity.findViewById(R.id.webview01);
        assertEquals(base + "/get_user_learning_pathway", shadowOf(web).getLastLoadedUrl());
        // The session cookie from preferences has to be set for the server address before the page
        // loads.
        assertTrue(CookieManager.getInstance().getCookie(base).contains(prefs().getString("Cookie", "-")));
        String pathway = page(shadowOf(web).getLastLoadedUrl());
        // page fetches the loaded address, and its result begins with the HTTP status; both
        // modules are listed as not completed.
        assertTrue(pathway, pathway.startsWith("200 ") && pathway.contains("<li>Product Basics: Not completed</li>") && pathway.contains("<li>Negotiation: Not completed</li>"));
    }

    /** Opens the module's page, taps its first documents open the way a user does, and comes back to the page. */
    private static void openDocuments(String mid, int count) {
        ActivityController<ModuleDocumentShowcaseActivity> page = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", mid)).setup();
        RecyclerView list = page.get().findViewById(R.id.recyclerview);
        // Waits until at least count documents are listed, then taps the first count of them.
        waitFor("the documents", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        for (int i = 0; i < count; i++) tap(LearningData.bind(list, i).findViewById(R.id.parentLL));
        // Pausing and resuming brings the page back to the foreground, the same as a user
        // returning from a document.
        page.pause().resume();
    }
}
