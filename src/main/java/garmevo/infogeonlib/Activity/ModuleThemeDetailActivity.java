/*
 * Shows the modules of one theme, named by the "theme_name" intent extra, as a searchable list
 * split into four tabs: all, not done, in progress and done. onResume reloads the modules and the
 * per-module counts, ratings and pins from AppDatabaseDao. categorizeModules then sorts the
 * modules into the tab lists and header counts, and a posted runnable builds a ModuleListAdapter
 * for the selected tab. Each adapter copies its list and points the activity's filteredModules
 * field at that copy; rows, clicks and the search filter all read and replace that field. Typing
 * in the search box filters the current adapter by name and keywords, tapping a row opens
 * ModuleDocumentShowcaseActivity, and the pin icon toggles a pin both in the static pinnedModules
 * map and in the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;
import util.AppUtils;
import app.image.ImageLoader;
import model.ModuleItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * ModuleListAdapter is an inner class and reads these fields directly, so the adapter always sees
 * the activity's current maps and lists rather than its own copies of them.
 */
public class ModuleThemeDetailActivity extends AppCompatActivity {

    /**
     * Created in onCreate. onResume, loadModules and the pin listener use it for every database
     * read and write.
     */
    AppDatabaseDao dbHelper;

    /**
     * Shown when the list behind the current tab is empty. categorizeModules and each tab listener
     * set its visibility.
     */
    TextView noResultsText;

    /**
     * appBar and topView swap places. The search button hides appBar and shows topView, which
     * holds searchEdit, and the back button reverses this.
     */
    AppBarLayout appBar;
    CardView topView;
    RelativeLayout emptyView;
    CustomFontTextView emptyText;
    ImageView searchButton, backButton;
    EditText searchEdit;

    /**
     * Each new adapter is given emptyView as this list's empty view, so a search with no match
     * shows it instead of rows.
     */
    RecyclerViewEmptySupport moduleList;
    /**
     * Tab header row. It is hidden while filteredModules is empty.
     */
    TableRow tableTop;

    /**
     * Filled from the "theme_name" extra in onCreate and passed to every getModules call.
     */
    String themeName = "";

    /**
     * Index of the highlighted tab: 0 all, 1 not done, 2 in progress, 3 done. loadModules uses it
     * to choose which list the rebuilt adapter shows.
     */
    int selectedTab;
    CustomFontTextView allModulesCount, modulesTv;
    CustomFontTextView doneCount, notDoneCount, inProgressCount;
    CustomFontTextView doneTv, notDoneTv, inProgressTv;

    LinearLayout allModulesTab, doneTab, notDoneTab, inProgressTab;

    /**
     * Modules of the theme as returned by getModules. categorizeModules reads it, and onResume and
     * loadModules replace it on every resume.
     */
    private ArrayList allModules = new ArrayList();
    /**
     * The list the on-screen adapter renders. Each ModuleListAdapter constructor points it at its
     * own copy, and each ModuleFilter result replaces it, so it changes identity often. Do not
     * hold a lasting reference to it.
     */
    private ArrayList filteredModules;
    /**
     * Source list for the All tab. categorizeModules sets it to whatever filteredModules holds at
     * the time.
     */
    ArrayList currentModules = new ArrayList();
    /**
     * categorizeModules clears and refills these three tab lists in place. Adapters built
     * afterwards copy their latest contents.
     */
    private ArrayList allDone;
    private ArrayList notDone;
    private ArrayList inProgress;
    ModuleListAdapter adapter;

    /**
     * Per-module maps keyed by module id. totals and defaultTotals hold String counts that
     * onBindViewHolder parses, finishedModules holds integer counts, and ratings holds String
     * ratings. loadModules reloads all four.
     */
    LinkedHashMap totals = new LinkedHashMap();
    LinkedHashMap defaultTotals = new LinkedHashMap();
    LinkedHashMap finishedModules = new LinkedHashMap();
    LinkedHashMap ratings = new LinkedHashMap();




    /**
     * Counts shown on the tab headers. categorizeModules resets them and then adds one per module.
     */
    int doneTotal = 0, notDoneTotal = 0, inProgressTotal = 0;




    /**
     * Latest search text. It is kept so that loadModules can apply it again to the adapter it
     * rebuilds.
     */
    CharSequence lastQuery = "";

