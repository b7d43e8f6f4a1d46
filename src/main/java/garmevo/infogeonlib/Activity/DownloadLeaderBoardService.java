/*
 * Downloads certificate templates and the leaderboard for the group id passed in the intent's
 * "gid" extra, then broadcasts a completion intent that carries that gid. onHandleWork sets the
 * preferences, editor, DAO, credentials and groupId before calling pullCertTemplates and then
 * pullLeaderBoard. Template JSON is kept raw in preferences, while the leaderboard JSON goes to
 * the DAO keyed by group id. The broadcast is sent at the end of pullLeaderBoard, or from the
 * catch when anything throws, but not when no network is reported.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.core.app.JobIntentService;

import androidx.core.app.SafeJobIntentService;
import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;

import java.util.HashMap;

public class DownloadLeaderBoardService extends SafeJobIntentService {

    /**
     * Static, so these values are shared by every instance of this class and are reset from the
     * profile on each job.
     */
    private static String cookie, token;
    AppDatabaseDao dbHelper;
    /**
     * Comes from the intent's "gid" extra and is null when that extra is absent.
     */
    String groupId;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;

    public static void enqueueLeaderBoardService(Context ctx, Intent work) {
        JobIntentService.enqueueWork(ctx, DownloadLeaderBoardService.class, 8, work);

    }


    /**
     * This method has no try of its own. An exception here skips pullLeaderBoard; the catch in
     * onHandleWork then sends the broadcast.
     */
    public void pullCertTemplates() {
        String result = "";

        String timeDown = preferences.getString("cert_templates_last_pulled_time", "0");
        result = InfoCaptureApi.getCertificateTemplate(cookie, token, timeDown);

        if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
            if (result.length() > 50) {

                // The raw response string is stored as-is; the time is saved in a second commit
                // made after the data is written.
                editor.putString("cert_templates_data", result).commit();
                editor.putString("cert_templates_last_pulled_time", AppUtils.getCurrentDateTime()).commit();

            }
        }
    }

    /**
     * The gid extra lets a receiver tell which group's leaderboard finished.
     */
    public void sendLeaderBoardResponse() {

        Intent intent = new Intent();
        intent.putExtra("Success", 1);
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("gid", groupId);
        sendBroadcast(intent);

    }

    @Override
    protected void onHandleWork(Intent intent) {
        try {
            preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            editor = preferences.edit();
            dbHelper = new AppDatabaseDao(DownloadLeaderBoardService.this);
            HashMap<String, String> profileDetails = AppUtils.getProfileDetails(DownloadLeaderBoardService.this);
            this.cookie = profileDetails.get("Cookie");
            this.token = profileDetails.get("token");
            this.groupId = intent.getStringExtra("gid");

            if (AppUtils.isNetworkAvailable(DownloadLeaderBoardService.this)) {

                pullCertTemplates(); // getting cert templates from api
                pullLeaderBoard(); // getting leaderboard from api
            }
        } catch (Exception e) {
            // The failure path sends the same Success=1 broadcast as a normal run.
            sendLeaderBoardResponse();
        }

    }

    /**
     * No since-time is sent, so the full leaderboard for the group is fetched on every run.
     */
    public void pullLeaderBoard() {


        String result="";

        result = InfoCaptureApi.getUserLeaderboardData(cookie, token,groupId);

        if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
            if (result.length() > 50) {

                dbHelper.saveLeaderboardJson(groupId,result);

            }
        }

        // Reached even when the response code is not 200 or the body is short, so receivers get
        // Success=1 without new data being saved.
        sendLeaderBoardResponse();

    }

}
