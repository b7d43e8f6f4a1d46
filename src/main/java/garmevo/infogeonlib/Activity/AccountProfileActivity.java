/*
 * Builds an editable profile form for the account whose id arrives as the "guid" intent extra,
 * saves the answers locally and then sends them to the server. onCreate reads the session cookie
 * and token, then calls loadData to fill the fields, fieldOptions and savedValues lists from the
 * local database, and buildFields to turn each field into a label plus a text box or a drop-down.
 * A submit click runs saveFields, which writes one value per field and hands the list to
 * submitAccount; that method stores a JSON record and, when online, starts uploadData in the
 * background. The order of the fields list is shared by all these steps: the editTexts and
 * spinners lists are filled and later read back in that same order.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomButtonText;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.AppDatabaseDao;
import model.Account;
import model.AccountField;
import model.AccountFieldValue;
import model.AccountRecord;
import util.AppUtils;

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

public class AccountProfileActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Database access created in onCreate; loadData, saveFields, submitAccount and the upload
     * callback all read or write through it.
     */
    AppDatabaseDao dbHelper;
    ImageView backButton, accountImage;
    Button submitButton;
    /**
     * fontFile names the font asset used for labels and inputs; token and cookie come from the
     * saved session and are sent as request headers; guid is the id of the account being edited.
     */
    private String fontFile, token, cookie, guid;

    LinearLayout container;
    TableRow.LayoutParams rowParams;
    LinearLayout.LayoutParams spinnerParams;
    Tracker tracker;
    private Typeface typeface;
    private ArrayAdapter spinnerAdapter;
    /**
     * Time of the last accepted submit, from SystemClock.elapsedRealtime, used to ignore a second
     * tap within one second.
     */
    private long lastSubmitTime = 0;
    /**
     * Static maps, so their entries outlive a single activity instance. selections maps a
     * drop-down's field id to the chosen position plus one, and optionMaps maps a field id to its
     * option-id-to-name map.
     */
    static LinkedHashMap selections = new LinkedHashMap();
    static LinkedHashMap optionMaps = new LinkedHashMap();
    Intent intent;

    /**
     * editTexts and spinners are filled in field order by buildFields, and saveFields reads them
     * back with separate counters in that same order.
     */
    List<EditText> editTexts = new ArrayList<>();
    List<Spinner> spinners = new ArrayList<>();
    List<AccountField> fieldOptions = new ArrayList<>();
    List<AccountField> fields = new ArrayList<>();
    /**
     * fields holds the field definitions, fieldOptions the drop-down choices for all fields
     * together, and savedValues the values already stored for this account.
     */
    List<AccountFieldValue> savedValues = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The slide animation is set after super.onBackPressed so that it replaces the default
        // transition of the closing screen.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.submit) {

            try {

                // An empty field list means there is nothing to save, so the screen shows a
                // message and closes.
                if (fields.size() > 0) {
                    // Preventing multiple clicks
                    if (SystemClock.elapsedRealtime() - lastSubmitTime < 1000) {
                        return;
                    }
                    lastSubmitTime = SystemClock.elapsedRealtime();
                    // The button is turned back on only in the catch blocks of saveFields and
                    // submitAccount. On success the activity finishes instead.
                    submitButton.setEnabled(false);

                    saveFields();

                } else {
                    AppUtils.showMessage(AccountProfileActivity.this, "No account fields found.", "Profile");
                    finish();
                }

            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        dbHelper = new AppDatabaseDao(this);

        fontFile = getResources().getString(R.string.gotham_book);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontFile);

        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);


        // Session values saved at login. Either one may be null here if the session holds no such
        // key.
        HashMap<String, String> sharedPrefs = AppUtils.getSessionDetails(this);
        cookie = sharedPrefs.get("Cookie");
        token = sharedPrefs.get("token");

        backButton = (ImageView) findViewById(R.id.im_back_button);
        accountImage = (ImageView) findViewById(R.id.accountImage);
        submitButton = (CustomButtonText) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);


        intent = getIntent();
        guid = intent.getStringExtra("guid");

        container = (LinearLayout) findViewById(R.id.linearMain);
        rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT);
        // This 30-pixel-high layout is replaced later, because buildFields adds each spinner with
        // its own params.
        spinnerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 30);

        // loadData must run before buildFields, because buildFields only walks the lists that
        // loadData fills.
        loadData();
        buildFields();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                // onBackPressed already sets this animation, so the transition is set a second
                // time here.
                overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource. Up navigation is handled in
        // onOptionsItemSelected.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }

    /**
     * Adds one vertical block per field to the container, in field order. Each view gets the id i
     * + 1, so the first field's input has id 1.
     */
    private void buildFields() {

        for (int i = 0; i < fields.size(); i++) {
            // row object
            TableRow row = new TableRow(this);
            row.setLayoutParams(rowParams);
            LinearLayout fieldLayout = new LinearLayout(this);
            // The label and the input share this params object. Margins are read at layout time,
            // so the last setMargins call on it sets the margins of both views.
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            fieldLayout.setOrientation(LinearLayout.VERTICAL);

            CustomFontTextView textView = new CustomFontTextView(this, fontFile);
            textView.setText(fields.get(i).getName());
            textView.setGravity(Gravity.LEFT);
            fieldLayout.addView(textView);
            textView.setTextColor(getResources().getColor(R.color.PnameGray));
            textView.setLayoutParams(containerParams);
            textView.setPadding(5, 20, 5, 5);
             containerParams.setMargins(7, 15, 5, 7);
            // type "0" is a free-text field, anything else is a drop-down
            if (fields.get(i).getType().equals("0")) {
                CustomFontEditTextView editTextView = new CustomFontEditTextView(this, fontFile);
                editTextView.setId(i + 1);
                editTextView.setLayoutParams(containerParams);
                editTextView.setGravity(Gravity.LEFT);
                editTextView.setTextColor(getResources().getColor(R.color.pGray));
                editTextView.setBackgroundResource(R.drawable.edit_text_border);
                editTextView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                editTextView.setPadding(12, 8, 10, 8);
                containerParams.setMargins(10, 5, 10, 10);

                try {
                    // The loop does not stop at the first match, so if several saved values share
                    // this field id, the last one ends up in the box.
                    for (int j = 0; j < savedValues.size(); j++) {
                        if (savedValues.get(j).getFieldId().equals(fields.get(i).getFieldId())) {
                            editTextView.setText(savedValues.get(j).getValue());
                        }
                    }
                }catch (Exception e){

                }

                editTexts.add(editTextView);
                fieldLayout.addView(editTextView);

            } else {

                final Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                spinner.setPrompt("Select " + fields.get(i).getName());
                spinner.setGravity(Gravity.CENTER);
                spinner.setTag(fields.get(i).getFieldId());
                spinner.setLayoutParams(spinnerParams);

                List<String> spinnerArray = new ArrayList<>();
                // Position 0 always holds this placeholder, so real options start at position 1.
                spinnerArray.add("-Select-");

                Map<String, String> keysValues = new LinkedHashMap<>();
                //default none for prevent skipping
                keysValues.put("0","0");

                // The shared options list is filtered by field id, so only this field's choices
                // reach the drop-down. Their order follows the order in the database result.
                for (int j = 0; j < fieldOptions.size(); j++) {
                    if (fieldOptions.get(j).getFieldId().equals(fields.get(i).getFieldId())) {
                        spinnerArray.add(fieldOptions.get(j).getOptionName());
                        keysValues.put(fieldOptions.get(j).getOptionId(), fieldOptions.get(j).getOptionName());

                    }
                }

                if (spinnerArray.size() > 0) {
                    System.out.println("op>>>" + spinnerArray);
                } else {
                    System.out.println("size 000 op>>>");
                }
                // The map is keyed by the field id as a string, so a later field with the same id
                // replaces the earlier map.
                optionMaps.put(String.valueOf(fields.get(i).getFieldId()), keysValues);

                spinnerAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_header, spinnerArray) {
                    @Override
                    public View getDropDownView(int position, View convertView, ViewGroup parent) {

                        final View v = super.getDropDownView(position, convertView, parent);

                        return v;

                    }

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        final View v = super.getView(position, convertView, parent);

                        TextView textView = (TextView) v;
                        textView.setGravity(Gravity.CENTER);
                        textView.setTypeface(typeface);

                        textView.setTextColor(getResources().getColor(R.color.pGray));

                        return v;
                    }


                };

                int index = 0;
                String selectedValue = "";

                try{
                    // Only the first saved value for this field is used, and it supplies an option
                    // id rather than text.
                    for (int m=0;m<savedValues.size();m++){
                        if (savedValues.get(m).getFieldId().equals(fields.get(i).getFieldId())) {
                            String key = savedValues.get(m).getOptionId();
                            selectedValue=key;

                            break;
                        }
                    }

                    // map the saved option id to its display name
                    if (!selectedValue.equals("")) {
                        // The search covers every option of every field and does not stop at the
                        // first hit. If two options share an id, the name of the last one wins.
                        for (int m=0;m<fieldOptions.size();m++){
                            if (fieldOptions.get(m).getOptionId().equals(selectedValue)) {
                                selectedValue=fieldOptions.get(m).getOptionName();

                            }
                        }
                    }

                    if (!selectedValue.equals("")) {
                        // getPosition matches the display name against the adapter list. For
                        // example, a saved option id whose name sits at list position 2 selects
                        // the second real option.
                        index = spinnerAdapter.getPosition(selectedValue);
                    }

                }catch (Exception e){
                    index = 0;
                }

                spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);

                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                        // Stores the position plus one as a string. Picking the "-Select-"
                        // placeholder at position 0 stores "1", and the first real option stores
                        // "2".
                        String val = String.valueOf(pos + 1);

                        selections.put(spinner.getTag().toString(), val);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });
                spinner.setAdapter(spinnerAdapter);
                spinner.setId(i + 1);
                spinner.setBackgroundResource(R.drawable.edit_text_border);
                spinner.setSelection(index);
                spinners.add(spinner);
                containerParams.setMargins(7, 5, 5, 5);
               // Passing containerParams here replaces the spinnerParams set earlier, including
               // its 30-pixel height.
               fieldLayout.addView(spinner, containerParams);

            }

            container.addView(fieldLayout);
        }
    }


    private void loadData() {

        try {

            // The empty-code query supplies the option rows, read through getOptionId and
            // getOptionName, and the "0" query supplies the field definitions. If any call throws,
            // the lists keep their earlier contents.
            fieldOptions = dbHelper.getProfileFields("");
            fields = dbHelper.getProfileFields("0");
            savedValues = dbHelper.getProfileFieldsByCode(guid);

            // Submit is shown only when at least one drop-down option exists, even if text fields
            // do exist.
            if (fieldOptions.size() > 0) {
                submitButton.setVisibility(View.VISIBLE);
            } else {
                submitButton.setVisibility(View.GONE);
            }


        } catch (Exception e) {

        }
    }


    /**
     * Builds one AccountFieldValue per field, in field order, so that index i of the result lines
     * up with fields.get(i) in submitAccount.
     */
    private void saveFields() {
        try {
            int editTextIndex = 0;
            int spinnerIndex = 0;

            List<AccountFieldValue> accountFieldValues = new ArrayList<>();
            for (int i = 0; i < fields.size(); i++) {

                if (fields.get(i).getType().equals("0")) {

                    AccountFieldValue accountFieldValue = new AccountFieldValue();
                    accountFieldValue.setFieldId(fields.get(i).getFieldId());
                    accountFieldValue.setOptionId("0");
                    accountFieldValue.setId("0");
                    accountFieldValue.setGuid(guid);
                    // Text is trimmed, so a value of only spaces is saved as an empty string.
                    accountFieldValue.setValue(editTexts.get(editTextIndex).getText().toString().trim());
                    accountFieldValue.setStatus("0");

                    editTextIndex = editTextIndex + 1;
                    accountFieldValues.add(accountFieldValue);

                } else {

                    // The option map is looked up by the selected display text. A text with no
                    // entry, such as the "-Select-" placeholder, leads to option id "0".
                    HashMap<String, String> keysValues = dbHelper.getFieldOptionIds(fields.get(i).getFieldId());
                    AccountFieldValue accountFieldValue = new AccountFieldValue();
                    accountFieldValue.setFieldId(fields.get(i).getFieldId());

                    String dropValue = "0";
                    dropValue = keysValues.get(spinners.get(spinnerIndex).getSelectedItem().toString().trim()) != null ? keysValues.get(spinners.get(spinnerIndex).getSelectedItem().toString().trim()) : "0";


                    accountFieldValue.setOptionId(dropValue);

                    accountFieldValue.setId("0");
                    accountFieldValue.setGuid(guid);
                    accountFieldValue.setValue("");
                    accountFieldValue.setStatus("0");

                    spinnerIndex = spinnerIndex + 1;
                    accountFieldValues.add(accountFieldValue);
                }
            }

            if (accountFieldValues.size() > 0) {

                // The values are written to the local database before the record is built and the
                // upload starts, so they are kept even if a later step fails.
                long l = dbHelper.upsertSyncRecords(accountFieldValues);
                System.out.println("account profile fields data inserted" + l);

                submitAccount(accountFieldValues);

            }
        } catch (Exception e) {
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }

    }

    private void submitAccount(List<AccountFieldValue> accountFieldValues) {
        try {

            // Only the first account row for this guid is used. If there is none, get(0) throws
            // and the catch block re-enables the button.
            List<Account> accounts = dbHelper.getAccounts(guid);
            JSONObject mobileSubmission = new JSONObject();

            mobileSubmission.put("guid", guid);

            for (int i = 0; i < fields.size(); i++) {

                if (fields.get(i).getType().equals("0")) {

                    // Keys are field names, and JSONObject.put replaces an earlier key, so two
                    // fields with the same name send only the later value. Text fields send their
                    // text and drop-downs send their option id.
                    mobileSubmission.put(fields.get(i).getName(), accountFieldValues.get(i).getValue());

                } else {

                    mobileSubmission.put(fields.get(i).getName(), accountFieldValues.get(i).getOptionId());

                }
            }

            JSONObject data = new JSONObject();
            // The payload is wrapped as {"data": {"guid": ..., fieldName: value, ...}}. This same
            // string is stored in the record and posted to the server.
            data.put("data", mobileSubmission);

            AccountRecord accountRecord = new AccountRecord();
            accountRecord.setAccountId(accounts.get(0).getAccountId());
            accountRecord.setData(data.toString());
            accountRecord.setCreatedAt(AppUtils.getCurrentDateTime());
            accountRecord.setStatus("0");
            accountRecord.setGuid(guid);
            // The record is saved before the network check, so the offline branch still has a
            // stored copy to send later.
            dbHelper.addFieldRecord(accountRecord);

            if (AppUtils.isNetworkAvailable(this)) {
                // uploadData only starts a background task. The success message and finish() run
                // at once, without waiting for the server's reply.
                uploadData(data.toString());
                AppUtils.showMessage(AccountProfileActivity.this, "You have successfully updated account.", "Success");
                finish();
            } else {
                AppUtils.showMessage(AccountProfileActivity.this, "Hi! Looks like you are not connected. We will send it to the server the next time you connect.", "No internet");
                finish();
            }

        } catch (Exception e) {
            submitButton.setEnabled(true);
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Posts the JSON body in the background with the CSRF token and cookie headers. The task
     * returns the server's "result" field on HTTP 200, and "FALSE" on any other status or
     * exception.
     */
    private void uploadData(final String json) {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                HttpClient httpclient = new DefaultHttpClient();
                try {

                    HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://api.example/infocapture/accounts_field_data/upload"));

                    // The body is encoded as UTF-8 and marked as application/json.
                    StringEntity entity = new StringEntity(json, HTTP.UTF_8);
                    entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                    httpPost.setEntity(entity);

                    httpPost.setHeader("X-CSRF-Token", token);
                    httpPost.setHeader("Cookie", cookie);

                    HttpResponse response = httpclient.execute(httpPost);

                    String message = EntityUtils.toString(response.getEntity()).trim();
                    System.out.println("Response message: " + message);

                    if (String.valueOf(response.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {

                        System.out.println("Response message: " + message);
                        JSONObject resp = new JSONObject(message);
                        // getString throws if the reply has no "result" key. The catch block then
                        // returns "FALSE".
                        String result = resp.getString("result");
                        return result;
                    } else {
                        return "FALSE";
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                    return "FALSE";
                } finally {
                    // The connection manager is shut down in finally, so it closes on success, on
                    // error status and on exception alike.
                    httpclient.getConnectionManager().shutdown();
                }
            }

            @Override
            protected void onPostExecute(String result) {
                try {

                    if (!result.equalsIgnoreCase("FALSE")) {
                        // Only a result of exactly "1" deletes the stored upload for this guid.
                        // Any other value leaves it in place.
                        if (result.equals("1")) {

                            dbHelper.deleteProfileUploadBySid(guid);
                        }

                    }

                } catch (Exception ex) {
                }
            }
        }.execute(null, null, null);
    }


}
