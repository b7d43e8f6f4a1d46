/*
 * Pulls the account list from the server on a background AsyncTask and reconciles it with the
 * local database. Local accounts whose guid the server no longer lists are deleted, and parsed
 * entries are inserted. A stored pull timestamp moves forward when either step changes rows.
 * syncAccounts must be the entry point, since it fills the prefs, editor, database and context
 * fields that the background work and sendAccountsBroadcast then read. When either server list is
 * non-empty, a broadcast tells listeners that account data can be shown.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.ResponseParser;

public class AccountSyncer {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AppDatabaseDao database;
    Context context;


    /**
     * Returns at once; all network and database work runs in doInBackground, and any exception
     * there is printed and swallowed, so callers get no error signal.
     */
    public void syncAccounts(final Context context, final String cookie, final String token) {

        prefs = context.getSharedPreferences("infogeon", context.MODE_PRIVATE);
        editor = prefs.edit();
        this.context = context;
        database = new AppDatabaseDao(context);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String response = "";
                try {
                    List<String> server_accounts;
                    List<String> guid_deleting_list = new ArrayList<String>();
                    List<String> org_accounts;

                    // Guids stored before this sync; the same list is later handed to
                    // insertAccounts, so it still contains guids that the delete step removes.
                    org_accounts = database.getAccountGuids();

                    String PULL_TIME = prefs.getString("last_accounts_pulled_time", "0");

                    response = InfoCaptureApi.pullAccounts(cookie, token, PULL_TIME);

                    // A non-200 code or a body of 50 characters or fewer is treated as no data:
                    // nothing is deleted or inserted and the pull time stays as it was.
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || response.length() <= 50) {
                        return "";
                    }

                    String jsonString = response;
                    JSONArray jsonArray = new JSONArray(jsonString);
                    List entries;
                    int i;

                    entries = ResponseParser.parseAccounts(response);
                    server_accounts = new ArrayList<String>();

                    for (i = 0; i < jsonArray.length(); i++) {
                        String guid_account = jsonArray.getJSONObject(i).getString("guid");
                        server_accounts.add(guid_account);
                    }


                    // delete local accounts the server no longer lists
                    if (server_accounts.size() > 0) {
                        // For example, local [A, B, C] against server [B, C, D] puts only A on the
                        // deleting list.
                        for (int j = 0; j < org_accounts.size(); j++) {
                            if (!server_accounts.contains(org_accounts.get(j))) {
                                guid_deleting_list.add(org_accounts.get(j));
                            }
                        }
                        long del = database.deleteAccounts(guid_deleting_list);
                        System.out.println("account list deleted" + del);
                        if (!response.equals("") && del > 0) {

                            editor.putString("last_accounts_pulled_time", AppUtils.currentTimestamp());
                            editor.commit();
                        }

                    }


                    if (entries.size() > 0) {

                        long ins = database.insertAccounts(entries, org_accounts);
                        System.out.println("account list inserted" + ins);

                        if (!response.equals("") && ins > 0) {

                            editor.putString("last_accounts_pulled_time", AppUtils.currentTimestamp());
                            editor.commit();
                        }
                    }

                    System.out.println("account list size" + entries.size());
                    System.out.println("server guids  size" + server_accounts.size());


                    // Called from the background thread, using the context field set in
                    // syncAccounts.
                    if (server_accounts.size() > 0 || entries.size() > 0) {
                        // account data is available for showing
                        sendAccountsBroadcast();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        }.execute(null, null, null);
    }


    public void sendAccountsBroadcast() {

        System.out.println("all account data downsss>>>");
        Intent i = new Intent();
        i.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_ACCOUNT_DATA_RESPONSE_VALUE");
        i.addCategory(Intent.CATEGORY_DEFAULT);

        context.sendBroadcast(i);
    }

}
