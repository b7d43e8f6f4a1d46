/*
 * Shows three summary tiles: the channel count, the assigned module count and the completion
 * percentage. Each value is read from the "infogeon" preferences when the view is built, and each
 * tile opens another screen when tapped. On every resume, refreshCounts recomputes related numbers
 * from AppDatabaseDao into the fields completedCount, completedModules and completionPercent. In
 * this class the tile texts are set only from the preference values.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garmevo.infogeonlib.Activity.HomePageActivity;
import garmevo.infogeonlib.Activity.ModuleAllListActivity;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.database.AppDatabaseDao;
import model.ChannelItem;
import model.ModuleItem;

public class SummaryFragment extends Fragment {

    LinearLayout channelCountLayout;
    LinearLayout moduleCountLayout;
    LinearLayout completionLayout;
    TextView channelCountText;
    TextView moduleCountText;
    TextView completionText;
    AppDatabaseDao database;
    SharedPreferences.Editor prefsEditor;
    /**
     * Number of channels that have an entry in the database's per-channel module count; it is
     * reset to zero and recounted on each resume.
     */
    int completedCount = 0;
    /**
     * A percentage from 0 to 100 set by refreshCounts; it stays 0 when there are no modules.
     */
    int completionPercent = 0;
    ArrayList completedModules = new ArrayList();
    Handler uiHandler;
    private SharedPreferences prefs;

    public SummaryFragment() {
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads channels and modules from the local database. If a database call throws, the error is
     * printed and the fields keep whatever was set before the failure.
     */
    private void refreshCounts() {
        try {
            //Get all channels
            ArrayList<ChannelItem> channelItems = this.database.getChannels("", "");
            LinkedHashMap completedChannelMap = this.database.countModulesByChannel();
            //Count the channels that have an entry in the map
            ArrayList<String> completedChannelIds = new ArrayList<>();
            this.completedCount = 0;
            for (int i = 0; i < channelItems.size(); i++) {
                // A channel counts only if the map from countModulesByChannel holds a non-null
                // value under its channel id; channels with no entry are skipped.
                if (completedChannelMap.get(((ChannelItem) channelItems.get(i)).getChannelId()) != null) {
                    this.completedCount = this.completedCount + 1;
                    completedChannelIds.add(((ChannelItem) channelItems.get(i)).getChannelId());
                }
            }
            //Get the modules of those channels
            this.completedModules = this.database.listVisibleModuleIds("", completedChannelIds);
            ArrayList allModules = this.database.getModules("");
            int completed = 0;
            for (int i2 = 0; i2 < allModules.size(); i2++) {
                // Counts the modules whose completed date is exactly "0".
                if (((ModuleItem) allModules.get(i2)).getCompletedDate().equals("0")) {
                    completed++;
                }
            }
            System.out.println("Completed count>>>" + completed);
            this.completionPercent = 0;
            // Guards the division when there are no modules. Integer division
            // rounds down: 3 of 8 gives 37.
            if (allModules.size() > 0) {
                this.completionPercent = (completed * 100) / allModules.size();
            }
            this.uiHandler.post(new Runnable() {
                public void run() {}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.content_fragment, container, false);
        this.channelCountLayout = (LinearLayout) rootView.findViewById(R.id.channel_count_linear);
        this.moduleCountLayout = (LinearLayout) rootView.findViewById(R.id.module_count_linear);
        this.completionLayout = (LinearLayout) rootView.findViewById(R.id.module_completion_linear);
        this.channelCountText = (TextView) rootView.findViewById(R.id.channelCount);
        this.moduleCountText = (TextView) rootView.findViewById(R.id.module_count);
        this.completionText = (TextView) rootView.findViewById(R.id.module_completion);
        this.database = new AppDatabaseDao(getActivity());
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        //Get the stored progress
        int assignedCount = prefs.getInt("assignedCount", 0);
        int completed = prefs.getInt("completedPercentage", 0);
        int channelCount = prefs.getInt("channelCount", 0);
        this.channelCountText.setText(String.valueOf(channelCount));
        this.moduleCountText.setText(String.valueOf(assignedCount));
        this.completionText.setText(String.valueOf(completed) + "%");
        System.out.println("assignedCount>>>" + this.channelCountText);
        // The channel tile opens HomePageActivity with bottom_pos 1. The module tile opens
        // ModuleAllListActivity with completed set to false, and the completion tile opens the
        // same activity with TAB_INDEX 1.
        this.channelCountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SummaryFragment.this.getActivity(), HomePageActivity.class);
                intent.putExtra("bottom_pos", 1);
                SummaryFragment.this.startActivity(intent);
            }
        });
        this.moduleCountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SummaryFragment.this.getActivity(), ModuleAllListActivity.class);
                intent.putExtra("completed", false);
                SummaryFragment.this.startActivity(intent);
            }
        });
        this.completionLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SummaryFragment.this.getActivity(), ModuleAllListActivity.class);
                intent.putExtra("TAB_INDEX", 1);
                SummaryFragment.this.startActivity(intent);
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the fragment, not only the first, so the fields pick up database
        // changes made while another screen was shown.
        refreshCounts();
    }
}
