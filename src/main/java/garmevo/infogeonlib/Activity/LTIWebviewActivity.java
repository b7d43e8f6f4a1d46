/*
 * Shows a remote launch page for one module document in a WebView that carries the user's session
 * cookie, and closes itself when navigation reaches the documents or score URL. onCreate reads the
 * session headers and intent extras, builds the three URLs and configures the WebView. It loads
 * the launch page only after old session cookies are cleared and the session cookie is set. A
 * wrapping WebViewClient hands each event to an inner client, whose pageReady and redirecting
 * flags decide when the progress dialog goes away, and adds the exit checks. Pop-up windows hand
 * their links to other apps, and a stopwatch is started on finished pages and paused and resumed
 * with the activity.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.database.AppDatabaseDao;

import util.AppUtils;
import app.util.Stopwatch;

import garmevo.infogeonlib.R;

import java.util.HashMap;
import api.InfoCaptureApi;

public class LTIWebviewActivity extends AppCompatActivity
{

    private WebView webView;
    ProgressDialog progressDialog;
    RelativeLayout containerLayout,topLayout;
    ImageView backIcon;
    TextView titleText;
    Handler handler = new Handler();
    /**
     * startTimestamp and stopTimestamp hold whole seconds since the epoch as strings;
     * startTimestamp stays "0" until onCreate sets it.
     */
    String fileType,viewingTime,startTimestamp = "0",stopTimestamp,fileId;
    Activity activity;
    AlertDialog alertDialog;
    AppDatabaseDao documentDatabase;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * pageReady is false from onPageStarted until a finish that is not part of a redirect;
     * redirecting marks a network URL intercepted before the previous page finished, so that
     * page's finish only clears the flag instead of revealing the view.
     */
    boolean pageReady = true;
    boolean redirecting = false;
    private String topicCode = "";
    private String launchUrl = "";
    RelativeLayout videoLayout;
    /**
     * token, cookie, documentsBaseUrl and scoreUrl are static, so all instances share them and
     * each onCreate overwrites the values set by the previous one.
     */
    private static String token;

    Stopwatch viewTimeTracker;
    long elapsedSeconds = 0, lastTickSeconds = 0;
    private static String documentsBaseUrl = "";
    String currentUrl = "";
    String mid,moduleDocumentId;
    int position;
    private static String cookie;
    private boolean zoomLaunched = false;
    private static String scoreUrl = "";


    ModuleDocumentShowcaseActivity showcaseActivity = new ModuleDocumentShowcaseActivity();

    @Override
    public void onBackPressed()
    {

        if (webView != null)
        {
            webView.stopLoading();
            webView.destroy();
        }

        super.onBackPressed();
        activity.finish();

    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lti_layout);
        activity = this;
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        containerLayout = (RelativeLayout) findViewById(R.id.container);
        topLayout = (RelativeLayout) findViewById(R.id.relativeTop);
        backIcon = (ImageView) findViewById(R.id.imageView1);
        titleText = (TextView) findViewById(R.id.title_text);
        videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);


        // Get session headers with cookie and token
        HashMap<String, String> headers = AppUtils.getSessionHeaders(this);
        // HashMap.get returns null for a key the map lacks, so either value can be null here.
        cookie = headers.get("Cookie");
        token = headers.get("token");

        // Create headers map for WebView (for network requests with cookies)
        final HashMap<String, String> webViewHeaders = new HashMap<>();
        // Only the cookie, not the token, is sent as a header when intercepted network URLs are
        // reloaded.
        webViewHeaders.put("Cookie", cookie);

        viewTimeTracker = new Stopwatch();
        CookieSyncManager.createInstance(this);


        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);

        prefsEditor = prefs.edit();
        documentDatabase = new AppDatabaseDao(this);

        // Integer division drops the milliseconds, so 12345 ms becomes "12".
        startTimestamp =  String.valueOf(System.currentTimeMillis() / 1000);

        topicCode = getIntent().getStringExtra("topic_code");
        fileType = getIntent().getStringExtra("type");
        fileId = getIntent().getStringExtra("file_fid");
        mid = getIntent().getStringExtra("mid");
        moduleDocumentId = getIntent().getStringExtra("mdid");
        // Defaults to -1 when the intent has no position extra.
        position = getIntent().getIntExtra("position",-1);
        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>" +viewingTime);


        // Launch URL is the LTI base plus topic code, mid and file id separated by slashes and
        // ending in a fixed 1; a missing extra shows up as the text "null" in the path.
        launchUrl = InfoCaptureApi.url("https://apps.learning.example/lti/newlaunch/")+topicCode+'/'+mid+'/'+fileId+'/'+"1";
        // Exit target: the wrapping client finishes the activity when a link equals this exact
        // string.
        documentsBaseUrl = InfoCaptureApi.url("https://apps.learning.example/users_documents/")+mid;
        // Prefix match: any finished page whose URL starts with this closes the activity.
        scoreUrl =InfoCaptureApi.url("https://apps.learning.example/lti/score");


        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        webView.setInitialScale(1);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Both settings are needed for window.open calls to reach onCreateWindow in the chrome
        // client below.
        webView.getSettings().setSupportMultipleWindows(true);

        // the below to enable the pinching and zooming functionality
        webView.getSettings().setBuiltInZoomControls(true);

        final CookieManager cookieManager = CookieManager.getInstance();
        // The launch URL is loaded inside this callback so the request goes out only after old
        // session cookies are gone and the session cookie is set for the base host.
        cookieManager.removeSessionCookies(new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), cookie);
                CookieSyncManager.getInstance().sync();
                webView.loadUrl(launchUrl);
            }
        });

        // Not cancelable, so it stays up until onPageFinished or onProgressChanged at 100
        // dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Holds the page logic; it is not installed directly but called from the wrapping client
        // set below.
        final WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: a page starts (pageReady false), a network URL arrives before it finishes
                // (redirecting true), its finish takes the else branch and clears redirecting, and
                // the next page's finish sets pageReady and hides the dialog.
                if (!redirecting) {
                    pageReady = true;
                }
                if (pageReady && !redirecting) {
                    // Show the view
                    if (fileType.equals("mp4") || fileType.equals("mp3")) {
                        // Sets controlsList to nodownload on the first video element so its
                        // controls offer no download button.
                        webView.loadUrl("javascript:(function() { " +
                                "var list = document.getElementsByTagName(\"video\")[0];" +
                                "list.setAttribute(\"controlsList\", \"nodownload\");" +
                                "})()");

                    }
                    progressDialog.dismiss();
                    webView.setVisibility(View.VISIBLE);
                } else {
                    // Reset the redirecting var
                    redirecting = false;
                }
                // Runs on every finished page, redirect steps included, not only the first.
                viewTimeTracker.start();

                if (fileType != null &&
                        ( fileType.equals("word") ||
                                fileType.equals("powerpoint")||
                                fileType.equals("pdf")))
                {
                    // Removes the first element with role toolbar from the document viewer page.
                    webView.loadUrl("javascript:(function() { " +
                            "document.querySelector('[role=\"toolbar\"]').remove();" +
                            "})()");

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageReady = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("web urlllll>>>>>>>"+url);
                // Network URLs are loaded in place with the session headers
                if (URLUtil.isNetworkUrl(url)) {
                    // Show the progress dialog
                    if (!pageReady) {
                        // A new URL arriving while the previous page has not finished counts as a
                        // redirect, so that page's finish does not reveal the view.
                        redirecting = true;
                    }
                    progressDialog.show();
                    pageReady = false;
                    // Loading by hand and returning true keeps the WebView from also loading the
                    // URL itself without the Cookie header.
                    view.loadUrl(url, webViewHeaders);
                    System.out.println("web net work  urlllll>>>>>>>"+url);
                    return true;
                }
                // Check if URL is a Zoom deep link
                if (url.startsWith("zoomus://")) {
                    launchZoomUrl(url);
                    return true;
                }
                // Any other scheme gets a toast, and returning true stops the WebView from trying
                // to load it.
                AppUtils.showToast(LTIWebviewActivity.this, "No app to open this URL.");
                return true;
            }
        };


        // Wraps the inner client so every callback keeps its page logic while the exit checks run
        // on top.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url) {
                webViewClient.onPageFinished(view, url);
                System.out.println("web urlllll finished>>>>>>>"+url);
                // Score page reached: close the activity
                if (url.startsWith(scoreUrl)) {
                    finish();
                    return;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewClient.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                System.out.println("web urlllll>>>>>>>"+url);
                // Exact string match only, so a trailing slash or query string does not trigger
                // it; finish() is called but the URL is still passed on and reloaded by the inner
                // client.
                if (LTIWebviewActivity.documentsBaseUrl.equals(url))
                {
                    finish();
                }
                return webViewClient.shouldOverrideUrlLoading(view, url);
            }
        });

        // the below is to enable multiple windows from the same webview to open

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onCreateWindow(WebView view,
                                          boolean isDialog,
                                          boolean isUserGesture,
                                          Message resultMsg)
            {
                // The child view is attached to the current WebView and handed back through the
                // transport message; sendToTarget completes creation of the pop-up.
                WebView newWebView = new WebView(LTIWebviewActivity.this);
                view.addView(newWebView);
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;

                transport.setWebView(newWebView);
                resultMsg.sendToTarget();

                // Each navigation inside the pop-up is sent as ACTION_VIEW to another app, with a
                // toast when no app can open it.
                newWebView.setWebViewClient(new WebViewClient()
                {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url)
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            startActivity(browserIntent);
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(LTIWebviewActivity.this, "No app to open this URL.");
                        }
                        return true;
                    }
                });
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                // videoLayout shows while loading and hides at 100, when the dialog is also
                // dismissed.
                if (newProgress < 100)
                {
                    videoLayout.setVisibility(View.VISIBLE);
                }

                if (newProgress == 100)
                {
                    progressDialog.dismiss();
                    videoLayout.setVisibility(View.GONE);
                }
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });


    }



    @Override
    protected void onDestroy() {
        webView.destroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar home button takes the same path as the back key.
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        viewTimeTracker.pause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        viewTimeTracker.resume();
    }


    @Override
    protected void onStop() {
        // Whole seconds since the epoch, recorded each time the activity leaves the screen.
        stopTimestamp =  String.valueOf(System.currentTimeMillis() / 1000);

        super.onStop();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

    }

    /**
     * Opens the deep link only when an installed app resolves ACTION_VIEW for it, otherwise shows
     * a toast; exceptions from parsing or starting the activity are caught here.
     */
    private void launchZoomUrl(String url) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (viewIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(viewIntent);
                return;
            }
            AppUtils.showToast(this, "Please download zoom app to proceed.");
        } catch (Exception e) {

        }
    }
}
