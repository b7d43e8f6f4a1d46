/*
 * Shows the server's analytics pages in a WebView, signed in with the stored session cookie.
 * onCreate puts the cookie into the WebView cookie store, builds the page address from the portal
 * base plus the "garmevo_insights_url" preference, configures and loads the WebView, and shows a
 * blocking spinner. The WebViewClient dismisses the spinner when a page finishes, strips the page
 * header by script, and keeps every link inside the WebView. onPageStarted records whether the
 * start page is loading, so onPageFinished can make the view focusable.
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

public class GarmevoAnalyticsActivity extends AppCompatActivity {


	ProgressBar progressBar;
	/**
	 * Holds the full start address; the client compares each loading URL against it to tell the
	 * start page from later ones.
	 */
	String url = "";
	ProgressDialog loadingDialog;
	WebView webView;
	ImageView backButton;

	private SharedPreferences prefs;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_analytics);
		webView = (WebView) findViewById(R.id.webview01);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		backButton = (ImageView) findViewById(R.id.backBtn);
		Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
		toolbar.setTitle("Analytics");
		toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		HashMap<String, String> credentials = AppUtils.getSessionHeaders(this);
		String xCookieHeader = credentials.get("Cookie");
		String xCsrfToken = credentials.get("token");
		HashMap<String, String> requestHeaders = new HashMap<String, String>();
		requestHeaders.put("Cookie", xCookieHeader);
		prefs = getSharedPreferences("infogeon", MODE_PRIVATE);


		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Existing session cookies are removed before the stored cookie is set for the portal, and
		// sync pushes the change before the page loads.
		cookieManager.removeSessionCookie();
		cookieManager.setCookie(InfoCaptureApi.url("https://portal.example"), xCookieHeader);
		CookieSyncManager.getInstance().sync();

		url = InfoCaptureApi.url("https://portal.example/");
		final String insightsUrl = prefs.getString("garmevo_insights_url", "");
		// An empty stored path leaves the address as the portal base.
		url += insightsUrl;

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
			// On Lollipop and later, HTTP content inside an HTTPS page is blocked.
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}
		webView.loadUrl(url);
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setMessage("Please wait...");
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setIndeterminate(true);
		loadingDialog.setCancelable(false);
		// The spinner cannot be cancelled, so the user waits until the first onPageFinished
		// dismisses it.
		loadingDialog.show();


		webView.setWebViewClient(new WebViewClient() {

			private final int firstState = 1;
			private final int secondState = 2;
			// Set in onPageStarted on each load: firstState only when the URL exactly matches the
			// start address, secondState otherwise.
			private int pageState;

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					// Dismissal is attempted on every finished page but only acts while the dialog
					// is still showing.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				} catch (Exception e) {
				}

				// removes the page header from the loaded page
				String parentJS =
						"javascript:(function() { " +
								"var element = document.getElementsByClassName('headerbant')[0];" +
								"element.parentNode.removeChild(element);" +
								"})()";
				// The script runs on every finished page, including pages reached through links.
				GarmevoAnalyticsActivity.this.webView.loadUrl(parentJS);

				// Only the start page makes the WebView focusable.
				if (this.pageState == this.firstState) {
					webView.setFocusable(true);
					webView.setFocusableInTouchMode(true);
				}

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.contentEquals(GarmevoAnalyticsActivity.this.url)) {
					this.pageState = this.firstState;
				} else {
					this.pageState = this.secondState;
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded in this same WebView, and returning true stops the system
				// from opening an external browser.
				System.out.println(url);
				webView.loadUrl(url);
				return true;
			}
		});

		// The back image behaves like the Back key, including its transition.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}
}
