/*
 * Lets a user report a module, identified by the "mid" intent extra, with a comment of up to
 * maxLength characters. The report button checks for a comment and a network connection, then
 * escapes and encodes the text and starts a thread that calls submitComment. submitComment runs an
 * AsyncTask that posts the JSON using the session cookie and CSRF token read in onCreate. The
 * AsyncTask's result string drives the UI: success swaps the form for a confirmation layout, and
 * failure hides the progress views and shows an error dialog. A text watcher keeps a
 * remaining-characters counter current and warns at the limit.
 */
package garmevo.infogeonlib.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class ModuleChatReportActivity extends AppCompatActivity {


    TextView commentText;
    TextView lengthCounter;
    TextView cancelButton;
    TextView reportButton;
    String moduleId;
    LinearLayout commentReportLayout;
    RelativeLayout reportUpdateLayout;
    ProgressBar progressBar;
    TextView progressText;
    private String token;
    private String cookie;
    /**
     * Drives both the counter and the limit check; the warning text in afterTextChanged spells out
     * 250 on its own, so changing this value leaves that message unchanged.
     */
    int maxLength = 250;
    /**
     * Receives a non-fatal exception hit whenever submitComment's request fails.
     */
    Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_chat_report);
        moduleId = getIntent().getStringExtra("mid");
        System.out.println("Module Id" + moduleId);
        lengthCounter = (TextView) findViewById(R.id.text_length);
        commentText = (TextView) findViewById(R.id.longTextView);
        cancelButton = (TextView) findViewById(R.id.cancel);
        reportButton = (TextView) findViewById(R.id.report);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.pb_text);

        View goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleChatReportActivity.this.finish();
            }
        });

        reportUpdateLayout = (RelativeLayout) findViewById(R.id.report_update);
        commentReportLayout = (LinearLayout) findViewById(R.id.comment_report);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // Cookie and token are read once here, so a session that changes while this screen is open
        // is not picked up; a missing key yields null, which is then passed to setHeader.
        HashMap<String, String> headers = AppUtils.getSessionHeaders(ModuleChatReportActivity.this);
        cookie = headers.get("Cookie");
        token = headers.get("token");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleChatReportActivity.this.finish();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a truly empty field is rejected: a comment of one space passes this check.
                if (commentText.getText().toString().isEmpty()) {
                    AppUtils.showDialog(ModuleChatReportActivity.this, "Please Enter any Comment", "Error");
                } else {
                    if (AppUtils.isNetworkAvailable(ModuleChatReportActivity.this)) {
                        // Read and transformed on the UI thread before the thread starts, so the
                        // background work never touches the view; escaping happens before
                        // encoding.
                        final String comment = AppUtils.encodeText(AppUtils.escapeText(commentText.getText().toString()));
                        // Shown here and hidden only in onPostExecute, on both the success and
                        // failure paths.
                        progressBar.setVisibility(View.VISIBLE);
                        progressText.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                submitComment(comment, moduleId);
                            }
                        }).start();
                    } else {
                        AppUtils.showDialog(ModuleChatReportActivity.this, "Please turn on your " + "Wi-Fi " +
                                "or Mobile " +
                                "Data " + "for continue.", "Error");
                    }
                }
            }
        });
        // The text watcher overwrites this starting value with the count of characters remaining.
        lengthCounter.setText("" + maxLength + "/" + maxLength);
        commentText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                int i = 0;
                // Every pass writes the same value, so the counter ends up showing the number of
                // characters remaining.
                while (i <= maxLength) {
                    int remainingCharacter;
                    // 40 typed characters show "210/250"; nothing here caps input, so 260
                    // characters show "-10/250".
                    remainingCharacter = maxLength - commentText.getText().toString().length();
                    lengthCounter.setText("" + remainingCharacter + "/" + maxLength);
                    i++;

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int textLength;
                textLength = commentText.getText().toString().length();
                // Fires at exactly 250 characters too, and again after every later change while
                // the text stays at or over the limit.
                if (textLength >= maxLength) {
                    AppUtils.showDialog(ModuleChatReportActivity.this, "Max Limit is 250 characters only", "Error");
                }
            }
        });
    }

    /**
     * The background step returns the server's "status" string, or "FALSE" for any non-200 reply
     * or any exception; onPostExecute then updates the UI on the main thread.
     */
    private void submitComment(final String comment, final String moduleId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {

                try {
                    JSONObject jobject = new JSONObject();
                    jobject.put("comment", comment);
                    jobject.put("mid", moduleId);

                    JSONObject postDataObject = new JSONObject();
                    // The body sent is {"data":{"comment":...,"mid":...}}, with the comment
                    // already escaped and encoded.
                    postDataObject.put("data", jobject);
                    System.out.println("comment value" + postDataObject.toString());

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.reports.example/infocapture/info_issue/upload"));
                    StringEntity stringEntity = new StringEntity(postDataObject.toString());
                    stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    httpPost.setEntity(stringEntity);
                    // The token and cookie from the session headers authenticate the request.
                    httpPost.setHeader("X-CSRF-Token", token);
                    httpPost.setHeader("Cookie", cookie);
                    HttpResponse response = httpClient.execute(httpPost);
                    // The body is read before the status is checked, so it is logged even for
                    // error replies.
                    String responseMessage = EntityUtils.toString(response.getEntity()).trim();
                    System.out.println("Response message: " + responseMessage);
                    String statusCode = String.valueOf(response.getStatusLine().getStatusCode());
                    // Only 200 counts; a 201 or 204 reply also yields "FALSE".
                    if (statusCode.equalsIgnoreCase("200")) {
                        System.out.println("Response message: " + responseMessage);
                        JSONObject responseObject = new JSONObject(responseMessage);
                        // A reply without "status", or one that is not JSON, throws JSONException
                        // and ends up as "FALSE" through the catch below.
                        return responseObject.getString("status").toString();
                    } else {
                        return "FALSE";
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // Reported as non-fatal with a description built from the thread name and the
                    // exception.
                    tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new
                            StandardExceptionParser(ModuleChatReportActivity.this.getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());

                    return "FALSE";
                }
            }

            protected void onPostExecute(String result) {
                try {
                    // On failure the progress bar and its text are hidden and an error dialog is
                    // shown.
                    if (!result.equalsIgnoreCase("FALSE")) {
                        AppUtils.showDialog(ModuleChatReportActivity.this, "Your comment succesfully sent to Admin", "Status");
                        reportUpdateLayout.setVisibility(View.VISIBLE);
                        commentReportLayout.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        progressText.setVisibility(View.GONE);
                        AppUtils.showDialog(ModuleChatReportActivity.this, "Your comment could not be sent. Please try again.", "Error");
                    }
                } catch (Exception j) {

                }

            }
        }.execute(null, null, null);
    }
}
