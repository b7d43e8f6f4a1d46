/*
 * Drives AddAccountsActivity. Setup logs in, pulls the taxonomy until at least one country exists,
 * and turns Wi-Fi on. The online test fills the form, picks country, state and city and a map
 * suggestion, and submits. It waits until both the account and address upload queues are empty,
 * then compares the local row with the server's. Other tests check three invalid inputs that must
 * keep the screen open without adding rows, an offline save that waits in both queues until the
 * push service runs, and that destroying the screen removes its location listener.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import app.modules.TaxonomySync;
import garmevo.infogeonlib.R;
import model.Account;
import support.AppTestSupport;

/** A new account with its address and a place picked on the map is saved and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddAccountsTest extends AppTestSupport {

    /**
     * Session values used by the syncers and by serverAccount.
     */
    private String cookie, token;
    private AppDatabaseDao database;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        database = new AppDatabaseDao(context());
        new TaxonomySync().pullTaxonomy(context(), cookie, token);
        // The location spinners below can only find "India" and the others once the taxonomy rows
        // are stored.
        waitFor("the locations", () -> database.getLocations("0", "Country_List").size() > 0);
        setWifi(true);
    }

    @Test
    public void accountWithAddressAndPlaceReachesTheServer() throws Exception {
        // The network location provider is enabled before the screen is built, so the screen
        // starts with a location provider available.
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        AddAccountsActivity screen = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        fillIn(screen, "Green Grocers", "GG01", "orders@green.example");
        ((EditText) screen.findViewById(R.id.ed_address_one)).setText("12 MG Road");
        // Chosen top-down. Each select idles the main looper afterwards, so any work set off by
        // one choice has run before the next spinner is searched.
        select(screen.findViewById(R.id.ed_country), "India");
        select(screen.findViewById(R.id.ed_state), "Karnataka");
        select(screen.findViewById(R.id.ed_city), "Bengaluru");

        AutoCompleteTextView search = screen.findViewById(R.id.ed_map_search);
        search.setText("MG");
        waitFor("the place suggestions", () -> search.getAdapter() != null && search.getAdapter().getCount() > 0);
        // The suggestion click listener needs a parent AdapterView. A ListView over the same
        // adapter stands in for the dropdown, and position 0 selects the first suggestion.
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(search.getAdapter());
        search.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        // A marker set on the screen shows that the chosen place was handled before submit.
        waitFor("the marker", () -> screen.marker != null);

        tap(screen.findViewById(R.id.submit));
        assertTrue(screen.isFinishing());
        waitFor("the address upload", () -> database.getAccountUploads().isEmpty() && database.getAccountAddressUploads().isEmpty());

        Account saved = (Account) database.getAccounts(screen.guid).get(0);
        // The local account keeps status "0" after the upload.
        assertEquals("0", saved.getStatus());
        JSONObject onServer = serverAccount(screen.guid);
        assertEquals("Green Grocers", onServer.getString("account_name"));
        assertEquals("12 MG Road", onServer.getString("street"));
        // lat_lng is stored as "lat,lng" from the chosen suggestion.
        assertEquals("12.9756,77.6066", onServer.getString("lat_lng"));
        // The city is sent as its id, "3", not as the name Bengaluru.
        assertEquals("3", onServer.getString("city"));
        // The address id aid the server assigned is copied into the local row's Adid, which shows
        // the reply was written back.
        assertEquals(onServer.getString("aid"), saved.getAdid());
    }

    @Test
    public void emptyNameDuplicateAccountAndBadEmailAreRefused() {
        new AccountSyncer().syncAccounts(context(), cookie, token);
        waitFor("the accounts", () -> database.getAccounts("").size() > 0);
        // Count taken before the attempts; none of the three refusals may change it.
        int accounts = database.getAccounts("").size();
        AddAccountsActivity screen = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();

        fillIn(screen, "", "", "");
        assertRefused(screen);
        // Name "City Mart" and id "CM001" match the synced account, so this is a duplicate.
        fillIn(screen, "City Mart", "CM001", "");
        assertRefused(screen);
        // An email with no "@" part, given with an otherwise new name.
        fillIn(screen, "Corner Shop", "", "not-an-email");
        assertRefused(screen);
        assertEquals(accounts, database.getAccounts("").size());
    }

    @Test
    public void offlineAccountIsQueuedAndTheOutboxSendsIt() throws Exception {
        setWifi(false);
        AddAccountsActivity screen = Robolectric.buildActivity(AddAccountsActivity.class).setup().get();
        fillIn(screen, "Night Owl Stores", "", "");
        tap(screen.findViewById(R.id.submit));
        assertTrue(screen.isFinishing());
        // Offline, the account and its address each get one queued row.
        assertEquals(1, database.getAccountUploads().size());
        assertEquals(1, database.getAccountAddressUploads().size());
        // null from serverAccount means the server has no row for this guid yet.
        assertEquals(null, serverAccount(screen.guid));

        setWifi(true);
        ConnectionPushDataToSever outbox = Robolectric.setupService(ConnectionPushDataToSever.class);
        // onHandleWork is called directly, so the queues are drained before the asserts run.
        outbox.onHandleWork(new android.content.Intent(context(), ConnectionPushDataToSever.class));
        assertTrue(database.getAccountUploads().isEmpty());
        assertTrue(database.getAccountAddressUploads().isEmpty());
        assertEquals("Night Owl Stores", serverAccount(screen.guid).getString("account_name"));
    }

    @Test
    public void closingTheScreenEndsItsLocationUpdates() {
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<AddAccountsActivity> screen = Robolectric.buildActivity(AddAccountsActivity.class).setup();
        // With permission granted and the provider enabled, setup registers exactly one location
        // listener.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        tap(screen.get().findViewById(R.id.im_back_button));
        // After the back tap, the lifecycle is driven through pause, stop and destroy. The
        // listener list must then be empty.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    /**
     * Refused means the screen is not finishing and submit is still enabled, so the user can
     * correct the input and try again.
     */
    private void assertRefused(AddAccountsActivity screen) {
        tap(screen.findViewById(R.id.submit));
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.submit).isEnabled());
    }

    private static void fillIn(AddAccountsActivity screen, String name, String customerId, String email) {
        ((EditText) screen.findViewById(R.id.ed_account_name)).setText(name);
        ((EditText) screen.findViewById(R.id.ed_customer_id)).setText(customerId);
        ((EditText) screen.findViewById(R.id.ed_email)).setText(email);
    }

    /**
     * If several items match, the last one stays selected. After idling 100 ms of main-looper
     * time, the assert fails when the item is absent.
     */
    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * Returns the server row whose guid matches, or null, which the offline test relies on before
     * the push.
     */
    private JSONObject serverAccount(String guid) throws Exception {
        JSONArray accounts = new JSONArray(InfoCaptureApi.pullAccounts(cookie, token, "0"));
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("guid").equals(guid)) return accounts.getJSONObject(i);
        }
        return null;
    }
}
