package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import model.AccountRecord;
import model.Badge2;
import model.ChatMessage;
import model.DocumentItem;
import model.FormSubmission;
import model.PointRule;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Query helpers over the local SQLite tables. Each method opens its own cursor and closes it in
 * finally. Any exception is printed and swallowed, so the caller gets whatever was collected
 * before the failure: an empty or partly filled result, or 0.
 */
public class AppDatabaseDao {
    /**
     * Shared by every instance and must be assigned before any method runs. Several methods call
     * it before their try block, so a missing helper reaches the caller as an exception rather
     * than an empty result.
     */
    public static DatabaseHelper dbHelper;

    /**
     * Groups the point rules of a form node by field cid. The LinkedHashMap keeps the cids in the
     * order their first rule is read. Rows are grouped by id, so each rule id appears once.
     */
    public LinkedHashMap getFieldRulesByNodeId(String formNodeId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LinkedHashMap<Integer, ArrayList<PointRule>> fieldPointMap = new LinkedHashMap();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "form_field_points_table",
                    new String[]{"id", "cid", "rules_id", "rules_op", "option_id", "range_from", "range_to", "rules_info", "points"},
                    "nid =?",
                    new String[]{formNodeId},
                    "id", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PointRule pointRule = new PointRule();
                    // Indexes 0 to 8 follow the projection above and must move with it.
                    pointRule.setId(cursor.getInt(0));
                    pointRule.setCid(cursor.getInt(1));
                    pointRule.setRulesId(cursor.getInt(2));
                    pointRule.setRulesOp(cursor.getString(3));
                    pointRule.setOptionId(cursor.getInt(4));
                    pointRule.setRangeFrom(cursor.getString(5));
                    pointRule.setRangeTo(cursor.getString(6));
                    pointRule.setRulesInfo(cursor.getString(7));
                    pointRule.setPoints(cursor.getFloat(8));

                    // The first rule seen for a cid creates that cid's list; later rules are
                    // appended to it.
                    if (fieldPointMap.get(cursor.getInt(1)) == null) {
                        ArrayList<PointRule> ruleList = new ArrayList<>();
                        ruleList.add(pointRule);
                        fieldPointMap.put(cursor.getInt(1), ruleList);
                    } else {
                       ArrayList<PointRule> ruleList = fieldPointMap.get(cursor.getInt(1));
                       ruleList.add(pointRule);
                       fieldPointMap.put(cursor.getInt(1), ruleList);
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
        return fieldPointMap;
    }

    /**
     * Badges of one entity type, newest first by created_on. Columns are looked up by name because
     * the query selects every column.
     */
    public ArrayList getBadgeDetails(String entityType) {
        Cursor cursor = null;
        ArrayList<Badge2> badgeList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" select * from badge_detail_table where entity_type = ? order by created_on desc", new String[]{entityType});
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

    /**
     * Sums the points of a form node: every field when fieldCid is empty, or only that field. A
     * multi-select field adds all of its rule rows. Any other field adds only its first row, which
     * is its highest because of the ORDER BY. Example: a single-select field with rows 5 and 2
     * adds 5, and a multi-select field with rows 5 and 2 adds 7. Returns 0.0 when nothing matches.
     */
    public double calculateFormPoints(String nodeId, String fieldCid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        double totalPoints = 0.0;

        try {
            // Both queries must keep ORDER BY HD.cid asc, HD.points desc. Without it, a field's
            // rows need not be adjacent, so a single-value field could be counted more than once
            // or with a lower row.
            String sql = fieldCid.isEmpty()
                    ? " SELECT HD.cid,HD.points,RS.formFieldType,RS.formFieldIsMultipleSelected FROM form_field_points_table"
                    + " AS HD INNER JOIN formFieldTable AS RS ON HD.nid=RS.formNodeId AND HD.cid=RS.formFieldId WHERE HD.nid = ? GROUP BY HD.id ORDER BY HD.cid asc,HD.points desc"
                    : " SELECT HD.cid,HD.points,RS.formFieldType,RS.formFieldIsMultipleSelected FROM form_field_points_table"
                    + " AS HD INNER JOIN formFieldTable AS RS ON HD.nid=RS.formNodeId AND HD.cid=RS.formFieldId WHERE HD.nid = ? AND HD.cid = ? GROUP BY HD.id ORDER BY HD.cid asc,HD.points desc";
            String[] args = fieldCid.isEmpty() ? new String[]{nodeId} : new String[]{nodeId, fieldCid};
            cursor = db.rawQuery(sql, args);

            // An empty start value makes the first row of each field differ from the one before,
            // so that row is always counted.
            String previousCid = "";

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        //multi-select fields count the points of every row
                        if (cursor.getString(2).equalsIgnoreCase("select") &&
                                Boolean.valueOf(cursor.getString(3))) {
                            totalPoints += cursor.getFloat(1);
                        } else {
                            //other fields count only their first (highest) row
                            if (!previousCid.equals(cursor.getString(0))) {
                                totalPoints += cursor.getFloat(1);
                            }
                        }
                        // Updated for every row, multi-select or not, so the single-value check
                        // compares against the immediately preceding row.
                        previousCid = cursor.getString(0);

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalPoints;
    }

    /**
     * Counts poll documents per mid, limited to section id "0" and status "0". GROUP BY gives each
     * mid once, and the count is stored as a string.
     */
    public LinkedHashMap getPollCountsByModule() {
        LinkedHashMap<String, String> pollCounts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = " SELECT mid,count(docid) FROM module_documents_table WHERE module_sec_id = ? AND doc_status = ? AND doc_entity_type =  'poll'  GROUP BY mid ";
            cursor = db.rawQuery(sql, new String[]{"0", "0"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    pollCounts.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pollCounts;
    }

    /**
     * Every row of the upload table, in no set order.
     */
    public List getAccountProfileUploads() {
        List<Object> uploadList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(
                    "account_profile_upload_table",
                    new String[]{"sid", "acc_name", "json_data", "upload_time"},
                    null,
                    null,
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
                    uploadList.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uploadList;
    }

    public ArrayList getModuleDocuments2(String moduleId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> documentList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The getters below read by position in this projection, so inserting or removing a
            // name shifts every index after it. module_doc_html_pass and its percentage appear
            // twice, so indexes 30 and 31 read the same values as 27 and 28. Only doc_status "0"
            // rows are returned, one per mdid, ordered by doc_weight.
            cursor = db.query(
                    "module_documents_table",
                    new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file", "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags", "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_viewed", "module_doc_min_time", "module_doc_html_pass", "module_doc_html_pass_perc", "module_doc_completed", "module_doc_html_pass", "module_doc_html_pass_perc", "module_doc_html_s3", "module_doc_download_flag", "liked", "allow_likes", "allow_views", "allow_comments", "doc_firebase_id"},
                    "mid =? AND doc_status =?",
                    new String[]{moduleId, "0"},
                    "mdid",
                    null,
                    "doc_weight");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DocumentItem documentItem = new DocumentItem();
                    documentItem.setMdid(cursor.getString(0));
                    documentItem.setMid(cursor.getString(1));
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
                    documentItem.setModuleDocViewed(cursor.getInt(25));
                    documentItem.setModuleDocMinTime(cursor.getString(26));
                    documentItem.setModuleDocHtmlPass(cursor.getString(27));
                    documentItem.setModuleDocHtmlPassPerc(cursor.getString(28));
                    documentItem.setModuleDocCompleted(cursor.getInt(29));
                    documentItem.setModuleDocHtmlPass(cursor.getString(30));
                    documentItem.setModuleDocHtmlPassPerc(cursor.getString(31));
                    documentItem.setModuleDocHtmlS3(cursor.getString(32));
                    documentItem.setModuleDocDownloadFlag(cursor.getString(33));
                    documentItem.setLiked(cursor.getInt(34));
                    documentItem.setAllowLikes(cursor.getInt(35));
                    documentItem.setAllowViews(cursor.getInt(36));
                    documentItem.setAllowComments(cursor.getInt(37));
                    documentItem.setDocFirebaseId(cursor.getString(38));

                    documentList.add(documentItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documentList;
    }


    /**
     * Account names in lower case. An empty excludeGuid returns all accounts; otherwise the
     * account with that guid is left out.
     */
    public List getAccountNames(String excludeGuid){
        List<String> accountList = new ArrayList<>();
        Cursor accountCursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            if (excludeGuid.equals("")) {
                accountCursor = db.query(
                        "accounts",
                        new String[]{"account_name"},
                        null,
                        null,
                        null, null, null, null);
            } else {
                accountCursor = db.query(
                        "accounts",
                        new String[]{"account_name"},
                        "guid!=?",
                        new String[]{excludeGuid},
                        null, null, null, null);
            }
            if (accountCursor != null && accountCursor.getCount() > 0) {
                while (accountCursor.moveToNext()) {
                    accountList.add(accountCursor.getString(0).toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return accountList;
    }

    /**
     * Maps guid to account name for accounts with status "0". Insertion order follows the cursor,
     * and a repeated guid keeps the last name read.
     */
    public LinkedHashMap getActiveAccounts(){
        LinkedHashMap<String, String> accountMap = new LinkedHashMap<>();
        Cursor accountCursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            accountCursor = db.query(
                    "accounts",
                    new String[]{"guid", "account_name"},
                    "status =?",
                    new String[]{"0"},
                    null, null, null, null);
            if (accountCursor != null && accountCursor.getCount() > 0) {
                while (accountCursor.moveToNext()) {
                    accountMap.put(accountCursor.getString(0), accountCursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return accountMap;
    }

    /**
     * Counts leads that have no matching action row. The left join gives a NULL action_guid
     * exactly for those leads, and every such row adds one.
     */
    public int countLeadsWithoutAction(){
        new ArrayList<>();
        Cursor cursor = null;
        int count=0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where lead_action_table.action_guid is NULL ;",null);


            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count=count+1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A non-empty draftId deletes that one draft. An empty one deletes every draft whose
     * draft_type is "0". Returns the number of rows deleted, or 0 on failure.
     */
    public long deleteFormDraft(String draftId) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (!draftId.isEmpty()) {
                result = db.delete("form_submit_draft_table", "id =?", new String[]{draftId});
            } else {
                result = db.delete("form_submit_draft_table", "draft_type =?", new String[]{"0"});
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return result;
    }

    /**
     * Maps poid to option text for the active (status "0") options of one poll question. A HashMap
     * keeps no order, so callers must not rely on option order.
     */
    public HashMap getPollOptions(String pollId, String pollQid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String,String> optionMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "quiz_poll_options_table",
                    new String[]{"poid","poll_option"},
                    "pid =? AND poll_qid =? AND status =? ",
                    new String[]{pollId,pollQid,"0"},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    optionMap.put(cursor.getString(0),cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return optionMap;
    }

    /**
     * Loads nothing unless both firebaseId and startAt are non-empty; otherwise the cursor stays
     * null and the list is empty.
     */
    public ArrayList getChatMessages(String firebaseId,String startAt){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<ChatMessage> chatList = new ArrayList<>();
        try {
            String[] columns={"sender_id", "sender_name", "sender_uid", "sender_text", "timestamp",
                    "message_id","firebase_id","is_reply","is_like","photo_url","chat_status"};

            if (!firebaseId.isEmpty() && !startAt.isEmpty()) {
                // At most 25 rows with a timestamp strictly below startAt, newest first. Likes and
                // replies are excluded, and the group by keeps one row per sender_id.
                cursor = db.query(
                        "chat_table", columns, "is_like =? AND is_reply=? AND firebase_id=? AND timestamp < ?", new String[]{"0","0",firebaseId,startAt}, "sender_id", null, "timestamp DESC", "25");
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatMessage chatMessage = new ChatMessage();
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
                    chatMessage.setChatStatus(cursor.getString(10));

                    chatList.add(chatMessage);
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

    /**
     * Returns submissions picked by which of the four filters are empty; uniqueView is compared
     * only against "1" and "0", ignoring case.
     */
    public List getFormSubmissions(String reportId,String uniqueView,String reportUid,String customerId){
        List<FormSubmission> formList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns={"sid", "rid", "rdid", "nid", "submitted_date", "due_date", "cust_guid", "ser_sid"};

            // A customer without a report gives one row per nid.
            if (!customerId.isEmpty() && reportId.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "cust_guid =? AND ser_sid !=?", new String[]{customerId,"-1"}, "nid", null,"sid DESC" , null);
            } else if (!customerId.isEmpty() && !reportId.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "rid =? AND cust_guid =? AND ser_sid !=?", new String[]{reportId,customerId,"-1"}, "due_date", null,"sid DESC" , null);
            } else if (reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && reportUid.isEmpty()) {
                cursor = db.query(
                        true, "form_submission_table", columns, "rdid !=? AND ser_sid !=?", new String[]{"0","-1"}, "rid", null,"sid DESC" , null);
            } else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"sid DESC");
            } else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("0") && reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"sid DESC");
            }  else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && !reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"rdid DESC" , reportUid);
            } else if (uniqueView.equalsIgnoreCase("0") && reportUid.equalsIgnoreCase("0")) {
                cursor = db.query(
                        true,
                        "form_submission_table", columns, "rdid =? AND cust_guid =? AND ser_sid !=?", new String[]{"0" ,"0","-1"}, "nid", null, "sid DESC" , null);
            } else if (uniqueView.equalsIgnoreCase("0") && !reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "rid =? AND ser_sid !=?", new String[]{reportUid, "-1"}, null, null, "sid DESC", null);
            } else {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rdid =? AND cust_guid =? AND ser_sid !=?", new String[]{"0" ,"0","-1"}, null, null,"sid DESC");
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Rows with ser_sid -2 or -3 are dropped here rather than in the query, since
                    // every query already uses its ser_sid condition for -1.
                    if (cursor.getInt(cursor.getColumnIndex("ser_sid")) == -2 || cursor.getInt(cursor.getColumnIndex("ser_sid")) == -3) {
                        continue;
                    }
                    FormSubmission form=new FormSubmission();
                    form.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    form.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    form.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    form.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    form.setSubmittedDate(cursor.getString(cursor.getColumnIndex("submitted_date")));
                    form.setDueDate(cursor.getString(cursor.getColumnIndex("due_date")));
                    form.setCustGuid(cursor.getString(cursor.getColumnIndex("cust_guid")));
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




}
