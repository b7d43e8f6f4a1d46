/*
 * Covers choosing an account before a form that needs one. Setup logs in, pulls forms and syncs
 * accounts until exactly one is stored. It then opens AccountSelectActivity with the intent
 * openFormFromList builds for "Store visit" and waits until the list adapter holds that one
 * account. One test taps the row and checks the OnDemandFromActivity intent it starts. The other
 * types into the search box and idles the main looper after each change, so the filtered count can
 * be read.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A form that needs an account opens the account list first, and the picked account goes with the form. */
@RunWith(RobolectricTestRunner.class)
public class AccountSelectTest extends AppTestSupport {

    /**
     * Set in openForAccountForm and shared by both tests.
     */
    AccountSelectActivity pick;
    ListView accounts;

    @Before
    public void openForAccountForm() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        AppDatabaseDao dao = new AppDatabaseDao(context());
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the accounts", () -> dao.getAccounts("").size() == 1);
        pick = Robolectric.buildActivity(AccountSelectActivity.class, openFormFromList("Store visit")).setup().get();
        accounts = pick.findViewById(R.id.accounts_list_view);
        waitFor("the account list", () -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
    }

    @Test
    public void thePickedAccountGoesWithTheForm() {
        // populateItems makes the ListView create its child views, so getChildAt(0) returns a row
        // instead of null.
        shadowOf(accounts).populateItems();
        assertEquals("City Mart", ((TextView) accounts.getChildAt(0).findViewById(R.id.accounName)).getText().toString());

        shadowOf(accounts).performItemClick(0);

        // The started intent must carry the form's nid together with the picked account's guid and
        // name.
        Intent form = nextStarted();
        assertEquals(OnDemandFromActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("501", form.getStringExtra("nid"));
        assertEquals("acc-0001", form.getStringExtra("cust_guid"));
        assertEquals("City Mart", form.getStringExtra("account_name"));
    }

    @Test
    public void searchFiltersTheAccounts() {
        EditText search = pick.findViewById(R.id.ed_account_search);

        search.setText("nowhere");
        // Idling the main looper runs any work queued by the text change, so the filter result is
        // in place before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, accounts.getAdapter().getCount());
        assertEquals("No match found.", ((TextView) pick.findViewById(android.R.id.empty)).getText().toString());
        assertEquals(View.VISIBLE, pick.findViewById(R.id.empty_view).getVisibility());

        search.setText("city");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, accounts.getAdapter().getCount());

        // "nowhere" alone matches nothing and "city" alone matches one account, yet together they
        // match none. So a query only matches when every word is found, not just one of them.
        search.setText("nowhere city");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, accounts.getAdapter().getCount());
    }
}
