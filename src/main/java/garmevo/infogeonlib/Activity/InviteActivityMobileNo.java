/*
 * Takes a mobile number and a country code, sends them to a phone-validation endpoint on a
 * background task, and opens the OTP screen with the values the server returns when it succeeds.
 * Text and editor-action listeners on the number field control the next button. A click on that
 * button checks connectivity and then starts ValidatePhoneTask. The task writes the parsed
 * response into the activity's fields in doInBackground and reads them back in onPostExecute, so
 * those fields only hold useful values once a task has finished. The string the task returns picks
 * the outcome: the HTTP status, the marker "1" for an invalid number, or empty on failure.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import util.AppUtils;
import app.util.ResponseParser;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;

import com.hbb20.CountryCodePicker;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class InviteActivityMobileNo extends AppCompatActivity {

    CustomFontEditTextView mobileNoInput;
    CountryCodePicker countryCodePicker;
    TextView nextButton;
    ProgressBar progressBar;

    /**
     * Holds the digits of the chosen country code. It is read again on every click, just before
     * the request is built.
     */
    String countryCode;
    /**
     * ValidatePhoneTask fills these from the server response. Most are passed on as extras to the
     * OTP screen, while status and login only steer onPostExecute.
     */
    String phoneExists, userPhone, uid, authenticateEmail, otp, emailId,status,login;


    /**
     * Asks the input method to show the keyboard for the number field after 200 ms. Posting on the
     * view runs the request on the UI thread once the new layout is attached. Any exception is
     * only printed.
     */
    private void showKeyboardDelayed() {
        try {
            mobileNoInput.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mobileNoInput, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_mobileno);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar= (ProgressBar) findViewById(R.id.progressBar);

        // The Up arrow is replaced by a cross icon. Tapping it goes through onOptionsItemSelected
        // to onBackPressed.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross_icon);


        mobileNoInput = (CustomFontEditTextView) findViewById(R.id.mobile_no);


        mobileNoInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Go action is handled. With ten or more characters it acts as a tap on
                // next; anything shorter puts an error on the field and sends no request.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    if (mobileNoInput.getText().toString().length() >= 10) {
                        nextButton.performClick();
                    } else {
                        mobileNoInput.setError("Mobile no is invalid.");
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        mobileNoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables next once the field holds at least ten characters that are not all
                // blank. For example, ten spaces have length 10 but trim to empty, so the button
                // stays disabled and grey. No digit check or upper limit is applied here.
                if (s.length() >= 10 && !s.toString().trim().equals("")) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        showKeyboardDelayed();
//----------------Spinner-----------
        countryCodePicker = (CountryCodePicker) findViewById(R.id.spinner1);
        countryCodePicker.setTextSize(23);


        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, so no task starts while offline and an alert is
                // shown instead.
                if (AppUtils.isOnline(InviteActivityMobileNo.this)) {
                    countryCode = countryCodePicker.getSelectedCountryCode();
                    ValidatePhoneTask validatePhoneTask = new ValidatePhoneTask();
                    String rawPhone = mobileNoInput.getText().toString();
                    // The country code and number are joined with no separator or plus sign. For
                    // example, "1" and "5551234567" give "15551234567", which becomes the
                    // request's data value.
                    validatePhoneTask.execute((countryCode + rawPhone));
                } else {
                    AppUtils.showAlert(InviteActivityMobileNo.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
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
     * Runs the validation request off the UI thread. statusCode carries the outcome to
     * onPostExecute, and res holds the trimmed response body.
     */
    private class ValidatePhoneTask extends AsyncTask<String, Void, String> {
        String statusCode = "";
        String res = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts. Every outcome in onPostExecute
            // hides the bar again.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {

            HttpClient httpClient = new DefaultHttpClient();
            // A new client and POST request are built for each execution of the task.
            HttpPost postRequest = new HttpPost(InfoCaptureApi.url("https://api.example/reset_password/validate_phone_number/upload"));

            try {
                String phoneNumber = strings[0];
                JSONObject jsonObject = new JSONObject();
                // The body is a JSON object with one data field that holds the combined number,
                // sent as application/json.
                jsonObject.put("data", phoneNumber);

                StringEntity requestEntity = new StringEntity(
                        jsonObject.toString());
                requestEntity.setContentType(new BasicHeader(
                        "Content-Type", "application/json"));
                postRequest.setEntity(requestEntity);


                //Execution of Post Request
                HttpResponse response = httpClient.execute(postRequest);
                int httpStatus = response.getStatusLine().getStatusCode();

                res = EntityUtils.toString(response.getEntity());
                res = res.trim();
                // statusCode starts as the HTTP status, such as "200", and the OTP check below may
                // replace it.
                statusCode = String.valueOf(httpStatus);


                otp = ResponseParser.extractString(res, "OTP");
                // An OTP of "0" sets statusCode to the marker "1" whatever the HTTP status was,
                // and the remaining fields are not parsed. The "1" branch in onPostExecute does
                // not read them.
                if (otp.equalsIgnoreCase("0")) {
                    statusCode = "1";
                } else {
                    uid = ResponseParser.extractString(res, "uid");
                    authenticateEmail = ResponseParser.extractString(res, "authenticate_email");
                    phoneExists = ResponseParser.extractString(res, "phone_exists");
                    userPhone = ResponseParser.extractString(res, "user_phone");
                    emailId = ResponseParser.extractString(res, "email_id");
                    status=ResponseParser.extractString(res,"status");
                    login=ResponseParser.extractString(res,"login");

                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, whether in the request or in parsing, resets statusCode to empty,
                // so onPostExecute falls through to the network-error alert.
                statusCode = "";
            }

            return statusCode;
        }


        @Override
        protected void onPostExecute(String response) {
            progressBar.setVisibility(View.GONE);
            // Only exactly "200" reaches the status checks. "1" means the server flagged the
            // number, and any other code or an empty string is reported as a network error.
            if (response.equalsIgnoreCase("200")) {
                // Status "1" or "3" with login "0" moves on to the OTP screen, and any other login
                // value means the account already exists. Statuses "8", "7" and "0" each have
                // their own alert, and every other status gets a generic activation message.
                if (status.equals("1") || status.equals("3")) {
                    if(login.equals("0")){
                        // These extra keys are the ones InviteActivityMobileOtp reads from its
                        // intent, so the two must stay in step.
                        Intent intent = new Intent(InviteActivityMobileNo.this, InviteActivityMobileOtp.class);
                        intent.putExtra("OTP", otp);
                        intent.putExtra("authenticate_email", authenticateEmail);
                        intent.putExtra("phone_exists", phoneExists);
                        intent.putExtra("user_phone", userPhone);
                        intent.putExtra("uid", uid);
                        intent.putExtra("email_id", emailId);
                        startActivity(intent);
                    }else{
                        AppUtils.showAlert(InviteActivityMobileNo.this,"You are already a user. Please use sign in.","Already a user");
                    }




                }else if(status.equals("8")){
                    AppUtils.showAlert(InviteActivityMobileNo.this,"Contact your admin for approval.","Contact Admin");
                }else if(status.equals("7")){
                    AppUtils.showAlert(InviteActivityMobileNo.this,"User is blocked, contact your admin.","Contact Admin");
                }else if(status.equals("0")){
                    AppUtils.showAlert(InviteActivityMobileNo.this,"You are already a user. Please use sign in.","Already a user");
                }else{
                    AppUtils.showAlert(InviteActivityMobileNo.this,"Please contact your admin to activate your account","Error");
                }



            }else if(response.equalsIgnoreCase("1")){
                AppUtils.showAlert(InviteActivityMobileNo.this,"Invalid phone number","Error");
            }
            else {
                AppUtils.showAlert(InviteActivityMobileNo.this, "Network error occurred in Application. Please try again.", "Network error");
            }
        }
    }
}
