package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.AccountField;
import model.AccountFieldValue;
import model.DocumentItem;
import model.LeadConfig;
import model.ModuleItem;
import model.PinEntry;
import model.PointRule;
import model.QuizResult;

/**
 * Each method opens the database from the shared static helper, catches its own exceptions and
 * returns a default (0, "" or an empty collection) instead of throwing.
 */
public class AppDatabaseDao {

    /**
     * Must be assigned before any method here runs. No method checks it for null.
     */
    public static DatabaseHelper dbHelper;

    //insert html info
    public long saveHtmlScores(List<QuizResult> quizResultInfo) {
        // Only the last row's outcome is returned: an update count, a new rowid, or -1 from a
        // failed insert. An empty list returns 0.
        long rowInserted = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (QuizResult resultInfo : quizResultInfo) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("docid", resultInfo.getDocId());
                contentValues.put("mid", resultInfo.getModuleId());
                contentValues.put("points", resultInfo.getPoints());
                contentValues.put("taken_date", resultInfo.getTakenDate());
                contentValues.put("doc_type", resultInfo.getDocType());
                contentValues.put("status", resultInfo.getStatus());
                contentValues.put("quiz_info", resultInfo.getQuizInfo());
                // pass_perc is always stored as "0", whatever the result holds.
                contentValues.put("pass_perc", "0");
                contentValues.put("max_score", resultInfo.getMaxScore());
                // Update first and insert only when nothing matched, so saving the same docid, mid
                // and taken_date again overwrites that row instead of adding a second one.
                rowInserted = db.update("html_score_info", contentValues, "docid=? AND mid=? AND taken_date =?", new String[]{resultInfo.getDocId(), resultInfo.getModuleId(), resultInfo.getTakenDate()});
                if (rowInserted < 1) {
                    rowInserted = db.insert("html_score_info", null, contentValues);
                }
            }
        } catch (Exception e) {
            // There is no transaction, so rows written before an exception stay and the rest of
            // the list is skipped.
            e.printStackTrace();
        }
        return rowInserted;
    }

    //insert form field points..
    public long insertFormPoints(List<PointRule> values) {
        // Returns the rowid of the last insert, -1 if that insert failed, or 0 for an empty list.
        long rows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (PointRule cfg : values) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("sid", cfg.getSid());
                insertValues.put("nid", cfg.getNid());
                insertValues.put("cid", cfg.getCid());
                insertValues.put("rules_id", cfg.getRulesId());
                insertValues.put("points", cfg.getPoints());
                // The date is taken at write time, not from the rule object.
                insertValues.put("created_date", AppUtils.getCurrentDateTime());

                // A plain insert with no key check, so saving the same rule twice stores two rows.
                rows = db.insert("form_submitted_field_points_table", null, insertValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    //replace lead attributes
    public long replaceLeadAttributes(List<AccountField> leadAttributeFields) {
        // This call sits outside any try, so a failure to open the database reaches the caller,
        // unlike in the other methods.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rows = 0;
        try {
            // The delete runs only for a non-empty list, so an empty list leaves the existing rows
            // in place. It runs outside the transaction, so if the inserts roll back the table
            // stays empty rather than getting the old rows back.
            if (leadAttributeFields.size() > 0)
                db.delete("lead_attribute_field_table", null, null);
        } catch (Exception ex) {
            // a failed delete does not stop the inserts
        }
        int i = 0;
        // All inserts share one transaction, so one bad row rolls back every insert in this call.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("insert into lead_attribute_field_table (profile_field_id, profile_field_name, profile_field_status,profile_field_weight,profile_field_option, profile_field_value_id,profile_field_value) values (?, ?, ?, ?, ?, ?,?);");
        try {
            while (i < leadAttributeFields.size()) {
                // A null or non-numeric id makes Long.parseLong throw NumberFormatException. A
                // null name or value makes bindString throw. Either way the exception is caught,
                // the transaction is not marked successful and nothing is inserted.
                stmt.bindLong(1, Long.parseLong(leadAttributeFields.get(i).getFieldId()));
                stmt.bindString(2, leadAttributeFields.get(i).getFieldName());
                stmt.bindLong(3, Long.parseLong(leadAttributeFields.get(i).getFieldStatus()));
                stmt.bindLong(4, Long.parseLong(leadAttributeFields.get(i).getFieldWeight()));
                stmt.bindLong(5, Long.parseLong(leadAttributeFields.get(i).getFieldOption()));
                stmt.bindLong(6, Long.parseLong(leadAttributeFields.get(i).getFieldValueId()));
                stmt.bindString(7, leadAttributeFields.get(i).getFieldValue());
                rows = stmt.executeInsert();
                stmt.clearBindings();
                i++;
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Returns the rowid of the last inserted row, or 0 when the list is empty or the first row
        // failed.
        return rows;
    }

    //get poll info
    public String getPollInfo(String moduleId, String pollId) {
        String pollInfo = "";
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String selection = "mid =? AND poll_id =? AND status =?";
            String[] selectionArgs = {moduleId, pollId, "0"};
            cursor = db.query("poll_result_info", new String[]{"poll_info"}, selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                // If several active rows match, the last one read wins. No match or an error
                // returns "".
                while (cursor.moveToNext()) {
                    pollInfo = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pollInfo;
    }

    //get all post likes
    public HashMap getChatLikeCounts() {
        HashMap likes = new HashMap();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {

            // The inner join multiplies rows. A firebase_id with 2 liked chat rows and 3 matching
            // key rows counts as 6. Chat rows with no key row are not counted.
            cursor = db.rawQuery(" SELECT mo.firebase_id,count(*) FROM chat_table as mo " +
                    "inner join chat_keys_table as ch on ch.firebase_id = mo.firebase_id " +
                    "where mo.is_like = ? group by mo.firebase_id", new String[]{"0"});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    likes.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return likes;
    }

    //update report rules
    public int updateReportRules(HashMap rules) {
        int rows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object s : rules.keySet()) {
                String nodeId = (String) s;
                // Keys are nids and values are rule strings. A non-String entry throws
                // ClassCastException, which is caught, and the remaining entries are skipped.
                String noId = (String) rules.get(nodeId);

                ContentValues values = new ContentValues();
                values.put("rules", noId);

                // Only updates existing rows; a nid with no row is not inserted. The returned
                // count is the last entry's only.
                rows = db.update("report_list_table", values, "nid =? ", new String[]{nodeId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    //get module documents2
    public ArrayList<DocumentItem> getModuleDocuments2(ArrayList<String> docs) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> documentItems = new ArrayList<>();
        try {
            String selection = "module_sec_id =? AND doc_status =? AND module_doc_customer_share =? AND doc_entity_type !=?";
            String[] selectionArgs = {"0", "0", "1", "quiz"};
            // The column order is fixed. The getString and getInt indices below depend on it.
            String[] columns = new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file",
                    "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags",
                    "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_completed", "module_doc_min_time", "module_doc_html_s3"};
            // Grouping by mdid gives one row per mdid, with the highest mdid first.
            cursor = db.query("module_documents_table", columns, selection, selectionArgs, "mdid",
                    null, "mdid DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Modules are filtered in Java after the query by exact string match on mid. A
                    // null list throws, is caught, and gives an empty result.
                    if (docs.contains(cursor.getString(1))) {
                        DocumentItem documentItem = new DocumentItem();
                        documentItem.setMdid(cursor.getString(0));
                        documentItem.setModuleId(cursor.getString(1));
                        documentItem.setDocEntityType(cursor.getString(2));
                        documentItem.setDocEntityId(cursor.getString(3));
                        documentItem.setDocWeight(cursor.getString(4));
                        documentItem.setDocId(cursor.getString(5));
                        documentItem.setDocName(cursor.getString(6));
                        documentItem.setDocType(cursor.getString(7));
                        documentItem.setDocImage(cursor.getString(8));
                        documentItem.setDocDesc(cursor.getString(9));
                        documentItem.setDocTags(cursor.getString(10));
                        documentItem.setDocLink(cursor.getString(11));
                        documentItem.setDocFile(cursor.getString(12));
                        documentItem.setDocFilename(cursor.getString(13));
                        documentItem.setDocUri(cursor.getString(14));
                        documentItem.setDocCreatedOn(cursor.getString(15));
                        documentItem.setModuleSecId(cursor.getString(16));
                        documentItem.setModuleSecName(cursor.getString(17));
                        documentItem.setModuleSecImage(cursor.getString(18));
                        documentItem.setModuleSecDesc(cursor.getString(19));
                        documentItem.setModuleSecTags(cursor.getString(20));
                        documentItem.setModuleSecCompleted(cursor.getString(21));
                        documentItem.setDocStatus(cursor.getString(22));
                        documentItem.setDocFileStatus(cursor.getString(23));
                        documentItem.setDocSecStatus(cursor.getString(24));
                        // This is the only column read as an int; the rest are kept as strings.
                        documentItem.setModuleDocCompleted(cursor.getInt(25));
                        documentItem.setModuleDocMinTime(cursor.getString(26));
                        documentItem.setModuleDocHtmlS3(cursor.getString(27));

                        documentItems.add(documentItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return documentItems;
    }

    //get lead attribute values
    public HashMap getLeadAttributeValues(String fieldId) {
        HashMap attributes = new HashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"profile_field_value_id", "profile_field_value"};
            String selection = "profile_field_status=? AND profile_field_id=?";
            String[] selectionArgs = {"0", fieldId};
            String order = "profile_field_id ASC";
            // Grouping by value id gives one row per value id.
            cursor = db.query("lead_attribute_field_table", columns, selection, selectionArgs, "profile_field_value_id", null, order, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The map goes from value text to value id, the reverse of the column order.
                    // Two ids with the same text keep only the last one read.
                    attributes.put(cursor.getString(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return attributes;
    }

    //lead configs
    public ArrayList getLeadConfigs() {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only configs with status "0", sorted by type and then weight within each type.
            cursor = db.query("lead_config_table", new String[]{"config_name", "config_id", "config_type"},
                    "config_status=?", new String[]{"0"}, null,
                    null, "config_type ASC,config_weight ASC");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LeadConfig config = new LeadConfig();
                    config.setConfigName(cursor.getString(0));
                    config.setConfigId(cursor.getInt(1));
                    config.setConfigType(cursor.getInt(2));

                    list.add(config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    //get lead field data
    public List getLeadFieldData(String formId) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"profile_field_id", "profile_field_value_id", "profile_field_value", "profile_field_guid"};
            // An empty formId returns active rows for every guid; otherwise only rows for that
            // guid. A null formId throws, is caught, and gives an empty list.
            cursor = (formId.equals("")) ? db.query("lead_field_data_table", columns,
                    "profile_field_status=?", new String[]{"0"}, "profile_field_id",
                    null, "profile_field_id ASC", null) : db.query("lead_field_data_table", columns,
                    "profile_field_status=? AND profile_field_guid=?", new String[]{"0", formId}, "profile_field_id",
                    null, "profile_field_id ASC", null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountFieldValue fieldValue = new AccountFieldValue();
                    // Columns are looked up by name, so the order of the columns array does not
                    // matter here.
                    fieldValue.setFieldId(cursor.getString(cursor.getColumnIndex("profile_field_id")));
                    fieldValue.setFieldValueId(cursor.getString(cursor.getColumnIndex("profile_field_value_id")));
                    fieldValue.setFieldValue(cursor.getString(cursor.getColumnIndex("profile_field_value")));
                    fieldValue.setFieldGuid(cursor.getString(cursor.getColumnIndex("profile_field_guid")));

                    list.add(fieldValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    //get quiz options2
    public ArrayList getQuizOptions2(String quizId, String questionId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList optionArray = new ArrayList();
        try {
            // Only options with qz_answer "1" and status "0" are returned, as plain text in table
            // order.
            String selection = "quiz_id =? AND question_id =? AND qz_answer =? AND status =? ";
            String[] selectionArgs = {quizId, questionId, "1", "0"};
            cursor = db.query("quiz_options_table", new String[]{"op_text"}, selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    optionArray.add(cursor.getString(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return optionArray;
    }

    //get modules3
    public ArrayList<ModuleItem> getModules3(String channelId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ModuleItem> moduleItems = new ArrayList<>();
        try {
            String selection = "", order = "module_weight";
            String[] selectionArgs = {};
            String[] cols = new String[]{"mid", "chid", "module_name", "module_desc", "module_tags", "module_weight", "module_image", "module_created_on", "module_status", "module_enddate", "completed_date", "module_level_feedback", "firebase_id"};

            if (!channelId.isEmpty()) {
                // AND binds tighter than OR in SQL, so this reads as (chid AND module_status AND
                // module_channel_status AND completed_date) OR pass_status != "1". Any row whose
                // pass_status is not "1" matches whatever its channel or status.
                selection = "chid =? AND module_status =? AND module_channel_status =? AND completed_date = ? OR pass_status !=?";
                selectionArgs = new String[]{channelId, "0", "0", "0", "1"};
            } else {
                selection = "module_status =? AND module_channel_status =? AND completed_date = ? OR pass_status !=?";
                selectionArgs = new String[]{"0", "0", "0", "1"};
            }
            // Grouped by mid, so each module appears once, ordered by module_weight.
            cursor = db.query("module_data_table", cols, selection, selectionArgs, "mid", null, order);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    //module not accessible after expiry date
                    if ((cursor.getString(9).equals("0") || cursor.getLong(9) > AppUtils.getCurrentTimestamp())) {
                        ModuleItem module = new ModuleItem();
                        module.setModuleId(cursor.getString(0));
                        module.setChannelId(cursor.getString(1));
                        module.setModuleName(cursor.getString(2));
                        module.setModuleDesc(cursor.getString(3));
                        module.setModuleTags(cursor.getString(4));
                        module.setModuleWeight(cursor.getString(5));
                        module.setModuleImage(cursor.getString(6));
                        module.setModuleCreatedOn(cursor.getString(7));
                        module.setModuleStatus(cursor.getString(8));
                        module.setModuleEndDate(cursor.getString(9));
                        module.setCompletedDate(cursor.getString(10));
                        module.setModuleLevelFeedback(cursor.getString(11));
                        module.setFirebaseId(cursor.getString(12));

                        moduleItems.add(module);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return moduleItems;
    }

    //get pinned items
    public ArrayList<PinEntry> getPinnedItems(String limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<PinEntry> pinInfo = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit goes through Integer.parseInt before it is concatenated, so only an
            // integer reaches the SQL text. Non-numeric text throws, is caught, and gives an empty
            // list.
            String query = !limit.isEmpty() ? "SELECT DISTINCT MP.entity_id,MP.entity_type,CH.chid,CH.channel_name,MD.mid,MD.module_name,AC.guid,AC.account_name," +
                    "RE.title,LD.lead_mobile, LD.lead_email, LD.lead_created_by, LD.lead_manager " +
                    "FROM my_pins_table AS MP " +
                    "LEFT JOIN channel_data_table AS CH ON CH.chid=MP.entity_id AND MP.entity_type = ?" +
                    "LEFT JOIN module_data_table as MD ON MD.mid =MP.entity_id AND MP.entity_type = ? " +
                    "LEFT JOIN accounts as AC ON AC.id = MP.entity_id AND MP.entity_type =?  " +
                    "LEFT JOIN report_list_table as RE ON RE.nid = MP.entity_id AND MP.entity_type =? " +
                    "LEFT JOIN leads_table as LD ON LD.lead_id = MP.entity_id AND MP.entity_type =? AND LD.lead_status= ? " +
                    "order by MP.id DESC limit " + Integer.parseInt(limit) :
                    "SELECT DISTINCT MP.entity_id,MP.entity_type,CH.chid,CH.channel_name,MD.mid,MD.module_name,AC.guid,AC.account_name,RE.title,MP.form_guid,CH.channel_image,MD.module_image,LD.lead_name,LD.lead_edc,LD.lead_mobile, LD.lead_email, LD.lead_created_by, LD.lead_manager  " +
                            "FROM my_pins_table AS MP " +
                            "LEFT JOIN channel_data_table AS CH ON CH.chid=MP.entity_id AND MP.entity_type = ?" +
                            "LEFT JOIN module_data_table as MD ON MD.mid =MP.entity_id AND MP.entity_type = ? " +
                            "LEFT JOIN accounts as AC ON AC.id = MP.entity_id AND MP.entity_type =?  AND AC.status= ? " +
                            "LEFT JOIN report_list_table as RE ON RE.nid = MP.entity_id AND MP.entity_type =? AND RE.status= ? " +
                            "LEFT JOIN leads_table as LD ON LD.lead_id = MP.entity_id AND MP.entity_type =? AND LD.lead_status= ? " +
                            "order by MP.id DESC";

            // In the query without a limit, the eight arguments fill the placeholders in order.
            // They give entity types 0 channel, 1 module, 2 account, 3 report and 4 lead; account
            // status "0"; report status "1"; and lead status "0". The left joins keep every pin,
            // and the joined columns are null where the type or status does not match.
            cursor = db.rawQuery(query, new String[]{"0", "1", "2", "0", "3", "1", "4", "0"});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PinEntry pinEntry = null;
                    //channel
                    if (cursor.getInt(1) == 0) {
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(3));
                        pinEntry.setEntityType("0");
                        pinEntry.setFormGuid("0");
                        pinEntry.setImage(cursor.getString(10));
                    } else if (cursor.getInt(1) == 1) { //module
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(5));
                        pinEntry.setEntityType("1");
                        pinEntry.setFormGuid("0");
                        pinEntry.setImage(cursor.getString(11));
                    } else if (cursor.getInt(1) == 2 && cursor.getString(7) != null && !cursor.getString(7).equals("null")) { //account
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(7));
                        pinEntry.setEntityType("2");
                        pinEntry.setFormGuid("0");
                    } else if (cursor.getInt(1) == 3 && cursor.getString(8) != null && !cursor.getString(8).equals("null")) { //report
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(8));
                        pinEntry.setEntityType("3");
                        pinEntry.setFormGuid(cursor.getString(9));
                    } else if (cursor.getInt(1) == 4) { //lead
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(12));
                        pinEntry.setEntityType("4");
                        pinEntry.setLeadEdc(cursor.getString(13));
                        pinEntry.setLeadMobile(cursor.getString(14));
                        pinEntry.setLeadEmail(cursor.getString(15));
                        pinEntry.setLeadCreatedBy(cursor.getString(16));
                        pinEntry.setLeadManager(cursor.getString(17));
                        pinEntry.setFormGuid("0");
                    } else if (cursor.getInt(1) == 4) {
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(12));
                        pinEntry.setEntityType("4");
                        pinEntry.setLeadEdc(cursor.getString(13));
                        pinEntry.setLeadMobile(cursor.getString(14));
                        pinEntry.setLeadEmail(cursor.getString(15));
                        pinEntry.setLeadCreatedBy(cursor.getString(16));
                        pinEntry.setLeadManager(cursor.getString(17));
                        pinEntry.setFormGuid("0");
                    }
                    if (pinEntry != null)
                        pinInfo.add(pinEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pinInfo;
    }

}
