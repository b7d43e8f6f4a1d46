/*
 * Plays a SCORM course from a remote host inside an HtmlWebView, records how long it was viewed,
 * and pulls updated scores when the user leaves. onCreate reads stored credentials and intent
 * extras, then fetchScormSession asks the server for signed-cookie values and a content path. On
 * success, loadScormContent installs those values as WebView cookies and loads the viewer URL; on
 * a 401 or 403, refreshSession logs in again and either retries fetchScormSession or sends the
 * user to LoginActivity. onStop saves a metrics row, and leaving while online runs ScoreFetchTask,
 * which stores the new scores and then finishes the activity.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.modules.HtmlWebView;
import util.AppUtils;
import app.util.ResponseParser;
import app.util.Stopwatch;

import api.InfoCaptureApi;

import app.database.AppDatabaseDao;

import garmevo.infogeonlib.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ScormStreamingActivity extends Activity {
	
	private String username, password;
	 private SharedPreferences prefs;
	 /**
	  * Static, so the session values outlive this instance and are shared with any later one;
	  * refreshSession overwrites them after a new login.
	  */
	 private static String sessionCookie;
	 private static int preSetTime;
	 private static String authToken;
	 /**
	  * Id of the local metrics row: 0 means no row has been inserted yet, so the next saveMetrics
	  * inserts one; any other value means later saves update that row.
	  */
	 private static long metricsRecordId;
	 SharedPreferences.Editor prefsEditor;
	 private String reservedText="",reservedNote="";
	 HashMap cookieHeaders=new HashMap();
	 Handler handler=new Handler();
	 ProgressDialog loadingDialog,scoreDialog;
	 /**
	  * Started in loadScormContent, paused in onPause and resumed in onResume, so only foreground
	  * viewing time reaches the time_spent field.
	  */
	 Stopwatch timeTracker;
  
	  HtmlWebView webView;
	  String deviceKey,startTime,entityType,entityId,year,week,originalPath="",fileId,docId,moduleId,deviceInfo="";
	 RelativeLayout webRelativeLayout;
	 ImageView webImageView;
	 TextView webTextView;
	
	 Intent intent;
	 Activity activity;
	 String userId,courseModuleId;
	 AppDatabaseDao database;
	 String s3Path="";
	 String cloudFrontPolicy="",cloudFrontSignature="",cloudFrontKeyPairId="",moduleDocId="";
	 private String  loginUrl="";
	
	
