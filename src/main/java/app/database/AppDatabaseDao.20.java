package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.util.List;

import model.Form;

import util.AppUtils;

public class AppDatabaseDao {
    /**
     * Must be assigned before any method here runs. If it is null, saveDocumentSummary and
     * getReportSetting catch the resulting NullPointerException and return 0, but
     * updateFormWeights calls it outside its try block, so the exception reaches the caller.
     */
    public static DatabaseHelper dbHelper;

    public long saveDocumentSummary(String entityId, String mid, int status, String cmid, String docType) {
        long result = 0;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // status 1 writes the full record; any other value only updates the like count
            if (status != 1) {
                // Only total_likes is set on this branch. If no row matches entity_id and mid, the
                // insert below stores a row holding only total_likes, with entity_id and mid left
                // null and status at its default of 0.
                contentValues.put(DatabaseHelper.totalLikesColumn, status);
            } else {
                contentValues.put(DatabaseHelper.cmidColumn, cmid);
                contentValues.put(DatabaseHelper.midColumn, mid);
                contentValues.put(DatabaseHelper.docTypeColumn, docType);
                // Throws if docType is null when status is 1. The catch below then swallows it and
                // the method returns 0 without writing anything.
                if (docType.equals("showcase"))
                    contentValues.put(DatabaseHelper.entityTypeColumn, "showcase");
                else
                    contentValues.put(DatabaseHelper.entityTypeColumn, "doc");
                contentValues.put(DatabaseHelper.entityIdColumn, entityId);
                // The count and time totals restart at 0 whenever a full record is saved, even if
                // the row already existed and is being updated.
                contentValues.put(DatabaseHelper.totalCountColumn, 0);
                contentValues.put(DatabaseHelper.totalTimeColumn, 0);
                // On this branch status is always 1, so a new or fully rewritten row starts with
                // total_likes = 1.
                contentValues.put(DatabaseHelper.totalLikesColumn, status);
                contentValues.put(DatabaseHelper.createdOnColumn, AppUtils.getCurrentTimestamp());
                contentValues.put(DatabaseHelper.updatedOnColumn, AppUtils.getCurrentTimestamp());
                // This status column is distinct from the status parameter, which is stored in
                // total_likes.
                contentValues.put(DatabaseHelper.documentStatusColumn, 0);
            }

            // entity_id and mid are INTEGER columns, but they are bound here as strings. SQLite
            // applies the column's numeric affinity to the bound text, so "42" matches a stored
            // 42.
            String where = DatabaseHelper.entityIdColumn + " =? AND " + DatabaseHelper.midColumn + " =?";
            String value[] = {entityId, mid};
            result = sqLiteDatabase.update(DatabaseHelper.documentSummaryTable, contentValues, where, value);
            // update() returns the number of rows changed, so below 1 means no row has this
            // entity_id and mid yet. insert() then returns the new row id, or -1 if the insert
            // fails. The caller can therefore get a row count, a row id, -1, or 0 after an
            // exception, and cannot tell the first two apart.
            if (result < 1)
                result = sqLiteDatabase.insert(DatabaseHelper.documentSummaryTable, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one column from report_list_table for the given nid: submission_lifetime when the flag
     * is true, otherwise points_leaderboard. Returns 0 when no row matches or the query fails.
     */
    public int getReportSetting(int nid, boolean submission_lifetime) {
        Cursor c = null;
        int reportSetting = 0;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            String query;
            if (submission_lifetime)
                query = " select submission_lifetime from report_list_table where nid = ?";
            else
                query = " select points_leaderboard from report_list_table where nid = ?";

            // nid is passed as a bind argument rather than joined into the SQL text.
            c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(nid)});
            // When several rows share this nid, each pass overwrites reportSetting, so the last
            // row read wins. When no row matches, 0 is returned.
            if(c.getCount() > 0)
                while (c.moveToNext())
                    reportSetting = c.getInt(0);
            // The finally block still closes the cursor after this return and after the return in
            // the catch.
            return reportSetting;

        } catch (Exception ex) {
            ex.printStackTrace();
            return reportSetting;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Sets form_weight on each report_list_table row whose nid matches a form. Forms with no
     * matching row are skipped without error.
     */
    public long updateFormWeights(List<Form> forms) {
        // Called outside the try, so a failure to open the database is thrown to the caller
        // instead of returning 0.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        long result = 0;
        try {
            for (Form form : forms) {
                ContentValues cv = new ContentValues();
                cv.put("form_weight", form.getFormWeight());

                String where = "nid=?";
                String wherArgs[] = {String.valueOf(form.getNid())};
                // Each update commits on its own and result is overwritten every time. The return
                // value is the row count of the last form only, or 0 for an empty list. An
                // exception partway through stops the loop and keeps the updates already made.
                result = sqLiteDatabase.update("report_list_table", cv, where, wherArgs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the table and column names and the CREATE statements for the local database.
     * AppDatabaseDao reaches its name fields directly.
     */
    static class DatabaseHelper extends SQLiteOpenHelper {

        private static DatabaseHelper instance = null;
        private static Context appContext = null;
        /**
         * These names are used both for the CREATE statements and for queries. CREATE TABLE IF NOT
         * EXISTS does nothing when the table already exists, so renaming or adding a column here
         * changes nothing in an existing database file, and queries that use the new name will
         * fail there.
         */
        private static String profileFieldDataTable = "profile_field_data_table";
        private static String profileFieldPidColumn = "profile_field_pid";
        private static String profileFieldAccountIdColumn = "profile_field_account_id";
        private static String profileFieldIdColumn = "profile_field_id";
        private static String profileFieldStatusColumn = "profile_field_status";
        private static String profileFieldGuidColumn = "profile_field_guid";
        private static String profileFieldValueIdColumn = "profile_field_value_id";
        private static String profileFieldValueColumn = "profile_field_value";

        /**
         * With AUTOINCREMENT, SQLite never reuses a pid, even after the row with the highest pid
         * is deleted. SQLite does not enforce the VARCHAR(255) lengths used throughout this file;
         * longer text is stored in full.
         */
        private static final String createProfileFieldTableSql =
                "CREATE TABLE IF NOT EXISTS " + profileFieldDataTable + "( " +
                        profileFieldPidColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        profileFieldAccountIdColumn + " INTEGER DEFAULT 0, " +
                        profileFieldGuidColumn + " VARCHAR(255), " +
                        profileFieldIdColumn + " INTEGER , " +
                        profileFieldStatusColumn + " INTEGER DEFAULT 0, " +
                        profileFieldValueIdColumn + " INTEGER DEFAULT 0, " +
                        profileFieldValueColumn + " VARCHAR(255)); ";

        private static String leaderboardDataTable = "leaderboard_data_table";
        private static String leaderboardIdColumn = "leaderboard_id";
        private static String leaderboardGidColumn = "leaderboard_gid";
        private static String leaderboardJsonColumn = "leaderboard_json";

        /**
         * leaderboard_gid is not unique, so several rows can share one gid. leaderboard_id is the
         * only key.
         */
        private static final String createIndexedTableSql =
                "CREATE TABLE IF NOT EXISTS " + leaderboardDataTable + "( " +
                        leaderboardIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        leaderboardGidColumn + " INTEGER, " +
                        leaderboardJsonColumn + " VARCHAR(255)); ";

        private static String alertsTableName = "instant_alerts_table";
        private static String instantAlertIdColumn = "id";
        private static String titleColumn = "title";
        private static String alertIdColumn = "alertid";
        private static String aidColumn = "aid";
        private static String nidColumn = "nid";
        private static String discussionTokenColumn = "discussion_token";
        private static String instantAlertStatusColumn = "status";
        private static String muteStatusColumn = "mute_status";
        private static String exceptionTimeColumn = "exception_time";
        private static String instantAlertColumn = "instant_alert";
        private static String exceptionColumn = "exception";
        private static String instantSummaryColumn = "instant_summary";
        private static String summaryDataColumn = "summary_data";


        /**
         * New alerts default to instant_alert, exception and instant_summary = 1, and to status,
         * mute_status and exception_time = 0, unless the insert sets them.
         */
        private static final String createInstantAlertsTableSql =
                "CREATE TABLE IF NOT EXISTS " + alertsTableName + "( " +
                        instantAlertIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        titleColumn + " VARCHAR(255), " +
                        alertIdColumn + " INTEGER DEFAULT 0, " +
                        aidColumn + " INTEGER DEFAULT 0, " +
                        nidColumn + " INTEGER , " +
                        discussionTokenColumn + " VARCHAR(255), " +
                        instantAlertStatusColumn + " INTEGER DEFAULT 0, " +
                        exceptionTimeColumn + " INTEGER DEFAULT 0, " +
                        muteStatusColumn + " INTEGER DEFAULT 0, " +
                        instantAlertColumn + " INTEGER DEFAULT 1, " +
                        exceptionColumn + " INTEGER DEFAULT 1, " +
                        instantSummaryColumn + " INTEGER DEFAULT 1, " +
                        summaryDataColumn + " VARCHAR(255)); ";

        private static String alertDataTable = "alert_data_table";
        private static String alertDataIdColumn = "id";
        private static String firebaseIdColumn = "firebaseid";
        private static String chatIdColumn = "chatid";
        private static String messageColumn = "message";
        private static String timestampColumn = "timestamp";
        private static String typeColumn = "type";
        private static String uidColumn = "uid";
        private static String viewedTimeColumn = "viewed_time";

        /**
         * uid defaults to 1, not 0, when an insert leaves it out. timestamp and viewed_time are
         * text, so they sort as strings rather than as numbers.
         */
        private static final String createAlertDataTableSql =
                "CREATE TABLE IF NOT EXISTS " + alertDataTable + "( " +
                        alertDataIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        firebaseIdColumn + " VARCHAR(255), " +
                        chatIdColumn + " VARCHAR(255), " +
                        messageColumn + " VARCHAR(255), " +
                        timestampColumn + " VARCHAR(255), " +
                        typeColumn + " VARCHAR(255), " +
                        uidColumn + " INTEGER DEFAULT 1, " +
                        viewedTimeColumn + " VARCHAR(255) ); ";

        private static String documentSummaryTable = "document_summary_table";
        private static String documentSummaryIdColumn = "id";
        private static String cmidColumn = "cmid";
        private static String midColumn = "mid";
        private static String docTypeColumn = "doc_type";
        private static String entityTypeColumn = "entity_type";
        private static String entityIdColumn = "entity_id";
        private static String totalCountColumn = "total_count";
        private static String totalTimeColumn = "total_time";
        private static String totalLikesColumn = "total_likes";
        private static String createdOnColumn = "created_on";
        private static String updatedOnColumn = "updated_on";
        private static String documentStatusColumn = "status";

        /**
         * No UNIQUE constraint covers entity_id and mid. One row per pair is kept only because
         * saveDocumentSummary tries an update before it inserts. Inserting directly into this
         * table can create duplicates that later updates will all change together.
         */
        private static final String createDocumentSummaryTableSql =
                "CREATE TABLE IF NOT EXISTS " + documentSummaryTable + "( " +
                        documentSummaryIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        cmidColumn + " INTEGER, " +
                        midColumn + " INTEGER, " +
                        docTypeColumn + " VARCHAR(255), " +
                        entityTypeColumn + " VARCHAR(255), " +
                        entityIdColumn + " INTEGER, " +
                        totalCountColumn + " INTEGER, " +
                        totalTimeColumn + " INTEGER, " +
                        totalLikesColumn + " INETGER, " +
                        createdOnColumn + " INTEGER, " +
                        updatedOnColumn + " INTEGER, " +
                        documentStatusColumn + " INTEGER DEFAULT 0 ); ";

        private static String rewardsTable = "rewards_table";
        private static String rewardIdColumn = "id";
        private static String rwdidColumn = "rwdid";
        private static String rewardCmidColumn = "cmid";
        private static String fromUserColumn = "from_user";
        private static String toUserColumn = "to_user";
        private static String rewardTitleColumn = "title";
        private static String descriptionColumn = "description";
        private static String rewardCheckedColumn = "reward_checked";
        private static String currencyOptionColumn = "currency_option";
        private static String amountColumn = "amount";
        private static String rewardCreatedOnColumn = "created_on";
        private static String rewardUpdatedOnColumn = "updated_on";
        private static String createdByColumn = "created_by";
        private static String rewardStatusColumn = "status";
        private static String fromNameColumn = "from_name";
        private static String rewardViewedTimeColumn = "viewed_time";

        /**
         * Every column except id is text, including amount and the dates. Comparisons and ORDER BY
         * on them are textual, so "10" sorts before "9". viewed_time starts as the string '0'.
         */
        private static final String createRewardsTableSql =
                "CREATE TABLE IF NOT EXISTS " + rewardsTable + "( " +
                        rewardIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        rwdidColumn + " INTEGER, " +
                        rewardCmidColumn + " INTEGER, " +
                        fromUserColumn + " VARCHAR(255), " +
                        toUserColumn + " VARCHAR(255), " +
                        rewardTitleColumn + " VARCHAR(255), " +
                        descriptionColumn + " VARCHAR(255), " +
                        rewardCheckedColumn + " VARCHAR(255), " +
                        currencyOptionColumn + " VARCHAR(255), " +
                        amountColumn + " VARCHAR(255), " +
                        rewardCreatedOnColumn + " VARCHAR(255), " +
                        rewardUpdatedOnColumn + " VARCHAR(255), " +
                        createdByColumn + " VARCHAR(255), " +
                        rewardStatusColumn + " VARCHAR(255), " +
                        fromNameColumn + " VARCHAR(255), " +
                        rewardViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String instantSummaryDetailTable = "instant_summary_detail_table";
        private static String instantSummaryIdColumn = "instant_summary_id";
        private static String instantSummaryFirebaseIdColumn = "instant_summary_firebase_id";
        private static String instantSummaryNotSubUserColumn = "instant_summary_not_sub_user";
        private static String instantSummaryTimestampColumn = "instant_summary_timestamp";
        private static String instantSummaryResponseListColumn = "instant_summary_esponse_list";
        private static String instantSummaryTotalUserColumn = "instant_summary_total_user";
        private static String instantSummaryTypeColumn = "instant_summary_type";
        private static String instantSummaryUserRespPerColumn = "instant_summary_user_resp_per";

        private static final String createInstantSummaryDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + instantSummaryDetailTable + "( " +
                        instantSummaryIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        instantSummaryFirebaseIdColumn + " VARCHAR(255), " +
                        instantSummaryNotSubUserColumn + " VARCHAR(255), " +
                        instantSummaryTimestampColumn + " VARCHAR(255), " +
                        instantSummaryResponseListColumn + " VARCHAR(255), " +
                        instantSummaryTotalUserColumn + " VARCHAR(255), " +
                        instantSummaryTypeColumn + " VARCHAR(255), " +
                        instantSummaryUserRespPerColumn + " VARCHAR(255)); ";

        private static String showcaseDocumentDetailTable = "module_document_showcase_detail_table";
        private static String showcaseConfigIdColumn = "config_id";
        private static String showcaseMidColumn = "mid";
        private static String showcaseNameColumn = "showcase_name";
        private static String showcaseDescColumn = "showcase_desc";
        private static String showcaseRulesColumn = "showcase_rules";
        private static String showcaseTypeColumn = "showcase_type";
        private static String subDueDateColumn = "sub_due_date";
        private static String votingStartDateColumn = "voting_start_date";
        private static String votingEndDateColumn = "voting_end_date";
        private static String fileTypeColumn = "file_type";
        private static String showcaseStagesColumn = "showcase_stages";
        private static String showcaseKeywordsColumn = "showcase_keywords";
        private static String ratingCriteriaColumn = "rating_criteria";
        private static String showcaseStatusColumn = "status";

        private static final String createShowcaseDocumentDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseDocumentDetailTable + "( " +
                        showcaseConfigIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        showcaseMidColumn + " INTEGER ," +
                        showcaseNameColumn + " VARCHAR(255), " +
                        showcaseDescColumn + " VARCHAR(255), " +
                        showcaseRulesColumn + " VARCHAR(255), " +
                        showcaseTypeColumn + " VARCHAR(255), " +
                        subDueDateColumn + " VARCHAR(255), " +
                        votingStartDateColumn + " VARCHAR(255), " +
                        votingEndDateColumn + " VARCHAR(255), " +
                        fileTypeColumn + " VARCHAR(255), " +
                        showcaseStagesColumn + " VARCHAR(255), " +
                        showcaseKeywordsColumn + " VARCHAR(255), " +
                        ratingCriteriaColumn + " VARCHAR(255), " +
                        showcaseStatusColumn + " VARCHAR(255)); ";

        private static String showcaseSubmissionDetailTable = "module_showcase_submission_detail_table";
        private static String submissionMidColumn = "mid";
        private static String submissionConfigIdColumn = "config_id";
        private static String guidColumn = "guid";
        private static String fileNameColumn = "file_name";
        private static String filePathColumn = "file_path";
        private static String showcaseMatchingColumn = "showcase_matching ";
        private static String submissionStatusColumn = "status";
        private static String showcaseRatingColumn = "showcase_rating";
        private static String submittedDateColumn = "submitted_date";
        private static String managerUpvoteColumn = "manager_upvote";
        private static String judgeUpvoteColumn = "judge_upvote";
        private static String managerApproveStatusColumn = "manager_approve_status";
        private static String isWildcardColumn = "is_wildcard";
        private static String s3FilePathColumn= "s3_file_path";
        private static String localFilePathColumn= "local_file_path";
        private static String isUploadedColumn= "is_uploaded";

        /**
         * This table has no PRIMARY KEY, so rows carry only SQLite's implicit rowid. The same mid
         * and config_id can be stored more than once unless callers delete first. is_uploaded
         * defaults to 1.
         */
        private static final String createShowcaseSubmissionDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseSubmissionDetailTable + "( " +
                        submissionMidColumn + " INTEGER , " +
                        submissionConfigIdColumn + " INTEGER, " +
                        guidColumn + " VARCHAR(255), " +
                        fileNameColumn + " VARCHAR(255), " +
                        filePathColumn + " VARCHAR(255), " +
                        showcaseMatchingColumn + " VARCHAR(255), " +
                        submissionStatusColumn + " VARCHAR(255), " +
                        showcaseRatingColumn + " VARCHAR(255), " +
                        submittedDateColumn + " VARCHAR(255), " +
                        managerUpvoteColumn + " VARCHAR(255), " +
                        judgeUpvoteColumn + " VARCHAR(255), " +
                        managerApproveStatusColumn + " VARCHAR(255), " +
                        isWildcardColumn + " VARCHAR(255), " +
                        localFilePathColumn + " VARCHAR(255), " +
                        isUploadedColumn + " INTEGER DEFAULT 1, " +
                        s3FilePathColumn + " VARCHAR(255)); ";

        private static String showcaseVoteDetailTable = "module_showcase_vote_detail_table";
        private static String voteSidColumn = "sid";
        private static String voteMidColumn = "mid";
        private static String voteConfigIdColumn = "config_id";
        private static String voteGuidColumn = "guid";
        private static String voteFileNameColumn = "file_name";
        private static String voteFilePathColumn = "file_path";
        private static String voteShowcaseMatchingColumn = "showcase_matching ";
        private static String voteStatusColumn = "status";
        private static String voteShowcaseRatingColumn = "showcase_rating";
        private static String voteSubmittedDateColumn = "submitted_date";
        private static String voteManagerUpvoteColumn = "manager_upvote";
        private static String voteJudgeUpvoteColumn = "judge_upvote";
        private static String voteManagerApproveStatusColumn = "manager_approve_status";
        private static String voteIsWildcardColumn = "is_wildcard";
        private static String voteS3FilePathColumn= "s3_file_path";
        private static String likedColumn= "liked";
        private static String viewedColumn= "viewed";

        /**
         * sid is the only key here. mid and config_id may repeat across rows.
         */
        private static final String createShowcaseVoteDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseVoteDetailTable + "( " +
                        voteSidColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        voteMidColumn + " INTEGER , " +
                        voteConfigIdColumn + " INTEGER, " +
                        voteGuidColumn + " VARCHAR(255), " +
                        voteFileNameColumn + " VARCHAR(255), " +
                        voteFilePathColumn + " VARCHAR(255), " +
                        voteShowcaseMatchingColumn + " VARCHAR(255), " +
                        voteStatusColumn + " VARCHAR(255), " +
                        voteShowcaseRatingColumn + " VARCHAR(255), " +
                        voteSubmittedDateColumn + " VARCHAR(255), " +
                        voteManagerUpvoteColumn + " VARCHAR(255), " +
                        voteJudgeUpvoteColumn + " VARCHAR(255), " +
                        voteManagerApproveStatusColumn + " VARCHAR(255), " +
                        voteIsWildcardColumn + " VARCHAR(255), " +
                        voteS3FilePathColumn + " VARCHAR(255), " +
                        likedColumn + " VARCHAR(255), " +
                        viewedColumn + " VARCHAR(255)); ";


        private static String showcaseWinnersDetailTable = "module_showcase_winners_detail_table";
        private static String winnersMidColumn = "mid";
        private static String winnersConfigIdColumn = "config_id";
        private static String winnersSidColumn = "sid";
        private static String winnerNameColumn = "name";
        private static String winnerVoteColumn = "vote";
        private static String winnerPictureColumn = "picture";

        /**
         * No key is declared, so repeated inserts for the same mid, config_id and sid add
         * duplicate rows.
         */
        private static final String createShowcaseWinnersDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseWinnersDetailTable + "( " +
                        winnersMidColumn + " INTEGER , " +
                        winnersConfigIdColumn + " INTEGER , " +
                        winnersSidColumn + " INTEGER, " +
                        winnerNameColumn + " VARCHAR(255), " +
                        winnerVoteColumn + " VARCHAR(255), " +
                        winnerPictureColumn + " VARCHAR(255)); ";

        private static String badgeDetailTable = "badge_detail_table";
        private static String badgeTitleColumn = "badge_title";
        private static String badgeCreatedOnColumn = "created_on";
        private static String badgeEntityTypeColumn = "entity_type";
        private static String badgeEntityIdColumn = "entity_id";
        private static String badgeEntityNameColumn = "entity_name";
        private static String badgeIconColumn = "badge_icon";
        private static String badgeUploadedColumn = "badge_uploaded";
        private static String badgeViewedTimeColumn = "viewed_time";

        /**
         * No key is declared, so duplicate badges are possible. badge_uploaded starts at 0 and
         * viewed_time at the string '0' when not given.
         */
        private static final String createBadgeDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + badgeDetailTable + "( " +
                        badgeTitleColumn + " VARCHAR(255) , " +
                        badgeCreatedOnColumn + " VARCHAR(255) , " +
                        badgeEntityTypeColumn + " VARCHAR(255), " +
                        badgeEntityIdColumn + " VARCHAR(255), " +
                        badgeEntityNameColumn + " VARCHAR(255), " +
                        badgeIconColumn + " VARCHAR(255), " +
                        badgeUploadedColumn + " INTEGER DEFAULT 0, " +
                        badgeViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String rewardsUploadTable = "rewards_upload_table";
        private static String rewardsUploadIdColumn = "rewards_upload_id";
        private static String rewardsUploadViewedTimeColumn = "viewed_time";

        /**
         * This table has only an id and viewed_time, and viewed_time defaults to the string '0'.
         */
        private static final String createRewardsUploadTableSql =
                "CREATE TABLE IF NOT EXISTS " + rewardsUploadTable + "( " +
                        rewardsUploadIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        rewardsUploadViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String webinarDetailTable = "webinar_detail_table";
        private static String webinarIdColumn = "id";
        private static String webinarMidColumn = "mid";
        private static String meetingTitleColumn = "meeting_title";
        private static String meetingDescColumn = "meeting_desc";
        private static String meetingPresentersColumn = "meeting_presenters";
        private static String meetingStartDateColumn = "meeting_start_date";
        private static String meetingZoneColumn = "meeting_zone";
        private static String meetingEndDateColumn = "meeting_end_date";
        private static String callDetailsColumn = "call_details";
        private static String participantsCountColumn = "participants_count";
        private static String regCloseDateColumn = "reg_close_date";
        private static String regZoneColumn = "reg_zone";
        private static String webinarCreatedOnColumn = "created_on";
        private static String webinarUpdatedOnColumn = "updated_on";
        private static String webinarCreatedByColumn = "created_by";
        private static String webinarStatusColumn = "status";
        private static String isRegisteredColumn = "is_registered";

        /**
         * id is a plain INTEGER here, not a key, so the same webinar id can appear on several
         * rows. status has text affinity, so its default 0 is stored as '0'. is_registered
         * defaults to 0.
         */
        private static final String createWebinarDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + webinarDetailTable + "( " +
                        webinarIdColumn + " INTEGER , " +
                        webinarMidColumn + " INTEGER , " +
                        meetingTitleColumn + " VARCHAR(255) , " +
                        meetingDescColumn + " VARCHAR(255), " +
                        meetingPresentersColumn + " VARCHAR(255), " +
                        meetingStartDateColumn + " VARCHAR(255), " +
                        meetingZoneColumn + " VARCHAR(255), " +
                        meetingEndDateColumn + " VARCHAR(255), " +
                        callDetailsColumn + " VARCHAR(255), " +
                        participantsCountColumn + " VARCHAR(255), " +
                        regCloseDateColumn + " VARCHAR(255), " +
                        regZoneColumn + " VARCHAR(255), " +
                        webinarCreatedOnColumn + " VARCHAR(255), " +
                        webinarUpdatedOnColumn + " VARCHAR(255), " +
                        webinarCreatedByColumn + " VARCHAR(255), " +
                        webinarStatusColumn + " VARCHAR(255) DEFAULT 0," +
                        isRegisteredColumn+ " INTEGER DEFAULT 0 ); ";

        private static String allBadgesDetailTable = "all_badges_detail_table";
        private static String bmlidColumn = "bmlid";
        private static String allBadgesTitleColumn = "badge_title";
        private static String badgeCategoryColumn = "badge_category";
        private static String badgeDescriptionColumn = "description";
        private static String badgeImgFidColumn = "badge_img_fid";
        private static String badgeImgColumn = "badge_img";
        private static String validUptoColumn = "valid_upto";
        private static String basedOnTypeColumn = "based_on_type";
        private static String basedOnPointColumn = "based_on_point";
        private static String basedOnThemeColumn = "based_on_theme";
        private static String basedOnModuleColumn = "based_on_module";
        private static String preQualificationBadgesColumn = "pre_qualification_badges";
        private static String allBadgesStatusColumn = "status";
        private static String allBadgesCreatedOnColumn = "created_on";
        private static String certificateIdColumn = "certificate_id";
        private static String certificatePathColumn = "certificate_path";
        private static String badgeCompletedColumn = "badge_completed";
        private static String badgeGotOnColumn = "badge_got_on";

        /**
         * bmlid is not a key, so one badge can be stored more than once. based_on_point is the
         * only numeric criterion column. status has text affinity, so its default 0 is stored as
         * '0'. badge_completed defaults to 0.
         */
        private static final String createAllBadgesDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + allBadgesDetailTable + "( " +
                        bmlidColumn + " INTEGER , " +
                        allBadgesTitleColumn + " VARCHAR(255) , " +
                        badgeCategoryColumn + " VARCHAR(255) , " +
                        badgeDescriptionColumn + " VARCHAR(255), " +
                        badgeImgFidColumn + " VARCHAR(255), " +
                        badgeImgColumn + " VARCHAR(255), " +
                        validUptoColumn + " VARCHAR(255), " +
                        basedOnTypeColumn + " VARCHAR(255), " +
                        basedOnPointColumn + " INTEGER, " +
                        basedOnThemeColumn + " VARCHAR(255), " +
                        basedOnModuleColumn + " VARCHAR(255), " +
                        preQualificationBadgesColumn + " VARCHAR(255), " +
                        allBadgesStatusColumn + " VARCHAR(255) DEFAULT 0," +
                        allBadgesCreatedOnColumn + " VARCHAR(255), " +
                        certificateIdColumn + " VARCHAR(255), " +
                        certificatePathColumn + " VARCHAR(255)," +
                        badgeCompletedColumn + " INTEGER DEFAULT 0, " +
                        badgeGotOnColumn + " VARCHAR(255)); ";

        private Context context;

        public DatabaseHelper(Context context) {
            // The database file is named "appdata" and is at version 28. SQLiteOpenHelper compares
            // this number with the version stored in the file. A higher number here is what makes
            // it call onUpgrade on existing installs, so schema changes to the tables below need
            // the number raised.
            super(context, "appdata", null, 28);
            this.context = context;
        }
    }
}
