/*
 * Shows the stored user's points page in a WebView and reuses the app's session cookie. onCreate
 * copies the Cookie header from AppUtils.getHeaders into the WebView cookie store, appends the
 * stored uid to the points URL, sets up the WebView and loads the page, and shows a blocking
 * progress dialog. The WebViewClient dismisses that dialog when a page finishes, removes the
 * site's navigation bar with injected script, tracks whether the current page is the points page,
 * and keeps every link inside the WebView. The back key, the toolbar up arrow and the back image
 * all leave through onBackPressed.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import util.AppUtils;

import java.util.HashMap;
import api.InfoCaptureApi;

public class LeaderBoardPointsActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    ProgressDialog pd;
    /**
     * Base URL resolved through InfoCaptureApi.url. onCreate appends the uid, and onPageStarted
     * compares page URLs against that full result.
     */
    String pointUrl =InfoCaptureApi.url("https://portal.example/info_user/points_details/");
    private android.content.SharedPreferences prefs;
    ImageView backButton;
    String uid;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide animation for leaving this screen; the up arrow and the back image reach it too,
        // because they call onBackPressed.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_points);

        webView = (WebView) findViewById(R.id.webview01);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        backButton = (ImageView) findViewById(R.id.backBtn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Analytics");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HashMap headers = AppUtils.getHeaders(LeaderBoardPointsActivity.this);
        String cookies = (String) headers.get("Cookie");
        String token = (String) headers.get("token");


        final HashMap<String,String> mapHeaders = new HashMap<String,String>();
        mapHeaders.put("Cookie", cookies);
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        // the web page reuses the app's session cookie
        CookieSyncManager.createInstance(LeaderBoardPointsActivity.this);
        CookieManager cookieManager = CookieManager.getInstance();
        // Session cookies already in the store are cleared before the app's cookie is set for the
        // portal URL.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(InfoCaptureApi.url("https://portal.example"), cookies);
        CookieSyncManager.getInstance().sync();

        // With no stored uid, the URL ends at the trailing slash.
        uid = prefs.getString("uid", "");
        pointUrl = pointUrl +uid;
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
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

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTP resources inside an HTTPS page are blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webView.loadUrl(pointUrl);
        pd = new ProgressDialog(LeaderBoardPointsActivity.this);
        pd.setMessage("Please wait...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        pd.setCancelable(false);
        // The dialog cannot be cancelled, so the screen stays blocked until onPageFinished
        // dismisses it; that dismiss is wrapped in a try because it can throw once the window is
        // gone.
        pd.show();

        webView.setWebViewClient(new WebViewClient() {

            // pageState is set at every page start and read at page finish, so the WebView becomes
            // focusable only on the points page.
            private final int  otherPage=2,  pointsPage=1;
            private int pageState;
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                try {
                    pd.dismiss();
                }catch (Exception ex) {

                }
                // hide the site's navigation bar inside the app
                webView.loadUrl("javascript:(function() { " +
                        "var element = document.getElementsByClassName('navbar')[0];" +
                        "element.parentNode.removeChild(element);" +
                        "})()");

                if(pageState == pointsPage){
                    webView.setFocusable(true);
                    webView.setFocusableInTouchMode(true);
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This is an exact comparison, so a redirect or an added query string makes the
                // page count as another page.
                if(url.contentEquals(pointUrl)){
                    pageState =pointsPage;
                }else{
                    pageState =otherPage;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println(url);
                // Every navigation is loaded in this same WebView, and returning true keeps links
                // from opening in an outside browser.
                webView.loadUrl(url);
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }
}
