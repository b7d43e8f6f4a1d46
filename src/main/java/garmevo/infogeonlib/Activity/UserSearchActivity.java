/*
 * Shows a searchable, paged list of users fetched from a server, and lets the operator open one
 * user's details or start inviting a new user. onCreate wires the views and listeners. onResume
 * uses static flags, which this class only resets to 0, to choose between re-running the last
 * search, refilling the home page cache, and restoring a list passed back by intent.
 * SearchUsersTask posts the search key and current page, parses each returned user into a
 * UserRecord, and merges the rows into userItems and filteredItems on the main thread, where the
 * adapter reads them. Scrolling to the end advances pageNo and fetches the next page.
 * LoadProfileTask fills static attribute, group and role collections and then starts the invite
 * screen with them.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;
import app.util.ResponseParser;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;
import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

import model.UserRecord;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import api.InfoCaptureApi;

/**
 * Many fields are static, so their values outlive one instance of the activity and can be read or
 * written by other classes. onCreate recreates the maps and lists that LoadProfileTask fills, but
 * the fields initialised at declaration keep their contents across instances.
 */
public class UserSearchActivity extends AppCompatActivity{

    ImageView backButton,searchButton;
    CustomFontEditTextView searchField;
    static int isNewSearch = 0;
    AppBarLayout appBar;
    CardView accountTopView;
    /**
     * Rows the adapter binds. The UserListAdapter constructor points this field at the adapter's
     * own copy, so after any setAdapter call this is the adapter's list, and adding to it changes
     * what is shown.
     */
    private ArrayList userItems;
    /**
     * Collects the same fetched rows as userItems. It is sent to the invite screen as
     * "filteredlist", and onResume may replace it with the list that comes back under that key.
     */
    private ArrayList filteredItems;
    ProgressDialog progressDialog;  // create progressDialog object
    LinearLayout progressLayout;
    RelativeLayout emptyView;
    UserListAdapter adapter;
    RecyclerViewEmptySupport userList;
    LinearLayoutManager layoutManager;
    private SharedPreferences prefs;
    NestedScrollView scrollView;
    CustomFontEditTextView secondarySearchField;
    CustomFontTextView cancelButton;
    FloatingActionButton inviteFab;
    SharedPreferences.Editor prefsEditor;
    CustomFontTextView noResultsView;
    /**
     * Attribute name mapped to a HashMap of value key to value name, filled by LoadProfileTask and
     * passed to the invite screen as "allAttributes".
     */
    static HashMap userAttributes;
    /**
     * Value name mapped back to its key across all attributes. If two attributes share a value
     * name, the later one overwrites the earlier entry.
     */
    static HashMap valueToKey;
    /**
     * Each attribute name mapped to "" when LoadProfileTask reads it.
     */
    static HashMap selectedAttributeValues;
    /**
     * Group id mapped to group name; groupIds below holds the reverse mapping, name to id.
     */
    static HashMap groupNames;
    static HashMap groupIds;
    /**
     * Attribute names from the profile, sorted case-insensitively by CaseInsensitiveComparator.
     */
    static ArrayList sortedKeys;
    static ArrayList attributeViews;
    static SparseBooleanArray checkedPositions;
    /**
     * 1-based page number sent with each search. Because it is static, onCreate, onResume, the
     * back button and every typed search reset it to 1.
     */
    static int pageNo = 1;
    static String validateEmailStatus;
    static String approvalStatus;
    /**
     * 0 for a fresh load, 1 once the scroll listener has fetched a further page. onResume clears
     * userItems only when this is 0, and a row click sets it back to 0.
     */
    int loadMode = 0;
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * False while a paging request is outstanding, true again once that request has finished.
     */
    boolean resultsReady = true;
    /**
     * Key sent to the server by every search and page fetch. It is "0" on a new instance and after
     * opening details or the invite screen, "" after the back button, and the typed text after a
     * search.
     */
    String currentSearchKey = "0";
    /**
     * Attribute name mapped to a JSONObject of that attribute's value keys and names. It is never
     * reset in this class, so entries from earlier loads remain unless they are overwritten.
     */
    static JSONObject attributesJson = new JSONObject();
    /**
     * roleValues and roleKeys are parallel lists: index i in both refers to the same role.
     * LoadProfileTask fills them together.
     */
    static ArrayList roleValues = new ArrayList();
    static ArrayList selectedGroupCodes = new ArrayList();
    static ArrayList roleKeys = new ArrayList();
    /**
     * Last submitted search text. It is static so onResume can put it back into the search field
     * when returnFlag is 1.
     */
    static String searchText = "";
    String userRole = "";
    static String inviteFirstName,inviteLastName,inviteEmail,inviteMobile,inviteCountryCode;
    /**
     * returnFlag 1 makes onResume restore the previous search state; pendingSearchFlag 1 also
     * makes it fetch again; filteredFlag 1 lets it take the intent's "filteredlist". This class
     * only ever sets these back to 0.
     */
    static int returnFlag = 0;
    static int pendingSearchFlag = 0;
    static int filteredFlag = 0;


