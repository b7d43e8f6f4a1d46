/*
 * Builds one pulse check question from a text field capped at 140 characters, a type chosen with
 * three radio buttons, and a target group picked from a spinner whose labels map to group ids.
 * Pressing create validates the input and stores the question locally. When the network is
 * available, it also posts the question as JSON with the session cookie and CSRF token in a
 * background AsyncTask. A 200 reply marks the stored question as uploaded by its guid. Static
 * guid, cookie, csrfToken and questionType are shared across instances and set first in onCreate.
 */
package garmevo.infogeonlib.Activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import util.AppUtils;

import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.OnDemandForm;
import model.UserGroup;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import api.InfoCaptureApi;

/**
 * PulseCheckQuestionCreateActivity is the activity to
 * Create pulse check question. The question can be of three types :
 * Text
 * Number
 * Yes/No
 */
public class PulseCheckQuestionCreateActivity extends AppCompatActivity implements View.OnClickListener {

    EditText questionInput;
    TextView charCountView;
    RadioButton textTypeButton;
    RadioButton numberTypeButton;
    RadioButton yesNoTypeButton;
    CardView topView;
    Spinner groupSpinner;
    String selectedGroup;
    /**
     * Set to true when a question is about to be sent, on both the online and the offline path;
     * nothing in this class resets it.
     */
    public static boolean pendingSend=false;
    private TextWatcher textWatcher = null;
    private int initialCount;
    /**
     * Holds the label of the checked type; onCreate starts it at the text label, onClick and
     * resetForm change it, and it is turned into a numeric id only when the question is created.
     */
    private static String questionType;
    Button createButton;
    AppDatabaseDao repository;
    JSONObject payload;
    private int selectedType;
    /**
     * Maps each spinner label to its group id; the placeholder label maps to 0, which onClick
     * treats as no group chosen, and a repeated group name keeps the id of its last occurrence.
     */
    private LinkedHashMap groupIds;

    /**
     * Both the input filter and the remaining-character counter use this limit.
     */
    private static final Integer maxLength = 140;
    private static String guid;
    private static String cookie;
    private static String csrfToken;

    Tracker tracker;
    /**
     * Android creates activities through this no-argument constructor, so initialCount stays 0 in
     * that case.
     */
    public PulseCheckQuestionCreateActivity(){}

    public PulseCheckQuestionCreateActivity(int initialCount){
        this.initialCount = initialCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulse_check_request_quick_info);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("Request");
        repository = new AppDatabaseDao(this);
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        topView = (CardView)findViewById(R.id.card_topview);
        // The session headers are read once here; submitQuestion sends these values with each
        // post.
        HashMap hashMap = AppUtils.getSessionHeaders(this);
        cookie = (String)hashMap.get("Cookie");
        csrfToken = (String)hashMap.get("token");
        textTypeButton = (RadioButton)findViewById(R.id.question_type_text);
        numberTypeButton = (RadioButton)findViewById(R.id.question_type_number);
        yesNoTypeButton = (RadioButton)findViewById(R.id.question_type_yes_no);
        questionInput = (EditText) findViewById(R.id.question);
        charCountView = (TextView) findViewById(R.id.questionCharLeft);
        createButton = (Button) findViewById(R.id.create_pulse_check);

        // The activity itself handles the three type buttons and the create button in onClick.
        textTypeButton.setOnClickListener(this);
        numberTypeButton.setOnClickListener(this);
        yesNoTypeButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        // A single guid keys the local row and the server payload; submitQuestion keeps its own copy
        // for the upload mark. It is static, so a later onCreate replaces it.
        guid = AppUtils.generateGuid();
        // The type starts as the text label, the same value resetForm restores.
        questionType = getResources().getString(R.string.text);
        groupIds = new LinkedHashMap();
        groupSpinner = (Spinner)findViewById(R.id.requested_group);

