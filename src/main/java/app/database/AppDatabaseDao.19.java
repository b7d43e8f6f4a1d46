package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import garmevo.infogeonlib.Activity.QuizQuestionsActivity;
import java.util.ArrayList;
import java.util.HashMap;
import model.ActionItem;
import model.AlertItem2;
import model.ChatMessage;
import model.PinEntry;

// Database access: the search across channels, modules, accounts, forms, documents and leads,
// the chat message lookups, a lead action range query, an account count and the alert record query.
public class AppDatabaseDao {
    /**
     * Must be assigned before any method runs. searchAll, the chat lookups and searchRecords open
     * the database outside their try blocks, so a null helper throws to the caller.
     * getLeadsByActionRange returns an empty list and countAccounts returns 0 instead.
     */
    public static DatabaseHelper dbHelper;

    public ArrayList searchAll(String search_val, HashMap channel_list, ArrayList module_list){
        Cursor channel_cursor =null;
        Cursor module_cursor =null;
        Cursor forms_cursor =null;
        Cursor accounts_cursor =null;
        Cursor leads_cursor =null;
        Cursor documents_cursor =null;

        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        // The result is flat: each header is followed by its items, in the order Channels,
        // Modules, Accounts, Forms, Documents, Leads. The type values 0, 1, 2, 3, 5, 4 tell the
        // sections apart.
        ArrayList array_lists = new ArrayList();
        try {
            // Throws on a null search value, which the catch below reports
            search_val.isEmpty();

            //----------------------------// List Channels //----------------------------------------
            boolean empty_cursor = true;

            String table_name3 = "channel_data_table";

            String[] columns = {"chid", "channel_name", "channel_image"};

            String whereClause6 = "(channel_name LIKE ?"+ " OR channel_tags LIKE ?)"+ " AND channel_status =?";
            // The search text is wrapped in % for a substring match. A % or _ in the text also
            // acts as a wildcard, and an empty text matches every row whose name or tag is not
            // null.
            String[] whereArgs6 = new String[]{
                    "%" + search_val + "%", "%" + search_val + "%", "0"
            };

            // Distinct rows grouped by chid give one row per channel.
            channel_cursor = db_read.query(true, table_name3, columns, whereClause6, whereArgs6, "chid", null, null, null);

            // Each section adds its header first (id "0", the section's type) and removes it below
            // if none of its rows reached the list. A section with no kept rows therefore leaves
            // no header behind.
            PinEntry d_till = new PinEntry();
            d_till.setId("0");
            d_till.setParentId("0");
            d_till.setType("0");
            d_till.setName("Channels");
            array_lists.add(d_till);

            int count = channel_cursor.getCount();

            if (count > 0) {
                while (channel_cursor.moveToNext()) {
                    // A channel is listed only when channel_list maps its chid to a non-null
                    // value.
                    if (channel_list.get(channel_cursor.getString(0)) != null) {
                        PinEntry channel_item = new PinEntry();
                        channel_item.setId(channel_cursor.getString(0));
                        channel_item.setName(channel_cursor.getString(1));
                        channel_item.setType("0");
                        channel_item.setParentId("0");
                        channel_item.setImage(channel_cursor.getString(2));
                        array_lists.add(channel_item);
                        empty_cursor = false;
                    }
                }
            }
            if (empty_cursor) {
                array_lists.remove(d_till);
            }

            //----------------------------// List Modules //----------------------------------------
            empty_cursor = true;

            String table_name1 = "module_data_table";

            String[] module_columns = {"mid", "module_name", "module_image"};

            // Both the module status and its channel status must be "0".
            String whereClause3 = "(module_name LIKE ? OR module_tags LIKE ?) AND module_status =? AND module_channel_status =?";
            String[] whereArgs3 = new String[]{
                    "%" + search_val + "%", "%" + search_val + "%", "0", "0"
            };

            PinEntry d_till1 = new PinEntry();
            d_till1.setId("0");
            d_till1.setParentId("0");
            d_till1.setType("1");
            d_till1.setName("Modules");
            array_lists.add(d_till1);

            module_cursor = db_read.query(true, table_name1, module_columns, whereClause3, whereArgs3,
                    null, null, null, null);
            count = module_cursor.getCount();
            if (count > 0) {
                while (module_cursor.moveToNext()) {

                    // Only modules whose mid is in module_list are shown.
                    if (module_list.contains(module_cursor.getString(0))) {
                        PinEntry module_item = new PinEntry();
                        module_item.setId(module_cursor.getString(0));
                        module_item.setName(module_cursor.getString(1));
                        module_item.setType("1");
                        module_item.setParentId("0");
                        module_item.setImage(module_cursor.getString(2));
                        array_lists.add(module_item);
                        empty_cursor = false;
                    }
                }
            }
            if (empty_cursor) {
                array_lists.remove(d_till1);
            }

            PinEntry d_till2 = new PinEntry();
            d_till2.setId("0");
            d_till2.setType("2");
            d_till2.setParentId("0");
            d_till2.setName("Accounts");
            array_lists.add(d_till2);

            //Account List
            String accounts_table = "accounts";

            String[] column_accounts = {"id", "account_name"};

            // Accounts and leads are not filtered by the caller's lists. Every matching row with
            // status "0" is shown.
            String whereClause_accounts = "account_name LIKE ?" + " AND status =? ";
            String[] whereArgs_accounts = new String[]{
                    "%" + search_val + "%", "0"
            };

            accounts_cursor = db_read.query(true, accounts_table, column_accounts, whereClause_accounts, whereArgs_accounts,
                    null, null, null, null);
            count = accounts_cursor.getCount();

            empty_cursor = true;
            if (count > 0) {
                while (accounts_cursor.moveToNext()) {
                    PinEntry module_item = new PinEntry();
                    module_item.setId(accounts_cursor.getString(0));
                    module_item.setName(accounts_cursor.getString(1));
                    module_item.setType("2");
                    module_item.setParentId("0");
                    array_lists.add(module_item);
                    empty_cursor = false;
                }
            }
            if (empty_cursor) {
                array_lists.remove(d_till2);
            }

            PinEntry report_forms = new PinEntry();
            report_forms.setId("0");
            report_forms.setType("3");
            // The forms header and its items carry parent id "3", where the other sections use "0"
            // or, for documents, the module id.
            report_forms.setParentId("3");
            report_forms.setName("Forms");
            array_lists.add(report_forms);

            //Reports List
            String report_table = "report_list_table";
            String[] column_report = {"nid", "title", "customer_form"};

            // Forms require status "1", unlike the "0" the other sections require.
            String whereClause_forms = "title LIKE ?" + " AND status =? ";
            String[] whereArgs_forms = new String[]{
                    "%" + search_val + "%", "1"
            };

            forms_cursor = db_read.query(true, report_table, column_report, whereClause_forms, whereArgs_forms,
                    null, null, null, null);
            count = forms_cursor.getCount();
            empty_cursor = true;
            if (count > 0) {

                while (forms_cursor.moveToNext()) {
                    PinEntry module_item = new PinEntry();
                    module_item.setId(forms_cursor.getString(0));
                    module_item.setName(forms_cursor.getString(1));
                    module_item.setType("3");
                    module_item.setParentId("3");
                    module_item.setCustomerForm(forms_cursor.getString(2));
                    array_lists.add(module_item);
                    empty_cursor = false;

                }
            }
            if (empty_cursor) {
                array_lists.remove(report_forms);
            }

            PinEntry all_file = new PinEntry();
            all_file.setId("0");
            all_file.setType("5");
            all_file.setParentId("0");
            all_file.setName("Documents");
            array_lists.add(all_file);
            //FILES List
            String files_table = "module_documents_table";

            String[] column_files = {"mdid", "doc_name", "mid", "doc_entity_id", "doc_type"};
            // Only entities of type doc or quiz are searched, by name or by tags.
            String whereClause_docs = "(doc_name LIKE ? OR doc_tags LIKE ?) AND doc_status =? AND doc_file_status =? AND (doc_entity_type =? OR doc_entity_type =?)";
            String[] whereArgs_docs = new String[]{
                    "%" + search_val + "%","%" + search_val + "%", "0", "0", "doc", "quiz"
            };

            documents_cursor = db_read.query(true, files_table, column_files, whereClause_docs, whereArgs_docs,
                    null, null, null, null);
            count = documents_cursor.getCount();
            empty_cursor = true;
            if (count > 0) {

                while (documents_cursor.moveToNext()) {
                    // Documents are kept only when their mid is in module_list, and that mid
                    // becomes the entry's parent id.
                    if (module_list.contains(documents_cursor.getString(2))) {
                        PinEntry module_item = new PinEntry();
                        // A document whose mdid is "0" takes its doc_entity_id as id instead, so
                        // ids in this section come from two different columns.
                        if (!documents_cursor.getString(0).equals("0")){
                            module_item.setId(documents_cursor.getString(0));
                        }else {
                            module_item.setId(documents_cursor.getString(3));
                        }
                        module_item.setName(documents_cursor.getString(1));
                        module_item.setType("5");
                        module_item.setParentId(documents_cursor.getString(2));
                        module_item.setDocType(documents_cursor.getString(4));
                        array_lists.add(module_item);
                        empty_cursor = false;
                    }
                }
            }
            if (empty_cursor) {
                array_lists.remove(all_file);
            }

            //------------------------------------------Leads----------------------------------------
            PinEntry leads = new PinEntry();
            leads.setId("0");
            leads.setType("4");
            leads.setParentId("0");
            leads.setName("Leads");
            array_lists.add(leads);
            String leads_table = "leads_table";
            /*0-lead_id,1-lead_name,
             */
            String[] column_leads = {"lead_id", "lead_name"};

            String whereClause_leads = "lead_name LIKE ?" + " AND lead_status =? ";
            String[] whereArgs_leads = new String[]{
                    "%" + search_val + "%", "0"
            };

            leads_cursor = db_read.query(true, leads_table, column_leads, whereClause_leads, whereArgs_leads,
                    null, null, null, null);
            count = leads_cursor.getCount();
            empty_cursor = true;
            if (count > 0) {

                while (leads_cursor.moveToNext()) {
                    PinEntry module_item = new PinEntry();

                    module_item.setId(leads_cursor.getString(0));
                    module_item.setName(leads_cursor.getString(1));
                    module_item.setType("4");
                    module_item.setParentId("0");
                    array_lists.add(module_item);
                    empty_cursor = false;
                }
            }
            if (empty_cursor) {
                array_lists.remove(leads);
            }
        } catch (Exception e) {
            // Any failure ends the search and returns what was collected so far. A header added
            // just before the failing query stays in the list with no items after it.
            e.printStackTrace();

        } finally {
            if(channel_cursor!=null)
                channel_cursor.close();
            if(module_cursor!=null)
                module_cursor.close();
            if(accounts_cursor!=null)
                accounts_cursor.close();
            if(forms_cursor!=null)
                forms_cursor.close();
            if(documents_cursor!=null)
                documents_cursor.close();
            if(leads_cursor!=null)
                leads_cursor.close();
        }

        return array_lists;
    }

