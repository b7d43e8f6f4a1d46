/*
 * Drives AddNewLead for new and edited leads. Setup logs in, turns Wi-Fi on and pulls leads with
 * LeadsTest.pullLeads. The first test saves a lead with stage, product, source and one custom
 * attribute, then compares the server's lead row and field value. The second triggers the three
 * validation toasts one at a time and checks that nothing is saved. The third saves offline,
 * reopens the lead by guid and id, changes its stage, and runs the push service. It then checks
 * that both the lead and the logged stage-change action reach the server. localLead and serverRow
 * locate the local and server rows these checks read.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import model.Action;
import model.ActionItem;
import support.AppTestSupport;

/** A new or edited lead with its stage, product, source and custom attribute is saved and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class AddLeadTest extends AppTestSupport {

    /**
     * Session values passed to the server pulls in the asserts.
     */
    private String cookie, token;
    private AppDatabaseDao database;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        setWifi(true);
        database = new AppDatabaseDao(context());
        LeadsTest.pullLeads();
    }

    @Test
    public void newLeadReachesTheServerWithItsAttribute() throws Exception {
        // The nanoTime suffix makes the name unique, so localLead's name search finds only this
        // lead.
        String name = "Ravi Traders " + System.nanoTime();
        AddNewLead screen = Robolectric.buildActivity(AddNewLead.class, new Intent(context(), AddNewLead.class)).setup().get();
        fillIn(screen, name, "New");
        select(screen.productSpinner, "Widget");
        select(screen.sourceSpinner, "Walk-in");
        // spinnerInputs holds the custom attribute inputs; the first one is a Spinner.
        select((Spinner) screen.spinnerInputs.get(0), "Over 1 lakh");
        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());

        // Read before the wait so the lead's guid is known for the server lookups.
        ActionItem saved = localLead(name);
        waitFor("the lead upload", () -> database.getPendingLeadUploads().isEmpty());
        JSONObject onServer = serverRow(InfoCaptureApi.getLeadData(cookie, token, "0"), "lead_m_guid", saved.getGuid());
        assertEquals(name, onServer.getString("lead_c_name"));
        assertEquals("9000000099", onServer.getString("lead_c_mobile"));
        // The server stores choices as ids: stage "New" is "1", product "Widget" is "3" and source
        // "Walk-in" is "4".
        assertEquals("1", onServer.getString("lead_c_stage"));
        assertEquals("3", onServer.getString("lead_c_product"));
        assertEquals("4", onServer.getString("lead_c_source"));
        // The custom attribute is stored on the server as the chosen text, not as an id.
        assertEquals("Over 1 lakh", serverRow(InfoCaptureApi.pullLeadsFieldsData(cookie, token, "0"), "lead_m_guid", saved.getGuid())
                .getString("attribute_value"));
    }

    @Test
    public void aContactAndADealStageAreRequired() {
        AddNewLead screen = Robolectric.buildActivity(AddNewLead.class, new Intent(context(), AddNewLead.class)).setup().get();
        select(screen.stageSpinner, "New");
        screen.findViewById(R.id.nextButton).performClick();
        // No name, email or mobile has been entered yet, so the contact rule fails first.
        assertEquals("Please fill atleast one field : Name,Email ID or Mobile no.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Name and phone are set, but the stage is back to "-Select-", so the stage rule fails
        // next.
        fillIn(screen, "No Stage Yet", "-Select-");
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals("Select one deal stage.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        select(screen.stageSpinner, "New");
        ((EditText) screen.findViewById(R.id.etEmail)).setText("farida.khan@");
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals("Please enter a valid email id.", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A name search for "No Stage Yet" finds nothing, so none of the three refused saves
        // stored a lead.
        assertEquals(0, database.getTotalLeads("0", "20", "No Stage Yet").size());
    }

    @Test
    public void offlineLeadIsQueuedAndAnEditedStageIsLoggedAndSent() throws Exception {
        setWifi(false);
        String name = "Corner Kiosk " + System.nanoTime();
        AddNewLead screen = Robolectric.buildActivity(AddNewLead.class, new Intent(context(), AddNewLead.class)).setup().get();
        fillIn(screen, name, "New");
        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());
        ActionItem saved = localLead(name);
        // Offline, the new lead waits in the pending lead queue.
        assertEquals(1, database.getPendingLeadUploads().size());

        // The editor gets the lead's guid and id as string extras, and is expected to load the
        // saved name and stage.
        Intent edit = new Intent(context(), AddNewLead.class).putExtra("lead_guid", saved.getGuid())
                .putExtra("lead_id", String.valueOf(saved.getLeadId()));
        AddNewLead editor = Robolectric.buildActivity(AddNewLead.class, edit).setup().get();
        assertEquals(name, ((EditText) editor.findViewById(R.id.etName)).getText().toString());
        assertEquals("New", editor.stageSpinner.getSelectedItem());
        select(editor.stageSpinner, "Won");
        editor.findViewById(R.id.nextButton).performClick();
        assertTrue(editor.isFinishing());
        // Changing the stage on edit logs an Action for the lead's guid with this description.
        Action logged = (Action) database.getActionsByGuid(saved.getGuid()).get(0);
        assertEquals("You changed lead stage to Won", logged.getDescription());

        setWifi(true);
        // One push empties both the lead queue and the general pending queue.
        Robolectric.setupService(ConnectionPushDataToSever.class).onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        assertTrue(database.getPendingLeadUploads().isEmpty());
        assertTrue(database.getPendingUploads().isEmpty());
        // "Won" is stored on the server as stage "2".
        assertEquals("2", serverRow(InfoCaptureApi.getLeadData(cookie, token, "0"), "lead_m_guid", saved.getGuid()).getString("lead_c_stage"));
        assertEquals("You changed lead stage to Won", serverRow(InfoCaptureApi.pullLeadsActions(cookie, token, "0"), "lead_guid", saved.getGuid())
                .getString("lead_act_text"));
    }

    /**
     * Takes the first row of a name search with "0" and "20", reloads the lead by its id, then
     * sets the row's lead id on it. The edit test reads that id through getLeadId.
     */
    private ActionItem localLead(String name) {
        ActionItem row = (ActionItem) database.getTotalLeads("0", "20", name).get(0);
        ActionItem lead = database.getLeadById(String.valueOf(row.getLeadId()));
        lead.setLeadId(row.getLeadId());
        return lead;
    }

    /**
     * Package-visible and static so other lead tests can reuse it. The phone is always
     * "9000000099", which the first test checks on the server.
     */
    static void fillIn(AddNewLead screen, String name, String stage) {
        ((EditText) screen.findViewById(R.id.etName)).setText(name);
        ((EditText) screen.findViewById(R.id.etPhone)).setText("9000000099");
        select(screen.stageSpinner, stage);
    }

    /**
     * Unlike the AddAccountsTest helper, this one does not idle the looper. If several items
     * match, the last one stays selected. The assert fails if the item is missing.
     */
    static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).equals(item)) spinner.setSelection(i);
        }
        assertEquals(item, spinner.getSelectedItem());
    }

    /**
     * optString makes a row without the key compare as "" instead of throwing. Returns the first
     * matching row, or null if there is none.
     */
    static JSONObject serverRow(String json, String key, String value) throws Exception {
        JSONArray rows = new JSONArray(json);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) return rows.getJSONObject(i);
        }
        return null;
    }
}
