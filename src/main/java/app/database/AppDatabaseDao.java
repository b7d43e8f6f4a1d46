package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.text.format.DateUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.TreeSet;

import model.ModuleItem;
import model.Draft;
import model.BranchItem;
import model.NotificationBean;
import model.FormField;
import model.Training;
import model.ShowcaseEntry;
import model.Account;
import model.AccountField;
import model.AccountFieldValue;
import model.AccountRecord;
import model.Action;
import model.ActionItem;
import model.AlertDataItem;
import model.AlertItem2;
import model.AlertItem;
import model.AlertMessage;
import model.AssignedQuestion;
import model.Attribute;
import model.AttributeValue;
import model.BadgeDetail;
import model.Badge;
import model.BadgeEntry;
import model.ChannelItem;
import model.ChatMessage;
import model.Country;
import model.DetailRecord;
import model.DocumentItem;
import model.Form;
import model.FormField2;
import model.FormSubmission;
import model.HtmlScore;
import model.LeadConfig;
import model.LinkRecord;
import model.ListEntry;
import model.ModuleResult;
import model.OnDemandForm;
import model.OutboxItem;
import model.PinEntry;
import model.PointRule;
import model.PollItem;
import model.PollOption;
import model.PollResult;
import model.PulseCheckAnswer;
import model.QuizInfo;
import model.QuizOption;
import model.QuizQuestion;
import model.QuizResult;
import model.ResponseRecord;
import model.ResponseRow;
import model.ResponseStats;
import model.Reward;
import model.RewardUpload;
import model.SalesRecord;
import model.SearchDocument;
import model.SummaryItem;
import model.UserGroup;

import expandable.ExpandableGroup;
import garmevo.infogeonlib.Activity.QuizQuestionsActivity;
import garmevo.infogeonlib.POJO.ModulesDataBean;

import util.AppUtils;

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
					"mod_score","mod_critical","badge_enable","badge_time","badge_image",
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

	public long saveLeaderboardJson(String groupId, String json) {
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

	public long insertRewardViewedTime(String viewedTime){
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		long res=0;
		try{
			ContentValues contentValues = new ContentValues();
			contentValues.put(DatabaseHelper.rewardsUploadViewedTimeColumn, viewedTime);
			res=database.insert(DatabaseHelper.rewardsUploadTable, null, contentValues);
		}catch(Exception exception){
			exception.printStackTrace();
		}
		return res;
	}


	public ArrayList getShowcaseVotes(String configId){
		ArrayList array_files = new ArrayList<>();
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try{
			cursor = database.query(DatabaseHelper.showcaseVoteDetailTable,new String[]{DatabaseHelper.voteSidColumn, DatabaseHelper.voteMidColumn, DatabaseHelper.voteConfigIdColumn,
					DatabaseHelper.voteGuidColumn, DatabaseHelper.voteFileNameColumn, DatabaseHelper.voteFilePathColumn, DatabaseHelper.voteShowcaseMatchingColumn,
					DatabaseHelper.voteStatusColumn, DatabaseHelper.voteShowcaseRatingColumn, DatabaseHelper.voteSubmittedDateColumn, DatabaseHelper.voteManagerUpvoteColumn,
					DatabaseHelper.voteJudgeUpvoteColumn, DatabaseHelper.voteManagerApproveStatusColumn, DatabaseHelper.voteIsWildcardColumn,DatabaseHelper.voteS3FilePathColumn,DatabaseHelper.likedColumn
					,DatabaseHelper.viewedColumn},
					DatabaseHelper.voteConfigIdColumn+" =?",new String[]{configId},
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
            int rowCount = cr.getCount();


            if (rowCount > 0) {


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
    public long markBadgeViewed(String guid) {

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

        List groupIds = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] projection = new String[]{"gid"};
            cursor = db.query("user_group", projection, null, null, null, null, null);
            int cursorCount = cursor.getCount();
            if (cursorCount > 0) {
                while (cursor.moveToNext()) {
                    int groupId = (cursor.getInt(cursor.getColumnIndex
                            ("gid")));
                    groupIds.add(groupId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return groupIds;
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

    public long markBadgeUploaded(String guid) {

        // The database is opened outside the try, so a failure here, including an unset dbHelper,
        // reaches the caller instead of producing 0. getPendingUploads, markSubmissionUploaded and
        // getLeaderboardJson open it the same way.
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

    public int getWonLeadCount() {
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
     * Uses the same transaction pattern as markBadgeUploaded, keyed on guid in the showcase
     * submission table. On an exception the update is rolled back.
     */
    public long markSubmissionUploaded(String guid) {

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
    public long markRewardViewed(String guid) {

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

    public long markVoteLiked(String sid) {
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

    public String getLeaderboardJson(String id) {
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

        LinkedHashMap scormNames = new LinkedHashMap();
        Cursor c = null;
        try {
            // Same shape as getQuizNames, restricted to doc_type "scorm" and keyed by
            // doc_entity_id.
            String query =  " SELECT doc_entity_id,doc_name FROM module_documents_table where doc_type =? GROUP BY doc_entity_id";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = db.rawQuery(query,new String[]{"scorm"});
            if(c.getCount()>0){
                while (c.moveToNext()){
                    scormNames.put(c.getString(0),c.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c!=null)
                c.close();
        }
        return scormNames;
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
        // The delete and all rows of one call share this transaction. If any parse, bind or
        // insert throws, setTransactionSuccessful is skipped and endTransaction rolls back the
        // delete and every row of the batch.
        db.beginTransaction();
        try{
            // A sync source of "0" empties report_list_table first, so the given list replaces the
            // stored reports. Any other value appends to them.
            if(syncSource.equals("0")){
                db.delete("report_list_table",null,null);
            }
        }catch (Exception e){}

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

                // Holds the row id of the last inserted row. An empty list or a rolled back batch
                // leaves it at 0.
                executeInsert = insert.executeInsert();
                insert.clearBindings();
            }
            db.setTransactionSuccessful();
        }catch (Exception e){
            e.printStackTrace();
            executeInsert = 0;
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

    public HashMap getPollTakenTimes(String moduleId){

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor =null;
        HashMap takenTimes  = new HashMap();
        try{
            // This yields one entry per poll_id. When a poll has several pending rows, taken_time
            // comes from any one of them.
            cursor = db.rawQuery(" select poll_id,taken_time from poll_result_info where mid =? AND status =? group by poll_id", new String[]{moduleId,"0"});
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

    /**
     * Inserts groups whose gid is not in existingGids and updates the rest. There is no
     * transaction, so rows written before a failure stay. existingGids is not updated in the loop,
     * so a new gid listed twice is sent to insert both times.
     */
    public long saveUserGroups(List<UserGroup> groups, List<Integer> existingGids)  {
        long res = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (UserGroup group : groups) {
                ContentValues values = new ContentValues();
                values.put("gid", group.getGid());         //Group id
                values.put("group_name", group.getGroupName());   //Group name
                values.put("group_admin", group.getGroupAdmin());

                if (!existingGids.contains(group.getGid())) {
                    res = db.insert("user_group", null, values);
                } else {
                    String whereClause = "gid=?";
                    String[] wherArgs = {String.valueOf(group.getGid())};
                    res = db.update("user_group", values, whereClause, wherArgs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Holds only the last row's outcome: a rowid (or -1) from insert, or a changed-row count
        // from update. It is 0 when groups is empty.
        return res;
    }

    public List<String> getPulseCheckQuestionGuids() {
        List<String> pulsecheckGuids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("pulse_check_question", new String[]{"guid"}, null, null, null, null, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    pulsecheckGuids.add(cursor.getString(cursor.getColumnIndex("guid")));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return pulsecheckGuids;
    }

    /**
     * Maps account_name to guid for accounts with status 0. Two accounts with the same name keep
     * the first one's position in iteration order but hold the later row's guid.
     */
    public LinkedHashMap getAccountIds() {
        LinkedHashMap<String, String> accountNamesAndGuids = new LinkedHashMap<>();
        Cursor cursor = null;
        String whereclause = "status =?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("accounts", new String[]{"guid", "account_name"}, whereclause, whereArgs, null, null, null, null);
            if(cursor.getCount()>0){
                while (cursor.moveToNext()){
                    // Column indexes follow the projection order: 0 is guid, 1 is account_name.
                    accountNamesAndGuids.put(cursor.getString(1), cursor.getString(0));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        return accountNamesAndGuids;
    }

    /**
     * An uploadFlag of "0" returns only questions not yet uploaded, in no set order. Any other
     * value returns all questions ordered by created_date descending. A null flag throws inside
     * the try and yields an empty list.
     */
    public List<OnDemandForm> getPulseCheckQuestions2(String uploadFlag) {
        List<OnDemandForm> pulsecheckQueList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"guid", "question_title", "question_type", "assigned_group", "created_date", "is_uploaded"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (uploadFlag.equalsIgnoreCase("0")) {
                String clause = "is_uploaded =? ";
                String[] whereArgs = {uploadFlag};
                cursor = database.query("pulse_check_question", cols, clause, whereArgs, null,
                        null, null);
            } else {
                cursor = database.query("pulse_check_question", cols, null, null,
                        null, null, "created_date DESC");
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    OnDemandForm q = new OnDemandForm();
                    q.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    q.setQuestionTitle(cursor.getString(cursor.getColumnIndex("question_title")));
                    q.setQuestionType(cursor.getInt(cursor.getColumnIndex("question_type")));
                    q.setAssignedGroup(cursor.getString(cursor.getColumnIndex("assigned_group")));
                    q.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                    q.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
                    pulsecheckQueList.add(q);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pulsecheckQueList;
    }

    /**
     * With both arguments empty, returns ids from all accounts. With a guid, returns every account
     * except that guid and ignores accountName. With only a name, returns accounts with that
     * account_name. A null argument ends in the catch with an empty list.
     */
    public List<String> getAccountIds(String accountGuid, String accountName) {
        List<String> accountsList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"customer_id"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String clause;
            String[] whereArgs;

            if (accountName.equals("") && accountGuid.equals("")) {
                cursor = database.query("accounts", cols, null, null, null, null, null, null);
            } else if (!accountGuid.equals("")) {
                clause = "guid!=?";
                whereArgs = new String[]{accountGuid};
                cursor = database.query("accounts", cols, clause, whereArgs, null, null, null, null);
            } else {
                // Reached only when accountGuid is empty and accountName is not.
                clause = "guid!=? AND account_name=?";
                whereArgs = new String[]{accountGuid, accountName};
                cursor = database.query("accounts", cols, clause, whereArgs, null, null, null, null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Empty customer_id values are skipped. A NULL one makes equals throw, so the
                    // loop ends in the catch and the ids read so far are returned.
                    if (!cursor.getString(0).equals(""))
                        accountsList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountsList;
    }

    /**
     * Rows are matched by comparing pulse_check_answer_guid with the question guid passed in.
     */
    public List<ResponseRow> getPulseCheckAnswers(String question_guid) {
        List<ResponseRow> pulseCheckAnswersList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "pulse_check_answer_guid =? ";
        String[] whereArgs = {question_guid};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"pulse_check_answer_guid", "pulse_check_answer_user_name",
                    "pulse_check_answer_response", "pulse_check_answer_submitted_time"};
            cursor = database.query("pulse_check_answer_download", cols, clause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ResponseRow answer = new ResponseRow();
                    answer.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_answer_guid")));
                    answer.setUserName(cursor.getString(cursor.getColumnIndex("pulse_check_answer_user_name")));
                    answer.setResponse(cursor.getString(cursor.getColumnIndex("pulse_check_answer_response")));
                    answer.setSubmittedTime(cursor.getString(cursor.getColumnIndex("pulse_check_answer_submitted_time")));
                    pulseCheckAnswersList.add(answer);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return pulseCheckAnswersList;
    }

    /**
     * Inserts all rows in one transaction with one compiled statement. Any exception skips
     * setTransactionSuccessful, so none of the rows are kept. This includes a null String field,
     * which bindString rejects. Returns the rowid from the last executeInsert, or 0 for an empty
     * list.
     */
    public long insertFormFieldPoints(List<PointRule> fieldList) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = 0;
        // The database is opened and the transaction begun outside the try, so failures here reach
        // the caller instead of being printed.
        db.beginTransaction();
        try {
            String INSTER_SLQ = "insert into form_field_points_table (id, rid, nid,cid,type,option_id,rules_id, rules_info,rules_op,range_from,range_to,points) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
            SQLiteStatement statement = db.compileStatement(INSTER_SLQ);

            for (int i = 0; i < fieldList.size(); i++) {
                statement.bindLong(1, fieldList.get(i).getId());
                statement.bindLong(2, fieldList.get(i).getRid());  //rid
                statement.bindLong(3, fieldList.get(i).getNid());  //nid
                statement.bindLong(4, fieldList.get(i).getCid()); //cid
                statement.bindString(5, fieldList.get(i).getType()); //type
                statement.bindLong(6, fieldList.get(i).getOptionId()); //option_id
                statement.bindLong(7, fieldList.get(i).getRulesId()); //rules_id
                statement.bindString(8, fieldList.get(i).getRulesInfo()); //rules_info
                statement.bindString(9, fieldList.get(i).getRulesOp()); //rules_op
                statement.bindString(10, fieldList.get(i).getRangeFrom()); //from
                statement.bindString(11, fieldList.get(i).getRangeTo()); //to
                statement.bindDouble(12, fieldList.get(i).getPoints()); //points
                result = statement.executeInsert();

                statement.clearBindings();
            }

            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise this rolls back
            // every row bound above.
            db.endTransaction();
        }
        return result;
    }

    /**
     * An empty answerGuid returns every response with is_uploaded 0. Otherwise it returns the
     * responses with that guid, whatever their upload state. whereArgs is used only by the first
     * branch.
     */
    public List<PulseCheckAnswer> getPulseCheckResponses(String answerGuid) {
        List<PulseCheckAnswer> pulseCheckAnswerList = new ArrayList<>();
        Cursor cursor = null;
        String[] cols = {"guid", "answered_value", "responded_time", "is_uploaded"};
        String clause;
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            if (answerGuid.isEmpty()) {
                clause = "is_uploaded=?";
                cursor = database.query("pulse_check_upload_respond", cols, clause, whereArgs, null, null, null);

            } else {
                clause = "guid=?";
                String[] whereArgs1 = {answerGuid};
                cursor = database.query("pulse_check_upload_respond", cols, clause, whereArgs1, null, null, null);

            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PulseCheckAnswer answer = new PulseCheckAnswer();
                    answer.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    answer.setAnsweredValue(cursor.getString(cursor.getColumnIndex("answered_value")));
                    answer.setRespondedTime(cursor.getString(cursor.getColumnIndex("responded_time")));
                    answer.setIsUploaded(cursor.getInt(cursor.getColumnIndex("is_uploaded")));
                    pulseCheckAnswerList.add(answer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }


        return pulseCheckAnswerList;
    }

    /**
     * Returns the number of rows deleted, which is 0 when no gid matched or when the delete
     * failed.
     */
    public long deleteUserGroup(String groupId) {

        long res = 0;
        String whereClause = "gid=?";
        String[] whereArgs = {groupId};
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            int result = database.delete("user_group", whereClause, whereArgs);
            res = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns at most 3 forms with status 1 and occurrence_type 0, one per nid, ordered by
     * form_weight ascending and then nid descending. Because of GROUP BY nid, SQLite takes the
     * other columns from an arbitrary row of each nid group.
     */
    public List<Form> getReportList() {
        List<Form> reportList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "status =? AND occurrence_type =?";
        String[] whereArgs = {"1", "0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"rid", "rdid",
                    "nid", "title",
                    "gid", "occurrence_type",
                    "gps", "details",
                    "periodic_type", "start_date",
                    "duedate_type", "occurrence_duedate",
                    "duedate_details", "status",
                    "customer_form", "code_form",
                    "volume", "revenue",
                    "comment", "discount",
                    "points_form", "barcode",
                    "gps_req", "revenue_req",
                    "discount_req", "comment_req", "rules",
                    "form_weight"};
            // SQLiteDatabase.query takes LIMIT as a string.
            String newLimit = "3";
            String groupBy = "nid";
            cursor = database.query("report_list_table", cols, clause, whereArgs, groupBy, null,
                    "form_weight ASC , nid DESC", newLimit);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form report = new Form();
                    report.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    report.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    report.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    report.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    report.setGid(cursor.getString(cursor.getColumnIndex("gid")));
                    report.setOccurrenceType(cursor.getString(cursor.getColumnIndex("occurrence_type")));
                    report.setGps(cursor.getInt(cursor.getColumnIndex("gps")));
                    report.setDetails(cursor.getString(cursor.getColumnIndex("details")));
                    report.setStartDate(cursor.getString(cursor.getColumnIndex("start_date")));
                    report.setDuedateType(cursor.getString(cursor.getColumnIndex("duedate_type")));
                    report.setOccurrenceDuedate(cursor.getString(cursor.getColumnIndex("occurrence_duedate")));
                    report.setDuedateDetails(cursor.getString(cursor.getColumnIndex("duedate_details")));
                    report.setPeriodicType(cursor.getString(cursor.getColumnIndex("periodic_type")));
                    report.setCustomerForm(cursor.getString(cursor.getColumnIndex("customer_form")));
                    report.setCodeForm(cursor.getString(cursor.getColumnIndex("code_form")));
                    report.setVolume(cursor.getString(cursor.getColumnIndex("volume")));
                    report.setRevenue(cursor.getString(cursor.getColumnIndex("revenue")));
                    report.setComment(cursor.getString(cursor.getColumnIndex("comment")));
                    report.setDiscount(cursor.getString(cursor.getColumnIndex("discount")));
                    report.setPointsForm(cursor.getString(cursor.getColumnIndex("points_form")));
                    report.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                    report.setGpsReq(cursor.getInt(cursor.getColumnIndex("gps_req")));
                    report.setRevenueReq(cursor.getInt(cursor.getColumnIndex("revenue_req")));
                    report.setDiscountReq(cursor.getInt(cursor.getColumnIndex("discount_req")));
                    report.setCommentReq(cursor.getInt(cursor.getColumnIndex("comment_req")));
                    report.setRules(cursor.getString(cursor.getColumnIndex("rules")));
                    report.setFormWeight(cursor.getString(cursor.getColumnIndex("form_weight")));
                    reportList.add(report);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return reportList;
    }

    /**
     * Returns each distinct code_name with status 0, because the grouping is on that same column.
     * Exceptions here are dropped without being printed.
     */
    public ArrayList getCodeSearchValues() {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        ArrayList<String> searchList;
        Cursor cursor = null;

        searchList = new ArrayList<>();
        try {
            String clause = "status=?";
            String[] whereArgs = {"0"};
            cursor = database.query("code_search_values_table", new String[]{"code_name"},
                    clause, whereArgs, "code_name", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    searchList.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return searchList;
    }

    /**
     * Only rid, rdid and nid are filled in; every other field of the returned Form objects keeps
     * its default.
     */
    public List<Form> getActiveReports() {
        List<Form> active_ReportsList = new ArrayList<>();
        Cursor cursor = null;
        String clause = "status =? AND occurrence_type =? ";
        String[] whereArgs = {"1", "1"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"rid", "rdid", "nid", "status"};
            cursor = database.query("report_list_table", cols, clause, whereArgs, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form report = new Form();
                    report.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    report.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    report.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    active_ReportsList.add(report);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return active_ReportsList;
    }

    /**
     * lastAddedField only chooses the grouping and is not used as a filter. Empty groups by
     * profile_field_value_id, giving one row per value; non-empty groups by profile_field_id,
     * giving one row per field. profile_field_weight drives the ordering but is not copied into
     * the result.
     */
    public List<AccountField> getProfileFields(String lastAddedField) {
        List<AccountField> profileFields = new ArrayList<>();
        Cursor cursor = null;
        String clause = "profile_field_status=?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"profile_field_id", "profile_field_name", "profile_field_option",
                    "profile_field_value_id", "profile_field_value", "profile_field_weight"};
            if (lastAddedField.equals("")) {
                cursor = database.query("profile_field_table", cols, clause, whereArgs, "profile_field_value_id",
                        null, "profile_field_weight ASC", null);
            } else {
                cursor = database.query("profile_field_table", cols, clause, whereArgs, "profile_field_id",
                        null, "profile_field_weight ASC", null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountField field = new AccountField();
                    field.setProfileFieldId(cursor.getString(cursor.getColumnIndex("profile_field_id")));
                    field.setProfileFieldName(cursor.getString(cursor.getColumnIndex("profile_field_name")));
                    field.setProfileFieldOption(cursor.getString(cursor.getColumnIndex("profile_field_option")));
                    field.setProfileFieldValueId(cursor.getString(cursor.getColumnIndex("profile_field_value_id")));
                    field.setProfileFieldValue(cursor.getString(cursor.getColumnIndex("profile_field_value")));
                    profileFields.add(field);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileFields;
    }

    /**
     * Maps gid to group_name; if a gid appears twice, the later row's name is kept.
     */
    public HashMap getUserGroupNames() {
        HashMap<Integer, String> userGroupNames = new HashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("user_group", new String[]{"gid", "group_name"},
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    userGroupNames.put(cursor.getInt(cursor.getColumnIndex("gid")),
                            cursor.getString(cursor.getColumnIndex("group_name")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return userGroupNames;
    }

    /**
     * Maps each value's text to its value id, the reverse of the column order in cols. If two
     * value ids share a text, the later row wins. Exceptions are swallowed without a trace.
     */
    public HashMap getFieldOptionIds(String fieldId) {
        HashMap<String, String> profileFieldValues = new HashMap<>();
        Cursor cursor = null;
        String clause = "profile_field_status=? AND profile_field_id=?";
        String[] whereArgs = {"0", fieldId};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {"profile_field_value_id", "profile_field_value"};
            // All rows share the same profile_field_id, and the HashMap keeps no order, so this
            // ordering does not affect the result.
            cursor = database.query("profile_field_table", cols, clause, whereArgs,
                    "profile_field_value_id", null, "profile_field_id ASC", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    profileFieldValues.put(cursor.getString(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileFieldValues;
    }

    /**
     * For each docid among rows with this mid and status 0, returns the highest pass_perc. The
     * CAST to REAL makes the comparison numeric: for stored values '9' and '80', MAX gives 80.0,
     * where a text comparison would pick '9'. Text that isn't a number casts to 0.0.
     */
    public HashMap getHtmlScores(String mid) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        HashMap<String, Float> maxScores = new HashMap<>();
        Cursor cursor = null;
        try {
            String selectQuery = " select docid,MAX(CAST(pass_perc AS REAL)) from html_score_info where mid =? AND status =? group by docid";

            cursor = database.rawQuery(selectQuery, new String[]{mid, "0"});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    maxScores.put(cursor.getString(0), cursor.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return maxScores;
    }

    /**
     * Groups by profile field id, so each field contributes one arbitrary row. With an empty
     * accountCode this covers all guids; otherwise it covers only rows whose guid equals
     * accountCode.
     */
    public List<AccountFieldValue> getProfileFieldsByCode(String accountCode) {
        List<AccountFieldValue> accountFieldValues = new ArrayList<>();
        Cursor cursor = null;
        String clause = "profile_field_status=?";
        String[] whereArgs = {"0"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            String[] cols = {DatabaseHelper.profileFieldIdColumn, DatabaseHelper.profileFieldValueIdColumn,
                    DatabaseHelper.profileFieldValueColumn, DatabaseHelper.profileFieldGuidColumn};

            if (accountCode.equals("")) {
                cursor = database.query(DatabaseHelper.profileFieldDataTable, cols, clause, whereArgs, DatabaseHelper.profileFieldIdColumn,
                        null, DatabaseHelper.profileFieldIdColumn + " ASC", null);
            } else {
                clause = "profile_field_status=? AND " + DatabaseHelper.profileFieldGuidColumn + "=?";
                whereArgs = new String[]{"0", accountCode};
                cursor = database.query(DatabaseHelper.profileFieldDataTable, cols, clause, whereArgs, DatabaseHelper.profileFieldIdColumn,
                        null, DatabaseHelper.profileFieldIdColumn + " ASC", null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountFieldValue profileFieldValue = new AccountFieldValue();
                    profileFieldValue.setProfileFieldId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldIdColumn)));
                    profileFieldValue.setProfileFieldValueId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldValueIdColumn)));
                    profileFieldValue.setProfileFieldValue(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldValueColumn)));
                    profileFieldValue.setProfileFieldGuid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.profileFieldGuidColumn)));
                    accountFieldValues.add(profileFieldValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accountFieldValues;
    }

    /**
     * Returns sids whose ser_sid is 0 or 1, in table order.
     */
    public ArrayList getSubmittedFormIds() {
        ArrayList<String> sids = new ArrayList<>();
        Cursor cursor = null;
        String clause = "ser_sid =? OR ser_sid =?";
        String[] whereArgs = {"0", "1"};
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            cursor = database.query("form_submission_table", new String[]{"sid"}, clause, whereArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    sids.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return sids;
    }

    public List getAccounts(String str_guid) {
        List obj_array_account = new ArrayList();
        Cursor obj_cur_response = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "accounts";
            String[] columns = new String[]{"id", "account_name", "customer_id", "master_name", "website", "contact", "email", "address_one", "address_two", "city", "state", "country", "fb_url", "linkedin_url", "twitter_url", "guid","latlng","logo_url","adid","status"};
            // WHERE columns
            String selection = null;
            String[] selectionArgs = null;
            // WHERE values
            if(str_guid.equals("")){
                selection = "status=?";
                selectionArgs = new String[]{"0"};
            } else {
                selection = "guid=?";
                selectionArgs = new String[]{str_guid};
            }

            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null,null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    Account obj_account = new Account();
                    // Columns are found by name here, so the order of the columns array does not
                    // matter. A name missing from that array gives index -1, and the read then
                    // fails into the catch.
                    obj_account.setId(obj_cur_response.getString(obj_cur_response.getColumnIndex("id")));
                    obj_account.setAccountName(obj_cur_response.getString(obj_cur_response.getColumnIndex("account_name")));
                    obj_account.setCustomerId(obj_cur_response.getString(obj_cur_response.getColumnIndex("customer_id")));
                    obj_account.setMasterName(obj_cur_response.getString(obj_cur_response.getColumnIndex("master_name")));
                    obj_account.setWebsite(obj_cur_response.getString(obj_cur_response.getColumnIndex("website")));
                    obj_account.setContact(obj_cur_response.getString(obj_cur_response.getColumnIndex("contact")));
                    obj_account.setEmail(obj_cur_response.getString(obj_cur_response.getColumnIndex("email")));
                    obj_account.setAddressOne(obj_cur_response.getString(obj_cur_response.getColumnIndex("address_one")));
                    obj_account.setAddressTwo(obj_cur_response.getString(obj_cur_response.getColumnIndex("address_two")));
                    obj_account.setCity(obj_cur_response.getString(obj_cur_response.getColumnIndex("city")));
                    obj_account.setState(obj_cur_response.getString(obj_cur_response.getColumnIndex("state")));
                    obj_account.setCountry(obj_cur_response.getString(obj_cur_response.getColumnIndex("country")));
                    obj_account.setLogoUrl(obj_cur_response.getString(obj_cur_response.getColumnIndex("logo_url")));
                    obj_account.setFbUrl(obj_cur_response.getString(obj_cur_response.getColumnIndex("fb_url")));
                    obj_account.setLinkedinUrl(obj_cur_response.getString(obj_cur_response.getColumnIndex("linkedin_url")));
                    obj_account.setTwitterUrl(obj_cur_response.getString(obj_cur_response.getColumnIndex("twitter_url")));
                    obj_account.setLatlng(obj_cur_response.getString(obj_cur_response.getColumnIndex("latlng")));
                    obj_account.setGuid(obj_cur_response.getString(obj_cur_response.getColumnIndex("guid")));
                    obj_account.setAdid(obj_cur_response.getString(obj_cur_response.getColumnIndex("adid")));
                    obj_account.setStatus(obj_cur_response.getString(obj_cur_response.getColumnIndex("status")));

                    obj_array_account.add(obj_account);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_account;

    }


    public List getWebformUploads()
    {

        List all_webform = new ArrayList();
        Cursor res = null;
        try
        {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "webform_upload_json_table";
            String[] fields = new String[]{"nid","sid", "json_data","latitude","longitude","status","res_data"};
            // WHERE columns
            String selection = "status =? OR status =? OR status =? OR status =?";
            // WHERE values
            String[] selectionArgs = new String[]{"0","-1","-2","-3"};

            res = db.query(myTable, fields, selection, selectionArgs, null, null, null);
            if (res.getCount() > 0)
            {
                while (res.moveToNext())
                {
                    ResponseRecord values_respond_webform = new ResponseRecord();
                    values_respond_webform.setNid(res.getInt(res.getColumnIndex("nid")));
                    values_respond_webform.setSid(res.getInt(res.getColumnIndex("sid")));
                    values_respond_webform.setJsonData(res.getString(res.getColumnIndex("json_data")));
                    values_respond_webform.setLatitude(res.getString(res.getColumnIndex("latitude")));
                    values_respond_webform.setLongitude(res.getString(res.getColumnIndex("longitude")));
                    values_respond_webform.setStatus(res.getString(res.getColumnIndex("status")));
                    values_respond_webform.setCodeJson(res.getString(res.getColumnIndex("res_data")));
                    all_webform.add(values_respond_webform);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (res != null)
            {
                res.close();
            }
        }

        return all_webform;

    }

    public int updateWebformUpload(String sid, String status,String res_data){
        int count =0;
        try{
            SQLiteDatabase myDB = dbHelper.getWritableDatabase();
            ContentValues args = new ContentValues();
            args.put("status", status);
            args.put("res_data", res_data);
            // The result is the number of rows changed. It is 0 when no row has this sid or when
            // the update throws.
            count = myDB.update("webform_upload_json_table", args, "sid =? ",new String[]{sid});

        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }

    public ArrayList getPollQuestions2(String str_pid) {
        // The database is opened outside the try, so a null helper or an open failure reaches the
        // caller instead of yielding an empty list.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_poll_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_poll_questions_table";
            String[] columns = new String[]{"pqid", "poll_media", "poll_question", "poll_answer_type", "poll_media_type", "poll_image_path", "status", "created_date","pid","poll_request_type","poll_others_enabled"};
            // In SQL, NULL != 'Message' is NULL rather than true, so rows whose poll_request_type
            // is NULL are excluded along with the 'Message' rows.
            String        selection = "pid =? AND status =? AND poll_request_type !=?";
            String[]      selectionArgs = new String[]{str_pid,"0","Message"};
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    PollItem obj_poll_questions = new PollItem();
                    // Values are read by position, so the index passed to each getString must keep
                    // matching the order of the columns array above. Inserting or reordering a
                    // column means renumbering every read that follows it.
                    obj_poll_questions.setPqid(obj_cur_response.getString(0));
                    obj_poll_questions.setPollMedia(obj_cur_response.getString(1));
                    obj_poll_questions.setPollQuestion(obj_cur_response.getString(2));
                    obj_poll_questions.setPollAnswerType(obj_cur_response.getString(3));
                    obj_poll_questions.setPollMediaType(obj_cur_response.getString(4));
                    obj_poll_questions.setPollImagePath(obj_cur_response.getString(5));
                    obj_poll_questions.setStatus(obj_cur_response.getString(6));
                    obj_poll_questions.setCreatedDate(obj_cur_response.getString(7));
                    obj_poll_questions.setPid(obj_cur_response.getString(8));
                    obj_poll_questions.setPollRequestType(obj_cur_response.getString(9));
                    obj_poll_questions.setPollOthersEnabled(obj_cur_response.getString(10));


                    obj_array_poll_questions.add(obj_poll_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_poll_questions;

    }

    public long insertPulseCheckAnswers(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {

            myDB = dbHelper.getWritableDatabase();

                // Each insert commits on its own, outside any transaction. If a later row fails,
                // the earlier rows stay. The result is the id from the last insert: 0 for an empty
                // or null list, and -1 if that last insert failed.
                for (int i = 0; i < list.size(); i++) {

                    ContentValues values = new ContentValues();

                    values.put("pulse_check_answer_id", ((ResponseRow) list.get(i)).getPcaid());
                    values.put("pulse_check_answer_guid", ((ResponseRow) list.get(i)).getGuid());
                    values.put("pulse_check_answer_user_name", ((ResponseRow) list.get(i)).getUserName());
                    values.put("pulse_check_answer_response", ((ResponseRow) list.get(i)).getResponse());
                    values.put("pulse_check_answer_submitted_time", ((ResponseRow) list.get(i)).getSubmittedTime());

                    id = myDB.insert("pulse_check_answer_download" , null , values);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public ArrayList getQuizQuestions(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_quiz_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_questions_table";
            String[] columns = new String[]{"question_id", "quiz_id", "question_type", "question_text", "question_image", "question_weight", "question_tags", "question_created", "question_status", "question_time_limit","answer_type", "media_type", "total_points","request_type","ans_explanation"};
            String        selection = "quiz_id =? AND question_status =?";
            String[]      selectionArgs = new String[]{str_quizid,"0"};
            // Grouping by question_id returns one row per id even if duplicates exist. SQLite then
            // takes the other columns from any single row of that group.
            String        groupBy = "question_id";
            String        orderBy = "question_weight";
            // The orderBy on question_weight sets the sequence in which questions are returned.
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, groupBy, null, orderBy);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    QuizQuestion obj_quiz_questions = new QuizQuestion();
                    obj_quiz_questions.setQuestionId(obj_cur_response.getString(0));
                    obj_quiz_questions.setQuizId(obj_cur_response.getString(1));
                    obj_quiz_questions.setQuestionType(obj_cur_response.getString(2));
                    obj_quiz_questions.setQuestionText(obj_cur_response.getString(3));
                    obj_quiz_questions.setMediaPath(obj_cur_response.getString(4));
                    obj_quiz_questions.setQuestionWeight(obj_cur_response.getString(5));
                    obj_quiz_questions.setQuestionTags(obj_cur_response.getString(6));
                    obj_quiz_questions.setQuestionCreated(obj_cur_response.getString(7));
                    obj_quiz_questions.setQuestionStatus(obj_cur_response.getString(8));
                    obj_quiz_questions.setTimeLimit(obj_cur_response.getString(9));
                    obj_quiz_questions.setAnswerType(obj_cur_response.getString(10));
                    obj_quiz_questions.setMediaType(obj_cur_response.getString(11));
                    obj_quiz_questions.setPoints(obj_cur_response.getString(12));
                    obj_quiz_questions.setRequestType(obj_cur_response.getString(13));
                    obj_quiz_questions.setExplanation(obj_cur_response.getString(14));
                    obj_array_quiz_questions.add(obj_quiz_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_quiz_questions;

    }

    public long insertPulseCheckOverviews(List list) {

        SQLiteDatabase myDB;
        long id = 0;

        // A null list returns 0 without opening the database.
        if( list != null ) {
            try {
                myDB = dbHelper.getWritableDatabase();

                ContentValues values;
                for (int i = 0; i < list.size(); i++) {
                    values = new ContentValues();

                    values.put("pulse_check_response_overview_guid", ((ResponseStats) list.get(i)).getKey());
                    values.put("pulse_check_response_overview_total_responses", ((ResponseStats) list.get(i)).getTotalResponses());
                    values.put("pulse_check_response_overview_total_users", ((ResponseStats) list.get(i)).getTotalUsers());

                    id = myDB.insert("pulse_check_response_overview", null, values);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    public ArrayList getQuizQuestionsExcludingMessages(String str_quizid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList obj_array_quiz_questions = new ArrayList();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_questions_table";
            String[] columns = new String[]{"question_id", "quiz_id", "question_type", "question_text", "question_image", "question_weight", "question_tags", "question_created", "question_status", "question_time_limit","answer_type", "media_type", "total_points","request_type","ans_explanation"};
            // As with poll questions, a NULL question_type fails the != test, so such rows are
            // dropped as well as 'Message' rows.
            String        selection = "quiz_id =? AND question_status =? AND question_type !=?";
            String[]      selectionArgs = new String[]{str_quizid,"0","Message"};
            String        groupBy = "question_id";
            // This query has no ORDER BY, so question order is whatever SQLite returns, unlike
            // getQuizQuestions, which sorts by question_weight.
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, groupBy, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    QuizQuestion obj_quiz_questions = new QuizQuestion();
                    obj_quiz_questions.setQuestionId(obj_cur_response.getString(0));
                    obj_quiz_questions.setQuizId(obj_cur_response.getString(1));
                    obj_quiz_questions.setQuestionType(obj_cur_response.getString(2));
                    obj_quiz_questions.setQuestionText(obj_cur_response.getString(3));
                    obj_quiz_questions.setMediaPath(obj_cur_response.getString(4));
                    obj_quiz_questions.setQuestionWeight(obj_cur_response.getString(5));
                    obj_quiz_questions.setQuestionTags(obj_cur_response.getString(6));
                    obj_quiz_questions.setQuestionCreated(obj_cur_response.getString(7));
                    obj_quiz_questions.setQuestionStatus(obj_cur_response.getString(8));
                    obj_quiz_questions.setTimeLimit(obj_cur_response.getString(9));
                    obj_quiz_questions.setAnswerType(obj_cur_response.getString(10));
                    obj_quiz_questions.setMediaType(obj_cur_response.getString(11));
                    obj_quiz_questions.setPoints(obj_cur_response.getString(12));
                    obj_quiz_questions.setRequestType(obj_cur_response.getString(13));
                    obj_quiz_questions.setExplanation(obj_cur_response.getString(14));
                    obj_array_quiz_questions.add(obj_quiz_questions);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return obj_array_quiz_questions;

    }

    public long insertPulseCheckResponses(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {
            myDB = dbHelper.getWritableDatabase();

                for (int i = 0; i < list.size(); i++) {

                    ContentValues values = new ContentValues();

                    values.put("guid", ((PulseCheckAnswer) list.get(i)).getGuid());
                    values.put("answered_value", ((PulseCheckAnswer) list.get(i)).getAnsweredValue());
                    values.put("responded_time", ((PulseCheckAnswer) list.get(i)).getRespondedTime());
                    id = myDB.insert("pulse_check_upload_respond", null, values);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public HashMap getQuizRestrictions(String str_quizmid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_quiz_restrictions = new HashMap();

        Cursor obj_cur_response = null;
        try {
            String myTable = "quiz_header_table";
            String[] columns = new String[]{"quiz_id","quiz_restrictions"};
            String        selection = "quiz_mid =?";
            String[]      selectionArgs = new String[]{str_quizmid};
            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    // Keys are the integer quiz_id and values the restriction read as a Float. If
                    // two rows share a quiz_id, the later one overwrites the earlier.
                    map_quiz_restrictions.put(obj_cur_response.getInt(0), obj_cur_response.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_quiz_restrictions;

    }

    public long replaceTaxonomy(List list) {
        SQLiteDatabase db;
        long id = 0;
        db = dbHelper.getWritableDatabase();
        try {
            // The whole table is cleared only when the new list has at least one entry, so an
            // empty list leaves the existing taxonomy rows in place. Any failure of the delete is
            // ignored, and inserting still goes ahead.
            if(list.size()>0){
                db.delete("taxonomy_table", null, null);
            }}
        catch (Exception e) {}

        // All inserts share one transaction and one compiled statement. The statement is rebound
        // for each item and its bindings are cleared after each execute.
        db.beginTransaction();
        String sql2 = "insert into taxonomy_table " + "(tid, pid, vid, name,voc_name) values (?, ?, ?, ?,?);";
        SQLiteStatement statement2 = db.compileStatement(sql2);
        try {
            // Insert. Not needed to create bindings each time, we can reuse
            // them.
            for (int i = 0; i < list.size(); i++) {
                // Ids arrive as strings and are parsed here. Text that is not a number throws
                // NumberFormatException, which skips setTransactionSuccessful, so endTransaction
                // rolls back every insert made in this transaction.
                statement2.bindLong(1, Long.parseLong(((Country) list
                        .get(i)).getTid()));

                statement2.bindLong(2, Long.parseLong(((Country) list
                        .get(i)).getPid()));

                statement2.bindLong(3, Long.parseLong(((Country) list
                        .get(i)).getVid()));

                statement2.bindString(4, ((Country) list.get(i))
                        .getName());

                statement2.bindString(5, ((Country) list.get(i))
                        .getVocName());

                // The returned value is the row id of the last inserted row. It is 0 when the list
                // is empty or the first insert fails.
                id = statement2.executeInsert();
                // Clear the bindings so we do not duplicate the list
                // items.
                statement2.clearBindings();
            }
            // Transaction was a success.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public HashMap getScoreCounts(String moduleId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_score_count = new HashMap();

        Cursor obj_cur_response = null;
        try {
            // count(points) counts only non-null points for each docid. Unlike getMaxScores, this
            // query has no status filter, so rows of every status are counted.
            String query = " select docid,count(points) from html_score_info where mid =? group by docid";
            String[] selectionArgs = new String[]{moduleId};
            obj_cur_response = db.rawQuery(query, selectionArgs);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    map_score_count.put(obj_cur_response.getString(0), obj_cur_response.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_score_count;
    }

    public long insertFormSubmissionCodes(List list) {

        SQLiteDatabase myDB;
        long id = 0;
        try {
            myDB = dbHelper.getWritableDatabase();
                for (int i = 0; i < list.size(); i++) {
                    ContentValues values = new ContentValues();

                    // As with the other bulk inserts, each row is written separately, and the
                    // result is the row id of the last insert attempted.
                    values.put("sid", ((SalesRecord) list.get(i)).getSid());
                    values.put("nid", ((SalesRecord) list.get(i)).getNid());
                    values.put("code_name", ((SalesRecord) list.get(i)).getCodeName());
                    values.put("volume", ((SalesRecord) list.get(i)).getVolume());
                    values.put("revenue", ((SalesRecord) list.get(i)).getRevenue());
                    values.put("comment", ((SalesRecord) list.get(i)).getComment());
                    values.put("discount", ((SalesRecord) list.get(i)).getDiscount());
                    values.put("final_revenue", ((SalesRecord) list.get(i)).getFinalRevenue());
                    values.put("barcode", ((SalesRecord) list.get(i)).getBarcode());
                    id = myDB.insert("form_submission_code_table", null, values);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public HashMap getMaxScores(String moduleId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap map_max_score = new HashMap();

        Cursor obj_cur_response = null;
        try {
            // CAST(points AS REAL) makes the maximum numeric rather than textual: for points '9'
            // and '10', a plain MAX would return '9', while the cast returns 10.0. Only rows with
            // status 0 are considered, and each docid maps to its highest value as a Float.
            String query = " select docid,MAX(CAST(points AS REAL)) from html_score_info where mid =? AND status =? group by docid";
            String[] selectionArgs = new String[]{moduleId,"0"};
            obj_cur_response = db.rawQuery(query, selectionArgs);

            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {
                    map_max_score.put(obj_cur_response.getString(0), obj_cur_response.getFloat(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (obj_cur_response != null) {
                obj_cur_response.close();
            }
        }
        return map_max_score;
    }

    public long replaceFormFields(List list) {
        SQLiteDatabase db;
        long id = 0;
        db = dbHelper.getWritableDatabase();
        try {
            if(list.size()>0){
                // Only rows whose formNodeId matches the first item's are deleted. Every item in
                // the list is expected to share that id; items carrying another id are inserted
                // beside whatever rows already exist for it.
                db.delete("formFieldTable", "formNodeId=?",new String[]{String.valueOf(((FormField2) list
                        .get(0)).getNodeId())});
            }}
        catch (Exception e) {}

        // The delete above runs outside this transaction, so it is not undone if an insert below
        // fails.
        db.beginTransaction();
        String sql2 = "insert into formFieldTable " + "(formNodeId, formFieldId, formFieldName, formFieldType, formFieldDefaultValue, formFieldIsManadatory, formFieldWeight, formFieldCameraType, formFieldIsMultipleSelected, formFieldAsList) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);";
        SQLiteStatement statement2 = db.compileStatement(sql2);
        try {
            // Insert. Not needed to create bindings each time, we can reuse
            // them.
            for (int i = 0; i < list.size(); i++) {
                statement2.bindLong(1,((FormField2) list
                        .get(i)).getNodeId());

                statement2.bindLong(2,((FormField2) list
                        .get(i)).getFieldId());

                statement2.bindString(3,((FormField2) list
                        .get(i)).getFieldName());

                statement2.bindString(4,((FormField2) list
                        .get(i)).getFieldType());

                statement2.bindString(5,((FormField2) list
                        .get(i)).getDefaultValue());

                statement2.bindLong(6,((FormField2) list
                        .get(i)).getMandatoryField());

                statement2.bindLong(7,((FormField2) list
                        .get(i)).getWeight());

                statement2.bindLong(8,((FormField2) list
                        .get(i)).getCameraType());

                // A null from either accessor throws on toString. The catch then skips
                // setTransactionSuccessful, and no row from this list is kept.
                statement2.bindString(9,((FormField2) list
                        .get(i)).getIsMultipleSelectionAllowed().toString());

                statement2.bindString(10,((FormField2) list
                        .get(i)).getIsAsList().toString());

                id = statement2.executeInsert();
                // Clear the bindings so we do not duplicate the list
                // items.
                statement2.clearBindings();
            }
            // Transaction was a success.
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return id;
    }

    public List getReports2(String str_nid) {
        List all_forms = new ArrayList();
        Cursor obj_cur_response = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String myTable = "report_list_table";
            String[] columns = new String[]{"rid", "rdid", "nid", "title", "gid", "occurrence_type", "gps", "details", "periodic_type", "start_date","duedate_type", "occurrence_duedate", "duedate_details","status","customer_form","code_form","volume","revenue","comment","discount","points_form","barcode","rules","gps_req","revenue_req","discount_req","comment_req"};
            // WHERE columns
            String selection = "nid =?";
            // WHERE values
            String[] selectionArgs = new String[]{str_nid};

            obj_cur_response = db.query(myTable, columns, selection, selectionArgs, null, null, null,null);
            if (obj_cur_response.getCount() > 0) {
                while (obj_cur_response.moveToNext()) {

                    Form obj_forms = new Form();
                    obj_forms.setRid(obj_cur_response.getInt(obj_cur_response.getColumnIndex("rid")));
                    obj_forms.setRdid(obj_cur_response.getInt(obj_cur_response.getColumnIndex("rdid")));
                    obj_forms.setNid(obj_cur_response.getInt(obj_cur_response.getColumnIndex("nid")));
                    obj_forms.setTitle(obj_cur_response.getString(obj_cur_response.getColumnIndex("title")));
                    obj_forms.setGid(obj_cur_response.getString(obj_cur_response.getColumnIndex("gid")));
                    obj_forms.setOccurrenceType(obj_cur_response.getString(obj_cur_response.getColumnIndex("occurrence_type")));
                    obj_forms.setGps(obj_cur_response.getInt(obj_cur_response.getColumnIndex("gps")));
                    obj_forms.setDetails(obj_cur_response.getString(obj_cur_response.getColumnIndex("details")));
                    obj_forms.setStartDate(obj_cur_response.getString(obj_cur_response.getColumnIndex("start_date")));
                    obj_forms.setDuedateType(obj_cur_response.getString(obj_cur_response.getColumnIndex("duedate_type")));
                    obj_forms.setOccurrenceDuedate(obj_cur_response.getString(obj_cur_response.getColumnIndex("occurrence_duedate")));
                    obj_forms.setDuedateDetails(obj_cur_response.getString(obj_cur_response.getColumnIndex("duedate_details")));
                    obj_forms.setPeriodicType(obj_cur_response.getString(obj_cur_response.getColumnIndex("periodic_type")));
                    obj_forms.setCustomerForm(obj_cur_response.getString(obj_cur_response.getColumnIndex("customer_form")));
                    obj_forms.setCodeForm(obj_cur_response.getString(obj_cur_response.getColumnIndex("code_form")));
                    obj_forms.setVolume(obj_cur_response.getString(obj_cur_response.getColumnIndex("volume")));
                    obj_forms.setRevenue(obj_cur_response.getString(obj_cur_response.getColumnIndex("revenue")));
                    obj_forms.setComment(obj_cur_response.getString(obj_cur_response.getColumnIndex("comment")));
                    obj_forms.setDiscount(obj_cur_response.getString(obj_cur_response.getColumnIndex("discount")));
                    obj_forms.setPointsForm(obj_cur_response.getString(obj_cur_response.getColumnIndex("points_form")));
                    obj_forms.setBarcode(obj_cur_response.getString(obj_cur_response.getColumnIndex("barcode")));
                    obj_forms.setRules(obj_cur_response.getString(obj_cur_response.getColumnIndex("rules")));
                    obj_forms.setGpsReq(obj_cur_response.getInt(obj_cur_response.getColumnIndex("gps_req")));
                    obj_forms.setRevenueReq(obj_cur_response.getInt(obj_cur_response.getColumnIndex("revenue_req")));
                    obj_forms.setDiscountReq(obj_cur_response.getInt(obj_cur_response.getColumnIndex("discount_req")));
                    obj_forms.setCommentReq(obj_cur_response.getInt(obj_cur_response.getColumnIndex("comment_req")));
                    all_forms.add(obj_forms);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            if(obj_cur_response != null)
                obj_cur_response.close();
        }
        return all_forms;
    }

    // Replaces the key/value rows of the form node of the first entry with the given entries.
    public long replaceFormFieldValues(List<BranchItem> formFieldKeyValues) {
        long inserted = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            // An empty list deletes nothing and inserts nothing.
            if (formFieldKeyValues.size() > 0) {
                // The delete runs before the transaction begins, so it is committed on its own. A
                // later failed insert rolls back only the inserts.
                db.delete("formFieldKeyValueTable", "formNodeId=?", new String[]{String.valueOf(formFieldKeyValues.get(0).getFormNodeId())});
            }
        } catch (Exception ignoredException) {
        }

        // All inserts commit together. Any exception skips setTransactionSuccessful, so
        // endTransaction discards every row inserted here.
        db.beginTransaction();

        String sql = "insert into formFieldKeyValueTable (formFieldKVFieldId, formFieldKVKeyId, formNodeId, formFieldKVValue) values (?, ?, ?, ?);";
        SQLiteStatement stmt = db.compileStatement(sql);

        try {
            for (int i = 0; i < formFieldKeyValues.size(); i++) {
                stmt.bindLong(1, formFieldKeyValues.get(i).getFieldId());
                // A key id that is not a decimal long throws here, which aborts the whole batch.
                stmt.bindLong(2, Long.parseLong(formFieldKeyValues.get(i).getKeyId()));
                stmt.bindLong(3, formFieldKeyValues.get(i).getFormNodeId());
                stmt.bindString(4, formFieldKeyValues.get(i).getValue());

                inserted = stmt.executeInsert();
                // The one compiled statement is reused for every entry, so bindings are cleared
                // between rows.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        return inserted;
    }
    /**
     * Never returns null. With no matching nid, or on error, the item is returned with nothing
     * set.
     */
    public OutboxItem getReportInfo(String reportNid) {
        Cursor cursor = null;
        OutboxItem item = new OutboxItem();

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] params = new String[]{"title", "occurrence_type"};
            cursor = db.query("report_list_table", params, "nid =?", new String[]{reportNid}, null, null, null, null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                item.setTitle(cursor.getString(0));
                item.setOccurrenceType(cursor.getString(1));
            }
        } catch (Exception e){
            e.printStackTrace();
        }  finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }


    /**
     * Returns ResponseRow items for one form guid that carry exactly the given response value. The
     * list is empty when none match or on error.
     */
    public List getPulseCheckAnswers(String myFormGuid, String pulseAnswer) {
        List pulseCheckAnsList = new ArrayList();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            String[] params = new String[]{"pulse_check_answer_guid", "pulse_check_answer_user_name", "pulse_check_answer_response", "pulse_check_answer_submitted_time"};
            String whereClause = "pulse_check_answer_guid =? AND pulse_check_answer_response =?";
            cursor = db.query("pulse_check_answer_download", params, whereClause, new String[]{myFormGuid, pulseAnswer}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ResponseRow answerRow = new ResponseRow();
                    answerRow.setGuid(cursor.getString(cursor.getColumnIndex("pulse_check_answer_guid")));
                    answerRow.setUserName(cursor.getString(cursor.getColumnIndex("pulse_check_answer_user_name")));
                    answerRow.setResponse(cursor.getString(cursor.getColumnIndex("pulse_check_answer_response")));
                    answerRow.setSubmittedTime(cursor.getString(cursor.getColumnIndex("pulse_check_answer_submitted_time")));
                    pulseCheckAnsList.add(answerRow);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return pulseCheckAnsList;
    }

    /**
     * Counts 'Alert' rows for one firebase id at or after the cutoff from
     * AppUtils.getAlertCutoffTime(). Returns 0 on error.
     */
    public int countAlerts(String firebaseId) {
        SQLiteDatabase store = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        int responseCount = 0;
        try {
            long time = AppUtils.getAlertCutoffTime();
            // The cutoff is a long built into the SQL text as a number. Only the firebase id is
            // bound as a parameter.
            cursor = store.rawQuery("select * from alert_data_table where timestamp >= " + time + " and type ='Alert' and firebaseid = ? ", new String[]{firebaseId});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    responseCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responseCount;
    }

    /**
     * Flags each question's row as uploaded, one update per guid. The result is the row count of
     * the last update only, not a total. It is 0 for an empty list or when the first update fails.
     */
    public int markAnswered(List assignedQuestionArrayList) {
        int updatedRows = 0;
        try {
            SQLiteDatabase store = dbHelper.getWritableDatabase();
            String pulse_check_question_assigned_id = "pulse_check_question_assigned_download_guid";
            for (Iterator it = assignedQuestionArrayList.iterator(); it.hasNext(); ) {
                // Every element must be an AssignedQuestion, or the cast throws and the remaining
                // items stay unflagged.
                AssignedQuestion assignedQuestion = (AssignedQuestion) it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("pulse_check_question_assigned_download_is_upload", "1");
                updatedRows = store.update("pulse_check_question_assigned_download", contentValues, pulse_check_question_assigned_id + " =? ", new String[]{assignedQuestion.getGuid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedRows;
    }

    /**
     * The count covers every reward row whose viewed_time is the string '0'.
     */
    public int countUnviewedRewards(String firebaseId) {
        Cursor cursor = null;
        int responseCount = 0;
        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            cursor = store.rawQuery(" select updated_on from rewards_table where viewed_time = '0'", null);
            responseCount = cursor.getCount();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return responseCount;
    }

    /**
     * Same contract as markAnswered. Every element must be a PulseCheckAnswer, and only
     * the last update's row count is returned.
     */
    public int markRespondsUploaded(List pulseCheckAnswerArrayList) {
        int updatedRows = 0;
        try {
            SQLiteDatabase store = dbHelper.getWritableDatabase();
            String pulse_check_id = "guid";
            for (Iterator it = pulseCheckAnswerArrayList.iterator(); it.hasNext(); ) {
                PulseCheckAnswer pulseCheckAnswer = (PulseCheckAnswer) it.next();
                ContentValues contentValues = new ContentValues();
                contentValues.put("is_uploaded", "1");
                updatedRows = store.update("pulse_check_upload_respond", contentValues, pulse_check_id + " =? ", new String[]{pulseCheckAnswer.getGuid()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedRows;
    }

    /**
     * An empty maxUpdatedOn returns every reward. Otherwise only rows with updated_on >=
     * maxUpdatedOn are returned. Both orders are newest first. A null argument throws inside the
     * try and yields an empty list.
     */
    public ArrayList getRewards(String maxUpdatedOn) {
        ArrayList arrayList = new ArrayList();

        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = "";
            String[] selectionArgs = null;
            if (maxUpdatedOn.equals("")) {
                query = " select * from rewards_table order by updated_on desc";

            } else {
                query = " select * from rewards_table where updated_on >= ? order by updated_on desc ";
                selectionArgs = new String[]{maxUpdatedOn};
            }
            cursor = db.rawQuery(query, selectionArgs);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Reward reward = new Reward();
                    reward.setRewardId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_id)));
                    reward.setUid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_uid)));
                    reward.setName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_name)));
                    reward.setType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_type)));
                    reward.setSubmittedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_submitted_time)));
                    reward.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_created_on)));
                    reward.setPoints(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_points)));
                    reward.setCashValue(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_cashvalue)));
                    reward.setApproved(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_approved)));
                    reward.setEligibility(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_eligibility)));
                    reward.setUploadedSlip(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_uploaded_slip)));
                    reward.setConfiscatedSlip(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_confiscated_slip)));
                    reward.setRewardUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_updated_on)));
                    reward.setGuid(cursor.getString(cursor.getColumnIndex(DatabaseHelper.reward_guid)));
                    reward.setUpdatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.updated_on)));
                    reward.setRewardId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.rwdidColumn)));
                    reward.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.rewardTitleColumn)));
                    reward.setDescription(cursor.getString(cursor.getColumnIndex(DatabaseHelper.descriptionColumn)));
                    reward.setRewardChecked(cursor.getString(cursor.getColumnIndex(DatabaseHelper.rewardCheckedColumn)));
                    reward.setCurrencyOption(cursor.getString(cursor.getColumnIndex(DatabaseHelper.currencyOptionColumn)));
                    reward.setAmount(cursor.getString(cursor.getColumnIndex(DatabaseHelper.amountColumn)));
                    reward.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.rewardCreatedOnColumn)));
                    reward.setFromName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.fromNameColumn)));
                    reward.setViewed(cursor.getString(cursor.getColumnIndex(DatabaseHelper.rewardViewedTimeColumn)));
                    arrayList.add(reward);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }

    /**
     * An empty channelId lists modules from all channels. Only rows with module_status and
     * module_channel_status both "0" are listed. Rows are grouped by mid, so each module appears
     * once, and are ordered by module_weight.
     */
    public ArrayList getModules4(String channelId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;

        try {
            String module_id = "mid";
            String channel_id = "chid";
            String module_name = "module_name";
            String module_desc = "module_desc";
            String module_tags = "module_tags";
            String module_weight = "module_weight";
            String module_image = "module_image";
            String module_date = "module_created_on";
            String module_status = "module_status";
            String module_end_date = "module_enddate";
            String completedDate = "completed_date";
            String moduleFeedback = "module_level_feedback";
            String firebaseId = "firebase_id";
            String subChannelId = "sub_channel_id";
            String subChannelName = "sub_channel_name";
            String passStatus="pass_status";

            // The reads below use fixed positions, so this order is part of the contract: index 9
            // is module_enddate and 15 is pass_status. Adding or moving a column shifts every
            // index after it.
            String[] PARAMS = new String[]{module_id, channel_id, module_name, module_desc, module_tags, module_weight, module_image, module_date,
                    module_status, module_end_date, completedDate, moduleFeedback, firebaseId, subChannelId, subChannelName,passStatus};

            if (!channelId.isEmpty()) {
                cursor = db.query("module_data_table", PARAMS, channel_id + " =? AND " + module_status + " =? AND module_channel_status =? ", new String[]{channelId, "0", "0"}, module_id, null, module_weight);
            } else {
                cursor = db.query("module_data_table", PARAMS, module_status + " =? AND module_channel_status =? ", new String[]{"0", "0"}, module_id, null, module_weight);
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // An end date of "0" means the module never ends; others must still lie ahead of the cutoff.
                    if (cursor.getString(9).equals("0") || cursor.getLong(9) > AppUtils.getModuleCutoffTime()) {
                        ModuleItem moduleItem = new ModuleItem();
                        moduleItem.setModuleId(cursor.getString(0));
                        moduleItem.setChannelId(cursor.getString(1));
                        moduleItem.setModuleName(cursor.getString(2));
                        moduleItem.setModuleDesc(cursor.getString(3));
                        moduleItem.setModuleTags(cursor.getString(4));
                        moduleItem.setModuleWeight(cursor.getString(5));
                        moduleItem.setModuleImage(cursor.getString(6));
                        moduleItem.setCreatedOn(cursor.getString(7));
                        moduleItem.setModuleStatus(cursor.getString(8));
                        moduleItem.setEndDate(cursor.getString(9));
                        moduleItem.setCompletedDate(cursor.getString(10));
                        moduleItem.setModuleLevelFeedback(cursor.getString(11));
                        moduleItem.setFirebaseId(cursor.getString(12));
                        moduleItem.setSubChannelId(cursor.getString(13));
                        moduleItem.setSubChannelName(cursor.getString(14));
                        moduleItem.setPassStatus(cursor.getString(15));
                        arrayList.add(moduleItem);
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

        return arrayList;
    }

    /**
     * Returns "" when no report matches. If several rows share the nid, the last one read wins.
     */
    public String getReportRules(String reportNid) {
        String rule = "";
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String nid = "nid";
            String rules = "rules";

            String[] PARAMS = new String[]{nid, rules};
            cursor = db.query("report_list_table", PARAMS, nid + "=?", new String[]{reportNid}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    rule = cursor.getString(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return rule;
    }

    /**
     * Maps header id to name, with ids in weight order. The fixed "1" -> "Code" entry is put first
     * so it always leads the iteration. It is only added when at least one active header exists,
     * so an empty table gives an empty map.
     */
    public LinkedHashMap getCodeHeaders() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        LinkedHashMap headersMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            String headerId = "cid";
            String headerName = "att_name";
            String headerStatus = "status";
            String headerWeight = "weight";

            String[] PARAMS = new String[]{headerId, headerName};
            cursor = db.query("code_search_header_table", PARAMS, headerStatus + " =?", new String[]{"0"}, null, null, headerWeight + " ASC");

            if (cursor.getCount() > 0) {
                headersMap.put("1", "Code");
                while (cursor.moveToNext()) {
                    // A header whose cid is "1" replaces the "Code" name but keeps the first
                    // position, because LinkedHashMap keeps the original insertion slot on re-put.
                    headersMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            // the headers read so far are returned
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return headersMap;
    }

    /**
     * Lists leads created since the first day of the current month, in the device's default time
     * zone. Only leads whose deal stage config has type 3 and default type 2 or 3 are included.
     */
    public ArrayList getLeadsForVelocity() {
        ArrayList leadsList = new ArrayList();
        Cursor cursor = null;

        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Calendar calender = Calendar.getInstance();
            long now = System.currentTimeMillis();
            calender.setTimeInMillis(now);
            // Day, hour, minute and second are reset, but milliseconds keep the value from now.
            // The bound can therefore sit up to 999 ms after midnight.
            calender.set(Calendar.DAY_OF_MONTH, 1);
            calender.set(Calendar.HOUR_OF_DAY, 0);
            calender.set(Calendar.MINUTE, 0);
            calender.set(Calendar.SECOND, 0);
            long startTime = calender.getTimeInMillis();

            // lead_created is compared after * 1000, so it is taken to be in seconds while
            // startTime is in milliseconds. For example, 1,700,000,000 s becomes 1,700,000,000,000
            // ms.
            String query = "select leads_table.lead_id, leads_table.lead_name, leads_table.lead_created, leads_table.lead_close_date, lead_config_table.config_default_type " +
                    "from leads_table " +
                    "join lead_config_table on leads_table.lead_deal_stage = lead_config_table.config_id " +
                    "where leads_table.lead_created*1000 >= " + startTime + " " +
                    "and (lead_config_table.config_type = 3) " +
                    "and ((lead_config_table.config_default_type = 3) or (lead_config_table.config_default_type = 2));";

            cursor = db.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // config_default_type is selected for the filter but not read into the item.
                    ActionItem mActionItem = new ActionItem();
                    mActionItem.setLeadId(cursor.getInt(0));
                    mActionItem.setLeadName(cursor.getString(1));
                    mActionItem.setLeadCreated(cursor.getString(2));
                    mActionItem.setLeadCloseDate(cursor.getString(3));

                    leadsList.add(mActionItem);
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

    /**
     * Returns showcase entries for one config id, or an empty list when there are none or on
     * error.
     */
    public ArrayList getRecordsById(String configId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ArrayList arrayList = new ArrayList();
        Cursor cursor = null;

        try {
            String cv_name_column = DatabaseHelper.CV_WINNERNAME;
            String cv_designation = DatabaseHelper.CV_DESIGNATION;
            String cv_message_column = DatabaseHelper.CV_MESSAGE;
            String cv_state_column = DatabaseHelper.CV_STATE;
            String cv_winner_config_id = DatabaseHelper.CV_WINNER_CONFIG_ID;
            String cv_image_url = DatabaseHelper.CV_WINNER_IMAGE_URL;

            String query = DatabaseHelper.CV_WINNER_CONFIG_ID + " =?";

            // The column order here differs from the constant declarations above. The getString
            // indices below follow this array: name 0, config id 1, designation 2, message 3,
            // state 4, image url 5.
            String[] PARAMS = new String[]{cv_name_column, cv_winner_config_id, cv_designation, cv_message_column, cv_state_column, cv_image_url};
            cursor = db.query(DatabaseHelper.CV_TABLE_NAME, PARAMS, query, new String[]{configId}, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry ShowcaseEntry = new ShowcaseEntry();
                    ShowcaseEntry.setWinnerName(cursor.getString(0));
                    ShowcaseEntry.setConfigId(cursor.getString(1));
                    ShowcaseEntry.setDesignation(cursor.getString(2));
                    ShowcaseEntry.setMessage(cursor.getString(3));
                    ShowcaseEntry.setState(cursor.getString(4));
                    ShowcaseEntry.setImageUrl(cursor.getString(5));
                    arrayList.add(ShowcaseEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return arrayList;
    }

    /**
     * Maps mid to rating as strings. If a mid appears more than once, the last row read wins.
     */
    public LinkedHashMap getModuleRatings() {
        LinkedHashMap ratingMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT mid,rating FROM mod_rating_table";
            cursor = store.rawQuery(rawQuery, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ratingMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return ratingMap;
    }

    /**
     * Maps mid to its document count, as a string. Only documents with module_sec_id 0 and
     * doc_status 0 are counted, and showcase and poll documents are left out. A module with no
     * such documents has no key.
     */
    public LinkedHashMap getModuleDocumentCounts() {
        LinkedHashMap documentMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT mid,count(docid) FROM module_documents_table WHERE module_sec_id = 0 AND doc_status =0 AND doc_entity_type!= 'showcase'   "
                    + "AND doc_entity_type!= 'poll' " + " GROUP BY mid ";

            cursor = store.rawQuery(rawQuery, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    documentMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return documentMap;
    }

    /**
     * Returns null when no row matches or on error. If several rows match, only the first one read
     * is used.
     */
    public ChatMessage getChatMessage(String firebaseId, String senderId) {
        ChatMessage chatMessage = null;
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String[] params1 = new String[]{"sender_id", "sender_name", "sender_uid", "sender_text", "timestamp", "message_id", "firebase_id", "is_reply", "is_like", "photo_url"};
            cursor = db.query("chat_table", params1, "sender_id =? AND firebase_id=?", new String[]{senderId, firebaseId}, null, null, null);

            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                chatMessage = new ChatMessage();
                chatMessage.setSenderId(cursor.getString(0));
                chatMessage.setSenderName(cursor.getString(1));
                chatMessage.setSenderUid(cursor.getString(2));
                chatMessage.setSenderText(cursor.getString(3));
                chatMessage.setTimestamp(cursor.getString(4));
                chatMessage.setMessageId(cursor.getString(5));
                chatMessage.setFirebaseId(cursor.getString(6));
                chatMessage.setIsReply(cursor.getString(7));
                chatMessage.setIsLike(cursor.getString(8));
                chatMessage.setPhotoUrl(cursor.getString(9));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatMessage;
    }


    /**
     * entity_id is selected twice so that each key maps to itself. The map then works as an
     * insertion-ordered set of pinned ids for one entity type.
     */
    public LinkedHashMap getMyPins(String pinType) {
        LinkedHashMap documentMap = new LinkedHashMap();
        Cursor cursor = null;

        try {
            SQLiteDatabase store = dbHelper.getReadableDatabase();
            String rawQuery = " SELECT entity_id,entity_id FROM my_pins_table WHERE entity_type = ?";

            cursor = store.rawQuery(rawQuery, new String[]{pinType});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    documentMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return documentMap;
    }

    /**
     * Groups the point rules of a form node by field cid. The LinkedHashMap keeps the cids in the
     * order their first rule is read. Rows are grouped by id, so each rule id appears once.
     */
    public LinkedHashMap getFieldRulesByNodeId(String formNodeId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LinkedHashMap<Integer, ArrayList<PointRule>> fieldPointMap = new LinkedHashMap();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "form_field_points_table",
                    new String[]{"id", "cid", "rules_id", "rules_op", "option_id", "range_from", "range_to", "rules_info", "points"},
                    "nid =?",
                    new String[]{formNodeId},
                    "id", null, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PointRule pointRule = new PointRule();
                    // Indexes 0 to 8 follow the projection above and must move with it.
                    pointRule.setId(cursor.getInt(0));
                    pointRule.setCid(cursor.getInt(1));
                    pointRule.setRulesId(cursor.getInt(2));
                    pointRule.setRulesOp(cursor.getString(3));
                    pointRule.setOptionId(cursor.getInt(4));
                    pointRule.setRangeFrom(cursor.getString(5));
                    pointRule.setRangeTo(cursor.getString(6));
                    pointRule.setRulesInfo(cursor.getString(7));
                    pointRule.setPoints(cursor.getFloat(8));

                    // The first rule seen for a cid creates that cid's list; later rules are
                    // appended to it.
                    if (fieldPointMap.get(cursor.getInt(1)) == null) {
                        ArrayList<PointRule> ruleList = new ArrayList<>();
                        ruleList.add(pointRule);
                        fieldPointMap.put(cursor.getInt(1), ruleList);
                    } else {
                       ArrayList<PointRule> ruleList = fieldPointMap.get(cursor.getInt(1));
                       ruleList.add(pointRule);
                       fieldPointMap.put(cursor.getInt(1), ruleList);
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
        return fieldPointMap;
    }

    /**
     * Badges of one entity type, newest first by created_on. Columns are looked up by name because
     * the query selects every column.
     */
    public ArrayList getBadgeDetails(String entityType) {
        Cursor cursor = null;
        ArrayList<BadgeDetail> badgeList = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" select * from badge_detail_table where entity_type = ? order by created_on desc", new String[]{entityType});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BadgeDetail badge = new BadgeDetail();
                    badge.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeTitleColumn)));
                    badge.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCreatedOnColumn)));
                    badge.setEntityType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityTypeColumn)));
                    badge.setEntityId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityIdColumn)));
                    badge.setEntityName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityNameColumn)));
                    badge.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeIconColumn)));
                    badge.setViewedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeViewedTimeColumn)));

                    badgeList.add(badge);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badgeList;
    }

    /**
     * Sums the points of a form node: every field when fieldCid is empty, or only that field. A
     * multi-select field adds all of its rule rows. Any other field adds only its first row, which
     * is its highest because of the ORDER BY. Example: a single-select field with rows 5 and 2
     * adds 5, and a multi-select field with rows 5 and 2 adds 7. Returns 0.0 when nothing matches.
     */
    public double calculateFormPoints(String nodeId, String fieldCid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        double totalPoints = 0.0;

        try {
            // Both queries must keep ORDER BY HD.cid asc, HD.points desc. Without it, a field's
            // rows need not be adjacent, so a single-value field could be counted more than once
            // or with a lower row.
            String sql = fieldCid.isEmpty()
                    ? " SELECT HD.cid,HD.points,RS.formFieldType,RS.formFieldIsMultipleSelected FROM form_field_points_table"
                    + " AS HD INNER JOIN formFieldTable AS RS ON HD.nid=RS.formNodeId AND HD.cid=RS.formFieldId WHERE HD.nid = ? GROUP BY HD.id ORDER BY HD.cid asc,HD.points desc"
                    : " SELECT HD.cid,HD.points,RS.formFieldType,RS.formFieldIsMultipleSelected FROM form_field_points_table"
                    + " AS HD INNER JOIN formFieldTable AS RS ON HD.nid=RS.formNodeId AND HD.cid=RS.formFieldId WHERE HD.nid = ? AND HD.cid = ? GROUP BY HD.id ORDER BY HD.cid asc,HD.points desc";
            String[] args = fieldCid.isEmpty() ? new String[]{nodeId} : new String[]{nodeId, fieldCid};
            cursor = db.rawQuery(sql, args);

            // An empty start value makes the first row of each field differ from the one before,
            // so that row is always counted.
            String previousCid = "";

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        //multi-select fields count the points of every row
                        if (cursor.getString(2).equalsIgnoreCase("select") &&
                                Boolean.valueOf(cursor.getString(3))) {
                            totalPoints += cursor.getFloat(1);
                        } else {
                            //other fields count only their first (highest) row
                            if (!previousCid.equals(cursor.getString(0))) {
                                totalPoints += cursor.getFloat(1);
                            }
                        }
                        // Updated for every row, multi-select or not, so the single-value check
                        // compares against the immediately preceding row.
                        previousCid = cursor.getString(0);

                    } while (cursor.moveToNext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return totalPoints;
    }

    /**
     * Counts poll documents per mid, limited to section id "0" and status "0". GROUP BY gives each
     * mid once, and the count is stored as a string.
     */
    public LinkedHashMap getPollCountsByModule() {
        LinkedHashMap<String, String> pollCounts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = " SELECT mid,count(docid) FROM module_documents_table WHERE module_sec_id = ? AND doc_status = ? AND doc_entity_type =  'poll'  GROUP BY mid ";
            cursor = db.rawQuery(sql, new String[]{"0", "0"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    pollCounts.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pollCounts;
    }

    /**
     * Every row of the upload table, in no set order.
     */
    public List getAccountProfileUploads() {
        List<Object> uploadList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(
                    "account_profile_upload_table",
                    new String[]{"sid", "acc_name", "json_data", "upload_time"},
                    null,
                    null,
                    null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getString(cursor.getColumnIndex("sid")));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
                    uploadList.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uploadList;
    }

    public ArrayList getModuleDocuments2(String moduleId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> documentList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The getters below read by position in this projection, so inserting or removing a
            // name shifts every index after it. module_doc_html_pass and its percentage appear
            // twice; indexes 30 and 31 repeat 27 and 28 and are left unread. Only doc_status "0"
            // rows are returned, one per mdid, ordered by doc_weight.
            cursor = db.query(
                    "module_documents_table",
                    new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file", "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags", "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_viewed", "module_doc_min_time", "module_doc_html_pass", "module_doc_html_pass_perc", "module_doc_completed", "module_doc_html_pass", "module_doc_html_pass_perc", "module_doc_html_s3", "module_doc_download_flag", "liked", "allow_likes", "allow_views", "allow_comments", "doc_firebase_id"},
                    "mid =? AND doc_status =?",
                    new String[]{moduleId, "0"},
                    "mdid",
                    null,
                    "doc_weight");

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DocumentItem documentItem = new DocumentItem();
                    documentItem.setMdid(cursor.getString(0));
                    documentItem.setMid(cursor.getString(1));
                    documentItem.setDocEntityType(cursor.getString(2));
                    documentItem.setDocEntityId(cursor.getString(3));
                    documentItem.setDocWeight(cursor.getString(4));
                    documentItem.setDocId(cursor.getString(5));
                    documentItem.setDocName(cursor.getString(6));
                    documentItem.setDocType(cursor.getString(7));
                    documentItem.setDocImage(cursor.getString(8));
                    documentItem.setDocDesc(cursor.getString(9));
                    documentItem.setDocTags(cursor.getString(10));
                    documentItem.setDocLink(cursor.getString(11));
                    documentItem.setDocFile(cursor.getString(12));
                    documentItem.setDocFilename(cursor.getString(13));
                    documentItem.setDocUri(cursor.getString(14));
                    documentItem.setDocCreatedOn(cursor.getString(15));
                    documentItem.setModuleSecId(cursor.getString(16));
                    documentItem.setModuleSecName(cursor.getString(17));
                    documentItem.setModuleSecImage(cursor.getString(18));
                    documentItem.setModuleSecDesc(cursor.getString(19));
                    documentItem.setModuleSecTags(cursor.getString(20));
                    documentItem.setModuleSecCompleted(cursor.getString(21));
                    documentItem.setDocStatus(cursor.getString(22));
                    documentItem.setDocFileStatus(cursor.getString(23));
                    documentItem.setDocSecStatus(cursor.getString(24));
                    documentItem.setModuleDocViewed(cursor.getInt(25));
                    documentItem.setModuleDocMinTime(cursor.getString(26));
                    documentItem.setModuleDocHtmlPass(cursor.getString(27));
                    documentItem.setModuleDocHtmlPassPerc(cursor.getString(28));
                    documentItem.setModuleDocCompleted(cursor.getInt(29));
                    documentItem.setModuleDocHtmlS3(cursor.getString(32));
                    documentItem.setModuleDocDownloadFlag(cursor.getString(33));
                    documentItem.setLiked(cursor.getInt(34));
                    documentItem.setAllowLikes(cursor.getInt(35));
                    documentItem.setAllowViews(cursor.getInt(36));
                    documentItem.setAllowComments(cursor.getInt(37));
                    documentItem.setDocFirebaseId(cursor.getString(38));

                    documentList.add(documentItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documentList;
    }


    /**
     * Account names in lower case. An empty excludeGuid returns all accounts; otherwise the
     * account with that guid is left out.
     */
    public List getAccountNames(String excludeGuid){
        List<String> accountList = new ArrayList<>();
        Cursor accountCursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();

            if (excludeGuid.equals("")) {
                accountCursor = db.query(
                        "accounts",
                        new String[]{"account_name"},
                        null,
                        null,
                        null, null, null, null);
            } else {
                accountCursor = db.query(
                        "accounts",
                        new String[]{"account_name"},
                        "guid!=?",
                        new String[]{excludeGuid},
                        null, null, null, null);
            }
            if (accountCursor != null && accountCursor.getCount() > 0) {
                while (accountCursor.moveToNext()) {
                    accountList.add(accountCursor.getString(0).toLowerCase());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return accountList;
    }

    /**
     * Maps guid to account name for accounts with status "0". Insertion order follows the cursor,
     * and a repeated guid keeps the last name read.
     */
    public LinkedHashMap getActiveAccounts(){
        LinkedHashMap<String, String> accountMap = new LinkedHashMap<>();
        Cursor accountCursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            accountCursor = db.query(
                    "accounts",
                    new String[]{"guid", "account_name"},
                    "status =?",
                    new String[]{"0"},
                    null, null, null, null);
            if (accountCursor != null && accountCursor.getCount() > 0) {
                while (accountCursor.moveToNext()) {
                    accountMap.put(accountCursor.getString(0), accountCursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (accountCursor != null) {
                accountCursor.close();
            }
        }
        return accountMap;
    }

    /**
     * Counts leads that have no matching action row. The left join gives a NULL action_guid
     * exactly for those leads, and every such row adds one.
     */
    public int getUnattendedCount(){
        Cursor cursor = null;
        int count=0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where lead_action_table.action_guid is NULL ;",null);


            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    count=count+1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * A non-empty draftId deletes that one draft. An empty one deletes every draft whose
     * draft_type is "0". Returns the number of rows deleted, or 0 on failure.
     */
    public long deleteFormDraft(String draftId) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (!draftId.isEmpty()) {
                result = db.delete("form_submit_draft_table", "id =?", new String[]{draftId});
            } else {
                result = db.delete("form_submit_draft_table", "draft_type =?", new String[]{"0"});
            }

        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return result;
    }

    /**
     * Maps poid to option text for the active (status "0") options of one poll question. A HashMap
     * keeps no order, so callers must not rely on option order.
     */
    public HashMap getPollOptionTexts(String pollId, String pollQid){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        HashMap<String,String> optionMap = new HashMap<>();
        Cursor cursor = null;
        try {
            cursor = db.query(
                    "quiz_poll_options_table",
                    new String[]{"poid","poll_option"},
                    "pid =? AND poll_qid =? AND status =? ",
                    new String[]{pollId,pollQid,"0"},
                    null,
                    null,
                    null);

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    optionMap.put(cursor.getString(0),cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return optionMap;
    }

    /**
     * Loads nothing unless both firebaseId and startAt are non-empty; otherwise the cursor stays
     * null and the list is empty.
     */
    public ArrayList getChatMessages(String firebaseId,String startAt){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<ChatMessage> chatList = new ArrayList<>();
        try {
            String[] columns={"sender_id", "sender_name", "sender_uid", "sender_text", "timestamp",
                    "message_id","firebase_id","is_reply","is_like","photo_url","chat_status"};

            if (!firebaseId.isEmpty() && !startAt.isEmpty()) {
                // At most 25 rows with a timestamp strictly below startAt, newest first. Likes and
                // replies are excluded, and the group by keeps one row per sender_id.
                cursor = db.query(
                        "chat_table", columns, "is_like =? AND is_reply=? AND firebase_id=? AND timestamp < ?", new String[]{"0","0",firebaseId,startAt}, "sender_id", null, "timestamp DESC", "25");
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatMessage chatMessage = new ChatMessage();
                    chatMessage.setSenderId(cursor.getString(0));
                    chatMessage.setSenderName(cursor.getString(1));
                    chatMessage.setSenderUid(cursor.getString(2));
                    chatMessage.setSenderText(cursor.getString(3));
                    chatMessage.setTimestamp(cursor.getString(4));
                    chatMessage.setMessageId(cursor.getString(5));
                    chatMessage.setFirebaseId(cursor.getString(6));
                    chatMessage.setIsReply(cursor.getString(7));
                    chatMessage.setIsLike(cursor.getString(8));
                    chatMessage.setPhotoUrl(cursor.getString(9));
                    chatMessage.setChatStatus(cursor.getString(10));

                    chatList.add(chatMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatList;
    }

    /**
     * Returns submissions picked by which of the four filters are empty; uniqueView is compared
     * only against "1" and "0", ignoring case.
     */
    public List getFormSubmissions(String reportId,String uniqueView,String reportUid,String customerId){
        List<FormSubmission> formList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns={"sid", "rid", "rdid", "nid", "submitted_date", "due_date", "cust_guid", "ser_sid"};

            // A customer without a report gives one row per nid.
            if (!customerId.isEmpty() && reportId.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "cust_guid =? AND ser_sid !=?", new String[]{customerId,"-1"}, "nid", null,"sid DESC" , null);
            } else if (!customerId.isEmpty() && !reportId.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "rid =? AND cust_guid =? AND ser_sid !=?", new String[]{reportId,customerId,"-1"}, "due_date", null,"sid DESC" , null);
            } else if (reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && reportUid.isEmpty()) {
                cursor = db.query(
                        true, "form_submission_table", columns, "rdid !=? AND ser_sid !=?", new String[]{"0","-1"}, "rid", null,"sid DESC" , null);
            } else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"sid DESC");
            } else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("0") && reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"sid DESC");
            }  else if (!reportId.isEmpty() && uniqueView.equalsIgnoreCase("1") && !reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rid =? AND ser_sid !=?", new String[]{reportId,"-1"}, null, null,"rdid DESC" , reportUid);
            } else if (uniqueView.equalsIgnoreCase("0") && reportUid.equalsIgnoreCase("0")) {
                cursor = db.query(
                        true,
                        "form_submission_table", columns, "rdid =? AND cust_guid =? AND ser_sid !=?", new String[]{"0" ,"0","-1"}, "nid", null, "sid DESC" , null);
            } else if (uniqueView.equalsIgnoreCase("0") && !reportUid.isEmpty()) {
                cursor = db.query(
                        "form_submission_table", columns, "rid =? AND ser_sid !=?", new String[]{reportUid, "-1"}, null, null, "sid DESC", null);
            } else {
                cursor = db.query(
                        "form_submission_table",
                        columns, "rdid =? AND cust_guid =? AND ser_sid !=?", new String[]{"0" ,"0","-1"}, null, null,"sid DESC");
            }

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Rows with ser_sid -2 or -3 are dropped here rather than in the query, since
                    // every query already uses its ser_sid condition for -1.
                    if (cursor.getInt(cursor.getColumnIndex("ser_sid")) == -2 || cursor.getInt(cursor.getColumnIndex("ser_sid")) == -3) {
                        continue;
                    }
                    FormSubmission form=new FormSubmission();
                    form.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    form.setNid(cursor.getInt(cursor.getColumnIndex("nid")));
                    form.setRid(cursor.getInt(cursor.getColumnIndex("rid")));
                    form.setFormId(cursor.getInt(cursor.getColumnIndex("rid")));
                    form.setRdid(cursor.getInt(cursor.getColumnIndex("rdid")));
                    form.setSubmittedDate(cursor.getString(cursor.getColumnIndex("submitted_date")));
                    form.setDueDate(cursor.getString(cursor.getColumnIndex("due_date")));
                    form.setCustGuid(cursor.getString(cursor.getColumnIndex("cust_guid")));
                    formList.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return formList;
    }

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

	public int getNewLeadsCount() {
		// The database is opened outside the try, so a failure to open propagates instead of
		// returning 0.
		SQLiteDatabase db     = dbHelper.getReadableDatabase();
		int recntCount        = 0;
		String query;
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
	public HashMap getLocationNames(String voc) {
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

	public HashMap getFormSubmissions2(String custGuid, String nid, String fromDate,String toDate) {
	HashMap            submissionDates    = new HashMap();
	Cursor             cursor = null;

	try {
		SQLiteDatabase     db     = dbHelper.getReadableDatabase();
		String[] projection = {"sid", "submitted_date"};

		// Branch order matters. The bounded range with toDate is tried before the open-ended one for
		// each state of custGuid. Only the last branch filters on cust_guid. If fromDate is empty, no branch
		// runs and the cursor stays null.
		if ((custGuid.isEmpty()) && (!toDate.isEmpty()) && (!fromDate.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? AND submitted_date <=? ", new String[]{
							nid,
							fromDate,toDate
					}, null, null, "submitted_date DESC");
		} else if ((custGuid.isEmpty()) && (!fromDate.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? ", new String[]{
							nid,
							fromDate

					}, null, null, "submitted_date DESC");

		} else if ((!custGuid.isEmpty()) && (!toDate.isEmpty())&&(!fromDate.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "nid =? AND submitted_date >=? AND submitted_date <=? ", new String[]{
							nid,
							fromDate,toDate

					}, null, null, "submitted_date DESC");

		}
		  else if ((!custGuid.isEmpty()) && (!fromDate.isEmpty())) {
			cursor = db.query(
					"form_submission_table", projection, "cust_guid =? AND nid =? AND submitted_date >=?", new String[]{
							custGuid,
							nid,
							fromDate
					}, null, null, "submitted_date DESC");

		}
		// A null cursor (no branch matched) or a null argument throws here or above. The catch
		// turns that into an empty map.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// The HashMap is keyed by sid, so the DESC order from the query is not kept, and a
				// repeated sid keeps only its last date.
				submissionDates.put(cursor.getInt(0), cursor.getString(1));
			}
		}
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (cursor != null) {
			cursor.close();
		}
	}

	return submissionDates;
}
	/**
	 * Returns the number of rows changed. 0 means either no account matched accountId or the update
	 * threw.
	 */
	public long updateAccountStatus(String accountId, String status) {
		int            result = 0;

		try {
			SQLiteDatabase db      = dbHelper.getWritableDatabase();
			ContentValues  values = new ContentValues();
			values.put("status", status);
			result = db.update("accounts", values, "id=?", new String[]{accountId});
		} catch (Exception e) {
			e.printStackTrace();

			return 0L;
		}

		return result;
	}

	public ArrayList  getBadges(String bmlid) {
		ArrayList badges = new ArrayList();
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
					badges.add(badgeModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return badges;
	}

	public ArrayList  getPointBadges() {
		ArrayList badges = new ArrayList();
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
					badges.add(badgeModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return badges;
	}

	public ArrayList  getWebinars() {
		ArrayList webinars = new ArrayList();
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
					webinars.add(trainingModelObject);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}


		return webinars;
	}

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
    public HashMap getLocationIds(String vocabularyName) {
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
            selectionArgs.add(mids_arr[i]);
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

    //content pending table
    private static final String contentPendingTable = "content_pending_table";
    private static final String pcontent_col_sid = "sid";
    private static final String pcontent_col_entityId = "entity_id";
    private static final String pcontent_col_entityType = "entity_type";
    private static final String pcontent_col_jsonData = "json_data";
    private static final String pcontent_col_uploadTime = "upload_time";
    private static final String pcontent_col_uploadStatus = "upload_status";

    private static final String accountUploadJsonTable = "account_upload_json_table";

    //module data table
    private static final String moduleDataTable = "module_data_table";
    private static final String module_data_col_mid = "mid";
    private static final String module_data_col_mcatid = "chid";
    private static final String module_data_col_mName = "module_name";
    private static final String module_data_col_mDesc = "module_desc";
    private static final String module_data_col_mTags = "module_tags";
    private static final String module_data_col_mWeight = "module_weight";
    private static final String module_data_col_mImage = "module_image";
    private static final String module_data_col_mCreated = "module_created_on";
    private static final String module_data_col_mStatus = "module_status";
    private static final String module_data_col_mEndDate = "module_enddate";
    private static final String module_data_col_mCompDate = "completed_date";
    private static final String module_data_col_modReference = "mod_reference";
    private static final String module_data_col_modScore = "mod_score";
    private static final String module_data_col_modCritical = "mod_critical";
    private static final String module_data_col_modId = "module_id";
    private static final String module_data_col_chanStatus = "module_channel_status";
    private static final String module_data_col_allDocs_viewStatus = "pass_all_docs_viewed";
    private static final String module_data_col_allDocs_viewPoints = "all_docs_viewed_points";
    private static final String moduleDataFeedback_col_rate = "module_level_feedback";
    private static final String moduleDataFeedback_col_certified = "certification";
    private static final String module_data_col_modulePoints = "user_points";
    private static final String module_data_col_module_avg_score = "quiz_avg_pass_percent";
    private static final String module_data_col_module_pass_status = "pass_status";
    private static final String module_data_col_firebase_id = "firebase_id";
    private static final String module_data_col_chatName = "chat_name";
    private static final String module_data_col_chat_status = "chat_status";
    //Document Summary Table
    private static final String document_summary_table = "document_summary_table";
    private static final String documentSummaryTotalCount_col = "total_count";
    private static final String documentSummaryTotalLikes_col = "total_likes";
    private static final String documentSummaryStatus_col = "status";
    private static final String documentSummaryEntityId_col = "entity_id";
    private static final String documentSummaryEntityType_col = "entity_type";
    private static final String documentSummaryMid_col = "mid";


    //pin table
    private static String pinTable = "my_pins_table";
    private static String pinCreatedOnCol = "created_on";

    //Leads
    private static String leadsTable = "leads_table";

    //Form data table
    private static final String formSubmitDraftTable = "form_submit_draft_table";
    private static final String id_col = "id";
    private static final String formDraftTitle = "title";
    private static final String nid_col = "nid";
    private static final String form_fullJson_col = "full_json";
    private static final String dateCreatedCol = "date";
    private static final String type_col = "type";
    private static final String dueDate_col = "due_date";
    private static final String accountName_col = "account_name";
    private static final String accountGuid_col = "account_guid";

    //Badge Detail Table
    private static final String badgeDetailTable = "badge_detail_table";

    /**
     * Returns ModuleResult rows for one entity, or for a whole entity type when entityId is empty.
     * Only rows with upload_status "0" or "-1" are returned, whichever query branch ran.
     */
    public ArrayList getPendingContent(String entityType, String entityId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            // A null entityId throws before any query and yields an empty list.
            if (!entityId.isEmpty()) {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_entityId + " =?",
                        new String[]{entityType, entityId},
                        null,
                        null,
                        null);
            } else {
                // Type "3" with no entityId fetches all statuses so that "-1" rows can pass the
                // filter below. Other types only fetch status "0".
                if (entityType.equals("3")) {
                    cr = db.query(
                            contentPendingTable,
                            new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                    pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                            pcontent_col_entityType + " =?",
                            new String[]{entityType},
                            null,
                            null,
                            null);
                } else {
                    cr = db.query(
                            contentPendingTable,
                            new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                    pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                            pcontent_col_entityType + " =? AND " + pcontent_col_uploadStatus + " =?",
                            new String[]{entityType, "0"},
                            null,
                            null,
                            null);
                }
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    // Status filter applied in Java because the type-"3" branch fetches every
                    // status. A null upload_status throws here, and the catch returns the rows
                    // collected before it.
                    if (cr.getString(5).equals("0") || cr.getString(5).equals("-1")) {
                        ModuleResult md = new ModuleResult();
                        md.setId(cr.getString(0));
                        md.setModuleId(cr.getString(1));
                        md.setEntityType(cr.getString(2));
                        md.setJson(cr.getString(3));
                        md.setDate(cr.getString(4));
                        md.setStatus(cr.getString(5));
                        ml.add(md);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    public int getDueTodayCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long currentTime = System.currentTimeMillis();
        // lead_edc is compared after multiplying by 1000, so it is read as epoch seconds against
        // the millisecond clock. Counts leads due strictly after now and less than 86,400,000 ms
        // (24 h) ahead. For example, with now = 1,000,000,000,000 ms, a lead_edc of 1,000,050,000
        // s is 50,000,000 ms ahead and is counted.
        String query = "" +
                "select * " +
                "from " + leadsTable + " " +
                "where (lead_edc*1000>" + currentTime + ") and ((lead_edc*1000-" + currentTime + ")<86400000);";
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    public int getDueWeekCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        long currentTime = System.currentTimeMillis();
        // Same window as the day count but 7 × 86,400,000 = 604,800,000 ms ahead. The current time
        // is concatenated as a literal, so no bind arguments are passed.
        String query = "" +
                "select * " +
                "from " + leadsTable + " " +
                "where (lead_edc*1000>" + currentTime + ") and ((lead_edc*1000-" + currentTime + ")<7*86400000);";
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Upserts each field value keyed on (field id, guid): update first, and insert only when no
     * row matched. The return value reflects only the last list item. It is the insert row id or
     * -1 when that item was inserted, otherwise its update count. An empty list or an exception
     * gives 0.
     */
    public long upsertSyncRecords(List<AccountFieldValue> accountFieldValueList) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (AccountFieldValue accountFieldValue : accountFieldValueList) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.profileFieldIdColumn, accountFieldValue.getProfileFieldId());
                values.put(DatabaseHelper.profileFieldAccountIdColumn, accountFieldValue.getAccountId());
                values.put(DatabaseHelper.profileFieldGuidColumn, accountFieldValue.getGuid());
                values.put(DatabaseHelper.profileFieldStatusColumn, accountFieldValue.getStatus());
                values.put(DatabaseHelper.profileFieldValueIdColumn, accountFieldValue.getValueId());
                values.put(DatabaseHelper.profileFieldValueColumn, accountFieldValue.getValue());
                // Update before insert. Reversing the order would add a duplicate row for keys
                // that already exist.
                id = db.update(DatabaseHelper.profileFieldDataTable, values,
                        DatabaseHelper.profileFieldIdColumn + "=? AND " + DatabaseHelper.profileFieldGuidColumn + "=?",
                        new String[]{accountFieldValue.getProfileFieldId(), accountFieldValue.getGuid()});
                if (id == 0) {
                    id = db.insert(DatabaseHelper.profileFieldDataTable, null, values);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * The column names entity_id and entity_type are reused from the document summary constants,
     * so the pin table must use the same names. Returns the new row id, -1 if insert fails, or 0
     * on exception.
     */
    public long insertPin(String entityId, String entityType) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(documentSummaryEntityId_col, entityId);
            values.put(documentSummaryEntityType_col, entityType);
            values.put(pinCreatedOnCol, AppUtils.getTimestamp());
            id = db.insert(pinTable, null, values);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * A non-empty sid filters on both sid and nid. An empty sid ignores nid and
     * returns every draft.
     */
    public ArrayList getFormDrafts(String sid, String nid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            if (!sid.isEmpty()) {
                cr = db.query(
                        formSubmitDraftTable,
                        new String[]{id_col, formDraftTitle, nid_col, form_fullJson_col, dateCreatedCol, type_col, dueDate_col, accountName_col, accountGuid_col},
                        "sid =? AND " + nid_col + " =?",
                        new String[]{sid, nid},
                        null,
                        null,
                        null);
            } else {
                cr = db.query(
                        formSubmitDraftTable,
                        new String[]{id_col, formDraftTitle, nid_col, form_fullJson_col, dateCreatedCol, type_col, dueDate_col, accountName_col, accountGuid_col},
                        null,
                        null,
                        null,
                        null,
                        null);
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    Draft md = new Draft();
                    // Indexes follow the projection order above. Reordering the column array
                    // shifts every getter below.
                    md.setId(cr.getInt(0));
                    md.setTitle(cr.getString(1));
                    md.setNid(cr.getString(2));
                    md.setFullJson(cr.getString(3));
                    md.setDate(cr.getString(4));
                    md.setType(cr.getInt(5));
                    md.setDueDate(cr.getString(6));
                    md.setAccountName(cr.getString(7));
                    // Fed from due_date (column 6), the same value passed to setDueDate() above.
                    md.setParsedDueDate(AppUtils.parseDate(cr.getString(6)));
                    md.setAccountGuid(cr.getString(8));
                    ml.add(md);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Columns are looked up by name, so the projection order can change without breaking the
     * mapping.
     */
    public List<AccountRecord> getAccountUploads() {
        List<AccountRecord> accountRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(accountUploadJsonTable, new String[]{"sid", "acc_name", "json_data", "upload_time", "uploaded", "guid"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    accountRecord.setAccName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
                    accountRecord.setUploaded(cursor.getString(cursor.getColumnIndex("uploaded")));
                    accountRecord.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
                    accountRecordList.add(accountRecord);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return accountRecordList;
    }

    /**
     * GUIDs of assigned pulse-check downloads whose upload flag is still "0".
     */
    public List getPendingPulseCheckGuids(){
        List<String> guidList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("pulse_check_question_assigned_download", new String[]{"pulse_check_question_assigned_download_guid"}, "pulse_check_question_assigned_download_is_upload =? ",
                    new String[]{"0"},
                    null,
                    null,
                    null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String guid = cursor.getString(cursor.getColumnIndex("pulse_check_question_assigned_download_guid"));
                    guidList.add(guid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return guidList;
    }

    /**
     * Modules whose completed_date is not "0", whose module_status is "0", and whose pass_status
     * is "1". The rows are grouped by mid, so a mid appears at most once.
     */
    public ArrayList getModules2() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            cr = db.query(
                    moduleDataTable,
                    new String[]{module_data_col_mid, module_data_col_mcatid, module_data_col_mName, module_data_col_mDesc,
                            module_data_col_mTags, module_data_col_mWeight, module_data_col_mImage, module_data_col_mCreated,
                            module_data_col_mStatus, module_data_col_mEndDate, module_data_col_mCompDate, module_data_col_allDocs_viewStatus,
                            module_data_col_allDocs_viewPoints, moduleDataFeedback_col_rate, moduleDataFeedback_col_certified,
                            module_data_col_modulePoints, module_data_col_module_avg_score, module_data_col_module_pass_status,
                            module_data_col_firebase_id, module_data_col_chatName, module_data_col_chat_status},
                    module_data_col_mCompDate + " !=? AND " + module_data_col_mStatus + " =? AND " + module_data_col_module_pass_status + " =?",
                    new String[]{"0", "0", "1"},
                    module_data_col_mid, null, null
            );
            if (cr.getCount() > 0) {

                while (cr.moveToNext()) {
                    // Skip modules whose end date has already passed
                    if (cr.getString(9).equals("0")
                            || cr.getLong(9) > AppUtils.getCurrentTime()) {
                        // Mapping is positional against the 21-column projection. Index 9 is
                        // module_enddate, where "0" means no end date and always passes.
                        ModuleItem md = new ModuleItem();
                        md.setMid(cr.getString(0));
                        md.setChid(cr.getString(1));
                        md.setModuleName(cr.getString(2));
                        md.setModuleDesc(cr.getString(3));
                        md.setModuleTags(cr.getString(4));
                        md.setModuleWeight(cr.getString(5));
                        md.setModuleImage(cr.getString(6));
                        md.setModuleCreatedOn(cr.getString(7));
                        md.setModuleStatus(cr.getString(8));
                        md.setModuleEndDate(cr.getString(9));
                        md.setCompletedDate(cr.getString(10));
                        md.setPassAllDocsViewed(cr.getString(11));
                        md.setAllDocsViewedPoints(cr.getString(12));
                        md.setModuleLevelFeedback(cr.getString(13));
                        md.setCertification(cr.getString(14));
                        md.setUserPoints(cr.getString(15));
                        md.setQuizAvgPassPercent(cr.getString(16));
                        md.setPassStatus(cr.getString(17));
                        md.setFirebaseId(cr.getString(18));
                        md.setChatName(cr.getString(19));
                        md.setChatStatus(cr.getString(20));
                        ml.add(md);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Returns the id of the first draft matching nid and due date, or 0 when none matches or the
     * query fails.
     */
    public int getFormDraftId(String nid, String dueDate) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cr = null;
        int id = 0;
        try {
            cr = db.query(
                    formSubmitDraftTable,
                    new String[]{id_col},
                    nid_col + " =? AND " + dueDate_col + " =?",
                    new String[]{nid, dueDate},
                    null,
                    null,
                    null);

            // Takes the first row only. Any further rows with the same nid and due date are
            // ignored.
            if (cr.getCount() > 0 && cr.moveToNext()) {
                id = cr.getInt(0);
            }
            return id;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return 0;
    }

    /**
     * Counts the listed modules that have module_status "0" and module_channel_status "0" and
     * whose end date is "0" or later than AppUtils.getCurrentTime(). mids is a comma-separated list
     * with no spaces stripped, e.g. "5,7" builds "mid =?  OR mid =? " with args {"0","0","5","7"}.
     */
    public int countModulesByIds(String mids) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<String> selectionArgs = new ArrayList<>();
        // The two leading "0" args bind the status and channel placeholders, which come before the
        // id placeholders in the selection. The id args must stay after them in the same order.
        selectionArgs.add("0");
        selectionArgs.add("0");
        // An empty mids string still splits into one empty element, giving a single "mid = ''"
        // condition.
        String[] midArray = mids.split(",");
        int len = midArray.length;
        String cond = "";
        for (int i = 0; i < len; i++) {
            cond += module_data_col_mid + " =? ";
            selectionArgs.add(midArray[i]);
            if (i < len - 1) {
                cond += " OR ";
            }
        }
        String orderByClause = "";
        orderByClause += module_data_col_mWeight;
        String[] args = selectionArgs.toArray(new String[selectionArgs.size()]);
        Cursor cr = null;
        int counter = 0;
        try {
            // Group by mid means a repeated id in mids is counted once. The weight ordering does
            // not affect the count.
            cr = db.query(
                    moduleDataTable,
                    new String[]{module_data_col_mid, module_data_col_mcatid, module_data_col_mName, module_data_col_mDesc,
                            module_data_col_mTags, module_data_col_mWeight, module_data_col_mImage, module_data_col_mCreated,
                            module_data_col_mStatus, module_data_col_mEndDate, module_data_col_mCompDate,
                            moduleDataFeedback_col_rate, module_data_col_firebase_id, module_data_col_modId,
                            module_data_col_modReference, module_data_col_modScore, module_data_col_modCritical},
                    module_data_col_mStatus + " =? AND " + module_data_col_chanStatus + " = ? AND (" + cond + ")",
                    args,
                    module_data_col_mid, null, orderByClause
            );
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    if (cr.getString(9).equals("0")
                            || cr.getLong(9) > AppUtils.getCurrentTime()) {
                        counter++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Maps entity_id to total_likes for documents with status "0" in module mid. LinkedHashMap
     * keeps the descending-likes order of the query. A plain HashMap would lose it.
     */
    public LinkedHashMap getDocumentLikes(String mid) {
        Cursor cursor = null;
        LinkedHashMap resultMap = new LinkedHashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select " + documentSummaryEntityId_col + ", " + documentSummaryTotalLikes_col + " from " + document_summary_table + " where " + documentSummaryStatus_col + " = ? and " + documentSummaryMid_col + " = ? order by " + documentSummaryTotalLikes_col + " desc";
            cursor = db.rawQuery(query, new String[]{"0", mid});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // A repeated entity_id overwrites the earlier value but keeps the key's first
                    // position.
                    resultMap.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultMap;
    }

    /**
     * Sets viewed time on alert rows matching the Firebase id. Returns the number of rows updated,
     * or 0 on exception.
     */
    public long markRead(String firebaseID, String timev) {
        long id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.viewedTimeColumn, timev);
            id = db.update(DatabaseHelper.alertDataTable, values, DatabaseHelper.firebaseIdColumn + "=?",
                    new String[]{firebaseID});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * Badges newest first by created_on. Fields are read by column name from DatabaseHelper, so
     * the table's column order does not matter.
     */
    public ArrayList getBadges() {
        Cursor cursor = null;
        ArrayList badgeList = new ArrayList();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select * from " + badgeDetailTable + " order by created_on desc";
            cursor = db.rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        BadgeDetail badge = new BadgeDetail();
                        badge.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeTitleColumn)));
                        badge.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCreatedOnColumn)));
                        badge.setEntityType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityTypeColumn)));
                        badge.setEntityId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityIdColumn)));
                        badge.setEntityName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityNameColumn)));
                        badge.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeIconColumn)));
                        badge.setViewedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeViewedTimeColumn)));
                        badgeList.add(badge);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return badgeList;
    }

    /**
     * Same filter as getDocumentLikes but unordered, so a HashMap is enough. A repeated entity_id
     * keeps the last count read.
     */
    public HashMap getDocumentCounts(String mid) {
        Cursor cursor = null;
        HashMap resultMap = new HashMap();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = " select " + documentSummaryEntityId_col + ", " + documentSummaryTotalCount_col + " from " + document_summary_table + " where " + documentSummaryStatus_col + " = ? and " + documentSummaryMid_col + " = ?";
            cursor = db.rawQuery(query, new String[]{"0", mid});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    resultMap.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultMap;
    }

    // All pending content uploads
    public ArrayList<ModuleResult> getPendingContentByEntity(String entityType, String entityId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList ml = new ArrayList();
        Cursor cr = null;
        try {
            // With an entityId every upload status is returned. Without one only status "0" rows
            // are returned. Unlike getPendingContent, no further status filtering is done.
            if (!entityId.isEmpty()) {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_entityId + " =?",
                        new String[]{entityType, entityId},
                        null,
                        null,
                        null);
            } else {
                cr = db.query(
                        contentPendingTable,
                        new String[]{pcontent_col_sid, pcontent_col_entityId, pcontent_col_entityType,
                                pcontent_col_jsonData, pcontent_col_uploadTime, pcontent_col_uploadStatus},
                        pcontent_col_entityType + " =? AND " + pcontent_col_uploadStatus + " =?",
                        new String[]{entityType, "0"},
                        null,
                        null,
                        null);
            }

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    ModuleResult md = new ModuleResult();
                    md.setId(cr.getString(0));
                    md.setModuleId(cr.getString(1));
                    md.setEntityType(cr.getString(2));
                    md.setJson(cr.getString(3));
                    md.setDate(cr.getString(4));
                    md.setStatus(cr.getString(5));
                    ml.add(md);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return ml;
    }

    /**
     * Counts leads whose lead_created (epoch seconds, scaled by 1000) falls on or after the start
     * of the current month.
     */
    public int getLeadCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar uses the device's default time zone, so the month boundary is local midnight on
        // the 1st.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        // The boundary is concatenated as a literal millisecond value. No bind arguments are used.
        String query = "select * from " + leadsTable + " where " + leadsTable + ".lead_created*1000 >= " + c.getTimeInMillis();
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.rawQuery(query, new String[]{});
            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Counts every row in the leads table by stepping through the cursor, with no filter.
     */
    public int getTotalLeadsCount() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] columns = new String[]{"lead_id"};
        Cursor cr = null;
        int counter = 0;
        try {
            cr = db.query(
                    leadsTable,
                    columns,
                    null,
                    null,
                    null,
                    null,
                    null);

            if (cr.getCount() > 0) {
                while (cr.moveToNext()) {
                    counter++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
        }

        return counter;
    }

    /**
     * Returns at most one document for the given mdid. Cursor indexes below follow the order of
     * the columns array, so both must change together.
     */
    public ArrayList getModuleDocuments(String mdid)
    {
        SQLiteDatabase db         = null;
        Cursor  cursor         = null;
        ArrayList<DocumentItem>  documents   = new ArrayList<DocumentItem>();
        db = dbHelper.getReadableDatabase();
        try
        {
            String[] columns   = {
                "mdid","mid","doc_entity_type","doc_entity_id","doc_weight","docid",
                "doc_name","doc_type","doc_image","doc_desc","doc_tags","doc_link",
                "doc_file","doc_filename","doc_uri","doc_created_on","module_sec_id",
                "module_sec_name","module_sec_image","module_sec_desc","module_sec_tags",
                "module_sec_completed","doc_status","doc_file_status","doc_sec_status",
                "module_doc_viewed","module_doc_min_time"
            };
            String        selection   = "mdid =?";
            String[]      selectionArgs  = {mdid};
            String        groupBy     = "mdid";
            String        having      = null;
            String        orderBy     = "doc_weight";
            cursor   = db.query("module_documents_table", columns,
                    selection, selectionArgs, groupBy, having, orderBy);
            // Only the first row is read; the query is grouped by mdid.
            if(cursor.getCount() > 0 && cursor.moveToNext())
            {
                DocumentItem document = new DocumentItem();
                document.setMdid(cursor.getString(0));
                document.setMid(cursor.getString(1));
                document.setDocEntityType(cursor.getString(2));
                document.setDocEntityId(cursor.getString(3));
                document.setDocWeight(cursor.getString(4));
                document.setDocId(cursor.getString(5));
                document.setDocName(cursor.getString(6));
                document.setDocType(cursor.getString(7));
                document.setDocImage(cursor.getString(8));
                document.setDocDesc(cursor.getString(9));
                document.setDocTags(cursor.getString(10));
                document.setDocLink(cursor.getString(11));
                document.setDocFile(cursor.getString(12));
                document.setDocFilename(cursor.getString(13));
                document.setDocUri(cursor.getString(14));
                document.setDocCreatedOn(cursor.getString(15));
                document.setModuleSecId(cursor.getString(16));
                document.setModuleSecName(cursor.getString(17));
                document.setModuleSecImage(cursor.getString(18));
                document.setModuleSecDesc(cursor.getString(19));
                document.setModuleSecTags(cursor.getString(20));
                document.setModuleSecCompleted(cursor.getString(21));
                document.setDocStatus(cursor.getString(22));
                document.setDocFileStatus(cursor.getString(23));
                document.setDocSecStatus(cursor.getString(24));
                // module_doc_viewed is the only column read as an int.
                document.setModuleDocViewed(cursor.getInt(25));
                document.setModuleDocMinTime(cursor.getString(26));
                documents.add(document);
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return documents;
    }

    /**
     * Returns "0" when no row with action_status "0" matches the guid. When several rows match,
     * the value from the last row read wins.
     */
    public String getLastActionTime(String action_guid)
    {
        SQLiteDatabase db = null;
        Cursor  cursor = null;
        String action_created = "0";
        try
        {
            db = dbHelper.getReadableDatabase();
            String[] columns = {"action_created"};
            String where = "action_guid=?" + " AND action_status=?";
            String[] whereArgs = {action_guid,"0"};
            cursor = db.query("lead_action_table",columns,where,whereArgs,null,null,null);
            if(cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    action_created = cursor.getString(0);
                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if(cursor != null)
                cursor.close();
        }
        return action_created;
    }


    /**
     * Marks each result uploaded by setting status "1" on the row matched by docid, mid and
     * taken_date together. The return value is the update count of the last result only. An empty
     * list returns 0.
     */
    public long markScoresUploaded(List<QuizResult> resultList)
    {
        long iUpdate = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            for (QuizResult result : resultList)
            {
                ContentValues cv = new ContentValues();
                cv.put("status","1");
                String where = "docid=? AND mid=? AND taken_date =?";
                String[] whereArgs = {result.getDocId(), result.getMid(), result.getTakenDate()};
                iUpdate = db.update("html_score_info", cv, where, whereArgs);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUpdate;
    }

    /**
     * Maps config_id to config_name for configs with config_status "0". A repeated config_id keeps
     * the name from the last row read.
     */
    public HashMap getConfigNames() {
        HashMap<Integer, String> configData = new HashMap<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;
        String where = "config_status=?";
        try {
            db = dbHelper.getReadableDatabase();
            String[] columns = {
                    "config_name",
                    "config_id"
            };
            String[] selectionArgs = {"0"};
            cursor = db.query("lead_config_table", columns, where,
                    selectionArgs, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    configData.put(cursor.getInt(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return configData;
    }

    /**
     * fileName is stored in the fid column. Returns the new row id, -1 if the insert fails, or 0
     * if an exception is thrown.
     */
    public long insertFormSubmitFile(String nid,
                                     String sid,
                                     String fieldId,
                                     String fileName) {

        ContentValues cv = null;
        SQLiteDatabase db = null;
        long iInserted = 0;
        try {
            db = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put("nid",nid);
            cv.put("sid",sid);
            cv.put("field_id",fieldId);
            cv.put("fid",fileName);
            iInserted = db.insert("form_submit_file_table",null,cv);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return iInserted;
    }


    /**
     * Returns showcase submissions whose upload column is "0". Cursor indexes follow the order of
     * the columns array.
     */
    public ArrayList getPendingRecords() {
        ArrayList<ShowcaseEntry> submissionInfo = new ArrayList<>();

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {

            String[] columns = {DatabaseHelper.submissionMidColumn,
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
                                DatabaseHelper.localFilePathColumn
            };
            String where = DatabaseHelper.isUploadedColumn + " =?";
            String[] whereArgs = {"0"};
            cursor = db.query(DatabaseHelper.showcaseSubmissionDetailTable, columns,
                    where, whereArgs, null, null, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry info = new ShowcaseEntry();
                    info.setSubmissionMid(cursor.getString(0));
                    info.setSubmissionConfigId(cursor.getString(1));
                    info.setGuid(cursor.getString(2));
                    info.setFileName(cursor.getString(3));
                    info.setFilePath(cursor.getString(4));
                    info.setShowcaseMatching(cursor.getString(5));
                    info.setSubmissionStatus(cursor.getString(6));
                    info.setShowcaseRating(cursor.getString(7));
                    info.setSubmittedDate(cursor.getString(8));
                    info.setManagerUpvote(cursor.getString(9));
                    info.setJudgeUpvote(cursor.getString(10));
                    info.setManagerApproveStatus(cursor.getString(11));
                    info.setIsWildcard(cursor.getString(12));
                    info.setS3FilePath(cursor.getString(13));
                    info.setLocalFilePath(cursor.getString(14));

                    submissionInfo.add(info);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return submissionInfo;
    }

    /**
     * Writes each config in turn. The return value reflects only the last config: rows updated,
     * the new row id, or -1. An empty list returns 0. Each write commits on its own, so an
     * exception stops the loop but keeps earlier writes.
     */
    public long saveLeadConfigs(ArrayList<LeadConfig> list) {
        long iInserted = 0;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            String where = "config_id=?";
            for (LeadConfig config : list) {
                cv = new ContentValues();
                cv.put("config_id", config.getConfigId());
                cv.put("config_name", config.getConfigName());
                cv.put("config_desc", config.getConfigDesc());
                cv.put("config_type", config.getConfigType());
                cv.put("config_default_type", config.getConfigDefaultType());
                cv.put("config_weight", config.getConfigWeight());
                cv.put("config_created", config.getConfigCreated());
                cv.put("config_upated", config.getConfigUpdated());
                cv.put("config_status", config.getConfigStatus());
                String[] whereArgs = {String.valueOf(config.getConfigId())};
                // Upsert by config_id: update first, and insert only when no existing row changed.
                // The insert result is a new row id, or -1 if the insert fails.
                iInserted = db.update("lead_config_table", cv, where, whereArgs);
                if(iInserted < 1) {
                    iInserted = db.insert("lead_config_table", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInserted;
    }

    /**
     * Columns are looked up by name here, so their order in the query does not matter.
     */
    public List<AccountRecord> getDeletedAccounts() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List accounts = new ArrayList();
        try {
            db = dbHelper.getReadableDatabase();
            cursor = db.query("account_delete_table", new String[]{
                            "sid",
                            "acc_name",
                            "json_data",
                            "upload_time"
                    }, null,
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(cursor.getString(cursor.getColumnIndex("json_data")));
                    accountRecord.setUploadTime(cursor.getString(cursor.getColumnIndex("upload_time")));
                    accounts.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return accounts;
    }

    /**
     * Returns null when no quiz with this id has quiz_status "0". When several rows match, the
     * last row read fills the result.
     */
    public QuizInfo getQuizHeader(String quizId, String is_pool) {
        QuizInfo quizInfo = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {

            String[] columns = {"quiz_id", "quiz_name", "quiz_desc", "created_date",
                    "quiz_endate", "quiz_time", "quiz_pass_perc", "quiz_attempts",
                    "quiz_feedback", "quiz_questions", "quiz_answers", "quiz_status", "quiz_restrictions", "is_pool", "pool_data"
            };

            String where = "quiz_id =? AND quiz_status =?";
            String[] whereArgs = {quizId, "0"};
            cursor = db.query("quiz_header_table", columns, where, whereArgs,
                    null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    quizInfo = new QuizInfo();
                    quizInfo.setQuizId(cursor.getString(0));
                    quizInfo.setQuizName(cursor.getString(1));
                    quizInfo.setQuizDesc(cursor.getString(2));
                    quizInfo.setCreatedDate(cursor.getString(3));
                    quizInfo.setQuizEndDate(cursor.getString(4));
                    quizInfo.setQuizTime(cursor.getString(5));
                    quizInfo.setQuizPassPerc(cursor.getString(6));
                    quizInfo.setQuizAttempts(cursor.getString(7));
                    quizInfo.setQuizFeedback(cursor.getString(8));
                    quizInfo.setQuizQuestions(cursor.getString(9));
                    quizInfo.setQuizAnswers(cursor.getString(10));
                    quizInfo.setQuizStatus(cursor.getString(11));
                    quizInfo.setQuizRestrictions(cursor.getString(12));
                    quizInfo.setIsPool(cursor.getString(13));
                    quizInfo.setPoolData(cursor.getString(14));

                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return quizInfo;

    }


    /**
     * Counts rows with viewed_time "0" by stepping through them. The result equals the cursor's
     * row count.
     */
    public int countUnviewedBadges() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int badges = 0;
        try {
            db = dbHelper.getReadableDatabase();
            String query = " select entity_id from badge_detail_table where viewed_time = ? ";
            String[] whereArgs = {"0"};
            cursor = db.rawQuery(query, whereArgs);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    badges++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badges;
    }

    /**
     * Returns the delete count for the last id only, and 0 for an empty set. Earlier deletions
     * stay if a later one throws.
     */
    public int deleteReports(HashSet<String> reportIds)
    {
        SQLiteDatabase db = null;
        int iDelete = 0;
        try
        {
            db = dbHelper.getWritableDatabase();
            // The time is taken once, so every deletion in the loop uses the same cutoff. Only
            // reports whose occurrence_duedate is later than now are removed.
            String currentTime = AppUtils.getCurrentTimeString();
            for(String reportId : reportIds)
            {
                String where = "rid =? AND occurrence_duedate >? ";
                String[] whereArgs = {reportId, currentTime};
                iDelete = db.delete("report_list_table", where, whereArgs);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return iDelete;
    }

    /**
     * Update only, with no insert fallback. Returns 0 when no alert with this id exists. The id
     * column is written with the same value it is matched on.
     */
    public long updateAlertMuteStatus(String alert_id,
                            String mute_status) {
        long iUpdate = 0;
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(DatabaseHelper.alertIdColumn, alert_id);
            cv.put(DatabaseHelper.muteStatusColumn, mute_status);
            String where = DatabaseHelper.alertIdColumn + "=?";
            String[] whereArgs = {alert_id};
            iUpdate = db.update(DatabaseHelper.alertsTableName, cv, where, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iUpdate;
    }

    public long saveAccountProfile(AccountRecord accountRecord) {
        long iInserted = 0;
        SQLiteDatabase db = null;
        ContentValues cv = null;
        try {
            db = dbHelper.getWritableDatabase();
            cv = new ContentValues();
            cv.put("sid", accountRecord.getSid());
            cv.put("acc_name", accountRecord.getAccountName());
            cv.put("json_data", accountRecord.getJsonData());
            cv.put("upload_time", accountRecord.getUploadTime());
            String where = "sid=?";
            String[] whereArgs = {accountRecord.getSid()};
            // Upsert keyed by sid. Returns 1 when an existing row was updated, otherwise the new
            // row id or -1.
            iInserted = db.update("account_profile_upload_table", cv, where, whereArgs);
            if(iInserted == 0) {
                iInserted = db.insert("account_profile_upload_table", null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iInserted;
    }


    /**
     * Returns modules that match the theme id, one per mid, ordered by module_weight. Modules
     * whose end date has passed are left out.
     */
    public ArrayList getModules(String themeId)
    {
        SQLiteDatabase db = null;
        Cursor         cursor = null;
        ArrayList<ModuleItem>  modules = new ArrayList<ModuleItem>();
        db = dbHelper.getReadableDatabase();
        try
        {
            String[] columns = {
                    "mid", "chid", "module_name", "module_desc", "module_tags", "module_weight", "module_image",
                    "module_created_on", "module_status", "module_enddate", "completed_date", "module_level_feedback",
                    "firebase_id", "sub_channel_id", "sub_channel_name","pass_status"
            };
            // When themeId is null no query runs and cursor stays null. The exception that
            // follows is caught, so the method returns an empty list.
            if(themeId != null) {
                // The patterns are grouped, so the status arguments constrain both.
                String selection = "(themes LIKE ? OR themes LIKE ?) AND module_status =? AND module_channel_status =? ";
                // The first pattern matches the id followed by a comma anywhere in the list, and
                // the second matches it at the end. For themeId "12", "3,12,5" matches the first
                // pattern and "3,12" matches the second.
                String[] selectionArgs = {"%" + themeId + ",%", "%" + themeId, "0", "0"};
                String groupBy = "mid";
                String having = null;
                String orderBy = "module_weight";
                cursor = db.query("module_data_table", columns,
                        selection, selectionArgs, groupBy, having, orderBy);
            }
            if(cursor.getCount() > 0)
            {
                while(cursor.moveToNext())
                {
                    // Modules without an end date ("0") or not yet ended are kept.
                    String end_date = cursor.getString(9);
                    // The end date is read as text for the "0" check and again as a long for the
                    // time comparison. Both reads use column 9.
                    if (end_date.equals("0") || cursor.getLong(9) > AppUtils.getCurrentTime())
                    {
                        ModuleItem module = new ModuleItem();
                        module.setMid(cursor.getString(0));
                        module.setModuleId(cursor.getString(0));
                        module.setChid(cursor.getString(1));
                        module.setModuleName(cursor.getString(2));
                        module.setModuleDesc(cursor.getString(3));
                        module.setModuleTags(cursor.getString(4));
                        module.setModuleWeight(cursor.getString(5));
                        module.setModuleImage(cursor.getString(6));
                        module.setModuleCreatedOn(cursor.getString(7));
                        module.setModuleStatus(cursor.getString(8));
                        module.setModuleEndDate(cursor.getString(9));
                        module.setCompletedDate(cursor.getString(10));
                        module.setModuleLevelFeedback(cursor.getString(11));
                        module.setFirebaseId(cursor.getString(12));
                        module.setSubChannelId(cursor.getString(13));
                        module.setSubChannelName(cursor.getString(14));
                        module.setPassStatus(cursor.getString(15));
                        module.setStatus(cursor.getString(15));
                        modules.add(module);
                    }
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor != null)
            {
                cursor.close();
            }
        }
        return modules;
    }

    /**
     * Maps question_id to qz_answer_score for options flagged qz_answer "1" with status "0". A
     * question with several such options keeps the score of the last row read.
     */
    public HashMap getCorrectAnswerScores(String quiz_id)
    {
        SQLiteDatabase db         = dbHelper.getReadableDatabase();
        Cursor cursor             = null;
        HashMap<String,String> answerScoreHM  = new HashMap<>();
        try
        {
            String[] columns = {"question_id", "qz_answer_score"};
            String selection = "quiz_id =? AND status =? AND qz_answer =?";
            String[] answers =  {quiz_id, "0", "1"};
            cursor = db.query("quiz_options_table", columns, selection, answers, null, null, null);
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                   answerScoreHM.put(cursor.getString(0),cursor.getString(1));
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return answerScoreHM;
    }

    /**
     * Only fields with profile_field_status "0" are returned, ordered by profile_field_weight.
     */
    public List getLeadAttributeFields(String profileValueId) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List profileFields = new ArrayList();
        try {
            db = dbHelper.getReadableDatabase();
            String[] args = new String[]{"0"};
            String[] columns = new String[]{"profile_field_id",
                    "profile_field_name",
                    "profile_field_option",
                    "profile_field_value_id",
                    "profile_field_value",
                    "profile_field_weight"};
            // An empty id groups by profile_field_value_id, giving one row per value. Any other id
            // groups by profile_field_id, giving one row per field. A null id throws inside the
            // try, so the method returns an empty list.
            if(profileValueId.equals("")) {
                cursor = db.query("lead_attribute_field_table", columns,
                        "profile_field_status=?", args, "profile_field_value_id", null, "profile_field_weight ASC", null);
            } else {
                cursor = db.query("lead_attribute_field_table", columns,
                        "profile_field_status=?", args, "profile_field_id", null, "profile_field_weight ASC", null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountField field = new AccountField();
                    field.setProfileFieldId(cursor.getString(cursor.getColumnIndex("profile_field_id")));
                    field.setProfileFieldName(cursor.getString(cursor.getColumnIndex("profile_field_name")));
                    field.setProfileFieldOption(cursor.getString(cursor.getColumnIndex("profile_field_option")));
                    field.setProfileFieldValueId(cursor.getString(cursor.getColumnIndex("profile_field_value_id")));
                    field.setProfileFieldValue(cursor.getString(cursor.getColumnIndex("profile_field_value")));
                    profileFields.add(field);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return profileFields;
    }

    /**
     * Returns the active (status "0") questions of one poll, ordered by pqid. Cursor indexes
     * follow the order of the columns array.
     */
    public ArrayList getPollQuestions(String pid)
    {
        SQLiteDatabase db         = dbHelper.getReadableDatabase();
        Cursor cursor             = null;
        ArrayList<PollItem> pollQuestions  = new ArrayList<PollItem>();
        try
        {
            String[] columns     = {"pqid", "poll_media", "poll_question", "poll_answer_type", "poll_media_type",
                    "poll_image_path", "status", "created_date", "pid", "poll_request_type", "poll_others_enabled"};
            String selection     = "pid =? AND status =?";
            String[] poll_data   = {pid, "0"};
            cursor   = db.query("quiz_poll_questions_table", columns, selection, poll_data, null, null, "pqid ASC");
            if(cursor.getCount() > 0)
            {
                while(cursor.moveToNext())
                {
                    PollItem item = new PollItem();
                    item.setPqid(cursor.getString(0));
                    item.setPollMedia(cursor.getString(1));
                    item.setPollQuestion(cursor.getString(2));
                    item.setPollAnswerType(cursor.getString(3));
                    item.setPollMediaType(cursor.getString(4));
                    item.setPollImagePath(cursor.getString(5));
                    item.setStatus(cursor.getString(6));
                    item.setCreatedDate(cursor.getString(7));
                    item.setPid(cursor.getString(8));
                    item.setPollRequestType(cursor.getString(9));
                    item.setPollOthersEnabled(cursor.getString(10));
                    pollQuestions.add(item);
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            if(cursor !=null)
            {
                cursor.close();
            }

        }
        return pollQuestions;
    }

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

    public HashMap getConfigIds() {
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

    public HashMap getOptionTexts(String quizId, String questionId) {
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

    //insert html info
    public long saveHtmlScores2(List<QuizResult> quizResultInfo) {
        // Only the last row's outcome is returned: an update count, a new rowid, or -1 from a
        // failed insert. An empty list returns 0.
        long rowInserted = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (QuizResult resultInfo : quizResultInfo) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("docid", resultInfo.getDocId());
                contentValues.put("mid", resultInfo.getModuleId());
                contentValues.put("points", resultInfo.getPoints());
                contentValues.put("taken_date", resultInfo.getTakenDate());
                contentValues.put("doc_type", resultInfo.getDocType());
                contentValues.put("status", resultInfo.getStatus());
                contentValues.put("quiz_info", resultInfo.getQuizInfo());
                // pass_perc is always stored as "0", whatever the result holds.
                contentValues.put("pass_perc", "0");
                contentValues.put("max_score", resultInfo.getMaxScore());
                // Update first and insert only when nothing matched, so saving the same docid, mid
                // and taken_date again overwrites that row instead of adding a second one.
                rowInserted = db.update("html_score_info", contentValues, "docid=? AND mid=? AND taken_date =?", new String[]{resultInfo.getDocId(), resultInfo.getModuleId(), resultInfo.getTakenDate()});
                if (rowInserted < 1) {
                    rowInserted = db.insert("html_score_info", null, contentValues);
                }
            }
        } catch (Exception e) {
            // There is no transaction, so rows written before an exception stay and the rest of
            // the list is skipped.
            e.printStackTrace();
        }
        return rowInserted;
    }

    //insert form field points..
    public long insertFormPoints(List<PointRule> values) {
        // Returns the rowid of the last insert, -1 if that insert failed, or 0 for an empty list.
        long rows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (PointRule cfg : values) {
                ContentValues insertValues = new ContentValues();
                insertValues.put("sid", cfg.getSid());
                insertValues.put("nid", cfg.getNid());
                insertValues.put("cid", cfg.getCid());
                insertValues.put("rules_id", cfg.getRulesId());
                insertValues.put("points", cfg.getPoints());
                // The date is taken at write time, not from the rule object.
                insertValues.put("created_date", AppUtils.getCurrentDateTime());

                // A plain insert with no key check, so saving the same rule twice stores two rows.
                rows = db.insert("form_submitted_field_points_table", null, insertValues);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    //replace lead attributes
    public long replaceLeadAttributes(List<AccountField> leadAttributeFields) {
        // This call sits outside any try, so a failure to open the database reaches the caller,
        // unlike in the other methods.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rows = 0;
        try {
            // The delete runs only for a non-empty list, so an empty list leaves the existing rows
            // in place. It runs outside the transaction, so if the inserts roll back the table
            // stays empty rather than getting the old rows back.
            if (leadAttributeFields.size() > 0)
                db.delete("lead_attribute_field_table", null, null);
        } catch (Exception ex) {
            // a failed delete does not stop the inserts
        }
        int i = 0;
        // All inserts share one transaction, so one bad row rolls back every insert in this call.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("insert into lead_attribute_field_table (profile_field_id, profile_field_name, profile_field_status,profile_field_weight,profile_field_option, profile_field_value_id,profile_field_value) values (?, ?, ?, ?, ?, ?,?);");
        try {
            while (i < leadAttributeFields.size()) {
                // A null or non-numeric id makes Long.parseLong throw NumberFormatException. A
                // null name or value makes bindString throw. Either way the exception is caught,
                // the transaction is not marked successful and nothing is inserted.
                stmt.bindLong(1, Long.parseLong(leadAttributeFields.get(i).getFieldId()));
                stmt.bindString(2, leadAttributeFields.get(i).getFieldName());
                stmt.bindLong(3, Long.parseLong(leadAttributeFields.get(i).getFieldStatus()));
                stmt.bindLong(4, Long.parseLong(leadAttributeFields.get(i).getFieldWeight()));
                stmt.bindLong(5, Long.parseLong(leadAttributeFields.get(i).getFieldOption()));
                stmt.bindLong(6, Long.parseLong(leadAttributeFields.get(i).getFieldValueId()));
                stmt.bindString(7, leadAttributeFields.get(i).getFieldValue());
                rows = stmt.executeInsert();
                stmt.clearBindings();
                i++;
            }
            db.setTransactionSuccessful();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Returns the rowid of the last inserted row, or 0 when the list is empty or the first row
        // failed.
        return rows;
    }

    //get poll info
    public String getPollInfo(String moduleId, String pollId) {
        String pollInfo = "";
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {
            String selection = "mid =? AND poll_id =? AND status =?";
            String[] selectionArgs = {moduleId, pollId, "0"};
            cursor = db.query("poll_result_info", new String[]{"poll_info"}, selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                // If several active rows match, the last one read wins. No match or an error
                // returns "".
                while (cursor.moveToNext()) {
                    pollInfo = cursor.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pollInfo;
    }

    //get all post comment counts
    public HashMap getChatCommentCounts() {
        HashMap commentCounts = new HashMap();
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        try {

            // The inner join multiplies rows. A firebase_id with 2 non-like chat rows and 3 matching
            // key rows counts as 6. Chat rows with no key row are not counted.
            cursor = db.rawQuery(" SELECT mo.firebase_id,count(*) FROM chat_table as mo " +
                    "inner join chat_keys_table as ch on ch.firebase_id = mo.firebase_id " +
                    "where mo.is_like = ? group by mo.firebase_id", new String[]{"0"});

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    commentCounts.put(cursor.getString(0), cursor.getInt(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (cursor != null)
                cursor.close();
        }
        return commentCounts;
    }

    //update report rules
    public int updateReportRules(HashMap rules) {
        int rows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object s : rules.keySet()) {
                String nodeId = (String) s;
                // Keys are nids and values are rule strings. A non-String entry throws
                // ClassCastException, which is caught, and the remaining entries are skipped.
                String ruleText = (String) rules.get(nodeId);

                ContentValues values = new ContentValues();
                values.put("rules", ruleText);

                // Only updates existing rows; a nid with no row is not inserted. The returned
                // count is the last entry's only.
                rows = db.update("report_list_table", values, "nid =? ", new String[]{nodeId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    //get module documents2
    public ArrayList<DocumentItem> getModuleDocuments2(ArrayList<String> moduleIds) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> documentItems = new ArrayList<>();
        try {
            String selection = "module_sec_id =? AND doc_status =? AND module_doc_customer_share =? AND doc_entity_type !=?";
            String[] selectionArgs = {"0", "0", "1", "quiz"};
            // The column order is fixed. The getString and getInt indices below depend on it.
            String[] columns = new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file",
                    "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags",
                    "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_completed", "module_doc_min_time", "module_doc_html_s3"};
            // Grouping by mdid gives one row per mdid, with the highest mdid first.
            cursor = db.query("module_documents_table", columns, selection, selectionArgs, "mdid",
                    null, "mdid DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    // Modules are filtered in Java after the query by exact string match on mid. A
                    // null list throws, is caught, and gives an empty result.
                    if (moduleIds.contains(cursor.getString(1))) {
                        DocumentItem documentItem = new DocumentItem();
                        documentItem.setMdid(cursor.getString(0));
                        documentItem.setModuleId(cursor.getString(1));
                        documentItem.setDocEntityType(cursor.getString(2));
                        documentItem.setDocEntityId(cursor.getString(3));
                        documentItem.setDocWeight(cursor.getString(4));
                        documentItem.setDocId(cursor.getString(5));
                        documentItem.setDocName(cursor.getString(6));
                        documentItem.setDocType(cursor.getString(7));
                        documentItem.setDocImage(cursor.getString(8));
                        documentItem.setDocDesc(cursor.getString(9));
                        documentItem.setDocTags(cursor.getString(10));
                        documentItem.setDocLink(cursor.getString(11));
                        documentItem.setDocFile(cursor.getString(12));
                        documentItem.setDocFilename(cursor.getString(13));
                        documentItem.setDocUri(cursor.getString(14));
                        documentItem.setDocCreatedOn(cursor.getString(15));
                        documentItem.setModuleSecId(cursor.getString(16));
                        documentItem.setModuleSecName(cursor.getString(17));
                        documentItem.setModuleSecImage(cursor.getString(18));
                        documentItem.setModuleSecDesc(cursor.getString(19));
                        documentItem.setModuleSecTags(cursor.getString(20));
                        documentItem.setModuleSecCompleted(cursor.getString(21));
                        documentItem.setDocStatus(cursor.getString(22));
                        documentItem.setDocFileStatus(cursor.getString(23));
                        documentItem.setDocSecStatus(cursor.getString(24));
                        // This is the only column read as an int; the rest are kept as strings.
                        documentItem.setModuleDocCompleted(cursor.getInt(25));
                        documentItem.setModuleDocMinTime(cursor.getString(26));
                        documentItem.setModuleDocHtmlS3(cursor.getString(27));

                        documentItems.add(documentItem);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return documentItems;
    }

    //get lead attribute values
    public HashMap getAttributeOptionIds(String fieldId) {
        HashMap attributes = new HashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"profile_field_value_id", "profile_field_value"};
            String selection = "profile_field_status=? AND profile_field_id=?";
            String[] selectionArgs = {"0", fieldId};
            String order = "profile_field_id ASC";
            // Grouping by value id gives one row per value id.
            cursor = db.query("lead_attribute_field_table", columns, selection, selectionArgs, "profile_field_value_id", null, order, null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The map goes from value text to value id, the reverse of the column order.
                    // Two ids with the same text keep only the last one read.
                    attributes.put(cursor.getString(1), cursor.getString(0));
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return attributes;
    }

    //lead configs
    public ArrayList getLeadConfigs() {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only configs with status "0", sorted by type and then weight within each type.
            cursor = db.query("lead_config_table", new String[]{"config_name", "config_id", "config_type"},
                    "config_status=?", new String[]{"0"}, null,
                    null, "config_type ASC,config_weight ASC");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    LeadConfig config = new LeadConfig();
                    config.setConfigName(cursor.getString(0));
                    config.setConfigId(cursor.getInt(1));
                    config.setConfigType(cursor.getInt(2));

                    list.add(config);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    //get lead field data
    public List getAttributeValues(String formId) {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = new String[]{"profile_field_id", "profile_field_value_id", "profile_field_value", "profile_field_guid"};
            // An empty formId returns active rows for every guid; otherwise only rows for that
            // guid. A null formId throws, is caught, and gives an empty list.
            cursor = (formId.equals("")) ? db.query("lead_field_data_table", columns,
                    "profile_field_status=?", new String[]{"0"}, "profile_field_id",
                    null, "profile_field_id ASC", null) : db.query("lead_field_data_table", columns,
                    "profile_field_status=? AND profile_field_guid=?", new String[]{"0", formId}, "profile_field_id",
                    null, "profile_field_id ASC", null);

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountFieldValue fieldValue = new AccountFieldValue();
                    // Columns are looked up by name, so the order of the columns array does not
                    // matter here.
                    fieldValue.setFieldId(cursor.getString(cursor.getColumnIndex("profile_field_id")));
                    fieldValue.setFieldValueId(cursor.getString(cursor.getColumnIndex("profile_field_value_id")));
                    fieldValue.setFieldValue(cursor.getString(cursor.getColumnIndex("profile_field_value")));
                    fieldValue.setFieldGuid(cursor.getString(cursor.getColumnIndex("profile_field_guid")));

                    list.add(fieldValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    //get quiz options2
    public ArrayList getQuizOptions2(String quizId, String questionId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList optionArray = new ArrayList();
        try {
            // Only options with qz_answer "1" and status "0" are returned, as plain text in table
            // order.
            String selection = "quiz_id =? AND question_id =? AND qz_answer =? AND status =? ";
            String[] selectionArgs = {quizId, questionId, "1", "0"};
            cursor = db.query("quiz_options_table", new String[]{"op_text"}, selection, selectionArgs, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    optionArray.add(cursor.getString(0));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return optionArray;
    }

    //get modules3
    public ArrayList<ModuleItem> getModules3(String channelId) {
        Cursor cursor = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ModuleItem> moduleItems = new ArrayList<>();
        try {
            String selection = "", order = "module_weight";
            String[] selectionArgs = {};
            String[] cols = new String[]{"mid", "chid", "module_name", "module_desc", "module_tags", "module_weight", "module_image", "module_created_on", "module_status", "module_enddate", "completed_date", "module_level_feedback", "firebase_id"};

            if (!channelId.isEmpty()) {
                // Modules of the channel that are live and not completed or not passed.
                selection = "chid =? AND module_status =? AND module_channel_status =? AND (completed_date = ? OR pass_status !=?)";
                selectionArgs = new String[]{channelId, "0", "0", "0", "1"};
            } else {
                selection = "module_status =? AND module_channel_status =? AND (completed_date = ? OR pass_status !=?)";
                selectionArgs = new String[]{"0", "0", "0", "1"};
            }
            // Grouped by mid, so each module appears once, ordered by module_weight.
            cursor = db.query("module_data_table", cols, selection, selectionArgs, "mid", null, order);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    //module not accessible after expiry date
                    if ((cursor.getString(9).equals("0") || cursor.getLong(9) > AppUtils.getCurrentTime())) {
                        ModuleItem module = new ModuleItem();
                        module.setModuleId(cursor.getString(0));
                        module.setChannelId(cursor.getString(1));
                        module.setModuleName(cursor.getString(2));
                        module.setModuleDesc(cursor.getString(3));
                        module.setModuleTags(cursor.getString(4));
                        module.setModuleWeight(cursor.getString(5));
                        module.setModuleImage(cursor.getString(6));
                        module.setModuleCreatedOn(cursor.getString(7));
                        module.setModuleStatus(cursor.getString(8));
                        module.setModuleEndDate(cursor.getString(9));
                        module.setCompletedDate(cursor.getString(10));
                        module.setModuleLevelFeedback(cursor.getString(11));
                        module.setFirebaseId(cursor.getString(12));

                        moduleItems.add(module);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return moduleItems;
    }

    //get pinned items
    public ArrayList<PinEntry> getPinnedItems(String limit) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<PinEntry> pinInfo = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The limit goes through Integer.parseInt before it is concatenated, so only an
            // integer reaches the SQL text. Non-numeric text throws, is caught, and gives an empty
            // list.
            String query = !limit.isEmpty() ? "SELECT DISTINCT MP.entity_id,MP.entity_type,CH.chid,CH.channel_name,MD.mid,MD.module_name,AC.guid,AC.account_name," +
                    "RE.title,MP.form_guid,CH.channel_image,MD.module_image,LD.lead_name,LD.lead_edc,LD.lead_mobile, LD.lead_email, LD.lead_created_by, LD.lead_manager " +
                    "FROM my_pins_table AS MP " +
                    "LEFT JOIN channel_data_table AS CH ON CH.chid=MP.entity_id AND MP.entity_type = ?" +
                    "LEFT JOIN module_data_table as MD ON MD.mid =MP.entity_id AND MP.entity_type = ? " +
                    "LEFT JOIN accounts as AC ON AC.id = MP.entity_id AND MP.entity_type =?  AND AC.status= ? " +
                    "LEFT JOIN report_list_table as RE ON RE.nid = MP.entity_id AND MP.entity_type =? AND RE.status= ? " +
                    "LEFT JOIN leads_table as LD ON LD.lead_id = MP.entity_id AND MP.entity_type =? AND LD.lead_status= ? " +
                    "order by MP.id DESC limit " + Integer.parseInt(limit) :
                    "SELECT DISTINCT MP.entity_id,MP.entity_type,CH.chid,CH.channel_name,MD.mid,MD.module_name,AC.guid,AC.account_name,RE.title,MP.form_guid,CH.channel_image,MD.module_image,LD.lead_name,LD.lead_edc,LD.lead_mobile, LD.lead_email, LD.lead_created_by, LD.lead_manager  " +
                            "FROM my_pins_table AS MP " +
                            "LEFT JOIN channel_data_table AS CH ON CH.chid=MP.entity_id AND MP.entity_type = ?" +
                            "LEFT JOIN module_data_table as MD ON MD.mid =MP.entity_id AND MP.entity_type = ? " +
                            "LEFT JOIN accounts as AC ON AC.id = MP.entity_id AND MP.entity_type =?  AND AC.status= ? " +
                            "LEFT JOIN report_list_table as RE ON RE.nid = MP.entity_id AND MP.entity_type =? AND RE.status= ? " +
                            "LEFT JOIN leads_table as LD ON LD.lead_id = MP.entity_id AND MP.entity_type =? AND LD.lead_status= ? " +
                            "order by MP.id DESC";

            // In either query, the eight arguments fill the placeholders in order.
            // They give entity types 0 channel, 1 module, 2 account, 3 report and 4 lead; account
            // status "0"; report status "1"; and lead status "0". The left joins keep every pin,
            // and the joined columns are null where the type or status does not match.
            cursor = db.rawQuery(query, new String[]{"0", "1", "2", "0", "3", "1", "4", "0"});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    PinEntry pinEntry = null;
                    //channel
                    if (cursor.getInt(1) == 0) {
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(3));
                        pinEntry.setEntityType("0");
                        pinEntry.setFormGuid("0");
                        pinEntry.setImage(cursor.getString(10));
                    } else if (cursor.getInt(1) == 1) { //module
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(5));
                        pinEntry.setEntityType("1");
                        pinEntry.setFormGuid("0");
                        pinEntry.setImage(cursor.getString(11));
                    } else if (cursor.getInt(1) == 2 && cursor.getString(7) != null && !cursor.getString(7).equals("null")) { //account
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(7));
                        pinEntry.setEntityType("2");
                        pinEntry.setFormGuid("0");
                    } else if (cursor.getInt(1) == 3 && cursor.getString(8) != null && !cursor.getString(8).equals("null")) { //report
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(8));
                        pinEntry.setEntityType("3");
                        pinEntry.setFormGuid(cursor.getString(9));
                    } else if (cursor.getInt(1) == 4) { //lead
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(12));
                        pinEntry.setEntityType("4");
                        pinEntry.setLeadEdc(cursor.getString(13));
                        pinEntry.setLeadMobile(cursor.getString(14));
                        pinEntry.setLeadEmail(cursor.getString(15));
                        pinEntry.setLeadCreatedBy(cursor.getString(16));
                        pinEntry.setLeadManager(cursor.getString(17));
                        pinEntry.setFormGuid("0");
                    } else if (cursor.getInt(1) == 4) {
                        pinEntry = new PinEntry();
                        pinEntry.setEntityId(cursor.getString(0));
                        pinEntry.setTitle(cursor.getString(12));
                        pinEntry.setEntityType("4");
                        pinEntry.setLeadEdc(cursor.getString(13));
                        pinEntry.setLeadMobile(cursor.getString(14));
                        pinEntry.setLeadEmail(cursor.getString(15));
                        pinEntry.setLeadCreatedBy(cursor.getString(16));
                        pinEntry.setLeadManager(cursor.getString(17));
                        pinEntry.setFormGuid("0");
                    }
                    if (pinEntry != null)
                        pinInfo.add(pinEntry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return pinInfo;
    }

    /* fetch all leads*/
    public ArrayList getLeads() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ActionItem> leadList = new ArrayList<>();
        String[] columnNames = new String[]
                {"lead_id", "lead_cid", "lead_mid", "lead_name", "lead_mobile", "lead_email", "lead_city", "lead_pin",
                        "lead_lat", "lead_lng", "lead_notes", "lead_program", "lead_product", "lead_deal_stage",
                        "lead_deal_source", "lead_created", "lead_updated", "lead_account_type", "lead_account", "lead_status",
                        "lead_edc", "lead_created_by", "lead_manager"
                };
        HashMap configNames = getConfigNames();
        try {
            Cursor cursor = db.query("leads_table", columnNames, null, null, null, null, null);
            // An empty table gives an empty list. An exception partway through returns the rows
            // read so far.
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ActionItem data = new ActionItem();
                    // Positions index into columnNames above, so that array's order must be kept.
                    // lead_cid and several later columns are fetched but not copied, and column 13
                    // feeds both deal stage and lead stage.
                    data.setId(cursor.getInt(0)); //id
                    data.setMid(cursor.getInt(2));
                    data.setName(cursor.getString(3));
                    data.setMobile(cursor.getString(4));
                    data.setEmail(cursor.getString(5));
                    data.setCity(cursor.getString(6));
                    data.setPin(cursor.getString(7));
                    data.setLat(cursor.getString(8));
                    data.setLng(cursor.getString(9));
                    data.setNotes(cursor.getString(10));
                    data.setProgram(cursor.getInt(11));
                    data.setProduct(cursor.getInt(12));
                    data.setDealStage(cursor.getInt(13));
                    data.setLeadStage(cursor.getInt(13));
                    data.setDealSource(cursor.getInt(14));
                    data.setCreated(cursor.getString(15));
                    data.setEdc(cursor.getString(20));
                    data.setCreatedBy(cursor.getString(21));
                    data.setManager(cursor.getString(22));
                    // The leads filter draws these rows with the same adapter as getTotalLeads' rows
                    data.setLeadId(cursor.getInt(0));
                    data.setLeadName(cursor.getString(3));
                    data.setPrimaryDetail(configNames.containsKey(cursor.getInt(12)) ? (String) configNames.get(cursor.getInt(12)) : "");
                    data.setSecondaryDetail(configNames.containsKey(cursor.getInt(11)) ? (String) configNames.get(cursor.getInt(11)) : "");
                    data.setAssignedById(cursor.getString(21));
                    data.setAssignedByName(cursor.getString(22));
                    leadList.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return leadList;
    }

    public ArrayList getBadgeDetails2(String type) {
        ArrayList<BadgeDetail> badgeList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only badges of the given entity type with viewed_time "0", newest created_on first.
            // Columns are looked up by name because the query uses select *.
            String sql = " select * from badge_detail_table where viewed_time = ? and entity_type = ? order by created_on desc";
            cursor = db.rawQuery(sql, new String[]{"0", type});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BadgeDetail badge = new BadgeDetail();
                    badge.setTitle(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeTitleColumn)));
                    badge.setCreatedOn(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeCreatedOnColumn)));
                    badge.setEntityType(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityTypeColumn)));
                    badge.setEntityId(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityIdColumn)));
                    badge.setEntityName(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeEntityNameColumn)));
                    badge.setIcon(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeIconColumn)));
                    badge.setViewedTime(cursor.getString(cursor.getColumnIndex(DatabaseHelper.badgeViewedTimeColumn)));
                    badgeList.add(badge);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return badgeList;
    }





    /*fetch all leads for upload*/
    public List getPendingLeadUploads() {
        String sJsonData, sUploadTime, sUploaded, sGUID;
        List<AccountRecord> accountRecordList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Only rows whose guid is not "0" are returned, in table order.
            cursor = db.query("lead_upload_json_table", new String[]{"sid",  "acc_name", "json_data", "upload_time", "uploaded", "guid"},
                    "guid!=?", new String[]{"0"}, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setSid(cursor.getInt(cursor.getColumnIndex("sid")));
                    sJsonData = cursor.getString(cursor.getColumnIndex("json_data"));
                    accountRecord.setAccountName(cursor.getString(cursor.getColumnIndex("acc_name")));
                    accountRecord.setJsonData(sJsonData);
                    sUploadTime = cursor.getString(cursor.getColumnIndex("upload_time"));
                    accountRecord.setUploadTime(sUploadTime);
                    sUploaded = cursor.getString(cursor.getColumnIndex("uploaded"));
                    accountRecord.setUploaded(sUploaded);
                    sGUID = cursor.getString(cursor.getColumnIndex("guid"));
                    accountRecord.setGuid(sGUID);
                    accountRecordList.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return accountRecordList;
    }





    /*fetch all chats*/
    public ArrayList getChatMessages() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ChatMessage> chatList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Grouped by sender_id, so one row per sender rather than every message, ordered by
            // timestamp ascending. Only rows with chat_status "1" count.
            cursor = db.query("chat_table", new String[]{"sender_id", "sender_name", "sender_uid",
                            "sender_text", "timestamp", "message_id", "firebase_id", "is_reply", "is_like", "photo_url"}, "chat_status =?",
                    new String[]{"1"}, "sender_id", null, "timestamp");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatMessage message = new ChatMessage();
                    message.setSenderId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setSenderUid(cursor.getString(2));
                    message.setSenderText(cursor.getString(3));
                    message.setTimestamp(cursor.getString(4));
                    message.setMessageId(cursor.getString(5));
                    message.setFirebaseId(cursor.getString(6));
                    message.setIsReply(cursor.getString(7));
                    message.setIsLike(cursor.getString(8));
                    message.setPhotoUrl(cursor.getString(9));
                    chatList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return chatList;
    }



    /*insert pulse check questions not yet stored*/
    public long insertPulseCheckQuestions(List list, List guidList) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();

            // Questions whose guid is already in guidList are skipped. guidList is not updated
            // here, so two questions with the same guid in one call are both inserted. Returns the
            // row id of the last insert made, -1 if that insert failed, or 0 if nothing was
            // inserted. An element that is not an OnDemandForm ends the loop, and earlier inserts
            // stay.
            for (Object object : list) {
                OnDemandForm pulseCheckQuestion = (OnDemandForm) object;
                if (!guidList.contains(pulseCheckQuestion.getGuid())) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("guid", pulseCheckQuestion.getGuid());
                    contentValues.put("question_title", pulseCheckQuestion.getQuestionTitle());
                    contentValues.put("question_type", pulseCheckQuestion.getQuestionType());
                    contentValues.put("assigned_group", pulseCheckQuestion.getAssignedGroup());
                    contentValues.put("created_date", pulseCheckQuestion.getCreatedDate());
                    contentValues.put("is_uploaded", pulseCheckQuestion.getIsUploaded());
                    returnValue = database.insert("pulse_check_question", null, contentValues);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }



    /*search leads with query*/
    public ArrayList searchLeads2(String minValue, String maxValue, String key) {
        ArrayList<ActionItem> dataList = new ArrayList<>();
        Cursor cursor = null;
        String q;
        String[] args;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // A null key throws here; the exception is caught and an empty list is returned.
            if (!key.isEmpty()) {
                // LIMIT minValue,maxValue is SQLite's offset,count form, so minValue "20" and
                // maxValue "10" skip 20 matches and return the next 10. The left join with
                // action_guid IS NULL keeps only leads that have no row in lead_action_table.
                q = "select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid " +
                        "where lead_action_table.action_guid is NULL and ((leads_table.lead_name like ? ) " +
                        "or(leads_table.lead_mobile like ? ) or(leads_table.lead_email like ? ) " +
                        "and lead_action_table.action_guid is NULL) " +
                        "limit " + minValue + "," + maxValue + ";";
                // Matches the key anywhere in name, mobile or email, case-insensitive for ASCII
                // letters. A % or _ inside key also acts as a LIKE wildcard.
                String pattern = "%" + key + "%";
                args = new String[]{pattern, pattern, pattern};
            } else {
                q = "select * from leads_table left join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid " +
                        "where lead_action_table.action_guid is NULL " +
                        "limit " + minValue + "," + maxValue + ";";
                args = null;
            }
            cursor = db.rawQuery(q, args);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ActionItem lead = new ActionItem();
                    // Positions count leads_table's own column order as returned by select *,
                    // followed by lead_action_table's, independent of the column list in getLeads.
                    // Adding or reordering leads_table columns shifts them.
                    lead.setId(cursor.getInt(0)); //id
                    lead.setMid(cursor.getInt(2));
                    lead.setName(cursor.getString(3));
                    lead.setMobile(cursor.getString(4));
                    lead.setEmail(cursor.getString(5));
                    lead.setCity(cursor.getString(6));
                    lead.setPin(cursor.getString(7));
                    lead.setLat(cursor.getString(8));
                    lead.setLng(cursor.getString(9));
                    lead.setNotes(cursor.getString(10));
                    lead.setProgram(cursor.getInt(11));
                    lead.setProduct(cursor.getInt(12));
                    lead.setDealStage(cursor.getInt(13));
                    lead.setCreatedBy(cursor.getString(17));
                    lead.setGuid(cursor.getString(20));
                    lead.setManager(cursor.getString(21));
                    dataList.add(lead);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return dataList;
    }


    /*insert chat key*/
    public long saveChatKeys(String firebaseId, String messageId, String timeStamp) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();

            // An empty timestamp or message id is left out, so an update keeps the stored value. A
            // null for either throws here, and the method returns 0.
            if (!timeStamp.isEmpty()) {
                values.put("timestamp", timeStamp);
            }
            if (!messageId.isEmpty()) {
                values.put("message_id", messageId);
            }
            values.put("firebase_id", firebaseId);
            // Returns the number of rows updated. When none matched, the insert below returns the
            // new row id instead, or -1 on failure.
            returnValue = database.update("chat_keys_table", values, "firebase_id=?", new String[]{firebaseId});


            //no existing row was updated, so insert a new one
            if (returnValue < 1) {
                returnValue = database.insert("chat_keys_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    /*get taxonomy terms mapped to pid and vocName*/
    public List getLocations(String pid, String vocName) {
        Country country;

        List<Country> countryList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("taxonomy_table", new String[]{ "tid", "pid", "vid", "name",  "voc_name" },
                    "pid=? AND voc_name=?", new String[]{ pid, vocName }, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    country = new Country();
                    country.setTid(cursor.getString(cursor.getColumnIndex("tid")));
                    country.setPid(cursor.getString(cursor.getColumnIndex("pid")));
                    country.setVid(cursor.getString(cursor.getColumnIndex("vid")));
                    country.setName(cursor.getString(cursor.getColumnIndex("name")));
                    country.setVocName(cursor.getString(cursor.getColumnIndex("voc_name")));
                    countryList.add(country);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return countryList;
    }


    public long updateLeadStage(String stage, String closeDate, String leadGuid) {
        long returnValue = 0;
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lead_deal_stage", stage);
            values.put("lead_close_date", closeDate);
            // Returns the number of rows changed, which is 0 when no lead has lead_guid equal to
            // leadGuid.
            returnValue = database.update("leads_table", values, "lead_guid=?", new String[]{leadGuid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }


    public ArrayList getModuleEntityIds() {
        ArrayList<String> moduleEntityIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = " select entity_id from badge_detail_table where entity_type = ? ";
            // One entry per matching row, so repeated entity ids appear more than once.
            cursor = db.rawQuery(sql, new String[]{"module"});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    moduleEntityIds.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return moduleEntityIds;
    }


    public ArrayList getReports(String occurrenceType, String formId, String programGroupId, String formDetailId) {
        ArrayList<Form> formList = new ArrayList<>();
        Cursor cursor = null;
        String[] columnNames = new String[]{"rid", "rdid", "nid", "title", "gid", "occurrence_type",
                "gps", "details", "periodic_type", "start_date", "duedate_type", "occurrence_duedate", "duedate_details",
                "status", "customer_form", "code_form", "volume", "revenue", "comment", "discount",
                "points_form", "barcode", "rules", "gps_req", "revenue_req", "discount_req",
                "comment_req", "form_weight"
        };
        try {
            // A null argument makes the checks below throw; the exception is caught and an empty
            // list is returned.
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Routing on the four arguments: this branch takes occurrence type "0" with
            // programGroupId and formDetailId empty, one row per nid, lowest form_weight first,
            // and ignores formId. Because && binds tighter than ||, the third condition below
            // reads as (type neither "0" nor "1") or formId empty or programGroupId empty or
            // formDetailId non-empty. So the final else is reached only for type "0" or "1" with
            // formId and programGroupId set and formDetailId empty. For example, ("0", "5", "7",
            // "") goes to the final else, while ("0", "5", "", "") comes here.
            if (occurrenceType.equalsIgnoreCase("0") && programGroupId.isEmpty() && formDetailId.isEmpty()) {
                cursor = db.query("report_list_table", columnNames,
                        "status =? AND occurrence_type =?", new String[]{"1", occurrenceType}, "nid",
                        null, "form_weight ASC , nid DESC", null);
            } else if (occurrenceType.equalsIgnoreCase("1") && formId.isEmpty() && programGroupId.isEmpty() && formDetailId.isEmpty()) {
                String currentDate = AppUtils.getCurrentDate();
                // Type "1" with formId, programGroupId and formDetailId all empty returns distinct
                // rows, one per rid. Both start_date and occurrence_duedate must not be after the
                // date from AppUtils.getCurrentDate.
                cursor = db.query(true, "report_list_table", columnNames,
                        "status =? AND occurrence_type = ? AND start_date <= ? AND occurrence_duedate <= ? ", new String[]{"1", occurrenceType, currentDate, currentDate}, "rid", null,
                        "form_weight ASC , nid DESC", null);
            } else if (!occurrenceType.equalsIgnoreCase("1") && !(occurrenceType.equalsIgnoreCase("0")) ||
                    formId.isEmpty() || programGroupId.isEmpty() || !formDetailId.isEmpty()) {
                // latest three occurrences of one form, optionally after a given detail id
                if (occurrenceType.equalsIgnoreCase("1") && !formId.isEmpty() && programGroupId.isEmpty() &&
                        !formDetailId.isEmpty()) {
                    String currentDate = AppUtils.getCurrentDate();
                    // Only details with rdid greater than formDetailId are returned, at most 3,
                    // latest occurrence_duedate first.
                    cursor = db.query("report_list_table", columnNames,
                            "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? AND rdid > ? ",
                            new String[]{"1", occurrenceType, currentDate, currentDate, formId, formDetailId}, null, null, "occurrence_duedate DESC",
                            "3");

                } else {
                    // Taken by every other combination the outer condition lets through, including
                    // types other than "0" and "1". It filters on rid = formId with no rdid bound,
                    // still at most 3 rows.
                    String currentDate = AppUtils.getCurrentDate();
                    cursor = db.query("report_list_table", columnNames,
                            "status =? AND occurrence_type =? AND start_date <=? AND occurrence_duedate <=? AND rid =? ",
                            new String[]{"1", occurrenceType, currentDate, currentDate, formId}, null, null, "occurrence_duedate DESC",
                            "3");
                }
            } else {
                // Distinct per rid with no date filter, so forms not yet started or not yet due
                // are included.
                cursor = db.query(true, "report_list_table", columnNames,
                        "status =? AND occurrence_type = ? AND rid = ?  ", new String[]{"1", occurrenceType, formId}, "rid",
                        null, null, null);
            }

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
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
                    formList.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return formList;
    }


    public long saveLeads(ArrayList leadList) {
        long returnValue = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
            try {
                // Each lead is updated by guid, else inserted. There is no transaction, so a
                // failure partway leaves earlier leads written. The return value covers only the
                // last lead (rows updated or new row id) and is 0 for an empty list.
                for (Object object : leadList) {
                    ActionItem lead = (ActionItem) object;
                    ContentValues cv = new ContentValues();
                    cv.put("lead_cid", lead.getCid());
                    cv.put("lead_mid", lead.getMid());
                    cv.put("lead_name", lead.getName());
                    cv.put("lead_mobile", lead.getMobile());
                    cv.put("lead_email", lead.getEmail());
                    cv.put("lead_city", lead.getCity());
                    cv.put("lead_pin", lead.getPin());
                    cv.put("lead_lat", lead.getLat());
                    cv.put("lead_lng", lead.getLng());
                    cv.put("lead_notes", lead.getNotes());
                    cv.put("lead_program", lead.getProgram());
                    cv.put("lead_product", lead.getProduct());
                    cv.put("lead_deal_stage", lead.getDealStage());
                    cv.put("lead_deal_source", lead.getDealSource());
                    cv.put("lead_created", lead.getCreated());
                    cv.put("lead_updated", lead.getUpdated());
                    cv.put("lead_created_by", lead.getCreatedBy());
                    cv.put("lead_account", lead.getAccount());
                    cv.put("lead_account_type", lead.getAccountType());
                    cv.put("lead_guid", lead.getGuid());
                    cv.put("lead_manager", lead.getManager());
                    cv.put("lead_edc", lead.getEdc());
                    cv.put("lead_status", lead.getStatus());
                    cv.put("lead_close_date", lead.getCloseDate());
                    returnValue = db.update("leads_table", cv, "lead_guid=?", new String[]{lead.getGuid()});
                    if (returnValue < 1) {
                        returnValue = db.insert("leads_table", null, cv);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return returnValue;
    }

    /* fetch my pins entity id*/
    public LinkedHashMap getPinnedForms(String pinType, String formGuid) {
        Cursor cursor = null;
        LinkedHashMap pinRefMap = new LinkedHashMap();
        try {
            // entity_id is selected twice, so each key equals its value. Repeated ids collapse to
            // one entry, and the LinkedHashMap keeps the order rows came back in. formGuid is
            // matched against form_guid.
            String sql = " SELECT " + "entity_id,entity_id" +
                    " FROM my_pins_table " +
                    "WHERE " + "entity_type" + " = ? AND " + "form_guid" + " =?";
       cursor = dbHelper.getReadableDatabase().rawQuery(sql, new String[]{pinType, formGuid});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    pinRefMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return pinRefMap;
    }

    /* get quiz options scores*/
    public HashMap getQuizOptionScores(String quizId, String qId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        HashMap scoreMap = new HashMap();
        try {
            // Only options with status "0" are read. Each option_id maps to its score as text; a
            // repeated option_id keeps the last row's score.
            cursor = db.query("quiz_options_table", new String[]{"option_id", "qz_answer_score"},
                    "quiz_id =? AND question_id =? AND status =? ",
                    new String[]{quizId, qId, "0"}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    scoreMap.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }
        return scoreMap;
    }

    /**
     * Uses existingGuids to decide between insert and update for each account. No transaction is
     * used, so an exception partway through leaves the earlier rows written and is only printed.
     * Returns the last row's result: a row id or -1 from insert, or a row count from update. An
     * empty list returns 0.
     */
    public long insertAccounts(List<Account> list, List<String> existingGuids) {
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
                    if (cur.getString(1).equals("0") || cur.getLong(1) > AppUtils.getCurrentTime()) {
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
    public long updateLeadIds(String mid, String cid, String leadGuid) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("lead_cid", cid);
            values.put("lead_mid", mid);
            row_id = db.update("leads_table", values, "lead_guid=?", new String[]{leadGuid});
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
    public long upsertBadges(ArrayList<Badge> badges) {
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
     * back entirely if any element throws. Elements must be BadgeDetail.
     */
    public long saveBadgeDetails(ArrayList badgeDetails) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Object badgeDetail : badgeDetails) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.badgeTitleColumn, ((BadgeDetail) badgeDetail).getTitle());
                values.put(DatabaseHelper.badgeCreatedOnColumn, ((BadgeDetail) badgeDetail).getCreatedOn());
                values.put(DatabaseHelper.badgeEntityTypeColumn, ((BadgeDetail) badgeDetail).getEntityType());
                values.put(DatabaseHelper.badgeEntityIdColumn, ((BadgeDetail) badgeDetail).getEntityId());
                values.put(DatabaseHelper.badgeEntityNameColumn, ((BadgeDetail) badgeDetail).getEntityName());

                values.put(DatabaseHelper.badgeIconColumn, ((BadgeDetail) badgeDetail).getIcon());
                values.put(DatabaseHelper.badgeViewedTimeColumn, ((BadgeDetail) badgeDetail).getViewedTime());

                String where = DatabaseHelper.badgeEntityIdColumn + " =?";
                String[] whereArgs = new String[]{((BadgeDetail) badgeDetail).getEntityId()};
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
     * saveBadgeDetails, keyed on the same entity id column. An update leaves the other columns as
     * they are. An insert leaves them at their defaults. The same entity id from either method
     * refers to one row.
     */
    public long saveBadgeUploadStates(ArrayList badgeDetails) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        long row_id = 0;
        try {
            for (Object badgeDetail : badgeDetails) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.badgeUploadedColumn, ((BadgeDetail) badgeDetail).getUploaded());
                values.put(DatabaseHelper.badgeEntityIdColumn, ((BadgeDetail) badgeDetail).getEntityId());
                values.put(DatabaseHelper.badgeEntityNameColumn, ((BadgeDetail) badgeDetail).getEntityName());
                values.put(DatabaseHelper.badgeViewedTimeColumn, ((BadgeDetail) badgeDetail).getViewedTime());

                String where = DatabaseHelper.badgeEntityIdColumn + " =?";
                String[] whereArgs = new String[]{((BadgeDetail) badgeDetail).getEntityId()};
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

    public ArrayList getAccountNames() {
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
                    if (cur.getString(7).equals("0") || cur.getLong(7) > AppUtils.getCurrentTime()) {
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
    public long saveShowcaseSubmissions(ArrayList showcaseSubmissions) {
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
	public long insertCodeHeaders(List searchResults) {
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
		boolean inserted = false;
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
					updateValues.put("chat_type", chatMessag.getChatType());

					String editSelect = "sender_id=?";
					// Rows are matched on sender_id alone, so a later message with the same
					// sender_id overwrites the earlier row instead of adding one.
					if (dbWrite.update("chat_table",updateValues, editSelect,new String[] { chatMessag.getSenderId() }) < 1) {
						// Set before the insert runs, so it reports that an insert was attempted,
						// even if the insert itself fails.
						inserted = true;
						dbWrite.insert("chat_table", null,updateValues);
					}
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inserted;
	}

	public long deleteShowcaseSubmission(String guid) {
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

	public long deleteRewardUpload(String uploadId) {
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
	public long insertCodeValues(List attributeList) {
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
					ActionItem lead = new ActionItem();
					// The columns are read by position from select *, so this mapping depends on
					// the physical column order of leads_table. Columns 1, 14-16 and 18-20 are not
					// read here.
					lead.setColumn0(cursor.getInt(0));
					lead.setColumn2(cursor.getInt(2));
					lead.setColumn3(cursor.getString(3));
					lead.setColumn4(cursor.getString(4));
					lead.setColumn5(cursor.getString(5));
					lead.setColumn6(cursor.getString(6));
					lead.setColumn7(cursor.getString(7));
					lead.setColumn8(cursor.getString(8));
					lead.setColumn9(cursor.getString(9));
					lead.setColumn10(cursor.getString(10));
					lead.setColumn11(cursor.getInt(11));
					lead.setColumn12(cursor.getInt(12));
					lead.setColumn13(cursor.getInt(13));
					lead.setColumn17(cursor.getString(17));
					lead.setColumn21(cursor.getString(21));
					leadsList.add(lead);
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

	public long addAccountRecord(AccountRecord accountUpload) {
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
		long oneWeek = DateUtils.WEEK_IN_MILLIS;
		// lead_edc is in seconds and is scaled by 1000. A lead is kept only when it is strictly in
		// the future and less than 604,800,000 ms (seven days) ahead. For example, a lead two days
		// out differs by 172,800,000 ms and is included.
		String selectQuery = "select * from leads_table where (lead_edc*1000>"+nowMillis+") and ((lead_edc*1000-"+nowMillis+")<"+oneWeek+") and ((leads_table.lead_name like ? ) or(leads_table.lead_mobile like ? ) or(leads_table.lead_email like ? ))  limit ?,?;";
		String pattern = "%" + search + "%";

		try {
			cursor = dbRead.rawQuery(selectQuery, new String[] {pattern, pattern, pattern, start, limit});
			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ActionItem lead = new ActionItem();
					lead.setColumn0(cursor.getInt(0));
					lead.setColumn2(cursor.getInt(2));
					lead.setColumn3(cursor.getString(3));
					lead.setColumn4(cursor.getString(4));
					lead.setColumn5(cursor.getString(5));
					lead.setColumn6(cursor.getString(6));
					lead.setColumn7(cursor.getString(7));
					lead.setColumn8(cursor.getString(8));
					lead.setColumn9(cursor.getString(9));
					lead.setColumn10(cursor.getString(10));
					lead.setColumn11(cursor.getInt(11));
					lead.setColumn12(cursor.getInt(12));
					lead.setColumn13(cursor.getInt(13));
					lead.setColumn17(cursor.getString(17));
					lead.setColumn21(cursor.getString(21));
					leadsList.add(lead);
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

	public ArrayList getClosedStageIds() {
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
		long oneDay = DateUtils.DAY_IN_MILLIS;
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
					ActionItem lead = new ActionItem();
					lead.setColumn0(cursor.getInt(0));
					lead.setColumn2(cursor.getInt(2));
					lead.setColumn3(cursor.getString(3));
					lead.setColumn4(cursor.getString(4));
					lead.setColumn5(cursor.getString(5));
					lead.setColumn6(cursor.getString(6));
					lead.setColumn7(cursor.getString(7));
					lead.setColumn8(cursor.getString(8));
					lead.setColumn9(cursor.getString(9));
					lead.setColumn10(cursor.getString(10));
					lead.setColumn11(cursor.getInt(11));
					lead.setColumn12(cursor.getInt(12));
					lead.setColumn13(cursor.getInt(13));
					lead.setColumn15(cursor.getString(15));
					lead.setColumn17(cursor.getString(17));
					lead.setColumn21(cursor.getString(21));
					leadsList.add(lead);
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
	public long saveRewards(ArrayList responseResult) {
		long result = 0;
		SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
		dbWrite.beginTransaction();

		try {
			try {
				// The whole batch runs in one transaction. An exception, such as a non-Reward
				// element, rolls back every row written so far in this call.
				for (Iterator iterator = responseResult.iterator(); iterator.hasNext();) {
					Reward reward = (Reward)iterator.next();
					ContentValues updateValues = new ContentValues();
					updateValues.put(DatabaseHelper.rwdidColumn,reward.getRwdid());
					updateValues.put(DatabaseHelper.rewardCmidColumn,reward.getCmid());
					updateValues.put(DatabaseHelper.fromUserColumn,reward.getFromUser());
					updateValues.put(DatabaseHelper.toUserColumn,reward.getToUser());
					updateValues.put(DatabaseHelper.rewardTitleColumn,reward.getTitle());
					updateValues.put(DatabaseHelper.descriptionColumn,reward.getDescription());
					updateValues.put(DatabaseHelper.rewardCheckedColumn,reward.getChecked());
					updateValues.put(DatabaseHelper.currencyOptionColumn,reward.getCurrencyOption());
					updateValues.put(DatabaseHelper.amountColumn,reward.getAmount());
					updateValues.put(DatabaseHelper.rewardCreatedOnColumn,reward.getCreatedOn());
					updateValues.put(DatabaseHelper.rewardUpdatedOnColumn,reward.getUpdatedOn());
					updateValues.put(DatabaseHelper.createdByColumn,reward.getCreatedBy());
					updateValues.put(DatabaseHelper.rewardStatusColumn,reward.getStatus());
					updateValues.put(DatabaseHelper.fromNameColumn,reward.getFromName());
					updateValues.put(DatabaseHelper.rewardViewedTimeColumn,reward.getViewedTime());

					String editSelect = DatabaseHelper.rwdidColumn + " =?";
					result = dbWrite.update(DatabaseHelper.rewardsTable,updateValues, editSelect,new String[] { reward.getRwdid() });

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
	public long saveInstantSummaries(ArrayList responseResult) {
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

	public List getMissedGroups(String occurrenceType, String parentId, String[] occurrenceIds) {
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

    /**
     * Upserts a lead upload keyed on guid. Returns 1 when an existing row was updated, the new row
     * id when inserted, -1 when the insert fails, and 0 when an exception is thrown.
     */
    public long insertPendingRecord(AccountRecord LeadInfo) {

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
    public int getFormCount(String reportType, String nodeGuid, String startDate, String endDate) {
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
    public long saveAlertData(ArrayList<AlertDataItem> alertItems) {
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
                    leadsItem.setSource(cursor.getInt(10));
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
     * Sets the registered flag to status on every webinar row with this module id. Returns the
     * number of rows changed.
     */
    public long updateStatusById(String moduleId, int status) {

        long result = 0;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        try {

            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.isRegisteredColumn, status);

            String selection = DatabaseHelper.webinarMidColumn + " =?";
            String[] selectionArgs = {moduleId};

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
     * and last-item result as saveAlertData.
     */
    public long saveInstantAlerts(ArrayList<AlertItem> alertItems) {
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
     * Updates the score row whose id equals scoreId. Returns the number of rows changed, which
     * is 0 when no row has that id.
     */
    public long updateHtmlScore(String scoreId,String score, String passPerc,String completionStatus, String successStatus ) {
        long index = 0;

        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("points", score);
            values.put("completion_status", completionStatus);
            values.put("success_status", successStatus);
            values.put("pass_perc", passPerc);


            String selection = "id=?";
            String[] selectionArgs = {scoreId};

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

            String currentDocType = "";

            int count =  cursor.getCount();
            if (count > 0) {
                while (cursor.moveToNext()) {
                    if(moduleIds.contains(cursor.getString(2))) {

                        // a header entry is added whenever the document type changes
                        if(!currentDocType.equals(cursor.getString(4))) {
                            currentDocType = cursor.getString(4);
                            SearchDocument header = new SearchDocument();
                            header.setId("0");
                            header.setName(currentDocType.toUpperCase());
                            docArray.add(header);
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

    /**
     * Returns the first matching name, or "" when there is none or the query fails. A non-empty
     * guid excludes that row, so a record does not match its own name.
     */
    public String findAccount(String guid, String name, String cust) {
        String resultName = "";
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"account_name"};
            if (guid.equals("")) {
                c = db.query("accounts", columns, "account_name=? AND customer_id =?", new String[]{name, cust}, null, null, null, null);
            } else {
                c = db.query("accounts", columns, "guid!=? AND account_name=? AND customer_id =?", new String[]{guid, name, cust}, null, null, null, null);
            }
            if (c.getCount() > 0 && c.moveToFirst()) {
                resultName = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // Errors other than Exception close the cursor and propagate. Exceptions are logged
            // and fall through to the close below.
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return resultName;
    }

    /**
     * Replaces the whole table with data. An empty list skips the delete and leaves existing rows
     * in place. Returns the row id of the last insert, or 0 when nothing was inserted.
     */
    public long saveProfileFields(List<AccountField> data, List<String> questionnaireSetup) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            if (data.size() > 0) {
                db.delete("profile_field_table", null, null);
            }
        } catch (Exception e) {
        }
        // The inserts share one transaction, so a failure on any row rolls back every insert from
        // this call. The delete above runs before it.
        db.beginTransaction();
        SQLiteStatement stmt = db.compileStatement("insert into profile_field_table (profile_field_id, profile_field_name, profile_field_status,profile_field_weight,profile_field_option, profile_field_value_id,profile_field_value) values (?, ?, ?, ?, ?, ?,?);");
        long rowId = 0;
        try {
            for (int i = 0; i < data.size(); i++) {
                // Long.parseLong throws on null or non-numeric text. That lands in the catch
                // without setTransactionSuccessful.
                stmt.bindLong(1, Long.parseLong(data.get(i).getProfileFieldId()));
                stmt.bindString(2, data.get(i).getProfileFieldName());
                stmt.bindLong(3, Long.parseLong(data.get(i).getProfileFieldStatus()));
                stmt.bindLong(4, Long.parseLong(data.get(i).getProfileFieldWeight()));
                stmt.bindLong(5, Long.parseLong(data.get(i).getProfileFieldOption()));
                stmt.bindLong(6, Long.parseLong(data.get(i).getProfileFieldValueId()));
                stmt.bindString(7, data.get(i).getProfileFieldValue());
                rowId = stmt.executeInsert();
                // The compiled statement is reused for every row, so bindings are cleared between
                // inserts.
                stmt.clearBindings();
            }
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            e2.printStackTrace();
            return rowId;
        } finally {
            db.endTransaction();
        }
        return rowId;
    }

    /**
     * Counts type-5 actions of existing leads whose value lies in [from, to] inclusive. For example
     * from=10 and to=20 count values 10 through 20. Both bounds are written into the SQL text, not
     * bound.
     */
    public int getActionCount(Long from, Long to) {
        int count = 0;
        Cursor c = null;
        try {
            c = dbHelper.getReadableDatabase().rawQuery("select lead_action_table.action_id from leads_table inner join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where (lead_action_table.action_value >=" + from + ")and (lead_action_table.action_value <=" + to + ") and lead_action_table.action_type=5;", null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    count++;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return count;
    }

    /**
     * Upsert keyed by sid. Returns the number of rows updated, or the new row id when no row
     * existed. An insert failure returns -1, and an exception returns 0.
     */
    public long addAddressRecord(AccountRecord accountDocument) {
        long rowId = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sid", Integer.valueOf(accountDocument.getSid()));
            values.put("acc_name", accountDocument.getAccName());
            values.put("json_data", accountDocument.getJsonData());
            values.put("upload_time", accountDocument.getUploadTime());
            rowId = db.update("account_address_upload_table", values, "sid=?", new String[]{String.valueOf(accountDocument.getSid())});
            if (rowId == 0) {
                return db.insert("account_address_upload_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    public int deleteRowsByKeys(String chatId, String firebaseId) {
        try {
            // Removes only rows matching both keys. Returns the count deleted, or 0 on error.
            return dbHelper.getWritableDatabase().delete(DatabaseHelper.chatPushTable, DatabaseHelper.chatIdColumn + " =? AND " + DatabaseHelper.firebaseIdColumn + " =? ", new String[]{chatId, firebaseId});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long deleteAccountUpload(String sid) {
        try {
            return dbHelper.getWritableDatabase().delete("account_address_upload_table", "sid=?", new String[]{sid});
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Returns one entry per code, keyed from pageNumber * record_limit upward, e.g. pageNumber 2
     * and record_limit 10 give keys 20, 21, and so on. Each entry maps "1" to the code name, then
     * every cid of that code to its value; a repeated cid keeps the last value. A searchNum of "0"
     * means no lower bound; any other value keeps only codes sorting strictly after it.
     */
    public LinkedHashMap<Integer, LinkedHashMap<String, String>> searchCodeValues(int pageNumber, int record_limit, int page, String searchQuery, String searchNum) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        LinkedHashMap<Integer, LinkedHashMap<String, String>> responseList = new LinkedHashMap<>();
        LinkedHashMap<String, String> responseMap = new LinkedHashMap<>();
        Cursor c = null;
        try {
            int counter;
            if (searchQuery.equals("")) {
                if (searchNum.equals("0")) {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table ORDER BY code_name LIMIT " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", null);
                } else {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE code_name > ? ORDER BY code_name LIMIT " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{searchNum});
                }
                if (c.getCount() > 0) {
                    counter = pageNumber * record_limit;
                    if (c.moveToNext()) {
                        String codeName = "";
                        int k = 0;
                        // Grouping relies on rows arriving sorted by code_name, so that all rows
                        // of one code are contiguous. A change of name closes the current group.
                        do {
                            if (codeName.equals("")) {
                                codeName = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                            } else if (!codeName.equals(c.getString(0))) {
                                responseList.put(counter, responseMap);
                                // stop once a full page of codes has been collected
                                if (k == record_limit - 1) {
                                    break;
                                }
                                codeName = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                                counter++;
                                k++;
                            }
                            responseMap.put(c.getString(2), c.getString(1));
                        } while (c.moveToNext());
                        // Stores the last open group, which never saw a change of name. After a
                        // break this puts the same map under the same key again.
                        responseList.put(counter, responseMap);
                    }
                }
            } else {
                // The % on both sides matches the query anywhere in the name or value. Any % or _
                // typed in searchQuery also acts as a wildcard.
                String pattern = "%" + searchQuery + "%";
                if (searchNum.equals("0")) {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE code_name LIKE ? OR value LIKE ? order by code_name limit " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{pattern, pattern});
                } else {
                    c = db.rawQuery("SELECT RS.code_name,RS.value,HD.cid FROM code_search_header_table AS HD INNER JOIN (SELECT * from code_search_values_table WHERE (code_name LIKE ? OR value LIKE ?) AND code_name > ? order by code_name limit " + ((page - 1) * record_limit) + ") AS RS ON HD.cid=RS.cid WHERE HD.status=0 AND RS.status=0 ORDER BY RS.code_name ASC", new String[]{pattern, pattern, searchNum});
                }
                // This first pass collects only code names; a name repeats once per matching row.
                // Each repeat becomes one more bound parameter below.
                ArrayList<String> list = new ArrayList<>();
                if (c.getCount() > 0) {
                    while (c.moveToNext()) {
                        list.add(c.getString(0));
                    }
                }
                String conditions = "";
                for (int k = 0; k < list.size(); k++) {
                    // Two names build "code_name=? OR code_name=? ", with one ? per entry of list,
                    // bound in the same order.
                    conditions = conditions + "code_name=?";
                    if (k == list.size() - 1) {
                        conditions = conditions + " ";
                    } else {
                        conditions = conditions + " OR ";
                    }
                }
                // Without names the WHERE clause would be empty and the SQL invalid, so return the
                // empty result here.
                if (list.size() == 0) {
                    c.close();
                    return responseList;
                }
                c.close();
                // load every value row of the matched codes
                c = db.rawQuery("SELECT code_name, value, cid FROM code_search_values_table WHERE " + conditions, list.toArray(new String[0]));
                if (c.getCount() > 0) {
                    counter = pageNumber * record_limit;
                    if (c.moveToNext()) {
                        String codeName2 = "";
                        int k2 = 0;
                        do {
                            if (codeName2.equals("")) {
                                codeName2 = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                            } else if (!codeName2.equals(c.getString(0))) {
                                responseList.put(counter, responseMap);
                                // stop once a full page of codes has been collected
                                if (k2 == record_limit - 1) {
                                    break;
                                }
                                codeName2 = c.getString(0);
                                responseMap = new LinkedHashMap<>();
                                responseMap.put("1", c.getString(0));
                                counter++;
                                k2++;
                            }
                            responseMap.put(c.getString(2), c.getString(1));
                        } while (c.moveToNext());
                        responseList.put(counter, responseMap);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return responseList;
    }

    /**
     * Returns the new row id, -1 if the insert fails, or 0 on exception.
     */
    public long saveFormDraft(String nid, String title, String occurrenceType, String json, String dueDate, String accountName, String accountGuid, String draftType, int sid) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("nid", nid);
            values.put("title", title);
            values.put("type", occurrenceType);
            values.put("full_json", json);
            values.put("due_date", dueDate);
            values.put("account_name", accountName);
            values.put("account_guid", accountGuid);
            values.put("date", AppUtils.getCurrentDate());
            values.put("draft_type", draftType);
            values.put("sid", sid);
            return db.insert("form_submit_draft_table", null, values);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keys are "sid_cid" and only sids present in sections are kept. Several points for one key
     * are joined with commas in cursor order, e.g. "12_abc" gives "3,5".
     */
    public HashMap<String, String> loadFieldPoints(HashMap<Integer, String> sections, String nid, String cid) {
        HashMap<String, String> pointsMap = new HashMap<>();
        Cursor c = null;
        try {
            c = dbHelper.getReadableDatabase().rawQuery("select sid,cid,points from form_submitted_field_points_table where nid =? AND cid =?", new String[]{nid, cid});
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (sections.containsKey(c.getInt(0))) {
                        String key = c.getString(0) + "_" + c.getString(1);
                        if (pointsMap.get(key) == null) {
                            pointsMap.put(key, c.getString(2));
                        } else {
                            pointsMap.put(key, pointsMap.get(key) + "," + c.getString(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return pointsMap;
    }

    /**
     * An empty custGuid and "0" both mean no customer filter. Returns the number of submissions on or
     * after fromDate, or 0 on failure.
     */
    public int countSubmissionsByDate(String custGuid, String nid, String fromDate, String unit, int offset) {
        LinkedHashMap<String, Integer> pointsMap = new LinkedHashMap<>();
        Cursor c = null;
        int size = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"sid", "submitted_date"};
            if (custGuid.isEmpty()) {
                c = db.query("form_submission_table", columns, "nid =? AND submitted_date >=?", new String[]{nid, fromDate}, null, null, "submitted_date DESC");
            } else if (custGuid.equals("0")) {
                c = db.query("form_submission_table", columns, "nid =? AND submitted_date >=?", new String[]{nid, fromDate}, null, null, "submitted_date DESC");
            } else {
                c = db.query("form_submission_table", columns, "cust_guid =? AND nid =? AND submitted_date >=?", new String[]{custGuid, nid, fromDate}, null, null, "submitted_date DESC");
            }
            if (c.getCount() > 0) {
                size = c.getCount();
                while (c.moveToNext()) {
                    String key = AppUtils.formatDate(c.getString(1), offset);
                    if (pointsMap.get(key) == null) {
                        pointsMap.put(key, 1);
                    } else {
                        pointsMap.put(key, pointsMap.get(key) + 1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return size;
    }

    /**
     * The date of each row comes from map by sid, not from created_date, and rows whose sid is
     * absent are skipped. Points on the same formatted day are summed, e.g. 2.5 and 1.5 give 4.0.
     * An empty cGuid means all customers.
     */
    public LinkedHashMap<String, Float> sumPointsByDate(String nid, HashMap<Integer, String> map, int TimezoneOffset, String cGuid) {
        LinkedHashMap<String, Float> pointsMap = new LinkedHashMap<>();
        Cursor c = null;
        try {
            String key;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            if (cGuid.isEmpty()) {
                c = db.query("form_submitted_field_points_table", new String[]{"created_date", "sid", "points"}, "nid =?", new String[]{nid}, null, null, "created_date DESC");
            } else {
                c = db.query("form_submitted_field_points_table", new String[]{"created_date", "sid", "points"}, "nid =? AND cid =? ", new String[]{nid, cGuid}, null, null, "created_date DESC");
            }
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    if (map.get(c.getInt(1)) != null) {
                        key = AppUtils.formatDate(map.get(c.getInt(1)), TimezoneOffset);
                        if (pointsMap.get(key) == null) {
                            pointsMap.put(key, c.getFloat(2));
                        } else {
                            pointsMap.put(key, pointsMap.get(key) + c.getFloat(2));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return pointsMap;
    }

    public ArrayList<String> listVisibleModuleIds(String chid, ArrayList<String> channelList) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<String> cgModuleList = new ArrayList<>();
        Cursor c = null;
        try {
            // Grouping by mid yields one row per module, ordered by module_weight. An empty chid
            // queries every channel, though channelList still filters below.
            c = !chid.isEmpty() ? db.query("module_data_table", new String[]{"mid", "module_enddate", "chid"}, "chid =? AND module_status =? AND module_channel_status =? ", new String[]{chid, "0", "0"}, "mid", null, "module_weight") : db.query("module_data_table", new String[]{"mid", "module_enddate", "chid"}, "module_status =? AND module_channel_status =? ", new String[]{"0", "0"}, "mid", null, "module_weight");
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // an end date of "0" means the module never expires
                    if (channelList.contains(c.getString(2)) && (c.getString(1).equals("0") || c.getLong(1) > AppUtils.getCurrentTime())) {
                        cgModuleList.add(c.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        if (c != null) {
            c.close();
        }
        return cgModuleList;
    }

    public ArrayList<DocumentItem> listModuleDocuments(ArrayList<String> mid_list) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<DocumentItem> docList = new ArrayList<>();
        Cursor c = null;
        try {
            DocumentItem docItem;
            // Only section "0" documents with status "0" are returned, excluding link types and
            // quiz entities. Grouping by doc_file keeps one row per file, newest mdid first. The
            // getter indexes below depend on this column order.
            c = db.query("module_documents_table", new String[]{"mdid", "mid", "doc_entity_type", "doc_entity_id", "doc_weight", "docid", "doc_name", "doc_type", "doc_image", "doc_desc", "doc_tags", "doc_link", "doc_file", "doc_filename", "doc_uri", "doc_created_on", "module_sec_id", "module_sec_name", "module_sec_image", "module_sec_desc", "module_sec_tags", "module_sec_completed", "doc_status", "doc_file_status", "doc_sec_status", "module_doc_completed", "module_doc_min_time", "module_doc_html_s3"}, "module_sec_id =? AND doc_status =? AND doc_type !=? AND doc_entity_type !=?", new String[]{"0", "0", "link", "quiz"}, "doc_file", null, "mdid DESC");
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    docItem = new DocumentItem();
                    docItem.setMdid(c.getString(0));
                    docItem.setMid(c.getString(1));
                    docItem.setDocEntityType(c.getString(2));
                    docItem.setDocEntityId(c.getString(3));
                    docItem.setDocWeight(c.getString(4));
                    docItem.setDocId(c.getString(5));
                    docItem.setDocName(c.getString(6));
                    docItem.setDocType(c.getString(7));
                    docItem.setDocImage(c.getString(8));
                    docItem.setDocDesc(c.getString(9));
                    docItem.setDocTags(c.getString(10));
                    docItem.setDocLink(c.getString(11));
                    docItem.setDocFile(c.getString(12));
                    docItem.setDocFilename(c.getString(13));
                    docItem.setDocUri(c.getString(14));
                    docItem.setDocCreatedOn(c.getString(15));
                    docItem.setModuleSecId(c.getString(16));
                    docItem.setModuleSecName(c.getString(17));
                    docItem.setModuleSecImage(c.getString(18));
                    docItem.setModuleSecDesc(c.getString(19));
                    docItem.setModuleSecTags(c.getString(20));
                    docItem.setModuleSecCompleted(c.getString(21));
                    docItem.setDocStatus(c.getString(22));
                    docItem.setDocFileStatus(c.getString(23));
                    docItem.setDocSecStatus(c.getString(24));
                    docItem.setModuleDocCompleted(c.getInt(25));
                    docItem.setModuleDocMinTime(c.getString(26));
                    docItem.setModuleDocHtmlS3(c.getString(27));
                    docList.add(docItem);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return docList;
    }

    public long deletePendingContent(String entityId, String type) {
        try {
            // Both entity_id and entity_type must match. Returns the count deleted, or 0 on error.
            return dbHelper.getWritableDatabase().delete("content_pending_table", "entity_id=? AND entity_type =?", new String[]{entityId, type});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public ArrayList<NotificationBean> listNotificationsSince(long timestamp) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<NotificationBean> notiList = new ArrayList<>();
        Cursor c = null;
        try {
            // The bound is inclusive, so a notification created exactly at timestamp is returned.
            c = db.query("my_notifications", new String[]{"id", "entity_id", "entity_type", "noti_msg", "created_on"}, "created_on >=?", new String[]{String.valueOf(timestamp)}, null, null, null);
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    NotificationBean fcmDataBean = new NotificationBean();
                    fcmDataBean.setId(c.getString(0));
                    fcmDataBean.setEntityId(c.getString(1));
                    fcmDataBean.setEntityType(c.getString(2));
                    fcmDataBean.setNotiMsg(c.getString(3));
                    fcmDataBean.setCreatedOn(c.getString(4));
                    notiList.add(fcmDataBean);
                }
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (c != null) {
                c.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            throw th;
        }
        return notiList;
    }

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
            PinEntry channelsHeader = new PinEntry();
            channelsHeader.setId("0");
            channelsHeader.setParentId("0");
            channelsHeader.setType("0");
            channelsHeader.setName("Channels");
            array_lists.add(channelsHeader);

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
                array_lists.remove(channelsHeader);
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

            PinEntry modulesHeader = new PinEntry();
            modulesHeader.setId("0");
            modulesHeader.setParentId("0");
            modulesHeader.setType("1");
            modulesHeader.setName("Modules");
            array_lists.add(modulesHeader);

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
                array_lists.remove(modulesHeader);
            }

            PinEntry accountsHeader = new PinEntry();
            accountsHeader.setId("0");
            accountsHeader.setType("2");
            accountsHeader.setParentId("0");
            accountsHeader.setName("Accounts");
            array_lists.add(accountsHeader);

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
                array_lists.remove(accountsHeader);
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

    public ArrayList getChatByFirebase(String firebaseId,int type) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
        Cursor cursor = null;
        try {
            String table_name = "chat_table";
        /*0-sender_id,1-sender_name,2-sender_uid,3-sender_text,4-timestamp,
          5-message_id,6-firebase_id,7-is_reply,8-is_like,9-photo_url,10-chat_status*/
            String[] columns = {"sender_id", "sender_name", "sender_uid",
                    "sender_text", "timestamp", "message_id",
                    "firebase_id", "is_reply", "is_like", "photo_url", "chat_status"};
            String whereClause = "";
            String[] whereArgs = null;
            // Type 0 needs a non-empty firebase id and returns at most 25 rows. Types 1 and 2 take
            // the replies and likes under that id with no limit. Any other type, or type 0 with an empty
            // firebase id, runs no query and yields an empty list. A null firebaseId throws here for
            // every type and also yields an empty list.
            if (!firebaseId.isEmpty() && type ==0) {
                whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{"0", "0", firebaseId};
                // Grouping by sender_id returns one row per sender, not every message.
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC","25");
            } else if (type ==1) {
                whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{"0","1",firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC");
            }
            else if (type ==2) {
                    whereClause = "is_like =? AND is_reply=? AND firebase_id=?";
                    whereArgs = new String[]{"1","0",firebaseId};
                    cursor =
                            db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp DESC");
                }


        int count = cursor.getCount();

        if (count > 0) {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setSenderUid(cursor.getString(2));
                    message.setSenderText(cursor.getString(3));
                    message.setTimestamp(cursor.getString(4));
                    message.setMessageId(cursor.getString(5));
                    message.setFirebaseId(cursor.getString(6));
                    message.setIsReply(cursor.getString(7));
                    message.setIsLike(cursor.getString(8));
                    message.setPhotoUrl(cursor.getString(9));
                    message.setChatStatus(cursor.getString(10));
                    // Inserting at the front reverses the newest-first query order, so the list
                    // runs oldest to newest.
                    array_lists.add(0, message);
            }
        }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(cursor!=null)
            cursor.close();
    }
        return array_lists;
    }

   public ArrayList getChatMessageById(String firebaseId,String message_id,int type) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
       Cursor cursor = null;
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
            // Type 1 fetches replies and type 2 likes attached to message_id under firebaseId. Any
            // other type leaves the list empty. Rows come oldest first and keep that order.
            if (type ==1) {
                whereClause = "message_id =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1", firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp");
            }
            else if (type ==2) {
                whereClause = "message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1",firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, "timestamp");
            }
        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setSenderUid(cursor.getString(2));
                    message.setSenderText(cursor.getString(3));
                    message.setTimestamp(cursor.getString(4));
                    message.setMessageId(cursor.getString(5));
                    message.setFirebaseId(cursor.getString(6));
                    message.setIsReply(cursor.getString(7));
                    message.setIsLike(cursor.getString(8));
                    message.setPhotoUrl(cursor.getString(9));
                    message.setChatStatus(cursor.getString(10));
                    array_lists.add(message);
            }
        }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if(cursor!=null)
               cursor.close();
       }
        return array_lists;
    }

    /**
     * chat_status is not read, so it stays unset on these messages. No ordering is requested.
     */
    public ArrayList getChatReplies(String firebaseId, String message_id, int type,String sender_uid) {
        SQLiteDatabase db_read = dbHelper.getReadableDatabase();
        ArrayList array_lists = new ArrayList();
        Cursor cursor = null;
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
            if (type ==1) {
                whereClause = "message_id =? AND is_reply=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1", firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }
            else if (type ==2 && !sender_uid.isEmpty()) {
                whereClause = "sender_uid =? AND message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{sender_uid,message_id,"1",firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }
            else if (type ==2) {
                whereClause = "message_id =? AND is_like=? AND firebase_id=?";
                whereArgs = new String[]{message_id,"1",firebaseId};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, "sender_id", null, null);
            }

        int count = cursor.getCount();
        if (count > 0) {
            while (cursor.moveToNext()) {
                ChatMessage message = new ChatMessage();

                    message.setSenderId(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setSenderUid(cursor.getString(2));
                    message.setSenderText(cursor.getString(3));
                    message.setTimestamp(cursor.getString(4));
                    message.setMessageId(cursor.getString(5));
                    message.setFirebaseId(cursor.getString(6));
                    message.setIsReply(cursor.getString(7));
                    message.setIsLike(cursor.getString(8));
                    message.setPhotoUrl(cursor.getString(9));
                    array_lists.add(message);
            }
        }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(cursor!=null)
            cursor.close();
    }
        return array_lists;
    }

    /**
     * Returns leads with an action of type 5 whose value falls between the two stamps.
     */
    public ArrayList getLeadsByActionRange(Long start_stamp,Long end_stamp){
        ArrayList array_lists = new ArrayList();
        Cursor cursor = null;
        try{
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The bounds are concatenated into the SQL text, not bound, and both are inclusive. A null
        // bound becomes the text null, the comparison is never true and no rows come back. Only
        // actions with action_type 5 are joined.
        String query = "select leads_table.*, lead_action_table.* from leads_table inner join lead_action_table on leads_table.lead_guid=lead_action_table.action_guid where (lead_action_table.action_value >="+start_stamp+")and (lead_action_table.action_value <="+end_stamp+") and lead_action_table.action_type=5;";
        cursor = db.rawQuery(query,null);

        int count = cursor.getCount();

        if (count > 0) {
            while (cursor.moveToNext()) {
                ActionItem item = new ActionItem();

                // Positions count all leads_table columns first, then the lead_action_table
                // columns. Adding, dropping or reordering a column in either table shifts every
                // index read here.
                item.setId(cursor.getInt(0));
                item.setGuid(cursor.getString(20));
                item.setName(cursor.getString(3));
                item.setCompany(cursor.getString(19));
                item.setNotes(cursor.getString(10));
                item.setEmail(cursor.getString(5));
                item.setPhone(cursor.getString(4));
                item.setActionValue(cursor.getString(30));
                item.setSchedule(cursor.getString(27));
                item.setAssignedById(cursor.getString(17));
                item.setAssignedByName(cursor.getString(21));
                item.setActionId(cursor.getString(29));
                array_lists.add(item);
            }
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(cursor!=null)
            cursor.close();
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
        Cursor cursor = null;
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
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }
            else if (firebase_id.equals("")) {
                whereClause = null;
                whereArgs = null;
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }
            else  {
                whereClause = DatabaseHelper.firebaseIdColumn + " =? AND " + DatabaseHelper.typeColumn + "=?";
                whereArgs = new String[]{firebase_id,type};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }

            // A chat id narrows the lookup to that chat and replaces the query above
            if (!chat_id.equals("")){
                // The first cursor is closed before the variable is reassigned so it is not left
                // open. The chat query drops the type and the timestamp range.
                if(cursor!=null)
                    cursor.close();
                whereClause=DatabaseHelper.firebaseIdColumn + " =? AND "+DatabaseHelper.chatIdColumn+" =?";
                whereArgs = new String[]{firebase_id,chat_id};
                cursor =
                        db_read.query(table_name, columns, whereClause, whereArgs, null, null, DatabaseHelper.timestampColumn +" ASC");
            }

            int count = cursor.getCount();

            if (count > 0) {
                while (cursor.moveToNext()) {
                    AlertItem2 msg_item = new AlertItem2();
                    msg_item.setAlertDataId(cursor.getString(0));
                    msg_item.setFirebaseId(cursor.getString(1));
                    msg_item.setChatId(cursor.getString(2));
                    msg_item.setMessage(cursor.getString(3));
                    msg_item.setTimestamp(cursor.getString(4));
                    msg_item.setType(cursor.getString(5));
                    msg_item.setUid(cursor.getString(6));
                    msg_item.setViewedTime(cursor.getString(7));

                    array_lists.add(msg_item);
                }
            }
        } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if(cursor!=null)
            cursor.close();
    }
        return array_lists;
    }

    public long saveDocumentSummary(String entityId, String mid, int status, String cmid, String docType) {
        long result = 0;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();

            // status 1 writes the full record; any other value only updates the like count
            if (status != 1) {
                // Only total_likes is set on this branch. If no row matches entity_id and mid, the
                // insert below stores a row holding only total_likes, with entity_id and mid left
                // null and status at its default of 0.
                contentValues.put(DatabaseHelper.totalLikesColumn, status);
            } else {
                contentValues.put(DatabaseHelper.cmidColumn, cmid);
                contentValues.put(DatabaseHelper.midColumn, mid);
                contentValues.put(DatabaseHelper.docTypeColumn, docType);
                // Throws if docType is null when status is 1. The catch below then swallows it and
                // the method returns 0 without writing anything.
                if (docType.equals("showcase"))
                    contentValues.put(DatabaseHelper.entityTypeColumn, "showcase");
                else
                    contentValues.put(DatabaseHelper.entityTypeColumn, "doc");
                contentValues.put(DatabaseHelper.entityIdColumn, entityId);
                // The count and time totals restart at 0 whenever a full record is saved, even if
                // the row already existed and is being updated.
                contentValues.put(DatabaseHelper.totalCountColumn, 0);
                contentValues.put(DatabaseHelper.totalTimeColumn, 0);
                // On this branch status is always 1, so a new or fully rewritten row starts with
                // total_likes = 1.
                contentValues.put(DatabaseHelper.totalLikesColumn, status);
                contentValues.put(DatabaseHelper.createdOnColumn, AppUtils.getCurrentTimestamp());
                contentValues.put(DatabaseHelper.updatedOnColumn, AppUtils.getCurrentTimestamp());
                // This status column is distinct from the status parameter, which is stored in
                // total_likes.
                contentValues.put(DatabaseHelper.documentStatusColumn, 0);
            }

            // entity_id and mid are INTEGER columns, but they are bound here as strings. SQLite
            // applies the column's numeric affinity to the bound text, so "42" matches a stored
            // 42.
            String where = DatabaseHelper.entityIdColumn + " =? AND " + DatabaseHelper.midColumn + " =?";
            String value[] = {entityId, mid};
            result = sqLiteDatabase.update(DatabaseHelper.documentSummaryTable, contentValues, where, value);
            // update() returns the number of rows changed, so below 1 means no row has this
            // entity_id and mid yet. insert() then returns the new row id, or -1 if the insert
            // fails. The caller can therefore get a row count, a row id, -1, or 0 after an
            // exception, and cannot tell the first two apart.
            if (result < 1)
                result = sqLiteDatabase.insert(DatabaseHelper.documentSummaryTable, null, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads one column from report_list_table for the given nid: submission_lifetime when the flag
     * is true, otherwise points_leaderboard. Returns 0 when no row matches or the query fails.
     */
    public int getReportSetting(int nid, boolean submission_lifetime) {
        Cursor c = null;
        int reportSetting = 0;
        try {
            SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

            String query;
            if (submission_lifetime)
                query = " select submission_lifetime from report_list_table where nid = ?";
            else
                query = " select points_leaderboard from report_list_table where nid = ?";

            // nid is passed as a bind argument rather than joined into the SQL text.
            c = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(nid)});
            // When several rows share this nid, each pass overwrites reportSetting, so the last
            // row read wins. When no row matches, 0 is returned.
            if(c.getCount() > 0)
                while (c.moveToNext())
                    reportSetting = c.getInt(0);
            // The finally block still closes the cursor after this return and after the return in
            // the catch.
            return reportSetting;

        } catch (Exception ex) {
            ex.printStackTrace();
            return reportSetting;
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Sets form_weight on each report_list_table row whose nid matches a form. Forms with no
     * matching row are skipped without error.
     */
    public long updateFormWeights(List<Form> forms) {
        // Called outside the try, so a failure to open the database is thrown to the caller
        // instead of returning 0.
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        long result = 0;
        try {
            for (Form form : forms) {
                ContentValues cv = new ContentValues();
                cv.put("form_weight", form.getFormWeight());

                String where = "nid=?";
                String wherArgs[] = {String.valueOf(form.getNid())};
                // Each update commits on its own and result is overwritten every time. The return
                // value is the row count of the last form only, or 0 for an empty list. An
                // exception partway through stops the loop and keeps the updates already made.
                result = sqLiteDatabase.update("report_list_table", cv, where, wherArgs);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Holds the table and column names and the CREATE statements for the local database.
     * AppDatabaseDao reaches its name fields directly.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Holds the single helper that getInstance returns. It is created on the first call and
         * kept for as long as the class stays loaded.
         */
        private static DatabaseHelper dbHelper;
        private static Context appContext = null;
        /**
         * These names are used both for the CREATE statements and for queries. CREATE TABLE IF NOT
         * EXISTS does nothing when the table already exists, so renaming or adding a column here
         * changes nothing in an existing database file, and queries that use the new name will
         * fail there.
         */
        private static String profileFieldDataTable = "profile_field_data_table";
        private static String profileFieldPidColumn = "profile_field_pid";
        private static String profileFieldAccountIdColumn = "profile_field_account_id";
        private static String profileFieldIdColumn = "profile_field_id";
        private static String profileFieldStatusColumn = "profile_field_status";
        private static String profileFieldGuidColumn = "profile_field_guid";
        private static String profileFieldValueIdColumn = "profile_field_value_id";
        private static String profileFieldValueColumn = "profile_field_value";

        /**
         * With AUTOINCREMENT, SQLite never reuses a pid, even after the row with the highest pid
         * is deleted. SQLite does not enforce the VARCHAR(255) lengths used throughout this file;
         * longer text is stored in full.
         */
        private static final String createProfileFieldTableSql =
                "CREATE TABLE IF NOT EXISTS " + profileFieldDataTable + "( " +
                        profileFieldPidColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        profileFieldAccountIdColumn + " INTEGER DEFAULT 0, " +
                        profileFieldGuidColumn + " VARCHAR(255), " +
                        profileFieldIdColumn + " INTEGER , " +
                        profileFieldStatusColumn + " INTEGER DEFAULT 0, " +
                        profileFieldValueIdColumn + " INTEGER DEFAULT 0, " +
                        profileFieldValueColumn + " VARCHAR(255)); ";

        private static String leaderboardDataTable = "leaderboard_data_table";
        private static String leaderboardIdColumn = "leaderboard_id";
        private static String leaderboardGidColumn = "leaderboard_gid";
        private static String leaderboardJsonColumn = "leaderboard_json";

        /**
         * leaderboard_gid is not unique, so several rows can share one gid. leaderboard_id is the
         * only key.
         */
        private static final String createLeaderboardDataTableSql =
                "CREATE TABLE IF NOT EXISTS " + leaderboardDataTable + "( " +
                        leaderboardIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        leaderboardGidColumn + " INTEGER, " +
                        leaderboardJsonColumn + " VARCHAR(255)); ";

        private static String alertsTableName = "instant_alerts_table";
        private static String instantAlertIdColumn = "id";
        private static String titleColumn = "title";
        private static String alertIdColumn = "alertid";
        private static String aidColumn = "aid";
        private static String nidColumn = "nid";
        private static String discussionTokenColumn = "discussion_token";
        private static String instantAlertStatusColumn = "status";
        private static String muteStatusColumn = "mute_status";
        private static String exceptionTimeColumn = "exception_time";
        private static String instantAlertColumn = "instant_alert";
        private static String exceptionColumn = "exception";
        private static String instantSummaryColumn = "instant_summary";
        private static String summaryDataColumn = "summary_data";


        /**
         * New alerts default to instant_alert, exception and instant_summary = 1, and to status,
         * mute_status and exception_time = 0, unless the insert sets them.
         */
        private static final String createInstantAlertsTableSql =
                "CREATE TABLE IF NOT EXISTS " + alertsTableName + "( " +
                        instantAlertIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        titleColumn + " VARCHAR(255), " +
                        alertIdColumn + " INTEGER DEFAULT 0, " +
                        aidColumn + " INTEGER DEFAULT 0, " +
                        nidColumn + " INTEGER , " +
                        discussionTokenColumn + " VARCHAR(255), " +
                        instantAlertStatusColumn + " INTEGER DEFAULT 0, " +
                        exceptionTimeColumn + " INTEGER DEFAULT 0, " +
                        muteStatusColumn + " INTEGER DEFAULT 0, " +
                        instantAlertColumn + " INTEGER DEFAULT 1, " +
                        exceptionColumn + " INTEGER DEFAULT 1, " +
                        instantSummaryColumn + " INTEGER DEFAULT 1, " +
                        summaryDataColumn + " VARCHAR(255)); ";

        private static String alertDataTable = "alert_data_table";
        private static String alertDataIdColumn = "id";
        private static String firebaseIdColumn = "firebaseid";
        private static String chatIdColumn = "chatid";
        private static String messageColumn = "message";
        private static String timestampColumn = "timestamp";
        private static String typeColumn = "type";
        private static String uidColumn = "uid";
        private static String viewedTimeColumn = "viewed_time";

        /**
         * uid defaults to 1, not 0, when an insert leaves it out. timestamp and viewed_time are
         * text, so they sort as strings rather than as numbers.
         */
        private static final String createAlertDataTableSql =
                "CREATE TABLE IF NOT EXISTS " + alertDataTable + "( " +
                        alertDataIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        firebaseIdColumn + " VARCHAR(255), " +
                        chatIdColumn + " VARCHAR(255), " +
                        messageColumn + " VARCHAR(255), " +
                        timestampColumn + " VARCHAR(255), " +
                        typeColumn + " VARCHAR(255), " +
                        uidColumn + " INTEGER DEFAULT 1, " +
                        viewedTimeColumn + " VARCHAR(255) ); ";

        private static String documentSummaryTable = "document_summary_table";
        private static String documentSummaryIdColumn = "id";
        private static String cmidColumn = "cmid";
        private static String midColumn = "mid";
        private static String docTypeColumn = "doc_type";
        private static String entityTypeColumn = "entity_type";
        private static String entityIdColumn = "entity_id";
        private static String totalCountColumn = "total_count";
        private static String totalTimeColumn = "total_time";
        private static String totalLikesColumn = "total_likes";
        private static String createdOnColumn = "created_on";
        private static String updatedOnColumn = "updated_on";
        private static String documentStatusColumn = "status";

        /**
         * No UNIQUE constraint covers entity_id and mid. One row per pair is kept only because
         * saveDocumentSummary tries an update before it inserts. Inserting directly into this
         * table can create duplicates that later updates will all change together.
         */
        private static final String createDocumentSummaryTableSql =
                "CREATE TABLE IF NOT EXISTS " + documentSummaryTable + "( " +
                        documentSummaryIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        cmidColumn + " INTEGER, " +
                        midColumn + " INTEGER, " +
                        docTypeColumn + " VARCHAR(255), " +
                        entityTypeColumn + " VARCHAR(255), " +
                        entityIdColumn + " INTEGER, " +
                        totalCountColumn + " INTEGER, " +
                        totalTimeColumn + " INTEGER, " +
                        totalLikesColumn + " INETGER, " +
                        createdOnColumn + " INTEGER, " +
                        updatedOnColumn + " INTEGER, " +
                        documentStatusColumn + " INTEGER DEFAULT 0 ); ";

        private static String rewardsTable = "rewards_table";
        private static String rewardIdColumn = "id";
        private static String rwdidColumn = "rwdid";
        private static String rewardCmidColumn = "cmid";
        private static String fromUserColumn = "from_user";
        private static String toUserColumn = "to_user";
        private static String rewardTitleColumn = "title";
        private static String descriptionColumn = "description";
        private static String rewardCheckedColumn = "reward_checked";
        private static String currencyOptionColumn = "currency_option";
        private static String amountColumn = "amount";
        private static String rewardCreatedOnColumn = "created_on";
        private static String rewardUpdatedOnColumn = "updated_on";
        private static String createdByColumn = "created_by";
        private static String rewardStatusColumn = "status";
        private static String fromNameColumn = "from_name";
        private static String rewardViewedTimeColumn = "viewed_time";

        /**
         * Every column except id is text, including amount and the dates. Comparisons and ORDER BY
         * on them are textual, so "10" sorts before "9". viewed_time starts as the string '0'.
         */
        private static final String createRewardsTableSql =
                "CREATE TABLE IF NOT EXISTS " + rewardsTable + "( " +
                        rewardIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        rwdidColumn + " INTEGER, " +
                        rewardCmidColumn + " INTEGER, " +
                        fromUserColumn + " VARCHAR(255), " +
                        toUserColumn + " VARCHAR(255), " +
                        rewardTitleColumn + " VARCHAR(255), " +
                        descriptionColumn + " VARCHAR(255), " +
                        rewardCheckedColumn + " VARCHAR(255), " +
                        currencyOptionColumn + " VARCHAR(255), " +
                        amountColumn + " VARCHAR(255), " +
                        rewardCreatedOnColumn + " VARCHAR(255), " +
                        rewardUpdatedOnColumn + " VARCHAR(255), " +
                        createdByColumn + " VARCHAR(255), " +
                        rewardStatusColumn + " VARCHAR(255), " +
                        fromNameColumn + " VARCHAR(255), " +
                        rewardViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String instantSummaryDetailTable = "instant_summary_detail_table";
        private static String instantSummaryIdColumn = "instant_summary_id";
        private static String instantSummaryFirebaseIdColumn = "instant_summary_firebase_id";
        private static String instantSummaryNotSubUserColumn = "instant_summary_not_sub_user";
        private static String instantSummaryTimestampColumn = "instant_summary_timestamp";
        private static String instantSummaryResponseListColumn = "instant_summary_esponse_list";
        private static String instantSummaryTotalUserColumn = "instant_summary_total_user";
        private static String instantSummaryTypeColumn = "instant_summary_type";
        private static String instantSummaryUserRespPerColumn = "instant_summary_user_resp_per";

        private static final String createInstantSummaryDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + instantSummaryDetailTable + "( " +
                        instantSummaryIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        instantSummaryFirebaseIdColumn + " VARCHAR(255), " +
                        instantSummaryNotSubUserColumn + " VARCHAR(255), " +
                        instantSummaryTimestampColumn + " VARCHAR(255), " +
                        instantSummaryResponseListColumn + " VARCHAR(255), " +
                        instantSummaryTotalUserColumn + " VARCHAR(255), " +
                        instantSummaryTypeColumn + " VARCHAR(255), " +
                        instantSummaryUserRespPerColumn + " VARCHAR(255)); ";

        private static String showcaseDocumentDetailTable = "module_document_showcase_detail_table";
        private static String showcaseConfigIdColumn = "config_id";
        private static String showcaseMidColumn = "mid";
        private static String showcaseNameColumn = "showcase_name";
        private static String showcaseDescColumn = "showcase_desc";
        private static String showcaseRulesColumn = "showcase_rules";
        private static String showcaseTypeColumn = "showcase_type";
        private static String subDueDateColumn = "sub_due_date";
        private static String votingStartDateColumn = "voting_start_date";
        private static String votingEndDateColumn = "voting_end_date";
        private static String fileTypeColumn = "file_type";
        private static String showcaseStagesColumn = "showcase_stages";
        private static String showcaseKeywordsColumn = "showcase_keywords";
        private static String ratingCriteriaColumn = "rating_criteria";
        private static String showcaseStatusColumn = "status";

        private static final String createShowcaseDocumentDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseDocumentDetailTable + "( " +
                        showcaseConfigIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        showcaseMidColumn + " INTEGER ," +
                        showcaseNameColumn + " VARCHAR(255), " +
                        showcaseDescColumn + " VARCHAR(255), " +
                        showcaseRulesColumn + " VARCHAR(255), " +
                        showcaseTypeColumn + " VARCHAR(255), " +
                        subDueDateColumn + " VARCHAR(255), " +
                        votingStartDateColumn + " VARCHAR(255), " +
                        votingEndDateColumn + " VARCHAR(255), " +
                        fileTypeColumn + " VARCHAR(255), " +
                        showcaseStagesColumn + " VARCHAR(255), " +
                        showcaseKeywordsColumn + " VARCHAR(255), " +
                        ratingCriteriaColumn + " VARCHAR(255), " +
                        showcaseStatusColumn + " VARCHAR(255)); ";

        private static String showcaseSubmissionDetailTable = "module_showcase_submission_detail_table";
        private static String submissionMidColumn = "mid";
        private static String submissionConfigIdColumn = "config_id";
        private static String guidColumn = "guid";
        private static String fileNameColumn = "file_name";
        private static String filePathColumn = "file_path";
        private static String showcaseMatchingColumn = "showcase_matching ";
        private static String submissionStatusColumn = "status";
        private static String showcaseRatingColumn = "showcase_rating";
        private static String submittedDateColumn = "submitted_date";
        private static String managerUpvoteColumn = "manager_upvote";
        private static String judgeUpvoteColumn = "judge_upvote";
        private static String managerApproveStatusColumn = "manager_approve_status";
        private static String isWildcardColumn = "is_wildcard";
        private static String s3FilePathColumn= "s3_file_path";
        private static String localFilePathColumn= "local_file_path";
        private static String isUploadedColumn= "is_uploaded";

        /**
         * This table has no PRIMARY KEY, so rows carry only SQLite's implicit rowid. The same mid
         * and config_id can be stored more than once unless callers delete first. is_uploaded
         * defaults to 1.
         */
        private static final String createShowcaseSubmissionDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseSubmissionDetailTable + "( " +
                        submissionMidColumn + " INTEGER , " +
                        submissionConfigIdColumn + " INTEGER, " +
                        guidColumn + " VARCHAR(255), " +
                        fileNameColumn + " VARCHAR(255), " +
                        filePathColumn + " VARCHAR(255), " +
                        showcaseMatchingColumn + " VARCHAR(255), " +
                        submissionStatusColumn + " VARCHAR(255), " +
                        showcaseRatingColumn + " VARCHAR(255), " +
                        submittedDateColumn + " VARCHAR(255), " +
                        managerUpvoteColumn + " VARCHAR(255), " +
                        judgeUpvoteColumn + " VARCHAR(255), " +
                        managerApproveStatusColumn + " VARCHAR(255), " +
                        isWildcardColumn + " VARCHAR(255), " +
                        localFilePathColumn + " VARCHAR(255), " +
                        isUploadedColumn + " INTEGER DEFAULT 1, " +
                        s3FilePathColumn + " VARCHAR(255)); ";

        private static String showcaseVoteDetailTable = "module_showcase_vote_detail_table";
        private static String voteSidColumn = "sid";
        private static String voteMidColumn = "mid";
        private static String voteConfigIdColumn = "config_id";
        private static String voteGuidColumn = "guid";
        private static String voteFileNameColumn = "file_name";
        private static String voteFilePathColumn = "file_path";
        private static String voteShowcaseMatchingColumn = "showcase_matching ";
        private static String voteStatusColumn = "status";
        private static String voteShowcaseRatingColumn = "showcase_rating";
        private static String voteSubmittedDateColumn = "submitted_date";
        private static String voteManagerUpvoteColumn = "manager_upvote";
        private static String voteJudgeUpvoteColumn = "judge_upvote";
        private static String voteManagerApproveStatusColumn = "manager_approve_status";
        private static String voteIsWildcardColumn = "is_wildcard";
        private static String voteS3FilePathColumn= "s3_file_path";
        private static String likedColumn= "liked";
        private static String viewedColumn= "viewed";

        /**
         * sid is the only key here. mid and config_id may repeat across rows.
         */
        private static final String createShowcaseVoteDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseVoteDetailTable + "( " +
                        voteSidColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        voteMidColumn + " INTEGER , " +
                        voteConfigIdColumn + " INTEGER, " +
                        voteGuidColumn + " VARCHAR(255), " +
                        voteFileNameColumn + " VARCHAR(255), " +
                        voteFilePathColumn + " VARCHAR(255), " +
                        voteShowcaseMatchingColumn + " VARCHAR(255), " +
                        voteStatusColumn + " VARCHAR(255), " +
                        voteShowcaseRatingColumn + " VARCHAR(255), " +
                        voteSubmittedDateColumn + " VARCHAR(255), " +
                        voteManagerUpvoteColumn + " VARCHAR(255), " +
                        voteJudgeUpvoteColumn + " VARCHAR(255), " +
                        voteManagerApproveStatusColumn + " VARCHAR(255), " +
                        voteIsWildcardColumn + " VARCHAR(255), " +
                        voteS3FilePathColumn + " VARCHAR(255), " +
                        likedColumn + " VARCHAR(255), " +
                        viewedColumn + " VARCHAR(255)); ";


        private static String showcaseWinnersDetailTable = "module_showcase_winners_detail_table";
        private static String winnersMidColumn = "mid";
        private static String winnersConfigIdColumn = "config_id";
        private static String winnersSidColumn = "sid";
        private static String winnerNameColumn = "name";
        private static String winnerVoteColumn = "vote";
        private static String winnerPictureColumn = "picture";

        /**
         * No key is declared, so repeated inserts for the same mid, config_id and sid add
         * duplicate rows.
         */
        private static final String createShowcaseWinnersDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + showcaseWinnersDetailTable + "( " +
                        winnersMidColumn + " INTEGER , " +
                        winnersConfigIdColumn + " INTEGER , " +
                        winnersSidColumn + " INTEGER, " +
                        winnerNameColumn + " VARCHAR(255), " +
                        winnerVoteColumn + " VARCHAR(255), " +
                        winnerPictureColumn + " VARCHAR(255)); ";

        private static String badgeDetailTable = "badge_detail_table";
        private static String badgeTitleColumn = "badge_title";
        private static String badgeCreatedOnColumn = "created_on";
        private static String badgeEntityTypeColumn = "entity_type";
        private static String badgeEntityIdColumn = "entity_id";
        private static String badgeEntityNameColumn = "entity_name";
        private static String badgeIconColumn = "badge_icon";
        private static String badgeUploadedColumn = "badge_uploaded";
        private static String badgeViewedTimeColumn = "viewed_time";

        /**
         * No key is declared, so duplicate badges are possible. badge_uploaded starts at 0 and
         * viewed_time at the string '0' when not given.
         */
        private static final String createBadgeDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + badgeDetailTable + "( " +
                        badgeTitleColumn + " VARCHAR(255) , " +
                        badgeCreatedOnColumn + " VARCHAR(255) , " +
                        badgeEntityTypeColumn + " VARCHAR(255), " +
                        badgeEntityIdColumn + " VARCHAR(255), " +
                        badgeEntityNameColumn + " VARCHAR(255), " +
                        badgeIconColumn + " VARCHAR(255), " +
                        badgeUploadedColumn + " INTEGER DEFAULT 0, " +
                        badgeViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String rewardsUploadTable = "rewards_upload_table";
        private static String rewardsUploadIdColumn = "rewards_upload_id";
        private static String rewardsUploadViewedTimeColumn = "viewed_time";

        /**
         * This table has only an id and viewed_time, and viewed_time defaults to the string '0'.
         */
        private static final String createRewardsUploadTableSql =
                "CREATE TABLE IF NOT EXISTS " + rewardsUploadTable + "( " +
                        rewardsUploadIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        rewardsUploadViewedTimeColumn + " VARCHAR(255) DEFAULT '0' ); ";

        private static String webinarDetailTable = "webinar_detail_table";
        private static String webinarIdColumn = "id";
        private static String webinarMidColumn = "mid";
        private static String meetingTitleColumn = "meeting_title";
        private static String meetingDescColumn = "meeting_desc";
        private static String meetingPresentersColumn = "meeting_presenters";
        private static String meetingStartDateColumn = "meeting_start_date";
        private static String meetingZoneColumn = "meeting_zone";
        private static String meetingEndDateColumn = "meeting_end_date";
        private static String callDetailsColumn = "call_details";
        private static String participantsCountColumn = "participants_count";
        private static String regCloseDateColumn = "reg_close_date";
        private static String regZoneColumn = "reg_zone";
        private static String webinarCreatedOnColumn = "created_on";
        private static String webinarUpdatedOnColumn = "updated_on";
        private static String webinarCreatedByColumn = "created_by";
        private static String webinarStatusColumn = "status";
        private static String isRegisteredColumn = "is_registered";

        /**
         * id is a plain INTEGER here, not a key, so the same webinar id can appear on several
         * rows. status has text affinity, so its default 0 is stored as '0'. is_registered
         * defaults to 0.
         */
        private static final String createWebinarDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + webinarDetailTable + "( " +
                        webinarIdColumn + " INTEGER , " +
                        webinarMidColumn + " INTEGER , " +
                        meetingTitleColumn + " VARCHAR(255) , " +
                        meetingDescColumn + " VARCHAR(255), " +
                        meetingPresentersColumn + " VARCHAR(255), " +
                        meetingStartDateColumn + " VARCHAR(255), " +
                        meetingZoneColumn + " VARCHAR(255), " +
                        meetingEndDateColumn + " VARCHAR(255), " +
                        callDetailsColumn + " VARCHAR(255), " +
                        participantsCountColumn + " VARCHAR(255), " +
                        regCloseDateColumn + " VARCHAR(255), " +
                        regZoneColumn + " VARCHAR(255), " +
                        webinarCreatedOnColumn + " VARCHAR(255), " +
                        webinarUpdatedOnColumn + " VARCHAR(255), " +
                        webinarCreatedByColumn + " VARCHAR(255), " +
                        webinarStatusColumn + " VARCHAR(255) DEFAULT 0," +
                        isRegisteredColumn+ " INTEGER DEFAULT 0 ); ";

        private static String allBadgesDetailTable = "all_badges_detail_table";
        private static String bmlidColumn = "bmlid";
        private static String allBadgesTitleColumn = "badge_title";
        private static String badgeCategoryColumn = "badge_category";
        private static String badgeDescriptionColumn = "description";
        private static String badgeImgFidColumn = "badge_img_fid";
        private static String badgeImgColumn = "badge_img";
        private static String validUptoColumn = "valid_upto";
        private static String basedOnTypeColumn = "based_on_type";
        private static String basedOnPointColumn = "based_on_point";
        private static String basedOnThemeColumn = "based_on_theme";
        private static String basedOnModuleColumn = "based_on_module";
        private static String preQualificationBadgesColumn = "pre_qualification_badges";
        private static String allBadgesStatusColumn = "status";
        private static String allBadgesCreatedOnColumn = "created_on";
        private static String certificateIdColumn = "certificate_id";
        private static String certificatePathColumn = "certificate_path";
        private static String badgeCompletedColumn = "badge_completed";
        private static String badgeGotOnColumn = "badge_got_on";

        /**
         * bmlid is not a key, so one badge can be stored more than once. based_on_point is the
         * only numeric criterion column. status has text affinity, so its default 0 is stored as
         * '0'. badge_completed defaults to 0.
         */
        private static final String createAllBadgesDetailTableSql =
                "CREATE TABLE IF NOT EXISTS " + allBadgesDetailTable + "( " +
                        bmlidColumn + " INTEGER , " +
                        allBadgesTitleColumn + " VARCHAR(255) , " +
                        badgeCategoryColumn + " VARCHAR(255) , " +
                        badgeDescriptionColumn + " VARCHAR(255), " +
                        badgeImgFidColumn + " VARCHAR(255), " +
                        badgeImgColumn + " VARCHAR(255), " +
                        validUptoColumn + " VARCHAR(255), " +
                        basedOnTypeColumn + " VARCHAR(255), " +
                        basedOnPointColumn + " INTEGER, " +
                        basedOnThemeColumn + " VARCHAR(255), " +
                        basedOnModuleColumn + " VARCHAR(255), " +
                        preQualificationBadgesColumn + " VARCHAR(255), " +
                        allBadgesStatusColumn + " VARCHAR(255) DEFAULT 0," +
                        allBadgesCreatedOnColumn + " VARCHAR(255), " +
                        certificateIdColumn + " VARCHAR(255), " +
                        certificatePathColumn + " VARCHAR(255)," +
                        badgeCompletedColumn + " INTEGER DEFAULT 0, " +
                        badgeGotOnColumn + " VARCHAR(255)); ";

        private static String CV_TABLE_NAME = "cv_table";
        private static String CV_WINNERNAME = "winner_name";
        private static String CV_WINNER_CONFIG_ID = "winner_config_id";
        private static String CV_DESIGNATION = "designation";
        private static String CV_MESSAGE = "message";
        private static String CV_STATE = "state";
        private static String CV_WINNER_IMAGE_URL = "winner_image_url";

        private static String DETAIL_TABLE = "detail_table";
        private static String DETAIL_ID = "id";
        private static String DETAIL_NAME = "name";
        private static String DETAIL_TYPE = "type";
        private static String DETAIL_DESCRIPTION = "description";
        private static String DETAIL_IMAGE = "image";
        private static String DETAIL_STATUS = "status";
        private static String DETAIL_VALUE = "value";
        private static String DETAIL_TAGS = "tags";
        private static String DETAIL_CREATED_BY = "created_by";
        private static String DETAIL_CREATED_ON = "created_on";
        private static String DETAIL_UPDATED_ON = "updated_on";
        private static String DETAIL_EXTRA = "extra";
        private static String DETAIL_OWNER = "owner";

        private static String LINK_TABLE = "link_table";
        private static String LINK_ID = "id";
        private static String LINK_SOURCE_ID = "source_id";
        private static String LINK_NAME = "name";
        private static String LINK_TARGET_ID = "target_id";
        private static String LINK_TYPE = "type";
        private static String LINK_STATUS = "status";
        private static String LINK_CREATED_ON = "created_on";
        private static String LINK_UPDATED_ON = "updated_on";

        private static String LIST_ENTRY_TABLE = "list_entry_table";
        private static String LIST_ENTRY_ID = "id";
        private static String LIST_ENTRY_NAME = "name";
        private static String LIST_ENTRY_POSITION = "position";
        private static String LIST_ENTRY_TYPE = "type";
        private static String LIST_ENTRY_DESCRIPTION = "description";
        private static String LIST_ENTRY_PARENT_ID = "parent_id";
        private static String LIST_ENTRY_IMAGE = "image";
        private static String LIST_ENTRY_STATUS = "status";
        private static String LIST_ENTRY_CREATED_BY = "created_by";
        private static String LIST_ENTRY_CREATED_ON = "created_on";
        private static String LIST_ENTRY_UPDATED_ON = "updated_on";
        private static String LIST_ENTRY_TAGS = "tags";
        private static String LIST_ENTRY_EXTRA = "extra";

        private static String RECORD_TABLE = "record_table";
        private static String RECORD_ID = "id";
        private static String RECORD_VALUE = "value";

        private static String reward_id = "reward_id";
        private static String reward_uid = "reward_uid";
        private static String reward_name = "reward_name";
        private static String reward_type = "reward_type";
        private static String reward_submitted_time = "reward_submitted_time";
        private static String reward_created_on = "reward_created_on";
        private static String reward_points = "reward_points";
        private static String reward_cashvalue = "reward_cashvalue";
        private static String reward_approved = "reward_approved";
        private static String reward_eligibility = "reward_eligibility";
        private static String reward_uploaded_slip = "reward_uploaded_slip";
        private static String reward_confiscated_slip = "reward_confiscated_slip";
        private static String reward_updated_on = "reward_updated_on";
        private static String reward_guid = "reward_guid";
        private static String updated_on = "updated_on";

        private static String chatPushTable = "chat_push_table";
        private static String showcaseGuidColumn = "guid";

        /**
         * A rewards upload row inserted without a viewed time stores the string '0', not NULL and
         * not the number 0.
         */
        private static final String createDefaultValueTableSql = "CREATE TABLE IF NOT EXISTS "+
                DatabaseHelper.rewardsUploadTable+"( "+ DatabaseHelper.rewardsUploadIdColumn+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ DatabaseHelper.rewardsUploadViewedTimeColumn+" VARCHAR(255) DEFAULT '0' ); ";

        private Context context;

        public DatabaseHelper(Context context) {
            // The database file is named "appdata" and is at version 28. SQLiteOpenHelper compares
            // this number with the version stored in the file. A higher number here is what makes
            // it call onUpgrade on existing installs, so schema changes to the tables below need
            // the number raised.
            super(context, "appdata", null, 28);
            this.context = context;
        }

        /**
         *Singleton initialisation for database configuration
         */
        public synchronized static DatabaseHelper getInstance(Context context) {
            // This is overwritten on every call, even when the singleton already exists. The
            // upgrade toasts therefore use whichever context called getInstance last, not
            // necessarily the one the helper was built with.
            appContext = context;
            // The method is synchronized so two threads calling at once cannot both see null and
            // build two helpers. Later calls return the first instance, and their context only
            // replaces appContext.
            if (dbHelper == null) {
                dbHelper = new DatabaseHelper(context);
            }
            return dbHelper;
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, adid INTEGER DEFAULT 0, "
                    + "account_name VARCHAR(255), customer_id VARCHAR(100), master_name VARCHAR(255), website VARCHAR(255), contact VARCHAR(100),"
                    + " email VARCHAR(100), address_one VARCHAR(255), address_two VARCHAR(255), city VARCHAR(10), state VARCHAR(10), country VARCHAR(10),"
                    + " logo_url VARCHAR(200), fb_url VARCHAR(200), linkedin_url VARCHAR(200), twitter_url VARCHAR(200), latlng VARCHAR(100), guid VARCHAR(255), status INTEGER DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS profile_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , "
                    + "profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");
            database.execSQL(createProfileFieldTableSql);
            database.execSQL("CREATE TABLE IF NOT EXISTS account_upload_json_table( sid INTEGER, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255),"
                    + " upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS account_address_upload_table( sid INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");
            database.execSQL("CREATE TABLE IF NOT EXISTS taxonomy_table( tid INTEGER, pid INTEGER, vid INTEGER, name TEXT, voc_name TEXT );");
            database.execSQL("CREATE TABLE IF NOT EXISTS account_profile_upload_table( sid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");
            database.execSQL("CREATE TABLE IF NOT EXISTS account_delete_table( sid  INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");
            database.execSQL("CREATE TABLE IF NOT EXISTS code_search_header_table( cid  INTEGER, att_name VARCHAR(200), weight INTEGER, is_options INTEGER, status INTEGER, type VARCHAR(50));");
            database.execSQL("CREATE TABLE IF NOT EXISTS code_search_values_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, pid  INTEGER, code_name VARCHAR(200), status INTEGER, cid INTEGER, value VARCHAR(255));");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submission_code_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, code_name VARCHAR(200), volume FLOAT, revenue VARCHAR(200), comment VARCHAR(255), discount FLOAT, final_revenue VARCHAR(200) DEFAULT 0, barcode VARCHAR(200));");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_file_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, field_id INTEGER, fid TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_draft_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, title  TEXT, nid INTEGER, type INTEGER, full_json VARCHAR(255), account_name  TEXT, account_guid VARCHAR(255), due_date INTEGER, draft_type INTEGER DEFAULT 0, sid INTEGER DEFAULT 0, date TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_field_points_table( id INTEGER , rid INTEGER, nid INTEGER, cid INTEGER, type TEXT, option_id INTEGER, rules_id INTEGER, "
                    + "rules_info TEXT, rules_op TEXT, range_from TEXT, range_to TEXT, points FLOAT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submitted_field_points_table( id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "sid INTEGER, nid INTEGER, cid INTEGER, rules_id INTEGER, points FLOAT DEFAULT 0, created_date VARCHAR(255) DEFAULT 0 );");
            database.execSQL("CREATE TABLE IF NOT EXISTS channel_data_table( id INTEGER PRIMARY KEY AUTOINCREMENT, chid INTEGER NOT NULL UNIQUE, channel_name VARCHAR(255), channel_desc VARCHAR(255), channel_tags VARCHAR(255), channel_weight INTEGER DEFAULT 0, channel_manager INTEGER DEFAULT 0, channel_created_by TEXT, channel_image VARCHAR(255), channel_created_on INTEGER, channel_status TEXT DEFAULT 0, channel_managers VARCHAR(255));");
            database.execSQL("CREATE TABLE IF NOT EXISTS module_data_table( id INTEGER, mid INTEGER NOT NULL, chid INTEGER, module_name VARCHAR(255), module_desc VARCHAR(255), module_tags VARCHAR(255), module_weight INTEGER DEFAULT 0, module_enddate INTEGER, nodule_created_by TEXT, module_image VARCHAR(255), module_created_on INTEGER, module_new_doc INTEGER DEFAULT 0, module_user_reminder INTEGER DEFAULT 0, module_admin_reminder INTEGER DEFAULT 0, module_cons_status INTEGER DEFAULT 0, mgr_consumption_status INTEGER DEFAULT 0, module_level_feedback INTEGER DEFAULT 0, pass_all_docs_viewed INTEGER DEFAULT 0, all_docs_viewed_points TEXT DEFAULT 0, quiz_avg_pass_percent TEXT DEFAULT 0, pass_status INTEGER DEFAULT 0, user_points TEXT DEFAULT 0, completed_date INTEGER DEFAULT 0, certification INTEGER DEFAULT 0, module_channel_status TEXT DEFAULT 0, module_status TEXT DEFAULT 0,firebase_id VARCHAR(255), chat_name VARCHAR(255), chat_status INTEGER DEFAULT 0,sub_channel_id INTEGER DEFAULT 0,sub_channel_name VARCHAR(255), sub_channel_chid INTEGER DEFAULT 0,module_id VARCHAR(255), author_name VARCHAR(255), mod_reference VARCHAR(255), mod_score VARCHAR(255), mod_critical VARCHAR(255), badge_enable INTEGER DEFAULT 0, badge_time VARCHAR(255), badge_image VARCHAR(255), badge_id INTEGER, badge_title VARCHAR(255), themes VARCHAR(255),  PRIMARY KEY ( mid, chid) );");
            database.execSQL("CREATE TABLE IF NOT EXISTS module_documents_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mdid INTEGER NOT NULL UNIQUE, mid INTEGER, doc_entity_type TEXT, doc_entity_id INTEGER, doc_weight INTEGER, docid TEXT DEFAULT 0, doc_name VARCHAR(255), doc_type TEXT, doc_image VARCHAR(255), doc_desc VARCHAR(255), doc_tags VARCHAR(255), doc_link VARCHAR(255), doc_file INTEGER DEFAULT 0, doc_uri VARCHAR(255), doc_filename VARCHAR(255), doc_created_on INTEGER, doc_status INTEGER DEFAULT 0, doc_file_status INTEGER DEFAULT 0, doc_sec_status INTEGER DEFAULT 0, module_sec_id TEXT, module_sec_name VARCHAR(255), module_sec_image VARCHAR(255), module_sec_desc VARCHAR(255), module_sec_tags VARCHAR(255), module_sec_completed INTEGER DEFAULT 0, module_doc_viewed INTEGER DEFAULT 0, module_doc_min_time INTEGER DEFAULT 0, module_doc_html_pass INTEGER DEFAULT 0, module_doc_html_pass_perc TEXT DEFAULT 0, module_doc_completed INTEGER DEFAULT 0, module_doc_html_s3 VARCHAR(255) DEFAULT 0, module_doc_customer_share INTEGER DEFAULT 0, module_doc_download_flag INTEGER DEFAULT 1, allow_likes INTEGER DEFAULT 0, allow_views INTEGER DEFAULT 0, allow_comments INTEGER DEFAULT 0, doc_firebase_id VARCHAR(255) DEFAULT '', liked INTEGER DEFAULT 0 );");
            database.execSQL("CREATE TABLE IF NOT EXISTS my_pins_table( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, form_guid VARCHAR(255) DEFAULT 0, created_on INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS mod_rating_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, chid INTEGER, rating VARCHAR(255));");
            database.execSQL("CREATE TABLE IF NOT EXISTS content_pending_table( sid  INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER, entity_type INTEGER, json_data VARCHAR(255), upload_time INTEGER, upload_status INTEGER DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS my_notifications( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, noti_msg VARCHAR(255), created_on INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS html_score_info( id INTEGER PRIMARY KEY AUTOINCREMENT, docid INTEGER, doc_type INTEGER, mid INTEGER, taken_date INTEGER, status INTEGER DEFAULT 0, points VARCHAR(255), pass_perc TEXT, completion_status TEXT, success_status TEXT, quiz_info VARCHAR(255), max_score TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS quiz_header_table( pid INTEGER, quiz_id INTEGER NOT NULL, quiz_mid INTEGER NOT NULL, quiz_name VARCHAR(255), quiz_desc VARCHAR(255), created_date INTEGER, quiz_endate INTEGER DEFAULT 0, quiz_time INTEGER DEFAULT 0, quiz_pass_perc TEXT, quiz_attempts INTEGER, quiz_feedback INTEGER, quiz_questions INTEGER, quiz_answers INTEGER, quiz_status TEXT DEFAULT 0, quiz_restrictions INTEGER DEFAULT 0, is_pool INTEGER DEFAULT 0, pool_data TEXT,  PRIMARY KEY (quiz_id,quiz_mid) );");
            database.execSQL("CREATE TABLE IF NOT EXISTS quiz_questions_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, question_id INTEGER NOT NULL UNIQUE, quiz_id INTEGER, question_type TEXT, question_text VARCHAR(255), question_image VARCHAR(255), question_weight INTEGER, question_tags VARCHAR(255), question_created INTEGER, question_time_limit TEXT DEFAULT 0, question_status TEXT DEFAULT 0, answer_type VARCHAR(255) DEFAULT 'Single Select', media_type VARCHAR(255), total_points VARCHAR(255) DEFAULT 0, request_type VARCHAR(255), ans_explanation VARCHAR(255) ); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS quiz_options_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, option_id INTEGER NOT NULL UNIQUE, question_id INTEGER, quiz_id INTEGER, op_text VARCHAR(255), qz_answer INTEGER, qz_answer_score TEXT, qz_answer_score_dec VARCHAR(255), created_date INTEGER, status TEXT DEFAULT 0); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_table( id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id VARCHAR(255) NOT NULL, sender_name TEXT, sender_uid TEXT, sender_text VARCHAR(255), photo_url VARCHAR(255), message_id VARCHAR(255), firebase_id VARCHAR(255), is_reply INTEGER, is_like INTEGER, timestamp INTEGER, chat_status INTEGER DEFAULT 0 );");
            database.execSQL("CREATE TABLE IF NOT EXISTS chat_keys_table( id INTEGER PRIMARY KEY AUTOINCREMENT, firebase_id VARCHAR(255) NOT NULL, message_id VARCHAR(255), timestamp INTEGER);");
            database.execSQL(createLeaderboardDataTableSql);
            database.execSQL("CREATE TABLE IF NOT EXISTS leads_table( lead_id INTEGER PRIMARY KEY AUTOINCREMENT, lead_cid INTEGER , lead_mid INTEGER , lead_name VARCHAR(255), lead_mobile VARCHAR(255), lead_email VARCHAR(255), lead_city VARCHAR(255), lead_pin VARCHAR(255), lead_lat VARCHAR(255), lead_lng VARCHAR(255), " +
                    "lead_notes VARCHAR(255), lead_program INTEGER , lead_product INTEGER , lead_deal_stage INTEGER , lead_deal_source INTEGER , lead_created INTEGER , lead_updated INTEGER , lead_created_by INTEGER , lead_account_type INTEGER , lead_account VARCHAR(255) , lead_guid VARCHAR(255) , lead_manager VARCHAR(150), lead_status INTEGER DEFAULT 0 , lead_edc INTEGER DEFAULT 0 , lead_close_date INTEGER DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS lead_config_table( config_id INTEGER PRIMARY KEY , config_name VARCHAR(255) , config_desc VARCHAR(255) , config_type INTEGER, config_default_type INTEGER, config_weight INTEGER, config_created INTEGER, config_upated INTEGER, config_status INTEGER DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS lead_attribute_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS lead_field_data_table( profile_field_pid INTEGER PRIMARY KEY AUTOINCREMENT, profile_field_account_id INTEGER DEFAULT 0, profile_field_guid VARCHAR(255), profile_field_id INTEGER , profile_field_status INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS lead_upload_json_table( sid INTEGER PRIMARY KEY AUTOINCREMENT, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS lead_action_table( action_id INTEGER PRIMARY KEY AUTOINCREMENT, action_name VARCHAR(255) , action_desc VARCHAR(255) , action_type INTEGER, action_guid VARCHAR(255), action_value INTEGER, action_created INTEGER, action_status INTEGER DEFAULT 0);");
            database.execSQL(createInstantAlertsTableSql);
            database.execSQL(createAlertDataTableSql);
            database.execSQL(createDocumentSummaryTableSql);
            database.execSQL(createRewardsTableSql);
            database.execSQL(createInstantSummaryDetailTableSql);
            database.execSQL(createShowcaseDocumentDetailTableSql);
            database.execSQL(createShowcaseSubmissionDetailTableSql);
            database.execSQL(createShowcaseVoteDetailTableSql);
            database.execSQL(createShowcaseWinnersDetailTableSql);
            database.execSQL(createBadgeDetailTableSql);
            database.execSQL(createDefaultValueTableSql);
            database.execSQL(createWebinarDetailTableSql);
            database.execSQL(createAllBadgesDetailTableSql);
            database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_questions_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, pqid INTEGER , poll_media VARCHAR(255), poll_question VARCHAR(255), poll_answer_type VARCHAR(255), poll_media_type VARCHAR(255), poll_image_path VARCHAR(255), status INTEGER, created_date VARCHAR(255), pid VARCHAR(255), poll_request_type VARCHAR(255), poll_others_enabled VARCHAR(255) DEFAULT 0); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_options_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, poid INTEGER , cmid VARCHAR(255), poll_option VARCHAR(255), poll_qid VARCHAR(255), created_date VARCHAR(255), updated_date VARCHAR(255), created_by VARCHAR(255), status INTEGER, pid VARCHAR(255)); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS poll_result_info( poll_id INTEGER, mid INTEGER, status INTEGER DEFAULT 0, taken_time INTEGER, poll_info VARCHAR(255));");
            for (String column : new String[]{reward_id, reward_uid, reward_name, reward_type, reward_submitted_time,
                    reward_created_on, reward_points, reward_cashvalue, reward_approved, reward_eligibility,
                    reward_uploaded_slip, reward_confiscated_slip, reward_updated_on, reward_guid}) {
                database.execSQL("ALTER TABLE " + rewardsTable + " ADD COLUMN " + column + " TEXT");
            }
            database.execSQL("ALTER TABLE " + alertDataTable + " ADD COLUMN " + guidColumn + " TEXT");
            database.execSQL("ALTER TABLE chat_table ADD COLUMN chat_type TEXT");
            database.execSQL("CREATE TABLE IF NOT EXISTS report_list_table( rid INTEGER, rdid INTEGER, "
                    + "nid INTEGER, title TEXT, gid TEXT, occurrence_type TEXT, gps TEXT, status TEXT, "
                    + "details TEXT, start_date INTEGER, duedate_type TEXT, duedate_details TEXT, "
                    + "occurrence_duedate INTEGER, periodic_type TEXT, customer_form TEXT, code_form TEXT, "
                    + "volume TEXT, revenue TEXT, comment TEXT, discount TEXT, points_form TEXT, barcode TEXT, "
                    + "rules TEXT, gps_req TEXT, revenue_req TEXT, discount_req TEXT, comment_req TEXT, "
                    + "submission_lifetime TEXT, points_leaderboard TEXT, form_weight INTEGER);");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submission_table( sid INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "rid TEXT, rdid INTEGER, nid TEXT, submitted_date INTEGER, due_date TEXT, cust_guid TEXT, "
                    + "ser_sid TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS form_submission_data_table( sid TEXT, "
                    + "field_id INTEGER, field_type TEXT, field_data TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS formFieldTable( formNodeId TEXT, formFieldId TEXT, "
                    + "formFieldName TEXT, formFieldType TEXT, formFieldDefaultValue TEXT, "
                    + "formFieldIsManadatory TEXT, formFieldWeight INTEGER, formFieldCameraType TEXT, "
                    + "formFieldIsMultipleSelected TEXT, formFieldAsList TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS formFieldKeyValueTable( formFieldKVFieldId TEXT, "
                    + "formFieldKVKeyId TEXT, formNodeId TEXT, formFieldKVValue TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS webform_upload_json_table( nid TEXT, sid TEXT, "
                    + "json_data TEXT, latitude TEXT, longitude TEXT, status TEXT DEFAULT 0, res_data TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS user_group( gid TEXT, group_name TEXT, "
                    + "group_admin TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS pulse_check_question( guid TEXT, question_title TEXT, "
                    + "question_type TEXT, assigned_group TEXT, created_date INTEGER, is_uploaded TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS pulse_check_question_assigned_download( pulse_check_question_assigned_download_guid TEXT, "
                    + "pulse_check_question_assigned_download_question TEXT, "
                    + "pulse_check_question_assigned_download_que_type TEXT, "
                    + "pulse_check_question_assigned_download_time INTEGER, "
                    + "pulse_check_question_assigned_created_by_name TEXT, "
                    + "pulse_check_question_assigned_download_pic TEXT, "
                    + "pulse_check_question_assigned_download_is_upload TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS pulse_check_answer_download( pulse_check_answer_id TEXT, "
                    + "pulse_check_answer_guid TEXT, pulse_check_answer_user_name TEXT, "
                    + "pulse_check_answer_response TEXT, pulse_check_answer_submitted_time TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS pulse_check_response_overview( pulse_check_response_overview_guid TEXT, "
                    + "pulse_check_response_overview_total_responses TEXT, "
                    + "pulse_check_response_overview_total_users TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS pulse_check_upload_respond( guid TEXT, "
                    + "answered_value TEXT, responded_time TEXT, is_uploaded TEXT DEFAULT 0);");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + CV_TABLE_NAME + "( " + CV_WINNERNAME + " TEXT, " +
                    CV_WINNER_CONFIG_ID + " TEXT, " + CV_DESIGNATION + " TEXT, " + CV_MESSAGE + " TEXT, " +
                    CV_STATE + " TEXT, " + CV_WINNER_IMAGE_URL + " TEXT); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + DETAIL_TABLE + "( " + DETAIL_ID + " TEXT, " +
                    DETAIL_NAME + " TEXT, " + DETAIL_TYPE + " TEXT, " + DETAIL_DESCRIPTION + " TEXT, " +
                    DETAIL_IMAGE + " TEXT, " + DETAIL_STATUS + " TEXT, " + DETAIL_VALUE + " TEXT, " +
                    DETAIL_TAGS + " TEXT, " + DETAIL_CREATED_BY + " TEXT, " + DETAIL_CREATED_ON + " TEXT, " +
                    DETAIL_UPDATED_ON + " TEXT, " + DETAIL_EXTRA + " TEXT, " + DETAIL_OWNER + " TEXT); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + LINK_TABLE + "( " + LINK_ID + " TEXT, " +
                    LINK_SOURCE_ID + " TEXT, " + LINK_NAME + " TEXT, " + LINK_TARGET_ID + " TEXT, " +
                    LINK_TYPE + " TEXT, " + LINK_STATUS + " TEXT, " + LINK_CREATED_ON + " TEXT, " +
                    LINK_UPDATED_ON + " TEXT); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + LIST_ENTRY_TABLE + "( " + LIST_ENTRY_ID + " TEXT, " +
                    LIST_ENTRY_NAME + " TEXT, " + LIST_ENTRY_POSITION + " INTEGER, " +
                    LIST_ENTRY_TYPE + " TEXT, " + LIST_ENTRY_DESCRIPTION + " TEXT, " +
                    LIST_ENTRY_PARENT_ID + " TEXT, " + LIST_ENTRY_IMAGE + " TEXT, " +
                    LIST_ENTRY_STATUS + " TEXT, " + LIST_ENTRY_CREATED_BY + " TEXT, " +
                    LIST_ENTRY_CREATED_ON + " TEXT, " + LIST_ENTRY_UPDATED_ON + " TEXT, " +
                    LIST_ENTRY_TAGS + " TEXT, " + LIST_ENTRY_EXTRA + " TEXT); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + RECORD_TABLE + "( " + RECORD_ID + " TEXT, " +
                    RECORD_VALUE + " TEXT); ");
            database.execSQL("CREATE TABLE IF NOT EXISTS " + chatPushTable + "( " + chatIdColumn + " TEXT, " +
                    firebaseIdColumn + " TEXT); ");
        }

        /**
         * SQLiteOpenHelper calls this inside one transaction and stores newVersion only when the
         * method returns normally. A step's SQLException is toasted and thrown again, so the
         * whole upgrade is rolled back and the old version stays, to be upgraded on the next open.
         */
        @Override
        public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

            // Every case below omits break on purpose. The switch enters at the stored version and
            // falls through every later case in order, so a database at version 3 runs the steps
            // for 3, 4, 5 and onward through 27. A new step belongs in a new case placed just
            // before default. No existing case may gain a break, or databases at older versions
            // would skip every step after it.
            switch (oldVersion) {

                case 1:
                    try {
                        // CREATE TABLE IF NOT EXISTS does nothing when the table is already there,
                        // so the table creations in each case are harmless to repeat. The ALTER
                        // TABLE ADD COLUMN statements are not, because SQLite rejects adding a
                        // column whose name already exists.
                        database.execSQL("CREATE TABLE IF NOT EXISTS accounts(id INTEGER PRIMARY KEY AUTOINCREMENT, adid INTEGER DEFAULT 0, "
                                + "account_name VARCHAR(255), customer_id VARCHAR(100), master_name VARCHAR(255), website VARCHAR(255), contact VARCHAR(100),"
                                + " email VARCHAR(100), address_one VARCHAR(255), address_two VARCHAR(255), city VARCHAR(10), state VARCHAR(10), country VARCHAR(10),"
                                + " logo_url VARCHAR(200), fb_url VARCHAR(200), linkedin_url VARCHAR(200), twitter_url VARCHAR(200), latlng VARCHAR(100), guid VARCHAR(255), status INTEGER DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS profile_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , "
                                + "profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        database.execSQL(createProfileFieldTableSql);

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_upload_json_table( sid INTEGER, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255),"
                                + " upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_address_upload_table( sid INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS taxonomy_table( tid INTEGER, pid INTEGER, vid INTEGER, name TEXT, voc_name TEXT );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_profile_upload_table( sid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS account_delete_table( sid  INTEGER, acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50));");

                        // These ALTER statements only succeed if report_list_table,
                        // form_submission_table and formFieldTable already exist in the version 1
                        // schema. If one is missing, the SQLException ends the upgrade here and
                        // the three tables get none of their columns.
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN customer_form INTEGER DEFAULT 0");
                        // A numeric DEFAULT on a VARCHAR column is stored with text affinity, so
                        // existing rows read cust_guid back as the string "0" rather than NULL.
                        // The same holds for every TEXT or VARCHAR column declared with DEFAULT 0
                        // in this method.
                        database.execSQL("ALTER TABLE form_submission_table ADD COLUMN cust_guid VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE formFieldTable ADD COLUMN formFieldCameraType INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        // Throwing ends the whole upgrade, not only this case, and rolls back the
                        // statements already applied, so the helper keeps the old version and
                        // every step runs again on the next open. The same catch, toast and throw
                        // pattern closes every case through 27.
                        throw e;
                    }

                case 2:
                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS code_search_header_table( cid  INTEGER, att_name VARCHAR(200), weight INTEGER, is_options INTEGER, status INTEGER, type VARCHAR(50));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS code_search_values_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, pid  INTEGER, code_name VARCHAR(200), status INTEGER, cid INTEGER, value VARCHAR(255));");

                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN code_form INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN volume FLOAT DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN revenue INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN comment INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN discount FLOAT DEFAULT 0");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submission_code_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, code_name VARCHAR(200), volume FLOAT, revenue VARCHAR(200), comment VARCHAR(255), discount FLOAT, final_revenue VARCHAR(200) DEFAULT 0, barcode VARCHAR(200));");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_file_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, sid  INTEGER, nid INTEGER, field_id INTEGER, fid TEXT DEFAULT 0);");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 3:
                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submit_draft_table( id  INTEGER PRIMARY KEY AUTOINCREMENT, title  TEXT, nid INTEGER, type INTEGER, full_json VARCHAR(255), account_name  TEXT, account_guid VARCHAR(255), due_date INTEGER, draft_type INTEGER DEFAULT 0, sid INTEGER DEFAULT 0, date TEXT DEFAULT 0);");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 4:

                    try {
                        database.execSQL("CREATE TABLE IF NOT EXISTS form_field_points_table( id INTEGER , rid INTEGER, nid INTEGER, cid INTEGER, type TEXT, option_id INTEGER, rules_id INTEGER, "
                                + "rules_info TEXT, rules_op TEXT, range_from TEXT, range_to TEXT, points FLOAT DEFAULT 0);");

                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN points_form FLOAT DEFAULT 0");

                        database.execSQL("CREATE TABLE IF NOT EXISTS form_submitted_field_points_table( id INTEGER PRIMARY KEY AUTOINCREMENT, "
                                + "sid INTEGER, nid INTEGER, cid INTEGER, rules_id INTEGER, points FLOAT DEFAULT 0, created_date VARCHAR(255) DEFAULT 0 );");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }
                case 5:
                    try {
                        // chid is NOT NULL UNIQUE, so a second row with the same chid, or a row
                        // without chid, is rejected. id still auto-increments on its own.
                        database.execSQL("CREATE TABLE IF NOT EXISTS channel_data_table( id INTEGER PRIMARY KEY AUTOINCREMENT, chid INTEGER NOT NULL UNIQUE, channel_name VARCHAR(255), channel_desc VARCHAR(255), channel_tags VARCHAR(255), channel_weight INTEGER DEFAULT 0, channel_manager INTEGER DEFAULT 0, channel_created_by TEXT, channel_image VARCHAR(255), channel_created_on INTEGER, channel_status TEXT DEFAULT 0, channel_managers VARCHAR(255));");

                        // The primary key is the pair (mid, chid), so the same mid may be stored
                        // once per channel. Inserting a pair that already exists fails unless the
                        // insert uses a conflict clause. id is a plain INTEGER here and is not
                        // assigned automatically.
                        database.execSQL("CREATE TABLE IF NOT EXISTS module_data_table( id INTEGER, mid INTEGER NOT NULL, chid INTEGER, module_name VARCHAR(255), module_desc VARCHAR(255), module_tags VARCHAR(255), module_weight INTEGER DEFAULT 0, module_enddate INTEGER, nodule_created_by TEXT, module_image VARCHAR(255), module_created_on INTEGER, module_new_doc INTEGER DEFAULT 0, module_user_reminder INTEGER DEFAULT 0, module_admin_reminder INTEGER DEFAULT 0, module_cons_status INTEGER DEFAULT 0, mgr_consumption_status INTEGER DEFAULT 0, module_level_feedback INTEGER DEFAULT 0, pass_all_docs_viewed INTEGER DEFAULT 0, all_docs_viewed_points TEXT DEFAULT 0, quiz_avg_pass_percent TEXT DEFAULT 0, pass_status INTEGER DEFAULT 0, user_points TEXT DEFAULT 0, completed_date INTEGER DEFAULT 0, certification INTEGER DEFAULT 0, module_channel_status TEXT DEFAULT 0, module_status TEXT DEFAULT 0,firebase_id VARCHAR(255), chat_name VARCHAR(255), chat_status INTEGER DEFAULT 0,sub_channel_id INTEGER DEFAULT 0,sub_channel_name VARCHAR(255), sub_channel_chid INTEGER DEFAULT 0,module_id VARCHAR(255), author_name VARCHAR(255), mod_reference VARCHAR(255), mod_score VARCHAR(255), mod_critical VARCHAR(255), badge_enable INTEGER DEFAULT 0, badge_time VARCHAR(255), badge_image VARCHAR(255), badge_id INTEGER, badge_title VARCHAR(255), themes VARCHAR(255),  PRIMARY KEY ( mid, chid) );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS module_documents_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mdid INTEGER NOT NULL UNIQUE, mid INTEGER, doc_entity_type TEXT, doc_entity_id INTEGER, doc_weight INTEGER, docid TEXT DEFAULT 0, doc_name VARCHAR(255), doc_type TEXT, doc_image VARCHAR(255), doc_desc VARCHAR(255), doc_tags VARCHAR(255), doc_link VARCHAR(255), doc_file INTEGER DEFAULT 0, doc_uri VARCHAR(255), doc_filename VARCHAR(255), doc_created_on INTEGER, doc_status INTEGER DEFAULT 0, doc_file_status INTEGER DEFAULT 0, doc_sec_status INTEGER DEFAULT 0, module_sec_id TEXT, module_sec_name VARCHAR(255), module_sec_image VARCHAR(255), module_sec_desc VARCHAR(255), module_sec_tags VARCHAR(255), module_sec_completed INTEGER DEFAULT 0, module_doc_viewed INTEGER DEFAULT 0, module_doc_min_time INTEGER DEFAULT 0, module_doc_html_pass INTEGER DEFAULT 0, module_doc_html_pass_perc TEXT DEFAULT 0, module_doc_completed INTEGER DEFAULT 0, module_doc_html_s3 VARCHAR(255) DEFAULT 0, module_doc_customer_share INTEGER DEFAULT 0, module_doc_download_flag INTEGER DEFAULT 1, allow_likes INTEGER DEFAULT 0, allow_views INTEGER DEFAULT 0, allow_comments INTEGER DEFAULT 0, doc_firebase_id VARCHAR(255) DEFAULT '', liked INTEGER DEFAULT 0 );");

                        database.execSQL("CREATE TABLE IF NOT EXISTS my_pins_table( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, form_guid VARCHAR(255) DEFAULT 0, created_on INTEGER);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS mod_rating_table( id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER, chid INTEGER, rating VARCHAR(255));");

                        // AUTOINCREMENT gives pending content rows ids that only grow. The id of a
                        // deleted row is never handed out again, so a sid cannot later point to a
                        // different upload.
                        database.execSQL("CREATE TABLE IF NOT EXISTS content_pending_table( sid  INTEGER PRIMARY KEY AUTOINCREMENT, entity_id INTEGER, entity_type INTEGER, json_data VARCHAR(255), upload_time INTEGER, upload_status INTEGER DEFAULT 0);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS my_notifications( id INTEGER PRIMARY KEY AUTOINCREMENT, entity_id VARCHAR(255), entity_type INTEGER, noti_msg VARCHAR(255), created_on INTEGER);");

                        database.execSQL("CREATE TABLE IF NOT EXISTS html_score_info( id INTEGER PRIMARY KEY AUTOINCREMENT, docid INTEGER, doc_type INTEGER, mid INTEGER, taken_date INTEGER, status INTEGER DEFAULT 0, points VARCHAR(255), pass_perc TEXT, completion_status TEXT, success_status TEXT, quiz_info VARCHAR(255), max_score TEXT DEFAULT 0);");

                        // quiz_header_table is keyed by (quiz_id, quiz_mid), so one quiz_id can
                        // appear once under each module.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_header_table( pid INTEGER, quiz_id INTEGER NOT NULL, quiz_mid INTEGER NOT NULL, quiz_name VARCHAR(255), quiz_desc VARCHAR(255), created_date INTEGER, quiz_endate INTEGER DEFAULT 0, quiz_time INTEGER DEFAULT 0, quiz_pass_perc TEXT, quiz_attempts INTEGER, quiz_feedback INTEGER, quiz_questions INTEGER, quiz_answers INTEGER, quiz_status TEXT DEFAULT 0, quiz_restrictions INTEGER DEFAULT 0, is_pool INTEGER DEFAULT 0, pool_data TEXT,  PRIMARY KEY (quiz_id,quiz_mid) );");

                        // question_id is UNIQUE across all quizzes, and rows inserted without
                        // answer_type get 'Single Select'.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_questions_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, question_id INTEGER NOT NULL UNIQUE, quiz_id INTEGER, question_type TEXT, question_text VARCHAR(255), question_image VARCHAR(255), question_weight INTEGER, question_tags VARCHAR(255), question_created INTEGER, question_time_limit TEXT DEFAULT 0, question_status TEXT DEFAULT 0, answer_type VARCHAR(255) DEFAULT 'Single Select', media_type VARCHAR(255), total_points VARCHAR(255) DEFAULT 0, request_type VARCHAR(255), ans_explanation VARCHAR(255) ); ");

                        // option_id is UNIQUE across all questions and quizzes, so the same option
                        // id cannot be stored twice even for different quizzes.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_options_table( pid INTEGER PRIMARY KEY AUTOINCREMENT, option_id INTEGER NOT NULL UNIQUE, question_id INTEGER, quiz_id INTEGER, op_text VARCHAR(255), qz_answer INTEGER, qz_answer_score TEXT, qz_answer_score_dec VARCHAR(255), created_date INTEGER, status TEXT DEFAULT 0); ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 6:

                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN firebase_id VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN chat_name VARCHAR(255)");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN chat_status INTEGER DEFAULT 0");
                        // sender_id is NOT NULL, so a chat row without a sender is rejected. In
                        // chat_keys_table the same rule applies to firebase_id.
                        database.execSQL("CREATE TABLE IF NOT EXISTS chat_table( id INTEGER PRIMARY KEY AUTOINCREMENT, sender_id VARCHAR(255) NOT NULL, sender_name TEXT, sender_uid TEXT, sender_text VARCHAR(255), photo_url VARCHAR(255), message_id VARCHAR(255), firebase_id VARCHAR(255), is_reply INTEGER, is_like INTEGER, timestamp INTEGER, chat_status INTEGER DEFAULT 0 );");
                        database.execSQL("CREATE TABLE IF NOT EXISTS chat_keys_table( id INTEGER PRIMARY KEY AUTOINCREMENT, firebase_id VARCHAR(255) NOT NULL, message_id VARCHAR(255), timestamp INTEGER);");
                        database.execSQL("ALTER TABLE channel_data_table ADD COLUMN channel_managers INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE quiz_header_table ADD COLUMN quiz_restrictions INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 7:

                    try {
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_min_time INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_pass INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_pass_perc TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_completed INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN max_score TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN barcode INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submission_code_table ADD COLUMN barcode VARCHAR(200)");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 8:

                    try {
                        // IF NOT EXISTS in createLeaderboardDataTableSql makes this a no-op when the
                        // leaderboard table is already present. If it fails, the
                        // module_documents_table column below is never added.
                        database.execSQL(createLeaderboardDataTableSql);
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_html_s3 VARCHAR(255) DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 9:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN rules VARCHAR(255) DEFAULT 0");
                        // webform_upload_json_table is not created anywhere in this method, so
                        // this step relies on it existing in the schema of the installed version.
                        database.execSQL("ALTER TABLE webform_upload_json_table ADD COLUMN res_data VARCHAR(255) DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submission_table ADD COLUMN ser_sid INTEGER DEFAULT 0");

                        database.execSQL("ALTER TABLE form_submit_draft_table ADD COLUMN draft_type INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE form_submit_draft_table ADD COLUMN sid INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 10:
                    // All lead tables below are created in one step. A failure in any of them
                    // skips the module_documents_table ALTER at the end of this case and every
                    // later case. lead_config_table uses config_id as a plain INTEGER PRIMARY KEY.
                    // An insert that repeats a config_id fails, and one without it gets one more
                    // than the current largest.
                    try {

                        //  Leads table with all default leads details

                        database.execSQL("CREATE TABLE IF NOT EXISTS leads_table( lead_id INTEGER PRIMARY KEY AUTOINCREMENT, lead_cid INTEGER , lead_mid INTEGER , lead_name VARCHAR(255), lead_mobile VARCHAR(255), lead_email VARCHAR(255), lead_city VARCHAR(255), lead_pin VARCHAR(255), lead_lat VARCHAR(255), lead_lng VARCHAR(255), " +
                                "lead_notes VARCHAR(255), lead_program INTEGER , lead_product INTEGER , lead_deal_stage INTEGER , lead_deal_source INTEGER , lead_created INTEGER , lead_updated INTEGER , lead_created_by INTEGER , lead_account_type INTEGER , lead_account VARCHAR(255) , lead_guid VARCHAR(255) , lead_manager VARCHAR(150), lead_status INTEGER DEFAULT 0 , lead_edc INTEGER DEFAULT 0 , lead_close_date INTEGER DEFAULT 0);");

                        //  Lead config table with all lead contants

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_config_table( config_id INTEGER PRIMARY KEY , config_name VARCHAR(255) , config_desc VARCHAR(255) , config_type INTEGER, config_default_type INTEGER, config_weight INTEGER, config_created INTEGER, config_upated INTEGER, config_status INTEGER DEFAULT 0);");

                        //  Lead attributes  table with attributes id's field names  and field description

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_attribute_field_table( profile_field_id INTEGER , profile_field_name VARCHAR(100) , profile_field_status INTEGER DEFAULT 0, profile_field_weight INTEGER DEFAULT 0, profile_field_option INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        //  Lead field data table with Account information

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_field_data_table( profile_field_pid INTEGER PRIMARY KEY AUTOINCREMENT, profile_field_account_id INTEGER DEFAULT 0, profile_field_guid VARCHAR(255), profile_field_id INTEGER , profile_field_status INTEGER DEFAULT 0, profile_field_value_id INTEGER DEFAULT 0, profile_field_value VARCHAR(255)); ");

                        //  Lead upload table with JSON data waiting to be uploaded

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_upload_json_table( sid INTEGER PRIMARY KEY AUTOINCREMENT, guid VARCHAR(255), acc_name VARCHAR(100), json_data VARCHAR(255), upload_time VARCHAR(50), uploaded TEXT DEFAULT 0);");

                        //  Leads action table where we  keep all action of leads

                        database.execSQL("CREATE TABLE IF NOT EXISTS lead_action_table( action_id INTEGER PRIMARY KEY AUTOINCREMENT, action_name VARCHAR(255) , action_desc VARCHAR(255) , action_type INTEGER, action_guid VARCHAR(255), action_value INTEGER, action_created INTEGER, action_status INTEGER DEFAULT 0);");

                        //  Add one new field to modules level documents

                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_customer_share INTEGER DEFAULT 0");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }
                case 11:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN gps_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN revenue_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN discount_req INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN comment_req INTEGER DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 12:

                    try {
                        // Document rows that existed before this step read
                        // module_doc_download_flag as 1, as do new rows inserted without the
                        // column.
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN module_doc_download_flag INTEGER DEFAULT 1");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 13:

                    try {
                        database.execSQL(createInstantAlertsTableSql);
                        database.execSQL(createAlertDataTableSql);
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_id INTEGER DEFAULT 0");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_name VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN sub_channel_chid INTEGER DEFAULT 0 ");
                        database.execSQL(createDocumentSummaryTableSql);
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_likes INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_views INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN allow_comments INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN doc_firebase_id INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_documents_table ADD COLUMN liked INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 14:

                    try {
                        database.execSQL(createRewardsTableSql);
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN submission_lifetime INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN points_leaderboard INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 15:

                    try {
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN completion_status TEXT DEFAULT 0");
                        database.execSQL("ALTER TABLE html_score_info ADD COLUMN success_status TEXT DEFAULT 0");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 16:

                    try {
                        database.execSQL("ALTER TABLE report_list_table ADD COLUMN form_weight INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 17:

                    try {
                        database.execSQL(createInstantSummaryDetailTableSql);
                        // The case 17 ALTER statements need the table named by alertsTableName to
                        // exist already, otherwise the step stops here. The three flags default to
                        // 1, so alert rows already stored read 1 for each. summary_data has no
                        // default and reads NULL.
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+instantAlertColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+exceptionColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+instantSummaryColumn+" INTEGER DEFAULT 1 ");
                        database.execSQL("ALTER TABLE "+ alertsTableName +" ADD COLUMN "+ summaryDataColumn+" VARCHAR(255) ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 18:

                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN module_id VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN author_name VARCHAR(255) ");
                        // Existing rows get an empty string in mod_reference, while module_id,
                        // author_name, mod_score and mod_critical have no DEFAULT and read NULL.
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_reference VARCHAR(255) DEFAULT '' ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_score VARCHAR(255) ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN mod_critical VARCHAR(255) ");

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 19:
                    try {
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN question_time_limit INTEGER DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 20:
                    try {

                        database.execSQL(createShowcaseDocumentDetailTableSql);
                        database.execSQL(createShowcaseSubmissionDetailTableSql);
                        database.execSQL(createShowcaseVoteDetailTableSql);
                        database.execSQL(createShowcaseWinnersDetailTableSql);

                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 21:
                    try {
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN answer_type VARCHAR(255) DEFAULT 'Single Select'");
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN media_type VARCHAR(255) ");
                        database.execSQL(" ALTER TABLE quiz_questions_table ADD COLUMN total_points VARCHAR(255) DEFAULT 0 ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 22 :
                    try {
                        database.execSQL(" ALTER TABLE quiz_header_table ADD COLUMN is_pool INTEGER DEFAULT 0");
                        database.execSQL(" ALTER TABLE quiz_header_table ADD COLUMN pool_data TEXT ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 23 :
                    try {
                        database.execSQL(createBadgeDetailTableSql);
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_enable INTEGER DEFAULT 0 ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_time VARCHAR(255) ");
                        // Existing rows get an empty string in badge_image and 0 in badge_enable.
                        // badge_time, badge_id and badge_title have no DEFAULT and read NULL.
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_image VARCHAR(255) DEFAULT '' ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_id INTEGER ");
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN badge_title VARCHAR(255) ");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 24 :
                    try {
                        database.execSQL(createDefaultValueTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 25 :
                    try {
                        database.execSQL("ALTER TABLE module_data_table ADD COLUMN themes VARCHAR(255) ");
                        database.execSQL(createWebinarDetailTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 26 :
                    try {
                        database.execSQL(createAllBadgesDetailTableSql);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                case 27 :

                    try {
                        // pkid auto-increments in both poll tables, so pqid and poid are ordinary
                        // columns and may repeat. poll_result_info has no primary key and accepts
                        // duplicate rows.
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_questions_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, pqid INTEGER , poll_media VARCHAR(255), poll_question VARCHAR(255), poll_answer_type VARCHAR(255), poll_media_type VARCHAR(255), poll_image_path VARCHAR(255), status INTEGER, created_date VARCHAR(255), pid VARCHAR(255), poll_request_type VARCHAR(255), poll_others_enabled VARCHAR(255) DEFAULT 0); ");
                        database.execSQL("CREATE TABLE IF NOT EXISTS quiz_poll_options_table( pkid INTEGER PRIMARY KEY AUTOINCREMENT, poid INTEGER , cmid VARCHAR(255), poll_option VARCHAR(255), poll_qid VARCHAR(255), created_date VARCHAR(255), updated_date VARCHAR(255), created_by VARCHAR(255), status INTEGER, pid VARCHAR(255)); ");
                        database.execSQL("CREATE TABLE IF NOT EXISTS poll_result_info( poll_id INTEGER, mid INTEGER, status INTEGER DEFAULT 0, taken_time INTEGER, poll_info VARCHAR(255));");
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                    // Unlike every other step, failures here are swallowed without a throw. An
                    // error on either ALTER, such as SQLite rejecting a column that already
                    // exists, still lets the step below run and the method return normally.
                    // The table creations in the try block above keep the usual stop-on-error
                    // handling.
                    try {
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN request_type VARCHAR(255) ");
                        database.execSQL("ALTER TABLE quiz_questions_table ADD COLUMN ans_explanation VARCHAR(255) ");
                    } catch (SQLException e) {
                    }

                    try {
                        // No earlier step adds the reward columns, the alert guid or chat_type, or
                        // creates the tables onCreate makes after them. onCreate's other
                        // statements are CREATE TABLE IF NOT EXISTS and leave existing tables as
                        // they are.
                        onCreate(database);
                    } catch (SQLException e) {
                        e.printStackTrace();
                        AppUtils.showToast(appContext, "Database exception");
                        throw e;
                    }

                // Reached after case 27 on a normal fall-through. It is also reached directly when
                // oldVersion is above 27, and then no statement runs. SQLiteOpenHelper does not
                // call onUpgrade for a new database, so onCreate has to produce the latest schema
                // by itself.
                default :
                    break;
            }
        }
    }

    public int deleteAlert(String chatId, String firebaseId) {
        try {
            return dbHelper.getWritableDatabase().delete(DatabaseHelper.alertDataTable, DatabaseHelper.chatIdColumn + " =? AND " + DatabaseHelper.firebaseIdColumn + " =? ", new String[]{chatId, firebaseId});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int deleteForms(TreeSet itemIds) {
        int deleted = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Iterator iterator = itemIds.iterator();
            while (iterator.hasNext()) {
                deleted += db.delete("report_list_table", "rdid =?", new String[]{String.valueOf(iterator.next())});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    public ShowcaseEntry getShowcase(String configId) {
        ShowcaseEntry showcase = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.showcaseDocumentDetailTable, new String[]{DatabaseHelper.showcaseConfigIdColumn,
                            DatabaseHelper.showcaseNameColumn, DatabaseHelper.showcaseDescColumn, DatabaseHelper.subDueDateColumn,
                            DatabaseHelper.votingStartDateColumn, DatabaseHelper.votingEndDateColumn, DatabaseHelper.fileTypeColumn,
                            DatabaseHelper.showcaseStagesColumn, DatabaseHelper.showcaseKeywordsColumn, DatabaseHelper.ratingCriteriaColumn},
                    DatabaseHelper.showcaseConfigIdColumn + " =?", new String[]{configId}, null, null, null);
            if (cursor.moveToFirst()) {
                showcase = new ShowcaseEntry();
                showcase.setConfigId(cursor.getString(0));
                showcase.setTitle(cursor.getString(1));
                showcase.setDescription(cursor.getString(2));
                showcase.setSubmissionStart(cursor.getString(3));
                showcase.setVoteEnd(cursor.getString(4));
                showcase.setSubmissionEnd(cursor.getString(5));
                showcase.setFileType(cursor.getString(6));
                showcase.setContestStage(cursor.getString(7));
                showcase.setKeywords(cursor.getString(8));
                showcase.setRatingCriteria(cursor.getString(9));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return showcase;
    }

    public ArrayList getShowcaseWinners(String configId) {
        ArrayList winners = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.showcaseWinnersDetailTable, new String[]{DatabaseHelper.winnerNameColumn,
                            DatabaseHelper.winnerVoteColumn, DatabaseHelper.winnerPictureColumn},
                    DatabaseHelper.winnersConfigIdColumn + " =?", new String[]{configId}, null, null,
                    "CAST(" + DatabaseHelper.winnerVoteColumn + " AS INTEGER) DESC");
            while (cursor.moveToNext()) {
                ShowcaseEntry winner = new ShowcaseEntry();
                winner.setName(cursor.getString(0));
                winner.setVotes(cursor.getString(1));
                winner.setImageUrl(cursor.getString(2));
                winners.add(winner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return winners;
    }

    public ArrayList getItemsForMid(String mid) {
        ArrayList webinars = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.webinarDetailTable, new String[]{DatabaseHelper.webinarIdColumn,
                            DatabaseHelper.meetingTitleColumn, DatabaseHelper.meetingDescColumn, DatabaseHelper.meetingPresentersColumn,
                            DatabaseHelper.meetingStartDateColumn, DatabaseHelper.meetingEndDateColumn, DatabaseHelper.regCloseDateColumn,
                            DatabaseHelper.callDetailsColumn, DatabaseHelper.isRegisteredColumn},
                    DatabaseHelper.webinarMidColumn + " =?", new String[]{mid}, null, null, null);
            while (cursor.moveToNext()) {
                ShowcaseEntry webinar = new ShowcaseEntry();
                webinar.setChannelId(cursor.getString(0));
                webinar.setTitle(cursor.getString(1));
                webinar.setDescription(cursor.getString(2));
                webinar.setTopics(cursor.getString(3));
                webinar.setStartTime(cursor.getString(4));
                webinar.setEndTime(cursor.getString(5));
                webinar.setRegistrationEnd(cursor.getString(6));
                webinar.setDetails(cursor.getString(7));
                webinar.setRegistrationStatus(cursor.getInt(8));
                webinars.add(webinar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return webinars;
    }

    public long updateModuleStatus(String mid, String status) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("module_cons_status", status);
            rs = db.update("module_data_table", values, "mid =?", new String[]{mid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public long insertRecords(ArrayList badgeDetails) {
        long row_id = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object badgeDetail : badgeDetails) {
                ContentValues values = new ContentValues();
                values.put(DatabaseHelper.badgeEntityIdColumn, ((BadgeDetail) badgeDetail).getModuleId());
                values.put(DatabaseHelper.badgeEntityTypeColumn, ((BadgeDetail) badgeDetail).getType());
                values.put(DatabaseHelper.badgeCreatedOnColumn, ((BadgeDetail) badgeDetail).getTimestamp());
                row_id = db.insert(DatabaseHelper.badgeDetailTable, null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row_id;
    }

    public long insertScoreList(List scores) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : scores) {
                QuizResult score = (QuizResult) item;
                ContentValues values = new ContentValues();
                values.put("docid", score.getDocId());
                values.put("mid", score.getMid());
                values.put("points", score.getScore());
                values.put("taken_date", score.getTakenTime());
                values.put("doc_type", score.getResultType());
                values.put("status", score.getStatus());
                values.put("pass_perc", score.getPercent());
                values.put("max_score", score.getMaxScore());
                values.put("completion_status", score.getOutcomeStatus());
                values.put("success_status", score.getOutcome());
                result = db.update("html_score_info", values, "docid=? AND mid=? AND taken_date =?",
                        new String[]{score.getDocId(), score.getMid(), score.getTakenTime()});
                if (result < 1) {
                    result = db.insert("html_score_info", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long insertQuizResults(List results) {
        long rowId = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : results) {
                QuizResult result = (QuizResult) item;
                ContentValues values = new ContentValues();
                values.put("docid", result.getDocId());
                values.put("mid", result.getModuleId());
                values.put("points", result.getScore());
                values.put("taken_date", result.getTakenTime());
                values.put("pass_perc", result.getPercentage());
                values.put("quiz_info", result.getAnswers());
                rowId = db.insert("html_score_info", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    public long updateQuestion(String rowId, String questionId) {
        return 0;
    }

    public long clearQuestionAnswers(String questionId) {
        return 0;
    }

    public long updateShowcaseMatching(String guid, String matching) {
        long rs = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(DatabaseHelper.showcaseMatchingColumn, matching);
            rs = db.update(DatabaseHelper.showcaseSubmissionDetailTable, values,
                    DatabaseHelper.guidColumn + " =?", new String[]{guid});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public ArrayList<ModuleItem> getModulesByTrainingId(String trainingId) {
        ArrayList<ModuleItem> modules = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery("SELECT mid, module_name, module_desc FROM module_data_table WHERE module_status =? "
                    + "AND mid IN (SELECT mid FROM webinar_detail_table WHERE id =?) GROUP BY mid", new String[]{"0", trainingId});
            while (cursor.moveToNext()) {
                ModuleItem module = new ModuleItem();
                module.setMid(cursor.getString(0));
                module.setModuleName(cursor.getString(1));
                module.setModuleDescription(cursor.getString(2));
                modules.add(module);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return modules;
    }

    public ArrayList<DocumentItem> prepareDocuments(ArrayList<DocumentItem> documents) {
        return new ArrayList<>(documents);
    }

    public ArrayList loadPendingChats() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<ChatMessage> chatList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query("chat_table", new String[]{"sender_id", "sender_name", "sender_uid",
                            "sender_text", "message_id", "firebase_id", "is_reply", "photo_url", "chat_type"}, "chat_status =?",
                    new String[]{"1"}, null, null, "timestamp");

            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ChatMessage message = new ChatMessage();
                    message.setMessageKey(cursor.getString(0));
                    message.setKey(cursor.getString(0));
                    message.setSenderName(cursor.getString(1));
                    message.setUserName(cursor.getString(1));
                    message.setUserId(cursor.getString(2));
                    message.setBody(cursor.getString(3));
                    message.setMessageText(cursor.getString(3));
                    message.setParentKey(cursor.getString(4));
                    message.setChannelId(cursor.getString(5));
                    message.setType(cursor.getString(6));
                    message.setImageName(cursor.getString(7));
                    message.setPhotoFileName(cursor.getString(7));
                    message.setPhotoUrl(cursor.getString(7));
                    message.setChatType(cursor.getString(8));
                    chatList.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return chatList;
    }

    public List loadPendingFieldData() {
        List<AccountRecord> uploadList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("account_profile_upload_table",
                    new String[]{"sid", "acc_name", "json_data", "upload_time"},
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord accountRecord = new AccountRecord();
                    accountRecord.setGuid(cursor.getString(0));
                    accountRecord.setAccountName(cursor.getString(1));
                    accountRecord.setJsonData(cursor.getString(2));
                    accountRecord.setUploadTime(cursor.getString(3));
                    uploadList.add(accountRecord);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uploadList;
    }

    public ArrayList loadPendingBadges() {
        ArrayList<BadgeEntry> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.rewardsUploadTable,
                    new String[]{DatabaseHelper.rewardsUploadIdColumn, DatabaseHelper.rewardsUploadViewedTimeColumn},
                    null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BadgeEntry badge = new BadgeEntry();
                    badge.setBadgeId(cursor.getString(0));
                    badge.setViewedTime(cursor.getString(1));
                    list.add(badge);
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

    public ArrayList<String> getAlertChannels() {
        ArrayList<String> channels = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(true, DatabaseHelper.alertsTableName,
                    new String[]{DatabaseHelper.discussionTokenColumn},
                    null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    channels.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return channels;
    }

    public ArrayList<AlertItem> getAlertItems(String channelId) {
        ArrayList<AlertItem> alerts = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.alertsTableName,
                    new String[]{DatabaseHelper.instantAlertStatusColumn, DatabaseHelper.titleColumn},
                    DatabaseHelper.discussionTokenColumn + " =?", new String[]{channelId},
                    null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AlertItem alert = new AlertItem();
                    alert.setStatus(cursor.getString(0));
                    alert.setTitle(cursor.getString(1));
                    alerts.add(alert);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alerts;
    }

    public long deleteSubmissionAttachments(int sid) {
        long index = 0;
        try {
            index = dbHelper.getWritableDatabase().delete(
                    "form_submit_file_table", "sid=?",
                    new String[]{String.valueOf(sid)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    public ArrayList<Draft> getDrafts(String sid, String nid) {
        ArrayList<Draft> drafts = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("form_submit_draft_table", new String[]{"id", "due_date", "account_name", "account_guid"},
                    "sid =? AND nid =?", new String[]{sid, nid}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Draft draft = new Draft();
                    draft.setDraftId(cursor.getInt(0));
                    draft.setDueDate(cursor.getString(1));
                    draft.setAccountName(cursor.getString(2));
                    draft.setCustomerGuid(cursor.getString(3));
                    drafts.add(draft);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return drafts;
    }

    public List<AccountRecord> getPendingAccounts() {
        return getUploadRecords("account_upload_json_table", true);
    }

    public List<AccountRecord> getPendingAccountAddresses() {
        return getUploadRecords("account_address_upload_table", false);
    }

    public List<AccountRecord> getPendingAccountProfiles() {
        return getUploadRecords("account_profile_upload_table", false);
    }

    public List<AccountRecord> getPendingLeads() {
        return getUploadRecords("lead_upload_json_table", true);
    }

    private List<AccountRecord> getUploadRecords(String table, boolean withGuid) {
        List<AccountRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = withGuid ? new String[]{"acc_name", "upload_time", "uploaded", "guid"}
                    : new String[]{"acc_name", "upload_time"};
            cursor = db.query(table, columns, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AccountRecord record = new AccountRecord();
                    record.setName(cursor.getString(0));
                    record.setDate(cursor.getString(1));
                    if (withGuid) {
                        record.setStatus(cursor.getString(2));
                        record.setGuid(cursor.getString(3));
                    }
                    records.add(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return records;
    }

    public List<ShowcaseEntry> getShowcaseEntries() {
        List<ShowcaseEntry> entries = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.showcaseSubmissionDetailTable,
                    new String[]{DatabaseHelper.fileNameColumn, DatabaseHelper.submittedDateColumn},
                    DatabaseHelper.isUploadedColumn + " =?", new String[]{"0"}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry entry = new ShowcaseEntry();
                    entry.setTitle(cursor.getString(0));
                    entry.setDate(cursor.getString(1));
                    entries.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entries;
    }

    public long insertNotificationData(String entityId, String entityType, String message) {
        long rowId = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("entity_id", entityId);
            values.put("entity_type", entityType);
            values.put("noti_msg", message);
            values.put("created_on", AppUtils.getCurrentTime());
            rowId = db.insert("my_notifications", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowId;
    }

    public List getFormDetails(String nid) {
        List forms = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"rid", "rdid", "nid", "title", "gps", "customer_form", "code_form", "volume",
                    "revenue", "comment", "discount", "barcode", "rules", "gps_req", "revenue_req",
                    "discount_req", "comment_req"};
            cursor = db.query("report_list_table", columns, "nid =?", new String[]{nid}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form form = new Form();
                    form.setRid(cursor.getInt(0));
                    form.setRdid(cursor.getInt(1));
                    form.setNid(cursor.getInt(2));
                    form.setTitle(cursor.getString(3));
                    form.setGps(cursor.getInt(4));
                    form.setAccountRequired(cursor.getString(5));
                    form.setCode(cursor.getString(6));
                    form.setVolume(cursor.getString(7));
                    form.setRevenue(cursor.getString(8));
                    form.setComment(cursor.getString(9));
                    form.setDiscount(cursor.getString(10));
                    form.setBarcode(cursor.getString(11));
                    form.setRules(cursor.getString(12));
                    form.setFormType(cursor.getString(12));
                    form.setGpsMandatory(cursor.getInt(13));
                    form.setRevenueMandatory(cursor.getInt(14));
                    form.setDiscountMandatory(cursor.getInt(15));
                    form.setCommentMandatory(cursor.getInt(16));
                    forms.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return forms;
    }

    public ArrayList<ModulesDataBean> getAllModulesListByMid(String mid) {
        ArrayList<ModulesDataBean> modules = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("module_data_table", new String[]{"mid", "chid", "module_name", "module_desc", "module_created_on"},
                    "mid =?", new String[]{mid}, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ModulesDataBean module = new ModulesDataBean();
                    module.setMid(cursor.getString(0));
                    module.setChid(cursor.getString(1));
                    module.setModule_name(cursor.getString(2));
                    module.setModule_desc(cursor.getString(3));
                    module.setCreated_date(cursor.getString(4));
                    modules.add(module);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return modules;
    }

    public ArrayList getContests() {
        ArrayList contests = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" SELECT sd.config_id, sd.mid, md.chid, sd.showcase_name, sd.sub_due_date, md.module_image FROM module_document_showcase_detail_table AS sd "
                    + "LEFT JOIN module_data_table AS md ON md.mid = sd.mid GROUP BY sd.config_id", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ShowcaseEntry contest = new ShowcaseEntry();
                    contest.setConfigId(cursor.getString(0));
                    contest.setMid(cursor.getString(1));
                    contest.setChannelId(cursor.getString(2));
                    contest.setName(cursor.getString(3));
                    contest.setTimestamp(cursor.getString(4));
                    contest.setImageUrl(cursor.getString(5));
                    contests.add(contest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contests;
    }

    public ArrayList getContestDocuments(String channelId) {
        ArrayList documents = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" SELECT doc.mdid, doc.mid, doc.doc_name FROM module_documents_table AS doc "
                    + "INNER JOIN module_data_table AS md ON md.mid = doc.mid "
                    + "WHERE md.chid =? AND doc.doc_type =? AND doc.doc_status =? GROUP BY doc.mdid",
                    new String[]{channelId, "showcase", "0"});
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    DocumentItem document = new DocumentItem();
                    document.setMdid(cursor.getString(0));
                    document.setMid(cursor.getString(1));
                    document.setDocName(cursor.getString(2));
                    documents.add(document);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return documents;
    }

    public ArrayList getShareItems(ArrayList moduleIds) {
        ArrayList documents = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("module_documents_table", new String[]{"mdid", "mid", "doc_name", "doc_image"},
                    "module_doc_customer_share =? AND doc_status =?", new String[]{"1", "0"}, null, null, "mdid DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    if (moduleIds.contains(cursor.getString(1))) {
                        DocumentItem document = new DocumentItem();
                        document.setMdid(cursor.getString(0));
                        document.setMid(cursor.getString(1));
                        document.setDocName(cursor.getString(2));
                        document.setImage(cursor.getString(3));
                        documents.add(document);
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
        return documents;
    }

    public LinkedHashMap getFormTitles() {
        LinkedHashMap forms = new LinkedHashMap();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("report_list_table", new String[]{"nid", "title"}, "status =?", new String[]{"1"},
                    "nid", null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    forms.put(cursor.getString(0), cursor.getString(1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return forms;
    }

    public ArrayList getEarnedBadges() {
        return getBadgeItems(null, null);
    }

    public ArrayList getBadgesByType(String type) {
        return getBadgeItems(DatabaseHelper.badgeEntityTypeColumn + " =?", new String[]{type});
    }

    private ArrayList getBadgeItems(String selection, String[] selectionArgs) {
        ArrayList badges = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {DatabaseHelper.badgeTitleColumn, DatabaseHelper.badgeCreatedOnColumn,
                    DatabaseHelper.badgeEntityTypeColumn, DatabaseHelper.badgeEntityIdColumn,
                    DatabaseHelper.badgeEntityNameColumn, DatabaseHelper.badgeIconColumn};
            cursor = db.query(DatabaseHelper.badgeDetailTable, columns, selection, selectionArgs, null, null,
                    DatabaseHelper.badgeCreatedOnColumn + " DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BadgeDetail badge = new BadgeDetail();
                    badge.setTitle(cursor.getString(0));
                    badge.setCreatedTime(cursor.getString(1));
                    badge.setType(cursor.getString(2));
                    badge.setId(cursor.getString(3));
                    badge.setDetails(cursor.getString(4));
                    badge.setImage(cursor.getString(5));
                    badges.add(badge);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badges;
    }

    public int getBadgeStatus() {
        int status = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" select entity_id from badge_detail_table where entity_type = ? and viewed_time = ? ",
                    new String[]{"welcome", "0"});
            if (cursor.getCount() > 0) {
                status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    public int getRewardStatus(String lastSeenTime) {
        int status = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" select rwdid from rewards_table where viewed_time = ? and cast(updated_on as integer) > cast(? as integer) / 1000",
                    new String[]{"0", lastSeenTime});
            if (cursor.getCount() > 0) {
                status = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    public ArrayList getInstantAlerts(String alertId) {
        ArrayList alerts = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {DatabaseHelper.alertIdColumn, DatabaseHelper.aidColumn, DatabaseHelper.nidColumn,
                    DatabaseHelper.discussionTokenColumn, DatabaseHelper.instantAlertStatusColumn,
                    DatabaseHelper.titleColumn, DatabaseHelper.exceptionTimeColumn, DatabaseHelper.muteStatusColumn,
                    DatabaseHelper.instantAlertColumn, DatabaseHelper.exceptionColumn,
                    DatabaseHelper.instantSummaryColumn, DatabaseHelper.summaryDataColumn};
            if (alertId.isEmpty()) {
                cursor = db.query(DatabaseHelper.alertsTableName, columns, null, null, null, null, null);
            } else {
                cursor = db.query(DatabaseHelper.alertsTableName, columns, DatabaseHelper.alertIdColumn + " =?",
                        new String[]{alertId}, null, null, null);
            }
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AlertItem alert = new AlertItem();
                    alert.setAlertId(cursor.getString(0));
                    alert.setAid(cursor.getString(1));
                    alert.setNid(cursor.getString(2));
                    alert.setDiscussionToken(cursor.getString(3));
                    alert.setStatus(cursor.getString(4));
                    alert.setTitle(cursor.getString(5));
                    alert.setExceptionTime(cursor.getString(6));
                    alert.setMuteStatus(cursor.getString(7));
                    alert.setInstantAlert(cursor.getString(8));
                    alert.setException(cursor.getString(9));
                    alert.setInstantSummary(cursor.getString(10));
                    alert.setSummaryData(cursor.getString(11));
                    alerts.add(alert);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alerts;
    }

    public List<Form> getCachedForms() {
        List<Form> forms = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("report_list_table", new String[]{"rid", "rdid", "nid"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Form form = new Form();
                    form.setRid(cursor.getInt(0));
                    form.setRdid(cursor.getInt(1));
                    form.setNid(cursor.getInt(2));
                    forms.add(form);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return forms;
    }

    public List<String> getFormDataList() {
        List<String> formIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.rawQuery(" SELECT DISTINCT formNodeId FROM formFieldTable ", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    formIds.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return formIds;
    }

    public int updateReportStatus(TreeSet<String> nids) {
        int rows = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (String nid : nids) {
                ContentValues values = new ContentValues();
                values.put("status", "0");
                rows = db.update("report_list_table", values, "nid =? ", new String[]{nid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rows;
    }

    public long deleteAccounts(List<String> guids) {
        long deleted = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (String guid : guids) {
                deleted += db.delete("accounts", "guid =?", new String[]{guid});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * Upserts the pulled modules by mid and chid, and the rating of each into mod_rating_table.
     */
    public long insertModules(List modules) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : modules) {
                ModuleItem module = (ModuleItem) item;
                ContentValues values = new ContentValues();
                values.put("mid", module.getMid());
                values.put("chid", module.getChannelId());
                values.put("module_name", module.getModuleName());
                values.put("module_desc", module.getModuleDesc());
                values.put("module_tags", module.getKeywords());
                values.put("module_weight", module.getModuleWeight());
                values.put("module_image", module.getModuleImage());
                values.put("module_created_on", module.getCreatedOn());
                values.put("module_status", module.getStatus());
                values.put("module_enddate", module.getEndDate());
                values.put("completed_date", module.getCompletedDate());
                values.put("pass_all_docs_viewed", module.getResultEnabled());
                values.put("all_docs_viewed_points", module.getPoints());
                values.put("module_level_feedback", module.getFeedbackFlag());
                values.put("certification", module.getCertificateStatus());
                values.put("user_points", module.getUserPoints());
                values.put("quiz_avg_pass_percent", module.getPassPercentage());
                values.put("pass_status", module.getPassStatus());
                values.put("firebase_id", module.getFirebaseId());
                values.put("chat_name", module.getChatName());
                values.put("chat_status", module.getChatEnabled());
                values.put("module_id", module.getModuleId());
                values.put("author_name", module.getAuthorName());
                values.put("mod_reference", module.getReferenceModuleIds());
                values.put("mod_score", module.getScore());
                values.put("mod_critical", module.getModCritical());
                values.put("badge_enable", module.getBadgeEnabled());
                values.put("badge_time", module.getBadgeEndDate());
                values.put("badge_image", module.getBadgeIcon());
                values.put("badge_id", module.getBadgeId());
                values.put("badge_title", module.getBadgeTitle());
                values.put("themes", module.getThemes());
                result = upsert(db, "module_data_table", values, "mid=? AND chid=?", module.getMid(), module.getChannelId());
                ContentValues rating = new ContentValues();
                rating.put("mid", module.getMid());
                rating.put("chid", module.getChannelId());
                rating.put("rating", module.getRating());
                upsert(db, "mod_rating_table", rating, "mid=? AND chid=?", module.getMid(), module.getChannelId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled module documents by mdid; viewed, completed and liked stay as this device set them.
     */
    public long insertModuleDocuments(List documents) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : documents) {
                DocumentItem document = (DocumentItem) item;
                ContentValues values = new ContentValues();
                values.put("mdid", document.getMdid());
                values.put("mid", document.getMid());
                values.put("doc_entity_type", document.getItemType());
                values.put("doc_entity_id", document.getEntityId());
                values.put("doc_weight", document.getDocWeight());
                values.put("docid", document.getDocId());
                values.put("doc_name", document.getDocName());
                values.put("doc_type", document.getDocType());
                values.put("doc_image", document.getImage());
                values.put("doc_desc", document.getDescription());
                values.put("doc_tags", document.getDocTags());
                values.put("doc_link", document.getLink());
                values.put("doc_file", document.getFileId());
                values.put("doc_filename", document.getFileName());
                values.put("doc_uri", document.getUrl());
                values.put("doc_created_on", document.getDocCreatedOn());
                values.put("module_sec_id", document.getModuleSecId());
                values.put("module_sec_name", document.getSectionName());
                values.put("module_sec_image", document.getModuleSecImage());
                values.put("module_sec_desc", document.getModuleSecDesc());
                values.put("module_sec_tags", document.getModuleSecTags());
                values.put("module_sec_completed", document.getLocked());
                values.put("doc_status", document.getDocStatus());
                values.put("doc_file_status", document.getDocFileStatus());
                values.put("doc_sec_status", document.getDocSecStatus());
                values.put("module_doc_min_time", document.getViewingTime());
                values.put("module_doc_html_pass", document.getHasQuiz());
                values.put("module_doc_html_pass_perc", document.getPassMark());
                values.put("module_doc_html_s3", document.getHtmlS3Url());
                values.put("module_doc_customer_share", document.getCustomerShare());
                values.put("module_doc_download_flag", document.getAllowDownload());
                values.put("allow_likes", document.getAllowLike());
                values.put("allow_views", document.getAllowView());
                values.put("allow_comments", document.getAllowComment());
                values.put("doc_firebase_id", document.getFirebaseId());
                result = upsert(db, "module_documents_table", values, "mdid=?", document.getMdid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled live trainings by id; is_registered stays as this device set it.
     */
    public long insertWebinars(List webinars) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : webinars) {
                Training webinar = (Training) item;
                ContentValues values = new ContentValues();
                values.put("id", webinar.getId());
                values.put("mid", webinar.getModuleId());
                values.put("meeting_title", webinar.getMeetingTitle());
                values.put("meeting_desc", webinar.getMeetingDesc());
                values.put("meeting_presenters", webinar.getMeetingPresenters());
                values.put("meeting_start_date", webinar.getStartTime());
                values.put("meeting_zone", webinar.getMeetingZone());
                values.put("meeting_end_date", webinar.getMeetingEndDate());
                values.put("call_details", webinar.getCallDetails());
                values.put("participants_count", webinar.getParticipantsCount());
                values.put("reg_close_date", webinar.getRegCloseDate());
                values.put("reg_zone", webinar.getRegZone());
                values.put("created_on", webinar.getCreatedOn());
                values.put("updated_on", webinar.getUpdatedOn());
                values.put("created_by", webinar.getCreatedBy());
                values.put("status", webinar.getStatus());
                result = upsert(db, "webinar_detail_table", values, "id=?", webinar.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled quiz headers by quiz_id and quiz_mid.
     */
    public long insertQuizHeaders(List quizzes) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : quizzes) {
                QuizInfo quiz = (QuizInfo) item;
                ContentValues values = new ContentValues();
                values.put("quiz_id", quiz.getQuizId());
                values.put("quiz_mid", quiz.getQuizMid());
                values.put("quiz_name", quiz.getTitle());
                values.put("quiz_desc", quiz.getDescription());
                values.put("created_date", quiz.getCreatedDate());
                values.put("quiz_endate", quiz.getQuizEndDate());
                values.put("quiz_time", quiz.getTimeLimit());
                values.put("quiz_pass_perc", quiz.getPassingScore());
                values.put("quiz_attempts", quiz.getMaxAttempts());
                values.put("quiz_feedback", quiz.getFeedbackMode());
                values.put("quiz_questions", quiz.getShuffleQuestions());
                values.put("quiz_answers", quiz.getShuffleOptions());
                values.put("quiz_status", quiz.getQuizStatus());
                values.put("quiz_restrictions", quiz.getQuizRestrictions());
                values.put("is_pool", quiz.getIsRandomized());
                values.put("pool_data", quiz.getQuestionConfig());
                result = upsert(db, "quiz_header_table", values, "quiz_id=? AND quiz_mid=?", quiz.getQuizId(), quiz.getQuizMid());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled quiz questions by question_id.
     */
    public long insertQuizQuestions(List questions) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : questions) {
                QuizQuestion question = (QuizQuestion) item;
                ContentValues values = new ContentValues();
                values.put("question_id", question.getQuestionId());
                values.put("quiz_id", question.getQuizId());
                values.put("question_type", question.getQuestionType());
                values.put("question_text", question.getQuestionText());
                values.put("question_image", question.getMediaPath());
                values.put("question_weight", question.getQuestionWeight());
                values.put("question_tags", question.getQuestionTags());
                values.put("question_created", question.getQuestionCreated());
                values.put("question_status", question.getQuestionStatus());
                values.put("question_time_limit", question.getTimeLimit());
                values.put("answer_type", question.getAnswerType());
                values.put("media_type", question.getMediaType());
                values.put("total_points", question.getPoints());
                values.put("request_type", question.getRequestType());
                values.put("ans_explanation", question.getExplanation());
                result = upsert(db, "quiz_questions_table", values, "question_id=?", question.getQuestionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled quiz options by option_id.
     */
    public long insertQuizOptions(List options) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : options) {
                QuizOption option = (QuizOption) item;
                ContentValues values = new ContentValues();
                values.put("option_id", option.getId());
                values.put("question_id", option.getQuestionId());
                values.put("quiz_id", option.getQuizId());
                values.put("op_text", option.getText());
                values.put("qz_answer", option.getIsCorrect());
                values.put("qz_answer_score", option.getAnswerScore());
                values.put("qz_answer_score_dec", option.getAnswerScoreDec());
                values.put("created_date", option.getCreatedDate());
                values.put("status", option.getStatus());
                result = upsert(db, "quiz_options_table", values, "option_id=?", option.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled poll questions by pqid.
     */
    public long insertPollQuestions(List questions) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : questions) {
                PollItem question = (PollItem) item;
                ContentValues values = new ContentValues();
                values.put("pqid", question.getQuestionId());
                values.put("poll_media", question.getMediaPath());
                values.put("poll_question", question.getQuestionText());
                values.put("poll_answer_type", question.getAnswerType());
                values.put("poll_media_type", question.getMediaType());
                values.put("poll_image_path", question.getPollImagePath());
                values.put("status", question.getStatus());
                values.put("created_date", question.getCreatedDate());
                values.put("pid", question.getPollId());
                values.put("poll_request_type", question.getRequestType());
                values.put("poll_others_enabled", question.getOthersEnabled());
                result = upsert(db, "quiz_poll_questions_table", values, "pqid=?", question.getQuestionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled poll options by poid.
     */
    public long insertPollOptions(List options) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : options) {
                PollOption option = (PollOption) item;
                ContentValues values = new ContentValues();
                values.put("poid", option.getOptionId());
                values.put("cmid", option.getCmid());
                values.put("poll_option", option.getOptionText());
                values.put("poll_qid", option.getPollQid());
                values.put("created_date", option.getCreatedDate());
                values.put("updated_date", option.getUpdatedDate());
                values.put("created_by", option.getCreatedBy());
                values.put("status", option.getStatus());
                values.put("pid", option.getPid());
                result = upsert(db, "quiz_poll_options_table", values, "poid=?", option.getOptionId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled contest configurations by config_id.
     */
    public long insertShowcaseConfigs(List contests) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : contests) {
                ShowcaseEntry contest = (ShowcaseEntry) item;
                ContentValues values = new ContentValues();
                values.put("config_id", contest.getConfigId());
                values.put("mid", contest.getMid());
                values.put("showcase_name", contest.getTitle());
                values.put("showcase_desc", contest.getDescription());
                values.put("sub_due_date", contest.getSubmissionStart());
                values.put("voting_start_date", contest.getVoteEnd());
                values.put("voting_end_date", contest.getSubmissionEnd());
                values.put("file_type", contest.getFileType());
                values.put("showcase_stages", contest.getContestStage());
                values.put("showcase_keywords", contest.getKeywords());
                values.put("rating_criteria", contest.getRatingCriteria());
                values.put("status", contest.getStatus());
                result = upsert(db, "module_document_showcase_detail_table", values, "config_id=?", contest.getConfigId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Upserts the pulled contest entries open to a vote by sid, with the user's own liked and viewed marks.
     */
    public long insertShowcaseVotes(List entries) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : entries) {
                ShowcaseEntry entry = (ShowcaseEntry) item;
                ContentValues values = new ContentValues();
                values.put("sid", entry.getId());
                values.put("mid", entry.getMid());
                values.put("config_id", entry.getConfigId());
                values.put("guid", entry.getGuid());
                values.put("file_name", entry.getFileName());
                values.put("file_path", entry.getFilePath());
                values.put("showcase_matching", entry.getShowcaseMatching());
                values.put("status", entry.getStatus());
                values.put("showcase_rating", entry.getShowcaseRating());
                values.put("submitted_date", entry.getSubmittedDate());
                values.put("manager_upvote", entry.getManagerUpvote());
                values.put("judge_upvote", entry.getJudgeUpvote());
                values.put("manager_approve_status", entry.getManagerApproveStatus());
                values.put("is_wildcard", entry.getIsWildcard());
                values.put("s3_file_path", entry.getS3FilePath());
                values.put("liked", entry.getLiked());
                values.put("viewed", entry.getViewed());
                result = upsert(db, "module_showcase_vote_detail_table", values, "sid=?", entry.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private long upsert(SQLiteDatabase db, String table, ContentValues values, String where, String... whereArgs) {
        long result = db.update(table, values, where, whereArgs);
        return result < 1 ? db.insert(table, null, values) : result;
    }

    public long insertLeadAttributeData(List<AccountFieldValue> values) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (AccountFieldValue value : values) {
                ContentValues cv = new ContentValues();
                cv.put("profile_field_account_id", value.getEntityId());
                cv.put("profile_field_guid", value.getLeadGuid());
                cv.put("profile_field_id", value.getAttributeId());
                cv.put("profile_field_status", value.getStatus());
                cv.put("profile_field_value_id", value.getAttributeOptionId());
                cv.put("profile_field_value", value.getAttributeValue());
                result = db.update("lead_field_data_table", cv,
                        "profile_field_guid =? AND profile_field_id =? AND profile_field_value_id =?",
                        new String[]{value.getLeadGuid(), value.getAttributeId(), value.getAttributeOptionId()});
                if (result < 1) {
                    result = db.insert("lead_field_data_table", null, cv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long insertLeadData(ArrayList<ActionItem> leads) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (ActionItem lead : leads) {
                ContentValues values = new ContentValues();
                values.put("lead_cid", lead.getLeadCid());
                values.put("lead_mid", lead.getLeadMid());
                values.put("lead_name", lead.getName());
                values.put("lead_mobile", lead.getMobile());
                values.put("lead_email", lead.getEmailId());
                values.put("lead_city", lead.getCity());
                values.put("lead_pin", lead.getPin());
                values.put("lead_lat", lead.getLatitude());
                values.put("lead_lng", lead.getLongitude());
                values.put("lead_notes", lead.getNotes());
                values.put("lead_program", lead.getProgram());
                values.put("lead_product", lead.getProduct());
                values.put("lead_deal_stage", lead.getStage());
                values.put("lead_deal_source", lead.getSource());
                values.put("lead_created", lead.getCreatedOn());
                values.put("lead_updated", lead.getUpdatedOn());
                values.put("lead_created_by", lead.getLeadCreatedBy());
                values.put("lead_account_type", lead.getAssignedType());
                values.put("lead_account", lead.getAssignedAccount());
                values.put("lead_guid", lead.getLeadGuid());
                values.put("lead_status", lead.getStatus());
                values.put("lead_edc", lead.getClosure());
                values.put("lead_close_date", lead.getClosed());
                result = db.update("leads_table", values, "lead_guid=?", new String[]{lead.getLeadGuid()});
                if (result < 1) {
                    result = db.insert("leads_table", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList getAlerts(String firebaseId, String chatId, String type, String fromStamp, String endStamp) {
        ArrayList alerts = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {DatabaseHelper.firebaseIdColumn, DatabaseHelper.chatIdColumn, DatabaseHelper.messageColumn,
                    DatabaseHelper.timestampColumn, DatabaseHelper.typeColumn, DatabaseHelper.uidColumn,
                    DatabaseHelper.viewedTimeColumn};
            String selection = DatabaseHelper.firebaseIdColumn + " =? AND " + DatabaseHelper.typeColumn + " =?";
            ArrayList<String> args = new ArrayList<>();
            args.add(firebaseId);
            args.add(type);
            if (!chatId.isEmpty()) {
                selection += " AND " + DatabaseHelper.chatIdColumn + " =?";
                args.add(chatId);
            }
            if (!fromStamp.isEmpty()) {
                selection += " AND " + DatabaseHelper.timestampColumn + " >=? AND " + DatabaseHelper.timestampColumn + " <=?";
                args.add(fromStamp);
                args.add(endStamp);
            }
            cursor = db.query(DatabaseHelper.alertDataTable, columns, selection, args.toArray(new String[0]), null, null,
                    DatabaseHelper.timestampColumn + " ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AlertItem2 alert = new AlertItem2();
                    alert.setAlertId(cursor.getString(0));
                    alert.setKey(cursor.getString(1));
                    alert.setMessage(cursor.getString(2));
                    alert.setTime(cursor.getString(3));
                    alert.setTimestamp(cursor.getString(3));
                    alert.setType(cursor.getString(4));
                    alert.setUid(cursor.getString(5));
                    alert.setViewedTime(cursor.getString(6));
                    alerts.add(alert);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return alerts;
    }

    /**
     * Takes AlertItem2 rows from the alert screens and AlertMessage rows from the background
     * listener, upserts each on its firebase id and key, and returns how many it saved.
     */
    public long saveAlerts(ArrayList alerts) {
        long result = 0;
        // Both instant-alert fragments save the same children from their own threads; one
        // transaction keeps their update-or-insert steps from adding a row twice.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : alerts) {
                ContentValues values = new ContentValues();
                String firebaseId;
                String key;
                if (item instanceof AlertMessage) {
                    AlertMessage message = (AlertMessage) item;
                    firebaseId = message.getChannelId();
                    key = message.getKey();
                    values.put(DatabaseHelper.messageColumn, message.getMessage());
                    values.put(DatabaseHelper.timestampColumn, message.getTime());
                    values.put(DatabaseHelper.typeColumn, message.getType());
                    values.put(DatabaseHelper.uidColumn, message.getUid());
                    values.put(DatabaseHelper.viewedTimeColumn, message.getSentAt());
                } else {
                    AlertItem2 alert = (AlertItem2) item;
                    firebaseId = alert.getAlertId();
                    key = alert.getKey();
                    values.put(DatabaseHelper.messageColumn, alert.getMessage());
                    values.put(DatabaseHelper.timestampColumn, alert.getTime());
                    values.put(DatabaseHelper.typeColumn, alert.getType());
                    values.put(DatabaseHelper.uidColumn, alert.getUid());
                    values.put(DatabaseHelper.viewedTimeColumn, alert.getReadMarker());
                }
                values.put(DatabaseHelper.firebaseIdColumn, firebaseId);
                values.put(DatabaseHelper.chatIdColumn, key);
                if (db.update(DatabaseHelper.alertDataTable, values,
                        DatabaseHelper.firebaseIdColumn + " =? AND " + DatabaseHelper.chatIdColumn + " =?",
                        new String[]{firebaseId, key}) < 1) {
                    db.insert(DatabaseHelper.alertDataTable, null, values);
                }
                result++;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return result;
    }

    public ArrayList getSummaryItems(String summaryId, String fromStamp) {
        ArrayList items = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {DatabaseHelper.instantSummaryFirebaseIdColumn, DatabaseHelper.instantSummaryTimestampColumn,
                    DatabaseHelper.instantSummaryNotSubUserColumn, DatabaseHelper.instantSummaryResponseListColumn,
                    DatabaseHelper.instantSummaryTotalUserColumn, DatabaseHelper.instantSummaryTypeColumn,
                    DatabaseHelper.instantSummaryUserRespPerColumn};
            cursor = db.query(DatabaseHelper.instantSummaryDetailTable, columns,
                    DatabaseHelper.instantSummaryFirebaseIdColumn + " =? AND " + DatabaseHelper.instantSummaryTimestampColumn + " >=?",
                    new String[]{summaryId, fromStamp}, null, null, DatabaseHelper.instantSummaryTimestampColumn + " DESC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    SummaryItem item = new SummaryItem();
                    item.setSummaryId(cursor.getString(0));
                    item.setKey(cursor.getString(1));
                    item.setNotSubUser(cursor.getString(2));
                    item.setRespList(cursor.getString(3));
                    item.setTotalUser(cursor.getString(4));
                    item.setType(cursor.getString(5));
                    item.setUserRespPer(cursor.getString(6));
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return items;
    }

    public List<AssignedQuestion> loadPendingQuestions(String createdByName) {
        return loadAssignedQuestions(createdByName, "0");
    }

    private List<AssignedQuestion> loadAssignedQuestions(String createdByName, String uploaded) {
        List<AssignedQuestion> questions = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String[] columns = {"pulse_check_question_assigned_download_guid", "pulse_check_question_assigned_download_question",
                    "pulse_check_question_assigned_download_que_type", "pulse_check_question_assigned_download_time",
                    "pulse_check_question_assigned_download_pic"};
            cursor = db.query("pulse_check_question_assigned_download", columns,
                    "pulse_check_question_assigned_download_is_upload =? AND pulse_check_question_assigned_created_by_name =?",
                    new String[]{uploaded, createdByName}, "pulse_check_question_assigned_download_guid", null,
                    "pulse_check_question_assigned_download_time ASC");
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AssignedQuestion question = new AssignedQuestion();
                    question.setGuid(cursor.getString(0));
                    question.setQuestion(cursor.getString(1));
                    question.setType(cursor.getInt(2));
                    question.setCreatedTime(cursor.getString(3));
                    question.setPic(cursor.getString(4));
                    questions.add(question);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questions;
    }

    public ArrayList getLeadsDueForTheDay(String start, String limit, String search) {
        long now = System.currentTimeMillis() / 1000;
        return getLeadRows("l.lead_edc > ? and l.lead_edc < ? and ",
                new String[]{String.valueOf(now), String.valueOf(now + 86400)}, start, limit, search);
    }

    public ArrayList getLeadsDueForTheWeek(String start, String limit, String search) {
        long now = System.currentTimeMillis() / 1000;
        return getLeadRows("l.lead_edc > ? and l.lead_edc < ? and ",
                new String[]{String.valueOf(now), String.valueOf(now + 7 * 86400)}, start, limit, search);
    }

    public ArrayList getNewLeads(String start, String limit, String search) {
        long now = System.currentTimeMillis() / 1000;
        return getLeadRows("l.lead_created > ? and ", new String[]{String.valueOf(now - 3 * 86400)}, start, limit, search);
    }

    public ArrayList getTotalLeads(String start, String limit, String search) {
        return getLeadRows("", new String[]{}, start, limit, search);
    }

    public ArrayList getUnattendedLeads(String start, String limit, String search) {
        return getLeadRows("not exists (select 1 from lead_action_table a where a.action_guid = l.lead_guid) and ",
                new String[]{}, start, limit, search);
    }

    private ArrayList getLeadRows(String condition, String[] conditionArgs, String start, String limit, String search) {
        ArrayList leadsList = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String query = "select l.lead_id, l.lead_name, ifnull(p.config_name, ''), ifnull(g.config_name, ''), l.lead_created_by, l.lead_manager "
                    + "from leads_table l left join lead_config_table p on p.config_id = l.lead_product "
                    + "left join lead_config_table g on g.config_id = l.lead_program "
                    + "where " + condition + "(l.lead_name like ? or l.lead_mobile like ? or l.lead_email like ?) limit ?,?;";
            String pattern = "%" + search + "%";
            ArrayList<String> args = new ArrayList<>(Arrays.asList(conditionArgs));
            args.addAll(Arrays.asList(pattern, pattern, pattern, start, limit));
            cursor = db.rawQuery(query, args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                ActionItem lead = new ActionItem();
                lead.setLeadId(cursor.getInt(0));
                lead.setName(cursor.getString(1));
                lead.setLeadName(cursor.getString(1));
                lead.setPrimaryDetail(cursor.getString(2));
                lead.setSecondaryDetail(cursor.getString(3));
                lead.setAssignedById(cursor.getString(4));
                lead.setAssignedByName(cursor.getString(5));
                leadsList.add(lead);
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

    public ActionItem getLead(String leadId) {
        ActionItem lead = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query("leads_table", new String[]{"lead_name", "lead_email", "lead_mobile", "lead_city",
                            "lead_pin", "lead_lat", "lead_lng", "lead_program", "lead_product", "lead_deal_stage",
                            "lead_deal_source", "lead_created_by", "lead_account", "lead_manager", "lead_edc", "lead_close_date"},
                    "lead_id=?", new String[]{leadId}, null, null, null);
            if (cursor.moveToFirst()) {
                lead = new ActionItem();
                lead.setName(cursor.getString(0));
                lead.setEmail(cursor.getString(1));
                lead.setMobile(cursor.getString(2));
                lead.setCity(cursor.getString(3));
                lead.setPincode(cursor.getString(4));
                lead.setLatitude(cursor.getString(5));
                lead.setLongitude(cursor.getString(6));
                lead.setProgram(cursor.getInt(7));
                lead.setProduct(cursor.getInt(8));
                lead.setStage(cursor.getInt(9));
                lead.setSource(cursor.getInt(10));
                lead.setUserId(cursor.getString(11));
                lead.setAccountId(cursor.getString(12));
                lead.setOwnerName(cursor.getString(13));
                lead.setClosureDate(cursor.getString(14));
                lead.setClosed(cursor.getString(15));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return lead;
    }

    public long insertLeads(ArrayList<ActionItem> leadList) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (ActionItem lead : leadList) {
                ContentValues values = new ContentValues();
                values.put("lead_name", lead.getName());
                values.put("lead_mobile", lead.getMobile());
                values.put("lead_email", lead.getEmail());
                values.put("lead_city", lead.getCity());
                values.put("lead_pin", lead.getPincode());
                values.put("lead_lat", lead.getLatitude());
                values.put("lead_lng", lead.getLongitude());
                values.put("lead_notes", lead.getNotes());
                values.put("lead_program", lead.getProgram());
                values.put("lead_product", lead.getProduct());
                values.put("lead_deal_stage", lead.getStage());
                values.put("lead_deal_source", lead.getSource());
                values.put("lead_created", lead.getCreated());
                values.put("lead_updated", lead.getUpdated());
                values.put("lead_created_by", lead.getUserId());
                values.put("lead_account_type", lead.getAccountLinked());
                values.put("lead_account", lead.getAccountId());
                values.put("lead_guid", lead.getGuid());
                values.put("lead_manager", lead.getOwnerName());
                values.put("lead_status", lead.getStatus());
                values.put("lead_edc", lead.getClosureDate());
                values.put("lead_close_date", lead.getClosed());
                result = db.update("leads_table", values, "lead_guid=?", new String[]{lead.getGuid()});
                if (result < 1) {
                    result = db.insert("leads_table", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long insertAccountFieldValues(List<AccountFieldValue> fieldValues) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (AccountFieldValue fieldValue : fieldValues) {
                ContentValues values = new ContentValues();
                values.put("profile_field_id", fieldValue.getEaid());
                values.put("profile_field_account_id", fieldValue.getEntityId());
                values.put("profile_field_guid", fieldValue.getGuid());
                values.put("profile_field_status", fieldValue.getStatus());
                values.put("profile_field_value_id", fieldValue.getEaoid());
                values.put("profile_field_value", fieldValue.getAttributeValue());
                result = db.update("profile_field_data_table", values, "profile_field_id=? AND profile_field_guid=?",
                        new String[]{fieldValue.getEaid(), fieldValue.getGuid()});
                if (result < 1) {
                    result = db.insert("profile_field_data_table", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long insertAttributeValues(List attributeValues) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            for (Object item : attributeValues) {
                AccountFieldValue attributeValue = (AccountFieldValue) item;
                ContentValues values = new ContentValues();
                values.put("profile_field_id", attributeValue.getFieldId());
                values.put("profile_field_guid", attributeValue.getLeadGuid());
                values.put("profile_field_status", attributeValue.getSyncStatus());
                values.put("profile_field_value_id", attributeValue.getOptionValue());
                values.put("profile_field_value", attributeValue.getTextValue());
                result = db.update("lead_field_data_table", values, "profile_field_id=? AND profile_field_guid=?",
                        new String[]{attributeValue.getFieldId(), attributeValue.getLeadGuid()});
                if (result < 1) {
                    result = db.insert("lead_field_data_table", null, values);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long addFieldRecord(AccountRecord record) {
        long result = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sid", record.getGuid());
            values.put("acc_name", record.getAccountName());
            values.put("json_data", record.getJsonData());
            values.put("upload_time", record.getDate());
            result = db.update("account_profile_upload_table", values, "sid=?", new String[]{record.getGuid()});
            if (result == 0) {
                result = db.insert("account_profile_upload_table", null, values);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public ArrayList searchContent(String query, HashMap channels, ArrayList moduleIds) {
        ArrayList results = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(true, "module_documents_table",
                    new String[]{"mdid", "doc_name", "mid", "doc_entity_id", "doc_type", "ifnull(doc_desc, '')"},
                    "(doc_name LIKE ? OR doc_tags LIKE ?) AND doc_status =? AND module_doc_customer_share =? AND doc_file_status =? AND doc_entity_type =?",
                    new String[]{"%" + query + "%", "%" + query + "%", "0", "1", "0", "doc"}, null, null,
                    "doc_type ASC ", null);
            String docType = "";
            while (cursor.moveToNext()) {
                if (moduleIds.contains(cursor.getString(2))) {
                    if (!docType.equals(cursor.getString(4))) {
                        docType = cursor.getString(4);
                        PinEntry header = new PinEntry();
                        header.setId("0");
                        header.setName(docType.toUpperCase());
                        results.add(header);
                    }
                    PinEntry entry = new PinEntry();
                    entry.setId(!cursor.getString(0).equals("0") ? cursor.getString(0) : cursor.getString(3));
                    entry.setName(cursor.getString(1));
                    entry.setParentId(cursor.getString(2));
                    entry.setType("4");
                    entry.setFileType(cursor.getString(4));
                    entry.setDescription(cursor.getString(5));
                    results.add(entry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return results;
    }

	public long addDeletedAccount(AccountRecord accountDelete) {
		long result = 0;
		try {
			SQLiteDatabase dbWrite = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("sid", accountDelete.getSid());
			values.put("acc_name", accountDelete.getAccountName());
			values.put("json_data", accountDelete.getJsonData());
			values.put("upload_time", accountDelete.getUploadTime());
			result = dbWrite.insert("account_delete_table", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public ArrayList getBadgesOfType(String entityType) {
        ArrayList badges = new ArrayList();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            cursor = db.query(DatabaseHelper.badgeDetailTable, new String[]{DatabaseHelper.badgeTitleColumn,
                            DatabaseHelper.badgeCreatedOnColumn, DatabaseHelper.badgeEntityTypeColumn, DatabaseHelper.badgeEntityIdColumn,
                            DatabaseHelper.badgeEntityNameColumn, DatabaseHelper.badgeIconColumn, DatabaseHelper.badgeViewedTimeColumn},
                    DatabaseHelper.badgeEntityTypeColumn + " =?", new String[]{entityType}, null, null,
                    DatabaseHelper.badgeCreatedOnColumn + " DESC");
            while (cursor.moveToNext()) {
                Badge badge = new Badge();
                badge.setTitle(cursor.getString(0));
                badge.setCreatedOn(cursor.getString(1));
                badge.setEntityType(cursor.getString(2));
                badge.setEntityId(cursor.getString(3));
                badge.setEntityName(cursor.getString(4));
                badge.setImage(cursor.getString(5));
                badge.setViewedTime(cursor.getString(6));
                badges.add(badge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return badges;
    }
}
