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
import data.DatabaseHelper;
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

public class OnDemandFromActivity extends AppCompatActivity
implements View.OnClickListener,
GoogleApiClient.ConnectionCallbacks {
    LinkedHashMap voiceAnswers;
    LinkedHashMap videoAnswers;
    private FusedLocationProviderClient fusedLocationClient;
    private String lastRecordingPath;
    boolean isRecording;
    boolean isPlaying;
    boolean isPaused;
    double elapsedSeconds;
    double durationMs;
    ImageView playIcon;
    TextView messageText;
    SeekBar seekBar;
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    String cameraImagePath = "";
    int currentId = 0;
    List textFields = new ArrayList<>();
    List pendingItems = new ArrayList<>();
    List audioPaths = new ArrayList<>();
    JSONArray extraData = new JSONArray();
    Uri cameraImageUri;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location currentLocation;
    List imageButtons = new ArrayList<>();
    private HintBubble animator;
    private ArrayAdapter spinnerAdapter;
    SharedPreferences preferences;
    Tracker tracker;
    Dialog alertDialog;
    TextView salesText;
    String deviceId;
    TableRow.LayoutParams cellParams;
    TableRow.LayoutParams cellParams2;
    ProgressDialog loadingDialog;
    private String lastMessage = "";
    private String imageUrl;
    private String dueDate;
    private String accountName;
    private String groupId;
    private String guid;
    private String custGuid;
    RelativeLayout contentLayout;
    LinearLayout containerLayout;
    Button saveButton;
    private String apiKey, cookie;
    private long lastClickTime = 0;
    private String folderName;
    private int gpsMode, gpsMandatory;
    List buttons = new ArrayList<>();
    private boolean isEnabled = true;
    AmazonS3 s3Client;
    private int draftId = 0;
    private int selectedIndex = -1;
    private int imageIndex = -1;
    List barcodeFields = new ArrayList<>();
    List barcodeIcons = new ArrayList<>();
    /**
     * -1 means no barcode field is waiting for a scan result. Because it is static, every instance
     * of this activity shares it.
     */
    private static int barcodeIndex = -1;
    HashMap questionIds = new HashMap<Integer, String>();
    private ImageView currentImageView = null;
    private int activeIndex = 0;
    private String lastError = "";
    boolean isLoading = false;
    boolean isSaved = false;
    HashMap videoViews = new HashMap<>();
    HashMap videoContainers = new HashMap<>();
    private final Handler handler = new Handler();
    Handler uiHandler;
    ProgressDialog progressDialog;
    LocationManager locationManager;
    List questions;
    List items;
    static String outputPath;
    ArrayList draftItems = new ArrayList<>();
    LinkedHashMap draftValues = new LinkedHashMap<>();
    static String currentKey;
    LinkedHashMap photoAnswers;
    RelativeLayout.LayoutParams fullLayoutParams;
    RelativeLayout.LayoutParams wrapLayoutParams;
    DatabaseHelper formStore;
    private static String fontName;
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
        }
    };
    LinkedHashMap multiSelectAnswers = new LinkedHashMap<Integer, String>();
    static LinkedHashMap timeValues = new LinkedHashMap<String, String>();
    static LinkedHashMap dateValues = new LinkedHashMap<String, String>();
    static LinkedHashMap selectValues = new LinkedHashMap<String, String>();
    static LinkedHashMap selectOptions = new LinkedHashMap<Integer, List>();
    int hasValidLocation = 0;
    Typeface customTypeface;
    JSONObject answers;
    ImageButton imageButton;
    static Double longitude = 0.0, latitude = 0.0;
    private String formName;
    HashMap metadata= new HashMap<String, String>();
    /**
     * Refreshes the seek bar and the countdown text, then schedules itself again every 500 ms.
     * Removing pending callbacks first keeps exactly one tick queued, so repeated calls never
     * stack extra loops. The loop runs until the runnable is removed from the handler.
     */
    private void updatePlaybackProgress() {
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        double currentPosition=mediaPlayer.getCurrentPosition();

        // Remaining playback time in milliseconds
        double countDownTimer = durationMs - currentPosition;
        // Seconds are the total whole seconds minus the seconds in the whole minutes. With
        // durationMs 125000 and position 20000, 105000 ms remain and this shows "1 min, 45 sec".
        // The long casts drop any fraction of a millisecond.
        messageText.setText("Playing " + String.format("%d min, %d sec",
                TimeUnit.MILLISECONDS.toMinutes((long) countDownTimer),
                TimeUnit.MILLISECONDS.toSeconds((long) countDownTimer) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) countDownTimer))
        ));
        // 500 ms sets how often the displayed countdown and seek bar position can change.
        handler.postDelayed(progressRunnable, 500);
    }

    private static final String LOG_TAG = "OnDemandFromActivity";

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        super.onBackPressed();
    }

    FormCallback listener = new FormCallback() {
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 199: location settings resolution, 100: camera, 800: gallery image, 400: gallery video
        if (requestCode == 199) {
            // Declining the location settings change closes the form. Any other result code is
            // ignored.
            if (resultCode == RESULT_OK) {
               requestLocationPermission();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // The URI is only checked for null. The stored answer and the preview both use
                    // cameraImagePath, keyed by currentId.
                    if (cameraImageUri != null) {
                        photoAnswers.put(currentId, cameraImagePath);

                        Glide.with(this).load(cameraImagePath).apply(new RequestOptions().override(300, 300)).fitCenter().into(imageButton);
                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Unable to take picture. Please try again.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Sends the failure as a non-fatal exception hit. The return skips the rest of
                    // the result handling.
                    this.tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e2)).setFatal(false).build());
                    return;
                }
            } else if (resultCode == RESULT_CANCELED) {
                try {
                    // A cancelled capture records no answer and only clears the button's
                    // background.
                    imageButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } else {
                AppUtils.showMessage(OnDemandFromActivity.this, "Unable to take picture. Please try again.");
            }
        } else if (requestCode == 800) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri selectedImageUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};

                    // Reads the file path from the MediaStore DATA column of the first row
                    // returned for the chosen URI.
                    Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String filePath = cursor.getString(columnIndex);
                    cursor.close();

                    // The answer is recorded only when the file decodes to a bitmap, so an
                    // unreadable file leaves any earlier answer for currentId unchanged.
                    Bitmap bitmap = AppUtils.loadBitmap(filePath, 100, 100);

                    if (bitmap != null) {
                        photoAnswers.put(currentId, filePath);

                        // Forces an exact 100x100 thumbnail, so the aspect ratio is not kept.
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);

                        imageButton.setImageBitmap(scaledBitmap);
                    } else {
                        AppUtils.showMessage(OnDemandFromActivity.this, "Unable to load image from gallery. Please try again.");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Same non-fatal report as for the camera. The answer is not stored when this
                    // point is reached.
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

                    String filePath = getPathFromUri(videoUri);

                    System.out.println("gallery video>>>"+filePath);
                    if (filePath != null) {
                        // The video is attached to the question at selectedIndex, which must
                        // already point at the question that opened the gallery.
                        processVideo(filePath,selectedIndex);

                    } else {
                        // A null path from getPathFromUri is treated the same as a cancelled pick.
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
            // Only fills a field when a scan was started for one. The index goes back to -1
            // afterwards so a later result cannot overwrite the same field. A cancelled scan with
            // null contents leaves the index unchanged.
            if (result != null && result.getContents() != null && barcodeIndex != -1) {
                ((EditText) barcodeFields.get(barcodeIndex)).setText(result.getContents());
                barcodeIndex = -1;
                Toast.makeText(this, "Scanned: " + result.getContents(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
