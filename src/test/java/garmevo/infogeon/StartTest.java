/*
 * Checks where NavigationActivityLauncher and LauncherActivity send the user. Each test builds one
 * of them with an intent and reads the intents the app started from the Robolectric application
 * shadow. Helpers from AppTestSupport (logIn, pullContent, pullForms, setCompany, startHome) first
 * put the user, the stored modules and forms, and the company features in place. Where the next
 * screen comes from another thread, waitFor polls until the expected intent arrives; elsewhere the
 * next started intent is read at once.
 */
package garmevo.infogeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.InstantAlertsActivity;
import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.Activity.ModuleDocumentShowcaseActivity;
import garmevo.infogeonlib.Activity.ModuleDocumentsDetailsActivity;
import garmevo.infogeonlib.Activity.OnBoardAppInfoActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.OnDemandFromBranchActivity;
import support.AppTestSupport;

/** The launcher routes to the splash screen, which keeps a device id and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstStartGoesThroughTheSplashToOnboarding() {
        // With no extras, the launcher is expected to start LauncherActivity.
        Robolectric.buildActivity(NavigationActivityLauncher.class).setup();
        Intent splash = app().getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, splash).setup();
        // The splash stores a non-empty unique_device_id on its first run.
        assertFalse(prefs().getString("unique_device_id", "").isEmpty());
        // this device has no Play services: the library's error dialog shows and the splash goes on
        assertTrue(dialogText().contains("Google Play services"));

        // Read through waitFor, since the onboarding intent may arrive only after setup has
        // returned.
        assertEquals(OnBoardAppInfoActivity.class.getName(), nextScreen());
    }

    @Test
    public void aLoggedInUserGoesHomeOnTheRequestedTab() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The bottom_pos of 2 given to the splash must reach the home intent unchanged.
        Intent splash = new Intent(context(), LauncherActivity.class).putExtra("bottom_pos", 2);
        Robolectric.buildActivity(LauncherActivity.class, splash).setup();

        // A one-element array lets the lambda keep the intent it polled; intents for other screens
        // are taken and dropped while polling goes on.
        Intent[] home = new Intent[1];
        waitFor("the home screen", () -> (home[0] = app().getNextStartedActivity()) != null
                && home[0].getComponent().getClassName().equals(HomePageActivity.class.getName()));
        assertEquals(2, home[0].getIntExtra("bottom_pos", 0));
    }

    @Test
    public void backDuringTheSplashOpensNoNextScreen() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Back is pressed right after setup, and the 3.5-second sleep waits out the splash before
        // checking that nothing was started.
        Robolectric.buildActivity(LauncherActivity.class).setup().get().onBackPressed();
        Thread.sleep(3500);
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void aDocumentLinkOpensTheModuleWhenItIsOnTheDeviceAndHomeOtherwise() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();

        // The last path segment, 11, is a module stored by pullContent, so the link opens
        // ModuleDocumentsDetailsActivity with that module's name and description.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.vendor.example/users_documents/11"));
        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        Intent module = nextStarted();
        assertEquals(ModuleDocumentsDetailsActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("11", module.getStringExtra("mid"));
        assertEquals("Product Basics", module.getStringExtra("doc_name"));
        assertEquals("The product range in ten minutes", module.getStringExtra("doc_desc"));

        // Id 404 is not among the stored modules, so the link falls back to HomePageActivity.
        link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.vendor.example/users_documents/404"));
        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        assertEquals(HomePageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aNotificationForAModuleOpensItOrFallsBackToTheRequestedTab() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();

        // A Module notification for the stored id 12 opens ModuleDocumentShowcaseActivity, not the
        // details screen a link opens, with the module's data copied into extras.
        launch(new Intent().putExtra("nid", "12").putExtra("type", "Module"));
        Intent module = app().getNextStartedActivity();
        assertEquals(ModuleDocumentShowcaseActivity.class.getName(), module.getComponent().getClassName());
        assertEquals("12", module.getStringExtra("mid"));
        assertEquals("Advanced Features", module.getStringExtra("doc_name"));
        assertEquals("Features that win deals", module.getStringExtra("doc_desc"));

        // Document 77 is not stored, so the launcher starts the splash again and passes bottom_pos
        // 1 through.
        launch(new Intent().putExtra("nid", "77").putExtra("type", "Document").putExtra("bottom_pos", 1));
        Intent splash = app().getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("bottom_pos", -1));
    }

    @Test
    public void aNotificationForAFormOpensTheFormScreenItsRulesAsk() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();

        // Form 505 is expected to open OnDemandFromActivity with its nid, title, code 0 and
        // gps_mandatory 1, while form 504 opens OnDemandFromBranchActivity.
        launch(new Intent().putExtra("nid", "505").putExtra("type", "On Demand"));
        Intent form = app().getNextStartedActivity();
        assertEquals(OnDemandFromActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("505", form.getStringExtra("nid"));
        assertEquals("Weekly stock count", form.getStringExtra("title"));
        assertEquals(0, form.getIntExtra("code", -1));
        assertEquals(1, form.getIntExtra("gps_mandatory", -1));

        launch(new Intent().putExtra("nid", "504").putExtra("type", "On Demand"));
        assertEquals(OnDemandFromBranchActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());

        // no such form: the tab comes from the user's features ("110": home, channels, reports)
        logIn(USER, USER_PASSWORD);
        // With leads turned off and home started again, the requested tab 3 comes back as tab 2.
        setCompany("leads", "0");
        startHome();
        launch(new Intent().putExtra("nid", "99").putExtra("type", "On Demand").putExtra("bottom_pos", 3));
        assertEquals(2, app().getNextStartedActivity().getIntExtra("bottom_pos", -1));
    }

    @Test
    public void aLeadNotificationPicksTheLeadsTabAndAnAlertOpensTheAlertsOnTop() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        // With every feature on, a Lead notification without bottom_pos picks tab 3; once content
        // is off, a requested tab 1 becomes 2.
        launch(new Intent().putExtra("nid", "5").putExtra("type", "Lead"));
        assertEquals(3, app().getNextStartedActivity().getIntExtra("bottom_pos", -1));

        setCompany("content", "0");
        startHome();
        launch(new Intent().putExtra("type", "Lead").putExtra("bottom_pos", 1));
        assertEquals(2, app().getNextStartedActivity().getIntExtra("bottom_pos", -1));

        // the alerts start last, so they open on top of the splash
        launch(new Intent().putExtra("bottom_pos", 1).putExtra("currentFirebaseId", "alert-1"));
        // The currentFirebaseId extra makes the launcher start InstantAlertsActivity besides the
        // splash; the alerts' intent is read first, then the splash carrying bottom_pos 1.
        assertEquals(InstantAlertsActivity.class.getName(), app().getNextStartedActivity().getComponent().getClassName());
        Intent splash = app().getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals(1, splash.getIntExtra("bottom_pos", -1));
    }

    /**
     * Points the given intent at NavigationActivityLauncher and runs it through setup, so the
     * test's extras are the launcher's only input.
     */
    private static void launch(Intent extras) {
        Robolectric.buildActivity(NavigationActivityLauncher.class, extras.setClass(context(), NavigationActivityLauncher.class)).setup();
    }

    /**
     * The application's shadow records each activity the app starts; getNextStartedActivity takes
     * one off that record.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the class name of the first intent started before waitFor's limit runs out.
     */
    private static String nextScreen() {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = app().getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }
}
