/*
 * Lists the documents of visible modules from channels that have an entry in the local module
 * counts, and lets the user tick up to five of them and share their links as plain text. Typing in
 * the search box rebuilds the adapter with documents whose names contain every search word, and a
 * right swipe opens the document's channel info screen. The selection flag lives on each
 * DocumentItem, which the full list and every adapter share, and selectedCount tracks how many are
 * set. Pressing share collects one URL per selected document, then GenerateLinksTask posts them to
 * a link service and builds the message and shareJson. Only on its success does ShareIntentTask
 * post shareJson with the session headers and open the system share chooser, whatever that upload
 * returns.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;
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
import com.google.android.material.appbar.AppBarLayout;

import app.database.AppDatabaseDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import model.ChannelItem;
import model.DocumentItem;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class DocumentShareActivity extends AppCompatActivity{

    /**
     * Static, so it belongs to the class rather than one screen; onCreate puts every listed
     * document id into it with the value false.
     */
    static HashMap selectionMap = new HashMap();
    RecyclerViewEmptySupport documentList;
    AppDatabaseDao dbHelper;
    DocumentAdapter adapter;
    /**
     * Full result list: the search filters it and the share pass reads selections from it, so a
     * selection hidden by the current filter is still shared.
     */
    ArrayList<DocumentItem> documents = new ArrayList<>();
    ArrayList<DocumentItem> documentsCopy = new ArrayList<>();
    ImageView backButton,shareButton, searchButton;
    ArrayList<String> pendingDocs = new ArrayList<>();
    SwipeCallback touchCallback;
    Tracker tracker;
    android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Content id to the position last bound for it in the current adapter; entries are only
     * overwritten, never removed.
     */
    HashMap positionMap = new HashMap();
    ProgressDialog progressDialog;
    EditText searchInput;
    RelativeLayout emptyView;
    AppBarLayout appBar;
    /**
     * Built by GenerateLinksTask and read by ShareIntentTask, so the second task must only start
     * after the first has filled it.
     */
    JSONArray shareJson;
    CardView accountTopView;
    CustomFontTextView emptyText,counterText,noDocsText,noDownloadText;
    /**
     * Read from the session headers in onCreate and sent as the Cookie and X-CSRF-Token headers of
     * the upload.
     */
    private String csrfToken, cookie;
    Handler handler = new Handler();
    /**
     * shareUrls and shareDocs are filled together, so index i in both refers to the same document;
     * shortUrls is filled later in that same order.
     */
    ArrayList<String> shareUrls = new ArrayList<String>();
    ArrayList<String> shortUrls = new ArrayList<String>();
    ArrayList<DocumentItem> shareDocs = new ArrayList<>();
    ImageView shareDocsImage;
    /**
     * Number of currently ticked documents; the row click handler never lets it pass 5, and
     * counterText shows it as, for example, "3/5".
     */
    int selectedCount = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        toolbar.setTitle("Share Documents");
        toolbar.setTitleTextColor(this.getResources().getColor(R.color.testColor));
        searchButton = (ImageView) findViewById(R.id.search_button);
        searchInput = (EditText) findViewById(R.id.ed_account_search);
        appBar = (AppBarLayout) findViewById(R.id.appbar);
        accountTopView = (CardView) findViewById(R.id.account_top_view);
        backButton = (ImageView) findViewById(R.id.im_back_button);
        shareButton = (ImageView) findViewById(R.id.share_button);

        dbHelper = new AppDatabaseDao(this);
        documentList = (RecyclerViewEmptySupport) findViewById(R.id.outbox_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) findViewById(android.R.id.empty);
        counterText = (CustomFontTextView) findViewById(R.id.counterTv);
        searchInput = (EditText) findViewById(R.id.account_search);
        shareDocsImage = (ImageView) findViewById(R.id.shareDocsIv);
        noDocsText = (CustomFontTextView) findViewById(R.id.noDocs);
        noDownloadText = (CustomFontTextView) findViewById(R.id.noDownload);

        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        documentList.setLayoutManager(new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        documentList.setItemAnimator(new DefaultItemAnimator());
        documentList.setEmptyView(emptyView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Session values come back in a map keyed "Cookie" and "token"; a missing key leaves the
        // field null.
        final HashMap cookieMap = AppUtils.getSessionHeaders(this);

        cookie = (String) cookieMap.get("Cookie");
        csrfToken = (String) cookieMap.get("token");

        // Only channels that appear in moduleCountByChannel contribute ids. Their documents are the
        // ones listed.
        ArrayList<ChannelItem> channels = dbHelper.getChannels("","");
        // Keyed by channel id; a null lookup means the channel has no entry. Example: channels A,
        // B and C with counts only for A and C give channelIds [A, C].
        LinkedHashMap<String,String> moduleCountByChannel = dbHelper.countModulesByChannel();
        ArrayList<String> channelIds = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++){
            String id = channels.get(i).getId();
            if(moduleCountByChannel.get(id)!=null){
                channelIds.add(channels.get(i).getId());
            }

        }

        // The ids of visible modules in the kept channels (with an empty first argument) select
        // which documents are loaded.
        ArrayList<DocumentItem> docList = dbHelper.getModuleDocuments2(dbHelper.listVisibleModuleIds("",channelIds));
        documents = dbHelper.prepareDocuments(docList);
        // A second, separate prepareDocuments call on the same raw list produces the copy.
        documentsCopy = dbHelper.prepareDocuments(docList);

        // Every document id starts unselected in the static map; a repeated id simply overwrites
        // its entry.
        for(int i =0 ; i < documents.size();i++){
            selectionMap.put(documents.get(i).getDocId(),false);
        }


        // With documents present, an empty list can only come from a search that matches nothing,
        // so the empty text is worded for that case.
        if (documents.size() > 0) {

            emptyText.setText("No match found.");
        }
        adapter = new DocumentAdapter(DocumentShareActivity.this, R.layout.module_document_single_layout_clickable, documents);

        documentList.setAdapter(adapter);

        setupItemHelpers();

        // The watcher is attached only when something was loaded, so with no documents typing has
        // no effect on the list.
        if(documents.size()>0) {
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Each change builds a fresh adapter and swaps it in. The adapter field is
                // reassigned as well, so the swipe handler reads the filtered list. Selection
                // survives filtering because the new adapter holds the same DocumentItem objects.
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        ArrayList<DocumentItem> temp = new ArrayList<DocumentItem>();
                        if(s.length()==0)
                        {
                            // Clearing the box restores the full list.
                            temp.addAll(documents);
                        }

                        else{
                            // Keep the documents whose name contains every search word
                            String query = s.toString().toLowerCase().trim();
                            // Splits on single spaces after lowercasing and trimming. Example: "Q3
                            // Report" gives ["q3", "report"], so "Q3 Sales Report" is kept and "Q4
                            // Report" is dropped. Input of only spaces trims to "", which splits
                            // to [""], and since every name contains "" all documents are kept.
                            String[] words = query.split(" ");
                            boolean moduleFound;
                            for(int it=0; it< documents.size();it++)
                            {
                                moduleFound=false;
                                String text = documents.get(it).getName();

                                // The loop stops at the first word not found, so moduleFound ends
                                // true only when every word occurs somewhere in the name, in any
                                // order.
                                for(int j =0; j < words.length;j++)
                                {
                                    String word = words[j];
                                    if(text.toLowerCase().contains(word)) {
                                        moduleFound=true;
                                    }
                                    else{
                                        moduleFound=false;
                                        break;
                                    }
                                }

                                if(moduleFound==true){
                                    temp.add(documents.get(it));
                                }
                            }
                        }
                        adapter = new DocumentAdapter(DocumentShareActivity.this, R.layout.module_document_single_layout_clickable, temp);
                        documentList.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Sets the first visibility of the empty view from the loaded list; it is not re-evaluated
        // here when the search filters.
        if (documents.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareSelectedDocuments();
            }
        });
    }


    @Override

    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow (enabled in onCreate) behaves exactly like the back key.
        switch (item.getItemId()) {

            case android.R.id.home:

                onBackPressed();

                return true;

        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Holds two lists built from the same source in the same order: documents by addAll and
     * itemSnapshot by a shallow clone. Both therefore contain the very DocumentItem objects the
     * activity holds, so a selection toggled here is seen by the share pass. Item count and
     * binding use itemSnapshot.
     */
    public class DocumentAdapter extends RecyclerView.Adapter {

        private ArrayList<DocumentItem> documents = new ArrayList<>();
        Context context;
        int layoutId;
        private List<DocumentItem> itemSnapshot;

        public DocumentAdapter(Context context, int resource, ArrayList<DocumentItem> objects) {
            documents.addAll(objects);

            this.context = context;
            this.layoutId = resource;
            // ArrayList.clone copies the list but not its elements, so the items are shared, not
            // duplicated.
            itemSnapshot = (List<DocumentItem>) objects.clone();
        }

        @Override

        public int getItemCount() {
            return itemSnapshot.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates DocumentViewHolder.
            final DocumentViewHolder moduleViewHolder = (DocumentViewHolder) holder;
            final DocumentItem item = itemSnapshot.get(position);
            moduleViewHolder.progressBar.setVisibility(View.GONE);
            // Records where this content id currently sits; after filtering, the position refers
            // to the filtered adapter.
            positionMap.put(item.getContentId(),position);
            try {
                // Recycled holders may still show a previous row's tick, so it is hidden first and
                // then reset from the item's flag below.
                moduleViewHolder.downloadIcon.setVisibility(View.GONE);
                moduleViewHolder.cardView.setVisibility(View.VISIBLE);
                moduleViewHolder.nameText.setText(item.getName());
                moduleViewHolder.descText.setText(item.getDescription());


                moduleViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            // At the cap only unticking is allowed. Example: with 5 ticked,
                            // tapping a sixth row shows the toast and leaves the count at 5, while
                            // tapping a ticked row drops it to 4.
                            if(selectedCount == 5 && item.isSelected() == false){
                                Toast.makeText(DocumentShareActivity.this, "You can only select upto 5 documents.", Toast.LENGTH_SHORT).show();

                            }else{
                                // Flips the flag on the shared item and moves the counter by one
                                // in the matching direction.
                                item.setSelected(!item.isSelected());
                                if(item.isSelected()){
                                    moduleViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                                    selectedCount++;
                                }else{
                                    moduleViewHolder.downloadIcon.setVisibility(View.GONE);
                                    selectedCount--;
                                }

                                Log.d("selectCounter",String.valueOf(selectedCount));
                                counterText.setText(selectedCount+"/5");
                            }



                    }
                });
                // The adapter's documents list has the same order as itemSnapshot, so this
                // position finds the same item that was bound above.
                int pos = holder.getAdapterPosition();

                if(documents.get(pos).isSelected()){
                    moduleViewHolder.downloadIcon.setVisibility(View.VISIBLE);
                }else{
                    moduleViewHolder.downloadIcon.setVisibility(View.GONE);
                }

                // Exact, case-sensitive matches pick the first six icons, so "PDF" would not match
                // "pdf". html5 and scorm are matched ignoring case, and any other type, including
                // that "PDF", gets the quiz icon.
                if (item.getContentType().equals("mp3")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_audio_icon);
                } else if (item.getContentType().equals("mp4")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_video_icon);
                } else if (item.getContentType().equals("word")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_word_icon);
                } else if (item.getContentType().equals("powerpoint")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_ppt_icon);
                } else if (item.getContentType().equals("link")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_link_icon);
                } else if (item.getContentType().equals("pdf")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_pdf_icon);
                } else if (documents.get(position).getContentType().equalsIgnoreCase("html5")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_html_icon);
                }
                else if (documents.get(position).getContentType().equalsIgnoreCase("scorm")) {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_scorm_icon);
                }
                else {
                    moduleViewHolder.typeIcon.setImageResource(R.drawable.ic_doc_quiz_icon);
                }

            } catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Always inflates the clickable document row, whatever layoutId or viewType says.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.module_document_single_layout_clickable, parent, false);

            return new DocumentViewHolder(view);
        }

        /**
         * Caches the row's views. Its own click handler is empty; taps are handled by the listener
         * that binding sets on cardView.
         */
        private class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            TextView nameText, descText;
            ImageView typeIcon, downloadIcon;
            RelativeLayout cardView;
            ProgressBar progressBar;

            public DocumentViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.channelName);
                descText = (TextView) view.findViewById(R.id.channelDesc);
                typeIcon = (ImageView) view.findViewById(R.id.fileDocImage);
                cardView = (RelativeLayout) view.findViewById(R.id.card_view);
                downloadIcon = (ImageView) view.findViewById(R.id.documentDownload);
                progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * A right swipe opens ChannelModuleInfoActivity for the swiped document's channel with type 2.
     * It reads the current adapter's itemSnapshot, so the position matches the filtered list on
     * screen.
     */
    private void setupItemHelpers() {
        touchCallback = new SwipeCallback(new SwipeActionListener() {
            @Override
            public void onRightSwipe(int position) {
                DocumentItem document = adapter.itemSnapshot.get(position);
                Intent intent = new Intent(DocumentShareActivity.this, ChannelModuleInfoActivity.class);
                intent.putExtra("chid", document.getChannelId());
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });

        new ItemTouchHelper(touchCallback).attachToRecyclerView(documentList);
        documentList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // Called on every draw of the list so the swipe callback can paint its buttons
                // under the row being swiped.
                touchCallback.drawCurrentButtons (c, DocumentShareActivity.this);
            }
        });
    }

    //Share selected docs
    private void shareSelectedDocuments(){

        // Clearing first keeps repeated presses from piling up URLs of earlier attempts.
        shareUrls.clear();
        shareDocs.clear();
            // Walks the full list rather than the adapter's, so ticked items hidden by the search
            // are included.
            for(int i = 0; i < documents.size();i++){
                boolean selected = documents.get(i).isSelected();
                String contentType = documents.get(i).getContentType();

                if(selected){
                    String document_url = "";

                    // Office and PDF files are URL-encoded and placed as the url parameter of a
                    // hosted document viewer address; encoding keeps characters such as & and ? in
                    // the file URL from splitting the viewer's query. If encoding throws, the
                    // parameter is left empty.
                    if(contentType.equals("word") || contentType.equals("powerpoint") || contentType.equals("pdf")){
                        String encodedURL = "";
                        try {
                            encodedURL = URLEncoder.encode(documents.get(i).getUrl(), "UTF-8");
                            System.out.println("after encoding" + encodedURL);
                        } catch (UnsupportedEncodingException e) {
                            System.out.println("Issue while encoding" + e.getMessage());}

                        document_url = "http://docs.google.com/gview?embedded=true&overridemobile=true&url=" + encodedURL;
                    }

                    else if(contentType.equals("link")){
                        // Link items share their link field and every other type its url field;
                        // since document_url starts empty, the result is just that value.
                        document_url = document_url + documents.get(i).getLink();
                    }

                    else{
                        document_url = document_url + documents.get(i).getUrl();
                    }

                    // Added in the same step so shareUrls and shareDocs stay index-aligned.
                    shareUrls.add(document_url);
                    shareDocs.add(documents.get(i));
                }
            }

            // No selection gives a prompt, one to five starts link generation, and more than five
            // gives the limit toast.
            if(shareUrls.size() > 0){
                if(shareUrls.size() <= 5){
                    new GenerateLinksTask().execute();
                }else{
                    Toast.makeText(DocumentShareActivity.this, "You can only select upto 5 documents.", Toast.LENGTH_SHORT).show();
                }

            }else{
                Toast.makeText(DocumentShareActivity.this, "Please select documents to share.", Toast.LENGTH_SHORT).show();
            }



    }

    //Generate share links for the selected documents
    private class GenerateLinksTask extends AsyncTask<String, Void, String> {

        /**
         * Filled while the request runs: the status as text, the trimmed body and the exception
         * message.
         */
        String statusCode = "";
        String responseBody = "";
        String errorText = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field and made non-cancelable, so the user waits until
            // onPostExecute dismisses it.
            progressDialog = new ProgressDialog(DocumentShareActivity.this);
            progressDialog.setMessage(shareUrls.size()+ " Document(s) are selected to share. Please wait while the links are generated.");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Each document later appends a blank line and "name - short link" to this text.
         */
        String message = "Here are the document(s) for your reference:\n\nClick on the respective link to view/download the document.";

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            String URL = InfoCaptureApi.url("https://share-links.example/prod");
            HttpPost httpPost = new HttpPost(URL);

            try{
                shortUrls.clear();
                // Rebuilt on every run so only this share's documents are uploaded later.
                shareJson = new JSONArray();


                String[] mStringArray = new String[shareUrls.size()];
                mStringArray = shareUrls.toArray(mStringArray);
                // Request body is {"cdn_prefix": ..., "url_long": [long URLs in selection order]}.
                JSONObject requestJson = new JSONObject();
                requestJson.put("cdn_prefix", "cdn.example");
                requestJson.put("url_long",new JSONArray(shareUrls));

                StringEntity requestEntity = new StringEntity(requestJson.toString());
                requestEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(requestEntity);

                HttpResponse response = httpClient.execute(httpPost);

                int status = response.getStatusLine().getStatusCode();

                responseBody = EntityUtils.toString(response.getEntity()).trim();

                statusCode = String.valueOf(status);
                // Any status outside 200–299 is turned into an exception so the catch below
                // returns null. Example: 404 leaves errorText as "Status 404".
                if(status < 200 || status >= 300){
                    throw new Exception("Status " + statusCode);
                }

                JSONObject response_json = new JSONObject(responseBody);
                JSONArray shortUrlsArray = response_json.getJSONArray("url_long");

                // The response's "url_long" array is read by index, so its i-th entry must be the
                // short link for the i-th URL sent. That keeps shortUrls, shareDocs and shareJson
                // in step. If the call or parsing throws, the catch below returns null and
                // nothing is shared.
                for(int i=0; i < shareUrls.size();i++){
                    String shortURL = shortUrlsArray.getString(i);
                    shortUrls.add(shortURL);
                    // Example result line: a blank line, then "Price List - " followed by the
                    // short link returned for that document.
                    message = message + "\n\n";
                    message = message + shareDocs.get(i).getName() + " - " + shortURL;


                    // One entry per shared document with its module id, content type and document
                    // id, in the same order as the message lines.
                    JSONObject shareDoc = new JSONObject();
                    shareDoc.put("mid",shareDocs.get(i).getModuleId());
                    shareDoc.put("doc_type",shareDocs.get(i).getContentType());
                    shareDoc.put("doc_id",shareDocs.get(i).getDocId());
                    shareJson.put(shareDoc);
                }






            }catch (Exception e){
                e.printStackTrace();
                // String.valueOf turns a null exception message into the text "null".
                errorText = String.valueOf(e.getMessage());
                return null;
            }

            return message;
        }

        /**
         * Runs on the main thread. A null result means the link call or parsing failed, so the
         * user sees a retry toast and no upload or share follows.
         */
        protected void onPostExecute(String message) {

            progressDialog.dismiss();
            if(message == null){
                Toast.makeText(DocumentShareActivity.this, "Could not generate the share links. Please try again.", Toast.LENGTH_SHORT).show();
                return;
            }
            // Started only here, so shareJson is fully built before the upload reads it.
            new ShareIntentTask().execute(message);
        }
    }

    //Share documents
    private class ShareIntentTask extends AsyncTask<String, Void, String> {
        /**
         * Recorded for the upload; nothing later reads them to decide the outcome.
         */
        String statusCode = "";
        String responseBody = "";
        String errorText = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            HttpClient httpClient = new DefaultHttpClient();
            String URL = InfoCaptureApi.url("https://portal.example/app/share_doc/upload");
            HttpPost httpPost = new HttpPost(URL);
            try{
                JSONObject father = new JSONObject();
                JSONObject data = new JSONObject();
                // Upload body is {"data": shareJson}, with one object per shared document.
                data.put("data",shareJson);
                StringEntity requestEntity = new StringEntity(data.toString());
                requestEntity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(requestEntity);
                // Session token and cookie from onCreate authenticate the upload.
                httpPost.setHeader("X-CSRF-Token",csrfToken);
                httpPost.setHeader("Cookie",cookie);
                HttpResponse response = httpClient.execute(httpPost);
                int status = response.getStatusLine().getStatusCode();
                responseBody = EntityUtils.toString(response.getEntity()).trim();
                statusCode = String.valueOf(status);



            }catch (Exception e){
                e.printStackTrace();
            }

            // params[0] is the message passed by GenerateLinksTask, returned unchanged for
            // onPostExecute.
            return params[0];
        }

        @Override
        protected void onPostExecute(String message) {
            progressDialog.dismiss();

            // Offers the message as plain text through the system chooser, with the subject set to
            // the app name plus " Documents" and the chooser titled with the app name.
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+" Documents");
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);

            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_name)));




        }

    }
}
