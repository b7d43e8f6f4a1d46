/*
 * Shows the instant alerts of one discussion in an expandable list with one group per calendar
 * day. onCreate reads the intent extras, loads the alerts kept in the local store, groups them by
 * day into alertGroups and then runs one Firebase query on InstantAlerts/discussionId/uid through
 * alertsListener. The listener saves what it fetched, rebuilds the groups from the whole local
 * store and broadcasts an action that ResponseReceiver, registered by this activity, catches to
 * attach or refresh the adapter. adapterPending records whether the adapter still has to be
 * attached, and a silence button toggles the stored mute flag.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.alerts.AdapterCallbacks;
import app.alerts.CategoryAdapter;
import app.alerts.ExpandableGroup;
import app.alerts.AlertRowViewHolder;

import garmevo.infogeonlib.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import app.database.AppDatabaseDao;

import model.AlertItem2;

import util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The grouping collections below are shared between onCreate, alertsListener and ResponseReceiver,
 * and the adapter is handed the same alertGroups list, so refilling that list changes what the
 * adapter shows.
 */
public class InstantAlertDetailsActivity extends AppCompatActivity {
    /**
     * All of these come from intent extras; muteStatus is compared against "1" and "0", and
     * exceptionTime is parsed as seconds since the epoch.
     */
    String title, discussionToken, status, muteStatus, alertId, exceptionTime;
    private RecyclerView alertList;
    StorageReference storageRef;
    AppDatabaseDao alertStore;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FirebaseStorage storage;
    private FirebaseAuth auth;
    /**
     * Filled in place and never replaced, so an adapter built on it sees later rebuilds once a
     * group is refreshed.
     */
    List alertGroups = new ArrayList<>();
    /**
     * Runs posted work on the UI thread after the current layout pass, which is when the layout
     * manager and group expansion are applied.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    ImageView silenceButton;
    String uid = "";
    /**
     * Holds the items parsed from the latest Firebase snapshot, only to be passed to saveAlerts.
     */
    ArrayList alerts = new ArrayList<>();
    /**
     * Maps a "dd MMMM yyyy" day label to the list of alerts on that day.
     */
    HashMap alertsByDate = new HashMap<>();
    /**
     * Keeps the day labels in first-seen order, since the HashMap above has no order; groups are
     * built by walking this list.
     */
    ArrayList dateKeys = new ArrayList<>();
    private CategoryAdapter adapter;
    /**
     * 1 means no stored alerts existed at start and no adapter is attached yet; ResponseReceiver
     * attaches it and resets this to 0.
     */
    int adapterPending=0;
    private String discussionId = "";
    DatabaseReference alertRef;
    ResponseReceiver receiver;
    TextView timestampView;
    RelativeLayout emptyView;
    ProgressDialog progressDialog;
    /**
     * Time string of the last stored alert, used as the starting value of the Firebase query so
     * only that alert and newer ones are fetched.
     */
    private String  lastAlertTime = "";
     /**
      * Static, so the value set here outlives this activity and is shared by every instance.
      */
     static String lastAlertId = "";


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom slide animation replaces the default exit transition.
        this.overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_instant_alert_details);

        silenceButton = (ImageView) findViewById(R.id.silence_button);

        Intent intent = getIntent();

        title = intent.getStringExtra("title");
        discussionToken = intent.getStringExtra("discussion_token");
        status = intent.getStringExtra("status");
        alertId = intent.getStringExtra("alertid");
        muteStatus = intent.getStringExtra("mutestatus");
        exceptionTime = intent.getStringExtra("exception_time");

        //Setting tool bar title

        Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Firebase Authentication
        auth = FirebaseAuth.getInstance();

        //get firebase storage reference
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        discussionId = discussionToken;

        progressDialog=new ProgressDialog(InstantAlertDetailsActivity.this);
        progressDialog.setMessage("Please Wait...");

        alertList = findViewById(R.id.recyclerview);

        timestampView = findViewById(R.id.timestampTv);

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("InstantAlerts");

        prefs = this.getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        alertStore = new AppDatabaseDao(this);
        emptyView= findViewById(R.id.empty_view);

        uid = prefs.getString("uid", "");

        alertRef = ref.child(discussionId).child(uid);

        // Only "1" switches to the mute icon; for any other value the icon from the layout stays.
        if (muteStatus.equals("1")) {
            silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }


        // The same query the listener runs after saving, so both code paths build groups from the
        // same source.
        ArrayList  alertsList = alertStore.getAlerts(discussionId, "", "Alert", "", "");

        //stamping each stored alert with the current time and remembering the last alert time

        for (int i = 0; i < alertsList.size(); i++) {
            ((AlertItem2) alertsList.get(i)).setReadTime("" + System.currentTimeMillis());
            // After the loop this holds the time of the last item in the order the store returned
            // them.
            lastAlertTime=((AlertItem2) alertsList.get(i)).getTime();
        }

        // With nothing stored, the list waits for Firebase: the progress dialog shows, the adapter
        // is deferred and the empty view is shown meanwhile.
        if(alertsList.size()==0)
        {
            progressDialog.show();
            adapterPending=1;
            emptyView.setVisibility(View.VISIBLE);
            alertList.setVisibility(View.GONE);
        }

        // The note is shown only when stored alerts exist and an exception time was passed; the
        // time is in seconds, so 90 becomes 90000 ms before formatting.
        if(alertsList.size()>0&&exceptionTime!=null&&!exceptionTime.equals("")){
            lastAlertId=((AlertItem2) alertsList.get(alertsList.size()-1)).getAlertId();
            Date netDate = (new Date(Long.parseLong(exceptionTime) * 1000));


            Long timestampval=Long.parseLong(exceptionTime);

            // "hh:mm a" gives a 12-hour clock with an AM/PM marker in the device's default time
            // zone.
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            String formattedTime = sdf.format(netDate);

            timestampView.setText("Not submitted users' list will come at "+formattedTime);
            timestampView.setVisibility(View.VISIBLE);
        }

        // Each alert's time is in seconds; alerts whose times fall on the same day get the same
        // label and so share one list.
        for (int i = 0; i < alertsList.size(); i++) {

            long alerttimeStamp = Long.parseLong(((AlertItem2) alertsList.get(i)).getTime());
            final String dateString = formatDate(alerttimeStamp);

            if (alertsByDate.containsKey(dateString)) {
                ArrayList currentList = (ArrayList) alertsByDate.get(dateString);
                currentList.add(((AlertItem2) alertsList.get(i)));
                alertsByDate.put(dateString, currentList);
            } else {
                ArrayList newList = new ArrayList();
                newList.add(((AlertItem2) alertsList.get(i)));
                alertsByDate.put(dateString, newList);
            }

            if (!dateKeys.contains(dateString)) {
                dateKeys.add(dateString);
            }
        }


        // Indexing by map size works because every new label is added to both alertsByDate and
        // dateKeys, so the two always have the same count.
        for (int i = 0; i < alertsByDate.size(); i++) {
            ArrayList currentList = (ArrayList) alertsByDate.get(dateKeys.get(i));

            alertGroups.add(new ExpandableGroup((String) dateKeys.get(i), currentList));
        }
        // With no stored alerts the first ten by time are fetched; otherwise the query starts at
        // the last stored time, and because startAt is inclusive that alert is fetched again along
        // with up to nine newer ones.
        if(adapterPending==1)
            alertRef.orderByChild("time").limitToFirst(10).addListenerForSingleValueEvent(alertsListener);
        else {
            System.out.println("last accessss>>>>>>>>>>"+lastAlertTime);
            alertRef.orderByChild("time").startAt(lastAlertTime).limitToFirst(10).addListenerForSingleValueEvent(alertsListener);
        }
        // Built even when attachment is deferred, so onSaveInstanceState and
        // onRestoreInstanceState always have an adapter; ResponseReceiver replaces it when it
        // attaches.
        adapter = new CategoryAdapter(this, alertGroups);

        adapter.setItemListener(new AdapterCallbacks.ItemListener() {
            @Override
            public void onChildClick(int ChildIndex) {

            }

            @Override
            public void onGroupClick(int i) {

            }
        });

        // Here stored alerts exist, so alertGroups is not empty and the last group index is at
        // least 0.
        if(adapterPending==0) {
            alertList.setAdapter(adapter);
            int size=alertGroups.size();
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Expands the last-seen day, and stacking from the end scrolls the list to its
                    // bottom so the newest items are visible.
                    adapter.expandGroup(alertGroups.size() - 1);
                    LinearLayoutManager linearLayoutManager=new LinearLayoutManager(InstantAlertDetailsActivity.this);
                    linearLayoutManager.setStackFromEnd(true);
                    alertList.setLayoutManager(linearLayoutManager);
                }

            });

        }

        setupSilenceButton();

        //Broadcast Receiver

        IntentFilter filter = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new ResponseReceiver();

        // From Android 13 a receiver for non-system broadcasts must be registered with an explicit
        // exported or not-exported flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate; the Firebase listener is detached and the
        // dialog dismissed so neither outlives the activity window.
        unregisterReceiver(receiver);
        detachListener();
        if (progressDialog!=null)
            progressDialog.dismiss();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, marking every menu selection as handled.
        return true;
    }

    /**
     * Runtime permission Request results
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 99 is acted on; results for any other code are ignored.
        if (requestCode == 99) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // When permission is granted, this retries dialing the number held in
                // AlertRowViewHolder.selectedPhone.
                AlertRowViewHolder.dial(this, AlertRowViewHolder.selectedPhone);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Safe to call because onCreate always creates the adapter before the framework restores
        // state.
        adapter.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Lets the adapter keep which groups are expanded across recreation.
        adapter.saveState(outState);
    }

    private void detachListener() {
        // Removes alertsListener so a query that has not answered yet does not update views after
        // onDestroy.
        alertRef.removeEventListener(alertsListener);
    }

    /**
     * Toggles only between "1" and "0"; any other value is left as it is but is still written back
     * to the store.
     */
    void setupSilenceButton() {
        silenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (muteStatus.equals("1")) {
                    muteStatus = "0";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                } else if (muteStatus.equals("0")) {
                    muteStatus = "1";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
                }

                alertStore.updateAlertMuteStatus(alertId, muteStatus);
            }

        });
    }

    ValueEventListener alertsListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            String key, message, alerttype;
            // All four collections are emptied before rebuilding, so the groups reflect only what
            // the store returns after this save.
            alerts.clear();
            alertsByDate.clear();
            alertGroups.clear();
            dateKeys.clear();
            try {
                // Each child is one alert keyed by its Firebase key, with a map holding message,
                // time, type and uid.
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                    key = postSnapshot.getKey();
                    Map alertData = (Map) postSnapshot.getValue();
                    message = (String) alertData.get("message");
                    Object val=alertData.get("time");
                    String timeVal="0",uidv="0";
                    long timeLong=0;
                    alerttype = (String) alertData.get("type");
                    // Time may arrive as a number or a string; for any other type neither branch
                    // runs and setTime is never called for this item.
                    if(val instanceof Long){
                        timeLong=(Long) val;
                    }else if(val instanceof String){
                        timeVal=(String) val;
                    }


                    System.out.println("last accessss message>>>>>>>>>>"+message);
                    System.out.println("last accessss message>>>>>>>>>>"+val.toString());
                    Object uidVal=alertData.get("uid");
                    long uidLong=0;
                    if(uidVal instanceof Long){
                        uidLong=(Long) uidVal;
                    }else if(uidVal instanceof String){
                        uidv=(String) uidVal;
                    }
                    AlertItem2 alertItem = new AlertItem2();

                    // Every item is stamped with the discussion id, which is what the store query
                    // above filters on.
                    alertItem.setAlertId(discussionId);
                    alertItem.setKey(key);
                    // Turns a literal backslash-n in the text into a real line break, so "a\nb" as
                    // typed characters displays on two lines.
                    alertItem.setMessage(message.replace("\\n","\n"));
                    if (val instanceof Long) {
                        alertItem.setTime(""+timeLong);
                    } else if (val instanceof String) {
                        alertItem.setTime(timeVal);
                    }
                    alertItem.setType(alerttype);
                    if (uidVal instanceof Long) {
                        alertItem.setUid(""+uidLong);
                    } else if (uidVal instanceof String) {
                        alertItem.setUid(uidv);
                    }
                    alerts.add(alertItem);

                }
            } catch (Exception e) {

                // An exception in any child ends the whole loop; items already added to alerts are
                // still saved below.
                e.printStackTrace();
            }
            // Saving and then re-reading the whole store means the groups include older stored
            // alerts, not just the ten that were fetched.
            alertStore.saveAlerts(alerts);

            ArrayList  alertsList = alertStore.getAlerts(discussionId, "", "Alert", "", "");

            for (int i = 0; i < alertsList.size(); i++) {

                long alerttimeStamp = Long.parseLong(((AlertItem2) alertsList.get(i)).getTime());
                final String dateString = formatDate(alerttimeStamp);

                if (alertsByDate.containsKey(dateString)) {
                    ArrayList currentList = (ArrayList) alertsByDate.get(dateString);
                    currentList.add(((AlertItem2) alertsList.get(i)));
                    alertsByDate.put(dateString, currentList);
                } else {
                    ArrayList newList = new ArrayList();
                    newList.add(((AlertItem2) alertsList.get(i)));
                    alertsByDate.put(dateString, newList);
                }

                if (!dateKeys.contains(dateString)) {
                    dateKeys.add(dateString);
                }
            }

            for (int i = 0; i < alertsByDate.size(); i++) {
                ArrayList currentList = (ArrayList) alertsByDate.get(dateKeys.get(i));
                alertGroups.add(new ExpandableGroup((String) dateKeys.get(i), currentList));
            }

            // Sent after the groups are rebuilt so ResponseReceiver sees the finished alertGroups.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE");
            sendBroadcast(broadcastIntent);

            if (progressDialog.isShowing()&&progressDialog!=null)
                progressDialog.hide();


            // The empty view depends on the rebuilt groups, not on whether the query returned
            // anything.
            if( alertsByDate.size()==0){
                emptyView.setVisibility(View.VISIBLE);
                alertList.setVisibility(View.GONE);
            }else {
                emptyView.setVisibility(View.GONE);
                alertList.setVisibility(View.VISIBLE);
            }


        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            if (progressDialog!=null&&progressDialog.isShowing())
                progressDialog.hide();
            // Broadcasting on failure too lets ResponseReceiver attach the adapter, which would
            // otherwise stay unattached when adapterPending is 1.
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_INSTANT_ALERT_RESPONSE");
            sendBroadcast(broadcastIntent);
        }
    };

    /**
     * Runs on the main thread for each broadcast of the response action, whether it comes from
     * this listener or elsewhere.
     */
    public class ResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The first response attaches a new adapter over alertGroups; unlike onCreate it does
            // not expand any group.
            if(adapterPending==1) {
                adapterPending=0;
                adapter = new CategoryAdapter(InstantAlertDetailsActivity.this, alertGroups);
                alertList.setAdapter(adapter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(InstantAlertDetailsActivity.this);
                        linearLayoutManager.setStackFromEnd(true);
                        alertList.setLayoutManager(linearLayoutManager);
                    }
                });

            }
            else {
                // Once attached, each group index is refreshed in turn, and a failure on any group
                // is printed and stops the rest.
                try {
                    for (int i = 0; i < alertGroups.size(); i++) {
                        adapter.refreshGroup(i);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes seconds rather than milliseconds, so 86400 becomes 86400000 ms, one day after the
     * epoch, and is labelled in the default time zone with English month names.
     */
    private String formatDate(long date) {
        final Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(date * 1000L);
        return android.text.format.DateFormat.format("dd MMMM yyyy", cal).toString();
    }

}
