package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import app.modules.NextBadgeAdapter;
import app.modules.PreQualificationBadgeAdapter;

import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import util.AppUtils;
import model.Badge;
import model.ModuleItem;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Every path reads badgeList.get(0), so the badge id in the intent must match at least one stored
 * badge; an empty result throws IndexOutOfBoundsException early in onCreate.
 */
public class BadgeDetailsActivity extends AppCompatActivity {

    /**
     * Built inside the runnable that showPointBadges posts, over pointBadges.
     */
    private NextBadgeAdapter pointsAdapter;
    /**
     * Built inside the runnable that showPreQualBadges posts, over preQualBadges.
     */
    private PreQualificationBadgeAdapter preQualAdapter;
    /**
     * Replaced by a new instance on every tab switch and on every loadStatistics call; an instance
     * never changes which list it shows.
     */
    ModuleListAdapter moduleAdapter;

    /**
     * Result of repository.getBadges for the intent's badge id; only the first element is read
     * anywhere in this class.
     */
    ArrayList<Badge> badgeList = new ArrayList<>();
    /**
     * Fixed-size list from Arrays.asList over the comma-split pre-qualification ids, so elements
     * can be read or replaced but not added or removed.
     */
    List preQualIds = new ArrayList();
    /**
     * Concatenation of the getBadges results for every pre-qualification id, in id order; an id
     * that appears twice contributes its badges twice.
     */
    ArrayList preQualBadges = new ArrayList();
    /**
     * Comma-split module ids of a "Modules" badge, also a fixed-size Arrays.asList view.
     */
    List moduleIds = new ArrayList();
    /**
     * Every module returned by getModulesByMid for each module id, appended in id order with no
     * de-duplication.
     */
    ArrayList moduleItems = new ArrayList();
    List themeIds = new ArrayList();
    /**
     * Raw concatenation of the modules of every theme id; the same mid can occur several times
     * when themes overlap.
     */
    ArrayList themeItems = new ArrayList();
    /**
     * The modules in themeItems, keeping only the first item seen for each mid; this is the list a
     * "Themes" badge displays.
     */
    ArrayList uniqueThemes = new ArrayList();
    /**
     * The list the "All" tab shows; refreshModuleList points it at the currentModules list of that
     * moment.
     */
    ArrayList allModules = new ArrayList();
    /**
     * Result of getPointBadges; showPointBadges treats its last element as the final badge to
     * unlock and element i + 1 as the badge that follows element i.
     */
    ArrayList pointBadges = new ArrayList();

    RecyclerViewEmptySupport pointsBadgesRecView;
    RecyclerViewEmptySupport preQualBadgesRecView;
    RecyclerViewEmptySupport moduleListRecView;
    /**
     * Created at the start of onCreate's setup; all badge, module, statistics and pin reads and
     * writes go through it.
     */
    AppDatabaseDao repository;
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    /**
     * Bound to the main looper, so a post here runs on the UI thread once the current message,
     * such as the running lifecycle callback, has finished.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true when the download button launches the certificate viewer.
     */
    private boolean certificateOpened = false;
    /**
     * Header row holding the three tab counters; hidden whenever the displayed module list is
     * empty.
     */
    TableRow tableTop;

    LinearLayout parentLinearLayout;
    LinearLayout badgesDetailLL;
    LinearLayout validUptoLL;
    LinearLayout pointBadgeLL;
    LinearLayout pointsLL;
    LinearLayout getPointsLL;
    LinearLayout nextBadgeImgTopLL;
    LinearLayout nextBadgeImgLL;
    LinearLayout preQualificationBadgeLL;
    LinearLayout certificateBadgeLL;
    LinearLayout allModulesLL;
    LinearLayout completedModulesLL;
    LinearLayout incompletedLL;
    LinearLayout preQualificationTextLL;

    RelativeLayout validUptoRL;
    RelativeLayout nextBadgeRL;
    RelativeLayout preQualRL;
    RelativeLayout badgeModuleListRL;
    RelativeLayout certificateImageRL;

    CardView badgeImageCardView;

    ImageView badgeImage;
    ImageView nextBadgeImage;
    ImageView noPrequalificationImage;
    ImageView noCertificateImage;

    CustomFontTextView badgeDescription;
    CustomFontTextView validUptoText;
    CustomFontTextView preQualificationText;
    CustomFontTextView getByText;
    CustomFontTextView validDateText;
    CustomFontTextView pointBadgeTitle;
    CustomFontTextView yourPointsText;
    CustomFontTextView pointsText;
    CustomFontTextView badgePointsText;
    CustomFontTextView nextBadgeTitle;
    CustomFontTextView getPointsText;
    CustomFontTextView nextBadgePointText;
    CustomFontTextView nextBadgeText;
    CustomFontTextView pointsAwayText;
    CustomFontTextView preQualTitle;
    CustomFontTextView certificateText;
    CustomFontTextView preQualText;
    CustomFontTextView downloadButton;

    AppBarLayout appBar;
    private WebView webView;
    /**
     * The module list shared by the activity and ModuleListAdapter. onResume sets it to
     * moduleItems or uniqueThemes, and each adapter constructor then repoints it to that adapter's
     * private copy. getItemCount, onBindViewHolder, the filter, row clicks and refreshModuleList
     * all read whatever it holds at that moment.
     */
    private ArrayList currentModules;
    /**
     * Raw "user_points" preference, "" when the key is absent; showPointBadges shows it as text
     * and parses it as a long.
     */
    String userPoints;

    /**
     * Rebuilt by refreshModuleList; the "Incomplete" tab passes it to a new adapter, which copies
     * it.
     */
    private ArrayList incompleteModules;
    /**
     * Rebuilt by refreshModuleList; the "Completed" tab passes it to a new adapter, which copies
     * it.
     */
    private ArrayList completedModules;

    CustomFontTextView allModulesCount;
    CustomFontTextView allModulesText;
    CustomFontTextView completedCount;
    CustomFontTextView completedText;
    CustomFontTextView inCompleteCount;
    CustomFontTextView inCompleteText;
    CustomFontTextView noResultsText;

    // 0 = all modules, 1 = completed, 2 = incomplete
    int selectedTab = 0;
    /**
     * Counters shown in the tab headers; refreshModuleList adds one per matching module with +=.
     */
    int completedTotal = 0;
    int incompleteTotal = 0;

