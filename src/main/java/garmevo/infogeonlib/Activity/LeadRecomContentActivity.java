/*
 * Runs a keyword search over the content of the channels the user is enrolled in and shows the
 * hits as a list split into sections. onCreate reads the query from the launching intent and, when
 * the query is non-empty, starts performSearch on a background thread. That method reads the
 * database, filters by each query word, prunes headers, and hands a copy of the list to the UI
 * thread through the main-looper handler. SearchResultAdapter draws entries whose id is "0" as
 * section headers and every other entry as a row with a highlighted title, cover text, and an icon
 * or image. Tapping a row takes its first document and launches a viewer chosen by file type,
 * using a downloaded copy before the network.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import util.AppUtils;
import model.ChannelItem;
import model.DocumentItem;
import model.PinEntry;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The search thread writes results, enrolled, enrolledList and coverPageMap, and the UI thread
 * reads them afterwards. While binding rows, the adapter reads coverPageMap and search_query
 * directly from this activity.
 */
public class LeadRecomContentActivity extends AppCompatActivity {

    /**
     * Bound to the main looper, so runnables posted from the search thread run on the UI thread,
     * the only thread that may touch the views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    SearchResultAdapter adapter = null;
    /**
     * Module ids that listVisibleModuleIds returns for the enrolled channels; searchContent takes
     * them together with enrolled.
     */
    ArrayList enrolledList = new ArrayList();
    AppDatabaseDao db;
    private String search_query = "";
    /**
     * Working list of PinEntry objects for the current query. It is cleared and refilled for each
     * later query word, pruned in place, and then copied before it is shown.
     */
    ArrayList results = null;
    RelativeLayout emptyScreen;
    RecyclerViewEmptySupport listview;
    EditText mSearch;
    ImageView backBtn, searchListToggle;
    AppBarLayout appbar;
    int cntt = 0;
    /**
     * Number of channels found in the enrolled map during the latest search; it is reset to zero
     * at the start of each run.
     */
    int matchedCategories = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Recommended Content");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        db =  new AppDatabaseDao(this);
        mSearch = (EditText) findViewById(R.id.ed_account_search);
        backBtn = (ImageView) findViewById(R.id.im_back_button);
        searchListToggle = (ImageView) findViewById(R.id.search_button);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        listview = (RecyclerViewEmptySupport)findViewById(R.id.recommend_list_view);
        emptyScreen = (RelativeLayout) findViewById(R.id.empty_view);
        listview.setEmptyView(emptyScreen);
        listview.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // getStringExtra returns null when the extra is absent, and the check below treats null
        // like an empty query.
        search_query =  getIntent().getStringExtra("search_data");
        System.out.println("search>>>" + search_query);

