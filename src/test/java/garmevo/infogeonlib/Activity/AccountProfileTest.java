/*
 * Tests the account profile screen, which the test reads as rows inside linearMain, each with its
 * input at child index 1. The online test syncs accounts, profile field definitions and stored
 * values, in that order. It then reaches the profile screen through the details screen's profile
 * icon, changes one spinner and one text field, submits, and compares the server's field values
 * for acc-0001. The offline test first shows that submitting with no fields still closes the
 * screen. It then syncs with Wi-Fi off and checks that an edit is kept locally and waits in the
 * pending field queue.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.modules.AccountProfileFetcher;
import app.modules.AccountSyncer;
import app.modules.ProfileFieldSyncer;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The account's custom profile fields show the stored values and send the edited ones. */
@RunWith(RobolectricTestRunner.class)
public class AccountProfileTest extends AppTestSupport {

    /**
     * Session values from prefs, reused by the syncers and the server pull.
     */
    private String cookie, token;
    private AppDatabaseDao database;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        database = new AppDatabaseDao(context());
        setWifi(true);
    }

    @Test
    public void editedProfileFieldsReachTheServer() throws Exception {
        // Field definitions and values refer to the account, so the account sync runs first. The
        // wait below checks that all three pulls have stored their rows.
        new AccountSyncer().syncAccounts(context(), cookie, token);
        new ProfileFieldSyncer().syncProfileFields(context(), cookie, token);
        new AccountProfileFetcher().fetchAccountProfile(context(), cookie, token, null);
        // The screen is opened only after two field definitions under "0" and one stored value row
        // for acc-0001 exist. Otherwise it would build fewer rows, and the casts below would fail.
        waitFor("the account and its fields", () -> database.getAccounts("").size() > 0
                && database.getProfileFields("0").size() == 2 && database.getProfileFieldsByCode("acc-0001").size() == 1);

        AccountDetailsActivityParallaxView detail = Robolectric.buildActivity(AccountDetailsActivityParallaxView.class,
                new Intent(context(), AccountDetailsActivityParallaxView.class).putExtra("guid", "acc-0001")).setup().get();
        detail.findViewById(R.id.accountProfileIcon).performClick();
        // The profile screen is built from the Intent the details screen actually started, so it
        // gets exactly the extras that screen sets.
        Intent profile = shadowOf(detail).getNextStartedActivity();
        AccountProfileActivity screen = Robolectric.buildActivity(AccountProfileActivity.class, profile).setup().get();

        LinearLayout fields = screen.findViewById(R.id.linearMain);
        // Row 0 must hold a Spinner and row 1 an EditText; any change in field order breaks these
        // casts.
        Spinner segment = (Spinner) ((LinearLayout) fields.getChildAt(0)).getChildAt(1);
        EditText size = (EditText) ((LinearLayout) fields.getChildAt(1)).getChildAt(1);
        // The initial selection "Retail" comes from the stored value fetched by
        // AccountProfileFetcher.
        assertEquals("Retail", segment.getSelectedItem());
        // Position 2 is chosen. The server check below expects "Wholesale" for eaid 1, so that is
        // the third entry in the spinner's list.
        segment.setSelection(2);
        size.setText("Large");
        tap(screen.findViewById(R.id.submit));
        assertTrue(screen.isFinishing());
        // isFinishing alone doesn't prove the upload happened; the empty pending queue shows it
        // was sent.
        waitFor("the field upload", () -> database.loadPendingFieldData().isEmpty());

        JSONArray values = new JSONArray(InfoCaptureApi.pullAccountsFieldsData(cookie, token, "0"));
        String stored = "";
        for (int i = 0; i < values.length(); i++) {
            JSONObject value = values.getJSONObject(i);
            // Appends "eaid=value;" for each server row of acc-0001 in server order, so the
            // expected string also fixes the order and count of the rows.
            if (value.getString("guid").equals("acc-0001")) stored += value.getString("eaid") + "=" + value.getString("attribute_value") + ";";
        }
        assertEquals("1=Wholesale;2=Large;", stored);
    }

    @Test
    public void withoutFieldsTheScreenClosesAndOfflineEditsStayQueued() {
        // No sync has run yet, so the screen has no field rows; submit must still close it.
        AccountProfileActivity empty = Robolectric.buildActivity(AccountProfileActivity.class,
                new Intent(context(), AccountProfileActivity.class).putExtra("guid", "acc-0001")).setup().get();
        tap(empty.findViewById(R.id.submit));
        assertTrue(empty.isFinishing());

        new AccountSyncer().syncAccounts(context(), cookie, token);
        new ProfileFieldSyncer().syncProfileFields(context(), cookie, token);
        waitFor("the account and its fields", () -> database.getAccounts("").size() > 0 && database.getProfileFields("0").size() == 2);
        // Wi-Fi is cut only after the field definitions arrive, so the screen can be built but the
        // edit cannot be uploaded.
        setWifi(false);
        AccountProfileActivity screen = Robolectric.buildActivity(AccountProfileActivity.class,
                new Intent(context(), AccountProfileActivity.class).putExtra("guid", "acc-0001")).setup().get();
        ((EditText) ((LinearLayout) ((LinearLayout) screen.findViewById(R.id.linearMain)).getChildAt(1)).getChildAt(1)).setText("Small");
        tap(screen.findViewById(R.id.submit));
        assertTrue(screen.isFinishing());
        // Exactly one pending row. The local value list for acc-0001 holds the edit at index 1,
        // matching row 1 on screen.
        assertEquals(1, database.loadPendingFieldData().size());
        assertEquals("Small", database.getProfileFieldsByCode("acc-0001").get(1).getValue());
    }
}
