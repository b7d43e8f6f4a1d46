/*
 * Submits a form or a sales capture and then checks what the sent-reports list and the report
 * details show for it. Each test logs in and pulls forms first, then fills the form's fields in
 * order, submits it and waits until the local upload queue is empty and the server holds a
 * submission. details opens the sent list, checks its single group and opens the one submission.
 * texts flattens the detail view into newline-separated lines for substring checks. One sales test
 * runs under a German default locale and restores the old default at the end.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A sent form is listed under its form and its details show the answers, and sales rows with their totals. */
@RunWith(RobolectricTestRunner.class)
public class SubmittedReportsTest extends AppTestSupport {

    /**
     * Created after the form pull and used only to check that the web form upload queue has
     * drained.
     */
    AppDatabaseDao dao;

    /**
     * Runs before each test, so each one starts with a logged-in user and the pulled form
     * definitions.
     */
    @Before
    public void pulled() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullForms();
        dao = new AppDatabaseDao(context());
    }

    @Test
    public void aSentFormShowsItsAnswers() {
        OnDemandFromActivity form = Robolectric.buildActivity(OnDemandFromActivity.class, openFormFromList("Competitor sighting")).setup().get();
        // The first text field gets Acme and the second checkbox is ticked; the details must then
        // show Acme under Competitor and Display under Activity.
        views(form.findViewById(R.id.linearMain), EditText.class).get(0).setText("Acme");
        views(form.findViewById(R.id.linearMain), CheckBox.class).get(1).performClick();
        tap(form.findViewById(R.id.submit));
        // Both conditions must hold: the local queue is empty and the server has a row, so the
        // sent list is read only after the upload.
        waitFor("the upload", () -> dao.getWebformUploads().isEmpty() && !server.table("submissions").isEmpty());

        String details = texts(details("Competitor sighting"));
        assertTrue(details, details.contains("Competitor\nAcme\n"));
        assertTrue(details, details.contains("Activity\nDisplay\n"));
    }

    @Test
    public void aSalesReportAddsUpItsRows() {
        SalesCaptureFormActivity sales = Robolectric.buildActivity(SalesCaptureFormActivity.class, openFormFromList("Order capture")).setup().get();
        List<EditText> fields = views(sales.findViewById(R.id.linearMain), EditText.class);
        // The fields take product P-100, quantity 2, price 100 and discount 10.
        fields.get(0).setText("P-100");
        fields.get(1).setText("2");
        fields.get(2).setText("100");
        fields.get(3).setText("10");
        tap(sales.findViewById(R.id.submit));
        waitFor("the upload", () -> dao.getWebformUploads().isEmpty() && !server.table("submissions").isEmpty());

        String details = texts(details("Order capture"));
        assertTrue(details, details.contains("P-100"));
        // The expected totals read revenue 100.0 and discount 10.0, and net 100.0 − 10.0 = 90.0.
        assertTrue(details, details.contains("Total Revenue:100.0\n Total Discount:10.0\n Net Revenue After Discount:90.0"));
    }

    @Test
    public void aSalesReportAddsUpItsRowsInAGermanLocale() {
        Locale locale = Locale.getDefault();
        // German formats decimals with a comma, so the entries typed with dots must still be read
        // as 100.5 and 10.25.
        Locale.setDefault(Locale.GERMANY);
        try {
            SalesCaptureFormActivity sales = Robolectric.buildActivity(SalesCaptureFormActivity.class, openFormFromList("Order capture")).setup().get();
            List<EditText> fields = views(sales.findViewById(R.id.linearMain), EditText.class);
            fields.get(0).setText("P-100");
            fields.get(1).setText("2");
            fields.get(2).setText("100.5");
            fields.get(3).setText("10.25");
            tap(sales.findViewById(R.id.submit));
            waitFor("the upload", () -> dao.getWebformUploads().isEmpty() && !server.table("submissions").isEmpty());

            String details = texts(details("Order capture"));
            // The totals must keep the dot form: 100.5 − 10.25 = 90.25.
            assertTrue(details, details.contains("Total Revenue:100.5\n Total Discount:10.25\n Net Revenue After Discount:90.25"));
        } finally {
            // The old default locale is restored even when an assertion fails, so later tests do
            // not run under German formats.
            Locale.setDefault(locale);
        }
    }

    /** Opens the sent forms list, checks the form's group and opens the details of its one submission. */
    private View details(String title) {
        OnDemandSubmittedReportList sent = Robolectric.buildActivity(OnDemandSubmittedReportList.class).setup().get();
        ExpandableListView list = sent.findViewById(R.id.lvExp);
        // Exactly one form group is expected, with this title and an instance count of 1.
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        assertEquals(title, ((TextView) group.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) group.findViewById(R.id.no_instances)).getText().toString());

        list.expandGroup(0);
        // Once group 0 is expanded, the group header sits at flat position 0 and its first child
        // at 1, so position 1 opens that child.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), 1, 0);
        Intent open = nextStarted();
        assertEquals(ReportDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The details screen is built from the started intent, and its answer list view is
        // returned for texts to read.
        return Robolectric.buildActivity(ReportDetailsActivity.class, open).setup().get().findViewById(R.id.done_list_view);
    }

    private static String texts(View root) {
        StringBuilder out = new StringBuilder();
        // Each TextView in the tree is followed by a newline, so a label and its answer appear as
        // Label\nValue\n.
        for (TextView text : views(root, TextView.class)) out.append(text.getText()).append('\n');
        return out.toString();
    }
}
