package garmevo.infogeon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.LauncherActivity;
import garmevo.infogeonlib.Activity.OnBoardAppInfoActivity;
import support.AppTestSupport;

/** J1: the launcher routes to the splash screen, which keeps a device id and opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstStartGoesThroughTheSplashToOnboarding() {
        Robolectric.buildActivity(NavigationActivityLauncher.class).setup();
        Intent splash = app().getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), splash.getComponent().getClassName());

        Robolectric.buildActivity(LauncherActivity.class, splash).setup();
        assertFalse(prefs().getString("unique_device_id", "").isEmpty());

        assertEquals(OnBoardAppInfoActivity.class.getName(), nextScreen());
    }

    @Test
    public void aLoggedInUserGoesHomeOnTheRequestedTab() throws Exception {
        logIn(USER, USER_PASSWORD);
        Intent splash = new Intent(context(), LauncherActivity.class).putExtra("bottom_pos", 2);
        Robolectric.buildActivity(LauncherActivity.class, splash).setup();

        Intent[] home = new Intent[1];
        waitFor("the home screen", () -> (home[0] = app().getNextStartedActivity()) != null
                && home[0].getComponent().getClassName().equals(HomePageActivity.class.getName()));
        assertEquals(2, home[0].getIntExtra("bottom_pos", 0));
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String nextScreen() {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> (next[0] = app().getNextStartedActivity()) != null);
        return next[0].getComponent().getClassName();
    }
}
