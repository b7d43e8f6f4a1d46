package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.ModuleItem;
import model.Draft;
import model.BranchItem;
import model.NotificationBean;
import model.FormField;
import model.Training;
import model.ShowcaseEntry;

import app.util.AppUtils;

public class AppDatabaseDao{

	public static DatabaseHelper dbHelper;

	public AppDatabaseDao(Context context){
		if(dbHelper == null){
			dbHelper = DatabaseHelper.getInstance(context);
		}

	}


	public ArrayList getModulesByMid(String module_id){
		ArrayList all_modules = new ArrayList<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.query("module_data_table",new String[] {"mid","chid","module_name",
					"module_desc","module_tags","module_weight","module_image",
					"module_created_on","module_status","module_enddate","completed_date",
					"pass_all_docs_viewed","all_docs_viewed_points","module_level_feedback","certification",
					"user_points","quiz_avg_pass_percent","pass_status","firebase_id",
					"chat_name","chat_status","module_id","author_name","mod_reference",
					"mod_score","mod_critical","badge_enable","badge_time",
					"badge_id","badge_title", "themes"}
					,"mid =? AND module_status =?",new String[]{module_id,"0"},"mid",null,null);
			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					// only modules without an end date or whose end date is still ahead
					if((cursor.getString(9).equals("0")) || ((cursor.getLong(9))>AppUtils.getCurrentTime())){
						ModuleItem module_item = new ModuleItem();
						module_item.setMid(cursor.getString(0));
						module_item.setChid(cursor.getString(1));
						module_item.setModuleName(cursor.getString(2));
						module_item.setModuleDesc(cursor.getString(3));
						module_item.setModuleTags(cursor.getString(4));
						module_item.setModuleWeight(cursor.getString(5));
						module_item.setModuleImage(cursor.getString(6));
						module_item.setModuleCreatedOn(cursor.getString(7));
						module_item.setModuleStatus(cursor.getString(8));
						module_item.setModuleEndDate(cursor.getString(9));
						module_item.setCompletedDate(cursor.getString(10));
						module_item.setPassAllDocsViewed(cursor.getString(11));
						module_item.setAllDocsViewedPoints(cursor.getString(12));
						module_item.setModuleLevelFeedback(cursor.getString(13));
						module_item.setCertification(cursor.getString(14));
						module_item.setUserPoints(cursor.getString(15));
						module_item.setQuizAvgPassPercent(cursor.getString(16));
						module_item.setPassStatus(cursor.getString(17));
						module_item.setFirebaseId(cursor.getString(18));
						module_item.setChatName(cursor.getString(19));
						module_item.setChatStatus(cursor.getString(20));
						module_item.setModuleId(cursor.getString(21));
						module_item.setAuthorName(cursor.getString(22));
						module_item.setModReference(cursor.getString(23));
						module_item.setModScore(cursor.getString(24));
						module_item.setModCritical(cursor.getString(25));
						module_item.setBadgeEnable(cursor.getString(26));
						module_item.setBadgeTime(cursor.getString(27));
						module_item.setBadgeImage(cursor.getString(28));
						module_item.setBadgeId(cursor.getString(29));
						module_item.setBadgeTitle(cursor.getString(30));
						module_item.setThemes(cursor.getString(31));
						all_modules.add(module_item);
					}
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return all_modules;
	}



