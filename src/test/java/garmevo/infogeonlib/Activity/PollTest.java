/*
 * Drives the poll flow through Robolectric-built activities: the start overview, the question
 * screen and the result overview, each built from the intent the previous screen started. It then
 * checks what the result screen queues in the pending-content table and in poll_result_info, and
 * what the upload service sends to the test server. The tests share static state on
 * ModuleDocumentShowcaseActivity and PollResultOverviewActivity, which seedPoll resets before each
 * test. Helpers build the start intent, walk to the questions screen, answer the poll, and read
 * the one pending poll row straight from the database.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import garmevo.infogeonlib.R;
import model.DocumentItem;
import support.AppTestSupport;

/** Answer a poll from its overview; the answers are kept, queued and uploaded by the outbox. */
@RunWith(RobolectricTestRunner.class)
public class PollTest extends AppTestSupport {

    /**
     * Runs before every test. The module list is replaced with one blank DocumentItem because the
     * tests read getCompleted() on element 0, matching the position 0 extra in startIntent.
     * resultViewed is static, so it is reset here; otherwise a true value left by questionsIntent
     * in an earlier test would carry over.
     */
    @Before
    public void seedPoll() throws Exception {
        logIn(USER, USER_PASSWORD);
        startHome();
        pullContent();
        ModuleDocumentShowcaseActivity.moduleItems = new ArrayList<>();
        ModuleDocumentShowcaseActivity.moduleItems.add(new DocumentItem());
        PollResultOverviewActivity.resultViewed = false;
    }

