/*
 * Checks browsing accounts pulled from the server. AccountsNewActivity lists and filters them, a
 * row opens AccountDetailsActivityParallaxView, and its info icon opens AccountInformationActivity
 * with the stored attributes. A second test covers the call button's permission round trip and the
 * empty done tab. The third test changes the server through post, as another device would, then
 * runs AccountSyncer and checks that the local store gains the new account and loses the deleted
 * one. pullAccounts is the shared step that fills the store and waits for acc-0001.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import app.modules.TaxonomySync;
import garmevo.infogeonlib.R;
import model.Account;
import support.AppTestSupport;

/** The accounts pulled from the server are listed, searched and opened with their details. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestSupport {

    @Test
    public void pulledAccountIsListedAndOpensItsDetails() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The information screen checked later shows city, state and country names. The taxonomy
        // pull supplies the location lists, and the wait expects exactly three Country_List
        // entries.
        new TaxonomySync().pullTaxonomy(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the locations", () -> new AppDatabaseDao(context()).getLocationNames("Country_List").size() == 3);
        pullAccounts();

        AccountsNewActivity list = Robolectric.buildActivity(AccountsNewActivity.class).setup().get();
        ListView listView = list.findViewById(R.id.accounts_list_view);
        EditText search = list.findViewById(R.id.ed_account_search);
        // "wholesale" matches no stored account, so the adapter is empty and the empty view is
        // made visible.
        search.setText("wholesale");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());
        // "cm00" is not part of the name "City Mart", so this single match shows that a word can
        // be found in another field, such as the customer id CM001.
        search.setText("city cm00");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getAdapter().getCount());
        // Builds the row straight from the adapter, so no layout pass is needed before reading the
        // name or clicking.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("City Mart", ((TextView) row.findViewById(R.id.accounName)).getText().toString());

        // performItemClick with position 0 and id 0 calls the list's item-click listener, which
        // starts the details screen.
        listView.performItemClick(row, 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(AccountDetailsActivityParallaxView.class.getName(), details.getComponent().getClassName());
        assertEquals("acc-0001", details.getStringExtra("guid"));

        AccountDetailsActivityParallaxView detail = Robolectric.buildActivity(AccountDetailsActivityParallaxView.class, details).setup().get();
        // Idling lets any work the details screen queued during setup finish before its text views
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("City Mart", ((TextView) detail.findViewById(R.id.accounName)).getText().toString());
        assertEquals("08000000000", ((TextView) detail.findViewById(R.id.mAccountName)).getText().toString());
        // The image text is "C", the first letter of "City Mart".
        assertEquals("C", ((TextView) detail.findViewById(R.id.accountImageText)).getText().toString());

        detail.findViewById(R.id.accountInfoIcon).performClick();
        Intent info = shadowOf(detail).getNextStartedActivity();
        assertEquals(AccountInformationActivity.class.getName(), info.getComponent().getClassName());
        AccountInformationActivity information = Robolectric.buildActivity(AccountInformationActivity.class, info).setup().get();
        LinearLayout fields = information.findViewById(R.id.dataLL);
        String shown = "";
        // Joins each row's description with "|", so the contains checks below match runs of
        // neighbouring fields in screen order.
        for (int i = 0; i < fields.getChildCount(); i++) {
            shown += ((TextView) fields.getChildAt(i).findViewById(R.id.description)).getText() + "|";
        }
        // contains is used so rows before, between and after these two runs don't affect the
        // result. The message shows the full joined text on failure.
        assertTrue(shown, shown.contains("CM001|City Group|08000000000|buyer@citymart.example|"));
        assertTrue(shown, shown.contains("1 Main Road|Central|Bengaluru|Karnataka|India|"));
    }

    @Test
    public void callingAnAccountAsksForThePermissionAndTheDoneTabTellsWhenEmpty() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullAccounts();
        AccountDetailsActivityParallaxView detail = Robolectric.buildActivity(AccountDetailsActivityParallaxView.class,
                new Intent(context(), AccountDetailsActivityParallaxView.class).putExtra("guid", "acc-0001")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        detail.findViewById(R.id.mAccountName).performClick();
        // With CALL_PHONE not yet granted, the first click starts a permission request instead of
        // a call.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is delivered by hand with request code 1 after the grant. The activity must
        // answer this code by starting the call intent checked below.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:08000000000", call.getDataString());

        detail.findViewById(R.id.done_button).performClick();
        // With no submitted forms, the done tab shows this empty-list text.
        assertEquals("No forms have been submitted", ((TextView) detail.findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void aLaterPullKeepsEveryAccountAndDropsTheDeletedOnes() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullAccounts();
        AppDatabaseDao database = new AppDatabaseDao(context());
        // Adds acc-0002 directly on the server, outside the app's upload queues, so only a sync
        // can bring it into the local store.
        post("add_accounts/upload", new JSONObject().put("guid", "acc-0002").put("account_name", "Metro Stores").put("customer_id", "MS001"));
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("both accounts", () -> database.getAccounts("").size() == 2);

        post("account_delete/upload", new JSONObject().put("guid", "acc-0001"));
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        // After the server-side delete of acc-0001, a new sync leaves only acc-0002 in the local
        // store.
        waitFor("the deletion", () -> database.getAccounts("").size() == 1);
        assertEquals("Metro Stores", ((Account) database.getAccounts("").get(0)).getAccountName());
    }

    /** Another device of the company sends this to the server. */
    private static void post(String path, JSONObject data) throws Exception {
        // Builds the URL from InfoCaptureApi.url plus the path and sends the session cookie and
        // token as headers. The body wraps the payload under "data". Any response other than 200
        // fails the test.
        HttpURLConnection http = (HttpURLConnection) new URL(InfoCaptureApi.url("https://apps.company.example/infocapture/") + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        http.setRequestProperty("Cookie", prefs().getString("Cookie", ""));
        http.setRequestProperty("X-CSRF-Token", prefs().getString("token", ""));
        http.getOutputStream().write(new JSONObject().put("data", data).toString().getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());
    }

    /**
     * Pulls through DownloadAccountListAsycTask, then waits until acc-0001 is in the local store.
     * Tests that need it call logIn first.
     */
    private static void pullAccounts() {
        new DownloadAccountListAsycTask().getAllAccountsData(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the accounts", () -> new AppDatabaseDao(context()).getAccounts("acc-0001").size() > 0);
    }
}
