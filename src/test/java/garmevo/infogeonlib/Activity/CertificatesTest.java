/*
 * Follows certificates from the achievements on the profile to the certificate page and its
 * full-screen view, and from the recent achievements on home. The admin account has one passed
 * module, so its list holds one row, and clicking it passes mid 11 to the certificate page. That
 * page loads the server's certificate URL for the module into a web view and shows the module name
 * and completion date. The ordinary user has not passed that module, so the same page loads
 * nothing and shows a toast instead.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.modules.CertificatesFragment;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The achievements of the app profile open the module certificate the server generates. */
@RunWith(RobolectricTestRunner.class)
public class CertificatesTest extends AppTestSupport {

    @Test
    public void anAchievementOpensItsCertificate() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        startHome();
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class).setup().get();
        // The achievements list lives inside the CertificatesFragment hosted by the profile tabs,
        // so it is reached through that fragment's view.
        RecyclerView list = LearningData.fragment(profile, CertificatesFragment.class).getView().findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        View cell = LearningData.bind(list, 0);
        assertEquals("Product Basics", ((TextView) cell.findViewById(R.id.moduleName)).getText().toString());
        cell.performClick();
        // The row starts its activity through the application context, so the started intent is
        // read from the application's shadow rather than the profile activity's.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificateViewPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("11", open.getStringExtra("mid"));

        CertificateViewPageActivity page = Robolectric.buildActivity(CertificateViewPageActivity.class, open).setup().get();
        WebView web = page.findViewById(R.id.webView);
        String certificate = "http://127.0.0.1:" + server.port() + "/certificate/module/11/1";
        // The URL is loaded only after the server answers, so the web view is polled until it
        // shows the certificate address.
        waitFor("the certificate", () -> certificate.equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals("Product Basics", ((TextView) page.findViewById(R.id.moduleName)).getText().toString());
        // The completion time is given in milliseconds and expected in dd/MMM/yyyy form with
        // English month names, so the check does not depend on the device's locale.
        assertEquals(new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH).format(new Date(1700000600000L)), ((TextView) page.findViewById(R.id.date)).getText().toString());

        // The maximise icon opens the full-screen activity, which must load the very same
        // certificate URL.
        page.findViewById(R.id.maximiseIv).performClick();
        Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CertificateFullScreenActivity.class.getName(), full.getComponent().getClassName());
        CertificateFullScreenActivity fullScreen = Robolectric.buildActivity(CertificateFullScreenActivity.class, full).setup().get();
        assertEquals(certificate, shadowOf((WebView) fullScreen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aModuleNotYetPassedHasNoCertificate() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        // The user has no achievement row to click, so the intent is built by hand with the same
        // extras a row would send, using a completion date of "0".
        Intent open = new Intent(context(), CertificateViewPageActivity.class).putExtra("mid", "11")
                .putExtra("name", "Product Basics").putExtra("cdate", "0");
        CertificateViewPageActivity page = Robolectric.buildActivity(CertificateViewPageActivity.class, open).setup().get();
        // The failure is reported asynchronously, so the test waits for any toast and then checks
        // its wording.
        waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Network error. Certificate not generated.", ShadowToast.getTextOfLatestToast());
        // A null last URL means the web view was never asked to load anything.
        assertEquals(null, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void homesRecentAchievementsShowWhenTheModuleWasCompleted() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        // The home screen is built straight after login without startHome, and the
        // recent-achievements list must still fill on its own.
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        waitFor("the recent achievements", () -> home.findViewById(R.id.rc_recView) != null
                && ((RecyclerView) home.findViewById(R.id.rc_recView)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.rc_recView)).getAdapter().getItemCount() == 1);
        View card = LearningData.bind(home.findViewById(R.id.rc_recView), 0);
        // The card formats the same completion time as dd MMMM yyyy in the default locale, so the
        // expected text is built the same way.
        assertEquals(new SimpleDateFormat("dd MMMM yyyy").format(new Date(1700000600000L)), ((TextView) card.findViewById(R.id.given_date)).getText().toString());
    }

}
