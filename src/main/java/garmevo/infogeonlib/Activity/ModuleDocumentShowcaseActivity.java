/*
 * Shows one learning module. loadShowcase reads the module's document rows and module record from
 * AppDatabaseDao and lifts out the showcase row; when a showcase record exists, the contest
 * sections are filled. Row taps go through handleDocumentClick or openItem, which check
 * prerequisites, start viewers or download services, and mark completion in both the repository
 * and the shared moduleItems list. onResume, ReloadReceiver and ScoreSyncTask rebuild progress,
 * score and pass state, with repository work on worker threads and view changes posted to
 * mainHandler. lastSeen, viewTimer, deadline and currentIndex carry an outside-viewer session
 * until onResume closes it through sendMetrics or confirmQuit.
 */
package garmevo.infogeonlib.Activity;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import app.util.Stopwatch;
import api.InfoCaptureApi;
import app.image.ImageLoader;
import app.modules.ItemSpacingDecoration;
import app.util.ResponseParser;
import com.bumptech.glide.Glide;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import model.BadgeDetail;
import model.DocumentItem;
import model.ModuleItem;
import model.QuizInfo;
import model.QuizQuestion;
import model.ShowcaseEntry;
import model.Training;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import util.AppUtils;

//--------------------------------------------------------------------------------
//                         ModuleDocumentShowcaseActivity
//--------------------------------------------------------------------------------

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    /**
     * Static, so the list is shared by every instance of the activity and outlives any one of
     * them. loadShowcase fills it from getModuleDocuments2 and sets documentItems to the same list
     * object. The showcase row removal, and every completion or like flag set through moduleItems,
     * therefore also shows through documentItems. DocumentAdapter is built on this list itself,
     * not on a copy.
     */
    public static ArrayList<DocumentItem> moduleItems, documentItems;
    /**
     * Rows of the vote list. loadVotes replaces it with a new list on each call. A vote tap sets
     * the liked flag on the entry at the same position here as in voteItems, but only when this
     * list is long enough to hold that position.
     */
    public static ArrayList sharedItems;
    private static String savedModuleId, savedDocumentId;
    /**
     * Set to moduleId in onCreate. onResume passes it to getItemsForMid to load the webinar rows
     * that bindDetails shows.
     */
    public static String currentMid = "";

    /**
     * configId, fileType, keywords, ratingCriteria and contestStage are copied from the showcase
     * record in showDetails and passed on to the recording and discussion screens. fileType also
     * picks the file icon in both showcase adapters. entityType is set to the type of the removed
     * showcase row in loadShowcase. It is sent with vote discussions and vote like summaries.
     */
    private String entityType, documentType, fileGuid, ratingCriteria, configId, deviceKey, keywords,
            contestStage, fileType, docFileName, indexHtmlPath, moduleId;

    /**
     * lastSeen is "0" while no outside-viewer session is open, and holds the open time in epoch
     * seconds while one is; onResume tests it. checkPrerequisites and canProceed clear blockReason
     * and then set it, and the click handlers read it right after. Each adapter bind overwrites
     * submitStatus, approvalStatus and documentTitle, so they hold the values of the row bound
     * last.
     */
    String lastSeen = "0", entityId, blockReason, currentMidValue, pendingPath, channelId,
            channelName, submitStatus, currentKey, submissionEndDate, voterType, modulePoints, approvalStatus,
            documentTitle;

    String searchQuery = "", selectedKey = "", statusFlag = "0";

    /**
     * Before a payload is built, sendMetrics overwrites week with the week of the year and
     * postLikeEvent with the week of the month, so its value depends on which of them ran last.
     */
    private String docFile = "", pendingQuery = "", week = "", viewMode = "2";

    /**
     * voteItems is pointed at the vote adapter's own copy of its rows when that adapter is built.
     * items holds the submission rows that loadSubmissions reads for channelId.
     */
    ArrayList moduleItemsList, voteItems, items;
    /**
     * pendingItems is pointed at the submission adapter's own copy when that adapter is built.
     * shownItems holds the webinar rows from getItemsForMid, and bindDetails reads only its first
     * entry.
     */
    private ArrayList pendingItems, sharedItemsList, shownItems = new ArrayList<>();

    /**
     * currentIndex is -1 when no document is being timed. Otherwise it is the moduleItems index of
     * the row opened in an outside viewer, which canAccess and confirmQuit read. DocumentAdapter
     * sets highlightPosition to the row whose content id equals docFileName, and the one-time
     * scroll in onCreate reads it.
     */
    int currentIndex = -1, highlightPosition, selectedPosition = -1;

    /**
     * lastClickTime holds the elapsedRealtime of the last accepted feedback tap, for the
     * one-second guard on the submit button.
     */
    long downloadReference, enqueueTime, lastClickTime, lastUpdateTime = 0L;
    private long totalBytes = 0L;
    private long downloadId = -1L;

    /**
     * commentCounts has no initializer and stays null until assigned, unlike the other maps here.
     */
    HashMap quizRestrictions = new HashMap<>(), commentCounts, viewCounts = new HashMap<>(),
            downloadSpeeds = new HashMap<>(), downloadPositions = new HashMap<>(), quizScores = new HashMap<>();

    /**
     * likeCounts holds Integer like or vote counts keyed by document id or submission id. Its key
     * order sets the order of the vote list once submissions close. fileCounts and pollCounts map
     * a module id to a String total. That total is shown as the file count and divides the
     * completed count in updateCompletionText.
     */
    LinkedHashMap likeCounts = new LinkedHashMap<>(), pollCounts = new LinkedHashMap<>(),
            pendingFiles = new LinkedHashMap<>(), fileCounts = new LinkedHashMap<>();

    /**
     * updateProgress sets autoOpen whenever no feedback card has been shown yet. The first time
     * the card then appears, it opens itself once and autoOpen is cleared.
     */
    boolean isLoading = false, autoOpen = false;
    /**
     * documentOpened marks that a document was opened in an outside viewer; sendMetrics marks the
     * row viewed only when this and canAccess both hold. practiceAvailable becomes true once the
     * feedback card is shown. chatOpened becomes true once a comment room is opened. hasScores
     * becomes true once computeScore finds any stored score.
     */
    private boolean documentOpened = false, hasScores = false, practiceAvailable = false, badgeShown = false,
            chatOpened = false;

    /**
     * Set back to zero at the start of every computeScore run, inside its lock, and rebuilt from
     * the module score and the stored item scores.
     */
    private float totalScore = 0.0F;

    DocumentAdapter adapter;

    ShowcaseSubmissionAdapter filterAdapter;

    ShowcaseVoteAdapter voteAdapter;

    CustomFontEditTextView feedbackCommentInput;

    EditText searchEdit;

    private DownloadManager downloadManager = null;

    /**
     * actionReceiver, fetchReceiver and refreshReceiver are registered in onCreate, for the HTML5
     * download, file download and training data actions, and unregistered in onDestroy. The two
     * places must stay paired.
     */
    FileProgressReceiver actionReceiver;

    DownloadProgressReceiver fetchReceiver;

    ReloadReceiver refreshReceiver;

    IntentFilter actionFilter, fetchFilter, refreshFilter;

    BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    FrameLayout referenceCard, chatCard;

    TextView chatCountText;

    Toolbar toolbar;

    private RecyclerView recyclerView, voteList, commentList;

    ImageView headerImage, footerImage, bannerImage, infoButton, pinButton, moduleImage,
            firstWinnerImage, secondWinnerImage, thirdWinnerImage, feedbackCloseButton;

    LinearLayout topLayout, detailsLayout, firstItemLayout, secondItemLayout, thirdItemLayout,
            voteLayout, submissionLayout, contestStageLayout, dueDatesLayout, feedbackFooterLayout;

    CustomFontTextView moduleNameText, descriptionText, contentText, timeText, dateText,
            filesCountText, submitFeedbackButton, titleText, headerText;

    CustomFontTextView submissionStartText, submissionEndText, voteEndText, voteDueDaysText,
            endsText, startDateText, secondNameText, thirdNameText, firstVoteText, secondVoteText,
            thirdVoteText, voteLabel, submissionLabel, firstNameText, certificateText,
            modPointsText, detailText, stagesText, showcaseRatingText, registerButton, infoText, noticeText,
            countLabel;

    View modPointsView;

    /**
     * Both dialogs are kept so onStop can dismiss them if they are still showing when the activity
     * stops.
     */
    AlertDialog deleteDialog, dialog;

    RelativeLayout makeEntryLayout;

    NestedScrollView scrollView, feedbackScroll;

    SharedPreferences prefs;

    LinearLayout.LayoutParams firstItemParams, cardParams;

    SharedPreferences.Editor prefsEditor;

    Dialog successDialog;

    Handler handler = new Handler(Looper.getMainLooper());

    AppBarLayout appBar;

    AppDatabaseDao databaseHandler;

    AppDatabaseDao apiHolder;

    Stopwatch viewTimer;

    ProgressDialog progressDialog;

    RatingBar feedbackRatingBar;

    CardView feedbackCardView, accountTopCard, searchCard;

    CustomFontTextView moduleDescText;
    CustomFontTextView thirdWinnerNameText;
    LinearLayout modPointsLayout, ratingLayout, moduleInfoLayout;
    LinearLayout footerLayout;
    private static String accessToken;
    private static String csrfToken;
    String moduleTitle;
    CardView feedbackCard, certificateCard;
    RatingBar ratingBar;
    ImageView infoIcon;
    int selectedIndex = 0;
    AppDatabaseDao repository;
    IntentFilter intentFilter, docIntentFilter, trainingFilter;
    String year;
    LinearLayout.LayoutParams cardLayoutParams;
    private String pendingTitle;
    /**
     * Stays "2" until evaluatePassing decides. "1" means the module was passed and "2" means it
     * was not. Every certificate tap handler here opens the certificate only when the flag is "1".
     */
    private String certificateFlag = "2";
    CustomFontTextView modPoints, completionText;
    ImageView backButton;
    ShowcaseEntry channelData;
    ArrayList submissions;
    ArrayList moduleList;
    long submissionEndTime, nowTime;
    String cachedChannelId = "0";
    /**
     * Registered in onCreate for the download manager's completion broadcast and unregistered in
     * onDestroy. Its onReceive body is empty, so completion broadcasts change nothing on this
     * screen.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    String endTime, lastAction;
    /**
     * deadline is the minimum viewing time taken from getViewingTime, 0 when none applies.
     * canAccess compares it with viewTimer.getElapsed, and sendMetrics sets it back to 0.
     * voteEndTime is parsed from the showcase record in loadVotes and is read by the vote adapter
     * and openVoteDiscussion.
     */
    long deadline = 0, voteEndTime;
    /**
     * Posts runnables to the main looper. Each worker thread in this activity hands its view
     * changes to this handler, because views may only be changed on the main thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    Stopwatch stopwatch;
    /**
     * When true, onResume sends the metrics at once through sendMetrics instead of asking first
     * through confirmQuit.
     */
    boolean metricsPending = false;
    /**
     * When true, the next onResume clears it and runs ScoreSyncTask in place of the posted
     * updateProgress call; the task's onPostExecute then runs updateProgress itself.
     */
    private boolean fetchPending = false;
    ImageView closeIcon, menuIcon;
    /**
     * Pass marks keyed by Integer quiz id. checkPrerequisites reads them beside quizScores, which
     * it reads with String keys. loadModules and ReloadReceiver reload both maps.
     */
    HashMap passMarks = new HashMap<>();
    LinearLayout contentMainLayout;
    /**
     * The file type sent as entity_type in the viewing metrics. It is set together with entityId
     * when an outside viewer is opened.
     */
    String entityType2;
    Training training;
    /**
     * Document id of the row last opened in an outside viewer. sendMetrics passes it to
     * markComplete, then clears it.
     */
    String lastMdid;
    LinkedHashMap sectionMap = new LinkedHashMap();
    FrameLayout overlayFrame;
    /**
     * 1 means registered and 2 means closed; any other value leaves registration open. bindDetails
     * reads it, and a register tap sets it to 1.
     */
    int registrationStatus;
    Dialog badgeDialog;
    /**
     * Set to true whenever an html5, scorm or learnbee item is launched from this screen.
     */
    private boolean learnbeeLaunched = false;
    String documentUrl, upvotedFlag;
    ShowcaseEntry currentEntry;
    AlertDialog alertDialog;
    // UI fields
    ImageView certificateImage;

    // --------------------------------------------------------------------------
    //             onBackPressed
    // --------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first. The push job, which the other queuing
        // methods here also start, is then enqueued. overridePendingTransition, called right after
        // finishing, sets the exit animation.
        super.onBackPressed();
        ConnectionPushDataToSever.enqueueWork(this, new Intent(ModuleDocumentShowcaseActivity.this, ConnectionPushDataToSever.class));
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView has to come before every findViewById below; without it those calls would
        // return null.
        setContentView(R.layout.activity_modules_showcase_layout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so these two calls must
        // stay in this order. The up arrow reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        repository = new AppDatabaseDao(this);

        // Layout params shared by every section title row. firstItemParams, with no margins, is
        // used for the row at position 0. cardLayoutParams, with a 20 px top margin, is used for
        // all other section rows.
        firstItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstItemParams.setMargins(0, 0, 0, 0);

        cardLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        cardLayoutParams.setMargins(0, 20, 0, 0);

        // viewTimer measures how long an outside viewer stays open. It starts when a powerpoint,
        // word or other local file is opened, and confirmQuit pauses and resumes it.
        viewTimer = new Stopwatch();
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The stored "cmid" value, or an empty string when none is saved. It is passed to vote
        // discussions and to every like summary written by the adapters.
        cachedChannelId = prefs.getString("cmid","");

        // pinnedModules is a static map shared with ChannelDetailsActivity. It is reloaded from
        // the stored pins of type "1" so that the pin icon set below matches storage.
        ChannelDetailsActivity.pinnedModules = repository.getMyPins("1");
        // A VmPolicy built with no detections replaces the current one and turns off every VM
        // check, including the file URI exposure check. Because of this, the Uri.fromFile intents
        // sent to outside viewers further down do not throw on newer Android versions.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Initialize UI elements

        chatCard = findViewById(R.id.chat_cardview);
        referenceCard = findViewById(R.id.reference_mod_cardview);
        chatCountText = findViewById(R.id.chat_count);
        moduleNameText = findViewById(R.id.moduleName);
        moduleDescText = findViewById(R.id.moduleDesc);
        countLabel = findViewById(R.id.moduleDate);

        certificateText = findViewById(R.id.certificate_text);

        infoText = findViewById(R.id.showcaseDescription);
        noticeText = findViewById(R.id.submitBy);
        voteEndText = findViewById(R.id.voting_start);
        submissionEndText = findViewById(R.id.voting_end);
        voteLabel = findViewById(R.id.voting_starttv);
        submissionLabel = findViewById(R.id.voting_endtv);
        stagesText = findViewById(R.id.stages);
        showcaseRatingText = findViewById(R.id.showcase_rating);
        voteDueDaysText = findViewById(R.id.dueDaysTVVote);
        submissionStartText = findViewById(R.id.dueDaysTVSub);

        firstNameText = findViewById(R.id.first_name);
        firstVoteText = findViewById(R.id.first_vote);
        secondNameText = findViewById(R.id.second_name);
        secondVoteText = findViewById(R.id.second_vote);
        thirdWinnerNameText = findViewById(R.id.third_name);
        thirdVoteText = findViewById(R.id.third_vote);
        startDateText = findViewById(R.id.live_meeting_title);
        descriptionText = findViewById(R.id.live_meeting_description);

        detailText = findViewById(R.id.live_call_details);
        contentText = findViewById(R.id.participants_name);
        dateText = findViewById(R.id.meetingScheduleDate);
        timeText = findViewById(R.id.meetingDuration);
        endsText = findViewById(R.id.meetingEnds);
        registerButton = findViewById(R.id.registerButton);

        scrollView = findViewById(R.id.nestedScrollView);

        modPointsLayout = findViewById(R.id.modPointsLinear);
        ratingLayout = findViewById(R.id.ratingLL);
        dueDatesLayout = findViewById(R.id.dueDatesLL);
        contestStageLayout = findViewById(R.id.contestStageLL);
        moduleInfoLayout = findViewById(R.id.module_showcase_info);

        voteLayout = findViewById(R.id.shocaseVoteLL);
        submissionLayout = findViewById(R.id.submissionLL);
        topLayout = findViewById(R.id.winners_dashboardLL);
        footerLayout = findViewById(R.id.call_details_ll);
        detailsLayout = findViewById(R.id.webinarLL);
        makeEntryLayout = findViewById(R.id.makeEntryRL);

        voteList = findViewById(R.id.showcaseVoteRV);
        commentList = findViewById(R.id.yourSubmissionRV);

        modPointsView = findViewById(R.id.modPointsView);
        modPoints = findViewById(R.id.modPoints);
        filesCountText = findViewById(R.id.modFilesCount);
        completionText = findViewById(R.id.modCompletion);


        certificateCard = findViewById(R.id.certificate_cardview);
        feedbackCard = findViewById(R.id.feedback_cardview);
        bannerImage = findViewById(R.id.feedBackImage);
        firstWinnerImage = findViewById(R.id.firstWinnerIV);
        secondWinnerImage = findViewById(R.id.secondWinnerIV);
        thirdWinnerImage = findViewById(R.id.thirdWinnerIV);
        bannerImage.setImageResource(R.drawable.ic_module_complete_icon);

        appBar = findViewById(R.id.appbar);
        accountTopCard = findViewById(R.id.account_top_view);
        searchEdit = findViewById(R.id.ed_account_search);
        backButton = findViewById(R.id.im_back_button);

        moduleImage = findViewById(R.id.moduleImage);
        pinButton = findViewById(R.id.pin_button);

        // The session's Cookie and token headers are kept in static fields. Every HTTP post and
        // score pull made from this screen sends them.
        HashMap tokenMap = AppUtils.getSessionHeaders(this);
        accessToken = (String) tokenMap.get("Cookie");
        csrfToken = (String) tokenMap.get("token");

        feedbackScroll = findViewById(R.id.feedbackView);
        ratingBar = findViewById(R.id.ratingBar);
        feedbackCommentInput = findViewById(R.id.feedbackComment);
        submitFeedbackButton = findViewById(R.id.submitFeedback);
        feedbackCloseButton = findViewById(R.id.feedbackClose);
        infoButton = findViewById(R.id.info_button);
        infoIcon = findViewById(R.id.info_blackIcon);

        // A RatingBar's progress drawable is a LayerDrawable whose layers are background,
        // secondary progress and progress. Tinting layers 2 and 1 recolors the filled and partly
        // filled stars, while the empty background keeps its color.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);

        // Pulls fresh scores with ScoreSyncTask, whose onPostExecute then recomputes completion,
        // score and progress. Without a network, only a toast appears.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)){
                    new ScoreSyncTask().execute();
                }else {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Any rating change enables the submit button. submitFeedback still checks that the rating
        // is above zero before it queues anything.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                submitFeedbackButton.setEnabled(true);
            }
        });

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // ACTION_DOWNLOAD_COMPLETE is sent by the system download manager from outside this app,
        // so on Android 13 and later the receiver is registered as exported. Older versions take
        // no export flag.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        // deviceKey is sent with feedback payloads. sendMetrics and postLikeEvent read the device
        // key again from AppUtils.
        deviceKey = AppUtils.getDeviceKey();

        // Get module details from intent
        moduleId = getIntent().getStringExtra("mid");
        // The "mid" extra selects the module for every repository query below. The "docFile" extra
        // is read twice: into docFileName, which the one-time scroll clears, and into docFile.
        docFileName = getIntent().getStringExtra("docFile");
        System.out.println("module mid>>"+moduleId);
        docFile = getIntent().getStringExtra("docFile");

        // quizRestrictions maps an Integer item id to a Float, where 1 means that quiz must be
        // passed before later rows open. It, the like and view counts, and commentCounts are
        // loaded before the adapters are built, because binding reads them.
        quizRestrictions =  repository.getQuizRestrictions(moduleId);

        currentMid = moduleId;
        likeCounts = repository.getDocumentLikes(moduleId);
        viewCounts =repository.getDocumentCounts(moduleId);
        commentCounts = repository.getChatCommentCounts();
        // Opening the feedback form swaps the document list for the form and removes the
        // certificate tap action. feedbackCloseButton and submitFeedback install that action
        // again.
        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackScroll.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                certificateCard.setOnClickListener(null);
            }
        });
        // The file download service's progress broadcasts arrive under this action. On Android 13
        // and later the receiver is not exported. An intent matches this filter with or without
        // CATEGORY_DEFAULT, because only the intent's own categories have to appear in the filter.
        intentFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        fetchReceiver = new DownloadProgressReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fetchReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fetchReceiver, intentFilter);
        }
        // Broadcasts from the HTML5 zip download reach FileProgressReceiver, which shows their
        // messages, refreshes the list and moves row progress bars.
        docIntentFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        docIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        actionReceiver = new FileProgressReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, docIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, docIntentFilter);
        }

        // ReloadReceiver reruns the completion flags, the score maps and the progress display
        // whenever training data processing reports back under this action.
        trainingFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        trainingFilter.addCategory(Intent.CATEGORY_DEFAULT);
        refreshReceiver = new ReloadReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, trainingFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, trainingFilter);
        }


        // A non-null entry for moduleId in pinnedModules means the module is pinned. The icon
        // shows that state until the next tap.
        if (ChannelDetailsActivity.pinnedModules.get(moduleId) != null){
            pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
        }else {
            pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
        }

        // Toggles the pin, keeping the shared in-memory map and the stored pin of type "1" in
        // step, so that other screens reading pinnedModules see the same state.
        pinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ChannelDetailsActivity.pinnedModules.get(moduleId) != null){
                    ChannelDetailsActivity.pinnedModules.remove(moduleId);
                    repository.deletePin(moduleId,"1");
                    pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
                }else {
                    ChannelDetailsActivity.pinnedModules.put(moduleId, moduleId);
                    repository.insertPin(moduleId,"1");
                    pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
                }

            }
        });

        // Opens the module info screen with type 1. The shared element name must equal the
        // transition name of the image in the target layout, or the image will not animate across.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ChannelModuleInfoActivity.class);
                intent.putExtra("chid",moduleId);
                intent.putExtra("type",1);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(ModuleDocumentShowcaseActivity.this, moduleImage, "channelImageInfo");
                startActivity(intent, options.toBundle());
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setFocusable(false);
        // Adds spacing of 10 between rows through ItemSpacingDecoration.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(10));

        // The global layout listener fires on every layout pass, and clearing docFileName after
        // the first scroll stops it from repeating. The scroll target is the highlighted row's
        // bottom plus the list's top minus the toolbar's bottom. A row bottom of 300, a list top
        // of 900 and a toolbar bottom of 150 give a scrollY of 1050, animated over 1000 ms after a
        // 500 ms delay.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Wait for the layout to settle, then scroll once to the opened document
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (docFileName != null && !docFileName.isEmpty()) {
                            View targetView = recyclerView.getLayoutManager().findViewByPosition(highlightPosition);
                            ObjectAnimator.ofInt(scrollView, "scrollY",
                                    targetView.getBottom() + recyclerView.getTop() - toolbar.getBottom()).setDuration(1000L).start();
                            docFileName = "";
                        }
                    }
                }, 500L);
            }
        });

        // Leaves search mode: clears the query, hides the keyboard, and shows the app bar again in
        // place of the search card. Failures here are ignored.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    searchEdit.setText("");
                    hideKeyboard();
                    accountTopCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch (Exception e){}
            }
        });

        // Taps closer than 1000 ms apart are ignored. After a tap accepted at 5000 ms of elapsed
        // time, a tap at 5600 returns early, while one at 6100 submits again.
        submitFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 1000)
                    return;
                else
                    lastClickTime = SystemClock.elapsedRealtime();

                submitFeedback();
            }
        });

        // Starts a new showcase entry with flag "1", an empty guid and upload status 0. The title,
        // file type, config, keywords and criteria come from showDetails, and the channel id comes
        // from the first module record, so moduleList must not be empty.
        makeEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent makeEntry = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
                makeEntry.putExtra("showcase_name", pendingTitle);
                makeEntry.putExtra("file_type", fileType);
                makeEntry.putExtra("config_id", configId);
                makeEntry.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
                makeEntry.putExtra("keywords", keywords);
                makeEntry.putExtra("rating_criteria", ratingCriteria);
                makeEntry.putExtra("mid", moduleId);
                // submitStatus is passed under the "status" key.
                makeEntry.putExtra("status", submitStatus);
                makeEntry.putExtra("flag", "1");
                makeEntry.putExtra("showcase_guid", "");
                makeEntry.putExtra("upload_status", 0);
                startActivity(makeEntry);
            }
        });

        // Closing the form restores the list. It installs a certificate tap that opens the
        // certificate viewer only when the module's certificate status is "1" and evaluatePassing
        // has set certificateFlag to "1".
        feedbackCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackScroll.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                certificateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (((ModuleItem) moduleList.get(0)).getCertificateStatus().equals("1") && certificateFlag.equals("1")){
                            if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent.putExtra("mid", moduleId);
                                intent.putExtra("module_name",((ModuleItem) moduleList.get(0)).getModuleName());
                                startActivity(intent);
                            } else {
                                AppUtils.showMessage(ModuleDocumentShowcaseActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

    // loadShowcase must come first. It fills moduleItems and moduleList and sets channelId, which
    // getShowcase needs to find the showcase record.
    loadShowcase();
    channelData = repository.getShowcase(channelId);

    if (channelData != null) {
        // showDetails sets contestStage, which is tested just below. loadSubmissions needs
        // channelData for the submission start time.
        showDetails();
        loadSubmissions();

        if (contestStage.equals("2")) {
            // loadVotes sets submissionEndTime and nowTime, which the winner check below compares,
            // so it has to run before that check.
            loadVotes();
            submissions = repository.getShowcaseWinners(channelId);
            // Top submissions appear only in stage "2", only when at least one submission is
            // stored, and only while submissionEndTime is below nowTime.
            if (submissions.size() > 0 && submissionEndTime < nowTime) {
                showTopSubmissions();

            }
        }
    } else {
        // No showcase record exists. The info, entry, date and stage sections are hidden, and the
        // document list remains.
        hideSections();
    }

    // loadModules runs after loadShowcase, so refreshCompletionStatus and the adapter work on the
    // list that no longer holds the showcase row.
    loadModules();

    // The chat card depends on the first module record. Without one, or without any document rows
    // or showcase, a message is shown and finish is called.
    if (moduleList.size() > 0 && (!moduleItems.isEmpty() || channelData != null)) {
        if (((ModuleItem) moduleList.get(0)).getChatEnabled().equals("1")) {
            chatCard.setVisibility(View.VISIBLE);
        } else {
            chatCard.setVisibility(View.GONE);
        }
    } else {
        AppUtils.showMessage(ModuleDocumentShowcaseActivity.this, "Not able get the module information. Please refresh and try again.");
        finish();
    }

    // The chat room is keyed by the module's firebase id with chat type "channels". It opens only
    // while chat is enabled for the module.
    chatCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (((ModuleItem) moduleList.get(0)).getChatEnabled().equals("1")) {
                Intent chatIntent = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                chatIntent.putExtra("firebaseId", ((ModuleItem) moduleList.get(0)).getFirebaseId());
                chatIntent.putExtra("chat_type","channels");
                chatIntent.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
                chatIntent.putExtra("chatName", ((ModuleItem) moduleList.get(0)).getChatName());
                chatIntent.putExtra("mid", moduleId);
                chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(chatIntent);
            }
        }
    });

    // The related modules card is shown only when the module names reference module ids and at
    // least one of them is stored locally.
    String currentReferenceModules = moduleList.size() > 0 ? ((ModuleItem) moduleList.get(0)).getReferenceModuleIds() : "";
    // Show or hide the related modules card
    if (!currentReferenceModules.equals("")) {
        if (repository.countModulesByIds(currentReferenceModules) == 0) {
            referenceCard.setVisibility(View.GONE);
        } else {
            referenceCard.setVisibility(View.VISIBLE);
        }
    } else {
        referenceCard.setVisibility(View.GONE);
    }
    referenceCard.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While any critical module is stored, a non-cancelable dialog is shown in place of
            // the related modules list. Its button only dismisses it.
            if(repository.getCriticalModules().size() > 0){
                final Dialog dial = new Dialog(ModuleDocumentShowcaseActivity.this);
                // FEATURE_NO_TITLE has to be requested before setContentView, otherwise the call
                // throws.
                dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dial.setContentView(R.layout.critical_modules_dialog);
                dial.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dial.setCancelable(false);
                dial.show();
                CustomFontTextView gotoCriticalMods =(CustomFontTextView) dial.findViewById(R.id.gotoCriticalMods);
                gotoCriticalMods.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
            }else if(moduleList.size()>0) {
                String rmids = ((ModuleItem) moduleList.get(0)).getReferenceModuleIds();
                Intent reference = new Intent(ModuleDocumentShowcaseActivity.this, RelatedModulesActivity.class);
                reference.putExtra("mids",rmids);
                reference.putExtra("current_mid",moduleId);
                startActivity(reference);
            }
        }
    });
    }

    @Override
    protected void onDestroy() {
        // Each receiver registered in onCreate is unregistered here. Unregistering one that was
        // never registered throws IllegalArgumentException, so the two places must list the same
        // receivers.
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(fetchReceiver);
        unregisterReceiver(actionReceiver);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like Back, including the push job and the exit animation.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Everything below needs the module record and at least one document row, because it reads
        // moduleList.get(0) and indexes into moduleItems.
        if (moduleList.size() > 0 && moduleItems.size() > 0) {
            // A lastSeen other than "0" means an outside viewer was opened, so the session is
            // closed now. That happens either directly or after confirmQuit asks the user, showing
            // the elapsed viewer time.
            if (!lastSeen.equals("0")) {
                //Calculate the time spent by the user
                endTime = String.valueOf(System.currentTimeMillis() / 1000);
                if (metricsPending) {
                    sendMetrics();
                } else {
                    confirmQuit(viewTimer.getElapsed());
                }
            }
            // Like counts are reloaded so that changes made in a viewer or a chat screen appear
            // when the rows rebind.
            likeCounts = repository.getDocumentLikes(moduleId);
            if (fetchPending) {
                fetchPending = false;
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    new ScoreSyncTask().execute();
                }
            } else {
                // Posted rather than called, so updateProgress runs on a later pass of the main
                // loop, after onResume returns.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
            // Webinar rows for the current module. bindDetails reads the first one, so it is
            // called only when at least one exists.
            shownItems = repository.getItemsForMid(currentMid);
            if (shownItems.size() > 0) {
                bindDetails();
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                detailsLayout.setVisibility(View.GONE);
            }
            //Reload the adapters to show the changes that have been made
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (voteAdapter != null) {
                voteAdapter.notifyDataSetChanged();
            }
            // computeScore queries the repository on this worker thread and posts its view changes
            // to mainHandler.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    computeScore();
                }
            }).start();

            // chatOpened is set when a comment room is opened, so comment counts are reloaded only
            // after the user comes back from a chat.
            if (chatOpened) {
                //Reload the adapters to show the changes
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadAdapters();
                    }
                }).start();
            }
            // The submission list is rebuilt with a new adapter, so that entries made or changed
            // in the recording screen appear.
            if (channelData != null) {
                loadSubmissions();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Close the popups if they are open
        if (deleteDialog != null) {
            // Dialogs still showing when the activity stops are dismissed, so that they are not
            // left attached to a stopped window.
            deleteDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Runs on the main thread. It counts the doc and quiz rows whose getCompleted is 1 for the
     * completion label, then decides whether the module counts as done: pendingModules ends true
     * when the module status is not "0", or when no doc or quiz row has getCompleted 0. When it is
     * done, evaluatePassing runs on a worker thread and the feedback card may appear.
     */
    private void updateProgress() {
        try {
            int pendingCount = 0;
            boolean pendingModules = true;
            //Checking whether there are incomplete activities in the current activity
            for (int i1 = 0; i1 < moduleItems.size(); i1++) {
                // Only doc and quiz rows are counted. Rows doc (completed 1), quiz (completed 0),
                // section and poll give a pendingCount of 1 and set pendingModules false.
                if (moduleItems.get(i1).getType().equalsIgnoreCase("doc") || moduleItems.get(i1).getType().equalsIgnoreCase("quiz")) {

                    if (moduleItems.get(i1).getCompleted() == 0) {
                        pendingModules = false;
                    }
                    if (moduleItems.get(i1).getCompleted() == 1) {
                        pendingCount++;
                    }
                }

            }
            // A module status other than "0" overrides the row check. When the status is "0",
            // updateModuleStatus writes "1" and then "0" for the module, which leaves the stored
            // status at "0".
            if (!((ModuleItem) moduleList.get(0)).getStatus().equals("0")) {
                pendingModules = true;
            } else {
                repository.updateModuleStatus(moduleId, "1");
                repository.updateModuleStatus(moduleId, "0");
            }
            // updateCompletionText reads moduleList.get(0) and the count maps. The label is
            // updated whether or not the module is done.
            updateCompletionText(pendingCount);
            System.out.println("user passed " + pendingModules);
            if (pendingModules) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleList.size() > 0) {
                            evaluatePassing();
                        }
                    }
                }).start();
                ArrayList taskPosts = repository.getPendingContentByEntity("0", moduleId);
                // The feedback card needs all three: no task posts for the module, feedback flag
                // "1", and a fileCounts entry for moduleId.
                if (taskPosts.size() == 0 && ((ModuleItem) moduleList.get(0)).getFeedbackFlag().equals("1") && fileCounts.get(moduleId) != null) {
                    feedbackCard.setVisibility(View.VISIBLE);
                    practiceAvailable = true;
                    if (autoOpen) {
                        //Bring up the feedback option
                        feedbackCard.performClick();
                        autoOpen = false;
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // Until the feedback card has been shown once, autoOpen is set again on every call.
        if (!practiceAvailable) {
            autoOpen = true;
        }
    }

    private void hideKeyboard() {
        //Hide the key board
        try {
            // The hide request runs 200 ms later on the search field's message queue. It uses the
            // field's window token to find the keyboard's target window.
            searchEdit.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the vote list for the showcase in channelId. It records the submission end, the vote
     * end and the current time in fields that the winner check, the vote adapter and
     * openVoteDiscussion read. A number that fails to parse skips the rest, including the adapter
     * setup, and only prints the trace.
     */
    private void loadVotes() {
        try {
            //Load the list of votes
            ArrayList votes = repository.getShowcaseVotes(channelId);
            // The vote section is only made visible here and never hidden. An empty list keeps
            // whatever visibility the layout or an earlier call gave it.
            if (votes.size() > 0) {
                voteList.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.VISIBLE);
            }
            // sharedItems gets a new list on each call, so repeated calls do not add rows twice.
            sharedItems = new ArrayList();
            voteEndTime = Long.parseLong(channelData.getVoteEnd());
            submissionEndTime = Long.parseLong(channelData.getSubmissionEnd());
            nowTime = Long.parseLong(AppUtils.getCurrentTimestamp());
            // submissionEndTime holds the submission end and nowTime holds now. After submissions
            // close, only entries that have a like count are listed, in the key order of
            // likeCounts, and each id is added at most once. Before that, the repository list is
            // used unchanged.
            if (submissionEndTime < nowTime) {
                //Only list the entries that have likes recorded, in the order of the likes
                voteDueDaysText.setVisibility(View.GONE);
                // With likeCounts keys "7" then "3", and votes for ids 3, 5 and 7, the list
                // becomes 7 then 3. Entry 5 is dropped because it has no like count.
                for (String key : (Set<String>) likeCounts.keySet()) {
                    for (Object vote : votes) {
                        ShowcaseEntry channelItem = (ShowcaseEntry) vote;
                        if (channelItem.getId().equals(key)) {
                            sharedItems.add(channelItem);
                            break;
                        }
                    }
                }
            } else {
                sharedItems = votes;
            }
            //Display the days remaining
            String remainingDays = AppUtils.getRemainingDays(String.valueOf(submissionEndTime));
            voteDueDaysText.setText(remainingDays);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            voteList.setLayoutManager(layoutManager);
            // The adapter copies sharedItems into its own list and points voteItems at that copy.
            // Later changes to sharedItems alone do not change the number of rows.
            voteAdapter = new ShowcaseVoteAdapter(this, R.layout.module_showcase_vote_single_layout, sharedItems);
            voteList.setHasFixedSize(true);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            voteList.setItemAnimator(itemAnimator);
            voteList.setNestedScrollingEnabled(false);
            voteList.setFocusable(false);
            voteList.setAdapter(voteAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the submission list from getPendingUploads for channelId. It is called from
     * onCreate and again from every onResume while a showcase record exists, and it builds a new
     * adapter each time.
     */
    private void loadSubmissions() {
        try {
            //Load the list of submissions
            items = repository.getPendingUploads(channelId);
            if (items.size() > 0) {
                commentList.setVisibility(View.VISIBLE);
                submissionLayout.setVisibility(View.VISIBLE);
            }
            // showDetails treats these stamps as epoch seconds. The start time and
            // AppUtils.getCurrentTimestamp are compared as plain numbers, so they must share that
            // unit. Once the start lies in the past, the entry button and its countdown are
            // hidden.
            long startTime = Long.parseLong(channelData.getSubmissionStart());

            //Hide the make entry option if the deadline has passed
            if (startTime < Long.parseLong(AppUtils.getCurrentTimestamp())) {
                makeEntryLayout.setVisibility(View.GONE);
                submissionStartText.setVisibility(View.GONE);
            }
            //Calculate the remaining time to the end of the challenge
            String remainingDays = AppUtils.getRemainingDays(String.valueOf(startTime));
            submissionStartText.setText(remainingDays);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            commentList.setLayoutManager(layoutManager);
            // The adapter copies the rows and points pendingItems at its copy. getItemCount and
            // binding read that field.
            filterAdapter = new ShowcaseSubmissionAdapter(this, R.layout.module_showcase_submission_single_layout, items);
            commentList.setHasFixedSize(true);
            commentList.setNestedScrollingEnabled(false);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            commentList.setItemAnimator(itemAnimator);
            commentList.setFocusable(false);
            commentList.setAdapter(filterAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks opening only when all of these hold: a deadline is set, a document is selected, that
     * document is not completed, and the stopwatch has not yet reached the deadline. deadline must
     * use the same unit as viewTimer.getElapsed().
     */
    private boolean canAccess() {
        boolean canOpen = true;
        long currentTime = viewTimer.getElapsed();
        //Ensure that a deadline has been set for the current document item
        if (deadline != 0 && currentIndex != -1) {
            //Ensure that there is no complete marker on the current document
            if (moduleItems.get(currentIndex).getCompleted() == 0 && currentTime < deadline) {
                //Prevent the user from accesing the current document
                canOpen = false;
            }
        }
        return canOpen;
    }

    /**
     * Used when no showcase record exists. The winners, vote and submission sections are not
     * changed here; they keep the visibility set by the layout or by earlier calls.
     */
    private void hideSections() {
        moduleInfoLayout.setVisibility(View.GONE);
        makeEntryLayout.setVisibility(View.GONE);
        dueDatesLayout.setVisibility(View.GONE);
        contestStageLayout.setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread started from onResume. The repository query stays on that thread,
     * while each notify call is posted to the main thread, where adapters must be notified.
     * chatOpened is cleared first, so a later resume does not reload again unless another chat was
     * opened.
     */
    private void reloadAdapters() {
        chatOpened = false;
        commentCounts = repository.getChatCommentCounts();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voteAdapter != null) {
                    voteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adds the module's own score, when its status is not "0", to the best stored score of each
     * scored row: quizzes by entity id, and html5, scorm and learnbee rows by document id. A
     * module score of "10" with a quiz best of 7.5 and an html5 score of 80 gives 97.5. The lock
     * keeps concurrent runs, from onResume's thread, ScoreSyncTask's thread and
     * submitModuleCompletion, from mixing their totals.
     */
    private void computeScore() {
        synchronized (this) {
            totalScore = 0;
            try {
                // Unread chat counts are read on this thread. Only the badge update is posted,
                // because it changes a view.
                final HashMap chatCounts = repository.getUnreadChatCounts(((ModuleItem) moduleList.get(0)).getChatId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Check whether there are any chats for the module
                        if (chatCounts.get(((ModuleItem) moduleList.get(0)).getChatId()) != null) {
                            //Show the number of chats in the box
                            chatCountText.setVisibility(View.VISIBLE);
                            chatCountText.setText(String.valueOf(chatCounts.get(((ModuleItem) moduleList.get(0)).getChatId())));
                        } else {
                            chatCountText.setVisibility(View.GONE);
                        }
                    }
                });
                if (!((ModuleItem) moduleList.get(0)).getStatus().equals("0")) {
                    totalScore += Float.parseFloat(((ModuleItem) moduleList.get(0)).getScore());
                }
                //Evaluating the quiz scores
                HashMap quizScores = repository.getMaxScores(moduleId);

                // The branches are checked in order, so a quiz row is matched by its type before
                // its source is looked at. Rows from any other source add nothing.
                for (int i = 0; i < moduleItems.size(); i++) {
                    if (moduleItems.get(i).getType().equalsIgnoreCase("quiz")) {
                        if (quizScores.get(moduleItems.get(i).getEntityId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(moduleItems.get(i).getEntityId());
                        }
                    } else if (moduleItems.get(i).getSource().equalsIgnoreCase("html5")) {
                        if (quizScores.get(moduleItems.get(i).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(moduleItems.get(i).getDocumentId());
                        }
                    } else if (moduleItems.get(i).getSource().equalsIgnoreCase("scorm")) {
                        if (quizScores.get(moduleItems.get(i).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(moduleItems.get(i).getDocumentId());
                        }
                    } else if (moduleItems.get(i).getSource().equalsIgnoreCase("learnbee")) {
                        if (quizScores.get(moduleItems.get(i).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(moduleItems.get(i).getDocumentId());
                        }
                    }
                }
            } catch (Exception e) {
                // A failure part way through keeps whatever has already been added to totalScore,
                // and that partial total is shown.
                e.printStackTrace();
            }

            //Display the computed score
            final float shownScore = totalScore;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The box shows when the total is above zero or any stored score was found.
                    // hasScores is never reset between runs, so once set it keeps the box visible.
                    // DecimalFormat "0.##" drops needless decimals: 12.0 shows as "12" and 12.5 as
                    // "12.5".
                    if (shownScore > 0 || hasScores) {
                        //Show the label and the box element
                        modPointsView.setVisibility(View.VISIBLE);
                        modPointsLayout.setVisibility(View.VISIBLE);
                        //Format the score to the user
                        NumberFormat formatter = new DecimalFormat("0.##");
                        modPoints.setText(formatter.format(shownScore));
                    } else {
                        modPointsView.setVisibility(View.GONE);
                        //Hide the score from the user
                        modPointsLayout.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    /**
     * Fills the contest section from channelData and copies the entry settings into fields used by
     * the make-entry button and the adapters. Stage "1" is practice only and hides both end dates;
     * any other stage shows the full flow. A value that fails to parse stops the method there and
     * leaves the later fields unset.
     */
    private void showDetails() {
        //Populate the showcase details
        try {
            moduleInfoLayout.setVisibility(View.VISIBLE);
            makeEntryLayout.setVisibility(View.VISIBLE);
            dueDatesLayout.setVisibility(View.VISIBLE);
            contestStageLayout.setVisibility(View.VISIBLE);
            //Display the details of the current showcase
            infoText.setText(channelData.getDescription());
            configId = channelData.getConfigId();
            pendingTitle = channelData.getTitle();
            fileType = channelData.getFileType();
            keywords = channelData.getKeywords();
            ratingCriteria = channelData.getRatingCriteria();
            contestStage = channelData.getContestStage();
            if (contestStage.equals("1")) {
                stagesText.setText("Practice & Get Feedback Only");
                submissionEndText.setVisibility(View.GONE);
                voteEndText.setVisibility(View.GONE);
                submissionLabel.setVisibility(View.INVISIBLE);
                voteLabel.setVisibility(View.INVISIBLE);
            } else {
                //Set the default information on the page
                voteEndText.setVisibility(View.VISIBLE);
                submissionEndText.setVisibility(View.VISIBLE);
                submissionLabel.setVisibility(View.VISIBLE);
                voteLabel.setVisibility(View.VISIBLE);
                stagesText.setText("Practice > Get Feedback > Showcase > Win");
            }
            //Display the start time of the challenge
            long startTime = Long.parseLong(channelData.getSubmissionStart());
            // Stored stamps are epoch seconds. Multiplying by 1000 gives the milliseconds that
            // formatDate expects.
            String formattedSubmissionStart = formatDate(startTime * 1000);
            noticeText.setText(formattedSubmissionStart);
            //Display the end time of the submissions
            long currentTime = Long.parseLong(channelData.getSubmissionEnd());
            String formattedSubmissionEnd = formatDate(currentTime * 1000);
            submissionEndText.setText(formattedSubmissionEnd);
            //Display the end time of the voting
            currentTime = Long.parseLong(channelData.getVoteEnd());
            String formattedVoteEnd = formatDate(currentTime * 1000);
            voteEndText.setText(formattedVoteEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least one entry in submissions. The second and third places are filled only when
     * the list is long enough; the third goes into thirdWinnerNameText and thirdWinnerImage.
     */
    private void showTopSubmissions() {
        try {
            topLayout.setVisibility(View.VISIBLE);
            firstNameText.setText(((ShowcaseEntry) submissions.get(0)).getName());
            firstVoteText.setText(((ShowcaseEntry) submissions.get(0)).getVotes());
            //Display the current top submissions on the screen
            Glide.with(this).load(((ShowcaseEntry) submissions.get(0)).getImageUrl())
                    .into(firstWinnerImage);
            if (submissions.size() > 1) {
                secondNameText.setText(((ShowcaseEntry) submissions.get(1)).getName());
                secondVoteText.setText(((ShowcaseEntry) submissions.get(1)).getVotes());
                Glide.with(this)
                        .load(((ShowcaseEntry) submissions.get(1)).getImageUrl())
                        .into(secondWinnerImage);
            }
            if (submissions.size() > 2) {
                thirdWinnerNameText.setText(((ShowcaseEntry) submissions.get(2)).getName());
                thirdVoteText.setText(((ShowcaseEntry) submissions.get(2)).getVotes());
                Glide.with(this)
                        .load(((ShowcaseEntry) submissions.get(2)).getImageUrl())
                        .into(thirdWinnerImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the module's rows and record, and removes the first row whose type is "showcase"; that
     * row's entity id becomes channelId. The loop stops at that removal, so the index shift never
     * skips a row. The header title, description, count and image come from the first module
     * record.
     */
    private void loadShowcase() {
        moduleItems = repository.getModuleDocuments2(moduleId);
        documentItems = moduleItems;
        moduleList = repository.getModulesByMid(moduleId);
        //Take the showcase item out of the document list
        for (int i = 0; i < moduleItems.size(); i++) {
            if (moduleItems.get(i).getType().equals("showcase")) {
                entityType = moduleItems.get(i).getType();
                channelId = moduleItems.get(i).getEntityId();
                moduleItems.remove(i);
                break;
            }
        }
        if (moduleList.size() > 0) {
            moduleNameText.setText(((ModuleItem) moduleList.get(0)).getTitle());
            moduleDescText.setText(((ModuleItem) moduleList.get(0)).getDescription());
            countLabel.setText(AppUtils.formatCount(((ModuleItem) moduleList.get(0)).getCount()));
            // An empty image URL falls back to the default channel image. Otherwise the image is
            // loaded through ImageLoader at size 200.
            if (!((ModuleItem) moduleList.get(0)).getImageUrl().equals("")) {
                ImageLoader imgLoader = new ImageLoader(this, true);
                imgLoader.displayWithLabel(((ModuleItem) moduleList.get(0)).getImageUrl(), moduleImage, 200, null);
            } else {
                moduleImage.setImageResource(R.drawable.channels_default_image);
            }
            //Setting the default dimensions of the video player
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Dividing the width by 16/9 gives a 16:9 box; a width of
            // 1080 px gives 1080 / 1.77777778 = 607.5, cast to 607.
            double displayWidth = displaymetrics.widthPixels;
            //Keep a 16:9 ratio to the screen width
            moduleImage.requestLayout();
            moduleImage.getLayoutParams().height = (int) (displayWidth / 1.77777778);
        }
    }

    /**
     * Reloads the completion flags and the score, pass mark and count maps, then builds the
     * document adapter on moduleItems itself. The adapter is created in a posted runnable, so it
     * stays null until a later pass of the main loop; code that may run before that, such as
     * onResume, checks it for null.
     */
    private void loadModules() {
        refreshCompletionStatus();
        quizScores = repository.getHtmlScores(moduleId);
        passMarks = repository.getQuizPassPercMap(moduleId);
        fileCounts = repository.getModuleDocumentCounts();
        pollCounts = repository.getPollCountsByModule();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //Showing the document recycler view
                adapter = new DocumentAdapter(ModuleDocumentShowcaseActivity.this, R.layout.module_document_showcase_single_layout, moduleItems);
                recyclerView.setAdapter(adapter);
                // A fileCounts entry takes priority over the pollCounts entry, and "0" is
                // shown when neither exists. Both maps must hold CharSequence values for these
                // casts.
                if (fileCounts.get(moduleId) != null) {
                    filesCountText.setText((CharSequence) fileCounts.get(moduleId));
                } else if (fileCounts.get(moduleId) == null && pollCounts.get(moduleId) != null) {
                    filesCountText.setText((CharSequence) pollCounts.get(moduleId));
                } else {
                    filesCountText.setText("0");
                }
            }
        });
    }

    /**
     * Sets certificateFlag to "1" (passed) or "2" and queues a completion when needed. It is
     * called on a worker thread from updateProgress. When the passing score is not "0", it
     * averages a percentage over the scored rows. A row that reaches quizCounts++ without a stored
     * mark adds 0 but still counts: quizzes at 80 and 60 plus an unmarked html5 doc give 140 / 3 ≈
     * 46.67, below a passing score of "50".
     */
    private void evaluatePassing() {
        //here passing criteria
        //1.check quiz score
        try {
            certificateFlag="2";
            float quizPer = 0;
            // A passing score of "0" means no threshold, so the module passes outright.
            if(!((ModuleItem) moduleList.get(0)).getPassingScore().equals("0")){
                LinkedHashMap quizQuestionTotals = repository.getQuizQuestionCounts();
                HashMap quizMarks = repository.getMaxScores(moduleId);
                HashMap htmlQuizMarks = repository.getHtmlScores(moduleId);
                HashMap scormLaunchObtained = repository.getScoreCounts(moduleId);
                HashMap scormCompleteObtained = repository.getCompletedDocs(moduleId);
                HashMap scormPassObtained = repository.getPassedDocs(moduleId);
                int quizCounts = 0;
                for (int i = 0; i < moduleItems.size(); i++) {
                    //here fetching quiz from document array of this module if quiz, and take its score any how even passed or below than passing criteria
                    if (moduleItems.get(i).getType().equalsIgnoreCase("quiz")) {
                        QuizInfo quizInfo = repository.getQuizHeader(moduleItems.get(i).getDocumentId(), moduleId);
                        // Scoring mode "1" takes the denominator from calculateCompletionScore,
                        // which sums the marks of a random pick of questions. Other quizzes divide
                        // by the stored question total, so a mark of 6 over a total of "8" gives
                        // 75.
                        if (quizInfo != null && quizInfo.getScoringMode().equals(("1"))) {
                            float score = calculateCompletionScore(quizInfo.getScoringData());
                            if (score != 0 && quizMarks.get(moduleItems.get(i).getDocumentId())!=null ) {
                                quizPer = quizPer + (((Float)(quizMarks.get(moduleItems.get(i).getDocumentId())) * 100) / score);
                            }
                        }  else {
                            if (quizQuestionTotals.get(moduleItems.get(i).getDocumentId())!=null && quizMarks.get(moduleItems.get(i).getDocumentId())!=null) {
                                float avg = (((Float) (quizMarks.get(moduleItems.get(i).getDocumentId())) * 100) / Float.parseFloat((String) (quizQuestionTotals.get(moduleItems.get(i).getDocumentId()))));
                                quizPer = quizPer + avg;
                            }
                        }
                    } else if (moduleItems.get(i).getType().equalsIgnoreCase("doc")&&moduleItems.get(i).getFormat().equalsIgnoreCase("html5")) {
                        if(htmlQuizMarks.get(moduleItems.get(i).getDocumentId())!=null){
                            System.out.println("html quiz pass perc>>"+htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                            quizPer = quizPer + (Float)(htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                        }
                    }else if (moduleItems.get(i).getType().equalsIgnoreCase("doc")&&moduleItems.get(i).getFormat().equalsIgnoreCase("scorm")) {
                        // A scorm doc counts only when it was launched and passed, or when it was
                        // launched, completed and has an html score above zero. Any other scorm
                        // doc skips the counter.
                        if((scormLaunchObtained.get(moduleItems.get(i).getPackageId())!=null &&
                                scormPassObtained.get(moduleItems.get(i).getPackageId())!=null) ||
                                (scormLaunchObtained.get(moduleItems.get(i).getPackageId())!=null &&
                                        scormCompleteObtained.get(moduleItems.get(i).getPackageId())!=null && htmlQuizMarks.get(moduleItems.get(i).getDocumentId())!=null  &&
                                        (Float)(htmlQuizMarks.get(moduleItems.get(i).getDocumentId()))>0
                                )){
                            if(htmlQuizMarks.get(moduleItems.get(i).getDocumentId())!=null){
                                System.out.println("quiz pass perc>>"+htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                                quizPer = quizPer + (Float)(htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                            }
                        } else {
                            //scorm not attempted far enough: not counted
                            continue;
                        }

                    }else if (moduleItems.get(i).getType().equalsIgnoreCase("doc")&&moduleItems.get(i).getFormat().equalsIgnoreCase("learnbee")) {
                        if(htmlQuizMarks.get(moduleItems.get(i).getDocumentId())!=null){
                            System.out.println("LTI quiz pass perc>>"+htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                            quizPer = quizPer + (Float)(htmlQuizMarks.get(moduleItems.get(i).getDocumentId()));
                        }
                    } else {
                        //other documents are not scored
                        continue;
                    }
                    quizCounts++;
                }
                // With no scored rows the module passes. Otherwise the average is compared with
                // the passing score: 230 / 3 ≈ 76.67 against "70" gives "1".
                if (quizCounts!=0){
                    System.out.println("mod passed totalPointsAssigned>>"+quizCounts);
                    System.out.println("mod passed totalPointsScored>>"+quizPer);
                    float avg = quizPer/quizCounts;
                    System.out.println("mod passed avg>>"+avg);
                    if(avg >= Float.parseFloat(((ModuleItem) moduleList.get(0)).getPassingScore()))
                        certificateFlag ="1";
                }else{
                    certificateFlag ="1";
                }
            }else{
               //no passing score set for this module
                certificateFlag ="1";
            }
            System.out.println("mod passed ui>>" + certificateFlag);
            System.out.println("mod passed total avg>>" + quizPer);
            //stop repeat id of moduleCompletion in metrics again and again
            if (moduleList.size() > 0) {
                // A completion is queued when (the stored completion status is "0", or the new
                // flag differs from the stored pass status) and (no type "1" payload is queued, or
                // the flag differs). A module already completed with pass status "1" and a new
                // flag "1" queues nothing, while a new flag "2" queues again.
                if ((((ModuleItem) moduleList.get(0)).getCompletionStatus().equals("0") || !certificateFlag.equals(((ModuleItem) moduleList.get(0)).getPassStatus()))&&
                      (repository.getPendingContentByEntity("1", moduleId).size() == 0 || !certificateFlag.equals(((ModuleItem) moduleList.get(0)).getPassStatus()))) {
                    submitModuleCompletion(((ModuleItem) moduleList.get(0)).getPoints(), certificateFlag);
                }
            }
            // View changes are posted to the main thread because this method runs on a worker
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (moduleList.size() > 0) {
                        // The card shows when certificates or results are enabled or a passing
                        // score is set. With certificates enabled and a pass, a tap opens the
                        // certificate viewer. Otherwise the card shows a pass or fail badge and
                        // has no tap action.
                        if(((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1")||
                                ((ModuleItem) moduleList.get(0)).getResultEnabled().equals("1")||
                                !((ModuleItem) moduleList.get(0)).getPassingScore().equals("0")) {
                            certificateCard.setVisibility(View.VISIBLE);
                        }else
                            certificateCard.setVisibility(View.GONE);

                        if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("1")){
                            certificateText.setText("You are certified");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                            certificateCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1")) {
                                        if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                                            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                            intent.putExtra("mid", moduleId);
                                            intent.putExtra("module_name", ((ModuleItem) moduleList.get(0)).getName());
                                            startActivity(intent);
                                        } else {
                                            AppUtils.showToast(ModuleDocumentShowcaseActivity.this, getResources().getString(R.string.no_internet));
                                        }
                                    }
                                }
                            });
                        } else if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("2") ) {
                            certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                            certificateCard.setOnClickListener(null);
                        } else {
                            if(certificateFlag.equals("2")){
                                certificateCard.setOnClickListener(null);
                                certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                                certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                            }else{
                                certificateCard.setOnClickListener(null);
                                certificateText.setText("You are passed");
                                certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0, 0, 0);
                            }

                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Closes an outside-viewer session. time_spent is endTime minus lastSeen in seconds, so an
     * open at 1000 and a return at 1090 give 90. Only a positive time queues a type "2" payload,
     * the same type postLikeEvent uses. The session fields are reset afterwards even when nothing
     * was queued.
     */
    private void sendMetrics() {
        try {
            String currentDate = String.valueOf(System.currentTimeMillis() / 1000L);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(currentDate) * 1000);
            String month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // The year and week fields are overwritten here with the current year and week number.
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
            //below push code for metrics of module in it and capturing module completion
            int spendTime = Integer.valueOf(endTime)-Integer.valueOf(lastSeen);
            if (spendTime > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", AppUtils.getDeviceKey());
                json.put("entity_type", entityType2);
                json.put("entity_id", entityId);
                json.put("mid", moduleId);
                json.put("capture_date", AppUtils.getCurrentTimestamp());
                json.put("user_attempts", "1");
                json.put("time_spent", spendTime);
                json.put("start_time", lastSeen);
                json.put("end_time", endTime);
                json.put("year", year);
                json.put("month", month);
                json.put("week", week);
                json.put("device_type", "0");
                json.put("device_info",AppUtils.getDeviceInfo(this));
                // canAccess has to read deadline and currentIndex here, before they are reset
                // below. A row opened past its minimum time is marked viewed and the payload
                // carries viewed 1.
                if(documentOpened && canAccess()){
                    markComplete(lastMdid,currentIndex);
                    json.put("viewed",1);
                }
                repository.insertPendingContent(moduleId,"2",json.toString());
                System.out.println("module doc metrics json"+json.toString());       }
            documentOpened=false;
            currentIndex=-1;
            deadline=0;
            currentKey="";
            lastMdid="";
            lastSeen = "0";

        } catch (Exception e) {
            // On any failure only lastSeen is reset, so onResume stops closing the session, while
            // the other session fields keep their values.
            lastSeen = "0";
        }
    }

    /**
     * Queues the module feedback as a type "0" payload and starts the push and content download
     * jobs, but only when a rating above zero was given; a zero rating does nothing. On success
     * the form and the feedback card are hidden and a certificate tap action is installed. On a
     * failure the list is shown again.
     */
    private void submitFeedback() {
        try {
            String comment = feedbackCommentInput.getText().toString();
            float ratingValue = ratingBar.getRating();
            if (ratingValue > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", deviceKey);
                json.put("entity_type", "module");
                json.put("entity_id", moduleId);
                json.put("feedback", comment);
                json.put("rating", ratingValue);
                json.put("feedback_date", AppUtils.getCurrentTimestamp());
                repository.insertPendingContent(moduleId,"0",json.toString());
                System.out.println("feedback json" + json.toString());
                Intent intent = new Intent(this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(this, intent);
                Intent intent1 = new Intent(this, DownloadContentService.class);
                DownloadContentService.startWork(this, intent1);

                feedbackScroll.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                feedbackCard.setVisibility(View.GONE);
                AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Thank you for submitting.");
                certificateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("1")) {
                            if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent.putExtra("mid", moduleId);
                                intent.putExtra("module_name", ((ModuleItem) moduleList.get(0)).getName());
                                startActivity(intent);
                            } else {
                                AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            feedbackScroll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks the folder tree depth first and stores in indexHtmlPath the path of any file whose
     * name ends in "imsmanifest.xml". A later match overwrites an earlier one, so with several
     * manifests the last one found wins. A missing or unreadable folder gives a null listing and
     * returns without any change, which is why callers clear indexHtmlPath first.
     */
    public void findManifestFile(String rootPath) {
        //searches the folder tree for the SCORM manifest file
        try {
            File dir = new File(rootPath);
            File[] list = dir.listFiles();

            if (list == null) return;

            for (File f : list) {

                if (f.isFile()) {
                    if (f.getName().endsWith("imsmanifest.xml")) {
                        indexHtmlPath = f.getAbsolutePath();
                    }
                } else if (f.isDirectory()) {
                    findManifestFile(f.getAbsolutePath());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * For each module record whose badge is enabled, whose end date is still ahead and whose badge
     * id is not in the stored list, it posts the badge dialog to the main thread, saves a badge
     * record and uploads the badge data. It is called from submitModuleCompletion on
     * evaluatePassing's worker thread, so the blocking upload runs off the main thread.
     */
    public void checkBadges(){
        ArrayList bList=repository.getModuleEntityIds();
        for(int k=0;k<moduleList.size();k++) {
            long currentDate=Long.parseLong(AppUtils.getCurrentTimestamp());
            long badgeEndDate = Long.parseLong(((ModuleItem) moduleList.get(k)).getBadgeEndDate());
            String entityId = ((ModuleItem) moduleList.get(k)).getEntityId();
            String bId = ((ModuleItem) moduleList.get(k)).getBadgeId();
            String badgeTitle = ((ModuleItem) moduleList.get(k)).getBadgeTitle();
            String badgeText = ((ModuleItem) moduleList.get(k)).getName();
            String iconUrl = ((ModuleItem) moduleList.get(k)).getBadgeIcon();
            if (((ModuleItem) moduleList.get(k)).getBadgeEnabled().equals("1") && currentDate<badgeEndDate) {
                // Badge ids already in the stored list are skipped and only logged. The dialog,
                // the record and the upload happen only for ids not yet stored.
                if (!bList.contains(bId)){
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBadgeDialog(badgeTitle, badgeText, iconUrl);
                        }
                    });
                        saveModuleRecord(bId);
                        uploadBadgeData(bId, entityId);
                }else{
                    System.out.println("User already got the badge.");
                }
            }
        }

    }

//channel details
    public void bindDetails(){
        // Fills the webinar card from the first entry in shownItems, so that list must not be
        // empty. Registration stays open while the registration end lies ahead and the status is
        // neither 1 nor 2. After the end, only status 1 still shows "Registered"; every other
        // status shows the closed state.
        detailsLayout.setVisibility(View.VISIBLE);
        startDateText.setText(((ShowcaseEntry) shownItems.get(0)).getTitle());
        descriptionText.setText(((ShowcaseEntry) shownItems.get(0)).getDescription());
        // Topic lines are joined with commas, so "Intro\nQ&A" shows as "Intro, Q&A".
        String topics= ((ShowcaseEntry) shownItems.get(0)).getTopics().replaceAll("\n",", ");
        contentText.setText(topics);

        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT); // "GMT+5:30"
        Log.d("Time zone", "=" + timeZone.getDisplayName());

        System.out.println("Time zone!!!!!!!!!!!!"+tz);

        dateText.setText(AppUtils.formatDate(((ShowcaseEntry) shownItems.get(0)).getStartTime()));
        timeText.setText(AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getStartTime())+" - "+AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getEndTime())+" "+tz);
        endsText.setText("Ends on "+AppUtils.formatDate(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd())+" "+AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd())+" "+tz);
        String text= ((ShowcaseEntry) shownItems.get(0)).getDetails();
        // Regex to detect links
        String urlPattern =
                "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)"
                        + "(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+"
                        + "(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00ab\u00bb\u201c\u201d\u2018\u2019]))";
        // Convert plain URLs into <a href> links
        text = text.replaceAll(urlPattern, "<a href=\"$1\">$1</a>");
        // fromHtml turns the anchors inserted above into link spans, and LinkMovementMethod below
        // makes them respond to taps. Any other HTML in the details is rendered as well.
        detailText.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Make links clickable
        detailText.setMovementMethod(LinkMovementMethod.getInstance());

        long currentDate=Long.parseLong(AppUtils.getCurrentTimestamp());
        long regEndDate=Long.parseLong(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd());
        registrationStatus = ((ShowcaseEntry) shownItems.get(0)).getRegistrationStatus();
        if(regEndDate>currentDate){

            if(registrationStatus != 1 && registrationStatus != 2){
                // The tap shows the confirmation dialog and sets registrationStatus to 1 right
                // away, before the server has answered.
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRegistrationDialog(moduleId, ((ShowcaseEntry) shownItems.get(0)).getChannelId());
                        registrationStatus = 1;
                    }
                });
            }else {
                if (registrationStatus == 1) {
                    registerButton.setText("Registered");
                    registerButton.setTextColor(getResources().getColor(R.color.text_green));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                    registerButton.setPadding(20, 10, 20, 10);
                    registerButton.setOnClickListener(null);
                    footerLayout.setVisibility(View.VISIBLE);
                }else if (registrationStatus == 2) {
                    registerButton.setText("Registration Closed");
                    registerButton.setTextColor(getResources().getColor(R.color.red));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                    registerButton.setPadding(20, 10, 20, 10);
                    registerButton.setOnClickListener(null);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }else{
            if (registrationStatus == 1) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                registerButton.setOnClickListener(null);
                footerLayout.setVisibility(View.VISIBLE);
            }else{
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setOnClickListener(null);
                footerLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Confirming starts submitting the registration for the module and channel and closes, and
     * cancelling only closes.
     */
    public void showRegistrationDialog(String mid, String cid) {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // Remove default title bar
            dialog.setContentView(R.layout.webinar_registeration_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  // Make background transparent
            dialog.setCancelable(true);
            dialog.show();
            CustomFontTextView yesTv = (CustomFontTextView) dialog.findViewById(R.id.yesTv);
            CustomFontTextView noTv = (CustomFontTextView) dialog.findViewById(R.id.noTv);

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The HTTP post may not run on the main thread, so it runs on a new
                            // thread and reports back through mainHandler.
                            submitWebinarRegistration(mid,cid);
                        }
                    }).start();
                    dialog.dismiss();

                }
            });
            noTv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }catch (Exception e){
e.printStackTrace();
        }


    }

    /**
     * Opens a row tapped in the list. checkPrerequisites runs first, and a blocked row shows its
     * reason or a generic message. Quizzes and polls open their overview screens, and link and
     * learnbee rows need a network. Other files stream through openDocument when their download
     * status is "0" or they are not on disk; with status "1" and the file present, they open from
     * local storage.
     */
    private void handleDocumentClick(DocumentItem item, int position, ImageView downloadIcon) {
        documentOpened = false;
        String   status   = item.getDownloadStatus();
        boolean  allowed  = checkPrerequisites(item, position);
        if (!allowed) {
            if (blockReason.isEmpty()) {
                AppUtils.showMessage(this, "Please complete the previous section.");
                return;
            }
            AppUtils.showMessage(this, blockReason);
            return;
        }

        if (item.getItemType().equalsIgnoreCase("quiz")) {
            if (checkPrerequisites(item, position)) {
                Intent intent = new Intent(this, QuizStartOverviewActivity.class); intent.putExtra("mid", moduleId);
                intent.putExtra("quiz_id", item.getReferenceId());
                intent.putExtra("docid", item.getMdid());
                intent.putExtra("position", position);
                startActivity(intent);
            }
            return;
        }

        if (item.getItemType().equalsIgnoreCase("poll")) {
            Intent intent = new Intent(this, PollStartOverviewActivity.class);
            intent.putExtra("mid", moduleId);
            intent.putExtra("poll_id", item.getReferenceId());
            intent.putExtra("doc_name", item.getDocName());
            intent.putExtra("docid", item.getMdid());
            intent.putExtra("position", position);
            startActivity(intent); return;
        }

        if (item.getFileType().equalsIgnoreCase("link")) {
            if (!AppUtils.isNetworkAvailable(this)) {

                AppUtils.showMessage(this, "Please connect to internet and try.");
                return;
            }
            Intent intent = new Intent(this, UrlLinkWebviewActivity.class);
            // The link opens in UrlLinkWebviewActivity and is marked completed as soon as it is
            // launched, because startActivity returns at once.
            intent.putExtra("url", item.getLink());
            intent.putExtra("type", item.getFileType());
            intent.putExtra("file_fid", item.getFid());
            intent.putExtra("mid", moduleId);
            intent.putExtra("viewingTime", item.getViewingTime());
            intent.putExtra("mdid", item.getMdid());
            intent.putExtra("position", position);
            intent.putExtra("is_completed", moduleItems.get(position).getCompleted());
            startActivity(intent);

            markDocumentCompleted(item.getMdid(), position);
            return;
        }

        if (item.getFileType().equalsIgnoreCase("learnbee")) {
            if (!AppUtils.isNetworkAvailable(this)) {

                AppUtils.showMessage(this, "Please connect to internet and try.");
                return;
            }
            learnbeeLaunched = true;
            Intent intent = new Intent(this, LTIWebviewActivity.class);
            intent.putExtra("topic_code", item.getLink());
            intent.putExtra("type", item.getFileType());
            intent.putExtra("file_fid", item.getFid());
            intent.putExtra("mid", moduleId);
            intent.putExtra("viewingTime", item.getViewingTime());
            intent.putExtra("mdid", item.getMdid());
            intent.putExtra("position", position);
            intent.putExtra("is_completed", moduleItems.get(position).getCompleted());
            startActivity(intent);

            markDocumentCompleted(item.getMdid(), position);
            return;
        }

        // A download status other than "0" or "1" leads to no action for the file row.
        if (status.equals("0")) {
            openDocument(position, downloadIcon);

        } else if (status.equals("1")) {
            boolean downloaded = isItemDownloaded(position);

            if (!downloaded) {
                openDocument(position, downloadIcon);
                return;
            }

            // html5 and scorm rows open in the offline activities from their unzipped folders.
            // Every other type opens from the Files folder with the extension mapped below.
            boolean isOfflineViewer = item.getFileType().equalsIgnoreCase("html5")
                    || item.getFileType().equalsIgnoreCase("scorm");

            if (!isOfflineViewer) {
                String fileExt = "";
                if (item.getFileType().equalsIgnoreCase("pdf")
                        || item.getFileType().equalsIgnoreCase("mp3")
                        || item.getFileType().equalsIgnoreCase("mp4")) {
                    fileExt = item.getFileType();
                } else if (item.getFileType().equalsIgnoreCase("word")) {
                    fileExt = "docx";
                } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                    if (item.getFileName().contains(".pptx")) {
                        fileExt = "pptx";
                    } else if (item.getFileName().contains(".ppt")) {
                        fileExt = "ppt";
                    }
                }

                // The local path is built from the fid and the mapped extension. For example,
                // fid "42" of type "word" gives ".../Files/42.docx". A powerpoint name with
                // neither extension, or any type not listed above, leaves fileExt empty, so the
                // path ends in a bare dot, such as ".../Files/42.".
                File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFid() + "." + fileExt);

                try {
                    System.out.println("doc>>" + file.getPath());
                    System.out.println("doc type>>" + item.getFileType());

                    if (item.getFileType().equalsIgnoreCase("mp3") ||
                            item.getFileType().equalsIgnoreCase("mp4")) {

                        // mp3 and mp4 files play in VideoPlayerActivity from the local path, and
                        // the viewer receives the viewing time and the completion flag.
                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("path", file.getPath());
                        intent.putExtra("viewingTime", item.getViewingTime());
                        intent.putExtra("mdid", item.getMdid());
                        intent.putExtra("mid", moduleId);
                        intent.putExtra("position", position);
                        intent.putExtra("type", item.getFileType());
                        intent.putExtra("file_fid", item.getFid());
                        intent.putExtra("is_completed", moduleItems.get(position).getCompleted());
                        startActivity(intent);

                    } else if (item.getFileType().equalsIgnoreCase("pdf")) {
                        Intent pdfIntent = new Intent(this, PDFWebviewActivity.class);
                        pdfIntent.putExtra("url", file.getPath());
                        pdfIntent.putExtra("type", item.getFileType());
                        pdfIntent.putExtra("file_fid", item.getFid());
                        pdfIntent.putExtra("mid", moduleId);
                        pdfIntent.putExtra("viewingTime", item.getViewingTime());
                        pdfIntent.putExtra("mdid", item.getMdid());
                        pdfIntent.putExtra("position", position);
                        pdfIntent.putExtra("is_completed", moduleItems.get(position).getCompleted());
                        startActivity(pdfIntent);

                    } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                        // Opening an outside viewer starts a timed session. documentOpened,
                        // lastSeen in epoch seconds, and the metrics ids are set here and read in
                        // onResume when the user comes back.
                        documentOpened = true;
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        // The stopwatch is started for every external viewer: powerpoint, word
                        // and the generic viewer branch below.
                        viewTimer.start();
                        System.out.println("ppt statrted");
                        System.out.println("ppt diff time"+viewTimer.getElapsed());
                        // A file URI is handed to the outside app. This works because onCreate
                        // installed an empty VmPolicy. FLAG_ACTIVITY_NEW_TASK starts the viewer in
                        // its own task.
                        Intent pptIntent = new Intent(Intent.ACTION_VIEW);
                        pptIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                        pptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(pptIntent);

                    } else if (item.getFileType().equalsIgnoreCase("word")) {
                        documentOpened = true;
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        viewTimer.start();
                        Intent wordIntent = new Intent(Intent.ACTION_VIEW);
                        wordIntent.setDataAndType(Uri.fromFile(file), "application/msword");
                        wordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(wordIntent);

                    } else  {
                        documentOpened = true;
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        viewTimer.start();
                        Intent nonPdfIntent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (extension.equalsIgnoreCase("") || mimeType == null) {
                            nonPdfIntent.setDataAndType(Uri.fromFile(file), "text/*");
                        } else {
                            nonPdfIntent.setDataAndType(Uri.fromFile(file), mimeType);
                        }
                        nonPdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(nonPdfIntent);

                    }

                    // Every file opened here is marked completed at once. lastMdid and
                    // currentIndex identify it for sendMetrics and confirmQuit.
                    markDocumentCompleted(item.getMdid(), position);
                    lastMdid   = item.getMdid();
                    currentIndex = position;
                    if (documentOpened) {

                        if (moduleItems.get(position).getCompleted() != 1
                                && !item.getViewingTime().isEmpty()
                                && !item.getViewingTime().equals("0")) {

                            currentKey =
                                    AppUtils.formatDuration(Long.parseLong(item.getViewingTime()));

                            String msg =
                                    "This document requires a minimum viewing time of "
                                            + currentKey + ". " +
                                            "Make sure you have uninterpreted viewing time.";

                            if (!currentKey.equals("")) {
                                deadline =
                                        Long.parseLong(item.getViewingTime());

                                AppUtils.showAlert(this, msg, "Viewing Time");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(this, "No apps can perform this action.");
                }
            } else {
                if (item.getFileType().equalsIgnoreCase("html5")) {
                    Intent htmlIntent = new Intent(this, HTML5TrainingOfflineActivity.class);
                    htmlIntent.putExtra("fileid", item.getFileId());
                    htmlIntent.putExtra("docid", item.getFid());
                    htmlIntent.putExtra("mid", moduleId);
                    htmlIntent.putExtra("userId", "");
                    startActivity(htmlIntent);
                    markDocumentCompleted(item.getMdid(), position);

                } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                    Intent scormIntent = new Intent(this, ScormOfflineActivity.class);
                    scormIntent.putExtra("fileid", item.getFileId());
                    scormIntent.putExtra("docid", item.getFid());
                    scormIntent.putExtra("mid", moduleId);
                    scormIntent.putExtra("userId", "");
                    scormIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                    scormIntent.putExtra("mdid", item.getMdid());
                    scormIntent.putExtra("position", position);
                    startActivity(scormIntent);
                    markDocumentCompleted(item.getMdid(), position);

                }

            }
        }

    }

    /**
     * Shows the badge dialog with today's date. It must run on the main thread, which is why
     * checkBadges posts it. badgeShown records that it appeared.
     */
    public void showBadgeDialog(String title, String name, String imageUrl) {
        try {
            badgeDialog = new Dialog(this);

            badgeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            badgeDialog.setContentView(R.layout.module_badge_dialog);
            badgeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            badgeDialog.setCancelable(true);
            badgeDialog.show();

            badgeShown = true;

            TextView createdDateTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.welcome_created_on_tv);

            TextView titleTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.welcome_badge_title_tv);

            TextView nameTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.module_name_tv);

            ImageView badgeImage =
                    (ImageView)
                            badgeDialog.findViewById(R.id.welcome_badge_image_iv);

            createdDateTv.setText(
                    formatDate(Long.parseLong(AppUtils.getCurrentTimestamp()) * 1000L));

            titleTv.setText(title);
            nameTv.setText(name);

            Glide.with(this).load(imageUrl).into(badgeImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts {"data":[{badge_id, entity_id, entity_type "module", viewed_time, mid}]} as JSON with
     * the session CSRF token and cookie. The module's badge is marked viewed only on HTTP 200.
     * viewed_time is in milliseconds, unlike the second-based stamps used elsewhere here. The call
     * blocks, so it must run off the main thread.
     */
    private void uploadBadgeData(String badgeId, String entityId) {
        try {
            JSONArray dataArray = new JSONArray();

            JSONObject data2 = new JSONObject();
            data2.put("badge_id", badgeId);
            data2.put("entity_id", entityId);
            data2.put("entity_type", "module");
            data2.put("viewed_time", System.currentTimeMillis());
            data2.put("mid", moduleId);

            dataArray.put(data2);

            JSONObject data = new JSONObject();
            data.put("data", dataArray);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(InfoCaptureApi.url("https://apps.example/infocapture/badge_data/upload"));

            StringEntity se = new StringEntity(data.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(se);
            httppost.setHeader("X-CSRF-Token", csrfToken);
            httppost.setHeader("Cookie", accessToken);

            HttpResponse response = httpclient.execute(httppost);
            String responseMessage = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMessage);

            String statusCode = String.valueOf(response.getStatusLine().getStatusCode());

            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseMessage);
                repository.markBadgeViewed(moduleId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    /**
     * Posts {"data":{mid, webinar_id}} and reads an integer "status" from the reply. 1 means
     * registered, 2 already registered, and 3 closed, which also stores status 2; anything else
     * shows a network message. Statuses 1 and 2 store status 1. A reply that is not JSON, or whose
     * status is not an integer, throws and only prints the trace.
     */
    private void submitWebinarRegistration(String moduleId, String webinarId) {
        try {
            JSONObject postData = new JSONObject();

            JSONObject dataObj = new JSONObject();
            dataObj.put("mid", moduleId);
            dataObj.put("webinar_id", webinarId);

            postData.put("data", dataObj);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost(InfoCaptureApi.url("https://apps.example/infocapture/webinar_reg/upload"));

            StringEntity stringEntity = new StringEntity(postData.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            post.setEntity(stringEntity);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", accessToken);

            HttpResponse response = httpClient.execute(post);
            String responseMessage = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMessage);

            JSONObject jsonResponse = new JSONObject(responseMessage);
            final int status = (int) jsonResponse.get("status");
            System.out.println(status);
            // The button and the toasts are updated on the main thread. The repository writes
            // inside this runnable run there as well.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {

            if (status == 1) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registered Successfully", Toast.LENGTH_SHORT).show();

            } else if (status == 2) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(ModuleDocumentShowcaseActivity.this, "Already registered", Toast.LENGTH_SHORT).show();

            } else if (status == 3) {
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.GONE);
                registerButton.setOnClickListener(null);
                // Storing status 2 makes bindDetails show the closed state the next time the card
                // is filled.
                repository.updateStatusById(moduleId, 2);
                Toast.makeText(ModuleDocumentShowcaseActivity.this, "Registration closed. Max count reached", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(ModuleDocumentShowcaseActivity.this, "Network issue. Please try again.", Toast.LENGTH_SHORT).show();
            }

            if (status == 1 || status == 2) {
                repository.updateStatusById(moduleId, 1);
            }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats epoch milliseconds with the pattern "MMM dd yyyy" in the default locale and time
     * zone. Callers that hold seconds multiply by 1000 first.
     */
    public String formatDate(long millis) {

        return    new SimpleDateFormat("MMM dd yyyy").format(new Date(millis));
    }

    /**
     * Sets the completed flag, both in storage by document id and on the row at position, so
     * position must be the row's index in moduleItems. This flag is separate from the viewed flag
     * set by markComplete and cleared by markIncomplete.
     */
    private void markDocumentCompleted(String documentId, int position) {
        repository.setModuleDocCompleted(documentId, "1");
        moduleItems.get(position).setCompleted(1);

    }

    // Re-evaluates quiz, learnbee, html5, scorm and poll items against their stored results.
    private void refreshCompletionStatus() {
        try {
            HashMap completedMap = repository.getHtmlScores(moduleId);
            HashMap scormResultMap = repository.getCompletedDocs(moduleId);
            HashMap scormSummaryMap = repository.getPassedDocs(moduleId);
            HashMap pollMap = repository.getPollTakenTimes(moduleId);
            System.out.println("all poll sizEW>>>" + pollMap.size());
            // Each row of these kinds is first reset to not viewed, then marked completed and
            // viewed again only when a result exists. Quizzes are matched by reference id in the
            // html score map, learnbee and html5 docs by fid, scorm docs by fid in either result
            // map, and polls by reference id in the poll map. The completed flag itself is never
            // cleared here.
            for (int i = 0; i < moduleItems.size(); i++) {
                if (moduleItems.get(i).getItemType().equalsIgnoreCase("quiz")) {
                    markIncomplete(moduleItems.get(i).getMdid(), i);
                    if (completedMap.get(moduleItems.get(i).getReferenceId()) != null) {
                        markDocumentCompleted(moduleItems.get(i).getMdid(), i);
                        markComplete(moduleItems.get(i).getMdid(), i);
                    }
                } else if (moduleItems.get(i).getFileType().equalsIgnoreCase("learnbee")) {
                    markIncomplete(moduleItems.get(i).getMdid(), i);
                    if (completedMap.get(moduleItems.get(i).getFid()) != null) {
                        markDocumentCompleted(moduleItems.get(i).getMdid(), i);
                        markComplete(moduleItems.get(i).getMdid(), i);
                    }
                } else if (moduleItems.get(i).getFileType().equalsIgnoreCase("html5")) {
                    markIncomplete(moduleItems.get(i).getMdid(), i);
                    if (completedMap.get(moduleItems.get(i).getFid()) != null) {
                        markDocumentCompleted(moduleItems.get(i).getMdid(), i);
                        markComplete(moduleItems.get(i).getMdid(), i);
                    }
                } else if (moduleItems.get(i).getFileType().equalsIgnoreCase("scorm")) {
                    markIncomplete(moduleItems.get(i).getMdid(), i);
                    if (scormResultMap.get(moduleItems.get(i).getFid()) != null
                            || scormSummaryMap.get(moduleItems.get(i).getFid()) != null) {
                        markDocumentCompleted(moduleItems.get(i).getMdid(), i);
                        markComplete(moduleItems.get(i).getMdid(), i);
                    }
                } else if (moduleItems.get(i).getItemType().equalsIgnoreCase("poll")) {
                    markIncomplete(moduleItems.get(i).getMdid(), i);
                    if (pollMap.get(moduleItems.get(i).getReferenceId()) != null) {
                        markDocumentCompleted(moduleItems.get(i).getMdid(), i);
                        markComplete(moduleItems.get(i).getMdid(), i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a row that has no local copy. html5 and scorm rows stream through their streaming
     * activities. Other files need a network and open by URL in the video player, the PDF view or
     * a web view. Quizzes, and files whose download is still running in
     * ProcessFileDownloadService, get no action. Each row that opens is marked completed.
     */
    private void openDocument(int position, ImageView downloadIcon) {
        DocumentItem item = moduleItems.get(position);

        if (!item.getItemType().equalsIgnoreCase("quiz")) {
            if (item.getFileType().equalsIgnoreCase("html5")) {
                learnbeeLaunched = true;
                Intent html5Intent = new Intent(this, HTML5StreamingActivity.class);
                html5Intent.putExtra("fileid", item.getFileId());
                html5Intent.putExtra("docid", item.getFid());
                html5Intent.putExtra("mid", moduleId);
                html5Intent.putExtra("userId", "");
                html5Intent.putExtra("html_s3_url", item.getHtmlS3Url());
                html5Intent.putExtra("mdid", item.getMdid());
                startActivity(html5Intent);
                markDocumentCompleted(item.getMdid(), position);

            } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                learnbeeLaunched = true;
                Intent scormIntent = new Intent(this, ScormStreamingActivity.class);
                scormIntent.putExtra("fileid", item.getFileId());
                scormIntent.putExtra("docid", item.getFid());
                scormIntent.putExtra("mid", moduleId);
                scormIntent.putExtra("userId", "");
                scormIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                scormIntent.putExtra("mdid", item.getMdid());
                startActivity(scormIntent);
                markDocumentCompleted(item.getMdid(), position);

            } else {
                // A non-null downloadIds entry for the file id means its download is still
                // running. Nothing opens and no message is shown.
                boolean isDownloading =
                        ProcessFileDownloadService.downloadIds.get(item.getFileId()) != null;

                if (!isDownloading) {
                    if (AppUtils.isNetworkAvailable(this)) {

                        if (item.getFileType().equalsIgnoreCase("mp3")
                                || item.getFileType().equalsIgnoreCase("mp4")) {

                            Intent videoPlayerIntent =
                                    new Intent(this, VideoPlayerActivity.class);

                            videoPlayerIntent.putExtra("path", item.getUrl());
                            videoPlayerIntent.putExtra("viewingTime", item.getViewingTime());
                            videoPlayerIntent.putExtra("mdid", item.getMdid());
                            videoPlayerIntent.putExtra("position", position);
                            videoPlayerIntent.putExtra("type", item.getFileType());
                            videoPlayerIntent.putExtra("file_fid", item.getFid());
                            videoPlayerIntent.putExtra("mid", moduleId);
                            videoPlayerIntent.putExtra("is_completed",
                                    moduleItems.get(position).getCompleted());

                            startActivity(videoPlayerIntent);

                        } else if (item.getFileType().equalsIgnoreCase("pdf")) {

                            Intent pdfWebviewIntent =
                                    new Intent(this, PDFWebviewActivity.class);
                            pdfWebviewIntent.putExtra("url", item.getUrl());
                            pdfWebviewIntent.putExtra("type", item.getFileType());
                            pdfWebviewIntent.putExtra("file_fid", item.getFid());
                            pdfWebviewIntent.putExtra("mid", moduleId);
                            pdfWebviewIntent.putExtra("viewingTime", item.getViewingTime());
                            pdfWebviewIntent.putExtra("mdid", item.getMdid());
                            pdfWebviewIntent.putExtra("position", position);
                            pdfWebviewIntent.putExtra("is_completed",
                                    moduleItems.get(position).getCompleted());
                            startActivity(pdfWebviewIntent);

                        } else {
                            Intent urlWebviewIntent = new Intent(this,
                                    UrlWebviewActivity.class);
                            urlWebviewIntent.putExtra("url", item.getUrl());
                            urlWebviewIntent.putExtra("type", item.getFileType());
                            urlWebviewIntent.putExtra("file_fid", item.getFid());
                            urlWebviewIntent.putExtra("mid", moduleId);
                            urlWebviewIntent.putExtra("viewingTime",
                                    item.getViewingTime());
                            urlWebviewIntent.putExtra("mdid",
                                    item.getMdid());
                            urlWebviewIntent.putExtra("position",
                                    position);
                            urlWebviewIntent.putExtra("is_completed",
                                    moduleItems.get(position).getCompleted());
                            startActivity(urlWebviewIntent);
                        }

                        markDocumentCompleted(
                                item.getMdid(), position);

                    } else {
                        AppUtils.showMessage(this,
                                "Please connect to internet and try.");
                    }
                }
            }
        }

    }

    /**
     * Queues the completion as a type "1" payload with points and pass status, writes the result
     * to the stored module, and enqueues the push job. moduleList is reloaded so later checks see
     * the new pass status; then the score and badges are refreshed. Any failure is ignored without
     * a trace.
     */
    private void submitModuleCompletion(String points, String passStatus) {
        try {
            JSONObject postData = new JSONObject();

            postData.put("pass_status", passStatus);
            postData.put("user_points", points);
            postData.put("mid", moduleId);
            postData.put("completed_date", AppUtils.getCurrentTimestamp());

            repository.insertPendingContent(moduleId, "1", postData.toString());
            repository.updateModuleResult(points, passStatus, moduleId);

            System.out.println("module points json" + postData.toString());

            ConnectionPushDataToSever.enqueueWork(this,new Intent(this, ConnectionPushDataToSever.class));
            moduleList = repository.getModulesByMid(moduleId);
            computeScore();
            checkBadges();

        } catch (Exception e) {
        }
    }

    /**
     * Sums the marks of questions picked at random for each entry of the scoring JSON whose
     * is_message is "0", picking total_question questions for each key. Because the picks are
     * random, totals can differ between calls when marks differ. A parse or pick failure stops the
     * loop and keeps the questions picked so far. Entries asking for 2 and 3 questions of 2 marks
     * each give 10.
     */
    private float calculateCompletionScore(String scoringData)
    {
        ArrayList getallquestion = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(scoringData);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) { //to iterate in json

                String key = iterator.next();

                if (jsonObject.getJSONObject(key).getString("is_message").equals("0")) { //check if message in quiz
                    getallquestion.addAll(pickRandomItems(repository.getQuizQuestions(key), jsonObject.getJSONObject(key).getInt("total_question")));
                }
            }
        }
        catch (Exception exception){}


        float totalScore = 0;

        for (int i = 0; i<getallquestion.size(); i++) {
            totalScore = totalScore + Float.parseFloat(((QuizQuestion)getallquestion.get(i)).getMarks());
        }

        return totalScore;
    }

    /**
     * Decides whether the row at index may open by scanning the rows before it. Any earlier
     * section that canProceed blocks makes the answer false. For a flagged row that is neither a
     * doc nor a quiz, the doc and quiz rows up to the next section must be completed and their
     * required quizzes passed. When such a row has no section after it before index, the whole
     * check returns true at once.
     */
    private boolean checkPrerequisites(DocumentItem item, int index) {
        blockReason = "";

        // Check previous items for prerequisites
        for (int i = 0; i < index; i++) {
            // If a section is not completed
            if (moduleItems.get(i).getMdType().equalsIgnoreCase("section") && !canProceed(moduleItems.get(i), i)) {
                return false;
            }

            // Get the item id and completion status
            int mdid = Integer.parseInt(moduleItems.get(i).getItemId());
            // Item ids are parsed with parseInt, which throws on a non-numeric id.
            // quizRestrictions is keyed by Integer, so the boxed int matches, while a String key
            // would not.
            Float completeStatus = (Float) quizRestrictions.get(mdid);

            // Flagged item that is neither a document nor a quiz: check the items up to the next section
            if (!moduleItems.get(i).getMdType().equalsIgnoreCase("doc") && !moduleItems.get(i).getMdType().equalsIgnoreCase("quiz") && moduleItems.get(i).getSectionFlag().equals("1")) {
                int nextSection = 0;

                // Find the next section
                for (int j = i + 1; j < index; j++) {
                    if (moduleItems.get(j).getMdType().equalsIgnoreCase("section")) {
                        nextSection = j;
                        break;
                    }
                }

                // nextSection stays 0 when no section row lies between this row and index, so
                // every later row is allowed.
                if (nextSection == 0) return true; // No sections after this, prerequisites met

                // Check items between the current item and the next section
                for (int j = i + 1; j < nextSection; j++) {
                    int docID = Integer.parseInt(moduleItems.get(j).getItemId());

                    // Unread document
                    if ((moduleItems.get(j).getMdType().equalsIgnoreCase("doc") || moduleItems.get(j).getMdType().equalsIgnoreCase("quiz")) && moduleItems.get(j).getIsCompleted() == 0) {
                        return false;
                    }
                    // Check quiz score
                    if (moduleItems.get(j).getMdType().equalsIgnoreCase("quiz") && (Float) quizRestrictions.get(docID) == 1) {
                        Float quizScore = (Float) quizScores.get("" + docID);
                        Float passMarks = (Float) this.passMarks.get(docID);
                        if (quizScore == null) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + moduleItems.get(j).getDocName();
                            return false;
                        } else if (quizScore < passMarks) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + moduleItems.get(j).getDocName();
                            return false;
                        }
                    }
                    // Check HTML5 quiz score
                    else if (moduleItems.get(j).getMdType().equalsIgnoreCase("doc") && moduleItems.get(j).getDocType().equalsIgnoreCase("html5") && moduleItems.get(j).getHasQuiz().equals("1")) {
                        // For html5 docs with a quiz, a missing score blocks only when the pass
                        // mark is not 0, and a stored score blocks when it is below the mark: a
                        // score of 40 against "50" blocks.
                        Float quizScore = (Float) quizScores.get(moduleItems.get(j).getFileFid());
                        float passMarks = Float.parseFloat(moduleItems.get(j).getPassMarks());
                        if (quizScore == null && passMarks != 0) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + moduleItems.get(j).getDocName();
                            return false;
                        } else if (quizScore != null && quizScore < passMarks) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + moduleItems.get(j).getDocName();
                            return false;
                        }
                    }
                    // The outer loop also moves past the items checked here
                    i++;
                }
            } else if (completeStatus != null) {
                if (moduleItems.get(i).getMdType().equalsIgnoreCase("quiz")) {
                    ((Float) quizRestrictions.get(mdid)).floatValue();
                }
            }
            else if (moduleItems.get(i).getMdType().equalsIgnoreCase("doc") && moduleItems.get(i).getDocType().equalsIgnoreCase("html5")) {
                moduleItems.get(i).getHasQuiz().equals("1");
            }
        }

        return true;
    }

    /**
     * Sets the viewed flag to "0" in storage by document id and to 0 on the row at position. The
     * completed flag is left as it is.
     */
    private void markIncomplete(String did, int position)
    {
        repository.updateModuleDocViewed(did, "0");
        moduleItems.get(position).setIsCompleted(0);

    }

    /**
     * Writes the completion percentage. A completed module shows 100%, plus a fail notice on the
     * certificate card when its result status is "2". Otherwise the number of completed rows is
     * divided by the stored total for the module.
     */
    private void updateCompletionText(int completedPages) {
        System.out.println("comple>>"+((ModuleItem)moduleList.get(0)).getCompletionStatus());
        if (moduleItems.isEmpty()) {
            completionText.setText("0%");
        } else {
            if (!((ModuleItem)moduleList.get(0)).getCompletionStatus().equals("0") )
            {
                completionText.setText("100%");

                if(((ModuleItem)moduleList.get(0)).getResultStatus().equals("2"))
                {
                    certificateCard.setVisibility(View.VISIBLE);
                    certificateCard.setOnClickListener(null);
                    certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                    certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0,0);

                }
                return;

            }
            else if (fileCounts.get(moduleId) != null) {
                // Integer division truncates, so 7 of 9 pages gives 700 / 9 = 77%. fileCounts
                // takes precedence over pollCounts as the denominator. A stored total of "0"
                // throws ArithmeticException.
                int percentage = (completedPages * 100 / Integer.parseInt((String) fileCounts.get(moduleId)));

                completionText.setText(String.valueOf(percentage) + "%");
            } else if (fileCounts.get(moduleId) == null && pollCounts.get(moduleId) != null) {
                int percentage = (completedPages * 100 / Integer.parseInt((String) pollCounts.get(moduleId)));

                completionText.setText(String.valueOf(percentage) + "%");

            } else {
                completionText.setText("0%");
            }
        }
    }

    /**
     * Stores one BadgeDetail record of type "module" and status "1", with the current epoch
     * seconds, for the given id.
     */
    private void saveModuleRecord(String moduleid)
    {
        ArrayList modules = new ArrayList<>();

        try
        {
            Long tsLong = System.currentTimeMillis() / 1000;
            BadgeDetail moduleFilter = new BadgeDetail();
            moduleFilter.setModuleId(moduleid);
            moduleFilter.setType("module");
            moduleFilter.setStatus("1");
            moduleFilter.setTimestamp(String.valueOf(tsLong));
            modules.add(moduleFilter);

            if (modules.size() > 0) {

                long moduleFilterId = repository.insertRecords(modules);
                System.out.println("data inserted" + moduleFilterId);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }


    }

    /**
     * Yes deletes the local copy through deleteItemFile, and No only closes. setCancelable is
     * called twice and the last call, true, applies. The dialog is kept in deleteDialog so onStop
     * can dismiss it.
     */
    private void confirmDelete(DocumentItem document, ImageView iconView) {
        try
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            dialogBuilder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Delete download? ").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteItemFile(document, iconView);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            deleteDialog = dialogBuilder.show();

        }
        catch (Exception exception){}
    }

    /**
     * Asks whether to end the viewing session, pausing the timer while the dialog is up. Yes
     * resumes the timer and closes the session through sendMetrics. No reopens the same powerpoint
     * or word file in the outside viewer and leaves lastSeen set, so the next onResume asks again.
     */
    private void confirmQuit(long time)
    {
        try
        {
            viewTimer.pause();

            String durationText = AppUtils.formatDuration(time);

            String message = "Minimum viewing time: " + currentKey + "\n";
            message += "You completed: " + durationText + "\n\n";
            message += "Quitting now, will require you to begin again. ";

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            dialogBuilder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setMessage( message)
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            viewTimer.resume();
                            sendMetrics();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            if (currentIndex != -1)
                            {
                                final DocumentItem document = moduleItems.get(currentIndex);

                                if (document.getDocType().equalsIgnoreCase("powerpoint")) {
                                    viewTimer.resume();


                                    String fileExtension = "";

                                    // The extension rule is the same as in isItemDownloaded and
                                    // openItem, except that the dot is included here. A name with
                                    // neither extension gives a path ending in the bare fid.
                                    if (document.getDocType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".pptx")) {
                                        fileExtension = ".pptx";
                                    } else if (document.getDocType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".ppt")) {
                                        fileExtension = ".ppt";
                                    }


                                    File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + document.getFid() + fileExtension);
                                    documentOpened = true;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent);

                                } else if (document.getDocType().equalsIgnoreCase("word")) {
                                    viewTimer.resume();

                                    documentOpened = true;
                                    File file1 = new File(getExternalFilesDir("Garmevo/") + "/Files/" + document.getFid() + ".docx");
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setDataAndType(Uri.fromFile(file1), "application/msword");
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent1);
                                }

                            }

                        }
                    });
            dialog = dialogBuilder.show();

        }
        catch (Exception exception){}

    }

    /**
     * Reports whether a row's content is on disk and no download for it is running. scorm and
     * html5 rows need their unzipped folder with a manifest, or an index.html or story.html, which
     * the search stores in indexHtmlPath. Other types need Files/<fid>.<extension>, so a word row
     * with fid "42" is found as 42.docx.
     */
    private boolean isItemDownloaded(int position)
    {
        DocumentItem item = moduleItems.get(position);

        if(item.getDocType().equalsIgnoreCase("scorm") && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null)
        {
            indexHtmlPath = "";
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFid() + "_unZipped/");
            findManifestFile(folder.getPath());
            if (folder.exists()) if (!indexHtmlPath.isEmpty()) return true;
        }
        else if(item.getDocType().equalsIgnoreCase("html5") && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null)
        {
            indexHtmlPath = "";
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFid() + "_unZipped/");
            findIndexHtml(folder.getPath());
            if (folder.exists()) if (!indexHtmlPath.isEmpty()) return true;
        }
        else
        {
            // This extension mapping must match the format sent to ProcessFileDownloadService in
            // openItem and the mapping in deleteItemFile; otherwise a downloaded file is not
            // found.
            String extension = "";
            if(item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4")) extension = item.getDocType();
            else if(item.getDocType().equalsIgnoreCase("word")) extension = "docx";
            else if(item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) extension = "pptx";
            else if(item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) extension = "ppt";

            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFid() + "." + extension);

            if (!file.exists()) return false;
            else{
                if (ProcessFileDownloadService.downloadIds.get(moduleItems.get(position).getFid()) == null && file.exists()) return true;
                else return false;
            }
        }
        return false;
    }

    /**
     * Handles the download area of a row. Quiz, poll, link and learnbee rows open after
     * checkPrerequisites, much as in handleDocumentClick. html5 and scorm rows are deleted after
     * confirmation when on disk, or queued on HTML5TrainingZipDownloadService when no download for
     * them is running. Other files follow the same path through ProcessFileDownloadService with a
     * format extension.
     */
    private void openItem(int position, ImageView iconView)
    {
        DocumentItem item = moduleItems.get(position);


        if(item.getMdType().equalsIgnoreCase("quiz")) { //if it is quiz mdtype
            if (checkPrerequisites(item, position)) { //checking whether this quiz document is accessible or not.
                Intent quizIntent = new Intent(ModuleDocumentShowcaseActivity.this, QuizStartOverviewActivity.class);
                quizIntent.putExtra("mid", moduleId);
                quizIntent.putExtra("quiz_id", item.getItemId());
                quizIntent.putExtra("docid", item.getMdid());
                quizIntent.putExtra("position", position);
                startActivity(quizIntent);
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if(item.getMdType().equalsIgnoreCase("poll")) { //if it is poll mdtype
            if (checkPrerequisites(item, position)) { //checking whether this poll document is accessible or not.
                Intent pollIntent = new Intent(ModuleDocumentShowcaseActivity.this, PollStartOverviewActivity.class);
                pollIntent.putExtra("mid",moduleId);
                pollIntent.putExtra("poll_id", item.getItemId());
                pollIntent.putExtra("doc_name",item.getDocName());
                pollIntent.putExtra("docid", item.getMdid());
                pollIntent.putExtra("position",position);
                startActivity(pollIntent);
            }
            else{
                if(blockReason.isEmpty()) AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+"Please complete the previous section.");
                else{
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+blockReason);
                }
            }

        }
        else if(item.getDocType().equalsIgnoreCase("link")) { //if it is add link mdtype
            if (checkPrerequisites(item, position)) { //checking whether this item is accessible or not.

                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);
                    intent.putExtra("url", item.getLink());
                    intent.putExtra("type", item.getDocType());
                    intent.putExtra("file_fid", item.getFileFid());
                    intent.putExtra("mid", moduleId);
                    intent.putExtra("viewingTime", item.getViewingTime());
                    intent.putExtra("mdid", item.getMdid());
                    intent.putExtra("position", position);
                    intent.putExtra("is_completed",moduleItems.get(position).getIsCompleted());

                    startActivity(intent);

                    markDocumentCompleted(item.getMdid(), position);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if(item.getDocType().equalsIgnoreCase("learnbee")) { //if it is learnbee mdtype
            if (checkPrerequisites(item, position)) { //checking whether this item is accessible or not.
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    learnbeeLaunched = true;
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, LTIWebviewActivity.class);
                    intent.putExtra("topic_code", item.getLink());
                    intent.putExtra("type", item.getDocType());
                    intent.putExtra("file_fid", item.getFileFid());
                    intent.putExtra("mid", moduleId);
                    intent.putExtra("viewingTime", item.getViewingTime());
                    intent.putExtra("mdid", item.getMdid());
                    intent.putExtra("position", position);
                    intent.putExtra("is_completed",moduleItems.get(position).getIsCompleted());

                    startActivity(intent);

                    markDocumentCompleted(item.getMdid(), position);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if (item.getDocType().equalsIgnoreCase("html5")) {
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                    intent1.putExtra("docid", item.getFid());
                    intent1.putExtra("filename", item.getDocName());
                    intent1.putExtra("url", item.getDownloadUrl());
                    intent1.putExtra("position", String.valueOf(position));

                    HTML5TrainingZipDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent1);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
        else if (item.getDocType().equalsIgnoreCase("scorm")) {
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                    intent1.putExtra("docid", item.getFid());
                    intent1.putExtra("filename", item.getDocName());
                    intent1.putExtra("url", item.getDownloadUrl());
                    intent1.putExtra("position", String.valueOf(position));

                    HTML5TrainingZipDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent1);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
        else {
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (ProcessFileDownloadService.downloadIds.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ProcessFileDownloadService.class);
                    intent.putExtra("fid", item.getFid());
                    intent.putExtra("filename", item.getDocName());
                    intent.putExtra("url", item.getDownloadUrl());

                    // A powerpoint file name with neither ".pptx" nor ".ppt" sends no format
                    // extra.
                    if (item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4")) {
                        intent.putExtra("format", item.getDocType());
                    } else if (item.getDocType().equalsIgnoreCase("word")) {
                        intent.putExtra("format", "docx");
                    } else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                        intent.putExtra("format", "pptx");
                    } else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                        intent.putExtra("format", "ppt");
                    }
                    intent.putExtra("position", String.valueOf(position));
                    ProcessFileDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
    }

    /**
     * Deletes a row's local copy: the unzipped folder for scorm and html5 rows, or
     * Files/<fid>.<extension> for other files. Quiz rows delete nothing. The icon set here is
     * replaced when notifyDataSetChanged rebinds the row and checks isItemDownloaded again.
     */
    private void deleteItemFile(DocumentItem item,ImageView iconView)
    {
        if(item.getMdType().equalsIgnoreCase("quiz"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
        }
        else if(item.getDocType().equalsIgnoreCase("scorm"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        }
        else if(item.getDocType().equalsIgnoreCase("html5"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        }
        else {

            String extension = "";
            if (item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4"))
                extension = item.getDocType();
            else if (item.getDocType().equalsIgnoreCase("word")) extension = "docx";
            else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx"))
                extension = "pptx";
            else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt"))
                extension = "ppt";

            File doc = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFid() + "." + extension);
            if (doc.exists()) {
                doc.delete();
            }
        }
        AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+"File deleted.");
        iconView.setImageResource(R.drawable.ic_delete_icon_grey);
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Walks the tree depth first and stores in indexHtmlPath any file whose name ends in
     * "index.html" or "story.html". The last match in walk order wins, and a name such as
     * "myindex.html" also matches. A missing folder leaves indexHtmlPath unchanged.
     */
    public void findIndexHtml(String rootPath)
    {
        try
        {
            File rootDir = new File(rootPath);

            File[] files = rootDir.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                            indexHtmlPath = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        // Recursively search in subdirectories
                        findIndexHtml(file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Sets the viewed flag to "1" in storage and to 1 on the row at position. Completion is a
     * separate flag, set through markDocumentCompleted.
     */
    private void markComplete(String did, int position)
    {
        repository.updateModuleDocViewed(did, "1");
        moduleItems.get(position).setIsCompleted(1);

    }

    /**
     * Decides whether a non-content row at index is unlocked and drives the lock icon in
     * DocumentAdapter, which calls it on every bind with freshly read score and pass mark maps. An
     * earlier locked row that is neither a doc nor a quiz requires the doc and quiz rows after it,
     * up to the next section, to be completed and their quizzes passed. For rows sectionA
     * (locked), doc, quiz, sectionB, sectionB needs both middle rows completed.
     */
    private boolean canProceed(DocumentItem item, int index) {
        blockReason = "";
        Float quizScore, passMark;
        HashMap quizScores = repository.getHtmlScores(moduleId);
        HashMap passMarks = repository.getQuizPassPercMap(moduleId);
        for (int i = 0; i < index; i++) {
            // The id is parsed for every earlier row, so every row before index needs a numeric
            // id.
            int id = Integer.parseInt(moduleItems.get(i).getId());
            if (!moduleItems.get(i).getType().equalsIgnoreCase("doc") && !moduleItems.get(i).getType().equalsIgnoreCase("quiz")
                    && moduleItems.get(i).getLocked().equals("1")) {
                // A locking item: the documents and quizzes after it, up to the next section, have to be done first
                i++;
                int sectionEnd = i;
                while (true) {
                    if (sectionEnd >= index + 1) {
                        sectionEnd = 0;
                        break;
                    }
                    //if it reaches the end of the list
                    if (sectionEnd == moduleItems.size()) {
                        return true;
                    }
                    if (moduleItems.get(sectionEnd).getType().equalsIgnoreCase("section")) {
                        break;
                    }
                    sectionEnd++;
                }
                for (; i < sectionEnd; i++) {
                    int itemId = Integer.parseInt(moduleItems.get(i).getId());
                    if ((moduleItems.get(i).getType().equalsIgnoreCase("doc") || moduleItems.get(i).getType().equalsIgnoreCase("quiz")) && moduleItems.get(i).getCompletedStatus() == 0) {
                        return false;
                    }
                    if (moduleItems.get(i).getType().equalsIgnoreCase("quiz")
                            && (Float) quizRestrictions.get(itemId) == 1f) {
                        quizScore = (Float) quizScores.get("" + itemId);
                        passMark = (Float) passMarks.get(itemId);
                        if (quizScore == null) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        } else if (quizScore < passMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        }
                    } else if (moduleItems.get(i).getType().equalsIgnoreCase("doc") && moduleItems.get(i).getFileType().equalsIgnoreCase("html5") && moduleItems.get(i).getQuizEnabled().equals("1")) {
                        quizScore = (Float) quizScores.get(moduleItems.get(i).getDocumentId());
                        float html5PassMark = Float.parseFloat(moduleItems.get(i).getPassMark());
                        if (quizScore == null && html5PassMark != 0) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        } else if (quizScore != null && quizScore < html5PassMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        }
                    }
                }
                i = sectionEnd - 1;
            } else if (moduleItems.get(i).getType().equalsIgnoreCase("quiz")) {
                // A quiz with no entry in quizRestrictions is not scored and does not block.
                if (quizRestrictions.containsKey(id)) {
                    if ((Float) quizRestrictions.get(id) == 1f) {
                        quizScore = (Float) quizScores.get("" + id);
                        passMark = (Float) passMarks.get(id);
                        if (quizScore == null) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        } else if (quizScore < passMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                            return false;
                        }
                    }
                }
            } else if (moduleItems.get(i).getType().equalsIgnoreCase("doc") && moduleItems.get(i).getFileType().equalsIgnoreCase("html5") && moduleItems.get(i).getQuizEnabled().equals("1")) {
                quizScore = (Float) quizScores.get(moduleItems.get(i).getDocumentId());
                float html5PassMark = Float.parseFloat(moduleItems.get(i).getPassMark());
                if (quizScore == null && html5PassMark != 0) {
                    if (blockReason.isEmpty())
                        blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                    return false;
                } else if (quizScore != null && quizScore < html5PassMark) {
                    if (blockReason.isEmpty())
                        blockReason = "Please pass the quiz - " + moduleItems.get(i).getName();
                    return false;
                }
            }
        }

        // Nothing above the selected item blocks it, so it can be opened.
        // Even if the content type is html5 but no passMark (passmark is 0)
        return true;

    }

    /**
     * Queues a like as a type "2" payload with liked "1", zero time spent, and start and end both
     * set to the current epoch seconds. The document adapter passes the row's file type as the
     * entity type, while the vote adapter passes moduleId.
     */
    private void postLikeEvent(String entityType, String eid) {
        String start_time = System.currentTimeMillis() / 1000 + "";
        String viewType = "2";
        String currentTimeInSeconds = System.currentTimeMillis() / 1000 + "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(currentTimeInSeconds) * 1000);
        String month = (String) DateFormat.format("MM", calendar.getTime());
        // Overwrites the year and week fields with the current year and the week of the
        // month, such as "2" for the second week; the "MM" month above is zero-padded, such as
        // "03".
        year = String.valueOf(calendar.get(Calendar.YEAR));
        week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
        Integer.valueOf(start_time);
        Integer.valueOf(lastSeen);
        JSONObject data = new JSONObject();
        try {
            data.put("device_key", AppUtils.getDeviceKey());
            data.put("entity_type", entityType);
            data.put("entity_id", eid);
            data.put("mid", moduleId);
            data.put("capture_date", AppUtils.getCaptureDate());
            data.put("user_attempts", "0");
            data.put("time_spent", 0);
            data.put("start_time", currentTimeInSeconds);
            data.put("end_time", currentTimeInSeconds);
            data.put("year", year);
            data.put("month", month);
            data.put("week", week);
            data.put("device_type", "0");
            data.put("liked", "1");
            data.put("device_info", AppUtils.getDeviceInfo(ModuleDocumentShowcaseActivity.this));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // The payload is queued even when building the JSON failed part way, so it may lack the
        // later fields.
        repository.insertPendingContent(moduleId, viewType, data.toString());
        System.out.println("module doc liked json" + data.toString());
    }

    /**
     * Opens an existing entry for editing with flag "0", passing the entry's stored file paths,
     * status and review fields. Integer.parseInt of the upload status throws on a non-numeric
     * value, and that is only printed.
     */
    private void openVideoRecord(ShowcaseEntry selectedShowcase) {
        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
            intent.putExtra("showcase_name", selectedShowcase.getShowcaseName());
            intent.putExtra("config_id", selectedShowcase.getConfigId());
            intent.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
            intent.putExtra("keywords", keywords);
            intent.putExtra("rating_criteria", ratingCriteria);
            intent.putExtra("mid", selectedShowcase.getModuleId());
            intent.putExtra("status", selectedShowcase.getStatus());
            intent.putExtra("file_type", fileType);
            intent.putExtra("showcase_matching", selectedShowcase.getShowcaseMatching());
            intent.putExtra("showcase_rating", selectedShowcase.getShowcaseRating());
            intent.putExtra("showcase_guid", selectedShowcase.getShowcaseGuid());
            intent.putExtra("file_s3_path", selectedShowcase.getS3FilePath());
            intent.putExtra("file_path", selectedShowcase.getFilePath());
            intent.putExtra("file_name", selectedShowcase.getFileName());
            intent.putExtra("managerStatus", selectedShowcase.getManagerStatus());
            intent.putExtra("file_local_path", selectedShowcase.getFileLocalPath());
            intent.putExtra("flag", "0");
            intent.putExtra("upload_status", Integer.parseInt(selectedShowcase.getUploadStatus()));
            startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Opens the discussion for a vote entry, passing the entry's fields, the time fields set by
     * loadVotes, and the cached cmid.
     */
    private void openVoteDiscussion(ShowcaseEntry entry, int currentItem) {

        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVoteDiscussionActivity.class);
            intent.putExtra("sid", entry.getShowcaseId());
            intent.putExtra("config_id", entry.getConfigId());
            intent.putExtra("mid", entry.getModuleId());
            intent.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
            intent.putExtra("cmid", cachedChannelId);
            intent.putExtra("entity_type", entityType);
            // Mapping of fields to extras: submissionEndTime to votingEndDate, voteEndTime to
            // votingStartDate, nowTime to currentTime.
            intent.putExtra("votingEndDate", submissionEndTime);
            intent.putExtra("votingStartDate", voteEndTime);
            intent.putExtra("currentTime", nowTime);
            intent.putExtra("file_type", fileType);
            intent.putExtra("showcase_matching", entry.getShowcaseMatching());
            intent.putExtra("showcase_rating", entry.getShowcaseRating());
            intent.putExtra("showcase_guid", entry.getShowcaseGuid());
            intent.putExtra("file_path", entry.getS3FilePath());
            intent.putExtra("file_name", entry.getFileName());
            intent.putExtra("managerStatus", entry.getManagerStatus());
            intent.putExtra("submitted_date", entry.getSubmittedDate());
            intent.putExtra("manager_upvote", entry.getManagerUpvote());
            intent.putExtra("judge_upvote", entry.getJudgeUpvote());
            intent.putExtra("liked", entry.getLiked());
            intent.putExtra("viewed", entry.getViewed());
            intent.putExtra("is_wildcard", entry.getIsWildcard());
            intent.putExtra("s3_file_path", entry.getS3FilePath());
            intent.putExtra("position", currentItem);
            startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();

        }

    }

    /**
     * Handles HTML5 zip download broadcasts. It shows a non-empty message, refreshes the list when
     * fileDownloaded is true with a position other than -1, and sets the progress of the row found
     * through downloadPositions from fileProgress. A missing string extra throws inside the try
     * and ends handling for that broadcast.
     */
    public class FileProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (!intent.getStringExtra("message").isEmpty()) {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                }
                if (adapter != null) {
                    if (intent.getBooleanExtra("fileDownloaded", false) && Integer.parseInt(intent.getStringExtra("position")) != -1) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (recyclerView != null) {
                    if (Integer.parseInt(intent.getStringExtra("pos")) != -1 && downloadPositions.get(intent.getStringExtra("position")) != null) {
                        int position = (int) downloadPositions.get(intent.getStringExtra("position"));
                        View view = recyclerView.getChildAt(position);
                        ProgressBar pbDownload = view.findViewById(R.id.progressBar);
                        pbDownload.setVisibility(View.VISIBLE);
                        pbDownload.setProgress(intent.getIntExtra("fileProgress", -1));
                    }
                }
                if (intent.getBooleanExtra("fileUnZiped", false)) {
                    // Do Nothing for Now
                }
            } catch (Exception exp) {

            }
        }

    }

    /**
     * Handles file download broadcasts. A false status shows the message and refreshes the list.
     * The row found by fid in downloadPositions shows dl_progress as secondary progress, and its
     * bar is hidden once the status is false.
     */
    public class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean dlStatus = intent.getBooleanExtra("status", false);
                if (!dlStatus) {
                    if (adapter != null) {
                        if (!intent.getStringExtra("message").isEmpty()) {
                            AppUtils.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (downloadPositions.get(intent.getStringExtra("fid")) != null) {
                    int position = (int) downloadPositions.get(intent.getStringExtra("fid"));
                    View view = recyclerView.getChildAt(position);

                    if (view != null) {
                        ProgressBar pbDownload = view.findViewById(R.id.progressBar);
                        pbDownload.setVisibility(View.VISIBLE);
                        if (intent.getIntExtra("dl_progress", 0) != 0)
                            pbDownload.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        if (!dlStatus)
                            pbDownload.setVisibility(View.GONE);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the completion flags and the score and pass mark maps on a worker thread when
     * training data processing reports back. Progress and the list are then updated on the main
     * thread.
     */
    public class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (moduleList.size() > 0 && moduleItems.size() > 0) {
                    // Reload the item states off the main thread, then refresh the views on it
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCompletionStatus();
                            quizScores = repository.getHtmlScores(moduleId);
                            passMarks = repository.getQuizPassPercMap(moduleId);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
            } catch (Exception exp) {

            }
        }
    }

    /**
     * Moves count randomly chosen items out of items into the result, so the caller's list shrinks
     * by count. count must not exceed items.size(), because once the list is empty nextInt(0)
     * throws IllegalArgumentException. Picking 2 from [a, b, c] could remove c and then a.
     */
    private ArrayList pickRandomItems(ArrayList items, int count) {
        //Create an object of Random class
        Random r = new Random();
        ArrayList questionList = new ArrayList<>();
        //Move randomly chosen items from the list into the result
        for (int i = 0; i < count; i++) {
            int rIndex = r.nextInt(items.size());
            questionList.add((QuizQuestion) items.get(rIndex));
            items.remove(rIndex);
        }
        return questionList;
    }

    /**
     * Lists the user's own showcase entries with status, file icon and comment count. A row tap
     * opens the entry in the recording screen, and the comment area opens the entry's chat room
     * keyed by its guid.
     */
    public class ShowcaseSubmissionAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        private ArrayList items = new ArrayList<>();
        int layoutResId;

        public ShowcaseSubmissionAdapter(Context context, int layoutResId, ArrayList listShowcaseItemModel)
        {
            items.addAll(listShowcaseItemModel);
            this.context = context;
            this.layoutResId = layoutResId;
            // The activity field pendingItems is pointed at this adapter's copy. getItemCount and
            // binding read that field rather than items.
            pendingItems = items;
        }

        private class SubmissionViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameText,statusText,seenDocText,commentText;
            ImageView statusIcon,fileDocImage,seenTick;
            LinearLayout statusLayout,commentsCountLayout,parentLayout,seenLayout;

            public SubmissionViewHolder(View v) {
                super(v);
                fileNameText = v.findViewById(R.id.fileNameTV);
                seenDocText = v.findViewById(R.id.seenDoc);
                statusText = v.findViewById(R.id.statusTV);
                commentText = v.findViewById(R.id.tvComment);
                fileDocImage = v.findViewById(R.id.fileDocImage);
                seenTick = v.findViewById(R.id.seenTick);
                statusIcon = v.findViewById(R.id.statusIV);
                statusLayout = v.findViewById(R.id.statusLL);
                commentsCountLayout = v.findViewById(R.id.commentsCountLL);
                parentLayout = v.findViewById(R.id.parentLL);
                seenLayout = v.findViewById(R.id.seenLL);
            }
        }
        @Override
        public int getItemCount() {
            return pendingItems.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final SubmissionViewHolder submissionViewHolder = (SubmissionViewHolder) holder;

            submissionViewHolder.fileNameText.setText(((ShowcaseEntry) pendingItems.get(position)).getFileName());
            // These activity fields take the bound row's values, so after binding they hold those
            // of the row bound last. The make-entry button passes submitStatus on.
            submitStatus = ((ShowcaseEntry) pendingItems.get(position)).getSubmitStatus();
            documentType = ((ShowcaseEntry) pendingItems.get(position)).getDocumentType();
            documentTitle = ((ShowcaseEntry) pendingItems.get(position)).getFileName();
            documentUrl = ((ShowcaseEntry) pendingItems.get(position)).getDocumentUrl();
            approvalStatus = ((ShowcaseEntry) pendingItems.get(position)).getApprovalStatus();
            fileGuid = ((ShowcaseEntry) pendingItems.get(position)).getGuid();


            if (submitStatus.equals("1")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_submitted);
                submissionViewHolder.statusText.setText("Submitted");

            }
            else if (submitStatus.equals("0")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_not_submitted_01);
                submissionViewHolder.statusText.setText("Not Submitted");

            }

            // The icon follows the showcase's fileType from showDetails, not the row: "1" and "3"
            // show video, "2" shows PDF, and anything else shows audio.
            if (fileType.equals("1")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (fileType.equals("2")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (fileType.equals("3")) {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                submissionViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }

            // An approval status of "1" or "2" replaces the submitted or not-submitted text and
            // icon set above.
            if (approvalStatus.equals("1")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_approved);
                submissionViewHolder.statusText.setText("Approved");
            }
            else if (approvalStatus.equals("2")) {

                submissionViewHolder.statusIcon.setImageResource(R.drawable.ic_re_submit);
                submissionViewHolder.statusText.setText("Re-Submit");

            }

            // The seen marker shows only when the entry was submitted and has a non-empty approval
            // status other than "0".
            if (!approvalStatus.equals("0") && !submitStatus.equals("0")
                    && !approvalStatus.equals("")) {

                submissionViewHolder.seenLayout.setVisibility(View.VISIBLE);

            }
            else {
                submissionViewHolder.seenLayout.setVisibility(View.GONE);
            }

            // Counts are looked up by guid. "0" and "1" take the singular label, so 1 shows "1
            // Comment" and 2 shows "2 Comments".
            if (!((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("")
                    && !((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("null")) {

                if (commentCounts.get(((ShowcaseEntry) pendingItems.get(position)).getGuid()) != null) {
                    String commentCount = String.valueOf(commentCounts.get(((ShowcaseEntry) pendingItems.get(position)).getGuid()));
                    if (commentCount.equals("0") || commentCount.equals("1")) {
                        submissionViewHolder.commentText.setText(commentCount + " Comment");
                    }
                    else {
                        submissionViewHolder.commentText.setText(commentCount + " Comments");
                    }
                }
                else {
                    submissionViewHolder.commentText.setText("0 Comment");
                }
            }
            else {
                submissionViewHolder.commentText.setText("0 Comment");
            }

            submissionViewHolder.commentsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase guid"+((ShowcaseEntry) pendingItems.get(position)).getGuid());
                    if (!((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("")
                            && !((ShowcaseEntry) pendingItems.get(position)).getGuid().equals("null")) {

                        chatOpened = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ModuleChatRoomActivity.class);
                        intent.putExtra("firebaseId",((ShowcaseEntry) pendingItems.get(position)).getGuid());
                        intent.putExtra("chat_type","showcase");
                        intent.putExtra("chid",((ModuleItem) moduleList.get(0)).getChannelId());
                        intent.putExtra("chatName",((ShowcaseEntry) pendingItems.get(position)).getFileName());
                        intent.putExtra("mid",((ShowcaseEntry) pendingItems.get(position)).getMid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            submissionViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVideoRecord((ShowcaseEntry) pendingItems.get(position));

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_submission_single_layout, null);
            return new SubmissionViewHolder(view);
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Lists showcase entries open for voting, with vote, view and comment counts. A tap on the
     * vote area adds a like once, and a row tap opens the vote discussion.
     */
    public class ShowcaseVoteAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        private ArrayList items = new ArrayList<>();
        int layoutResId;

        public ShowcaseVoteAdapter(Context context, int layoutResId, ArrayList listShowcaseItemModel)
        {
            items.addAll(listShowcaseItemModel);
            this.context = context;
            this.layoutResId = layoutResId;
            // voteItems is pointed at this adapter's copy, which getItemCount and binding read.
            voteItems = items;
        }

        private class VoteViewHolder extends RecyclerView.ViewHolder {
            TextView fileNameText,statusText,seenDocText,commentText,likeText,viewText;
            ImageView statusIcon,likeIcon,seenTick,fileDocImage;
            LinearLayout statusLayout,commentsCountLayout,likesCountLayout,viewsCountLayout,parentLayout,seenLayout;

            public VoteViewHolder(View v) {
                super(v);
                fileNameText = v.findViewById(R.id.fileNameTV);
                seenDocText = v.findViewById(R.id.seenDoc);
                statusText = v.findViewById(R.id.statusTV);
                commentText = v.findViewById(R.id.tvComment);
                likeText = v.findViewById(R.id.tvLike);
                viewText = v.findViewById(R.id.tvView);
                fileDocImage = v.findViewById(R.id.fileDocImage);
                likeIcon = v.findViewById(R.id.ivLike);
                seenTick = v.findViewById(R.id.seenTick);
                statusIcon = v.findViewById(R.id.statusIV);
                statusLayout = v.findViewById(R.id.statusLL);
                commentsCountLayout = v.findViewById(R.id.commentsCountLL);
                likesCountLayout = v.findViewById(R.id.likesCountLL);
                viewsCountLayout = v.findViewById(R.id.ViewsCountLL);
                parentLayout = v.findViewById(R.id.parentLL);
                seenLayout = v.findViewById(R.id.seenLL);
            }
        }
        @Override
        public int getItemCount() {
            return voteItems.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final VoteViewHolder voteViewHolder = (VoteViewHolder) holder;
            final ShowcaseEntry entry = (ShowcaseEntry) voteItems.get(position);
            voteViewHolder.fileNameText.setText(((ShowcaseEntry) voteItems.get(position)).getFileName());
            submitStatus = ((ShowcaseEntry) voteItems.get(position)).getSubmitStatus();
            documentType = ((ShowcaseEntry) voteItems.get(position)).getDocumentType();
            documentTitle = ((ShowcaseEntry) voteItems.get(position)).getFileName();
            approvalStatus = ((ShowcaseEntry) voteItems.get(position)).getApprovalStatus();
            upvotedFlag = ((ShowcaseEntry) voteItems.get(position)).getUpvotedFlag();
            lastAction = ((ShowcaseEntry) voteItems.get(position)).getLastAction();
            fileGuid = ((ShowcaseEntry) voteItems.get(position)).getGuid();


            // Either the upvoted flag or the last action being "1" marks the entry as upvoted.
            if (upvotedFlag.equals("1") || lastAction.equals("1")) {

                voteViewHolder.statusIcon.setImageResource(R.drawable.ic_approved);
                voteViewHolder.statusText.setText("Upvoted");
            }

            if (!approvalStatus.equals("0")) {

                voteViewHolder.seenLayout.setVisibility(View.VISIBLE);

            }

            // Upvote comment rooms are keyed by the guid followed by the submission id
            if (!entry.getGuid().equals("") && !entry.getGuid().equals("null") &&
                    !entry.getSubmissionId().equals("") && !entry.getSubmissionId().equals("null")) {

                if (commentCounts.get(entry.getGuid()+entry.getSubmissionId()) != null) {
                    String commentCount = String.valueOf(commentCounts.get(entry.getGuid()+entry.getSubmissionId()));
                    if (commentCount.equals("0") || commentCount.equals("1")) {
                        voteViewHolder.commentText.setText(commentCount + " Comment");
                    }
                    else {
                        voteViewHolder.commentText.setText(commentCount + " Comments");
                    }
                }
                else {
                    voteViewHolder.commentText.setText("0 Comment");
                }
            }
            else {
                voteViewHolder.commentText.setText("0 Comment");
            }
            voteViewHolder.commentsCountLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("showcase sid"+((ShowcaseEntry) voteItems.get(position)).getGuid());
                    if (!entry.getGuid().equals("") && !entry.getGuid().equals("null")
                            && !entry.getSubmissionId().equals("") && !entry.getSubmissionId().equals("null")) {

                        chatOpened = true;
                        Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ModuleChatRoomActivity.class);
                        // The room id joins guid and submission id, e.g. "ab" and "12" give
                        // "ab12", the same key used for this row's comment count in commentCounts.
                        intent.putExtra("firebaseId",((ShowcaseEntry) voteItems.get(position)).getGuid()+((ShowcaseEntry) voteItems.get(position)).getSubmissionId());
                        intent.putExtra("chat_type","showcase_upvotes");
                        intent.putExtra("chid",((ModuleItem) moduleList.get(0)).getChannelId());
                        intent.putExtra("chatName",((ShowcaseEntry) voteItems.get(position)).getFileName());
                        intent.putExtra("mid",((ShowcaseEntry) voteItems.get(position)).getMid());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            });

            // Vote counts in likeCounts and view counts in viewCounts are keyed by submission id.
            // A missing entry shows as zero with the singular label.
            if (likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                String likeCount = String.valueOf(likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                if (likeCount.equals("0") || likeCount.equals("1")) {
                    voteViewHolder.likeText.setText(likeCount + " Vote");
                }
                else {
                    voteViewHolder.likeText.setText(likeCount + " Votes");
                }

            }
            else{
                voteViewHolder.likeText.setText("0 Vote");
            }

            if (viewCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                String viewCount = String.valueOf(viewCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                if (viewCount.equals("0") || viewCount.equals("1")) {
                    voteViewHolder.viewText.setText(viewCount + " View");
                }
                else {
                    voteViewHolder.viewText.setText(viewCount + " Views");
                }
            }
            else{
                voteViewHolder.viewText.setText("0 View");
            }

            // A liked flag of "0" installs the vote tap. It records the like, queues a like event,
            // raises the count in likeCounts by one, stores the new total in the document summary,
            // and sets the liked flag on both lists before rebinding. From then on the row binds
            // in the liked state with no tap action.
            if (((ShowcaseEntry) voteItems.get(position)).getLikedFlag().equals("0")) {
                voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                voteViewHolder.likesCountLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        repository.markVoteLiked(entry.getSubmissionId());
                        postLikeEvent(moduleId,((ShowcaseEntry) voteItems.get(position)).getSubmissionId());

                        if (likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()) != null) {
                            likeCounts.put(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),((Integer) likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()))+1);
                        }
                        else {
                            likeCounts.put(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),1);
                        }
                        String likeCount = String.valueOf(likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()));

                        if (likeCount.equals("0") || likeCount.equals("1")) {
                            voteViewHolder.likeText.setText(likeCount + " Vote");
                        }
                        else {
                            voteViewHolder.likeText.setText(likeCount + " Votes");
                        }

                        repository.saveDocumentSummary(((ShowcaseEntry) voteItems.get(position)).getSubmissionId(),
                                moduleId, (Integer) likeCounts.get(((ShowcaseEntry) voteItems.get(position)).getSubmissionId()),
                                cachedChannelId, entityType);

                        voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        voteViewHolder.likeText.setTextColor(getResources().getColor(R.color.testColor));

                        ((ShowcaseEntry) voteItems.get(position)).setLikedFlag("1");

                        // sharedItems is checked by size because it can be shorter than voteItems.
                        if (sharedItems.size() > position) {
                            ((ShowcaseEntry) sharedItems.get(position)).setLikedFlag("1");
                        }
                        voteAdapter.notifyDataSetChanged();

                    }
                });
            }
            else{
                voteViewHolder.likesCountLayout.setOnClickListener(null);

                voteViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                voteViewHolder.likeText.setTextColor(getResources().getColor(R.color.testColor));

            }

            // setOnClickListener makes a view clickable, so this check has to run after the
            // listener is attached to take effect. Voting is disabled whenever nowTime lies
            // outside the range from voteEndTime to submissionEndTime.
            if(voteEndTime>nowTime || nowTime>submissionEndTime) {
                voteViewHolder.likesCountLayout.setClickable(false);
            }

            // A row tap opens the discussion for the entry at the row's adapter position.
            voteViewHolder.parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVoteDiscussion((ShowcaseEntry) voteItems.get(position),position);

                }
            });
            if (fileType.equals("1")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else if (fileType.equals("2")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_pdf_icon);
            } else if (fileType.equals("3")) {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_video_icon);
            } else {
                voteViewHolder.fileDocImage.setImageResource(R.drawable.ic_doc_audio_icon);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_showcase_vote_single_layout, null);
            return new VoteViewHolder(view);
        }

        @Override
        public Filter getFilter() {
            return null;
        }
    }

    /**
     * Binds moduleItems itself, not a copy, so completion and like flags set on moduleItems show
     * at the next rebind. Content rows (doc, quiz, poll) show a card, and every other row shows a
     * section title whose lock icon is decided by canProceed.
     */
    public class DocumentAdapter extends RecyclerView.Adapter {
        private List<DocumentItem> documents;
        Context context;
        int listType;

        public DocumentAdapter(Context context, int type, List<DocumentItem> documents) {
            this.documents = documents;
            this.context = context;
            this.listType = type;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

            final ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder documentViewHolder = (ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder) holder;
            DocumentItem item = documents.get(position);

            if (documents.get(position).getAllowLike() == 0) {
                documentViewHolder.likeLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.likeLayout.setVisibility(View.VISIBLE);
            }
            if (documents.get(position).getAllowComment() == 0) {
                documentViewHolder.commentLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.commentLayout.setVisibility(View.VISIBLE);
            }
            if (!documents.get(position).getFirebaseId().equals("") && !documents.get(position).getFirebaseId().equals("null")) {

                // The commentCounts map is keyed by firebase id and is read here as the comment
                // count for the row.
                if (commentCounts.get(documents.get(position).getFirebaseId()) != null) {
                    String count = String.valueOf(commentCounts.get(documents.get(position).getFirebaseId()));
                    if (count.equals("0") || count.equals("1")) {
                        documentViewHolder.commentText.setText(count + " Comment");
                    } else {
                        documentViewHolder.commentText.setText(count + " Comments");
                    }
                } else {
                    documentViewHolder.commentText.setText("0 Comment");
                }
            } else {
                documentViewHolder.commentText.setText("0 Comment");
            }

            documentViewHolder.commentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.out.println("module doc firebase id" + documents.get(position).getFirebaseId());
                    if (!documents.get(position).getFirebaseId().equals("") &&
                            !documents.get(position).getFirebaseId().equals("null")) {
                        chatOpened = true;
                        Intent chat = new Intent(ModuleDocumentShowcaseActivity.this, ModuleChatRoomActivity.class);
                        chat.putExtra("firebaseId", documents.get(position).getFirebaseId());
                        chat.putExtra("chat_type", "ModuleDocuments");
                        chat.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
                        chat.putExtra("chatName", documents.get(position).getTitle());
                        chat.putExtra("mid", moduleId);
                        chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(chat);
                    }
                }
            });

            // Like counts are keyed by document id, and a missing entry shows "0 Like".
            if (likeCounts.get(documents.get(position).getDocumentId()) != null) {
                String count = String.valueOf(likeCounts.get(documents.get(position).getDocumentId()));
                if (count.equals("0") || count.equals("1")) {
                    documentViewHolder.likeText.setText(count + " Like");
                } else {
                    documentViewHolder.likeText.setText(count + " Likes");
                }
            } else {
                documentViewHolder.likeText.setText("0 Like");
            }

            if (viewCounts.get(documents.get(position).getDocumentId()) != null) {
                String count = String.valueOf(viewCounts.get(documents.get(position).getDocumentId()));
                if (count.equals("0") || count.equals("1")) {
                    documentViewHolder.viewText.setText(count + " View");
                } else {
                    documentViewHolder.viewText.setText(count + " Views");
                }
            } else {
                documentViewHolder.viewText.setText("0 View");
            }
            if (documents.get(position).getLikeStatus() == 0) {
                documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
                // A tap records the like, queues a like event with the row's file type and
                // document id, raises the count by one, stores it in the document summary, and
                // marks the row liked. The rebind then shows the filled icon with no tap action.
                documentViewHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        repository.markModuleLiked(item.getContentId());
                        ModuleDocumentShowcaseActivity.this.postLikeEvent(documents.get(position).getFileType(), documents.get(position).getDocumentId());
                        if (likeCounts.get(documents.get(position).getDocumentId()) != null) {
                            likeCounts.put(documents.get(position).getDocumentId(), (int) likeCounts.get(documents.get(position).getDocumentId()) + 1);
                        } else {
                            likeCounts.put(documents.get(position).getDocumentId(), 1);
                        }
                        String value = String.valueOf(likeCounts.get(documents.get(position).getDocumentId()));
                        if (value.equals("0") || value.equals("1")) {
                            documentViewHolder.likeText.setText(value + " Like");
                        } else {
                            documentViewHolder.likeText.setText(value + " Likes");
                        }
                        repository.saveDocumentSummary(documents.get(position).getDocumentId(),
                                moduleId,
                                (int) likeCounts.get(documents.get(position).getDocumentId()),
                                cachedChannelId, documents.get(position).getFileType());
                        documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                        documentViewHolder.likeLabelText.setTextColor(getResources().getColor(R.color.testColor));
                        documents.get(position).setLikeStatus(1);
                        if (moduleItems.size() > position) {
                            moduleItems.get(position).setLikeStatus(1);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
            } else {
                documentViewHolder.likeLayout.setOnClickListener(null);
                documentViewHolder.likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled_blue));
                documentViewHolder.likeLabelText.setTextColor(getResources().getColor(R.color.testColor));
            }

            // downloadPositions maps the quiz id, or the file name for other rows, to this row's
            // position for the download receivers.
            if (documents.get(position).getItemType().equalsIgnoreCase("quiz")) {
                downloadPositions.put(documents.get(position).getQuizId(), position);
            } else {
                downloadPositions.put(documents.get(position).getFileName(), position);
            }

            String docVersion = documents.get(position).getContentId();
            // The row whose content id equals the docFile extra becomes highlightPosition, the
            // target of the one-time scroll in onCreate.
            if (docFileName != null && docFileName != "") {
                if (docVersion.equalsIgnoreCase(docFileName)) {
                    highlightPosition = position;
                }
            }


            // The download action is hidden for link and learnbee rows, for rows that disallow
            // downloads, and for quizzes and polls.
            if (documents.get(position).getFileType().equalsIgnoreCase("link") ||
                    documents.get(position).getFileType().equalsIgnoreCase("learnbee") ||
                    documents.get(position).getAllowDownload().equalsIgnoreCase("0")) {
                documentViewHolder.downloadIcon.setVisibility(View.GONE);
                documentViewHolder.downloadText.setVisibility(View.GONE);
            } else {
                if (documents.get(position).getItemType().equalsIgnoreCase("quiz")) {
                    documentViewHolder.downloadIcon.setVisibility(View.GONE);
                    documentViewHolder.downloadText.setVisibility(View.GONE);
                }else if (documents.get(position).getItemType().equalsIgnoreCase("poll")) {
                    documentViewHolder.downloadIcon.setVisibility(View.GONE);
                    documentViewHolder.downloadText.setVisibility(View.GONE);
                } else {
                    documentViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                    documentViewHolder.downloadText.setVisibility(View.VISIBLE);
                }
            }

            if (documents.get(position).getItemType().equalsIgnoreCase("doc") || documents.get(position).getItemType().equalsIgnoreCase("quiz") || documents.get(position).getItemType().equalsIgnoreCase("poll")) {
                documentViewHolder.cardView.setVisibility(View.VISIBLE);
                documentViewHolder.sectionNameText.setVisibility(View.GONE);
                documentViewHolder.channelNameText.setText(documents.get(position).getTitle());
                // Card corners follow the row's place in the list. The first row gets a curved
                // top; a row that is last, or is followed by a section, gets a curved bottom;
                // other rows are plain white. Rows doc, doc, section, doc give top, bottom, title,
                // bottom.
                if (position == 0) {
                    documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_top_curve);
                } else {
                    if (position != documents.size() - 1) {
                        if (documents.get(position + 1) != null) {
                            if (documents.get(position + 1).getItemType().equalsIgnoreCase("section")) {
                                documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                            } else {
                                documentViewHolder.cardView.setBackgroundColor(Color.WHITE);
                            }
                        } else {
                            documentViewHolder.cardView.setBackgroundColor(Color.WHITE);
                        }
                    } else {
                        documentViewHolder.cardView.setBackgroundResource(R.drawable.list_shape_white_bottom_new);
                    }
                }

                documentViewHolder.channelDescText.setText(documents.get(position).getDescription());

                documentViewHolder.downloadLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openItem(position, documentViewHolder.downloadIcon);
                    }
                });

                // The action reads Delete when isItemDownloaded finds the content on disk and
                // Download otherwise. openItem acts on the same check.
                if (isItemDownloaded(position)) {
                    documentViewHolder.downloadIcon.setImageResource(R.drawable.ic_delete_icon_grey);
                    documentViewHolder.downloadText.setText("Delete");
                } else {
                    documentViewHolder.downloadIcon.setImageResource(R.drawable.ic_downlad_grey_icon);
                    documentViewHolder.downloadText.setText("Download");
                }

                if (documents.get(position).getSeenStatus() == 0) {
                    documentViewHolder.seenIcon.setImageResource(R.drawable.ic_seen_icon_gray);
                    documentViewHolder.seenText.setText("Unseen");
                } else {
                    documentViewHolder.seenIcon.setImageResource(R.drawable.ic_seen_icon_blue);
                    documentViewHolder.seenText.setText("Seen");
                }

                documentViewHolder.channelNameText.setTextColor(Color.parseColor("#475360"));
                if (documents.get(position).getFileType().equalsIgnoreCase("mp3")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("mp4")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_video_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("word")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("powerpoint")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("link") ||
                        documents.get(position).getFileType().equalsIgnoreCase("learnbee")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_link_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("pdf")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("html5")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_html_icon);
                } else if (documents.get(position).getFileType().equalsIgnoreCase("scorm")) {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                } else {
                    documentViewHolder.docImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                }
            } else {
                documentViewHolder.cardView.setVisibility(View.GONE);
                documentViewHolder.sectionNameText.setVisibility(View.VISIBLE);

                documentViewHolder.sectionNameText.setText(documents.get(position).getSectionName());
                if (position == 0) {
                    documentViewHolder.sectionNameText.setLayoutParams(firstItemParams);
                } else {
                    documentViewHolder.sectionNameText.setLayoutParams(cardLayoutParams);
                }
                // canProceed runs on every bind of a section row and queries the repository each
                // time.
                if (canProceed(documents.get(position), position)) {
                    documentViewHolder.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    documentViewHolder.sectionNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_lock_icon_ios, 0);
                }
            }

            // Info opens ChannelModuleInfoActivity with type 2 and the row's content id.
            documentViewHolder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DocumentItem module = moduleItems.get(position);
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ChannelModuleInfoActivity.class);
                    intent.putExtra("chid", module.getContentId());
                    intent.putExtra("type", 2);
                    startActivity(intent);

                }

            });
            documentViewHolder.modulesText.setVisibility(View.GONE);
            if (documents.get(position).getAllowLike() == 0) {
                documentViewHolder.likesLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.likesLayout.setVisibility(View.VISIBLE);
            }

            if (documents.get(position).getAllowView() == 0) {
                documentViewHolder.viewsLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.viewsLayout.setVisibility(View.VISIBLE);
            }

            if (documents.get(position).getAllowComment() == 0) {
                documentViewHolder.commentsLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.commentsLayout.setVisibility(View.VISIBLE);
            }
            // The count bar is hidden only when likes, views and comments are all turned off.
            if (documents.get(position).getAllowLike() == 0
                    && documents.get(position).getAllowView() == 0
                    && documents.get(position).getAllowComment() == 0) {
                documentViewHolder.countView.setVisibility(View.GONE);
            } else {
                documentViewHolder.countView.setVisibility(View.VISIBLE);
            }

            // The action row is hidden when comments and likes are off and the row offers no
            // download: downloads are disallowed, or the row is a link or learnbee file, a quiz or
            // a poll.
            if (item.getAllowComment() == 0 &&
                    item.getAllowLike() == 0 &&
                    (item.getAllowDownload().equals("0") || item.getFileType().equals("link") || item.getFileType().equals("learnbee") || item.getItemType().equalsIgnoreCase("quiz") || item.getItemType().equalsIgnoreCase("poll"))) {
                documentViewHolder.allowView.setVisibility(View.GONE);
                documentViewHolder.actionLayout.setVisibility(View.GONE);
            } else {
                documentViewHolder.allowView.setVisibility(View.VISIBLE);
                documentViewHolder.actionLayout.setVisibility(View.VISIBLE);
            }

        }

        @NonNull
        @Override
        public ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_document_showcase_single_layout, parent, false);
            return new ModuleDocumentShowcaseActivity.DocumentAdapter.DocumentViewHolder(view);
        }

        private class DocumentViewHolder extends RecyclerView.ViewHolder {
            TextView channelNameText, channelDescText, commentText, viewText, likeText, seenText, likeLabelText, modulesText, sectionNameText, statusText, downloadText;
            ImageView downloadIcon, docImage, likeIcon, commentIcon, seenIcon, infoIcon;
            LinearLayout downloadLayout, commentLayout, parentLayout, cardView,
                    likeLayout, viewsLayout, likesLayout, commentsLayout, actionLayout;
            ProgressBar progressBar;
            View countView, allowView;
            RelativeLayout infoLayout;
            public DocumentViewHolder(@NonNull View itemView) {
                super(itemView);
                this.channelNameText = itemView.findViewById(R.id.channelName);
                this.channelDescText = (TextView) itemView.findViewById(R.id.channelDesc);
                this.commentText = (TextView) itemView.findViewById(R.id.tvComment);
                this.viewText = (TextView) itemView.findViewById(R.id.tvView);
                this.likeText = (TextView) itemView.findViewById(R.id.tvLike);
                this.seenText = (TextView) itemView.findViewById(R.id.seenDoc);
                this.likeLabelText = (TextView) itemView.findViewById(R.id.likeTxt);
                this.modulesText = (TextView) itemView.findViewById(R.id.channelModules);
                this.downloadText = (TextView) itemView.findViewById(R.id.downloadText);
                this.docImage = (ImageView) itemView.findViewById(R.id.fileDocImage);
                this.likeIcon = (ImageView) itemView.findViewById(R.id.ivLike);
                this.commentIcon = (ImageView) itemView.findViewById(R.id.ivComment);
                this.seenIcon = (ImageView) itemView.findViewById(R.id.seenTick);
                this.infoIcon = (ImageView) itemView.findViewById(R.id.infoIcon);

                this.cardView = (LinearLayout) itemView.findViewById(R.id.card_view);
                this.downloadLayout = (LinearLayout) itemView.findViewById(R.id.downloadLL);
                this.viewsLayout = (LinearLayout) itemView.findViewById(R.id.ViewsCountLL);
                this.likesLayout = (LinearLayout) itemView.findViewById(R.id.likesCountLL);
                this.actionLayout = (LinearLayout) itemView.findViewById(R.id.parentActionLL);
                this.commentsLayout = (LinearLayout) itemView.findViewById(R.id.commentsCountLL);
                this.infoLayout = (RelativeLayout) itemView.findViewById(R.id.infoLL);
                this.sectionNameText = (TextView) itemView.findViewById(R.id.secion_name);
                this.statusText = (TextView) itemView.findViewById(R.id.statusTV);
                this.downloadIcon = (ImageView) itemView.findViewById(R.id.documentDownload);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                this.parentLayout = (LinearLayout) itemView.findViewById(R.id.parentLL);
                this.likeLayout = (LinearLayout) itemView.findViewById(R.id.likeLL);
                this.commentLayout = (LinearLayout) itemView.findViewById(R.id.commentLL);

                this.countView = (View) itemView.findViewById(R.id.countView);
                this.allowView = (View) itemView.findViewById(R.id.allowView);

                // getPosition gives the holder's position at the time of the tap. Only doc, quiz
                // and poll rows open, so section titles ignore taps.
                parentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (documents.get(getPosition()).getItemType().equalsIgnoreCase("doc") || documents.get(getPosition()).getItemType().equalsIgnoreCase("quiz") || documents.get(getPosition()).getItemType().equalsIgnoreCase("poll")) {
                            handleDocumentClick(documents.get(getPosition()), getPosition(), downloadIcon);
                        }
                    }
                });
            }
        }
    }

    /**
     * Pulls the html, scorm, quiz and LTI scores added since each kind's last pull time, which is
     * kept in prefs, and inserts them with insertScoreList. A pull counts only with response code
     * "200" and a body longer than 10 characters. Its last pull time advances only when rows were
     * inserted. Any exception stops the later pulls and reports failure.
     */
    class ScoreSyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created and shown on the main thread before the background work
            // starts, and the user may cancel it.
            progressDialog = new ProgressDialog(ModuleDocumentShowcaseActivity.this);
            progressDialog.setMessage("Please wait..fetching data.");
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                String last_pulled_time;
                String response;
                List scores;

                last_pulled_time = prefs.getString("last_modules_html_score_pulled_time", "0");

                response = InfoCaptureApi.getTrainingScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length() > 10) {
                    scores = ResponseParser.parseQuizScoresByDate(response);
                    if (scores.size() > 0) {
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module html score list inserted" + inserted);
                        // commit writes the new pull time synchronously on this background thread,
                        // before the next pull begins.
                        if (!response.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_html_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_scorm_score_pulled_time", "0");

                response = InfoCaptureApi.getScormScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length() > 10) {
                    scores = ResponseParser.parseOutcomeScores(response);
                    if (scores.size() > 0) {
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module scorm score list inserted" + inserted);
                        if (!response.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_scorm_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_quiz_score_pulled_time", "0");

                response = InfoCaptureApi.getQuizScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length() > 10) {
                    scores = ResponseParser.parseQuizIdScores(response);
                    if (scores.size() > 0) {
                        // Quiz scores are stored with insertScoreList, the same as the HTML, SCORM
                        // and LTI scores.
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module quiz score list inserted" + inserted);
                        if (!response.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_quiz_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_lti_score_pulled_time", "0");

                response = InfoCaptureApi.getLtiScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length() > 10) {
                    scores = ResponseParser.parseTimedScores(response);
                    if (scores.size() > 0) {
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module LTI score list inserted" + inserted);
                        if (!response.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_lti_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // dismiss progress dialog and show the result
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result)
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
            // After a pull, whether it succeeded or not, completion and score are rebuilt on a
            // worker thread. Progress and the list are then updated on the main thread.
            try {
                if (moduleList.size() > 0 && moduleItems.size() > 0) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshCompletionStatus();
                            computeScore();
                            // Post UI updates back to the main thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            } catch (Exception e) {

            }
        }
    }

}
