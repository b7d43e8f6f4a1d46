/*
 * Runs one data-collection form. Question definitions and select options come from the local
 * database, and are downloaded and stored first when missing; buildForm turns each question into
 * widgets. Answers build up in parallel stores: ordered lists of text and barcode inputs, static
 * maps for single-select, date and time values, and per-question maps for multi-select choices and
 * for photo, voice and video files. On submit, onClick runs collectValidationErrors, gathers
 * answers into a JSON object and FormField records, stores the submission and its scored points
 * through insertResponse, and queues the report with saveReport. When online, a background thread
 * then runs uploadMedia, which pushes media files to S3, adds the returned file ids to the answers
 * and hands the report to sendPayload and uploadReport. Unsubmitted answers are written as a draft
 * on pause and read back by buildForm, and with gps mode 1 the fused location client supplies the
 * coordinates sent with the report.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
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
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.json.JSONObject;
import ui.HintBubble;
import util.AppUtils;
import app.util.FormCallback;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import androidx.appcompat.app.ActionBar;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import model.FormField2;
import org.json.JSONException;
import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;
import android.widget.MediaController;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.SuperscriptSpan;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Spinner;
import androidx.fragment.app.DialogFragment;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import java.io.File;
import model.BranchItem;
import model.Draft;
import app.widget.FontApplier;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Map;
import model.FormSubmission;
import model.FormField;
import android.os.AsyncTask;
import androidx.core.app.ActivityCompat;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import api.InfoCaptureApi;
import app.util.ResponseParser;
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
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.regions.Region;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import java.io.FileOutputStream;
import org.apache.commons.io.FileUtils;
import org.json.JSONTokener;
import model.PointRule;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.Menu;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.iceteck.silicompressorr.SiliCompressor;

/**
 * Acts as the click listener for the submit button. The GoogleApiClient callbacks implemented here
 * only print a line; location actually arrives through the fused provider set up in
 * setupLocationClient.
 */
