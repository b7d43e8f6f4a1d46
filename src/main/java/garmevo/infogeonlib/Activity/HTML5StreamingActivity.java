/*
 * Streams an HTML5 training document in an embedded web view and records how long it was actively
 * viewed. On create it reads the saved login state and launch extras, then asks the server in the
 * background for signed-cookie values for the document. If the server answers 401 or 403, it logs
 * in again once and repeats the request. It then sets those cookies and loads the content URL. A
 * stopwatch counts foreground time, and every stop writes a metrics JSON row to the local store:
 * the first save inserts it and later saves update it. Backing out while online first pulls
 * training scores into the local store, then finishes.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.modules.HtmlWebView;
import app.database.AppDatabaseDao;
import api.InfoCaptureApi;
import util.AppUtils;
import app.util.ResponseParser;
import app.util.Stopwatch;

import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HTML5StreamingActivity extends Activity {

    HtmlWebView webView;
    RelativeLayout controlsLayout;
    ImageView backImage;
    TextView backText;

    Handler mainHandler = new Handler();
    /**
     * Row id of this session's pending metrics record; 0 means nothing has been saved yet, which
     * is how sendMetrics chooses between insert and update.
     */
    private long metricsRecordId=0;
    /**
     * Set when a 401/403 triggers a re-login, so a second auth failure on the retried session
     * request returns "" instead of logging in again.
     */
    private boolean sessionRetried = false;
    Intent launchIntent;
    /**
     * pageUrl stays "" until applyCookiesAndLoad builds it, and onResume reloads whatever it holds
     * at that moment; startTime stays null until content starts loading.
     */
    String moduleId, fileId, docId ,mdid, uid, cmid, startTime, year, week, deviceKey,entityType,entityId,pageUrl="";
    Activity hostActivity;  ProgressDialog loadingDialog; ProgressDialog pointsDialog;

    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private String username, password;
    /**
     * s3Path starts as the intent extra and is overwritten by the session response; onPostExecute
     * treats an empty value as a load failure.
     */
    String s3Path = "", cloudFrontPolicy = "", cloudFrontSignature = "",
            cloudFrontKeyPairId ="";
    /**
     * Static, so every instance shares them; reauthenticate replaces both after a successful
     * login, and the session and score requests read them.
     */
    private static String token, cookie;
    private static int preSetTime = 0;
    private String loginUrl = "", pendingText = "", pendingTag = "";
    /**
     * Filled in applyCookiesAndLoad and sent only by the reload in onResume; the first load in
     * applyCookiesAndLoad goes out without them.
     */
    HashMap headers = new HashMap();
    AppDatabaseDao localStore;
    /**
     * Started when content begins loading, paused in onPause and resumed in onResume; its elapsed
     * value is what metrics report as time_spent.
     */
    Stopwatch sessionTimer;
    @Override
    public void onBackPressed() {
        // Web history is used only while the web view has focus; otherwise back means leaving the
        // document.
        if(webView.isFocused() && webView.canGoBack()) {
            webView.goBack(); // goBack() will execute the navigation
        } else {
            // Online, FetchPointsTask finishes the activity once scores are pulled; offline, the
            // view is torn down and the activity finishes at once.
            if(AppUtils.isNetworkAvailable(this)) {
                FetchPointsTask updateMarks = new FetchPointsTask();
                updateMarks.execute();
            } else {
                if (webView != null) {
                    webView.stopLoading();
                    webView.destroy();
                }
                super.onBackPressed();
                hostActivity.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {

        super.onConfigurationChanged(newConfig);

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session info and prefs are read before deviceKey is built because uid is part of that
        // key.
        super.onCreate(savedInstanceState);
        hostActivity = this;
        launchIntent = getIntent();
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            loginUrl = getResources().getString(R.string.login_url);
            localStore = new AppDatabaseDao(this);
            prefs = this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            HashMap<String, String> meta = AppUtils.getSessionInfo(this);
            cookie = meta.get("Cookie");
            token = meta.get("token");
            sessionTimer = new Stopwatch();

            prefsEditor = prefs.edit();
            username = prefs.getString("username", "");
            password = prefs.getString("password", "");
            uid = prefs.getString("uid", "0");
            cmid = prefs.getString("cmid", "0");
            System.out.println("uid>>>>>" + uid);
            System.out.println("cmid>>>>>" + cmid);

            moduleId = launchIntent.getStringExtra("mid");
            fileId = launchIntent.getStringExtra("fileid");
            docId = launchIntent.getStringExtra("docid");
            mdid = launchIntent.getStringExtra("mdid");
            s3Path = launchIntent.getStringExtra("html_s3_url");


            // Example: docid "12", mid "5" and uid "7" give 32 random characters followed by
            // "1257".
            deviceKey = generateDeviceKey() + docId + moduleId + uid;

            entityType = "html5";
            entityId = docId;

            webView = new HtmlWebView(this);
            webView.getSettings().setJavaScriptEnabled(true);

            // The session request runs only when online; offline, an alert is shown and the
            // activity finishes before anything loads.
            if (AppUtils.isNetworkAvailable(HTML5StreamingActivity.this)) {
                loadingDialog = new ProgressDialog(HTML5StreamingActivity.this);
                loadingDialog.setMax(100);
                loadingDialog.setMessage("Preparing session...");
                loadingDialog.show();
                loadingDialog.setCancelable(true);
                requestStreamingSession();
            } else {

                AppUtils.showAlert(this, "Please connect to internet and try.", "No internet");
                this.finish();
            }
            if (savedInstanceState != null)
            webView.restoreState(savedInstanceState);

            // The overlay controls and back button belong to the HtmlWebView's own layout, which
            // becomes the content view once loading starts.
            controlsLayout = webView.getWebRelativelayout();

            backImage = webView.getWebImageView();

            backText = webView.getWebTextView();

            // Show the controls briefly whenever the page is touched
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    controlsLayout.setVisibility(View.VISIBLE);

                    // Each touch posts its own hide after 1000 ms and earlier posts are not
                    // removed, so the controls can hide less than a second after a later touch.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controlsLayout.setVisibility(View.GONE);
                        }
                    }, 1000);

                    // Returning false leaves the touch for the web view to handle as well.
                    return false;
                }
            });

            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();

                }
            });

            backText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();

        }
        System.out.println("preSetTime Destroy: " + preSetTime);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key is consumed here after stopping any load, so it follows the same
        // path as the on-screen back controls.
        if (keyCode == event.KEYCODE_BACK) {
            if (webView != null) {
                webView.stopLoading();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue = false;
        switch (menuItem.getItemId()) {
            // The action bar's up button is treated the same as back.
            case android.R.id.home:
                onBackPressed();
                returnValue = true;
                break;
            default:
                returnValue = super.onOptionsItemSelected(menuItem);
                break;
        }
        return returnValue;
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Pausing the stopwatch keeps background time out of the reported active time.
        sessionTimer.pause();
        if (webView != null) {
            webView.stopLoading();
            // Loading an empty page stops the running content while the activity is hidden;
            // onResume reloads the real URL.
            webView.loadData("", "text/html", "utf-8");
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Resuming the stopwatch before it has been started relies on Stopwatch's own handling of
        // that state.
        sessionTimer.resume();
        try {
            if (webView != null) {

                System.out.println("resume");
                // The page is reloaded from pageUrl with the session headers; before the session
                // is ready pageUrl is still "".
                webView.loadUrl(pageUrl, headers);

            }

        } catch (Exception ee) {

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.stopLoading();
        }
        // Metrics are saved on every stop, so repeated stops in one session keep rewriting the
        // same record through metricsRecordId.
        sendMetrics();
        if (pointsDialog != null) {
            pointsDialog.dismiss();
        }
    }




    /**
     * Runs the session request off the main thread and returns "" for failure, "expire" while a
     * re-login is pending, or the raw response body. The result is checked in onPostExecute.
     */
    private void requestStreamingSession() {
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                String resp = "";
                try {

                    resp = InfoCaptureApi.retrieveHtmlSession(cookie,
                            token, mdid);
                    System.out.println("html session  res.. code " + InfoCaptureApi.lastResponseCode);
                    // A response counts as failed when the code is not 200 or the body is 50
                    // characters or fewer.
                    if (!InfoCaptureApi.lastResponseCode
                            .equalsIgnoreCase("200") || resp.length() <= 50) {
                        // Only a 401 or 403 on the first attempt leads to a re-login; any other
                        // code, or a second auth failure, ends as "".
                        if ((!InfoCaptureApi.lastResponseCode
                                .equalsIgnoreCase("401") && !InfoCaptureApi.lastResponseCode
                                .equalsIgnoreCase("403")) || sessionRetried) {
                            return "";
                        }
                        System.out.println("session expired..");
                        System.out.println("session expired");
                        sessionRetried = true;
                        reauthenticate();
                        return "expire";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return "";
                }
                try {
                    // A missing key throws here and leaves the remaining fields with their
                    // previous values, yet resp is still returned as success.
                    JSONObject json = new JSONObject(resp);
                    cloudFrontPolicy = json.getString(
                            "CloudFront-Policy");
                    cloudFrontSignature = json.getString(
                            "CloudFront-Signature");
                    cloudFrontKeyPairId = json.getString(
                            "CloudFront-Key-Pair-Id");
                    s3Path = json.getString(
                            "s3_path");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return resp;
            }

            @Override
            protected void onPostExecute(String res) {
                try {
                    // s3Path is checked before the result, so an empty path shows the load alert
                    // even when the response body was non-empty.
                    if (s3Path.equals("")) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        AppUtils.showAlert(HTML5StreamingActivity.this,
                                "Unable to load training. Please try again later.",
                                "Load Issue");
                    } else {
                        // For "expire" the loading dialog stays up; reauthenticate dismisses it
                        // and calls requestStreamingSession again on success.
                        if (res.equals("expire")) {

                        }
                        else if (!res.isEmpty()) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            applyCookiesAndLoad(cloudFrontPolicy, cloudFrontSignature, cloudFrontKeyPairId);
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            AppUtils.showAlert(HTML5StreamingActivity.this,
                                    "Unable to load training. Please try again later.",
                                    "Load Issue");
                        }

                    }
                    System.out.println("1stt");
                    System.out.println("1stt");
                    System.out.println("1stt");

                } catch (Exception e) {
                    e.printStackTrace();
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

            }
        }.execute(null, null, null);

    }

    private void sendMetrics() {
        try {
            // endTime and nowSeconds are both epoch seconds; the seconds are multiplied back to
            // milliseconds only to fill the Calendar.
            String endTime = String.valueOf(System.currentTimeMillis() / 1000);
            String nowSeconds = String.valueOf(System.currentTimeMillis() / 1000);
            long timestamp = Long.parseLong(nowSeconds) * 1000;
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            String month = (String) DateFormat.format("MM", cal.getTime());
            year = String.valueOf(cal.get(Calendar.YEAR));
            // week is the week of the month, not of the year, and month is two digits, for example
            // "03".
            week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

            // If content never began loading, startTime is null, Integer.valueOf throws, and the
            // empty catch means no record is written. Example: start "1000" and end "1090" give
            // 90, which allows a save.
            long timeSpent = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            // The saved time_spent is the stopwatch's active time, so paused periods are excluded;
            // timeSpent only decides whether a record is written at all.
            long activeTimeSpent = sessionTimer.getElapsed();
            System.out.println("time11111 >>>>>>>>>>"+timeSpent);
            System.out.println("time222222 >>>>>>>>>>"+activeTimeSpent);
            if(timeSpent > 0) {
                JSONObject metrics = new JSONObject();
                metrics.put("device_key", deviceKey);
                metrics.put("entity_type", entityType);
                metrics.put("entity_id", entityId);
                metrics.put("mid", moduleId);
                metrics.put("capture_date", AppUtils.getCurrentTimestamp());
                metrics.put("user_attempts", "1");
                metrics.put("time_spent", activeTimeSpent);
                metrics.put("start_time", startTime);
                metrics.put("end_time", endTime);
                metrics.put("year", year);
                metrics.put("month", month);
                metrics.put("week", week);
                metrics.put("device_type", "0");
                metrics.put("device_info", AppUtils.getDeviceInfo(this));

                // First save inserts a pending record, later saves update it
                if(metricsRecordId==0) {
                    // The returned row id is kept so that later stops update this row instead of
                    // adding new ones.
                    metricsRecordId = localStore.insertPendingContent(moduleId , "2" , metrics.toString());
                } else {
                    localStore.updatePendingContent(String.valueOf(metricsRecordId), metrics.toString());
                }

                System.out.println(
                        "module doc metrics json"+ metrics.toString());
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Starts the stopwatch and startTime when loading begins. It clears old session cookies, sets
     * the login cookie and the three signed-cookie values for the app host, and syncs them. It
     * then builds the content URL and loads it.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void applyCookiesAndLoad(String policy, String signature,
                                     String keyPairId) {
        try {

            sessionTimer.start();
            startTime = String.valueOf(System.currentTimeMillis() / 1000);
            String cp = "CloudFront-Policy=" + policy
                    + "; path=/; domain=.learning.example; secure; httpOnly";
            String cs = "CloudFront-Signature=" + signature
                    + "; path=/; domain=.learning.example; secure; httpOnly";
            String ck = "CloudFront-Key-Pair-Id=" + keyPairId
                    + "; path=/; domain=.learning.example; secure; httpOnly";
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            // Old session cookies are removed first so values from a previous document or login
            // are not sent alongside the new ones.
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"),
                    cookie);
            cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), cp);
            cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), cs);
            cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), ck);
            // The sync is needed so the cookies are in place before the web view requests the
            // content.
            CookieSyncManager.getInstance().sync();

            // The path is the content base, then cmid, then "/modules-document-files/", then the
            // s3_path from the session response.
            pageUrl = InfoCaptureApi.url("https://content.learning.example/apps.learning.example/") + cmid + "/modules-document-files/"
                    + s3Path;

            if(!pageUrl.equals("")) {
                // Example: docId "12", uid "7", moduleId "5" and cmid "3" give "?userid=12-7-5-3-"
                // followed by deviceKey.
                pageUrl = pageUrl + "?userid="+ docId + "-" + uid + "-" + moduleId + "-" + cmid + "-" + deviceKey;
                System.out.println("original path>>>" + pageUrl);

                headers.put("Cookie", cookie);
                headers.put("token", token);
                webView.loadUrl(pageUrl);
                // The web view's layout replaces the empty window only here, after a successful
                // session, so failures leave the default screen with an alert.
                setContentView(webView.getLayout());
            }
            else {
                System.out.println("Empty path");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 32 characters picked from a 62-character set of letters and digits. nextFloat is in
     * [0, 1), so index stays within 0 to 61. The fixed string is returned only if building throws.
     */
    protected String generateDeviceKey() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
        String result = "1234567890abcdefghijklmnopqrstuvwxyz";
        try {
            StringBuilder builder = new StringBuilder();
            Random random = new Random();
            while (builder.length() < 32) {
                int index = (int) (random.nextFloat() * chars.length());
                builder.append(chars.charAt(index));
            }
            result = builder.toString();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Pulls training scores changed since the last stored pull time, saves them locally, and then
     * always finishes the activity, whatever the outcome.
     */
    class FetchPointsTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in a field so onStop can dismiss it if the activity stops first.
            pointsDialog = new ProgressDialog(HTML5StreamingActivity.this);
            pointsDialog.setMessage("Please wait..fetching points.");
            pointsDialog.setCancelable(true);
            pointsDialog.show();

        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // "0" on the first run, so the server is asked for all scores.
                String lastModifiedOn = prefs.getString("last_modules_html_score_pulled_time", "0");
                // The time is taken before the request, so the next pull starts from when this one
                // began rather than when it ended.
                String pulledTime = AppUtils.getCurrentTimestamp();
                String res = InfoCaptureApi.getTrainingScore(cookie, token, lastModifiedOn);
                // A 200 response with 10 characters or fewer is treated as having nothing new and
                // still returns true.
                if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && res.length()>10) {
                    List scoresList = ResponseParser.parseQuizScoresByDate(res);
                    if(scoresList.size()>0) {
                        long recordsInserted = localStore.saveHtmlScores2(scoresList);
                        System.out.println("module html score list inserted" + recordsInserted);
                        // The pull time moves forward only when at least one row was inserted, so
                        // an empty save leaves the next pull starting from the old time.
                        if(!res.equals("") && recordsInserted > 0) {
                            prefsEditor
                                    .putString("last_modules_html_score_pulled_time", pulledTime)
                                    .commit();
                        }
                    }
                } else if(!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                    // Only a non-200 code or an exception reports failure to onPostExecute.
                    return false;
                }

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);

            try {
                if (pointsDialog != null) {
                    pointsDialog.dismiss();
                }
                if (aBoolean) {

                    Toast.makeText(HTML5StreamingActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(HTML5StreamingActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }

            // The web view is torn down and the activity finished whether or not the scores were
            // updated.
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
            hostActivity.finish();

        }

    }

    /**
     * Logs in again with the stored username and password, then stores the new cookie and token
     * and repeats the session request. Rejected credentials are wiped and the user is sent to the
     * login screen.
     */
    private void reauthenticate() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String loginURL = InfoCaptureApi.url("https://apps.learning.example/infocapture/") + loginUrl;
                String resp = InfoCaptureApi.login(username, password,loginURL);
                String responseCode = InfoCaptureApi.lastResponseCode;

                if(responseCode.equalsIgnoreCase("200"))
                {
                    String session_name =  ResponseParser.extractString(resp,"session_name");
                    String sessid =  ResponseParser.extractString(resp,"sessid");
                    String token =  ResponseParser.extractString(resp,"token");
                    // The session cookie has the form session_name=sessid, the same shape later
                    // set in the cookie store.
                    String CookieValue = session_name + "=" + sessid;

                    String uid = extractJsonValue(resp, "uid");
                    // The static cookie and token are replaced before the uid check, so they
                    // change even when that check then fails.
                    cookie = CookieValue;
                    HTML5StreamingActivity.token = token;
                    try {
                        // A non-numeric user.uid is treated as a failed login: prefs stay
                        // unchanged and responseCode becomes "", which ends in the generic alert.
                        Integer.parseInt(uid);
                        prefsEditor.putString("token", token);
                        prefsEditor.putString("Cookie", CookieValue);
                        prefsEditor.putBoolean("already_login", true);
                        prefsEditor.commit();
                    } catch (Exception ec) {
                        ec.printStackTrace();
                        responseCode = "";
                    }
                }
                return responseCode;
            }
            @Override
            protected void onPostExecute(String responseCode) {
                try {
                    // Also dismisses the dialog left open by the "expire" path in
                    // requestStreamingSession.
                    if (loadingDialog != null) loadingDialog.dismiss();
                    if(responseCode.equalsIgnoreCase("200")) {
                        System.out.println("login success after session");
                        System.out.println("login success after session");
                        // sessionRetried is already true here, so an auth failure on this retry
                        // ends with the load alert rather than another login.
                        requestStreamingSession();
                    } else if
                            (responseCode.equalsIgnoreCase("401") || responseCode.equalsIgnoreCase("403")
                                    || responseCode.equalsIgnoreCase("203"))  {
                        // 401, 403 or 203 means the stored credentials no longer work, so every
                        // saved login key is removed before going to the login screen.
                        prefsEditor.remove("token").commit();
                        prefsEditor.remove("uid").commit();
                        prefsEditor.remove("Cookie").commit();
                        prefsEditor.remove("already_login").commit();
                        prefsEditor.remove("username").commit();
                        prefsEditor.remove("password").commit();
                        prefsEditor.remove("is_company_admin").commit();

                        if (!hostActivity.isFinishing()) {
                            AppUtils.showErrorAlert(HTML5StreamingActivity.this, "Your session has timed out. Please login again to continue.", "Error!");

                            Intent mainIntent = new Intent(HTML5StreamingActivity.this, LoginActivity.class);
                            // These flags clear the existing task, so the user cannot navigate
                            // back from the login screen into this one.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(mainIntent);
                            finish();
                        }
                    } else {
                        AppUtils.showAlert(HTML5StreamingActivity.this,
                                "Unable to load training. Please try again later.",
                                "Load Issue");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(null, null, null);
    }

    /**
     * For "uid", returns user.uid as a string. For "roles", returns "true" when any value in
     * user.roles equals "Company Admin", ignoring case. Any other key, a non-object payload or a
     * missing key gives "".
     */
    public String extractJsonValue(String content, String value) {
        org.json.JSONObject json = null;
        String result = "";
        try {
            Object objVal = new org.json.JSONTokener(content).nextValue();
            if (objVal instanceof org.json.JSONObject) {
                json = (org.json.JSONObject) objVal;

                if(value.equalsIgnoreCase("uid")) {
                    json = json.getJSONObject("user");
                    result = json.getString(value);
                }
                else if(value.equalsIgnoreCase("roles")) {
                    json = json.getJSONObject("user");
                    json = json.getJSONObject(value);
                    Iterator keysToCopyIterator = json.keys();
                    // The keys are copied to a list first and then read back one by one from the
                    // roles object.
                    List<String> keysList = new ArrayList<String>();

                    while (keysToCopyIterator.hasNext()) {
                        String key = (String) keysToCopyIterator
                                .next();
                        keysList.add(key);
                    }
                    for (String key: keysList){
                        String val = json.getString(key);
                        if(val.equalsIgnoreCase("Company Admin")) {
                            result = "true";
                        }
                    }


                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