        try {

            if (search_query != null && !search_query.toString().isEmpty()) {
                if (search_query.length() >= 1) {
                    searchInBackground();
                }
                // The list is shown straight away, before the background search has posted
                // anything; the runnable posted by performSearch sets the final visibility.
                listview.setVisibility(View.VISIBLE);
                emptyScreen.setVisibility(View.GONE);
            } else {
                listview.setVisibility(View.GONE);
                emptyScreen.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back key. Any other item is also reported as
            // handled, because the method always returns true.
            case android.R.id.home:
               onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Each call starts a new plain thread with no way to cancel it, so performSearch may touch
     * views only through handler.
     */
    private void searchInBackground() {
        new Thread(new Runnable() { @Override public void run() { performSearch(); } }).start();
    }
    /**
     * Keyed by channel id, as the lookup in performSearch shows. Each search replaces it with
     * countModulesByChannel and passes it to searchContent.
     */
    private LinkedHashMap enrolled = new LinkedHashMap();
    /**
     * Filled from getChannelModuleMap(2) on the search thread before the adapter is posted, so it
     * is set by the time rows bind. Rows look it up by each entry's parent id to fill the
     * description line.
     */
    HashMap coverPageMap;


    /**
     * Loads the enrolled channels and their content, then filters by each word of the query. Empty
     * section headers are dropped and the final list is posted to the UI. Any exception in the
     * loading or filtering stage ends the method after posting the empty view.
     */
    private void performSearch() {
        try {
            enrolled = db.countModulesByChannel();
            ArrayList channels = db.getChannels("", "");
            coverPageMap = db.getChannelModuleMap(2);
            matchedCategories = 0;
            ArrayList enrolledID = new ArrayList();
            for (int i = 0; i < channels.size(); i++) {
                // A channel counts as enrolled when its id maps to a non-null value in the
                // enrolled map. Only those ids are passed on to listVisibleModuleIds.
                if (enrolled.get(((ChannelItem)channels.get(i)).getId()) != null) {
                    matchedCategories++;
                    enrolledID.add(((ChannelItem) channels.get(i)).getId());
                }
            }

            enrolledList  = db.listVisibleModuleIds("", enrolledID);

            String keyWords;
            ArrayList resultsCopy = null;

            // the first word queries the database, further words narrow that result down
            String[] searchArrayPhraseWise = search_query.toLowerCase().split(" ");
            for (int ii = 0; ii < searchArrayPhraseWise.length; ii++) {
                if (ii == 0) {
                    keyWords = searchArrayPhraseWise[ii];
                    results = db.searchContent(keyWords, enrolled, enrolledList);
                    // A shallow copy is required because results itself is cleared for each later
                    // word; without it, the first word's hits would be lost.
                    resultsCopy = (ArrayList) results.clone();
                } else {
                    keyWords = searchArrayPhraseWise[ii];
                    // Each later word rebuilds results from resultsCopy, which holds the first
                    // word's hits, not from the previous word's output.
                    results.clear();
                    int s = resultsCopy.size();

                    for (int i = 0; i < s; i++) {
                        // Headers (id "0") are kept whatever the word, so each surviving entry
                        // keeps its section; the pruning pass below removes the ones left empty.
                        // Name and description are lowercased to match the lowercased query word.
                        if (((PinEntry) resultsCopy.get(i)).getId().equals("0") || ((PinEntry) resultsCopy.get(i)).getName().toLowerCase().contains(keyWords) ||
                                ((PinEntry) resultsCopy.get(i)).getDescription().toLowerCase().contains(keyWords)) {
                            results.add((PinEntry) resultsCopy.get(i));
                        }
                    }
                }
            }
        }  catch (Exception ex) {
            // Hides the list and shows the empty view on the main thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listview.setVisibility(View.GONE);
                    emptyScreen.setVisibility(View.VISIBLE);
                }
            });
            // Returning here skips both the pruning and the final post, so the empty view set
            // above stays on screen.
            return;
        }

