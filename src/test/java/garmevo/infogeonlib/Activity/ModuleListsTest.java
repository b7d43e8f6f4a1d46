/*
 * These tests log in and then drive the module screens under Robolectric: the all-modules and
 * completed tabs of ModuleAllListActivity, the pending list grouped by deadline, the related
 * modules reached from a module's references card, and the pins list. Each test builds an activity
 * and waits for its RecyclerView adapter to reach an expected count. It then binds single rows
 * through LearningData to read their text and clicks them. Each click is checked by the Intent the
 * application records as started next, mostly by its class and "mid" extra. The counts and titles
 * asserted are those of the data the test server holds for each account.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.modules.CompletedModulesFragment;
import app.modules.ModulesFragment;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The module lists page through /batch_modules; the search runs on the device. */
@RunWith(RobolectricTestRunner.class)
public class ModuleListsTest extends AppTestSupport {

    @Test
    public void allModulesAreListedSearchedAndOpened() throws Exception {
        // The session is opened before the activity is built, so the list's first fetch already
        // runs as this user.
        logIn(USER, USER_PASSWORD);
        ModuleAllListActivity activity = Robolectric.buildActivity(ModuleAllListActivity.class).setup().get();
        RecyclerView list = listOf(activity, ModulesFragment.class);
        // The adapter can still be null before the first page arrives, so the condition checks for
        // null before counting; three is the whole list this user sees.
        waitFor("all modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        ((EditText) activity.findViewById(R.id.ed_account_search)).setText("nego");
        // The list is looked up again through the fragment after the text changes, and its count
        // is asserted at once with no wait, so narrowing to one row happens without a fetch.
        RecyclerView found = listOf(activity, ModulesFragment.class);
        assertEquals(1, found.getAdapter().getItemCount());
        View row = LearningData.bind(found, 0);
        assertEquals("Negotiation", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        // "To be completed" is the completion label of a module this user has not finished.
        assertEquals("To be completed", ((TextView) row.findViewById(R.id.module_completion)).getText().toString());
        row.performClick();
        // Robolectric records activities started from the application, so this returns the Intent
        // fired by the row click; mid 13 is Negotiation.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleWebiewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13", next.getStringExtra("mid"));
        // Building the module screen from that Intent makes it load a page into its WebView, and
        // the WebView shadow keeps the last URL it loaded.
        ModuleWebiewActivity module = Robolectric.buildActivity(ModuleWebiewActivity.class, next).setup().get();
        String url = shadowOf((WebView) module.findViewById(R.id.webView)).getLastLoadedUrl();
        String shown = page(url);
        // page returns the response as text starting with the status code and a space, e.g. "200
        // ", so the status and the HTML body are checked in one string.
        assertTrue(shown, shown.startsWith("200 ") && shown.contains("<h1>Negotiation</h1>") && shown.contains("Negotiation course (scorm)") && shown.contains("Not completed"));
        // Once every cookie in CookieManager is removed, the same URL answers 401, so the module
        // page is served only with the session cookie.
        CookieManager.getInstance().removeAllCookies(null);
        assertTrue(page(url).startsWith("401 "));

        ((EditText) activity.findViewById(R.id.ed_account_search)).setText("zzz");
        // For a search with no match, the fragment shows its empty view with the no_modules text
        // in place of rows.
        Fragment all = LearningData.fragment(activity, ModulesFragment.class);
        assertEquals(View.VISIBLE, all.getView().findViewById(R.id.empty_view).getVisibility());
        assertEquals(activity.getString(R.string.no_modules),
                ((TextView) all.getView().findViewById(android.R.id.empty)).getText().toString());

        ((EditText) activity.findViewById(R.id.ed_account_search)).setText("");
        // Clearing the search restores the full list; pending async tasks are drained first so no
        // page fetch is still running when the rows are counted.
        drainAsyncTasks("any page fetch");
        assertEquals(3, listOf(activity, ModulesFragment.class).getAdapter().getItemCount());
    }

    @Test
    public void eachModuleCardShowsItsDescription() throws Exception {
        logIn(USER, USER_PASSWORD);
        ModuleAllListActivity activity = Robolectric.buildActivity(ModuleAllListActivity.class).setup().get();
        RecyclerView list = listOf(activity, ModulesFragment.class);
        waitFor("all modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Position 2 of the unfiltered list is Negotiation, so the three modules arrive in a fixed
        // order; its card shows the description under the name.
        View row = LearningData.bind(list, 2);
        assertEquals("Negotiation", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        assertEquals("Closing with confidence", ((TextView) row.findViewById(R.id.channelDesc)).getText().toString());
    }

    @Test
    public void theCompletedTabListsOnlyTheUsersCompletedModules() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        // TAB_INDEX 1 opens the activity on the completed tab; the admin account is used because
        // it has completed exactly one module.
        ModuleAllListActivity activity = Robolectric.buildActivity(ModuleAllListActivity.class,
                new Intent(context(), ModuleAllListActivity.class).putExtra("TAB_INDEX", 1)).setup().get();
        RecyclerView list = listOf(activity, CompletedModulesFragment.class);
        waitFor("completed modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = LearningData.bind(list, 0);
        assertEquals("Product Basics", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        // The completion text is the percentage, " % " and the localized done string, e.g. "100 %
        // " followed by R.string.done.
        assertEquals("100 % " + activity.getString(R.string.done), ((TextView) row.findViewById(R.id.module_completion)).getText().toString());
    }

    @Test
    public void pendingModulesAreBucketedByTheirDeadline() throws Exception {
        logIn(USER, USER_PASSWORD);
        // This screen is opened only after pullContent, which the tab tests above do without.
        pullContent();
        PendingModulesActivity activity = Robolectric.buildActivity(PendingModulesActivity.class).setup().get();
        // The two buckets do not overlap: one module is due within 7 days and two within 14, which
        // adds up to the total of 3.
        waitFor("the deadline counts", () -> "3".equals(LearningData.text(activity, R.id.totalModules)));
        assertEquals("1", LearningData.text(activity, R.id.expire7));
        assertEquals("2", LearningData.text(activity, R.id.expire14));
        RecyclerView list = activity.findViewById(R.id.pending_list_view);
        assertEquals("Product Basics", ((TextView) LearningData.bind(list, 0).findViewById(R.id.channelName)).getText().toString());
        assertEquals("Negotiation", ((TextView) LearningData.bind(list, 2).findViewById(R.id.channelName)).getText().toString());

        // Tapping the 14-day bucket narrows the same list to its two modules; row 1 of them,
        // Advanced Features with mid 12, opens the document showcase rather than the web view
        // Negotiation opened.
        activity.findViewById(R.id.llExpire14).performClick();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = LearningData.bind(list, 1);
        assertEquals("Advanced Features", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        row.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("mid"));
    }

    @Test
    public void relatedModulesComeFromTheModulesReferences() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        pullContent();
        ModuleDocumentShowcaseActivity module = Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class,
                new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "11")).setup().get();
        module.findViewById(R.id.reference_mod_cardview).performClick();
        Intent related = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RelatedModulesActivity.class.getName(), related.getComponent().getClassName());
        // The related screen gets the referenced module ids as one comma-separated string, here
        // "12,13".
        assertEquals("12,13", related.getStringExtra("mids"));

        RelatedModulesActivity activity = Robolectric.buildActivity(RelatedModulesActivity.class, related).setup().get();
        RecyclerView list = activity.findViewById(R.id.reference_list_view);
        // One row comes back per id, in the order of the ids, so mid 13, Negotiation, is at
        // position 1.
        waitFor("the related modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View row = LearningData.bind(list, 1);
        assertEquals("Negotiation", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        row.performClick();
        assertEquals("13", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("mid"));
        // Back from the related list starts ModuleDocumentsDetailsActivity with mid 11, carrying
        // the original module's id back in an explicit Intent.
        activity.onBackPressed();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleDocumentsDetailsActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("11", back.getStringExtra("mid"));
    }

    @Test
    public void pinnedChannelsAndModulesAreListedTogether() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
        // Each screen is built only to press its pin button: channel 1 from its details, then
        // module 12 from its showcase.
        Robolectric.buildActivity(ChannelDetailsActivity.class, new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1"))
                .setup().get().findViewById(R.id.pin_button).performClick();
        Robolectric.buildActivity(ModuleDocumentShowcaseActivity.class, new Intent(context(), ModuleDocumentShowcaseActivity.class).putExtra("mid", "12"))
                .setup().get().findViewById(R.id.pin_button).performClick();
        MyPinsListActivity activity = Robolectric.buildActivity(MyPinsListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // One list holds both kinds of pin, the module before the channel, and a tap on the module
        // row opens its showcase with mid 12.
        waitFor("the pins", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View module = LearningData.bind(list, 0);
        assertEquals("Advanced Features", ((TextView) module.findViewById(R.id.channelName)).getText().toString());
        assertEquals("Product Training", ((TextView) LearningData.bind(list, 1).findViewById(R.id.channelName)).getText().toString());
        module.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("mid"));
    }

    /**
     * Both tabs are fragments of one activity, and both lists use the recyclerView id, so the list
     * is found through the given fragment's own view rather than the activity's.
     */
    static RecyclerView listOf(ModuleAllListActivity activity, Class<? extends Fragment> type) {
        return LearningData.fragment(activity, type).getView().findViewById(R.id.recyclerView);
    }

}
