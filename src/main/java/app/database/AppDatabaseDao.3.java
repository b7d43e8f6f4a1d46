package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.AssignedQuestion;
import model.Form;
import model.PulseCheckAnswer;

import util.AppUtils;

/**
 * Reads and writes the report, quiz, document, poll and pulse check tables through the shared
 * helper. Read methods catch their own errors and return empty or partial results instead of
 * throwing.
 */
public class AppDatabaseDao {
    /**
     * Static and shared by every instance. It must be assigned before any method here is called.
     */
    public static DatabaseHelper dbHelper;

    public LinkedHashMap getQuizNames(){

        LinkedHashMap quiznames = new LinkedHashMap();
        Cursor c = null;
        try {
            // GROUP BY yields one entry per quiz_id. When rows of one id carry different names,
            // SQLite takes the name from any one row. LinkedHashMap keeps the cursor order.
            String query =  " SELECT quiz_id,quiz_name FROM quiz_header_table GROUP BY quiz_id ";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(query,null);
            if(c.getCount()>0){
                while (c.moveToNext()){
                    quiznames.put(c.getString(0),c.getString(1));
                }
            }
        } catch (Exception e) {
            // On error, the map holds whatever entries were read before the failure.
            e.printStackTrace();
        } finally {
            if(c!=null)
                c.close();
        }
        return quiznames;
    }
    public LinkedHashMap getScormDocuments(){

        LinkedHashMap quiznames = new LinkedHashMap();
        Cursor c = null;
        try {
            // Same shape as getQuizNames, restricted to doc_type "scorm" and keyed by
            // doc_entity_id.
            String query =  " SELECT doc_entity_id,doc_name FROM module_documents_table where doc_type =? GROUP BY doc_entity_id";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(query,new String[]{"scorm"});
            if(c.getCount()>0){
                while (c.moveToNext()){
                    quiznames.put(c.getString(0),c.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c!=null)
                c.close();
        }
        return quiznames;
    }
    /**
     * Returns up to three due dates for nid, latest first, from rows with customer_form 0, status
     * 1 and occurrence_type 1 that have started and are due by now.
     */
    public List getOccurrenceDueDates(String nid){
        List duedates = new ArrayList();
        Cursor c = null;
        // The database is opened outside the try, so a failure here reaches the caller. Query
        // errors below are swallowed and return an empty or partial list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String now = AppUtils.getCurrentDate();
            // Dates are compared as text against now. The filter only orders correctly if the
            // stored dates and AppUtils.getCurrentDate share a format that sorts lexically, such
            // as yyyy-MM-dd.
            c = db.query("report_list_table",new String[]{"occurrence_duedate"},"customer_form =? AND status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND nid =? ",new String[]{"0","1","1", now, now,nid},
                    null,null,"occurrence_duedate DESC","3");
            if(c.getCount()>0){
                while (c.moveToNext()){
                    duedates.add(c.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (c!=null)
                c.close();
        }
        return duedates;
    }

    public long insertReports(List reports,String syncSource){
        long executeInsert = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try{
            // A sync source of "0" empties report_list_table first, so the given list replaces the
            // stored reports. Any other value appends to them. The delete runs before the
            // transaction begins, so it stays in effect even when the inserts are rolled back.
            if(syncSource.equals("0")){
                db.delete("report_list_table",null,null);
            }
        }catch (Exception e){}

        // All rows of one call share this transaction. If any parse, bind or insert throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row of the
        // batch.
        db.beginTransaction();
        // Columns and the 30 placeholders are matched by position. The bind indexes below must
        // follow this column order, not the projection order used when reading.
        SQLiteStatement insert = db.compileStatement("insert into report_list_table (rid, rdid, nid, title, gid, occurrence_type, gps, status, details, start_date, duedate_type, " +
                "duedate_details, occurrence_duedate, periodic_type, customer_form, code_form, volume, revenue, comment, discount, points_form, " +
                "barcode, rules ,gps_req, revenue_req ,discount_req ,comment_req, submission_lifetime ,points_leaderboard ,form_weight )" +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? ,?);");
        try{
            for(int i = 0; i<reports.size(); i++){
                insert.bindLong(1, ((Form)reports.get(i)).getRid());
                insert.bindLong(2, ((Form)reports.get(i)).getRdid());
                insert.bindLong(3, ((Form)reports.get(i)).getNid());
                // bindString throws on a null value, so a Form with any null text field aborts the
                // whole batch.
                insert.bindString(4, ((Form)reports.get(i)).getTitle());
                insert.bindString(5, ((Form)reports.get(i)).getGid());
                // Numeric fields arrive as strings and are parsed here. A value such as "" or
                // "1.5" throws NumberFormatException and rolls back the batch.
                insert.bindLong(6, Long.parseLong(((Form)reports.get(i)).getOccurrenceType()));
                insert.bindLong(7, ((Form)reports.get(i)).getGps());
                insert.bindLong(8, ((Form)reports.get(i)).getStatus());
                insert.bindString(9, ((Form)reports.get(i)).getDetails());
                insert.bindString(10, ((Form)reports.get(i)).getStartDate().trim());
                insert.bindString(11, ((Form)reports.get(i)).getDuedateType());
                insert.bindString(12, ((Form)reports.get(i)).getDuedateDetails());
                insert.bindString(13, ((Form)reports.get(i)).getOccurrenceDuedate().trim());
                insert.bindString(14, ((Form)reports.get(i)).getPeriodicType());
                insert.bindLong(15, Long.parseLong(((Form)reports.get(i)).getCustomerForm()));
                insert.bindLong(16, Long.parseLong(((Form)reports.get(i)).getCodeForm()));
                // The value is parsed as a float and then widened, so "0.1" is stored as
                // 0.10000000149011612 rather than 0.1.
                insert.bindDouble(17,Float.parseFloat(((Form)reports.get(i)).getVolume()));
                insert.bindLong(18, Long.parseLong(((Form)reports.get(i)).getRevenue()));
                insert.bindLong(19, Long.parseLong(((Form)reports.get(i)).getComment()));
                insert.bindDouble(20,Float.parseFloat(((Form)reports.get(i)).getDiscount()));
                insert.bindDouble(21,Float.parseFloat(((Form)reports.get(i)).getPointsForm()));
                insert.bindLong(22, Long.parseLong(((Form)reports.get(i)).getBarcode()));
                insert.bindString(23, ((Form)reports.get(i)).getRules());
                insert.bindLong(24,((Form)reports.get(i)).getGpsReq());
                insert.bindLong(25, ((Form)reports.get(i)).getRevenueReq());
                insert.bindLong(26, ((Form)reports.get(i)).getDiscountReq());
                insert.bindLong(27, ((Form)reports.get(i)).getCommentReq());
                insert.bindLong(28, ((Form)reports.get(i)).getSubmissionLifetime());
                insert.bindLong(29,((Form)reports.get(i)).getPointsLeaderboard());
                insert.bindString(30,((Form)reports.get(i)).getFormWeight());

                // Holds the row id of the last inserted row. An empty list leaves it at 0.
                executeInsert = insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
        return executeInsert;
    }

    public String getPointsForm(String nid) {
        Cursor cursor = null;
        // "0" is returned when nid has no row or the query fails. With several rows for nid,
        // whichever comes first in the unordered result wins.
        String pointsForm = "0";
        String[] projection = {"points_form"};
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("report_list_table", projection, "nid =?",new String[]{nid},null,null,null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
               pointsForm = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return pointsForm;
    }
    /**
     * Empty strings mean "not given". A null argument throws inside the try and yields an empty
     * list. The branch is picked by type and by which ids are given.
     */
    public List getReportDetails(String type, String rid, String nid,String rdid) {
        Cursor cursor = null;
        List<Form> forms = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = {"rid", "rdid", "nid", "title", "gid", "occurrence_type", "gps", "details",  "periodic_type", "start_date", "duedate_type", "occurrence_duedate", "duedate_details",
                    "status", "customer_form", "code_form", "volume", "revenue", "comment", "discount", "points_form","barcode","rules" ,"gps_req", "revenue_req" ,"discount_req" ,"comment_req" ,"form_weight"};

            // Type "0" with no nid or rdid returns one row per nid, lowest form_weight first, then
            // highest nid.
            if(type.equalsIgnoreCase("0") && nid.isEmpty() && rdid.isEmpty()) {
                cursor = db.query("report_list_table", projection, "customer_form =? AND status =? AND occurrence_type =?", new String[]{"0", "1",type}, "nid", null, "form_weight ASC , nid DESC", null);

            }
            else if(type.equalsIgnoreCase("1") && rid.isEmpty()&& nid.isEmpty() && rdid.isEmpty())
            {
                String now = AppUtils.getCurrentDate();
                // Type "1" with no ids returns occurrences that have started and are due by now,
                // one row per rid.
                cursor = db.query(true,"report_list_table",projection,"customer_form =? AND status =? AND occurrence_type = ? AND start_date <= ? AND occurrence_duedate <= ? ", new String[]{"0","1",type,now, now},"rid",null,"form_weight ASC, nid DESC",null);
            }
            else {

                // When rid and nid are given and rdid is empty, this returns one row for the rid,
                // with no date filter and no ordering.
                if ((type.equalsIgnoreCase("1") || type.equalsIgnoreCase("0")) && !rid.isEmpty() && !nid.isEmpty() && rdid.isEmpty()) {
                    cursor = db.query(true,"report_list_table",projection,"customer_form =? AND status =? AND occurrence_type = ? AND rid = ?  ", new String[]{"0","1",type,rid},"rid",null,null,null);

                }
                else if(type.equalsIgnoreCase("1") && !rid.isEmpty() && nid.isEmpty() && !rdid.isEmpty()){
                    String now = AppUtils.getCurrentDate();
                    // When rid and rdid are given, this returns up to three occurrences of the rid
                    // after rdid, latest due date first. This branch does not filter on
                    // customer_form.
                    cursor = db.query("report_list_table", projection, "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? AND rdid > ? ", new String[]{"1",type, now,now,rid,rdid}, null, null, "occurrence_duedate DESC","3");
                }
                else {
                    String now = AppUtils.getCurrentDate();
                    // Every other combination lands here, including a type other than "0" or "1".
                    // rid is used as given, even when empty.
                    cursor = db.query("report_list_table", projection, "customer_form =? AND status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? ", new String[]{"0", "1", type, now, now, rid}, null, null, "occurrence_duedate DESC", "3");
                }
            }

            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    Form form = new Form();
                    // Columns are looked up by name, so the projection order can change without
                    // touching this mapping.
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
                    forms.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return forms;
    }

    /**
     * Maps each poll id to its taken time for the pending (status 0) poll results of the given id.
     */

    public HashMap getPollTakenTimes(String customerId){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =null;
        HashMap takenTimes  = new HashMap();
        try{
            // This yields one entry per poll_id. When a poll has several pending rows, taken_time
            // comes from any one of them.
            cursor = db.rawQuery(" select poll_id,taken_time from poll_result_info where mid =? AND status =? group by poll_id", new String[]{customerId,"0"});
            if(cursor.getCount()>0)
                while (cursor.moveToNext()){
                    takenTimes.put(cursor.getString(0),cursor.getString(1));
                }
        }catch (Exception e){
           e.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return takenTimes;
    }

    /**
     * Inserts each question whose guid is not in questionsguids. Duplicates inside responses are
     * all inserted, because questionsguids is not updated. There is no transaction, so rows
     * inserted before a failure stay. Returns the row id of the last insert, -1 if that insert
     * failed, or 0 if nothing was inserted.
     */
    public long insertPulseQuestions(List responses,List questionsguids){

        SQLiteDatabase sqLiteDatabase = null;
        ContentValues values = null;
        long insert = 0;
        try{
            sqLiteDatabase = dbHelper.getWritableDatabase();
            for(AssignedQuestion assquestion:(List<AssignedQuestion>) responses){
                if(!questionsguids.contains(assquestion.getGuid())){
                    values = new ContentValues();
                    values.put("pulse_check_question_assigned_download_guid",assquestion.getGuid());
                    values.put("pulse_check_question_assigned_download_question",assquestion.getQuestion());
                    values.put("pulse_check_question_assigned_download_que_type",assquestion.getQuestionType());
                    values.put("pulse_check_question_assigned_download_time",assquestion.getTime());
                    values.put("pulse_check_question_assigned_created_by_name",assquestion.getCreatedByName());
                    values.put("pulse_check_question_assigned_download_pic",assquestion.getPic());
                    insert = sqLiteDatabase.insert("pulse_check_question_assigned_download",null,values);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return insert;
    }
    /**
     * With sort "-1", this returns one row per guid, newest first. With an empty sort, it returns
     * one row per creator name, newest first. Any other value keeps only that creator's questions,
     * one per guid, oldest first. Only rows not yet uploaded are read.
     */
    public List getPulseQuestions(String sort){
        Cursor cursor = null;
        List<AssignedQuestion> questionList = new ArrayList();
        String quesorder = "pulse_check_question_assigned_download_guid";
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = {"pulse_check_question_assigned_download_guid", "pulse_check_question_assigned_download_question", "pulse_check_question_assigned_download_que_type", "pulse_check_question_assigned_download_time", "pulse_check_question_assigned_created_by_name", "pulse_check_question_assigned_download_pic","pulse_check_question_assigned_download_is_upload"};
            if(sort.equals("-1"))
                cursor = db.query("pulse_check_question_assigned_download", projection, "pulse_check_question_assigned_download_is_upload =? ",new String[]{"0"},"pulse_check_question_assigned_download_guid",null,"pulse_check_question_assigned_download_time DESC");
            else if(sort.isEmpty())
                cursor = db.query("pulse_check_question_assigned_download", projection, "pulse_check_question_assigned_download_is_upload =? ",new String[]{"0"},"pulse_check_question_assigned_created_by_name",null,"pulse_check_question_assigned_download_time DESC");
            else cursor = db.query("pulse_check_question_assigned_download", projection, "pulse_check_question_assigned_download_is_upload=? AND pulse_check_question_assigned_created_by_name =? ",new String[]{"0",sort},quesorder,null,"pulse_check_question_assigned_download_time ASC");
            if(cursor.getCount()>0)
                while (cursor.moveToNext()){
                    AssignedQuestion udQuestions = new AssignedQuestion();
                    udQuestions.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_guid")));
                    udQuestions.setQuestion(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_question")));
                    udQuestions.setQuestionType(cursor.getInt(cursor.getColumnIndex("pulse_check_question_assigned_download_que_type")));
                    udQuestions.setTime(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_time")));
                    udQuestions.setCreatedByName(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_created_by_name")));
                    udQuestions.setPic(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_pic")));
                    questionList.add(udQuestions);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return questionList;
    }

    /**
     * Same branching as getReportDetails, but without the customer_form filter, with newest rid
     * first and fewer columns mapped.
     */
    public List getActiveReports(String type, String rid, String nid,String rdid) {
        Cursor cursor = null;
        List<Form> forms = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = {"rid", "rdid", "nid", "title", "gid", "occurrence_type", "gps", "details",  "periodic_type", "start_date", "duedate_type", "occurrence_duedate", "duedate_details",
                    "status", "points_form"};
            if(type.equalsIgnoreCase("0") && nid.isEmpty() && rdid.isEmpty()) {
                cursor = db.query("report_list_table", projection, "status =? AND occurrence_type =?", new String[]{"1",type}, "nid", null, "rid DESC", null);
            }
            else if(type.equalsIgnoreCase("1") && rid.isEmpty() && nid.isEmpty() && rdid.isEmpty())
            {
                String now = AppUtils.getCurrentDate();
                cursor = db.query(true,"report_list_table",projection,"status =? AND occurrence_type = ? AND start_date <= ? AND occurrence_duedate <= ? ", new String[]{"1",type, now, now},"rid",null,"rid DESC",null);
            }
            else {
                // This branch has no status filter, so rows of any status match.
                if ((type.equalsIgnoreCase("1") || type.equalsIgnoreCase("0")) && !rid.isEmpty() && !nid.isEmpty() && rdid.isEmpty()){
                    cursor = db.query(true,"report_list_table",projection,"occurrence_type = ? AND rid = ?  ", new String[]{type,rid},"rid",null,null,null);

                }
                else if(type.equalsIgnoreCase("1") && !rid.isEmpty() && nid.isEmpty() && !rdid.isEmpty()){
                    String now = AppUtils.getCurrentDate();
                    cursor = db.query("report_list_table", projection, "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? AND rdid > ? ", new String[]{"1",type, now,now,rid,rdid}, null, null, "occurrence_duedate DESC","3");
                }
                else {
                    String now = AppUtils.getCurrentDate();
                    cursor = db.query("report_list_table", projection, "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? ", new String[]{"1", type, now, now, rid}, null, null, "occurrence_duedate DESC", "3");
                }
            }
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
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

                    form.setPointsForm(cursor.getString(cursor.getColumnIndex("points_form")));
                    forms.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return forms;
    }

    /**
     * Returns the pulse check responses that are not uploaded yet.
     */

    public List getUnuploadedResponses(){
        Cursor cursor = null;
        List<PulseCheckAnswer> answerList = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = {"guid","answered_value","responded_time","is_uploaded"};
            // is_uploaded != '1' also drops rows whose is_uploaded is NULL, since a comparison
            // with NULL is never true in SQL.
            cursor = db.query("pulse_check_upload_respond",projection,"is_uploaded!=?",new String[]{"1"},null,null,null);

            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    PulseCheckAnswer answer = new PulseCheckAnswer();
                    answer.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    answer.setAnsweredValue(cursor.getString(cursor.getColumnIndex("answered_value")));
                    answer.setRespondedTime(cursor.getString(cursor.getColumnIndex("responded_time")));
                    answer.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
                    answerList.add(answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return answerList;
    }
}
