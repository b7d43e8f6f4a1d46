package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.model.AccountFieldValue;
import app.model.AccountRecord;
import app.model.Badge2;
import app.model.Draft;
import app.model.ModuleItem;
import app.model.ModuleResult;
import app.util.AppUtils;

/**
 * Data access over the app's SQLite tables. Every method catches its own exceptions, prints the
 * stack trace, and returns whatever it has built so far (an empty collection, a partial list, or
 * 0), so callers cannot tell "no rows" from "query failed".
 */
public class AppDatabaseDao {
    /**
     * Must be assigned before any method runs; every method dereferences it without a null check.
     */
    public static DatabaseHelper dbHelper;
    //content pending table
    private static final String contentPendingTable = "content_pending_table";
    private static final String pcontent_col_sid = "sid";
    private static final String pcontent_col_entityId = "entity_id";
    private static final String pcontent_col_entityType = "entity_type";
    private static final String pcontent_col_jsonData = "json_data";
    private static final String pcontent_col_uploadTime = "upload_time";
    private static final String pcontent_col_uploadStatus = "upload_status";

    private static final String accountUploadJsonTable = "account_upload_json_table";

    //module data table
    private static final String moduleDataTable = "module_data_table";
    private static final String module_data_col_mid = "mid";
    private static final String module_data_col_mcatid = "chid";
    private static final String module_data_col_mName = "module_name";
    private static final String module_data_col_mDesc = "module_desc";
    private static final String module_data_col_mTags = "module_tags";
    private static final String module_data_col_mWeight = "module_weight";
    private static final String module_data_col_mImage = "module_image";
    private static final String module_data_col_mCreated = "module_created_on";
    private static final String module_data_col_mAttempts = "module_status";
    private static final String module_data_col_mEndDate = "module_enddate";
    private static final String module_data_col_mCompDate = "completed_date";
    private static final String module_data_col_modGuid = "mod_reference";
    private static final String module_data_col_modScore = "mod_score";
    private static final String module_data_col_modCritical = "mod_critical";
    private static final String module_data_col_modId = "module_id";
    private static final String module_data_col_chanStatus = "module_channel_status";
    private static final String module_data_col_allDocs_viewStatus = "pass_all_docs_viewed";
    private static final String module_data_col_allDocs_viewPoints = "all_docs_viewed_points";
    private static final String moduleDataFeedback_col_rate = "module_level_feedback";
    private static final String moduleDataFeedback_col_certified = "certification";
    private static final String module_data_col_modulePoints = "user_points";
    private static final String module_data_col_module_avg_score = "quiz_avg_pass_percent";
    private static final String module_data_col_module_pass_status = "pass_status";
    private static final String module_data_col_firebase_id = "firebase_id";
    private static final String module_data_col_chatName = "chat_name";
    private static final String module_data_col_chat_status = "chat_status";
    //Document Summary Table
    private static final String document_summary_table = "document_summary_table";
    private static final String documentSummaryTotalCount_col = "total_count";
    private static final String documentSummaryTotalLikes_col = "total_likes";
    private static final String documentSummaryStatus_col = "status";
    private static final String documentSummaryEntityId_col = "entity_id";
    private static final String documentSummaryEntityType_col = "entity_type";
    private static final String documentSummaryMid_col = "mid";


    //pin table
    private static String pinTable = "my_pins_table";
    private static String pinCreatedOnCol = "created_on";

    //Leads
    private static String leadsTable = "leads_table";

    //Form data table
    private static final String formSubmitDraftTable = "form_submit_draft_table";
    private static final String id_col = "id";
    private static final String formDraftTitle = "title";
    private static final String nid_col = "nid";
    private static final String form_fullJson_col = "full_json";
    private static final String dateCreatedCol = "date";
    private static final String type_col = "type";
    private static final String dueDate_col = "due_date";
    private static final String accountName_col = "account_name";
    private static final String accountGuid_col = "account_guid";

    //Badge Detail Table
    private static final String badgeDetailTable = "badge_detail_table";

