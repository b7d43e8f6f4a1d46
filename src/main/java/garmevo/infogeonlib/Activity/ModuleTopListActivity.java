/*
 * Shows the recently used modules stored in the saved JSON profile as a card list, with a search
 * box that narrows it by words. onCreate parses the "recent_modules" data array from shared
 * preferences into ModuleItem objects in modules, then loadModules copies them into allModules on
 * a background thread. The copy step posts back to the main thread through handler to dismiss the
 * progress dialog, attach ModuleAdapter and wire the search text watcher. The adapter draws from
 * visibleItems, which ModuleFilter replaces on each keystroke. Ratings come from a database map
 * loaded once, and tapping a card opens ModuleWebiewActivity with the module id.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import app.modules.ItemSpacingDecoration;
import util.AppUtils;

import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import model.ModuleItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModuleTopListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    EditText searchInput;
    AppDatabaseDao databaseHelper;
    ProgressDialog progressDialog;
    /**
     * Both are overwritten for each accepted profile entry, so after parsing they hold the values
     * of the last entry that had all required keys.
     */
    String moduleId, channelId;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor ;

    HashMap stringMap = new HashMap<>();
    /**
     * This is the source list for the adapter and the filter, filled once by populateList. The
     * search menu only opens while it is non-empty.
     */
    ArrayList allModules = new ArrayList<>();
    CardView topCard;
    AppBarLayout appBar;
    ImageView backButton;
    /**
     * It is bound to the main looper, so runnables posted from the loading thread can touch views
     * safely on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    LinkedHashMap idMap = new LinkedHashMap<>();
    LinkedHashMap moduleMap = new LinkedHashMap<>();
    LinkedHashMap nameMap = new LinkedHashMap<>();
    List modules = new ArrayList<>();
    ModuleAdapter adapter;
    HashMap valueMap = new HashMap<>();
    /**
     * This is the list currently on screen. getItemCount, onBindViewHolder and the row click all
     * index into it, and publishResults replaces it.
     */
    private ArrayList visibleItems;
    private int selectedIndex = -1;
    LinkedHashMap completedMap = new LinkedHashMap<>();
    /**
     * It maps a module id to a rating stored as a String, which onBindViewHolder parses as a
     * float.
     */
    LinkedHashMap scores = new LinkedHashMap<>();
    /**
     * These are applied per card in onBindViewHolder. The first card gets no margin and every
     * later card gets a 3 pixel top margin.
     */
    LinearLayout.LayoutParams firstParams;
    LinearLayout.LayoutParams itemParams;
    /**
     * Here it only changes the toolbar title. The list content is the same either way.
     */
    boolean showCompleted=false;
    /**
     * The dialog is shown on the main thread before the worker starts. The runnable that
     * populateList posts dismisses it.
     */
    private void loadModules() {
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                populateList();
            }
        }).start();

    }

    @Override
    public void onBackPressed() {
        // The transition override comes after super so that it applies to the closing animation of
        // this activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_toplist_layout);
        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Modules");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // The "app_profile" string read below comes from this preferences file.
        prefs = getSharedPreferences("infogeon", android.content.Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        databaseHelper = new AppDatabaseDao(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....");
        // Ratings are read once here. onResume only redraws rows and does not reload this map.
        scores = databaseHelper.getModuleRatings();
        firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        firstParams.setMargins(0, 0, 0, 0);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        itemParams.setMargins(0, 3, 0, 0);
        String appProfile = prefs.getString("app_profile", "");
        System.out.println("appProfile>>>" + appProfile);
        // When the extra is missing it defaults to false.
        showCompleted = getIntent().getBooleanExtra("completed",false);
        if(showCompleted){
            toolbar.setTitle("Completed Modules");
        }

        appBar = (AppBarLayout)findViewById(R.id.appbar);
        topCard = findViewById(R.id.account_top_view);
        searchInput = findViewById(R.id.ed_account_search);
        backButton = (ImageView)findViewById(R.id.im_back_button);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        recyclerView.setNestedScrollingEnabled(false);
        // With an empty profile, modules stays empty, the adapter gets zero rows and the search
        // menu does nothing.
        if (!appProfile.isEmpty()) {
            try{
                JSONObject json = new JSONObject(appProfile);
                if (json.has("recent_modules")) {
                    JSONObject regModule = json.getJSONObject("recent_modules");
                    if (regModule.has("data")) {
                        JSONArray regArray = regModule.getJSONArray("data");
                        for (int m = 0; m < regArray.length(); m++) {
                            JSONObject regObj = regArray.getJSONObject(m);
                            // Entries missing any of these eight keys are skipped silently.
                            // getString coerces non-string JSON values, such as numeric
                            // timestamps, to their string form.
                            if (regObj.has("chid") && regObj.has("mid") && regObj.has("module_name") && regObj.has("created_on")
                                    && regObj.has("module_image") && regObj.has("module_desc")
                                    && regObj.has("end_date") && regObj.has("completed_date")) {
                                channelId = regObj.getString("chid");
                                String moduleDesc = regObj.getString("module_desc");
                                moduleId = regObj.getString("mid");
                                String moduleName = regObj.getString("module_name");
                                String createdOn = regObj.getString("created_on");
                                String moduleImage = regObj.getString("module_image");
                                String endDate = regObj.getString("end_date");
                                String completedOn = regObj.getString("completed_date");
                                ModuleItem moduleItem = new ModuleItem();
                                moduleItem.setChannelId(channelId);
                                moduleItem.setModuleId(moduleId);
                                moduleItem.setModuleName(moduleName);
                                moduleItem.setModuleImage(moduleImage);
                                moduleItem.setModuleDesc(moduleDesc);
                                moduleItem.setCreatedOn(createdOn);
                                moduleItem.setEndDate(endDate);
                                moduleItem.setCompletedDate(completedOn);
                                System.out.println("mid>>>"+moduleId);
                                modules.add(moduleItem);
                            }
                            // This prints the whole list after every entry, accepted or not.
                            System.out.println("Modules>>>" + modules);

                        }
                    }

                }
            } catch (Exception e){
                // A parse error ends the loop, but items added before the error stay in modules
                // and are still shown.
                e.printStackTrace();
            }

        }
        // Clearing the text fires the search watcher with an empty string, which restores the full
        // list before the search card is hidden.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    searchInput.setText("");
                    hideSearchKeyboard();
                    topCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                }catch (Exception e){

                }

            }
        });
        // This runs last because the posted UI work uses recyclerView and searchInput, which must
        // already be found.
        loadModules();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.search_account){
            // The app bar is swapped for the search card only when there is something to search.
            if(allModules.size()>0){
                searchInput.requestFocus();
                appBar.setVisibility(View.GONE);
                topCard.setVisibility(View.VISIBLE);
                showSearchKeyboard();
            }

            return true;
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // adapter is null until populateList's posted runnable has run, for example on the
            // first onResume. The null check covers that case.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }

                }
            });
        }catch (Exception e){

        }

    }

    private void populateList(){
        try{
            // allModules is not cleared first, so each call appends another copy of modules.
            allModules.addAll(modules);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // allModules is initialised at declaration, so this branch always runs.
                    if (allModules!=null){
                        recyclerView.setHasFixedSize(true);
                        LinearLayoutManager layoutManager = new LinearLayoutManager(ModuleTopListActivity.this);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter = new ModuleAdapter(ModuleTopListActivity.this, R.layout.channel_list_overview_single_layout, allModules);
                        recyclerView.setAdapter(adapter);
                    }
                    // The watcher is attached inside the posted runnable, after adapter is
                    // assigned, so onTextChanged can call adapter without a null check.
                    searchInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            // Every change, including clearing the text, starts an asynchronous
                            // Filter request. Android's Filter drops earlier requests that have
                            // not yet run.
                            adapter.getFilter().filter(charSequence.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Binds ModuleItem rows from the activity's visibleItems into cards and exposes ModuleFilter
     * for search. It keeps its own copy of the list passed in.
     */
    public class ModuleAdapter extends RecyclerView.Adapter implements Filterable {

        Context context;
        private ArrayList items = new ArrayList<> ();
        int layoutRes;
        private ModuleFilter moduleFilter;


        public ModuleAdapter(Context context, int resource, ArrayList items) {
            this.items.addAll(items);
            this.context = context;
            layoutRes = resource;
            // visibleItems now points at this adapter's own copy, not at allModules. That is why
            // the filter can build a new list from allModules and swap it in without losing the
            // source list.
            visibleItems = this.items;

        }

        @Override
        public Filter getFilter() {
            // The filter is created lazily once and reused for every query.
            if (moduleFilter == null) {
                moduleFilter = new ModuleFilter();
            }
            return moduleFilter;
        }


        @Override
        public int getItemCount() {
            // The count follows visibleItems rather than items, so after filtering it matches the
            // filtered list.
            return visibleItems.size();
        }


        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder mainHolder, final int position) {
            final ModuleViewHolder holder = (ModuleViewHolder) mainHolder;
            holder.title.setText(((ModuleItem) visibleItems.get(position)).getModuleName());
            holder.description.setText(((ModuleItem) visibleItems.get(position)).getModuleDesc());
                // Completion text is always shown and the pin icon is always hidden, whatever the
                // item state.
                holder.completionText.setVisibility(View.VISIBLE);
                holder.pinIcon.setVisibility(View.GONE);
            // An end date of "0" means there is no deadline, so the expiry text is hidden and the
            // text set here is not visible.
            if(((ModuleItem) visibleItems.get(position)).getEndDate().equalsIgnoreCase("0")){
                holder.expiryText.setVisibility(View.GONE);
                holder.expiryText.setText("To be completed");
            }else {
                holder.expiryText.setVisibility(View.VISIBLE);
                // A completed date of "0" means not completed, which uses the "Complete in"
                // wording. Otherwise the same countdown uses "Expires in".
                if(((ModuleItem) visibleItems.get(position)).getCompletedDate().equalsIgnoreCase("0")){
                    // The end date is epoch seconds, so it is scaled to milliseconds before
                    // subtracting now. parseLong needs it to be numeric. For example, 47 hours
                    // ahead gives toDays 1, which shows "1 day" because days truncate.
                    long diff = (Long.parseLong(((ModuleItem) visibleItems.get(position)).getEndDate())*1000) - (Calendar.getInstance().getTimeInMillis());
                    long remainingDays = TimeUnit.MILLISECONDS.toDays(diff);
                    if(diff<=0){
                        holder.expiryText.setText("Expired");
                    }else if(remainingDays==0){
                        long remainingHours = TimeUnit.MILLISECONDS.toHours(diff);
                        // Only more than one hour is pluralised. 45 minutes left gives
                        // remainingHours 0 and shows "0 hour".
                        if (remainingHours>1){
                            holder.expiryText.setText(Html.fromHtml("Complete in "+"<font color=red>" + remainingHours+" hours</font>"));
                        }else if (remainingHours<=1){
                            holder.expiryText.setText(Html.fromHtml("Complete in "+"<font color=red>" + remainingHours+" hour</font>"));
                        }
                    }else if (remainingDays==1){
                        holder.expiryText.setText(Html.fromHtml("Complete in "+"<font color=red>" + remainingDays+" day</font>"));
                    }else {
                        holder.expiryText.setText(Html.fromHtml("Complete within "+"<font color=red>" + remainingDays+" days</font>"));
                    }
                }else {
                    // The arithmetic is the same as in the not-completed branch above; only the
                    // wording differs.
                    long diff = (Long.parseLong(((ModuleItem) visibleItems.get(position)).getEndDate())*1000) - (Calendar.getInstance().getTimeInMillis());
                    long remainingDays = TimeUnit.MILLISECONDS.toDays(diff);
                    if(diff<=0){
                        holder.expiryText.setText("Expired");
                    }else if(remainingDays==0){
                        long remainingHours = TimeUnit.MILLISECONDS.toHours(diff);
                        if (remainingHours>1){
                            holder.expiryText.setText(Html.fromHtml("Expires in "+"<font color=red>" + remainingHours+" hours</font>"));
                        }else if (remainingHours<=1){
                            holder.expiryText.setText(Html.fromHtml("Expires in "+"<font color=red>" + remainingHours+" hour</font>"));
                        }
                    }else if (remainingDays==1){
                        holder.expiryText.setText(Html.fromHtml("Expires in "+"<font color=red>" + remainingDays+" day</font>"));
                    }else {
                        holder.expiryText.setText(Html.fromHtml("Expires within "+"<font color=red>" + remainingDays+" days</font>"));
                    }
                }
            }
            // A null or "0" completed date shows the pending text. Any other value shows the
            // full-completion string.
            if(((ModuleItem) visibleItems.get(position)).getCompletedDate()==null||((ModuleItem) visibleItems.get(position)).getCompletedDate().equals("0")){
                    holder.completionText.setText("To be completed");
                }else {
                    holder.completionText.setText("100 % "+getResources().getString(R.string.done));
                }
            holder.createdText.setText("Created on "+AppUtils.formatDate(((ModuleItem) visibleItems.get(position)).getCreatedOn()));



            // The initial is hidden by default and handed to the image loader along with the image
            // view.
            holder.initialText.setVisibility(View.GONE);
                try {
                    // An empty module name gives an empty initial and the image load below still
                    // runs.
                    holder.initialText.setText(((ModuleItem) visibleItems.get(position)).getModuleName().substring(0, Math.min(1, ((ModuleItem) visibleItems.get(position)).getModuleName().length())).toUpperCase());
                        // A non-empty image URL gets a new loader on each bind. Otherwise the
                        // default drawable is shown. Any exception in this block, such as a null
                        // name, is swallowed so the rest of the row still binds.
                        if (((ModuleItem) visibleItems.get(position)).getModuleImage() != null && !((ModuleItem) visibleItems.get(position)).getModuleImage().equals("")) {
                            ImageLoader imageLoader = new ImageLoader(context, true);
                            imageLoader.displayWithHiddenLabel(((ModuleItem) visibleItems.get(position)).getModuleImage(), holder.image, 200, holder.initialText);
                            holder.image.setVisibility(View.VISIBLE);
                        }else {
                            holder.image.setImageResource(R.drawable.channels_default_image);
                        }


                }catch (Exception e){

                }

            // Screen metrics are read on every bind to size the thumbnail.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            // integer division: a third of the screen width in whole pixels
            double lWidth = width / 3;
            // This is a 16:9 ratio. On a 1080 pixel wide screen, lWidth is 360 and the height is
            // 202 (360 / 1.7778 = 202.5, truncated).
            double ratio = 1.77777778;
            int setHeight = (int) (lWidth / ratio);

            holder.image.getLayoutParams().height = setHeight;
            holder.leftLayout.requestLayout();
            // The left panel takes width / 3.2, for example 1080 / 3.2 = 337.5, truncated to 337
            // pixels.
            holder.leftLayout.getLayoutParams().width = (int) (width / 3.2);
            // The rating views are hidden but still filled in below.
            holder.ratingText.setVisibility(View.GONE);
            holder.ratingBar.setVisibility(View.GONE);
            // The stored rating string is parsed as a float. The "0.#" format shows at most one
            // decimal, so "3.0" shows as "3" and "4.56" shows as "4.6". Modules with no entry show
            // 0.
            if (scores.get(((ModuleItem) visibleItems.get(position)).getModuleId())!=null){
                DecimalFormat format = new DecimalFormat("0.#");
                holder.ratingBar.setRating(Float.parseFloat((String) scores.get(((ModuleItem) visibleItems.get(position)).getModuleId())));
                holder.ratingText.setText(""+format.format(Float.parseFloat((String) scores.get(((ModuleItem) visibleItems.get(position)).getModuleId()))));
            }else {
                holder.ratingText.setText("0");
                holder.ratingBar.setRating(0.0f);
            }
            if(scores.get(((ModuleItem) visibleItems.get(position)).getModuleId())!=null){
                DecimalFormat format = new DecimalFormat("0.#");
                holder.ratingText.setText(""+format.format(Float.parseFloat((String) scores.get(((ModuleItem) visibleItems.get(position)).getModuleId()))));
            }else {
                holder.ratingText.setText("0");
            }

            // Position 0 gets the margin-free params, so only cards after the first are spaced by
            // 3 pixels.
            if(position==0){
                holder.card.setLayoutParams(firstParams);
            }else {
                holder.card.setLayoutParams(itemParams);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the XML root's layout params, which is why
            // onBindViewHolder sets the card params explicitly.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            RecyclerView.ViewHolder holderlist = new ModuleViewHolder(v);
            return holderlist;
        }


        /**
         * Caches the row's child views and acts as the row's own click listener.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title, initialText, createdText, ratingText, description, completionText, expiryText;
            ImageView image, pinIcon;
            ProgressBar progressBar;
            RelativeLayout leftLayout;
            CardView card;
            RatingBar ratingBar;

            public ModuleViewHolder(View ItemView) {
                super(ItemView);
                title = (TextView) ItemView.findViewById(R.id.channelName);
                description = (TextView) ItemView.findViewById(R.id.channelDesc);
                createdText = (TextView) ItemView.findViewById(R.id.channelModules);
                image = (ImageView) ItemView.findViewById(R.id.accountImage);
                initialText = (TextView) ItemView.findViewById(R.id.accountImageText);
                ratingText = (TextView) ItemView.findViewById(R.id.channelRatingIcon);
                completionText = (TextView) ItemView.findViewById(R.id.module_completion);
                expiryText = (TextView) ItemView.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) ItemView.findViewById(R.id.channelPinIcon);
                progressBar = (ProgressBar) ItemView.findViewById(R.id.moduleProgress);
                leftLayout = (RelativeLayout) ItemView.findViewById(R.id.accountLeft);
                card = (CardView) ItemView.findViewById(R.id.card_view);
                ratingBar = (RatingBar) ItemView.findViewById(R.id.ratingBar);
                ItemView.setOnClickListener(this);
            }


            @Override
            public void onClick(View v) {

                // The position indexes visibleItems, so a tap after filtering opens the filtered
                // item, not the one at that index in allModules.
                int position = getPosition();
                openModule((ModuleItem) visibleItems.get(position));

            }
        }

        public class ModuleFilter extends Filter {


            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // This builds a new list on the filter's worker thread, and publishResults swaps it
                // in on the main thread before asking for a redraw. allModules stays intact
                // because the adapter was built on a copy of it.
                ArrayList filtered = new ArrayList<>();
                FilterResults results = new FilterResults();
                // An empty query copies the whole of allModules back in.
                if (charSequence.length() == 0) {

                    filtered.addAll(allModules);
                } else {
                    // keep items whose name or subtitle contains every search word
                    String query = charSequence.toString().toLowerCase().trim();
                    // The split is on single spaces. Two spaces give an empty word, and a query of
                    // only spaces trims to "", which splits to [""]. Both match every item because
                    // contains("") is true.
                    String queryWords[] = query.split(" ");
                    boolean flag = false;
                    for (Object entry : allModules) {
                        ModuleItem item = (ModuleItem) entry;
                        // The first word that is found in neither field clears flag and stops
                        // checking that item. Since there is always at least one word, flag is set
                        // fresh for each item. For example, "intro safety" keeps a module named
                        // "Intro to Safety".
                        for (int k = 0; k < queryWords.length; k++) {
                            if (item.getModuleName().toLowerCase().contains(queryWords[k]) || item.getSubtitle().toLowerCase().contains(queryWords[k])) {
                                flag = true;

                            } else {
                                flag = false;
                                break;
                            }
                        }
                        if (flag == true) {
                            filtered.add(item);
                        }

                    }

                }
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // This runs on the main thread and replaces the list reference that binding reads.
                // The next redraw then shows only the filtered rows.
                visibleItems = (ArrayList) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The keyboard request is posted to run 200 ms later on searchInput's queue. Exceptions from
     * posting are printed rather than thrown.
     */
    private void showSearchKeyboard() {
        try{
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(ModuleTopListActivity.this.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchInput, 0);
                }
            }, 200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void openModule(ModuleItem moduleItem) {
        try{
                // Only the module id is passed to the next activity, under the "mid" extra.
                Intent intent = new Intent(this, ModuleWebiewActivity.class);
                String mid = moduleItem.getModuleId();
                System.out.println("Mid_value>>>"+moduleItem.getModuleId());
                intent.putExtra("mid",mid);
                startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard using the search field's window token, also after a 200 ms delay.
     */
    private void hideSearchKeyboard() {
        try{
            searchInput.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }, 200);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