    public ArrayList getChatByFirebase(String batch_id,int type) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
        Cursor myList = null;
        try {
            String table_name = "chat_table";
        /*0-sender_id,1-sender_name,2-sender_uid,3-sender_text,4-timestamp,
          5-message_id,6-firebase_id,7-is_reply,8-is_like,9-photo_url,10-chat_status*/
            String[] columns = {"sender_id", "sender_name", "sender_uid",
                    "sender_text", "timestamp", "message_id",
                    "firebase_id", "is_reply", "is_like", "photo_url", "chat_status"};
            String whereClause = "";
            String[] whereArgs = null;
            // Type 0 needs a non-empty batch id and returns at most 25 rows. Types 1 and 2 take
            // the batch's replies and likes with no limit. Any other type, or type 0 with an empty
            // batch id, runs no query and yields an empty list. A null batch_id throws here for
            // every type and also yields an empty list.
            if (!batch_id.isEmpty() && type ==0) {
                whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{"0", "0", batch_id};
                // Grouping by sender_id returns one row per sender, not every message.
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC","25");
            } else if (type ==1) {
                whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{"0","1",batch_id};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC");
            }
            else if (type ==2) {
                    whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                    whereArgs = new String[]{"1","0",batch_id};
                    myList =
                            db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC");
                }


        int count = myList.getCount();

        if (count > 0) {
            while (myList.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(myList.getString(0));
                    message.setSenderName(myList.getString(1));
                    message.setSenderUid(myList.getString(2));
                    message.setSenderText(myList.getString(3));
                    message.setTimestamp(myList.getString(4));
                    message.setMessageId(myList.getString(5));
                    message.setFirebaseId(myList.getString(6));
                    message.setIsReply(myList.getString(7));
                    message.setIsLike(myList.getString(8));
                    message.setPhotoUrl(myList.getString(9));
                    message.setChatStatus(myList.getString(10));
                    // Inserting at the front reverses the newest-first query order, so the list
                    // runs oldest to newest.
                    array_lists.add(0, message);
            }
        }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(myList!=null)
            myList.close();
    }
        return array_lists;
    }

   public ArrayList getChatMessageById(String batch_id,String message_id,int type) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
       Cursor myList = null;
       try {
           String table_name = "chat_table";
        /*0-sender_id,1-sender_name,2-sender_uid,3-sender_text,4-timestamp,
          5-message_id,6-firebase_id,7-is_reply,8-is_like,9-photo_url,10-chat_status*/
            String[] columns = {"sender_id", "sender_name", "sender_uid",
                    "sender_text", "timestamp", "message_id",
                    "firebase_id", "is_reply", "is_like",
                    "photo_url","chat_status"};
            String whereClause = "";
            String[] whereArgs = null;
            // Type 1 fetches replies and type 2 likes attached to message_id in the batch. Any
            // other type leaves the list empty. Rows come oldest first and keep that order.
            if (type ==1) {
                whereClause = "message_id =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1", batch_id};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp");
            }
            else if (type ==2) {
                whereClause = "message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1",batch_id};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp");
            }
        int count = myList.getCount();
        if (count > 0) {
            while (myList.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(myList.getString(0));
                    message.setSenderName(myList.getString(1));
                    message.setSenderUid(myList.getString(2));
                    message.setSenderText(myList.getString(3));
                    message.setTimestamp(myList.getString(4));
                    message.setMessageId(myList.getString(5));
                    message.setFirebaseId(myList.getString(6));
                    message.setIsReply(myList.getString(7));
                    message.setIsLike(myList.getString(8));
                    message.setPhotoUrl(myList.getString(9));
                    message.setChatStatus(myList.getString(10));
                    array_lists.add(message);
            }
        }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if(myList!=null)
               myList.close();
       }
        return array_lists;
    }

    /**
     * The parameter named type is used as the firebase id. chat_status is not read, so it stays
     * unset on these messages. No ordering is requested.
     */
    public ArrayList getChatReplies(String type, String message_id, int type1,String sender_uid) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
        Cursor myList = null;
        try {
            String table_name = "chat_table";
        /*0-sender_id,1-sender_name,2-sender_uid,3-sender_text,4-timestamp,
          5-message_id,6-firebase_id,7-is_reply,8-is_like,9-photo_url*/
            String[] columns = {"sender_id", "sender_name", "sender_uid",
                    "sender_text", "timestamp", "message_id",
                    "firebase_id", "is_reply", "is_like",
                    "photo_url"};
            String whereClause = "";
            String[] whereArgs = null;
            if (type1 ==1) {
                whereClause = "message_id =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1", type};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }
            else if (type1 ==2 && !sender_uid.isEmpty()) {
                whereClause = "sender_uid =? AND message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{sender_uid,message_id,"1",type};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }
            else if (type1 ==2) {
                whereClause = "message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1",type};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }

        int count = myList.getCount();
        if (count > 0) {
            while (myList.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(myList.getString(0));
                    message.setSenderName(myList.getString(1));
                    message.setSenderUid(myList.getString(2));
                    message.setSenderText(myList.getString(3));
                    message.setTimestamp(myList.getString(4));
                    message.setMessageId(myList.getString(5));
                    message.setFirebaseId(myList.getString(6));
                    message.setIsReply(myList.getString(7));
                    message.setIsLike(myList.getString(8));
                    message.setPhotoUrl(myList.getString(9));
                    array_lists.add(message);
            }
        }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(myList!=null)
            myList.close();
    }
        return array_lists;
    }

    /**
     * Returns leads with an action of type 5 whose value falls between the two stamps.
     */
    public ArrayList getLeadsByActionRange(Long start_stamp,Long end_stamp){
        ArrayList array_lists = new ArrayList();
        Cursor myList = null;
        try{
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The bounds are concatenated into the SQL text, not bound, and both are inclusive. A null
        // bound becomes the text null, the comparison is never true and no rows come back. Only
        // actions with action_type 5 are joined.
        String query = "select leads_table.*, lead_action_table.* from leads_table inner join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where (lead_action_table.action_value >="+start_stamp+")and (lead_action_table.action_value <="+end_stamp+") and lead_action_table.action_type=5;";
        myList = db.rawQuery(query,null);

        int count = myList.getCount();

        if (count > 0) {
            while (myList.moveToNext()) {
                ActionItem item = new ActionItem();

                // Positions count all leads_table columns first, then the lead_action_table
                // columns. Adding, dropping or reordering a column in either table shifts every
                // index read here.
                item.setId(myList.getInt(0));
                item.setGuid(myList.getString(3));
                item.setName(myList.getString(4));
                item.setCompany(myList.getString(5));
                item.setNotes(myList.getString(21));
                item.setEmail(myList.getString(17));
                item.setPhone(myList.getString(20));
                item.setActionValue(myList.getString(27));
                array_lists.add(item);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(myList!=null)
            myList.close();
    }

        return array_lists;
    }

    public int countAccounts(){
        //Accounts List
        Cursor columns_cursor = null;
        int count=0;
        try {
            SQLiteDatabase db_read = dbHelper.getReadableDatabase();
            String table_name = "accounts";
         /* 0-id,1-account_name,2-customer_id,3-master_name,4-website,5-contact,6-email,7-
          address_one,8-address_two,9-city,10-state,11-country,12-fb_url,13-linkedin_url,14-twitter_url,
          15-guid,16-latlng,17-logo_url,18-adid,19-status*/

            String[] column_accounts = {"id", "account_name",
                    "customer_id",
                    "master_name",
                    "website", "contact", "email"
                    , "address_one"
                    , "address_two", "city", "state"
                    , "country", "fb_url", "linkedin_url"
                    , "twitter_url", "guid"
                    , "latlng", "logo_url", "adid",
                    "status"};

            String whereClause_accounts = "status=?";

            String whereclause_account_guid="guid=?";

            String[] whereargs_account_guid=new String[]{QuizQuestionsActivity.userGuid};

            String[] whereArgs_accounts = new String[]{"0"};

            // Without a user guid, all accounts with status "0" are counted. With one, only
            // accounts whose guid matches are counted, whatever their status. A null userGuid
            // throws and the count stays 0.
            if(QuizQuestionsActivity.userGuid.equals("")){
                columns_cursor = db_read.query(table_name, column_accounts, whereClause_accounts, whereArgs_accounts,null, null, null,null);
            }else{
                columns_cursor = db_read.query(table_name, column_accounts, whereclause_account_guid, whereargs_account_guid,null, null, null,null);
            }

            if (columns_cursor.getCount() > 0) {
                // The loop ends with count equal to the cursor's row count.
                while (columns_cursor.moveToNext()) {
                    count++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(columns_cursor!=null)
                columns_cursor.close();
        }

        return count;

    }

    /**
     * Every branch returns alert rows in ascending timestamp order.
     */
    public ArrayList searchRecords(String firebase_id,String chat_id,String type,String from_stamp,String end_stamp) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
        Cursor myList = null;
        try {
            String table_name = DatabaseHelper.alertDataTable;
            String[] columns = {DatabaseHelper.alertDataIdColumn, DatabaseHelper.firebaseIdColumn, DatabaseHelper.chatIdColumn,
                    DatabaseHelper.messageColumn, DatabaseHelper.timestampColumn, DatabaseHelper.typeColumn,
                    DatabaseHelper.uidColumn, DatabaseHelper.viewedTimeColumn};

            String whereClause = "";
            String[] whereArgs = null;

            // A from stamp takes precedence, then an empty firebase id, which returns every alert
            // row, then the firebase id and type pair. A chat id checked below overrides all
            // three. Range bounds are inclusive. A null from_stamp or chat_id ends in the catch
            // with an empty list.
            if (!from_stamp.equals("")){
                whereClause = DatabaseHelper.firebaseIdColumn + " =? AND " + DatabaseHelper.typeColumn + "=? AND "+ DatabaseHelper.timestampColumn + ">=? AND "+ DatabaseHelper.timestampColumn + "<= ?";
                whereArgs = new String[]{firebase_id,type,from_stamp,end_stamp};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }
            else if (firebase_id.equals("")) {
                whereClause = null;
                whereArgs = null;
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }
            else  {
                whereClause = DatabaseHelper.firebaseIdColumn + " =? AND " + DatabaseHelper.typeColumn + "=?";
                whereArgs = new String[]{firebase_id,type};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }

            // A chat id narrows the lookup to that chat and replaces the query above
            if (!chat_id.equals("")){
                // The first cursor is closed before the variable is reassigned so it is not left
                // open. The chat query drops the type and the timestamp range.
                if(myList!=null)
                    myList.close();
                whereClause=DatabaseHelper.firebaseIdColumn + " =? AND "+DatabaseHelper.chatIdColumn+" =?";
                whereArgs = new String[]{firebase_id,chat_id};
                myList =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }

            int count = myList.getCount();

            if (count > 0) {
                while (myList.moveToNext()) {
                    AlertItem2 msg_item = new AlertItem2();
                    msg_item.setAlertDataId(myList.getString(0));
                    msg_item.setFirebaseId(myList.getString(1));
                    msg_item.setChatId(myList.getString(2));
                    msg_item.setMessage(myList.getString(3));
                    msg_item.setTimestamp(myList.getString(4));
                    msg_item.setType(myList.getString(5));
                    msg_item.setUid(myList.getString(6));
                    msg_item.setViewedTime(myList.getString(7));

                    array_lists.add(msg_item);
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(myList!=null)
            myList.close();
    }
        return array_lists;
    }

}
