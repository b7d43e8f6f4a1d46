/*
 * Lets the user ask for a password reset by email and reports the server's answer. A click on the
 * reset button checks the trimmed email and network access, shows a blocking progress dialog, and
 * starts ResetPasswordTask with the email. The task posts the email as JSON on a background thread
 * and keeps the status code and trimmed body in its own fields. Its onPostExecute, on the UI
 * thread, closes the dialog and picks a message from those values. On success it opens
 * LoginActivity and finishes this screen.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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

public class ResetPasswordActivity extends AppCompatActivity {

    Button resetButton;
    TextView emailView;
    /**
     * Created fresh on each valid click just before the task starts, and cancelled by the task's
     * onPostExecute.
     */
    SweetAlertDialog progressDialog;

    /**
     * Set once in onCreate and also read from the task's background thread to report caught
     * request exceptions.
     */
    Tracker tracker;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so this animation applies to this screen closing; the action bar's up
        // button also ends up here.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);

        // Both calls assume the activity's theme supplies an action bar, since getSupportActionBar
        // returns null without one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);



        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication applicationt = (GoogleAnalyticsApplication) getApplication();
        tracker = applicationt.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        resetButton = findViewById(R.id.reset_password);
        emailView = findViewById(R.id.email);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String email = emailView.getText().toString().trim();
                // Short-circuit order means isValidEmail only ever sees a non-empty, trimmed
                // string.
                if (email.isEmpty() || !AppUtils.isValidEmail(email)) {
                    AppUtils.showErrorMessage(ResetPasswordActivity.this, "Please enter valid email address", "Error");
                } else  if (AppUtils.isNetworkAvailable(ResetPasswordActivity.this)) {
                    progressDialog = new SweetAlertDialog(ResetPasswordActivity.this, SweetAlertDialog.PROGRESS_TYPE);
                    progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                    progressDialog.setTitleText("Requesting for new password");
                    // With cancel disabled the user cannot dismiss the dialog, so it stays up
                    // until onPostExecute cancels it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new ResetPasswordTask().execute(email);
                } else {

                    AppUtils.showMessage(ResetPasswordActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Every item returns true as handled, but only the up button does anything, via
        // onBackPressed so the same exit animation plays.
        if (id == android.R.id.home) {
            this.onBackPressed();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so there are no items beyond the up button.
        return true;//return true so that menu pop is shown.
    }

    private class ResetPasswordTask extends AsyncTask<String, String, String> {

        /**
         * Both start empty, so if the request throws before they are set, responseCode stays ""
         * and onPostExecute falls through to the generic failure message.
         */
        String responseCode = "";
        String responseBody = "";

        @Override
        protected String doInBackground(String... params) {

            String resetPasswordURL = InfoCaptureApi.url("https://apps.company.example/reset_password/user/request_new_password");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(resetPasswordURL);
            try {
                // The email typed by the user is sent under the JSON key "name".
                String username = params[0];

                JSONObject json = new JSONObject();
                json.put("name", username);
                StringEntity stringEntity = new StringEntity(json.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
                httpPost.setEntity(stringEntity);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                int status = httpResponse.getStatusLine().getStatusCode();
                // The body is trimmed so that a reply such as " [true]\n" still matches "[true]"
                // exactly in onPostExecute.
                responseBody = EntityUtils.toString(httpResponse.getEntity()).trim();
                this.responseCode = String.valueOf(status);

            } catch (Exception e) {
                e.printStackTrace();
                // The exception is logged to analytics as non-fatal, and the method still returns
                // whatever responseBody holds (normally "").
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                        .setFatal(false) // False indicates a caught exception.
                        .build());
            } finally {
                // Runs on both success and failure so the client's connections are released for
                // every request.
                httpClient.getConnectionManager().shutdown();
            }
            return responseBody;
        }

        @Override
        protected void onPostExecute(String result) {
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            // Both conditions must hold: status 200 with body "[false]" or any other text goes to
            // the failure branch, not here.
            if (responseCode.equals("200") && result.equals("[true]")) {

                AppUtils.showMessage(ResetPasswordActivity.this,
                        "Password reset mail is send to the registered mail. Please check your mail.", "Success");

                Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing after starting LoginActivity removes this screen from the back stack,
                // so back from login does not return here.
                finish();
            }  else if (responseCode.equalsIgnoreCase("406")) {
                    AppUtils.showMessage(ResetPasswordActivity.this, "Please enter valid email address", "Error");

            } else {
                AppUtils.showMessage(ResetPasswordActivity.this,
                        "Failed to send mail. Please enter correct username or contact system administrator.", "Failed");

            }


        }
    }
}