        // loadGroups also fills groupIds, so it must run after groupIds is created just above.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this,
                R.layout.custom_spinner, loadGroups());
        groupSpinner.setAdapter(spinnerArrayAdapter);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label is the key looked up in groupIds when the question is created.
                selectedGroup = groupSpinner.getSelectedItem().toString();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the characters left, so typing 100 characters displays 40; the length
                // filter keeps this from going below 0.
                charCountView.setText(String.valueOf(maxLength - s.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        InputFilter[] fArray = new InputFilter[1];
        fArray[0] = new InputFilter.LengthFilter(maxLength);
        questionInput.setFilters(fArray);
        questionInput.addTextChangedListener(textWatcher);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, R.anim.right_out_left_in_details);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home) {
         onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // The other buttons are unchecked by hand so only the clicked one stays checked, and
        // questionType changes only if the clicked button is checked after the click.
        if(v.getId() == R.id.question_type_text){
            if(textTypeButton.isChecked()){
                numberTypeButton.setChecked(false);
                yesNoTypeButton.setChecked(false);
                questionType = getResources().getString(R.string.text);
            }
        }
        else if(v.getId() == R.id.question_type_number){
            if(numberTypeButton.isChecked()){
                textTypeButton.setChecked(false);
                yesNoTypeButton.setChecked(false);
                questionType = getResources().getString(R.string.number);
            }
        }
        else if(v.getId() == R.id.question_type_yes_no){
            if(yesNoTypeButton.isChecked()){
                textTypeButton.setChecked(false);
                numberTypeButton.setChecked(false);
                questionType = getResources().getString(R.string.yes_no);
            }
        }

        // This is a separate check, not part of the type chain above, and runs only for the create
        // button.
        if(v.getId() == R.id.create_pulse_check){
            if(questionInput.getText().toString().trim().isEmpty()){

                showSnackbar("Question title can't be empty.");
            }
            else if(((Integer)this.groupIds.get(selectedGroup)).equals(0)) {
                showSnackbar("Please select at least one of the group listed  below.");
            }

            else {
                // getQuestionTypeId turns the type label into the numeric id that is both stored
                // and sent as question_type.
                selectedType = AppUtils.getQuestionTypeId(this, questionType);
                List<OnDemandForm> formList = new ArrayList<>();
                String question = questionInput.getText().toString().trim();
                String createdTime = AppUtils.getCurrentDateTime();

                    OnDemandForm form = new OnDemandForm();
                    form.setQuestion(question);
                    form.setQuestionType(selectedType);
                    // The row is inserted with status 0; markPulseCheckUploaded is called with the
                    // same guid only after the server answers 200.
                    form.setStatus(0);
                    form.setCreatedTime(createdTime);
                    form.setGuid(guid);
                    form.setAssignedGroup(groupIds.get(selectedGroup).toString());

                    formList.add(form);

                // saving question to database
                repository.insertPulseCheckQuestions(formList, new ArrayList());
                // The question is already saved before this block, so it is kept even when offline
                // or when the post fails.
                try{
                    // pendingSend is set before the network check, so it becomes true whether the
                    // question is posted now or only saved.
                    pendingSend = true;
                    if (AppUtils.isNetworkAvailable(this)){
                        JSONObject data = new JSONObject();
                        data.put("guid", guid);
                        data.put("assigned_group", groupIds.get(selectedGroup).toString());
                        data.put("question", question);
                        data.put("question_type", selectedType);
                        data.put("created_time", createdTime);
                        JSONArray array = new JSONArray();
                        array.put(data);
                        // The payload has the form {"data": [{guid, assigned_group, question,
                        // question_type, created_time}]} and carries the same values as the stored
                        // row; it is kept in a field because the background task reads it.
                        payload = new JSONObject();
                        payload.put("data", array);
                        // submitQuestion only starts the background post, so the success message
                        // and finish below run before the server replies.
                        submitQuestion();
                        AppUtils.showMessage(this, "Pulse Check has been sent to the selected group.");
                        this.resetForm();
                        finish();
                    }else{
                        // Offline
                        AppUtils.showMessage(this, "No internet. Saved offline");
                        this.resetForm();
                        finish();
                    }
                }catch(Exception ex){
                    ex.printStackTrace();

                    // Sends to analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), ex)) // The name of the thread on which the exception occurred.
                            .setFatal(false).build());
                }
            }
        }
    }

    /**
     * Restores the text type, the placeholder group and an empty question; the create path calls
     * it just before finish.
     */
    private void resetForm(){
        try{
            this.textTypeButton.setChecked(true);
            this.numberTypeButton.setChecked(false);
            this.yesNoTypeButton.setChecked(false);
            this.questionType = this.getResources().getString(R.string.text);
            this.selectedGroup = "- Select group -";

            this.groupSpinner.setSelection(0);
            this.questionInput.setText("");
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    private void showSnackbar(final String title){
        int resourceId;
        Snackbar snackbar = Snackbar.make(topView, title, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        int snackHeight = 0;
        // On API 21 and above, the system navigation bar height is added to the bottom padding
        // when that dimension exists, so the message is not drawn under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                snackHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom()+snackHeight);
        snackbar.show();
    }

    /**
     * Returns the spinner labels with the placeholder first, then one label per group from
     * getUserGroups(0), and fills groupIds with the matching ids as it goes.
     */
    private List loadGroups(){
        List groups = new ArrayList();
        groups.add("- Select group -");
        groupIds.put("- Select group -", 0);
        for (UserGroup userGroup : (List<UserGroup>) repository.getUserGroups(0)) {
            groups.add(userGroup.getName());
            groupIds.put(userGroup.getName(), userGroup.getId());
        }
        return groups;
    }

    private void submitQuestion(){
        // Copies the static guid now, so the row marked on success is the one posted, even if a
        // later onCreate replaces guid before the reply arrives.
        final String sentGuid = guid;
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... voids) {
                String PULSE_CHECK_URL = InfoCaptureApi.url("https://api.example/infocapture/pulse_check/add_questions");
                String response ="";
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    HttpPost httpPost = new HttpPost(PULSE_CHECK_URL);
                    // Add parameters
                    StringEntity se = new StringEntity(payload.toString());
                    se.setContentType(new BasicHeader("Content-Type", "application/json"));
                    httpPost.setEntity(se);
                    httpPost.setHeader("X-CSRF-Token", csrfToken);
                    httpPost.setHeader("Cookie", cookie);
                    //Execute and get the response.
                    HttpResponse httpResponse = httpClient.execute(httpPost);
                    HttpEntity httpEntity = httpResponse.getEntity();

                    // The reply body is read and discarded; only the status code decides success.
                    EntityUtils.toString(httpEntity);

                    // Only status 200 sets "TRUE"; any other code or an exception leaves the empty
                    // string.
                    if(String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")){
                        response = "TRUE";
                        System.out.println("pulse json>>" + payload.toString());
                    }
                }catch(Exception ex){
                    ex.printStackTrace();
                    // Sends exception to analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), ex)) // The name of the thread on which the exception occurred.
                            .setFatal(false).build());
                }finally {
                    // Runs on success and failure alike and closes the connections this client
                    // opened.
                    httpClient.getConnectionManager().shutdown();
                }
                return response;
            }
            @Override
            protected void onPostExecute(String s) {
                // A non-empty result means the post returned 200, so only then is the stored row
                // marked uploaded.
                if(!s.isEmpty()){
                    // update question as sent
                    repository.markPulseCheckUploaded(sentGuid);
                }
            }
        }.execute(null, null, null);
    }
}
