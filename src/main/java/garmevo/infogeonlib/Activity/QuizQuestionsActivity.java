/*
 * Runs one attempt at a quiz: it loads the quiz header and its questions from the local database,
 * shows one item at a time, collects each answer into a map keyed by question id, and passes that
 * map to the result screen. onCreate chooses the question list, sets up either one quiz-wide
 * countdown or per-question countdowns, and loads the first item. The Next and Continue buttons,
 * submitAnswer and the per-question timer then move questionPosition forward and call loadQuestion
 * again. For Request Media questions it asks for permissions, launches a picker or the camera, and
 * copies the chosen file into app storage; the copy's path becomes the answer. Question media
 * plays through an ExoPlayer for video and a MediaPlayer for audio, and both are released or reset
 * whenever the shown item changes.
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
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.MediaUriHelper;
import app.widget.CountDownTimer;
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
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import model.QuizAnswer;
import model.QuizInfo;
import model.QuizOption;
import model.QuizQuestion;

import org.apache.commons.io.FileUtils;

/**
 * An activity with no back navigation that is driven by a single index, questionPosition. Each
 * exit builds the same result intent with nine extras; the answers map is the only one of them
 * that this screen fills in.
 */
public class QuizQuestionsActivity extends AppCompatActivity {

    /**
     * This is the question list for the running attempt, and its elements are cast to QuizQuestion
     * wherever they are used. It is static, so it outlives this instance and is reassigned in each
     * onCreate. In question mode "1" it points at the same list object that
     * QuizStartOverviewActivity.allQuestions refers to.
     */
    public static ArrayList questions = new ArrayList();
    /**
     * Each tick of either countdown writes this value, and timeUsedMs is derived from it. It is
     * static, so a later attempt sees the last value until its own timer ticks.
     */
    static long timeLeftMs = 0;
    /**
     * The elapsed time, computed as total length minus time left. For example, a 50000 ms quiz
     * timer with 38000 ms left gives 12000 ms used.
     */
    static long timeUsedMs = 0;
    /**
     * Set when a timer is paused to show feedback or a message item. The Next and Continue
     * handlers resume the timer only while this flag is set, and then clear it, so each pause is
     * matched by exactly one resume.
     */
    private static boolean feedbackShown = false;
    /**
     * The tick interval for every countdown built here, so onTick updates the timer text and the
     * progress bar about once per second.
     */
    private final long tickIntervalMs = 1000;
    /**
     * Both static counters are reset to zero in onCreate, so values from an earlier attempt do not
     * carry over.
     */
    public static long quizElapsedMs = 0;
    public static long quizPausedMs = 0;
    /**
     * A fresh id is generated in every onCreate and sent to the result screen as "guid", so each
     * attempt is identified separately.
     */
    public static String userGuid = "";
    AppDatabaseDao repository;
    /**
     * Maps a question id to the answer as a string. Single Select stores the option id, and Multi
     * Select stores the list's toString form such as "[12, 15]". Text questions store the typed
     * text, and Request Media stores the saved file path. The map is sent whole as "qAnswers".
     */
    HashMap answers = new HashMap();
    Tracker analyticsTracker;
    Context context;
    /**
     * Holds the header row for the quiz, or null when the repository finds none. Most reads check
     * for null first, and the checks for feedback mode and time limit are all guarded that way.
     */
    QuizInfo quizInfo = null;
    /**
     * Holds the options of the current question and is reloaded in loadQuestion. The radio buttons
     * and checkboxes are built in this list's order, and submitAnswer maps a widget back to an
     * option by that same index.
     */
    ArrayList options = new ArrayList();
    /**
     * Maps a quiz id to its question count, stored as a String. onCreate parses it with
     * Integer.parseInt only in question mode "0".
     */
    LinkedHashMap questionCounts = new LinkedHashMap();
    /**
     * Holds the length of the loaded audio in milliseconds. It is set by loadAudioDuration and
     * playAudio and used by updateAudioProgress to show the remaining time.
     */
    double audioDurationMs = 0;
    /**
     * Becomes true once playAudio has set and started the current source, and stopAudio clears it.
     * The play button uses it to tell a paused track, which it resumes, from one that must be
     * loaded first.
     */
    boolean audioPlaying;
    /**
     * True when at least one question has a time limit other than "0". In that case each question
     * gets its own countdown and the quiz-wide timer is not used.
     */
    private boolean timerEnabled = false;
    /**
     * True only while the quiz-wide countdown is in use. It keeps setupQuestionTimer from hiding
     * the timer views on questions that have no limit of their own.
     */
    private boolean timedQuiz = false;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds the list type of the item that is currently shown. It is assigned before null is
     * normalised to "", so it can hold null.
     */
    String messageType = "";
    public int listPosition;
    ProgressDialog uploadProgressDialog;
    String userNamePrefix = "";
    private String moduleId;
    private String docId;
    /**
     * The video chosen for a Request Media answer, which the preview player in
     * prepareOptionsPlayer plays. It is saved and restored under "file_uri" across instance-state
     * changes.
     */
    private Uri videoUri;
    /**
     * The index in questions of the item now on screen. It only increases, once per advance. When
     * it equals size minus one, every handler takes its end-of-quiz branch.
     */
    private int questionPosition = 0;
    private String quizId;
    /**
     * totalPoints and totalQuestions come in from the intent and go out to the result screen
     * unchanged. Neither is read anywhere else here.
     */
    public float totalPoints = 0;
    public int totalQuestions = 0;
    private String startTime;
    String cmid;
    PlayerView videoView;
    PlayerView optionsVideoView;
    ExoPlayer player;
    ExoPlayer optionsPlayer;
    RadioGroup optionsGroup;
    CustomFontTextView timerText;
    CustomFontTextView questionNumberText;
    CustomFontTextView questionTitleText;
    CustomFontTextView questionSummaryText;
    CustomFontTextView nextButton;
    CustomFontTextView urlText;
    CustomFontTextView urlButton;
    CustomFontTextView shortTextNumberText;
    CustomFontTextView longTextNumberText;
    CustomFontTextView contentTextView;
    CustomFontTextView progressText;
    SeekBar audioSeekBar;
    ImageView crossIcon;
    CustomFontTextView quizTitleText;
    CustomFontTextView quizMessageText;
    CustomFontTextView continueButton;
    CustomFontTextView feedbackText;
    CustomFontTextView quizEndText;
    CustomFontTextView audioTimeText;
    ProgressBar videoProgressBar;
    ProgressBar timerBar;
    /**
     * True when the feedback mode is "2" or "3". It chooses the first label of the Next button,
     * and the same two mode values turn on feedback in submitAnswer.
     */
    private boolean checkAnswerMode = false;
    EditText shortTextField;
    EditText longTextField;
    ProgressDialog uploadingFilesDialog;
    LinearLayout.LayoutParams optionsLayoutParams;
    RelativeLayout questionLayout;
    RelativeLayout messageLayout;
    RelativeLayout optionsLayout;
    RelativeLayout shortTextOptionsLayout;
    RelativeLayout longTextOptionsLayout;
    RelativeLayout contentUploadLayout;
    RelativeLayout mediaViewLayout;
    RelativeLayout audioLayout;
    ImageView questionImageView;
    ImageView fullScreenImageView;
    ImageView quizAnswerImageView;
    LinearLayout checkBoxLayout;
    LinearLayout urlLayout;
    LinearLayout videoCompressLayout;
    RatingBar ratingBar;
    /**
     * Holds the file path of the image picked from the gallery. It is reset to "" when the pick
     * fails or throws.
     */
    String pickedImagePath = "";
    private String pickedPdfPath = "";
    private Uri imageUri;
    private Uri pdfUri;
    /**
     * Holds the video path of the current question, or "" when the question has no video. onResume
     * rebuilds the player from it after onPause has released it, and setupVideoPlayer ignores "".
     */
    private String playbackPath = "";
    private SharedPreferences prefs;
    /**
     * Holds the last resolved or copied media path. VideoCopyTask overwrites it with the copy's
     * destination from its background thread.
     */
    String mediaPath;
    /**
     * These three hold the saved answer files for Request Media questions. The value "" means
     * nothing has been uploaded yet, and submitAnswer then refuses to continue. loadQuestion
     * clears the one that matches the requested type.
     */
    String imagePath = "";
    String videoPath = "";
    String pdfPath = "";
    /**
     * The value "Submit" means the next press checks and records the answer. "Next" means feedback
     * is on screen and the next press only advances.
     */
    private String nextLabel = "Submit";
    /**
     * In quiz-wide mode this timer covers the whole quiz; in per-question mode it is rebuilt for
     * each timed question. It stays null when neither applies.
     */
    private CountDownTimer timer;
    /**
     * A background countdown used when there is no quiz-wide timer. Its views are hidden, and it
     * only tracks time used.
     */
    private CountDownTimer secondaryTimer;
    /**
     * onPause and onResume pause and resume the timers only while this is true. setupTimer sets
     * it, and setupQuestionTimer sets it again for each question.
     */
    private boolean timerActive = false;
    /**
     * The full length of the countdown that is running. The colour thresholds are fifths and
     * halves of this value.
     */
    private long timerMs = 50000;
    private long overallTimerMs = 50000L;
    /**
     * Counts the real questions shown so far, excluding Message items, for the "n/total" label. It
     * starts at 0, which is also the index onCreate loads first.
     */
    private int displayedCount = 0;
    /**
     * Set when feedback is shown. On the last question, the Next handler opens the results only
     * when this is true; otherwise it submits the answer first.
     */
    private boolean awaitingNext = false;
    public MediaPlayer audioPlayer;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the activity.
     * The audio progress runnable runs there, and so can touch views.
     */
    private final Handler handler = new Handler();
    /**
     * Each run calls updateAudioProgress, which posts this runnable again after 500 ms. That forms
     * a loop that stops only when something removes the callbacks.
     */
    private final Runnable audioTickRunnable = new Runnable() {
        @Override
        public void run() {
            updateAudioProgress();
        }
    };
    ImageView audioPlayButton;
    /**
     * Holds the last exit or time-up dialog so that onDestroy can dismiss it.
     */
    AlertDialog activeDialog;
    ProgressDialog loadingVideoDialog;
    /**
     * Set in loadQuestion to the user prefix, an underscore, a timestamp from AppUtils and ".mp4",
     * ".jpg" or ".pdf". The camera capture and compressVideo write to this name.
     */
    String outputFileName;
    /**
     * Set by createOutputFile to the absolute path of the camera's target file, and read back when
     * result code 100 arrives.
     */
    private String outputFilePath = null;

