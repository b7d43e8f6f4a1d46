/*
 * Shows the result page after a poll's answers are submitted, then builds and sends the answers on
 * a background thread. The answers arrive as a HashMap in the "qAnswers" extra, keyed by question
 * id. The poll, module and document ids come from PollStartOverviewActivity's static fields, and
 * the session and outbox row ids come from PollQuestionsActivity's. onCreate must build the S3
 * client before it starts the thread, because uploadAnswers uses it for media answers.
 * uploadAnswers turns each answered question into JSON entries and, unless the page was opened
 * with fromStart set, saves the result locally and writes it to the outbox through sendResult. It
 * then hands the work to the push service, or shows an offline dialog.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import util.AppUtils;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import app.database.AppDatabaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import model.PollItem;
import model.QuizInfo;
import model.SubmissionRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Poll result overview, shown after the poll answers are submitted
 */

public class PollResultOverviewActivity extends AppCompatActivity {
    AppDatabaseDao dataStore;
    CustomFontTextView titleView, descriptionView, questionsView, pointsView, finishButton, summaryButton;
    String pollTitle;
    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    Context context;
    ArrayList pendingItems = new ArrayList();
    HashMap answers = new HashMap();
    /**
     * Row id returned by savePollResults for the most recent saved result.
     */
    public static long savedResultId;
    QuizInfo pollState=null;
    private boolean fromStart = false;
    /**
     * Read by PollStartOverviewActivity: when it is false, that screen shows the single-attempt
     * dialog before the poll starts.
     */
    public static boolean resultViewed = false;
    String courseModuleId;
    String userName="";
    AmazonS3 s3Client;
    /**
     * These fields are overwritten for each media question, so they hold only the most recent
     * file's values.
     */
    String  fileUrl, fileName, mediaPath;
    ProgressDialog progressDialog;
    AlertDialog alertDialog;

    /**
     * Builds one SubmissionRecord with status "0", storing the answers as HashMap.toString text
     * (for example "{q1=Yes}"). That is the format PollStartOverviewActivity.parseAnswers is
     * written to read back. Any exception is swallowed, which leaves savedResultId unchanged.
     */
    private void saveResult() {
        try {
            ArrayList sentItems = new ArrayList();
            SubmissionRecord itemData = new SubmissionRecord();
            itemData.setPollId(PollStartOverviewActivity.pollId);
            itemData.setModuleId(PollStartOverviewActivity.moduleId);
            itemData.setTakenTime(AppUtils.getTimestamp());
            itemData.setStatus("0");
            itemData.setAnswers(answers.toString());
            sentItems.add(itemData);
            savedResultId = dataStore.savePollResults(sentItems);

        } catch (Exception e) {

        }
    }

