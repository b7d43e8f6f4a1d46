/*
 * Tests the report screens of a scored form: the account's DONE tab, the form's overall summary, a
 * field's graph and the list of that field's answers. Setup moves the clock to noon today, logs
 * in, pulls forms, syncs the one account and sends a store visit, waiting until the local upload
 * queue is empty and the server holds the submission. Each test reaches the screens from the DONE
 * tab, building every next activity from the intent the previous tap started. Instrumenting the
 * util package lets Robolectric's shadows, the clock among them, apply to its classes.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import app.database.AppDatabaseDao;
import app.modules.FormFieldsSummaryFragment;
import app.modules.AccountSyncer;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The summary of a form charts its submissions and points, and each scored field opens a graph of its answers. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"util"})
public class FormGraphsTest extends AppTestSupport {

    AppDatabaseDao dao;

    @Before
    public void sentAScoredForm() throws Exception {
        // The visit is sent at noon of today, well inside the day each screen counts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the accounts", () -> dao.getAccounts("").size() == 1);
        submitStoreVisit("Main St", 3);
        // The wait needs both an empty local queue and a row on the server, so the visit has left
        // the device and arrived.
        waitFor("the upload", () -> dao.getWebformUploads().isEmpty() && !server.table("submissions").isEmpty());
    }

    @Test
    public void theAccountsDoneTabOpensTheVisitAndTheSummaryWhoseScoredFieldOpensItsGraph() {
        RecyclerView done = accountsDoneList();
        // Two rows: the form's header and one row for the visit sent in setup.
        assertEquals(2, done.getChildCount());
        View header = done.getChildAt(0);
        assertEquals("Store visit", text(header.findViewById(R.id.title)));
        TextView visit = done.getChildAt(1).findViewById(R.id.instance);
        // The visit row shows its send date as dd MMM yyyy, which is today because the clock sits
        // at noon.
        assertEquals(new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(visit));
        visit.performClick();
        Intent details = nextStarted();
        assertEquals(ReportDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent names the submitted form by its nid, 501.
        assertEquals("501", details.getStringExtra("nid"));

        header.findViewById(R.id.card_view).performClick();
        Intent intent = nextStarted();
        ReportFormOverallSummaryActivity summary = Robolectric.buildActivity(ReportFormOverallSummaryActivity.class, intent).setup().get();
        waitFor("the charts", () -> summary.findViewById(R.id.submissionProgress).getVisibility() != View.VISIBLE
                && summary.findViewById(R.id.pointsProgress).getVisibility() != View.VISIBLE);
        assertEquals("1", text(summary.findViewById(R.id.submissionTotal)));
        // One submission worth 5 points, both from the single visit sent in setup.
        assertEquals("5", text(summary.findViewById(R.id.pointsTotal)));

        ((ViewPager) summary.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 in the fragment list is the second pager page, which exists only after the pager
        // has built it.
        FormFieldsSummaryFragment responses = (FormFieldsSummaryFragment) summary.getSupportFragmentManager().getFragments().get(1);
        ViewGroup fields = responses.getView().findViewById(R.id.lvExp);
        assertEquals(1, fields.getChildCount());
        assertEquals("Stock level", text(fields.getChildAt(0).findViewById(R.id.name)));

        fields.getChildAt(0).performClick();
        Intent graph = nextStarted();
        // The graph intent carries the field's sid, 2 here.
        assertEquals("2", graph.getStringExtra("sid"));
        FormResponseFieldGraphActivity field = Robolectric.buildActivity(FormResponseFieldGraphActivity.class, graph).setup().get();
        waitFor("the field chart", () -> field.findViewById(R.id.pointsProgress).getVisibility() != View.VISIBLE);
        assertEquals("5", text(field.findViewById(R.id.pointsTotal)));
        // A single answer worth 5 gives a total of 5 and an average of 5/1 shown with two decimals
        // as 5.00.
        assertEquals("5.00", text(field.findViewById(R.id.pointsAvgTotal)));

        field.findViewById(R.id.summary).performClick();
        ActivityController<ReportFieldsSubmissionActivity> answersController = Robolectric.buildActivity(ReportFieldsSubmissionActivity.class, nextStarted()).setup();
        ReportFieldsSubmissionActivity answers = answersController.get();
        shadowOf(Looper.getMainLooper()).idle();
        String points = null;
        // Finds the text view showing "High" and reads the points view in the same parent row.
        for (TextView text : views(answers.getWindow().getDecorView(), TextView.class)) {
            if (text.getText().toString().equals("High")) points = text(((View) text.getParent()).findViewById(R.id.points));
        }
        assertEquals("5", points);

        String to = text(answers.findViewById(R.id.toDateId));
        answers.findViewById(R.id.fromLayout).performClick();
        // Recreating after the from-date tap checks the date picker fragment survives; its
        // onDateSet then sets the from field, which shows only the day, 5, while the to date keeps
        // its earlier value.
        answers = answersController.recreate().get();
        ((ReportFieldsSubmissionActivity.DatePickerFragment) answers.getFragmentManager().findFragmentByTag("datePicker")).onDateSet(null, 2026, 0, 5);
        assertEquals("5", text(answers.findViewById(R.id.fromDateId)));
        assertEquals(to, text(answers.findViewById(R.id.toDateId)));
    }

    @Test
    public void theSummaryKeepsItsFormWhenTheScreenIsRecreated() {
        RecyclerView done = accountsDoneList();
        done.getChildAt(0).findViewById(R.id.card_view).performClick();
        ActivityController<ReportFormOverallSummaryActivity> screen =
                Robolectric.buildActivity(ReportFormOverallSummaryActivity.class, nextStarted()).setup();
        // Recreating before the charts load checks that the summary still knows which form it
        // shows.
        screen.recreate();
        ReportFormOverallSummaryActivity summary = screen.get();
        waitFor("the charts", () -> summary.findViewById(R.id.submissionProgress).getVisibility() != View.VISIBLE
                && summary.findViewById(R.id.pointsProgress).getVisibility() != View.VISIBLE);
        assertEquals("1", text(summary.findViewById(R.id.submissionTotal)));
        ((ViewPager) summary.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        FormFieldsSummaryFragment responses = (FormFieldsSummaryFragment) summary.getSupportFragmentManager().getFragments().get(1);
        ViewGroup fields = responses.getView().findViewById(R.id.lvExp);
        assertEquals("Stock level", text(fields.getChildAt(0).findViewById(R.id.name)));
    }

    @Test
    public void theFieldAnswersListAVisitSentLateInTheDay() {
        // Eight more hours move the clock from noon to 20:00, late in the same day.
        ShadowSystemClock.advanceBy(Duration.ofHours(8));
        submitStoreVisit("Main St", 1);
        // Two server rows mean the late visit was uploaded alongside the first.
        waitFor("the upload", () -> dao.getWebformUploads().isEmpty() && server.table("submissions").size() == 2);
        accountsDoneList().getChildAt(0).findViewById(R.id.card_view).performClick();
        ReportFormOverallSummaryActivity summary = Robolectric.buildActivity(ReportFormOverallSummaryActivity.class, nextStarted()).setup().get();
        ((ViewPager) summary.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup fields = ((FormFieldsSummaryFragment) summary.getSupportFragmentManager().getFragments().get(1)).getView().findViewById(R.id.lvExp);
        fields.getChildAt(0).performClick();
        Robolectric.buildActivity(FormResponseFieldGraphActivity.class, nextStarted()).setup().get().findViewById(R.id.summary).performClick();
        ReportFieldsSubmissionActivity answers = Robolectric.buildActivity(ReportFieldsSubmissionActivity.class, nextStarted()).setup().get();
        StringBuilder shown = new StringBuilder();
        for (TextView text : views(answers.findViewById(R.id.done_list_view), TextView.class)) shown.append(text.getText()).append('\n');
        // The message argument prints everything the list showed if the check fails.
        assertTrue(shown.toString(), shown.toString().contains("High\n") && shown.toString().contains("Low\n"));
    }

    /** The DONE tab of City Mart's account screen, laid out. */
    private static RecyclerView accountsDoneList() {
        // Opening the account by guid acc-0001 and tapping DONE switches the shared RecyclerView
        // to completed forms; the layout pass then creates its rows.
        AccountDetailsActivityParallaxView account = Robolectric.buildActivity(AccountDetailsActivityParallaxView.class,
                new Intent(context(), AccountDetailsActivityParallaxView.class).putExtra("guid", "acc-0001")).setup().get();
        account.findViewById(R.id.done_button).performClick();
        RecyclerView done = account.findViewById(R.id.recyclerview);
        done.measure(0, 0);
        done.layout(0, 0, 1080, 4000);
        return done;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
