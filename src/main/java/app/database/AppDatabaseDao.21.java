package app.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppUtils;

/**
 * The schema history lives in DatabaseHelper.onUpgrade. Each case there moves a database up from
 * that version by one step.
 */
public class AppDatabaseDao {

    public static DatabaseHelper databaseHelper;

    /**
     * Static inner class for creating and updating local database tables
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Holds the single helper that getInstance returns. It is created on the first call and
         * kept for as long as the class stays loaded.
         */
        private static DatabaseHelper dbHelper;
        private static Context appContext;
        private Context context;

        /**
         * The table and column names come from static fields of DatabaseHelper. Static fields are
         * initialised in textual order unless they are compile-time constants. A non-constant name
         * declared below this line would be read as null here and end up in the SQL as the text
         * "null".
         */
        private static final String createIndexedTableSql = "CREATE TABLE IF NOT EXISTS "+
                DatabaseHelper.leaderboardDataTable+"( "+DatabaseHelper.leaderboardIdColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, "+DatabaseHelper.leaderboardGidColumn+" INTEGER, "+DatabaseHelper.leaderboardJsonColumn+" VARCHAR(255)); ";

        /**
         * A rewards upload row inserted without a viewed time stores the string '0', not NULL and
         * not the number 0.
         */
        private static final String createDefaultValueTableSql = "CREATE TABLE IF NOT EXISTS "+
                DatabaseHelper.rewardsUploadTable+"( "+ DatabaseHelper.rewardsUploadIdColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ DatabaseHelper.rewardsUploadViewedTimeColumn+" VARCHAR(255) DEFAULT '0' ); ";

        /**
         * These names build the case 17 ALTER statements and are not final. Changing one changes
         * what future upgrades add, but columns already added on upgraded databases keep their old
         * names.
         */
        private static String alertsTableName="instant_alerts_table";
        private static String instantAlertColumn="instant_alert", exceptionColumn="exception", instantSummaryColumn="instant_summary", summaryDataColumn="summary_data";
        private static String participantsCountColumn="participants_count";

        /**
         *Singleton initialisation for database configuration
         */
        public synchronized static DatabaseHelper getInstance(Context context) {
            // This is overwritten on every call, even when the singleton already exists. The
            // upgrade toasts therefore use whichever context called getInstance last, not
            // necessarily the one the helper was built with.
            appContext = context;
            // The method is synchronized so two threads calling at once cannot both see null and
            // build two helpers. Later calls return the first instance, and their context only
            // replaces appContext.
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            return dbHelper;
        }

        /**
         * SQLiteOpenHelper calls this inside one transaction and stores newVersion only when the
         * method returns normally. Every SQLException below is caught, so the method always
         * returns normally. Statements that already ran are committed and the new version is
         * recorded even when a step stopped early.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            // Every case below omits break on purpose. The switch enters at the stored version and
            // falls through every later case in order, so a database at version 3 runs the steps
            // for 3, 4, 5 and onward through 27. A new step belongs in a new case placed just
            // before default. No existing case may gain a break, or databases at older versions
            // would skip every step after it.
            switch (oldVersion) {

                case 1:
                    try {
                        // CREATE TABLE IF NOT EXISTS does nothing when the table is already there,
                        // so the table creations in each case are harmless to repeat. The ALTER
                        // TABLE ADD COLUMN statements are not, because SQLite rejects adding a
                        // column whose name already exists.
                        database.execSQL("CREATE TABLE IF NOT EXISTS accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, adid INTEGER DEFAULT 0, "
                                + "account_name VARCHAR(255), customer_id VARCHAR(100), master_name VARCHAR(255), website VARCHAR(255), contact VARCHAR(100),"
                                + " email VARCHAR(100), address_one VARCHAR(255), address_two VARCHAR(255), city VARCHAR(10), state VARCHAR(10), country VARCHAR(10),"
                                + " logo_url VARCHAR(200), fb_url VARCHAR(200), linkedin_url VARCHAR(200), twitter_url VARCHAR(200), latlng VARCHAR(100), guid VARCHAR(255), status INTEGER DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS profile_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , "
                                + "profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        database.execSQL(createProfileFieldTableSql);

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_upload_json_table( sid INTEGER, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255),"
                                + " upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_address_upload_table( sid INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS taxonomy_table( tid INTEGER, pid INTEGER, vid INTEGER, name TEXT, voc_name TEXT );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_profile_upload_table( sid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_delete_table( sid  INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        // These ALTER statements only succeed if report_list_table,
                        // form_submission_table and formFieldTable already exist in the version 1
                        // schema. If one is missing, the SQLException ends the upgrade here and
                        // the three tables get none of their columns.
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN customer_form INTEGER DEFAULT 0");
                        // A numeric DEFAULT on a VARCHAR column is stored with text affinity, so
                        // existing rows read cust_guid back as the string "0" rather than NULL.
                        // The same holds for every TEXT or VARCHAR column declared with DEFAULT 0
                        // in this method.
                        database.execSQL("ALTER TABLE form_submission_table ADD COLUMN cust_guid VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE formFieldTable ADD COLUMN formFieldCameraType INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        // Returning ends the whole upgrade, not only this case, so later cases
                        // never run. Statements earlier in this try block have already been
                        // applied. Because the helper then records the new version, the remaining
                        // steps are not attempted again on the next open. The same catch, toast
                        // and return pattern closes every case through 26.
                        return;
                    }

                case 2:
                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS code_search_header_table( cid  INTEGER, att_name VARCHAR(200), weight INTEGER, is_options INTEGER, status INTEGER, type VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS code_search_values_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, pid  INTEGER, code_name VARCHAR(200), status INTEGER, cid INTEGER, value VARCHAR(255));");

                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN code_form INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN volume FLOAT DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN revenue INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN comment INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN discount FLOAT DEFAULT 0");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submission_code_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, code_name VARCHAR(200), volume FLOAT, revenue VARCHAR(200), comment VARCHAR(255), discount FLOAT, final_revenue VARCHAR(200) DEFAULT 0, barcode VARCHAR(200));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_file_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, field_id INTEGER, fid TEXT DEFAULT 0);");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 3:
                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_draft_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, title  TEXT, nid INTEGER, type INTEGER, full_json VARCHAR(255), account_name  TEXT, account_guid VARCHAR(255), due_date INTEGER, draft_type INTEGER DEFAULT 0, sid INTEGER DEFAULT 0, date TEXT DEFAULT 0);");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 4:

                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS form_field_points_table( id INTEGER , rid INTEGER, nid INTEGER, cid INTEGER, type TEXT, option_id INTEGER, rules_id INTEGER, "
                                + "rules_info TEXT, rules_op TEXT, range_from TEXT, range_to TEXT, points FLOAT DEFAULT 0);");

                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN points_form FLOAT DEFAULT 0");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submitted_field_points_table( id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "sid INTEGER, nid INTEGER, cid INTEGER, rules_id INTEGER, points FLOAT DEFAULT 0, created_date VARCHAR(255) DEFAULT 0 );");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }
                case 5:
                    try {
                        // chid is NOT NULL UNIQUE, so a second row with the same chid, or a row
                        // without chid, is rejected. id still auto-increments on its own.
                        database.execSQL("CREATE TABLE IF NOT EXISTS channel_data_table( id INTEGER PRIMARY KEY AUTOINCREMENT, chid INTEGER NOT NULL UNIQUE, channel_name VARCHAR(255), channel_desc VARCHAR(255), channel_tags VARCHAR(255), channel_weight INTEGER DEFAULT 0, channel_manager INTEGER DEFAULT 0, channel_created_by TEXT, channel_image VARCHAR(255), channel_created_on INTEGER, channel_status TEXT DEFAULT 0, channel_managers VARCHAR(255));");

                        // The primary key is the pair (mid, chid), so the same mid may be stored
                        // once per channel. Inserting a pair that already exists fails unless the
                        // insert uses a conflict clause. id is a plain INTEGER here and is not
                        // assigned automatically.
                        database.execSQL("CREATE TABLE IF NOT EXISTS module_data_table( id INTEGER, mid INTEGER NOT NULL, chid INTEGER, module_name VARCHAR(255), module_desc VARCHAR(255), module_tags VARCHAR(255), module_weight INTEGER DEFAULT 0, module_enddate INTEGER, nodule_created_by TEXT, module_image VARCHAR(255), module_created_on INTEGER, module_new_doc INTEGER DEFAULT 0, module_user_reminder INTEGER DEFAULT 0, module_admin_reminder INTEGER DEFAULT 0, module_cons_status INTEGER DEFAULT 0, mgr_consumption_status INTEGER DEFAULT 0, module_level_feedback INTEGER DEFAULT 0, pass_all_docs_viewed INTEGER DEFAULT 0, all_docs_viewed_points TEXT DEFAULT 0, quiz_avg_pass_percent TEXT DEFAULT 0, pass_status INTEGER DEFAULT 0, user_points TEXT DEFAULT 0, completed_date INTEGER DEFAULT 0, certification INTEGER DEFAULT 0, module_channel_status TEXT DEFAULT 0, module_status TEXT DEFAULT 0,firebase_id VARCHAR(255), chat_name VARCHAR(255), chat_status INTEGER DEFAULT 0,sub_channel_id INTEGER DEFAULT 0,sub_channel_name VARCHAR(255), sub_channel_chid INTEGER DEFAULT 0,module_id VARCHAR(255), author_name VARCHAR(255), mod_reference VARCHAR(255), mod_score VARCHAR(255), mod_critical VARCHAR(255), badge_enable INTEGER DEFAULT 0, badge_time VARCHAR(255), badge_image VARCHAR(255), badge_id INTEGER, badge_title VARCHAR(255), themes VARCHAR(255),  PRIMARY KEY ( mid, chid) );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS module_documents_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mdid INTEGER NOT NULL UNIQUE, mid INTEGER, doc_entity_type TEXT, doc_entity_id INTEGER, doc_weight INTEGER, docid TEXT DEFAULT 0, doc_name VARCHAR(255), doc_type TEXT, doc_image VARCHAR(255), doc_desc VARCHAR(255), doc_tags VARCHAR(255), doc_link VARCHAR(255), doc_file INTEGER DEFAULT 0, doc_uri VARCHAR(255), doc_filename VARCHAR(255), doc_created_on INTEGER, doc_status INTEGER DEFAULT 0, doc_file_status INTEGER DEFAULT 0, doc_sec_status INTEGER DEFAULT 0, module_sec_id TEXT, module_sec_name VARCHAR(255), module_sec_image VARCHAR(255), module_sec_desc VARCHAR(255), module_sec_tags VARCHAR(255), module_sec_completed INTEGER DEFAULT 0, module_doc_viewed INTEGER DEFAULT 0, module_doc_min_time INTEGER DEFAULT 0, module_doc_html_pass INTEGER DEFAULT 0, module_doc_html_pass_perc TEXT DEFAULT 0, module_doc_completed INTEGER DEFAULT 0, module_doc_html_s3 VARCHAR(255) DEFAULT 0, module_doc_customer_share INTEGER DEFAULT 0, module_doc_download_flag INTEGER DEFAULT 1, allow_likes INTEGER DEFAULT 0, allow_views INTEGER DEFAULT 0, allow_comments INTEGER DEFAULT 0, doc_firebase_id VARCHAR(255) DEFAULT '', liked INTEGER DEFAULT 0 );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS my_pins_table( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, form_guid VARCHAR(255) DEFAULT 0, created_on INTEGER);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS mod_rating_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, chid INTEGER, rating VARCHAR(255));");

                        // AUTOINCREMENT gives pending content rows ids that only grow. The id of a
                        // deleted row is never handed out again, so a sid cannot later point to a
                        // different upload.
                        database.execSQL("CREATE TABLE IF NOT EXISTS content_pending_table( sid  INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER, entity_type INTEGER, json_data VARCHAR(255), upload_time INTEGER, upload_status INTEGER DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS my_notifications( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, noti_msg VARCHAR(255), created_on INTEGER);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS html_score_info( id INTEGER PRIMARY KEY AUTOINCREMENT, docid INTEGER, doc_type INTEGER, mid INTEGER, taken_date INTEGER, status INTEGER DEFAULT 0, points VARCHAR(255), pass_perc TEXT, completion_status TEXT, success_status TEXT, quiz_info VARCHAR(255), max_score TEXT DEFAULT 0);");

                        // quiz_header_table is keyed by (quiz_id, quiz_mid), so one quiz_id can
                        // appear once under each module.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_header_table( pid INTEGER, quiz_id INTEGER NOT NULL, quiz_mid INTEGER NOT NULL, quiz_name VARCHAR(255), quiz_desc VARCHAR(255), created_date INTEGER, quiz_endate INTEGER DEFAULT 0, quiz_time INTEGER DEFAULT 0, quiz_pass_perc TEXT, quiz_attempts INTEGER, quiz_feedback INTEGER, quiz_questions INTEGER, quiz_answers INTEGER, quiz_status TEXT DEFAULT 0, quiz_restrictions INTEGER DEFAULT 0, is_pool INTEGER DEFAULT 0, pool_data TEXT,  PRIMARY KEY (quiz_id,quiz_mid) );");

                        // question_id is UNIQUE across all quizzes, and rows inserted without
                        // answer_type get 'Single Select'.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_questions_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, question_id INTEGER NOT NULL UNIQUE, quiz_id INTEGER, question_type TEXT, question_text VARCHAR(255), question_image VARCHAR(255), question_weight INTEGER, question_tags VARCHAR(255), question_created INTEGER, question_time_limit TEXT DEFAULT 0, question_status TEXT DEFAULT 0, answer_type VARCHAR(255) DEFAULT 'Single Select', media_type VARCHAR(255), total_points VARCHAR(255) DEFAULT 0, request_type VARCHAR(255), ans_explanation VARCHAR(255) ); ");

                        // option_id is UNIQUE across all questions and quizzes, so the same option
                        // id cannot be stored twice even for different quizzes.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_options_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, option_id INTEGER NOT NULL UNIQUE, question_id INTEGER, quiz_id INTEGER, op_text VARCHAR(255), qz_answer INTEGER, qz_answer_score TEXT, qz_answer_score_dec VARCHAR(255), created_date INTEGER, status TEXT DEFAULT 0); ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 6:

                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN firebase_id VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN chat_name VARCHAR(255)");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN chat_status INTEGER DEFAULT 0");
                        // sender_id is NOT NULL, so a chat row without a sender is rejected. In
                        // chat_keys_table the same rule applies to firebase_id.
                        database.execSQL("CREATE TABLE IF NOT EXISTS chat_table( id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id VARCHAR(255) NOT NULL, sender_name TEXT, sender_uid TEXT, sender_text VARCHAR(255), photo_url VARCHAR(255), message_id VARCHAR(255), firebase_id VARCHAR(255), is_reply INTEGER, is_like INTEGER, timestamp INTEGER, chat_status INTEGER DEFAULT 0 );");
                        database.execSQL("CREATE TABLE IF NOT EXISTS chat_keys_table( id INTEGER PRIMARY KEY AUTOINCREMENT, firebase_id VARCHAR(255) NOT NULL, message_id VARCHAR(255), timestamp INTEGER);");
                        database.execSQL("ALTER TABLE channel_data_table ADD COLUMN channel_managers INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE quiz_header_table ADD COLUMN quiz_restrictions INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 7:

                    try {
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_min_time INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_pass INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_pass_perc TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_completed INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN max_score TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN barcode INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submission_code_table ADD COLUMN barcode VARCHAR(200)");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 8:

                    try {
                        // IF NOT EXISTS in createIndexedTableSql makes this a no-op when the
                        // leaderboard table is already present. If it fails, the
                        // module_documents_table column below is never added.
                        database.execSQL(createIndexedTableSql);
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_s3 VARCHAR(255) DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 9:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN rules VARCHAR(255) DEFAULT 0");
                        // webform_upload_json_table is not created anywhere in this method, so
                        // this step relies on it existing in the schema of the installed version.
                        database.execSQL("ALTER TABLE webform_upload_json_table ADD COLUMN res_data VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submission_table ADD COLUMN ser_sid INTEGER DEFAULT 0");

                        database.execSQL("ALTER TABLE form_submit_draft_table ADD COLUMN draft_type INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submit_draft_table ADD COLUMN sid INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 10:
                    // All lead tables below are created in one step. A failure in any of them
                    // skips the module_documents_table ALTER at the end of this case and every
                    // later case. lead_config_table uses config_id as a plain INTEGER PRIMARY KEY.
                    // An insert that repeats a config_id fails, and one without it gets one more
                    // than the current largest.
                    try {

                        //  Leads table with all default leads details

                        database.execSQL("CREATE TABLE IF NOT EXISTS leads_table( lead_id INTEGER PRIMARY KEY AUTOINCREMENT, lead_cid INTEGER , lead_mid INTEGER , lead_name VARCHAR(255), lead_mobile VARCHAR(255), lead_email VARCHAR(255), lead_city VARCHAR(255), lead_pin VARCHAR(255), lead_lat VARCHAR(255), lead_lng VARCHAR(255), " +
                                "lead_notes VARCHAR(255), lead_program INTEGER , lead_product INTEGER , lead_deal_stage INTEGER , lead_deal_source INTEGER , lead_created INTEGER , lead_updated INTEGER , lead_created_by INTEGER , lead_account_type INTEGER , lead_account VARCHAR(255) , lead_guid VARCHAR(255) , lead_manager VARCHAR(150), lead_status INTEGER DEFAULT 0 , lead_edc INTEGER DEFAULT 0 , lead_close_date INTEGER DEFAULT 0);");

                        //  Lead config table with all lead contants

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_config_table( config_id INTEGER PRIMARY KEY , config_name VARCHAR(255) , config_desc VARCHAR(255) , config_type INTEGER, config_default_type INTEGER, config_weight INTEGER, config_created INTEGER, config_upated INTEGER, config_status INTEGER DEFAULT 0);");

                        //  Lead attributes  table with attributes id's field names  and field description

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_attribute_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        //  Lead field data table with Account information

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_field_data_table( profile_field_pid INTEGER PRIMARY KEY AUTOINCREMENT, profile_field_account_id INTEGER DEFAULT 0, profile_field_guid VARCHAR(255), profile_field_id INTEGER , profile_field_status INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        //  Lead upload table with JSON data waiting to be uploaded

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_upload_json_table( sid INTEGER PRIMARY KEY AUTOINCREMENT, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");

                        //  Leads action table where we  keep all action of leads

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_action_table( action_id INTEGER PRIMARY KEY AUTOINCREMENT, action_name VARCHAR(255) , action_desc VARCHAR(255) , action_type INTEGER, action_guid VARCHAR(255), action_value INTEGER, action_created INTEGER, action_status INTEGER DEFAULT 0);");

                        //  Add one new field to modules level documents

                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_customer_share INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }
                case 11:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN gps_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN revenue_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN discount_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN comment_req INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 12:

                    try {
                        // Document rows that existed before this step read
                        // module_doc_download_flag as 1, as do new rows inserted without the
                        // column.
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_download_flag INTEGER DEFAULT 1");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 13:

                    try {
                        database.execSQL(createInstantAlertsTableSql);
                        database.execSQL(createAlertDataTableSql);
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_id INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_name VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_chid INTEGER DEFAULT 0 ");
                        database.execSQL(createDocumentSummaryTableSql);
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_likes INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_views INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_comments INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN doc_firebase_id INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN liked INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 14:

                    try {
                        database.execSQL(createRewardsTableSql);
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN submission_lifetime INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN points_leaderboard INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 15:

                    try {
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN completion_status TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN success_status TEXT DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 16:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN form_weight INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 17:

                    try {
                        database.execSQL(createInstantSummaryDetailTableSql);
                        // The case 17 ALTER statements need the table named by alertsTableName to
                        // exist already, otherwise the step stops here. The three flags default to
                        // 1, so alert rows already stored read 1 for each. summary_data has no
                        // default and reads NULL.
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+instantAlertColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+exceptionColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+instantSummaryColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+ summaryDataColumn+" VARCHAR(255) ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 18:

                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN module_id VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN author_name VARCHAR(255) ");
                        // Existing rows get an empty string in mod_reference, while module_id,
                        // author_name, mod_score and mod_critical have no DEFAULT and read NULL.
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_reference VARCHAR(255) DEFAULT '' ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_score VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_critical VARCHAR(255) ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 19:
                    try {
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN question_time_limit INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 20:
                    try {

                        database.execSQL(createShowcaseDocumentDetailTableSql);
                        database.execSQL(createShowcaseSubmissionDetailTableSql);
                        database.execSQL(createShowcaseVoteDetailTableSql);
                        database.execSQL(createShowcaseWinnersDetailTableSql);

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 21:
                    try {
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN answer_type VARCHAR(255) DEFAULT 'Single Select'");
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN media_type VARCHAR(255) ");
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN total_points VARCHAR(255) DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 22 :
                    try {
                        database.execSQL(" ALTER TABLE quiz_header_table ADD COLUMN is_pool INTEGER DEFAULT 0");
                        database.execSQL(" ALTER TABLE quiz_header_table ADD COLUMN pool_data TEXT ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 23 :
                    try {
                        database.execSQL(createBadgeDetailTableSql);
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_enable INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_time VARCHAR(255) ");
                        // Existing rows get an empty string in badge_image and 0 in badge_enable.
                        // badge_time, badge_id and badge_title have no DEFAULT and read NULL.
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_image VARCHAR(255) DEFAULT '' ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_id INTEGER ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_title VARCHAR(255) ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 24 :
                    try {
                        database.execSQL(createDefaultValueTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 25 :
                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN themes VARCHAR(255) ");
                        database.execSQL(createWebinarDetailTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 26 :
                    try {
                        database.execSQL(createAllBadgesDetailTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                case 27 :

                    try {
                        // pkid auto-increments in both poll tables, so pqid and poid are ordinary
                        // columns and may repeat. poll_result_info has no primary key and accepts
                        // duplicate rows.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_questions_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, pqid INTEGER , poll_media VARCHAR(255), poll_question VARCHAR(255), poll_answer_type VARCHAR(255), poll_media_type VARCHAR(255), poll_image_path VARCHAR(255), status INTEGER, created_date VARCHAR(255), pid VARCHAR(255), poll_request_type VARCHAR(255), poll_others_enabled VARCHAR(255) DEFAULT 0); ");
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_options_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, poid INTEGER , cmid VARCHAR(255), poll_option VARCHAR(255), poll_qid VARCHAR(255), created_date VARCHAR(255), updated_date VARCHAR(255), created_by VARCHAR(255), status INTEGER, pid VARCHAR(255)); ");
                        database.execSQL("CREATE TABLE IF NOT EXISTS poll_result_info( poll_id INTEGER, mid INTEGER, status INTEGER DEFAULT 0, taken_time INTEGER, poll_info VARCHAR(255));");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        return;
                    }

                    // Unlike every other step, failures here are swallowed without a return. An
                    // error on either ALTER, such as SQLite rejecting a column that already
                    // exists, still lets the switch reach default and the method return normally.
                    // The table creations in the try block above keep the usual stop-on-error
                    // handling.
                    try {
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN request_type VARCHAR(255) ");
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN ans_explanation VARCHAR(255) ");
                    } catch (SQLException e) {
                    }

                // Reached after case 27 on a normal fall-through. It is also reached directly when
                // oldVersion is above 27, and then no statement runs. SQLiteOpenHelper does not
                // call onUpgrade for a new database, so onCreate has to produce the latest schema
                // by itself.
                default :
                    break;
            }
        }
    }
}