    @Test
    public void aPollIsAnsweredStoredAndUploaded() throws Exception {
        // The start screen shows the doc_name extra as its title and 2 as the question count for
        // poll 301.
        PollStartOverviewActivity start = Robolectric.buildActivity(PollStartOverviewActivity.class, startIntent()).setup().get();
        assertEquals("Topic poll", text(start, R.id.pollTitle));
        assertEquals("2", text(start, R.id.pollQuestions));
        start.findViewById(R.id.pollStartButton).performClick();
        // The start click is followed by QuizTest.clickPositive, and only then is the start
        // screen's next started intent used to build the questions screen.
        QuizTest.clickPositive();

        PollQuestionsActivity poll = Robolectric.buildActivity(PollQuestionsActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals("1. Which topic next?", text(poll, R.id.questionTitle));
        RadioGroup options = poll.findViewById(R.id.radiogroup);
        // Child index 1 is the second option; the queued answer checked below is "Demos", so that
        // option carries that text.
        options.check(options.getChildAt(1).getId());
        poll.findViewById(R.id.nextButton).performClick();
        // A valid Next advances to question 2 inside the same activity instead of starting a new
        // one, so the same poll instance is used for the second answer.
        assertEquals("2. Anything else?", text(poll, R.id.questionTitle));
        ((EditText) poll.findViewById(R.id.textET)).setText("More demos");
        poll.findViewById(R.id.nextButton).performClick();

        // The result screen is only set up, not kept. The pending row appears after that setup, so
        // the test polls the database until it exists.
        Robolectric.buildActivity(PollResultOverviewActivity.class, shadowOf(poll).getNextStartedActivity()).setup();
        waitFor("the queued answers", () -> pendingPollJson() != null);
        // The queued JSON holds a header with the poll id and a values array in question order:
        // index 0 is the chosen option and index 1 is the typed text.
        JSONObject result = new JSONObject(pendingPollJson());
        assertEquals("301", result.getJSONObject("header").getString("poll_id"));
        assertEquals("Demos", result.getJSONArray("values").getJSONObject(0).getString("option_text"));
        assertEquals("More demos", result.getJSONArray("values").getJSONObject(1).getString("option_text"));
        // The answers are also kept locally as key=answer pairs for poll 301, for example
        // 3011=Demos and 3012=More demos. They are checked with contains, so their order and
        // separators are not fixed by this test.
        try (Cursor c = QuizTest.db().rawQuery("SELECT poll_info FROM poll_result_info WHERE poll_id = 301", null)) {
            assertTrue(c.moveToFirst());
            assertTrue(c.getString(0).contains("3011=Demos") && c.getString(0).contains("3012=More demos"));
        }
        // Queuing also marks the first module item completed, with the value 1.
        assertEquals(1, ModuleDocumentShowcaseActivity.moduleItems.get(0).getCompleted());

        // With Wi-Fi on, one hand-run of the push service's work uploads the pending row, after
        // which no row with upload_status 0 is left.
        setWifi(true);
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        assertNull(pendingPollJson());
        // Scans the server's poll_results table for the row with _uid "2" and poll_id "301". If
        // several rows match, the last one wins.
        Map<?, ?> uploaded = null;
        for (Map<String, Object> row : server.table("poll_results")) {
            if ("2".equals(row.get("_uid")) && "301".equals(((Map<?, ?>) row.get("header")).get("poll_id"))) uploaded = row;
        }
        assertEquals("Demos", ((Map<?, ?>) ((List<?>) uploaded.get("values")).get(0)).get("option_text"));
        // resultViewed is true once the result screen has been shown.
        assertTrue(PollResultOverviewActivity.resultViewed);
    }

    @Test
    public void answersAreRequiredAndOfflineAnswersWaitInTheOutbox() throws Exception {
        // Wi-Fi is off from the start, so the result screen shows the offline dialog instead of
        // uploading.
        setWifi(false);
        PollQuestionsActivity poll = Robolectric.buildActivity(PollQuestionsActivity.class, questionsIntent()).setup().get();
        // Next with no option chosen is rejected with a toast and stays on question 1.
        poll.findViewById(R.id.nextButton).performClick();
        assertEquals("Please select one answer.", ShadowToast.getTextOfLatestToast());
        RadioGroup options = poll.findViewById(R.id.radiogroup);
        options.check(options.getChildAt(0).getId());
        // Two clicks follow. The first moves to question 2; the second, with the text field still
        // empty, is rejected with its own toast.
        poll.findViewById(R.id.nextButton).performClick();
        poll.findViewById(R.id.nextButton).performClick();
        assertEquals("Please write the answer.", ShadowToast.getTextOfLatestToast());
        ((EditText) poll.findViewById(R.id.textET)).setText("Nothing");
        poll.findViewById(R.id.nextButton).performClick();

        PollResultOverviewActivity result = Robolectric.buildActivity(PollResultOverviewActivity.class, shadowOf(poll).getNextStartedActivity()).setup().get();
        // The offline dialog can appear after setup returns, so the test waits for a showing
        // AlertDialog before pressing its positive button, which opens the outbox list.
        waitFor("the offline dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        QuizTest.clickPositive();
        assertEquals(OutBoxListActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        // Child index 0 answers "Pricing", and that answer still waits in the pending table.
        assertEquals("Pricing", new JSONObject(pendingPollJson()).getJSONArray("values").getJSONObject(0).getString("option_text"));
    }

    @Test
    public void aSubmittedPollReopensItsAnswersWithoutSendingAgain() {
        // Answers are queued and then pushed. Reopening the start screen for the same poll should
        // then show the already-submitted toast and go straight to the result overview, with
        // fromStart set and the stored answers in qAnswers keyed by question.
        queueAnswers("More demos");
        setWifi(true);
        Robolectric.buildService(ConnectionPushDataToSever.class).create().get().onHandleWork(new Intent());
        // A fresh DocumentItem clears the completed flag set while queuing, so the wait below
        // shows that the reopened result screen sets it again.
        ModuleDocumentShowcaseActivity.moduleItems.set(0, new DocumentItem());
        PollStartOverviewActivity start = Robolectric.buildActivity(PollStartOverviewActivity.class, startIntent()).setup().get();
        assertEquals("You have already submitted this poll.", ShadowToast.getTextOfLatestToast());
        Intent stored = shadowOf(start).getNextStartedActivity();
        assertTrue(stored.getBooleanExtra("fromStart", false));
        assertEquals("Demos", ((Map<?, ?>) stored.getSerializableExtra("qAnswers")).get("3011"));

        PollResultOverviewActivity result = Robolectric.buildActivity(PollResultOverviewActivity.class, stored).setup().get();
        waitFor("the document marked done", () -> ModuleDocumentShowcaseActivity.moduleItems.get(0).getCompleted() == 1);
        // No new pending row appears, so reopening does not queue or send the answers a second
        // time.
        assertNull(pendingPollJson());
        // The summary button leads to the summary list, titled with the poll name.
        result.findViewById(R.id.quizSummaryButton).performClick();
        PollSummaryListActivity summary = Robolectric.buildActivity(PollSummaryListActivity.class, shadowOf(result).getNextStartedActivity()).setup().get();
        assertEquals("Topic poll", text(summary, R.id.quizTitle));
    }

    @Test
    public void aReopenedPollKeepsATextAnswerWithACommaWhole() {
        // Here the answers are only queued, never pushed, yet the start screen still treats the
        // poll as submitted. The comma inside the typed answer must come back as one value, not
        // split into two.
        queueAnswers("More demos, please");

        PollStartOverviewActivity start = Robolectric.buildActivity(PollStartOverviewActivity.class, startIntent()).setup().get();
        assertEquals("You have already submitted this poll.", ShadowToast.getTextOfLatestToast());
        Map<?, ?> stored = (Map<?, ?>) shadowOf(start).getNextStartedActivity().getSerializableExtra("qAnswers");
        assertEquals("More demos, please", stored.get("3012"));
        assertEquals("Demos", stored.get("3011"));
    }

    @Test
    public void aPollAnsweredWithoutTheModuleListStillQueuesItsAnswers() throws Exception {
        // With no module list at all, answering is still expected to queue the row for poll 301.
        ModuleDocumentShowcaseActivity.moduleItems = null;
        queueAnswers("More demos");
        assertEquals("301", new JSONObject(pendingPollJson()).getJSONObject("header").getString("poll_id"));
    }

    /** Answers the poll with "Demos" and the given text, and waits until its result screen queues the answers. */
    private static void queueAnswers(String text) {
        PollQuestionsActivity poll = Robolectric.buildActivity(PollQuestionsActivity.class, questionsIntent()).setup().get();
        RadioGroup options = poll.findViewById(R.id.radiogroup);
        options.check(options.getChildAt(1).getId());
        poll.findViewById(R.id.nextButton).performClick();
        ((EditText) poll.findViewById(R.id.textET)).setText(text);
        poll.findViewById(R.id.nextButton).performClick();
        Robolectric.buildActivity(PollResultOverviewActivity.class, shadowOf(poll).getNextStartedActivity()).setup();
        waitFor("the queued answers", () -> pendingPollJson() != null);
    }

    /**
     * Extras for module 13, poll 301 and document 105 at list position 0. doc_name becomes the
     * title on the start and summary screens.
     */
    private static Intent startIntent() {
        return new Intent(context(), PollStartOverviewActivity.class).putExtra("mid", "13").putExtra("poll_id", "301")
                .putExtra("doc_name", "Topic poll").putExtra("docid", "105").putExtra("position", 0);
    }

    private static Intent questionsIntent() {
        // resultViewed is set to true before the start screen is built, and the start click is
        // used without QuizTest.clickPositive. In the first test, by contrast, resultViewed is
        // false and the positive button is pressed.
        PollResultOverviewActivity.resultViewed = true;
        PollStartOverviewActivity start = Robolectric.buildActivity(PollStartOverviewActivity.class, startIntent()).setup().get();
        start.findViewById(R.id.pollStartButton).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * Returns json_data of the first row with entity_type 5 and upload_status 0, or null if there
     * is none. The tests read null after a push as the upload having happened, and
     * try-with-resources closes the cursor.
     */
    private static String pendingPollJson() {
        try (Cursor c = QuizTest.db().rawQuery("SELECT json_data FROM content_pending_table WHERE entity_type = 5 AND upload_status = 0", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Casts the view to TextView, so an id of any other view type fails with a ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
