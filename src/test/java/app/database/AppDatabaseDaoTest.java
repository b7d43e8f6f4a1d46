/*
 * Robolectric tests that run AppDatabaseDao against the app's own SQLite file and pin down which
 * rows each query returns. They cover modules by end date, theme and channel, the upload outbox,
 * pending content, form drafts, pins, lead actions in a time range, schema upgrades and a report
 * sync that fails partway. openDao gives each test a fresh DAO, and the helpers at the bottom
 * build the rows. The two upgrade tests write the appdata file and its version after the DAO is
 * built, relying on the DAO not opening the database before its first query.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.InfoCaptureApi;
import app.util.ResponseParser;
import model.Action;
import model.ActionItem;
import model.ChatMessage;
import model.Draft;
import model.ModuleItem;
import model.ModuleResult;
import model.PinEntry;
import model.ResponseRecord;
import model.Reward;
import support.AppTestSupport;
import util.AppUtils;

/** The DAO rules the jobs rest on, on the app's own SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class AppDatabaseDaoTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void openDao() {
        dao = new AppDatabaseDao(context());
    }

    /** The rows go in through the content sync's writer. */
    @Test
    public void modulesPastTheirEndDateAreHidden() {
        // End date "0" means no end here, tomorrow is still open and yesterday has passed; the
        // created-on values are 30, 20 and 10.
        long now = AppUtils.getCurrentTime();
        module("1", "0", 30);
        module("2", String.valueOf(now + 86400), 20);
        module("3", String.valueOf(now - 86400), 10);

        assertEquals(1, dao.getModulesByMid("1").size());
        assertEquals(1, dao.getModulesByMid("2").size());
        // An expired module stays hidden even when asked for by its own id.
        assertEquals(0, dao.getModulesByMid("3").size());

        List<String> listed = new ArrayList<>();
        for (Object item : dao.getModules()) listed.add(((ModuleItem) item).getMid());
        assertEquals(Arrays.asList("1", "2"), listed);

        listed.clear();
        // The module list with an empty argument applies the same end-date filter, read back
        // through getModuleId.
        for (Object item : dao.getModules4("")) listed.add(((ModuleItem) item).getModuleId());
        assertEquals(Arrays.asList("1", "2"), listed);
    }

    @Test
    public void uploadsStayPendingUntilMarkedUploaded() {
        // Both records start pending, so the status "0" list and the pending count both see two.
        dao.insertWebformUploads(Arrays.asList(record(11), record(12)));
        assertEquals(2, dao.getWebformUploads("0").size());
        assertEquals(2, dao.countPendingWebforms());

        // Status "1" marks the form uploaded and updates one row; status "-1" rejects the other
        // and keeps the message with it.
        assertEquals(1, dao.updateWebformUpload("11", "1", ""));
        dao.updateWebformUpload("12", "-1", "rejected");
        assertEquals(0, dao.getWebformUploads("0").size());
        assertEquals("a rejected form still counts as pending", 1, dao.countPendingWebforms());
        // The unfiltered outbox holds only the rejected record, with its message in the code-json
        // field.
        List outbox = dao.getWebformUploads();
        assertEquals(1, outbox.size());
        ResponseRecord failed = (ResponseRecord) outbox.get(0);
        assertEquals(12, failed.getSid());
        assertEquals("-1", failed.getStatus());
        assertEquals("rejected", failed.getCodeJson());

        // Pending content is filtered by entity, and an empty module id means every module of that
        // entity.
        long id = dao.insertPendingContent("7", "0", "{\"feedback\":1}");
        assertEquals(0, dao.getPendingContentByEntity("1", "").size());
        ArrayList<ModuleResult> pending = dao.getPendingContentByEntity("0", "");
        assertEquals(1, pending.size());
        assertEquals("7", pending.get(0).getModuleId());
        assertEquals("{\"feedback\":1}", pending.get(0).getJson());
        assertEquals(String.valueOf(id), pending.get(0).getId());

        // Once marked uploaded, the row drops out of the empty-module query but is still returned
        // when asked for by module "7", now with status "1".
        assertEquals(1, dao.markUploaded(pending.get(0).getId()));
        assertEquals(0, dao.getPendingContentByEntity("0", "").size());
        assertEquals("1", dao.getPendingContentByEntity("0", "7").get(0).getStatus());
    }

    @Test
    public void draftIsFoundByFormAndDueDateUpdatedAndDeleted() {
        // The returned row id is what getFormDraftId gives back. The second draft, saved with "1"
        // and 3 where the first has "0" and 0, is the one the empty-id list and the empty-id
        // delete leave alone.
        int id = (int) dao.saveFormDraft("42", "Visit", "Visit form", "{\"a\":1}", "1700000000", "Acme", "guid-1", "0", 0);
        dao.saveFormDraft("43", "Audit", "Audit form", "{}", "1700000000", "", "", "1", 3);

        assertEquals(id, dao.getFormDraftId("42", "1700000000"));
        // The same form with another due date is not found, reported as 0.
        assertEquals(0, dao.getFormDraftId("42", "1700086400"));
        Draft draft = (Draft) dao.getDraftForm(String.valueOf(id)).get(0);
        assertEquals("Visit", draft.getFormName());
        assertEquals("Acme", draft.getAccountName());
        assertEquals("guid-1", draft.getCustomerGuid());
        assertEquals("1700000000", draft.getDueDate());

        assertEquals(1, dao.updateDraft(String.valueOf(id), "{\"a\":2}"));
        assertEquals("{\"a\":2}", ((Draft) dao.getDraftForm(String.valueOf(id)).get(0)).getFullJson());
        assertEquals("only drafts of sid 0 are listed without an id", 1, dao.getDraftForm("").size());

        assertEquals(1, dao.deleteFormDraft(String.valueOf(id)));
        assertEquals(0, dao.getFormDraftId("42", "1700000000"));
        assertEquals("an empty id deletes drafts of type 0 only", 0, dao.deleteFormDraft(""));
        assertTrue(dao.getFormDraftId("43", "1700000000") > 0);
    }

    @Test
    public void pinsAreKeptPerEntityTypeAndRemovedOneByOne() {
        // The same id "5" under entity types "1" and "0" makes two separate pins, and keys come
        // back in the order 5 then 6.
        dao.insertPin("5", "1");
        dao.insertPin("6", "1");
        dao.insertPin("5", "0");
        assertEquals(Arrays.asList("5", "6"), new ArrayList<>(dao.getMyPins("1").keySet()));

        assertEquals(1, dao.deletePin("5", "1"));
        assertEquals(Arrays.asList("6"), new ArrayList<>(dao.getMyPins("1").keySet()));
        assertTrue(dao.getMyPins("0").containsKey("5"));

        // Pins that carry an account value: deleting with "acc-guid" removes only that row, and
        // "0" then removes the other.
        dao.insertMyPin("42", "3", "0");
        dao.insertMyPin("42", "3", "acc-guid");
        assertEquals(1, dao.deletePins("42", "3", "acc-guid"));
        assertTrue("the pin without an account stays", dao.getMyPins("3").containsKey("42"));
        assertEquals(1, dao.deletePins("42", "3", "0"));
        assertEquals(0, dao.getMyPins("3").size());
    }

    @Test
    public void limitedPinListHoldsTheSavedPins() {
        module("1", "0", 30);
        dao.insertMyPin("1", "1", "0");

        // The pin's title comes from the pinned module's name, and a limit of "5" and an empty
        // limit give the same single entry.
        ArrayList<PinEntry> pins = dao.getPinnedItems("5");
        assertEquals(1, pins.size());
        assertEquals("Module 1", pins.get(0).getTitle());
        assertEquals(dao.getPinnedItems("").size(), pins.size());
    }

    /** The file holds the rewards and chat tables as the version 14 and 6 steps made them, at version 27. */
    @Test
    public void databaseAtVersion27IsUpgradedForRewardsAndChat() {
        SQLiteDatabase old = context().openOrCreateDatabase("appdata", 0, null);
        // chat_table here has no column for the chat type, so reading "text" back later shows the
        // upgrade added one.
        old.execSQL("CREATE TABLE rewards_table( id INTEGER PRIMARY KEY AUTOINCREMENT, rwdid INTEGER, cmid INTEGER, from_user VARCHAR(255), to_user VARCHAR(255), title VARCHAR(255), description VARCHAR(255), reward_checked VARCHAR(255), currency_option VARCHAR(255), amount VARCHAR(255), created_on VARCHAR(255), updated_on VARCHAR(255), created_by VARCHAR(255), status VARCHAR(255), from_name VARCHAR(255), viewed_time VARCHAR(255) DEFAULT '0' );");
        old.execSQL("CREATE TABLE chat_table( id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id VARCHAR(255) NOT NULL, sender_name TEXT, sender_uid TEXT, sender_text VARCHAR(255), photo_url VARCHAR(255), message_id VARCHAR(255), firebase_id VARCHAR(255), is_reply INTEGER, is_like INTEGER, timestamp INTEGER, chat_status INTEGER DEFAULT 0 );");
        old.setVersion(27);
        old.close();

        Reward reward = new Reward();
        reward.setRewardId("9");
        reward.setTitle("Star");
        reward.setUpdatedOn("1700000000");
        dao.saveRewards(new ArrayList<>(Arrays.asList(reward)));
        assertEquals(1, dao.getRewards("").size());

        ChatMessage message = new ChatMessage();
        message.setSenderId("m1");
        message.setSenderText("hello");
        message.setChatStatus("1");
        message.setChatType("text");
        dao.saveChatMessages(Arrays.asList(message));
        ArrayList pending = dao.loadPendingChats();
        assertEquals(1, pending.size());
        assertEquals("text", ((ChatMessage) pending.get(0)).getChatType());
    }

    /** A version 25 file without the modules table, whose step adds a column to it. */
    @Test
    public void anUpgradeStepThatFailsKeepsTheOldVersion() {
        // A file with no tables at all, marked as version 25.
        SQLiteDatabase old = context().openOrCreateDatabase("appdata", 0, null);
        old.setVersion(25);
        old.close();

        // The step fails with an SQLException out of the query, and the version read afterwards is
        // still 25, so the failed step did not move the stored version forward.
        try {
            dao.getModules();
            fail("the upgrade went through");
        } catch (SQLException expected) {
        }
        old = context().openOrCreateDatabase("appdata", 0, null);
        assertEquals(25, old.getVersion());
        old.close();
    }

    @Test
    public void onlyScheduledActionsInsideTheRangeCount() {
        ActionItem lead = new ActionItem();
        lead.setLeadGuid("L1");
        lead.setName("Ann");
        dao.insertLeadData(new ArrayList<>(Arrays.asList(lead)));
        // One stored lead, L1. It has three type 5 actions at 1000, 1100 and 2000 and a type 3
        // action at 1000; a type 5 action sits on L9, a lead that is not stored.
        dao.insertActions(new ArrayList<>(Arrays.asList(
                action("L1", 5, "1000", "call Ann"),
                action("L1", 5, "1100", "edge"),
                action("L1", 5, "2000", "later"),
                action("L1", 3, "1000", "note"),
                action("L9", 5, "1000", "no such lead"))));

        // Both bounds are inclusive, so 1100 counts. The expected 2 leaves out the type 3 action
        // and the L9 action, keeping the two type 5 actions on L1.
        ArrayList between = dao.getLeadsByActionRange(900L, 1100L);
        assertEquals(2, between.size());
        // Each row carries the lead's name, the action text as its schedule and the lead guid as
        // its action id.
        ActionItem first = (ActionItem) between.get(0);
        assertEquals("Ann", first.getName());
        assertEquals("call Ann", first.getSchedule());
        assertEquals("L1", first.getActionId());

        assertEquals(2, dao.getActionCount(900L, 1100L));
        // A one-point range catches exactly one counted action at 1000, and a range starting past
        // 2000 catches none.
        assertEquals(1, dao.getActionCount(1000L, 1000L));
        assertEquals(0, dao.getLeadsByActionRange(2001L, 3000L).size());
    }

    /** A theme lists the live modules that carry its id, wherever the id stands in their theme list. */
    @Test
    public void aThemeListsOnlyItsActiveModules() {
        // Both modules carry id 12 in the middle of their theme list; only module 1, status "0",
        // is listed.
        module("1", "1", "0", "3,12,5");
        module("2", "1", "1", "3,12,5");

        List<String> listed = new ArrayList<>();
        for (Object item : dao.getModules("12")) listed.add(((ModuleItem) item).getMid());
        assertEquals(Arrays.asList("1"), listed);
    }

    @Test
    public void aChannelsPendingModulesAreItsOwnActiveOnes() {
        // Only module 1 is both on channel 1 and of status "0".
        module("1", "1", "0", "");
        module("2", "2", "0", "");
        module("3", "1", "1", "");

        List<String> listed = new ArrayList<>();
        for (ModuleItem item : dao.getModules3("1")) listed.add(item.getModuleId());
        assertEquals(Arrays.asList("1"), listed);
    }

    /** A full report sync stores its list in one transaction: a report it cannot store leaves the stored ones as they were. */
    @Test
    public void aFullReportSyncThatCannotStoreAReportKeepsTheStoredOnes() throws Exception {
        // Logs in through the test support and pulls the forms, which stores at least one report.
        logIn(USER, USER_PASSWORD);
        pullForms();
        int stored = dao.getCachedForms().size();
        assertTrue(stored > 0);

        // Blanking the second server form's volume turns it into a report the DAO cannot store.
        server.table("forms").get(1).put("volume", "");
        List pulled = ResponseParser.parseRules(InfoCaptureApi.getReportList(prefs().getString("Cookie", ""), prefs().getString("token", ""), "0"));
        // A result of 0 and an unchanged cached count show the failed sync left the stored reports
        // in place.
        assertEquals("nothing stored, so the sync is not marked done", 0, dao.insertReports(pulled, "0"));
        assertEquals(stored, dao.getCachedForms().size());
    }

    /**
     * Module on channel 1 with the given end date and created-on value; its weight equals its id
     * and its status is "0".
     */
    private void module(String mid, String endDate, int createdOn) {
        ModuleItem module = new ModuleItem();
        module.setMid(mid);
        module.setChannelId("1");
        module.setModuleName("Module " + mid);
        module.setModuleWeight(mid);
        module.setModuleCreatedOn(String.valueOf(createdOn));
        module.setModuleEndDate(endDate);
        module.setModuleStatus("0");
        module.setChatStatus("1");
        dao.insertModules(Arrays.asList(module));
    }

    /**
     * End date "0", which the first test shows is never hidden, so only channel, status and themes
     * decide whether the module is listed.
     */
    private void module(String mid, String channelId, String status, String themes) {
        ModuleItem module = new ModuleItem();
        module.setMid(mid);
        module.setChannelId(channelId);
        module.setModuleEndDate("0");
        module.setModuleStatus(status);
        module.setCompletedDate("0");
        module.setPassStatus("0");
        module.setThemes(themes);
        dao.insertModules(Arrays.asList(module));
    }

    /**
     * Record with nid 42, the given sid and a JSON body naming that sid; no status is set here.
     */
    private static ResponseRecord record(int sid) {
        ResponseRecord record = new ResponseRecord();
        record.setNid(42);
        record.setSid(sid);
        record.setJsonData("{\"sid\":" + sid + "}");
        record.setLatitude("12.9");
        record.setLongitude("77.6");
        return record;
    }

    /**
     * Action of the given type on the given lead, with the given value and text, named Reminder.
     */
    private static Action action(String leadGuid, int type, String value, String text) {
        Action action = new Action();
        action.setLeadGuid(leadGuid);
        action.setActionType(type);
        action.setActionSetValue(value);
        action.setActionText(text);
        action.setActionName("Reminder");
        return action;
    }
}
