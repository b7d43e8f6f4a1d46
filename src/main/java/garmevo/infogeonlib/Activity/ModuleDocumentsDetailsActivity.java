/*
 * Shows one training module's header and its ordered rows of sections, documents and quizzes, and
 * lets the user open, download, delete, like and comment on rows while progress is tracked.
 * onCreate binds views, registers five broadcast receivers that onDestroy unregisters, and fills
 * the static documents list and modules from AppDatabaseDao through loadModuleInfo and
 * loadDocumentList. Opening a row passes isPrerequisiteMet and isSectionUnlocked, then goes to an
 * in-app viewer, a streaming path, or an external ACTION_VIEW app timed by viewTimer. onResume
 * closes a timed viewing through submitViewingMetrics or showQuitDialog, then recomputes
 * completion, points, pass status and certificate state, partly on worker threads that post back
 * through mainHandler. Viewing metrics, likes, feedback and module points are queued with
 * insertPendingContent for ConnectionPushDataToSever to send.
 */
package garmevo.infogeonlib.Activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.ItemSpacingDecoration;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.DocumentItem;
import model.ModuleItem;

import org.json.JSONObject;

import app.image.ImageLoader;
import util.AppUtils;
import app.util.ResponseParser;
import app.util.Stopwatch;
import api.InfoCaptureApi;

