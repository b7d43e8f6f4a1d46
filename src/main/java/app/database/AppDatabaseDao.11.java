package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import model.AccountField;
import model.AccountRecord;
import model.DocumentItem;
import model.LeadConfig;
import model.ModuleItem;
import model.PollItem;
import model.QuizInfo;
import model.QuizResult;
import model.ShowcaseEntry;
import util.AppUtils;

/**
 * Data access methods over one SQLite database. dbHelper is static and must be assigned before any
 * method runs. Every method catches its own exceptions and returns its default value (empty
 * collection, 0, "0" or null) instead of throwing.
 */
public class AppDatabaseDao
{
    public static DatabaseHelper dbHelper;

    /**
     * Returns at most one document for the given mdid. Cursor indexes below follow the order of
     * the columns array, so both must change together.
     */
    public ArrayList getModuleDocuments(String mdid)
    {
        SQLiteDatabase db         = null;
        Cursor  cursor         = null;
        ArrayList<DocumentItem>  lms_trickys   = new ArrayList<DocumentItem>();
        db = dbHelper.getReadableDatabase();
        try
        {
            String[] columns   = {
                "mdid","mid","doc_entity_type","doc_entity_id","doc_weight","docid",
                "doc_name","doc_type","doc_image","doc_desc","doc_tags","doc_link",
                "doc_file","doc_filename","doc_uri","doc_created_on","module_sec_id",
                "module_sec_name","module_sec_image","module_sec_desc","module_sec_tags",
                "module_sec_completed","doc_status","doc_file_status","doc_sec_status",
                "module_doc_viewed","module_doc_min_time"
            };
            String        selection   = "mdid =?";
            String[]      selectionArgs  = {mdid};
            String        groupBy     = "mdid";
            String        having      = null;
            String        orderBy     = "doc_weight";
            cursor   = db.query("module_documents_table", columns,
                    selection, selectionArgs, groupBy, having, orderBy);
            // Only the first row is read; the query is grouped by mdid.
            if(cursor.getCount() > 0 && cursor.moveToNext())
            {
                DocumentItem document = new DocumentItem();
                document.setMdid(cursor.getString(0));
                document.setMid(cursor.getString(1));
                document.setDocEntityType(cursor.getString(2));
                document.setDocEntityId(cursor.getString(3));
                document.setDocWeight(cursor.getString(4));
                document.setDocId(cursor.getString(5));
                document.setDocName(cursor.getString(6));
                document.setDocType(cursor.getString(7));
                document.setDocImage(cursor.getString(8));
                document.setDocDesc(cursor.getString(9));
                document.setDocTags(cursor.getString(10));
                document.setDocLink(cursor.getString(11));
                document.setDocFile(cursor.getString(12));
                document.setDocFilename(cursor.getString(13));
                document.setDocUri(cursor.getString(14));
                document.setDocCreatedOn(cursor.getString(15));
                document.setModuleSecId(cursor.getString(16));
                document.setModuleSecName(cursor.getString(17));
                document.setModuleSecImage(cursor.getString(18));
                document.setModuleSecDesc(cursor.getString(19));
                document.setModuleSecTags(cursor.getString(20));
                document.setModuleSecCompleted(cursor.getString(21));
                document.setDocStatus(cursor.getString(22));
                document.setDocFileStatus(cursor.getString(23));
                document.setDocSecStatus(cursor.getString(24));
                // module_doc_viewed is the only column read as an int.
                document.setModuleDocViewed(cursor.getInt(25));
                document.setModuleDocMinTime(cursor.getString(26));
                lms_trickys.add(document);
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return lms_trickys;
    }

    /**
     * Returns "0" when no row with action_status "0" matches the guid. When several rows match,
     * the value from the last row read wins.
     */
    public String getLeadActionCreated(String action_guid)
    {
        SQLiteDatabase db = null;
        Cursor  cursor = null;
        String action_created = "0";
        try
        {
            db = dbHelper.getReadableDatabase();
            String[] columns = {"action_created"};
            String where = "action_guid=?" + " AND action_status=?";
            String[] whereArgs = {action_guid,"0"};
            cursor = db.query("lead_action_table",columns,where,whereArgs,null,null,null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    action_created = cursor.getString(0);
                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return action_created;
    }


    /**
     * Marks each result uploaded by setting status "1" on the row matched by docid, mid and
     * taken_date together. The return value is the update count of the last result only. An empty
     * list returns 0.
     */
    public long markScoresUploaded(List<QuizResult> resultList)
    {
        long iUpdate = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            for (QuizResult result : resultList)
            {
                ContentValues cv = new ContentValues();
                cv.put("status","1");
                String where = "docid=? AND mid=? AND taken_date =?";
                String[] whereArgs = {result.getDocId(), result.getMid(), result.getTakenDate()};
                iUpdate = db.update("html_score_info", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUpdate;
    }

    /**
     * Maps config_id to config_name for configs with config_status "0". A repeated config_id keeps
     * the name from the last row read.
     */
    public HashMap getConfigNames() {
        HashMap<Integer, String> configData = new HashMap<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = "config_status=?";
        try {
            db = dbHelper.getReadableDatabase();
            String[] columns = {
                    "config_name",
                    "config_id"
            };
            String[] selectionArgs = {"0"};
            cursor = db.query("lead_config_table", columns, where,
                    selectionArgs, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    configData.put(cursor.getInt(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return configData;
    }

    /**
     * Parameters map to differently named columns: submission_id to nid, snapshot_id to sid,
     * file_path to fid. Returns the new row id, -1 if the insert fails, or 0 if an exception is
     * thrown.
     */
    public long insertFormSubmitFile(String submission_id,
                                     String snapshot_id,
                                     String field_id,
                                     String file_path) {

        ContentValues cv = null;
        SQLiteDatabase db = null;
        long iInserted = 0;
        try {
            db = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put("nid",submission_id);
            cv.put("sid",snapshot_id);
            cv.put("field_id",field_id);
            cv.put("fid",file_path);
            iInserted = db.insert("form_submit_file_table",null,cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iInserted;
    }


    /**
     * Returns showcase submissions whose upload column is "0". Cursor indexes follow the order of
     * the columns array.
     */
    public ArrayList getPendingRecords() {
        ArrayList<ShowcaseEntry> submissionInfo = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {

            String[] columns = {DatabaseHelper.submissionMidColumn,
                                DatabaseHelper.submissionConfigIdColumn,
                                DatabaseHelper.guidColumn,
                                DatabaseHelper.fileNameColumn,
                                DatabaseHelper.filePathColumn,
                                DatabaseHelper.showcaseMatchingColumn,
                                DatabaseHelper.submissionStatusColumn,
                                DatabaseHelper.showcaseRatingColumn,
                                DatabaseHelper.submittedDateColumn,
                                DatabaseHelper.managerUpvoteColumn,
                                DatabaseHelper.judgeUpvoteColumn,
                                DatabaseHelper.managerApproveStatusColumn,
                                DatabaseHelper.isWildcardColumn,
                                DatabaseHelper.s3FilePathColumn,
                                DatabaseHelper.localFilePathColumn
            };
            String where = DatabaseHelper.isUploadedColumn + " =?";
            String[] whereArgs = {"0"};
            cursor = db.query(DatabaseHelper.showcaseSubmissionDetailTable, columns,
                    where, whereArgs, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry info = new ShowcaseEntry();
                    info.setSubmissionMid(cursor.getString(0));
                    info.setSubmissionConfigId(cursor.getString(1));
                    info.setGuid(cursor.getString(2));
                    info.setFileName(cursor.getString(3));
                    info.setFilePath(cursor.getString(4));
                    info.setShowcaseMatching(cursor.getString(5));
                    info.setSubmissionStatus(cursor.getString(6));
                    info.setShowcaseRating(cursor.getString(7));
                    info.setSubmittedDate(cursor.getString(8));
                    info.setManagerUpvote(cursor.getString(9));
                    info.setJudgeUpvote(cursor.getString(10));
                    info.setManagerApproveStatus(cursor.getString(11));
                    info.setIsWildcard(cursor.getString(12));
                    info.setS3FilePath(cursor.getString(13));
                    info.setLocalFilePath(cursor.getString(14));

                    submissionInfo.add(info);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return submissionInfo;
    }

    /**
     * Writes each config in turn. The return value reflects only the last config: rows updated,
     * the new row id, or -1. An empty list returns 0. Each write commits on its own, so an
     * exception stops the loop but keeps earlier writes.
     */
    public long saveLeadConfigs(ArrayList<LeadConfig> list) {
        long iInserted = 0;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            String where = "config_id=?";
            for (LeadConfig config : list) {
                cv = new ContentValues();
                cv.put("config_id", config.getConfigId());
                cv.put("config_name", config.getConfigName());
                cv.put("config_desc", config.getConfigDesc());
                cv.put("config_type", config.getConfigType());
                cv.put("config_default_type", config.getConfigDefaultType());
                cv.put("config_weight", config.getConfigWeight());
                cv.put("config_created", config.getConfigCreated());
                cv.put("config_upated", config.getConfigUpdated());
                cv.put("config_status", config.getConfigStatus());
                String[] whereArgs = {String.valueOf(config.getConfigId())};
                // Upsert by config_id: update first, and insert only when no existing row changed.
                // The insert result is a new row id, or -1 if the insert fails.
                iInserted = db.update("lead_config_table", cv, where, whereArgs);
                if(iInserted < 1) {
                    iInserted = db.insert("lead_config_table", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInserted;
    }

    /**
     * Columns are looked up by name here, so their order in the query does not matter.
     */
    public List getDeletedAccounts() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List accounts = new ArrayList();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("account_delete_table", new String[]{
                            "sid",
                            "acc_name",
                            "json_data",
                            "upload_time"
                    }, null,
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
                    accounts.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * Returns null when no quiz with this id has quiz_status "0". When several rows match, the
     * last row read fills the result.
     */
    public QuizInfo getQuizHeader(String quizId, String is_pool) {
        QuizInfo quizInfo = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {

            String[] columns = {"quiz_id", "quiz_name", "quiz_desc", "created_date",
                    "quiz_endate", "quiz_time", "quiz_pass_perc", "quiz_attempts",
                    "quiz_feedback", "quiz_questions", "quiz_answers", "quiz_status", "quiz_restrictions", "is_pool", "pool_data"
            };

            String where = "quiz_id =? AND quiz_status =?";
            String[] whereArgs = {quizId, "0"};
            cursor = db.query("quiz_header_table", columns, where, whereArgs,
                    null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    quizInfo = new QuizInfo();
                    quizInfo.setQuizId(cursor.getString(0));
                    quizInfo.setQuizName(cursor.getString(1));
                    quizInfo.setQuizDesc(cursor.getString(2));
                    quizInfo.setCreatedDate(cursor.getString(3));
                    quizInfo.setQuizEndDate(cursor.getString(4));
                    quizInfo.setQuizTime(cursor.getString(5));
                    quizInfo.setQuizPassPerc(cursor.getString(6));
                    quizInfo.setQuizAttempts(cursor.getString(7));
                    quizInfo.setQuizFeedback(cursor.getString(8));
                    quizInfo.setQuizQuestions(cursor.getString(9));
                    quizInfo.setQuizAnswers(cursor.getString(10));
                    quizInfo.setQuizStatus(cursor.getString(11));
                    quizInfo.setQuizRestrictions(cursor.getString(12));
                    quizInfo.setIsPool(cursor.getString(13));
                    quizInfo.setPoolData(cursor.getString(14));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return quizInfo;

    }


    /**
     * Counts rows with viewed_time "0" by stepping through them. The result equals the cursor's
     * row count.
     */
    public int countUnviewedBadges() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int badges = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String query = " select entity_id from badge_detail_table where viewed_time = ? ";
            String[] whereArgs = {"0"};
            cursor = db.rawQuery(query, whereArgs);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    badges++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badges;
    }

    /**
     * Returns the delete count for the last id only, and 0 for an empty set. Earlier deletions
     * stay if a later one throws.
     */
    public int deleteReports(HashSet<String> reportIds)
    {
        SQLiteDatabase db = null;
        int iDelete = 0;
        try
        {
            db = dbHelper.getWritableDatabase();
            // The time is taken once, so every deletion in the loop uses the same cutoff. Only
            // reports whose occurrence_duedate is later than now are removed.
            String currentTime = AppUtils.getCurrentTimeString();
            for(String reportId : reportIds)
            {
                String where = "rid =? AND occurrence_duedate >? ";
                String[] whereArgs = {reportId, currentTime};
                iDelete = db.delete("report_list_table", where, whereArgs);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return iDelete;
    }

    /**
     * Update only, with no insert fallback. Returns 0 when no alert with this id exists. The id
     * column is written with the same value it is matched on.
     */
    public long updateValue(String alert_id,
                            String mute_status) {
        long iUpdate = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.alertIdColumn, alert_id);
            cv.put(DatabaseHelper.muteStatusColumn, mute_status);
            String where = DatabaseHelper.alertIdColumn + "=?";
            String[] whereArgs = {alert_id};
            iUpdate = db.update(DatabaseHelper.alertsTableName, cv, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUpdate;
    }

    public long saveAccountProfile(AccountRecord accountRecord) {
        long iInserted = 0;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put("sid", accountRecord.getSid());
            cv.put("acc_name", accountRecord.getAccountName());
            cv.put("json_data", accountRecord.getJsonData());
            cv.put("upload_time", accountRecord.getUploadTime());
            String where = "sid=?";
            String[] whereArgs = {accountRecord.getSid()};
            // Upsert keyed by sid. Returns 1 when an existing row was updated, otherwise the new
            // row id or -1.
            iInserted = db.update("account_profile_upload_table", cv, where, whereArgs);
            if(iInserted == 0) {
                iInserted = db.insert("account_profile_upload_table", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInserted;
    }


    /**
     * Returns modules that match the theme id, one per mid, ordered by module_weight. Modules
     * whose end date has passed are left out.
     */
    public ArrayList getModules(String themeIds)
    {
        SQLiteDatabase db = null;
        Cursor         cursor = null;
        ArrayList<ModuleItem>  lms_trickys = new ArrayList<ModuleItem>();
        db = dbHelper.getReadableDatabase();
        try
        {
            String[] columns = {
                    "mid", "chid", "module_name", "module_desc", "module_tags", "module_weight", "module_image",
                    "module_created_on", "module_status", "module_enddate", "completed_date", "module_level_feedback",
                    "firebase_id", "sub_channel_id", "sub_channel_name","pass_status"
            };
            // When themeIds is null no query runs and cursor stays null. The exception that
            // follows is caught, so the method returns an empty list.
            if(themeIds != null) {
                // AND binds tighter than OR in SQL, so this reads as "themes LIKE ? OR (themes
                // LIKE ? AND module_status = ? AND module_channel_status = ?)". The status
                // arguments constrain only the second pattern.
                String selection = "themes LIKE ? OR themes LIKE ? AND module_status =? AND module_channel_status =? ";
                // The first pattern matches the id followed by a comma anywhere in the list, and
                // the second matches it at the end. For themeIds "12", "3,12,5" matches the first
                // pattern and "3,12" matches the second.
                String[] selectionArgs = {"%" + themeIds + ",%", "%" + themeIds, "0", "0"};
                String groupBy = "mid";
                String having = null;
                String orderBy = "module_weight";
                cursor = db.query("module_data_table", columns,
                        selection, selectionArgs, groupBy, having, orderBy);
            }
            if(cursor.getCount() > 0)
            {
                while(cursor.moveToNext())
                {
                    // Modules without an end date ("0") or not yet ended are kept.
                    String end_date = cursor.getString(9);
                    // The end date is read as text for the "0" check and again as a long for the
                    // time comparison. Both reads use column 9.
                    if (end_date.equals("0") || cursor.getLong(9) > AppUtils.getCurrentTime())
                    {
                        ModuleItem module = new ModuleItem();
                        module.setMid(cursor.getString(0));
                        module.setChid(cursor.getString(1));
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
                        module.setSubChannelId(cursor.getString(13));
                        module.setSubChannelName(cursor.getString(14));
                        module.setPassStatus(cursor.getString(15));
                        lms_trickys.add(module);
                    }
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return lms_trickys;
    }

    /**
     * Maps question_id to qz_answer_score for options flagged qz_answer "1" with status "0". A
     * question with several such options keeps the score of the last row read.
     */
    public HashMap getCorrectAnswerScores(String quiz_id)
    {
        SQLiteDatabase db         = dbHelper.getReadableDatabase();
        Cursor cursor             = null;
        HashMap<String,String> answerScoreHM  = new HashMap<>();
        try
        {
            String[] columns = {"question_id", "qz_answer_score"};
            String selection = "quiz_id =? AND status =? AND qz_answer =?";
            String[] answers =  {quiz_id, "0", "1"};
            cursor = db.query("quiz_options_table", columns, selection, answers, null, null, null);
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                   answerScoreHM.put(cursor.getString(0),cursor.getString(1));
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return answerScoreHM;
    }

    /**
     * Only fields with profile_field_status "0" are returned, ordered by profile_field_weight.
     */
    public List getProfileFields2(String profileValueId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List profileFields = new ArrayList();
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = new String[]{"0"};
            String[] columns = new String[]{"profile_field_id",
                    "profile_field_name",
                    "profile_field_option",
                    "profile_field_value_id",
                    "profile_field_value",
                    "profile_field_weight"};
            // An empty id groups by profile_field_value_id, giving one row per value. Any other id
            // groups by profile_field_id, giving one row per field. A null id throws inside the
            // try, so the method returns an empty list.
            if(profileValueId.equals("")) {
                cursor = db.query("lead_attribute_field_table", columns,
                        "profile_field_status=?", args, "profile_field_value_id", null, "profile_field_weight ASC", null);
            } else {
                cursor = db.query("lead_attribute_field_table", columns,
                        "profile_field_status=?", args, "profile_field_id", null, "profile_field_weight ASC", null);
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
     * Returns the active (status "0") questions of one poll, ordered by pqid. Cursor indexes
     * follow the order of the columns array.
     */
    public ArrayList getPollQuestions(String pid)
    {
        SQLiteDatabase db         = dbHelper.getReadableDatabase();
        Cursor cursor             = null;
        ArrayList<PollItem> pollQuestions  = new ArrayList<PollItem>();
        try
        {
            String[] columns     = {"pqid", "poll_media", "poll_question", "poll_answer_type", "poll_media_type",
                    "poll_image_path", "status", "created_date", "pid", "poll_request_type", "poll_others_enabled"};
            String selection     = "pid =? AND status =?";
            String[] poll_data   = {pid, "0"};
            cursor   = db.query("quiz_poll_questions_table", columns, selection, poll_data, null, null, "pqid ASC");
            if(cursor.getCount() > 0)
            {
                while(cursor.moveToNext())
                {
                    PollItem item = new PollItem();
                    item.setPqid(cursor.getString(0));
                    item.setPollMedia(cursor.getString(1));
                    item.setPollQuestion(cursor.getString(2));
                    item.setPollAnswerType(cursor.getString(3));
                    item.setPollMediaType(cursor.getString(4));
                    item.setPollImagePath(cursor.getString(5));
                    item.setStatus(cursor.getString(6));
                    item.setCreatedDate(cursor.getString(7));
                    item.setPid(cursor.getString(8));
                    item.setPollRequestType(cursor.getString(9));
                    item.setPollOthersEnabled(cursor.getString(10));
                    pollQuestions.add(item);
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor !=null)
            {
                cursor.close();
            }

        }
        return pollQuestions;
    }
}
