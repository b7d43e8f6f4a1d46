/*
 * Lists the modules whose ids arrive in the launching intent, with each one's completion, rating
 * and pin state, and lets the user search them. onResume posts work to the main thread that loads
 * the modules and their count, rating and pin maps from AppDatabaseDao, then builds a new
 * ModulesAdapter over them. The search box feeds lowercased text to the adapter's ModuleFilter,
 * which rebuilds visibleModules from allModules and refreshes the list. Tapping a row opens the
 * showcase screen for that module, while back or the home arrow always goes to the details screen
 * for the module held in currentMid.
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
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import util.AppUtils;
import model.ModuleItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RelatedModulesActivity extends AppCompatActivity {
    RecyclerViewEmptySupport modulesList;
    ModulesAdapter adapter;
    /**
     * Every module loaded for the ids in mids, as ModuleItem objects; the filter reads from it but
     * never changes it.
     */
    ArrayList allModules;
    /**
     * The rows actually bound; getItemCount and every bind and click index into this list, so it
     * must be swapped only together with notifyDataSetChanged.
     */
    private ArrayList<ModuleItem> visibleModules;
    RelativeLayout emptyView;
    ImageView backButton;
    ImageView searchButton;
    EditText searchEditText;
    AppBarLayout appBar;
    CardView topCard;
    AppDatabaseDao repository;
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * This and the next three maps are keyed by module id and replaced wholesale on each resume;
     * page and total counts and ratings are read as Strings, completed counts as Integers.
     */
    LinkedHashMap modulePageCounts = new LinkedHashMap();
    LinkedHashMap moduleTotalCounts = new LinkedHashMap();
    LinkedHashMap completedCounts = new LinkedHashMap();
    LinkedHashMap moduleRatings = new LinkedHashMap();
    String mids;
    private String currentMid = "";
    /**
     * Static, so the pinned ids are shared by every instance of this screen; it mirrors the rows
     * written with insertPin and deletePin and is reloaded from the repository on resume.
     */
    public static LinkedHashMap pinnedModules = new LinkedHashMap();
    CharSequence searchText = "";
    Intent intent;

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(this, ModuleDocumentsDetailsActivity.class);
            intent.putExtra("mid", currentMid);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_modules);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Related Modules");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home, which
        // routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        repository = new AppDatabaseDao(this);
        intent = getIntent();
        // mids selects which modules getModules2 loads; current_mid is only used to build the
        // intent for leaving this screen.
        mids = intent.getStringExtra("mids");
        currentMid = intent.getStringExtra("current_mid");
        modulesList = (RecyclerViewEmptySupport) findViewById(R.id.reference_list_view);
        emptyView = (RelativeLayout) this.findViewById(R.id.empty_view);
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchEditText = (EditText) findViewById(R.id.ed_account_search) ;
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        topCard = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);

        // Only the layout and animation are set here; the adapter is attached later in onResume,
        // after the data has been loaded.
        modulesList.setItemAnimator(new DefaultItemAnimator());
        modulesList.setLayoutManager(new WrapContentLinearLayoutManager(this, WrapContentLinearLayoutManager.VERTICAL, false));
        modulesList.setFocusable(false);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if(visibleModules.size() > 0){
                        searchEditText.requestFocus();
                        appBar.setVisibility(View.GONE);
                        topCard.setVisibility(View.VISIBLE);
                        showSoftKeyboard();
                    }
                }catch(Exception e){

                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    emptyView.setVisibility(View.GONE);
                    searchEditText.setText("");
                    hideSoftKeyboard();
                    topCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchText = s;
                if (adapter != null)
                    adapter.getFilter().filter(s.toString().toLowerCase());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                onBackPressed();
                break;

        }
        return true;
    }


    /**
     * Binds ModuleItem rows using the activity's maps and lists directly; the items passed in are
     * copied into a private list, which becomes visibleModules.
     */
    public class ModulesAdapter extends RecyclerView.Adapter implements Filterable {
        private ArrayList items = new ArrayList();
        Context context;
        int layoutRes;
        private ModuleFilter filter;

        public ModulesAdapter(Context context, int layoutRes, ArrayList items) {
            this.items.addAll(items);
            this.context = context;
            this.layoutRes = layoutRes;
            // The adapter's own copy of the modules becomes visibleModules, so the filter can
            // replace it from allModules without touching allModules. Until a filter
            // runs, every module is listed; once any filter runs, only modules with status "0"
            // remain.
            visibleModules = this.items;
        }
        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ModuleFilter();
            }
            return filter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            RecyclerView.ViewHolder viewHolder;
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.modules_details_single_layout, null);
            viewHolder = new ModuleViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;

            moduleViewHolder.title.setText(visibleModules.get(position).getName());
            moduleViewHolder.description.setText(visibleModules.get(position).getDescription());
            moduleViewHolder.completionText.setVisibility(View.VISIBLE);
            moduleViewHolder.progressBar.setMax(100);
            if (modulePageCounts.get(visibleModules.get(position).getId()) != null) {
                moduleViewHolder.modulesText.setText("Created on " + AppUtils.formatDate(visibleModules.get(position).getCreatedOn()));

                if (!visibleModules.get(position).getStatus().equals("0")) {
                    moduleViewHolder.completionText.setText("100 % completed");
                    moduleViewHolder.progressBar.setProgress(100);
                } else {
                    if (completedCounts.get(visibleModules.get(position).getId()) != null) {
                        // Integer arithmetic truncates: 3 completed out of a page count of "8"
                        // gives 3 * 100 / 8 = 37 %.
                        int percentage = ((int) completedCounts.get(visibleModules.get(position).getId())) * 100 / Integer.parseInt((String) modulePageCounts.get(visibleModules.get(position).getId()));
                        moduleViewHolder.completionText.setText(String.valueOf(percentage) + " % completed");
                        moduleViewHolder.progressBar.setProgress(percentage);
                    } else {
                        moduleViewHolder.completionText.setText("0 % completed");
                        moduleViewHolder.progressBar.setProgress(0);
                    }
                }

            } else if (modulePageCounts.get(visibleModules.get(position).getId()) == null && moduleTotalCounts.get(visibleModules.get(position).getId()) != null) {
                moduleViewHolder.modulesText.setText("Created on " + AppUtils.formatDate(visibleModules.get(position).getCreatedOn()));

                if (!visibleModules.get(position).getStatus().equals("0")) {
                    moduleViewHolder.completionText.setText("100 % completed");
                    moduleViewHolder.progressBar.setProgress(100);
                } else {
                    if (completedCounts.get(visibleModules.get(position).getId()) != null) {
                        int percentage = ((int) completedCounts.get(visibleModules.get(position).getId())) * 100 / Integer.parseInt((String) moduleTotalCounts.get(visibleModules.get(position).getId()));
                        moduleViewHolder.completionText.setText(String.valueOf(percentage) + " % completed");
                        moduleViewHolder.progressBar.setProgress(percentage);
                    } else {
                        moduleViewHolder.completionText.setText("0 % completed");
                        moduleViewHolder.progressBar.setProgress(0);
                    }
                }
            } else {
                // With no count in either map, the "Created on" text is not set in this branch and
                // completion is shown as zero.
                moduleViewHolder.completionText.setText("0 % completed");
                moduleViewHolder.progressBar.setProgress(0);
            }


            moduleViewHolder.accountImageText.setVisibility(View.GONE);
            moduleViewHolder.expiryText.setVisibility(View.GONE);

            try {
                // An empty name makes substring throw; the catch below then skips the image setup
                // for this row without failing the bind.
                moduleViewHolder.accountImageText.setText(visibleModules.get(position).getName().substring(0, 1).toUpperCase());
                // A null or empty URL falls back to the bundled default image; otherwise
                // ImageLoader is handed the image view, a size of 200 and the initial-letter
                // label.
                if (visibleModules.get(position).getImageUrl() != null && !visibleModules.get(position).getImageUrl().equals("")) {
                    ImageLoader imgLoader = new ImageLoader(context, true);
                    imgLoader.displayWithHiddenLabel(visibleModules.get(position).getImageUrl(), moduleViewHolder.accountImage, 200, moduleViewHolder.accountImageText);
                    moduleViewHolder.accountImage.setVisibility(View.VISIBLE);
                } else {
                    moduleViewHolder.accountImage.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {

            }

            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Sizes are recomputed on every bind from the screen width. For 1080 px: 1080 / 3 =
            // 360 (integer division), 360 / 1.77777778 ≈ 202 px image height, and 1080 / 3.2 = 337
            // px layout width after the int casts.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;

            double imageHeight = width / 3;
            double imageHeightPx = imageHeight / 1.77777778;
            double textViewWidth = width / 3.2;
            moduleViewHolder.accountImage.getLayoutParams().height = (int) imageHeightPx;
            moduleViewHolder.accountLayout.requestLayout();
            moduleViewHolder.accountLayout.getLayoutParams().width = (int) textViewWidth;
            // The rating text is set below but stays hidden, so only the rating bar can show the
            // value.
            moduleViewHolder.ratingText.setVisibility(View.GONE);

            // The rating bar appears only for modules whose badge flag is "1"; the rating value is
            // still applied when the bar is hidden.
            if (visibleModules.get(position).getBadgeFlag().equals("1")) {
                moduleViewHolder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                moduleViewHolder.ratingBar.setVisibility(View.GONE);
            }

            if (moduleRatings.get(visibleModules.get(position).getId()) != null) {
                // Ratings are stored as strings and parsed to float; "0.#" keeps at most one
                // decimal, so "3.0" shows as "3" and "4.67" as "4.7".
                moduleViewHolder.ratingBar.setRating(Float.parseFloat((String) moduleRatings.get(visibleModules.get(position).getId())));
                NumberFormat format = new DecimalFormat("0.#");
                moduleViewHolder.ratingText.setText(format.format((Float.parseFloat((String) moduleRatings.get(visibleModules.get(position).getId())))));
            } else {
                moduleViewHolder.ratingText.setText("0");
                moduleViewHolder.ratingBar.setRating(0);
            }

            // The icon reflects the static pinnedModules map, which was filled from getMyPins("1")
            // on resume.
            if (pinnedModules.get(visibleModules.get(position).getId()) != null) {
                moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            moduleViewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pinnedModules.get(visibleModules.get(position).getId()) != null) {
                        moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedModules.remove(visibleModules.get(position).getId());
                        repository.deletePin(visibleModules.get(position).getId(), "1");
                    } else {
                        moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        repository.insertPin(visibleModules.get(position).getId(), "1");
                        pinnedModules.put(visibleModules.get(position).getId(), visibleModules.get(position).getId());
                    }
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts the current filtered or unfiltered list, not allModules.
            return visibleModules.size();
        }

        /**
         * Looks up every row view once, when the holder is created, and makes the whole row
         * clickable.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            TextView description;
            TextView modulesText;
            RelativeLayout accountLayout;
            ImageView accountImage;
            TextView accountImageText;
            TextView ratingText;
            TextView completionText;
            TextView expiryText;
            RatingBar ratingBar;
            ImageView pinIcon;
            CardView cardView;
            ProgressBar progressBar;

            public ModuleViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.channelName);
                description = (TextView) itemView.findViewById(R.id.channelDesc);
                modulesText = (TextView) itemView.findViewById(R.id.channelModules);

                accountImage = (ImageView) itemView.findViewById(R.id.accountImage);
                accountImageText = (TextView) itemView.findViewById(R.id.accountImageText);
                ratingText = (TextView) itemView.findViewById(R.id.channelRatingIcon);
                completionText = (TextView) itemView.findViewById(R.id.module_completion);
                expiryText = (TextView) itemView.findViewById(R.id.module_expiry);
                pinIcon = (ImageView) itemView.findViewById(R.id.channelPinIcon);
                progressBar = (ProgressBar) itemView.findViewById(R.id.moduleProgress);

                accountLayout = (RelativeLayout) itemView.findViewById(R.id.accountLeft);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);


            }

            @Override
            public void onClick(View view) {
                openShowcase(visibleModules.get(getLayoutPosition()));
            }
        }

        public class ModuleFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A new list is built here; publishResults swaps it in on the main thread.
                ArrayList<ModuleItem> matches = new ArrayList<ModuleItem>();
                final FilterResults results = new FilterResults();

                if (constraint.length() == 0) {
                    for (int i = 0; i < allModules.size(); i++) {
                        if (((ModuleItem) allModules.get(i)).getStatus().equals("0")) {
                            matches.add((ModuleItem) allModules.get(i));
                        }
                    }
                } else {
                    // Splitting on single spaces means "geo map" gives ["geo", "map"], which
                    // matches a module named "Geology Maps". A double space produces an empty
                    // word, which every name contains and so constrains nothing.
                    final String[] search_txts = constraint.toString().toLowerCase().trim().split(" ");
                    // every search word must occur in the module's name or subtitle
                    for (Object moduleObj : allModules) {
                        ModuleItem module = (ModuleItem) moduleObj;
                        boolean containFlag = false;
                        for (int i = 0; i < search_txts.length; i++) {
                            // A word matches if it occurs in the lowercased name or the lowercased
                            // subtitle, so different words may match different fields.
                            if (module.getName().toLowerCase().contains(search_txts[i]) || module.getSubtitle().toLowerCase().contains(search_txts[i])) {
                                containFlag = true;
                            } else {
                                containFlag = false;
                                break;
                            }
                        }
                        // containFlag stays false when no word was tested, but trim and split
                        // always produce at least one word, so this only depends on the matching
                        // and the status.
                        if (containFlag == true && module.getStatus().equals("0")) {
                            matches.add(module);
                        }
                    }
                }

                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread; the new list replaces visibleModules, and
                // notifyDataSetChanged redraws every row from it.
                visibleModules = (ArrayList<ModuleItem>) results.values;
                notifyDataSetChanged();
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Posting defers the load until after onResume returns; the search button and text watcher
        // cope with the data not yet being there.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {

                modulePageCounts = repository.getModuleDocumentCounts();
                moduleTotalCounts = repository.getPollCountsByModule();
                completedCounts = repository.getDocumentCountsByModule();
                moduleRatings = repository.getModuleRatings();
                pinnedModules = repository.getMyPins("1");
                // A new adapter is built each time, so any search text still in the box is not
                // applied until the text changes again.
                allModules = repository.getModules2(mids);
                adapter = new ModulesAdapter(RelatedModulesActivity.this,
                        R.layout.modules_details_single_layout,
                        allModules);
                modulesList.setAdapter(adapter);

                // The empty view is attached after the adapter is set.
                modulesList.setEmptyView(emptyView);
            }
        });

    }

    /**
     * The keyboard request runs 200 ms later, after the click handler that requested focus and
     * swapped the toolbar for the search card has returned.
     */
    private void showSoftKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.showSoftInput(searchEditText, 0);
                                           }
                                       }
                    , 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void openShowcase(ModuleItem module) {
        // Only the module's id, name, description and creation date are passed; this screen is not
        // finished, so back from the showcase returns here.
        try {
            Intent intent = new Intent(this, ModuleDocumentShowcaseActivity.class);
            intent.putExtra("mid", module.getId());
            intent.putExtra("doc_name", module.getName());
            intent.putExtra("doc_desc", module.getDescription());
            intent.putExtra("created_on", module.getCreatedOn());
            this.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void hideSoftKeyboard() {
        // Uses the same 200 ms delay as showSoftKeyboard and hides the keyboard through the search
        // box's window token.
        try {
            searchEditText.postDelayed(new Runnable() {
                                           @Override
                                           public void run() {
                                               InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                               imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                                           }
                                       }
                    , 200);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
