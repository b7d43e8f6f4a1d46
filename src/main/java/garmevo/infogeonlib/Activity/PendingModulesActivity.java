/*
 * Lists modules with three summary counters (all, due within 7 days, due within 14 days) that
 * switch the list, plus a search bar. onResume starts a worker thread that reads modules, pins,
 * progress and ratings from AppDatabaseDao, buckets and sorts them by expiry, and posts the
 * counters and a new ModuleAdapter to the main thread through mainHandler. Each new ModuleAdapter
 * repoints the shared displayedModules field, so the newest adapter decides which rows get drawn.
 * Typing runs ModuleFilter, which rebuilds the lists from allModules and posts the swap and
 * counters back. selectedFilter records the active counter so reloads and searches keep showing
 * the same bucket.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.database.AppDatabaseDao;
import model.ModuleItem;

public class PendingModulesActivity extends AppCompatActivity {

    AppBarLayout appBar;
    CardView topCard;
    ImageView backButton, searchButton;
    EditText searchInput;
    /**
     * Created in onCreate; loadModules calls it from the worker thread and the pin toggle calls it
     * from the main thread.
     */
    AppDatabaseDao moduleDataStore;
    LinkedHashMap moduleInfoMap = new LinkedHashMap();
    List unusedModules = new ArrayList();
    RecyclerViewEmptySupport moduleList;
    /**
     * Totals keyed by module id with String values, loaded in onCreate; onBindViewHolder divides
     * by them to get the row percentage.
     */
    LinkedHashMap moduleTotals = new LinkedHashMap();
    /**
     * Fallback totals that onBindViewHolder uses only when moduleTotals has no entry for a module.
     */
    LinkedHashMap moduleTotalsAlt = new LinkedHashMap();
    /**
     * Done counts per module id as Integer values, the numerator of the row percentage; reloaded
     * on every resume.
     */
    LinkedHashMap moduleProgress = new LinkedHashMap();
    /**
     * Rating per module id as a String, parsed to float when a row is bound.
     */
    LinkedHashMap moduleRatings = new LinkedHashMap();
    ModuleAdapter adapter;
    /**
     * Result of getModules("") in database order; ModuleFilter searches this list, while
     * filteredModules holds the sorted copy.
     */
    ArrayList allModules;
    /**
     * Sorted list behind the total counter (selectedFilter 0); set by loadModules and replaced by
     * each filter run.
     */
    ArrayList filteredModules;
    /**
     * The list that onBindViewHolder, getItemCount and row taps read; assigned by each
     * ModuleAdapter constructor and by the filter's posted swap, both on the main thread.
     */
    private ArrayList displayedModules;
    /**
     * Modules whose expiry is at most 7 or at most 14 days away, past expiries included; every
     * entry of the 7-day list is also in the 14-day list.
     */
    private ArrayList expiringIn7Days, expiringIn14Days;
    public static LinkedHashMap pinnedModules = new LinkedHashMap();
    /**
     * Static, so it outlives this activity instance; id maps to the same id, reloaded in
     * loadModules and edited in place by the pin toggle.
     */
    public static LinkedHashMap pinnedIds = new LinkedHashMap();
    RelativeLayout emptyView;
    TableRow summaryRow;
    LinearLayout totalModulesLayout, expiringSoonLayout, expiringLaterLayout;
    TextView noResultsText;
    CustomFontTextView emptyText, expire7Text, expire14Text, totalModulesText;
    /**
     * Active counter: 0 total, 1 within 7 days, 2 within 14 days; each counter's click handler
     * does nothing when its bucket is already selected.
     */
    int selectedFilter;
    /**
     * Worker and filter threads post their view changes here; posts run in the order queued, so
     * later posts in loadModules override earlier adapters.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private static String searchText = "";
    /**
     * Last text typed in the search box; loadModules reapplies it after rebuilding the adapter so
     * a reload keeps the search.
     */
    CharSequence searchQuery = "";
    /**
     * expiring7Count and expiring14Count mirror the two bucket sizes each time those lists are
     * replaced.
     */
    int expiring7Count = 0, expiring14Count = 0, noExpiryCount = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_modules);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(getResources().getString(R.string.pending_modules));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        searchButton = (ImageView) findViewById(R.id.search_button);
        searchInput = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        topCard = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);

        // setSupportActionBar must come first, otherwise getSupportActionBar on the next line
        // returns null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        moduleDataStore = new AppDatabaseDao(this);
        moduleList = (RecyclerViewEmptySupport) findViewById(R.id.pending_list_view);
        moduleList.setItemAnimator(new DefaultItemAnimator());
        moduleList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        moduleList.setFocusable(false);
        emptyText.setText("No match found.");
        expire7Text = (CustomFontTextView) findViewById(R.id.expire7);
        expire14Text = (CustomFontTextView) findViewById(R.id.expire14);
        totalModulesText = (CustomFontTextView) findViewById(R.id.totalModules);
        summaryRow = (TableRow) findViewById(R.id.tableTop);
        totalModulesLayout = (LinearLayout) findViewById(R.id.llTotalModules);
        expiringSoonLayout = (LinearLayout) findViewById(R.id.llExpire7);
        expiringLaterLayout = (LinearLayout) findViewById(R.id.llExpire14);
        noResultsText = (TextView) findViewById(R.id.noResultsText);
        expiringIn7Days = new ArrayList();
        expiringIn14Days = new ArrayList();
        displayedModules = new ArrayList();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The search bar opens only when the current list has rows; with an empty list
                    // the tap does nothing.
                    if (displayedModules.size() > 0) {
                        searchInput.requestFocus();
                        appBar.setVisibility(View.GONE);
                        topCard.setVisibility(View.VISIBLE);
                        showKeyboard();
                    }

                } catch (Exception e) {
                }
            }
        });
        // The screen starts on the total counter.
        selectedFilter = 0;

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing the input fires onTextChanged with an empty string, which runs the
                    // filter with no words and restores every incomplete module before the bar is
                    // hidden.
                    searchText = "";
                    emptyView.setVisibility(View.GONE);
                    searchInput.setText("");
                    hideKeyboard();
                    topCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stored so loadModules can reapply it; adapter stays null until the first posted
                // adapter, and typing before then only records the text.
                searchQuery = s;
                if (adapter != null)
                    adapter.getFilter().filter(s.toString().toLowerCase());

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        //SET TOTALS
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted during onCreate, so it is queued ahead of the adapters that loadModules
                // posts later from onResume's thread; rows read these maps while binding.
                moduleTotals = moduleDataStore.getModuleDocumentCounts();
                moduleTotalsAlt = moduleDataStore.getPollCountsByModule();
            }
        });
        expiringSoonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh adapter over the 7-day list, and its constructor repoints
                // displayedModules at a copy. noResultsText is shown alongside the RecyclerView
                // empty view when the bucket is empty.
                if (selectedFilter != 1) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn7Days);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                    selectedFilter = 1;
                    if (expiringIn7Days.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }
                }
            }
        });
        expiringLaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same switch as the 7-day counter, over the 14-day list.
                if (selectedFilter != 2) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn14Days);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                    selectedFilter = 2;
                    if (expiringIn14Days.size() == 0) {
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
                // Returns to filteredModules, the sorted list from the last load or search;
                // noResultsText is hidden here whatever that list's size.
                if (selectedFilter != 0) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredModules);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                    selectedFilter = 0;
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back key; true is returned for every item, so no menu
        // item reaches the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //LOAD MODULES
        Runnable refreshThread = new Runnable() {
            public void run() {
                loadModules();
            }
        };
        // A new thread on every resume reloads everything, so coming back to this screen refreshes
        // progress, ratings and pins.
        new Thread(refreshThread).start();
    }

    /**
     * Runs on the worker thread and reads the database synchronously. It then queues main-thread
     * posts in order: an early adapter, the summary row visibility, the counters, and the final
     * adapter for the selected bucket with the search reapplied.
     */
    private void loadModules() {

        // Replaced on every resume and read by onBindViewHolder.
        moduleProgress = moduleDataStore.getDocumentCountsByModule();
        moduleRatings = moduleDataStore.getModuleRatings();

        // Read with the same "1" argument that insertPin and deletePin use in the row toggle.
        pinnedIds = moduleDataStore.getMyPins("1");

        allModules = moduleDataStore.getModules("");
        // When the database returns no modules, the list already shown is loaded again.
        final ArrayList fetched = allModules.size() > 0 ? allModules : displayedModules;
        // A new list holding the same ModuleItem objects, so the setExpiry calls below also change
        // the items inside allModules.
        final ArrayList loaded = new ArrayList(fetched);
        System.out.println("filteredList value" + displayedModules);

        // Shows fetched in database order straight away; the last post in this method replaces it
        // with the sorted list.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the total bucket gets this early adapter; a bucket view waits for the last
                // post.
                if (selectedFilter == 0) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, fetched);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                }
            }
        });

        // Hides the summary counters when there is nothing to count.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fetched.size() != 0) {
                    summaryRow.setVisibility(View.VISIBLE);
                } else {
                    summaryRow.setVisibility(View.GONE);
                }
            }
        });
        final ArrayList soon = new ArrayList();
        final ArrayList later = new ArrayList();
        for (int i = 0; i < loaded.size(); i++) {
            // The MAX_VALUE string written below also serves as the no-expiry marker that
            // onBindViewHolder and ModuleFilter test for, so all three places must agree on
            // String.valueOf(Long.MAX_VALUE).
            if (((ModuleItem) loaded.get(i)).getExpiry().equalsIgnoreCase("0")) {
                // No expiry: store the largest long so these modules sort last
                ((ModuleItem) loaded.get(i)).setExpiry(String.valueOf(Long.MAX_VALUE));
                noExpiryCount++;
            } else {
                // Expiry is in epoch seconds and is scaled to milliseconds before subtracting now.
                // toDays truncates toward zero: 6 days 23 hours gives 6, and an expiry 30 hours
                // past gives -1, which still counts in both buckets.
                long diff = Long.parseLong(((ModuleItem) loaded.get(i)).getExpiry()) * 1000 - Calendar.getInstance().getTimeInMillis();
                long daysdiff = TimeUnit.MILLISECONDS.toDays(diff);
                // Two separate ifs, not else-if: a module 5 days out lands in both lists, one 10
                // days out only in later, and one 20 days out in neither.
                if (daysdiff <= 7) {
                    soon.add(loaded.get(i));
                }
                if (daysdiff <= 14) {
                    later.add(loaded.get(i));
                }
            }

        }
        // Ascending by expiry, so the nearest deadline comes first and the MAX_VALUE no-expiry
        // modules come last.
        Collections.sort(loaded, new Comparator<ModuleItem>() {
            public int compare(ModuleItem e1, ModuleItem e2) {
                if (Long.parseLong(e1.getExpiry()) > (Long.parseLong(e2.getExpiry()))) {
                    return 1;
                } else if (Long.parseLong(e1.getExpiry()) < (Long.parseLong(e2.getExpiry()))) {
                    return -1;
                }
                return 0;
            }
        });
        // Publishes the sorted full list and both counts; the total counter uses loaded.size(),
        // which includes no-expiry modules.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                filteredModules = loaded;
                expiring7Count = soon.size();
                expiring14Count = later.size();
                expire7Text.setText(String.valueOf(expiring7Count));
                expire14Text.setText(String.valueOf(expiring14Count));
                totalModulesText.setText(String.valueOf(loaded.size()));
            }
        });
        // Each bucket gets the same ascending order, so every counter's list runs nearest-first.
        Collections.sort(soon, new Comparator<ModuleItem>() {
            public int compare(ModuleItem e1, ModuleItem e2) {
                if (Long.parseLong(e1.getExpiry()) > (Long.parseLong(e2.getExpiry()))) {
                    return 1;
                } else if (Long.parseLong(e1.getExpiry()) < (Long.parseLong(e2.getExpiry()))) {
                    return -1;
                }
                return 0;
            }
        });
        Collections.sort(later, new Comparator<ModuleItem>() {
            public int compare(ModuleItem e1, ModuleItem e2) {
                if (Long.parseLong(e1.getExpiry()) > (Long.parseLong(e2.getExpiry()))) {
                    return 1;
                } else if (Long.parseLong(e1.getExpiry()) < (Long.parseLong(e2.getExpiry()))) {
                    return -1;
                }
                return 0;
            }
        });
        // Installs the new buckets and builds the adapter for whichever counter is active when
        // this runs on the main thread, not the one active when loading started.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                expiringIn7Days = soon;
                expiringIn14Days = later;
                if (selectedFilter == 0) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, filteredModules);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                } else if (selectedFilter == 1) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn7Days);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                } else if (selectedFilter == 2) {
                    adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn14Days);
                    moduleList.setAdapter(adapter);
                    moduleList.setEmptyView(emptyView);
                }
                // Reapplies a non-empty search to the adapter just built; ModuleFilter then
                // replaces filteredModules and both buckets with the searched results.
                if (searchQuery != null && !searchQuery.equals("")) {
                    adapter.getFilter().filter(searchQuery.toString().toLowerCase());
                }
            }
        });
    }

    private void showKeyboard() {
        try {
            // Posted to the search field with a 200 ms delay, so the request runs after the
            // caller's focus and visibility changes have been handled.
            searchInput.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchInput, 0);
                }
            }, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideKeyboard() {
        try {
            // Hides the keyboard through the search field's window token, after the same 200 ms
            // delay as showKeyboard.
            searchInput.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }, 200L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens ModuleDocumentShowcaseActivity for one module, passing its id, title, description and
     * creation value under the string keys below.
     */
    private void openModuleDetails(ModuleItem moduleItem) {
        try {
            Intent intent = new Intent(PendingModulesActivity.this, ModuleDocumentShowcaseActivity.class);
            intent.putExtra("mid", moduleItem.getId());
            intent.putExtra("doc_name", moduleItem.getTitle());
            intent.putExtra("doc_desc", moduleItem.getDescription());
            intent.putExtra("created_on", moduleItem.getCreatedOn());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This adapter binds rows from the activity's displayedModules, and its Filter replaces that
     * list and the summary counts.
     */
    public class ModuleAdapter extends RecyclerView.Adapter implements Filterable {

        /**
         * Used by Glide when loading row images.
         */
        Context context;
        int layoutRes;
        private ModuleFilter moduleFilter;

        /**
         * Private copy of the list passed in; since the constructor also shares it as
         * displayedModules, a filter swap of displayedModules leaves items unchanged.
         */
        private ArrayList items = new ArrayList();

        public ModuleAdapter(Context ctx, int resourceId, ArrayList list) {
            super();

            items.addAll(list);
            context = ctx;
            layoutRes = resourceId;

            // Every new adapter repoints the activity's displayedModules, so any older adapter
            // still attached reads this adapter's rows from now on.
            displayedModules = items;

        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as view type gives every row its own type, so a holder is only
            // recycled for the same position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflating with a null parent means the row root's layout params are not resolved
            // against the RecyclerView.
            View v = inflater.inflate(R.layout.modules_details_single_layout, null);
            RecyclerView.ViewHolder viewHolder = new ModuleViewHolder(v);

            return viewHolder;
        }

        /**
         * Creates one ModuleFilter per adapter on first use and returns the same one after that.
         */
        public Filter getFilter() {
            if (moduleFilter == null) {
                moduleFilter = new ModuleFilter();
            }
            return moduleFilter;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            final ModuleViewHolder holder = (ModuleViewHolder) viewHolder;
            holder.titleText.setText(((ModuleItem) displayedModules.get(position)).getTitle());

            holder.descriptionText.setText(((ModuleItem) displayedModules.get(position)).getDescription());
            holder.completionText.setVisibility(View.VISIBLE);
            holder.progressBar.setMax(100);
            // The percentage is moduleProgress over moduleTotals, falling back to moduleTotalsAlt
            // when the module has no total; a completed flag other than "0" shows 100 %.
            if (moduleTotals.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                holder.modulesText.setText(getResources().getString(R.string.created_on) + " " + AppUtils.formatDate(((ModuleItem) displayedModules.get(position)).getCreatedOn()));
                if (!((ModuleItem) displayedModules.get(position)).getCompleted().equals("0")) {
                    holder.completionText.setText("100 % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(100);
                } else if (moduleProgress.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                    // Integer arithmetic truncates: 3 done of a total of "8" gives 300 / 8 = 37 %.
                    int percentage = ((((Integer) moduleProgress.get(((ModuleItem) displayedModules.get(position)).getId())) * 100) / Integer.parseInt((String) moduleTotals.get(((ModuleItem) displayedModules.get(position)).getId())));
                    holder.completionText.setText(String.valueOf(percentage) + " % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(percentage);
                } else {
                    holder.completionText.setText("0 % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(0);
                }

            } else if (moduleTotals.get(((ModuleItem) displayedModules.get(position)).getId()) == null && moduleTotalsAlt.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                // Same rule as the branch above, but divided by the fallback totals; the
                // created-on date is written only in these two branches.
                holder.modulesText.setText(getResources().getString(R.string.created_on) + " " + AppUtils.formatDate(((ModuleItem) displayedModules.get(position)).getCreatedOn()));
                if (!((ModuleItem) displayedModules.get(position)).getCompleted().equals("0")) {
                    holder.completionText.setText("100 % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(100);
                } else if (moduleProgress.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                    int percentage = ((((Integer) moduleProgress.get(((ModuleItem) displayedModules.get(position)).getId())) * 100) / Integer.parseInt((String) moduleTotalsAlt.get(((ModuleItem) displayedModules.get(position)).getId())));
                    holder.completionText.setText(String.valueOf(percentage) + " % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(percentage);
                } else {
                    holder.completionText.setText("0 % " + getResources().getString(R.string.completed));
                    holder.progressBar.setProgress(0);
                }

            } else {
                // With neither total the row shows 0 % and modulesText keeps its previous text.
                holder.completionText.setText("0 % " + getResources().getString(R.string.completed));
                holder.progressBar.setProgress(0);

            }
            //SET EXPIRY
            if (((ModuleItem) displayedModules.get(position)).getExpiry().equalsIgnoreCase(String.valueOf(Long.MAX_VALUE))) {
                // The MAX_VALUE marker from loadModules means no expiry; the label is set but
                // stays hidden.
                holder.expiryText.setText(getResources().getString(R.string.to_be_completed));
                holder.expiryText.setVisibility(View.GONE);
            } else {
                holder.expiryText.setVisibility(View.VISIBLE);
                // Example: an expiry 3 days 5 hours ahead gives daysdiff 3 and the complete_within
                // wording with 3 days; one full day but under two gives the singular day wording.
                long diff = Long.parseLong(((ModuleItem) displayedModules.get(position)).getExpiry()) * 1000 - Calendar.getInstance().getTimeInMillis();
                long daysdiff = TimeUnit.MILLISECONDS.toDays(diff);

                // A past expiry shows as overdue. A day difference of 0 then covers anything less
                // than 24 hours ahead. The hours value decides the wording.
                if (diff < 0) {
                    holder.expiryText.setText(Html.fromHtml("<font color=red>Overdue</font>"));
                } else if (daysdiff == 0) {
                    // Under a day: 5 hours 40 minutes gives hoursdiff 5 with "hours"; 90 minutes
                    // gives 1 and 30 minutes gives 0, both with the singular "hour".
                    long hoursdiff = TimeUnit.MILLISECONDS.toHours(diff);
                    if (hoursdiff > 1) {
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hoursdiff + " hours</font>"));

                    } else if (hoursdiff <= 1) {
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hoursdiff + " hour</font>"));
                    }
                } else if (daysdiff == 1) {
                    holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + daysdiff + " day</font>"));
                } else {
                    holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_within) + " <font color=red>" + daysdiff + " days</font>"));
                }
            }
            //END OF SETTING EXPIRY

            holder.initialsText.setVisibility(View.GONE);
            try {
                // initialsText is hidden above, yet it still receives the upper-cased first
                // character of the title.
                holder.initialsText.setText((((ModuleItem) displayedModules.get(position)).getTitle()).substring(0, 1).toUpperCase());
                if (((ModuleItem) displayedModules.get(position)).getImageUrl() != null && !((ModuleItem) displayedModules.get(position)).getImageUrl().equals("")) {
                    // Loads the module image with the default channel image as placeholder; with
                    // no URL the default drawable is set directly and also loaded through Glide.
                    RequestBuilder rbuilder = Glide.with(context).load(((ModuleItem) displayedModules.get(position)).getImageUrl()).placeholder(R.drawable.channels_default_image);
                    rbuilder.into(holder.moduleImage);
                    holder.moduleImage.setVisibility(View.VISIBLE);
                } else {
                    holder.moduleImage.setImageResource(R.drawable.channels_default_image);
                    Glide.with(context).load(context.getResources().getDrawable(R.drawable.channels_default_image)).into(holder.moduleImage);
                }
            } catch (Exception e) {
            }
            // Sizes the image from the screen width. On a 1080-pixel screen, width / 3 is integer
            // division giving 360, the 16:9 height is 360 / 1.7778 ≈ 202 px, and the container is
            // 1080 / 3.2 = 337 px.
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            double imageWidth = width / 3;
            double imageHeight = imageWidth / (1.77777778);
            double containerWidth = width / 3.2;

            holder.moduleImage.getLayoutParams().height = (int) imageHeight;
            holder.imageContainer.requestLayout();
            holder.imageContainer.getLayoutParams().width = (int) containerWidth;

            //EMPTY CHECKS FOR RATING
            holder.ratingText.setVisibility(View.GONE);
            // The rating bar shows only when the module's rating flag is "1"; the numeric rating
            // text stays hidden either way.
            if (((ModuleItem) displayedModules.get(position)).getRatingEnabled().equals("1")) {
                holder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                holder.ratingBar.setVisibility(View.GONE);
            }
            if (moduleRatings.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                holder.ratingBar.setRating(Float.parseFloat((String) moduleRatings.get(((ModuleItem) displayedModules.get(position)).getId())));
                // "0.#" keeps at most one decimal and drops a trailing zero: 4.0 shows "4", 3.5
                // shows "3.5".
                DecimalFormat decimalFormat = new DecimalFormat("0.#");
                holder.ratingText.setText(decimalFormat.format(Float.parseFloat((String) moduleRatings.get(((ModuleItem) displayedModules.get(position)).getId()))));
            } else {
                holder.ratingText.setText("0");
                holder.ratingBar.setRating(0);
            }
            // Pin state comes from the static pinnedIds map, reloaded on each resume.
            if (pinnedIds.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The toggle changes the icon, the database row and pinnedIds together, so a
                    // rebind before the next load already shows the new state; position is the one
                    // captured when the row was bound.
                    if (pinnedIds.get(((ModuleItem) displayedModules.get(position)).getId()) != null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedIds.remove(((ModuleItem) displayedModules.get(position)).getId());
                        moduleDataStore.deletePin(((ModuleItem) displayedModules.get(position)).getId(), "1");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        moduleDataStore.insertPin(((ModuleItem) displayedModules.get(position)).getId(), "1");
                        pinnedIds.put(((ModuleItem) displayedModules.get(position)).getId(), ((ModuleItem) displayedModules.get(position)).getId());
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            // Counts the shared displayedModules, not items, so after a filter swap the count
            // matches the rows onBindViewHolder reads.
            return displayedModules.size();
        }


        /**
         * Caches one row's views and opens the module when the row is tapped.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView titleText, descriptionText, modulesText, initialsText, ratingText, completionText, expiryText;
            ImageView moduleImage, pinIcon;
            ProgressBar progressBar;
            RelativeLayout imageContainer;
            CardView cardView;
            RatingBar ratingBar;

            public ModuleViewHolder(View itemView) {
                super(itemView);

                titleText = (TextView) itemView.findViewById(R.id.channelName);
                descriptionText = (TextView) itemView.findViewById(R.id.channelDesc);
                modulesText = (TextView) itemView.findViewById(R.id.channelModules);
                moduleImage = (ImageView) itemView.findViewById(R.id.accountImage);
                initialsText = (TextView) itemView.findViewById(R.id.accountImageText);
                ratingText = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                completionText = (TextView) itemView.findViewById(R.id.module_completion);
                expiryText = (TextView) itemView.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                progressBar = (ProgressBar) itemView.findViewById(R.id.moduleProgress);
                imageContainer = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                // Looks the module up in displayedModules by the holder's current position.
                openModuleDetails(((ModuleItem) displayedModules.get(this.getPosition())));
            }
        }

        /**
         * Rebuilds the visible list and both buckets from allModules for a search string;
         * publishResults only notifies, and the list swap arrives through mainHandler.
         */
        public class ModuleFilter extends Filter {

            /**
             * Filter runs this off the main thread. All view changes and list swaps below are
             * therefore posted to mainHandler, and only new local lists are filled directly.
             */
            protected FilterResults performFiltering(CharSequence constraint) {

                // This fills a new list from allModules, which this method only reads. The list
                // the current adapter shows is swapped for it on the main thread below.
                final ArrayList matched = new ArrayList();

                FilterResults results = new FilterResults();
                // An empty query returns every module whose completed flag is "0", in the sort
                // order below.
                if (constraint.length() == 0) {
                    for (int i = 0; i < allModules.size(); i++) {
                        if (((ModuleItem) allModules.get(i)).getCompleted().equals("0")) {
                            matched.add(((ModuleItem) allModules.get(i)));
                        }
                    }
                } else {
                    boolean flag = false;
                    // The query is lower-cased, trimmed and split on single spaces, so "quiz
                    // safety" checks "quiz" and "safety" separately; two spaces in a row yield an
                    // empty word, which every title contains.
                    String filterString[] = constraint.toString().toLowerCase().trim().split(" ");

                    // Every search word must occur in the title or subtitle
                    for (ModuleItem item : (ArrayList<ModuleItem>) allModules) {

                        for (int i = 0; i < filterString.length; i++) {

                            if (!item.getTitle().toLowerCase().contains(filterString[i]) && !item.getSubtitle().toLowerCase().contains(filterString[i])) {
                                flag = false;
                                break;
                            } else {
                                flag = true;

                            }
                        }
                        // Only modules with completed flag "0" are kept, so a search never lists a
                        // finished module.
                        if (flag == true && (item.getCompleted().equals("0"))) {
                            matched.add(item);
                        }

                    }
                }

                noExpiryCount = 0;
                final ArrayList soon = new ArrayList();
                final ArrayList later = new ArrayList();
                if (noExpiryCount != 0) {
                    summaryRow.setVisibility(View.VISIBLE);
                }

                // Ascending by expiry as in loadModules, so modules whose "0" was already
                // rewritten to MAX_VALUE sort last.
                Collections.sort(matched, new Comparator<ModuleItem>() {
                    public int compare(ModuleItem e1, ModuleItem e2) {
                        if (Long.parseLong(e1.getExpiry()) > (Long.parseLong(e2.getExpiry()))) {
                            return 1;
                        } else if (Long.parseLong(e1.getExpiry()) < (Long.parseLong(e2.getExpiry()))) {
                            return -1;
                        }
                        return 0;
                    }
                });
                for (int i = 0; i < matched.size(); i++) {
                    // Modules still holding "0" are only counted. Those carrying the MAX_VALUE
                    // marker are skipped, since multiplying that value by 1000 would overflow a
                    // long.
                    if (((ModuleItem) matched.get(i)).getExpiry().equalsIgnoreCase("0")) {
                        noExpiryCount++;
                    } else if (!((ModuleItem) matched.get(i)).getExpiry().equalsIgnoreCase(String.valueOf(Long.MAX_VALUE))) {
                        // Same bucketing as loadModules: daysdiff at most 7 goes to both lists, at
                        // most 14 only to the later list.
                        long diff = Long.parseLong(((ModuleItem) matched.get(i)).getExpiry()) * 1000 - Calendar.getInstance().getTimeInMillis();
                        long daysdiff = TimeUnit.MILLISECONDS.toDays(diff);
                        if (daysdiff <= 7) {
                            soon.add(matched.get(i));
                        }
                        if (daysdiff <= 14) {
                            later.add(matched.get(i));
                        }
                    }

                }

                // On the main thread this replaces displayedModules and filteredModules with the
                // matches and notifies this adapter. It rebuilds the adapter only when a bucket
                // counter is active.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        displayedModules = matched;
                        notifyDataSetChanged();
                        filteredModules = matched;
                        expiringIn7Days = soon;
                        expiringIn14Days = later;
                        expiring7Count = soon.size();
                        expiring14Count = later.size();
                        expire7Text.setText(String.valueOf(expiring7Count));
                        expire14Text.setText(String.valueOf(expiring14Count));
                        totalModulesText.setText(String.valueOf(displayedModules.size()));
                        // With the total counter active this adapter keeps showing the swapped
                        // list; with a bucket active a new adapter over that bucket replaces it.
                        if (selectedFilter == 1) {
                            adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn7Days);
                            moduleList.setAdapter(adapter);
                            moduleList.setEmptyView(emptyView);
                            if (expiringIn7Days.size() == 0) {
                                noResultsText.setVisibility(View.VISIBLE);
                            } else {
                                noResultsText.setVisibility(View.GONE);
                            }
                        } else if (selectedFilter == 2) {
                            adapter = new ModuleAdapter(PendingModulesActivity.this, R.layout.modules_details_single_layout, expiringIn14Days);
                            moduleList.setAdapter(adapter);
                            moduleList.setEmptyView(emptyView);
                            if (expiringIn14Days.size() == 0) {
                                noResultsText.setVisibility(View.VISIBLE);
                            } else {
                                noResultsText.setVisibility(View.GONE);
                            }
                        }

                        // publishResults does not read results.values; the rows come from
                        // displayedModules.
                        results.values = displayedModules;
                        if (displayedModules.size() != 0) {
                            summaryRow.setVisibility(View.VISIBLE);
                        } else {
                            summaryRow.setVisibility(View.GONE);
                        }
                    }
                });

                // The count is the number of matches before any bucket is chosen.
                results.count = matched.size();
                return results;
            }

            /**
             * Filter calls this on the main thread, possibly before or after the posted swap; the
             * swap posts its own notifyDataSetChanged.
             */
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // There is no list swap here. performFiltering posts the swap of displayedModules
                // to mainHandler.
                notifyDataSetChanged();
            }
        }
    }
}
