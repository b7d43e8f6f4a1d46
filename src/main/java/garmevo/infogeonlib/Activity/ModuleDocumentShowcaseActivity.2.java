package garmevo.infogeonlib.Activity;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.ItemSpacingDecoration;

import util.AppUtils;
import app.util.Stopwatch;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import db.DatabaseHelper;
import model.ModuleItem;
import model.ShowcaseEntry;

/**
 * Shows one module's documents together with its showcase contest: the module rows, contest
 * details and votes, the pin state, feedback, certificate, chat and related-module entry points.
 * Most of what it displays is read from the local database keyed by the "mid" intent extra.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    Toolbar toolbar;
    CustomFontTextView subtitleText, completionText, countLabel;
    CustomFontTextView infoText, noticeText, voteLabel, submissionLabel, stagesText, showcaseRatingText;
    CustomFontTextView firstNameText, firstVoteText, secondNameText, secondVoteText, moduleTitleText, thirdVoteText;

    CustomFontTextView startDateText, descriptionText, detailText, contentText, dateText, timeText, endsText, registerButton;
    CustomFontTextView voteDueDaysText, submissionStartText, voteEndText, submissionEndText;
    ImageView bannerImage, firstWinnerImage, secondWinnerImage, thirdWinnerImage;
    LinearLayout modPointsLayout, ratingLayout, dueDatesLayout, contestStageLayout, moduleInfoLayout;
    LinearLayout voteLayout, submissionLayout, topLayout, footerLayout, detailsLayout;
    RelativeLayout makeEntryLayout;

    FrameLayout contentContainer, contentFrame;
    TextView chatCountText;
    private RecyclerView voteList;
    private RecyclerView commentList;

    /**
     * Static, so it holds the module id of the most recently created instance, not necessarily the
     * one on screen.
     */
    public static String currentMid = "";

    NestedScrollView scrollView;

    /**
     * Static and overwritten on every onCreate with the current session headers.
     */
    private static String accessToken;
    private static String csrfToken;
    String moduleTitle;

    private String moduleId, keywords, contestStage, ratingCriteria, fileType, configId;

    CardView feedbackCard, certificateCard;
    NestedScrollView feedbackScroll;
    RatingBar ratingBar;
    CustomFontEditTextView feedbackCommentInput;
    CustomFontTextView submitFeedbackButton;
    ImageView feedbackCloseButton, infoIcon;

    CustomFontTextView certificateText;

    int selectedIndex = 0;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    DatabaseHelper repository;
    LinkedHashMap likeCounts = new LinkedHashMap<>();
    HashMap itemStatus = new HashMap<>();

    private RecyclerView recyclerView;
    ArrayList items;
    public static ArrayList moduleItems;
    HashMap completedItems;


    IntentFilter intentFilter, docIntentFilter, trainingFilter;
    String documentPath;
    int highlightPosition;
    DownloadProgressReceiver fetchReceiver;
    FileProgressReceiver actionReceiver;
    TrainingResponseReceiver refreshReceiver;
    private long lastClickTime = 0;
    private String docFileName;
    LinearLayout.LayoutParams firstItemParams, cardLayoutParams;
    private DownloadManager downloadManager = null;
    private String docFile = "";
    private String deviceKey, pendingTitle;
    private String certificateFlag = "2";
    View modPointsView;
    CustomFontTextView modPoints, completionText2, commentCountText;

    ImageView actionIcon;
    ImageView shareIcon, bookmarkIcon, backButton;

    String channelId, courseId;
    ShowcaseEntry channelData;
    ArrayList submissions;
    ArrayList moduleList;

    EditText searchEdit;

    HashMap attempts = new HashMap<>();
    long currentTime, currentTime2;
    Stopwatch networkHelper;
    String cachedChannelId = "0";

    CardView accountTopCard;

    AppBarLayout appBar;
    private ArrayList pendingItems;

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modules_showcase_layout);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        repository = new DatabaseHelper(this);

        firstItemParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        firstItemParams.setMargins(0, 0, 0, 0);

        cardLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // setMargins takes pixels, so this 20 px top gap varies in physical size across screen
        // densities.
        cardLayoutParams.setMargins(0, 20, 0, 0);

        networkHelper = new Stopwatch();
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Overwrites the "0" default with "" when no value is stored.
        cachedChannelId = prefs.getString("cmid","");

        // The pinned map is loaded before the pin icon is chosen further down, because that choice
        // reads it by moduleId.
        ChannelDetailsActivity.storedChannels = repository.getPinnedItems("1");
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Initialize UI elements

        contentFrame = findViewById(R.id.chat_cardview);
        contentContainer = findViewById(R.id.reference_mod_cardview);
        chatCountText = findViewById(R.id.chat_count);
        subtitleText = findViewById(R.id.moduleName);
        completionText = findViewById(R.id.moduleDesc);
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
        moduleTitleText = findViewById(R.id.third_name);
        thirdVoteText = findViewById(R.id.third_vote);
        startDateText = findViewById(R.id.live_meeting_title);
        descriptionText = findViewById(R.id.live_meeting_description);

        detailText = findViewById(R.id.live_call_details);
        contentText = findViewById(R.id.participants_name);
        dateText = findViewById(R.id.meetingScheduleDate);
        timeText = findViewById(R.id.meetingDuration);
        endsText = findViewById(R.id.meetingEnds);
        registerButton = findViewById(R.id.registerButton);
        thirdVoteText = findViewById(R.id.third_vote);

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
        commentCountText = findViewById(R.id.modFilesCount);
        completionText2 = findViewById(R.id.modCompletion);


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

        actionIcon = findViewById(R.id.moduleImage);
        shareIcon = findViewById(R.id.pin_button);

        // The map supplies the "Cookie" entry and the "token" entry.
        HashMap tokenMap = AppUtils.getSessionHeaders(this);
        accessToken = (String) tokenMap.get("Cookie");
        csrfToken = (String) tokenMap.get("token");

        feedbackScroll = findViewById(R.id.feedbackView);
        ratingBar = findViewById(R.id.ratingBar);
        feedbackCommentInput = findViewById(R.id.feedbackComment);
        submitFeedbackButton = findViewById(R.id.submitFeedback);
        feedbackCloseButton = findViewById(R.id.feedbackClose);
        bookmarkIcon = findViewById(R.id.info_button);
        infoIcon = findViewById(R.id.info_blackIcon);

        // In a RatingBar progress drawable, layer 1 is the secondary progress and layer 2 is the
        // filled progress. Tinting both keeps full and partial stars the same color.
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#FBB040"), PorterDuff.Mode.SRC_ATOP);

        bookmarkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)){
                    // The sync runs only when a network is available. Otherwise the user gets a
                    // short toast and nothing is sent.
                    new ScoreSyncTask().execute(new String[0]);
                }else {
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "No internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Any rating change, including one made in code, enables submitting.
                submitFeedbackButton.setEnabled(true);
            }
        });

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // From API 33, a receiver registered at runtime must declare whether it is exported. The
        // download-complete broadcast is sent by the system download service, which is outside
        // this app, so this receiver is exported.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        deviceKey = AppUtils.getDeviceKey();

        // Get module details from intent
        moduleId = getIntent().getStringExtra("mid");
        docFileName = getIntent().getStringExtra("docFile");
        System.out.println("module mid>>"+moduleId);
        docFile = getIntent().getStringExtra("docFile");

        completedItems =  repository.getCompletedItems(moduleId);

        currentMid = moduleId;
        likeCounts = repository.getLikeCounts(moduleId);
        itemStatus =repository.getItemStatus(moduleId);
        attempts = repository.getAttempts();
        // While the feedback form is open, the list is hidden and the certificate card's click is
        // removed. The close button below is the only place that restores both.
        feedbackCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackScroll.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                certificateCard.setOnClickListener(null);
            }
        });
        intentFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        fetchReceiver = new DownloadProgressReceiver();
        // These actions are app-internal, so the receiver is not exported and other apps cannot
        // deliver them. Below API 33 the two-argument form is used, because the flag overload does
        // not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fetchReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(fetchReceiver, intentFilter);
        }
        docIntentFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        docIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        actionReceiver = new FileProgressReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, docIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, docIntentFilter);
        }

        trainingFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE");
        trainingFilter.addCategory(Intent.CATEGORY_DEFAULT);
        refreshReceiver = new TrainingResponseReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, trainingFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, trainingFilter);
        }


        // The icon reflects whether this module id is in the pinned map.
        if (ChannelDetailsActivity.storedChannels.get(moduleId) != null){
            shareIcon.setImageResource(R.drawable.ic_pin_blue_icon);
        }else {
            shareIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
        }

        // The in-memory pinned map and the database row are updated together, so the icon, the map
        // and storage stay in agreement. Both pin and unpin use type "1", the same type used when
        // the map is loaded.
        shareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ChannelDetailsActivity.storedChannels.get(moduleId) != null){
                    ChannelDetailsActivity.storedChannels.remove(moduleId);
                    repository.removePinnedItem(moduleId,"1");
                    shareIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                }else {
                    ChannelDetailsActivity.storedChannels.put(moduleId, moduleId);
                    repository.addPinnedItem(moduleId,"1");
                    shareIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                }

            }
        });

        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this,ChannelModuleInfoActivity.class);
                intent.putExtra("chid",moduleId);
                intent.putExtra("type",1);
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(ModuleDocumentShowcaseActivity.this, actionIcon, "channelImageInfo");
                startActivity(intent, options.toBundle());
            }
        });

        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        // Adds the 10-unit gap defined by ItemSpacingDecoration between rows.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(10));

        // This listener fires on every layout pass. Each pass posts a new delayed runnable, and
        // clearing docFileName after the first scroll makes the scroll happen only once. The
        // scroll target is the item's bottom inside the list, plus the list's top in the scroll
        // view, minus the toolbar's bottom. For example, an item bottom of 400, a list top of 300
        // and a toolbar bottom of 150 give scrollY 550.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Wait for the layout to settle, then scroll once to the opened document
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (docFileName != null && !docFileName.isEmpty()) {
                            View targetView = recyclerView.getLayoutManager().findViewByPosition(highlightPosition);
                            ObjectAnimator.ofInt(scrollView, (String)"scrollY", new int[]{
                                    targetView.getBottom() + recyclerView.getTop() - toolbar.getBottom()
                            }).setDuration(1000L).start();
                            docFileName = "";
                        }
                    }
                }, 500L);
            }
        });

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

        submitFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks less than 1000 ms apart are ignored, so a double tap sends feedback only
                // once. elapsedRealtime is monotonic, so a wall-clock change cannot block or
                // reopen the window. For example, with a click at 5000 ms, a second click at 5600
                // is dropped and one at 6100 goes through.
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastClickTime < 1000)
                    return;
                else
                    lastClickTime = SystemClock.elapsedRealtime();

                submitFeedback();
            }
        });

        makeEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent makeEntry = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
                makeEntry.putExtra("showcase_name", pendingTitle);
                makeEntry.putExtra("file_type", fileType);
                makeEntry.putExtra("config_id", configId);
                // This reads the first module, so it relies on moduleList having been filled by
                // loadModules().
                makeEntry.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
                makeEntry.putExtra("keywords", keywords);
                makeEntry.putExtra("rating_criteria", ratingCriteria);
                makeEntry.putExtra("mid", moduleId);
                // courseId is passed under the "status" key.
                makeEntry.putExtra("status", courseId);
                makeEntry.putExtra("flag", "1");
                makeEntry.putExtra("showcase_guid", "");
                makeEntry.putExtra("upload_status", 0);
                startActivity(makeEntry);
            }
        });

        feedbackCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feedbackScroll.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The certificate opens only when the module's status is "1" and certificateFlag
                // is "1". certificateFlag starts at "2", so this check fails until that field
                // changes.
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

    // loadShowcase() runs before channelId is read on the next line, so keep this order. When a
    // showcase row exists, contestStage must be non-null, because equals() is called on it.
    loadShowcase();
    channelData = repository.getShowcase(channelId);

    if (channelData != null) {
        showDetails();
        loadSubmissions();

        if (contestStage.equals("2")) {
            loadVotes();
            submissions = repository.getSubmissions(channelId);
            // Top submissions appear only in stage "2", only when at least one submission is
            // stored, and only while currentTime is below currentTime2.
            if (submissions.size() > 0 && currentTime < currentTime2) {
                showTopSubmissions();

            }
        }
    } else {
        hideSections();
    }

    loadModules();

    // Both moduleList and moduleItems are read here, so loadModules() must come first. The screen
    // stays open only when there is at least one module and either moduleItems is non-empty or
    // showcase data was found.
    if (moduleList.size() > 0 && (!moduleItems.isEmpty() || channelData != null)) {
        // Chat is shown only when the first module's chat flag is "1". The click handler checks
        // the same flag again before opening the chat.
        if (((ModuleItem) moduleList.get(0)).getChatEnabled().equals("1")) {
            contentFrame.setVisibility(View.VISIBLE);
        } else {
            contentFrame.setVisibility(View.GONE);
        }
    } else {
        AppUtils.showMessage(ModuleDocumentShowcaseActivity.this, "Not able get the module information. Please refresh and try again.");
        // finish() does not return from onCreate, so the code below still runs with a possibly
        // empty moduleList. Anything after this point that indexes moduleList must check its size
        // first.
        finish();
    }

    contentFrame.setOnClickListener(new View.OnClickListener() {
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

    // With no modules this falls back to "", which keeps the check below free of nulls.
    String currentReferenceModules = moduleList.size() > 0 ? ((ModuleItem) moduleList.get(0)).getReferenceModuleIds() : "";
    // Show or hide the related modules card
    if (currentReferenceModules.equals("")) {
        if (repository.getModuleCount(currentReferenceModules) == 0) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
        }
    }
    contentContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Pending critical modules take priority over related modules. While any exist, the
            // dialog is shown instead of opening the related list.
            if(repository.getCriticalModules().size() > 0){
                final Dialog dial = new Dialog(ModuleDocumentShowcaseActivity.this);
                // 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView,
                // otherwise the call throws.
                dial.requestWindowFeature(1);
                dial.setContentView(R.layout.critical_modules_dialog);
                dial.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog is not cancelable, so only the button below dismisses it.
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
                // The comma-or-list format of the reference ids is passed through unchanged to the
                // related-modules screen.
                String rmids = ((ModuleItem) moduleList.get(0)).getReferenceModuleIds();
                Intent reference = new Intent(ModuleDocumentShowcaseActivity.this, RelatedModulesActivity.class);
                reference.putExtra("mids",rmids);
                reference.putExtra("current_mid",moduleId);
                startActivity(reference);
            }
        }
    });
    }

}
