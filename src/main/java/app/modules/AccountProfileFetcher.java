/*
 * Pulls account profile field values from the server on a background thread, saves them to the
 * local database, and moves a stored pull time forward so the next call asks only for newer data.
 * fetchAccountProfile opens the shared preferences and the database into fields, then starts an
 * AsyncTask. Its doInBackground does the network call, the JSON parsing and the insert. Its
 * onPostExecute runs on the main thread and stops the given pull-to-refresh spinner.
 */
package app.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import api.InfoCaptureApi;
import util.AppUtils;
import app.database.AppDatabaseDao;
import model.AccountFieldValue;

public class AccountProfileFetcher {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    AppDatabaseDao db;

    public void fetchAccountProfile(Context context, String cookie, String token, SwipeRefreshLayout refreshLayout){

        // The task below reads prefs, prefsEditor and db as outer fields, not as captured locals,
        // so they must be assigned here before execute starts it.
        prefsEditor = (prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE)).edit();
        db = new AppDatabaseDao(context);
        new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {

                String data = "";

                try{

                    // The default "0" is sent on the first pull, when no time has been stored yet.
                    String lastPulledTime = prefs.getString("last_accounts_profile_field_data_pulled_time", "0");
                    data = InfoCaptureApi.pullAccountsFieldsData(cookie, token,lastPulledTime);
                    // Any status other than "200", or a body of 50 characters or fewer, counts as
                    // no data: the task returns "" and nothing is written.
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && data.length() > 50){

                        try{

                            JSONArray rootArray = new JSONArray(data);
                            List<AccountFieldValue> accountFieldValueList = new ArrayList<>();
                            // getString throws when an element lacks one of these six keys. The
                            // catch below then skips the insert for the whole batch, and the
                            // stored time stays as it was, so the next pull starts from the same
                            // point.
                            for(int i=0; i < rootArray.length(); i++) {

                                AccountFieldValue accountFieldValue = new AccountFieldValue();

                                accountFieldValue.setEaid(rootArray.getJSONObject(i).getString("eaid"));
                                accountFieldValue.setEaoid(rootArray.getJSONObject(i).getString("eaoid"));
                                accountFieldValue.setEntityId(rootArray.getJSONObject(i).getString("entity_id"));
                                accountFieldValue.setGuid(rootArray.getJSONObject(i).getString("guid"));
                                accountFieldValue.setAttributeValue(rootArray.getJSONObject(i).getString("attribute_value"));
                                accountFieldValue.setStatus(rootArray.getJSONObject(i).getString("status"));
                                accountFieldValueList.add(accountFieldValue);
                            }

                            if(accountFieldValueList.size() > 0) {

                                long insertState = db.insertAccountFieldValues(accountFieldValueList);
                                System.out.println("account profile fields data inserted" + insertState);
                                // The pull time advances only when the insert reports a positive
                                // result; a result of 0 or less keeps the old time.
                                if (!data.equals("") && insertState > 0) {
                                    prefsEditor.putString("last_accounts_profile_field_data_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                                }
                            }

                        }catch(Exception nse){
                            nse.printStackTrace();
                        }
                    }else{
                        return "";
                    }

                }catch(Exception e){
                    e.printStackTrace();
                    return "";
                }

                return data;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Reached after failed pulls too, because doInBackground catches its exceptions
                // and returns "" instead of throwing. A null layout is allowed for callers that
                // have no refresh view.
                if(refreshLayout != null){

                    refreshLayout.setEnabled(true);
                    refreshLayout.setRefreshing(false);
                }
            }
        }.execute(null, null, null);

    }
}
