package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.model.AccountRecord;
import app.model.ActionItem;
import app.model.AlertDataItem;
import app.model.AlertItem;
import app.model.ChatMessage;
import app.model.DocumentItem;
import app.model.FormField;
import app.model.FormSubmission;
import app.model.SearchDocument;
import app.model.UserGroup;
import app.util.AppUtils;
import expandable.ExpandableGroup;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

// SQLite access methods for the app's tables.
public class AppDatabaseDao {

    /**
     * Shared helper used by every method. It must be assigned before any call. Methods that open
     * the database outside their try block pass a failure to open up to the caller; the others
     * return 0 or an empty result.
     */
    public static DatabaseHelper dbHelper;





    /**
     * Upserts a lead upload keyed on guid. Returns 1 when an existing row was updated, the new row
     * id when inserted, -1 when the insert fails, and 0 when an exception is thrown.
     */
    public long saveLeadUploadJson(AccountRecord LeadInfo) {

        long index = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("acc_name", LeadInfo.getAccName());
            values.put("json_data", LeadInfo.getJsonData());
            values.put("upload_time", LeadInfo.getUploadTime());
            values.put("uploaded", LeadInfo.getUploaded());
            values.put("guid", LeadInfo.getGuid());
            String selection = "guid=?";
            String[] selectionArgs = {LeadInfo.getGuid()};

            // a guid of "0" marks a record that was never stored, so it is always inserted
            if(!LeadInfo.getGuid().equals("0")) {
                index = database.update("lead_upload_json_table",
                        values, selection, selectionArgs);
            }
            // Zero here means either no row had this guid or the guid was "0", so both cases fall
            // through to an insert.
            if(index == 0) {
                index = database.insert("lead_upload_json_table", null, values);
            }

        } catch(Exception e) {
            e.printStackTrace();

        } finally {

        }
        return index;
    }

    public long deleteFieldPointsBySid(int sid) {
        long index = 0;
        try {

            index = dbHelper.getWritableDatabase().delete(
                    "form_submitted_field_points_table", "sid=?",
                    new String[]{String.valueOf(sid)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return index;
    }

    public long deleteLeadUploadJson(String jsonGuid) {
        long index = 0;
        try {
            index = dbHelper.getWritableDatabase().delete(
                    "lead_upload_json_table", "guid=?", new String[]{jsonGuid});
        } catch (Exception e) {
            // failures are ignored and reported as no rows deleted
        } finally {

        }
        return index;
    }

    public long deleteNotifications(String entityId, String entityType) {
        long index = 0;
        try {

            index = dbHelper.getWritableDatabase().delete(
                    "my_notifications", "entity_id =? AND entity_type =? ",
                    new String[]{entityId, entityType});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return index;
    }

    /**
     * Only reportType "0" with both dates empty runs a query. Any other input leaves the cursor
     * null, the resulting exception is caught, and the count is 0.
     */
    public int countReports(String reportType, String nodeGuid, String startDate, String endDate) {
        ArrayList reportList = new ArrayList();
        Cursor reportCursor = null;

        int count = 0;
        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] reportColumns = new String[] { "rid",
                    "rdid", "nid",
                    "title", "gid",
                    "occurrence_type", "gps",
                    "details", "periodic_type",
                    "start_date", "duedate_type",
                    "occurrence_duedate", "duedate_details",
                    "status", "customer_form",
                    "code_form", "volume",
                    "revenue", "comment",
                    "discount", "points_form",
                    "barcode", "rules"};

            if(reportType.equalsIgnoreCase("0")
                    && startDate.isEmpty() && endDate.isEmpty() ) {

                // Grouping by nid makes the count one per node rather than one per report. For
                // example, rows with nid 5, 5 and 7 count as 2.
                reportCursor = database.query(
                        "report_list_table", reportColumns,
                        "customer_form =? AND status =? AND occurrence_type =?",
                        new String[] { "0", "1",reportType }, "nid", null,
                        "rid DESC", null);

            }

            if (reportCursor.getCount() > 0) {
                while (reportCursor.moveToNext()) {
                    count++;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reportCursor != null && !reportCursor.isClosed()) {
                reportCursor.close();
            }
        }
        return count;
    }

    /**
     * Upserts each alert keyed on chat id. The items are not written in one transaction, so an
     * exception stops the loop and keeps the earlier rows. The result reflects only the last item:
     * 1 for an update, the row id for an insert, -1 for a failed insert. An empty list returns 0.
     */
    public long saveReports(ArrayList<AlertDataItem> alertItems) {
        long result = 0;

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            for (AlertDataItem alert : alertItems) {

                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.firebaseIdColumn, alert.getFirebaseId());
                values.put(DatabaseHelper.chatIdColumn, alert.getChatId());
                values.put(DatabaseHelper.messageColumn, alert.getMessage());
                values.put(DatabaseHelper.timestampColumn, alert.getTimestamp());
                values.put(DatabaseHelper.typeColumn, alert.getType());
                values.put(DatabaseHelper.uidColumn, alert.getUid());
                values.put(DatabaseHelper.viewedTimeColumn, alert.getViewedTime());

                String selection = DatabaseHelper.chatIdColumn + "=?";
                String[] selectionArgs = {alert.getChatId()};

                result = database.update(DatabaseHelper.alertDataTable,
                        values, selection, selectionArgs);

                if (result < 1) {
                    result = database.insert(DatabaseHelper.alertDataTable, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

        }
        return result;
    }

    /**
     * Maps each date bucket to the number of submissions in it. Buckets are kept in first-seen
     * order, which is newest first because of the descending sort.
     */
    public LinkedHashMap getFormSubmissionCounts(String guId, String nodeFileId, String startDate, String endDate,
                                                  int viewPoint) {

        LinkedHashMap submissionMap = new LinkedHashMap();
        Cursor submissionCursor = null;

        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();

            String[] submissionColumns = new String[] { "sid",
                    "submitted_date"};


            // An empty guId counts submissions of every customer for the node. startDate is
            // compared with SQLite's value ordering, so it must use the same format as the stored
            // submitted_date.
            if(guId.isEmpty()) {
                submissionCursor = database.query(
                        "form_submission_table", submissionColumns, "nid =? AND submitted_date >=?",
                        new String[] { nodeFileId, startDate }, null, null,
                        "submitted_date DESC");
            } else {
                submissionCursor = database.query(
                        "form_submission_table", submissionColumns,
                        "cust_guid =? AND nid =? AND submitted_date >=?",
                        new String[] { guId, nodeFileId, startDate }, null, null,
                        "submitted_date DESC");
            }


            // counts the submissions per date bucket of the given view point
            if (submissionCursor.getCount() > 0) {
                while (submissionCursor.moveToNext()) {
                    String date = submissionCursor.getString(1);
                    String newDate = AppUtils.formatDate(date, viewPoint );

                    // The first submission in a bucket stores 1. Each later one adds 1, so two
                    // dates falling in the same bucket give 2.
                    if(submissionMap.get(newDate) == null)
                        submissionMap.put(newDate, 1);
                    else
                        submissionMap.put(newDate, ((int)  submissionMap.get(newDate))+1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (submissionCursor != null && !submissionCursor.isClosed()) {
                submissionCursor.close();
            }
        }
        return submissionMap;
    }

    /**
     * Returns leads whose name, mobile or email contains query anywhere. A % or _ inside query
     * also acts as a wildcard.
     */
    public ArrayList searchLeads(String from, String to, String query) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ActionItem> leadsArray =  new ArrayList<ActionItem>();
        long currentTime = System.currentTimeMillis();
        Cursor cursor = null;
        String sql = "select * from leads_table where "
                + "((leads_table.lead_name like ? ) or"
                +"(leads_table.lead_mobile like ? ) or"
                +"(leads_table.lead_email like ? )) "
                +" limit ";
        String pattern = "%" + query + "%";
        try {

            // SQLite reads "limit from,to" as offset then row count. So "to" is a page size, not
            // an end index: from "20" and to "10" return rows 21 to 30. Non-numeric values throw,
            // and the empty list is returned.
            sql = sql + Long.parseLong(from.trim()) + "," + Long.parseLong(to.trim()) + ";";
            cursor = db.rawQuery(sql,new String[]{pattern, pattern, pattern});

            int count =  cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    ActionItem leadsItem = new ActionItem();

                    // The columns are read by position from select *, so they follow the table's
                    // column order. Adding or reordering columns shifts every index below.
                    leadsItem.setId(cursor.getInt(0));
                    leadsItem.setGroupId(cursor.getInt(2));
                    leadsItem.setLeadName(cursor.getString(3));
                    leadsItem.setLeadMobile(cursor.getString(4));
                    leadsItem.setLeadEmail(cursor.getString(5));
                    leadsItem.setAddress(cursor.getString(6));
                    leadsItem.setCity(cursor.getString(7));
                    leadsItem.setCompany(cursor.getString(8));
                    leadsItem.setDesignation(cursor.getString(9));
                    leadsItem.setSource(cursor.getString(10));
                    leadsItem.setStage(cursor.getInt(11));
                    leadsItem.setStatus(cursor.getInt(12));
                    leadsItem.setAssignedTo(cursor.getInt(13));
                    leadsItem.setNotes(cursor.getString(15));
                    leadsItem.setCreatedOn(cursor.getString(17));
                    leadsItem.setGuid(cursor.getString(21));
                    leadsArray.add(leadsItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return leadsArray;
    }

    /**
     * Sets the registered flag to status on every webinar row with this message id. Returns the
     * number of rows changed.
     */
    public long updateStatusById(String messageId, int status) {

        long result = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.isRegisteredColumn, status);

            String selection = DatabaseHelper.webinarMidColumn + " =?";
            String[] selectionArgs = {messageId};

            result = database.update(DatabaseHelper.webinarDetailTable,
                    values, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

        }
        return result;
    }



    /**
     * A null groupId fails on unboxing inside the try, and an empty list is returned.
     */
    public List getUserGroups(Integer groupId) {

        List groupList = new ArrayList();
        Cursor reportCursor = null;

        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] groupColumns = new String[] {
                    "gid",
                    "group_name",
                    "group_admin"
            };

            // 0 selects the admin groups, a positive id one group, a negative id all groups
            if(groupId == 0) {
                reportCursor = database.query(
                        "user_group", groupColumns, "group_admin =? ",
                        new String[] { "1" }, null, null,
                        null);
            } else if(groupId > 0) {
                reportCursor = database.query(
                        "user_group", groupColumns, "gid =? ",
                        new String[] { groupId.toString() }, null, null,
                        null);
            } else {
                reportCursor = database.query(
                        "user_group", groupColumns, null,
                        null, null, null,
                        null);
            }
            if (reportCursor.getCount() > 0) {
                while (reportCursor.moveToNext()) {

                    UserGroup groupItem = new UserGroup();
                    groupItem.setGroupId(reportCursor.getInt(reportCursor.getColumnIndex("gid")));
                    groupItem.setGroupName(reportCursor.getString(reportCursor.getColumnIndex("group_name")));
                    groupItem.setGroupAdmin(reportCursor.getInt(reportCursor.getColumnIndex("group_admin")));
                    groupList.add(groupItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reportCursor != null && !reportCursor.isClosed()) {
                reportCursor.close();
            }
        }
        return groupList;
    }

    /**
     * The query keeps only rows that have section id "0", status "0" and download flag "1", and
     * that are not links, quizzes or learnbee documents. The result has one row per mdid, newest
     * mdid first.
     */
    public ArrayList getModuleDocuments(ArrayList moduleIds) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList docArray =  new ArrayList();
        Cursor cursor = null;
        try {
            cursor = database.query(
                    "module_documents_table", new String[] {
                            "mdid", "mid",
                            "doc_entity_type", "doc_entity_id",
                            "doc_weight", "docid",
                            "doc_name", "doc_type",
                            "doc_image", "doc_desc",
                            "doc_tags", "doc_link",
                            "doc_file", "doc_filename",
                            "doc_uri", "doc_created_on",
                            "module_sec_id", "module_sec_name",
                            "module_sec_image", "module_sec_desc",
                            "module_sec_tags", "module_sec_completed",
                            "doc_status", "doc_file_status",
                            "doc_sec_status", "module_doc_completed",
                            "module_doc_min_time", "module_doc_html_s3"
                    },
                    "module_sec_id =? AND doc_status =? AND doc_type !=? AND module_doc_download_flag =? AND doc_entity_type !=? AND doc_type !=?",
                    new String[]{"0", "0","link","1","quiz", "learnbee"}, "mdid",
                    null, "mdid DESC");

            int count =  cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {

                    // Rows are filtered by module here rather than in SQL. moduleIds must
                    // therefore hold Strings, since contains compares with equals against the text
                    // value.
                    if(moduleIds.contains(cursor.getString(1))) {
                        DocumentItem docItem = new DocumentItem();

                        docItem.setMdid(cursor.getString(0));
                        docItem.setMid(cursor.getString(1));
                        docItem.setDocEntityType(cursor.getString(2));
                        docItem.setDocEntityId(cursor.getString(3));
                        docItem.setDocWeight(cursor.getString(4));
                        docItem.setDocId(cursor.getString(5));
                        docItem.setDocName(cursor.getString(6));
                        docItem.setDocType(cursor.getString(7));
                        docItem.setDocImage(cursor.getString(8));
                        docItem.setDocDesc(cursor.getString(9));
                        docItem.setDocTags(cursor.getString(10));
                        docItem.setDocLink(cursor.getString(11));
                        docItem.setDocFile(cursor.getString(12));
                        docItem.setDocFilename(cursor.getString(13));
                        docItem.setDocUri(cursor.getString(14));
                        docItem.setDocCreatedOn(cursor.getString(15));
                        docItem.setModuleSecId(cursor.getString(16));
                        docItem.setModuleSecName(cursor.getString(17));
                        docItem.setModuleSecImage(cursor.getString(18));
                        docItem.setModuleSecDesc(cursor.getString(19));
                        docItem.setModuleSecTags(cursor.getString(20));
                        docItem.setModuleSecCompleted(cursor.getString(21));
                        docItem.setDocStatus(cursor.getString(22));
                        docItem.setDocFileStatus(cursor.getString(23));
                        docItem.setDocSecStatus(cursor.getString(24));
                        docItem.setModuleDocCompleted(cursor.getInt(25));
                        docItem.setModuleDocMinTime(cursor.getString(26));
                        docItem.setModuleDocHtmlS3(cursor.getString(27));
                        docArray.add(docItem);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return docArray;
    }

    /**
     * Upserts each alert keyed on alert id, with the same per-item, non-transactional behaviour
     * and last-item result as saveReports.
     */
    public long saveModuleSections(ArrayList<AlertItem> alertItems) {
        long result = 0;

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            for (AlertItem alert : alertItems) {

                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.alertIdColumn, alert.getAlertId());
                values.put(DatabaseHelper.aidColumn, alert.getAid());
                values.put(DatabaseHelper.nidColumn, alert.getNid());
                values.put(DatabaseHelper.discussionTokenColumn, alert.getDiscussionToken());
                values.put(DatabaseHelper.instantAlertStatusColumn, alert.getInstantAlertStatus());
                values.put(DatabaseHelper.titleColumn, alert.getTitle());
                values.put(DatabaseHelper.exceptionTimeColumn, alert.getExceptionTime());
                values.put(DatabaseHelper.instantAlertColumn, alert.getInstantAlert());
                values.put(DatabaseHelper.exceptionColumn, alert.getException());
                values.put(DatabaseHelper.instantSummaryColumn, alert.getInstantSummary());
                values.put(DatabaseHelper.summaryDataColumn, alert.getSummaryData());

                String selection = DatabaseHelper.alertIdColumn + "=?";
                String[] selectionArgs = {alert.getAlertId()};

                result = database.update(DatabaseHelper.alertsTableName,
                        values, selection, selectionArgs);

                if (result < 1) {
                    result = database.insert(DatabaseHelper.alertsTableName, null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {

        }
        return result;
    }



    /**
     * Deletes a submission and its field data as two separate statements. The return value counts
     * only the data rows. If the first delete throws, sid itself is returned.
     */
    public long deleteFormSubmission(int sid) {

        long index = sid;
        try {
            index = dbHelper.getWritableDatabase().delete(
                    "form_submission_table",  "sid=?",
                    new String[]{String.valueOf(sid)} );

            index = dbHelper.getWritableDatabase().delete(
                    "form_submission_data_table",  "sid=?",
                    new String[]{String.valueOf(sid)} );

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return index;
    }

    /**
     * Inserts the submission row, then one data row per field linked by the new row id as sid. The
     * submitted date is taken at save time, not from fs.
     */
    public long saveFormSubmission(List fieldArray, FormSubmission fs) {

        long index = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            SQLiteDatabase dataDatabase = dbHelper.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("nid", fs.getNid());
            values.put("rid", fs.getRid());
            values.put("rdid", fs.getRdid());
            values.put("submitted_date", AppUtils.getCurrentDateTime());
            values.put("due_date", fs.getDueDate());
            values.put("cust_guid", fs.getCustGuid());

            index = database.insert("form_submission_table", null, values);

            // insert returns -1 on failure, so fields are written only when the parent row exists.
            // Failed field inserts are not checked, and the return value is the parent id alone.
            if(index > 0) {
                Iterator iterator = fieldArray.iterator();
                while (iterator.hasNext()) {
                    FormField form = (FormField) iterator.next();
                    ContentValues dataValues = new ContentValues();
                    dataValues.put("sid", index);
                    dataValues.put("field_id", form.getFieldId());
                    dataValues.put("field_type", form.getFieldType());
                    dataValues.put("field_data", form.getFieldData());

                    dataDatabase.insert("form_submission_data_table", null, dataValues);
                }
            }


        } catch(Exception e) {
            e.printStackTrace();

        } finally {

        }
        return index;
    }

    /**
     * Deletes only pins that match all three values.
     */
    public long deletePins(String entityId, String entityType, String entityGUID ) {
        long index = 0;
        try {
            index = dbHelper.getWritableDatabase().delete("my_pins_table",
                    "entity_id =? AND entity_type =? AND form_guid =?",
                    new String[] {entityId, entityType, entityGUID});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return index;
    }


    /**
     * Updates the score row whose id equals questionId. Returns the number of rows changed, which
     * is 0 when no row has that id.
     */
    public long updateHtmlScore(String questionId,String score, String passPerc,String completionStatus, String successStatus ) {
        long index = 0;

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("points", score);
            values.put("completion_status", completionStatus);
            values.put("success_status", successStatus);
            values.put("pass_perc", passPerc);


            String selection = "id=?";
            String[] selectionArgs = {questionId};

            index = database.update("html_score_info",
                    values, selection, selectionArgs);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

        }
        return index;
    }


    /**
     * Builds a list for display. Each run of one document type is preceded by a header entry with
     * id "0" and the type in upper case. Types pdf, pdf, video give PDF, item, item, VIDEO, item.
     */
    public ArrayList searchModuleDocuments(String query, HashMap modArray, ArrayList moduleIds) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList docArray =  new ArrayList();
        Cursor cursor = null;
        try {
            // Ordering by doc_type is what keeps each type contiguous. Without it, a type would
            // get a new header every time it reappeared.
            cursor = database.query(true,
                    "module_documents_table", new String[] {
                            "mdid", "doc_name",
                            "mid", "doc_entity_id",
                            "doc_type", "doc_tags"
                    },
                    "(doc_name LIKE ? OR doc_tags LIKE ?) AND doc_status =? AND module_doc_customer_share =? AND doc_file_status =? AND doc_entity_type =?",
                    new String[]{"%"+query+"%","%"+query+"%","0","1", "0", "doc"}, null, null,
                    "doc_type ASC ", null);

            String tempdocName = "";

            int count =  cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    if(moduleIds.contains(cursor.getString(2))) {

                        // a header entry is added whenever the document type changes
                        if(!tempdocName.equals(cursor.getString(4))) {
                            tempdocName = cursor.getString(4);
                            SearchDocument docItemList = new SearchDocument();
                            docItemList.setId("0");
                            docItemList.setName(tempdocName.toUpperCase());
                            docArray.add(docItemList);
                        }
                        SearchDocument docItem = new SearchDocument();
                        // An mdid of "0" falls back to the document entity id as the item id.
                        if(!cursor.getString(0).equals("0"))
                            docItem.setId(cursor.getString(0));
                        else
                            docItem.setId(cursor.getString(3));
                        docItem.setName(cursor.getString(1));
                        docItem.setViewType("4");
                        docItem.setModuleId(cursor.getString(2));
                        docItem.setDocType(cursor.getString(4));
                        docItem.setTags(cursor.getString(5));
                        docArray.add(docItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return docArray;
    }

    /**
     * A non-empty sid takes priority over fieldId. With isTitle, grouping by sid yields one row
     * per submission for the field. If both sid and fieldId are empty, no query runs and the list
     * is empty.
     */
    public List getFormSubmissionData(String sid, String fieldId, HashMap hm, boolean isTitle) {

        List dataList = new ArrayList();
        Cursor submissionCursor = null;

        try {

            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] submissionColumns = new String[] {
                    "sid",
                    "field_id",
                    "field_type",
                    "field_data",
                    };

            if(!sid.isEmpty()) {
                submissionCursor = database.query(
                        "form_submission_data_table", submissionColumns, "sid =? ",
                        new String[] { sid }, null, null,
                        "field_id ASC");
            } else if(!fieldId.isEmpty() && !isTitle) {
                submissionCursor = database.query(
                        "form_submission_data_table", submissionColumns, "field_id =? ",
                        new String[] { fieldId }, null, null,
                        "field_id ASC");
            } else if(!fieldId.isEmpty() && isTitle) {
                submissionCursor = database.query(
                        "form_submission_data_table", submissionColumns, "field_id =? ",
                        new String[] { fieldId }, "sid", null,
                        "field_id ASC");

            }

            if (submissionCursor.getCount() > 0) {
                while (submissionCursor.moveToNext()) {

                    // Only submissions present as keys of hm are returned. getInt is boxed to
                    // Integer here, so the keys must be Integers to match.
                    if(hm.containsKey(submissionCursor.getInt(submissionCursor.getColumnIndex("sid")))) {
                        FormField fields = new FormField();
                        fields.setSid(submissionCursor.getInt(submissionCursor.getColumnIndex("sid")));
                        fields.setFieldId(submissionCursor.getInt(submissionCursor.getColumnIndex("field_id")));
                        fields.setFieldType(submissionCursor.getString(submissionCursor.getColumnIndex("field_type")));
                        fields.setFieldData(submissionCursor.getString(submissionCursor.getColumnIndex("field_data")));
                        dataList.add(fields);
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (submissionCursor != null && !submissionCursor.isClosed()) {
                submissionCursor.close();
            }
        }
        return dataList;
    }


    public ArrayList getChatMessages(String msgId, int viewType) {

        SQLiteDatabase database = dbHelper.getReadableDatabase();

        ArrayList msgArray =  new ArrayList();
        Cursor cursor = null;
        try {
            String[] groupColumns = new String[]
                    {"sender_id", "sender_name",
                            "sender_uid", "sender_text",
                            "timestamp", "message_id",
                            "firebase_id", "is_reply",
                            "is_like", "photo_url", "chat_status"};


            // 0: latest messages, 1: replies, 2: likes
            if(!msgId.isEmpty() && viewType == 0) {
                // Grouping by sender_id returns a single row per sender. The latest view is capped
                // at 25 rows.
                cursor = database.query(
                        "chat_table", groupColumns, "is_like =? AND is_reply=? AND firebase_id=?",
                        new String[] { "0", "0", msgId }, "sender_id", null,
                        "timestamp DESC", "25");
            } else if (viewType == 1) {
                cursor = database.query(
                        "chat_table", groupColumns, "is_like =? AND is_reply=? AND firebase_id=?",
                        new String[] { "0", "1", msgId }, "sender_id", null,
                        "timestamp");
            } else if(viewType == 2) {
                cursor = database.query(
                        "chat_table", groupColumns, "is_like =? AND is_reply=? AND firebase_id=?",
                        new String[] { "1", "0", msgId }, "sender_id", null,
                        "timestamp");
            }

            int rowCount =  cursor.getCount();
            if (rowCount > 0) {
                while (cursor.moveToNext()) {

                    ChatMessage cm = new ChatMessage();
                    cm.setSenderId(cursor.getString(0));
                    cm.setSenderName(cursor.getString(1));
                    cm.setSenderUid(cursor.getString(2));
                    cm.setSenderText(cursor.getString(3));
                    cm.setTimestamp(cursor.getString(4));
                    cm.setMessageId(cursor.getString(5));
                    cm.setFirebaseId(cursor.getString(6));
                    cm.setIsReply(cursor.getString(7));
                    cm.setIsLike(cursor.getString(8));
                    cm.setPhotoUrl(cursor.getString(9));
                    cm.setChatStatus(cursor.getString(10));
                    // Inserting at index 0 reverses the query order. The latest view therefore
                    // ends with the newest message, while reply and like views end with the
                    // oldest. Each message becomes a group with no children.
                    msgArray.add(0, new ExpandableGroup(cm, new ArrayList()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return msgArray;
    }


}
