package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import model.Form;
import model.FormField2;
import model.ResponseRecord;
import model.ShowcaseEntry;
import util.AppUtils;

/**
 * Each method opens the database through the shared static helper, and catches and prints its own
 * exceptions. Callers therefore get an empty collection, "" or 0 instead of an exception, except
 * where the database is opened before the try. Update methods return the number of rows changed,
 * so 0 means either no row matched or the update failed.
 */
public class AppDatabaseDao {
    /**
     * This field is static, so every instance shares it, and it must be assigned before any method
     * runs. Where it is used inside a try, a null here yields an empty result or 0.
     */
    public static DatabaseHelper dbHelper;

    public List<FormField2> getFormFields(String formNodeId, String formFieldId) {
        // create a Cursor
        Cursor cursor = null;

        List<FormField2> formFieldsList = new ArrayList<>();
        try {
            // open the database in read mode
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = new String[]{
                    "formNodeId",
                    "formFieldId",
                    "formFieldName",
                    "formFieldType",
                    "formFieldDefaultValue",
                    "formFieldIsManadatory",
                    "formFieldWeight",
                    "formFieldCameraType",
                    "formFieldIsMultipleSelected",
                    "formFieldAsList"
            };

            // An empty formFieldId returns every field of the node, and a non-empty one returns
            // just that field. Both branches sort by formFieldWeight ascending. A null formFieldId
            // throws here, and the method returns an empty list.
            if (formFieldId.isEmpty()) {
                // String.valueOf turns a null id into the text "null", so this branch then matches
                // no row instead of throwing.
                cursor = db.query("formFieldTable", projection, "formNodeId=?",
                        new String[]{String.valueOf(formNodeId)}, null, null, "formFieldWeight ASC", null);
            } else {
                cursor = db.query("formFieldTable", projection, "formNodeId=? AND formFieldId= ? ",
                        new String[]{formNodeId, formFieldId}, null, null, "formFieldWeight ASC", null);
            }

            int cursorCount = cursor.getCount();

            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    FormField2 mChildFields = new FormField2();

                    // set the form field id
                    mChildFields.setFieldId((cursor.getInt(cursor.getColumnIndex
                            ("formFieldId"))));
                    // set the field node id
                    mChildFields.setNodeId((cursor.getInt(cursor.getColumnIndex
                            ("formNodeId"))));
                    // set the field name
                    mChildFields.setFieldName((cursor.getString(cursor.getColumnIndex
                            ("formFieldName"))));
                    // set the field type
                    mChildFields.setFieldType((cursor.getString(cursor.getColumnIndex
                            ("formFieldType"))));
                    // set the default value
                    mChildFields.setDefaultValue((cursor.getString(cursor.getColumnIndex
                            ("formFieldDefaultValue"))));
                    // set is mandatory
                    mChildFields.setMandatoryField(cursor.getInt(cursor.getColumnIndex
                            ("formFieldIsManadatory")));
                    // set the weight
                    mChildFields.setWeight(cursor.getInt(cursor.getColumnIndex("formFieldWeight")));
                    // set the camera type
                    mChildFields.setCameraType(cursor.getInt(cursor.getColumnIndex("formFieldCameraType")));
                    // set is multiple selection
                    mChildFields.setIsMultipleSelectionAllowed(Boolean.valueOf(cursor.getString
                            (cursor.getColumnIndex("formFieldIsMultipleSelected"))));
                    // set is as list
                    mChildFields.setIsAsList(Boolean.valueOf(cursor.getString
                            (cursor.getColumnIndex("formFieldAsList"))));
                    formFieldsList.add(mChildFields);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor closed
            if (cursor != null)
                cursor.close();
        }
        return formFieldsList;
    }

