/*
 * Fetches the points rules for form fields in a background task and writes them to the database.
 * The last pull time from the app's preferences is sent so that only newer rules come back. After
 * a successful insert, the stored time is set to the current time. Each JSON object in the
 * response array becomes one PointRule.
 */
package app.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import api.InfoCaptureApi;

import util.AppUtils;

import app.database.AppDatabaseDao;

import model.PointRule;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class PointsSync {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao dbHelper;

    //fetch all points
    public void pullPoints(final Context context, final String cookie, final String token){
        // Preferences, editor and database helper are set on the calling thread before the task
        // starts, because the task reads them.
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dbHelper=new AppDatabaseDao(context);

        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                String res="";

                try {
                    String lastPulledTime=prefs.getString("field_points_pulled_time","0");

                    String response= InfoCaptureApi.getFormPoints(cookie,token,lastPulledTime);
                    System.out.println("points pulled time"+lastPulledTime);
                    System.out.println("points res"+response);
                    // Bodies of 50 characters or fewer count as no data, e.g. an empty array "[]"
                    // of length 2 ends here with an empty result and no database write.
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length()>50) {
                        res=response;
                        JSONArray pointRulesArray = new JSONArray(res);
                        List<PointRule> pointRules = new ArrayList<PointRule>();

                        for(int i=0; i< pointRulesArray.length(); i++){
                            PointRule rule = new PointRule();

                            // getInt and getString throw if a key is missing or not convertible,
                            // which sends the whole batch to the outer catch; then no rule is
                            // stored and the pull time stays as it was.
                            rule.setPointsId(pointRulesArray.getJSONObject(i).getInt("ptsid"));
                            rule.setRid(pointRulesArray.getJSONObject(i).getInt("rid"));
                            rule.setNid(pointRulesArray.getJSONObject(i).getInt("nid"));
                            rule.setCid(pointRulesArray.getJSONObject(i).getInt("cid"));
                            rule.setType(pointRulesArray.getJSONObject(i).getString("type"));
                            rule.setOptionId(pointRulesArray.getJSONObject(i).getInt("option_id"));
                            rule.setRulesId(pointRulesArray.getJSONObject(i).getInt("rules_id"));
                            rule.setRulesOperator(pointRulesArray.getJSONObject(i).getString("rules_operator"));
                            rule.setRulesInfo(pointRulesArray.getJSONObject(i).getString("rules_info"));
                            rule.setRangeFrom(pointRulesArray.getJSONObject(i).getString("range_from"));
                            rule.setRangeTo(pointRulesArray.getJSONObject(i).getString("range_to"));
                            // An empty points string is stored as 0.0; otherwise it is parsed,
                            // e.g. "2.5" becomes 2.5f, and a non-numeric value aborts the batch
                            // like a missing key.
                            if(pointRulesArray.getJSONObject(i).getString("points").equals("")){
                                rule.setPoints(0.0F);
                            }else {
                                rule.setPoints(Float.parseFloat(pointRulesArray.getJSONObject(i).getString("points")));
                            }


                            pointRules.add(rule);
                        }

                        if(pointRules.size()>0){
                            // The pull time advances only when insertFormFieldPoints returns a
                            // positive row id, so a failed insert makes the next pull ask again
                            // from the old time.
                            long rowId=dbHelper.insertFormFieldPoints(pointRules);
                            System.out.println("form points inserted"+rowId);
                            if(rowId > 0){
                                //use pre-parsed time in future
                                prefsEditor.putString("field_points_pulled_time", AppUtils.getCurrentDateTime()).commit();
                            }
                        }

                    } else {
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("points crash"+e.getMessage());
                }

                return res;
            }

        }.execute(null,null,null);
    }
}
