/*
 * Drives the code search screen against the test server: each test logs in, opens the search
 * activity and waits until its table holds the two seeded codes. The search helper types a query,
 * taps search and idles the main looper in 100 ms steps until the progress bar hides or the empty
 * view shows. The cells helper lays the table out so a row's text views can be read in order,
 * label then value.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The codes and their attributes are pulled into a table that can be searched. */
@RunWith(RobolectricTestRunner.class)
public class CodeSearchTest extends AppTestSupport {

    SalesCodeSearchActivity codes;
    RecyclerView table;

    @Before
    public void open() throws Exception {
        logIn(USER, USER_PASSWORD);
        codes = Robolectric.buildActivity(SalesCodeSearchActivity.class).setup().get();
        table = codes.findViewById(R.id.recyclerView);
        // The adapter can be attached before the codes arrive, so the wait checks the item count
        // and not only that an adapter exists.
        waitFor("the codes", () -> table.getAdapter() != null && table.getAdapter().getItemCount() == 2);
    }

    @Test
    public void theTableShowsEachCodeWithItsAttributes() {
        assertEquals(List.of("Code", "P-100", "Product name", "Widget"), cells(0));
        assertEquals(List.of("Code", "P-200", "Product name", "Gadget"), cells(1));
    }

    @Test
    public void searchFindsCodesByValueAndBackRestoresTheList() {
        search("gad");
        assertEquals(1, table.getAdapter().getItemCount());
        assertEquals("P-200", cells(0).get(1));

        search("none such");
        // A query that matches nothing must show the empty view and hide the progress bar rather
        // than leave a blank table.
        assertEquals(View.VISIBLE, codes.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, codes.findViewById(R.id.progressBar).getVisibility());

        codes.findViewById(R.id.im_back_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, table.getAdapter().getItemCount());
    }

    private void search(String text) {
        ((EditText) codes.findViewById(R.id.ed_code_search)).setText(text);
        codes.findViewById(R.id.search_button).performClick();
        // Either condition ends the wait, because a search with no hits is only visible through
        // the empty view.
        waitFor("the search", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return codes.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE || codes.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
        });
    }

    private List<String> cells(int row) {
        // Without this measure and layout pass the RecyclerView has no child views, and
        // getChildAt(row) would return null.
        table.measure(0, 0);
        table.layout(0, 0, 1080, 4000);
        List<String> cells = new ArrayList<>();
        for (TextView cell : views(table.getChildAt(row), TextView.class)) cells.add(cell.getText().toString());
        return cells;
    }
}
