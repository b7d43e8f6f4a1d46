/*
 * Downloads lead data from the server in five steps (configs, lead records, attribute fields,
 * attribute values and actions) and stores each in the local database through AppDatabaseDao.
 * onHandleWork must run first, because it sets the preferences, editor, DAO, cookie and token that
 * every pull method reads. Each pull sends its last saved pull time from the "infogeon"
 * preferences and moves that time forward only when the DAO returns a positive id. Each pull
 * catches its own exceptions, so one failing step does not stop the steps after it. The completion
 * broadcast goes out after the attribute-value step, before actions are pulled.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.core.app.JobIntentService;

import androidx.core.app.SafeJobIntentService;
import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import model.AccountField;
import model.AccountFieldValue;
import model.Action;
import model.ActionItem;
import model.LeadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Runs as a JobIntentService job; each enqueued Intent is handled by onHandleWork.
 */
public class DownloadLeadService extends SafeJobIntentService {

    /**
     * Static, so these values are shared by every instance of this class; onHandleWork reassigns
     * them from the stored profile before any pull runs.
     */
    private static String cookie, token;
    AppDatabaseDao dbHelper;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;

    /**
     * JobIntentService expects one fixed job id per service class; 5 is this class's id, and the
     * leaderboard service uses 8.
     */
    public static void enqueueLeadService(Context ctx, Intent work) {
        JobIntentService.enqueueWork(ctx, DownloadLeadService.class, 5, work);

    }

