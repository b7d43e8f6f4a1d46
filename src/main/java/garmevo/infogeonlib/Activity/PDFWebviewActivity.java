/*
 * Shows a document or media file in a WebView and measures how long the user keeps it open against
 * an optional minimum viewing time. onCreate reads the intent extras and copies the session cookie
 * into the WebView cookie store. A local path is wrapped in the bundled pdf.js viewer URL, while
 * an http URL is first downloaded by a background task and then wrapped the same way. A stopwatch
 * counts only foreground time, and back navigation and onStop use it to decide whether to mark the
 * module document completed or, on back, to ask before quitting. onStop also writes a metrics JSON
 * row to the local database.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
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

import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.Stopwatch;

import garmevo.infogeonlib.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import model.DocumentItem;

import org.json.JSONObject;
import api.InfoCaptureApi;

public class PDFWebviewActivity extends AppCompatActivity {
  private String url = "";
  private WebView mWebView;
  ProgressDialog progressDialog;
  String type, fileFid, mid, year, week;
  AppDatabaseDao metricsStore;
  /**
   * Static, so the value lives beyond one activity instance; zero means no metrics row has been
   * inserted yet for the current viewing session.
   */
  private static long metricsRowId = 0;
  RelativeLayout containerLayout, topLayout;
  ImageView backButton;
  TextView titleText;
  Handler handler = new Handler();
  /**
   * "0" is a sentinel: onStop saves metrics only once onCreate has replaced it with the start time
   * in epoch seconds.
   */
  String startTime = "0", endTime, viewingTime;
  /**
   * Both flags are driven by the WebViewClient to tell the final page finish apart from finishes
   * that happen during a redirect chain.
   */
  boolean pageFinished = true, redirecting = false;
  Stopwatch viewingTimer;
  /**
   * Zero means no minimum applies, and isViewingTimeComplete then reports complete straight away.
   */
  long minViewingTime = 0;

  String moduleDocId;
  /**
   * Set to -1 when the intent carries no position; completion is then neither recorded nor
   * reflected in the showcase list.
   */
  int position;
  String minViewingText = "";
  AlertDialog quitDialog;
  private boolean exiting = false;
  ModuleDocumentShowcaseActivity showcaseActivity = new ModuleDocumentShowcaseActivity();


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == android.R.id.home) {
      onBackPressed();
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onBackPressed() {
    exiting = true;
    // When the minimum is not yet met, the activity stays open and the user must confirm leaving
    // through the quit dialog.
    if (isViewingTimeComplete()) {
      if (position != -1)
        markDocumentCompleted(moduleDocId, position);
      super.onBackPressed();
    } else {
      this.showQuitDialog(this.viewingTimer.getElapsed());
    }
  }

  File pdfFile = null;
  private boolean isHttpUrl = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pdf_view_layout);
    // Reset here so that this session's first saveMetrics inserts a new row instead of updating
    // the row left by an earlier instance.
    metricsRowId = 0;
    // Keeps the screen on so the display does not switch off during timed viewing.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    containerLayout = (RelativeLayout) findViewById(R.id.container);
    topLayout = (RelativeLayout) findViewById(R.id.relativeTop);
    backButton = (ImageView) findViewById(R.id.imageView1);
    titleText = (TextView) findViewById(R.id.title_text);
    HashMap<String, String> headers = AppUtils.getAuthHeaders(PDFWebviewActivity.this);
    final String cook = headers.get("Cookie");
    final String token = headers.get("token");

    // Headers replayed on every navigation that shouldOverrideUrlLoading intercepts; only the
    // Cookie entry is carried over.
    final HashMap<String, String> auth_headers = new HashMap<>();
    auth_headers.put("Cookie", cook);

    CookieSyncManager.createInstance(PDFWebviewActivity.this);
    CookieManager cookieManager = CookieManager.getInstance();
    // Old session cookies are cleared before the auth cookie is set for the API host, so WebView
    // requests to that host carry the current app session.
    cookieManager.removeSessionCookie();
    cookieManager.setCookie(InfoCaptureApi.url("https://apps.example"), cook);
    CookieSyncManager.getInstance().sync();

    metricsStore = new AppDatabaseDao(PDFWebviewActivity.this);
    startTime = String.valueOf(System.currentTimeMillis() / 1000);
    url = getIntent().getStringExtra("url");
    type = getIntent().getStringExtra("type");
    fileFid = getIntent().getStringExtra("file_fid");
    mid = getIntent().getStringExtra("mid");
    moduleDocId = getIntent().getStringExtra("mdid");
    position = getIntent().getIntExtra("position", -1);
    viewingTime = getIntent().getStringExtra("viewingTime");
    int is_completed = getIntent().getIntExtra("is_completed", 0);
    viewingTimer = new Stopwatch();
    viewingTimer.start();
    // A minimum applies only when one is given, is not "0" and the document is not already
    // completed. For example, "120" with is_completed 0 sets minViewingTime to 120 and shows the
    // alert, while is_completed 1 leaves it at 0.
    if (!viewingTime.isEmpty() && !viewingTime.equals("0") && is_completed != 1) {
      minViewingText = AppUtils.formatDuration(Long.parseLong(viewingTime));
      String message = "This document requires a minimum viewing time of " + minViewingText + ". Make sure you have uninterpreted viewing time.";


      System.out.println("viw time >>" + viewingTime);
      // The minimum and the alert take effect only if formatDuration returned non-empty text.
      if (!minViewingText.equals("")) {
        minViewingTime = Long.parseLong(viewingTime);
        AppUtils.showAlert(PDFWebviewActivity.this, message, "Viewing Time");
      }
    }

    // The prefix test matches both http and https addresses.
    if (url.startsWith("http")) {
      isHttpUrl = true;
    } else {
      isHttpUrl = false;
    }

    // Local files are shown through the bundled pdf.js viewer
    if (!isHttpUrl) {
      if (!url.startsWith("file://"))
        url = "file://" + url;
      url = "file:///android_asset/pdfjs/web/viewer.html?file=" +
          url +
          "#zoom=page-width";
    }
    mWebView = (WebView) findViewById(R.id.webView);
    WebSettings settings = mWebView.getSettings();
    settings.setJavaScriptEnabled(true);
    mWebView.getSettings().setAllowFileAccess(true);
    // File-URL access lets the asset viewer page read the PDF named in its query string; universal
    // access stays off, so file pages cannot read content from other origins.
    settings.setAllowFileAccessFromFileURLs(true);
    settings.setAllowUniversalAccessFromFileURLs(false);
    settings.setBuiltInZoomControls(true);
    mWebView.setWebChromeClient(new WebChromeClient());
    System.out.println("is_http_url " + String.valueOf(isHttpUrl));

    if (!isHttpUrl) {
      mWebView.loadUrl(url);
      mWebView.setVisibility(View.VISIBLE);
      AppUtils.showToast(PDFWebviewActivity.this, "Please wait. File is getting loaded.");
    }

    // The spinner cannot be cancelled. It stays up until a non-redirect page finishes loading, or
    // until the download reports failure.
    progressDialog = new ProgressDialog(this);
    progressDialog.setMessage("Please wait...");
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();

    if (isHttpUrl) {
      // The download runs off the main thread, and onPostExecute loads the viewer. The fixed file
      // name means each download overwrites the previous one.
      new DownloadPdfTask().execute(url, "northwind.pdf");
    } else {
      mWebView.setVisibility(View.VISIBLE);
    }

    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Trace: a navigation that starts before the last one finished sets redirecting, so the
        // next finish leaves pageFinished false, clears redirecting and returns. Only the later
        // finish with redirecting false reaches the spinner dismissal.
        if (!redirecting) {
          pageFinished = true;
        }

        // A finish that belongs to a redirect only clears the redirect flag
        if (!pageFinished || redirecting) {
          redirecting = false;
          return;
        }

        // For media types, injected script sets controlsList="nodownload" on the first video
        // element to hide the player's download control.
        if (type.equals("mp4") || PDFWebviewActivity.this.type.equals("mp3")) {

          String hideDownloadJs = "javascript:(function() { var list = document.getElementsByTagName(\"video\")[0];" +
              "list.setAttribute(\"controlsList\", \"nodownload\");" +
              "})()";

          mWebView.loadUrl(hideDownloadJs);
        }

        progressDialog.dismiss();
        mWebView.setVisibility(View.VISIBLE);

      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        pageFinished = false;
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A navigation that starts while a page is still loading is treated as a redirect. The
        // page is reloaded with the auth headers, and returning true stops the WebView from
        // loading it again without them.
        if (!pageFinished)
          redirecting = true;
        pageFinished = false;
        view.loadUrl(url, auth_headers);
        return true;
      }
    });

    // Replaces the plain chrome client for video so that VideoChromeClient supplies the poster
    // image.
    if (type.equals("mp4")) {
      mWebView.setWebChromeClient(new VideoChromeClient());
    }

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

    // Each touch shows the top bar and posts a hide 1000 ms later; earlier posts are not
    // cancelled. Returning false lets the touch continue to the views underneath.
    containerLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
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
    // Dismissing the dialog here keeps its window from outliving the activity.
    mWebView.destroy();
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  /**
   * params[0] is the source URL and params[1] is the target file name. Returns the saved file's
   * absolute path, or null if any step of the download throws.
   */
  private class DownloadPdfTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
      String fileUrl = params[0];
      String fileName = params[1];
      // The target is a PDF folder under the app-specific external files directory; mkdir creates
      // only the last level of the path.
      File extStorageDirectory = new File(PDFWebviewActivity.this.getExternalFilesDir("Northwind/") + "/PDF/");

      extStorageDirectory.mkdir();

      File outputFile = new File(extStorageDirectory, fileName);

      try {
        // Deleting and recreating the file stops leftover bytes from an earlier download from
        // remaining; an IOException here is only logged and the download is still attempted.
        if (outputFile.exists()) {
          outputFile.delete();
        }

        outputFile.createNewFile();

      } catch (IOException e) {
        e.printStackTrace();
      }

      FileOutputStream fos = null;
      InputStream is = null;
      HttpURLConnection connection = null;

      try {
        URL url = new URL(fileUrl);
        connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        is = connection.getInputStream();
        fos = new FileOutputStream(outputFile);
        int totalSize = connection.getContentLength();

        // Copies in 1 MiB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[1024 * 1024];
        int bufferLength = 0;
        while ((bufferLength = is.read(buffer)) > 0) {
          fos.write(buffer, 0, bufferLength);
        }
        fos.close();

        return outputFile.getAbsolutePath();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (MalformedURLException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        // The finally block closes the streams and disconnects on every path, including after an
        // exception.
        try {
          if (fos != null)
            fos.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        try {
          if (is != null)
            is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        if (connection != null)
          connection.disconnect();
      }

      // Reached only after a caught exception; onPostExecute treats null as failure.
      return null;
    }

    @Override
    protected void onPostExecute(String path) {
      try {
        if (path != null) {
          System.out.println("pdf url>>>>>>>" + path);
          // Same wrapping as for local files in onCreate. The spinner is left for onPageFinished
          // to dismiss.
          if (!path.startsWith("file://"))
            path = "file://" + path;
          url = "file:///android_asset/pdfjs/web/viewer.html?file=" + path + "#zoom=page-width";
          mWebView.loadUrl(url);
          mWebView.setVisibility(View.VISIBLE);
          AppUtils.showToast(PDFWebviewActivity.this, "Please wait. File is getting loaded.");
        } else {
          // No page load follows a failed download, so the spinner has to be dismissed here.
          AppUtils.showToast(PDFWebviewActivity.this, "Unable load the PDF file. Please try again later.");
          if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }
      } catch (Exception e) {

      }
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pausing here and resuming in onResume means only foreground time counts toward the minimum.
    this.viewingTimer.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    this.viewingTimer.resume();
  }

  @Override
  protected void onStop() {
    // Epoch seconds, matching startTime, so their difference in saveMetrics is wall-clock seconds.
    endTime = String.valueOf(System.currentTimeMillis() / 1000);
    int viewed = 0;
    // viewed becomes 1 only when the minimum is met and a list position was supplied.
    if (isViewingTimeComplete()) {
      if (position != -1) {
        this.markDocumentCompleted(moduleDocId, position);
        viewed = 1;
      }
    }
    if (!startTime.equals("0")) {
      this.saveMetrics(viewed);
    }
    super.onStop();

    // Closes a pending quit dialog so it is not left showing after the activity stops.
    if (quitDialog != null) {
      quitDialog.dismiss();
    }
  }

  private void saveMetrics(int viewed) {
    // Any exception while building or storing the metrics is caught and discarded, so that save is
    // skipped.
    try {
      String captureDate = String.valueOf(System.currentTimeMillis() / 1000);
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(Long.parseLong(captureDate) * 1000);
      // Month, year and week-of-month all come from the current time, after rounding down to whole
      // seconds.
      String month = (String) DateFormat.format("MM", cal.getTime());
      year = String.valueOf(cal.get(Calendar.YEAR));
      week = String.valueOf(cal.get(Calendar.WEEK_OF_MONTH));
      // Wall-clock seconds since onCreate, used only as a guard. For example, start 1000 and end
      // 1000 give 0, and nothing is saved. The stored time_spent comes from the stopwatch instead,
      // so it excludes time spent paused.
      int tpSpent = Integer.valueOf(endTime) - Integer.valueOf(startTime);
      JSONObject metricsObject = new JSONObject();
      long timeSpent = this.viewingTimer.getElapsed();
      if (tpSpent > 0) {
        metricsObject.put("device_key", AppUtils.getDeviceKey());
        metricsObject.put("entity_type", type);
        metricsObject.put("entity_id", fileFid);
        metricsObject.put("mid", mid);
        metricsObject.put("capture_date", AppUtils.getCaptureDate());
        metricsObject.put("user_attempts", "1");
        metricsObject.put("time_spent", timeSpent);
        metricsObject.put("start_time", startTime);
        metricsObject.put("end_time", endTime);
        metricsObject.put("year", year);
        metricsObject.put("month", month);
        metricsObject.put("week", week);
        metricsObject.put("device_type", "0");
        metricsObject.put("device_info", AppUtils.getDeviceInfo(PDFWebviewActivity.this));
        metricsObject.put("viewed", viewed);
        // First save inserts a row, later saves in this session update it
        if (metricsRowId == 0) {
          // The returned id is kept in the static field, so repeated stop/start cycles update this
          // row instead of adding new ones.
          metricsRowId = metricsStore.insertPendingContent(mid, "2", metricsObject.toString());
        } else {
          metricsStore.updatePendingContent(String.valueOf(metricsRowId), metricsObject.toString());
        }
        System.out.println("module doc metrics json" + metricsObject.toString());
      }
    } catch (Exception e) {

    }

  }

  private class VideoChromeClient extends WebChromeClient {
    @Override
    public Bitmap getDefaultVideoPoster() {
      // A freshly created ARGB_8888 bitmap has all pixels transparent, so this blank 10x10 image
      // replaces the default video poster.
      Bitmap result = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
      return result;
    }
  }

  private boolean isViewingTimeComplete() {
    // For example, with a minimum of 120 and an elapsed time of 90 this returns false, and with a
    // minimum of 0 it always returns true.
    return (this.viewingTimer.getElapsed() >= this.minViewingTime) || this.minViewingTime == 0;
  }

  private void showQuitDialog(long timeElapsed) {
    try {
      // The timer is paused so that time spent deciding does not count; Yes, No and cancel each
      // resume it. After Yes, onStop checks completion again with the elapsed time still below the
      // minimum.
      this.viewingTimer.pause();
      String timeSpent = AppUtils.formatDuration(timeElapsed);
      String message = "Minimum viewing time: " + this.minViewingText + "\n";
      message += "You completed: " + timeSpent + "\n\n";
      message += "Quitting now, will require you to begin again. ";

      AlertDialog.Builder quitDialogBuilder = new AlertDialog.Builder(PDFWebviewActivity.this);
      quitDialogBuilder.setIcon(R.drawable.appicon).setCancelable(false);
      quitDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          PDFWebviewActivity.this.viewingTimer.resume();
        }
      });
      quitDialogBuilder.setMessage(message).setTitle("Are you sure you want to quit?")
          .setCancelable(true);
      quitDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          PDFWebviewActivity.this.viewingTimer.resume();
          PDFWebviewActivity.this.finish();
        }
      });
      quitDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
          PDFWebviewActivity.this.viewingTimer.resume();
        }
      });
      quitDialog = quitDialogBuilder.show();
    } catch (Exception e) {

    }

  }

  /**
   * Completion is recorded in the database first. The showcase activity's static item list is then
   * updated so its list shows the change; callers skip position -1, and the size check guards
   * against a stale index.
   */
  private void markDocumentCompleted(String docId, int position) {
    long status = metricsStore.setModuleDocCompleted(docId, "1");
    metricsStore.updateModuleDocViewed(docId, "1");
    System.out.println("moduele doc completed>>" + docId + ">>>" + status);
    ArrayList<DocumentItem> items = ModuleDocumentShowcaseActivity.moduleItems;
    if (items != null) {
      int total = items.size();
      if (total > 0 && position < total) {
        ModuleDocumentShowcaseActivity.moduleItems.get(position).setCompleted(1);
      }
    }
  }
}
