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
import model.AccountFieldValue;
import model.OnDemandForm;
import model.ResponseRow;
import model.PointRule;
import model.Form;
import model.PulseCheckAnswer;
import model.UserGroup;

/**
 * Every method catches Exception and returns whatever it had built so far, so a failed query looks
 * the same as an empty table.
 */
public class AppDatabaseDao {
    /**
     * Must be assigned before any method runs. Most methods open the database inside their try, so
     * a null helper there yields an empty result. insertFormFieldPoints, getCodeSearchValues and
     * getHtmlScores open it outside, so the exception propagates.
     */
    public static DatabaseHelper dbHelper;

    /**
     * Inserts groups whose gid is not in existingGids and updates the rest. There is no
     * transaction, so rows written before a failure stay. existingGids is not updated in the loop,
     * so a new gid listed twice is sent to insert both times.
     */
    public long saveUserGroups(List<UserGroup> groups, List<Integer> existingGids)  {
        long res = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (UserGroup group : groups) {
                ContentValues values = new ContentValues();
                values.put("gid", group.getGid());         //Group id
                values.put("group_name", group.getGroupName());   //Group name
                values.put("group_admin", group.getGroupAdmin());

                if (!existingGids.contains(group.getGid())) {
                    res = db.insert("user_group", null, values);
                } else {
                    String whereClause = "gid=?";
                    String[] wherArgs = {String.valueOf(group.getGid())};
                    res = db.update("user_group", values, whereClause, wherArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds only the last row's outcome: a rowid (or -1) from insert, or a changed-row count
        // from update. It is 0 when groups is empty.
        return res;
    }

    public List<String> getPulseCheckQuestionGuids() {
        List<String> pulsecheckGuids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("pulse_check_question", new String[]{"guid"}, null, null, null, null, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    pulsecheckGuids.add(cursor.getString(cursor.getColumnIndex("guid")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return pulsecheckGuids;
    }

    /**
     * Maps account_name to guid for accounts with status 0. Two accounts with the same name keep
     * the first one's position in iteration order but hold the later row's guid.
     */
    public LinkedHashMap getAccountGuidsByName() {
        LinkedHashMap<String, String> accountNamesAndGuids = new LinkedHashMap<>();
        Cursor cursor = null;
        String whereclause = "status =?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("accounts", new String[]{"guid", "account_name"}, whereclause, whereArgs, null, null, null, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    // Column indexes follow the projection order: 0 is guid, 1 is account_name.
                    accountNamesAndGuids.put(cursor.getString(1), cursor.getString(0));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return accountNamesAndGuids;
    }

    /**
     * An uploadFlag of "0" returns only questions not yet uploaded, in no set order. Any other
     * value returns all questions ordered by created_date descending. A null flag throws inside
     * the try and yields an empty list.
     */
    public List<OnDemandForm> getPulseCheckQuestions2(String uploadFlag) {
        List<OnDemandForm> pulsecheckQueList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"guid", "question_title", "question_type", "assigned_group", "created_date", "is_uploaded"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (uploadFlag.equalsIgnoreCase("0")) {
                String clause = "is_uploaded =? ";
                String[] whereArgs = {uploadFlag};
                cursor = database.query("pulse_check_question", cols, clause, whereArgs, null,
                        null, null);
            } else {
                cursor = database.query("pulse_check_question", cols, null, null,
                        null, null, "created_date DESC");
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    OnDemandForm q = new OnDemandForm();
                    q.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    q.setQuestionTitle(cursor.getString(cursor.getColumnIndex("question_title")));
                    q.setQuestionType(cursor.getInt(cursor.getColumnIndex("question_type")));
                    q.setAssignedGroup(cursor.getString(cursor.getColumnIndex("assigned_group")));
                    q.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                    q.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
                    pulsecheckQueList.add(q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pulsecheckQueList;
    }

    /**
     * With both arguments empty, returns ids from all accounts. With a guid, returns every account
     * except that guid and ignores accountName. With only a name, returns accounts with that
     * account_name. A null argument ends in the catch with an empty list.
     */
    public List<String> getCustomerIds(String accountGuid, String accountName) {
        List<String> accountsList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"customer_id"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String clause;
            String[] whereArgs;

            if (accountName.equals("") && accountGuid.equals("")) {
                cursor = database.query("accounts", cols, null, null, null, null, null, null);
            } else if (!accountGuid.equals("")) {
                clause = "guid!=?";
                whereArgs = new String[]{accountGuid};
                cursor = database.query("accounts", cols, clause, whereArgs, null, null, null, null);
            } else {
                // Reached only when accountGuid is empty and accountName is not.
                clause = "guid!=? AND account_name=?";
                whereArgs = new String[]{accountGuid, accountName};
                cursor = database.query("accounts", cols, clause, whereArgs, null, null, null, null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Empty customer_id values are skipped. A NULL one makes equals throw, so the
                    // loop ends in the catch and the ids read so far are returned.
                    if (!cursor.getString(0).equals(""))
                        accountsList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountsList;
    }

    /**
     * Rows are matched by comparing pulse_check_answer_guid with the question guid passed in.
     */
    public List<ResponseRow> getPulseCheckAnswers(String question_guid) {
        List<ResponseRow> pulseCheckAnswersList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "pulse_check_answer_guid =? ";
        String[] whereArgs = {question_guid};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"pulse_check_answer_guid", "pulse_check_answer_user_name",
                    "pulse_check_answer_response", "pulse_check_answer_submitted_time"};
            cursor = database.query("pulse_check_answer_download", cols, clause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ResponseRow answer = new ResponseRow();
                    answer.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_answer_guid")));
                    answer.setUserName(cursor.getString(cursor.getColumnIndex("pulse_check_answer_user_name")));
                    answer.setResponse(cursor.getString(cursor.getColumnIndex("pulse_check_answer_response")));
                    answer.setSubmittedTime(cursor.getString(cursor.getColumnIndex("pulse_check_answer_submitted_time")));
                    pulseCheckAnswersList.add(answer);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return pulseCheckAnswersList;
    }

    /**
     * Inserts all rows in one transaction with one compiled statement. Any exception skips
     * setTransactionSuccessful, so none of the rows are kept. This includes a null String field,
     * which bindString rejects. Returns the rowid from the last executeInsert, or 0 for an empty
     * list.
     */
    public long insertFormFieldPoints(List<PointRule> fieldList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        // The database is opened and the transaction begun outside the try, so failures here reach
        // the caller instead of being printed.
        db.beginTransaction();
        try {
            String INSTER_SLQ = "insert into form_field_points_table (id, rid, nid,cid,type,option_id,rules_id, rules_info,rules_op,range_from,range_to,points) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            SQLiteStatement statement = db.compileStatement(INSTER_SLQ);

            for (int i = 0; i < fieldList.size(); i++) {
                statement.bindLong(1, fieldList.get(i).getId());
                statement.bindLong(2, fieldList.get(i).getRid());  //rid
                statement.bindLong(3, fieldList.get(i).getNid());  //nid
                statement.bindLong(4, fieldList.get(i).getCid()); //cid
                statement.bindString(5, fieldList.get(i).getType()); //type
                statement.bindLong(6, fieldList.get(i).getOptionId()); //option_id
                statement.bindLong(7, fieldList.get(i).getRulesId()); //rules_id
                statement.bindString(8, fieldList.get(i).getRulesInfo()); //rules_info
                statement.bindString(9, fieldList.get(i).getRulesOp()); //rules_op
                statement.bindString(10, fieldList.get(i).getRangeFrom()); //from
                statement.bindString(11, fieldList.get(i).getRangeTo()); //to
                statement.bindDouble(12, fieldList.get(i).getPoints()); //points
                result = statement.executeInsert();

                statement.clearBindings();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise this rolls back
            // every row bound above.
            db.endTransaction();
        }
        return result;
    }

    /**
     * An empty answerGuid returns every response with is_uploaded 0. Otherwise it returns the
     * responses with that guid, whatever their upload state. whereArgs is used only by the first
     * branch.
     */
    public List<PulseCheckAnswer> getPulseCheckResponses(String answerGuid) {
        List<PulseCheckAnswer> pulseCheckAnswerList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"guid", "answered_value", "responded_time", "is_uploaded"};
        String clause;
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (answerGuid.isEmpty()) {
                clause = "is_uploaded=?";
                cursor = database.query("pulse_check_upload_respond", cols, clause, whereArgs, null, null, null);

            } else {
                clause = "guid=?";
                String[] whereArgs1 = {answerGuid};
                cursor = database.query("pulse_check_upload_respond", cols, clause, whereArgs1, null, null, null);

            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PulseCheckAnswer answer = new PulseCheckAnswer();
                    answer.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    answer.setAnsweredValue(cursor.getString(cursor.getColumnIndex("answered_value")));
                    answer.setRespondedTime(cursor.getString(cursor.getColumnIndex("responded_time")));
                    answer.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
                    pulseCheckAnswerList.add(answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return pulseCheckAnswerList;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no gid matched or when the delete
     * failed.
     */
    public long deleteUserGroup(String groupId) {

        long res = 0;
        String whereClause = "gid=?";
        String[] whereArgs = {groupId};
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            int result = database.delete("user_group", whereClause, whereArgs);
            res = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns at most 3 forms with status 1 and occurrence_type 0, one per nid, ordered by
     * form_weight ascending and then nid descending. Because of GROUP BY nid, SQLite takes the
     * other columns from an arbitrary row of each nid group.
     */
    public List<Form> getReportList() {
        List<Form> reportList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "status =? AND occurrence_type =?";
        String[] whereArgs = {"1", "0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"rid", "rdid",
                    "nid", "title",
                    "gid", "occurrence_type",
                    "gps", "details",
                    "periodic_type", "start_date",
                    "duedate_type", "occurrence_duedate",
                    "duedate_details", "status",
                    "customer_form", "code_form",
                    "volume", "revenue",
                    "comment", "discount",
                    "points_form", "barcode",
                    "gps_req", "revenue_req",
                    "discount_req", "comment_req", "rules",
                    "form_weight"};
            // SQLiteDatabase.query takes LIMIT as a string.
            String newLimit = "3";
            String groupBy = "nid";
            cursor = database.query("report_list_table", cols, clause, whereArgs, groupBy, null,
                    "form_weight ASC , nid DESC", newLimit);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form report = new Form();
                    report.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    report.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    report.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    report.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    report.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    report.setOccurrenceType(cursor.getString(cursor.getColumnIndex("occurrence_type")));
                    report.setGps(cursor.getInt(cursor.getColumnIndex("gps")));
                    report.setDetails(cursor.getString(cursor.getColumnIndex("details")));
                    report.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
                    report.setDuedateType(cursor.getString(cursor.getColumnIndex("duedate_type")));
                    report.setOccurrenceDuedate(cursor.getString(cursor.getColumnIndex("occurrence_duedate")));
                    report.setDuedateDetails(cursor.getString(cursor.getColumnIndex("duedate_details")));
                    report.setPeriodicType(cursor.getString(cursor.getColumnIndex("periodic_type")));
                    report.setCustomerForm(cursor.getString(cursor.getColumnIndex("customer_form")));
                    report.setCodeForm(cursor.getString(cursor.getColumnIndex("code_form")));
                    report.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
                    report.setRevenue(cursor.getString(cursor.getColumnIndex("revenue")));
                    report.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                    report.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
                    report.setPointsForm(cursor.getString(cursor.getColumnIndex("points_form")));
                    report.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                    report.setGpsReq(cursor.getInt(cursor.getColumnIndex("gps_req")));
                    report.setRevenueReq(cursor.getInt(cursor.getColumnIndex("revenue_req")));
                    report.setDiscountReq(cursor.getInt(cursor.getColumnIndex("discount_req")));
                    report.setCommentReq(cursor.getInt(cursor.getColumnIndex("comment_req")));
                    report.setRules(cursor.getString(cursor.getColumnIndex("rules")));
                    report.setFormWeight(cursor.getString(cursor.getColumnIndex("form_weight")));
                    reportList.add(report);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return reportList;
    }

    /**
     * Returns each distinct code_name with status 0, because the grouping is on that same column.
     * Exceptions here are dropped without being printed.
     */
    public ArrayList getCodeSearchValues() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList<String> searchList;
        Cursor cursor = null;

        searchList = new ArrayList<>();
        try {
            String clause = "status=?";
            String[] whereArgs = {"0"};
            cursor = database.query("code_search_values_table", new String[]{"code_name"},
                    clause, whereArgs, "code_name", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    searchList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchList;
    }

    /**
     * Only rid, rdid and nid are filled in; every other field of the returned Form objects keeps
     * its default.
     */
    public List<Form> getActiveReports() {
        List<Form> active_ReportsList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "status =? AND occurrence_type =? ";
        String[] whereArgs = {"1", "1"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"rid", "rdid", "nid", "status"};
            cursor = database.query("report_list_table", cols, clause, whereArgs, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form report = new Form();
                    report.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    report.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    report.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    active_ReportsList.add(report);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return active_ReportsList;
    }

    /**
     * lastAddedField only chooses the grouping and is not used as a filter. Empty groups by
     * profile_field_value_id, giving one row per value; non-empty groups by profile_field_id,
     * giving one row per field. profile_field_weight drives the ordering but is not copied into
     * the result.
     */
    public List<AccountField> getProfileFields(String lastAddedField) {
        List<AccountField> profileFields = new ArrayList<>();
        Cursor cursor = null;
        String clause = "profile_field_status=?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"profile_field_id", "profile_field_name", "profile_field_option",
                    "profile_field_value_id", "profile_field_value", "profile_field_weight"};
            if (lastAddedField.equals("")) {
                cursor = database.query("profile_field_table", cols, clause, whereArgs, "profile_field_value_id",
                        null, "profile_field_weight ASC", null);
            } else {
                cursor = database.query("profile_field_table", cols, clause, whereArgs, "profile_field_id",
                        null, "profile_field_weight ASC", null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountField field = new AccountField();
                    field.setProfileFieldId(cursor.getString(cursor.getColumnIndex("profile_field_id")));
                    field.setProfileFieldName(cursor.getString(cursor.getColumnIndex("profile_field_name")));
                    field.setProfileFieldOption(cursor.getString(cursor.getColumnIndex("profile_field_option")));
                    field.setProfileFieldValueId(cursor.getString(cursor.getColumnIndex("profile_field_value_id")));
                    field.setProfileFieldValue(cursor.getString(cursor.getColumnIndex("profile_field_value")));
                    profileFields.add(field);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileFields;
    }

    /**
     * Maps gid to group_name; if a gid appears twice, the later row's name is kept.
     */
    public HashMap getUserGroupNames() {
        HashMap<Integer, String> userGroupNames = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("user_group", new String[]{"gid", "group_name"},
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userGroupNames.put(cursor.getInt(cursor.getColumnIndex("gid")),
                            cursor.getString(cursor.getColumnIndex("group_name")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userGroupNames;
    }

    /**
     * Maps each value's text to its value id, the reverse of the column order in cols. If two
     * value ids share a text, the later row wins. Exceptions are swallowed without a trace.
     */
    public HashMap getProfileFieldValues(String fieldId) {
        HashMap<String, String> profileFieldValues = new HashMap<>();
        Cursor cursor = null;
        String clause = "profile_field_status=? AND profile_field_id=?";
        String[] whereArgs = {"0", fieldId};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"profile_field_value_id", "profile_field_value"};
            // All rows share the same profile_field_id, and the HashMap keeps no order, so this
            // ordering does not affect the result.
            cursor = database.query("profile_field_table", cols, clause, whereArgs,
                    "profile_field_value_id", null, "profile_field_id ASC", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    profileFieldValues.put(cursor.getString(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileFieldValues;
    }

    /**
     * For each docid among rows with this mid and status 0, returns the highest pass_perc. The
     * CAST to REAL makes the comparison numeric: for stored values '9' and '80', MAX gives 80.0,
     * where a text comparison would pick '9'. Text that isn't a number casts to 0.0.
     */
    public HashMap getHtmlScores(String mid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        HashMap<String, Float> maxScores = new HashMap<>();
        Cursor cursor = null;
        try {
            String selectQuery = " select docid,MAX(CAST(pass_perc AS REAL)) from html_score_info where mid =? AND status =? group by docid";

            cursor = database.rawQuery(selectQuery, new String[]{mid, "0"});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    maxScores.put(cursor.getString(0), cursor.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxScores;
    }

    /**
     * Groups by profile field id, so each field contributes one arbitrary row. With an empty
     * accountCode this covers all guids; otherwise it covers only rows whose guid equals
     * accountCode.
     */
    public List<AccountFieldValue> getProfileFieldsByCode(String accountCode) {
        List<AccountFieldValue> accountFieldValues = new ArrayList<>();
        Cursor cursor = null;
        String clause = "profile_field_status=?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {DatabaseHelper.profileFieldIdColumn, DatabaseHelper.profileFieldValueIdColumn,
                    DatabaseHelper.profileFieldValueColumn, DatabaseHelper.profileFieldGuidColumn};

            if (accountCode.equals("")) {
                cursor = database.query(DatabaseHelper.profileFieldDataTable, cols, clause, whereArgs, DatabaseHelper.profileFieldIdColumn,
                        null, DatabaseHelper.profileFieldIdColumn + " ASC", null);
            } else {
                clause = "profile_field_status=? AND " + DatabaseHelper.profileFieldGuidColumn + "=?";
                whereArgs = new String[]{"0", accountCode};
                cursor = database.query(DatabaseHelper.profileFieldDataTable, cols, clause, whereArgs, DatabaseHelper.profileFieldIdColumn,
                        null, DatabaseHelper.profileFieldIdColumn + " ASC", null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountFieldValue profileFieldValue = new AccountFieldValue();
                    profileFieldValue.setProfileFieldId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldIdColumn)));
                    profileFieldValue.setProfileFieldValueId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldValueIdColumn)));
                    profileFieldValue.setProfileFieldValue(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldValueColumn)));
                    profileFieldValue.setProfileFieldGuid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldGuidColumn)));
                    accountFieldValues.add(profileFieldValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountFieldValues;
    }

    /**
     * Returns sids whose ser_sid is 0 or 1, in table order.
     */
    public ArrayList getSubmittedFormIds() {
        ArrayList<String> sids = new ArrayList<>();
        Cursor cursor = null;
        String clause = "ser_sid =? OR ser_sid =?";
        String[] whereArgs = {"0", "1"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("form_submission_table", new String[]{"sid"}, clause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    sids.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sids;
    }
}
