/*
 * Presents a sign-in screen that checks the email and password fields, logs in on background
 * tasks, and on success saves session data to the "infogeon" shared preferences before opening the
 * next screen. When the isAmazon string resource is "yes", AuthRequestTask first checks the
 * credentials against a separate auth endpoint with a hashed password, and only a status of "1"
 * from it starts SessionLoginTask; otherwise SessionLoginTask runs at once. Each task reads the
 * HTTP code from InfoCaptureApi.lastResponseCode right after its call and hands the outcome to
 * onPostExecute, which picks the next screen or an error alert. validateInputs fills the email and
 * password fields that both tasks read, so it must run before either task starts.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import api.InfoCaptureApi;
import util.AppUtils;
import app.util.ResponseParser;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Built once when the class loads; SessionLoginTask appends the login and reset-login paths
     * from string resources to it, and the push and Firebase calls use it as their base.
     */
    private static final String BASE_URL = InfoCaptureApi.url("https://apps.vendor.example/infocapture/");

    private EditText emailField;
    private EditText passwordField;
    private TextView loginButton;
    private TextView resetPasswordView;
    ProgressBar progressBar;
    int retryCount = 0;
    /**
     * HTTP status text written by AuthRequestTask.doInBackground and read by its onPostExecute; it
     * keeps its earlier value (null before the first call) if the request throws before it is set.
     */
    private String responseStatus;
    /**
     * email and password hold the trimmed field text set by validateInputs; both tasks read them
     * on background threads, and after a successful login they are also saved to preferences.
     */
    private String email = "";
    private String password = "";
    TextView termsTextView,privacyTextView;
    /**
     * Paths read from string resources in onCreate and appended to BASE_URL; only one of the two
     * is used per login, chosen by isAmazon.
     */
    private String loginUrl = "";
    private String resetLoginUrl = "";
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Set on SessionLoginTask's background thread and read in its onPostExecute to choose the
     * first screen after login.
     */
    private String picture = "";
    /**
     * String resource; "yes" routes the login button through AuthRequestTask and makes
     * SessionLoginTask call submitUsername instead of login.
     */
    private String isAmazon;
    /**
     * Both trackers are fetched with TrackerType.APP_TRACKER in onCreate, so they refer to
     * whatever tracker the application returns for that type.
     */
    Tracker appTracker,defaultTracker;

    @Override
    public void onClick(View v) {
        // Only the login button registers this listener; any other id falls through and nothing
        // happens.
        int clickedId = v.getId();
        if (clickedId == R.id.get_login) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus can be null when no view holds focus, so the keyboard is hidden only
            // when there is a focused window token.
            if (imm != null && getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The network check comes before validation, so an offline tap shows only the alert
            // and sets no field errors.
            Boolean internetConnected = AppUtils.isNetworkAvailable(LoginActivity.this);
            if (internetConnected) {
                Boolean validate = validateInputs();
                if (validate) {
                    // The button stays disabled while a task runs so a second tap cannot start a
                    // parallel login; every failure branch in the tasks enables it again.
                    progressBar.setVisibility(View.VISIBLE);
                    loginButton.setEnabled(false);
                    if (isAmazon.equals("yes")) {
                        new AuthRequestTask().execute();
                    }else{
                        new SessionLoginTask().execute();
                    }

                }
            } else {
                AppUtils.showAlert(LoginActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appTracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        setContentView(R.layout.activity_login);
        defaultTracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        emailField = (EditText) findViewById(R.id.email);
        passwordField = (EditText) findViewById(R.id.password);
        resetPasswordView = (TextView) findViewById(R.id.reset_password);
        termsTextView=(CustomFontTextView)findViewById(R.id.termsTv);
        privacyTextView=(CustomFontTextView)findViewById(R.id.privacyTv);
        // These resource values must be loaded here because the tasks build their URLs and choose
        // their path from them.
        loginUrl = getResources().getString(R.string.login_url);
        resetLoginUrl = getResources().getString(R.string.reset_login_url);
        isAmazon = getResources().getString(R.string.isAmazon);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        editor = preferences.edit();
        loginButton = (TextView) findViewById(R.id.get_login);
        loginButton.setOnClickListener(LoginActivity.this);
        // Pressing the keyboard's Go action on the password field follows the same path as tapping
        // the button; returning false for other actions leaves them to default handling.
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // Read only for the log line; the default "0" is printed when no report time has been
        // stored.
        String lastPulledTime = preferences.getString("last_report_pulled_time", "0");
        System.out.println("home last pulled report>>>>" + lastPulledTime);

        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(i);
            }
        });

        // Terms and privacy links both open PrivacyandTerms with the page address in the "url"
        // extra, and only while a network is available.
        termsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    Intent termsIntent = new Intent(LoginActivity.this, PrivacyandTerms.class);
                    termsIntent.putExtra("url", InfoCaptureApi.url("https://apps.vendor.example/terms_and_conditions"));
                    startActivity(termsIntent);
                } else {
                    AppUtils.showMessage(LoginActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }
            }
        });


        privacyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(LoginActivity.this)) {
                    Intent termsIntent = new Intent(LoginActivity.this, PrivacyandTerms.class);
                    termsIntent.putExtra("url", InfoCaptureApi.url("https://apps.vendor.example/privacy_policy"));
                    startActivity(termsIntent);
                } else {
                    AppUtils.showMessage(LoginActivity.this, getResources().getString(R.string.please_connect_and_retry));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the spinner whenever the screen comes back into view, for example after returning
        // from ForgotPassword.
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Any touch that reaches the activity, rather than a child view, hides the keyboard; returning
     * true consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return true;
    }

    /**
     * Pre-check used only when isAmazon is "yes": it sends the email and a hashed password to the
     * auth endpoint and returns the response body, or the exception message on failure.
     */
    private class AuthRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... param) {
            try {
                // Only the output of hashPassword is sent on this path, not the typed password.
                final String md5hashPassword = hashPassword(password);
                final String baseUrl = InfoCaptureApi.url("https://auth.partner.example/api/auth-api");
                String kreResponse=InfoCaptureApi.login(email,md5hashPassword,baseUrl);
                // lastResponseCode is static shared state that the next API call overwrites, so it
                // is copied immediately after login returns.
                responseStatus=InfoCaptureApi.lastResponseCode;
                System.out.println("kre login>>>"+kreResponse);
                if(responseStatus.equalsIgnoreCase("200")) {

                }
                return kreResponse;
            } catch (Exception e) {
                String errorMessage = e.getMessage();
                e.printStackTrace();
                appTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());

                return errorMessage;
            }
        }

        @Override
        protected void onPostExecute(String result) {

            System.out.println(responseStatus);
            try {
                // Only a 200 response is parsed; a body without "status" or "message" throws
                // JSONException and ends in the catch below with the network-error alert.
                if(responseStatus.equalsIgnoreCase("200")){
                    JSONObject obj=new JSONObject(result);
                    String status=obj.getString("status");
                    String message=obj.getString("message");
                    // On status "1" the spinner stays visible and the button stays disabled,
                    // because SessionLoginTask takes over and resets both itself.
                    if(status.equals("1")){
                        new SessionLoginTask().execute();
                    }else{
                        progressBar.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        AppUtils.showAlert(LoginActivity.this, "Invalid email or password.", "Error");
                    }

                }else{
                    progressBar.setVisibility(View.GONE);
                    loginButton.setEnabled(true);
                    AppUtils.showAlert(LoginActivity.this, "Network error occurred in Application. Please try again.", "Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                appTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
                progressBar.setVisibility(View.GONE);
                loginButton.setEnabled(true);
                AppUtils.showAlert(LoginActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }


    // MD5 hex digest of the input, returned reversed
    private static final String hashPassword(String input) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII passwords hash according to
            // that charset.
            md.update(input.getBytes());
            byte[] digest = md.digest();
            StringBuffer strBuff = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, e.g. byte -1 gives "ff"
                // and byte 10 gives "a", which the loop pads to "0a"; each byte adds two
                // characters, 32 in all for a 16-byte digest.
                String x = Integer.toHexString(digest[i] & 0xff);
                while (x.length() < 2)
                    x = "0" + x;
                strBuff.append(x);
            }

            // The whole character string is reversed, so the two digits of each byte swap too: a
            // digest beginning 0x0a 0x1b gives "0a1b..." and the result ends in "...b1a0".
            return new StringBuffer(strBuff.toString()).reverse().toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable the caller receives an empty string and sends it as the hash.
            return "";
        }
    }

    /**
     * Performs the session login, saves the session data and admin flags to preferences, and
     * returns the HTTP status text, or "" when any later step throws.
     */
    private class SessionLoginTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {


            String response = "";
            String session_cookie = "";
            String status;

            final String loginBaseUrl = BASE_URL + loginUrl;
            final String resetLoginBaseUrl = BASE_URL + resetLoginUrl;

            if (isAmazon.equals("yes")) {
                // On the isAmazon path only the email goes to the reset-login URL, because
                // AuthRequestTask has already checked the password.
                response = InfoCaptureApi.submitUsername(email, resetLoginBaseUrl);
            } else {
                response = InfoCaptureApi.login(email, password, loginBaseUrl);
            }

            // Captured before registerPushToken and getFirebaseToken run, since those calls
            // overwrite lastResponseCode.
            status = InfoCaptureApi.lastResponseCode;
            System.out.println("login status" + status);
            if (status.equalsIgnoreCase("200")) {
                System.out.println("login success");
                String session_name = ResponseParser.extractString(response, "session_name");
                String session_id = ResponseParser.extractString(response, "sessid");
                String user_token = ResponseParser.extractString(response, "token");

                // Cookie in name=value form: session_name "SESS" and sessid "abc" give "SESS=abc".
                session_cookie = session_name + "=" + session_id;
                String uid = extractUserField(response, "uid");
                picture = extractUserField(response, "picture");
                // extractUserField with "roles" returns "true" only when some role value equals
                // "Company Admin" ignoring case, else ""; any non-empty result becomes true, and
                // extractGroupAdmin works the same way for "Group Admin".
                Boolean companyAdmin = extractUserField(response, "roles").isEmpty() ? false : true;
                Boolean groupAdmin = extractGroupAdmin(response, "roles").isEmpty() ? false : true;
                System.out.println("Group admin>>" + groupAdmin);
                System.out.println("compamy admin>>" + companyAdmin);
                // These two flags are committed right away, outside the try block, so they are
                // stored even if a later step fails.
                editor.putBoolean("is_company_admin", companyAdmin).commit();
                editor.putBoolean("is_group_admin", groupAdmin).commit();

                try {

                    // parseInt throws NumberFormatException for an empty or non-numeric uid, which
                    // sends control to the catch and makes the task return "".
                    int user_id = Integer.parseInt(uid);
                    // register the stored push registration id with the server
                    String registration_id = preferences.getString("registration_id", "");
                    // Push registration is sent only when an earlier step stored a registration
                    // id; with none, the login carries on without it.
                    if (!registration_id.isEmpty()) {
                        System.out.println("I have registration Id" + registration_id);
                        final String register_push_base_url = BASE_URL;
                        InfoCaptureApi.registerPushToken(session_cookie, user_token, register_push_base_url, registration_id);
                    } else {
                        System.out.println("I don't have registration Id");
                        System.out.println("I don't have registration Id");
                    }
                    final String get_firebase_token_url = BASE_URL + "get_firebase_token/";
                    String token_response = InfoCaptureApi.getFirebaseToken(session_cookie, user_token, get_firebase_token_url, uid);
                    // The token response is expected to be a JSON array whose first element is the
                    // token; on any other code no firebase_token is stored, but the login still
                    // succeeds.
                    if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                        JSONArray jsonarray = new JSONArray(token_response);
                        String firebase_token = jsonarray.getString(0);
                        editor.putString("firebase_token", firebase_token);
                    }
                    editor.putString("token", user_token);
                    editor.putString("uid", uid);
                    editor.putString("Cookie", session_cookie);
                    editor.putBoolean("already_login",true);
                    editor.putString("username",email);
                    editor.putString("password",password);
                    // A single commit writes all the values put since the last commit; an
                    // exception before this line skips it and the task returns "".
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());

                    // Returning "" makes onPostExecute fall into its final branch and show the
                    // network-error alert.
                    return "";

                }

            }
            return status;

        }

        @Override
        protected void onPostExecute(String result) {


            // Hidden for every outcome, so each branch below needs to handle only the button and
            // the alert.
            progressBar.setVisibility(View.GONE);

            if (result.equalsIgnoreCase("200")) {

                Boolean isCompanyAdmin, isGroupAdmin;
                isCompanyAdmin = preferences.getBoolean("is_company_admin", false) ? true : false;
                isGroupAdmin = preferences.getBoolean("is_group_admin", false) ? true : false;

                // is_first_time defaults to true when unset; in that case a picture equal to the
                // text "null" opens ProfilePictureUpdate, and anything else opens
                // HomePageActivity; finish then removes the login screen from the back stack.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String isGarmevoApp = getResources().getString(R.string.isGarmevoApp);

                            if (preferences.getBoolean("is_first_time", true)) {
                                if (picture.equalsIgnoreCase("null")) {
                                    Intent i = new Intent(LoginActivity.this, ProfilePictureUpdate.class);
                                    startActivity(i);
                                    finish();
                                } else {
                                    Intent i = new Intent(LoginActivity.this, HomePageActivity.class);
                                    startActivity(i);
                                    finish();
                                }


                            } else {
                                Intent i = new Intent(LoginActivity.this, HomePageActivity.class);
                                startActivity(i);
                                finish();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            defaultTracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(
                                            new StandardExceptionParser(getApplicationContext(), null)
                                                    .getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());

                        }
                    }
                });

                thread.start();
            } else if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("203")) {
                loginButton.setEnabled(true);
                AppUtils.showAlert(LoginActivity.this, "Invalid email or password.", "Error");
            } else {
                loginButton.setEnabled(true);
                AppUtils.showAlert(LoginActivity.this, "Network error occurred in Application. Please try again.", "Failed");
            }
        }
    }


    /**
     * Expects a top-level JSON object with a "user" object: "uid" and "picture" are returned as
     * strings, "roles" is scanned for "Company Admin", and any other field name or a non-object
     * top level returns "". A JSONException from a missing key is sent to the tracker and also
     * yields "".
     */
    public String extractUserField(String result, String fieldName) {


        String success = "";
        JSONObject userObject;
        Object json = null;
        try {
            json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                userObject = (JSONObject) json;
                userObject = userObject.getJSONObject("user");
                if (fieldName.equalsIgnoreCase("uid")) {
                    success = userObject.getString(fieldName);
                    return success;

                }

                if (fieldName.equalsIgnoreCase("picture")) {
                    success = userObject.getString(fieldName);
                    return success;

                }

                if (fieldName.equalsIgnoreCase("roles")) {
                    JSONObject rolesObjects = userObject.getJSONObject(fieldName);
                    // roles is an object of id-to-name pairs, e.g. {"2":"authenticated
                    // user","5":"company admin"} gives "true" because the comparison ignores case.
                    Iterator<String> iter = rolesObjects.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        String value = rolesObjects.getString(key);
                        if (value.equalsIgnoreCase("Company Admin")) {
                            success = "true";
                        }

                    }

                }

            }


            return success;

        } catch (JSONException e) {
            e.printStackTrace();
            defaultTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }
        return success;


    }


    /**
     * Same parsing as extractUserField, but always reads fieldName as an object of roles and
     * returns "true" when any value equals "Group Admin" ignoring case, else "".
     */
    public String extractGroupAdmin(String result, String fieldName) {


        String success = "";
        JSONObject userObject;
        Object json = null;
        try {
            json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                userObject = (JSONObject) json;
                userObject = userObject.getJSONObject("user");

                JSONObject rolesObjects = userObject.getJSONObject(fieldName);
                Iterator<String> iter = rolesObjects.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    String value = rolesObjects.getString(key);
                    if (value.equalsIgnoreCase("Group Admin")) {
                        success = "true";
                    }

                }

            }


            return success;

        } catch (JSONException e) {
            e.printStackTrace();
            defaultTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }
        return success;


    }
    /**
     * Trims both fields into email and password, then applies the checks in order, so only the
     * first failing case sets its error and takes focus; when both fields are empty, both errors
     * are shown.
     */
    private Boolean validateInputs() {
        Boolean is_valid = true;

        email = emailField.getText().toString().trim();
        password = passwordField.getText().toString().trim();

        if (email.isEmpty() && password.isEmpty()) {
            is_valid = false;
            emailField.setError("Please enter a email address");
            passwordField.setError("Please enter your Password");
            emailField.requestFocus();
        } else if (email.isEmpty()) {
            is_valid = false;
            emailField.setError("Please enter a email address");
            emailField.requestFocus();
        }else if (email.length() <= 4) {
            is_valid = false;
            emailField.setError("Please enter valid email address");
            emailField.requestFocus();
        } else if (password.isEmpty()) {
            is_valid = false;
            passwordField.setError("Please enter your Password");
            passwordField.requestFocus();
        }
        return is_valid;
    }

}
