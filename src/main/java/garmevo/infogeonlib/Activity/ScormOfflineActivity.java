/*
 * Plays an unzipped SCORM package offline inside a WebView by loading a bundled viewer page and
 * passing it the package path, user, module and document ids, a device key and the start time as
 * query parameters. The page calls back through JsBridge with tracking data, which is saved to the
 * local database as a score row and a pending-content row, and can mark the module document
 * completed. The activity keeps a stopwatch that runs only while it is in the foreground and
 * writes a time-spent metrics record on each stop. Leaving the screen while online first pulls
 * SCORM scores from the server in ScorePullTask, which then closes the activity; offline it closes
 * at once.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import garmevo.infogeonlib.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.ResponseParser;
import app.util.Stopwatch;
import model.DocumentItem;
import model.QuizResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScormOfflineActivity extends Activity {
    WebView webView;

    /**
     * Exposed to the page's JavaScript as "AndroidFunction" in onCreate, so script code can call
     * showToast with the tracking state.
     */
    public class JsBridge {

        Context context;

        JsBridge(Context ctx) {
            context = ctx;
        }

        /**
         * Expects a JSON object serialized as a quoted, escaped string: all backslashes are
         * removed, then the first and last characters (the outer quotes) are dropped before
         * parsing. The score is the sum of "weighting" over interactions whose "result" is
         * "correct"; for example two correct items weighted "1" and "2" plus one wrong item give
         * 3.0. The first call inserts a score row and a pending-content row and keeps their ids;
         * later calls update those same rows. A missing key or bad number throws, is caught, and
         * nothing further is stored for that call.
         */
        @JavascriptInterface
        public void showToast(String data) {
            System.out.println(data);
            data = data.replaceAll("\\\\","");
            data = data.substring(1,data.length()-1);
            try {
               JSONObject jsonObject = new JSONObject(data);
               String completion_status = jsonObject.getString("completion_status");
               String success_status = jsonObject.getString("success_status");
               String score_raw = jsonObject.getString("score_raw");
               System.out.println(completion_status);
               System.out.println(success_status);
               System.out.println(score_raw);

                float score = 0.0F;

                if (jsonObject.has("interactions")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("interactions");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String userAnswerResult = jsonArray.getJSONObject(i).getString("result");
                        if (userAnswerResult.equals("correct")) {
                            score += Float.parseFloat(jsonArray.getJSONObject(i).getString("weighting"));
                        }
                    }
                }
                System.out.println(score);
                // Zero means no score row has been written yet; the returned id routes every later
                // call to the update branch.
                if (scoreRecordId == 0) {
                    ArrayList<QuizResult> resultItems = new ArrayList<>();
                    QuizResult quizResult = new QuizResult();
                    quizResult.setDocId(docId);
                    quizResult.setModuleId(moduleId);
                    quizResult.setScore(String.valueOf(score));
                    quizResult.setStartTime(startedTime);
                    quizResult.setEntityType("2");
                    quizResult.setDeviceType("0");
                    quizResult.setScoreRaw(score_raw);
                    quizResult.setInteractionData("");
                    quizResult.setCompletionStatus(completion_status);
                    quizResult.setSuccessStatus(success_status);
                    resultItems.add(quizResult);
                    scoreRecordId = dataStore.insertScoreList(resultItems);
                } else {
                    dataStore.updateHtmlScore(String.valueOf(scoreRecordId), String.valueOf(score), score_raw, completion_status, success_status);
                }

                if (interactionRecordId == 0) {
                    // Stores the whole cleaned payload with type "4" so it can be sent later.
                    interactionRecordId = dataStore.insertPendingContent(docId, "4", data);
                } else {
                    dataStore.updatePendingContent(String.valueOf(interactionRecordId), data);
                }

                // Either status is enough; for example "incomplete" with "passed" still marks the
                // document completed.
                if (completion_status.equalsIgnoreCase( "completed") || success_status.equalsIgnoreCase( "passed")) {
                    markCompleted();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    ProgressDialog progressDialog;
    /**
     * Session header values read in onCreate; static, so all instances share them and
     * ScorePullTask reuses them.
     */
    private static String cookie, token;
    Intent intent;
    AppDatabaseDao dataStore;
    String userId, courseModuleId, docId, fileId, moduleId, filePath = "", moduleDocId, deviceInfo = "";
    int position = 0;
    HashMap headers = new HashMap();
    Handler handler = new Handler();
    Stopwatch timer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String startedTime, guid, entityType, entityId, htmlUrl;
    /**
     * Row ids of the records this screen keeps rewriting; zero means "insert next time". Static,
     * so they persist across instances unless reset.
     */
    private static long scoreRecordId, interactionRecordId, metricsRecordId;
    private static int presetTime;
    private String reservedText1 = "", reservedText2 = "";
    String year, week;
    RelativeLayout topLayout;
    Activity activity;
    /**
     * Lets onResume skip the reload on the first resume, because onCreate has just loaded the
     * page.
     */
    private boolean firstResume = true;

    /**
     * Needs filePath set by buildFilePath; if that step failed the path is still empty and nothing
     * is loaded.
     */
    private void loadViewerPage() {
        try {
            if (!filePath.equals("")) {
                System.out.println("original path>>>" + filePath);
                headers.put("Cookie", cookie);
                headers.put("token", token);
                String temp = "file:///android_asset/scorm/viewer_scorm.html?file="
                        + filePath + "&uid=" + userId + "&mid="
                        + moduleId + "&docid=" + docId
                        + "&cmid=" + courseModuleId + "&guid="
                        + guid + "&device_info=" + deviceInfo + "&started=" + startedTime;
                webView.loadUrl(temp);
            } else {
                System.out.println("Empty path");
            }
        } catch (Exception ignored) {
        }
    }

    private void markCompleted() {
        dataStore.setModuleDocCompleted(moduleDocId, "1");
        // Updates the in-memory list of the showcase screen at the index passed in the intent, so
        // it shows the new state without reloading.
        ModuleDocumentShowcaseActivity.moduleItems.get(position).updateState(1);
    }

    /**
     * Called from onStop, so each trip to the background rewrites the same metrics record, keyed
     * by metricsRecordId. time_spent comes from the stopwatch, which is paused in onPause, so it
     * counts only foreground time; start_time is the value from onCreate.
     */
    private void saveMetrics() {
        try {
            String endTime = String.valueOf(System.currentTimeMillis() / 1000);
            String startTime = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(startTime) * 1000);
            CharSequence monthString = DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
            String attempt = "1";
            String entity_type = "2";
            // Seconds since onCreate; a stop within the same second gives 0 and no record is
            // written.
            int spentTime = Integer.valueOf(endTime) - Integer.valueOf(startedTime);
            long time = timer.getElapsed();
            if (spentTime > 0) {
                JSONObject jsMetrics = new JSONObject();
                jsMetrics.put("device_key", guid);
                jsMetrics.put("entity_type", entityType);
                jsMetrics.put("entity_id", entityId);
                jsMetrics.put("mid", moduleId);
                jsMetrics.put("capture_date", AppUtils.getCurrentDate());
                jsMetrics.put("user_attempts", attempt);
                jsMetrics.put("time_spent", time);
                jsMetrics.put("start_time", startedTime);
                jsMetrics.put("end_time", endTime);
                jsMetrics.put("year", year);
                jsMetrics.put("month", monthString);
                jsMetrics.put("week", week);
                jsMetrics.put("device_type", "0");
                jsMetrics.put("device_info", AppUtils.getDeviceInfo(ScormOfflineActivity.this));
                if (metricsRecordId == 0) {
                    metricsRecordId = dataStore.insertPendingContent(moduleId, entity_type, jsMetrics.toString());
                } else {
                    dataStore.updatePendingContent(String.valueOf(metricsRecordId), jsMetrics.toString());
                }

                System.out.println("module doc metrics json" + jsMetrics.toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Back first walks the WebView history. Otherwise, when online, the score pull runs and its
     * onPostExecute finishes the activity; offline, the WebView is torn down and the activity
     * closes immediately.
     */
    public void onBackPressed() {
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            if (AppUtils.isOnline(ScormOfflineActivity.this)) {
                new ScorePullTask().execute();
            } else {
                if (webView != null) {
                    webView.stopLoading();
                    webView.destroy();
                }
                super.onBackPressed();
                activity.finish();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorm_player);
        // Resets the interaction and metrics row ids so a new session inserts fresh rows instead
        // of updating the previous session's.
        interactionRecordId = 0;
        metricsRecordId = 0;
        timer = new Stopwatch();
        timer.start();
        webView = (WebView) findViewById(R.id.scrom_play);
        activity = this;
        intent = getIntent();
        try {
            getWindow()
                    .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            dataStore = new AppDatabaseDao(this);
            prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            HashMap hashHeaders = AppUtils.getSessionHeaders(this);
            cookie = (String) hashHeaders.get("Cookie");
            token = (String) hashHeaders.get("token");
            prefsEditor = prefs.edit();
            userId = prefs.getString("uid", "0");
            courseModuleId = prefs.getString("cmid", "0");
            startedTime = String.valueOf(System.currentTimeMillis() / 1000);
            deviceInfo = AppUtils.getDeviceInfo(this);
            topLayout = (RelativeLayout) findViewById(R.id.relativeTop);
            topLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
            System.out.println("uid>>>>>" + userId);
            System.out.println("cmid>>>>>" + courseModuleId);

            moduleId = intent.getStringExtra("mid");
            fileId = intent.getStringExtra("fileid");
            docId = intent.getStringExtra("docid");
            moduleDocId = intent.getStringExtra("mdid");
            position = intent.getIntExtra("position", 0);
            htmlUrl = intent.getStringExtra("html_s3_url");
            System.out.println("html s3 url>>>>>" + htmlUrl);
            // Device key: 32 random characters followed by document, module and user ids.
            guid = generateGuid() + docId + moduleId + userId;
            entityType = "scorm";
            entityId = docId;

            File parent = new File(getExternalFilesDir("Garmevo"), "/HTML5");
            String htmlDirUnzipped = getExternalFilesDir("Bsharp/HTML5/" + fileId + "_unZipped/") + "/";

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            // With wide viewport and overview mode, scale 1 lets the page fit the screen width.
            webView.setInitialScale(1);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            //noinspection deprecation
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
            webView.getSettings().setAllowContentAccess(true);
            buildFilePath(htmlDirUnzipped, htmlUrl);
            final JsBridge jsBridge = new JsBridge(this);
            webView.addJavascriptInterface(jsBridge, "AndroidFunction");
            webView.setWebViewClient(new WebViewClient() {
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    // Returning false keeps every navigation inside this WebView instead of an
                    // external browser.
                    return false;
                }

            });
            loadViewerPage();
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
        System.out.println("preSetTime Destroy: " + presetTime);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the platform does not handle back a second time after onBackPressed has
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null) {
                webView.stopLoading();
            }
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        timer.pause();
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        timer.resume();
        try {
            if (webView != null) {
                // Reloads the viewer from scratch after every return to the foreground, passing
                // the original start time.
                if (!firstResume) {
                    System.out.println("resume");
                    String temp = "file:///android_asset/scorm/viewer_scorm.html?file="
                            + filePath + "&uid=" + userId + "&mid="
                            + moduleId + "&docid=" + docId
                            + "&cmid=" + courseModuleId + "&guid="
                            + guid + "&device_info=" + deviceInfo + "&started=" + startedTime;
                    webView.loadUrl(temp);
                }
            }
            firstResume = false;
        } catch (Exception ignored) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (webView != null) {
            webView.stopLoading();
        }
        saveMetrics();
        // Dismissed here so a dialog from ScorePullTask does not outlive the activity's window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Draws 32 characters from a 62-character alphabet; nextFloat is in [0,1), so the index runs 0
     * to 61, and for example 0.5 gives index 31, the character '6'. If anything throws, a fixed
     * string is returned instead.
     */
    protected String generateGuid() {
        try {
            String AB = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";
            StringBuilder sb = new StringBuilder();
            Random rnd = new Random();
            while (sb.length() < 32) { // length of the random string.
                int index = (int) (rnd.nextFloat() * AB.length());
                sb.append(AB.charAt(index));
            }
            return sb.toString();
        } catch (Exception ignored) {
            return "1234567890abcdefghijklmnopqrstuvwxyz";
        }
    }

    public void buildFilePath(String parentPath, String completePath) {
        try {
            String finalPath = completePath;
            finalPath = finalPath.replaceAll("\\s+", "");
            finalPath = finalPath.replaceAll("\\(", "");
            finalPath = finalPath.replaceAll("\\)", "");
            String[] strArray = finalPath.split("/");
            System.out.println("lenhth" + strArray.length);
            System.out.println("lenhth one" + strArray[0]);
            System.out.println("lenhth two" + strArray[1]);
            finalPath = "file:///" + parentPath;
            for (int i = 0; i < strArray.length; i++) {
                if (i > 0) {
                    finalPath = finalPath + strArray[i];
                    if ((i + 1) < strArray.length) {
                        finalPath = finalPath + "/";
                    }
                }
            }
            filePath = finalPath;
            System.out.println("file ful path" + filePath);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Runs only from onBackPressed when online, and always ends by finishing the activity,
     * whatever the result.
     */
    class ScorePullTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ScormOfflineActivity.this);
            progressDialog.setMessage("Please wait..fetching points.");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                // Fetches only scores changed since the stored time; "0" on the first pull.
                String lastScoreUpdateTime = prefs.getString("last_modules_scorm_score_pulled_time", "0");
                String scoreList = InfoCaptureApi.getScormScore(cookie, token, lastScoreUpdateTime);
                // Non-200 responses and bodies of 10 characters or fewer are skipped but still
                // return true.
                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                    if (scoreList.length() > 10) {
                        List<QuizResult> scoreResults = ResponseParser.parseOutcomeScores(scoreList);
                        if (scoreResults.size() > 0) {
                            long i = dataStore.insertScoreList(scoreResults);
                            System.out.println("module scorm score list inserted" + i);
                            // The stored time advances only after at least one row is inserted, so
                            // a failed insert is retried on the next pull.
                            if (!scoreList.equals("") && i > 0) {
                                lastScoreUpdateTime = AppUtils.getCurrentDate();
                                prefsEditor.putString("last_modules_scorm_score_pulled_time", lastScoreUpdateTime).commit();
                            }
                        }
                    }
                }
                return true;
            } catch (Exception ignored) {
                ignored.printStackTrace();
                // Only an exception gives false, which selects the "not updated" toast.
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result) {
                    Toast.makeText(ScormOfflineActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ScormOfflineActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ignored) {
            }
            // The WebView is destroyed here rather than in onBackPressed, because the online path
            // returns from onBackPressed before this task completes.
            if (webView != null) {
                webView.stopLoading();
                webView.destroy();
            }
            activity.finish();
        }
    }
}
