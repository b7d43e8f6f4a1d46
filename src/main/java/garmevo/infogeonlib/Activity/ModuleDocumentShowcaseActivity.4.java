package garmevo.infogeonlib.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontEditTextView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import database.DatabaseHelper;
import models.DocumentItem;
import models.ModuleItem;
import models.QuizInfo;
import models.ShowcaseEntry;
import models.Training;
import org.json.JSONObject;
import utils.AppUtils;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    DatabaseHelper repository;
    String documentPath,downloadUrl;
    String entityId, entityType2;
    /**
     * -1 means no document is open.
     */
    int currentIndex = -1;
    AppBarLayout appBar;
    Toolbar toolbar;
    private String moduleId ;
    Training training;

    private ArrayList pendingItems;
    LinearLayout.LayoutParams cardLayoutParams;
    private ArrayList shownItems = new ArrayList();
    private String deviceKey;

    /**
     * "1" means passed and "2" means not passed. evaluatePassing resets it to "2" on each run.
     */
    private String certificateFlag="2";
    private static String accessToken;
    private String indexHtmlPath = "";
    int selectedIndex = 0;
    DownloadStatusReceiver actionReceiver;
    String endTime;
    /**
     * Start of the current viewing session, where "0" means none is running.
     */
    String lastSeen = "0";
    String lastMdid;
    long deadline = 0;
     boolean documentOpened = false;
    LinkedHashMap sectionMap = new LinkedHashMap();

    /**
     * Sets certificateFlag to "1" (passed) or "2" (not passed) from the module's passing score,
     * submits module completion when needed, then updates the certificate card. It needs the
     * module at index 0 of moduleList. An exception, including one from an empty list, is printed,
     * and if it happens before the post the card is left as it was.
     */
    private void evaluatePassing() {
        //here passing criteria
        //1.check quiz score
        try {
            certificateFlag="2";
            float quizPer = 0;
            if(!((ModuleItem) moduleList.get(0)).getPassingScore().equals("0")){
                LinkedHashMap quizQuestionTotals = repository.getQuizQuestionTotals();
                HashMap quizMarks = repository.getQuizMarks(moduleId);
                HashMap htmlQuizMarks = repository.getHtmlQuizMarks(moduleId);
                HashMap scormLaunchObtained = repository.getScormLaunchObtained(moduleId);
                HashMap scormCompleteObtained = repository.getScormCompleteObtained(moduleId);
                HashMap scormPassObtained = repository.getScormPassObtained(moduleId);
                int quizCounts = 0;
                for (int i = 0; i < moduleItems.size(); i++) {
                    //here fetching quiz from document array of this module if quiz, and take its score any how even passed or below than passing criteria
                    if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")) {
                        QuizInfo quizInfo = repository.getQuizInfo(((DocumentItem) moduleItems.get(i)).getDocumentId(), moduleId);
                        if (quizInfo != null && quizInfo.getScoringMode().equals(("1"))) {
                            float score = calculateCompletionScore(quizInfo.getScoringData());
                            if (score != 0 && quizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null ) {
                                // Marks are scaled against the total from the scoring data, e.g. 8
                                // marks of 10 give 80. A total of 0 adds nothing, but the quiz is
                                // still counted.
                                quizPer = quizPer + (((Float)(quizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())) * 100) / score);
                            }
                        }  else {
                            if (quizQuestionTotals.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null && quizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null) {
                                // The question total is stored as a string and parsed here, e.g. 6
                                // marks of 8 questions give 75.
                                float avg = (((Float) (quizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())) * 100) / Float.parseFloat((String) (quizQuestionTotals.get(((DocumentItem) moduleItems.get(i)).getDocumentId()))));
                                quizPer = quizPer + avg;
                            }
                        }
                    } else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc")&&((DocumentItem) moduleItems.get(i)).getFormat().equalsIgnoreCase("html5")) {
                        if(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null){
                            System.out.println("html quiz pass perc>>"+htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                            // Stored html5 marks are added without scaling, so they are taken to
                            // be percentages already.
                            quizPer = quizPer + (Float)(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                        }
                    }else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc")&&((DocumentItem) moduleItems.get(i)).getFormat().equalsIgnoreCase("scorm")) {
                        // SCORM progress is looked up by package id but its mark by document id.
                        // An item counts once it is launched and passed, or launched, completed
                        // and marked above 0. A passed item with no mark is counted as 0.
                        if((scormLaunchObtained.get(((DocumentItem) moduleItems.get(i)).getPackageId())!=null &&
                                scormPassObtained.get(((DocumentItem) moduleItems.get(i)).getPackageId())!=null) ||
                                (scormLaunchObtained.get(((DocumentItem) moduleItems.get(i)).getPackageId())!=null &&
                                        scormCompleteObtained.get(((DocumentItem) moduleItems.get(i)).getPackageId())!=null && htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null  &&
                                        (Float)(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()))>0
                                )){
                            if(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null){
                                System.out.println("quiz pass perc>>"+htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                                quizPer = quizPer + (Float)(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                            }
                        } else {
                            //scorm not attempted far enough: not counted
                            continue;
                        }

                    }else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc")&&((DocumentItem) moduleItems.get(i)).getFormat().equalsIgnoreCase("learnbee")) {
                        if(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId())!=null){
                            System.out.println("LTI quiz pass perc>>"+htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                            quizPer = quizPer + (Float)(htmlQuizMarks.get(((DocumentItem) moduleItems.get(i)).getDocumentId()));
                        }
                    } else {
                        //other documents are not scored
                        continue;
                    }
                    // Every quiz, html5 and learnbee item reaches this count even when it has no
                    // stored mark, so an unattempted item adds 0 and pulls the average down. Only
                    // SCORM items not far enough along and unscored documents skip it through
                    // continue.
                    quizCounts++;
                }
                if (quizCounts!=0){
                    System.out.println("mod passed totalPointsAssigned>>"+quizCounts);
                    System.out.println("mod passed totalPointsScored>>"+quizPer);
                    // Mean of the counted percentages, compared inclusively. For example, 80 and
                    // 60 average 70, which passes a passing score of "70".
                    float avg = quizPer/quizCounts;
                    System.out.println("mod passed avg>>"+avg);
                    if(avg >= Float.parseFloat(((ModuleItem) moduleList.get(0)).getPassingScore()))
                        certificateFlag ="1";
                }else{
                    // A module with no scored item passes.
                    certificateFlag ="1";
                }
            }else{
               //no passing score set for this module
                certificateFlag ="1";
            }
            System.out.println("mod passed ui>>" + certificateFlag);
            System.out.println("mod passed total avg>>" + quizPer);
            //stop repeat id of moduleCompletion in metrics again and again
            if (moduleList.size() > 0) {
                // Completion is submitted when the module is not yet complete or the pass state
                // has changed, and either no metric of type "1" is stored for the module or the
                // pass state has changed. An unchanged pass state with a stored metric is not sent
                // again.
                if ((((ModuleItem) moduleList.get(0)).getCompletionStatus().equals("0") || !certificateFlag.equals(((ModuleItem) moduleList.get(0)).getPassStatus()))&&
                      (repository.getMetrics("1", moduleId).size() == 0 || !certificateFlag.equals(((ModuleItem) moduleList.get(0)).getPassStatus()))) {
                    submitModuleCompletion(((ModuleItem) moduleList.get(0)).getId(), certificateFlag);
                }
            }
            // View changes are posted to the main looper, so this method can run on a background
            // thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (moduleList.size() > 0) {
                        // The card shows when a certificate, a result or a passing score is set
                        // for the module.
                        if(((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1")||
                                ((ModuleItem) moduleList.get(0)).getResultEnabled().equals("1")||
                                !((ModuleItem) moduleList.get(0)).getPassingScore().equals("0")) {
                            certificateCard.setVisibility(View.VISIBLE);
                        }else
                            certificateCard.setVisibility(View.GONE);

                        if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("1")){
                            certificateText.setText("You are certified");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.certificate_selector, 0, R.drawable.arrow_right_selector, 0);
                            certificateCard.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1")) {
                                        // The certificate page opens only with a network
                                        // connection.
                                        if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                                            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                            intent.putExtra("mid", moduleId);
                                            intent.putExtra("module_name", ((ModuleItem) moduleList.get(0)).getName());
                                            startActivity(intent);
                                        } else {
                                            AppUtils.showToast(ModuleDocumentShowcaseActivity.this, getResources().getString(R.string.no_internet));
                                        }
                                    }
                                }
                            });
                        } else if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("2") ) {
                            certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                            certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                            certificateCard.setOnClickListener(null);
                        } else {
                            if(certificateFlag.equals("2")){
                                certificateCard.setOnClickListener(null);
                                certificateText.setText("You have not met the passing criteria. Reattempt to score the desired results.");
                                certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fail_badge_icon, 0, 0, 0);
                            }else{
                                certificateCard.setOnClickListener(null);
                                certificateText.setText("You are passed");
                                certificateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_passed_badge_icon, 0, 0, 0);
                            }

                        }
                    }

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    ArrayList moduleList;

    /**
     * Records the time spent on the open document as a metric of type "2", then resets the session
     * fields for the next document.
     */
    private void sendMetrics() {
        try {
            String currentDate = String.valueOf(System.currentTimeMillis() / 1000L);
            Calendar calendar = Calendar.getInstance();
            // Rounds down to whole seconds and back to milliseconds before the year, month and
            // week are read.
            calendar.setTimeInMillis(Long.parseLong(currentDate) * 1000);
            String month = (String) DateFormat.format("MM", calendar.getTime());
            documentPath = String.valueOf(calendar.get(Calendar.YEAR));
            // documentPath and downloadUrl are overwritten here with the year and the week number.
            downloadUrl = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
            //below push code for metrics of module in it and capturing module completion
            int spendTime = Integer.valueOf(endTime)-Integer.valueOf(lastSeen);
            // Zero or negative time stores nothing, but the session fields below are still reset.
            if (spendTime > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", AppUtils.getDeviceKey());
                json.put("entity_type", entityType2);
                json.put("entity_id", entityId);
                json.put("mid", moduleId);
                json.put("capture_date", AppUtils.getCurrentTimestamp());
                json.put("user_attempts", "1");
                json.put("time_spent", spendTime);
                json.put("start_time", lastSeen);
                json.put("end_time", endTime);
                json.put("year", documentPath);
                json.put("month", month);
                json.put("week", downloadUrl);
                json.put("device_type", "0");
                json.put("device_info",AppUtils.getDeviceInfo(this));
                // The document is marked complete only if it was opened and canAccess() allows it,
                // and only then is "viewed" sent.
                if(documentOpened && canAccess()){
                    markComplete(lastMdid,currentIndex);
                    json.put("viewed",1);
                }
                repository.insertMetrics(moduleId,"2",json.toString());
                System.out.println("module doc metrics json"+json.toString());       }
            // Reset so a later call cannot report this document again. lastSeen "0" means no
            // session is running.
            documentOpened=false;
            currentIndex=-1;
            deadline=0;
            currentKey="";
            lastMdid="";
            lastSeen = "0";

        } catch (Exception e) {
            lastSeen = "0";
        }
    }

    private RecyclerView recyclerView;
    private RecyclerView voteList;
    private RecyclerView commentList;

    FrameLayout contentFrame,overlayFrame;
    LinearLayout topLayout,footerLayout;
    TextView chatCountText;
    CustomFontTextView commentCountText;
    LinearLayout detailsLayout;
    CustomFontTextView startDateText,descriptionText,contentText,dateText,timeText,endsText,detailText,registerButton,completionText2;
    CardView certificateCard,feedbackCard;
    CustomFontTextView certificateText,noticeText,infoText,modPointsText,completionText;
    NestedScrollView feedbackScroll;
    CustomFontEditTextView feedbackCommentInput;
    RatingBar ratingBar;
    int registrationStatus;

    /**
     * Stores the module feedback as a metric of type "0" and starts the push and download
     * services. A rating of 0 stores nothing and leaves the views as they are.
     */
    private void submitFeedback() {
        try {
            String comment = feedbackCommentInput.getText().toString();
            float ratingValue = ratingBar.getRating();
            if (ratingValue > 0) {
                JSONObject json = new JSONObject();
                json.put("device_key", deviceKey);
                json.put("entity_type", "module");
                json.put("entity_id", moduleId);
                json.put("feedback", comment);
                json.put("rating", ratingValue);
                json.put("feedback_date", AppUtils.getCurrentTimestamp());
                repository.insertMetrics(moduleId,"0",json.toString());
                System.out.println("feedback json" + json.toString());
                Intent intent = new Intent(this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.startWork(this, intent);
                Intent intent1 = new Intent(this, DownloadContentService.class);
                DownloadContentService.startWork(this, intent1);

                feedbackScroll.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                feedbackCard.setVisibility(View.GONE);
                AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Thank you for submitting.");
                // The flag is checked again on each click, since certificateFlag can change after
                // this listener is set.
                certificateCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (((ModuleItem) moduleList.get(0)).getCertificateEnabled().equals("1") && certificateFlag.equals("1")) {
                            if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                                Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, CertificateViewPageActivity.class);
                                intent.putExtra("mid", moduleId);
                                intent.putExtra("module_name", ((ModuleItem) moduleList.get(0)).getName());
                                startActivity(intent);
                            } else {
                                AppUtils.showToast(ModuleDocumentShowcaseActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.");
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            feedbackScroll.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    CustomFontTextView subtitleText;
    /**
     * Static, so one list is shared by all instances of this activity and outlives each of them.
     */
    public static ArrayList moduleItems;
    ArrayList items;
    HashMap downloadPositions = new HashMap();
    Handler mainHandler = new Handler(Looper.getMainLooper());
    String currentKey = "";
    CustomFontTextView countLabel;
    ImageView footerImage,backButton,actionIcon,shareIcon,infoIcon,bookmarkIcon;
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * Walks the folder tree depth first and stores the path of any file whose name ends with
     * "imsmanifest.xml". When several match, the last one visited wins. indexHtmlPath is not
     * cleared here, so with no match it keeps its earlier value.
     */
    public void findManifestFile(String rootPath) {
        //searches the folder tree for the SCORM manifest file
        try {
            File dir = new File(rootPath);
            File[] list = dir.listFiles();

            // listFiles returns null when the path is not a directory or cannot be read.
            if (list == null) return;

            for (File f : list) {

                if (f.isFile()) {
                    if (f.getName().endsWith("imsmanifest.xml")) {
                        indexHtmlPath = f.getAbsolutePath();
                    }
                } else if (f.isDirectory()) {
                    findManifestFile(f.getAbsolutePath());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    IntentFilter intentFilter;
    /**
     * Shows and records each module's badge only if it is enabled, not past its end date, and its
     * id is not in the stored list read at the start of this call.
     */
    public void checkBadges(){
        ArrayList bList=repository.getBadgeIds();
        for(int k=0;k<moduleList.size();k++) {
            long currentDate=Long.parseLong(AppUtils.getCurrentTimestamp());
            long badgeEndDate = Long.parseLong(((ModuleItem) moduleList.get(k)).getBadgeEndDate());
            String entityId = ((ModuleItem) moduleList.get(k)).getEntityId();
            String bId = ((ModuleItem) moduleList.get(k)).getBadgeId();
            String badgeTitle = ((ModuleItem) moduleList.get(k)).getBadgeTitle();
            String badgeText = ((ModuleItem) moduleList.get(k)).getName();
            String iconUrl = ((ModuleItem) moduleList.get(k)).getBadgeIcon();
            if (((ModuleItem) moduleList.get(k)).getBadgeEnabled().equals("1") && currentDate<badgeEndDate) {
                if (!bList.contains(bId)){
                    // Only the dialog is posted to the main thread, while the record and upload
                    // run on the calling thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showBadgeDialog(badgeTitle, badgeText, iconUrl);
                        }
                    });
                        saveModuleRecord(bId);
                        uploadBadgeData(entityId, bId);
                }else{
                    System.out.println("User already got the badge.");
                }
            }
        }

    }

//channel details
    public void bindDetails(){
        detailsLayout.setVisibility(View.VISIBLE);
        startDateText.setText(((ShowcaseEntry) shownItems.get(0)).getTitle());
        descriptionText.setText(((ShowcaseEntry) shownItems.get(0)).getDescription());
        // Topics arrive one per line and are shown comma separated.
        String topics= ((ShowcaseEntry) shownItems.get(0)).getTopics().replaceAll("\n",", ");
        contentText.setText(topics);

        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String tz = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT); // "GMT+5:30"
        Log.d("Time zone", "=" + timeZone.getDisplayName());

        System.out.println("Time zone!!!!!!!!!!!!"+tz);

        dateText.setText(AppUtils.formatDate(((ShowcaseEntry) shownItems.get(0)).getStartTime()));
        timeText.setText(AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getStartTime())+" - "+AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getEndTime())+" "+tz);
        endsText.setText("Ends on "+AppUtils.formatDate(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd())+" "+AppUtils.formatTime(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd())+" "+tz);
        String text= ((ShowcaseEntry) shownItems.get(0)).getDetails();
        // Regex to detect links
        String urlPattern =
                "(?i)\\b((?:https?://|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)"
                        + "(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+"
                        + "(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\".,<>?\u00ab\u00bb\u201c\u201d\u2018\u2019]))";
        // Convert plain URLs into <a href> links
        text = text.replaceAll(urlPattern, "<a href=\"$1\">$1</a>");
        // Plain URLs were turned into anchor tags first so that fromHtml keeps them as links. The
        // movement method below makes them clickable.
        detailText.setText(HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Make links clickable
        detailText.setMovementMethod(LinkMovementMethod.getInstance());

        long currentDate=Long.parseLong(AppUtils.getCurrentTimestamp());
        long regEndDate=Long.parseLong(((ShowcaseEntry) shownItems.get(0)).getRegistrationEnd());
        registrationStatus = ((ShowcaseEntry) shownItems.get(0)).getRegistrationStatus();
        // While registration is open, any status other than 1 (registered) or 2 (closed) keeps the
        // button's layout text and lets the user register.
        if(regEndDate>currentDate){

            if(registrationStatus != 1 && registrationStatus != 2){
                registerButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showRegistrationDialog(moduleId, ((ShowcaseEntry) shownItems.get(0)).getChannelId());
                        // Marked registered locally as soon as the dialog opens, whichever choice
                        // is then made in it.
                        registrationStatus = 1;
                    }
                });
            }else {
                if (registrationStatus == 1) {
                    registerButton.setText("Registered");
                    registerButton.setTextColor(getResources().getColor(R.color.text_green));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                    registerButton.setPadding(20, 10, 20, 10);
                    registerButton.setOnClickListener(null);
                    footerLayout.setVisibility(View.VISIBLE);
                }else if (registrationStatus == 2) {
                    registerButton.setText("Registration Closed");
                    registerButton.setTextColor(getResources().getColor(R.color.red));
                    registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                    registerButton.setPadding(20, 10, 20, 10);
                    registerButton.setOnClickListener(null);
                    footerLayout.setVisibility(View.GONE);
                }
            }
        }else{
            // After the registration end, any status other than 1 shows the closed state.
            if (registrationStatus == 1) {
                registerButton.setText("Registered");
                registerButton.setTextColor(getResources().getColor(R.color.text_green));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_green));
                registerButton.setPadding(20, 10, 20, 10);
                registerButton.setOnClickListener(null);
                footerLayout.setVisibility(View.VISIBLE);
            }else{
                registerButton.setText("Registration Closed");
                registerButton.setTextColor(getResources().getColor(R.color.red));
                registerButton.setBackground(getResources().getDrawable(R.drawable.round_rectangle_red));
                registerButton.setOnClickListener(null);
                footerLayout.setVisibility(View.GONE);
            }
        }
    }




    /**
     * Confirming submits the registration for the module and channel before closing, and
     * cancelling only closes.
     */
    public void showRegistrationDialog(String mid, String cid) {
        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // Remove default title bar
            dialog.setContentView(R.layout.webinar_registeration_dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);  // Make background transparent
            dialog.setCancelable(true);
            dialog.show();
            CustomFontTextView yesTv = (CustomFontTextView) dialog.findViewById(R.id.yesTv);
            CustomFontTextView noTv = (CustomFontTextView) dialog.findViewById(R.id.noTv);

            yesTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitWebinarRegistration(mid,cid);
                    dialog.dismiss();

                }
            });
            noTv.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }catch (Exception e){
e.printStackTrace();
        }


    }
}
