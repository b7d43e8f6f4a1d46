package garmevo.infogeonlib.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import database.DatabaseHandler;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import model.DocumentItem;
import model.ShowcaseEntry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import util.AppUtils;
import app.util.Stopwatch;

/**
 * Screen that lists a module's documents, quizzes and polls. It opens each one by type and tracks
 * completion both in the repository and in the shared moduleItems list.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    String lastSeen="0";
    /**
     * This list is static, so it is shared by every instance of this screen. Every position passed
     * around in this class indexes into it.
     */
    public  static ArrayList moduleItems=null;
    CustomFontTextView completionText;
    ArrayList items;
    private String moduleId;
    String entityId;
    long deadline=0;
    /**
     * An empty value means no specific reason is given, so the generic prerequisite message is
     * shown.
     */
    String blockReason = "";
    /**
     * Both tokens are static and are sent as headers on every upload made by this class.
     */
    private static String accessToken;
    private static String csrfToken;
    ArrayList moduleList;
    ImageView actionIcon;
    String entityType2;

    ShowcaseEntry channelData;
    DatabaseHandler repository;

    FrameLayout contentFrame;
    Toolbar toolbar;

    CustomFontTextView registerButton;
    LinearLayout footerLayout;
    Dialog badgeDialog;
    Stopwatch networkHelper;
    IntentFilter intentFilter;

    String currentKey="";
    /**
     * -1 means no document has been opened from this screen yet.
     */
    int currentIndex = -1;
    /**
     * This is reset on each click and set only when a document is handed to an external viewer.
     */
    boolean documentOpened = false;
    boolean badgeShown = false;

    private void handleDocumentClick(DocumentItem item, int position, ImageView imageView2) {
        documentOpened = false;
        String   status   = item.getDownloadStatus();
        boolean  allowed  = checkPrerequisites(item, position);
        if (!allowed) {
            // A non-empty blockReason is shown in place of the generic message.
            if (blockReason.isEmpty()) {
                AppUtils.showMessage(this, "Please complete the previous section.");
                return;
            }
            AppUtils.showMessage(this, blockReason);
            return;
        }

        // Quiz and poll are matched on itemType before any fileType check. Their fileType is never
        // consulted here.
        if (item.getItemType().equalsIgnoreCase("quiz")) {
            if (checkPrerequisites(item, position)) {
                Intent intent = new Intent(this, QuizStartOverviewActivity.class); intent.putExtra("mid", moduleId);
                intent.putExtra("quiz_id", item.getReferenceId());
                intent.putExtra("docid", item.getMdid());
                intent.putExtra("position", position);
                startActivity(intent);
            }
            return;
        }

        if (item.getItemType().equalsIgnoreCase("poll")) {
            Intent intent = new Intent(this, PollStartOverviewActivity.class);
            intent.putExtra("mid", moduleId);
            intent.putExtra("poll_id", item.getReferenceId());
            intent.putExtra("doc_name", item.getDocName());
            intent.putExtra("docid", item.getMdid());
            intent.putExtra("position", position);
            startActivity(intent); return;
        }

        if (item.getFileType().equalsIgnoreCase("link")) {
            // Link and learnbee items have no offline path, so they stop here without network.
            if (!AppUtils.isNetworkAvailable(this)) {

                AppUtils.showMessage(this, "Please connect to internet and try.");
                return;
            }
            Intent intent = new Intent(this, UrlLinkWebviewActivity.class);
            intent.putExtra("url", item.getLink());
            intent.putExtra("type", item.getFileType());
            intent.putExtra("file_fid", item.getFid());
            intent.putExtra("mid", moduleId);
            intent.putExtra("viewingTime", item.getViewingTime());
            intent.putExtra("mdid", item.getMdid());
            intent.putExtra("position", position);
            // position must be this item's index in moduleItems. The same index is used to read
            // its completion here and to set it in markDocumentCompleted.
            intent.putExtra("is_completed", ((DocumentItem) moduleItems.get(position)).getCompleted());
            startActivity(intent);

            // Link and learnbee items are marked completed as soon as their viewer is started,
            // without waiting for it to return.
            markDocumentCompleted(item.getMdid(), position);
            return;
        }

        if (item.getFileType().equalsIgnoreCase("learnbee")) {
            if (!AppUtils.isNetworkAvailable(this)) {

                AppUtils.showMessage(this, "Please connect to internet and try.");
                return;
            }
            learnbeeLaunched = true;
            Intent intent = new Intent(this, LTIWebviewActivity.class);
            intent.putExtra("topic_code", item.getLink());
            intent.putExtra("type", item.getFileType());
            intent.putExtra("file_fid", item.getFid());
            intent.putExtra("mid", moduleId);
            intent.putExtra("viewingTime", item.getViewingTime());
            intent.putExtra("mdid", item.getMdid());
            intent.putExtra("position", position);
            intent.putExtra("is_completed", ((DocumentItem) moduleItems.get(position)).getCompleted());
            startActivity(intent);

            markDocumentCompleted(item.getMdid(), position);
            return;
        }

        // "0" sends the item to openDocument, which streams it. "1" first checks whether the file
        // is actually present and streams it if it is not.
        if (status.equals("0")) {
            openDocument(position, imageView2);

        } else if (status.equals("1")) {
            boolean downloaded = isItemDownloaded(position);

            if (!downloaded) {
                openDocument(position, imageView2);
                return;
            }

            boolean isOfflineViewer = item.getFileType().equalsIgnoreCase("html5")
                    || item.getFileType().equalsIgnoreCase("scorm");

            if (!isOfflineViewer) {
                String fileExt = "";
                if (item.getFileType().equalsIgnoreCase("pdf")
                        || item.getFileType().equalsIgnoreCase("mp3")
                        || item.getFileType().equalsIgnoreCase("mp4")) {
                    fileExt = item.getFileType();
                } else if (item.getFileType().equalsIgnoreCase("word")) {
                    fileExt = "docx";
                } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                    // ".pptx" is tested before ".ppt" because ".ppt" is a substring of ".pptx".
                    // Reversing the tests would give every pptx file the extension "ppt" and a
                    // path that does not exist.
                    if (item.getFileName().contains(".pptx")) {
                        fileExt = "pptx";
                    } else if (item.getFileName().contains(".ppt")) {
                        fileExt = "ppt";
                    }
                }

                // The local path is built from the file id and the mapped extension. For example,
                // file id "42" of type "word" gives ".../Files/42.docx". A powerpoint name with
                // neither extension, or any type not listed above, leaves fileExt empty, so the
                // path ends in a bare dot, such as ".../Files/42.".
                File file = new File(getExternalFilesDir("AppFiles/") + "/Files/" + item.getFileId() + "." + fileExt);

                try {
                    System.out.println("doc>>" + file.getPath());
                    System.out.println("doc type>>" + item.getFileType());

                    if (item.getFileType().equalsIgnoreCase("mp3") ||
                            item.getFileType().equalsIgnoreCase("mp4")) {

                        Intent intent = new Intent(this, VideoPlayerActivity.class);
                        intent.putExtra("path", file.getPath());
                        intent.putExtra("viewingTime", item.getViewingTime());
                        intent.putExtra("mdid", item.getMdid());
                        intent.putExtra("mid", moduleId);
                        intent.putExtra("position", position);
                        intent.putExtra("type", item.getFileType());
                        intent.putExtra("file_fid", item.getFid());
                        intent.putExtra("is_completed", ((DocumentItem) moduleItems.get(position)).getCompleted());
                        startActivity(intent);

                    } else if (item.getFileType().equalsIgnoreCase("pdf")) {
                        Intent pdfIntent = new Intent(this, PDFWebviewActivity.class);
                        pdfIntent.putExtra("url", file.getPath());
                        pdfIntent.putExtra("type", item.getFileType());
                        pdfIntent.putExtra("file_fid", item.getFid());
                        pdfIntent.putExtra("mid", moduleId);
                        pdfIntent.putExtra("viewingTime", item.getViewingTime());
                        pdfIntent.putExtra("mdid", item.getMdid());
                        pdfIntent.putExtra("position", position);
                        pdfIntent.putExtra("is_completed", ((DocumentItem) moduleItems.get(position)).getCompleted());
                        startActivity(pdfIntent);

                    } else if (item.getFileType().equalsIgnoreCase("powerpoint")) {
                        documentOpened = true;
                        // lastSeen is in whole seconds. For example, 1234567 ms gives "1234".
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        // The stopwatch is started for powerpoint and word only. The generic
                        // viewer branch below does not start it.
                        networkHelper.start();
                        System.out.println("ppt statrted");
                        System.out.println("ppt diff time"+networkHelper.getElapsed());
                        Intent pptIntent = new Intent(Intent.ACTION_VIEW);
                        pptIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                        // The external viewer is launched in its own task.
                        pptIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(pptIntent);

                    } else if (item.getFileType().equalsIgnoreCase("word")) {
                        documentOpened = true;
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        networkHelper.start();
                        Intent wordIntent = new Intent(Intent.ACTION_VIEW);
                        wordIntent.setDataAndType(Uri.fromFile(file), "application/msword");
                        wordIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(wordIntent);

                    } else  {
                        documentOpened = true;
                        lastSeen = String.valueOf(System.currentTimeMillis()/1000);
                        entityType2 = item.getFileType();
                        entityId = item.getFid();
                        Intent nonPdfIntent = new Intent(Intent.ACTION_VIEW);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        if (extension.equalsIgnoreCase("") || mimeType == null) {
                            nonPdfIntent.setDataAndType(Uri.fromFile(file), "text/*");
                        } else {
                            nonPdfIntent.setDataAndType(Uri.fromFile(file), mimeType);
                        }
                        nonPdfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(nonPdfIntent);

                    }

                    // This runs after startActivity inside the try. If no app can open the file,
                    // the exception skips it, so the item is not recorded as completed.
                    markDocumentCompleted(item.getMdid(), position);
                    lastMdid   = item.getMdid();
                    currentIndex = position;
                    if (documentOpened) {

                        if (((DocumentItem) moduleItems.get(position)).getCompleted() != 1
                                && !item.getViewingTime().isEmpty()
                                && !item.getViewingTime().equals("0")) {

                            currentKey =
                                    AppUtils.formatDuration(Long.parseLong(item.getViewingTime()));

                            String msg =
                                    "This document requires a minimum viewing time of "
                                            + currentKey + ". " +
                                            "Make sure you have uninterpreted viewing time.";

                            if (!currentKey.equals("")) {
                                deadline =
                                        Long.parseLong(item.getViewingTime());

                                AppUtils.showAlert(this, msg, "Viewing Time");
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.showMessage(this, "No apps can perform this action.");
                }
            } else {
                if (item.getFileType().equalsIgnoreCase("html5")) {
                    Intent htmlIntent = new Intent(this, HTML5TrainingOfflineActivity.class);
                    htmlIntent.putExtra("fileid", item.getFileId());
                    htmlIntent.putExtra("docid", item.getFid());
                    htmlIntent.putExtra("mid", moduleId);
                    htmlIntent.putExtra("userId", "");
                    startActivity(htmlIntent);
                    markDocumentCompleted(item.getMdid(), position);

                } else if (item.getFileType().equalsIgnoreCase("scorm")) {
                    Intent scormIntent = new Intent(this, ScormOfflineActivity.class);
                    scormIntent.putExtra("fileid", item.getFileId());
                    scormIntent.putExtra("docid", item.getFid());
                    scormIntent.putExtra("mid", moduleId);
                    scormIntent.putExtra("userId", "");
                    scormIntent.putExtra("html_s3_url", item.getHtmlS3Url());
                    scormIntent.putExtra("mdid", item.getMdid());
                    scormIntent.putExtra("position", position);
                    startActivity(scormIntent);
                    markDocumentCompleted(item.getMdid(), position);

                }

            }
        }

    }

    private boolean learnbeeLaunched = false;
    private ArrayList pendingItems;

    public void showBadgeDialog(String title, String name, String imageUrl) {
        // Any failure here, such as a missing view or an unparsable timestamp, is printed and
        // swallowed. By then the dialog may already be visible with its texts unset.
        try {
            badgeDialog = new Dialog(this);

            badgeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            badgeDialog.setContentView(R.layout.module_badge_dialog);
            badgeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            badgeDialog.setCancelable(true);
            badgeDialog.show();

            // This flag is set as soon as the dialog is shown, before its fields are filled.
            badgeShown = true;

            TextView createdDateTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.welcome_created_on_tv);

            TextView titleTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.welcome_badge_title_tv);

            TextView nameTv =
                    (CustomFontTextView)
                            badgeDialog.findViewById(R.id.module_name_tv);

            ImageView badgeImage =
                    (ImageView)
                            badgeDialog.findViewById(R.id.welcome_badge_image_iv);

            // The timestamp is in seconds and is scaled to milliseconds for Date, for example
            // "1234" becomes 1234000. The 1000L keeps the multiplication in long arithmetic.
            createdDateTv.setText(
                    formatDate(Long.parseLong(AppUtils.getCurrentTimestamp()) * 1000L));

            titleTv.setText(title);
            nameTv.setText(name);

            Glide.with(this).load(imageUrl).into(badgeImage);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * This sends one badge record wrapped as {"data":[{...}]}. execute blocks until the server
     * replies.
     */
    private void uploadBadgeData(String badgeId, String entityId) {
        try {
            JSONArray dataArray = new JSONArray();

            JSONObject data2 = new JSONObject();
            data2.put("badge_id", badgeId);
            data2.put("entity_id", entityId);
            data2.put("entity_type", "module");
            // viewed_time is in milliseconds, unlike the second-based timestamps used elsewhere in
            // this class.
            data2.put("viewed_time", System.currentTimeMillis());
            data2.put("mid", moduleId);

            dataArray.put(data2);

            JSONObject data = new JSONObject();
            data.put("data", dataArray);

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost("https://apps.example/infocapture/badge_data/upload");

            StringEntity se = new StringEntity(data.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(se);
            httppost.setHeader("X-CSRF-Token", csrfToken);
            // accessToken is sent verbatim as the Cookie header. csrfToken goes in X-CSRF-Token.
            httppost.setHeader("Cookie", accessToken);

            HttpResponse response = httpclient.execute(httppost);
            String responseMessage = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMessage);

            String statusCode = String.valueOf(response.getStatusLine().getStatusCode());

            // Only a 200 reply marks the badge as viewed. Any other code, or an exception, leaves
            // the stored state unchanged.
            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseMessage);
                repository.markBadgeViewed(moduleId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }

    }

    private void submitWebinarRegistration(String moduleId, String webinarId) {
        try {
            JSONObject postData = new JSONObject();

            JSONObject dataObj = new JSONObject();
            dataObj.put("mid", moduleId);
            dataObj.put("webinar_id", webinarId);

            postData.put("data", dataObj);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://apps.example/infocapture/webinar_reg/upload");

            StringEntity stringEntity = new StringEntity(postData.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));

            post.setEntity(stringEntity);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", accessToken);

            HttpResponse response = httpClient.execute(post);
            String responseMessage = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseMessage);

            response.getStatusLine().getStatusCode();

            JSONObject jsonResponse = new JSONObject(responseMessage);
            // The cast requires "status" to be a JSON number. A string or missing value throws,
            // and the catch leaves the button and footer as they were.
            int status = (int) jsonResponse.get("status");
            System.out.println(status);

            // Server status codes: 1 means newly registered, 2 means already registered, 3 means
            // registration closed, and anything else gets a retry message.
            if (status == 1) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Registered Successfully", Toast.LENGTH_SHORT).show();

            } else if (status == 2) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.VISIBLE);
                Toast.makeText(this, "Already registered", Toast.LENGTH_SHORT).show();

            } else if (status == 3) {
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setPadding(20, 10, 20, 10);
                footerLayout.setVisibility(View.GONE);
                // Removing the listener stops further registration attempts once the webinar is
                // closed.
                registerButton.setOnClickListener(null);
                // A closed webinar is stored as 2. Statuses 1 and 2 are both stored as 1 below.
                repository.updateWebinarStatus(moduleId, 2);
                Toast.makeText(this, "Registration closed. Max count reached", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(this, "Network issue. Please try again.", Toast.LENGTH_SHORT).show();
            }

            // Both the new and the existing registration are persisted the same way.
            if (status == 1 || status == 2) {
                repository.updateWebinarStatus(moduleId, 1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    String lastMdid;

    public String formatDate(long millis) {

        // The format is a month abbreviation, a two-digit day and a four-digit year, in the
        // default locale.
        return    new SimpleDateFormat("MMM dd yyyy").format(new Date((long)millis));
    }


    /**
     * The repository is keyed by document id and the in-memory list by position, so both must
     * refer to the same item. position must be a valid index into moduleItems.
     */
    private void markDocumentCompleted(String documentId, int position) {
        repository.updateDocumentStatus(documentId, "1");
        ((DocumentItem) moduleItems.get(position)).setCompleted(1);

    }


    // Re-evaluates quiz, learnbee, html5, scorm and poll items against their stored results.
    private void refreshCompletionStatus() {
        // An exception stops the loop where it occurs. Items before that point keep their new
        // state and items after it keep their old one.
        try {
            HashMap completedMap = repository.getCompletedActivities(moduleId);
            HashMap scormResultMap = repository.getScormResults(moduleId);
            HashMap scormSummaryMap = repository.getScormSummaries(moduleId);
            HashMap pollMap = repository.getPollResults(moduleId);
            System.out.println("all poll sizEW>>>" + pollMap.size());
            for (int i = 0; i < moduleItems.size(); i++) {
                // The branches test itemType "quiz" first, then the fileType checks, and itemType
                // "poll" last. A poll item whose fileType is learnbee, html5 or scorm is therefore
                // judged by the file branch. Items of any other type are left untouched.
                if (((DocumentItem) moduleItems.get(i)).getItemType().equalsIgnoreCase("quiz")) {
                    // Each matching item is reset first and then re-marked only if a stored result
                    // exists. This clears a completion that no longer has a result behind it.
                    markIncomplete(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    if (completedMap.get(((DocumentItem) moduleItems.get(i)).getReferenceId()) != null) {
                        markDocumentCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                        onItemCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    }
                } else if (((DocumentItem) moduleItems.get(i)).getFileType().equalsIgnoreCase("learnbee")) {
                    markIncomplete(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    if (completedMap.get(((DocumentItem) moduleItems.get(i)).getFid()) != null) {
                        markDocumentCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                        onItemCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    }
                } else if (((DocumentItem) moduleItems.get(i)).getFileType().equalsIgnoreCase("html5")) {
                    markIncomplete(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    if (completedMap.get(((DocumentItem) moduleItems.get(i)).getFid()) != null) {
                        markDocumentCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                        onItemCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    }
                } else if (((DocumentItem) moduleItems.get(i)).getFileType().equalsIgnoreCase("scorm")) {
                    markIncomplete(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    // Scorm counts as done if either a result or a summary exists for its fid.
                    // Quiz and poll are keyed by referenceId, while learnbee and html5 are keyed
                    // by fid.
                    if (scormResultMap.get(((DocumentItem) moduleItems.get(i)).getFid()) != null
                            || scormSummaryMap.get(((DocumentItem) moduleItems.get(i)).getFid()) != null) {
                        markDocumentCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                        onItemCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    }
                } else if (((DocumentItem) moduleItems.get(i)).getItemType().equalsIgnoreCase("poll")) {
                    markIncomplete(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    if (pollMap.get(((DocumentItem) moduleItems.get(i)).getReferenceId()) != null) {
                        markDocumentCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                        onItemCompleted(((DocumentItem) moduleItems.get(i)).getMdid(), i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void openDocument(int position, ImageView imageView2) {
        DocumentItem items =(DocumentItem)moduleItems.get(position);

        // Quiz items do nothing here.
        if (!items.getItemType().equalsIgnoreCase("quiz")) {
            if (items.getFileType().equalsIgnoreCase("html5")) {
                // html5 and scorm stream without the network check or the download check used for
                // other types.
                learnbeeLaunched = true;
                Intent html5Intent = new Intent(this, HTML5StreamingActivity.class);
                html5Intent.putExtra("fileid", items.getFileId());
                html5Intent.putExtra("docid", items.getFid());
                html5Intent.putExtra("mid", moduleId);
                html5Intent.putExtra("userId", "");
                html5Intent.putExtra("html_s3_url", items.getHtmlS3Url());
                html5Intent.putExtra("mdid", items.getMdid());
                startActivity(html5Intent);
                markDocumentCompleted(items.getMdid(), position);

            } else if (items.getFileType().equalsIgnoreCase("scorm")) {
                learnbeeLaunched = true;
                Intent scormIntent = new Intent(this, ScormStreamingActivity.class);
                scormIntent.putExtra("fileid", items.getFileId());
                scormIntent.putExtra("docid", items.getFid());
                scormIntent.putExtra("mid", moduleId);
                scormIntent.putExtra("userId", "");
                scormIntent.putExtra("html_s3_url", items.getHtmlS3Url());
                scormIntent.putExtra("mdid", items.getMdid());
                startActivity(scormIntent);
                markDocumentCompleted(items.getMdid(), position);

            } else {
                // If a download of this file id is already in progress, the click is ignored with
                // no message.
                boolean isDownloading =
                        ProcessFileDownloadService.downloadIds.get(items.getFileId()) != null;

                if (!isDownloading) {
                    if (AppUtils.isNetworkAvailable(this)) {

                        items.getUrl();
                        items.getDocName();

                        // Online items are opened straight from their remote URL, not from local
                        // storage.
                        if (items.getFileType().equalsIgnoreCase("mp3")
                                || items.getFileType().equalsIgnoreCase("mp4")) {

                            Intent videoPlayerIntent =
                                    new Intent(this, VideoPlayerActivity.class);

                            videoPlayerIntent.putExtra("path", items.getUrl());
                            videoPlayerIntent.putExtra("viewingTime", items.getViewingTime());
                            videoPlayerIntent.putExtra("mdid", items.getMdid());
                            videoPlayerIntent.putExtra("position", position);
                            videoPlayerIntent.putExtra("type", items.getFileType());
                            videoPlayerIntent.putExtra("file_fid", items.getFid());
                            videoPlayerIntent.putExtra("mid", moduleId);
                            videoPlayerIntent.putExtra("is_completed",
                                    ((DocumentItem) moduleItems.get(position)).getCompleted());

                            startActivity(videoPlayerIntent);

                        } else if (items.getFileType().equalsIgnoreCase("pdf")) {

                            Intent pdfWebviewIntent =
                                    new Intent(this, PDFWebviewActivity.class);
                            pdfWebviewIntent.putExtra("url", items.getUrl());
                            pdfWebviewIntent.putExtra("type", items.getFileType());
                            pdfWebviewIntent.putExtra("file_fid", items.getFid());
                            pdfWebviewIntent.putExtra("mid", moduleId);
                            pdfWebviewIntent.putExtra("viewingTime", items.getViewingTime());
                            pdfWebviewIntent.putExtra("mdid", items.getMdid());
                            pdfWebviewIntent.putExtra("position", position);
                            pdfWebviewIntent.putExtra("is_completed",
                                    ((DocumentItem) moduleItems.get(position)).getCompleted());
                            startActivity(pdfWebviewIntent);

                        } else {
                            Intent urlWebviewIntent = new Intent(this,
                                    UrlWebviewActivity.class);
                            urlWebviewIntent.putExtra("url", items.getUrl());
                            urlWebviewIntent.putExtra("type", items.getFileType());
                            urlWebviewIntent.putExtra("file_fid", items.getFid());
                            urlWebviewIntent.putExtra("mid", moduleId);
                            urlWebviewIntent.putExtra("viewingTime",
                                    items.getViewingTime());
                            urlWebviewIntent.putExtra("mdid",
                                    items.getMdid());
                            urlWebviewIntent.putExtra("position",
                                    position);
                            urlWebviewIntent.putExtra("is_completed",
                                    ((DocumentItem) moduleItems.get(position)).getCompleted());
                            startActivity(urlWebviewIntent);
                        }

                        // Completion is recorded only after a viewer is launched online. Offline
                        // clicks record nothing.
                        markDocumentCompleted(
                                items.getMdid(), position);

                    } else {
                        AppUtils.showMessage(this,
                                "Please connect to internet and try.");
                    }
                }
            }
        }

    }


    private void submitModuleCompletion(String points, String passStatus) {
        try {
            JSONObject postData = new JSONObject();

            postData.put("pass_status", passStatus);
            postData.put("user_points", points);
            postData.put("mid", moduleId);
            postData.put("completed_date", AppUtils.getCurrentTimestamp());

            // The completion record and the points are stored locally before the push to the
            // server is queued.
            repository.saveModuleCompletion(moduleId, "1", postData.toString());
            repository.updateModulePoints(points, passStatus, moduleId);

            System.out.println("module points json" + postData.toString());

            ConnectionPushDataToSever.enqueueWork(this,new Intent(this, ConnectionPushDataToSever.class));
            // moduleList is reloaded after the updates, so the score and badge checks that follow
            // work on the new points.
            moduleList = repository.getModuleRecords(moduleId);
            computeScore();
            checkBadges();

        } catch (Exception e) {
        }
    }

}
