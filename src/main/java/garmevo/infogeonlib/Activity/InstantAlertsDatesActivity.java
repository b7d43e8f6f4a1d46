/*
 * Shows seven dates for a single alert, today and the six days before it, and opens
 * InstantSummaryActivity for the date the user taps. onCreate copies the alert's fields from the
 * intent extras into fields. loadDates then builds two parallel lists, display labels with ordinal
 * suffixes and "dd-MM-yyyy" keys, and binds them to DatesAdapter. loadDates runs from both
 * onCreate and onResume, so on first start the list is built twice and it is rebuilt on every
 * return. Each row's click forwards the alert extras together with that row's key and the oldest
 * key, lastDate. The screen reuses the alert list layout, with pull-to-refresh turned off.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;
import util.AppUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class InstantAlertsDatesActivity extends AppCompatActivity {
    ImageView backButton;
    ImageView searchButton;
    EditText accountSearch;
    AppBarLayout appBar;
    CardView accountTopView;
    RecyclerView datesList;
    DatesAdapter adapter;

    Tracker tracker;

    AppDatabaseDao database;

    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    CustomFontTextView emptyText;
    RelativeLayout emptyView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Static, so these are shared with other instances of this activity and overwritten in each
     * onCreate.
     */
    private static String cookie;
    private static String authToken;

    private String title;
    private String discussionToken;
    private String status;
    private String alertId;
    private String muteStatus;
    private String exceptionTime;
    private String exception;
    private String instantAlert;
    private String instantSummary;
    private String summaryData;
    /**
     * Holds the "dd-MM-yyyy" key of the oldest of the seven days. loadDates sets it, and every row
     * click sends it as "last_date".
     */
    private String lastDate;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_alerts);

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        discussionToken = intent.getStringExtra("discussion_token");
        status = intent.getStringExtra("status");
        alertId = intent.getStringExtra("alertid");
        muteStatus = intent.getStringExtra("mutestatus");
        exceptionTime = intent.getStringExtra("exception_time");
        exception = intent.getStringExtra("exception");
        instantAlert = intent.getStringExtra("instant_alert");
        instantSummary = intent.getStringExtra("instant_summary");
        summaryData = intent.getStringExtra("summary_data");


        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        searchButton = (ImageView) findViewById(R.id.search_button);
        accountSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        accountTopView = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new AppDatabaseDao(this);

        datesList = (RecyclerView) findViewById(R.id.lvExp);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off because this screen registers no refresh listener.
        swipeRefresh.setEnabled(false);

        prefs = getSharedPreferences("infogeon", android.content.Context.MODE_PRIVATE);
        editor = prefs.edit();

        HashMap session = AppUtils.getSessionHeaders(this);
        cookie = (String) session.get("Cookie");
        authToken = (String) session.get("token");


        datesList.setItemAnimator(
                new DefaultItemAnimator());
        datesList.setLayoutManager(
                new WrapContentLinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        tracker = ((GoogleAnalyticsApplication) getApplication()).
                getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        loadDates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
          if(menuItem.getItemId() == android.R.id.home){
              onBackPressed();
          }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDates();
    }

    /**
     * Dates come from the device clock, using Calendar's default time zone. The formats use the
     * default locale, so month names follow the device language.
     */
    public void loadDates() {
        try {

            datesList.setVisibility(View.VISIBLE);
            DateFormat keyFormat = new SimpleDateFormat("dd-MM-yyyy");

            DateFormat labelFormat = null;

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();

            ArrayList<String> dates = new ArrayList<String >();
            ArrayList<String> dateKeys = new ArrayList<String >();

            // Index 0 of both lists is today. Labels and keys are appended in the same order, so
            // position i in dates and in dateKeys always refers to the same day.
            dateKeys.add(keyFormat.format(date));

            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            String currentDay = sdf.format(date);

            // Picks the ordinal suffix from the two-digit day. A leading "0" selects the "d"
            // pattern, which drops the zero, so "02" becomes "2nd" and "03" becomes "3rd". Other
            // days use "dd", and the 11/12/13 checks route those days to "th": "21" gives "21st",
            // "12" gives "12th" and "31" gives "31st".
            if(currentDay.startsWith("0") && currentDay.endsWith("1") && !currentDay.endsWith("11")) {
                labelFormat = new SimpleDateFormat("d'st' MMM yyyy");
            } else  if(currentDay.startsWith("0") && currentDay.endsWith("2") && !currentDay.endsWith("12")) {
                labelFormat = new SimpleDateFormat("d'nd' MMM yyyy");
            } else if(currentDay.startsWith("0") && currentDay.endsWith("3") && !currentDay.endsWith("13")) {
                labelFormat = new SimpleDateFormat("d'rd' MMM yyyy");
            } else if(currentDay.startsWith("0")){
                labelFormat = new SimpleDateFormat("d'th' MMM yyyy");
            } else if(currentDay.endsWith("1") && !currentDay.endsWith("11")) {
                labelFormat = new SimpleDateFormat("dd'st' MMM yyyy");
            } else  if(currentDay.endsWith("2") && !currentDay.endsWith("12")) {
                labelFormat = new SimpleDateFormat("dd'nd' MMM yyyy");
            } else if(currentDay.endsWith("3") && !currentDay.endsWith("13")) {
                labelFormat = new SimpleDateFormat("dd'rd' MMM yyyy");
            } else {
                labelFormat = new SimpleDateFormat("dd'th' MMM yyyy");
            }

            String  date_add = labelFormat.format(date);
            dates.add(date_add);

            // Six steps back from today give seven days in total. Calendar.add carries across
            // month and year boundaries, so the day before the 1st is the last day of the previous
            // month.
            for (int i = 1; i <= 6; i++) {
                cal.add(Calendar.DAY_OF_MONTH, -1);
                Date newDate = cal.getTime();
                dateKeys.add(keyFormat.format(newDate));

                String temp_date = sdf.format(newDate);

                // Applies the same suffix rules as for today, to each earlier day.
                if(temp_date.startsWith("0") && temp_date.endsWith("1") && !temp_date.endsWith("11")) {
                    labelFormat = new SimpleDateFormat("d'st' MMM yyyy");
                } else  if(temp_date.startsWith("0") && temp_date.endsWith("2") && !temp_date.endsWith("12")) {
                    labelFormat = new SimpleDateFormat("d'nd' MMM yyyy");
                } else if(temp_date.startsWith("0") && temp_date.endsWith("3") && !temp_date.endsWith("13")) {
                    labelFormat = new SimpleDateFormat("d'rd' MMM yyyy");
                } else if(temp_date.startsWith("0")){
                    labelFormat = new SimpleDateFormat("d'th' MMM yyyy");
                } else if(temp_date.endsWith("1") && !temp_date.endsWith("11")) {
                    labelFormat = new SimpleDateFormat("dd'st' MMM yyyy");
                } else  if(temp_date.endsWith("2") && !temp_date.endsWith("12")) {
                    labelFormat = new SimpleDateFormat("dd'nd' MMM yyyy");
                } else if(temp_date.endsWith("3") && !temp_date.endsWith("13")) {
                    labelFormat = new SimpleDateFormat("dd'rd' MMM yyyy");
                } else {
                    labelFormat = new SimpleDateFormat("dd'th' MMM yyyy");
                }

                String  newDate_add = labelFormat.format(newDate);
                dates.add(newDate_add);
            }

            // Index 6 is today minus six days, the oldest entry.
            lastDate = dateKeys.get(6);

            if (dates.size() == 0) {
                emptyText.setText("You are yet to receive alerts.");
                emptyText.setVisibility(View.VISIBLE);
                datesList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter = new DatesAdapter(this, R.layout.form_instant_alert_view, dates, dateKeys);
                datesList.setAdapter(adapter);
                datesList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                    .setFatal(false)
                    .build()
            );
        }
    }


    /**
     * Holds the parallel label and key lists that loadDates built. Rows show the label, and clicks
     * send the key at the same position.
     */
    public class DatesAdapter extends RecyclerView.Adapter {
        private ArrayList dates;
        private ArrayList dateKeys;
        Context context;
        int layoutId;

        public DatesAdapter(Context context, int layoutId, ArrayList items, ArrayList dateKeys) {
            this.dates = items;
            this.dateKeys = dateKeys;
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DateViewHolder viewHolder = ((DateViewHolder) holder);
            String dateLabel = (String)dates.get(position);
            viewHolder.dateText.setText(dateLabel);
            // A new listener is attached on each bind and captures this bind's position. The
            // adapter's lists are never changed after construction, so that position stays valid
            // for the life of this adapter.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(InstantAlertsDatesActivity.this, InstantSummaryActivity.class);
                    intent.putExtra("alertid", alertId);
                    intent.putExtra("discussion_token", discussionToken);
                    intent.putExtra("status", status);
                    intent.putExtra("title", title);
                    intent.putExtra("mutestatus", muteStatus);
                    intent.putExtra("exception_time", exceptionTime);
                    intent.putExtra("instant_alert", instantAlert);
                    intent.putExtra("exception", exception);
                    intent.putExtra("instant_summary", instantSummary);
                    intent.putExtra("summary_data", summaryData);
                    // "instant_date" is the tapped row's "dd-MM-yyyy" key, for example the key at
                    // position 0 for today. "last_date" is always the key at position 6.
                    intent.putExtra("instant_date", (String)dateKeys.get(position));
                    intent.putExtra("last_date", lastDate);
                    startActivity(intent);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.instant_summary_date_list, null);
            DateViewHolder viewHolder = new DateViewHolder(view);
            return viewHolder;
        }


        /**
         * Holds the date label and the row container that receives the click listener.
         */
        private class DateViewHolder extends RecyclerView.ViewHolder {
            CustomFontTextView dateText;
            LinearLayout container;

            public DateViewHolder(View itemView) {
                super(itemView);
                dateText = (CustomFontTextView) itemView.findViewById(R.id.summaryDate);
                container = (LinearLayout) itemView.findViewById (R.id.instantSummaryLL);
            }
        }
    }

}
