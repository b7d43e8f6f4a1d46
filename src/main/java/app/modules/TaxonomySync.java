/*
 * Pulls taxonomy terms from the server in a background task, stores them through replaceTaxonomy,
 * and then broadcasts a home-refresh intent. The stored taxonomy pull time limits the request to
 * newer terms. That time is reset to the current time after a non-empty list is stored. Each term
 * is kept as a Country object carrying tid, pid, vid, item name and vocabulary name.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import api.InfoCaptureApi;

import util.AppUtils;

import app.database.AppDatabaseDao;

import model.Country;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TaxonomySync {
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao dbHelper;
    /**
     * Kept for sendRefreshBroadcast, which runs on the background thread after pullTaxonomy has
     * already returned.
     */
    Context context;

    public void pullTaxonomy(final Context context, final String cookie, final String token){
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dbHelper=new AppDatabaseDao(context);
        this.context=context;

        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                String res="";

                try {
                    // When no pull has been stored yet, "0" is sent.
                    String lastPulledTime=prefs.getString("taxonomy_pulled_time","0");
                    String response=InfoCaptureApi.fetchTaxonomy(cookie,token,lastPulledTime);

                    // As with the points pull, a body of 50 characters or fewer is treated as
                    // having nothing new.
                    if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && response.length()>50){
                        res=response;
                        JSONArray taxonomyArray=new JSONArray(res);
                        List<Country> terms=new ArrayList<Country>();

                        for(int i=0; i< taxonomyArray.length(); i++){
                            Country term=new Country();

                            // Every field is read with getString, so a missing key throws; the
                            // catch below still sends the broadcast, and no terms are stored.
                            term.setTid(taxonomyArray.getJSONObject(i).getString("tid"));
                            term.setPid(taxonomyArray.getJSONObject(i).getString("pid"));
                            term.setVid(taxonomyArray.getJSONObject(i).getString("vid"));
                            term.setItemName(taxonomyArray.getJSONObject(i).getString("item_name"));
                            term.setVocName(taxonomyArray.getJSONObject(i).getString("voc_name"));

                            terms.add(term);
                        }

                        // Here the pulled time advances whenever the list is non-empty, whatever
                        // replaceTaxonomy returns.
                        if(terms.size()>0){
                            long rowId=dbHelper.replaceTaxonomy(terms);
                            System.out.println("taxonomy inserted"+rowId);
                                //use pre-parsed time in future
                                prefsEditor.putString("taxonomy_pulled_time", AppUtils.getCurrentDateTime()).commit();


                            // The refresh broadcast goes out after an insert, after a short or
                            // non-200 response, or when an exception is thrown. It is not sent when
                            // the parsed list is empty.
                            sendRefreshBroadcast();
                        }

                    }
                    else{
                        //on completing home refresh
                        sendRefreshBroadcast();
                        return "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendRefreshBroadcast();
                }

                return res;
            }

        }.execute(null,null,null);
    }

    public void sendRefreshBroadcast(){
        System.out.println("home refresh completed>>");
        Intent intent=new Intent();
        // Success is always 1, on error paths too, so receivers learn that the refresh finished,
        // not whether it worked.
        intent.putExtra("Success", 1);
        // A receiver's filter has to match this action together with the default category added
        // next.
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_HOME_REFRESH_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        context.sendBroadcast(intent);
    }
}
