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

/**
 * Pulls point rules changed since the stored "field_points_pulled_time" and inserts them into the
 * database.
 */
public class PointsSync {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao dbHelper;

    //fetch all points
    public void pullPoints(final Context context, final String apiUser, final String apiPass){
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dbHelper=new AppDatabaseDao(context);

        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                String res="";

                try {
                    String lastPulledTime=prefs.getString("field_points_pulled_time","0");

                    String response= InfoCaptureApi.getFormPoints(apiUser,apiPass,lastPulledTime);
                    System.out.println("points pulled time"+lastPulledTime);
                    System.out.println("points res"+response);
                    // A 200 response of 50 characters or fewer counts as no data. It returns ""
                    // and leaves the stored time unchanged.
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length()>50) {
                        res=response;
                        // Every object must carry all the keys read below. A missing key or wrong
                        // type throws, and the whole batch is skipped with nothing inserted.
                        JSONArray menuObjects = new JSONArray(res);
                        List<PointRule> menuList = new ArrayList<PointRule>();

                        for(int i=0; i< menuObjects.length(); i++){
                            PointRule ps = new PointRule();

                            ps.setPointsId(menuObjects.getJSONObject(i).getInt("ptsid"));
                            ps.setRid(menuObjects.getJSONObject(i).getInt("rid"));
                            ps.setNid(menuObjects.getJSONObject(i).getInt("nid"));
                            ps.setCid(menuObjects.getJSONObject(i).getInt("cid"));
                            ps.setType(menuObjects.getJSONObject(i).getString("type"));
                            ps.setOptionId(menuObjects.getJSONObject(i).getInt("option_id"));
                            ps.setRulesId(menuObjects.getJSONObject(i).getInt("rules_id"));
                            ps.setRulesOperator(menuObjects.getJSONObject(i).getString("rules_operator"));
                            ps.setRulesInfo(menuObjects.getJSONObject(i).getString("rules_info"));
                            ps.setRangeFrom(menuObjects.getJSONObject(i).getString("range_from"));
                            ps.setRangeTo(menuObjects.getJSONObject(i).getString("range_to"));
                            // An empty "points" string becomes 0. Any other non-numeric value
                            // throws and aborts the batch.
                            if(menuObjects.getJSONObject(i).getString("points").equals("")){
                                ps.setPoints(0.0F);
                            }else {
                                ps.setPoints(Float.parseFloat(menuObjects.getJSONObject(i).getString("points")));
                            }


                            menuList.add(ps);
                        }

                        if(menuList.size()>0){
                            long rowId=dbHelper.insertFormFieldPoints(menuList);
                            System.out.println("form points inserted"+rowId);
                            // The pulled time advances only when the insert returns a positive row
                            // id.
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

                // On an exception after the response was read, this still returns the response
                // even though nothing was stored.
                return res;
            }

        }.execute(null,null,null);
    }
}
