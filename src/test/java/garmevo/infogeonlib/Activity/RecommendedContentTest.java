/*
 * Checks the recommended content screen reached from a lead. The lead details screen passes the
 * lead's product as search_data, and LeadRecomContentActivity lists matching shared documents
 * after a header row. Setup logs in, turns Wi-Fi on and pulls leads and content from the server
 * fixture. The tests open a link document, which needs a network connection, and a downloaded
 * file, opened by an outside app through a content URI with read permission. A lead with no
 * product is refused with a toast.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import model.ActionItem;
import support.AppTestSupport;

/** A lead's product finds the documents shared for customers in the user's channels. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedContentTest extends AppTestSupport {

    /**
     * Used to look up the id of a lead by its name.
     */
    private AppDatabaseDao database;

    @Before
    public void setUp() throws Exception {
        logIn(USER, USER_PASSWORD);
        setWifi(true);
        database = new AppDatabaseDao(context());
        LeadsTest.pullLeads();
        pullContent();
    }

    @Test
    public void theLeadsProductOpensItsSharedDocument() {
        // The id of the first lead matching the name is passed to the details screen as a string
        // extra.
        String leadId = String.valueOf(((ActionItem) database.getTotalLeads("0", "20", "Meera Shah").get(0)).getLeadId());
        LeadDetailsActivity detail = Robolectric.buildActivity(LeadDetailsActivity.class,
                new Intent(context(), LeadDetailsActivity.class).putExtra("leadId", leadId)).setup().get();
        detail.findViewById(R.id.recommendedRl).performClick();
        Intent recommended = shadowOf(detail).getNextStartedActivity();
        // The lead's product becomes the search term for the recommended screen.
        assertEquals("Widget", recommended.getStringExtra("search_data"));

        LeadRecomContentActivity screen = Robolectric.buildActivity(LeadRecomContentActivity.class, recommended).setup().get();
        RecyclerView list = screen.findViewById(R.id.recommend_list_view);
        // The adapter is set only after the documents load, so the test waits for it.
        waitFor("the recommended documents", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the type header and position 1 the one matching document.
        RecyclerView.ViewHolder header = bind(list, 0), document = bind(list, 1);
        assertEquals("LINK", ((TextView) header.itemView.findViewById(R.id.homeHeaderText)).getText().toString());
        assertEquals("Widget brochure", ((TextView) document.itemView.findViewById(R.id.channelName)).getText().toString());

        setWifi(false);
        // An offline click is refused with a toast and opens nothing.
        document.itemView.performClick();
        assertEquals("Please connect to internet and try.", ShadowToast.getTextOfLatestToast());
        setWifi(true);
        document.itemView.performClick();
        // Online, a link document opens UrlLinkWebviewActivity with the document's URL.
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(UrlLinkWebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://brochures.example/widget", opened.getStringExtra("url"));
    }

    @Test
    public void aDownloadedSharedDocumentOpensInAnOutsideAppThroughTheFileProvider() throws Exception {
        // After LearningData.downloadedPricingGuide runs, the "Pricing" search finds a document
        // that opens as a local file.
        LearningData.downloadedPricingGuide();
        LeadRecomContentActivity screen = Robolectric.buildActivity(LeadRecomContentActivity.class,
                new Intent(context(), LeadRecomContentActivity.class).putExtra("search_data", "Pricing")).setup().get();
        RecyclerView list = screen.findViewById(R.id.recommend_list_view);
        waitFor("the recommended documents", () -> list.getAdapter() != null);
        RecyclerView.ViewHolder document = bind(list, 1);
        assertEquals("Pricing guide", ((TextView) document.itemView.findViewById(R.id.channelName)).getText().toString());
        document.itemView.performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The file is shared through a FileProvider content URI, not a file path.
        assertEquals("content://garmevo.infogeon.provider/external_app_files/Garmevo/Files/110.docx", opened.getData().toString());
        // Masks the flags so only the read grant is checked, whatever other flags are set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, opened.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void aLeadWithoutProductAsksForIt() {
        LeadsTest.addLead("No Product Yet");
        String leadId = String.valueOf(((ActionItem) database.getTotalLeads("0", "20", "No Product Yet").get(0)).getLeadId());
        LeadDetailsActivity detail = Robolectric.buildActivity(LeadDetailsActivity.class,
                new Intent(context(), LeadDetailsActivity.class).putExtra("leadId", leadId)).setup().get();
        detail.findViewById(R.id.recommendedRl).performClick();
        // With no product to search on, the screen asks for it and starts nothing.
        assertEquals("Please update the lead product information.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        // Creates and binds a holder directly, so an item can be checked without the RecyclerView
        // laying it out.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder;
    }
}
