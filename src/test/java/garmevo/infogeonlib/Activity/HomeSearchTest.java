/*
 * Checks the home screen search against what the sync stored locally. Typed words find accounts,
 * leads, forms and documents as rows grouped under header rows, and clicking a hit starts its
 * detail screen. Every word of a query must match, and clearing the box restores the dashboard.
 * The setup resets the static search query, logs in, runs the download services inline, syncs
 * accounts and polls until one is stored, pulls content and starts home. It then removes the
 * active network before building the activity, so results come from the local database. The search
 * helper types text, waits for a new adapter, and binds each position itself to read it.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The home search bar finds what the sync stored and opens the hit. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest extends AppTestSupport {

    /**
     * Rebuilt for each test by syncThenOpenHome; box takes the query, and results holds the
     * adapter that search and bind read.
     */
    HomePageActivity home;
    EditText box;
    RecyclerView results;

    @Before
    public void syncThenOpenHome() throws Exception {
        // searchQuery is static and outlives any one activity, so it is emptied to keep a query
        // from an earlier test out of this home screen.
        HomeFragment.searchQuery = "";
        logIn(USER, USER_PASSWORD);
        // onHandleWork is called on the created service itself, so each download runs to its end
        // on the test thread before the next step.
        Robolectric.buildService(DownloadService.class).create().get().onHandleWork(new Intent(context(), DownloadService.class));
        Robolectric.buildService(DownloadLeadService.class).create().get().onHandleWork(new Intent(context(), DownloadLeadService.class));
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        // The account checks below need stored accounts, so this polls until the guid map holds at
        // least one.
        waitFor("the accounts", () -> new AppDatabaseDao(context()).getAccountGuidMap().size() > 0);
        pullContent();
        startHome();
        // With no active network, the activity built next has only the rows stored above to
        // search.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        box = home.findViewById(R.id.ed_account_search);
        results = home.findViewById(R.id.home_list_view);
    }

    @Test
    public void typingFindsStoredAccountsFormsAndLeadsAndOpensThem() {
        // The search button hides the app bar and shows the search top view that holds the box.
        home.findViewById(R.id.search_button).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.appbar).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.account_top_view).getVisibility());

        // Position 0 is the group header, read as its title alone; position 1 is the hit, read as
        // name and kind joined by "|".
        assertEquals(List.of("Accounts", "City Mart|Account"), search("city"));
        // Position 1 is the hit below the header at position 0; the click only records the started
        // activity, which is read back next.
        open(1);
        Intent account = shadowOf(home).getNextStartedActivity();
        assertEquals(AccountDetailsActivityParallaxView.class.getName(), account.getComponent().getClassName());
        assertEquals("acc-0001", account.getStringExtra("guid"));

        assertEquals(List.of("Leads", "Meera Shah|Leads"), search("meera"));
        open(1);
        Intent lead = shadowOf(home).getNextStartedActivity();
        assertEquals(LeadDetailsActivity.class.getName(), lead.getComponent().getClassName());
        assertEquals("1", lead.getStringExtra("leadId"));

        // The check uses contains rather than equals because these words may match other stored
        // rows too.
        assertTrue(search("visit").contains("Store visit|Account - Form"));
        assertTrue(search("negotiation").contains("Negotiation course|Document"));
    }

    @Test
    public void everyWordOfTheQueryNarrowsTheHits() {
        // Each word narrows the hits: "city" alone finds the account, but adding a word that no
        // record holds leaves no rows at all.
        assertEquals(List.of(), search("city zzz"));
        assertEquals(List.of("City Mart|Account"), search("City Mart"));
    }

    @Test
    public void noHitShowsTheEmptyViewAndClearingRestoresHome() {
        // A query with no hits shows the empty view and hides the dashboard.
        assertEquals(List.of(), search("zzz"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.home_overallView).getVisibility());

        // The back button empties the box and brings back the dashboard and app bar, with the
        // results list hidden.
        home.findViewById(R.id.im_back_button).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_overallView).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.appbar).getVisibility());
    }

    /** Types the text, waits for the background search, and returns each row as "title" or "title|kind". */
    private List<String> search(String text) {
        // The search runs in the background and installs a fresh adapter, so waiting for one that
        // differs from the adapter held before typing marks its end.
        RecyclerView.Adapter before = results.getAdapter();
        box.setText(text);
        waitFor("the search results", () -> results.getAdapter() != null && results.getAdapter() != before);
        List<String> rows = new ArrayList<>();
        RecyclerView.Adapter adapter = results.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position is bound by hand, so rows are read whether or not the list has been
            // laid out.
            RecyclerView.ViewHolder holder = bind(i);
            TextView header = holder.itemView.findViewById(R.id.homeHeaderText);
            // A row whose header is shown yields its title, such as "Accounts"; any other row
            // yields its name and kind joined by "|", such as "<name>|Account".
            rows.add(header.getVisibility() == View.VISIBLE ? header.getText().toString()
                    : ((TextView) holder.itemView.findViewById(R.id.channelName)).getText() + "|" + ((TextView) holder.itemView.findViewById(R.id.channelDesc)).getText());
        }
        return rows;
    }

    private void open(int position) {
        // Clicks a freshly bound holder's view, which fires whatever click handler the adapter set
        // while binding that position.
        bind(position).itemView.performClick();
    }

    private RecyclerView.ViewHolder bind(int position) {
        RecyclerView.Adapter adapter = results.getAdapter();
        // The holder is created for the position's own view type, so header and hit rows each get
        // their own layout before binding fills them.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(results, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
