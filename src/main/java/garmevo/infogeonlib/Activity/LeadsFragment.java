/*
 * Shows a leads dashboard with five sections: due today, due this week, unattended, new and total.
 * Each section lists up to three rows read through AppDatabaseDao and offers a "+N more" link to
 * MoreLeadsActivity, alongside today's action count, a win percentage and an average lead
 * velocity. refreshCounts rebuilds all of this on every onResume and when the leads-response
 * broadcast reports success; pulling to refresh enqueues DownloadLeadService, and that broadcast
 * later ends the spinner. The filter dialog turns lead configs into checkbox rows and saves the
 * checked ids in static lists on HomePageActivity. It then swaps the sections for one filtered
 * total list, which onResume redraws from HomePageActivity.cachedItems.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import app.database.AppDatabaseDao;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.ActionItem;
import model.LeadConfig;

import util.AppUtils;

public class LeadsFragment extends Fragment {
    /**
     * Static, so every LeadAdapter and every fragment instance read the same pins. Keys are lead
     * ids as strings, and each value equals its key. refreshCounts replaces the whole map from
     * getMyPins("4"), and the pin button edits it in step with the database. Lookups here only
     * test whether a key is present.
     */
    public static HashMap pinnedLeads = new LinkedHashMap();
    LinearLayout totalListLayout;
    /**
     * The four expansion flags track which filter group is open. Each header click clears the
     * other three, so at most one group is open. Because they are fields, their values carry over
     * from one dialog opening to the next.
     */
    boolean dueinExpanded;
    LinearLayout moreDueLayout;
    boolean productExpanded;
    LinearLayout moreDueWeekLayout;
    boolean campaignExpanded;
    LinearLayout moreNewLeadsLayout;
    CustomFontTextView newLeadsTitle;
    LinearLayout unattendedLeadsLayout;
    LeadsUpdateReceiver leadsReceiver;
    TextView actionCountText;
    LinearLayout totalLeadsLayout;
    LinearLayout newLeadsView;
    TextView winPercentText;
    LinearLayout newActionsView;
    TextView leadVelocityText;
    ImageView addButton;
    /**
     * refreshCounts sets this to won * 100 / total, and so does its delayed task. onViewCreated
     * and that task size the win indicator from it.
     */
    int winPercent = -4535435;
    ImageView dueMoreIcon;
    View leadsScrollView;
    ImageView dueWeekMoreIcon;
    View emptyView;
    ImageView totalLeadsMoreIcon;
    /**
     * Taken from the system resources in onViewCreated; the delayed task in refreshCounts reuses
     * it to turn 85 dp into pixels.
     */
    float density;
    ImageView newLeadsMoreIcon;
    /**
     * Set to 1 only by a user's pull to refresh, so the "Leads Updated" toast appears only after
     * that kind of refresh. The receiver puts it back to 0 once the toast is shown.
     */
    int refreshToastState = 0;
    ImageView unattendedLeadsMoreIcon;
    private SharedPreferences prefs;
    private String userId = "";
    TextView dueMoreText;
    TextView dueWeekMoreText;
    /**
     * True while a pull to refresh started here waits for the leads broadcast; the receiver stops
     * the spinner only in that case.
     */
    boolean refreshing = false;
    TextView newLeadsMoreText;
    TextView unattendedLeadsMoreText;
    TextView totalLeadsMoreText;
    TextView leadCount;
    TextView newLeadsCount;
    ImageView dashboardImage;
    CustomFontTextView dueTitle;
    int leadTotal;
    /**
     * The section counts start as database totals, but refreshCounts caps each one at 3 when it is
     * larger. After a refresh they hold how many rows are drawn, not how many leads exist.
     */
    int dueTodayCount = 0;
    int dueWeekCount = 0;
    EditText accountSearch;
    int newLeadsTotal = 0;
    ImageView backButton;
    int unattendedCount = 0;
    ImageView filterButton;
    /**
     * Also overwritten by the filter's Done button and by onResume with the size of the filtered
     * list, which is not capped at 3.
     */
    int totalCount = 0;
    RelativeLayout winPercentageLayout;
    ActionBar actionBar;
    CardView accountTopCard;
    RelativeLayout dueForDayLayout;
    AppDatabaseDao dbHelper;
    RelativeLayout dueForWeekLayout;
    Toolbar toolbar;
    RelativeLayout newLeadsLayout;
    AppCompatActivity activity;
    RelativeLayout unattendedLayout;
    AppBarLayout appBar;
    RelativeLayout totalLeadsRowLayout;
    /**
     * Bound to the main looper, so posted work such as the delayed win-indicator update and
     * ScrollRunnable runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    TextView headingText;
    ProgressBar progressBar;
    long dayMillis = 86400000L;
    LeadAdapter dueAdapter;
    SwipeRefreshLayout swipeRefresh;
    ScrollView scrollView;
    LeadAdapter dueWeekAdapter;
    LeadAdapter newLeadsAdapter;
    RelativeLayout dealStageLayout;
    LeadAdapter unattendedAdapter;
    RelativeLayout dueLayout;
    LeadAdapter totalAdapter;
    RelativeLayout productLayout;
    List dueTodayLeads = new ArrayList();
    RelativeLayout campaignLayout;
    ImageView dealArrow;
    /**
     * refreshCounts assigns these lists fresh from the database; the clear() calls there only
     * empty the previous list objects.
     */
    List dueTodayList = new ArrayList();
    List dueWeekLeads = new ArrayList();
    ImageView dueArrow;
    List newLeads = new ArrayList();
    ImageView productArrow;
    /**
     * Holds the rows of the total section. After the filter's Done button it holds every lead from
     * getLeads(), which is the set the filter runs over.
     */
    List totalLeads = new ArrayList();
    ImageView campaignArrow;
    List unattendedLeads = new ArrayList();
    LinearLayout dealContents;
    LinearLayout dueListLayout;
    LinearLayout dueContents;
    LinearLayout dueWeekListLayout;
    LinearLayout productContents;
    LinearLayout newLeadsListLayout;
    LinearLayout campaignContents;
    LinearLayout unattendedListLayout;
    boolean dealExpanded;

    /**
     * Inflates the layout, binds the widgets, registers the leads receiver and wires every click
     * handler. The lists are filled later by refreshCounts from onResume, so nothing here reads
     * leads except the filter dialog.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        super.onCreate(bundle);
        View view = inflater.inflate(R.layout.activity_leads, container, false);

        this.toolbar = (Toolbar) view.findViewById(R.id.tabanim_toolbar);
        this.toolbar.setTitle("Leads");
        this.toolbar.setNavigationIcon(R.drawable.drawer_shadow_new);
        this.dueTitle = (CustomFontTextView) view.findViewById(R.id.due_title);
        // Read before the fragment's own toolbar is installed below, so this field keeps the
        // support action bar the activity had until then.
        this.actionBar = ((HomePageActivity) getActivity()).getSupportActionBar();
        final HomePageActivity homePageActivity = (HomePageActivity) getActivity();
        this.activity = (AppCompatActivity) getActivity();
        this.activity.setSupportActionBar(this.toolbar);
        this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_shadow_new);
        this.scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // The drawer belongs to the activity layout, not to this fragment's view, so it is looked
        // up through the activity. The navigation click checks it for null before opening it.
        final DrawerLayout drawer = (DrawerLayout) this.getActivity().findViewById(R.id.drawer_layout);
        homePageActivity.setupDrawer(drawer, (ListView) this.getActivity().findViewById(R.id.left_drawer), 0);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawer != null) {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
        this.dbHelper = new AppDatabaseDao(getActivity());
        // The uid defaults to empty, and LeadAdapter compares assignedById with it to show
        // "Myself".
        this.prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        this.userId = this.prefs.getString("uid", "");
        this.addButton = (ImageView) view.findViewById(R.id.add_button);
        this.moreDueLayout = (LinearLayout) view.findViewById(R.id.moreDueLL);
        this.moreDueWeekLayout = (LinearLayout) view.findViewById(R.id.moreDueWeekLL);
        this.moreNewLeadsLayout = (LinearLayout) view.findViewById(R.id.moreNewLeadsLL);
        this.unattendedLeadsLayout = (LinearLayout) view.findViewById(R.id.unattendedLeadsLL);
        this.totalLeadsLayout = (LinearLayout) view.findViewById(R.id.totalLeadsLL);
        this.accountTopCard = (CardView) view.findViewById(R.id.account_top_view);
        this.accountSearch = (EditText) view.findViewById(R.id.ed_account_search);
        this.backButton = (ImageView) view.findViewById(R.id.im_back_button);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.filterButton = (ImageView) view.findViewById(R.id.filter_button);
        this.appBar = (AppBarLayout) view.findViewById(R.id.appbar);
        this.dueMoreText = (TextView) view.findViewById(R.id.dueMoreText);
        this.actionCountText = (TextView) view.findViewById(R.id.actionCountTextView);
        this.dueMoreIcon = (ImageView) view.findViewById(R.id.dueMore);
        this.dueWeekMoreIcon = (ImageView) view.findViewById(R.id.dueWeekMore);
        this.totalLeadsMoreIcon = (ImageView) view.findViewById(R.id.totalLeadsMore);
        this.newLeadsMoreIcon = (ImageView) view.findViewById(R.id.newLeadsMore);
        this.unattendedLeadsMoreIcon = (ImageView) view.findViewById(R.id.unattendedLeadsMore);
        this.dueListLayout = (LinearLayout) view.findViewById(R.id.due_listview);
        this.dashboardImage = (ImageView) view.findViewById(R.id.dashboardImage);
        this.winPercentageLayout = (RelativeLayout) view.findViewById(R.id.winPercentageRl);
        this.headingText = (TextView) view.findViewById(R.id.tvHeading);
        this.leadCount = (TextView) view.findViewById(R.id.leadCount);
        this.newLeadsCount = (TextView) view.findViewById(R.id.newLeadsCountTv);
        this.dueWeekMoreText = (TextView) view.findViewById(R.id.dueWeekMoreText);
        this.newLeadsMoreText = (TextView) view.findViewById(R.id.newLeadsMoreText);
        this.unattendedLeadsMoreText = (TextView) view.findViewById(R.id.unattendedLeadsMoreText);
        this.totalLeadsMoreText = (TextView) view.findViewById(R.id.totalLeadsMoreText);
        this.winPercentText = (TextView) view.findViewById(R.id.tvWinPercent);
        this.leadVelocityText = (TextView) view.findViewById(R.id.leadVelocityTv);
        this.dueForDayLayout = (RelativeLayout) view.findViewById(R.id.duefordayRL);
        this.dueForWeekLayout = (RelativeLayout) view.findViewById(R.id.dueforweekRl);
        this.newLeadsLayout = (RelativeLayout) view.findViewById(R.id.newLeadsRL);
        this.totalLeadsRowLayout = (RelativeLayout) view.findViewById(R.id.totalLeadsRl);
        this.unattendedLayout = (RelativeLayout) view.findViewById(R.id.unattendedLeadsRL);
        this.dueWeekListLayout = (LinearLayout) view.findViewById(R.id.due_week_listview);
        this.newLeadsListLayout = (LinearLayout) view.findViewById(R.id.new_leads_listview);
        this.unattendedListLayout = (LinearLayout) view.findViewById(R.id.unattended_listview);
        this.totalListLayout = (LinearLayout) view.findViewById(R.id.total_listview);
        this.newLeadsView = (LinearLayout) view.findViewById(R.id.newLeadsView);
        this.newActionsView = (LinearLayout) view.findViewById(R.id.newActionsView);
        this.newLeadsTitle = (CustomFontTextView) view.findViewById(R.id.newLeadsTitle);
        this.leadsScrollView = view.findViewById(R.id.leadsScrollView);
        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // view does. Its onReceive refreshes the lists and ends a pending pull to refresh.
        this.leadsReceiver = new LeadsUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_LEADS_RESPONSE");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The RECEIVER_EXPORTED flag is passed on API 33 and up. Below that, the platform takes
        // no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(this.leadsReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            getActivity().registerReceiver(this.leadsReceiver, intentFilter);
        }
        this.swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        this.swipeRefresh.setColorSchemeResources(R.color.lightblue, R.color.red, R.color.lightgreen);
        // The five section links differ only in their "filter" extra. ScrollRunnable sends the
        // same "newleads" value when the new-leads summary is tapped and there are more than three
        // new leads.
        this.moreDueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
                intent.putExtra("filter", "duefortheday");
                startActivity(intent);
            }
        });
        this.moreDueWeekLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
                intent.putExtra("filter", "duefortheweek");
                startActivity(intent);
            }
        });

        this.totalLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
                intent.putExtra("filter", "totalleads");
                startActivity(intent);
            }
        });
        this.moreNewLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
                intent.putExtra("filter", "newleads");
                startActivity(intent);
            }
        });
        this.unattendedLeadsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MoreLeadsActivity.class);
                intent.putExtra("filter", "unattendedleads");
                startActivity(intent);
            }
        });
        // Closing the search card clears the query, hides the keyboard after a short delay and
        // shows the app bar again. Any exception is swallowed, so the tap does nothing instead of
        // failing.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    accountSearch.setText("");
                    hideKeyboard();
                    accountTopCard.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        });
        // Clears the hint on tap; no code here puts it back, and the back button resets only the
        // text.
        this.accountSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accountSearch.setHint("");
            }
        });
        // When online, refreshing is set before the download is enqueued and refreshToastState
        // right after it; the receiver reads both to stop the spinner and show the toast. When
        // offline, the spinner stops at once and a snackbar appears on the fragment's root view,
        // which is the view captured from onCreateView.
        this.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    refreshing = true;
                    Intent intent = new Intent(getActivity(), DownloadLeadService.class);
                    DownloadLeadService.enqueueLeadService(getActivity(), intent);
                    refreshToastState = 1;
                } else {
                    swipeRefresh.setRefreshing(false);
                    swipeRefresh.setEnabled(true);
                    showSnackbar("Please turn on your Wi-Fi or Mobile Data for continue.", view);
                }
            }
        });
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddNewLead.class);
                startActivity(intent);
            }
        });
        // Each tap builds a new full-screen dialog. It reloads the options from the database,
        // rebuilds the checkbox rows and re-checks the saved selections. On Done it filters every
        // lead and replaces the dashboard sections with one total list.
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    final Dialog dialog = new Dialog(getActivity(), R.style.DialogFullScreenTheme);
                    // The feature must be requested before setContentView.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialog.setContentView(R.layout.fragment_lead_filter);
                    dealStageLayout = (RelativeLayout) dialog.findViewById(R.id.dealStageRL);
                    dueLayout = (RelativeLayout) dialog.findViewById(R.id.dueRL);
                    productLayout = (RelativeLayout) dialog.findViewById(R.id.productRL);
                    campaignLayout = (RelativeLayout) dialog.findViewById(R.id.campaignRL);
                    dealArrow = (ImageView) dialog.findViewById(R.id.dealIV);
                    dueArrow = (ImageView) dialog.findViewById(R.id.dueinIV);
                    productArrow = (ImageView) dialog.findViewById(R.id.productIV);
                    campaignArrow = (ImageView) dialog.findViewById(R.id.campaignIV);
                    dealContents = (LinearLayout) dialog.findViewById(R.id.dealContents);
                    dueContents = (LinearLayout) dialog.findViewById(R.id.dueinContents);
                    productContents = (LinearLayout) dialog.findViewById(R.id.productContents);
                    campaignContents = (LinearLayout) dialog.findViewById(R.id.campaignContents);
                    TextView cancelButton = (TextView) dialog.findViewById(R.id.cancelTv);
                    TextView doneButton = (TextView) dialog.findViewById(R.id.okTv);
                    TextView clearTextView = (TextView) dialog.findViewById(R.id.clearButton);
                    // All four group headers follow the same pattern: collapse the other three
                    // groups, then toggle their own contents and arrow.
                    dealStageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dueinExpanded = false;
                            productExpanded = false;
                            campaignExpanded = false;
                            dueArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            productArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            campaignArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dueContents.setVisibility(View.GONE);
                            productContents.setVisibility(View.GONE);
                            campaignContents.setVisibility(View.GONE);
                            if (!dealExpanded) {
                                dealContents.setVisibility(View.VISIBLE);
                                dealArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_inverted));
                                dealExpanded = true;
                            } else {
                                dealContents.setVisibility(View.GONE);
                                dealArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                                dealExpanded = false;
                            }
                        }
                    });
                    dueLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealExpanded = false;
                            productExpanded = false;
                            campaignExpanded = false;
                            dealArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            productArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            campaignArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dealContents.setVisibility(View.GONE);
                            productContents.setVisibility(View.GONE);
                            campaignContents.setVisibility(View.GONE);
                            if (!dueinExpanded) {
                                dueContents.setVisibility(View.VISIBLE);
                                dueArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_inverted));
                                dueinExpanded = true;
                            } else {
                                dueContents.setVisibility(View.GONE);
                                dueArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                                dueinExpanded = false;
                            }
                        }
                    });
                    productLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealExpanded = false;
                            dueinExpanded = false;
                            campaignExpanded = false;
                            dealArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dueArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            campaignArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dealContents.setVisibility(View.GONE);
                            dueContents.setVisibility(View.GONE);
                            campaignContents.setVisibility(View.GONE);
                            if (!productExpanded) {
                                productContents.setVisibility(View.VISIBLE);
                                productArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_inverted));
                                productExpanded = true;
                            } else {
                                productContents.setVisibility(View.GONE);
                                productArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                                productExpanded = false;
                            }
                        }
                    });
                    campaignLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dealExpanded = false;
                            dueinExpanded = false;
                            productExpanded = false;
                            dealArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dueArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            productArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                            dealContents.setVisibility(View.GONE);
                            dueContents.setVisibility(View.GONE);
                            productContents.setVisibility(View.GONE);
                            if (!campaignExpanded) {
                                campaignContents.setVisibility(View.VISIBLE);
                                campaignArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_inverted));
                                campaignExpanded = true;
                            } else {
                                campaignContents.setVisibility(View.GONE);
                                campaignArrow.setImageDrawable(getResources().getDrawable(R.drawable.drop_down_icon_new));
                                campaignExpanded = false;
                            }
                        }
                    });
                    // Each opening re-reads the options and empties the four static row lists
                    // before refilling them. This way the rows held by HomePageActivity belong to
                    // the dialog now on screen, and the restore, Clear and Done code reaches the
                    // rows through those lists.
                    dbHelper = new AppDatabaseDao(getActivity());
                    ArrayList<LeadConfig> configList = dbHelper.getLeadConfigs();
                    int size = configList.size();
                    HomePageActivity.dealStageRows.clear();
                    HomePageActivity.dueInRows.clear();
                    HomePageActivity.productRows.clear();
                    HomePageActivity.campaignRows.clear();
                    for (int i = 0; i < size; i++) {
                        final View cellView = getActivity().getLayoutInflater().inflate(R.layout.checkbox_cell, null);
                        final CheckBox box = (CheckBox) cellView.findViewById(R.id.checkBox);
                        TextView textView = (TextView) cellView.findViewById(R.id.idTv);
                        box.setText(configList.get(i).getName());
                        // The option id is kept as text in the row's second view, and the restore
                        // and Done code reads it back from there. As a result, the saved ids are
                        // strings such as "12".
                        textView.setText("" + configList.get(i).getId());
                        box.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (box.isChecked()) {
                                    box.setChecked(true);
                                } else {
                                    box.setChecked(false);
                                }
                            }
                        });
                        // The option type decides the filter group it belongs to
                        if (configList.get(i).getType() == 3) {
                            // Types 3, 2, 1 and 4 feed the deal, due-in, product and campaign
                            // groups. An option of any other type gets no row.
                            dealContents.addView(cellView);
                            // dealStageRows holds the deal-stage rows, dueInRows the due-in rows,
                            // productRows the product rows and campaignRows the campaign rows. The
                            // restore, clear and Done loops rely on this pairing.
                            HomePageActivity.dealStageRows.add(cellView);
                        } else if (configList.get(i).getType() == 2) {
                            dueContents.addView(cellView);
                            HomePageActivity.dueInRows.add(cellView);
                        } else if (configList.get(i).getType() == 1) {
                            productContents.addView(cellView);
                            HomePageActivity.productRows.add(cellView);
                        } else if (configList.get(i).getType() == 4) {
                            campaignContents.addView(cellView);
                            HomePageActivity.campaignRows.add(cellView);
                        }
                    }
                    // Cancel closes the dialog without touching the saved ids, so checks made
                    // during this opening are lost. The next opening re-checks only what Done last
                    // saved.
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    // Re-check the options that were selected last time
                    for (int i = 0; i < HomePageActivity.selectedDealStageIds.size(); i++) {
                        for (int j = 0; j < HomePageActivity.dealStageRows.size(); j++) {
                            // This assumes the checkbox_cell root is a RelativeLayout whose first
                            // child is a LinearLayout holding the checkbox and then the id
                            // TextView. selectedDealStageIds holds the saved deal-stage ids.
                            ViewGroup viewGroup = (LinearLayout) ((RelativeLayout) dealContents.getChildAt(j)).getChildAt(0);
                            CheckBox checkBox = (CheckBox) viewGroup.getChildAt(0);
                            String optionId = ((TextView) viewGroup.getChildAt(1)).getText().toString();
                            if (optionId.equalsIgnoreCase((String) HomePageActivity.selectedDealStageIds.get(i))) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    // selectedDueInIds holds the saved due-in ids, matched against the rows in
                    // dueContents.
                    for (int i = 0; i < HomePageActivity.selectedDueInIds.size(); i++) {
                        for (int j = 0; j < HomePageActivity.dueInRows.size(); j++) {
                            ViewGroup viewGroup = (LinearLayout) ((RelativeLayout) dueContents.getChildAt(j)).getChildAt(0);
                            CheckBox checkBox = (CheckBox) viewGroup.getChildAt(0);
                            String optionId = ((TextView) viewGroup.getChildAt(1)).getText().toString();
                            if (optionId.equalsIgnoreCase((String) HomePageActivity.selectedDueInIds.get(i))) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    // selectedProductIds holds the saved product ids, matched against the rows in
                    // productContents.
                    for (int i = 0; i < HomePageActivity.selectedProductIds.size(); i++) {
                        for (int j = 0; j < HomePageActivity.productRows.size(); j++) {
                            ViewGroup viewGroup = (LinearLayout) ((RelativeLayout) productContents.getChildAt(j)).getChildAt(0);
                            CheckBox checkBox = (CheckBox) viewGroup.getChildAt(0);
                            String optionId = ((TextView) viewGroup.getChildAt(1)).getText().toString();
                            if (optionId.equalsIgnoreCase((String) HomePageActivity.selectedProductIds.get(i))) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    // selectedCampaignIds holds the saved campaign ids, matched against the rows in
                    // campaignContents.
                    for (int i = 0; i < HomePageActivity.selectedCampaignIds.size(); i++) {
                        for (int j = 0; j < HomePageActivity.campaignRows.size(); j++) {
                            ViewGroup viewGroup = (LinearLayout) ((RelativeLayout) campaignContents.getChildAt(j)).getChildAt(0);
                            CheckBox checkBox = (CheckBox) viewGroup.getChildAt(0);
                            String optionId = ((TextView) viewGroup.getChildAt(1)).getText().toString();
                            if (optionId.equalsIgnoreCase((String) HomePageActivity.selectedCampaignIds.get(i))) {
                                checkBox.setChecked(true);
                            }
                        }
                    }
                    // Clear only unchecks the boxes. The saved ids change only when Done is
                    // pressed, so Clear followed by Cancel keeps the old filter.
                    clearTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            for (int j = 0; j < HomePageActivity.dealStageRows.size(); j++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.dealStageRows.get(j)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                checkBox.setChecked(false);
                            }
                            for (int k = 0; k < HomePageActivity.dueInRows.size(); k++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.dueInRows.get(k)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                checkBox.setChecked(false);
                            }
                            for (int l = 0; l < HomePageActivity.productRows.size(); l++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.productRows.get(l)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                checkBox.setChecked(false);
                            }
                            for (int m = 0; m < HomePageActivity.campaignRows.size(); m++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.campaignRows.get(m)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                checkBox.setChecked(false);
                            }
                        }
                    });
                    doneButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A group's saved ids are emptied only when that group has rows. A
                            // group with no options in this opening keeps its old ids, but since
                            // its selected flag stays 0 it still matches every lead below.
                            if (HomePageActivity.dealStageRows.size() > 0) {
                                HomePageActivity.selectedDealStageIds.clear();
                            }
                            if (HomePageActivity.dueInRows.size() > 0) {
                                HomePageActivity.selectedDueInIds.clear();
                            }
                            if (HomePageActivity.productRows.size() > 0) {
                                HomePageActivity.selectedProductIds.clear();
                            }
                            if (HomePageActivity.campaignRows.size() > 0) {
                                HomePageActivity.selectedCampaignIds.clear();
                            }
                            // A group counts as selected once any of its options is checked
                            int dealSelected = 0;
                            for (int j = 0; j < HomePageActivity.dealStageRows.size(); j++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.dealStageRows.get(j)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                TextView textView = (TextView) row.getChildAt(1);
                                if (checkBox.isChecked()) {
                                    HomePageActivity.selectedDealStageIds.add(textView.getText().toString());
                                    dealSelected = 1;
                                }
                            }
                            int dueSelected = 0;
                            for (int k = 0; k < HomePageActivity.dueInRows.size(); k++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.dueInRows.get(k)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                TextView textView = (TextView) row.getChildAt(1);
                                if (checkBox.isChecked()) {
                                    HomePageActivity.selectedDueInIds.add(textView.getText().toString());
                                    dueSelected = 1;
                                }
                            }
                            int productSelected = 0;
                            for (int l = 0; l < HomePageActivity.productRows.size(); l++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.productRows.get(l)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                TextView textView = (TextView) row.getChildAt(1);
                                if (checkBox.isChecked()) {
                                    HomePageActivity.selectedProductIds.add(textView.getText().toString());
                                    productSelected = 1;
                                }
                            }
                            int campaignSelected = 0;
                            for (int n = 0; n < HomePageActivity.campaignRows.size(); n++) {
                                ViewGroup row = (LinearLayout) ((RelativeLayout) HomePageActivity.campaignRows.get(n)).getChildAt(0);
                                CheckBox checkBox = (CheckBox) row.getChildAt(0);
                                TextView textView = (TextView) row.getChildAt(1);
                                if (checkBox.isChecked()) {
                                    HomePageActivity.selectedCampaignIds.add(textView.getText().toString());
                                    campaignSelected = 1;
                                }
                            }
                            // The filter runs over every lead from getLeads(), not over the three
                            // rows shown. A lead passes a group when its value is among that
                            // group's checked ids, or when the group has nothing checked. Groups
                            // combine with AND, and options within a group combine with OR. With
                            // deal ids {"2"} and product ids {"5","6"} checked, a lead at deal
                            // stage 2 with product 6 passes, and one with product 7 fails.
                            totalLeads = dbHelper.getLeads();
                            ArrayList<ActionItem> filteredItemList = new ArrayList<>();
                            for (int p = 0; p < totalLeads.size(); p++) {
                                ActionItem leadItem = (ActionItem) totalLeads.get(p);
                                int dealMatch = 0;
                                int dueMatch = 0;
                                int productMatch = 0;
                                int campaignMatch = 0;
                                // Lead values are turned into strings and matched with contains,
                                // which compares exactly and with case, unlike the
                                // case-insensitive restore above.
                                if (HomePageActivity.selectedDealStageIds.contains(String.valueOf(leadItem.getDealStage())) && dealSelected != 0) {
                                    dealMatch = 1;
                                }
                                if (HomePageActivity.selectedDueInIds.contains(String.valueOf(leadItem.getDueIn())) && dueSelected != 0) {
                                    dueMatch = 1;
                                }
                                if (HomePageActivity.selectedProductIds.contains(String.valueOf(leadItem.getProduct())) && productSelected != 0) {
                                    productMatch = 1;
                                }
                                if (HomePageActivity.selectedCampaignIds.contains(String.valueOf(leadItem.getCampaign())) && campaignSelected != 0) {
                                    campaignMatch = 1;
                                }
                                // A group without any selection matches every lead
                                if (dealMatch == 0 && dealSelected == 0) {
                                    dealMatch = 1;
                                }
                                if (dueMatch == 0 && dueSelected == 0) {
                                    dueMatch = 1;
                                }
                                if (productMatch == 0 && productSelected == 0) {
                                    productMatch = 1;
                                }
                                if (campaignMatch == 0 && campaignSelected == 0) {
                                    campaignMatch = 1;
                                }
                                if (dealMatch != 0 && dueMatch != 0 && productMatch != 0 && campaignMatch != 0) {
                                    filteredItemList.add((ActionItem) totalLeads.get(p));
                                }
                            }
                            // There are three cases. If something was checked and nothing matched,
                            // the count is 0. If anything matched, it is the match count.
                            // Otherwise nothing was checked, so every lead passed and the list is
                            // empty only when there are no leads, which makes totalLeads.size() 0
                            // as well.
                            if (filteredItemList.size() == 0 && (dealSelected != 0 || dueSelected != 0 || productSelected != 0 || campaignSelected != 0)) {
                                totalCount = 0;
                            } else if (filteredItemList.size() > 0) {
                                totalCount = filteredItemList.size();
                            } else {
                                totalCount = totalLeads.size();
                            }
                            // The "+N more" link is hidden because the filtered list draws every
                            // match, not just three.
                            totalLeadsLayout.setVisibility(View.GONE);
                            if (totalCount == 0) {
                                totalLeadsRowLayout.setVisibility(View.GONE);
                            } else {
                                totalLeadsRowLayout.setVisibility(View.VISIBLE);
                            }
                            // Rows are rebuilt only when something matched; with no match, the row
                            // layout above is hidden instead.
                            if (filteredItemList.size() > 0) {
                                totalAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, filteredItemList);
                                totalListLayout.removeAllViews();
                                for (int i = 0; i < totalCount; i++) {
                                    View listView = totalAdapter.getView(i, null, null);
                                    totalListLayout.addView(listView);
                                }
                            }
                            // The filtered list is stored on HomePageActivity so onResume can
                            // redraw the same view when the user comes back. The other sections
                            // are hidden, and the header count shows the number of matches.
                            HomePageActivity.cachedItems = filteredItemList;
                            unattendedLayout.setVisibility(View.GONE);
                            dueForDayLayout.setVisibility(View.GONE);
                            dueForWeekLayout.setVisibility(View.GONE);
                            newLeadsLayout.setVisibility(View.GONE);
                            totalLeadsLayout.setVisibility(View.GONE);
                            leadCount.setText("" + HomePageActivity.cachedItems.size());
                            // With nothing checked, every lead matched, so refreshCounts brings
                            // back the normal sections that the lines above just hid. It must run
                            // after those lines, or the sections would stay hidden.
                            if (filteredItemList.size() == totalLeads.size() && dealSelected == 0 && dueSelected == 0 && productSelected == 0 && campaignSelected == 0) {
                                refreshCounts();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * catching it turns a repeated teardown into a logged stack trace.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (this.leadsReceiver != null) {
                getActivity().unregisterReceiver(this.leadsReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * refreshCounts runs first, unconditionally, to rebuild the default sections. When any filter
     * ids are saved, the branch then hides those sections and redraws the total list from
     * cachedItems, so a saved filter survives leaving the screen and coming back. The pin button
     * in LeadAdapter calls this method directly to redraw every list.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshCounts();
        if (HomePageActivity.selectedDealStageIds.size() != 0 || HomePageActivity.selectedDueInIds.size() != 0 || HomePageActivity.selectedProductIds.size() != 0 || HomePageActivity.selectedCampaignIds.size() != 0) {
            unattendedLayout.setVisibility(View.GONE);
            dueForDayLayout.setVisibility(View.GONE);
            dueForWeekLayout.setVisibility(View.GONE);
            newLeadsLayout.setVisibility(View.GONE);
            totalListLayout.removeAllViews();
            // Unlike refreshCounts, this count is not capped at 3, so every cached match is drawn.
            totalCount = HomePageActivity.cachedItems.size();
            totalAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, HomePageActivity.cachedItems);
            for (int i = 0; i < totalCount; i++) {
                View listView = totalAdapter.getView(i, null, null);
                totalListLayout.addView(listView);
            }
            totalLeadsLayout.setVisibility(View.GONE);
            totalLeadsRowLayout.setVisibility(totalCount == 0 ? View.GONE : View.VISIBLE);
            leadCount.setText("" + totalCount);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Places the win-percentage circle and its heading relative to the screen width. With
     * widthPixels 1080 and density 3.0, baseSize is 255 px, the circle's margins are left 604 and
     * top 145, and the heading's are left 664 and top 90.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        this.density = Resources.getSystem().getDisplayMetrics().density;
        int baseSize = (int) (85.0f * this.density);
        RelativeLayout.LayoutParams winLayoutParams = new RelativeLayout.LayoutParams(baseSize, baseSize);
        int topMargin = widthPixels / 8;
        int leftMargin = widthPixels * 28 / 50;
        winLayoutParams.setMargins(leftMargin, topMargin + 10, 0, 0);
        this.winPercentageLayout.setLayoutParams(winLayoutParams);
        this.emptyView = view.findViewById(R.id.viewEmpty);
        // The empty view's height is the share of the circle that was not won. With winPercent 40
        // and baseSize 255, that is (100 - 40) * 255 / 100 = 153 px. The delayed task in
        // refreshCounts sets this size again from fresh counts.
        int emptyHeight = (100 - this.winPercent) * baseSize / 100;
        RelativeLayout.LayoutParams emptyLayoutParams = new RelativeLayout.LayoutParams(baseSize, emptyHeight);
        this.emptyView.setLayoutParams(emptyLayoutParams);
        if (this.winPercent == 0) {
            this.emptyView.setBackground(getResources().getDrawable(R.color.transparent));
            this.winPercentageLayout.setBackground(getResources().getDrawable(R.color.transparent));
        }
        RelativeLayout.LayoutParams headingLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headingLayoutParams.setMargins(leftMargin + 60, widthPixels / 12, 0, 0);
        this.headingText.setLayoutParams(headingLayoutParams);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    /**
     * Posted 200 ms later on the search field, so it runs after the caller's text and visibility
     * changes.
     */
    private void hideKeyboard() {
        try {
            this.accountSearch.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(accountSearch.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns seconds since the epoch for midnight, in the default time zone, of a day/month/year
     * string. With the yy pattern, a four-digit year is still read literally, so the dd/MM/yyyy
     * text from refreshCounts parses to the right year.
     */
    private static long parseDate(String str) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yy");
        Date date = null;
        try {
            date = simpleDateFormat.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime() / 1000;
    }

    /**
     * Rebuilds the whole dashboard from the database. Each of the five sections follows one
     * pattern: fetch its first rows, fetch its count, and hide the section when the count is 0.
     * Above 3 it shows a "+N more" link and caps the drawn rows at 3, then draws that many rows
     * through a new LeadAdapter. The drawing loops assume each fetched list holds at least as many
     * rows as the capped count. Afterwards it sets the header counts, win percentage and lead
     * velocity, and posts a task that resizes the win indicator.
     */
    void refreshCounts() {
        this.dueTodayList.clear();
        this.dueWeekLeads.clear();
        this.newLeads.clear();
        this.unattendedLeads.clear();
        // Formatting today with a four-digit year and parsing it back drops the time of day,
        // leaving local midnight in seconds. The window ends one second before the next midnight:
        // if midnight is 1,700,000,000, the window runs to 1,700,086,399.
        long dateStart = parseDate(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
        Long startOfDay = dateStart;
        Long endOfDay = dateStart + 86400 - 1;
        int actionCount = this.dbHelper.getActionCount(startOfDay, endOfDay);
        if (actionCount == 0) {
            this.newActionsView.setVisibility(View.GONE);
        } else {
            this.actionCountText.setText(String.valueOf(actionCount));
            this.newActionsView.setVisibility(View.VISIBLE);
        }
        // Pins are reloaded before any adapter is built, so every row drawn below shows its
        // current pin icon.
        pinnedLeads = this.dbHelper.getMyPins("4");
        this.dueTodayList = this.dbHelper.getLeadsDueForTheDay("0", "3", "");
        this.dueListLayout.removeAllViews();
        this.dueTodayCount = this.dbHelper.getDueTodayCount();
        if (this.dueTodayCount == 0) {
            this.dueTitle.setVisibility(View.GONE);
            this.dueForDayLayout.setVisibility(View.GONE);
        } else {
            this.dueTitle.setVisibility(View.VISIBLE);
            this.dueForDayLayout.setVisibility(View.VISIBLE);
            // With 7 leads due today, the link reads "+4 more" and dueTodayCount becomes 3, so
            // three rows are drawn.
            if (this.dueTodayCount > 3) {
                this.dueMoreText.setText(("+" + (this.dueTodayCount - 3)) + " more");
                this.dueTodayCount = 3;
                this.moreDueLayout.setVisibility(View.VISIBLE);
            } else {
                this.moreDueLayout.setVisibility(View.GONE);
            }
        }
        this.dueAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, this.dueTodayList);
        for (int i = 0; i < this.dueTodayCount; i++) {
            View view = this.dueAdapter.getView(i, null, null);
            this.dueListLayout.addView(view);
        }
        // The week, unattended and new sections repeat the due-today pattern, each with its own
        // count, "+N more" text and link. Unlike due today, none of them hides a separate title.
        this.dueWeekLeads = this.dbHelper.getLeadsDueForTheWeek("0", "3", "");
        this.dueWeekListLayout.removeAllViews();
        this.dueWeekCount = this.dbHelper.getDueWeekCount();
        if (this.dueWeekCount == 0) {
            this.dueForWeekLayout.setVisibility(View.GONE);
        } else {
            this.dueForWeekLayout.setVisibility(View.VISIBLE);
            if (this.dueWeekCount > 3) {
                this.dueWeekMoreText.setText(("+" + (this.dueWeekCount - 3)) + " more");
                this.dueWeekCount = 3;
                this.moreDueWeekLayout.setVisibility(View.VISIBLE);
            } else {
                this.moreDueWeekLayout.setVisibility(View.GONE);
            }
        }
        this.dueWeekAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, this.dueWeekLeads);
        for (int i = 0; i < this.dueWeekCount; i++) {
            View view = this.dueWeekAdapter.getView(i, null, null);
            this.dueWeekListLayout.addView(view);
        }
        this.unattendedLeads = this.dbHelper.getUnattendedLeads("0", "3", "");
        this.unattendedListLayout.removeAllViews();
        this.unattendedCount = this.dbHelper.getUnattendedCount();
        if (this.unattendedCount == 0) {
            this.unattendedLayout.setVisibility(View.GONE);
        } else {
            this.unattendedLayout.setVisibility(View.VISIBLE);
            if (this.unattendedCount > 3) {
                this.unattendedLeadsMoreText.setText(("+" + (this.unattendedCount - 3)) + " more");
                this.unattendedCount = 3;
                this.unattendedLeadsLayout.setVisibility(View.VISIBLE);
            } else {
                this.unattendedLeadsLayout.setVisibility(View.GONE);
            }
        }
        this.unattendedAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, this.unattendedLeads);
        for (int i = 0; i < this.unattendedCount; i++) {
            View view = this.unattendedAdapter.getView(i, null, null);
            this.unattendedListLayout.addView(view);
        }
        this.newLeads = this.dbHelper.getNewLeads("0", "3", "");
        this.newLeadsListLayout.removeAllViews();
        this.newLeadsTotal = this.dbHelper.getNewLeadsCount();
        if (this.newLeadsTotal == 0) {
            this.newLeadsLayout.setVisibility(View.GONE);
        } else {
            this.newLeadsLayout.setVisibility(View.VISIBLE);
            if (this.newLeadsTotal > 3) {
                this.newLeadsMoreText.setText(("+" + (this.newLeadsTotal - 3)) + " more");
                this.newLeadsTotal = 3;
                this.moreNewLeadsLayout.setVisibility(View.VISIBLE);
            } else {
                this.moreNewLeadsLayout.setVisibility(View.GONE);
            }
        }
        this.newLeadsAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, this.newLeads);
        for (int i = 0; i < this.newLeadsTotal; i++) {
            View view = this.newLeadsAdapter.getView(i, null, null);
            this.newLeadsListLayout.addView(view);
        }
        // Like the sections above, the total row is shown or hidden by its count.
        this.totalLeads = this.dbHelper.getTotalLeads("0", "3", "");
        this.totalListLayout.removeAllViews();
        this.totalCount = this.dbHelper.getTotalLeadsCount();
        if (this.totalCount == 0) {
            this.totalLeadsRowLayout.setVisibility(View.GONE);
        } else if (this.totalCount > 3) {
            this.totalLeadsRowLayout.setVisibility(View.VISIBLE);
            this.totalLeadsMoreText.setText(("+" + (this.totalCount - 3)) + " more");
            this.totalCount = 3;
            this.totalLeadsLayout.setVisibility(View.VISIBLE);
        } else {
            this.totalLeadsRowLayout.setVisibility(View.VISIBLE);
            this.totalLeadsLayout.setVisibility(View.GONE);
        }
        this.totalAdapter = new LeadAdapter(getActivity(), R.layout.view_list_single_layout, this.totalLeads);
        for (int i = 0; i < this.totalCount; i++) {
            View view = this.totalAdapter.getView(i, null, null);
            this.totalListLayout.addView(view);
        }
        // The header count and the win percentage use getLeadCount, which is a separate query from
        // the getTotalLeadsCount used for the total section.
        this.leadTotal = this.dbHelper.getLeadCount();
        this.leadCount.setText("" + this.leadTotal);
        // The new-lead figure is read from the database again because newLeadsTotal may have been
        // capped at 3 above.
        this.newLeadsCount.setText("" + this.dbHelper.getNewLeadsCount());
        int wonCount = this.dbHelper.getWonLeadCount();
        int allCount = this.leadTotal;
        // Integer division truncates, so 7 won out of 20 leads gives 35. With no leads, the
        // percentage text is left as it was.
        if (allCount > 0) {
            this.winPercent = (wonCount * 100) / allCount;
            this.winPercentText.setText(String.valueOf(this.winPercent) + "%");
        }
        // Captured for NewLeadsClickListener. Through ScrollRunnable, it scrolls to the new-leads
        // section when the count is 3 or less and opens MoreLeadsActivity when it is higher.
        final int newLeadCount = this.dbHelper.getNewLeadsCount();
        if (newLeadCount == 0) {
            this.newLeadsView.setVisibility(View.GONE);
        }
        // Passes the same start and end seconds that the action count above was taken for.
        this.newActionsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LeadsActionForTheDayActivity.class);
                intent.putExtra("startTime", startOfDay);
                intent.putExtra("endTime", endOfDay);
                startActivity(intent);
            }
        });
        this.newLeadsView.setOnClickListener(new NewLeadsClickListener(this, newLeadCount));
        ArrayList<ActionItem> allLeads = this.dbHelper.getLeadsForVelocity();
        int count = allLeads.size();
        int totalLeadTime = 0;
        // Lead velocity: average number of days from creation to end time, at least one day per lead
        try {
            for (int i = 0; i < count; i++) {
                String timestamp = allLeads.get(i).getEndTime();
                String createdTime = allLeads.get(i).getCreatedTime();
                // Missing or "null" times become "0". The end is then raised to at least one day
                // after creation, so a lead with no end time counts as one day: created at 1000
                // with end "0" becomes end 87400, a span of 86400 seconds.
                if (timestamp == null || timestamp.equals("null") || timestamp.equals("")) {
                    timestamp = "0";
                }
                if (createdTime == null || createdTime.equals("null") || createdTime.equals("")) {
                    createdTime = "0";
                }
                if (Long.parseLong(createdTime) + 86400 > Long.parseLong(timestamp)) {
                    timestamp = String.valueOf((Long.parseLong(createdTime) + 86400));
                }
                // The times are parsed as int here. Any value that fails to parse throws, and the
                // empty catch ends the loop with the total summed so far.
                int spanSeconds = Integer.parseInt(timestamp) - Integer.parseInt(createdTime);
                if (!timestamp.equals("")) {
                    if (!timestamp.equals("0")) {
                        totalLeadTime += spanSeconds;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Seconds are turned into whole days before averaging, and both divisions are integer
        // divisions, so the average is truncated. Two leads of 3 and 1 days give 345600 seconds,
        // which is 4 days, an average of 2, shown as "2 Days". An average of 0 shows "0 Day".
        int totalDays = totalLeadTime / 86400;
        int averageLeadTime = 0;
        if (count != 0) {
            averageLeadTime = Math.round(totalDays / count);
        }
        if (averageLeadTime == 1) {
            this.leadVelocityText.setText(String.valueOf(Math.round(totalDays / count)) + " Day");
        } else if (averageLeadTime != 0) {
            this.leadVelocityText.setText(String.valueOf(Math.round(totalDays / count)) + " Days");
        } else {
            this.leadVelocityText.setText("0 Day");
        }
        // Runs 100 ms later on the main thread, and the getActivity check skips it if the fragment
        // has detached by then. It reads the counts again, writes winPercent and sizes the empty
        // view the same way onViewCreated does. With no leads, the view fills the whole baseSize
        // and winPercent keeps its earlier value.
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int baseSize = (int) (85.0f * density);
                    leadTotal = dbHelper.getLeadCount();
                    int winCount = dbHelper.getWonLeadCount();
                    int emptyHeight = leadTotal > 0 ? (100 - (winPercent = (winCount * 100) / leadTotal)) * baseSize / 100 : 0;
                    emptyView = getActivity().findViewById(R.id.viewEmpty);
                    if (emptyView != null) {
                        if (leadTotal > 0) {
                            emptyView.setLayoutParams(new RelativeLayout.LayoutParams(baseSize, emptyHeight));
                        } else {
                            emptyView.setLayoutParams(new RelativeLayout.LayoutParams(baseSize, baseSize));
                        }
                        // A zero or negative percentage makes both the empty view and the circle
                        // transparent and stops there. Otherwise the empty view turns light grey
                        // and the circle gets the blue drawable.
                        if (winPercent <= 0) {
                            emptyView.setBackground(getResources().getDrawable(R.color.transparent));
                            winPercentageLayout.setBackground(getResources().getDrawable(R.color.transparent));
                            return;
                        }
                        emptyView.setBackgroundColor(Color.parseColor("#f8f8f8"));
                        winPercentageLayout.setBackground(getResources().getDrawable(R.drawable.bluecircle));
                    }
                }
            }
        }, 100);
    }

    /**
     * In this file, getView is called directly with a null convertView and parent, and the rows
     * are added to plain LinearLayouts. Positions index into the list passed in. The pin button
     * also reaches back into the fragment's dbHelper and its onResume.
     */
    public class LeadAdapter extends ArrayAdapter {
        private List addedLeads = new ArrayList();
        /**
         * Rows are read through this reference to the caller's list, not through the addedLeads
         * copy.
         */
        private List leads;
        Context context;
        int resourceId;

        public LeadAdapter(Context context, int resource, List objects) {
            super(context, resource, objects);
            if (objects != null) {
                this.addedLeads.addAll(objects);
            }
            this.leads = objects;
            this.context = context;
            this.resourceId = resource;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LeadViewHolder leadViewHolder;
            // With a null convertView, a new row is inflated and a LeadViewHolder is attached as
            // its tag; a view passed back in reuses its holder. Every caller here passes null, so
            // each call builds a fresh row.
            if (convertView == null) {
                convertView = ((Activity) this.context).getLayoutInflater().inflate(R.layout.view_list_single_layout, parent, false);
                leadViewHolder = new LeadViewHolder(convertView);
                convertView.setTag(leadViewHolder);
            } else {
                leadViewHolder = (LeadViewHolder) convertView.getTag();
            }
            leadViewHolder.nameText.setText(((ActionItem) this.leads.get(position)).getLeadName());
            String details = "";
            // The detail line joins the two details with ", " and drops whichever one is empty.
            // "A" and "B" give "A, B", "" and "B" give "B", and both empty give "".
            if (((ActionItem) this.leads.get(position)).getPrimaryDetail().equals("")) {
                if (!((ActionItem) this.leads.get(position)).getSecondaryDetail().equals("")) {
                    details = ((ActionItem) this.leads.get(position)).getSecondaryDetail();
                }
            } else {
                details = ("" + ((ActionItem) this.leads.get(position)).getPrimaryDetail());
                if (!((ActionItem) this.leads.get(position)).getSecondaryDetail().equals("")) {
                    details = (details + ", " + ((ActionItem) this.leads.get(position)).getSecondaryDetail());
                }
            }
            leadViewHolder.detailsText.setText(details);
            // The initials colour cycles by position: positions 1, 4 and 7 use testColor,
            // positions 2, 5 and 8 use red, and positions 0, 3 and 6 keep the layout's colour.
            if (position % 3 == 1) {
                leadViewHolder.initialsText.setTextColor(LeadsFragment.this.getResources().getColor(R.color.testColor));
            }
            if (position % 3 == 2) {
                leadViewHolder.initialsText.setTextColor(Color.parseColor("#EE4035"));
            }
            // Hides the divider on the last row of the list. Size 2 gives index 1, and size 5
            // gives index 4.
            int lastPosition = this.leads.size() - 1;
            if (position == lastPosition) {
                leadViewHolder.divider.setVisibility(View.GONE);
            } else {
                leadViewHolder.divider.setVisibility(View.VISIBLE);
            }
            leadViewHolder.leadIdText.setText("" + ((ActionItem) this.leads.get(position)).getLeadId());
            if (((ActionItem) this.leads.get(position)).getAssignedById().equals(LeadsFragment.this.userId)) {
                leadViewHolder.assignedByText.setText("Myself");
            } else {
                leadViewHolder.assignedByText.setText(((ActionItem) this.leads.get(position)).getAssignedByName());
            }
            // One word gives a space and its initial: "acme" becomes " A". Two or more words give
            // the first letters of the first two: "john smith" becomes "JS". Repeated spaces are
            // collapsed, so "john  smith" also becomes "JS".
            try {
                // A failure while building the initials, such as a null name, is caught and leaves
                // the initials text as it was.
                if (!((ActionItem) this.leads.get(position)).getLeadName().isEmpty()) {
                    String accountName = ((ActionItem) this.leads.get(position)).getLeadName();
                    String stringValue = "";
                    String[] accountSplit = accountName.trim().split(" +");
                    if (accountSplit.length == 1) {
                        stringValue = " " + accountSplit[0].substring(0, 1).toUpperCase();
                    } else {
                        stringValue = accountSplit[0].substring(0, 1).toUpperCase() + accountSplit[1].substring(0, 1).toUpperCase();
                    }
                    leadViewHolder.initialsText.setText(stringValue);
                } else {
                    leadViewHolder.initialsText.setText("");
                }
            } catch (Exception e) {
            }
            // Pins are looked up by lead id as a string in the shared map, so a lead pinned in one
            // section shows as pinned in every section.
            if (LeadsFragment.pinnedLeads.get(String.valueOf(((ActionItem) this.leads.get(position)).getLeadId())) != null) {
                leadViewHolder.pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                leadViewHolder.pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
            }
            // The holder and the position are captured, so the click updates this row's icon for
            // the lead it was bound to.
            final LeadViewHolder holderRef = leadViewHolder;
            leadViewHolder.pinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unpinning removes the id from the map and then from the database; pinning
                    // writes the database first and then the map. Either way, onResume then
                    // rebuilds every list, so the same lead in other sections picks up the new
                    // icon.
                    if (LeadsFragment.pinnedLeads.get(String.valueOf(((ActionItem) leads.get(position)).getLeadId())) != null) {
                        LeadsFragment.pinnedLeads.remove(String.valueOf(((ActionItem) leads.get(position)).getLeadId()));
                        LeadsFragment.this.dbHelper.deletePin(String.valueOf(((ActionItem) leads.get(position)).getLeadId()), "4");
                        holderRef.pinButton.setImageResource(R.drawable.ic_unpin_grey_icon);
                    } else {
                        LeadsFragment.this.dbHelper.insertPin(String.valueOf(((ActionItem) leads.get(position)).getLeadId()), "4");
                        LeadsFragment.pinnedLeads.put(String.valueOf(((ActionItem) leads.get(position)).getLeadId()), String.valueOf(((ActionItem) leads.get(position)).getLeadId()));
                        holderRef.pinButton.setImageResource(R.drawable.ic_pin_blue_icon);
                    }
                    LeadsFragment.this.onResume();
                }
            });
            return convertView;
        }

        /**
         * Caches the row's child views. The row click reads the lead id from leadIdText when it
         * happens, so it opens whichever lead getView last bound to this row.
         */
        private class LeadViewHolder {
            CustomFontTextView nameText;
            CustomFontTextView detailsText;
            CustomFontTextView assignedByText;
            TextView initialsText;
            TextView leadIdText;
            View divider;
            ImageView pinButton;

            LeadViewHolder(View view) {
                this.nameText = (CustomFontTextView) view.findViewById(R.id.leadName);
                this.detailsText = (CustomFontTextView) view.findViewById(R.id.leadDetails);
                this.assignedByText = (CustomFontTextView) view.findViewById(R.id.assignedBy);
                this.initialsText = (TextView) view.findViewById(R.id.accountImageText);
                this.leadIdText = (TextView) view.findViewById(R.id.leadIdtv);
                this.divider = view.findViewById(R.id.bottomView);
                this.pinButton = (ImageView) view.findViewById(R.id.pinIcon);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LeadDetailsActivity.class);
                        intent.putExtra("leadId", LeadViewHolder.this.leadIdText.getText().toString());
                        startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Runs on the main thread for each leads-response broadcast. Only a Success extra of 1
     * refreshes the lists. The spinner is stopped and the flags reset whatever the result, so a
     * failed download still ends a pull to refresh.
     */
    public class LeadsUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int success = intent.getIntExtra("Success", 0);
            if (success == 1) {
                refreshCounts();
            }
            if (LeadsFragment.this.refreshing) {
                LeadsFragment.this.swipeRefresh.setRefreshing(false);
                LeadsFragment.this.swipeRefresh.setEnabled(true);
            }
            refreshing = false;
            if (refreshToastState == 1) {
                Toast.makeText(getActivity(), "Leads Updated", Toast.LENGTH_SHORT).show();
                refreshToastState = 0;
            }
        }
    }

    /**
     * Adds the system navigation bar height, looked up by resource name in the android package, to
     * the snackbar's bottom padding. When that resource is not found, or the API level is below
     * 21, the padding stays unchanged.
     */
    private void showSnackbar(String message, View view) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View snackbarView = snackbar.getView();
        int bottom = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int resourceId = this.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                bottom = this.getResources().getDimensionPixelSize(resourceId);
            }
        }
        snackbarView.setPadding(snackbarView.getPaddingLeft(), snackbarView.getPaddingTop(), snackbarView.getPaddingRight(), snackbarView.getPaddingBottom() + bottom);
        snackbar.show();
    }
}
