/*
 * Drives the pulse check flow under Robolectric against the server fixture. A user signs in, and a
 * simulated push message makes the app pull its assigned questions into the local database. The
 * respond screen then shows the pending questions as rows, and the test fills and sends them.
 * Answers are saved in pulse_check_upload_respond and uploaded in the background; the tests poll
 * with waitFor until is_uploaded reads "1". The admin test also creates a number question,
 * switches to the user to answer it, then switches back and checks the review screen's counts.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import app.modules.UserProfileSync;
import garmevo.infogeon.MyFirebaseMessagingService;
import garmevo.infogeon.MyNotificationManager;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A pulse check question is created, pushed, pulled, answered and its number answers reviewed. */
@RunWith(RobolectricTestRunner.class)
public class PulseCheckTest extends AppTestSupport {

    /**
     * The question text the server seeds. Tests find its pending row by this text and its stored
     * answer by guid pq-0001.
     */
    private static final String SEEDED = "How confident are you with the new product range?";

    @Before
    public void freshNotifications() throws Exception {
        // MyNotificationManager keeps a static instance in mInstance. Setting it to null by
        // reflection stops a manager built in an earlier test from carrying over into this one.
        java.lang.reflect.Field instance = MyNotificationManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Tests start online; the offline test turns Wi-Fi off only after the push has pulled its
        // questions.
        setWifi(true);
    }

    @Test
    public void aPushedQuestionIsPulledAnsweredAndUploaded() throws Exception {
        // Signing in before the push means the pulled questions are assigned to this user.
        signIn(USER, USER_PASSWORD, "Ravi", "Kumar");
        pushPulseCheck();

        PulseCheckRespondActivity respond = Robolectric.buildActivity(PulseCheckRespondActivity.class, respondIntent("Asha Rao")).setup().get();
        View row = pendingRow(respond, SEEDED);
        ((EditText) row.findViewById(R.id.enter_text)).setText("Very confident");
        // A filled text answer is sent: a toast confirms it, the row leaves the pending list and
        // the answer appears first in the responded list.
        row.findViewById(R.id.send_text).performClick();
        assertEquals("Message has been Sent.", ShadowToast.getTextOfLatestToast());
        assertNull(pendingRow(respond, SEEDED));
        LinearLayout responded = respond.findViewById(R.id.responded_list_view);
        assertEquals("Very confident", text(responded.getChildAt(0), R.id.enter_text));

        // The upload runs in the background, so the local flag is polled instead of being read
        // once.
        waitFor("the uploaded answer", () -> "1".equals(column("SELECT is_uploaded FROM pulse_check_upload_respond WHERE guid = 'pq-0001'")));
        boolean stored = false;
        // Any one matching server row is enough: guid, answer text and user id "2" must all agree
        // in that row.
        for (Map<String, Object> answer : server.table("pulse_answers")) {
            stored |= "pq-0001".equals(answer.get("guid")) && "Very confident".equals(answer.get("answer")) && "2".equals(answer.get("_uid"));
        }
        assertTrue(stored);
    }

    @Test
    public void anEmptyAnswerIsRefusedAndAnOfflineAnswerStaysLocal() throws Exception {
        signIn(USER, USER_PASSWORD, "Ravi", "Kumar");
        pushPulseCheck();
        // Going offline after the pull keeps the question on screen but stops the answer from
        // uploading.
        setWifi(false);
        PulseCheckRespondActivity respond = Robolectric.buildActivity(PulseCheckRespondActivity.class, respondIntent("Asha Rao")).setup().get();
        View row = pendingRow(respond, SEEDED);
        // An empty answer is refused with a dialog rather than a toast, so dialogText is checked.
        row.findViewById(R.id.send_text).performClick();
        assertTrue(dialogText().contains("Field can't be empty."));

        ((EditText) row.findViewById(R.id.enter_text)).setText("Fairly");
        row.findViewById(R.id.send_text).performClick();
        // With no network the answer is still stored locally.
        assertEquals("Fairly", column("SELECT answered_value FROM pulse_check_upload_respond WHERE guid = 'pq-0001'"));
        // assertFalse on "1" rather than equals "0" accepts any not-uploaded value, including
        // null.
        assertFalse("1".equals(column("SELECT is_uploaded FROM pulse_check_upload_respond WHERE guid = 'pq-0001'")));
        // The offline answer still moves to the responded list, which then holds exactly one row.
        assertEquals(1, ((LinearLayout) respond.findViewById(R.id.responded_list_view)).getChildCount());
    }

