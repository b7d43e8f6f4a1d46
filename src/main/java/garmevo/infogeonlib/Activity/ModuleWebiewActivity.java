/*
 * Opens the document page for the "mid" extra in a WebView that carries the app's session. The
 * session cookie is put into the WebView cookie store before loading, and a blocking spinner stays
 * up until a page finishes. Back steps through the page history before leaving the screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import util.AppUtils;

import garmevo.infogeonlib.R;

import java.util.HashMap;
import api.InfoCaptureApi;

public class ModuleWebiewActivity extends AppCompatActivity {

    WebView webView;
    ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first. Only when there is no history left does the screen
        // close, with the slide animation.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_webiew);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.modules));
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        HashMap<String, String> session = AppUtils.getSessionHeaders(this);

        CookieManager cookieManager = CookieManager.getInstance();
        // The cookie is stored for the site before loadUrl, so the first request already sends it.
        // flush writes it to persistent storage.
        cookieManager.setCookie(InfoCaptureApi.url("https://apps.learning.example"), session.get("Cookie"));
        cookieManager.flush();

        // The "mid" extra is appended directly to the documents path.
        String url = InfoCaptureApi.url("https://apps.learning.example/users_documents/") + getIntent().getStringExtra("mid");

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Because the dialog cannot be cancelled, only onPageFinished or onDestroy can close it.
        progressDialog.setCancelable(false);
        progressDialog.show();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // onPageFinished can fire more than once, for example on redirects or later
                // navigation. Dismissing a dialog that is already hidden has no effect.
                progressDialog.dismiss();
            }
        });
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        // A dialog still showing at destroy is dismissed so that it does not outlive its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
