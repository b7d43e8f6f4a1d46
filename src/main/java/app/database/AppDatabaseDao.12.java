package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import model.ChannelItem;
import model.DetailRecord;
import model.HtmlScore;
import model.LinkRecord;
import model.ListEntry;
import model.ModuleItem;
import model.PollOption;
import model.PollResult;
import model.RewardUpload;

import app.util.AppUtils;

/**
 * Data access over the app's SQLite tables. dbHelper must be assigned before any method runs.
 * Several methods reach it outside their try blocks, so a null helper throws there instead of
 * giving the default result.
 */
public class AppDatabaseDao {
    public static DatabaseHelper dbHelper;

    /**
     * Single update inside a transaction. Returns the number of rows changed, or 0 if the update
     * throws. The finally always ends the transaction, rolling it back when it was not marked
     * successful.
     */
    public long updateRecordValue(String recordId, String value) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        long result;
        try {
            result = 0L;
            try {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.RECORD_VALUE, value);
                String[] whereArgs = {recordId};
                result = writableDatabase.update(DatabaseHelper.RECORD_TABLE, values,
                        DatabaseHelper.RECORD_ID + " =?", whereArgs);
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        } finally {
            writableDatabase.endTransaction();
        }
        return result;
    }

    /** Updates each channel row, inserting it when no row was updated. */
    public long saveChannels(List list) {
        // Upsert with no transaction, so rows written before a failure stay written. Only the last
        // channel decides the result: its new row id, its update count, or 0 when its update or
        // insert threw.
        long result = 0L;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Iterator iterator = list.iterator();
            result = 0L;
            while (iterator.hasNext()) {
                ChannelItem channel = (ChannelItem) iterator.next();
                long updated;
                try {
                    ContentValues values = new ContentValues();
                    values.put("chid", channel.getChid());
                    values.put("channel_name", channel.getChannelName());
                    values.put("channel_desc", channel.getChannelDesc());
                    values.put("channel_tags", channel.getChannelTags());
                    values.put("channel_weight", channel.getChannelWeight());
                    values.put("channel_manager", channel.getChannelManager());
                    values.put("channel_image", channel.getChannelImage());
                    values.put("channel_created_by", channel.getChannelCreatedBy());
                    values.put("channel_created_on", channel.getChannelCreatedOn());
                    values.put("channel_status", channel.getChannelStatus());
                    values.put("channel_managers", channel.getChannelManagers());
                    updated = writableDatabase.update("channel_data_table", values, "chid=?",
                            new String[]{channel.getChid()});
                    // No row with this chid was updated, so insert it. The continue skips the
                    // assignment below so result keeps the new row id.
                    if (updated < 1L) {
                        try {
                            result = writableDatabase.insert("channel_data_table", null, values);
                            continue;
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    updated = 0L;
                }
                // Reached when the update changed a row, or when the fallback insert threw. In the
                // second case updated is still 0, and so is the result.
                result = updated;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts poll results keyed by poll_id, mid and taken_time, with no transaction. An exception
     * stops the loop but keeps earlier rows. Returns the last item's update count or new row id
     * (insert gives -1 on failure); 0 for an empty list.
     */
    public long savePollResults(List list) {
        long result = 0L;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String[] whereArgs = new String[3];
                PollResult pollResult = (PollResult) iterator.next();
                ContentValues values = new ContentValues();
                values.put("poll_id", pollResult.getPollId());
                values.put("mid", pollResult.getMid());
                values.put("taken_time", pollResult.getTakenTime());
                values.put("status", pollResult.getStatus());
                values.put("poll_info", pollResult.getPollInfo());
                whereArgs[0] = pollResult.getPollId();
                whereArgs[1] = pollResult.getMid();
                whereArgs[2] = pollResult.getTakenTime();
                result = writableDatabase.update("poll_result_info", values,
                        "poll_id=? AND mid=? AND taken_time =?", whereArgs);
                if (result < 1L) {
                    result = writableDatabase.insert("poll_result_info", null, values);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public HashMap getLeadConfigs() {
        HashMap map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase()
                    .query("lead_config_table", new String[]{"config_name", "config_id"}, "config_status=?",
                            new String[]{"0"}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // If a config_name appears twice, the config_id of the row read last wins.
                    // Only rows with config_status "0" are read.
                    map.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /**
     * Bulk insert through one precompiled statement. Returns the row id of the last row inserted,
     * or 0 when the list is empty or every row failed.
     */
    public long insertChannels(List list) {
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        // All inserts share one transaction. endTransaction in the finally commits only if
        // setTransactionSuccessful was reached; otherwise every insert of this call is rolled
        // back.
        writableDatabase.beginTransaction();
        long result;
        try {
            result = 0L;
            try {
                // Placeholder order follows the column list, where channel_created_by (7) comes
                // before channel_image (8). The bind calls below must keep this order, which
                // differs from the order used in saveChannels.
                SQLiteStatement statement = writableDatabase.compileStatement("insert into channel_data_table (chid, channel_name, channel_desc, channel_tags, channel_weight, channel_manager, channel_created_by, channel_image, channel_created_on, channel_status, channel_managers) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
                for (ChannelItem channel : (List<ChannelItem>) list) {
                    // A non-numeric chid, weight, manager, creator, created_on or status makes
                    // Long.parseLong throw. That row is then skipped and the batch goes on.
                    try {
                        statement.bindLong(1, Long.parseLong(channel.getChid()));
                        statement.bindString(2, channel.getChannelName());
                        statement.bindString(3, channel.getChannelDesc());
                        statement.bindString(4, channel.getChannelTags());
                        statement.bindLong(5, Long.parseLong(channel.getChannelWeight()));
                        statement.bindLong(6, Long.parseLong(channel.getChannelManager()));
                        statement.bindLong(7, Long.parseLong(channel.getChannelCreatedBy()));
                        statement.bindString(8, channel.getChannelImage());
                        statement.bindLong(9, Long.parseLong(channel.getChannelCreatedOn()));
                        statement.bindLong(10, Long.parseLong(channel.getChannelStatus()));
                        statement.bindString(11, channel.getChannelManagers());
                        result = statement.executeInsert();
                    } catch (Exception ignored) {
                    }
                    // Runs after every row, including one that threw partway through binding, so
                    // no value from a skipped row carries into the next insert.
                    statement.clearBindings();
                }
                writableDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
                return result;
            }
        } finally {
            writableDatabase.endTransaction();
        }
        return result;
    }

    public HashMap getQuizOptions(String quizId, String questionId) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        HashMap map = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("quiz_options_table", new String[]{"option_id", "op_text"},
                    "quiz_id =? AND question_id =? AND status =? ", new String[]{quizId, questionId, "0"},
                    null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Maps option_id to op_text for active ("0") options. A repeated option_id
                    // keeps the text read last.
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    public ArrayList getPollOptions(String pid, String pollQid) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Grouping by poid turns rows that share an option id into a single option.
            cursor = readableDatabase.query("quiz_poll_options_table",
                    new String[]{"poid", "cmid", "poll_option", "poll_qid", "created_date", "updated_date",
                            "created_by", "status", "pid"}, "pid =? AND poll_qid =? AND status =?",
                    new String[]{pid, pollQid, "0"}, "poid", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PollOption option = new PollOption();
                    option.setPoid(cursor.getString(0));
                    option.setCmid(cursor.getString(1));
                    option.setPollOption(cursor.getString(2));
                    option.setPollQid(cursor.getString(3));
                    option.setCreatedDate(cursor.getString(4));
                    option.setUpdatedDate(cursor.getString(5));
                    option.setCreatedBy(cursor.getString(6));
                    option.setStatus(cursor.getString(7));
                    option.setPid(cursor.getString(8));
                    list.add(option);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public String getCodeSearchValue(String codeName, String cid) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = readableDatabase.query("code_search_values_table", new String[]{"value"},
                    "code_name =? AND cid =?", new String[]{codeName, cid}, null, null, null);
            // Only the first matching row is read. No match and any error both give "".
            return cursor.getCount() > 0 && cursor.moveToNext() ? cursor.getString(0) : "";
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ArrayList getRewardUploads() {
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // select * reads columns by position: index 0 is taken as the reward id and 1 as its
            // data. The table's column order must stay that way.
            cursor = dbHelper.getReadableDatabase().rawQuery(" select * from rewards_upload_table", null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    RewardUpload upload = new RewardUpload();
                    upload.setRewardId(cursor.getString(0));
                    upload.setRewardData(cursor.getString(1));
                    list.add(upload);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns the number of rows changed, or 0 on error.
     */
    public long updateModuleDocViewed(String mdid, String viewed) {
        int update;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("module_doc_viewed", viewed);
            update = writableDatabase.update("module_documents_table", values, "mdid =? ", new String[]{mdid});
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return update;
    }

    /** Returns all entries, or only those of the given parent when it is not empty. */
    public ArrayList getListEntries(String parentId) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        ArrayList list = new ArrayList<>();
        String[] whereArgs = {parentId};
        Cursor cursor = null;
        try {
            String[] columns = {DatabaseHelper.LIST_ENTRY_ID, DatabaseHelper.LIST_ENTRY_NAME,
                    DatabaseHelper.LIST_ENTRY_POSITION, DatabaseHelper.LIST_ENTRY_TYPE,
                    DatabaseHelper.LIST_ENTRY_DESCRIPTION, DatabaseHelper.LIST_ENTRY_PARENT_ID,
                    DatabaseHelper.LIST_ENTRY_IMAGE, DatabaseHelper.LIST_ENTRY_STATUS,
                    DatabaseHelper.LIST_ENTRY_CREATED_BY, DatabaseHelper.LIST_ENTRY_CREATED_ON,
                    DatabaseHelper.LIST_ENTRY_UPDATED_ON, DatabaseHelper.LIST_ENTRY_TAGS,
                    DatabaseHelper.LIST_ENTRY_EXTRA};
            // A null parentId throws here and is caught, giving an empty list rather than all
            // entries.
            cursor = parentId.equals("")
                    ? readableDatabase.query(DatabaseHelper.LIST_ENTRY_TABLE, columns, null, null, null, null,
                    DatabaseHelper.LIST_ENTRY_POSITION + " ASC")
                    : readableDatabase.query(DatabaseHelper.LIST_ENTRY_TABLE, columns,
                    DatabaseHelper.LIST_ENTRY_PARENT_ID + " =?", whereArgs, null, null,
                    DatabaseHelper.LIST_ENTRY_POSITION + " ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ListEntry entry = new ListEntry();
                    entry.setId(cursor.getString(0));
                    entry.setName(cursor.getString(1));
                    entry.setPosition(cursor.getString(2));
                    entry.setType(cursor.getString(3));
                    entry.setDescription(cursor.getString(4));
                    entry.setParentId(cursor.getString(5));
                    entry.setImage(cursor.getString(6));
                    entry.setStatus(cursor.getString(7));
                    entry.setCreatedBy(cursor.getString(8));
                    entry.setCreatedOn(cursor.getString(9));
                    entry.setUpdatedOn(cursor.getString(10));
                    entry.setTags(cursor.getString(11));
                    entry.setExtra(cursor.getString(12));
                    list.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    public int resetReportStatus(TreeSet set) {
        // Sets status "0" on each listed nid in report_list_table. Returns the update count for
        // the last nid only, or 0 for an empty set or an early failure.
        int result = 0;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            AppUtils.refresh();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                // Elements must be Integer. Any other type throws ClassCastException, which is
                // caught and stops the loop with earlier nids already reset.
                String[] whereArgs = {String.valueOf((Integer) iterator.next())};
                ContentValues values = new ContentValues();
                values.put("status", "0");
                result = writableDatabase.update("report_list_table", values, "nid =? ", whereArgs);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /** Returns the active chat modules keyed by their firebase id. */
    public HashMap getChatModules() {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        HashMap map = new HashMap<>();
        Cursor cursor = null;
        try {
            // Grouping by mid yields one row per module, sorted by module_weight. Only rows with
            // module_status "0", module_channel_status "0" and chat_status "1" are read.
            cursor = readableDatabase.query("module_data_table",
                    new String[]{"mid", "chid", "module_name", "module_desc", "module_tags", "module_weight",
                            "module_image", "module_created_on", "module_status", "module_enddate", "completed_date",
                            "module_level_feedback", "firebase_id", "chat_name"},
                    "module_status =? AND module_channel_status =? AND chat_status =?",
                    new String[]{"0", "0", "1"}, "mid", null, "module_weight");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Skip modules whose end date has already passed ("0" means no end date)
                    if (!cursor.getString(9).equals("0") && cursor.getLong(9) <= AppUtils.getCurrentTime()) {
                        continue;
                    }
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
                    module.setCompletedDate(cursor.getString(10));
                    module.setModuleLevelFeedback(cursor.getString(11));
                    module.setFirebaseId(cursor.getString(12));
                    module.setChatName(cursor.getString(13));
                    // Keyed by firebase_id, so when two modules share one, only the module read
                    // later in module_weight order is kept.
                    map.put(cursor.getString(12), module);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return map;
    }

    /** Returns the last matching record, or the one being read when an error occurred. */
    public DetailRecord getDetailRecord(String detailId) {
        SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
        DetailRecord record = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{DatabaseHelper.DETAIL_ID, DatabaseHelper.DETAIL_NAME,
                    DatabaseHelper.DETAIL_TYPE, DatabaseHelper.DETAIL_DESCRIPTION, DatabaseHelper.DETAIL_IMAGE,
                    DatabaseHelper.DETAIL_STATUS, DatabaseHelper.DETAIL_VALUE, DatabaseHelper.DETAIL_TAGS,
                    DatabaseHelper.DETAIL_CREATED_BY, DatabaseHelper.DETAIL_CREATED_ON,
                    DatabaseHelper.DETAIL_UPDATED_ON, DatabaseHelper.DETAIL_EXTRA, DatabaseHelper.DETAIL_OWNER};
            String[] whereArgs = new String[]{detailId};
            cursor = readableDatabase.query(DatabaseHelper.DETAIL_TABLE, columns, DatabaseHelper.DETAIL_ID + " =?",
                    whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Each matching row replaces the record. null means no row matched, and
                    // several matches give the last one read.
                    record = new DetailRecord();
                    record.setId(cursor.getString(0));
                    record.setName(cursor.getString(1));
                    record.setType(cursor.getString(2));
                    record.setDescription(cursor.getString(3));
                    record.setImage(cursor.getString(4));
                    record.setStatus(cursor.getString(5));
                    record.setValue(cursor.getString(6));
                    record.setTags(cursor.getString(7));
                    record.setCreatedBy(cursor.getString(8));
                    record.setCreatedOn(cursor.getString(9));
                    record.setUpdatedOn(cursor.getString(10));
                    record.setExtra(cursor.getString(11));
                    record.setOwner(cursor.getString(12));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return record;
    }

    /**
     * Upserts HTML scores keyed by docid, mid and taken_date, with no transaction. An exception
     * stops the loop and keeps earlier rows. Returns the last item's update count or new row id; 0
     * for an empty list.
     */
    public long saveHtmlScores(List list) {
        long result = 0L;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                String[] whereArgs = new String[3];
                HtmlScore score = (HtmlScore) iterator.next();
                ContentValues values = new ContentValues();
                values.put("docid", score.getDocId());
                values.put("mid", score.getMid());
                values.put("points", score.getPoints());
                values.put("taken_date", score.getTakenDate());
                values.put("doc_type", score.getDocType());
                values.put("status", score.getStatus());
                values.put("quiz_info", score.getQuizInfo());
                values.put("pass_perc", score.getPassPerc());
                values.put("max_score", score.getMaxScore());
                values.put("completion_status", score.getCompletionStatus());
                values.put("success_status", score.getSuccessStatus());
                whereArgs[0] = score.getDocId();
                whereArgs[1] = score.getMid();
                whereArgs[2] = score.getTakenDate();
                result = writableDatabase.update("html_score_info", values, "docid=? AND mid=? AND taken_date =?",
                        whereArgs);
                if (result < 1L) {
                    result = writableDatabase.insert("html_score_info", null, values);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    /**
     * Returns the number of rows deleted, or 0 on error.
     */
    public long deleteFormSubmissionCode(int sid) {
        int delete;
        try {
            delete = dbHelper.getWritableDatabase()
                    .delete("form_submission_code_table", "sid=?", new String[]{String.valueOf(sid)});
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return delete;
    }

    /**
     * Moves every chat row from oldSenderId to newSenderId, resetting chat_status to "0" and
     * setting photo_url. Returns the number of rows changed, or 0 on error.
     */
    public long updateChatSender(String oldSenderId, String newSenderId, String photoUrl) {
        int update;
        try {
            SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sender_id", newSenderId);
            values.put("chat_status", "0");
            values.put("photo_url", photoUrl);
            update = writableDatabase.update("chat_table", values, "sender_id=?", new String[]{oldSenderId});
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return update;
    }

    /** Returns the links between the given ids, or all links when either id is empty. */
    public ArrayList getLinkRecords(String sourceId, String targetId) {
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = dbHelper.getReadableDatabase();
            String[] whereArgs = {sourceId, targetId};
            String[] columns = {DatabaseHelper.LINK_ID, DatabaseHelper.LINK_SOURCE_ID, DatabaseHelper.LINK_NAME,
                    DatabaseHelper.LINK_TARGET_ID, DatabaseHelper.LINK_TYPE, DatabaseHelper.LINK_STATUS,
                    DatabaseHelper.LINK_CREATED_ON, DatabaseHelper.LINK_UPDATED_ON};
            // A null id throws at isEmpty and is caught, giving an empty list. Both ids must be
            // non-empty for the filter to apply.
            cursor = !sourceId.isEmpty() && !targetId.isEmpty()
                    ? readableDatabase.query(DatabaseHelper.LINK_TABLE, columns,
                    DatabaseHelper.LINK_SOURCE_ID + " =? AND " + DatabaseHelper.LINK_TARGET_ID + "=?", whereArgs,
                    null, null, null)
                    : readableDatabase.query(DatabaseHelper.LINK_TABLE, columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LinkRecord link = new LinkRecord();
                    link.setSourceId(cursor.getString(1));
                    link.setName(cursor.getString(2));
                    link.setTargetId(cursor.getString(3));
                    link.setType(cursor.getString(4));
                    link.setStatus(cursor.getString(5));
                    link.setCreatedOn(cursor.getString(6));
                    link.setUpdatedOn(cursor.getString(7));
                    list.add(link);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