    /**
     * Turns each server attribute field into one or more AccountField rows and hands the whole
     * list to the DAO in a single call.
     */
    public void pullLeadAttributeFields() {

        String result;
        JSONArray json;

        try {

            // The default "0" is what gets sent when no pull of fields has ever been saved.
            String timeDown = preferences.getString("last_leads_field_pulled_time", "0");
            // Taken before the request, so the time saved afterwards is no later than the moment
            // the request began.
            String pullStartTime = AppUtils.getCurrentDateTime();
            result = InfoCaptureApi.pullLeadsField(cookie, token, timeDown);
            System.out.println("lead attribute fields pulled time"+timeDown);

            // lastResponseCode is a static on InfoCaptureApi and is read right after the call, so
            // it describes this request.
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                // Bodies of 50 characters or fewer are skipped, and the saved time is left as it
                // was; an empty array "[]" (length 2) takes this path.
                if (result.length() > 50) {

                    json = new JSONArray(result);

                    List<AccountField> accountFieldsList = new ArrayList<>();
                    int fieldsSize = 1;

                    for (int i = 0; i < json.length(); i++) {

                        // Only the exact string "1" counts as an option field; any other value
                        // takes the single-row branch, and a missing key throws, which drops the
                        // whole batch.
                        if (json.getJSONObject(i).getString("is_options").equals("1")) {
                            // one row per option value
                            JSONArray opt = json.getJSONObject(i).getJSONArray("values");
                            // A field with three values gives three rows that share id, name,
                            // status and weight but differ in option id and value; a field with an
                            // empty "values" array adds no row.
                            fieldsSize = opt.length();

                            for (int j = 0; j < fieldsSize; j++) {
                                AccountField af = new AccountField();
                                af.setId(json.getJSONObject(i).getString("id"));
                                af.setAttributeName(json.getJSONObject(i).getString("att_name"));
                                af.setIsOptions(json.getJSONObject(i).getString("is_options"));
                                af.setStatus(json.getJSONObject(i).getString("status"));
                                af.setWeight(json.getJSONObject(i).getString("weight"));
                                af.setOptionId(opt.getJSONObject(j).getString("op_id"));
                                af.setOptionValue(opt.getJSONObject(j).getString("op_value"));
                                accountFieldsList.add(af);
                            }
                        } else {
                            AccountField af = new AccountField();
                            af.setId(json.getJSONObject(i).getString("id"));
                            af.setAttributeName(json.getJSONObject(i).getString("att_name"));
                            af.setIsOptions(json.getJSONObject(i).getString("is_options"));
                            af.setStatus(json.getJSONObject(i).getString("status"));
                            af.setWeight(json.getJSONObject(i).getString("weight"));
                            // Plain fields get option id "0" and an empty value, so every row has
                            // both option columns filled.
                            af.setOptionId("0");
                            af.setOptionValue("");
                            accountFieldsList.add(af);

                        }

                    }

                    if (accountFieldsList.size() > 0) {
                        // The returned id decides whether the saved pull time advances; zero or a
                        // negative value leaves it unchanged, so the next run asks from the same
                        // time again.
                        long id = dbHelper.replaceLeadAttributes(accountFieldsList);
                        System.out.println("leads attribute fields inserted"+id);
                        if (!result.equals("")) {
                            if (id > 0) {

                                // commit() writes synchronously, so the new time is on disk before
                                // the next step runs.
                                editor.putString("last_leads_field_pulled_time", pullStartTime).commit();

                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any JSON or network failure lands here with the saved time untouched, so the same
            // range is requested on the next run.
            e.printStackTrace();
            System.out.println("lead attribute fields crash"+e.getMessage());
        }

    }

    /**
     * Fetches the stored attribute values for leads since the last saved time and then broadcasts
     * that lead processing finished.
     */
    public void pullLeadAttributeData() {
        String result;
        JSONArray json;

        try {
            String timeDown = preferences.getString("lead_attribute_date_pulled_time", "0");
            String pullStartTime = AppUtils.getCurrentDateTime();
            result = InfoCaptureApi.pullLeadsFieldsData(cookie, token, timeDown);
            System.out.println("lead attribute fields data pulled time"+timeDown);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    json = new JSONArray(result);
                    List<AccountFieldValue> afvList = new ArrayList<AccountFieldValue>();

                    for (int j = 0; j < json.length(); j++) {
                        AccountFieldValue afv = new AccountFieldValue();
                        // "eaid" and "eaoid" link each value to a field id and option id as saved
                        // by pullLeadAttributeFields.
                        afv.setAttributeId(json.getJSONObject(j).getString("eaid"));
                        afv.setAttributeOptionId(json.getJSONObject(j).getString("eaoid"));
                        afv.setEntityId(json.getJSONObject(j).getString("entity_id"));
                        afv.setLeadGuid(json.getJSONObject(j).getString("lead_m_guid"));
                        afv.setAttributeValue(json.getJSONObject(j).getString("attribute_value"));
                        afv.setStatus(json.getJSONObject(j).getString("status"));

                        afvList.add(afv);
                    }
                    if (afvList.size() > 0) {

                        // As with the fields, only a positive id returned here moves the saved
                        // pull time forward.
                        long id = dbHelper.insertLeadAttributeData(afvList);
                        System.out.println("leads attribute fields data inserted"+id);
                        if (!result.equals("")) {
                            if (id > 0) {
                                editor.putString("lead_attribute_date_pulled_time", pullStartTime).commit();
                            }
                        }

                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("lead attribute data crash"+e.getMessage());

        }
        // Called after the try/catch, so the broadcast goes out even when this step fails; it is
        // sent before pullLeadActions, so receivers may hear of completion before actions are
        // stored.
        sendLeadsResponse();
    }

    /**
     * Reads lead configuration entries since the last saved time and saves them as LeadConfig
     * rows.
     */
    public void pullLeadConfigs() {
        String result;
        JSONArray json;
        try {

            String timeDown = preferences.getString("lead_config_pulled_time", "0");
            String pullStartTime = AppUtils.getCurrentDateTime();
            result = InfoCaptureApi.getLeadConfig(cookie, token, timeDown);
            System.out.println("lead config pulled time"+timeDown);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    json = new JSONArray(result);
                    ArrayList<LeadConfig> configList = new ArrayList<LeadConfig>();
                    for (int j = 0; j < json.length(); j++) {
                        LeadConfig config = new LeadConfig();
                        // getInt throws on a value that is not numeric, so one bad entry discards
                        // the whole response, and the saved time stays as it was.
                        config.setConfigId(json.getJSONObject(j).getInt("lead_configid"));
                        config.setConfigType(json.getJSONObject(j).getInt("lead_config_type"));
                        config.setDefaultType(json.getJSONObject(j).getInt("lead_default_type"));
                        config.setConfigWeight(json.getJSONObject(j).getInt("lead_config_weight"));
                        config.setConfigName(json.getJSONObject(j).getString("lead_config_name"));
                        config.setConfigDesc(json.getJSONObject(j).getString("lead_config_desc"));
                        config.setCreatedOn(json.getJSONObject(j).getString("lead_config_created_on"));
                        config.setUpdatedOn(json.getJSONObject(j).getString("lead_config_updated_on"));
                        config.setStatus(json.getJSONObject(j).getInt("lead_config_status"));
                        configList.add(config);

                    }
                    if (configList.size() > 0) {

                        long id = dbHelper.saveLeadConfigs(configList);
                        System.out.println("lead config inserted"+id);
                        if (id > 0) {
                            editor.putString("lead_config_pulled_time", pullStartTime).commit();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("lead config crash"+e.getMessage());
        }
    }

    /**
     * Pulls full lead records since the last saved time and stores them as ActionItem rows.
     */
    public void pullLeadData() {
        String result;
        JSONArray json;

        try {

            String timeDown = preferences.getString("lead_data_pulled_time", "0");
            String pullStartTime = AppUtils.getCurrentDateTime();
            result = InfoCaptureApi.getLeadData(cookie, token, timeDown);
            System.out.println("lead full data pulled time"+timeDown);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                if (result.length() > 50) {
                    json = new JSONArray(result);
                    ArrayList<ActionItem> leadList = new ArrayList<ActionItem>();
                    for (int j = 0; j < json.length(); j++) {

                        ActionItem ai = new ActionItem();
                        // Every key is read with getString or getInt, which throw when a key is
                        // missing, so a record lacking any field aborts the batch.
                        ai.setLeadCid(json.getJSONObject(j).getInt("lead_cid"));
                        ai.setName(json.getJSONObject(j).getString("lead_c_name"));
                        ai.setEmailId(json.getJSONObject(j).getString("lead_c_email_id"));
                        ai.setMobile(json.getJSONObject(j).getString("lead_c_mobile"));
                        ai.setCity(json.getJSONObject(j).getString("lead_c_city"));
                        ai.setPin(json.getJSONObject(j).getString("lead_c_pin"));
                        ai.setLatitude(json.getJSONObject(j).getString("lead_c_lat"));
                        ai.setLongitude(json.getJSONObject(j).getString("lead_c_lng"));
                        ai.setLeadMid(json.getJSONObject(j).getInt("lead_mid"));
                        ai.setNotes(json.getJSONObject(j).getString("lead_c_notes"));
                        ai.setCreatedOn(json.getJSONObject(j).getString("lead_c_created_on"));
                        ai.setUpdatedOn(json.getJSONObject(j).getString("lead_c_updated_on"));
                        ai.setAssignedType(json.getJSONObject(j).getInt("lead_c_assigned_type"));
                        ai.setAssignedAccount(json.getJSONObject(j).getString("lead_c_assigned_account"));
                        ai.setLeadCreatedBy(json.getJSONObject(j).getString("lead_c_created_by"));
                        ai.setStage(json.getJSONObject(j).getInt("lead_c_stage"));
                        ai.setProduct(json.getJSONObject(j).getInt("lead_c_product"));
                        ai.setProgram(json.getJSONObject(j).getInt("lead_c_program"));
                        ai.setSource(json.getJSONObject(j).getInt("lead_c_source"));
                        ai.setStatus(json.getJSONObject(j).getInt("lead_c_status"));
                        ai.setLeadGuid(json.getJSONObject(j).getString("lead_m_guid"));
                        ai.setClosure(json.getJSONObject(j).getString("lead_c_closure"));
                        ai.setCreatedBy(json.getJSONObject(j).getString("created_by"));
                        ai.setClosed(json.getJSONObject(j).getString("lead_c_closed"));
                        leadList.add(ai);
                    }
                    if (leadList.size() > 0) {

                        // One DAO call for the whole list; the saved time advances only on a
                        // positive id.
                        long id = dbHelper.insertLeadData(leadList);
                        System.out.println("lead data inserted"+id);
                        if (id > 0) {
                            editor.putString("lead_data_pulled_time", pullStartTime).commit();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("lead data crash"+e.getMessage());
        }


    }

    /**
     * Always reports Success=1, whatever the pull steps did; receivers match on the action string
     * and the default category.
     */
    public void sendLeadsResponse() {
        Intent intent = new Intent();
        intent.putExtra("Success", 1);
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_LEADS_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
    }

    /**
     * JobIntentService calls this on a background thread, so the blocking network calls below run
     * off the main thread.
     */
    @Override
    protected void onHandleWork(Intent intent) {

        Log.d("DownloadService","Lead Service Started!");
        System.out.println("Lead Service Started!");
        System.out.println("Lead Service Started!");

        try {
            // The leaderboard service uses the same "infogeon" file.
            preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            editor = preferences.edit();
            // A new DAO is created for each work item and kept in the field that the pull methods
            // use.
            dbHelper = new AppDatabaseDao(DownloadLeadService.this);
            HashMap<String, String> profileDetails = AppUtils.getProfileDetails(DownloadLeadService.this);
            this.cookie = profileDetails.get("Cookie");
            this.token = profileDetails.get("token");
            // When no network is reported, nothing is pulled and no broadcast is sent.
            if (AppUtils.isNetworkAvailable(DownloadLeadService.this)) {

                // The order is configs, lead records, attribute fields, attribute values (which
                // broadcasts), then actions.
                pullLeadConfigs(); // get lead config
                pullLeadData(); // get lead entity data
                pullLeadAttributeFields();
                pullLeadAttributeData();
                pullLeadActions();
            }
        } catch (Exception e) {
            // Only setup failures reach this catch, since each pull method handles its own
            // exceptions; in that case no broadcast is sent.
            Log.e("DownloadService", "Lead Service failed", e);
        }
        Log.d("DownloadService","Lead Service Stopping!");
    }

    /**
     * Fetches the lead action list once and stores it as Action rows.
     */
    public void pullLeadActions() {

        String result;
        JSONArray json;

        try {

            String timeDown = preferences.getString("lead_action_pulled_time", "0");

            // actions are only pulled while they have never been pulled before
            if(timeDown.equals("0")) {

                // timeDown is always "0" at this point, so this call asks from the start every
                // time it runs.
                result = InfoCaptureApi.pullLeadsActions(cookie, token, timeDown);
                System.out.println("lead actions pulled time"+timeDown);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                    if (result.length() > 50) {

                        json = new JSONArray(result);

                        ArrayList<Action> actionList = new ArrayList<>();

                        for (int i = 0; i < json.length(); i++) {

                            Action action = new Action();
                            action.setActionName(json.getJSONObject(i).getString("lead_act_name"));
                            action.setActionText(json.getJSONObject(i).getString("lead_act_text"));
                            action.setActionType(json.getJSONObject(i).getInt("lead_act_type"));
                            action.setActionSetValue(json.getJSONObject(i).getString("lead_act_setvalue"));
                            action.setLeadGuid(json.getJSONObject(i).getString("lead_guid"));
                            action.setCreatedOn(json.getJSONObject(i).getString("lead_act_created"));
                            actionList.add(action);
                        }

                        if (actionList.size() > 0) {
                            long id = dbHelper.insertActions(actionList);
                            System.out.println("lead actions inserted" + id);
                            if (id > 0) {

                                // The time is taken after the insert; once any non-zero value is
                                // saved, the check above skips every later run, so the value only
                                // acts as a done flag.
                                editor.putString("lead_action_pulled_time", AppUtils.getCurrentDateTime()).commit();

                            }
                        }
                    }
                }
            }


        } catch (Exception e) {
            // On failure nothing is saved, the value stays "0", and the next run tries the full
            // pull again.
            e.printStackTrace();
            System.out.println("lead actions crash"+e.getMessage());
        }

    }

}
