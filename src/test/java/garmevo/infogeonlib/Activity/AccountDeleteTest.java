/*
 * Checks that deleting an account hides it locally at once and reaches the server only through the
 * push service. Setup logs in and creates a new account through AddAccountsActivity, then waits
 * until both account upload queues are empty, so the server already has a row for that guid. Each
 * test long-presses the first row of AccountsNewActivity and answers the confirm dialog. The push
 * service's onHandleWork is then called directly, with Wi-Fi on or off. serverAccount finds the
 * account's row in the server pull so its status can be compared before and after the push.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Deleting an account hides it at once and the outbox tells the server. */
@RunWith(RobolectricTestRunner.class)
public class AccountDeleteTest extends AppTestSupport {

    /**
     * Session cookie and CSRF token read from prefs after logIn; serverAccount passes both to
     * every server pull.
     */
    private String cookie, token;
    private AppDatabaseDao database;
    private String guid;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        database = new AppDatabaseDao(context());
        setWifi(true);
        AddAccountsActivity add = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.ed_account_name)).setText("Closing Down Ltd " + System.nanoTime());
        tap(add.findViewById(R.id.submit));
        // The guid the screen assigned to the new account; serverAccount matches server rows
        // against it.
        guid = add.guid;
        // Without this wait the deletion could run before the account exists on the server, and
        // serverAccount would return null, so getString would fail.
        waitFor("the new account on the server", () -> database.getAccountUploads().isEmpty() && database.getAccountAddressUploads().isEmpty());
    }

    @Test
    public void deletedAccountLeavesTheListAndTheOutboxTellsTheServer() throws Exception {
        AccountsNewActivity list = Robolectric.buildActivity(AccountsNewActivity.class).setup().get();
        longClickFirst(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.getConfirm).performClick();

        // The list starts with exactly one row, this account, so a single confirmed deletion
        // leaves the adapter empty.
        assertEquals(0, ((ListView) list.findViewById(R.id.accounts_list_view)).getAdapter().getCount());
        assertEquals(1, database.getDeletedAccounts().size());
        // Still "0" on the server, because at this point the deletion is only recorded in the
        // local deleted-accounts table.
        assertEquals("0", serverAccount().getString("status"));

        // onHandleWork is called directly instead of enqueuing the work, so its effect is in place
        // when the next asserts run.
        ConnectionPushDataToSever outbox = Robolectric.setupService(ConnectionPushDataToSever.class);
        outbox.onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        assertTrue(database.getDeletedAccounts().isEmpty());
        assertEquals("1", serverAccount().getString("status"));
    }

    @Test
    public void cancelKeepsTheAccountAndWithoutWifiTheDeletionWaits() throws Exception {
        AccountsNewActivity list = Robolectric.buildActivity(AccountsNewActivity.class).setup().get();
        longClickFirst(list);
        // Cancel must leave the row in the list and add nothing to the deleted-accounts table.
        ShadowDialog.getLatestDialog().findViewById(R.id.getCancel).performClick();
        assertEquals(1, ((ListView) list.findViewById(R.id.accounts_list_view)).getAdapter().getCount());
        assertTrue(database.getDeletedAccounts().isEmpty());

        longClickFirst(list);
        ShadowDialog.getLatestDialog().findViewById(R.id.getConfirm).performClick();
        // Wi-Fi goes off after the confirm and before the push, so the queued deletion stays in
        // the table and the server status stays "0".
        setWifi(false);
        ConnectionPushDataToSever outbox = Robolectric.setupService(ConnectionPushDataToSever.class);
        outbox.onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        assertEquals(1, database.getDeletedAccounts().size());
        assertEquals("0", serverAccount().getString("status"));
    }

    /**
     * Calls the list's long-click listener for position 0 with a row view freshly built by the
     * adapter, instead of relying on laid-out child views. The id argument is 0.
     */
    private static void longClickFirst(AccountsNewActivity list) {
        ListView accounts = list.findViewById(R.id.accounts_list_view);
        accounts.getOnItemLongClickListener().onItemLongClick(accounts, accounts.getAdapter().getView(0, null, accounts), 0, 0);
    }

    /**
     * Pulls every account with "0" as the third argument and returns the first row whose guid
     * matches, or null if there is none.
     */
    private JSONObject serverAccount() throws Exception {
        JSONArray accounts = new JSONArray(InfoCaptureApi.pullAccounts(cookie, token, "0"));
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("guid").equals(guid)) return accounts.getJSONObject(i);
        }
        return null;
    }
}
