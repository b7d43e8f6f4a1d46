/*
 * Exercises a channel's details screen and the channels tab on home. The details screen fetches
 * the channel's modules into a list and shows a module count and completion share. It also has a
 * search box that filters the list, a pin toggle stored through AppDatabaseDao and an info button
 * that opens a summary screen; offline it shows a "No internet" dialog and sets no list. The
 * channels tab shows what the content service's channel sync stored, and it swaps in a new adapter
 * when a later sync completes. Every test logs in first, and some pull content or run the content
 * service directly so the local tables are filled before a screen reads them.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** A channel's modules come from /batch_modules, its header from the synced channel table. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends AppTestSupport {

    @Test
    public void aChannelListsItsModulesAndOpensOne() throws Exception {
        logIn(USER, USER_PASSWORD);
        pullContent();
        // The name and description extras carry the header text; the module list itself is fetched
        // by the screen using chid.
        Intent intent = new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1")
                .putExtra("channel_name", "Product Training").putExtra("channel_desc", "Everything about our products");
        ChannelDetailsActivity activity = Robolectric.buildActivity(ChannelDetailsActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The modules arrive after setup returns, so the adapter is polled until both modules of
        // channel 1 are there.
        waitFor("the channel's modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("2", ((TextView) activity.findViewById(R.id.channelModules)).getText().toString());
        // The ordinary user has completed neither module, so the completion share is 0%.
        assertEquals("0%", ((TextView) activity.findViewById(R.id.modCompletion)).getText().toString());
        // Measuring and laying out the list with a fixed size makes it create and bind its rows;
        // without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(1);
        assertEquals("Advanced Features", ((TextView) row.itemView.findViewById(R.id.channelName)).getText().toString());
        // An unfinished module shows this label in place of a percentage.
        assertEquals("To be completed", ((TextView) row.itemView.findViewById(R.id.module_completion)).getText().toString());

        row.itemView.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModuleWebiewActivity.class.getName(), next.getComponent().getClassName());
        // The second row is module 12, and its click opens the module web view with that id as
        // mid.
        assertEquals("12", next.getStringExtra("mid"));
    }

    @Test
    public void theSearchFindsAModuleByPartOfItsName() throws Exception {
        logIn(USER, USER_PASSWORD);
        // Neither pullContent nor header extras are given here; the module list still loads
        // because the screen fetches it by chid alone.
        ChannelDetailsActivity activity = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the channel's modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((android.widget.EditText) activity.findViewById(R.id.ed_account_search)).setText("feat");
        waitFor("the match", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("Advanced Features", ((TextView) LearningData.bind(list, 0).findViewById(R.id.channelName)).getText().toString());
    }

    @Test
    public void aSearchAfterASyncKeepsEveryModule() throws Exception {
        logIn(USER, USER_PASSWORD);
        ChannelDetailsActivity activity = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the channel's modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // This broadcast reports a finished module processing run, after which the screen reloads
        // its list; the search below must then still work over both reloaded modules.
        context().sendBroadcast(new Intent("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_RESPONSE").putExtra("Success", 1));
        waitFor("the reloaded modules", () -> list.getAdapter().getItemCount() == 2);

        android.widget.EditText search = activity.findViewById(R.id.ed_account_search);
        search.setText("feat");
        waitFor("the match", () -> list.getAdapter().getItemCount() == 1);
        // Clearing the search must bring back both modules, not only the last match.
        search.setText("");
        waitFor("every module again", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void completionAndPinAndInfoComeFromTheUsersData() throws Exception {
        // The admin has passed one of the channel's two modules, which gives the 50% checked
        // below.
        logIn(ADMIN, ADMIN_PASSWORD);
        pullContent();
        ChannelDetailsActivity activity = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        waitFor("the channel's modules", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.modCompletion)).getText().toString());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView done = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.module_completion);
        // A completed module's label starts with "100 % " followed by further text, so only the
        // prefix is checked.
        assertTrue(done.getText().toString().startsWith("100 % "));

        // getMyPins("0") maps a channel id to its stored pin value: the first click adds channel 1
        // and the second click removes it again.
        activity.findViewById(R.id.pin_button).performClick();
        assertEquals("1", new AppDatabaseDao(context()).getMyPins("0").get("1"));
        activity.findViewById(R.id.pin_button).performClick();
        assertNull(new AppDatabaseDao(context()).getMyPins("0").get("1"));

        activity.findViewById(R.id.info_button).performClick();
        Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelModuleInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen takes the channel's name, description and module count from the intent
        // the details screen built.
        ChannelModuleInfoActivity infoScreen = Robolectric.buildActivity(ChannelModuleInfoActivity.class, info).setup().get();
        assertEquals("Product Training", ((TextView) infoScreen.findViewById(R.id.channelName)).getText().toString());
        assertEquals("Everything about our products", ((TextView) infoScreen.findViewById(R.id.channelDesc)).getText().toString());
        assertEquals("2", ((TextView) infoScreen.findViewById(R.id.modulesCount)).getText().toString());
    }

    @Test
    public void offlineTheChannelFetchesNothingAndSaysSo() throws Exception {
        logIn(USER, USER_PASSWORD);
        // A null active network makes the connectivity manager report no connection at all.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ChannelDetailsActivity activity = Robolectric.buildActivity(ChannelDetailsActivity.class,
                new Intent(context(), ChannelDetailsActivity.class).putExtra("chid", "1")).setup().get();
        // Idling lets the dialog, posted during setup, appear before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("No internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A null adapter shows the list was never set, meaning no fetch result reached it.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter());
    }

    @Test
    public void theChannelsTabShowsTheChannelsTheSyncBrings() throws Exception {
        logIn(USER, USER_PASSWORD);
        prefs().edit().remove("last_contents_pulled_time").commit();
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(context(), HomePageActivity.class).putExtra("bottom_pos", 1)).setup().get();
        View tab = LearningData.fragment(home, ChannelListFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.accounts_list_view);
        // The sync runs only after the tab is built, so the tab must pick the channels up when the
        // sync finishes rather than from its first read.
        Robolectric.buildService(DownloadContentService.class).create().get()
                .onHandleWork(new Intent().putExtra("channel", true));
        waitFor("the synced channels", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Row 1 is the second synced channel, Sales Skills, with chid 2.
        View sales = LearningData.bind(list, 1);
        assertEquals("Sales Skills", ((TextView) sales.findViewById(R.id.channelName)).getText().toString());
        // The pin icon inside the row stores that row's channel id, here 2, in the same pin table
        // the details screen uses.
        sales.findViewById(R.id.channelPinIcon).performClick();
        assertEquals("2", new AppDatabaseDao(context()).getMyPins("0").get("2"));

        sales.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("chid"));
        // The clicked row passes both its chid and its name on to the details screen.
        assertEquals("Sales Skills", next.getStringExtra("channel_name"));
    }

    @Test
    public void aSyncWhileTheChannelsAreShownReloadsThem() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The pull time is removed first, so the wait below only ends once this sync has written a
        // new one.
        prefs().edit().remove("last_contents_pulled_time").commit();
        DownloadContentService sync = Robolectric.buildService(DownloadContentService.class).create().get();
        sync.onHandleWork(new Intent().putExtra("channel", true));
        waitFor("the channel sync", () -> !prefs().getString("last_contents_pulled_time", "").isEmpty());
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class,
                new Intent(context(), HomePageActivity.class).putExtra("bottom_pos", 1)).setup().get();
        View tab = LearningData.fragment(home, ChannelListFragment.class).getView();
        RecyclerView list = tab.findViewById(R.id.accounts_list_view);
        waitFor("the stored channels", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // drawn: from now on only the main thread may touch the tab
        // The adapter that is shown now is kept so that the reload can be detected by a change of
        // instance.
        RecyclerView.Adapter shown = list.getAdapter();

        sync.onHandleWork(new Intent().putExtra("channel", true));
        // The second sync must make the tab install a new adapter; an equal item count alone would
        // not prove a reload.
        waitFor("the reloaded channels", () -> list.getAdapter() != shown && list.getAdapter() != null);
        // The tab's view pager also holds one page for each of the two channels after the reload.
        assertEquals(2, ((androidx.viewpager2.widget.ViewPager2) tab.findViewById(R.id.viewPager)).getAdapter().getItemCount());
    }
}
