package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.R;
import com.amazonaws.services.s3.AmazonS3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.database.AppDatabaseDao;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import ui.HintBubble;
import util.AppUtils;
import app.util.FormCallback;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.FileProvider;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import model.Draft;
import model.FormField2;
import model.FormRecord;
import org.json.JSONException;
import android.Manifest;
import android.app.Service;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import android.widget.Spinner;
import java.util.Iterator;
import model.FormField;
import android.os.Build;
import android.widget.MediaController;
import android.widget.VideoView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import androidx.fragment.app.DialogFragment;
import app.widget.FontApplier;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import java.io.File;
import java.util.Map;
import model.BranchItem;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import java.text.DateFormat;
import java.util.Set;
import model.PointRule;
import android.os.AsyncTask;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import app.util.ResponseParser;
import api.InfoCaptureApi;
import model.FormSubmission;
import model.ResponseRecord;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import androidx.core.app.ActivityCompat;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import java.io.FileOutputStream;
import org.apache.commons.io.FileUtils;
import org.json.JSONTokener;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.iceteck.silicompressorr.SiliCompressor;

/**
 * Screen for filling in a form from a branch. onActivityResult routes results by request code: 199
 * to the location step, 100 to the camera photo, 800 to a gallery image, 400 to a gallery video,
 * and any other code to the ZXing scanner.
 *
 * Form screen that walks a branching question list one page at a time. Each page's question
 * indices are kept as a dash-separated key, such as "3-4-5", in branchKeys, and the matching
 * answer path is kept in branchPaths.
 *
 * Form screen that plays and records audio and tracks the device location. The submit button is
 * enabled once a usable location fix is available.
 *
 * Shows form questions from formJson a page at a time. Each page runs up to the next question with
 * a branching rule, and the answers given move to the target that rule names.
 *
 * One screen of a form. Each question is built as a card by type, with answers prefilled from
 * saved records or from branchingJson. Dates, times and select positions are cached in static maps
 * keyed by field id.
 *
 * The activity keeps the answers entered on the form screen and scores them against point rules
 * stored per field.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements
        View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    /**
     * Static fields outlive this activity instance and are shared by every instance in the
     * process, so values set here carry over until overwritten.
     */
    private static String pendingVideoPath;

    private static final String TAG = "SalesCaptureFormActivity";

    RelativeLayout rootLayout;
    private int gpsMode;
    double points;
    JSONObject answers;
    /**
     * The index into barcodeInputs of the field waiting for a scan result; -1 means no scan is
     * pending.
     */
    private static int scanTargetIndex = -1;

    private ArrayAdapter spinnerAdapter;
    static String cachedVideoPath;
    static String cachedMediaPath;
    private int draftId;

    /**
     * -1 means no field is selected. A gallery video result is attached to this index, so it must
     * be set before the picker returns.
     */
    private int activeFieldIndex = -1;
    /**
     * -1 means no media row is active.
     */
    private int activeRowIndex = -1;

    private String capturedFileName = "";

    String fileSuffix;

    private ImageView lastPreviewImage = null;
    ArrayList answerList = new ArrayList();
    private String draftJson = "";
    ProgressDialog progressDialog;
    /**
     * These maps are keyed by the field id object and hold file path strings. An empty string
     * means no file.
     */
    LinkedHashMap photoPaths;
    LinkedHashMap rulesByField = new LinkedHashMap();
    /**
     * This is an index into questions. It briefly equals questions.size() to mark that the form
     * has ended.
     */
    private int currentIndex = 0;
    private Handler handler = new Handler();
    private int gpsRetryCount = 0;
    private int currentComponentIndex = 0;
    private int textInputCount = 0;
    /**
     * These caches are static, so answers, photos, voices and videos from one instance are still
     * present when the next one starts.
     */
    static LinkedHashMap cachedAnswers = new LinkedHashMap();
    static LinkedHashMap cachedPhotos = new LinkedHashMap();
    static LinkedHashMap cachedVoices = new LinkedHashMap();
    static LinkedHashMap cachedVideos = new LinkedHashMap();
    /**
     * Both stay 0.0 until a value is assigned, so 0.0 also stands for no position.
     */
    static Double cachedLongitude = 0.0, cachedLatitude = 0.0;
    String cameraImageUri = "";
    ProgressDialog loadingDialog;
    int galleryFieldId = 0;
    /**
     * There is one EditText per textfield, number, email and textarea field, in answerRecords
     * order.
     */
    List textInputs = new ArrayList();
    List allItems = new ArrayList();
    List checkBoxes = new ArrayList();
    List optionList = new ArrayList();
    List valueList = new ArrayList();
    /**
     * There is one EditText per barcode field, in answerRecords order.
     */
    List barcodeInputs = new ArrayList();
    List barcodeIcons = new ArrayList();
    List fieldList;
    List sectionList;
    List questionList;
    List componentList;
    List mandatoryFields = new ArrayList();

    HashMap videoIcons = new HashMap();
    HashMap videoViews = new HashMap();
    HashMap videoContainers = new HashMap();
    HashMap uploadStatus = new HashMap();
