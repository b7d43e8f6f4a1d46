/*
 * Checks that GarmevoAnalyticsActivity loads the insights page for the logged-in user into its
 * WebView, and that the cookie manager holds the stored session cookie for the server address. It
 * also checks that the page, fetched directly, answers 200 with the company heading and the user
 * and module counts.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** "My data" opens the portal page named by the user profile's insights URL, with the session cookie. */
@RunWith(RobolectricTestRunner.class)
public class InsightsTest extends AppTestSupport {

    @Test
    public void theInsightsPageOfTheProfileOpensWithTheSession() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        GarmevoAnalyticsActivity activity = Robolectric.buildActivity(GarmevoAnalyticsActivity.class).setup().get();
        // The base address is built from the local test server's port, so the expected URL and the
        // cookie lookup use the same host and port.
        String base = "http://127.0.0.1:" + server.port();
        assertEquals(base + "/garmevo_insights/101", shadowOf((WebView) activity.findViewById(R.id.webview01)).getLastLoadedUrl());
        // The check uses contains rather than equals because the cookie string for the address may
        // hold more than the session cookie.
        assertTrue(CookieManager.getInstance().getCookie(base).contains(prefs().getString("Cookie", "-")));
        String shown = page(base + "/garmevo_insights/101");
        // The page text is passed as the assertion message, so a failed check prints what the
        // server sent.
        assertTrue(shown, shown.startsWith("200 ") && shown.contains("<h1>Demo Company</h1>") && shown.contains("<td>Users</td><td>2</td>") && shown.contains("<td>Modules passed</td><td>1</td>"));
    }
}