    @Test
    public void answeringTheFirstPendingQuestionLeavesTheSecondAnswerable() throws Exception {
        // A second question is built by copying the seeded row and changing its ntid, guid, text
        // and created date.
        Map<String, Object> seeded = server.table("pulse_questions").get(0);
        Map<String, Object> second = new HashMap<>(seeded);
        second.putAll(Map.of("ntid", "2", "guid", "pq-0002", "question", "Which range sells best?", "created_date", "1700000800"));
        // The server table is replaced before the sign-in and push, so the pull brings both
        // questions.
        server.set("pulse_questions", new ArrayList<>(List.of(seeded, second)));
        signIn(USER, USER_PASSWORD, "Ravi", "Kumar");
        pushPulseCheck();

        PulseCheckRespondActivity respond = Robolectric.buildActivity(PulseCheckRespondActivity.class, respondIntent("Asha Rao")).setup().get();
        // Both row views are captured before any send. The second click therefore uses a view
        // taken before the first answer changed the pending list.
        View first = pendingRow(respond, SEEDED);
        View next = pendingRow(respond, "Which range sells best?");
        ((EditText) first.findViewById(R.id.enter_text)).setText("Fairly");
        first.findViewById(R.id.send_text).performClick();
        ((EditText) next.findViewById(R.id.enter_text)).setText("The compact range");
        next.findViewById(R.id.send_text).performClick();
        // The second row must leave the list too, and each answer must be stored under its own
        // guid.
        assertNull(pendingRow(respond, "Which range sells best?"));
        assertEquals("Fairly", column("SELECT answered_value FROM pulse_check_upload_respond WHERE guid = 'pq-0001'"));
        assertEquals("The compact range", column("SELECT answered_value FROM pulse_check_upload_respond WHERE guid = 'pq-0002'"));
        waitFor("the second answer uploaded", () -> "1".equals(column("SELECT is_uploaded FROM pulse_check_upload_respond WHERE guid = 'pq-0002'")));
    }

