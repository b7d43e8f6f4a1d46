/*
 * Collects a username, posts it as JSON to a password reset endpoint on a background task, and
 * then either opens the one-time-code screen or shows an alert, depending on the reply. The
 * field's text watcher and its Go key both feed the next button. A click on that button checks the
 * input length and connectivity before starting ResetPasswordTask. The task stores the parsed
 * reply in this activity's fields (otp, uid, userStatus, infoStatus) on a worker thread and
 * returns a status string. onPostExecute then reads those same fields on the main thread to choose
 * what to show. The static otpVerified flag is shared with ForgotPasswordOtp, which sets it after
 * a correct code.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;
import util.AppUtils;
import app.util.ResponseParser;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class ForgotPassword extends AppCompatActivity {


    CustomFontEditTextView emailField;
    Handler handler = new Handler(Looper.myLooper());

    String apiStatus,result;
    String otp,email,uid;
    /**
     * Static, so its value outlives this activity instance; ForgotPasswordOtp writes 1 here once
     * the entered code matches.
     */
    static int otpVerified;
    /**
     * Filled by ResetPasswordTask from the reply's nested result object; onPostExecute branches on
     * both values.
     */
    String userStatus,infoStatus;
    TextView nextButton;
    ProgressBar progressBar;

    /**
     * Posts the keyboard request 200 ms later, so the field is attached and focusable when the
     * input method is asked to show it; the catch only logs.
     */
    private void showKeyboardDelayed() {
        try {
            emailField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(emailField, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_up_in,
                R.anim.push_up_out);
        setContentView(R.layout.activity_forgot_password_chooser);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross_icon);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        emailField = (CustomFontEditTextView) findViewById(R.id.email);
        // Runs on every edit, so the next button's enabled state and colour follow the field's
        // contents as the user types or deletes.
        emailField.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The next button is only enabled while the field holds non-blank text
                if(s.toString().trim().length()==0) {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                } else{
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Treats the keyboard's Go action as a tap on next; returning false lets the editor carry
        // on with its default handling too.
        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO)
                    nextButton.performClick();
                return false;
            }
        });

        showKeyboardDelayed();


        nextButton = (TextView) findViewById(R.id.next);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emailField.getText().toString().trim().length() > 4 ) {

                    if (AppUtils.isNetworkAvailable(ForgotPassword.this)) {
                        // The untrimmed text is sent, so leading or trailing spaces reach the
                        // request body.
                        email = emailField.getText().toString();
                        new ResetPasswordTask().execute(email);
                    } else {
                        AppUtils.showAlert(ForgotPassword.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                    }

                } else {
                    emailField.setError("Please enter valid email address");
                }
            }
        });



    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs one reset request. Its input is the username, progress is unused, and the result is the
     * HTTP status code as text, or "0" for a rejected username or "-1" when no status was
     * obtained.
     */
    private class ResetPasswordTask extends AsyncTask<String, String, String> {
        String SetPassUrl = InfoCaptureApi.url("https://apps.vendor.example/reset_password/info_resetpass/retrieve");
        HttpClient httpclient;
        HttpPost httppost;
        String response = "";
        String httpStatus = "";
        HttpResponse postResponse;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... usernames) {

            httpclient = new DefaultHttpClient();
            httppost = new HttpPost(SetPassUrl);
            // Cleared first, so a reply without a usable result leaves it null and onPostExecute
            // shows the generic error rather than a value from an earlier attempt.
            infoStatus = null;
            try {
                String username = usernames[0];
                email=username;

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", username);

                StringEntity se = new StringEntity(jsonObject.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httppost.setEntity(se);
                postResponse = httpclient.execute(httppost);

                int status = postResponse.getStatusLine().getStatusCode();

                HttpEntity entity = postResponse.getEntity();
                response = EntityUtils.toString(entity).trim();
                // Set only after the body has been read, so an exception during execute or reading
                // leaves httpStatus empty, and the catch turns that into "-1".
                httpStatus = String.valueOf(status);

                // The reply's status field picks the branch. "0" replaces the HTTP code with "0".
                // "1" reads the nested result object. Any other value keeps the HTTP code and
                // leaves infoStatus null.
                apiStatus = ResponseParser.extractString(response, "status");


                if (apiStatus.equals("0")) {
                    // The server rejected the username
                    httpStatus = "0";
                } else if (apiStatus.equals("1")) {
                    // otp and uid are passed on to ForgotPasswordOtp; userStatus and infoStatus
                    // select the alert in onPostExecute.
                    result = ResponseParser.extractString(response, "result");
                    otp = ResponseParser.extractString(result, "OTP");
                    uid = ResponseParser.extractString(result, "uid");
                    userStatus = ResponseParser.extractString(result, "user_status");
                    infoStatus = ResponseParser.extractString(result, "info_status");

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Replaces only an empty status, so a failure after the HTTP code was recorded
                // still returns that code.
                if (httpStatus.isEmpty()) {
                    httpStatus = "-1";
                }
            }
            return httpStatus;

        }

        /**
         * Runs on the main thread; its parameter is doInBackground's status string and hides the
         * activity's result field. For example, HTTP 200 with info_status "1" and user_status "1"
         * opens the code screen; an API status of "0" returns "0" and falls through to the
         * invalid-username alert; a network exception returns "-1".
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("200")) {
                if (infoStatus == null) {
                    AppUtils.showAlert(ForgotPassword.this, "Something went wrong. Please try again.", "Error");
                } else if (infoStatus.equalsIgnoreCase("8")) {
                    AppUtils.showAlert(ForgotPassword.this, "Please contact your admin for approval", "Error");
                } else if (infoStatus.equalsIgnoreCase("7")) {
                    AppUtils.showAlert(ForgotPassword.this, "It seems you are blocked by admin", "Error");
                } else if (infoStatus.equalsIgnoreCase("0") || infoStatus.equalsIgnoreCase("1") || infoStatus.equalsIgnoreCase("3")) {

                    if ((userStatus.equalsIgnoreCase("1")))
                    {
                        Intent i = new Intent(ForgotPassword.this, ForgotPasswordOtp.class);
                        i.putExtra("OTP", otp);
                        i.putExtra("uid", uid);
                        startActivity(i);
                        // The alert is raised on this activity right after the next one is
                        // started.
                        AppUtils.showAlert(ForgotPassword.this, "We've sent a 6 digit code to your registered mobile no and email ID", "OTP sent");
                } else
                {
                    AppUtils.showAlert(ForgotPassword.this, "Please contact your admin to activate your account", "Error");
                }

                } else {
                    AppUtils.showAlert(ForgotPassword.this, "Please contact your admin to activate your account", "Error");
                }

            } else if (result.equals("-1")) {
                AppUtils.showAlert(ForgotPassword.this, "Unable to reach the server. Please try again.", "Network error");
            } else {
                AppUtils.showAlert(ForgotPassword.this, "Invalid username.", "Error");
            }

        }
    }
}
