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

/**
 * Screen for filling in a form from a branch. onActivityResult routes results by request code: 199
 * to the location step, 100 to the camera photo, 800 to a gallery image, 400 to a gallery video,
 * and any other code to the ZXing scanner.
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
    private int activeRowIndex = -1;

    private String capturedFileName = "";

    String fileSuffix;

    private ImageView lastPreviewImage = null;
    ArrayList answerList = new ArrayList();
    private String draftJson = "";
    ProgressDialog progressDialog;
    LinkedHashMap photoPaths;
    LinkedHashMap answersByField = new LinkedHashMap();
    private int currentIndex = 0;
    private final Handler handler = new Handler();
    private int gpsRetryCount = 0;
    private int currentComponentIndex = 0;
    private int retryCount = 0;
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
    int counter = 0;
    List textInputs = new ArrayList();
    List allItems = new ArrayList();
    List checkBoxes = new ArrayList();
    List optionList = new ArrayList();
    List valueList = new ArrayList();
    List barcodeInputs = new ArrayList();
    List barcodeIcons = new ArrayList();
    List fieldList;
    List sectionList;
    List questionList;
    List componentList;
    List mandatoryFields = new ArrayList();

    HashMap photoViews = new HashMap();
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
    private String playbackKey;
    private String deviceKey;
    private String accessToken;
    private String accountId;
    private String dueDate;
    private String accountName;
    private String formSubtitle;
    private String custGuid;
    private String branchName;

    LinkedHashMap checkedValues = new LinkedHashMap();
    Uri photoUri;
    boolean isEnabled;
    LinkedHashMap voicePaths;
    LinkedHashMap videoPaths;
    Typeface typeface;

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
    ArrayList imageUrls = new ArrayList();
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
    AlertDialog alertDialog;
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

                        // The path is keyed by the current counter, and LinkedHashMap.put replaces
                        // any earlier path under the same key.
                        photoPaths.put(counter, picturePath);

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
                    String path = getPathFromUri(selectedVideoUri);
                    System.out.println("gallery video>>>" + path);
                    // A Uri that gives no file path is rejected here, before processVideo.
                    if (path != null) {
                        processVideo(path, activeFieldIndex);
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
    double distance = 0.0;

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
}
