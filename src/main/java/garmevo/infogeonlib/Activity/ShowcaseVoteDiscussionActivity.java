/*
 * Shows one showcase entry, shows its file in a web view or an image view depending on the
 * "file_type" extra, and lets the user cast one vote or open the entry's discussion. onCreate
 * reads the launch extras, caches the vote, view and comment counts from the local store, sets up
 * the web view and starts a stopwatch. On every resume, refreshViews loads the file, fills the
 * count labels and attaches the click handlers. Each vote inserts a new pending JSON row through
 * the store. The view row is inserted on the first onStop and updated on later ones, and the
 * stopwatch, paused in onPause and resumed in onResume, supplies its time_spent.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.appbar.AppBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;

import app.database.AppDatabaseDao;
import model.ShowcaseEntry;
import util.AppUtils;
import app.util.Stopwatch;

import org.json.JSONObject;

public class ShowcaseVoteDiscussionActivity extends AppCompatActivity {

  /**
   * Reset to 0 in onCreate; after the first recordViewMetrics it holds the id returned by the
   * insert, so later stops update that row instead of adding another.
   */
  private static long metricsRecordId;
  /**
   * Counts onPageFinished calls since onCreate; from the second one on, the finished URL is
   * reloaded while pageLoaded is still false.
   */
  private static int pageLoadCount;
  String chatId;
  WebView webView;
  ImageView likeIcon, showcaseImage;
  TextView likesText, commentsText, viewsText, progressText;
  Toolbar toolbar;
  AppBarLayout appBar;
  /**
   * startTime is replaced in onCreate by the epoch time in whole seconds, and recordViewMetrics
   * subtracts it from the stop time; webUrl stays "" unless the file type is "2".
   */
  String entityType, contentMid, moduleId, showcaseId, year, week, startTime = "0", endTime, configId, viewed, liked,
      filePath, s3FilePath, fileName, managerStatus, webUrl = "", fileType, showcaseMatching, showcaseRating;
  LinearLayout videoCompressLayout;
  LinearLayout likesLayout, viewsLayout, commentsLayout;
  /**
   * Replaced in onCreate by the store's maps: votes and views are looked up by showcaseId,
   * comments by showcaseGuid followed directly by showcaseId.
   */
  HashMap voteCounts = new HashMap();
  HashMap viewCounts = new HashMap();
  HashMap commentCounts = new HashMap();
  Stopwatch timeTracker;
  AppDatabaseDao store;
  /**
   * captureDate is checked against the inclusive window votingStart..votingEnd to decide whether
   * the vote button stays clickable.
   */
  long captureDate, votingStart, votingEnd;
  String showcaseGuid;
  /**
   * Index into ModuleDocumentShowcaseActivity.sharedItems whose liked flag is set to "1" after a
   * vote here.
   */
  private int position = 0;
  // web view navigation state used to retry the first page load
  boolean navigationPending = true;
  /**
   * pageLoaded becomes true once onPageStarted runs while a navigation is pending and is never
   * reset; urlOverridden marks a link followed while nothing was pending.
   */
  boolean pageLoaded = false;
  boolean urlOverridden = false;

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // Plays the detail slide-out animation after the normal back handling.
    overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_showcase_vote_discussion);
    // Both fields are static, so each new screen clears the row id and the page counter left by an
    // earlier instance.
    metricsRecordId = 0;
    pageLoadCount = 0;
    Intent mainIntent = getIntent();
    configId = mainIntent.getStringExtra("config_id");
    moduleId = mainIntent.getStringExtra("mid");
    showcaseId = mainIntent.getStringExtra("sid");
    contentMid = mainIntent.getStringExtra("cmid");
    chatId = mainIntent.getStringExtra("chid");
    entityType = mainIntent.getStringExtra("entity_type");
    managerStatus = mainIntent.getStringExtra("managerStatus");
    filePath = mainIntent.getStringExtra("file_path");
    fileName = mainIntent.getStringExtra("file_name");
    showcaseGuid = mainIntent.getStringExtra("showcase_guid");
    showcaseMatching = mainIntent.getStringExtra("showcase_matching");
    fileType = mainIntent.getStringExtra("file_type");
    showcaseRating = mainIntent.getStringExtra("showcase_rating");
    liked = mainIntent.getStringExtra("liked");
    viewed = mainIntent.getStringExtra("viewed");
    s3FilePath = mainIntent.getStringExtra("s3_file_path");
    votingEnd = mainIntent.getLongExtra("votingEndDate", 0);
    votingStart = mainIntent.getLongExtra("votingStartDate", 0);
    position = mainIntent.getIntExtra("position", 0);
    // Parsed as a number so it can be compared with the voting window extras.
    captureDate = Long.parseLong(AppUtils.getCaptureDate());
    startTime = String.valueOf(System.currentTimeMillis() / 1000);
    timeTracker = new Stopwatch();
    // Starts timing the view; onPause and onResume pause and resume it, and recordViewMetrics
    // reads its elapsed value.
    timeTracker.start();
    toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
    toolbar.setTitle(fileName);
    setSupportActionBar(toolbar);
    toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    appBar = (AppBarLayout) findViewById(R.id.appbar);
    videoCompressLayout = findViewById(R.id.videoCompressLL);
    progressText = findViewById(R.id.tvProgress);
    commentsLayout = findViewById(R.id.commentsCountLL);
    likesLayout = findViewById(R.id.likesCountLL);
    viewsLayout = findViewById(R.id.ViewsCountLL);
    likeIcon = findViewById(R.id.ivLike);
    showcaseImage = findViewById(R.id.showcaseImage);
    webView = (WebView) findViewById(R.id.showcaseWebview);
    commentsText = (TextView) findViewById(R.id.tvComment);
    likesText = (TextView) findViewById(R.id.tvLike);
    viewsText = (TextView) findViewById(R.id.tvView);

    // getting user credentials for webview data fetching
    HashMap userCredentials = AppUtils.getSessionHeaders(this);
    String cookieStr = (String) userCredentials.get("Cookie");

    String tokenStr = (String) userCredentials.get("token");

    // Document header
    final HashMap header = new HashMap();
    // Only the session cookie goes into the header; shouldOverrideUrlLoading sends it with links
    // on the file's own host.
    header.put("Cookie", cookieStr);

    store = new AppDatabaseDao(this);
    // Counts are read once per onCreate; a vote afterwards changes the in-memory map and the
    // store, not a fresh query.
    voteCounts = store.getDocumentLikes(moduleId);
    viewCounts = store.getDocumentCounts(moduleId);
    commentCounts = store.getChatCommentCounts();

    String encodedURL = "";
    try {
      // The whole path is percent-encoded so it can sit inside the viewer's url query parameter;
      // if encoding fails, encodedURL stays "" and the parameter is empty.
      encodedURL = URLEncoder.encode(s3FilePath, "UTF-8");
      System.out.println("after encoding" + encodedURL);
    } catch (UnsupportedEncodingException e) {
      System.out.println("Issue while encoding" + e.getMessage());
    }

    if (fileType != null) {
      if (fileType.equals("2")) {
        // For type "2", the web view opens the file through the Google Docs viewer instead of
        // loading the raw path.
        webUrl = "https://docs.google.com/gview?embedded=true&overridemobile=true&url=" + encodedURL;
      }
    }

    /******** Web view Configuration *********/
    webView.requestFocus(View.FOCUS_DOWN);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setAllowContentAccess(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);


    // The hardware layer set a few lines below replaces this software layer.
    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    webView.getSettings().setLoadWithOverviewMode(true);
    webView.getSettings().setUseWideViewPort(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    webView.setScrollbarFadingEnabled(false);
    webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    webView.getSettings().setBuiltInZoomControls(true); // allow pinch to zoom
    webView.getSettings().setSupportZoom(true);
    webView.getSettings().setDisplayZoomControls(true);


    /******* Switch for file load ways on UI *******/
    if (fileType.equals("1")) {
      webView.setVisibility(View.GONE);
      showcaseImage.setVisibility(View.GONE);
    } else if (fileType.equals("2")) {
      webView.setVisibility(View.VISIBLE);
      showcaseImage.setVisibility(View.GONE);
    } else if (fileType.equals("3")) {
      webView.setVisibility(View.GONE);
      showcaseImage.setVisibility(View.VISIBLE);
    } else {
      webView.setVisibility(View.GONE);
      showcaseImage.setVisibility(View.GONE);
    }

    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        // Every finished page counts, including pages reached by redirects or links.
        pageLoadCount++;

        // Unless this page came from a link followed with no navigation pending, the next
        // onPageStarted counts as a new navigation again.
        if (!urlOverridden) {
          navigationPending = true;
        }
        // Retry rule: once two pages have finished, if onPageStarted never ran while a navigation
        // was pending, the same URL is loaded again with the flags re-armed. For example, count 2
        // with pageLoaded false reloads, and once pageLoaded is true no further reload happens.
        if (pageLoadCount >= 2 && !pageLoaded) {
          urlOverridden = false;
          navigationPending = true;
          webView.loadUrl(url);
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Marks that a page has started for the navigation that was pending.
        if (navigationPending) {
          pageLoaded = true;
        }
        navigationPending = false;
      }

      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Toast.makeText(getApplicationContext(), "Error occured, please check newtwork connectivity", Toast.LENGTH_SHORT).show();
        super.onReceivedError(view, errorCode, description, failingUrl);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView webview, String urlNewString) {
        // A link followed while no navigation is pending is flagged so onPageFinished does not
        // re-arm navigationPending.
        if (!navigationPending) {
          urlOverridden = true;
        }
        navigationPending = false;
        // The cookie header goes only to URLs whose host matches the file's host; other hosts load
        // without it.
        if (isDocumentHost(urlNewString)) {
          webview.loadUrl(urlNewString, header);
        } else {
          webview.loadUrl(urlNewString);
        }
        // Returning true tells the web view the navigation is already handled, so only the loadUrl
        // call above loads the page.
        return true;
      }
    });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // release resources and memory
    webView.destroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    // Handle navigation icon press
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(menuItem);
  }

  @Override
  protected void onPause() {
    super.onPause();
    releaseResources();
    // Pausing here and resuming in onResume marks the span that the stopwatch reports as time
    // spent.
    timeTracker.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, so the file is reloaded, the labels are rebuilt from the in-memory
    // counts, and the vote listener is attached again while liked is "0".
    refreshViews();
    timeTracker.resume();

  }

  @Override
  protected void onStop() {
    super.onStop();
    // Each stop writes the view metrics: the first inserts a row and later ones update it through
    // metricsRecordId.
    recordViewMetrics();
    releaseResources();

  }

  /**
   * Loads the file by type and rebuilds the comment, vote and view labels and the click handlers
   * from the cached maps and the liked flag.
   */
  private void refreshViews() {

    // Nothing is loaded for a null or empty path: types "1" and "4" go to loadDocument, "2" loads
    // webUrl, and "3" loads the path into the image view with a placeholder and full disk caching.
    if (s3FilePath != null && !s3FilePath.equals("")) {
      if (fileType.equals("1") || fileType.equals("4")) {
        loadDocument(s3FilePath);
      } else if (fileType.equals("2")) {
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(webUrl);
      } else if (fileType.equals("3")) {
        Glide
            .with(this)
            .load(s3FilePath)
            .placeholder(R.drawable.channels_default_image)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(showcaseImage);
      }
    }



    // The comment count is looked up only when both ids are non-empty and not the text "null";
    // otherwise the label shows "0 Comment".
    if (!showcaseGuid.equals("") && !showcaseGuid.equals("null") && !showcaseId.equals("") && !showcaseId.equals("null")) {
      // Label rule: a stored "0" or "1" takes the singular and any other value the plural, so 5
      // gives "5 Comments" and 1 gives "1 Comment"; a missing key shows "0 Comment".
      if (commentCounts.get(showcaseGuid + showcaseId) != null &&
          (!String.valueOf(commentCounts.get(showcaseGuid + showcaseId)).equals("0") &&
              !String.valueOf(commentCounts.get(showcaseGuid + showcaseId)).equals("1"))) {
        String counter = String.valueOf(commentCounts.get(showcaseGuid + showcaseId));
        commentsText.setText(counter + " Comments");
      } else if (commentCounts.get(showcaseGuid + showcaseId) != null &&
          (String.valueOf(commentCounts.get(showcaseGuid + showcaseId)).equals("0") ||
              String.valueOf(commentCounts.get(showcaseGuid + showcaseId)).equals("1"))) {
        String counter = String.valueOf(commentCounts.get(showcaseGuid + showcaseId));
        commentsText.setText(counter + " Comment");
      } else {
        commentsText.setText("0 Comment");
      }

    } else {
      commentsText.setText("0 Comment");
    }

    // Opens the chat only for valid ids and uses the same concatenated key as the comment lookup,
    // e.g. guid "ab" and id "7" give "ab7".
    commentsLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        System.out.println("showcase sid" + showcaseGuid);
        if (!showcaseGuid.equals("") && !showcaseGuid.equals("null") && !showcaseId.equals("") && !showcaseId.equals("null")) {
          Intent chatIntent = new Intent(ShowcaseVoteDiscussionActivity.this, ModuleChatRoomActivity.class);
          chatIntent.putExtra("firebaseId", showcaseGuid + showcaseId);
          chatIntent.putExtra("chat_type", "showcase_upvotes");
          chatIntent.putExtra("chid", chatId);
          chatIntent.putExtra("chatName", fileName);
          chatIntent.putExtra("mid", moduleId);
          chatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(chatIntent);
        }
      }
    });

    // Same singular and plural rule as comments, with votes looked up by showcaseId.
    if (voteCounts.get(showcaseId) != null &&
        (!String.valueOf(voteCounts.get(showcaseId)).equals("0") &&
            !String.valueOf(voteCounts.get(showcaseId)).equals("1"))) {
      String counter = String.valueOf(voteCounts.get(showcaseId));
      likesText.setText(counter + " Votes");
    } else if (voteCounts.get(showcaseId) != null &&
        (String.valueOf(voteCounts.get(showcaseId)).equals("0") ||
            String.valueOf(voteCounts.get(showcaseId)).equals("1"))) {
      String counter = String.valueOf(voteCounts.get(showcaseId));
      likesText.setText(counter + " Vote");
    } else {
      likesText.setText("0 Vote");
    }

    // Same rule again for view counts.
    if (viewCounts.get(showcaseId) != null &&
        (!String.valueOf(viewCounts.get(showcaseId)).equals("0") &&
            !String.valueOf(viewCounts.get(showcaseId)).equals("1"))) {
      String counter = String.valueOf(viewCounts.get(showcaseId));
      viewsText.setText(counter + " Views");
    } else if (viewCounts.get(showcaseId) != null &&
        (String.valueOf(viewCounts.get(showcaseId)).equals("0") ||
            String.valueOf(viewCounts.get(showcaseId)).equals("1"))) {
      String counter = String.valueOf(viewCounts.get(showcaseId));
      viewsText.setText(counter + " View");
    } else {
      viewsText.setText("0 View");
    }

    // Liked "0" shows the outline icon and a working vote button; any other value shows the filled
    // icon with no listener.
    if (liked.equals("0")) {
      likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like));
      likesLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          store.markVoteLiked(showcaseId);
          recordLikeMetrics(entityType, showcaseId);
          if (voteCounts.get(showcaseId) != null) {
            // Stored counts are cast to Integer and incremented, e.g. 4 becomes 5 and the label
            // reads "5 Votes"; a missing entry starts at 1.
            voteCounts.put(showcaseId, (Integer) voteCounts.get(showcaseId) + 1);
          } else {
            voteCounts.put(showcaseId, 1);
          }

          String counter = String.valueOf(voteCounts.get(showcaseId));
          if ((!String.valueOf(voteCounts.get(showcaseId)).equals("0") &&
              !String.valueOf(voteCounts.get(showcaseId)).equals("1"))) {
            likesText.setText(counter + " Votes");
          } else if (String.valueOf(voteCounts.get(showcaseId)).equals("0") ||
              String.valueOf(voteCounts.get(showcaseId)).equals("1")) {
            likesText.setText(counter + " Vote");
          }
          // Persists the new total so the store matches the label.
          store.saveDocumentSummary(showcaseId, moduleId, (Integer) voteCounts.get(showcaseId), contentMid, entityType);

          // The size check keeps position in range before the shared list's item is marked liked.
          if (ModuleDocumentShowcaseActivity.sharedItems.size() > position) {
            ((ShowcaseEntry) ModuleDocumentShowcaseActivity.sharedItems.get(position)).setLiked(String.valueOf(1));
          }
          likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled));
          likesText.setTextColor(getResources().getColor(R.color.edit_text_border));
          // Removing the listener and setting liked to "1" allow one vote per screen; the next
          // refresh takes the already-liked branch.
          likesLayout.setOnClickListener(null);
          liked = "1";
        }
      });
    } else {
      likesLayout.setOnClickListener(null);
      likeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_like_filled));
      likesText.setTextColor(getResources().getColor(R.color.edit_text_border));
    }
    // This check runs after the listener is attached because setOnClickListener makes the view
    // clickable again. Both window extras default to 0, so when they are missing any capture date
    // above 0 disables voting.
    if (!(votingStart <= captureDate && captureDate <= votingEnd)) {
      likesLayout.setClickable(false);
    }
  }

  // stores a like event for the given entity in the local metrics store
  private void recordLikeMetrics(String entityType, String showcaseId) {
    // Each call inserts a new pending row of kind "2" with start_time equal to end_time,
    // time_spent 0 and liked "1".
    String log = "";
    String startTimeMetrics = String.valueOf(System.currentTimeMillis() / 1000);
    String likeTime = String.valueOf(System.currentTimeMillis() / 1000);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(Long.parseLong(likeTime) * 1000);
    // Two-digit month, e.g. March gives "03"; year and week also overwrite the activity's fields.
    String month = (String) DateFormat.format("MM", calendar.getTime());
    year = String.valueOf(calendar.get(Calendar.YEAR));
    week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
    int diff = (Integer.valueOf(startTimeMetrics) - Integer.valueOf(startTime));

    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("device_key", AppUtils.getDeviceKey());
      jsonObject.put("entity_type", entityType);
      jsonObject.put("entity_id", showcaseId);
      jsonObject.put("mid", moduleId);
      jsonObject.put("capture_date", AppUtils.getCaptureDate());
      jsonObject.put("user_attempts", "0");
      jsonObject.put("time_spent", 0);
      jsonObject.put("start_time", likeTime);
      jsonObject.put("end_time", likeTime);
      jsonObject.put("year", year);
      jsonObject.put("month", month);
      jsonObject.put("week", week);
      jsonObject.put("device_type", "0");
      jsonObject.put("liked", "1");
      jsonObject.put("device_info", AppUtils.getDeviceInfo(this));
    } catch (Exception e) {
      // A JSON failure is only printed; the row is still inserted with whatever fields were
      // already put.
      e.printStackTrace();
    }
    store.insertPendingContent(moduleId, "2", jsonObject.toString());
    log = jsonObject.toString();
    System.out.println("module doc liked json" + log);
  }


  // records the showcase view and the time spent on it
  private void recordViewMetrics() {
    try {
      String cTime = String.valueOf(System.currentTimeMillis() / 1000);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(Long.parseLong(cTime) * 1000);
      String month = (String) DateFormat.format("MM", calendar.getTime());
      endTime = String.valueOf(System.currentTimeMillis() / 1000);
      year = String.valueOf(calendar.get(Calendar.YEAR));
      week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
      // Whole seconds between onCreate and now; a row is written only when this is above 0, so
      // startTime 1000 with endTime 1000 writes nothing, while 1003 writes a row.
      int totalViewTime = (Integer.valueOf(endTime) - Integer.valueOf(startTime));
      // time_spent comes from the stopwatch, not from the start and end difference above.
      long totalTimeSpent = timeTracker.getElapsed();
      System.out.println("total time 111>>>" + totalViewTime);
      System.out.println("total time 222>>>" + totalTimeSpent);
      if (totalViewTime > 0) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("device_key", AppUtils.getDeviceKey());
        jsonObject.put("entity_type", "showcase");
        jsonObject.put("entity_id", showcaseId);
        jsonObject.put("mid", moduleId);
        jsonObject.put("capture_date", AppUtils.getCaptureDate());
        jsonObject.put("user_attempts", "1"); // always send 1
        jsonObject.put("time_spent", totalTimeSpent);
        jsonObject.put("start_time", startTime);
        jsonObject.put("end_time", endTime);
        jsonObject.put("year", year);
        jsonObject.put("month", month);
        jsonObject.put("week", week);
        jsonObject.put("device_type", "0");
        jsonObject.put("device_info", AppUtils.getDeviceInfo(this));
        jsonObject.put("viewed", 1);


        // 0 means no row yet, so the first successful call inserts and keeps the returned id, and
        // later calls update that row.
        if (metricsRecordId == 0) {
          metricsRecordId = store.insertPendingContent(moduleId, "2", jsonObject.toString());
        } else {
          store.updatePendingContent(String.valueOf(metricsRecordId), jsonObject.toString());
        }
        System.out.println("module doc metrics json" + jsonObject.toString());
      }

    }catch (Exception e){
      // nothing to do
    }
  }



  private void releaseResources() {
  }

  /**
   * Compares the link's host with the file's host, ignoring case; a null URL or path, or a path
   * with no host, gives false, so no cookie header is sent.
   */
  private boolean isDocumentHost(String url) {
    if (s3FilePath == null || url == null) {
      return false;
    }
    String documentHost = Uri.parse(s3FilePath).getHost();
    String host = Uri.parse(url).getHost();
    return documentHost != null && documentHost.equalsIgnoreCase(host);
  }

  private void loadDocument(String path){
  }
}