    public List<ResponseRecord> getWebformUploads(String webform_upload_status) {
        // create a Cursor
        Cursor cursor = null;

        List<ResponseRecord> webformAnswers = new ArrayList<>();
        try {
            // open the database in read mode
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = new String[]{
                    "nid",
                    "sid",
                    "json_data",
                    "latitude",
                    "longitude"
            };
            // status is matched exactly against the caller's string through a bound argument. Rows
            // come back in no set order.
            cursor = db.query("webform_upload_json_table", projection, "status =? ", new String[]{webform_upload_status}, null, null, null);


            int cursorCount = cursor.getCount();

            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    ResponseRecord mChildFields = new ResponseRecord();

                    // set the form node id
                    mChildFields.setNid((cursor.getInt(cursor.getColumnIndex
                            ("nid"))));
                    mChildFields.setSid((cursor.getInt(cursor.getColumnIndex
                            ("sid"))));
                    mChildFields.setJsonData((cursor.getString(cursor.getColumnIndex
                            ("json_data"))));
                    mChildFields.setLatitude((cursor.getString(cursor.getColumnIndex
                            ("latitude"))));
                    mChildFields.setLongitude((cursor.getString(cursor.getColumnIndex
                            ("longitude"))));

                    webformAnswers.add(mChildFields);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor closed
            if (cursor != null)
                cursor.close();
        }
        return webformAnswers;
    }

