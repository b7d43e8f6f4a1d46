/*
 * Checks the app-update path in two steps: the download service pulls the server's version code
 * into shared preferences and sends one broadcast, and then the home screen compares the stored
 * value with the installed version code. An update dialog appears only when the server's code is
 * larger. Each test builds the home screen offline first, so the only pull is the one pullVersion
 * starts once Wi-Fi is back, and the comparison is run afterwards by calling checkServerAppVersion
 * directly.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.modules.BaseActivity;
import support.AppTestSupport;

/** The app version the server serves is pulled, announced, and offered when it is newer than the installed one. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AppTestSupport {

    @Test
    public void aNewerServerVersionIsStoredAnnouncedAndOffered() throws Exception {
        HomePageActivity home = home();
        // The installed code is read from the package manager, so the server's value is set
        // relative to the real build; an installed code of 5, for example, makes the server serve
        // 6.
        int installed = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        server.set("version_code", installed + 1);
        List<Intent> announced = new ArrayList<>();
        // The receiver is registered before the pull so the single announcement is caught, and
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from inside the app.
        IntentFilter filter = new IntentFilter("garmevo.infogeon.intent.action.APP_UPDATE_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        pullVersion();
        // With the default of 0, this check fails unless the pull actually stored the served code.
        assertEquals(installed + 1, prefs().getInt("server_app_ver", 0));
        assertEquals(1, announced.size());

        home.checkServerAppVersion();
        // The cast to AlertDialog is needed to reach the positive button below.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Update is available. Please download the latest Version."));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the work queued by the click has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("update", false));
    }

    @Test
    public void theInstalledVersionOnTheServerOffersNothing() throws Exception {
        HomePageActivity home = home();
        int installed = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
        // An equal code must offer nothing, which shows the comparison is strictly greater-than.
        server.set("version_code", installed);
        pullVersion();
        assertEquals(installed, prefs().getInt("server_app_ver", 0));
        home.checkServerAppVersion();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The home screen of a logged-in user, built offline so that it starts no pulls of its own. */
    private static HomePageActivity home() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Wi-Fi is switched off only after startHome and before the activity is set up, so setup
        // cannot start a pull that would race the one in pullVersion.
        startHome();
        setWifi(false);
        return Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
    }

    private static void pullVersion() {
        setWifi(true);
        // onHandleWork is called on the created service itself, so the pull runs on the test
        // thread and has finished when the call returns.
        Robolectric.buildService(DownloadService.class).create().get().onHandleWork(new Intent(context(), DownloadService.class));
        // Idling delivers the broadcast and any main-thread work the pull posted before the
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
