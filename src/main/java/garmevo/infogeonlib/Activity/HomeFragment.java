/*
 * Drives the home tab of the host activity. It lays out learning cards, badges, recommended
 * modules, top forms, recent achievements, a home image carousel and a tab pager, and turns each
 * section on or off from the "content", "reporting" and "leads" preference flags. Data comes from
 * two sources: an app profile JSON string in SharedPreferences, parsed once in onCreateView into
 * list fields, and the local database through AppDatabaseDao, queried on short-lived worker
 * threads that post their view work to a main-looper Handler. refreshContent runs from
 * onActivityCreated and again on every home-refresh broadcast, and it starts those loaders; typing
 * in the search box runs searchContent on a worker thread and swaps the home scroll view for a
 * results list. Broadcast receivers registered shortly after the view is created reload images,
 * redraw badges and raise reward or badge dialogs, and onDestroyView unregisters them.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import app.database.AppDatabaseDao;

import app.modules.AccountProfileFetcher;
import app.modules.AccountSyncer;
import app.modules.AchievementAdapter;
import app.modules.BadgeAdapter;
import app.modules.CodeSync;
import app.modules.FormListAdapter;
import app.modules.LabeledValue;
import app.modules.LeadsFragment;
import app.modules.LearningAdapter;
import app.modules.ModuleListAdapter;
import app.modules.ProfileFieldSyncer;
import app.modules.ReportsFragment;
import app.modules.SummaryFragment;
import app.modules.TaxonomySync;

import util.AppUtils;
import app.util.ResponseParser;

import model.AchievementItem;
import model.Badge;
import model.BadgeDetail;
import model.Certificate;
import model.ChannelItem;
import model.DocumentItem;
import model.Form;
import model.HomeCard;
import model.ModuleItem;
import model.PinEntry;
import model.Reward;
import model.ShowcaseEntry;
import model.UserGroup;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Worker threads started by refreshContent, triggerSearch and the receivers write many of the list
 * and map fields below. Runnables posted to the main-thread handler then read them, so the order
 * in which those threads finish decides what a section shows.
 */
@SuppressWarnings("deprecation")
public class HomeFragment extends Fragment {

    /**
     * Static, so the text outlives a single instance of this fragment. The text watcher copies
     * every edit here and the back button clears it. loadHomeImages puts a non-empty value back
     * into the search box. searchContent reads it when each run starts instead of taking the query
     * as an argument.
     */
    public static String searchQuery = "";
    /**
     * Reset to zero and recounted by both loadLearning and searchContent, which can run at the
     * same time on different threads.
     */
    int matchCount = 0;
    String lastQuery = "";
    /**
     * Id, as text, of the user group whose name equals "All" ignoring case. It stays empty when no
     * group has that name, and the last such group wins when several do.
     */
    String allCategoryId = "";
    /**
     * Built by each searchContent run from getChannelModuleMap(2). SearchResultsAdapter reads it
     * for every non-module row, keyed by the row's parent id. It is null until the first search,
     * which is also the first time that adapter is created.
     */
    HashMap formTitles;
    /**
     * Holds first the ids of channels that have an entry in channelIds, then whatever
     * listVisibleModuleIds returns for them; it is passed to searchAll as its last argument.
     */
    ArrayList matchedGuids = new ArrayList();
    /**
     * channelIds comes from countModulesByChannel and is only tested for a non-null value per
     * channel id. accountGuids maps a search entry id to the guid that opens an account.
     * formGuids, from getFormTitles, decides whether form results with parent id "0" pass.
     */
    LinkedHashMap channelIds = new LinkedHashMap(), accountGuids = new LinkedHashMap(), formGuids = new LinkedHashMap();
    /**
     * Filled from getChannelModuleMap(1) in onCreateView and again in setMenuVisibility.
     * SearchResultsAdapter looks up module rows by id and shows the value as their second line.
     */
    HashMap moduleTitles;
    EditText searchInput;
    private CustomFontTextView formsViewAll, recentViewAll, recommendedViewAll;
    RelativeLayout emptyView;
    private SharedPreferences prefs;
    AppBarLayout appBar;
    NestedScrollView homeScrollView;
    ArrayList staleItems = new ArrayList();
    ArrayList earnedBadges = new ArrayList();
    ArrayList achievementCards = new ArrayList();
    ArrayList formItems = new ArrayList();
    ArrayList allModules = new ArrayList();
    ArrayList certificates = new ArrayList();
    /**
     * Holds the raw searchAll output for the first search key. It is then cleared and reused as
     * scratch space while each later key narrows the results.
     */
    ArrayList searchResults;
    RecyclerViewEmptySupport searchResultsList;
    private LearningAdapter learningAdapter;
    private BadgeAdapter badgesAdapter;
    private FormListAdapter topFormsAdapter;
    private ModuleListAdapter recommendedAdapter;
    private AchievementAdapter recentAdapter;
    private List categories = new ArrayList();
    private ArrayList contests = new ArrayList();
    private List moduleCards = new ArrayList();
    private List channels = new ArrayList();
    private List themes = new ArrayList();
    ArrayList activeItems = new ArrayList();
    ArrayList shareItems = new ArrayList();
    ArrayList liveLearningItems = new ArrayList();
    ArrayList homeCards = new ArrayList();
    /**
     * Replaced by a new instance on every search run whose query still matches the box.
     */
    SearchResultsAdapter searchAdapter = null;
    View topFormsView, modulesView, learningView, badgesView, myDataView, carousalView, instantAlertView, recentAchievementView;
    LinearLayout codesLayout, topFormsLayout, myDataLayout, accountsLayout, instantAlertsLayout, recommendedLayout, badgesLayout, learningLayout, awardsLayout, leaderboardLayout, recentAchievementLayout, leaderboardContainer, carousalLayout;
    private RecyclerView learningRecView, recommendedRecView, badgesRecView, topFormsRecView, recentRecView;
    /**
     * Set when the reward dialog opens and cleared only by that dialog's unbox button; while it is
     * true, RewardReceiver skips checkRewards.
     */
    boolean rewardDialogShown = false;
    /**
     * Set by showBadgeDialog and never cleared in this class, so BadgesReceiver acts only until
     * this instance shows its first badge dialog.
     */
    boolean badgeDialogShown = false;
    String topThemes = "";
    LeaderboardReceiver leaderboardReceiver;
    RewardReceiver rewardReceiver;
    BadgesReceiver badgesReceiver;
    BadgesAllReceiver badgesAllReceiver;
    HomeRefreshReceiver refreshReceiver;
    List badgeList = new ArrayList();
    List achievements = new ArrayList();
    List recentModules = new ArrayList();
    List notifications = new ArrayList();
    List homeImageEntries = new ArrayList();
    CardView accountTopCard;
    ImageView drawerIcon, notificationIcon, notificationCountBadge;
    Toolbar toolbar;
    private List topForms = new ArrayList();
    HomeImageReceiver homeImgeReceiver;
    private TabLayout tabDots;
    private CustomFontTextView welcomeMessage, clearMessage;
    private CustomFontTextView learningTitle;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Session boundaries, read once from AppUtils when the view is created. updateGreeting and
     * updateHomeImageCard compare them with AppUtils.getCurrentTime and the stored clear time, and
     * they keep these values for as long as the view lives.
     */
    long morningStart;
    long morningEnd;
    long afternoonEnd;
    long nightStart;
    CardView homeImageCard;
    ImageView backButton, searchButton;
    AppDatabaseDao dataHelper;
    Tracker analyticsTracker;
    SharedPreferences.Editor prefsEditor;
    String contentFlag = "", reportingFlag = "", leadsFlag = "";
    ActionBar actionBar;
    /**
     * Every view change made on behalf of a worker thread goes through this handler, because views
     * may only be touched on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    AppCompatActivity activity;
    HomePageActivity homeActivity = null;
    /**
     * One dot per carousel page; createDots rebuilds the array and highlightDot recolours it.
     */
    ImageView[] dotViews;
    private Paint paint = new Paint();
    LinearLayout myDataButton, dotsLayout;
    ViewPager2 homeImagePager;
    /**
     * The profile's "home_images" array, or null when the profile is empty or lacks that key.
     * loadHomeImages reparses its text into homeImages, and the carousel adapter takes its item
     * count from here.
     */
    JSONArray homeImagesJson;
    private ViewPager vp;
    private int pendingIndex = 0;
    private int pendingCount = 0;
    private List pendingItems = new ArrayList();
    /**
     * Parsed copy of homeImagesJson that the carousel adapter binds from, so the two always hold
     * the same entries once loadHomeImages has run.
     */
    JSONArray homeImages = null;
    /**
     * The most recent carousel video that was bound with a playable file. onResume moves it to 1
     * ms; onStop and setUserVisibleHint(false) pause it.
     */
    VideoView videoView = null;
    ArrayList homeImageUrls = new ArrayList();

