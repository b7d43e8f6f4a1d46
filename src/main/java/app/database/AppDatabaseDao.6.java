package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import model.ModuleItem;
import model.BranchItem;
import model.OutboxItem;
import model.AssignedQuestion;
import model.ResponseRow;
import model.PulseCheckAnswer;
import model.Reward;
import model.ShowcaseEntry;
import model.ActionItem;
import model.ChatMessage;

import app.util.AppUtils;

public class AppDatabaseDao {

    /**
     * Shared by every instance and must be assigned before any method runs. Methods that open the
     * database outside their try block pass an unset helper's exception to the caller; the others
     * catch it and return their empty default.
     */
    public static DatabaseHelper dbHelper;

    // Replaces the key/value rows of the form node of the first entry with the given entries.
    public long replaceFormFieldValues(List<BranchItem> formFieldKeyValues) {
        long inserted = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // An empty list deletes nothing and inserts nothing.
            if (formFieldKeyValues.size() > 0) {
                // The delete runs before the transaction begins, so it is committed on its own. A
                // later failed insert rolls back only the inserts.
                db.delete("formFieldKeyValueTable", "formNodeId=?", new String[]{String.valueOf(formFieldKeyValues.get(0).getFormNodeId())});
            }
        } catch (Exception ignoredException) {
        }

        // All inserts commit together. Any exception skips setTransactionSuccessful, so
        // endTransaction discards every row inserted here.
        db.beginTransaction();

        String sql = "insert into formFieldKeyValueTable (formFieldKVFieldId, formFieldKVKeyId, formNodeId, formFieldKVValue) values (?, ?, ?, ?);";
        SQLiteStatement stmt = db.compileStatement(sql);

        try {
            for (int i = 0; i < formFieldKeyValues.size(); i++) {
                stmt.bindLong(1, formFieldKeyValues.get(i).getFieldId());
                // A key id that is not a decimal long throws here, which aborts the whole batch.
                stmt.bindLong(2, Long.parseLong(formFieldKeyValues.get(i).getKeyId()));
                stmt.bindLong(3, formFieldKeyValues.get(i).getFormNodeId());
                stmt.bindString(4, formFieldKeyValues.get(i).getValue());

                inserted = stmt.executeInsert();
                // The one compiled statement is reused for every entry, so bindings are cleared
                // between rows.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return inserted;
    }
    /**
     * Never returns null. With no matching nid, or on error, the item is returned with nothing
     * set.
     */
    public OutboxItem getReportInfo(String reportNid) {
        Cursor cursor = null;
        OutboxItem item = new OutboxItem();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] params = new String[]{"title", "occurrence_type"};
            cursor = db.query("report_list_table", params, "nid =?", new String[]{reportNid}, null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                item.setTitle(cursor.getString(0));
                item.setOccurrenceType(cursor.getString(1));
            }
        } catch (Exception e){
            e.printStackTrace();
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }


    /**
     * Returns ResponseRow items for one form guid that carry exactly the given response value. The
     * list is empty when none match or on error.
     */
    public List getPulseCheckAnswers(String myFormGuid, String pulseAnswer) {
        List pulseCheckAnsList = new ArrayList();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] params = new String[]{"pulse_check_answer_guid", "pulse_check_answer_user_name", "pulse_check_answer_response", "pulse_check_answer_submitted_time"};
            String whereClause = "pulse_check_answer_guid =? AND pulse_check_answer_response =?";
            cursor = db.query("pulse_check_answer_download", params, whereClause, new String[]{myFormGuid, pulseAnswer}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ResponseRow answerRow = new ResponseRow();
                    answerRow.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_answer_guid")));
                    answerRow.setUserName(cursor.getString(cursor.getColumnIndex("pulse_check_answer_user_name")));
                    answerRow.setResponse(cursor.getString(cursor.getColumnIndex("pulse_check_answer_response")));
                    answerRow.setSubmittedTime(cursor.getString(cursor.getColumnIndex("pulse_check_answer_submitted_time")));
                    pulseCheckAnsList.add(answerRow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pulseCheckAnsList;
    }

    /**
     * Counts 'Alert' rows for one firebase id at or after the cutoff from
     * AppUtils.getAlertCutoffTime(). Returns 0 on error.
     */
    public int countAlerts(String firebaseId) {
        SQLiteDatabase store = dbHelper.getReadableDatabase();
        String firebaseIdString = DatabaseHelper.firebaseIdColumn;
        Cursor cursor = null;
        int responseCount = 0;
        try {
            long time = AppUtils.getAlertCutoffTime();
            // The cutoff is a long built into the SQL text as a number. Only the firebase id is
            // bound as a parameter.
            cursor = store.rawQuery("select * from alert_data_table where timestamp >= " + time + " and type ='Alert' and firebaseid = ? ", new String[]{firebaseId});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    responseCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responseCount;
    }

    /**
     * Flags each question's row as uploaded, one update per guid. The result is the row count of
     * the last update only, not a total. It is 0 for an empty list or when the first update fails.
     */
    public int markQuestionsUploaded(List assignedQuestionArrayList) {
        int responseCount = 0;
        try {
            SQLiteDatabase store = dbHelper.getWritableDatabase();
            String pulse_check_question_assigned_id = "pulse_check_question_assigned_download_guid";
            for (Iterator it = assignedQuestionArrayList.iterator(); it.hasNext(); ) {
                // Every element must be an AssignedQuestion, or the cast throws and the remaining
                // items stay unflagged.
                AssignedQuestion assignedQuestion = (AssignedQuestion) it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("pulse_check_question_assigned_download_is_upload", "1");
                responseCount = store.update("pulse_check_question_assigned_download", contentValues, pulse_check_question_assigned_id + " =? ", new String[]{assignedQuestion.getGuid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCount;
    }

    /**
     * The count covers every reward row whose viewed_time is the string '0'.
     */
    public int countUnviewedRewards(String firebaseId) {
        Cursor cursor = null;
        int responseCount = 0;
        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            cursor = store.rawQuery(" select updated_on from rewards_table where viewed_time = '0'", null);
            responseCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responseCount;
    }

    /**
     * Same contract as markQuestionsUploaded. Every element must be a PulseCheckAnswer, and only
     * the last update's row count is returned.
     */
    public int markRespondsUploaded(List pulseCheckAnswerArrayList) {
        int responseCount = 0;
        try {
            SQLiteDatabase store = dbHelper.getWritableDatabase();
            String pulse_check_id = "guid";
            for (Iterator it = pulseCheckAnswerArrayList.iterator(); it.hasNext(); ) {
                PulseCheckAnswer pulseCheckAnswer = (PulseCheckAnswer) it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_uploaded", "1");
                responseCount = store.update("pulse_check_upload_respond", contentValues, pulse_check_id + " =? ", new String[]{pulseCheckAnswer.getGuid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseCount;
    }

    /**
     * An empty maxUpdatedOn returns every reward. Otherwise only rows with updated_on >=
     * maxUpdatedOn are returned. Both orders are newest first. A null argument throws inside the
     * try and yields an empty list.
     */
    public ArrayList getRewards(String maxUpdatedOn) {
        ArrayList arrayList = new ArrayList();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = "";
            String[] selectionArgs = null;
            if (maxUpdatedOn.equals("")) {
                query = " select * from rewards_table order by updated_on desc";

            } else {
                query = " select * from rewards_table where updated_on >= ? order by updated_on desc ";
                selectionArgs = new String[]{maxUpdatedOn};
            }
            cursor = db.rawQuery(query, selectionArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Reward reward = new Reward();
                    reward.setRewardId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_id)));
                    reward.setUid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_uid)));
                    reward.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_name)));
                    reward.setType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_type)));
                    reward.setSubmittedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_submitted_time)));
                    reward.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_created_on)));
                    reward.setPoints(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_points)));
                    reward.setCashValue(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_cashvalue)));
                    reward.setApproved(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_approved)));
                    reward.setEligibility(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_eligibility)));
                    reward.setUploadedSlip(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_uploaded_slip)));
                    reward.setConfiscatedSlip(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_confiscated_slip)));
                    reward.setRewardUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_updated_on)));
                    reward.setGuid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_guid)));
                    reward.setUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.updated_on)));
                    arrayList.add(reward);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * An empty channelId lists modules from all channels. Only rows with module_status and
     * module_channel_status both "0" are listed. Rows are grouped by mid, so each module appears
     * once, and are ordered by module_weight.
     */
    public ArrayList getModules4(String channelId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;

        try {
            String module_id = "mid";
            String channel_id = "chid";
            String module_name = "module_name";
            String module_desc = "module_desc";
            String module_tags = "module_tags";
            String module_weight = "module_weight";
            String module_image = "module_image";
            String module_date = "module_created_on";
            String module_status = "module_status";
            String module_end_date = "module_enddate";
            String completedDate = "completed_date";
            String moduleFeedback = "module_level_feedback";
            String firebaseId = "firebase_id";
            String subChannelId = "sub_channel_id";
            String subChannelName = "sub_channel_name";
            String passStatus="pass_status";

            // The reads below use fixed positions, so this order is part of the contract: index 9
            // is module_enddate and 15 is pass_status. Adding or moving a column shifts every
            // index after it.
            String[] PARAMS = new String[]{module_id, channel_id, module_name, module_desc, module_tags, module_weight, module_image, module_date,
                    module_status, module_end_date, completedDate, moduleFeedback, firebaseId, subChannelId, subChannelName,passStatus};

            if (!channelId.isEmpty()) {
                cursor = db.query("module_data_table", PARAMS, channel_id + " =? AND " + module_status + " =? AND module_channel_status =? ", new String[]{channelId, "0", "0"}, module_id, null, module_weight);
            } else {
                cursor = db.query("module_data_table", PARAMS, module_status + " =? AND module_channel_status =? ", new String[]{"0", "0"}, module_id, null, module_weight);
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // An end date of "0" means the module never ends; others must still lie ahead of the cutoff.
                    if (cursor.getString(9).equals("0") || cursor.getLong(9) > AppUtils.getModuleCutoffTime()) {
                        ModuleItem moduleItem = new ModuleItem();
                        moduleItem.setModuleId(cursor.getString(0));
                        moduleItem.setChannelId(cursor.getString(1));
                        moduleItem.setModuleName(cursor.getString(2));
                        moduleItem.setModuleDesc(cursor.getString(3));
                        moduleItem.setModuleTags(cursor.getString(4));
                        moduleItem.setModuleWeight(cursor.getString(5));
                        moduleItem.setModuleImage(cursor.getString(6));
                        moduleItem.setCreatedOn(cursor.getString(7));
                        moduleItem.setModuleStatus(cursor.getString(8));
                        moduleItem.setEndDate(cursor.getString(9));
                        moduleItem.setCompletedDate(cursor.getString(10));
                        moduleItem.setModuleLevelFeedback(cursor.getString(11));
                        moduleItem.setFirebaseId(cursor.getString(12));
                        moduleItem.setSubChannelId(cursor.getString(13));
                        moduleItem.setSubChannelName(cursor.getString(14));
                        moduleItem.setPassStatus(cursor.getString(15));
                        arrayList.add(moduleItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * Returns "" when no report matches. If several rows share the nid, the last one read wins.
     */
    public String getReportRules(String reportNid) {
        String rule = "";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String nid = "nid";
            String rules = "rules";

            String[] PARAMS = new String[]{nid, rules};
            cursor = db.query("report_list_table", PARAMS, nid + "=?", new String[]{reportNid}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    rule = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rule;
    }

    /**
     * Maps header id to name, with ids in weight order. The fixed "1" -> "Code" entry is put first
     * so it always leads the iteration. It is only added when at least one active header exists,
     * so an empty table gives an empty map.
     */
    public LinkedHashMap getCodeSearchHeaders() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        LinkedHashMap headersMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            String headerId = "cid";
            String headerName = "att_name";
            String headerStatus = "status";
            String headerWeight = "weight";

            String[] PARAMS = new String[]{headerId, headerName};
            cursor = db.query("code_search_header_table", PARAMS, headerStatus + " =?", new String[]{"0"}, null, null, headerWeight + " ASC");

            if (cursor.getCount() > 0) {
                headersMap.put("1", "Code");
                while (cursor.moveToNext()) {
                    // A header whose cid is "1" replaces the "Code" name but keeps the first
                    // position, because LinkedHashMap keeps the original insertion slot on re-put.
                    headersMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            // the headers read so far are returned
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return headersMap;
    }

    /**
     * Lists leads created since the first day of the current month, in the device's default time
     * zone. Only leads whose deal stage config has type 3 and default type 2 or 3 are included.
     */
    public ArrayList getLeadsThisMonth() {
        ArrayList leadsList = new ArrayList();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Calendar calender = Calendar.getInstance();
            long now = System.currentTimeMillis();
            calender.setTimeInMillis(now);
            // Day, hour, minute and second are reset, but milliseconds keep the value from now.
            // The bound can therefore sit up to 999 ms after midnight.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            long startTime = calender.getTimeInMillis();

            // lead_created is compared after * 1000, so it is taken to be in seconds while
            // startTime is in milliseconds. For example, 1,700,000,000 s becomes 1,700,000,000,000
            // ms.
            String query = "select leads_table.lead_id, leads_table.lead_name, leads_table.lead_created, leads_table.lead_close_date, lead_config_table.config_default_type " +
                    "from leads_table " +
                    "join lead_config_table on leads_table.lead_deal_stage = lead_config_table.config_id " +
                    "where leads_table.lead_created*1000 >= " + startTime + " " +
                    "and (lead_config_table.config_type = 3) " +
                    "and ((lead_config_table.config_default_type = 3) or (lead_config_table.config_default_type = 2));";

            cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // config_default_type is selected for the filter but not read into the item.
                    ActionItem mActionItem = new ActionItem();
                    mActionItem.setLeadId(cursor.getInt(0));
                    mActionItem.setLeadName(cursor.getString(1));
                    mActionItem.setLeadCreated(cursor.getString(2));
                    mActionItem.setLeadCloseDate(cursor.getString(3));

                    leadsList.add(mActionItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return leadsList;
    }

    /**
     * Returns showcase entries for one config id, or an empty list when there are none or on
     * error.
     */
    public ArrayList getRecordsById(String configId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;

        try {
            String cv_name_column = DatabaseHelper.CV_WINNERNAME;
            String cv_designation = DatabaseHelper.CV_DESIGNATION;
            String cv_message_column = DatabaseHelper.CV_MESSAGE;
            String cv_state_column = DatabaseHelper.CV_STATE;
            String cv_winner_config_id = DatabaseHelper.CV_WINNER_CONFIG_ID;
            String cv_image_url = DatabaseHelper.CV_WINNER_IMAGE_URL;

            String query = DatabaseHelper.CV_WINNER_CONFIG_ID + " =?";

            // The column order here differs from the constant declarations above. The getString
            // indices below follow this array: name 0, config id 1, designation 2, message 3,
            // state 4, image url 5.
            String[] PARAMS = new String[]{cv_name_column, cv_winner_config_id, cv_designation, cv_message_column, cv_state_column, cv_image_url};
            cursor = db.query(DatabaseHelper.CV_TABLE_NAME, PARAMS, query, new String[]{configId}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry ShowcaseEntry = new ShowcaseEntry();
                    ShowcaseEntry.setWinnerName(cursor.getString(0));
                    ShowcaseEntry.setConfigId(cursor.getString(1));
                    ShowcaseEntry.setDesignation(cursor.getString(2));
                    ShowcaseEntry.setMessage(cursor.getString(3));
                    ShowcaseEntry.setState(cursor.getString(4));
                    ShowcaseEntry.setImageUrl(cursor.getString(5));
                    arrayList.add(ShowcaseEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Maps mid to rating as strings. If a mid appears more than once, the last row read wins.
     */
    public LinkedHashMap getModuleRatings() {
        LinkedHashMap ratingMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT mid,rating FROM mod_rating_table";
            cursor = store.rawQuery(rawQuery, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ratingMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return ratingMap;
    }

    /**
     * Maps mid to its document count, as a string. Only documents with module_sec_id 0 and
     * doc_status 0 are counted, and showcase and poll documents are left out. A module with no
     * such documents has no key.
     */
    public LinkedHashMap getModuleDocumentCounts() {
        LinkedHashMap documentMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT mid,count(docid) FROM module_documents_table WHERE module_sec_id = 0 AND doc_status =0 AND doc_entity_type!= 'showcase'   "
                    + "AND doc_entity_type!= 'poll' " + " GROUP BY mid ";

            cursor = store.rawQuery(rawQuery, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    documentMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return documentMap;
    }

    /**
     * Returns null when no row matches or on error. If several rows match, only the first one read
     * is used.
     */
    public ChatMessage getChatMessage(String chatSenderId, String firebaseChannelId) {
        ChatMessage chatMessage = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String[] params1 = new String[]{"sender_id", "sender_name", "sender_uid", "sender_text", "timestamp", "message_id", "firebase_id", "is_reply", "is_like", "photo_url"};
            // sender_id is matched against firebaseChannelId and firebase_id against chatSenderId.
            cursor = db.query("chat_table", params1, "sender_id =? AND firebase_id=?", new String[]{firebaseChannelId, chatSenderId}, null, null, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                chatMessage = new ChatMessage();
                chatMessage.setSenderId(cursor.getString(0));
                chatMessage.setSenderName(cursor.getString(1));
                chatMessage.setSenderUid(cursor.getString(2));
                chatMessage.setSenderText(cursor.getString(3));
                chatMessage.setTimestamp(cursor.getString(4));
                chatMessage.setMessageId(cursor.getString(5));
                chatMessage.setFirebaseId(cursor.getString(6));
                chatMessage.setIsReply(cursor.getString(7));
                chatMessage.setIsLike(cursor.getString(8));
                chatMessage.setPhotoUrl(cursor.getString(9));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessage;
    }


    /**
     * entity_id is selected twice so that each key maps to itself. The map then works as an
     * insertion-ordered set of pinned ids for one entity type.
     */
    public LinkedHashMap getMyPins(String pinType) {
        LinkedHashMap documentMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT entity_id,entity_id FROM my_pins_table WHERE entity_type = ?";

            cursor = store.rawQuery(rawQuery, new String[]{pinType});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    documentMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return documentMap;
    }
}