    @Test
    public void anAdminAsksANumberQuestionAndReviewsTheAnswers() throws Exception {
        // The admin's groups must be stored locally before the create screen opens, so the profile
        // is pulled again and the test waits for two groups.
        signIn(ADMIN, ADMIN_PASSWORD, "Asha", "Rao");
        new UserProfileSync().pullUserProfile(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the admin's groups", () -> new AppDatabaseDao(context()).getUserGroups(0).size() == 2);

        PulseCheckQuestionCreateActivity create = Robolectric.buildActivity(PulseCheckQuestionCreateActivity.class).setup().get();
        // Clicking with no title shows the message somewhere in the view tree; screenText gathers
        // every TextView so it is found wherever it appears.
        create.findViewById(R.id.create_pulse_check).performClick();
        waitFor("the empty title message", () -> screenText(create).contains("Question title can't be empty."));
        ((EditText) create.findViewById(R.id.question)).setText("How many demos did you run this week?");
        // Runs main-looper tasks due within the next four seconds before the second click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        create.findViewById(R.id.create_pulse_check).performClick();
        // The expected text keeps the two spaces before "below".
        waitFor("the group message", () -> screenText(create).contains("Please select at least one of the group listed  below."));

        // The number type is chosen here; the server later stores question_type "2".
        create.findViewById(R.id.question_type_number).performClick();
        Spinner groups = create.findViewById(R.id.requested_group);
        // Selects the spinner item at index 2, which the server then records as assigned_group
        // "2".
        groups.setSelection(2);
        // The condition is already true, so this only gives waitFor one pass before the send
        // click.
        waitFor("the chosen group", () -> true);
        create.findViewById(R.id.create_pulse_check).performClick();
        assertEquals("Pulse Check has been sent to the selected group.", ShadowToast.getTextOfLatestToast());
        // A successful send shows a toast and finishes the create screen.
        assertTrue(create.isFinishing());
        // The question is posted in the background, so serverQuestion returns null until it
        // arrives.
        waitFor("the question on the server", () -> serverQuestion("How many demos did you run this week?") != null);
        Map<String, Object> question = serverQuestion("How many demos did you run this week?");
        assertEquals("2", question.get("question_type"));
        assertEquals("2", question.get("assigned_group"));
        String guid = (String) question.get("guid");
        // The server's guid links the local question row, the answer and the review screen.
        waitFor("the question marked sent", () -> "1".equals(column("SELECT is_uploaded FROM pulse_check_question WHERE guid = '" + guid + "'")));

        signIn(USER, USER_PASSWORD, "Ravi", "Kumar");
        // pushPulseCheck only waits for pq-0001. The admin's question is fetched by the same pull
        // and looked up by its text below.
        pushPulseCheck();
        PulseCheckRespondActivity respond = Robolectric.buildActivity(PulseCheckRespondActivity.class, respondIntent("Asha Rao")).setup().get();
        View row = pendingRow(respond, "How many demos did you run this week?");
        ((EditText) row.findViewById(R.id.enter_number)).setText("4");
        row.findViewById(R.id.send_number).performClick();
        waitFor("the uploaded number", () -> "1".equals(column("SELECT is_uploaded FROM pulse_check_upload_respond WHERE guid = '" + guid + "'")));

        // Starting home as the admin pulls the responses into pulse_check_response_overview; the
        // test waits for one row for this guid.
        signIn(ADMIN, ADMIN_PASSWORD, "Asha", "Rao");
        Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup();
        waitFor("the pulled answers", () -> "1".equals(column("SELECT count(*) FROM pulse_check_response_overview WHERE pulse_check_response_overview_guid = '" + guid + "'")));

        Intent review = new Intent(context(), PulseCheckNumberResponseActivity.class).putExtra("guid", guid).putExtra("question", "How many demos did you run this week?");
        PulseCheckNumberResponseActivity numbers = Robolectric.buildActivity(PulseCheckNumberResponseActivity.class, review).setup().get();
        // Two users are counted for the group and one has answered.
        assertEquals("Total Users: 2", text(numbers.getWindow().getDecorView(), R.id.total_user));
        assertEquals("Responded Users: 1", text(numbers.getWindow().getDecorView(), R.id.responded_user));
        ListView list = numbers.findViewById(R.id.request_review_number_response);
        // Three adapter entries. Position 1 is the responder's row with the raw "4"; position 2
        // shows the same value as the decimal 4.0.
        assertEquals(3, list.getAdapter().getCount());
        View user = list.getAdapter().getView(1, null, list);
        assertEquals("Ravi Kumar", text(user, R.id.user_name));
        assertEquals("4", text(user, R.id.user_response));
        assertEquals("4.0", text(list.getAdapter().getView(2, null, list), R.id.user_response));
    }

    /** The create screen posts its question in the background: the server's row for this question, or null until it arrives. */
    private static Map<String, Object> serverQuestion(String text) {
        // If several rows share the text, the last match wins.
        Map<String, Object> question = null;
        for (Map<String, Object> q : server.table("pulse_questions")) {
            if (text.equals(q.get("question"))) question = q;
        }
        return question;
    }

    /**
     * Logs in; the account screen's profile pull (UserProfileSync) keeps the user's name. Home's first start would also pull the
     * questions and move the device's pulse check cursor past the ones the next user of this device is asked.
     */
    private static void signIn(String user, String password, String first, String last) throws Exception {
        logIn(user, password);
        // The profile is pulled directly, and the test waits until the stored first and last name
        // match the expected ones.
        new UserProfileSync().pullUserProfile(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the user's name", () -> (first + " " + last).equals(prefs().getString("first_name", "") + " " + prefs().getString("last_name", "")));
    }

    /** A "Pulse Check" push arrives; with the app in front the notification pulls the questions. */
    private static void pushPulseCheck() {
        // The data field "message" carries "Pulse Check", then "@", then the notification text.
        RemoteMessage message = new RemoteMessage.Builder("pulse@fcm").addData("message", "Pulse Check@A new question for you").build();
        // The service is built and onMessageReceived is called directly, standing in for a
        // delivered push.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
        // Done once the seeded question pq-0001 appears in the assigned-download table.
        waitFor("the pulled questions", () -> column("SELECT count(*) FROM pulse_check_question_assigned_download WHERE pulse_check_question_assigned_download_guid = 'pq-0001'").equals("1"));
    }

    /**
     * Returns the first pending row whose question text matches, or null; tests use null to show
     * that an answered row is gone.
     */
    private static View pendingRow(PulseCheckRespondActivity respond, String question) {
        LinearLayout pending = respond.findViewById(R.id.respond_list_view);
        for (int i = 0; i < pending.getChildCount(); i++) {
            if (text(pending.getChildAt(i), R.id.question).equals(question)) return pending.getChildAt(i);
        }
        return null;
    }

    private static Intent respondIntent(String createdBy) {
        return new Intent(context(), PulseCheckRespondActivity.class).putExtra("created_by_name", createdBy);
    }

    private static String column(String sql) {
        // Reads the same database as QuizTest. It returns the first column of the first row, or
        // null when there are no rows, and the cursor is closed by try-with-resources.
        try (Cursor c = QuizTest.db().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(View view, int id) {
        // Expects a TextView, or a subclass such as EditText, under that id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        // Depth-first walk from the decor view, adding one line per TextView, so button and
        // EditText text are included.
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
