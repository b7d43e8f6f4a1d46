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

/** J14: the server's app version is pulled, announced, and compared with the installed one. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest extends AppTestSupport {

    @Test
    public void theServerVersionIsStoredAndAnnounced() throws Exception {
        logIn(USER, USER_PASSWORD);
        prefs().edit().putBoolean("is_first_time", false).commit();
        setWifi(false);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        List<Intent> announced = new ArrayList<>();
        IntentFilter filter = new IntentFilter("garmevo.infogeon.intent.action.APP_UPDATE_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        context().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                announced.add(intent);
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        setWifi(true);
        Robolectric.buildService(DownloadService.class).create().get().onHandleWork(new Intent(context(), DownloadService.class));
        shadowOf(Looper.getMainLooper()).idle();

        String held = api.InfoCaptureApi.getApkVersion(prefs().getString("Cookie", ""), prefs().getString("token", ""), 1);
        assertEquals(new org.json.JSONObject(held).getInt("version_code"), prefs().getInt("server_app_ver", 0));
        assertEquals(1, announced.size());
        assertNull("isAmazon is \"no\": the home screen ignores the announcement", ShadowDialog.getLatestDialog());
        assertTrue(home.getResources().getString(garmevo.infogeonlib.R.string.isAmazon).equals("no"));
    }

    @Test
    public void onlyANewerServerVersionOffersTheUpdate() throws Exception {
        logIn(USER, USER_PASSWORD);
        prefs().edit().putBoolean("is_first_time", false).commit();
        setWifi(false);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        int installed = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;

        prefs().edit().putInt("server_app_ver", installed).commit();
        home.checkServerAppVersion();
        assertNull(ShadowDialog.getLatestDialog());

        prefs().edit().putInt("server_app_ver", installed + 1).commit();
        home.checkServerAppVersion();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("Update is available. Please download the latest Version."));
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("update", false));
    }
}
