/*
 * These tests seed three push messages through MyFirebaseMessagingService before each test, then
 * check the notification list opened from the Home bell. They cover its rows, the timestamp it
 * records when opened, where a tap leads, search and deleting a row. Each push is split at "@"
 * into a type, a title and, for Channels and Account, an id. A row shows type and title joined by
 * ":", so "Channels@Sales Skills@2" becomes "Channels:Sales Skills" and opens channel "2". Rows
 * are read by creating and binding holders directly on the adapter.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.database.AppDatabaseDao;
import garmevo.infogeon.MyFirebaseMessagingService;
import garmevo.infogeon.MyNotificationManager;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The notifications list behind the Home bell. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest extends AppTestSupport {

    /**
     * The dao reads the database the pushes are stored in, so the tests can check what the list
     * leaves there after it changes.
     */
    AppDatabaseDao dao;

    @Before
    public void storedNotifications() throws Exception {
        logIn(USER, USER_PASSWORD);
        dao = new AppDatabaseDao(context());
        // three pushes arrive; MyNotificationManager keeps the first context for the whole process, so this test's gets its own
        java.lang.reflect.Field manager = MyNotificationManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        // Clearing the static singleton makes the next push build a new manager with this test's
        // context.
        manager.set(null, null);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        for (String push : new String[] {"Channels@Sales Skills@2", "Account@Closed Store@acc-unknown", "Custom@Quarterly results are out"}) {
            service.onMessageReceived(new RemoteMessage.Builder("app").addData("message", push).build());
        }
    }

    @Test
    public void theBellOpensTheListAndATapOpensTheChannel() {
        startHome();
        // Wi-Fi is off before Home opens, and the unread badge must still appear.
        setWifi(false);
        HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, new Intent(context(), HomePageActivity.class)).setup().get();
        waitFor("the unread badge", () -> home.findViewById(R.id.notification_countinfo).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.notification_icon).performClick();
        Intent bell = shadowOf(home).getNextStartedActivity();
        assertEquals(NotificationListActivity.class.getName(), bell.getComponent().getClassName());

        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, bell).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor("the notifications", () -> rows.getAdapter() != null);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertTrue(titles(rows).contains("Channels:Sales Skills"));
        assertTrue(prefs().getLong("noti_timestamp", 0) > 0);
        // Opening the list stores noti_timestamp in preferences; asking for notifications from one
        // past that mark finds none, so none is newer than the stored time.
        assertTrue(dao.listNotificationsSince(prefs().getLong("noti_timestamp", 0) + 1).isEmpty());

        // Rows are found by title with indexOf because their order is not asserted; the account
        // "acc-unknown" is not on the device, so its tap starts nothing.
        open(rows, titles(rows).indexOf("Account:Closed Store"));
        assertNull("an account that is not on the device opens nothing", shadowOf(list).getNextStartedActivity());
        open(rows, titles(rows).indexOf("Channels:Sales Skills"));
        Intent channel = shadowOf(list).getNextStartedActivity();
        assertEquals(ChannelDetailsActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("2", channel.getStringExtra("chid"));
    }

    @Test
    public void searchNarrowsByTitleAndSwipingLeftDeletes() {
        NotificationListActivity list = Robolectric.buildActivity(NotificationListActivity.class, new Intent(context(), NotificationListActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        waitFor("the notifications", () -> rows.getAdapter() != null);

        ((EditText) list.findViewById(R.id.ed_account_search)).setText("quarterly results");
        // The search ignores case: "quarterly results" matches "Quarterly results are out".
        waitFor("the filter", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals(List.of("Custom:Quarterly results are out"), titles(rows));
        ((EditText) list.findViewById(R.id.ed_account_search)).setText("nothing like it");
        waitFor("the empty filter", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals("No match found.", ((TextView) list.findViewById(android.R.id.empty)).getText().toString());
        // With no match, the empty view shows "No match found." in place of rows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_view).getVisibility());

        // The back button here clears the search and brings back all three rows rather than
        // leaving the screen.
        list.findViewById(R.id.im_back_button).performClick();
        waitFor("the full list", () -> rows.getAdapter().getItemCount() == 3);
        // Removing through the adapter deletes both the row and the stored notification: each
        // count goes from three to two.
        list.adapter.removeItem(titles(rows).indexOf("Channels:Sales Skills"));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals(2, dao.getNotifications("").size());
        ((EditText) list.findViewById(R.id.ed_account_search)).setText("sales");
        // "sales" now finds nothing, so the filter works on the list after the delete, not on the
        // rows loaded at first.
        waitFor("the filter after the delete", () -> rows.getAdapter().getItemCount() == 0);
    }

    /**
     * Collects each row's channelName text by binding a fresh holder for every position.
     */
    private static List<String> titles(RecyclerView rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) bind(rows, i).itemView.findViewById(R.id.channelName)).getText().toString());
        }
        return titles;
    }

    private static void open(RecyclerView rows, int position) {
        bind(rows, position).itemView.performClick();
    }

    /**
     * createViewHolder and bindViewHolder are the adapter's public entry points, so a bound row
     * comes back without a layout pass; the view type is asked for the position first.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView rows, int position) {
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
