/*
 * Shows a web page, media file or office document inside a WebView, can hold the user there until
 * a minimum viewing time has passed, and records usage metrics. onCreate reads the intent extras,
 * copies the request cookies into the WebView cookie store, and sends word, powerpoint and pdf
 * URLs through a Google Docs viewer link. The WebViewClient uses isPageReady, isRedirecting and
 * pageLoadCount to decide when to show the page and start viewTimer, which onPause, onResume and
 * the quit dialog pause and resume. Back navigation and onStop compare the elapsed time with
 * requiredViewingTime. When it is met and position is not -1, the document is marked completed in
 * the database and in ModuleDocumentShowcaseActivity.documentItems, and onStop may store a metrics
 * JSON row.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.database.AppDatabaseDao;
import model.DocumentItem;
import util.AppUtils;
import app.util.Stopwatch;

import garmevo.infogeonlib.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;
import api.InfoCaptureApi;

public class UrlWebviewActivity extends AppCompatActivity {
    private WebView webView;
  ModuleDocumentShowcaseActivity showcaseActivity = new ModuleDocumentShowcaseActivity();
  AppDatabaseDao repository;
    String endTime;
    String startTime;
    String type;
    Handler handler = new Handler();
    /**
     * Row id returned by the first metrics insert. onCreate resets it to 0, so each new viewing
     * inserts one row and later stops update that row.
     */
    private static long metricId = 0;
    String fileId,moduleId,moduleDocumentId,viewingTime;
    String year, week;
    private  String url ="";
    ProgressDialog progressDialog;
    /**
     * Static, so the count carries over between instances. onPageStarted lowers it and
     * onPageFinished raises it.
     */
    private static int pageLoadCount;
    boolean isPageReady = true;
    boolean isRedirecting = false;
    /**
     * Compared directly with viewTimer.getElapsed(), so it must use the same unit. 0 means there
     * is no minimum.
     */
    long requiredViewingTime=0;
    // isPageReady will remain false until page loaded
    // isRedirecting will be true when request is redirected
    Stopwatch viewTimer ;// track time spent on document or elearn
    AlertDialog quitDialog;
    //  track back button clicks
    private boolean isBackPressed = false;
    String minViewingTimeText ="";
    /**
     * -1 when the "position" extra is absent, and then completion is never marked.
     */
    int position;
    RelativeLayout containerLayout,topLayout;
    ImageView backImage;
    TextView titleText;
    /**
     * "0" means no start time was recorded. onStop skips saving metrics while it still holds this
     * value.
     */
    public UrlWebviewActivity() {
        startTime = "0";
    }

    @Override
    public void onBackPressed() {

        isBackPressed =  true;// track it is back button press
        // When the minimum is met, the document is marked completed and the default back action
        // runs. Otherwise the activity stays open and the quit dialog shows the time spent so far.
        if(hasMetMinimumViewTime()){
            if(position!=-1){
                markDocumentCompleted(moduleDocumentId,position);// set module document to completed
            }

            // state there's permission to exit activity
            super.onBackPressed();

        }else{
            // user does not have permission to exit activity
            // show alert dialog preventing user from exit activity

            showQuitDialog(viewTimer.getElapsed());
        }

    }

    /**
     * Matches only on scheme and host, ignoring case; port and path are not checked.
     * String.valueOf turns a missing scheme or host into "null", so relative or odd URLs give
     * false instead of throwing. shouldOverrideUrlLoading uses this to decide whether the Cookie
     * header goes with a navigation.
     */
    private static boolean sharesCookieOrigin(String target) {
        if (target == null) {
            return false;
        }
        Uri base = Uri.parse(InfoCaptureApi.url("https://apps.example"));
        Uri uri = Uri.parse(target);
        return base.getScheme().equalsIgnoreCase(String.valueOf(uri.getScheme()))
                && base.getHost().equalsIgnoreCase(String.valueOf(uri.getHost()));
    }

    private boolean hasMetMinimumViewTime(){
        long elapsedViewTime= viewTimer.getElapsed();
        System.out.println("min view time>>>"+elapsedViewTime);
        // Example: with requiredViewingTime 60, an elapsed 45 gives false and an elapsed 60 gives
        // true. With no minimum (0) the result is always true.
        if(requiredViewingTime==0||elapsedViewTime>=requiredViewingTime){
            return true;
        }else{
            return false;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_webview_layout);
        // Clears the row id from an earlier viewing, so this session's metrics are inserted as a
        // new row.
        metricId = 0;
        // Without this the screen could time out, and the resulting onPause would pause the view
        // timer.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        topLayout= (RelativeLayout)findViewById(R.id.relativeTop);
        backImage= (ImageView) findViewById(R.id.imageView1);
        titleText = (TextView) findViewById(R.id.title_text);
        final HashMap<String,String> map = AppUtils.getRequestHeaders(this);
       final String cookies = map.get("Cookie");
        String token = map.get("token");
       // Only the Cookie header is passed on to same-origin navigations.
       final  HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Cookie",cookies);
        viewTimer = new Stopwatch();
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies are cleared first, so only the cookies from AppUtils.getRequestHeaders
        // apply to the base URL. The sync pushes them to the WebView before the first load.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(InfoCaptureApi.url("https://apps.example"), cookies);
        CookieSyncManager.getInstance().sync();
           repository=new AppDatabaseDao(this);
        // Seconds since the epoch, kept as text; saveMetrics parses it back with Integer.valueOf.
        startTime = String.valueOf(System.currentTimeMillis()/1000);
         url=getIntent().getStringExtra("url");
         type = getIntent().getStringExtra("type");
         fileId = getIntent().getStringExtra("file_fid");
       moduleId = getIntent().getStringExtra("mid");
        moduleDocumentId= getIntent().getStringExtra("mdid");
        position = getIntent().getIntExtra("position",-1);
        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>"+viewingTime);
        // Defaults to 0. A document already marked completed skips the minimum viewing time.
        int isCompleted = getIntent().getIntExtra("is_completed",0);
        // Stays empty if encoding fails. The URL is encoded so it can sit as one query parameter
        // inside the viewer link.
        String encodedUrl ="";
        try {
             encodedUrl = URLEncoder.encode(url,"UTF-8");
            System.out.println("after encoding"+encodedUrl);
        } catch (UnsupportedEncodingException e) {
            System.out.println("Issue while encoding"+e.getMessage());
        }
         // Example: viewingTime "120" on an uncompleted document formats the duration, sets
         // requiredViewingTime to 120 and shows the alert. "0" or "" leaves the minimum at 0.
         if(!viewingTime.isEmpty() && !viewingTime.equals("0") && isCompleted==0){
              minViewingTimeText = AppUtils.formatDuration(Long.parseLong(viewingTime));
             String message = "This document requires a minimum viewing time of "+minViewingTimeText+". Make sure you have uninterpreted viewing time.";
             System.out.println("viw time >>"+viewingTime);
             if(!minViewingTimeText.equals(""))
             {
                 requiredViewingTime=Long.parseLong(viewingTime);
                 // alert message to user about viewing time only if timming greater than 0
                 AppUtils.showAlert(this,message,"Viewing Time");
             }

         }
         // The original URL goes inside the viewer link, so the WebView loads the viewer rather
         // than the file itself.
         if(type!=null && (type.equals("word") || type.equals("powerpoint")||type.equals("pdf"))){
             url ="http://docs.google.com/gview?embedded=true&overridemobile=true&url="+encodedUrl;
         }

         webView = (WebView) findViewById(R.id.webView);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);


        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

         // This later call replaces the software layer set above.
         webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Zoom controls are turned on only for the document types that use the viewer.
        if (type!=null && (type.equals("word") || type.equals("powerpoint")||type.equals("pdf"))) {
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setDisplayZoomControls(true);
        }
        webView.loadUrl(url);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable by the user. It is closed only by onPageStarted when the page is ready,
        // or by onDestroy.
        progressDialog.setCancelable(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Because starts lower the count and finishes raise it, a value above 1 means more
                // finishes than starts have been seen.
                pageLoadCount++;

                // page is not being redirect, set ready as true
                if(!isRedirecting){

                    isPageReady = true;
                }
                // reload the page while the dialog is still showing after repeated loads
                if(pageLoadCount>1){
                    if(progressDialog!=null && progressDialog.isShowing()){
                        isRedirecting = false;
                        isPageReady = true;
                        webView.loadUrl(url);

                        return;
                    }
                }
                // The page is shown only for a finish that is neither early nor part of a
                // redirect. For mp4 and mp3, a script sets controlsList to nodownload on the first
                // video element.
                if (isPageReady && !isRedirecting) {
                    if ("mp4".equals(type) || "mp3".equals(type)) {
                        webView.loadUrl("javascript:(function() { var " +
                                "list = document.getElementsByTagName(\"video\")[0];" +
                                "list.setAttribute(\"controlsList\", \"nodownload\");" +
                                "})()");
                    }
                    webView.setVisibility(View.VISIBLE);
                }else{
                    // Clears the redirect flag, so the next finish can show the page.
                    isRedirecting = false;
                }
                // Runs on every finish that gets past the reload branch, including finishes during
                // redirects.
                viewTimer.start();// start time from here
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoadCount--;
               // dismiss only if page is ready
                if(isPageReady){
                    progressDialog.dismiss();
                }


                isPageReady = false;// set ready as false
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                Toast.makeText(getApplicationContext(),"Error occured, please check newtwork connectivity",Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // set redirect as true when request is redirected
                if(!isPageReady){
                    isRedirecting = true;
                }
                isPageReady = false;
                // Returning true means the WebView does not load the URL itself. It is loaded here
                // instead, with the Cookie header only when the URL shares the base scheme and
                // host.
                if (sharesCookieOrigin(url)) {
                    view.loadUrl(url,headers);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        // The custom chrome client is set only for mp4, not for mp3.
        if ("mp4".equals(type)) {
            webView.setWebChromeClient(new VideoChromeClient());
        }

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              onBackPressed();
            }
        });
        titleText.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }});
        containerLayout.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch shows the top bar and posts a hide after 1000 ms. An earlier post can
                // hide the bar less than a second after a later touch. Returning false leaves the
                // touch unconsumed.
                System.out.println("Touch touch  top..");
                topLayout.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        topLayout.setVisibility(View.GONE);

                    }
                }, 1000);
                return false;
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the dialog is dismissed and before the superclass
        // teardown.
        webView.destroy();
        if(progressDialog!=null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class VideoChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            // Returns the bitmap for the video default poster (video placeholder).
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause timer from here, when user navigate out of activity
        viewTimer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resume timer from here, when user returns to activity
        viewTimer.resume();
    }

    /**
     * Method to be called when application is gone to background
     */
    @Override
    protected void onStop() {
        // Seconds since the epoch, matching startTime, so saveMetrics can subtract them.
        endTime = String.valueOf(System.currentTimeMillis() / 1000);
        // mark document completed , if viewed successfully
        int viewed=0;
        // The same check as in onBackPressed. viewed becomes 1 only when the document was actually
        // marked, so a missing position reports 0 even when the minimum was met.
        if(hasMetMinimumViewTime()){
            if(position!=-1){
                markDocumentCompleted(moduleDocumentId,position);
                viewed=1;
            }

        }
        if (!startTime.equals("0")) {
            saveMetrics(viewed);
        }
        super.onStop();
        // dismiss dialog
        if(quitDialog!=null){
            quitDialog.dismiss();
        }

    }

    /**
     * Save use metrics
     */

    private void saveMetrics(int viewed) {
        try {
            // device type android
            String deviceType = "0";
            // The time is rounded down to whole seconds before month, year and week are taken from
            // it.
            String completedOn = String.valueOf(System.currentTimeMillis() / 1000);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(completedOn) * 1000);
            String month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
            int sTime = Integer.valueOf(startTime);
            int eTime = Integer.valueOf(endTime);
            // Wall-clock seconds, for example startTime 1000 and endTime 1090 give 90. It only
            // decides whether anything is saved, while time_spent records the stopwatch value,
            // which excludes paused periods.
            int duration = eTime - sTime;
            long viewDuration =viewTimer.getElapsed();
            // save time spent only if total duration > 0
            if(duration>0){
                JSONObject obj = new JSONObject();
                obj.put("device_key", AppUtils.getDeviceKey());
                obj.put("entity_type", type);
                obj.put("entity_id", fileId);
                obj.put("mid", moduleId);
                obj.put("capture_date", AppUtils.getCaptureDate());
                obj.put("user_attempts", "1");
                obj.put("time_spent", viewDuration);
                obj.put("start_time", startTime);
                obj.put("end_time", endTime);
                obj.put("year", year);
                obj.put("month", month);
                obj.put("week", week);
                obj.put("device_type", deviceType);
                obj.put("device_info", AppUtils.getDeviceInfo(this));
                obj.put("viewed",viewed);
                // if metric Id is 0.. it is inerted first time so generate

                if (metricId == 0) {
                    metricId = repository.insertPendingContent(moduleId,"2", obj.toString());

                } else {
                    // update metric
                    repository.updatePendingContent(String.valueOf(metricId), obj.toString());

                }
                System.out.println("module doc metrics json"+obj.toString());
            }
        } catch (Exception e) {
        }
    }
    /**
     * spentTime is the elapsed stopwatch value, shown formatted next to the required minimum.
     */
    private void showQuitDialog(long spentTime){

        try{
            // The timer is paused so that time spent reading this dialog does not count. Both
            // buttons, and cancelling the dialog, resume it.
            viewTimer.pause();
            String spenttextTime=AppUtils.formatDuration(spentTime);
            String message = "Minimum viewing time: "+minViewingTimeText+"\n";
            message+="You completed: "+spenttextTime+"\n\n";
            message+="Quitting now, will require you to begin again. ";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            // setCancelable(true) is applied after setCancelable(false), so back or an outside
            // touch cancels the dialog, and the cancel listener resumes the timer.
            builder
                    .setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setMessage(message)
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            viewTimer.resume();
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // User acknowledge alert message
                           viewTimer.resume();

                            // Finishing here leads to onStop. With the minimum not met there, no
                            // completion is marked, but metrics may still be saved.
                            finish();
                        }
                    })
                    .setNegativeButton("No",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,int which) {
                            viewTimer.resume();

                            // user does not want to leave module document
                        }
                    });

            // Kept so onStop can dismiss it. Any failure while building or showing the dialog is
            // caught, and the user simply stays on the page.
            quitDialog=builder.show();

        }catch(Exception e){

            // exception while showing alert dialog
        }
    }

    /**
     * Method to be called when user completes module document
     * It marks the module document as completed in the database and in the showcase list
     * @param modulueDocumentId:Id of module document
     * @param moduleDocumentPosition :position held by document inside module activity
     */

    private void markDocumentCompleted(String modulueDocumentId,int moduleDocumentPosition){
        // mark completed in database and get value
        long value=repository.setModuleDocCompleted(modulueDocumentId,"1");
        repository.updateModuleDocViewed(modulueDocumentId,"1");
        System.out.println("moduele doc completed>>"+modulueDocumentId+">>>"+value);
        ArrayList<DocumentItem> adapterList=ModuleDocumentShowcaseActivity.documentItems ;
        // update adapter data list
        if(adapterList!=null && adapterList.size()>0 && moduleDocumentPosition< adapterList.size()){
            // update module to completed
            ModuleDocumentShowcaseActivity.documentItems.get(moduleDocumentPosition).setCompleted(1);

        }


    }
}
