/*
 * Shows the page named by the "url" Intent extra in a WebView with JavaScript and DOM storage
 * enabled. A spinner dialog covers the page until a load finishes. After each finished load, a
 * script hides the page's first back-btn element. Tapped links do not navigate, the top bar acts
 * as back, and onDestroy tears down the WebView and the dialog.
 */
package garmevo.infogeonlib.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

public class PrivacyandTerms extends AppCompatActivity
{

	private WebView webView;

	private static int loadCount = 0;
	ProgressDialog progressDialog;
	private String url = "";
	RelativeLayout container, topBar;
	ImageView headerImage;
	TextView titleText;
	boolean showProgress = true;
	boolean pageFailed = false;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_and_terms_layout);

		loadCount = 0;

		// Keeps the screen awake while this page is open.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		container = (RelativeLayout) findViewById(R.id.container);
		topBar = (RelativeLayout) findViewById(R.id.relativeTop);
		headerImage = (ImageView) findViewById(R.id.imageView1);

		titleText = (TextView) findViewById(R.id.title_text);


		Intent getIntent = getIntent();
		url = getIntent.getStringExtra("url");


		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocus(View.FOCUS_DOWN);

		webView.getSettings().setJavaScriptEnabled(true);

		/* Webview settings */
		webView.getSettings().setAllowContentAccess(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		webView.getSettings().setLoadWithOverviewMode(true);
		// A wide viewport combined with overview mode zooms the page out to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);


		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// This hardware layer replaces the software layer set earlier, so it is the one in effect.
		webView.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);


		webView.loadUrl(url);


		progressDialog = new ProgressDialog(PrivacyandTerms.this);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
		// The dialog is cancelable, so the user can dismiss the spinner before the page finishes.
		progressDialog.setCancelable(true);
		progressDialog.show();

		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// Runs after every finished load. If the page has no back-btn element, the script
				// throws inside the page and nothing is hidden.
				webView.loadUrl("javascript:(function() { " +
						"document.getElementsByClassName('back-btn')[0].style.display='none';})()");

				webView.setVisibility(View.VISIBLE);
				progressDialog.dismiss();
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Handle the error
				Toast.makeText(getApplicationContext(), "Error occured, please check newtwork connectivity", Toast.LENGTH_SHORT).show();
				// A toast is shown for each reported error. The spinner stays until a page
				// finishes or the user cancels it.
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// Returning true marks the navigation as handled, so tapped links never load in this
			// view.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				return true;
			}
		});

		// The whole top bar acts as the back control.
		topBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});
	}




	@Override
	protected void onDestroy() {

		// The WebView is destroyed first, then the dialog is dismissed if it is still showing, and
		// super.onDestroy runs last.
		webView.destroy();

		if(progressDialog != null && progressDialog.isShowing()) {

			progressDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

			case android.R.id.home:
				onBackPressed();
				break;

			default:
				return super.onOptionsItemSelected(item);

		}

		return true;
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}
}