// Voice Recorder
    LinearLayout mainLayout;
    ImageView deleteButtonImage;
    ImageView playButton, betaInfo;
    TextView statusText, salesText;
    SeekBar progressBar;
    boolean isRecording;
    boolean isPlaying;
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    Handler handler1;
    SharedPreferences savedValues;
    private String recordId;
    private String folderName;
    private String deviceKey;
    private String accessToken;
    private String dueDate;
    private String accountName;
    private String formSubtitle;
    private String custGuid;
    private String branchName;

    /**
     * This maps the field id as a String to a map whose keys are the checked option ids as text.
     */
    LinkedHashMap checkedValues = new LinkedHashMap();
    Uri photoUri;
    boolean isEnabled;
    LinkedHashMap voicePaths;
    LinkedHashMap videoPaths;
    Typeface typeface;

    /**
     * The JSON entries accumulate across calls of buildPointResults.
     */
    JSONArray answersArray = new JSONArray();
    FormCallback fileCallback = new FormCallback() {
    };
    /**
     * This wraps updateProgress so it can be posted to a Handler, which needs a Runnable.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    LocationListener locationListener;
    LocationManager locationManager;
    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    ArrayList shownQuestionIndexes = new ArrayList();
    ArrayList branchPaths = new ArrayList();
    ArrayList videoUrls = new ArrayList();

    private long lastTapTime = 0L;
    private boolean firstLoad = true;

    private HintBubble hintBubble;
    Tracker analyticsTracker;
    Dialog dialog;
    AmazonS3 s3Client;
    RelativeLayout.LayoutParams relativeParams;
    RelativeLayout.LayoutParams imageParams;
    AppDatabaseDao databaseDao;
    TableRow.LayoutParams rowParams;
    TableRow.LayoutParams cellParams;
    Button actionButton;
    ImageButton pendingPhotoButton;
    JSONObject formJson;
    Integer selectedId;
    Dialog alertDialog;
    int photoCount = 0;
    int voiceCount = 0;
    int videoCount = 0;
    int answeredCount = 0;
    int selectedPosition = 0;
    JSONObject selectedBranch = null;
    int submitAttempts = 0;
    int pageIndex = 0;
    int pageNumber = 1;
    int uploadedCount = 0;
    private Location currentLocation;

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // On OK the flow moves on to requestLocationPermission. On cancel the activity finishes,
        // so the form cannot continue past this step without it.
        if (requestCode == 199) {
            if (resultCode == RESULT_OK) {
                requestLocationPermission();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if (pendingPhotoButton != null) {
                    // Clearing the old bitmap first keeps the previous photo from showing while
                    // Glide loads the new one.
                    pendingPhotoButton.setImageBitmap(null);
                    try {
                        if (photoUri != null) {
                            // Glide requests a 300x300 target and fitCenter scales the image
                            // inside it while keeping the aspect ratio. For example, a 4000x3000
                            // photo is shown at 300x225.
                            Glide
                                    .with(this)
                                    .load(cameraImageUri)
                                    .apply(new RequestOptions().override(300, 300))
                                    .fitCenter()
                                    .into(pendingPhotoButton);
                        } else {
                            AppUtils.showMessage(this, "Unable to take picture. Please try again.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        // The failure is reported to Analytics as non-fatal, tagged with the
                        // current thread name, so the screen stays open.
                        analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    try {
                        pendingPhotoButton.setBackgroundColor(this.getResources().getColor(R.color.transparent));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showMessage(this, "Unable to take picture. Please try again.");
                }
            }

        } else if (requestCode == 800) {

            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImage = data.getData();
                    // The MediaStore DATA column is read to turn the content Uri returned by the
                    // picker into a file path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};

                    Cursor cursor = this.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // The 100x100 decode acts as a check: only a path that yields a bitmap is
                    // stored and shown.
                    if (AppUtils.decodeBitmap(picturePath, 100, 100) != null) {

                        // The path is keyed by the current galleryFieldId, and LinkedHashMap.put
                        // replaces any earlier path under the same key.
                        photoPaths.put(galleryFieldId, picturePath);

                        Glide.with(this)
                                .load(picturePath)
                                .apply(new RequestOptions().override(300, 300))
                                .fitCenter()

                                .into(pendingPhotoButton);
                    } else {
                        AppUtils.showMessage(this, this.getResources().getString(R.string.load_photo));
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());

                }
            } else {
                AppUtils.showMessage(this, this.getResources().getString(R.string.load_photo));
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedVideoUri = data.getData();
                    String path = getRealPathFromUri(selectedVideoUri);
                    System.out.println("gallery video>>>" + path);
                    // A Uri that gives no file path is rejected here, before compressVideo.
                    if (path != null) {
                        compressVideo(path, activeFieldIndex);
                    } else {
                        AppUtils.showMessage(this, this.getResources().getString(R.string.load_video));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                AppUtils.showMessage(this, getResources().getString(R.string.load_video));
            }
        } else {

            // parseActivityResult returns null when the request code is not the scanner's, so
            // unrelated results fall through here without effect.
            IntentResult resultQr = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (resultQr != null && resultQr.getContents() != null) {
                // A scan result is only applied when a target field was recorded. It is reset to
                // -1 afterwards so a later result cannot overwrite the same field.
                if (scanTargetIndex != -1) {
                    ((EditText) barcodeInputs.get(scanTargetIndex)).setText(resultQr.getContents());
                    scanTargetIndex = -1;
                    Toast.makeText(this, "Scanned: " + resultQr.getContents(), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // This sets the slide animation used when the screen is closed with the back button.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        super.onBackPressed();
    }

    LocationCallback locationCallback;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private LocationRequest locationRequest;
    private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;
    double playbackDurationMs = 0.0;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("loc connected");
    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("loc suspended");
    }

    private static String fontName;
    /**
     * These static maps are keyed by the field id as a String and are shared by every instance.
     * timeValues and dateValues hold the answer text of time and date fields, and selectValues
     * holds the chosen spinner position of a select, with "0" meaning none.
     */
    static LinkedHashMap timeValues;
    /**
     * dateValues is static, so every instance of this activity shares it. It maps a question id
     * string to the chosen date text.
     */
    static LinkedHashMap dateValues;
    static LinkedHashMap selectValues;
    static LinkedHashMap optionValues;
    private String sessionCookie;
    private String nodeId;
    private String recordDetailId;
    private int gpsMandatory;
    private String occurrenceType;
    public MediaRecorder recorder;
    public MediaPlayer player;
    List questions;
    SharedPreferences preferences;
    private FusedLocationProviderClient fusedLocationClient;
    List answeredQuestions;
    RelativeLayout.LayoutParams iconParams;
    List optionItems;
    RelativeLayout.LayoutParams fullParams;
    List categories;
    AppDatabaseDao dbHelper;
    ImageView backButton;
    ImageView forwardButton;
    LinearLayout container;
    Button submitButton;
    Integer cachedId;
    AlertDialog confirmDialog;
    private final Handler mainHandler = new Handler();
    String imageFileName = "";
    List fieldValues = new ArrayList<>();
    List answerRecords = new ArrayList<>();
    ArrayList branchKeys = new ArrayList<>();
    /**
     * currentIndex is reset to this value when the user declines the submission confirmation.
     */
    int anchorIndex = 0;
    /**
     * pageFlag starts at 1 and is set to 0 by saveAndAdvance once it has built a page. anchorIndex
     * holds the start index of the latest step.
     */
    int pageFlag = 1;
    /**
     * 0 means no location fix has been recorded yet.
     */
    int locationState = 0;
    private boolean saveDraftOnPause = true;
    private String rulesJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_form_branch);
        dbHelper = new AppDatabaseDao(OnDemandFromBranchActivity.this);
        dateValues = new LinkedHashMap();
        timeValues = new LinkedHashMap();
        selectValues = new LinkedHashMap();
        optionValues = new LinkedHashMap();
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

        optionItems = new ArrayList<>();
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
        HashMap sessionHeaders = AppUtils.getSessionHeaders(this);
        sessionCookie = (String) sessionHeaders.get("Cookie");
        accessToken = (String) sessionHeaders.get("token");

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
        folderName = nodeId;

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
                            int submissionId = storePoints(answerRecords, cachedId);
                            submitReport(answers, nodeId, submissionId, answersArray);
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
                                        uploadPendingMedia(videoPaths, photoPaths, voicePaths, nodeId, submissionId);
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
                                    answerRecords.remove(j--);
                                }
                            }
                            answers.remove(paths[i]);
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
                        int inputsBefore = textInputs.size();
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
                                // Each text-type question on the page drops its input. The rebuild
                                // above re-added the previous page's inputs after the discarded
                                // page's, so these sit just before the re-added ones.
                                textInputs.remove(--inputsBefore);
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
                        // The older inputs of the rebuilt page, now just before the re-added ones,
                        // go too, so textInputs keeps one input per answered text field.
                        textInputs.subList(2 * inputsBefore - textInputs.size(), inputsBefore).clear();

                        String pathKeyForDelete = (String) branchPaths.get(pathLen - 1);
                        String[] path = pathKeyForDelete.split("-");
                        for (int i = 0; i < path.length; i++) {
                            for (int j = 0; j < answerRecords.size(); j++) {
                                if (((FormRecord) answerRecords.get(j)).getQuestionIndex() == Integer.parseInt(path[i])) {
                                    answerRecords.remove(j--);
                                }
                            }
                            answers.remove(path[i]);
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
                photoPaths.put(activeRowIndex, cameraImageUri);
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


    private static final String activityTag = OnDemandFromBranchActivity.class.getSimpleName();
    int submitEnabledByFix = 0;
    private Location lastLocation;
    private final Handler progressHandler = new Handler();


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            System.out.println("onRestore Intance called");
            // The key exists only when onSaveInstanceState stored a non-empty URI.
            if (savedInstanceState.containsKey("cameraImageUri"))
                cameraImageUri = savedInstanceState.getString("cameraImageUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location work only starts when gpsMode is 1.
        if (gpsMode == 1) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            initLocationClients();
            requestLocationPermission();
            // When permission is already held, Dexter's granted callback also calls
            // checkLocationSettings, so the check can run from both paths.
            if (hasLocationPermission()) {
                //This method initiates a location setting check to turn on GPS location service.
                //It is also used for continuously requesting for location updates later on
                checkLocationSettings();

            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaved Intance called");
        // An empty or null URI is not saved, so after restore the field keeps its initial ""
        // value.
        if (cameraImageUri != null && !cameraImageUri.equals(""))
            outState.putString("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses dialogs tied to this activity's window so they do not outlive it.
        if (loadingDialog != null)
            this.loadingDialog.dismiss();
        if (alertDialog != null)
            this.alertDialog.dismiss();
    }

    public void stop(View view) {
        try {
            recorder.stop();
            // After release the recorder cannot be reused. It is set to null so a new one has to
            // be created.
            recorder.release(); // now the object cannot be reused
            recorder = null;
            Toast.makeText(getApplicationContext(), getString(garmevo.infogeonlib.R.string.stop_recording), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void loadSavedMap() {
        try {
            // On any exception the previous rulesByField map is kept, which is an empty map
            // unless it was replaced earlier.
            this.rulesByField = dbHelper.getFieldRulesByNodeId(folderName);// getting the saved rules
        } catch (Exception e) {

        }

    }

    private void playAudio(String path) {
        Log.i("Selected: ", path);

        progressBar.setProgress(0);
        // The player must be stopped and reset back to the idle state before setDataSource accepts
        // a new path.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // If setDataSource or prepare throws, this line is skipped and the previous duration
            // stays in place for the remaining-time display.
            playbackDurationMs = mediaPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressBar.setMax(mediaPlayer.getDuration());
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        updateProgress();
        isPlaying = true;
    }

    //======================================== Location Section ==============================================================
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The system dialog no longer appears after a permanent denial, so the app
                        // settings page is the only place to grant the permission. The activity
                        // finishes in both branches.
                        if (response.isPermanentlyDenied()) { //Open settings
                            openAppSettings();
                            AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(garmevo.infogeonlib.R.string.please_allow_location_permission));
                            OnDemandFromBranchActivity.this.finish();
                        } else {
                            AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(garmevo.infogeonlib.R.string.please_allow_location_permission));
                            OnDemandFromBranchActivity.this.finish();
                        }
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        checkLocationSettings();  //verify location settings
                    }
                }).check();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "garmevo.infogeonlib", null);
        intent.setData(uri);
        // NEW_TASK opens the settings screen in its own task, separate from this activity, which
        // finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*
       Starting the location updates and setting the current location to class Variable
    */
    private void startLocationUpdates() {
        this.locationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
        //create new location listener for the location client
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // The last known position is a starting value. A non-null location from this
                // callback then overwrites it.
                LatLng lastLatLng = getLastKnownLatLng();
                if (lastLatLng != null) {
                    latitude = lastLatLng.latitude;
                    longitude = lastLatLng.longitude;
                }
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
                System.out.println("lattt>>>>" + latitude);
                System.out.println("long>>>>" + longitude);
            }

            public void onProviderDisabled(String provider) {

            }

            public void onProviderEnabled(String provider) {

            }

            public void onStatusChanged(String provider,
                                        int status, Bundle extras) {

            }
        };
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// chekking for  gps enabled
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//checking the network enabled
            // Either fine or coarse permission is enough to register for updates.
            if ((ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Network and GPS both feed the same listener at 1000 ms with a minimum distance
                // of 0, so whichever provider reports last sets the stored coordinates.
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000, 0, locationListener);
                }
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000, 0, locationListener);

                }
            }
        }
    }

    /*
       This method checks for location settings to enable request for location updates
     */
    private void checkLocationSettings() {

        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(activityTag, "All location settings are satisfied.");

                        // Looper.myLooper() is the main looper here, because the success listener
                        // runs on the activity's thread. The fused callbacks are delivered there
                        // too.
                        fusedLocationClient.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                Looper.myLooper());
                        updateLocationFields();  // update current location
                    }


                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The resolution case is only logged. No dialog is shown to let the
                            // user change the settings.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(activityTag, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = getString(garmevo.infogeonlib.R.string.inadequate_location_setiings);
                                Log.e(activityTag, errorMessage);
                                Toast.makeText(OnDemandFromBranchActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        // This runs for every failure status, so a cached lastLocation can still
                        // enable the submit button.
                        updateLocationFields();  // update current location in case location fails
                    }
                });
    }

    private void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playButton.setImageResource(garmevo.infogeonlib.R.drawable.icon_play);
        // Without this, the 500 ms loop keeps polling the player after reset.
        progressHandler.removeCallbacks(progressUpdater);
        progressBar.setProgress(0);
        isPlaying = false;
    }

    /*
       Stores the last known location and enables the submit button once a location is available
   */
    private void updateLocationFields() {
        try {
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                // submitEnabledByFix works as a one-shot flag here. The submit button is enabled on
                // the first usable fix and then never again from this method. A latitude of exactly
                // 0 counts as no fix.
                if (this.submitEnabledByFix == 0 && latitude != null && latitude != 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(garmevo.infogeonlib.R.drawable.rounded_corner));
                    submitEnabledByFix = 1;
                }
                Log.d("Location", "Lat: " + latitude + ", Lng: " + longitude);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /*
       Shows the remaining playback time and schedules the next update
   */
    private void updateProgress() {
        // Cancels any pending tick before posting a new one, so only one update loop runs at a
        // time even when this is called from playAudio while a loop is already active.
        progressHandler.removeCallbacks(progressUpdater);
        progressBar.setProgress(mediaPlayer.getCurrentPosition());
        double i = mediaPlayer.getCurrentPosition();
        // Remaining time in milliseconds, counted from the duration saved in playAudio. For
        // example, 125000 ms left shows "2 min, 5 sec": toMinutes truncates to 2, and the seconds
        // are 125 minus 2*60.
        double l = playbackDurationMs - i;
        statusText.setText(getResources().getString(garmevo.infogeonlib.R.string.playing) + " " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) l), TimeUnit.MILLISECONDS.toSeconds((long) l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) l))));
        // Reschedules itself every 500 ms. Only stopPlayback removes the pending callback and ends
        // the loop.
        progressHandler.postDelayed(progressUpdater, 500);
    }
    //======================================== Location Section End ==============================================================



    static String categoryName;

    /**
     * Reads every row in the container, checks the required fields, and records each answer in
     * answers, answerRecords and answeredQuestions. It then follows the branching rules and either
     * builds the next page or opens the end dialog. A validation failure shows a snackbar, leaves
     * the page in place and returns currentIndex to where the step began.
     */
    private void saveAndAdvance() {
        try {
            // "branching" maps a question id to the id of the question that follows it; -1 shows the end dialog
            JSONObject branchingData = new JSONObject();
            if (formJson.has("branching")) {
                try {
                    // If the branching entry cannot be read, the empty object stays in use, so no
                    // rule applies and questions advance one at a time.
                    branchingData = formJson.getJSONObject("branching");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            int childCount = container.getChildCount();

            // An earlier end-of-form step leaves currentIndex at questions.size(). Pulling it back
            // to the last index keeps the questions.get calls below in range.
            if (currentIndex >= questions.size()) {
                currentIndex = questions.size() - 1;
            }

            String branchPath = "";
            int fluctuatingIndex = 0;
            // counts answers given while the last question was current
            int stepCount = 0;
            boolean valid = true;

            if (currentIndex < questions.size()) {
                // anchorIndex holds the index this step started from. A failed validation restores
                // it, and the currentIndex == anchorIndex check after the loop compares against it
                // to detect that no jump happened.
                anchorIndex = currentIndex;
                // The container is taken to show a run of consecutive questions that ends at
                // currentIndex, so this gives the list index of the first row. For example, with
                // currentIndex 5 and 3 rows, rows 0, 1 and 2 map to questions 3, 4 and 5. If the
                // rows are not exactly that run, each row is read against the wrong FormField2 and
                // the casts below fail.
                fluctuatingIndex = (currentIndex + 1) - childCount;
                for (int i = 0; i < childCount; i++) {
                    LinearLayout linearLayout = (LinearLayout) container.getChildAt(i);
                    // The second child of each row is the input view. Its class must match the
                    // question type, because each branch casts it to that class.
                    View indexChild = linearLayout.getChildAt(1);
                    FormField2 formField = (FormField2) questions.get(fluctuatingIndex);
                    fluctuatingIndex++;
                    String questionType = formField.getType();

                    if (questionType.equalsIgnoreCase("select") && !formField.isMultiSelect() && formField.isDropdown()) {
                        Spinner rootSpinner = (Spinner) indexChild;
                        long spinnerId = rootSpinner.getSelectedItemId();
                        String spinnerText = (String) rootSpinner.getSelectedItem();
                        // Only a required value of exactly 1 makes a field mandatory. Every other
                        // value is treated as optional.
                        if (formField.getRequired() != 1) {

                            // Item id 0 counts as no selection. An optional dropdown left there
                            // records nothing and does not move currentIndex.
                            if (spinnerId != 0) {
                                boolean recordUpdated = false;

                                String branchingKey = String.valueOf(formField.getId());

                                // Upsert keyed by question id. The first record for this question
                                // is replaced, or a new one is appended. This keeps one record per
                                // question when a page is answered again after going back.
                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", spinnerText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", spinnerText));
                                }

                                if (branchingData.has(branchingKey)) {
                                    JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                    // For an optional dropdown, the branching value must be a
                                    // JSONObject keyed by the selected item id as a string. A
                                    // value of any other type fails the cast, and the outer catch
                                    // ends the step. A selected id with no entry is recorded
                                    // without a jump.
                                    if (branchingObj.has(String.valueOf(spinnerId))) {
                                        String branchingAnswer = String.valueOf(spinnerId);

                                        int branchingVal = branchingObj.getInt(branchingAnswer);

                                        // A target other than -1 is matched against question ids
                                        // by a linear search. If no question has that id,
                                        // currentIndex is left as it was.
                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    // A jump made while on the last question counts as a
                                                    // step. This is tested before currentIndex is
                                                    // overwritten, because afterwards it no longer
                                                    // equals the last index.
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            confirmDialog.show();
                                            // Setting currentIndex past the end marks the form as
                                            // finished. The currentIndex < questions.size() check
                                            // after the loop then takes the end branch instead of
                                            // building another page.
                                            currentIndex = questions.size();

                                        }

                                        // Each single-valued answer is stored under the question
                                        // id as a one-element JSONArray. A later answer to the
                                        // same question overwrites it.
                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    if (currentIndex < questions.size() - 1) {
                                        currentIndex++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(spinnerId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            }
                        } else {
                            // A required dropdown left on item id 0 stops the loop at this row,
                            // and the rows after it are not read.
                            if (spinnerId != 0) {
                                int branchingVal = 0;
                                boolean branchingValTaken = false;

                                String branchingKey = String.valueOf(formField.getId());

                                boolean recordUpdated = false;

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", spinnerText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", spinnerText));
                                }

                                if (branchingData.has(branchingKey)) {
                                    // A required dropdown accepts two shapes of rule. A JSONObject
                                    // picks the target per selected item id, and a String names
                                    // one target for every choice. Values of any other type are
                                    // treated like an absent entry.
                                    if (branchingData.get(branchingKey) instanceof JSONObject) {
                                        JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                        if (branchingObj.has(String.valueOf(spinnerId))) {
                                            String branchingAnswer = String.valueOf(spinnerId);

                                            branchingVal = branchingObj.getInt(branchingAnswer);
                                        }
                                        branchingValTaken = true;
                                    } else if (branchingData.get(branchingKey) instanceof String) {
                                        branchingVal = Integer.parseInt((String) branchingData.get(branchingKey));
                                        branchingValTaken = true;
                                    }

                                    if (branchingValTaken) {

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        }
                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(spinnerId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    if (currentIndex < questions.size() - 1) {
                                        currentIndex++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(spinnerId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            } else {
                                showSnackbar(getResources().getString(R.string.select_text) + " ");
                                valid = false;
                                break;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("select") && formField.isMultiSelect() && !formField.isDropdown()) {

                        // checkedValues maps a question id string to a map from each checked
                        // option key to its value. The map's insertion order sets the answer
                        // numbering below.
                        LinkedHashMap selectedMultiples = (LinkedHashMap) checkedValues.get(String.valueOf(formField.getId()));

                        long entryId = formField.getId();

                        // String.valueOf turns the checked map into its text, for example "{7=Red,
                        // 9=Blue}", or "null" when nothing is stored for this question. That text
                        // becomes the record value for an optional multi-select.
                        String questionSelected = String.valueOf(selectedMultiples);

                        if (formField.getRequired() == 1) {
                            int branchingVal = 0;
                            boolean branchingValTaken = false;
                            // No entry in checkedValues for a required multi-select means nothing
                            // was ever checked. The step stops with the select prompt.
                            if (selectedMultiples != null) {
                                String branchingKey = String.valueOf(formField.getId());

                                int tempEntryIndex = answerRecords.size();

                                // drop every earlier record of this question before adding one per checked option
                                for(int k = 0; k<tempEntryIndex; k++){
                                    FormField formField2 = (FormField)answerRecords.get(k);

                                    if(formField2.getQuestionId() == formField.getId()){
                                        answerRecords.remove(k);
                                        // remove(k) shifts later records down one place. Stepping
                                        // k back re-examines the record now at k, and shrinking
                                        // the bound stops the loop from reading past the shortened
                                        // list.
                                        k--;
                                        tempEntryIndex--;
                                    }
                                }


                                JSONObject multipleObj = new JSONObject();
                                int optionsCount = 0;
                                // An empty selection map leaves no answer entry and no record for
                                // this question, yet the field still counts as answered.
                                if (!selectedMultiples.isEmpty()) {
                                    Iterator keySetIterator = selectedMultiples.keySet().iterator();
                                    while (keySetIterator.hasNext()) {
                                        String key = (String) keySetIterator.next();
                                        String value = (String) selectedMultiples.get(key);
                                        // Checked options are numbered from "0" in insertion
                                        // order. For example, keys "7" then "9" give
                                        // {"0":"7","1":"9"} as the stored answer, and one record
                                        // holding the map value is added per option.
                                        multipleObj.put(String.valueOf(optionsCount), key);
                                        optionsCount++;


                                        answerRecords.add(buildRecord(formField.getId(), "select", value));
                                    }
                                    answers.put(String.valueOf(formField.getId()), multipleObj);
                                }

                                if (branchingData.has(branchingKey)) {

                                    if (branchingData.get(branchingKey) instanceof JSONObject) {
                                        branchingValTaken = true;

                                    } else if (branchingData.get(branchingKey) instanceof String) {
                                        branchingVal = Integer.parseInt((String) branchingData.get(branchingKey));
                                        branchingValTaken = true;

                                    }

                                    if (branchingValTaken) {

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        }

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                }
                            } else {
                                showSnackbar(getResources().getString(R.string.select_text));
                                valid = false;
                                break;
                            }
                        } else {
                            // This branch records the question id as the answer and looks up the
                            // rule by that same id.
                            if (entryId != 0) {
                                String branchingKey = String.valueOf(formField.getId());

                                boolean recordUpdated = false;

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "select", questionSelected));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "select", questionSelected));
                                }

                                if (branchingData.has(branchingKey)) {
                                    JSONObject branchingObj = (JSONObject) branchingData.get(branchingKey);

                                    if (branchingObj.has(String.valueOf(entryId))) {
                                        int branchingVal = branchingObj.getInt(String.valueOf(entryId));

                                        if (branchingVal != -1) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingVal) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(entryId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);

                                    } else {
                                        answeredQuestions.add(formField);
                                        if (currentIndex == questions.size() - 1) {
                                            stepCount++;
                                        }

                                        JSONArray answerArray = new JSONArray();
                                        answerArray.put(entryId);
                                        answers.put(String.valueOf(formField.getId()), answerArray);
                                    }
                                } else {
                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }

                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(entryId);
                                    answers.put(String.valueOf(formField.getId()), answerArray);
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("markup")) {
                        if (currentIndex == questions.size() - 1) {
                            stepCount++;
                        }
                        answeredQuestions.add(formField);
                    } else if (questionType.equalsIgnoreCase("textfield")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() == 1) {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                                }

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                            }
                        } else {
                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                            }

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);

                            answers.put(String.valueOf(formField.getId()), answerArray);
                        }

                        String branchingKey = String.valueOf(formField.getId());
                        if (branchingData.has(branchingKey)) {
                            // Text, number, barcode, email, textarea, photo, voice, video, date
                            // and time fields follow only a String rule that names the next
                            // question id, or "-1" to end. A JSONObject rule for these types is
                            // ignored, and no jump happens.
                            if (branchingData.get(branchingKey) instanceof String) {
                                String branchingAnswer = (String) branchingData.get(branchingKey);

                                // parseInt runs before the "-1" check. A non-numeric rule string
                                // throws, and the outer catch abandons the step with the answers
                                // written so far kept.
                                int branchingId = Integer.parseInt(branchingAnswer);

                                if (!branchingAnswer.equals("-1")) {
                                    for (int k = 0; k < questions.size(); k++) {
                                        FormField2 formField2 = (FormField2) questions.get(k);
                                        if (formField2.getId() == branchingId) {
                                            if (currentIndex == questions.size() - 1) {
                                                stepCount++;
                                            }
                                            currentIndex = k;
                                            break;
                                        }
                                    }
                                } else {
                                    confirmDialog.show();
                                    currentIndex = questions.size();
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("number")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() != 1) {
                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textfield", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textfield", enteredText));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "number", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "number", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("barcode")) {

                        RelativeLayout relativeLayout = (RelativeLayout) indexChild;
                        // The scanned value is the text of the first child of the barcode row's
                        // RelativeLayout, trimmed. An empty string counts as not scanned.
                        String barcodeResult = ((TextView) relativeLayout.getChildAt(0)).getText().toString().trim();
                        boolean recordUpdated = false;
                        if (formField.getRequired() != 1) {

                            for (int k = 0; k < answerRecords.size(); k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "barcode", barcodeResult));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "barcode", barcodeResult));
                            }

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }
                            JSONArray answerArray = new JSONArray();
                            answerArray.put(barcodeResult);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (barcodeResult.equals("")) {


                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "barcode", barcodeResult));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "barcode", barcodeResult));
                                }

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(barcodeResult);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } else if (questionType.equalsIgnoreCase("email")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;

                        if (formField.getRequired() == 1) {
                            if (enteredText.equals("")) {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {
                                // For a required email, an empty field is reported as mandatory
                                // before the format check runs.
                                if (!AppUtils.isValidEmail(enteredText)) {
                                    showSnackbar(formField.getLabel() + getResources().getString(R.string.is_invalid_entry));
                                    valid = false;
                                    break;
                                } else {

                                    for (int k = 0; k < answerRecords.size(); k++) {
                                        FormField formField2 = (FormField) answerRecords.get(k);
                                        if (formField2.getQuestionId() == formField.getId()) {
                                            answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                            recordUpdated = true;
                                            break;
                                        }
                                    }

                                    if (!recordUpdated) {
                                        answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                    }

                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(enteredText);
                                    answers.put(String.valueOf(formField.getId()), answerArray);

                                    String branchingKey = String.valueOf(formField.getId());
                                    if (branchingData.has(branchingKey)) {
                                        if (branchingData.get(branchingKey) instanceof String) {
                                            String branchingAnswer = (String) branchingData.get(branchingKey);

                                            int branchingId = Integer.parseInt(branchingAnswer);

                                            if (branchingAnswer.equals("-1")) {

                                                confirmDialog.show();
                                                currentIndex = questions.size();

                                            } else {
                                                for (int k = 0; k < questions.size(); k++) {
                                                    FormField2 formField2 = (FormField2) questions.get(k);
                                                    if (formField2.getId() == branchingId) {
                                                        if (currentIndex == questions.size() - 1) {
                                                            stepCount++;
                                                        }
                                                        currentIndex = k;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // An optional email may be left empty and is recorded as an empty
                            // string. Non-empty text must pass isValidEmail or the step stops.
                            if (!AppUtils.isValidEmail(enteredText)) {
                                if (!enteredText.trim().equals("")) {
                                    showSnackbar(formField.getLabel() + getResources().getString(R.string.is_invalid_entry));
                                    valid = false;
                                    break;
                                } else {

                                    for (int k = 0; k < answerRecords.size(); k++) {
                                        FormField formField2 = (FormField) answerRecords.get(k);
                                        if (formField2.getQuestionId() == formField.getId()) {
                                            answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                            recordUpdated = true;
                                            break;
                                        }
                                    }

                                    if (!recordUpdated) {
                                        answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                    }


                                    answeredQuestions.add(formField);
                                    if (currentIndex == questions.size() - 1) {
                                        stepCount++;
                                    }
                                    JSONArray answerArray = new JSONArray();
                                    answerArray.put(enteredText);
                                    answers.put(String.valueOf(formField.getId()), answerArray);

                                    String branchingKey = String.valueOf(formField.getId());
                                    if (branchingData.has(branchingKey)) {
                                        if (branchingData.get(branchingKey) instanceof String) {
                                            String branchingAnswer = (String) branchingData.get(branchingKey);

                                            int branchingId = Integer.parseInt(branchingAnswer);

                                            if (branchingAnswer.equals("-1")) {

                                                confirmDialog.show();
                                                currentIndex = questions.size();

                                            } else {
                                                for (int k = 0; k < questions.size(); k++) {
                                                    FormField2 formField2 = (FormField2) questions.get(k);
                                                    if (formField2.getId() == branchingId) {
                                                        if (currentIndex == questions.size() - 1) {
                                                            stepCount++;
                                                        }
                                                        currentIndex = k;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                for (int k = 0; k < answerRecords.size(); k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "email", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "email", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("textarea")) {

                        String enteredText = ((TextView) indexChild).getText().toString().trim();
                        boolean recordUpdated = false;
                        if (formField.getRequired() != 1) {
                            int entryCount = answerRecords.size();
                            for (int k = 0; k < entryCount; k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "textarea", enteredText));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "textarea", enteredText));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(enteredText);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (enteredText.equals("")) {


                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            } else {
                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "textarea", enteredText));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "textarea", enteredText));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                // A required textarea applies its branching rule before storing
                                // its answer. Nothing in between reads answers, so the order does
                                // not change the result.
                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);
                                        if (!branchingAnswer.equals("-1")) {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        } else {
                                            confirmDialog.show();
                                            currentIndex = questions.size();
                                        }
                                    }
                                }
                                JSONArray answerArray = new JSONArray();
                                answerArray.put(enteredText);
                                answers.put(String.valueOf(formField.getId()), answerArray);
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("photo")) {

                        ImageButton imageButton = (ImageButton) indexChild;
                        boolean hasPhoto = false, recordUpdated = false;
                        // photoPaths is looked up with the id value itself, not its string form as
                        // in checkedValues and dateValues. A path stored under String.valueOf(id)
                        // is not found here. A null or empty path counts as no photo.
                        if ((photoPaths.get(formField.getId()) != null) && !((String) photoPaths.get(formField.getId())).isEmpty()) {
                            hasPhoto = true;
                        }
                        if (formField.getRequired() == 1) {
                            if (hasPhoto) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        } else {
                            if (hasPhoto) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "photo", (String) photoPaths.get(formField.getId())));
                                }
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("voice")) {

                        ImageButton imageButton = (ImageButton) indexChild;
                        boolean hasVoice = false, recordUpdated = false;

                        // voicePaths, like photoPaths, is keyed by the id value. A null or empty
                        // path counts as no recording.
                        if ((voicePaths.get(formField.getId()) != null) && !((String) voicePaths.get(formField.getId())).isEmpty()) {
                            hasVoice = true;
                        }
                        if (formField.getRequired() == 1) {
                            if (hasVoice) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        } else {
                            if (hasVoice) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "voice", (String) voicePaths.get(formField.getId())));
                                }
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("video")) {

                        ImageView imageView = (ImageView) indexChild;
                        boolean recordUpdated = false, hasVideo = false;
                        // For video, an optional field is recorded whether or not a path exists.
                        // Only a required field checks hasVideo.
                        if ((videoPaths.get(formField.getId()) != null) && !((String) videoPaths.get(formField.getId())).isEmpty()) {
                            hasVideo = true;
                        }
                        if (formField.getRequired() != 1) {
                            int entryCount = answerRecords.size();
                            for (int k = 0; k < entryCount; k++) {
                                FormField formField2 = (FormField) answerRecords.get(k);
                                if (formField2.getQuestionId() == formField.getId()) {
                                    answerRecords.set(k, buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                    recordUpdated = true;
                                    break;
                                }
                            }

                            if (!recordUpdated) {
                                answerRecords.add(buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                            }


                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (hasVideo) {

                                int entryCount = answerRecords.size();
                                for (int k = 0; k < entryCount; k++) {
                                    FormField formField2 = (FormField) answerRecords.get(k);
                                    if (formField2.getQuestionId() == formField.getId()) {
                                        answerRecords.set(k, buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                        recordUpdated = true;
                                        break;
                                    }
                                }

                                if (!recordUpdated) {
                                    answerRecords.add(buildRecord(formField.getId(), "video", (String) videoPaths.get(formField.getId())));
                                }


                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("date")) {

                        LinearLayout linearLayout1 = (LinearLayout) indexChild;
                        TextView dateText = (TextView) linearLayout1.getChildAt(1);

                        // The date answer comes from dateValues under the id string, not from the
                        // dateText view. A required date counts as given only when that stored
                        // value is non-empty.
                        String dateAnswer = (String) dateValues.get(String.valueOf(formField.getId()));

                        if (formField.getRequired() != 1) {

                            answerRecords.add(buildRecord(formField.getId(), "date", dateAnswer));

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(dateAnswer);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!dateAnswer.equals("")) {

                                answerRecords.add(buildRecord(formField.getId(), "date", dateAnswer));

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                JSONArray answerArray = new JSONArray();
                                answerArray.put(dateAnswer);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            }
                        }
                    } else if (questionType.equalsIgnoreCase("time")) {

                        LinearLayout linearLayout1 = (LinearLayout) indexChild;
                        TextView timeText = (TextView) linearLayout1.getChildAt(1);
                        // The time answer is read from the second child of the row's inner layout,
                        // trimmed.
                        String timeAnswer = timeText.getText().toString().trim();
                        if (formField.getRequired() != 1) {

                            answerRecords.add(buildRecord(formField.getId(), "time", timeAnswer));

                            answeredQuestions.add(formField);
                            if (currentIndex == questions.size() - 1) {
                                stepCount++;
                            }

                            JSONArray answerArray = new JSONArray();
                            answerArray.put(timeAnswer);
                            answers.put(String.valueOf(formField.getId()), answerArray);

                            String branchingKey = String.valueOf(formField.getId());
                            if (branchingData.has(branchingKey)) {
                                if (branchingData.get(branchingKey) instanceof String) {
                                    String branchingAnswer = (String) branchingData.get(branchingKey);

                                    int branchingId = Integer.parseInt(branchingAnswer);

                                    if (branchingAnswer.equals("-1")) {

                                        confirmDialog.show();
                                        currentIndex = questions.size();

                                    } else {
                                        for (int k = 0; k < questions.size(); k++) {
                                            FormField2 formField2 = (FormField2) questions.get(k);
                                            if (formField2.getId() == branchingId) {
                                                if (currentIndex == questions.size() - 1) {
                                                    stepCount++;
                                                }
                                                currentIndex = k;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (!timeAnswer.equals("")) {

                                answerRecords.add(buildRecord(formField.getId(), "time", timeAnswer));

                                answeredQuestions.add(formField);
                                if (currentIndex == questions.size() - 1) {
                                    stepCount++;
                                }

                                String branchingKey = String.valueOf(formField.getId());
                                if (branchingData.has(branchingKey)) {
                                    if (branchingData.get(branchingKey) instanceof String) {
                                        String branchingAnswer = (String) branchingData.get(branchingKey);

                                        int branchingId = Integer.parseInt(branchingAnswer);

                                        if (branchingAnswer.equals("-1")) {

                                            confirmDialog.show();
                                            currentIndex = questions.size();

                                        } else {
                                            for (int k = 0; k < questions.size(); k++) {
                                                FormField2 formField2 = (FormField2) questions.get(k);
                                                if (formField2.getId() == branchingId) {
                                                    if (currentIndex == questions.size() - 1) {
                                                        stepCount++;
                                                    }
                                                    currentIndex = k;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                                JSONArray answerArray = new JSONArray();
                                answerArray.put(timeAnswer);
                                answers.put(String.valueOf(formField.getId()), answerArray);

                            } else {

                                showSnackbar(formField.getLabel() + " is mandatory. \n");

                                valid = false;
                                break;
                            }
                        }


                    }
                }

                // If no answer moved currentIndex away from where this step began, it moves one
                // question forward. If a branch target was not found, or the target was the anchor
                // itself, this is also a plain advance by one.
                if (currentIndex == anchorIndex) {

                    ++currentIndex;
                }

                // On any validation failure the position goes back to the anchor, so jumps made by
                // earlier rows in the same step are undone. Their answers stay recorded.
                if (!valid) {
                    currentIndex = anchorIndex;
                } else {
                    // The back button becomes visible only after a step whose rows all passed
                    // validation.
                    backButton.setVisibility(View.VISIBLE);
                }
            }

            if (currentIndex < questions.size()) {
                // fluctuatingIndex ends one past the last row read, so it equals questions.size()
                // only when the page reached the end of the list. After the decrement it points at
                // the last question. The end dialog then opens unless that question carries its
                // own branching rule.
                if (fluctuatingIndex == questions.size()) {
                    fluctuatingIndex--;
                    // The rule lookup uses the id as a string, matching how branching keys are
                    // built for every field.
                    if (!branchingData.has("" + ((FormField2) questions.get(fluctuatingIndex)).getId()) && valid) {
                        confirmDialog.show();
                    }
                }

                // A new page is built only when the step is valid and stepCount differs from the
                // row count. stepCount grows only while currentIndex sits on the last question, so
                // a final page whose every row was answered there (2 rows, stepCount 2) builds
                // nothing and falls out of the method. A jump from the last question can add a
                // second count for the same row.
                if (stepCount != childCount && valid) {
                    // The current rows are cleared before new ones are added. Otherwise the next
                    // call would see more rows than the run ending at currentIndex, and the
                    // row-to-question mapping (fluctuatingIndex) at the start of saveAndAdvance
                    // would be wrong.
                    container.removeAllViews();
                    int index = currentIndex;
                    String branchKey = "";
                    // show the following questions up to and including the next one that has a branching rule
                    while (index < questions.size()) {

                        // index and currentIndex advance together, so currentIndex equals the
                        // index of the question being added at each addQuestionView call. After a
                        // break it stays on the branching question, which becomes the last row of
                        // the page.
                        String value = String.valueOf(((FormField2) questions.get(index)).getId());

                        // branchPath joins the ids of the questions shown on this page, and
                        // branchKey joins their list indexes, each followed by "-" except a
                        // branching question that closes the page. For example, indexes 3, 4 and 5
                        // with ids 10, 11 and 12, where id 12 has a rule, give "10-11-12" and
                        // "3-4-5". If the list runs out first, both keep a trailing "-".
                        branchPath = branchPath + value;
                        branchKey = branchKey + index;
                        if (branchingData.has(value)) {
                            currentIndex = index;
                            // Once any page has been built here, pageFlag stays 0, so the
                            // pageFlag == 1 check in the end branch below leaves the back button
                            // visible.
                            pageFlag = 0;
                            addQuestionView(0);
                            // Each question index shown is kept once. contains stops a page that
                            // is rebuilt from adding the same index again.
                            if (!shownQuestionIndexes.contains(currentIndex)) {
                                shownQuestionIndexes.add(currentIndex);
                            }
                            break;
                        } else {
                            branchPath = branchPath + "-";
                            branchKey = branchKey + "-";
                            pageFlag = 0;
                            addQuestionView(0);
                            if (!shownQuestionIndexes.contains(currentIndex)) {
                                shownQuestionIndexes.add(currentIndex);
                            }
                            currentIndex++;
                        }
                        index++;
                    }
                    // One entry per built page, so branchKeys and branchPaths grow in step with
                    // each other.
                    branchKeys.add(branchKey);
                    branchPaths.add(branchPath);
                    // Returning here skips the end branch below, so the end dialog is not opened a
                    // second time for a step that showed a new page.
                    return;
                }
            } else {
                // Reached when a -1 rule or the end of the list pushed currentIndex to
                // questions.size(). Clamping keeps it a valid index for the next call.
                if (currentIndex >= questions.size()) {
                    currentIndex = questions.size() - 1;
                }
                // The back button is hidden at the end only when no page was ever built by this
                // method, that is, when pageFlag still holds its initial 1.
                if (pageFlag == 1)
                    backButton.setVisibility(View.GONE);
                confirmDialog.show();
            }

        }catch(Exception e){
            // Any exception from a bad cast, a bad number or bad JSON lands here. answers,
            // answerRecords and answeredQuestions keep whatever was written before the failure,
            // and currentIndex is not restored to anchorIndex.
            e.printStackTrace();
        }
    }



 public void showAddVideoDialog(int fieldId, String videoPath)
 {
  final CharSequence[] items = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery),  getResources().getString(R.string.cancel)};


  AlertDialog.Builder builder = new AlertDialog.Builder(OnDemandFromBranchActivity.this);
  builder.setTitle("Add Video");
  builder.setItems(items, new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int itemIndex) {

    // The index follows the order of items, so index 2 (cancel) falls to the default case.
    switch (itemIndex)
    {
     case 0:
     {
      showVideoDialog(videoPath);
      break;
     }
     case 1:
     {
      // The file name is the field id, an underscore and fileSuffix. For example, 7 and "a.mp4"
      // give "7_a.mp4", and a null fileSuffix gives "7_null".
      handleAction(fieldId, String.valueOf(fieldId) + "_" + fileSuffix);
      break;
     }
     default:
     {
      dialog.dismiss();
     }
    }

   }
  });

  builder.show();
 }


 public void startVoiceService()
 {
  Intent intent = new Intent(OnDemandFromBranchActivity.this, VoiceForegroundService.class);
  intent.putExtra("inputExtra", "Foreground Service");
  intent.putExtra("classType", 1);
  // Starts the service as a foreground service on platforms that require it. On those, the service
  // must then promote itself to the foreground soon after starting.
  ContextCompat.startForegroundService(OnDemandFromBranchActivity.this, intent);
 }
 public void stopLocationUpdates() {
  // The completion listener is tied to this activity, so it is dropped once the activity stops.
  fusedLocationClient.removeLocationUpdates(locationCallback)
      .addOnCompleteListener(this, new OnCompleteListener() {
       @Override
       public void onComplete(Task task) {
        Log.d(TAG, "Location updates stopped!");
       }
      });

 }


 public void stopVoiceService()
 {
  Intent stopIntent = new Intent(OnDemandFromBranchActivity.this, VoiceForegroundService.class);
  stopService(stopIntent);
 }

 private void showSnackbar(String message)
 {
  Snackbar snackBar = Snackbar.make(rootLayout,message,Snackbar.LENGTH_LONG);
  View snackbarView = snackBar.getView();
  int naviBarHeight = 0;
  // The system navigation bar height is added to the snackbar's bottom padding so its text sits
  // above that bar. A resource id of 0 means the dimension was not found, and the padding stays as
  // it was.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
   int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
   if (resourceId > 0) {
    naviBarHeight = getResources().getDimensionPixelSize(resourceId);
   }
  }
  int paddingBottom = snackbarView.getPaddingBottom();
  int paddingTop = snackbarView.getPaddingTop();
  int paddingRight = snackbarView.getPaddingRight();
  int paddingLeft = snackbarView.getPaddingLeft();
  snackbarView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom+ naviBarHeight);
  snackBar.show();
 }

 /**
  * Plays videoPath in a dialog with media controls. The videoButton view closes the dialog.
  */
 public void showVideoDialog(String videoPath) {
  try {
   final Dialog dialog = new Dialog(OnDemandFromBranchActivity.this);
   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   dialog.setContentView(R.layout.video_view_layout);
   dialog.show();
   WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
       WindowManager.LayoutParams.WRAP_CONTENT,
       WindowManager.LayoutParams.WRAP_CONTENT);

   // Starts from the shown dialog window's current attributes, so this mainly changes dimAmount.
   wmlp.copyFrom(dialog.getWindow().getAttributes());

   // A value of 0 leaves the screen behind the dialog undimmed.
   wmlp.dimAmount = 0;
   dialog.getWindow().setAttributes(wmlp);
   final VideoView mVideoView = dialog.findViewById(R.id.introVideo);
   TextView videoButton = dialog.findViewById(R.id.videoButton);


   MediaController mediacontroller = new MediaController(OnDemandFromBranchActivity.this);
   mediacontroller.setAnchorView(mVideoView);
   mVideoView.setMediaController(mediacontroller);
   mVideoView.requestFocus();
   mVideoView.setVideoPath(videoPath);
   mVideoView.start();
   mVideoView.setZOrderOnTop(true);
   videoButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     dialog.cancel();
    }
   });
  }catch (Exception e){}
 }


  static String pendingTimeFieldId;
  static String pendingDateFieldId;
  int fieldIndex = 0;
  /**
   * Maps field id strings to values. When present, a value here overrides the saved answer for
   * most field types.
   */
  JSONObject branchingJson = null;
    /**
     * Builds one question card for questions[currentIndex] and appends it to container. The label,
     * input and stored values depend on the field type. initalLoad == 0 marks a first build: only
     * then are text inputs registered and some cached values written, so a rebuild does not add
     * duplicates. Before this runs, the caches, the path maps, optionItems and questions must be
     * non-null.
     */
    private void addQuestionView(final int initalLoad) {

     TableRow tr = new TableRow(this);
        tr.setLayoutParams(cellParams);
        int fieldId;
        String value;
        LinearLayout questionLayout = new LinearLayout(this);
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.setMargins(8, 5, 5, 10);
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        buttonLayoutParams.setMargins(8, 5, 5, 5);
        questionLayout.setOrientation(LinearLayout.VERTICAL);
        questionLayout.setBackground(getResources().getDrawable(
                R.drawable.round_rectangle_white));
        questionLayout.setLayoutParams(linearParams);
        int viewIterator = currentIndex;

        CustomFontTextView questionTV = new CustomFontTextView(this,fontName);
        if(viewIterator > questions.size()-1){
            viewIterator = questions.size()-1;
            currentIndex = viewIterator;
        }

       if(((FormField2) questions.get(viewIterator)).getRequired() ==1){
           String text = ((FormField2)questions.get(viewIterator)).getLabel() + " *";
           SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
           // The span covers only the trailing "*". For the label "Name *", length 6, the span
           // runs from 5 to 6.
           spannableBuilder.setSpan(new SuperscriptSpan(),text.length()-1,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           spannableBuilder.setSpan(new ForegroundColorSpan(Color.RED), text.length()-1 ,text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
           questionTV.setText(spannableBuilder);
       }else{
           questionTV.setText(((FormField2) questions.get(viewIterator)).getLabel());
       }

        questionTV.setGravity(Gravity.LEFT);
        questionLayout.addView(questionTV);

            questionTV.setLayoutParams(textViewParams);
            questionTV.setTextColor(getResources().getColor(R.color.black));
            questionTV.setPadding(5, 20, 5, 5);
            // textViewParams is a single object shared by the label and most input views of this
            // card, so every later setMargins call on it also changes the margins of views already
            // added.
            textViewParams.setMargins(7, 15, 5, 7);

        fieldId = ((FormField2) questions.get(currentIndex)).getId();
        value = "";

        // Previously saved answer for this field, if any
        for(int j=0;j<answerRecords.size();j++){
            if(((FormField) answerRecords.get(j)).getFieldId() ==  fieldId){
                value =((FormField) answerRecords.get(j)).getValue();
                break;
            }
        }

       if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase(
                              "textfield") || ((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase("number")) {

                      CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,fontName);
                      // View ids are the question index plus one. Index 0 gets id 1, and all views
                      // built for one question share that id.
                      titleEdit.setId(viewIterator + 1);


                     titleEdit.setLayoutParams(textViewParams);
                     titleEdit.setGravity(Gravity.LEFT);
                     if(((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase("number")) {
                         // A number field accepts signed decimals, for example "-3.5".
                         titleEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                     }else{
                         titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                     }
                       titleEdit.setTextColor(getResources().getColor(R.color.black));
                       titleEdit.setBackgroundResource(R.drawable.edit_text_border);
                       titleEdit.setPadding(12, 15, 15, 12);
                       titleEdit.setTextSize(15.0f);
                      ( (LinearLayout.LayoutParams)titleEdit.getLayoutParams()).setMargins(10, 5, 10, 10);
                       try {
                           titleEdit.setText(value);
                           // A branching entry for this field overrides the saved value, because
                           // it is set second. A JSON read failure is swallowed, leaving the saved
                           // value shown.
                           if (branchingJson != null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }
                      // Only the first build registers the input and counts it. textInputCount rises
                      // once per text, number, email or textarea input registered.
                      if (initalLoad==0) {
                       textInputCount = textInputCount + 1;

                          textInputs.add(titleEdit);
                      }
                      questionLayout.addView(titleEdit);
       }  else if (((FormField2) questions.get(viewIterator)).getType().equalsIgnoreCase(
                      "barcode")) {

                      RelativeLayout layout = new RelativeLayout(this);
                      layout.setLayoutParams(textViewParams);
                      layout.setBackgroundResource(R.drawable.edit_text_border);
                      CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,fontName);
                      titleEdit.setId(viewIterator + 1);

                      titleEdit.setLayoutParams(textViewParams);
                      titleEdit.setGravity(Gravity.LEFT);
                      titleEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                      titleEdit.setTextColor(getResources().getColor(R.color.black));

                      titleEdit.setBackgroundColor(Color.WHITE);
                      titleEdit.setPadding(12, 15, 15, 8);
                      titleEdit.setTextSize(15.0f);
                      ((LinearLayout.LayoutParams)titleEdit.getLayoutParams()) .setMargins(10, 8, 10, 8);
                      titleEdit.setText(value);
                      // Barcode inputs and icons are registered on every build, not only when
                      // initalLoad is 0.
                      barcodeInputs.add(titleEdit);
                      layout.addView(titleEdit);
                     ImageView iconView = new ImageView(this);

                     iconView.setImageResource(R.drawable.ic_barcode);
                      iconView .setPadding(2, 15, 2,15);

                      // iconParams is used only when already set. Otherwise the icon keeps its
                      // default layout inside the RelativeLayout.
                      if(iconParams!=null){
                          iconView.setLayoutParams(iconParams);
                      }
                        barcodeIcons.add(iconView);
                      layout.addView(iconView);
                      layout.setPadding(5, 5, 3,3);

                      iconView.setOnClickListener(new View.OnClickListener(){
                          @Override
                          public void onClick(View v) {

                              // The tapped icon's position in barcodeIcons is its input's position
                              // in barcodeInputs, as both are added together. The scanner's result
                              // comes back through the activity result callback.
                              scanTargetIndex = barcodeIcons.indexOf(v);
                              IntentIntegrator si = new IntentIntegrator(OnDemandFromBranchActivity.this);
                              si.setPrompt(getString(R.string.scan_a_barcode));
                              // Camera 0 is the device's first camera. The beep is off, and the
                              // scanned barcode image is kept.
                              si.setCameraId(0);
                              si.setBeepEnabled(false);
                              si.setBarcodeImageEnabled(true);
                              si.initiateScan();


                          }
                      });
                      try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                          }
                      } catch (Exception e) {

                      }


                      questionLayout.addView(layout);
       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("select")) {

               if (!((FormField2) questions.get(viewIterator)).isMultiSelect()) {
                   if (((FormField2) questions.get(viewIterator)).isSingleSelect()) {

                       final Spinner listSpinner = new Spinner(this,Spinner.MODE_DIALOG);
                       listSpinner.setPrompt(getResources().getString(R.string.select) + " " + ((FormField2) questions.get(viewIterator)).getLabel());
                       listSpinner.setGravity(Gravity.CENTER);
                       listSpinner.setTag(((FormField2) questions.get(viewIterator)).getId());


                       List<String> options = new ArrayList();
                       // Position 0 is a placeholder. The "0" -> "0" entry below keeps the key
                       // map's first slot aligned with it.
                       options.add("-" + getResources().getString(R.string.select) + "-");

                       Map<String, String> spinnerHashmap = new LinkedHashMap<>();
                       spinnerHashmap.put("0", "0");
                       int i = 0;
                       for (i = 0; i < optionItems.size(); i++) {
                           if(((BranchItem)optionItems.get(i)).getFieldId() ==((FormField2) questions.get(viewIterator)).getId()) {
                               options.add(((BranchItem) optionItems.get(i)).getLabel());
                               spinnerHashmap.put(((BranchItem) optionItems.get(i)).getKey(), ((BranchItem) optionItems.get(i)).getLabel());

                           }
                       }
                       // Per field id, optionValues keeps key -> label in the same order as the
                       // spinner's options after the placeholder.
                       optionValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),spinnerHashmap);

                           spinnerAdapter = new ArrayAdapter(this,
                                   R.layout.custom_spinner_header, options) {
                               @Override
                               public View getDropDownView(int position,
                                                           View convertView, ViewGroup parent) {
                                   return super.getDropDownView(position, convertView,
                                           parent);
                               }

                               @Override
                               public View getView(int position, View convertView,
                                                   ViewGroup parent) {

                                   View v = super.getView(position, convertView, parent);
                                   TextView tv = (TextView) v;
                                   tv.setGravity(Gravity.CENTER);
                                   tv.setTypeface(typeface);
                                   tv.setTextSize(15.0f);
                                   tv.setPadding(20, 20, 20, 20);
                                   return v;
                               }
                           };
                           spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);
                           listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                               public void onItemSelected(AdapterView<?> parent,
                                                          View view, int position, long id) {

                                   // This stores the selected position, not the item key. Choosing
                                   // the first real option stores "1", and the placeholder stores
                                   // "0".
                                   selectValues.put(listSpinner.getTag().toString(), String.valueOf(position));
                               }

                               public void onNothingSelected(AdapterView<?> parent) {
                               }
                           });
                           listSpinner.setAdapter(spinnerAdapter);

                       listSpinner.setPadding(4, 4, 4, 4);
                            listSpinner.setBackgroundResource(R.drawable.edit_text_border);
                           listSpinner.setId(viewIterator + 1);

                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               // The branching value is used directly as a spinner position, not
                               // as an item key.
                               listSpinner.setSelection(branchingJson.getInt(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }

                       allItems.add(listSpinner);


                           // For single selects, a saved value is applied after branchingJson, so
                           // it wins. This is the reverse of the text fields. The value is matched
                           // against the option labels, not keys.
                           if(!value.equals("")) {
                               listSpinner.setSelection(spinnerAdapter.getPosition(value));
                           }




                       textViewParams.setMargins(7, 10, 5, 15);
                       questionLayout.addView(listSpinner, textViewParams);

                   }


                   }else{


                    if (((FormField2) questions.get(viewIterator)).isMultiSelect() && !((FormField2) questions.get(viewIterator)).isSingleSelect()) {
                        JSONObject labelCheckedJSON = null;
                        try {
                            if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))) {
                                // The branching entry for a multi-select is itself a JSON object
                                // whose keys are item keys. Only the presence of a key matters for
                                // checking a box.
                                labelCheckedJSON = new JSONObject(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));

                            }

                            JSONObject labelvalueJSON = new JSONObject();
                            if (!value.isEmpty()) {
                                if (labelCheckedJSON == null) {
                                    labelCheckedJSON = new JSONObject();
                                }

                                LinkedHashMap<String, String> checkedValuesByField = (LinkedHashMap<String, String>) checkedValues
                                        .get(String.valueOf(((FormField2) questions.get(viewIterator)).getId()));

                                if(checkedValuesByField!=null && !checkedValuesByField.isEmpty()) {
                                    for (String entry : checkedValuesByField.keySet()) {
                                        labelvalueJSON.put(entry, checkedValuesByField.get(entry));
                                    }
                                }
                                    // When a saved value exists, the checked set comes only from
                                    // checkedValues for this field, replacing anything read from
                                    // branchingJson. An empty or missing map leaves every box
                                    // unchecked.
                                    labelCheckedJSON = labelvalueJSON;

                            }
                        } catch (Exception e) {

                        }
                            List labelsList = new ArrayList();
                            for (int i = 0; i < optionItems.size(); i++) {
                                if(((BranchItem)optionItems.get(i)).getFieldId()==((FormField2) questions.get(viewIterator)).getId()) {
                                    CheckBox chkbox = new CheckBox(this);
                                labelsList.add(""+ ((BranchItem) optionItems.get(i)).getLabel());
                                chkbox.setText("" + ((BranchItem) optionItems.get(i)).getLabel());
                                chkbox.setId(viewIterator + 1);
                                FontApplier.applyFontRecursively(this,chkbox);
                                chkbox.setTag(i);
                                chkbox.setGravity(Gravity.LEFT);
                                // This second setTag replaces the index set two lines above, so
                                // the tag is the item key. The listeners and labelCheckedJSON
                                // lookups rely on that key.
                                chkbox.setTag(((BranchItem) optionItems.get(i)).getKey());

                                if (labelCheckedJSON != null) {
                                    try {
                                        if (labelCheckedJSON.has(String.valueOf(chkbox.getTag()))) {
                                            chkbox.setChecked(true);

                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(((FormField2) questions.get(viewIterator)).getId()));
                                            if (checkedValuesByField == null) {
                                                checkedValuesByField = new LinkedHashMap();
                                            }

                                            // A checkbox key is treated as a 1-based position
                                            // among this field's labels, so key "2" maps to the
                                            // second label. labelsList only holds the labels added
                                            // so far, so a key must parse as an integer no larger
                                            // than the checkbox's own position among this field's
                                            // items. A parse or range failure is caught below.
                                            checkedValuesByField.put(String.valueOf(chkbox.getTag()), labelsList.get(Integer.parseInt(chkbox.getTag().toString()) - 1));

                                            if(initalLoad==0) {
                                                // On a rebuild, the checked map is still filled in
                                                // place if it already exists, but a new map is not
                                                // stored.
                                                checkedValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), checkedValuesByField);
                                            }

                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }


                                final int finalViewIterator = viewIterator;
                                chkbox.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View v) {
                                        int position = Integer.parseInt(v.getTag().toString());

                                        if (((CheckBox) v).isChecked()) {
                                            int fId = ((FormField2) questions.get(finalViewIterator)).getId();
                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId));
                                            if (checkedValuesByField == null) {
                                                checkedValuesByField = new LinkedHashMap();
                                            }
                                            // The same 1-based rule applies on click. Key "3"
                                            // stores the third label of this field under "3".
                                            checkedValuesByField.put(String.valueOf(position), labelsList.get(position - 1));
                                            checkedValues.put(String.valueOf(fId), checkedValuesByField);
                                        } else {
                                            try{
                                            int fId = ((FormField2) questions.get(finalViewIterator)).getId();
                                            String valuetoremove = (String) ((LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId))).get(String.valueOf(position));
                                            LinkedHashMap checkedValuesByField = (LinkedHashMap) checkedValues
                                                    .get(String.valueOf(fId));
                                            checkedValuesByField.remove(String.valueOf(position));
                                            // Dropping the field's entry once its last box is
                                            // unchecked keeps this rule: a field id is present in
                                            // checkedValues only while at least one box is
                                            // checked.
                                            if (checkedValuesByField.size() == 0) {
                                                checkedValues.remove(String.valueOf(fId));
                                            }
                                        }catch (NullPointerException e){
                                            }
                                        }
                                    }
                                });
                                // Checkboxes are registered on every build, not only when
                                // initalLoad is 0.
                                checkBoxes.add(chkbox);
                                chkbox.setPadding(5, 5, 5, 5);
                                buttonLayoutParams.setMargins(3, 5, 3, 5);
                                questionLayout.addView(chkbox, buttonLayoutParams);

                            }
                            }

                    }
          }

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("date")) {

               LinearLayout dateLayout = new LinearLayout(this);
               dateLayout.setOrientation(LinearLayout.HORIZONTAL);
               dateLayout.setGravity(Gravity.LEFT);

                       ImageButton btnDate = new ImageButton(this);
                       btnDate.setImageResource(R.drawable.ic_calender_icon);
                       btnDate.setBackgroundColor(Color.TRANSPARENT);
                       btnDate.setId(viewIterator + 1);
                       optionList.add(btnDate);

                       btnDate.setPadding(5, 5, 5, 5);
                       btnDate.setLayoutParams(buttonLayoutParams);


                       dateLayout.addView(btnDate);
                       CustomFontTextView btnEdit = new CustomFontTextView(this,fontName);
                       btnEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                       dateLayout.addView(btnEdit);
                       btnEdit.setLayoutParams(buttonLayoutParams);
                       btnEdit.setTextColor(getResources().getColor(R.color.black));

                       btnEdit.setPadding(5, 5, 5, 5);
                       String[] dateValue = value.split("-");
               int localyear =0;
               int localmonth =0;
               int localday = 0;
                       if(dateValue.length>2){
                          localyear = Integer.parseInt(dateValue[0]);

                          localmonth = Integer.parseInt(dateValue[1]);

                         localday = Integer.parseInt(dateValue[2]);

                          // The parts go through parseInt and are rejoined, so leading zeros are
                          // dropped before formatting. A part "07" becomes "7".
                          btnEdit.setText(AppUtils.formatDate(this,(String.valueOf(localyear) + "-"
                                  + String.valueOf(localmonth) + "-"
                                  + String.valueOf(localday) )));
                          if(initalLoad==0) {
                              dateValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), value);
                          }
                      }else{
                           // A value without three dash-separated parts clears the cached date.
                           // This happens on every build, not only when initalLoad is 0.
                           dateValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),"");
                       }
                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               dateValue = branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())).split("-");

                               // A branching value without three parts is shown as 0-0-0.
                               if(dateValue.length>2){
                                   localyear = Integer.parseInt(dateValue[0]);

                                   localmonth = Integer.parseInt(dateValue[1]);

                                   localday = Integer.parseInt(dateValue[2]);
                               }else{
                                   localyear = 0;
                                   localmonth = 0;
                                   localday = 0;
                               }

                                   btnEdit.setText(AppUtils.formatDate(this,(String.valueOf(localyear) + "-"
                                           + String.valueOf(localmonth) + "-"
                                           + String.valueOf(localday) )));

                                   // The branching date string is cached as is, only on first
                                   // build. The shown text uses the parsed, zero-stripped parts.
                                   if(initalLoad==0) {
                                       dateValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                                   }
                           }
                       } catch (Exception e) {
                              e.printStackTrace();
                       }


               questionLayout.addView(dateLayout);
                       btnDate.setTag(((FormField2) questions.get(viewIterator)).getId());
          final CustomFontTextView finalBtnEdit = btnEdit;
               btnDate.setOnClickListener(new View.OnClickListener() {

                           @Override
                           public void onClick(View v) {
                               int year = 0;
                               int month = 0;
                               int date =0;

                               // pendingDateFieldId holds the field id of the date button pressed last.
                               pendingDateFieldId = v
                                       .getTag().toString();
                             if(dateValues.get(String.valueOf(v.getTag())) != null) {
                                 if(!((String)dateValues.get(String.valueOf(v.getTag()))).isEmpty()) {
                                     String[] dateArray = ((String) dateValues.get(String.valueOf(v.getTag()))).split("-");

                                     if (dateArray.length > 2) {
                                         year = Integer.parseInt(dateArray[0]);
                                         // Stored months are 1-based, and the picker receives one
                                         // less. A stored month part of "3" is passed as 2.
                                         month = Integer.parseInt(dateArray[1]) - 1;
                                         date = Integer.parseInt(dateArray[2]);
                                     }
                                 }else{

                                     // With no usable stored date, the entry is set to the field
                                     // id itself. That string has no dashes, so a later press
                                     // still opens the picker at 0/0/0.
                                     dateValues.put(pendingDateFieldId,pendingDateFieldId);
                                 }
                             }else{
                                 dateValues.put(pendingDateFieldId,pendingDateFieldId);

                             }
                               // Zeros are passed when no stored date exists.
                               DialogFragment dateFragment = new DatePickerFragment(finalBtnEdit,year,month,date);
                               if(getSupportFragmentManager()!= null) {
                                   dateFragment.show(getSupportFragmentManager(), "datePicker");
                               }
                           }
                       });

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("time")) {
               LinearLayout timeLayout = new LinearLayout(this);
               timeLayout.setOrientation(LinearLayout.HORIZONTAL);
               timeLayout.setGravity(Gravity.LEFT);


               ImageButton btnDate = new ImageButton(this);
                       btnDate.setImageResource(R.drawable.ic_calender_icon);
                       btnDate.setBackgroundColor(Color.TRANSPARENT);
                       btnDate.setId(viewIterator + 1);
                       optionList.add(btnDate);
                       btnDate.setPadding(5, 5, 5, 5);
                       btnDate.setLayoutParams(buttonLayoutParams);
                       timeLayout.addView(btnDate);
                       CustomFontTextView btnEdit = new CustomFontTextView(this,fontName);
                       btnEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                       timeLayout.addView(btnEdit);
                       btnEdit.setLayoutParams(buttonLayoutParams);
                       btnEdit.setTextColor(getResources().getColor(R.color.black));
                       btnEdit.setPadding(5, 5, 5, 5);




                       btnEdit.setText(value);
                       questionLayout.addView(timeLayout);
                       btnDate.setTag(((FormField2) questions.get(viewIterator)).getId());
                       // Unlike dates, the time cache is reset to empty on every build. Only a
                       // branching value refills it, and a saved value is only displayed.
                       timeValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()), "");
                       try {
                           if (branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               String[] timeValue = branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())).split(":");
                               int localhour =0;
                               int localminute =0;
                               // A branching time needs at least "H:M". With fewer parts, 0:0 is
                               // shown, and the raw string is still cached below.
                               if(timeValue.length>1){
                           localhour = Integer.parseInt(timeValue[0]);

                            localminute = Integer.parseInt(timeValue[1]);
                               }


                         btnEdit.setText(AppUtils.formatTime(this,(String.valueOf(localhour) + ":"
                                 + String.valueOf(localminute) )));


                                 timeValues.put(String.valueOf(((FormField2) questions.get(viewIterator)).getId()),branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));

                           }
                       } catch (Exception e) {

                       }
          final CustomFontTextView finalBtnEdit2 = btnEdit;
          btnDate.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                              // pendingTimeFieldId holds the field id of the time button pressed last.
                              pendingTimeFieldId = v
                                       .getTag().toString();
                               int hour =0;
                               int min = 0;
                             if(timeValues.get(String.valueOf(v.getTag())) != null) {
                                 if(!((String)timeValues.get(String.valueOf(v.getTag()))).isEmpty()) {
                                     String[] time = ((String) timeValues.get(String.valueOf(v.getTag()))).split(":");

                                     if (time.length > 1) {
                                         hour = Integer.parseInt(time[0]);
                                         min = Integer.parseInt(time[1]);
                                     }
                                 }else{

                                     // The same fallback as for dates applies: the entry becomes
                                     // the field id, which has no colon, so the picker opens at
                                     // 0:0.
                                     timeValues.put(pendingTimeFieldId,pendingTimeFieldId);
                                 }
                             }else{

                                 timeValues.put(pendingTimeFieldId,pendingTimeFieldId);
                             }
                               DialogFragment timeFragment = new TimePickerFragment(finalBtnEdit2, hour, min);
                               if(getSupportFragmentManager()!= null) {
                                   timeFragment.show(getSupportFragmentManager(), "timePicker");
                               }


                           }
                       });
               textViewParams.setMargins(7, 5, 5, 7);
       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("email")) {
               CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,fontName);
               titleEdit.setId(viewIterator + 1);
               titleEdit.setBackgroundResource(R.drawable.edit_text_border);
               titleEdit.setGravity(Gravity.LEFT);
               titleEdit.setTextSize(15.0f);
                       titleEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
               titleEdit.setPadding(12, 15, 15, 12);
               (textViewParams).setMargins(10, 5, 10, 10);
                       try {
                           titleEdit.setText(value);
                           if ( branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }
                       if (initalLoad==0) {
                           textInputCount = textInputCount + 1;
                           textInputs.add(titleEdit);
                       }
                         questionLayout.addView(titleEdit, textViewParams);

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("markup")) {
               // A markup field has no label. Its content is rendered as HTML in a WebView.
               questionTV.setVisibility(View.GONE);

               try {

                      WebView webView = new WebView(this);

                       webView.setId(viewIterator + 1);
                           webView.loadData(((FormField2) questions.get(viewIterator)).getContent(), "text/html", "UTF-8");
                           webView.setBackgroundColor(Color.TRANSPARENT);
                       valueList.add(webView);
                           questionLayout.addView(webView);
                       } catch (Exception e) {

                       }


       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("textarea")) {
               CustomFontEditTextView titleEdit = new CustomFontEditTextView(this,fontName);
               titleEdit.setId(viewIterator + 1);


               titleEdit.setGravity(Gravity.LEFT);
               titleEdit.setSingleLine(false);
               titleEdit.setMinLines(5);
                       titleEdit.setTextSize(15.0f);
               titleEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
               titleEdit.setBackgroundResource(R.drawable.edit_text_border);
               titleEdit.setPadding(12, 15, 15, 12);
               (textViewParams)
                          .setMargins(10, 5, 10, 10);

                       try {
                           titleEdit.setText(value);
                           if ( branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))
                                   ) {
                               titleEdit.setText(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                           }
                       } catch (Exception e) {

                       }

                       if (initalLoad==0) {
                           textInputCount = textInputCount + 1;
                           textInputs.add(titleEdit);
                       }

                     questionLayout.addView(titleEdit, textViewParams);

       } else if (((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("photo")
                      ) {

                   ImageButton btnEdit = new ImageButton(this);
                       btnEdit.setImageResource(R.drawable.ic_camera_form);
                       btnEdit.setBackgroundColor(Color.TRANSPARENT);
                       btnEdit.setId(viewIterator + 1);
                       optionList.add(btnEdit);
                       questionLayout.addView(btnEdit, buttonLayoutParams);
                      btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
                    // Photo paths are keyed by the boxed Integer field id, not by its string form.
                    // The listeners look them up with the same int.
                    final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
                    final int attachmentFlag = ((FormField2) questions.get(viewIterator)).getAttachmentFlag();

                       btnEdit.setOnLongClickListener(new View.OnLongClickListener() {
                           public boolean onLongClick(View v) {

                               // A long press shows the stored image when there is one, and
                               // otherwise starts a new selection the same way as a tap.
                               if (photoPaths.get(fieldId2) != null) {
                                   showImageDialog((String) photoPaths.get(fieldId2));
                               } else {
                                   // Records which button started the selection.
                                   pendingPhotoButton = btnEdit;
                                 // The attachment name is the field id, an underscore, then
                                 // fileSuffix. For id 12 it starts with "12_".
                                 handleSelection(fieldId2, String.valueOf(fieldId2) + "_" + fileSuffix,attachmentFlag);
                               }
                               return true;
                           }
                       });

                       btnEdit.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               pendingPhotoButton = btnEdit;
                               handleSelection(fieldId2, String.valueOf(fieldId2) + "_" + fileSuffix,attachmentFlag);
                           }
                       });
                       try{
                           if (!value.isEmpty()) {
                               photoPaths.put(((FormField2) questions.get(viewIterator)).getId(), value);
                               // The image is loaded scaled to fit within 300 x 300.
                               Glide.with(this)
                                       .load(value)
                                       .apply(new RequestOptions()
                                               .override(300, 300))

                                       .fitCenter()

                                       .into(btnEdit);
                           }

                           // A branching photo is used only when its path decodes to a bitmap. It
                           // then replaces any image shown from the saved value.
                           if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId())) &&
                                   AppUtils.decodeScaledBitmap(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())),100,100)!=null ){
                               photoPaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                               Glide.with(this)
                                       .load(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())))
                                       .apply(new RequestOptions()
                                               .override(300, 300))

                                       .fitCenter()

                                       .into(btnEdit);
                           }
                       }catch(Exception e){
                       }


       } else if ( ((FormField2) questions.get(viewIterator)).getType()
                      .equalsIgnoreCase("voice")) {
                   ImageButton btnEdit = new ImageButton(this);
                       btnEdit.setImageResource(R.drawable.ic_voice_form);
                       btnEdit.setBackgroundColor(Color.TRANSPARENT);
                       btnEdit.setId(viewIterator + 1);
                       optionList.add(btnEdit);
                       questionLayout.addView(btnEdit, buttonLayoutParams);
                      btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
                    final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
                       btnEdit.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The voice button passes actionIndex 3 (voice), a fresh voice file
                               // name and itself to handleMediaPermission, which asks for any
                               // missing audio permission with request code 4.
                               handleMediaPermission(3, fieldId2, AppUtils.getVoiceFileName(), btnEdit);
                           }
                       });
                          try {
                              // The voice_on icon marks that a recording exists, either saved or
                              // from branchingJson.
                              if (!value.isEmpty()) {

                                  btnEdit.setImageResource(R.drawable.voice_on);
                              }

                              if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))  ){
                                  voicePaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                                  btnEdit.setImageResource(R.drawable.voice_on);
                              }
                          }catch(Exception e){
                          }

       }else if(((FormField2) questions.get(viewIterator)).getType()
                       .equalsIgnoreCase("video") ){



           ImageView btnEdit = new ImageView(this);
                   btnEdit.setImageResource(R.drawable.ic_video_form);
                   btnEdit.setBackgroundColor(Color.TRANSPARENT);
                   btnEdit.setPadding(5,5,5,5);
                  btnEdit.setLayoutParams(new FrameLayout.LayoutParams(150,150));
                   btnEdit.setId(viewIterator + 1);
            final int fieldId2 = ((FormField2) questions.get(viewIterator)).getId();
              questionLayout.addView(btnEdit, buttonLayoutParams);
              btnEdit.setTag(((FormField2) questions.get(viewIterator)).getId());
             // Per field id, videoIcons keeps the video icon, videoViews the player and
             // videoContainers the player's wrapper. The wrapper starts hidden.
             videoIcons.put(fieldId2, btnEdit);

         RelativeLayout viewLayout = new RelativeLayout(this);
            VideoView videoView = new VideoView(this);
            videoView.setBackgroundColor(Color.TRANSPARENT);

                  videoView.setLayoutParams(new FrameLayout.LayoutParams(150,150));

                   videoView.setId(viewIterator + 1);
               viewLayout.addView(videoView);
        questionLayout.addView(viewLayout, buttonLayoutParams);

           viewLayout.setVisibility(View.GONE);
              videoView.setTag(((FormField2) questions.get(viewIterator)).getId());
              videoViews.put(fieldId2, videoView);
              videoContainers.put(fieldId2,viewLayout);
             // Returning false leaves the touch unconsumed. A touch shows the stored video's
             // dialog, or starts capture when there is none.
             videoView.setOnTouchListener(new View.OnTouchListener(){
                   @Override
                   public boolean onTouch(View view, MotionEvent motionEvent) {
                          if(videoPaths.get(fieldId2)!=null){
                              showAddVideoDialog(fieldId2,(String)videoPaths.get(fieldId2));
                          }else{
                              handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);

                          }
                       return false;
                   }
               });
            // A long press plays the stored video when one exists, and otherwise starts capture
            // like a tap.
            btnEdit.setOnLongClickListener(new View.OnLongClickListener() {
                                               public boolean onLongClick(View v) {

                                                   if(videoPaths.get(fieldId2)!=null){
                                                       playVideo((String)videoPaths.get(fieldId2));
                                                   }else{
                                                       handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);

                                                   }
                                                   return true;
                                               }
            });

               btnEdit.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {
                                                   handleAction(fieldId2, String.valueOf(fieldId2)+"_"+fileSuffix);


                                               }
               });
      try {
          if (!value.isEmpty()) {
              btnEdit.setImageResource(R.drawable.ic_video_form_blue);

              // A blue icon marks a stored value. The icon is swapped for the player only when the
              // file exists on disk.
              if(new File(value).exists()) {
                  videoView.setVideoPath(value);
                  // Seeks 3 ms into the video.
                  videoView.seekTo(3);
                  btnEdit.setVisibility(View.GONE);
                  viewLayout.setVisibility(View.VISIBLE);
              }
          }
               if(branchingJson!=null && branchingJson.has(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))){

                  if(new File(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))).exists()){
                      videoPaths.put(((FormField2) questions.get(viewIterator)).getId(), branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId() ) ) );
                  }


                  btnEdit.setImageResource(R.drawable.ic_video_form_blue);

                  // A branching video path follows the same rule: the player replaces the icon
                  // only when the file exists.
                  if(new File(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId()))).exists()) {
                      videoView.setVideoPath(branchingJson.getString(String.valueOf(((FormField2) questions.get(viewIterator)).getId())));
                      videoView.seekTo(3);
                      btnEdit.setVisibility(View.GONE);
                      viewLayout.setVisibility(View.VISIBLE);
                  }
              }
          }catch(Exception e){
          }
     }



           container.addView(questionLayout);


    }


	int currentBranchIndex = 0;
	private String lastUpdateTime;

	/**
	 * Walks the questions in order until the first one whose id is a key in the form's "branching"
	 * object, adding a view for each question before it. E.g. ids 5, 7, 9 with key "9" give path
	 * "5-7-9", key "0-1-2", currentIndex 2 and branchIndex 2.
	 */
	private void buildBranchPath() {
		forwardButton.setVisibility(View.VISIBLE);
		if (answerList.size() > 0) {
			// A parse failure is swallowed and branchingJson keeps its previous value.
			try {
				branchingJson = new JSONObject(((Draft) answerList.get(0)).getBranchingJson());
			} catch (Exception ex) {
			}
		}
		// Checked before the loop advances currentIndex, so the back button is hidden only when
		// this starts at the first question.
		if (currentIndex == 0) {
			backButton.setVisibility(View.GONE);
		}
		// Index 0 and its view are added before the loop, so the loop only adds entries for
		// questions after the first.
		shownQuestionIndexes.add(0);
		addQuestionView(0);
		// Without a "branching" entry, or if it fails to parse, this stays empty and the loop runs
		// over the whole question list.
		JSONObject branchingObject = new JSONObject();
		if (formJson.has("branching")) {
			try {
				branchingObject = formJson.getJSONObject("branching");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		String pathDigitWise = "";
		String pathIndexWise = "0";
		// Stays 0 both when the first question branches and when none do. With no branching key,
		// ids 5, 7 give "5-7-" and "0-1-2".
		int branchIndex = 0;
		for (int i = 0; i < questions.size(); i++) {
			FormField2 qu = (FormField2) questions.get(i);
			String path = String.valueOf(qu.getId());
			pathDigitWise += path;
			if (branchingObject.has(path)) {
				branchIndex = i;
				break;
			}
			currentIndex++;
			addQuestionView(0);
			shownQuestionIndexes.add(currentIndex);
			pathDigitWise += "-";
			pathIndexWise += "-";
			pathIndexWise += currentIndex;
		}
		branchPaths.add(pathDigitWise);
		branchKeys.add(pathIndexWise);
		currentBranchIndex = branchIndex;
		container.setPadding(5, 15, 5, 5);

	}

	public void showLocationDialog(final Context c) {
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The dialog appears if either provider is off; both must be enabled to skip it.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				alertDialog = new Dialog(c);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// Not cancelable, so the user can only leave through the two buttons.
				alertDialog.setCancelable(false);
				alertDialog.setContentView(R.layout.delete_account_layout);
				Button cancelBtn = (Button) alertDialog.findViewById(R.id.getCancel);
				Button okBtn = (Button) alertDialog.findViewById(R.id.getConfirm);
				okBtn.setText(getResources().getString(R.string.dialog_ok));
				TextView dialogMessage = (TextView) alertDialog.findViewById(R.id.confirmMessage);
				TextView dialogMessageTitle = (TextView) alertDialog.findViewById(R.id.confirmMessageTitle);
				dialogMessage.setText(getResources().getString(R.string.check_gps_enabled));
				dialogMessageTitle.setText(getResources().getString(R.string.location_not_found));
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.cancel();
						// Cancelling leaves this screen, since the form cannot continue without
						// location.
						onBackPressed();
					}
				});
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);
					}
				});
				alertDialog.show();
			}
		} catch (Exception ex) {
			// Any failure while building the dialog is reported as a non-fatal analytics exception
			// and no dialog is shown.
			analyticsTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex))
					.setFatal(false).build());
		}
	}

	// Methods to get Current Location Latitude & Longitude
	private LatLng getLastKnownLatLng() {
		// Get a reference to the LocationManager object.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Create a criteria object to retrieve provider
		Criteria criteria = new Criteria();

		// Get the name of the best provider
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Only enabled providers that meet fine accuracy count; null here means none qualifies.
		String provider = locationManager.getBestProvider(criteria, true);

		// if there is no provider
		if (provider == null) {
			return null;
		}
		// Either fine or coarse permission is enough to read a cached location.
		if (ContextCompat.checkSelfPermission(OnDemandFromBranchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(OnDemandFromBranchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			Location location = null;
			if (networkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// GPS takes precedence over the network location when enabled
			if (gpsEnabled) {
				// When GPS is enabled this replaces the network result even if GPS has no cached
				// fix, so the method can return null while a network fix exists.
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			// If no Location is returned
			if (location != null) {

				return new LatLng(location.getLatitude(), location.getLongitude());
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private void initLocationClients() {
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(OnDemandFromBranchActivity.this);
		settingsClient = LocationServices.getSettingsClient(OnDemandFromBranchActivity.this);
		// Every update stores the fix and the local time string, then refreshes the location
		// fields.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				lastLocation = locationResult.getLastLocation();
				lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
				updateLocationFields();
			}
		};
		locationRequest = new LocationRequest();
		// Requests a high-accuracy update every 1000 ms, with no faster delivery allowed.
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		// Built here so the current device settings can be checked against this request.
		locationSettingsRequest = builder.build();
	}

	/**
	 * Reusable method to show Add Photo dialog, this will show to add photo option (While Opening the gallery)Take Photo or
	 * Choose from Gallery feature for the users
	 */
	public void showAddPhotoDialog(final int index, final String label) {
		// Loading options as string
		CharSequence[] options = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery),
				getResources().getString(R.string.cancel) };
		// Setting dialog and its title
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// On click of option items
				switch (item) {
				// (Take Photo) Option name on clicked
				case 0:
					// Take Photo passes request type 1 and Choose from Gallery passes 2, whatever
					// the option's position.
					handleMediaPermission(1, index, label, null);
					break;
				// (Choose from Gallery) Option name on clicked
				case 1:
					handleMediaPermission(2, index, label, null);
					break;
				// (Cancel) Dismiss the dialog and go to form
				default:
					dialog.dismiss();
				}
			}
		});
		// Showing the dialog
		builder.show();
	}

	/**
	 * Reusable method to show the image thumbnail
	 * 
	 * @param imagePath
	 *            Pass the path of the image
	 */
	public void showImageDialog(String imagePath) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			ImageView imageView = new ImageView(this);
			imageView.setPadding(10, 20, 10, 20);
			// Decoded at 300 by 300 bounds. Any Throwable, including running out of memory, is
			// swallowed, so no dialog appears on failure.
			imageView.setImageBitmap(AppUtils.decodeBitmap(imagePath, 300, 300));

			builder.setView(imageView);
			builder.create().show();
		} catch (Throwable ignored) {
			// ignored
		}
	}

	/**
	 * Reusable method to play the video, this will play the captured File or the file available in the Gallery
	 * 
	 * @param videoPath
	 *            pass the path of the video
	 */
	public void playVideo(String videoPath) {
		try {
			System.out.println("gallery video play>>>" + videoPath);
			// created the intent to play video using VideoPlayerActivity
			Intent intent = new Intent(OnDemandFromBranchActivity.this, VideoPlayerActivity.class);
			// Putting video path in the key-path
			intent.putExtra("path", videoPath);
			// Tells the player it was opened from a form.
			intent.putExtra("form_flag", true);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable ignored) {
			// ignored
		}
	}

	/**
	 * User defined method to load FormData
	 */
	private void loadFormData(String formId) {
		List questionsList = dbHelper.getFormFields(formId, "");
		// With no locally stored fields a download is started or the user is told to connect. In
		// both cases questions gets nothing on this call.
		if (questionsList.size() == 0) {
			if (AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
				// Throws NumberFormatException if formId is not numeric.
				fetchFormData(Integer.valueOf(formId));
				AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(R.string.form_downloading));
			} else if (questionsList.size() == 0 && !AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
				AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(R.string.connect_to_download));
			}
		}
		for (Object question : questionsList) {
			FormField2 q = (FormField2) question;
			// Each field is copied into a new FormField2, so the list does not hold the objects
			// returned by the DAO. questions and optionItems must already be non-null.
			FormField2 q2 = new FormField2();
			q2.setId(q.getId());
			q2.setLabel(q.getLabel());
			q2.setType(q.getType());
			q2.setOptions(q.getOptions());
			q2.setHint(q.getHint());
			q2.setPosition(q.getPosition());
			q2.setMandatory(q.getMandatory());
			q2.setValidation(q.getValidation());
			q2.setParentId(q.getParentId());
			q2.setRequired(q.getRequired());
			q2.setMultiple(q.isMultiple());
			q2.setAsList(q.isSingle());

			questions.add(q2);
		}
		List storedItems = dbHelper.getFormFieldKeyValues(formId);
		for (Object stored : storedItems) {
			BranchItem storedItem = (BranchItem) stored;
			BranchItem item = new BranchItem();
			item.setKey(storedItem.getKey());
			item.setValue(storedItem.getValue());
			item.setFieldId(storedItem.getFieldId());

			optionItems.add(item);
		}
	}

    List tempNames;
    /**
     * This holds the "fieldId-optionId" keys of checked options already recorded, which stops the
     * same option from being recorded twice.
     */
    HashMap keyedValues = new HashMap<>();

    //Finds the selected point value/s given to a form section
    private ArrayList buildPointResults(int formId, String formCode) {

        // This scores each field in answerRecords against the PointRules that dbHelper returns for
        // formCode. That map is keyed by field id. A field with rules gets one JSON entry in
        // answersArray: cid as a String, point, and option_id for options. Each matched rule adds
        // a PointRule stamped with formCode as an int, formId and the field id. points ends up as
        // the sum over answersArray.
        rulesByField = dbHelper.getFieldRulesByNodeId(formCode);
        ArrayList pointResults = new ArrayList();

        ArrayList formRules;
        try {
            // With no rules for this form, an empty list is returned. answersArray and points are
            // left untouched.
            if (rulesByField.size() > 0) {
                {
                    // These are separate cursors into textInputs and barcodeInputs. textInputs
                    // must hold one EditText for each textfield, number, email and textarea field,
                    // in answerRecords order. barcodeInputs must hold one for each barcode field.
                    // Other field types do not move either cursor.
                    int edittextHolder = 0;
                    int barcodeHolder = 0;
                    boolean isTextField;
                    for (int a = 0; a < answerRecords.size(); a++) {
                        // Barcode-type fields are handled in the else branch.
                        isTextField = ((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("textfield");


                        if (isTextField) {
                            EditText edittext;
                            String inputtedText;
                            // The read happens before the rule lookup, so a missing EditText
                            // throws even for a field without rules.
                            edittext = (EditText) textInputs.get(edittextHolder);
                            inputtedText = edittext.getText().toString().trim();

                            formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                            // A field without rules gets no JSON entry and no PointRule, but the
                            // cursor below still advances.
                            if (formRules != null) {
                                JSONObject json = new JSONObject();
                                json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                json.put("point", 0);
                                if (!inputtedText.isEmpty()) {
                                    for (int i = 0; i < formRules.size(); i++) {
                                        // The rule value is compared with the trimmed text,
                                        // ignoring case. The first equal rule wins, and no match
                                        // leaves 0 points.
                                        if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            // formCode is parsed only when a rule matches. A
                                            // non-numeric formCode therefore fails only once some
                                            // field scores.
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        }
                                    }
                                }
                                answersArray.put(json);
                            }
                            // This advances even when the field has no rules, which keeps
                            // textInputs aligned with the field order.
                            edittextHolder++;
                        } else {
                            if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("barcode")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) barcodeInputs.get(barcodeHolder);
                                inputtedText = edittext.getText().toString().trim();

                                formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // The scanned content is not compared with any rule
                                            // value. Any non-empty barcode scores the first rule
                                            // whose answer type is 1.
                                            if (((PointRule) formRules.get(i)).getAnswerType() == 1) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                // This advances even when the field has no rules, which keeps
                                // barcodeInputs aligned with the barcode fields.
                                barcodeHolder++;
                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("number")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();
                                formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    for (int i = 0; i < formRules.size(); i++) {
                                        // The isEmpty check comes first, so Float.parseFloat never
                                        // sees empty input. Non-numeric input or a non-numeric
                                        // rule value throws and aborts the whole method. Rules are
                                        // tried in list order, and the first rule whose operator
                                        // holds wins. For example, input "7" against rules ">= 10"
                                        // then "< 10" scores the second rule. An operator other
                                        // than <, >, =, >= or <= never matches. "=" compares the
                                        // parsed floats exactly, so "2" and "2.0" are equal.
                                        if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (Float.parseFloat(inputtedText) < Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && (Float.parseFloat(inputtedText) > Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);

                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && (Float.parseFloat(inputtedText) == Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);

                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && (Float.parseFloat(inputtedText) >= Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        } else if (!inputtedText.isEmpty() && ((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && (Float.parseFloat(inputtedText) <= Float.parseFloat(((PointRule) formRules.get(i)).getValue()))) {
                                            json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                            PointRule pointRule = new PointRule();
                                            pointRule.setFormCode(Integer.parseInt(formCode));
                                            pointRule.setFormId(formId);
                                            pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                            pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                            pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                            pointResults.add(pointRule);
                                            break;
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                // Number fields share the textInputs cursor with textfield, email
                                // and textarea fields.
                                edittextHolder++;
                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("email")) {
                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();
                                formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // This is the same case-insensitive equality match as
                                            // for textfield.
                                            if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);

                                }
                                edittextHolder++;

                            } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("select") && selectValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null) {
                                String inputtedText;
                                formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                JSONObject json = new JSONObject();
                                // The entry is built and put only when the field has rules. A
                                // select without rules adds nothing.
                                if (formRules != null) {
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                }
                                // A stored "0" means no option was picked. The field then keeps
                                // its zero-point entry if it has rules.
                                if (selectValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !selectValues.isEmpty() && !((String) selectValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).equals("0")) {
                                    inputtedText = (String) selectValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));

                                    if (formRules != null) {
                                        json.put("point", 0);
                                        for (int i = 0; i < formRules.size(); i++) {
                                            // The option id is compared as text against the stored
                                            // choice.
                                            if (String.valueOf(((PointRule) formRules.get(i)).getOptionId()).equalsIgnoreCase(inputtedText)) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                // option_id is added only when a rule matched. An
                                                // unmatched choice leaves cid and 0 points.
                                                json.put("option_id", ((PointRule) formRules.get(i)).getOptionId());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }

                                        }
                                    }
                                }
                                if (formRules != null) {
                                    answersArray.put(json);
                                }
                            } else if (!((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("textarea")) {
                                if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("select") && checkedValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null) {
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    LinkedHashMap map;
                                    map = (LinkedHashMap) checkedValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    if (map != null && !map.isEmpty() && formRules != null) {
                                        // Checked options are walked in the map's insertion order,
                                        // and each one is scored on its own entry. Keys must parse
                                        // as integers: a non-numeric key throws
                                        // NumberFormatException, which ends scoring through the
                                        // catch below.
                                        for (String optionsHolder : (Set<String>) map.keySet()) {
                                            // Option ids must be numeric
                                            Integer.parseInt(optionsHolder);
                                            for (int i = 0; i < formRules.size(); i++) {
                                                // The rule's option id is compared as text with the
                                                // checked key.
                                                if (String.valueOf(((PointRule) formRules.get(i)).getOptionId()).equalsIgnoreCase(optionsHolder)) {
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());

                                                    JSONObject json1 = new JSONObject();
                                                    json1.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                                    json1.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    json1.put("option_id", ((PointRule) formRules.get(i)).getOptionId());


                                                    // The key is the field id and the option id joined
                                                    // by a dash: field 12 with option 3 gives "12-3".
                                                    // keyedValues is not cleared in this method, so an
                                                    // option recorded by an earlier call adds neither a
                                                    // JSON entry nor a PointRule here.
                                                    String key = ((FormField) answerRecords.get(a)).getId() + "-" + ((PointRule) formRules.get(i)).getOptionId();

                                                    if (!keyedValues.containsKey(key)) {
                                                        answersArray.put(json1);
                                                        keyedValues.put(key, json1);
                                                        pointResults.add(pointRule);
                                                    }

                                                    break;
                                                } else if (i == formRules.size() - 1) {
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(0.0f);

                                                    JSONObject json1 = new JSONObject();
                                                    json1.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                                    json1.put("point", 0);
                                                    json1.put("option_id", ((PointRule) formRules.get(i)).getOptionId());


                                                    String key = ((FormField) answerRecords.get(a)).getId() + "-" + ((PointRule) formRules.get(i)).getOptionId();
                                                    if (!keyedValues.containsKey(key)) {

                                                        answersArray.put(json1);
                                                        keyedValues.put(key, json1);
                                                        pointResults.add(pointRule);


                                                    }

                                                }
                                            }
                                        }

                                    }


                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("date")) {
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    //We now get form date value for comparison
                                    String dateText;
                                    // dateValues is keyed by the field id as a String. A missing
                                    // or empty value leaves the zero-point entry.
                                    if (dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !((String) dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).isEmpty()) {
                                        dateText = (String) dateValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));

                                        if (dateText != null && !dateText.isEmpty() && formRules != null) {
                                            for (int i = 0; i < formRules.size(); i++) {

                                                // The answer and the rule value both go through
                                                // AppUtils.parseDate, so rule values must be in a
                                                // form it reads. As with numbers, the first rule
                                                // whose operator holds wins, and other operators
                                                // never match.
                                                if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (AppUtils.parseDate(dateText) < AppUtils.parseDate(((PointRule) formRules.get(i)).getValue()))) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && AppUtils.parseDate(dateText) > AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && AppUtils.parseDate(dateText) == AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && AppUtils.parseDate(dateText) <= AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && AppUtils.parseDate(dateText) >= AppUtils.parseDate(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    // Entries are added only for fields with rules, whether or not
                                    // a date was given.
                                    if (formRules != null) {
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("time")) {
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    JSONObject json = new JSONObject();
                                    if (formRules != null) {
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                    }
                                    String timeText;

                                    //We now get form time value for comparison
                                    if (timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId())) != null && !((String) timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()))).isEmpty()) {
                                        timeText = (String) timeValues.get(String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        if (timeText != null && !timeText.isEmpty() && formRules != null) {
                                            for (int i = 0; i < formRules.size(); i++) {


                                                // The answer and the rule value both go through
                                                // AppUtils.parseTime. The first rule whose operator
                                                // holds wins.
                                                if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<") && (AppUtils.parseTime(timeText) < AppUtils.parseTime(((PointRule) formRules.get(i)).getValue()))) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">") && AppUtils.parseTime(timeText) > AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("=") && AppUtils.parseTime(timeText) == AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);

                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase("<=") && AppUtils.parseTime(timeText) <= AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                } else if (((PointRule) formRules.get(i)).getOperator().equalsIgnoreCase(">=") && AppUtils.parseTime(timeText) >= AppUtils.parseTime(((PointRule) formRules.get(i)).getValue())) {
                                                    json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                    PointRule pointRule = new PointRule();
                                                    pointRule.setFormCode(Integer.parseInt(formCode));
                                                    pointRule.setFormId(formId);
                                                    pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                    pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());

                                                    pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                    pointResults.add(pointRule);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (formRules != null) {
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("photo")) {
                                    boolean hasFiles;

                                    // photoPaths is looked up by the id object itself, not by its
                                    // String form as dateValues and timeValues are, so the keys
                                    // must be stored the same way. The value is cast to String,
                                    // and an empty string counts as no file.
                                    hasFiles = (photoPaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) photoPaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            // Type 1 rules score only when a photo path is
                                            // present. The first such rule stops the loop.
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());


                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("video")) {
                                    boolean hasFiles;

                                    // videoPaths is keyed by the id object, like photoPaths.
                                    hasFiles = (videoPaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) videoPaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());

                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);

                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());
                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                } else if (((FormField) answerRecords.get(a)).getType().equalsIgnoreCase("voice")) {
                                    boolean hasFiles;

                                    // voicePaths is keyed by the id object, like photoPaths.
                                    hasFiles = (voicePaths.get(((FormField) answerRecords.get(a)).getId()) != null) && !((String) voicePaths.get(((FormField) answerRecords.get(a)).getId())).isEmpty();
                                    formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                    if (formRules != null) {
                                        JSONObject json = new JSONObject();
                                        json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                        json.put("point", 0);
                                        for (int r = 0; r < formRules.size(); r++) {
                                            if (((PointRule) formRules.get(r)).getAnswerType() == 1 && hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            } else if (((PointRule) formRules.get(r)).getAnswerType() == 2 && !hasFiles) {
                                                json.put("point", ((PointRule) formRules.get(r)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(r)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(r)).getPoint());
                                                pointResults.add(pointRule);
                                            }
                                        }
                                        answersArray.put(json);
                                    }
                                }

                            } else {

                                EditText edittext;
                                String inputtedText;
                                edittext = (EditText) textInputs.get(edittextHolder);
                                inputtedText = edittext.getText().toString().trim();

                                formRules = (ArrayList) rulesByField.get(((FormField) answerRecords.get(a)).getId());
                                if (formRules != null) {
                                    JSONObject json = new JSONObject();
                                    json.put("cid", String.valueOf(((FormField) answerRecords.get(a)).getId()));
                                    json.put("point", 0);
                                    if (!inputtedText.isEmpty()) {
                                        for (int i = 0; i < formRules.size(); i++) {
                                            if (inputtedText.equalsIgnoreCase(((PointRule) formRules.get(i)).getValue())) {
                                                json.put("point", ((PointRule) formRules.get(i)).getPoint());
                                                PointRule pointRule = new PointRule();
                                                pointRule.setFormCode(Integer.parseInt(formCode));
                                                pointRule.setFormId(formId);
                                                pointRule.setFieldId(((FormField) answerRecords.get(a)).getId());

                                                pointRule.setAnswerType(((PointRule) formRules.get(i)).getAnswerType());
                                                pointRule.setPoint(((PointRule) formRules.get(i)).getPoint());
                                                pointResults.add(pointRule);
                                                break;
                                            }
                                        }
                                    }
                                    answersArray.put(json);
                                }
                                edittextHolder++;
                            }
                        }
                    }
                }
                // This prints the whole array, including entries from earlier calls.
                System.out.println("Json form points saved data>>>>" + answersArray.toString());
                double counterPoints = 0;
                // The sum covers every entry in answersArray, including entries appended by
                // earlier calls, because the array is a field that is not reset here. For example,
                // entries with points 2, 0 and 3.5 give 5.5. Every entry carries a "point" key, so
                // getDouble does not fail on a missing key.
                for (int i = 0; i < answersArray.length(); i++
                ) {
                    JSONObject answerObject = (JSONObject) answersArray.get(i);
                    counterPoints += answerObject.getDouble("point");
                }
                // This runs only when rules exist. It is skipped when an exception is thrown
                // earlier.
                points = counterPoints;
            }


            return pointResults;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Crashed form points saved data>>>>" + e.getMessage());
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
            return pointResults;
        }
    }


   Double latitude = 0.0;
    Double longitude = 0.0;
    static String videoPath;
    private static String videofileName;
    private String category;


    /**
     * Credentials for the AP_SOUTHEAST_1 region must be set up before any S3 upload, because they
     * configure s3Client.
     */
    public void initCognitoCredentials() {
        CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "ap-southeast-1:YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.AP_SOUTHEAST_1);
        setupS3Client(cognitoProvider);
    }

    /**
     * Saves one form submission with its points and returns the new submission id narrowed to int.
     */
    private int storePoints(List records,Integer  formIndex){
        int submissionId=0;


        FormSubmission fs = new FormSubmission();
        // Both keys must be numeric strings. A null or non-numeric value throws
        // NumberFormatException before anything is saved.
        fs.setPlaybackKey(Integer.parseInt(recordDetailId));
        fs.setRecordId(Integer.parseInt(recordId));
        fs.setFormIndex(formIndex) ;
        fs.setDueDate(dueDate);
        fs.setCustGuid(custGuid);

        // The id returned by saving the submission keys the point rows built next, so the
        // submission must be saved first.
        submissionId = (int) dbHelper.saveFormSubmission(records, fs);


        long totalAddedData = dbHelper.insertFormPoints(buildPointResults(submissionId, String.valueOf(formIndex)));
        System.out.println("points data inserted>>>"+totalAddedData);

        System.out.println("store report " + submissionId);
        return submissionId;

    }

    /**
     * Builds the record of one answer from the field id, the field type and the answer value.
     */
    private FormField buildRecord(Integer fieldId, String fieldType, String value) {
        FormField record = new FormField();
        record.setRecordId(fieldId);
        record.setFormId(fieldType);
        record.setData(value);
        return record;

    }

    /**
     * Queues the report in the local upload table rather than sending it. fid must parse as an
     * integer.
     */
    private void submitReport(JSONObject answersObj, String fid,int reportId, JSONArray pointsData) {
        try {
            System.out.println("set Json parameters ");


            // Added Location Data
            JSONObject fLocationJson = new JSONObject();
            // latitude and longitude are read with toString(). If either is null,
            // this throws, the exception is reported to analytics, and nothing is queued.
            fLocationJson.put("latitude",
                   latitude.toString());
            fLocationJson.put("longitude",
                    longitude.toString());

            JSONObject fValueJson = new JSONObject();
            fValueJson.put("location", fLocationJson);
            fValueJson.put("data", answersObj);
            fValueJson.put("nid", fid);
            fValueJson.put("guid",deviceKey);
            fValueJson.put("due_date",dueDate);
            fValueJson.put("cust_guid",custGuid);
            fValueJson.put("points_data",pointsData);

            // form record
            JSONObject fRecordJson = new JSONObject();
            // The queued payload nests everything one level down: {"data": {location, data, nid,
            // guid, due_date, cust_guid, points_data}}.
            fRecordJson.put("data", fValueJson);


            List<ResponseRecord> responseRecordList = new ArrayList<ResponseRecord>();
            ResponseRecord responseRecord = new ResponseRecord();
            responseRecord.setFormId(Integer.parseInt(fid));
            responseRecord.setData(fRecordJson.toString());
            responseRecord.setReportId(reportId);
            responseRecord.setLatitude(latitude.toString());
            responseRecord.setLongitude(longitude.toString());
            responseRecordList.add(responseRecord);

            dbHelper.insertWebformUploads(responseRecordList);


        } catch (Exception e) {
            e.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());


        }
    }

    /**
     * Posts the record as JSON and updates the local upload row from the server's status and sid.
     * Failures are only logged and reported to analytics.
     */
    private void uploadReport(JSONObject fRecordJson,int reportid) {
        try {
            String server_sid = "0";
            System.out.println("upload repoet>>>");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/infoform_upload/retrieve"));
            StringEntity se = new StringEntity(fRecordJson.toString());
            se.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
            post.setEntity(se);
            // The access token goes in the X-CSRF-Token header, and sessionCookie is sent as the raw
            // Cookie header value.
            post.setHeader("X-CSRF-Token", accessToken);
            post.setHeader("Cookie", sessionCookie);
            HttpResponse httpResponse = httpClient.execute(post);
            String result = EntityUtils.toString(httpResponse.getEntity()).trim();
            System.out.println("Response message: " + result);
            String status_code = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            // Non-200 responses leave the stored upload record untouched.
            if (status_code.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + result);
                String status = "FALSE";
                String code_data = "";
                try {

                    // If parsing fails, status stays "FALSE", code_data stays empty, and
                    // server_sid keeps whatever was read before the failure, "0" at the start.
                    JSONObject jobjStatusResponse = new JSONObject(result);
                    status = jobjStatusResponse.getString("status");
                    server_sid = jobjStatusResponse.getString("sid");
                    code_data = jobjStatusResponse.getString("data");


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("status>>>" + status);

                System.out.println("server_sid>>>" + server_sid);
                System.out.println("code_data>>>" +code_data);
                // With a 200 response, "true" plus any sid other than "-1" marks the upload as
                // "1". "false" with "-1" stores the server's data text and saves a draft. "false"
                // with "-2" marks it "-2". Any other combination leaves the upload status
                // unchanged.
                if (status.equalsIgnoreCase("true") && !server_sid.equals("-1")) {
                    dbHelper.updateWebformUpload(String.valueOf(reportid),"1","");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-1")){
                    dbHelper.updateWebformUpload(String.valueOf(reportid),"-1",code_data);
                    saveDraft("1");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-2")){
                    dbHelper.updateWebformUpload(String.valueOf(reportid),"-2","");
                }
                // Runs for every 200 response. If parsing stopped before "sid" was read, the
                // stored sid is "0".
                dbHelper.setSerSid(String.valueOf(reportid),server_sid);
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }


    }

    // Uploads the pending video, photo and audio files to S3, registers each one with the server
    // and sends the form once no upload has failed.
    private void uploadPendingMedia( LinkedHashMap<String, String>videoPaths,  LinkedHashMap<String, String> photoPaths,
                                     LinkedHashMap<String, String> audioPaths, String formUploadId, int reportId) {
        String objKey = "";
        String bucketName = "example-bucket";

        // An absent uid or cmid becomes an empty string, which yields object keys with empty
        // segments.
        String userUid = preferences.getString("uid", "");
        String customerId = preferences.getString("cmid", "");

        // Each flag is 0 or 1 and is set only when an S3 put throws.
        int photoError=0;
        int audioError=0;
        int videoError=0;
        try {

            // An entry leaves the map only after its S3 upload and its file-id lookup both
            // succeed, and this outer loop keeps making passes while a pass removes an entry.
            while (videoPaths.size()>0){
                int pending = videoPaths.size();
                // for removing selected key during iteration
                Iterator VIter= videoPaths.entrySet().iterator();
                while (VIter.hasNext()) {

                    Map.Entry entry = (Map.Entry) VIter.next();
                    String Key = String.valueOf(entry.getKey());
                    String path = (String) entry.getValue();

                    String fieldNameNew = formUploadId + "_" + Key;
                    File file = new File(path);
                    if (file.exists()) {
                        // The object name is "report-", the session uid, the timestamp, then
                        // formUploadId_Key. For example, formUploadId "12" and Key "5" give
                        // "report-<uid>-<timestamp>-12_5.mp4".
                        String VideofileName = "report-" + userUid + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "mp4";
                        System.out.println("video s3 path >>>>>>>" + VideofileName);

                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + VideofileName;

                        String mResult;
                        try {
                            PutObjectRequest put = new PutObjectRequest(
                                    bucketName, objKey, new File(path));
                            s3Client.putObject(put);
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            videoError =1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // video save
                        if (!mResult.equals("")) {
                            dbHelper.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, VideofileName);


                            //find file id for video
                            String resp = InfoCaptureApi.uploadFilePath(VideofileName,"mp4",sessionCookie, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            // Registration counts as done only when the last response code is
                            // "200" and the body is not exactly "0". Only then does the answer for
                            // Key become a one-element array holding the returned fid, and the
                            // entry is dropped.
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                VIter.remove();
                            }

                        }
                    }
                }
                if (videoPaths.size() == pending) break;
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            // Build and send an Exception.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
        // Each media kind has its own try block, so an exception in the video stage still lets the
        // photo and audio stages run.
        try {
            while (photoPaths.size()>0){
                int pending = photoPaths.size();
                // for removing selected key during iteration
                Iterator PIter= photoPaths.entrySet().iterator();
                while (PIter.hasNext()) {

                    Map.Entry entry = (Map.Entry) PIter.next();
                    String Key = String.valueOf(entry.getKey());
                    String path = (String) entry.getValue();

                    String fieldNameNew = formUploadId + "_" + Key;
                    File fileLocal = new File(path);
                    if (fileLocal.exists()) {
                        String fileName = "report-" + userUid + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "png";

                        // A compressed copy is written to a separate small file. The upload uses
                        // that copy when it exists and falls back to the original otherwise.
                        File photoFileSmall = createMediaFile(
                                1,
                                AppUtils.getTimeStamp());

                        AppUtils.compressImage(path, photoFileSmall.getPath());
                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + fileName;
                        String mResult;
                        try {


                            if (photoFileSmall.exists()) {
                                PutObjectRequest por = new PutObjectRequest(
                                        bucketName, objKey, photoFileSmall);
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentType("image/jpeg");
                                por.setMetadata(metadata);
                                s3Client.putObject(por);

                            } else {
                                PutObjectRequest por = new PutObjectRequest(
                                        bucketName, objKey, fileLocal);
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentType("image/jpeg");
                                por.setMetadata(metadata);
                                s3Client.putObject(por);
                            }
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            photoError=1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // photo save
                        //find file id for photo
                        if (!mResult.equals("")) {
                            dbHelper.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, fileName);
                            String resp = InfoCaptureApi.uploadFilePath(fileName,"png",sessionCookie, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                PIter.remove();
                            }
                        }
                    }
                }
                if (photoPaths.size() == pending) break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }

        try {
            while (audioPaths.size()>0){
                int pending = audioPaths.size();
                // for removing selected key during iteration
                Iterator AIter= audioPaths.entrySet().iterator();
                while (AIter.hasNext()) {

                    Map.Entry entry = (Map.Entry) AIter.next();
                    String Key = String.valueOf(entry.getKey());
                    String path = (String) entry.getValue();
                    // The audio put sends the file at <audio dir>/<formUploadId>/<path>.mp3. The
                    // existence check below tests that same file.
                    File audioFile = new File(
                            getExternalFilesDir(AppUtils.AUDIO_DIR)
                                    + File.separator
                                    + formUploadId
                                    + File.separator
                                    + path
                                    + ".mp3");

                    String fieldNameNew = formUploadId + "_" + Key;
                    File fileLocal = new File(path);
                    if (audioFile.exists()) {

                        String fileName = "report-" + userUid + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "mp3";



                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + fileName;

                        String mResult;
                        try {

                            PutObjectRequest por = new PutObjectRequest(
                                    bucketName, objKey, audioFile);
                            s3Client.putObject(por);
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            audioError =1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // audio save
                        if (!mResult.equals("")) {
                            dbHelper.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, fileName);
                            String resp = InfoCaptureApi.uploadFilePath(fileName,"png",sessionCookie, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                AIter.remove();
                            }
                        }
                    }
                }
                if (audioPaths.size() == pending) break;
            }
            // The form is sent only if no S3 put failed in any of the three stages. The flags are
            // set only by a failed put, not by other exceptions that end a stage early.
            if (photoError !=1 && audioError !=1 && videoError !=1){
                sendForm(answers,formUploadId,reportId,answersArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }


    }

    /**
     * An attachmentFlag of 1 goes straight to the permission check with request code 1. Any other
     * value records fieldId in galleryFieldId before showing the photo dialog.
     */
    public void handleSelection(int fieldId,String fileName,int attachmentFlag) {
        if (attachmentFlag == 1){
            handleMediaPermission(1, fieldId, fileName, null);
        }else {
            galleryFieldId = fieldId;
            showAddPhotoDialog(fieldId,fileName);
        }


    }

    /**
     * Request code 4 selects this action in the permission handler.
     */
    public void handleAction(int fieldId,String fileName) {
        handleMediaPermission(4, fieldId, fileName, null);
    }

    // Compresses the given video into the app's Videos folder in the background.
    private void compressVideo(String inputPath, int fieldId) {
        // mkdir creates only the last level. The parent comes from getExternalFilesDir.
        File videoDir = new File(getExternalFilesDir("AppData"), "/Videos");
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        String[] params = new String[2];
        params[0] = inputPath;
        // The task receives the input path first and the output directory second.
        AsyncTask task = new CompressVideoTask();
        params[1] = videoDir.getPath();
        task.execute(params);
    }

    /**
     * Resolves a content Uri to a file path through the media column.
     */
    public String getRealPathFromUri(Uri uri) {
        // Reads the "_data" column of the first row. Returns null only when the query returns no
        // cursor. An empty cursor makes getString throw.
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }


    static String formLabel;
    boolean isSeeking;
    /**
     * Static, so one map is shared by every instance of this activity for the life of the process.
     */
    static LinkedHashMap pendingValues;

    private HintBubble activeNotice;

    private static String currentSection;

    /**
     * Shows a voice-note dialog for one row. The file is <mediaFolder>/<folderName>/<name>.mp3,
     * where a name already stored for the row wins over fileName.
     */
    private void showVoiceRecordDialog(int rowId, final String fileName, final ImageView imageView){
        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialogView = li.inflate(R.layout.custom_alert_voice_plugin, (ViewGroup)findViewById(R.id.containerId));
        final ImageView imageMicVoice=(ImageView)dialogView.findViewById(R.id.imageMicVoice) ;
        playButton=(ImageView) dialogView.findViewById(R.id.play_image);
        Button save_dialog =(Button) dialogView.findViewById(R.id.save_dialog);
        Button cancel_dialog =(Button) dialogView.findViewById(R.id.cancel_dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the dialog only closes through save or cancel, and both stop playback
        // and the voice service.
        alertDialog.setCancelable(false);
        progressBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
        statusText = (TextView) dialogView.findViewById(R.id.textviewVoiceMessage);

        // The folder is created before the recorder is pointed at a file inside it.
        File dir = new File (getExternalFilesDir(AppUtils.mediaFolder)+File.separator+folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File file;
        // voicePaths is keyed by the boxed row id, the same key put() uses when recording starts.
        if(this.voicePaths.get(rowId)!=null){
            file=new File(dir.getPath()+File.separator+this.voicePaths.get(rowId)+".mp3");
        }
        else{
            file=new File(dir.getPath()+File.separator+fileName+".mp3");
        }
        try {
            byte[] output =  Base64.decode(Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT), Base64.DEFAULT);
            FileOutputStream outputStrem = null;
            try {
                outputStrem = new FileOutputStream(file, false);
                outputStrem.write(output);
                if(null !=outputStrem){
                    outputStrem.close();
                    outputStrem = null;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                statusText.setText(getResources().getString(R.string.click_on_icon_to_record));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // isSeeking is true only while the user drags the bar. The guard makes only user drags
        // seek the player, so progress set from code does not jump playback.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(isSeeking){
                    mediaPlayer.seekTo(progress);
                    Log.i("OnSeekBarChangeListener","onProgressChanged");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeeking = false;
            }
        });

        imageMicVoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first tap records and the next tap stops. The row's name is stored before
                // recording starts, so cancel can remove it again.
                if(!isRecording){
                    if (voicePaths.get(rowId) == null)
                        voicePaths.put(rowId, fileName);
                    imageMicVoice.setImageResource(R.drawable.voice_on);

                    isRecording = true;
                    statusText.setText(getString(R.string.recording));
                    activeNotice = HintBubble.attach(statusText).build().show();
                    // Playback is stopped before the recorder starts writing the same file.
                    stopPlayback();
                    startRecording(v, file);

                    startVoiceService();
                }
                else{
                    imageMicVoice.setImageResource(R.drawable.voice_off);

                    isRecording = false;
                    statusText.setText(getResources().getString(R.string.click_on_icon_to_record)) ;
                    stopPlayback();
                    stop(v);
                    stopVoiceService();
                }

            }
        });

        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                        // pressed: highlight the button
                        playButton.setBackgroundColor(Color.parseColor("#20D5D2"));
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // released: clear the highlight
                        playButton.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // runs after the highlight.
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three states: playing pauses; paused (isPlaying still set) resumes; otherwise
                // the file is loaded fresh through playAudio.
                if(mediaPlayer.isPlaying()){
                    // Removing the runnable stops the progress loop while paused; updateProgress
                    // restarts it on resume.
                    progressHandler.removeCallbacks(progressUpdater);
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.icon_play);
                    statusText.setText("Paused...");
                }
                else if(isPlaying){
                    mediaPlayer.start();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    statusText.setText(getResources().getString(R.string.playing));
                    updateProgress();
                }
                else {
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    playAudio(file.getAbsolutePath());
                    statusText.setText(getResources().getString(R.string.playing)) ;
                }

            }
        });

        // Cancel throws the note away: it stops any recording, drops the row's entry, deletes the
        // file and resets the row's icon.
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isRecording){
                    stop(v);
                }
                stopPlayback();
                stopVoiceService();
                voicePaths.remove(rowId);
                if(file.exists()){file.delete();}
                imageView.setImageResource(R.drawable.voice_off);
                alertDialog.dismiss();

            }
        });

        save_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageView.setImageResource(R.drawable.voice_on);
                stopPlayback();
                stop(v);
                stopVoiceService();
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Builds a fresh recorder on every call and replaces the field. prepare must come before
     * start. Failures are only logged, and the toast is shown either way.
     */
    public void startRecording(View v, File file){

        try{
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        }
        catch(IllegalStateException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.start_recording), Toast.LENGTH_SHORT).show();

    }

    /**
     * Downloads the form on a background thread and stores its fields. The UI is refreshed from
     * the database on the main thread only when the download gave a non-empty body.
     */
    private void fetchFormData(final Integer formId){
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String result = "";

                try {
                    String webFormData=InfoCaptureApi.getNode(sessionCookie, accessToken, formId);
                    // A non-200 code, or a body of 10 characters or fewer after trimming (such as
                    // "{}"), counts as no form, and "" tells onPostExecute to do nothing. A null
                    // body throws and ends up in the catch below, which also returns "".
                    if(!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || webFormData.trim().length()<=10){
                        return "";
                    }
                    // a parse failure still hands back the downloaded form
                    result = webFormData;
                    // Fields and items are written to the database here, before onPostExecute
                    // reads the form back through loadFormData.
                    parseFormComponents(webFormData, formId);
                    return webFormData;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // result is never null, because every path in doInBackground returns a string.
                    if(!result.equals("")){
                        loadFormData(String.valueOf(formId));
                        buildBranchPath();
                    }
                }catch(Exception ex){

                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Expects {"webform":{"components":{"<fieldId>":{...}}}}. A top-level value that is not an
     * object writes nothing. A JSONException stops before either database write, so stored fields
     * stay as they were. A non-numeric key, "required" or "weight" throws NumberFormatException,
     * which is not caught here and reaches fetchFormData's catch.
     */
    private void parseFormComponents(String formData, Integer formId){
        try {
            List formFields= new ArrayList();
            List formFieldValues= new ArrayList();

            Object json = new JSONTokener(formData).nextValue();
            if (json instanceof JSONObject){
                JSONObject webformObject = ((JSONObject)json).getJSONObject("webform");
                JSONObject components = webformObject.getJSONObject("components");
                Iterator itrComponents = components.keys();
                while(itrComponents.hasNext()){
                    String key = String.valueOf(itrComponents.next());
                    JSONObject jsonObject = components.getJSONObject(key);

                    FormField2 formField = new FormField2();

                    formField.setFormId(formId.intValue());
                    formField.setFieldId(Integer.parseInt(key));
                    formField.setName(jsonObject.getString("name"));
                    formField.setType(jsonObject.getString("type"));
                    formField.setValue(jsonObject.getString("value"));
                    formField.setRequired(Integer.parseInt(jsonObject.getString("required")));
                    formField.setWeight(Integer.parseInt(jsonObject.getString("weight")));

                    JSONObject extraObj = jsonObject.getJSONObject("extra");

                    if(jsonObject.getString("type").equalsIgnoreCase("select")){
                        // Boolean.valueOf is true only for "true" in any letter case; every other
                        // string, "1" included, gives false.
                        formField.setMultiple(Boolean.valueOf(extraObj.getString("multiple")));
                        formField.setAsList(Boolean.valueOf(extraObj.getString("aslist")));

                        String items= extraObj.getString("items");
                        // Items are split on newlines, and each line is "label|value": "Yes|1"
                        // gives label "Yes" and value "1". The pipe is escaped because split takes
                        // a regex. A line with no pipe has no index 1 and throws.
                        String[] itemsArr = items.trim().split("\n");

                        // each item line is "label|value"
                        for(int i=0; i< itemsArr.length; i++){
                            String[] lablelValueArr = itemsArr[i].split("\\|");
                            BranchItem formFieldValue = new BranchItem();
                            formFieldValue.setFormId(formId.intValue());
                            formFieldValue.setFieldId(Integer.parseInt(key));
                            formFieldValue.setLabel(lablelValueArr[0]);
                            formFieldValue.setValue(lablelValueArr[1]);
                            formFieldValues.add(formFieldValue);
                        }

                    }
                    else{
                        // Fields that are not selects are always stored with multiple and aslist
                        // set to true.
                        formField.setMultiple(Boolean.TRUE);
                        formField.setAsList(Boolean.TRUE);
                    }

                    if(jsonObject.getString("type").equalsIgnoreCase("photo")){
                        // "private" is read only for photo fields; every other type stores 0.
                        formField.setPrivate(extraObj.getInt("private"));
                    }
                    else{
                        formField.setPrivate(0);
                    }
                    formFields.add(formField);
                }

                // Both writes happen only once every component has parsed.
                dbHelper.replaceFormFields(formFields);
                dbHelper.replaceFormFieldValues(formFieldValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * The client always uses the AP_SOUTHEAST_1 region, whatever the credentials provider holds.
     */
    public void setupS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
    }
    int counterPerBranch = 0;

    /**
     * Routes a media action for one form row. actionIndex 1 is camera, 2 is gallery image, 3 is
     * voice note and 4 is video; any other value does nothing. When a permission is missing it
     * asks for it with request code 2, 3, 4 or 5 and returns without launching anything.
     */
    private void handleMediaPermission(int actionIndex, final int rowIndex, String fileName,final ImageView imageView) {
        if (actionIndex == 1) {
            // ----- Camera Capture -----
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activeRowIndex = rowIndex;
                capturedFileName = fileName;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        2);
                return;
            }
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = createMediaFile(1, fileName);
                // The authority must match the FileProvider declared for this package as
                // "<package>.provider", or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        imageFile);
                photoPaths.put(rowIndex, cameraImageUri);
                // EXTRA_OUTPUT makes the camera write the full image to photoUri; the flag lets
                // the camera app open that URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 100 marks a camera result.
                startActivityForResult(takePictureIntent, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (actionIndex == 2) {
            // ----- Gallery Select -----
            activeRowIndex = rowIndex;
            capturedFileName = fileName;
            System.out.println("Image Test>>"   );
            // From API 33, image reads need READ_MEDIA_IMAGES; below that, READ_EXTERNAL_STORAGE
            // is checked instead.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED )) {
                System.out.println("Image Test1>>"   );
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        3);
                return;
            }
            else {
                if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            3);
                    return;
                }else
                {
                    System.out.println("Image Test2>>");
                    Intent takePictureIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    takePictureIntent.setType("image/*");
                    // Request code 800 marks a gallery image result.
                    startActivityForResult(takePictureIntent, 800);
                }
            }
        } else if (actionIndex == 3) {
            // ----- Audio Record -----
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activeRowIndex = rowIndex;
                capturedFileName = fileName;
                // The row's mic image is kept so the dialog can still be opened for it after the
                // permission prompt.
                lastPreviewImage = imageView;   // remember the mic image view
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 4);
                return;
            }
            showVoiceRecordDialog(rowIndex, fileName, imageView);
        } else if (actionIndex == 4) {
            // ----- Video Select -----
            activeFieldIndex = rowIndex;
            // Same API 33 split as for images, using READ_MEDIA_VIDEO.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        5);
                return;
            }
             else if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        5);
                return;
            }else{
                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                takePictureIntent.setType("video/mp4");
                // Request code 400 marks a picked video.
                startActivityForResult(takePictureIntent, 400);
            }
        }
    }

    Integer selectedFieldId;

    private void sendForm(JSONObject answersJson, String formid, int submissionId, JSONArray pointsData) {

        try {
            JSONObject data_coord = new JSONObject();
            // latitude and longitude must be set before sending. A null value
            // throws here, and the exception is only reported, so nothing is sent.
            data_coord.put("latitude", latitude.toString());
            data_coord.put("longitude", longitude.toString());

            JSONObject jsonObjectData = new JSONObject();

            jsonObjectData.put("location", data_coord);
            jsonObjectData.put("data", answersJson);
            jsonObjectData.put("nid", formid);
            jsonObjectData.put("guid", deviceKey);
            jsonObjectData.put("due_date", dueDate);
            jsonObjectData.put("cust_guid", custGuid);
            jsonObjectData.put("points_data", pointsData);

            JSONObject paramData = new JSONObject();
            paramData.put("data", jsonObjectData);
            // When offline, the report is not uploaded from here.
            if (AppUtils.isOnline(this)) {
                uploadReport(paramData, submissionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported to analytics as non-fatal and do not reach the user.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    private File createMediaFile(int type, String imageName) {
        // External directory path to save media
        String path = getExternalFilesDir(AppUtils.storageDirType) +
                File.separator + folderName;
        File mediaFolder = new File(path);
        // Create mediaFolder if it does not exist
        if (!mediaFolder.exists()) {
            mediaFolder.mkdirs();
        }

        // Media File to be returned
        File mediaFile = null;

        // Only type 1 creates a file; any other type returns null.
        if (type == 1) {
            // Mention the Media Path
            mediaFile = new File(mediaFolder.getPath() + File.separator + imageName);
            // cameraImageUri records where the capture will be written so it can be read back
            // after the camera returns.
            cameraImageUri = mediaFile.getAbsolutePath();

            try {
                // Any existing file with this name is replaced by a new empty file.
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                mediaFile.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mediaFile;
    }

    private void saveDraft(String draftType) {
        try {
            JSONObject jsonObjectAnswer = new JSONObject();
            int m = 0;
            int n = 0;
            // textInputs is shared by textfield, number, email and textarea fields and read in
            // order with m, while barcode fields use n; both lists must hold their views in the
            // same order as answerRecords, or answers land under the wrong field ids.
            for (int i = 0; i < answerRecords.size(); i++) {
                if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("textfield")) {

                    EditText editText = (EditText) textInputs.get(m);
                    String value = editText.getText().toString().trim();

                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId() + "", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("number")) {

                    EditText editText = (EditText) textInputs.get(m);
                    String value = editText.getText().toString().trim();

                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put( ((FormField) answerRecords.get(i)).getId()+"", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("barcode")) {
                    EditText edt = (EditText) barcodeInputs.get(n);
                    String value = edt.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId() + "", value);
                    }
                    n++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("email")) {
                    EditText textInputEditText = (EditText) textInputs.get(m);
                    String value = textInputEditText.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId() + "", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("select") && selectValues.get(((FormField) answerRecords.get(i)).getId()+"") != null) {
                    String  selectData;

                    if (selectValues.get(((FormField) answerRecords.get(i)).getId()+"") != null && !selectValues.isEmpty()) {
                        // A stored "0" is treated as no choice and is not written to the draft.
                        if (!selectValues.get(((FormField) answerRecords.get(i)).getId()+"").equals("0")) {
                            selectData = (String) selectValues.get(((FormField) answerRecords.get(i)).getId()+"");
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", selectData);
                        }
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("textarea")) {
                    EditText edt = (EditText) textInputs.get(m);
                    String value = edt.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", value);
                    }
                    m++;

                }  else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("select") && checkedValues.get(((FormField) answerRecords.get(i)).getId()+"") != null) {
                    JSONObject jsonObject = new JSONObject();
                    LinkedHashMap<String, String> value = (LinkedHashMap) checkedValues.get(((FormField) answerRecords.get(i)).getId()+"");
                    if (value != null && !value.isEmpty()) {

                        Set<String> st = value.keySet();
                        for (String optionKey : st) {
                            jsonObject.put(optionKey, value.get(optionKey));
                        }

                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", jsonObject);
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("date")) {
                    if (dateValues.get(((FormField) answerRecords.get(i)).getId()+"") != null && !((String) dateValues.get(((FormField) answerRecords.get(i)).getId()+"")).isEmpty()) {
                        String date = (String) dateValues.get(((FormField) answerRecords.get(i)).getId()+"");
                        if (!date.isEmpty()) {
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", date);
                        }
                    }
                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("time")) {
                    if (timeValues.get(((FormField) answerRecords.get(i)).getId()+"") != null && !((String) timeValues.get(((FormField) answerRecords.get(i)).getId()+"")).isEmpty()) {
                        String time = (String) timeValues.get(((FormField) answerRecords.get(i)).getId()+"");
                        if (!time.isEmpty()) {
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", time);
                        }
                    }
                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("photo")) {

                    // The photo, voice and video maps are keyed by the raw field id, not by the id
                    // string that the other caches use.
                    if (photoPaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) photoPaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"",  photoPaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("voice")) {

                    if (voicePaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) voicePaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", voicePaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("video")) {

                    if (videoPaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) videoPaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", videoPaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                }

            }



            System.out.println("Json form saved in draft>>>>" + jsonObjectAnswer.toString());
            // A draftId of 0 means the form has not been saved yet. The first save keeps the
            // returned row id, so later saves update that same draft instead of adding new ones.
            if ( draftId == 0) {
                long savedDraftRec = dbHelper.saveFormDraft(folderName, getIntent().getStringExtra("title"),occurrenceType,  jsonObjectAnswer.toString(),dueDate,accountName , custGuid, draftType, currentComponentIndex);
                draftId =(int) savedDraftRec;
                System.out.println("form saved in draft>>>>"+savedDraftRec);
            } else {
                long updateDraftRec = dbHelper.updateDraft(String.valueOf(draftId), jsonObjectAnswer.toString());
                System.out.println("form updated in draft>>>>"+updateDraftRec);
            }
        } catch (Exception e) {
            // A failed save is reported to analytics only, and the draft is left as it was.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked; coarse permission alone returns false.
        return ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu.
        return true;
    }

    /**
     * Compresses the video at strings[0] into strings[1] off the UI thread, then attaches the
     * result to the active field.
     */
    class CompressVideoTask extends AsyncTask<String, Integer, Boolean> {
        String outputPath = "";
        String inputPath="";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OnDemandFromBranchActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_compressing_video));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

           inputPath = strings[0];
            outputPath = strings[1];
            try {
              // The compressor's return value replaces the requested output path; an empty result
              // counts as failure.
              outputPath  = SiliCompressor.with(OnDemandFromBranchActivity.this).compressVideo(strings[0], strings[1]);
                if(outputPath.isEmpty()){
                    return false;
                }else {
                    return true;
                }

            } catch (Exception e) {
                return false;
            }

        }
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {

                progressDialog.dismiss();

                if (result) {
                    File oldFile = new File(outputPath);
                    long fileSizeInBytes = oldFile.length();
                    // Integer division rounds down at each step, so any file under 31 MB
                    // (32,505,856 bytes) passes the 30 MB check.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    if (fileSizeInMB <= 30) {
                        // The field's previous video file is deleted before the new path replaces
                        // it.
                        if (videoPaths.get(activeFieldIndex) != null) {
                            File fdelete = new File((String) videoPaths.get(activeFieldIndex));
                            if (fdelete.exists()) {
                               boolean deleted = fdelete.delete();
                            }
                        }
                        // activeFieldIndex is read only now, after compression. The non-cancelable
                        // progress dialog keeps the user from switching fields in the meantime.
                        videoPaths.put(activeFieldIndex, outputPath);

                        if (videoIcons.get(activeFieldIndex) != null && videoContainers.get(activeFieldIndex) != null && videoViews.get(activeFieldIndex) != null) {
                            ((ImageView) videoIcons.get(activeFieldIndex)).setImageResource(R.drawable.ic_video_form_blue);
                            ((ImageView) videoIcons.get(activeFieldIndex)).setVisibility(View.GONE);
                            ((RelativeLayout) videoContainers.get(activeFieldIndex)).setVisibility(View.VISIBLE);
                            ((VideoView) videoViews.get(activeFieldIndex)).setVideoPath(outputPath);
                            ((VideoView) videoViews.get(activeFieldIndex)).seekTo(3);

                            ((VideoView) videoViews.get(activeFieldIndex)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    mmr.setDataSource(outputPath);
                                    try {
                                        // seekTo takes milliseconds, but getFrameAtTime takes
                                        // microseconds. The frame becomes the view's background as
                                        // a thumbnail; if it runs out of memory, a seek is used
                                        // instead.
                                        Bitmap bitmap = mmr.getFrameAtTime(3);
                                        ((VideoView) videoViews.get(activeFieldIndex)).setBackground(new BitmapDrawable(bitmap));

                                    } catch (OutOfMemoryError exception) {
                                        ((VideoView) videoViews.get(activeFieldIndex)).seekTo(3);
                                    }

                                }
                            });

                        }

                    } else {
                        AppUtils.showToast(OnDemandFromBranchActivity.this, getResources().getString(R.string.max_video_size_exceeded));
                    }

                } else {
                    // When compression fails, the uncompressed input is used for the field
                    // instead.
                    videoPaths.put(activeFieldIndex, inputPath);
                    AppUtils.showToast(OnDemandFromBranchActivity.this, getString(R.string.unableto_compress_video));
                }
            } catch (Exception e) {
                AppUtils.showToast(OnDemandFromBranchActivity.this, getString(R.string.unableto_compress_video));
            }
            System.out.println("compresseddd>>>" +result);
        }
    }

    /**
     * Writes the chosen time into timeValues under pendingTimeFieldId and shows it in tv in the
     * device's format.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        TextView tv;
        int hour, min;

        public TimePickerFragment() {
        }

        public TimePickerFragment(TextView tv, int hour, int min) {
            this.tv = tv;
            this.hour = hour;
            this.min = min;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A 0:00 preset counts as no value, so a stored midnight reopens at the current time.
            if (hour == 0 && min == 0) {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            }


            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, min,
                    android.text.format.DateFormat.is24HourFormat(getActivity()));
        }


        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // pendingTimeFieldId is static and shared, so it must be set to this field's key before
            // the picker is shown. The time is stored as HH:mm:ss with seconds fixed at zero; for
            // example, 9 and 5 give "09:05:00".
            timeValues.put(pendingTimeFieldId, String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + "00");

            if (tv != null)
                tv.setText(AppUtils.formatTime(getActivity(), String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)));

        }
    }

    /**
     * Writes the chosen date as yyyy-MM-dd into dateValues under pendingDateFieldId and shows it in
     * tv in the device's format.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        TextView tv;
        int yy, mm, dd;

        public DatePickerFragment() {
        }

        public DatePickerFragment(TextView tv, int yy, int mm, int dd) {
            this.tv = tv;
            this.yy = yy;
            this.mm = mm;
            this.dd = dd;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            // A year of 0 means no preset date, and the picker opens on today.
            if (yy == 0) {
                final Calendar c = Calendar.getInstance();
                yy = c.get(Calendar.YEAR);
                mm = c.get(Calendar.MONTH);
                dd = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yy, mm, dd);
            // Cancel clears both the stored date and the shown text, so an earlier choice is
            // removed rather than kept.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        dateValues.put(pendingDateFieldId, "");
                        if (tv != null)
                            tv.setText("");
                    }
                }
            });
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            int monthVal = month + 1;
            // The picker's month is zero-based, so 1 is added; month 0 and day 5 are stored as
            // "01" and "05". Like pendingTimeFieldId, pendingDateFieldId must name the target field
            // before the dialog opens.
            dateValues.put(pendingDateFieldId, year + "-" + String.format("%02d", monthVal) + "-" + String.format("%02d", day));

            if (tv != null)
                tv.setText(AppUtils.formatDate(getActivity(), String.valueOf(year) + "-" + String.format("%02d", monthVal) + "-" + String.format("%02d", day)));

        }

    }
}
