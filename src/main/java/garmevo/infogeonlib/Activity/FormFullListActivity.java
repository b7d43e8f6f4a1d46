/*
 * Shows the locally stored forms as a searchable, pinnable list and opens the chosen form in the
 * right capture screen. loadForms reads the forms from AppDatabaseDao, builds a FormListAdapter
 * over them and wires the search box. The adapter's FormFilter builds a filtered list from the
 * full forms list and swaps it into visibleForms, which binding, item counting and row clicks all
 * read. A swipe refresh queues DownloadService when a network is available; the receiver
 * registered in onCreate then stops the refresh spinner and reloads the list. Pins are kept in
 * pinnedForms and mirrored to the database under type "3".
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.AppDatabaseDao;
import app.modules.ItemSpacingDecoration;
import model.Form;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class FormFullListActivity extends AppCompatActivity {
    /**
     * Database access created in onCreate before anything loads; the adapter also uses it for
     * pins, submission counts and report settings.
     */
    AppDatabaseDao dataManager;
    RecyclerView formsList;
    ProgressBar progressBar;
    RelativeLayout accountOverview;
    SwipeRefreshLayout swipeRefreshLayout;
    SharedPreferences.Editor preferencesEditor;
    private SharedPreferences preferences;
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    FormResponseReceiver receiver;
    Handler handler = new Handler(Looper.getMainLooper());

    Tracker tracker;

    /**
     * Group names from getUserGroupNames. onBindViewHolder looks them up with an Integer key
     * parsed from a form's label id, so only entries keyed by Integer can match.
     */
    HashMap labelMap;
    /**
     * The full, unfiltered list from the latest loadForms call. FormFilter always builds its
     * results from this list, and the search menu action checks its size.
     */
    ArrayList<Form> forms;
    EditText searchEditText;
    ImageView backButton;
    CardView accountTopView;
    AppBarLayout appBar;
    /**
     * True only while a swipe-started download is pending, so FormResponseReceiver knows whether
     * to stop the spinner and re-enable swiping.
     */
    boolean refreshing = false;
    /**
     * Maps each pinned nid, as a String, to itself. onCreate replaces it with the stored pins for
     * type "3", and pin clicks update it in place together with the database.
     */
    public LinkedHashMap pinnedForms = new LinkedHashMap();

    CustomFontTextView emptyText;

    RelativeLayout emptyView;

    /**
     * The list the adapter actually shows. It starts as the adapter's own items and is replaced
     * with each filter result.
     */
    private ArrayList<Form> visibleForms;


    /**
     * Sends SearchView text changes to the adapter's filter. Returning false leaves submit and
     * change handling to the SearchView's default behaviour.
     */
    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            try {
                adapter.getFilter().filter(newText);
            } catch (Exception e) {
                // adapter may not be created yet
            }
            return false;
        }


    };

    FormListAdapter adapter;
    /**
     * The request runs 200 ms later on the edit text's message queue instead of at once, so it
     * comes after the requestFocus and visibility change made just before in
     * onOptionsItemSelected.
     */
    private void showKeyboard() {


        try {
            searchEditText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);

                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order matters here: labelMap and pinnedForms must be loaded before loadForms binds rows, and
     * every view plus the tracker must be assigned before loadForms, because it touches formsList,
     * the empty views, the search box and tracker.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_report_full_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setTitle("Forms");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dataManager = new AppDatabaseDao(this);
        labelMap = dataManager.getUserGroupNames();
        pinnedForms = dataManager.getMyPins("3");
        // Only broadcasts with this action and the default category reach FormResponseReceiver,
        // which is what ends a swipe refresh and reloads the list.
        IntentFilter filter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_FORM_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new FormResponseReceiver();
        // From Android 14 the platform needs an explicit exported or not-exported flag when
        // registering a runtime receiver, so that branch passes RECEIVER_EXPORTED. Older versions
        // use the two-argument call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(receiver, filter,Context.RECEIVER_EXPORTED);


        }else{
            registerReceiver(receiver, filter);
        }
        emptyView=(RelativeLayout) findViewById(R.id.empty_view);
        emptyText=(CustomFontTextView) findViewById(android.R.id.empty);
        accountOverview = (RelativeLayout) findViewById(R.id.account_overview);


        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);


        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // Session headers are read once here into the static cookie and token fields.
        HashMap map = AppUtils.getSessionHeaders(this);
        cookie = (String) map.get("Cookie");
        token = (String) map.get("token");


        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);

        accountTopView = (CardView) findViewById(R.id.account_top_view);
        formsList = (RecyclerView) findViewById(R.id.forms_list_view);

        formsList.setItemAnimator(new DefaultItemAnimator());
        formsList.addItemDecoration(new ItemSpacingDecoration(5));
        formsList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        searchEditText = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        // Clearing the text fires the search TextWatcher with an empty string, which restores the
        // full list. The search card is then swapped back for the app bar, and the keyboard is
        // hidden.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchEditText.setText("");
                    hideKeyboard();
                    accountTopView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }


            }
        });

        // Runs after every view is assigned, and also adds the search TextWatcher, so the search
        // box filters only once forms exist.
        loadForms();
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchEditText.setHint("");


            }
        });

        // Swiping is turned off while a refresh is pending so a second swipe cannot queue another
        // download. It comes back on right away when offline, or later in FormResponseReceiver.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                swipeRefreshLayout.setEnabled(false);

                if (AppUtils.isNetworkAvailable(FormFullListActivity.this)){
                    swipeRefreshLayout.setRefreshing(true);
                    Log.d("Swipe", "Refreshing online");
                    refreshing = true;

                    // The download is only queued here. The list changes only when
                    // FormResponseReceiver later gets a matching broadcast and calls loadForms.
                    Intent fetch = new Intent(FormFullListActivity.this, DownloadService.class);
                    DownloadService.enqueueWork(FormFullListActivity.this, fetch);
                }else{
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);

                    showSnackbar("Please turn on your Wi-Fi or Mobile Data for continue.");

                }


            }
        });





    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);

        return true;
    }

    /**
     * Unregisters the receiver registered in onCreate, so the activity is not called back after it
     * is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver!=null){
            unregisterReceiver(receiver);
        }

    }

    /**
     * Home acts as back. The search action opens the search card only when at least one form is
     * loaded. Both branches return true so the menu event counts as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.search_account) {
            if (forms.size() > 0) {
                searchEditText.requestFocus();
                appBar.setVisibility(View.GONE);
                accountTopView.setVisibility(View.VISIBLE);
                showKeyboard();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    /**
     * Runs on the main thread for every matching broadcast, whether or not a swipe started it. It
     * stops the spinner only when refreshing is set, always clears the flag, and then reloads from
     * the database.
     */
    public class FormResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            System.out.println("all form list data fragemnt called>>>");

            if (refreshing) {

                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setRefreshing(false);
            }
            refreshing = false;

            try {
                loadForms();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies the given data into items and points visibleForms at that copy. All row reads go
     * through visibleForms, so a published filter result changes both what is bound and the item
     * count.
     */
    public class FormListAdapter extends RecyclerView.Adapter implements Filterable {
        private ArrayList<Form> items = new ArrayList<>();

        private FormFilter filter;
        Context context;
        int layoutId;

        public FormListAdapter(Context context, int layoutId, ArrayList data) {
            items.addAll(data);
            this.context = context;
            this.layoutId = layoutId;
            // The activity-level visibleForms starts as this adapter's own items list. Because
            // items is filled by copying data, forms stays the full source the filter builds
            // from.
            visibleForms = items;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            final FormViewHolder holder =(FormViewHolder) holder1;

            holder.nameText.setText(visibleForms.get(position).getTitle());

            // The label id is checked against the literal "null" before parsing. For example,
            // label id "12" with labelMap holding Integer 12 shows that group name, while "null"
            // or an id missing from the map shows an empty description.
            if (!visibleForms.get(position).getLabelId().equals("null") && labelMap.get(Integer.parseInt(visibleForms.get(position).getLabelId())) != null) {
                holder.descriptionText.setText((CharSequence) labelMap.get(Integer.parseInt(visibleForms.get(position).getLabelId())));
            } else {
                holder.descriptionText.setText("");
            }

            // Zero points hides the badge with INVISIBLE, so the badge keeps its space in the row;
            // "15" shows as "15 Points".
            if (!visibleForms.get(position).getPoints().equals("0")) {
                holder.pointsText.setVisibility(View.VISIBLE);
                holder.pointsText.setText(visibleForms.get(position).getPoints() + " Points");
            } else {
                holder.pointsText.setVisibility(View.INVISIBLE);
            }

            // Pinned state is keyed by the form nid as a String, matching the keys loaded from
            // getMyPins("3") in onCreate.
            if (pinnedForms.get(String.valueOf(visibleForms.get(position).getNid())) != null) {
                holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // Toggles the pin for the bound form. The icon, pinnedForms and the database row for
            // type "3" change together, so the next bind and the next activity start both see the
            // same state.
            holder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinnedForms.get(String.valueOf(visibleForms.get(position).getNid())) != null) {
                        holder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedForms.remove(String.valueOf(visibleForms.get(position).getNid()));
                        dataManager.deletePin(String.valueOf(visibleForms.get(position).getNid()), "3");
                    } else {
                        holder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        dataManager.insertMyPin(String.valueOf(visibleForms.get(position).getNid()), "3", "0");
                        pinnedForms.put(String.valueOf(visibleForms.get(position).getNid()), String.valueOf(visibleForms.get(position).getNid()));
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = null;

            v=LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_on_demand_report_single,null);

            FormViewHolder holder = new FormViewHolder(v);

            return holder;
        }

        /**
         * Reads visibleForms rather than items, so after filtering the count matches the filtered
         * list.
         */
        @Override
        public int getItemCount() {
            return visibleForms.size();
        }

        /**
         * One FormFilter is created lazily and reused for every search.
         */
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new FormFilter();
            }
            return filter;
        }

        private class FormViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView nameText;
            TextView descriptionText;
            LinearLayout rightIcon;
            TextView pointsText;
            ImageView pinIcon;


            public FormViewHolder(View v) {
                super(v);
                nameText = (TextView) v.findViewById(R.id.name);
                descriptionText = (TextView) v.findViewById(R.id.description);
                rightIcon = (LinearLayout) itemView.findViewById(R.id.rightIcon);
                pointsText = (TextView) v.findViewById(R.id.pointsTot);
                pinIcon = (ImageView) v.findViewById(R.id.formPinIcon);
                v.setOnClickListener(this);

            }

            /**
             * Builds today's date as dd-MM-yyyy, turns it and account "0" into the ids the
             * submission count needs, then reads today's submissions and the occurrence setting
             * for this form. With occurrence 1 and a count of 2, only the submission dialog
             * appears and the form stays closed. With occurrence 1 and a count of 0, a confirm
             * dialog opens the form on select. Any other occurrence opens the form directly.
             */
            @Override
            public void onClick(View view) {
                Date c = Calendar.getInstance().getTime();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                final String orderDate = df.format(c);
                String accountId = "0";
                String cId = String.valueOf(AppUtils.toCustomerId(accountId));
                String gUid = String.valueOf(AppUtils.toDateId(orderDate));

                final int fillCount = dataManager.countSubmissionsByDate(accountId,String.valueOf(visibleForms.get(getPosition()).getNid()),cId,gUid,0);
                 final int occurrence = dataManager.getReportSetting(visibleForms.get(getPosition()).getNid(), true);


                // Single-occurrence forms: warn or confirm before opening
                if(occurrence == 1){
                    if (fillCount > 0) {
                        final Dialog dialog = new Dialog(FormFullListActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // The submission dialog wires only a cancel action, so this path never
                        // opens the form.
                        dialog.setContentView(R.layout.form_submission_dialog);

                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();

                        final TextView cancelTv = (TextView) dialog.findViewById(R.id.cancelTv);
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        final Dialog dialog = new Dialog(FormFullListActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_alert_dialog);

                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();

                        final TextView selectTv = (TextView) dialog.findViewById(R.id.selectTv);
                        final TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);


                        selectTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                // Reads the row position again when select is tapped, and opens
                                // whichever form visibleForms holds there at that moment.
                                openForm(visibleForms.get(getPosition()));
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                            }
                        });
                    }
                }else{
                    openForm(visibleForms.get(getPosition()));
                }
            }
        }

        public class FormFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filtering builds a new list with either every form or only the matches; it
                // replaces the shown list when the results are published.
                ArrayList<Form> filtered = new ArrayList<>();
                System.out.println("Count search " + constraint.toString());
                System.out.println("Count list size " + forms.size());

                FilterResults filteredResults = new FilterResults();

                // An empty query restores every form. Otherwise the query is lowercased and
                // trimmed, and a form matches if its lowercased title contains it. For example, "
                // Visit " becomes "visit" and matches "Store Visit Report". A query of only spaces
                // has a length above zero but trims to "", and every title contains "", so all
                // forms are returned.
                if (constraint.length() == 0) {

                    filtered.addAll(forms);

                } else {

                    String filterString = constraint.toString().toLowerCase().trim();

                    for (Object m : forms) {
                        Form f = (Form) m;
                        System.out.println("Count search item" + f.getTitle());

                        if (f.getTitle().toLowerCase().contains(filterString)) {
                            filtered.add(f);
                        }
                    }

                }


                filteredResults.values = filtered;

                filteredResults.count = filtered.size();

                return filteredResults;
            }


            /**
             * Filter delivers results here on the main thread. The cast matches the ArrayList that
             * performFiltering stores in values.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // The adapter reads visibleForms directly, so swapping in the new list and a full
                // refresh is all that is needed.
                visibleForms = (ArrayList<Form>) results.values;
                FormListAdapter.this.notifyDataSetChanged();

            }

        }
    }


    /**
     * Every call reads the forms from the database again and, when there are any, builds a new
     * adapter. With no forms it shows the empty view and returns before any adapter is created.
     * Any exception is printed and sent to analytics as a non-fatal exception.
     */
    public void loadForms() {


        try {
            formsList.setVisibility(View.VISIBLE);

            forms = dataManager.getReports("0", "", "","");
            if (forms.size() == 0) {
                emptyText.setText("You are yet to receive forms.");
                emptyText.setVisibility(View.VISIBLE);
                formsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                return;
            }
            adapter = new FormListAdapter(this, R.layout.activity_on_demand_report_single, forms);

            formsList.setAdapter(adapter);
            formsList.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            // Each call that gets this far adds another watcher to the search box. Every watcher
            // filters through the adapter field, which points to the adapter created most
            // recently.
            searchEditText.addTextChangedListener(new TextWatcher() {

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    adapter.getFilter().filter(s.toString());
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());


        }
    }

    /**
     * Uses the same 200 ms delay as showKeyboard, and gets the window token from the search box
     * when the delayed task runs.
     */
    private void hideKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Static, so their values are shared by every instance of this activity and survive it being
     * recreated.
     */
    private static String cookie;
    private static String token;
    /**
     * Forms that need an account go to AccountSelectActivity with only their nid. Otherwise the
     * form's code and its rules string choose the screen: code "0" with "branching" in the rules,
     * code "0", or code "1" with "branching" each get their own activity, and anything else,
     * including "1" without branching, goes to SalesCaptureFormActivity.
     */
    private void openForm(Form form) {
        try {

            if (form.getAccountRequired().equals("1")) {
                Intent intent = new Intent(FormFullListActivity.this, AccountSelectActivity.class);
                intent.putExtra("nid", String.valueOf(form.getNid()));
                startActivity(intent);
            } else {
                String temp = dataManager.getReportRules(String.valueOf(form.getNid()));

                Intent intent = null;
                if (form.getCode().equals("0") && temp.contains("branching")) {
                    intent = new Intent(FormFullListActivity.this, OnDemandFromBranchActivity.class);
                } else if (form.getCode().equals("0"))
                    intent = new Intent(FormFullListActivity.this, OnDemandFromActivity.class);
                else if (form.getCode().equals("1") && temp.contains("branching")) {
                    intent = new Intent(FormFullListActivity.this, SalesCaptureBranchFormActivity.class);
                } else {
                    intent = new Intent(FormFullListActivity.this, SalesCaptureFormActivity.class);
                }
                intent.putExtra("nid", String.valueOf(form.getNid()));
                intent.putExtra("rid", String.valueOf(form.getRid()));
                intent.putExtra("rdid", String.valueOf(form.getRdid()));
                intent.putExtra("title", String.valueOf(form.getTitle()));
                intent.putExtra("gps", String.valueOf(form.getGps()));
                intent.putExtra("duedate", AppUtils.getDueDate());
                intent.putExtra("cust_guid", "0");
                // Numeric extras are parsed from the form's strings; for example, volume "2.5"
                // becomes 2.5f. Any parse failure throws, lands in the catch below, and no
                // activity is started.
                intent.putExtra("code", Integer.parseInt(form.getCode()));
                intent.putExtra("volume", Float.parseFloat(form.getVolume()));
                intent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
                intent.putExtra("comment", Integer.parseInt(form.getComment()));
                intent.putExtra("discount", Float.parseFloat(form.getDiscount()));
                // This list never chooses an account, so occurrence type, customer guid and
                // account name are fixed values here, and cust_guid matches the account "0" used
                // for the submission count.
                intent.putExtra("occurrence_type", 1);
                intent.putExtra("account_name", "");
                intent.putExtra("barcode", Integer.parseInt(form.getBarcode()));
                intent.putExtra("gps_mandatory", form.getGpsMandatory());
                intent.putExtra("revenue_mandatory", form.getRevenueMandatory());
                intent.putExtra("discount_mandatory", form.getDiscountMandatory());
                intent.putExtra("comment_mandatory", form.getCommentMandatory());
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());


        }
    }

    /**
     * Anchors a long snackbar to accountOverview. The bottom padding is increased by the system
     * navigation bar height, so with a 48 px bar and 16 px existing padding the bottom becomes 64
     * px. If the dimension resource is not found, the height stays 0 and the padding is unchanged.
     */
    private void showSnackbar(String message) {
        int navBarHeight = 0;
        final Snackbar snackbar = Snackbar
                .make(accountOverview, message,
                        Snackbar.LENGTH_LONG);


        View snackbarView = snackbar.getView();
        // Lift the snackbar above the navigation bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = getResources().getIdentifier("navigation_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                navBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        }
        snackbarView.setPadding(snackbarView.getPaddingLeft(),
                snackbarView.getPaddingTop(), snackbarView.getPaddingRight(),
                snackbarView.getPaddingBottom() + navBarHeight);
        snackbar.show();
    }
}
