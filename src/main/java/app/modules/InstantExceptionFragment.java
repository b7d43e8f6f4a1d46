/*
 * Shows the instant alerts of type "Exceptions" for one discussion with the same
 * local-store-then-server flow and the same Firebase node as InstantAlertFragment. onCreateView
 * loads the stored rows on a worker thread, formats InstantSummaryActivity.exceptionTime into the
 * static formattedTime, shows the rows or the empty view, and starts one server query from the
 * parsed lastDate. exceptionListener parses the reply on another thread, saves it and reloads the
 * stored rows. It then groups those rows by calendar day into alertsByDate, dateKeys and items,
 * and calls refreshExceptions. refreshExceptions replaces the adapter and chooses between list and
 * empty view from the number of day groups.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.Activity.InstantSummaryActivity;
import garmevo.infogeonlib.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.database.AppDatabaseDao;
import app.alerts.ExpandableGroup;
import app.alerts.InstantAlertAdapter;
import util.AppUtils;
import model.AlertItem2;

/**
 * emptyFlag, alertsByDate and dateKeys are shared between worker threads and tasks posted to the
 * main thread through mainHandler.
 */
public class InstantExceptionFragment extends Fragment{

    List items= new ArrayList();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;

    StorageReference storageRef;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    DatabaseReference alertsRef;
    FirebaseStorage storage;
    String uid="";
    AppDatabaseDao alertStore;
    TextView timestampView;
    /**
     * Static and written from a worker thread, so readers see the value from the latest view that
     * formatted one. It keeps its old value when exceptionTime is empty or "0".
     */
    public static String formattedTime="";
    public static String title;
    String alertTitle;
    ImageView silenceButton;
    ArrayList allAlerts = new ArrayList();
    /**
     * Maps each day key to that day's rows. dateKeys keeps the same keys in first-seen order,
     * since a HashMap has no defined iteration order.
     */
    HashMap alertsByDate = new HashMap();
    ArrayList dateKeys = new ArrayList();
    /**
     * 1 when the initial local load was empty, which also means no layout manager has been set
     * yet; refreshExceptions clears it after setting one.
     */
    int emptyFlag=0;
    private String alertId = "", lastExceptionTime="";
    RelativeLayout emptyView;
    private FirebaseAuth auth;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.instant_alert_fragment, container, false);
        // The mute button is part of the host activity's layout, so it is found through the
        // activity rather than the inflated view.
        silenceButton=getActivity().findViewById(R.id.silence_button);
        Intent intent = getActivity().getIntent();
        alertTitle = intent.getStringExtra("title");
        title = intent.getStringExtra("title");

        // Normalised so the equals checks on exceptionTime in the worker thread cannot throw.
        if (InstantSummaryActivity.exceptionTime == null) {
            InstantSummaryActivity.exceptionTime = "";
        }

        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        alertId =InstantSummaryActivity.discussionToken;
        System.out.println("clicked discussuion exception>>>>>"+alertId );
        recyclerView = (RecyclerView) viewRoot.findViewById(R.id.recyclerview);
        timestampView = (TextView) viewRoot.findViewById(R.id.timestampTv);
        prefs=getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        alertStore = new AppDatabaseDao(getActivity());
        emptyView = viewRoot.findViewById(R.id.empty_view);

        uid=prefs.getString("uid","");
        // Same node as InstantAlertFragment; the two fragments differ in the type they ask the
        // local store for.
        alertsRef = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(alertId).child(uid);

        // muteStatus must be non-null; only "1" swaps in the mute icon.
        if(InstantSummaryActivity.muteStatus.equals("1"))
        {
            silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }
        timestampView.setVisibility(View.GONE);

        // Store reads and date formatting run off the main thread; view changes are posted through
        // mainHandler in queue order.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Loads stored rows of type "Exceptions" for the same date window as the alert
                // view.
                final ArrayList list = alertStore.getAlerts(alertId,"","Exceptions",InstantSummaryActivity.dateMillis, InstantSummaryActivity.timeMillis );
                // Stamps the current time on the in-memory items and leaves lastExceptionTime at
                // the last row's time.
                for(int p=0;p<list.size();p++) {
                    ((AlertItem2) list.get(p)).setReadMarker("" + System.currentTimeMillis());
                    lastExceptionTime=((AlertItem2) list.get(p)).getTime();
                    System.out.println("lasr exception time>>>>"+lastExceptionTime);
                }

                // A non-empty load leaves emptyFlag unchanged, which is 0 unless an earlier run
                // set it.
                if(list.size()==0) {
                    emptyFlag=1;
                }

                // The exception time is stored in seconds
                if (!InstantSummaryActivity.exceptionTime.equals("") && !InstantSummaryActivity.exceptionTime.equals("0")) {
                    // exceptionTime must parse as a long here. It is read as seconds, so "90"
                    // becomes 90000 ms after the epoch.
                    long exceptionSeconds = Long.parseLong(InstantSummaryActivity.exceptionTime);
                    Date date = new Date(exceptionSeconds * 1000L);
                    // Uses a 12-hour clock with AM/PM in the device's default locale and time
                    // zone; in UTC, "3600" formats as 01:00 AM.
                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    formattedTime = sdf.format(date);
                }

                // Shows the empty view while the server read runs, without a progress dialog.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(list.size()==0) {
                            emptyFlag=1;
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }});

                // Both paths query from the same parsed lastDate. The empty path returns early, so
                // no adapter or layout manager is installed until refreshExceptions runs.
                if(emptyFlag==1) {
                    long timestamp = AppUtils.parseLastDate(InstantSummaryActivity.lastDate);
                    System.out.println("last exception startValue>>>>>>>>>>"+timestamp );
                    alertsRef.orderByChild("time").startAt((double) timestamp).addListenerForSingleValueEvent(exceptionListener);
                    return;
                }

                System.out.println("last exception accessss>>>>>>>>>>"+lastExceptionTime);
                long timestamp = AppUtils.parseLastDate(InstantSummaryActivity.lastDate);
                System.out.println("last exception startValue>>>>>>>>>>"+timestamp );
                alertsRef.orderByChild("time").startAt((double) timestamp).addListenerForSingleValueEvent(exceptionListener);

                // Runs only on the non-empty path; the activity check skips it once the fragment
                // is detached.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {

                            if(emptyFlag==0) {
                                // Passes 1 as the last argument where InstantAlertFragment passes
                                // 0.
                                InstantAlertAdapter instantAlertAdapter = new InstantAlertAdapter(getActivity(), R.layout.form_instant_alert_view, list, 1);
                                recyclerView.setAdapter(instantAlertAdapter);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                            }


                        }
                    }
                });
            }
        });
        thread.start();

        setupSilenceButton();

        return viewRoot;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * A field initialiser, so it exists before onCreateView uses it. onDataChange arrives on the
     * main thread and hands the work to a new thread.
     */
    ValueEventListener exceptionListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // All four collections are cleared on each reply, so groups from an earlier
                    // reply do not pile up.
                    allAlerts.clear();
                    alertsByDate.clear();
                    items.clear();
                    dateKeys.clear();
                    // An exception, such as a non-map child or a missing "message", stops the
                    // loop; items parsed before it are still saved.
                    try {
                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                            String key = snapshot.getKey();
                            Map alertsData = (Map) snapshot.getValue();
                            String messages = (String) alertsData.get("message");
                            String alertTime="0";
                            long mTime=0;

                            // "time" may be stored either as a number or as a string
                            if (alertsData.get("time") instanceof Long)
                                mTime = (long) alertsData.get("time");
                            else if (alertsData.get("time") instanceof String)
                                alertTime = (String) alertsData.get("time");

                            String messageType = (String) alertsData.get("type");
                            String uidText = "";
                            long muid=0;
                            if (alertsData.get("uid") instanceof Long)
                                muid = (long) alertsData.get("uid");
                            else if (alertsData.get("uid") instanceof String)
                                uidText = (String) alertsData.get("uid");

                            AlertItem2 alertItem = new AlertItem2();
                            alertItem.setAlertId(alertId);
                            alertItem.setKey(key);
                            // Each literal backslash-n pair in the message becomes a real line
                            // break.
                            alertItem.setMessage(messages.replace("\\n","\n"));
                            // A "time" that is neither Long nor String leaves setTime uncalled;
                            // "uid" is handled the same way.
                            if(alertsData.get("time") instanceof Long)
                                alertItem.setTime(String.valueOf(mTime));
                            else if (alertsData.get("time") instanceof String)
                                alertItem.setTime(alertTime);

                            alertItem.setType(messageType);
                            if(alertsData.get("uid") instanceof Long)
                                alertItem.setUid(String.valueOf(muid));
                            else if (alertsData.get("uid") instanceof String)
                                alertItem.setUid(uidText);
                            // Server rows get the user id as read marker, unlike the current-time
                            // stamp on local loads.
                            alertItem.setReadMarker(AppUtils.getUserId());

                            allAlerts.add(alertItem);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The result of saveAlerts is not checked; grouping and refreshExceptions
                    // follow every reply, even one with no children.
                    long id = alertStore.saveAlerts(allAlerts);
                    // Groups the whole stored window, not just this snapshot, so rows saved
                    // earlier appear too.
                    final ArrayList arrayListAllData = alertStore.getAlerts(alertId, "", "Exceptions", InstantSummaryActivity.dateMillis, InstantSummaryActivity.timeMillis);
                    for (int k = 0; k < arrayListAllData.size(); k++) {
                        // A stored time that does not parse as a long leaves that row out of the
                        // day groups.
                        long dateValue;
                        try {
                            dateValue = Long.parseLong(((AlertItem2) arrayListAllData.get(k)).getTime());
                        } catch (NumberFormatException e) {
                            continue;
                        }
                        // Format date to get the date header
                        String dateKey = formatDateKey(dateValue);
                        // An existing key appends the row to its list; a new key starts a one-row
                        // list.
                        if (alertsByDate.containsKey(dateKey)) {
                            ArrayList dateAlerts = (ArrayList) alertsByDate.get(dateKey);
                            dateAlerts.add((AlertItem2) arrayListAllData.get(k));
                            alertsByDate.put(dateKey, dateAlerts);
                        } else {
                            ArrayList dateAlerts = new ArrayList();
                            dateAlerts.add((AlertItem2) arrayListAllData.get(k));
                            alertsByDate.put(dateKey, dateAlerts);
                        }
                        // Each key is added once, when first seen, so dateKeys holds exactly the
                        // map's keys in arrival order.
                        if (!dateKeys.contains(dateKey)) {
                            dateKeys.add(dateKey);
                        }
                    }
                    // alertsByDate.size() equals dateKeys.size(), so one ExpandableGroup is built
                    // per day in first-seen order, from the key string and that day's rows.
                    for (int m = 0; m < alertsByDate.size(); m++) {
                        ArrayList dateAlerts = (ArrayList) alertsByDate.get(dateKeys.get(m));
                        items.add(new ExpandableGroup(dateKeys.get(m).toString(), dateAlerts));
                    }

                    // Called on this worker thread, so its store read stays off the main thread.
                    refreshExceptions();

                }
            });
            thread.start();
        }

        // A cancelled read changes nothing on screen; the empty view stays if it was showing.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Reloads the stored exceptions, stamps read markers on the in-memory items, then posts one
     * task that sets up the list.
     */
    private void refreshExceptions() {
        // The catch covers only the work on this thread; the posted task runs later on the main
        // thread, outside it.
        try {
            final ArrayList list = alertStore.getAlerts(alertId, "", "Exceptions", InstantSummaryActivity.dateMillis, InstantSummaryActivity.timeMillis);
            for (int p = 0; p < list.size(); p++) {
                ((AlertItem2) list.get(p)).setReadMarker("" + System.currentTimeMillis());
                lastExceptionTime=((AlertItem2) list.get(p)).getTime();
                System.out.println("lasr exception time>>>>"+lastExceptionTime);
            }


            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {

                        // emptyFlag 1 means no layout manager was set at creation. It is set
                        // here once and the flag is reset. The adapter is replaced on every
                        // refresh so it shows the current list.
                        if(emptyFlag==1) {
                            emptyFlag=0;
                            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                            recyclerView.setLayoutManager(layoutManager);
                        }
                        InstantAlertAdapter instantAlertAdapter = new InstantAlertAdapter(getActivity(), R.layout.form_instant_alert_view, list, 1);
                        recyclerView.setAdapter(instantAlertAdapter);

                        // Visibility follows the day groups, not the list. Rows whose time did not
                        // parse reach the adapter but no group, so if every row is like that, the
                        // empty view shows.
                        if (alertsByDate.size() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);

                        } else {
                            emptyView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                        }

                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Same toggle as in InstantAlertFragment: a tap flips muteStatus between "1" and "0", swaps
     * the icon and writes the value to the store.
     */
    void setupSilenceButton() {
        silenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Any value other than "1" or "0" leaves the icon alone but is still written
                // below.
                if(InstantSummaryActivity.muteStatus.equals("1")) {
                    InstantSummaryActivity.muteStatus = "0";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                }
                else if(InstantSummaryActivity.muteStatus.equals("0")) {
                    InstantSummaryActivity.muteStatus=  "1";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));

                }
                // Stored under InstantSummaryActivity.alertId, not this fragment's alertId.
                alertStore.updateAlertMuteStatus(InstantSummaryActivity.alertId,InstantSummaryActivity.muteStatus);
            }

        });
    }

    // Helper method to format date key
    private String formatDateKey(long timestamp) {
        // The calendar takes the device's default time zone, so the day boundary for grouping
        // follows the device clock.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Stored times are seconds, so they are scaled to milliseconds.
        calendar.setTimeInMillis(timestamp * 1000);
        // The key is a two-digit day, the full month name and a four-digit year, separated by
        // spaces. It serves as the map key and as the string handed to ExpandableGroup.
        String date = DateFormat.format("dd MMMM yyyy", calendar).toString();
        return date;
    }
}
