/*
 * Pulls profile field definitions from the server on a background AsyncTask, flattens them into
 * AccountField rows and saves them to the local database together with the ids already stored. A
 * preference holds the last pull time, which is sent with the request. It moves forward only when
 * the save reports more than zero rows. Any failure, including a missing JSON key, is printed and
 * swallowed, leaving the pull time unchanged.
 */
package app.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import model.AccountField;
import util.AppUtils;

public class ProfileFieldSyncer {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    AppDatabaseDao database;


    /**
     * Fills the prefs, editor and database fields before starting the task, because doInBackground
     * reads them.
     */
    public void syncProfileFields(final Context context, final String cookie, final String token) {

        prefs = context.getSharedPreferences("infogeon", context.MODE_PRIVATE);
        editor = prefs.edit();
        database = new AppDatabaseDao(context);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String response = "";
                try {
                    // Defaults to 0 when no pull has been recorded yet, and that value is then
                    // passed to pullAccountsField.
                    String PULL_TIME = prefs.getString("last_accounts_profile_field_pulled_time", "0");
                    response = InfoCaptureApi.pullAccountsField(cookie, token, PULL_TIME);

                    // A non-200 code or a body of at most 50 characters counts as no data and ends
                    // the sync with nothing saved.
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || response.length() <= 50) {
                        return "";
                    }

                    String response_data = response;

                    JSONArray jsonArray = new JSONArray(response_data);
                    long ins = 0;
                    List<AccountField> fields = new ArrayList<AccountField>();
                    for (int i = 0; i < jsonArray.length(); i++) {

                        // json object for options

                        if (jsonArray.getJSONObject(i).getString("is_options").equals("1")) {

                            JSONArray options_array = jsonArray.getJSONObject(i).getJSONArray("values");

                            for (int j = 0; j < options_array.length(); j++) {

                                AccountField accountField = new AccountField();
                                accountField.setId(jsonArray.getJSONObject(i).getString("id"));
                                accountField.setAttName(jsonArray.getJSONObject(i).getString("att_name"));
                                accountField.setIsOptions(jsonArray.getJSONObject(i).getString("is_options"));
                                accountField.setStatus(jsonArray.getJSONObject(i).getString("status"));
                                accountField.setWeight(jsonArray.getJSONObject(i).getString("weight"));

                                accountField.setOpId(options_array.getJSONObject(j).getString("op_id"));
                                accountField.setOpValue(options_array.getJSONObject(j).getString("op_value"));

                                fields.add(accountField);
                            }
                        } else {

                            AccountField accountField = new AccountField();
                            accountField.setId(jsonArray.getJSONObject(i).getString("id"));
                            accountField.setAttName(jsonArray.getJSONObject(i).getString("att_name"));
                            accountField.setIsOptions(jsonArray.getJSONObject(i).getString("is_options"));
                            accountField.setStatus(jsonArray.getJSONObject(i).getString("status"));
                            accountField.setWeight(jsonArray.getJSONObject(i).getString("weight"));

                            accountField.setOpId("0");
                            accountField.setOpValue("");


                            fields.add(accountField);
                        }
                    }

                    // An empty fields list skips the database entirely and leaves the pull time
                    // unchanged.
                    if (fields.size() > 0) {
                        List existingFieldIds = database.getProfileFieldIds();
                        ins = database.saveProfileFields(fields, existingFieldIds);
                        System.out.println("account profile fields inserted" + ins);

                        if (!response.equals("") && ins > 0) {
                            editor.putString("last_accounts_profile_field_pulled_time", AppUtils.currentTimestamp());
                            editor.commit();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        }.execute(null, null, null);

    }

}
