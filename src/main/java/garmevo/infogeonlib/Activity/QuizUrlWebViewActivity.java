/*
 * Opens the URL passed as "media_path" in a full-screen WebView with the screen kept on, and keeps
 * link navigation inside it. JavaScript and zoom controls are on, file access is off, and tapping
 * the top bar acts as back.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

public class QuizUrlWebViewActivity extends AppCompatActivity {
    RelativeLayout container,topBar;
    ImageView logoImageView;
    TextView titleText;
    private WebView webView;
    private String mediaPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_url_web_view);
        // Keeps the display awake while the page is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        container = (RelativeLayout) findViewById(R.id.container);
        topBar = (RelativeLayout) findViewById(R.id.relativeTop);
        logoImageView = (ImageView) findViewById(R.id.imageView1);

        titleText = (TextView) findViewById(R.id.title_text);
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new UrlWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        // Together with the wide viewport setting, pages are laid out at their own declared width
        // and then zoomed out to fit the screen.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setPadding(0, 0, 0, 0);
        webView.getSettings().setBuiltInZoomControls(true);
        Intent intent = getIntent();
        mediaPath = intent.getStringExtra("media_path");

        // Loads whatever the extra holds.
        webView.loadUrl(mediaPath);
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    /**
     * Loading the URL in the same view and returning true keeps every followed link inside this
     * WebView instead of passing it to another app.
     */
    private class UrlWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
