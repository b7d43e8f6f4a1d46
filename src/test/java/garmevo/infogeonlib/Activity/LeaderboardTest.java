/*
 * Tests the Leaderboard fragment inside the profile tabs. Online, the list loads two ranked users
 * from the local server, the header shows the user's points, and the points link opens a web page
 * with the session cookie set. Offline, a no-internet dialog appears and nothing is fetched or
 * stored. Both tests log in first and get the fragment through LearningData.fragment, which waits
 * until the fragment has a view.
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

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The Leaderboard tab ranks the group's users by this month's points from the server; the points page opens from it. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest extends AppTestSupport {

    @Test
    public void theMonthsLeadersAreRankedAndTheUsersRankShown() throws Exception {
        logIn(USER, USER_PASSWORD);
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class).setup().get();
        View board = LearningData.fragment(profile, LeaderboardFragment.class).getView();
        RecyclerView list = board.findViewById(R.id.recyclerview);
        // The fetch finishes asynchronously; each poll advances the main looper by 100 ms so
        // posted results reach the adapter, until it holds two rows.
        waitFor("the leaders", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        View first = LearningData.bind(list, 0);
        assertEquals("Ravi Kumar", ((TextView) first.findViewById(R.id.userName)).getText().toString());
        assertEquals("Points: 4", ((TextView) first.findViewById(R.id.userPoints)).getText().toString());
        assertEquals("Asha Rao", ((TextView) LearningData.bind(list, 1).findViewById(R.id.userName)).getText().toString());
        // The header's points text must match the points shown on the first row.
        assertEquals("Points: 4", LearningData.text(profile, R.id.pointsTv));
        // The test expects the numeric rank view to be gone while the rank icon is visible.
        assertEquals(View.GONE, profile.findViewById(R.id.userRankTv).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.userRankIV).getVisibility());

        profile.findViewById(R.id.pointsTv).performClick();
        // The intent is read from the application shadow because the activity is started from the
        // fragment's context, not from the profile activity's shadow.
        Intent points = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LeaderBoardPointsActivity.class.getName(), points.getComponent().getClassName());
        LeaderBoardPointsActivity page = Robolectric.buildActivity(LeaderBoardPointsActivity.class, points).setup().get();
        // The page URL and the cookie lookup are both built from the local test server's port.
        String base = "http://127.0.0.1:" + server.port();
        assertEquals(base + "/info_user/points_details/2", shadowOf((WebView) page.findViewById(R.id.webview01)).getLastLoadedUrl());
        // The WebView needs the login session, so the cookie manager's cookies for that base must
        // contain the stored Cookie preference.
        assertTrue(CookieManager.getInstance().getCookie(base).contains(prefs().getString("Cookie", "-")));
        // Fetches the same URL directly to check the server's content: a 200 status and the
        // expected points rows.
        String shown = page(base + "/info_user/points_details/2");
        assertTrue(shown, shown.startsWith("200 ") && shown.contains("<p>Ravi Kumar: 4 points</p>") && shown.contains("<td>Form submission</td><td>4</td>"));
    }

    @Test
    public void offlineTheLeaderboardIsNotFetched() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Clearing the active network makes the app see no connection.
        shadowOf((android.net.ConnectivityManager) context().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class).setup().get();
        View board = LearningData.fragment(profile, LeaderboardFragment.class).getView();
        waitFor("the no-internet notice", () -> LearningData.findDialog("No internet") != null);
        // Queues a marker task on AsyncTask's serial executor and waits up to 15 s for it, so any
        // fetch task queued before it has already run.
        java.util.concurrent.CountDownLatch fetches = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(fetches::countDown);
        fetches.await(15, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Nothing was saved or shown: the stored leaderboard JSON for the selected group is empty
        // and the list never got an adapter.
        assertEquals("", new app.database.AppDatabaseDao(context()).getLeaderboardJson(ProfileActivityTab.selectedGroupId));
        assertEquals(null, ((RecyclerView) board.findViewById(R.id.recyclerview)).getAdapter());
    }
}
