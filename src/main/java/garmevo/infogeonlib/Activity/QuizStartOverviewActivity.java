/*
 * Shows a quiz's title, description, question count and total points before it starts, then
 * launches the question screen or redirects when attempts are used up. onCreate reads the ids from
 * the Intent and loads the quiz header. It then builds the question set, either a random pick per
 * section from a JSON config or the stored list, sums points, and checks the attempt limit. The
 * order matters: loadQuestionsFromJson fills QuizQuestionsActivity.questions, which
 * calculatePoints reads into questions, which the media scan and checkAttempts rely on. Ids,
 * totals and the picked questions live in static fields, so they are shared through the class
 * rather than one instance.
 */
package garmevo.infogeonlib.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Random;

import model.DocumentItem;
import model.QuizInfo;
import model.QuizQuestion;

import org.json.JSONObject;

public class QuizStartOverviewActivity extends AppCompatActivity {
    CustomFontTextView titleView,descriptionView,questionsView,pointsView,startButton;
    /**
     * Maps quiz id to its question count as a String, as read from the database; used only for
     * non-randomized quizzes.
     */
    LinkedHashMap questionCounts = new LinkedHashMap();
    QuizInfo quizInfo =null;
    ArrayList<QuizQuestion> questions = null;
    /**
     * startTime stays "0" until the quiz is actually launched, so the results screen opened from
     * checkAttempts receives "0".
     */
    public static String moduleId,quizId,startTime="0",docId,quizName;
    public static int position;
    AppDatabaseDao database;
    /**
     * Reset to 0 in onCreate because static values survive between launches and calculatePoints
     * only adds to them.
     */
    public static float totalPoints;
    public static int totalQuestionCount;
    AlertDialog dialog ;
    boolean hasMediaQuestions = false;
    /**
     * Collects every picked and message entry from loadQuestionsFromJson and is then handed to
     * QuizQuestionsActivity as its question list.
     */
    public static ArrayList<QuizQuestion> allQuestions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_start_overview_layout);
        // Static totals are zeroed before anything accumulates into them for this quiz.
        quizName = "";
        totalPoints = 0;
        totalQuestionCount =0;
        titleView =  (CustomFontTextView) findViewById(R.id.quizTitle);
        descriptionView =  (CustomFontTextView) findViewById(R.id.quizDescription);
        questionsView =  (CustomFontTextView) findViewById(R.id.quizQuestions);
        pointsView =  (CustomFontTextView) findViewById(R.id.quizPoints);
        startButton =  (CustomFontTextView) findViewById(R.id.quizStartButton);
        Intent i= getIntent();
        moduleId = i.getStringExtra("mid");
        quizId = i.getStringExtra("quiz_id");
        docId = i.getStringExtra("docid");
        position = i.getIntExtra("position",0);
        // Drops any question list left by an earlier quiz run; for randomized quizzes the
        // reference is replaced again in loadQuestionsFromJson.
        if(QuizQuestionsActivity.questions!=null){
            if(QuizQuestionsActivity.questions.size()>0){
                QuizQuestionsActivity.questions.clear();
            }

        }
        System.out.println("submiited quiz id>>"+quizId);
        database = new AppDatabaseDao(this);
        questionCounts = database.getQuizQuestionCounts();
        quizInfo = database.getQuizHeader(quizId,moduleId);
        // A quiz is randomized only when its flag is exactly "1"; a null header falls through to
        // the stored count.
        if(quizInfo!=null && quizInfo.getIsRandomized().equals("1")){
            loadQuestionsFromJson(quizInfo.getQuestionConfig());
            questionsView.setText(String.valueOf(totalQuestionCount));

        }else {
            if(questionCounts.get(quizId) != null){
                // For non-randomized quizzes the count comes straight from the stored per-quiz
                // count; with no entry the screen shows "0" and totalQuestionCount stays 0, which
                // later blocks the start button.
                totalQuestionCount = Integer.parseInt((String)questionCounts.get(quizId));
                questionsView.setText(String.valueOf(questionCounts.get(quizId)));
            }else {
                questionsView.setText("0");
            }

        }
        // Must run before the media scan below, because it is what assigns questions.
        calculatePoints();
        // Stops at the first image or URL list question; such quizzes need a network connection
        // before starting.
        for(int j=0; j<questions.size(); j++){
            if(questions.get(j).getQuestionType().equals("Image Based List") ||
                    questions.get(j).getQuestionType().equals("URL Based List")){
              hasMediaQuestions = true;
              break;
            }
        }
       // Runs after calculatePoints so the results screen it may open gets the summed totalPoints.
       checkAttempts();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(quizInfo!=null) {

                    // A zero count covers both a missing stored count and a randomized config that
                    // yielded no questions.
                    if(totalQuestionCount == 0 ){
                        AppUtils.showMessage(QuizStartOverviewActivity.this, getResources().getString(R.string.quiz_details_not_found));

                    } else {


                        // A max attempts value of "1" asks for confirmation first, since the one
                        // try is used up once started.
                        if(quizInfo.getMaxAttempts().equals("1")){
                            showSingleAttemptDialog();
                        }
                        else {
                            // Every launch path checks media questions against connectivity before
                            // opening the question screen.
                            if(hasMediaQuestions && !AppUtils.isNetworkAvailable(QuizStartOverviewActivity.this)){
                                showMediaWarning();
                            }else {
                                // The start time is taken only at the moment of launch and passed
                                // on with the ids, position and totals.
                                startTime = AppUtils.getCurrentDateTime();
                                Intent i = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                                i.putExtra("quiz_id", quizId);
                                i.putExtra("mid", moduleId);
                                i.putExtra("startTime", startTime);
                                i.putExtra("docid", docId);
                                i.putExtra("position", position);
                                i.putExtra("totalPoints",totalPoints);
                                i.putExtra("totalQuesCount",totalQuestionCount);
                                startActivity(i);
                                // Finishing removes this overview from the back stack, so back
                                // from the questions does not return here.
                                finish();
                            }

                        }
                    }




                }else {
                    AppUtils.showMessage(QuizStartOverviewActivity.this, getResources().getString(R.string.quiz_details_not_found));

                }
            }
        });
    }


    /**
     * Confirms a single-attempt quiz; Proceed applies the same network check as the start button,
     * and Cancel only closes the dialog.
     */
    private void showSingleAttemptDialog() {
        try {
            String mediaMessage = getString(R.string.single_attempt_allowed);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuizStartOverviewActivity.this);
            dialogBuilder.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(mediaMessage).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (hasMediaQuestions && !AppUtils.isNetworkAvailable(QuizStartOverviewActivity.this)) {
                        showMediaWarning();
                    } else {
                        startTime = AppUtils.getCurrentDateTime();
                        Intent i = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                        i.putExtra("quiz_id", quizId);
                        i.putExtra("mid", moduleId);
                        i.putExtra("startTime", startTime);
                        i.putExtra("docid", docId);
                        i.putExtra("position", position);
                        i.putExtra("totalPoints",totalPoints);
                        i.putExtra("totalQuesCount",totalQuestionCount);
                        startActivity(i);
                        finish();
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            // The shown dialog is kept so onStop can dismiss it.
            dialog = dialogBuilder.show();
        } catch (Exception e) {
        }
    }


    /**
     * Proceed re-checks the network, so a user who reconnects meanwhile can start; otherwise the
     * warning text is shown again as a message and the dialog closes.
     */
    private void showMediaWarning(){
        try {
            String mediaMessage = getString(R.string.media_type_questions);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(QuizStartOverviewActivity.this);
            dialogBuilder.setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(mediaMessage).setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if(AppUtils.isNetworkAvailable(QuizStartOverviewActivity.this)) {
                        startTime = AppUtils.getCurrentDateTime();
                        Intent i = new Intent(QuizStartOverviewActivity.this, QuizQuestionsActivity.class);
                        i.putExtra("quiz_id", quizId);
                        i.putExtra("mid", moduleId);
                        i.putExtra("startTime", startTime);
                        i.putExtra("docid", docId);
                        i.putExtra("position", position);
                        i.putExtra("totalPoints",totalPoints);
                        i.putExtra("totalQuesCount",totalQuestionCount);
                        startActivity(i);
                        finish();
                    }else {
                        AppUtils.showMessage(QuizStartOverviewActivity.this, mediaMessage);
                    }
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {


                }
            });

            dialog = dialogBuilder.show();



        }catch (Exception e){

        }
    }

    /**
     * Dismissing here keeps a dialog from staying attached to an activity that is leaving the
     * screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Picks count distinct items by drawing a random index and removing it from source, so source
     * shrinks by count and must hold at least count items. Example: source of 5, count 2: the
     * first draw is from 0..4, the second from 0..3.
     */
    private ArrayList<QuizQuestion> pickRandomQuestions(ArrayList<QuizQuestion> source, int count) {
        Random random = new Random();
        ArrayList<QuizQuestion> result = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            int randomIndex = random.nextInt(source.size());
            result.add(source.get(randomIndex));
            source.remove(randomIndex); // avoid duplicate
        }

        return result;
    }

    /**
     * Each top-level key of the config is a section id. A section with is_message "0" contributes
     * min(total_question, available non-message questions) random picks from that section. Any
     * other section becomes one synthetic "Message" entry that carries the section's message text
     * and 0 points. For example, a request of 5 with 3 stored adds 3 to totalQuestionCount. A
     * parse error stops the loop, but entries added so far are still published at the end.
     */
    private void loadQuestionsFromJson(String jsonData) {
        try {
            JSONObject questionMap = new JSONObject(jsonData);
            Iterator<String> keys = questionMap.keys();

            while (keys.hasNext()) {
                String qKey = keys.next();
                JSONObject questionData = questionMap.getJSONObject(qKey);

                if (questionData.getString("is_message").equals("0")) {
                    // Step 1: Pick all questions from database
                    ArrayList<QuizQuestion> dbQuestions = database.getQuizQuestionsExcludingMessages(qKey);

                    // Step 2: Pick required number randomly
                    int requiredCount = Math.min(questionData.getInt("total_question"), dbQuestions.size());

                    // Only real questions count; message entries add to the list but not to
                    // totalQuestionCount.
                    totalQuestionCount = totalQuestionCount + requiredCount;

                    ArrayList<QuizQuestion> selected = pickRandomQuestions(dbQuestions, requiredCount);

                    // Step 3: Add to allQuestions
                    allQuestions.addAll(selected);

                } else {

                    // Question and section ids are both set to the key, and every other field gets
                    // an empty or zero value, so later screens read no nulls.
                    QuizQuestion questionModel = new QuizQuestion();
                    questionModel.setQuestionId(qKey);
                    questionModel.setSectionId(qKey);
                    questionModel.setQuestionType("Message");
                    questionModel.setQuestion(questionData.getString("message"));
                    questionModel.setOptions("");
                    questionModel.setPoints("0");
                    questionModel.setMediaPath("");
                    questionModel.setCorrectAnswer("");
                    questionModel.setRequired("0");
                    questionModel.setMediaType("");
                    questionModel.setAnswerType("");
                    questionModel.setAnswer("");
                    questionModel.setHint("");

                    allQuestions.add(questionModel);

                }
            }



        } catch (Exception e) {
        }
        // Runs even after a parse failure, so the question screen always receives this list.
        QuizQuestionsActivity.questions = allQuestions;
    }



    /**
     * Fills the title and description, then enforces the attempt limit, where a max of "0" means
     * unlimited. When stored attempts reach the max, the user is told. Past answers exist only for
     * a non-randomized quiz, and then its results screen opens with them. Otherwise the document
     * is marked completed and the screen closes.
     */
    private void checkAttempts(){


        try {
            HashMap quizAttempts = database.getScoreCounts(moduleId);
            String submittedQuizAnswers =  database.getQuizInfo(moduleId,quizId);
            if (quizInfo != null) {
                quizName = quizInfo.getTitle();
                titleView.setText(quizInfo.getTitle());


                descriptionView.setText(quizInfo.getDescription());
                System.out.println("quiz max attempts >>"+quizInfo.getMaxAttempts());
                System.out.println("quiz attempted>>"+quizAttempts.get(quizId));

                if(quizAttempts.get(quizId) !=null && !quizInfo.getMaxAttempts().equals("0")){
                    // Example: max "3" with 3 recorded attempts is out of attempts; 2 attempts
                    // lets the overview stay.
                    if ((Integer)quizAttempts.get(quizId) >= Integer.parseInt(quizInfo.getMaxAttempts())) {
                        AppUtils.showMessage(QuizStartOverviewActivity.this, getResources().getString(R.string.out_of_attempts));
                        if(submittedQuizAnswers!=null && !submittedQuizAnswers.equals("") && quizInfo.getIsRandomized().equals("0")){
                            Intent intent = new Intent(QuizStartOverviewActivity.this, QuizResultOverviewActivity.class);
                            // The stored answer string is turned into a key to value map before
                            // being passed on.
                            intent.putExtra("qAnswers",parseAnswers(submittedQuizAnswers));
                            intent.putExtra("fromStart",true);
                            intent.putExtra("quiz_id", quizId);
                            intent.putExtra("mid", moduleId);
                            intent.putExtra("startTime", startTime);
                            intent.putExtra("guid", AppUtils.generateGuid());
                            intent.putExtra("docid", docId);
                            intent.putExtra("position", position);
                            intent.putExtra("totalPoints",totalPoints);
                            intent.putExtra("totalQuesCount",totalQuestionCount);
                            startActivity(intent);
                            finish();
                        }else {
                            markDocumentCompleted();
                            finish();
                        }

                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Marks the document viewed, then completed if the passing score is "0" or the stored score
     * meets it. Example: passing "70" with a score of 72.5 completes it, while 65 leaves it only
     * viewed. The database and the in-memory list entry at position are updated together, so
     * position must index the same document in that list.
     */
    private void markDocumentCompleted(){
        try {
            HashMap quizList = database.getHtmlScores(moduleId);
            long docSeend = database.updateModuleDocViewed(docId,"1");
            System.out.println("moduele quiz doc viewd>>"+docId+">>>"+docSeend);
            ModuleDocumentShowcaseActivity.moduleItems.get(position).setViewed(1);
            if(quizInfo != null && !quizInfo.getPassingScore().equals("0") && quizList.get(quizId) != null ){
                if((Float)quizList.get(quizId) >= Float.parseFloat(quizInfo.getPassingScore())) {
                    database.setModuleDocCompleted(docId, "1");
                    ModuleDocumentShowcaseActivity.moduleItems.get(position).setCompleted(1);

                }
            }else if (quizInfo != null && quizInfo.getPassingScore().equals("0")){
                database.setModuleDocCompleted(docId, "1");
                ModuleDocumentShowcaseActivity.moduleItems.get(position).setCompleted(1);



            }
        }catch (Exception e){

        }

    }




    /**
     * Sums points over all non-message questions. Randomized quizzes use each question's own
     * points. Others take Single Select points from the correct-answer score map keyed by question
     * id, and each question's points for the other known answer types. Any other answer type adds
     * nothing. Example: 2, 1.5 and a message give 3.5, shown as "3.5"; a 3.0 total shows as "3".
     */
    private void calculatePoints(){
        if(quizInfo != null && quizInfo.getIsRandomized().equals("1")){
            // Reads the list loadQuestionsFromJson published, so that method must have run first.
            questions = QuizQuestionsActivity.questions;
        }else {
            questions = database.getQuizQuestions(quizId);
        }

        HashMap answerScores = database.getCorrectAnswerScores(quizId);
        for (int i =0; i<questions.size(); i++){
            if(!questions.get(i).getQuestionType().equals("Message")){
                if(quizInfo != null && quizInfo.getIsRandomized().equals("1")){
                    totalPoints = totalPoints+Float.parseFloat(questions.get(i).getPoints());

                }else {
                    if (questions.get(i).getAnswerType().equals("Single Select")) {
                        // A Single Select question with no score entry contributes nothing rather
                        // than failing.
                        if (answerScores.get(questions.get(i).getQuestionId()) != null) {
                            System.out.println("point single>>>" + (String) answerScores.get(questions.get(i).getQuestionId()));
                            totalPoints = totalPoints + Float.parseFloat((String) answerScores.get(questions.get(i).getQuestionId()));
                        }

                    } else if (questions.get(i).getAnswerType().equals("Multi Select")) {
                        System.out.println("point multi>>>" + questions.get(i).getPoints());
                        totalPoints = totalPoints + Float.parseFloat(questions.get(i).getPoints());
                    } else if (questions.get(i).getAnswerType().equals("Short Text")) {
                        System.out.println("short Text>>>" + questions.get(i).getPoints());
                        totalPoints = totalPoints + Float.parseFloat(questions.get(i).getPoints());
                    } else if (questions.get(i).getAnswerType().equals("Long Text")) {
                        System.out.println("long text>>>" + questions.get(i).getPoints());
                        totalPoints = totalPoints + Float.parseFloat(questions.get(i).getPoints());
                    } else if (questions.get(i).getAnswerType().equals("Request Media")) {
                        System.out.println("request media>>>" + questions.get(i).getPoints());
                        totalPoints = totalPoints + Float.parseFloat(questions.get(i).getPoints());
                    }
                }
            }

        }
        // "0.##" drops trailing zeros and keeps at most two decimals.
        if(totalPoints !=0 ){
            DecimalFormat format = new DecimalFormat("0.##");

            pointsView.setText(format.format(totalPoints));
        }else {
            pointsView.setText("0");

        }


    }
    /**
     * Turns a brace-wrapped "key=value, key=value" string into a map. Example: "{q1=a, q2=[x, y],
     * q3=b}" becomes "q1=a, q2=[x && y], q3=b" after the replace. It splits into three pairs and
     * maps q2 to "[x , y]". An empty string fails at the substring and returns an empty map.
     */
    public HashMap parseAnswers(String jsonLikeString) {
        // Protect separators inside [...] lists so they survive the split below
        String jsonString = jsonLikeString.replaceAll(",(?=[^\\[]*\\])"," &&");



        HashMap map = new HashMap();
        try {


            // Assumes the first and last characters are the braces; they are cut without checking.
            String content = jsonString.substring(1, jsonString.length() - 1); // Remove curly braces
            String[] pairs = content.split(","); // Split into key=value pairs
            String lastKey = null;
            for (String pair : pairs) {
                // Only the text between the first and second '=' is kept as the value. A pair
                // without '=' is text after a comma inside the previous answer, and is joined back.
                String[] keyValue = pair.split("="); // Split each pair by '='
                if (keyValue.length < 2 && lastKey != null) {
                    map.put(lastKey, (map.get(lastKey) + "," + pair.replaceAll("&&", ",")).trim());
                    continue;
                }
                String key = keyValue[0].trim();    // Trim spaces around keys
                lastKey = key;
                String value = keyValue[1].replaceAll("&&", ",").trim();
                map.put(key, value);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return map;
    }


}
