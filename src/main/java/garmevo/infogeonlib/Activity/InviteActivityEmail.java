/*
 * Collects an email address, checks it against the one passed in the launch Intent, then posts it
 * as JSON to a validation endpoint on a background AsyncTask. onCreate wires a text watcher that
 * enables the Next button only for a well-formed address, and the keyboard GO action clicks that
 * button. The click handler starts ValidateEmailTask. Its background step stores the submitted
 * email and the OTP from the response in the activity's fields. When the status is "200",
 * onPostExecute passes them, with the uid, to InviteActivityEmailOtp. The email and uid fields are
 * set from the Intent at the end of onCreate and read by the click handler.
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

public class InviteActivityEmail extends AppCompatActivity {
    TextView nextButton;
    ProgressBar progressBar;
    CustomFontEditTextView emailField;
    /**
     * email holds the expected address from the Intent until doInBackground overwrites it with the
     * submitted one. otp is filled from the server response.
     */
    String email, otp, uid;

    private class ValidateEmailTask extends AsyncTask<String, Void, String> {
        String jsonReturned = "";
        /**
         * Result handed to onPostExecute: the HTTP status as text, "0" when the response OTP is
         * "0", or "" after any exception.
         */
        String statusCode = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the view can be touched here. The bar is
            // hidden again in onPostExecute.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(final String... data) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(InfoCaptureApi.url("https://apps.vendor.example/reset_password/validate_email_id/upload"));

            try
            {
                String email = data[0];
                // Writes the outer activity's field, which is later read on the UI thread when the
                // next Intent is built.
                InviteActivityEmail.this.email = email;
                JSONObject jsonRequest = new JSONObject();
                jsonRequest.put("data", email);

                StringEntity entity = new StringEntity(jsonRequest.toString());
                entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

                post.setEntity(entity);
                HttpResponse resp = httpClient.execute(post);
                int statusCode = resp.getStatusLine().getStatusCode();
                // The response body is trimmed before it is parsed for the OTP key.
                this.jsonReturned = EntityUtils.toString(resp.getEntity()).trim();

                this.statusCode = String.valueOf(statusCode);

                otp = ResponseParser.extractString(jsonReturned,"OTP");
                // An OTP of "0" overrides the HTTP status. A 200 reply with OTP "0" therefore
                // returns "0", and onPostExecute neither advances nor shows an error.
                if(otp.equalsIgnoreCase("0"))
                    this.statusCode = "0";
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
                this.statusCode = "";
            }


            // The int statusCode above is scoped to the try block, so this returns the String
            // field set in the try or catch.
            return statusCode;
        }

        @Override
        protected void onPostExecute(final String responseCode)
        {
            progressBar.setVisibility(View.GONE);
            // "200" advances to the OTP screen, and "" (a failure) shows an error dialog. Any
            // other code, such as "0" or "404", only hides the progress bar.
            if(responseCode.equalsIgnoreCase("200"))
            {
                Intent intent = new Intent(InviteActivityEmail.this, InviteActivityEmailOtp.class);
                intent.putExtra("OTP",otp);
                intent.putExtra("uid",uid);
                intent.putExtra("email",email);
                startActivity(intent);
            }
            else if(responseCode.length() == 0)
                AppUtils.showAlertDialog(InviteActivityEmail.this, "Unable to verify email. Please try again.", "Error");
        }
    }

    private void showKeyboardDelayed()
    {
        try
        {
            // The keyboard request is posted to run 200 ms later on the view's thread. Exceptions
            // thrown while posting are printed and ignored.
            emailField.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(emailField, 0);
                }
            }, 200);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailField = (CustomFontEditTextView) findViewById(R.id.email);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        emailField.addTextChangedListener(new TextWatcher(){
            public void afterTextChanged(Editable s) {}
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count){

                // Enables Next only for a valid address. An empty field leaves it disabled and
                // grey.
                if(AppUtils.isValidEmail(s.toString()) && s.toString().length() != 0) {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }
                else {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                }
            }
        });

        emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    nextButton.performClick();
                }
                // Returning false leaves the default editor action handling in place after the
                // click.
                return false;
            }
        });

        showKeyboardDelayed();

        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order. A non-empty invalid address marks the field. Otherwise the
                // trimmed text must equal the expected email before the network check and upload
                // run. Anything else shows the Wrong Email dialog.
                if(!AppUtils.isValidEmail(emailField.getText().toString()) && emailField.getText().toString().length() != 0)
                    emailField.setError("Please enter valid email address");
                else if(emailField.getText().toString().trim().equals(email)) {
                    if(AppUtils.isNetworkAvailable(InviteActivityEmail.this))
                        new ValidateEmailTask().execute(emailField.getText().toString());
                    else
                        AppUtils.showAlertDialog(InviteActivityEmail.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                }
                else
                    AppUtils.showAlertDialog(InviteActivityEmail.this, "Email enetered is incorrect", "Wrong Email");
            }
        });
        Intent intent = getIntent();
        // Read after the listeners are set, but before any click is handled, since click events
        // are delivered only after onCreate returns.
        this.email = intent.getStringExtra("email_id");
        this.uid = intent.getStringExtra("uid");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if(id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
