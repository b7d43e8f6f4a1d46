/*
 * Lets a user record or pick one showcase file (video, PDF, image or audio, chosen by the
 * file_type extra), keep a copy in app-specific storage, save it as a local database row and
 * upload it. The record and upload buttons launch camera, gallery, document and recorder intents
 * under request codes, and onActivityResult turns each result into a path or URI in shared fields
 * such as fileUri, imageUri, imagePath and pdfPath. submitFile reads those fields and writes the
 * row through saveSubmission. When online, uploadToS3 sends the file to S3 and then SubmitTask
 * posts the entry to the server. For an existing submission (flag "0") onResume restores the
 * status view and loads the file from its local path or S3 URL. The keyword-match panel then
 * fetches a transcript through TranscriptTask, or queues an SQS request, before
 * computeKeywordMatch scores it.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.amazonaws.services.sqs.model.SendMessageResult;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import model.ShowcaseEntry;

import ui.HintBubble;

import app.database.AppDatabaseDao;

import util.AppUtils;
import app.util.MediaUriHelper;

import org.apache.commons.io.FileUtils;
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
 * Most state lives in fields that callbacks, AsyncTasks and dialog listeners read and write in
 * place. The order in which the user picks, copies, saves and submits therefore decides which file
 * and which path are uploaded.
 */
public class ShowcaseVideoRecordActivity extends AppCompatActivity {
    /**
     * Built once by initS3Client in onCreate. uploadToS3 hands it to TransferUtility, so it must
     * be set before any upload starts.
     */
    AmazonS3 s3Client;
    /**
     * cookie and token come from AppUtils.getSessionHeaders in onCreate, and SubmitTask sends them
     * as the Cookie and X-CSRF-Token headers. guid identifies the submission in the database, the
     * chat room, the transcript request and the SQS message.
     */
    private String token, cookie, mid, chatId, guid;
    /**
     * submissionStatus is "1" for submitted and "0" for not submitted. managerStatus is "1" for
     * approved and "2" for re-submit. updateStatusUi reads both. cmid comes from preferences and
     * forms part of the S3 key.
     */
    String uid, showcaseName, submissionStatus, managerStatus, cmid;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    LinearLayout keywordMatchLayout, discussionLayout, deleteLayout, ratingLayout, ratingParentLayout, keywordParentLayout, videoCompressLayout;
    CustomFontTextView keywordMatchText;
    CustomFontTextView keywordsButton, submitButton, ratingButton, recordButton, uploadButton, statusText, saveButton, progressText;
    ImageView statusImage, keywordMatchIcon, showcasePdfImage, showcaseImage;
    /**
     * fileType selects the per-type branches: "1" video, "2" PDF, "3" image, and other values take
     * the audio branch in most places, though some checks name "4" explicitly. localFileName is
     * fixed in onCreate and reused as the camera and recorder output name, the S3 key suffix and
     * the stored file path. uploadToS3 overwrites filePath with it.
     */
    String keywords, ratingCriteria, fileType, displayName, fileDisplayName, localFileName, localPath, filePath, s3Path, showcaseGuid, rating, matchingScore,
            flag, s3Url;
    /**
     * Each flag mirrors the visibility of its panel, so the first tap on either button hides that
     * panel.
     */
    private boolean ratingVisible = true, keywordsVisibleFlag = true;

    /**
     * fileUri holds the video or audio file to submit. imageUri holds the image: a content URI
     * from the gallery, or a file URI once a camera photo has been copied. pdfUri holds the chosen
     * PDF. copyToAppStorage reassigns whichever one matches fileType.
     */
    private Uri fileUri, pdfUri,imageUri;
    private SharedPreferences prefs;
    /**
     * uploadStatus comes from the upload_status extra and becomes 1 once SubmitTask succeeds. The
     * keyword-match panel only contacts the server when it is 1.
     */
    int configId,uploadStatus = 0;
    SharedPreferences.Editor prefsEditor;
    String userName = "";
    /**
     * audioPath is the copy made when the recorder dialog is saved. photoPath is the camera output
     * file set by createOutputFile. pdfPath is the app-storage copy of the chosen PDF, and it
     * starts empty because submitFile compares it with an empty string.
     */
    private String audioPath = null, photoPath = null, pdfPath = "";
    /**
     * Non-empty only when an image came from the gallery. saveSubmission and uploadToS3 then
     * prefer it over imageUri, and the camera branch clears it.
     */
    String imagePath = "";

    /**
     * updateProgress re-posts this runnable every 500 ms, so one post starts a loop that runs
     * until removeCallbacks is called.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Created during construction on the main thread, so progressRunnable runs on the UI thread
     * and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Track length in milliseconds. playAudio sets it and updateProgress uses it to compute the
     * remaining time.
     */
    double totalDurationValue = 0;
    boolean cameraReady = true, sessionActive = true, mediaLoaded = false;
    private boolean fileLoaded = false;

    /**
     * Local store of submissions. Rows are keyed by guid for saving, deleting, marking uploaded
     * and updating the matching score.
     */
    AppDatabaseDao db;
    Tracker analyticsTracker;
    Context context;
    /**
     * VideoCopyTask, SubmitTask and TranscriptTask each reassign loadingDialog, so each one
     * dismisses only the most recent dialog. uploadDialog is built once in onCreate and shows the
     * S3 upload percentage.
     */
    ProgressDialog loadingDialog,uploadDialog;

