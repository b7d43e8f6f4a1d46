/*
 * Runs a poll screen that shows one stored poll item at a time and collects the user's answers
 * into a map keyed by question id. That map goes to PollResultOverviewActivity when the last item
 * is answered or the user ends the poll. Items and their options come from AppDatabaseDao for
 * PollStartOverviewActivity.pollId. showQuestion builds the views for the item at quizPosition,
 * and submitAnswer validates those same views, stores the answer and moves on, so the options list
 * and the option views must stay in step. Audio items share one MediaPlayer and a Handler that
 * refreshes the seek bar. Media answers go through launchMediaPicker, the permission callback and
 * onActivityResult, which copy the picked or captured file into app-specific Garmevo folders and
 * keep that copy's path as the answer.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import app.database.AppDatabaseDao;
import model.PollItem;
import model.PollOption;
import util.AppUtils;
import app.util.MediaUriHelper;

import org.apache.commons.io.FileUtils;

public class PollQuestionsActivity extends AppCompatActivity {
    CustomFontTextView questionNumber, questionTitle, questionSummary, nextButton, urlTV, urlDirectButton, textNumberTv, contentTextview, progressText;
    EditText textAnswerET, othersEnabledTextView;
    String pollTitle;

    RadioGroup radioGroup;
    /**
     * PollItem objects for the current poll, replaced in onCreate and always indexed by
     * quizPosition or by the position passed to showQuestion. Because the field is static, the
     * list from the last poll stays reachable after the activity finishes, until the next onCreate
     * replaces it.
     */
    public static ArrayList questions = new ArrayList();
    /**
     * PollOption objects for the question on screen, reloaded by showQuestion on each non-message
     * item. submitAnswer turns a checkbox child index or a radio button id back into an entry of
     * this list, so the list must not change between building the views and submitting.
     */
    ArrayList options = new ArrayList();
    /**
     * Points at the app-storage copy of the picked video. It is set by saveToAppStorage with flag
     * "1" and by VideoCopyTask, kept across recreation through onSaveInstanceState and
     * onRestoreInstanceState, and read by initVideoPlayer and the post-copy player update.
     */
    private Uri fileUri;
    ImageView questionImage, fullScreenImage, quizAnswerImage, crossIcon;
    RatingBar ratingBar;
    WebView pdfView;
    /**
     * Maps a poll id to its question count, stored as a decimal string; onCreate reads only the
     * entry for the current poll.
     */
    LinkedHashMap questionMap = new LinkedHashMap();
    /**
     * Question id to answer text. The value is the option text for Single Select, the list's
     * toString such as "[A, C]" for Multi Select, the typed text for Text, the rating such as
     * "3.5" for Star Ratings, and an absolute file path for Request Media. The whole map is passed
     * to the result screen as the "qAnswers" extra, including any partial answers left when the
     * poll is ended early.
     */
    HashMap answers = new HashMap();
    /**
     * questionCount is the 1-based number shown to the user and rises only for non-message items.
     * quizPosition is the list index. With a message at index 0 and a question at index 1, the
     * question shows as "1" while quizPosition is 1.
     */
    private int questionCount = 0, quizPosition = 0;
    private boolean finalPending = false;
    private final long delayMillis = 1000L;
    Context context;
    Tracker tracker;
    public static long pendingContentRowId = 0L;
    /**
     * Length of the loaded audio clip in milliseconds, from MediaPlayer.getDuration. It is the
     * base for the remaining-time label.
     */
    double duration;
    public MediaPlayer mediaPlayer;
    SeekBar seekBar;
    ProgressBar videoProgress;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao pollDataStore;
    /**
     * Created while the activity is constructed, so it posts to the main thread; updateSeekBar
     * reposts itself through it every 500 ms while audio plays.
     */
    private final Handler seekBarHandler = new Handler();

    ProgressDialog loadingDialog;
    LinearLayout videoCompressLL;
    String uploadFileName;
    String userName = "";
    String courseModuleId;
    AlertDialog dialog;
    RelativeLayout questionView, quizMessageView, singleMultiRL, textOptionsRL, contentUploadRL, mediaViewRL, audioRL, parentOptionsRL;
    CustomFontTextView feedbackMessage, quizTitle, quizMessage, quizEnd, quizContinueButton, audioTiming;
    LinearLayout checkBoxLL, othersEnabledLL, urlViewLL;
    String mediaPath;
    String galleryPath = "";
    String imageUploadPath = "";
    String videoUploadPath = "";
    String pdfUploadPath = "";

    /**
     * Activity result codes for the four pickers. CAMERA_REQUEST and PICK_PDF are also reused as
     * permission request codes, while the video and gallery permission requests use 5 and 3
     * instead.
     */
    private static final int PICK_VIDEO = 400;
    private static final int PICK_IMAGE = 800;
    private static final int PICK_PDF = 600;
    private static final int CAMERA_REQUEST = 100;

    /**
     * Absolute path of the empty file handed to the camera app, set by createOutputFile and read
     * when the CAMERA_REQUEST result arrives.
     */
    String cameraFilePath = null;
    private Uri imageUri;

    LinearLayout.LayoutParams layoutParams;

    private static boolean loaded = false;
    /**
     * Regenerated on every onCreate through AppUtils.createSessionId, so each opening of the
     * screen gets its own value.
     */
    public static String sessionId = "";

    String pdfPath = "";

    private Uri pdfUri;

    /**
     * Handles the four pick flows. Each success copies the file into the app's Garmevo folder, sets
     * the upload path that submitAnswer reads, shows a preview and arms the cross icon to undo the
     * pick.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_VIDEO) {
            if (resultCode == RESULT_OK && null != data) {
                try {
                    // Reads the MediaStore DATA column for the returned URI. A null result falls
                    // through to the "Unable to load video" message, and a URI without that column
                    // throws into the catch below.
                    String selectedVideoPath = resolveDataPath(data.getData());
                    System.out.println("gallery video>>>" + selectedVideoPath);
                    if (selectedVideoPath != null) {
                        // compressVideo starts an asynchronous copy into Garmevo/Videos under
                        // uploadFileName. The line below makes a second, synchronous copy named
                        // user_seconds.mp4, and that second path is the one submitted.
                        compressVideo(selectedVideoPath);
                        contentTextview.setVisibility(View.GONE);
                        optionsVideoView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);
                        // videoUploadPath is what submitAnswer stores for a Video(MP4) question.
                        // The cross icon clears it, after which submitAnswer rejects the question
                        // with "Please upload the file." until a new video is picked.
                        videoUploadPath = saveToAppStorage(selectedVideoPath, "1");
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // removeFile deletes the copy if it still exists and then always
                                // shows "File deleted."; the preview is hidden and the upload
                                // prompt comes back.
                                removeFile(videoUploadPath);
                                videoUploadPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Video");
                                optionsVideoView.setVisibility(View.GONE);
                            }
                        });
                    } else
                        AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Send the Exception to Google Analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false) // False indicates non-fatal exception.
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
            }
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                try {
                    // Copies the captured photo into Garmevo/Images and points imageUri at the
                    // copy, which the Glide call below loads. The copy must come first; if
                    // cameraFilePath no longer exists, imageUri keeps its previous value.
                    String savedCameraFilePath = saveToAppStorage(cameraFilePath, "2");
                    if (savedCameraFilePath != null) {
                        // Sets the mediaPath field; showQuestion declares a local of the same
                        // name, so this value does not reach the question media.
                        mediaPath = savedCameraFilePath;
                        contentTextview.setVisibility(View.GONE);
                        quizAnswerImage.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);
                        imageUploadPath = savedCameraFilePath;
                        // imageUri was pointed at the Garmevo/Images copy by saveToAppStorage a
                        // moment earlier, so the preview shows the stored copy rather than the
                        // camera's own file.
                        Glide.with(this)
                                .load(imageUri)
                                .placeholder(R.drawable.channels_default_image)
                                .into(quizAnswerImage);
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFile(imageUploadPath);
                                imageUploadPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Image");
                                quizAnswerImage.setVisibility(View.GONE);
                            }
                        });
                    } else
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled capture shows a message; any other non-OK result code falls to the
                // short toast below.
                AppUtils.showMessage(context, "Unable to capture image from camera. Please try again.");
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to Capture Image", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == PICK_IMAGE) {
            if (resultCode == RESULT_OK && null != data) {
                try {
                    Uri selectedImageUri = data.getData();
                    // getDataPath returns null only when the query gives no cursor; that case
                    // takes the "Unable to load image" branch.
                    galleryPath = getDataPath(selectedImageUri);
                    if (galleryPath != null) {
                        mediaPath = galleryPath;
                        imageUri = selectedImageUri;
                        contentTextview.setVisibility(View.GONE);
                        quizAnswerImage.setVisibility(View.VISIBLE);
                        // The preview loads the original gallery file, while the copy in
                        // Garmevo/Images is what gets submitted.
                        Glide.with(this)
                                .load(galleryPath)
                                .placeholder(R.drawable.channels_default_image)
                                .into(quizAnswerImage);
                        imageUploadPath = saveToAppStorage(galleryPath, "2");
                        crossIcon.setVisibility(View.VISIBLE);
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFile(imageUploadPath);
                                imageUploadPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload Image");
                                quizAnswerImage.setVisibility(View.GONE);
                            }
                        });
                    } else
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    // Clearing galleryPath on any failure keeps an old gallery path from being
                    // mistaken for the current pick.
                    galleryPath = "";
                    // Send the Exception to Google Analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false) // False indicates non-fatal exception.
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                galleryPath = "";
            }
        } else if (requestCode == PICK_PDF) {
            if (resultCode == RESULT_OK && null != data) {
                try {
                    pdfUri = data.getData();
                    // The document URI is turned into a file path through MediaUriHelper; a null
                    // path shows the PDF failure message and nothing is copied.
                    String pdfPathHolder = MediaUriHelper.getPath(this, pdfUri);
                    if (pdfPathHolder != null) {
                        mediaPath = pdfPathHolder;
                        pdfPath = saveToAppStorage(pdfPathHolder, "3");
                        pdfUploadPath = pdfPath;
                        contentTextview.setVisibility(View.GONE);
                        pdfView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFile(pdfUploadPath);
                                pdfUploadPath = "";
                                contentTextview.setVisibility(View.VISIBLE);
                                contentTextview.setText("Upload PDF");
                                pdfView.setVisibility(View.GONE);
                            }
                        });
                        // load document
                        String url;
                        String fileRealPath = pdfUri.getPath();

                        // proper url for pdf.js viewer, ensure file:// is prepended to the path
                        if (fileRealPath.startsWith("file://")) {
                            url = fileRealPath;
                        } else {
                            url = "file://" + fileRealPath;
                        }
                        // The bundled pdf.js viewer page takes the document through its file query
                        // parameter, and the #zoom=page-width fragment makes it fit the page
                        // width. The WebView settings in onCreate allow this file page to run
                        // script and read other file URLs.
                        url = "file:///android_asset/pdfjs/web/viewer.html?file=" + url + "#zoom=page-width";
                        pdfView.loadUrl(url);
                    } else {
                        AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
                    e.printStackTrace();
                    // Send the Exception to Google Analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false) // False indicates non-fatal exception.
                            .build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_question_layout);
        context = PollQuestionsActivity.this;
        // The tracker from the application class receives every non-fatal exception this screen
        // reports.
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        // The "infogeon" preferences supply the course module id and the first and last names used
        // in upload file names.
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        pollDataStore = new AppDatabaseDao(PollQuestionsActivity.this);
        pollTitle = getIntent().getStringExtra("title");
        radioGroup = findViewById(R.id.radiogroup);
        // Static fields outlive the activity, so the pending content row id is zeroed and a new
        // session id is made on every creation.
        pendingContentRowId = 0L;
        sessionId = AppUtils.createSessionId();
        courseModuleId = prefs.getString("cmid", "");
        questionNumber = findViewById(R.id.questionNumber);
        questionTitle = findViewById(R.id.questionTitle);
        questionSummary = findViewById(R.id.questionSummary);
        nextButton = findViewById(R.id.nextButton);
        urlTV = findViewById(R.id.urlTV);
        urlDirectButton = findViewById(R.id.urlDirectBT);
        textNumberTv = findViewById(R.id.textNumberTv);
        contentTextview = findViewById(R.id.contentTextview);
        progressText = findViewById(R.id.tvProgress);
        textAnswerET = findViewById(R.id.textET);
        othersEnabledTextView = findViewById(R.id.othersEnabledTextView);
        questionView = findViewById(R.id.questionView);
        quizMessageView = findViewById(R.id.quizMessageView);
        mediaViewRL = findViewById(R.id.mediaViewRL);
        audioRL = findViewById(R.id.audio_rl);
        parentOptionsRL = findViewById(R.id.parentOptionsRL);
        textOptionsRL = findViewById(R.id.textOptionsRL);
        contentUploadRL = findViewById(R.id.contentUploadRL);
        singleMultiRL = findViewById(R.id.singleMultiRL);
        checkBoxLL = findViewById(R.id.checkBoxLL);
        othersEnabledLL = findViewById(R.id.othersEnabledLL);
        urlViewLL = findViewById(R.id.urlViewLL);
        videoCompressLL = findViewById(R.id.videoCompressLL);
        questionImage = findViewById(R.id.questionImage);
        fullScreenImage = findViewById(R.id.fullScreenImage);
        quizAnswerImage = findViewById(R.id.quizAnswerImage);
        crossIcon = findViewById(R.id.crossIcon);
        quizTitle = findViewById(R.id.quizTitle);
        quizMessage = findViewById(R.id.quizMessage);
        quizEnd = findViewById(R.id.quizEnd);
        quizContinueButton = findViewById(R.id.quizContinueButton);
        feedbackMessage = findViewById(R.id.feedbackMessage);
        audioTiming = findViewById(R.id.audioTimingTV);
        videoProgress = findViewById(R.id.progressBarVideo);
        playImage = findViewById(R.id.play_image);
        seekBar = findViewById(R.id.seekbar);
        ratingBar = findViewById(R.id.ratingBar);
        pdfView = findViewById(R.id.quizAnswerpdfView);
        if (pdfView != null) {
            // JavaScript is on because the pdf.js viewer is a script page. File access from file
            // URLs lets that page load the local PDF, while universal access stays off, so file
            // pages cannot reach other origins.
            WebSettings webSettings = pdfView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        }
        // A single MediaPlayer serves every audio item on this screen; it is reset between clips
        // and released in onDestroy.
        mediaPlayer = new MediaPlayer();
        // Layers 1 and 2 of the rating bar's progress drawable get the same tint with SRC_ATOP,
        // and layer 0 keeps its default look.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(4, 10, 4, 10);
        videoView = findViewById(R.id.my_video_view);
        optionsVideoView = findViewById(R.id.my_options_video_view);

        // Built as first_last from preferences and used in every upload file name. With neither
        // name stored it is just "_", so a saved image becomes "__<seconds>.jpg".
        userName = prefs.getString("first_name", "") + "_" + prefs.getString("last_name", "");
        // Map values must be decimal strings, or parseInt throws here. If the map has no entry for
        // this poll, questionTotal keeps its current value.
        questionMap = pollDataStore.getPollQuestionCounts();
        if (questionMap.get(PollStartOverviewActivity.pollId) != null)
            PollStartOverviewActivity.questionTotal = Integer.parseInt((String) questionMap.get(PollStartOverviewActivity.pollId));
        // Loads the items for the poll chosen on the overview screen. Their order here is the
        // order shown, since quizPosition simply counts up from 0.
        questions = pollDataStore.getPollQuestions(PollStartOverviewActivity.pollId);
        System.out.println("quiz poll ques size>>>>" + questions.size());

        // With no items the message is shown, and showQuestion returns at once because of its
        // empty check, so nothing is drawn.
        if (questions.size() == 0) {
            AppUtils.showMessage(PollQuestionsActivity.this, "Poll details not found. Please refresh the data or contact your admin.");
        }

        // The label starts as "Submit" when the poll has one item and "Next" otherwise;
        // showQuestion switches it to "Submit" once the last item is on screen.
        if (questions.size() == 1) {
            nextButton.setText("Submit");
        } else if (questions.size() > 1) {
            nextButton.setText("Next");
            resetPlayback();
            stopAudio();
        } else {
            nextButton.setText("Next");
        }
        // questionCount is still 0 here, which equals quizPosition, so the first item is shown.
        showQuestion(questionCount);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetPlayback();
                stopAudio();
                System.out.println("quiz cur quizPosition>>>>" + quizPosition);
                // position + 1 equal to the size means the last item is on screen; with 5 items
                // that is quizPosition 4, and submitAnswer then opens the results after a valid
                // answer.
                if (questions.size() == (quizPosition + 1)) {
                    if (finalPending) {
                        finalPending = false;
                        resetPlayback();
                        stopAudio();
                        Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers", answers);
                        intent.putExtra("poll_title", pollTitle);
                        startActivity(intent);
                        finish();
                    } else {
                        submitAnswer();
                    }
                } else {
                    System.out.println("quiz cur nextString>>>>" + nextString);
                    if (nextString.equals("Next")) {
                        if (questions.size() == 1) {
                            nextButton.setText("Submit");
                        } else if (questions.size() > 1) {
                            nextButton.setText("Next");
                            resetPlayback();
                            stopAudio();
                        } else {
                            nextButton.setText("Next");
                        }
                        nextString = "Submit";
                        finalPending = false;
                        quizPosition++;
                        showQuestion(quizPosition);
                    } else {
                        // With nextString at "Submit", the click goes to submitAnswer, which
                        // validates and stores the answer and itself moves to the next item; on
                        // invalid input it shows a message and the screen stays put.
                        submitAnswer();
                    }
                }
            }
        });
        // Continues past a Message item. No answer is stored for it; the last item opens the
        // results, and any other advances quizPosition.
        quizContinueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (questions.size() == (quizPosition + 1)) {
                    Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers", answers);
                    intent.putExtra("poll_title", pollTitle);
                    startActivity(intent);
                    finish();
                } else {
                    quizPosition++;
                    showQuestion(quizPosition);
                }
            }
        });
        // Ending early goes through a confirmation dialog that sends whatever answers exist so
        // far.
        quizEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEndPoll();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the shared MediaPlayer and, when a video was loaded, the ExoPlayer built by
        // initVideoPlayer.
        mediaPlayer.release();
        if (player != null) {
            player.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the screen stops audio and rewinds the seek bar, so a clip never keeps playing
        // behind another screen.
        resetPlayback();
        stopAudio();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the video, image and PDF requests any granted entry resumes the picker. The camera
        // request looks only at grantResults[0], its CAMERA entry. Request
        // code 5 resumes the video picker, 3 the gallery image picker, CAMERA_REQUEST the camera,
        // and PICK_PDF the document picker.
        if (grantResults.length > 0) {
            // On denial the method does nothing, so the user has to tap the upload prompt again to
            // be asked once more.
            if (requestCode == 5 && isAnyGranted(grantResults)) {
                Intent lVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(lVideoIntent, PICK_VIDEO);
            } else if (requestCode == 3 && isAnyGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, PICK_IMAGE);
            } else if (requestCode == CAMERA_REQUEST && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Repeats the camera launch from launchMediaPicker so a granted permission
                    // goes straight to capture. getUriForFile needs a FileProvider declared under
                    // the authority "<package name>.provider".
                    File output = createOutputFile(1, uploadFileName);
                    Uri uri = FileProvider.getUriForFile(
                            this, getApplicationContext().getPackageName() +
                                    ".provider", output);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, CAMERA_REQUEST);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == PICK_PDF && isAnyGranted(grantResults)) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select Pdf"),
                        PICK_PDF);
            }
        }
    }

    /**
     * Returns true as soon as any entry is granted. For example, [DENIED, GRANTED] gives true, and
     * an empty array gives false.
     */
    private boolean isAnyGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Restores the video copy's URI after recreation so the player can be pointed at it again.
        fileUri = outState.getParcelable("file_uri");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the End Poll dialog when the screen stops, so its window is not left attached
        // to a stopped activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Initialize ExoPlayer.
    private ExoPlayer player;
    PlayerView videoView, optionsVideoView;

    /**
     * Builds an ExoPlayer bound to the answer preview view. The resize mode is set twice, and the
     * later RESIZE_MODE_FIT is the one that takes effect. Playback is left paused, so the picked
     * video waits for the user to press play.
     */
    private void initVideoPlayer() {
        player = new ExoPlayer.Builder(this).build();
        optionsVideoView.setPlayer(player);
        optionsVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        optionsVideoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // setting auto play false
        player.setPlayWhenReady(false);
        // Opening and closing a FileDataSource on fileUri checks that the copy can be read; a
        // failure is only printed and setup goes on.
        DataSpec dataSpec = new DataSpec(fileUri);
        FileDataSource fileDataSource = new FileDataSource();
        try {
            fileDataSource.open(dataSpec);
            fileDataSource.close();
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return fileDataSource;
            }
        };
        MediaItem videoItem = MediaItem.fromUri(fileUri);
        player.setMediaItem(videoItem);
        // Starts at 1,000 ms into the first media item, so the paused preview shows a frame one
        // second in.
        player.seekTo(0, 1_000L);
        player.prepare();
    }


    /**
     * Returns false after showing a message when the answer is missing. Otherwise it stores the
     * answer under the question id and either opens the results, if this is the last item, or
     * advances and shows the next item. An answer type matching none of the five branches stores
     * nothing, stays on the same item and returns true.
     */
    private boolean submitAnswer() {
        try {
            System.out.println("quiz cur next button quizPosition>>>>" + quizPosition);
            if (((PollItem) questions.get(quizPosition)).getAnswerType().equals("Single Select")) {
                // With "others" enabled, typed text wins over a radio choice: the check is cleared
                // and the text is stored, even when a button was also selected.
                if (((PollItem) questions.get(quizPosition)).getOthersEnabled().equals("1")) {
                    String others = othersEnabledTextView.getText().toString();
                    int selectedRadioItem = radioGroup.getCheckedRadioButtonId();
                    if (selectedRadioItem != View.NO_ID || !others.isEmpty()) {
                        if (!others.isEmpty()) {
                            radioGroup.clearCheck();
                            answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), others);
                        } else {
                            // Radio buttons are given ids of twice their 1-based option number in
                            // showQuestion, so id / 2 - 1 is the list index. For example, the
                            // third option has id 6, giving 6 / 2 = 3 and options.get(2).
                            int optionId = selectedRadioItem / 2;
                            AppCompatRadioButton appCompatRadioButton = radioGroup.findViewById(selectedRadioItem);
                            // The chosen button turns green and all buttons are disabled; the next
                            // showQuestion removes these views, so the marking lasts only until
                            // the screen moves on.
                            appCompatRadioButton.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                            for(int i=0; i<radioGroup.getChildCount(); i++){
                                radioGroup.getChildAt(i).setEnabled(false);
                            }
                            answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), ((PollOption) options.get(optionId - 1)).getOptionText());
                            radioGroup.clearCheck();
                        }
                    } else {
                        AppUtils.showMessage(this, "Please select one answer.");
                        return false;
                    }
                } else {
                    int selectedRadioItem = radioGroup.getCheckedRadioButtonId();
                    if (selectedRadioItem != View.NO_ID) {
                        int optionId = selectedRadioItem / 2;
                        AppCompatRadioButton appCompatRadioButton = radioGroup.findViewById(selectedRadioItem);
                        appCompatRadioButton.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));

                        for(int i=0; i<radioGroup.getChildCount(); i++){
                            radioGroup.getChildAt(i).setEnabled(false);
                        }
                        answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), ((PollOption) options.get(optionId - 1)).getOptionText());
                        radioGroup.clearCheck();
                    } else {
                        AppUtils.showMessage(this, "Please select one answer.");
                        return false;
                    }
                }
                if (questions.size() == (quizPosition + 1)) {
                    resetPlayback();
                    stopAudio();
                    Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers", answers);
                    intent.putExtra("poll_title", pollTitle);
                    startActivity(intent);
                    finish();
                } else {
                    nextButton.setText("Next");
                    resetPlayback();
                    stopAudio();
                    nextString = "Submit";
                    quizPosition++;
                    showQuestion(quizPosition);
                }
            } else if (((PollItem) questions.get(quizPosition)).getAnswerType().equals("Multi Select")) {
                // Checkboxes were added in option order, so child index i matches options.get(i).
                // If options A, B and C exist and A and C are checked, validation is [A, C],
                // validationid is [0, 2] and the stored answer is "[A, C]". With no checkbox
                // children the whole block is skipped: nothing is stored, the screen does not
                // advance and true is returned.
                int quizOptionsCount = checkBoxLL.getChildCount();
                ArrayList validation = new ArrayList();
                ArrayList validationid = new ArrayList();
                if (quizOptionsCount > 0) {
                    if (((PollItem) questions.get(quizPosition)).getOthersEnabled().equals("1")) {
                        String others = othersEnabledTextView.getText().toString();
                        for (int i = 0; i < quizOptionsCount; i++) {
                            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                            boolean isChecked = appCompatCheckBox.isChecked();
                            if (isChecked) {
                                validation.add(((PollOption) options.get(i)).getOptionText());
                                validationid.add(i);
                            }
                        }
                        if (validation.size() > 0 || !others.isEmpty()) {
                            if (!others.isEmpty()) {
                                answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), others);
                            } else {
                                for (int i = 0; i < quizOptionsCount; i++) {
                                    AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                                    appCompatCheckBox.setEnabled(false);
                                }
                                for (int i = 0; i < validation.size(); i++) {
                                    AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt((Integer) validationid.get(i));
                                    appCompatCheckBox.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                                }
                                answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), validation.toString());
                            }
                        } else {
                            Toast.makeText(this, "Please choose answer.", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        for (int i = 0; i < quizOptionsCount; i++) {
                            AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                            boolean isChecked = appCompatCheckBox.isChecked();
                            if (isChecked) {
                                validation.add(((PollOption) options.get(i)).getOptionText());
                                validationid.add(i);
                            }
                        }
                        if (validation.size() > 0) {
                            for (int i = 0; i < quizOptionsCount; i++) {
                                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt(i);
                                appCompatCheckBox.setEnabled(false);
                            }
                            for (int i = 0; i < validation.size(); i++) {
                                AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) checkBoxLL.getChildAt((Integer) validationid.get(i));
                                appCompatCheckBox.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                            }
                            answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), validation.toString());
                        } else {
                            Toast.makeText(this, "Please choose answer.", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    }
                    System.out.println("all ques Size>>" + questions.size());
                    System.out.println("all ques pos>>" + quizPosition);
                    // The same end-or-advance step as the other answer types, reached only after a
                    // valid multi-select answer was stored.
                    if (questions.size() == (quizPosition + 1)) {
                        resetPlayback();
                        stopAudio();
                        Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                        intent.putExtra("qAnswers", answers);
                        intent.putExtra("poll_title", pollTitle);
                        startActivity(intent);
                        finish();
                    } else {
                        nextButton.setText("Next");
                        resetPlayback();
                        stopAudio();
                        nextString = "Submit";
                        quizPosition++;
                        showQuestion(quizPosition);
                    }

                }
            } else if (((PollItem) questions.get(quizPosition)).getAnswerType().equals("Text")) {
                String textAnswer = textAnswerET.getText().toString();
                // An empty answer is rejected below. The literal text "null" is not stored but
                // still passes the empty check and moves on.
                if (!textAnswer.equals("null") && !textAnswer.isEmpty()) {
                    answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), textAnswer);
                }
                if (textAnswer.isEmpty()) {
                    Toast.makeText(this, "Please write the answer.", Toast.LENGTH_SHORT).show();
                    return false;
                }

                System.out.println("all ques Size>>" + questions.size());
                System.out.println("all ques pos>>" + quizPosition);
                if (questions.size() == (quizPosition + 1)) {
                    resetPlayback();
                    stopAudio();
                    Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers", answers);
                    intent.putExtra("poll_title", pollTitle);
                    startActivity(intent);
                    finish();
                } else {
                    nextButton.setText("Next");
                    resetPlayback();
                    stopAudio();
                    nextString = "Submit";
                    quizPosition++;
                    showQuestion(quizPosition);
                }
            } else if (((PollItem) questions.get(quizPosition)).getAnswerType().equals("Request Media")) {
                String uploadMediaAnswer = "";
                // The answer is the app-storage path set by onActivityResult for the requested
                // type. showQuestion resets that path when the question appears, and an unlisted
                // media type leaves it empty, so the question is rejected until a file is picked.
                if (((PollItem) questions.get(quizPosition)).getRequestedMediaType().equals("Video(MP4)")) {
                    uploadMediaAnswer = videoUploadPath;
                    answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), videoUploadPath);
                } else if (((PollItem) questions.get(quizPosition)).getRequestedMediaType().equals("Image(JPG)")) {
                    uploadMediaAnswer = imageUploadPath;
                    answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), imageUploadPath);
                } else if (((PollItem) questions.get(quizPosition)).getRequestedMediaType().equals("Document(PDF)")) {
                    uploadMediaAnswer = pdfUploadPath;
                    answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), pdfUploadPath);
                }
                System.out.println("all ques Size>>" + questions.size());
                System.out.println("all ques pos>>" + quizPosition);
                if (uploadMediaAnswer.isEmpty()) {
                    Toast.makeText(this, "Please upload the file.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (questions.size() == (quizPosition + 1)) {
                    resetPlayback();
                    stopAudio();
                    Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers", answers);
                    intent.putExtra("poll_title", pollTitle);
                    startActivity(intent);
                    finish();
                } else {
                    nextButton.setText("Next");
                    stopAudio();
                    nextString = "Submit";
                    quizPosition++;
                    showQuestion(quizPosition);
                }
            } else if (((PollItem) questions.get(quizPosition)).getAnswerType().equals("Star Ratings")) {
                System.out.println("all ques Size>>" + questions.size());
                System.out.println("all ques pos>>" + quizPosition);
                // The rating is stored before the check, so an untouched bar puts "" into the map
                // and then is rejected. Once the user rates the item, the entry is overwritten
                // with values such as "4.0".
                answers.put(((PollItem) questions.get(quizPosition)).getQuestionId(), strValue);
                if (strValue.isEmpty()) {
                    Toast.makeText(this, "Please give rating..", Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (questions.size() == (quizPosition + 1)) {
                    resetPlayback();
                    stopAudio();
                    Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                    intent.putExtra("qAnswers", answers);
                    intent.putExtra("poll_title", pollTitle);
                    startActivity(intent);
                    finish();
                } else {
                    nextButton.setText("Next");
                    resetPlayback();
                    stopAudio();
                    nextString = "Submit";
                    quizPosition++;
                    showQuestion(quizPosition);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Builds the End Poll confirmation. setTitle and setCancelable are each called twice, and the
     * later calls win, giving the title "End Poll?" and a cancelable dialog. "Yes" opens the
     * results with the answers collected so far and finishes this screen, and "No" only closes the
     * dialog. The dialog is kept in the field so onStop can dismiss it.
     */
    private void confirmEndPoll() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(PollQuestionsActivity.this);
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false).setTitle("Delete")
                    .setMessage("Should you end this poll you would have lost an attempt to complete it. ")
                    .setTitle("End Poll?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(PollQuestionsActivity.this, PollResultOverviewActivity.class);
                            intent.putExtra("qAnswers", answers);
                            intent.putExtra("poll_title", pollTitle);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            dialog = builder.show();
        } catch (Exception ignore) {

        }
    }

    private void resetPlayback() {
    }

    /**
     * stop and reset return the player to its idle state, which setDataSource in loadAudioDuration
     * and playAudio requires. Clearing isAudioPlaying makes the next play tap start the clip from
     * the beginning instead of resuming.
     */
    private void stopAudio() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playImage.setImageResource(R.drawable.ic_audio_play);
        seekBarHandler.removeCallbacks(updateSeekBar);
        seekBar.setProgress(0);
        isAudioPlaying = false;
    }

    /**
     * True after playAudio has started a clip and false after stopAudio; the play button uses it
     * to choose between resuming and a fresh start.
     */
    boolean isAudioPlaying;

    /**
     * Each run removes any queued copy of itself before reposting, so only one refresh loop is
     * active. The label shows remaining minutes and seconds without zero padding: with 65,000 ms
     * left, minutes is 1 and seconds is 65 - 60 = 5, shown as "1:5".
     */
    private final Runnable updateSeekBar = new Runnable() {
        public void run() {
            seekBarHandler.removeCallbacks(updateSeekBar);
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            double time_remaining = duration - mediaPlayer.getCurrentPosition();
            audioTiming.setText(String.format("%d:%d",
                    timeUnit.toMinutes((long) time_remaining),
                    timeUnit.toSeconds((long) time_remaining) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes((long) time_remaining))));
            seekBarHandler.postDelayed(this, 500);
        }
    };

    private void setupAudioPlayer(String audioPath) {
        // When a clip ends, stopAudio resets the player and the play icon, so the next tap plays
        // the clip again from the start.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });

        // Returning false tells MediaPlayer the error was not handled, which makes it call the
        // completion listener above and so reset the player.
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // Tints the button while it is pressed. Returning false lets the click listener below
        // still receive the tap.
        playImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playImage.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playImage.setBackgroundColor(Color.TRANSPARENT);
                }

                return false;
            }
        });
        playImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Three states: a playing clip is paused and its refresh loop stopped, a paused
                // clip resumes from its position, and a clip not yet started is loaded and played
                // from audioPath.
                if (mediaPlayer.isPlaying()) {
                    seekBarHandler.removeCallbacks(updateSeekBar);
                    mediaPlayer.pause();
                    playImage.setImageResource(R.drawable.ic_audio_play);
                } else {
                    if (isAudioPlaying) {
                        mediaPlayer.start();
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        updateAudioProgress();
                    } else {
                        playImage.setImageResource(android.R.drawable.ic_media_pause);
                        playAudio(audioPath);
                    }
                }
            }
        });
    }

    /**
     * Updates the seek bar and the remaining-time label at once, then hands off to updateSeekBar
     * every 500 ms. The first refresh is therefore immediate rather than half a second after play.
     */
    private void updateAudioProgress() {
        seekBarHandler.removeCallbacks(updateSeekBar);
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        double time_remaining = duration - mediaPlayer.getCurrentPosition();
        audioTiming.setText(String.format("%d:%d",
                timeUnit.toMinutes((long) time_remaining),
                timeUnit.toSeconds((long) time_remaining) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes((long) time_remaining))));
        seekBarHandler.postDelayed(updateSeekBar, 500);
    }

    private String nextString = "Submit";
    ImageView playImage;

    /**
     * The answer preview views are hidden and the checkbox container emptied before anything else,
     * so nothing from the previous item stays visible. A null list type or media type is treated
     * as "", which routes the item to the plain-question branch or to no media.
     */
    private void showQuestion(int position) {
        if (questions != null && !questions.isEmpty()) {
            String quizType = ((PollItem) questions.get(position)).getListType(); // Message, Image Based List, URL Based List or a plain question
            String mediaType = ((PollItem) questions.get(position)).getMediaType(); // image, video, audio
            String mediaPath = ((PollItem) questions.get(position)).getMediaPath(); // url or file path of the attached media
            this.questionType = quizType;
            if (quizType == null) {
                quizType = "";
            }

            if (mediaType == null) {
                mediaType = "";
            }

            optionsVideoView.setVisibility(View.GONE);
            quizAnswerImage.setVisibility(View.GONE);
            pdfView.setVisibility(View.GONE);
            crossIcon.setVisibility(View.GONE);
            checkBoxLL.removeAllViews();

            try {

                // A Message item shows only text with a Continue button. It does not increase
                // questionCount, so message items are left out of the numbering.
                if (quizType.equals("Message")) { // if the question type is message
                    resetPlayback();
                    stopAudio();
                    questionView.setVisibility(View.GONE);
                    quizMessageView.setVisibility(View.VISIBLE);
                    quizTitle.setText(PollStartOverviewActivity.docName);
                    quizMessage.setText(((PollItem) questions.get(position)).getQuestionText());
                    if (questions.size() == (quizPosition + 1)) {
                        quizContinueButton.setText("Submit");
                    }
                } else {
                    if (quizType.equals("Image Based List")) {
                        mediaViewRL.setVisibility(View.VISIBLE);
                        if (mediaPath != null && !mediaPath.equals("")) {
                            // A media type of "image", the literal string "null" or an empty value
                            // is all treated as an image and loaded through Glide.
                            if (mediaType.equals("image") || mediaType.equals("null") || mediaType.equals("")) {
                                urlViewLL.setVisibility(View.GONE);
                                fullScreenImage.setVisibility(View.GONE);
                                questionImage.setVisibility(View.VISIBLE);
                                resetPlayback();
                                stopAudio();
                                audioRL.setVisibility(View.GONE);
                                Glide.with(this)
                                        .load(mediaPath)
                                        .into(questionImage);
                                videoPath = "";
                            } else if (mediaType.equals("audio")) {
                                urlViewLL.setVisibility(View.GONE);
                                resetPlayback();
                                audioRL.setVisibility(View.VISIBLE);
                                // Wires the play button to this item's clip, then prepares the
                                // clip so the label can show its full length before playback
                                // starts.
                                setupAudioPlayer(mediaPath);
                                loadAudioDuration(mediaPath);
                                questionImage.setVisibility(View.GONE);
                                fullScreenImage.setVisibility(View.GONE);
                            } else if (mediaType.equals("video")) {
                                urlViewLL.setVisibility(View.GONE);

                                questionImage.setVisibility(View.GONE);
                                audioRL.setVisibility(View.GONE);
                                stopAudio();
                                fullScreenImage.setVisibility(View.VISIBLE);
                                videoPath = mediaPath;
                                prepareVideo();
                                // The click handler captures the local mediaPath, so the
                                // full-screen player receives this item's video path.
                                fullScreenImage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(PollQuestionsActivity.this, QuizFullScreenVideoViewActivity.class);
                                        intent.putExtra("media_path", mediaPath);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                videoPath = "";
                            }
                        }
                    } else if (quizType.equals("URL Based List")) {
                        questionImage.setVisibility(View.GONE);
                        resetPlayback();
                        audioRL.setVisibility(View.GONE);
                        stopAudio();
                        fullScreenImage.setVisibility(View.GONE);
                        mediaViewRL.setVisibility(View.VISIBLE);
                        urlViewLL.setVisibility(View.VISIBLE);
                        urlTV.setText(mediaPath);
                        // The link opens in QuizUrlWebViewActivity only when a network is
                        // available; otherwise an alert asks the user to turn on data.
                        urlDirectButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (AppUtils.isNetworkAvailable(PollQuestionsActivity.this)) {
                                    Intent intent = new Intent(PollQuestionsActivity.this, QuizUrlWebViewActivity.class);
                                    intent.putExtra("media_path", mediaPath);
                                    startActivity(intent);
                                } else {
                                    AppUtils.showAlert(PollQuestionsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                                }
                            }
                        });
                    } else {
                        mediaViewRL.setVisibility(View.GONE);
                        questionImage.setVisibility(View.GONE);
                        urlViewLL.setVisibility(View.GONE);
                        fullScreenImage.setVisibility(View.GONE);
                        audioRL.setVisibility(View.GONE);
                        resetPlayback();
                        stopAudio();
                    }
                    questionView.setVisibility(View.VISIBLE);
                    quizMessageView.setVisibility(View.GONE);
                    if (questions.size() == (quizPosition + 1)) {
                        nextButton.setText("Submit");
                    }
                    // Counts this shown question; it drives both the "n/total" summary and the
                    // "n." prefix of the title.
                    questionCount++;
                    radioGroup.removeAllViews();
                    radioGroup.clearCheck();
                    feedbackMessage.setVisibility(View.GONE);
                    // The total after the slash is PollStartOverviewActivity.questionTotal, not
                    // questions.size().
                    questionSummary.setText(String.valueOf(questionCount) + "/" + String.valueOf(PollStartOverviewActivity.questionTotal));
                    questionTitle.setText(String.valueOf(questionCount) + ". " + ((PollItem) questions.get(position)).getQuestionText());
                    // Options are fetched for this item's poll and question ids; every answer-type
                    // branch below builds its views from this list.
                    options = pollDataStore.getPollOptions(((PollItem) questions.get(position)).getPollId(), ((PollItem) questions.get(position)).getQuestionId());
                    if (((PollItem) questions.get(position)).getAnswerType().equals("Multi Select")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.VISIBLE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        for (int i = 1; i <= options.size(); i++) {
                            AppCompatCheckBox checkBoxButton = new AppCompatCheckBox(this);
                            checkBoxButton.setText(((PollOption) options.get(i - 1)).getOptionText());
                            checkBoxButton.setPadding(10, 10, 10, 10);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams1.setMargins(10, 10, 10, 10);
                            layoutParams1.gravity = Gravity.NO_GRAVITY;
                            checkBoxButton.setLayoutParams(layoutParams1);
                            LinearLayout linearLayout = findViewById(R.id.checkBoxLL);
                            // The id is not used to find the option; submitAnswer goes by child index.
                            checkBoxButton.setId(i * 2);
                            linearLayout.addView(checkBoxButton);
                        }

                        if (((PollItem) questions.get(position)).getOthersEnabled().equals("1")) {
                            othersEnabledTextView.getText().clear();
                            othersEnabledTextView.setVisibility(View.VISIBLE);
                        } else {
                            othersEnabledTextView.setVisibility(View.GONE);
                        }
                    } else if (((PollItem) questions.get(position)).getAnswerType().equals("Single Select")) {
                        radioGroup.setVisibility(View.VISIBLE);
                        checkBoxLL.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        for (int i = 1; i <= options.size(); i++) {
                            System.out.println("option id>>>" + ((PollOption) options.get(i - 1)).getOptionId());
                            AppCompatRadioButton radioButton = new AppCompatRadioButton(this);
                            // The id is twice the 1-based option number, for example 2, 4 and 6
                            // for three options. submitAnswer and the checked-change listener both
                            // depend on this numbering.
                            radioButton.setId(i * 2);
                            radioButton.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                            ViewGroup.MarginLayoutParams surveyLayoutParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            surveyLayoutParams.setMargins(10, 10, 10, 10);
                            radioButton.setLayoutParams(surveyLayoutParams);
                            radioButton.setText(((PollOption) options.get(i - 1)).getOptionText());
                            radioGroup.addView(radioButton);
                        }
                        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                                // clearCheck reports NO_ID, which is skipped. Otherwise every
                                // button is found by id 2t, and only the checked one gets the
                                // light background.
                                if (i != View.NO_ID) {
                                    for (int t = 1; t <= options.size(); t++) {
                                        AppCompatRadioButton radioButton1 = (AppCompatRadioButton) PollQuestionsActivity.this.radioGroup.findViewById(t * 2);
                                        if ((t * 2) == i) {
                                            radioButton1.setBackgroundResource(R.drawable.rectangle_dark_light_bg);
                                        } else {
                                            radioButton1.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                                        }
                                    }
                                }
                            }
                        });

                        if (((PollItem) questions.get(position)).getOthersEnabled().equals("1")) {
                            othersEnabledTextView.getText().clear();
                            othersEnabledTextView.setVisibility(View.VISIBLE);
                        } else {
                            othersEnabledTextView.setVisibility(View.GONE);
                        }
                    } else if (((PollItem) questions.get(position)).getAnswerType().equals("Text")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textAnswerET.getText().clear();
                        textOptionsRL.setVisibility(View.VISIBLE);
                        textAnswerET.setVisibility(View.VISIBLE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                    } else if (((PollItem) questions.get(position)).getAnswerType().equals("Request Media")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.VISIBLE);

                        if (((PollItem) questions.get(position)).getRequestedMediaType().equals("Video(MP4)")) {
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload Video");
                            quizAnswerImage.setVisibility(View.GONE);
                            pdfView.setVisibility(View.GONE);
                            // The name is reserved for the video copy made by compressVideo, and
                            // the upload path is emptied so an earlier pick does not count as an
                            // answer.
                            uploadFileName = userName + "_" + AppUtils.getTimestamp() + ".mp4";
                            videoUploadPath = "";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    launchMediaPicker(1);
                                }
                            });
                        } else if (((PollItem) questions.get(position)).getRequestedMediaType().equals("Image(JPG)")) {
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload Image");
                            optionsVideoView.setVisibility(View.GONE);
                            pdfView.setVisibility(View.GONE);
                            // This name is used by createOutputFile for the file the camera writes
                            // into; a gallery pick is saved under a name from saveToAppStorage
                            // instead.
                            uploadFileName = userName + "_" + AppUtils.getTimestamp() + ".jpg";
                            imageUploadPath = "";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showImageChooser();
                                }
                            });
                        } else if (((PollItem) questions.get(position)).getRequestedMediaType().equals("Document(PDF)")) {
                            contentTextview.setVisibility(View.VISIBLE);
                            contentTextview.setText("Upload PDF");
                            optionsVideoView.setVisibility(View.GONE);
                            quizAnswerImage.setVisibility(View.GONE);
                            uploadFileName = userName + "_" + AppUtils.getTimestamp() + ".pdf";
                            pdfUploadPath = "";
                            contentTextview.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    launchMediaPicker(4);
                                }
                            });
                        }
                    } else if (((PollItem) questions.get(position)).getAnswerType().equals("Star Ratings")) {
                        radioGroup.setVisibility(View.GONE);
                        checkBoxLL.setVisibility(View.GONE);
                        othersEnabledTextView.setVisibility(View.GONE);
                        textOptionsRL.setVisibility(View.GONE);
                        contentUploadRL.setVisibility(View.GONE);
                        ratingBar.setVisibility(View.VISIBLE);
                        ratingBar.setRating(0);
                        // The rating text and the bar are reset for each rating question, so a
                        // value from an earlier question is not submitted again.
                        strValue = "";
                        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                                strValue = String.valueOf(ratingBar.getRating());
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    String strValue = "";

    private void prepareVideo() {

    }

    private void onVideoReady() {
    }

    /**
     * Item 0 takes a photo through launchMediaPicker(2), item 1 opens the gallery through
     * launchMediaPicker(3), and "Cancel" only dismisses the list.
     */
    public void showImageChooser() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PollQuestionsActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        launchMediaPicker(2);
                        break;
                    case 1:
                        launchMediaPicker(3);
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    String videoPath = "";
    String questionType = "";

    /**
     * Prepares the clip synchronously so its length is known at once; for example, 125,000 ms
     * shows "2:5". On an exception the label keeps its previous text and duration its previous
     * value.
     */
    private void loadAudioDuration(String audioPath) {
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
            TimeUnit timeUnit = TimeUnit.MILLISECONDS;
            audioTiming.setText(String.format("%d:%d",
                    timeUnit.toMinutes((long) duration),
                    timeUnit.toSeconds((long) duration) - TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes((long) duration))));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 1 picks a video, 2 takes a photo, 3 picks a gallery image and 4 picks a PDF. If the
     * needed permission is missing, a request is made and onRequestPermissionsResult launches the
     * same picker once it is granted. On Android 13 and later, videos and images check
     * READ_MEDIA_VIDEO or READ_MEDIA_IMAGES; earlier versions check READ_EXTERNAL_STORAGE.
     */
    private void launchMediaPicker(int type) {
        if (type == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(PollQuestionsActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)
                    ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(PollQuestionsActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    } else {
                        // When permission is granted
                        Intent lVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                        // setType clears the data URI set in the constructor, so the picker is
                        // matched by the video/mp4 type alone. The launch from the permission
                        // callback sets no type and keeps the video collection URI.
                        lVideoIntent.setType("video/mp4");
                        startActivityForResult(lVideoIntent, PICK_VIDEO);
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(PollQuestionsActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            } else {
                Intent lVideoIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                lVideoIntent.setType("video/mp4");
                startActivityForResult(lVideoIntent, PICK_VIDEO);
            }
        } else if (type == 2) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                        CAMERA_REQUEST);
            } else {
                // When permission is granted
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File output = createOutputFile(1, uploadFileName);
                    Uri uri = FileProvider.getUriForFile(
                            this, getApplicationContext().getPackageName() +
                                    ".provider", output);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, CAMERA_REQUEST);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else if (type == 3) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(PollQuestionsActivity.this, Manifest.permission.READ_MEDIA_IMAGES)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                            new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(PollQuestionsActivity.this,
                            Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    } else {
                        // When permission is granted
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_IMAGE);
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(PollQuestionsActivity.this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PollQuestionsActivity.this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else {
                // When permission is granted
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        } else if (type == 4) {
            // Uses the Storage Access Framework to pick the PDF
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PICK_PDF);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PICK_PDF);

            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PICK_PDF);
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/pdf");
                    intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    // CATEGORY_OPENABLE limits the picker to documents that can be opened as a
                    // stream.
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    startActivityForResult(Intent.createChooser(intent, "Select Pdf"),
                            PICK_PDF);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only type 1 is handled; any other type returns null. The file lives in the app folder under
     * getExternalFilesDir and is named by the caller.
     */
    private File createOutputFile(int type, String imageFileName) {
        File file = new File(getExternalFilesDir(AppUtils.appFolder).getPath());
        if (!file.exists())
            file.mkdir();
        File uploadFile = null;
        if (type == 1) {
            uploadFile = new File(file.getPath() + File.separator + imageFileName);
            // The camera result handler reads this path to copy the captured photo into
            // Garmevo/Images.
            cameraFilePath = uploadFile.getAbsolutePath();
            System.out.println("output path>>>" + uploadFile.getAbsolutePath());
            try {
                // A file left from an earlier capture with the same name is removed, so the camera
                // writes into a fresh, empty file.
                if (uploadFile.exists()) {
                    uploadFile.delete();
                }
                uploadFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                byte[] dataBytes = FileUtils.readFileToByteArray(uploadFile);
                String base64Data = Base64.encodeToString(dataBytes, Base64.DEFAULT);
                byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
                try {
                    FileOutputStream outputStream = new FileOutputStream(uploadFile, true);
                    outputStream.write(decodedBytes);
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Send the Exception to Google Analytics
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false) // False indicates non-fatal exception.
                            .build());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return uploadFile;
    }

    /**
     * Reads the MediaStore DATA column of the first row. The cursor is closed in the finally block
     * even when getString returns, and null is returned only when the query gives no cursor.
     */
    public String getDataPath(Uri path) {
        String projection[] = {MediaStore.MediaColumns.DATA};
        Cursor cursor = getContentResolver().query(path, projection, null, null, null);
        if (cursor != null) {
            try {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(projection[0]);
                return cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the picked video to Garmevo/Videos/uploadFileName on a background task, byte for byte,
     * with no re-encoding here. A loading dialog covers the copy, and the player is set up when it
     * ends.
     */
    private void compressVideo(String selectedVideoPath) {
        // getExternalFilesDir creates the Garmevo folder, so a single mkdir is enough for the
        // Videos level beneath it.
        final File file = new File(getExternalFilesDir("Garmevo"), "/Videos");
        if (!file.exists())
            file.mkdir();
        final File destFile = new File(file.getPath(), uploadFileName);
        try {
            if (destFile.exists()) {
                destFile.delete();
            }
        } catch (Exception ignored) {
        }

        VideoCopyTask myTask = new VideoCopyTask();
        myTask.execute(selectedVideoPath, destFile.getPath());
    }

    /**
     * Copies in 1 KB chunks. It returns true both after a copy and when the source is missing, and
     * false only after an exception. VideoCopyTask does not read the result.
     */
    private boolean copyFile(String inputPath, String outputPath) {
        try {
            File sourceLocation = new File(inputPath);
            File targetLocation = new File(outputPath);
            if (sourceLocation.exists()) {
                InputStream in = new FileInputStream(sourceLocation);
                OutputStream out = new FileOutputStream(targetLocation);
                // Copy the bits from instream to outstream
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
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The message is shown whether or not the file existed.
     */
    private void removeFile(String path) {
        File videoFile = new File(path);
        if (videoFile.exists())
            videoFile.delete();
        AppUtils.showMessage(PollQuestionsActivity.this, "File deleted.");
    }

    /**
     * Resets the player and loads the clip again before starting, so playback always begins at
     * zero. The seek bar's maximum is the clip length in milliseconds, which matches the positions
     * the refresh loop writes. isAudioPlaying is set last, so later taps resume rather than
     * reload.
     */
    private void playAudio(String path) {
        Log.i("Selected: ", path);
        seekBar.setProgress(0);
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            duration = mediaPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setMax(mediaPlayer.getDuration());
        playImage.setImageResource(android.R.drawable.ic_media_pause);
        updateAudioProgress();
        isAudioPlaying = true;
    }

    /**
     * The back key is ignored, so the screen is left only through End Poll or by finishing the
     * last item.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Unlike getDataPath, a cursor without a DATA column throws IllegalArgumentException here,
     * which the video pick reports to Analytics.
     */
    public String resolveDataPath(Uri path) {
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};
        Cursor cursor = PollQuestionsActivity.this.getContentResolver().query(path, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                cursor.moveToFirst();
                return cursor.getString(columnIndex);
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies sourcePath into Garmevo/Videos ("1"), Garmevo/Images ("2") or Garmevo/PDF (any other
     * flag), named <userName>_<seconds>.<ext>. It points fileUri, imageUri or pdfUri at the copy;
     * pdfUri is set only for "3". It never returns null: a missing source gives the path of a
     * newly created empty file, and an early failure gives an empty string.
     */
    private String saveToAppStorage(String sourcePath, String typeFlag) {
        String savedPath = "";
        try {
            String fileName;
            File source = new File(sourcePath);
            File targetDir;
            if (typeFlag.equals("1")) {
                targetDir = new File(getExternalFilesDir("Garmevo"), "/Videos");
            } else if (typeFlag.equals("2")) {
                targetDir = new File(getExternalFilesDir("Garmevo"), "/Images");
            } else {
                targetDir = new File(getExternalFilesDir("Garmevo"), "/PDF");
            }
            if (!targetDir.exists())
                targetDir.mkdir();

            String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm_a").format(new Date(System.currentTimeMillis()));
            if (typeFlag.equals("1")) {
                // The name uses whole seconds, so two saves of one type in the same second share a
                // name. For example, userName "a_b" at second 123 gives "a_b_123.mp4", and the
                // second save replaces the first.
                fileName = userName + "_" + System.currentTimeMillis() / 1000 + ".mp4";
            } else if (typeFlag.equals("2")) {
                fileName = userName + "_" + System.currentTimeMillis() / 1000 + ".jpg";
            } else {
                fileName = userName + "_" + System.currentTimeMillis() / 1000 + ".pdf";
            }

            File destinationFile = new File(targetDir, fileName);
            // The destination path is recorded before copying, so even a missing source returns
            // the path of the new empty file.
            savedPath = destinationFile.getAbsolutePath();
            try {
                if (destinationFile.exists()) {
                    destinationFile.delete();
                }
                destinationFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (source.exists()) {
                InputStream in = new FileInputStream(source);
                OutputStream out = new FileOutputStream(destinationFile);
                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                Log.v("vii", "File saved successfully.");
                savedPath = destinationFile.getAbsolutePath();
                // Only the URI for the saved type changes. A gallery or camera image updates
                // imageUri for the preview, and a PDF updates pdfUri, which the viewer URL is
                // built from.
                if (typeFlag.equals("1")) {
                    fileUri = Uri.fromFile(destinationFile);
                } else if (typeFlag.equals("2")) {
                    imageUri = Uri.fromFile(destinationFile);
                } else if (typeFlag.equals("3")) {
                    pdfUri = Uri.fromFile(destinationFile);
                }
                return savedPath;
            } else {
                Log.v("vii", "File saving failed. Source file missing.");
                return savedPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savedPath;
    }

    /**
     * Runs the video copy off the main thread. The dialog is shown in onPreExecute and removed in
     * onPostExecute, both on the main thread, and the copy itself runs in doInBackground.
     */
    class VideoCopyTask extends AsyncTask<String, Void, Boolean> {
        String sourcePath = "", destPath = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new ProgressDialog(PollQuestionsActivity.this);
            loadingDialog.setMessage("Please wait..loading video..");
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The two arguments are the source and destination paths, in that order, as passed by
            // compressVideo.
            sourcePath = strings[0];
            destPath = strings[1];

            try {
                copyFile(sourcePath, destPath);
                // These fields are written on the worker thread; AsyncTask makes writes done in
                // doInBackground visible to onPostExecute, which uses fileUri.
                fileUri = Uri.fromFile(new File(destPath));
                mediaPath = destPath;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // The copy always ends with the dialog closed and the player updated, whether the task
            // returned true or false.
            videoCompressLL.setVisibility(View.GONE);
            if (loadingDialog != null)
                loadingDialog.dismiss();
            System.out.println("compresseddd>>>" + aBoolean);
            onVideoReady();
            // The player is built only once per activity, except on Android 6.0 and lower, where a
            // new one is built after every copy. Otherwise the existing player gets the new video.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M || player == null) {
                initVideoPlayer();
            } else {
                player.setMediaItem(MediaItem.fromUri(fileUri), 1_000L);
                player.prepare();
            }
        }
    }
}
