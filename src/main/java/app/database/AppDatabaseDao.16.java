package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import model.Attribute;
import model.AttributeValue;
import model.ChatMessage;
import model.Form;
import model.SummaryItem;
import model.Reward;
import model.ActionItem;
import model.SalesRecord;
import model.AccountRecord;

import app.util.AppUtils;

/*
 * Database queries and updates for chat messages, leads, accounts, rewards,
 * code search data and reports.
 */
public class AppDatabaseDao {
	/**
	 * Every method dereferences this helper. It must be set before any call, and several methods
	 * open the database outside their try, so a null helper throws to the caller.
	 */
	public static DatabaseHelper dbHelper;

	public HashMap getMessageCounts(String selectId, int countType) {
		Cursor cursor = null;
		HashMap items = new HashMap();
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		try {
			// countType 1 counts likes; any other value counts replies. The map is keyed by
			// message_id string with an Integer count, and it is empty on error.
			if (countType == 1) {
				cursor = dbRead.rawQuery(" select message_id,count(*) from chat_table where firebase_id =? AND is_like =? group by message_id", new String[]{selectId,1+""});
			} else {
				cursor = dbRead.rawQuery(" select message_id,count(*) from chat_table where firebase_id =? AND is_reply =? group by message_id", new String[]{selectId,1+""});
			}
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					items.put(cursor.getString(0),cursor.getInt(1));
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return items;
	}

	/**
	 * Inserts or updates code search headers.
	 **/
	public long saveCodeSearchHeaders(List searchResults) {
		long responseResult = 0;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			Attribute searchresult;
			for (Iterator iterator = searchResults.iterator(); iterator.hasNext(); ) {
				searchresult = (Attribute) iterator.next();
				ContentValues updateValues = new ContentValues();
				updateValues.put("cid", searchresult.getCid());
				updateValues.put("att_name", searchresult.getAttName());
				updateValues.put("weight", searchresult.getWeight());
				updateValues.put("status", searchresult.getStatus());
				updateValues.put("is_options", searchresult.getIsOptions());
				updateValues.put("type", searchresult.getType());
				// result is either an update row count or an insert rowid (-1 if the insert
				// fails). Only the value for the last header is returned.
				responseResult = dbWrite.update("code_search_header_table",updateValues, "cid=?",new String[] { searchresult.getCid() });

				// An update that matches no cid means a new header, so it falls back to insert.
				if (responseResult==0) {
					responseResult = dbWrite.insert("code_search_header_table",null, updateValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseResult;
	}

	/**
	 * Inserts or updates chat messages; returns true when a new message was inserted.
	 **/
	public boolean saveChatMessages(List messages) {
		boolean sid = false;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			ChatMessage chatMessag;
			for (Iterator iterator = messages.iterator(); iterator.hasNext(); ) {
				chatMessag = (ChatMessage) iterator.next();
				// Each message has its own try, so a failure on one message is skipped silently
				// and the rest are still saved.
				try {
					ContentValues updateValues = new ContentValues();
					updateValues.put("sender_id", chatMessag.getSenderId());
					updateValues.put("sender_name", chatMessag.getSenderName());
					updateValues.put("sender_uid", chatMessag.getSenderUid());
					updateValues.put("sender_text", chatMessag.getSenderText());
					updateValues.put("photo_url", chatMessag.getPhotoUrl());
					updateValues.put("is_like", chatMessag.getIsLike());
					updateValues.put("is_reply", chatMessag.getIsReply());
					updateValues.put("timestamp", chatMessag.getTimestamp());
					updateValues.put("message_id", chatMessag.getMessageId());
					updateValues.put("chat_status", chatMessag.getChatStatus());
					updateValues.put("firebase_id", chatMessag.getFirebaseId());

					String editSelect = "sender_id=?";
					// Rows are matched on sender_id alone, so a later message with the same
					// sender_id overwrites the earlier row instead of adding one.
					if (dbWrite.update("chat_table",updateValues, editSelect,new String[] { chatMessag.getSenderId() }) < 1) {
						// Set before the insert runs, so it reports that an insert was attempted,
						// even if the insert itself fails.
						sid = true;
						dbWrite.insert("chat_table", null,updateValues);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sid;
	}

	public long deleteEntryByKey(String guid) {
		long result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = DatabaseHelper.guidColumn + "=?";
			String[] whereArgs = { guid };
			result = db.delete(DatabaseHelper.showcaseSubmissionDetailTable,whereClause, whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public long deleteRowByKey(String uploadId) {
		long result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = DatabaseHelper.rewardsUploadIdColumn + "=?";
			String[] whereArgs = { uploadId };
			result = db.delete(DatabaseHelper.rewardsUploadTable, whereClause,whereArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public long markAccountsStatus(List responseResult) {
		long result = 0;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			// Each element must be a String guid. A different type throws, which stops the loop
			// and leaves earlier guids already marked.
			for (int i = 0; i < responseResult.size(); i++) {
				String whereClause = "guid=?";
				String[] whereArgs = { (String) responseResult.get(i) };
				ContentValues updateValues = new ContentValues();
				updateValues.put("status","1");
				// Only the row count of the last guid is returned, not a total.
				result = dbWrite.update("accounts", updateValues, whereClause, whereArgs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;

	}

	public long deleteProfileUploadBySid(String sid) {

		long result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "sid=?";
			String[] whereArgs = { sid };
			// Exceptions here are swallowed without logging, and the method returns 0.
			result = db.delete("account_profile_upload_table", whereClause,whereArgs);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Replaces all code search values.
	 **/
	public long replaceCodeSearchValues(List attributeList) {
		long result = 0;
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		try {
			// Old values are cleared only when new ones arrive, so an empty list keeps the current
			// table. This delete runs before and outside the transaction, so a later rollback does
			// not restore the deleted rows.
			if (attributeList.size() > 0)
			{	dbWrite.delete("code_search_values_table", null, null);}// Clear previous values
		} catch (Exception e) {
		}

		dbWrite.beginTransaction();
		String INSERT = "insert into code_search_values_table (pid,code_name, status,cid,value) values (?, ?, ?, ?, ?);";
		SQLiteStatement statement = dbWrite.compileStatement(INSERT);
		try {
			try {

				for (int i = 0; i < attributeList.size(); i++) {
					int index = 1;
					// pid, status and cid must be numeric strings. A parse failure jumps to the
					// catch, the transaction is not marked successful, and every insert in this
					// batch is rolled back.
					statement.bindLong(index++,Long.parseLong(((AttributeValue) attributeList.get(i)).getPid()));
					statement.bindString(index++,((AttributeValue) attributeList.get(i)).getCodeName());
					statement.bindLong(index++,Long.parseLong(((AttributeValue) attributeList.get(i)).getStatus()));
					statement.bindLong(index++,Long.parseLong(((AttributeValue) attributeList.get(i)).getCid()));
					statement.bindString(index, ((AttributeValue) attributeList.get(i)).getValue());
					// result holds the rowid of the last inserted row. It stays 0 when the list is
					// empty.
					result = statement.executeInsert();
					statement.clearBindings();
				}
				dbWrite.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		} finally {
			dbWrite.endTransaction();
		}
		return result;
	}

	public long deletePin(String selectId, String entityType) {
		long responseResult = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "entity_id =? AND entity_type =?";
			String[] whereArgs = { selectId, entityType };
			// Returns the number of deleted pins. Both entity id and type must match.
			return db.delete("my_pins_table", whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return responseResult;

	}

	/**
	 * Searches leads created within the last three days.
	 **/
	public ArrayList searchRecentLeads(String start, String limit, String search) {

		Cursor cursor = null;
		ArrayList leadsList = new ArrayList();
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		// lead_created is in seconds, so it is scaled by 1000 to compare with the current time in
		// milliseconds. The window is 3*86400000 = 259,200,000 ms, three days. The current time is
		// fixed into the SQL text when the query is built.
		String selectQuery = "select * from leads_table where("+System.currentTimeMillis()+"-lead_created*1000)<3*86400000 and ((leads_table.lead_name like ? ) or(leads_table."
				+"lead_mobile like ? ) or(leads_table.lead_email like ? )) limit ?,?;";
		// Any % or _ inside the search text also acts as a LIKE wildcard. One pattern is bound to
		// name, mobile and email alike.
		String pattern = "%" + search + "%";

		try {
			// The last two arguments fill "limit ?,?", which SQLite reads as offset then row
			// count. For example, start "20" and limit "10" return rows 21 to 30.
			cursor = dbRead.rawQuery(selectQuery, new String[] {pattern, pattern, pattern, start, limit});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ActionItem categoryItem = new ActionItem();
					// The columns are read by position from select *, so this mapping depends on
					// the physical column order of leads_table. Columns 1, 14-16 and 18-20 are not
					// read here.
					categoryItem.setColumn0(cursor.getInt(0));
					categoryItem.setColumn2(cursor.getInt(2));
					categoryItem.setColumn3(cursor.getString(3));
					categoryItem.setColumn4(cursor.getString(4));
					categoryItem.setColumn5(cursor.getString(5));
					categoryItem.setColumn6(cursor.getString(6));
					categoryItem.setColumn7(cursor.getString(7));
					categoryItem.setColumn8(cursor.getString(8));
					categoryItem.setColumn9(cursor.getString(9));
					categoryItem.setColumn10(cursor.getString(10));
					categoryItem.setColumn11(cursor.getInt(11));
					categoryItem.setColumn12(cursor.getInt(12));
					categoryItem.setColumn13(cursor.getInt(13));
					categoryItem.setColumn17(cursor.getString(17));
					categoryItem.setColumn21(cursor.getString(21));
					leadsList.add(categoryItem);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return leadsList;
	}

	public long saveAccountUploadJson(AccountRecord accountUpload) {
		long result = 0;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			ContentValues updateValues = new ContentValues();
			updateValues.put("sid", accountUpload.getSid());
			updateValues.put("acc_name", accountUpload.getAccName());
			updateValues.put("json_data", accountUpload.getJsonData());
			updateValues.put("upload_time", accountUpload.getUploadTime());
			updateValues.put("uploaded", accountUpload.getUploaded());
			updateValues.put("guid", accountUpload.getGuid());
			String editSelect = "guid=?";
			// Account uploads are keyed by guid. An update that changes no row means a new guid,
			// so it is inserted.
			result = dbWrite.update("account_upload_json_table", updateValues,editSelect,
					new String[] { accountUpload.getGuid() });

			if (result == 0) {
				result = dbWrite.insert("account_upload_json_table", null,updateValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public ArrayList searchUpcomingLeadsWeek(String start, String limit, String search) {

		Cursor cursor = null;
		ArrayList leadsList = new ArrayList();
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		long nowMillis = System.currentTimeMillis();
		long oneWeek = 7 * 86400000;
		// lead_edc is in seconds and is scaled by 1000. A lead is kept only when it is strictly in
		// the future and less than 604,800,000 ms (seven days) ahead. For example, a lead two days
		// out differs by 172,800,000 ms and is included.
		String selectQuery = "select * from leads_table where (lead_edc*1000>"+nowMillis+") and ((lead_edc*1000-"+nowMillis+")<"+oneWeek+") and ((leads_table.lead_name like ? ) or(leads_table.lead_mobile like ? ) or(leads_table.lead_email like ? ))  limit ?,?;";
		String pattern = "%" + search + "%";

		try {
			cursor = dbRead.rawQuery(selectQuery, new String[] {pattern, pattern, pattern, start, limit});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ActionItem categoryItem = new ActionItem();
					categoryItem.setColumn0(cursor.getInt(0));
					categoryItem.setColumn2(cursor.getInt(2));
					categoryItem.setColumn3(cursor.getString(3));
					categoryItem.setColumn4(cursor.getString(4));
					categoryItem.setColumn5(cursor.getString(5));
					categoryItem.setColumn6(cursor.getString(6));
					categoryItem.setColumn7(cursor.getString(7));
					categoryItem.setColumn8(cursor.getString(8));
					categoryItem.setColumn9(cursor.getString(9));
					categoryItem.setColumn10(cursor.getString(10));
					categoryItem.setColumn11(cursor.getInt(11));
					categoryItem.setColumn12(cursor.getInt(12));
					categoryItem.setColumn13(cursor.getInt(13));
					categoryItem.setColumn17(cursor.getString(17));
					categoryItem.setColumn21(cursor.getString(21));
					leadsList.add(categoryItem);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return leadsList;

	}

	public long deleteChatMessage(String firebaseId, String senderId) {
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			String deleteSelect = "firebase_id=? AND sender_id=?";
			dbWrite.delete("chat_table", deleteSelect, new String[] {firebaseId,senderId});
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public ArrayList getDefaultConfigIds() {
		Cursor cursor = null;
		ArrayList idList = new ArrayList();

		try {
			SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
			// Only configs whose default type is 2 or 3 are returned, as Integer ids.
			cursor = dbRead.query("lead_config_table",new String[] { "config_id" },"config_default_type=? OR config_default_type=?",new String[] {"2","3"},null, null, null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					idList.add(cursor.getInt(0));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return idList;
	}


	public long deleteAccountUploadBySid(String sid) {

		long result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "sid=?";
			String[] whereArgs = { sid };
			result = db.delete("account_upload_json_table", whereClause,whereArgs);

		} catch (Exception e) {
		}
		return result;
	}


	/**
	 * Searches leads whose expected date falls within the next day.
	 **/
	public ArrayList searchLeadsDueToday(String start, String limit, String search) {

		Cursor cursor = null;
		ArrayList leadsList = new ArrayList();
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		long nowMillis = System.currentTimeMillis();
		long oneDay = 86400000;
		// Same window rule as the weekly search, but with 86,400,000 ms, so only leads due within
		// the next 24 hours from now match. Unlike the other lead searches, this one also reads
		// column 15.
		String selectQuery = "select * from leads_table where (lead_edc*1000>"+nowMillis+") and ((lead_edc*1000-"+nowMillis+")<"+oneDay+") and ((leads_table."
				+ "lead_name like ? ) or(leads_table."
				+ "lead_mobile like ? ) or(leads_table."
				+ "lead_email like ? ))  limit ?,?;";
		String pattern = "%" + search + "%";

		try {
			cursor = dbRead.rawQuery(selectQuery, new String[] {pattern, pattern, pattern, start, limit});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ActionItem categoryItem = new ActionItem();
					categoryItem.setColumn0(cursor.getInt(0));
					categoryItem.setColumn2(cursor.getInt(2));
					categoryItem.setColumn3(cursor.getString(3));
					categoryItem.setColumn4(cursor.getString(4));
					categoryItem.setColumn5(cursor.getString(5));
					categoryItem.setColumn6(cursor.getString(6));
					categoryItem.setColumn7(cursor.getString(7));
					categoryItem.setColumn8(cursor.getString(8));
					categoryItem.setColumn9(cursor.getString(9));
					categoryItem.setColumn10(cursor.getString(10));
					categoryItem.setColumn11(cursor.getInt(11));
					categoryItem.setColumn12(cursor.getInt(12));
					categoryItem.setColumn13(cursor.getInt(13));
					categoryItem.setColumn15(cursor.getString(15));
					categoryItem.setColumn17(cursor.getString(17));
					categoryItem.setColumn21(cursor.getString(21));
					leadsList.add(categoryItem);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return leadsList;
	}


	public ArrayList getSubmissionBarcodes(String nid, ArrayList sidList) {
		Cursor cursor = null;
		ArrayList barcodeList = new ArrayList();
		try {
			String whereClause = "nid=?";
			String[] whereArgs = {nid};
			SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
			cursor = dbRead.query("form_submission_code_table", new String[]{
							"sid",
							"nid",
							"code_name",
							"volume",
							"revenue",
							"comment",
							"discount",
							"final_revenue",
							"barcode"}, whereClause, whereArgs, null, null, null,
					null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Submissions are filtered by sid in memory after the query on nid, so sidList
					// must hold String sids.
					if (sidList.contains(cursor.getString(cursor.getColumnIndex("sid")))) {
						new SalesRecord();
						String barcode = cursor.getString(cursor.getColumnIndex("barcode"));
						// Skips missing barcodes, including the literal text "null" stored in the
						// column.
						if (barcode != null && !barcode.isEmpty() && !barcode.equals("null")) {
							barcodeList.add(barcode);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return barcodeList;
	}


	public HashMap getChannelModuleMap(int flag) {
		SQLiteDatabase dbRead = dbHelper.getReadableDatabase();
		HashMap channelModuleMap = new HashMap();
		// The module conditions in WHERE drop channels that have no matching module, because NULL
		// columns from the LEFT JOIN never equal "0". Rows are keyed by mid, so a repeated mid
		// keeps the last row read.
		String selectList = " SELECT DISTINCT MD.mid,MD.module_name,CH.chid,CH.channel_name FROM channel_data_table AS CH LEFT JOIN module_data_table as MD ON MD.chid =CH.chid WHERE CH.channel_status= ? AND module_channel_status=? AND module_status=?";
		String[] args = new String[]{"0", "0", "0"};
		Cursor cursor = null;
		try {
			cursor = dbRead.rawQuery(selectList, args);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// flag 1 maps to the channel name alone. Any other flag maps to "channel >
					// module".
					if (flag == 1) {
						channelModuleMap.put(cursor.getString(0), cursor.getString(3));
					} else {
						channelModuleMap.put(cursor.getString(0), cursor.getString(3) + " > " + cursor.getString(1));
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return channelModuleMap;
	}

	public long deleteLeadUploadBySid(String sid) {

		long result = 0;
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String whereClause = "sid=?";
			String[] whereArgs = { sid };
			result = db.delete("lead_upload_json_table", whereClause,
					whereArgs);

		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Replace existing Rewards.
	 **/
	public long saveRecords(ArrayList responseResult) {
		long result = 0;
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		dbWrite.beginTransaction();

		try {
			try {
				// The whole batch runs in one transaction. An exception, such as a non-Reward
				// element, rolls back every row written so far in this call.
				for (Iterator iterator = responseResult.iterator(); iterator.hasNext();) {
					Reward records = (Reward)iterator.next();
					ContentValues updateValues = new ContentValues();
					updateValues.put(DatabaseHelper.rwdidColumn,records.getRwdid());
					updateValues.put(DatabaseHelper.rewardCmidColumn,records.getCmid());
					updateValues.put(DatabaseHelper.fromUserColumn,records.getFromUser());
					updateValues.put(DatabaseHelper.toUserColumn,records.getToUser());
					updateValues.put(DatabaseHelper.rewardTitleColumn,records.getTitle());
					updateValues.put(DatabaseHelper.descriptionColumn,records.getDescription());
					updateValues.put(DatabaseHelper.rewardCheckedColumn,records.getChecked());
					updateValues.put(DatabaseHelper.currencyOptionColumn,records.getCurrencyOption());
					updateValues.put(DatabaseHelper.amountColumn,records.getAmount());
					updateValues.put(DatabaseHelper.rewardCreatedOnColumn,records.getCreatedOn());
					updateValues.put(DatabaseHelper.rewardUpdatedOnColumn,records.getUpdatedOn());
					updateValues.put(DatabaseHelper.createdByColumn,records.getCreatedBy());
					updateValues.put(DatabaseHelper.rewardStatusColumn,records.getStatus());
					updateValues.put(DatabaseHelper.fromNameColumn,records.getFromName());
					updateValues.put(DatabaseHelper.rewardViewedTimeColumn,records.getViewedTime());

					String editSelect = DatabaseHelper.rwdidColumn + " =?";
					result = dbWrite.update(DatabaseHelper.rewardsTable,updateValues, editSelect,new String[] { records.getRwdid() });

					// update returns affected rows and insert returns a rowid, so the returned
					// value only reflects the last reward handled.
					if (result < 1) {
						result = dbWrite.insert(DatabaseHelper.rewardsTable, null, updateValues);
					}
				}
				dbWrite.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				return result;
			}
		} finally {
			dbWrite.endTransaction();
		}
		return result;
	}

	/**
	 * Inserts or updates instant summary details.
	 **/
	public long saveDetailRecords(ArrayList responseResult) {
		long result = 0;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();

			SummaryItem records;
			// No transaction is used here, so rows written before an exception stay in the table.
			for (Iterator iterator = responseResult.iterator(); iterator.hasNext(); ) {
				records = (SummaryItem) iterator.next();
				ContentValues updateValues = new ContentValues();
				updateValues.put(DatabaseHelper.instantSummaryFirebaseIdColumn, records.getFirebaseId());
				updateValues.put(DatabaseHelper.instantSummaryTimestampColumn, records.getTimestamp());
				updateValues.put(DatabaseHelper.instantSummaryNotSubUserColumn, records.getNotSubUser());
				updateValues.put(DatabaseHelper.instantSummaryResponseListColumn, records.getResponseList());
				updateValues.put(DatabaseHelper.instantSummaryTotalUserColumn, records.getTotalUser());
				updateValues.put(DatabaseHelper.instantSummaryTypeColumn, records.getType());
				updateValues.put(DatabaseHelper.instantSummaryUserRespPerColumn, records.getUserRespPer());

				// A summary row is identified by timestamp and firebase id together. The same
				// timestamp under another firebase id is a separate row.
				String editSelect = DatabaseHelper.instantSummaryTimestampColumn + "=? AND " + DatabaseHelper.instantSummaryFirebaseIdColumn + " =?";
				result = dbWrite.update(DatabaseHelper.instantSummaryDetailTable, updateValues, editSelect, new String[]{records.getTimestamp(), records.getFirebaseId()});

				if (result < 1) {
					result = dbWrite.insert(DatabaseHelper.instantSummaryDetailTable, null, updateValues);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public List getReportOccurrences(String occurrenceType, String parentId, String[] occurrenceIds) {
		List<Form> reports = new ArrayList<>();
		Cursor cursor = null;
		String query = "";

		try {
			SQLiteDatabase dbRead = dbHelper.getReadableDatabase();

			String currentDate = AppUtils.getCurrentDate();
			String updatedDate = AppUtils.getUpdatedDate();

			List<String> queryArgs = new ArrayList<>();
			queryArgs.add(occurrenceType);
			queryArgs.add(parentId);

			// fetching list of reports
			if (occurrenceIds.length > 0) {
				StringBuilder placeholders = new StringBuilder();
				for (int i = 0; i < occurrenceIds.length; i++) {
					placeholders.append(i == 0 ? "?" : ",?");
				}
				queryArgs.addAll(Arrays.asList(occurrenceIds));
				// The date bounds are placed into the SQL as bare text, not bound. start_date and
				// occurrence_duedate must compare correctly against them as written.
				query = "select * from report_list_table where occurrence_type = ? AND rid = ? AND start_date < " + currentDate
						+ " AND occurrence_duedate < " + updatedDate
						+ " AND rdid NOT IN (" + placeholders + ") order by occurrence_duedate DESC";
			} else {
				query = "select * from report_list_table where occurrence_type = ? AND rid = ? AND start_date < " + currentDate + " AND occurrence_duedate < " + updatedDate + " order by occurrence_duedate DESC";
			}
			cursor = dbRead.rawQuery(query, queryArgs.toArray(new String[0]));

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// fill a report object from the current row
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
					reports.add(form);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return reports;
	}
}
