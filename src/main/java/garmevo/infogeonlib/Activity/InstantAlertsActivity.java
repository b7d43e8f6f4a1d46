/*
 * Shows the instant alerts stored in the local database as a list, and lets the user pull down to
 * refresh them from the server. onResume calls refreshList, which reads the alerts from the
 * database and binds them to AlertsAdapter or shows the empty view. A pull-to-refresh runs
 * fetchAlerts on a new background thread. fetchAlerts parses the server's JSON into AlertItem
 * objects, then posts back to the main thread through handler to save them and reload the list.
 * Each row reads its counts from the database when it is bound. Tapping the row opens
 * InstantAlertsDatesActivity with the alert's fields as extras, and tapping the bell icon toggles
 * the alert's mute status in memory and in the database.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import model.AlertItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstantAlertsActivity extends AppCompatActivity {

    ImageView backButton;
    ImageView searchButton;
    EditText accountSearch;
    AppBarLayout appBar;
    CardView accountTopView;
    RecyclerView alertsList;
    /**
     * Replaced by every refreshList call. The same list object is handed to AlertsAdapter, so the
     * rows and the click handlers read the items loaded most recently.
     */
    List alerts;
    AlertsAdapter adapter;

    Tracker tracker;

    AppDatabaseDao database;

    private SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Bound to the main looper so that work posted from the background fetch thread can touch
     * views and show Toasts.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    CustomFontTextView emptyText;
    RelativeLayout emptyView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * Static, so these values are shared by every instance of this activity. Each onCreate
     * overwrites them with the current session headers, and fetchAlerts sends them with its
     * request.
     */
    private static String cookie;
    private static String authToken;

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_alerts);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Instant Alerts");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));

        searchButton = (ImageView) findViewById(R.id.search_button);
        accountSearch = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        accountTopView = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        database = new AppDatabaseDao(this);

        alertsList = (RecyclerView) findViewById(R.id.lvExp);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        prefs = getSharedPreferences("infogeon", android.content.Context.MODE_PRIVATE);
        editor = prefs.edit();

        // The session map is read once here. A missing key leaves the matching field null, and
        // that null is then passed on to the API call.
        HashMap session = AppUtils.getSessionHeaders(this);
        cookie = (String) session.get("Cookie");
        authToken = (String) session.get("token");

        alertsList.setItemAnimator(
                new DefaultItemAnimator());
        alertsList.setLayoutManager(
                new WrapContentLinearLayoutManager(this,
                        LinearLayoutManager.VERTICAL, false));
        tracker = ((GoogleAnalyticsApplication) getApplication()).
                getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        // Android does not allow network calls on the main thread, so each pull starts a new
        // Thread for fetchAlerts. Every path through fetchAlerts ends by clearing the spinner on
        // the main thread: the success post, the non-200 branch and the catch block.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        fetchAlerts();
                    }
                }).start();
            }
        });
    }

    /**
     * Returns true for every item, not only for the home arrow, which maps the toolbar's up arrow
     * to the back behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
          if(menuItem.getItemId() == android.R.id.home){
              onBackPressed();
          }
        return true;
    }

    /**
     * Runs on the main thread, from onResume and after a successful fetch. Each call builds a new
     * adapter instead of updating the old one, so the counts and icons for all rows are bound
     * again. Any exception is printed and sent to the analytics tracker as a non-fatal exception,
     * and the list keeps whatever it showed before.
     */
    public void refreshList(){
        try {
            alertsList.setVisibility(View.VISIBLE);
            alerts = database.getInstantAlerts("");

            // With no stored alerts, the list is hidden and the empty view with its message is
            // shown instead.
            if (alerts.size() == 0) {
                emptyText.setText("You are yet to receive alerts.");
                emptyText.setVisibility(View.VISIBLE);
                alertsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                adapter = new AlertsAdapter(this, R.layout.form_instant_alert_view, alerts);
                alertsList.setAdapter(adapter);
                alertsList.setVisibility(View.VISIBLE);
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
     * Binds AlertItem rows. Each bind also queries the database for that alert's response and
     * unviewed counts.
     */
    public class AlertsAdapter extends RecyclerView.Adapter {
        private List alerts;
        Context context;
        int layoutId;

        public AlertsAdapter(Context context, int layoutId, List items) {
            this.alerts = items;
            this.context = context;
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            return alerts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder always returns an AlertViewHolder.
            AlertViewHolder viewHolder = ((AlertViewHolder) holder);
            viewHolder.title.setText(((AlertItem)alerts.get(position)).getTitle());

            String discussionToken = ((AlertItem)alerts.get(position)).getDiscussionToken();

            // Queried on the main thread each time a row is bound. For example, 0 gives "no
            // submissions for today", 1 gives "1 response for today", and 3 gives "3 responses for
            // today".
            int responseCount = database.countAlerts(discussionToken);

            if(responseCount == 0 )
                viewHolder.responseCount.setText("no submissions for today");
            else if(responseCount == 1)
                viewHolder.responseCount.setText(responseCount +" response for today");
            else
                viewHolder.responseCount.setText(responseCount +" responses for today");

            String muteStatus = ((AlertItem)alerts.get(position)).getMuteStatus();

            // Only the exact string "1" shows the mute icon. Every other value, including "0",
            // shows the notification icon.
            if (muteStatus.equals("1")) {
                viewHolder.notifIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
            }else{
                viewHolder.notifIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
            }

            int notificationsCount = database.countUnviewedAlerts(discussionToken);

            // The badge must be hidden when the count is 0 or less, so that a recycled row does
            // not keep an earlier row's count.
            if(notificationsCount > 0) {
                viewHolder.notifCount.setText(String.valueOf(notificationsCount));
                viewHolder.notifCount.setVisibility(View.VISIBLE);
            } else {
                viewHolder.notifCount.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.form_instant_alert_view, null);
            AlertViewHolder viewHolder = new AlertViewHolder(view);
            return viewHolder;
        }


        /**
         * One listener serves both the bell icon and the whole row. onClick tells them apart by
         * the id of the clicked view.
         */
        private class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView title;
            TextView responseCount;
            TextView notifCount;
            ImageView notifIcon;
            LinearLayout parentLayout;
            public AlertViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.name);
                responseCount = (TextView) itemView.findViewById(R.id.responseCount);
                notifCount = (TextView) itemView.findViewById(R.id.notifCount);
                notifIcon = (ImageView) itemView.findViewById(R.id.ivNotification);
                parentLayout = (LinearLayout) itemView.findViewById(R.id.llParent);

                notifIcon.setOnClickListener(this);
                parentLayout.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // alert shown at the clicked position
                AlertItem item = (AlertItem)alerts.get(getPosition());

                // A row tap passes every field of the item as string extras.
                // InstantAlertsDatesActivity reads them back under the same keys, so a key renamed
                // here must be renamed there too.
                if (v.getId() == R.id.llParent) {
                      Intent intent = new Intent(InstantAlertsActivity.this, InstantAlertsDatesActivity.class);
                      intent.putExtra("alertid",item.getAlertId());
                      intent.putExtra("aid",item.getAid());
                      intent.putExtra("nid",item.getNid());
                      intent.putExtra("discussion_token",item.getDiscussionToken());
                      intent.putExtra("status",item.getStatus());
                      intent.putExtra("title",item.getTitle());
                      intent.putExtra("mutestatus",item.getMuteStatus());
                      intent.putExtra("exception_time",item.getExceptionTime());
                      intent.putExtra("instant_alert",item.getInstantAlert());
                      intent.putExtra("exception",item.getException());
                      intent.putExtra("instant_summary",item.getInstantSummary());
                      intent.putExtra("summary_data",item.getSummaryData());
                      startActivity(intent);
                }else if(v.getId() == R.id.ivNotification){
                    // Toggles between "1" and "0", updating the icon and the list item so that a
                    // later rebind shows the same state without a reload. A value that is neither
                    // "1" nor "0" leaves both unchanged, but that same value is still written to
                    // the database below.
                    String muteStatus = item.getMuteStatus();

                    if (muteStatus.equals("1")) {
                        ((AlertItem)alerts.get(getPosition())).setMuteStatus("0");
                        notifIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                        muteStatus = "0";
                    } else if (muteStatus.equals("0")) {
                        notifIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                        ((AlertItem)alerts.get(getPosition())).setMuteStatus("1");
                        muteStatus = "1";
                    }
                    database.updateAlertMuteStatus(item.getAlertId(), muteStatus);
                }
            }
        }
    }

    /**
     * Reloads from the database every time the screen comes back to the front, for example on
     * return from the dates screen, so the counts and mute icons reflect any changes made there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshList();
    }

    /**
     * Runs on a background thread, so it must not touch views directly; all UI work goes through
     * handler. The status code is read from the static lastResponseCode field on InfoCaptureApi
     * right after the call and compared as the string "200".
     */
    private void fetchAlerts(){
        try {
            String instantAlertsData = InfoCaptureApi.getInstantAlertManager(cookie, authToken);
            String statusCode = InfoCaptureApi.lastResponseCode;
            String message = instantAlertsData;

            System.out.println("statusCode: "+statusCode);
            System.out.println("message: "+message);

            final ArrayList<AlertItem> alertItems = new ArrayList<>();

            if (statusCode.equals("200")) {
                 // The body must be a JSON array of objects. get throws on a missing key, and a
                 // cast fails on a non-string value, for example a number. Either failure sends
                 // the whole refresh to the catch block, so no item from the batch is saved.
                 // summary_data uses getString, which turns a non-string value into text instead
                 // of failing.
                 JSONArray instantAlrts = new JSONArray(message);

                for (int i=0; i<instantAlrts.length(); i++) {
                    JSONObject alertManage = (JSONObject) instantAlrts.get(i);
                    String alertId = (String) alertManage.get("alertid");
                    String aid = (String) alertManage.get("aid");
                    String nid = (String) alertManage.get("nid");
                    String discussionToken = (String) alertManage.get("discussion_token");
                    String  status = (String) alertManage.get("status");
                    String exceptionTime = (String) alertManage.get("exception_time");
                    String title = (String) alertManage.get("title");
                    String instantAlert  = (String) alertManage.get("instant_alert");
                    String exception = (String) alertManage.get("exception");
                    String instantSummary = (String) alertManage.get("instant_summary");
                    String  summaryData = alertManage.getString("summary_data");

                    AlertItem alertItem = new AlertItem();
                    alertItem.setAlertId(alertId);
                    alertItem.setAid(aid);
                    alertItem.setNid(nid);
                    alertItem.setDiscussionToken(discussionToken);
                    alertItem.setExceptionTime(exceptionTime);
                    alertItem.setStatus(status);
                    alertItem.setTitle(title);
                    alertItem.setInstantAlert(instantAlert);
                    alertItem.setException(exception);
                    alertItem.setInstantSummary(instantSummary);
                    alertItem.setSummaryData(summaryData);
                    // Every fetched item is marked unmuted before it is saved.
                    alertItem.setMuteStatus("0"); //set default value
                    alertItems.add(alertItem);

                }

                // The save, the Toast and the list reload run on the main thread. With 3 parsed
                // items, saveInstantAlerts is called, and "Updated" is shown only if it returns
                // more than 0. With an empty array nothing is saved and no Toast is shown, but the
                // spinner still stops and the list is reloaded from the database.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (alertItems.size() > 0) {
                            long saveStatus = database.saveInstantAlerts(alertItems);
                            if (saveStatus > 0) {
                                Toast.makeText(InstantAlertsActivity.this, "Updated", Toast.LENGTH_SHORT).show();
                            }
                        }
                        swipeRefresh.setRefreshing(false);
                        refreshList();
                    }
                });
            } else {
                stopRefreshing("Could not refresh alerts");
            }

        } catch (Exception e) {
            // Failures here are printed and shown to the user, not sent to analytics.
            e.printStackTrace();
            stopRefreshing("Could not refresh alerts");
        }
     }

    /**
     * Called from the background thread, so the spinner reset and the Toast are posted to the main
     * thread.
     */
    private void stopRefreshing(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
                Toast.makeText(InstantAlertsActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
