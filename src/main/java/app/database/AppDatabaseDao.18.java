package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import model.AccountField;
import model.AccountRecord;
import model.DocumentItem;
import model.NotificationBean;

import util.AppUtils;

/**
 * Data-access methods for the app's SQLite database.
 */
public class AppDatabaseDao {
    /**
     * Must be assigned before any method runs. Most methods log and return an empty or zero result
     * on failure.
     */
    public static DatabaseHelper dbHelper;

    /**
     * Returns the first matching name, or "" when there is none or the query fails. A non-empty
     * guid excludes that row, so a record does not match its own name.
     */
    public String findAccountName(String guid, String name, String cust) {
        String resultName = "";
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"account_name"};
            if (guid.equals("")) {
                c = db.query("accounts", columns, "account_name=? AND customer_id =?", new String[]{name, cust}, null, null, null, null);
            } else {
                c = db.query("accounts", columns, "guid!=? AND account_name=? AND customer_id =?", new String[]{guid, name, cust}, null, null, null, null);
            }
            if (c.getCount() > 0 && c.moveToFirst()) {
                resultName = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // Errors other than Exception close the cursor and propagate. Exceptions are logged
            // and fall through to the close below.
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return resultName;
    }

    /**
     * Replaces the whole table with data. An empty list skips the delete and leaves existing rows
     * in place. Returns the row id of the last insert, or 0 when nothing was inserted.
     */
    public long saveProfileFields(List<AccountField> data, List<String> questionnaireSetup) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (data.size() > 0) {
                db.delete("profile_field_table", null, null);
            }
        } catch (Exception e) {
        }
        // The inserts share one transaction, so a failure on any row rolls back every insert from
        // this call. The delete above runs before it.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("insert into profile_field_table (profile_field_id, profile_field_name, profile_field_status,profile_field_weight,profile_field_option, profile_field_value_id,profile_field_value) values (?, ?, ?, ?, ?, ?,?);");
        long is = 0;
        try {
            for (int i = 0; i < data.size(); i++) {
                // Long.parseLong throws on null or non-numeric text. That lands in the catch
                // without setTransactionSuccessful.
                stmt.bindLong(1, Long.parseLong(data.get(i).getProfileFieldId()));
                stmt.bindString(2, data.get(i).getProfileFieldName());
                stmt.bindLong(3, Long.parseLong(data.get(i).getProfileFieldStatus()));
                stmt.bindLong(4, Long.parseLong(data.get(i).getProfileFieldWeight()));
                stmt.bindLong(5, Long.parseLong(data.get(i).getProfileFieldOption()));
                stmt.bindLong(6, Long.parseLong(data.get(i).getProfileFieldValueId()));
                stmt.bindString(7, data.get(i).getProfileFieldValue());
                is = stmt.executeInsert();
                // The compiled statement is reused for every row, so bindings are cleared between
                // inserts.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            e2.printStackTrace();
            return is;
        } finally {
            db.endTransaction();
        }
        return is;
    }

    /**
     * Counts type-5 actions of existing leads whose value lies in [s, e] inclusive. For example
     * s=10 and e=20 count values 10 through 20. Both bounds are written into the SQL text, not
     * bound.
     */
    public int countLeadActions(Long s, Long e) {
        int totalLength = 0;
        Cursor c = null;
        try {
            c = dbHelper.getReadableDatabase().rawQuery("select lead_action_table.action_id from leads_table inner join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where (lead_action_table.action_value >=" + s + ")and (lead_action_table.action_value <=" + e + ") and lead_action_table.action_type=5;", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    totalLength++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return totalLength;
    }

    /**
     * Upsert keyed by sid. Returns the number of rows updated, or the new row id when no row
     * existed. An insert failure returns -1, and an exception returns 0.
     */
    public long saveAccountUpload(AccountRecord accountDocument) {
        long is = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sid", Integer.valueOf(accountDocument.getSid()));
            values.put("acc_name", accountDocument.getAccName());
            values.put("json_data", accountDocument.getJsonData());
            values.put("upload_time", accountDocument.getUploadTime());
            is = db.update("account_address_upload_table", values, "sid=?", new String[]{String.valueOf(accountDocument.getSid())});
            if (is == 0) {
                return db.insert("account_address_upload_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public int deleteRowsByKeys(String chatId, String firebaseId) {
        try {
            // Removes only rows matching both keys. Returns the count deleted, or 0 on error.
            return dbHelper.getWritableDatabase().delete(DatabaseHelper.chatPushTable, DatabaseHelper.chatIdColumn + " =? AND " + DatabaseHelper.firebaseIdColumn + " =? ", new String[]{chatId, firebaseId});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long deleteAccountUpload(String sid) {
        try {
            return dbHelper.getWritableDatabase().delete("account_address_upload_table", "sid=?", new String[]{sid});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns one entry per code, keyed from pageNumber * record_limit upward, e.g. pageNumber 2
     * and record_limit 10 give keys 20, 21, and so on. Each entry maps "1" to the code name, then
     * every cid of that code to its value; a repeated cid keeps the last value. A searchNum of "0"
     * means no lower bound; any other value keeps only codes sorting strictly after it.
     */
    public LinkedHashMap<Integer, LinkedHashMap<String, String>> loadCodeSearchPage(int pageNumber, int record_limit, int page, String searchQuery, String searchNum) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LinkedHashMap<Integer, LinkedHashMap<String, String>> responseList = new LinkedHashMap<>();
        LinkedHashMap<String, String> responseMap = new LinkedHashMap<>();
        Cursor c = null;
        try {
            int counter;
            if (searchQuery.equals("")) {
                if (searchNum.equals("0")) {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table ORDER BY code_name LIMIT " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", null);
                } else {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE code_name > ? ORDER BY code_name LIMIT " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{searchNum});
                }
                if (c.getCount() > 0) {
                    counter = pageNumber * record_limit;
                    if (c.moveToNext()) {
                        String codeName = "";
                        int k = 0;
                        // Grouping relies on rows arriving sorted by code_name, so that all rows
                        // of one code are contiguous. A change of name closes the current group.
                        do {
                            if (codeName.equals("")) {
                                codeName = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                            } else if (!codeName.equals(c.getString(0))) {
                                responseList.put(counter, responseMap);
                                // stop once a full page of codes has been collected
                                if (k == record_limit - 1) {
                                    break;
                                }
                                codeName = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                                counter++;
                                k++;
                            }
                            responseMap.put(c.getString(2), c.getString(1));
                        } while (c.moveToNext());
                        // Stores the last open group, which never saw a change of name. After a
                        // break this puts the same map under the same key again.
                        responseList.put(counter, responseMap);
                    }
                }
            } else {
                // The % on both sides matches the query anywhere in the name or value. Any % or _
                // typed in searchQuery also acts as a wildcard.
                String pattern = "%" + searchQuery + "%";
                if (searchNum.equals("0")) {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE code_name LIKE ? OR value LIKE ? order by code_name limit " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{pattern, pattern});
                } else {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE (code_name LIKE ? OR value LIKE ?) AND code_name > ? order by code_name limit " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{pattern, pattern, searchNum});
                }
                // This first pass collects only code names; a name repeats once per matching row.
                // Each repeat becomes one more bound parameter below.
                ArrayList<String> list = new ArrayList<>();
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        list.add(c.getString(0));
                    }
                }
                String conditions = "";
                for (int k = 0; k < list.size(); k++) {
                    // Two names build "code_name=? OR code_name=? ", with one ? per entry of list,
                    // bound in the same order.
                    conditions = conditions + "code_name=?";
                    if (k == list.size() - 1) {
                        conditions = conditions + " ";
                    } else {
                        conditions = conditions + " OR ";
                    }
                }
                // Without names the WHERE clause would be empty and the SQL invalid, so return the
                // empty result here.
                if (list.size() == 0) {
                    c.close();
                    return responseList;
                }
                c.close();
                // load every value row of the matched codes
                c = db.rawQuery("SELECT code_name, value, cid FROM code_search_values_table WHERE " + conditions, list.toArray(new String[0]));
                if (c.getCount() > 0) {
                    counter = pageNumber * record_limit;
                    if (c.moveToNext()) {
                        String codeName2 = "";
                        int k2 = 0;
                        do {
                            if (codeName2.equals("")) {
                                codeName2 = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                            } else if (!codeName2.equals(c.getString(0))) {
                                responseList.put(counter, responseMap);
                                // stop once a full page of codes has been collected
                                if (k2 == record_limit - 1) {
                                    break;
                                }
                                codeName2 = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                                counter++;
                                k2++;
                            }
                            responseMap.put(c.getString(2), c.getString(1));
                        } while (c.moveToNext());
                        responseList.put(counter, responseMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return responseList;
    }

    /**
     * Parameters land in differently named columns: name in type, category in account_name,
     * description in account_guid, type in draft_type. Returns the new row id, -1 if the insert
     * fails, or 0 on exception.
     */
    public long saveFormDraft(String nid, String title, String name, String xml, String dueDate, String category, String description, String type, int sid) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nid", nid);
            values.put("title", title);
            values.put("type", name);
            values.put("full_json", xml);
            values.put("due_date", dueDate);
            values.put("account_name", category);
            values.put("account_guid", description);
            values.put("date", AppUtils.getCurrentDate());
            values.put("draft_type", type);
            values.put("sid", Integer.valueOf(sid));
            return db.insert("form_submit_draft_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keys are "sid_cid" and only sids present in sections are kept. Several points for one key
     * are joined with commas in cursor order, e.g. "12_abc" gives "3,5".
     */
    public HashMap<String, String> loadFieldPoints(HashMap<Integer, String> sections, String nid, String cid) {
        HashMap<String, String> pointsMap = new HashMap<>();
        Cursor c = null;
        try {
            c = dbHelper.getReadableDatabase().rawQuery("select sid,cid,points from form_submitted_field_points_table where nid =? AND cid =?", new String[]{nid, cid});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (sections.containsKey(c.getInt(0))) {
                        String key = c.getString(0) + "_" + c.getString(1);
                        if (pointsMap.get(key) == null) {
                            pointsMap.put(key, c.getString(2));
                        } else {
                            pointsMap.put(key, pointsMap.get(key) + "," + c.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return pointsMap;
    }

    /**
     * An empty s and "0" both mean no customer filter. Returns the number of submissions on or
     * after condition, or 0 on failure.
     */
    public int countSubmissionsByDate(String s, String q, String condition, String unit, int offset) {
        LinkedHashMap<String, Integer> pointsMap = new LinkedHashMap<>();
        Cursor c = null;
        int size = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"sid", "submitted_date"};
            if (s.isEmpty()) {
                c = db.query("form_submission_table", columns, "nid =? AND submitted_date >=?", new String[]{q, condition}, null, null, "submitted_date DESC");
            } else if (s.equals("0")) {
                c = db.query("form_submission_table", columns, "nid =? AND submitted_date >=?", new String[]{q, condition}, null, null, "submitted_date DESC");
            } else {
                c = db.query("form_submission_table", columns, "cust_guid =? AND nid =? AND submitted_date >=?", new String[]{s, q, condition}, null, null, "submitted_date DESC");
            }
            if (c.getCount() > 0) {
                size = c.getCount();
                while (c.moveToNext()) {
                    String key = AppUtils.formatDate(c.getString(1), offset);
                    if (pointsMap.get(key) == null) {
                        pointsMap.put(key, 1);
                    } else {
                        pointsMap.put(key, pointsMap.get(key) + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return size;
    }

    /**
     * The date of each row comes from map by sid, not from created_date, and rows whose sid is
     * absent are skipped. Points on the same formatted day are summed, e.g. 2.5 and 1.5 give 4.0.
     * An empty cGuid means all customers.
     */
    public LinkedHashMap<String, Float> sumPointsByDate(String nid, HashMap<Integer, String> map, int TimezoneOffset, String cGuid) {
        LinkedHashMap<String, Float> pointsMap = new LinkedHashMap<>();
        Cursor c = null;
        try {
            String key;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (cGuid.isEmpty()) {
                c = db.query("form_submitted_field_points_table", new String[]{"created_date", "sid", "points"}, "nid =?", new String[]{nid}, null, null, "created_date DESC");
            } else {
                c = db.query("form_submitted_field_points_table", new String[]{"created_date", "sid", "points"}, "nid =? AND cid =? ", new String[]{nid, cGuid}, null, null, "created_date DESC");
            }
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (map.get(c.getInt(1)) != null) {
                        key = AppUtils.formatDate(map.get(c.getInt(1)), TimezoneOffset);
                        if (pointsMap.get(key) == null) {
                            pointsMap.put(key, c.getFloat(2));
                        } else {
                            pointsMap.put(key, pointsMap.get(key) + c.getFloat(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return pointsMap;
    }

    public ArrayList<String> listVisibleModuleIds(String chid, ArrayList<String> channelList) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String> cgModuleList = new ArrayList<>();
        Cursor c = null;
        try {
            // Grouping by mid yields one row per module, ordered by module_weight. An empty chid
            // queries every channel, though channelList still filters below.
            c = !chid.isEmpty() ? db.query("module_data_table", new String[]{"mid", "module_enddate", "chid"}, "chid =? AND module_status =? AND module_channel_status =? ", new String[]{chid, "0", "0"}, "mid", null, "module_weight") : db.query("module_data_table", new String[]{"mid", "module_enddate", "chid"}, "module_status =? AND module_channel_status =? ", new String[]{"0", "0"}, "mid", null, "module_weight");
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // an end date of "0" means the module never expires
                    if (channelList.contains(c.getString(2)) && (c.getString(1).equals("0") || c.getLong(1) > AppUtils.getCurrentTime())) {
                        cgModuleList.add(c.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return cgModuleList;
    }

    public ArrayList<DocumentItem> listModuleDocuments(ArrayList<String> mid_list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> docList = new ArrayList<>();
        Cursor c = null;
        try {
            DocumentItem docItem;
            // Only section "0" documents with status "0" are returned, excluding link types and
            // quiz entities. Grouping by doc_file keeps one row per file, newest mdid first. The
            // getter indexes below depend on this column order.
            c = db.query("module_documents_table", new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file", "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags", "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_completed", "module_doc_min_time", "module_doc_html_s3"}, "module_sec_id =? AND doc_status =? AND doc_type !=? AND doc_entity_type !=?", new String[]{"0", "0", "link", "quiz"}, "doc_file", null, "mdid DESC");
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    docItem = new DocumentItem();
                    docItem.setMdid(c.getString(0));
                    docItem.setMid(c.getString(1));
                    docItem.setDocEntityType(c.getString(2));
                    docItem.setDocEntityId(c.getString(3));
                    docItem.setDocWeight(c.getString(4));
                    docItem.setDocId(c.getString(5));
                    docItem.setDocName(c.getString(6));
                    docItem.setDocType(c.getString(7));
                    docItem.setDocImage(c.getString(8));
                    docItem.setDocDesc(c.getString(9));
                    docItem.setDocTags(c.getString(10));
                    docItem.setDocLink(c.getString(11));
                    docItem.setDocFile(c.getString(12));
                    docItem.setDocFilename(c.getString(13));
                    docItem.setDocUri(c.getString(14));
                    docItem.setDocCreatedOn(c.getString(15));
                    docItem.setModuleSecId(c.getString(16));
                    docItem.setModuleSecName(c.getString(17));
                    docItem.setModuleSecImage(c.getString(18));
                    docItem.setModuleSecDesc(c.getString(19));
                    docItem.setModuleSecTags(c.getString(20));
                    docItem.setModuleSecCompleted(c.getString(21));
                    docItem.setDocStatus(c.getString(22));
                    docItem.setDocFileStatus(c.getString(23));
                    docItem.setDocSecStatus(c.getString(24));
                    docItem.setModuleDocCompleted(c.getInt(25));
                    docItem.setModuleDocMinTime(c.getString(26));
                    docItem.setModuleDocHtmlS3(c.getString(27));
                    docList.add(docItem);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return docList;
    }

    public long deletePendingContent(String entityId, String type) {
        try {
            // Both entity_id and entity_type must match. Returns the count deleted, or 0 on error.
            return dbHelper.getWritableDatabase().delete("content_pending_table", "entity_id=? AND entity_type =?", new String[]{entityId, type});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public ArrayList<NotificationBean> listNotificationsSince(long timestamp) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<NotificationBean> notiList = new ArrayList<>();
        Cursor c = null;
        try {
            // The bound is inclusive, so a notification created exactly at timestamp is returned.
            c = db.query("my_notifications", new String[]{"id", "entity_id", "entity_type", "noti_msg", "created_on"}, "created_on >=?", new String[]{String.valueOf(timestamp)}, null, null, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    NotificationBean fcmDataBean = new NotificationBean();
                    fcmDataBean.setId(c.getString(0));
                    fcmDataBean.setEntityId(c.getString(1));
                    fcmDataBean.setEntityType(c.getString(2));
                    fcmDataBean.setNotiMsg(c.getString(3));
                    fcmDataBean.setCreatedOn(c.getString(4));
                    notiList.add(fcmDataBean);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return notiList;
    }
}