public class OnDemandFromActivity extends AppCompatActivity
implements View.OnClickListener,
GoogleApiClient.ConnectionCallbacks {
    /**
     * Voice answers keyed by question id. The value is a bare file name with no directory or
     * extension; showVoiceDialog, addMediaAnswers and uploadMedia each add a directory under
     * folderName and the ".mp3" suffix to reach the file.
     */
    LinkedHashMap<Integer, String> voiceAnswers;
    LinkedHashMap<Integer, String> videoAnswers;
    /**
     * Created by setupLocationClient, which runs from onResume only when gpsMode is 1. onPause
     * tests it for null before stopping updates, since with other modes it stays unset.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private String lastUpdateTime;
    /**
     * Toggled by the microphone icon in the voice dialog. It is an activity field, so its value
     * carries over from one voice dialog to the next.
     */
    boolean isRecording;
    /**
     * Set by playAudio and cleared by stopPlayback. The play icon reads it to tell a paused
     * player, which is resumed, from one that has not started, which loads the file anew.
     */
    boolean isPlaying;
    /**
     * True only between onStartTrackingTouch and onStopTrackingTouch of the voice seek bar.
     */
    boolean isSeeking;
    double elapsedSeconds;
    /**
     * Length of the loaded recording in milliseconds, read from the player after prepare.
     * updatePlaybackProgress subtracts the current position from it to show the time left.
     */
    double durationMs;
    /**
     * playIcon, messageText and seekBar are assigned only in showVoiceDialog, so once a voice
     * dialog has opened they refer to the views of the last one opened.
     */
    ImageView playIcon;
    TextView messageText;
    SeekBar seekBar;
    /**
     * Recorder for the voice dialog. startRecording replaces it with a fresh instance, and stop
     * releases it and sets it to null.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Player for the voice dialog, created anew by showVoiceDialog after the old one is released.
     * playAudio, stopPlayback and the progress loop all use it.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Absolute path of the file most recently made by createMediaFile with type 1, which is where
     * the camera is told to write. onSaveInstanceState keeps it so a result that arrives after
     * recreation still finds the file.
     */
    String cameraImagePath = "";
    /**
     * Question id whose photo result is pending. dispatchAction sets it, and onActivityResult
     * stores the camera or gallery path under this key.
     */
    int currentId = 0;
    /**
     * Holds one EditText for each textfield, number, email and textarea question, in question
     * order. The submit loop, validation, saveDraft and scoreAnswers each keep a running index
     * into it. Adding or skipping an input for one of these types in buildForm therefore shifts
     * every later answer.
     */
    List<CustomFontEditTextView> textFields = new ArrayList<>();
    /**
     * Collects the single-select spinners built by buildForm.
     */
    List<View> pendingItems = new ArrayList<>();
    /**
     * Holds the WebViews built for markup questions.
     */
    List markupViews = new ArrayList<>();
    /**
     * Scoring entries of the form {"cid":..., "point":...}, with an option_id for select answers.
     * scoreAnswers appends to the array and sums it, and the array goes into the report JSON.
     * Nothing in this class empties it, so entries from earlier scoring runs stay.
     */
    JSONArray pointsData = new JSONArray();
    /**
     * FileProvider URI handed to the camera as EXTRA_OUTPUT. On result code 100, a non-null value
     * is taken to mean that this screen requested a photo.
     */
    Uri cameraImageUri;
    /**
     * settingsClient, locationRequest, locationSettingsRequest and locationCallback are built
     * together in setupLocationClient and used by startLocationUpdates and stopLocationUpdates.
     */
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location currentLocation;
    /**
     * Date, time, photo and voice buttons, collected in build order.
     */
    List imageButtons = new ArrayList<>();
    private HintBubble hintBubble;
    /**
     * Reassigned for every single-select question in buildForm, so after building it refers to the
     * adapter of the last one.
     */
    private ArrayAdapter spinnerAdapter;
    /**
     * The private "infogeon" preferences. uploadMedia reads uid and cmid from them to name and
     * place uploaded files.
     */
    SharedPreferences preferences;
    /**
     * Analytics tracker that receives a non-fatal exception hit from many of the catch blocks in
     * this class.
     */
    Tracker tracker;
    /**
     * The location dialog shown by checkLocationServices. onStop dismisses it so it does not
     * outlive the window.
     */
    Dialog alertDialog;
    TextView salesText;
    /**
     * Device identifier from AppUtils. It is joined to a question id as "<questionId>_<deviceId>"
     * to name photo and video files.
     */
    String deviceId;
    /**
     * cellParams2 is applied to each TableRow that buildForm creates.
     */
    TableRow.LayoutParams cellParams;
    TableRow.LayoutParams cellParams2;
    /**
     * Dismissed in onStop when set.
     */
    ProgressDialog loadingDialog;
    /**
     * File name kept while a camera or audio permission request is pending, so
     * onRequestPermissionsResult can carry on with it.
     */
    private String pendingFileName = "";
    /**
     * recordId ("rid") and recordDetailId ("rdid") come from the intent as strings, and
     * insertResponse parses them to int.
     */
    private String recordId;
    /**
     * Due date from the intent. It keys the draft lookup for recurring forms and goes into the
     * submission, the draft and the report JSON.
     */
    private String dueDate;
    private String accountName;
    private String recordDetailId;
    /**
     * Identifier from AppUtils.getGuid, sent as "guid" in the report.
     */
    private String guid;
    /**
     * Customer id from the "cust_guid" extra. It scopes the daily submission count and is stored
     * with the submission, the draft and the report.
     */
    private String custGuid;
    /**
     * Root layout that snackbars attach to.
     */
    RelativeLayout contentLayout;
    /**
     * Container that buildForm appends the question layouts to.
     */
    LinearLayout containerLayout;
    Button saveButton;
    /**
     * Session values from AppUtils.getSessionHeaders: apiKey is the "token" entry, sent as
     * X-CSRF-Token, and cookie is the "Cookie" entry. Both go with the server calls made here.
     */
    private String apiKey, cookie;
    /**
     * Elapsed-realtime stamp of the last accepted submit tap, used by the one-second double-tap
     * guard in onClick.
     */
    private long lastClickTime = 0;
    /**
     * Form node id from the "nid" extra. It names the form in the database, the media subfolder
     * and the report, and onClick and saveReport parse it as an int.
     */
    private String folderName;
    /**
     * gpsMode 1 turns on location checks and updates. gpsMandatory 1 also blocks submitting until
     * hasValidLocation is 1.
     */
    private int gpsMode, gpsMandatory;
    /**
     * Multi-select checkboxes in build order.
     */
    List buttons = new ArrayList<>();
    /**
     * Cleared once a submission has been stored.
     */
    private boolean isEnabled = true;
    /**
     * S3 client built by initS3Client during onCreate. uploadMedia uses it from its background
     * thread.
     */
    AmazonS3 s3Client;
    /**
     * Draft row id, 0 while no draft exists. saveDraft inserts a row when it is 0 and keeps the
     * new id, and updates that row otherwise; a stored submission deletes the row.
     */
    private int draftId = 0;
    /**
     * Question id of the video being picked. requestMedia sets it, and VideoCompressTask reads it
     * when compression ends.
     */
    private int selectedIndex = -1;
    /**
     * Question id kept across a camera, gallery or audio permission request.
     */
    private int imageIndex = -1;
    /**
     * barcodeFields and barcodeIcons hold one input and one scan icon per barcode question, in
     * question order. Barcode answers are read by position in barcodeFields.
     */
    List barcodeFields = new ArrayList<>();
    List barcodeIcons = new ArrayList<>();
    /**
     * Position in barcodeFields that the next scan result fills, or -1 when no scan is pending.
     * Being static, it keeps its value across a recreation of the activity in the same process.
     */
    private static int barcodeIndex = -1;
    /**
     * videoIcons, videoViews and videoContainers let VideoCompressTask find the widgets of a video
     * question by its id and swap the icon for a preview.
     */
    HashMap<Integer, View> videoIcons = new HashMap<>();
    /**
     * Voice icon kept across the audio permission request, so the dialog opened afterwards can
     * update it.
     */
    private ImageView currentImageView = null;
    /**
     * Passed to saveFormDraft as its last argument. uploadReport sets it to the submission id
     * before saving a draft when the server rejects the report.
     */
    private int activeIndex = 0;
    /**
     * Report rules of the form: "0" when there are none, otherwise a JSON object whose
     * "submissions" value caps the number of submissions per day.
     */
    private String reportRules = "";
    boolean isLoading = false;
    boolean isSaved = false;
    HashMap<Integer, VideoView> videoViews = new HashMap<>();
    HashMap<Integer, RelativeLayout> videoContainers = new HashMap<>();
    /**
     * Runs progressRunnable. onCreate assigns a fresh Handler on the main thread.
     */
    private Handler handler = new Handler();
    Handler uiHandler;
    /**
     * Progress dialog shown by VideoCompressTask while a video compresses.
     */
    ProgressDialog progressDialog;
    /**
     * Assigned in onResume only when gpsMode is 1; onClick reads it only under the same condition.
     */
    LocationManager locationManager;
    /**
     * Question definitions, in display order. The submit loop walks this list by position to pair
     * each question with its input view.
     * Questions in display order. scoreAnswers walks this list and takes each field's widget and
     * answer from it.
     */
    List<FormField2> questions;
    /**
     * Options of select questions, each tied to its question by parent id. loadForm appends to
     * this list.
     */
    List<BranchItem> items;
    /**
     * Static so the picker fragments can reach it; currentTimeKey selects the timeValues entry the
     * time picker writes, as currentDateKey does for dateValues and the date picker.
     */
    static String currentTimeKey;
    ArrayList draftItems = new ArrayList<>();
    LinkedHashMap draftValues = new LinkedHashMap<>();
    /**
     * Id of the date question most recently opened in a picker. DatePickerFragment writes
     * dateValues under this key.
     */
    static String currentDateKey;
    /**
     * Photo answers keyed by question id, holding absolute file paths. The camera path is stored
     * before the camera opens and removed again if the capture is cancelled.
     */
    LinkedHashMap<Integer, String> photoAnswers;
    RelativeLayout.LayoutParams fullLayoutParams;
    RelativeLayout.LayoutParams wrapLayoutParams;
    /**
     * Local database access for form definitions, drafts, submissions, points and queued uploads.
     */
    AppDatabaseDao formStore;
    /**
     * Font asset name from resources. buildForm passes it to the custom text and edit views.
     */
    private static String fontName;
    /**
     * Posted on handler while audio plays. The pause branch removes it, so the progress stops
     * updating while paused.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
        }
    };
    /**
     * Multi-select answers: the question id as a string, mapped to an ordered map from checked
     * option key to option label, kept in click order.
     */
    LinkedHashMap<String, LinkedHashMap<String, String>> multiSelectAnswers = new LinkedHashMap<>();
    /**
     * These answer maps are static, so they are shared by every instance of this screen and
     * outlive it. Keys are question ids as strings.
     * Static so the static picker fragments, which have no outer instance, can write into them.
     */
    static LinkedHashMap<String, String> timeValues = new LinkedHashMap<String, String>();
    /**
     * These maps are static, so their values are shared by every instance of this activity and
     * outlive any single instance.
     * Static, so these answer maps are shared by every instance of this activity. They are keyed
     * by String.valueOf(field id).
     */
    static LinkedHashMap<String, String> dateValues = new LinkedHashMap<String, String>();
    /**
     * Single-select answers: the question id mapped to the spinner position as a string. "0" is
     * the "-Select-" entry and counts as unanswered.
     */
    static LinkedHashMap<String, String> selectValues = new LinkedHashMap<String, String>();
    /**
     * For each single-select question, maps option key to label, with a leading "0"->"0" entry for
     * the placeholder.
     */
    static LinkedHashMap<String, LinkedHashMap<String, String>> selectOptions = new LinkedHashMap<>();
    /**
     * Stays 0 until updateLocation sees a location with a nonzero latitude, then stays 1 for the
     * rest of the activity.
     */
    int hasValidLocation = 0;
    Typeface customTypeface;
    /**
     * Answer JSON keyed by question id string. onClick builds it, and uploadMedia later adds file
     * id arrays for media questions before it is sent.
     */
    JSONObject answers;
    /**
     * Photo button of the question being answered. The camera and gallery results draw into it.
     */
    ImageButton imageButton;
    /**
     * Coordinates sent with the report. Both stay 0.0 until a location result arrives.
     */
    Double longitude = 0.0, latitude = 0.0;
    /**
     * Occurrence type as a string, "1" by default. For "2" with no draft id passed in, onCreate
     * looks up an existing draft by form id and due date.
     */
    private String occurrenceType;
    /**
     * Keys look like "fieldId-optionId", for example "12-4". They stop a multi-select option from
     * being added to pointsData twice.
     */
    HashMap recordedOptionKeys= new HashMap<String, String>();
    /**
     * Reschedules itself every 500 ms while audio plays. Removing the pending callback first keeps
     * at most one queued, even when both playAudio and a resume call this. Example: durationMs
     * 125000 and position 20000 leave 105000 ms, shown as "1 min, 45 sec".
     */
    private void updatePlaybackProgress() {
        handler.removeCallbacks(progressRunnable);
        // playAudio sets the bar's maximum to the duration in milliseconds, so the raw position
        // fits its scale.
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        double currentPosition=mediaPlayer.getCurrentPosition();

        // Remaining playback time in milliseconds
        double remainingMs = durationMs - currentPosition;
        // Minutes come from the whole remaining time. Seconds are the total seconds minus those
        // whole minutes, so they run from 0 to 59.
        messageText.setText("Playing " + String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) remainingMs),
                TimeUnit.MILLISECONDS.toSeconds((long) remainingMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remainingMs))
        ));
        handler.postDelayed(progressRunnable, 500);
    }

    private static final String LOG_TAG = "OnDemandFromActivity";

    @Override
    public void onBackPressed() {
        // Plays the details slide animation when leaving the form.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        super.onBackPressed();
    }

    FormCallback listener = new FormCallback() {
    };

    /**
     * Routes results from the location settings resolution, the camera, the gallery pickers and
     * the barcode scanner. Photo and video results are written into the answer maps and into the
     * widgets chosen before the picker was opened.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199: location settings resolution, 100: camera, 800: gallery image, 400: gallery video
        if (requestCode == 199) {
            if (resultCode == RESULT_OK) {
               // Once the user accepts the settings change, the permission request follows, and on
               // grant Dexter's listener starts updates. Cancelling closes the form.
               requestLocationPermission();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // The answer goes in under currentId with the path that createMediaFile
                    // prepared. Glide then draws that file, scaled to 300 by 300, into the tapped
                    // button.
                    if (cameraImageUri != null) {
                        photoAnswers.put(currentId, cameraImagePath);

                        Glide.with(this).load(cameraImagePath).apply(new RequestOptions().override(300, 300)).fitCenter().into(imageButton);
                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Unable to take picture. Please try again.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Failures are reported to analytics as non-fatal, and the method returns
                    // without any message to the user.
                    this.tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e2)).setFatal(false).build());
                    return;
                }
            } else if (resultCode == RESULT_CANCELED) {
                try {
                    // A cancelled capture drops the answer stored before the camera opened and
                    // clears the button's background.
                    photoAnswers.remove(currentId);
                    imageButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                // Result codes other than OK and CANCELED leave the answer stored before capture
                // in place.
                AppUtils.showMessage(OnDemandFromActivity.this, "Unable to take picture. Please try again.");
            }
        } else if (requestCode == 800) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // The picked item is resolved to a file path through the MediaStore DATA
                    // column of the first row returned.
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};

                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();

                    // A null bitmap from AppUtils.loadBitmap means the file could not be read, and
                    // no answer is stored then.
                    Bitmap bitmap = AppUtils.loadBitmap(filePath, 100, 100);

                    if (bitmap != null) {
                        // The path is stored under currentId, and a 100 by 100 copy is shown in
                        // the button.
                        photoAnswers.put(currentId, filePath);

                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

                        imageButton.setImageBitmap(scaledBitmap);
                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Unable to load image from gallery. Please try again.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e2)).setFatal(false).build());
                    return;
                }
            } else {
                AppUtils.showMessage(OnDemandFromActivity.this, "Unable to load image from gallery. Please try again.");
            }
        } else if (requestCode == 400) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri videoUri = data.getData();

                    // getPathFromUri returns null when the content query gives no cursor, which
                    // leads to the error message.
                    String filePath = getPathFromUri(videoUri);

                    System.out.println("gallery video>>>"+filePath);
                    if (filePath != null) {
                        // Compression runs in the background. The answer for selectedIndex, the
                        // question id saved by requestMedia, is stored when it finishes.
                        processVideo(filePath,selectedIndex);

                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Unable to load video from gallery. Please try again.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    this.tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e2)).setFatal(false).build());
                    return;
                }
            } else {
                AppUtils.showMessage(OnDemandFromActivity.this, "Unable to load video from gallery. Please try again.");
            }
        } else {
            // Otherwise treat the result as a barcode scan
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // The scanned text goes into the barcode input whose icon was tapped. barcodeIndex is
            // then reset, so a later scan result with no tap cannot overwrite it.
            if (result != null && result.getContents() != null && barcodeIndex != -1) {
                ((EditText) barcodeFields.get(barcodeIndex)).setText(result.getContents());
                barcodeIndex = -1;
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        }
    }

    Button submitButton;
    private final Handler handler2 = new Handler();
    RelativeLayout.LayoutParams barcodeLayoutParams;


    /**
     * Only prints a line; no location work depends on it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        System.out.println("loc connected");

    }

    @Override
    public void onConnectionSuspended(int i) {
        System.out.println("loc suspended");
    }

    /**
     * Builds the screen in a fixed order. Answer maps and intent values are set first, then the
     * daily limit is checked. Next, loadForm fills questions and items, buildForm creates the
     * widgets and restores the draft, and loadFormValues loads the point rules. buildForm needs
     * the draft list and the media maps that are set up before it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_demand_form);

        formStore = new AppDatabaseDao(this);

        // Must exist before loadForm appends the stored questions.
        questions = new ArrayList();

        // Created before buildForm, which puts draft media paths into them.
        photoAnswers = new LinkedHashMap<>();
        voiceAnswers = new LinkedHashMap<>();
        videoAnswers = new LinkedHashMap<>();

        contentLayout = (RelativeLayout) findViewById(R.id.full_layout);
        deviceId = AppUtils.getDeviceId();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        // Installs a VM policy built with no options. It replaces any earlier VM policy with one
        // that detects nothing.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        cellParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.MATCH_PARENT, 0.4f);
        cellParams2.setMargins(3, 4, 3, 4);

        // With a network available, a background job is queued through
        // ConnectionPushDataToSever.enqueueWork before the form is shown.
        if(AppUtils.isNetworkAvailable(OnDemandFromActivity.this)) {
            Intent mIntent = new Intent(OnDemandFromActivity.this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(OnDemandFromActivity.this, mIntent);
        }

        // One shared parameter object places each barcode icon at the right edge of its field,
        // centred vertically.
        barcodeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        barcodeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        barcodeLayoutParams.addRule((RelativeLayout.ALIGN_PARENT_RIGHT));

        fullLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        // Replaces the handler created with the field. progressRunnable is posted on this one.
        handler = new Handler();

        items = new ArrayList<>();
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        guid = AppUtils.getGuid();
        fontName = getResources().getString(R.string.gotham_book);
        // The typeface used for spinner text is loaded from assets/fonts/<fontName>.
        customTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
        submitButton = (Button) findViewById(R.id.submit);
        salesText = (TextView) findViewById(R.id.sales);

        HashMap headers = AppUtils.getSessionHeaders(this);
        cookie = (String) headers.get("Cookie");
        apiKey = (String) headers.get("token");

        folderName = getIntent().getStringExtra("nid");
        recordId = getIntent().getStringExtra("rid");
        recordDetailId = getIntent().getStringExtra("rdid");
        dueDate = getIntent().getStringExtra("duedate");
        custGuid = getIntent().getStringExtra("cust_guid");
        try {
            // A missing "gps" extra gives null, which Integer.parseInt rejects with
            // NumberFormatException just as it rejects a non-numeric string. Both cases leave
            // gpsMode at 0.
            gpsMode = Integer.parseInt(getIntent().getStringExtra("gps"));
        }catch(NumberFormatException ne)
        {
            gpsMode = 0;
        }
        // gps_mandatory and draft_id default to 0. occurrence_type defaults to 1, so
        // occurrenceType is "1" when the extra is absent.
        gpsMandatory = getIntent().getIntExtra("gps_mandatory", 0);
        draftId = getIntent().getIntExtra("draft_id", 0);
        occurrenceType = String.valueOf(getIntent().getIntExtra("occurrence_type", 1));
        accountName = getIntent().getStringExtra("account_name");
        String actionBarTitle = getIntent().getStringExtra("title");
        getSupportActionBar().setTitle(actionBarTitle);

        preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);

        // The S3 client must exist before any submission can start uploading media.
        initCredentials();

        // A recurring form opened without a draft id looks up a draft saved for the same form and
        // due date.
        if(draftId == 0 && occurrenceType.equals("2"))
        {
            draftId = formStore.getFormDraftId(folderName, dueDate);
        }

        // buildForm reads only the first draft in this list.
        draftList = formStore.getDraftForm(String.valueOf(draftId));
        containerLayout = (LinearLayout) findViewById(R.id.linearMain);


        cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        cellParams.setMargins(5, 5, 5, 5);

        // The stored rules decide the daily cap below; a value of "0" skips the check.
        reportRules = formStore.getReportRules(folderName);

        try {
            if(!reportRules.equals("0")) {
                JSONObject object = new JSONObject(reportRules);
                // Example: a limit of 3, with 3 submissions already counted for today, shows the
                // toast and finishes. A limit of 0 means no cap. finish() does not return from
                // onCreate, so the rest of the setup still runs.
                int submissionLimit = Integer.parseInt(object.getString("submissions"));
                Date today = Calendar.getInstance().getTime();
                // Today's date is formatted as day-month-year and converted to milliseconds by
                // AppUtils.getDateMillis. That value is passed as the day whose submissions are
                // counted.
                String date = (new SimpleDateFormat("dd-MM-yyyy").format(today));
                String employee = String.valueOf(AppUtils.getEmployeeId());
                String sdate = String.valueOf(AppUtils.getDateMillis(date));
                int count = formStore.countSubmissionsByDate(custGuid, folderName, employee, sdate, 0);
                if (count >= submissionLimit && submissionLimit != 0) {
                    Toast.makeText(OnDemandFromActivity.this, "You can only submit the form " + submissionLimit + " times per day.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // loadForm fills questions and items, which buildForm then turns into widgets. If the form
        // is not stored yet, loadForm starts a download that builds the form later.
        loadForm(folderName);
        buildForm();

        submitButton.setOnClickListener(this);

        // With gps mode 1, the provider check runs once here; onResume starts the location
        // updates.
        if(gpsMode == 1) {
            checkLocationServices(this);
        }

        // The action bar shows a custom title view in the custom font instead of the default
        // title.
        ActionBar bar = getSupportActionBar();
        CustomFontTextView view = new CustomFontTextView(getApplicationContext());
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        view.setText(actionBarTitle);
        view.setTextColor(getResources().getColor(R.color.testColor));
        view.setTextSize(20);
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        bar.setCustomView(view);
        // Loads the point rules after the form is built. scoreAnswers reloads them at submit.
        loadFormValues();
    }


    /**
     * Runs the submit sequence for the submit button; other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            System.out.println("loc suspended flag" + hasValidLocation);
            // A mandatory location with no result yet stops the submit. Updates are restarted if
            // permission is held, the provider dialog is checked again, and an alert explains why.
            // This check runs before the double-tap guard.
            if(hasValidLocation == 0 && gpsMode == 1 && gpsMandatory == 1)
            {
                if(hasLocationPermission()) {
                    startLocationUpdates();
                }
                checkLocationServices(this);
                AppUtils.showAlert(OnDemandFromActivity.this, "Unable to get the current location.To submit your response please make sure you have mobile network and enabled GPS", "Location not found!");
                return;
            }
            // Taps within 1000 ms of the last accepted one are dropped. Example: taps at 5000 and
            // 5600 ms of elapsed time give one submit.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if(questions.size() > 0) {
                // The button stays disabled during the submit. The provider, validation and
                // nothing-answered paths enable it again.
                submitButton.setEnabled(false);
                // With gps mode 1, submitting needs GPS or network location turned on. Otherwise
                // the provider dialog appears and nothing is saved.
                if (gpsMode == 1 && (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                        !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
                    submitButton.setEnabled(true);
                    checkLocationServices(this);
                    return;
                }
                List records = new ArrayList<>();
                // Media answers go into records first. Answers whose files are gone are removed
                // here, before validation checks them.
                addMediaAnswers(records);

                // An empty string means every question passed validation.
                String shortAnswerError = collectValidationErrors();

                if (shortAnswerError.isEmpty()) {
                    // folderName must be numeric; otherwise parseInt throws here, outside the try
                    // block.
                    Integer fId = Integer.parseInt(folderName);
                try {
                    answers = new JSONObject();
                    String emailError = "";
                    int p = 0;
                    // q walks the text inputs, barcodeFieldIndex the barcode inputs
                    int q = 0;
                    int barcodeFieldIndex = 0;
                    boolean isEmpty = true;
                    // Each answered question puts a one-element array under its id in answers, and
                    // a FormField record with its type in records. Example: question 12 typed as
                    // "abc" gives answers {"12":["abc"]}.
                    while (p < questions.size()) {
                        if (questions.get(p).getType().equalsIgnoreCase("textfield")) {
                            String value = textFields.get(q).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                records.add(createRecord(questions.get(p).getId(), "textfield", textFields.get(q).getText().toString().trim()));
                                isEmpty = false;
                            }
                            q++;
                        } else if (questions.get(p).getType().equalsIgnoreCase("number")) {
                            String value = textFields.get(q).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                records.add(createRecord(questions.get(p).getId(), "number", textFields.get(q).getText().toString().trim()));
                                isEmpty = false;
                            }
                            q++;
                        } else if (questions.get(p).getType().equalsIgnoreCase("barcode")) {
                            String value = ((EditText) barcodeFields.get(barcodeFieldIndex)).getText().toString().trim();
                            if (!value.isEmpty()) {
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);

                                answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                records.add(createRecord(questions.get(p).getId(), "barcode", ((EditText) barcodeFields.get(barcodeFieldIndex)).getText().toString().trim()));
                                isEmpty = false;
                            }
                            barcodeFieldIndex++;
                        } else if (questions.get(p).getType().equalsIgnoreCase("email")) {
                            String value = textFields.get(q).getText().toString().trim();
                            if (!value.isEmpty()) {
                                if (!AppUtils.isValidEmail(value)) {
                                    emailError = questions.get(p).getTitle() + " is invalid entry.";
                                } else {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                    records.add(createRecord(questions.get(p).getId(), "email", textFields.get(q).getText().toString().trim()));
                                    isEmpty = false;
                                }
                            }
                            q++;
                        } else if (questions.get(p).getType().equalsIgnoreCase("select") && !questions.get(p).isMultiple()) {
                            // Position "0" is the placeholder and is skipped. The position string
                            // goes into answers, and the record gets the label that selectOptions
                            // maps that string to.
                            if (selectValues.get(String.valueOf(questions.get(p).getId())) != null && !selectValues.isEmpty() && !selectValues.get(String.valueOf(questions.get(p).getId())).equals("0")) {

                                String value = selectValues.get(String.valueOf(questions.get(p).getId()));
                                LinkedHashMap options = selectOptions.get(String.valueOf(questions.get(p).getId()));
                                String optForQ = (String) options.get(value);
                                JSONArray mainArray = new JSONArray();
                                mainArray.put(value);
                                answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                records.add(createRecord(questions.get(p).getId(), "select", optForQ));
                                isEmpty = false;
                            }
                        } else if (questions.get(p).getType().equalsIgnoreCase("textarea")) {
                            JSONArray mainArray = new JSONArray();
                            String value = textFields.get(q).getText().toString().trim();
                            if (!value.isEmpty()) {
                                mainArray.put(value);
                                answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                records.add(createRecord(questions.get(p).getId(), "textarea", textFields.get(q).getText().toString().trim()));
                                isEmpty = false;
                            }
                            q++;
                        } else if (questions.get(p).getType().equalsIgnoreCase("select") &&
                                questions.get(p).isMultiple()) {
                            // Checked options become an object keyed by a running count. Example:
                            // options 2 and 5, checked in that order, give {"0":"2","1":"5"}, plus
                            // one select record per option holding its label.
                            JSONObject options = new JSONObject();
                            LinkedHashMap map = multiSelectAnswers.get(String.valueOf(questions.get(p).getId()));
                            if (map != null && !map.isEmpty()) {
                                Iterator iterator = map.keySet().iterator();

                                int count = 0;
                                while (iterator.hasNext()) {
                                    String id = (String) iterator.next();
                                    options.put(String.valueOf(count), id);
                                    records.add(createRecord(questions.get(p).getId(), "select", (String) map.get(id)));
                                    count++;
                                }

                                answers.put(String.valueOf(questions.get(p).getId()), options);
                                isEmpty = false;
                            }
                        } else if (questions.get(p).getType().equalsIgnoreCase("date")) {
                            // Date values are stored by the picker as year-month-day with a padded
                            // month and day.
                            if (dateValues.get(String.valueOf(questions.get(p).getId())) != null && !dateValues.get(String.valueOf(questions.get(p).getId())).isEmpty()) {
                                String value = dateValues.get(String.valueOf(questions.get(p).getId()));
                                if (!value.isEmpty()) {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                    records.add(createRecord(questions.get(p).getId(), "date", value));
                                    isEmpty = false;
                                }
                            }
                        } else if (questions.get(p).getType().equalsIgnoreCase("time")) {
                            // Time values are stored by the picker as HH:mm:00.
                            if (timeValues.get(String.valueOf(questions.get(p).getId())) != null && !timeValues.get(String.valueOf(questions.get(p).getId())).isEmpty()) {
                                String value = timeValues.get(String.valueOf(questions.get(p).getId()));
                                if (!value.isEmpty()) {
                                    JSONArray mainArray = new JSONArray();
                                    mainArray.put(value);
                                    answers.put(String.valueOf(questions.get(p).getId()), mainArray);
                                    records.add(createRecord(questions.get(p).getId(), "time", value));
                                    isEmpty = false;
                                }
                            }
                        } else if (questions.get(p).getType().equalsIgnoreCase("photo") &&
                                (photoAnswers.get(questions.get(p).getId()) != null && !photoAnswers.get(questions.get(p).getId()).isEmpty())) {
                            // Media questions only mark the form as answered here. addMediaAnswers
                            // has already added their records, and uploadMedia adds their file ids
                            // to answers.
                            isEmpty = false;
                        } else if (questions.get(p).getType().equalsIgnoreCase("voice") &&
                                (voiceAnswers.get(questions.get(p).getId()) != null && !voiceAnswers.get(questions.get(p).getId()).isEmpty())) {
                            isEmpty = false;
                        } else if (questions.get(p).getType().equalsIgnoreCase("video") &&
                                (videoAnswers.get(questions.get(p).getId()) != null && !videoAnswers.get(questions.get(p).getId()).isEmpty())) {
                            isEmpty = false;
                        }
                        p++;
                    }

                    if (!isEmpty) {
                        // insertResponse stores the submission and its points, and sets
                        // elapsedPoints, which the dialog below shows. saveReport then queues the
                        // report JSON locally.
                        int responseId = insertResponse(records, fId);

                        saveReport(answers, folderName, responseId, pointsData);

                        // The draft is removed once the submission is stored. saveOnPause is
                        // cleared so that the pause following finish() does not write it back.
                        if(draftId != 0)
                            formStore.deleteFormDraft(String.valueOf(draftId));
                        saveOnPause = false;

                        if (AppUtils.isNetworkAvailable(OnDemandFromActivity.this)) {
                            // Uploads run on a plain thread that reads the same answer maps and
                            // the same answers object. The thread keeps running after the activity
                            // finishes below.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    uploadMedia(videoAnswers, photoAnswers, voiceAnswers, folderName, responseId);
                                }
                            }).start();

                            isEnabled = false;
                            AppUtils.showToast(OnDemandFromActivity.this, "Thank you for submitting.");

                            // With the form's report setting at 1, a full-screen dialog shows the
                            // points, and its button closes the form. Otherwise the form closes
                            // right away.
                            if (formStore.getReportSetting(Integer.parseInt(folderName), false) == 1) {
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

                                dialog.setCancelable(true);

                                dialog.show();

                                View btn = (TextView) dialog.findViewById(R.id.selectTv);
                                // Points are the summed elapsedPoints, truncated. For example, 12.9
                                // gives 12.
                                int points = (int) elapsedPoints;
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
                            // Offline, the submission and queued report rows written above are
                            // kept, and no upload is started.
                            isEnabled = false;
                            AppUtils.showToast(OnDemandFromActivity.this, "No internet. Saved offline");
                            finish();
                        }
                    } else {
                        // Nothing was answered: the button is enabled again, and an email message
                        // takes priority over the generic one.
                        submitButton.setEnabled(true);
                        if (!emailError.isEmpty())
                            showSnackbar(emailError);
                        else
                            showSnackbar("Please fill atleast one field.");
                    }
                } catch (Exception ex) {
                    // An exception while collecting or storing is only printed and reported, and
                    // the button stays disabled.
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
                        // Validation failed: the collected records are dropped, and all messages
                        // are shown in one snackbar.
                        submitButton.setEnabled(true);
                        records.clear();
                        showSnackbar(shortAnswerError);
                    }
            }
            else if(questions.size() == 0 && AppUtils.isNetworkAvailable(OnDemandFromActivity.this))
            {
                // With no stored questions, a tap downloads the form when online.
                loadWebformAsync(Integer.parseInt(folderName));
            }
            else if(questions.size() == 0 && !AppUtils.isNetworkAvailable(OnDemandFromActivity.this))
            {
                AppUtils.showToast(OnDemandFromActivity.this, "Please connect to internet and download the form information.");
            }
        }
    }

    /**
     * The home arrow behaves like back, and every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    TableRow.LayoutParams labelRowParams;
    TableRow.LayoutParams fieldRowParams;
    /**
     * Latest location from the location callback. updateLocation copies it into latitude and
     * longitude.
     */
    private Location lastLocation;
    /**
     * Cleared once a submission is stored, so that onPause does not save the answers as a draft.
     */
    private boolean saveOnPause = true;
    List fieldList;
    List extraViews = new ArrayList<>();
    /**
     * Point rules by field id. scoreAnswers casts each value to an ArrayList of PointRule.
     */
    LinkedHashMap rulesByField = new LinkedHashMap<>();
    private int counter = 0;

    /**
     * On every pause, stops location updates when they were set up, and writes the current answers
     * as a draft of type "0" on a background thread.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(fusedLocationClient != null && locationCallback != null)
            stopLocationUpdates();
        if(saveOnPause){
            new  Thread(() -> saveDraft("0")).start();
        }
    }

    private void loadFormValues(){
        // Any failure leaves rulesByField as it was, which at first is an empty map.
        try{
            rulesByField = formStore.getFieldRulesByNodeId(folderName);
        }catch(Exception e){}
    }
    /**
     * Builds one message line per failing question and returns them joined, or an empty string
     * when none fails. Example: a required textfield "Name" left blank, plus an email "Mail" that
     * AppUtils.isValidEmail rejects, give "Name is mandatory. \n" followed by "Mail is not valid.
     * \n".
     */
    private String collectValidationErrors() {
        String toast = "";
        // editTextIndex advances only for textfield, number, email and textarea questions, so
        // textFields must hold one EditText per such question, in question order.
        // barcodeFieldIndex does the same for barcode questions in barcodeFields. All other types
        // are looked up by question id and advance no index.
        for (int questionIndex = 0, editTextIndex = 0, barcodeFieldIndex = 0; questionIndex < questions.size(); questionIndex++) {
            if (questions.get(questionIndex).getType().equalsIgnoreCase("textfield")) {
                final boolean isFieldEmpty = textFields.get(editTextIndex).getText().toString().trim().isEmpty();
                if (questions.get(questionIndex).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("number")) {
                final boolean isFieldEmpty = textFields.get(editTextIndex).getText().toString().trim().isEmpty();
                if (questions.get(questionIndex).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("barcode")) {
                final boolean isFieldEmpty = ((EditText) barcodeFields.get(barcodeFieldIndex)).getText().toString().trim().isEmpty();
                if (questions.get(questionIndex).getRequired() ==1) {
                    toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
                }
                barcodeFieldIndex++;
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("email")) {
                // A filled email is checked whether or not it is required. A blank one fails only
                // when it is required.
                if(!textFields.get(editTextIndex).getText().toString().trim().isEmpty()) {
                    final boolean isFieldValid = AppUtils.isValidEmail(textFields.get(editTextIndex).getText().toString().trim());
                    toast += (isFieldValid ? "" : questions.get(questionIndex).getLabel() + " is not valid. \n");
                }else if (textFields.get(editTextIndex).getText().toString().trim().isEmpty() && questions.get(questionIndex).getRequired()==1) {
                    toast += (questions.get(questionIndex).getLabel() + " is mandatory. \n");
                }
                editTextIndex++;
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("select") && !questions.get(questionIndex).isMultiSelect()) {
                // A missing entry, an empty string or "0" (the placeholder position) all count as
                // unanswered.
                boolean isFieldEmpty = false;
                if(questions.get(questionIndex).getRequired()==1) {
                    if (selectValues.get(String.valueOf(questions.get(questionIndex).getId())) == null || selectValues.get(String.valueOf(questions.get(questionIndex).getId())).isEmpty() || selectValues.get(String.valueOf(questions.get(questionIndex).getId())).equals("0"))
                        isFieldEmpty = true;
                    toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
                }
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("textarea")) {
                final boolean isFieldEmpty = textFields.get(editTextIndex).getText().toString().trim().isEmpty();
                if (questions.get(questionIndex).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(questionIndex).getType().equalsIgnoreCase("select") && questions.get(questionIndex).isMultiSelect()) {
               LinkedHashMap<String, String> multiSelectValues = multiSelectAnswers.get(String.valueOf(questions.get(questionIndex).getId()));
                boolean isFieldEmpty = false;
                if(questions.get(questionIndex).getRequired()==1) {
                    if (multiSelectValues == null || multiSelectValues.isEmpty())
                        isFieldEmpty = true;
                    toast +=  (!isFieldEmpty ? "" : questions.get(questionIndex).getLabel() + " is mandatory. \n");
                }

            }else if(questions.get(questionIndex).getType().equalsIgnoreCase("date") && questions.get(questionIndex).getRequired()==1){
                // buildForm seeds each date and time question with "", so an untouched required
                // one fails the empty check.
                boolean isFieldEmpty = false;
                if(dateValues.get(String.valueOf(questions.get(questionIndex).getId())) == null || dateValues.get(String.valueOf(questions.get(questionIndex).getId())).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(questionIndex).getType().equalsIgnoreCase("time") && questions.get(questionIndex).getRequired()==1){
                boolean isFieldEmpty = false;
                if(timeValues.get(String.valueOf(questions.get(questionIndex).getId())) == null || timeValues.get(String.valueOf(questions.get(questionIndex).getId())).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(questionIndex).getType().equalsIgnoreCase("photo") && questions.get(questionIndex).getRequired()==1){
                // Photo, voice and video checks use the integer question id as the key, since
                // those maps are keyed by Integer.
                boolean isFieldEmpty = false;
                if(photoAnswers.get(questions.get(questionIndex).getId()) == null || photoAnswers.get(questions.get(questionIndex).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(questionIndex).getType().equalsIgnoreCase("voice") && questions.get(questionIndex).getRequired()==1){
                boolean isFieldEmpty = false;
                if(voiceAnswers.get(questions.get(questionIndex).getId()) == null || voiceAnswers.get(questions.get(questionIndex).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(questionIndex).getType().equalsIgnoreCase("video") && questions.get(questionIndex).getRequired()==1){
                boolean isFieldEmpty = false;
                if(videoAnswers.get(questions.get(questionIndex).getId()) == null || videoAnswers.get(questions.get(questionIndex).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(questionIndex).getLabel() + " is mandatory. \n" : "");
            }
        }
        return toast;
    }
    /**
     * Asks for fine location through Dexter. A grant starts updates. A refusal closes the form,
     * and a permanent refusal first opens the app's settings page.
     */
    private void requestLocationPermission() {
        Dexter.withActivity(OnDemandFromActivity.this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                       startLocationUpdates();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        if (response.isPermanentlyDenied()) {
                            openAppSettings();
                            AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location permission to proceed.");
                            finish();
                        } else {
                            AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location permission to proceed.");
                            finish();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continuing the request lets the system dialog appear without a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    /**
     * Opens the system details page, in a new task, for the package named in the URI.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "garmevo.infogeonlib", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    /**
     * Request codes: 1 location, 2 camera, 3 gallery photo, 4 microphone, 5 gallery video. Only
     * the first entry of grantResults is read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
       if (grantResults.length > 0) {
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                return;
            }
            // A location denial asks again and closes the form at once.
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requestLocationPermission();
                AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location access to proceed.");
                finish();
                return;
            }
            if(requestCode  == 2){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // pendingFileName and imageIndex carry the file path and question index across
                    // the permission request. The photo answer is recorded before the camera
                    // returns, under result code 100.
                    cameraImagePath = pendingFileName;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // createMediaFile deletes and recreates the file and sets cameraImagePath.
                    // That path is then stored under imageIndex before the camera starts.
                    cameraImageUri = FileProvider.getUriForFile(OnDemandFromActivity.this, getApplicationContext().getPackageName() + ".provider", createMediaFile(1, pendingFileName));
                    photoAnswers.put(imageIndex, cameraImagePath);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(takePictureIntent, 100);
                }
            }else if(requestCode == 3){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, the image picker opens under result code 800.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 800);
                }
            }
            else if(requestCode == 4){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   // The voice dialog opens with the question id, file name and icon kept by
                   // requestMedia.
                   showVoiceDialog(imageIndex, pendingFileName, currentImageView);
                }
            }
            else if(requestCode == 5){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // With permission granted, the video picker opens under result code 400.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 400);
                }
            }
        }
    }
    /**
     * Restores the camera file path saved under the "cameraImageUri" key, which holds a path
     * rather than a URI.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try{
            System.out.println("onRestore Intance called");
            if (savedInstanceState.containsKey("cameraImageUri")) {
                cameraImagePath = savedInstanceState.getString("cameraImageUri");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * With gps mode 1, each resume builds a new manager and client and asks for permission. It
     * also starts updates right away when permission is already granted; the Dexter grant callback
     * starts them as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(gpsMode == 1) {
            // Initialize the location manager
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            setupLocationClient();
            requestLocationPermission();
            if (hasLocationPermission()) {
               startLocationUpdates();
            }
        }

    }
    /**
     * Keeps a non-empty camera path so that a result arriving after recreation can be matched to
     * its file.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaved Intance called");
        if(cameraImagePath != null && !cameraImagePath.equals(""))
            outState.putString("cameraImageUri", cameraImagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Dismisses the loading and location dialogs so they do not leak with the window.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(loadingDialog != null)
            loadingDialog.dismiss();
        if(alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Ends a recording. MediaRecorder.stop throws IllegalStateException when not recording and
     * RuntimeException when no data was captured. A null recorder throws NullPointerException,
     * which is also a RuntimeException. All of these are caught, and the finally block releases a
     * recorder that was not yet released.
     */
    public void stop(View view) {
        try {
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(getApplicationContext(), "Stop recording...",
                    Toast.LENGTH_SHORT).show();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }
        finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }
    // ****************** LOCATION CALLABCK *********************
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        // Checks the device settings against locationRequest first. On success, updates are
        // requested on the current thread's looper; on failure, the status is logged or shown.
        // Both paths then copy the last received location into latitude and longitude.
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(LOG_TAG, "All location settings are satisfied.");
                        // Updates are delivered on the looper of the calling thread, which is the
                        // main thread for the callers here.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        updateLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The failure is cast to ApiException to read its status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(LOG_TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(LOG_TAG, errorMessage);
                                Toast.makeText(OnDemandFromActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        updateLocation();
                    }
                });
    }
    /**
     * stop and reset return the player to the idle state, so playAudio must set the data source
     * again before the next play.
     */
    private void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playIcon.setImageResource(R.drawable.icon_play);
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        isPlaying = false;
    }
    /**
     * Copies the latest location into latitude and longitude, and sets hasValidLocation once a
     * nonzero latitude arrives. Example: a result at latitude 0.0 leaves the flag at 0, so a
     * mandatory-GPS submit stays blocked.
     */
    private void updateLocation() {
        try {
            if (lastLocation != null) {
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                       if(hasValidLocation == 0 && latitude != null && latitude != 0){
                           hasValidLocation = 1;
                       }
                Log.d("Location", "Lat: " + latitude + ", Lng: " + longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Plays the file in a dialog with media controls and a close button; failures are ignored.
     */
    public void showVideo(String path) {
        try{
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_view_layout);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // A dimAmount of 0 leaves the screen behind the dialog undimmed.
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        VideoView videoView = dialog.findViewById(R.id.introVideo);
        TextView videoButton = dialog.findViewById(R.id.videoButton);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setVideoPath(path);
        videoView.start();
        videoView.setZOrderOnTop(true);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        }catch(Exception e){}
    }
    /**
     * Starts VoiceForegroundService as a foreground service while recording, passing classType 1.
     */
    public void startVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Foreground Service");
        serviceIntent.putExtra("classType", 1);
        ContextCompat.startForegroundService(this, serviceIntent);
    }
    /**
     * Removes the callback from the fused client and logs once the removal completes.
     */
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                            Log.d(OnDemandFromActivity.LOG_TAG, "Location updates stopped!");
                    }
                });
    }
    public void stopVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceForegroundService.class);
        stopService(serviceIntent);
    }
    /**
     * Wraps the answers with the location, form id, guid, due date, customer id and points under a
     * top-level "data" key, the same shape that saveReport stores. It posts the result with
     * uploadReport when a network is present. It is called from the upload thread, so the post
     * runs off the UI thread.
     */
    private void sendPayload(JSONObject dataObject, String nIdString, int submissionId, JSONArray points_data) {
        try {
            JSONObject location = new JSONObject();
            location.put("latitude", latitude.toString());
            location.put("longitude", longitude.toString());

            JSONObject payload = new JSONObject();
            payload.put("location", location);
            payload.put("data", dataObject);
            payload.put("nid", nIdString);
            payload.put("guid", guid);
            payload.put("due_date", dueDate);
            payload.put("cust_guid", custGuid);
            payload.put("points_data", points_data);

            JSONObject finalPayload = new JSONObject();
            finalPayload.put("data", payload);

            if(AppUtils.isNetworkAvailable(this))
                uploadReport(finalPayload, submissionId);
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription( new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }

    /**
     * Drafts for draftId from the database; buildForm uses the first one.
     */
    ArrayList<Draft> draftList=new ArrayList<>();
    private String savedPath;
    private String savedName;
    private int currentIndex = 0;

    /**
     * Creates one vertical layout per question, in question order, with a label and a widget for
     * its type, and appends it to containerLayout. Text-type inputs go to textFields and barcode
     * inputs to barcodeFields in that same order, which fixes the positions that the submit,
     * validation, draft and scoring code read back. Saved draft values refill the widgets and the
     * answer maps.
     */
    private void buildForm() {
        // Saved answers of the first draft, keyed by question id
        JSONObject jsonFormData = null;
        if (draftList.size() > 0) {
            try {
                jsonFormData = new JSONObject(draftList.get(0).getFormData());
            } catch (Exception e) {
                jsonFormData = null;
            }
        }

        // Counts barcode questions so each scan icon knows its position in barcodeFields.
        int barcodeCount = 0;
        for (int i = 0; i < questions.size(); i++) {
            TableRow tr = new TableRow(OnDemandFromActivity.this);
            tr.setLayoutParams(cellParams2);

            final LinearLayout questionLayout = new LinearLayout(OnDemandFromActivity.this);
            LinearLayout.LayoutParams paramsLb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsCb = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            paramsCb.setMargins(8, 5, 5, 5);
            questionLayout.setOrientation(LinearLayout.VERTICAL);
            CustomFontTextView questionLabel = new CustomFontTextView(this, fontName);
            // Example: the label "Name" becomes "Name *". Both spans cover only the last
            // character, so only the star is raised and coloured red.
            if (questions.get(i).getRequired() == 1) {
                String requiredMarker = questions.get(i).getLabel() + " *";
                SpannableStringBuilder sb = new SpannableStringBuilder(requiredMarker);
                SuperscriptSpan superscriptSpan = new SuperscriptSpan();
                sb.setSpan(superscriptSpan, requiredMarker.length() - 1, requiredMarker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.RED);
                sb.setSpan(foregroundSpan, requiredMarker.length() - 1, requiredMarker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                questionLabel.setText(sb);
            } else {
                questionLabel.setText(questions.get(i).getLabel());
            }

            questionLabel.setGravity(Gravity.LEFT);

            questionLayout.addView(questionLabel);
            // paramsLb is one object shared by the label and the input of this question, so later
            // setMargins calls change both.
            questionLabel.setLayoutParams(paramsLb);
            questionLabel.setTextColor(getResources().getColor(R.color.black));
            questionLabel.setPadding(5, 20, 5, 5);
            paramsLb.setMargins(7, 15, 5, 7);
            if (questions.get(i).getType().equalsIgnoreCase("textfield") || questions.get(i).getType().equalsIgnoreCase("number")) {
                CustomFontEditTextView input = new CustomFontEditTextView(OnDemandFromActivity.this, fontName);
                // View ids are the question position plus one.
                input.setId(i + 1);
                input.setLayoutParams(paramsLb);
                input.setGravity(Gravity.LEFT);
                if (questions.get(i).getType().equalsIgnoreCase("number")) {
                    input.setInputType(
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                } else {
                    input.setInputType(
                            InputType.TYPE_CLASS_TEXT);
                }

                input.setTextColor(getResources().getColor(R.color.black));
                input.setBackgroundResource(R.drawable.edit_text_border);
                input.setPadding(12, 15, 15, 12);
                input.setTextSize(15);
                paramsLb.setMargins(10, 5, 10, 10);
                // Draft values for text questions are plain strings stored under the question id.
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            input.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                // Adding the input here, in question order, keeps it at the position the other
                // loops expect.
                textFields.add(input);
                questionLayout.addView(input);
            } else if (questions.get(i).getType().equalsIgnoreCase("barcode")) {
                RelativeLayout rl = new RelativeLayout(this);
                rl.setLayoutParams(paramsLb);
                rl.setBackgroundResource(R.drawable.edit_text_border);

                CustomFontEditTextView input = new CustomFontEditTextView(this, fontName);
                input.setId(1 + i);
                input.setLayoutParams(paramsLb);
                input.setGravity(Gravity.LEFT);

                input.setInputType(InputType.TYPE_CLASS_TEXT);
                input.setTextColor(getResources().getColor(R.color.black));
                input.setBackgroundColor(Color.WHITE);
                input.setPadding(12, 15, 15, 8);
                input.setTextSize(15);
                paramsLb.setMargins(10, 8, 10, 8);
                // Captured per question so that each icon's listener scans into its own field.
                final int lastCount = barcodeCount;
                barcodeFields.add(input);
                rl.addView(input);
                ImageView barcodeView = new ImageView(this);
                barcodeView.setImageResource(R.drawable.ic_barcode);
                barcodeView.setPadding(2, 15, 2, 15);
                if (barcodeLayoutParams != null) {
                    barcodeView.setLayoutParams(barcodeLayoutParams);
                }

                barcodeIcons.add(barcodeView);
                rl.addView(barcodeView);
                rl.setPadding(5, 5, 3, 3);
                barcodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Set before the scanner opens; onActivityResult fills the input at this
                        // position in barcodeFields.
                        barcodeIndex = lastCount;
                        IntentIntegrator integrator = new IntentIntegrator(OnDemandFromActivity.this);
                        integrator.setPrompt("Scan a barcode");
                        integrator.setCameraId(0);
                        integrator.setBeepEnabled(false);
                        integrator.setBarcodeImageEnabled(true);
                        integrator.initiateScan();
                    }
                });
                barcodeCount++;
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            input.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                questionLayout.addView(rl);
            } else if (questions.get(i).getType().equalsIgnoreCase("select") ) {
                // A spinner is built when the question is not multiple and is shown as a list, and
                // checkboxes when it is multiple and not a list. A question matching neither
                // pairing gets only its label.
                if (! questions.get(i).isMultiple() && questions.get(i).isSingle()) {
                    final Spinner spinner = new Spinner(this, Spinner.MODE_DIALOG);
                    spinner.setPrompt("Select " + questions.get(i).getLabel());

                    spinner.setGravity(Gravity.CENTER);
                    spinner.setTag(questions.get(i).getId());
                    List<String> options = new ArrayList<String>();
                    // The "-Select-" entry sits at position 0, matching the "0" placeholder in
                    // tempMap and in selectValues.
                    options.add("-Select-");
                    LinkedHashMap<String,String>tempMap=new LinkedHashMap<String,String>();
                    tempMap.put("0","0");

                    // An option belongs to this question when its parent id equals the question's
                    // id.
                    for (int h = 0; h < items.size(); h++) {
                        if (items.get(h).getParentId() == questions.get(i).getId()) {
                            options.add(items.get(h).getLabel());
                            tempMap.put(items.get(h).getKey(),items.get(h).getLabel());
                        }
                    }
                    selectOptions.put(String.valueOf(questions.get(i).getId()), tempMap);
                    spinnerAdapter = new ArrayAdapter(OnDemandFromActivity.this, R.layout.custom_spinner_header, options) {
                        @Override
                        public View getDropDownView(int position, View convertView, ViewGroup parent) {
                            return super.getDropDownView(position, convertView, parent);
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            TextView tv = (TextView) view;
                            tv.setGravity(Gravity.CENTER);
                            tv.setTypeface(customTypeface);
                            tv.setTextSize(15);
                            tv.setPadding(20, 20, 20, 20);

                            return view;
                        }
                    };
                    spinnerAdapter.setDropDownViewResource(R.layout.custom_spinner);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                            // Stores the chosen position, not the option key. A Spinner also
                            // reports the selection it shows once it is laid out, so the initial
                            // position is stored without any tap.
                            selectValues.put(spinner.getTag().toString(), String.valueOf(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {

                        }
                    });
                    spinner.setAdapter(spinnerAdapter);
                    spinner.setPadding(4, 4, 4, 4);
                    spinner.setBackgroundResource(R.drawable.edit_text_border);
                    spinner.setId(i + 1);
                    if (jsonFormData != null) {
                        try {
                            if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                                // The draft value is read as the spinner position to select.
                                spinner.setSelection(jsonFormData.getInt(String.valueOf(questions.get(i).getId())));
                                selectValues.put(spinner.getTag().toString(), jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            }
                        } catch (Exception e) {
                        }
                    }

                    pendingItems.add(spinner);
                    paramsLb.setMargins(7, 10, 5, 15);
                    questionLayout.addView(spinner, paramsLb);
                } else if ( questions.get(i).isMultiple() && questions.get(i).isSingle()==false ) {
                    JSONObject savedObj=null;
                    try {
                        if (jsonFormData != null && jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // The draft value is a JSON object whose keys are the checked option
                            // keys, as saveDraft writes it.
                            savedObj=new JSONObject(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }

                    List<String> options = new ArrayList<String>();
                    for (int h = 0; h < items.size(); h++) {
                        if ((items.get(h).getParentId() == questions.get(i).getId())) {
                            CheckBox cb = new CheckBox(OnDemandFromActivity.this);
                            options.add("" + items.get(h).getLabel());
                            cb.setText("" + items.get(h).getLabel());
                            cb.setId(i + 1);
                            FontApplier.applyFontRecursively(this,cb);
                            cb.setTag(h);
                            cb.setGravity(Gravity.LEFT);
                            // The later setTag replaces the earlier one, so the tag is the option
                            // key, which the listener parses as an int.
                            cb.setTag(items.get(h).getKey());

                            if (savedObj != null) {
                                try {
                                    if (savedObj.has(String.valueOf(cb.getTag()))) {
                                        cb.setChecked(true);
                                        LinkedHashMap<String,String>tMap=multiSelectAnswers.get(String.valueOf(questions.get(i).getId()));
                                        if (tMap == null) {
                                            tMap = new LinkedHashMap<String, String>();
                                        }
                                        // Option key n maps to the nth label added to options, so
                                        // keys must run from 1 in option order. Example: key "3"
                                        // restores the label of the third option.
                                        tMap.put(String.valueOf(cb.getTag()), options.get(Integer.parseInt(cb.getTag().toString()) - 1));
                                        multiSelectAnswers.put(String.valueOf(questions.get(i).getId()), tMap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            final int questionIndex = i;
                            cb.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Checking a box adds key and label. Unchecking removes the
                                    // key, and for a question with no map yet the
                                    // NullPointerException is caught and ignored.
                                    int checkboxId = Integer.parseInt(view.getTag().toString());
                                    if (((CheckBox) view).isChecked()) {
                                        int qId = questions.get(questionIndex).getId();
                                        LinkedHashMap<String, String> mapValueField = multiSelectAnswers.get(String.valueOf(qId));
                                        if (mapValueField == null) {
                                            mapValueField = new LinkedHashMap<String, String>();
                                        }
                                        mapValueField.put(String.valueOf(checkboxId), options.get(checkboxId - 1));
                                        multiSelectAnswers.put(String.valueOf(qId), mapValueField);
                                    } else {
                                        try {
                                            int qId = questions.get(questionIndex).getId();
                                            String lv = multiSelectAnswers.get(String.valueOf(qId)).get(String.valueOf(checkboxId));
                                            multiSelectAnswers.get(String.valueOf(qId)).remove(String.valueOf(checkboxId));
                                        } catch (NullPointerException e) {
                                        }
                                    }
                                }
                            });

                            buttons.add(cb);
                            cb.setPadding(5, 5, 5, 5);
                            paramsCb.setMargins(3, 5, 3, 5);
                            questionLayout.addView(cb, paramsCb);
                        }
                    }

                }} else if (questions.get(i).getType().equalsIgnoreCase("date")) {
                // A date question is a calendar button beside a text view that shows the formatted
                // date.
                LinearLayout llDate = new LinearLayout(OnDemandFromActivity.this);
                llDate.setOrientation(LinearLayout.HORIZONTAL);
                llDate.setGravity(Gravity.LEFT);

                final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_calender_icon);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                img.setPadding(5, 5, 5, 5);
                img.setLayoutParams(paramsCb);

                llDate.addView(img);

                CustomFontTextView tv = new CustomFontTextView(OnDemandFromActivity.this, fontName);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                llDate.addView(tv);
                tv.setLayoutParams(paramsCb);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setPadding(5, 5, 5, 5);
                // An empty string is stored for each date question, so the value is present but
                // blank until a date is picked.
                dateValues.put(String.valueOf(questions.get(i).getId()), "");
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // Draft dates are year-month-day. With fewer than three parts, 0-0-0
                            // is formatted for display, while the raw draft value is still stored.
                            String[] dates = jsonFormData.getString(String.valueOf(questions.get(i).getId())).split("-");
                            int y = 0, d = 0, mo = 0;
                            if (dates.length > 2) {
                                y = Integer.parseInt(dates[0]);
                                mo = Integer.parseInt(dates[1]);
                                d = Integer.parseInt(dates[2]);
                            }
                            tv.setText(AppUtils.formatDate(this,String.valueOf(y) + "-" + String.valueOf(mo) + "-" + String.valueOf(d)));
                            dateValues.put(String.valueOf(questions.get(i).getId()), jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                questionLayout.addView(llDate);

                img.setTag(questions.get(i).getId());
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // currentDateKey is static and holds only the id of the date question
                        // clicked most recently.
                        currentDateKey = String.valueOf(view.getTag());
                        int y = 0, d = 0, mo = 0;
                        if (dateValues.get(String.valueOf(view.getTag())) != null && !dateValues.get(String.valueOf(view.getTag())).isEmpty()) {
                            String[] dtt = dateValues.get(String.valueOf(view.getTag())).split("-");
                            if (dtt.length > 2) {
                                y = Integer.parseInt(dtt[0]);
                                // The picker counts months from 0, so a stored month of 07 opens
                                // the picker at index 6.
                                mo = Integer.parseInt(dtt[1]) - 1;
                                d = Integer.parseInt(dtt[2]);
                            }
                        } else {
                            // With no value yet, the entry holds the question id itself until the
                            // picker writes a date or its negative button clears it.
                            dateValues.put(currentDateKey, currentDateKey);
                        }

                        // y stays 0 for an unanswered question, which makes the fragment open at
                        // today's date.
                        DialogFragment datePicker = new DatePickerFragment(tv, y, mo, d);
                       // The picker cannot be dismissed by tapping outside it, so it ends through
                       // a date choice or through its negative button.
                       datePicker.setCancelable(false);
                        if(getSupportFragmentManager()!=null)
                        datePicker.show(getSupportFragmentManager(), "datePicker");

                    }
                });

            } else if (questions.get(i).getType().equalsIgnoreCase("time")) {
                LinearLayout llDate = new LinearLayout(OnDemandFromActivity.this);
                llDate.setOrientation(LinearLayout.HORIZONTAL);
                llDate.setGravity(Gravity.LEFT);

                final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_calender_icon);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                img.setPadding(5, 5, 5, 5);
                img.setLayoutParams(paramsCb);

                llDate.addView(img);

                CustomFontTextView tv = new CustomFontTextView(OnDemandFromActivity.this, fontName);
                tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                llDate.addView(tv);
                tv.setLayoutParams(paramsCb);
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setPadding(5, 5, 5, 5);

                questionLayout.addView(llDate);

                img.setTag(questions.get(i).getId());
                // Time questions are seeded with an empty string in the same way.
                timeValues.put(String.valueOf(questions.get(i).getId()), "");
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // Draft times are hour:minute:second, and at least two parts are
                            // needed for the hour and minute shown.
                            String[] times = jsonFormData.getString(String.valueOf(questions.get(i).getId())).split(":");
                            int h = 0, m = 0;
                            if (times.length > 1) {
                                h = Integer.parseInt(times[0]);
                                m = Integer.parseInt(times[1]);

                            }
                            tv.setText(AppUtils.formatTime(OnDemandFromActivity.this, String.valueOf(h) + ":" + String.valueOf(m)));
                            timeValues.put(String.valueOf(questions.get(i).getId()),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // currentTimeKey is set to the id of the time question being edited.
                        currentTimeKey = String.valueOf(view.getTag());
                        int h = 0, m = 0;
                        if (timeValues.get(String.valueOf(view.getTag())) != null && !timeValues.get(String.valueOf(view.getTag())).isEmpty()) {
                            String[] times = timeValues.get(String.valueOf(view.getTag())).split(":");
                            if (times.length > 1) {
                                h = Integer.parseInt(times[0]);
                                m = Integer.parseInt(times[1]);

                            }
                        } else {
                            // As with dates, the entry holds the question id until the picker
                            // writes a time.
                            timeValues.put(currentTimeKey, currentTimeKey);
                        }

                        // An h and m of 0 make the fragment start at the current time, so a stored
                        // 00:00 also opens at the current time.
                        DialogFragment timePicker = new TimePickerFragment(tv, h, m);
                        timePicker.setCancelable(false);
                        if(getSupportFragmentManager()!=null)
                        timePicker.show(getSupportFragmentManager(), "timePicker");


                    }
                });
                paramsLb.setMargins(7, 5, 5, 7);

            } else if (questions.get(i).getType().equalsIgnoreCase("email")) {
                CustomFontEditTextView input = new CustomFontEditTextView(this, fontName);
                input.setId(i + 1);
                input.setBackgroundResource(R.drawable.edit_text_border);
                input.setGravity(Gravity.LEFT);
                input.setTextSize(15);
                input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
                input.setPadding(12, 15, 15, 12);
                paramsLb.setMargins(10, 5, 10, 10);
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            input.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }
                textFields.add(input);

                questionLayout.addView(input, paramsLb);
            }
            else if(questions.get(i).getType().equalsIgnoreCase("markup")) {
               // Markup questions hide the label and show the question content as HTML.
               questionLabel.setVisibility(View.GONE);
                WebView webView =null;
                try {
                    webView = new WebView(this);
                    webView.setId(i + 1);
                    webView.loadData(questions.get(i).getContent(), "text/html", "UTF-8");
                    webView.setBackgroundColor(Color.TRANSPARENT);
                    markupViews.add(webView);
                    questionLayout.addView(webView, paramsLb);
                }catch (Exception e){}
            }

            else if(questions.get(i).getType().equalsIgnoreCase("textarea")) {
                CustomFontEditTextView input = new CustomFontEditTextView(this, fontName);
                input.setId(i + 1);
                input.setGravity(Gravity.LEFT);
                input.setSingleLine(false);
                input.setMinLines(5);
                input.setTextSize(15);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                input.setBackgroundResource(R.drawable.edit_text_border);
                input.setPadding(12, 15, 15, 12);
                paramsLb.setMargins(10, 5, 10, 10);
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            input.setText(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                        }
                    } catch (Exception e) {
                    }
                }
                textFields.add(input);
                questionLayout.addView(input, paramsLb);

            }
            else  if(questions.get(i).getType().equalsIgnoreCase("photo")) {

               final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_camera_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                questionLayout.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               // mediaKind 1 opens the camera directly; other kinds offer camera or gallery
               // through dispatchAction.
               final int mediaKind=questions.get(i).getMediaKind();
               final int questionId= questions.get(i).getId();
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // A long press on an answered photo shows it; on an unanswered one it
                        // starts capture, like a tap.
                        if(photoAnswers.get(questionId)!=null){
                            showImageDialog(photoAnswers.get(questionId));
                        }
                        else{
                            imageButton=img;
                            dispatchAction(questionId,questionId+"_"+deviceId,mediaKind);
                        }
                        return true;
                    }
                });
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        imageButton=img;
                        dispatchAction(questionId,questionId+"_"+deviceId,mediaKind);
                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // A draft photo is restored only when its thumbnail loads, so a
                            // deleted file leaves the question unanswered.
                            Bitmap thumbnail = AppUtils.loadThumbnail(jsonFormData.getString(String.valueOf(questions.get(i).getId())), 100, 100);
                            if (thumbnail != null) {
                                photoAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                                img.setImageBitmap(Bitmap.createScaledBitmap(thumbnail, 100, 100, true));
                            }
                        }
                    } catch (Exception e) {
                    }
                }

            }
            else  if(questions.get(i).getType().equalsIgnoreCase("voice")) {

               final ImageButton img = new ImageButton(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_voice_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setId(i + 1);
                imageButtons.add(img);
                questionLayout.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               final int questionId= questions.get(i).getId();
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap passes a newly generated name, but showVoiceDialog reuses the
                        // stored name when the question already has a recording.
                        requestMedia(3,questionId,AppUtils.generateFileName(),img);
                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            // The stored name is restored without checking the file.
                            // addMediaAnswers drops it at submit when the form's audio folder
                            // exists but the file does not.
                            voiceAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            img.setImageResource(R.drawable.voice_on);

                        }
                    } catch (Exception e) {
                    }
                }
            }
            else if(questions.get(i).getType().equalsIgnoreCase("video")) {

              // A video question shows an icon until it is answered, plus a hidden VideoView
              // preview that replaces the icon once a video is stored.
              final ImageView img = new ImageView(OnDemandFromActivity.this);
                img.setImageResource(R.drawable.ic_video_form);
                img.setBackgroundColor(Color.TRANSPARENT);
                img.setPadding(5, 5, 5,5);
                img.setLayoutParams(new FrameLayout.LayoutParams(150,150));
                img.setId(i + 1);
                questionLayout.addView(img, paramsCb);
                img.setTag(questions.get(i).getId());
               final int questionId= questions.get(i).getId();
               // videoIcons, videoViews and videoContainers are keyed by question id, not by
               // position.
               videoIcons.put(questionId,img);
                RelativeLayout videoContainer=new RelativeLayout(OnDemandFromActivity.this);
                final VideoView videoView = new VideoView(OnDemandFromActivity.this);
                videoView.setBackgroundColor(Color.TRANSPARENT);
                videoView.setLayoutParams(new FrameLayout.LayoutParams(150, 150));
                videoView.setId(i + 1);
                videoContainer.addView(videoView);
                questionLayout.addView(videoContainer, paramsCb);
                videoContainer.setVisibility(View.GONE);
                videoView.setTag(questions.get(i).getId());
                videoViews.put(questionId,videoView);
                videoContainers.put(questionId,videoContainer);

                // Touching the preview offers play or replace when a video is stored; otherwise it
                // opens the video picker. Returning false lets the touch continue to other
                // handlers.
                videoView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(videoAnswers.get(questionId)!=null){
                            showVideoDialog(questionId,videoAnswers.get(questionId));
                        }
                        else{
                            requestAction(questionId,questionId+"_"+deviceId);
                        }
                        return false;
                    }
                });
                img.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if(videoAnswers.get(questionId)!=null){
                            playVideo(videoAnswers.get(questionId));
                        }
                        else{
                            requestAction(questionId,questionId+"_"+deviceId);
                        }
                        return true;
                    }

                });

                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestAction(questionId,questionId+"_"+deviceId);

                    }
                });
                if (jsonFormData != null) {
                    try {
                        if (jsonFormData.has(String.valueOf(questions.get(i).getId()))) {
                            videoAnswers.put(questions.get(i).getId(),jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            img.setImageResource(R.drawable.ic_video_form_blue);
                            // The answer is restored from the draft in any case; the preview
                            // appears only when the file still exists.
                            File videoFile=new File(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                            if(videoFile.exists()){
                                videoView.setVideoPath(jsonFormData.getString(String.valueOf(questions.get(i).getId())));
                                // Seeking 3 ms in shows an early frame in the idle preview.
                                videoView.seekTo(3);
                                img.setVisibility(View.GONE);
                                videoContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            containerLayout.addView(questionLayout);

        }

        containerLayout.setPadding(5, 15, 5, 5);
    }


    /**
     * Shows a long snackbar on contentLayout with extra bottom padding equal to the navigation bar
     * height. Example: a 48 px bar adds 48 px to the view's bottom padding.
     */
    private void showSnackbar(final String text) {
        int navBarHeight = 0;
        Snackbar snackbar = Snackbar.make(contentLayout, text, Snackbar.LENGTH_LONG);
        //Get snackbar view
        View view = snackbar.getView();
        // Keep the snackbar above the navigation bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // getIdentifier returns 0 when the system dimension is absent, which leaves the
            // padding unchanged.
            int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                navBarHeight = getResources().getDimensionPixelSize(resId);
            }
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navBarHeight);
        snackbar.show();
    }

    /**
     * For an answered video, offers to play the stored file, pick another from the gallery, or
     * cancel.
     */
    public void showVideoDialog(final int index, final String answer) {

        final CharSequence[] items = {"Play Video",
                "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Play Video")) {
                    showVideo(answer);
                } else if (items[item].equals("Choose from Gallery")) {
                    requestAction(index, String.valueOf(index) + "_" + deviceId);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Shows a non-cancelable dialog unless both GPS and network location are on. OK opens the
     * location settings, and cancel leaves the form through onBackPressed. Errors are reported to
     * analytics.
     */
    public void checkLocationServices(Context mContext) {
        android.location.LocationManager locationManager;
        boolean isGPSEnabled, isNetworkEnabled;
        try {
            locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            // Both providers must be on to skip the dialog, while onClick accepts either one.
            if (isGPSEnabled && isNetworkEnabled) {
            } else {
                alertDialog = new Dialog(mContext);
                //this is to remove dialog title
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertDialog.setCancelable(false);
                alertDialog.setContentView(R.layout.delete_account_layout);
                final Button cancel = (Button) alertDialog.findViewById(R.id.getCancel);
                final Button okButton = (Button) alertDialog.findViewById(R.id.getConfirm);
                okButton.setText("OK");
                final TextView message = (TextView) alertDialog.findViewById(R.id.confirmMessage);
                final TextView messageTitle = (TextView) alertDialog.findViewById(R.id.confirmMessageTitle);
                message.setText("To submit your response please make sure your GPS is enabled.");
                messageTitle.setText("Location not found!");
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        onBackPressed();
                    }
                });

                okButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            }
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                    // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(),
                                    e))
                    .setFatal(false).build());
        }
    }

    /**
     * Requests high-accuracy fixes every 1000 ms, and the fastest interval is also 1000 ms. Each
     * result stores the latest location, stores the current time formatted with the default
     * locale's time format in lastUpdateTime, and then calls updateLocation.
     */
    private void setupLocationClient() {
        // Must run before startLocationUpdates, which uses the settings client, request and
        // callback made here.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocation();
            }
        };

        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Offers camera or gallery for photo question i and passes the file name on to requestMedia.
     */
    public void showPhotoDialog(final int i, final String code) {

        final CharSequence[] items = {"Take Photo",
                "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    requestMedia(1, i, code, null);
                } else if (items[item].equals("Choose from Gallery")) {
                    requestMedia(2, i, code, null);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens VideoPlayerActivity with the path and form_flag set to true; exceptions and other
     * throwables are swallowed.
     */
    public void playVideo(final String path) {
        try {
            System.out.println("gallery video play>>>" + path);

            Intent intent = new Intent(OnDemandFromActivity.this, VideoPlayerActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("form_flag", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
    }

    /**
     * Builds the directory <external files>/<image dir>/<folderName>, creating it when missing.
     * Type 1 replaces any file of that name with an empty one and records its path in
     * cameraImagePath; other types return null. uploadMedia also calls this, which moves
     * cameraImagePath to the compressed copy. Example: code "12_d1" gives <folderName>/12_d1, with
     * no extension.
     */
    private File createMediaFile(int type, String code) {
        File mediaFile = null;
        File filesDir = getExternalFilesDir(AppUtils.IMAGE_DIRECTORY);
        File storageDir = new File(filesDir + File.separator
                + folderName);
        // Create the storage directory if it does not exist
        if (!storageDir.exists()) {
            storageDir.mkdirs();

        }
        if (type == 1) {
            mediaFile = new File(storageDir.getPath() + File.separator + code);
            cameraImagePath = mediaFile.getAbsolutePath();     // Storage path.
            try {
                if (mediaFile.exists())
                    mediaFile.delete();
                mediaFile.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaFile;

    }

    /**
     * Writes the current answers as a JSON object keyed by question id. Text answers are plain
     * strings, single-select answers the spinner position, and multi-select answers an object of
     * option key to label. Date and time answers keep their stored strings, and media answers
     * their stored path or name. These are the shapes buildForm reads back. draftType "0" comes
     * from onPause and "1" from a rejected upload.
     */
    private void saveDraft(String draftType) {
        try {
            JSONObject object = new JSONObject(), submission;
            // textIndex walks the text inputs, barcodeFieldIndex the barcode inputs
            int textIndex = 0, barcodeFieldIndex = 0;
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getType().equalsIgnoreCase("textfield")) {
                    String val = textFields.get(textIndex).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    textIndex++;
                } else if (questions.get(i).getType().equalsIgnoreCase("number")) {
                    String val = textFields.get(textIndex).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    textIndex++;
                } else if (questions.get(i).getType().equalsIgnoreCase("barcode")) {
                    String val = ((EditText) barcodeFields.get(barcodeFieldIndex)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    barcodeFieldIndex++;

                } else if (questions.get(i).getType().equalsIgnoreCase("email")) {
                    String val = textFields.get(textIndex).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    textIndex++;

                } else if (questions.get(i).getType().equalsIgnoreCase("select") && !questions.get(i).isMultiple()) {
                    // Positions are saved as strings, and the placeholder "0" is skipped.
                    if (selectValues.get(String.valueOf(questions.get(i).getId())) != null && !selectValues.isEmpty()) {
                        if (!selectValues.get(String.valueOf(questions.get(i).getId())).equals("0")) {
                            String val = selectValues.get(String.valueOf(questions.get(i).getId()));
                            object.put(String.valueOf(questions.get(i).getId()), val);
                        }
                    }

                } else if (questions.get(i).getType().equalsIgnoreCase("textarea")) {
                    String val = textFields.get(textIndex).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    textIndex++;

                } else if (questions.get(i).getType().equalsIgnoreCase("select") && questions.get(i).isMultiple()) {
                    // Multi-select answers are saved as an object of option key to label, which
                    // buildForm reads back by key.
                    submission = new JSONObject();
                    LinkedHashMap<String, String> tempMap = multiSelectAnswers.get(String.valueOf(questions.get(i).getId()));
                    if (tempMap != null && !tempMap.isEmpty()) {
                        for (String key : tempMap.keySet()) {
                            String val = tempMap.get(key);
                            submission.put(key, val);
                        }
                        object.put(String.valueOf(questions.get(i).getId()), submission);
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("date")) {
                    if (dateValues.get(String.valueOf(questions.get(i).getId())) != null && !dateValues.isEmpty()) {
                        if (!dateValues.get(String.valueOf(questions.get(i).getId())).isEmpty()) {
                            String val = dateValues.get(String.valueOf(questions.get(i).getId()));
                            if (!val.isEmpty()) {
                                object.put(String.valueOf(questions.get(i).getId()), val);
                            }
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("time")) {
                    if (timeValues.get(String.valueOf(questions.get(i).getId())) != null && !timeValues.isEmpty()) {
                        if (!timeValues.get(String.valueOf(questions.get(i).getId())).isEmpty()) {
                            String val = timeValues.get(String.valueOf(questions.get(i).getId()));
                            if (!val.isEmpty()) {
                                object.put(String.valueOf(questions.get(i).getId()), val);
                            }
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("photo")) {
                    // Media answers are saved as stored: photo and video paths, and voice file
                    // names.
                    if (photoAnswers.get(questions.get(i).getId()) != null && !photoAnswers.isEmpty()) {
                        if (!String.valueOf(photoAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), photoAnswers.get(questions.get(i).getId()));
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("voice")) {
                    if (voiceAnswers.get(questions.get(i).getId()) != null && !voiceAnswers.isEmpty()) {
                        if (!String.valueOf(voiceAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), voiceAnswers.get(questions.get(i).getId()));
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("video")) {
                    if (videoAnswers.get(questions.get(i).getId()) != null && !videoAnswers.isEmpty()) {
                        if (!String.valueOf(videoAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), videoAnswers.get(questions.get(i).getId()));
                        }
                    }
                }
            }
            System.out.println("Json form saved in draft>>>>" + object.toString());
            // The first save inserts a row and keeps its id, so later saves update the same row.
            if (draftId == 0) {
                long id = formStore.saveFormDraft(folderName, getIntent().getStringExtra("title"), occurrenceType, object.toString(), dueDate, accountName, custGuid, draftType, activeIndex);
                draftId = (int) id;
                System.out.println("form saved in draft>>>>" + id);
            } else {
                long id = formStore.updateDraft(String.valueOf(draftId), object.toString());
                System.out.println("form updated in draft>>>>" + id);
            }
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                    // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(),
                                    e))
                    .setFatal(false).build());
        }
    }

    /**
     * Sets up a Cognito caching credentials provider in the AP_SOUTHEAST_1 region and builds the
     * S3 client from it.
     */
    public void initCredentials() {

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), "ap-southeast-1:YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );

        this.initS3Client(credentialsProvider);
    }

    /**
     * Loads the file, prepares it synchronously and starts playback. It then scales the seek bar
     * to the duration and starts the 500 ms progress updates.
     */
    private void playAudio(String selected) {
        Log.i("Selected: ", selected);
        seekBar.setProgress(0);
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(selected);
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
                durationMs = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The maximum is in milliseconds, so currentPosition can be used as progress directly.
        seekBar.setMax(mediaPlayer.getDuration());
        playIcon.setImageResource(android.R.drawable.ic_media_pause);
        updatePlaybackProgress();
        isPlaying = true;
    }

    /**
     * Appends the stored questions and select options for nodeId to questions and items without
     * clearing them. When nothing is stored, a download starts if a network is available and
     * builds the form once it finishes; the loop below then adds nothing.
     */
    private void loadForm(String nodeId) {
        String id = "";
        List<FormField2> tempList = formStore.getFormFields(nodeId, id);
        if (tempList.size() == 0) {
            if (AppUtils.isNetworkAvailable(this)) {
                try {
                    // The download needs a numeric nodeId; a non-numeric nodeId is swallowed
                    // here, but the toast still appears.
                    loadWebformAsync(Integer.valueOf(nodeId));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AppUtils.showToast(this, "Please wait. Form is getting downloaded.");
            } else {
                AppUtils.showToast(this, "Please connect to internet and download the form information.");
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            // Each stored field is copied, property by property, into a new FormField2.
            FormField2 field = new FormField2();
            field.setId(tempList.get(i).getId());
            field.setQuestion(tempList.get(i).getQuestion());
            field.setType(tempList.get(i).getType());
            field.setFormId(tempList.get(i).getFormId());
            field.setRequired(tempList.get(i).getRequired());
            field.setHint(tempList.get(i).getHint());
            field.setOrder(tempList.get(i).getOrder());
            field.setMultiple(tempList.get(i).isMultiple());
            field.setAsList(tempList.get(i).isSingle());
            field.setOptions(tempList.get(i).getOptions());
            questions.add(field);
        }
        // Stored option rows become BranchItems in items, for use by the select widgets.
        List<BranchItem> storedItems = formStore.getFormFieldKeyValues(nodeId);
        for (int i = 0; i < storedItems.size(); i++) {
            BranchItem field = new BranchItem();
            field.setFieldId(storedItems.get(i).getFieldId());
            field.setKey(storedItems.get(i).getKey());
            field.setValue(storedItems.get(i).getValue());
            field.setTargetId(storedItems.get(i).getTargetId());

            items.add(field);
        }
    }

    /**
     * Adds a record for every media answer whose file exists, and removes answers whose files are
     * gone, so the validation that follows sees them as missing. Photos and videos are stored as
     * full paths. Voice answers are names, looked up as <name>.mp3 in the audio folder for this
     * form, and a voice answer is kept without a record when that folder is missing.
     */
    private void addMediaAnswers(List records) {
        Iterator iterator = photoAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file = new File(path);
            if (file.exists()) {
                records.add(createRecord(key, "photo", path));
            } else {
                iterator.remove(); // avoids a ConcurrentModificationException
            }
        }
        iterator = videoAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file = new File(path);
            if (file.exists()) {
                records.add(createRecord(key, "video", path));
            } else {
                iterator.remove(); // avoids a ConcurrentModificationException
            }
        }
        iterator = voiceAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file, root = getExternalFilesDir(AppUtils.AUDIO_DIRECTORY);
            file = new File(root + File.separator
                    + folderName);
            if (file.exists()) {
                file = new File(file.getPath() + File.separator + path + ".mp3");
                if (file.exists()) {
                    records.add(createRecord(key, "voice", path));
                } else {
                    iterator.remove(); // avoids a ConcurrentModificationException
                }
            }

        }
    }

    /**
     * recordDetailId and recordId must be numeric strings; otherwise Integer.parseInt throws
     * NumberFormatException before anything is stored. Points are scored against the new
     * submission id, so the submission must be inserted first.
     */
    private int insertResponse(List records, Integer nodeId) {
        FormSubmission record = new FormSubmission();
        record.setGroupId(Integer.parseInt(recordDetailId));
        record.setSourceId(Integer.parseInt(recordId));
        record.setNid(nodeId.intValue());
        record.setDueDate(dueDate);
        record.setCustGuid(custGuid);
        // The returned row id becomes the submission id used for the points, the report row and
        // the media rows.
        int submissionId = (int) formStore.saveFormSubmission(records, record);
        // Scoring needs the submission id. It also fills pointsData and elapsedPoints, which
        // saveReport and the points dialog read.
        ArrayList pointRules = scoreAnswers(submissionId, String.valueOf(nodeId));
        long pointsId = formStore.insertFormPoints(pointRules);
        System.out.println("points data inserted>>>" + pointsId);
        System.out.println("store report " + submissionId);
        return submissionId;

    }

    JSONArray points_data = new JSONArray();

    /**
     * A mediaKind of 1 remembers questionId in currentId and goes straight to requestMedia with
     * code 1. Any other kind remembers questionId in currentId before the photo dialog opens, so
     * the later result can be matched to its question.
     */
    public void dispatchAction(int questionId,String fileName,int mediaKind) {
        if ( mediaKind == 1) {
            currentId = questionId;
            requestMedia(1, questionId, fileName, null);
        }else {
            currentId = questionId;
            showPhotoDialog(questionId,fileName);
        }
    }
    /**
     * Always requests media with code 4 for the question questionId.
     */
    public void requestAction(int questionId,String fileName) {
        requestMedia(4, questionId, fileName, null);
    }

    /**
     * Builds the report JSON in the same shape that sendPayload posts, and stores it through
     * insertWebformUploads as a ResponseRecord. The record's id is the numeric form id, its stage
     * is the submission id, and the coordinates are stored as strings.
     */
    private void saveReport(JSONObject theResponse, String fuid, int submissionId, JSONArray points_data) {
        //Saves the form data to the local database
        try {
            System.out.println("set Json parameters ");
            JSONObject loc = new JSONObject();
            loc.put("latitude", latitude.toString());
            loc.put("longitude", longitude.toString());

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("location", loc);
            jsonObj.put("data", theResponse);
            jsonObj.put("nid", fuid);
            jsonObj.put("guid", guid);
            jsonObj.put("due_date", dueDate);
            jsonObj.put("cust_guid", custGuid);
            jsonObj.put("points_data", points_data);

            JSONObject sendJson = new JSONObject();
            sendJson.put("data", jsonObj);

            List<ResponseRecord> records = new ArrayList<ResponseRecord>();
            ResponseRecord theRecord = new ResponseRecord();
            // fuid must be numeric; otherwise parseInt throws and the report is not stored.
            theRecord.setId(Integer.parseInt(fuid));
            theRecord.setData(sendJson.toString());
            theRecord.setStage(submissionId);
            theRecord.setLatitude(latitude.toString());
            theRecord.setLongitude(longitude.toString());

            records.add(theRecord);
            formStore.insertWebformUploads(records);
        }
        catch (Exception e){e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }
    }

    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    //Uploads the report json and stores the status returned by the server
    private void uploadReport(JSONObject theResponse, int id) {

        // Posts the JSON synchronously with the session token and cookie. On HTTP 200 it updates
        // the stored upload row from the reply's status and sid. It runs on the upload thread.
        try {
            String strResponseData = "";

            System.out.println("upload repoet>>>");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.media-host.example/infocapture/infoform_upload/retrieve"));

            StringEntity se = new StringEntity(theResponse.toString());

            se.setContentType(new BasicHeader("Content-Type", "application/json"));

            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", apiKey);
            httpPost.setHeader("Cookie", cookie);

            HttpResponse response = httpClient.execute(httpPost);

            strResponseData = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + strResponseData);
            // A reply other than 200 leaves the stored row untouched.
            if (String.valueOf(response.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + strResponseData);

                // These defaults apply when the reply cannot be parsed. Example: with status
                // "FALSE" and sid "0", none of the branches below match, and only the sid "0" is
                // stored.
                String status = "FALSE",server_sid="0",code_data="";
                try {
                    JSONObject result = new JSONObject(strResponseData);
                    status = result.getString("status");
                    server_sid = result.getString("sid");
                    code_data = result.getString("data");

                } catch (Exception e) {
                    e.printStackTrace();
                }



                System.out.println("status>>>" + status);
                System.out.println("server_sid>>>" + server_sid);
                System.out.println("code_data>>>" + code_data);

                // An accepted report marks the row "1". A "false" reply with sid -1 marks it "-1"
                // with the reply data, sets activeIndex to the submission id and saves the answers
                // as a draft of type "1". Sids -2 and -3 are stored as such.
                if (status.equalsIgnoreCase("true") && !server_sid.equals("-1")) {
                    formStore.updateWebformUpload(String.valueOf(id), "1", "");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-1")){
                    formStore.updateWebformUpload(String.valueOf(id), "-1", code_data);
                    activeIndex = id;
                    saveDraft("1");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-2")){
                    formStore.updateWebformUpload(String.valueOf(id), "-2", "");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-3")){
                    formStore.updateWebformUpload(String.valueOf(id), "-3", "");

                }


                // The server sid is stored after any 200 reply, whatever its status.
                formStore.setSerSid(String.valueOf(id),server_sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }
    }

/*--------------------------------------Upload Media--------------------------------------*/

    private void uploadMedia(LinkedHashMap videoFiles, LinkedHashMap photoFiles, LinkedHashMap audioFiles, String fuid, int submissionId) {

        // Uploads video, then photo, then voice files to S3, registers each one with the server,
        // and adds the returned file id to answers under its question id. The maps passed in are
        // the activity's own, so uploaded entries leave photoAnswers, videoAnswers and
        // voiceAnswers.
        String mUid = preferences.getString("uid", "");
        String mCmid = preferences.getString("cmid", "");

        String path;
        String mResult = "";
        String fileName;
        String mimeType="";
        String label="";

        // Set to 1 only when an S3 put throws; a failed server registration does not set them.
        int videoError = 0;
        int photoError = 0;
        int audioError = 0;

    /* video files upload begin */

        try {
            // Entries are removed once uploaded; iterate again while a pass removes any
            while (videoFiles.size() > 0) {
                // An entry leaves the map only after the file upload succeeds, the media row is
                // saved and the server returns 200 with a fid other than "0". A missing file or a
                // failed step keeps the entry, and the outer loop stops after a pass removing none.
                int pending = videoFiles.size();
                Iterator dataEntries = videoFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();
                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                /*Video file*/
                    // For fuid "7" and question "3", the label is "7_3" and the name becomes
                    // "report-<uid>-<timestamp>-7_3.mp4". The timestamp is read again on every
                    // pass, so a retried file gets a new name.
                    label = fuid + "_" + questionId;

                    mimeType = "mp4";

                    // A missing file is skipped, and its entry stays in the map.
                    if (new File(path).exists()) {
                        // Upload videos

                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + '-' + label + "." + mimeType;
                        System.out.println("video s3 path >>>>>>>"+fileName);
                        // The object key joins a fixed prefix, the cmid preference, a
                        // checkin-files folder and fileName.
                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid + "/checkin-files/";
                        String objectName = "apps.media-host.example/" + fc_folder + fileName;

                        try {
                            PutObjectRequest por = new PutObjectRequest(bucket, objectName,
                                    new File(path));
                            s3Client.putObject(por);
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            videoError =1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {
                            // update DB
                            formStore.insertFormSubmitFile(fuid, String.valueOf(submissionId), questionId,fileName);

                            // The uploaded name is registered with the server;
                            // InfoCaptureApi.lastResponseCode holds the code of that call.
                            String response=InfoCaptureApi.uploadFilePath(fileName,mimeType,cookie,apiKey);
                            String fileId = ResponseParser.extractString(response,"fid");
                            // Success needs code 200 and a reply other than "0". The fid is then
                            // stored as a one-element array and the entry leaves the map;
                            // otherwise the entry stays for the next pass.
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(response)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(fileId);
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }

                        }
                    }
                }
                if (videoFiles.size() == pending) break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }

    /* end of video */


    /* photo files upload begin */

        try {
            while (photoFiles.size() > 0) {
                int pending = photoFiles.size();
                Iterator dataEntries = photoFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();
                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                    mimeType = "png";
                    // Photos use the same label and name pattern as videos, with a png extension.
                    label = fuid + "_" + questionId;

                    File photofile = new File(path);

                    if (photofile.exists()) {
                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + '-' + label + "." + mimeType;

                        // A compressed copy is written to a new, timestamp-named file in the image
                        // folder. This call also sets cameraImagePath to that file.
                        File destination = createMediaFile(1, AppUtils.getTimestamp());
                        AppUtils.compressImage(path, destination.getPath());

                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid+ "/checkin-files/";
                        String objectName = "apps.media-host.example/" +fc_folder  +fileName;

                        try {
                            // The compressed copy is uploaded when it exists, otherwise the
                            // original is, with content type image/jpeg in both cases.
                            if (destination.exists()) {
                                PutObjectRequest por = new PutObjectRequest(bucket, objectName, destination);
                                ObjectMetadata om = new ObjectMetadata();
                                om.setContentType("image/jpeg");
                                por.setMetadata(om);
                                s3Client.putObject(por);
                            } else {
                                PutObjectRequest por = new PutObjectRequest(bucket, objectName, photofile);
                                ObjectMetadata om = new ObjectMetadata();
                                om.setContentType("image/jpeg");
                                por.setMetadata(om);
                                s3Client.putObject(por);
                            }
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            photoError=1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {
                            formStore.insertFormSubmitFile(fuid, String.valueOf(submissionId), questionId,fileName);
                            String response=InfoCaptureApi.uploadFilePath(fileName,mimeType,cookie,apiKey);
                            String fileId = ResponseParser.extractString(response,"fid");
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(response)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(fileId);
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }
                        }
                    }
                }
                if (photoFiles.size() == pending) break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }

            /* end of photo */


        /* audio files upload begin */
        try {
            while (audioFiles.size() > 0) {
                int pending = audioFiles.size();
                Iterator dataEntries = audioFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();

                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                    // The file uploaded is "<path>.mp3" inside the audio directory for this fuid.
                    // The existence check below tests that same file.
                    File file=new File(getExternalFilesDir(AppUtils.AUDIO_DIRECTORY)+File.separator+fuid+File.separator+path+".mp3");

                    if(file.exists()){
                        label  = fuid + "_" + questionId;
                        mimeType = "mp3";

                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + "-" + label + "." + mimeType;

                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid+ "/checkin-files/";
                        String objectName = "apps.media-host.example/" +fc_folder  +fileName;

                        try {
                            PutObjectRequest por = new PutObjectRequest(bucket, objectName, file);
                            s3Client.putObject(por);
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            audioError=1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {

                            formStore.insertFormSubmitFile(fuid, String.valueOf(submissionId), questionId,fileName);
                            // update DB
                            String response=InfoCaptureApi.uploadFilePath(fileName,"png",cookie,apiKey);
                            String fileId = ResponseParser.extractString(response,"fid");
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(response)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(fileId);
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }
                        }
                    }
                }
                if (audioFiles.size() == pending) break;
            }


            /* end of audio files */

            // The form is sent only when no media upload failed
            if (photoError != 1 && audioError != 1 && videoError != 1) {
                sendPayload(answers, fuid, submissionId,pointsData);
            }

        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }


    }

    /**
     * Wraps one answer as a FormField; the answer value is kept through setTimestamp.
     */
    private FormField createRecord(Integer questionId, String type, String value) {

        FormField dataRecord = new FormField();
        dataRecord.setId(questionId);
        dataRecord.setTypeEntry(type);
        dataRecord.setTimestamp(value);
        return dataRecord;
    }



    /**
     * Makes sure the MediaFiles/Videos folder exists, then hands the input path and that folder to
     * VideoCompressTask, which stores its result under selectedIndex.
     */
    private void processVideo(String video_path, int questionId){
        File mediaStorageDir = new File(getExternalFilesDir("MediaFiles"), "/Videos");
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        AsyncTask task = new VideoCompressTask();
        task.execute(new String[] {video_path, mediaStorageDir.getPath()});

    }

    /**
     * Reads the DATA column of the first row. Returns null when the query gives no cursor, and
     * otherwise closes the cursor in the finally block.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        } else return null;
    }


    /**
     * The dialog and the recorder both write to one file per field. If the field already has an
     * answer, the dialog reuses that answer's name so a new recording replaces it. For example,
     * fileName "q1" with no earlier answer gives <external
     * files>/<DIRECTORY_NAME>/<folderName>/q1.mp3.
     */
    private void showVoiceDialog( int index, String fileName, ImageView voiceImage) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View voiceview = layoutInflater.inflate(R.layout.custom_alert_voice_plugin, (ViewGroup) findViewById(R.id.containerId));
        ImageView voiceMic = (ImageView) voiceview.findViewById(R.id.imageMicVoice);
        playIcon = (ImageView) voiceview.findViewById(R.id.play_image);
        Button saveDialog = (Button) voiceview.findViewById(R.id.save_dialog);
        Button cancleDialog = (Button) voiceview.findViewById(R.id.cancel_dialog);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(voiceview);
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.setCancelable(false);

        seekBar = (SeekBar) voiceview.findViewById(R.id.seekbar);
        messageText = (TextView) voiceview.findViewById(R.id.textviewVoiceMessage);

        // Recordings live under <external files>/<DIRECTORY_NAME>/<folderName>.
        final File directory = new File(getExternalFilesDir(AppUtils.DIRECTORY_NAME) + File.separator + folderName);
        if (!directory.exists())
            directory.mkdirs();

        File file = null;
        if (voiceAnswers.get(index) != null) {
            file = new File(directory.getPath() + File.separator + voiceAnswers.get(index) + ".mp3");
        } else {
            file = new File(directory.getPath() + File.separator + fileName + ".mp3");
        }

        // Reads the existing recording and writes its decoded bytes back to the same file
        try {
            // For a question with no recording yet, the file does not exist, so the read throws an
            // IOException and nothing is written.
            byte[] data = FileUtils.readFileToByteArray(file);
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            byte[] audioBytes = Base64.decode(base64, Base64.DEFAULT);
            try (FileOutputStream fos = new FileOutputStream(file, false)) {
                fos.write(audioBytes);
            }
            catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (mediaRecorder != null)
            mediaRecorder.release();
        // This recorder is configured but not started; startRecording releases it and builds its
        // own with the same settings.
        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mediaRecorder.setOutputFile(file.getAbsolutePath());

        if (mediaPlayer != null)
            mediaPlayer.release();
        // Each dialog gets a new player, and the old one is released first.
        mediaPlayer = new MediaPlayer();

        final File finalFile = file;

        // At the end of playback the player is reset, and the prompt to record returns.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                messageText.setText("Click on icon to record");
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning false makes the player call the completion listener after an error.
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // isSeeking is only true while the user drags the thumb. Progress set by code while
                // playing therefore never seeks the player.
                if (isSeeking) {
                    mediaPlayer.seekTo(progress);
                    Log.i("OnSeekBarChangeListener",
                            "onProgressChanged");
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

        voiceMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first recording registers the answer under the file name. Later recordings
                // overwrite the same file, since finalFile was chosen when the dialog opened.
                if (!isRecording) {
                    if (voiceAnswers.get(index) == null)
                        voiceAnswers.put(index, fileName);
                    voiceMic.setImageResource(R.drawable.voice_on);
                    isRecording=true;

                    messageText.setText("Recording ");

                    hintBubble = HintBubble.attach(messageText).build().show();

                    stopPlayback();
                    startRecording(v, finalFile);
                    // The foreground service runs while recording and is stopped when recording
                    // stops.
                    startVoiceService();

                } else{
                    voiceMic.setImageResource(R.drawable.voice_off);
                    isRecording=false;

                    messageText.setText("Click on icon to record");

                    stopPlayback();
                    stop(v);
                    stopVoiceService();
                }

            }
        });

        // Highlights the icon while it is pressed; returning false lets the click listener run.
        playIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playIcon.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playIcon.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Three cases: a playing player pauses, a paused one resumes, and otherwise the
                // file is loaded and played from the start.
                if (mediaPlayer.isPlaying()) {
                    handler.removeCallbacks(progressRunnable);
                    mediaPlayer.pause();
                    playIcon.setImageResource(R.drawable.icon_play);
                    messageText.setText("Paused...");

                } else if (isPlaying) {
                    mediaPlayer.start();
                    playIcon.setImageResource(android.R.drawable.ic_media_pause);
                    messageText.setText("Playing...");

                    updatePlaybackProgress();
                } else { // start a new playback
                    playIcon.setImageResource( android.R.drawable.ic_media_pause);
                    playAudio(finalFile.getAbsolutePath());
                    messageText.setText("Playing...");
                }
            }
        });

        cancleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops any recording, removes the answer and deletes the file. For a
                // question answered earlier, that file is the earlier recording itself.
                if(isRecording){
                    stop(v);
                }

                stopPlayback();
                stopVoiceService();
                voiceAnswers.remove(index);

                if (finalFile.exists()) {
                    finalFile.delete();
                }
                voiceImage.setImageResource(R.drawable.voice_off);
                alertDialogAndroid.dismiss();
            }
        });

        saveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save keeps whatever answer a mic tap registered, so saving without recording
                // leaves the question unanswered. stop tolerates a recorder that never started.
                voiceImage.setImageResource(R.drawable.voice_on);
                stopPlayback();
                stop(v);
                stopVoiceService();
                alertDialogAndroid.dismiss();
            }
        });

        alertDialogAndroid.show();
    }

    /**
     * Prepares and starts a new recorder writing to file. Errors are only logged, and the toast
     * appears either way.
     */
    public void startRecording(View view, File file) {

        try {

            if (mediaRecorder != null)
                mediaRecorder.release();
            mediaRecorder = new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mediaRecorder.setOutputFile(file.getAbsolutePath());

            mediaRecorder.prepare();

            mediaRecorder.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Start recording...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the form definition in the background and stores it with parseWebform. A reply that
     * is not HTTP 200, or is 10 characters or fewer after trimming, counts as empty; for example,
     * "[]" is ignored. A non-empty reply reloads the form from the database and builds it on the
     * UI thread.
     */
    private void loadWebformAsync(final Integer id) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    String result = InfoCaptureApi.getNode(cookie, apiKey, id);

                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || result.trim().length() <= 10)
                        return "";
                    response = result;
                    parseWebform(response, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {

                    if(!response.equals("")){
                        loadForm(String.valueOf(id));
                        buildForm();
                    }

                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            }
        };

        task.execute((Void) null, null, null);
    }

    /**
     * Expects {"webform":{"components":{<cid>:{...}}}}. Each component becomes a FormField2 and
     * each select item a BranchItem, and the stored fields and values for the form are then
     * replaced. A top-level value that is not an object is ignored. Number parsing errors are not
     * caught here and reach the catch block in the caller.
     */
    private void parseWebform(String json, Integer nodeId) {
        try {
            List<FormField2> formFieldList = new ArrayList<>();
            List<BranchItem> fieldItemList = new ArrayList<>();
            Object jsonObject = new JSONTokener(json).nextValue();
            if (jsonObject instanceof JSONObject ) {
                jsonObject = ((JSONObject) jsonObject).getJSONObject("webform").getJSONObject("components");

                Iterator iterator = ((JSONObject) jsonObject).keys();
                while (iterator.hasNext()) {
                    String cid = String.valueOf(iterator.next());
                    JSONObject field = ((JSONObject) jsonObject).getJSONObject(cid);
                    FormField2 formField = new FormField2();
                    formField.setNodeId(nodeId.intValue());
                    formField.setCid(Integer.parseInt(cid));

                    formField.setName(field.getString("name"));
                    formField.setType(field.getString("type"));
                    formField.setValue(field.getString("value"));
                    // required and weight arrive as strings and are parsed as ints.
                    formField.setRequired(Integer.parseInt(field.getString("required")));
                    formField.setWeight(Integer.parseInt(field.getString("weight")));
                    JSONObject extra = field.getJSONObject("extra");
                    if (field.getString("type").equalsIgnoreCase("select")) {
                        formField.setMultiple(Boolean.valueOf(extra.getString("multiple")));
                        formField.setAsList(Boolean.valueOf(extra.getString("aslist")));

                        // Each item line has the form "key|label"
                        String[] items = extra.getString("items").trim().split("\n");
                        for (int i = 0; i < items.length; i++) {
                            // Example: the line "3|Red" gives key "3" and value "Red".
                            String[] item = items[i].split("\\|");
                            BranchItem fieldItem = new BranchItem();
                            fieldItem.setNodeId(nodeId.intValue());
                            fieldItem.setCid(Integer.parseInt(cid));
                            fieldItem.setKey(item[0]);
                            fieldItem.setValue(item[1]);
                            fieldItemList.add(fieldItem);
                        }
                    } else {
                        // Types other than select get multiple and aslist set to true.
                        formField.setMultiple(Boolean.TRUE);
                        formField.setAsList(Boolean.TRUE);
                    }
                    if (field.getString("type").equalsIgnoreCase("photo")) {
                        // Only photo components read a private flag from extra; the others store
                        // 0.
                        formField.setPrivate(extra.getInt("private"));
                    } else {
                        formField.setPrivate(0);
                    }

                    formFieldList.add(formField);
                }
                formStore.replaceFormFields(formFieldList);
                formStore.replaceFormFieldValues(fieldItemList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Sets three retries, HTTPS, and connection and socket timeouts of 501000 ms each, about 8
     * minutes 21 seconds. The client uses the AP_SOUTHEAST_1 region with transfer acceleration
     * turned on.
     */
    public void  initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(3);
        clientConfig.setConnectionTimeout(501000);
        clientConfig.setSocketTimeout(501000);
        clientConfig.setProtocol(Protocol.HTTPS);
        s3Client = new AmazonS3Client(credentialsProvider,clientConfig);

        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

        S3ClientOptions clientOptions = S3ClientOptions.builder().setAccelerateModeEnabled(true).build();
        s3Client.setS3ClientOptions(clientOptions);
    }

    // mediaType: 1 camera photo, 2 gallery photo, 3 voice, 4 gallery video
    private void requestMedia(int mediaType, int index, String fileName, ImageView voiceIcon) {

        // Camera: without permission the request waits under code 2; with permission the output
        // file is created and the camera opens under result code 100.
        if (mediaType == 1) {
            // Without camera permission the index and file name are saved so the permission
            // result (request code 2) can pick up from here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                this.imageIndex = index;
                this.pendingFileName = fileName;

                int REQUEST_PERMISSIONS = 2;
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,

                }, REQUEST_PERMISSIONS);

            }
            else {
                try {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    File outputFile = this.createMediaFile(1, fileName);

                    cameraImageUri = FileProvider.getUriForFile(OnDemandFromActivity.this, getPackageName() + ".provider", outputFile);
                    // The path is stored as the answer before the camera returns, and a cancelled
                    // capture removes it under result code 100.
                    photoAnswers.put(index, cameraImagePath);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    int CAMERA_REQUEST_CODE = 100;
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (mediaType == 2) {

            // Gallery photo: the index and name are saved, and permission is requested under code
            // 3 when missing. From API 33 (TIRAMISU) that permission is READ_MEDIA_IMAGES, below
            // it READ_EXTERNAL_STORAGE. With permission held, the picker opens under 800.
            this.imageIndex = index;
            this.pendingFileName = fileName;
            int REQUEST_PERMISSIONS = 3;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else {
                int SELECT_PHOTO = 800;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        } else if (mediaType == 3) {
            // Voice: with microphone permission the dialog opens directly; otherwise the index,
            // name and icon are kept for request code 4.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                this.imageIndex = index;
                this.pendingFileName = fileName;
                this.currentImageView = voiceIcon;
                int REQUEST_RECORD_AUDIO = 4;
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, REQUEST_RECORD_AUDIO);

            } else {
                showVoiceDialog(index, fileName, voiceIcon);
            }

        }
        else if (mediaType == 4) {
            this.selectedIndex = index;

            int REQUEST_PERMISSIONS = 5;
            // This is the same API 33 split as for photos, using READ_MEDIA_VIDEO, request code 5
            // and result code 400. Only selectedIndex is saved here. pendingFileName and imageIndex
            // are not touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else {
                int SELECT_VIDEO = 400;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                photoPickerIntent.setType("video/mp4");
                startActivityForResult(photoPickerIntent, SELECT_VIDEO);
            }
        }

    }

    /**
     * Decodes the stored image at 300 by 300 into a dialog with an OK button. Any Throwable,
     * memory errors included, is swallowed.
     */
    public void showImageDialog( final String imageString) {

        try {

            final AlertDialog.Builder adbld = new AlertDialog.Builder(this);

            adbld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                }
            });

            final ImageView imageView = new ImageView(this);
            imageView.setPadding(10, 20, 10, 20);
            imageView.setImageBitmap(AppUtils.decodeImage(imageString, 300, 300));
            adbld.setView(imageView);
            final AlertDialog dialot = adbld.create();
            dialot.show();
        }catch(Throwable t)
        {

        }

    }

	/**
	 * Total points of the last scoring run that found rules. The points dialog shows it truncated
	 * to an int.
	 */
	double elapsedPoints;

	// Matches the entered answers against the form's point rules, returns the matching rules
	// and stores the summed points in elapsedPoints.
	private ArrayList scoreAnswers(final int id, final String cfid) {
		
		// Rules are reloaded for the form id on every call, and the map is read with the integer
		// field id as key.
		rulesByField = formStore.getFieldRulesByNodeId(cfid);
		
		final ArrayList pointRules = new ArrayList();
		
		try {
			// With no rules the empty list comes back at once, and elapsedPoints and pointsData are
			// left untouched.
			if(rulesByField.size() > 0) {
				
				// y walks textFields and k walks barcodeFields, in the same order as the submit
				// loop.
				int y = 0;
				int k = 0;
				for(int x = 0; x < questions.size(); x++){
					if(questions.get(x).getType().equalsIgnoreCase("textfield")) {
						String text = textFields.get(y).getText().toString().trim();
						// Text matches a rule when the two are equal ignoring case. The first
						// matching rule scores and ends the search.
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < fieldRules.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) fieldRules.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							// The entry is added whenever the field has rules, with point 0 if
							// none matched.
							pointsData.put(extraDataInit);
						}
						
						y++;
					}else if(questions.get(x).getType().equalsIgnoreCase("barcode")) {
						String text = ((EditText)barcodeFields.get(k)).getText().toString().trim();
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < fieldRules.size(); i++) {
									// A filled barcode scores from the first rule with condition
									// type 1; the scanned value itself is not compared.
									if(((PointRule) fieldRules.get(i)).getConditionType() == 1 ) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
							pointsData.put(extraDataInit);
						}
						k++;
					} else if(questions.get(x).getType().equalsIgnoreCase("number")) {
						String text = textFields.get(y).getText().toString().trim();
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							// Rules are tried in order, each applying its operator to the number,
							// and the first that holds scores. Example: text "7" with rules ">" 5
							// worth 2 and "<" 10 worth 1 scores 2. Text that Float.parseFloat
							// cannot read throws, and the outer catch then ends scoring with the
							// rules gathered so far.
							for(int i = 0; i < fieldRules.size(); i++) {
								if(!text.isEmpty() && ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<")) && Float.parseFloat(text) < Float.parseFloat(((PointRule) fieldRules.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">")) && Float.parseFloat(text) > Float.parseFloat(((PointRule) fieldRules.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("=")) && Float.parseFloat(text) == Float.parseFloat(((PointRule) fieldRules.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">=")) && Float.parseFloat(text) >= Float.parseFloat(((PointRule) fieldRules.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if(!text.isEmpty() && ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<=")) && Float.parseFloat(text) <= Float.parseFloat(((PointRule) fieldRules.get(i)).getValue()))) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								}
							}
							
							pointsData.put(extraDataInit);
						}
						
						y++;
					} else if(questions.get(x).getType().equalsIgnoreCase("email")) {
						String text = textFields.get(y).getText().toString().trim();
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < fieldRules.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) fieldRules.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							pointsData.put(extraDataInit);
						}
						
						y++;
					} else if(questions.get(x).getType().equalsIgnoreCase("select") && !questions.get(x).isMultiple()) {
						// A rule scores when its option id, as a string, equals the stored value,
						// which is the spinner position. Example: position "2" matches a rule with
						// option id 2.
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(fieldRules != null) {
							
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						if(selectValues.get(String.valueOf(questions.get(x).getId())) != null && !selectValues.isEmpty() && !selectValues.get(String.valueOf(questions.get(x).getId())).equals("0")) {
							String text = selectValues.get(String.valueOf(questions.get(x).getId()));
							
							if(fieldRules != null) {
								extraDataInit.put("point", 0);
								for(int i = 0; i < fieldRules.size(); i++) {
									if(String.valueOf(((PointRule) fieldRules.get(i)).getOptionId()).equalsIgnoreCase(text)) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										extraDataInit.put("option_id", ((PointRule) fieldRules.get(i)).getOptionId());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
						}
						
						// The entry is added whenever the field has rules, whether or not it was
						// answered.
						if(fieldRules != null)
							pointsData.put(extraDataInit);
						
					} else if(questions.get(x).getType().equalsIgnoreCase("textarea")) {
						String text = textFields.get(y).getText().toString().trim();
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							if(!text.isEmpty()) {
								for(int i = 0; i < fieldRules.size(); i++) {
									if(text.equalsIgnoreCase(((PointRule) fieldRules.get(i)).getValue())) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
							pointsData.put(extraDataInit);
						}
						
						y++;
					} else if(questions.get(x).getType().equalsIgnoreCase("select") && questions.get(x).isMultiple()) {
						// Each checked key is matched against the rules. A match adds its points,
						// and a key that matches no rule adds a zero-point rule once the last rule
						// has been tried.
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(fieldRules != null) {
							
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point",0);
						
						}
						
						LinkedHashMap selAnswers = multiSelectAnswers.get(String.valueOf(questions.get(x).getId()));
						
						if(selAnswers != null && !selAnswers.isEmpty() && fieldRules != null) {
							for(Object key : selAnswers.keySet()) {
								
								// the selected keys are option ids and must be numeric
								Integer.parseInt((String) key);
								
								for(int i = 0; i < fieldRules.size(); i++) {
									
										if(String.valueOf(((PointRule) fieldRules.get(i)).getOptionId()).equalsIgnoreCase((String) key)) {
											System.out.println(String.valueOf(((PointRule) fieldRules.get(i)).getOptionId()));
											System.out.println((String) key);
											
											PointRule pointData = new PointRule();
											pointData.setFormId(Integer.parseInt(cfid));
											pointData.setEntryId(id);
											pointData.setFieldId(questions.get(x).getId());
											pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
											pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
											
											pointRules.add(pointData);
											
											JSONObject data = new JSONObject();
											data.put("cid", String.valueOf(questions.get(x).getId()));
											data.put("point", ((PointRule) fieldRules.get(i)).getPoint());
											data.put("option_id", ((PointRule) fieldRules.get(i)).getOptionId());
											
											// Repeated calls still add a PointRule to the returned
											// list, but the recordedOptionKeys entry keeps pointsData, and so
											// the total, from counting the same option twice.
											String optionKey = questions.get(x).getId() +  "-" + ((PointRule) fieldRules.get(i)).getOptionId();
											if(!recordedOptionKeys.containsKey(optionKey)){
												pointsData.put(data);
												recordedOptionKeys.put(optionKey, data);	
											}
											break;
										} else {
											// The zero-point entry takes the option id and
											// condition type of the last rule, not of the selected
											// key. Two unmatched keys therefore share one
											// recordedOptionKeys entry, and only the first reaches
											// pointsData.
											if(i == (fieldRules.size() - 1)) {
												PointRule pointData = new PointRule();
												pointData.setFormId(Integer.parseInt(cfid));
												pointData.setEntryId(id);
												pointData.setFieldId(questions.get(x).getId());
												pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
												pointData.setPoint(0.0F);
												
												pointRules.add(pointData);
												
												JSONObject data = new JSONObject();
												data.put("cid", String.valueOf(questions.get(x).getId()));
												data.put("point", 0);
												data.put("option_id", ((PointRule) fieldRules.get(i)).getOptionId());
												
												String optionKey = questions.get(x).getId() +  "-" + ((PointRule) fieldRules.get(i)).getOptionId();
												if(!recordedOptionKeys.containsKey(optionKey)){
													pointsData.put(data);
													recordedOptionKeys.put(optionKey, data);	
												}
											}
										} 

								}
							}	
						}
						
					} else if(questions.get(x).getType().equalsIgnoreCase("date")) {
						// Dates are compared as AppUtils.dateValue numbers using the rule's
						// operator, and the first rule that holds scores.
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(fieldRules != null) {
							
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						if(dateValues.get(String.valueOf(questions.get(x).getId())) != null && !dateValues.get(String.valueOf(questions.get(x).getId())).isEmpty()) {
							
							String text = dateValues.get(String.valueOf(questions.get(x).getId()));
							if(text != null && !text.isEmpty() && fieldRules != null) {
								for(int i = 0; i < fieldRules.size(); i++) {
									if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<")) && AppUtils.dateValue(text) < AppUtils.dateValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">")) && AppUtils.dateValue(text) > AppUtils.dateValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("=")) && AppUtils.dateValue(text) == AppUtils.dateValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<=")) && AppUtils.dateValue(text) <= AppUtils.dateValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">=")) && AppUtils.dateValue(text) >= AppUtils.dateValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									}
								}
							}
							
						}
						
						if(fieldRules != null)
							pointsData.put(extraDataInit);
						
					} else if(questions.get(x).getType().equalsIgnoreCase("time")) {
						// Times are compared through AppUtils.timeValue in the same way.
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						JSONObject extraDataInit = new JSONObject();
						if(fieldRules != null) {
							
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
						
						}
						
						if(timeValues.get(String.valueOf(questions.get(x).getId())) != null && !timeValues.get(String.valueOf(questions.get(x).getId())).isEmpty()) {
							
							String text = timeValues.get(String.valueOf(questions.get(x).getId()));
							if(text != null && !text.isEmpty() && fieldRules != null) {
								for(int i = 0; i < fieldRules.size(); i++) {
									if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<")) && AppUtils.timeValue(text) < AppUtils.timeValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">")) && AppUtils.timeValue(text) > AppUtils.timeValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("=")) && AppUtils.timeValue(text) == AppUtils.timeValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if( ((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase("<=")) && AppUtils.timeValue(text) <= AppUtils.timeValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} else if(((((PointRule) fieldRules.get(i)).getOperator().equalsIgnoreCase(">=")) && AppUtils.timeValue(text) >= AppUtils.timeValue(((PointRule) fieldRules.get(i)).getValue()))) {
										extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
										
										PointRule pointData = new PointRule();
										pointData.setFormId(Integer.parseInt(cfid));
										pointData.setEntryId(id);
										pointData.setFieldId(questions.get(x).getId());
										pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
										pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
										
										pointRules.add(pointData);
										break;
									} 
								}
							}
							
						}
						
						if(fieldRules != null)
							pointsData.put(extraDataInit);
						
					} else if(questions.get(x).getType().equalsIgnoreCase("photo")) {
						
						// Condition type 1 scores when a photo is stored and ends the search; type
						// 2 scores when none is stored, without ending it. Example: two type-2
						// rules worth 1 and 3, with no photo, add two rules and leave point 3 in
						// the entry.
						boolean hasMedia = photoAnswers.get(questions.get(x).getId()) != null && !photoAnswers.get(questions.get(x).getId()).isEmpty() ? true : false;
						
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < fieldRules.size(); i++) {
								if( ((PointRule) fieldRules.get(i)).getConditionType() == 1 && hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) fieldRules.get(i)).getConditionType() == 2 && !hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							pointsData.put(extraDataInit);
						}
						
					} else if(questions.get(x).getType().equalsIgnoreCase("video")) {
						
						// Video rules use the same condition types as photos.
						boolean hasMedia = videoAnswers.get(questions.get(x).getId()) != null && !videoAnswers.get(questions.get(x).getId()).isEmpty() ? true : false;
						
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < fieldRules.size(); i++) {
								if( ((PointRule) fieldRules.get(i)).getConditionType() == 1 && hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) fieldRules.get(i)).getConditionType() == 2 && !hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							pointsData.put(extraDataInit);
						}
						
					} else if(questions.get(x).getType().equalsIgnoreCase("voice")) {
						
						// Voice rules follow the same pattern.
						boolean hasMedia = voiceAnswers.get(questions.get(x).getId()) != null && !voiceAnswers.get(questions.get(x).getId()).isEmpty() ? true : false;
						
						ArrayList fieldRules = (ArrayList) rulesByField.get(questions.get(x).getId());
						
						if(fieldRules != null) {
							
							JSONObject extraDataInit = new JSONObject();
							extraDataInit.put("cid", String.valueOf(questions.get(x).getId()));
							extraDataInit.put("point", 0);
							
							for(int i = 0; i < fieldRules.size(); i++) {
								if( ((PointRule) fieldRules.get(i)).getConditionType() == 1 && hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
									break;
								} else if( ((PointRule) fieldRules.get(i)).getConditionType() == 2 && !hasMedia) {
									extraDataInit.put("point", ((PointRule) fieldRules.get(i)).getPoint());
									
									PointRule pointData = new PointRule();
									pointData.setFormId(Integer.parseInt(cfid));
									pointData.setEntryId(id);
									pointData.setFieldId(questions.get(x).getId());
									pointData.setConditionType(((PointRule) fieldRules.get(i)).getConditionType());
									pointData.setPoint(((PointRule) fieldRules.get(i)).getPoint());
									
									pointRules.add(pointData);
								} 
							}
							
							pointsData.put(extraDataInit);
						}
						
					}
				}
				
				System.out.println("Json form points saved data>>>>" + pointsData.toString());
				
				// The total adds the "point" of every pointsData entry, including entries left by
				// earlier calls. Example: entries of 2, 0 and 1.5 give elapsedPoints 3.5.
				double tot = 0.0;
				
				for(int i = 0; i < pointsData.length(); i++) {
					JSONObject data = (JSONObject) pointsData.get(i);
					tot+=data.getDouble("point");
				}

				elapsedPoints = tot;
				return pointRules;
			}
			// With no rules for the form, the empty list is returned.
			return pointRules;
		} catch(Exception e) {
			e.printStackTrace();
			
			System.out.println("Crashed form points saved data>>>>" + e.getMessage());
			
			tracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(getApplicationContext(), null)
									.getDescription(Thread.currentThread().getName(), e))
							.setFatal(false)
							.build());
			// On any error, the rules gathered so far are returned and elapsedPoints keeps its
			// earlier value.
			return pointRules;
		}
		
	}



    /**
     * Returning true with no items leaves the menu empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Compresses a picked video in the background behind a blocking progress dialog. When done, it
     * stores the result under selectedIndex and shows a preview.
     */
    class VideoCompressTask extends AsyncTask<String, String, Boolean> {

        /**
         * This holds the output directory until compression returns, then the compressed video's
         * path.
         */
        String outputPath = "";
        /**
         * Original path, stored as the answer when compression fails.
         */
        String inputPath = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OnDemandFromActivity.this);
            progressDialog.setMessage("Please wait..Compressing video.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            inputPath = strings[0];
            outputPath = strings[1];
            try {
                // SiliCompressor returns the path of the compressed file; an empty path or an
                // exception counts as failure.
                outputPath = SiliCompressor.with(OnDemandFromActivity.this).compressVideo(strings[0], strings[1]);
                if (outputPath.isEmpty()) {
                    return false;
                } else {
                    return true;
                }
            } catch (Exception ex) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isDone) {
            super.onPostExecute(isDone);
            try {
                progressDialog.dismiss();
                if (isDone) {
                    // Integer division floors the size to whole mebibytes, so files under 31 MiB
                    // pass. Example: 32,505,855 bytes give 30 and pass, while 32,505,856 give 31
                    // and are rejected.
                    long fileSize = new File(outputPath).length() / 1024 / 1024;
                    if (fileSize <= 30) {
                        // Replace a previously stored video for this question
                        if (videoAnswers.get(selectedIndex) != null) {
                            // The previous file for this question is deleted before the new path
                            // replaces it.
                            File file = new File(videoAnswers.get(selectedIndex));
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        videoAnswers.put(selectedIndex, outputPath);
                        if ((videoIcons.get(selectedIndex) != null)
                                && (videoContainers.get(selectedIndex) != null)
                                && (videoViews.get(selectedIndex) != null)) {
                            ((ImageView) videoIcons.get(selectedIndex)).setImageResource(R.drawable.ic_video_form_blue);
                            ((ImageView) videoIcons.get(selectedIndex)).setVisibility(View.GONE);
                            videoContainers.get(selectedIndex).setVisibility(View.VISIBLE);
                            videoViews.get(selectedIndex).setVideoPath(outputPath);
                            videoViews.get(selectedIndex).seekTo(3);
                            videoViews.get(selectedIndex).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mediaPlayer) {

                                    MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                                    metaRetriever.setDataSource(outputPath);
                                    try {
                                        // getFrameAtTime takes microseconds, and the frame becomes
                                        // the preview's background.
                                        Bitmap b = metaRetriever.getFrameAtTime(3);
                                        videoViews.get(selectedIndex).setBackground(new BitmapDrawable(b));
                                    } catch (OutOfMemoryError ex) {
                                        videoViews.get(selectedIndex).seekTo(3);
                                    } finally {
                                        try {
                                            metaRetriever.release();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });


                        }
                    } else {
                        // An oversized result stores no answer.
                        AppUtils.showMessage(OnDemandFromActivity.this, "Max upload video size(30MB) is exceeded. Please reduce the video file size and try again.");
                    }

                } else {
                    // When compression fails, the original file becomes the answer.
                    videoAnswers.put(selectedIndex, inputPath);
                    AppUtils.showMessage(OnDemandFromActivity.this, "Not able to compress the video.");
                }
            } catch (Exception ex) {
                AppUtils.showMessage(OnDemandFromActivity.this, "Not able to compress the video..please try again.");
            }
            System.out.println("compresseddd>>>" + isDone);
        }
    }


    /**
     * Static picker fragment that writes the picked time into timeValues under currentTimeKey and
     * shows it in the text view it was given. The no-argument constructor lets the system recreate
     * it, which leaves textView null and hour and minute at 0.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        TextView textView;
        int hour, minute;

        public TimePickerFragment() {
        }

        public TimePickerFragment(TextView textView, int hour, int minute) {
            this.textView = textView;
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker

            if (hour == 0 && minute == 0) {
                // An hour and minute of 0 are treated as no value, so the current time is used.
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                minute = c.get(Calendar.MINUTE);
            }
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, minute,
                    android.text.format.DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Example: 9:05 is stored as "09:05:00".
            timeValues.put(currentTimeKey, String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":00");
            if (textView != null)
                textView.setText(AppUtils.formatTime(getActivity(), String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)));
        }

    }

    /**
     * Static picker fragment that writes the picked date into dateValues under currentDateKey, as
     * year-month-day.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {
        TextView textView;
        int year, month, day;

        public DatePickerFragment() {
        }

        public DatePickerFragment(TextView textView, int year, int month, int day) {
            this.textView = textView;
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            if (year == 0) {
                // A year of 0 means no stored date, so today is used.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
            }
            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, year, month, day);
            // The negative button clears both the stored value and the shown text.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        dateValues.put(currentDateKey, "");
                        if (textView != null)
                            textView.setText("");
                    }
                }
            });
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            // The callback's month is zero-based, so 1 is added. Example: month index 0 and day 5
            // are stored as <year>-01-05.
            dateValues.put(currentDateKey, year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));
            if (textView != null)
                textView.setText(AppUtils.formatDate(getActivity(), String.valueOf(year) + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day)));
        }
    }
}
