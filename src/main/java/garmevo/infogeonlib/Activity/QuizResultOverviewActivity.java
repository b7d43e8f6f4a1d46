/*
 * Scores a finished quiz, shows the result, and queues the answers and time metrics for sending.
 * onCreate reads the answer map and quiz ids from the launching intent and loads the quiz header
 * on the main thread. It then starts a background thread in which computeResults walks every
 * question, builds one JSON row per chosen option or typed answer, uploads requested media files
 * to S3, and adds up score and correct count. The totals return to the main thread in showResults,
 * which fills the views, derives a percentage and decides pass or fail. Unless the screen was
 * opened with fromStart, showResults then hands everything to submitResults to store locally and
 * enqueue for pushing. quizInfo and s3Client are read by that thread, so loadQuiz and
 * initCredentials run before it starts.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.PutObjectRequest;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.DocumentItem;
import model.QuizInfo;
import model.QuizQuestion;
import model.QuizResult;
import util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuizResultOverviewActivity extends AppCompatActivity {
    /**
     * Identifiers copied from the launching intent in onCreate; startTime is later parsed as an
     * integer by sendTimeMetrics, and docId selects the module document row flagged viewed or
     * completed.
     */
    private String quizId, moduleId, deviceKey, startTime, docId;
    LinkedHashMap questionMap = new LinkedHashMap();
    ArrayList resultList = new ArrayList();
    AppDatabaseDao database;
    /**
     * Maps each question id to the user's answer as a string: an option id for single select, a
     * bracketed comma list such as "[3, 7]" for multi select, the typed text, or a local file path
     * for media questions. onCreate replaces it with the intent extra, which is null if the extra
     * is absent.
     */
    HashMap answers = new HashMap<>();
    /**
     * Stays null if loadQuiz finds no header or throws; while null, computeResults reads questions
     * from the database and showResults skips both the percentage and the pass or fail decision.
     */
    QuizInfo quizInfo = null;
    CustomFontTextView quizTitleView, quizDescriptionView, quizQuestionsView, quizPointsView,
            quizFinishButton, quizSummaryButton;
    Context context;
    /**
     * True when the screen is opened for review rather than right after submitting; it suppresses
     * the upload spinner, time metrics, toasts, percentage and the whole submitResults step.
     */
    private boolean fromStart = false;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String cmId;
    /**
     * fileName, filePath and objectKey are overwritten for every media question in computeResults;
     * userPrefix is first and last name joined by an underscore, so an empty profile gives just
     * "_".
     */
    String fileName, filePath, objectKey, userPrefix = "";
    ProgressDialog uploadDialog;
    AmazonS3 s3Client;
    /**
     * Maximum points and question count passed by the caller; a zero in either makes showResults
     * skip that basis for the percentage.
     */
    public float totalPoints = 0;
    public int totalQuestions = 0;
    /**
     * Static index into ModuleDocumentShowcaseActivity.moduleItems, the in-memory list whose entry
     * is flagged viewed and completed alongside the database.
     */
    public static int position;
    AlertDialog alertDialog;
    /**
     * savedResultId keeps the row id returned by insertQuizResults. resultId is the
     * pending-content row for this submission: zero means none yet, so the first submit inserts
     * and any later one updates that same row.
     */
    public long savedResultId = 0;
    public long resultId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result_summary_layout);
        context = this;
        // The cmid and name parts read here go into the media file names and object keys built in
        // computeResults.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        cmId = prefs.getString("cmid", "");
        userPrefix = prefs.getString("first_name","")+"_"+prefs.getString("last_name","");
        quizTitleView = findViewById(R.id.quizTitle);
        quizDescriptionView = findViewById(R.id.quizDescription);
        quizQuestionsView = findViewById(R.id.quizQuestions);
        quizPointsView = findViewById(R.id.quizPoints);
        quizFinishButton = findViewById(R.id.quizFinishButton);
        quizSummaryButton = findViewById(R.id.quizSummaryButton);

        fromStart = getIntent().getBooleanExtra("fromStart", false);
        quizId = getIntent().getStringExtra("quiz_id");
        moduleId = getIntent().getStringExtra("mid");
        deviceKey = getIntent().getStringExtra("guid");
        startTime = getIntent().getStringExtra("startTime");
        docId = getIntent().getStringExtra("docid");
        position = getIntent().getIntExtra("position", 0);

        totalPoints = getIntent().getFloatExtra("totalPoints", 0);
        totalQuestions=getIntent().getIntExtra("totalQuesCount", 0);

        answers = ((HashMap) getIntent().getSerializableExtra("qAnswers"));

        database = new AppDatabaseDao(QuizResultOverviewActivity.this);
        questionMap = database.getQuizQuestionCounts();

        // The spinner cannot be cancelled by the user and only submitResults dismisses it, so it
        // is shown only when submitResults will run, that is when fromStart is false.
        uploadDialog = new ProgressDialog(QuizResultOverviewActivity.this);
        uploadDialog.setMessage("Please wait..Uploading files to server.");
        uploadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        uploadDialog.setIndeterminate(true);
        uploadDialog.setCancelable(false);
        // Builds s3Client now, because the scoring thread started at the end of onCreate uploads
        // media through it.
        initCredentials();

        if(!fromStart) {
            uploadDialog.show();
            AppUtils.showToast(QuizResultOverviewActivity.this, getResources().getString(R.string.thank_you_for_submitting));
            sendTimeMetrics();
        }
        // Runs before the scoring thread is created, so quizInfo is already set when
        // computeResults and showResults read it.
        loadQuiz();

        quizFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        quizSummaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuizResultOverviewActivity.this,
                        QuizSummaryListActivity.class);
                // The summary screen receives the same answer map scored here, and this screen
                // closes so going back skips it.
                intent.putExtra("qAnswers", answers);
                startActivity(intent);
                finish();
            }
        });
        // Flags the document as viewed on every open, including fromStart reviews.
        recordDocumentView();

        // Scoring runs off the main thread because it makes many database lookups and may upload
        // files over the network; its results come back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                computeResults();
            }
        }).start();
    }

    /**
     * Builds the answer rows and totals for every answered question; Message items and unanswered
     * questions add nothing. Each row holds question_id, option_id, option_text, option_path and
     * option_score. An exception inside the loop stops scoring at that question, and the score,
     * count and rows gathered so far are still passed to showResults.
     */
    private void computeResults() {
        JSONObject data;
        JSONArray values = new JSONArray();
        float totalScore = 0; int correctQuestions = 0;
        try {
            ArrayList<QuizQuestion> questions = null;
            // Question mode "1" takes the static list held by QuizQuestionsActivity instead of
            // loading the quiz's questions from the database.
            if (quizInfo != null && quizInfo.getQuestionMode().equals("1")) {
                questions = QuizQuestionsActivity.questions;
            } else {
                questions = database.getQuizQuestions(quizId);
            }

            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getItemType().equals("Message")) {

                } else {
                    // Per-question lookups: the correct option per question id, the option list,
                    // and the stored score and text of each option, all matched against the stored
                    // answer below.
                    HashMap correctOptIds = database.getQuizOptionMap(questions.get(i).getQuizId());
                    ArrayList options = database.getQuizOptions2(questions.get(i).getQuizId(), questions.get(i).getQuestionId());
                    String questionId = questions.get(i).getQuestionId();
                    String questionType = questions.get(i).getAnswerType();
                    String questionScore = questions.get(i).getScore();
                    HashMap optionScores = database.getQuizOptionScores(questions.get(i).getQuizId(), questions.get(i).getQuestionId());
                    HashMap optionTag = database.getOptionTexts(questions.get(i).getQuizId(), questions.get(i).getQuestionId());
                    // A question with no entry in answers produces no row and earns nothing.
                    if (answers.get(questionId) != null) {
                        if (questionType.equals("Single Select")) {
                            data = new JSONObject();
                            data.put("question_id", questionId);
                            data.put("option_id", answers.get(questionId));

                            if (optionTag.get(answers.get(questionId)) != null) {
                                data.put("option_text", ((String) optionTag.get(answers.get(questionId))));
                            }
                            data.put("option_path", "");
                            // The row's option_score falls back to "0" when the chosen option has
                            // no stored score; this value is only reported and never added to the
                            // total.
                            if (optionScores.get(answers.get(questionId)) != null) {
                                data.put("option_score", optionScores.get(answers.get(questionId)));
                            } else {
                                data.put("option_score", "0");
                            }
                            values.put(data);
                            // The total grows only when the chosen option id equals the stored
                            // correct id, and then by the full question score; with score "5" and
                            // a match, 5 is added.
                            if (((String) correctOptIds.get(questionId)).equals(
                                    answers.get(questionId))) {
                                correctQuestions += 1;
                                totalScore += Float.parseFloat(questionScore);
                            }
                        } else if (questionType.equals("Multi Select")) {
                            // The stored answer is a bracketed list: "[3, 7]" becomes "3, 7",
                            // which splits into "3" and " 7", trimmed in the loop below.
                            String input = ((String) answers.get(questionId)).replace("[", "").replace("]", "");
                            ArrayList correctAnswers = database.getQuizOptionIds(questionId);

                            float score = 0; boolean allCorrect = true;
                            ArrayList selectedAnswers = new ArrayList<>(Arrays.asList(input.split(",")));
                            ArrayList selectedOptions = new ArrayList();
                            // One row per selected option. score sums the stored scores of the
                            // selected options and is used only when the selection is not exactly
                            // right; with option 3 scored "2", selecting only {3} adds 2.
                            for(int k = 0;k < selectedAnswers.size(); k++){
                                String optionId = ((String) selectedAnswers.get(k)).trim();
                                selectedOptions.add(optionId);
                                data = new JSONObject();
                                data.put("question_id", questionId);
                                data.put("option_id", optionId);

                                if (optionTag.get(optionId) != null) {
                                    data.put("option_text", ((String) optionTag.get(optionId)));
                                }
                                data.put("option_path", "");
                                if(optionScores.get(optionId) != null) {
                                    data.put("option_score", optionScores.get(optionId));
                                    score += Float.parseFloat((String)optionScores.get(optionId));
                                }
                                values.put(data);
                            }
                            // Full credit needs every correct option to be selected and no other
                            // option to be selected. With correct {3,7}, picking {3,7} earns the
                            // question score, while picking {3} or {3,7,9} earns only the summed
                            // option scores.
                            ArrayList correctOptions = new ArrayList();
                            // Two passes make the check a set equality: first every correct option
                            // must be selected, then every selected option must be correct.
                            for (int k = 0;k < correctAnswers.size(); k++){
                                correctOptions.add(((String)correctAnswers.get(k)).trim());
                                if(!selectedOptions.contains(((String)correctAnswers.get(k)).trim())){
                                    allCorrect = false;
                                }
                            }
                            for (int k = 0;k < selectedOptions.size(); k++){
                                if(!correctOptions.contains(selectedOptions.get(k))){
                                    allCorrect = false;
                                }
                            }
                            if(allCorrect) {
                                totalScore += Float.parseFloat(questionScore);
                                correctQuestions += 1;
                            } else {
                                totalScore += score;
                            }
                        } else if (questionType.equals("Short Text")) {
                            // Text answers have no option id, so "0" is sent and the text itself
                            // goes in option_text.
                            data = new JSONObject();
                            data.put("question_id", questionId);
                            data.put("option_id", "0");
                            data.put("option_text", answers.get(questionId));
                            data.put("option_path", "");
                            if (optionScores.get(answers.get(questionId)) != null) {
                                data.put("option_score", optionScores.get(answers.get(questionId)));
                            } else {
                                data.put("option_score", "0");
                            }
                            values.put(data);
                            // Correct only when the options list holds an element equal to the
                            // typed text, since ArrayList.contains compares with equals, so case
                            // and spacing must match.
                            if (options.contains(answers.get(questionId))) {
                                correctQuestions += 1;
                                totalScore += Float.parseFloat(questionScore);
                            }
                        } else if (questionType.equals("Long Text")) {
                            data = new JSONObject();
                            data.put("question_id", questionId);
                            data.put("option_id", "0");
                            data.put("option_text", answers.get(questionId));
                            data.put("option_path", "");
                            // Any non-empty long answer counts as correct and earns the full
                            // question score; an empty one reports "0" and adds nothing.
                            if (((String) answers.get(questionId)).isEmpty() || ((String) answers.get(questionId)).equals("")) {
                                data.put("option_score", "0");
                            } else {
                                data.put("option_score", optionScores.get(answers.get(questionId)));
                                correctQuestions += 1;
                                totalScore += Float.parseFloat(questionScore);
                            }
                            values.put(data);
                        } else if (questionType.equals("Request Media")) {
                            // Media answers hold a local file path; the uploaded copy is named
                            // from the user prefix and the current timestamp with an extension
                            // chosen by media type, and that name plus the local path go in the
                            // row.
                            data = new JSONObject();
                            data.put("question_id", questionId);
                            data.put("option_id", "0");

                            // A media type other than the three handled here leaves option_text
                            // and option_path off the row.
                            if(questions.get(i).getMediaType().equals("Video(MP4)")) {
                                fileName = userPrefix+"_"+AppUtils.getCurrentTimestamp()+".mp4";
                                filePath = (String) answers.get(questionId);
                                objectKey = "apps.example/"+cmId+"/quiz/"+fileName;
                                data.put("option_text", fileName);
                                data.put("option_path", filePath);
                                // Uploads only with a network connection and a real path, treating
                                // the literal string "null" like an empty path. The upload blocks
                                // this background thread, and a failure is printed and ignored, so
                                // the row is still sent with the file name.
                                if(AppUtils.isNetworkAvailable(QuizResultOverviewActivity.this)) {
                                    if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                        try {
                                            PutObjectRequest requestContent =
                                                    new PutObjectRequest("sample-bucket", objectKey, new File(filePath));
                                            s3Client.putObject(requestContent);
                                        } catch (Exception x) {
                                            x.printStackTrace();
                                        }
                                    }
                                }
                            } else if(questions.get(i).getMediaType().equals("Image(JPG)")) {
                                // Same flow as the video branch, with a .jpg name.
                                fileName = userPrefix+"_"+AppUtils.getCurrentTimestamp()+".jpg";
                                filePath = (String) answers.get(questionId);
                                objectKey = "apps.example/"+cmId+"/quiz/"+fileName;
                                data.put("option_text", fileName);
                                data.put("option_path", filePath);
                                if(AppUtils.isNetworkAvailable(QuizResultOverviewActivity.this)) {
                                    if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                        try {
                                            PutObjectRequest requestContent =
                                                    new PutObjectRequest("sample-bucket", objectKey, new File(filePath));
                                            s3Client.putObject(requestContent);
                                        } catch (Exception x) {
                                            x.printStackTrace();
                                        }
                                    }
                                }
                            } else if(questions.get(i).getMediaType().equals("Document(PDF)")) {
                                // Same flow again, with a .pdf name.
                                fileName = userPrefix+"_"+AppUtils.getCurrentTimestamp()+".pdf";
                                filePath = (String) answers.get(questionId);
                                objectKey = "apps.example/"+cmId+"/quiz/"+fileName;
                                data.put("option_text", fileName);
                                data.put("option_path", filePath);
                                if(AppUtils.isNetworkAvailable(QuizResultOverviewActivity.this)) {
                                    if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                        try {
                                            PutObjectRequest requestContent =
                                                    new PutObjectRequest("sample-bucket", objectKey, new File(filePath));
                                            s3Client.putObject(requestContent);
                                        } catch (Exception x) {
                                            x.printStackTrace();
                                        }
                                    }
                                }
                            }

                            // Scored like Long Text: any non-empty path earns the full question
                            // score, whether or not the upload ran.
                            if(((String) answers.get(questionId)).isEmpty() || ((String) answers.get(questionId)).equals("")) {
                                data.put("option_score", "0");
                            } else {
                                data.put("option_score", optionScores.get(answers.get(questionId)));
                                correctQuestions += 1;
                                totalScore += Float.parseFloat(questionScore);
                            }
                            values.put(data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Copied into final locals so the runnable below can capture them.
        final float score = totalScore;
        final int correct = correctQuestions;
        // showResults updates views, so it is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResults(score, correct, values);
            }
        });
    }

    /**
     * Shows points and correct count, derives the percentage used for pass or fail, then submits.
     * Points are preferred: with totalPoints 20 and totalScore 15 the percentage is 75. Both ways
     * of deriving it need quizInfo and a fresh submission; otherwise it stays 0.
     */
    private void showResults(float totalScore, int correctQuestions, JSONArray values) {
        float percentageCorrect = 0;
        try {
            // Up to two decimals with trailing zeros dropped, so 7.5 shows as "7.5" and 8 as "8".
            DecimalFormat df = new DecimalFormat("0.##");
            // set when the percentage was derived from the point totals
            boolean percentFromPoints = false;
            if(totalPoints != 0) {
                quizPointsView.setText(df.format(totalScore));
                if(quizInfo != null && !fromStart) {
                    percentageCorrect = (100*totalScore)/totalPoints;
                    percentFromPoints = true;
                }
            } else {
                quizPointsView.setText(df.format(totalScore));
            }
            if(totalQuestions != 0) {
                quizQuestionsView.setText(correctQuestions + "/" + String.valueOf(totalQuestions));
                if(quizInfo != null && !fromStart && !percentFromPoints) {
                    // Both operands are ints, so the division truncates before widening to float:
                    // 2 correct of 3 gives 66.
                    percentageCorrect = (correctQuestions*100)/totalQuestions;
                }
            } else {
                quizQuestionsView.setText(correctQuestions + "/" + 0);
            }

            if(quizInfo != null) {
                // A passing score of "0" means no threshold, and the document is marked completed
                // even on a fromStart review. Otherwise the check runs only for a fresh submission
                // and compares numerically, so 75 against "70" passes.
                if(!quizInfo.getPassingScore().equals("0") && !fromStart) {
                    if (percentageCorrect >= Float.parseFloat(quizInfo.getPassingScore())) {
                        AppUtils.showToast(QuizResultOverviewActivity.this, getResources().
                                getString(R.string.passed_this_quiz));
                        markDocumentViewed();
                    } else {
                        AppUtils.showToast(QuizResultOverviewActivity.this, getResources().
                                getString(R.string.you_have_failed_quiz));
                    }
                } else if(quizInfo.getPassingScore().equals("0")){
                    markDocumentViewed();
                }
            }
        } catch (Exception e) {
        }
        // Runs even if the block above threw, using whatever percentage had been set by then.
        if(!fromStart) {
            submitResults(totalScore, values, percentageCorrect);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the offline dialog when the activity stops, since the dialog cannot be cancelled
        // by the user.
        if(alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Fills the title and description from the quiz header and shows the summary button only for
     * summary modes "3" and "1". Errors are swallowed, leaving quizInfo null and the views
     * unchanged.
     */
    private void loadQuiz() {
        try {
            quizInfo = database.getQuizHeader(quizId, moduleId);
            if(quizInfo != null) {
                quizTitleView.setText(quizInfo.getTitle());
                quizDescriptionView.setText(quizInfo.getDescription());
                if(quizInfo.getSummaryMode().equals("3") || quizInfo.getSummaryMode().equals("1")) {
                    quizSummaryButton.setVisibility(View.VISIBLE);
                } else {
                    quizSummaryButton.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Packs a header (device, module, quiz, score with up to two decimals, time taken) and the
     * answer rows into one JSON object, saves the local result record, and stores the JSON as
     * pending content of type "3". It then either starts the push or shows the offline dialog,
     * dismissing the spinner in both cases.
     */
    private void submitResults(float points, JSONArray values, float percentage) {
        try {
            DecimalFormat df = new DecimalFormat("#.##");

            JSONObject resultJson = new JSONObject();

            JSONObject header = new JSONObject();
            header.put("device_key", deviceKey);
            header.put("device_type", "0");
            header.put("mid", moduleId);
            header.put("quiz_id", quizId);
            header.put("score", String.valueOf(df.format(points)));
            header.put("taken_time", AppUtils.getCurrentTimestamp());

            resultJson.put("header", header);
            resultJson.put("values", values);

            saveQuizResult(points, percentage);

            if(resultId == 0) {
                resultId = database.insertPendingContent(quizId, "3", resultJson.toString());
            } else {
                database.updatePendingContent(String.valueOf(resultId), resultJson.toString());
            }

            // With a connection, ConnectionPushDataToSever is enqueued to send pending content;
            // without one the payload stays stored and the user is pointed to the outbox.
            if (AppUtils.isNetworkAvailable(context)) {
                Intent intent = new Intent(QuizResultOverviewActivity.this, ConnectionPushDataToSever.class);
                ConnectionPushDataToSever.enqueueWork(context, intent);
                uploadDialog.dismiss();
            } else {
                if(uploadDialog != null) {
                    uploadDialog.dismiss();
                }
                showOfflineDialog();
                uploadDialog.dismiss();
            }
            System.out.println("quiz result json"+resultJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores one QuizResult with the raw score, the percentage, status "1", sync status "0" and
     * the answer map's toString text. Failures are swallowed, leaving savedResultId unchanged.
     */
    private void saveQuizResult(float points, float percentageCorrect) {
        try{
            List quizResults = new ArrayList();
            QuizResult quizResult = new QuizResult();
            quizResult.setQuizId(quizId);
            quizResult.setModuleId(moduleId);
            quizResult.setScore(String.valueOf(points));
            quizResult.setTakenTime(AppUtils.getCurrentTimestamp());
            quizResult.setStatus("1");
            quizResult.setSyncStatus("0");
            quizResult.setPercentage(String.valueOf(percentageCorrect));
            quizResult.setAnswers(answers.toString());
            quizResults.add(quizResult);
            savedResultId = database.insertQuizResults(quizResults);
        } catch (Exception e){

        }
    }

    /**
     * The positive button opens OutBoxListActivity and closes this screen, while Ok only closes
     * the dialog. The dialog is kept in alertDialog so onStop can dismiss it.
     */
    private void showOfflineDialog() {
        try {
            String alert = getString(R.string.looks_youre_offline) + " \n" +
                    getResources().getString(R.string.data_not_pushed) + getResources().getString(R.string.connect_to_internet_outbox);
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(QuizResultOverviewActivity.this);
            alertDialog = builder.setCancelable(false).setTitle("Alert!").setMessage(alert)
                    .setPositiveButton(getResources().getString(R.string.outbox), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(QuizResultOverviewActivity.this, OutBoxListActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Just close dialog
                        }
                    }).show();

        } catch (Exception ignored) {}
    }

    /**
     * Updates both the stored completed flag and the in-memory module entry at position; an
     * exception here is caught by the try in showResults, its only caller.
     */
    private void markDocumentViewed() {
        database.setModuleDocCompleted(docId, "1");
        ModuleDocumentShowcaseActivity.moduleItems.get(position).setCompleted(1);
    }

    /**
     * Same pairing for the viewed flag; only a NullPointerException is caught, for example when
     * moduleItems has not been set.
     */
    private void recordDocumentView(){
        try {
            long moduleDocumentViewed = database.updateModuleDocViewed(docId, "1");
            System.out.println("moduele quiz doc viewd>>"+docId+">>>"+moduleDocumentViewed);
            ModuleDocumentShowcaseActivity.moduleItems.get(position).setViewed(1);
        } catch (NullPointerException ne) {

        }
    }

    /**
     * Builds one time-spent metric and stores it as pending content of type "2" under the module
     * id. startTime and the current timestamp are both parsed as integers and subtracted, so start
     * 1000 and now 1090 give 90. The metric is kept only when both the difference and startTime
     * are positive. QuizStartOverviewActivity.startTime is reset to "0" both on success and after
     * an exception.
     */
    private void sendTimeMetrics() {
        try {
            // The epoch seconds are turned back into milliseconds only to fill the calendar; month
            // is two digits, such as "03", and week is the week of the year in the default locale.
            String epoch = String.valueOf(System.currentTimeMillis() / 1000);
            //Calendar to get month and year
            Calendar calendar = Calendar.getInstance();
            //Convert epoch milliseconds to date
            calendar.setTimeInMillis(Long.parseLong(epoch) * 1000L);
            String month = (String) DateFormat.format("MM", calendar.getTime());
            String year = String.valueOf(calendar.get(Calendar.YEAR));
            String week = String.valueOf(calendar.get(Calendar.WEEK_OF_YEAR));
            String currentDate = AppUtils.getCurrentTimestamp();

            int timeSpent = Integer.valueOf(currentDate) - Integer.valueOf(startTime);

            System.out.println("module doc total time >>>" + timeSpent);

            if (timeSpent > 0 && Integer.valueOf(startTime) > 0) {
                JSONObject metrixJson = new JSONObject();
                metrixJson.put("device_key", deviceKey);
                metrixJson.put("entity_type", "quiz");
                metrixJson.put("entity_id", quizId);
                metrixJson.put("mid", moduleId);
                metrixJson.put("capture_date", AppUtils.getCurrentTimestamp());
                metrixJson.put("user_attempts", "1");
                // A time measured by QuizQuestionsActivity wins, in whole seconds, so 45500 ms
                // gives 45; otherwise the timestamp difference is used.
                if (QuizQuestionsActivity.timeUsedMs == 0) {
                    metrixJson.put("time_spent", timeSpent);
                } else {
                    metrixJson.put("time_spent", (QuizQuestionsActivity.timeUsedMs / 1000));
                }
                metrixJson.put("start_time", startTime);
                metrixJson.put("end_time", currentDate);
                metrixJson.put("year", year);
                metrixJson.put("month", month);
                metrixJson.put("week", week);
                metrixJson.put("device_type", "0");
                metrixJson.put("device_info", AppUtils.getDeviceInfo(QuizResultOverviewActivity.this));

                //save metric in local db
                database.insertPendingContent(moduleId, "2", metrixJson.toString());

                System.out.println("module doc metrics json" + metrixJson.toString());
            }
            QuizStartOverviewActivity.startTime = "0";
        } catch (Exception e) {
            e.printStackTrace();
            QuizStartOverviewActivity.startTime = "0";
        }
    }
    /**
     * Creates cached Cognito credentials for an identity pool in the ap-southeast-1 region and
     * passes them to initS3Client, which builds the client used for media uploads.
     */
    public void initCredentials() {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "ap-southeast-1:YOUR_IDENTITY_POOL_ID",
                Regions.AP_SOUTHEAST_1);
        initS3Client(credentialsProvider);
    }

    // Initializes the Amazon S3 client. This S3 client instance is used
    // during calls to the Amazon S3 service to specify the region
    // where the bucket is located.
    public void initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        s3Client = new AmazonS3Client(credentialsProvider);
        Region region = Region.getRegion(Regions.AP_SOUTHEAST_1);
        s3Client.setRegion(region);
    }
}
