/*
 * Shows a document in a WebView behind a loading spinner. File type 1 is rendered through the
 * bundled pdf.js viewer in the app assets, and any other type through the Google Docs viewer.
 * Before loading, the stored session cookie is copied into the WebView cookie store for the host
 * from InfoCaptureApi.url, and in-page navigations to isCookieHost URLs are reloaded with the same
 * Cookie header. The pageLoaded and redirecting flags, shared by the WebViewClient callbacks, keep
 * the spinner up until a page finishes with no redirect pending. Touching the container briefly
 * shows the top bar, and onDestroy detaches and destroys the WebView.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

import util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import api.InfoCaptureApi;

public class ShowcasePDFWebviewActivity extends AppCompatActivity {

    TextView titleText;
    RelativeLayout topBar,container;
    private WebView webView;
    ImageView backButton;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;
    private String url ="";
    Handler handler = new Handler();
    /**
     * False while a page is loading; set true only by onPageFinished when no redirect is pending.
     */
    boolean pageLoaded = true;
    /**
     * Set when a navigation is overridden before the current page finished, so that page's finish
     * callback does not dismiss the spinner.
     */
    boolean redirecting = false;
    /**
     * Defaults to 2 when the extra is missing; only the value 1 selects the local viewer.
     */
    private int fileType = 2;
    private boolean backPressed = false;

    @Override
    public void onBackPressed() {
        if(webView!=null){
            // Stops any in-flight load before the activity finishes.
            webView.stopLoading();
        }
        super.onBackPressed();
        backPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_webview_layout);
        //to disable screen dim
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = ((RelativeLayout) findViewById(R.id.container));
        topBar = ((RelativeLayout) findViewById(R.id.relativeTop));
        backButton = (ImageView) findViewById(R.id.imageView1);
        titleText = (TextView) findViewById(R.id.title_text);



        // Of the header map, only the Cookie value is forwarded: it goes into the cookie store and
        // into headers, which shouldOverrideUrlLoading sends with loads to isCookieHost URLs.
        HashMap<String, String> header = AppUtils.getHeaders(ShowcasePDFWebviewActivity.this);

        String cookie = header.get("Cookie");
        String token = header.get("token");
        final Map<String,String> headers= new HashMap<>();
        headers.put("Cookie", cookie);


        // CookieManager syncs on its own from API 21, and CookieSyncManager is the older
        // mechanism. removeSessionCookie clears session cookies before the stored cookie is set.
        CookieSyncManager.createInstance(this);
        CookieManager cm = CookieManager.getInstance();
        cm.removeSessionCookie();
        cm.setCookie(InfoCaptureApi.url("https://apps.vendor.example"), cookie);
        CookieSyncManager.getInstance().sync();



        url = getIntent().getStringExtra("url");
        fileType = getIntent().getIntExtra("file_type",2);
        System.out.println("url>>>>>"+url);
        System.out.println("file_type>>>>>"+fileType);
        // Type 1: Uri.encode percent-encodes the source URL so it survives as the file query
        // parameter of the local viewer page, and the fragment asks for page-width zoom.
        if(fileType==1)
            url = "file:///android_asset/pdfjs/web/viewer.html?file="+Uri.encode(url)+"#zoom=page-width";
        else {

            // URLEncoder form-encodes the URL, so spaces become "+" and slashes "%2F". UTF-8 is a
            // charset every Java platform must support, and if encoding did throw, the raw url
            // would be used unchanged.
            String encodedURL = url;
            try {
                encodedURL = URLEncoder.encode(url,"UTF-8");
                System.out.println("after encoding"+encodedURL);
            } catch (UnsupportedEncodingException e) {
                System.out.println("Issue while encoding"+e.getMessage());
            }
            url = "https://docs.google.com/gview?embedded=true&overridemobile=true&url="+encodedURL;
        }



        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        // JavaScript runs the pdf.js and hosted viewers. File access lets the asset viewer page
        // load file resources, while universal access from file URLs stays off, so file pages
        // cannot read other origins.
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebChromeClient());
        // loadUrl is asynchronous; its callbacks arrive on the main thread after onCreate returns,
        // by which time the WebViewClient below is installed.
        webView.loadUrl(url);



        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // The spinner cannot be cancelled; only onPageFinished or onDestroy dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Trace: a redirect during a load sets redirecting, so the next onPageFinished
                // leaves pageLoaded false and clears redirecting. The spinner then stays up until
                // the redirected page finishes with both flags clear.
                if(!redirecting)
                pageLoaded = true;
                if (pageLoaded && !redirecting) {
                    progressDialog.dismiss();
                    webView.setVisibility(WebView.VISIBLE);
                }else
                    redirecting = false;

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageLoaded=false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A navigation that arrives while a page is still loading is treated as a redirect
                // rather than a user tap.
                if(!pageLoaded)
                    redirecting = true;

                pageLoaded=false;
                // Every navigation is loaded by this WebView itself and true is returned, so
                // nothing opens outside it; only the cookie host also gets the Cookie header.
                if (isCookieHost(url))
                    view.loadUrl(url, headers);
                else
                    view.loadUrl(url);
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Each touch shows the bar and schedules a hide one second later, and repeated touches
        // queue several hides. Returning false leaves the event unconsumed.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("Touch touch  top..");
                topBar.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topBar.setVisibility(View.GONE);
                    }
                }, 1000);
                return false;
            }
        });

    }

    /**
     * Matches only https with exactly that host, ignoring case; null, another scheme or a
     * subdomain returns false.
     */
    private boolean isCookieHost(String target) {
        if (target == null)
            return false;
        Uri uri = Uri.parse(target);
        return "https".equalsIgnoreCase(uri.getScheme())
                && "apps.vendor.example".equalsIgnoreCase(uri.getHost());
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Removing the WebView from its parent detaches it from the window before destroy
            // releases its resources.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.removeAllViews();
            webView.destroy();
        }
        // Dismissing a still-showing dialog before the activity is destroyed keeps its window from
        // leaking.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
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
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (alertDialog != null)
            alertDialog.dismiss();
    }
}
