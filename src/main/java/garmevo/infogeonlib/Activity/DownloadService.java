/*
 * Runs one background sync pass that pulls a signed-in user's data from the server into
 * preferences and the local database. onHandleWork reads the session, then calls the pull methods
 * in a fixed order: profile and user groups, point rules, reports with their form components, form
 * rules, alerts, form weights and the app version. Each pull sends the static cookie and token,
 * reads InfoCaptureApi.lastResponseCode right after its request, and writes through the shared
 * prefs editor or the formDb DAO. Results go out as broadcasts for form data and app updates, and
 * as queued work for image and leaderboard downloads.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

import androidx.core.app.SafeJobIntentService;
import util.AppUtils;
import app.util.ResponseParser;
import api.InfoCaptureApi;
import app.image.StreamUtils;
import app.image.TlsSocketFactory;
import app.database.AppDatabaseDao;
import model.AlertItem;
import model.BranchItem;
import model.Form;
import model.FormField2;
import model.PointRule;
import model.UserGroup;

import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Work service run through the JobIntentService queue; all state is set up at the start of
 * onHandleWork, so no pull method may run before it.
 */
public class DownloadService
         extends SafeJobIntentService
{
    /**
     * Opened from the "infogeon" preferences file in onHandleWork; holds the pull timestamps
     * ("last_report_pulled_time", "field_points_pulled_time") that each incremental request sends.
     */
    private SharedPreferences prefs;
    Context context;
    /**
     * Static, so one value is shared by every instance; it is reassigned from the session headers
     * at the start of each onHandleWork before any request uses it.
     */
    private static String cookie;
    private static String token;
    /**
     * One editor is created per run and shared by all pull methods, so a commit in one method also
     * writes any puts still pending from another.
     */
    SharedPreferences.Editor editor;
    /**
     * Created in onHandleWork and replaced again inside pullUserData; every database read and
     * write in this service goes through it.
     */
    AppDatabaseDao formDb;

    /**
     * Job id 7 identifies this service's work queue; every enqueue for this class has to pass the
     * same id.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, DownloadService.class, 7, work);
    }

    /**
     * Downloads the current instant alerts and saves them all as one list; nothing is saved unless
     * the status is "200" and at least one alert parses.
     */
    private void pullAlerts(){
        try{
            String response = InfoCaptureApi.getInstantAlertManager(cookie, token);
            // lastResponseCode is read right after the request, before any other API call can
            // overwrite it.
            String statusCode = InfoCaptureApi.lastResponseCode;
            ArrayList<AlertItem> list = new ArrayList();

            if(statusCode.equals("200")) {
                JSONArray array = new JSONArray(response);
                for(int i=0; i<array.length(); i++) {
                    // The casts need each field to be a JSON string; a number or null throws, the
                    // catch below takes it, and the whole batch is dropped rather than saved in
                    // part.
                    JSONObject object = (JSONObject) array.get(i);
                    String alertid = (String) object.get("alertid");
                    String aid = (String) object.get("aid");
                    String nid = (String) object.get("nid");
                    String discussionToken = (String) object.get("discussion_token");
                    String status = (String) object.get("status");
                    String time = (String) object.get("exception_time");
                    String title = (String) object.get("title");
                    String instantAlert = (String) object.get("instant_alert");
                    String exception = (String) object.get("exception");
                    String instantSummary = (String) object.get("instant_summary");
                    String summaryData = object.getString("summary_data");

                    AlertItem item = new AlertItem();
                    item.setAlertId(alertid);
                    item.setAid(aid);
                    item.setNid(nid);
                    item.setDiscussionToken(discussionToken);
                    item.setExceptionTime(time);
                    item.setStatus(status);
                    item.setTitle(title);
                    item.setInstantAlert(instantAlert);
                    item.setException(exception);
                    item.setInstantSummary(instantSummary);
                    item.setSummaryData(summaryData);

                    list.add(item);
                }
                if(list.size()>0) {
                    formDb.saveInstantAlerts(list);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Syncs the report list since the stored pull time, saves the reports, fetches components for
     * forms that have none locally, marks reports whose status is 0 on the server, and broadcasts
     * whether anything new was saved.
     */
    private void pullReports(){
        List<Form> formList = new ArrayList<>();
        try{
            // "0" is the default when no pull has been stored yet; several branches below treat
            // "0" as the first full download.
            String lastReportTime = prefs.getString("last_report_pulled_time", "0");
            System.out.println("last pulled report>>>>" + lastReportTime);

            // Taken before the request, so a form changed during this run still has a changed time
            // at or after this value and passes the check further down.
            String currentTimeStamp = AppUtils.getLastSyncTime();
            String response = InfoCaptureApi.getReportList(cookie, token, lastReportTime);

            String statusCode = InfoCaptureApi.lastResponseCode;

            if (statusCode.equalsIgnoreCase("200")) {
                // Responses of 50 characters or fewer are treated as holding no reports and only
                // broadcast 0.
                if(response.length()>50) {
                    formList = ResponseParser.parseRules(response);
                    List<Form> pulledFormList = formList;
                    List<Form> cachedFormList = formDb.getCachedForms();
                    HashSet<String> formIdsToUpdate = new HashSet<>();
                    List<Form> formsToUpdate = new ArrayList<>();
                    // formsToUpdate is only filled when cached forms exist; with an empty cache it
                    // stays empty and the full pulled list is saved instead.
                    if (!cachedFormList.isEmpty()) {
                        for (Form form : cachedFormList) {
                            for (Form pulledForm : pulledFormList) {
                                if (form.equals(pulledForm)) {
                                    // Collects the record ids of pulled forms that equal a cached
                                    // form, so those cached rows can be deleted before the pulled
                                    // copies are stored.
                                    formIdsToUpdate.add(String.valueOf(pulledForm.getRecordId()));
                                }
                            }
                        }

                        for (Form form : pulledFormList) {
                            // Keeps forms changed at or after the sync time, or with changed time
                            // "0"; e.g. sync time 1700 keeps changed times 1700 and 1800 but not
                            // 1600. A changed time that is not a number throws, ending the whole
                            // method in the catch with no broadcast.
                            if (Long.parseLong(form.getChangedTime()) >= Long.parseLong(currentTimeStamp) || form.getChangedTime().equalsIgnoreCase("0")) {
                                formsToUpdate.add(form);
                            }
                        }
                    }

                    List<Form> listSaved = new ArrayList<>();
                    // First-run branch: the reports are stored here, before the deletion below,
                    // and the pull time is saved only when the insert returns a positive value for
                    // a non-empty list.
                    if (lastReportTime.equals("0")) {
                        listSaved = formsToUpdate.isEmpty() ? pulledFormList : formsToUpdate;
                        long timestampResult = formDb.insertReports(listSaved, lastReportTime);
                        if (timestampResult > 0 && listSaved.size() > 0) {
                            editor.putString("last_report_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                        }
                    }

                    if(!formIdsToUpdate.isEmpty()){
                        formDb.deleteReports(formIdsToUpdate);
                    }

                    TreeSet<String> withResponseList = new TreeSet<>();
                    TreeSet<String> deletionList = new TreeSet<>();
                    // Form ids that already have form data locally; they decide below whether a
                    // form needs its components fetched.
                    List<String> syncReportList = formDb.getFormDataList();

                    for (Form form: pulledFormList){
                        // On a first run the condition is always false, so every pulled form takes
                        // the else branch and gets its components downloaded.
                        if(syncReportList.contains(form.getFormId()) && !lastReportTime.equals("0") ){
                            //record exist in the db
                            if(form.getStatus() == 0){
                                deletionList.add(form.getFormId());
                            }
                        }else{
                            //no response yet, make form request
                            pullFormComponents(Integer.valueOf(form.getFormId()));
                            withResponseList.add(form.getFormId());
                        }
                    }

                    if(!deletionList.isEmpty()){
                        formDb.updateReportStatus(deletionList);
                    }

                    // On later runs the insert happens after the deletion above, so the matched
                    // cached reports are replaced by the pulled copies; a successful save
                    // broadcasts 1 and updates the pull time.
                    if(!lastReportTime.equals("0")){
                        listSaved = formsToUpdate.isEmpty() ? pulledFormList : formsToUpdate;
                        long timestampResult = formDb.insertReports(listSaved, lastReportTime);
                        if (timestampResult > 0 && listSaved.size() > 0) {
                            editor.putString("last_report_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                                broadcastFormResponse(1);
                        } else {
                            broadcastFormResponse(0);
                        }
                    }else{
                        // A first run broadcasts 0 even though reports were saved in the branch
                        // above.
                        broadcastFormResponse(0);
                    }
                } else {
                    broadcastFormResponse(0);
                }
            } else {
                broadcastFormResponse(0);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        System.out.println("2stt");
        System.out.println("2stt");
    }

    /**
     * Downloads form weights changed since the given time and writes them to the database;
     * receivers are told only when at least one weight arrived.
     */
    private void pullFormWeights(String lastReportTime){
        List<Form> weightList = new ArrayList<>();
        try{
            // The time passed in was read before pullReports could move "last_report_pulled_time"
            // forward, so weights are requested from the previous pull onward.
            System.out.println("last pulled report>>>>" + lastReportTime);
            String response = InfoCaptureApi.getFormWeight(cookie, token, lastReportTime);

            JSONArray array = new JSONArray(response.trim());
            for (int i = 0; i < array.length(); i++) {
                Form weight = new Form();
                JSONObject object = (JSONObject) array.get(i);
                // "nid" arrives as a string and is parsed to the int node id; a non-numeric value
                // throws and no weights are written.
                int formId = Integer.parseInt(object.getString("nid"));
                weight.setFormWeight(object.getString("form_weight"));
                weight.setNodeId(formId);
                weightList.add(weight);
            }
            // Runs even for an empty list; only the broadcast is skipped then.
            formDb.updateFormWeights(weightList);
            if(weightList.size()>0){
                broadcastFormResponse(1);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the info rules for all forms and stores them keyed by node id; if a node id
     * appears twice, the later entry in the array wins.
     */
    private void pullFormRules(){
        List<Form> rulesList = new ArrayList<>();
        try{
            String response = InfoCaptureApi.getFormRules(cookie, token);
            JSONArray array = new JSONArray(response.trim());
            HashMap<String, String> infoRules = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);
                String node = object.getString("nid");
                String form_info = object.getString("info_rules");
                infoRules.put(node, form_info);
            }
            long updated = formDb.updateReportRules(infoRules);
            System.out.println("all form rules update>>>" + updated);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves the profile into preferences and starts the home-image downloads, then syncs the user
     * group tree and queues a leaderboard pull.
     */
    private void pullUserData(){
        String response = "";
        try{
            response = InfoCaptureApi.getUserProfile(cookie, token);

            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                // Values are put on the shared editor and written at the commit further down; if
                // parsing fails before that commit, the puts stay pending and are written by the
                // next commit in this run.
                editor.putString("user_pic", ResponseParser.extractString(response, "user_pic"));
                String fname = ResponseParser.extractNestedString(response, "user_attributes", "first_name");
                String lname = ResponseParser.extractNestedString(response, "user_attributes", "last_name");
                String email = ResponseParser.extractNestedString(response, "user_attributes", "email_id");
                String attribute_name = ResponseParser.extractNestedString(response, "user_attributes", "attribute_name");
                String attribute_value = ResponseParser.extractNestedString(response, "user_attributes", "attribute_value");
                String attribute_option = ResponseParser.extractNestedString(response, "user_attributes", "attribute_option");
                String cmid = ResponseParser.extractNestedString(response, "user_attributes", "cmid");
                String cm_name = ResponseParser.extractNestedString(response, "user_attributes", "cm_name");
                String role = ResponseParser.extractNestedString(response, "user_attributes", "role");
                String content = ResponseParser.extractNestedString(response, "user_attributes", "content");
                String reporting = ResponseParser.extractNestedString(response, "user_attributes", "reporting");
                String leads = ResponseParser.extractNestedString(response, "user_attributes", "leads");
                String support_email = ResponseParser.extractNestedString(response, "user_attributes", "support_email");

                editor.putString("first_name", fname);
                editor.putString("last_name", lname);
                editor.putString("email_id", email);
                editor.putString("attribute_name", attribute_name);
                editor.putString("attribute_value", attribute_value);
                editor.putString("attribute_option", attribute_option);
                editor.putString("cmid", cmid);
                editor.putString("cm_name", cm_name);
                editor.putString("role", role);
                editor.putString("content", content);
                editor.putString("reporting", reporting);
                editor.putString("leads", leads);
                editor.putString("support_email", support_email);

                // The three strings are joined with no separator; e.g. "1", "0" and "1" are stored
                // as "101".
                String values = content + reporting + leads;
                editor.putString("values", values);

                //save home images path
                String home_image = ResponseParser.extractString(response, "home_image");
                editor.putString("home_image", home_image);
                String home_images = ResponseParser.extractString(response, "home_images");
                editor.putString("home_images", home_images);
                //download home images
                downloadHomeImages(home_images);

                String appinsights = ResponseParser.extractString(response, "garmevo_insights");
                String appinsightsurl = ResponseParser.extractString(response, "garmevo_insights_url");
                // Integer.parseInt throws on a missing or non-numeric flag; the outer catch then
                // clears response, so the group sync below is skipped.
                editor.putInt("garmevo_insights", Integer.parseInt(appinsights));
                editor.putString("garmevo_insights_url", appinsightsurl);

                String lpeanbled = ResponseParser.extractString(response, "lp_enabled");
                editor.putInt("lp_enabled", Integer.parseInt(lpeanbled));

                String top_themes = ResponseParser.extractString(response, "top_themes");
                editor.putString("top_themes", top_themes);

                String userPoints = ResponseParser.extractString(response, "user_points");
                editor.putString("user_points", userPoints);

                editor.commit();

                // a failure here keeps the profile response for the group update below
                try {
                    ArrayList<String> homeImages = new ArrayList<String>();
                    if(!home_image.equals("")) {
                        homeImages.add(home_image);
                    }
                    if(homeImages.size()>0) {
                        Intent svc = new Intent(this, DownloadImageService.class);
                        svc.putStringArrayListExtra("quizImages", homeImages);
                        DownloadImageService.startWork(this, svc);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else{
                if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("401") ||
                        InfoCaptureApi.lastResponseCode.equalsIgnoreCase("403")){
                    //NOT AUTHORIZED TO ACCESS RESOURCE
                    System.out.println("session expired..");
                    System.out.println("session expired");
                }
                // Clearing the response makes the group sync below skip its database updates,
                // while the leaderboard request still runs.
                response = "";
            }
        }catch(Exception ex){
            ex.printStackTrace();
            response = "";
        }

        //pull user group tree
        try{

            // Runs only when the profile request succeeded; the same response holds the
            // "user_groups" tree.
            if(!response.isEmpty()) {
                List<Integer> oldlist = formDb.getUserGroupIds();
                List<UserGroup> comparelist = ResponseParser.parseUserGroups(response, "user_groups");
                // The groups are parsed a second time for saving; comparelist holds the ids the
                // server still sends.
                formDb.saveUserGroups(ResponseParser.parseUserGroups(response, "user_groups"), oldlist);

                ArrayList<String> updatedIDList = new ArrayList<>();
                for (UserGroup group : comparelist) {
                    updatedIDList.add(String.valueOf(group.getGroupId()));
                }

                List<UserGroup> list = formDb.getUserGroups(-1);
                // With an empty parsed list nothing is deleted, so a response without groups
                // leaves the stored groups untouched.
                if(updatedIDList.size()>0){
                    for(UserGroup group: list){
                        if(!updatedIDList.contains(String.valueOf(group.getGroupId()))){
                            // Deletes every stored group whose id was not in this response, so the
                            // table ends up matching the server.
                            formDb.deleteUserGroup(String.valueOf(group.getGroupId()));
                        }
                    }
                }
            }

            List<UserGroup> topList = new ArrayList<>();
            String gid = "";
            List<UserGroup> list = new ArrayList<>();
            // A new DAO replaces formDb here, and the methods called after pullUserData use this
            // new instance.
            formDb = new AppDatabaseDao(this);
            list = formDb.getUserGroups(-1);

            for(int i=0; i<list.size(); i++){
                if(list.get(i).getParentId() == 0){
                    topList.add(list.get(i));
                }
                // gid ends up as the id of the last group named "All" in any letter case, or stays
                // "" if there is none; that value goes to the leaderboard service.
                if(list.get(i).getName().equalsIgnoreCase("All")){
                    gid = list.get(i).getGroupId() + "";
                }
            }

            //send for leaderboard pull
            Intent svc = new Intent(this, DownloadLeaderBoardService.class);
            svc.putExtra("gid", gid);
            DownloadLeaderBoardService.enqueueLeaderBoardService(this, svc);

        } catch (Exception e) {

        }

    }

    /**
     * Sends the installed version code to the server and stores the server's version code; a "200"
     * reply also broadcasts an app update, and all failures are silently ignored.
     */
    private void checkAppVersion() {
        try{
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int versionCode = pInfo.versionCode;
            String response = InfoCaptureApi.getApkVersion(cookie, token, versionCode);
            String statusCode = InfoCaptureApi.lastResponseCode;
            System.out.println("statusCode: " + statusCode);
            System.out.println("message: " + response);
            if(statusCode.equals("200")){
                JSONObject obj = new JSONObject(response);
                int server_app_ver =  obj.getInt("version_code");
                editor.putInt("server_app_ver", server_app_ver);
                editor.commit();
                //will only be run if update received
                broadcastAppUpdate();
            }
        }catch (Exception ex){
        }
    }

    /**
     * Downloads point rules changed since "field_points_pulled_time", saves them, and moves that
     * time forward only when the insert reports a positive result.
     */
    public void pullFormPoints(){
        try{
            String lastpointpulledtime = prefs.getString("field_points_pulled_time", "0");
            String response = InfoCaptureApi.getFormPoints(cookie, token, lastpointpulledtime);

            System.out.println("points pulled time" + lastpointpulledtime);

            // As with reports, a body of 50 characters or fewer is treated as empty and nothing is
            // saved.
            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length()>50) {
                //save form point rules in DB
                JSONArray array = new JSONArray(response);
                PointRule pointRuleItem;
                List<PointRule> formPoints = new ArrayList<>();
                for(int i=0; i<array.length(); i++) {
                    pointRuleItem = new PointRule();
                    pointRuleItem.setPointsId(array.getJSONObject(i).getInt("ptsid"));
                    pointRuleItem.setRid(array.getJSONObject(i).getInt("rid"));
                    pointRuleItem.setNid(array.getJSONObject(i).getInt("nid"));
                    pointRuleItem.setCid(array.getJSONObject(i).getInt("cid"));
                    pointRuleItem.setType(array.getJSONObject(i).getString("type"));
                    pointRuleItem.setOptionId(array.getJSONObject(i).getInt("option_id"));
                    pointRuleItem.setRulesId(array.getJSONObject(i).getInt("rules_id"));
                    pointRuleItem.setRulesOperator(array.getJSONObject(i).getString("rules_operator"));
                    pointRuleItem.setRulesInfo(array.getJSONObject(i).getString("rules_info"));
                    pointRuleItem.setRangeFrom(array.getJSONObject(i).getString("range_from"));
                    pointRuleItem.setRangeTo(array.getJSONObject(i).getString("range_to"));

                    // An empty "points" string is stored as 0.0; any other value must parse as a
                    // float or the whole batch is dropped in the catch.
                    if(array.getJSONObject(i).getString("points").equals("")) {
                        pointRuleItem.setPoints(0.0F);
                    }else{
                        pointRuleItem.setPoints(Float.parseFloat(array.getJSONObject(i).getString("points")));
                    }

                    formPoints.add(pointRuleItem);
                }
                if(formPoints.size()>0) {
                    long result = formDb.insertFormFieldPoints(formPoints);
                    System.out.println("form points inserted" + result);
                    if(result>0){
                        // If the insert returns 0 or less the old time stays, so the same rules
                        // are requested again on the next run.
                        editor.putString("field_points_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }
            }

        }catch(Exception ex){
            ex.printStackTrace();
            System.out.println("points crash" + ex.getMessage());
        }

    }


    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("DownloadService", "Service Started!");
        System.out.println("Service Started!");
        System.out.println("Service Started!");
        System.out.println("Service Started!");

        try {
            // context, prefs, editor and formDb must all be set before any pull method runs,
            // because each method uses them without checking.
            context = this;
            prefs = this.getSharedPreferences("infogeon", MODE_PRIVATE);
            editor = prefs.edit();

            formDb = new AppDatabaseDao(this);

            HashMap<String, String> session = AppUtils.getSessionHeaders(this);
            // cookie and token come from the stored session headers; every API call below sends
            // both.
            cookie = session.get("Cookie");
            token = session.get("token");
            if(AppUtils.isSessionValid(this)) {
                // The order matters: pullUserData replaces formDb, and pullFormWeights gets the
                // report time read before pullReports can overwrite it.
                pullUserData();
                pullFormPoints();
                String lastReportTime = prefs.getString("last_report_pulled_time", "0");
                pullReports();
                pullFormRules();
                pullAlerts();
                pullFormWeights(lastReportTime);
                checkAppVersion();
            }
        }catch (Exception ex){
            //couldn't just perform the pull;
        }

        Log.d("DownloadService", "Service Stopping!");
    }

    /**
     * Broadcasts the form data result with the "Success" extra; 1 means new data was saved, 0
     * means nothing new or the request failed.
     */
    public void broadcastFormResponse(int success) {
        System.out.println("all form data downsss>>>");
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_FORM_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", success);
        sendBroadcast(intent);
    }

    /**
     * Broadcasts that a server version code was stored; receivers read "server_app_ver" from
     * preferences, since the intent carries no extras.
     */
    public void broadcastAppUpdate() {
        System.out.println("all update downsss>>>");
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.APP_UPDATE_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    /**
     * Fetches one form's node definition and saves its components; trimmed responses of 10
     * characters or fewer are ignored.
     */
    private void pullFormComponents(final Integer form_id){

        try{
            String response = InfoCaptureApi.getNode(cookie, token, form_id);

            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.trim().length()>10) {
                saveFormComponents(response, form_id);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Parses a node's webform components into fields and select options, then replaces the stored
     * fields and options for the form in two database calls.
     */
    private void saveFormComponents(String response, final Integer form_id) {
        try {

            List<FormField2> formFieldlist = new ArrayList<>();
            List<BranchItem> fieldOptionList = new ArrayList<>();
            // Peeks at the JSON type first, so a top-level array (such as an empty "[]") is
            // skipped rather than parsed as an object.
            Object json = new JSONTokener(response).nextValue();

            if (json instanceof JSONObject) {
                JSONObject oJson = new JSONObject(response);
                JSONObject webform = oJson.getJSONObject("webform");
                JSONObject components = webform.getJSONObject("components");
                Iterator<String> iter = components.keys();

                while(iter.hasNext()){
                    String key = iter.next();
                    JSONObject comp = components.getJSONObject(key);
                    FormField2 fld = new FormField2();
                    fld.setFormId(form_id);
                    // Each key in "components" is the component id and must be numeric, or parsing
                    // stops with an exception.
                    fld.setCid(Integer.parseInt(key));
                    fld.setName(comp.getString("name"));
                    fld.setType(comp.getString("type"));
                    fld.setValue(comp.getString("value"));
                    fld.setRequired(Integer.parseInt(comp.getString("required")));
                    fld.setWeight(Integer.parseInt(comp.getString("weight")));

                    JSONObject extra = comp.getJSONObject("extra");

                    if(comp.getString("type").equalsIgnoreCase("select")) {
                        fld.setMultiple(Boolean.valueOf(extra.getString("multiple")));
                        fld.setAsList(Boolean.valueOf(extra.getString("aslist")));
                        // Select options are newline-separated "key|label" lines; e.g.
                        // "1|Yes\n2|No" gives two options, key "1" label "Yes" and key "2" label
                        // "No".
                        String items = extra.getString("items").trim();
                        String[] itemlist = items.split("\n");
                        for(int i=0; i<itemlist.length; i++){
                            String[] fd = itemlist[i].split("\\|");
                            BranchItem cField = new BranchItem();
                            cField.setFormId(form_id);
                            cField.setCid(Integer.parseInt(key));
                            cField.setKey(fd[0]);
                            // A line without "|" has no fd[1] and throws
                            // ArrayIndexOutOfBoundsException, which is not a JSONException, so it
                            // escapes this catch and ends in pullFormComponents' catch with
                            // nothing saved.
                            cField.setLabel(fd[1]);
                            fieldOptionList.add(cField);
                        }
                    }else{
                        // Every non-select component is stored with multiple and asList set to
                        // true.
                        fld.setMultiple(true);
                        fld.setAsList(true);
                    }

                    if(comp.getString("type").equalsIgnoreCase("photo")) {
                        // Only photo components read the "private" flag from extra; all others
                        // store 0.
                        fld.setPrivateFlag(extra.getInt("private"));
                    }else{
                        fld.setPrivateFlag(0);
                    }
                    formFieldlist.add(fld);
                }
                //add the formfields to local database
                formDb.replaceFormFields(formFieldlist);
                formDb.replaceFormFieldValues(fieldOptionList);
            }
        }catch(JSONException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Downloads each entry of the home_images JSON array into Garmevo/Files under the app's
     * external files dir, skipping files that already exist.
     */
    private void downloadHomeImages(String imageArr){
        try {
            JSONArray array = new JSONArray(imageArr);
            File fd = new File(getExternalFilesDir("Garmevo/") + "/Files/");
            if (!fd.exists()) {
                // mkdir creates only the last folder, so it fails if the parent directory is
                // missing; the downloads then fail and are caught per file.
                fd.mkdir();
            }

            for(int i=0; i<array.length(); i++){
                String type;
                // The extension comes from the MIME type: "video/mp4" gives ".mp4", "image/gif"
                // gives ".gif", anything else ".png".
                if (array.getJSONObject(i).getString("filemime").contains("video")) {
                    type = ".mp4";
                } else if (array.getJSONObject(i).getString("filemime").contains("gif")) {
                    type = ".gif";
                } else {
                    type = ".png";
                }

                String fileName = array.getJSONObject(i).getString("fid") + type;
                File file = new File(fd, fileName);
                // The file name comes from the server's "fid"; the canonical-path check skips any
                // name that would resolve outside the Files folder.
                if (!file.getCanonicalPath().startsWith(fd.getCanonicalPath() + File.separator)) {
                    continue;
                }
                System.out.println("Service home  Started!" + file.getPath());
                // Because existing files are skipped, a file is only downloaded again after it has
                // been deleted.
                if (!file.exists()) {
                    downloadFile(array.getJSONObject(i).getString("url"), file);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Streams one URL into the given file, setting the default cookie handler and HTTPS socket
     * factory for the whole process first.
     */
    private void downloadFile(String link, File file){
        try {
            SSLContext sslc = SSLContext.getInstance("TLSv1");
            sslc.init(null, null, null);
            SSLSocketFactory noSSLv3Factory = new TlsSocketFactory(sslc
                    .getSocketFactory());
            // These defaults are process-wide, so they also apply to other HttpURLConnection
            // requests made later in the app.
            CookieHandler.setDefault(new CookieManager(null,
                    CookiePolicy.ACCEPT_ALL));

            HttpsURLConnection.setDefaultSSLSocketFactory(noSSLv3Factory);
            URL u = new URL(link);
            HttpURLConnection htcon = (HttpURLConnection) u.openConnection();
            // 16.5 seconds for both connecting and reading; a timeout throws and is handled like
            // any other failure below.
            htcon.setConnectTimeout(16500);
            htcon.setReadTimeout(16500);
            htcon.setInstanceFollowRedirects(true);
            //Start download
            try (InputStream input = htcon.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                StreamUtils.copyStream(input, output);
            } catch (Exception ex) {
                // Deleting the partial file lets downloadHomeImages see it as missing and try
                // again on a later run.
                file.delete();
                throw ex;
            } finally {
                htcon.disconnect();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
