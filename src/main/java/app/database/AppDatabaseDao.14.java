package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import model.AccountRecord;
import model.ActionItem;
import model.Badge2;
import model.ChatMessage;
import model.Country;
import model.Form;
import model.OnDemandForm;

/**
 * DAO for entities
 */

public class AppDatabaseDao {
    /**
     * Shared by every instance and must be assigned before any method runs. getLeads,
     * getChatMessages, saveLeads and getQuizOptionScores open the database outside their try
     * block, so a null helper throws from them. The other methods catch it and return an empty
     * result or 0.
     */
    public static DatabaseHelper dbHelper;




    /* fetch all leads*/
    public ArrayList getLeads() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ActionItem> leadList = new ArrayList<>();
        String[] columnNames = new String[]
                {"lead_id", "lead_cid", "lead_mid", "lead_name", "lead_mobile", "lead_email", "lead_city", "lead_pin",
                        "lead_lat", "lead_lng", "lead_notes", "lead_program", "lead_product", "lead_deal_stage",
                        "lead_deal_source", "lead_created", "lead_updated", "lead_account_type", "lead_account", "lead_status",
                        "lead_edc", "lead_created_by", "lead_manager"
                };
        try {
            Cursor cursor = db.query("leads_table", columnNames, null, null, null, null, null);
            // An empty table gives an empty list. An exception partway through returns the rows
            // read so far.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ActionItem data = new ActionItem();
                    // Positions index into columnNames above, so that array's order must be kept.
                    // lead_cid and several later columns are fetched but not copied, and column 13
                    // feeds both deal stage and lead stage.
                    data.setId(cursor.getInt(0)); //id
                    data.setMid(cursor.getInt(2));
                    data.setName(cursor.getString(3));
                    data.setMobile(cursor.getString(4));
                    data.setEmail(cursor.getString(5));
                    data.setCity(cursor.getString(6));
                    data.setPin(cursor.getString(7));
                    data.setLat(cursor.getString(8));
                    data.setLng(cursor.getString(9));
                    data.setNotes(cursor.getString(10));
                    data.setProgram(cursor.getInt(11));
                    data.setProduct(cursor.getInt(12));
                    data.setDealStage(cursor.getInt(13));
                    data.setLeadStage(cursor.getInt(13));
                    data.setCreated(cursor.getString(15));
                    data.setEdc(cursor.getString(20));
                    data.setCreatedBy(cursor.getString(21));
                    data.setManager(cursor.getString(22));
                    leadList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leadList;
    }