        // drop section headers that have no entries below them
        try {
            // Trace for [H1, H2, A, H3], where H marks an id "0" header. At i=1, H2 and H1 are
            // both headers, so H1 is removed and i steps back to 0. At i=2, H3 is the last entry
            // and a header, so it is removed, leaving [H2, A]. The loop starts at 1 because it
            // compares each entry with the one before it.
            for (int i = 1; i < results.size(); i++) {
                if (((PinEntry) results.get(i)).getId().equals("0")) {
                    // Entry i is already known to be a header, so an equal id means the entry
                    // before it is also a header and has nothing under it.
                    if (((PinEntry) results.get(i)).getId().equals(((PinEntry) results.get(i - 1)).getId())) {
                        results.remove(i - 1);
                        // Stepping back keeps i on the same entry, which moved down one slot when
                        // the entry before it was removed.
                        i--;
                    }
                }
                // This check uses the current size and the adjusted i, so a trailing header is
                // dropped even when a removal has just moved it into last place.
                if (i == results.size() - 1) {
                    if (((PinEntry) results.get(i)).getId().equals("0")) {
                        results.remove(i);
                    }
                }
            }
        } catch (Exception ex){

        }
        try {
            // A list reduced to a single entry is emptied, whether that entry is a leftover header
            // or one real item.
            if (results.size() == 1) {
                results.clear();
            }
            System.out.println("my search list size>>>"+ results.size());
            // The adapter gets its own copy, so a later search that clears results on another
            // thread cannot change the list on screen.
            final ArrayList finalList = (ArrayList)results.clone();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // search_query is assigned only in onCreate, where an empty value never starts
                    // a search, so the first branch is the one taken here.
                    if (!search_query.equals("")) {
                        listview.setVisibility(View.VISIBLE);
                        adapter = new SearchResultAdapter(LeadRecomContentActivity.this, R.layout.channel_list_overview_single_layout, finalList);
                        listview.setAdapter(adapter);
                        emptyScreen.setVisibility(View.GONE);

                    } else {
                        listview.setVisibility(View.GONE);
                        emptyScreen.setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Puts a black foreground span on every occurrence of each space-separated filter word in
     * text. Matching ignores case and accents in the text. Positions are found in an
     * accent-stripped, lowercased copy and applied to the original text, so they line up only
     * while both have the same length; the Math.min clamps keep spans inside the text when they
     * differ. Example: filter "menu" on "Café Menu" gives the copy "cafe menu", a match at 5, and
     * a span over 5..9.
     */
    public CharSequence highlightMatch(String filter, String text) {
        CharSequence tempText = text;
        String unAccentedString = Normalizer.normalize(tempText, Normalizer.Form.NFD);
        String normalizedString = unAccentedString.replaceAll("\\p{InCombiningDiacriticalMarks}+", "");

        normalizedString = normalizedString.toLowerCase();
        String[] wordsToHighlight = filter.split(" ");

        for (int ii = 0; ii < wordsToHighlight.length; ii++) {

            String key = wordsToHighlight[ii];
            // Empty words come from repeated spaces in the filter. Without this skip, the loop
            // below would find a zero-length match at the same position again and again and never
            // advance.
            if (key.isEmpty()) {
                continue;
            }
            int startPos = normalizedString.indexOf(key.toLowerCase());
            if (startPos < 0) {
                // a word that does not occur drops the highlights made so far
                tempText = text;
                continue;
            }
            Spannable spannable;
            // Building on tempText keeps the spans from earlier words, because SpannableString
            // copies the spans of a Spanned source.
            spannable = new SpannableString(tempText);
            while (startPos >= 0) {
                int spanStart = Math.min(startPos, tempText.length());
                int spanEnd = Math.min(startPos + key.length(), tempText.length());

                StyleSpan boldSpan;
                boldSpan = new StyleSpan(Typeface.BOLD);
                int res = getResources().getColor(R.color.black);
                ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(res);

                spannable.setSpan(foregroundSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Searching resumes at the end of the previous match, so overlapping occurrences
                // are not marked twice. For "aa" in "aaa", only 0..2 is marked.
                startPos = normalizedString.indexOf(key.toLowerCase(), spanEnd);
            }
            tempText = spannable;
        }
        return tempText;
    }

    /**
     * The entry's id is used as the module key for getModuleDocuments.
     */
    private void openSearchItem(PinEntry item) {
        openContent(item.getId());
    }

    /**
     * Only the first document of the module is used, and an empty document list does nothing. Web
     * links need the network, quiz does nothing, and html5 only shows a message. Other files open
     * from a downloaded copy when one exists, or are streamed from their URL when the device is
     * online.
     */
    private void openContent(String docId){

        ArrayList docList = db.getModuleDocuments(docId);
        if (docList.size() > 0) {
            DocumentItem document = (DocumentItem)docList.get(0);
            if (document.getFileType().equalsIgnoreCase("link")) {
                if (AppUtils.isNetworkAvailable(LeadRecomContentActivity.this)) {
                    Intent intent = new Intent(LeadRecomContentActivity.this, UrlLinkWebviewActivity.class);
                    intent.putExtra("url", document.getLinkUrl());
                    intent.putExtra("type", document.getFileType());
                    intent.putExtra("file_fid", document.getFileFid());
                    intent.putExtra("mid", document.getMid());
                    intent.putExtra("viewingTime", "");
                    intent.putExtra("mdid", document.getMdid());
                    // Every viewer launch in this method sends the same set of extra keys, with an
                    // empty viewingTime and position 0.
                    intent.putExtra("position", 0);
                    intent.putExtra("is_completed", document.getCompleted());
                    startActivity(intent);
                } else {
                    AppUtils.showMessage(LeadRecomContentActivity.this, "Please connect to internet and try.");
                }
            } else if (document.getFormat().equalsIgnoreCase("quiz")) {

            } else if (document.getFileType().equalsIgnoreCase("html5")) {
                AppUtils.showMessage(LeadRecomContentActivity.this, "Please download the file and try again.");
            } else {
                String extension = "";
                // nothing is opened while the file is still downloading
                if (ProcessFileDownloadService.downloadIds.get(document.getFileId()) != null) {
                } else {
                    // Maps the file type to the extension used on disk; pdf, mp3 and mp4 use their
                    // type name as the extension.
                    if (document.getFileType().equalsIgnoreCase("pdf") || document.getFileType().equalsIgnoreCase("mp3") || document.getFileType().equalsIgnoreCase("mp4")) {
                        extension = document.getFileType();
                    } else if (document.getFileType().equalsIgnoreCase("word")) {
                        extension = "docx";
                    } else if (document.getFileType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".pptx")) {
                        extension = "pptx";
                    } else if (document.getFileType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".ppt")) {
                        extension = "ppt";
                    } else {
                        // Any other type leaves the extension empty, so the path ends in a bare
                        // dot, as in <fileId>.
                        extension = "";
                    }
                    // Example path: <app external files>/Garmevo/Files/<fileId>.pdf. The downloaded
                    // copy is used when it exists. Otherwise the file URL is streamed if the
                    // network is available.
                    File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + document.getFileId() + "." + extension);
                    if (file.exists()) {
                        if (document.getFileType().equalsIgnoreCase("mp3") || document.getFileType().equalsIgnoreCase("mp4")) {
                            Intent intent = new Intent(LeadRecomContentActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("path", file.getPath());
                            intent.putExtra("viewingTime", "");
                            intent.putExtra("mdid", document.getMdid());
                            intent.putExtra("mid", document.getMid());
                            intent.putExtra("position", 0);
                            intent.putExtra("type", document.getFileType());
                            intent.putExtra("file_fid", document.getFileFid());
                            intent.putExtra("is_completed", document.getCompleted());
                            startActivity(intent);
                        } else if (document.getFileType().equalsIgnoreCase("pdf")) {
                            Intent intent = new Intent(LeadRecomContentActivity.this, PDFWebviewActivity.class);
                            intent.putExtra("url", file.getPath());
                            intent.putExtra("type", document.getFileType());
                            intent.putExtra("file_fid", document.getFileFid());
                            intent.putExtra("mid", document.getMid());
                            intent.putExtra("viewingTime", "");
                            intent.putExtra("mdid", document.getMdid());
                            intent.putExtra("position", 0);
                            intent.putExtra("is_completed", document.getCompleted());
                            startActivity(intent);
                        } else if (document.getFileType().equalsIgnoreCase("powerpoint")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // FileProvider with the authority <package>.provider gives the outside
                            // viewer a content URI, and FLAG_GRANT_READ_URI_PERMISSION lets it
                            // read the file. The same MIME type is sent for .ppt and .pptx files.
                            intent.setDataAndType(FileProvider.getUriForFile(LeadRecomContentActivity.this, getPackageName() + ".provider", file), "application/vnd.ms-powerpoint");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else if (document.getFileType().equalsIgnoreCase("word")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(FileProvider.getUriForFile(LeadRecomContentActivity.this, getPackageName() + ".provider", file), "application/msword");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String mimeType = "";
                            String extension1 = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                            MimeTypeMap mime = MimeTypeMap.getSingleton();
                            mimeType = mime.getMimeTypeFromExtension(extension1);
                            if (extension1.equalsIgnoreCase("") || mimeType == null) {
                                intent.setDataAndType(FileProvider.getUriForFile(LeadRecomContentActivity.this, getPackageName() + ".provider", file), "text/*");
                            } else {
                                intent.setDataAndType(FileProvider.getUriForFile(LeadRecomContentActivity.this, getPackageName() + ".provider", file), mimeType);
                            }
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }
                    } else if (AppUtils.isNetworkAvailable(LeadRecomContentActivity.this)) {
                        String url1 = document.getFileUrl();
                        String type1 = document.getTypeLabel();
                        // With no local copy, media streams from the file URL in the player, and
                        // every other type opens in UrlWebviewActivity.
                        if (document.getFileType().equalsIgnoreCase("mp3") || document.getFileType().equalsIgnoreCase("mp4")) {
                            Intent intent = new Intent(LeadRecomContentActivity.this, VideoPlayerActivity.class);
                            intent.putExtra("path", document.getFileUrl());
                            intent.putExtra("viewingTime", "");
                            intent.putExtra("mdid", document.getMdid());
                            intent.putExtra("position", 0);
                            intent.putExtra("type", document.getFileType());
                            intent.putExtra("file_fid", document.getFileFid());
                            intent.putExtra("mid", document.getMid());
                            intent.putExtra("is_completed", document.getCompleted());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LeadRecomContentActivity.this, UrlWebviewActivity.class);
                            intent.putExtra("url", document.getFileUrl());
                            intent.putExtra("type", document.getFileType());
                            intent.putExtra("file_fid", document.getFileFid());
                            intent.putExtra("mid", document.getMid());
                            intent.putExtra("viewingTime", "");
                            intent.putExtra("mdid", document.getMdid());
                            intent.putExtra("position", 0);
                            intent.putExtra("is_completed", document.getCompleted());
                            startActivity(intent);
                        }
                    } else {
                        AppUtils.showMessage(LeadRecomContentActivity.this, "Please connect to internet and try.");
                    }
                }
            }
        }
    }

    /**
     * Binds the PinEntry list given at construction. Each row's layout depends on the entry's
     * type, and taps go to openSearchItem.
     */
    public class SearchResultAdapter extends RecyclerView.Adapter {

        Context context;
        int layoutResourceId;
        private List items;
        /**
         * A separate list built at construction with the same entries in the same order. The icon
         * lookups below read it by position, which agrees with items as long as items is not
         * changed.
         */
        private List itemsCopy;

        public SearchResultAdapter(Context context, int layoutResourceId, List items) {
            itemsCopy = new ArrayList();
            itemsCopy.addAll(items);
            this.items = items;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchResultViewHolder resultViewHolder = (SearchResultViewHolder) holder;
            // Every bind sets visibility both ways because holders are recycled: a holder that
            // last showed a header may now show an item, and the reverse.
            if (((PinEntry)items.get(position)).getId().equals("0")) {
                resultViewHolder.rowLayout.setVisibility(View.GONE);
                resultViewHolder.bottomView.setVisibility(View.GONE);
                resultViewHolder.sectionTextView.setVisibility(View.VISIBLE);
                resultViewHolder.sectionTextView.setText(((PinEntry)items.get(position)).getName());
                resultViewHolder.sectionTextView.setTextColor(Color.WHITE);
                resultViewHolder.sectionTextView.setBackgroundResource(R.color.section_bg);
            } else {
                resultViewHolder.rowLayout.setVisibility(View.VISIBLE);
                resultViewHolder.bottomView.setVisibility(View.VISIBLE);
                resultViewHolder.sectionTextView.setVisibility(View.GONE);
                String keywords = search_query;
                String name = ((PinEntry)items.get(position)).getName();
                // The whole query is passed, so every query word is highlighted in the title,
                // including words that only matched the description.
                CharSequence title = highlightMatch(keywords, name);
                resultViewHolder.nameText.setText(title);
                if (((PinEntry) items.get(position)).getType().equals("1") || ((PinEntry) items.get(position)).getType().equals("4") ) {
                    resultViewHolder.modulesText.setVisibility(View.GONE);
                } else {
                    resultViewHolder.modulesText.setVisibility(View.GONE);
                }
                resultViewHolder.descriptionText.setMaxLines(2);

                // The description is cleared when the map has no entry, so a recycled row does not
                // keep the previous row's text.
                if (coverPageMap.get(((PinEntry) items.get(position)).getParentId()) != null) {
                    resultViewHolder.descriptionText.setText((CharSequence)coverPageMap.get(((PinEntry) items.get(position)).getParentId()));
                } else {
                    resultViewHolder.descriptionText.setText("");
                }

                // Rows of type "4" show a file-type icon instead of a loaded image; an
                // unrecognised file type falls through to the quiz icon.
                if (((PinEntry) items.get(position)).getType().equals("4")) {
                    resultViewHolder.channelImage.setVisibility(View.VISIBLE);
                    resultViewHolder.initialsText.setVisibility(View.GONE);
                    if (((PinEntry) items.get(position)).getFileType().equals("mp3")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_audio_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("mp4")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_video_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("word")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_word_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("powerpoint")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_ppt_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("link")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_link_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("pdf")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_pdf_icon);
                    } else if (((PinEntry) itemsCopy.get(position)).getFileType().equals("html5")) {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_html_icon);
                    } else {
                        resultViewHolder.channelImage.setImageResource(R.drawable.ic_doc_quiz_icon);
                    }

                    DisplayMetrics metrics = new DisplayMetrics();
                    int imageWidth, imageHeight;
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Sizes the icon to a 16:9 box a little under a quarter of the screen width.
                    // On a screen 1080 px wide, 1080/4.2 gives 257 and 257/1.7778 gives 144.
                    imageWidth = (int) (metrics.widthPixels / 4.2);
                    imageHeight = (int) (imageWidth/1.77777778);
                    resultViewHolder.channelImage.requestLayout();
                    resultViewHolder.channelImage.getLayoutParams().width = imageWidth;
                    resultViewHolder.channelImage.getLayoutParams().height = imageHeight;
                } else if (((PinEntry) items.get(position)).getType().equals("0") || ((PinEntry) items.get(position)).getType().equals("1"))
                {
                    DisplayMetrics metrics = new DisplayMetrics();
                    int imageWidth, imageHeight;
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Types "0" and "1" get a larger 16:9 box a third of the screen width; 1080 px
                    // gives 360 by 202.
                    imageWidth = metrics.widthPixels / 3;
                    imageHeight = (int) (imageWidth/1.77777778);
                    resultViewHolder.channelImage.requestLayout();
                    resultViewHolder.channelImage.getLayoutParams().width = imageWidth;
                    resultViewHolder.channelImage.getLayoutParams().height = imageHeight;
                    resultViewHolder.channelImage.setVisibility(View.VISIBLE);
                    resultViewHolder.initialsText.setVisibility(View.GONE);

                    // A new ImageLoader is created on every bind; it receives the image view and
                    // initialsText.
                    new ImageLoader(context, true).displayWithHiddenLabel(
                            ((PinEntry) items.get(position)).getImageUrl(),
                            resultViewHolder.channelImage, 200, resultViewHolder.initialsText);
                } else if (((PinEntry) items.get(position)).getType().equals("2")) {
                    resultViewHolder.channelImage.setVisibility(View.GONE);
                    resultViewHolder.initialsText.setVisibility(View.VISIBLE);
                    // substring(0,1) needs a non-empty name; an empty one throws
                    // StringIndexOutOfBoundsException here and in the branch below.
                    resultViewHolder.initialsText.setText(((PinEntry) items.get(position)).getName().substring(0,1).toUpperCase());
                } else {
                    // Any other type shows neither an image nor initials.
                    resultViewHolder.channelImage.setVisibility(View.GONE);
                    resultViewHolder.initialsText.setVisibility(View.GONE);
                    resultViewHolder.initialsText.setText(((PinEntry) items.get(position)).getName().substring(0,1).toUpperCase());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View rowView;
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            rowView = inflater.inflate(R.layout.search_home_list_single_layout, null);
            return new SearchResultViewHolder(rowView);
        }

        private class SearchResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameText, modulesText, descriptionText;
            ImageView channelImage;
            TextView initialsText, sectionTextView;
            RelativeLayout rowLayout;
            View bottomView;

            public SearchResultViewHolder(final View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.channelName);
                descriptionText = (TextView) itemView.findViewById(R.id.channelDesc);
                modulesText = (TextView) itemView.findViewById(R.id.channelModules);
                channelImage = (ImageView) itemView.findViewById(R.id.accountImage);
                initialsText = (TextView) itemView.findViewById(R.id.accountImageText);
                sectionTextView = (TextView) itemView.findViewById(R.id.homeHeaderText);
                rowLayout = (RelativeLayout) itemView.findViewById(R.id.overAllRelative);
                bottomView = (View) itemView.findViewById(R.id.bottomView);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Header rows ignore taps. getPosition is read at click time, so it gives the
                // row's current place in items.
                if (!((PinEntry) items.get(getPosition())).getId().equals("0")) {
                    openSearchItem((PinEntry) items.get(getPosition()));
                }
            }
        }
    }
}
