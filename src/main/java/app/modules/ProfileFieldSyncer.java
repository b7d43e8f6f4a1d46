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


    public void syncProfileFields(final Context context, final String user, final String password) {

        prefs = context.getSharedPreferences("infogeon", context.MODE_PRIVATE);
        editor = prefs.edit();
        database = new AppDatabaseDao(context);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {

                String response = "";
                try {
                    // This pull time has its own key, so it advances apart from the accounts pull
                    // time. "0" is sent when none is recorded.
                    String PULL_TIME = prefs.getString("last_accounts_profile_field_pulled_time", "0");
                    response = InfoCaptureApi.pullAccountsField(user, password, PULL_TIME);

                    // As with accounts, a non-200 code or a body of 50 characters or fewer returns
                    // "" without any write.
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || response.length() <= 50) {
                        return "";
                    }

                    String response_data = response;

                    JSONArray jsonArray = new JSONArray(response_data);
                    long ins = 0;
                    List<AccountField> fields = new ArrayList<AccountField>();
                    // Fields are flattened to one row per option. An is_options "1" field with
                    // three values yields three rows sharing its id, att_name, status and weight.
                    // Any other field yields one row with op_id "0" and an empty op_value.
                    for (int list = 0; list < jsonArray.length(); list++) {

                        // json object for options

                        if (jsonArray.getJSONObject(list).getString("is_options").equals("1")) {

                            JSONArray options_array = jsonArray.getJSONObject(list).getJSONArray("values");

                            for (int yip = 0; yip < options_array.length(); yip++) {

                                AccountField accountField = new AccountField();
                                accountField.setId(jsonArray.getJSONObject(list).getString("id"));
                                accountField.setAttName(jsonArray.getJSONObject(list).getString("att_name"));
                                accountField.setIsOptions(jsonArray.getJSONObject(list).getString("is_options"));
                                accountField.setStatus(jsonArray.getJSONObject(list).getString("status"));
                                accountField.setWeight(jsonArray.getJSONObject(list).getString("weight"));

                                accountField.setOpId(options_array.getJSONObject(yip).getString("op_id"));
                                accountField.setOpValue(options_array.getJSONObject(yip).getString("op_value"));

                                fields.add(accountField);
                            }
                        } else {

                            AccountField accountField = new AccountField();
                            accountField.setId(jsonArray.getJSONObject(list).getString("id"));
                            accountField.setAttName(jsonArray.getJSONObject(list).getString("att_name"));
                            accountField.setIsOptions(jsonArray.getJSONObject(list).getString("is_options"));
                            accountField.setStatus(jsonArray.getJSONObject(list).getString("status"));
                            accountField.setWeight(jsonArray.getJSONObject(list).getString("weight"));

                            accountField.setOpId("0");
                            accountField.setOpValue("");


                            fields.add(accountField);
                        }
                    }

                    // Nothing is written until every entry has parsed, so a missing key throws
                    // into the catch before the database is touched. An empty result leaves the
                    // pull time unchanged.
                    if (fields.size() > 0) {
                        List aif = database.getProfileFieldIds();
                        ins = database.saveProfileFields(fields, aif);
                        System.out.println("account profile fields inserted" + ins);

                        // Advanced only when at least one row was inserted.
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
