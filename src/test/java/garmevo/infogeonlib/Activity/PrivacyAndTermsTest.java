/*
 * Clicks the terms and privacy links on a freshly built login screen. Each click should start
 * PrivacyandTerms, whose web view loads the URL built by InfoCaptureApi.url, and the test server
 * should serve a page at that URL. With Wi-Fi off, a click only shows a toast and starts nothing.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The login screen's links show the terms and the privacy policy in a web view, when online. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAndTermsTest extends AppTestSupport {

    @Test
    public void theLinksOpenTheTermsAndThePrivacyPolicy() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.termsTv).performClick();
        assertEquals(InfoCaptureApi.url("https://apps.vendor.example/terms_and_conditions"), shownUrl(shadowOf(login).getNextStartedActivity()));
        // The fetched result is expected to begin with 200 followed by the terms page HTML.
        assertTrue(page(InfoCaptureApi.url("https://apps.vendor.example/terms_and_conditions")).startsWith("200 <html><head><title>Terms and conditions"));

        login.findViewById(R.id.privacyTv).performClick();
        assertEquals(InfoCaptureApi.url("https://apps.vendor.example/privacy_policy"), shownUrl(shadowOf(login).getNextStartedActivity()));
        assertTrue(page(InfoCaptureApi.url("https://apps.vendor.example/privacy_policy")).contains("keeps your profile"));
    }

    @Test
    public void offlineTheLinksOnlyAskForANetwork() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Wi-Fi is switched off after the screen is built, so the network check happens when the
        // link is clicked.
        setWifi(false);

        login.findViewById(R.id.termsTv).performClick();
        assertEquals("Please connect and retry", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /**
     * Checks that the intent targets PrivacyandTerms, builds that activity from it, and returns
     * the last URL its WebView was told to load, as recorded by the Robolectric shadow.
     */
    private static String shownUrl(Intent intent) {
        assertEquals(PrivacyandTerms.class.getName(), intent.getComponent().getClassName());
        PrivacyandTerms page = Robolectric.buildActivity(PrivacyandTerms.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
