/*
 * Shows an extracted HTML5 training package offline in a web view, records the time spent on it,
 * and pulls updated training scores on leaving when online. onCreate finds the package's index or
 * story page on disk and builds a device key. A non-cancelable warning dialog then gates
 * loadOfflinePage, which appends a userid query, loads the page and sets the content view. Pausing
 * blanks the page and pauses the stopwatch, and resuming reloads the same query URL. Each onStop
 * writes metrics through saveMetrics, and back navigation either steps back in the page history or
 * ends the activity, through PointsFetchTask when the network is available.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class HTML5TrainingOfflineActivity extends Activity {
	AlertDialog alertDialog;
	Stopwatch timeTracker;
	HtmlWebView webView;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	String htmlPath = "";
	String deviceKey;
	/**
	 * Read from AppUtils.getAuthHeaders in onCreate and sent as the Cookie and token headers on
	 * page loads and on the score request.
	 */
	private static String cookie;
	private static String token;
	String startTime, entityType, entityId, year, week, baseUrl;
	/**
	 * Row id of this session's pending-content metrics row, where 0 means no row yet; being
	 * static, it must be reset in onCreate or a new launch would update the previous launch's row.
	 */
	private static long metricsRowId;
	private static int preSetTime;
	ProgressDialog progressDialog;
	String moduleId, fileId, docId;
	private String savedPath = "";
	private String savedQuery = "";
	RelativeLayout overlayLayout;
	ImageView backImage;
	TextView backText;
	/**
	 * Shared by loadOfflinePage and onResume, so reloads after a pause send the same Cookie and
	 * token.
	 */
	HashMap headers = new HashMap();
	Handler handler=new Handler();
	Intent launchIntent;
	Activity activity;
	String userId, courseModuleId;
	AppDatabaseDao dbHelper;
	/**
	 * Skips the reload in the first onResume, which runs before the warning dialog's Ok has built
	 * htmlPath's query.
	 */
	private boolean firstLoad=true;
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void showOnlineWarning() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.appicon).setCancelable(false)
					.setMessage("Please ensure to be online while submitting the quiz.").setTitle("Important!")
					.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadOfflinePage();
						}
					});

			alertDialog = builder.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		launchIntent = getIntent();
		metricsRowId = 0;
		try {
			timeTracker = new Stopwatch();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			dbHelper = new AppDatabaseDao(this);
			prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
			HashMap sessionHeaders = AppUtils.getAuthHeaders(this);
			cookie = (String) sessionHeaders.get("Cookie");
			token = (String) sessionHeaders.get("token");
			prefsEditor = prefs.edit();
			userId = prefs.getString("uid", "0");
			courseModuleId = prefs.getString("cmid", "0");
			System.out.println("uid>>>>>" + userId);
			System.out.println("cmid>>>>>" + courseModuleId);
			moduleId = launchIntent.getStringExtra("mid");
			fileId = launchIntent.getStringExtra("fileid");
			docId = launchIntent.getStringExtra("docid");
			// 32 random characters followed by docId, moduleId and userId, so each launch gets its
			// own key even for the same doc and user; the key goes both into the page query and
			// into the metrics as device_key.
			deviceKey = randomId() + docId + moduleId + userId;
			entityType = "html5";
			entityId = docId;
			File path = new File(getExternalFilesDir("Garmevo"), "/HTML5");
			// The package is looked up under <external files>/Garmevo/HTML5/<fileid>_unZipped/,
			// which is the layout the download service extracts into.
			String unzipLocation = path.getPath() + "/" + fileId + "_unZipped" + "/";
			webView = new HtmlWebView(this);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setAllowFileAccess(true);
			// Sets htmlPath to a matching page, or leaves it empty if the folder is missing or
			// holds none; loadOfflinePage checks for the empty case.
			findIndexFile(unzipLocation);
			if (savedInstanceState != null)
				webView.restoreState(savedInstanceState);
			// The page loads only from this dialog's Ok button, and the content view is set there
			// too. The dialog is not cancelable, so Ok is the only way to dismiss it.
			showOnlineWarning();
			overlayLayout = webView.getWebRelativelayout();
			backImage = webView.getWebImageView();
			backText = webView.getWebTextView();
			// Show the back overlay briefly on each touch
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					overlayLayout.setVisibility(View.VISIBLE);
					// Each touch event, every move event included, posts its own hide one second
					// later, and nothing cancels earlier posts.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							overlayLayout.setVisibility(View.GONE);
						}
					},1000);
					// Returning false leaves the event unconsumed, so the web view still scrolls
					// and handles clicks.
					return false;
				}
			});
			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			backText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadOfflinePage() {
		try {
			// Seconds since the epoch; saveMetrics subtracts this from its own end time and saves
			// nothing while the difference is not positive.
			startTime = String.valueOf(System.currentTimeMillis() / 1000);
			timeTracker.start();
			// With an empty path no content view is ever set, so the activity shows no web view.
			if(!htmlPath.equals("")) {
				// replace drops every occurrence of index.html, so for a story.html page baseUrl
				// is the whole path.
				baseUrl=htmlPath.replace("index.html","");
				System.out.println("base url>>>>>>><<<"+baseUrl);
				// Example: docId d1, userId 7, moduleId m2 and cmid 0 give
				// .../index.html?userid=d1-7-m2-0-<deviceKey>; htmlPath keeps this query, and
				// onResume reuses it.
				htmlPath=htmlPath+"?userid="+docId+"-"+userId+"-"+moduleId+"-"+courseModuleId+"-"+deviceKey;
				System.out.println("original path>>>"+htmlPath);
				headers.put("Cookie", cookie);
				headers.put("token", token);
				webView.loadUrl("file:///" + htmlPath,headers);
				setContentView(webView.getLayout());
			}
			else
				System.out.println("Empty path");
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		System.out.println("preSetTime Destroy: " + preSetTime);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back itself by stopping any load and routing through onBackPressed, returning
		// true so the system does not act on the key too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null)
				webView.stopLoading();
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// History navigation needs both focus and history; otherwise the activity ends, through
		// PointsFetchTask when online or directly below when offline.
		if (webView.isFocused() && webView.canGoBack()) {
			webView.goBack();
		} else if(AppUtils.isNetworkAvailable(this)){
			// The task's onPostExecute destroys the web view and finishes the activity, so nothing
			// else is done here.
			new PointsFetchTask().execute();
		} else {

			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
			super.onBackPressed();
			activity.finish();
		}
	}

	/**
	 * Pulls scores changed since the last stored pull time, then finishes the activity whatever
	 * the outcome. An exception or a non-200 response yields false. An empty response still
	 * counts as success.
	 */
	class PointsFetchTask extends AsyncTask<String, String, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(HTML5TrainingOfflineActivity.this);
			progressDialog.setMessage("Please wait..fetching points.");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		protected Boolean doInBackground(String... params) {
			try {
				// Limits the request to changes since the stored time; "0" is sent before any pull
				// has been stored.
				String lastPulledTimeScore = prefs.getString("last_modules_html_score_pulled_time", "0");
				// Taken before the request, so scores that change while it runs fall after the
				// stored time and are pulled again next time.
				String pulledTime = AppUtils.getCurrentDateTime();
				String scoresRes = InfoCaptureApi.getTrainingScore(cookie, token, lastPulledTimeScore);
				if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
					// Responses of ten characters or fewer are not parsed.
					if (scoresRes.length() > 10) {
						List trainingScoreList = ResponseParser.parseQuizScoresByDate(scoresRes);
						if (trainingScoreList.size() > 0) {
							long insertedScore = dbHelper.insertScoreList(trainingScoreList);
							System.out.println("module html score list inserted" + insertedScore);
							// The pull time moves forward only when at least one row was inserted,
							// so a pull that inserts nothing is repeated from the same time later.
							if (!scoresRes.equals("") && insertedScore > 0)
								prefsEditor.putString("last_modules_html_score_pulled_time", pulledTime).commit();
						}
					}
				} else {
					// A non-200 response leaves the stored pull time unchanged.
					return Boolean.FALSE;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return Boolean.FALSE;
			}
			return Boolean.TRUE;
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (progressDialog != null)
					progressDialog.dismiss();
				if (result)
					Toast.makeText(HTML5TrainingOfflineActivity.this, "Training points updated successfully.", Toast.LENGTH_SHORT).show();
				else
					Toast.makeText(HTML5TrainingOfflineActivity.this, "Training points not updated.", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
			// The web view is destroyed here, not in onBackPressed, since the activity stays on
			// screen until the task ends.
			if (webView != null) {
				webView.stopLoading();
				webView.destroy();
			}
			activity.finish();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(webView!=null)
			webView.stopLoading();
		// Runs on every stop, so the same session's row is rewritten each time the activity leaves
		// the screen.
		saveMetrics();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		timeTracker.pause();
		if(webView!=null) {
			webView.stopLoading();
			// Replaces the page with an empty document so the content stops running while the
			// activity is not in front; onResume loads it again from its start page.
			webView.loadData("", "text/html", "utf-8");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		timeTracker.resume();
		try {
			if(webView != null) {
				if (!firstLoad) {
					System.out.println("resume");
					// Reloads with the query and headers built in loadOfflinePage, so the package
					// restarts from its entry page.
					webView.loadUrl("file:///" + htmlPath, headers);
				}
			}
			firstLoad=false;
		} catch (Exception e) {
		}
	}

	/**
	 * Runs on every onStop. metricsRowId is reset in onCreate, so the first save of each session
	 * inserts a row and every later save in that session updates that same row.
	 */
	private void saveMetrics() {

		try {
			String endTime = String.valueOf(System.currentTimeMillis() / 1000);
			// Both values are the current time in seconds; the calendar is set from the same
			// instant, so year, month and week agree with end_time.
			String uTime = String.valueOf(System.currentTimeMillis() / 1000);
			long unixSeconds = Long.parseLong(uTime);
			final Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(unixSeconds * 1000);
			String mm = (String) DateFormat.format("MM", cal.getTime());
			year = String.valueOf(cal.get(Calendar.YEAR));
			// WEEK_OF_MONTH counts weeks within the month, not within the year.
			week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));

			// Example: start 1000 and end 1090 give 90, while a stop within the same second gives
			// 0 and nothing is saved. If Ok was never pressed, startTime is null, the parse
			// throws, and the outer catch skips saving.
			int total_time = (Integer.valueOf(endTime) - Integer.valueOf(startTime));
			long totalTimeTrack = timeTracker.getElapsed();
			String deviceType = "0";
			if (total_time > 0) {
				try {
					JSONObject trainMetrics = new JSONObject();
					trainMetrics.put("device_key", deviceKey);
					trainMetrics.put("entity_type", entityType);
					trainMetrics.put("entity_id", entityId);
					trainMetrics.put("mid", moduleId);
					trainMetrics.put("capture_date", AppUtils.getCurrentDateTime());
					trainMetrics.put("user_attempts", "1");
					// time_spent is the stopwatch reading; total_time only decides whether
					// anything is saved.
					trainMetrics.put("time_spent", totalTimeTrack);
					trainMetrics.put("start_time", startTime);
					trainMetrics.put("end_time", endTime);
					trainMetrics.put("year", year);
					trainMetrics.put("month", mm);
					trainMetrics.put("week", week);
					trainMetrics.put("device_type", deviceType);
					trainMetrics.put("device_info", AppUtils.getDeviceInfo(this));
					if (metricsRowId == 0) {

						metricsRowId = dbHelper.insertPendingContent(moduleId, "2", trainMetrics.toString());
					} else {
						dbHelper.updatePendingContent(String.valueOf(metricsRowId), trainMetrics.toString());
					}
					System.out.println("module doc metrics json" + trainMetrics.toString());
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {

		}
	}
	/**
	 * Walks the tree depth-first and keeps the last match in listFiles order, so with several
	 * index or story pages that order decides. A missing folder gives a null array, the loop
	 * throws, and htmlPath stays as it was. endsWith also matches names such as myindex.html.
	 */
	public void findIndexFile(String folderPath){

		try{
			File dir = new File(folderPath);
			File[] files = dir.listFiles();

			for(File file : files){
				if(file.isFile()){
					if(file.getName().endsWith("index.html") || file.getName().endsWith("story.html")){
						System.out.println(file.getAbsolutePath());
						htmlPath = file.getAbsolutePath();
					}
				}
				else if(file.isDirectory()){
					findIndexFile(file.getAbsolutePath());
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Builds 32 characters, each picked from the 62-character alphabet by scaling nextFloat, which
	 * is below 1, to an index from 0 to 61.
	 */
	protected String randomId() {
		try {
			StringBuilder builder = new StringBuilder();
			Random r = new Random();
			while (builder.length() < 32) {
				builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890abcdefghijklmnopqrstuvwxyz".charAt((int) (r.nextFloat() * 62)));
			}
			return builder.toString();
		}catch (Exception e){
			return "1234567890abcdefghijklmnopqrstuvwxyz";
		}
	}
}
