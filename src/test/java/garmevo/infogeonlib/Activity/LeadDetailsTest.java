/*
 * Drives the lead detail screen end to end under Robolectric against the local server. Setup logs
 * in, turns Wi-Fi on, pulls leads into the local database and keeps the seeded lead's id, and each
 * test opens a fresh detail activity for that id. Each action taken on the screen (a call, a note,
 * a stage change, a reminder) is checked in the timeline views, in the local database, and on the
 * server after the push service drains the outbox. The reminder tests follow an alarm from
 * scheduling, through the receiver's notification, to the day's action list. The helpers open,
 * text and timeline read the screen as plain strings for comparison.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.RuntimeEnvironment;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import model.ActionItem;
import support.AppTestSupport;

/** A lead's detail shows its data and timeline, logs contacts, notes and stage changes, and sets reminders. */
@RunWith(RobolectricTestRunner.class)
public class LeadDetailsTest extends AppTestSupport {

    /**
     * Session values read from preferences after login, passed to the server API calls that check
     * what the push service sent.
     */
    private String cookie, token;
    private AppDatabaseDao database;
    /**
     * Kept as a string because the detail intent carries the lead id as a string extra.
     */
    private String leadId;

    @Before
    public void setUp() throws Exception {
        // Login must come first because the cookie and token are read from preferences right after
        // it, and Wi-Fi must be on before the lead pull runs.
        logIn(USER, USER_PASSWORD);
        cookie = prefs().getString("Cookie", "");
        token = prefs().getString("token", "");
        setWifi(true);
        database = new AppDatabaseDao(context());
        // Runs the lead download synchronously, so the lead is in the database before its id is
        // looked up.
        LeadsTest.pullLeads();
        // Looks up total leads matching the name with offset "0" and limit "20", then takes the
        // first hit's id; get(0) throws if the pull produced no match.
        leadId = String.valueOf(((ActionItem) database.getTotalLeads("0", "20", "Meera Shah").get(0)).getLeadId());
    }

    @Test
    public void detailShowsTheLeadAndACallReachesTheServerThroughTheOutbox() throws Exception {
        LeadDetailsActivity detail = open();
        assertEquals("Meera Shah", text(detail, R.id.nameTv));
        assertEquals("meera@shah.example, 9000000010", text(detail, R.id.emailTv));
        assertEquals("MS", text(detail, R.id.accountImageText));
        assertEquals("Widget", text(detail, R.id.productName));
        assertEquals("New", text(detail, R.id.stageName));
        assertEquals("Myself", text(detail, R.id.assignedText));
        // timeline() joins every row's message with newlines, so contains() matches a whole
        // message or part of one.
        assertTrue(timeline(detail).contains("Lead created"));
        detail.findViewById(R.id.accountsIV).performClick();
        // The account icon must start an activity that carries the lead's account guid.
        assertEquals("acc-0001", shadowOf(detail).getNextStartedActivity().getStringExtra("guid"));

        // Row count taken before the call, so the later assertion proves the call added exactly
        // one timeline row.
        int rows = ((LinearLayout) detail.findViewById(R.id.timelineLL)).getChildCount();
        detail.findViewById(R.id.callAction).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would return the next started activity, not this one.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000010", dial.getDataString());
        String logged = "You called Meera Shah for lead enquiry.";
        assertEquals(rows + 1, ((LinearLayout) detail.findViewById(R.id.timelineLL)).getChildCount());
        assertTrue(timeline(detail).contains(logged));

        // Leaves the screen, then runs the push service by hand on the test thread; afterwards the
        // outbox must be empty and the server's action list must hold the call text.
        detail.onBackPressed();
        Robolectric.setupService(ConnectionPushDataToSever.class).onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        assertTrue(database.getPendingUploads().isEmpty());
        assertTrue(InfoCaptureApi.pullLeadsActions(cookie, token, "0").contains(logged));
    }