public class ModuleDocumentsDetailsActivity extends AppCompatActivity
{
    /**
     * Filter for the file download service's progress and result broadcasts, handled by
     * FileDownloadReceiver.
     */
    IntentFilter fileDownloadFilter;
    FileDownloadReceiver fileDownloadReceiver;
    /**
     * Layout params for section header rows: firstItemParams has no margins for a header at
     * position 0, and otherItemParams adds a 20 px top margin for every later header. Both are
     * applied in onBindViewHolder.
     */
    LinearLayout.LayoutParams firstItemParams;
    LinearLayout.LayoutParams otherItemParams;
    /**
     * Filter for HTML5 and SCORM package download broadcasts, handled by Html5DownloadReceiver.
     */
    IntentFilter html5DownloadFilter;
    Html5DownloadReceiver html5DownloadReceiver;
    /**
     * Filter for the training-data-processed broadcast; TrainingDataReceiver then re-marks
     * completed rows and refreshes the list.
     */
    IntentFilter trainingFilter;
    private String userId = "";
    /**
     * Session cookie and token copied from AppUtils.getSessionData in onCreate. They are static,
     * so every instance shares the values read last, and FetchDataTask sends them with each score
     * request.
     */
    private static String cookie;
    private static String token;
    /**
     * Registered in onCreate for the system DownloadManager completion broadcast and removed again
     * in onDestroy.
     */
    BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        }
    };
    /**
     * activeDialog holds the delete confirmation and quitDialog the viewing-time quit prompt;
     * onStop dismisses both so neither stays attached to a window that is no longer visible.
     */
    AlertDialog activeDialog, quitDialog;
    TrainingDataReceiver trainingReceiver;
    DocsResponseReceiver docsReceiver;
    /**
     * elapsedRealtime of the last accepted feedback submit tap, used to drop a second tap that
     * comes within 1000 ms.
     */
    private long lastClickTime = 0;
    private long downloadId = -1L;
    private DownloadManager downloadManager = null;
    /**
     * Index in documents of the row open in a timed external viewer, or -1 when there is none.
     * isViewingAllowed, submitViewingMetrics and the quit dialog's No branch read it, and
     * submitViewingMetrics resets it.
     */
    int currentIndex = -1;
    private String docFileExtra = "";
    /**
     * Points total shown in the header; loadUserScore rebuilds it from 0 on each call while
     * holding the lock on this activity.
     */
    private float userScore = 0;
    /**
     * "1" when the module counts as passed, "2" otherwise. updatePassStatus rewrites it on a
     * worker thread, and the certificate click handlers read it on the main thread.
     */
    private String passStatus = "2";
    /**
     * Set to true after any updateCompletionState pass that did not show the feedback card; the
     * first later pass that does show it clicks the card once to open the form and then clears the
     * flag.
     */
    private boolean autoOpenFeedback = false;
    /**
     * Set once any best score is found for a row, so the points row is shown even when the sum is
     * 0.
     */
    private boolean hasScore = false;
    /**
     * Becomes true once the feedback card has been shown; while it is false, each
     * updateCompletionState call sets autoOpenFeedback.
     */
    private boolean feedbackShown = false;
    /**
     * Module id of the most recently created screen, written in onCreate and kept static so it
     * outlives the activity.
     */
    public static String lastModuleId = "";
    AppDatabaseDao database;
    Toolbar toolbar;
    ImageView infoBlackButton, moduleImage, infoButton, pinButton, backButton, closeFeedbackButton;
    /**
     * True while a word, powerpoint or other file is open in an external app with timing. onResume
     * then records the viewing at once instead of asking, and submitViewingMetrics only grants the
     * viewed flag while it is set.
     */
    boolean awaitingReturn = false;
    /**
     * entityType and entityId describe the timed item in the metrics record, fileId holds its
     * module doc id, and year and week are recomputed for each metrics or like record.
     */
    String endTime, entityType, entityId, fileId, year, week;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Measures time spent in an external viewer: started at launch, paused while the quit dialog
     * is up, resumed by either answer, and compared with minViewingMillis.
     */
    Stopwatch viewTimer;
    /**
     * Minimum viewing time parsed from the row's getViewingTime, with 0 meaning none;
     * minViewingText is its formatDuration text for the quit dialog. submitViewingMetrics resets
     * both.
     */
    long minViewingMillis = 0;
    String minViewingText = "";
    /**
     * Message naming the first failing quiz from the last gate check; empty means the generic
     * "complete the previous section" text is shown instead.
     */
    String blockMessage = "";
    /**
     * Entry file found by findManifest or findHtmlEntry; isDocumentDownloaded resets it to ""
     * before each search, so an empty value means no entry file was found.
     */
    private String manifestPath = "";
    NestedScrollView scrollView, feedbackView;
    /**
     * Preference "cmid", passed with each like total to saveDocumentSummary.
     */
    String cmId = "0";
    /**
     * Set when a row's chat is opened; onResume then reloads comment counts, and refreshComments
     * clears it again.
     */
    private boolean chatOpened = false;
    /**
     * Epoch seconds, as a string, at which a timed external viewing started; "0" means none is
     * pending, which is what onResume checks.
     */
    String startTime = "0";
    RecyclerView recyclerView;
    DocumentsAdapter adapter;
    /**
     * Rows of the current module in display order, held statically; loadModuleInfo replaces the
     * list, and the adapter and most methods index it by adapter position.
     */
    public static ArrayList<DocumentItem> documents;
    /**
     * Stored module records for this id. Only the first entry is used, and most methods read
     * modules.get(0) on the assumption that one was found.
     */
    ArrayList<ModuleItem> modules;
    CardView searchCard;
    EditText searchEdit;
    private String moduleId;
    private String deviceKey;


    /**
     * Like totals keyed by doc id with int values; the like handler increments them in place.
     */
    HashMap likeCounts = new HashMap();
    /**
     * File counts keyed by module id with String values; the files label, the completion
     * percentage and the feedback card all use this module's entry.
     */
    LinkedHashMap fileCounts = new LinkedHashMap();
    /**
     * View totals keyed by doc id, shown on each row.
     */
    HashMap viewCounts = new HashMap();
    /**
     * Comment totals keyed by chat firebase id, across all chats.
     */
    HashMap commentCounts = new HashMap();
    /**
     * Per-quiz flags from getQuizRestrictions, keyed by the int quiz id. A value of 1f makes the
     * quiz a pass requirement in the section checks.
     */
    HashMap quizRestrictions;
    AppBarLayout appBar;
    FrameLayout chatCard;
    FrameLayout referenceCard;
    CustomFontTextView moduleNameText, moduleDescText, moduleDateText, certificateText;
    CustomFontTextView completionText, filesCountText, modPointsText;
    TextView chatCountText;
    ImageView feedbackImage;
    /**
     * Adapter position keyed by file id, filled as rows bind; the download receivers use it to
     * find a row's progress bar.
     */
    HashMap positionByFileId = new HashMap<>();
    CustomFontEditTextView feedbackEdit;
    /**
     * Position of the row to scroll to, set in onBindViewHolder when a row's module doc id matches
     * pendingDocFile.
     */
    int targetPosition;
    RatingBar ratingBar;
    CustomFontTextView submitText;
    /**
     * Main-thread handler through which worker threads apply their view changes.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    ProgressDialog progressDialog;
    /**
     * Module doc id from the "docFile" extra to scroll to after layout; it is set to "" once the
     * scroll has run.
     */
    private String pendingDocFile;

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the push service is then queued and the slide
        // animation set, which applies to the exit transition.
        super.onBackPressed();
        Intent pushData = new Intent(this, ConnectionPushDataToSever.class);
        ConnectionPushDataToSever.enqueueWork(this, pushData);
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    CardView certificateCard, feedbackCard;
    LinearLayout modPointsLayout;
    View modPointsView;

    /**
     * Builds the screen in a fixed order: views and listeners, then receivers, then the intent
     * extras and cached maps, and only then loadModuleInfo and loadDocumentList. The
     * related-modules check at the end reads modules right away, so it has to follow
     * loadModuleInfo. The "mid" extra is the key for every database query here.
     */
    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_modules_details_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = new AppDatabaseDao(this);
        firstItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        firstItemParams.setMargins(0, 0, 0, 0);
        otherItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        otherItemParams.setMargins(0, 20, 0, 0);
        viewTimer = new Stopwatch();
        // Private preference store: cmId and FetchDataTask's last-pulled timestamps are read from
        // it, and prefsEditor writes those timestamps back.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        cmId = prefs.getString("cmid", "");
        // Broadcast sent when document data has been processed; DocsResponseReceiver reloads the
        // header and list when its "Success" extra is 1.
        IntentFilter responseFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_DOCS_RESPONSE");
        responseFilter.addCategory(Intent.CATEGORY_DEFAULT);
        docsReceiver = new DocsResponseReceiver();
        // Android 13 added the exported flags for runtime receivers; RECEIVER_NOT_EXPORTED limits
        // this receiver to broadcasts from this app, and older versions use the plain call. The
        // same check repeats for each of the app's own actions below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(docsReceiver, responseFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(docsReceiver, responseFilter);
        }

        // Pin map shared statically with ChannelDetailsActivity, reloaded here for pin type "1".
        // The pin button reads and edits it by module id, so other code that reads the map sees a
        // change at once.
        ChannelDetailsActivity.pinnedModules = database.getMyPins("1");
        // An empty VM policy turns off StrictMode's file-URI check, so the Uri.fromFile values
        // that openDocument and showQuitDialog put into ACTION_VIEW intents do not throw
        // FileUriExposedException on Android 7 and later.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        chatCard = (FrameLayout) findViewById(R.id.chat_cardview);
        referenceCard = (FrameLayout) findViewById(R.id.reference_mod_cardview);
        chatCountText = (TextView) findViewById(R.id.chat_count);

        moduleNameText = (CustomFontTextView) findViewById(R.id.moduleName);
        moduleDescText = (CustomFontTextView) findViewById(R.id.moduleDesc);
        moduleDateText = (CustomFontTextView) findViewById(R.id.moduleDate);
        certificateText = (CustomFontTextView) findViewById(R.id.certificate_text);
        scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
        modPointsLayout = (LinearLayout) findViewById(R.id.modPointsLinear);
        modPointsView = (View) findViewById(R.id.modPointsView);
        modPointsText = (CustomFontTextView) findViewById(R.id.modPoints);
        filesCountText = (CustomFontTextView) findViewById(R.id.modFilesCount);
        completionText = (CustomFontTextView) findViewById(R.id.modCompletion);


        certificateCard = (CardView) findViewById(R.id.certificate_cardview);

        feedbackCard = (CardView) findViewById(R.id.feedback_cardview);
        feedbackImage = (ImageView) findViewById(R.id.feedBackImage);
        feedbackImage.setImageResource(R.drawable.ic_module_complete_icon);


        appBar = (AppBarLayout) findViewById(R.id.appbar);
        searchCard = (CardView) findViewById(R.id.account_top_view);
        searchEdit = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        moduleImage = (ImageView) findViewById(R.id.moduleImage);
        pinButton = (ImageView) findViewById(R.id.pin_button);
        // Session values for the score pulls; a key missing from the returned map leaves cookie or
        // token null.
        HashMap cookieData = AppUtils.getSessionData(this);
        cookie = (String) cookieData.get("Cookie");
        token = (String) cookieData.get("token");
        feedbackView = (NestedScrollView) findViewById(R.id.feedbackView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        feedbackEdit = (CustomFontEditTextView) findViewById(R.id.feedbackComment);
        submitText = (CustomFontTextView) findViewById(R.id.submitFeedback);
        closeFeedbackButton = (ImageView) findViewById(R.id.feedbackClose);
        infoButton = (ImageView) findViewById(R.id.info_button);
        infoBlackButton = (ImageView) findViewById(R.id.info_blackIcon);
        // A RatingBar's progress drawable is a layer list with the background at 0, secondary
        // progress at 1 and progress at 2. Tinting layers 1 and 2 with SRC_ATOP gives partly and
        // fully selected stars the same color.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        // Manual refresh: with a network, FetchDataTask pulls HTML5, SCORM and quiz scores and
        // then re-marks completed rows; without one, only a toast is shown.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentsDetailsActivity.this)) {
                    new FetchDataTask().execute();
                } else {
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any rating change enables the submit button, whether it came from the user or from code;
        // submitFeedback still refuses a rating of 0.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                submitText.setEnabled(true);
            }
        });

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // Unlike the app's own actions, this system DownloadManager broadcast is registered as
        // exported on Android 13 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        else
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        this.deviceKey = AppUtils.getDeviceKey();
        // "mid" selects the module for every query below. "docFile" is a module doc id to scroll
        // to once the list is laid out; it is kept both in pendingDocFile, which the scroll
        // clears, and in docFileExtra.
        this.moduleId = getIntent().getStringExtra("mid");
        this.pendingDocFile = getIntent().getStringExtra("docFile");
        System.out.println("module mid>>"+moduleId);
        this.docFileExtra = getIntent().getStringExtra("docFile");
        // Loaded before any row binds, because isSectionUnlocked reads quizRestrictions from
        // onBindViewHolder for every section header.
        this.quizRestrictions = database.getQuizRestrictions(moduleId);
        ModuleDocumentsDetailsActivity.lastModuleId = this.moduleId;
        // Count maps read by the adapter: likes and views keyed by doc id for this module, and
        // comment counts keyed by chat firebase id.
        likeCounts = database.getDocumentLikes(ModuleDocumentsDetailsActivity.lastModuleId);
        viewCounts = database.getDocumentCounts(moduleId);
        commentCounts = database.getChatCommentCounts();

        // Opening the feedback form hides the list and removes the certificate click handler while
        // the form is up; closeFeedbackButton and submitFeedback install a handler again.
        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                feedbackView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                certificateCard.setOnClickListener(null);
            }
        });
        fileDownloadFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        fileDownloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
        fileDownloadReceiver = new FileDownloadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fileDownloadReceiver, fileDownloadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fileDownloadReceiver, fileDownloadFilter);
        }

        html5DownloadFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        html5DownloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
        html5DownloadReceiver = new Html5DownloadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(html5DownloadReceiver, html5DownloadFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(html5DownloadReceiver, html5DownloadFilter);
        }

        trainingFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        trainingFilter.addCategory(Intent.CATEGORY_DEFAULT);
        trainingReceiver = new TrainingDataReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(trainingReceiver, trainingFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(trainingReceiver, trainingFilter);
        }

        // The pin icon reflects whether the static map holds this module id.
        if (ChannelDetailsActivity.pinnedModules.get(ModuleDocumentsDetailsActivity.this.moduleId) != null) {
            pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
        } else {
            pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
        }
        // The toggle keeps the in-memory map and the stored pin row in step: an existing entry is
        // removed from both, and otherwise the id is put into both, as key and value, with pin
        // type "1".
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ChannelDetailsActivity.pinnedModules.get(ModuleDocumentsDetailsActivity.this.moduleId) != null) {
                    ChannelDetailsActivity.pinnedModules.remove(ModuleDocumentsDetailsActivity.this.moduleId);
                    database.deletePin(ModuleDocumentsDetailsActivity.this.moduleId, "1");
                    pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
                } else {
                    ChannelDetailsActivity.pinnedModules.put(ModuleDocumentsDetailsActivity.this.moduleId, ModuleDocumentsDetailsActivity.this.moduleId);
                    database.insertPin(ModuleDocumentsDetailsActivity.this.moduleId, "1");
                    pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
                }
            }
        });

        // Module info screen. Type 1 marks a module, while the adapter's info button sends type 2
        // with a module doc id. The shared element name animates moduleImage into that screen.
        infoBlackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ChannelModuleInfoActivity.class);
                intent.putExtra("chid", moduleId);
                intent.putExtra("type", 1);
                ActivityOptionsCompat options1 = ActivityOptionsCompat.makeSceneTransitionAnimation(ModuleDocumentsDetailsActivity.this,
                        moduleImage, "channelImageInfo");
                startActivity(intent, options1.toBundle());
            }
        });

        // The list sits inside scrollView, so its own nested scrolling is turned off and the outer
        // view does the scrolling; that is why the scroll-to-row code below animates scrollView
        // and not the list.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new ItemSpacingDecoration(10));
        // Runs after every layout pass of the list, and each pass posts a scroll 500 ms later.
        // Only a run that still finds pendingDocFile set acts, and a successful scroll clears it.
        // The target scrollY is the row's bottom plus the list's top minus the toolbar's bottom: a
        // row bottom of 800, a list top of 600 and a toolbar bottom of 150 give 1250.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the row at targetPosition is not laid out yet, findViewByPosition
                        // returns null and the call throws; the catch leaves pendingDocFile set,
                        // so a later layout pass tries again.
                        try {
                            // Scroll once to the document requested through the "docFile" extra
                            if (pendingDocFile != null && pendingDocFile != "") {
                                View targetView = recyclerView.getLayoutManager().findViewByPosition(targetPosition);
                                ObjectAnimator.ofInt(scrollView, "scrollY",
                                        targetView.getBottom() + recyclerView.getTop() - toolbar.getBottom()).setDuration(1000).start();
                                pendingDocFile = "";
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 500);
            }
        });


        // Closing search clears the query, hides the keyboard after its delay, and shows the app
        // bar again in place of the search card.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchEdit.setText("");
                    hideKeyboard();
                    searchCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception ex) {

                }
            }
        });
        // A tap within 1000 ms of the last accepted one is ignored: with taps at 5000 and 5600 ms,
        // 600 is below 1000, so only the first submits.
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                submitFeedback();
            }
        });

        // Closing the form without submitting brings the list back and installs the certificate
        // handler again. That handler opens CertificateViewPageActivity only when certificates are
        // enabled, passStatus is "1" and a network is available.
        closeFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                feedbackView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                certificateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (modules.get(0).getCertificateEnabled().equals("1")) {
                            if (passStatus.equals("1")) {
                                if (AppUtils.isNetworkAvailable(ModuleDocumentsDetailsActivity.this)) {
                                    Intent certifyIntent = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                    certifyIntent.putExtra("mid", moduleId);

                                    startActivity(certifyIntent);
                                } else {
                                    AppUtils.showMessage(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                                }
                            }

                        }
                    }
                });

            }
        });
        // setHasFixedSize tells the list that adapter changes do not change its own size;
        // WrapContentLinearLayoutManager lays the rows out vertically.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));


        // Order matters: loadModuleInfo replaces documents and modules, and loadDocumentList then
        // marks completed rows in that new list and posts a new adapter over it.
        loadModuleInfo();
        loadDocumentList();

        // The module chat opens only when the module's chat flag is "1"; onResume also sets the
        // card's visibility from that flag.
        chatCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modules.get(0).getChatEnabled().equals("1")) {
                    Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ModuleChatRoomActivity.class);
                    intent.putExtra("firebaseId", modules.get(0).getFirebaseId());
                    intent.putExtra("chat_type", "channels");
                    intent.putExtra("chid", modules.get(0).getChannelId());
                    intent.putExtra("chatName", modules.get(0).getChatName());
                    intent.putExtra("mid", moduleId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }

            }
        });
        // The related-modules card shows only when the module lists related ids and
        // countModulesByIds finds at least one of them stored. With no module loaded, listIds
        // stays "" and the card is hidden.
        String listIds = "";
        if (modules.size() > 0) {
            listIds = modules.get(0).getRelatedModuleIds();
        }
        if (!listIds.equals(""))
        {
            if (database.countModulesByIds(listIds) == 0)
                referenceCard.setVisibility(View.GONE);
            else
                referenceCard.setVisibility(View.VISIBLE);
        }
        else
            referenceCard.setVisibility(View.GONE);

        // While getCriticalModules returns any rows, a non-cancelable dialog blocks the jump, and
        // its button only dismisses it. Otherwise RelatedModulesActivity opens with the related
        // ids and this module id, and this activity finishes.
        referenceCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(database.getCriticalModules().size()>0)
                {
                    final Dialog dialog =new Dialog(ModuleDocumentsDetailsActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.critical_modules_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(false);
                    dialog.show();
                    CustomFontTextView infoTV = (CustomFontTextView)dialog.findViewById(R.id.gotoCriticalMods);
                    infoTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
                else
                {
                    if (modules.size() > 0) {
                        String listIds = modules.get(0).getRelatedModuleIds();
                        Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, RelatedModulesActivity.class);
                        intent.putExtra("mids", listIds);
                        intent.putExtra("current_mid", moduleId);
                        startActivity(intent);
                        finish();
                    }
                }

            }
        });

    }

    /**
     * Unregisters every receiver that onCreate registered. All five were registered on every
     * create, so each needs its call here, or the activity leaks the receiver.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadCompleteReceiver);
        unregisterReceiver(fileDownloadReceiver);
        unregisterReceiver(html5DownloadReceiver);
        unregisterReceiver(trainingReceiver);
        unregisterReceiver(docsReceiver);
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it gets the same data push and exit
     * animation as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Reloads the header and list after the document data broadcast, in the same order as
     * onCreate; a missing or non-1 "Success" extra leaves the screen as it is.
     */
    public class DocsResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int isSuccess = intent.getIntExtra("Success", 0);
            if (isSuccess == 1) {
                loadModuleInfo();
                loadDocumentList();
            }
        }
    }

    /**
     * Everything here needs a loaded module and at least one row. With both, a pending timed
     * viewing is closed, completion is recomputed after this call returns, chat card visibility is
     * refreshed, and points and comment counts are reloaded on worker threads. Without them, a
     * blocking dialog is shown whose button finishes the activity, and DownloadContentService
     * starts with "module_docs" so the content can arrive.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (modules.size() > 0 && documents.size() > 0) {
            // A startTime other than "0" means an external viewer was launched with timing, and
            // endTime is taken now in epoch seconds. When awaitingReturn is set the viewing is
            // recorded at once; otherwise the quit prompt shows the elapsed time first.
            if (!startTime.equals("0")) {
                endTime = String.valueOf(System.currentTimeMillis() / 1000);
                if (awaitingReturn) {
                    submitViewingMetrics();
                } else {
                    showQuitDialog(viewTimer.getElapsed());
                }
            }
            // Posted so that updateCompletionState runs after onResume returns, on the main
            // thread, where it changes views.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateCompletionState();
                }
            });

            if (modules.get(0).getChatEnabled().equals("1")) {
                chatCard.setVisibility(View.VISIBLE);
            } else {
                chatCard.setVisibility(View.GONE);
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
            // loadUserScore reads the database off the main thread and posts its view updates
            // through mainHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadUserScore();
                }
            }).start();


            // Comment counts are reloaded only after a row's chat was opened; refreshComments
            // clears the flag.
            if (chatOpened) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refreshComments();
                    }
                }).start();
            }
        } else {
            final Dialog dialog = new Dialog(ModuleDocumentsDetailsActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.load_module_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(false);
            dialog.show();
            CustomFontTextView infoTV = (CustomFontTextView) dialog.findViewById(R.id.infoTV);
            infoTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });

            final Intent downloadIntent = new Intent(this, DownloadContentService.class);
            downloadIntent.putExtra("module_docs", true);
            DownloadContentService.startWork(ModuleDocumentsDetailsActivity.this, downloadIntent);

        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (activeDialog != null)
            activeDialog.dismiss();
        if (quitDialog != null)
            quitDialog.dismiss();
    }

    /**
     * Marks rows finished from stored results, in both the database and the in-memory list. A quiz
     * row counts when getHtmlScores has its quiz id, an html5 row when that map has its doc id,
     * and a scorm row when getCompletedDocs or getPassedDocs has its doc id; each such row is set
     * viewed and completed. It runs on the main thread from loadDocumentList and on worker threads
     * after score pulls, and an exception stops the loop but keeps the rows already marked.
     */
    private void markCompletedItems() {
        try {
            HashMap htmlScores = database.getHtmlScores(moduleId);
            HashMap scormCompleted = database.getCompletedDocs(moduleId);
            HashMap scormPassed = database.getPassedDocs(moduleId);

            for (int i = 0; i < documents.size(); i++) {
                if (documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                    if (htmlScores.get(documents.get(i).getQuizId()) != null) {
                        markViewed(documents.get(i).getModuleDocId(), i);
                        markDocumentViewed(documents.get(i).getModuleDocId(), i);
                    }
                } else if (documents.get(i).getFileType().equalsIgnoreCase("html5")) {
                    if (htmlScores.get(documents.get(i).getDocId()) != null) {
                        markViewed(documents.get(i).getModuleDocId(), i);
                        markDocumentViewed(documents.get(i).getModuleDocId(), i);
                    }
                } else if (documents.get(i).getFileType().equalsIgnoreCase("scorm")) {
                    if (scormCompleted.get(documents.get(i).getDocId()) != null || scormPassed.get(documents.get(i).getDocId()) != null) {
                        markViewed(documents.get(i).getModuleDocId(), i);
                        markDocumentViewed(documents.get(i).getModuleDocId(), i);
                        System.out.println("asdasd>>>" + documents.get(i).getTitle());
                        System.out.println("asdasd completed>>>" + (String) scormCompleted.get(documents.get(i).getDocId()));
                        System.out.println("asdasd success>>>" + (String) scormPassed.get(documents.get(i).getDocId()));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Recomputes completion from the in-memory rows, counting only doc and quiz rows. A module
     * whose completion status is not "0" always goes on to the pass check. Example: four doc or
     * quiz rows, three viewed, status "0" give completed 3 and no pass check; once the fourth is
     * viewed, the pass check starts. Every caller reaches it through a mainHandler post, since it
     * sets views.
     */
    private void updateCompletionState() {
        try {
            int completed = 0;
            boolean canShowCertificate = true;
            for (int i = 0; i < documents.size(); i++) {
                System.out.println("user doc viewed " + documents.get(i).getViewed());
                if (documents.get(i).getItemType().equalsIgnoreCase("doc")
                        || documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                    if (documents.get(i).getViewed() == 0) {
                        canShowCertificate = false;
                    }
                }
                if (documents.get(i).getItemType().equalsIgnoreCase("doc")
                        || documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                    if (documents.get(i).getViewed() == 1) {
                        completed++;
                    }
                }
            }
            if (!modules.get(0).getCompletionStatus().equals("0")) {
                canShowCertificate = true;
            } else {
                database.updateModuleStatus(moduleId, "1");
                database.updateModuleStatus(moduleId, "0");
            }

            updateCompletionText(completed);
            System.out.println("user passed " + canShowCertificate);
            // updatePassStatus reads several score tables, so it runs on a worker thread and posts
            // its card changes back.
            if (canShowCertificate) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        updatePassStatus();
                    }
                }).start();

                // The feedback card appears only when no feedback record (pending type "0") is
                // queued for this module, feedback is enabled, and fileCounts has the module. If
                // an earlier pass missed it, autoOpenFeedback is set, so the first pass that shows
                // the card also opens the form, once.
                if (database.getPendingContentByEntity("0", moduleId).size() == 0 && modules.get(0).getFeedbackEnabled().equals("1")) {
                    if (fileCounts.get(moduleId) != null) {
                        feedbackCard.setVisibility(View.VISIBLE);
                        feedbackShown = true;
                        if (autoOpenFeedback) {
                            feedbackCard.performClick();
                            autoOpenFeedback = false;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Set whenever this pass did not show the card, including after an exception in the block
        // above.
        if (!feedbackShown)
            autoOpenFeedback = true;
    }

    /**
     * The keyboard is hidden 200 ms later, using searchEdit's window token.
     */
    private void hideKeyboard() {
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when a minimum is set, a row is being tracked, that row is not yet
     * completed, and the paused timer is still below the minimum. Example: minimum 60000 and elapsed
     * 45000 give false.
     */
    private boolean isViewingAllowed() {
        long currentDuration = viewTimer.getElapsed();
        boolean viewingTimePassed = true;
        if (minViewingMillis != 0) {
            if (currentIndex != -1) {
                if (documents.get(currentIndex).getCompleted() == 0) {
                    if (currentDuration < minViewingMillis)
                        viewingTimePassed = false;
                }
            }
        }
        return viewingTimePassed;
    }

    /**
     * Called on a worker thread from onResume: the count map is replaced there, and only the
     * adapter refresh goes to the main thread.
     */
    private void refreshComments() {
        chatOpened = false;
        commentCounts = database.getChatCommentCounts();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Sums the user's points and updates the unread chat badge. synchronized(this) stops a call
     * from onResume's thread and one from submitModulePoints on the pass-check thread from
     * resetting and adding to userScore at the same time. For a completed module the stored points
     * are added, plus the best score from getMaxScores for each quiz by quiz id and each html5 or
     * scorm row by doc id: points "10", quiz best 7.5 and html5 best 80 give 97.5.
     */
    private void loadUserScore() {
        synchronized (this) {
            userScore = 0;
            try {

                // Unread counts are read here, off the main thread, and applied through
                // mainHandler; a module with no entry hides the badge.
                final HashMap unreadChatCounts = database.getUnreadChatCounts(modules.get(0).getFirebaseId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (unreadChatCounts.get(modules.get(0).getFirebaseId()) != null) {
                            chatCountText.setVisibility(View.VISIBLE);
                            chatCountText.setText(String.valueOf(unreadChatCounts.get(modules.get(0).getFirebaseId())));
                        } else {
                            chatCountText.setVisibility(View.GONE);
                        }
                    }
                });

                if (!modules.get(0).getCompletionStatus().equals("0")) {
                    userScore += Float.parseFloat(modules.get(0).getPoints());
                }

                HashMap quizScores = database.getMaxScores(moduleId);
                for (int i = 0; i < documents.size(); i++) {
                    if (documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                        if (quizScores.get(documents.get(i).getQuizId()) != null) {
                            hasScore = true;
                            userScore += (float) quizScores.get(documents.get(i).getQuizId());
                        }
                    } else if (documents.get(i).getFileType().equalsIgnoreCase("html5")) {
                        if (quizScores.get(documents.get(i).getDocId()) != null) {
                            hasScore = true;
                            userScore += (float) quizScores.get(documents.get(i).getDocId());
                        }
                    } else if (documents.get(i).getFileType().equalsIgnoreCase("scorm")) {
                        if (quizScores.get(documents.get(i).getDocId()) != null) {
                            hasScore = true;
                            userScore += (float) quizScores.get(documents.get(i).getDocId());
                        }
                    }
                }
            } catch (Exception ex) {
                // A failure, such as a points value that is not a number, ends the sum early; the
                // display below still posts whatever was summed so far.
                ex.printStackTrace();
            }
            // The points row shows when the total is positive or any score entry was found, so a
            // recorded score of 0 still shows "0". DecimalFormat "0.##" drops trailing zeros and
            // keeps up to two decimals: 12.0 shows "12" and 3.456 shows "3.46".
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (userScore > 0 || hasScore) {
                        modPointsView.setVisibility(View.VISIBLE);
                        modPointsLayout.setVisibility(View.VISIBLE);

                        DecimalFormat format = new DecimalFormat("0.##");
                        modPointsText.setText(format.format(userScore));
                    } else {
                        modPointsView.setVisibility(View.GONE);
                        modPointsLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Replaces documents and modules from the database and fills the header from modules.get(0). A
     * module id with no stored module leaves the header untouched, and onResume then shows the
     * loading dialog.
     */
    private void loadModuleInfo() {
        documents = database.getModuleDocuments2(moduleId);
        modules = database.getModulesByMid(moduleId);
        if (modules.size() > 0) {
            moduleNameText.setText(modules.get(0).getName());
            moduleDescText.setText(modules.get(0).getDescription());
            moduleDateText.setText(AppUtils.formatDate(modules.get(0).getDate()));
            // An empty image URL falls back to the bundled default image.
            if (!modules.get(0).getImageUrl().equals("")) {
                new ImageLoader(this, true).displayWithLabel(modules.get(0).getImageUrl(), moduleImage, 200, null);
            } else {
                moduleImage.setImageResource(R.drawable.channels_default_image);
            }

            // The header image gets a 16:9 height from the screen width: 1080 px wide gives 1080 /
            // 1.77777778 = 607.49, cut to 607 px.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            double widthDouble = width;
            moduleImage.requestLayout();
            moduleImage.getLayoutParams().height = (int) (widthDouble / 1.77777778);

        }
    }

    private void loadDocumentList()
    {
        // markCompletedItems runs first, so viewed flags are in the list before any row binds.
        // Each call posts a fresh adapter that wraps whatever list documents holds when the post
        // runs. The files label shows fileCounts' string for this module, or "0".
        markCompletedItems();
        fileCounts = database.getModuleDocumentCounts();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter = new DocumentsAdapter(ModuleDocumentsDetailsActivity.this, R.layout.channel_list_overview_single_layout, documents);
                recyclerView.setAdapter(adapter);
                if (fileCounts.get(moduleId) != null) {
                    filesCountText.setText((String) fileCounts.get(moduleId));
                } else {
                    filesCountText.setText("0");
                }
            }
        });

    }

    /**
     * Sets passStatus and runs on a worker thread. A pass percentage of "0" means pass. Otherwise
     * each quiz row adds its best score as a percentage of its total from getQuizScores, each
     * html5 doc row adds its stored score as it is, and rows with nothing recorded add 0. Example:
     * quiz best 8 of 10 gives 80, an unattempted html5 doc gives 0, the average is 40, and a pass
     * percentage of 50 leaves "2". No quiz or html5 rows means pass.
     */
    private void updatePassStatus() {
        try {
            passStatus = "2";
            if (!modules.get(0).getPassPercentage().equals("0")) {
                LinkedHashMap scores = database.getQuizScores();
                HashMap quizScores = database.getMaxScores(moduleId);
                HashMap htmlScores = database.getHtmlScores(moduleId);

                float actualScore = 0;
                int count = 0;

                for (int i = 0; i < documents.size(); i++) {
                    float score = 0f;
                    if (documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                        // A quiz counts toward the divisor even when its total or best score is
                        // missing.
                        if (scores.get(documents.get(i).getQuizId()) != null && quizScores.get(documents.get(i).getQuizId()) != null) {
                            score = ((float) quizScores.get(documents.get(i).getQuizId()) * 100.0f / Float.parseFloat((String) scores.get(documents.get(i).getQuizId())));
                            actualScore += score;
                        }
                        count++;
                    } else if (documents.get(i).getItemType().equalsIgnoreCase("doc")
                            && documents.get(i).getFileType().equalsIgnoreCase("html5")) {
                        if (htmlScores.get(documents.get(i).getDocId()) != null) {
                            actualScore += (float) htmlScores.get(documents.get(i).getDocId());
                        }
                        count++;
                    }
                }
                if (count != 0) {
                    float averageScore = actualScore / count;
                    if (averageScore >= Float.parseFloat(modules.get(0).getPassPercentage())) {
                        passStatus = "1";
                    }
                } else {
                    passStatus = "1";
                }
            } else {
                passStatus = "1";
            }
            // A changed pass status always queues a points record. Otherwise one is queued only
            // while the module's completion status is "0" and no points record (pending type "1")
            // is waiting. Example: status "0" with nothing pending queues one, and status "1" with
            // an unchanged pass status queues none.
            if (modules.size() > 0) {
                if (modules.get(0).getCompletionStatus().equals("0") || !passStatus.equals(modules.get(0).getPassStatus())) {
                    ArrayList updateModules = database.getPendingContentByEntity("1", moduleId);
                    if (updateModules.size() == 0 || !passStatus.equals(modules.get(0).getPassStatus())) {
                        submitModulePoints(modules.get(0).getPoints(), passStatus);
                    }
                }
            }

            // The card is shown when certificates, results or a pass mark exist. With
            // certificates, a pass shows "You are certified" with a handler, and a fail shows "You
            // have not passed" and removes the handler. Without certificates the text says passed
            // or not passed, and the card has no handler.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (modules.get(0).getCertificateEnabled().equals("1") || modules.get(0).getResultEnabled().equals("1") || !modules.get(0).getPassPercentage().equals("0")) {
                        certificateCard.setVisibility(View.VISIBLE);
                    } else {
                        certificateCard.setVisibility(View.GONE);
                    }
                    if (modules.get(0).getCertificateEnabled().equals("1")) {
                        if (passStatus.equals("1")) {
                            certificateText.setText("You are certified");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                            certificateCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (modules.get(0).getCertificateEnabled().equals("1")) {
                                        if (AppUtils.isNetworkAvailable(ModuleDocumentsDetailsActivity.this)) {
                                            Intent certifyIntent = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                            certifyIntent.putExtra("mid", moduleId);

                                            startActivity(certifyIntent);
                                        } else {
                                            AppUtils.showMessage(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                                        }
                                    }
                                }
                            });
                        } else if (passStatus.equals("2")) {
                            certificateText.setText("You have not passed");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                            certificateCard.setOnClickListener(null);
                        }

                    } else if (passStatus.equals("2")) {
                        certificateCard.setOnClickListener(null);
                        certificateText.setText("You have not passed");
                        certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                    } else {
                        certificateCard.setOnClickListener(null);
                        certificateText.setText("You are passed");
                        certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0, 0, 0);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A downloaded html5 or scorm package is an unzipped folder HTML5/<fileId>_unZipped under
     * getExternalFilesDir("Garmevo/"). It counts only when no zip download is active for it and an
     * entry file is found: imsmanifest.xml for scorm, index.html or story.html for html5. Other
     * files are Files/<fileId>.<ext>. deleteDocument and openDocument build the same paths and
     * must stay in step.
     */
    private boolean isDocumentDownloaded(int position) {
        String type = "";
        DocumentItem item = documents.get(position);

        if (item.getFileType().equalsIgnoreCase("scorm")
                && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
            manifestPath = "";
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped" + "/");
            findManifest(folder.getPath());
            return folder.exists() && !manifestPath.isEmpty();
        }
        if (item.getFileType().equalsIgnoreCase("html5")
                && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
            manifestPath = "";

            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped" + "/");
            findHtmlEntry(folder.getPath());
            return folder.exists() && !manifestPath.isEmpty();
        }
        // ".pptx" is tested before ".ppt" because ".ppt" is also contained in ".pptx"; in the
        // other order a pptx file would map to "ppt". Any other type keeps an empty extension.
        if (item.getFileType().equalsIgnoreCase("pdf") || item.getFileType().equalsIgnoreCase("mp3")
                || item.getFileType().equalsIgnoreCase("mp4")) {
            type = item.getFileType();
        } else if (item.getFileType().equalsIgnoreCase("word")) {
            type = "docx";
        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
            type = "pptx";
        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
            type = "ppt";
        }

        File downloadedFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + type);
        if (downloadedFile.exists() == false) {
            return false;
        }
        // A file still listed in ProcessFileDownloadService.downloadIds is mid-download and does
        // not count, even though it exists on disk.
        return ProcessFileDownloadService.downloadIds.get(documents.get(position).getFileId()) == null;
    }

    /**
     * Removes the local copy at the paths isDocumentDownloaded checks: the unzipped folder for
     * html5 and scorm, or the single file under Files for other types. The list refresh rebinds
     * rows, so each row's label comes from isDocumentDownloaded again.
     */
    private void deleteDocument(DocumentItem item, ImageView downloadImage) {
        String type = "";
        if (item.getFileType().equalsIgnoreCase("scorm")) {
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped" + "/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        } else if (item.getFileType().equalsIgnoreCase("html5")) {
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped" + "/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        } else {
            // Same extension mapping as isDocumentDownloaded; if the two differ, the delete misses
            // the file that was found.
            if (item.getFileType().equalsIgnoreCase("pdf") || item.getFileType().equalsIgnoreCase("mp3")
                    || item.getFileType().equalsIgnoreCase("mp4")) {
                type = item.getFileType();
            } else if (item.getFileType().equalsIgnoreCase("word")) {
                type = "docx";
            } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                type = "pptx";
            } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                type = "ppt";
            }
            File downloadedFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + type);
            if (downloadedFile.exists()) {
                downloadedFile.delete();
            }
        }
        AppUtils.showMessage(this, "File deleted.");
        downloadImage.setImageResource(R.drawable.ic_delete_icon_grey);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // Opens a document that is not stored locally: streams HTML5/SCORM content or loads the file online
    private void streamDocument(int position, ImageView downloadImage) {
        // The HTML5 and SCORM streaming viewers get the file id, doc id, module, user id, package
        // URL and module doc id, and the row is marked viewed right after launch.
        DocumentItem item = documents.get(position);
        if (item.getItemType().equalsIgnoreCase("quiz")) {
            return;
        }
        if (item.getFileType().equalsIgnoreCase("html5")) {
            Intent intent = new Intent(this, HTML5StreamingActivity.class);
            intent.putExtra("fileid", item.getFileId());
            intent.putExtra("docid", item.getDocId());
            intent.putExtra("mid", moduleId);
            intent.putExtra("userId", userId);
            intent.putExtra("html_s3_url", item.getHtmlS3Url());
            intent.putExtra("mdid", item.getModuleDocId());
            startActivity(intent);
            markViewed(item.getModuleDocId(), position);
            return;
        }
        if (item.getFileType().equalsIgnoreCase("scorm")) {
            Intent intent = new Intent(this, ScormStreamingActivity.class);
            intent.putExtra("fileid", item.getFileId());
            intent.putExtra("docid", item.getDocId());
            intent.putExtra("mid", moduleId);
            intent.putExtra("userId", userId);
            intent.putExtra("html_s3_url", item.getHtmlS3Url());
            intent.putExtra("mdid", item.getModuleDocId());
            startActivity(intent);
            markViewed(item.getModuleDocId(), position);
            return;
        }
        // While ProcessFileDownloadService is still downloading this file, the method returns
        // without opening anything or showing a message. Otherwise online files open from
        // getDownloadUrl: audio and video in VideoPlayerActivity, others in UrlWebviewActivity,
        // each with the viewing time, position and current viewed flag, and the row is then marked
        // viewed.
        if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null) {
            if (AppUtils.isNetworkAvailable(this)) {
                if (!item.getFileType().equalsIgnoreCase("mp3") && !item.getFileType().equalsIgnoreCase("mp4")) {
                    Intent i = new Intent(this, UrlWebviewActivity.class);
                    i.putExtra("url", item.getDownloadUrl());
                    i.putExtra("type", item.getFileType());
                    i.putExtra("file_fid", item.getDocId());
                    i.putExtra("mid", moduleId);
                    i.putExtra("viewingTime", item.getViewingTime());
                    i.putExtra("mdid", item.getModuleDocId());
                    i.putExtra("position", position);
                    i.putExtra("is_completed", documents.get(position).getViewed());
                    startActivity(i);
                } else {
                    Intent videoIntent = new Intent(this, VideoPlayerActivity.class);
                    videoIntent.putExtra("path", item.getDownloadUrl());
                    videoIntent.putExtra("viewingTime", item.getViewingTime());
                    videoIntent.putExtra("mdid", item.getModuleDocId());
                    videoIntent.putExtra("position", position);
                    videoIntent.putExtra("type", item.getFileType());
                    videoIntent.putExtra("file_fid", item.getDocId());
                    videoIntent.putExtra("mid", moduleId);
                    videoIntent.putExtra("is_completed", documents.get(position).getViewed());
                    startActivity(videoIntent);
                }
                markViewed(item.getModuleDocId(), position);
                return;
            }
            AppUtils.showMessage(this, "Please connect to internet and try.");
        }
    }

    /**
     * Row-tap handler. A row must pass isPrerequisiteMet first, and when it fails, blockMessage or
     * a generic text is shown. Quizzes open their overview, and links open only online. Other rows
     * depend on getDownloadable: "0" always streams, "1" uses the local copy when
     * isDocumentDownloaded holds and streams otherwise, and any other value opens nothing.
     */
    private void openDocument(DocumentItem item, int position, ImageView downloadImage) {
        // Cleared on each tap, so timed viewing is on for this open only if a launch below sets it
        // again.
        awaitingReturn = false;
        String downloadable = item.getDownloadable();
        if (!isPrerequisiteMet(item, position)) {
            if (blockMessage.isEmpty()) {
                AppUtils.showMessage(this, "Please complete the previous section.");
            } else {
                AppUtils.showMessage(this, blockMessage);
            }
            return;
        }
        if (item.getItemType().equalsIgnoreCase("quiz")) {
            if (isPrerequisiteMet(item, position)) {
                Intent intent = new Intent(this, QuizStartOverviewActivity.class);
                intent.putExtra("mid", moduleId);
                intent.putExtra("quiz_id", item.getQuizId());
                intent.putExtra("docid", item.getModuleDocId());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        } else if (item.getFileType().equalsIgnoreCase("link")) {
            if (AppUtils.isNetworkAvailable(this)) {
                Intent i = new Intent(this, UrlLinkWebviewActivity.class);
                i.putExtra("url", item.getLinkUrl());
                i.putExtra("type", item.getFileType());
                i.putExtra("file_fid", item.getDocId());
                i.putExtra("mid", moduleId);
                i.putExtra("viewingTime", item.getViewingTime());
                i.putExtra("mdid", item.getModuleDocId());
                i.putExtra("position", position);
                i.putExtra("is_completed", documents.get(position).getViewed());
                startActivity(i);
                markViewed(item.getModuleDocId(), position);
            } else {
                AppUtils.showMessage(this, "Please connect to internet and try.");
            }
        } else {
            if (downloadable.equals("0")) {
                streamDocument(position, downloadImage);
            } else if (downloadable.equals("1")) {
                if (isDocumentDownloaded(position)) {
                    // Local html5 and scorm packages open in offline viewers; only the scorm
                    // viewer also gets the package URL, module doc id and position.
                    if (item.getFileType().equalsIgnoreCase("html5") || item.getFileType().equalsIgnoreCase("scorm")) {
                        if (item.getFileType().equalsIgnoreCase("html5")) {
                            Intent intent = new Intent(this, HTML5TrainingOfflineActivity.class);
                            intent.putExtra("fileid", item.getFileId());
                            intent.putExtra("docid", item.getDocId());
                            intent.putExtra("mid", moduleId);
                            intent.putExtra("userId", userId);
                            startActivity(intent);
                            markViewed(item.getModuleDocId(), position);
                        } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                            Intent intent = new Intent(this, ScormOfflineActivity.class);
                            intent.putExtra("fileid", item.getFileId());
                            intent.putExtra("docid", item.getDocId());
                            intent.putExtra("mid", moduleId);
                            intent.putExtra("userId", userId);
                            intent.putExtra("html_s3_url", item.getHtmlS3Url());
                            intent.putExtra("mdid", item.getModuleDocId());
                            intent.putExtra("position", position);
                            startActivity(intent);
                            markViewed(item.getModuleDocId(), position);
                        }
                    } else {
                        // Builds the same Files path as isDocumentDownloaded, with the same
                        // extension mapping.
                        File downloadedFile = null;
                        String type = "";
                        if (item.getFileType().equalsIgnoreCase("pdf") || item.getFileType().equalsIgnoreCase("mp3")
                                || item.getFileType().equalsIgnoreCase("mp4")) {
                            type = item.getFileType();
                        } else if (item.getFileType().equalsIgnoreCase("word")) {
                            type = "docx";
                        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                            type = "pptx";
                        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                            type = "ppt";
                        }

                        downloadedFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + type);
                        try {
                            System.out.println("doc>>" + downloadedFile.getPath());
                            System.out.println("doc type>>" + item.getFileType());
                            // Audio, video and PDF stay in the app and are not timed. Powerpoint,
                            // word and any other type go to an external app through ACTION_VIEW
                            // with FLAG_ACTIVITY_NEW_TASK. Before the launch they set
                            // awaitingReturn, startTime in epoch seconds, entityType and entityId,
                            // and start viewTimer, so onResume can record the time spent when the
                            // user comes back.
                            if (item.getFileType().equalsIgnoreCase("mp3") || item.getFileType().equalsIgnoreCase("mp4")) {
                                Intent videoIntent = new Intent(this, VideoPlayerActivity.class);
                                videoIntent.putExtra("path", downloadedFile.getPath());
                                videoIntent.putExtra("viewingTime", item.getViewingTime());
                                videoIntent.putExtra("mdid", item.getModuleDocId());
                                videoIntent.putExtra("mid", moduleId);
                                videoIntent.putExtra("position", position);
                                videoIntent.putExtra("type", item.getFileType());
                                videoIntent.putExtra("file_fid", item.getDocId());
                                videoIntent.putExtra("is_completed", documents.get(position).getViewed());
                                startActivity(videoIntent);
                            } else if (item.getFileType().equalsIgnoreCase("pdf")) {
                                Intent i = new Intent(this, PDFWebviewActivity.class);
                                i.putExtra("url", downloadedFile.getPath());
                                i.putExtra("type", item.getFileType());
                                i.putExtra("file_fid", item.getDocId());
                                i.putExtra("mid", moduleId);
                                i.putExtra("viewingTime", item.getViewingTime());
                                i.putExtra("mdid", item.getModuleDocId());
                                i.putExtra("position", position);
                                i.putExtra("is_completed", documents.get(position).getViewed());
                                startActivity(i);
                            } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                                awaitingReturn = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                entityType = item.getFileType();
                                entityId = item.getDocId();
                                viewTimer.start();
                                System.out.println("ppt statrted");
                                System.out.println("ppt diff time" + viewTimer.getElapsed());
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.ms-powerpoint");
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(webIntent);
                            } else if (item.getFileType().equalsIgnoreCase("word")) {
                                awaitingReturn = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                entityType = item.getFileType();
                                entityId = item.getDocId();
                                viewTimer.start();
                                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                                webIntent.setDataAndType(Uri.fromFile(downloadedFile), "application/msword");
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(webIntent);
                            } else {
                                awaitingReturn = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                entityType = item.getFileType();
                                entityId = item.getDocId();
                                viewTimer.start();

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(downloadedFile).toString());
                                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (extension.equalsIgnoreCase("") || mimetype == null) {
                                    intent.setDataAndType(Uri.fromFile(downloadedFile), "text/*");
                                } else {
                                    intent.setDataAndType(Uri.fromFile(downloadedFile), mimetype);
                                }
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                            // The row is marked viewed once the viewer has launched and its minimum
                            // viewing time has been read. fileId keeps the module doc id, not the
                            // file id, for the completion write in submitViewingMetrics.
                            fileId = item.getModuleDocId();
                            currentIndex = position;
                            // A minimum viewing time is announced only for timed rows not yet
                            // viewed whose getViewingTime is non-empty and not "0". The raw value
                            // is parsed into minViewingMillis only when formatDuration returns
                            // non-empty text, and isViewingAllowed later compares it with
                            // viewTimer.
                            if (awaitingReturn && documents.get(position).getViewed() != 1) {
                                if (!item.getViewingTime().isEmpty() && !item.getViewingTime().equals("0")) {
                                    minViewingText = AppUtils.formatDuration(Long.parseLong(item.getViewingTime()));
                                    String msg = "This document requires a minimum viewing time of " + minViewingText + ". Make sure you have uninterpreted viewing time.";
                                    if (!minViewingText.equals("")) {
                                        minViewingMillis = Long.parseLong(item.getViewingTime());
                                        AppUtils.showAlertDialog(this, msg, "Viewing Time");
                                    }
                                }
                            }
                            markViewed(item.getModuleDocId(), position);
                        } catch (Exception e) {
                            // When no app can handle the intent, startActivity throws, the user
                            // sees "No apps can perform this action.", and markViewed is skipped;
                            // a getViewingTime that is not a number also lands here.
                            e.printStackTrace();
                            AppUtils.showMessage(this, "No apps can perform this action.");
                        }
                    }
                } else {
                    streamDocument(position, downloadImage);
                }
            }
        }

    }

    /**
     * Handler for a row's download button. Quizzes and links open directly after the prerequisite
     * check, with links going to UrlWebviewActivity here. Html5, scorm and file rows toggle: a
     * downloaded row asks to delete, and otherwise a download is queued unless one for this file
     * id is already active. Packages go to HTML5TrainingZipDownloadService and other files to
     * ProcessFileDownloadService; without a network a message is shown.
     */
    private void openDocumentAt(int position, ImageView downloadImage) {
        DocumentItem item = documents.get(position);
        if (item.getItemType().equalsIgnoreCase("quiz")) {
            if (isPrerequisiteMet(item, position)) {
                Intent intent = new Intent(this, QuizStartOverviewActivity.class);
                intent.putExtra("mid", moduleId);
                intent.putExtra("quiz_id", item.getQuizId());
                intent.putExtra("docid", item.getModuleDocId());
                intent.putExtra("position", position);
                startActivity(intent);
            } else {
                if (blockMessage.isEmpty()) {
                    AppUtils.showMessage(this, "Please complete the previous section.");
                } else {
                    AppUtils.showMessage(this, blockMessage);
                }
            }
        } else if (item.getFileType().equalsIgnoreCase("link")) {
            if (isPrerequisiteMet(item, position)) {
                if (AppUtils.isNetworkAvailable(this)) {
                    Intent i = new Intent(this, UrlWebviewActivity.class);
                    i.putExtra("url", item.getLinkUrl());
                    i.putExtra("type", item.getFileType());
                    i.putExtra("file_fid", item.getDocId());
                    i.putExtra("mid", moduleId);
                    i.putExtra("viewingTime", item.getViewingTime());
                    i.putExtra("mdid", item.getModuleDocId());
                    i.putExtra("position", position);
                    i.putExtra("is_completed", documents.get(position).getViewed());
                    startActivity(i);
                    markViewed(item.getModuleDocId(), position);
                } else {
                    AppUtils.showMessage(this, "Please connect to internet and try.");
                }
            } else {
                if (blockMessage.isEmpty()) {
                    AppUtils.showMessage(this, "Please complete the previous section.");
                } else {
                    AppUtils.showMessage(this, blockMessage);
                }
            }
        } else if (item.getFileType().equalsIgnoreCase("html5")) {
            if (isDocumentDownloaded(position)) {
                confirmDelete(item, downloadImage);
            } else {
                if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        // The file id is sent under "docid", and the position as a String.
                        Intent downloadIntent = new Intent(this, HTML5TrainingZipDownloadService.class);
                        downloadIntent.putExtra("docid", item.getFileId());
                        downloadIntent.putExtra("filename", item.getTitle());
                        downloadIntent.putExtra("url", item.getDownloadUrl());
                        downloadIntent.putExtra("position", String.valueOf(position));
                        HTML5TrainingZipDownloadService.enqueue(this, downloadIntent);
                    } else {
                        AppUtils.showMessage(this, "Please connect to internet and try.");
                    }
                }
            }
        } else if (item.getFileType().equalsIgnoreCase("scorm")) {
            if (isDocumentDownloaded(position)) {
                confirmDelete(item, downloadImage);
            } else {
                if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        Intent downloadIntent = new Intent(this, HTML5TrainingZipDownloadService.class);
                        downloadIntent.putExtra("docid", item.getFileId());
                        downloadIntent.putExtra("filename", item.getTitle());
                        downloadIntent.putExtra("url", item.getDownloadUrl());
                        downloadIntent.putExtra("position", String.valueOf(position));
                        HTML5TrainingZipDownloadService.enqueue(this, downloadIntent);
                    } else {
                        AppUtils.showMessage(this, "Please connect to internet and try.");
                    }
                }
            }
        } else {

            if (isDocumentDownloaded(position)) {
                confirmDelete(item, downloadImage);
            } else {
                if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null) {
                    if (AppUtils.isNetworkAvailable(this)) {
                        Intent downloadIntent = new Intent(this, ProcessFileDownloadService.class);
                        downloadIntent.putExtra("fid", item.getFileId());
                        downloadIntent.putExtra("filename", item.getTitle());
                        downloadIntent.putExtra("url", item.getDownloadUrl());
                        // The "format" extra uses the same extension mapping as
                        // isDocumentDownloaded, including testing ".pptx" before ".ppt".
                        if (item.getFileType().equalsIgnoreCase("pdf") || item.getFileType().equalsIgnoreCase("mp3")
                                || item.getFileType().equalsIgnoreCase("mp4")) {
                            downloadIntent.putExtra("format", item.getFileType());
                        } else if (item.getFileType().equalsIgnoreCase("word")) {
                            downloadIntent.putExtra("format", "docx");
                        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                            downloadIntent.putExtra("format", "pptx");
                        } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                            downloadIntent.putExtra("format", "ppt");
                        }
                        downloadIntent.putExtra("position", String.valueOf(position));
                        ProcessFileDownloadService.enqueue(this, downloadIntent);
                    } else {
                        AppUtils.showMessage(this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }

    /**
     * Depth-first walk of an unzipped folder that sets manifestPath to each file whose name ends
     * with imsmanifest.xml. Each match overwrites the one before, so with several the last one
     * visited wins. A missing folder gives a null listing and leaves manifestPath as the caller
     * reset it.
     */
    public void findManifest(String destinationPath) {
        try {
            File directory = new File(destinationPath);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("imsmanifest.xml")) {
                            manifestPath = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        findManifest(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The same walk for HTML5 packages, matching names that end in index.html or story.html;
     * because only the end is tested, a name such as "main_index.html" also matches.
     */
    public void findHtmlEntry(String destinationPath) {
        try {
            File directory = new File(destinationPath);
            File[] files = directory.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                            manifestPath = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        findHtmlEntry(file.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles file download broadcasts. A failed download with a non-empty "message" shows it and
     * refreshes the list; a failure without a "message" extra throws on that check, and the catch
     * ends the handling. Progress goes to the row found in positionByFileId by the "fid" extra:
     * its bar is shown, a non-zero "dl_progress" sets the secondary progress, and a failure hides
     * the bar.
     */
    public class FileDownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean isSuccess = intent.getBooleanExtra("status", false);
                if (isSuccess == false && adapter != null && !intent.getStringExtra("message").isEmpty()) {
                    AppUtils.showMessage(ModuleDocumentsDetailsActivity.this, intent.getStringExtra("message"));
                    adapter.notifyDataSetChanged();
                }
                if (positionByFileId.get(intent.getStringExtra("fid")) != null) {
                    int pos = (int) positionByFileId.get(intent.getStringExtra("fid"));
                    // getChildAt returns null when the list has no attached child at that index,
                    // and then nothing is drawn.
                    View view = recyclerView.getChildAt(pos);
                    if (view != null) {
                        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.VISIBLE);

                        if (intent.getIntExtra("dl_progress", 0) != 0) {
                            progressBar.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        }
                        if (!isSuccess) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Handles package download broadcasts. A non-empty "message" is shown. When "fileDownloaded"
     * is true and "position" is not -1, the list rebinds, so isDocumentDownloaded sees the new
     * folder. Progress needs "pos" not to be -1, then uses the "position" extra as the key into
     * positionByFileId and sets that row's bar to "fileProgress". Missing extras, non-numeric
     * strings or a missing row throw and are ignored without a message.
     */
    public class Html5DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getStringExtra("message").isEmpty()) {
                    AppUtils.showMessage(ModuleDocumentsDetailsActivity.this, intent.getStringExtra("message"));
                }
                boolean hasDownloaded = intent.getBooleanExtra("fileDownloaded", false);
                if (adapter != null && hasDownloaded) {
                    if (Integer.parseInt(intent.getStringExtra("position")) != -1) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (recyclerView != null) {
                    if (Integer.parseInt(intent.getStringExtra("pos")) != -1) {
                        if (positionByFileId.get(intent.getStringExtra("position")) != null) {
                            int pos = (int) positionByFileId.get(intent.getStringExtra("position"));
                            View view = recyclerView.getChildAt(pos);
                            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(intent.getIntExtra("fileProgress", -1));
                        }
                    }
                }
            } catch (Exception ex) {

            }
        }
    }


    /**
     * Pulls new scores in the background behind a cancelable progress dialog, then re-marks
     * completed rows; the info button starts it only when a network is available.
     */
    class FetchDataTask extends AsyncTask<String, Void, Boolean>
    {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ModuleDocumentsDetailsActivity.this);
            progressDialog.setMessage("Please wait..fetching data.");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        /**
         * Three incremental pulls, for HTML5, SCORM and quiz scores, each starting from the time
         * saved after its last successful pull, or "0" the first time. A reply counts only when
         * InfoCaptureApi.lastResponseCode, read right after each call, is "200" and the body is
         * longer than 10 characters. Parsed rows are inserted, and the time moves to now only when
         * the insert returns a row id above 0, so a failed insert repeats the same window next
         * time. Non-200 replies just skip their step; only an exception returns false.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            try {
                String lastHtml5ScorePulledDate = prefs.getString("last_modules_html_score_pulled_time", "0");
                String htmlScores = InfoCaptureApi.getTrainingScore(cookie,token, lastHtml5ScorePulledDate);
                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200"))
                {
                    if (htmlScores.length() > 10) {
                        List scoreList = ResponseParser.parseQuizScoresByDate(htmlScores);
                        if (scoreList.size() > 0) {
                            long insertedRowId = database.insertScoreList(scoreList);
                            System.out.println("module html score list inserted" + insertedRowId);
                            if (!htmlScores.equals("") && insertedRowId > 0) {
                                prefsEditor.putString("last_modules_html_score_pulled_time", AppUtils.getCurrentDateTime()).commit();
                            }
                        }
                    }
                }

                String lastScormScorePulledDate = prefs.getString("last_modules_scorm_score_pulled_time", "0");
                String scormScores = InfoCaptureApi.getScormScore(cookie,token, lastScormScorePulledDate);
                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200"))
                {
                    if (scormScores.length() > 10) {
                        List scoreList = ResponseParser.parseOutcomeScores(scormScores);
                        if (scoreList.size() > 0) {
                            long insertedRowId = database.insertScoreList(scoreList);
                            System.out.println("module scorm score list inserted" + insertedRowId);
                            if (!scormScores.equals("") && insertedRowId > 0) {
                                prefsEditor.putString("last_modules_scorm_score_pulled_time", AppUtils.getCurrentDateTime()).commit();
                            }
                        }
                    }
                }

                String lastQuizPulledDate = prefs.getString("last_modules_quiz_score_pulled_time", "0");
                String quizScores = InfoCaptureApi.getQuizScore(cookie,token,lastQuizPulledDate);
                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200"))
                {
                    if (quizScores.length() > 10)
                    {
                        List quizList = ResponseParser.parseQuizIdScores(quizScores);
                        if(quizList.size()>0)
                        {
                            long quizRowId=database.insertScoreList(quizList);
                            System.out.println("module quiz score list inserted"+quizRowId);
                            if (!quizScores.equals("") && quizRowId > 0)
                            {
                                prefsEditor.putString("last_modules_quiz_score_pulled_time", AppUtils.getCurrentDateTime()).commit();
                            }
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            try{
                if (progressDialog != null)
                    progressDialog.dismiss();
                // The toast follows the Boolean, which is true whenever doInBackground threw
                // nothing.
                if(success)
                {
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(ModuleDocumentsDetailsActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception ex){}
            // After the pull, completed items are marked on a worker thread. The completion update
            // and the adapter refresh are posted back to the main thread.
            try
            {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        markCompletedItems();


                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateCompletionState();
                                if (adapter!= null)
                                    adapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();

            }catch(Exception ex){

            }
        }
    }

    /**
     * Recomputes completion after training data is processed elsewhere. It does the same work as
     * FetchDataTask's post-step: a worker thread, then the completion update and an adapter
     * refresh on the main thread.
     */
    public class TrainingDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            markCompletedItems();

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateCompletionState();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Gate for opening a row: it resets blockMessage and walks every row above selectedPosition.
     * Each earlier section row must pass isSectionUnlocked for its own index, which checks the
     * rows above that section. Every row above must carry a numeric getQuizId, sections and docs
     * included, because each is parsed with Integer.parseInt. Map keys differ by type:
     * quizRestrictions and sectionScores are read with a boxed Integer, quizCompletions with the
     * String form built as ""+quizPos.
     */
    private boolean isPrerequisiteMet(DocumentItem selectedDoc, int selectedPosition) {
        blockMessage = "";
        HashMap quizCompletions = database.getHtmlScores(moduleId);
        HashMap sectionScores = database.getQuizPassPercMap(moduleId);
        for (int i = 0; i < selectedPosition; i++) {
            if (documents.get(i).getItemType().equalsIgnoreCase("section")) {
                if (!isSectionUnlocked(documents.get(i), i)) {
                    return false;
                }
            }
            int quizSequence = Integer.parseInt(documents.get(i).getQuizId());
            Float quizScore = (Float) quizRestrictions.get(quizSequence);
            // For a locked section row, the rows up to the next section must be viewed, restricted
            // quizzes and score-required html5 docs must meet their scores, and the first failing
            // title goes into blockMessage.
            if (!documents.get(i).getItemType().equalsIgnoreCase("doc")
                    && !documents.get(i).getItemType().equalsIgnoreCase("quiz")
                    && documents.get(i).getSectionLocked().equals("1")) {
                int nextSectionPosition = i+1;
                boolean isEnd = false;
                for (int j = (i+1); j < selectedPosition; j++) {
                    if (documents.get(j).getItemType().equalsIgnoreCase("section")) {
                        nextSectionPosition = j;
                        isEnd = true;
                        break;
                    }
                }
                if (!isEnd) {
                    return true;
                }
                for (int k = (i+1); k < nextSectionPosition; k++) {
                    int quizPos = Integer.parseInt(documents.get(k).getQuizId());
                    if (documents.get(k).getItemType().equalsIgnoreCase("doc")
                            || documents.get(k).getItemType().equalsIgnoreCase("quiz")) {
                        if (documents.get(k).getViewed() == 0) {
                            return false;
                        }
                    }
                    if (documents.get(k).getItemType().equalsIgnoreCase("quiz")) {
                        if (Float.valueOf(1f).equals(quizRestrictions.get(quizPos)))
                        {
                            Float actualQuizScore = (Float) quizCompletions.get(""+quizPos);
                            Float requiredQuizScore = (Float) sectionScores.get(quizPos);
                            System.out.println("quiz sec pos actual>>"+actualQuizScore);
                            System.out.println("quiz sec pos required>>"+requiredQuizScore);
                            if (actualQuizScore == null) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            } else if (actualQuizScore < requiredQuizScore) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            }
                        }
                    } else if (documents.get(k).getItemType().equalsIgnoreCase("doc")) {
                        if (documents.get(k).getFileType().equalsIgnoreCase("html5") && documents.get(k).getScoreRequired().equals("1")) {
                            Float actualQuizScore = (Float) quizCompletions.get(documents.get(k).getDocId());
                            float requiredQuizScore = Float.parseFloat(documents.get(k).getRequiredScore());
                            if (actualQuizScore == null && requiredQuizScore != 0) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            } else if (actualQuizScore < requiredQuizScore) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            }
                        }

                    }
                    i++;
                }
            }
            else if (quizScore != null) {
                if (documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                    float score = (Float) quizRestrictions.get(quizSequence);
                }
            } else {
                if (documents.get(i).getItemType().equalsIgnoreCase("doc")) {
                    if (documents.get(i).getFileType().equalsIgnoreCase("html5")) {
                        if (documents.get(i).getScoreRequired().equals("1")) {

                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Decides whether the section at selectedPosition can be opened by checking every row above
     * it. For each earlier section whose getSectionLocked() is "1", every doc or quiz row up to
     * the next section must be viewed. A quiz whose flag in quizRestrictions is 1f must also have a
     * percentage at or above its required score. An html5 doc with getScoreRequired() "1" must
     * reach getRequiredScore(). The first failing quiz's title goes into blockMessage. Example:
     * required 70, recorded 65, so the section stays locked with "Please pass the quiz - <title>".
     */
    private boolean isSectionUnlocked(DocumentItem selectedDoc, int selectedPosition) {
        blockMessage = "";
        HashMap quizCompletions = database.getHtmlScores(moduleId);
        HashMap sectionScores = database.getQuizPassPercMap(moduleId);

        for (int i = 0; i < selectedPosition; i++) {
            int quizSequence = Integer.parseInt(documents.get(i).getQuizId());
            if (!documents.get(i).getItemType().equalsIgnoreCase("doc")
                    && !documents.get(i).getItemType().equalsIgnoreCase("quiz")
                    && documents.get(i).getSectionLocked().equals("1")) {
                // The scan for the next section runs up to selectedPosition inclusive, so when the
                // section at selectedPosition is checked, that section closes the block. Reaching
                // the end of the list returns true. If no section is found, nextSectionPosition
                // stays 0 and the block check below does not run.
                int nextSectionPosition = 0;
                for (int j = (i+1); j < selectedPosition + 1; j++) {
                    if (j == documents.size())
                        return true;
                    if (documents.get(j).getItemType().equalsIgnoreCase("section")) {
                        nextSectionPosition = j;
                        break;
                    }
                }

                for (int k = (i+1); k < nextSectionPosition; k++) {
                    int quizPos = Integer.parseInt(documents.get(k).getQuizId());
                    if (documents.get(k).getItemType().equalsIgnoreCase("doc")
                            || documents.get(k).getItemType().equalsIgnoreCase("quiz")) {
                        if (documents.get(k).getViewed() == 0) {
                            return false;
                        }
                    }
                    if (documents.get(k).getItemType().equalsIgnoreCase("quiz")) {
                        if (Float.valueOf(1f).equals(quizRestrictions.get(quizPos)))
                        {
                            Float actualQuizScore = (Float) quizCompletions.get(""+quizPos);
                            Float requiredQuizScore = (Float) sectionScores.get(quizPos);
                            System.out.println("quiz sec pos actual>>"+actualQuizScore);
                            System.out.println("quiz sec pos required>>"+requiredQuizScore);
                            if (actualQuizScore == null) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            } else if (actualQuizScore < requiredQuizScore) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            }
                        }
                    } else if (documents.get(k).getItemType().equalsIgnoreCase("doc")) {
                        if (documents.get(k).getFileType().equalsIgnoreCase("html5") && documents.get(k).getScoreRequired().equals("1")) {
                            Float actualQuizScore = (Float) quizCompletions.get(documents.get(k).getDocId());
                            float requiredQuizScore = Float.parseFloat(documents.get(k).getRequiredScore());
                            if (actualQuizScore == null && requiredQuizScore != 0) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            } else if (actualQuizScore < requiredQuizScore) {
                                if (blockMessage.isEmpty())
                                    blockMessage = "Please pass the quiz - " + documents.get(k).getTitle();
                                return false;
                            }
                        }

                    }
                }
                // Jumps past the block: with the locked section at 2 and the next section at 6,
                // rows 3 to 5 were checked, and after i++ the loop resumes at 6.
                i = nextSectionPosition - 1;
            }
            else if (documents.get(i).getItemType().equalsIgnoreCase("quiz")) {
                // A loose quiz outside a locked section blocks only when its quizRestrictions flag
                // is 1f. containsKey is checked first because the Float unboxing below would throw
                // on a missing key.
                if (quizRestrictions.containsKey(quizSequence) && ((Float) quizRestrictions.get(quizSequence)).floatValue() == 1f) {
                    Float actualQuizScore = (Float) quizCompletions.get(""+quizSequence);
                    Float requiredQuizScore = (Float) sectionScores.get(quizSequence);
                    System.out.println("quiz sec pos actual>>"+actualQuizScore);
                    System.out.println("quiz sec pos required>>"+requiredQuizScore);
                    if (actualQuizScore == null) {
                        if (blockMessage.isEmpty())
                            blockMessage = "Please pass the quiz - " + documents.get(i).getTitle();
                        return false;
                    } else if (actualQuizScore < requiredQuizScore) {
                        if (blockMessage.isEmpty())
                            blockMessage = "Please pass the quiz - " + documents.get(i).getTitle();
                        return false;
                    }
                }
            } else if (documents.get(i).getItemType().equalsIgnoreCase("doc")) {
                // A score-required html5 doc with nothing recorded blocks only when its required
                // score is not 0. With a recorded score it must reach the required score, so 65
                // against a requirement of 70 blocks.
                if (documents.get(i).getFileType().equalsIgnoreCase("html5") && documents.get(i).getScoreRequired().equals("1")) {
                    Float actualQuizScore = (Float) quizCompletions.get(documents.get(i).getDocId());
                    float requiredQuizScore = Float.parseFloat(documents.get(i).getRequiredScore());
                    if (actualQuizScore == null && requiredQuizScore != 0) {
                        if (blockMessage.isEmpty())
                            blockMessage = "Please pass the quiz - " + documents.get(i).getTitle();
                        return false;
                    } else if (actualQuizScore != null && actualQuizScore < requiredQuizScore) {
                        if (blockMessage.isEmpty())
                            blockMessage = "Please pass the quiz - " + documents.get(i).getTitle();
                        return false;
                    }
                }

            }
        }
        return true;
    }


    /**
     * Both helpers take a module doc id. markViewed sets the viewed flag that
     * updateCompletionState counts and that the row shows as Seen; markDocumentViewed sets the
     * completed flag that isViewingAllowed checks. Each writes the database and the in-memory row
     * at position, so position must point at the row with that id.
     */
    private void markViewed(String fileId, int position) {
        database.updateModuleDocViewed(fileId, "1");
        documents.get(position).setViewed(1);
    }

    private void markDocumentViewed(String fileId, int position) {

        database.setModuleDocCompleted(fileId, "1");
        documents.get(position).setCompleted(1);
    }

    /**
     * Records one timed external viewing as a pending type "2" item. Time spent is endTime minus
     * startTime in whole seconds: a start of 1000 and an end of 1090 give 90, and zero or negative
     * spans queue nothing. The "viewed" field and the completed flag are added only while
     * awaitingReturn is set and isViewingAllowed passes. Afterwards all timing state is reset so
     * the next onResume does not record again; on an exception only startTime is reset, which is
     * enough to stop that.
     */
    private void submitViewingMetrics() {
        try {
            String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(currentTime) * 1000L);
            // The month is two digits, for example "03"; the week is Calendar.WEEK_OF_MONTH, which
            // follows the default locale's first day of the week.
            String month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));

            int duration = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            if (duration > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", AppUtils.getDeviceKey());
                json.put("entity_type", entityType);
                json.put("entity_id", entityId);
                json.put("mid", moduleId);
                json.put("capture_date", AppUtils.getCurrentDateTime());
                json.put("user_attempts", "1");
                json.put("time_spent", duration);
                json.put("start_time", startTime);
                json.put("end_time", endTime);
                json.put("year", year);
                json.put("month", month);
                json.put("week", week);
                json.put("device_type", "0");
                json.put("device_info", AppUtils.getDeviceInfo(this));
                if (awaitingReturn) {
                    if (isViewingAllowed()) {
                        markDocumentViewed(fileId, currentIndex);
                        json.put("viewed", 1);
                    }
                }
                database.insertPendingContent(moduleId, "2", json.toString());
                System.out.println("module doc metrics json" + json.toString());
            }
            awaitingReturn = false;
            currentIndex = -1;
            minViewingMillis = 0;
            minViewingText = "";
            fileId = "";
            startTime = "0";
        } catch (Exception ex) {
            startTime = "0";
        }
    }

    /**
     * A rating of 0 means nothing was chosen, and nothing is sent. Otherwise feedback is queued as
     * sync type "0", a push and a content pull are started, and the form closes.
     * updateCompletionState shows the card only while getPendingContentByEntity("0", moduleId) is
     * empty.
     */
    private void submitFeedback() {
        try {
            String feedback = feedbackEdit.getText().toString();
            float rating = ratingBar.getRating();
            if (rating > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", deviceKey);
                json.put("entity_type", "module");
                json.put("entity_id", moduleId);
                json.put("feedback", feedback);
                json.put("rating", rating);
                json.put("feedback_date", AppUtils.getCurrentDateTime());
                database.insertPendingContent(moduleId, "0", json.toString());
                System.out.println("feedback json" + json.toString());
                Intent pushData = new Intent(this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(this, pushData);
                final Intent pulldata = new Intent(this, DownloadContentService.class);
                DownloadContentService.startWork(ModuleDocumentsDetailsActivity.this, pulldata);
                feedbackView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                feedbackCard.setVisibility(View.GONE);

                AppUtils.showMessage(this, "Thank you for submitting.");
                // The feedback card's click removed the certificate handler, so it is installed
                // again here with the same certificate, pass and network checks as the close
                // button's handler.
                certificateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (modules.get(0).getCertificateEnabled().equals("1")) {
                            if (passStatus.equals("1")) {
                                if (AppUtils.isNetworkAvailable(ModuleDocumentsDetailsActivity.this)) {
                                    Intent certifyIntent = new Intent(ModuleDocumentsDetailsActivity.this, CertificateViewPageActivity.class);
                                    certifyIntent.putExtra("mid", moduleId);

                                    startActivity(certifyIntent);
                                } else {
                                    AppUtils.showMessage(ModuleDocumentsDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                                }
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            // A failure while building or queueing the record still closes the form and shows the
            // list.
            feedbackView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shown from onResume when a timed viewing ends without awaitingReturn set, with the timer
     * paused while the dialog is up. The later setCancelable(true) overrides the earlier false, so
     * the dialog can be dismissed without a choice. Yes resumes the timer and records the viewing.
     * No reopens the same powerpoint or word file in the external app and sets awaitingReturn
     * again, so the next onResume records the time; other types are not reopened.
     */
    private void showQuitDialog(long viewingTime) {
        try {
            viewTimer.pause();
            String viewedTime = AppUtils.formatDuration(viewingTime);
            String message = "Minimum viewing time: " + minViewingText + "\n";
            message += "You completed: " + viewedTime + "\n\n";
            message += "Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setMessage(message).setTitle("Are you sure you want to quit?")
                    .setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    viewTimer.resume();
                    submitViewingMetrics();
                }
            }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (currentIndex != -1) {
                        DocumentItem item = documents.get(currentIndex);
                        if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                            viewTimer.resume();
                            String type = "";
                            // Here the extension includes its dot; the resulting path must equal
                            // the Files path that openDocument built.
                            if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                                type = ".pptx";
                            } else if (item.getFileType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                                type = ".ppt";
                            }
                            File downloadedFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + type);
                            awaitingReturn = true;
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.ms-powerpoint");
                            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(webIntent);
                        } else if (item.getFileType().equalsIgnoreCase("word")) {
                            viewTimer.resume();
                            awaitingReturn = true;
                            File downloadedFile = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + ".docx");
                            Intent webIntent = new Intent(Intent.ACTION_VIEW);
                            webIntent.setDataAndType(Uri.fromFile(downloadedFile), "application/msword");
                            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(webIntent);
                        }
                    }
                }
            });
            quitDialog = builder.show();
        } catch (Exception ex) {

        }
    }


    /**
     * Queues a like as a pending type "2" item, shaped like a viewing record but with
     * user_attempts "0", time_spent 0, start and end both set to now, and "liked" "1". A failing
     * put is printed, and the partial JSON is queued anyway. Integer.valueOf(this.startTime) needs
     * startTime to hold digits, as "0" and epoch seconds do.
     */
    private void submitLike(String docType, String fileId) {
        String currentTime = String.valueOf(System.currentTimeMillis() / 1000);
        String currentTimeFormatted = String.valueOf(System.currentTimeMillis() / 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(currentTimeFormatted) * 1000L);
        String month = (String) DateFormat.format("MM", calendar.getTime());
        year = String.valueOf(calendar.get(Calendar.YEAR));
        week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));

        int endTime = Integer.valueOf(currentTime);
        int startTime = Integer.valueOf(this.startTime);

        JSONObject json = new JSONObject();
        try {
            json.put("device_key", AppUtils.getDeviceKey());
            json.put("entity_type", docType);
            json.put("entity_id", fileId);
            json.put("mid", moduleId);
            json.put("capture_date", AppUtils.getCurrentDateTime());
            json.put("user_attempts", "0");
            json.put("time_spent", 0);
            json.put("start_time", currentTimeFormatted);
            json.put("end_time", currentTimeFormatted);
            json.put("year", year);
            json.put("month", month);
            json.put("week", week);
            json.put("device_type", "0");
            json.put("liked", "1");
            json.put("device_info", AppUtils.getDeviceInfo(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        database.insertPendingContent(moduleId, "2", json.toString());
        System.out.println("module doc liked json" + json.toString());
    }

    /**
     * The dialog is kept in activeDialog so onStop can dismiss it; only Yes deletes, and No does
     * nothing.
     */
    private void confirmDelete(final DocumentItem item, final ImageView downloadImage) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setTitle("Delete").setMessage("Delete download? ").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteDocument(item, downloadImage);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            activeDialog = builder.show();

        } catch (Exception e) {
            return;
        }
    }

    /**
     * Percentage text: no rows gives 0%, a completed module 100%, and otherwise viewed doc and
     * quiz rows times 100 divided by this module's count in fileCounts, in integer math, so 3 of 4
     * gives 75% and 2 of 3 gives 66%. With no stored count the text is 0%.
     */
    private void updateCompletionText(int completedDocs) {
        System.out.println("comple>>"+modules.get(0).getCompletionStatus());
        if (documents.isEmpty()) {
            completionText.setText("0%");
        } else if (!modules.get(0).getCompletionStatus().equals("0")) {
            completionText.setText("100%");
        } else if (fileCounts.get(moduleId) != null) {
            int docCount = Integer.parseInt((String) fileCounts.get(moduleId));
            int completedVal = (completedDocs * 100) / docCount;
            completionText.setText(String.valueOf(completedVal) + "%");
        } else {
            completionText.setText("0%");
        }
    }

    /**
     * Queues the module result (pending type "1") with points, pass status and date, stores it
     * locally with updateModuleResult, and starts the push service. loadUserScore then runs on the
     * calling thread, the pass-check worker. Exceptions are swallowed.
     */
    private void submitModulePoints(String points, String passStatus) {
        try {
            JSONObject json = new JSONObject();
            json.put("pass_status", passStatus);
            json.put("user_points", points);
            json.put("mid", moduleId);
            json.put("completed_date", AppUtils.getCurrentDateTime());
            database.insertPendingContent(moduleId, "1", json.toString());
            database.updateModuleResult(points, passStatus, moduleId);
            System.out.println("module points json" + json.toString());
            Intent pushData = new Intent(this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(this, pushData);
            // Reload must follow updateModuleResult. Otherwise modules.get(0).getPassStatus()
            // keeps the old value and the next pass would queue the record again.
            modules = database.getModulesByMid(moduleId);
            loadUserScore();
        } catch (Exception ex) {
        }
    }


    /**
     * Binds the module's rows from the list reference it was built with, which loadDocumentList
     * passes as the static documents list. Doc and quiz rows show a card; all other rows show a
     * section header.
     */
    public class DocumentsAdapter extends RecyclerView.Adapter
    {
        private List documents;
        Context context;
        int layoutId;

        public DocumentsAdapter(Context context, int layoutId, List documents) {
            this.documents = documents;
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
            final DocumentViewHolder vh = (DocumentViewHolder) holder;
            final DocumentItem item=(DocumentItem)documents.get(position);
            // The like and comment buttons are shown only when the row enables them.
            if(((DocumentItem) documents.get(position)).getLikesEnabled()==0)
            {
                vh.likeLayout.setVisibility(View.GONE);
            }
            else
            {
                vh.likeLayout.setVisibility(View.VISIBLE);
            }

            if(((DocumentItem) documents.get(position)).getCommentsEnabled()==0)
            {
                vh.commentLayout.setVisibility(View.GONE);

            }
            else
            {
                vh.commentLayout.setVisibility(View.VISIBLE);
            }


            // A firebase id of "" or "null" means the row has no chat and shows 0 comments. Counts
            // use the singular for "0" and "1" and the plural otherwise, so 2 shows "2 Comments".
            if (((DocumentItem)documents.get(position)).getFirebaseId().equals("") || ((DocumentItem)documents.get(position)).getFirebaseId().equals("null")) {
                vh.commentCount.setText("0 Comment");
            }
            else
            {
                if (commentCounts.get(((DocumentItem)documents.get(position)).getFirebaseId()) != null) {
                    String count = String.valueOf(commentCounts.get(((DocumentItem)documents.get(position)).getFirebaseId()));
                    if (count.equals("0") || count.equals("1"))
                        vh.commentCount.setText(count + " Comment");
                    else
                        vh.commentCount.setText(count + " Comments");
                } else
                    vh.commentCount.setText("0 Comment");
            }
            // Opens the row's chat and sets chatOpened, so onResume reloads comment counts when
            // the user returns.
            vh.commentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    System.out.println("module doc firebase id"+((DocumentItem)documents.get(position)).getFirebaseId());
                    if(((DocumentItem)documents.get(position)).getFirebaseId().equals("")||((DocumentItem)documents.get(position)).getFirebaseId().equals("null"))
                    {

                    }
                    else
                    {
                        chatOpened=true;
                        Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId",((DocumentItem)documents.get(position)).getFirebaseId());
                        intent.putExtra("chat_type","ModuleDocuments");
                        intent.putExtra("chid",modules.get(0).getChannelId());
                        intent.putExtra("chatName",((DocumentItem)documents.get(position)).getTitle());
                        intent.putExtra("mid", moduleId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            if (likeCounts.get(((DocumentItem)documents.get(position)).getDocId()) != null) {
                String count=String.valueOf(likeCounts.get(((DocumentItem)documents.get(position)).getDocId()));
                if (count.equals("0") || count.equals("1"))
                    vh.likeCount.setText(count + " Like");
                else
                    vh.likeCount.setText(count + " Likes");
            } else
                vh.likeCount.setText("0 Like");


            if (viewCounts.get(((DocumentItem)documents.get(position)).getDocId()) != null) {
                String count = String.valueOf(viewCounts.get(((DocumentItem)documents.get(position)).getDocId()));
                if (count.equals("0") || count.equals("1"))
                    vh.viewCount.setText(count + " View");
                else
                    vh.viewCount.setText(count + " Views");
            } else
                vh.viewCount.setText("0 View");

            // On an unliked row, the like button stores the like, queues the like record, adds one
            // to likeCounts (or starts at 1 when absent), saves the new total with
            // saveDocumentSummary and fills the icon. The liked flag goes on both the adapter's
            // row and the static list entry at position; the list then rebinds and the else branch
            // removes the handler, so a row can be liked only once.
            if(((DocumentItem)documents.get(position)).getLiked()==0) {
                vh.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));

                vh.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        database.markModuleLiked(item.getModuleDocId());
                        submitLike(((DocumentItem) documents.get(position)).getFileType(), ((DocumentItem) documents.get(position)).getDocId());
                        if (likeCounts.get(((DocumentItem)documents.get(position)).getDocId()) != null) {
                            likeCounts.put(((DocumentItem)documents.get(position)).getDocId(), (int) likeCounts.get(((DocumentItem)documents.get(position)).getDocId()) + 1);
                        } else {
                            likeCounts.put(((DocumentItem)documents.get(position)).getDocId(), 1);
                        }

                        String count=String.valueOf(likeCounts.get(((DocumentItem)documents.get(position)).getDocId()));
                        if (count.equals("0") || count.equals("1"))
                            vh.likeCount.setText(count + " Like");
                        else
                            vh.likeCount.setText(count + " Likes");

                        database.saveDocumentSummary(((DocumentItem) documents.get(position)).getDocId(), ModuleDocumentsDetailsActivity.this.moduleId,
                                (int) likeCounts.get(((DocumentItem)documents.get(position)).getDocId()),
                                cmId, ((DocumentItem) documents.get(position)).getFileType());
                        vh.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        vh.likeText.setTextColor(getResources().getColor(R.color.testColor));
                        ((DocumentItem)documents.get(position)).setLiked(1);
                        if(ModuleDocumentsDetailsActivity.documents.size()>position)
                            ModuleDocumentsDetailsActivity.documents.get(position).setLiked(1);

                        adapter.notifyDataSetChanged();
                    }
                });
            }
            else
            {
                vh.likeLayout.setOnClickListener(null);
                vh.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                vh.likeText.setTextColor(getResources().getColor(R.color.testColor));
            }
            // Filled as rows bind, so the download receivers can find only rows that have been
            // bound at least once.
            positionByFileId.put(((DocumentItem)documents.get(position)).getFileId(), position);


            // Records the position of the row whose module doc id matches the requested "docFile",
            // for the scroll that onCreate posts.
            String currentDocId=((DocumentItem)documents.get(position)).getModuleDocId();
            if(pendingDocFile !=null && pendingDocFile!="")
            {
                if(currentDocId.equalsIgnoreCase(pendingDocFile))
                {
                    targetPosition=position;
                }
            }


            // The download button shows only for downloadable rows that are neither links nor
            // quizzes.
            if(!((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("link") && !((DocumentItem)documents.get(position)).getItemType().equalsIgnoreCase("quiz") &&
                    !((DocumentItem) documents.get(position)).getDownloadable().equalsIgnoreCase("0")) {
                vh.downloadIcon.setVisibility(View.VISIBLE);
                vh.downloadText.setVisibility(View.VISIBLE);
            } else {
                vh.downloadIcon.setVisibility(View.GONE);
                vh.downloadText.setVisibility(View.GONE);
            }

            if (((DocumentItem)documents.get(position)).getItemType().equalsIgnoreCase("doc")
                    || ((DocumentItem)documents.get(position)).getItemType().equalsIgnoreCase("quiz")) {
                vh.cardLayout.setVisibility(View.VISIBLE);
                vh.sectionNameText.setVisibility(View.GONE);
                vh.channelName.setText(((DocumentItem)documents.get(position)).getTitle());
                // Card shape: the first row gets a rounded top, the last row and any row just
                // before a section a rounded bottom, and all others a plain white background.
                if (position == 0) {
                    vh.cardLayout.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                } else if (position == documents.size() - 1) {
                    vh.cardLayout.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                } else {
                    if (documents.get(position + 1) != null) {
                        boolean nextIsSection = ((DocumentItem)documents.get(position + 1)).getItemType().equalsIgnoreCase("section");
                        if (nextIsSection)
                            vh.cardLayout.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                        else
                            vh.cardLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        vh.cardLayout.setBackgroundColor(Color.WHITE);
                    }
                }
                vh.channelDesc.setText(((DocumentItem)documents.get(position)).getDescription());


                // The download button goes to openDocumentAt, which either downloads or deletes;
                // the label below is recomputed on every bind from isDocumentDownloaded.
                vh.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDocumentAt(position, vh.downloadIcon);
                    }
                });
                if (isDocumentDownloaded(position)) {
                    vh.downloadIcon.setImageResource(R.drawable.ic_delete_icon_grey);
                    vh.downloadText.setText("Delete");
                } else {
                    vh.downloadIcon.setImageResource(R.drawable.ic_downlad_grey_icon);
                    vh.downloadText.setText("Download");
                }

                if (((DocumentItem)documents.get(position)).getViewed() == 0) {
                    vh.seenIcon.setImageResource(R.drawable.ic_seen_icon_gray);
                    vh.seenText.setText("Unseen");
                } else {
                    vh.seenIcon.setImageResource(R.drawable.ic_seen_icon_blue);
                    vh.seenText.setText("Seen");
                }
                vh.channelName.setTextColor(Color.parseColor("#475360"));


                if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("mp3")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("mp4")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_video_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("word")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("powerpoint")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("link")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_link_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("pdf")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_pdf_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("html5")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_html_icon);
                } else if (((DocumentItem)documents.get(position)).getFileType().equalsIgnoreCase("scorm")) {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_scorm_icon);
                } else {
                    vh.fileIcon.setImageResource(R.drawable.ic_doc_quiz_icon);
                }
            } else {
                // Section header: the first header has no margin. Its lock icon comes from
                // isSectionUnlocked at this position, which runs two database queries on every
                // bind.
                vh.sectionNameText.setVisibility(View.VISIBLE);
                vh.cardLayout.setVisibility(View.GONE);
                vh.sectionNameText.setText(((DocumentItem)documents.get(position)).getSectionName());
                if (position == 0) {
                    vh.sectionNameText.setLayoutParams(firstItemParams);
                } else {
                    vh.sectionNameText.setLayoutParams(otherItemParams);
                }

                boolean isSectionUnlocked = isSectionUnlocked((DocumentItem)documents.get(position), position);
                if (isSectionUnlocked) {
                    vh.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    vh.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }
            }


            // The info button reads the static documents list, not the adapter's, and opens
            // ChannelModuleInfoActivity with type 2 and the module doc id.
            vh.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DocumentItem item = ModuleDocumentsDetailsActivity.documents.get(position);
                    Intent intent = new Intent(ModuleDocumentsDetailsActivity.this, ChannelModuleInfoActivity.class);
                    intent.putExtra("chid", item.getModuleDocId());
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });

            vh.channelModulesText.setVisibility(View.GONE);
            if (((DocumentItem)documents.get(position)).getLikesEnabled() == 0) {
                vh.likesLayout.setVisibility(View.GONE);
            } else {
                vh.likesLayout.setVisibility(View.VISIBLE);
            }

            if (((DocumentItem)documents.get(position)).getViewsEnabled() == 0) {
                vh.viewsLayout.setVisibility(View.GONE);
            } else {
                vh.viewsLayout.setVisibility(View.VISIBLE);
            }

            if (((DocumentItem)documents.get(position)).getCommentsEnabled() == 0) {
                vh.commentsLayout.setVisibility(View.GONE);
            } else {
                vh.commentsLayout.setVisibility(View.VISIBLE);
            }

            // The counts bar is hidden when likes, views and comments are all turned off.
            if (((DocumentItem)documents.get(position)).getLikesEnabled() ==0 && ((DocumentItem)documents.get(position)).getViewsEnabled()==0
                    && ((DocumentItem)documents.get(position)).getCommentsEnabled()==0) {
                vh.countView.setVisibility(View.GONE);
            } else {
                vh.countView.setVisibility(View.VISIBLE);
            }


            // The action bar is hidden only when likes and comments are off and the row has no
            // download button, which is the case for non-downloadable rows, links and quizzes.
            if ((item).getCommentsEnabled() ==0 && (item).getLikesEnabled()==0 &&
                    ((item).getDownloadable().equals("0") || (item).getFileType().equals("link")
                            || (item).getItemType().equalsIgnoreCase("quiz"))) {
                vh.allowView.setVisibility(View.GONE);
                vh.actionLayout.setVisibility(View.GONE);
            } else {
                vh.allowView.setVisibility(View.VISIBLE);
                vh.actionLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Every row is inflated from module_document_single_layout_redesigned.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_single_layout_redesigned, parent, false);
            return new DocumentViewHolder(v);
        }

        private class DocumentViewHolder extends RecyclerView.ViewHolder
        {
            ImageView fileIcon, seenIcon, likeIcon, commentIcon, infoIcon,downloadIcon;
            TextView channelName, channelDesc, viewCount, likeCount,channelModulesText, seenText, likeText,commentCount,downloadText;
            LinearLayout cardLayout,actionLayout,commentsLayout, downloadLayout, viewsLayout, likesLayout,rootLayout,likeLayout,commentLayout;
            ProgressBar progressBar;
            TextView sectionNameText;
            RelativeLayout infoLayout;
            View countView,allowView;

            public DocumentViewHolder(View v) {
                super(v);
                channelName = (TextView) v.findViewById(R.id.channelName);
                channelDesc = (TextView) v.findViewById(R.id.channelDesc);
                commentCount = (TextView) v.findViewById(R.id.tvComment);
                viewCount = (TextView) v.findViewById(R.id.tvView);
                likeCount = (TextView) v.findViewById(R.id.tvLike);
                seenText = (TextView) v.findViewById(R.id.seenDoc);
                likeText = (TextView) v.findViewById(R.id.likeTxt);
                channelModulesText = (TextView) v.findViewById(R.id.channelModules);
                fileIcon = (ImageView) v.findViewById(R.id.fileDocImage);
                likeIcon = (ImageView) v.findViewById(R.id.ivLike);
                commentIcon = (ImageView) v.findViewById(R.id.ivComment);
                seenIcon = (ImageView) v.findViewById(R.id.seenTick);
                infoIcon = (ImageView) v.findViewById(R.id.infoIcon);
                cardLayout = (LinearLayout) v.findViewById(R.id.card_view);
                downloadLayout = (LinearLayout) v.findViewById(R.id.downloadLL);
                viewsLayout = (LinearLayout) v.findViewById(R.id.ViewsCountLL);
                likesLayout = (LinearLayout) v.findViewById(R.id.likesCountLL);
                actionLayout = (LinearLayout) v.findViewById(R.id.parentActionLL);
                commentsLayout = (LinearLayout) v.findViewById(R.id.commentsCountLL);
                infoLayout = (RelativeLayout) v.findViewById(R.id.infoLL);
                sectionNameText = (TextView) v.findViewById(R.id.secion_name);
                downloadIcon = (ImageView) v.findViewById(R.id.documentDownload);
                progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                rootLayout=(LinearLayout) v.findViewById(R.id.parentLL);
                likeLayout=(LinearLayout) v.findViewById(R.id.likeLL);
                commentLayout=(LinearLayout) v.findViewById(R.id.commentLL);
                downloadText = (TextView) v.findViewById(R.id.downloadText);
                countView=(View) v.findViewById(R.id.countView);
                allowView=(View) v.findViewById(R.id.allowView);
                // A row tap opens only doc and quiz rows, and section headers ignore it. The
                // position is read through getPosition at tap time, not captured at bind.
                rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!((DocumentItem)documents.get(getPosition())).getItemType().equalsIgnoreCase("doc") &&
                                !((DocumentItem)documents.get(getPosition())).getItemType().equalsIgnoreCase("quiz"))
                            return;
                        openDocument(((DocumentItem)documents.get(getPosition())), getPosition(), downloadIcon);
                    }
                });
            }
        }
    }
}
