package garmevo.infogeonlib.Util;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import garmevo.infogeonlib.R;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GoogleAnalyticsApplication extends MultiDexApplication {

    /*
     Enum used to identify the tracker that needs to be used for tracking.

     Trackers are stored in the Application object so that each is created only once per
     application instance.
     */
    public enum TrackerType { APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER }

    HashMap trackers = new HashMap();



    /**
     * Synchronized so concurrent callers cannot both miss the cache and create two trackers for
     * the same type. The HashMap is not thread-safe on its own.
     */
    public synchronized Tracker getTracker(TrackerType trackerId) {

        if (!trackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            // Both APP_TRACKER and ECOMMERCE_TRACKER are configured from XML resources. Every type
            // other than APP_TRACKER and GLOBAL_TRACKER falls to ecommerce.
            Tracker t = (trackerId == TrackerType.APP_TRACKER) ? analytics.newTracker(R.xml.app_tracker)
                    : (trackerId == TrackerType.GLOBAL_TRACKER) ? analytics.newTracker("UA-XXXXXXXX-X")
                    : analytics.newTracker(R.xml.ecommerce_tracker);
            trackers.put(trackerId, t);
        }
        return (Tracker) trackers.get(trackerId);

    }

    static{
        // Runs once when the class loads, before any activity inflates vector drawables from
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must follow super.attachBaseContext, because installing secondary dex files needs the
        // base context.
        MultiDex.install(this);
    }

    public static int sessionCount = 0;
}
