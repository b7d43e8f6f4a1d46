/*
 * Shows a list of trainings loaded from the local database, with three tappable counters that
 * switch the list between all trainings, those starting within 7 days and those starting within 14
 * days. onCreate loads allTrainings and wires the counters. onResume drops trainings that have no
 * modules, copies module details onto the rest, and then filterTrainings rebuilds the 7- and
 * 14-day lists and their counts. selectedFilter records the active counter and decides which list
 * a freshly built WebinarAdapter shows. Most view updates are posted to a main-looper handler, so
 * they run after the current lifecycle callback returns.
 */
package garmevo.infogeonlib.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.modules.WebinarAdapter;

import app.database.AppDatabaseDao;

import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import model.ModuleItem;
import model.Training;

public class LiveTrainingListActivity extends AppCompatActivity {
    AppDatabaseDao repository;
    String currentTrainingId = "";
    AppBarLayout appBarLayout;
    ImageView backButton;
    RecyclerViewEmptySupport recyclerView;
    private WebinarAdapter adapter;
    CharSequence subtitle = "";

    /**
     * Starts as an empty list; once refreshTrainings runs it is the same object as allTrainings,
     * so pruning one prunes the other.
     */
    private ArrayList trainings;
    /**
     * Both sub-lists are cleared and refilled in place by filterTrainings; every training in
     * startIn7List is also in startIn14List, since a day count of at most 7 is also at most 14.
     */
    private ArrayList startIn7List;
    private ArrayList startIn14List;
    private ArrayList allTrainings = new ArrayList<>();

    RelativeLayout emptyView;
    CustomFontTextView emptyText;
    CustomFontTextView startIn7CountView;
    CustomFontTextView startIn14CountView;
    CustomFontTextView totalModulesCountView;
    CustomFontTextView startIn14TitleView;
    CustomFontTextView startIn7TitleView;
    CustomFontTextView totalModulesTitleView;
    TextView noResultsText;

    int filterCountA = 0;
    int filterCountB = 0;

    int count7Days = 0;
    int count14Days = 0;

    LinearLayout totalModulesLayout;
    LinearLayout startIn7Layout;
    LinearLayout startIn14Layout;
    TableRow tableTop;

    /**
     * Active counter: 0 for all trainings, 1 for the 7-day list and 2 for the 14-day list; it
     * starts at 0 in onCreate and is changed only by the three click listeners.
     */
    int selectedFilter;
    int counter = 0;

