package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import database.DatabaseHelper;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import model.FormField2;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppUtils;

// Screen that shows an on-demand form, collects the answers and submits them.
public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {


    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    double elapsedSeconds;
    LinearLayout containerLayout;
    /**
     * Question definitions, in display order. The submit loop walks this list by position to pair
     * each question with its input view.
     */
    List questions;
    String deviceId;
    Tracker tracker;
    TextView salesText;
    Button submitButton;
    JSONObject answers;
    TableRow.LayoutParams cellParams;
    LinkedHashMap photoAnswers;
    LinkedHashMap voiceAnswers;
    LinkedHashMap videoAnswers;
    List items;
    private String guid;
    RelativeLayout contentLayout;
    LocationManager locationManager;
    private final Handler handler2 = new Handler();
    List textFields = new ArrayList<>();
    List imageButtons = new ArrayList<>();
    List barcodeFields = new ArrayList<>();
    Handler handler;
    TableRow.LayoutParams cellParams2;
    Typeface customTypeface;
    /**
     * These answer maps are static, so they are shared by every instance of this screen and
     * outlive it. Keys are question ids as strings.
     */
    static LinkedHashMap timeValues;
    static LinkedHashMap dateValues;
    static LinkedHashMap selectValues;
    static LinkedHashMap selectOptions;
    LinkedHashMap multiSelectAnswers = new LinkedHashMap<>();
    DatabaseHelper formStore;
    ArrayList draftItems = new ArrayList<>();
    JSONArray extraData = new JSONArray();
    RelativeLayout.LayoutParams barcodeLayoutParams;
    RelativeLayout.LayoutParams fullLayoutParams;
    private static String fontName;
    private String apiKey;
    private String cookie;
    /**
     * 1 turns on the location checks on submit and at start; any other value skips them.
     */
    private int gpsMode = 0;
    private int gpsMandatory = 0;
    private String imageUrl;
    private String groupId;
    private String dueDate;
    private String custGuid;
    private String formName;
    private String folderName;
    private String accountName;
    /**
     * Time of the last accepted submit tap in elapsedRealtime milliseconds, used to drop taps less
     * than 1000 ms apart.
     */
    private long lastClickTime = 0;
    private boolean isEnabled = true;
    private int draftId = 0;
    private int activeIndex = 0;
    private String lastError = "";
    SharedPreferences preferences;


    /**
     * Location connect and suspend callbacks only log; nothing else depends on them.
     */
    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("loc connected");

    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("loc suspended");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_form);

        formStore = new DatabaseHelper(this);

        questions = new ArrayList();

        photoAnswers = new LinkedHashMap<>();
        voiceAnswers = new LinkedHashMap<>();
        videoAnswers = new LinkedHashMap<>();

        contentLayout = (RelativeLayout) findViewById(R.id.full_layout);
        deviceId = AppUtils.getDeviceId();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Installs a VM policy built with no detections or penalties, replacing any earlier one
        // for the whole process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cellParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0.4f);
        cellParams2.setMargins(3, 4, 3, 4);

        // When online, queue the background push of data saved earlier before the form is shown.
        if(AppUtils.isNetworkAvailable(OnDemandFromActivity.this)) {
            Intent mIntent = new Intent(OnDemandFromActivity.this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(OnDemandFromActivity.this, mIntent);
        }

        barcodeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        barcodeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barcodeLayoutParams.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));

        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        handler = new Handler();

        items = new ArrayList<>();
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        guid = AppUtils.getGuid();
        fontName = getResources().getString(R.string.gotham_book);
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        submitButton = (Button) findViewById(R.id.submit);
        salesText = (TextView) findViewById(R.id.sales);

        HashMap headers = AppUtils.getSessionHeaders(this);
        cookie = (String) headers.get("Cookie");
        apiKey = (String) headers.get("token");

        folderName = getIntent().getStringExtra("nid");
        imageUrl = getIntent().getStringExtra("rid");
        groupId = getIntent().getStringExtra("rdid");
        dueDate = getIntent().getStringExtra("duedate");
        custGuid = getIntent().getStringExtra("cust_guid");
        // A missing or non-numeric "gps" extra makes parseInt throw NumberFormatException, so
        // gpsMode falls back to 0.
        try {
            gpsMode = Integer.parseInt(getIntent().getStringExtra("gps"));
        }catch(NumberFormatException ne)
        {
            gpsMode = 0;
        }
        gpsMandatory = getIntent().getIntExtra("gps_mandatory", 0);
        draftId = getIntent().getIntExtra("draft_id", 0);
        // Occurrence type as a string, default "1". Only "2" triggers the draft lookup below.
        formName = String.valueOf(getIntent().getIntExtra("occurrence_type", 1));
        accountName = getIntent().getStringExtra("account_name");
        String actionBarTitle = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(actionBarTitle);

        preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);

        initCredentials();

        // With no draft id passed in, an occurrence type 2 form reuses any draft stored for this
        // folder and due date.
        if(draftId == 0 && formName.equals("2"))
        {
            draftId = formStore.getDraftId(folderName, dueDate);
        }

        draftItems = formStore.getDraftItems(String.valueOf(draftId));
        containerLayout = (LinearLayout) findViewById(R.id.linearMain);


        cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(5, 5, 5, 5);

        // "0" means no settings are stored. Otherwise it is JSON whose "submissions" field is the
        // daily submission limit.
        lastError = formStore.getFormSettings(folderName);

        try {
            if(!lastError.equals("0")) {
                JSONObject object = new JSONObject(lastError);
                int points = Integer.parseInt(object.getString("submissions"));
                Date today = Calendar.getInstance().getTime();
                String date = (new SimpleDateFormat("dd-MM-yyyy").format(today));
                String employee = String.valueOf(AppUtils.getEmployeeId());
                String sdate = String.valueOf(AppUtils.getDateMillis(date));
                int count = formStore.getSubmissionCount(custGuid, folderName, employee, sdate, 0);
                // A limit of 0 means unlimited. For example, with a limit of 3 and 3 submissions
                // already today, the screen closes.
                if (count >= points && points != 0) {
                    Toast.makeText(OnDemandFromActivity.this, "You can only submit the form " + points + " times per day.", Toast.LENGTH_SHORT).show();
                    // finish() only schedules the close, so the rest of onCreate still runs.
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadForm(folderName);
        buildForm();

        submitButton.setOnClickListener(this);

        if(gpsMode == 1) {
            checkLocationServices(this);
        }

        ActionBar bar = getSupportActionBar();
        CustomFontTextView view = new CustomFontTextView(getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setText(actionBarTitle);
        view.setTextColor(getResources().getColor(R.color.testColor));
        view.setTextSize(20);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        bar.setCustomView(view);
        loadFormValues();
    }
    /**
     * Stays 0 until a location fix is recorded. Submit is blocked while it is 0 and both gpsMode
     * and gpsMandatory are 1.
     */
    int hasValidLocation = 0;


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            System.out.println("loc suspended flag" + hasValidLocation);
            // The location gate comes before the double-tap check, so every tap retries location
            // updates and shows the alert.
            if(hasValidLocation == 0 && gpsMode == 1 && gpsMandatory == 1)
            {
                if(hasLocationPermission()) {
                    startLocationUpdates();
                }
                checkLocationServices(this);
                AppUtils.showAlert(OnDemandFromActivity.this, "Unable to get the current location.To submit your response please make sure you have mobile network and enabled GPS", "Location not found!");
                return;
            }
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if(questions.size() > 0) {
                // Disabled while the answers are processed. Each validation or location failure
                // below turns it back on.
                submitButton.setEnabled(false);
                if (gpsMode == 1 && (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    submitButton.setEnabled(true);
                    checkLocationServices(this);
                    return;
                }
                // Media answers go into records first, so text and select records follow them.
                List records = new ArrayList<>();
                addMediaAnswers(records);

                // An empty string means every check passed.
                String shortAnswerError = collectValidationErrors();

                if (shortAnswerError.isEmpty()) {
                    // folderName must be a numeric string here.
                    Integer fId = Integer.parseInt(folderName);
                try {
                    answers = new JSONObject();
                    String emailError = "";
                    int p = 0;
                    // q walks the text inputs, barcodeIndex the barcode inputs
                    int q = 0;
                    int barcodeIndex = 0;
                    boolean isEmpty = true;
                    while (p < questions.size()) {
                        if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("textfield")) {
                            String value = ((EditText) textFields.get(q)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                // Each answer is stored under its question id as a one-element
                                // array, for example {"12":["abc"]}.
                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "textfield", ((EditText) textFields.get(q)).getText().toString().trim()));
                                isEmpty = false;
                            }
                            // The index advances even when the field is empty, so it stays aligned
                            // with the next text-type question.
                            q++;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("number")) {
                            String value = ((EditText) textFields.get(q)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "number", ((EditText) textFields.get(q)).getText().toString().trim()));
                                isEmpty = false;
                            }
                            q++;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("barcode")) {
                            String value = ((EditText) barcodeFields.get(barcodeIndex)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);

                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "barcode", ((EditText) barcodeFields.get(barcodeIndex)).getText().toString().trim()));
                                isEmpty = false;
                            }
                            barcodeIndex++;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("email")) {
                            String value = ((EditText) textFields.get(q)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                // An invalid email is left out of the answers. Its message is
                                // shown only if no field ends up filled. A later invalid email
                                // overwrites an earlier message.
                                if (!AppUtils.isValidEmail(value)) {
                                    emailError = ((FormField2) (questions.get(p))).getTitle() + " is invalid entry.";
                                } else {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                    records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "email", ((EditText) textFields.get(q)).getText().toString().trim()));
                                    isEmpty = false;
                                }
                            }
                            q++;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("select") && !((FormField2) (questions.get(p))).isMultiple()) {
                            // "0" in selectValues means no option is chosen.
                            if (selectValues.get(String.valueOf(((FormField2) (questions.get(p))).getId())) != null && !selectValues.isEmpty() && !((String) selectValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()))).equals("0")) {

                                String value = (String) selectValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()));
                                LinkedHashMap options = (LinkedHashMap) selectOptions.get(String.valueOf(((FormField2) (questions.get(p))).getId()));
                                // The answer JSON keeps the option key, but the record stores the
                                // option label looked up from selectOptions.
                                String optForQ = (String) options.get(value);
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "select", optForQ));
                                isEmpty = false;
                            }
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("textarea")) {
                            JSONArray mainArray = new JSONArray();
                            String value = ((EditText) textFields.get(q)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                mainArray.put(value);
                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "textarea", ((EditText) textFields.get(q)).getText().toString().trim()));
                                isEmpty = false;
                            }
                            q++;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("select") &&
                                ((FormField2) (questions.get(p))).isMultiple()) {
                            // A multi-select is stored as an object keyed by position in selection
                            // order, for example {"0":"7","1":"9"}. Each chosen option also gets
                            // its own record with its label.
                            JSONObject options = new JSONObject();
                            LinkedHashMap map = (LinkedHashMap) multiSelectAnswers.get(String.valueOf(((FormField2) (questions.get(p))).getId()));
                            if (map != null && !map.isEmpty()) {
                                Iterator iterator = map.keySet().iterator();

                                int count = 0;
                                while (iterator.hasNext()) {
                                    String id = (String) iterator.next();
                                    options.put(String.valueOf(count), id);
                                    records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "select", (String) map.get(id)));
                                    count++;
                                }

                                answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), options);
                                isEmpty = false;
                            }
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("date")) {
                            // An unset date or time is either absent or an empty string. Both are
                            // skipped.
                            if (dateValues.get(String.valueOf(((FormField2) (questions.get(p))).getId())) != null && !((String) dateValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()))).isEmpty()) {
                                String value = (String) dateValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()));
                                if (!value.isEmpty()) {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                    records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "date", value));
                                    isEmpty = false;
                                }
                            }
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("time")) {
                            if (timeValues.get(String.valueOf(((FormField2) (questions.get(p))).getId())) != null && !((String) timeValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()))).isEmpty()) {
                                String value = (String) timeValues.get(String.valueOf(((FormField2) (questions.get(p))).getId()));
                                if (!value.isEmpty()) {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(((FormField2) (questions.get(p))).getId()), mainArray);
                                    records.add(createRecord(Integer.valueOf(((FormField2) (questions.get(p))).getId()), "time", value));
                                    isEmpty = false;
                                }
                            }
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("photo") &&
                                (photoAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId())) != null && !((String) photoAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId()))).isEmpty())) {
                            isEmpty = false;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("voice") &&
                                (voiceAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId())) != null && !((String) voiceAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId()))).isEmpty())) {
                            isEmpty = false;
                        } else if (((FormField2) (questions.get(p))).getType().equalsIgnoreCase("video") &&
                                (videoAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId())) != null && !((String) videoAnswers.get(Integer.valueOf(((FormField2) (questions.get(p))).getId()))).isEmpty())) {
                            isEmpty = false;
                        }
                        p++;
                    }

                    // At least one answered question is required before anything is stored.
                    if (!isEmpty) {
                        // The response row is inserted first, so its id can tie the report and the
                        // media upload to it.
                        int responseId = insertResponse(records, fId);

                        saveReport(answers, folderName, responseId, extraData);

                        // The draft is removed only after the response has been stored.
                        if(draftId != 0)
                            formStore.deleteDraft(String.valueOf(draftId));

                        if (AppUtils.isNetworkAvailable(OnDemandFromActivity.this)) {
                            // Media upload runs off the UI thread and uses the response id of this
                            // submission.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadMedia(videoAnswers, photoAnswers, voiceAnswers, folderName, responseId);
                                }
                            }).start();

                            isEnabled = false;
                            AppUtils.showToast(OnDemandFromActivity.this, "Thank you for submitting.");

                            // The points dialog is shown only when points are enabled for this
                            // folder. Otherwise the screen closes at once.
                            if (formStore.getPointsEnabled(Integer.parseInt(folderName), false) == 1) {
                                final Dialog dialog = new Dialog(OnDemandFromActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                final Window window = dialog.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();

                                wlp.gravity = Gravity.CENTER;
                                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                                window.setAttributes(wlp);
                                dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                                dialog.setContentView(R.layout.form_points_dialog);
                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                                // Cancelling the dialog with back only dismisses it. Only the
                                // button also closes the screen.
                                dialog.setCancelable(true);

                                dialog.show();

                                View btn = (TextView) dialog.findViewById(R.id.selectTv);
                                // Points are the whole seconds of elapsedSeconds, truncated. For
                                // example, 12.9 gives 12.
                                int points = (int) elapsedSeconds;
                                TextView pointsTV = (TextView) dialog.findViewById(R.id.pointsTV);
                                pointsTV.setText("You have scored " + points + " points for submitting this form.");
                                btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            } else
                                finish();
                        } else {
                            // Offline, the response stays stored on the device and no media upload
                            // is started here.
                            isEnabled = false;
                            AppUtils.showToast(OnDemandFromActivity.this, "No internet. Saved offline");
                            finish();
                        }
                    } else {
                        submitButton.setEnabled(true);
                        if (!emailError.isEmpty())
                            showSnackbar(emailError);
                        else
                            showSnackbar("Please fill atleast one field.");
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    //Send the exception to GA
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                    // to be used in reporting the exception.
                                    .getDescription(Thread.currentThread().getName(), ex)) // The name of the thread on which the exception occurred.
                            .setFatal(false) // Not a fatal exception
                            .build());
                }
            }
                    else
                    {
                        // Validation failed, so the media records gathered above are discarded.
                        // They are rebuilt on the next tap.
                        submitButton.setEnabled(true);
                        records.clear();
                        showSnackbar(shortAnswerError);
                    }
            }
            else if(questions.size() == 0 && AppUtils.isNetworkAvailable(OnDemandFromActivity.this))
            {
                loadWebformAsync(Integer.parseInt(folderName));
            }
            else if(questions.size() == 0 && !AppUtils.isNetworkAvailable(OnDemandFromActivity.this))
            {
                AppUtils.showToast(OnDemandFromActivity.this, "Please connect to internet and download the form information.");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like back. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

}
