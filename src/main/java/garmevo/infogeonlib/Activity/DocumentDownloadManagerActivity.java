/*
 * Shows every document of the visible modules in a searchable list, lets the user download, delete
 * and open each one, and keeps a count of how many are stored on the device. onCreate loads the
 * lists from AppDatabaseDao and registers two broadcast receivers for download progress and
 * results. It also wires up the search box, the swipe action and the download-all button. Tapping
 * a row goes through openDocument, which checks the module's lock rules in isUnlocked and
 * hasPassedPrerequisites and then opens a local copy or a streaming viewer; the row's download
 * button goes through startDownload, which enqueues a download service or offers deletion. Whether
 * a document is stored is decided by looking for its file or unzipped folder under the app's
 * external files directory, and the shared manifestPath field carries the folder search result, so
 * those checks run under the activity lock while worker threads post every view change through
 * mainHandler.
 */
package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.Stopwatch;
import app.widget.SwipeActionListener;
import app.widget.SwipeCallback;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.ChannelItem;
import model.DocumentItem;
import model.ModuleItem;

public class DocumentDownloadManagerActivity extends NavigationDrawerActivity {


    /**
     * Bound to the main looper, so runnables posted from the counting thread and the download-all
     * thread run on the thread where views and toasts may be used.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    AppDatabaseDao dataHelper;


    /**
     * noDocsText holds the total number of documents and noDownloadText the number found by the
     * last finished count; the download-all button compares the two texts to decide whether
     * anything is left to fetch.
     */
    CustomFontTextView noDocsText, noDownloadText, downloadAllButton;
    /**
     * allDocuments is the master list the search filter reads from. downloadQueue is the list
     * download-all walks, and its indexes are what it passes to the services as positions.
     */
    ArrayList allDocuments = new ArrayList(), downloadQueue = new ArrayList();
    HtmlDownloadResponseReceiver htmlResponseReceiver;
    /**
     * Written by the counting worker thread when a count completes.
     */
    private int downloadedCount;
    DownloadResponseReceiver fileResponseReceiver;
    AlertDialog deleteDialog;
    SwipeCallback swipeCallback;
    CustomFontTextView emptyText;
    Stopwatch viewTimer;
    /**
     * Set together with startTime and viewTimer when a Word, PowerPoint or other stored file is
     * handed to an outside viewer app.
     */
    String lastDocType, lastFileFid, lastDocId;
    AlertDialog lockDialog;
    IntentFilter fileResponseFilter;
    IntentFilter htmlResponseFilter;
    /**
     * Result slot for findScormManifest and findHtmlManifest. Callers clear it, run the recursive
     * search, then read it, so two of these checks must not overlap; countDownloaded and
     * isDownloadedLocally hold the activity lock while doing so.
     */
    private String manifestPath = "";
    /**
     * Set by isUnlocked and hasPassedPrerequisites to name the first quiz that blocks access. Each
     * of them clears it on entry, so it only describes the latest check.
     */
    private String lockMessage = "";
    /**
     * The list the adapter shows. The adapter keeps this same object as its items, so the filter's
     * clear-and-refill changes it, and an index into it always matches a visible row.
     */
    ArrayList documents = new ArrayList();
    /**
     * Maps a document's file id to the adapter position it was last bound at, so the broadcast
     * receivers can find the row that holds its progress bar.
     */
    HashMap positionMap = new HashMap();
    Handler handler = new Handler();

    /**
     * True only after openDocument hands a stored file to an outside viewer app; every
     * openDocument call resets it first.
     */
    boolean awaitingViewing = false;
    String viewingTimeText = "";
    /**
     * Seconds since the epoch, as text, taken when an outside viewer is launched; it stays "0"
     * until the first such launch.
     */
    String startTime = "0";
    /**
     * The document's minimum viewing time, stored only when the viewing-time alert is actually
     * shown.
     */
    long viewingTimeMillis = 0;


    RecyclerViewEmptySupport documentList;
    RelativeLayout emptyView;
    EditText searchEditText;
    CardView searchCard;
    ImageView backButton;
    ActionBar actionBar;
    DocumentAdapter adapter;
    Tracker analyticsTracker;


    /**
     * Asks for the keyboard to close 200 ms later through the edit text's own message queue, so
     * the call runs on the UI thread after pending focus and layout work; the try only guards the
     * scheduling.
     */
    private void hideKeyboard() {
        try {
            searchEditText.postDelayed(new Runnable() {
                public void run() {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Attaches the swipe handling to the list: a right swipe opens the module info screen for that
     * row, and the item decoration asks swipeCallback to draw its buttons each time the list
     * draws.
     */
    private void initSwipeActions() {
        swipeCallback = new SwipeCallback(new SwipeActionListener() {
            @Override
            public void onRightSwipe(int position) {
                // position is an index into documents, the filtered list on screen, so the swiped
                // row and the item read here match even while a search is active.
                DocumentItem document = (DocumentItem) documents.get(position);
                Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, ChannelModuleInfoActivity.class);
                // The module document id is sent under the "chid" key, together with type 2.
                mIntent.putExtra("chid", document.getModuleDocId());
                mIntent.putExtra("type", 2);
                startActivity(mIntent);
            }

        });
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(documentList);
        documentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                swipeCallback.drawCurrentButtons(c, DocumentDownloadManagerActivity.this);
            }
        });
    }

    /**
     * Focus is requested at once and the keyboard is asked for 200 ms later, after the focus
     * change has been handled on the UI thread.
     */
    private void showKeyboard() {
        try {
            searchEditText.requestFocus();
            searchEditText.postDelayed(new Runnable() {
                public void run() {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
                }
            }, 200);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread started by refreshDownloadCount. It holds the activity lock while
     * checking each document, the same lock queueDownload and isDownloadedLocally take, so their
     * manifest searches do not interleave with these. The label is set through mainHandler because
     * views may only be touched on the main thread. The posted runnable shows the count this call
     * reached.
     */
    private void countDownloaded() {
        try {
            synchronized (this) {
                int count = 0;
                // For example, with 10 documents of which 3 have their file or manifest on disk,
                // count ends at 3 and the label is set to "3".
                for (int i = 0; i < allDocuments.size(); i++) {
                    if (isDownloaded((DocumentItem) allDocuments.get(i))) {
                        count++;
                    }
                }
                // Written on the worker thread; views are only touched inside the runnable posted
                // below.
                downloadedCount = count;
                // A final copy is needed because the anonymous runnable may only capture
                // effectively final locals.
                final int shown = count;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        noDownloadText.setText(String.valueOf(shown));
                    }
                });
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * Starts a new counting thread on every call. After several quick broadcasts more than one can
     * run at once, but the activity lock makes them count one after another and each posts its own
     * result, so the label ends on the last one to finish.
     */
    private void refreshDownloadCount() {
        // Reset on the calling thread before the worker starts; the worker overwrites it when its
        // count completes.
        downloadedCount = 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                countDownloaded();
            }
        }).start();
    }


