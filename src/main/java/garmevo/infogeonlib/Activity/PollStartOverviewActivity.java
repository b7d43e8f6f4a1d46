/*
 * Shows a poll's title and question count before the poll starts and decides whether the user may
 * begin it. onCreate copies the module, poll and document ids from the intent into public static
 * fields, which PollQuestionsActivity and PollResultOverviewActivity read. It clears the shared
 * question list, loads this poll's questions and notes any list-type questions. It then checks for
 * an earlier submission, which can send the user to the result page or close this screen. The
 * start button needs a non-zero question count, shows a single-attempt warning while resultViewed
 * is false, and warns before starting offline when list questions exist. parseAnswers turns stored
 * answer text back into a map for the result page.
 */
package garmevo.infogeonlib.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import util.AppUtils;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import model.PollItem;

/**
 * Overview page of a poll, displaying its details before starting it.
 */

public class PollStartOverviewActivity extends AppCompatActivity {
    /**
     * Static so that other activities can read them; each onCreate overwrites them with the
     * current poll's values.
     */
    public static String moduleId, pollId, docId, docName;
    public static int documentPosition,questionTotal;
    CustomFontTextView titleView, descriptionView, questionsView, startButton;
    ArrayList questions = new ArrayList();
    AppDatabaseDao dataStore;
    int currentIndex =0;
    LinkedHashMap questionCounts = new LinkedHashMap();
    AlertDialog alertDialog;
    /**
     * hasListQuestions is set when any question is an "Image Based List" or "URL Based List", the
     * types that trigger the offline warning.
     */
    boolean hasListQuestions=false,launchPending=false;

    private void showSingleAttemptDialog()
    {

        try
        {
            String poolAttemptMessage = getString(R.string.poll_single_attempt_allowed);
            AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

            // Proceed runs the same offline check as the start button, while Cancel leaves the
            // user on this page.
            builder.setCancelable(false).setTitle("Alert!").setMessage(poolAttemptMessage)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //offline: check if list/link media is present
                            if(hasListQuestions && !AppUtils.isOnline(PollStartOverviewActivity.this))
                            {
                                showMediaTypeDialog();

                            }
                            else
                            {
                                Intent poll = new Intent(PollStartOverviewActivity.this, PollQuestionsActivity.class);
                                poll.putExtra("title", docName);
                                startActivity(poll);
                                finish();
                            }

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog=builder.show();
        }catch(Exception e)
        {
        }



    }

