/*
 * Shows a scrolling list of instant alerts of type "Alert" for one discussion. The rows come first
 * from the local AppDatabaseDao and are then topped up from the Firebase Realtime Database node
 * InstantAlerts/<InstantSummaryActivity.discussionToken>/<uid>. onCreateView starts a worker
 * thread that loads the stored rows for the date window held in InstantSummaryActivity, shows them
 * or an empty view, and starts one server query ordered by "time". alertListener parses the reply
 * on another thread and saves it; when saveAlerts returns 1 or more, refreshAlerts reloads from
 * the store and rebuilds the adapter. Every view change is posted through mainHandler, and the
 * mute button flips the shared InstantSummaryActivity.muteStatus and stores it.
 */
package app.modules;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.AppDatabaseDao;
import app.alerts.InstantAlertAdapter;
import util.AppUtils;
import model.AlertItem2;

/**
 * Fields are written from worker threads and read in tasks posted to the main thread. emptyFlag
 * and lastAlertTime carry the result of the local load into the choice of query start and into the
 * later refresh.
 */
public class InstantAlertFragment extends Fragment {

    List items = new ArrayList();
    /**
     * Bound to the main looper, so any Runnable posted here runs on the UI thread, the only thread
     * allowed to touch the views.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private RecyclerView recyclerView;

    DatabaseReference alertsRef;
    StorageReference storageRef;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    String uid = "";
    FirebaseStorage storage;
    AppDatabaseDao alertStore;
    ProgressDialog progressDialog;
    TextView timestampView;
    RelativeLayout emptyView;
    /**
     * Static, so it is shared by all instances and holds the title taken from the intent of the
     * most recently created view.
     */
    public static String title;
    String alertTitle;
    ImageView silenceButton;
    ArrayList allAlerts = new ArrayList();

    HashMap alertMap = new HashMap();
    ArrayList keyList = new ArrayList();
    /**
     * 1 when the latest local load returned no rows, 0 otherwise. It chooses the server query
     * start and whether the creation-time adapter is installed; refreshAlerts sets it back to 1
     * when its reload is empty.
     */
    int emptyFlag = 0;
    private String cookie;
    private String token;
    private FirebaseAuth auth;
    private String alertId = "";
    /**
     * Time string of the last row of the most recent local load, "0" until a load returns rows.
     * onCreateView compares it numerically, so it must parse as a long.
     */
    private String lastAlertTime = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewRoot = inflater.inflate(R.layout.instant_alert_fragment, container, false);
        // The mute button belongs to the host activity's layout, not to the inflated fragment
        // view, so it is looked up on the activity.
        silenceButton=getActivity().findViewById(R.id.silence_button);
        Intent intent = getActivity().getIntent();
        alertTitle = intent.getStringExtra("title");
        title = intent.getStringExtra("title");
        // Start of the server query when no newer stored row exists; the worker thread below
        // captures this local.
        long timestamp = AppUtils.parseLastDate(InstantSummaryActivity.lastDate);
        HashMap map = AppUtils.getSessionHeaders(getActivity());
        cookie = (String) map.get("Cookie");
        token = (String) map.get("token");
        // A null exceptionTime becomes an empty string so the equals checks on it in
        // InstantExceptionFragment do not throw.
        if (InstantSummaryActivity.exceptionTime == null) {
            InstantSummaryActivity.exceptionTime = "";
        }

        auth = FirebaseAuth.getInstance();
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
        alertId =InstantSummaryActivity.discussionToken;
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");

