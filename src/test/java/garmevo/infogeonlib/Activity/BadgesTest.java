/*
 * Covers the badge screens once the content sync has stored the two badges the server holds. These
 * are the native details screen for a module badge and for a points badge, and the web-view
 * screens that load portal pages chosen by badge id and type. They also include the full-screen
 * badge screen, which reports the badge as viewed back to the server. setUp logs in, pulls content
 * and waits until the local badge table holds exactly two rows, so every test reads the same
 * synced data.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Badges synced by the content service, their details, the portal pages and the viewed mark sent on the full screen. */
@RunWith(RobolectricTestRunner.class)
public class BadgesTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
        // The sync may finish off the test thread, so the row count is polled; the count comes
        // back as text, hence the comparison with the string "2".
        waitFor("the synced badges", () -> "2".equals(LearningData.value("SELECT count(*) FROM all_badges_detail_table")));
    }

    @Test
    public void aModuleBadgeListsTheModulesStillToComplete() {
        BadgeDetailsActivity activity = Robolectric.buildActivity(BadgeDetailsActivity.class,
                new Intent(context(), BadgeDetailsActivity.class).putExtra("badge_id", "2").putExtra("title", "Product Pro")).setup().get();
        assertEquals("Pass both product modules", LearningData.text(activity, R.id.badge_description));
        assertEquals("Complete all the courses listed below to acquire this badge.", LearningData.text(activity, R.id.pre_qualificationText));
        RecyclerView modules = activity.findViewById(R.id.module_list_recyclerview);
        // The module list is filled after setup returns, so the adapter is polled until it holds
        // both modules.
        waitFor("the badge's modules", () -> modules.getAdapter() != null && modules.getAdapter().getItemCount() == 2);

        BadgeDetailsActivity points = Robolectric.buildActivity(BadgeDetailsActivity.class,
                new Intent(context(), BadgeDetailsActivity.class).putExtra("badge_id", "1").putExtra("title", "Rising Star")).setup().get();
        assertEquals("Get badge at: ", LearningData.text(points, R.id.getByText));
        // For a points badge, the view whose id speaks of a date holds the points threshold
        // instead.
        assertEquals("10 Points", LearningData.text(points, R.id.valid_date_text));
    }

    @Test
    public void theBadgePagesOfThePortalOpenWithTheSession() throws Exception {
        String base = "http://127.0.0.1:" + server.port();
        BadgeDetailsWebviewActivity points = Robolectric.buildActivity(BadgeDetailsWebviewActivity.class,
                new Intent(context(), BadgeDetailsWebviewActivity.class).putExtra("badge_id", "1").putExtra("based_on_type", "Points")).setup().get();
        assertEquals(base + "/users_point_badges/1", shadowOf((WebView) points.findViewById(R.id.webview01)).getLastLoadedUrl());
        // page fetches the same URL the web view loaded; its result starts with the status code,
        // so "200 " confirms the page answered, and the body shows progress of 4 of the 10 points
        // needed.
        String page = page(base + "/users_point_badges/1");
        assertTrue(page, page.startsWith("200 ") && page.contains("<h1>Rising Star</h1>") && page.contains("Not earned yet") && page.contains("Your points: 4 of 10"));
        BadgeDetailsWebviewActivity modules = Robolectric.buildActivity(BadgeDetailsWebviewActivity.class,
                new Intent(context(), BadgeDetailsWebviewActivity.class).putExtra("badge_id", "2").putExtra("based_on_type", "Modules")).setup().get();
        assertEquals(base + "/users_badges/2", shadowOf((WebView) modules.findViewById(R.id.webview01)).getLastLoadedUrl());
        page = page(base + "/users_badges/2");
        assertTrue(page, page.contains("<h1>Product Pro</h1>") && page.contains("Product Basics: Not completed") && page.contains("Advanced Features: Not completed"));
        BadgeFullScreenWebviewActivity documents = Robolectric.buildActivity(BadgeFullScreenWebviewActivity.class,
                new Intent(context(), BadgeFullScreenWebviewActivity.class).putExtra("mid", "11")).setup().get();
        assertEquals(base + "/users_documents/11", shadowOf((WebView) documents.findViewById(R.id.webview01)).getLastLoadedUrl());
    }

    @Test
    public void aBadgeSeenFullScreenIsMarkedViewedOnTheServer() {
        // The entity type "welcome" selects the fixed welcome wording checked below; the image is
        // left empty and the entity id is 0.
        Intent intent = new Intent(context(), BadgeFullScreenActivity.class).putExtra("Badge_Title", "Welcome")
                .putExtra("Badge_CreatedOn", "1700000050").putExtra("Badge_Image", "").putExtra("Badge_entityId", "0")
                .putExtra("Badge_entityType", "welcome").putExtra("Badge_entity_name", "Welcome");
        BadgeFullScreenActivity activity = Robolectric.buildActivity(BadgeFullScreenActivity.class, intent).setup().get();
        assertEquals("Welcome", LearningData.text(activity, R.id.badgeTitleTV));
        assertEquals("Welcome to the world of learning and engagement. Good luck for the journey ahead.", LearningData.text(activity, R.id.badge_text));
        // The viewed mark reaches the server asynchronously, so the badges table is polled for the
        // row of user 2 with viewed set; String.valueOf lets the check match whether the stored
        // values are numbers or strings.
        waitFor("the viewed mark", () -> {
            for (Map<String, Object> b : server.table("badges")) {
                if ("2".equals(String.valueOf(b.get("_uid"))) && "1".equals(String.valueOf(b.get("viewed")))) return true;
            }
            return false;
        });
    }
}
