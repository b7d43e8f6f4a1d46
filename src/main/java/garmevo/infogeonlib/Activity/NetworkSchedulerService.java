/*
 * Runs as a scheduled job that, while active, listens for connectivity broadcasts and starts
 * JobIntentConnectionService whenever AppUtils reports a network. onStartJob registers the
 * receiver and onStopJob unregisters it, so the listener lives only between those two calls.
 */
package garmevo.infogeonlib.Activity;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import util.AppUtils;

public class NetworkSchedulerService extends JobService {

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts arrive when a connection is lost as well as gained; this
            // check lets only the gained case start the service.
            if (AppUtils.isNetworkAvailable(context)) {
                try {
                    JobIntentConnectionService.start(context);
                } catch (IllegalStateException e) {

                }
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Returning true keeps the job running after this method returns, so the receiver stays
        // registered until the job is stopped.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregisterReceiver(connectivityReceiver);
        return true;
    }
}