    @Override
    public void onBackPressed() {
        // The custom slide animation is applied after the default back handling has finished the
        // activity.
        super.onBackPressed();
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_document_download_manager_layout);

        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);
        // Drawer setup is delegated to the base class, which receives the drawer layout, its list
        // and the value 3.
        super.setupDrawer(mDrawerLayout, mDrawerList, 3);

        actionBar = getSupportActionBar();
        // Initializing the action bar and its title.
        ActionBar mActionBar = getSupportActionBar();

        // The title is drawn by a custom font text view that copies the current action bar title;
        // DISPLAY_SHOW_CUSTOM below is what makes this custom view appear, and DISPLAY_HOME_AS_UP
        // adds the up arrow.
        CustomFontTextView mTitleTextView = new CustomFontTextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTextView.setLayoutParams(layoutParams);

        // Set the text which appears on the action bar.
        mTitleTextView.setText(mActionBar.getTitle());
        mTitleTextView.setTextColor(getResources().getColor(R.color.testColor));
        mTitleTextView.setTextSize(20);
        mTitleTextView.setTypeface(mTitleTextView.getTypeface(), Typeface.BOLD);

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);

        mActionBar.setCustomView(mTitleTextView);


        // dataHelper must exist before the channel, module and document queries below run.
        dataHelper = new AppDatabaseDao(this);
        viewTimer = new Stopwatch();

        documentList = (RecyclerViewEmptySupport) findViewById(R.id.outbox_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        searchCard = (CardView) findViewById(R.id.account_top_view);
        searchEditText = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        noDocsText = (CustomFontTextView) findViewById(R.id.noDocs);
        noDownloadText = (CustomFontTextView) findViewById(R.id.noDownload);
        downloadAllButton = (CustomFontTextView) findViewById(R.id.downloadAll);


        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) this.getApplication();
        analyticsTracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // The wrap-content layout manager lays rows out vertically, top to bottom; emptyView is
        // handed to the list and also toggled directly further down from the initial list size.
        documentList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        documentList.setItemAnimator(new DefaultItemAnimator());
        documentList.setEmptyView(emptyView);

        // A channel counts only if getChannels returns it and countModulesByChannel has a
        // non-null entry for its id.
        ArrayList activeChannels = dataHelper.getChannels("", "");
        // For example, if getChannels returns channels 4, 7 and 9 and the map has entries for 4
        // and 9, matchedChannels becomes [4, 9].
        LinkedHashMap enabledChannels = dataHelper.countModulesByChannel();

        ArrayList matchedChannels = new ArrayList();

        for (int i = 0; i < activeChannels.size(); i++) {
            if (enabledChannels.get(((ChannelItem) activeChannels.get(i)).getChannelId()) != null) {
                matchedChannels.add(((ChannelItem) activeChannels.get(i)).getChannelId());

            }
        }


        // The module ids of the matched channels feed all three document queries below.
        ArrayList modules = dataHelper.listVisibleModuleIds("", matchedChannels);
        // documents and allDocuments come from two separate listModuleDocuments calls, so they are
        // distinct lists. The search filter clears documents in place and refills it from
        // allDocuments, so they must never be the same object.
        documents = dataHelper.listModuleDocuments(modules);
        allDocuments = dataHelper.listModuleDocuments(modules);
        // Download-all fetches only what getModuleDocuments returns. The counter labels, by
        // contrast, are based on all documents.
        downloadQueue = dataHelper.getModuleDocuments(modules);
        // The total is taken once from the full list here; the search filter never changes this
        // label.
        noDocsText.setText(String.valueOf(documents.size()));

        if (documents.size() > 0) {
            // Only set when documents exist, so an empty list during a search reads "No match
            // found."; when there are no documents at all, the layout's own text stays.
            emptyText.setText("No match found.");
        }


        // Results and progress for ordinary files arrive under this action with the default
        // category; HTML5 and SCORM zip downloads use the second action below.
        fileResponseFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_SERVICE_DOWNLOAD_RESPONSE");
        fileResponseFilter.addCategory(Intent.CATEGORY_DEFAULT);

        fileResponseReceiver = new DownloadResponseReceiver();
        // From Android 13 the three-argument form is used with RECEIVER_EXPORTED, which lets the
        // receiver get these broadcasts even when they are sent from outside the app; older
        // versions take no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(fileResponseReceiver, fileResponseFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(fileResponseReceiver, fileResponseFilter);
        }

        htmlResponseFilter = new IntentFilter("garmevo.infogeon.intent.action.FILE_HTML5_DOWNLOAD_RESPONSE");
        htmlResponseFilter.addCategory(Intent.CATEGORY_DEFAULT);

        htmlResponseReceiver = new HtmlDownloadResponseReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(htmlResponseReceiver, htmlResponseFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(htmlResponseReceiver, htmlResponseFilter);
        }


        // The adapter receives documents itself, not a copy, so its filter rewrites this
        // activity's documents list too.
        adapter = new DocumentAdapter(this, R.layout.module_document_single_layout, documents);
        documentList.setAdapter(adapter);

        initSwipeActions();

        if (documents.size() > 0) {
            // The search listener is only attached when there are documents; onOptionsItemSelected
            // likewise only opens the search card in that case.
            searchEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                    try {
                        // Each keystroke starts an asynchronous filter pass over allDocuments;
                        // errors from the filter are swallowed.
                        adapter.getFilter().filter(cs);
                    } catch (Exception ex) {
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable arg0) {

                }
            });
        }

        // Set once from the initial list size; later changes are left to the list's empty-view
        // handling.
        if (documents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Clearing the text triggers the filter with an empty query, which restores
                    // every document before the search card is hidden and the action bar returns.
                    searchEditText.setText("");
                    hideKeyboard();
                    searchCard.setVisibility(View.GONE);
                    actionBar.show();
                } catch (Exception ex) {
                }

            }

        });
        // The first count runs in the background; until it finishes, noDownloadText keeps the text
        // set in the layout.
        refreshDownloadCount();

        downloadAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                    // Equal labels mean every document was counted as stored, for example "12" and
                    // "12", which shows the toast and starts nothing. Because the count comes from
                    // a worker, a tap before it finishes compares against the label's earlier
                    // text.
                    if (noDocsText.getText().toString().equals(noDownloadText.getText().toString())) {
                        AppUtils.showToast(DocumentDownloadManagerActivity.this, "All documents are already downloaded");
                    } else {
                        AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please wait. Downloading has been started. It will take some time to get downloaded.");

                        synchronized (this) {
                            // Items are checked one after another with 50 ms between them, so
                            // service requests are spread out. The index i into downloadQueue is
                            // passed as the position, and downloadAll true makes the receivers
                            // skip their per-file toasts.
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < downloadQueue.size(); i++) {
                                        try {
                                            Thread.sleep(50);
                                            DocumentItem item = (DocumentItem) downloadQueue.get(i);
                                            // isDownloadedLocally is checked here and again in
                                            // queueDownload under the lock; from there
                                            // startDownload may post a toast through mainHandler,
                                            // since this thread is not the UI thread.
                                            if (!isDownloadedLocally(i, item)) {
                                                queueDownload(item, i, true);
                                                System.out.println("docid <><<>>" + ((DocumentItem) downloadQueue.get(i)).getFileId());
                                            }
                                        } catch (InterruptedException e) {
                                            // An interrupt during the sleep only skips that item;
                                            // the loop carries on with the next one.
                                            continue;
                                        }

                                    }

                                }
                            });
                            t.start();
                        }
                    }
                } else {
                    AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                }

            }
        });


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_accounts_overview, menu);
        return true;
    }


    /**
     * Both receivers registered in onCreate are unregistered here, so each registerReceiver call
     * has exactly one matching unregister.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(fileResponseReceiver);
        unregisterReceiver(htmlResponseReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.search_account) {
            // Search opens only when there are documents; with an empty list the menu item is
            // consumed and nothing changes.
            if (documents.size() > 0) {
                searchEditText.requestFocus();
                actionBar.hide();
                searchCard.setVisibility(View.VISIBLE);
                showKeyboard();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStop() {
        super.onStop();


        // Both dialogs are dismissed when the activity stops so neither stays attached to a window
        // that is no longer visible.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }

        if (lockDialog != null) {
            lockDialog.dismiss();
        }


    }

    /**
     * Asks before deleting; only Yes calls deleteDocument. The later setCancelable(true) overrides
     * the earlier false, so the dialog can be closed with back as well.
     */
    private void confirmDelete(DocumentItem item) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(DocumentDownloadManagerActivity.this);
            builder.setIcon(R.drawable.appicon).setCancelable(false).setTitle("Delete").setMessage("Delete download? ").setCancelable(true).
                    setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            deleteDocument(item);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            // Kept in deleteDialog so onStop can dismiss it; any failure while building the dialog
            // is swallowed.
            deleteDialog = builder.show();
        } catch (Exception ex) {
        }
    }


    /**
     * Walks the folder tree depth first and sets manifestPath for every file whose name ends with
     * imsmanifest.xml, so the last match in listing order wins. It never clears manifestPath
     * itself, so callers reset it first. listFiles returns null for a missing or unreadable
     * folder, which ends that branch.
     */
    public void findScormManifest(String rootPath) {
        try {
            File root = new File(rootPath);
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        if (f.getName().endsWith("imsmanifest.xml")) {
                            manifestPath = f.getAbsolutePath();
                        }
                    } else if (f.isDirectory()) {
                        findScormManifest(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The check and startDownload run under one lock so no other locked check runs between them.
     * Java monitors are reentrant, so the nested synchronized blocks in isDownloadedLocally and
     * startDownload do not block this thread.
     */
    private void queueDownload(DocumentItem item, int position, boolean downloadAll) {
        synchronized (this) {
            if (!isDownloadedLocally(position, item)) {
                startDownload(position, downloadAll, item);
            }
        }
    }


    /**
     * Same tests as isDownloadedLocally but without taking the lock itself; its only caller,
     * countDownloaded, already holds it.
     */
    private boolean isDownloaded(DocumentItem item) {
        if (item.getFileType().equals("scorm")) {
            manifestPath = "";
            // A SCORM package counts as stored when its "<fileId>_unZipped" folder under HTML5
            // exists and the search finds an imsmanifest.xml inside it; for file id 42 the folder
            // is Garmevo/HTML5/42_unZipped/.
            File scormRootFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
            findScormManifest(scormRootFile.getPath());

            if (scormRootFile.exists() && !manifestPath.isEmpty()) {

                return true;
            } else {
                return false;
            }

        } else if (item.getFileType().equals("html5")) {
            // HTML5 packages use the same folder layout but need an index.html or story.html
            // somewhere inside.
            manifestPath = "";
            File htmlRootFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
            findHtmlManifest(htmlRootFile.getPath());

            if (htmlRootFile.exists() && !manifestPath.isEmpty()) {

                return true;
            } else {
                return false;
            }

        } else {

            // Maps the type to the stored extension: pdf, mp3 and mp4 keep their name, word
            // becomes docx and powerpoint pptx. Any other type leaves format empty, so the path
            // ends in "<fileId>." with no extension.
            String format = "";
            if (item.getFileType().equals("pdf") || item.getFileType().equals("mp3") || item.getFileType().equals("mp4")) {
                format = item.getFileType();
            } else if (item.getFileType().equals("word")) {
                format = "docx";
            } else if (item.getFileType().equals("powerpoint")) {
                format = "pptx";
            }

            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + format);

            // An existing file still counts as not downloaded while
            // ProcessFileDownloadService.downloadIds has an entry for its file id; only an
            // existing file with no entry counts as stored.
            if (!file.exists()) {
                return false;
            } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null && file.exists()) {

                return true;
            } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) != null) {

                return false;
            } else {
                return false;
            }
        }
    }

    /**
     * Decides whether item may be opened by walking the module's documents that come before it in
     * getModuleDocuments2 order. A section before it must pass hasPassedPrerequisites. Inside a
     * locked section every doc or quiz up to the next section must be completed, and restricted
     * quizzes and HTML5 docs with a quiz must reach their pass mark. Any failure returns false,
     * possibly with lockMessage naming the quiz.
     */
    private boolean isUnlocked(DocumentItem item, int position) {

        HashMap userProgress = new HashMap();
        HashMap quizUserProgress = new HashMap();
        HashMap quizUserPass = new HashMap();
        lockMessage = "";
        // Key types differ between maps: userProgress and quizUserPass are read with Integer
        // content ids, while quizUserProgress is read with String keys, either the content id as
        // text or the file fid.
        userProgress = dataHelper.getQuizRestrictions(item.getModuleId());
        ArrayList moduleDocuments = dataHelper.getModuleDocuments2(item.getModuleId());
        quizUserProgress = dataHelper.getHtmlScores(item.getModuleId());
        quizUserPass = dataHelper.getQuizPassPercMap(item.getModuleId());

        // If the item's module document id is not in the list, docPosition stays 0, no earlier
        // item is checked and the method returns true.
        int docPosition = 0;

        for (int i = 0; i < moduleDocuments.size(); i++) {
            if (item.getModuleDocId().equals(((DocumentItem) moduleDocuments.get(i)).getModuleDocId())) {
                docPosition = i;
                break;
            }
        }

        // previous docs
        for (int i = 0; i < docPosition; i++) {

            // A section before the target is handed to hasPassedPrerequisites, which repeats the
            // checks for everything before that section.
            if (((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("section") && !hasPassedPrerequisites((DocumentItem) moduleDocuments.get(i), i)) {
                return false;
            } else {

                int initialPosition = i;
                // Integer.parseInt throws on a content id that is not a number; nothing here
                // catches it, so it reaches the caller.
                int documentId = Integer.parseInt(((DocumentItem) moduleDocuments.get(i)).getContentId());
                Float score = (Float) userProgress.get(documentId);

                // Only a locked section, an item that is neither doc nor quiz and has
                // sectionLocked "1", gets its contents checked.
                if (!((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("doc")
                        && !((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("quiz")
                        && ((DocumentItem) moduleDocuments.get(i)).getSectionLocked().equals("1")) {

                    int nextPosition = 0;
                    // Finds the next section before the target. For example, with [locked section,
                    // doc A, quiz Q, section S1, target], the first section's scan stops at S1,
                    // index 3, and A and Q are checked.
                    for (int j = initialPosition + 1; j < docPosition; j++) {
                        if (((DocumentItem) moduleDocuments.get(j)).getItemType().equalsIgnoreCase("section")) {
                            nextPosition = j;
                            break;
                        }
                    }


                    // When no section lies between this locked section and the target, the target
                    // is in this section and access is granted without checking its earlier
                    // siblings.
                    if (nextPosition == 0) { // no next section. so return
                        return true;
                    } else {
                        for (int k = initialPosition + 1; k < nextPosition; k++) {
                            int sectionDocumentId = Integer.parseInt(((DocumentItem) moduleDocuments.get(k)).getContentId());


                            // Any doc or quiz inside the section that is not marked completed
                            // locks the target.
                            if ((((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc") || (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz"))) && (((DocumentItem) moduleDocuments.get(k)).getIsCompleted() == 0)) {
                                return false;
                            }


                            // A quiz whose restriction value is 1.0 must have a stored score of at
                            // least its pass mark; for example a score of 55 against a pass mark
                            // of 60 fails, 60 passes, and a missing score fails.
                            if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz") && Float.valueOf(1f).equals(userProgress.get(sectionDocumentId))) {
                                Float qscore = (Float) quizUserProgress.get("" + sectionDocumentId);
                                Float passMark = (Float) quizUserPass.get(sectionDocumentId);
                                if (qscore == null) {
                                    if (lockMessage.isEmpty()) {
                                        lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                                    }
                                    return false;
                                } else if (qscore < passMark) {
                                    if (lockMessage.isEmpty()) {
                                        lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                                    }
                                    return false;
                                }
                            } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc") && ((DocumentItem) moduleDocuments.get(k)).getFileType().equalsIgnoreCase("html5") && ((DocumentItem) moduleDocuments.get(k)).getHasQuiz().equals("1")) {
                                // An HTML5 doc with a quiz is scored by its file fid against its
                                // own pass mark. A missing score is allowed only when the pass
                                // mark is 0; for example pass mark "70" with score 80 passes.
                                Float qscore = (Float) quizUserProgress.get(((DocumentItem) moduleDocuments.get(k)).getFileFid());
                                Float passMark = Float.parseFloat(((DocumentItem) moduleDocuments.get(k)).getPassMark());
                                if (qscore == null && passMark != 0) {
                                    if (lockMessage.isEmpty()) {
                                        lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                                    }
                                    return false;
                                } else if (qscore != null && qscore < passMark) {
                                    if (lockMessage.isEmpty()) {
                                        lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                                    }
                                    return false;
                                }
                            } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc")) {

                            } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz")) {

                            }
                            // items checked here are skipped by the outer loop
                            i++;
                        }
                    }
                } else if (score != null) {
                    if (((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("quiz")) {
                        Float qscore = (Float) userProgress.get(documentId);
                    }
                } else if (((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("doc") && ((DocumentItem) moduleDocuments.get(i)).getFileType().equalsIgnoreCase("html5")) {
                    String fileExists = ((DocumentItem) moduleDocuments.get(i)).getHasQuiz();
                    if (fileExists.equals("1")) {

                    }
                }
            }
        }

        // Reaching this point means no earlier section failed its checks, so the item is open.
        return true;
    }

    /**
     * Locked form of the stored check. Callers on the UI thread, such as row binding and
     * openDocument, wait here while a counting thread holds the lock.
     */
    private boolean isDownloadedLocally(int position, DocumentItem item) {
        synchronized (this) {

            if (item.getFileType().equals("scorm")) {
                manifestPath = "";
                File scormRootFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
                findScormManifest(scormRootFile.getPath());

                if (scormRootFile.exists() && !manifestPath.isEmpty()) {

                    return true;
                } else {
                    return false;
                }
            } else if (item.getFileType().equals("html5")) {
                manifestPath = "";
                File htmlRootFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
                findHtmlManifest(htmlRootFile.getPath());

                if (htmlRootFile.exists() && !manifestPath.isEmpty()) {

                    return true;
                } else {
                    return false;
                }

            } else {
                String format = "";
                if (item.getFileType().equals("pdf") || item.getFileType().equals("mp3") || item.getFileType().equals("mp4")) {
                    format = item.getFileType();
                } else if (item.getFileType().equals("word")) {
                    format = "docx";
                } else if (item.getFileType().equals("powerpoint")) {
                    format = "pptx";
                }

                File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + format);

                if (!file.exists()) {
                    return false;
                } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null && file.exists()) {

                    return true;
                } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) != null) {

                    return false;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Routes a tap: quizzes open the quiz overview, links open a web view, and other types open
     * the stored copy when isDownloadedLocally finds one, otherwise stream through
     * openStreamingDocument. Every route is gated by isUnlocked, and a locked item shows the
     * dialog that leads to its module.
     */
    private void openDocument(DocumentItem item, int position) {
        // Cleared on every open, so it ends up true only if this call hands the document to an
        // outside viewer.
        awaitingViewing = false;

        if (item.getItemType().equalsIgnoreCase("quiz")) {

            if (isUnlocked(item, position)) {
                Intent in = new Intent(DocumentDownloadManagerActivity.this, QuizStartOverviewActivity.class);
                in.putExtra("mid", item.getModuleId());
                in.putExtra("quiz_id", item.getContentId());
                in.putExtra("docid", item.getModuleDocId());
                in.putExtra("position", position);
                startActivity(in);
            } else {
                if (lockMessage.isEmpty()) {
                    showLockedSectionDialog(item.getModuleId());
                } else {
                    showLockedSectionDialog(item.getModuleId());
                }

            }

        } else if (item.getFileType().equalsIgnoreCase("link")) {
            // A link needs both the unlock check and a network connection, and is marked viewed
            // right after its viewer starts.
            if (isUnlocked(item, position)) {
                if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                    Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, UrlLinkWebviewActivity.class);
                    mIntent.putExtra("url", item.getLinkUrl());
                    mIntent.putExtra("type", item.getFileType());
                    mIntent.putExtra("file_fid", item.getFileFid());
                    mIntent.putExtra("mid", item.getModuleId());
                    mIntent.putExtra("viewingTime", item.getViewingTime());
                    mIntent.putExtra("mdid", item.getModuleDocId());
                    mIntent.putExtra("position", position);
                    mIntent.putExtra("is_completed", item.getIsCompleted());
                    startActivity(mIntent);
                    markViewed(item.getModuleDocId(), position);
                } else {
                    AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (lockMessage.isEmpty()) {
                    showLockedSectionDialog(item.getModuleId());
                } else {
                    showLockedSectionDialog(item.getModuleId());
                }
            }
        } else {
            // Not stored means the document opens from the network; stored means the local copy
            // opens.
            if (!isDownloadedLocally(position, item)) {

                if (isUnlocked(item, position)) {
                    openStreamingDocument(position, item);
                } else {
                    if (lockMessage.isEmpty()) {
                        showLockedSectionDialog(item.getModuleId());
                    } else {
                        showLockedSectionDialog(item.getModuleId());
                    }
                }
            } else {
                if (isUnlocked(item, position)) {
                    // Stored HTML5 and SCORM packages open in their offline activities with the
                    // file id, fid and module id, and are marked viewed at once.
                    if (item.getFileType().equalsIgnoreCase("html5") || item.getFileType().equalsIgnoreCase("scorm")) {
                        if (item.getFileType().equalsIgnoreCase("html5")) {
                            Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, HTML5TrainingOfflineActivity.class);
                            mIntent.putExtra("fileid", item.getFileId());
                            mIntent.putExtra("docid", item.getFileFid());
                            mIntent.putExtra("mid", item.getModuleId());
                            mIntent.putExtra("userId", "");
                            startActivity(mIntent);
                            markViewed(item.getModuleDocId(), position);
                        } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                            Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, ScormOfflineActivity.class);
                            mIntent.putExtra("fileid", item.getFileId());
                            mIntent.putExtra("docid", item.getFileFid());
                            mIntent.putExtra("mid", item.getModuleId());
                            mIntent.putExtra("userId", "");
                            mIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                            mIntent.putExtra("mdid", item.getModuleDocId());
                            mIntent.putExtra("position", position);
                            startActivity(mIntent);
                            markViewed(item.getModuleDocId(), position);
                        }
                    } else {
                        // Same type-to-extension mapping as the stored check, so the path built
                        // below is the file that check found.
                        String format = "";
                        if (item.getFileType().equalsIgnoreCase("pdf") || item.getFileType().equalsIgnoreCase("mp3") || item.getFileType().equalsIgnoreCase("mp4")) {
                            format = item.getFileType();
                        } else if (item.getFileType().equalsIgnoreCase("word")) {
                            format = "docx";
                        } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                            // ".pptx" is tested before ".ppt" because ".ppt" is also a substring
                            // of ".pptx". Every branch uses pptx, the extension downloads are stored with.
                            if (item.getOriginalFileName().contains(".pptx")) {
                                format = "pptx";
                            } else if (item.getOriginalFileName().contains(".ppt")) {
                                format = "pptx";
                            } else {
                                format = "pptx";
                            }
                        } else {

                        }
                        // For file id 42 and type word this gives Garmevo/Files/42.docx in the
                        // app's external files directory.
                        File f = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + format);


                        try {
                            System.out.println("doc>>" + f.getPath());
                            System.out.println("doc type>>" + item.getFileType());
                            // Audio and video play in VideoPlayerActivity and PDFs in
                            // PDFWebviewActivity; these get the viewing time and completion state
                            // as extras.
                            if (item.getFileType().equalsIgnoreCase("mp3") || item.getFileType().equalsIgnoreCase("mp4")) {
                                Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, VideoPlayerActivity.class);
                                mIntent.putExtra("path", f.getPath());
                                mIntent.putExtra("viewingTime", item.getViewingTime());
                                mIntent.putExtra("mdid", item.getModuleDocId());
                                mIntent.putExtra("mid", item.getModuleId());
                                mIntent.putExtra("position", position);
                                mIntent.putExtra("type", item.getFileType());
                                mIntent.putExtra("file_fid", item.getFileFid());
                                mIntent.putExtra("is_completed", item.getIsCompleted());
                                startActivity(mIntent);
                            } else if (item.getFileType().equalsIgnoreCase("pdf")) {
                                Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, PDFWebviewActivity.class);
                                mIntent.putExtra("url", f.getPath());
                                mIntent.putExtra("type", item.getFileType());
                                mIntent.putExtra("file_fid", item.getFileFid());
                                mIntent.putExtra("mid", item.getModuleId());
                                mIntent.putExtra("viewingTime", item.getViewingTime());
                                mIntent.putExtra("mdid", item.getModuleDocId());
                                mIntent.putExtra("position", position);
                                mIntent.putExtra("is_completed", item.getIsCompleted());
                                startActivity(mIntent);
                            } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                                // Before handing over to an outside app, the start time in
                                // seconds, the type and fid are recorded and viewTimer is started.
                                awaitingViewing = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                lastDocType = item.getFileType();
                                lastFileFid = item.getFileFid();
                                viewTimer.start();
                                System.out.println("ppt statrted");
                                System.out.println("ppt diff time" + viewTimer.getElapsed());
                                // FileProvider turns the app-private file into a content URI under
                                // the authority "<package>.provider";
                                // FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read it,
                                // and FLAG_ACTIVITY_NEW_TASK starts that app in its own task.
                                Uri path = FileProvider.getUriForFile(DocumentDownloadManagerActivity.this, getPackageName() + ".provider", f);
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.setDataAndType(path, "application/vnd.ms-powerpoint");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                            } else if (item.getFileType().equalsIgnoreCase("word")) {
                                awaitingViewing = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                lastDocType = item.getFileType();
                                lastFileFid = item.getFileFid();
                                viewTimer.start();

                                Uri path = FileProvider.getUriForFile(DocumentDownloadManagerActivity.this, getPackageName() + ".provider", f);
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                intent.setDataAndType(path, "application/msword");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                            } else {
                                awaitingViewing = true;
                                startTime = String.valueOf(System.currentTimeMillis() / 1000);
                                lastDocType = item.getFileType();
                                lastFileFid = item.getFileFid();
                                Uri path = FileProvider.getUriForFile(DocumentDownloadManagerActivity.this, getPackageName() + ".provider", f);
                                Intent intent = new Intent(Intent.ACTION_VIEW);

                                String extension = MimeTypeMap.getFileExtensionFromUrl(path.toString());
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                if (extension.equalsIgnoreCase("") || mimeType == null) {
                                    intent.setDataAndType(path, "text/*");
                                } else {
                                    intent.setDataAndType(path, mimeType);
                                }

                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                startActivity(intent);
                            }

                            // markViewed and lastDocId run only when startActivity did not throw;
                            // with no app able to open the file, the catch shows the toast and
                            // returns before marking.
                            markViewed(item.getModuleDocId(), position);
                            lastDocId = item.getModuleDocId();
                            // The alert shows only for outside viewers on documents that are not
                            // completed and whose viewing time is neither empty nor "0". For
                            // example "300" is formatted by AppUtils.formatDuration and shown;
                            // text that is not a number makes parseLong throw into the catch
                            // below.
                            if (awaitingViewing && item.getIsCompleted() != 1 && !item.getViewingTime().isEmpty() && !item.getViewingTime().equals("0")) {
                                viewingTimeText = AppUtils.formatDuration(Long.parseLong(item.getViewingTime()));
                                String message = "This document requires a minimum viewing time of " + viewingTimeText + ". Make sure you have uninterpreted viewing time.";
                                if (!viewingTimeText.equals("")) {
                                    viewingTimeMillis = Long.parseLong(item.getViewingTime());
                                    AppUtils.showAlert(DocumentDownloadManagerActivity.this, message, "Viewing Time");
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.showToast(DocumentDownloadManagerActivity.this, "No apps can perform this action.");
                            return;
                        }
                    }
                } else {
                    if (lockMessage.isEmpty()) {
                        showLockedSectionDialog(item.getModuleId());
                    } else {
                        showLockedSectionDialog(item.getModuleId());
                    }
                }
            }
        }

    }

    /**
     * Acts as a toggle for the row's download button: a stored document gets the delete dialog,
     * one that is neither stored nor already in its service's active map is enqueued, and links do
     * nothing. It runs under the activity lock and may be called from the download-all thread.
     */
    private void startDownload(int position, boolean downloadAll, DocumentItem item) {
        synchronized (this) {
            if (item.getFileType().equals("link")) {

            } else {
                if (item.getFileType().equals("html5")) {
                    if (isDownloadedLocally(position, item)) {
                        confirmDelete(item);
                    } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
                        if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                            Intent serviceIntent = new Intent(DocumentDownloadManagerActivity.this, HTML5TrainingZipDownloadService.class);
                            serviceIntent.putExtra("docid", item.getFileId());
                            serviceIntent.putExtra("filename", item.getName());
                            serviceIntent.putExtra("url", item.getFileUrl());
                            // The position travels as a string; the HTML5 receiver parses it back
                            // with Integer.parseInt.
                            serviceIntent.putExtra("position", String.valueOf(position));
                            serviceIntent.putExtra("downloadAll", downloadAll);


                            HTML5TrainingZipDownloadService.enqueue(DocumentDownloadManagerActivity.this, serviceIntent);
                        } else {
                            // The toast is posted to the main looper because download-all calls
                            // this method from a worker thread.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                                }
                            });

                        }
                    }
                } else if (item.getFileType().equals("scorm")) {
                    if (isDownloadedLocally(position, item)) {
                        confirmDelete(item);
                    } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFileId()) == null) {
                        if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                            Intent serviceIntent = new Intent(DocumentDownloadManagerActivity.this, HTML5TrainingZipDownloadService.class);
                            serviceIntent.putExtra("docid", item.getFileId());
                            serviceIntent.putExtra("filename", item.getName());
                            serviceIntent.putExtra("url", item.getFileUrl());
                            serviceIntent.putExtra("position", String.valueOf(position));
                            serviceIntent.putExtra("downloadAll", downloadAll);


                            HTML5TrainingZipDownloadService.enqueue(DocumentDownloadManagerActivity.this, serviceIntent);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                                }
                            });

                        }
                    }
                } else {
                    // Ordinary files use ProcessFileDownloadService and its downloadIds map to
                    // avoid queueing the same file twice.
                    if (isDownloadedLocally(position, item)) {
                        confirmDelete(item);
                    } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null) {
                        if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                            Intent serviceIntent = new Intent(DocumentDownloadManagerActivity.this, ProcessFileDownloadService.class);
                            serviceIntent.putExtra("fid", item.getFileId());
                            serviceIntent.putExtra("filename", item.getName());
                            serviceIntent.putExtra("url", item.getFileUrl());
                            // The format extra is the extension the stored-file checks look for;
                            // types outside the mapping send no format at all.
                            if (item.getFileType().equals("pdf") || item.getFileType().equals("mp3") || item.getFileType().equals("mp4")) {
                                serviceIntent.putExtra("format", item.getFileType());
                            } else if (item.getFileType().equals("word")) {
                                serviceIntent.putExtra("format", "docx");
                            } else if (item.getFileType().equals("powerpoint")) {
                                serviceIntent.putExtra("format", "pptx");
                            }
                            serviceIntent.putExtra("position", String.valueOf(position));
                            serviceIntent.putExtra("downloadAll", downloadAll);

                            ProcessFileDownloadService.enqueue(DocumentDownloadManagerActivity.this, serviceIntent);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                                }
                            });
                        }

                    }
                }
            }
        }
    }


    // DOWNLOAD RESPONSE RECEIVER STARTS HERE
    public class DownloadResponseReceiver extends BroadcastReceiver {
        /**
         * Handles result and progress broadcasts for ordinary files. Results refresh the count and
         * the rows; progress moves the bar of the row whose file id matches the "fid" extra.
         */
        @Override
        public void onReceive(Context arg0, Intent arg1) {

            try {
                boolean response = arg1.getBooleanExtra("status", false);
                if (adapter != null) {
                    // A non-empty "message" marks a finished result: the count is refreshed, the
                    // message is shown unless the file came from download-all, and all rows are
                    // rebound so their icons update. If the extra is absent, getStringExtra
                    // returns null and the thrown exception skips the progress update below.
                    if (!arg1.getStringExtra("message").isEmpty()) {
                        refreshDownloadCount();
                        if (!arg1.getBooleanExtra("downloadAll", false)) {
                            AppUtils.showToast(DocumentDownloadManagerActivity.this, arg1.getStringExtra("message"));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }

                if (positionMap.get(arg1.getStringExtra("fid")) != null) {
                    int i = (int) positionMap.get(arg1.getStringExtra("fid"));
                    // findViewByPosition returns null for rows scrolled off screen, and those rows
                    // are skipped.
                    View v = documentList.getLayoutManager().findViewByPosition(i);
                    if (v != null) {
                        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
                        progressBar.setVisibility(View.VISIBLE);
                        // A missing or zero dl_progress leaves the secondary progress as it was; a
                        // false status hides the bar again.
                        if (arg1.getIntExtra("dl_progress", 0) != 0) {
                            progressBar.setSecondaryProgress(arg1.getIntExtra("dl_progress", 0));
                        }
                        if (!response) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    /**
     * Handles broadcasts from the HTML5 and SCORM zip service: results refresh the count and, when
     * a file finished, the rows; progress moves a row's primary bar. Every exception, including a
     * missing or non-numeric "position" or "pos" extra in Integer.parseInt, is swallowed and ends
     * handling of that broadcast.
     */
    public class HtmlDownloadResponseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            try {


                // As in the file receiver, a non-empty message refreshes the count and is shown
                // unless the download came from download-all.
                if (!arg1.getStringExtra("message").isEmpty()) {
                    refreshDownloadCount();
                    if (!arg1.getBooleanExtra("downloadAll", false)) {
                        AppUtils.showToast(DocumentDownloadManagerActivity.this, arg1.getStringExtra("message"));
                    }
                }

                if (adapter != null && arg1.getBooleanExtra("fileDownloaded", false)) {

                    // Rows are rebound only when fileDownloaded is true and the position is not
                    // "-1".
                    if (Integer.parseInt(arg1.getStringExtra("position")) != -1) {

                        adapter.notifyDataSetChanged();

                    }


                }
                // Progress needs a "pos" other than -1; the row is then looked up in positionMap
                // with the "position" extra, and positionMap keys are the file ids recorded at
                // bind time, so only a matching key moves a bar.
                if (documentList != null && Integer.parseInt(arg1.getStringExtra("pos")) != -1) {

                    if (positionMap.get(arg1.getStringExtra("position")) != null) {
                        int idx = (int) positionMap.get(arg1.getStringExtra("position"));
                        View row = documentList.getLayoutManager().findViewByPosition(idx);
                        if (row != null) {
                            ProgressBar progressBar = (ProgressBar) row.findViewById(R.id.progressBar);
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(arg1.getIntExtra("fileProgress", -1));
                        }
                    }

                }
                if (arg1.getBooleanExtra("fileUnZiped", false)) {

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows the lock dialog only when getModulesByMid returns at least one module; "Continue to
     * module" opens the first one in ModuleDocumentShowcaseActivity.
     */
    private void showLockedSectionDialog(String mid) {
        try {

            final ArrayList modules = dataHelper.getModulesByMid(mid);
            if (modules.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(DocumentDownloadManagerActivity.this);
                builder.setIcon(R.drawable.appicon).setCancelable(false).setMessage("Looks like the document you are trying to access is in locked section. To access you need to unlock first. ").setTitle("Oops!").setCancelable(true).
                        setPositiveButton("Continue to module", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, ModuleDocumentShowcaseActivity.class);
                                    mIntent.putExtra("mid", ((ModuleItem) modules.get(0)).getModuleId());
                                    mIntent.putExtra("doc_name", ((ModuleItem) modules.get(0)).getModuleName());
                                    mIntent.putExtra("doc_desc", ((ModuleItem) modules.get(0)).getModuleDescription());
                                    mIntent.putExtra("created_on", ((ModuleItem) modules.get(0)).getCreatedOn());
                                    startActivity(mIntent);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }

                        });
                // Kept in lockDialog so onStop can dismiss it; errors while building the dialog
                // are swallowed.
                lockDialog = builder.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Removes what the stored-file checks look for: the "<fileId>_unZipped" folder for HTML5 and
     * SCORM, or the file with the mapped extension for other types. It then posts a toast,
     * recounts in the background and rebinds the rows so the icon changes back.
     */
    private void deleteDocument(DocumentItem item) {


        if (item.getFileType().equals("scorm")) {
            File html5DirFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
            if (html5DirFile.exists()) {

            }
            // deleteRecursively is called whether or not the folder exists.
            HTML5TrainingZipDownloadService.deleteRecursively(html5DirFile);
        } else if (item.getFileType().equals("html5")) {
            File html5DirFile = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFileId() + "_unZipped/");
            if (html5DirFile.exists()) {

            }
            HTML5TrainingZipDownloadService.deleteRecursively(html5DirFile);
        } else {
            String format = "";
            if (item.getFileType().equals("pdf") || item.getFileType().equals("mp3") || item.getFileType().equals("mp4")) {
                format = item.getFileType();
            } else if (item.getFileType().equals("word")) {
                format = "docx";
            } else if (item.getFileType().equals("powerpoint")) {
                format = "pptx";
            }
            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFileId() + "." + format);

            // The file is deleted only if present; the result of delete is not checked, and the
            // toast below is shown either way.
            if (file.exists()) {
                file.delete();
            }
        }

        // Posted through mainHandler so the toast shows on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showToast(DocumentDownloadManagerActivity.this, "File deleted.");
            }
        });
        refreshDownloadCount();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Same depth-first walk as findScormManifest but matches names ending in index.html or
     * story.html; with several matches the last one found in listing order stays in manifestPath.
     */
    public void findHtmlManifest(String rootPath) {
        try {
            File root = new File(rootPath);
            File[] files = root.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        if (f.getName().endsWith("index.html")||f.getName().endsWith("story.html")) {
                            manifestPath = f.getAbsolutePath();
                        }
                    } else if (f.isDirectory()) {
                        findHtmlManifest(f.getAbsolutePath());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the viewed flag through updateModuleDocViewed and marks documents[position] completed
     * so the list reflects it without a reload. position indexes the filtered list, so it must be
     * the row's current adapter position.
     */
    private void markViewed(String docId, int position) {
        long elapsed = dataHelper.updateModuleDocViewed(docId, "1");
        System.out.println("moduele doc viewd>>" + docId + ">>>" + elapsed);
        ((DocumentItem) documents.get(position)).setIsCompleted(1);
    }


    /**
     * Checks everything before item in getModuleDocuments2 order. Locked sections have each doc or
     * quiz up to the next section checked for completion and pass marks, and the loop then jumps
     * past that section. Restricted quizzes and HTML5 docs with a quiz outside locked sections
     * must also be passed. It returns false on the first failure, leaving lockMessage set for quiz
     * failures.
     */
    private boolean hasPassedPrerequisites(DocumentItem item, int s) {
        lockMessage = "";
        boolean passed = true;
        ArrayList moduleDocuments = dataHelper.getModuleDocuments2(item.getModuleId());

        // If the item's module document id is not found, docPosition stays 0 and the method
        // returns true without checking anything.
        int docPosition = 0;

        for (int i = 0; i < moduleDocuments.size(); i++) {
            if (item.getModuleDocId().equals(((DocumentItem) moduleDocuments.get(i)).getModuleDocId())) {
                docPosition = i;
                break;
            }
        }


        HashMap userProgress = new HashMap();
        HashMap quizUserProgress = new HashMap();
        HashMap quizUserPass = new HashMap();
        userProgress = dataHelper.getQuizRestrictions(item.getModuleId());
        quizUserProgress = dataHelper.getHtmlScores(item.getModuleId());
        quizUserPass = dataHelper.getQuizPassPercMap(item.getModuleId());

        for (int i = 0; i < docPosition; i++) {
            int documentId = Integer.parseInt(((DocumentItem) moduleDocuments.get(i)).getContentId());
            if (!((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("doc") && !((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("quiz") && ((DocumentItem) moduleDocuments.get(i)).getSectionLocked().equals("1")) {
                // The scan runs up to and including docPosition, so when item is itself a section,
                // as isUnlocked passes it, the item stops the scan. Reaching the end of the list
                // returns true at once.
                int j = i + 1;
                int nextPosition = 0;
                for (; j < docPosition + 1; j++) {
                    if (j == moduleDocuments.size()) {
                        return true;
                    } else if (((DocumentItem) moduleDocuments.get(j)).getItemType().equalsIgnoreCase("section")) {
                        nextPosition = j;
                        break;
                    }
                }

                // For example, with [locked section, doc A, quiz Q, section S1] and S1 checked,
                // nextPosition is 3 and A and Q are checked here.
                for (int k = i + 1; k < nextPosition; k++) {
                    int sectionDocumentId = Integer.parseInt(((DocumentItem) moduleDocuments.get(k)).getContentId());
                    if ((((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc") || (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz"))) && ((DocumentItem) moduleDocuments.get(k)).getIsCompleted() == 0) {
                        return false;
                    }
                    // The quiz rules match isUnlocked: a restriction of 1.0 requires a stored
                    // score at least equal to the pass mark.
                    if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz") && Float.valueOf(1f).equals(userProgress.get(sectionDocumentId))) {

                        Float qscore = (Float) quizUserProgress.get("" + sectionDocumentId);
                        Float passMark = (Float) quizUserPass.get(sectionDocumentId);
                        if (qscore == null) {
                            if (lockMessage.isEmpty()) {
                                lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                            }
                            return false;
                        } else if (qscore < passMark) {
                            if (lockMessage.isEmpty()) {
                                lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                            }
                            return false;
                        }
                    } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc") && ((DocumentItem) moduleDocuments.get(k)).getFileType().equalsIgnoreCase("html5") && ((DocumentItem) moduleDocuments.get(k)).getHasQuiz().equals("1")) {
                        Float qscore = (Float) quizUserProgress.get(((DocumentItem) moduleDocuments.get(k)).getFileFid());
                        Float passMark = Float.parseFloat(((DocumentItem) moduleDocuments.get(k)).getPassMark());
                        if (qscore == null && passMark != 0) {
                            if (lockMessage.isEmpty()) {
                                lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                            }
                            return false;
                        } else if (qscore != null && qscore < passMark) {
                            if (lockMessage.isEmpty()) {
                                lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(k)).getName();
                            }
                            return false;
                        }

                    } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("doc")) {

                    } else if (((DocumentItem) moduleDocuments.get(k)).getItemType().equalsIgnoreCase("quiz")) {

                    }

                }

                // Setting i to nextPosition - 1 makes the loop's i++ land on the next section, so
                // this section's contents are not checked again as loose items.
                i = nextPosition - 1;
            } else {
                // Outside locked sections, restricted quizzes and HTML5 docs with a quiz must
                // still be passed, unlike in isUnlocked, where such items never cause a lock.
                if (((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("quiz") && Float.valueOf(1f).equals(userProgress.get(documentId))) {
                    Float qscore = (Float) quizUserProgress.get("" + documentId);
                    Float passMark = (Float) quizUserPass.get(documentId);
                    if (qscore == null) {
                        if (lockMessage.isEmpty()) {
                            lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(i)).getName();
                        }
                        return false;
                    } else if (qscore < passMark) {
                        if (lockMessage.isEmpty()) {
                            lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(i)).getName();
                        }
                        return false;
                    }
                } else if (((DocumentItem) moduleDocuments.get(i)).getItemType().equalsIgnoreCase("doc") && ((DocumentItem) moduleDocuments.get(i)).getFileType().equalsIgnoreCase("html5") && ((DocumentItem) moduleDocuments.get(i)).getHasQuiz().equals("1")) {
                    Float qscore = (Float) quizUserProgress.get(((DocumentItem) moduleDocuments.get(i)).getFileFid());
                    Float passMark = Float.parseFloat(((DocumentItem) moduleDocuments.get(i)).getPassMark());
                    if (qscore == null && passMark != 0) {
                        if (lockMessage.isEmpty()) {
                            lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(i)).getName();
                        }
                        return false;
                    } else if (qscore != null && qscore < passMark) {
                        if (lockMessage.isEmpty()) {
                            lockMessage = "Please pass the quiz - " + ((DocumentItem) moduleDocuments.get(i)).getName();
                        }
                        return false;
                    }
                }
            }
        }
        return passed;
    }

    /**
     * Opens a document that is not stored. Quizzes do nothing here. HTML5 and SCORM stream in
     * their own activities. Other types play audio and video from the URL or show the file in a
     * web view, provided it is not already queued in ProcessFileDownloadService and a network is
     * available.
     */
    private void openStreamingDocument(int position, DocumentItem item) {


        if (item.getItemType().equalsIgnoreCase("quiz")) {

        } else {


            if (item.getFileType().equalsIgnoreCase("html5")) {
                Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, HTML5StreamingActivity.class);
                mIntent.putExtra("fileid", item.getFileId());
                mIntent.putExtra("docid", item.getFileFid());
                mIntent.putExtra("mid", item.getModuleId());
                mIntent.putExtra("userId", "");
                mIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                mIntent.putExtra("mdid", item.getModuleDocId());

                startActivity(mIntent);
                markViewed(item.getModuleDocId(), position);
            } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, ScormStreamingActivity.class);
                mIntent.putExtra("fileid", item.getFileId());
                mIntent.putExtra("docid", item.getFileFid());
                mIntent.putExtra("mid", item.getModuleId());
                mIntent.putExtra("userId", "");
                mIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                mIntent.putExtra("mdid", item.getModuleDocId());
                startActivity(mIntent);
                markViewed(item.getModuleDocId(), position);
            } else {

                // openDocument only calls this when the document is not stored, so this branch is
                // reached only if the file appears in between.
                if (isDownloadedLocally(position, item)) {
                    confirmDelete(item);
                } else if (ProcessFileDownloadService.downloadIds.get(item.getFileId()) == null) {
                    if (AppUtils.isNetworkAvailable(DocumentDownloadManagerActivity.this)) {
                        String fileUrl = item.getFileUrl();
                        String filename = item.getName();
                        if (item.getFileType().equalsIgnoreCase("mp3") || item.getFileType().equalsIgnoreCase("mp4")) {
                            Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, VideoPlayerActivity.class);
                            mIntent.putExtra("path", item.getFileUrl());
                            mIntent.putExtra("viewingTime", item.getViewingTime());
                            mIntent.putExtra("mdid", item.getModuleDocId());
                            mIntent.putExtra("position", position);
                            mIntent.putExtra("type", item.getFileType());
                            mIntent.putExtra("file_fid", item.getFileFid());
                            mIntent.putExtra("mid", item.getModuleId());
                            mIntent.putExtra("is_completed", item.getIsCompleted());
                            startActivity(mIntent);
                        } else {
                            Intent mIntent = new Intent(DocumentDownloadManagerActivity.this, UrlWebviewActivity.class);
                            mIntent.putExtra("url", item.getFileUrl());
                            mIntent.putExtra("type", item.getFileType());
                            mIntent.putExtra("file_fid", item.getFileFid());
                            mIntent.putExtra("mid", item.getModuleId());
                            mIntent.putExtra("viewingTime", item.getViewingTime());
                            mIntent.putExtra("mdid", item.getModuleDocId());
                            mIntent.putExtra("position", position);
                            mIntent.putExtra("is_completed", item.getIsCompleted());
                            startActivity(mIntent);
                        }


                        markViewed(item.getModuleDocId(), position);
                    } else {
                        AppUtils.showToast(DocumentDownloadManagerActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }


    /**
     * Binds the activity's documents into rows and filters them by name. items is the same list
     * object as documents, so the filter's changes show in both.
     */
    public class DocumentAdapter extends RecyclerView.Adapter {

        Context context;
        int layoutResId;
        /**
         * The items to display in the list
         */

        private ArrayList items;
        private ArrayList allItems = new ArrayList();
        private DocumentFilter filter;

        /**
         * Constructor
         */
        public DocumentAdapter(Context context, int layoutResourceId, ArrayList items) {
            // allItems is filled with a snapshot of the starting list; filtering reads the
            // activity's allDocuments instead.
            allItems.addAll(items);
            this.context = context;
            this.layoutResId = layoutResourceId;
            this.items = items;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //populate the data into item through holder
            DocumentViewHolder viewHolder = (DocumentViewHolder) holder;
            viewHolder.progressBar.setVisibility(View.GONE);
            // Each bind records file id to position for the broadcast receivers; documents sharing
            // a file id map to whichever row was bound last.
            positionMap.put(((DocumentItem) items.get(position)).getFileId(), position);

            try {
                if (((DocumentItem) items.get(position)).getFileType().equals("link")) {
                    viewHolder.downloadButton.setVisibility(View.GONE);
                } else {
                    viewHolder.downloadButton.setVisibility(View.VISIBLE);
                }


                viewHolder.cardView.setVisibility(View.VISIBLE);

                viewHolder.sectionName.setVisibility(View.GONE);


                viewHolder.channelName.setText(((DocumentItem) items.get(position)).getName());
                viewHolder.channelDesc.setText(((DocumentItem) items.get(position)).getDescription());
                viewHolder.channelModules.setVisibility(View.GONE);

                // The listener captures the position at bind time; the next bind after filtering
                // or notifyDataSetChanged replaces it.
                viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        startDownload(position, false, ((DocumentItem) items.get(position)));
                    }
                });

                // The stored check runs on the UI thread and may wait for a counting thread that
                // holds the lock.
                if (isDownloadedLocally(position, ((DocumentItem) items.get(position)))) {
                    viewHolder.downloadButton.setImageResource(R.drawable.ic_download_icon);
                } else {
                    viewHolder.downloadButton.setImageResource(R.drawable.ic_downlad_grey_icon);
                }


                // Types outside this chain, quiz items included, fall back to the quiz icon.
                if (((DocumentItem) items.get(position)).getFileType().equals("mp3")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (((DocumentItem) items.get(position)).getFileType().equals("mp4")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_video_icon);

                } else if (((DocumentItem) items.get(position)).getFileType().equals("word")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (((DocumentItem) items.get(position)).getFileType().equals("powerpoint")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (((DocumentItem) items.get(position)).getFileType().equals("link")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_link_icon);

                } else if (((DocumentItem) items.get(position)).getFileType().equals("pdf")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_pdf_icon);

                } else if (((DocumentItem) items.get(position)).getFileType().equalsIgnoreCase("html5")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_html_icon);
                } else if (((DocumentItem) items.get(position)).getFileType().equalsIgnoreCase("scorm")) {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_scorm_icon);
                } else {
                    viewHolder.fileImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                }


            } catch (Exception e) {
                e.printStackTrace();
                // Binding errors are logged and sent to analytics as non-fatal exceptions; the row
                // stays with whatever was bound before the error.
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.module_document_single_layout, parent, false);

            return new DocumentAdapter.DocumentViewHolder(view);
        }


        /**
         * Created on first use and reused afterwards, so every search goes through one filter
         * instance.
         */
        public Filter getFilter() {
            if (filter == null) {
                filter = new DocumentFilter();
            }
            return filter;
        }


        /**
         * Holds the row's views, found once when the row is created, and makes the whole row
         * clickable.
         */
        private class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView channelName, channelDesc, channelModules;
            ImageView fileImage;
            RelativeLayout cardView;
            TextView sectionName;
            ImageView downloadButton;
            ProgressBar progressBar;


            public DocumentViewHolder(View itemView) {
                super(itemView);
                channelName = (TextView) itemView.findViewById(R.id.channelName);
                channelDesc = (TextView) itemView.findViewById(R.id.channelDesc);
                channelModules = (TextView) itemView.findViewById(R.id.channelModules);
                fileImage = (ImageView) itemView.findViewById(R.id.fileDocImage);
                cardView = (RelativeLayout) itemView.findViewById(R.id.card_view);
                sectionName = (TextView) itemView.findViewById(R.id.secion_name);
                downloadButton = (ImageView) itemView.findViewById(R.id.documentDownload);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
                itemView.setOnClickListener(this);

            }


            @Override
            public void onClick(View v) {

                System.out.println("docid listview<><<>>" + ((DocumentItem) items.get(getPosition())).getFileId());
                // getPosition gives the holder's position at tap time, which indexes items, the
                // filtered list.
                openDocument((DocumentItem) items.get(getPosition()), getPosition());

            }
        }

        /**
         * Matches documents by name against every search word; it reads allDocuments and rewrites
         * the adapter's items.
         */
        private class DocumentFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // items is the same list object as the activity's documents, and onCreate loads it
                // separately from allDocuments. The matches are built into a new list here and
                // copied into items on the main thread in publishResults.
                ArrayList filtered = new ArrayList();
                final FilterResults results = new FilterResults();

                String prefix = charSequence.toString().toLowerCase();

                // search content in case there is search text
                List sourceDocs = allDocuments;
                // get filtered results only if search text is populated otherwise assign master items
                int length = sourceDocs.size();

                // An empty query restores the full list from allDocuments.
                if (charSequence.length() == 0) {
                    filtered.addAll(allDocuments);
                } else {
                    // Example: "safety intro" becomes ["safety", "intro"], and "Intro to Safety
                    // Rules" matches because its lowercased name contains both words. Two spaces
                    // in a row give an empty word, which every name contains.
                    String[] keywords = charSequence.toString().toLowerCase().trim().split(" ");
                    // every keyword must appear in the name; also works for only one word
                    for (int k = 0; k < allDocuments.size(); k++) {
                        boolean allValid = true;
                        String name = ((DocumentItem) sourceDocs.get(k)).getName();
                        for (int j = 0; j < keywords.length; j++) {
                            allValid = name.toLowerCase().contains(keywords[j]);
                            if (!allValid) {
                                break;
                            }
                        }
                        if (allValid) {
                            filtered.add((DocumentItem) sourceDocs.get(k));
                        }
                    }
                }


                // set result size and values
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls publishResults on the UI thread, where items, which is the
                // activity's documents list, is cleared and refilled before the rows are rebound.
                items.clear();
                items.addAll((ArrayList) filterResults.values);
                notifyDataSetChanged();
            }
        }


    }


}
