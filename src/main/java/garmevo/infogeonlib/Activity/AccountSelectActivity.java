/*
 * Shows the locally stored accounts in a searchable, pinnable list and, when a row is tapped,
 * opens the capture form for the node id received in the "nid" extra. onCreate wires the views and
 * listeners, registers a broadcast receiver, loads the pins and calls loadAccounts. loadAccounts
 * reads the database on a background thread in fetchAccounts, which posts a fresh AccountAdapter
 * back to the main thread. Typed search text runs the adapter's AccountFilter over a copy of all
 * accounts and republishes the matches. Pull-to-refresh starts the sync modules and a
 * DownloadService job; each matching broadcast, and each return from the add-account screen
 * flagged by refreshOnResume, reloads the list.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import app.modules.AccountProfileFetcher;
import app.modules.AccountSyncer;
import app.modules.PointsSync;
import app.modules.ProfileFieldSyncer;
import app.modules.UserProfileSync;
import util.AppUtils;
import app.database.AppDatabaseDao;
import model.Account;
import model.Form;

import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the stored accounts and opens the form of the given node for the selected account.
 */

public class AccountSelectActivity extends AppCompatActivity {

    /**
     * Accounts read from the database by fetchAccounts and replaced on every reload. ArrayAdapter
     * keeps the list it is given, so the adapter's clear and add calls during filtering change
     * this same list, and its size then counts the current matches.
     */
    List accounts = new ArrayList();

    /**
     * Carries UI work from the background fetch thread back to the main thread, the only thread
     * allowed to touch views.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    //Database for fetching Form from and fetch data into
    AppDatabaseDao accountDataManager;
    /**
     * Pinned account ids mapped to themselves, keyed by account id. Pins are loaded from the
     * database in onCreate and again in onResume, after a return from the add-account screen.
     */
    LinkedHashMap pinnedAccounts = new LinkedHashMap();
    /**
     * The watcher currently attached to searchEditText. fetchAccounts keeps it so it can remove it
     * before adding a new one; otherwise each reload would stack another watcher, and every
     * keystroke would filter once per stacked watcher.
     */
    TextWatcher searchWatcher;
    /**
     * Node id from the "nid" extra, passed to openAccountForm as the form id for every account
     * tapped.
     */
    private String nodeId = "";

    //Broadcast receiver for account data responses
    AccountsDataReceiver accountsReceiver;

    //All view declarations
    SwipeRefreshLayout swipeRefreshLayout;
    ListView accountsListView;
    RelativeLayout overviewLayout;
    /**
     * Static flag set when the add-account screen is opened; onResume reloads the pins and
     * accounts once while it is set, then clears it.
     */
    static boolean refreshOnResume;
    CardView topCardView;
    AccountAdapter accountAdapter;
    RelativeLayout emptyView;
    Tracker tracker;
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    CustomFontTextView emptyText;
    EditText searchEditText;
    ImageView backButton;
    AppBarLayout appBar;
    ProgressBar progressBar;

    /**
     * Session cookie and token from AppUtils.getSessionHeaders, read in onCreate and passed to
     * each sync module on pull-to-refresh.
     */
    private static String sessionCookie;
    private static String authToken;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the custom exit animation after the default back handling has finished the
        // activity.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_select_activity);