    /**
     * Returns ModuleResult rows for one entity, or for a whole entity type when entityId is empty.
     * Only rows with upload_status "0" or "-1" are returned, whichever query branch ran.
     */
    public ArrayList getPendingContent(String entityType, String entityId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            // A null entityId throws before any query and yields an empty list.
            if (!entityId.isEmpty()) {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_entityId + " =?",
                        new String[]{entityType, entityId},
                        null,
                        null,
                        null);
            } else {
                // Type "3" with no entityId fetches all statuses so that "-1" rows can pass the
                // filter below. Other types only fetch status "0".
                if (entityType.equals("3")) {
                    cr = db.query(
                            contentPendingTable,
                            new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                    pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                            pcontent_col_entityType + " =?",
                            new String[]{entityType},
                            null,
                            null,
                            null);
                } else {
                    cr = db.query(
                            contentPendingTable,
                            new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                    pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                            pcontent_col_entityType + " =? AND " + pcontent_col_uploadStatus + " =?",
                            new String[]{entityType, "0"},
                            null,
                            null,
                            null);
                }
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    // Status filter applied in Java because the type-"3" branch fetches every
                    // status. A null upload_status throws here, and the catch returns the rows
                    // collected before it.
                    if (cr.getString(5).equals("0") || cr.getString(5).equals("-1")) {
                        ModuleResult md = new ModuleResult();
                        md.d(cr.getString(0));
                        md.a(cr.getString(1));
                        md.b(cr.getString(2));
                        md.c(cr.getString(3));
                        md.e(cr.getString(4));
                        md.f(cr.getString(5));
                        ml.add(md);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    public int countLeadsDueWithinDay() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        long currentTime = System.currentTimeMillis();
        // lead_edc is compared after multiplying by 1000, so it is read as epoch seconds against
        // the millisecond clock. Counts leads due strictly after now and less than 86,400,000 ms
        // (24 h) ahead. For example, with now = 1,000,000,000,000 ms, a lead_edc of 1,000,050,000
        // s is 50,000,000 ms ahead and is counted.
        String query = "" +
                "select * " +
                "from " + leadsTable + " " +
                "where (lead_edc*1000>" + currentTime + ") and ((lead_edc*1000-" + currentTime + ")<86400000);";
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    public int countLeadsDueWithinWeek() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        long currentTime = System.currentTimeMillis();
        // Same window as the day count but 7 × 86,400,000 = 604,800,000 ms ahead. The current time
        // is concatenated as a literal, so no bind arguments are passed.
        String query = "" +
                "select * " +
                "from " + leadsTable + " " +
                "where (lead_edc*1000>" + currentTime + ") and ((lead_edc*1000-" + currentTime + ")<7*86400000);";
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Upserts each field value keyed on (field id, guid): update first, and insert only when no
     * row matched. The return value reflects only the last list item. It is the insert row id or
     * -1 when that item was inserted, otherwise its update count. An empty list or an exception
     * gives 0.
     */
    public long upsertSyncRecords(List<AccountFieldValue> accountFieldValueList) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (AccountFieldValue accountFieldValue : accountFieldValueList) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.profileFieldIdColumn, accountFieldValue.c());
                values.put(DatabaseHelper.profileFieldAccountIdColumn, accountFieldValue.a());
                values.put(DatabaseHelper.profileFieldGuidColumn, accountFieldValue.b());
                values.put(DatabaseHelper.profileFieldStatusColumn, accountFieldValue.d());
                values.put(DatabaseHelper.profileFieldValueIdColumn, accountFieldValue.f());
                values.put(DatabaseHelper.profileFieldValueColumn, accountFieldValue.e());
                // Update before insert. Reversing the order would add a duplicate row for keys
                // that already exist.
                id = db.update(DatabaseHelper.profileFieldDataTable, values,
                        DatabaseHelper.profileFieldIdColumn + "=? AND " + DatabaseHelper.profileFieldGuidColumn + "=?",
                        new String[]{accountFieldValue.c(), accountFieldValue.b()});
                if (id == 0) {
                    id = db.insert(DatabaseHelper.profileFieldDataTable, null, values);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * The column names entity_id and entity_type are reused from the document summary constants,
     * so the pin table must use the same names. Returns the new row id, -1 if insert fails, or 0
     * on exception.
     */
    public long insertPin(String entityId, String entityType) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(documentSummaryEntityId_col, entityId);
            values.put(documentSummaryEntityType_col, entityType);
            values.put(pinCreatedOnCol, AppUtils.g());
            id = db.insert(pinTable, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * A non-empty RoleID filters on both sid and nid. An empty RoleID ignores NetworkID and
     * returns every draft.
     */
    public ArrayList getFormDrafts(String RoleID, String NetworkID) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            if (!RoleID.isEmpty()) {
                cr = db.query(
                        formSubmitDraftTable,
                        new String[]{id_col, formDraftTitle, nid_col, form_fullJson_col, dateCreatedCol, type_col, dueDate_col, accountName_col, accountGuid_col},
                        "sid =? AND " + nid_col + " =?",
                        new String[]{RoleID, NetworkID},
                        null,
                        null,
                        null);
            } else {
                cr = db.query(
                        formSubmitDraftTable,
                        new String[]{id_col, formDraftTitle, nid_col, form_fullJson_col, dateCreatedCol, type_col, dueDate_col, accountName_col, accountGuid_col},
                        null,
                        null,
                        null,
                        null,
                        null);
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    Draft md = new Draft();
                    // Indexes follow the projection order above. Reordering the column array
                    // shifts every getter below.
                    md.b(cr.getInt(0));
                    md.h(cr.getString(1));
                    md.g(cr.getString(2));
                    md.f(cr.getString(3));
                    md.c(cr.getString(4));
                    md.a(cr.getInt(5));
                    md.e(cr.getString(6));
                    md.b(cr.getString(7));
                    // Fed from due_date (column 6), the same value passed to e() above.
                    md.d(AppUtils.d(cr.getString(6)));
                    md.a(cr.getString(8));
                    ml.add(md);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Columns are looked up by name, so the projection order can change without breaking the
     * mapping.
     */
    public List<AccountRecord> getAccountUploads() {
        List<AccountRecord> accountRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(accountUploadJsonTable, new String[]{"sid", "acc_name", "json_data", "upload_time", "uploaded", "guid"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.a(cursor.getInt(cursor.getColumnIndex("sid")));
                    accountRecord.a(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.c(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.d(cursor.getString(cursor.getColumnIndex("upload_time")));
                    accountRecord.e(cursor.getString(cursor.getColumnIndex("uploaded")));
                    accountRecord.b(cursor.getString(cursor.getColumnIndex("guid")));
                    accountRecordList.add(accountRecord);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountRecordList;
    }

    /**
     * GUIDs of assigned pulse-check downloads whose upload flag is still "0".
     */
    public List getPendingPulseCheckGuids(){
        List<String> guidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("pulse_check_question_assigned_download", new String[]{"pulse_check_question_assigned_download_guid"}, "pulse_check_question_assigned_download_is_upload =? ",
                    new String[]{"0"},
                    null,
                    null,
                    null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String guid = cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_guid"));
                    guidList.add(guid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return guidList;
    }

    /**
     * Modules whose completed_date is not "0", whose module_status is "0", and whose pass_status
     * is "1". The rows are grouped by mid, so a mid appears at most once.
     */
    public ArrayList getModules2() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            cr = db.query(
                    moduleDataTable,
                    new String[]{module_data_col_mid, module_data_col_mcatid, module_data_col_mName, module_data_col_mDesc,
                            module_data_col_mTags, module_data_col_mWeight, module_data_col_mImage, module_data_col_mCreated,
                            module_data_col_mAttempts, module_data_col_mEndDate, module_data_col_mCompDate, module_data_col_allDocs_viewStatus,
                            module_data_col_allDocs_viewPoints, moduleDataFeedback_col_rate, moduleDataFeedback_col_certified,
                            module_data_col_modulePoints, module_data_col_module_avg_score, module_data_col_module_pass_status,
                            module_data_col_firebase_id, module_data_col_chatName, module_data_col_chat_status},
                    module_data_col_mCompDate + " !=? AND " + module_data_col_mAttempts + " =? AND " + module_data_col_module_pass_status + " =?",
                    new String[]{"0", "0", "1"},
                    module_data_col_mid, null, null
            );
            if (cr.getCount() > 0) {

                while (cr.moveToNext()) {
                    // Skip modules whose end date has already passed
                    if (cr.getString(9).equals("0")
                            || cr.getLong(9) > AppUtils.c()) {
                        // Mapping is positional against the 21-column projection. Index 9 is
                        // module_enddate, where "0" means no end date and always passes.
                        ModuleItem md = new ModuleItem();
                        md.k(cr.getString(0));
                        md.g(cr.getString(1));
                        md.A(cr.getString(2));
                        md.u(cr.getString(3));
                        md.B(cr.getString(4));
                        md.C(cr.getString(5));
                        md.y(cr.getString(6));
                        md.i(cr.getString(7));
                        md.z(cr.getString(8));
                        md.v(cr.getString(9));
                        md.h(cr.getString(10));
                        md.D(cr.getString(11));
                        md.a(cr.getString(12));
                        md.w(cr.getString(13));
                        md.c(cr.getString(14));
                        md.J(cr.getString(15));
                        md.F(cr.getString(16));
                        md.E(cr.getString(17));
                        md.j(cr.getString(18));
                        md.e(cr.getString(19));
                        md.f(cr.getString(20));
                        ml.add(md);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Returns the id of the first draft matching nid and due date, or 0 when none matches or the
     * query fails.
     */
    public int getFormDraftId(String nid, String dueDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cr = null;
        int id = 0;
        try {
            cr = db.query(
                    formSubmitDraftTable,
                    new String[]{id_col},
                    nid_col + " =? AND " + dueDate_col + " =?",
                    new String[]{nid, dueDate},
                    null,
                    null,
                    null);

            // Takes the first row only. Any further rows with the same nid and due date are
            // ignored.
            if (cr.getCount() > 0 && cr.moveToNext()) {
                id = cr.getInt(0);
            }
            return id;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return 0;
    }

    /**
     * Counts the listed modules that have module_status "0" and module_channel_status "0" and
     * whose end date is "0" or later than AppUtils.c(). Ids is a comma-separated list with no
     * spaces stripped, e.g. "5,7" builds "mid =?  OR mid =? " with args {"0","0","5","7"}.
     */
    public int countModulesByIds(String Ids) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> orderArgs = new ArrayList<>();
        // The two leading "0" args bind the status and channel placeholders, which come before the
        // id placeholders in the selection. The id args must stay after them in the same order.
        orderArgs.add("0");
        orderArgs.add("0");
        // An empty Ids string still splits into one empty element, giving a single "mid = ''"
        // condition.
        String[] mIDS = Ids.split(",");
        int len = mIDS.length;
        String cond = "";
        for (int i = 0; i < len; i++) {
            cond += module_data_col_mid + " =? ";
            orderArgs.add(String.valueOf(mIDS[i]));
            if (i < len - 1) {
                cond += " OR ";
            }
        }
        String orderByClause = "";
        orderByClause += module_data_col_mWeight;
        String[] args = orderArgs.toArray(new String[orderArgs.size()]);
        Cursor cr = null;
        int counter = 0;
        try {
            // Group by mid means a repeated id in Ids is counted once. The weight ordering does
            // not affect the count.
            cr = db.query(
                    moduleDataTable,
                    new String[]{module_data_col_mid, module_data_col_mcatid, module_data_col_mName, module_data_col_mDesc,
                            module_data_col_mTags, module_data_col_mWeight, module_data_col_mImage, module_data_col_mCreated,
                            module_data_col_mAttempts, module_data_col_mEndDate, module_data_col_mCompDate,
                            moduleDataFeedback_col_rate, module_data_col_firebase_id, module_data_col_modId,
                            module_data_col_modGuid, module_data_col_modScore, module_data_col_modCritical},
                    module_data_col_mAttempts + " =? AND " + module_data_col_chanStatus + " = ? AND (" + cond + ")",
                    args,
                    module_data_col_mid, null, orderByClause
            );
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    if (cr.getString(9).equals("0")
                            || cr.getLong(9) > AppUtils.c()) {
                        counter++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Maps entity_id to total_likes for documents with status "0" in module mid. LinkedHashMap
     * keeps the descending-likes order of the query. A plain HashMap would lose it.
     */
    public LinkedHashMap getDocumentLikes(String mid) {
        Cursor cursor = null;
        LinkedHashMap resultMap = new LinkedHashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select " + documentSummaryEntityId_col + ", " + documentSummaryTotalLikes_col + " from " + document_summary_table + " where " + documentSummaryStatus_col + " = ? and " + documentSummaryMid_col + " = ? order by " + documentSummaryTotalLikes_col + " desc";
            cursor = db.rawQuery(query, new String[]{"0", mid});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A repeated entity_id overwrites the earlier value but keeps the key's first
                    // position.
                    resultMap.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultMap;
    }

    /**
     * Sets viewed time on alert rows matching the Firebase id. Returns the number of rows updated,
     * or 0 on exception.
     */
    public long updateRecordField(String firebaseID, String timev) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.viewedTimeColumn, timev);
            id = db.update(DatabaseHelper.alertDataTable, values, DatabaseHelper.firebaseIdColumn + "=?",
                    new String[]{firebaseID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Badges newest first by created_on. Fields are read by column name from DatabaseHelper, so
     * the table's column order does not matter.
     */
    public ArrayList getBadges() {
        Cursor cursor = null;
        ArrayList badgeList = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select * from " + badgeDetailTable + " order by created_on desc";
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        app.model.Badge2 badge = new app.model.Badge2();
                        badge.f(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeTitleColumn)));
                        badge.a(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCreatedOnColumn)));
                        badge.d(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityTypeColumn)));
                        badge.b(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityIdColumn)));
                        badge.c(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityNameColumn)));
                        badge.e(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeIconColumn)));
                        badge.h(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeViewedTimeColumn)));
                        badgeList.add(badge);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return badgeList;
    }

    /**
     * Same filter as getDocumentLikes but unordered, so a HashMap is enough. A repeated entity_id
     * keeps the last count read.
     */
    public HashMap getDocumentCounts(String mid) {
        Cursor cursor = null;
        HashMap resultMap = new HashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select " + documentSummaryEntityId_col + ", " + documentSummaryTotalCount_col + " from " + document_summary_table + " where " + documentSummaryStatus_col + " = ? and " + documentSummaryMid_col + " = ?";
            cursor = db.rawQuery(query, new String[]{"0", mid});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultMap.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultMap;
    }

    // All pending content uploads
    public ArrayList getPendingContentByEntity(String entityType, String entityId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            // With an entityId every upload status is returned. Without one only status "0" rows
            // are returned. Unlike getPendingContent, no further status filtering is done.
            if (!entityId.isEmpty()) {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_entityId + " =?",
                        new String[]{entityType, entityId},
                        null,
                        null,
                        null);
            } else {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_uploadStatus + " =?",
                        new String[]{entityType, "0"},
                        null,
                        null,
                        null);
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    ModuleResult md = new ModuleResult();
                    md.d(cr.getString(0));
                    md.a(cr.getString(1));
                    md.b(cr.getString(2));
                    md.c(cr.getString(3));
                    md.e(cr.getString(4));
                    md.f(cr.getString(5));
                    ml.add(md);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Counts leads whose lead_created (epoch seconds, scaled by 1000) falls on or after the start
     * of the current month.
     */
    public int countLeadsThisMonth2() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar uses the device's default time zone, so the month boundary is local midnight on
        // the 1st.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // The boundary is concatenated as a literal millisecond value. No bind arguments are used.
        String query = "select * from " + leadsTable + " where " + leadsTable + ".lead_created*1000 >= " + c.getTimeInMillis();
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Counts every row in the leads table by stepping through the cursor, with no filter.
     */
    public int countLeads() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        String[] columns = new String[]{"lead_id"};
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.query(
                    leadsTable,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }
}