    // Moves the home image pager to the next of three pages every five seconds.
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            int nextPage = vp.getCurrentItem() + 1;
            // Wraps to the first page once the next index reaches 3. From page 2 the next index is
            // 3, so page 0 is chosen; from page 0 the next page is 1.
            int page = nextPage >= 3 ? 0 : nextPage;
            homeImagePager.setCurrentItem(page, true);
            autoScrollHandler.postDelayed(this, 5000L);
        }
    };
    /**
     * Built with the no-argument constructor, so it is tied to the looper of the thread that
     * constructs the fragment.
     */
    private Handler autoScrollHandler = new Handler();
    private int autoScrollPage = 0;

    /**
     * Static copies of the saved credentials, loaded in onCreateView and passed to the account,
     * profile, code and taxonomy syncers on each online swipe refresh.
     */
    private static String cookie;
    private static String token;

    /**
     * refreshContent runs here and not in onCreateView's body because it uses prefs, dataHelper
     * and the section layouts, all of which onCreateView assigns first.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        refreshContent();
    }

    /**
     * Builds the view but fills no database-backed section itself. It binds views, installs the
     * toolbar, reads the flags and the profile JSON into list fields, wires the listeners and
     * schedules receiver registration; refreshContent fills the sections later.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        View v = inflater.inflate(R.layout.landing_new_home_fragment, container, false);
        drawerIcon = (ImageView) v.findViewById(R.id.drawer_icon);
        toolbar = (Toolbar) v.findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Home");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        // The host must be a HomePageActivity; any other activity makes these casts throw, and no
        // view is returned.
        actionBar = ((HomePageActivity) getActivity()).getSupportActionBar();
        homeActivity = (HomePageActivity) getActivity();
        activity = (AppCompatActivity) getActivity();
        // After setSupportActionBar the toolbar is the activity's action bar, so the next two
        // calls act on it and give it the up indicator.
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_shadow_new);

        morningStart = AppUtils.getMorningStart();
        morningEnd = AppUtils.getMorningEnd();
        afternoonEnd = AppUtils.getAfternoonEnd();
        nightStart = AppUtils.getNightStart();

        searchInput = (EditText) v.findViewById(R.id.ed_account_search);
        backButton = (ImageView) v.findViewById(R.id.im_back_button);
        searchButton = (ImageView) v.findViewById(R.id.search_button);
        notificationIcon = (ImageView) v.findViewById(R.id.notification_icon);
        notificationCountBadge = (ImageView) v.findViewById(R.id.notification_countinfo);
        appBar = (AppBarLayout) v.findViewById(R.id.appbar);
        homeScrollView = (NestedScrollView) v.findViewById(R.id.home_overallView);
        searchResultsList = (RecyclerViewEmptySupport) v.findViewById(R.id.home_list_view);
        emptyView = (RelativeLayout) v.findViewById(R.id.empty_view);
        learningTitle = (CustomFontTextView) v.findViewById(R.id.learningTV);
        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);
        homeImagePager = (ViewPager2) v.findViewById(R.id.viewPager);

        searchResultsList.setEmptyView(emptyView);
        searchResultsList.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));

        // Set up the navigation drawer.
        final DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        // The drawer and its list belong to the activity's layout, not this fragment's.
        // setupDrawer receives them together with the bottom navigation position held on
        // HomePageActivity.
        final ListView lvLeftDrawer = (ListView) getActivity().findViewById(R.id.left_drawer);

        homeActivity.setupDrawer(drawerLayout, lvLeftDrawer, HomePageActivity.bottomNavPosition);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Covers an activity layout that has no drawer with that id; the click then does
                // nothing.
                if (drawerLayout != null) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // Created once per view; every loader uses it. setMenuVisibility and setUserVisibleHint
        // test it for null to learn whether onCreateView has run yet.
        dataHelper = new AppDatabaseDao(getActivity());
        // The application object must be a GoogleAnalyticsApplication for this cast to succeed.
        analyticsTracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        // The app's private preferences file. The flags, the profile JSON, the timestamps and the
        // user's first name are all read from it.
        prefs = getActivity().getSharedPreferences("infogeon",
                getActivity().MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // Keys missing from the returned map leave cookie or token null, and the syncers then
        // receive null.
        HashMap<String, String> authCredentials = AppUtils.getAuthCredentials(getActivity());
        cookie = authCredentials.get("Cookie");
        token = authCredentials.get("token");

        accountTopCard = (CardView) v.findViewById(R.id.account_top_view);
        instantAlertsLayout = (LinearLayout) v.findViewById(R.id.instant_alerts_linearLayout);
        myDataLayout = (LinearLayout) v.findViewById(R.id.my_data_linearLayout);
        learningLayout = (LinearLayout) v.findViewById(R.id.learning_linear_layout);
        badgesLayout = (LinearLayout) v.findViewById(R.id.badges_linear_layout);
        leaderboardLayout = (LinearLayout) v.findViewById(R.id.leaderboard_linearLayout);
        recentAchievementLayout = (LinearLayout) v.findViewById(R.id.recent_achievment_linearLayout);
        recommendedLayout = (LinearLayout) v.findViewById(R.id.recommended_modules_linearLayout);
        topFormsLayout = (LinearLayout) v.findViewById(R.id.top_forms_linearLayout);
        myDataButton = (LinearLayout) v.findViewById(R.id.my_data_ll);
        accountsLayout = (LinearLayout) v.findViewById(R.id.accounts_ll);
        leaderboardContainer = (LinearLayout) v.findViewById(R.id.leaderboard_ll);
        awardsLayout = (LinearLayout) v.findViewById(R.id.awards_ll);
        codesLayout = (LinearLayout) v.findViewById(R.id.codes_ll);
        learningRecView = (RecyclerView) v.findViewById(R.id.learning_recView);
        badgesRecView = (RecyclerView) v.findViewById(R.id.badges_recView);
        recommendedRecView = (RecyclerView) v.findViewById(R.id.rm_recView);
        topFormsRecView = (RecyclerView) v.findViewById(R.id.top_forms_recView);
        recentRecView = (RecyclerView) v.findViewById(R.id.rc_recView);
        recommendedViewAll = (CustomFontTextView) v.findViewById(R.id.rm_view_allTV);
        formsViewAll = (CustomFontTextView) v.findViewById(R.id.forms_view_allTV);
        recentViewAll = (CustomFontTextView) v.findViewById(R.id.rc_view_allTV);
        carousalView = v.findViewById(R.id.carousal_view);
        badgesView = v.findViewById(R.id.badges_view);
        learningView = v.findViewById(R.id.learning_view);
        modulesView = v.findViewById(R.id.modules_view);
        topFormsView = v.findViewById(R.id.top_forms_view);
        myDataView = v.findViewById(R.id.my_data_view);
        instantAlertView = v.findViewById(R.id.instant_alert_view);
        recentAchievementView = v.findViewById(R.id.recent_achievement_view);
        carousalLayout = (LinearLayout) v.findViewById(R.id.carousalLL);

        clearMessage = (CustomFontTextView) v.findViewById(R.id.msg_clear);
        welcomeMessage = (CustomFontTextView) v.findViewById(R.id.welcome_msg);
        homeImageCard = (CardView) v.findViewById(R.id.home_image_cardview);

        // The flags are compared with "0" and "1" as strings. A missing key yields "", which is
        // neither value, so checks for "1" fail and checks for "0" pass through.
        contentFlag = prefs.getString("content", "");
        reportingFlag = prefs.getString("reporting", "");
        leadsFlag = prefs.getString("leads", "");
        topThemes = prefs.getString("top_themes","");

        dotsLayout = (LinearLayout) v.findViewById(R.id.dotsLayout);

        // Five separate try blocks each reparse the whole profile string. A missing or malformed
        // home_images, badges, achievements, recent_modules or metrics section therefore skips
        // only that section. An empty string skips them all and leaves homeImagesJson null.
        String homeImagesData = prefs.getString("app_profile","");
        System.out.println("appProfile>>>" + homeImagesData);
        if(!homeImagesData.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(homeImagesData);
                homeImagesJson = jsonObject.getJSONArray("home_images");
                System.out.println("HomeImgesArray>>>" + homeImagesJson);
                // homeImageEntries is a flat list of triples: the url at 3i, the entity type at
                // 3i+1 and the entity id at 3i+2. Entries missing any of the three keys are left
                // out here but stay in homeImagesJson, which still drives the carousel.
                for (int i = 0; i < homeImagesJson.length(); i++) {
                    JSONObject jsonObjectChild = homeImagesJson.getJSONObject(i);
                    if (jsonObjectChild.has("url") && jsonObjectChild.has("entity_type") && jsonObjectChild.has("entity_id")) {
                        String url = jsonObjectChild.getString("url");
                        String entity_type = jsonObjectChild.getString("entity_type");
                        String entity_id = jsonObjectChild.getString("entity_id");
                        homeImageEntries.add(url);
                        homeImageEntries.add(entity_type);
                        homeImageEntries.add(entity_id);

                        System.out.println("HomeImges>>>" + homeImageEntries);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(homeImagesData);
                JSONArray badgesArray = jsonObject.getJSONArray("badges");
                for (int i = 0; i < badgesArray.length(); i++) {
                    JSONObject jsonObjectChild = badgesArray.getJSONObject(i);
                    // A badge is kept only when all four keys are present. badgeList is the list
                    // the badges section shows, and nothing later in this class adds to it.
                    if (jsonObjectChild.has("badge_img") && jsonObjectChild.has("badge_title") && jsonObjectChild.has("bmlid") && jsonObjectChild.has("based_on_type")) {
                        String badgeImage = jsonObjectChild.getString("badge_img");
                        String badgeTitle = jsonObjectChild.getString("badge_title");
                        String bmlid = jsonObjectChild.getString("bmlid");
                        String based_on_type = jsonObjectChild.getString("based_on_type");

                        Badge badge = new Badge();
                        badge.setImage(badgeImage);
                        badge.setTitle(badgeTitle);
                        badge.setBasedOnType(based_on_type);
                        badge.setBmlid(bmlid);

                        badgeList.add(badge);

                        System.out.println("Badges>>>" + badgeList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(homeImagesData);
                JSONArray achievementArray = jsonObject.getJSONArray("achievements");
                for (int i = 0; i < achievementArray.length(); i++) {
                    JSONObject jsonObjectChild = achievementArray.getJSONObject(i);
                    // An achievement is kept only when all four keys are present; the resulting
                    // list is what the recent achievements section displays.
                    if (jsonObjectChild.has("mid") && jsonObjectChild.has("completed_date") && jsonObjectChild.has("cert_img") && jsonObjectChild.has("module_name")) {
                        String cert_img = jsonObjectChild.getString("cert_img");
                        String completed_date = jsonObjectChild.getString("completed_date");
                        String mid = jsonObjectChild.getString("mid");
                        String module_name = jsonObjectChild.getString("module_name");

                        AchievementItem achievementItem = new AchievementItem();
                        achievementItem.setCompletedDate(completed_date);
                        achievementItem.setMid(mid);
                        achievementItem.setImage(cert_img);
                        achievementItem.setModuleName(module_name);

                        achievements.add(achievementItem);

                        System.out.println("newCertificateList>>>" + achievements);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                JSONObject jsonObject = new JSONObject(homeImagesData);
                // The has() checks at both levels mean a profile without recent_modules, or
                // without its data array, yields no recent modules instead of an exception.
                if (jsonObject.has("recent_modules")) {
                    JSONObject modulesObject = jsonObject.getJSONObject("recent_modules");
                    if (modulesObject.has("data")) {
                        JSONArray modulesArray = modulesObject.getJSONArray("data");
                        for (int i = 0; i < modulesArray.length(); i++) {
                            JSONObject jsonObjectChild = modulesArray.getJSONObject(i);
                            if (jsonObjectChild.has("module_name") && jsonObjectChild.has("module_image") && jsonObjectChild.has("mid")) {
                                String module_image = jsonObjectChild.getString("module_image");
                                String module_name = jsonObjectChild.getString("module_name");
                                String mid = jsonObjectChild.getString("mid");

                                // The LabeledValue slots are reused: id holds the image URL, code
                                // the module name and name the module id. loadLearning reads the
                                // first module's code as a card title and its id as the card
                                // image, so this layout must stay in step with that reader.
                                LabeledValue labeledValue = new LabeledValue();
                                labeledValue.setId(module_image);
                                labeledValue.setCode(module_name);
                                labeledValue.setName(mid);

                                recentModules.add(labeledValue);
                            }
                            System.out.println("Modules>>>" + recentModules);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try{
                JSONObject jsonObject = new JSONObject(homeImagesData);
                if (jsonObject.has("metrics")) {
                    JSONObject metricsObject = jsonObject.getJSONObject("metrics");

                    // getInt throws when any of the four keys is missing or not numeric, which
                    // skips the whole block. The stored counts are therefore either all updated or
                    // none are.
                    int assignedCount = metricsObject.getInt("assigned_count");
                    int completedCount = metricsObject.getInt("completed_count");
                    int completedPercentage = metricsObject.getInt("completed_perc");
                    int channelCount = metricsObject.getInt("channel_count");

                    System.out.println("Assigned Count: " + assignedCount);
                    System.out.println("Completed Count: " + completedCount);
                    System.out.println("Completed Percentage: " + completedPercentage);
                    System.out.println("Channel Count: " + channelCount);

                    // apply() writes to disk asynchronously; readers of these keys in the same
                    // process see the in-memory values at once.
                    prefsEditor.putInt("assignedCount", assignedCount);
                    prefsEditor.putInt("completedPercentage", completedPercentage);
                    prefsEditor.putInt("channelCount", channelCount);
                    prefsEditor.apply();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        clearMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes the clear time synchronously. updateHomeImageCard later compares
                // it with the session boundaries to decide when the card comes back.
                prefsEditor.putLong("home_image_clear_timestamp", AppUtils.getCurrentTime()).commit();
                homeImageCard.setVisibility(View.GONE);
            }
        });
        learningTitle.requestFocus();

        // Runs on the main thread while the view is built, unlike most of the other database reads
        // in this class.
        moduleTitles = dataHelper.getChannelModuleMap(1);
        categories = dataHelper.getUserGroups(-1);
        for (int i = 0; i < categories.size(); i++) {
            // The cast assumes getUserGroups returns UserGroup items, and getName must not return
            // null for the comparison.
            if (((UserGroup)categories.get(i)).getName().equalsIgnoreCase("All")) {
                allCategoryId = ((UserGroup)categories.get(i)).getId()+"";
            }
        }

        // Leaves search mode. It clears the static query, shows the home scroll view, hides the
        // results and the empty view, empties the box, hides the keyboard and swaps the search
        // card back for the app bar.
        backButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                try {
                    searchQuery = "";
                    homeScrollView.setVisibility(View.VISIBLE);
                    searchResultsList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    // Setting empty text fires the text watcher, which applies the same home-view
                    // visibility a second time.
                    searchInput.setText("");
                    hideKeyboard();
                    accountTopCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Enters search mode: the search card replaces the app bar and the keyboard is raised
        // after a short delay.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    searchInput.requestFocus();
                    appBar.setVisibility(View.GONE);
                    accountTopCard.setVisibility(View.VISIBLE);
                    showKeyboard();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        myDataButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), GarmevoAnalyticsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        codesLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), SalesCodeSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        accountsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), AccountsNewActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // The awards and leaderboard rows open the same profile screen; only this row passes the
        // fromHome extra as true.
        awardsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
                intent.putExtra("fromHome", true);
                startActivity(intent);
            }
        });

        leaderboardContainer.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
                startActivity(intent);
            }
        });

        instantAlertsLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getActivity(), InstantAlertsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // Every edit updates the static query. Non-empty text starts one background search thread
        // per change and hides the home view; empty text restores the home view. afterTextChanged
        // applies the same visibility rule once the edit is complete.
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                try {
                    searchQuery = s.toString();
                    // Checked before triggerSearch, so clearing the box never starts a search. A
                    // run already queued still checks the box before it shows results.
                    if (s.toString().isEmpty()) {
                        homeScrollView.setVisibility(View.VISIBLE);
                        searchResultsList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }else {
                        if (s.length() >= 1) {
                            triggerSearch();
                        }
                        homeScrollView.setVisibility(View.GONE);
                        searchResultsList.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (s.toString().isEmpty()) {
                    homeScrollView.setVisibility(View.VISIBLE);
                    searchResultsList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }else {
                    homeScrollView.setVisibility(View.GONE);
                    searchResultsList.setVisibility(View.VISIBLE);
                }
            }
        });

        // vp is the tab pager whose dots are tabDots; homeImagePager is the separate carousel with
        // its own row of dots.
        vp = (ViewPager) v.findViewById(R.id.pager);
        tabDots = (TabLayout) v.findViewById(R.id.tabDots);

        // Receivers are registered 1.5 s after the view is created, and only if the fragment still
        // has an activity and a view. Broadcasts sent before then are not received.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The fragment may lose its activity or view during the 1.5 s wait. Every receiver
                // field then stays null, and onDestroyView skips it.
                if (getActivity() != null && getView() != null) {
                    leaderboardReceiver = new LeaderboardReceiver();
                    IntentFilter intentFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_LEADERBBOARD_RESPONSE");
                    // Adding the default category to the filter does not reject broadcasts sent
                    // without any category, because matching only requires the intent's categories
                    // to be listed in the filter.
                    intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                    // From API 33 the three-argument overload takes an export flag, and
                    // RECEIVER_EXPORTED is passed. Earlier versions use the two-argument form. The
                    // same pattern repeats for all six receivers.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(leaderboardReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(leaderboardReceiver, intentFilter);
                    }

                    homeImgeReceiver = new HomeImageReceiver();
                    IntentFilter intentFilter_homeImage = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_HOME_IMAGE_RESPONSE");
                    intentFilter_homeImage.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(homeImgeReceiver, intentFilter_homeImage, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(homeImgeReceiver, intentFilter_homeImage);
                    }

                    rewardReceiver = new RewardReceiver();
                    IntentFilter intentFilter_reward = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_REWARD_LIST");
                    intentFilter_reward.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(rewardReceiver, intentFilter_reward, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(rewardReceiver, intentFilter_reward);
                    }

                    badgesReceiver = new BadgesReceiver();
                    IntentFilter intentFilter_badges = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_BADGES_LIST");
                    intentFilter_badges.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(badgesReceiver, intentFilter_badges, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(badgesReceiver, intentFilter_badges);
                    }

                    badgesAllReceiver = new BadgesAllReceiver();
                    IntentFilter intentFilter_AllBadges = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_BADGES_ALL_LIST");
                    intentFilter_AllBadges.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(badgesAllReceiver, intentFilter_AllBadges, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(badgesAllReceiver, intentFilter_AllBadges);
                    }

                    refreshReceiver = new HomeRefreshReceiver();
                    IntentFilter intentFilter_refresh = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_HOME_REFRESH_RESPONSE");
                    intentFilter_refresh.addCategory(Intent.CATEGORY_DEFAULT);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        getActivity().registerReceiver(refreshReceiver, intentFilter_refresh, Context.RECEIVER_EXPORTED);
                    } else {
                        getActivity().registerReceiver(refreshReceiver, intentFilter_refresh);
                    }
                }
            }
        }, 1500);

        // Offline, the spinner stops at once and a message asks for a connection. Online, the sync
        // services and syncers start, and the spinner keeps turning until HomeRefreshReceiver
        // receives the refresh broadcast and stops it.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                Log.d("Swipe", "Refreshing Number");

                boolean isConnected = AppUtils.isNetworkAvailable(getActivity());
                if (!isConnected) {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(true);
                    AppUtils.showMessage(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.");
                } else {
                    Intent connectionServiceIntent = new Intent(getActivity(), ConnectionPushDataToSever.class);
                    ConnectionPushDataToSever.enqueueWork(getActivity(), connectionServiceIntent);

                    Intent downloadServiceIntent = new Intent(getActivity(), DownloadService.class);
                    DownloadService.enqueueWork(getActivity(), downloadServiceIntent);

                    Intent downloadContentServiceIntent = new Intent(getActivity(), DownloadContentService.class);
                    // Each boolean extra asks the content download for one kind of content:
                    // channels, modules, module documents, quizzes, polls and HTML.
                    downloadContentServiceIntent.putExtra("channel", true);
                    downloadContentServiceIntent.putExtra("module", true);
                    downloadContentServiceIntent.putExtra("module_docs", true);
                    downloadContentServiceIntent.putExtra("Quiz", true);
                    downloadContentServiceIntent.putExtra("Poll", true);
                    downloadContentServiceIntent.putExtra("HTML", true);
                    DownloadContentService.startWork(getActivity(), downloadContentServiceIntent);

                    Intent downloadLeadServiceIntent = new Intent(getActivity(), DownloadLeadService.class);
                    DownloadLeadService.enqueueLeadService(getActivity(), downloadLeadServiceIntent);

                    // These syncers use the static cookie and token read in onCreateView. CodeSync
                    // and AccountProfileFetcher receive null for their remaining arguments.
                    AccountSyncer accountSyncer = new AccountSyncer();
                    accountSyncer.syncAccounts(getActivity(), cookie, token);

                    ProfileFieldSyncer profileFieldSyncer = new ProfileFieldSyncer();
                    profileFieldSyncer.syncProfileFields(getActivity(), cookie, token);

                    AccountProfileFetcher profileFetcher = new AccountProfileFetcher();
                    profileFetcher.fetchAccountProfile(getActivity(), cookie, token, null);

                    CodeSync codeSync = new CodeSync();
                    codeSync.start(getActivity(), cookie, token, null, null, null);

                    TaxonomySync taxonomySync = new TaxonomySync();
                    taxonomySync.pullTaxonomy(getActivity(), cookie, token);
                }
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();

        // The receivers were registered on the activity, so they are unregistered on it. A field
        // that is still null means registration never ran.
        try {
            if(leaderboardReceiver != null) {
                getActivity().unregisterReceiver(leaderboardReceiver);
            }
            if(homeImgeReceiver != null) {
                getActivity().unregisterReceiver(homeImgeReceiver);
            }
            if(rewardReceiver != null) {
                getActivity().unregisterReceiver(rewardReceiver);
            }
            if(badgesReceiver != null) {
                getActivity().unregisterReceiver(badgesReceiver);
            }
            if(badgesAllReceiver != null) {
                getActivity().unregisterReceiver(badgesAllReceiver);
            }
            if(refreshReceiver != null) {
                getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Moves the carousel video to 1 ms whenever the fragment resumes.
        if(videoView != null) {
            videoView.seekTo(1);
        }

        // checkRewards queries the database, so it runs on a worker thread; its dialogs are posted
        // back to the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                checkRewards();
            }
        }).start();
    }

    @Override
    public void onStop() {
        super.onStop();

        if(videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        // dataHelper is null until onCreateView, so calls before the view exists do nothing. The
        // module title map is reloaded off the main thread, and only while no search is active.
        if (visible && dataHelper != null) {

            try {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (searchQuery.equals("")) {
                            moduleTitles = dataHelper.getChannelModuleMap(1);
                        }
                    }
                }).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Becoming visible reloads the top forms on a worker thread once dataHelper exists;
        // becoming hidden pauses the carousel video.
        if (isVisibleToUser) {

            if (dataHelper != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        loadTopForms();
                    }
                }).start();
            }
        } else {

            if(videoView != null) {
                videoView.pause();
            }
        }
    }

    private void hideKeyboard() {

        try {
            // Hiding waits 200 ms and uses the search box's window token, so the box must still be
            // attached when the runnable fires.
            searchInput.postDelayed(new Runnable() {

                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. It reads the form count and the report list first, then binds the
     * recycler on the main thread. The list and the count come from different queries, so the
     * "view all" link follows the count, not the list size.
     */
    private void loadTopForms() {

        final int formsCount = dataHelper.getFormCount("0", "", "", "");
        topForms = dataHelper.getReportList();
        handler.post(new Runnable() {

            @Override
            public void run() {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                topFormsRecView.setLayoutManager(layoutManager);
                topFormsAdapter = new FormListAdapter(topForms, getActivity());
                topFormsRecView.setHasFixedSize(true);
                topFormsRecView.setItemAnimator(new DefaultItemAnimator());
                topFormsRecView.setAdapter(topFormsAdapter);

                // "View all" appears only above three forms: a count of 4 shows it and a count of
                // 3 hides it.
                if (formsCount <= 3) {
                    formsViewAll.setVisibility(View.GONE);
                } else {
                    formsViewAll.setVisibility(View.VISIBLE);
                }
                formsViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), FormFullListActivity.class);
                        startActivity(intent);
                    }
                });
                // The section is hidden when reporting is "0" or the report list is empty, and
                // shown otherwise.
                if (reportingFlag.equals("0")) {
                    topFormsLayout.setVisibility(View.GONE);
                    topFormsView.setVisibility(View.GONE);
                } else {
                    if (topForms.size() == 0) {
                        topFormsLayout.setVisibility(View.GONE);
                        topFormsView.setVisibility(View.GONE);
                    } else {
                        topFormsLayout.setVisibility(View.VISIBLE);
                        topFormsView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Runs on a worker thread. It reads channels, contests, modules and webinars, then builds
     * homeCards in a fixed order: channel, module, learning pathway, share, contest, themes, live
     * learning. Each kind appears at most once. Example: one channel, no recent modules,
     * lp_enabled 0 and some share items give [channel, share].
     */
    private void loadLearning() {

        channels = dataHelper.getChannels("", "");
        contests = dataHelper.getContests();
        activeItems = dataHelper.getModules();
        liveLearningItems = dataHelper.getWebinars();
        if(topThemes != null) {
            if(!topThemes.isEmpty()) {
                // Splits on commas together with any surrounding spaces. The -1 limit keeps
                // trailing empty parts, so "a, b ,c," gives ["a", "b", "c", ""]. An empty string
                // leaves themes as it was.
                themes = Arrays.asList(topThemes.split("\\s*,\\s*", -1));
            }
        }

        // Only channels present in countModulesByChannel take part. Their ids go to
        // listVisibleModuleIds, and its result picks the share items.
        ArrayList learningResults = dataHelper.getChannels("", "");
        channelIds = dataHelper.countModulesByChannel();
        ArrayList matchedChannels = new ArrayList();
        matchCount = 0;

        for (int i = 0; i < learningResults.size(); i++) {
            if (channelIds.get(((ChannelItem) learningResults.get(i)).getChannelId()) != null) {
                matchCount++;
                matchedChannels.add(((ChannelItem) learningResults.get(i)).getChannelId());
            }
        }

        shareItems = dataHelper.getShareItems(dataHelper.listVisibleModuleIds("", matchedChannels));
        homeCards.clear();

        // The channel card and the module card take the title and image of the first entry only.
        if (channels.size() > 0) {
            HomeCard homeCard = new HomeCard();
            homeCard.setTitle(((ChannelItem) channels.get(0)).getTitle());
            homeCard.setImage(((ChannelItem) channels.get(0)).getImage());
            homeCard.setType("channel");
            homeCards.add(homeCard);
        }

        if (recentModules.size() > 0) {
            HomeCard homeCard = new HomeCard();
            homeCard.setTitle(((LabeledValue)recentModules.get(0)).getCode());
            homeCard.setImage(((LabeledValue)recentModules.get(0)).getId());
            homeCard.setType("module");
            homeCards.add(homeCard);
        }

        // The learning pathway card has no title or image; it is added only when the lp_enabled
        // preference is exactly 1.
        if (prefs.getInt("lp_enabled", 0) == 1) {
            HomeCard homeCard = new HomeCard();
            homeCard.setType("learningPathway");
            homeCards.add(homeCard);
        }

        if (shareItems.size() > 0) {
            HomeCard homeCard = new HomeCard();
            homeCard.setImage(((DocumentItem)shareItems.get(0)).getImage());
            homeCard.setType("share");
            homeCards.add(homeCard);
        }

        // One contest card is added, for the first contest whose channel has documents; later
        // contests are not checked.
        if (contests.size() > 0) {
            for (int i = 0; i < contests.size(); i++) {
                String chId = ((ShowcaseEntry) contests.get(i)).getChannelId();
                ArrayList showcaseDocuments = dataHelper.getContestDocuments(chId);
                if (showcaseDocuments.size() > 0) {
                    HomeCard homeCard = new HomeCard();
                    homeCard.setType("contest");
                    homeCards.add(homeCard);
                    break;
                }
            }
        }

        if (themes.size() > 0) {
            HomeCard homeCard = new HomeCard();
            homeCard.setType("themes");
            homeCards.add(homeCard);
        }

        if (liveLearningItems.size() > 0) {
            HomeCard homeCard = new HomeCard();
            homeCard.setType("live_learning");
            homeCards.add(homeCard);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                learningRecView.setLayoutManager(layoutManager);
                learningAdapter = new LearningAdapter(homeCards, getActivity());
                learningRecView.setHasFixedSize(true);
                learningRecView.setItemAnimator(new DefaultItemAnimator());
                learningRecView.setAdapter(learningAdapter);

                // The section follows only the content flag, so it can be visible with no cards in
                // it.
                if (contentFlag.equals("0")) {
                    learningLayout.setVisibility(View.GONE);
                    learningView.setVisibility(View.GONE);
                } else {
                    learningLayout.setVisibility(View.VISIBLE);
                    learningView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Runs on the background thread that triggerSearch starts for each keystroke, and posts only
     * the view changes to the main handler. Runs do not overlap, and a run's adapter is shown only
     * if its query still matches the box.
     */
    private synchronized void searchContent() {

        try {
            // The channel list, the form title map and the channel id map are reread on every run,
            // so each keystroke sees the current database.
            ArrayList myChannels = dataHelper.getChannels("","");
            formTitles = dataHelper.getChannelModuleMap(2);
            channelIds = dataHelper.countModulesByChannel();
            matchedGuids = new ArrayList();
            matchCount = 0;

            // Keeps the channel ids that also appear in the channel id map; matchCount ends as
            // their number. These ids are then replaced by what listVisibleModuleIds returns
            // for them.
            for (int i = 0; i < myChannels.size(); i++) {
                if (channelIds.get(((ChannelItem)myChannels.get(i)).getChannelId()) != null) {
                    matchCount++;
                    matchedGuids.add(((ChannelItem)myChannels.get(i)).getChannelId());
                }
            }
            matchedGuids = dataHelper.listVisibleModuleIds("", matchedGuids);
            accountGuids = dataHelper.getAccountGuidMap();
            formGuids = dataHelper.getFormTitles();
            // The query is trimmed and split on single spaces, and only the first key is passed to
            // dataHelper.searchAll. Example: " sales form " becomes ["sales", "form"].
            String trimmedQuery = searchQuery.trim();
            String[] searchKeys = trimmedQuery.split(" ");
            ArrayList finalResults = new ArrayList();

            // The first key queries the database and filters by type. Each later key keeps only
            // results whose title contains it, ignoring case. Example: for "sales form",
            // searchAll("sales") is filtered first, then only titles containing "form" remain.
            for (int k = 0; k < searchKeys.length; k++) {
                if (k == 0) {
                    searchResults = dataHelper.searchAll(searchKeys[k], channelIds, matchedGuids);
                    for (int j = 0; j < searchResults.size(); j++) {
                        String itemType = ((PinEntry)searchResults.get(j)).getType();
                        // A result with no type is kept whatever the flags say.
                        if (itemType == null) {
                            finalResults.add((PinEntry)searchResults.get(j));
                        } else {
                            // Types "0", "1" and "5" need the content flag, "4" the leads flag and
                            // "3" the reporting flag, each exactly "1". Type "2" is always kept,
                            // and any other type is dropped.
                            if (itemType.equals("0") || itemType.equals("1") || itemType.equals("5")) {
                                if (contentFlag.equals("1")) {
                                    finalResults.add((PinEntry)searchResults.get(j));
                                }
                            } else if (itemType.equals("4")) {
                                if (leadsFlag.equals("1")) {
                                    finalResults.add((PinEntry)searchResults.get(j));
                                }
                            } else if (itemType.equals("3")) {
                                // A form result passes when its parent id is anything but "0".
                                // With parent id "0" it passes only if formGuids holds a value
                                // under that key.
                                if (reportingFlag.equals("1")
                                        && (!((PinEntry)searchResults.get(j)).getParentId().equals("0") || formGuids.get(((PinEntry)searchResults.get(j)).getParentId()) != null)) {
                                    finalResults.add((PinEntry)searchResults.get(j));
                                }
                            } else if (itemType.equals("2")) {
                                finalResults.add((PinEntry)searchResults.get(j));
                            }
                        }
                    }
                } else {
                    // searchResults is emptied and refilled with the survivors, then copied into a
                    // fresh finalResults. The next key therefore filters the copy and not the list
                    // being cleared.
                    searchResults.clear();
                    int l = finalResults.size();
                    for (int j2 = 0; j2 < l; j2++) {
                        if (((PinEntry)finalResults.get(j2)).getTitle().toLowerCase().contains(searchKeys[k].toLowerCase())) {
                            searchResults.add((PinEntry)finalResults.get(j2));
                        }
                    }
                    finalResults = new ArrayList(searchResults);
                }
            }
            // The posted runnable, and through it the new adapter, gets its own shallow copy of
            // the results.
            ArrayList tmpResults = (ArrayList) finalResults.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Results are shown only while the box still holds this run's query. If the
                    // box was cleared meanwhile, the home view is restored instead.
                    if (trimmedQuery.equals(searchInput.getText().toString().trim())) {
                        homeScrollView.setVisibility(View.GONE);
                        searchResultsList.setVisibility(View.VISIBLE);
                        // A new adapter is built for each matching run instead of updating the
                        // previous one's list.
                        searchAdapter = new SearchResultsAdapter(getActivity(), R.layout.channel_list_overview_single_layout, tmpResults);
                        searchResultsList.setAdapter(searchAdapter);
                        searchAdapter.notifyDataSetChanged();
                    } else if (searchInput.getText().toString().equals("")) {
                        homeScrollView.setVisibility(View.VISIBLE);
                        searchResultsList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread. Certificates are parsed from the stored templates only while the
     * list is empty. Certificates and earned badges are then merged into achievementCards, which
     * is cleared first so repeated calls do not duplicate entries.
     */
    private void loadCertificatesAndBadges() {

            earnedBadges = dataHelper.getEarnedBadges();
            // parseCertificates fills and returns the certificates field itself, so this
            // assignment keeps the same list object.
            if(certificates.size() == 0) {
                String certData = prefs.getString("cert_templates_data", "");
                certificates = parseCertificates(certData);
            }

            achievementCards.clear();
            if (certificates.size() > 0) {

                for (int i=0; i<certificates.size();i++) {

                    AchievementItem achievementItem = new AchievementItem();
                    achievementItem.setMid(((Certificate)certificates.get(i)).getMid());
                    achievementItem.setImage(((Certificate)certificates.get(i)).getUrl());
                    achievementItem.setModuleName(((Certificate)certificates.get(i)).getModuleName());
                    achievementItem.setCreatedTime(((Certificate)certificates.get(i)).getCompletedTime());
                    achievementItem.setType("certificate");
                    achievementCards.add(achievementItem);
                }
            }
            if (earnedBadges.size() > 0) {
                for (int i=0; i<earnedBadges.size();i++) {

                    AchievementItem achievementItem = new AchievementItem();
                    achievementItem.setImage(((BadgeDetail)earnedBadges.get(i)).getImage());
                    achievementItem.setBadgeTitle(((BadgeDetail)earnedBadges.get(i)).getTitle());
                    achievementItem.setCreatedTime(((BadgeDetail)earnedBadges.get(i)).getCreatedTime());
                    achievementItem.setBadgeType(((BadgeDetail)earnedBadges.get(i)).getType());
                    achievementItem.setBadgeId(((BadgeDetail)earnedBadges.get(i)).getId());
                    achievementItem.setBadgeDetails(((BadgeDetail)earnedBadges.get(i)).getDetails());
                    achievementItem.setType("badges");
                    achievementCards.add(achievementItem);
                }
            }

            // Sorts newest first: a larger timestamp comes earlier, so items at 200 and 100 end as
            // [200, 100]. Equal timestamps keep their order because Collections.sort is stable.
            // Every timestamp must parse as a long.
            Collections.sort(achievementCards, new Comparator() {
                public int compareByDate(AchievementItem moduleCard1, AchievementItem moduleCard2) {

                    if (Long.parseLong(moduleCard1.getTimestamp()) > Long.parseLong(moduleCard2.getTimestamp()))
                        return -1;
                    if (Long.parseLong(moduleCard1.getTimestamp()) < Long.parseLong(moduleCard2.getTimestamp()))
                        return 1;
                    return 0;
                }

                @Override
                public int compare(Object o1, Object o2) {

                    return compareByDate((AchievementItem) o1, (AchievementItem) o2);
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {

                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    recentRecView.setLayoutManager(layoutManager);
                    // The recycler shows the achievements parsed from the profile in onCreateView.
                    recentAdapter = new AchievementAdapter(achievements, getActivity());
                    recentRecView.setItemAnimator(new DefaultItemAnimator());
                    recentRecView.setAdapter(recentAdapter);
                    recentViewAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(), ProfileActivityTab.class);
                            intent.putExtra("fromHome", true);
                            startActivity(intent);
                        }
                    });
                    if (contentFlag.equals("0")) {
                        recentAchievementLayout.setVisibility(View.GONE);
                        recentAchievementView.setVisibility(View.GONE);
                    } else {
                        recentAchievementLayout.setVisibility(View.VISIBLE);
                        recentAchievementView.setVisibility(View.VISIBLE);
                    }
                }
            });
    }

    /**
     * Only posts view work, because recentModules was filled from the profile in onCreateView and
     * needs no database read.
     */
    private void loadRecommendedModules () {

        handler.post(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager layoutmanager_modules = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                recommendedRecView.setLayoutManager(layoutmanager_modules);
                recommendedAdapter = new ModuleListAdapter(recentModules, getActivity());
                recommendedRecView.setHasFixedSize(true);
                recommendedRecView.setItemAnimator(new DefaultItemAnimator());
                recommendedRecView.setAdapter(recommendedAdapter);
                int modulesCount = recentModules.size();
                // "View all" appears only with more than three modules: 4 shows it and 3 hides it.
                if (modulesCount <= 3) {
                    recommendedViewAll.setVisibility(View.GONE);
                } else {
                    recommendedViewAll.setVisibility(View.VISIBLE);
                }
                recommendedViewAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(getActivity(), ModuleTopListActivity.class);
                        startActivity(intent);
                    }
                });

                // Hidden when content is "0" or there are no modules.
                if (contentFlag.equals("0") || modulesCount == 0) {
                    recommendedLayout.setVisibility(View.GONE);
                    modulesView.setVisibility(View.GONE);
                } else {
                    recommendedLayout.setVisibility(View.VISIBLE);
                    modulesView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Rereads the three flags, sets the coarse section visibility and starts each loader. Image
     * card and carousel work is posted to run after the current main-thread task, and the tabs are
     * rebuilt here. Four worker threads then load learning, badges, notifications with modules and
     * forms in sequence, and certificates. It is called on the main thread from onActivityCreated
     * and HomeRefreshReceiver.
     */
    private void refreshContent() {

        contentFlag = prefs.getString("content", "");
        reportingFlag = prefs.getString("reporting", "");
        leadsFlag = prefs.getString("leads", "");
        System.out.println("forms : " + reportingFlag);
        // All three flags "0" hide every section, and no flag "0" shows every section. Mixed flags
        // leave the current state and let each loader set its own section. An empty flag counts as
        // not "0", so three empty flags show everything.
        if (contentFlag.equals("0") && reportingFlag.equals("0") && leadsFlag.equals("0")) {
            carousalLayout.setVisibility(View.GONE);
            carousalView.setVisibility(View.GONE);
            learningLayout.setVisibility(View.GONE);
            badgesLayout.setVisibility(View.GONE);
            badgesView.setVisibility(View.GONE);
            learningView.setVisibility(View.GONE);
            recommendedLayout.setVisibility(View.GONE);
            modulesView.setVisibility(View.GONE);
            topFormsLayout.setVisibility(View.GONE);
            topFormsView.setVisibility(View.GONE);
            myDataLayout.setVisibility(View.GONE);
            myDataView.setVisibility(View.GONE);
            recentAchievementLayout.setVisibility(View.GONE);
            recentAchievementView.setVisibility(View.GONE);
            instantAlertsLayout.setVisibility(View.GONE);
            instantAlertView.setVisibility(View.GONE);
            leaderboardLayout.setVisibility(View.GONE);
        } else if (!contentFlag.equals("0") && !reportingFlag.equals("0") && !leadsFlag.equals("0")) {
            carousalLayout.setVisibility(View.VISIBLE);
            carousalView.setVisibility(View.VISIBLE);
            learningLayout.setVisibility(View.VISIBLE);
            badgesView.setVisibility(View.VISIBLE);
            badgesLayout.setVisibility(View.VISIBLE);
            learningView.setVisibility(View.VISIBLE);
            recommendedLayout.setVisibility(View.VISIBLE);
            modulesView.setVisibility(View.VISIBLE);
            topFormsLayout.setVisibility(View.VISIBLE);
            topFormsView.setVisibility(View.VISIBLE);
            myDataLayout.setVisibility(View.VISIBLE);
            myDataView.setVisibility(View.VISIBLE);
            recentAchievementLayout.setVisibility(View.VISIBLE);
            recentAchievementView.setVisibility(View.VISIBLE);
            instantAlertsLayout.setVisibility(View.VISIBLE);
            instantAlertView.setVisibility(View.VISIBLE);
            leaderboardLayout.setVisibility(View.VISIBLE);
        }
        // Posted rather than called, so the greeting, the card and the carousel update after this
        // method returns.
        handler.post(new Runnable() {

            @Override
            public void run() {

                updateHomeImageCard();

                loadHomeImages();
            }
        });
        // A new pager adapter is built on every refresh, so changed flags change the set of tabs.
        setupTabs();
        tabDots.setupWithViewPager(vp);
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadLearning();
            }
        }).start();
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadBadges();
            }
        }).start();

        // These three run one after another on a single thread; loadTopForms starts only after the
        // other two have returned.
        new Thread(new Runnable() {
            @Override
            public void run() {

                loadNotifications();
                loadRecommendedModules();
                loadTopForms();
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {

                loadCertificatesAndBadges();
            }
        }).start();

        // The leaderboard row follows only the content flag.
        if (contentFlag.equals("0")) {
            leaderboardContainer.setVisibility(View.GONE);
        } else {
            leaderboardContainer.setVisibility(View.VISIBLE);
        }

        // The My Data button follows a separate integer preference and is shown only when it is 1.
        if(prefs.getInt("garmevo_insights", 0) == 1) {
            myDataButton.setVisibility(View.VISIBLE);
        } else {
            myDataButton.setVisibility(View.GONE);
        }

        // Queried on the calling thread; the alerts row shows only when at least one alert exists.
        ArrayList instantAlerts = dataHelper.getInstantAlerts("");
        if (instantAlerts.size() == 0) {
            instantAlertsLayout.setVisibility(View.GONE);
        } else {
            instantAlertsLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showKeyboard() {

        try {
            // The keyboard is requested 200 ms later, after the search button has given focus to
            // the box.
            searchInput.postDelayed(new Runnable() {

                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHomeImages() {

        try {

            // A query left in the static field is put back into the box. That fires the text
            // watcher and starts a new search.
            if (!searchQuery.equals("")) {
                searchInput.setText(searchQuery);
                searchInput.requestFocus();
                appBar.setVisibility(View.GONE);
                accountTopCard.setVisibility(View.VISIBLE);
            }

            int imageUrls = 0;

            // When the profile had no home_images array, homeImagesJson is null and this call
            // throws. The outer catch then ends the method before any adapter is set.
            String homeImagesString = homeImagesJson.toString();
            System.out.println("homeImagesJson>>>" + homeImagesString);
            if(homeImagesString != null) {
                try {
                    homeImages = new JSONArray(homeImagesString);
                    if(homeImages.length() > 0) {
                        // imageUrls becomes 1 only when the reparsed array has at least one entry.
                        imageUrls = 1;
                    }
                } catch (Exception e) {
                }
            }

            // The adapter binds from homeImages. Each call, including each HomeImageReceiver
            // broadcast, creates a fresh adapter and a fresh row of dots.
            HomeImagesAdapter homeImagesAdapter = new HomeImagesAdapter(homeImages);
            homeImagePager.setAdapter(homeImagesAdapter);

            // Create dots for the ViewPager
            createDots(homeImages.length());
            // The new adapter starts at page 0, so the first dot is highlighted.
            highlightDot(0);
            // Listen for page changes to update the active dot
            homeImagePager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    highlightDot(position);
                }
            });

            if (imageUrls == 0) {

                DisplayMetrics metrics = new DisplayMetrics();

                getActivity().getWindowManager()
                        .getDefaultDisplay()
                        .getMetrics(metrics);
            } else {
                if (homeImages.length() > 0) {

                    homeImageUrls.clear();

                    DisplayMetrics metrics = new DisplayMetrics();

                    getActivity().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the card's visibility from the stored clear time and the cached session boundaries; the
     * fourth branch's getHours is local time, so it needs 6:00 or later. Example with morningStart
     * 100, morningEnd 200, afternoonEnd 300 and a clear at 150: at a current time of 250 the first
     * branch shows the card. At 180 no earlier branch applies and 100 is not after 150, so the
     * card is hidden.
     */
    private void updateHomeImageCard() {

        // The greeting is refreshed together with the card.
        updateGreeting();
        long lastClearedTime = prefs.getLong("home_image_clear_timestamp", 0L); // Default to 0L if not set
        long lastClearedTimeNewMod = prefs.getLong("new_message_clear_timestamp", 0);
        System.out.println("home clear>>>" + lastClearedTime);
        System.out.println("new mod clear>>>" + lastClearedTimeNewMod);
        Date currentDate = new Date();

        // The card has never been cleared
        if (lastClearedTime == 0) {
            homeImageCard.setVisibility(View.VISIBLE);
        } else {
            // Reappear once a session that started after the last clear has begun
            if (morningStart < lastClearedTime && morningEnd > lastClearedTime && morningEnd < AppUtils.getCurrentTime()) {
                homeImageCard.setVisibility(View.VISIBLE);
            } else if (morningEnd < lastClearedTime && afternoonEnd > lastClearedTime && afternoonEnd < AppUtils.getCurrentTime()) {
                homeImageCard.setVisibility(View.VISIBLE);
            } else if (afternoonEnd < lastClearedTime && nightStart > lastClearedTime && nightStart < AppUtils.getCurrentTime()) {
                // Night session: the current visibility is left as it is
            } else if (morningStart > lastClearedTime && currentDate.getHours() > 5) {
                homeImageCard.setVisibility(View.VISIBLE); // Cleared before this morning's start and it is past 5 a.m.
            } else {
                homeImageCard.setVisibility(View.GONE); // Hide if outside of reappearance conditions
            }
        }
    }

    /**
     * Starts one new thread per call. searchContent is synchronized on the fragment, so runs
     * execute one at a time. Each run reads the static query when it starts, so several queued
     * runs may all search the latest text.
     */
    private void triggerSearch() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                searchContent();
            }
        }).start();
    }

    /**
     * Runs on a worker thread. Notifications newer than the stored noti_timestamp decide whether
     * the count badge shows; one or more shows it. Any exception ends the method silently.
     */
    private void loadNotifications() {

        try {
            long lastSeenTime = prefs.getLong("noti_timestamp", 0);
            final ArrayList newNotifications = dataHelper.listNotificationsSince(lastSeenTime);
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (newNotifications.size() > 0) {
                        notificationCountBadge.setVisibility(View.VISIBLE);
                    } else {
                        notificationCountBadge.setVisibility(View.GONE);
                    }
                }
            });

            notificationIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent notificationIntent = new Intent(getActivity(), NotificationListActivity.class);
                    startActivity(notificationIntent);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The first call ever shows the welcome line and commits the flag as false. Later calls choose
     * by time: strictly inside the morning bounds, strictly inside the afternoon bounds, or the
     * fallback. With a morning of 100 to 200, a time of 150 gets the morning line and a time of
     * 200 gets the fallback.
     */
    private void updateGreeting() {

        System.out.println("morning start>>>" + morningStart);
        System.out.println("morning end>>>" + morningEnd);
        System.out.println("afternoon end>>>" + afternoonEnd);
        if (prefs.getBoolean("app_installed_view", true)) {
            welcomeMessage.setText("Hi " + prefs.getString("first_name", "") + ", glad you're here.");
            prefsEditor.putBoolean("app_installed_view", false).commit();
        } else if (morningStart < AppUtils.getCurrentTime() && morningEnd > AppUtils.getCurrentTime()) {
            welcomeMessage.setText("Hello " + prefs.getString("first_name", "") + ", let's get things done.");
        } else if (morningEnd < AppUtils.getCurrentTime() && afternoonEnd > AppUtils.getCurrentTime()) {
            welcomeMessage.setText("Hi " + prefs.getString("first_name", "") + ", what's next?");
        } else {
            welcomeMessage.setText("Hello " + prefs.getString("first_name", "") + ", glad you're back.");
        }
    }

    /**
     * Adds the summary, reports and leads pages in that order, each only when its flag is exactly
     * "1". The dots are hidden only with exactly one page; with two or three pages they stay, and
     * with none the pager is empty. The offscreen limit of 3 keeps every page alive.
     */
    private void setupTabs() {

        // Uses the activity's fragment manager, not this fragment's child manager.
        HomePagerAdapter adapter = new HomePagerAdapter(getActivity().getSupportFragmentManager());
        int availableTabs = 0;
        if (contentFlag.equals("1")) {
            adapter.addFragment(new SummaryFragment(), "");
            availableTabs += 1;
        }
        if (reportingFlag.equals("1")) {
            adapter.addFragment(new ReportsFragment(), "");
            availableTabs += 1;
        }
        if (leadsFlag.equals("1")) {
            adapter.addFragment(new LeadsFragment(), "");
            availableTabs += 1;
        }

        if (availableTabs == 1) {
            tabDots.setVisibility(View.GONE);
        }
        vp.setOffscreenPageLimit(3);
        vp.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists filled by addFragment. Position n returns
     * the nth entry of each, so both must always be added together.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        private final List fragments = new ArrayList();
        private final List titles = new ArrayList();

        public HomePagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return (CharSequence) this.titles.get(position);
        }

    }

    /**
     * Binding reads the fragment's homeImages, and the item count comes from homeImagesJson.
     * loadHomeImages builds the first from the second's text, so they hold the same entries.
     */
    class HomeImagesAdapter extends RecyclerView.Adapter {

        JSONArray items;

        HomeImagesAdapter(JSONArray items) {
            this.items = items;
        }

        @NonNull
        @Override
        public HomeImagesAdapter.HomeImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_home_top_layout, parent, false);
            return new HomeImagesAdapter.HomeImageViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Each entry must have entity_id, entity_type, filemime and fid. A missing key throws,
            // and the outer catch leaves the recycled holder as it was.
            try {

                // Files are looked up as <fid>.<ext> under the app's external files directory
                // "Garmevo/" plus "/Files/". Video mimes use .mp4, gif mimes use .gif, and every
                // other mime uses .png.
                File destination = new File(getActivity().getExternalFilesDir("Garmevo/") + "/Files/");

                String fid = "", entity_type = "";

                String entity_id = homeImages.getJSONObject(position).getString("entity_id");
                System.out.println("mid>>" + entity_id);

                entity_type = homeImages.getJSONObject(position).getString("entity_type");

                final String finalEntity_type = entity_type;
                final String final_entity_id = entity_id;

                HomeImageViewHolder homeHolder = (HomeImageViewHolder) holder;

                Log.d("fileMime", homeImages.getJSONObject(position).getString("filemime"));

                // The mime type is matched by substring, so "video/mp4" takes the video branch and
                // "image/gif" the gif branch; everything else is treated as a still image.
                if (homeImages.getJSONObject(position).getString("filemime").contains("video")) {
                    homeHolder.homeImage.setVisibility(View.GONE);
                    homeHolder.gifImage.setVisibility(View.GONE);
                    homeHolder.videoPlayer.setVisibility(View.VISIBLE);
                    homeHolder.playButton.setVisibility(View.VISIBLE);
                    homeHolder.fullScreenButton.setVisibility(View.VISIBLE);
                    homeHolder.nonVideoFrame.setVisibility(View.GONE);
                    homeHolder.videoFrame.setVisibility(View.VISIBLE);
                    fid = homeImages.getJSONObject(position).getString("fid") + ".mp4";
                    File file = new File(destination, fid);
                    // The size is in whole kilobytes, so a file under 1024 bytes gives 0 and is
                    // skipped like a missing one; a file of 3,000 bytes gives 2. When the file is
                    // skipped, the video frame stays visible and no listeners are set.
                    int videoSizeInKb = (int) (file.length() / 1024);
                    if (file.exists() && videoSizeInKb > 0) {
                        homeHolder.videoPlayer.setVideoPath(file.getPath());
                        // The field then points at the most recently bound playable video, which
                        // the lifecycle methods pause or rewind.
                        videoView = homeHolder.videoPlayer;
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                homeHolder.playButton.setVisibility(View.VISIBLE);
                            }
                        });
                        homeHolder.videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                                Log.d("video", "setOnErrorListener ");
                                // Returning true marks the error as handled, so VideoView neither
                                // shows its error dialog nor calls the completion listener.
                                return true;
                            }
                        });

                        homeHolder.videoFrame.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                System.out.println("file mid>>>>>>>" + entity_id);

                                // An entity id of "0" makes the frame ignore taps. A module target
                                // opens the module web view, and a form target goes through the
                                // same submission check used for search results.
                                if(!entity_id.equals("0")) {
                                    if (finalEntity_type.equals("module")) {
                                        if (!final_entity_id.equals("0") && final_entity_id != null) {
                                            Intent moduleIntent = new Intent(getActivity(), ModuleWebiewActivity.class);
                                            moduleIntent.putExtra("mid", final_entity_id);
                                            startActivity(moduleIntent);
                                        }
                                    } else if (finalEntity_type.equals("form")) {
                                        final List formDetails = dataHelper.getFormDetails(entity_id);
                                        if (formDetails.size() > 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            String todayDate = dateFormat.format(date);
                                            String startTime = String.valueOf(AppUtils.getStartTime("0"));
                                            String endTime = String.valueOf(AppUtils.getEndTime(todayDate));

                                            long systemCurrentTime = System.currentTimeMillis();

                                            // Counts the form's submissions from
                                            // AppUtils.getStartTime("0") up to now. When the
                                            // report setting is 1, one or more submissions show an
                                            // already-submitted dialog and none shows a
                                            // confirmation before the form opens. Any other
                                            // setting opens the form directly.
                                            int formSubmissions = dataHelper.countSubmissionsByDate("0", String.valueOf(((Form) formDetails.get(0)).getNid()), startTime, systemCurrentTime + "", 0);
                                            if (dataHelper.getReportSetting(((Form) formDetails.get(0)).getNid(), true) == 1) {

                                                if (formSubmissions > 0) {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_submission_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_alert_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                                                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    selectTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                            openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                                        }
                                                    });
                                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            } else {
                                                openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        homeHolder.videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {

                            }
                        });

                        // Moves to 1 ms and removes focus and focusability, so the video does not
                        // take focus from the page.
                        homeHolder.videoPlayer.seekTo(1);
                        homeHolder.videoPlayer.clearFocus();
                        homeHolder.videoPlayer.setFocusable(false);

                        // Playing hides the play button; completion or the full-screen button
                        // shows it again. The full-screen button passes the file path to
                        // VideoPlayerActivity with form_flag set.
                        homeHolder.playButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                homeHolder.videoPlayer.start();
                                homeHolder.playButton.setVisibility(View.GONE);
                            }
                        });

                        homeHolder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                homeHolder.playButton.setVisibility(View.VISIBLE);
                                Intent videoFullScreenIntent = new Intent(getActivity(), VideoPlayerActivity.class);
                                videoFullScreenIntent.putExtra("form_flag", true);
                                videoFullScreenIntent.putExtra("path", file.getPath());
                                startActivity(videoFullScreenIntent);
                            }
                        });
                    }
                } else if(homeImages.getJSONObject(position).getString("filemime").contains("gif")){

                    homeHolder.homeImage.setVisibility(View.GONE);
                    // Gifs load through Glide with RESOURCE disk caching. When the file is
                    // missing, nothing is loaded and no click listener is set.
                    homeHolder.gifImage.setVisibility(View.VISIBLE);
                    homeHolder.videoPlayer.setVisibility(View.GONE);
                    homeHolder.nonVideoFrame.setVisibility(View.VISIBLE);
                    homeHolder.videoFrame.setVisibility(View.GONE);
                    fid = homeImages.getJSONObject(position).getString("fid") + ".gif";
                    File file = new File(destination, fid);
                    if (file.exists()) {
                        Glide.with(getActivity())
                                .load(Uri.fromFile(file))
                                .diskCacheStrategy(
                                        DiskCacheStrategy.RESOURCE)
                                .into(homeHolder.gifImage);

                        homeHolder.gifImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            // Unlike the video and image branches, a module tap on a gif opens the
                            // document showcase screen.
                            if(!entity_id.equals("0")) {
                                if (finalEntity_type.equals("module")) {
                                    Intent moduleIntent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
                                    moduleIntent.putExtra("mid", entity_id);
                                    startActivity(moduleIntent);
                                } else if (finalEntity_type.equals("form")) {
                                    final List formDetails = dataHelper.getFormDetails(entity_id);
                                    if (formDetails.size() > 0) {
                                        Date date = Calendar.getInstance().getTime();
                                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                        String todayDate = dateFormat.format(date);
                                        String startTime = String.valueOf(AppUtils.getStartTime("0"));
                                        String endTime = String.valueOf(AppUtils.getEndTime(todayDate));

                                        long systemCurrentTime = System.currentTimeMillis();

                                        int formSubmissions = dataHelper.countSubmissionsByDate("0", String.valueOf(((Form) formDetails.get(0)).getNid()), startTime, systemCurrentTime + "", 0);
                                        if (dataHelper.getReportSetting(((Form) formDetails.get(0)).getNid(), true) == 1) {

                                            if (formSubmissions > 0) {
                                                final Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.form_submission_dialog);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.setCancelable(true);
                                                dialog.show();
                                                TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                cancelTv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            } else {
                                                final Dialog dialog = new Dialog(getActivity());
                                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                dialog.setContentView(R.layout.form_alert_dialog);
                                                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                dialog.setCancelable(true);
                                                dialog.show();
                                                TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                                                TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                selectTv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                        openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                                    }
                                                });
                                                cancelTv.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                            }
                                        } else {
                                            openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                        }
                                    }
                                }
                            }
                            }
                        });
                    }
                } else {
                    homeHolder.nonVideoFrame.setVisibility(View.VISIBLE);
                    homeHolder.videoFrame.setVisibility(View.GONE);
                    homeHolder.homeImage.setVisibility(View.VISIBLE);
                    homeHolder.gifImage.setVisibility(View.GONE);
                    homeHolder.videoPlayer.setVisibility(View.GONE);
                    fid = homeImages.getJSONObject(position).getString("fid") + ".png";
                    File file = new File(destination, fid);
                    // A missing image file shows the default channel image instead, and the click
                    // listener is still set.
                    if (file.exists()) {
                        Glide.with(getActivity())
                                .load(Uri.fromFile(file))
                                .into(homeHolder.homeImage);
                    } else {
                        Glide.with(getActivity())
                                .load(R.drawable.channels_default_image)
                                .into(homeHolder.homeImage);
                    }
                    DisplayMetrics metrics = new DisplayMetrics();

                    getActivity().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics);

                    double width = (double) metrics.widthPixels;

                    // The height follows the screen width: 1080 px gives 1080 / 1.77777778 ≈
                    // 607.5, truncated to 607.
                    int height = (int) (width / 1.77777778);

                    try {
                        homeHolder.homeImage.requestLayout();
                        homeHolder.homeImage.getLayoutParams().height = height;
                        homeHolder.homeImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if(!entity_id.equals("0")) {
                                    if (finalEntity_type.equals("module")) {
                                        Intent moduleIntent = new Intent(getActivity(), ModuleWebiewActivity.class);
                                        moduleIntent.putExtra("mid", entity_id);
                                        startActivity(moduleIntent);
                                    } else if (finalEntity_type.equals("form")) {
                                        final List formDetails = dataHelper.getFormDetails(entity_id);
                                        if (formDetails.size() > 0) {
                                            Date date = Calendar.getInstance().getTime();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
                                            String todayDate = dateFormat.format(date);
                                            String startTime = String.valueOf(AppUtils.getStartTime("0"));
                                            String endTime = String.valueOf(AppUtils.getEndTime(todayDate));

                                            long systemCurrentTime = System.currentTimeMillis();

                                            int formSubmissions = dataHelper.countSubmissionsByDate("0", String.valueOf(((Form) formDetails.get(0)).getNid()), startTime, systemCurrentTime + "", 0);
                                            if (dataHelper.getReportSetting(((Form) formDetails.get(0)).getNid(), true) == 1) {

                                                if (formSubmissions > 0) {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_submission_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                } else {
                                                    final Dialog dialog = new Dialog(getActivity());
                                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                    dialog.setContentView(R.layout.form_alert_dialog);
                                                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                    dialog.setCancelable(true);
                                                    dialog.show();
                                                    TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                                                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                                                    selectTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                            openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                                        }
                                                    });
                                                    cancelTv.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                }
                                            } else {
                                                openItem(String.valueOf(((Form) formDetails.get(0)).getNid()), "0", false);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // Read from homeImagesJson, which is non-null whenever this adapter exists, because
            // loadHomeImages returns early otherwise.
            return homeImagesJson.length();
        }

        /**
         * Holds both layouts; onBindViewHolder shows either the video frame or the non-video frame
         * and hides the other.
         */
        class HomeImageViewHolder extends RecyclerView.ViewHolder {

            ImageView homeImage, gifImage;
            ImageButton playButton, fullScreenButton;
            VideoView videoPlayer;
            RelativeLayout nonVideoFrame;
            FrameLayout videoFrame;

            HomeImageViewHolder(View itemView) {
                super(itemView);

                homeImage = (ImageView) itemView.findViewById(R.id.homeImageView);
                gifImage = (ImageView) itemView.findViewById(R.id.homeGifImageView);
                videoPlayer = (VideoView) itemView.findViewById(R.id.homeVideoView);
                playButton = (ImageButton) itemView.findViewById(R.id.homePlayView);
                fullScreenButton = (ImageButton) itemView.findViewById(R.id.homeFullScreenView);
                nonVideoFrame = (RelativeLayout) itemView.findViewById(R.id.nonvideo_frame);
                videoFrame = (FrameLayout) itemView.findViewById(R.id.video_frame);
            }
        }
    }

    public class LeaderboardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Runs on the main thread and reloads the carousel, so newly downloaded files can be bound.
     */
    public class HomeImageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("new file reached");
            loadHomeImages();
        }
    }

    /**
     * Acts only when the Success extra is 1 and no reward dialog is open; checkRewards then runs
     * on a worker thread.
     */
    public class RewardReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int rewardStatus = intent.getIntExtra("Success", 0);
            if (rewardStatus == 1) {
                if (!rewardDialogShown) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            checkRewards();
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Acts only when Success is 1 and no badge dialog has been shown. checkRewards runs directly
     * here on the main thread, database reads included.
     */
    public class BadgesReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int badgeStatus = intent.getIntExtra("Success", 0);
            if (badgeStatus == 1) {
                if (!badgeDialogShown) {
                    checkRewards();
                }
            }
        }
    }

    /**
     * Rebinds badgeList, which was parsed from the profile in onCreateView and is not reloaded
     * here.
     */
    public class BadgesAllReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            int badgeStatus = intent.getIntExtra("Success", 0);
            if (badgeStatus == 1) {
                loadBadges();
            }
        }
    }

    /**
     * Refreshes every section, then stops the swipe spinner that onRefresh left running.
     */
    public class HomeRefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("new file reached");
            refreshContent();
            if (swipeRefresh != null) {
                swipeRefresh.setRefreshing(false);
                swipeRefresh.setEnabled(true);
            }
        }
    }

    /**
     * Only posts view work. The recycler shows badgeList, and the section is hidden when content
     * is "0" or the list is empty.
     */
    public void loadBadges() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                badgesRecView.setLayoutManager(layoutManager);
                badgesAdapter = new BadgeAdapter(badgeList, getActivity());
                badgesRecView.setHasFixedSize(true);
                badgesRecView.setItemAnimator(new DefaultItemAnimator());
                badgesRecView.setAdapter(badgesAdapter);

                if (contentFlag.equals("0") || badgeList.size() == 0) {
                    badgesLayout.setVisibility(View.GONE);
                    badgesView.setVisibility(View.GONE);
                } else {
                    badgesLayout.setVisibility(View.VISIBLE);
                    badgesView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Reads the welcome badges, the reward status for the stored rewards_last_seen_time, the badge
     * status and the rewards list on the calling thread, then decides on the main thread. Status 1
     * opens the reward dialog for the first reward. Status 0 with welcome badges and a badge
     * status of 1 opens the badge dialog. Any other combination shows nothing.
     */
    public void checkRewards() {

        try {
            final ArrayList welcomeBadgeList = dataHelper.getBadgesByType("welcome");
            final long rewardsLastTime = prefs.getLong("rewards_last_seen_time", 0);
            final int rewardStatus = dataHelper.getRewardStatus(String.valueOf(rewardsLastTime));
            final int badgeStatus = dataHelper.getBadgeStatus();
            final ArrayList rewards = dataHelper.getRewards("");
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (rewardStatus == 1) {
                        final Dialog dialog = new Dialog(getActivity());
                        // A reward status of 1 assumes the rewards list has at least one entry.
                        Reward recentReward = (Reward) rewards.get(0);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.homepage_reward_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();
                        rewardDialogShown = true;
                        // Tapping the background image only dismisses the dialog. The unbox button
                        // opens the profile screen with fromHome and clears rewardDialogShown.
                        ImageView rewardBg = (ImageView) dialog.findViewById(R.id.finishButton);
                        ImageView giftBg = (ImageView) dialog.findViewById(R.id.insideRewardbackImg);
                        CustomFontTextView rewardButton = (CustomFontTextView) dialog.findViewById(R.id.unbox_giftTV);
                        rewardBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();
                            }
                        });
                        rewardButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent rewardIntent = new Intent(getActivity(), ProfileActivityTab.class);
                                rewardIntent.putExtra("fromHome", true);
                                startActivity(rewardIntent);
                                dialog.dismiss();
                                rewardDialogShown = false;
                            }
                        });
                    } else if (rewardStatus == 0 && welcomeBadgeList.size() > 0) {

                        if (badgeStatus == 1) {
                            showBadgeDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the first welcome badge. Its creation time is in seconds and is multiplied by 1000
     * before formatDate, so "5" becomes 5000 ms.
     */
    public void showBadgeDialog() {
        try {
            ArrayList achievementCards = new ArrayList();
            ArrayList topBadgeList = dataHelper.getBadgesByType("welcome");
            BadgeDetail topBadge = (BadgeDetail) topBadgeList.get(0);
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.homepage_badge_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCancelable(true);
            dialog.show();
            badgeDialogShown = true;
            // The badge is recorded as viewed as soon as the dialog opens, not when the user
            // closes it.
            dataHelper.markBadgeViewed(topBadge.getId());

            CustomFontTextView createdOn = (CustomFontTextView) dialog.findViewById(R.id.welcome_created_on_tv);
            CustomFontTextView badgeTitle = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_title_tv);
            CustomFontTextView badgeText = (CustomFontTextView) dialog.findViewById(R.id.welcome_badge_text_tv);
            ImageView badgeImage = (ImageView) dialog.findViewById(R.id.welcome_badge_image_iv);

            // The badge type chooses only the message text; the title, date and image are set the
            // same way in both branches.
            if (topBadge.getType().equals("welcome")) {
                badgeTitle.setText(topBadge.getTitle());
                String dialogBadgeText = "Welcome to the world of learning and engagement. Good luck for the journey ahead.";
                badgeText.setText(dialogBadgeText);
                String date = formatDate(Long.parseLong(topBadge.getCreatedTime()) * 1000);
                createdOn.setText(date);

                Glide.with(this)
                        .load(topBadge.getImage())
                        .into(badgeImage);
            } else {
                badgeTitle.setText(topBadge.getTitle());
                String dialogBadgeText = "You were among the fastest finishers of the module.";
                badgeText.setText(dialogBadgeText);
                String date = formatDate(Long.parseLong(topBadge.getCreatedTime()) * 1000);
                createdOn.setText(date);

                Glide.with(this)
                        .load(topBadge.getImage())
                        .into(badgeImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats as a two-digit day, the full month name and a four-digit year, in the default locale
     * and time zone.
     */
    public String formatDate(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy");
        Date date = new Date(timestamp);
        return sdf.format(date);
    }

    /**
     * Adds one inactive dot per page with 8 px side margins; setMargins takes pixels, not dp.
     */
    private void createDots(int count) {
        dotViews = new ImageView[count];
        // Old dots are removed first, so repeated calls do not stack rows of dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            dotViews[i] = new ImageView(getActivity());
            dotViews[i].setImageResource(R.drawable.inactive_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dotViews[i], params);
        }
    }

    /**
     * Clears the certificates field, extracts its "certificates" array with ResponseParser and
     * joins each entry to a module by mid to fill in the name and completion time. Entries with no
     * matching module are dropped, and the first matching module wins. Any exception ends parsing
     * silently and returns what was added so far.
     */
    public ArrayList parseCertificates(String unEncryptedString) {

        try {
            certificates.clear();
            unEncryptedString = ResponseParser.extractString(unEncryptedString, "certificates");
            JSONArray jsonArray = new JSONArray(unEncryptedString);
            allModules = dataHelper.getModules();

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = (JSONObject) jsonArray.get(i);
                Certificate entry = new Certificate();
                String certificateUrl = (String) item.get("url");
                String moduleId = (String) item.get("mid");
                entry.setUrl(certificateUrl);
                entry.setMid(moduleId);
                for (int j = 0; j < allModules.size(); j++) {
                    if (((ModuleItem)allModules.get(j)).getMid().equals(moduleId)) {
                        entry.setModuleName(((ModuleItem)allModules.get(j)).getTitle());
                        entry.setCompletedTime(((ModuleItem)allModules.get(j)).getCompletedTime());
                        certificates.add(entry);
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return certificates;
    }

    /**
     * Marks only the dot at the given position as active; a position outside the array leaves
     * every dot inactive.
     */
    private void highlightDot(int position) {
        for (int i = 0; i < dotViews.length; i++) {
            if (i == position) {
                dotViews[i].setImageResource(R.drawable.active_dot);
            } else {
                dotViews[i].setImageResource(R.drawable.inactive_dot);
            }
        }
    }

    /**
     * items is the list passed in, and allItems is a separate copy of it. Rows whose id is "0" act
     * as section headers that show only the title and ignore taps.
     */
    public class SearchResultsAdapter extends RecyclerView.Adapter {

        private List items;
        int layoutRes;
        Context context;
        private List allItems = new ArrayList();

        public SearchResultsAdapter(Context context, int custLayoutHome, List tempResults) {

            this.allItems.addAll(tempResults);
            this.items = tempResults;
            this.context = context;
            this.layoutRes = custLayoutHome;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchViewHolder newholder = (SearchViewHolder) holder;
            if(((PinEntry)items.get(position)).getId().equals("0")) {
                newholder.overAllRelative.setVisibility(View.GONE);
                newholder.bottomView.setVisibility(View.GONE);
                newholder.homeHeaderText.setVisibility(View.VISIBLE);
                newholder.homeHeaderText.setText(((PinEntry)items.get(position)).getTitle());
            } else {
                newholder.overAllRelative.setVisibility(View.VISIBLE);
                newholder.bottomView.setVisibility(View.VISIBLE);
                newholder.homeHeaderText.setVisibility(View.GONE);
                // Highlighting uses the box's current text, which may differ from the query that
                // produced this list.
                String searchQuery = searchInput.getText().toString().trim();
                String matchText = ((PinEntry)items.get(position)).getTitle();
                CharSequence highLightedResults = highlightMatch(searchQuery, matchText);
                newholder.channelName.setText(highLightedResults);

                // Type codes are labelled Channel ("0"), Account ("2"), Document ("5"), Module
                // ("1") and Leads ("4"). Any other type is labelled Form, or Account - Form when
                // its account type is not "0".
                if (((PinEntry)items.get(position)).getType().equals("0")) {
                    newholder.channelDesc.setText("Channel");
                } else if (((PinEntry)items.get(position)).getType().equals("2")) {
                    newholder.channelDesc.setText("Account");
                } else if (((PinEntry)items.get(position)).getType().equals("5")) {
                    newholder.channelDesc.setText("Document");
                } else if (((PinEntry)items.get(position)).getType().equals("1")) {
                    newholder.channelDesc.setText("Module");
                } else if (((PinEntry)items.get(position)).getType().equals("4")) {
                    newholder.channelDesc.setText("Leads");
                } else {
                    if (((PinEntry)items.get(position)).getAccountType().equals("0")) {
                        newholder.channelDesc.setText("Form");
                    } else {
                        newholder.channelDesc.setText("Account - Form");
                    }
                }

                // The second line shows only for module and document rows. Modules look up
                // moduleTitles by id; every other row looks up formTitles by parent id, even when
                // the line is hidden.
                if (((PinEntry)items.get(position)).getType().equals("1")
                        || ((PinEntry)items.get(position)).getType().equals("5")) {
                    newholder.channelModules.setVisibility(View.VISIBLE);
                } else {
                    newholder.channelModules.setVisibility(View.GONE);
                }

                if (((PinEntry)items.get(position)).getType().equals("1")) {
                    if (moduleTitles.get(((PinEntry)items.get(position)).getId()) != null) {
                        newholder.channelModules.setText((String) moduleTitles.get(((PinEntry)items.get(position)).getId()));
                    } else {
                        newholder.channelModules.setText("");
                    }
                } else {
                    if (formTitles.get(((PinEntry)items.get(position)).getParentId()) != null) {
                        newholder.channelModules.setText((String) formTitles.get(((PinEntry)items.get(position)).getParentId()));
                    } else {
                        newholder.channelModules.setText("");
                    }
                }

                // Documents show an icon chosen by file type, with the quiz icon as the fallback,
                // instead of a loaded image.
                if (((PinEntry)items.get(position)).getType().equals("5")) {
                    newholder.accountImage.setVisibility(View.VISIBLE);
                    newholder.accountImageText.setVisibility(View.GONE);
                    if (((PinEntry)items.get(position)).getFileType().equals("mp3")){
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_audio_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("mp4")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_video_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("word")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_word_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("powerpoint")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("link")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_link_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("pdf")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("html5")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_html_icon);
                    } else if (((PinEntry)items.get(position)).getFileType().equals("scorm")) {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                    } else {
                        newholder.accountImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                    }

                    DisplayMetrics metrics = new DisplayMetrics();

                    getActivity().getWindowManager()
                            .getDefaultDisplay()
                            .getMetrics(metrics);

                    double screenWidth = (double)metrics.widthPixels;

                    // Document icons are sized from the screen width: 1080 px gives 1080 / 4.2 ≈
                    // 257 px wide and 257 / 1.77777778 ≈ 144 px high.
                    int contentWidth = (int)(screenWidth/4.2);

                    newholder.accountImage.requestLayout();
                    newholder.accountImage.getLayoutParams().width = contentWidth;
                    newholder.accountImage.getLayoutParams().height = (int) (contentWidth / 1.77777778);
                } else {

                    // Channel and module rows load their image URL with a cross-fade, sized to a
                    // third of the width: 1080 px gives 360 by 202 px.
                    if (((PinEntry) items.get(position)).getType().equals("0")
                            || ((PinEntry) items.get(position)).getType().equals("1")) {
                        DisplayMetrics metrics = new DisplayMetrics();

                        getActivity().getWindowManager()
                                .getDefaultDisplay()
                                .getMetrics(metrics);

                        int contentWidth = metrics.widthPixels / 3;

                        newholder.accountImage.requestLayout();
                        newholder.accountImage.getLayoutParams().width = contentWidth;
                        newholder.accountImage.getLayoutParams().height = (int) (contentWidth / 1.77777778);
                        newholder.accountImage.setVisibility(View.VISIBLE);
                        newholder.accountImageText.setVisibility(View.GONE);

                        Glide.with(context)
                                .load(((PinEntry) items.get(position)).getImageUrl())
                                .transition(DrawableTransitionOptions.withCrossFade())
                                .diskCacheStrategy(
                                        DiskCacheStrategy.ALL)
                                .into(newholder.accountImage);
                    } else if (((PinEntry)items.get(position)).getType().equals("2")) {
                        // Account and lead rows show the title's first letter in upper case
                        // instead of an image; other types hide both the image and the letter.
                        newholder.accountImage.setVisibility(View.GONE);
                        newholder.accountImageText.setVisibility(View.VISIBLE);
                        newholder.accountImageText.setText(((PinEntry)items.get(position)).getTitle().substring(0, 1).toUpperCase());
                    } else if (((PinEntry)items.get(position)).getType().equals("4")) {
                        newholder.accountImage.setVisibility(View.GONE);
                        newholder.accountImageText.setVisibility(View.VISIBLE);
                        newholder.accountImageText.setText(((PinEntry)items.get(position)).getTitle().substring(0, 1).toUpperCase());
                    } else {
                        newholder.accountImage.setVisibility(View.GONE);
                        newholder.accountImageText.setVisibility(View.GONE);
                        newholder.accountImageText.setText(((PinEntry)items.get(position)).getTitle().substring(0, 1).toUpperCase());
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_home_list_single_layout, null);

            return new SearchViewHolder(itemView);
        }

        private class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView channelName, channelDesc, channelModules, homeHeaderText, accountImageText;
            ImageView accountImage;
            RelativeLayout overAllRelative;
            View bottomView;

            public SearchViewHolder(@NonNull View itemView) {
                super(itemView);

                channelName = (TextView) itemView.findViewById(R.id.channelName);
                channelDesc = (TextView) itemView.findViewById(R.id.channelDesc);
                channelModules = (TextView) itemView.findViewById(R.id.channelModules);
                accountImage = (ImageView) itemView.findViewById(R.id.accountImage);
                accountImageText = (TextView) itemView.findViewById(R.id.accountImageText);
                homeHeaderText = (TextView) itemView.findViewById(R.id.homeHeaderText);
                overAllRelative = (RelativeLayout) itemView.findViewById(R.id.overAllRelative);
                bottomView = (View) itemView.findViewById(R.id.bottomView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Header rows, whose id is "0", are never opened.
                if(!((PinEntry)items.get(getPosition())).getId().equals("0")) {
                    onItemClicked((PinEntry) items.get(getPosition()), getPosition());
                }
            }
        }
    }

    /**
     * Hides the keyboard and opens the screen for the entry's type. An account opens only when
     * accountGuids has a guid for its id. A document passes its own id and its parent id as the
     * module id.
     */
    private void onItemClicked(PinEntry entry, int position) {

        hideKeyboard();
        if (entry.getType().equals("0")) {
            Intent channelIntent = new Intent(getActivity(), ChannelDetailsActivity.class);
            channelIntent.putExtra("chid", entry.getId());
            startActivity(channelIntent);
        } else if (entry.getType().equals("1")) {
            Intent moduleIntent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            moduleIntent.putExtra("mid", entry.getId());
            startActivity(moduleIntent);
        } else if (entry.getType().equals("2")) {
            if (accountGuids.get(entry.getId()) != null) {
                Intent accountIntent = new Intent(getActivity(), AccountDetailsActivityParallaxView.class);
                accountIntent.putExtra("guid", (String) accountGuids.get(entry.getId()));
                startActivity(accountIntent);
            }
        } else if (entry.getType().equals("3")) {

            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            String todayDate = dateFormat.format(date);
            String startTime = String.valueOf(AppUtils.getStartTime("0"));
            String endTime = String.valueOf(AppUtils.getEndTime(todayDate));

            // Counts the form's submissions between getStartTime("0") and getEndTime for today's
            // date. When the report setting for the form id is 1, one or more submissions show an
            // already-submitted dialog and none shows a confirmation; otherwise the form opens
            // directly. The id must be numeric for parseInt.
            int formSubmissions = dataHelper.countSubmissionsByDate("0", entry.getId(), startTime, endTime, 0);
            if (dataHelper.getReportSetting(Integer.parseInt(entry.getId()), true) == 1) {

                if (formSubmissions > 0) {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.form_submission_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.show();
                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    final Dialog dialog = new Dialog(getActivity());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.form_alert_dialog);
                    dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    dialog.setCancelable(true);
                    dialog.show();
                    TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                    TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                    selectTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            openItem(entry.getId(), "0", false);
                        }
                    });
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                openItem(entry.getId(), "0", false);
            }


        } else if (entry.getType().equals("4")) {

            Intent leadIntent = new Intent(getActivity(), LeadDetailsActivity.class);
            leadIntent.putExtra("leadId", entry.getId());
            startActivity(leadIntent);
        } else if (entry.getType().equals("5")) {

            Intent documentIntent = new Intent(getActivity(), ModuleDocumentShowcaseActivity.class);
            documentIntent.putExtra("docFile", entry.getId());
            documentIntent.putExtra("mid", entry.getParentId());
            startActivity(documentIntent);
        }
    }

    /**
     * Set just before AccountSelectActivity starts for a form that needs an account.
     */
    static boolean accountSelectPending;

    /**
     * Looks up the form by id and does nothing when it is not found. Every caller here passes rid
     * "0", so a form that requires an account always goes to account selection first.
     */
    private void openItem(String value, String rid, boolean fromLeads) {

        try {

            final List formDetails = dataHelper.getFormDetails(value);
            if (formDetails.size() > 0) {

                Form formDetail = (Form) formDetails.get(0);
                if (formDetail.getAccountRequired().equals("1") && rid.equals("0")) {

                    accountSelectPending = true;
                    Intent selectAccount = new Intent(getActivity(), AccountSelectActivity.class);
                    selectAccount.putExtra("nid", value);
                    getActivity().startActivity(selectAccount);
                } else {

                    Intent addCustomerForm;

                    // The activity depends on code and type. Code "0" with a "branching" type
                    // opens the branching on-demand form, and code "0" otherwise opens the plain
                    // one. Code "1" with "branching" opens the branching sales form, and every
                    // other combination opens the plain sales form.
                    if (formDetail.getCode().equals("0") && formDetail.getFormType().contains("branching")) {
                        addCustomerForm = new Intent(getActivity(), OnDemandFromBranchActivity.class);
                    } else if (formDetail.getCode().equals("0")) {
                        addCustomerForm = new Intent(getActivity(), OnDemandFromActivity.class);
                    } else if (formDetail.getCode().equals("1") && formDetail.getFormType().contains("branching")) {
                        addCustomerForm = new Intent(getActivity(), SalesCaptureBranchFormActivity.class);
                    } else {
                        addCustomerForm = new Intent(getActivity(), SalesCaptureFormActivity.class);
                    }
                    addCustomerForm.putExtra("nid", String.valueOf(formDetail.getNid()));
                    addCustomerForm.putExtra("rid", String.valueOf(formDetail.getRid()));
                    addCustomerForm.putExtra("rdid", String.valueOf(formDetail.getRdid()));
                    addCustomerForm.putExtra("title", String.valueOf(formDetail.getTitle()));
                    addCustomerForm.putExtra("gps", String.valueOf(formDetail.getGps()));
                    addCustomerForm.putExtra("duedate", AppUtils.getDueDate());
                    addCustomerForm.putExtra("cust_guid", rid);
                    // These fields must parse as numbers; a parse failure is caught below, and no
                    // screen opens.
                    addCustomerForm.putExtra("code", Integer.parseInt(formDetail.getCode()));
                    addCustomerForm.putExtra("volume", Float.parseFloat(formDetail.getVolume()));
                    addCustomerForm.putExtra("revenue", Integer.parseInt(formDetail.getRevenue()));
                    addCustomerForm.putExtra("comment", Integer.parseInt(formDetail.getComment()));
                    addCustomerForm.putExtra("discount", Float.parseFloat(formDetail.getDiscount()));
                    addCustomerForm.putExtra("occurrence_type", 1);
                    addCustomerForm.putExtra("account_name", "");
                    addCustomerForm.putExtra("barcode", Integer.parseInt(formDetail.getBarcode()));
                    addCustomerForm.putExtra("gps_mandatory", formDetail.getGpsMandatory());
                    addCustomerForm.putExtra("revenue_mandatory", formDetail.getRevenueMandatory());
                    addCustomerForm.putExtra("discount_mandatory", formDetail.getDiscountMandatory());
                    addCustomerForm.putExtra("comment_mandatory", formDetail.getCommentMandatory());
                    startActivity(addCustomerForm);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Strips accents from the label before matching, so plain keys find accented text: "Café"
     * becomes "cafe". Each non-empty key's matches, found in that normalized text, colour the same
     * offsets of the original label black, clamped to its length. Example: the query "sa" on
     * "Sales Salad" colours 0 to 2 and 6 to 8.
     */
    @SuppressLint("DefaultLocale")
    public CharSequence highlightMatch(String searchString, String label) {
        String normalizedLabel = Normalizer.normalize(label, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "").toLowerCase();
        // Splitting on single spaces turns consecutive spaces into empty keys, which the loop
        // skips.
        String[] searchKeys = searchString.split(" ");
        try {
            CharSequence result = label;
            for (int k = 0; k < searchKeys.length; k++) {
                final String searchKey = searchKeys[k];
                if (searchKey.isEmpty()) {
                    continue;
                }
                int index = normalizedLabel.indexOf(searchKey.toLowerCase());
                if (index < 0) {
                    result = label;
                    continue;
                }
                Spannable span = new SpannableString(result);
                while (index >= 0) {
                    int startSpan = Math.min(index, result.length());
                    int endSpan = Math.min(index + searchKey.length(), result.length());
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)),
                            startSpan,
                            endSpan,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    );
                    // The next search starts at the end of the previous match, so matches never
                    // overlap: "aa" in "aaa" colours only 0 to 2.
                    index = normalizedLabel.indexOf(searchKey, endSpan);
                }
                result = span;
            }
            return result;

        } catch (Exception e) {
        }
        return label;
    }
}
