package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import model.Account;
import model.Country;
import model.FormField2;
import model.Form;
import model.PollItem;
import model.PulseCheckAnswer;
import model.QuizQuestion;
import model.ResponseRecord;
import model.ResponseRow;
import model.ResponseStats;
import model.SalesRecord;

/**
 * Each method opens the database through the shared helper and maps rows onto model objects.
 * Failures are printed and swallowed, so callers get an empty collection, 0, or the last row id
 * reached, and never an exception from inside a try.
 */
public class AppDatabaseDao {

    /**
     * This must be assigned before any method is called. Methods that open the database outside
     * their try block throw on a null helper, while the others catch the failure and return an
     * empty or zero result.
     */
    public static AppDatabaseDao.DatabaseHelper dbHelper;

    public List getAccounts(String str_guid) {
        List obj_array_account = new ArrayList();
        Cursor obj_cur_response = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "accounts";
            String[] columns = new String[]{"id", "account_name", "customer_id", "master_name", "website", "contact", "email", "address_one", "address_two", "city", "state", "country", "fb_url", "linkedin_url", "twitter_url", "guid","latlng","logo_url","adid","status"};
            // WHERE columns
            String selection = null;
            String[] selectionArgs = null;
            // WHERE values
            if(str_guid.equals("")){
                selection = "status=?";
                selectionArgs = new String[]{"0"};
            } else {
                selection = "guid=?";
                selectionArgs = new String[]{str_guid};
            }

            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null,null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    Account obj_account = new Account();
                    // Columns are found by name here, so the order of the columns array does not
                    // matter. A name missing from that array gives index -1, and the read then
                    // fails into the catch.
                    obj_account.j(obj_cur_response.getString(obj_cur_response.getColumnIndex("id")));
                    obj_account.o(obj_cur_response.getString(obj_cur_response.getColumnIndex("account_name")));
                    obj_account.g(obj_cur_response.getString(obj_cur_response.getColumnIndex("customer_id")));
                    obj_account.n(obj_cur_response.getString(obj_cur_response.getColumnIndex("master_name")));
                    obj_account.s(obj_cur_response.getString(obj_cur_response.getColumnIndex("website")));
                    obj_account.e(obj_cur_response.getString(obj_cur_response.getColumnIndex("contact")));
                    obj_account.h(obj_cur_response.getString(obj_cur_response.getColumnIndex("email")));
                    obj_account.b(obj_cur_response.getString(obj_cur_response.getColumnIndex("address_one")));
                    obj_account.c(obj_cur_response.getString(obj_cur_response.getColumnIndex("address_two")));
                    obj_account.d(obj_cur_response.getString(obj_cur_response.getColumnIndex("city")));
                    obj_account.p(obj_cur_response.getString(obj_cur_response.getColumnIndex("state")));
                    obj_account.f(obj_cur_response.getString(obj_cur_response.getColumnIndex("country")));
                    obj_account.m(obj_cur_response.getString(obj_cur_response.getColumnIndex("logo_url")));
                    obj_account.i(obj_cur_response.getString(obj_cur_response.getColumnIndex("fb_url")));
                    obj_account.l(obj_cur_response.getString(obj_cur_response.getColumnIndex("linkedin_url")));
                    obj_account.r(obj_cur_response.getString(obj_cur_response.getColumnIndex("twitter_url")));
                    obj_account.k(obj_cur_response.getString(obj_cur_response.getColumnIndex("latlng")));
                    obj_account.t(obj_cur_response.getString(obj_cur_response.getColumnIndex("guid")));
                    obj_account.a(obj_cur_response.getString(obj_cur_response.getColumnIndex("adid")));
                    obj_account.q(obj_cur_response.getString(obj_cur_response.getColumnIndex("status")));

                    obj_array_account.add(obj_account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_account;

    }


    public List getWebformUploads()
    {

        List all_webform = new ArrayList();
        Cursor res = null;
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "webform_upload_json_table";
            String[] fields = new String[]{"nid","sid", "json_data","latitude","longitude","status","res_data"};
            // WHERE columns
            String selection = "status =? OR status =? OR status =? OR status =?";
            // WHERE values
            String[] selectionArgs = new String[]{"0","-1","-2","-3"};

            res = db.query(myTable, fields, selection, selectionArgs, null, null, null);
            if (res.getCount() > 0)
            {
                while (res.moveToNext())
                {
                    ResponseRecord values_respond_webform = new ResponseRecord();
                    values_respond_webform.a(res.getInt(res.getColumnIndex("nid")));
                    values_respond_webform.b(res.getInt(res.getColumnIndex("sid")));
                    values_respond_webform.b(res.getString(res.getColumnIndex("json_data")));
                    values_respond_webform.c(res.getString(res.getColumnIndex("latitude")));
                    values_respond_webform.d(res.getString(res.getColumnIndex("longitude")));
                    values_respond_webform.e(res.getString(res.getColumnIndex("status")));
                    values_respond_webform.a(res.getString(res.getColumnIndex("res_data")));
                    all_webform.add(values_respond_webform);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (res != null)
            {
                res.close();
            }
        }

        return all_webform;

    }

    public int updateWebformUpload(String sid, String status,String res_data){
        int count =0;
        try{
            SQLiteDatabase myDB = dbHelper.getWritableDatabase();
            ContentValues args = new ContentValues();
            args.put("status", status);
            args.put("res_data", res_data);
            // The result is the number of rows changed. It is 0 when no row has this sid or when
            // the update throws.
            count = myDB.update("webform_upload_json_table", args, "sid =? ",new String[]{sid});

        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public ArrayList getPollQuestions2(String str_pid) {
        // The database is opened outside the try, so a null helper or an open failure reaches the
        // caller instead of yielding an empty list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_poll_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_poll_questions_table";
            String[] columns = new String[]{"pqid", "poll_media", "poll_question", "poll_answer_type", "poll_media_type", "poll_image_path", "status", "created_date","pid","poll_request_type","poll_others_enabled"};
            // In SQL, NULL != 'Message' is NULL rather than true, so rows whose poll_request_type
            // is NULL are excluded along with the 'Message' rows.
            String        selection = "pid =? AND status =? AND poll_request_type !=?";
            String[]      selectionArgs = new String[]{str_pid,"0","Message"};
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    PollItem obj_poll_questions = new PollItem();
                    // Values are read by position, so the index passed to each getString must keep
                    // matching the order of the columns array above. Inserting or reordering a
                    // column means renumbering every read that follows it.
                    obj_poll_questions.j(obj_cur_response.getString(0));
                    obj_poll_questions.e(obj_cur_response.getString(1));
                    obj_poll_questions.h(obj_cur_response.getString(2));
                    obj_poll_questions.c(obj_cur_response.getString(3));
                    obj_poll_questions.f(obj_cur_response.getString(4));
                    obj_poll_questions.d(obj_cur_response.getString(5));
                    obj_poll_questions.k(obj_cur_response.getString(6));
                    obj_poll_questions.a(obj_cur_response.getString(7));
                    obj_poll_questions.b(obj_cur_response.getString(8));
                    obj_poll_questions.i(obj_cur_response.getString(9));
                    obj_poll_questions.g(obj_cur_response.getString(10));


                    obj_array_poll_questions.add(obj_poll_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_poll_questions;

    }

    public long insertPulseCheckAnswers(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {

            myDB = dbHelper.getWritableDatabase();

                // Each insert commits on its own, outside any transaction. If a later row fails,
                // the earlier rows stay. The result is the id from the last insert: 0 for an empty
                // or null list, and -1 if that last insert failed.
                for (int i = 0; i < list.size(); i++) {

                    ContentValues values = new ContentValues();

                    values.put("pulse_check_answer_id", ((ResponseRow) list.get(i)).a());
                    values.put("pulse_check_answer_guid", ((ResponseRow) list.get(i)).b());
                    values.put("pulse_check_answer_user_name", ((ResponseRow) list.get(i)).d());
                    values.put("pulse_check_answer_response", ((ResponseRow) list.get(i)).e());
                    values.put("pulse_check_answer_submitted_time", ((ResponseRow) list.get(i)).c());

                    id = myDB.insert("pulse_check_answer_download" , null , values);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public ArrayList getQuizQuestions(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_quiz_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_questions_table";
            String[] columns = new String[]{"question_id", "quiz_id", "question_type", "question_text", "question_image", "question_weight", "question_tags", "question_created", "question_status", "question_time_limit","answer_type", "media_type", "total_points","request_type","ans_explanation"};
            String        selection = "quiz_id =? AND question_status =?";
            String[]      selectionArgs = new String[]{str_quizid,"0"};
            // Grouping by question_id returns one row per id even if duplicates exist. SQLite then
            // takes the other columns from any single row of that group.
            String        groupBy = "question_id";
            String        orderBy = "question_weight";
            // The orderBy on question_weight sets the sequence in which questions are returned.
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, groupBy, null, orderBy);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    QuizQuestion obj_quiz_questions = new QuizQuestion();
                    obj_quiz_questions.e(obj_cur_response.getString(0));
                    obj_quiz_questions.m(obj_cur_response.getString(1));
                    obj_quiz_questions.k(obj_cur_response.getString(2));
                    obj_quiz_questions.i(obj_cur_response.getString(3));
                    obj_quiz_questions.f(obj_cur_response.getString(4));
                    obj_quiz_questions.l(obj_cur_response.getString(5));
                    obj_quiz_questions.h(obj_cur_response.getString(6));
                    obj_quiz_questions.d(obj_cur_response.getString(7));
                    obj_quiz_questions.g(obj_cur_response.getString(8));
                    obj_quiz_questions.j(obj_cur_response.getString(9));
                    obj_quiz_questions.b(obj_cur_response.getString(10));
                    obj_quiz_questions.c(obj_cur_response.getString(11));
                    obj_quiz_questions.o(obj_cur_response.getString(12));
                    obj_quiz_questions.n(obj_cur_response.getString(13));
                    obj_quiz_questions.a(obj_cur_response.getString(14));
                    obj_array_quiz_questions.add(obj_quiz_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_quiz_questions;

    }

    public long insertPulseCheckOverviews(List list) {

        SQLiteDatabase myDB;
        long id = 0;

        // A null list returns 0 without opening the database.
        if( list != null ) {
            try {
                myDB = dbHelper.getWritableDatabase();

                ContentValues values;
                for (int i = 0; i < list.size(); i++) {
                    values = new ContentValues();

                    values.put("pulse_check_response_overview_guid", ((ResponseStats) list.get(i)).a());
                    values.put("pulse_check_response_overview_total_responses", ((ResponseStats) list.get(i)).b());
                    values.put("pulse_check_response_overview_total_users", ((ResponseStats) list.get(i)).c());

                    id = myDB.insert("pulse_check_response_overview", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public ArrayList getQuizQuestionsExcludingMessages(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_quiz_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_questions_table";
            String[] columns = new String[]{"question_id", "quiz_id", "question_type", "question_text", "question_image", "question_weight", "question_tags", "question_created", "question_status", "question_time_limit","answer_type", "media_type", "total_points","request_type","ans_explanation"};
            // As with poll questions, a NULL question_type fails the != test, so such rows are
            // dropped as well as 'Message' rows.
            String        selection = "quiz_id =? AND question_status =? AND question_type !=?";
            String[]      selectionArgs = new String[]{str_quizid,"0","Message"};
            String        groupBy = "question_id";
            // This query has no ORDER BY, so question order is whatever SQLite returns, unlike
            // getQuizQuestions, which sorts by question_weight.
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, groupBy, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    QuizQuestion obj_quiz_questions = new QuizQuestion();
                    obj_quiz_questions.e(obj_cur_response.getString(0));
                    obj_quiz_questions.m(obj_cur_response.getString(1));
                    obj_quiz_questions.k(obj_cur_response.getString(2));
                    obj_quiz_questions.i(obj_cur_response.getString(3));
                    obj_quiz_questions.f(obj_cur_response.getString(4));
                    obj_quiz_questions.l(obj_cur_response.getString(5));
                    obj_quiz_questions.h(obj_cur_response.getString(6));
                    obj_quiz_questions.d(obj_cur_response.getString(7));
                    obj_quiz_questions.g(obj_cur_response.getString(8));
                    obj_quiz_questions.j(obj_cur_response.getString(9));
                    obj_quiz_questions.b(obj_cur_response.getString(10));
                    obj_quiz_questions.c(obj_cur_response.getString(11));
                    obj_quiz_questions.o(obj_cur_response.getString(12));
                    obj_quiz_questions.n(obj_cur_response.getString(13));
                    obj_quiz_questions.a(obj_cur_response.getString(14));
                    obj_array_quiz_questions.add(obj_quiz_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_quiz_questions;

    }

    public long insertPulseCheckResponses(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {
            myDB = dbHelper.getWritableDatabase();

                for (int i = 0; i < list.size(); i++) {

                    ContentValues values = new ContentValues();

                    values.put("guid", ((PulseCheckAnswer) list.get(i)).b());
                    values.put("answered_value", ((PulseCheckAnswer) list.get(i)).a());
                    values.put("responded_time", ((PulseCheckAnswer) list.get(i)).c());
                    id = myDB.insert("pulse_check_upload_respond", null, values);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public HashMap getQuizRestrictions(String str_quizmid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_quiz_restrictions = new HashMap();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_header_table";
            String[] columns = new String[]{"quiz_id","quiz_restrictions"};
            String        selection = "quiz_mid =?";
            String[]      selectionArgs = new String[]{str_quizmid};
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    // Keys are the integer quiz_id and values the restriction read as a Float. If
                    // two rows share a quiz_id, the later one overwrites the earlier.
                    map_quiz_restrictions.put(obj_cur_response.getInt(0), obj_cur_response.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_quiz_restrictions;

    }

    public long replaceTaxonomy(List list) {
        SQLiteDatabase db;
        long id = 0;
        db = dbHelper.getWritableDatabase();
        try {
            // The whole table is cleared only when the new list has at least one entry, so an
            // empty list leaves the existing taxonomy rows in place. Any failure of the delete is
            // ignored, and inserting still goes ahead.
            if(list.size()>0){
                db.delete("taxonomy_table", null, null);
            }}
        catch (Exception e) {}

        // All inserts share one transaction and one compiled statement. The statement is rebound
        // for each item and its bindings are cleared after each execute.
        db.beginTransaction();
        String sql2 = "insert into taxonomy_table " + "(tid, pid, vid, name,voc_name) values (?, ?, ?, ?,?);";
        SQLiteStatement statement2 = db.compileStatement(sql2);
        try {
            // Insert. Not needed to create bindings each time, we can reuse
            // them.
            for (int i = 0; i < list.size(); i++) {
                // Ids arrive as strings and are parsed here. Text that is not a number throws
                // NumberFormatException, which skips setTransactionSuccessful, so endTransaction
                // rolls back every insert made in this transaction.
                statement2.bindLong(1, Long.parseLong(((Country) list
                        .get(i)).c()));

                statement2.bindLong(2, Long.parseLong(((Country) list
                        .get(i)).a()));

                statement2.bindLong(3, Long.parseLong(((Country) list
                        .get(i)).d()));

                statement2.bindString(4, ((Country) list.get(i))
                        .b());

                statement2.bindString(5, ((Country) list.get(i))
                        .e());

                // The returned value is the row id of the last inserted row. It is 0 when the list
                // is empty or the first insert fails.
                id = statement2.executeInsert();
                // Clear the bindings so we do not duplicate the list
                // items.
                statement2.clearBindings();
            }
            // Transaction was a success.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public HashMap getScoreCounts(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_score_count = new HashMap();

        Cursor obj_cur_response = null;
        try {
            // count(points) counts only non-null points for each docid. Unlike getMaxScores, this
            // query has no status filter, so rows of every status are counted.
            String query = " select docid,count(points) from html_score_info where mid =? group by docid";
            String[] selectionArgs = new String[]{str_quizid};
            obj_cur_response = db.rawQuery(query, selectionArgs);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    map_score_count.put(obj_cur_response.getString(0), obj_cur_response.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_score_count;
    }

    public long insertFormSubmissionCodes(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {
            myDB = dbHelper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++) {
                    ContentValues values = new ContentValues();

                    // As with the other bulk inserts, each row is written separately, and the
                    // result is the row id of the last insert attempted.
                    values.put("sid", ((SalesRecord) list.get(i)).h());
                    values.put("nid", ((SalesRecord) list.get(i)).f());
                    values.put("code_name", ((SalesRecord) list.get(i)).b());
                    values.put("volume", ((SalesRecord) list.get(i)).i());
                    values.put("revenue", ((SalesRecord) list.get(i)).g());
                    values.put("comment", ((SalesRecord) list.get(i)).c());
                    values.put("discount", ((SalesRecord) list.get(i)).d());
                    values.put("final_revenue", ((SalesRecord) list.get(i)).e());
                    values.put("barcode", ((SalesRecord) list.get(i)).a());
                    id = myDB.insert("form_submission_code_table", null, values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public HashMap getMaxScores(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_max_score = new HashMap();

        Cursor obj_cur_response = null;
        try {
            // CAST(points AS REAL) makes the maximum numeric rather than textual: for points '9'
            // and '10', a plain MAX would return '9', while the cast returns 10.0. Only rows with
            // status 0 are considered, and each docid maps to its highest value as a Float.
            String query = " select docid,MAX(CAST(points AS REAL)) from html_score_info where mid =? AND status =? group by docid";
            String[] selectionArgs = new String[]{str_quizid,"0"};
            obj_cur_response = db.rawQuery(query, selectionArgs);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    map_max_score.put(obj_cur_response.getString(0), obj_cur_response.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_max_score;
    }

    public long replaceFormFields(List list) {
        SQLiteDatabase db;
        long id = 0;
        db = dbHelper.getWritableDatabase();
        try {
            if(list.size()>0){
                // Only rows whose formNodeId matches the first item's are deleted. Every item in
                // the list is expected to share that id; items carrying another id are inserted
                // beside whatever rows already exist for it.
                db.delete("formFieldTable", "formNodeId=?",new String[]{String.valueOf(((FormField2) list
                        .get(0)).i())});
            }}
        catch (Exception e) {}

        // The delete above runs outside this transaction, so it is not undone if an insert below
        // fails.
        db.beginTransaction();
        String sql2 = "insert into formFieldTable " + "(formNodeId, formFieldId, formFieldName, formFieldType, formFieldDefaultValue, formFieldIsManadatory, formFieldWeight, formFieldCameraType, formFieldIsMultipleSelected, formFieldAsList) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement statement2 = db.compileStatement(sql2);
        try {
            // Insert. Not needed to create bindings each time, we can reuse
            // them.
            for (int i = 0; i < list.size(); i++) {
                statement2.bindLong(1,((FormField2) list
                        .get(i)).i());

                statement2.bindLong(2,((FormField2) list
                        .get(i)).d());

                statement2.bindString(3,((FormField2) list
                        .get(i)).e());

                statement2.bindString(4,((FormField2) list
                        .get(i)).f());

                statement2.bindString(5,((FormField2) list
                        .get(i)).c());

                statement2.bindLong(6,((FormField2) list
                        .get(i)).g());

                statement2.bindLong(7,((FormField2) list
                        .get(i)).j());

                statement2.bindLong(8,((FormField2) list
                        .get(i)).b());

                // A null from either accessor throws on toString. The catch then skips
                // setTransactionSuccessful, and no row from this list is kept.
                statement2.bindString(9,((FormField2) list
                        .get(i)).h().toString());

                statement2.bindString(10,((FormField2) list
                        .get(i)).a().toString());

                id = statement2.executeInsert();
                // Clear the bindings so we do not duplicate the list
                // items.
                statement2.clearBindings();
            }
            // Transaction was a success.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public List getReports2(String str_nid) {
        List all_forms = new ArrayList();
        Cursor obj_cur_response = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "report_list_table";
            String[] columns = new String[]{"rid", "rdid", "nid", "title", "gid", "occurrence_type", "gps", "details", "periodic_type", "start_date","duedate_type", "occurrence_duedate", "duedate_details","status","customer_form","code_form","volume","revenue","comment","discount","points_form","barcode","rules","gps_req","revenue_req","discount_req","comment_req"};
            // WHERE columns
            String selection = "nid =?";
            // WHERE values
            String[] selectionArgs = new String[]{str_nid};

            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null,null);
            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {

                    Form obj_forms = new Form();
                    // Several setters share a name and differ only in argument type, so whether
                    // getInt or getString is called here decides which overload receives the
                    // column. Keep that call type when editing a line.
                    obj_forms.i(obj_cur_response.getInt(obj_cur_response.getColumnIndex("rid")));
                    obj_forms.g(obj_cur_response.getInt(obj_cur_response.getColumnIndex("rdid")));
                    obj_forms.e(obj_cur_response.getInt(obj_cur_response.getColumnIndex("nid")));
                    obj_forms.r(obj_cur_response.getString(obj_cur_response.getColumnIndex("title")));
                    obj_forms.j(obj_cur_response.getString(obj_cur_response.getColumnIndex("gid")));
                    obj_forms.l(obj_cur_response.getString(obj_cur_response.getColumnIndex("occurrence_type")));
                    obj_forms.c(obj_cur_response.getInt(obj_cur_response.getColumnIndex("gps")));
                    obj_forms.d(obj_cur_response.getString(obj_cur_response.getColumnIndex("details")));
                    obj_forms.q(obj_cur_response.getString(obj_cur_response.getColumnIndex("start_date")));
                    obj_forms.h(obj_cur_response.getString(obj_cur_response.getColumnIndex("duedate_type")));
                    obj_forms.f(obj_cur_response.getString(obj_cur_response.getColumnIndex("occurrence_duedate")));
                    obj_forms.g(obj_cur_response.getString(obj_cur_response.getColumnIndex("duedate_details")));
                    obj_forms.m(obj_cur_response.getString(obj_cur_response.getColumnIndex("periodic_type")));
                    obj_forms.k(obj_cur_response.getString(obj_cur_response.getColumnIndex("customer_form")));
                    obj_forms.b(obj_cur_response.getString(obj_cur_response.getColumnIndex("code_form")));
                    obj_forms.s(obj_cur_response.getString(obj_cur_response.getColumnIndex("volume")));
                    obj_forms.o(obj_cur_response.getString(obj_cur_response.getColumnIndex("revenue")));
                    obj_forms.c(obj_cur_response.getString(obj_cur_response.getColumnIndex("comment")));
                    obj_forms.e(obj_cur_response.getString(obj_cur_response.getColumnIndex("discount")));
                    obj_forms.n(obj_cur_response.getString(obj_cur_response.getColumnIndex("points_form")));
                    obj_forms.a(obj_cur_response.getString(obj_cur_response.getColumnIndex("barcode")));
                    obj_forms.p(obj_cur_response.getString(obj_cur_response.getColumnIndex("rules")));
                    obj_forms.d(obj_cur_response.getInt(obj_cur_response.getColumnIndex("gps_req")));
                    obj_forms.h(obj_cur_response.getInt(obj_cur_response.getColumnIndex("revenue_req")));
                    obj_forms.b(obj_cur_response.getInt(obj_cur_response.getColumnIndex("discount_req")));
                    obj_forms.a(obj_cur_response.getInt(obj_cur_response.getColumnIndex("comment_req")));
                    all_forms.add(obj_forms);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(obj_cur_response != null)
                obj_cur_response.close();
        }
        return all_forms;
    }

}