    /**
     * Static, so every instance of this activity shares it. The back button resets it to an empty
     * string.
     */
    private static String searchQuery = "";

    /**
     * Main-thread handler. Runnables posted here run after the current callback, such as onCreate
     * or loadModules, has returned.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Public and static, so every instance shares this map of pinned module ids. loadModules
     * reloads it, and the pin listener edits it together with the database.
     */
    public static LinkedHashMap pinnedModules = new LinkedHashMap();


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed, so the finishing activity leaves with these
        // animations.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_theme_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        // If the extra is missing, themeName is null, and that null is passed to setTitle and to
        // getModules.
        themeName = getIntent().getStringExtra("theme_name");
        toolbar.setTitle(themeName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar installed by setSupportActionBar on the line
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        dbHelper = new AppDatabaseDao(this);

        searchButton = (ImageView) findViewById(R.id.search_button);
        searchEdit = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        topView = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        moduleList = (RecyclerViewEmptySupport) findViewById(R.id.module_list_recyclerview);
        moduleList.setItemAnimator(new DefaultItemAnimator());
        moduleList.setLayoutManager(new WrapContentLinearLayoutManager(this,
                RecyclerView.VERTICAL, false));
        moduleList.setFocusable(false);

        allModulesCount = findViewById(R.id.allModules);
        notDoneCount = findViewById(R.id.notDone);
        inProgressCount = findViewById(R.id.inProgress);
        doneCount = findViewById(R.id.done);
        modulesTv = findViewById(R.id.allModulesTv);
        notDoneTv = findViewById(R.id.notDoneTv);
        inProgressTv = findViewById(R.id.inProgressTv);
        doneTv = findViewById(R.id.doneTv);
        tableTop = findViewById(R.id.tableTop);

        allModulesTab = findViewById(R.id.allModulesLL);
        notDoneTab = findViewById(R.id.notDoneLL);
        inProgressTab = findViewById(R.id.inProgressLL);
        doneTab = findViewById(R.id.doneLL);

        noResultsText = findViewById(R.id.noResultsText);

        // The tab lists stay empty until categorizeModules runs. onResume and loadModules load the
        // modules again.
        allModules = dbHelper.getModules(themeName);
        selectedTab = 0;

        // Starts empty, so the search button ignores taps until loadModules or an adapter assigns
        // a list with rows.
        filteredModules = new ArrayList();
        allDone = new ArrayList();
        notDone = new ArrayList();
        inProgress = new ArrayList();

        emptyText.setText("No match found.");


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Search opens only when the shown list has rows. Otherwise the tap does
                    // nothing, and any exception is swallowed.
                    if (filteredModules.size() > 0) {
                        searchEdit.requestFocus();
                        appBar.setVisibility(View.GONE);
                        topView.setVisibility(View.VISIBLE);
                        showKeyboard();
                    }
                } catch (Exception e) {
                }
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchQuery = "";
                    emptyView.setVisibility(View.GONE);
                    // Clearing the text fires onTextChanged, which filters with an empty query and
                    // so brings back all rows of the selected tab.
                    searchEdit.setText("");
                    // The keyboard is hidden after the text is cleared, so the refiltering started
                    // by setText is already under way.
                    hideKeyboard();
                    topView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Saved before filtering so that a later loadModules can apply the same text to a
                // new adapter. The filter runs only once an adapter exists.
                lastQuery = s;
                if (adapter != null) {
                    // Filtering is asynchronous. performFiltering runs on a worker thread, and
                    // publishResults swaps in the rows later on the main thread.
                    adapter.getFilter().filter(s.toString().toLowerCase());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Tab 1, not done. Each tab listener does the same four things: it builds a new adapter
        // over its list, highlights its own count and label while greying the other three, records
        // selectedTab, and shows noResultsText when the list is empty. Tapping the tab that is
        // already selected does nothing.
        notDoneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    // The new adapter starts with its whole list. Text already in searchEdit is
                    // applied again only on the next edit or on the next loadModules.
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, notDone);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);

                    notDoneCount.setTextColor(getResources().getColor(R.color.testColor));
                    notDoneTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    modulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgressCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    doneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    selectedTab = 1;

                    if (notDone.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Tab 2, which shows the inProgress list.
        inProgressTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, inProgress);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);

                    inProgressCount.setTextColor(getResources().getColor(R.color.testColor));
                    inProgressTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    modulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    notDoneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    doneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    selectedTab = 2;

                    if (inProgress.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Tab 3, which shows the allDone list.
        doneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 3) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, allDone);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);

                    doneCount.setTextColor(getResources().getColor(R.color.testColor));
                    doneTv.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    modulesTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    notDoneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgressCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    selectedTab = 3;

                    if (allDone.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });


        // Tab 0, which shows currentModules. Unlike the other tabs, it always hides noResultsText,
        // even when its list is empty.
        allModulesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 0) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, currentModules);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);

                    allModulesCount.setTextColor(getResources().getColor(R.color.testColor));
                    modulesTv.setTextColor(getResources().getColor(R.color.testColor));
                    notDoneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    notDoneTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    inProgressCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inProgressTv.setTextColor(getResources().getColor(R.color.home_title_color));
                    doneCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    doneTv.setTextColor(getResources().getColor(R.color.home_title_color));

                    selectedTab = 0;
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });



        // Posted, so categorizeModules runs after onCreate returns. It is skipped when getModules
        // gave null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (allModules != null) {
                    categorizeModules();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is acted on, and it behaves like the back button with its transition.
        // Every item is reported as handled by returning true.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the modules, and everything loadModules derives from them, each time the
        // activity comes to the front. The list then reflects the database as it currently stands.
        allModules = dbHelper.getModules(themeName);
        loadModules();
    }


    /**
     * Refreshes every map and list from the database on the calling thread and then posts two
     * runnables. The first toggles tableTop; the second builds the adapter for selectedTab and
     * reapplies lastQuery. categorizeModules runs before the adapter is built, while
     * filteredModules is still allModules, so currentModules ends up as allModules.
     */
    private void loadModules() {

        totals = dbHelper.getModuleDocumentCounts();
        defaultTotals = dbHelper.getPollCountsByModule();
        finishedModules = dbHelper.getDocumentCountsByModule();
        ratings = dbHelper.getModuleRatings();
        // Pins are read with the same "1" argument that deletePin and insertPin use in the pin
        // listener.
        pinnedModules = dbHelper.getMyPins("1");

        allModules = dbHelper.getModules(themeName);
        // filteredModules is pointed at allModules itself, not at a copy, until the adapter built
        // below replaces it.
        filteredModules = allModules;
        categorizeModules();

        // Runs before the adapter runnable below, while filteredModules is still allModules.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (filteredModules.size() == 0) {
                    tableTop.setVisibility(View.GONE);
                } else {
                    tableTop.setVisibility(View.VISIBLE);
                }
            }
        });


        handler.post(new Runnable() {
            @Override
            public void run() {
                // Whatever the tab, the new adapter's constructor points filteredModules at its
                // copy of that tab's list.
                if (selectedTab == 0) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, currentModules);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                } else if (selectedTab == 1) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, notDone);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                } else if (selectedTab == 2) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, inProgress);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                } else if (selectedTab == 3) {
                    adapter = new ModuleListAdapter(ModuleThemeDetailActivity.this, R.layout.modules_details_single_layout, allDone);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                }
                // A saved query is filtered again so the rebuilt list matches the search box. An
                // empty or null query leaves every row.
                if (lastQuery != null && !lastQuery.equals("")) {
                    adapter.getFilter().filter(lastQuery.toString().toLowerCase());
                }
            }
        });
    }


    /**
     * Asks the input method to show the keyboard for searchEdit 200 ms later, through the view's
     * own message queue, after the search button has requested focus for it.
     */
    private void showKeyboard() {
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.showSoftInput(searchEdit, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Splits allModules into the done, in-progress and not-done lists and sets the header counts.
     * The three lists and the counters are cleared first.
     */
    public void categorizeModules() {
        allDone.clear();
        inProgress.clear();
        notDone.clear();
        doneTotal = 0;
        notDoneTotal = 0;
        inProgressTotal = 0;

        // Visibility here follows filteredModules, which is allModules or an adapter's copy
        // depending on the caller. The counts below follow allModules.
        if (filteredModules.size() == 0) {
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);
        } else {
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }

        // The All count is the full size of allModules, so it can differ from the sum of the three
        // other counts.
        allModulesCount.setText(String.valueOf(allModules.size()));

        for (int i = 0; i < allModules.size(); i++) {
            // Both timestamps must parse as longs. A non-numeric value throws
            // NumberFormatException and ends the loop early.
            long startTime = Long.parseLong(((ModuleItem) allModules.get(i)).getCreatedOn());
            long endTime = Long.parseLong(((ModuleItem) allModules.get(i)).getCompletedOn());
            int total = 0;

            // total is the module's finished count, or 0 when finishedModules has no entry for it.
            if (finishedModules.get(((ModuleItem) allModules.get(i)).getModuleId()) != null) {
                total = (int) finishedModules.get(((ModuleItem) allModules.get(i)).getModuleId());
            }

            // Done: completed with status "1"; in progress: status "2" or some progress recorded
            if (!((ModuleItem) allModules.get(i)).getCompletedOn().equals("0") && ((ModuleItem) allModules.get(i)).getStatus().equals("1")) {
                doneTotal = doneTotal + 1;
                allDone.add((ModuleItem) allModules.get(i));
            } else if (((ModuleItem) allModules.get(i)).getStatus().equals("2") || total != 0) {
                inProgressTotal = inProgressTotal + 1;
                inProgress.add((ModuleItem) allModules.get(i));
            } else if (total == 0 && (((ModuleItem) allModules.get(i)).getCompletedOn().equals("0")) && (!((ModuleItem) allModules.get(i)).getStatus().equals("1"))) {
                notDoneTotal = notDoneTotal + 1;
                notDone.add((ModuleItem) allModules.get(i));
            }

        }

        // When called from loadModules, this makes the All tab's source allModules itself.
        currentModules = filteredModules;
        doneCount.setText(String.valueOf(doneTotal));
        notDoneCount.setText(String.valueOf(notDoneTotal));
        inProgressCount.setText(String.valueOf(inProgressTotal));
    }



    /**
     * Hides the keyboard for searchEdit's window after the same 200 ms delay that showKeyboard
     * uses.
     */
    private void hideKeyboard() {
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * After construction it renders the activity's filteredModules and filters its own copy of
     * the given list.
     */
    public class ModuleListAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * Private copy of the constructor's list. ModuleFilter always filters from it, so editing
         * a query back to a shorter one brings back rows that an earlier query removed.
         */
        private ArrayList items = new ArrayList();
        /**
         * Created by getFilter on first use and reused afterwards, so each adapter has one filter.
         */
        private ModuleListAdapter.ModuleFilter moduleFilter;
        Context context;
        int layoutId;

        public ModuleListAdapter(Context context, int layout, ArrayList itemList) {
            this.items.addAll(itemList);
            this.context = context;
            this.layoutId = layout;
            // Points the activity's filteredModules at this adapter's own copy. getItemCount,
            // onBindViewHolder and row clicks read that outer field, and ModuleFilter's results
            // replace it, so the list given to the latest constructor is the one rendered.
            filteredModules = items;
        }


        public Filter getFilter() {
            if (moduleFilter == null) {
                moduleFilter = new ModuleListAdapter.ModuleFilter();
            }
            return moduleFilter;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the layout params that
            // the row's root declares in XML.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modules_details_single_layout, null);
            ModuleViewHolder holder = new ModuleViewHolder(view);
            return holder;
        }



        @Override
        public int getItemCount() {
            // Counts the activity's filteredModules, not items, matching the list that
            // onBindViewHolder reads.
            return filteredModules.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView reuses a holder only for the
            // same position.
            return position;
        }



        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ModuleViewHolder holder = (ModuleViewHolder) viewHolder;
            holder.expiryText.setVisibility(View.GONE);
            holder.nameText.setText(((ModuleItem) filteredModules.get(position)).getName());
            holder.descText.setText(((ModuleItem) filteredModules.get(position)).getDescription());
            holder.completionText.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(100);

            // Progress uses totals when the module has an entry there, and falls back to
            // defaultTotals otherwise. With neither, the row shows 0 %. A completedOn other than
            // "0" shows 100 % in both branches.
            if (totals.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                holder.modulesText.setText("Created on " + AppUtils.formatDate(((ModuleItem) filteredModules.get(position)).getCreatedOn()));
                if (!((ModuleItem) filteredModules.get(position)).getCompletedOn().equals("0")) {
                    holder.completionText.setText("100 % completed");
                    holder.progressBar.setProgress(100);
                } else {
                    if (finishedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                        // Integer percent of finished over total. For example, 3 finished with a
                        // total of "12" gives 300 / 12 = 25, shown as "25 % completed".
                        int percent = (100 * ((int) finishedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()))) / Integer.parseInt((String) totals.get(((ModuleItem) filteredModules.get(position)).getModuleId()));
                        holder.completionText.setText(String.valueOf(percent) + " % completed");
                        holder.progressBar.setProgress(percent);
                    } else {
                        holder.completionText.setText("0 % completed");
                        holder.progressBar.setProgress(0);
                    }
                }
            } else {
                if (totals.get(((ModuleItem) filteredModules.get(position)).getModuleId()) == null) {
                    if (defaultTotals.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                        holder.modulesText.setText("Created on " + AppUtils.formatDate(((ModuleItem) filteredModules.get(position)).getCreatedOn()));
                        if (!((ModuleItem) filteredModules.get(position)).getCompletedOn().equals("0")) {
                            holder.completionText.setText("100 % completed");
                            holder.progressBar.setProgress(100);
                        } else {
                            if (finishedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                                // Same formula with the defaultTotals count as the divisor. For
                                // example, 1 finished with "3" gives 100 / 3 = 33.
                                int percent = (100 * ((int) finishedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()))) / Integer.parseInt((String) defaultTotals.get(((ModuleItem) filteredModules.get(position)).getModuleId()));
                                holder.completionText.setText(String.valueOf(percent) + " % completed");
                                holder.progressBar.setProgress(percent);
                            } else {
                                holder.completionText.setText("0 % completed");
                                holder.progressBar.setProgress(0);
                            }
                        }
                    } else {
                        holder.completionText.setText("0 % completed");
                        holder.progressBar.setProgress(0);
                    }
                } else {
                    holder.completionText.setText("0 % completed");
                    holder.progressBar.setProgress(0);
                }
            }

            // The initial label is filled in but left hidden. displayWithHiddenLabel receives it
            // together with the image view.
            holder.accountInitial.setVisibility(View.GONE);
            try {
                // An empty name makes substring throw, and the catch then skips the image setup
                // for that row.
                holder.accountInitial.setText(((ModuleItem) filteredModules.get(position)).getName().substring(0, 1).toUpperCase());
                if (((ModuleItem) filteredModules.get(position)).getImageUrl() != null && !((ModuleItem) filteredModules.get(position)).getImageUrl().equals("")) {
                    ImageLoader imageLoader = new ImageLoader(context, true);
                    imageLoader.displayWithHiddenLabel(((ModuleItem) filteredModules.get(position)).getImageUrl(), holder.accountImage, 200, holder.accountInitial);
                    holder.accountImage.setVisibility(View.VISIBLE);
                } else {
                    // Rows with a null or empty image URL get the default drawable.
                    holder.accountImage.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {
            }

            // Screen metrics are read on every bind to size the row's image and left column.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The integer division happens before the value becomes a double. A 1080 px wide
            // screen gives imageWidth = 360, so the image height is 360 / 1.77777778 ≈ 202 px
            // (a 16:9 box) and leftLayout's width is 1080 / 3.2 = 337 px.
            double imageWidth = dm.widthPixels / 3;
            double screenWidth = dm.widthPixels;
            holder.accountImage.getLayoutParams().height = (int) (imageWidth / 1.77777778d);
            holder.leftLayout.requestLayout();
            holder.leftLayout.getLayoutParams().width = (int) (screenWidth / 3.2d);

            holder.ratingText.setVisibility(View.GONE);

            // The rating bar is shown only when ratingEnabled is "1". ratingText is filled below
            // but stays hidden.
            if (((ModuleItem) filteredModules.get(position)).getRatingEnabled().equals("1")) {
                holder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }

            if (ratings.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                holder.ratingBar.setRating(Float.parseFloat((String) ratings.get(((ModuleItem) filteredModules.get(position)).getModuleId())));
                // The "0.#" pattern keeps at most one decimal. A stored "3.46" shows as 3.5, and
                // "3.0" shows as 3.
                NumberFormat formatter = new DecimalFormat("0.#");
                holder.ratingText.setText(formatter.format(Float.parseFloat((String) ratings.get(((ModuleItem) filteredModules.get(position)).getModuleId()))));
            } else {
                holder.ratingText.setText("0");
                holder.ratingBar.setRating(0);
            }

            // The icon depends only on whether the module id is a key in the static pinnedModules
            // map.
            if (pinnedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // Toggles the pin in memory and in the database together. It uses the position
            // captured when the row was bound.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinnedModules.get(((ModuleItem) filteredModules.get(position)).getModuleId()) != null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedModules.remove(((ModuleItem) filteredModules.get(position)).getModuleId());
                        dbHelper.deletePin(((ModuleItem) filteredModules.get(position)).getModuleId(), "1");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        dbHelper.insertPin(((ModuleItem) filteredModules.get(position)).getModuleId(), "1");
                        // The id is stored as both key and value. Only the presence of the key is
                        // ever checked.
                        pinnedModules.put(((ModuleItem) filteredModules.get(position)).getModuleId(), ((ModuleItem) filteredModules.get(position)).getModuleId());
                    }
                }
            });
        }


        /**
         * Caches a row's views. Tapping the row opens the module at the holder's position in
         * filteredModules.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText, descText, modulesText, accountInitial, ratingText, completionText, expiryText;
            ImageView accountImage, pinIcon;
            ProgressBar progressBar;
            RelativeLayout leftLayout;
            CardView cardView;
            RatingBar ratingBar;

            public ModuleViewHolder(View itemView) {
                super(itemView);
                this.nameText = (TextView) itemView.findViewById(R.id.channelName);
                this.descText = (TextView) itemView.findViewById(R.id.channelDesc);
                this.modulesText = (TextView) itemView.findViewById(R.id.channelModules);
                this.accountImage = (ImageView) itemView.findViewById(R.id.accountImage);
                this.accountInitial = (TextView) itemView.findViewById(R.id.accountImageText);
                this.ratingText = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                this.completionText = (TextView) itemView.findViewById(R.id.module_completion);
                this.expiryText = (TextView) itemView.findViewById(R.id.module_expiry);
                this.pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.moduleProgress);
                this.leftLayout = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                this.cardView = (CardView) itemView.findViewById(R.id.card_view);
                this.ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // getPosition indexes the same filteredModules list that the row was bound from.
                openModuleDetail((ModuleItem) filteredModules.get(getPosition()));
            }
        }


        /**
         * Filters this adapter's items on a worker thread and passes the matches to
         * publishResults, which makes them the rendered list.
         */
        public class ModuleFilter extends Filter {

            // Keeps the rows of this adapter's list whose name or keywords contain every search word
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                boolean textMatched;
                // Builds a new list from this adapter's own rows, leaving the rendered list as it
                // is until publishResults.
                ArrayList matches = new ArrayList();
                FilterResults filterResults = new FilterResults();
                // An empty query restores every row of this adapter's list.
                if (constraint.length() == 0) {

                    matches.addAll(items);

                } else {
                    // The query is split on single spaces. "safety intro" keeps a module named
                    // "Intro to Safety" because each word is in its name. Two spaces in a row
                    // produce an empty word, which every string contains, so extra spaces do not
                    // narrow the result.
                    String[] query = constraint.toString().toLowerCase().trim().split(" ");

                    for (Object entry : items) {
                        ModuleItem item = (ModuleItem) entry;
                        textMatched = false;

                        // Stops at the first word found in neither the name nor the keywords,
                        // leaving textMatched false for that module.
                        for (String cons : query) {
                            if (item.getName().toLowerCase().contains(cons) || item.getKeywords().toLowerCase().contains(cons)) {
                                textMatched = true;
                            } else {
                                textMatched = false;
                                break;
                            }
                        }

                        if (textMatched == true) {
                            matches.add(item);
                        }
                    }
                }

                filterResults.values = matches;
                filterResults.count = matches.size();
                return filterResults;
            }


            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new rows on the main thread and redraws, unless another adapter
                // has replaced this one.
                if (adapter != ModuleListAdapter.this) {
                    return;
                }
                filteredModules = (ArrayList) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Opens ModuleDocumentShowcaseActivity with the module's id, name, description and creation
     * time as the "mid", "doc_name", "doc_desc" and "created_on" extras. A failure to start it is
     * only printed.
     */
    private void openModuleDetail(ModuleItem item) {
        try {
            Intent showcaseIntent = new Intent(this, ModuleDocumentShowcaseActivity.class);
            showcaseIntent.putExtra("mid", item.getModuleId());
            showcaseIntent.putExtra("doc_name", item.getName());
            showcaseIntent.putExtra("doc_desc", item.getDescription());
            showcaseIntent.putExtra("created_on", item.getCreatedOn());
            startActivity(showcaseIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
