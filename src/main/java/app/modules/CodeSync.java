/*
 * Pulls code attribute headers and their values from the server as two background tasks and stores
 * them through AppDatabaseDao. start must be called first, because it sets the preferences,
 * database helper, credentials and progress views that both tasks read. Each task sends its last
 * stored pull time so that only newer data comes back. It advances that time only after a
 * non-empty response inserts rows. Only the values task reports progress, moving the bar to 75%.
 */
package app.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.InfoCaptureApi;

import util.AppUtils;
import app.util.ResponseParser;

import app.database.AppDatabaseDao;

public class CodeSync {

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    AppDatabaseDao dbHelper;
    private String cookie;
    private String token;
    ProgressBar progressBar;
    TextView progressText;
    TextView messageText;

    /**
     * Pull code attribute values from the server and store in the DB
     */
    private void pullCodeValues(){
        // Runs the request off the main thread; onPostExecute then runs on the main thread, where
        // the progress views may be touched.
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                String codeValues="";
                try {
                    // When the key is absent, "0" is sent, which is the value on the first pull.
                    String lastPulledTime=prefs.getString("code_values_pulled_time","0");
                    // The time is taken before the request, so server changes made while the
                    // request is in flight fall after the stored time and are fetched again on the
                    // next pull.
                    String requestTime=AppUtils.getCurrentDateTime();
                    //fetch code values
                    String response=InfoCaptureApi.pullCodeAttributeValue(cookie,token,lastPulledTime);
                    // lastResponseCode is a static field read right after the call, so it reflects
                    // this request only if no other request finished in between.
                    Boolean isValid=InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200");
                    if(!isValid){
                        return "";
                    }
                    codeValues=response;
                    //parse/insert
                    if(!codeValues.isEmpty() && !codeValues.trim().equalsIgnoreCase("null")) {
                        if(dbHelper.insertCodeValues(ResponseParser.parseAttributeValues(codeValues)) > 0){
                            //use pre-parsed time in future
                            prefsEditor.putString("code_values_pulled_time", requestTime).commit();
                        }
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return codeValues;
            }

            @Override
            protected void onPostExecute(String codeValues) {
                super.onPostExecute(codeValues);
                    // Only the bar is null-checked; when it is set, progressText and messageText
                    // are expected to be set as well.
                    if(progressBar!=null){
                    progressBar.setSecondaryProgress(75);
                    progressText.setText("75%");
                    messageText.setText("Hang on! We are almost done.");
                    }

            }
        }.execute(null,null,null);
    }

    /**
     * Every call overwrites the shared fields the tasks read, so one instance serves one sync at a
     * time; the three views may be null.
     */
    public void start(Context context, String cookie, String token, ProgressBar progressBar, TextView progressText, TextView messageText){
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        dbHelper=new AppDatabaseDao(context);

        this.cookie=cookie;
        this.token=token;
        this.progressBar=progressBar;
        this.progressText=progressText;
        this.messageText=messageText;

        // Both tasks go through AsyncTask.execute, which on current Android queues them on one
        // serial executor, so headers are pulled before values.
        pullCodeHeader();
        pullCodeValues();

    }

    private void pullCodeHeader(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... voids) {
                String codeHeader="";
                try {
                    String lastPulledTime=prefs.getString("code_header_pulled_time","0");
                    String requestTime=AppUtils.getCurrentDateTime();
                    //fetch code attributes
                    String response=InfoCaptureApi.pullCodeAttribute(cookie,token,lastPulledTime);
                    Boolean isValid=InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200");
                    if(!isValid){
                        return "";
                    }
                    codeHeader=response;
                    //parse/insert
                    if(!codeHeader.isEmpty() && !codeHeader.trim().equalsIgnoreCase("null")) {
                        // Only insertResult > 0 advances the stored time.
                        long insertResult=dbHelper.insertCodeHeaders(ResponseParser.parseAttributes(codeHeader));
                        System.out.println("code header updated"+insertResult);
                        if(insertResult > 0){
                            //use pre-parsed time in future
                            prefsEditor.putString("code_header_pulled_time", requestTime).commit();
                        }
                    }

                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return codeHeader;
            }
        }.execute(null,null,null);
    }
}
