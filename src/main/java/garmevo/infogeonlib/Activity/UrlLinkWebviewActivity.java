/*
 * Shows a linked document or media file in a WebView, times how long it stays on screen, and
 * records completion and viewing metrics in the local database. onCreate reads the intent extras,
 * puts the session cookie into the WebView cookie store, configures the WebView and its clients,
 * then loads the URL behind a spinner. The stopwatch starts when a page finishes loading. It
 * pauses in onPause and while the quit dialog shows, and resumes in onResume. Its elapsed value,
 * checked by isViewingTimeMet, decides whether a back press or onStop marks the module document
 * completed. onStop also writes a metrics JSON record, inserting it on the first stop and updating
 * the same row after that through metricsId.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;
import app.util.Stopwatch;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.Calendar;
import java.util.HashMap;

import model.DocumentItem;

import org.json.JSONObject;
import api.InfoCaptureApi;

public class UrlLinkWebviewActivity extends AppCompatActivity {

    /**
     * Origin used twice: onCreate puts the session cookie into the cookie store for it, and
     * isSessionHost compares its host so that matching navigations also carry the Cookie header.
     */
    private static final String SESSION_ORIGIN = InfoCaptureApi.url("https://apps.learning-host.example");

    /**
     * viewingTimeText stays "" unless a minimum viewing time applies, and the quit dialog shows it
     * as the required duration.
     */
    String viewingTimeText = "", moduleDocumentId, moduleId;
    private FullscreenVideoHelper fullscreenHelper;
    private VideoEnabledWebView webView;
    private String url = "";
    String fileId, type;
    ProgressDialog pd;
    Handler handler = new Handler();
    RelativeLayout container, relativeTop;
    /**
     * startTime and endTime are seconds since the epoch, kept as strings; onStop skips saving
     * metrics while startTime is still "0".
     */
    String startTime = "0", endTime, viewingTime;
    ImageView imageView;
    /**
     * shouldOverrideUrlLoading sets redirecting when a new navigation starts before the current
     * page finished. onPageFinished then leaves the spinner up for that page and clears the flag.
     */
    boolean isLoaded = true, redirecting = false;
    TextView title_text;
    AppDatabaseDao databaseHelper;
    /**
     * requiredViewingTime 0 means no minimum is enforced; metricsId 0 means no metrics row has
     * been stored yet for this screen.
     */
    long requiredViewingTime = 0, metricsId = 0;
    ModuleDocumentShowcaseActivity showcase = new ModuleDocumentShowcaseActivity();
    /**
     * Index into ModuleDocumentShowcaseActivity.documentItems; -1 when the extra is absent, in
     * which case completion is never marked.
     */
    int position;

    Stopwatch stopwatch;
    private boolean backPressed = false;

    /**
     * Kept so onStop can dismiss a quit dialog that is still open.
     */
    AlertDialog quitDialog;

    @Override
    public void onBackPressed() {
        backPressed = true;
        // While a video is fullscreen, WebView history is not navigated. Otherwise history is
        // navigated first. With no history to go back to, the document is marked completed before
        // leaving when the minimum is met; otherwise the user is asked to confirm and the
        // stopwatch pauses while the dialog shows.
        if (!fullscreenHelper.isFullscreen() && webView.canGoBack()) {
            webView.goBack();
        } else if (isViewingTimeMet()) {
            // Viewing time met -> mark completed
            if (position != -1) {
                markModuleCompleted(moduleDocumentId, position);
            }
            // Finishing leads to onStop, which checks the viewing time again and saves the metrics
            // with the viewed flag.
            super.onBackPressed(); // Exit normally
        } else {
            // Show warning if not met
            showQuitDialog(stopwatch.getElapsed());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_link_webview);

        getWindow()
                .addFlags(
                        WindowManager.LayoutParams
                                .FLAG_KEEP_SCREEN_ON);

        container = (RelativeLayout) findViewById(R.id.container);
        relativeTop = (RelativeLayout) findViewById(R.id.relativeTop);
        imageView = (ImageView) findViewById(R.id.imageView1);
        title_text = (TextView) findViewById(R.id.title_text);

        // Only the Cookie entry is used below; it feeds both the cookie store and the extra
        // headers for session-host navigations.
        HashMap<String, String> sessionHeaders = AppUtils.getSessionHeaders(this);
        final String sessionCookie = sessionHeaders.get("Cookie");
        String token = sessionHeaders.get("token");

        // Header map passed to loadUrl in shouldOverrideUrlLoading, only for links on the session
        // host.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Cookie", sessionCookie);

        stopwatch = new Stopwatch();

        // Existing session cookies are removed before the session cookie is set, and sync flushes
        // the store, so the first loadUrl below already sends it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(SESSION_ORIGIN, sessionCookie);
        CookieSyncManager.getInstance().sync();

        databaseHelper = new AppDatabaseDao(this);

        // Opening time in whole seconds; onStop compares it with endTime to decide whether
        // anything is recorded.
        startTime = String.valueOf(System.currentTimeMillis() / 1000);

        url = getIntent().getStringExtra("url");
        type = getIntent().getStringExtra("type");

        fileId = getIntent().getStringExtra("file_fid");
        moduleId = getIntent().getStringExtra("mid");
        moduleDocumentId = getIntent().getStringExtra("mdid");
        position = getIntent().getIntExtra("position", -1);

        viewingTime = getIntent().getStringExtra("viewingTime");
        System.out.println("viw time >>" + viewingTime);
        // The minimum is enforced only when viewingTime is non-empty, not "0", and the document is
        // not already completed. Example: viewingTime "120" with is_completed 0 sets
        // requiredViewingTime to 120 and shows the alert. With is_completed 1, requiredViewingTime
        // stays 0, so isViewingTimeMet is always true.
        int isCompleted = getIntent().getIntExtra("is_completed", 0);
        if (!viewingTime.isEmpty() && !viewingTime.equals("0") && isCompleted == 0) {
            viewingTimeText = AppUtils.formatDuration(Long.parseLong(viewingTime));
            String msg = "This document requires a minimum viewing time of " + viewingTimeText + ". Make sure you have uninterpreted viewing time.";

            System.out.println("viw time >>" + viewingTime);
            // The alert and the limit are applied only when formatDuration produced text for the
            // value.
            if (!viewingTimeText.equals("")) {
                requiredViewingTime = Long.parseLong(viewingTime);
                AppUtils.showAlert(this, msg, "Viewing Time");
            }
        }

        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // Inflated without a parent and handed to the fullscreen helper as its loading view.
        View loadingView = getLayoutInflater().inflate(R.layout.activity_url_webview_layout, null);
        webView = (VideoEnabledWebView) findViewById(R.id.webView);

        // The empty onProgressChanged override means page progress is not passed on by the helper.
        fullscreenHelper = new FullscreenVideoHelper(nonVideoLayout, videoLayout, loadingView, webView) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {

            }
        };

        // Leaving fullscreen keeps FLAG_KEEP_SCREEN_ON, which was set when the activity was
        // created, so the screen stays on after a fullscreen round trip.
        fullscreenHelper.setFullscreenListener(new FullscreenVideoHelper.FullscreenListener() {
            @Override
            public void onFullscreenChanged(boolean isFullscreen) {
                if (isFullscreen) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                } else {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });
        // A WebView holds one chrome client, so for mp4 content this helper is replaced further
        // down by VideoPosterChromeClient.
        webView.setWebChromeClient(fullscreenHelper);
        webView.requestFocus(View.FOCUS_DOWN);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The hardware layer type set below replaces this software setting, because the later call
        // wins.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Built-in zoom controls are enabled only for word, powerpoint and pdf content.
        if (type != null && (type.equals("word") || type.equals("powerpoint") || type.equals("pdf"))) {

            webView.getSettings().setBuiltInZoomControls(true);
        }
        webView.loadUrl(url);

        pd = new ProgressDialog(this);
        pd.setMessage("Please wait...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setIndeterminate(true);
        // The spinner cannot be dismissed by the user; only onPageFinished (on a non-redirect
        // finish) or onDestroy dismisses it.
        pd.setCancelable(false);
        pd.show();

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Normal load: onPageStarted clears isLoaded, here it becomes true, and the
                // spinner is dismissed. Redirect: redirecting is true, so the else branch only
                // clears it, and the spinner stays until the next page finishes.
                if (!redirecting) {
                    isLoaded = true;
                }
                if (isLoaded && !redirecting) {
                    if ("mp4".equals(type) || "mp3".equals(type)) {
                        // Injects a script that sets controlsList to nodownload on the first video
                        // element of the page.
                        webView.loadUrl("javascript:(function() { var list = document.getElementsByTagName(\"video\")[0];" +
                                "list.setAttribute(\"controlsList\", \"nodownload\");" +
                                "})()");
                    }
                    pd.dismiss();
                    webView.setVisibility(View.VISIBLE);
                } else {
                    redirecting = false;
                }

                // start Timer
                stopwatch.start();

                if (type != null && (type.equals("word") || type.equals("powerpoint") || type.equals("pdf"))) {
                    // For office and pdf viewers, the first element with role toolbar is removed
                    // from the loaded page.
                    webView.loadUrl("javascript:(function() { document.querySelector('[role=\"toolbar\"]').remove();})()");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap facIcon) {
                super.onPageStarted(view, url, facIcon);
                isLoaded = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String urlNewString) {

                System.out.println("web urlllll>>>>>>>" + urlNewString);

                // Every network URL is loaded in this WebView rather than handed to the system. A
                // navigation that starts while a page is still loading is flagged as a redirect.
                if (URLUtil.isNetworkUrl(urlNewString)) {
                    if (!isLoaded) {
                        redirecting = true;
                    }
                    isLoaded = false;
                    if (isSessionHost(urlNewString)) {
                        view.loadUrl(urlNewString, headers);
                    } else {
                        view.loadUrl(urlNewString);
                    }
                    System.out.println("web net work  urlllll>>>>>>>" + urlNewString);

                    return true;
                } else {
                    if (urlNewString.startsWith("zoomus://")) {
                        openZoomLink(urlNewString);
                        return true;
                    } else {
                        AppUtils.showToast(UrlLinkWebviewActivity.this, "No app to open this URL.");
                        return true;
                    }

                }
            }
        };

        webView.setWebViewClient(webViewClient);

        if ("mp4".equals(type)) {
            webView.setWebChromeClient(new VideoPosterChromeClient());
        }


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        title_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();

            }
        });

        // Each touch shows the top bar and posts a hide after 2000 ms. Returning false lets the
        // touch reach the WebView underneath.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                System.out.println("Touch touch  top..");
                relativeTop.setVisibility(View.VISIBLE);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        relativeTop.setVisibility(View.GONE);


                    }
                }, 2000);
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView and closes the spinner if the activity ends before the page
        // finished loading.
        webView.destroy();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Time spent in the background is not counted toward the minimum viewing time.
        stopwatch.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        stopwatch.resume();
    }


    @Override
    protected void onStop() {
        // onStop can run several times, for example when the user leaves the app and returns. Each
        // run re-checks completion and rewrites the same metrics row.
        boolean markComplete = false;
        endTime = String.valueOf(System.currentTimeMillis() / 1000);

        if (isViewingTimeMet()) {
            if (position != -1) {
                markModuleCompleted(moduleDocumentId, position);
                markComplete = true;
            }

        }

        if (!startTime.equals("0")) {
            saveModuleMetrics(markComplete ? 1 : 0);
        }

        super.onStop();

        // Closing the dialog here keeps it from outliving the activity's visible state.
        if (quitDialog != null) {
            quitDialog.dismiss();
        }

    }

    /**
     * Filled in by saveModuleMetrics each time a record is built.
     */
    String year, week;

    private void openZoomLink(String zoomUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(zoomUrl));

            // resolveActivity returns null when no installed app handles the link, so the user
            // gets a toast instead of an exception.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(this, "Please download zoom app to proceed.");
            }
        } catch (Exception exception) {
        } // prevent crash
    }


    /**
     * time_spent, the wall-clock span in seconds, only decides whether a record is written; the
     * stored time_spent is the stopwatch value. Example: startTime 1000 and endTime 1090 give 90,
     * so the record is saved; a stop within the same second gives 0 and nothing is stored.
     */
    private void saveModuleMetrics(int viewed) {

        try {
            //current time
            String c_time = String.valueOf(System.currentTimeMillis() / 1000);

            //calculating other info

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(c_time) * 1000);

            // Get desired values
            String month = (String) DateFormat.format("MM", calendar.getTime());
            year = String.valueOf(calendar.get(Calendar.YEAR));
            // WEEK_OF_MONTH is taken from the default-locale calendar, so the first day of the
            // week follows the device locale.
            week = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));

            int time_spent = Integer.valueOf(endTime) - Integer.valueOf(startTime);
            long watchedTime = stopwatch.getElapsed();

            if (time_spent > 0) {
                JSONObject object = new JSONObject();
                object.put("device_key", AppUtils.getDeviceKey());
                object.put("entity_type", type);
                object.put("entity_id", fileId);
                object.put("mid", moduleId);
                object.put("capture_date", AppUtils.getCaptureDate());
                object.put("user_attempts", "1");
                object.put("time_spent", watchedTime);
                object.put("start_time", startTime);
                object.put("end_time", endTime);
                object.put("year", year);
                object.put("month", month);
                object.put("week", week);
                object.put("device_type", "0");
                object.put("device_info", AppUtils.getDeviceInfo(this));
                object.put("viewed", viewed);

                //saving to local
                if (metricsId == 0) {
                    // The first save inserts a pending row of kind "2" and keeps its id; later
                    // stops update that row instead of adding duplicates.
                    metricsId = databaseHelper.insertPendingContent(moduleId, "2", object.toString());
                } else {
                    databaseHelper.updatePendingContent(String.valueOf(metricsId), object.toString());
                }


                System.out.println("module doc metrics json" + object.toString());

            }
        } catch (Exception e) {
        }
    }

    /**
     * Supplies a blank 10x10 bitmap, which starts fully transparent, as the default video poster
     * for mp4 pages.
     */
    private class VideoPosterChromeClient extends WebChromeClient {
        @Override
        public Bitmap getDefaultVideoPoster() {
            return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        }
    }

    /**
     * Matches only https links whose host equals the session host, ignoring case, port and path.
     * Example: an http link to the same host does not match, so it is loaded without the Cookie
     * header.
     */
    private boolean isSessionHost(String link) {
        Uri target = Uri.parse(link);
        Uri session = Uri.parse(SESSION_ORIGIN);
        return "https".equalsIgnoreCase(target.getScheme())
                && session.getHost() != null
                && session.getHost().equalsIgnoreCase(target.getHost());
    }

    /**
     * With no minimum set, any elapsed time passes; otherwise the stopwatch must reach
     * requiredViewingTime.
     */
    private boolean isViewingTimeMet() {
        long elapsed = stopwatch.getElapsed();

        System.out.println("min view time>>>" + elapsed);

        return requiredViewingTime == 0 || elapsed >= requiredViewingTime;
    }

    /**
     * Pauses the stopwatch while the dialog is open. Yes, No and cancel each resume it; Yes also
     * finishes, which leads to onStop saving the metrics.
     */
    private void showQuitDialog(long watchedMillis) {
        try {
            stopwatch.pause();

            String watchedFormatted = AppUtils.formatDuration(watchedMillis);

            StringBuilder messageBuilder = new StringBuilder();

            messageBuilder.append("Minimum viewing time: ").append(viewingTimeText)
                    .append("\n");

            messageBuilder.append("You completed: ").append(watchedFormatted)
                    .append("\n\n");

            messageBuilder.append("Quitting now, will require you to begin again. ");

            AlertDialog.Builder alertDialogBuilder =
                    new AlertDialog.Builder(this);

            alertDialogBuilder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setMessage(messageBuilder.toString())
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            stopwatch.resume();
                        }
                    })
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    stopwatch.resume();
                                    finish();
                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "No" -> resume timer
                            stopwatch.resume();
                        }
                    });

            // The returned dialog is kept so onStop can dismiss it.
            quitDialog = alertDialogBuilder.show();

        } catch (Exception e) {

        }
    }




    /**
     * Sets both the completed and viewed flags for the module document in the database. It then
     * updates the shared documentItems list, so the showcase screen shows the new status without
     * reloading.
     */
    private void markModuleCompleted(String mdid, int position) {
        long mark = databaseHelper.setModuleDocCompleted(mdid, "1");
        databaseHelper.updateModuleDocViewed(mdid, "1");

        System.out.println("moduele doc completed>>" + mdid + ">>>" + mark);

        // update local models
        if (ModuleDocumentShowcaseActivity.documentItems != null) {
            // position must be a valid index into documentItems; callers pass it only when it is
            // not -1.
            ModuleDocumentShowcaseActivity.documentItems.get(position).setStatus(1);
        }

    }


}