    private void uploadAnswers() {
        JSONArray items = new JSONArray();
                try {
                    // Questions are loaded again by poll id; entries whose content type is
                    // "Message" carry no answer and are skipped.
                    ArrayList<PollItem> questionsInfo = dataStore.getPollQuestions(PollStartOverviewActivity.pollId);
                    for (int x = 0; x < questionsInfo.size(); x++) {
                        if (!questionsInfo.get(x).getContentType().equals("Message")) {
                            String questionId = questionsInfo.get(x).getQuestionId();
                            String type = questionsInfo.get(x).getAnswerType();
                            // updateQuestion runs for every non-message question, including those
                            // with no answer.
                            dataStore.updateQuestion(questionsInfo.get(x).getRowId(),questionsInfo.get(x).getQuestionId());
                            // An unanswered question produces no JSON entry.
                            if (answers.get(questionId) != null) {
                                if (type.equals("Single Select")) {
                                    JSONObject answerEntry = new JSONObject();
                                    answerEntry.put("question_id", questionId);
                                    answerEntry.put("option_text", answers.get(questionId));
                                    answerEntry.put("option_path", "");
                                    items.put(answerEntry);
                                } else if (type.equals("Multi Select")) {
                                    // A multi-select answer arrives as list text such as "[Red,
                                    // Blue]". The brackets are stripped, the text is split on
                                    // commas and each part is trimmed, giving separate entries
                                    // "Red" and "Blue". An empty list "[]" still yields one entry
                                    // whose option_text is empty.
                                    String selectedAnswers = (String) answers.get(questionId);
                                    selectedAnswers = selectedAnswers.replace("[", "");
                                    selectedAnswers = selectedAnswers.replace("]", "");
                                    // The question's stored answers are cleared before its new
                                    // selections are sent.
                                    dataStore.clearQuestionAnswers(questionId);
                                    ArrayList<String> listItems = new ArrayList<>(Arrays.asList(selectedAnswers.split(",")));
                                    ArrayList selectedItems = new ArrayList();
                                    for (int li = 0; li < listItems.size(); li++) {
                                        String value = listItems.get(li).trim();
                                        selectedItems.add(value);
                                        JSONObject answerEntry = new JSONObject();
                                        answerEntry.put("question_id", questionId);
                                        answerEntry.put("option_text", value);
                                        answerEntry.put("option_path", "");
                                        items.put(answerEntry);
                                    }//sending the result one by one if multiple answers
                                } else if (type.equals("Text")) {
                                    JSONObject answerEntry = new JSONObject();
                                    answerEntry.put("question_id", questionId);
                                    answerEntry.put("option_text", answers.get(questionId));
                                    answerEntry.put("option_path", "");
                                    items.put(answerEntry);

                                }else if (type.equals("Request Media")) {
                                    // For a media answer, option_text is a generated file name and
                                    // option_path is the local path stored in the answers. If the
                                    // media type matches none of the three handled types, the
                                    // entry holds only question_id.
                                    JSONObject answerEntry = new JSONObject();
                                    answerEntry.put("question_id", questionId);
                                    if(questionsInfo.get(x).getMediaType().equals("Video(MP4)"))
                                    {
                                        // The file name is the user's first and last name, the
                                        // timestamp and the extension, e.g. "Ann_Lee_T.mp4" for
                                        // timestamp T. The upload key adds the module id and
                                        // "/polls/" in front of it.
                                        fileName=userName+"_"+AppUtils.getTimestamp()+".mp4";
                                        mediaPath= (String) answers.get(questionId);
                                        fileUrl="uploads.example/"+courseModuleId+"/polls/"+fileName;
                                        answerEntry.put("option_text", fileName);
                                        answerEntry.put("option_path", mediaPath);
                                        // The upload runs only when the device is online and the
                                        // path is neither empty nor the text "null". A failed
                                        // upload is printed, and the entry is still added to the
                                        // items.
                                        if(AppUtils.isOnline(this) && mediaPath!=null && !mediaPath.equals("") && !mediaPath.equals("null") )
                                        {
                                            try
                                            {
                                                PutObjectRequest por = new PutObjectRequest("poll-media-bucket", fileUrl, new File(mediaPath));
                                                // putObject blocks until the upload finishes, which
                                                // is one reason this method runs off the main
                                                // thread.
                                                s3Client.putObject(por);
                                            }
                                            catch(Exception e)
                                            {
                                               e.printStackTrace();
                                            }
                                        }

                                    }
                                        else if(questionsInfo.get(x).getMediaType().equals("Image(JPG)"))
                                        {
                                            fileName=userName+"_"+AppUtils.getTimestamp()+".jpg";
                                            mediaPath=(String) answers.get(questionId);
                                            fileUrl="uploads.example/"+courseModuleId+"/polls/"+fileName;
                                            answerEntry.put("option_text", fileName);
                                            answerEntry.put("option_path", mediaPath);
                                            //upload file if device online
                                            if(AppUtils.isOnline(this) && mediaPath!=null && !mediaPath.equals("") && !mediaPath.equals("null") )
                                            {
                                                try
                                                {
                                                    PutObjectRequest por = new PutObjectRequest("poll-media-bucket", fileUrl, new File(mediaPath));
                                                    s3Client.putObject(por);
                                                }
                                                catch(Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }

                                        }
                                    else if(questionsInfo.get(x).getMediaType().equals("Document(PDF)"))
                                    {
                                        fileName=userName+"_"+AppUtils.getTimestamp()+".pdf";
                                        mediaPath=(String) answers.get(questionId);
                                        fileUrl="uploads.example/"+courseModuleId+"/polls/"+fileName;
                                        answerEntry.put("option_text", fileName);
                                        answerEntry.put("option_path", mediaPath);
                                        if( AppUtils.isOnline(this) && mediaPath!=null && !mediaPath.equals("") && !mediaPath.equals("null") )
                                        {
                                            try
                                            {
                                                PutObjectRequest por = new PutObjectRequest("poll-media-bucket", fileUrl, new File(mediaPath));
                                                s3Client.putObject(por);
                                            }
                                            catch(Exception e)
                                            {
                                               e.printStackTrace();
                                            }
                                        }


                                    }
                                    // Added after the type-specific branches, so every handled
                                    // media type produces exactly one entry.
                                    items.put(answerEntry);


                                }else if (type.equals("Star Ratings")) {
                                    JSONObject answerEntry = new JSONObject();
                                    answerEntry.put("question_id", questionId);
                                    answerEntry.put("option_text", answers.get(questionId));
                                    answerEntry.put("option_path", "");
                                    items.put(answerEntry);

                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // An exception stops the question loop, but the entries built before it still
                    // reach the send step below.
                    e.printStackTrace();
                }

        // send result only if the poll was not opened from the start overview
        if (!fromStart) {
            markDocumentCompleted();
             sendResult(items);
        }

        // Runs in both cases, so a poll opened from the start page is also marked completed.
        markDocumentCompleted();
    }

    /**
     * The dialog cannot be cancelled. The outbox button opens OutBoxListActivity and closes this
     * screen, while Ok only dismisses the dialog. The method must run on the UI thread, which is
     * why sendResult posts it with runOnUiThread.
     */
    private void showOfflineDialog()
    {
        try
        {
            String message = getString(R.string.looks_youre_offline)+" \n"+getResources().getString(R.string.data_not_pushed)+getResources().getString(R.string.connect_to_internet_outbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

            builder.setCancelable(false).setTitle("Alert!").setMessage(message)
                    .setPositiveButton(getResources().getString(R.string.outbox), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i= new Intent(PollResultOverviewActivity.this, OutBoxListActivity.class);
                            startActivity(i);
                            finish();

                        }
                    })
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            // The reference is kept so that onStop can dismiss the dialog.
            alertDialog=builder.show();
        }catch(Exception e)
        {
        }
    }

    /**
     * Marks the document completed both in the database and in ModuleDocumentShowcaseActivity's
     * in-memory list. If that list is null or the position is out of range, the in-memory step is
     * skipped.
     */
    private void markDocumentCompleted() {
        dataStore.setModuleDocCompleted(PollStartOverviewActivity.docId, "1");
        try {
            ModuleDocumentShowcaseActivity.moduleItems.get(PollStartOverviewActivity.documentPosition).setCompleted(1);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
        }
    }

    /**
     * Marks the document viewed both in the database and in ModuleDocumentShowcaseActivity's
     * in-memory list.
     */
    private void markDocumentViewed() {
        try {
            long updatedRows = dataStore.updateModuleDocViewed(PollStartOverviewActivity.docId, "1");
            System.out.println("moduele quiz doc viewd>>"+PollStartOverviewActivity.docId + ">>>" + updatedRows);
            ModuleDocumentShowcaseActivity.moduleItems.get(PollStartOverviewActivity.documentPosition).setViewed(1);
        } catch (NullPointerException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_result_summary_layout);
        context = this;
        titleView = (CustomFontTextView) findViewById(R.id.quizTitle);
        descriptionView = (CustomFontTextView) findViewById(R.id.quizDescription);
        questionsView = (CustomFontTextView) findViewById(R.id.quizQuestions);
        pointsView = (CustomFontTextView) findViewById(R.id.quizPoints);
        finishButton = (CustomFontTextView) findViewById(R.id.quizFinishButton);
        summaryButton = (CustomFontTextView) findViewById(R.id.quizSummaryButton);
        // Defaults to false, so a launch without the extra counts as a fresh submission and the
        // result is sent.
        fromStart = getIntent().getBooleanExtra("fromStart", false);
        // This replaces the empty map the field started with; when the extra is absent, the field
        // becomes null.
        answers = (HashMap) getIntent().getSerializableExtra("qAnswers");
        dataStore = new AppDatabaseDao(this);
        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        pollTitle = getIntent().getStringExtra("poll_title");
        titleView.setText(pollTitle);
        // The module id forms part of each upload key, and "first_last" is the prefix for each
        // generated file name.
        courseModuleId=preferences.getString("cmid","");
        userName=preferences.getString("first_name","")+"_"+preferences.getString("last_name","");
        // The dialog cannot be cancelled and is shown only when a result will be sent; sendResult
        // dismisses it.
        progressDialog= new ProgressDialog(this);
        progressDialog.setMessage("Please wait..Uploading files to server.");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        //for s3 file/image upload
        //get aws cognito credentials
        initCognito();
        try {
            if (!fromStart) {
                progressDialog.show();
                AppUtils.showMessage(this, getResources().getString(R.string.thank_you_for_submitting));

            }

        } catch (Exception e) {

        }

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });

        summaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent reviewIntent = new Intent(PollResultOverviewActivity.this, PollSummaryListActivity.class);
                reviewIntent.putExtra("qAnswers", answers);
                startActivity(reviewIntent);
                finish();
            }
        });

