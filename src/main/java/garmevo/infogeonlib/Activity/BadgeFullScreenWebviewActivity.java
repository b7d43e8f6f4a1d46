/*
 * Opens the document page for the id in the mid extra inside a WebView that carries the app's
 * session cookie. onCreate copies the Cookie value from AppUtils into the WebView cookie store,
 * builds the address under users_documents, configures and loads the WebView, and keeps a
 * non-cancelable spinner up until a page finishes. File inputs in the page go through
 * onShowFileChooser, which stores its callback in filePathCallback and starts a chooser under
 * request code 100 for onActivityResult to answer. The back key walks WebView history first; the
 * toolbar up arrow and backButton leave through onBackPressed.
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

public class BadgeFullScreenWebviewActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;
    ProgressDialog progressDialog;
    private SharedPreferences prefs;
    private ValueCallback uploadMessage;
    Button backButton;
    /**
     * At most one pending file-input callback: a new request answers the previous one with null,
     * and onActivityResult clears the field after delivering.
     */
    public ValueCallback filePathCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and later only request code 100 with a pending callback is handled;
            // parseResult yields the picked Uris, or null when cancelled.
            if (requestCode == 100 && filePathCallback != null) {
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                filePathCallback = null;
            }
        } else {
            // Pre-Lollipop: request codes other than 1 just show a toast; code 1 answers
            // uploadMessage with the Uri on RESULT_OK with data, else null.
            if (requestCode != 1) {
                Toast.makeText(getApplicationContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
                return;
            }
            if (uploadMessage != null) {
                Uri uri = null;
                if (data != null && resultCode == RESULT_OK) {
                    uri = data.getData();
                }
                uploadMessage.onReceiveValue(uri);
                uploadMessage = null;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow the finish done by super to replace its exit
        // animation.
        super.onBackPressed();
        overridePendingTransition(
                R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    /**
     * Compared in onPageStarted against each page that starts loading.
     */
    String url = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_full_screen_webview);
        webView = (WebView) findViewById(R.id.webview01);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        backButton = (Button) findViewById(R.id.backBtn);

        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle(getResources().getString(R.string.analytics));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HashMap<String, String> headervalues = AppUtils.getHeaderValues(this);///cookie
        String cookie = headervalues.get("Cookie");
        final String token = headervalues.get("token");

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", cookie);


        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);

        // Clears earlier session cookies, sets the app's cookie for the portal origin and syncs it
        // so the load below sends it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(InfoCaptureApi.url("https://apps.portal.example"),cookie);
        CookieSyncManager.getInstance().sync();

        Intent intent = getIntent();
        String CertModId = intent.getStringExtra("mid");
        System.out.println("CertModId>>>"+CertModId);

        // For mid "7" the address is the users_documents base returned by InfoCaptureApi.url
        // followed by 7; a missing extra appends the text "null".
        url = InfoCaptureApi.url("https://apps.portal.example/users_documents/") + CertModId;

        webView.requestFocus(View.FOCUS_DOWN);
        // JavaScript must stay enabled for the javascript: URL run in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.setWebChromeClient(new WebChromeClient() {

            // The parameter shadows the field of the same name, so the field is reached through
            // BadgeFullScreenWebviewActivity.this throughout.
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                if (BadgeFullScreenWebviewActivity.this.filePathCallback != null) {
                    BadgeFullScreenWebviewActivity.this.filePathCallback.onReceiveValue(null);
                    BadgeFullScreenWebviewActivity.this.filePathCallback = null;
                }
                BadgeFullScreenWebviewActivity.this.filePathCallback = filePathCallback;
                Intent i = fileChooserParams.createIntent();
                try {
                    // ActivityNotFoundException means no app can pick files; the callback is
                    // dropped and false tells the WebView the chooser was not shown.
                    startActivityForResult(i, 100);
                } catch (ActivityNotFoundException e) {
                    BadgeFullScreenWebviewActivity.this.filePathCallback = null;
                    Toast.makeText(BadgeFullScreenWebviewActivity.this, "Cannot Open File Chooser", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            }

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from Lollipop; compatibility mode lets an https page
            // load some http content.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The load runs asynchronously and page callbacks arrive on the main thread after onCreate
        // returns, so the client set below still receives them.
        webView.loadUrl(url);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // Dismissed only in onPageFinished, so it stays up until some page finishes.
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            private final int matchState = 1;
            private final int otherState = 2;
            // matchState when the last started page equals url exactly, otherState for any other;
            // onPageFinished enables focus only for matchState.
            private int pageState;

            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                progressDialog.dismiss();
                // Each finished page, links included, has its first headerbant element removed;
                // without one the script fails in the page and nothing changes.
                webView.loadUrl("javascript:(function() { var element = document.getElementsByClassName('headerbant')[0];element.parentNode.removeChild(element);})()");
                if (this.pageState == matchState) {
                    webView.setFocusable(true);
                    webView.setFocusableInTouchMode(true);
                }
            }

            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                super.onPageStarted(view, pageUrl, favicon);
                // Exact comparison, so a redirect or extra query string counts as another page.
                if (pageUrl.contentEquals(url)) {
                    this.pageState = matchState;
                    return;
                }
                this.pageState = otherState;
            }

            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                System.out.println(pageUrl);
                // Keeps every link inside this WebView; true marks the navigation as handled here.
                webView.loadUrl(pageUrl);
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history the back key goes back a page, otherwise finish closes the activity without
        // the custom transition; true consumes the key.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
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

        // The up arrow skips WebView history and leaves through onBackPressed; true is returned
        // for every item.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return true;
    }
}
