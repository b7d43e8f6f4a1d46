package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import model.ModuleItem;
import model.AccountRecord;
import model.AccountFieldValue;
import model.Account;
import model.Badge;
import model.Badge2;
import model.Action;
import model.ShowcaseEntry;

import util.AppUtils;

/**
 * Reads and writes the app's SQLite tables through the shared helper. Most methods catch every
 * exception and return an empty result or 0 instead of throwing.
 */
public class AppDatabaseDao {
    /**
     * Shared by all instances and dereferenced by every method, so it must be assigned before any
     * call.
     */
    public static DatabaseHelper dbHelper;

    /**
     * Uses existingGuids to decide between insert and update for each account. No transaction is
     * used, so an exception partway through leaves the earlier rows written and is only printed.
     * Returns the last row's result: a row id or -1 from insert, or a row count from update. An
     * empty list returns 0.
     */
    public long saveAccounts(List<Account> list, List<String> existingGuids) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            for (Account acc : list) {
                ContentValues values = new ContentValues();
                values.put("account_name", acc.getAccountName());
                values.put("customer_id", acc.getCustomerId());
                values.put("master_name", acc.getMasterName());
                values.put("website", acc.getWebsite());
                values.put("contact", acc.getContact());
                values.put("email", acc.getEmail());
                values.put("address_one", acc.getAddressOne());
                values.put("address_two", acc.getAddressTwo());
                values.put("city", acc.getCity());
                values.put("state", acc.getState());
                values.put("country", acc.getCountry());
                values.put("logo_url", acc.getLogoUrl());
                values.put("fb_url", acc.getFbUrl());
                values.put("linkedin_url", acc.getLinkedinUrl());
                values.put("twitter_url", acc.getTwitterUrl());
                values.put("latlng", acc.getLatlng());
                values.put("guid", acc.getGuid());
                values.put("status", acc.getStatus());
                values.put("adid", acc.getAdid());

                // existingGuids is not extended as rows are inserted. Two accounts in the list
                // with the same new guid are therefore both inserted.
                if (!existingGuids.contains(acc.getGuid()))
                    row_id = db.insert("accounts", null, values);
                else
                    row_id = db.update("accounts", values, "guid=?", new String[]{acc.getGuid()});
            }
        } catch (Exception ae) {
            ae.printStackTrace();
        }
        return row_id;
    }

    /**
     * Returns the actions for one guid with action_status "0", ordered by action_created
     * descending. Indexes 0 to 6 follow the projection order. No match or an error gives an empty
     * list.
     */
    public ArrayList getActionsByGuid(String account_guid) {
        ArrayList actionsList = new ArrayList();
        Cursor cur = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cur = db.query("lead_action_table",
                    new String[]{"action_id", "action_name", "action_desc", "action_type", "action_guid", "action_value", "action_created"},
                    "action_guid=? AND action_status=?",
                    new String[]{account_guid, "0"}, null, null, "action_created DESC");

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    Action action = new Action();
                    action.setActionId(cur.getInt(0));
                    action.setActionName(cur.getString(1));
                    action.setActionDesc(cur.getString(2));
                    action.setActionType(cur.getInt(3));
                    action.setActionGuid(cur.getString(4));
                    action.setActionValue(cur.getString(5));
                    action.setActionCreated(cur.getString(6));
                    actionsList.add(action);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }

        return actionsList;
    }

    /**
     * Maps each chid to its count of live modules, kept as a String, in order of first appearance.
     * The WHERE test on ch.channel_status rejects rows where the left join found no channel,
     * because NULL never equals "0". The join therefore keeps only modules with a matching
     * channel.
     */
    public LinkedHashMap countModulesByChannel() {
        Cursor cur = null;
        LinkedHashMap moduleCountByChannel = new LinkedHashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String selectQuery = " SELECT mo.chid,mo.module_enddate FROM module_data_table as mo left join channel_data_table as ch on ch.chid = mo.chid where  mo.module_status =? AND mo.module_channel_status =?  AND ch.channel_status = ? ";

            cur = db.rawQuery(selectQuery, new String[]{"0", "0", "0"});

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    // Count only modules without an end date ("0") or whose end date is still ahead
                    if (cur.getString(1).equals("0") || cur.getLong(1) > AppUtils.getCurrentTimestamp()) {
                        if (moduleCountByChannel.get(cur.getString(0)) != null) {
                            // Counts are stored as strings, so each hit parses, adds one and
                            // stores the result again, e.g. "2" becomes "3". Callers must read the
                            // values as String.
                            int count = Integer.parseInt((String) moduleCountByChannel.get(cur.getString(0))) + 1;
                            moduleCountByChannel.put(cur.getString(0), String.valueOf(count));
                        } else
                            moduleCountByChannel.put(cur.getString(0), "1");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return moduleCountByChannel;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no row matches or an exception is
     * caught.
     */
    public long deleteWebformUpload(int sid) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            row_id = db.delete("webform_upload_json_table", "sid=?", new String[]{String.valueOf(sid)});

        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    /**
     * Returns only rows whose guid column equals "0". Columns are looked up by name, so every name
     * read must also appear in the projection.
     */
    public List getPendingUploads() {
        Cursor cur = null;
        List pending_list = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String where = "guid =?";
            String[] whereArgs = new String[]{"0"};
            cur = db.query("lead_upload_json_table", new String[]{"sid", "acc_name", "json_data", "upload_time", "uploaded", "guid"}, where, whereArgs, null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    AccountRecord record = new AccountRecord();
                    record.setSid(cur.getInt(cur.getColumnIndex("sid")));
                    record.setAccName(cur.getString(cur.getColumnIndex("acc_name")));
                    record.setJsonData(cur.getString(cur.getColumnIndex("json_data")));
                    record.setUploadTime(cur.getString(cur.getColumnIndex("upload_time")));
                    record.setUploaded(cur.getString(cur.getColumnIndex("uploaded")));
                    record.setGuid(cur.getString(cur.getColumnIndex("guid")));

                    pending_list.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return pending_list;
    }

    /**
     * upload_time is stamped when the row is inserted. Returns the new row id, -1 if insert fails,
     * or 0 if an exception is thrown first.
     */
    public long insertPendingContent(String content_id, String type, String content_object) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("entity_id", content_id);
            values.put("entity_type", type);
            values.put("json_data", content_object);
            values.put("upload_time", AppUtils.getCurrentDate());
            row_id = db.insert("content_pending_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    /**
     * Updates every leads_table row with this guid and returns how many changed.
     */
    public long updateLeadIds(String mid, String cid, String acc_guid) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lead_cid", cid);
            values.put("lead_mid", mid);
            row_id = db.update("leads_table", values, "lead_guid=?", new String[]{acc_guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    /**
     * Every row is written with action_status 0, which is the value getActionsByGuid filters on,
     * so new actions show up there. Each element must be an Action. Any other type throws, the
     * loop stops, and rows already inserted stay because there is no transaction.
     */
    public long insertActions(ArrayList actionsList) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Iterator iterator = actionsList.iterator(); iterator.hasNext(); ) {
                Action action = (Action) iterator.next();

                ContentValues values = new ContentValues();
                values.put("action_name", action.getActionName());
                values.put("action_desc", action.getActionDesc());
                values.put("action_type", action.getActionType());
                values.put("action_guid", action.getActionGuid());
                values.put("action_value", action.getActionValue());
                values.put("action_created", action.getActionCreated());
                values.put("action_status", 0);
                row_id = db.insert("lead_action_table", null, values);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    /**
     * All rows go in one transaction. If any row throws, setTransactionSuccessful is skipped and
     * endTransaction rolls back the whole batch. Opening the database happens outside the try, so
     * a failure there reaches the caller. Returns the last row's result: a row count from update,
     * or a row id (-1 on failure) from insert.
     */
    public long upsertRecords(ArrayList<Badge> badges) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Begun before the try so that the finally block always ends a transaction that was
        // actually started.
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Badge badge : badges) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.bmlidColumn, badge.getBmlid());
                values.put(DatabaseHelper.allBadgesTitleColumn, badge.getTitle());
                values.put(DatabaseHelper.badgeCategoryColumn, badge.getCategory());
                values.put(DatabaseHelper.badgeDescriptionColumn, badge.getDescription());
                values.put(DatabaseHelper.badgeImgFidColumn, badge.getImgFid());
                values.put(DatabaseHelper.badgeImgColumn, badge.getImg());
                values.put(DatabaseHelper.validUptoColumn, badge.getValidUpto());
                values.put(DatabaseHelper.basedOnTypeColumn, badge.getBasedOnType());
                values.put(DatabaseHelper.basedOnPointColumn, badge.getBasedOnPoint());
                values.put(DatabaseHelper.basedOnThemeColumn, badge.getBasedOnTheme());
                values.put(DatabaseHelper.basedOnModuleColumn, badge.getBasedOnModule());
                values.put(DatabaseHelper.preQualificationBadgesColumn, badge.getPreQualificationBadges());
                values.put(DatabaseHelper.allBadgesStatusColumn, badge.getStatus());
                values.put(DatabaseHelper.allBadgesCreatedOnColumn, badge.getCreatedOn());
                values.put(DatabaseHelper.certificateIdColumn, badge.getCertificateId());
                values.put(DatabaseHelper.certificatePathColumn, badge.getCertificatePath());
                values.put(DatabaseHelper.badgeCompletedColumn, badge.getCompleted());
                values.put(DatabaseHelper.badgeGotOnColumn, badge.getGotOn());

                // Update the existing row; insert when none matched
                String where = DatabaseHelper.bmlidColumn + " =?";
                String[] whereArgs = new String[]{badge.getBmlid()};
                // An update count below 1 means no row has this bmlid yet, so the row is inserted.
                // If several rows share a bmlid, all of them are updated.
                row_id = db.update(DatabaseHelper.allBadgesDetailTable, values, where, whereArgs);
                if (row_id < 1) {
                    row_id = db.insert(DatabaseHelper.allBadgesDetailTable, null, values);
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception ae) {
            ae.printStackTrace();
        } finally {
            db.endTransaction();

        }
        return row_id;
    }

    /**
     * Maps account id to guid, both as strings, for accounts with status "0", in cursor order.
     */
    public LinkedHashMap getAccountGuidMap() {
        LinkedHashMap accGuidMap = new LinkedHashMap();
        Cursor cur = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String where = "status =?";
            String[] whereArgs = new String[]{"0"};

            cur = db.query("accounts", new String[]{"id", "guid"}, where, whereArgs, null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    accGuidMap.put(cur.getString(0), cur.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return accGuidMap;
    }

    /**
     * A field row is identified by the pair profile_field_id and profile_field_guid: matching rows
     * are updated, otherwise one is inserted. There is no transaction, so rows written before an
     * exception stay. Returns the last row's result.
     */
    public long saveProfileFields(List<AccountFieldValue> profileFieldsList) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (AccountFieldValue accProfileField : profileFieldsList) {
                ContentValues values = new ContentValues();
                values.put("profile_field_id", accProfileField.getProfileFieldId());
                values.put("profile_field_account_id", accProfileField.getAccountId());
                values.put("profile_field_guid", accProfileField.getGuid());
                values.put("profile_field_status", accProfileField.getStatus());
                values.put("profile_field_value_id", accProfileField.getValueId());
                values.put("profile_field_value", accProfileField.getValue());

                String where = "profile_field_id=? AND profile_field_guid=?";
                String[] whereArgs = {accProfileField.getProfileFieldId(), accProfileField.getGuid()};

                row_id = db.update("lead_field_data_table", values, where, whereArgs);
                if (row_id < 1) {
                    row_id = db.insert("lead_field_data_table", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    /**
     * Upserts into badgeDetailTable keyed by entity id inside one transaction, which is rolled
     * back entirely if any element throws. Elements must be Badge2.
     */
    public long saveModuleRecords(ArrayList badge2s) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Object badge2 : badge2s) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.badgeTitleColumn, ((Badge2) badge2).getTitle());
                values.put(DatabaseHelper.badgeCreatedOnColumn, ((Badge2) badge2).getCreatedOn());
                values.put(DatabaseHelper.badgeEntityTypeColumn, ((Badge2) badge2).getEntityType());
                values.put(DatabaseHelper.badgeEntityIdColumn, ((Badge2) badge2).getEntityId());
                values.put(DatabaseHelper.badgeEntityNameColumn, ((Badge2) badge2).getEntityName());

                values.put(DatabaseHelper.badgeIconColumn, ((Badge2) badge2).getIcon());
                values.put(DatabaseHelper.badgeViewedTimeColumn, ((Badge2) badge2).getViewedTime());

                String where = DatabaseHelper.badgeEntityIdColumn + " =?";
                String[] whereArgs = new String[]{((Badge2) badge2).getEntityId()};
                row_id = db.update(DatabaseHelper.badgeDetailTable, values, where, whereArgs);
                if (row_id < 1) {
                    row_id = db.insert(DatabaseHelper.badgeDetailTable, null, values);
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception ae) {
            ae.printStackTrace();
        } finally {
            db.endTransaction();

        }
        return row_id;
    }

    /**
     * Returns each distinct guid in alertDataTable once, sorted by guid. Opening the database
     * happens outside the try, so a failure there reaches the caller.
     */
    public ArrayList getDistinctValues() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList guid_list = new ArrayList();
        Cursor cur = null;
        try {
            cur = db.query(true, DatabaseHelper.alertDataTable,
                    new String[]{DatabaseHelper.guidColumn},
                    null, null, null, null, DatabaseHelper.guidColumn, null);
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    guid_list.add(cur.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return guid_list;
    }

    /**
     * Writing completed_date here takes the module out of getCriticalModules, which only lists
     * rows whose completed_date is "0", as long as the date written is not "0" itself.
     */
    public long updateModuleResult(String user_points, String pass_status, String mid) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_points", user_points);
            values.put("pass_status", pass_status);
            values.put("completed_date", AppUtils.getCurrentDate());
            row_id = db.update("module_data_table", values, "mid=?", new String[]{mid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;

    }

    /**
     * Writes only the uploaded flag, entity id, entity name and viewed time into the same table as
     * saveModuleRecords, keyed on the same entity id column. An update leaves the other columns as
     * they are. An insert leaves them at their defaults. The same entity id from either method
     * refers to one row.
     */
    public long saveChannelRecords(ArrayList badge2s) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Object badge2 : badge2s) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.badgeUploadedColumn, ((Badge2) badge2).getUploaded());
                values.put(DatabaseHelper.badgeEntityIdColumn, ((Badge2) badge2).getEntityId());
                values.put(DatabaseHelper.badgeEntityNameColumn, ((Badge2) badge2).getEntityName());
                values.put(DatabaseHelper.badgeViewedTimeColumn, ((Badge2) badge2).getViewedTime());

                String where = DatabaseHelper.badgeEntityIdColumn + " =?";
                String[] whereArgs = new String[]{((Badge2) badge2).getEntityId()};
                row_id = db.update(DatabaseHelper.badgeDetailTable, values, where, whereArgs);
                if (row_id < 1) {
                    row_id = db.insert(DatabaseHelper.badgeDetailTable, null, values);
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception ae) {
            ae.printStackTrace();
        } finally {
            db.endTransaction();

        }
        return row_id;
    }

    public ArrayList getAccountNameChoices() {
        Cursor cur = null;
        ArrayList account_name_list = new ArrayList();


        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String where = "status =?";
            String[] whereArgs = new String[]{"0"};
            cur = db.query("accounts", new String[]{"account_name"}, where, whereArgs, null, null, null, null);
            // The placeholder is always at index 0, so account names start at index 1. If the
            // query throws first, the list comes back empty, without the placeholder.
            account_name_list.add("-Select-");
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    account_name_list.add(cur.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return account_name_list;
    }

    /**
     * Returns guids of accounts with any status, unlike the other account queries, which keep only
     * status "0".
     */
    public List getAccountGuids() {
        Cursor cur = null;
        List accountList = new ArrayList();
        try {

            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cur = db.query("accounts", new String[]{"guid"}, null, null, null, null, null, null);

            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    accountList.add(cur.getString(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return accountList;
    }

    /**
     * Selects every column of both joined tables, so the numeric indexes below follow
     * module_data_table's column order and then channel_data_table's. Adding, removing or
     * reordering a column in either table shifts them. Grouping by mid leaves one row per module,
     * ordered by module_weight. Only modules with status "0", channel status "0", completed_date
     * "0" and mod_critical "1" are considered.
     */
    public ArrayList getCriticalModules() {

        Cursor cur = null;
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("module_data_table inner join channel_data_table on " +
                "module_data_table.chid = channel_data_table.chid");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList moduleList = new ArrayList();
        try {
            String where = "module_data_table.module_status =? and module_data_table.module_channel_status =? and module_data_table.completed_date =? and module_data_table.mod_critical =?";
            String groupBy = "module_data_table.mid";
            String orderBy = "module_data_table.module_weight";

            cur = builder.query(db, null, where, new String[]{"0", "0", "0", "1"}, groupBy, null, orderBy);

            if (cur.getCount() > 0) {

                while (cur.moveToNext()) {
                    // Column 7 is the end date: "0" means none, otherwise it must not have passed yet
                    if (cur.getString(7).equals("0") || cur.getLong(7) > AppUtils.getCurrentTimestamp()) {
                        ModuleItem item = new ModuleItem();
                        item.setColumn1(cur.getString(1));
                        item.setColumn2(cur.getString(2));
                        item.setColumn3(cur.getString(3));
                        item.setColumn4(cur.getString(4));
                        item.setColumn5(cur.getString(5));
                        item.setColumn6(cur.getString(6));
                        item.setColumn9(cur.getString(9));
                        item.setColumn10(cur.getString(10));
                        item.setEndDate(cur.getString(7));
                        item.setColumn18(cur.getString(18));
                        item.setColumn22(cur.getString(22));
                        item.setColumn21(cur.getString(21));
                        item.setColumn26(cur.getString(26));
                        item.setColumn34(cur.getString(34));

                        moduleList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return moduleList;
    }

    /**
     * Keyed by mid, so a repeated mid overwrites the earlier entry, and HashMap keeps no order.
     * With request_code 1 the value is the channel name. Otherwise it is the channel name, a
     * space, a newline and the module name, e.g. "Sales \nIntro". The WHERE tests on module
     * columns drop channels that have no modules.
     */
    public HashMap getModuleLabels(int request_code) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        Cursor cur = null;
        HashMap modules_map = new HashMap();
        try {
            String selectQuery = " SELECT DISTINCT MD.mid,MD.module_name,CH.chid,CH.channel_name FROM channel_data_table AS CH LEFT JOIN module_data_table as MD ON MD.chid =CH.chid WHERE CH.channel_status= ? AND module_channel_status=? AND module_status=?";

            cur = db.rawQuery(selectQuery, new String[]{"0", "0", "0"});
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {

                    if (request_code == 1) {
                        modules_map.put(cur.getString(0), cur.getString(3));
                    } else {
                        modules_map.put(cur.getString(0), cur.getString(3) + " " + "\n" + cur.getString(1));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        return modules_map;
    }

    /**
     * Returns the number of rows deleted. On an exception it returns 0 without printing anything.
     */
    public long deleteAccountRecord(String sid) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            row_id = db.delete("account_delete_table", "sid=?", new String[]{sid});
        } catch (Exception e) {
            return row_id;
        }
        return row_id;
    }

    /**
     * Upserts showcase submissions keyed by guid inside one transaction, which is rolled back
     * entirely if any element throws. Elements must be ShowcaseEntry. Returns the last row's
     * update count or insert row id.
     */
    public long saveLeadAccountRecords(ArrayList showcaseSubmissions) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Object showcaseSubmission : showcaseSubmissions) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.submissionMidColumn, ((ShowcaseEntry) showcaseSubmission).getMid());
                values.put(DatabaseHelper.submissionConfigIdColumn, ((ShowcaseEntry) showcaseSubmission).getConfigId());
                values.put(DatabaseHelper.showcaseGuidColumn, ((ShowcaseEntry) showcaseSubmission).getGuid());
                values.put(DatabaseHelper.fileNameColumn, ((ShowcaseEntry) showcaseSubmission).getFileName());
                values.put(DatabaseHelper.filePathColumn, ((ShowcaseEntry) showcaseSubmission).getFilePath());
                values.put(DatabaseHelper.showcaseMatchingColumn, ((ShowcaseEntry) showcaseSubmission).getMatching());
                values.put(DatabaseHelper.submissionStatusColumn, ((ShowcaseEntry) showcaseSubmission).getSubmissionStatus());
                values.put(DatabaseHelper.showcaseRatingColumn, ((ShowcaseEntry) showcaseSubmission).getRating());
                values.put(DatabaseHelper.submittedDateColumn, ((ShowcaseEntry) showcaseSubmission).getSubmittedDate());
                values.put(DatabaseHelper.managerUpvoteColumn, ((ShowcaseEntry) showcaseSubmission).getManagerUpvote());
                values.put(DatabaseHelper.judgeUpvoteColumn, ((ShowcaseEntry) showcaseSubmission).getJudgeUpvote());
                values.put(DatabaseHelper.managerApproveStatusColumn, ((ShowcaseEntry) showcaseSubmission).getManagerApproveStatus());
                values.put(DatabaseHelper.isWildcardColumn, ((ShowcaseEntry) showcaseSubmission).getWildcard());
                values.put(DatabaseHelper.s3FilePathColumn, ((ShowcaseEntry) showcaseSubmission).getS3FilePath());
                values.put(DatabaseHelper.localFilePathColumn, ((ShowcaseEntry) showcaseSubmission).getLocalFilePath());
                values.put(DatabaseHelper.isUploadedColumn, ((ShowcaseEntry) showcaseSubmission).getUploaded());

                String where = DatabaseHelper.showcaseGuidColumn + " =?";
                String[] whereArgs = new String[]{((ShowcaseEntry) showcaseSubmission).getGuid()};
                row_id = db.update(DatabaseHelper.showcaseSubmissionDetailTable, values, where, whereArgs);
                if (row_id < 1) {
                    row_id = db.insert(DatabaseHelper.showcaseSubmissionDetailTable, null, values);
                }

            }
            db.setTransactionSuccessful();

        } catch (Exception ae) {
            ae.printStackTrace();
        } finally {
            db.endTransaction();

        }
        return row_id;
    }
}
