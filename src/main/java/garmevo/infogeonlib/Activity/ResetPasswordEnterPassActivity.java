/*
 * Sends a password-reset request for an email the user enters and shows the outcome in dialogs. A
 * click on the send image checks the trimmed email and network access, shows a non-cancelable
 * progress dialog, and runs ResetPasswordEnterPassTask with the email. The task posts the email as
 * JSON on a background thread and stores the status code and trimmed body. onPostExecute then
 * closes the progress dialog and shows a success or error dialog on the UI thread. Unlike a
 * navigating flow, it stays on this screen after success, so the user can send again.
 */
package garmevo.infogeonlib.Activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class ResetPasswordEnterPassActivity extends AppCompatActivity {
    EditText emailInput;
     /**
      * Replaced on each valid click before the task starts; the task's onPostExecute cancels
      * whichever instance is current.
      */
     SweetAlertDialog progressDialog;
     private ImageView sendButton;

     /**
      * Set in onCreate and also used from the task's background thread to report caught
      * exceptions.
      */
     Tracker tracker;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Zero for the enter animation means no animation for the screen being returned to; only
        // this screen's exit is animated.
        overridePendingTransition(0, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_reset_pass);
        // Both calls rely on the theme supplying an action bar, since getSupportActionBar returns
        // null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);



        emailInput = (EditText) findViewById(R.id.user_email);
        sendButton = findViewById(R.id.send);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                // The empty check runs first, so isValidEmail is only called with non-empty,
                // trimmed text.
                if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
                    // Validation errors are shown right away, with no progress dialog and no
                    // request.
                    new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please enter valid email address")
                            .show();
                }else  if (AppUtils.isNetworkAvailable(ResetPasswordEnterPassActivity.this)) {
                    progressDialog = new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog.setTitleText("Requesting for new password");
                    // Disabling cancel keeps the dialog up until onPostExecute cancels it, which
                    // blocks repeat taps during the request.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new ResetPasswordEnterPassTask().execute(email);
                } else {
                    new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText("Oops...")
                            .setContentText("Please turn on your Wi-Fi or Mobile Data for continue.")
                            .show();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item is reported as handled; only the up button acts, through onBackPressed so the
        // custom exit animation plays.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated, so the up button is the only action item.
        return true;//return true so that menu pop is shown.
    }

    private class ResetPasswordEnterPassTask extends AsyncTask<String, String, String> {

        /**
         * They stay "" if the request throws before they are set, which sends onPostExecute to the
         * generic failure dialog.
         */
        String responseCode = "";
        String responseBody = "";

        @Override
        protected String doInBackground(String... params) {

            String resetPasswordURL = InfoCaptureApi.url("https://apps.company.example/reset_password/user/request_new_password");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(resetPasswordURL);
            try {
                // The entered email is posted under the JSON key "name".
                String username = params[0];

                JSONObject json = new JSONObject();
                json.put("name", username);
                StringEntity stringEntity = new StringEntity(json.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int status = httpResponse.getStatusLine().getStatusCode();
                // The body is read and trimmed before the status is stored; if reading throws,
                // responseCode stays "" even though a status was received.
                responseBody = EntityUtils.toString(httpResponse.getEntity()).trim();
                this.responseCode = String.valueOf(status);

            } catch (Exception e) {
                e.printStackTrace();
                // Reported as a non-fatal exception with the thread name; execution continues and
                // the method returns the current responseBody.
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                        .setFatal(false) // False indicates a caught exception.
                        .build());
            } finally {
                // Runs whether or not the request succeeded, so the client's connections are
                // always shut down.
                httpClient.getConnectionManager().shutdown();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // For example, status 200 with body "[true]" after trimming shows success, while 200
            // with "[false]" shows the failure dialog.
            if (responseCode.equals("200") && result.equals("[true]")) {
                // The success dialog leaves the user on this screen; nothing navigates away or
                // finishes the activity.
                new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                       .setTitleText("Success")
                       .setContentText("Password reset mail is send to the registered mail. Please check your mail.")
                       .show();
            }  else if (responseCode.equalsIgnoreCase("406")) {
                new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Please enter valid email address")
                        .show();
            } else {
                new SweetAlertDialog(ResetPasswordEnterPassActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("Oops...")
                        .setContentText("Failed to send mail. Please enter correct username or contact system administrator.")
                        .show();
            }
        }
    }
}