        // The document is marked viewed on the main thread before the background work begins.
        markDocumentViewed();
        //upload answers with option list
        new Thread(new Runnable() {
            @Override
            public void run() {
                    uploadAnswers();
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if(alertDialog!=null)
            alertDialog.dismiss();
    }

    /**
     * Wraps the items with a header, saves the local result, then writes the outbox. A zero
     * pendingContentRowId means no outbox row exists yet, so a row is inserted and its id kept.
     * Otherwise that row is overwritten, so sending again replaces it instead of adding another.
     */
    private void sendResult(JSONArray items) {
        try {


            JSONObject payload = new JSONObject();

            JSONObject header = new JSONObject();
            // Header values come from the static fields set by the poll screens and reflect the
            // poll launched last.
            header.put("device_key", PollQuestionsActivity.sessionId);
            header.put("device_type", "0");
            header.put("mid", PollStartOverviewActivity.moduleId);
            header.put("poll_id", PollStartOverviewActivity.pollId);
            header.put("taken_time", AppUtils.getTimestamp());

            payload.put("header", header);
            payload.put("values", items);
            // save result before sending it to the server
            saveResult();
            if (PollQuestionsActivity.pendingContentRowId == 0) {
                PollQuestionsActivity.pendingContentRowId = dataStore.insertPendingContent(PollStartOverviewActivity.pollId, "5", payload.toString());
            } else {
                dataStore.updatePendingContent(String.valueOf(PollQuestionsActivity.pendingContentRowId), payload.toString());
            }
            // When online, ConnectionPushDataToSever is queued to push the stored outbox content.
            // When offline, the content stays in the outbox and the user is told.
            if (AppUtils.isOnline(this)) {

                Intent intent = new Intent(this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(this, intent);
                progressDialog.dismiss();
            }
            else
            {
                if(progressDialog!=null)
                    progressDialog.dismiss();
                // dialogs must be created on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showOfflineDialog();
                    }
                });
                progressDialog.dismiss();
            }
            // Logs the full payload after it has been stored.
            System.out.println("quiz result json" + payload.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    /**
     * Builds a caching Cognito credentials provider for the given identity pool in AP_SOUTHEAST_1
     * and passes it on to create the S3 client.
     */
    public void initCognito() {


        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );

        initS3Client(credentialsProvider);

    }
/*
 * Create the Amazon S3 client
 */
    public void initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        // Create a client that lets us interact with S3
        s3Client = new AmazonS3Client(credentialsProvider);
        // Sets the client to the same region as the credentials provider.
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

    }


}