    @Test
    public void aWonStageClosesTheDealAndAnEmptyNoteIsNotLogged() throws Exception {
        LeadDetailsActivity detail = open();
        // Action count by the lead's guid, taken before an empty note, so the test can show that
        // closing the note popup without text logs nothing.
        int actions = database.getActionsByGuid(database.getLeadById(leadId).getGuid()).size();
        detail.findViewById(R.id.notestv).performClick();
        // The note popup is the latest popup window on the application shadow; closing it here
        // leaves its text field empty.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.noteClose).performClick();
        assertEquals(actions, database.getActionsByGuid(database.getLeadById(leadId).getGuid()).size());

        detail.findViewById(R.id.notestv).performClick();
        View note = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) note.findViewById(R.id.noteText)).setText("Wants a demo next week");
        note.findViewById(R.id.noteClose).performClick();
        assertTrue(timeline(detail).contains("Wants a demo next week"));

        // Won is picked by matching button labels rather than an index, so the order of stages in
        // the group does not matter.
        detail.findViewById(R.id.dealStageRL).performClick();
        PopupWindow stages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioGroup choices = stages.getContentView().findViewById(R.id.radiogroup);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (((RadioButton) choices.getChildAt(i)).getText().toString().equals("Won")) ((RadioButton) choices.getChildAt(i)).setChecked(true);
        }
        stages.getContentView().findViewById(R.id.stageClose).performClick();
        assertEquals("Won", text(detail, R.id.stageName));
        assertTrue(timeline(detail).contains("You changed lead stage to Won"));
        // The database stores the stage as an id; the test expects Won as 2 here and as the string
        // "2" on the server.
        assertEquals(2, database.getLeadById(leadId).getStageId());

        // A new activity reads the saved stage, and a won lead must show "Deal Closed" in the due
        // field.
        LeadDetailsActivity reopened = open();
        assertEquals("Deal Closed", text(reopened, R.id.dueDays));

        // The server's change filter works in whole seconds, so sent is one second past the last
        // pull; the loop sleeps until the clock reaches it, so the pushed change is stamped no
        // earlier than sent. Example: a pull at 1000 gives sent 1001, and the loop waits until
        // currentTimeMillis/1000 reaches 1001.
        long sent = Long.parseLong(prefs().getString("lead_data_pulled_time", "0")) + 1;
        while (System.currentTimeMillis() / 1000 < sent) Thread.sleep(50);
        reopened.onBackPressed();
        Robolectric.setupService(ConnectionPushDataToSever.class).onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        // Only leads changed since sent come back, so exactly one row shows the stage push, and
        // its close date must equal the local one.
        JSONArray changed = new JSONArray(InfoCaptureApi.getLeadData(cookie, token, String.valueOf(sent)));
        assertEquals(1, changed.length());
        assertEquals("2", changed.getJSONObject(0).getString("lead_c_stage"));
        assertEquals(database.getLeadById(leadId).getCloseDate(), changed.getJSONObject(0).getString("lead_c_closed"));
    }

    @Test
    public void reminderNeedsATypeIsScheduledAndListedForItsDay() {
        LeadDetailsActivity detail = open();
        detail.findViewById(R.id.reminderLayout).performClick();
        Intent reminder = shadowOf(detail).getNextStartedActivity();
        assertEquals("Meera Shah", reminder.getStringExtra("lead_name"));
        SetReminderActivity screen = Robolectric.buildActivity(SetReminderActivity.class, reminder).setup().get();

        // Next with no type chosen only shows a toast; the screen closes only after a type is set.
        screen.findViewById(R.id.nextButton).performClick();
        assertEquals("Please select reminder type.", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.tvCall).performClick();
        screen.findViewById(R.id.nextButton).performClick();
        assertTrue(screen.isFinishing());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
        // The alarm's PendingIntent is unwrapped to the intent it will fire, which must target the
        // receiver and carry the reminder message.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        assertTrue(fired.getStringExtra("msg").startsWith("You set up a Call reminder with Meera Shah on "));
        // Delivering that intent by hand must post exactly one notification.
        new AlarmBroadcastReceiver().onReceive(context(), fired);
        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // Builds a window in seconds from 60 s before to 60 s after the alarm, so the day list
        // holds just this reminder. Example: a trigger at 1 000 000 ms gives start 940 and end
        // 1060.
        long start = alarm.getTriggerAtMs() / 1000 - 60, end = start + 120;
        LeadsActionForTheDayActivity today = Robolectric.buildActivity(LeadsActionForTheDayActivity.class,
                new Intent(context(), LeadsActionForTheDayActivity.class).putExtra("startTime", start).putExtra("endTime", end)).setup().get();
        RecyclerView list = today.findViewById(R.id.home_list_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is created and bound by hand with view type 0, without layout, so the first row
        // can be read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Meera Shah", ((TextView) row.itemView.findViewById(R.id.leadName)).getText().toString());
        assertEquals("Call", ((TextView) row.itemView.findViewById(R.id.tvAction)).getText().toString());
        String guid = database.getLeadById(leadId).getGuid();
        int actions = database.getActionsByGuid(guid).size();
        // The row's action button both dials and records a call, so the action count must grow by
        // exactly one.
        row.itemView.findViewById(R.id.tvAction).performClick();
        assertEquals("tel:9000000010", shadowOf(today).getNextStartedActivity().getDataString());
        assertEquals(actions + 1, database.getActionsByGuid(guid).size());
        assertTrue(timeline(open()).contains("You called Meera Shah for lead enquiry."));

        // The push also sends the reminder; the server's actions must hold its text up to the date
        // part.
        Robolectric.setupService(ConnectionPushDataToSever.class).onHandleWork(new Intent(context(), ConnectionPushDataToSever.class));
        assertTrue(InfoCaptureApi.pullLeadsActions(cookie, token, "0").contains("You set up a Call reminder with Meera Shah on "));
    }

    @Test
    public void twoRemindersAreScheduledEachWithItsOwnText() {
        // Runs the reminder flow twice, once with Call and once with Meeting, each through a fresh
        // detail activity and reminder screen.
        for (int type : new int[] {R.id.tvCall, R.id.tvMeeting}) {
            LeadDetailsActivity detail = open();
            detail.findViewById(R.id.reminderLayout).performClick();
            SetReminderActivity screen = Robolectric.buildActivity(SetReminderActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            screen.findViewById(type).performClick();
            screen.findViewById(R.id.nextButton).performClick();
        }

        java.util.List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        java.util.Set<String> texts = new java.util.TreeSet<>();
        // Strips everything from " on " onward to drop the date, and the TreeSet sorts the texts
        // so the result does not depend on alarm order; identical texts would collapse into one
        // entry.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) texts.add(shadowOf(alarm.operation).getSavedIntent().getStringExtra("msg").replaceAll(" on .*", ""));
        assertEquals("[You set up a Call reminder with Meera Shah, You set up a Meeting reminder with Meera Shah]", texts.toString());
    }

    /**
     * Each call builds a new activity and runs it through its lifecycle, so it shows the current
     * database state.
     */
    private LeadDetailsActivity open() {
        return Robolectric.buildActivity(LeadDetailsActivity.class,
                new Intent(context(), LeadDetailsActivity.class).putExtra("leadId", leadId)).setup().get();
    }

    private static String text(LeadDetailsActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Produces one line per child row, taken from that row's eventMessage view; a row without that
     * TextView throws.
     */
    private static String timeline(LeadDetailsActivity detail) {
        LinearLayout rows = detail.findViewById(R.id.timelineLL);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            out.append(((TextView) rows.getChildAt(i).findViewById(R.id.eventMessage)).getText()).append('\n');
        }
        return out.toString();
    }
}