    /**
     * Handles the results of the four pickers: 400 for a gallery video, 100 for a camera photo,
     * 800 for a gallery image and 600 for a PDF. These codes match the startActivityForResult
     * calls in requestMediaPermission and onRequestPermissionsResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /* Upload video from gallery */
        if (requestCode == 400) {
            // A cancelled pick or a null intent shows the same message as a failure, and nothing
            // is stored.
            if ((resultCode == RESULT_OK) && (data != null)) {
                try {
                    Uri uri = data.getData();
                    // getDataPathFromUri reads the "_data" column. It returns null when the query
                    // gives no cursor, and that leads to the else branch below.
                    String filePath = getDataPathFromUri(uri);
                    System.out.println("gallery video>>>" + filePath);

                    if (filePath != null) {

                        // Starts an asynchronous copy of the video to Garmevo/Videos under
                        // outputFileName. When the copy ends, VideoCopyTask sets videoUri and
                        // prepares the preview player, so the lines after this one run before the
                        // copy is finished.
                        compressVideo(filePath);
                        contentTextView.setVisibility(View.GONE);
                        optionsVideoView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);

                        // This second copy has a name stamped in seconds, and its path is what
                        // submitAnswer stores as the answer. saveMediaToAppDir also points
                        // videoUri at this copy.
                        videoPath = saveMediaToAppDir(filePath, "1");

                        // Deletes the saved copy and empties videoPath, so submitAnswer again asks
                        // for an upload. It also releases the preview player.
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteMediaFile(videoPath);
                                videoPath = "";
                                releaseOptionsPlayer();
                                contentTextView.setVisibility(View.VISIBLE);
                                contentTextView.setText("Upload Video");
                                optionsVideoView.setVisibility(View.GONE);
                            }
                        });

                    } else {
                        AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
                    // Reports the exception to analytics as non-fatal, in the same way as the
                    // other catch blocks here.
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false).build());
                }

            } else {
                AppUtils.showMessage(context, "Unable to load video from gallery. Please try again.");
            }
        }

        /* Upload Image from camera */
        else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                try {
                    // The camera wrote into outputFilePath, which createOutputFile set before the
                    // capture intent was launched. That file is copied into Garmevo/Images.
                    String savedPath = saveMediaToAppDir(outputFilePath, "2");

                    if (savedPath != null) {
                        mediaPath = savedPath;
                        contentTextView.setVisibility(View.GONE);
                        quizAnswerImageView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);

                        this.imagePath = savedPath;

                        // saveMediaToAppDir set imageUri to the copied file, so the preview shows
                        // the copy. The placeholder appears until Glide has loaded it.
                        Glide.with(this).load(imageUri).placeholder(R.drawable.channels_default_image).into(quizAnswerImageView);

                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteMediaFile(imagePath);
                                imagePath = "";
                                contentTextView.setVisibility(View.VISIBLE);
                                contentTextView.setText("Upload Image");
                                quizAnswerImageView.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                AppUtils.showMessage(context, "Unable to capture image from camera. Please try again.");
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to Capture Image", Toast.LENGTH_SHORT).show();
            }
        }

        /* Upload Image from gallery */
        else if (requestCode == 800) {
            if ((resultCode == RESULT_OK) && (data != null)) {

                try {
                    Uri uri = data.getData();
                    // Resolves the path through the MediaStore DATA column. The same path is kept
                    // in pickedImagePath for the preview and the copy below.
                    String filePath = getPathFromUri(uri);
                    pickedImagePath = filePath;

                    if (filePath != null) {

                        this.mediaPath = filePath;
                        this.imageUri = uri;

                        contentTextView.setVisibility(View.GONE);
                        quizAnswerImageView.setVisibility(View.VISIBLE);
                        crossIcon.setVisibility(View.VISIBLE);

                        // The preview loads from the original gallery path, while the path stored
                        // as the answer is the copy made on the next line.
                        Glide.with(this).load(pickedImagePath).placeholder(R.drawable.channels_default_image).into(quizAnswerImageView);

                        // The value "2" selects the Images folder and a ".jpg" name. This copy's
                        // path is what submitAnswer records.
                        this.imagePath = saveMediaToAppDir(pickedImagePath, "2");

                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                deleteMediaFile(imagePath);
                                imagePath = "";
                                contentTextView.setVisibility(View.VISIBLE);
                                contentTextView.setText("Upload Image");
                                quizAnswerImageView.setVisibility(View.GONE);
                            }
                        });

                    } else {
                        AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                    pickedImagePath = "";
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false).build());
                }

            } else {
                AppUtils.showMessage(context, "Unable to load image from gallery. Please try again.");
                pickedImagePath = "";
            }
        }

        /* Upload PDF from files */
        else if (requestCode == 600) {
            if ((resultCode == RESULT_OK) && (data != null)) {
                try {
                    pdfUri = data.getData();
                    // A null path falls to the error message. An exception is caught below, shows
                    // the same message and is reported to analytics.
                    String filePath = MediaUriHelper.getPath(this, pdfUri);

                    if (filePath != null) {

                        mediaPath = filePath;

                        // The value "3" falls into saveMediaToAppDir's last branch, so the file
                        // goes to Garmevo/PDF with a ".pdf" name, and pdfPath holds the copy's
                        // path.
                        pickedPdfPath = saveMediaToAppDir(mediaPath, "3");
                        pdfPath = pickedPdfPath;

                        contentTextView.setVisibility(View.GONE);
                        crossIcon.setVisibility(View.VISIBLE);
                        crossIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteMediaFile(pdfPath);
                                pdfPath = "";
                                contentTextView.setVisibility(View.VISIBLE);
                                contentTextView.setText("Upload PDF");
                            }
                        });

                    } else {
                        AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
                    }
                } catch (Exception e) {
                    AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");

                    e.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                            // to be used in reporting the exception.
                                            .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                            .setFatal(false).build());
                }
            } else {
                AppUtils.showMessage(context, "Unable to load PDF from files. Please try again.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_question_layout);

        context = this;

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // The tracker comes from the Application subclass, so onCreate fails with a cast exception
        // if the app's Application is a different class.
        analyticsTracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        final Intent intent = getIntent();

        // These preferences supply cmid and the first and last names that are used as the prefix
        // of upload file names.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        repository = new AppDatabaseDao(this);
        optionsGroup = (RadioGroup) findViewById(R.id.radiogroup);
        // The static attempt state is reset here, because values on the class would otherwise
        // carry over from an earlier quiz.
        quizPausedMs = 0L;

        quizElapsedMs = 0L;
        userGuid = AppUtils.generateGuid();
        // These intent extras are not interpreted here. They are forwarded unchanged to the result
        // screen on every exit.
        quizId = getIntent().getStringExtra("quiz_id");
        moduleId = getIntent().getStringExtra("mid");
        docId = intent.getStringExtra("docid");
        listPosition = intent.getIntExtra("position", 0);
        totalPoints = intent.getFloatExtra("totalPoints", 0);
        totalQuestions = intent.getIntExtra("totalQuesCount", 0);
        startTime = getIntent().getStringExtra("startTime");
        cmid = prefs.getString("cmid", "");
        uploadProgressDialog = new ProgressDialog(this);
        uploadProgressDialog.setMax(100);
        uploadProgressDialog.setMessage("Uploading...");
        uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        uploadProgressDialog.setCancelable(false);
        timerText = (CustomFontTextView) findViewById(R.id.timerSeconds);
        questionNumberText = (CustomFontTextView) findViewById(R.id.questionNumber);
        questionTitleText = (CustomFontTextView) findViewById(R.id.questionTitle);
        questionSummaryText = (CustomFontTextView) findViewById(R.id.questionSummary);
        nextButton = (CustomFontTextView) findViewById(R.id.nextButton);
        urlText = (CustomFontTextView) findViewById(R.id.urlTV);
        urlButton = (CustomFontTextView) findViewById(R.id.urlDirectBT);
        shortTextNumberText = (CustomFontTextView) findViewById(R.id.shortTextNumberTv);
        longTextNumberText = (CustomFontTextView) findViewById(R.id.longTextNumberTv);
        contentTextView = (CustomFontTextView) findViewById(R.id.contentTextview);
        progressText = (CustomFontTextView) findViewById(R.id.tvProgress);
        shortTextField = (EditText) findViewById(R.id.shortTextET);
        longTextField = (EditText) findViewById(R.id.longTextET);
        questionLayout = (RelativeLayout) findViewById(R.id.questionView);
        messageLayout = (RelativeLayout) findViewById(R.id.quizMessageView);
        mediaViewLayout = (RelativeLayout) findViewById(R.id.mediaViewRL);
        audioLayout = (RelativeLayout) findViewById(R.id.audio_rl);
        optionsLayout = (RelativeLayout) findViewById(R.id.parentOptionsRL);
        shortTextOptionsLayout = (RelativeLayout) findViewById(R.id.shortTextOptionsRL);
        longTextOptionsLayout = (RelativeLayout) findViewById(R.id.longTextOptionsRL);
        contentUploadLayout = (RelativeLayout) findViewById(R.id.contentUploadRL);
        checkBoxLayout = (LinearLayout) findViewById(R.id.checkBoxLL);
        urlLayout = (LinearLayout) findViewById(R.id.urlViewLL);
        videoCompressLayout = (LinearLayout) findViewById(R.id.videoCompressLL);
        questionImageView = (ImageView) findViewById(R.id.questionImage);
        fullScreenImageView = (ImageView) findViewById(R.id.fullScreenImage);
        quizAnswerImageView = (ImageView) findViewById(R.id.quizAnswerImage);
        crossIcon = (ImageView) findViewById(R.id.crossIcon);
        quizTitleText = (CustomFontTextView) findViewById(R.id.quizTitle);
        quizMessageText = (CustomFontTextView) findViewById(R.id.quizMessage);
        continueButton = (CustomFontTextView) findViewById(R.id.quizContinueButton);
        feedbackText = (CustomFontTextView) findViewById(R.id.feedbackMessage);
        quizEndText = (CustomFontTextView) findViewById(R.id.quizEnd);
        audioTimeText = (CustomFontTextView) findViewById(R.id.audioTimingTV);
        timerBar = (ProgressBar) findViewById(R.id.timerProgress);
        videoProgressBar = (ProgressBar) findViewById(R.id.progressBarVideo);
        audioPlayButton = (ImageView) findViewById(R.id.play_image);
        audioSeekBar = (SeekBar) findViewById(R.id.seekbar);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        audioPlayer = new MediaPlayer();
        optionsLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        optionsLayoutParams.setMargins(4, 10, 4, 10);
        videoView = (PlayerView) findViewById(R.id.my_video_view);
        optionsVideoView = (PlayerView) findViewById(R.id.my_options_video_view);

        // Joins first and last name with an underscore. For example, "A" and "B" give "A_B", and
        // empty preferences give "_". Every uploaded file name starts with this.
        userNamePrefix = prefs.getString("first_name", "") + "_" + prefs.getString("last_name", "");

        // The header is looked up by the static quizId and moduleId of QuizStartOverviewActivity,
        // not by the "quiz_id" extra read above.
        quizInfo = repository.getQuizHeader(QuizStartOverviewActivity.quizId, QuizStartOverviewActivity.moduleId);
        questionCounts = repository.getQuizQuestionCounts();


        // Get total quizQuestion count
        if (quizInfo != null) {
            // Only question mode "0" takes the total from the count map. In other modes,
            // totalQuestionCount keeps whatever QuizStartOverviewActivity set.
            if (quizInfo.getQuestionMode().equals("0")) {
                if (questionCounts.get(QuizStartOverviewActivity.quizId) != null) {
                    QuizStartOverviewActivity.totalQuestionCount = Integer.parseInt((String) questionCounts.get(QuizStartOverviewActivity.quizId));
                }
            }
        }

        // Mode "1" reuses the overview screen's prepared list as it is. Any other mode, or a
        // missing header, reads the questions from the database by quiz id.
        if (quizInfo != null && quizInfo.getQuestionMode().equals("1")) {
            questions = QuizStartOverviewActivity.allQuestions;
        } else {
            // The shuffle flag "1" randomises the order. The final order comes from the second
            // shuffle, which is seeded with System.nanoTime.
            if (quizInfo != null && quizInfo.getShuffleQuestions().equals("1")) {
                questions = repository.getQuizQuestions(QuizStartOverviewActivity.quizId);
                Collections.shuffle(questions);
                long seed = System.nanoTime();
                Collections.shuffle(questions, new Random(seed));
            } else {
                questions = repository.getQuizQuestions(QuizStartOverviewActivity.quizId);
            }
        }

        System.out.println("ListSize>>>" + questions.size());

        // A single question with a limit other than "0" is enough to switch the whole attempt to
        // per-question timers, so the loop stops at the first one.
        for (int i = 0; i < questions.size(); i++) {
            if (!((QuizQuestion) questions.get(i)).getTimeLimit().equals("0")) {
                timerEnabled = true;
                break;
            }
        }
        System.out.println("quiz ques timeer enabled>>>>" + timerEnabled);

        System.out.println("quiz ques size>>>>" + questions.size());

        // Only a message is shown, and the activity stays open. loadQuestion(0) then does nothing,
        // because its bounds check fails on an empty list.
        if (questions.size() == 0) {
            AppUtils.showMessage(this, "Quiz details not found. Please refresh the data or contact your admin.");
        }

        // A null feedback mode leaves checkAnswerMode false, so the button starts as "Next".
        if (quizInfo != null && quizInfo.getFeedbackMode() != null) {
            if (quizInfo.getFeedbackMode().equals("2") || quizInfo.getFeedbackMode().equals("3"))
                checkAnswerMode = true;
        }
        // With feedback on and one question, the label is "Submit"; with feedback on and several
        // questions, it is "Check Answer". For example, five questions in mode "2" give "Check
        // Answer".
        if ((checkAnswerMode) && (questions.size() == 1)) {
            nextButton.setText("Submit");
        } else if ((checkAnswerMode && (questions.size() > 1))) {
            nextButton.setText("Check Answer");
            releasePlayer();
            releaseOptionsPlayer();
            stopAudio();
        } else {
            nextButton.setText("Next");
        }

        // This spinner dialog is set to be modal and non-cancelable.
        uploadingFilesDialog = new ProgressDialog(this);
        uploadingFilesDialog.setMessage("Please wait..uploading files..");
        uploadingFilesDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        uploadingFilesDialog.setIndeterminate(true);
        uploadingFilesDialog.setCancelable(false);

        // This must run after the question list is loaded, because setupTimer reads timerEnabled,
        // which the loop above computed.
        setupTimer();

        System.out.println("quiz oneeeeee>>>>>>>");

        // displayedCount is still 0 here, so this loads index 0, which is also the value of
        // questionPosition.
        loadQuestion(displayedCount);

        // Advances through the quiz. A press either submits the current answer or, when feedback
        // is showing, moves on. On the last question it opens the results once feedback has been
        // seen.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stops all media before any branch runs, so nothing keeps playing into the next
                // item or the result screen.
                releasePlayer();
                releaseOptionsPlayer();
                stopAudio();

                System.out.println("quiz cur quizPosition>>>>" + questionPosition);

                // Resumes a timer that was paused while feedback was on screen. The flag is
                // cleared so that a later press does not resume it again.
                if (timer != null) {
                    if (feedbackShown) {
                        feedbackShown = false;
                        timer.resume();
                    }

                }
                // On the last question, awaitingNext separates a press after feedback, which
                // finishes the quiz, from the first press, which submits the answer.
                if (questions.size() == (questionPosition + 1)) {

                    // Without feedback, submitAnswer itself opens the results on the last
                    // question, so this branch is reached only after feedback has been shown.
                    if (awaitingNext) {

                        awaitingNext = false;
                        if (timer != null) {
                            timer.cancel();
                        }
                        if (secondaryTimer != null) {
                            secondaryTimer.cancel();
                        }

                        releasePlayer();
                        releaseOptionsPlayer();
                        stopAudio();

                        // Open Result Activity when quizQuestion ended
                        Intent resultIntent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
                        resultIntent.putExtra("qAnswers", answers);
                        resultIntent.putExtra("quiz_id", quizId);
                        resultIntent.putExtra("mid", moduleId);
                        resultIntent.putExtra("startTime", startTime);
                        resultIntent.putExtra("guid", userGuid);
                        resultIntent.putExtra("docid", docId);
                        resultIntent.putExtra("position", listPosition);
                        resultIntent.putExtra("totalPoints", totalPoints);
                        resultIntent.putExtra("totalQuesCount", totalQuestions);
                        startActivity(resultIntent);

                        QuizQuestionsActivity.this.finish();
                    } else {
                        submitAnswer();
                    }
                } else {

                    System.out.println("quiz cur nextString>>>>" + nextLabel);

                    // The label "Next" means submitAnswer already recorded the answer and showed
                    // feedback, so this press only restores the label and loads the following
                    // item.
                    if (nextLabel.equals("Next")) {

                        if ((checkAnswerMode) && (questions.size() == 1)) {
                            nextButton.setText("Submit");
                        } else if ((checkAnswerMode && (questions.size() > 1))) {
                            nextButton.setText("Check Answer");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                        } else {
                            nextButton.setText("Next");
                        }


                        // Resets the label for the new question, so that its first press goes
                        // through submitAnswer again.
                        nextLabel = "Submit";
                        awaitingNext = false;
                        questionPosition++;
                        System.out.println("quiz twoooo>>>>>>>");
                        loadQuestion(questionPosition);
                    } else {
                        submitAnswer();
                    }
                }
            }
        });

        // Used on Message items, which have no answer. It resumes the timer that loadQuestion
        // paused and then advances, or finishes when the message is the last item.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null) {
                    if (feedbackShown) {
                        feedbackShown = false;
                        timer.resume();
                    }
                }
                // Continue does not check awaitingNext, because a Message item never shows
                // feedback.
                if (questions.size() == (questionPosition + 1)) {

                    if (timer != null) {
                        timer.cancel();
                    }

                    if (secondaryTimer != null) {
                        secondaryTimer.cancel();
                    }

                    // Open Result Activity when quizQuestion ended

                    Intent resultIntent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
                    resultIntent.putExtra("qAnswers", answers);
                    resultIntent.putExtra("quiz_id", quizId);
                    resultIntent.putExtra("mid", moduleId);
                    resultIntent.putExtra("startTime", startTime);
                    resultIntent.putExtra("guid", userGuid);
                    resultIntent.putExtra("docid", docId);
                    resultIntent.putExtra("position", listPosition);
                    resultIntent.putExtra("totalPoints", totalPoints);
                    resultIntent.putExtra("totalQuesCount", totalQuestions);
                    startActivity(resultIntent);
                    QuizQuestionsActivity.this.finish();
                } else {
                    questionPosition++;
                    System.out.println("quiz threeee>>>>>>>");
                    loadQuestion(questionPosition);
                }
            }
        });

        // The end-quiz control only opens a confirmation; the quiz ends only if the dialog's Yes
        // is pressed.
        quizEndText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showExitDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the audio tick first. Otherwise the posted runnable could run after the
        // MediaPlayer is released below.
        handler.removeCallbacks(audioTickRunnable);
        if (timer != null) {
            timer.cancel();
        }
        if (secondaryTimer != null) {
            secondaryTimer.cancel();
        }
        releasePlayer();
        releaseOptionsPlayer();
        // Frees the MediaPlayer created in onCreate. It is not recreated, so no audio call may
        // follow onDestroy.
        audioPlayer.release();
        // Dismissing here keeps the dialog from outliving the activity's window.
        if (activeDialog != null) {
            activeDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Timers are paused only when a limit is active. Otherwise secondaryTimer keeps counting
        // while the screen is hidden.
        if (timerActive) {
            if (timer != null) {
                timer.pause();
            }
            if (secondaryTimer != null) {
                secondaryTimer.pause();
            }
        }
        // Releases the question's video player. onResume rebuilds it from playbackPath, starting
        // again at the one-second mark and not playing.
        releasePlayer();
        // Audio is stopped and reset, not paused, so after the activity is paused the track starts
        // again from the beginning.
        stopAudio();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // For codes 5 and 3 the second grant result, the read permission, decides. For 600 the
        // request arrays list CAMERA first and only the first grant result is read, so that grant
        // decides; for 100 the array holds only CAMERA. A denial does nothing and leaves the
        // upload prompt as it was.
        if ((grantResults.length > 0)) {
            // Each granted branch launches the same intent that requestMediaPermission would have
            // launched directly, with the same result code, so onActivityResult handles both paths
            // alike.
            if ((requestCode == 5) && (grantResults.length > 1) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), 400);
            } else if ((requestCode == 3) && (grantResults.length > 1) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 800);
            } else if ((requestCode == 100) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

                try {
                    // Re-creates the empty target file under outputFileName and passes its content
                    // URI as EXTRA_OUTPUT. The file path is recorded in outputFilePath for the
                    // result with code 100.
                    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File output = createOutputFile(1, outputFileName);

                    // The authority is the package name followed by ".provider", and it must match
                    // the FileProvider declared for this app, or getUriForFile throws.
                    Uri imageUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", output);
                    imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(imageCaptureIntent, 100);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if ((requestCode == 600) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Opens the system document picker limited to PDFs and to openable items, wrapped
                // in a chooser titled "Select Pdf".
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 600);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the chosen video's URI so that a later preview still points at the copied file.
        videoUri = savedInstanceState.getParcelable("file_uri");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mirrors onPause: timers resume only while a limit is active.
        if (timerActive) {
            if (timer != null) {
                timer.resume();
            }
            if (secondaryTimer != null) {
                secondaryTimer.resume();
            }
        }
        // Rebuilds the question video player that onPause released. setupVideoPlayer does nothing
        // when playbackPath is "", as it is for non-video items.
        if (player == null) {
            setupVideoPlayer(playbackPath);
        }

        messageType.equals("Message");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", videoUri);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    private void hideQuestionVideoUi() {
        // Applies immersive, low-profile system UI flags to the question video view.
        videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    private void prepareOptionsPlayer() {

        // Releases any earlier preview player first, so only one ExoPlayer is tied to the options
        // view at a time.
        releaseOptionsPlayer();
        ExoPlayer previewPlayer = new ExoPlayer.Builder(context).build();
        optionsPlayer = previewPlayer;
        optionsVideoView.setPlayer(previewPlayer);

        previewPlayer.setPlayWhenReady(false);

        // videoUri must already be set here, either by VideoCopyTask, by saveMediaToAppDir or by a
        // restored instance state.
        MediaItem mediaItem = MediaItem.fromUri(videoUri);

        previewPlayer.setMediaItem(mediaItem);
        // seekTo with item index 0 and position 1000 ms opens the preview one second into the
        // clip. Since playWhenReady is false, that frame is shown paused.
        previewPlayer.seekTo(0, 1000);
        previewPlayer.prepare();
    }

    /**
     * Checks and records the answer for the current question by answer type. It returns false when
     * input is missing, so the user stays on the question. Otherwise it either shows feedback and
     * waits for Next, or advances or finishes directly. An exception is logged and true is
     * returned.
     */
    private boolean submitAnswer() {
        boolean hasFeedback;
        int selectedOpt;

        try {
            System.out.println("quiz cur next button quizPosition>>>>" + questionPosition);

            // Types are matched by exact string, so an answer type outside the five handled here
            // records nothing and returns true.
            if (((QuizQuestion) questions.get(questionPosition)).getAnswerType().equals("Single Select")) {

                // The value -1 means no button is checked, and the user is asked to pick one.
                selectedOpt = optionsGroup.getCheckedRadioButtonId();
                if (selectedOpt == -1) {
                    AppUtils.showMessage(this, "Please select one answer.");
                    return false;
                } else {
                    hasFeedback = false;
                    // Radio ids are twice the 1-based option number. For example, checked id 6
                    // gives 6 / 2 = 3, so findViewById(6) finds that button and options.get(2),
                    // the third option, is the answer.
                    selectedOpt = selectedOpt / 2;
                    AppCompatRadioButton selectOption = (AppCompatRadioButton) optionsGroup.findViewById(selectedOpt * 2);
                    QuizAnswer answer = new QuizAnswer();
                    // The QuizAnswer object is filled in but only kept locally. The map entry on
                    // the following lines is what reaches the result screen.
                    answer.setAnswer(((QuizOption) options.get(selectedOpt - 1)).getId());
                    answer.setType("Single Select");

                    // Stores the chosen option's id under the question id, replacing any earlier
                    // entry for that question.
                    answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), ((QuizOption) options.get(selectedOpt - 1)).getId());

                    // The option marker "1" means correct. Correct answers get a dark green tint
                    // and green feedback text; others get light red.
                    if (((QuizOption) options.get(selectedOpt - 1)).getIsCorrect().equals("1")) {

                        selectOption.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                        if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                                ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                            feedbackText.setVisibility(View.VISIBLE);
                            feedbackText.setText(((QuizOption) options.get(selectedOpt - 1)).getFeedback());
                            feedbackText.setTextColor(Color.parseColor("#669900"));
                            // Pauses the countdown while feedback is read. feedbackShown lets the
                            // Next handler resume it on the next press.
                            if (timer != null) {
                                feedbackShown = true;
                                timer.pause();
                            }
                            hasFeedback = true;
                        }
                    } else {
                        selectOption.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.lightred));
                        if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                                ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                            feedbackText.setVisibility(View.VISIBLE);
                            feedbackText.setText(((QuizOption) options.get(selectedOpt - 1)).getFeedback());
                            feedbackText.setTextColor(Color.parseColor("#FF4444"));
                            if (timer != null) {
                                feedbackShown = true;
                                timer.pause();
                            }
                            hasFeedback = true;
                        }
                    }

                    // Disables every button so the answer cannot change after it is checked.
                    // clearCheck then clears the selection, while the coloured tint stays on the
                    // chosen button.
                    for (int j = 0; j < optionsGroup.getChildCount(); j++) {
                        optionsGroup.getChildAt(j).setEnabled(false);
                    }

                    optionsGroup.clearCheck();

                    // With feedback, the screen waits, and the last question's button reads
                    // "Review". Without feedback, the code moves straight on, to the results if
                    // this was the last question.
                    if (hasFeedback) {
                        awaitingNext = true;
                        nextLabel = "Next";
                        if (questions.size() == (questionPosition + 1)) {
                            nextButton.setText("Review");
                        } else {
                            nextButton.setText("Next");
                        }
                    } else {
                        // Without feedback there is no second press, so the last question tears
                        // down timers and media and opens the result screen here.
                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            this.finish();
                        } else {
                            nextButton.setText("Next");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            nextLabel = "Submit";
                            questionPosition++;
                            System.out.println("quiz four>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                }
            } else if (((QuizQuestion) questions.get(questionPosition)).getAnswerType().equals("Multi Select")) {

                // Checkbox child i and options index i refer to the same option, because
                // loadQuestion adds the boxes in list order and adds nothing else to this layout.
                int optionCount = checkBoxLayout.getChildCount();
                ArrayList checkedOpts = new ArrayList();
                ArrayList checkedIndices = new ArrayList();
                // An empty layout skips every check, and the method falls through to return true
                // with nothing recorded.
                if (optionCount > 0) {
                    int i;
                    for (i = 0; i < optionCount; i++) {
                        // Child index i and options index i refer to the same option, because
                        // loadQuestion adds one checkbox per option in list order. checkedIndices
                        // keeps those indices for the highlighting loop below.
                        if (((AppCompatCheckBox) checkBoxLayout.getChildAt(i)).isChecked()) {
                            checkedOpts.add(((QuizOption) options.get(i)).getId());
                            checkedIndices.add(i);
                        }
                    }

                    // When nothing is checked, the user is asked to choose, and the question stays
                    // open.
                    if (checkedOpts.size() == 0) {
                        Toast.makeText(context, "Please select answers.", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {

                        QuizAnswer answer = new QuizAnswer();
                        // The list's toString produces the stored form. For example, checked
                        // option ids 12 and 15 give "[12, 15]".
                        answer.setAnswer(checkedOpts.toString());
                        answer.setType("Multi Select");

                        answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), checkedOpts.toString());

                        System.out.println("option selected>>" + checkedOpts.toString());

                        for (i = 0; i < optionCount; i++) {
                            ((AppCompatCheckBox) checkBoxLayout.getChildAt(i)).setEnabled(false);
                        }

                        // Joins the non-empty feedback of every checked option, each followed by a
                        // comma. For example, "Good" and "Recheck" give "Good,Recheck,".
                        String feedback = "";
                        // This stays true unless a checked option is not marked "1". Unchecked
                        // options are never examined, so only the boxes the user ticked decide the
                        // colour.
                        boolean correctAnswer = true;

                        /* Highlighting CheckBox Answers */
                        for (i = 0; i < checkedOpts.size(); i++) {
                            // Each checked option is looked up by its saved index, so the tint
                            // goes to the box the user actually ticked.
                            String correct = ((QuizOption) options.get((Integer) checkedIndices.get(i))).getIsCorrect();
                            if (!((QuizOption) options.get((Integer) checkedIndices.get(i))).getFeedback().isEmpty()) {
                                feedback = feedback + ((QuizOption) options.get((Integer) checkedIndices.get(i))).getFeedback() + ",";
                            }
                            if (!correct.equals("1")) {
                                ((AppCompatCheckBox) checkBoxLayout.getChildAt((Integer) checkedIndices.get(i))).setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.red));
                                correctAnswer = false;
                            }
                            else {
                                ((AppCompatCheckBox) checkBoxLayout.getChildAt((Integer) checkedIndices.get(i))).setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                            }
                        }

                        // Feedback appears only in feedback modes "2" and "3". The text is green
                        // when every ticked option is correct and red otherwise.
                        hasFeedback = false;
                        if (correctAnswer) {
                            if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                                    ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                                feedbackText.setVisibility(View.VISIBLE);
                                feedbackText.setText(feedback);
                                feedbackText.setTextColor(Color.parseColor("#669900"));
                                if (timer != null) {
                                    feedbackShown = true;
                                    timer.pause();
                                }
                                hasFeedback = true;
                            }
                        } else {
                            if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                                    ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                                feedbackText.setVisibility(View.VISIBLE);
                                feedbackText.setText(feedback);
                                feedbackText.setTextColor(Color.parseColor("#FF4444"));
                                if (timer != null) {
                                    feedbackShown = true;
                                    timer.pause();
                                }
                                hasFeedback = true;
                            }
                        }

                        // Returns early and waits for Next, which then either advances or, on the
                        // last question, finishes.
                        if (hasFeedback) {
                            awaitingNext = true;
                            nextLabel = "Next";
                            if (questions.size() == (questionPosition + 1)) {
                                nextButton.setText("Review");
                            } else {
                                nextButton.setText("Next");
                            }
                            return true;
                        }

                        System.out.println("all ques Size>>" + questions.size());
                        System.out.println("all ques pos>>" + questionPosition);

                        // Without feedback, this advances or finishes in the same way as the
                        // Single Select branch.
                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            this.finish();
                        } else {
                            nextButton.setText("Next");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            nextLabel = "Submit";
                            questionPosition++;
                            System.out.println("quiz fiveeee>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                }
            } else if (((QuizQuestion) questions.get(questionPosition)).getAnswerType().equals("Short Text")) {
                // The text is stored before the empty check. An empty entry is therefore put into
                // the map even when the method returns false, and the next submit overwrites it.
                String answerText = shortTextField.getText().toString();

                answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), answerText);

                if (answerText.isEmpty()) {

                    Toast.makeText(context, "Please write the answer.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Text answers are not graded here. In feedback modes the question-level
                    // feedback is always shown in green.
                    if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                            ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                        feedbackText.setVisibility(View.VISIBLE);

                        feedbackText.setText(((QuizQuestion) questions.get(questionPosition)).getFeedback());
                        feedbackText.setTextColor(Color.parseColor("#669900"));
                        if (timer != null) {
                            feedbackShown = true;
                            timer.pause();
                        }
                        awaitingNext = true;
                        nextLabel = "Next";
                        if (questions.size() == (questionPosition + 1)) {
                            nextButton.setText("Review");
                        } else {
                            nextButton.setText("Next");
                        }
                    } else {
                        System.out.println("all ques Size>>" + questions.size());
                        System.out.println("all ques pos>>" + questionPosition);

                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            this.finish();
                        } else {
                            nextButton.setText("Next");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            nextLabel = "Submit";
                            questionPosition++;
                            System.out.println("quiz sixxxxx>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                }
            } else if (((QuizQuestion) questions.get(questionPosition)).getAnswerType().equals("Long Text")) {
                // A Long Text answer is stored only when it is non-empty and not the literal text
                // "null". An empty field returns false just below.
                String answerText = longTextField.getText().toString();

                // Unlike Short Text, an empty long answer leaves the map unchanged, so no empty
                // entry is added.
                if (!answerText.equals("null") && !answerText.isEmpty()) {
                    answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), answerText);
                }

                if (answerText.isEmpty()) {
                    Toast.makeText(context, "Please write the answer.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) && ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                        feedbackText.setVisibility(View.VISIBLE);

                        feedbackText.setText(((QuizQuestion) questions.get(questionPosition)).getFeedback());
                        feedbackText.setTextColor(Color.parseColor("#669900"));
                        if (timer != null) {
                            feedbackShown = true;
                            timer.pause();
                        }
                        awaitingNext = true;
                        nextLabel = "Next";
                        if (questions.size() == (questionPosition + 1)) {
                            nextButton.setText("Review");
                        } else {
                            nextButton.setText("Next");
                        }
                    } else {
                        System.out.println("all ques Size>>" + questions.size());
                        System.out.println("all ques pos>>" + questionPosition);

                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            this.finish();
                        } else {
                            nextButton.setText("Next");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            nextLabel = "Submit";
                            questionPosition++;
                            System.out.println("quiz sevennnn>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                }
            } else if (((QuizQuestion) questions.get(questionPosition)).getAnswerType().equals("Request Media"))  {

                String mediaFile = "";

                // The requested media type picks which saved path becomes the answer. An
                // unrecognised type leaves mediaFile empty, which is treated as "nothing
                // uploaded".
                if (((QuizQuestion) questions.get(questionPosition)).getRequestedMediaType().equals("Video(MP4)")) {
                    mediaFile =  videoPath;
                    answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), videoPath);
                }
                else if (((QuizQuestion) questions.get(questionPosition)).getRequestedMediaType().equals("Image(JPG)")){
                    mediaFile = imagePath;
                    answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), imagePath);
                }
                else if (((QuizQuestion) questions.get(questionPosition)).getRequestedMediaType().equals("Document(PDF)")) {
                    mediaFile = pdfPath;
                    answers.put(((QuizQuestion) questions.get(questionPosition)).getId(), pdfPath);
                }

                // An empty path means the user has not uploaded a file, or has removed it with the
                // cross icon, so the question stays open.
                if (mediaFile.isEmpty()) {

                    Toast.makeText(context, "Please upload file.", Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Media answers are not graded here. The question's feedback is shown in green
                    // and the screen waits for Next, as for text answers.
                    if ((quizInfo != null) && (quizInfo.getFeedbackMode() != null) &&
                            ((quizInfo.getFeedbackMode().equals("2")) || (quizInfo.getFeedbackMode().equals("3")))) {
                        feedbackText.setVisibility(View.VISIBLE);

                        feedbackText.setText(((QuizQuestion) questions.get(questionPosition)).getFeedback());
                        feedbackText.setTextColor(Color.parseColor("#669900"));
                        if (timer != null) {
                            feedbackShown = true;
                            timer.pause();
                        }
                        awaitingNext = true;
                        nextLabel = "Next";
                        if (questions.size() == (questionPosition + 1)) {
                            nextButton.setText("Review");
                        } else {
                            nextButton.setText("Next");
                        }
                    } else {
                        System.out.println("all ques Size>>" + questions.size());
                        System.out.println("all ques pos>>" + questionPosition);

                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            this.finish();
                        } else {
                            nextButton.setText("Next");
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            nextLabel = "Submit";
                            questionPosition++;
                            System.out.println("quiz eightttt>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the branches above is only logged. The method still returns true,
            // and no advance may have taken place.
            e.printStackTrace();
        }
        // Reaching here means the answer was accepted, or that the answer type matched no branch.
        return true;
    }

    /**
     * Setting the field to null after release is what lets onResume and loadQuestion detect that a
     * new preview player is needed.
     */
    private void releaseOptionsPlayer() {
        if (optionsPlayer != null) {
            optionsPlayer.release();
            optionsPlayer = null;
        }
    }

    /**
     * The null check makes repeated calls harmless, and many handlers call this before every
     * transition.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Uses a visible countdown for the whole quiz only when the quiz has a limit and no question
     * has its own. Otherwise it starts a hidden long countdown that only tracks time used. All
     * exceptions are swallowed, which leaves both timers null.
     */
    private void setupTimer() {
        try {

            // A missing header leaves timerActive false, so onPause and onResume leave the timers
            // alone until setupQuestionTimer sets the flag.
            if ((quizInfo != null) && !quizInfo.getTimeLimit().equals("0")) {
                timerActive = true;

            } else {
                timerActive = false;
            }

            // The condition !timerEnabled means per-question limits take priority: one timed
            // question disables the quiz-wide countdown.
            if ((quizInfo != null) && !quizInfo.getTimeLimit().equals("0") && (!timerEnabled)) {
                timedQuiz = true;
                // The limit is in seconds and is scaled to milliseconds. For example, "120" gives
                // 120000 ms, and the bar's maximum matches that, so its progress is simply the
                // milliseconds left.
                timerMs = Long.valueOf(quizInfo.getTimeLimit()) * 1000;
                timerBar.setMax(Integer.parseInt(quizInfo.getTimeLimit()) * 1000);
                timerBar.setScaleY(1.5f);
                timer = new CountDownTimer(Long.valueOf(quizInfo.getTimeLimit()) * 1000, tickIntervalMs) {
                    @Override
                    public void onTick(long millisLeft) {
                        // Writes the shared static time left. timeUsedMs follows from it, for
                        // example 120000 minus 90000 gives 30000 ms used.
                        timeLeftMs = millisLeft;
                        timerText.setText("Time Left:" + formatTime(timeLeftMs));
                        timeUsedMs = timerMs - timeLeftMs;
                        timerBar.setProgress((int) millisLeft);
                        LayerDrawable drawable = (LayerDrawable) (timerBar.getProgressDrawable());

                        // For 120000 ms, the bar turns red below 24000 ms (one fifth) and orange
                        // below 60000 ms (one half), and is green otherwise.
                        if (millisLeft < timerMs / 5) {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_red));
                        } else if (millisLeft < timerMs / 2) {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_orange));
                        } else {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_green));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When time runs out, the bar is emptied and a non-cancelable dialog is
                        // shown. Its OK button is the only way on, and it opens the results with
                        // the answers collected so far.
                        timerBar.setProgress(0);
                        timerText.setText("Time's up!");
                        showTimeUpDialog();
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                };

                timer.start();
                timer.pause();
                timer.resume();
            } else {
                // Sets a 50,000,000 ms span, about 13.9 hours, so in practice this countdown never
                // finishes during an attempt. Its views are hidden.
                overallTimerMs = 50000000;
                timerBar.setVisibility(View.GONE);
                timerText.setVisibility(View.GONE);
                // Only tracks elapsed time. For example, after 30 s, 49,970,000 ms remain and
                // timeUsedMs is 30,000. onFinish does nothing.
                secondaryTimer = new CountDownTimer(overallTimerMs, tickIntervalMs) {
                    @Override
                    public void onTick(long millisLeft) {
                        timeLeftMs = millisLeft;
                        timeUsedMs = overallTimerMs - timeLeftMs;
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                secondaryTimer.start();
                secondaryTimer.pause();
                secondaryTimer.resume();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the user to confirm ending the quiz. Yes cancels both timers and opens the results with
     * the answers so far, and No only closes the dialog.
     */
    private void showExitDialog() {

        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // In a builder chain the later setters win, so the dialog shows "End quiz?" and can be
            // cancelled by tapping outside or pressing back.
            builder.setIcon(R.drawable.appicon).setCancelable(false).setTitle("Delete")
                    .setMessage("Should you end this quiz you would have lost an attempt to complete it. ")
                    .setTitle("End quiz?")
                    .setCancelable(true)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Timers are cancelled before leaving, so no onFinish can fire
                                    // and open a second result screen.
                                    if (timer != null) {
                                        timer.cancel();
                                    }

                                    if (secondaryTimer != null) {
                                        secondaryTimer.cancel();
                                    }

                                    // Open Result Activity when quizQuestion ended
                                    Intent resultIntent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
                                    resultIntent.putExtra("qAnswers", answers);
                                    resultIntent.putExtra("quiz_id", quizId);
                                    resultIntent.putExtra("mid", moduleId);
                                    resultIntent.putExtra("startTime", startTime);
                                    resultIntent.putExtra("guid", userGuid);
                                    resultIntent.putExtra("docid", docId);
                                    resultIntent.putExtra("position", listPosition);
                                    resultIntent.putExtra("totalPoints", totalPoints);
                                    resultIntent.putExtra("totalQuesCount", totalQuestions);
                                    startActivity(resultIntent);

                                    QuizQuestionsActivity.this.finish();

                                }
                            })
                    .setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                // The empty handler just lets the dialog close, and the quiz
                                // continues with its timers untouched.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

            // The shown dialog is kept so that onDestroy can dismiss it. Any failure while
            // building it is swallowed.
            activeDialog = builder.show();

        } catch (Exception e) {
        }
    }

    /**
     * Shown by the quiz-wide timer's onFinish. Because it cannot be cancelled, pressing OK is the
     * only way forward to the results.
     */
    private void showTimeUpDialog() {

        try {

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // setCancelable(false) is applied twice, so back presses and outside taps cannot close
            // the dialog.
            builder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setMessage("Your time is up.").setCancelable(false)
                    .setTitle("Quiz")
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Open Result Activity when quizQuestion ended
                                    Intent resultIntent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
                                    resultIntent.putExtra("qAnswers", answers);
                                    resultIntent.putExtra("quiz_id", quizId);
                                    resultIntent.putExtra("mid", moduleId);
                                    resultIntent.putExtra("startTime", startTime);
                                    resultIntent.putExtra("guid", userGuid);
                                    resultIntent.putExtra("docid", docId);
                                    resultIntent.putExtra("position", listPosition);
                                    resultIntent.putExtra("totalPoints", totalPoints);
                                    resultIntent.putExtra("totalQuesCount", totalQuestions);
                                    startActivity(resultIntent);

                                    QuizQuestionsActivity.this.finish();
                                }
                            });

            activeDialog = builder.show();

        } catch (Exception e) {
        }

    }

    /**
     * stop followed by reset returns the MediaPlayer to its idle state, so a new data source can
     * be set. It also stops the progress loop and clears audioPlaying, so the next play press goes
     * through playAudio.
     */
    private void stopAudio(){
        audioPlayer.stop();
        // After reset, the source set by loadAudioDuration is gone, so a later play must load the
        // source again.
        audioPlayer.reset();
        audioPlayButton.setImageResource(R.drawable.ic_audio_play);
        // Removing the tick stops the 500 ms progress loop. Without this, the seek bar would keep
        // reading a reset player.
        handler.removeCallbacks(audioTickRunnable);
        audioSeekBar.setProgress(0);
        audioPlaying = false;
    }

    /**
     * Refreshes the seek bar and the remaining-time label, then posts itself again in 500 ms.
     * Removing any pending callback first keeps exactly one loop running.
     */
    private void updateAudioProgress(){

        handler.removeCallbacks(audioTickRunnable);
        audioSeekBar.setProgress(audioPlayer.getCurrentPosition());

        double timeElapsed = audioPlayer.getCurrentPosition();
        // The remaining time is formatted as minutes and leftover seconds with no zero padding.
        // For example, 125000 ms gives "2:5".
        double timeRemaining = audioDurationMs - timeElapsed;

        // Show the remaining time
        audioTimeText.setText(String.format("%d:%d",
                TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

        // The 500 ms delay ticks the label twice a second. The loop ends through removeCallbacks
        // in stopAudio, in the pause branch or in onDestroy.
        handler.postDelayed(audioTickRunnable, 500);
    }

    /**
     * Builds a paused ExoPlayer for the question video and attaches it to videoView. A null or
     * empty path does nothing, which leaves player null.
     */
    private void setupVideoPlayer(String mediaUri){

        // onResume passes playbackPath, which is "" for non-video items, so this guard keeps it
        // from building players for them.
        if ((mediaUri != null) && (!mediaUri.isEmpty())) {
            player = new ExoPlayer.Builder(this).build();
            videoView.setPlayer(player);

            player.setPlayWhenReady(false);

            System.out.println("Video Uri path: " + mediaUri);

            MediaItem mediaItem = MediaItem.fromUri(Uri.parse(mediaUri));

            player.setMediaItem(mediaItem);
            // Starts one second into the first item, and does not play until the user starts
            // playback.
            player.seekTo(0, 1000);
            player.prepare();

            player.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    if (player.getPlayWhenReady() && state == Player.STATE_READY) {
                        // media actually playing
                        return;
                    }
                }
            });
        }
    }

    /**
     * Wires the play button and the player callbacks for the current audio question. The listeners
     * are replaced each time, so they always use the latest mediaPath.
     */
    private void setupAudioControls(final String mediaPath){
        // At the end of the track the player is reset and the button goes back to "play", ready
        // for a fresh playAudio.
        audioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopAudio();
            }
        });

        // Returning false makes MediaPlayer call the completion listener after an error, so an
        // error also ends in stopAudio.
        audioPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        // Tints the button while it is pressed and clears the tint on release. Returning false
        // lets the click listener still receive the tap.
        audioPlayButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    audioPlayButton.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    audioPlayButton.setBackgroundColor(Color.TRANSPARENT);

                }
                return false;
            }
        });
        audioPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Playing means pause, and the progress loop stops with it. Paused after a
                // playAudio means start again and restart the loop. Not started means load and
                // play from the beginning.
                if (audioPlayer.isPlaying()) {
                    handler.removeCallbacks(audioTickRunnable);
                    audioPlayer.pause();
                    audioPlayButton.setImageResource(R.drawable.ic_audio_play);
                } else {
                    // audioPlaying is true only between playAudio and stopAudio. That is when the
                    // source is loaded and start() can resume from the paused position.
                    if (audioPlaying) {
                        audioPlayer.start();
                        audioPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                        updateAudioProgress();
                    } else {
                        audioPlayButton.setImageResource(android.R.drawable.ic_media_pause);
                        playAudio(mediaPath);
                    }
                }
            }
        });
    }

    /**
     * Shows the item at quizPosition. A Message item shows the message panel, and anything else
     * shows the question panel with its media, options and timer. Indexes outside the list are
     * ignored.
     */
    private void loadQuestion(int quizPosition){

        System.out.println("SizeofList>>>" + questions.size());
        System.out.println("possisss_outside>>>>>>>" + quizPosition);

        // An out-of-range index, such as 0 on an empty list, leaves the screen as it was.
        if (questions != null && quizPosition >= 0 && quizPosition < questions.size()) {
            System.out.println("possisss>>>>>>>" + quizPosition);
            System.out.println("possisss>>>>>>>" + quizPosition);
            System.out.println("possisss>>>>>>>" + quizPosition);

            // List type and media type may be null. They are normalised to "" below so that the
            // equals checks cannot throw.
            String listType = ((QuizQuestion) questions.get(quizPosition)).getListType();
            String mediaType = ((QuizQuestion) questions.get(quizPosition)).getMediaType();
            final String mediaPath = ((QuizQuestion) questions.get(quizPosition)).getMediaPath();
            // Assigned before the null normalisation, so messageType can still be null.
            messageType = listType;
            if (listType == null) {
                listType = "";
            }
            if (mediaType == null) {
                mediaType = "";
            }

            // Hides the upload preview and its delete icon left over from an earlier Request Media
            // question.
            optionsVideoView.setVisibility(View.GONE);
            quizAnswerImageView.setVisibility(View.GONE);
            crossIcon.setVisibility(View.GONE);

            try {
                // Message items pause the countdown and show a separate panel. They do not
                // increment displayedCount, so question numbering counts only real questions.
                if (listType.equals("Message")) {

                    // Reset Timer and stop media
                    releasePlayer();
                    releaseOptionsPlayer();
                    stopAudio();

                    // feedbackShown is set so that the Continue handler resumes this paused timer
                    // exactly once.
                    if (timer != null) {
                        feedbackShown = true;
                        timer.pause();
                    }
                    questionLayout.setVisibility(View.GONE);
                    messageLayout.setVisibility(View.VISIBLE);
                    quizTitleText.setText(QuizStartOverviewActivity.quizName);
                    quizMessageText.setText(((QuizQuestion) questions.get(quizPosition)).getTitle());
                    // Callers pass questionPosition itself, or 0 at start when it is also 0, so
                    // this checks the item being loaded. A last-item message reads "Submit".
                    if (questions.size() == (questionPosition + 1)) {
                        continueButton.setText("Submit");
                    }
                } else {
                    // The timer is set up before the media, so a per-question limit starts
                    // counting as soon as the item loads.
                    setupQuestionTimer(((QuizQuestion) questions.get(quizPosition)));
                    if (listType.equals("Image Based List")) {
                        mediaViewLayout.setVisibility(View.VISIBLE);
                        if ((mediaPath != null) && (!mediaPath.equals(""))) {
                            // A media type of "image", the literal "null" or an empty value is
                            // treated as an image. Any other unlisted type clears playbackPath and
                            // shows nothing.
                            if (mediaType.equals("image") || mediaType.equals("null") || mediaType.equals("")){
                                urlLayout.setVisibility(View.GONE);
                                fullScreenImageView.setVisibility(View.GONE);
                                questionImageView.setVisibility(View.VISIBLE);
                                releasePlayer();
                                stopAudio();
                                videoView.setVisibility(View.GONE);
                                audioLayout.setVisibility(View.GONE);
                                Glide.with(this).load(mediaPath).into(questionImageView);
                                playbackPath = "";
                            } else if (mediaType.equals("audio")) {

                                // Loads the duration at once, so the label shows total length
                                // before play. The play button later reloads the same source
                                // through playAudio.
                                urlLayout.setVisibility(View.GONE);
                                videoView.setVisibility(View.GONE);
                                releasePlayer();
                                audioLayout.setVisibility(View.VISIBLE);
                                // Re-wires the play button with this question's path, replacing
                                // the listener of any earlier audio question.
                                setupAudioControls(mediaPath);
                                loadAudioDuration(mediaPath);
                                questionImageView.setVisibility(View.GONE);
                                fullScreenImageView.setVisibility(View.GONE);

                            } else if (mediaType.equals("video")) {
                                urlLayout.setVisibility(View.GONE);
                                videoView.setVisibility(View.VISIBLE);
                                questionImageView.setVisibility(View.GONE);
                                audioLayout.setVisibility(View.GONE);
                                stopAudio();
                                fullScreenImageView.setVisibility(View.VISIBLE);
                                playbackPath = mediaPath;
                                hideQuestionVideoUi();
                                // A new player is built when none exists. On API 23 and below, one
                                // is built even if a player exists.
                                if ((Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) || (player == null)) {
                                    setupVideoPlayer(mediaPath);
                                }
                                // The full-screen icon opens a separate activity with the same
                                // media path. The inline player here is left as it is.
                                fullScreenImageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent details = new Intent(QuizQuestionsActivity.this, QuizFullScreenVideoViewActivity.class);
                                        details.putExtra("media_path", mediaPath);
                                        startActivity(details);
                                    }
                                });

                            } else {
                                playbackPath = "";
                            }

                        }
                    } else if (listType.equals("URL Based List")) {

                        // URL items show the link text and hide every other media view, and all
                        // playback is stopped.
                        questionImageView.setVisibility(View.GONE);
                        releasePlayer();
                        videoView.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        stopAudio();
                        fullScreenImageView.setVisibility(View.GONE);
                        mediaViewLayout.setVisibility(View.VISIBLE);
                        urlLayout.setVisibility(View.VISIBLE);
                        urlText.setText(mediaPath);
                        urlButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The web view opens only when AppUtils reports a network
                                // connection; otherwise an alert asks the user to connect.
                                if (AppUtils.isNetworkAvailable(QuizQuestionsActivity.this)) {
                                    Intent details = new Intent(QuizQuestionsActivity.this, QuizUrlWebViewActivity.class);
                                    details.putExtra("media_path", mediaPath);
                                    startActivity(details);
                                } else {

                                    AppUtils.showAlert(QuizQuestionsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                                }
                            }
                        });
                    } else {
                        // Items without image or URL media hide the whole media area, and all
                        // players are stopped.
                        mediaViewLayout.setVisibility(View.GONE);
                        questionImageView.setVisibility(View.GONE);
                        videoView.setVisibility(View.GONE);
                        urlLayout.setVisibility(View.GONE);
                        fullScreenImageView.setVisibility(View.GONE);
                        audioLayout.setVisibility(View.GONE);
                        releasePlayer();
                        stopAudio();
                    }

                    questionLayout.setVisibility(View.VISIBLE);
                    messageLayout.setVisibility(View.GONE);
                    // The last item's button reads "Submit" before any answer is given.
                    // submitAnswer may change it to "Review" once feedback is shown.
                    if (questions.size() == (questionPosition + 1)) {
                        nextButton.setText("Submit");
                    }

                    // The count goes up only for real questions. For example, the third question
                    // of ten gives "3/10" and "3. " followed by the title.
                    displayedCount++;
                    feedbackText.setVisibility(View.GONE);
                    questionSummaryText.setText(String.valueOf(displayedCount) + "/" + String.valueOf(QuizStartOverviewActivity.totalQuestionCount));
                    questionTitleText.setText(String.valueOf(displayedCount) + ". " + ((QuizQuestion) questions.get(quizPosition)).getTitle());

                    // Options are loaded per question, by the quiz id and the question id stored
                    // on the question.
                    options = repository.getQuizOptions(((QuizQuestion) questions.get(quizPosition)).getQuizId(), ((QuizQuestion) questions.get(quizPosition)).getId());


                    // The shuffle flag "1" shuffles the options. Widgets are built after this, so
                    // their order and ids follow the shuffled list, and the index mapping in
                    // submitAnswer still holds.
                    if (quizInfo.getShuffleOptions().equals("1")) {
                        Collections.shuffle(options);
                        long seed = System.nanoTime();
                        Collections.shuffle(options, new Random(seed));
                    }

                    // Multi Select shows only the checkbox column. It is emptied first so boxes
                    // from an earlier question do not stay.
                    if (((QuizQuestion) questions.get(quizPosition)).getAnswerType().equals("Multi Select")) {
                        checkBoxLayout.removeAllViews();
                        optionsGroup.setVisibility(View.GONE);
                        checkBoxLayout.setVisibility(View.VISIBLE);
                        shortTextOptionsLayout.setVisibility(View.GONE);
                        longTextOptionsLayout.setVisibility(View.GONE);
                        contentUploadLayout.setVisibility(View.GONE);

                        // One box per option, in list order, so child i matches options index i.
                        // That is the mapping submitAnswer reads.
                        for (int i = 1; i <= options.size(); i++) {
                            final AppCompatCheckBox checkBox = new AppCompatCheckBox(this);
                            checkBox.setText(((QuizOption) options.get(i - 1)).getText());
                            checkBox.setPadding(10, 10, 10, 10);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                            );
                            params.setMargins(10, 10, 10, 10);
                            params.gravity = Gravity.NO_GRAVITY;
                            checkBox.setLayoutParams(params);

                            // This is the same view as checkBoxLayout, looked up again by id.
                            LinearLayout layout = (LinearLayout) findViewById(R.id.checkBoxLL);
                            // The ids are 2, 4, 6, and so on, the same scheme as the radio
                            // buttons. Multi Select reads boxes by child index rather than by
                            // these ids.
                            checkBox.setId(i * 2);

                            layout.addView(checkBox);
                        }

                    } else if (((QuizQuestion) questions.get(quizPosition)).getAnswerType().equals("Single Select")) {

                        // Removing the old buttons first keeps the ids 2, 4, 6 unique inside the
                        // group, which findViewById in submitAnswer relies on.
                        optionsGroup.removeAllViews();
                        optionsGroup.clearCheck();

                        optionsGroup.setVisibility(View.VISIBLE);
                        checkBoxLayout.setVisibility(View.GONE);
                        shortTextOptionsLayout.setVisibility(View.GONE);
                        longTextOptionsLayout.setVisibility(View.GONE);
                        contentUploadLayout.setVisibility(View.GONE);

                        for (int i = 1; i <= options.size(); i++) {

                            System.out.println("option id>>>" + ((QuizOption) options.get(i - 1)).getId());

                            AppCompatRadioButton radioBT = new AppCompatRadioButton(this);
                            // Option i, counted from 1, gets id i * 2. submitAnswer divides the
                            // checked id by 2 to get i back.
                            radioBT.setId(i * 2); // ^ Id is Given
                            radioBT.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                            RadioGroup.LayoutParams p = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);

                            p.setMargins(10, 10, 10, 10);
                            radioBT.setLayoutParams(p);

                            radioBT.setText(((QuizOption) options.get(i - 1)).getText());
                            optionsGroup.addView(radioBT);
                        }

                        // Highlights the checked button and greys the rest. For example, checking
                        // id 4 gives the second button the light background.
                        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                if (checkedId != -1) {
                                    for (int i = 1; i <= options.size(); i++) {
                                        AppCompatRadioButton rb = (AppCompatRadioButton) optionsGroup.findViewById(i * 2);
                                        // The value -1, sent when the group is cleared, is skipped
                                        // above, so clearCheck in submitAnswer does not change the
                                        // backgrounds.
                                        if (i * 2 == checkedId) {
                                            rb.setBackgroundResource(R.drawable.rectangle_dark_light_bg);
                                        } else {
                                            rb.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                                        }
                                    }
                                }
                            }
                        });

                    } else if (((QuizQuestion) questions.get(quizPosition)).getAnswerType().equals("Short Text")) {

                        // The field is cleared so the previous question's text is not submitted
                        // again.
                        shortTextField.getText().clear();
                        optionsGroup.setVisibility(View.GONE);
                        checkBoxLayout.setVisibility(View.GONE);
                        shortTextOptionsLayout.setVisibility(View.VISIBLE);
                        shortTextField.setVisibility(View.VISIBLE);
                        longTextOptionsLayout.setVisibility(View.GONE);
                        contentUploadLayout.setVisibility(View.GONE);

                    } else if (((QuizQuestion) questions.get(quizPosition)).getAnswerType().equals("Long Text")) {

                        longTextField.getText().clear();
                        optionsGroup.setVisibility(View.GONE);
                        checkBoxLayout.setVisibility(View.GONE);
                        shortTextOptionsLayout.setVisibility(View.GONE);
                        shortTextField.setVisibility(View.GONE);
                        longTextOptionsLayout.setVisibility(View.VISIBLE);
                        longTextField.setVisibility(View.VISIBLE);
                        contentUploadLayout.setVisibility(View.GONE);

                    } else if (((QuizQuestion) questions.get(quizPosition)).getAnswerType().equals("Request Media")) {

                        // Request Media hides every option widget and shows only the upload area.
                        // Its text and click action depend on the requested type.
                        optionsGroup.setVisibility(View.GONE);
                        checkBoxLayout.setVisibility(View.GONE);
                        shortTextOptionsLayout.setVisibility(View.GONE);
                        longTextOptionsLayout.setVisibility(View.GONE);
                        contentUploadLayout.setVisibility(View.VISIBLE);

                        // Only the three requested types handled below set a click action. Any
                        // other type keeps the previous question's action, if there was one.
                        if (((QuizQuestion) questions.get(quizPosition)).getRequestedMediaType().equals("Video(MP4)")) {

                            optionsVideoView.setVisibility(View.GONE);
                            contentTextView.setVisibility(View.GONE);

                            contentTextView.setVisibility(View.VISIBLE);
                            quizAnswerImageView.setVisibility(View.GONE);
                            contentTextView.setText("Upload Video");

                            // For example, prefix "A_B" and a timestamp give
                            // "A_B_<timestamp>.mp4". compressVideo writes the copy under this
                            // name.
                            outputFileName = userNamePrefix + "_" + AppUtils.getTimestamp() + ".mp4";
                            // Clears the previous answer file path, so submitAnswer does not
                            // accept an upload made for another question.
                            videoPath = "";
                            contentTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestMediaPermission(1);
                                }
                            });
                        } else if (((QuizQuestion) questions.get(quizPosition)).getRequestedMediaType().equals("Image(JPG)")) {

                            // Clears the previous image preview before the user picks a new one.
                            quizAnswerImageView.setImageDrawable(null);

                            contentTextView.setVisibility(View.GONE);
                            contentTextView.setVisibility(View.VISIBLE);

                            contentTextView.setText("Upload Image");
                            optionsVideoView.setVisibility(View.GONE);

                            // The camera target is named here. createOutputFile builds it under
                            // the AppUtils media folder.
                            outputFileName = userNamePrefix + "_" + AppUtils.getTimestamp() + ".jpg";
                            imagePath = "";

                            contentTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showPhotoChooser();
                                }
                            });
                        } else if (((QuizQuestion) questions.get(quizPosition)).getRequestedMediaType().equals("Document(PDF)")) {

                            contentTextView.setVisibility(View.GONE);
                            contentUploadLayout.setVisibility(View.VISIBLE);

                            contentTextView.setVisibility(View.VISIBLE);

                            contentTextView.setText("Upload PDF");
                            quizAnswerImageView.setVisibility(View.GONE);
                            outputFileName = userNamePrefix + "_" + AppUtils.getTimestamp() + ".pdf";
                            // Clears the previous PDF answer, so this question starts with no
                            // upload.
                            pdfPath = "";
                            contentTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestMediaPermission(4);
                                }
                            });


                        }
                    }
                }
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts one of four pickers: 1 for a gallery video, 2 for a camera photo, 3 for a gallery
     * image and 4 for a PDF. Each launches at once if the checked permission is granted, or asks
     * for it and returns, leaving onRequestPermissionsResult to launch it.
     */
    private void requestMediaPermission(int flow){

        // For video, the read permission depends on the API level: READ_MEDIA_VIDEO from API 33
        // and READ_EXTERNAL_STORAGE below.
        if (flow == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    // The read permission is the second entry, and onRequestPermissionsResult
                    // reads grantResults[1]. So that answer is what opens the picker, and
                    // reordering this array changes which permission gates it.
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    return;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
                    return;
                }
            }

            // The video picker is limited to "video/mp4" and returns to onActivityResult with code
            // 400.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            intent.setType("video/mp4");
            startActivityForResult(intent, 400);
        } else if (flow == 2) {

            // The camera path needs only CAMERA, and it is asked for alone with code 100, so
            // grantResults[0] is that answer.
            if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                return;
            }

            try {
                // Re-creates the target file and records its path in outputFilePath before the
                // capture starts. onActivityResult then copies it.
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File output = createOutputFile(1, outputFileName);

                // Hands the camera a content URI for the file through this app's FileProvider, and
                // grants read access on that URI.
                Uri imageUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", output);
                imageCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(imageCaptureIntent, 100);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else if (flow == 3) {

            // Mirrors flow 1 for images: READ_MEDIA_IMAGES from API 33, READ_EXTERNAL_STORAGE
            // below, and request code 3.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    return;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                    return;
                }
            }
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, 800);

        } else if (flow == 4) {

            // For PDFs, API 34 and above checks READ_MEDIA_VISUAL_USER_SELECTED, API 33 checks
            // READ_MEDIA_IMAGES, and lower levels check READ_EXTERNAL_STORAGE. All three use
            // request code 600.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
                    return;
                }
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
                    return;
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if (ContextCompat.checkSelfPermission(QuizQuestionsActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(QuizQuestionsActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 600);
                    return;
                }
            }
            // Opens the document picker for openable PDFs. A device with no picker logs
            // ActivityNotFoundException, and nothing else happens.
            try {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("application/pdf");
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, "Select Pdf"), 600);

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prepares the MediaPlayer synchronously only to read the length for the label. For example,
     * 95000 ms shows "1:35". Errors are logged, and the label keeps its old text.
     */
    private void loadAudioDuration(String uriPath) {

        try {
            // setDataSource works only on an idle player. Callers reach this after stopAudio,
            // which resets it, and an IllegalStateException is caught below if not.
            audioPlayer.setDataSource(uriPath);
            audioPlayer.prepare();
            // The duration comes back as milliseconds and is kept for updateAudioProgress to
            // compute the remaining time.
            audioDurationMs = audioPlayer.getDuration();

            audioTimeText.setText(String.format("%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) audioDurationMs),
                    TimeUnit.MILLISECONDS.toSeconds((long) audioDurationMs) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) audioDurationMs))));

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same immersive flags as hideQuestionVideoUi, here to the preview view of the
     * uploaded video.
     */
    private void hideOptionsVideoUi(){
        optionsVideoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Creates the file a captured image is written to.
     */
    private File createOutputFile(int mediaType, String outputFileName) {

        // The folder is named by AppUtils.MEDIA_FOLDER inside the app's external files directory.
        // mkdir creates only that last level.
        File mediaStorageDir = new File(this.getExternalFilesDir(AppUtils.MEDIA_FOLDER).getPath());
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        File mediaFile = null;

        // Only media type 1 creates a file. Any other value returns null, which
        // FileProvider.getUriForFile would not accept.
        if (mediaType == 1) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + outputFileName);
            // Records the path for the result with code 100, which reads it to copy the captured
            // photo.
            this.outputFilePath = mediaFile.getAbsolutePath();
            System.out.println("output path>>>" + mediaFile.getAbsolutePath());

            // Encoding Image
            try {
                // Deletes any file with the same name, so each capture starts from an empty file.
                if (mediaFile.exists ()) {
                    mediaFile.delete ();
                }
                mediaFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String encodedString;
            byte[] decodedString;
            try {
                byte[] byteArray = FileUtils.readFileToByteArray(mediaFile);
                encodedString = Base64.encodeToString(byteArray, Base64.DEFAULT);
                decodedString = Base64.decode(encodedString, Base64.DEFAULT);

            } catch (IOException e) {
                e.printStackTrace();
                return mediaFile;
            }
            //decoding string to file
            try{
                FileOutputStream out = new FileOutputStream(mediaFile, true);
                out.write(decodedString);
                out.close();
            } catch(Exception e) {
                e.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                                        // to be used in reporting the exception.
                                        .getDescription(Thread.currentThread().getName(), e)) // The name of the thread on which the exception occurred.
                        .setFatal(false).build());
            }
        }

        // Returns the prepared file for type 1, or null for any other type.
        return mediaFile;
    }

    /**
     * Reads the MediaStore DATA column of the first row for the URI. It returns null when the
     * resolver gives no cursor, and the cursor is always closed.
     */
    public String getPathFromUri(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // The query can return null for a provider that cannot be queried, which leads to the null
        // return.
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                // The first row is assumed to be the picked item. An empty cursor makes getString
                // throw, which onActivityResult catches.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                return picturePath;
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Copies the picked video unchanged into Garmevo/Videos under outputFileName, using
     * VideoCopyTask off the main thread.
     */
    private void compressVideo(String selectedPath) {

        // The folder is the "Videos" subfolder of the app's "Garmevo" external files directory.
        // mkdir creates only the last level.
        File mediaStorageDir = new File(this.getExternalFilesDir("Garmevo"), "/Videos");
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdir();
        }

        // A file left from an earlier copy with the same name is deleted, so the copy starts from
        // a fresh file.
        File videoFile = new File(mediaStorageDir.getPath(), outputFileName);
        try {
            if (videoFile.exists ()) {
                videoFile.delete ();
            }
        } catch (Exception e) {

        }
        // The task receives the source path first and the destination second, in the order
        // doInBackground reads them.
        new VideoCopyTask().execute(selectedPath, videoFile.getPath());
    }

    /**
     * Gives each timed question its own countdown, but only in per-question mode. When time runs
     * out it advances or finishes without calling submitAnswer, so the unanswered question gets no
     * map entry. Any exception is swallowed.
     */
    private void setupQuestionTimer(final QuizQuestion quizQuestion) {
        try {

            // The previous question's countdown is cancelled only in per-question mode, so in
            // quiz-wide mode the single timer keeps running across questions.
            if (timerEnabled) {
                if (timer != null) {
                    timer.cancel();
                }
            }

            // timerActive follows this question. Untimed questions stop onPause and onResume from
            // touching the timers.
            if ((quizQuestion != null) && !quizQuestion.getTimeLimit().equals("0")) {
                timerActive = true;
            } else {
                timerActive = false;
            }

            // Builds a countdown only when the question has a limit and per-question mode is on.
            // Otherwise the timer views are hidden, unless the quiz-wide timer owns them.
            if ((quizQuestion != null) && !quizQuestion.getTimeLimit().equals("0") && (timerEnabled)) {

                timerBar.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.VISIBLE);
                // The limit is given in seconds. For example, "30" gives 30000 ms, so the bar
                // turns red below 6000 ms and orange below 15000 ms.
                timerMs = Long.valueOf(quizQuestion.getTimeLimit()) * 1000;
                timerBar.setMax(Integer.parseInt(quizQuestion.getTimeLimit()) * 1000);
                timerBar.setScaleY(1.5f);
                timer = new CountDownTimer(Long.valueOf(quizQuestion.getTimeLimit()) * 1000, tickIntervalMs) {
                    @Override
                    public void onTick(long millisLeft) {
                        timerText.setText("Time Left:" + formatTime(millisLeft));
                        timerBar.setProgress((int) millisLeft);
                        LayerDrawable drawable = (LayerDrawable) (timerBar.getProgressDrawable());

                        if (millisLeft < timerMs / 5) {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_red));
                        } else if (millisLeft < timerMs / 2) {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_orange));
                        } else {
                            timerBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bg_green));
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The empty bar and "Time's up!" show before the automatic move to the
                        // next item or to the results.
                        timerBar.setProgress(0);
                        timerText.setText("Time's up!");

                        // When the last question runs out of time, the results open at once, with
                        // no dialog.
                        if (questions.size() == (questionPosition + 1)) {
                            if (timer != null) {
                                timer.cancel();
                            }

                            if (secondaryTimer != null) {
                                secondaryTimer.cancel();
                            }

                            // Open Result Activity when quizQuestion ended
                            Intent resultIntent = new Intent(QuizQuestionsActivity.this, QuizResultOverviewActivity.class);
                            resultIntent.putExtra("qAnswers", answers);
                            resultIntent.putExtra("quiz_id", quizId);
                            resultIntent.putExtra("mid", moduleId);
                            resultIntent.putExtra("startTime", startTime);
                            resultIntent.putExtra("guid", userGuid);
                            resultIntent.putExtra("docid", docId);
                            resultIntent.putExtra("position", listPosition);
                            resultIntent.putExtra("totalPoints", totalPoints);
                            resultIntent.putExtra("totalQuesCount", totalQuestions);
                            startActivity(resultIntent);

                            QuizQuestionsActivity.this.finish();
                        } else {
                            // Media is stopped and the next item is loaded without resetting
                            // nextLabel or the button text, so they keep whatever the last submit
                            // left.
                            releasePlayer();
                            releaseOptionsPlayer();
                            stopAudio();
                            questionPosition++;
                            System.out.println("quiz nineeee>>>>>>>");
                            loadQuestion(questionPosition);
                        }
                    }
                };

                timer.start();
                timer.pause();
                timer.resume();
            } else {
                // In quiz-wide mode, untimed questions keep the shared countdown visible.
                if (!timedQuiz) {
                    timerBar.setVisibility(View.GONE);
                    timerText.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }
    }


    /**
     * Formats milliseconds for the timer text. Under one minute it shows only seconds, such as
     * 45000 giving "45 Sec". From one minute up it shows minutes and seconds, such as 125000
     * giving "2 Min 5 Sec".
     */
    public String formatTime(long ms) {

        String timeLeft = "";
        try {
            // Both parts use whole seconds with the remainder dropped. For example, 59999 ms
            // counts as 59 s.
            long second = (ms / 1000) % 60;
            long minute = (ms / 1000) / 60;

            // The value 60000 ms fails this check and becomes "1 Min 0 Sec".
            if ((ms / 1000) < 60) {
                return String.valueOf(ms / 1000) + " Sec";
            }

            timeLeft = String.valueOf(minute) + " Min " + String.valueOf(second) + " Sec";

            return timeLeft;
        } catch (Exception exception) {

            return timeLeft;
        }
    }


    /**
     * The empty override means back presses do nothing. The quiz ends only through the exit
     * dialog, a timer or the final question.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    /**
     * Copies a picked video in the background while a non-cancelable dialog blocks input. When the
     * copy ends, the dialog closes and the preview player is prepared.
     */
    class VideoCopyTask extends AsyncTask<String, Void, Boolean> {

        String outputPath = "";
        String inputPath = "";

        /**
         * Runs on the main thread before the copy starts. The dialog is stored on the activity so
         * onPostExecute can dismiss it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingVideoDialog = new ProgressDialog(QuizQuestionsActivity.this);
            loadingVideoDialog.setMessage("Please wait..loading video..");
            loadingVideoDialog.setCancelable(false);
            loadingVideoDialog.show();
        }

        /**
         * Receives the source path in the first parameter and the destination in the second. It
         * copies the file, then points videoUri and mediaPath at the destination.
         */
        @Override
        protected Boolean doInBackground(String... paths) {

            inputPath = paths[0];
            outputPath = paths[1];

            try {
                copyFile(inputPath, outputPath);

                // These fields are written from the background thread. onPostExecute reads
                // videoUri on the main thread after this returns.
                videoUri = Uri.fromFile(new File(outputPath));
                mediaPath = outputPath;

            } catch (Exception e) {

                // Only an exception gives false. copyFile reports its own failures through its
                // return value, which is not read here.
                return false;
            }

            return true;
        }

        /**
         * Runs on the main thread. It hides the compress panel, closes the dialog and builds the
         * preview player from videoUri.
         */
        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            videoCompressLayout.setVisibility(View.GONE);
            if (loadingVideoDialog != null)
                loadingVideoDialog.dismiss();
            System.out.println("compresseddd>>>" + success);
            hideOptionsVideoUi();
            // Above API 23, an existing preview player is kept. At API 23 or below, or when none
            // exists, a new one is prepared.
            if ((Build.VERSION.SDK_INT > Build.VERSION_CODES.M) && (optionsPlayer != null)) {
                return;
            }
            prepareOptionsPlayer();
        }
    }

    /**
     * Lets the user choose between camera, which is flow 2, and gallery, which is flow 3. The
     * third item only closes the list.
     */
    public void showPhotoChooser() {

        final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // The item index follows the order of the items array: 0 is the camera, 1 is the
                // gallery and 2 is cancel.
                switch (item) {
                    case 0:
                        requestMediaPermission(2);
                        break;

                    case 1:
                        requestMediaPermission(3);
                        break;

                    default:
                        dialog.dismiss();
                        break;
                }
            }
        });
        builder.show();
    }

    /**
     * Streams the file in 1 KB chunks. It returns false only when an exception is thrown, and a
     * missing source is logged.
     */
    private boolean copyFile(String inputPath, String outputPath) {

        try {
            File src = new File(inputPath);
            File savedFile = new File(outputPath);

            // When the source is missing, nothing is written and the destination stays as it was.
            if (src.exists()) {
                InputStream in = new FileInputStream(src);
                OutputStream out = new FileOutputStream(savedFile);

                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;

                // The read returns -1 at end of file, which ends the loop, and each chunk writes
                // only the bytes actually read.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
                System.out.println("Copy file successful.");

            } else {

                System.out.println("Copy file failed. Source file missing.");
            }

            // This is reached whether or not the source existed, because only an exception skips
            // it.
            return true;

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads the "_data" column for the content URI. getColumnIndexOrThrow throws
     * IllegalArgumentException when the column is absent, which onActivityResult catches.
     */
    public String getDataPathFromUri(Uri contentUri){
        Cursor cursor = null;
        String columnName = "_data";
        String result = null;
        String[] projection = { columnName };
        cursor = getContentResolver().query(contentUri, projection, null, null, null);
        if (cursor != null) {
            try {
                // The column index is looked up before moving the cursor. The first row is then
                // read as the picked video.
                int column_index = cursor.getColumnIndexOrThrow(columnName);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            } finally {
                cursor.close();
            }
        }
        return result;


    }

    /**
     * Copies a file into Garmevo/Videos for "1", Garmevo/Images for "2" or Garmevo/PDF for
     * anything else. It sets the matching Uri field and returns the new path.
     */
    private String saveMediaToAppDir(String filePath, String mediaType) {

        File newFile;
        String savedPath = "";

        try {

            File currentFile = new File(filePath);
            File appDirectory;

            // Any type other than "1" or "2" falls to the PDF folder, which is why "3" lands
            // there.
            if (mediaType.equals("1")) {
                appDirectory = new File(this.getExternalFilesDir("Garmevo"), "/Videos");
            } else if (mediaType.equals("2")) {
                appDirectory = new File(this.getExternalFilesDir("Garmevo"), "/Images");
            } else {
                appDirectory = new File(this.getExternalFilesDir("Garmevo"), "/PDF");
            }

            if (!appDirectory.exists()) {
                appDirectory.mkdir();
            }

            String timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm_a").format(new Date(System.currentTimeMillis()));
            String fileName;

            // The name is the prefix, an underscore and the epoch seconds. For example, prefix
            // "A_B" at 1234567890123 ms gives "A_B_1234567890.mp4". Two saves in the same second
            // share a name, and the later one replaces the earlier.
            if (mediaType.equals("1")) {
                fileName = userNamePrefix + "_" + System.currentTimeMillis() / 1000 + ".mp4";
            } else if (mediaType.equals("2")){
                fileName = userNamePrefix + "_" + System.currentTimeMillis() / 1000 + ".jpg";
            } else {
                fileName = userNamePrefix + "_" + System.currentTimeMillis() / 1000 + ".pdf";
            }
            newFile = new File(appDirectory, fileName);
            savedPath = newFile.getAbsolutePath();
            // The target is deleted and re-created empty. If the source is missing, this empty
            // file's path is still returned.
            try {
                if (newFile.exists ()) {
                    newFile.delete ();
                }
                newFile.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Only an existing source is copied, and only then is the Uri field updated to the new
            // file.
            if (currentFile.exists()) {

                InputStream in = new FileInputStream(currentFile);

                OutputStream out = new FileOutputStream(newFile);

                // Copy the bits from instream to outstream
                byte[] buf = new byte[1024];

                int len;

                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }

                in.close();

                out.close();

                Log.v("vii", "File saved successfully.");

                savedPath = newFile.getAbsolutePath();

                // Each media type updates only its own Uri field, so previews read the copy and
                // not the original pick.
                if (mediaType.equals("1")) {
                    videoUri = Uri.fromFile(newFile);
                } else if (mediaType.equals("2")){
                    imageUri = Uri.fromFile(newFile);
                } else if (mediaType.equals("3")) {
                    pdfUri = Uri.fromFile(newFile);
                }

                return savedPath;

            } else {

                Log.v("vii", "File saving failed. Source file missing.");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when the source is missing or an exception is thrown. It returns the planned
        // path, or "" if the failure came before that path was set.
        return savedPath;
    }

    /**
     * Removes a saved answer file if it exists. The "File deleted." message is shown even when no
     * file was found.
     */
    private void deleteMediaFile(String filePath) {
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }

        // This message appears for every removal, including when the path was already "".
        AppUtils.showMessage(this, "File deleted.");
    }

    /**
     * Plays audio from the given path. It resets the player, loads and prepares the source
     * synchronously, starts it, sizes the seek bar to the duration and starts the progress loop.
     * Load errors are logged.
     */
    private void playAudio(String path) {

        Log.i("Selected: ", path);

        audioSeekBar.setProgress(0);
        // Stopping and resetting first returns the player to idle. This allows setDataSource even
        // if loadAudioDuration or an earlier playAudio already set a source.
        audioPlayer.stop();
        audioPlayer.reset();
        try {
            audioPlayer.setDataSource(path);
            audioPlayer.prepare();
            audioPlayer.start();
            audioDurationMs = audioPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The maximum is the duration in milliseconds, so updateAudioProgress can pass
        // getCurrentPosition straight to the seek bar.
        audioSeekBar.setMax(audioPlayer.getDuration());
        audioPlayButton.setImageResource(android.R.drawable.ic_media_pause);
        updateAudioProgress();
        // Setting the flag lets the next press of the button pause, and a later press resume,
        // without reloading the source.
        audioPlaying = true;
    }

}
