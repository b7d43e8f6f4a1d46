package garmevo.infogeonlib.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import util.AppUtils;
import app.util.Stopwatch;
import database.DatabaseHelper;
import model.Badge2;
import model.DocumentItem;
import model.ModuleItem;
import model.QuizQuestion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity
{

    /**
     * Written by checkPrerequisites and read by openItem to choose the toast text.
     */
    String blockReason="";
    /**
     * -1 means no document is current. The quit dialog's "No" path reads it as an index into
     * moduleItems.
     */
    int currentIndex = -1;

    private static String accessToken, csrfToken;
    String currentKey = "";
    boolean documentOpened = false;
    private boolean learnbeeLaunched = false;
    /**
     * Static, so this list is shared by every instance of this activity and outlives it.
     */
    public static ArrayList moduleItems;
    DatabaseHelper repository;
    moduleListAdapter adapter ;
    LinkedHashMap pendingHtml = new LinkedHashMap<String, String>();
    Toolbar toolbar;
    LinkedHashMap commentCounts = new LinkedHashMap();
    ImageView bookmarkIcon, actionIcon;
    CustomFontTextView subtitleText, certificateText;
    CardView certificateCard;
    private ArrayList pendingItems;
    ArrayList items;
    CustomFontTextView completionText2;
    Stopwatch networkHelper;
    private String pendingTitle;
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private RecyclerView recyclerView;
    ArrayList moduleList;


    AlertDialog deleteDialog,dialog;
    private RecyclerView voteList;
    IntentFilter intentFilter;
    /**
     * Output of findIndexHtml and findManifestFile, which only write it on a match.
     */
    private String indexHtmlPath = "";
    private String moduleId;
    HashMap completedItems;
    HashMap quizScores = new HashMap<>();
    HashMap passMarks = new HashMap<>();
    int selectedIndex=0;
    FrameLayout contentFrame, contentContainer;




    /**
     * Returns the total marks of the questions picked for each quiz entry in the JSON, or 0 when
     * nothing is picked.
     */
    private float calculateCompletionScore(String moduleKey)
    {
        ArrayList getallquestion = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(moduleKey);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) { //to iterate in json

                String key = iterator.next();

                // Only entries whose "is_message" is "0" carry questions. Each one contributes
                // "total_question" items picked from its question bank.
                if (jsonObject.getJSONObject(key).getString("is_message").equals("0")) { //check if message in quiz
                    getallquestion.addAll(pickRandomItems(repository.getQuizQuestions(key), jsonObject.getJSONObject(key).getInt("total_question")));
                }
            }
        }
        catch (Exception exception){}


        float totalScore = 0;

        for (int i = 0; i<getallquestion.size(); i++) {
            // Marks are stored as strings. A non-numeric mark throws here, outside the try, and is
            // not caught.
            totalScore = totalScore + Float.parseFloat(((QuizQuestion)getallquestion.get(i)).getMarks());
        }

        return totalScore;
    }

    /**
     * Returns false at the first blocking item before index and, for a failed quiz, leaves its
     * message in blockReason for openItem to show.
     */
    private boolean checkPrerequisites(DocumentItem item, int index) {
        // Cleared on every call, so an empty value after a false return means a generic section
        // block.
        blockReason = "";

        // Check previous items for prerequisites
        for (int i = 0; i < index; i++) {
            // If a section is not completed
            if (((DocumentItem) moduleItems.get(i)).getMdType().equalsIgnoreCase("section") && !canProceed((DocumentItem) moduleItems.get(i), i)) {
                return false;
            }

            // Get the item id and completion status
            int mdid = Integer.parseInt(((DocumentItem) moduleItems.get(i)).getItemId());
            Float completeStatus = (Float) completedItems.get(mdid);

            // Flagged item that is neither a document nor a quiz: check the items up to the next section
            if (!((DocumentItem) moduleItems.get(i)).getMdType().equalsIgnoreCase("doc") && !((DocumentItem) moduleItems.get(i)).getMdType().equalsIgnoreCase("quiz") && ((DocumentItem) moduleItems.get(i)).getSectionFlag().equals("1")) {
                int nextSection = 0;

                // Find the next section
                for (int j = i + 1; j < index; j++) {
                    if (((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("section")) {
                        nextSection = j;
                        break;
                    }
                }

                // j starts at i + 1, which is at least 1, so 0 can only mean that no section was
                // found before index. In that case every later item is skipped and access is
                // granted.
                if (nextSection == 0) return true; // No sections after this, prerequisites met

                // Check items between the current item and the next section
                for (int j = i + 1; j < nextSection; j++) {
                    int docID = Integer.parseInt(((DocumentItem) moduleItems.get(j)).getItemId());

                    // Unread document
                    if ((((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("doc") || ((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("quiz")) && ((DocumentItem) moduleItems.get(j)).getIsCompleted() == 0) {
                        return false;
                    }
                    // Check quiz score
                    if (((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("quiz") && (Float) completedItems.get(docID) == 1) {
                        // quizScores takes a String key for quizzes but passMarks takes the
                        // Integer id. A missing pass mark throws when it is unboxed in the
                        // comparison below.
                        Float journal = (Float) quizScores.get("" + docID);
                        Float passMarks = (Float) this.passMarks.get(docID);
                        if (journal == null) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(j)).getDocName();
                            return false;
                        } else if (journal < passMarks) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(j)).getDocName();
                            return false;
                        }
                    }
                    // Check HTML5 quiz score
                    else if (((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("doc") && ((DocumentItem) moduleItems.get(j)).getDocType().equalsIgnoreCase("html5") && ((DocumentItem) moduleItems.get(j)).getHasQuiz().equals("1")) {
                        // HTML5 scores are keyed by file fid, not by item id. With a pass mark of
                        // 0, an HTML5 quiz that has no score still passes.
                        Float journal = (Float) quizScores.get(((DocumentItem) moduleItems.get(j)).getFileFid());
                        float passMarks = Float.parseFloat(((DocumentItem) moduleItems.get(j)).getPassMarks());
                        if (journal == null && passMarks != 0) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(j)).getDocName();
                            return false;
                        } else if (journal != null && journal < passMarks) {
                            if (blockReason.isEmpty()) blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(j)).getDocName();
                            return false;
                        }
                    }
                    else if (!((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("doc")) {
                        ((DocumentItem) moduleItems.get(j)).getMdType().equalsIgnoreCase("quiz");
                    }
                    // The outer loop also moves past the items checked here
                    i++;
                }
            } else if (completeStatus != null) {
                if (((DocumentItem) moduleItems.get(i)).getMdType().equalsIgnoreCase("quiz")) {
                    ((Float) completedItems.get(mdid)).floatValue();
                }
            }
            else if (((DocumentItem) moduleItems.get(i)).getMdType().equalsIgnoreCase("doc") && ((DocumentItem) moduleItems.get(i)).getDocType().equalsIgnoreCase("html5")) {
                ((DocumentItem) moduleItems.get(i)).getHasQuiz().equals("1");
            }
        }

        return true;
    }
    /**
     * Reverses markComplete in both the database and the list, for the same reason.
     */
    private void markIncomplete(String did, int position)
    {
        repository.updateDocumentStatus(did, "0");
        ((DocumentItem) moduleItems.get(position)).setIsCompleted(0);

    }

    private void updateCompletionText(int completedPages) {
        // moduleList.get(0) runs before any empty check, so moduleList must hold at least one
        // module whenever this is called.
        System.out.println("comple>>"+((ModuleItem)moduleList.get(0)).getCompletionStatus());
        if (moduleItems.isEmpty()) {
            completionText2.setText("0%");
        } else {
            // Any completion status other than "0" shows 100% and returns, whatever the page
            // count.
            if (!((ModuleItem)moduleList.get(0)).getCompletionStatus().equals("0") )
            {
                completionText2.setText("100%");

                // A result status of "2" shows the fail card and clears its click listener, so the
                // card cannot open anything.
                if(((ModuleItem)moduleList.get(0)).getResultStatus().equals("2"))
                {
                    certificateCard.setVisibility(View.VISIBLE);
                    certificateCard.setOnClickListener(null);
                    certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                    certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0,0);

                }
                return;

            }
            else if (pendingHtml.get(moduleId) != null) {
                // Integer division truncates, so 7 of 9 pages gives 700 / 9 = 77%. pendingHtml
                // takes precedence over commentCounts as the denominator. A stored total of "0"
                // throws ArithmeticException.
                int percentage = (completedPages * 100 / Integer.parseInt((String) pendingHtml.get(moduleId)));

                completionText2.setText(String.valueOf(percentage) + "%");
            } else if (pendingHtml.get(moduleId) == null && commentCounts.get(moduleId) != null) {
                int percentage = (completedPages * 100 / Integer.parseInt((String) commentCounts.get(moduleId)));

                completionText2.setText(String.valueOf(percentage) + "%");

            } else {
                completionText2.setText("0%");
            }
        }
    }
    private void saveModuleRecord(String moduleid)
    {
        ArrayList modules = new ArrayList<>();

        try
        {
            // The timestamp is in whole seconds, not milliseconds.
            Long tsLong = System.currentTimeMillis() / 1000;
            Badge2 moduleFilter = new Badge2();
            moduleFilter.setModuleId(moduleid);
            moduleFilter.setType("module");
            moduleFilter.setStatus("1");
            moduleFilter.setTimestamp(String.valueOf(tsLong));
            modules.add(moduleFilter);

            if (modules.size() > 0) {

                long moduleFilterId = repository.insertRecords(modules);
                System.out.println("data inserted" + moduleFilterId);
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }


    }
    private void confirmDelete(DocumentItem document, ImageView iconView) {
        try
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            // As in the quit dialog, the second setCancelable(true) wins and the dialog is
            // cancelable.
            dialogBuilder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Delete download? ").setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            deleteItemFile(document, iconView);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            deleteDialog = dialogBuilder.show();

        }
        catch (Exception exception){}
    }
    private void confirmQuit(long time)
    {
        try
        {
            // The timer is paused while the dialog is up. Both "Yes" and the reopen paths resume
            // it before they continue.
            networkHelper.pause();

            String durationText = AppUtils.formatDuration(time);

            String message = "Minimum viewing time: " + currentKey + "\n";
            message += "You completed: " + durationText + "\n\n";
            message += "Quitting now, will require you to begin again. ";

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ModuleDocumentShowcaseActivity.this);
            // The later setCancelable(true) overrides the earlier false, so this dialog can be
            // dismissed with back or an outside tap.
            dialogBuilder.setIcon(R.drawable.appicon).setCancelable(false)
                    .setMessage( message)
                    .setTitle("Are you sure you want to quit?")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            networkHelper.resume();
                            sendMetrics();

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            // Only powerpoint and word documents resume the timer and reopen the
                            // file on "No". For other types the timer stays paused.
                            if (currentIndex != -1)
                            {
                                final DocumentItem document = (DocumentItem) moduleItems.get(currentIndex);

                                if (document.getDocType().equalsIgnoreCase("powerpoint")) {
                                    networkHelper.resume();


                                    String fileExtension = "";

                                    // ".pptx" is tested before ".ppt" because ".ppt" is also a
                                    // substring of ".pptx". In the other order, every .pptx file
                                    // would get the .ppt extension.
                                    if (document.getDocType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".pptx")) {
                                        fileExtension = ".pptx";
                                    } else if (document.getDocType().equalsIgnoreCase("powerpoint") && document.getFileName().contains(".ppt")) {
                                        fileExtension = ".ppt";
                                    }


                                    File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + document.getFid() + fileExtension);
                                    // Set before launching the viewer, so the activity can tell on
                                    // return that an external document was opened.
                                    documentOpened = true;
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent);

                                } else if (document.getDocType().equalsIgnoreCase("word")) {
                                    networkHelper.resume();

                                    documentOpened = true;
                                    File file1 = new File(getExternalFilesDir("Garmevo/") + "/Files/" + document.getFid() + ".docx");
                                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                    intent1.setDataAndType(Uri.fromFile(file1), "application/msword");
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    startActivity(intent1);
                                }

                            }

                        }
                    });
            dialog = dialogBuilder.show();

        }
        catch (Exception exception){}

    }
    private boolean isItemDownloaded(int position)
    {
        DocumentItem item = (DocumentItem) moduleItems.get(position);

        // SCORM and HTML5 items count as downloaded only when no download is active for the fid
        // and the unzipped folder holds the expected entry file. While a download is active, they
        // fall through to false.
        if(item.getDocType().equalsIgnoreCase("scorm") && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null)
        {
            // Reset before the search, because the finder only writes the path on a match. A stale
            // path from another item would otherwise count as found.
            indexHtmlPath = "";
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFid() + "_unZipped/");
            findManifestFile(folder.getPath());
            if (folder.exists()) if (!indexHtmlPath.isEmpty()) return true;
        }
        else if(item.getDocType().equalsIgnoreCase("html5") && HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null)
        {
            indexHtmlPath = "";
            File folder = new File(getExternalFilesDir("Garmevo/") + "/HTML5/" + item.getFid() + "_unZipped/");
            findIndexHtml(folder.getPath());
            if (folder.exists()) if (!indexHtmlPath.isEmpty()) return true;
        }
        else
        {
            String extension = "";
            // These extensions must match the ones used by deleteItemFile and by the format sent
            // to the download service, or the same item maps to different paths.
            if(item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4")) extension = item.getDocType();
            else if(item.getDocType().equalsIgnoreCase("word")) extension = "docx";
            else if(item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) extension = "pptx";
            else if(item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) extension = "ppt";

            File file = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFid() + "." + extension);

            if (!file.exists()) return false;
            else{
                // A file that exists still counts as not downloaded while its fid has a pending
                // download id, since it may be partial.
                if (ProcessFileDownloadService.downloadIds.get(((DocumentItem) moduleItems.get(position)).getFid()) == null && file.exists()) return true;
                else{ ProcessFileDownloadService.downloadIds.get(((DocumentItem) moduleItems.get(position)).getFid());
                    return false;
                }
            }
        }
        return false;
    }
    private void openItem(int position, ImageView iconView)
    {
        DocumentItem item = (DocumentItem) moduleItems.get(position);


        // Quiz, poll, link and learnbee items are gated by prerequisites. HTML5, SCORM and file
        // items are not.
        if(item.getMdType().equalsIgnoreCase("quiz")) { //if it is quiz mdtype
            if (checkPrerequisites(item, position)) { //checking whether this quiz document is accessible or not.
                Intent quizIntent = new Intent(ModuleDocumentShowcaseActivity.this, QuizStartOverviewActivity.class);
                quizIntent.putExtra("mid", moduleId);
                quizIntent.putExtra("quiz_id", item.getItemId());
                quizIntent.putExtra("docid", item.getMdid());
                quizIntent.putExtra("position", position);
                startActivity(quizIntent);
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if(item.getMdType().equalsIgnoreCase("poll")) { //if it is poll mdtype
            if (checkPrerequisites(item, position)) { //checking whether this poll document is accessible or not.
                Intent quizIntent = new Intent(ModuleDocumentShowcaseActivity.this, PollStartOverviewActivity.class);
                quizIntent.putExtra("mid",moduleId);
                quizIntent.putExtra("poll_id", item.getItemId());
                quizIntent.putExtra("doc_name",item.getDocName());
                quizIntent.putExtra("docid", item.getMdid());
                quizIntent.putExtra("position",position);
                startActivity(quizIntent);
            }
            else{
                if(blockReason.isEmpty()) AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+"Please complete the previous section.");
                else{
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+blockReason);
                }
            }

        }
        else if(item.getDocType().equalsIgnoreCase("link")) { //if it is add link mdtype
            if (checkPrerequisites(item, position)) { //checking whether this item is accessible or not.

                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, UrlWebviewActivity.class);
                    intent.putExtra("url", item.getLink());
                    intent.putExtra("type", item.getDocType());
                    intent.putExtra("file_fid", item.getFileFid());
                    intent.putExtra("mid", moduleId);
                    intent.putExtra("viewingTime", item.getViewingTime());
                    intent.putExtra("mdid", item.getMdid());
                    intent.putExtra("position", position);
                    intent.putExtra("is_completed",((DocumentItem) moduleItems.get(position)).getIsCompleted());

                    startActivity(intent);

                    // Called right after launch, so link items count as completed as soon as they
                    // are opened.
                    markDocumentCompleted(item.getMdid(), position);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if(item.getDocType().equalsIgnoreCase("learnbee")) { //if it is learnbee mdtype
            if (checkPrerequisites(item, position)) { //checking whether this item is accessible or not.
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    learnbeeLaunched = true;
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, LTIWebviewActivity.class);
                    intent.putExtra("topic_code", item.getLink());
                    intent.putExtra("type", item.getDocType());
                    intent.putExtra("file_fid", item.getFileFid());
                    intent.putExtra("mid", moduleId);
                    intent.putExtra("viewingTime", item.getViewingTime());
                    intent.putExtra("mdid", item.getMdid());
                    intent.putExtra("position", position);
                    intent.putExtra("is_completed",((DocumentItem) moduleItems.get(position)).getIsCompleted());

                    startActivity(intent);

                    // As for links, the item is marked on launch, not on return.
                    markDocumentCompleted(item.getMdid(), position);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            } else {
                if (blockReason.isEmpty())
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please complete the previous section.");
                else
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, blockReason);
            }
        }
        else if (item.getDocType().equalsIgnoreCase("html5")) {
            // Tapping an item that is already downloaded offers to delete it rather than open it.
            // While a download is active, the tap does nothing.
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                    intent1.putExtra("docid", item.getFid());
                    intent1.putExtra("filename", item.getDocName());
                    intent1.putExtra("url", item.getDownloadUrl());
                    // The download services receive position as a String, while activities receive
                    // it as an int.
                    intent1.putExtra("position", String.valueOf(position));

                    HTML5TrainingZipDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent1);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
        else if (item.getDocType().equalsIgnoreCase("scorm")) {
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (HTML5TrainingZipDownloadService.activeDownloads.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent1 = new Intent(ModuleDocumentShowcaseActivity.this, HTML5TrainingZipDownloadService.class);
                    intent1.putExtra("docid", item.getFid());
                    intent1.putExtra("filename", item.getDocName());
                    intent1.putExtra("url", item.getDownloadUrl());
                    intent1.putExtra("position", String.valueOf(position));

                    HTML5TrainingZipDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent1);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
        else {
            if (isItemDownloaded(position)) {
                confirmDelete(item, iconView);
            } else if (ProcessFileDownloadService.downloadIds.get(item.getFid()) == null) {
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ProcessFileDownloadService.class);
                    intent.putExtra("fid", item.getFid());
                    intent.putExtra("filename", item.getDocName());
                    intent.putExtra("url", item.getDownloadUrl());

                    // A powerpoint file name with neither extension gets no "format" extra.
                    if (item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4")) {
                        intent.putExtra("format", item.getDocType());
                    } else if (item.getDocType().equalsIgnoreCase("word")) {
                        intent.putExtra("format", "docx");
                    } else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx")) {
                        intent.putExtra("format", "pptx");
                    } else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt")) {
                        intent.putExtra("format", "ppt");
                    }
                    intent.putExtra("position", String.valueOf(position));
                    ProcessFileDownloadService.enqueue(ModuleDocumentShowcaseActivity.this, intent);
                } else {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please connect to internet and try.");
                }
            }
        }
    }
    private void deleteItemFile(DocumentItem item,ImageView iconView)
    {
        if(item.getMdType().equalsIgnoreCase("quiz"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
        }
        else if(item.getDocType().equalsIgnoreCase("scorm"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        }
        else if(item.getDocType().equalsIgnoreCase("html5"))
        {
            File folder = new File(getExternalFilesDir("Garmevo/")+"/HTML5/"+item.getFid()+"_unZipped/");
            HTML5TrainingZipDownloadService.deleteRecursively(folder);
        }
        else {

            String extension = "";
            if (item.getDocType().equalsIgnoreCase("pdf") || item.getDocType().equalsIgnoreCase("mp3") || item.getDocType().equalsIgnoreCase("mp4"))
                extension = item.getDocType();
            else if (item.getDocType().equalsIgnoreCase("word")) extension = "docx";
            else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".pptx"))
                extension = "pptx";
            else if (item.getDocType().equalsIgnoreCase("powerpoint") && item.getFileName().contains(".ppt"))
                extension = "ppt";

            File doc = new File(getExternalFilesDir("Garmevo/") + "/Files/" + item.getFid() + "." + extension);
            if (doc.exists()) {
                doc.delete();
            }
        }
        // The toast and the grey icon are shown for every branch, whether or not a file was
        // actually removed.
        AppUtils.showToast(ModuleDocumentShowcaseActivity.this,""+"File deleted.");
        iconView.setImageResource(R.drawable.ic_delete_icon_grey);
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }

    }
    /**
     * Walks every subdirectory and leaves the match in indexHtmlPath rather than returning it. The
     * caller must clear that field first.
     */
    public void findIndexHtml(String rootPath)
    {
        try
        {
            File rootDir = new File(rootPath);

            File[] files = rootDir.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        // endsWith also matches names such as "myindex.html". When several matches
                        // exist, the last one visited wins, and listFiles gives no fixed order.
                        if (file.getName().endsWith("index.html") || file.getName().endsWith("story.html")) {
                            indexHtmlPath = file.getAbsolutePath();
                        }
                    } else if (file.isDirectory()) {
                        // Recursively search in subdirectories
                        findIndexHtml(file.getAbsolutePath());
                    }
                }
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }
    /**
     * Keeps the database row and the in-memory item in step, so prerequisite checks see the change
     * without a reload.
     */
    private void markComplete(String did, int position)
    {
        repository.updateDocumentStatus(did, "1");
        ((DocumentItem) moduleItems.get(position)).setIsCompleted(1);

    }


}
