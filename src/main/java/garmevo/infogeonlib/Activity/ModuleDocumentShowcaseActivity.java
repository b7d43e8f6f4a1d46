package garmevo.infogeonlib.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import api.ApiHolder;
import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;
import data.DatabaseHandler;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import util.NetworkHelper;

//--------------------------------------------------------------------------------
//                         ModuleDocumentShowcaseActivity
//--------------------------------------------------------------------------------

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    /**
     * Static, so these lists are shared by every instance and outlive activity recreation, though
     * not the process.
     */
    public static ArrayList moduleItems, sharedItems;
    private static String savedModuleId, savedDocumentId;
    /**
     * Static and starts empty, so any reader before assignment gets "" rather than null.
     */
    public static String currentMid = "";

    private String entityType, documentType, fileGuid, ratingCriteria, configId, deviceKey, keywords,
            contestStage, fileType, docFileName, indexHtmlPath;

    String lastSeen = "0", entityId, blockReason, currentMidValue, pendingPath, pendingHtml, channelId,
            channelName, courseId, currentKey, submissionEndDate, voterType, modulePoints, approvalStatus,
            documentTitle;

    String searchQuery = "", selectedKey = "", statusFlag = "0";

    private String docFile = "", pendingQuery = "", downloadUrl = "", viewMode = "2";

    ArrayList moduleItemsList, voteItems, items;
    /**
     * Only shownItems starts as an empty list; pendingItems and sharedItemsList stay null until
     * assigned.
     */
    private ArrayList pendingItems, sharedItemsList, shownItems = new ArrayList<>();

    /**
     * -1 means no row is selected, matching RecyclerView.NO_POSITION.
     */
    int moduleId, currentIndex = 0, highlightPosition, selectedPosition = -1;

    long downloadReference, enqueueTime, lastClickTime, lastUpdateTime = 0L;
    private long totalBytes = 0L;
    /**
     * Starts at -1, which DownloadManager does not return as an ID, so it can mean no download has
     * been enqueued yet.
     */
    private long downloadId = -1L;

    /**
     * attempts has no initializer and stays null until assigned, unlike the other maps here.
     */
    HashMap completedItems = new HashMap<>(), attempts, itemStatus = new HashMap<>(),
            downloadSpeeds = new HashMap<>(), downloadPositions = new HashMap<>(), quizScores = new HashMap<>();

    /**
     * LinkedHashMap keeps insertion order, so iterating these counts follows the order their keys
     * were added.
     */
    LinkedHashMap likeCounts = new LinkedHashMap<>(), commentCounts = new LinkedHashMap<>(),
            pendingFiles = new LinkedHashMap<>();

    boolean isLoading = false, autoOpen = false;
    private boolean documentOpened = false, hasScores = false, practiceAvailable = false, badgeShown = false,
            chatOpened = false;

    private float totalScore = 0.0F;

    DocumentAdapter adapter;

    ShowcaseSubmissionAdapter filterAdapter;

    ShowcaseVoteAdapter voteAdapter;

    CustomFontEditTextView feedbackCommentInput;

    EditText searchEdit;

    private DownloadManager downloadManager = null;

    FileProgressReceiver actionReceiver;

    DownloadProgressReceiver fetchReceiver;

    ReloadReceiver refreshReceiver;

    IntentFilter actionFilter, fetchFilter, refreshFilter;

    /**
     * Ignores every broadcast it receives.
     */
    BroadcastReceiver noOpReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {}
    };

    FrameLayout contentContainer, contentFrame;

    TextView chatCountText;

    Toolbar toolbar;

    private RecyclerView recyclerView, voteList, commentList;

    ImageView headerImage, footerImage, bannerImage, bookmarkIcon, shareIcon, actionIcon,
            firstWinnerImage, secondWinnerImage, thirdWinnerImage, feedbackCloseButton;

    LinearLayout topLayout, detailsLayout, firstItemLayout, secondItemLayout, thirdItemLayout,
            voteLayout, submissionLayout, contestStageLayout, dueDatesLayout, feedbackFooterLayout;

    CustomFontTextView subtitleText, descriptionText, contentText, timeText, dateText,
            commentCountText, submitFeedbackButton, titleText, headerText;

    CustomFontTextView submissionStartText, submissionEndText, voteEndText, voteDueDaysText,
            endsText, startDateText, secondNameText, thirdNameText, firstVoteText, secondVoteText,
            thirdVoteText, voteLabel, submissionLabel, firstNameText, certificateText,
            modPointsText, detailText, stagesText, showcaseRatingText, registerButton, infoText, noticeText,
            countLabel;

    View modPointsView;

    AlertDialog deleteDialog, dialog;

    RelativeLayout makeEntryLayout;

    NestedScrollView scrollView, feedbackScroll;

    SharedPreferences prefs;

    LinearLayout.LayoutParams firstItemParams, cardParams;

    SharedPreferences.Editor prefsEditor;

    Dialog successDialog;

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    AppBarLayout appBar;

    DatabaseHandler databaseHandler;

    ApiHolder apiHolder;

    NetworkHelper networkHelper;

    ProgressDialog progressDialog;

    RatingBar feedbackRatingBar;

    CardView feedbackCardView, accountTopCard, searchCard;

    // --------------------------------------------------------------------------
    //             onBackPressed
    // --------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity; the push below is still queued with
        // this activity as its context.
        super.onBackPressed();
        ConnectionPushDataToSever.enqueueWork(this, new Intent(ModuleDocumentShowcaseActivity.this, ConnectionPushDataToSever.class));
        // Must follow the finish, because overridePendingTransition only applies to a finish or
        // start that came just before it.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

}
