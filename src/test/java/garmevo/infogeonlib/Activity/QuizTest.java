/*
 * Drives the quiz screens under Robolectric: the start overview, the questions screen, the result
 * overview and the answer summary. Every test begins with the user logged in, home started and
 * content pulled from the server fixture. A finished quiz is scored on the result screen, which
 * queues the result JSON in content_pending_table and writes points to html_score_info. Calling
 * ConnectionPushDataToSever's onHandleWork with Wi-Fi on uploads the queued result, after which
 * pendingQuizJson finds nothing. The static helpers db and clickPositive are package-visible and
 * are also used by PulseCheckTest.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Take a quiz from its overview, get it scored, stored locally and uploaded by the outbox. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTestSupport {

    /**
     * Order matters: the login gives the session, and the pull brings quizzes 201, 202 and 203
     * that the tests open.
     */
    @Before
    public void seedQuiz() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        pullContent();
    }

    @Test
    public void aQuizIsScoredStoredAndUploaded() throws Exception {
        // Quiz 201 has two questions worth 10 points in all.
        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent()).setup().get();
        assertEquals("Product quiz", text(start, R.id.quizTitle));
        assertEquals("2", text(start, R.id.quizQuestions));
        assertEquals("10", text(start, R.id.quizPoints));

        // Start asks for confirmation first. Robolectric only records the next activity's intent,
        // so the test builds that activity itself.
        start.findViewById(R.id.quizStartButton).performClick();
        clickPositive();
        Intent questionsIntent = shadowOf(start).getNextStartedActivity();
        assertEquals(QuizQuestionsActivity.class.getName(), questionsIntent.getComponent().getClassName());

        QuizQuestionsActivity quiz = Robolectric.buildActivity(QuizQuestionsActivity.class, questionsIntent).setup().get();
        assertEquals("1. Which colour is the logo?", text(quiz, R.id.questionTitle));
        RadioGroup options = quiz.findViewById(R.id.radiogroup);
        // Option 0 is the correct answer; the failing test picks option 1 and is marked wrong.
        options.check(options.getChildAt(0).getId());
        // Next stays in the same activity and shows question 2; the last Next opens the result
        // screen instead.
        quiz.findViewById(R.id.nextButton).performClick();
        assertEquals("2. Name our best seller", text(quiz, R.id.questionTitle));
        ((EditText) quiz.findViewById(R.id.shortTextET)).setText("Widget");
        quiz.findViewById(R.id.nextButton).performClick();

        Intent resultIntent = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizResultOverviewActivity.class.getName(), resultIntent.getComponent().getClassName());
        QuizResultOverviewActivity result = Robolectric.buildActivity(QuizResultOverviewActivity.class, resultIntent).setup().get();
        // Scoring and queueing happen in the background on the result screen.
        waitFor("the queued result", () -> pendingQuizJson() != null);
        assertEquals("10", text(result, R.id.quizPoints));
        assertEquals("2/2", text(result, R.id.quizQuestions));

        JSONObject header = new JSONObject(pendingQuizJson()).getJSONObject("header");
        assertEquals("10", header.getString("score"));
        assertEquals("201", header.getString("quiz_id"));
        // Scores are stored as decimals: both answers right gives 10.0 points and 100.0 percent.
        try (Cursor c = db().rawQuery("SELECT points, pass_perc FROM html_score_info WHERE docid = 201", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("10.0", c.getString(0));
            assertEquals("100.0", c.getString(1));
        }

        setWifi(true);
        // Runs the outbox work synchronously on the test thread.
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        Map<String, Object> score = serverScore("201");
        assertEquals("10", score.get("score"));
        assertEquals("1", score.get("status"));
        // After a successful upload, no pending quiz row with upload status 0 remains.
        assertNull(pendingQuizJson());
    }

    @Test
    public void aQuizWithoutQuestionsDoesNotStart() {
        // Quiz 203 has no questions. Start then shows a toast and opens nothing, with no dialog to
        // confirm.
        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent().putExtra("quiz_id", "203")).setup().get();
        assertEquals("0", text(start, R.id.quizQuestions));
        start.findViewById(R.id.quizStartButton).performClick();
        assertEquals(start.getString(R.string.quiz_details_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void answersAreRequiredAndWrongAnswersFailOfflineWithAReview() {
        setWifi(false);
        QuizQuestionsActivity quiz = Robolectric.buildActivity(QuizQuestionsActivity.class, questionsIntent()).setup().get();
        // Without a choice, Next shows a toast and keeps question 1.
        quiz.findViewById(R.id.nextButton).performClick();
        assertEquals("Please select one answer.", ShadowToast.getTextOfLatestToast());
        assertEquals("1. Which colour is the logo?", text(quiz, R.id.questionTitle));
        RadioGroup options = quiz.findViewById(R.id.radiogroup);
        options.check(options.getChildAt(1).getId());
        quiz.findViewById(R.id.nextButton).performClick();
        // The first click moves to question 2; the second, with the text empty, is refused.
        quiz.findViewById(R.id.nextButton).performClick();
        assertEquals("Please write the answer.", ShadowToast.getTextOfLatestToast());
        ((EditText) quiz.findViewById(R.id.shortTextET)).setText("Gadget");
        quiz.findViewById(R.id.nextButton).performClick();

        QuizResultOverviewActivity result = Robolectric.buildActivity(QuizResultOverviewActivity.class,
                shadowOf(quiz).getNextStartedActivity()).setup().get();
        waitFor("the queued result", () -> pendingQuizJson() != null);
        // Both answers are wrong, so 0 of 2. A failure toast and a dialog are both shown, even
        // while offline.
        assertEquals("0/2", text(result, R.id.quizQuestions));
        assertTrue(ShadowToast.showedToast(result.getString(R.string.you_have_failed_quiz)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        result.findViewById(R.id.quizSummaryButton).performClick();
        QuizSummaryListActivity summary = Robolectric.buildActivity(QuizSummaryListActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        // ViewPager2's first child is its internal RecyclerView; page 0 holds the first question's
        // review.
        RecyclerView pages = (RecyclerView) ((ViewPager2) summary.findViewById(R.id.viewPager)).getChildAt(0);
        View first = pages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(summary.getString(R.string.your_answer) + ": Red", text(first, R.id.yourAnswer));
        assertEquals(summary.getString(R.string.correct_answer) + ": Blue", text(first, R.id.correctAnswer));
    }

    @Test
    public void aSpentAttemptReopensTheStoredResult() {
        // A completed and uploaded attempt leaves none left for quiz 201.
        queueResult("Widget");
        setWifi(true);
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());

        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent()).setup().get();
        // With no attempts left, start shows a toast, finishes, and opens the stored result with
        // fromStart set.
        assertEquals(start.getString(R.string.out_of_attempts), ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());

        Intent stored = shadowOf(start).getNextStartedActivity();
        assertTrue(stored.getBooleanExtra("fromStart", false));
        QuizResultOverviewActivity result = Robolectric.buildActivity(QuizResultOverviewActivity.class, stored).setup().get();
        // The result screen rebuilds its score from stored data in the background, so the test
        // waits for it.
        waitFor("the stored score", () -> text(result, R.id.quizQuestions).equals("2/2"));
        assertEquals("10", text(result, R.id.quizPoints));
        assertNull(pendingQuizJson());
    }

    @Test
    public void aSpentAttemptReopensATextAnswerWithAComma() {
        // The result is queued but not uploaded here, yet the start screen still goes to the
        // stored result.
        queueResult("Widget, Pro");

        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent()).setup().get();
        QuizResultOverviewActivity result = Robolectric.buildActivity(QuizResultOverviewActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        waitFor("the stored score", () -> !text(result, R.id.quizQuestions).isEmpty());
        // The answer containing a comma is not counted as correct, leaving 1 of 2 and 4 points.
        assertEquals("1/2", text(result, R.id.quizQuestions));
        assertEquals("4", text(result, R.id.quizPoints));
    }

    @Test
    public void aMultiSelectAnswerWithAWrongPickIsNotCountedAsCorrect() {
        Map<String, Object> question = server.table("quiz_questions").get(0);
        // Turning question 1 into a multi-select question needs a newer _t, so the next
        // pullContent replaces the stored copy.
        question.put("answer_type", "Multi Select");
        question.put("_t", System.currentTimeMillis() / 1000);
        pullContent();

        QuizQuestionsActivity quiz = Robolectric.buildActivity(QuizQuestionsActivity.class, questionsIntent()).setup().get();
        // Checking every box includes the wrong options.
        for (CheckBox option : views(quiz.findViewById(R.id.checkBoxLL), CheckBox.class)) option.setChecked(true);
        quiz.findViewById(R.id.nextButton).performClick();
        // The selection is accepted and the quiz moves on, but the question still scores as wrong.
        assertEquals("2. Name our best seller", text(quiz, R.id.questionTitle));
        ((EditText) quiz.findViewById(R.id.shortTextET)).setText("Widget");
        quiz.findViewById(R.id.nextButton).performClick();
        QuizResultOverviewActivity result = Robolectric.buildActivity(QuizResultOverviewActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        waitFor("the queued result", () -> pendingQuizJson() != null);
        assertEquals("1/2", text(result, R.id.quizQuestions));
    }

    @Test
    public void aLinkQuestionNeedsTheNetworkAndOpensItsPage() {
        // The linked page is served by the local fixture server on its own port.
        String page = "http://127.0.0.1:" + server.port() + "/s3/11/colours.html";
        setWifi(false);
        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent().putExtra("quiz_id", "202")).setup().get();
        start.findViewById(R.id.quizStartButton).performClick();
        clickPositive();
        // Quiz 202 holds a link question. Offline, confirming start shows a toast and no activity
        // starts.
        assertEquals(start.getString(R.string.media_type_questions), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(start).getNextStartedActivity());

        setWifi(true);
        // Online, a second click starts the questions screen without the test confirming a dialog
        // again.
        start.findViewById(R.id.quizStartButton).performClick();
        QuizQuestionsActivity quiz = Robolectric.buildActivity(QuizQuestionsActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals(page, text(quiz, R.id.urlTV));
        quiz.findViewById(R.id.urlDirectBT).performClick();
        QuizUrlWebViewActivity web = Robolectric.buildActivity(QuizUrlWebViewActivity.class, shadowOf(quiz).getNextStartedActivity()).setup().get();
        // The link button opens QuizUrlWebViewActivity, whose WebView loads the same page URL.
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    static void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the button click run before the caller checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SQLiteDatabase db() {
        // Constructing the DAO first makes sure its static dbHelper is set before it is read.
        new AppDatabaseDao(context());
        return AppDatabaseDao.dbHelper.getWritableDatabase();
    }

    /** Picks "Blue", types the given best seller, and waits until the result screen queues the result. */
    private static void queueResult(String bestSeller) {
        QuizQuestionsActivity quiz = Robolectric.buildActivity(QuizQuestionsActivity.class, questionsIntent()).setup().get();
        RadioGroup options = quiz.findViewById(R.id.radiogroup);
        options.check(options.getChildAt(0).getId());
        quiz.findViewById(R.id.nextButton).performClick();
        ((EditText) quiz.findViewById(R.id.shortTextET)).setText(bestSeller);
        quiz.findViewById(R.id.nextButton).performClick();
        // Only the result screen's queueing matters here, so the built activity is not kept.
        Robolectric.buildActivity(QuizResultOverviewActivity.class, shadowOf(quiz).getNextStartedActivity()).setup();
        waitFor("the queued result", () -> pendingQuizJson() != null);
    }

    private static Intent startIntent() {
        // Quiz 201 is the default; tests override quiz_id to reach 202 or 203.
        return new Intent(context(), QuizStartOverviewActivity.class)
                .putExtra("mid", "11").putExtra("quiz_id", "201").putExtra("docid", "104").putExtra("position", 0);
    }

    private static Intent questionsIntent() {
        // Goes through start and its confirmation to get a real questions intent.
        QuizStartOverviewActivity start = Robolectric.buildActivity(QuizStartOverviewActivity.class, startIntent()).setup().get();
        start.findViewById(R.id.quizStartButton).performClick();
        clickPositive();
        return shadowOf(start).getNextStartedActivity();
    }

    private static String pendingQuizJson() {
        // Only results still waiting for upload match; null once uploaded or when none is queued.
        try (Cursor c = db().rawQuery("SELECT json_data FROM content_pending_table WHERE entity_type = 3 AND upload_status = 0", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static Map<String, Object> serverScore(String quizId) {
        for (Map<String, Object> row : server.table("quiz_score")) {
            // The row must belong to this quiz and to user id "2"; if none matches, the test fails
            // with a message.
            if (quizId.equals(row.get("quiz_id")) && "2".equals(row.get("_uid"))) return row;
        }
        throw new AssertionError("no quiz_score for " + quizId);
    }

    private static String text(android.app.Activity activity, int id) {
        // Looks the id up from the decor view so any view in the window can be found.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
