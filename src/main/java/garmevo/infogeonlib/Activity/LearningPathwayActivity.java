/*
 * Shows the user's learning pathway page inside a WebView, after copying the auth cookie from
 * AppUtils into the WebView's CookieManager for the learning site. A non-cancelable spinner stays
 * up until a page finishes loading, and every link is loaded in the same WebView. After each page
 * loads, a script removes the first 'headerbant' element. File uploads go from onShowFileChooser
 * through startActivityForResult with code 100 to onActivityResult, which hands the picked URIs
 * back to the page and clears the stored callback. The hardware back key steps through the web
 * history, while the toolbar and back button leave the screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.AppUtils;

import garmevo.infogeonlib.R;

import java.util.HashMap;
import api.InfoCaptureApi;

/**
 * Shows the user's learning pathway in a web view.
 */
public class LearningPathwayActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    ProgressDialog loadingDialog;
    private SharedPreferences prefs;
    Button backButton;

    /**
     * Callback used for uploads before Lollipop, which takes a single Uri or null.
     */
    private ValueCallback uploadCallback;
    /**
     * Holds the page's pending Uri[] callback between launching the chooser and receiving its
     * result. Only one can be pending at a time.
     */
    public ValueCallback filePathCallback;

    /**
     * Target page URL, also compared in onPageStarted to tell the pathway page apart from other
     * pages.
     */
    String pathwayUrl = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100 && filePathCallback != null) {
                // parseResult returns null when the user cancels, which the page reads as no file
                // chosen. Clearing the field lets the next chooser request start fresh.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }
        } else {

            // On older devices, any request code other than 1 shows the failure toast.
            if (requestCode == 1) {

                    /*
                    Hand the picked file's uri to the web page
                     */
                if (null == uploadCallback) return;
                // Null is sent when the picker was cancelled or returned no intent.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                uploadCallback.onReceiveValue(result);
                uploadCallback = null;

            } else {

                /*
                Error Message if the request code is not equal to 1
                 */
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
            }
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The transition is applied after super.onBackPressed, which starts finishing the
        // activity, so the exit animation replaces the default one.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_pathway);
        String cookie = "";

        webView = (WebView) findViewById(R.id.webview01);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        backButton = (Button) findViewById(R.id.backBtn);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(getResources().getString(R.string.analytics));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //getting the auth token from headers
        HashMap<String, String> authHeaders = AppUtils.getAuthHeaders(this);
        cookie = authHeaders.get("Cookie");
        String token = authHeaders.get("token");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Cookie", cookie);
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);


        // createInstance must run before CookieSyncManager.getInstance() is used for sync. Session
        // cookies are cleared first, then the auth cookie is set for the site's base URL, so the
        // page loads with that cookie.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), cookie);
        CookieSyncManager.getInstance().sync();

        pathwayUrl = InfoCaptureApi.url("https://apps.learning.example/get_user_learning_pathway");
        webView.requestFocus(View.FOCUS_DOWN);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);

        /**
         * WebProperties, Content Access, Java Script, Caching, Layout Algorithm
         * HTML5 and Plugins, content scrollbar, scroll bar fading
         */

        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);


        /**
         * Intent for choosing the file from the user defined Directory
         * startActivityForResult may incur an exception
         * And the exception has to be handled
         */
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // If an earlier chooser is still pending, its callback gets null so the page is
                // not left waiting. Then the new callback replaces it.
                if (LearningPathwayActivity.this.filePathCallback != null) {
                    LearningPathwayActivity.this.filePathCallback.onReceiveValue(null);
                    LearningPathwayActivity.this.filePathCallback = null;
                }

                LearningPathwayActivity.this.filePathCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {

                    // The callback is cleared and false is returned, telling the WebView the
                    // chooser was not handled; onActivityResult then has nothing to deliver.
                    LearningPathwayActivity.this.filePathCallback = null;

                    Toast.makeText(LearningPathwayActivity.this, "Cannot Open File Chooser", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }
        });


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later, HTTP resources on an HTTPS page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(pathwayUrl);

        // The dialog cannot be cancelled, so it stays until onPageFinished dismisses it. Later
        // page loads call dismiss on a dialog that is already closed.
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getResources().getString(R.string.please_wait));
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        webView.setWebViewClient(new WebViewClient() {

            private final int pathwayPageValue = 1;
            private final int otherPageValue = 2;

            // Set in onPageStarted and read in onPageFinished to decide whether to give the
            // WebView focus.
            private int pageState;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // Loads each link in this WebView and returns true, so navigation never leaves for
                // an external browser.
                webView.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);

                //To Dismiss the Dialog after Loading Pages
                loadingDialog.dismiss();

                //Remove the page header element
                webView.loadUrl("javascript:(function() { " +
                        "var element = document.getElementsByClassName('headerbant')[0];" +
                        "element.parentNode.removeChild(element);" +
                        "})()");


                //To set the Focus in the Web View from the focus is moved to Layout File
                if (pageState == pathwayPageValue) {
                    // Focus is given only when the finished page is the pathway page itself.
                    webView.setFocusable(true);
                    webView.setFocusableInTouchMode(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                //Setting the Page state as the pathway page/Value changes
                if (url.contentEquals(pathwayUrl)) {
                    // contentEquals needs an exact match, so a redirect or an extra query string
                    // counts as another page.
                    pageState = pathwayPageValue;
                } else {
                    pageState = otherPageValue;
                }
            }

        });


        //Defining the back button Click listener
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to onBackPressed, which leaves the screen with the slide transition
                // instead of going back in the web history.
                onBackPressed();
            }
        });
    }

    /**
     * Goes back in the web history, or finishes when there is none.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down event is handled, so the web history goes back one step per press.
        // Exiting through finish() here does not apply the slide transition that onBackPressed
        // adds.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Like backButton, the toolbar's up arrow leaves the screen even when there is web
            // history to go back through.
            onBackPressed();
        }
        return true;
    }
}