    private void markDocumentViewed() {
        try {
            long updatedRows = dataStore.updateModuleDocViewed(docId, "1");
            System.out.println("moduele poll doc viewd>>" + docId + ">>>" + updatedRows);
            ModuleDocumentShowcaseActivity.moduleItems.get(documentPosition).setViewed(1);
            // When resultViewed is set, the document is also marked completed. Any failure,
            // including a null in-memory list, is ignored.
            if (PollResultOverviewActivity.resultViewed) {
                dataStore.setModuleDocCompleted(docId, "1");
                ModuleDocumentShowcaseActivity.moduleItems.get(documentPosition).setCompleted(1);
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poll_start_overview_layout);
        dataStore = new AppDatabaseDao(this);
        // Reset because the field is static and would otherwise keep the count from the previous
        // poll.
        questionTotal =0;

        titleView = (CustomFontTextView) findViewById(R.id.pollTitle);
        descriptionView = (CustomFontTextView) findViewById(R.id.pollDescription);
        questionsView = (CustomFontTextView) findViewById(R.id.pollQuestions);

        startButton = (CustomFontTextView) findViewById(R.id.pollStartButton);
        Intent intent = getIntent();
        moduleId = intent.getStringExtra("mid");
        pollId = intent.getStringExtra("poll_id");
        docName = intent.getStringExtra("doc_name");
        docId = intent.getStringExtra("docid");
        documentPosition = intent.getIntExtra("position", 0);
        System.out.println("submiited quiz id>>"+pollId);
        titleView.setText(docName);



        // Clears the question list shared with PollQuestionsActivity so that questions from an
        // earlier poll do not carry over.
        if(PollQuestionsActivity.questions!=null && PollQuestionsActivity.questions.size()>0)
            PollQuestionsActivity.questions.clear();
        try {

        questions = dataStore.getPollQuestions(pollId);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        // Maps each poll id to its question count as text. When this poll has no entry,
        // questionTotal stays 0, so the start button shows a not-found message instead of
        // starting.
        questionCounts = dataStore.getPollQuestionCounts();
        if (questionCounts.get(pollId) != null) {
            questionTotal = Integer.parseInt((String) questionCounts.get(pollId));
            questionsView.setText(String.valueOf(questionCounts.get(pollId)));
        } else {
            questionsView.setText("0");
        }
        // The loop stops at the first list-type question, since one is enough to set the flag.
        for(int i=0;i<questions.size();i++)
        {
            if(((PollItem)questions.get(i)).getContentType().equals("Image Based List") || ((PollItem)questions.get(i)).getContentType().equals("URL Based List"))
            {
                hasListQuestions=true;
                break;
            }
        }
        // Runs after the counts and flags are set. It may call finish, but onCreate still goes on
        // to attach the click listener.
        checkPreviousSubmission();

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // proceed only if poll details were found
                if(questionTotal !=0) {

                    // While resultViewed is false the user must first confirm the single-attempt
                    // warning, and that dialog then runs the same offline check.
                    if(!PollResultOverviewActivity.resultViewed)
                        showSingleAttemptDialog();
                    else {//check if poll list/link types, in offline mode, alert media not available
                        //offline: check if list/link media is present
                        if(hasListQuestions && !AppUtils.isOnline(PollStartOverviewActivity.this))
                        {
                            showMediaTypeDialog();

                        }
                        else
                        {
                            Intent poll = new Intent(PollStartOverviewActivity.this, PollQuestionsActivity.class);
                            poll.putExtra("title", docName);
                            startActivity(poll);
                            finish();
                        }
                    }

                }
                else
                {
                    String message =getResources().getString(R.string.poll_details_not_found);
                    AppUtils.showMessage(PollStartOverviewActivity.this,message);

                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(alertDialog!=null)
            alertDialog.dismiss();
    }

    private void checkPreviousSubmission()
    {
        // Having an entry for this poll id in the history means the poll was already submitted. If
        // stored answer text exists, the result page opens with the parsed answers and fromStart
        // set to true, so nothing is sent again. Otherwise the document is only marked viewed and
        // this screen closes.
        HashMap<String, String> latestSubmissionHistory = dataStore.getPollTakenTimes(moduleId);
        String lastPoll = dataStore.getPollInfo(moduleId,pollId);
        System.out.println("last poll>>>>>"+lastPoll);
        try {
            if (latestSubmissionHistory.get(pollId) != null) {
                if (lastPoll != null && !lastPoll.equals("")) {
                    Toast.makeText(this, "You have already submitted this poll.", Toast.LENGTH_SHORT).show();
                    Intent resultIntent = new Intent(PollStartOverviewActivity.this, PollResultOverviewActivity.class);
                    resultIntent.putExtra("qAnswers", parseAnswers(lastPoll));
                    resultIntent.putExtra("fromStart", true);
                    startActivity(resultIntent);
                    finish();
                } else {
                    Toast.makeText(this, "You have already submitted this poll.", Toast.LENGTH_SHORT).show();
                    markDocumentViewed();
                    finish();
                }

            }
        }catch (Exception e)
        {
           e.printStackTrace();
        }
    }

    private void showMediaTypeDialog()
    {

        try
        {
            String mediaMessage = getString(R.string.media_type_questions);
            AlertDialog.Builder builder = new AlertDialog.Builder(this) ;

            builder.setCancelable(false).setTitle("Alert!").setMessage(mediaMessage)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Connectivity is checked again when Proceed is pressed; if still
                            // offline, the message is shown and the user stays on this page.
                            if(AppUtils.isOnline(PollStartOverviewActivity.this)) {
                                Intent poll = new Intent(PollStartOverviewActivity.this, PollQuestionsActivity.class);
                                poll.putExtra("title", docName);
                                startActivity(poll);
                                finish();
                            }
                            else
                                AppUtils.showMessage(PollStartOverviewActivity.this, mediaMessage);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            alertDialog=builder.show();
        }catch(Exception e)
        {
        }



    }

    /**
     * Reverses HashMap.toString. Example: "{q1=Yes, q2=[Red, Blue]}" becomes "[Red && Blue]"
     * inside the brackets, then "q1=Yes" and "q2=[Red , Blue]".
     */
    public HashMap parseAnswers(String listString) {
        // protect separators inside bracketed lists before splitting the map string
        String protectedText = listString.replaceAll(",(?=[^\\[]*\\])", " &&");
        // The lookahead matches only commas followed by a "]" with no "[" before it, that is,
        // commas inside a bracketed list.
        String[] keyValue;
        HashMap answers = new HashMap();
        try {
            // Strips the outer braces. A field without "=" is text after a comma inside the
            // previous answer, and is joined back onto that answer.
            String listString1 = protectedText.substring(1, protectedText.length() - 1);
            // For "{q1=Yes, q2=[Red && Blue]}", the braces are removed and the split gives
            // "q1=Yes" and " q2=[Red && Blue]".
            String[] fields = listString1.split(",");
            String lastKey = null;
            for (String field : fields) {
                // Only the first two parts are used, so for "a=b=c" the value is "b". A part
                // without "=" that comes before any key makes keyValue[1] throw, and the map built
                // so far is returned. Empty input fails at the substring step and returns an empty
                // map.
                keyValue = field.split("=");
                if (keyValue.length < 2 && lastKey != null) {
                    answers.put(lastKey, (answers.get(lastKey) + "," + field.replaceAll("&&", ",")).trim());
                    continue;
                }
                lastKey = keyValue[0].trim();
                // Restoring "&&" to "," turns "[Red && Blue]" into "[Red , Blue]".
                answers.put(keyValue[0].trim(), keyValue[1].replaceAll("&&", ",").trim());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return answers;
    }

}
