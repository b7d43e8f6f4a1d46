/*
 * Shows one channel's header and a list of its modules, which it fetches from a batch-module API
 * call and draws in a RecyclerView with text search, a checkbox filter dialog, pin toggling and
 * swipe-to-info. onCreate wires the views, starts fetchModules when online, registers
 * ModuleReceiver for a module-response broadcast, and then runs applyFilter and bindChannelHeader;
 * a success broadcast repeats those two steps. fetchModules parses the response into modulesList
 * and builds a new ModuleAdapter, whose constructor repoints the activity-level filteredList.
 * Rows, clicks and swipes all read filteredList, so the adapter, the search filter and the
 * checkbox filter share it. Opening a module stores its row in a static field so that onResume can
 * refresh that one row on return.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import model.ChannelItem;
import model.ModuleItem;
import util.AppUtils;
import api.InfoCaptureApi;
import app.widget.SwipeActionListener;
import app.widget.SwipeCallback;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelDetailsActivity extends AppCompatActivity {
    RelativeLayout emptyView;
    CustomFontTextView emptyText;
    CardView channelCard;
    LinearLayout.LayoutParams paramsFirstRow;
    LinearLayout.LayoutParams paramsNthRow;
    /**
     * Static, and refilled from the stored session in each onCreate. fetchModules passes both to
     * the API call, so they must be set before a fetch starts.
     */
    private static String cookie, token;
    private String channelId;
    String count, completed_perc;
    AppDatabaseDao repository;
    RecyclerViewEmptySupport moduleRecycler;
    private CollapsingToolbarLayout collapsingToolbar;
    CustomFontTextView channelName , channelsDesc, totalModule, completionTxt;
    ArrayList<ModuleItem> modulesList = new ArrayList<ModuleItem>();
    EditText searchEdit;
    AppBarLayout appBarLayout;
    ImageView back, pin, search, info, filter, channelBg;
    CardView topview, moduleDashboardCard;
    ModuleAdapter adapter;
    ModuleReceiver moduleReceiver;
    SwipeRefreshLayout swipeRefreshLayout;
    CoordinatorLayout coordinatorLayout;
    List<ChannelItem> channels = new ArrayList<ChannelItem>();
    public static LinkedHashMap pinnedModules = new LinkedHashMap();
    LinkedHashMap<String, String> mypins = new LinkedHashMap<String, String>();
    /**
     * Keys and values are both channel ids. Each onCreate replaces this map with the stored type
     * "0" pins. The pin button and the pin menu item always update this map and the repository
     * together, so the icon matches what is stored.
     */
    public static LinkedHashMap mypinnedchannels = new LinkedHashMap();
    LinkedHashMap<String, String> mychans = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> myclspubs = new LinkedHashMap<String, String>();
    LinkedHashMap<String, String> moddoneactmorder = new LinkedHashMap<String, String>();
    /**
     * Bound to the main looper. The worker threads in applyFilter and onResume post their view
     * work through it, because views may only be touched on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    SwipeCallback swipeCallback = null;
    /**
     * filterItems holds the filter keys in dialog order, filterStrMap maps each key to its
     * checkbox label, and filterCBMap holds each key's checked state as saved by the dialog's Done
     * button.
     */
    ArrayList<String> filterItems = new ArrayList<String>();
    HashMap<String, String> filterStrMap = new HashMap<String, String>();
    private Paint p = new Paint();
    HashMap<String, Boolean> filterCBMap = new HashMap<String, Boolean>();
    LinearLayout filterView;
    /**
     * Static; -1 means no row is waiting to be refreshed. openModule sets it to the tapped row and
     * onResume consumes it.
     */
    private static int recyclerPosition = -1;
    Toolbar toolbar = null;
    /**
     * These paging and sort values go unchanged into getBatchModules. Nothing in this class
     * changes them, so every fetch sends 0, 0, 0 and an empty sort type.
     */
    int offset = 0;
    private int page = 0;
    int pageSize = 0;
    String sortTyp = "";
    List<ModuleItem> tempModuleList = new ArrayList<ModuleItem>();
    ProgressDialog dialog;
    /**
     * The list that every row, click and swipe reads. applyFilter, the ModuleAdapter constructor
     * and publishResults each reassign it.
     */
    private ArrayList filteredList;
    List<ModuleItem> tempList = new ArrayList<ModuleItem>();
    /**
     * Stays false until the first onResume worker has run, so the resume that follows onCreate
     * skips the row refresh.
     */
    private boolean resumedBefore = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_details_layout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Margins are in pixels. onBindViewHolder gives row 0 no margin and every later row a 3 px
        // top margin.
        paramsFirstRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsFirstRow.setMargins(0, 0, 0, 0);
        paramsNthRow = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        paramsNthRow.setMargins(0, 3, 0, 0);

        coordinatorLayout =  findViewById(R.id.overview);
        repository = new AppDatabaseDao(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HashMap<String, String> user = AppUtils.getSession(this);

        cookie = user.get("Cookie");
        token = user.get("token");

        Intent i = getIntent();

        // The "chid" extra is the key for the local channel lookup, for pin storage and for the
        // module API call.
        channelId = i.getStringExtra("chid");
        System.out.println("ChannelId>>>>>>" + channelId);

        channelName = findViewById(R.id.channelName);
        channelsDesc = findViewById(R.id.channelDesc);
        totalModule = findViewById(R.id.channelModules);

        emptyView = findViewById(R.id.empty_view);
        emptyText = findViewById(android.R.id.empty);

        completionTxt = findViewById(R.id.modCompletion);
        swipeRefreshLayout =  findViewById(R.id.swipe_refresh_layout);

        // Read from the local repository, not the network. bindChannelHeader uses only the first
        // entry.
        channels = repository.getChannels(channelId,"");

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        topview = (CardView) findViewById(R.id.account_top_view);
        searchEdit = (EditText) findViewById(R.id.ed_account_search);
        back = (ImageView) findViewById(R.id.im_back_button);
        pin = (ImageView) findViewById(R.id.pin_button);
        search = (ImageView) findViewById(R.id.search_button);
        info = (ImageView) findViewById(R.id.info_button);
        filter = (ImageView) findViewById(R.id.filter_button);
        channelBg = (ImageView) findViewById(R.id.channelImage);

        // pinnedModules holds pins of type "1" and mypinnedchannels pins of type "0". Both pin
        // controls read and write only type "0".
        pinnedModules = repository.getMyPins("1");

        channelCard = (CardView) findViewById(R.id.channelCardView);
        moduleDashboardCard = (CardView) findViewById(R.id.modDashboardCard);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setTitle("");

        // When offline only an alert is shown, and the list stays empty until a successful
        // pull-to-refresh.
        if(AppUtils.isOnline(this)){
            fetchModules();
        }else{
            AppUtils.showAlert(ChannelDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
        }

        toolbar.setTitle("");

        // Kept for the receiver registration branch further down.
        int sdk = android.os.Build.VERSION.SDK_INT;
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is zero or negative while the bar collapses. Its magnitude equals
                // the total scroll range only when the bar is fully collapsed. With a range of
                // 300, an offset of -300 gives 0 and the title "Back", and -150 leaves the title
                // empty.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    toolbar.setTitle("Back");
                } else {
                    toolbar.setTitle("");
                }
            }
        });

        mypinnedchannels = repository.getMyPins("0");

        // Sets the pin icon from the pin state stored for this channel when the screen opens.
        if(mypinnedchannels.get(channelId)!=null){
            pin.setImageResource(R.drawable.ic_pin_blue_icon);
        }else {
            pin.setImageResource(R.drawable.ic_unpin_grey_icon);
        }

        pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A present key means pinned, so a click removes the pin from both the map and the
                // repository; otherwise it adds it to both. The pin_channel menu item does the
                // same but uses different icons.
                if (mypinnedchannels.get(channelId) != null) {
                    mypinnedchannels.remove(channelId);
                    repository.deletePin(channelId, "0");
                    pin.setImageResource(R.drawable.ic_unpin_grey_icon);
                } else {
                    mypinnedchannels.put(channelId, channelId);
                    repository.insertPin(channelId, "0");
                    pin.setImageResource(R.drawable.ic_pin_blue_icon);
                }
            }
        });

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Search opens only when modules are loaded. The app bar collapses first, and
                // after 500 ms it is hidden and the search bar shown, which lets the collapse
                // animation play.
                if (modulesList.size() > 0) {
                    searchEdit.requestFocus();
                    appBarLayout.setExpanded((false));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            appBarLayout.setVisibility(View.GONE);
                            topview.setVisibility(View.VISIBLE);
                        }
                    }, 500);
                    showKeyboard();

                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 0 asks the info screen for the channel itself, while the swipe handler
                // sends type 1. The channel image is the shared element, named "channelImageInfo"
                // here and "channelImage" in the swipe handler.
                Intent intent = new Intent(ChannelDetailsActivity.this, ChannelModuleInfoActivity.class);
                intent.putExtra("chid",channelId);
                intent.putExtra("type", 0);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChannelDetailsActivity.this, channelBg, "channelImageInfo");
                startActivity(intent, options.toBundle());
            }
        });

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The dialog is rebuilt on each click. Rows come from filterItems, labels from
                    // filterStrMap and check marks from filterCBMap, so a selection shows again on
                    // the next opening only if Done saved it.
                    final Dialog dialog = new Dialog(ChannelDetailsActivity.this, R.style.DialogFullScreenTheme);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.channel_module_filter);

                    filterView = dialog.findViewById(R.id.parentLL);
                    final TextView cancelBtn = dialog.findViewById(R.id.cancelTv);

                    final TextView doneBtn = dialog.findViewById(R.id.okTv);
                    final CheckBox chkAll = dialog.findViewById(R.id.checkBoxAll);
                    final TextView clearAll = dialog.findViewById(R.id.clearButton);

                    for (int i = 0; i < filterItems.size(); i++) {
                        final String itemStr = filterItems.get(i);

                        // The checkbox shows the label and idTv holds the key. Done and the bulk
                        // buttons find both again by child position rather than by id.
                        View cellView = getLayoutInflater().inflate(R.layout.checkbox_cell, null);
                        final CheckBox checkBox = cellView.findViewById(R.id.checkBox);

                        final TextView idTv = cellView.findViewById(R.id.idTv);

                        String filterText = filterStrMap.get(itemStr);

                        checkBox.setText(filterText);
                        idTv.setText(itemStr);

                        boolean isChecked = false;
                        if (filterCBMap.containsKey(itemStr)) {
                            isChecked = filterCBMap.get(itemStr);
                        }
                        if (isChecked == true) {
                            checkBox.setChecked(true);
                        }

                        checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (checkBox.isChecked()) {
                                    checkBox.setChecked(true);
                                } else {
                                    checkBox.setChecked(false);
                                }
                            }
                        });

                        filterView.addView(cellView);
                    }

                    clearAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Each child of filterView is a RelativeLayout whose first child is a
                            // LinearLayout with the CheckBox at index 0 and the key TextView at
                            // index 1, so this walk depends on the checkbox_cell layout. Clearing
                            // only unchecks the boxes; filterCBMap keeps its values until Done.
                            for (int j = 0; j < filterView.getChildCount(); j++) {
                                RelativeLayout ll = (RelativeLayout) filterView.getChildAt(j);
                                LinearLayout linearLayout = (LinearLayout) ll.getChildAt(0);
                                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                                checkBox.setChecked(false);
                            }

                        }
                    });

                    doneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Copies each row's check state into filterCBMap under the key read
                            // from that row's TextView.
                            for (int j = 0; j < filterView.getChildCount(); j++) {
                                RelativeLayout ll = (RelativeLayout) filterView.getChildAt(j);
                                LinearLayout linearLayout = (LinearLayout) ll.getChildAt(0);
                                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                                TextView textView = (TextView) linearLayout.getChildAt(1);

                                boolean isChecked = checkBox.isChecked();

                                filterCBMap.put(textView.getText().toString(), isChecked);

                            }

                            // Keeps the modules whose filter key is checked. With keys A and B and
                            // only A checked, only modules keyed A remain. This local list hides
                            // the tempList field of the same name.
                            ArrayList<ModuleItem> tempList = new ArrayList<ModuleItem>();
                            for (int k = 0; k < modulesList.size(); k++) {
                                String modid = modulesList.get(k).getFilterKey();
                                if (filterCBMap.containsKey(modid) && filterCBMap.get(modid)) {
                                    tempList.add(modulesList.get(k));
                                }
                            }

                            // When no checked key is found, the full modulesList is shown instead
                            // of an empty result.
                            boolean filter_isEmpty = true;
                            for (int i = 0; i < filterCBMap.size(); i++) {
                                if (filterCBMap.get((filterItems.get(i))) == true) {
                                    filter_isEmpty = false;
                                }
                            }

                            if (filter_isEmpty) {
                                // A new adapter copies its list and, through its constructor,
                                // repoints filteredList, so the rows and swipe positions follow
                                // the filtered set.
                                adapter = new ModuleAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, modulesList);
                            } else {
                                adapter = new ModuleAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, tempList);
                            }

                            moduleRecycler.setAdapter(adapter);
                            moduleRecycler.setEmptyView(emptyView);

                            dialog.dismiss();
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    // Checks every row in the dialog but, as with clear, leaves filterCBMap as it
                    // is until Done.
                    chkAll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < filterView.getChildCount(); i++) {
                                RelativeLayout ll = (RelativeLayout) filterView.getChildAt(i);
                                LinearLayout linearLayout = (LinearLayout) ll.getChildAt(0);
                                CheckBox checkBox = (CheckBox) linearLayout.getChildAt(0);
                                TextView textView = (TextView) linearLayout.getChildAt(1);
                                checkBox.setChecked(true);

                            }
                        }
                    });
                    // Any exception while building or showing the dialog is printed, and no dialog
                    // appears.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // fetchModules was started above, before this field was set. That works because
        // AsyncTask's onPostExecute is posted to the main thread and so runs after onCreate
        // returns, when moduleRecycler is assigned.
        moduleRecycler = (RecyclerViewEmptySupport) findViewById(R.id.recyclerview);
        moduleRecycler.setItemAnimator(new DefaultItemAnimator());
        moduleRecycler.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // From API 33, registerReceiver takes an export flag. This passes RECEIVER_EXPORTED so
        // that broadcasts from outside the app can arrive; older versions use the two-argument
        // form.
        IntentFilter moduleFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_RESPONSE");
        moduleFilter.addCategory(Intent.CATEGORY_DEFAULT);
        moduleReceiver = new ModuleReceiver();
        if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(moduleReceiver, moduleFilter, Context.RECEIVER_EXPORTED);
        }else{
            registerReceiver(moduleReceiver, moduleFilter);
        }

        // Clearing the text lets the search watcher, once attached, restore the full list and show
        // the channel card again. Then the keyboard is hidden and the app bar comes back expanded.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    searchEdit.setText("");

                    hideKeyboard();
                    appBarLayout.setExpanded(true);
                    topview.setVisibility(View.GONE);
                    appBarLayout.setVisibility(View.VISIBLE);
                    collapsingToolbar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }

            }
        });

        // Pull-to-refresh fetches again. When offline it stops the spinner and shows a snackbar,
        // since no fetch will stop it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Swipe", "Refreshing Number");
                if (AppUtils.isOnline(ChannelDetailsActivity.this)) {
                    fetchModules();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setEnabled(true);
                    showSnackbar("Please turn on your Wi-Fi or Mobile Data for continue.");
                }

            }
        });


        // applyFilter only reassigns filteredList on this thread and posts all view work to the
        // main handler. bindChannelHeader touches views directly, so it runs here on the main
        // thread.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                applyFilter();
            }
        });
        th.start();
        bindChannelHeader();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(moduleReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        // Same effect as the search button, except that the app bar is hidden at once, with no
        // collapse delay.
        if (id == R.id.search_account) {
            if(modulesList.size()>0) {
                searchEdit.requestFocus();
                appBarLayout.setVisibility(View.GONE);
                topview.setVisibility(View.VISIBLE);
                showKeyboard();
            }
            return true;
        }

        if (id == R.id.pin_channel) {
            if(mypinnedchannels.get(channelId)!=null){
                mypinnedchannels.remove(channelId);
                repository.deletePin(channelId,"0");
                item.setIcon(R.drawable.pin_grey);
            }else {
                mypinnedchannels.put(channelId, channelId);
                repository.insertPin(channelId, "0");
                item.setIcon(R.drawable.pin_blue);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The worker only reads the flag and posts. On the second and later resumes it refreshes
        // the row stored by openModule. Opening row 4 and coming back calls notifyItemChanged(4)
        // and resets the stored row to -1.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (resumedBefore) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null && recyclerPosition != -1) {
                                adapter.notifyItemChanged(recyclerPosition);
                                recyclerPosition = -1;
                            }
                        }
                    });
                }
                resumedBefore = true;
            }
        });

        th.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a running spinner when the screen leaves view, so it is not still spinning on
        // return.
        swipeRefreshLayout.setEnabled(true);
        if(swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    private void hideKeyboard() {
        try {
            // The hide call is delayed 200 ms on the search field's queue; showKeyboard uses the
            // same delay.
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchModules() {
        // onPreExecute shows a cancelable progress dialog, doInBackground makes the network call
        // off the main thread, and onPostExecute parses and updates views on the main thread. This
        // progress dialog goes into the field named dialog; the filter dialog uses a local
        // variable of the same name.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                //create a progress dialog here
                dialog = new ProgressDialog(ChannelDetailsActivity.this);
                dialog.setMessage("Please wait..fetching modules.");
                dialog.setCancelable(true);
                dialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // An exception leaves the empty string, so onPostExecute takes the empty-response
                // branch and shows the retry snackbar.
                String jsonResponseChannel = "";
                try {
                    jsonResponseChannel = InfoCaptureApi.getBatchModules(cookie, token, channelId, page, pageSize, offset, sortTyp);
                    System.out.println("jsonResponseChannel>>>" + jsonResponseChannel);
                    return jsonResponseChannel;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return jsonResponseChannel;
            }

            @Override
            protected void onPostExecute(String jsonResponseChannel) {
                // modulesList is replaced only after the whole parse succeeds. A parse exception
                // partway through leaves the previous list and adapter on screen.
                tempModuleList.clear();
                if (!jsonResponseChannel.isEmpty()) {
                    try {

                        JSONObject object1 = new JSONObject(jsonResponseChannel);

                        System.out.println("ModuleResponseObject>>>" + object1);

                        // Both values are read as strings and shown verbatim. getString throws
                        // when either key is missing, which skips the whole update; the catch
                        // below still dismisses the dialog and the spinner.
                        count = object1.getString("count");
                        completed_perc = object1.getString("completed_perc");

                        JSONArray jsonArray = object1.getJSONArray("data");
                        System.out.println("ModulesListArray>>>" + jsonArray);

                        // An empty data array shows an alert, and the code still goes on to empty
                        // modulesList and hide the dashboard card.
                        if (jsonArray.length() == 0) {
                            System.out.println("No modules attached to this channel.");
                            AppUtils.showAlert(ChannelDetailsActivity.this, "No modules attached to this channel.", "No Modules");
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // A record is kept only when all eight keys are present, and a
                                // missing key silently drops that module. module_desc becomes the
                                // item's search text.
                                if (jsonObject.has("chid")) {
                                    if (jsonObject.has("mid")) {
                                        if (jsonObject.has("module_name")) {
                                            if (jsonObject.has("created_on")) {
                                                if (jsonObject.has("module_image")) {
                                                    if (jsonObject.has("module_desc")) {
                                                        if (jsonObject.has("end_date")) {
                                                            if (jsonObject.has("completed_date")) {
                                                                String cid = jsonObject.getString("chid");
                                                                String mid = jsonObject.getString("mid");
                                                                String moduleName = jsonObject.getString("module_name");
                                                                String created_on = jsonObject.getString("created_on");
                                                                String moduleImageChannel = jsonObject.getString("module_image");
                                                                String end_date = jsonObject.getString("end_date");
                                                                String completed_date = jsonObject.getString("completed_date");

                                                                ModuleItem moduleItem = new ModuleItem();
                                                                moduleItem.setChannelId(cid);
                                                                moduleItem.setModuleId(mid);
                                                                moduleItem.setModuleName(moduleName);
                                                                moduleItem.setModuleImage(moduleImageChannel);
                                                                moduleItem.setCreatedOn(created_on);
                                                                moduleItem.setEndDate(end_date);
                                                                moduleItem.setCompletedDate(completed_date);
                                                                moduleItem.setSearchText(jsonObject.getString("module_desc"));

                                                                tempModuleList.add(moduleItem);

                                                                System.out.println("ChannelPageBatchModule>>>" + tempModuleList);
                                                                System.out.println("count>>>" + count);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }

                        System.out.println("channeID>>>" + channelId);

                        // Clearing and refilling keeps the same modulesList object, which
                        // filteredList may still alias after applyFilter.
                        modulesList.clear();
                        modulesList.addAll(tempModuleList);

                        System.out.println("modulesList count>>>" + modulesList.size());

                        // The server's strings are shown as they are: "12" and "40" show as "12"
                        // and "40%". With no modules the card is hidden and the texts reset to "0"
                        // and "0%".
                        if (modulesList.size() > 0) {
                            moduleDashboardCard.setVisibility(View.VISIBLE);
                            totalModule.setText(count);
                            completionTxt.setText(completed_perc + "%");
                        } else {
                            moduleDashboardCard.setVisibility(View.GONE);
                            totalModule.setText("0");
                            completionTxt.setText("0%");
                        }

                        // Each fetch builds a new adapter. Its constructor copies modulesList and
                        // repoints filteredList to that copy.
                        adapter = new ModuleAdapter(ChannelDetailsActivity.this, R.layout.modules_details_single_layout, modulesList);
                        moduleRecycler.setAdapter(adapter);
                        moduleRecycler.setEmptyView(emptyView);

                        // All three outcomes dismiss the progress dialog and stop the spinner, so
                        // neither stays on screen after a failure.
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if(dialog!=null) {
                            dialog.dismiss();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    System.out.println("Batch Module Empty response");
                    if(dialog!=null) {
                        dialog.dismiss();
                    }
                    swipeRefreshLayout.setRefreshing(false);
                    showSnackbar("Unable to fetch modules. Please try again.");
                }


            }
        }.execute();

    }

    private void initItemTouch() {
        // A right swipe opens the info screen with type 1 and the channel id of the swiped module.
        // The adapter position indexes filteredList, so it matches the row as shown, even after a
        // search or filter.
        swipeCallback = new SwipeCallback(new SwipeActionListener() {
            @Override
            public void onRightSwipe(int adapterPosition) {
                ModuleItem moduleItem = (ModuleItem) filteredList.get(adapterPosition);
                Intent intent = new Intent(ChannelDetailsActivity.this, ChannelModuleInfoActivity.class);
                intent.putExtra("chid",moduleItem.getChannelId());
                intent.putExtra("type", 1);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(ChannelDetailsActivity.this, channelBg, "channelImage");
                startActivity(intent, options.toBundle());

            }

        });

        new ItemTouchHelper(swipeCallback).attachToRecyclerView(moduleRecycler);

        // The decoration asks the swipe callback to draw its buttons on every RecyclerView draw
        // pass. applyFilter runs on every success broadcast, but only its first run attaches the
        // helper, decoration and text watcher.
        moduleRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                swipeCallback.drawCurrentButtons(c,ChannelDetailsActivity.this);
            }
        });

    }

    private void showKeyboard(){
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchEdit, 0);
                }
            }, 200);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public class ModuleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing Success extra counts as 0. Only 1 rebuilds the list and header, but the
            // spinner is stopped and re-enabled on every broadcast.
            int success = intent.getIntExtra("Success", 0);

                if (success == 1) {
                    // Clearing the search first lets the attached watcher show the channel card
                    // and drop any query before the list is rebuilt.
                    searchEdit.setText("");
                    Thread th = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            applyFilter();
                        }
                    });
                    th.start();
                    bindChannelHeader();
                }

                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(true);

        }
    }

    private void bindChannelHeader() {
        // When the repository had no channel for this id, the header keeps its layout defaults.
        if (channels.size() > 0) {

            channelName.setText(channels.get(0).getChannelName());
            channelsDesc.setText(channels.get(0).getChannelDesc());

            // An empty image string falls back to the bundled default drawable; anything else goes
            // through ImageLoader.
            if (!channels.get(0).getChannelImage().equals("")) {
                ImageLoader imgLoader = new ImageLoader(this, true);
                imgLoader.displayWithLabel(channels.get(0).getChannelImage(), channelBg, 200, null);
            } else {
                channelBg.setImageResource(R.drawable.channels_default_image);
            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int width = displaymetrics.widthPixels;
            // Sets the header image to a 16:9 box across the screen width. A width of 1080 px
            // gives 1080 / 1.77777778 = 607.49…, cast to 607 px high.
            double height = width / 1.77777778;
            channelBg.requestLayout();
            channelBg.getLayoutParams().width = width;
            channelBg.getLayoutParams().height = (int) (height);
        }
    }

    private void applyFilter() {
        // This makes filteredList the same list object as modulesList, not a copy. It stays that
        // way until a ModuleAdapter constructor or a search result repoints it.
        filteredList = modulesList;

        System.out.println("Filtered >>>" + filteredList);

        handler.post(new Runnable() {
            @Override
            public void run() {

                // The filter icon is shown only when there are filter keys to offer.
                if (filterItems.size() == 0) {
                    filter.setVisibility(View.GONE);
                } else {
                    filter.setVisibility(View.VISIBLE);
                }

                // swipeCallback stays null until initItemTouch assigns it, so its null state marks
                // the first run.
                boolean firstRun = swipeCallback == null;
                if (firstRun) {
                    initItemTouch();
                }

                // Once modules exist, an empty list can only come from a search or filter, so the
                // empty view text changes to a no-match message.
                if (modulesList.size() > 0) {
                    emptyText.setText("No match found.");
                }

                if (firstRun)
                searchEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // The channel card is hidden while a query is typed. The query goes to
                        // whichever adapter is current at the moment of typing.
                        if (charSequence.toString().isEmpty()) {
                            channelCard.setVisibility(View.VISIBLE);
                        } else {
                            channelCard.setVisibility(View.GONE);
                        }

                        if (adapter != null) {
                            adapter.getFilter().filter(charSequence.toString());
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            }
        });
    }

    /**
     * Rows are drawn from the shared filteredList rather than from items. ModuleFilter replaces
     * filteredList with search results and notifies this adapter.
     */
    public class ModuleAdapter extends RecyclerView.Adapter implements Filterable {
        private ArrayList items = new ArrayList();
        Context context;
        int Resource;
        ModuleFilter filter;

        /**
         * The constructor copies the given list into items and points the activity's filteredList
         * at that copy. getItemCount, onBindViewHolder, the click handler and the swipe handler
         * all read filteredList, so the most recently built adapter's copy, or the search result
         * that replaces it, is the list that rows and positions refer to.
         */
        public ModuleAdapter(Context context, int resource, ArrayList items) {
            this.items.addAll(items);
            this.context = context;
            this.Resource = resource;
            filteredList = this.items;
        }

        @Override
        public Filter getFilter() {
            // Created lazily and kept, so each adapter has one filter instance.
            if (filter == null)
                filter = new ModuleFilter();
            return filter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v;
            v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modules_details_single_layout, null);
            return new ModuleViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            ModuleViewHolder holder = (ModuleViewHolder) viewHolder;
            System.out.println("Mid pos>>>" + i);
            // Every row field comes from filteredList at position i, so a search result or
            // filtered copy decides what each row shows.
            holder.moduleTitle.setText(((ModuleItem) filteredList.get(i)).getModuleName());
            holder.moduleDesc.setText(((ModuleItem) filteredList.get(i)).getModuleDesc());
            holder.completionTxt.setVisibility(View.VISIBLE);
            holder.pinImg.setVisibility(View.INVISIBLE);
            holder.ratingTxt.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.expiryTxt.setVisibility(View.GONE);

            // Any completion status other than null or "0" shows as fully done; otherwise the row
            // reads "To be completed".
            if (((ModuleItem) filteredList.get(i)).getCompletionStatus() != null &&
                    !((ModuleItem) filteredList.get(i)).getCompletionStatus().equals("0")) {
                holder.completionTxt.setText("100 % "+ getResources().getString(R.string.done));
            } else {
                holder.completionTxt.setText("To be completed");
            }

            holder.createdOn.setText("Created on "+AppUtils.formatDate(((ModuleItem)filteredList.get(i)).getCreatedOn()));

            holder.moduleInitial.setVisibility(View.GONE);

            // Any exception in this block is swallowed, and binding goes on with the sizing below.
            try {
                // The initial is cut to at most one character, so an empty module name gives an
                // empty initial and the image load below still runs.
                holder.moduleInitial.setText(((ModuleItem) filteredList.get(i)).getModuleName().substring(0, Math.min(1, ((ModuleItem) filteredList.get(i)).getModuleName().length())).toUpperCase());

                if (((ModuleItem) filteredList.get(i)).getModuleImage() != null &&
                        !((ModuleItem) filteredList.get(i)).getModuleImage().equals("") ) {
                    Glide.with(context)
                            .load(((ModuleItem) filteredList.get(i)).getModuleImage())
                            .placeholder(R.drawable.channels_default_image)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.moduleIV);
                    holder.moduleIV.setVisibility(View.VISIBLE);
                } else {
                    holder.moduleIV.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {

            }

            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int width = displaymetrics.widthPixels;
            // width / 3 is integer division before widening. A width of 1080 gives 360, then an
            // image height of 360 / 1.77777778 = 202.49…, cast to 202, and a left column of 1080 /
            // 3.2 = 337.5, cast to 337.
            double width_byOne3 = width / 3;
            double height = width_byOne3 / 1.77777778;
            holder.moduleIV.getLayoutParams().height = (int) (height);
            holder.accountLeft.requestLayout();
            holder.accountLeft.getLayoutParams().width = (int) (width / 3.2);

            // Row 0 gets no top margin; every other row gets 3 px, giving a gap between cards.
            if (i == 0) {
                holder.mainlayout.setLayoutParams(paramsFirstRow);
            } else {
                holder.mainlayout.setLayoutParams(paramsNthRow);
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows filteredList, so searches and filters change it without
            // rebuilding items.
            return filteredList.size();
        }

        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView moduleTitle, moduleDesc, createdOn;
            ImageView moduleIV;
            TextView moduleInitial;
            CustomFontTextView ratingTxt;
            TextView completionTxt, expiryTxt;
            ImageView pinImg;
            ProgressBar progressBar;
            RelativeLayout accountLeft;
            CardView mainlayout;

            /**
             * Views are found by channel-named ids in the module row layout. The holder itself is
             * the row click listener.
             */
            public ModuleViewHolder(View view) {
                super(view);
                moduleTitle = (TextView) view.findViewById(R.id.channelName);
                moduleDesc = (TextView) view.findViewById(R.id.channelDesc);
                createdOn = (TextView) view.findViewById(R.id.channelModules);
                moduleIV = (ImageView) view.findViewById(R.id.accountImage);
                moduleInitial = (TextView) view.findViewById(R.id.accountImageText);
                ratingTxt = (CustomFontTextView) view.findViewById(R.id.channelRatingIcon);
                completionTxt = (TextView) view.findViewById(R.id.module_completion);
                expiryTxt = (TextView) view.findViewById(R.id.module_expiry);
                pinImg = (ImageView) view.findViewById(R.id.channelPinIcon);
                progressBar = (ProgressBar) view.findViewById(R.id.moduleProgress);
                accountLeft = (RelativeLayout) view.findViewById(R.id.accountLeft);
                mainlayout = (CardView) view.findViewById(R.id.card_view);

                view.setOnClickListener(this);

            }

            @Override
            public void onClick(View view) {
                // getPosition gives the holder's position, which indexes filteredList the same way
                // onBindViewHolder does.
                openModule((ModuleItem) filteredList.get(getPosition()), moduleIV, getPosition());
            }
        }

        /**
         * Searches the full modulesList, not the list on screen, so a text search does not keep
         * the checkbox filter's selection.
         */
        public class ModuleFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence c) {

                // This runs on the Filter's worker thread and builds a separate list.
                // publishResults makes that list the shared filteredList on the main thread and
                // then calls notifyDataSetChanged.
                ArrayList<ModuleItem> results = new ArrayList<ModuleItem>();

                FilterResults filterResults = new FilterResults();
                // An empty query returns every module.
                if (c.length() == 0) {
                    results.addAll(modulesList);

                } else {
                    results.clear();

                    // The query is lowercased, trimmed and split on single spaces. A module is
                    // kept only when every term is found in its name or its search text
                    // (module_desc), so "safety intro" matches "Intro to Safety". Two spaces in a
                    // row produce an empty term, which every string contains.
                    final String filterPattern = c.toString().toLowerCase().trim();

                    String[] splitSearchString = filterPattern.split(" ");

                    for (ModuleItem moduleItem : modulesList) {
                        // Each term resets the flag, and the first term not found ends the check
                        // with the flag false.
                        boolean allTermsExist = false;
                        for (int j = 0; j < splitSearchString.length; j++) {

                            if (moduleItem.getModuleName().toLowerCase().contains(splitSearchString[j])
                                    || moduleItem.getSearchText().toLowerCase().contains(splitSearchString[j])) {
                                allTermsExist = true;
                            } else {
                                allTermsExist = false;
                                break;
                            }

                        }
                        if (allTermsExist == true) {
                            results.add(moduleItem);
                        }
                    }
                }

                filterResults.values = results;
                filterResults.count = results.size();

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The search result becomes the shared list, and a full refresh redraws every row
                // from it.
                filteredList = (ArrayList) filterResults.values;
                notifyDataSetChanged();

                Thread th1 = new Thread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
                th1.start();
            }
        }
    }

    private void openModule(ModuleItem module_item, ImageView imageView, int pos) {
        try {
            // Saved before launching so that onResume can refresh this row when the user returns.
            recyclerPosition = pos;

            // The module screen is given only the module id, in the "mid" extra.
            Intent intent = new Intent(ChannelDetailsActivity.this, ModuleWebiewActivity.class);
            intent.putExtra("mid",module_item.getModuleId());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showSnackbar(String snackTxt) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, snackTxt, Snackbar.LENGTH_LONG);
        // The navigation bar height is looked up by the system resource name
        // "navigation_bar_height". An id of 0 means it was not found, and no padding is added. A
        // bottom padding of 16 with a 126 px bar becomes 142, keeping the text above the bar.
        int navBarHeight = 0;
        View view = snackbar.getView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (id > 0) navBarHeight = getResources().getDimensionPixelSize(id);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + navBarHeight);
        snackbar.show();
    }

}