    /**
     * Keyed by module mid. loadStatistics fills it from getModuleDocumentCounts, and
     * onBindViewHolder reads each value as a String of the module's total, used as the divisor of
     * the completion percentage.
     */
    LinkedHashMap moduleTotals = new LinkedHashMap();
    /**
     * Keyed by mid, values read as String totals. onBindViewHolder uses it as the divisor only
     * when moduleTotals has no entry for the mid.
     */
    LinkedHashMap themeTotals = new LinkedHashMap();
    /**
     * Keyed by mid, values cast to Integer; this is the completed count that becomes the numerator
     * of the percentage.
     */
    LinkedHashMap completedCounts = new LinkedHashMap();
    /**
     * Keyed by mid, values are strings parsed with Float.parseFloat for the rating bar and its
     * label.
     */
    LinkedHashMap ratings = new LinkedHashMap();
    /**
     * Static, so every instance of this activity reads and writes the same map. loadStatistics
     * replaces it with getMyPins("1"), and the pin button edits it in place alongside the
     * database.
     */
    public static LinkedHashMap pinnedModules = new LinkedHashMap();

    /**
     * Lists module rows with completion progress, rating and a pin toggle. Rows are read from the
     * outer currentModules field rather than from items, so whichever adapter was constructed last
     * decides what every adapter shows.
     */
    public class ModuleListAdapter extends RecyclerView.Adapter implements Filterable {
        int layoutId;
        Context context;
        private ModuleFilter filter;
        private ArrayList items = new ArrayList();

        /**
         * Copies the given list, then makes the outer currentModules point at that copy. Changes
         * made later to the passed-in list therefore do not reach the screen until a new adapter
         * is built.
         */
        public ModuleListAdapter(Context context, int layoutId, ArrayList items) {
            this.items.addAll(items);
            this.context = context;
            this.layoutId = layoutId;
            currentModules = this.items;
        }

        @Override
        public Filter getFilter() {
            // Created on first request and reused after that, so one ModuleFilter serves the
            // adapter for its lifetime.
            if (filter == null) {
                filter = new ModuleFilter();
            }
            return filter;
        }

        /**
         * Filters currentModules in place; publishResults only triggers a redraw, because the list
         * has already been changed by the time it runs.
         */
        public class ModuleFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // The copy is needed because the next line empties currentModules, which is also
                // the destination. Each pass starts from what currentModules holds now, so it
                // narrows the previous result rather than the adapter's original items.
                ArrayList source = new ArrayList(currentModules);
                currentModules.clear();
                FilterResults results = new FilterResults();
                // An empty constraint keeps every module whose completion is "0" and drops the
                // rest.
                if (constraint.length() == 0) {
                    for (int i = 0; i < source.size(); i++) {
                        if (((ModuleItem) source.get(i)).getCompletion().equals("0")) {
                            currentModules.add(source.get(i));
                        }
                    }
                } else {
                    // Lowercased and trimmed, then split on single spaces. For example, "Fire
                    // Safety" gives ["fire", "", "safety"]; the empty word matches any name, so
                    // extra spaces do not reject a module, and an all-space constraint matches
                    // everything.
                    String filterString = constraint.toString().toLowerCase().trim();
                    String[] words = filterString.split(" ");
                    boolean found = false;

                    for (Object entry : source) {
                        ModuleItem moduleItem = (ModuleItem) entry;
                        for (int j = 0; j < words.length; j++) {
                            // A word counts if it appears in either the document name or the
                            // subtitle; both must be non-null. "fire safety" matches a module
                            // named "Fire Safety Basics", but not one whose name and subtitle lack
                            // "fire".
                            if (moduleItem.getDocName().toLowerCase().contains(words[j]) || moduleItem.getSubtitle().toLowerCase().contains(words[j])) {

                                found = true;
                            } else {
                                found = false;
                                // The first missing word rejects the module, so every word must
                                // match somewhere (AND semantics).
                                break;
                            }
                        }
                        if (found == true) {
                            // A module that matches the words still has to have completion "0" to
                            // be kept.
                            if (moduleItem.getCompletion().equals("0")) {
                                currentModules.add(moduleItem);
                            }
                        }
                    }
                }

                // Only the count is set; values stays empty because currentModules already holds
                // the result.
                results.count = currentModules.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

        }

