/*
 * Lets an invited user choose a password, and enables the next button only when both fields hold
 * the same trimmed text and the field just edited passes the strength rule. Pressing next runs
 * SetPasswordTask, which posts the uid and password as JSON. On HTTP 200 it either runs LoginTask
 * or, when ForgotPassword.otpVerified is non-zero, resets that flag and opens LoginActivity.
 * LoginTask logs in with the email and password and derives admin flags from the roles in the
 * reply. It may register a push token, fetches a Firebase token and saves the session to the
 * "infogeon" preferences before opening HomePageActivity. The email, uid and password fields are
 * shared state: onCreate and the text watchers fill them, and both tasks read them.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import api.InfoCaptureApi;
import util.AppUtils;
import app.util.ResponseParser;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InviteActivitySetPassword extends AppCompatActivity {
    CustomFontEditTextView passwordField, confirmPasswordField;
    TextView nextButton, matchText;
    ImageView togglePasswordButton, toggleConfirmPasswordButton;
    /**
     * Both start false; each toggle click flips its flag and swaps that field's transformation
     * method and icon.
     */
    boolean passwordVisible, confirmPasswordVisible;
    /**
     * password and confirmPassword hold the trimmed field texts from the last edit, and the tasks
     * send and save password as it stood then; email and uid come from the launching intent's
     * "email_id" and "uid" extras and are null when those extras are absent.
     */
    String password, confirmPassword, email;
    ProgressBar progressBar;
    /**
     * Editor over the same "infogeon" preferences; LoginTask queues values through it and commits
     * them, so later reads of preferences see them.
     */
    SharedPreferences.Editor editor;
    private SharedPreferences preferences;
    Tracker tracker;
    String uid;
    /**
     * Path from the login_url string resource, appended to the API base in LoginTask.
     */
    private String loginUrl = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_set_password);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        editor = preferences.edit();

        loginUrl = getResources().getString(R.string.login_url);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because the toolbar was just installed as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_cross_icon);

        passwordField = (CustomFontEditTextView) findViewById(R.id.password);
        confirmPasswordField = (CustomFontEditTextView) findViewById(R.id.confirmPass);
        togglePasswordButton = (ImageView) findViewById(R.id.toggle1);
        toggleConfirmPasswordButton = (ImageView) findViewById(R.id.toggle2);
        matchText = (TextView) findViewById(R.id.matchText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Intent intent = getIntent();
        email = intent.getStringExtra("email_id");
        uid= intent.getStringExtra("uid");
        // Both watchers use nextButton, which is looked up only near the end of onCreate; they run
        // on later user edits, by which time it is set.
        confirmPasswordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = passwordField.getText().toString().trim();
                confirmPassword = confirmPasswordField.getText().toString().trim();
                // Only the text of the field being edited is checked against the strength rule,
                // and trimmed equality covers the other field. Example: "Secret12" in both fields
                // enables next, while "secret12" in both keeps it disabled because it has no
                // capital letter.
                boolean isValidPassword = isValidPassword(charSequence);
                if (password.equals(confirmPassword) && isValidPassword) {
                    matchText.setTextColor(Color.parseColor("#2bb673"));
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }else {
                    matchText.setTextColor(Color.parseColor("#FFFFFF"));
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        passwordField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = passwordField.getText().toString().trim();
                confirmPassword = confirmPasswordField.getText().toString().trim();
                // Same rule as the confirm watcher, so editing either field re-evaluates the
                // button.
                boolean isValidPassword = isValidPassword(charSequence);
                if (password.equals(confirmPassword) && isValidPassword) {
                    matchText.setTextColor(Color.parseColor("#2bb673"));
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(getResources().getColor(R.color.testColor));
                }else {
                    matchText.setTextColor(Color.parseColor("#FFFFFF"));
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(getResources().getColor(R.color.pGray));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag starts false, so the first click applies PasswordTransformationMethod
                // and sets it true; the next click applies HideReturnsTransformationMethod and
                // sets it false again.
                if (!passwordVisible) {
                    passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisible = true;
                    togglePasswordButton.setImageResource(R.drawable.ic_remove_red_eye_black_18dp);
                } else {
                    passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible = false;
                    togglePasswordButton.setImageResource(R.drawable.ic_visibility_off_black_18dp);
                }
            }
        });
        toggleConfirmPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same two-state toggle as above, driven by confirmPasswordVisible.
                if (!confirmPasswordVisible) {
                    confirmPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    confirmPasswordVisible = true;
                    toggleConfirmPasswordButton.setImageResource(R.drawable.ic_remove_red_eye_black_18dp);
                } else {
                    confirmPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    confirmPasswordVisible = false;
                    toggleConfirmPasswordButton.setImageResource(R.drawable.ic_visibility_off_black_18dp);
                }
            }
        });
        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the set-password request off the main thread; the button can only be
                // clicked while the watchers have it enabled.
                new SetPasswordTask().execute(email);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) button behaves like back and the event is consumed; every other item goes
        // to the superclass.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Logs in with the email and password fields and returns the HTTP status as text, or an empty
     * string if any step after a 200 throws; onPostExecute chooses the next screen from that
     * value.
     */
    private class LoginTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            String url = InfoCaptureApi.url("https://apps.corp.example/infocapture/") + loginUrl;
            String result = InfoCaptureApi.login(email, password, url);
            // The status is read from the static InfoCaptureApi.lastResponseCode immediately after
            // the login call.
            String status_code = InfoCaptureApi.lastResponseCode;
            System.out.println("login status" + status_code);
            System.out.println("login response received");
            if (status_code.equalsIgnoreCase("200")){
                System.out.println("login success");
                String session_name=ResponseParser.extractString(result,"session_name");
                String session_id=ResponseParser.extractString(result,"sessid");
                String token=ResponseParser.extractString(result,"token");
                // The session cookie is built as name=id; for example, session_name "SESS1" and
                // sessid "abc" give "SESS1=abc".
                String cookie=session_name+"="+session_id;
                // Each helper returns "true" when a role matches and "" otherwise, including on a
                // JSON error, so a malformed reply yields false for both flags.
                Boolean is_company_admin = !extractUserField(result, "roles").isEmpty();
                Boolean is_group_admin = !checkGroupAdminRole(result, "roles").isEmpty();
                System.out.println("Group admin>>" + is_group_admin);
                System.out.println("compamy admin>>" + is_company_admin);
                // These two flags are committed right away, ahead of the rest of the session, so
                // they persist even if a later step fails.
                editor.putBoolean("is_company_admin", is_company_admin).commit();
                editor.putBoolean("is_group_admin", is_group_admin).commit();
                try {
                    // fails early when the uid is not numeric
                    Integer.parseInt(uid);
                    // An empty registration_id, which is the default when none is stored, skips
                    // push registration.
                    String registration_id = preferences.getString("registration_id", "");

                    if (!registration_id.isEmpty()) {
                        System.out.println("I have registration Id");
                        InfoCaptureApi.registerPushToken(cookie, token, InfoCaptureApi.url("https://apps.corp.example/infocapture/"), registration_id);

                    } else {
                        System.out.println("I don't have registration Id");
                        System.out.println("I don't have registration Id");
                    }
                    String firebase_token_result = InfoCaptureApi.getFirebaseToken(cookie, token, InfoCaptureApi.url("https://apps.corp.example/infocapture/get_firebase_token/"), uid);
                    // The reply is parsed as a JSON array, and its first element kept, only on a
                    // 200 for this request; a reply that is not an array throws and aborts the
                    // whole login through the catch.
                    if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")){
                        JSONArray array = new JSONArray(firebase_token_result);
                        editor.putString("firebase_token", array.getString(0));
                    }

                    // These values and firebase_token are written by the single commit below; an
                    // exception earlier in this block skips that commit.
                    editor.putString("token", token);
                    editor.putString("uid",uid);
                    editor.putString("Cookie", cookie);
                    editor.putBoolean("already_login",true);
                    editor.putString("username",email);
                    editor.putString("password",password);

                    editor.commit();
                }catch (Exception e){
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                    // The empty result falls through to the network-error message in
                    // onPostExecute.
                    return "";
                }
            }
            // Codes other than 200, such as 401 or 203, are returned unchanged for onPostExecute
            // to classify.
            return status_code;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);

            // A 200 opens HomePageActivity and finishes this screen, and 401 or 203 means the
            // credentials were rejected. Anything else, including "" from a failed step, is shown
            // as a network error.
            if (result.equalsIgnoreCase("200")) {
                boolean isCompanyAdmin = preferences.getBoolean("is_company_admin", false);
                boolean isGroupAdmin = preferences.getBoolean("is_group_admin", false);

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent intent = new Intent(InviteActivitySetPassword.this, HomePageActivity.class);
                            startActivity(intent);
                            InviteActivitySetPassword.this.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }
                    }
                });
                thread.start();

            } else if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("203")){
                AppUtils.showMessage(InviteActivitySetPassword.this, "Invalid email or password.", "Error");
            } else {
                AppUtils.showMessage(InviteActivitySetPassword.this, "Network error occurred in Application. Please try again.", "Failed");
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the user's "uid" string, or "true" when fieldname is "roles" and any value in the
     * user's roles object equals "Company Admin" ignoring case; otherwise it returns "". A reply
     * that is not a JSON object, or that lacks "user" or the field, gives "" after the exception
     * is sent to the tracker. Example: roles {"3":"company admin"} gives "true".
     */
    public String extractUserField(String result, String fieldname){
        String findIt ="";
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject userJSON = ((JSONObject) json).getJSONObject("user");
                if(fieldname.equalsIgnoreCase("uid")){
                    findIt = userJSON.getString(fieldname);
                }else if(fieldname.equalsIgnoreCase("roles")){
                    JSONObject nodeJSON = userJSON.getJSONObject(fieldname);
                    Iterator<String> iter = nodeJSON.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (nodeJSON.getString(key).equalsIgnoreCase("Company Admin"))
                            findIt = "true";
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return findIt;
    }

    /**
     * Same scan as the roles branch above, but for "Group Admin": fieldname names the object whose
     * values are checked, and any JSON error gives "" after it is sent to the tracker.
     */
    public String checkGroupAdminRole(String result, String fieldname){
        String findIt ="";
        try {
            Object json = new JSONTokener(result).nextValue();
            if (json instanceof JSONObject) {
                JSONObject userJSON = ((JSONObject) json).getJSONObject("user");
                JSONObject nodeJSON = userJSON.getJSONObject(fieldname);
                Iterator<String> iter = nodeJSON.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (nodeJSON.getString(key).equalsIgnoreCase("Group Admin"))
                        findIt = "true";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
        return findIt;
    }

    /**
     * Uses find with three lookaheads, so the text needs an uppercase letter, a digit, a lowercase
     * letter and at least eight characters from the match position. "Secret12" passes, while
     * "Secret1" (seven characters) and "secret12" (no capital) fail.
     */
    boolean isValidPassword(CharSequence target) {
        return Pattern.compile("(?=.*[A-Z])(?=.*[0-9])(?=.*[a-z]).{8,}").matcher(target).find();
    }

    /**
     * Sends the new password and returns the HTTP status as text, or "" when the request throws.
     */
    private class SetPasswordTask extends AsyncTask<String, String, String> {
        /**
         * Starts empty, so a failed request returns "" and lands in the error branch of
         * onPostExecute.
         */
        String statusCode = "";
        String resoponseString = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stays visible after a 200 that starts LoginTask, and LoginTask's onPostExecute hides
            // it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            String masterServerUrl = InfoCaptureApi.url("https://apps.corp.example/reset_password/set_new_password/upload");

                HttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost(masterServerUrl);
                try {
                    // The body has the shape {"data":{"UID":uid,"Password":password}} and is sent
                    // as application/json.
                    JSONObject json = new JSONObject();
                    ArrayList postParameters = new ArrayList();
                    JSONObject json_data = new JSONObject();

                    json_data.put("UID", uid);
                    json_data.put("Password", password);

                    json.put("data", json_data);

                    StringEntity se = new StringEntity(json.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    post.setEntity(se);
                    HttpResponse response = client.execute(post);
                    int status_code = response.getStatusLine().getStatusCode();
                    resoponseString = EntityUtils.toString(response.getEntity()).trim();
                    // Set only after the body has been read, so a failure while reading it also
                    // leaves the status empty.
                    this.statusCode = String.valueOf(status_code);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            return statusCode;
        }

        @Override
        protected void onPostExecute(String result) {
            // ForgotPassword.otpVerified selects the flow: 0 logs straight in with the new
            // password, and any other value is reset to 0 and leads back to the login screen.
            if (result.equalsIgnoreCase("200")){
                if(ForgotPassword.otpVerified==0) {
                    LoginTask task = new LoginTask();
                    task.execute();
                }else{
                    ForgotPassword.otpVerified = 0;
                    Intent intent = new Intent(InviteActivitySetPassword.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                // The success toast is shown in both branches, after the next step has been
                // started.
                Toast.makeText(getApplicationContext(), "Password has been changed successfully.", Toast.LENGTH_LONG).show();
            }else {
                progressBar.setVisibility(View.GONE);
                AppUtils.showMessage(InviteActivitySetPassword.this, "Some error occurred", "Error");
            }
        }
    }
}