@Override
public void onBackPressed() {
    // WebView history is used first; otherwise an online exit goes through ScoreFetchTask, which
    // finishes the activity only after the score pull, while an offline exit tears down the
    // WebView and finishes at once.
    if (webView.isFocused() && webView.canGoBack()) {
        webView.goBack();
    } else {
    	 if (AppUtils.isOnline(this)) { 
    	 new ScoreFetchTask().execute();
    	 }else{
    	   if(webView!=null){
               webView.stopLoading();
               webView.destroy();
           }
        super.onBackPressed();
    	 activity.finish();
    	 }
     }
}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 activity=this;
		 intent=getIntent();
		
		  // Reset on every launch because the field is static; without this, a new session would
		  // overwrite the previous session's metrics row.
		  metricsRecordId=0;
		  timeTracker=new Stopwatch();
		            
		try {
		
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			
			loginUrl = getResources().getString(R.string.login_url);
			database=new AppDatabaseDao(this);
			prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
	    	HashMap cookies=AppUtils.getAuthHeaders(this);
			sessionCookie=(String) cookies.get("Cookie");
			authToken=(String) cookies.get("token");
	       
			 prefsEditor = prefs.edit();
			username = prefs.getString("username", "");
			password = prefs.getString("password", "");
			 userId=prefs.getString("uid","0");
		     courseModuleId=prefs.getString("cmid","0");
		     System.out.println("uid>>>>>"+userId);
			 System.out.println("cmid>>>>>"+courseModuleId);
		    
			moduleId=intent.getStringExtra("mid");
			fileId=intent.getStringExtra("fileid");
			docId=intent.getStringExtra("docid");
			moduleDocId=intent.getStringExtra("mdid");
			s3Path=intent.getStringExtra("html_s3_url");
			System.out.println("html s3 url>>>>>"+s3Path);
			deviceInfo=AppUtils.getDeviceInfo(this);
			// The device key is 32 random characters followed by the ids, e.g. docId "7", moduleId
			// "3", userId "12" give the random part plus "7312"; it is sent as guid in the viewer
			// URL and as device_key in the metrics.
			deviceKey=generateDeviceKey()+docId+moduleId+userId;
			entityType="scorm";
			entityId=docId;
			
			webView = new HtmlWebView(this);
           
            webView.getSettings().setJavaScriptEnabled(true);
	        webView.getSettings().setUseWideViewPort(true);
	        webView.setInitialScale(1); //supposed to get you zoomed out by default on small screens
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
		    webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setLoadWithOverviewMode(true);
	        webView.getSettings().setAllowFileAccessFromFileURLs(true);
	        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
	        webView.getSettings().setAllowContentAccess(true);
	        	// Offline, finish() does not end onCreate, so the lines below still run and attach
	        	// listeners to a WebView that will never be shown.
	        	if(AppUtils.isOnline(activity)){
	        		loadingDialog=new ProgressDialog(activity);
					loadingDialog.setMax(100);
					loadingDialog.setMessage("Preparing session...");
					loadingDialog.show();
					loadingDialog.setCancelable(true);
					fetchScormSession();
	        	}else{
	        		AppUtils.showAlert(this, "Please connect to internet and try.", "No internet");
	        		finish();
	        	}
	        if (savedInstanceState != null)
	              webView.restoreState(savedInstanceState);
	        webRelativeLayout=webView.getWebRelativelayout();
	        webImageView=webView.getWebImageView();
	        webTextView=webView.getWebTextView();
			// Any touch shows the overlay for one second, then hides it; returning false lets the
			// WebView still handle the touch.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View arg0, MotionEvent arg1) {
					webRelativeLayout.setVisibility(View.VISIBLE);
					handler.postDelayed(new Runnable() {
					    @Override
					    public void run() {
					    	webRelativeLayout.setVisibility(View.GONE);
					    }
					}, 1000);
					
					return false;
				}
				
			});
			
			// The overlay image and text both behave like the back button, so they share its
			// score-fetch and finish path.
			webImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
					
				}
			});
			webTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
					
				}
			});
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 if(webView!=null){
             webView.removeAllViews();
             webView.destroy();
         }
		 System.out.println("preSetTime Destroy: "+preSetTime);
		
		  finish();
	}
	
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // The back key stops any page load, then takes the same route as onBackPressed;
	        // returning true keeps the default back handling from running a second time.
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            if(webView!=null){
	               webView.stopLoading();
	            }
	            onBackPressed(); // going back
	            return true;
	        } 
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
	    if (id == android.R.id.home) {
	        onBackPressed();
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	 
	@Override
	protected void onPause() {
		super.onPause();
		
		 timeTracker.pause();
		 if(webView!=null)
	        webView.stopLoading();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		timeTracker.resume();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		if(webView!=null)
	      webView.stopLoading();
		// Each stop writes the running totals: the first call inserts a row, and later calls in
		// the same launch update it through metricsRecordId.
		saveMetrics(); 
		if(scoreDialog!=null)
	       scoreDialog.dismiss();
	}
	
	 private void fetchScormSession(){
		// Runs the session request off the UI thread; doInBackground fills the cookie fields and
		// s3Path, and onPostExecute reads them on the UI thread.
		new AsyncTask<Void, Void, String>(){

			@Override
			protected String doInBackground(Void... params)
			{
				String html="";
				try{
					
                  html=InfoCaptureApi.retrieveHtmlSession(sessionCookie,authToken,moduleDocId);
                  System.out.println("html session  res.."+InfoCaptureApi.lastResponseCode);
						// Only a 200 with a body longer than 50 characters counts as session JSON;
						// if parsing then fails, the body is still returned, so loading goes ahead
						// with whatever fields were already set.
						if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && html.length()>50) {
							try{
								JSONObject jobjCloud = new JSONObject(html);
								cloudFrontPolicy=jobjCloud.getString("CloudFront-Policy");
								cloudFrontSignature=jobjCloud.getString("CloudFront-Signature");
								cloudFrontKeyPairId=jobjCloud.getString("CloudFront-Key-Pair-Id");
								s3Path=jobjCloud.getString("s3_path");
								
								return html;
							}catch(Exception e){
								e.printStackTrace();
								return html;
							}
							}else if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("401") || InfoCaptureApi.lastResponseCode.equalsIgnoreCase("403")){
								//session expired
								System.out.println("session expired..");
								//session expired
								System.out.println("session expired");
								refreshSession();
								return "expire";
					   
					  }
					}catch(Exception e){
						e.printStackTrace();
					}
				// Any other status or an exception returns an empty string, which onPostExecute
				// treats as a load failure.
				return "";
			}
			
			
			
			@Override
			protected void onPostExecute(String result)
			{
				try{
				
                   // s3Path can still hold the intent extra when the request failed, so an empty
                   // result is checked separately below; a null extra makes equals throw, and the
                   // catch only dismisses the dialog.
                   if(s3Path.equals("")){
					   if(loadingDialog!=null)
					      loadingDialog.dismiss();
					   AppUtils.showAlert(activity, "Unable to load training. Please try again later.", "Load Issue");
				   }else{
					    if(!result.equals("expire")){
					    	if(!result.isEmpty()){
					    		if(loadingDialog!=null)
					    		   loadingDialog.dismiss();
					    		loadScormContent(cloudFrontPolicy,cloudFrontSignature,cloudFrontKeyPairId);
					    	}else{
					    		if(loadingDialog!=null)
					    		   loadingDialog.dismiss();
					    		AppUtils.showAlert(activity, "Unable to load training. Please try again later.", "Load Issue");
					    	}
					    }
				   }
				   System.out.println("1stt");
				   System.out.println("1stt");
				   System.out.println("1stt");
			
				}catch(Exception e){
					e.printStackTrace();
					if(loadingDialog!=null)
					  loadingDialog.dismiss();
				}
				
			}
			
		}.execute(null,null,null);
	}

	
