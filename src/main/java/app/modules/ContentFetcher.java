/*
 * Pulls channel content from the server in the background, saves the parsed channels to the local
 * database, advances a stored pull time and broadcasts a success code. fetchContents must run
 * before broadcastSyncResult, because it sets the mContext field that the broadcast is sent
 * through. The task has no onPostExecute, so callers learn of new data only through the broadcast.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.List;

import org.json.JSONArray;

import api.InfoCaptureApi;
import util.AppUtils;
import app.util.ResponseParser;
import app.database.AppDatabaseDao;

public class ContentFetcher {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao db;
    Context mContext;

    public void fetchContents(final Context mContext, final String cookie, final String token) {

        prefsEditor = (prefs = mContext.getSharedPreferences("infogeon", Context.MODE_PRIVATE)).edit();
        db = new AppDatabaseDao(mContext);
        this.mContext = mContext;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String data = "";

                try {
                    // This key is separate from the one the account profile pull uses, so each
                    // kind of data keeps its own pull time. "0" is sent until a pull has
                    // succeeded.
                    String lastPulledTime = prefs.getString("last_contents_pulled_time", "0");
                    data = InfoCaptureApi.pullChannels(cookie, token, lastPulledTime);

                    // A status other than "200", or a body of 50 characters or fewer, returns ""
                    // with no write and no broadcast.
                    if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && data.length() > 50) {

                        try {

                            // Fails early if the response is not a JSON array
                            new JSONArray(data);
                            List channelList = ResponseParser.parseChannels(data);

                            // An empty parsed list writes nothing. The new time and the broadcast
                            // also wait on a positive insert result, so a failed save keeps the
                            // old pull time and sends no broadcast.
                            if (channelList.size() > 0) {

                                long insertState = db.saveChannels(channelList);
                                System.out.println("content list inserted" + insertState);
                                if (!data.equals("") && insertState > 0) {
                                    prefsEditor.putString("last_contents_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                                    broadcastSyncResult(1);
                                }
                            }
                            // Read back after the commit above, so it shows the new time when the
                            // save succeeded and the old time otherwise.
                            String lastPulledTime2 = prefs.getString("last_contents_pulled_time", "0");

                            System.out.println("home last pulled channel download channel>>>>" + lastPulledTime2);

                        } catch (Exception nse) {
                            nse.printStackTrace();
                        }
                    } else {
                        return "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }

                return data;
            }

        }.execute(null, null, null);

    }

    /**
     * Sends an implicit broadcast with the action below and the code under the "Success" extra;
     * the only call here passes 1 after a successful save. Because the intent carries
     * CATEGORY_DEFAULT, a receiver's filter must list that category as well as the action.
     */
    public void broadcastSyncResult(int resCode) {

        System.out.println("all channel data downsss>>>");
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_CHANNEL_RESPONSE");
        intent.putExtra("Success", resCode);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        mContext.sendBroadcast(intent);
    }
}