    public ArrayList getBadgeDetails2(String type) {
        ArrayList<Badge2> badgeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only badges of the given entity type with viewed_time "0", newest created_on first.
            // Columns are looked up by name because the query uses select *.
            String sql = " select * from badge_detail_table where viewed_time = ? and entity_type = ? order by created_on desc";
            cursor = db.rawQuery(sql, new String[]{"0", type});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Badge2 badge = new Badge2();
                    badge.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeTitleColumn)));
                    badge.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCreatedOnColumn)));
                    badge.setEntityType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityTypeColumn)));
                    badge.setEntityId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityIdColumn)));
                    badge.setEntityName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityNameColumn)));
                    badge.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeIconColumn)));
                    badge.setViewedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeViewedTimeColumn)));
                    badgeList.add(badge);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return badgeList;
    }





    /*fetch all leads for upload*/
    public List getPendingLeadUploads() {
        String sJsonData, sUploadTime, sPlatform, sGUID;
        List<AccountRecord> accountRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only rows whose guid is not "0" are returned, in table order.
            cursor = db.query("lead_upload_json_table", new String[]{"sid",  "acc_name", "json_data", "upload_time", "uploaded", "guid"},
                    "guid!=?", new String[]{"0"}, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    sJsonData = cursor.getString(cursor.getColumnIndex("json_data"));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(sJsonData);
                    sUploadTime = cursor.getString(cursor.getColumnIndex("upload_time"));
                    accountRecord.setUploadTime(sUploadTime);
                    sPlatform = cursor.getString(cursor.getColumnIndex("uploaded"));
                    accountRecord.setUploaded(sPlatform);
                    sGUID = cursor.getString(cursor.getColumnIndex("guid"));
                    accountRecord.setGuid(sGUID);
                    accountRecordList.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return accountRecordList;
    }





    /*fetch all chats*/
    public ArrayList getChatMessages() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ChatMessage> chatList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Grouped by sender_id, so one row per sender rather than every message, ordered by
            // timestamp ascending. Only rows with chat_status "1" count.
            cursor = db.query("chat_table", new String[]{"sender_id", "sender_name", "sender_uid",
                            "sender_text", "timestamp", "message_id", "firebase_id", "is_reply", "is_like", "photo_url"}, "chat_status =?",
                    new String[]{"1"}, "sender_id", null, "timestamp");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatMessage message = new ChatMessage();
                    message.setSenderId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setSenderUid(cursor.getString(2));
                    message.setSenderText(cursor.getString(3));
                    message.setTimestamp(cursor.getString(4));
                    message.setMessageId(cursor.getString(5));
                    message.setFirebaseId(cursor.getString(6));
                    message.setIsReply(cursor.getString(7));
                    message.setIsLike(cursor.getString(8));
                    message.setPhotoUrl(cursor.getString(9));
                    chatList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return chatList;
    }



    /*insert pulse check questions not yet stored*/
    public long insertPulseCheckQuestions(List list, List guidList) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Questions whose guid is already in guidList are skipped. guidList is not updated
            // here, so two questions with the same guid in one call are both inserted. Returns the
            // row id of the last insert made, -1 if that insert failed, or 0 if nothing was
            // inserted. An element that is not an OnDemandForm ends the loop, and earlier inserts
            // stay.
            for (Object object : list) {
                OnDemandForm pulseCheckQuestion = (OnDemandForm) object;
                if (!guidList.contains(pulseCheckQuestion.getGuid())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("guid", pulseCheckQuestion.getGuid());
                    contentValues.put("question_title", pulseCheckQuestion.getQuestionTitle());
                    contentValues.put("question_type", pulseCheckQuestion.getQuestionType());
                    contentValues.put("assigned_group", pulseCheckQuestion.getAssignedGroup());
                    contentValues.put("created_date", pulseCheckQuestion.getCreatedDate());
                    contentValues.put("is_uploaded", pulseCheckQuestion.getIsUploaded());
                    returnValue = database.insert("pulse_check_question", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }



    /*search leads with query*/
    public ArrayList searchLeads2(String minValue, String maxValue, String key) {
        ArrayList<ActionItem> dataList = new ArrayList<>();
        Cursor cursor = null;
        String q;
        String[] args;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null key throws here; the exception is caught and an empty list is returned.
            if (!key.isEmpty()) {
                // LIMIT minValue,maxValue is SQLite's offset,count form, so minValue "20" and
                // maxValue "10" skip 20 matches and return the next 10. The left join with
                // action_guid IS NULL keeps only leads that have no row in lead_action_table.
                q = "select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid " +
                        "where lead_action_table.action_guid is NULL and ((leads_table.lead_name like ? ) " +
                        "or(leads_table.lead_mobile like ? ) or(leads_table.lead_email like ? ) " +
                        "and lead_action_table.action_guid is NULL) " +
                        "limit " + minValue + "," + maxValue + ";";
                // Matches the key anywhere in name, mobile or email, case-insensitive for ASCII
                // letters. A % or _ inside key also acts as a LIKE wildcard.
                String pattern = "%" + key + "%";
                args = new String[]{pattern, pattern, pattern};
            } else {
                q = "select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid " +
                        "where lead_action_table.action_guid is NULL " +
                        "limit " + minValue + "," + maxValue + ";";
                args = null;
            }
            cursor = db.rawQuery(q, args);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ActionItem lead = new ActionItem();
                    // Positions count leads_table's own column order as returned by select *,
                    // followed by lead_action_table's, independent of the column list in getLeads.
                    // Adding or reordering leads_table columns shifts them.
                    lead.setId(cursor.getInt(0)); //id
                    lead.setMid(cursor.getInt(2));
                    lead.setName(cursor.getString(3));
                    lead.setMobile(cursor.getString(4));
                    lead.setEmail(cursor.getString(5));
                    lead.setCity(cursor.getString(6));
                    lead.setPin(cursor.getString(7));
                    lead.setLat(cursor.getString(8));
                    lead.setLng(cursor.getString(9));
                    lead.setNotes(cursor.getString(10));
                    lead.setProgram(cursor.getInt(11));
                    lead.setProduct(cursor.getInt(12));
                    lead.setDealStage(cursor.getInt(13));
                    lead.setCreatedBy(cursor.getString(17));
                    lead.setGuid(cursor.getString(20));
                    lead.setManager(cursor.getString(21));
                    dataList.add(lead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return dataList;
    }


    /*insert chat key*/
    public long saveChatKeys(String firebaseId, String messageId, String timeStamp) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            // An empty timestamp or message id is left out, so an update keeps the stored value. A
            // null for either throws here, and the method returns 0.
            if (!timeStamp.isEmpty()) {
                values.put("timestamp", timeStamp);
            }
            if (!messageId.isEmpty()) {
                values.put("message_id", messageId);
            }
            values.put("firebase_id", firebaseId);
            // Returns the number of rows updated. When none matched, the insert below returns the
            // new row id instead, or -1 on failure.
            returnValue = database.update("chat_keys_table", values, "firebase_id=?", new String[]{firebaseId});


            //no existing row was updated, so insert a new one
            if (returnValue < 1) {
                returnValue = database.insert("chat_keys_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    /*get taxonomy terms mapped to pid and vocName*/
    public List getTaxonomyTerms(String pid, String vocName) {
        Country country;

        List<Country> countryList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("taxonomy_table", new String[]{ "tid", "pid", "vid", "name",  "voc_name" },
                    "pid=? AND voc_name=?", new String[]{ pid, vocName }, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    country = new Country();
                    country.setTid(cursor.getString(cursor.getColumnIndex("tid")));
                    country.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    country.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                    country.setName(cursor.getString(cursor.getColumnIndex("name")));
                    country.setVocName(cursor.getString(cursor.getColumnIndex("voc_name")));
                    countryList.add(country);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return countryList;
    }


    public long updateLeadDealStage(String stage, String closeDate, String actionId) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lead_deal_stage", stage);
            values.put("lead_close_date", closeDate);
            // Returns the number of rows changed, which is 0 when no lead has lead_guid equal to
            // actionId.
            returnValue = database.update("leads_table", values, "lead_guid=?", new String[]{actionId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    public ArrayList getModuleEntityIds() {
        ArrayList<String> leadEntityIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = " select entity_id from badge_detail_table where entity_type = ? ";
            // One entry per matching row, so repeated entity ids appear more than once.
            cursor = db.rawQuery(sql, new String[]{"module"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    leadEntityIds.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return leadEntityIds;
    }


    public ArrayList getReports(String occurrenceType, String formId, String programGroupId, String formDetailId) {
        ArrayList<Form> formList = new ArrayList<>();
        Cursor cursor = null;
        String[] columnNames = new String[]{"rid", "rdid", "nid", "title", "gid", "occurrence_type",
                "gps", "details", "periodic_type", "start_date", "duedate_type", "occurrence_duedate", "duedate_details",
                "status", "customer_form", "code_form", "volume", "revenue", "comment", "discount",
                "points_form", "barcode", "rules", "gps_req", "revenue_req", "discount_req",
                "comment_req", "form_weight"
        };
        try {
            // A null argument makes the checks below throw; the exception is caught and an empty
            // list is returned.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Routing on the four arguments: this branch takes occurrence type "0" with
            // programGroupId and formDetailId empty, one row per nid, lowest form_weight first,
            // and ignores formId. Because && binds tighter than ||, the third condition below
            // reads as (type neither "0" nor "1") or formId empty or programGroupId empty or
            // formDetailId non-empty. So the final else is reached only for type "0" or "1" with
            // formId and programGroupId set and formDetailId empty. For example, ("0", "5", "7",
            // "") goes to the final else, while ("0", "5", "", "") comes here.
            if (occurrenceType.equalsIgnoreCase("0") && programGroupId.isEmpty() && formDetailId.isEmpty()) {
                cursor = db.query("report_list_table", columnNames,
                        "status =? AND occurrence_type =?", new String[]{"1", occurrenceType}, "nid",
                        null, "form_weight ASC , nid DESC", null);
            } else if (occurrenceType.equalsIgnoreCase("1") && formId.isEmpty() && programGroupId.isEmpty() && formDetailId.isEmpty()) {
                String currentDate = AppUtils.getCurrentDate();
                // Type "1" with formId, programGroupId and formDetailId all empty returns distinct
                // rows, one per rid. Both start_date and occurrence_duedate must not be after the
                // date from AppUtils.getCurrentDate.
                cursor = db.query(true, "report_list_table", columnNames,
                        "status =? AND occurrence_type = ? AND start_date <= ? AND occurrence_duedate <= ? ", new String[]{"1", occurrenceType, currentDate, currentDate}, "rid", null,
                        "form_weight ASC , nid DESC", null);
            } else if (!occurrenceType.equalsIgnoreCase("1") && !(occurrenceType.equalsIgnoreCase("0")) ||
                    formId.isEmpty() || programGroupId.isEmpty() || !formDetailId.isEmpty()) {
                // latest three occurrences of one form, optionally after a given detail id
                if (occurrenceType.equalsIgnoreCase("1") && !formId.isEmpty() && programGroupId.isEmpty() &&
                        !formDetailId.isEmpty()) {
                    String currentDate = AppUtils.getCurrentDate();
                    // Only details with rdid greater than formDetailId are returned, at most 3,
                    // latest occurrence_duedate first.
                    cursor = db.query("report_list_table", columnNames,
                            "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? AND rdid > ? ",
                            new String[]{"1", occurrenceType, currentDate, currentDate, formId, formDetailId}, null, null, "occurrence_duedate DESC",
                            "3");

                } else {
                    // Taken by every other combination the outer condition lets through, including
                    // types other than "0" and "1". It filters on rid = formId with no rdid bound,
                    // still at most 3 rows.
                    String currentDate = AppUtils.getCurrentDate();
                    cursor = db.query("report_list_table", columnNames,
                            "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? ",
                            new String[]{"1", occurrenceType, currentDate, currentDate, formId}, null, null, "occurrence_duedate DESC",
                            "3");
                }
            } else {
                // Distinct per rid with no date filter, so forms not yet started or not yet due
                // are included.
                cursor = db.query(true, "report_list_table", columnNames,
                        "status =? AND occurrence_type = ? AND rid = ?  ", new String[]{"1", occurrenceType, formId}, "rid",
                        null, null, null);
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form form = new Form();
                    form.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    form.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    form.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    form.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    form.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    form.setOccurrenceType(cursor.getString(cursor.getColumnIndex("occurrence_type")));
                    form.setGps(cursor.getInt(cursor.getColumnIndex("gps")));
                    form.setDetails(cursor.getString(cursor.getColumnIndex("details")));
                    form.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
                    form.setDuedateType(cursor.getString(cursor.getColumnIndex("duedate_type")));
                    form.setOccurrenceDuedate(cursor.getString(cursor.getColumnIndex("occurrence_duedate")));
                    form.setDuedateDetails(cursor.getString(cursor.getColumnIndex("duedate_details")));
                    form.setPeriodicType(cursor.getString(cursor.getColumnIndex("periodic_type")));
                    form.setCustomerForm(cursor.getString(cursor.getColumnIndex("customer_form")));
                    form.setCodeForm(cursor.getString(cursor.getColumnIndex("code_form")));
                    form.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
                    form.setRevenue(cursor.getString(cursor.getColumnIndex("revenue")));
                    form.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                    form.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
                    form.setPointsForm(cursor.getString(cursor.getColumnIndex("points_form")));
                    form.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                    form.setRules(cursor.getString(cursor.getColumnIndex("rules")));
                    form.setGpsReq(cursor.getInt(cursor.getColumnIndex("gps_req")));
                    form.setRevenueReq(cursor.getInt(cursor.getColumnIndex("revenue_req")));
                    form.setDiscountReq(cursor.getInt(cursor.getColumnIndex("discount_req")));
                    form.setCommentReq(cursor.getInt(cursor.getColumnIndex("comment_req")));
                    form.setFormWeight(cursor.getString(cursor.getColumnIndex("form_weight")));
                    formList.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return formList;
    }


    public long saveLeads(ArrayList leadList) {
        long returnValue = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // Each lead is updated by guid, else inserted. There is no transaction, so a
                // failure partway leaves earlier leads written. The return value covers only the
                // last lead (rows updated or new row id) and is 0 for an empty list.
                for (Object object : leadList) {
                    ActionItem lead = (ActionItem) object;
                    ContentValues cv = new ContentValues();
                    cv.put("lead_cid", lead.getCid());
                    cv.put("lead_mid", lead.getMid());
                    cv.put("lead_name", lead.getName());
                    cv.put("lead_mobile", lead.getMobile());
                    cv.put("lead_email", lead.getEmail());
                    cv.put("lead_city", lead.getCity());
                    cv.put("lead_pin", lead.getPin());
                    cv.put("lead_lat", lead.getLat());
                    cv.put("lead_lng", lead.getLng());
                    cv.put("lead_notes", lead.getNotes());
                    cv.put("lead_program", lead.getProgram());
                    cv.put("lead_product", lead.getProduct());
                    cv.put("lead_deal_stage", lead.getDealStage());
                    cv.put("lead_deal_source", lead.getDealSource());
                    cv.put("lead_created", lead.getCreated());
                    cv.put("lead_updated", lead.getUpdated());
                    cv.put("lead_created_by", lead.getCreatedBy());
                    cv.put("lead_account", lead.getAccount());
                    cv.put("lead_account_type", lead.getAccountType());
                    cv.put("lead_guid", lead.getGuid());
                    cv.put("lead_manager", lead.getManager());
                    cv.put("lead_edc", lead.getEdc());
                    cv.put("lead_status", lead.getStatus());
                    cv.put("lead_close_date", lead.getCloseDate());
                    returnValue = db.update("leads_table", cv, "lead_guid=?", new String[]{lead.getGuid()});
                    if (returnValue < 1) {
                        returnValue = db.insert("leads_table", null, cv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return returnValue;
    }

    /* fetch my pins entity id*/
    public LinkedHashMap getPinnedEntities(String pinType, String command) {
        Cursor cursor = null;
        LinkedHashMap pinRefMap = new LinkedHashMap();
        try {
            // entity_id is selected twice, so each key equals its value. Repeated ids collapse to
            // one entry, and the LinkedHashMap keeps the order rows came back in. command is
            // matched against form_guid.
            String sql = " SELECT " + "entity_id,entity_id" +
                    " FROM my_pins_table " +
                    "WHERE " + "entity_type" + " = ? AND " + "form_guid" + " =?";
       cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{pinType, command});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    pinRefMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return pinRefMap;
    }

    /* get quiz options scores*/
    public HashMap getQuizOptionScores(String quizId, String qId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        HashMap scoreMap = new HashMap();
        try {
            // Only options with status "0" are read. Each option_id maps to its score as text; a
            // repeated option_id keeps the last row's score.
            cursor = db.query("quiz_options_table", new String[]{"option_id", "qz_answer_score"},
                    "quiz_id =? AND question_id =? AND status =? ",
                    new String[]{quizId, qId, "0"}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    scoreMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return scoreMap;
    }

}