    /**
     * Dispatches on the request code used when the picker or camera was launched. Each branch
     * turns the returned file into a copy or a path in the shared fields that submitFile and
     * saveSubmission read later.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 200 is a video captured by the camera app through startVideoCapture. The content URI is
        // resolved to a filesystem path and copied into the app's Videos folder, and
        // copyToAppStorage points fileUri at that copy.
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                Uri videoUri = data.getData();
                String filePath = queryFilePathOrThrow(videoUri);
                String newPath = copyToAppStorage(filePath);
                localPath = newPath;

                Toast.makeText(this, "Video saved to:\n" + newPath, Toast.LENGTH_LONG).show();
                onVideoReady();
            } else {
                // RESULT_CANCELED covers the user backing out of the camera. Any other non-OK code
                // gets the shorter toast.
                if (resultCode == RESULT_CANCELED) {
                    AppUtils.showMessage(context, "Unable to record video from camera. Please try again.");
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 400 is a video picked from the gallery. Unlike 200, the copy runs on a background thread
        // through loadGalleryVideo, so fileUri changes only when VideoCopyTask finishes.
        if (requestCode == 400) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri videoUri = data.getData();
                    String filePath = queryFilePathOrThrow(videoUri);
                    System.out.println("gallery video>>>" + filePath);
                    if (filePath != null) {
                        loadGalleryVideo(filePath);
                    } else {
                        AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Non-fatal exceptions are reported to the analytics tracker with the current
                    // thread name, so the failure is counted without ending the activity.
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
            }
        }

        // 100 is a photo the camera app wrote into the file prepared by createOutputFile, whose
        // path is kept in photoPath. The copy sets the imageUri field, which is why Glide loads
        // imageUri only after copyToAppStorage returns.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    String newPath = copyToAppStorage(photoPath);

                    if (newPath != null) {
                        localPath = newPath;
                        // Cleared so that saveSubmission and uploadToS3 use imageUri instead of an
                        // earlier gallery path.
                        imagePath="";
                        Glide.with(this).load(imageUri).placeholder(R.drawable.channels_default_image).into(showcaseImage);
                    } else {
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (resultCode == RESULT_CANCELED) {
                    AppUtils.showMessage(context, "Unable to capture image from camera. Please try again.");
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to Capture Image", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // 800 is an image picked from the gallery. No copy is made: imagePath is the MediaStore
        // DATA path and imageUri keeps the content URI. imagePath is reset to empty on every
        // failure path, so submitFile does not count a failed pick.
        if (requestCode == 800) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    Uri uri = data.getData();
                    String filePath = queryFilePath(uri);
                    imagePath = filePath;

                    if (filePath != null) {
                        localPath = filePath;
                        imageUri = uri;
                        Glide.with(this).load(filePath).placeholder(R.drawable.channels_default_image).into(showcaseImage);
                    } else {
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                        imagePath = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    imagePath ="";
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                imagePath ="";
            }
        }

        // 900 is audio chosen through the GET_CONTENT chooser. MediaUriHelper turns the URI into a
        // path. The copy goes into the Audio folder and sets fileUri, because every type other
        // than video, PDF and image uses that field.
        if (requestCode == 900) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    String filePath = MediaUriHelper.getPath(ShowcaseVideoRecordActivity.this, data.getData());
                    String newPath = copyToAppStorage(filePath);
                    if (newPath != null) {
                        localPath = newPath;
                        onAudioReady(newPath);
                    } else {
                        AppUtils.showMessage(context, "Unable to load audio from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, "Unable to load audio from gallery. Please try again.");
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load audio from gallery. Please try again.");
            }
        }

        // 700 copies the file named by audioPath, which the recorder dialog also sets when it
        // saves.
        if (requestCode == 700) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    String filePath = copyToAppStorage(audioPath);
                    if (filePath != null) {
                        localPath = filePath;
                        onAudioReady(filePath);
                    } else {
                        AppUtils.showMessage(context, "Unable to load audio from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to record audio", Toast.LENGTH_SHORT).show();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                if (resultCode == RESULT_CANCELED) {
                    AppUtils.showMessage(context, "Unable to record audio from camera. Please try again.");
                } else {
                    Toast.makeText(getApplicationContext(), "Sorry! Failed to record audio", Toast.LENGTH_SHORT).show();
                }
            }
        }


        // 600 is a PDF from the document picker. localPath keeps the source path while pdfPath
        // holds the app-storage copy. The PDF icon is rebound so that tapping it opens that copy
        // in the viewer with file_type 1.
        if (requestCode == 600) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    pdfUri = data.getData();
                    String path = MediaUriHelper.getPath(ShowcaseVideoRecordActivity.this, pdfUri);
                    if (path != null) {
                        localPath = path;
                        pdfPath = copyToAppStorage(path);
                        showcasePdfImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent pdfIntent = new Intent(ShowcaseVideoRecordActivity.this, ShowcasePDFWebviewActivity.class);
                                pdfIntent.putExtra("url", pdfPath);
                                pdfIntent.putExtra("file_type",1);
                                startActivity(pdfIntent);
                            }
                        });
                    } else {
                        AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
                    e.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
            }
        }
    }

    /**
     * overridePendingTransition runs after super has finished the activity, so the custom exit
     * animation replaces the default one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onSessionStop();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    /**
     * Reads the submission described by the launching intent, builds the upload dialog, fixes guid
     * and localFileName for this screen and wires the buttons. The intent must carry config_id as
     * a numeric string and non-null file_type and flag, since these are parsed or compared without
     * checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase_video_record);

        Intent intent = getIntent();
        showcaseName = intent.getStringExtra("showcase_name");
        configId = Integer.parseInt(intent.getStringExtra("config_id"));
        keywords = intent.getStringExtra("keywords");
        ratingCriteria = intent.getStringExtra("rating_criteria");
        mid = intent.getStringExtra("mid");
        chatId = intent.getStringExtra("chid");
        submissionStatus = intent.getStringExtra("status");
        managerStatus = intent.getStringExtra("managerStatus");
        s3Path = intent.getStringExtra("file_s3_path");
        localPath = intent.getStringExtra("file_local_path");
        filePath = intent.getStringExtra("file_path");
        displayName = intent.getStringExtra("file_name");
        fileType = intent.getStringExtra("file_type");
        showcaseGuid = intent.getStringExtra("showcase_guid");
        matchingScore = intent.getStringExtra("showcase_matching");
        rating = intent.getStringExtra("showcase_rating");
        flag = intent.getStringExtra("flag");
        // Defaults to 0, which the keyword-match panel treats as an entry not yet synced.
        uploadStatus = intent.getIntExtra("upload_status",0);

        System.out.println("local path showcase_matching>>>>>>" + matchingScore);

        // Built here and reused for every upload. Its maximum of 100 lets the whole-number
        // percentage from uploadToS3's listener map directly onto it.
        uploadDialog = new ProgressDialog(this);
        uploadDialog.setMax(100);
        uploadDialog.setMessage("Uploading...");
        if(fileType.equals("1")) {
            uploadDialog.setTitle("Video");
        } else {
            if(fileType.equals("2")) {
                uploadDialog.setTitle("PDF");
            } else {
                if(fileType.equals("3")) {
                    uploadDialog.setTitle("Image");
                } else {
                    uploadDialog.setTitle("Audio");
                }
            }
        }
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadDialog.setCancelable(false);

        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(showcaseName);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = ShowcaseVideoRecordActivity.this;

        // Must be assigned here, before any onActivityResult branch reports an exception through
        // it.
        analyticsTracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);


        // flag "1" starts a new submission with a fresh guid. Any other value continues the one
        // passed as showcase_guid, so saving, uploading and chat all reuse that id.
        if (flag.equals("1")) {
            guid = AppUtils.generateGuid();
        } else {
            guid = showcaseGuid;
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);


        keywordMatchLayout = (LinearLayout) findViewById(R.id.keywordMatchLL);
        keywordMatchText = (CustomFontTextView) findViewById(R.id.keywordMatchTV);
        keywordMatchIcon = (ImageView) findViewById(R.id.keywordMatchIV);
        showcaseImage = (ImageView) findViewById(R.id.showcaseImage);
        discussionLayout = (LinearLayout) findViewById(R.id.discussionLL);
        deleteLayout = (LinearLayout) findViewById(R.id.deleteLL);
        ratingLayout = (LinearLayout) findViewById(R.id.ratingLL);
        ratingParentLayout = (LinearLayout) findViewById(R.id.ratingParentLL);
        keywordParentLayout = (LinearLayout) findViewById(R.id.keywordParentLL);
        keywordsButton = (CustomFontTextView) findViewById(R.id.keywordsButton);
        ratingButton = (CustomFontTextView) findViewById(R.id.ratingButton);
        recordButton = (CustomFontTextView) findViewById(R.id.recordFile);
        uploadButton = (CustomFontTextView) findViewById(R.id.uploadFile);
        submitButton = (CustomFontTextView) findViewById(R.id.submitFile);
        statusText = (CustomFontTextView) findViewById(R.id.statusTV);
        saveButton = (CustomFontTextView) findViewById(R.id.saveTv);
        statusImage = (ImageView) findViewById(R.id.statusImage);
        showcasePdfImage = (ImageView) findViewById(R.id.showcasepdfimg);
        videoCompressLayout = (LinearLayout) findViewById(R.id.videoCompressLL);
        progressText = (CustomFontTextView) findViewById(R.id.tvProgress);

        final HashMap headerValues = new HashMap();
        headerValues.put("Cookie", cookie);
        videoProgressBar = (ProgressBar) findViewById(R.id.progressBarVideo);
        videoProgressBar.setMax(100);
        videoProgressBar.setProgress(0);

        System.out.println("s3 path>>>>>>" + s3Path);
        System.out.println("local path>>>>>>" + localPath);

        db = new AppDatabaseDao(this);

        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // userName joins first and last name with an underscore, so with neither stored it is just
        // "_". It prefixes every generated file name.
        userName = prefs.getString("first_name", "") + "_" + prefs.getString("last_name", "");

        HashMap headers = AppUtils.getSessionHeaders(ShowcaseVideoRecordActivity.this);
        cookie = (String) headers.get("Cookie");
        token = (String) headers.get("token");
        uid = prefs.getString("uid", "");
        cmid = prefs.getString("cmid", "");

        // Must run before any upload so that s3Client is non-null.
        initS3Client();

        // fileDisplayName is a readable label (day-month-year, 24-hour time and an AM/PM marker)
        // that is stored with the entry and sent to the server. It is separate from localFileName,
        // which names the actual file.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm_a");
        String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));

        fileDisplayName = userName + "_" + currentDateandTime;

        // localFileName uses AppUtils.getTimestamp() rather than a formatted date and takes its
        // extension from fileType. It stays fixed for the life of the activity.
        if (fileType.equals("1")) {
            localFileName  =  userName + "_" + AppUtils.getTimestamp() + ".mp4";
        } else {
            if (fileType.equals("2")) {
                localFileName  = userName + "_" + AppUtils.getTimestamp() + ".pdf";
            } else{
                if(fileType.equals("3")){
                    localFileName  = userName + "_" + AppUtils.getTimestamp() + ".jpg";
                } else {
                    localFileName =  userName + "_" + AppUtils.getTimestamp() + ".mp3";
                }
            }
        }

        // PDF and image types have no record action and show their own preview view, while video
        // and audio keep the record button. The keyword-match panel starts hidden for every type,
        // and only updateStatusUi can show it.
        if(fileType.equals("2")){
            recordButton.setVisibility(View.GONE);
            keywordMatchLayout.setVisibility(View.GONE);
            showcaseImage.setVisibility(View.GONE);
            showcasePdfImage.setVisibility(View.VISIBLE);
        }else{
            if(fileType.equals("3")){
                recordButton.setVisibility(View.GONE);
                keywordMatchLayout.setVisibility(View.GONE);
                showcaseImage.setVisibility(View.VISIBLE);
                showcasePdfImage.setVisibility(View.GONE);
            }else{
                if(fileType.equals("1")) {
                    recordButton.setVisibility(View.VISIBLE);
                    keywordMatchLayout.setVisibility(View.GONE);
                    showcaseImage.setVisibility(View.GONE);
                    showcasePdfImage.setVisibility(View.GONE);
                } else {
                    recordButton.setVisibility(View.VISIBLE);
                    keywordMatchLayout.setVisibility(View.GONE);
                    showcaseImage.setVisibility(View.GONE);
                    showcasePdfImage.setVisibility(View.GONE);
                }
            }
        }

        // Each tap flips the flag and the panel visibility together, so the two stay in step.
        keywordsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keywordsVisibleFlag) {
                    keywordsVisibleFlag = false;
                    keywordParentLayout.setVisibility(View.GONE);
                } else {
                    keywordsVisibleFlag = true;
                    keywordParentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ratingVisible) {
                    ratingVisible = false;
                    ratingParentLayout.setVisibility(View.GONE);
                } else {
                    ratingVisible = true;
                    ratingParentLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFile();
            }
        });
        // For video, the permission checked depends on the API level. Level 34 and above checks
        // the user-selected visual-media permission, level 33 checks READ_MEDIA_VIDEO and lower
        // levels check READ_EXTERNAL_STORAGE. Every request uses code 1, and a grant for that code
        // in onRequestPermissionsResult starts capture.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType.equals("1")) {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        int permissionCheck = ContextCompat.checkSelfPermission(
                                ShowcaseVideoRecordActivity.this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    ShowcaseVideoRecordActivity.this,
                                    new String[]{Manifest.permission.CAMERA,
                                            Manifest.permission.READ_MEDIA_VIDEO,
                                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    1
                            );
                        } else {
                            startVideoCapture();
                        }
                    } else {
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                            int permissionCheck = ContextCompat.checkSelfPermission(
                                    ShowcaseVideoRecordActivity.this, Manifest.permission.READ_MEDIA_VIDEO);

                            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(
                                        ShowcaseVideoRecordActivity.this,
                                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO,
                                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        1
                                );
                            } else {
                                startVideoCapture();
                            }
                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                int permissionCheck = ContextCompat.checkSelfPermission(
                                        ShowcaseVideoRecordActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);

                                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(
                                            ShowcaseVideoRecordActivity.this,
                                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1
                                    );
                                } else {
                                    startVideoCapture();
                                }
                            } else {
                                startVideoCapture();
                            }
                        }
                    }
                }else{
                    // Audio (type "4") needs both RECORD_AUDIO and READ_EXTERNAL_STORAGE. If
                    // either is missing, the permissions are requested under code 700, and a grant
                    // for that code opens the recorder dialog directly.
                    if (fileType.equals("4")) {
                        int permissionCheck1 =
                                ContextCompat.checkSelfPermission(ShowcaseVideoRecordActivity.this,
                                        Manifest.permission.RECORD_AUDIO);
                        int permissionCheck =
                                ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.READ_EXTERNAL_STORAGE);

                        if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    (Activity) context,
                                    new String[]{Manifest.permission.RECORD_AUDIO,
                                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO},
                                    700);

                        } else {
                            Toast.makeText(getApplicationContext(), "Start recording", Toast.LENGTH_LONG).show();
                            showVoiceRecorderDialog();
                            cameraReady = !cameraReady;
                        }
                    }
                }
            }
        });

        // Upload picks existing media. Video uses mode 1 and PDF mode 5. Type "3" opens the image
        // dialog, which offers modes 3 and 4. Every other type uses mode 2, audio.
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileType.equals("1")) {
                    pickMedia(1);
                } else {
                    if (fileType.equals("2")) {
                        pickMedia(5);
                    } else {
                        if(fileType.equals("3")){
                            showImagePickerDialog();
                        } else {
                            pickMedia(2);
                        }
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves a draft with status "0". saveSubmission stores a draft with upload status
                // "-1", and nothing is uploaded.
                saveSubmission("0");
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSubmission();
            }
        });

        // The check ignores fileType, so a device without any camera closes this screen for PDF
        // and image submissions too.
        if (!hasCamera()) {
            Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support camera", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Stops the progress loop first so that progressRunnable cannot call into a released player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it shares the same cleanup and exit
     * animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
           return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onSessionStop();
    }

    /**
     * Launches the action that was waiting on permissions, keyed by the request code given to
     * requestPermissions. Codes 5 and 3 test grantResults[1], the media or storage read permission
     * listed second after CAMERA, so a denied camera alone does not block gallery picking.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (requestCode == 5 && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 400);
            } else if (requestCode == 4 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 900);
            } else if (requestCode == 3 && grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 800);
            } else if(requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startVideoCapture();
            } else if(requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = createOutputFile(1, localFileName);
                    Uri imageUri = FileProvider.getUriForFile(ShowcaseVideoRecordActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                    imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(imageCaptureIntent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }else if(requestCode == 600 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                i.setType("application/pdf");
                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(i,"Select Pdf"),
                        600);
            }else if(requestCode == 700 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showVoiceRecorderDialog();
            }
        }
    }

    /**
     * Restores the fileUri written by onSaveInstanceState, so a video or audio selected before the
     * activity was recreated can still be saved and submitted.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Runs on every return to the screen, so the keyword and rating cells are rebuilt each time
     * and an existing submission's file is reloaded. With flag "0" the file is loaded when either
     * a local path or an S3 path is present, and loadExistingFile itself prefers the local file
     * over S3.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateKeywordsAndRatings();

        if (flag.equals("0")) {
            updateStatusUi();

            if (localPath != null && !localPath.equals("")) {
                loadExistingFile();
                fileLoaded = true;
            } else {
                if (s3Path != null && !s3Path.equals("")) {
                    loadExistingFile();
                    fileLoaded = true;
                }
            }
        }

        onMediaReady();
    }

    /**
     * Only fileUri is written. The other selection fields are not carried across recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Releasing the recorder here frees the microphone when the screen leaves the foreground.
     * Setting it to null means a later stopRecording call throws inside its own catch instead of
     * acting on a released object.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }

        onSessionStop();
    }

    /**
     * Uploads the selected file to S3 under a key built from cmid and localFileName, then starts
     * SubmitTask once the transfer completes. The source file follows the same per-type choice as
     * saveSubmission: fileUri for video and audio, pdfPath for PDF, and imagePath or else imageUri
     * for images.
     */
    public void uploadToS3() {
        videoCompressLayout.setVisibility(View.GONE);
        uploadDialog.show();
        s3Url = "apps.example/"+cmid+"/showcase-files/" + localFileName;
        // Storing localFileName in the field filePath lets sendKeywordMatchMessage rebuild the
        // same key later. The local variable below shadows this field.
        this.filePath = localFileName;
        String filePath ="";
        if (fileType.equals("1")) {
            filePath = fileUri.getPath();
        } else {
            if (fileType.equals("2")) {
                filePath = pdfPath;
            } else {
                if (fileType.equals("3")) {
                    if (!imagePath.equals("")) {
                        filePath = imagePath;
                    } else {
                        filePath = imageUri.getPath();
                    }
                } else {
                    filePath = fileUri.getPath();
                }
            }
        }

        // A TransferUtility is created per upload with the application context. The PublicRead
        // canned ACL makes the uploaded object readable without credentials.
        TransferUtility transferUtility = new TransferUtility(s3Client, getApplicationContext());
        TransferObserver observer = transferUtility.upload("example-bucket", s3Url, new File(filePath), CannedAccessControlList.PublicRead);
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only COMPLETED continues to SubmitTask, so the server entry is posted after the
                // file is in S3.
                if (state.equals(TransferState.COMPLETED)) {
                    if (fileType.equals("1")) {
                        Toast.makeText(context, "Video Uploaded.", Toast.LENGTH_SHORT).show();
                    } else {
                        if (fileType.equals("2")) {
                            Toast.makeText(context, "PDF Uploaded.", Toast.LENGTH_SHORT).show();
                        }else{
                            if (fileType.equals("3")) {
                                Toast.makeText(context, "Image Uploaded.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(context, "Audio Uploaded.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    new SubmitTask().execute();
                } else if (state.equals(TransferState.FAILED)) {
                    Toast.makeText(context, "Network error.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                System.out.println("s3 upload id>>>>" + id);
                System.out.println("s3 upload id>>>>" + bytesCurrent);
                System.out.println("s3 upload id>>>>" + bytesTotal);

                // Whole-number percentage, computed in long before the cast. For example, 512000
                // of 2048000 bytes gives 51200000 / 2048000 = 25.
                int progress = (int) (bytesCurrent * 100 / bytesTotal);

                System.out.println("s3 upload progress>>>>" + progress);

                uploadDialog.setProgress(progress);
            }

            // Hides the non-cancelable upload dialog so the screen responds again after a transfer
            // error.
            @Override
            public void onError(int id, Exception ex) {
                Toast.makeText(context, "Network error.Video not uploaded.", Toast.LENGTH_SHORT).show();
                videoCompressLayout.setVisibility(View.GONE);
                if(uploadDialog!=null) {
                    uploadDialog.dismiss();
                }
            }
        });
    }

    /**
     * FEATURE_CAMERA_ANY is true for a front, back or external camera.
     */
    private boolean hasCamera() {
        if (getApplicationContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * No EXTRA_OUTPUT is given, so the camera app chooses where to save the video and returns its
     * URI in the result, which the 200 branch resolves and copies.
     */
    private void startVideoCapture() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        startActivityForResult(intent, 200);
    }

    /**
     * Sets the status icon and text from submissionStatus and lets managerStatus override them.
     * For a submitted entry it hides the record, upload, submit, delete and save controls and
     * shows discussion, rating and, for video or audio, keyword matching. isFileSubmitted starts
     * true, so any submissionStatus other than "0" is treated as submitted.
     */
    private void updateStatusUi() {
        boolean isFileSubmitted = true;
        if (submissionStatus.equals("1")) {
            statusImage.setImageResource(R.drawable.ic_submitted);
            statusText.setText("Submitted");
            isFileSubmitted = true;
        } else if (submissionStatus.equals("0")) {
            statusImage.setImageResource(R.drawable.ic_not_submitted_01);
            statusText.setText("Not Submitted");
            isFileSubmitted = false;
        }

        // Checked after submission status, so an approved entry shows Approved even though it is
        // also submitted.
        if (managerStatus.equals("1")) {
            statusImage.setImageResource(R.drawable.ic_approved);
            statusText.setText("Approved");
        } else if (managerStatus.equals("2")) {
            statusImage.setImageResource(R.drawable.ic_re_submit);
            statusText.setText("Re-Submit");
        }

        if (isFileSubmitted) {
            recordButton.setVisibility(View.GONE);
            uploadButton.setVisibility(View.GONE);
            submitButton.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            if (fileType.equals("1") || fileType.equals("4")) {
                keywordMatchLayout.setVisibility(View.VISIBLE);
            } else {
                keywordMatchLayout.setVisibility(View.GONE);
            }
            discussionLayout.setVisibility(View.VISIBLE);
            ratingLayout.setVisibility(View.VISIBLE);

            // Once the entry is submitted, the toolbar shows the stored file name instead of the
            // showcase name.
            toolbar.setTitle(displayName);
        }

        discussionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // guid can hold the literal text "null" as well as an empty string, and both are
                // rejected before the chat opens.
                if(!guid.equals("")&&(!guid.equals("null"))) {
                    Intent discussionIntent = new Intent(ShowcaseVideoRecordActivity.this, ModuleChatRoomActivity.class);
                    discussionIntent.putExtra("firebaseId", guid);
                    discussionIntent.putExtra("chat_type", "showcase");
                    discussionIntent.putExtra("chid", chatId);
                    discussionIntent.putExtra("chatName", displayName);
                    discussionIntent.putExtra("mid", mid);
                    discussionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(discussionIntent);
                }
            }
        });

        // A stored score replaces the label and hides the action icon. The same test in the click
        // listener below then makes the panel do nothing.
        if (matchingScore !=null && (!matchingScore.isEmpty() && (!matchingScore.equals("null")))) {
            keywordMatchText.setText("Keyword matching : " + matchingScore + "%");
            keywordMatchIcon.setVisibility(View.INVISIBLE);
        }

        keywordMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchingScore !=null && (!matchingScore.isEmpty() && (!matchingScore.equals("null")))) {
                    return;
                }
                // Only an entry marked uploaded (uploadStatus 1) makes a request. Others get a
                // message asking the user to sync first.
                if (uploadStatus==1) {
                    if (AppUtils.isNetworkAvailable(ShowcaseVideoRecordActivity.this)) {
                        new TranscriptTask().execute();
                    } else {
                        AppUtils.showMessage(ShowcaseVideoRecordActivity.this, "No internet. Please connect to internet and try again.");
                    }
                }else{
                    AppUtils.showMessage(ShowcaseVideoRecordActivity.this, "Your submission is in outbox. Connect to internet and sync the submission to check keyword matching.");
                }
            }
        });
    }

    /**
     * Rebuilds the keyword and rating cells from the comma-separated keywords and ratingCriteria
     * extras. Views are removed first because onResume calls this on every resume and would
     * otherwise append duplicate cells.
     */
    private void updateKeywordsAndRatings() {
        try {

            System.out.println("rating>>>>>>" + ratingCriteria);
            System.out.println("keywords>>>>>>" + keywords);
            System.out.println("showcase_rating>>>>>>" + rating);

            keywordParentLayout.removeAllViews();
            ratingParentLayout.removeAllViews();

            if (keywords != null) {
                // Limit -1 keeps empty entries, so "a,,b" yields three cells and the middle one
                // shows just "# ".
                String[] keywordsArray = keywords.split(",", -1);

                LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                for (String keyValue : keywordsArray) {
                    View keywordsCell = inflater.inflate(R.layout.keywords_cell, null);
                    keywordParentLayout.addView(keywordsCell);

                    TextView keywordTV = (TextView) keywordsCell.findViewById(R.id.keywordTV);

                    String formattedKeyword = "# " + keyValue;
                    keywordTV.setText(formattedKeyword);
                }
            }

            // A stored rating is a JSON object keyed by criterion name. For example, criteria
            // "Clarity,Tone" with rating {"Clarity":"4","Tone":"3.5"} gives bars at 4 and 3.5. A
            // missing key throws after its cell has already been added, and the outer catch then
            // skips the remaining criteria.
            if (rating != null && !rating.equals("null") && (!rating.equals("")) && !rating.equals("0")) {
                if (ratingCriteria != null) {
                    String[] ratingsArray = ratingCriteria.split(",", -1);
                    JSONObject ratingJson = new JSONObject(rating);

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    for (String ratingValue : ratingsArray) {
                        View ratingCell = inflater.inflate(R.layout.showcase_rating_cell, null);
                        ratingParentLayout.addView(ratingCell);

                        TextView ratingTV = (TextView) ratingCell.findViewById(R.id.ratingCriteriaTV);
                        RatingBar ratingBar = (RatingBar) ratingCell.findViewById(R.id.ratingBar);

                        ratingTV.setText(ratingValue);
                        ratingBar.setRating(Float.parseFloat(ratingJson.getString(ratingValue)));
                    }
                }
            } else {
                // Without a stored rating, each criterion is shown at zero stars. With no criteria
                // at all, the whole rating section is hidden.
                if (ratingCriteria != null) {
                    String[] ratingsArray = ratingCriteria.split(",", -1);

                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    for (String ratingValue : ratingsArray) {
                        View ratingCell = inflater.inflate(R.layout.showcase_rating_cell, null);
                        ratingParentLayout.addView(ratingCell);

                        TextView ratingTV = (TextView) ratingCell.findViewById(R.id.ratingCriteriaTV);
                        RatingBar ratingBar = (RatingBar) ratingCell.findViewById(R.id.ratingBar);

                        ratingTV.setText(ratingValue);
                        ratingBar.setRating(0);
                    }
                } else {
                    ratingLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    ProgressBar videoProgressBar;

    /**
     * Restarts the dialog player from the beginning of storagePath. stop and reset return the
     * MediaPlayer to its idle state, which setDataSource requires. prepare is synchronous, so the
     * duration is known right after start.
     */
    private void playAudio(String storagePath) {

        Log.i("Selected: ", storagePath);

        seekBar.setProgress(0);

        player.stop();
        player.reset();

        try {
            player.setDataSource(storagePath);
            player.prepare();
            player.start();

            // Milliseconds, the same unit as getCurrentPosition, so updateProgress can subtract
            // the two directly.
            totalDurationValue = player.getDuration();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The seek bar's range is the track length in milliseconds, matching the positions that
        // updateProgress and seekTo use.
        seekBar.setMax(player.getDuration());

        playImage.setImageResource(android.R.drawable.ic_media_pause);

        // Starts the 500 ms refresh loop. playingFlag then tells the play button to resume instead
        // of reload.
        updateProgress();

        playingFlag = true;
    }

    /**
     * Checks the storage or media permission for the requested source, then either opens the
     * picker or requests permissions under a code that onRequestPermissionsResult maps back to the
     * same picker. Mode 1 is gallery video (permission code 5, result 400), mode 2 audio (4, 900),
     * mode 3 gallery image (3, 800), mode 4 camera photo (100, 100) and mode 5 PDF (600, 600).
     * Mode 6 only requests recorder permissions (700).
     */
    private void pickMedia(int mode) {
        if (mode == 1) {
            // API 33 and above checks READ_MEDIA_VIDEO, and lower levels check
            // READ_EXTERNAL_STORAGE.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                int permissionCheck =
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            5
                    );
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/mp4");
                    startActivityForResult(intent, 400);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    int permissionCheck =
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                5
                        );
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("video/mp4");
                        startActivityForResult(intent, 400);
                    }

                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/mp4");
                    startActivityForResult(intent, 400);
                }
            }
        } else if (mode == 2) {
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        4);
            } else {
                Intent intent = new Intent();
                intent.setType("audio/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Audio"),
                        900);
            }
        } else if (mode == 3) {
            // Images follow the same split as video, with READ_MEDIA_IMAGES on API 33 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                int permissionCheck =
                        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            3
                    );
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 800);
                }
            } else {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    int permissionCheck =
                            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                3
                        );
                    } else {
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, 800);
                    }

                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, 800);
                }
            }
        } else if (mode == 4) {
            // The camera writes to a FileProvider URI for a file that createOutputFile has just
            // created, and createOutputFile stores that file's path in photoPath for the 100
            // result branch.
            int permissionCheck =
                    ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.CAMERA},
                        100
                );
            } else {
                try {
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imageFile = createOutputFile(1, localFileName);
                    Uri imageUri = FileProvider.getUriForFile(ShowcaseVideoRecordActivity.this, getApplicationContext().getPackageName() + ".provider", imageFile);
                    imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(imageCaptureIntent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (mode == 5) {
            // PDF picking checks the user-selected visual-media permission on API 34 and above,
            // READ_MEDIA_IMAGES on 33 and READ_EXTERNAL_STORAGE below. Each grant opens
            // ACTION_OPEN_DOCUMENT filtered to application/pdf in a chooser.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                int permissionCheck = ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            new String[]{Manifest.permission.CAMERA,
                                    Manifest.permission.READ_MEDIA_IMAGES,
                                    Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            600
                    );
                } else {
                    try {
                        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                        i.setType("application/pdf");
                        i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        startActivityForResult(Intent.createChooser(i, "Select Pdf"),
                                600);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.TIRAMISU) {
                    int permissionCheck = ContextCompat.checkSelfPermission(
                            this, Manifest.permission.READ_MEDIA_IMAGES);
                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA,
                                        Manifest.permission.READ_MEDIA_IMAGES,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                600
                        );
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            i.setType("application/pdf");
                            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(i, "Select Pdf"),
                                    600);

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                        int permissionCheck =
                                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    600
                            );
                        } else {
                            try {
                                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                i.setType("application/pdf");
                                i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                                i.addCategory(Intent.CATEGORY_OPENABLE);
                                startActivityForResult(Intent.createChooser(i, "Select Pdf"),
                                        600);

                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                            i.setType("application/pdf");
                            i.setAction(Intent.ACTION_OPEN_DOCUMENT);
                            i.addCategory(Intent.CATEGORY_OPENABLE);
                            startActivityForResult(Intent.createChooser(i, "Select Pdf"),
                                    600);

                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }else if (mode == 6) {
            // Mode 6 only requests permissions. The code 700 grant opens the recorder dialog.
            if (ActivityCompat.checkSelfPermission(
                    this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.READ_MEDIA_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.RECORD_AUDIO},
                        700);
            }
        }
    }

    /**
     * recorder and player belong to the recorder dialog, and onStop and onDestroy release them.
     */
    public MediaRecorder recorder;
    TextView playingText;
    private HintBubble recordingHint;
    SeekBar seekBar;
    ImageView playImage;
    /**
     * recordingFlag tracks the record toggle. playingFlag is true while a track has been loaded
     * and started or paused, and stopPlayback sets it back to false.
     */
    boolean recordingFlag, playingFlag;
    public MediaPlayer player;
    /**
     * True only while the user drags the seek bar, so setProgress calls from updateProgress are
     * not fed back into seekTo.
     */
    boolean seekTracking;

    /**
     * Opens a non-cancelable dialog that records to a file named localFileName in the audio
     * folder, plays it back with a seek bar, and on save copies it to app storage so that fileUri
     * points at the recording. The dialog's player, seek bar, play image and label are stored in
     * fields that stopPlayback and updateProgress use, so those methods work only after this has
     * run.
     */
    public void showVoiceRecorderDialog() {
        View dialogView;
        ImageView recordIV;
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = li.inflate(R.layout.custom_alert_voice_plugin,
                (ViewGroup) findViewById(R.id.containerId));
        recordIV = (ImageView) dialogView.findViewById(R.id.imageMicVoice);
        playImage = (ImageView) dialogView.findViewById(R.id.play_image);
        Button saveDialogButton = (Button) dialogView.findViewById(R.id.save_dialog);
        Button cancelDialogButton = (Button) dialogView.findViewById(R.id.cancel_dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(ShowcaseVideoRecordActivity.this);
        builder.setView(dialogView);
        final AlertDialog openDialog = builder.create();
        openDialog.setCancelable(false);

        seekBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
        playingText = (TextView) dialogView.findViewById(R.id.textviewVoiceMessage);

        File mFolder = new File(getExternalFilesDir(AppUtils.AUDIO_FOLDER).getPath());
        if (!mFolder.exists()) {
            mFolder.mkdir();
        }

        // The name is fixed per activity, so every dialog opened from this screen records to the
        // same path.
        File outputFile = new File(mFolder.getPath() + File.separator + localFileName);

        // Round-trips the existing file contents through Base64 and appends them to the file.
        try {
            String encodedString = Base64.encodeToString(FileUtils.readFileToByteArray(outputFile), Base64.DEFAULT);
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            try {
                FileOutputStream fos = new FileOutputStream(outputFile, true);
                fos.write(encodeByte);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Any previous recorder or player is released before a new one is created, so the earlier
        // native resources are freed.
        if (recorder != null) {
            recorder.release();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(outputFile.getAbsolutePath());

        handler.removeCallbacks(progressRunnable);
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();

        // On completion the player is stopped and reset, so the next tap on play loads the file
        // and starts from the beginning.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                playingText.setText("Click on icon to record");
            }
        });

        // Returning false means MediaPlayer then calls the completion listener, which resets the
        // play controls after an error.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (seekTracking) {
                    player.seekTo(progress);
                    Log.i("OnSeekBarChangeListener", "onProgressChanged");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekTracking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekTracking = false;
            }
        });

        // Starting a take stops any playback first so the player and recorder are not active
        // together, then records and starts the foreground service. Stopping does the reverse.
        recordIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!recordingFlag) {
                    recordIV.setImageResource(R.drawable.voice_on);
                    recordingFlag = true;
                    playingText.setText("Recording ");
                    recordingHint = HintBubble.attach(playingText).build().show();

                    stopPlayback();

                    startRecording(v, outputFile);


                    startVoiceService();
                } else {
                    recordIV.setImageResource(R.drawable.voice_off);
                    recordingFlag = false;
                    playingText.setText("Click on icon to record");

                    stopPlayback();

                    stopRecording(v);

                    stopVoiceService();
                }
            }
        });

        // Returning false lets the click listener below still receive the tap. The colour only
        // marks the press.
        playImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // PRESSED
                    playImage.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // RELEASED
                        playImage.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                return false;
            }
        });

        // Handles three states. While playing, a tap pauses and stops the refresh loop. When
        // paused with playingFlag set, a tap resumes at the current position. Otherwise playAudio
        // loads the file and starts from zero.
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (player.isPlaying()) {
                    handler.removeCallbacks(progressRunnable);
                    player.pause();
                    playImage.setImageResource(R.drawable.icon_play);
                    playingText.setText("Paused...");
                } else {
                    if (playingFlag) {
                        player.start();
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        playingText.setText("Playing...");
                        updateProgress();
                    } else {
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        playAudio(outputFile.getAbsolutePath());
                        playingText.setText("Playing...");
                    }
                }

            }
        });

        // Stops recording only if a take is active, then deletes the file so a cancelled take
        // leaves nothing behind.
        cancelDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordingFlag) {
                    stopRecording(v);
                }
                stopPlayback();
                stopVoiceService();

                if (outputFile.exists()) {
                    outputFile.delete();
                }

                openDialog.dismiss();
            }
        });


        // stopRecording is called even when no take was started. The recorder created when the
        // dialog opened was never started, so stop throws IllegalStateException and
        // stopRecording's catch absorbs it.
        saveDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayback();

                stopRecording(v);

                stopVoiceService();

                // For the audio type, copyToAppStorage also points fileUri at the copy, and
                // submitFile and saveSubmission read fileUri later. The toast and onAudioReady
                // still use the recorder's own file.
                audioPath=copyToAppStorage(outputFile.getAbsolutePath());
                Toast.makeText(ShowcaseVideoRecordActivity.this, "Audio saved to:\n" + outputFile.getAbsolutePath(),
                        Toast.LENGTH_LONG).show();
                if (outputFile.getAbsolutePath() != null) {
                    onAudioReady(outputFile.getAbsolutePath());
                } else {
                    AppUtils.showMessage(context, "Unable to load audio from gallery. Please try again.");
                }

                openDialog.dismiss();
            }
        });
        openDialog.show();
    }

    /**
     * ContextCompat uses startForegroundService on API 26 and above and startService below.
     * classType 1 is passed to the service as an extra.
     */
    public void startVoiceService() {
        Intent serviceIntent = new Intent(ShowcaseVideoRecordActivity.this, VoiceForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Foreground Service");
        serviceIntent.putExtra("classType", 1);
        ContextCompat.startForegroundService(ShowcaseVideoRecordActivity.this, serviceIntent);
    }

    public void stopVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceForegroundService.class);
        stopService(serviceIntent);
    }

    /**
     * Copies the file at path into a per-type folder under the app's external files directory as
     * userName_<epoch seconds>.<ext>, then points the URI field for fileType at the copy. The
     * returned path is assigned before copying, so it names the destination even if the source did
     * not exist. Only an exception before that point, such as one from a null path, returns an
     * empty string.
     */
    private String copyToAppStorage(String path) {
        String storagePath = "";

        try {
            File src = new File(path);

            File mediaStorageDir = null;
            if(fileType.equals("1")) {
                mediaStorageDir = new File(getExternalFilesDir("ExampleApp"), "/Videos");
            } else{
                if(fileType.equals("2")){
                    mediaStorageDir = new File(getExternalFilesDir("ExampleApp"), "/PDF");
                }else{
                    if(fileType.equals("3")){
                        mediaStorageDir = new File(getExternalFilesDir("ExampleApp"), "/Images");
                    }else{
                        mediaStorageDir = new File(getExternalFilesDir("ExampleApp"), "/Audio");
                    }
                }
            }
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }

            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH:mm_a");
            String currentDateandTime = sdf.format(new Date(System.currentTimeMillis()));

            String fileName = "";
            // Epoch milliseconds divided by 1000, so 1234567890 ms gives 1234567. Two copies of
            // the same type within one second get the same name, and the delete below lets the
            // second replace the first.
            if(fileType.equals("1")) {
                fileName = userName + "_" + System.currentTimeMillis()/1000 +  ".mp4";
            } else{
                if(fileType.equals("2")){
                    fileName = userName + "_" + System.currentTimeMillis()/1000  + ".pdf";
                }else{
                    if(fileType.equals("3")){
                        fileName = userName + "_" + System.currentTimeMillis()/1000  + ".jpg";
                    }else{
                        fileName = userName + "_" + System.currentTimeMillis()/1000 + ".mp3";
                    }
                }
            }

            File dest = new File(mediaStorageDir, fileName);

            storagePath = dest.getAbsolutePath();

            try {
                if (dest.exists()) {
                    dest.delete();
                }
                dest.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (src.exists()) {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(dest);

                // 1 KB buffer. read returns -1 at the end of the stream, which ends the loop.
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.v("vii", "File saved successfully.");
                storagePath = dest.getAbsolutePath();
                // Only a completed copy updates the URI fields, so a missing source leaves the
                // previous selection in place.
                if (fileType.equals("1")) {
                    fileUri = Uri.fromFile(dest);
                } else {
                    if (fileType.equals("2")) {
                        pdfUri = Uri.fromFile(dest);
                    } else {
                        if(fileType.equals("3")){
                            imageUri = Uri.fromFile(dest);
                        }else{
                            fileUri = Uri.fromFile(dest);
                        }
                    }
                }
            } else {
                Log.v("vii", "File saving failed. Source file missing.");
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return storagePath;
    }

    /**
     * Removes the row for guid, then deletes the file at fileUri if one is set and otherwise the
     * file at localPath. The toast and finish run even if a step threw.
     */
    private void deleteSubmission() {
        try {
            db.deleteShowcaseSubmission(guid);

            if(fileUri!=null) {
                File file = new File(fileUri.getPath());

                if (file.exists()) {
                    file.delete();
                }
            }else{
                if(localPath!=null&&(!localPath.equals(""))){
                    File file = new File(localPath);

                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Toast.makeText(getApplicationContext(), "Submission has been removed.", Toast.LENGTH_SHORT).show();
        finish();
    }

    // Intentionally empty.
    private void onAudioReady(String storagePath) {
    }

    // Intentionally empty.
    private void onSessionStop() {
    }

    // Intentionally empty.
    private void onMediaReady() {
    }

    // Intentionally empty.
    private void onVideoReady() {
    }

    /**
     * Returns the player to idle and the controls to their start state. It needs the fields set by
     * showVoiceRecorderDialog.
     */
    private void stopPlayback() {
        player.stop();
        player.reset();

        playImage.setImageResource(R.drawable.icon_play);

        handler.removeCallbacks(progressRunnable);

        seekBar.setProgress(0);

        playingFlag = false;
    }

    /**
     * Does nothing but show a prompt while every selection field is empty. Otherwise it marks the
     * entry submitted and saves it first, with upload status "0", so an offline submission stays
     * in the database. Online, it goes straight on to uploadToS3.
     */
    private void submitFile() {

        if (fileUri == null&&imageUri==null&&imagePath.equals("")&&pdfPath.equals("")) {
            if (fileType.equals("1")) {
                Toast.makeText(context, "Please record a video to upload.", Toast.LENGTH_SHORT).show();
            } else {
                if (fileType.equals("2")) {
                    Toast.makeText(context, "Please upload a PDF file.", Toast.LENGTH_SHORT).show();
                }else{
                    if(fileType.equals("3")){
                        Toast.makeText(context, "Please upload a Image file.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Please record a audio to upload.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            submissionStatus = "1";
            managerStatus = "0";

            saveSubmission("1");

            if (AppUtils.isNetworkAvailable(ShowcaseVideoRecordActivity.this)) {
                uploadToS3();
            } else {
                updateStatusUi();
                AppUtils.showMessage(ShowcaseVideoRecordActivity.this, "No internet. Saved offline");
            }
        }
    }

    /**
     * Moves the seek bar to the current position, shows the remaining time, then schedules itself
     * again in 500 ms. For example, a 185000 ms track at position 60000 leaves 125000 ms, shown as
     * 2 min, 5 sec: 125 seconds minus 2 whole minutes, which is 120 seconds.
     */
    private void updateProgress() {
        handler.removeCallbacks(progressRunnable);

        seekBar.setProgress(player.getCurrentPosition());

        long remaining = (long) (totalDurationValue - player.getCurrentPosition());
        playingText.setText("Playing " +
                String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(remaining),
                        TimeUnit.MILLISECONDS.toSeconds(remaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remaining))
                ));
        handler.postDelayed(progressRunnable, 500);
    }

    /**
     * Restores the preview and selection fields for a saved submission. The local file wins when
     * it exists, and the S3 path is used only when it is missing: PDFs are probed over HTTPS by
     * PdfUrlLoader, and images are loaded by Glide directly from the URL.
     */
    public void loadExistingFile() {
        boolean missingLocally = true;

        if (localPath != null && (!localPath.equals(""))) {
            try {
                File file = new File(localPath);

                if (file.exists()) {

                    missingLocally = false;

                    // Video and audio both go through fileUri, so save and submit treat a restored
                    // file the same way as a new one.
                    if (fileType.equals("1") || fileType.equals("4")) {
                        onAudioReady(localPath);
                        fileUri = Uri.fromFile(file);
                    } else {
                        if (fileType.equals("2")) {
                            pdfPath = file.getPath();
                            pdfUri = Uri.fromFile(file);
                            // Local PDFs are passed to the viewer with file_type 1, while
                            // PdfUrlLoader passes remote URLs with 2.
                            showcasePdfImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent pdfIntent = new Intent(ShowcaseVideoRecordActivity.this, ShowcasePDFWebviewActivity.class);
                                    pdfIntent.putExtra("url", file.getPath());
                                    pdfIntent.putExtra("file_type",1);
                                    startActivity(pdfIntent);
                                }
                            });
                        }else{
                            if (fileType.equals("3")) {
                                Glide.with(this).load(localPath).placeholder(R.drawable.channels_default_image).into(showcaseImage);
                                imageUri = Uri.fromFile(file);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }
        }

        if (s3Path != null && (!s3Path.equals("")) && missingLocally) {
            try {
                if (fileType.equals("1") || fileType.equals("4")) {
                    onAudioReady(s3Path);
                } else {
                    if(fileType.equals("2")) {
                        System.out.println("parse s3 filepath!!!!!" + s3Path);
                        new PdfUrlLoader().execute(s3Path);
                    }else{
                        if (fileType.equals("3")) {
                            Glide.with(this).load(s3Path).placeholder(R.drawable.channels_default_image).into(showcaseImage);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }
        }
    }

    /**
     * Resolves a content URI to its MediaStore DATA path. Returns null if the provider gives no
     * cursor. getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, and
     * the 400 branch's catch reports that to analytics.
     */
    public String queryFilePathOrThrow(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);

        String filePath = null;
        if (cursor != null) {
            final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(columnIndex);
            cursor.close();
        }

        return filePath;
    }

    /**
     * The same lookup for images, but with getColumnIndex, which returns -1 instead of throwing
     * when the column is missing.
     */
    public String queryFilePath(Uri uri) {
        String selectedImagePath = null;

        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            selectedImagePath = cursor.getString(columnIndex);
            cursor.close();
        }

        return selectedImagePath;
    }

    /**
     * Options are matched by label text, so renaming one requires the same change in the
     * comparisons. Take Photo runs mode 4 and Choose from Gallery runs mode 3.
     */
    public void showImagePickerDialog() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    pickMedia(4);
                } else if (options[item].equals("Choose from Gallery")) {
                    pickMedia(3);
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * In the background, checks that a remote PDF URL answers HTTP 200. Then, on the UI thread, it
     * binds the PDF icon to open the viewer with that URL. The connection is disconnected in
     * finally before the stream is returned, and onPostExecute does not read the result, so only
     * the URL reaches the viewer.
     */
    class PdfUrlLoader extends AsyncTask<String, Void, InputStream> {

        String url="";
        @Override
        protected InputStream doInBackground(String... params) {
            try {

                url = params[0];
                HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(params[0]).openConnection();
                try {
                    int responseCode = urlConnection.getResponseCode();
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        // fetch InputStream using HttpURLConnection
                        return new BufferedInputStream(urlConnection.getInputStream());
                    }
                } finally {
                    urlConnection.disconnect();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // something went wrong
            return null;
        }

        @Override
        protected void onPostExecute(InputStream result) {
            try {
                showcasePdfImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent pdfIntent = new Intent(ShowcaseVideoRecordActivity.this, ShowcasePDFWebviewActivity.class);
                        pdfIntent.putExtra("url", url);
                        pdfIntent.putExtra("file_type",2);
                        startActivity(pdfIntent);
                    }
                });
            }catch (Exception ex){

            }
        }
    }

    /**
     * Prepares Videos/localFileName and copies the gallery video there on a background thread. Any
     * earlier file with that name is deleted first.
     */
    private void loadGalleryVideo(String filePath) {
        File mediaStorageDir = new File(getExternalFilesDir("ExampleApp"), "/Videos");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        File newFile = new File(mediaStorageDir.getPath(), localFileName);
        try {
            if (newFile.exists()) {
                newFile.delete();
            }
        } catch (Exception ex) {

        }

        new VideoCopyTask().execute(filePath, newFile.getPath());
    }

    /**
     * Credentials come from a Cognito identity pool in the AP_SOUTHEAST_1 region, and the caching
     * provider reuses them across calls.
     */
    public void initS3Client() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.AP_SOUTHEAST_1);

        configureS3Client(credentialsProvider);
    }

    /**
     * Allows up to 3 retries, sets 501000 ms (about 8.4 minutes) connect and socket timeouts, uses
     * HTTPS only and enables accelerate-mode endpoints. The region matches the credentials
     * provider.
     */
    public void configureS3Client(CognitoCachingCredentialsProvider credentialsProvider) {

        // Create a S3 client
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(3);
        clientConfig.setConnectionTimeout(501000);
        clientConfig.setSocketTimeout(501000);
        clientConfig.setProtocol(Protocol.HTTPS);

        s3Client = new AmazonS3Client(credentialsProvider, clientConfig);

        // Set the region of your S3 bucket
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
    }

    /**
     * Creates an empty file named fileName in the image folder for the camera to write into, and
     * records its path in photoPath. Only type 1 is handled, and any other type returns null.
     */
    private File createOutputFile(int type, String fileName) {
        File mediaStorageDir = new File(getExternalFilesDir(AppUtils.IMAGE_FOLDER).getPath());

        File mediaFile = null;
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        if (type == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + fileName);
            photoPath = mediaFile.getAbsolutePath();
            System.out.println("output path>>>" + mediaFile.getAbsolutePath());
            try {
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                mediaFile.createNewFile();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                String encodedString = Base64.encodeToString(FileUtils.readFileToByteArray(mediaFile), Base64.DEFAULT);
                byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
                try {
                    FileOutputStream fos = new FileOutputStream(mediaFile, true);
                    fos.write(encodeByte);
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return mediaFile;
    }

    /**
     * Streams inputPath to outputPath in 1 KB chunks. It returns false only when an exception is
     * caught.
     */
    private boolean copyFile(String inputPath, String outputPath) {

        InputStream in = null;
        OutputStream out = null;

        try {

            File src = new File(inputPath);
            File dest = new File(outputPath);

            if (src.exists()) {
                in = new FileInputStream(src);
                out = new FileOutputStream(dest);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();

                System.out.println("Copy file successful.");

                return true;
            } else {
                System.out.println("Copy file failed. Source file missing.");

                return true;
            }

        } catch (NullPointerException nullPointer) {
            nullPointer.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * Builds a fresh recorder for each take. MediaRecorder's state machine needs the audio source
     * set before the output format, the output file before prepare, and prepare before start.
     */
    private void startRecording(View v, File outputFile) {
        try {
            if (recorder != null) {
                recorder.release();
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setOutputFile(outputFile.getAbsolutePath());

            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Toast.makeText(getApplicationContext(), "Start recording...", Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes one ShowcaseEntry for this screen's guid, with status "1" (submitted) or "0" (draft).
     * The local path follows fileType: fileUri for "1" and "4", pdfPath for PDF, and imagePath or
     * else imageUri for images. A null fileUri for video or audio throws inside the try, so
     * nothing is saved and no toast appears.
     */
    private void saveSubmission(String status) {
        ArrayList<ShowcaseEntry> dataArray = new ArrayList<ShowcaseEntry>();

        try {

            ShowcaseEntry showcaseEntry = new ShowcaseEntry();

            showcaseEntry.setMid(mid);
            showcaseEntry.setConfigId(String.valueOf(configId));
            showcaseEntry.setGuid(guid);
            showcaseEntry.setFileName(fileDisplayName);
            showcaseEntry.setFilePath(localFileName);
            showcaseEntry.setFileType(fileType);
            showcaseEntry.setSubmittedDate(AppUtils.getTimestamp());
            showcaseEntry.setS3Path("");
            showcaseEntry.setShowcaseMatching("");
            showcaseEntry.setShowcaseRating("");
            showcaseEntry.setManagerStatus("0");
            showcaseEntry.setRemarks("");
            showcaseEntry.setStatus(status);
            if (fileType.equals("1") || fileType.equals("4")) {
                showcaseEntry.setLocalPath(fileUri.getPath());
                showcaseEntry.setOriginalPath(fileUri.getPath());
            } else{
                if(fileType.equals("2")){
                    showcaseEntry.setLocalPath(pdfPath);
                    showcaseEntry.setOriginalPath(pdfPath);
                }else{
                    if(fileType.equals("3")){
                        if(!imagePath.equals("")) {
                            showcaseEntry.setLocalPath(imagePath);
                            showcaseEntry.setOriginalPath(imagePath);
                        }else{
                            showcaseEntry.setLocalPath(imageUri.getPath());
                            showcaseEntry.setOriginalPath(imageUri.getPath());
                        }
                    }
                }
            }

            // A submitted entry is stored with upload status "0" and a draft with "-1". SubmitTask
            // later marks the row uploaded through db.markSubmissionUploaded.
            if (status.equals("1")) {
                showcaseEntry.setUploadStatus("0");
            } else{
                showcaseEntry.setUploadStatus("-1");
            }

            dataArray.add(showcaseEntry);

            if (dataArray.size() > 0) {
                long id = db.saveShowcaseSubmissions(dataArray);

                System.out.println("data inserted" + id);

                 if (fileType.equals("1")) {
                     Toast.makeText(getApplicationContext(), "Video saved to internal storage", Toast.LENGTH_SHORT).show();
                } else{
                     if(fileType.equals("2")){
                         Toast.makeText(getApplicationContext(), "PDF saved to internal storage", Toast.LENGTH_SHORT).show();
                     }else{
                         if(fileType.equals("3")){
                             Toast.makeText(getApplicationContext(), "Image saved to internal storage", Toast.LENGTH_SHORT).show();
                         } else {
                             Toast.makeText(getApplicationContext(), "Audio saved to internal storage", Toast.LENGTH_SHORT).show();
                         }
                     }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Queues a keyword-match request on SQS with the guid and the file's S3 path, delayed by 5
     * seconds. The calls are blocking network I/O, so TranscriptTask calls this from
     * doInBackground. The path uses the field filePath, which uploadToS3 sets to localFileName and
     * which otherwise holds the file_path extra.
     */
    private void sendKeywordMatchMessage() {
        try {
            System.out.println("keyword match called>>>>>>");
            String responsePath = "apps.example/"+cmid+"/showcase-files/" + filePath;
            System.out.println("keyword match responsePath>>>>>>" + responsePath);

            CognitoCachingCredentialsProvider sqscredentialsProvider = new CognitoCachingCredentialsProvider(
                    getApplicationContext(), "YOUR_COGNITO_IDENTITY_POOL_ID",
                    Regions.AP_SOUTHEAST_1);

            JSONObject object = new JSONObject();
            object.put("filename", guid);
            object.put("filepath", responsePath);

            AmazonSQSClient sqsClient = new AmazonSQSClient(sqscredentialsProvider);
            SendMessageResult response = sqsClient.sendMessage(new SendMessageRequest()
                    .withQueueUrl("https://sqs.ap-southeast-1.amazonaws.com/YOUR_ACCOUNT_ID/showcase_prod")
                    .withMessageBody(object.toString())
                    .withDelaySeconds(5));

            System.out.println("keyword match response>>>>>>" + response.getMessageId());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * stop throws a RuntimeException when nothing was recorded or the recorder was never started,
     * and a null recorder throws NullPointerException. Both are caught here.
     */
    private void stopRecording(View v) {
        try {
            recorder.stop();
            recorder.release();

            recorder = null;
            Toast.makeText(getApplicationContext(), "Stop recording...", Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a gallery video off the UI thread behind a non-cancelable dialog. fileUri and
     * localPath are assigned on the background thread before onPostExecute runs, so both are set
     * by the time the dialog closes.
     */
    class VideoCopyTask extends AsyncTask<String, String, Boolean> {
        String sourcePath = "";
        String destPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(ShowcaseVideoRecordActivity.this);
            loadingDialog.setMessage("Please wait..loading video..");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            sourcePath = params[0];
            destPath = params[1];

            try {
                copyFile(sourcePath, destPath);
                fileUri = Uri.fromFile(new File(destPath));
                localPath = destPath;
                return true;
            } catch (Exception eae) {
                return false;
            }
        }

        /**
         * The copy result is only printed. The panel and dialog are hidden and onVideoReady runs
         * either way.
         */
        @Override
        protected void onPostExecute(final Boolean copied) {
            super.onPostExecute(copied);
            videoCompressLayout.setVisibility(View.GONE);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            System.out.println("compresseddd>>>" + copied);
            onVideoReady();
        }
    }

    /**
     * Posts the submission entry to the server after the S3 upload completes. It replaces the
     * upload dialog with a loading dialog and sends {"data":[entry]} as JSON with the session's
     * CSRF token and cookie. It succeeds only on HTTP 200.
     */
    class SubmitTask extends AsyncTask<String, String, Boolean> {
        String lastResult = "";
        String lastError = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(uploadDialog!=null) {
                uploadDialog.dismiss();
            }

            loadingDialog = new ProgressDialog(ShowcaseVideoRecordActivity.this);
            loadingDialog.setMessage("Uploading submission to server");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        protected Boolean doInBackground(String... params) {
            try {
                JSONObject entryObject = new JSONObject();
                entryObject.put("mid", mid);
                // status is sent as 1 and showcase_matching as empty. A score is stored locally
                // later by computeKeywordMatch.
                entryObject.put("config_id", configId);
                entryObject.put("guid", guid);
                entryObject.put("file_name", fileDisplayName);
                entryObject.put("file_path", localFileName);
                entryObject.put("showcase_matching", "");
                entryObject.put("submitted_date", AppUtils.getTimestamp());
                entryObject.put("status", 1);

                JSONArray dataArray = new JSONArray();
                dataArray.put(entryObject);

                JSONObject dataObject = new JSONObject();

                dataObject.put("data", dataArray);

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.example/infocapture/showcase_data/upload"));

                StringEntity stringEntity = new StringEntity(dataObject.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(stringEntity);
                httpPost.setHeader("X-CSRF-Token", token);
                httpPost.setHeader("Cookie", cookie);

                HttpResponse response = httpClient.execute(httpPost);

                String responseBody = EntityUtils.toString(response.getEntity()).trim();
                System.out.println("Response message: " + responseBody);
                String responseCode = String.valueOf(response.getStatusLine().getStatusCode());

                // Any exception during the request is caught below and also yields false.
                if (responseCode.equalsIgnoreCase("200")) {
                    System.out.println("Response message: " + responseBody);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * On success, uploadStatus becomes 1 and the row is marked uploaded, which enables the
         * keyword-match request and lets updateStatusUi hide the editing controls.
         */
        @Override
        protected void onPostExecute(final Boolean success) {
            super.onPostExecute(success);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            if (success) {
                uploadStatus =1;
                db.markSubmissionUploaded(guid);
                updateStatusUi();
            }
            videoCompressLayout.setVisibility(View.GONE);

            Toast.makeText(context, "Upload is done.Thanks for the submission.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the transcript endpoint for this submission's text by guid. A JSON reply with a data
     * field yields the transcript. Anything else, including a network or parse error, leads to an
     * SQS keyword-match request and a message telling the user to check back.
     */
    private class TranscriptTask extends AsyncTask<String, String, String> {
        String statusCode = "";
        String responseBody = "";
        String transcript = "";
        boolean statusFlag = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loadingDialog = new ProgressDialog(ShowcaseVideoRecordActivity.this);
            loadingDialog.setMessage("Please wait..getting text.");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            transcript = "";

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://your-api-id.execute-api.ap-southeast-1.amazonaws.com/beta"));

            try {
                JSONObject object = new JSONObject();
                object.put("filename", guid);

                StringEntity stringEntity = new StringEntity(object.toString());
                stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(stringEntity);

                HttpResponse response = httpClient.execute(httpPost);
                int code = response.getStatusLine().getStatusCode();
                responseBody = EntityUtils.toString(response.getEntity()).trim();

                System.out.println("output code" + code);

                System.out.println("output response" + responseBody);
                statusCode = String.valueOf(code);
                JSONObject outputObject = new JSONObject(responseBody);
                if (outputObject.has("data")) {
                    transcript = outputObject.getString("data");
                    statusFlag = true;
                } else {
                    transcript = "";
                }
                System.out.println("output transcript" + transcript);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Runs here rather than in onPostExecute because the SQS call is blocking network I/O.
            if (!statusFlag&&transcript.isEmpty()) {
                sendKeywordMatchMessage();
            }

            return transcript;
        }

        @Override
        protected void onPostExecute(final String success) {
            // A reply whose data field is empty still sets statusFlag, so it goes to
            // computeKeywordMatch, where only empty keywords can match.
            if (!statusFlag&&transcript.isEmpty()) {
                Toast.makeText(ShowcaseVideoRecordActivity.this, "Your request is processing. It may take 5 minutes. Please check it after 5 minutes.", Toast.LENGTH_LONG).show();
            } else {
                computeKeywordMatch(transcript);
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Scores the transcript as the percentage of keywords it contains, ignoring case and matching
     * plain substrings, then shows the score and stores it for guid. Integer division rounds down:
     * keywords "price,warranty,delivery" with a transcript mentioning price and delivery give 2 *
     * 100 / 3 = 66.
     */
    private void computeKeywordMatch(String transcript) {
        try {
            String transcriptLower = transcript.toLowerCase();

            // Limit -1 keeps empty entries, and contains with an empty string is true, so a
            // trailing comma adds a keyword that always matches. Substring matching also lets
            // "art" match "start".
            String keywordList[] = keywords.split(",", -1);
            int totalKeywordsLength = keywordList.length;
            int matchCount = 0;

            for (String keyword : keywordList) {
                if (transcriptLower.contains(keyword.toLowerCase())) {
                    matchCount++;
                }
            }

            System.out.println("total count>>>>>>>>" + totalKeywordsLength);
            System.out.println("match count>>>>>>>>" + matchCount);

            int finalpercentage = 0;

            if (matchCount > 0 && totalKeywordsLength > 0) {
                finalpercentage = matchCount * 100 / totalKeywordsLength;
            }

            // Once matchingScore is set, later taps on the keyword panel return early.
            matchingScore = String.valueOf(finalpercentage);

            keywordMatchText.setText("Keyword matching : " + String.valueOf(finalpercentage) + "%");
            keywordMatchIcon.setVisibility(View.INVISIBLE);

            long id = db.updateShowcaseMatching(guid, matchingScore);
            System.out.println("match count id>>>>>>>>" + id);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