        recyclerView = (RecyclerView) viewRoot.findViewById(R.id.recyclerview);
        timestampView = (TextView) viewRoot.findViewById(R.id.timestampTv);
        System.out.println("clicked alert summary>>>>>"+alertId );
        prefs=getActivity().getSharedPreferences("infogeon",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        alertStore = new AppDatabaseDao(getActivity());
        emptyView = viewRoot.findViewById(R.id.empty_view);

        uid=prefs.getString("uid","");
        // Server node for this discussion and user; uid is an empty string when the "uid"
        // preference is missing.
        alertsRef = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(alertId).child(uid);

        // muteStatus must be non-null here. Only "1" swaps in the mute icon; any other value keeps
        // the layout's default image.
        if(InstantSummaryActivity.muteStatus.equals("1"))
        {
            silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));
        }

        // The fragment instance can outlive its view, so lists filled by an earlier load are
        // emptied before this one starts.
        allAlerts.clear();
        alertMap.clear();
        items.clear();
        keyList.clear();
        timestampView.setVisibility(View.GONE);

        // The store read runs off the main thread. The two posts below are queued in order, so the
        // empty-state task runs before the adapter task.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                System.out.println("STart>>>"+InstantSummaryActivity.dateMillis);
                System.out.println("end>>>"+InstantSummaryActivity.timeMillis);
                // Loads stored rows of type "Alert" for this discussion inside the window
                // InstantSummaryActivity.dateMillis to timeMillis.
                final ArrayList list = alertStore.getAlerts(alertId,"","Alert",InstantSummaryActivity.dateMillis, InstantSummaryActivity.timeMillis);

                // Stamps the current time as read marker on the loaded objects and leaves
                // lastAlertTime at the time of the last row; an empty list keeps its previous
                // value.
                for(int p=0;p<list.size();p++) {
                    ((AlertItem2) list.get(p)).setReadMarker("" + System.currentTimeMillis());
                    lastAlertTime=((AlertItem2) list.get(p)).getTime();
                }
                System.out.println("last alert size>>>>>>>>>>" + list.size());
                if(list.size()==0) {
                    emptyFlag=1;
                } else {
                    emptyFlag=0;
                }
                // Marks this discussion's stored alerts read for the current user id once they
                // have been loaded.
                alertStore.markRead(alertId, AppUtils.getUserId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(list.size()==0) {
                            // This dialog is shown only when the local list is empty, and is
                            // dismissed once the server read finishes.
                            progressDialog.show();
                            emptyView.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }});

                // Query from the later of the last seen date and the newest stored alert
                if(emptyFlag==1) {
                    // A numeric start returns the numeric times at or after it and, since
                    // strings sort after every number, all string times. The other two queries
                    // below use the same numeric form.
                    alertsRef.orderByChild("time").startAt((double) timestamp).addListenerForSingleValueEvent(alertListener);

                }
                else {
                    System.out.println("last accessss>>>>>>>>>>"+lastAlertTime);
                    // Both values are epoch numbers compared as longs, so the query starts at the
                    // later one. For example, timestamp 1000 and lastAlertTime 1500 start at 1500;
                    // timestamp 2000 and lastAlertTime 1500 start at 2000.
                    if(timestamp < Long.parseLong(lastAlertTime))
                    {
                        alertsRef.orderByChild("time").startAt((double) Long.parseLong(lastAlertTime)).addListenerForSingleValueEvent(alertListener);
                    }
                    else {
                        alertsRef.orderByChild("time").startAt((double) timestamp).addListenerForSingleValueEvent(alertListener);
                    }
                }

                // With stored rows, the adapter is installed now instead of waiting for the server
                // reply. With none, refreshAlerts builds it once a save succeeds.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The task can run after the fragment is detached, when getActivity()
                        // returns null; it then does nothing.
                        if (getActivity() != null) {
                            System.out.println("last alert ada count >>>>>>>>>>" + items.size());
                            System.out.println("last alert ada isEmpty >>>>>>>>>>" + emptyFlag);

                            if(emptyFlag==0) {
                                // Passes 0 as the last argument; InstantExceptionFragment passes 1
                                // with the same row layout.
                                InstantAlertAdapter instantAlertAdapter = new InstantAlertAdapter(getActivity(), R.layout.form_instant_alert_view, list,0);
                                recyclerView.setAdapter(instantAlertAdapter);
                                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                                recyclerView.setLayoutManager(layoutManager);
                                // Moves the view to the last row of the list.
                                recyclerView.scrollToPosition(list.size() - 1);

                                // The dialog is normally up only after an empty load; the check
                                // keeps dismiss from running on a dialog that is not showing.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                            }
                        }
                    }
                });
            }
        });
        thread.start();

        // Wired while the worker thread may still be running; the click handler touches only
        // InstantSummaryActivity.muteStatus, the button and alertStore.
        setupSilenceButton();

        return viewRoot;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();


    }

    /**
     * A field initialiser, so the listener exists before onCreateView passes it to a query. The
     * SDK delivers onDataChange on the main thread, so parsing and saving move to a new thread.
     */
    ValueEventListener alertListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // Each reply rebuilds allAlerts from scratch, so only the children of this
                    // snapshot are saved.
                    allAlerts.clear();
                    alertMap.clear();
                    items.clear();
                    keyList.clear();
                    // Any exception stops the loop, such as a child that is not a map or has no
                    // "message". Items parsed before it stay in allAlerts and are still saved.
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
                            // Turns each two-character backslash-n sequence in the stored text
                            // into a real line break.
                            alertItem.setMessage(messages.replace("\\n","\n"));
                            // When "time" is neither a Long nor a String, setTime is not called
                            // and the item keeps AlertItem2's default; "uid" below is handled the
                            // same way.
                            if(alertsData.get("time") instanceof Long)
                                alertItem.setTime(String.valueOf(mTime));
                            else if (alertsData.get("time") instanceof String)
                                alertItem.setTime(alertTime);

                            alertItem.setType(messageType);
                            if(alertsData.get("uid") instanceof Long)
                                alertItem.setUid(String.valueOf(muid));
                            else if (alertsData.get("uid") instanceof String)
                                alertItem.setUid(uidText);

                            // Server rows get the user id as read marker, while local loads stamp
                            // the current time on the in-memory objects.
                            alertItem.setReadMarker(AppUtils.getUserId());

                            allAlerts.add(alertItem);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only a result of 1 or more reloads the list. Otherwise the screen stays as
                    // it is, apart from dismissing any progress dialog shown for an empty list.
                    long id = alertStore.saveAlerts(allAlerts);
                    System.out.println("idddd>>>>>>>" + id);
                    if(id>=1) {
                        // Called on this worker thread, so the store read in refreshAlerts stays
                        // off the main thread.
                        refreshAlerts();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                }
            });
            thread.start();
        }

        // Runs when the read fails or is denied. It clears the spinner and shows a toast, which
        // needs a live activity.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Unable to load alerts", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Called from the listener's worker thread after a save. It reloads the same stored window,
     * updates read markers, lastAlertTime and read state as the first load does, then posts two
     * tasks that the main looper runs in order: one switches between list and empty view, the
     * other replaces the adapter.
     */
    private void refreshAlerts() {

        System.out.println("refresh STart>>>"+InstantSummaryActivity.dateMillis);
        System.out.println("refresh end>>>"+InstantSummaryActivity.timeMillis);
        final ArrayList arrayListAllData = alertStore.getAlerts(alertId,"","Alert",InstantSummaryActivity.dateMillis, InstantSummaryActivity.timeMillis);

        for(int p=0;p<arrayListAllData.size();p++) {
            ((AlertItem2) arrayListAllData.get(p)).setReadMarker("" + System.currentTimeMillis());
            lastAlertTime=((AlertItem2) arrayListAllData.get(p)).getTime();
        }

        alertStore.markRead(alertId, AppUtils.getUserId());
        System.out.println("refresh arrayListAllData size>>>"+arrayListAllData.size());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!arrayListAllData.isEmpty()) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    emptyFlag=1;
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(getActivity()!=null) {

                    // A new adapter over the fresh list replaces any earlier one, even when the
                    // list is empty, and any dialog still showing is dismissed.
                    InstantAlertAdapter instantAlertAdapter = new InstantAlertAdapter(getActivity(), R.layout.form_instant_alert_view, arrayListAllData,0);
                    recyclerView.setAdapter(instantAlertAdapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.scrollToPosition(arrayListAllData.size() - 1);

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });

    }

    /**
     * Registers the toggle on the activity's mute button; a tap flips muteStatus between "1" and
     * "0", swaps the icon and writes the value to the store.
     */
    void setupSilenceButton() {
        silenceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only "1" and "0" switch. Any other value leaves the status and icon unchanged
                // but is still written below.
                if(InstantSummaryActivity.muteStatus.equals("1")) {
                    InstantSummaryActivity.muteStatus = "0";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_notification));
                }
                else if(InstantSummaryActivity.muteStatus.equals("0")) {
                    InstantSummaryActivity.muteStatus=  "1";
                    silenceButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_mute));

                }
                // Stored under InstantSummaryActivity.alertId, not under the discussionToken held
                // in this fragment's alertId.
                alertStore.updateAlertMuteStatus(InstantSummaryActivity.alertId,InstantSummaryActivity.muteStatus);
            }

        });
    }

}