    /**
     * The transition is overridden after super.onBackPressed, which finishes the activity, so the
     * slide-out animation applies to that finish. The static search text, the return flag and the
     * home page's cachedFormIds are cleared so the next visit starts from a blank search.
     */
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
        searchText = "";
        returnFlag = 0;
        HomePageActivity.cachedFormIds.clear();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_search);

        // pageNo is static and may still hold the page reached by an earlier instance, so it is
        // reset before any fetch.
        pageNo = 1;
        loadMode = 0;
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The signed-in user's role code. LoadProfileTask later uses it to decide which roles to
        // keep.
        userRole = prefs.getString("role","");
        final Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("User Management");
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.testColor));
        appBar = (AppBarLayout) findViewById(R.id.appbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //show back button

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressLayout = (LinearLayout)findViewById(R.id.progressBarLL);

        userList = (RecyclerViewEmptySupport) findViewById(R.id.user_list_view);
        userList.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling turned off, the surrounding NestedScrollView does the scrolling,
        // and that scroll view's listener drives paging.
        userList.setNestedScrollingEnabled(false);
        // The list uses WrapContentLinearLayoutManager, a vertical, non-reversed layout.
        layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        userList.setLayoutManager(layoutManager);

        scrollView = (NestedScrollView)findViewById(R.id.scrollView);
        cancelButton = (CustomFontTextView) findViewById(R.id.cancelSearch);
        inviteFab = (FloatingActionButton)findViewById(R.id.fabInvite);
        inviteFab.setImageResource(R.drawable.ic_add_user);

        searchButton = (ImageView)findViewById(R.id.search_button);
        searchField = (CustomFontEditTextView) findViewById(R.id.ed_account_search);
        accountTopView = (CardView)findViewById(R.id.account_top_view);
        backButton = (ImageView)findViewById(R.id.im_back_button);
        noResultsView = (CustomFontTextView) findViewById(R.id.noResultsText);

        // These static collections are recreated so LoadProfileTask fills them from empty on each
        // new instance. attributesJson, roleValues, roleKeys and selectedGroupCodes are not reset
        // here.
        userAttributes = new HashMap();
        sortedKeys = new ArrayList();
        attributeViews = new ArrayList();
        groupNames = new HashMap();
        groupIds = new HashMap();
        selectedAttributeValues = new HashMap();
        valueToKey = new HashMap();
        isNewSearch = 1;
        checkedPositions = new SparseBooleanArray();

        // Opens search mode by swapping the toolbar for the search card, focusing the field and
        // raising the keyboard. Any exception is swallowed.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    searchField.requestFocus();
                    appBar.setVisibility(View.GONE);
                    accountTopView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
                catch (Exception e){}
            }
        });

        // Leaves search mode and shows the unfiltered list again, rebuilt from
        // HomePageActivity.cachedTitles, which holds at most 10 users collected by earlier
        // fetches.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    searchField.setText("");
                    hideKeyboard();
                    accountTopView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                    // The lists are cleared before being replaced, so the old adapter's list is
                    // empty if it is still referenced anywhere.
                    userItems.clear();
                    filteredItems.clear();
                    pageNo = 1;
                    isNewSearch = 1;
                    // Later pages fetched by scrolling now use the empty key, and pageNo 1 means
                    // the next scroll asks for page 2.
                    currentSearchKey = "";
                    searchText = "";
                    // clone gives a shallow copy of the list, so clearing userItems or
                    // filteredItems later does not empty the cache itself.
                    userItems = (ArrayList) HomePageActivity.cachedTitles.clone();
                    filteredItems = (ArrayList) HomePageActivity.cachedTitles.clone();
                    // The new adapter's constructor copies filteredItems and repoints userItems at
                    // that copy, so the list shown is the adapter's own.
                    adapter = new UserListAdapter(UserSearchActivity.this, R.layout.user_list_item, filteredItems);
                    userList.setAdapter(adapter);
                    userList.setEmptyView(emptyView);
                    filteredItems = (ArrayList) HomePageActivity.cachedTitles.clone();
                    noResultsView.setVisibility(View.GONE);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Only clears the secondary search field. The field is looked up further down, but this
        // listener reads it at click time, by which point onCreate has assigned it.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    secondarySearchField.setText("");
            }
        });

        secondarySearchField = (CustomFontEditTextView) findViewById(R.id.searchEt);


        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's Done action starts a search. Returning true consumes that
                // action; false leaves other actions to default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (AppUtils.isNetworkAvailable(UserSearchActivity.this)) {
                        pageNo = 1;
                        // The typed text becomes both the key for later pages and the static
                        // searchText that onResume restores.
                        currentSearchKey = searchField.getText().toString();
                        searchText = currentSearchKey;
                        // Both lists are emptied before the request, so the results replace the
                        // old rows rather than being appended. If there is no network, the lists
                        // stay untouched.
                        userItems.clear();
                        filteredItems.clear();
                        new SearchUsersTask().execute(currentSearchKey);
                        isNewSearch = 0;
                        hideKeyboard();
                    } else {
                        AppUtils.showMessage(UserSearchActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                                "No internet");
                    }
                    return true;
                }
                return false;
            }
        });

        // The lists are created after the listeners are attached. The listeners only touch them
        // when they fire, which happens after onCreate returns.
        userItems = new ArrayList<>();
        filteredItems = new ArrayList<>();

        // load the next page once the list is scrolled down to its end
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The check fires only when the last child exists, the scroll position has reached
                // that child's height minus the viewport height, the motion is downward, and no
                // request is pending. For example, with content 2000 px tall and a viewport of 800
                // px, it fires once scrollY is 1200 or more while moving down.
                if (v.getChildAt(v.getChildCount() - 1) != null)
                    if (scrollY >= (v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight()) &&
                            scrollY > oldScrollY && resultsReady) {
                        // The flag is cleared before the request starts, so further scroll events
                        // at the bottom do not start overlapping fetches.
                        resultsReady = false;
                        pageNo++;
                        loadMode = 1;
                        if (AppUtils.isNetworkAvailable(UserSearchActivity.this)) {
                            new SearchUsersTask().execute(currentSearchKey);
                        } else {
                            // Without a network the flag is set back to true so a later scroll can
                            // try again. pageNo keeps its incremented value.
                            resultsReady = true;
                            AppUtils.showMessage(UserSearchActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                                    "No internet");
                        }
                    }
                }
            });



        inviteFab.setImageResource(R.drawable.ic_add_user);
        // Loads the profile's attributes, groups and roles first. LoadProfileTask then opens the
        // invite screen when it finishes.
        inviteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(UserSearchActivity.this)) {
                    new LoadProfileTask().execute();
                    currentSearchKey = "0";
                } else {
                    AppUtils.showMessage(UserSearchActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                            "No internet");
                }
            }
        });
    }

    /**
     * If the progress dialog is still showing when the activity is destroyed, it is dismissed.
     */
    public void onDestroy()
    {
        super.onDestroy();
        if ((progressDialog.isShowing()) && (progressDialog != null))
        {
            progressDialog.dismiss();
        }
    }

    /**
     * The toolbar's home arrow goes through onBackPressed, so it gets the same animation and
     * cleanup. Every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;

    }

    protected void onResume() {
        super.onResume();
        // The invite form fields are cleared on every resume, so they hold values only between
        // leaving and returning.
        inviteFirstName = "";
        inviteLastName = "";
        inviteEmail = "";
        inviteMobile = "";
        inviteCountryCode = "";
        validateEmailStatus = "";
        // pageNo is reset on every resume, so paging after a return starts again from page 2.
        pageNo = 1;
        searchField.clearFocus();
        hideKeyboard();
        // When loadMode is 0 (a fresh load, or after opening a user's details), the old rows are
        // dropped. After scroll paging they are kept.
        if (loadMode == 0) {
            userItems.clear();
        }

        // With returnFlag 1 the previous search is restored. Otherwise the branch below runs a
        // plain search with currentSearchKey.
        if (returnFlag == 1) {
            searchField.setText(searchText);
            if (pendingSearchFlag == 1) {
                // The cache is emptied and refilled from page 1 with an empty key. execute queues
                // tasks on AsyncTask's default serial executor, so this prefetch finishes before
                // the search below starts, and both only add to the cache while it holds fewer
                // than 10 users.
                HomePageActivity.cachedTitles.clear();
                new PrefetchUsersTask().execute("");
                filteredItems.clear();
                new SearchUsersTask().execute(searchText);
                // A non-empty saved search reopens the search card with the keyboard, as if the
                // user had tapped search.
                if (!searchText.equals("")) {
                    searchField.requestFocus();
                    appBar.setVisibility(View.GONE);
                    accountTopView.setVisibility(View.VISIBLE);
                    showKeyboard();
                }
                pendingSearchFlag = 0;
            } else {
                if (!searchText.equals("")) {
                    searchField.requestFocus();
                    appBar.setVisibility(View.GONE);
                    accountTopView.setVisibility(View.VISIBLE);
                }
                // getIntent returns the intent that started this activity. The list is taken from
                // it only when filteredFlag is also 1, and the flag is reset so the same extra is
                // not applied again on a later resume.
                Intent returnIntent = getIntent();
                if ((returnIntent.hasExtra("filteredlist")) && (filteredFlag == 1)) {
                    filteredFlag = 0;
                    filteredItems = (ArrayList) returnIntent.getSerializableExtra("filteredlist");
                    if (filteredItems.size() == 0) {
                        noResultsView.setVisibility(View.VISIBLE);
                    } else {
                        noResultsView.setVisibility(View.GONE);
                    }
                }
                // The adapter is rebuilt only for a non-empty list. The constructor copies
                // filteredItems into userItems, and currentSearchKey takes the restored text so
                // scroll paging continues that search.
                if (filteredItems.size() != 0) {
                    adapter = new UserListAdapter(UserSearchActivity.this, R.layout.user_list_item, filteredItems);
                    userList.setAdapter(adapter);
                    userList.setEmptyView(emptyView);
                    currentSearchKey = searchText;
                }

            }
        } else {
            // On a normal visit the field is emptied and a search runs with currentSearchKey,
            // which is "0" on a new instance.
            searchField.setText("");
            new SearchUsersTask().execute(currentSearchKey);
        }
    }

    /**
     * The hide request is posted to the field's message queue and runs 200 ms later on the UI
     * thread. The window token is read when the request runs.
     */
    private void hideKeyboard() {
        try {
            searchField.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                }

            }, 200);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also delayed by 200 ms. showSoftInput acts on the focused view, and every caller requests
     * focus on searchField before calling this.
     */
    private void showKeyboard() {
        try {
            searchField.postDelayed(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchField, 0);
                }

            }, 200);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    // fetches one page of search results into the user lists
    private class SearchUsersTask extends AsyncTask<String, Void, String> {
        /**
         * Stays "" if the request throws before a response arrives, so onPostExecute's "200" test
         * fails and nothing is merged.
         */
        String statusCode = "";
        /**
         * Filled on the background thread and read only in onPostExecute, after doInBackground has
         * returned.
         */
        ArrayList fetchedUsers = new ArrayList();
        String content = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            // The body sent is {"data":{"searchKey":key,"page_no":pageNo,"item_per_page":10}}. For
            // example, the second scroll after a search for "ann" sends page_no 3.
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/user_search/upload"));
            try {
                String searchKey = params[0];
                JSONObject postJson = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("searchKey",searchKey);
                data.put("page_no",pageNo);
                data.put("item_per_page",10);
                postJson.put("data",data);

                // The CSRF token and the cookie come from the stored session and are sent as
                // headers with the request.
                HashMap sessionHeaders = AppUtils.getSessionHeaders(UserSearchActivity.this);
                String csrf_token = (String)sessionHeaders.get("token");
                String cookies = (String)sessionHeaders.get("Cookie");
                StringEntity entity = new StringEntity(postJson.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(entity);
                httpPost.setHeader("X-CSRF-Token", csrf_token);
                httpPost.setHeader("Cookie", cookies);

                HttpResponse response = httpClient.execute(httpPost);
                statusCode = response.getStatusLine().getStatusCode() + "";
                content = EntityUtils.toString(response.getEntity());
                content = content.trim();

                // Only a 200 response is parsed. Other codes return their status and leave
                // fetchedUsers empty.
                if (statusCode.equalsIgnoreCase("200")) {
                    JSONArray json = new JSONArray(content);
                    for (int i = 0; i < json.length(); i++)
                    {
                        // Each array element is converted back to a JSON string, and
                        // ResponseParser reads each field from that string.
                        String userJson = json.get(i).toString();

                        String name = ResponseParser.extractString(userJson, "name");
                        String uid = ResponseParser.extractString(userJson, "uid");
                        String mobile = ResponseParser.extractString(userJson, "mobile");
                        String emailId = ResponseParser.extractString(userJson, "emailId");
                        String group = ResponseParser.extractString(userJson, "group_name");
                        String role = ResponseParser.extractString(userJson, "role");
                        String status = ResponseParser.extractString(userJson, "status");


                        // A field that arrives as the literal text "null" is stored as "".
                        if (name.equals("null"))
                            name = "";

                        if (uid.equals("null"))
                            uid = "";

                        if (mobile.equals("null"))
                            mobile = "";

                        if (emailId.equals("null"))
                            emailId = "";

                        if (group.equals("null"))
                            group = "";

                        if (role.equals("null"))
                            role = "";

                        if (status.equals("null"))
                            status = "";

                        // Any email containing "@donotreply" is shown as blank.
                        if (emailId.contains("@donotreply")) {
                            emailId = "";
                        }
                        // Group names are joined with ", ". For example, ["Sales","Ops"] becomes
                        // "Sales, Ops", and an empty array becomes "No group assigned.".
                        String gpValues = "";
                        // group_name is parsed as a JSON array. An empty value, including one left
                        // by "null", counts as no groups. Any other value that is not an array
                        // throws here, and the outer catch stops processing this page.
                        JSONArray groups = group.equals("") ? new JSONArray() : new JSONArray(group);
                        if (groups.length() == 0) {
                            gpValues = "No group assigned.";
                        } else {
                            for (int j = 0; j < groups.length(); j++) {
                                gpValues += groups.get(j);
                                if (j != groups.length() - 1) {
                                    gpValues += ", ";
                                }
                            }
                        }
                        // Status codes 7, 0, 8, 1 and 3 become display labels. Any other value,
                        // such as "5" or "", passes through unchanged and later gets no colour
                        // styling in onBindViewHolder.
                        if (status.equalsIgnoreCase("7"))
                        {
                            status = "Blocked";
                        }
                        else if (status.equalsIgnoreCase("0"))
                        {
                            status = "Active";
                        }
                        else if (status.equalsIgnoreCase("8"))
                        {
                            status = "Pending";
                        }
                        else if ((status.equalsIgnoreCase("1")) || (status.equalsIgnoreCase("3")))
                        {
                            status = "Not Accepted";
                        }

                        UserRecord user = new UserRecord(name,uid,mobile,emailId,gpValues,role,status);
                        // Rows are added to the shown lists on the main thread in onPostExecute.
                        fetchedUsers.add(user);
                        // Only the first users up to a total of 10 enter the home page cache. For
                        // example, with 7 cached, a page of 10 adds the first 3.
                        if (HomePageActivity.cachedTitles.size() < 10) {
                            HomePageActivity.cachedTitles.add(user);
                        }
                    }
                }
            }
            catch (Exception e) {
                // An exception part-way through a page keeps the users parsed so far. If it came
                // after the status was read, statusCode is already "200", so those rows are still
                // merged.
                e.printStackTrace();
            }
            return statusCode;
        }

        @Override
        protected void onPostExecute(String result) {
            progressLayout.setVisibility(View.GONE);
            if (result.equalsIgnoreCase("200")) {
                // contains, which relies on UserRecord's equals, skips a row already present. This
                // avoids duplicates when the same page is fetched again.
                for (Object user : fetchedUsers) {
                    if (!userItems.contains(user)) {
                        userItems.add(user);
                    }
                    if (!filteredItems.contains(user)) {
                        filteredItems.add(user);
                    }
                }
                // The "no results" text follows userItems, which after setAdapter is the adapter's
                // list.
                if (userItems.size() == 0) {
                    noResultsView.setVisibility(View.VISIBLE);
                } else {
                    noResultsView.setVisibility(View.GONE);
                }
                // The first successful fetch creates the adapter. Its constructor copies userItems
                // and repoints the field at that copy, so later merges add to the adapter's list
                // and only need a change notification.
                if (adapter == null) {
                    adapter = new UserListAdapter(UserSearchActivity.this, R.layout.user_list_item, userItems);
                    userList.setAdapter(adapter);
                    userList.setEmptyView(emptyView);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
            // The flag goes back to true once the request has finished.
            resultsReady = true;
        }
    }

    // refills the home page's cached first users
    private class PrefetchUsersTask extends AsyncTask<String, Void, String> {
        String statusCode = "";
        String content = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/user_search/upload"));
            try {
                String searchKey = params[0];
                JSONObject postJson = new JSONObject();
                JSONObject data = new JSONObject();
                data.put("searchKey",searchKey);
                // Always asks for the first page, sending the page number as the string "1".
                data.put("page_no","1");
                data.put("item_per_page",10);
                postJson.put("data",data);

                HashMap sessionHeaders = AppUtils.getSessionHeaders(UserSearchActivity.this);
                String csrf_token = (String)sessionHeaders.get("token");
                String cookies = (String)sessionHeaders.get("Cookie");
                StringEntity entity = new StringEntity(postJson.toString());
                entity.setContentType(new BasicHeader("Content-Type", "application/json"));

                httpPost.setEntity(entity);
                httpPost.setHeader("X-CSRF-Token", csrf_token);
                httpPost.setHeader("Cookie", cookies);

                HttpResponse response = httpClient.execute(httpPost);
                statusCode = response.getStatusLine().getStatusCode() + "";
                content = EntityUtils.toString(response.getEntity());
                content = content.trim();

                if (statusCode.equalsIgnoreCase("200")) {
                    JSONArray json = new JSONArray(content);
                    for (int i = 0; i < json.length(); i++)
                    {
                        String userJson = json.get(i).toString();

                        String name = ResponseParser.extractString(userJson, "name");
                        String uid = ResponseParser.extractString(userJson, "uid");
                        String mobile = ResponseParser.extractString(userJson, "mobile");
                        String emailId = ResponseParser.extractString(userJson, "emailId");
                        String group = ResponseParser.extractString(userJson, "group_name");
                        String role = ResponseParser.extractString(userJson, "role");
                        String status = ResponseParser.extractString(userJson, "status");


                        if (name.equals("null"))
                            name = "";

                        if (uid.equals("null"))
                            uid = "";

                        if (mobile.equals("null"))
                            mobile = "";

                        if (emailId.equals("null"))
                            emailId = "";

                        if (group.equals("null"))
                            group = "";

                        if (role.equals("null"))
                            role = "";

                        if (status.equals("null"))
                            status = "";

                        if (emailId.contains("@donotreply")) {
                            emailId = "";
                        }
                        String gpValues = "";
                        JSONArray groups = group.equals("") ? new JSONArray() : new JSONArray(group);
                        if (groups.length() == 0) {
                            gpValues = "No group assigned.";
                        } else {
                            for (int j = 0; j < groups.length(); j++) {
                                gpValues += groups.get(j);
                                if (j != groups.length() - 1) {
                                    gpValues += ", ";
                                }
                            }
                        }
                        if (status.equalsIgnoreCase("7"))
                        {
                            status = "Blocked";
                        }
                        else if (status.equalsIgnoreCase("0"))
                        {
                            status = "Active";
                        }
                        else if (status.equalsIgnoreCase("8"))
                        {
                            status = "Pending";
                        }
                        else if ((status.equalsIgnoreCase("1")) || (status.equalsIgnoreCase("3")))
                        {
                            status = "Not Accepted";
                        }

                        UserRecord user = new UserRecord(name,uid,mobile,emailId,gpValues,role,status);
                        // Users beyond the tenth cached entry are parsed but discarded.
                        if (HomePageActivity.cachedTitles.size() < 10) {
                            HomePageActivity.cachedTitles.add(user);
                        }
                    }
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return statusCode;
        }

        @Override
        protected void onPostExecute(String result) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds UserRecord rows to user_list_item views and opens the details screen when a row is
     * tapped.
     */
    public class UserListAdapter extends RecyclerView.Adapter {

        private ArrayList items = new ArrayList();
        Context context;
        int layoutResourceId;

        /**
         * The objects are copied into the adapter's own list, and the activity's userItems is then
         * pointed at that list. Callers can therefore keep adding to userItems and call
         * notifyDataSetChanged.
         */
        public UserListAdapter(Context context, int layoutId, ArrayList objects) {
            items.addAll(objects);
            this.context = context;
            layoutResourceId = layoutId;
            userItems = items;
        }

        @Override
        public int getItemCount() {
            // The count is read from the activity's userItems, which the constructor made the same
            // list as items.
            return userItems.size();
        }

        /**
         * Holds one row's text views. Tapping the row opens UserDetailsActivity for that row's
         * uid.
         */
        private class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            CustomFontTextView userName;
            CustomFontTextView emailId;
            CustomFontTextView mobileNo;
            CustomFontTextView userRoleText;
            CustomFontTextView userStatus;
            CustomFontTextView userGroup;

            public UserViewHolder(View view) {
                super(view);
                this.userName = (CustomFontTextView) view.findViewById(R.id.userName);
                this.userStatus = (CustomFontTextView) view.findViewById(R.id.userStatus);
                this.mobileNo = (CustomFontTextView) view.findViewById(R.id.mobileNo);
                this.emailId = (CustomFontTextView) view.findViewById(R.id.emailId);
                this.userRoleText = (CustomFontTextView) view.findViewById(R.id.userRole);
                this.userGroup = (CustomFontTextView) view.findViewById(R.id.userGroup);

                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getChildLayoutPosition returns -1 for a view that is not laid out. The get call
                // then throws, and the catch below handles it.
                int pos = userList.getChildLayoutPosition(view);
                try {
                    String uid = ((UserRecord)userItems.get(pos)).getUid();
                    if (AppUtils.isNetworkAvailable(UserSearchActivity.this)) {
                    Intent intent = new Intent(UserSearchActivity.this, UserDetailsActivity.class);
                    intent.putExtra("uid",uid);
                    startActivity(intent);
                        // Setting loadMode to 0 and currentSearchKey to "0" makes onResume clear
                        // the rows and run a fresh search when the user comes back.
                        secondarySearchField.setText("");
                        loadMode = 0;
                        currentSearchKey = "0";
                    } else {
                        AppUtils.showMessage(UserSearchActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                                "No internet");
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.user_list_item, null);
            UserViewHolder holder = new UserViewHolder(view);
            return holder;
        }

        /**
         * Every position reports its own view type, so RecyclerView reuses a holder only for the
         * same position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The status pill is coloured from the label SearchUsersTask produced. Each detail line is
         * built as HTML with a bold caption followed by the value.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            UserViewHolder mholder = (UserViewHolder) holder;
            mholder.userName.setText(((UserRecord)userItems.get(position)).getName());
            mholder.userStatus.setText(((UserRecord) userItems.get(position)).getStatus());
            if (((UserRecord) userItems.get(position)).getStatus().equalsIgnoreCase("Active")) {
                mholder.userStatus.setTextColor(getResources().getColor(R.color.greenUnblock));
                mholder.userStatus.setBackground(getResources().getDrawable(R.drawable.round_rectangle_active));
            } else if (((UserRecord) userItems.get(position)).getStatus().equalsIgnoreCase("Blocked")) {
                mholder.userStatus.setTextColor(getResources().getColor(R.color.color_block));
                mholder.userStatus.setBackground(getResources().getDrawable(R.drawable.round_rectangle_blocked));
            } else if (((UserRecord) userItems.get(position)).getStatus().equalsIgnoreCase("Pending")) {
                mholder.userStatus.setTextColor(getResources().getColor(R.color.orange_pending));
                mholder.userStatus.setBackground(getResources().getDrawable(R.drawable.round_rectangle_pending));
            } else if (((UserRecord) userItems.get(position)).getStatus().equalsIgnoreCase("Not Accepted")) {
                mholder.userStatus.setTextColor(getResources().getColor(R.color.red_btn_bg_color));
                mholder.userStatus.setBackground(getResources().getDrawable(R.drawable.round_rectangle_not_accepted));
            }
            if (((UserRecord)userItems.get(position)).getEmail() != "null") {
                mholder.emailId.setText(Html.fromHtml("<b>Email ID : </b>" + ((UserRecord) userItems.get(position)).getEmail()));
            } else {
                mholder.emailId.setText(Html.fromHtml("<b>Email ID : </b>"));
            }
            if (((UserRecord)userItems.get(position)).getMobile() != "null") {
                mholder.mobileNo.setText(Html.fromHtml("<b>Mobile No : </b>" + ((UserRecord) userItems.get(position)).getMobile()));
            } else {
                mholder.mobileNo.setText(Html.fromHtml("<b>Mobile No : </b>"));
            }
            if (((UserRecord)userItems.get(position)).getRole() != "null") {
                mholder.userRoleText.setText(Html.fromHtml("<b>Role : </b>" + ((UserRecord) userItems.get(position)).getRole()));
            } else {
                mholder.userRoleText.setText(Html.fromHtml("<b>Role : </b>"));
            }
            if (((UserRecord)userItems.get(position)).getGroup() != "null") {
                mholder.userGroup.setText(Html.fromHtml("<b>Group : </b>" + ((UserRecord) userItems.get(position)).getGroup()));
            } else {
                mholder.userGroup.setText(Html.fromHtml("<b>Group : </b>"));
            }
        }
    }

    public class CaseInsensitiveComparator implements Comparator
    {
        /**
         * Trims both names and compares them ignoring case. For example, " beta" sorts after
         * "Alpha".
         */
        public int compareNames( String str1, String str2 )
        {
            return String.CASE_INSENSITIVE_ORDER.compare( str1.trim(), str2.trim() );
        }

        /**
         * Both elements are cast to String, so sorting a list that holds anything else throws
         * ClassCastException.
         */
        public int compare( Object str1, Object str2 )
        {
            return compareNames( (String)str1, (String)str2 );
        }

    }

    /**
     * Fetches the current user's profile, fills the static attribute, group and role collections,
     * and then opens InviteUserActivity. That screen opens whether or not the fetch succeeded.
     */
    public class LoadProfileTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute()
        {
            filteredItems.size();
            super.onPreExecute();
            progressLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Returns true only when a 200 response has been parsed through to the roles. Any
         * exception outside the inner loops returns false.
         */
        protected Boolean doInBackground(String... profileJSONStrings) {
            try {

                HashMap sessionHeaders = AppUtils.getSessionHeaders(UserSearchActivity.this);
                String csrf_token = (String)sessionHeaders.get("token");
                String cookies = (String)sessionHeaders.get("Cookie");

                HttpGet httpGet = new HttpGet(InfoCaptureApi.url("https://apps.company.example/infocapture/user_profile"));
                HttpClient httpClient = new DefaultHttpClient();

                httpGet.setHeader("X-CSRF-Token", csrf_token);
                httpGet.setHeader("Cookie", cookies);
                httpGet.setHeader("Content-type", "application/json");

                HttpResponse response = httpClient.execute(httpGet);
                int statusCode = response.getStatusLine().getStatusCode();
                JSONObject tempJSON;

                if (statusCode == 200){

                    String responseBody = EntityUtils.toString(response.getEntity());
                    String attr_response = ResponseParser.extractString(responseBody,"attributes");
                    String group_res = ResponseParser.extractString(responseBody,"groups");
                    String role_res = ResponseParser.extractString(responseBody,"roles");
                    // validate_email and approval_status are kept in static fields for other code
                    // to read. onResume clears validateEmailStatus on the next resume.
                    validateEmailStatus = ResponseParser.extractString(responseBody,"validate_email");
                    approvalStatus = ResponseParser.extractString(responseBody,"approval_status");

                    // nextValue shows whether "attributes" is a JSON object. An array or any other
                    // value skips attribute loading, and the sort below then runs on whatever
                    // sortedKeys already holds.
                    Object attr_json = new JSONTokener(attr_response).nextValue();
                    if (attr_json instanceof JSONObject) {
                        tempJSON = new JSONObject(attr_response);
                        if (tempJSON != null) {
                            Iterator<String> attributeKeys = tempJSON.keys();
                            while (attributeKeys.hasNext()) {
                                String attName = attributeKeys.next();
                                try {
                                    // Each attribute's value is itself parsed as an object of
                                    // value key to value name. For example, {"Dept":{"1":"Sales"}}
                                    // gives userAttributes Dept→{1:Sales}, valueToKey Sales→1,
                                    // attributesJson Dept→{"1":"Sales"} and
                                    // selectedAttributeValues Dept→"".
                                    String attValue = tempJSON.getString(attName.toString());
                                    JSONObject tempJSONObject = new JSONObject(attValue);
                                    HashMap tempJSONObjectValues = new HashMap();

                                    Iterator<String> attributeVals = tempJSONObject.keys();
                                    selectedAttributeValues.put(attName, "");
                                    JSONObject newTempJSONObject = new JSONObject();
                                    while (attributeVals.hasNext()) {
                                        String attValName = attributeVals.next();
                                        try {
                                            String valueName = tempJSONObject.getString(attValName);
                                            tempJSONObjectValues.put(attValName,valueName);
                                            valueToKey.put(valueName,attValName);
                                            newTempJSONObject.put(attValName, valueName);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    attributesJson.put(attName,newTempJSONObject);

                                    userAttributes.put(attName, tempJSONObjectValues);
                                    sortedKeys.add(attName);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // The sort runs after every attribute name has been added, so the order is
                    // case-insensitive and ignores surrounding spaces.
                    Collections.sort(sortedKeys, new CaseInsensitiveComparator());
                    Object groups_json = new JSONTokener(group_res).nextValue();
                    // Groups are read only if "groups" is a JSON object. Each id→name pair is
                    // stored in both directions, so two groups with the same name leave only the
                    // later id in groupIds.
                    if (groups_json instanceof JSONObject) {
                        tempJSON = new JSONObject(group_res);
                        if (tempJSON != null) {
                            Iterator<String> groupKeys = tempJSON.keys();
                            while (groupKeys.hasNext()) {
                                String groupId = groupKeys.next();
                                try {
                                    String groupName = tempJSON.getString(groupId.toString());
                                    groupNames.put(groupId, groupName);
                                    groupIds.put(groupName,groupId);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                    // "roles" must be a JSON object. Otherwise the exception skips to the outer
                    // catch and the task returns false with no roles loaded.
                    JSONObject json = new JSONObject(role_res);
                    Iterator<String> roleKeysData = json.keys();
                    // The role lists are emptied before they are refilled, so repeated loads do
                    // not duplicate roles.
                    if (!roleValues.isEmpty()) {
                        roleValues.clear();
                        roleKeys.clear();
                    }
                    while (roleKeysData.hasNext()) {
                        String roleKey = roleKeysData.next();
                        try {
                            String roleName = json.getString(roleKey.toString());
                            // With role code 8 only roles named "User" are kept; with code 4 every
                            // role is kept; any other code keeps none.
                            if (userRole.equals("8")) {
                                if (roleName.equals("User")) {
                                    roleValues.add(roleName);
                                    roleKeys.add(roleKey);
                                }
                            } else if (userRole.equals("4")) {
                                roleValues.add(roleName);
                                roleKeys.add(roleKey);
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Runs on the main thread. The attribute map, the current rows and the page number go to
         * the invite screen as extras; a HashMap and an ArrayList are Serializable, so putExtra
         * accepts them.
         */
        protected void onPostExecute(Boolean result) {
            progressLayout.setVisibility(View.GONE);

            Intent intent = new Intent(UserSearchActivity.this, InviteUserActivity.class);
            intent.putExtra("allAttributes", userAttributes);
            intent.putExtra("filteredlist", filteredItems);
            intent.putExtra("page_no", pageNo);
            startActivity(intent);
            // currentSearchKey is reset to "0" so that, unless returnFlag is set, onResume's
            // fallback search uses the default key on return.
            currentSearchKey = "0";
        }
    }


}