    /**
     * Bound to the main looper, so a posted runnable waits until the current callback, such as
     * onCreate or onResume, has returned.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the closing transition uses these animations; the toolbar's up button
        // also routes here.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_training_list);


        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Live Learning");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        repository = new AppDatabaseDao(this);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(LiveTrainingListActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setFocusable(false);

        startIn7CountView = (CustomFontTextView) findViewById(R.id.startIn7);
        startIn14CountView = (CustomFontTextView) findViewById(R.id.startIn14);
        totalModulesCountView = (CustomFontTextView) findViewById(R.id.totalModules);

        startIn7TitleView = (CustomFontTextView) findViewById(R.id.startIn7Tv);
        startIn14TitleView = (CustomFontTextView) findViewById(R.id.startIn14Tv);
        totalModulesTitleView = (CustomFontTextView) findViewById(R.id.totalModulesTv);

        tableTop = (TableRow) findViewById(R.id.tableTop);

        totalModulesLayout = (LinearLayout) findViewById(R.id.llTotalModules);
        startIn7Layout = (LinearLayout) findViewById(R.id.startIn7LL);
        startIn14Layout = (LinearLayout) findViewById(R.id.startIn14LL);

        noResultsText = findViewById(R.id.noResultsText);


        selectedFilter = 0;

        // allTrainings is replaced by the repository's list; the other three lists start empty and
        // are filled only by refreshTrainings and filterTrainings.
        allTrainings = repository.getWebinars();
        trainings = new ArrayList<>();
        startIn7List = new ArrayList<>();
        startIn14List = new ArrayList<>();


        startIn7Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the already active counter does nothing; otherwise a new adapter is
                // built over the 7-day list, this counter turns testColor and the other two go
                // back to the home colors.
                if (selectedFilter != 1) {
                    adapter = new WebinarAdapter(startIn7List, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                    startIn7TitleView.setTextColor(getResources().getColor(R.color.testColor));
                    startIn7CountView.setTextColor(getResources().getColor(R.color.testColor));

                    totalModulesCountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    totalModulesTitleView.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn14CountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn14TitleView.setTextColor(getResources().getColor(R.color.home_title_color));


                    selectedFilter = 1;
                    if (startIn7List.size() ==0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });

        startIn14Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the 7-day counter, but over the 14-day list and with filter
                // value 2.
                if (selectedFilter != 2) {
                    adapter = new WebinarAdapter(startIn14List, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                    startIn14CountView.setTextColor(getResources().getColor(R.color.testColor));
                    startIn14TitleView.setTextColor(getResources().getColor(R.color.testColor));

                    totalModulesCountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    totalModulesTitleView.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn7CountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn7TitleView.setTextColor(getResources().getColor(R.color.home_title_color));


                    selectedFilter = 2;
                    if (startIn14List.size() ==0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });

        totalModulesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFilter != 0) {
                    // Uses allTrainings directly, which after refreshTrainings is the same list as
                    // trainings.
                    adapter = new WebinarAdapter(allTrainings, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                    totalModulesCountView.setTextColor(getResources().getColor(R.color.testColor));
                    totalModulesTitleView.setTextColor(getResources().getColor(R.color.testColor));

                    startIn7CountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn7TitleView.setTextColor(getResources().getColor(R.color.home_title_color));

                    startIn14CountView.setTextColor(getResources().getColor(R.color.home_count_color));
                    startIn14TitleView.setTextColor(getResources().getColor(R.color.home_title_color));


                    selectedFilter = 0;
                    if (allTrainings.size() ==0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Posting delays filtering to a later main-thread message, after onResume has had the
        // chance to prune allTrainings and alias trainings to it. Filtering also runs from
        // onResume, so the 7- and 14-day lists are rebuilt each time the screen returns.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (allTrainings != null) {

                    filterTrainings();
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; it goes through onBackPressed so
        // the same exit animation plays.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no loaded trainings nothing is refreshed, so trainings stays the empty list from
        // onCreate and the filter posted in onCreate shows the no-results state. refreshTrainings
        // must run first, because filterTrainings reads trainings, which refreshTrainings points
        // at the pruned allTrainings.
        if (allTrainings.size() > 0) {
            refreshTrainings();
            filterTrainings();
        }
    }

    // Copies the first module's details onto each training and drops trainings without modules.
    private void refreshTrainings() {
        // Any exception ends the loop and is only printed, leaving allTrainings partly updated;
        // the steps after the catch still run.
        try {
            for (int i = 0; i < allTrainings.size(); i++) {
                currentTrainingId = ((Training) allTrainings.get(i)).getId();
                // Only the first module's name and description are copied onto the training.
                ArrayList<ModuleItem> moduleAttachments = repository.getModulesByTrainingId(currentTrainingId);
                if (moduleAttachments.size() > 0) {
                    ((Training) allTrainings.get(i)).setModuleName(moduleAttachments.get(0).getModuleName());
                    ((Training) allTrainings.get(i)).setModuleDescription(moduleAttachments.get(0).getModuleDescription());
                } else {
                    allTrainings.remove(i);
                    // Removing at i shifts the next training into slot i, so i steps back to
                    // examine it; without this, the training after each removed one would be
                    // skipped. Example: with size 3 and index 1 having no modules, the size
                    // becomes 2 and i returns to 1 for the former third item.
                    i--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This assignment aliases rather than copies, so later removals from allTrainings also
        // show in trainings.
        trainings = allTrainings;

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (trainings.size() == 0) {
                    tableTop.setVisibility(View.GONE);
                } else {
                    tableTop.setVisibility(View.VISIBLE);
                }
            }
        });

        // Because it is posted, this runs after filterTrainings, which onResume calls right after
        // this method, has refilled the 7- and 14-day lists, so an adapter built for filter 1 or 2
        // sees their current contents.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (selectedFilter == 0) {
                    adapter = new WebinarAdapter(trainings, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                } else if (selectedFilter == 1) {
                    adapter = new WebinarAdapter(startIn7List, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                } else if (selectedFilter == 2) {
                    adapter = new WebinarAdapter(startIn14List, LiveTrainingListActivity.this);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setEmptyView(emptyView);

                }
            }
        });
    }

    /**
     * Rebuilds both sub-lists from trainings and updates the three counters; it is called on the
     * main thread from onResume and from the runnable posted in onCreate.
     */
    public void filterTrainings() {
        count7Days = 0;
        count14Days = 0;
        startIn7List.clear();
        startIn14List.clear();
        // An empty trainings list hides the counter row and shows the no-results text; otherwise
        // the reverse.
        if (trainings.size() == 0) {
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);
        } else {
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }
        totalModulesCountView.setText(String.valueOf(trainings.size()));

        for (int i = 0; i < trainings.size(); i++) {
            // The current timestamp is compared with the raw stored start time, so both must use
            // the same unit, and only trainings that have not started yet are counted. A start
            // time that does not parse as a long throws NumberFormatException out of this method.
            long currentDate = Long.parseLong(AppUtils.getCurrentTimestamp());
            long startTime = Long.parseLong(((Training) trainings.get(i)).getStartTime());
            if (startTime > currentDate) {

                // start time is stored in seconds
                long currentTime = Calendar.getInstance().getTimeInMillis();
                long webinarTime = Long.parseLong(((Training) trainings.get(i)).getStartTime()) * 1000;
                long diff = webinarTime - currentTime;
                // toDays truncates, so a start 7 days and 23 hours away gives 7 and lands in both
                // lists, while one 10.5 days away gives 10 and lands only in the 14-day list.
                long days = TimeUnit.MILLISECONDS.toDays(diff);
                if (days <= 7) {
                    // The counters move together with the lists, so after the loop count7Days
                    // equals startIn7List.size() and count14Days equals startIn14List.size().
                    count7Days = count7Days + 1;
                    startIn7List.add(((Training) trainings.get(i)));
                }
                if (days <= 14) {
                    count14Days = count14Days + 1;
                    startIn14List.add(((Training) trainings.get(i)));
                }
            }
        }

        // The counts are written in a posted message; the total was already set above and is set
        // again here from the same list.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                startIn7CountView.setText(String.valueOf(count7Days));
                startIn14CountView.setText(String.valueOf(count14Days));
                totalModulesCountView.setText(String.valueOf(trainings.size()));
            }
        });
    }


}
