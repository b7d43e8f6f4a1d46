package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.SettingsClient;
import app.database.AppDatabaseDao;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.Draft;
import model.FormField2;
import model.FormRecord;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppUtils;

/**
 * Form screen that walks a branching question list one page at a time. Each page's question
 * indices are kept as a dash-separated key, such as "3-4-5", in branchKeys, and the matching
 * answer path is kept in branchPaths.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {

    private static String fontName;
    static LinkedHashMap timeValues;
    static LinkedHashMap dateValues;
    static LinkedHashMap selectValues;
    static LinkedHashMap optionValues;
    JSONObject answers;
    double points;
    LinkedHashMap photoPaths;
    Uri photoUri;
    LinkedHashMap voicePaths;
    LinkedHashMap videoPaths;
    private String sessionCookie;
    private String accessToken;
    private String nodeId;
    private String recordId;
    private String recordDetailId;
    private String deviceKey;
    private String dueDate;
    private String custGuid;
    TextView salesText;
    private int gpsMode;
    Typeface typeface;
    private int gpsMandatory;
    Handler handler;
    Tracker analyticsTracker;
    private String occurrenceType;
    private String accountName;
    RelativeLayout rootLayout;
    String fileSuffix;
    public MediaRecorder recorder;
    public MediaPlayer player;
    List questions;
    SharedPreferences preferences;
    private FusedLocationProviderClient fusedLocationClient;
    List answeredQuestions;
    RelativeLayout.LayoutParams iconParams;
    private SettingsClient settingsClient;
    List addresses;
    RelativeLayout.LayoutParams fullParams;
    List categories;
    AppDatabaseDao dbHelper;
    ImageView backButton;
    TableRow.LayoutParams cellParams;
    ImageView forwardButton;
    private Location currentLocation;
    TableRow.LayoutParams rowParams;
    LinearLayout container;
    Button submitButton;
    JSONObject formJson;
    Integer cachedId;
    AlertDialog confirmDialog;
    private final Handler mainHandler = new Handler();
    String imageFileName = "";
    int counter = 0;
    List textInputs = new ArrayList<>();
    List fieldValues = new ArrayList<>();
    LinkedHashMap checkedValues = new LinkedHashMap<>();
    ArrayList answerList = new ArrayList<>();
    JSONArray answersArray = new JSONArray();
    List answerRecords = new ArrayList<>();
    ArrayList branchPaths = new ArrayList<>();
    ArrayList branchKeys = new ArrayList<>();
    /**
     * currentIndex is reset to this value when the user declines the submission confirmation.
     */
    int anchorIndex = 0;
    int pageFlag = 1;
    /**
     * 0 means no location fix has been recorded yet.
     */
    int locationState = 0;
    private boolean saveDraftOnPause = true;
    private int draftId = 0;
    /**
     * -1 means no media row is active.
     */
    private int activeRowIndex = -1;
    private String capturedFileName = "";
    private ImageView lastPreviewImage = null;
    private String rulesJson = "";
    private int currentIndex = 0;
    private int gpsRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_form_branch);
        dbHelper = new AppDatabaseDao(OnDemandFromBranchActivity.this);
        questions = new ArrayList<>();
        answeredQuestions = new ArrayList<>();
        photoPaths = new LinkedHashMap<>();
        voicePaths = new LinkedHashMap<>();
        videoPaths = new LinkedHashMap<>();
        rootLayout = findViewById(R.id.full_layout);
        fileSuffix = AppUtils.getFileSuffix();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        rowParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.4f);
        rowParams.setMargins(3, 4, 3, 4);

        // Any pending data is pushed to the server as soon as the form opens with a network
        // available.
        if (AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
            Intent intentService = new Intent(OnDemandFromBranchActivity.this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(OnDemandFromBranchActivity.this, intentService);
        }

        iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        fullParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        handler = new Handler();

        addresses = new ArrayList<>();
        categories = new ArrayList<>();

        answers = new JSONObject();

        analyticsTracker = ((GoogleAnalyticsApplication) this.getApplication())
                .getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        deviceKey = AppUtils.getDeviceKey();

        fontName = getResources().getString(R.string.gotham_book);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);

        submitButton = findViewById(R.id.submit);
        salesText = findViewById(R.id.sales);
        backButton = findViewById(R.id.backBtn);
        forwardButton = findViewById(R.id.forwardBtn);
        // The session header map supplies the "Cookie" and "token" values.
        HashMap stringStringHashMap = AppUtils.getSessionHeaders(this);
        sessionCookie = (String) stringStringHashMap.get("Cookie");
        accessToken = (String) stringStringHashMap.get("token");

        nodeId = getIntent().getStringExtra("nid");
        recordId = getIntent().getStringExtra("rid");
        recordDetailId = getIntent().getStringExtra("rdid");
        dueDate = getIntent().getStringExtra("duedate");
        custGuid = getIntent().getStringExtra("cust_guid");
        // The "gps" extra arrives as a string and must hold an integer. parseInt throws on a null
        // or non-numeric value, and the screen fails to open.
        gpsMode = Integer.parseInt(getIntent().getStringExtra("gps"));
        gpsMandatory = getIntent().getIntExtra("gps_mandatory", 0);
        draftId = getIntent().getIntExtra("draft_id", 0);
        // Occurrence type defaults to 1 when the extra is absent. Only "2" triggers the draft
        // lookup.
        occurrenceType = String.valueOf(getIntent().getIntExtra("occurrence_type", 1));
        accountName = getIntent().getStringExtra("account_name");

        String title = getIntent().getStringExtra("title");

        getSupportActionBar().setTitle(title);

        preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        initCognitoCredentials();

        rulesJson = dbHelper.getReportRules(nodeId);

        // A recurring form (occurrence type "2") opened without a draft id picks up any draft
        // saved for the same node and due date.
        if (draftId == 0 && occurrenceType.equals("2")) {
            draftId = dbHelper.getFormDraftId(nodeId, dueDate);
        }
        answerList = dbHelper.getDraftForm(String.valueOf(draftId));

        for (int i = 0; i < answerList.size(); i++) {
            Draft answer = (Draft) answerList.get(i);
            FormRecord record = new FormRecord();
            record.setAnswer(answer.getAnswer());
        }

        container = findViewById(R.id.linearMain);
        cellParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(5, 5, 5, 5);

        // Enforce the per-day submission limit from the form's report rules
        try {
            // getReportRules returns "0" when the form has no rules. An empty JSONObject stands in
            // so later lookups on formJson still have an object.
            if (!rulesJson.equals("0")) {
                formJson = new JSONObject(rulesJson);
                // "submissions" must be integer text. A NumberFormatException is not a
                // JSONException and is not caught by this block.
                int formSubmissionLimit = Integer.parseInt(formJson.getString("submissions"));
                Date currentDate = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                String currentDateString = dateFormat.format(currentDate);

                String userId = String.valueOf(AppUtils.getUserId());
                // The count is keyed on today's dd-MM-yyyy date in the device time zone, so the
                // limit resets at local midnight.
                String cDate = String.valueOf(AppUtils.dateToTimestamp(currentDateString));
                int countSubmissions = dbHelper.countSubmissionsByDate(custGuid, nodeId, userId, cDate, 0);
                // A limit of 0 means unlimited. Otherwise the limit counts submissions made today.
                // With a limit of 3, a fourth attempt on the same day shows the toast and closes
                // the screen.
                if (countSubmissions < formSubmissionLimit || formSubmissionLimit == 0) {
                } else {
                    Toast.makeText(OnDemandFromBranchActivity.this, getResources()
                            .getString(R.string.you_can_only_submit_) + " " + formSubmissionLimit + " times per day.", Toast.LENGTH_SHORT).show();
                    // finish() only schedules closing, so the rest of onCreate still runs after
                    // this.
                    finish();
                }
            } else {
                formJson = new JSONObject();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadFormData(nodeId);

        if (questions.size() != 0) {
            buildBranchPath();
        }
        submitButton.setOnClickListener(this);

        if (gpsMode == 1) {
            showLocationDialog(this);
        }

        ActionBar actionBar = getSupportActionBar();
        CustomFontTextView mTitleTextView = new CustomFontTextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mTitleTextView.setLayoutParams(layoutParams);
        mTitleTextView.setText(title);
        mTitleTextView.setTextColor(getResources().getColor(R.color.testColor));
        mTitleTextView.setTextSize(20);

        // This replaces the default title with the custom font view while keeping the up arrow.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(mTitleTextView);

        loadSavedMap();

        confirmDialog = new AlertDialog.Builder(OnDemandFromBranchActivity.this).setTitle(getResources().getString(R.string.confirm_submission))
                .setCancelable(false)
                .setMessage(getResources().getString(R.string.are_you_sure))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Submission is blocked only when GPS is enabled, mandatory and no fix has
                        // been recorded (locationState 0). The user is asked for location again
                        // instead.
                        if (locationState == 0 && gpsMode == 1 && gpsMandatory == 1) {
                            if (hasLocationPermission()) {
                                checkLocationSettings();
                            }
                            showLocationDialog(OnDemandFromBranchActivity.this);
                            AppUtils.showAlert(OnDemandFromBranchActivity.this, getResources().getString(R.string.unable_to_get_location),
                                    getResources().getString(R.string.location_not_found));
                        } else {
                            // nodeId must be numeric here and again when the gamification setting
                            // is read.
                            cachedId = Integer.parseInt(nodeId);
                            int pointCount = storePoints(answerRecords, cachedId);
                            submitReport(answers, nodeId, pointCount, answersArray);
                            // The draft is deleted once the report is stored. draftId is reset so
                            // later code sees no draft.
                            if (draftId != 0) {
                                dbHelper.deleteFormDraft(String.valueOf(draftId));
                                draftId = 0;
                            }

                            if (AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
                                // Media upload runs off the main thread, and only when a network
                                // is available at submit time.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadPendingMedia(videoPaths, photoPaths, voicePaths, nodeId, pointCount);
                                    }
                                }).start();
                                // Both branches turn off saving on pause, so leaving the screen
                                // after submitting does not write the form back as a draft.
                                saveDraftOnPause = false;
                                Toast.makeText(OnDemandFromBranchActivity.this, getResources().getString(R.string.thank_you_for_submitting), Toast.LENGTH_SHORT).show();
                            } else {
                                saveDraftOnPause = false;
                                AppUtils.showMessage(OnDemandFromBranchActivity.this, getString(R.string.no_internet_saved_offline));
                            }
                            dialog.dismiss();

                            int gamificationOn = dbHelper.getReportSetting(Integer.parseInt(nodeId), false);
                            if (gamificationOn == 1) {
                                final Dialog dialog2 = new Dialog(OnDemandFromBranchActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
                                dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                Window window = dialog2.getWindow();
                                WindowManager.LayoutParams wlp = window.getAttributes();
                                wlp.gravity = Gravity.CENTER;
                                wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                                window.setAttributes(wlp);
                                dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                dialog2.setContentView(R.layout.form_points_dialog);
                                dialog2.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dialog2.setCancelable(true);
                                dialog2.show();
                                TextView selectTv = dialog2.findViewById(R.id.selectTv);
                                TextView pointsTV = dialog2.findViewById(R.id.pointsTV);
                                // The cast truncates, so 7.9 points displays as 7.
                                pointsTV.setText("You have scored " + (int) points + " points for submitting this form.");
                                selectTv.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog2.dismiss();
                                        // With gamification on, the screen closes only when the
                                        // points dialog's button is tapped.
                                        finish();
                                    }
                                });
                            } else {
                                finish();
                            }

                        }
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // branchPaths is indexed with branchKeys' size, so both lists must grow
                        // and shrink together. Declining the confirmation discards the answers of
                        // the last page and returns to anchorIndex.
                        int pathLen = branchKeys.size();
                        String pathKey = (String) branchPaths.get(pathLen - 1);
                        String[] paths = pathKey.split("-");
                        for (int i = 0; i < paths.length; i++) {
                            for (int j = 0; j < answerRecords.size(); j++) {
                                if (((FormRecord) answerRecords.get(j)).getQuestionIndex() == Integer.parseInt(paths[i])) {
                                    answerRecords.remove(j);
                                }
                            }
                        }
                        currentIndex = anchorIndex;
                        dialog.dismiss();
                    }
                }).create();

        // Step back to the previous branch page and drop the answers given on the current one
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // pageFlag is 0 while any page other than the first is shown.
                    pageFlag = 0;
                    container.removeAllViews();
                    int pathLen = branchKeys.size();
                    if (pathLen >= 2) {
                        // The previous page is rebuilt from the second-to-last key. The last key's
                        // answers are then dropped and its entries removed from both path lists.
                        String pathKey = (String) branchKeys.get(pathLen - 2);
                        String[] temp = pathKey.split("-");
                        for (int i = 0; i < temp.length; i++) {
                            currentIndex = Integer.parseInt(temp[i]);
                            addQuestionView(0);
                        }
                        pathKey = (String) branchKeys.get(pathLen - 1);
                        String[] temp2 = pathKey.split("-");
                        for (int i = 0; i < temp2.length; i++) {
                            FormField2 field = (FormField2) questions.get(Integer.parseInt(temp2[i]));
                            String key = field.getType();
                            int questionIndex = field.getId();
                            String questionId = String.valueOf(questionIndex);
                            if (key.equalsIgnoreCase("textfield") || key.equalsIgnoreCase("number") ||
                                    key.equalsIgnoreCase("email") || key.equalsIgnoreCase("textarea")) {
                                // Each text-type question on the page pops the newest input. This
                                // relies on that page's inputs being the last ones added to
                                // textInputs.
                                textInputs.remove(textInputs.size()-1);
                            } else if (key.equalsIgnoreCase("photo")) {
                                // Photo, voice and video paths are keyed by Integer question id,
                                // while date, time and select values are keyed by the String id.
                                // The removal key must match the type used on insert, or nothing
                                // is removed.
                                photoPaths.remove(Integer.valueOf(questionIndex));
                            } else if (key.equalsIgnoreCase("voice")) {
                                voicePaths.remove(Integer.valueOf(questionIndex));
                            } else if (key.equalsIgnoreCase("video")) {
                                videoPaths.remove(Integer.valueOf(questionIndex));
                            } else if (key.equalsIgnoreCase("date")) {
                                dateValues.remove(questionId);
                            } else if (key.equalsIgnoreCase("time")) {
                                timeValues.remove(questionId);
                            } else if (key.equalsIgnoreCase("select")) {
                                selectValues.remove(questionId);
                                checkedValues.remove(questionId);
                            }
                        }

                        String pathKeyForDelete = (String) branchPaths.get(pathLen - 1);
                        String[] path = pathKeyForDelete.split("-");
                        for (int i = 0; i < path.length; i++) {
                            for (int j = 0; j < answerRecords.size(); j++) {
                                if (((FormRecord) answerRecords.get(j)).getQuestionIndex() == Integer.parseInt(path[i])) {
                                    answerRecords.remove(j);
                                }
                            }
                        }
                        branchKeys.remove(pathLen - 1);
                        branchPaths.remove(pathLen - 1);

                    }
                    // Two entries before the pop means the user is now on the first page. pageFlag
                    // 1 marks the first page, and there is nothing further to go back to.
                    if (pathLen == 2) {
                        pageFlag = 1;
                        backButton.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAndAdvance();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow behaves like the back key. Every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Location updates stop whenever the screen leaves the foreground.
        if (fusedLocationClient != null) {
            stopLocationUpdates();
        }
        // The draft is written on a background thread so onPause does not block on the database.
        if (saveDraftOnPause) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    saveDraft("0");
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array means the request was interrupted, and it is ignored. Request
        // codes are 1 location, 2 camera, 3 image picker, 4 voice and 5 video.
        if (grantResults.length > 0) {
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                // Denying location asks again and closes the form, because location is required to
                // proceed.
                requestLocationPermission();
                AppUtils.showMessage(OnDemandFromBranchActivity.this, "Please allow the location access to proceed.");
                finish();
            } else if (requestCode == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageFileName = capturedFileName;
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The authority is the package name plus ".provider", and it must match the
                // FileProvider declared for the app.
                photoUri = FileProvider.getUriForFile(OnDemandFromBranchActivity.this, getApplicationContext().getPackageName() + ".provider", createMediaFile(1, capturedFileName));
                // The photo path is recorded against the active row before the camera returns, so
                // it is stored even if the capture is cancelled.
                photoPaths.put(activeRowIndex, imageFileName);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intent, 100);
            } else if (requestCode == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 800);
            } else if (requestCode == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVoiceRecordDialog(activeRowIndex, capturedFileName, lastPreviewImage);
            } else if (requestCode == 5 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, 400);
            }
        }
    }
}
