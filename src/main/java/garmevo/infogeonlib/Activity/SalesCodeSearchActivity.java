/*
 * Shows locally stored code values as a scrolling list in which each entry is a small table of
 * header label and value pairs, and lets the user filter them and hand a chosen one back to the
 * caller. Headers and values are pulled from the server by two background tasks, each sending the
 * timestamp saved in shared preferences after its last successful pull, and stored through the
 * repository. When the values pull returns data, loadItems is run again: it reads the first page
 * on a worker thread and hands it to the main thread. Scrolling to the bottom, searching and the
 * back button all change the shared items map, the page counter and lastId, then rebuild or notify
 * CodeListAdapter, whose row binding itself rewrites lastId. Tapping an entry sets a result with
 * the caller's position and the entry's value id.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.ResponseParser;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SalesCodeSearchActivity extends AppCompatActivity {

    String fontName = "";
    Typeface typeface;

    CardView topView;
    ImageView backButton;
    RelativeLayout emptyView;
    EditText searchEdit;
    TextView  searchButton;
    ProgressBar progressBar;

    Toolbar toolbar;
    ActionBar actionBar;
    RecyclerView recyclerView;
    RelativeLayout overviewLayout;
    NestedScrollView scrollView;
    CodeListAdapter adapter;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Static, so the credentials read in onCreate are shared by every instance of this activity
     * and sent by both fetch tasks.
     */
    private static String cookie, authToken;

    Tracker tracker;
    AppDatabaseDao codeRepository;
    SwipeRefreshLayout swipeRefresh;

    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Backing map for the list: getItemCount reads this field directly, while binding reads the
     * map the adapter was built with, so paths that replace this object also build a new adapter.
     */
    LinkedHashMap items = new LinkedHashMap();
    /**
     * headerMap maps column keys to display labels in column order; baseItems keeps a separate
     * copy of the first unfiltered page so the back button can restore it after a search.
     */
    LinkedHashMap headerMap,baseItems;
    LinearLayoutManager layoutManager;
    /**
     * Sent back with the chosen row; RESULT_OK is the only value this code assigns.
     */
    int resultCode=RESULT_OK;
    /**
     * Caller's position from the "pos" extra, echoed back on selection; -1 means none was given,
     * and then a selection sets the result without finishing.
     */
    int position = -1;
    /**
     * Count of pages loaded for the current listing; the scroll handler asks for more only when
     * items holds at least pageSize * page entries.
     */
    int page = 1;
    int pageSize = 100;
    /**
     * Page index used only by loadItems for the initial unfiltered read.
     */
    int pageStart = 0;
    boolean loaded = true;
    /**
     * searchText is the active filter, empty for the full list; lastId is passed to every
     * repository read, is rewritten by onBindViewHolder, and "0" is its reset value.
     */
    String searchText = "", lastId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_code_search);

        toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Code Search");

        actionBar = getSupportActionBar();
        page = 1; pageStart = 0;
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        overviewLayout = (RelativeLayout) findViewById(R.id.code_overview);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // Credentials are read before any fetch starts because both tasks send cookie and
        // authToken.
        HashMap credentials = AppUtils.getCredentials(this);
        cookie = (String) credentials.get("Cookie");
        authToken = (String) credentials.get("token");

        position = getIntent().getIntExtra("pos",-1);

        topView = (CardView) findViewById(R.id.code_top_view);
        searchEdit = (EditText) findViewById(R.id.ed_code_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);

        searchButton = (TextView) findViewById(R.id.search_button);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);

        fontName = getResources().getString(R.string.gotham_book);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);

        // Holds the two pull timestamps; "0" is the default and means nothing has been pulled yet.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        codeRepository = new AppDatabaseDao(SalesCodeSearchActivity.this);

        // A stored values timestamp means values were saved earlier, so the cached list is shown
        // at once without waiting for the network.
        if(!prefs.getString("code_values_pulled_time", "0").equals("0")) loadDataAsync();

        // Without a network nothing is requested, so the list stays as read from the cache, and on
        // a first launch nothing is loaded at all.
        if(AppUtils.isNetworkAvailable(this)){

            progressBar.setVisibility(View.VISIBLE);
            fetchHeaders();
            fetchValues();

        }


        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // on scroll change we are checking when users scroll as bottom.
                if (v.getChildAt(v.getChildCount() - 1) != null) {
                    // True only when the scroll reaches the bottom of the last child (scrollY at
                    // least its height minus the viewport height) and the movement is downward, so
                    // upward scrolls near the end load nothing.
                    if ((scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight())) &&
                            scrollY > oldScrollY) {

                        // on below line we are again checking if the items count is
                        // equal to the incremented count than we are increasing our page
                        if (items.size() >= pageSize*page) {

                                // on below line we are visible loading indicator.
                                progressBar.setVisibility(View.VISIBLE);
                                // The list is hidden while the next page is read and shown again
                                // at the end of the runnable.
                                scrollView.setVisibility(View.GONE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Runs on the main looper after 100 ms; headerMap must
                                        // already be set by loadItems, and the repository gets the
                                        // page, page size, header count, current filter and the
                                        // lastId left by the most recent bind.
                                        LinkedHashMap items_more = codeRepository.searchCodeValues(page, pageSize, headerMap.size(), searchText, lastId);
                                        int start = items.size();
                                        // putAll appends new keys to the same map the adapter
                                        // reads, so existing rows keep their positions; a key that
                                        // already exists is overwritten in place and adds nothing
                                        // to the count.
                                        items.putAll(items_more);
                                        // The inserted range starts at the previous item count and
                                        // spans the rows just added. This happens before page
                                        // advances.
                                        adapter.notifyItemRangeInserted(start, items.size() - start);
                                        // Advancing after the insert means the bottom check above
                                        // now needs another full page before the next request.
                                        page++;
                                        progressBar.setVisibility(View.GONE);
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                }, 100);


                        }

                    }
                }


            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    searchEdit.setText("");
                    hideKeyboard();
                    topView.setVisibility(View.GONE);
                    getSupportActionBar().show();

                    progressBar.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Restores the unfiltered state: page 1 matches the single first page
                            // held in baseItems, and the filter and lastId go back to their
                            // defaults.
                            page = 1;
                            searchText = ""; lastId = "0";
                            // The adapter is detached before items is cleared, because the current
                            // adapter holds that same map as its rows.
                            recyclerView.setAdapter(null);
                            // A clone is used so later paging or searches that change items leave
                            // baseItems untouched; the clone is shallow, so the row maps
                            // themselves are shared.
                            items.clear(); items = (LinkedHashMap) baseItems.clone();
                            adapter = new CodeListAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, items, headerMap);
                            recyclerView.setAdapter(adapter);

                            progressBar.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);

                            if (items.size()>0) emptyView.setVisibility(View.GONE);
                            else emptyView.setVisibility(View.VISIBLE);

                        }
                    });

                }catch (Exception e){}
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // The search bar opens only when there is something to search.
                if(items.size()>0) {

                    searchEdit.requestFocus();
                    getSupportActionBar().hide();
                    topView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }

                return true;
            }
        });

        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        if(AppUtils.isNetworkAvailable(SalesCodeSearchActivity.this)) {

                            // The spinner is stopped in the values task's onPostExecute, not by
                            // the headers task.
                            swipeRefresh.setRefreshing(true);
                            fetchHeaders();
                            fetchValues();

                        }else {
                            swipeRefresh.setRefreshing(false);
                            showSnackbar("Please turn on your Wi-Fi or Mobile Data for continue.");

                        }
                    }
                }
        );

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed text becomes the filter; page and lastId are reset so the filtered
                // listing starts at page 0.
                searchText = searchEdit.getText().toString().trim();
                page = 0; lastId = "0";

                // Empty text runs no query and leaves the current list as it is.
                if(!searchText.isEmpty()){

                    progressBar.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    hideKeyboard();

                    // The repository read runs on a plain thread and its result is posted back to
                    // the main looper after 100 ms, because the views may only be changed there.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // headerMap is read here from the worker thread, so it must have been
                            // set by loadItems before a search.
                            final LinkedHashMap found = codeRepository.searchCodeValues(page, pageSize, headerMap.size(), searchText, lastId);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The map is cleared and refilled in place rather than
                                    // replaced, then a new adapter is built on it.
                                    items.clear();

                                    items.putAll(found);
                                    if (items.size()>0){
                                        emptyView.setVisibility(View.GONE);
                                        adapter = new CodeListAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, items, headerMap);
                                        recyclerView.setAdapter(adapter);

                                        // page becomes 1 only when something was found, so
                                        // scrolling then needs a full first page of 100 matches
                                        // before more are requested.
                                        page++;
                                        scrollView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }else {
                                        emptyView.setVisibility(View.VISIBLE);
                                        scrollView.setVisibility(View.VISIBLE);
                                        progressBar.setVisibility(View.GONE);
                                    }


                                }
                            }, 100);

                        }
                    }).start();
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The keyboard's Done action runs the same search as the button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    searchButton.performClick();
                    return true;
                }

                return false;
            }
        });
    }

    private void loadDataAsync(){

        // Shown here; loadItems hides it on the main thread once the read has finished.
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() { loadItems(); }
        }).start();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the search_account item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if(id == android.R.id.home) {
            onBackPressed();

            return true;
        }else if (id == R.id.search_account) {
            searchEdit.requestFocus();
            actionBar.hide();
            topView.setVisibility(View.VISIBLE);
            showKeyboard();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        try {
            // Posted 200 ms later so the call runs after the caller's focus and visibility changes
            // have been processed.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void fetchHeaders(){

        // Runs the header request off the main thread and stores the parsed headers in
        // onPostExecute on the main thread.
        new AsyncTask<Void,Void,String>() {
            String requestTime;

            @Override
            protected String doInBackground(Void... params) {
                try {
                    // Taken before the request, so the timestamp saved on success is no later than
                    // the moment the server was asked.
                    requestTime = AppUtils.getCurrentTimestamp();
                    String responseData = InfoCaptureApi.pullCodeAttribute(cookie,  authToken, prefs.getString("code_header_pulled_time", "0"));
                    // Any status other than 200 becomes an empty result that onPostExecute
                    // ignores, so the old timestamp is kept and sent again next time.
                    if(!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) return "";
                    return responseData;

                }catch (Exception e){
                    e.printStackTrace();

                    StandardExceptionParser exceptionParser = new StandardExceptionParser(SalesCodeSearchActivity.this.getApplicationContext(), null);
                    String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);
                    tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(false).build());

                    return "";

                }
            }

            @Override
            protected void onPostExecute(String responseData) {
                try {
                    // A body of "null" counts as no data, like an empty one.
                    if(!responseData.isEmpty() && !responseData.trim().equalsIgnoreCase("null")) {

                        long val = codeRepository.insertCodeHeaders(ResponseParser.parseAttributes(responseData));
                        System.out.println("code header updated" + val);
                        // The timestamp advances only after the insert succeeds; if parsing or
                        // inserting throws, the catch below leaves it unchanged.
                        prefsEditor.putString("code_header_pulled_time", requestTime).commit();

                    }
                }catch (Exception e){

                    // Failures are reported to the analytics tracker as non-fatal exceptions.
                    StandardExceptionParser exceptionParser = new StandardExceptionParser(SalesCodeSearchActivity.this.getApplicationContext(), null);
                    String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);
                    tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(false).build());


                }
            }
        }.execute(null,null,null);
    }

    private void fetchValues(){

        // Runs the values request, parse and insert off the main thread, then decides in
        // onPostExecute whether to reload the list.
        new AsyncTask<Void,Void,String>() {

            @Override
            protected String doInBackground(Void... params) {
                String responseData = "";
                try {
                    String requestTime = AppUtils.getCurrentTimestamp();
                    // Values use their own timestamp, kept apart from the headers' one, so each is
                    // pulled from its own last successful point.
                    String response = InfoCaptureApi.pullCodeAttributeValue(cookie,  authToken, prefs.getString("code_values_pulled_time", "0"));
                    if(!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) return "";
                    responseData = response;

                    if(!responseData.isEmpty() && !responseData.trim().equalsIgnoreCase("null")) {

                        // Unlike headers, values are stored on the background thread, so they are
                        // already in the database when onPostExecute reloads the list.
                        long val = codeRepository.insertCodeValues(ResponseParser.parseAttributeValues(responseData));
                        prefsEditor.putString("code_values_pulled_time", requestTime).commit();
                        System.out.println("code values updated"+val);

                    }

                }catch (Exception e) {
                    e.printStackTrace();

                    StandardExceptionParser exceptionParser = new StandardExceptionParser(SalesCodeSearchActivity.this.getApplicationContext(), null);
                    String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);
                    tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(false).build());

                }
                return responseData;

            }

            @Override
            protected void onPostExecute(String responseData) {
                try {
                    // The list is reloaded from the database only when the last status was 200 and
                    // the body is longer than 20 characters; otherwise only the progress bar is
                    // hidden.
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && responseData.length()>20) loadDataAsync();
                     else  progressBar.setVisibility(View.GONE);

                    // Stops the spinner both after the initial load and after pull-to-refresh.
                    swipeRefresh.setRefreshing(false);

                }catch (Exception e){

                    StandardExceptionParser exceptionParser = new StandardExceptionParser(SalesCodeSearchActivity.this.getApplicationContext(), null);
                    String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);
                    tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(false).build());

                }

            }
        }.execute(null,null,null);
    }

    /**
     * This runs on a worker thread. Database reads happen here, and the results and adapter setup
     * are posted to the main thread.
     */
    private void loadItems() {

        try {

            // Headers are read first because their count is passed to the values query.
            final LinkedHashMap loadedHeaders = codeRepository.getCodeHeaders();
            final LinkedHashMap loadedItems = codeRepository.searchCodeValues(pageStart,pageSize,loadedHeaders.size(),"",lastId);
            // Cloned before posting so baseItems is a map independent of items, for the back
            // button to restore.
            final LinkedHashMap loadedBase = (LinkedHashMap) loadedItems.clone();
            System.out.println("main size"+loadedItems.size());

            handler.post(new Runnable() {

                @Override
                public void run() {

                    // The fields are swapped on the main thread, where the list handlers read
                    // them.
                    headerMap = loadedHeaders;
                    items = loadedItems;
                    baseItems = loadedBase;
                    try {
                        if ((items != null) && (headerMap != null)) {

                            adapter = new CodeListAdapter(SalesCodeSearchActivity.this, R.layout.content_code_search, items, headerMap);
                            recyclerView.setAdapter(adapter);

                            if (items.size()>0) emptyView.setVisibility(View.GONE);
                             else   emptyView.setVisibility(View.VISIBLE);
                         }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs even when adapter setup throws, so the spinner does not stay on screen.
                    progressBar.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {}

    }

    private void showKeyboard() {
        try{
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {

                    InputMethodManager imm = (InputMethodManager) getSystemService(SalesCodeSearchActivity.INPUT_METHOD_SERVICE);
                    // showSoftInput acts on searchEdit, which was given focus before this was
                    // posted.
                    imm.showSoftInput(searchEdit, 0);

                }
            }, 200);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showSnackbar(String message){

        // The snackbar is anchored to overviewLayout.
        Snackbar snackbar = Snackbar.make(overviewLayout, message, Snackbar.LENGTH_LONG);
        View view = snackbar.getView();
        int navBarHeight = 0;
        // Extra bottom padding equal to the system navigation bar height keeps the text above that
        // bar; before API 21, or when the system dimension is absent (id 0), nothing is added. For
        // example, 20 px of padding and a 126 px bar give 146 px.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0)  navBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navBarHeight);
        snackbar.show();
    }

    public class CodeListAdapter extends RecyclerView.Adapter {

        /**
         * rows and rowItems both refer to the map passed to the constructor; binding reads rows.
         */
        public LinkedHashMap rows = new LinkedHashMap();
        private LinkedHashMap rowItems;
        private LinkedHashMap headers;
        Context context;

        /**
         * Shared by all bound cells; the 1f weight in cellParams splits each table row evenly
         * between label and value.
         */
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT);
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT,TableRow.LayoutParams.FILL_PARENT,1f);

        public CodeListAdapter(Context context, int rowLayout, LinkedHashMap rowItems, LinkedHashMap headers) {

            this.rows=rowItems;
            this.rowItems = rowItems;
            this.headers=headers;
            this.context=context;
        }

        @Override
        public int getItemCount() {
            // The count comes from the activity's current items, not from rows; every caller
            // builds the adapter from items, so both match until items is replaced.
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.content_code_search, null, false);
            CodeViewHolder viewHolder = new CodeViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            CodeViewHolder viewHolder = (CodeViewHolder) holder;

            // Rows are looked up by the boxed adapter position, so row keys must be the Integers 0
            // to count-1; a missing key gives null, and each value cell then falls into the inner
            // catch and gets an empty hint.
            LinkedHashMap row = (LinkedHashMap) rows.get(position);
            try {
                int index = 0;
                // Removing old rows first keeps a reused holder from showing the previous entry's
                // table.
                viewHolder.table.removeAllViews();
                // One TableRow per header, in the header map's order, pairing the label from
                // headers with this row's value under the same key.
                Iterator header = headers.keySet().iterator();
                while(header.hasNext()){

                    String key = (String) header.next();

                    TableRow tr = new TableRow(context);
                    tr.setLayoutParams(rowParams);

                    TextView headerCell = new TextView(context);
                    headerCell.setPadding(5,5,5,5);
                    headerCell.setText((CharSequence) headers.get(key));
                    headerCell.setLayoutParams(cellParams);
                    headerCell.setTypeface(typeface);
                    headerCell.setBackgroundResource(R.drawable.sku_cell_shape);
                    tr.addView(headerCell);

                    TextView cell = new TextView(context);
                    try {
                        // Only the first header can update lastId: index is at least 1 after the
                        // first pass whether or not its value was null. Because rows bind as they
                        // scroll in, lastId ends as the first column of the most recently bound
                        // row.
                        if(row.get(key)!=null) {
                            cell.setText((CharSequence) row.get(key));
                            // the first column's value is remembered as the last loaded id for paging
                            if(index==0) {
                                lastId = (String) row.get(key);
                                index++;
                            }
                        }else cell.setHint("");
                    }catch (Exception e){cell.setHint("");}

                    cell.setLayoutParams(cellParams);
                    cell.setPadding(5,5,5,5);
                    cell.setBackgroundResource(R.drawable.sku_cell_shape);
                    cell.setTypeface(typeface);
                    tr.addView(cell);

                    // Table rows are appended to the holder's table, which was cleared above.
                    viewHolder.table.addView(tr);
                    index++;
                }
            }catch (Exception e){
                e.printStackTrace();

                StandardExceptionParser exceptionParser = new StandardExceptionParser(SalesCodeSearchActivity.this.getApplicationContext(), null);
                String exceptionDescription = exceptionParser.getDescription(Thread.currentThread().getName(), e);
                tracker.send(new HitBuilders.ExceptionBuilder().setDescription(exceptionDescription).setFatal(false).build());


            }catch (OutOfMemoryError err){err.printStackTrace();}

        }

        @Override
        public int getItemViewType(int position) { return position; }

        private class CodeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            RelativeLayout itemLayout;
            TableLayout table;

            public CodeViewHolder(View itemView) {
                super(itemView);

                itemLayout = (RelativeLayout) itemView.findViewById(R.id.code_listItem);
                table = (TableLayout) itemView.findViewById(R.id.tableLayout);
                // The listener is on the whole item view; onClick acts only when that view's id is
                // code_listItem.
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.code_listItem) {

                        try {
                             if(adapter!=null ) {

                                // The row is taken from the activity's items at the holder's
                                // adapter position, and its value under key "1" is returned as
                                // valueId.
                                LinkedHashMap selectedRow = (LinkedHashMap) items.get(getAdapterPosition());
                                Intent returnIntent = new Intent();
                                // position here is the activity's field from the launching intent,
                                // not the adapter position.
                                returnIntent.putExtra("pos", position);
                                returnIntent.putExtra("valueId",(String) selectedRow.get("1"));
                                setResult(resultCode, returnIntent);

                                // Without a caller position the result is set but the screen stays
                                // open; any exception above finishes it anyway.
                                if(position!=-1) finish();

                            }
                        }catch (Exception e){
                            finish();
                        }

                }
            }

        }

    }

}
