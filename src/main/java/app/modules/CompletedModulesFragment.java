/*
 * Shows a paged, searchable list of modules fetched from InfoCaptureApi. loadModules fetches one
 * page at a time on an AsyncTask, appends the parsed ModuleItem rows to batchModules and
 * allModules, and builds a new ModuleAdapter over them. The scroll listener advances pageNumber
 * and offset when the last row comes into view, guarded by the loading and reachedEnd flags. While
 * a search is active it defers the request through pagePending instead. filterModules matches
 * typed words against titles in allModules and swaps in an adapter over the matches. Each
 * ModuleAdapter stores its list in the shared adapterItems field, which binding, item counts and
 * clicks all read, so the newest adapter decides both the rows shown and what a tap opens.
 */
package app.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import model.ModuleItem;
import util.AppUtils;
import garmevo.infogeonlib.Activity.ModuleWebiewActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompletedModulesFragment extends Fragment {


    RecyclerView recyclerView;
    ModuleAdapter adapter;
    CustomFontTextView emptyText;
    RelativeLayout emptyView;

    ArrayList modules = null;
    /**
     * Static, so these credentials are shared by every instance of this fragment, and each
     * onCreate overwrites them for all of them.
     */
    private static String sessionCookie = null, authToken = null;
    ProgressDialog progressDialog;
    Tracker tracker;
    AppDatabaseDao dataHelper;
    /**
     * Bound to the main looper, so work posted from onResume runs on the UI thread after the
     * current message has finished.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    LinkedHashMap moduleCache = new LinkedHashMap();
    LinkedHashMap channelCache = new LinkedHashMap();
    LinkedHashMap pinnedCache = new LinkedHashMap();
    HashMap countCache = new HashMap();
    LinkedHashMap statusCache = new LinkedHashMap();
    LinkedHashMap expiryCache = new LinkedHashMap();
    ArrayList filteredModules = new ArrayList();
    /**
     * Holds the list of the most recently constructed ModuleAdapter, whether that adapter came
     * from a page load or from a search.
     */
    private ArrayList<ModuleItem> adapterItems;
    /**
     * Every successfully parsed row from every page, in arrival order; filteredModules is rebuilt
     * from it after each load.
     */
    List batchModules = new ArrayList();
    /**
     * Passed unchanged to the batch request together with pageSize, filter and channelId.
     */
    int sortType = 2;
    private int pageNumber = 1;
    /**
     * Also the short-page threshold: a page with fewer entries than this marks the end of the
     * list.
     */
    int pageSize = 10;
    String filter = "";
    String channelId = "0";
    /**
     * Set by the scroll listener before a page is requested and cleared only in onPostExecute,
     * which keeps overlapping requests from being started.
     */
    private boolean loading = false;
    /**
     * Once set, it is not cleared anywhere in this class, so scroll paging stops for the life of
     * the fragment.
     */
    private boolean reachedEnd = false;
    private boolean pagePending = false; // True when scrolling advanced the page during a search
    final ArrayList<ModuleItem> allModules = new ArrayList<>();
    int offset = 0; // Position to scroll to once the next page has been loaded


    boolean showingAll = true; // False while a search filter is applied

    private SharedPreferences preferences;


    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the SharedPreferences instance

        preferences = getActivity().getSharedPreferences("infogeon", android.content.Context.MODE_PRIVATE);

        dataHelper = new AppDatabaseDao(getActivity());
        // The credentials map is read with the keys "Cookie" and "token", and both values are
        // passed on every batch request.
        HashMap keyChain = AppUtils.getSessionCredentials(getActivity());
        sessionCookie = (String) keyChain.get("Cookie");
        authToken = (String) keyChain.get("token");

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // The first page is requested only when a network is available. Without one, nothing loads
        // until filterModules is called with an empty query, which requests a page because
        // batchModules is still empty.
        if (AppUtils.isNetworkAvailable(getActivity())) {
            //fetch and load modules
            loadModules();
        } else {
            AppUtils.showAlertDialog(getActivity(), "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.completed_modules_fragment, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) rootView.findViewById(android.R.id.empty);

        dataHelper = new AppDatabaseDao(getActivity());

        // Initialize a new instance of LinearLayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter may still be null here if the first page has not arrived yet; the list then
        // stays empty until onPostExecute sets a real adapter.
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Get the LinearLayoutManager from RecyclerView
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Skips the check while a request is in flight or after the last page has been
                // seen, so one scroll gesture cannot advance the page several times.
                if (layoutManager == null || loading || reachedEnd) return;

                // Get the total number of items in the current list
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Check if we have reached the end of the list
                if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount && firstVisibleItemPosition >= 0) {
                    // Trigger the next page of modules to be fetched
                    loading = true;
                    // For example, the first trigger moves pageNumber from 1 to 2 and offset from
                    // 0 to 10, and onPostExecute later scrolls to position 10.
                    pageNumber++;
                    //fetch next available range
                    offset = offset + pageSize;
                    // While a search filter is applied, the page counters still advance and the
                    // request waits until the search is cleared.
                    if (showingAll) {
                        loadModules();
                    } else {
                        // loading stays true in this branch, so further scrolling records no more
                        // pages until the deferred load started by filterModules completes.
                        pagePending = true;
                    }
                }
            }
        });

        System.out.println("pageNumber>>>>" + pageNumber);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Posting defers the layout manager replacement until after the current main-thread
            // message; filteredModules is created at declaration and not reassigned in this class,
            // so the check passes.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (filteredModules != null) {
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                        recyclerView.setLayoutManager(layoutManager);
                    }
                }
            });
        } catch (Exception ex) {
        }

    }


    private void loadModules() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is created for every request and kept in the field so that
                // onPostExecute dismisses the one it shows. Cancelling it does not stop the task.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait..fetching modules.");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... params) {
                // An empty result is treated as the end of the list. A failed request returns
                // null, which onPostExecute reports as an error.
                String jsonResponse = "";
                try {
                    // Reads pageNumber, pageSize, sortType, filter and channelId at the moment the
                    // background thread runs, so the scroll listener must update them before
                    // calling loadModules.
                    jsonResponse = InfoCaptureApi.getBatchModules(sessionCookie, authToken, channelId,
                            pageNumber, pageSize, sortType, filter);
                    // The status of this call is read afterwards from the shared lastResponseCode
                    // string. Any value other than "200" is turned into null so that it takes the
                    // error path.
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200"))
                        jsonResponse = null;

                    System.out.println("jsonResponse>>>" + jsonResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    jsonResponse = null;
                }
                return jsonResponse;
            }

            @Override
            protected void onPostExecute(String jsonString) {
                List<ModuleItem> batchMod = new ArrayList<>();
                // Three outcomes: non-empty text is parsed as a page, null is an error that rolls
                // the page back, and an empty string ends paging. If the body cannot be parsed,
                // the error is only printed and pageNumber and offset keep their advanced values.
                if (jsonString != null && !jsonString.isEmpty()) {
                    try {
                        JSONObject ModuleResponseObject = new JSONObject(jsonString); // Define the JSON object

                        System.out.println("ModuleResponseObject>>>" + ModuleResponseObject);
                        JSONArray ModulesListArray = ModuleResponseObject.getJSONArray("data"); // Define JSON array
                        System.out.println("ModulesListArray>>>" + ModulesListArray);
                        // The check uses the raw array length, not the count of rows kept. For
                        // example, with pageSize 10 a page of 7 entries ends paging. A page of
                        // exactly 10 allows one more request, which an empty "data" array then
                        // ends.
                        if (ModulesListArray.length() < pageSize) {
                            reachedEnd = true;
                        }

                        for (int i = 0; i < ModulesListArray.length(); i++) {
                            JSONObject object = ModulesListArray.getJSONObject(i);
                            // An entry missing any of these eight keys is skipped silently, but it
                            // still counts toward the page length above.
                            if (object.has("chid") && object.has("mid") && object.has("module_name") && object.has("created_on")
                                    && object.has("module_image") && object.has("module_desc") && object.has("end_date") && object.has("completed_date")) {
                                //Getting from json object.
                                String chid = object.getString("chid");
                                String mid = object.getString("mid");
                                String module_title = object.getString("module_name");
                                String created_on = object.getString("created_on");
                                String module_image = object.getString("module_image");
                                String expiry_date = object.getString("end_date");
                                String complete_date = object.getString("completed_date");


                                ModuleItem moduleItem = new ModuleItem(); // Initialize ModuleItem
                                //Store the retrieved contents from json response in the model.
                                moduleItem.setChannelId(chid);
                                moduleItem.setModuleId(mid);
                                moduleItem.setModuleName(module_title);
                                moduleItem.setModuleImage(module_image);
                                moduleItem.setModuleDesc(object.getString("module_desc"));
                                moduleItem.setCreatedOn(created_on);
                                moduleItem.setEndDate(expiry_date);
                                moduleItem.setCompletedDate(complete_date);
                                batchMod.add(moduleItem);


                                System.out.println("chid>>>" + chid);
                                System.out.println("BatchModule>>>" + batchModules);
                            }
                        }
                        // The new rows are appended only after the whole array has been read, so
                        // an exception partway through adds none of this page's rows.
                        batchModules.addAll(batchMod);  // Adding the newly fetched modules to the main list
                        filteredModules.clear();
                        filteredModules.addAll(batchModules);
                        // Scroll to the position we left off

                        recyclerView.scrollToPosition(offset);
                        System.out.println("pos>>>>" + offset);
                        // A fresh adapter is built on every page. It copies filteredModules and
                        // takes over adapterItems, so the list shown is a snapshot of everything
                        // loaded so far.
                        adapter = new ModuleAdapter(getActivity(), R.layout.modules_details_single_layout, filteredModules);
                        recyclerView.setAdapter(adapter);
                        // allModules gets the same rows as batchModules and is the source that
                        // filterModules searches.
                        allModules.addAll(batchMod);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (jsonString == null) {
                    // The page did not load, so the next scroll asks for it again.
                    if (pageNumber > 1) {
                        pageNumber--;
                        offset = offset - pageSize;
                    }
                    AppUtils.showAlertDialog(getActivity(), "Unable to fetch modules. Please try again.", "Error");
                } else {
                    System.out.println("Batch Module Empty response");
                    reachedEnd = true;
                }

                if (progressDialog != null)
                    progressDialog.dismiss();

                // Cleared on every path, including after an error, so scrolling can trigger the
                // next request again.
                loading = false; // Reset loading flag once the data is loaded
            }
        }.execute();
    }

    /**
     * Binds the rows from adapterItems rather than from its own items field. The constructor
     * points adapterItems at this adapter's copy, which is why every construction must be followed
     * by setAdapter on the same adapter.
     */
    public class ModuleAdapter extends RecyclerView.Adapter {
        private ArrayList items = new ArrayList();
        Context context;
        int layout;

        public ModuleAdapter(Context context1, int resource, ArrayList objects) {
            items.clear();
            items.addAll(objects);
            context = context1;
            layout = resource;
            // Replaces the list read by binding, item counts and clicks for the adapter currently
            // shown, because the field belongs to the enclosing fragment.
            adapterItems = items;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always inflates the row layout resource directly and passes no parent view.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null, false);
            ModuleViewHolder holder = new ModuleViewHolder(layout);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ModuleViewHolder mHolder = ((ModuleViewHolder) holder);

            mHolder.titleView.setText(adapterItems.get(position).getModuleName());
            mHolder.descView.setText(adapterItems.get(position).getModuleDesc());
            mHolder.completionView.setVisibility(View.VISIBLE);
            mHolder.progressBar.setVisibility(View.GONE);
            //module expiry
            if (adapterItems.get(position).getEndDate().equalsIgnoreCase("0")) {
                mHolder.expiryView.setVisibility(View.GONE);
                mHolder.expiryView.setText(getResources().getString(R.string.to_be_completed));
            } else {
                mHolder.expiryView.setVisibility(View.VISIBLE);
                if (adapterItems.get(position).getCompletedDate().equalsIgnoreCase("0")) {
                    // Seconds are converted to milliseconds before now is subtracted, and a date
                    // already passed is clamped to 0. For example, an end 90,000 seconds away
                    // gives 90,000,000 ms, which is 1 day and 25 hours after truncation, and shows
                    // "1 day".
                    long millisUntilDue = Long.parseLong(adapterItems.get(position).getEndDate()) * 1000 - Calendar.getInstance().getTimeInMillis();
                    millisUntilDue = Math.max(millisUntilDue, 0);
                    long daysLeft = TimeUnit.MILLISECONDS.toDays(millisUntilDue);
                    long hoursLeft = TimeUnit.MILLISECONDS.toHours(millisUntilDue);

                    // Under one day the text switches to hours, singular at 1 or less. For
                    // example, 5,400 seconds left gives 0 days and 1 hour, so it shows "1 hour". A
                    // past date shows "0 hour".
                    if (daysLeft == 0) {
                        if (hoursLeft > 1)
                            mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hoursLeft + " hours" + "</font>"));

                        else if (hoursLeft <= 1)
                            mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hoursLeft + " hour" + "</font>"));

                    } else if (daysLeft == 1)
                    {
                        mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + daysLeft + " day" + "</font>"));

                    } else
                    {
                        mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.complete_within) + " <font color=red>" + daysLeft + " days" + "</font>"));

                    }
                } else {
                    // The same countdown as above, but a row with a non-zero completed date uses
                    // the expiry wording instead of the completion wording.
                    long millisUntilDue = Long.parseLong(adapterItems.get(position).getEndDate()) * 1000 - Calendar.getInstance().getTimeInMillis();
                    millisUntilDue = Math.max(millisUntilDue, 0);
                    long daysLeft = TimeUnit.MILLISECONDS.toDays(millisUntilDue);
                    long hoursLeft = TimeUnit.MILLISECONDS.toHours(millisUntilDue);

                    if (daysLeft == 0) {
                        if (hoursLeft > 1)
                            mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + hoursLeft + " hours" + "</font>"));

                        else if (hoursLeft <= 1)
                            mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + hoursLeft + " hour" + "</font>"));

                    } else if (daysLeft == 1)
                    {
                        mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + daysLeft + " day" + "</font>"));

                    } else
                    {
                        // From 2 days up, the "within" wording is used. For example, 3 days and 5
                        // hours left shows 3 days, because the hours are truncated.
                        mHolder.expiryView.setText(Html.fromHtml(getResources().getString(R.string.expires_within) + " <font color=red>" + daysLeft + " days" + "</font>"));

                    }
                }


            }

            //module completion

            if (adapterItems.get(position).getCompletedDate() == null || adapterItems.get(position).getCompletedDate().equals("0")) {
                // Rows whose completed date is null or "0" are shown as pending; any other value
                // is shown as fully done.
                mHolder.completionView.setText("To be completed");
            } else {
                mHolder.completionView.setText("100 %" + " " + getResources().getString(R.string.done));
            }


            //module dates = created on
            mHolder.modulesView.setText(getResources().getString(R.string.created_on) + " " + AppUtils.formatDate(adapterItems.get(position).getCreatedOn()));
            mHolder.initialsView.setVisibility(View.GONE);
            // An empty module name gives an empty initial and the image load below still runs.
            try {
                // Any exception in this block, such as from a null name, skips the initial and the
                // image setup for this row without failing the bind.
                mHolder.initialsView.setText(adapterItems.get(position).getModuleName().substring(0, Math.min(1, adapterItems.get(position).getModuleName().length())).toUpperCase());
                String accountImageUrl = adapterItems.get(position).getModuleImage();
                if (accountImageUrl != null && !accountImageUrl.equals("")) {
                    Glide.with(getActivity()).load(accountImageUrl).placeholder(R.drawable.channels_default_image).into(mHolder.imageView);
                    mHolder.imageView.setVisibility(View.VISIBLE);
                } else {
                    // Without an image URL the default drawable is set, but the view's visibility
                    // is left as the layout defines it.
                    mHolder.imageView.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception ignore) {
            }
            //set cover image dimensions for all devices
            DisplayMetrics display = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(display);
            int screenWidth = display.widthPixels;
            // The division here is integer division before widening. For example, a width of 1080
            // px gives 360, an image height of 360 / 1.77777778, which is cast to 202 px, and a
            // left column of 1080 / 3.2, cast to 337 px. A width of 1000 gives 333 rather than
            // 333.33.
            double imageWidth = screenWidth / 3;
            double layoutWidth = screenWidth / 3.2;
            double imageHeight = imageWidth / 1.77777778;

            mHolder.imageView.getLayoutParams().height = (int) imageHeight;
            mHolder.leftLayout.requestLayout();
            mHolder.leftLayout.getLayoutParams().width = (int) layoutWidth;
            mHolder.ratingIconView.setVisibility(View.GONE);
            mHolder.ratingBar.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            // Counts the shared adapterItems list, so it always agrees with the list that
            // onBindViewHolder reads.
            return adapterItems.size();
        }

        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleView;
            TextView descView;
            TextView modulesView;
            ImageView imageView;
            TextView initialsView;
            TextView ratingIconView;
            TextView completionView;
            TextView expiryView;
            ImageView pinView;
            ProgressBar progressBar;
            RelativeLayout leftLayout;
            CardView cardView;
            RatingBar ratingBar;

            public ModuleViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.channelName);
                descView = itemView.findViewById(R.id.channelDesc);
                modulesView = itemView.findViewById(R.id.channelModules);
                imageView = itemView.findViewById(R.id.accountImage);
                initialsView = itemView.findViewById(R.id.accountImageText);
                ratingIconView = itemView.findViewById(R.id.channelRatingIcon);
                completionView = itemView.findViewById(R.id.module_completion);
                expiryView = itemView.findViewById(R.id.module_expiry);
                pinView = itemView.findViewById(R.id.channelPinIcon);
                progressBar = itemView.findViewById(R.id.moduleProgress);
                leftLayout = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                ratingBar = itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                //to open module
                openModule(adapterItems.get(getPosition()));
            }
        }
    }

    //to Open Module on webview
    private void openModule(ModuleItem item) {
        // Only the module id is passed to ModuleWebiewActivity, under the extra key "mid". If the
        // activity cannot be started, the error is printed and nothing else happens.
        try {
            final Intent modIntent = new Intent(getActivity(), ModuleWebiewActivity.class);
            modIntent.putExtra("mid", item.getModuleId());
            startActivity(modIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates the fragment with no arguments bundle. All its state comes from onCreate and the
     * stored session credentials.
     */
    public static Fragment newInstance() {
        return new CompletedModulesFragment();
    }

    /**
     * Searches allModules, which holds every page loaded so far, and never fetches search results
     * from the server. showingAll records whether a search is active, which the scroll listener
     * checks to decide between loading now and deferring.
     */
    public void filterModules(String query) {
        try {
            // Initialize the list to hold the filtered results
            ArrayList searchList = new ArrayList();

            // Check if the filtered list is initialized
            if (filteredModules != null) {
                searchList.clear();

                // Handle the case when the search query is empty or just spaces
                if (query.trim().isEmpty()) {
                    // An empty query shows every loaded module and also requests the page at the
                    // current pageNumber if scrolling advanced it during the search or nothing has
                    // loaded yet. When that arrives, its adapter replaces this one.
                    searchList.addAll(allModules);  // Show all modules when search is empty
                    // Runs a deferred page load if one was recorded, or the first load if nothing
                    // has arrived yet. The adapter built by that load later replaces the one set
                    // below.
                    if (pagePending || batchModules.isEmpty()) {
                        pagePending = false;
                        loadModules();
                    }
                    showingAll = true;
                } else {
                    // Start filtering for non-empty search queries
                    showingAll = false;

                    if (!query.equals("")) {
                        String lowercaseQuery = query.toString().toLowerCase().trim(); // Trimmed to remove leading/trailing spaces
                        // Splitting on single spaces means that runs of spaces produce empty
                        // words, and an empty word is contained in every title, so it does not
                        // narrow the result.
                        String[] words = lowercaseQuery.split(" ");  // Splitting by spaces

                        boolean isMatched;

                        // Check each module in allModules for a match with the query
                        for (int i = 0; i < allModules.size(); i++) {
                            String dataTitle = allModules.get(i).getModuleName().toLowerCase();
                            isMatched = true; // Assume match initially, adjust as needed

                            // Loop through each word in the query to check if it matches the module title
                            for (int j = 0; j < words.length; j++) {
                                // Every word must appear somewhere in the lowercased title, in any
                                // order. For example, "safety basics" matches "Basics of Fire
                                // Safety" but not "Fire Safety".
                                if (dataTitle.contains(words[j])) {
                                    // If found, keep matched true

                                    isMatched = true;
                                } else {
                                    isMatched = false; // Not all words match
                                    break; // No need to check other words
                                }
                            }

                            // Add to searchList if isMatched is true
                            if (isMatched == true) {
                                searchList.add(allModules.get(i));
                            }
                        }
                    }
                }

                // After filtering, either show filtered results or an empty message if no matches
                if (searchList.size() == 0) {
                    // An empty result, including an empty query before any page has loaded, hides
                    // the list and shows the empty message instead.
                    emptyText.setText(R.string.no_modules_added_yet);
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Update the RecyclerView with the search results (whether all modules or filtered modules)
                    adapter = new ModuleAdapter(getContext(), R.layout.modules_details_single_layout, searchList);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            } else {
                // filteredModules is null
                System.out.println("No modules");
                showingAll = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
