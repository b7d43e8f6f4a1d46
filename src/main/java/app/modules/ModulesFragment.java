/*
 * Shows the user's modules as a paged, searchable list. loadModules runs one AsyncTask per page:
 * it calls InfoCaptureApi.getBatchModules with the session values read in onCreate, turns the
 * "data" array into ModuleItem objects and appends them to allModules. It then copies that list
 * into filteredModules and cachedModules and attaches a new ModuleAdapter. A scroll listener set
 * up in onCreateView asks for the next page when the last row comes into view, gated by
 * loadingMore, lastPageReached and autoLoad. filterModules matches query words against
 * cachedModules with no network call, and turns autoLoad off while a query is active. Each
 * ModuleAdapter points the shared displayedModules field at its own copy, so the adapter built
 * last decides what every adapter counts and binds.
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

import model.ModuleItem;
import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModulesFragment extends Fragment {
    /**
     * These fields are static, so the values read in the latest onCreate are shared by every
     * instance and sent with every page request.
     */
    private static String sessionCookie;
    private static String authToken;
    ModuleAdapter adapter;
    RecyclerView moduleList;
    ProgressDialog progressDialog;
    AppDatabaseDao database;
    /**
     * Each ModuleAdapter constructor sets this to that adapter's copy; getItemCount,
     * onBindViewHolder and row clicks all read it.
     */
    private ArrayList displayedModules;
    ArrayList pendingModules = null;
    Handler uiHandler = new Handler(Looper.getMainLooper());
    LinkedHashMap moduleIndex = new LinkedHashMap();
    LinkedHashMap channelIndex = new LinkedHashMap();
    LinkedHashMap completedIndex = new LinkedHashMap();
    HashMap cacheMap = new HashMap();
    LinkedHashMap assignedIndex = new LinkedHashMap();
    LinkedHashMap moduleMap = new LinkedHashMap();
    ArrayList filteredModules = new ArrayList<>();
    /**
     * Holds every row fetched so far across all pages, in fetch order; it only grows.
     */
    List allModules = new ArrayList<ModuleItem>();
    int sortType;
    /**
     * The 1-based page number sent to the server. It is raised before each scroll-triggered load
     * and lowered again if that page fails to parse.
     */
    private int pageNumber;
    String filterId;
    int pageSize;
    String searchText;
    /**
     * True while a page request is in flight, so further scroll events do not start a second
     * request; it is cleared at the end of onPostExecute.
     */
    private boolean loadingMore;
    /**
     * Set when a page comes back shorter than pageSize or empty; after that the scroll listener
     * stops requesting pages for the rest of this fragment's life.
     */
    private boolean lastPageReached;
    private SharedPreferences prefs;
    /**
     * Index of the first row of the newest page: 0, then 10, 20 and so on with the default
     * pageSize.
     */
    int scrollPosition;
    /**
     * filterModules turns this off while a non-blank query is shown, so scrolling the filtered
     * list fetches nothing.
     */
    boolean autoLoad;
    Tracker analyticsTracker;
    RelativeLayout emptyView;
    CustomFontTextView emptyText;

    /**
     * These are the defaults for the first request: page 1 of 10 rows, filter "0", sort type 1 and
     * an empty search text.
     */
    public ModulesFragment() {
        this.loadingMore = false;
        this.pageNumber = 1;
        this.filterId = "0";
        this.pageSize = 10;
        this.searchText = "";
        this.sortType = 1;
        this.scrollPosition = 0;
        this.autoLoad = true;
        this.lastPageReached = false;
    }

    private void loadModules() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // A new dialog is made for each page. setCancelable(true) lets the user dismiss
                // it, but dismissing does not stop the task.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setMessage("Please wait..fetching modules.");
                progressDialog.setCancelable(true);
                progressDialog.show();
            }
            @Override
            protected String doInBackground(Void... params) {
                String jsonResponse = "";
                try {

                    // Any failure leaves jsonResponse empty, and onPostExecute treats an empty
                    // response as the end of the list.
                    jsonResponse = InfoCaptureApi.getBatchModules(sessionCookie,authToken,filterId,pageNumber,pageSize,sortType,searchText);
                    System.out.println("jsonResponse>>>"+jsonResponse);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return jsonResponse;
            }

            @Override
            protected void onPostExecute(String response) {
                List<ModuleItem> batchModuleList = new ArrayList<ModuleItem>();

                if (!response.isEmpty()) {
                    try {
                        JSONObject mainObject = new JSONObject(response);
                        System.out.println("ModuleResponseObject>>>"+mainObject);
                        JSONArray modulesArray = mainObject.getJSONArray("data");
                        System.out.println("ModulesListArray>>>"+modulesArray);
                        // The rows are counted before the key check below. A page of 10 rows keeps
                        // paging on even if some rows are dropped, while a page of 7 rows ends
                        // paging.
                        if (modulesArray.length()<pageSize) {
                            lastPageReached = true;
                        }
                        for (int i = 0; i < modulesArray.length(); i++) {
                            JSONObject jsonObjects = modulesArray.getJSONObject(i);
                            // A row missing any of these eight keys is dropped without notice.
                            if (jsonObjects.has("chid") && jsonObjects.has("mid") && jsonObjects.has("module_name") && jsonObjects.has("created_on") && jsonObjects.has("module_image") && jsonObjects.has("module_desc") && jsonObjects.has("end_date") && jsonObjects.has("completed_date")) {
                                String channelId = jsonObjects.getString("chid");
                                String moduleId = jsonObjects.getString("mid");
                                String name = jsonObjects.getString("module_name");
                                String createdOn = jsonObjects.getString("created_on");
                                String moduleImage = jsonObjects.getString("module_image");
                                String endDate = jsonObjects.getString("end_date");
                                String completedDate = jsonObjects.getString("completed_date");
                                ModuleItem item = new ModuleItem();
                                item.setChannelId(channelId);
                                item.setModuleId(moduleId);
                                item.setModuleName(name);
                                item.setModuleImage(moduleImage);
                                item.setModuleDesc(jsonObjects.getString("module_desc"));
                                item.setCreatedOn(createdOn);
                                item.setEndDate(endDate);
                                item.setCompletedDate(completedDate);
                                batchModuleList.add(item);
                                System.out.println("chid>>>"+channelId);
                                System.out.println("BatchModule>>>"+batchModuleList);
                            }
                        }

                        // The whole accumulated list is shown again, not just the new page, so
                        // after page 3 the adapter gets up to 30 rows.
                        allModules.addAll(batchModuleList);
                        filteredModules.clear();
                        filteredModules.addAll(allModules);

                        // The scroll listener advanced scrollPosition by pageSize before this
                        // load, so after page 2 it is 10, the first row of the new page. The
                        // scroll is requested just before the new adapter is attached.
                        moduleList.scrollToPosition(scrollPosition);
                        System.out.println("pos>>>>"+scrollPosition);
                        // Building this adapter also points displayedModules at its copy of
                        // filteredModules.
                        adapter = new ModuleAdapter(getActivity(), R.layout.modules_details_single_layout, filteredModules);
                        moduleList.setAdapter(adapter);

                        // filterModules searches cachedModules, so cachedModules mirrors
                        // allModules after each successful page.
                        cachedModules.clear();
                        cachedModules.addAll(allModules);

                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // This undoes the scroll listener's advance, so the next trigger asks for
                        // the same page again; page 1 has no advance to undo.
                        if (pageNumber > 1) {
                            pageNumber--;
                            scrollPosition = scrollPosition - pageSize;
                        }
                        AppUtils.showAlert(getActivity(),"Unable to load modules. Please try again.","Error");
                    }
                }
                else {
                    System.out.println("Batch Module Empty response");
                    // Stops further paging; loadingMore is still cleared below.
                    lastPageReached=true;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Cleared on every path, so the scroll listener can trigger again unless
                // lastPageReached was set.
                loadingMore = false;
            }
        }.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "infogeon" is the preferences file SummaryFragment also reads.
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        database = new AppDatabaseDao(getActivity());
        // The session cookie and token from AppUtils go into the static fields that every later
        // request uses.
        HashMap map=AppUtils.getSessionHeaders(getActivity());
        sessionCookie= (String)map.get("Cookie");
        authToken=(String)map.get("token");
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        analyticsTracker = application.getTracker(
                GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        // The first page is only requested here, and only when a network is reported available;
        // otherwise just an alert is shown.
        boolean isConnected=AppUtils.isNetworkAvailable(getActivity());
        if (isConnected) {
            loadModules();
        } else {
            AppUtils.showAlert(getActivity(),"Please turn on your Wi-Fi or Mobile Data for continue.","No internet");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.completed_modules_fragment, container, false);
        this.moduleList = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        this.moduleList.setItemAnimator(new DefaultItemAnimator());
        this.moduleList.addItemDecoration(new ItemSpacingDecoration(5));
        this.emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        //Empty text view
        this.emptyText = (CustomFontTextView) rootView.findViewById(android.R.id.empty);
        database = new AppDatabaseDao(getActivity());
        // Vertical, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        moduleList.setLayoutManager(layoutManager);
        // On first creation adapter is null unless a page has already arrived; onPostExecute
        // attaches an adapter later.
        moduleList.setAdapter(adapter);
        moduleList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //Load the next page once the last item is visible
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (linearLayoutManager != null) {
                    if (!loadingMore && !lastPageReached) {
                        int visibleItemCount = linearLayoutManager.getChildCount();
                        int totalItemCount = linearLayoutManager.getItemCount();
                        int pastVisibleItems = linearLayoutManager.findFirstVisibleItemPosition();
                        // For example, with 10 rows, the first visible row at index 6 and 4 rows
                        // on screen, 6 + 4 >= 10 holds, so page 2 is requested.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION)
                            // when no row is shown, and this check excludes that case.
                            if (pastVisibleItems >= 0 && autoLoad) {
                                // Set before the request starts, so scroll events that arrive
                                // while it runs are ignored.
                                loadingMore = true;
                                pageNumber++;
                                scrollPosition = scrollPosition + pageSize;
                                if (autoLoad) {
                                    loadModules();
                                }
                            }
                        }
                    }
                }
            }
        });
        System.out.println("pageNumber>>>>"+pageNumber);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Posting to the main looper runs the refresh after onResume returns. The bound rows
            // compute their remaining time from the current clock, so they are redrawn with fresh
            // values.
            this.uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
        }
    }
    /**
     * Adapter for rows in modules_details_single_layout. Binding and clicks read the fragment's
     * displayedModules, not this adapter's own items field.
     */
    public class ModuleAdapter extends RecyclerView.Adapter
    {
        Context context;
        private ArrayList items;
        int layoutRes;

        /**
         * Copies objects into a new list, so later changes to the caller's list do not reach this
         * adapter, then publishes that copy through displayedModules.
         */
        public ModuleAdapter(Context context, int layoutRes, ArrayList objects) {
            this.items = new ArrayList();
            this.items.clear();
            this.items.addAll(objects);
            this.context = context;
            this.layoutRes = layoutRes;
            displayedModules = items;
        }

        @Override
        public int getItemCount() {
            // This counts the shared list, so an older adapter that is still attached reports the
            // size of the adapter built last.
            return displayedModules.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
            ModuleViewHolder holder = (ModuleViewHolder) viewHolder;
            holder.channelName.setText(((ModuleItem) displayedModules.get(pos)).getModuleName());
            holder.channelDesc.setText(((ModuleItem) displayedModules.get(pos)).getModuleDesc());
            holder.completionText.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);

            //Set expiry message
            if (((ModuleItem) displayedModules.get(pos)).getEndDate().equalsIgnoreCase("0")) {
                holder.expiryText.setVisibility(View.GONE);
                holder.expiryText.setText(getResources().getString(R.string.to_be_completed));
            } else {
                holder.expiryText.setVisibility(View.VISIBLE);
                // A completedDate of "0" gets the complete-in wording; any other value gets the
                // expires-in wording, with the same time arithmetic.
                if (((ModuleItem) displayedModules.get(pos)).getCompletedDate().equalsIgnoreCase("0")) {
                    long timeDiff = (Long.parseLong(((ModuleItem) displayedModules.get(pos)).getEndDate()) * 1000) - Calendar.getInstance().getTimeInMillis();
                    // A deadline in the past is clamped to zero, so it reads as 0 hour rather than
                    // a negative count.
                    timeDiff = Math.max(timeDiff, 0);
                    // toDays and toHours both round down, and hours is the full total. So 30 hours
                    // left gives days 1 and shows 1 day; 20 hours gives days 0 and shows 20 hours;
                    // 50 minutes shows 0 hour.
                    long days = TimeUnit.MILLISECONDS.toDays(timeDiff);
                    long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
                    if (days == 0) {
                        if (hours > 1) {
                            holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_in) + " <font color=red>" + days + " day</font>"));
                    } else {
                        // From 2 days upward the within wording is used, for example "2 days".
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.complete_within) + " <font color=red>" + days + " days</font>"));
                    }
                } else {
                    long timeDiff = (Long.parseLong(((ModuleItem) displayedModules.get(pos)).getEndDate()) * 1000) - Calendar.getInstance().getTimeInMillis();
                    timeDiff = Math.max(timeDiff, 0);
                    long days = TimeUnit.MILLISECONDS.toDays(timeDiff);
                    long hours = TimeUnit.MILLISECONDS.toHours(timeDiff);
                    if (days == 0) {
                        if (hours > 1) {
                            holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + hours + " hours</font>"));
                        } else if (hours <= 1) {
                            holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + hours + " hour</font>"));
                        }
                    } else if (days == 1) {
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.expires_in) + " <font color=red>" + days + " day</font>"));
                    } else {
                        holder.expiryText.setText(Html.fromHtml(getResources().getString(R.string.expires_within) + " <font color=red>" + days + " days</font>"));
                    }
                }
            }
            // Any completedDate other than null or "0" counts as done.
            if ((((ModuleItem) displayedModules.get(pos)).getCompletedDate() != null) && (!((ModuleItem) displayedModules.get(pos)).getCompletedDate().equals("0"))) {
                holder.completionText.setText("100 % " + getResources().getString(R.string.done));
            } else {
                holder.completionText.setText("To be completed");
            }
            // The created_on value is passed unchanged to AppUtils.formatDate.
            holder.channelModules.setText(getResources().getString(R.string.created_on) + " " + AppUtils.formatDate(((ModuleItem) displayedModules.get(pos)).getCreatedOn()));
            holder.accountImageText.setVisibility(View.GONE);
            // An empty module name gives an empty initial and the image load below still runs.
            try {
                holder.accountImageText.setText(((ModuleItem) displayedModules.get(pos)).getModuleName().substring(0, Math.min(1, ((ModuleItem) displayedModules.get(pos)).getModuleName().length())).toUpperCase());
                if ((((ModuleItem) displayedModules.get(pos)).getModuleImage() != null) && (!((ModuleItem) displayedModules.get(pos)).getModuleImage().equals(""))) {
                    // Glide shows the default channel image until the image URL loads. A null or
                    // empty URL sets that default image directly instead.
                    Glide.with(getActivity()).load(((ModuleItem) displayedModules.get(pos)).getModuleImage()).placeholder(R.drawable.channels_default_image).into(holder.accountImage);
                    holder.accountImage.setVisibility(View.VISIBLE);
                } else {
                    holder.accountImage.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception ex) {

            }
            // Sizes come from the full display width, not the row. For 1080 px, 1080 / 3 = 360
            // (integer division), the image height is 360 / 1.7778 = 202 px (a 16:9 ratio), and
            // the left column is 1080 / 3.2 = 337 px.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int width = displaymetrics.widthPixels;
            double imageWidth = width / 3;
            double imageHeight = imageWidth / 1.77777778;
            double leftColumnWidth = width;
            leftColumnWidth = leftColumnWidth / 3.2d;
            holder.accountImage.getLayoutParams().height = (int) imageHeight;
            holder.accountLeft.requestLayout();
            holder.accountLeft.getLayoutParams().width = (int) leftColumnWidth;
            holder.channelRatingIcon.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modules_details_single_layout, null);
            ModuleViewHolder mh = new ModuleViewHolder(v);
            return mh;
        }

        /**
         * Holds a row's views and handles taps on the whole row.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public CardView cardView;
            TextView channelName, channelDesc, channelModules, channelRatingIcon, completionText, expiryText, accountImageText;
            ImageView accountImage;
            ImageView channelPinIcon;
            RatingBar ratingBar;
            RelativeLayout accountLeft;
            ProgressBar progressBar;

            public ModuleViewHolder(View itemView) {
                super(itemView);
                this.channelName = (TextView) itemView.findViewById(R.id.channelName);
                this.channelDesc = (TextView) itemView.findViewById(R.id.channelDesc);
                this.channelModules = (TextView) itemView.findViewById(R.id.channelModules);
                this.accountImage = (ImageView) itemView.findViewById(R.id.accountImage);
                this.accountImageText = (TextView) itemView.findViewById(R.id.accountImageText);
                this.channelRatingIcon = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                this.completionText = (TextView) itemView.findViewById(R.id.module_completion);
                this.expiryText = (TextView) itemView.findViewById(R.id.module_expiry);
                this.channelPinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                this.progressBar = (ProgressBar) itemView.findViewById(R.id.moduleProgress);
                this.accountLeft = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                this.cardView = (CardView) itemView.findViewById(R.id.card_view);
                this.ratingBar=(RatingBar)itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // getPosition gives the row's position at tap time, which is looked up in
                // displayedModules, the list of the adapter built last.
                ModuleItem item = (ModuleItem) displayedModules.get(getPosition());
                openModule(item);
            }
        }
    }

    /**
     * A snapshot of allModules taken after each successful page; filterModules searches it, and a
     * blank query restores all of it.
     */
    final ArrayList cachedModules = new ArrayList();
    /**
     * Returns an instance with the constructor's defaults; no arguments are set.
     */
    public static Fragment newInstance() {
        return new ModulesFragment();
    }

    /**
     * Opens ModuleWebiewActivity with the module id as the "mid" extra; if the start fails, the
     * error is only printed.
     */
    private void openModule(ModuleItem item) {
        try {
            Intent viewCourse = new Intent(getActivity(), ModuleWebiewActivity.class);
            viewCourse.putExtra("mid", item.getModuleId());
            startActivity(viewCourse);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches query words against the names of the modules fetched so far and attaches an adapter
     * holding the matches.
     */
    public void filterModules(String text) {
        try {
            ArrayList filteredNames = new ArrayList();
            if (this.filteredModules != null) {
                // Stored even for a blank query, because loadModules sends it as the search text
                // of later page requests.
                this.searchText = text;
                filteredNames.clear();
                System.out.println("SearchText>>>" + this.searchText);
                if (!text.trim().isEmpty()) {
                    this.autoLoad = false;
                    if (!text.equals("")) {
                        text = text.toString().toLowerCase().trim();
                        // Splitting on single spaces gives words that must all appear, in any
                        // order, in the lowercased name: "safety basic" matches "Basic Safety
                        // Course". Two spaces in a row give an empty word, which every name
                        // contains.
                        String[] searchArray = text.split(" ");
                        for (int i = 0; i < this.cachedModules.size(); i++) {
                            String name = ((ModuleItem) cachedModules.get(i)).getModuleName().toLowerCase();
                            boolean present = false;
                            int counter = 0;
                            // The loop stops at the first word the name lacks, leaving present
                            // false.
                            while (counter < searchArray.length) {
                                if (name.contains(searchArray[counter])) {
                                    counter++;
                                    present = true;
                                } else {
                                    present = false;
                                    break;
                                }
                            }
                            if (present == true) {
                                filteredNames.add(cachedModules.get(i));
                            }
                        }
                    }
                } else {
                    // A blank query shows every page already fetched (cachedModules) and turns
                    // paging back on.
                    filteredNames.addAll(cachedModules);
                    this.autoLoad=true;
                }
                // With no matches the list is hidden and the no_modules message shown, but the
                // previous adapter stays attached.
                if (filteredNames.size() == 0) {
                    this.emptyText.setText(getResources().getString(R.string.no_modules));
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.moduleList.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.VISIBLE);
                } else {
                    // The new adapter copies filteredNames and points displayedModules at that
                    // copy, so taps open the filtered rows.
                    this.adapter = new ModuleAdapter(getContext(), R.layout.modules_details_single_layout, filteredNames);
                    this.moduleList.setAdapter(this.adapter);
                    this.moduleList.setVisibility(View.VISIBLE);
                    this.emptyText.setVisibility(View.GONE);
                    this.emptyView.setVisibility(View.GONE);
                }
            } else {
                this.autoLoad=true;
                System.out.println("No modules");
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
