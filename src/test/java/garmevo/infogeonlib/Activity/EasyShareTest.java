/*
 * Covers sharing documents from the Easy Share screen. Setup logs in and pulls content so the
 * document list holds its six entries. The first test reaches the screen from the home page's
 * learning tiles, picks one document and shares it. It then checks three things the test server
 * recorded: the short link, the viewer URL it wraps, and the logged share row. The second test
 * opens the screen directly to check the toast for an empty share and the limit of five picks.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** Documents marked for customers are picked, shortened by the link service and shared; the share is logged. */
@RunWith(RobolectricTestRunner.class)
public class EasyShareTest extends AppTestSupport {

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
    }

    @Test
    public void pickedDocumentsAreSharedAsShortLinksAndLogged() throws Exception {
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        // The learning list fills after setup, so the wait needs the view, its adapter and at
        // least one item before a tile can be looked up by its title.
        waitFor("the learning tiles", () -> home.findViewById(R.id.learning_recView) != null
                && ((RecyclerView) home.findViewById(R.id.learning_recView)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.learning_recView)).getAdapter().getItemCount() > 0);
        LearningData.tiles(home.findViewById(R.id.learning_recView)).get("Easy Share").findViewById(R.id.parentll).performClick();
        Intent screen = shadowOf(home).getNextStartedActivity();
        assertEquals(DocumentShareActivity.class.getName(), screen.getComponent().getClassName());
        DocumentShareActivity activity = Robolectric.buildActivity(DocumentShareActivity.class, screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.outbox_list_view);
        assertEquals(6, list.getAdapter().getItemCount());
        View pdf = LearningData.row(list, "Product overview");
        pdf.findViewById(R.id.card_view).performClick();
        // The counter reads picked over the maximum, so one pick shows 1/5.
        assertEquals("1/5", LearningData.text(activity, R.id.counterTv));

        activity.findViewById(R.id.share_button).performClick();
        Intent[] chooser = new Intent[1];
        // The chooser is started through the application, so its intent is read from the
        // application's shadow; the one-slot array lets the lambda hand back what it found.
        waitFor("the share sheet", () -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String base = "http://127.0.0.1:" + server.port();
        // The shared text ends with the title and a link built from the newest code in
        // short_links, so that code must belong to this share.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nProduct overview - " + base + "/s/"
                + server.table("short_links").get(server.table("short_links").size() - 1).get("code")));
        Map<String, Object> link = server.table("short_links").get(server.table("short_links").size() - 1);
        // The short link wraps a viewer URL whose url parameter is the document's address,
        // URL-encoded as UTF-8.
        assertEquals("http://docs.google.com/gview?embedded=true&overridemobile=true&url="
                + URLEncoder.encode(base + "/s3/docs/product-overview.pdf", "UTF-8"), link.get("url"));
        List<Map<String, Object>> shares = server.table("shares");
        Map<String, Object> logged = shares.get(shares.size() - 1);
        // String.valueOf lets each comparison hold whatever type the server table stores the value
        // as.
        assertEquals("101", String.valueOf(logged.get("doc_id")));
        assertEquals("11", String.valueOf(logged.get("mid")));
        assertEquals("2", String.valueOf(logged.get("_uid")));
    }

    @Test
    public void nothingPickedSharesNothingAndNoMoreThanFiveArePicked() {
        DocumentShareActivity activity = Robolectric.buildActivity(DocumentShareActivity.class).setup().get();
        activity.findViewById(R.id.share_button).performClick();
        assertEquals("Please select documents to share.", ShadowToast.getTextOfLatestToast());

        RecyclerView list = activity.findViewById(R.id.outbox_list_view);
        assertEquals(6, list.getAdapter().getItemCount());
        // Six taps try one more than the limit; the sixth is refused with a toast and the counter
        // stays at 5/5.
        for (int i = 0; i < 6; i++) {
            LearningData.bind(list, i).findViewById(R.id.card_view).performClick();
        }
        assertEquals("5/5", LearningData.text(activity, R.id.counterTv));
        assertEquals("You can only select upto 5 documents.", ShadowToast.getTextOfLatestToast());
    }

}
