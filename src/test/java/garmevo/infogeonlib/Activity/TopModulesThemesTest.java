package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** J18: recent modules from the app profile, themes from the user profile, live trainings and the learning pathway. */
@RunWith(RobolectricTestRunner.class)
public class TopModulesThemesTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
    }

    @Test
    public void theRecentModulesOfTheAppProfileAreListedWithTheirRatings() {
        startHome();
        ContentValues rating = new ContentValues();
        rating.put("mid", "13");
        rating.put("chid", "2");
        rating.put("rating", "4.5");
        LearningData.db(context()).insert("mod_rating_table", null, rating);

        ModuleTopListActivity activity = Robolectric.buildActivity(ModuleTopListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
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
    public void aThemeSortsItsModulesByProgress() {
        startHome();
        ThemesListActivity themes = Robolectric.buildActivity(ThemesListActivity.class).setup().get();
        RecyclerView themeList = themes.findViewById(R.id.recyclerview);
        waitFor("the themes", () -> themeList.getAdapter() != null && themeList.getAdapter().getItemCount() == 2);
        View product = LearningData.bind(themeList, 1);
        assertEquals("Product", ((TextView) product.findViewById(R.id.theme_name)).getText().toString());
        product.findViewById(R.id.parentLL).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Product", detail.getStringExtra("theme_name"));

        ContentValues viewed = new ContentValues();
        viewed.put("module_doc_completed", 1);
        LearningData.db(context()).update("module_documents_table", viewed, "mdid = ?", new String[] {"101"});
        ContentValues passed = new ContentValues();
        passed.put("completed_date", "1700000600");
        passed.put("pass_status", "1");
        LearningData.db(context()).update("module_data_table", passed, "mid = ?", new String[] {"12"});
        ModuleThemeDetailActivity activity = Robolectric.buildActivity(ModuleThemeDetailActivity.class, detail).setup().get();
        waitFor("the theme's counts", () -> "3".equals(LearningData.text(activity, R.id.allModules)));
        assertEquals("1", LearningData.text(activity, R.id.notDone));
        assertEquals("1", LearningData.text(activity, R.id.inProgress));
        assertEquals("1", LearningData.text(activity, R.id.done));

        activity.findViewById(R.id.inProgressLL).performClick();
        RecyclerView list = activity.findViewById(R.id.module_list_recyclerview);
        waitFor("the modules in progress", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        View row = LearningData.bind(list, 0);
        assertEquals("Product Basics", ((TextView) row.findViewById(R.id.channelName)).getText().toString());
        row.performClick();
        Intent module = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("11", module.getStringExtra("mid"));
    }

    @Test
    public void liveTrainingsAreCountedByTheirStart() {
        long now = System.currentTimeMillis() / 1000;
        startsAt("401", now + 3 * 86400);
        startsAt("402", now + 10 * 86400);
        LiveTrainingListActivity activity = Robolectric.buildActivity(LiveTrainingListActivity.class).setup().get();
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
        String base = "http://127.0.0.1:" + server.port();
        WebView web = activity.findViewById(R.id.webview01);
        assertEquals(base + "/get_user_learning_pathway", shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(base).contains(prefs().getString("Cookie", "-")));
        String pathway = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(pathway, pathway.startsWith("200 ") && pathway.contains("<li>Product Basics: Not completed</li>") && pathway.contains("<li>Negotiation: Not completed</li>"));
    }

    /** The synced live training starts at the given time. */
    private static void startsAt(String id, long start) {
        ContentValues v = new ContentValues();
        v.put("meeting_start_date", String.valueOf(start));
        LearningData.db(context()).update("webinar_detail_table", v, "id = ?", new String[] {id});
    }
}