        @Override
        public int getItemCount() {
            // Counts the shared outer list, so the count follows whichever list the latest adapter
            // installed.
            return currentModules.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the root attributes of the row layout are not applied;
            // RecyclerView gives the row default layout params when it attaches it.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.modules_details_single_layout, null);
            RecyclerView.ViewHolder viewHolder = new ModuleViewHolder(view);
            return viewHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Using the position as the view type means a holder is only reused for the same
            // position, so rows are never recycled between different modules.
            return position;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final ModuleViewHolder moduleViewHolder = (ModuleViewHolder) holder;
            // The expiry label is always hidden on this screen and the completion label always
            // shown.
            moduleViewHolder.expiryText.setVisibility(View.GONE);
            moduleViewHolder.channelName.setText(((ModuleItem) currentModules.get(position)).getDocName());
            moduleViewHolder.channelDesc.setText(((ModuleItem) currentModules.get(position)).getDocDesc());
            moduleViewHolder.completionText.setVisibility(View.VISIBLE);

            // A maximum of 100 lets the computed percentage be passed straight to setProgress.
            moduleViewHolder.progressBar.setMax(100);

            // A module's totals come from moduleTotals when it has an entry there; themeTotals is
            // only the fallback.
            if (moduleTotals.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                moduleViewHolder.modulesText.setText("Created on "+AppUtils.formatTimestamp(((ModuleItem) currentModules.get(position)).getCreatedOn()));

                // Any completion value other than "0" shows 100 % regardless of the counts.
                if (!((ModuleItem) currentModules.get(position)).getCompletion().equals("0")) {
                    moduleViewHolder.completionText.setText("100 % completed");
                    moduleViewHolder.progressBar.setProgress(100);
                } else {

                    if (completedCounts.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                        // Completed count × 100 divided by the parsed total, using integer
                        // division. For example, 3 of 4 gives 300 / 4 = 75, and 2 of 3 gives 200 /
                        // 3 = 66. A stored total of "0" throws ArithmeticException, and a
                        // non-numeric total throws NumberFormatException.
                        int percentage = ((int) completedCounts.get(((ModuleItem) currentModules.get(position)).getMid()) * 100) / (Integer.parseInt((String) moduleTotals.get(((ModuleItem) currentModules.get(position)).getMid())));

                        moduleViewHolder.completionText.setText(String.valueOf(percentage) + " % completed");

                        moduleViewHolder.progressBar.setProgress(percentage);
                    } else {
                        moduleViewHolder.completionText.setText("0 % completed");
                        moduleViewHolder.progressBar.setProgress(0);
                    }

                }
            } else if (moduleTotals.get(((ModuleItem) currentModules.get(position)).getMid()) == null) {

                // Same rules as above, with themeTotals supplying the divisor for modules missing
                // from moduleTotals.
                if (themeTotals.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                    moduleViewHolder.modulesText.setText("Created on "+AppUtils.formatTimestamp(((ModuleItem) currentModules.get(position)).getCreatedOn()));

                    if (!((ModuleItem) currentModules.get(position)).getCompletion().equals("0")) {
                        moduleViewHolder.completionText.setText("100 % completed");
                        moduleViewHolder.progressBar.setProgress(100);
                    } else {

                        if (completedCounts.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                            int percentage = ((int) completedCounts.get(((ModuleItem) currentModules.get(position)).getMid()) * 100) / (Integer.parseInt((String) themeTotals.get(((ModuleItem) currentModules.get(position)).getMid())));

                            moduleViewHolder.completionText.setText(String.valueOf(percentage) + " % completed");

                            moduleViewHolder.progressBar.setProgress(percentage);
                        } else {
                            moduleViewHolder.completionText.setText("0 % completed");
                            moduleViewHolder.progressBar.setProgress(0);
                        }
                    }
                } else {
                    // A module with no total in either map shows 0 % and no "Created on" text is
                    // set for it.
                    moduleViewHolder.completionText.setText("0 % completed");
                    moduleViewHolder.progressBar.setProgress(0);
                }
            } else {

                moduleViewHolder.completionText.setText("0 % completed");
                moduleViewHolder.progressBar.setProgress(0);
            }

            moduleViewHolder.accountImageText.setVisibility(View.GONE);

            // An empty document name leaves the label blank, and the image setup still runs.
            try {
                moduleViewHolder.accountImageText.setText(((ModuleItem) currentModules.get(position)).getDocName().isEmpty() ? "" : ((ModuleItem) currentModules.get(position)).getDocName().substring(0, 1).toUpperCase());
                // A non-empty image URL goes to ImageLoader together with the letter label;
                // otherwise the default channel drawable is shown. Any exception in this block is
                // caught and dropped, so the rest of the row is still bound.
                if (((ModuleItem) currentModules.get(position)).getImageUrl() != null && !((ModuleItem) currentModules.get(position)).getImageUrl().equals("")) {
                    ImageLoader imageLoader = new ImageLoader(context, true);
                    imageLoader.displayWithHiddenLabel(((ModuleItem) currentModules.get(position)).getImageUrl(), moduleViewHolder.accountImage, 200, moduleViewHolder.accountImageText);
                    moduleViewHolder.accountImage.setVisibility(View.VISIBLE);
                } else {
                    moduleViewHolder.accountImage.setImageResource(R.drawable.channels_default_image);
                }
            } catch (Exception e) {
            }

            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int Displaywidth = metrics.widthPixels;
            int albumImageViewHeight = 0;
            double imageViewHeight = 0;
            // Image height is a third of the screen width at a 16:9 ratio. On a 1080-pixel-wide
            // screen, 1080 / 3 = 360 (integer division) and 360 / 1.77777778 ≈ 202.5, which
            // truncates to 202.
            imageViewHeight = (Displaywidth / 3) / 1.77777778;
            albumImageViewHeight = (int) imageViewHeight;
            moduleViewHolder.accountImage.getLayoutParams().height = albumImageViewHeight;
            moduleViewHolder.accountLeft.requestLayout();
            // The left column gets screen width / 3.2; for 1080 pixels that is 337.5, truncated to
            // 337.
            moduleViewHolder.accountLeft.getLayoutParams().width = (int) (Displaywidth / 3.2);


            // The numeric rating label stays hidden, but its text is still set below.
            moduleViewHolder.ratingIcon.setVisibility(View.GONE);

            // Only a rating flag of exactly "1" shows the rating bar.
            if (((ModuleItem) currentModules.get(position)).getRatingFlag().equals("1")) {
                moduleViewHolder.ratingBar.setVisibility(View.VISIBLE);
            } else {
                moduleViewHolder.ratingBar.setVisibility(View.GONE);
            }

            if (ratings.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                moduleViewHolder.ratingBar.setRating(Float.parseFloat((String) ratings.get(((ModuleItem) currentModules.get(position)).getMid())));
                // The "0.#" pattern keeps at most one decimal and drops a trailing zero, so a
                // stored "3.0" shows "3" and "4.5" shows "4.5".
                DecimalFormat df = new DecimalFormat("0.#");
                moduleViewHolder.ratingIcon.setText(df.format(Float.parseFloat((String) ratings.get(((ModuleItem) currentModules.get(position)).getMid()))));
            } else {
                moduleViewHolder.ratingIcon.setText("0");
                moduleViewHolder.ratingBar.setRating(0);
            }

            // The pin icon reflects the shared static map as it stood when this row was bound.
            if (pinnedModules.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            moduleViewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses the position captured at bind time, and updates the icon, the static
                    // map and the database together without re-binding the row.
                    if (pinnedModules.get(((ModuleItem) currentModules.get(position)).getMid()) != null) {
                        moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedModules.remove(((ModuleItem) currentModules.get(position)).getMid());
                        // Pins are written with type "1", the same value loadStatistics passes to
                        // getMyPins, so a toggle survives the next reload.
                        repository.deletePin(((ModuleItem) currentModules.get(position)).getMid(), "1");
                    } else {
                        moduleViewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        repository.insertPin(((ModuleItem) currentModules.get(position)).getMid(), "1");
                        pinnedModules.put(((ModuleItem) currentModules.get(position)).getMid(), ((ModuleItem) currentModules.get(position)).getMid());
                    }
                }
            });
        }


        /**
         * Binds every sub-view once per holder; a click anywhere on the row opens the module at
         * the holder's current position.
         */
        private class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView channelName;
            TextView channelDesc;
            TextView modulesText;
            ImageView accountImage;
            TextView accountImageText;
            TextView ratingIcon;
            TextView completionText;
            TextView expiryText;
            ImageView pinIcon;
            CardView cardView;
            ProgressBar progressBar;
            RatingBar ratingBar;
            RelativeLayout accountLeft;

            public ModuleViewHolder(View itemView) {
                super(itemView);
                channelName = itemView.findViewById(R.id.channelName);
                channelDesc = itemView.findViewById(R.id.channelDesc);
                modulesText = itemView.findViewById(R.id.channelModules);
                accountImage = itemView.findViewById(R.id.accountImage);
                accountImageText = itemView.findViewById(R.id.accountImageText);
                ratingIcon = itemView.findViewById(R.id.channelRatingIcon);
                completionText = itemView.findViewById(R.id.module_completion);

                expiryText = itemView.findViewById(R.id.module_expiry);
                pinIcon = itemView.findViewById(R.id.channelPinIcon);
                progressBar = itemView.findViewById(R.id.moduleProgress);
                accountLeft = itemView.findViewById(R.id.accountLeft);
                cardView = itemView.findViewById(R.id.card_view);
                ratingBar = itemView.findViewById(R.id.ratingBar);
                itemView.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // The holder's position indexes the shared currentModules list as it is at click
                // time.
                openModule(((ModuleItem) currentModules.get(getPosition())));
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super.onBackPressed so the custom slide animation replaces the default
        // finish transition.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_details);

        // The "title" extra labels the toolbar, and the "badge_id" extra selects the badge that
        // the whole screen describes.
        final Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String badgeId = intent.getStringExtra("badge_id");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        // The up arrow reaches onOptionsItemSelected as android.R.id.home and is treated as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        appBar = findViewById(R.id.appbar);
        // Created before any database read below.
        repository = new AppDatabaseDao(this);
        preferences = getApplicationContext().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        pointsBadgesRecView = findViewById(R.id.points_badges_recView);
        preQualBadgesRecView = findViewById(R.id.pre_qual_badges_recView);
        moduleListRecView = findViewById(R.id.module_list_recyclerview);
        badgeDescription = findViewById(R.id.badge_description);
        validUptoText = findViewById(R.id.validUptoText);
        preQualificationText = findViewById(R.id.pre_qualificationText);
        getByText = findViewById(R.id.getByText);
        validDateText = findViewById(R.id.valid_date_text);
        pointBadgeTitle = findViewById(R.id.point_badge_Title);
        yourPointsText = findViewById(R.id.your_points_text);
        pointsText = findViewById(R.id.points_text);
        badgePointsText = findViewById(R.id.badge_points_text);
        nextBadgeTitle = findViewById(R.id.next_badge_title);
        getPointsText = findViewById(R.id.get_points_text);
        nextBadgePointText = findViewById(R.id.next_badge_point_text);
        nextBadgeText = findViewById(R.id.next_badge_text);
        pointsAwayText = findViewById(R.id.points_away_text);
        preQualTitle = findViewById(R.id.pre_qual_Title);
        certificateText = findViewById(R.id.certificate_text);
        preQualText = findViewById(R.id.pre_qual_text);
        downloadButton = findViewById(R.id.downloadButton);


        allModulesCount = findViewById(R.id.allModules);
        allModulesText = findViewById(R.id.allModulesTv);
        completedCount = findViewById(R.id.completedCount);
        completedText = findViewById(R.id.completedTv);
        inCompleteCount = findViewById(R.id.inCompleteCount);
        inCompleteText = findViewById(R.id.inCompleteTv);
        noResultsText = findViewById(R.id.noResultsText);

        tableTop = findViewById(R.id.tableTop);

        parentLinearLayout = findViewById(R.id.parentLinearLayout);
        badgesDetailLL = findViewById(R.id.badgesDetailLL);
        validUptoLL = findViewById(R.id.validUptoLL);
        pointBadgeLL = findViewById(R.id.pointBadgeLL);
        pointsLL = findViewById(R.id.points_LL);
        getPointsLL = findViewById(R.id.get_pointsLL);
        nextBadgeImgTopLL = findViewById(R.id.nextBadgeImgTopLL);
        nextBadgeImgLL = findViewById(R.id.nextBadgeImgLL);
        preQualificationBadgeLL = findViewById(R.id.preQualificationBadgeLL);
        certificateBadgeLL = findViewById(R.id.certificateBadgeLL);

        allModulesLL = findViewById(R.id.allModulesLL);
        completedModulesLL = findViewById(R.id.completedModulesLL);
        incompletedLL = findViewById(R.id.incompletedLL);

        preQualificationTextLL = findViewById(R.id.preqalificationTextLL);


        validUptoRL = findViewById(R.id.valid_upto_rL);
        nextBadgeRL = findViewById(R.id.next_badge_RL);
        preQualRL = findViewById(R.id.pre_qual_RL);
        badgeModuleListRL = findViewById(R.id.badgeModuleListRL);
        certificateImageRL = findViewById(R.id.certificateImageRL);

        badgeImage = findViewById(R.id.badgeImage);

        nextBadgeImage = findViewById(R.id.next_badge_image);
        noPrequalificationImage = findViewById(R.id.no_prequalification_image);
        noCertificateImage = findViewById(R.id.no_certificate_image);

        badgeImageCardView = findViewById(R.id.badgeImageCardView);

        webView = (WebView) findViewById(R.id.webView);

        // The custom client keeps link navigation inside this WebView.
        webView.setWebViewClient(new DetailsWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // Overview mode together with a wide viewport lays out the certificate page at its own
        // width and zooms out to fit the view.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        moduleListRecView.setItemAnimator(new DefaultItemAnimator());
        // The module list scrolls vertically with the wrap-content layout manager.
        moduleListRecView.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Keeping the list unfocusable means it does not take focus when the screen lays out.
        moduleListRecView.setFocusable(false);

        badgeList = repository.getBadges(badgeId);

        pointBadges = repository.getPointBadges();
        // Splits on commas with optional whitespace around them, and limit -1 keeps trailing empty
        // entries. For example, "12, 15 ,20" gives ["12", "15", "20"] and "12," gives ["12", ""];
        // an empty string gives [""], so getBadges("") is still queried once. The
        // pre-qualification ids must be non-null here, because this split runs before the null
        // checks further down.
        preQualIds = Arrays.asList(badgeList.get(0).getPreQualIds().split("\\s*,\\s*", -1));
        ArrayList badges = new ArrayList();

        for (int i = 0; i < preQualIds.size(); i++) {
            // Each id's results are appended to preQualBadges; the local badges variable only
            // carries one query's result at a time.
            badges = repository.getBadges((String) preQualIds.get(i));
            preQualBadges.addAll(badges);
        }
        completedModules = new ArrayList();
        incompleteModules = new ArrayList();

        // An absent key yields "", which showPointBadges treats as having no points.
        userPoints = preferences.getString("user_points", "");


        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); //0 means grayscale

        // Shared by both branches below: badges whose status is not 1 are drawn in grayscale, and
        // status 1 clears any filter so the full colours show.
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);

        if (badgeList.get(0).getStatus() != 1) {
            Glide.with(this).load(badgeList.get(0).getImageUrl()).apply(RequestOptions.circleCropTransform()).into(badgeImage);
            badgeImage.setColorFilter(cf);
        } else {
            Glide.with(this).load(badgeList.get(0).getImageUrl()).apply(RequestOptions.circleCropTransform()).into(badgeImage);
            badgeImage.setColorFilter(null);
        }

        // A null or empty description hides the view instead of leaving a blank gap.
        if (badgeList.get(0).getDescription() != null && !badgeList.get(0).getDescription().isEmpty()) {
            badgeDescription.setVisibility(View.VISIBLE);
            badgeDescription.setText(badgeList.get(0).getDescription());
        } else {
            badgeDescription.setVisibility(View.GONE);
        }

        // Deferred so setPreQualMessage runs on the main thread after this callback, by which
        // point preQualBadges has already been filled above.
        if (badgeList.get(0).getPreQualIds() != null && !badgeList.get(0).getPreQualIds().isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPreQualMessage();
                }
            });
        } else {
            // Without pre-qualification ids the message depends only on the badge status and
            // whether its type is "Points"; achieved badges switch the text to green.
            if (badgeList.get(0).getStatus() != 1) {
                if (!badgeList.get(0).getType().equals("Points")) {
                    validUptoText.setVisibility(View.GONE);
                    preQualificationText.setVisibility(View.VISIBLE);
                    preQualificationText.setText("Complete all the courses listed below to acquire this badge.");
                } else {
                    validUptoText.setVisibility(View.GONE);
                    preQualificationText.setVisibility(View.VISIBLE);
                    preQualificationText.setText("Get all the incompleted point based badges to complete this badge.");
                }
            } else {
                if (!badgeList.get(0).getType().equals("Points")) {
                    validUptoText.setVisibility(View.GONE);
                    preQualificationText.setVisibility(View.VISIBLE);
                    preQualificationText.setText("You have completed all the modules under this badge. Qualification criteria met.");
                    preQualificationText.setTextColor(getResources().getColor(R.color.text_green));
                } else {
                    validUptoText.setVisibility(View.GONE);
                    preQualificationText.setVisibility(View.VISIBLE);
                    preQualificationText.setText("You have got this badge.");
                    preQualificationText.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
        }
        // For badge types other than "Points", both times are stored in seconds and multiplied by
        // 1000 for Date. Both fields must parse as longs even though only one is shown; a
        // validUpto of "0" means no deadline, and the row is hidden.
        if (!badgeList.get(0).getType().equals("Points")) {
            long createdDate = Long.parseLong(badgeList.get(0).getCompletedTime());
            long validDate = Long.parseLong(badgeList.get(0).getValidUpto());
            if (badgeList.get(0).getStatus() != 1) {
                if (!badgeList.get(0).getValidUpto().equals("0")) {
                    validUptoLL.setVisibility(View.VISIBLE);
                    getByText.setText("Get Badge by: ");
                    validDateText.setText(formatDate(validDate * 1000));
                } else {
                    validUptoLL.setVisibility(View.GONE);
                }
            } else {
                validUptoLL.setVisibility(View.VISIBLE);
                getByText.setText("Got Badge on: ");
                validDateText.setText(formatDate(createdDate * 1000));
            }
        } else {
            // A "Points" badge always shows its points threshold; only the label changes with the
            // status.
            validUptoLL.setVisibility(View.VISIBLE);
            if (badgeList.get(0).getStatus() != 1) {
                getByText.setText("Get badge at: ");
                validDateText.setText(badgeList.get(0).getPoints() + " Points");
            } else {
                getByText.setText("Got badge on: ");
                validDateText.setText(badgeList.get(0).getPoints() + " Points");
            }

        }
        // The point-badge section needs a "Points" badge and a non-null pointBadges result.
        if (badgeList.get(0).getType().equals("Points") && pointBadges != null) {
            pointBadgeLL.setVisibility(View.VISIBLE);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPointBadges();
                }
            });
        } else {
            pointBadgeLL.setVisibility(View.GONE);
        }

        // Same emptiness test as for the message above; showPreQualBadges then handles the case
        // where the ids matched no stored badges.
        if (badgeList.get(0).getPreQualIds() != null && !badgeList.get(0).getPreQualIds().isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    showPreQualBadges();
                }
            });
        } else {
            preQualBadgesRecView.setVisibility(View.GONE);
            preQualText.setText("There is no pre qualification criteria for this badge");
            noPrequalificationImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(getResources().getDrawable(R.drawable.ic_no_prequalification)).apply(RequestOptions.circleCropTransform()).into(noPrequalificationImage);
        }

        // The certificate page is loaded whenever a URL exists, but the download button appears
        // only once the badge has status 1.
        if (badgeList.get(0).getCertificateUrl() != null && !badgeList.get(0).getCertificateUrl().isEmpty()) {
            if (badgeList.get(0).getStatus() != 1) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
            webView.setVisibility(View.VISIBLE);
            noCertificateImage.setVisibility(View.GONE);
            loadCertificate();
        } else {
            certificateText.setText("This badge has no certificate");
            webView.setVisibility(View.GONE);
            noCertificateImage.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);
            Glide.with(this).load(getResources().getDrawable(R.drawable.ic_no_certificate)).apply(RequestOptions.circleCropTransform()).into(noCertificateImage);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection only a toast is shown. Otherwise the certificate
                // viewer opens with the badge's bmid, title and certificate id, and the
                // "badge_certificate" flag set to "true".
                if (!AppUtils.isNetworkAvailable(BadgeDetailsActivity.this)) {
                    AppUtils.showToast(BadgeDetailsActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                } else {
                    certificateOpened = true;
                    Intent intent = new Intent(BadgeDetailsActivity.this, CertificateViewPageActivity.class);
                    intent.putExtra("bmid", badgeList.get(0).getBmid());
                    intent.putExtra("badge_title", badgeList.get(0).getTitle());
                    intent.putExtra("certificate_id", badgeList.get(0).getCertificateId());
                    intent.putExtra("badge_certificate", "true");
                    startActivity(intent);
                }
            }
        });


        // Module lists exist only for "Modules" and "Themes" badges, and each type builds its list
        // differently below.
        if (badgeList.get(0).getType().equals("Modules")) {
            if (badgeList.get(0).getModuleIds() != null && !badgeList.get(0).getModuleIds().isEmpty()) {
                // Split with the same comma and whitespace rules as the pre-qualification ids.
                moduleIds = Arrays.asList(badgeList.get(0).getModuleIds().split("\\s*,\\s*", -1));
                ArrayList modules = new ArrayList();
                for (int i = 0; i < moduleIds.size(); i++) {
                    modules = repository.getModulesByMid((String) moduleIds.get(i));
                    moduleItems.addAll(modules);
                }

                // refreshModuleList reads currentModules, which onResume assigns from moduleItems;
                // posting defers the call past this callback.
                if (moduleItems.size() > 0) {
                    badgeModuleListRL.setVisibility(View.VISIBLE);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (moduleItems != null) {
                                refreshModuleList();
                            }
                        }
                    });
                } else {
                    badgeModuleListRL.setVisibility(View.GONE);
                }
            }

        } else if (badgeList.get(0).getType().equals("Themes")) {
            if (badgeList.get(0).getThemeIds() != null && !badgeList.get(0).getThemeIds().isEmpty()) {
                themeIds = Arrays.asList(badgeList.get(0).getThemeIds().split("\\s*,\\s*", -1));
                ArrayList themes = new ArrayList();
                for (int i = 0; i < themeIds.size(); i++) {
                    // Each theme id returns its modules through getModules, and they are appended
                    // to themeItems in theme order.
                    themes = repository.getModules((String) themeIds.get(i));
                    themeItems.addAll(themes);
                }

                // This local list shadows the moduleIds field and only records the mids already
                // taken. For example, themes giving mids [5, 7] and [7, 9] leave uniqueThemes with
                // 5, 7, 9, where the 7 is the first occurrence.
                ArrayList moduleIds = new ArrayList();
                for (int j = 0; j < themeItems.size(); j++) {
                    if (!moduleIds.contains(((ModuleItem) themeItems.get(j)).getMid())) {
                        moduleIds.add(((ModuleItem) themeItems.get(j)).getMid());
                        uniqueThemes.add(((ModuleItem) themeItems.get(j)));

                    }
                }

                // Posted for the same reason as the Modules branch: onResume assigns uniqueThemes
                // to currentModules first.
                if (uniqueThemes.size() > 0) {
                    badgeModuleListRL.setVisibility(View.VISIBLE);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (uniqueThemes != null) {
                                refreshModuleList();
                            }
                        }
                    });
                } else {
                    badgeModuleListRL.setVisibility(View.GONE);
                }
            }
        } else if (badgeList.get(0).getType().equals("Points")) {
            // Points badges have no module list.
            badgeModuleListRL.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            default:
                break;
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only "Modules" and "Themes" badges assign currentModules. For other types it keeps its
        // old value, which is null on first launch, so statistics are skipped.
        if (badgeList.get(0).getType().equals("Modules")) {
            currentModules = moduleItems;
        } else if (badgeList.get(0).getType().equals("Themes")) {
            currentModules = uniqueThemes;
        }

        if (currentModules != null && currentModules.size() > 0) {
            // Reloading statistics on each resume keeps percentages, ratings and pins current
            // after returning from a module screen.
            loadStatistics();
        }
    }


    /**
     * Loads every followed link into the same view.
     */
    private class DetailsWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true after loading the URL tells the WebView the navigation has been
            // handled, so no outside app is asked to open it.
            return true;
        }
    }

    private void loadCertificate() {
        try {
            webView.loadUrl(badgeList.get(0).getCertificateUrl());
        } catch (Exception e) {
            // A failure to start loading is only logged; the WebView stays visible with whatever
            // it shows.
            e.printStackTrace();
        }

    }

    /**
     * Fills the point-badge section: the user's points, a horizontal list of all point badges, and
     * a "next badge" card. For an unachieved badge the card shows the badge after the first
     * unachieved entry in pointBadges; for an achieved badge it shows a completion message.
     */
    public void showPointBadges() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0); //0 means grayscale

        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);

        if (userPoints != null) {
            pointsText.setText(userPoints);
        }
        // The adapter is attached in a further posted runnable, while the next-badge card below is
        // filled straight away.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LinearLayoutManager manager = new LinearLayoutManager(BadgeDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);

                pointsBadgesRecView.setLayoutManager(manager);
                pointsAdapter = new NextBadgeAdapter(pointBadges, BadgeDetailsActivity.this);

                pointsBadgesRecView.setHasFixedSize(true);
                pointsBadgesRecView.setItemAnimator(new DefaultItemAnimator());
                pointsBadgesRecView.setAdapter(pointsAdapter);
            }
        });
        if (badgeList.get(0).getStatus() != 1) {
            for (int i = 0; i < pointBadges.size(); i++) {
                // Only the first point badge whose status is not 1 is considered; both branches
                // return, so at most one card update happens.
                if (((Badge) pointBadges.get(i)).getStatus() != 1) {
                    // When the badge on screen is the last element of pointBadges, there is no
                    // following badge, and the "last badge" message replaces the points row.
                    if (badgeList.get(0).getBmid().equals(((Badge) pointBadges.get(pointBadges.size() - 1)).getBmid())) {
                        nextBadgeTitle.setText("You're almost there!");
                        getPointsLL.setVisibility(View.GONE);
                        Glide.with(BadgeDetailsActivity.this).load(getResources().getDrawable(R.drawable.ic_all_done_badge)).apply(RequestOptions.circleCropTransform()).into(nextBadgeImage);
                        nextBadgeText.setVisibility(View.GONE);
                        pointsAwayText.setText("This is your last badge to unlock.");
                        return;
                    } else {
                        getPointsLL.setVisibility(View.VISIBLE);
                        // The next badge is the one after the first unachieved badge found, and it
                        // is drawn in grayscale.
                        nextBadgePointText.setText(((Badge) pointBadges.get(i + 1)).getPoints() + " Points");
                        Glide.with(BadgeDetailsActivity.this).load(((Badge) pointBadges.get(i + 1)).getImageUrl()).apply(RequestOptions.circleCropTransform()).into(nextBadgeImage);
                        nextBadgeImage.setColorFilter(cf);
                        nextBadgeText.setVisibility(View.VISIBLE);
                        nextBadgeText.setText(((Badge) pointBadges.get(i + 1)).getTitle());
                        if (userPoints != null && !userPoints.equals("")) {
                            // The gap is the absolute difference of the two point values. For
                            // example, 120 user points against a 200-point badge gives 80; both
                            // strings must parse as longs.
                            long points = Math.abs(Long.parseLong(userPoints) - Long.parseLong(((Badge) pointBadges.get(i + 1)).getPoints()));
                            pointsAwayText.setText("You are " + points + " points away from your next badge.");
                        } else {
                            // Without a stored points value, the full points of the next badge are
                            // shown as the distance.
                            pointsAwayText.setText("You are " + ((Badge) pointBadges.get(i + 1)).getPoints() + " points away from your next badge.");
                        }
                        return;
                    }

                }
            }
        } else {
            // An achieved point badge replaces the next-badge card with a completion message.
            nextBadgeTitle.setText("You're Awesome!");
            getPointsLL.setVisibility(View.GONE);
            Glide.with(BadgeDetailsActivity.this).load(getResources().getDrawable(R.drawable.ic_all_done_badge)).apply(RequestOptions.circleCropTransform()).into(nextBadgeImage);
            nextBadgeText.setVisibility(View.GONE);
            pointsAwayText.setText("You have no more points based badges to complete!");
        }
    }


    /**
     * Shows the pre-qualification badges in a horizontal list, or the no-criteria message and
     * image when the ids matched no stored badges.
     */
    public void showPreQualBadges() {

        if (preQualBadges.size() > 0) {
            preQualBadgesRecView.setVisibility(View.VISIBLE);
            // Posted again, so the adapter is attached one main-thread message later than the
            // visibility change.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager manager = new LinearLayoutManager(BadgeDetailsActivity.this, LinearLayoutManager.HORIZONTAL, false);

                    preQualBadgesRecView.setLayoutManager(manager);
                    preQualAdapter = new PreQualificationBadgeAdapter(preQualBadges, BadgeDetailsActivity.this);

                    preQualBadgesRecView.setHasFixedSize(true);
                    preQualBadgesRecView.setItemAnimator(new DefaultItemAnimator());
                    preQualBadgesRecView.setAdapter(preQualAdapter);
                }
            });
        } else {
            preQualBadgesRecView.setVisibility(View.GONE);
            preQualText.setText("There is no pre qualification criteria for this badge");
            noPrequalificationImage.setVisibility(View.VISIBLE);
            Glide.with(this).load(getResources().getDrawable(R.drawable.ic_no_prequalification)).apply(RequestOptions.circleCropTransform()).into(noPrequalificationImage);
        }
    }

    /**
     * Chooses the qualification text when the badge has pre-qualification ids, based on the badge
     * status, its type and the status of each pre-qualification badge.
     */
    public void setPreQualMessage() {
        if (badgeList.get(0).getStatus() != 1) {
            if (!badgeList.get(0).getType().equals("Points")) {
                if (preQualBadges.size() > 0) {
                    // The loop stops at the first pre-qualification badge with status 1. For
                    // example, statuses [0, 1] first set the "has pre qualification criteria"
                    // text, then switch to "Complete all the incompleted modules" and return; if
                    // no badge has status 1, the former text stays.
                    for (int i = 0; i < preQualBadges.size(); i++) {

                        if (((Badge) preQualBadges.get(i)).getStatus() == 1) {
                            validUptoText.setVisibility(View.VISIBLE);
                            preQualificationText.setVisibility(View.VISIBLE);
                            preQualificationText.setText("Complete all the incompleted modules ");
                            return;
                        } else {
                            validUptoText.setVisibility(View.VISIBLE);
                            preQualificationText.setVisibility(View.VISIBLE);
                            preQualificationText.setText("This Badge has pre qualification criteria");
                        }
                    }

                } else {
                    // Reached when ids were listed but no matching badges were found.
                    validUptoText.setVisibility(View.GONE);
                    preQualificationText.setVisibility(View.VISIBLE);
                    preQualificationText.setText("This Badge has no qualification criteria");
                }
            } else {
                validUptoText.setVisibility(View.VISIBLE);
                preQualificationText.setVisibility(View.VISIBLE);
                preQualificationText.setText("Get all the prequalification point based badges to complete this badge.");
            }

        } else {
            // Achieved badges get a green confirmation, with wording that differs for point
            // badges.
            if (!badgeList.get(0).getType().equals("Points")) {
                validUptoText.setVisibility(View.GONE);
                preQualificationText.setText("You have completed all the modules under this badge. Qualification criteria met.");
                preQualificationText.setTextColor(getResources().getColor(R.color.text_green));
            } else {
                validUptoText.setVisibility(View.GONE);
                preQualificationText.setText("You have completed all the pre qualification badges. Qualification criteria met.");
                preQualificationText.setTextColor(getResources().getColor(R.color.text_green));
            }

        }
    }


    /**
     * Splits currentModules into completed and incomplete lists, updates the three tab counts and
     * attaches the tab click handlers. The adapter itself is installed by loadStatistics and by
     * the handlers.
     */
    public void refreshModuleList() {
        completedModules.clear();
        incompleteModules.clear();
        // An empty list hides the tab header and shows the no-results text.
        if (currentModules.size() == 0) {
            tableTop.setVisibility(View.GONE);
            noResultsText.setVisibility(View.VISIBLE);

        } else {
            tableTop.setVisibility(View.VISIBLE);
            noResultsText.setVisibility(View.GONE);
        }
        allModulesCount.setText(String.valueOf(currentModules.size()));
        for (int i = 0; i < currentModules.size(); i++) {
            long createdDate = Long.parseLong(((ModuleItem) currentModules.get(i)).getCreatedOn());
            // Both the creation time and the completion value must parse as longs; a non-numeric
            // value throws NumberFormatException and stops the loop.
            long validDate = Long.parseLong(((ModuleItem) currentModules.get(i)).getCompletion());

            // Falls back to 0 when the module has no completed count.
            int val = completedCounts.get(((ModuleItem) currentModules.get(i)).getMid()) != null ? (int) completedCounts.get(((ModuleItem) currentModules.get(i)).getMid()) : 0;
            // Completed requires a non-"0" completion and status "1". Otherwise, because && binds
            // tighter than ||, a module is incomplete when it has completion "0" and a status
            // other than "1", or whenever its status is "2". For example, completion "0" with
            // status "0" is incomplete, completion "5" with status "2" is incomplete, and
            // completion "5" with status "0" is in neither list.
            if (!((ModuleItem) currentModules.get(i)).getCompletion().equals("0") && ((ModuleItem) currentModules.get(i)).getStatus().equals("1")) {
                completedTotal += 1;
                completedModules.add(currentModules.get(i));

            } else if (val >= 0 && ((ModuleItem) currentModules.get(i)).getCompletion().equals("0") && !((ModuleItem) currentModules.get(i)).getStatus().equals("1") || ((ModuleItem) currentModules.get(i)).getStatus().equals("2")) {
                incompleteTotal += 1;
                incompleteModules.add(currentModules.get(i));

            }

        }

        // The "All" tab shows this same list reference, not a copy.
        allModules = currentModules;


        completedCount.setText(String.valueOf(completedTotal));
        inCompleteCount.setText(String.valueOf(incompleteTotal));


        // Each tab handler builds a fresh adapter over its list, highlights its own counter and
        // label, resets the other two, and records the tab. Clicking the tab already selected does
        // nothing.
        incompletedLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, incompleteModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                    inCompleteCount.setTextColor(getResources().getColor(R.color.testColor));
                    inCompleteText.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesText.setTextColor(getResources().getColor(R.color.home_title_color));
                    completedCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    completedText.setTextColor(getResources().getColor(R.color.home_title_color));
                    selectedTab = 2;
                    // An empty incomplete list shows the no-results text over the empty adapter.
                    if (incompleteModules.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }

                }
            }
        });

        completedModulesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, completedModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                    completedCount.setTextColor(getResources().getColor(R.color.testColor));
                    completedText.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    allModulesText.setTextColor(getResources().getColor(R.color.home_title_color));
                    inCompleteCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inCompleteText.setTextColor(getResources().getColor(R.color.home_title_color));
                    selectedTab = 1;
                    // An empty completed list shows the no-results text in the same way.
                    if (completedModules.size() == 0) {
                        noResultsText.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        noResultsText.setVisibility(View.GONE);
                    }

                }
            }
        });

        allModulesLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 0) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, allModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                    allModulesCount.setTextColor(getResources().getColor(R.color.testColor));
                    allModulesText.setTextColor(getResources().getColor(R.color.testColor));
                    completedCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    completedText.setTextColor(getResources().getColor(R.color.home_title_color));
                    inCompleteCount.setTextColor(getResources().getColor(R.color.home_count_color));
                    inCompleteText.setTextColor(getResources().getColor(R.color.home_title_color));
                    selectedTab = 0;
                    // The "All" tab always hides the no-results text, even when its list is empty.
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reloads the per-module totals, completed counts, ratings and the shared pin map, then
     * rebuilds the adapter for the selected tab. Because selectedTab survives a resume, the user
     * returns to the same tab with fresh numbers.
     */
    private void loadStatistics() {

        moduleTotals = repository.getModuleDocumentCounts();
        themeTotals = repository.getPollCountsByModule();
        completedCounts = repository.getDocumentCountsByModule();
        ratings = repository.getModuleRatings();
        // Replaces the static map for every instance with the pins stored under type "1".
        pinnedModules = repository.getMyPins("1");


        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the current list size after the posted work ahead of it has run.
                if (currentModules.size() == 0) {
                    tableTop.setVisibility(View.GONE);
                } else {
                    tableTop.setVisibility(View.VISIBLE);
                }
            }
        });

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each new adapter copies its list and repoints currentModules to that copy, so
                // rows and counts follow the selected tab.
                if (selectedTab == 0) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, allModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                } else if (selectedTab == 1) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, completedModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                } else if (selectedTab == 2) {
                    moduleAdapter = new ModuleListAdapter(BadgeDetailsActivity.this, R.layout.modules_details_single_layout, incompleteModules);
                    moduleListRecView.setAdapter(moduleAdapter);
                }
            }
        });
    }

    public String formatDate(long timestamp) {
        // Uses the device's default locale and time zone; the timestamp must be in milliseconds,
        // which is why callers multiply stored seconds by 1000.
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd yyyy");
        Date netDate = (new Date(timestamp));
        return sdf.format(netDate);

    }

    private void openModule(ModuleItem moduleItem) {
        try {
            // The module screen receives the module's mid, name, description and creation time;
            // any failure to start it is only logged.
            Intent intent = new Intent(this, ModuleDocumentShowcaseActivity.class);
            intent.putExtra("mid", moduleItem.getMid());
            intent.putExtra("doc_name", moduleItem.getDocName());
            intent.putExtra("doc_desc", moduleItem.getDocDesc());
            intent.putExtra("created_on", moduleItem.getCreatedOn());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
