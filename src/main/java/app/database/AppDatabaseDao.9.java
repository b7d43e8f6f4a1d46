package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import model.AccountRecord;
import model.ActionItem;
import model.ChannelItem;
import model.ModuleItem;
import model.QuizOption;
import model.ResponseRecord;
import model.ShowcaseEntry;

import util.AppUtils;

// Queries and saves app data in the local SQLite database.
public class AppDatabaseDao {
    // Database helper shared by the query methods.
    public static DatabaseHelper dbHelper;

    // QUIZ

    public HashMap getQuizPassPercMap(String mid) {
        // dbHelper must be assigned before any call. Here getReadableDatabase runs outside the
        // try, so a null helper throws to the caller, while methods that open the database inside
        // their try return an empty result instead.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        HashMap ret = new HashMap();
        try {
            cursor = db.query("quiz_header_table", new String[]{
                    "quiz_id", "quiz_pass_perc"
            }, "quiz_mid =?", new String[]{mid}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Keys are boxed Integer and values boxed Float, so lookups need an Integer
                    // key. A repeated quiz_id keeps the last row's value.
                    ret.put(cursor.getInt(0), cursor.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return ret;
    }

    public List getProfileFieldIds() {
        Cursor cursor = null;
        List ret = new ArrayList();
        try {
            // Opening the database inside the try means a failure here returns an empty list
            // rather than throwing.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("profile_field_table", new String[]{
                    "profile_field_id"
            }, null, null, null, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ret.add(cursor.getInt(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }

    public long insertMyPin(String entityId, String entityType, String formGuid) {
        long ret = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("entity_id", entityId);
            values.put("entity_type", entityType);
            values.put("form_guid", formGuid);
            // created_on is stamped at insert time from AppUtils, not supplied by the caller.
            values.put("created_on", AppUtils.getTimestamp());

            // Returns the new row id, or -1 if SQLite rejects the insert. It stays 0 only if an
            // exception is thrown first.
            ret = db.insert("my_pins_table", null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long insertWebformUploads(List items) {
        long ret = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values;
            // Every element must be a ResponseRecord. Any other type throws a ClassCastException,
            // which is caught after the earlier rows are already inserted.
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                ResponseRecord item = (ResponseRecord) iterator.next();
                values = new ContentValues();
                values.put("nid", item.getNid());
                values.put("sid", item.getSid());
                values.put("json_data", item.getJsonData());
                values.put("latitude", item.getLatitude());
                values.put("longitude", item.getLongitude());

                // Each pass overwrites ret, so it holds only the last row id, or -1 if that insert
                // failed. An empty list returns 0. No transaction wraps the loop, so rows inserted
                // before an exception stay in the table.
                ret = db.insert("webform_upload_json_table", null, values);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public String getQuizInfo(String mid, String docId) {
        String quiz_info = "";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            // Casting to REAL orders pass_perc numerically, so "80" sorts above "9", which text
            // ordering would reverse. With LIMIT 1, only the highest-scoring row's quiz_info is
            // returned, or "" when none matches.
            cursor = db.query("html_score_info", new String[]{"quiz_info"}, "mid =? AND docid =? AND status =?", new String[]{mid, docId, "0"}, null, null, "CAST(pass_perc AS REAL) DESC", "1");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    quiz_info = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return quiz_info;
    }

    public ArrayList getQuizOptions(String quizId, String queId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList ret = new ArrayList();
        try {
            cursor = db.query("quiz_options_table", new String[]{
                    "option_id", "question_id", "quiz_id", "op_text", "qz_answer", "qz_answer_score", "qz_answer_score_dec", "created_date", "status"
            }, "quiz_id =? AND question_id =? AND status =?", new String[]{quizId, queId, "0"}, "option_id", null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    QuizOption record = new QuizOption();
                    record.setOptionId(cursor.getString(0));
                    record.setQuestionId(cursor.getString(1));
                    record.setQuizId(cursor.getString(2));
                    record.setOptionText(cursor.getString(3));
                    record.setAnswer(cursor.getString(4));
                    record.setAnswerScore(cursor.getString(5));
                    record.setAnswerScoreDec(cursor.getString(6));
                    record.setCreatedDate(cursor.getString(7));
                    record.setStatus(cursor.getString(8));

                    ret.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }


    // Channels

    public ArrayList getChannels(String chid, String limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList ret = new ArrayList();
        try {

            // Three modes: with no chid but a limit, the newest channels by chid, capped at limit;
            // with a chid, that one channel, ignoring limit; otherwise, every channel ordered by
            // channel_weight. A null chid throws here and is caught, returning an empty list.
            if (chid.isEmpty() && !limit.isEmpty()) {
                cursor = db.query("channel_data_table", new String[]{
                        "chid", "channel_name", "channel_desc", "channel_tags",
                        "channel_weight", "channel_manager", "channel_image", "channel_created_by",
                        "channel_created_on", "channel_status", "channel_managers"
                }, "channel_status =?", new String[]{
                        "0"
                }, "chid", null, "chid DESC", limit);
            } else if (!chid.isEmpty()) {
                cursor = db.query("channel_data_table", new String[]{
                        "chid", "channel_name", "channel_desc", "channel_tags",
                        "channel_weight", "channel_manager", "channel_image", "channel_created_by",
                        "channel_created_on", "channel_status", "channel_managers"
                }, "channel_status =? AND chid =?", new String[]{
                        "0", chid
                }, "chid", null, null);
            } else {
                cursor = db.query("channel_data_table", new String[]{
                        "chid", "channel_name", "channel_desc", "channel_tags",
                        "channel_weight", "channel_manager", "channel_image", "channel_created_by",
                        "channel_created_on", "channel_status", "channel_managers"
                }, "channel_status =?", new String[]{
                        "0"
                }, "chid", null, "channel_weight");
            }


            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChannelItem record = new ChannelItem();
                    record.setChid(cursor.getString(0));
                    record.setName(cursor.getString(1));
                    record.setDescription(cursor.getString(2));
                    record.setTags(cursor.getString(3));
                    record.setWeight(cursor.getString(4));
                    record.setManager(cursor.getString(5));
                    record.setImage(cursor.getString(6));
                    record.setCreatedBy(cursor.getString(7));
                    record.setCreatedOn(cursor.getString(8));
                    record.setStatus(cursor.getString(9));
                    record.setManagers(cursor.getString(10));
                    ret.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }


    // Chats

    public ArrayList getLikedMessageIds(String firebaseId, String fUid) {
        SQLiteDatabase sqh = dbHelper.getReadableDatabase();
        ArrayList ids = new ArrayList();
        Cursor cursor = null;
        try {
            // GROUP BY returns each liked message_id once, even if it appears on several rows.
            cursor = sqh.rawQuery(" select message_id from chat_table where firebase_id =? AND is_like =? AND sender_uid = ? group by message_id", new String[]{
                    firebaseId, "1", fUid
            });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ids.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ids;
    }

    public ArrayList getChatMessages2() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ret = new ArrayList();
        Cursor cursor = null;

        try {
            cursor = db.query(DatabaseHelper.SHOWCASE_TABLE, new String[]{
                    DatabaseHelper.SHOWCASE_COLUMN_0, DatabaseHelper.SHOWCASE_COLUMN_1, DatabaseHelper.SHOWCASE_COLUMN_2, DatabaseHelper.SHOWCASE_COLUMN_3, DatabaseHelper.SHOWCASE_COLUMN_4,
                    DatabaseHelper.SHOWCASE_COLUMN_5, DatabaseHelper.SHOWCASE_COLUMN_6, DatabaseHelper.SHOWCASE_COLUMN_7, DatabaseHelper.SHOWCASE_COLUMN_8, DatabaseHelper.SHOWCASE_COLUMN_9,
                    DatabaseHelper.SHOWCASE_COLUMN_10, DatabaseHelper.SHOWCASE_COLUMN_11,
                    DatabaseHelper.SHOWCASE_COLUMN_12, DatabaseHelper.SHOWCASE_STATUS
            }, DatabaseHelper.SHOWCASE_STATUS + " =?", new String[]{
                    "0"
            }, null, null, DatabaseHelper.SHOWCASE_COLUMN_0 + " DESC");


            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry item = new ShowcaseEntry();
                    // Only indexes 0 to 12 are read. The status column is used only in the filter
                    // and is not copied.
                    item.setColumn0(cursor.getString(0));
                    item.setColumn1(cursor.getString(1));
                    item.setColumn2(cursor.getString(2));
                    item.setColumn3(cursor.getString(3));
                    item.setColumn4(cursor.getString(4));
                    item.setColumn5(cursor.getString(5));
                    item.setColumn6(cursor.getString(6));
                    item.setColumn7(cursor.getString(7));
                    item.setColumn8(cursor.getString(8));
                    item.setColumn9(cursor.getString(9));
                    item.setColumn10(cursor.getString(10));
                    item.setColumn11(cursor.getString(11));
                    item.setColumn12(cursor.getString(12));

                    ret.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }


    // Leads
    /**
     * Get Lead Details
     */
    public ActionItem getLeadById(String id) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList al = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = db.query("leads_table", new String[]{
                    "lead_id", "lead_cid", "lead_mid", "lead_name",
                    "lead_mobile", "lead_email",
                    "lead_city", "lead_pin", "lead_lat", "lead_lng",
                    "lead_notes", "lead_program", "lead_product",
                    "lead_deal_stage",
                    "lead_deal_source", "lead_created",

                    "lead_updated",
                    "lead_account_type", "lead_account",
                    "lead_status", "lead_edc", "lead_guid",
                    "lead_manager", "lead_created_by", "lead_close_date"
            }, "lead_id =?",
                    new String[]{
                            id
                    }, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ActionItem record = new ActionItem();
                    // Getter indexes must follow the projection order above, so adding or removing
                    // a column shifts every index after it.
                    record.setLeadId(cursor.getInt(0));
                    record.setMid(cursor.getInt(2));

                    record.setName(cursor.getString(3));
                    record.setMobile(cursor.getString(4));
                    record.setEmail(cursor.getString(5));
                    record.setCity(cursor.getString(6));
                    record.setPin(cursor.getString(7));
                    record.setLatitude(cursor.getString(8));
                    record.setLongitude(cursor.getString(9));
                    record.setNotes(cursor.getString(10));
                    record.setProgram(cursor.getInt(11));
                    record.setProduct(cursor.getInt(12));
                    record.setDealStage(cursor.getInt(13));
                    record.setDealSource(cursor.getInt(14));
                    record.setCreated(cursor.getString(15));

                    record.setUpdated(cursor.getString(16));
                    record.setAccountType(cursor.getInt(17));
                    record.setAccount(cursor.getString(18));

                    record.setEdc(cursor.getString(20));
                    record.setGuid(cursor.getString(21));

                    record.setManager(cursor.getString(22));
                    record.setCreatedBy(cursor.getString(23));
                    record.setCloseDate(cursor.getString(24));
                    al.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        // Only the first matching row is returned. Null covers both no match and an exception
        // during the query.
        if (al.size() > 0) {
            return (ActionItem) al.get(0);
        } else {
            return null;
        }
    }


    public String getChatMessageId(String firebaseId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String message_id = "";
        Cursor cursor = null;
        try {
            cursor = db.query("chat_keys_table", new String[]{
                    "message_id"
            }, "firebase_id=?", new String[]{firebaseId}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // If several rows share the firebase_id, the last one read wins. Returns ""
                    // when none exists.
                    message_id = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return message_id;
    }

    public int getUnrepliedChatCount(String firebaseId) {
        SQLiteDatabase sqh = dbHelper.getReadableDatabase();
        int unread_count = 0;
        Cursor cursor = null;
        try {
            // count(*) without GROUP BY always returns exactly one row, so zero matches yields 0
            // rather than an empty cursor.
            cursor = sqh.rawQuery(" select count(*) from chat_table where firebase_id =? AND is_like =? AND is_reply =? ", new String[]{
                    firebaseId, "0", "0"
            });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    unread_count = cursor.getInt(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return unread_count;
    }

    public HashMap getUnreadChatCounts(String firebaseId) {
        SQLiteDatabase sqh = dbHelper.getReadableDatabase();
        HashMap unread_counts = new HashMap();
        Cursor cursor = null;
        try {
            if (!firebaseId.isEmpty()) {
                // Counts only messages newer than the timestamp stored for the same firebase_id in
                // chat_keys_table. With no GROUP BY, this aggregate always yields one row, so no
                // match gives a null key mapped to 0.
                cursor = sqh.rawQuery(" SELECT mo.firebase_id,count(*) FROM chat_table as mo inner join chat_keys_table as ch on ch.firebase_id = mo.firebase_id AND mo.timestamp > ch.timestamp where  mo.firebase_id =? AND mo.is_like = ?", new String[]{
                        firebaseId, "0"
                });
            } else {
                // With no id, unread counts are grouped per conversation, and only conversations
                // with at least one newer message appear.
                cursor = sqh.rawQuery(" SELECT mo.firebase_id,count(*) FROM chat_table as mo inner join chat_keys_table as ch on ch.firebase_id = mo.firebase_id AND mo.timestamp > ch.timestamp where mo.is_like = ? group by mo.firebase_id order by count(*) desc", new String[]{
                        "0"
                });
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    unread_counts.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return unread_counts;
    }


    // Quizzes

    public LinkedHashMap getQuizQuestionCounts() {
        LinkedHashMap map = new LinkedHashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqh = dbHelper.getReadableDatabase();
            // Questions of type "Message" are left out of the count, and only rows with
            // question_status "0" count. Counts are stored as strings.
            cursor = sqh.rawQuery(" SELECT quiz_id,count(question_id) FROM quiz_questions_table where  question_status =? AND question_type !=? GROUP BY  quiz_id", new String[]{
                    "0", "Message"
            });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }

    public LinkedHashMap getQuizScores() {
        LinkedHashMap map = new LinkedHashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase sqh = dbHelper.getReadableDatabase();
            // Sums qz_answer_score over options whose qz_answer is "1", per quiz. The sum is read
            // as text, so a fractional total comes back as decimal text.
            cursor = sqh.rawQuery(" SELECT quiz_id,sum(qz_answer_score) FROM quiz_options_table where  qz_answer =? AND status =?  GROUP BY  quiz_id", new String[]{
                    "1", "0"
            });
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    map.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }


    // Account address sync

    /**
     * Read the account address uploads
     */
    public List getAccountAddressUploads() {
        Cursor cursor = null;
        List ret = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("account_address_upload_table", new String[]{
                    "sid", "acc_name", "json_data", "upload_time"
            }, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Columns are looked up by name, so these reads do not depend on the
                    // projection order.
                    int sid = cursor.getInt(cursor.getColumnIndex("sid"));

                    String acc_name = cursor.getString(cursor.getColumnIndex("acc_name"));

                    String json = cursor.getString(cursor.getColumnIndex("json_data"));

                    String upload_time = cursor.getString(cursor.getColumnIndex("upload_time"));


                    AccountRecord item = new AccountRecord();
                    item.setSid(sid);
                    item.setAccountName(acc_name);
                    item.setJsonData(json);
                    item.setUploadTime(upload_time);
                    ret.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }


    // Taxonomy

    /**
     * Return the taxonomy term-ids keyed by their names
     */
    public HashMap getTaxonomyIds(String vocabularyName) {
        Cursor cursor = null;
        HashMap ret = new HashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("taxonomy_table", new String[]{
                    "tid", "name"
            }, "voc_name=?", new String[]{
                    vocabularyName
            }, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int tid = cursor.getInt(0);


                    String name = cursor.getString(1);
                    // Keyed by name, so two terms sharing a name in one vocabulary keep only the
                    // tid read last.
                    ret.put(name, tid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }


    // Module catalogue

    /**
     * Modules - Get Modules
     */
    public ArrayList getModules2(String mids) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ret = new ArrayList();

        ArrayList selectionArgs = new ArrayList();

        // These two "0" values must stay first because they bind, in order, to the module_status
        // and module_channel_status placeholders ahead of the mid placeholders.
        selectionArgs.add("0");
        selectionArgs.add("0");
        String[] mids_arr = mids.split(",");
        int arrLen = mids_arr.length;
        String whereClause = "";
        // Builds one "mid =?" per comma-separated id, joined by OR, with each id appended as an
        // argument. For example, "4,9" gives "mid =?  OR mid =? " and arguments "0", "0", "4",
        // "9". Splitting an empty string still yields one element, so the parenthesised clause is
        // never empty.
        for (int i = 0; i < arrLen; i++) {
            whereClause += "mid =? ";
            selectionArgs.add(String.valueOf(mids_arr[i]));
            if (i < arrLen - 1) {
                whereClause += " OR ";
            }
        }
        String[] selArgs = (String[]) selectionArgs.toArray(new String[selectionArgs.size()]);
        Cursor cursor = null;
        try {
            // Rows are grouped by mid and ordered by module_weight, and only rows with both status
            // columns "0" are read.
            cursor = db.query("module_data_table", new String[]{
                    "mid", "chid", "module_name", "module_desc",
                    "module_tags", "module_weight", "module_image",
                    "module_created_on", "module_status", "module_enddate",
                    "completed_date", "module_level_feedback", "firebase_id",
                    "module_id", "mod_reference", "mod_score", "mod_critical"
            }, "module_status =? AND module_channel_status = ? AND (" + whereClause + ")", selArgs, "mid", null, "module_weight");


            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    boolean canAdd = true;
                    // skip modules whose end date has already passed
                    if (!cursor.getString(9).equals("0")) {
                        // An end date of "0" is exempt from this check. Any other value is read as
                        // a number, and a module whose end date equals the current time is also
                        // skipped.
                        if (cursor.getLong(9) <= AppUtils.getCurrentTime()) {
                            canAdd = false;
                        }
                    }

                    if (canAdd) {
                        ModuleItem record = new ModuleItem();
                        record.setMid(cursor.getString(0));
                        record.setChid(cursor.getString(1));
                        record.setName(cursor.getString(2));
                        record.setDescription(cursor.getString(3));
                        record.setTags(cursor.getString(4));
                        record.setWeight(cursor.getString(5));
                        record.setImage(cursor.getString(6));
                        record.setCreatedOn(cursor.getString(7));
                        record.setStatus(cursor.getString(8));
                        record.setEndDate(cursor.getString(9));
                        record.setCompletedDate(cursor.getString(10));
                        record.setLevelFeedback(cursor.getString(11));
                        record.setFirebaseId(cursor.getString(12));
                        record.setModuleId(cursor.getString(13));
                        record.setReference(cursor.getString(14));
                        record.setScore(cursor.getString(15));
                        record.setCritical(cursor.getString(16));
                        ret.add(record);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return ret;
    }
}