	public HashMap getCompletedDocs(String mid){
		HashMap complete_docs = new HashMap<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(" select docid,completion_status from html_score_info where mid =? AND status =? AND completion_status =? group by docid",
					new String[]{mid,"0","completed"});
			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					complete_docs.put(cursor.getString(0), cursor.getString(1));
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();	
		}finally{
			if(cursor!=null){
				cursor.close();
			}	
		}
		return complete_docs;
	}

	public ArrayList getDraftForms(){

		ArrayList all_nodes = new ArrayList<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.query("form_submit_draft_table",new String[]{"id","title","nid",
					"full_json","date","type","due_date",
					"account_name","account_guid"}
					,"type =?",new String[]{""+2},null,null,null);
			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					Draft draft = new Draft();
					draft.setId(cursor.getInt(0));
					draft.setTitle(cursor.getString(1));
					draft.setNid(cursor.getString(2));
					draft.setFullJson(cursor.getString(3));
					draft.setDate(cursor.getString(4));
					draft.setType(cursor.getInt(5));
					draft.setDueDate(cursor.getString(6));
					draft.setAccountName(cursor.getString(7));
					draft.setParsedDueDate(AppUtils.parseDate(cursor.getString(6)));
					draft.setAccountGuid(cursor.getString(8));
					all_nodes.add(draft);	
				}		
			}
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			} 
		}
		return all_nodes;
	}

	public HashMap getFailedDocs(String mid){
		HashMap fail_docs = new HashMap<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(" select docid,success_status from html_score_info where mid =? AND status =? AND success_status =? group by docid",
					new String[]{mid,"0","failed"});

			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					fail_docs.put(cursor.getString(0), cursor.getString(1));
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();	
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return fail_docs;
	}


	public ArrayList getNotifications(String server_time){
		ArrayList all_notifications = new ArrayList<>();
		Cursor cursor = null;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		try{
			cursor = database.query("my_notifications",new String[] {"id","entity_id","entity_type",
					"noti_msg","created_on"},
					null, null, null, null, "created_on DESC");

			if(cursor.getCount()>0){
				while (cursor.moveToNext()){
					NotificationBean notification_bean = new NotificationBean();
					notification_bean.setId(cursor.getString(0));
					notification_bean.setEntityId(cursor.getString(1));
					notification_bean.setEntityType(cursor.getString(2));
					notification_bean.setMessage(cursor.getString(3));
					notification_bean.setCreatedOn(cursor.getString(4));
					all_notifications.add(notification_bean);
				}
			}

		}catch(Exception exception){
			exception.printStackTrace();	
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return all_notifications;
	}


	public HashMap getPassedDocs(String mid){
		HashMap pass_docs = new HashMap<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.rawQuery(" select docid,success_status from html_score_info where mid =? AND status =? AND success_status =? group by docid",
					new String[]{mid,"0","passed"});

			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					pass_docs.put(cursor.getString(0), cursor.getString(1));
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();	
		}finally{
			if (cursor!=null){
				cursor.close();
			}
		}
		return pass_docs;
	}


	public ArrayList getDraftForm(String form_id){
		ArrayList all_nodes = new ArrayList<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			if(!form_id.isEmpty()){
				cursor = database.query("form_submit_draft_table",new String[]{"id","title","nid",
						"full_json","date","type","due_date",
						"account_name","account_guid"}
						,"id =?",new String[]{form_id},null,null,null);

			}else{
				cursor = database.query("form_submit_draft_table",new String[]{"id","title","nid",
						"full_json","date","type","due_date",
						"account_name","account_guid"}
						,"sid =?",new String[]{""+0},null,null,null);
			}

			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					Draft draft = new Draft();
					draft.setId(cursor.getInt(0));
					draft.setTitle(cursor.getString(1));
					draft.setNid(cursor.getString(2));
					draft.setFullJson(cursor.getString(3));
					draft.setDate(cursor.getString(4));
					draft.setType(cursor.getInt(5));
					draft.setDueDate(cursor.getString(6));
					draft.setAccountName(cursor.getString(7));
					draft.setParsedDueDate(AppUtils.parseDate(cursor.getString(6)));
					draft.setAccountGuid(cursor.getString(8));
					all_nodes.add(draft);	
				}		
			}
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			} 
		}
		return all_nodes;
	}

	public HashMap getFormPointsByNid(String form_nid){
		HashMap map = new HashMap<>();


		Cursor cursor = null;
		try{
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			String query = "select sid,sum(points) from form_submitted_field_points_table WHERE nid =? GROUP BY sid ";
			cursor = database.rawQuery(query,new String[]{form_nid});

			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {

					map.put(cursor.getInt(0), cursor.getString(1)) ;
				}
			}
		}
		catch (Exception exception) {
			exception.printStackTrace();
		}
		finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return  map;
	}

	public List getFormSubmissionData(String form_submission_id, String field_id) {

		List form_submission_data = new ArrayList<>();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			String[] columns = {"sid","field_id", "field_type",
					"field_data"};
			if (!form_submission_id.isEmpty()) {
				cursor = database.query("form_submission_data_table", columns, "sid =? ", new String[]{form_submission_id}, null, null, "field_id ASC");
			} else if (!field_id.isEmpty()) {
				cursor = database.query("form_submission_data_table", columns, "field_id =? ", new String[]{field_id}, null, null, "field_id ASC");
			}
			if (cursor.getCount()>0) {
				while (cursor.moveToNext()){
					FormField formField = new FormField();
					formField.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
					formField.setFieldId(cursor.getInt(cursor.getColumnIndex("field_id")));
					formField.setFieldType(cursor.getString(cursor.getColumnIndex("field_type")));
					formField.setFieldData(cursor.getString(cursor.getColumnIndex("field_data")));
					form_submission_data.add(formField);
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}finally {
			if (cursor!=null) {
				cursor.close();
			}
		}

		return form_submission_data;
	}
	public int countUnviewedAlerts(String current_user){
		int alerts_count = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;

		try{
			String query;
			String[] args;
			if(current_user.equals("")){
				query = "select * from alert_data_table where viewed_time = '0' and type = 'Alert'";
				args = null;
			}else{
				query = "select * from alert_data_table where viewed_time = '0' and type = 'Alert' and firebaseid = ?";
				args = new String[]{current_user};
			}
			cursor = database.rawQuery(query,args);
			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					alerts_count++;
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return alerts_count;
	}



	public HashMap getFormFiles(String submission_id, String nodeid){
		HashMap map = new HashMap<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor= database.query("form_submit_file_table",new String[]{ "field_id",
					"fid"},"sid =? AND nid =?",
					new String[]{submission_id,nodeid},null,null,null);

			if(cursor.getCount()>0){
				while (cursor.moveToNext()){
					map.put(cursor.getInt(0), cursor.getString(1));
				}
			}
		}
		catch(Exception exception){
			// errors are ignored; whatever was read so far is returned
		}
		finally{
			if(cursor!=null){
				cursor.close();  
			}
		}
		return map;
	}

	public ArrayList getWebinarDetails(String mid) {
		ArrayList webinar_details = new ArrayList();
		Cursor cursor = null;
		try {
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			cursor = database.rawQuery(" select * from webinar_detail_table where mid = ? ", new String[]{mid});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					Training webinar_bean = new Training();
					webinar_bean.setWebinarId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarIdColumn)));
					webinar_bean.setMid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarMidColumn)));
					webinar_bean.setMeetingTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingTitleColumn)));
					webinar_bean.setMeetingDesc(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingDescColumn)));
					webinar_bean.setMeetingPresenters(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingPresentersColumn)));
					webinar_bean.setMeetingStartDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingStartDateColumn)));
					webinar_bean.setMeetingZone(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingZoneColumn)));
					webinar_bean.setMeetingEndDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.meetingEndDateColumn)));
					webinar_bean.setCallDetails(cursor.getString(cursor.getColumnIndex(DatabaseHelper.callDetailsColumn)));
					webinar_bean.setParticipantsCount(cursor.getString(cursor.getColumnIndex(DatabaseHelper.participantsCountColumn)));
					webinar_bean.setRegCloseDate(cursor.getString(cursor.getColumnIndex(DatabaseHelper.regCloseDateColumn)));
					webinar_bean.setRegZone(cursor.getString(cursor.getColumnIndex(DatabaseHelper.regZoneColumn)));
					webinar_bean.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarCreatedOnColumn)));
					webinar_bean.setUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarUpdatedOnColumn)));
					webinar_bean.setCreatedBy(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarCreatedByColumn)));
					webinar_bean.setStatus(cursor.getString(cursor.getColumnIndex(DatabaseHelper.webinarStatusColumn)));
					webinar_bean.setIsRegistered(cursor.getInt(cursor.getColumnIndex(DatabaseHelper.isRegisteredColumn)));
					webinar_details.add(webinar_bean);
				}
			}


		} catch (Exception exception) {
			exception.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return webinar_details;
	}

	public long upsertSetting(String groupId, String json) {
		long result = 0;
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		try {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.leaderboardJsonColumn, json);
			values.put(DatabaseHelper.leaderboardGidColumn, groupId);

			int rowsAffected = database.update(DatabaseHelper.leaderboardDataTable, values, DatabaseHelper.leaderboardGidColumn + "=?", new String[]{groupId});

			if (rowsAffected != 1) {
				result = database.insert(DatabaseHelper.leaderboardDataTable, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public long insertValue(String name){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long res=0;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put(DatabaseHelper.rewardsUploadViewedTimeColumn, name);
			res=database.insert(DatabaseHelper.rewardsUploadTable, null, contentValues);
		}catch(Exception exception){
			exception.printStackTrace();
		}
		return res;
	}


	public ArrayList getModuleRecords(String mid){
		ArrayList array_files = new ArrayList<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.query(DatabaseHelper.showcaseVoteDetailTable,new String[]{DatabaseHelper.voteSidColumn, DatabaseHelper.voteMidColumn, DatabaseHelper.voteConfigIdColumn,
					DatabaseHelper.voteGuidColumn, DatabaseHelper.voteFileNameColumn, DatabaseHelper.voteFilePathColumn, DatabaseHelper.voteShowcaseMatchingColumn,
					DatabaseHelper.voteStatusColumn, DatabaseHelper.voteShowcaseRatingColumn, DatabaseHelper.voteSubmittedDateColumn, DatabaseHelper.voteManagerUpvoteColumn,
					DatabaseHelper.voteJudgeUpvoteColumn, DatabaseHelper.voteManagerApproveStatusColumn, DatabaseHelper.voteIsWildcardColumn,DatabaseHelper.voteS3FilePathColumn,DatabaseHelper.likedColumn
					,DatabaseHelper.viewedColumn},
					DatabaseHelper.voteConfigIdColumn+" =?",new String[]{mid},
					null,null,null);

			if(cursor.getCount()>0){
				while (cursor.moveToNext()) {
					ShowcaseEntry files_detail_item = new ShowcaseEntry();
					files_detail_item.setSid(cursor.getString(0));
					files_detail_item.setMid(cursor.getString(1));
					files_detail_item.setConfigId(cursor.getString(2));
					files_detail_item.setGuid(cursor.getString(3));
					files_detail_item.setFileName(cursor.getString(4));
					files_detail_item.setFilePath(cursor.getString(5));
					files_detail_item.setShowcaseMatching(cursor.getString(6));
					files_detail_item.setStatus(cursor.getString(7));
					files_detail_item.setShowcaseRating(cursor.getString(8));
					files_detail_item.setSubmittedDate(cursor.getString(9));
					files_detail_item.setManagerUpvote(cursor.getString(10));
					files_detail_item.setJudgeUpvote(cursor.getString(11));
					files_detail_item.setManagerApproveStatus(cursor.getString(12));
					files_detail_item.setIsWildcard(cursor.getString(13));
					files_detail_item.setS3FilePath(cursor.getString(14));
					files_detail_item.setLiked(cursor.getString(15));
					files_detail_item.setViewed(cursor.getString(16));
					array_files.add(files_detail_item);
				}
			}
		}
		catch(Exception exception){
			exception.printStackTrace();
		}
		finally{
			if(cursor!=null){
				cursor.close();
			}
		}

		return array_files;
	}

	public List getFormFieldKeyValues(String node_id){
		List key_value_bean_list = new ArrayList<>();
		Cursor cursor = null;
		try{
			SQLiteDatabase database = dbHelper.getReadableDatabase();
			cursor = database.query("formFieldKeyValueTable",new String[]{"formFieldKVFieldId",
							"formFieldKVKeyId","formFieldKVValue","formNodeId"},
					"formNodeId =? ",new String[]{node_id},null,null,null);

			if(cursor.getCount()>0){
				while (cursor.moveToNext()){
					BranchItem branch_item =  new BranchItem();
					branch_item.setFieldId(cursor.getInt(cursor.getColumnIndex("formFieldKVFieldId")));
					branch_item.setKeyId(String.valueOf(cursor.getInt(cursor.getColumnIndex("formFieldKVKeyId"))));
					branch_item.setValue(cursor.getString(cursor.getColumnIndex("formFieldKVValue")));
					key_value_bean_list.add(branch_item);
				}
			}
		}catch(Exception exception){
			exception.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return key_value_bean_list;
	}

}