    /**
     * Returns ShowcaseEntry objects for the given config id whose status is not "2". The list is
     * raw and unordered, and it is empty on failure.
     */
    public ArrayList getPendingUploads(String sc_id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList pt = new ArrayList();
        Cursor cr = null;
        try {
            String[] projection = {
                    DatabaseHelper.submissionMidColumn,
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
                    DatabaseHelper.localFilePathColumn,
                    DatabaseHelper.isUploadedColumn,

            };
            // SQL "!=" is never true against NULL, so rows whose status is NULL are left out along
            // with rows whose status is "2".
            String selection = DatabaseHelper.submissionConfigIdColumn + " =? AND " + DatabaseHelper.submissionStatusColumn + " !=?";

            String[] selectionArgs = {sc_id, "2"};
            cr = db.query(DatabaseHelper.showcaseSubmissionDetailTable, projection, selection, selectionArgs,
                    null, null, null);
            int sid = cr.getCount();


            if (sid > 0) {


                while (cr.moveToNext()) {

                    ShowcaseEntry c = new ShowcaseEntry();
                    // Columns are read by position, so indexes 0 through 15 must follow the
                    // projection order above. Inserting or moving a projection entry shifts every
                    // later field onto the wrong setter.
                    c.setMid(cr.getString(0));
                    c.setConfigId(cr.getString(1));
                    c.setGuid(cr.getString(2));
                    c.setFileName(cr.getString(3));
                    c.setFilePath(cr.getString(4));
                    c.setMatching(cr.getString(5));
                    c.setStatus(cr.getString(6));
                    c.setRating(cr.getString(7));
                    c.setSubmittedDate(cr.getString(8));
                    c.setManagerUpvote(cr.getString(9));
                    c.setJudgeUpvote(cr.getString(10));
                    c.setManagerApproveStatus(cr.getString(11));
                    c.setIsWildcard(cr.getString(12));
                    c.setS3FilePath(cr.getString(13));
                    c.setLocalFilePath(cr.getString(14));
                    c.setIsUploaded(cr.getString(15));


                    pt.add(c);
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null)
                cr.close();
        }

        return pt;
    }

    /**
     * Stamps the badge viewed time with the current epoch milliseconds on rows whose entity id
     * equals guid.
     */
    public long touchRecordTime(String guid) {

        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            long time = System.currentTimeMillis();
            values.put(DatabaseHelper.badgeViewedTimeColumn, time);

            String[] args = {guid};

            String whereClause = DatabaseHelper.badgeEntityIdColumn + " =?";

            rs = db.update(DatabaseHelper.badgeDetailTable, values, whereClause, args);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return rs;
    }

    public long setAccountAdid(String id, String adid) {
        long rs = 0;
        try {

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("adid", adid);

            String whereClause = "id=?";
            String[] args = new String[]{id};
            rs = db.update("accounts", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public long markUploadFailed(String sid) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // Upload status is stored as the text "-1" here and "1" in markUploaded, so readers
            // must compare against the same strings.
            values.put("upload_status", "-1");

            String whereClause = "sid=?";
            String[] args = new String[]{sid};
            rs = db.update("content_pending_table", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public List getUserGroupIds() {
        Cursor cursor = null;

        List childFieldsList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = new String[]{"gid"};
            cursor = db.query("user_group", projection, null, null, null, null, null);
            int cursorCount = cursor.getCount();
            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    // Despite its name, this holds the row's gid value, not a column index.
                    int groupIdColumn = (cursor.getInt(cursor.getColumnIndex
                            ("gid")));
                    childFieldsList.add(groupIdColumn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return childFieldsList;
    }

    public long markUploaded(String sid) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("upload_status", "1");

            String whereClause = "sid=?";
            String[] args = new String[]{sid};
            rs = db.update("content_pending_table", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public ArrayList getReportNids() {

        ArrayList nids = new ArrayList();
        Cursor cr = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = {
                    "nid"
            };

            cr = db.query("report_list_table", projection, null, null,
                    null, null, null);

            int count = cr.getCount();

            if (count > 0) {
                while (cr.moveToNext()) {
                    nids.add(cr.getInt(cr.getColumnIndex("nid")));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null)
                cr.close();
        }

        return nids;
    }

    public long markRowCompleted(String guid) {

        // The database is opened outside the try, so a failure here, including an unset dbHelper,
        // reaches the caller instead of producing 0. getPendingUploads, markRecordDone and
        // getFieldByKey open it the same way.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // beginTransaction is outside the try, so endTransaction runs only once a transaction has
        // actually begun.
        db.beginTransaction();

        long rs = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.badgeUploadedColumn, "1");
            String[] args = {guid};
            String whereClause = DatabaseHelper.badgeEntityIdColumn + " =?";
            rs = db.update(DatabaseHelper.badgeDetailTable, values, whereClause, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here still runs the finally block. endTransaction without
            // setTransactionSuccessful rolls back whatever the update changed.
            return rs;
        } finally {
            db.endTransaction();
        }
        return rs;
    }

    public long updatePendingContent(String sid, String detailedJson) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("json_data", detailedJson);
            // upload_time is rewritten on every call, in the format AppUtils.getCurrentDate
            // produces.
            values.put("upload_time", AppUtils.getCurrentDate());

            String whereClause = "sid =?";
            String[] args = new String[]{sid};
            rs = db.update("content_pending_table", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public long markModuleLiked(String mdid) {
        // The int row count is widened to the long return type. It is 0 when no mdid matches or
        // the update fails.
        int rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("liked", 1);
            rs = db.update("module_documents_table", cv, "mdid =? ", new String[]{mdid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public int countLeadsThisMonth() {
        Cursor c = null;
        int count = 0;
        try {
            // The cutoff is 00:00 on the 1st of the current month in the device's default time
            // zone, so "this month" follows the local calendar.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(System.currentTimeMillis());
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);

            long date = cal.getTimeInMillis();

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // lead_created is multiplied by 1000 before the comparison, so it holds seconds while
            // the cutoff holds milliseconds. For example, a stored 60 is compared as 60000. The
            // cutoff is a long computed above and is the only value concatenated into this SQL.
            c = db.rawQuery("select leads_table.lead_id from leads_table join lead_config_table on leads_table.lead_deal_stage = lead_config_table.config_id where leads_table.lead_created*1000 >= "
                    + date
                    + " and (lead_config_table.config_type = 3)and (lead_config_table.config_default_type = 3);", null);

            int size = c.getCount();
            if (size > 0) {
                // The loop only counts rows, so the result equals the cursor's row count. It is 0
                // for an empty result or any failure.
                while (c.moveToNext()) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null)
                c.close();
        }
        return count;
    }

    /**
     * Uses the same transaction pattern as markRowCompleted, keyed on guid in the showcase
     * submission table. On an exception the update is rolled back.
     */
    public long markRecordDone(String guid) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        long rs = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.isUploadedColumn, "1");
            String[] args = {guid};
            String whereClause = DatabaseHelper.guidColumn + " =?";
            rs = db.update(DatabaseHelper.showcaseSubmissionDetailTable, values, whereClause, args);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return rs;
        } finally {
            db.endTransaction();
        }
        return rs;
    }

    /**
     * set is stored exactly as passed, with no check on its value.
     */
    public long setModuleDocCompleted(String mdid, String set) {
        int rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("module_doc_completed", set);
            rs = db.update("module_documents_table", cv, "mdid =? ", new String[]{mdid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public int markPulseCheckUploaded(String guid) {
        int rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("is_uploaded", "1");
            rs = db.update("pulse_check_question", cv, "guid =? ", new String[]{guid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public List getReports(String rid) {

        Cursor cursor = null;

        List<Form> reportsList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = new String[]{
                    "rid",
                    "rdid",
                    "nid",
                    "title",
                    "gid",
                    "occurrence_type",
                    "gps",
                    "details",
                    "periodic_type",
                    "start_date",
                    "duedate_type",
                    "occurrence_duedate",
                    "duedate_details",
                    "status",
                    "customer_form",
                    "code_form",
                    "volume",
                    "revenue",
                    "comment",
                    "discount",
                    "points_form",
                    "barcode",
                    "rules",
                    "gps_req",
                    "revenue_req",
                    "discount_req",
                    "comment_req",
                    "form_weight",
            };

            // An empty rid lists rows with customer_form "1" and status "1", one row per nid.
            // SQLite fills the other columns from an unspecified row of each group. The order is
            // form_weight ascending, then nid descending. A null rid throws here and yields an
            // empty list.
            if (rid.isEmpty()) {
                cursor = db.query("report_list_table", projection, "customer_form =? AND status =?",
                        new String[]{"1", "1"}, "nid", null, "form_weight ASC , nid DESC", null);
            } else if (!rid.isEmpty()) {
                // With a rid, distinct plus GROUP BY rid gives at most one row for that rid, with
                // no set order.
                cursor = db.query(true, "report_list_table", projection, "customer_form =? AND status =? AND rid = ?  ",
                        new String[]{"1", "1", rid}, "rid", null, null, null);
            }


            int cursorCount = cursor.getCount();

            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    Form mChildFields = new Form();
                    mChildFields.setRid((cursor.getInt(cursor.getColumnIndex
                            ("rid"))));
                    mChildFields.setRdid((cursor.getInt(cursor.getColumnIndex
                            ("rdid"))));
                    mChildFields.setNid((cursor.getInt(cursor.getColumnIndex
                            ("nid"))));
                    mChildFields.setTitle((cursor.getString(cursor.getColumnIndex
                            ("title"))));
                    mChildFields.setGid((cursor.getString(cursor.getColumnIndex
                            ("gid"))));
                    mChildFields.setOccurrenceType((cursor.getString(cursor.getColumnIndex
                            ("occurrence_type"))));
                    mChildFields.setGps((cursor.getInt(cursor.getColumnIndex
                            ("gps"))));
                    mChildFields.setDetails((cursor.getString(cursor.getColumnIndex
                            ("details"))));
                    mChildFields.setStartDate((cursor.getString(cursor.getColumnIndex
                            ("start_date"))));
                    mChildFields.setDueDateType((cursor.getString(cursor.getColumnIndex
                            ("duedate_type"))));
                    mChildFields.setOccurrenceDueDate((cursor.getString(cursor.getColumnIndex
                            ("occurrence_duedate"))));
                    mChildFields.setDueDateDetails((cursor.getString(cursor.getColumnIndex
                            ("duedate_details"))));
                    mChildFields.setPeriodicType((cursor.getString(cursor.getColumnIndex
                            ("periodic_type"))));
                    mChildFields.setCustomerForm((cursor.getString(cursor.getColumnIndex
                            ("customer_form"))));
                    mChildFields.setCodeForm((cursor.getString(cursor.getColumnIndex
                            ("code_form"))));
                    mChildFields.setVolume((cursor.getString(cursor.getColumnIndex
                            ("volume"))));
                    mChildFields.setRevenue((cursor.getString(cursor.getColumnIndex
                            ("revenue"))));
                    mChildFields.setComment((cursor.getString(cursor.getColumnIndex
                            ("comment"))));
                    mChildFields.setDiscount((cursor.getString(cursor.getColumnIndex
                            ("discount"))));
                    mChildFields.setPointsForm((cursor.getString(cursor.getColumnIndex
                            ("points_form"))));
                    mChildFields.setBarcode((cursor.getString(cursor.getColumnIndex
                            ("barcode"))));
                    mChildFields.setRules((cursor.getString(cursor.getColumnIndex
                            ("rules"))));
                    mChildFields.setGpsReq((cursor.getInt(cursor.getColumnIndex
                            ("gps_req"))));
                    mChildFields.setRevenueReq((cursor.getInt(cursor.getColumnIndex
                            ("revenue_req"))));
                    mChildFields.setDiscountReq((cursor.getInt(cursor.getColumnIndex
                            ("discount_req"))));
                    mChildFields.setCommentReq((cursor.getInt(cursor.getColumnIndex
                            ("comment_req"))));
                    mChildFields.setFormWeight((cursor.getString(cursor.getColumnIndex
                            ("form_weight"))));
                    reportsList.add(mChildFields);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor closed
            if (cursor != null)
                cursor.close();
        }
        return reportsList;
    }

    /**
     * Writes the current epoch milliseconds to the reward viewed time of rows whose rwdid equals
     * guid. A return of 0 covers both no match and failure.
     */
    public long touchTimestamp(String guid) {

        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            long time = System.currentTimeMillis();
            values.put(DatabaseHelper.rewardViewedTimeColumn, time);

            String[] args = {guid};

            String whereClause = DatabaseHelper.rwdidColumn + " =?";

            rs = db.update(DatabaseHelper.rewardsTable, values, whereClause, args);

        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        return rs;
    }

    public long setAccountUploaded(String sid, String status) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("uploaded", status);
            String whereClause = "sid=?";
            String[] args = new String[]{sid};
            rs = db.update("account_upload_json_table", values, whereClause, args);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public long markFlagSet(String sid) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            // Sets the liked column to 1 on every vote row whose sid matches. Calling this again
            // changes nothing further but still reports the matched rows.
            cv.put(DatabaseHelper.likedColumn, 1);
            rs = db.update(DatabaseHelper.showcaseVoteDetailTable, cv, DatabaseHelper.voteSidColumn +
                    " =? ", new String[]{sid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public long updateDraft(String id, String json) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("full_json", json);
            // The draft's date is refreshed together with its JSON, so the two always change as a
            // pair.
            cv.put("date", AppUtils.getCurrentDate());
            rs = db.update("form_submit_draft_table", cv, "id =?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public int setSerSid(String sid, String serSid) {
        int rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("ser_sid", serSid);
            rs = db.update("form_submission_table", cv, "sid =? ",
                    new String[]{sid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return rs;
    }

    public LinkedHashMap getDocumentCountsByModule() {
        Cursor cursor = null;

        LinkedHashMap map = new LinkedHashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The bound values go in placeholder order: module_sec_id "0", doc_status "0",
            // module_doc_completed "1". There is no ORDER BY, so the map keeps the groups in
            // whatever order SQLite returns them.
            String sql = " SELECT mid,count(docid) FROM module_documents_table" +
                    " WHERE module_sec_id = ?" +
                    " AND doc_status =?" +
                    " AND module_doc_completed =?" +
                    " GROUP BY mid ";

            cursor = db.rawQuery(sql, new String[]{"0", "0", "1"});

            int cursorCount = cursor.getCount();

            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    // Each key is a mid read as text, and its value is the count of matching
                    // documents for that mid.
                    map.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor closed
            if (cursor != null)
                cursor.close();
        }
        return map;
    }

    public String getFieldByKey(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String rs = "";
        Cursor cursor = null;
        try {
            String selection = DatabaseHelper.leaderboardGidColumn + "=?";
            String[] selectionArgs = {id};
            cursor = db.query(DatabaseHelper.leaderboardDataTable, null, selection,
                    selectionArgs, null, null, null, null);

            int count = cursor.getCount();

            if (count > 0) {
                if (cursor.moveToFirst())
                    rs = cursor.getString(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return rs;
    }

    public LinkedHashMap getModuleNames() {
        Cursor cursor = null;

        LinkedHashMap map = new LinkedHashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // GROUP BY mid keeps one module_name per mid. If a mid has several rows, which name is
            // taken is not specified.
            cursor = db.rawQuery(" SELECT mid,module_name FROM module_data_table GROUP BY mid ", null);

            int cursorCount = cursor.getCount();

            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // cursor closed
            if (cursor != null)
                cursor.close();
        }
        return map;
    }


}