        //set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Accounts");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        accountDataManager = new AppDatabaseDao(this);
        // Null when the extra is absent; it is stored as it is and only used when an account is
        // tapped.
        nodeId = getIntent().getStringExtra("nid");
        //Defining broadcast receiver intent and adding the intent in broadcast receiver
        IntentFilter accountsFilter = new IntentFilter(
                "garmevo.infogeon.intent.action.DATA_PROCESS_ACCOUNT_DATA_RESPONSE_VALUE");
        accountsFilter.addCategory(Intent.CATEGORY_DEFAULT);
        accountsReceiver = new AccountsDataReceiver();
        //Registering Broadcast receiver
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 a dynamically registered receiver must declare whether it is
            // exported; this one is exported, so broadcasts with this action sent from outside the
            // app are delivered too.
            registerReceiver(accountsReceiver, accountsFilter, RECEIVER_EXPORTED);

        } else {
            registerReceiver(accountsReceiver, accountsFilter);

        }
        emptyView = findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        overviewLayout = findViewById(R.id.account_overview);
        tracker = ((GoogleAnalyticsApplication) getApplication())
                .getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        //Getting app in-built preferences and create a SharedPreferences for changing the values of app preferences
        preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        HashMap credentials = AppUtils.getSessionHeaders(this);
        sessionCookie = (String) credentials.get("Cookie");
        authToken = (String) credentials.get("token");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.lightblue,
                R.color.red, R.color.lightgreen);
        topCardView = (CardView) findViewById(R.id.account_top_view);
        accountsListView = (ListView) findViewById(R.id.accounts_list_view);
        searchEditText = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setImageResource(R.drawable.ic_plus_fav_icon);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before leaving, so onResume reloads the list and pins when the add screen
                // returns here.
                refreshOnResume = true;
                Intent intent = new Intent(AccountSelectActivity.this, AddAccountsActivity.class);
                startActivity(intent);

            }
        });
        accountsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The position is resolved through the adapter's visible, possibly filtered list,
                // so tapping a search result opens the account shown in that row.
                openAccountForm(nodeId, accountAdapter.getAccount(position).getGuid(), accountAdapter.getAccount(position).getName());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Clearing the text fires the search watcher with an empty query, which
                    // restores the full list before the search card is hidden.
                    searchEditText.setText("");
                    hideKeyboard();
                    topCardView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {

                }

            }
        });
        // Pins must be in the map before the adapter binds rows, because getView reads it to pick
        // each pin icon. The "2" argument is also passed to insertPin and deletePin and must match
        // in all three places.
        pinnedAccounts = accountDataManager.getMyPins("2");
        loadAccounts();

        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEditText.setHint("");
            }
        });

        //Setting the swipe refresh action for the listview
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                // Without a network the spinner is stopped and a message is shown, so the gesture
                // does not leave the indicator running.
                if (AppUtils.isNetworkAvailable(AccountSelectActivity.this)) {
                    swipeRefreshLayout.setRefreshing(true);
                    // The sync modules are started one after another with the same static
                    // credentials; only AccountProfileFetcher receives the refresh layout.
                    new UserProfileSync().pullUserProfile(AccountSelectActivity.this, sessionCookie, authToken);
                    new AccountSyncer().syncAccounts(AccountSelectActivity.this, sessionCookie, authToken);
                    new ProfileFieldSyncer().syncProfileFields(AccountSelectActivity.this, sessionCookie, authToken);
                    new PointsSync().pullPoints(AccountSelectActivity.this, sessionCookie, authToken);
                    new AccountProfileFetcher().fetchAccountProfile(AccountSelectActivity.this, sessionCookie, authToken, swipeRefreshLayout);
                    Intent myIntent = new Intent(AccountSelectActivity.this, DownloadService.class);
                    // Queues a DownloadService job through enqueueWork as part of the same
                    // refresh.
                    DownloadService.enqueueWork(AccountSelectActivity.this, myIntent);

                } else {
                    swipeRefreshLayout.setEnabled(true);
                    swipeRefreshLayout.setRefreshing(false);
                    showMessage("Please turn on your Wi-Fi or Mobile Data for continue.");

                }
            }
        });
    }


    //Load the menu file into the activity
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; without it the destroyed activity would stay
        // referenced by the registered receiver.
        unregisterReceiver(accountsReceiver);
    }

    //Receive the selected menu option and act according to it
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        int itemId = item.getItemId();
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.search_account) {

            // The search card opens only when the list holds at least one account; with none, the
            // menu item just consumes the click.
            if (accounts.size() > 0) {
                searchEditText.requestFocus();
                appBar.setVisibility(View.GONE);
                topCardView.setVisibility(View.VISIBLE);
                showKeyboard();
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);

    }

    //reload the pinned accounts and the list after returning from adding an account
    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            pinnedAccounts = accountDataManager.getMyPins("2");
            loadAccounts();
            refreshOnResume = false;
        }
    }

    public void onStop() {
        super.onStop();
        try {
            // Stops a spinner that is still showing when the screen leaves the foreground, and
            // re-enables the gesture for the next pull.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);
            }
        } catch (Exception e) {

        }

    }

    //show keyboard after some time delay.
    private void showKeyboard() {
        try {
            // The request is posted on the field with a 200 ms delay, so it runs after the current
            // click handling and the visibility changes made just before it.
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchEditText, 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //hide keyboard after some time delay.
    private void hideKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // The field's window token identifies the window whose soft keyboard is
                    // hidden.
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }, 200);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the thread started by loadAccounts: the database read happens here off the main
     * thread, and every view change is posted through mainHandler. Each call builds a new
     * AccountAdapter from the fresh list, so text already in the search field no longer narrows
     * the new list until it changes again.
     */
    private void fetchAccounts() {
        try {
            accounts = accountDataManager.getAccounts("");
            System.out.println("Count>>>" + accounts.size());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (accounts.size() > 0) {
                        // With accounts present, an empty list can only come from a search, so the
                        // empty text reads as a missed match; with no accounts the text is left as
                        // it was.
                        emptyText.setText("No match found.");
                    }
                    accountsListView.setAdapter(null);
                    if (accounts != null) {
                        accountAdapter = new AccountAdapter(AccountSelectActivity.this,
                                R.layout.account_overview_single_layout, accounts);
                        accountsListView.setAdapter(accountAdapter);
                    }
                    // The empty view is set by hand here for the first draw, based on the new
                    // adapter's row count.
                    if (accountAdapter != null && accountAdapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // Registered with the list so that it also toggles the empty view itself when
                    // a later filter leaves no rows.
                    accountsListView.setEmptyView(emptyView);

                    if (searchWatcher != null) {
                        searchEditText.removeTextChangedListener(searchWatcher);
                    }
                    // Each keystroke goes to the filter of whichever adapter the field points to
                    // at that moment, since the watcher reads the activity's accountAdapter field
                    // rather than capturing one adapter.
                    searchWatcher = new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                accountAdapter.getFilter().filter(s);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    };
                    searchEditText.addTextChangedListener(searchWatcher);
                    // Hides the search field entirely when there is nothing to search.
                    if (accounts.size() == 0) {
                        searchEditText.setVisibility(View.GONE);

                    } else {
                        searchEditText.setVisibility(View.VISIBLE);

                    }
                    // Hidden only after the adapter and listeners are in place; loadAccounts
                    // showed it before starting the thread.
                    progressBar.setVisibility(View.GONE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            //Here u can get the value "query" which is entered in the search box.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // filter us to search
            try {
                // Sends each query change to the same AccountFilter the search field uses;
                // returning false lets the SearchView run its default handling.
                accountAdapter.getFilter().filter(newText);
            } catch (Exception e) {

            }
            return false;
        }
    };

    /**
     * Shows the progress bar, then reads the accounts on a new thread. Every call starts its own
     * thread, so overlapping calls from onResume and the receiver each post their own adapter, and
     * the last one posted is shown.
     */
    private void loadAccounts() {
        progressBar.setVisibility(View.VISIBLE);
        Thread accountFetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                fetchAccounts();
            }
        });
        accountFetchThread.start();
    }

    /**
     * Provide a custom adapter class for the accounts listview
     */
    public class AccountAdapter extends ArrayAdapter implements Filterable {
        Context context;
        int layoutResId;
        /**
         * Copy of the full list taken in the constructor; every filter pass starts from it, so a
         * new query never searches a list already narrowed by the last one.
         */
        private List allAccounts = new ArrayList();
        /**
         * Rows currently drawn. It starts as the list given to the constructor and is replaced by
         * each filter result; getView and getAccount both index into it.
         */
        private List visibleAccounts;
        private AccountFilter filter;

        public AccountAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            allAccounts.addAll(objects);
            this.visibleAccounts = objects;
            this.context = context;
            this.layoutResId = resource;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            // Every row accepts taps, so onItemClick fires for any position.
            return true;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and then reused, so all text changes go through one filter
            // instance.
            if (filter == null)
                filter = new AccountFilter();
            return filter;
        }

        /**
         * Gets the view that is displayed in ListView
         * @param position Denotes the position of the drawn view in the adapter
         * @param convertView ListView renderer
         * @param parent Parent viewgroup
         * @return Modified view
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View singleListView = convertView;
            ViewHolder holder = null;
            // A new row is inflated only when the ListView has none to recycle; a recycled row
            // reuses the ViewHolder stored in its tag and skips the findViewById calls.
            if (singleListView == null) {
                singleListView = ((Activity) context).getLayoutInflater().inflate(R.layout.account_overview_single_layout, parent, false);
                holder = new ViewHolder(singleListView);
                singleListView.setTag(holder);
            } else {
                holder = (ViewHolder) singleListView.getTag();
            }
            // The pin icon is looked up on each bind instead of being held in the ViewHolder, and
            // the click listener set below replaces the old one, so a recycled row toggles the
            // account now at this position.
            final ImageView pinIcon = (ImageView) singleListView.findViewById(R.id.channelPinIcon);
            holder.nameText.setText(((Account) visibleAccounts.get(position)).getName());
            holder.subtitleText.setText(((Account) visibleAccounts.get(position)).getSubtitle());
            holder.addressOneText.setText(((Account) visibleAccounts.get(position)).getAddressOne());
            holder.addressTwoText.setText(((Account) visibleAccounts.get(position)).getAddressTwo());
            try {
                // The avatar shows the first letter of the name in upper case; for example "delta
                // store" gives "D". An empty or null name throws here, and the catch leaves the
                // avatar views as they were.
                holder.accountImageText.setText(((Account) visibleAccounts.get(position)).getName().substring(0, 1).toUpperCase());
                holder.accountImageView.setVisibility(View.GONE);
                holder.accountImageView.setImageResource(R.drawable.ic_accounts_profile_icon);
                holder.accountImageText.setVisibility(View.VISIBLE);

            } catch (Exception e) {
            }

            // A non-null entry means pinned; the map stores each account id as both key and value.
            if (pinnedAccounts.get(((Account) visibleAccounts.get(position)).getId()) != null) {
                pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);

            } else {
                pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }
            pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toggle updates the database and the in-memory map together, so the icon
                    // chosen on the next bind matches what was stored.
                    if (pinnedAccounts.get(((Account) visibleAccounts.get(position)).getId()) != null) {
                        pinnedAccounts.remove(((Account) visibleAccounts.get(position)).getId());
                        accountDataManager.deletePin(((Account) visibleAccounts.get(position)).getId(), "2");
                        pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                    } else {
                        accountDataManager.insertPin(((Account) visibleAccounts.get(position)).getId(), "2");
                        pinnedAccounts.put(((Account) visibleAccounts.get(position)).getId(),
                                ((Account) visibleAccounts.get(position)).getId());
                        pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                    }
                }
            });
            return singleListView;
        }

        /**
         * Indexes the visible list, so a position matches the row currently drawn after filtering.
         */
        public Account getAccount(int position) {
            return (Account) visibleAccounts.get(position);
        }

        private class ViewHolder {
            TextView nameText, accountImageText, subtitleText, addressOneText, addressTwoText;
            ImageView accountImageView;

            ViewHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.accounName);
                subtitleText = (TextView) view.findViewById(R.id.mAccountName);
                addressOneText = (TextView) view.findViewById(R.id.addressOne);
                addressTwoText = (TextView) view.findViewById(R.id.addressTwo);
                accountImageView = (ImageView) view.findViewById(R.id.accountImage);
                accountImageText = (TextView) view.findViewById(R.id.accountImageText);
            }
        }

        private class AccountFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The query is lower-cased to match without regard to case.
                String lowerText = constraint.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                List sourceAccounts = allAccounts;
                int count = allAccounts.size();
                final List matchingAccounts = new ArrayList(count);

                if (lowerText == null || lowerText.length() <= 0) {
                    // An empty query hands back allAccounts itself, so clearing the search shows
                    // every account again.
                    synchronized (this) {
                        filterResults.values = allAccounts;
                        filterResults.count = allAccounts.size();
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        // The query is split on single spaces into terms, and an account matches
                        // only if every term appears in its name or its subtitle. For example,
                        // "north cafe" gives ["north","cafe"]: "Cafe Aroma" with subtitle "North
                        // Street" matches, while "North Bakery" with subtitle "Main Road" fails on
                        // "cafe". Two spaces in a row produce an empty term, which every string
                        // contains.
                        String[] searchParameters = constraint.toString().toLowerCase().trim().split(" ");
                        String name = ((Account) sourceAccounts.get(i)).getName();
                        String subtitle = ((Account) sourceAccounts.get(i)).getSubtitle();
                        boolean isMatched = true;
                        for (int j = 0; j < searchParameters.length; j++) {
                            isMatched = isMatched && (name.toLowerCase().contains(searchParameters[j]) || subtitle.toLowerCase().contains(searchParameters[j]));
                        }
                        if (isMatched) {
                            matchingAccounts.add(sourceAccounts.get(i));
                        }
                    }
                    filterResults.values = matchingAccounts;
                    filterResults.count = matchingAccounts.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread after performFiltering. visibleAccounts takes the result
                // for getView, then the adapter's own list is cleared and refilled with the same
                // accounts so that getCount reports the matches; for example, 12 accounts with 3
                // matches give a count of 3.
                visibleAccounts = (List) results.values;
                notifyDataSetChanged();
                clear();

                int count = visibleAccounts.size();

                for (int i = 0; i < count; i++) {
                    add((Account) visibleAccounts.get(i));
                }
                // Tells the list to redraw once the backing list holds only the matches.
                notifyDataSetInvalidated();
            }
        }
    }

    //Opens the given form for the selected account
    private void openAccountForm(String formId, String accountId, String accountName) {
        // Only the first form row returned for formId is used, and with none nothing opens. Any
        // parse or null error in the steps below ends in the catch, and then no screen is started.
        try {
            List forms = accountDataManager.getReports2(formId);
            if (forms.size() > 0) {
                Intent salesCaptureIntent;
                Form formRow = (Form) forms.get(0);
                // Code "0" opens an on-demand form and code "1" a sales capture form; a form type
                // containing "branching" picks the branch variant of either. Any other code falls
                // through to SalesCaptureFormActivity. For example, code "0" with type "branching
                // survey" opens OnDemandFromBranchActivity, and code "2" opens
                // SalesCaptureFormActivity.
                if (formRow.getCode().equals("0") && formRow.getFormType().contains("branching")) {
                    salesCaptureIntent = new Intent(this, OnDemandFromBranchActivity.class);
                } else if (formRow.getCode().equals("0")) {
                    salesCaptureIntent = new Intent(this, OnDemandFromActivity.class);
                } else if (formRow.getCode().equals("1") && formRow.getFormType().contains("branching")) {
                    salesCaptureIntent = new Intent(this, SalesCaptureBranchFormActivity.class);
                } else {
                    salesCaptureIntent = new Intent(this, SalesCaptureFormActivity.class);
                }

                // Ids and display fields are sent as strings, while the values below are parsed
                // into int or float extras, so a receiving screen must read each key with its
                // matching type.
                salesCaptureIntent.putExtra("nid", String.valueOf(formRow.getNid()));
                salesCaptureIntent.putExtra("rid",
                        String.valueOf(formRow.getRevisionId()));
                salesCaptureIntent.putExtra("rdid",
                        String.valueOf(formRow.getRevisionDeltaId()));
                salesCaptureIntent.putExtra("title",
                        String.valueOf(formRow.getTitle()));
                salesCaptureIntent.putExtra("gps", String.valueOf(formRow.getGps()));

                salesCaptureIntent.putExtra("duedate", AppUtils.getDueDate());
                salesCaptureIntent.putExtra("cust_guid", accountId);
                // Integer.parseInt and Float.parseFloat throw on text that is not a number, which
                // sends the method to the catch before startActivity.
                salesCaptureIntent.putExtra("code", Integer.parseInt(formRow.getCode()));
                salesCaptureIntent.putExtra("volume", Float.parseFloat(formRow.getVolume()));
                salesCaptureIntent.putExtra("revenue", Integer.parseInt(formRow.getRevenue()));
                salesCaptureIntent.putExtra("comment", Integer.parseInt(formRow.getComment()));
                salesCaptureIntent.putExtra("discount", Float.parseFloat(formRow.getDiscount()));
                salesCaptureIntent.putExtra("occurrence_type", 1);

                salesCaptureIntent.putExtra("account_name", accountName);
                salesCaptureIntent.putExtra("barcode", Integer.parseInt(formRow.getBarcode()));
                salesCaptureIntent.putExtra("gps_mandatory", formRow.getGpsMandatory());
                salesCaptureIntent.putExtra("revenue_mandatory", formRow.getRevenueMandatory());
                salesCaptureIntent.putExtra("discount_mandatory", formRow.getDiscountMandatory());
                salesCaptureIntent.putExtra("comment_mandatory", formRow.getCommentMandatory());
                startActivity(salesCaptureIntent);
            }
        } catch (Exception ex) {

        }
    }

    //shows a snackbar message, lifted above the navigation bar.
    private void showMessage(String text) {
        // Anchored to the overview layout, from which Snackbar finds a parent to show in.
        Snackbar snackbar = Snackbar.make(overviewLayout, text, Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        int snackbarPadding = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looks up the platform's navigation bar height resource by name; getIdentifier
            // returns 0 when it does not exist, and the extra padding then stays 0.
            int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                snackbarPadding = getResources().getDimensionPixelSize(resId);
            }
        }
        // The height is added to the existing bottom padding, so the message text sits above the
        // navigation bar.
        snackbarView.setPadding(snackbarView.getPaddingLeft(), snackbarView.getPaddingTop(),
                snackbarView.getPaddingRight(), snackbarView.getPaddingBottom() + snackbarPadding);

        snackbar.show();
    }

    /**
     * Inner Broadcast receiver class that reloads the list when account data arrives
     */
    public class AccountsDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("all account data fragemnt called>>>");
            // Each received broadcast reloads the accounts from the database on a new thread, so
            // the list reflects data written before the broadcast was sent.
            loadAccounts();
        }
    }
}
