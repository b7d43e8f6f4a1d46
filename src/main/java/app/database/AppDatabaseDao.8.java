package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.AssignedQuestion;
import model.Badge;
import model.ModuleItem;
import model.ResponseStats;
import model.SalesRecord;
import model.Training;
import util.AppUtils;

/**
 * Read helpers over the app's SQLite tables. Each read closes its cursor in finally. Query errors
 * are printed and give an empty or zero result, not an exception.
 */
public class AppDatabaseDao {

	/**
	 * Every method dereferences dbHelper, so it must be assigned before any call. Where the
	 * database is opened inside the try, an unset helper yields an empty result. Where it is
	 * opened before the try, the exception reaches the caller.
	 */
	public static DatabaseHelper dbHelper;


	/**
	 * Returns one ResponseStats per overview row matching the guid. The guid itself is not copied
	 * into the result.
	 */
	public List getPulseCheckOverviews(String pulse_check_response_overview_guid) {
		List               list   = new ArrayList();
		Cursor             cursor = null;
		try {
			SQLiteDatabase     db     = dbHelper.getReadableDatabase();
			cursor             = db.query("pulse_check_response_overview",
					new String[]{
							"pulse_check_response_overview_guid",
							"pulse_check_response_overview_total_responses",
							"pulse_check_response_overview_total_users"},
							"pulse_check_response_overview_guid =? ",
							new String[]{
									pulse_check_response_overview_guid}, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ResponseStats responseStat = new ResponseStats();
					// Columns here are looked up by name, so the projection order does not matter.
					responseStat.setTotalUsers(cursor.getInt(cursor.getColumnIndex("pulse_check_response_overview_total_users")));
					responseStat.setTotalResponses(cursor.getInt(cursor.getColumnIndex("pulse_check_response_overview_total_responses")));
					list.add(responseStat);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}

	public int countRecentLeads() {
		// The database is opened outside the try, so a failure to open propagates instead of
		// returning 0.
		SQLiteDatabase db     = dbHelper.getReadableDatabase();
		int recntCount        = 0;
		String query;
		ArrayList<String> leads = new ArrayList<String>();
		Cursor cursor = null;

		long tsLong = System.currentTimeMillis();
		// Leads created within the last three days
		query = "select * from leads_table where("+tsLong+"-lead_created*1000)<3*"+DateUtils.DAY_IN_MILLIS+";";

		try {
			cursor             = db.rawQuery(query, new String[]{});

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					recntCount++;

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return recntCount;
	}

	public int countPendingWebforms() {
		int pndngCount        = 0;

		Cursor cursor = null;

		try {
			SQLiteDatabase db     = dbHelper.getReadableDatabase();
			// A NULL status fails the != comparison, so such rows are not counted as pending. The
			// projected columns are fetched only so the rows can be counted.
			cursor             = db.query("webform_upload_json_table",
					new String[]{"nid", "sid", "json_data", "latitude", "longitude", "status", "res_data"},
					"status !=? ", new String[]{"1"}, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					pndngCount++;

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return pndngCount;
	}

	public LinkedHashMap getPollQuestionCounts() {
		LinkedHashMap quizMap = new LinkedHashMap();

		Cursor cursor = null;

		try {
			SQLiteDatabase db     = dbHelper.getReadableDatabase();
			// count(pqid) skips rows where pqid is NULL. A NULL poll_request_type fails the !=
			// test, so those rows are left out too. The counts are stored as strings, in the order
			// SQLite returns the groups.
			cursor             = db.rawQuery(" SELECT pid,count(pqid) FROM quiz_poll_questions_table where "
					+ " status =? AND poll_request_type !=? GROUP BY " + " pid" , new String[]{"0", "Message"});

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					quizMap.put(cursor.getString(0), cursor.getString(1));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return quizMap;
	}

	public ArrayList getModules() {
		// This open is outside the try, so its failure reaches the caller rather than returning an
		// empty list.
		SQLiteDatabase db      = dbHelper.getReadableDatabase();
		ArrayList      modules = new ArrayList();
		Cursor         cursor  = null;

		try {
			// The loop below reads columns by position, so the first thirteen entries must keep
			// this order. module_enddate must stay at index 9 for the expiry filter.
			String[] projection = {
					"mid",
					"chid",
					"module_name",
					"module_desc",
					"module_tags",
					"module_weight",
					"module_image",
					"module_created_on",
					"module_status",
					"module_enddate",
					"completed_date",
					"chat_name",
					"chat_status",
					"module_level_feedback",
					"firebase_id"

			};
			String selStr   = "module_status =? AND module_channel_status =? AND chat_status =? ";
			// Newest modules come first. The filter below only drops rows, so the returned list
			// keeps this order.
			String orderStr = "module_created_on DESC";
			AppUtils.prepare();
			cursor           = db.query(
					"module_data_table", projection, selStr, new String[]{
							"0", "0",
							"1"
					}, null, null, orderStr);

			if (cursor.getCount() > 0) {
				// module_enddate "0" means no end date; any other value is compared as a long
				// against AppUtils.getCurrentTime(). A NULL end date makes getString return null,
				// and equals then throws. That ends the loop, and the modules collected so far are
				// returned.
				while (cursor.moveToNext()) {
					// Keep modules without an end date or whose end date has not passed yet
					if (cursor.getString(9)
							.equals("0") || (cursor.getLong(9) > AppUtils.getCurrentTime())) {
						ModuleItem moduleItem = new ModuleItem();

						moduleItem.setMid(cursor.getString(0));
						moduleItem.setChid(cursor.getString(1));
						moduleItem.setModuleName(cursor.getString(2));
						moduleItem.setModuleDesc(cursor.getString(3));
						moduleItem.setModuleTags(cursor.getString(4));
						moduleItem.setModuleWeight(cursor.getString(5));
						moduleItem.setModuleImage(cursor.getString(6));
						moduleItem.setModuleCreatedOn(cursor.getString(7));
						moduleItem.setModuleStatus(cursor.getString(8));
						moduleItem.setModuleEndDate(cursor.getString(9));
						moduleItem.setCompletedDate(cursor.getString(10));
						moduleItem.setChatName(cursor.getString(11));
						moduleItem.setChatStatus(cursor.getString(12));

						modules.add(moduleItem);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return modules;
	}


	public ArrayList getQuizOptionIds(String qid) {
		SQLiteDatabase db      = dbHelper.getReadableDatabase();

		ArrayList options  = new ArrayList();
		Cursor         cursor  = null;

		try {
			// Grouping by option_id returns each matching option once, even when it appears in
			// several rows.
			cursor             = db.query(
					"quiz_options_table", new String[]{
							"question_id",
							"option_id"
					}, "question_id =? AND qz_answer =? AND status =? ", new String[]{
							qid,
							"1", "0"
					}, "option_id", null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					options.add(cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

			return options;
	}

	public HashMap getQuizOptionMap(String qid) {
		SQLiteDatabase db      = dbHelper.getReadableDatabase();
		HashMap        quizMap = new HashMap();
		Cursor         cursor  = null;

		try {
			// This filters on quiz_id, not question_id. Each question maps to one option, so if a
			// question has several rows with qz_answer 1, a later row overwrites an earlier one.
			// Without ORDER BY, which row wins is not fixed.
			cursor = db.query("quiz_options_table", new String[]{
							"question_id",
							"option_id"
					}, "quiz_id =? AND qz_answer =? AND status =? ", new String[]{
							qid,
							"1", "0"
					}, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					quizMap.put(cursor.getString(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return quizMap;
	}

	public List getPulseCheckQuestions(String creator) {
		List list = new ArrayList();

		Cursor cursor = null;

		try {
			SQLiteDatabase db     = dbHelper.getReadableDatabase();
			String[] projection     = {
					"pulse_check_question_assigned_download_guid",
					"pulse_check_question_assigned_download_question",
					"pulse_check_question_assigned_download_que_type",
					"pulse_check_question_assigned_download_time",
					"pulse_check_question_assigned_created_by_name",
					"pulse_check_question_assigned_download_pic",
					"pulse_check_question_assigned_download_is_upload"
			};
// "-1" returns every uploaded question once per guid, newest first. Any other non-empty value
// filters by creator, oldest first. A null creator throws at equals, and the catch returns an
// empty list.
if(creator.equals("-1")) {
	cursor = db.query(
			"pulse_check_question_assigned_download", projection,
			"pulse_check_question_assigned_download_is_upload =? ", new String[]{"1"},
			"pulse_check_question_assigned_download_guid", null,
			"pulse_check_question_assigned_download_time DESC");
}else if(creator.isEmpty()) {
	// An empty creator groups by creator name, giving one row per creator. SQLite fills the other
	// columns of each group from an arbitrary row in that group.
	cursor = db.query(
			"pulse_check_question_assigned_download", projection,
			"pulse_check_question_assigned_download_is_upload =? ", new String[]{"1"},
			"pulse_check_question_assigned_created_by_name",
			null, "pulse_check_question_assigned_download_time DESC");
}else {
	cursor = db.query(
			"pulse_check_question_assigned_download", projection,
			"pulse_check_question_assigned_download_is_upload=? AND pulse_check_question_assigned_created_by_name =? ",
			new String[]{"1", creator},
			"pulse_check_question_assigned_download_guid", null,
			"pulse_check_question_assigned_download_time ASC");
}

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					AssignedQuestion assignedQuestion = new AssignedQuestion();

					assignedQuestion.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_guid")));
					assignedQuestion.setQuestion(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_question")));
					assignedQuestion.setQuestionType(cursor.getInt(cursor.getColumnIndex("pulse_check_question_assigned_download_que_type")));
					assignedQuestion.setTime(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_time")));
					assignedQuestion.setCreatedByName(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_created_by_name")));
					assignedQuestion.setPic(cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_pic")));

						list.add(assignedQuestion);

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	/**
	 * formId is matched against sid. A null formId or nid as a bind argument throws, and the catch
	 * returns an empty list.
	 */
	public List getFormSubmissionCodes(String formId, String nid) {
		List list = new ArrayList();

		Cursor cursor = null;

		try {
			SQLiteDatabase db     = dbHelper.getReadableDatabase();
			cursor = db.query("form_submission_code_table", new String[]{
							"sid",
							"nid",
							"code_name",
							"volume",
							"revenue",
							"comment",
							"discount",
							"final_revenue",
							"barcode"
					}
					,"sid=? AND nid=?"
					, new String[]{formId,nid}, null, null, null, null);

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					SalesRecord sales = new SalesRecord();
					sales.setSid(cursor.getString(cursor.getColumnIndex("sid")));
					sales.setNid(cursor.getString(cursor.getColumnIndex("nid")));
					sales.setCodeName(cursor.getString(cursor.getColumnIndex("code_name")));
					sales.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
					sales.setRevenue(cursor.getString(cursor.getColumnIndex("revenue")));
					sales.setComment(cursor.getString(cursor.getColumnIndex("comment")));
					sales.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
					sales.setFinalRevenue(cursor.getString(cursor.getColumnIndex("final_revenue")));
					sales.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));

					list.add(sales);

				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return list;
	}
	public HashMap getTaxonomy(String voc) {
		HashMap        vocMap = new HashMap();
		Cursor         cursor  = null;
		try {
			SQLiteDatabase db     = dbHelper.getReadableDatabase();
			cursor = db.query("taxonomy_table", new String[]{
					"tid",
					"name"
			}, "voc_name=?", new String[]{voc}, null, null, null,null);
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Keys are tid as Integer, so callers must look up with an int. A repeated tid
					// keeps the last name read.
					vocMap.put(cursor.getInt(0), cursor.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return vocMap;
	}

	public HashMap getFormSubmissions2(String ht, String ht1, String ht2,String ht3) {
	HashMap            sub    = new HashMap();
	Cursor             cursor = null;

	try {
		SQLiteDatabase     db     = dbHelper.getReadableDatabase();
		String[] projection = {"sid", "submitted_date"};

		// Branch order matters. The bounded range with ht3 is tried before the open-ended one for
		// each state of ht. Only the last branch filters on cust_guid. If ht2 is empty, no branch
		// runs and the cursor stays null.
		if ((ht.isEmpty()) && (!ht3.isEmpty()) && (!ht2.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? AND submitted_date <=? ", new String[]{
							ht1,
							ht2,ht3
					}, null, null, "submitted_date DESC");
		} else if ((ht.isEmpty()) && (!ht2.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? ", new String[]{
							ht1,
							ht2

					}, null, null, "submitted_date DESC");

		} else if ((!ht.isEmpty()) && (!ht3.isEmpty())&&(!ht2.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? AND submitted_date <=? ", new String[]{
							ht1,
							ht2,ht3

					}, null, null, "submitted_date DESC");

		}
		  else if ((!ht.isEmpty()) && (!ht2.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "cust_guid =? AND nid =? AND submitted_date >=?", new String[]{
							ht,
							ht1,
							ht2
					}, null, null, "submitted_date DESC");

		}
		// A null cursor (no branch matched) or a null argument throws here or above. The catch
		// turns that into an empty map.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The HashMap is keyed by sid, so the DESC order from the query is not kept, and a
				// repeated sid keeps only its last date.
				sub.put(cursor.getInt(0), cursor.getString(1));
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null) {
			cursor.close();
		}
	}

	return sub;
}
	/**
	 * Returns the number of rows changed. 0 means either no account matched hsh or the update
	 * threw.
	 */
	public long updateAccountStatus(String hsh, String bmls) {
		int            result = 0;

		try {
			SQLiteDatabase db      = dbHelper.getWritableDatabase();
			ContentValues  values = new ContentValues();
			values.put("status", bmls);
			result = db.update("accounts", values, "id=?", new String[]{hsh});
		} catch (Exception e) {
			e.printStackTrace();

			return 0L;
		}

		return result;
	}

	public ArrayList  getBadges(String bmlid) {
		ArrayList sharedPreferenceBadgeData = new ArrayList();
		Cursor cursor = null;

		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// All columns are read by the names held in DatabaseHelper. If a name is missing from
			// the table, getColumnIndex gives -1, the read throws, and the catch returns the
			// badges built so far.
			cursor = db.rawQuery(" select * from all_badges_detail_table where bmlid = ? ", new String[]{bmlid});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					Badge badgeModelObject = new Badge();

					badgeModelObject.setBmlid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.bmlidColumn)));
					badgeModelObject.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesTitleColumn)));
					badgeModelObject.setCategory(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCategoryColumn)));
					badgeModelObject.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeDescriptionColumn)));
					badgeModelObject.setImageFid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeImgFidColumn)));
					badgeModelObject.setImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeImgColumn)));
					badgeModelObject.setValidUpto(cursor.getString(cursor.getColumnIndex(DatabaseHelper.validUptoColumn)));
					badgeModelObject.setBasedOnType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnTypeColumn)));
					badgeModelObject.setBasedOnPoint(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnPointColumn)));
					badgeModelObject.setBasedOnTheme(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnThemeColumn)));
					badgeModelObject.setBasedOnModule(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnModuleColumn)));
					badgeModelObject.setPreQualificationBadges(cursor.getString(cursor.getColumnIndex(DatabaseHelper.preQualificationBadgesColumn)));
					badgeModelObject.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesStatusColumn)));
					badgeModelObject.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesCreatedOnColumn)));
					badgeModelObject.setCertificateId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.certificateIdColumn)));
					badgeModelObject.setCertificatePath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.certificatePathColumn)));
					badgeModelObject.setBadgeCompleted(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.badgeCompletedColumn)));
					badgeModelObject.setBadgeGotOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeGotOnColumn)));
					sharedPreferenceBadgeData.add(badgeModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return sharedPreferenceBadgeData;
	}

	public ArrayList  getPointBadges() {
		ArrayList sharedPreferenceBadgeData = new ArrayList();
		Cursor cursor = null;

		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// The CAST makes based_on_point sort as a number rather than as text. As text "100"
			// would come before "20"; as a number 20 comes first. Rows with equal points list the
			// higher badge_completed value first.
			cursor = db.rawQuery(" select * from all_badges_detail_table where status = ? and based_on_type = ? order by cast(based_on_point as long) asc , badge_completed desc", new String[]{"0","Points"});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					Badge badgeModelObject = new Badge();

					badgeModelObject.setBmlid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.bmlidColumn)));
					badgeModelObject.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesTitleColumn)));
					badgeModelObject.setCategory(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCategoryColumn)));
					badgeModelObject.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeDescriptionColumn)));
					badgeModelObject.setImageFid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeImgFidColumn)));
					badgeModelObject.setImage(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeImgColumn)));
					badgeModelObject.setValidUpto(cursor.getString(cursor.getColumnIndex(DatabaseHelper.validUptoColumn)));
					badgeModelObject.setBasedOnType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnTypeColumn)));
					badgeModelObject.setBasedOnPoint(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnPointColumn)));
					badgeModelObject.setBasedOnTheme(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnThemeColumn)));
					badgeModelObject.setBasedOnModule(cursor.getString(cursor.getColumnIndex(DatabaseHelper.basedOnModuleColumn)));
					badgeModelObject.setPreQualificationBadges(cursor.getString(cursor.getColumnIndex(DatabaseHelper.preQualificationBadgesColumn)));
					badgeModelObject.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesStatusColumn)));
					badgeModelObject.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.allBadgesCreatedOnColumn)));
					badgeModelObject.setCertificateId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.certificateIdColumn)));
					badgeModelObject.setCertificatePath(cursor.getString(cursor.getColumnIndex(DatabaseHelper.certificatePathColumn)));
					badgeModelObject.setBadgeCompleted(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.badgeCompletedColumn)));
					badgeModelObject.setBadgeGotOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeGotOnColumn)));
					sharedPreferenceBadgeData.add(badgeModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return sharedPreferenceBadgeData;
	}

	public ArrayList  getWebinars() {
		ArrayList sharedPreferenceBadgeData = new ArrayList();
		Cursor cursor = null;

		try {

			SQLiteDatabase db = dbHelper.getReadableDatabase();
			cursor = db.rawQuery(" select * from webinar_detail_table order by created_on desc" ,null);

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {

					Training trainingModelObject = new Training();

					trainingModelObject.setWebinarId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarIdColumn)));
					trainingModelObject.setWebinarMid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarMidColumn)));
					trainingModelObject.setMeetingTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingTitleColumn)));
					trainingModelObject.setMeetingDesc(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingDescColumn)));
					trainingModelObject.setMeetingPresenters(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingPresentersColumn)));
					trainingModelObject.setMeetingStartDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingStartDateColumn)));
					trainingModelObject.setMeetingZone(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingZoneColumn)));
					trainingModelObject.setMeetingEndDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingEndDateColumn)));
					trainingModelObject.setCallDetails(cursor.getString(cursor.getColumnIndex(DatabaseHelper.callDetailsColumn)));
					trainingModelObject.setParticipantsCount(cursor.getString(cursor.getColumnIndex(DatabaseHelper.participantsCountColumn)));
					trainingModelObject.setRegCloseDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.regCloseDateColumn)));
					trainingModelObject.setRegZone(cursor.getString(cursor.getColumnIndex(DatabaseHelper.regZoneColumn)));
					trainingModelObject.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarCreatedOnColumn)));
					trainingModelObject.setUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarUpdatedOnColumn)));
					trainingModelObject.setCreatedBy(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarCreatedByColumn)));
					trainingModelObject.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarStatusColumn)));
					trainingModelObject.setRegistered(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.isRegisteredColumn)));
					sharedPreferenceBadgeData.add(trainingModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return sharedPreferenceBadgeData;
	}
}