/**
 * endTime and date are the same epoch-second value; month is two digits, e.g. "03", and week is
 * the week of the month.
 */
private void saveMetrics(){
	 try{
				String endTime =String.valueOf(System.currentTimeMillis() / 1000L);
				String date =String.valueOf(System.currentTimeMillis() / 1000L);
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(Long.parseLong(date)*1000);
				String month_name = (String) DateFormat.format("MM", cal.getTime());
				year=String.valueOf(cal.get(Calendar.YEAR));
				week=String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));
				// The wall-clock difference only gates the save, while the stored time_spent is
				// the stopwatch value. For example, startTime 1000 and endTime 1090 give 90, so
				// the row is written; if content never loaded, startTime is unset, parsing throws,
				// and the empty catch means nothing is saved.
				int  timeSpent=Integer.valueOf(endTime) - Integer.valueOf(startTime);
				long inspectTime=timeTracker.getElapsed();
		        if(timeSpent>0){
          	     JSONObject jobjMetrics=new JSONObject();
          			jobjMetrics.put("device_key",deviceKey);
          			jobjMetrics.put("entity_type",entityType);
          			jobjMetrics.put("entity_id",entityId);
          			jobjMetrics.put("mid",moduleId);
          			jobjMetrics.put("capture_date",AppUtils.getCurrentDate());
          			jobjMetrics.put("user_attempts","1");
          			jobjMetrics.put("time_spent",inspectTime);
          			jobjMetrics.put("start_time",startTime);
          			jobjMetrics.put("end_time",endTime);
          			jobjMetrics.put("year",year);
          			jobjMetrics.put("month",month_name);
          			jobjMetrics.put("week",week);
          			jobjMetrics.put("device_type","0");
          			jobjMetrics.put("device_info",AppUtils.getDeviceInfo(activity));
          			if(metricsRecordId==0){
          			   metricsRecordId=database.insertPendingContent(moduleId,"2",jobjMetrics.toString());
          			}else{
          				database.updatePendingContent(String.valueOf(metricsRecordId), jobjMetrics.toString());
          			}
          			System.out.println("module doc metrics json"+jobjMetrics.toString());
          		   }
          	      }catch(Exception e){}
}

    /**
     * Starts the stopwatch and startTime here, so metrics count from when content loads, not from
     * activity creation.
     */
    private void loadScormContent(String cloudFrontPolicy,String cloudFrontSignature,String cloudFrontKeyPairId){
  	   
  	   
  	   try{
  		  timeTracker.start();
  		  startTime =String.valueOf(System.currentTimeMillis() / 1000L);
  		  // Each signed value becomes its own cookie string with path, domain, secure and httpOnly
  		  // attributes, because CookieManager takes one cookie per setCookie call.
  		  String cookiePolicy="CloudFront-Policy="+cloudFrontPolicy+"; path=/; domain=.acme.example; secure; httpOnly"; 
  		  String cookieSignature="CloudFront-Signature="+cloudFrontSignature+"; path=/; domain=.acme.example; secure; httpOnly"; 
  		  String cookieKeyPairId="CloudFront-Key-Pair-Id="+cloudFrontKeyPairId+"; path=/; domain=.acme.example; secure; httpOnly"; 
  		        CookieSyncManager.createInstance(this);
  		        CookieManager cookieManager = CookieManager.getInstance();
  		          // Old session cookies are cleared and the new ones synced before loadUrl, so the
  		          // first content request already carries the current session and signed cookies.
  		          cookieManager.removeSessionCookie();
  		          cookieManager.setCookie(InfoCaptureApi.url("https://apps.acme.example"),sessionCookie);
  		          cookieManager.setCookie(InfoCaptureApi.url("https://apps.acme.example"),cookiePolicy);
  		          cookieManager.setCookie(InfoCaptureApi.url("https://apps.acme.example"),cookieSignature);
  		          cookieManager.setCookie(InfoCaptureApi.url("https://apps.acme.example"),cookieKeyPairId);
  		          CookieSyncManager.getInstance().sync();
                    
  		      
  	         // The content path joins the host prefix, courseModuleId and s3Path, e.g. cmid "5"
  	         // and s3Path "a/index.html" give ".../5/modules-document-files/a/index.html".
  	         originalPath=InfoCaptureApi.url("https://content.acme.example/apps.acme.example/")+courseModuleId+"/modules-document-files/"+s3Path;
  	              if(!originalPath.equals("")){
  	            	  System.out.println("original path>>>"+originalPath);
  	            	  cookieHeaders.put("Cookie",sessionCookie);
  	                  cookieHeaders.put("token",authToken);
  	        
  	                  // The viewer gets the content path as its file parameter, plus the user,
  	                  // module, document and course ids, the device key and the device info, all
  	                  // joined without URL encoding.
  	                  String Scorm_Url = InfoCaptureApi.url("https://content.acme.example/apps.acme.example/scorm_app/viewer_scorm.html?file=")+originalPath+"&uid="+userId+"&mid="+moduleId+"&docid="+docId+"&cmid="+courseModuleId+"&guid="+deviceKey+"&device_info="+deviceInfo;
  	           	  webView.loadUrl(Scorm_Url);
  	            
  	                  // The WebView layout becomes the content view only here, so the screen shows
  	                  // nothing of the course until a session has been fetched.
  	                  setContentView(webView.getLayout());
  	              }else{
  	            	     System.out.println("Empty path");
  	            	  
  	              }
  	          
  	         
  	         
    }catch(Exception e){
  				e.printStackTrace();
  			}
  	}
	
	
	/**
	 * Builds 32 characters from a 62-character alphabet; nextFloat is in [0,1), so the index
	 * ranges from 0 to 61, e.g. 0.5 gives index 31, which is '6'. The fixed string is returned
	 * only if an exception occurs.
	 */
	protected String generateDeviceKey(){
	     try {
	          StringBuilder uniqueKey = new StringBuilder();
	          final String dictionary = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz";

	          Random random = new Random();
	          int index = 0;
	          int length = 32;
	          while (uniqueKey.length() < length) { // length of the random string.
	              index = (int) (random.nextFloat() * dictionary.length());
	              uniqueKey.append(dictionary.charAt(index));  // create the string
	          }
	          return uniqueKey.toString();
	      } catch (Exception e) {
	          return "1234567890abcdefghijklmnopqrstuvwxyz";
	      }
	   }
	
	/**
	 * Logs in again with the stored username and password. On 200 it builds the cookie as
	 * "session_name=sessid", and it only stores the new token and cookie if the returned uid
	 * parses as an integer; otherwise it returns "", which onPostExecute handles only by
	 * dismissing the dialog.
	 */
	private void refreshSession(){
	 
	  new AsyncTask<String, Void, String>() {
	    @Override
	    protected String doInBackground(String... params) {
						String loginWithURL = InfoCaptureApi.url("https://apps.acme.example/infocapture/")+loginUrl;
						String loginResult = InfoCaptureApi.login(username,password,
							loginWithURL);
						String resultStatus=InfoCaptureApi.lastResponseCode;
						if (resultStatus.equalsIgnoreCase("200")) {
							String session_name=ResponseParser.extractString(loginResult,"session_name");
							String sessid=ResponseParser.extractString(loginResult,"sessid");
							String token=ResponseParser.extractString(loginResult,"token");
							String session=session_name+"="+sessid;
							// This local variable hides the userId field and is used only to check
							// the login response; the field and the "uid" preference are not
							// changed.
							String userId=parseJsonField(loginResult,"uid");
							try{
								Integer.parseInt(userId);
								
							authToken=token;
							sessionCookie=session;
							prefsEditor.putString("token", token);
							prefsEditor.putString("Cookie", session);
							prefsEditor.putBoolean("already_login", true);
							prefsEditor.commit();
							return resultStatus;
							}catch(Exception e){
								e.printStackTrace();
								return "";
							}
						
							}else{
								return resultStatus;
								}
	    }
	    protected void onPostExecute(String result) {
	    	
	    	try{
	    		if(loadingDialog!=null)
	    		  loadingDialog.dismiss();
					// A successful login retries fetchScormSession with the refreshed static
					// cookie and token. A 401, 403 or 203 clears every stored credential and
					// restarts at LoginActivity in a cleared task, so back cannot return here.
					if (result.equalsIgnoreCase("200")) {
						System.out.println("login success after session");
						System.out.println("login success after session");
						fetchScormSession();
						
					} else if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("403") || result.equalsIgnoreCase("203")) {
						prefsEditor.remove("token").commit();
				        prefsEditor.remove("uid").commit();
						prefsEditor.remove("Cookie").commit();
						prefsEditor.remove("already_login").commit();
				        prefsEditor.remove("username").commit();
				        prefsEditor.remove("password").commit();
				        prefsEditor.remove("is_company_admin").commit();
				        if (!activity.isFinishing() ) {
				        	AppUtils.showErrorDialog(ScormStreamingActivity.this,
								"Your session has timed out. Please login again to continue.", "Error!");
				        	Intent intent = new Intent(ScormStreamingActivity.this, LoginActivity.class);
			        		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
			        				| Intent.FLAG_ACTIVITY_CLEAR_TOP
			        				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        		startActivity(intent);
			        		finish();
				        }
	    }
	   
	   }catch(Exception e){
		   e.printStackTrace();
	   }
	    }
	 }.execute(null,null,null);
	  
  }
	
	/**
	 * Expects a JSON object with a "user" object. For "uid" it returns that value as a string; for
	 * "roles" it returns "true" if any role value equals "Company Admin", ignoring case. Any other
	 * key, a non-object, or a missing field returns "".
	 */
	public String parseJsonField(String jsonInString,String namekey){
		String result="";
		try{
			Object json = new JSONTokener(jsonInString).nextValue();
			if (json instanceof JSONObject){
				JSONObject jobj=(JSONObject) json;
				JSONObject jobjUser=jobj.getJSONObject("user");
				if(namekey.equalsIgnoreCase("uid")){
					result=jobjUser.getString(namekey);
				}else if(namekey.equalsIgnoreCase("roles")){
					JSONObject jobjRoles=jobjUser.getJSONObject(namekey);
					Iterator<String> iterRoles=jobjRoles.keys();
					while( iterRoles.hasNext() ){
	                      String roleKey = iterRoles.next();
	                      String current=jobjRoles.getString(roleKey);
	                      if(current.equalsIgnoreCase("Company Admin"))
	                    	  result="true";
					}
				}
					
			}	
		
		}catch(JSONException e){e.printStackTrace();}
		return result;
	}
	 
	 
	 
	//--------------------------SCORE SHOWING CLASS---------------
	 
	 class ScoreFetchTask extends AsyncTask<String, Void, Boolean> {
		     /**
		      * The score task shows a cancelable dialog, pulls scores changed since the last
		      * stored pull time, saves them, and always finishes the activity in onPostExecute.
		      */
		     @Override
		     protected void onPreExecute() {
		         super.onPreExecute();
		         scoreDialog=new ProgressDialog(activity);
		         scoreDialog.setMessage("Please wait..fetching points.");
		         scoreDialog.setCancelable(true);
		         scoreDialog.show();
		     }

		     @Override
		     protected Boolean doInBackground(String... params) {
		    	  try{
		    		  
		              // The default "0" requests all scores. The pull time advances only when at
		              // least one score row was inserted, so a failed or empty pull is retried
		              // from the same time.
		              String lastPulledTime=prefs.getString("last_modules_scorm_score_pulled_time", "0");
		              String scormScoreString=InfoCaptureApi.getScormScore(sessionCookie,authToken, lastPulledTime);
		              if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && scormScoreString.length()>10) {
		               List listScormScore=ResponseParser.parseOutcomeScores(scormScoreString);
		               if(listScormScore.size()>0){
		        		   long insertedScore=database.insertScoreList(listScormScore);
		        		   System.out.println("module scorm score list inserted"+insertedScore);
		        		   if(!scormScoreString.equals("") && insertedScore>0){
			        			  String currentTime=AppUtils.getCurrentDate();
				                  prefsEditor.putString("last_modules_scorm_score_pulled_time", currentTime).commit();
			                    }
		        		}
		               
		               
		          }
		    	  
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    		  return false;
		    	  }
				// true is returned unless an exception occurs, so a non-200 response still leads
				// to the success toast.
				return true;
		     }

		     @Override
		     protected void onPostExecute(Boolean result) {
		         super.onPostExecute(result);
		         try{
		        if(scoreDialog!=null)
			     scoreDialog.dismiss();
			     if(result){
			    	 Toast.makeText(ScormStreamingActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
				    
			     }else{
			    	 Toast.makeText(ScormStreamingActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
				    
			     }
		         }catch(Exception e){}
			     // The WebView is destroyed and the activity finished whatever the result, because
			     // this task is the online exit path from onBackPressed.
			     if(webView!=null){
		               webView.stopLoading();
		               webView.destroy();
		        }
			     activity.finish();
		        
		     }
      }
	    
	      
	    }
