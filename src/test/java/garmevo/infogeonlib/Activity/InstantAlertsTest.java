/*
 * Covers the instant-alert screens: the alerts list, its seven-day dates list, and the day screen.
 * The day screen's three pager tabs show alerts, missing submissions and a summary, read from the
 * Firebase Realtime Database under InstantAlerts/token/alert id and InstantSummary/token/alert
 * id/time. Tests write entries into those paths and open the day screen either through the lists
 * or by building its intent directly in openDay. They then lay out RecyclerViews by hand and read
 * their text. Other tests cover photo viewing and deletion, calling or messaging a missing
 * submitter, mute state in the local database, the alert details screen, and a submitted form that
 * raises an alert and a notification.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.database.AppDatabaseDao;
import app.modules.AccountSyncer;

import app.modules.InstantAlertFragment;
import app.modules.InstantExceptionFragment;
import app.modules.InstantSummaryDetailFragment;
import garmevo.infogeonlib.R;
import model.AlertItem;
import support.AppTestSupport;

/** Instant alerts from the alert manager, their days, and each day's alerts, missing submissions and summary from the Realtime Database. */
@RunWith(RobolectricTestRunner.class)
public class InstantAlertsTest extends AppTestSupport {

    /**
     * The discussion token that every direct write uses, always with alert id "2".
     */
    private static final String TOKEN = "alert-502-2";
    /**
     * Epoch seconds taken once per test instance, so each entry time, photo name and summary key
     * within one test shares the same value.
     */
    private final String now = String.valueOf(System.currentTimeMillis() / 1000);

    @Test
    public void alertsOfADayShowWhatTheRealtimeDatabaseHolds() throws Exception {
        logIn(USER, USER_PASSWORD);
        ActivityController<InstantAlertsActivity> listController = Robolectric.buildActivity(InstantAlertsActivity.class,
                new Intent(context(), InstantAlertsActivity.class)).setup();
        InstantAlertsActivity list = listController.get();
        // Before any refresh, the list holds no alerts and shows its empty text.
        assertEquals("You are yet to receive alerts.", list.emptyText.getText().toString());

        // Calls the refresh listener directly; unlike a real pull, it does not turn the spinner on
        // first.
        refresh(list.swipeRefresh);
        waitFor("the alerts", () -> list.alertsList.getAdapter() != null && list.alertsList.getAdapter().getItemCount() == 2);
        // The row is found by its name text after the list is laid out.
        View row = row(list.alertsList, R.id.name, "Daily attendance");
        // Nothing has been written for today yet, so the row reports no submissions.
        assertEquals("no submissions for today", text(row, R.id.responseCount));

        row.findViewById(R.id.llParent).performClick();
        Intent datesIntent = nextStarted();
        assertEquals(TOKEN, datesIntent.getStringExtra("discussion_token"));
        InstantAlertsDatesActivity dates = Robolectric.buildActivity(InstantAlertsDatesActivity.class, datesIntent).setup().get();
        // The dates list covers seven days.
        assertEquals(7, dates.datesList.getAdapter().getItemCount());
        // The first date row is today, as the instant_date check below shows.
        layOut(dates.datesList).getChildAt(0).findViewById(R.id.instantSummaryLL).performClick();
        Intent dayIntent = nextStarted();
        assertEquals(InstantSummaryActivity.class.getName(), dayIntent.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()), dayIntent.getStringExtra("instant_date"));

        // Entries for this alert live under InstantAlerts, then the token, then alert id "2";
        // push() gives each entry its own key.
        DatabaseReference mine = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2");
        // An Alert entry's message is a JSON list of questions, each with its type and answer.
        mine.push().setValue(entry("[{\"Question\":\"Outlet\",\"Type\":\"text\",\"Answer\":\"City Mart\"}]", "Alert"));
        // An Exceptions entry holds name-number pairs. The Java string "\\n" stores a backslash
        // and n rather than a newline, and the screen still splits on that.
        mine.push().setValue(entry("Anil-9000000009\\nBina-9000000010", "Exceptions"));
        Map<String, Object> summary = new HashMap<>();
        // The summary mixes Long and String values; the screen shows 3, 10 and 70 with a percent
        // sign added.
        summary.put("not_sub_user", 3L);
        summary.put("total_user", "10");
        summary.put("type", "select");
        summary.put("user_resp_per", 70L);
        // resp_list is itself a JSON string holding one answer row, stamped with the same now
        // value.
        summary.put("resp_list", "[{\"type\":\"select\",\"user\":\"Anil\",\"ans\":\"Present\",\"due_date\":\"" + now + "\",\"attribute_value\":\"North\"}]");
        // The summary node is keyed by now under the token and alert id, next to the alert
        // entries.
        FirebaseDatabase.getInstance().getReference("InstantSummary").child(TOKEN).child("2").child(now).setValue(summary);

        // The day screen is built after the writes, so its listeners find data already present.
        InstantSummaryActivity day = Robolectric.buildActivity(InstantSummaryActivity.class, dayIntent).setup().get();
        ViewPager tabs = day.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getAdapter().getCount());
        // Tab 1 holds the missing submissions; tab 0 holds the alerts and tab 2 the summary.
        assertEquals("Not Submitted", tabs.getAdapter().getPageTitle(1));
        RecyclerView alerts = fragment(day, InstantAlertFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the day's alert", () -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 1);
        // Each answer shows as question, colon and answer.
        assertTrue(texts(layOut(alerts).getChildAt(0)).contains("Outlet: City Mart"));
        RecyclerView missing = fragment(day, InstantExceptionFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the missing submissions", () -> missing.getAdapter() != null && missing.getAdapter().getItemCount() == 1);
        String missingText = texts(layOut(missing).getChildAt(0));
        // Each pair shows the name with " - " and the number in separate text views, so texts()
        // yields the name, " - |", the number and "|".
        assertTrue(missingText, missingText.contains("Anil - |9000000009|Bina - |9000000010|"));
        // The time is a fixed millisecond value formatted as hh:mm a in the default time zone, the
        // same way the screen formats it.
        assertTrue(missingText, missingText.contains("Updated at " + new SimpleDateFormat("hh:mm a").format(new Date(1700003600000L))));

        // The summary fragment may not exist until its tab is current, so the wait checks for null
        // before reading its view.
        tabs.setCurrentItem(2);
        waitFor("the summary", () -> fragment(day, InstantSummaryDetailFragment.class) != null
                && "10".equals(text(fragment(day, InstantSummaryDetailFragment.class).getView(), R.id.usersCount)));
        View summaryView = fragment(day, InstantSummaryDetailFragment.class).getView();
        assertEquals("3", text(summaryView, R.id.not_sub_count));
        assertEquals("70%", text(summaryView, R.id.response_count));
        // The first row of the summary list is the one answer from resp_list.
        View answer = layOut((RecyclerView) summaryView.findViewById(R.id.instantSummaryDetail)).getChildAt(0);
        assertEquals("Anil", text(answer, R.id.userName));
        assertEquals("Present", text(answer, R.id.user_present));

        // Pausing and resuming the list reloads its rows; the single Alert entry written above now
        // counts as one response.
        listController.pause().resume();
        assertEquals("1 response for today", text(row(list.alertsList, R.id.name, "Daily attendance"), R.id.responseCount));
    }

    @Test
    public void anAlertsPhotoOpensFromTheServerAndAnAlertCanBeDeleted() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The file is stored under the same name as the photo answer below, built with now, so
        // each run uses a fresh key.
        putOnServer("forms/shelf-" + now + ".png", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        DatabaseReference mine = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2");
        DatabaseReference photo = mine.push();
        photo.setValue(entry("[{\"Question\":\"Shelf\",\"Type\":\"photo\",\"Answer\":\"shelf-" + now + ".png\"}]", "Alert"));
        // openDay builds the day screen's intent directly rather than going through the lists.
        InstantSummaryActivity day = openDay();
        RecyclerView alerts = fragment(day, InstantAlertFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the alert", () -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 1);
        View row = layOut(alerts).getChildAt(0);

        // The "View photo" text is found by its text, since the row gives it no id the test uses.
        textView(row, "View photo").performClick();
        Intent media = nextStarted();
        assertEquals(InstantAlertDataActivity.class.getName(), media.getComponent().getClassName());
        InstantAlertDataActivity viewer = Robolectric.buildActivity(InstantAlertDataActivity.class, media).setup().get();
        ImageView image = viewer.findViewById(R.id.imageView1Check);
        // The image is loaded after setup, so this waits until the view holds a drawable.
        waitFor("the photo", () -> image.getDrawable() != null);
        // A photo alert hides the video view.
        assertEquals(View.GONE, viewer.findViewById(R.id.my_Video_View).getVisibility());

        // The current network info is kept, so it can be put back after the offline delete
        // attempt.
        ConnectivityManager network = context().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // With no network, delete only shows the connection toast.
        row.findViewById(R.id.deleteIcon).performClick();
        assertEquals("Please turn on your Wi-Fi or Mobile Data for continue.", ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        row.findViewById(R.id.deleteIcon).performClick();
        // Confirms the delete in the dialog that the second tap raised.
        press(DialogInterface.BUTTON_POSITIVE);
        // No Alert rows for the token remain in the local database.
        assertEquals(0, new AppDatabaseDao(context()).getAlerts(TOKEN, "", "Alert", "", "").size());
        // A one-element array lets the anonymous listener record the result in a variable the test
        // can still read.
        boolean[] gone = new boolean[1];
        // A single-value read of the photo's node reports null once the entry has been removed
        // from the database.
        photo.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                gone[0] = snapshot.getValue() == null;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        waitFor("the removal", () -> gone[0]);
    }

    @Test
    public void anAlertWhoseTimeIsANumberIsListed() throws Exception {
        logIn(USER, USER_PASSWORD);
        Map<String, Object> alert = entry("[{\"Question\":\"Outlet\",\"Type\":\"text\",\"Answer\":\"City Mart\"}]", "Alert");
        // The time is stored as a number rather than the string that entry() puts in, and the
        // alert must still be listed.
        alert.put("time", Long.parseLong(now));
        FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2").push().setValue(alert);
        RecyclerView alerts = fragment(openDay(), InstantAlertFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the alert", () -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aDashedNumberShowsWholeAndALineWithoutOneStillLists() throws Exception {
        logIn(USER, USER_PASSWORD);
        // The number holds dashes, and the second line has no dash at all.
        FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2").push()
                .setValue(entry("Anil-900-000-0009\\nBina", "Exceptions"));
        RecyclerView missing = fragment(openDay(), InstantExceptionFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the missing submitters", () -> missing.getAdapter() != null && missing.getAdapter().getItemCount() == 1);
        String missingText = texts(layOut(missing).getChildAt(0));
        // The dashed number is kept whole, and a line with no number still yields its name with "
        // - " and no number text.
        assertTrue(missingText, missingText.contains("Anil - |900-000-0009|Bina - |"));
    }

    @Test
    public void aMissingSubmitterCanBeMessagedOrCalled() throws Exception {
        logIn(USER, USER_PASSWORD);
        FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2").push()
                .setValue(entry("Anil-9000000009", "Exceptions"));
        InstantSummaryActivity day = openDay();
        RecyclerView missing = fragment(day, InstantExceptionFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the missing submitter", () -> missing.getAdapter() != null && missing.getAdapter().getItemCount() == 1);
        TextView number = textView(layOut(missing).getChildAt(0), "9000000009");

        // Tapping the number opens a dialog that offers a call or a message.
        number.performClick();
        assertTrue(dialogText().contains("Call or send a message to 9000000009"));
        // The negative button starts an SMS intent to the number, carrying a fixed attendance
        // reminder as sms_body.
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent sms = shadowOf(day).getNextStartedActivity();
        assertEquals("sms:9000000009", sms.getDataString());
        assertEquals("You haven't submitted attendance for today", sms.getStringExtra("sms_body"));

        number.performClick();
        // Without CALL_PHONE granted, the positive button requests the permission instead of
        // calling.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(day).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request as a started activity, and nothing else is
        // started after it.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(day).getNextStartedActivity().getAction());
        assertNull(shadowOf(day).getNextStartedActivity());
        // Once the permission is granted, the same tap and button start ACTION_CALL with a tel
        // URI.
        shadowOf(day.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        number.performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(day).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000009", call.getDataString());
    }

    @Test
    public void muteIsKeptForTheAlertFromTheListAndTheDayScreen() throws Exception {
        logIn(USER, USER_PASSWORD);
        InstantAlertsActivity list = Robolectric.buildActivity(InstantAlertsActivity.class,
                new Intent(context(), InstantAlertsActivity.class)).setup().get();
        refresh(list.swipeRefresh);
        waitFor("the alerts", () -> list.alertsList.getAdapter() != null && list.alertsList.getAdapter().getItemCount() == 2);
        // The bell icon mutes the alert, which is stored as mute status "1" in the local database.
        row(list.alertsList, R.id.name, "Daily attendance").findViewById(R.id.ivNotification).performClick();
        assertEquals("1", muteStatus());

        row(list.alertsList, R.id.name, "Daily attendance").findViewById(R.id.llParent).performClick();
        Intent datesIntent = nextStarted();
        // The dates screen receives the stored mute status through its intent.
        assertEquals("1", datesIntent.getStringExtra("mutestatus"));
        InstantAlertsDatesActivity dates = Robolectric.buildActivity(InstantAlertsDatesActivity.class, datesIntent).setup().get();
        layOut(dates.datesList).getChildAt(0).findViewById(R.id.instantSummaryLL).performClick();
        InstantSummaryActivity day = Robolectric.buildActivity(InstantSummaryActivity.class, nextStarted()).setup().get();
        // The day screen's silence button toggles the same stored value back to "0".
        day.findViewById(R.id.silence_button).performClick();
        assertEquals("0", muteStatus());
    }

    @Test
    public void theAlertDetailsScreenGroupsTheAlertsByDayAndDeletesOne() throws Exception {
        logIn(USER, USER_PASSWORD);
        // A geo answer holds latitude and longitude instead of an answer text.
        DatabaseReference alert = FirebaseDatabase.getInstance().getReference("InstantAlerts").child(TOKEN).child("2").push();
        alert.setValue(entry("[{\"Question\":\"Site\",\"Type\":\"geo\",\"Lat\":\"12.97\",\"Lng\":\"77.59\"}]", "Alert"));
        // The details screen is opened with the same extras the day screen would pass.
        Intent intent = new Intent(context(), InstantAlertDetailsActivity.class).putExtra("title", "Daily attendance")
                .putExtra("discussion_token", TOKEN).putExtra("alertid", "2").putExtra("mutestatus", "0").putExtra("exception_time", "1700003600");
        InstantAlertDetailsActivity details = Robolectric.buildActivity(InstantAlertDetailsActivity.class, intent).setup().get();
        RecyclerView groups = details.findViewById(R.id.recyclerview);
        // The list holds two items for the one alert; this waits until both are present.
        waitFor("the alerts", () -> groups.getAdapter() != null && groups.getAdapter().getItemCount() == 2);
        layOut(groups);
        // The first item is laid out hidden, and the alert itself is the second child.
        assertEquals(View.GONE, groups.getChildAt(0).getVisibility());
        View row = groups.getChildAt(1);
        textView(row, "12.97, 77.59").performClick();
        // Tapping the coordinates starts a geo URI with the question as its label and a zoom of
        // 16.
        assertEquals("geo:12.97,77.59?q=12.97%2C77.59(Site)&z=16", shadowOf(details).getNextStartedActivity().getDataString());

        // Delete, then confirm, removes the alert from the local database.
        row.findViewById(R.id.deleteIcon).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, new AppDatabaseDao(context()).getAlerts(TOKEN, "", "Alert", "", "").size());
    }

    @Test
    public void aSubmittedFormWithAnAlertShowsUnderTheAlertsTabs() throws Exception {
        // Stock level 3 is the value that shows as High in the answers and the summary below.
        sendStoreVisit(3);
        InstantSummaryActivity day = openAlertDay();
        ViewPager tabs = day.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getAdapter().getCount());

        RecyclerView alerts = fragment(day, InstantAlertFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("the submitted answers", () -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 1);
        String answers = texts(layOut(alerts).getChildAt(0));
        // texts() joins the shown texts with "|", so each answer reads as question, colon, answer
        // and "|".
        assertTrue(answers, answers.contains("Store name: Main St|") && answers.contains("Stock level: High|"));
        RecyclerView missing = fragment(day, InstantExceptionFragment.class).getView().findViewById(R.id.recyclerview);
        waitFor("who is yet to submit", () -> missing.getAdapter() != null && missing.getAdapter().getItemCount() == 1);
        String missingText = texts(layOut(missing).getChildAt(0));
        // The other user, who has not submitted, is listed with a number, and the submitter is
        // not.
        assertTrue(missingText, missingText.contains("Asha Rao - |9000000001|") && !missingText.contains("Ravi"));

        // Tab 2's fragment may be created only when the tab is selected, so the wait allows for
        // null.
        tabs.setCurrentItem(2);
        waitFor("the summary", () -> fragment(day, InstantSummaryDetailFragment.class) != null
                && "2".equals(text(fragment(day, InstantSummaryDetailFragment.class).getView(), R.id.usersCount)));
        View summaryView = fragment(day, InstantSummaryDetailFragment.class).getView();
        // One of two users has not submitted, which gives the 50 percent response figure.
        assertEquals("1", text(summaryView, R.id.not_sub_count));
        assertEquals("50%", text(summaryView, R.id.response_count));
        View answer = layOut((RecyclerView) summaryView.findViewById(R.id.instantSummaryDetail)).getChildAt(0);
        assertEquals("Ravi Kumar", text(answer, R.id.userName));
        assertEquals("High", text(answer, R.id.user_present));
    }

    @Test
    public void theNetworkJobNotifiesANewAlertAndTheNotificationOpensInstantAlerts() throws Exception {
        sendStoreVisit(1);
        openAlertDay();
        // The alert must be stored locally before the notification steps, so later deliveries
        // count as new.
        waitFor("the stored alert", () -> new AppDatabaseDao(context()).getAlerts("alert-501-1", "", "Alert", "", "").size() == 1);

        // A push is shown first, and the session runs out while a second submission waits offline.
        java.lang.reflect.Field pushes = garmevo.infogeon.MyNotificationManager.class.getDeclaredField("mInstance");
        // Clears the static mInstance field, so the notification manager is created anew in this
        // test.
        pushes.setAccessible(true);
        pushes.set(null, null);
        // Feeds a data message through onMessageReceived, which posts the first of the two
        // notifications checked below.
        Robolectric.buildService(garmevo.infogeon.MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new com.google.firebase.messaging.RemoteMessage.Builder("app").addData("message", "Channels@Retail basics@2").build());
        // The second submission is made offline, so it waits to be uploaded.
        setWifi(false);
        submitStoreVisit("Park Rd", 1);
        // The stored cookie is replaced by one the server does not know, with the password stored
        // beside it.
        prefs().edit().putString("Cookie", "SESSgone=gone").putString("password", USER_PASSWORD).commit();
        setWifi(true);
        // The scheduler job is started by hand, and a connectivity broadcast is sent; idling lets
        // the main-looper work of both run.
        NetworkSchedulerService job = Robolectric.buildService(NetworkSchedulerService.class).create().get();
        job.onStartJob(null);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Runs the queued connection service work, which uploads the waiting submission and posts
        // the alert notification.
        runQueued(1000, JobIntentConnectionService.class);
        android.app.NotificationManager notifications = context().getSystemService(android.app.NotificationManager.class);
        // Two notifications are expected: the push from above and the alert.
        waitFor("the alert notification", () -> shadowOf(notifications).getAllNotifications().size() == 2);
        android.app.Notification shown = shadowOf(notifications).getNotification(JobIntentConnectionService.notificationId);
        // The alert notification is looked up by the service's notificationId, and its text gives
        // the count and the alert title.
        assertEquals("1 notifications from Low stock at City Mart", shown.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());

        // The notification's pending intent carries the alert's id as currentFirebaseId.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("alert-501-1", tap.getStringExtra("currentFirebaseId"));
        // The launcher activity reads the tapped intent and starts the instant alerts list.
        Robolectric.buildActivity(garmevo.infogeon.NavigationActivityLauncher.class, tap).setup();
        assertEquals(InstantAlertsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The user logs in and sends a Main St store visit for City Mart, which raises alert 1 on the server. */
    private static void sendStoreVisit(int stockLevel) throws Exception {
        // Forms and accounts are pulled first, since the store visit needs the account to be
        // stored.
        logIn(USER, USER_PASSWORD);
        pullForms();
        new AccountSyncer().syncAccounts(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        // Waits until exactly one account is stored, which makes the store visit's account choice
        // unambiguous.
        waitFor("the accounts", () -> new AppDatabaseDao(context()).getAccounts("").size() == 1);
        submitStoreVisit("Main St", stockLevel);
        // The upload runs in the background, so this waits until the server holds a submission
        // before any alert screen is opened.
        waitFor("the upload", () -> !server.table("submissions").isEmpty());
    }

    /** Opens today's page of the "Low stock at City Mart" alert from the alerts list. */
    private static InstantSummaryActivity openAlertDay() throws Exception {
        // Opens the day through the same list, dates and click path that a user takes, returning
        // the built day screen.
        InstantAlertsActivity list = Robolectric.buildActivity(InstantAlertsActivity.class, new Intent(context(), InstantAlertsActivity.class)).setup().get();
        refresh(list.swipeRefresh);
        waitFor("the alerts", () -> list.alertsList.getAdapter() != null && list.alertsList.getAdapter().getItemCount() == 2);
        // The alert raised by the form is picked out of the two listed rows by its name.
        row(list.alertsList, R.id.name, "Low stock at City Mart").findViewById(R.id.llParent).performClick();
        InstantAlertsDatesActivity dates = Robolectric.buildActivity(InstantAlertsDatesActivity.class, nextStarted()).setup().get();
        // The first date row is today.
        layOut(dates.datesList).getChildAt(0).findViewById(R.id.instantSummaryLL).performClick();
        return Robolectric.buildActivity(InstantSummaryActivity.class, nextStarted()).setup().get();
    }

    /** Presses a button of the dialog shown last and lets its handler run. */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idles the main looper so work that the button's handler posts has run before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens today's alerts of "Daily attendance" the way its day list does. */
    private static InstantSummaryActivity openDay() {
        // Dates in the extras use day-month-year, the format the dates list passes.
        SimpleDateFormat key = new SimpleDateFormat("dd-MM-yyyy");
        // The extras mirror what the dates list puts in for the day.
        Intent intent = new Intent(context(), InstantSummaryActivity.class).putExtra("alertid", "2").putExtra("discussion_token", TOKEN)
                .putExtra("status", "1").putExtra("title", "Daily attendance").putExtra("mutestatus", "0").putExtra("exception_time", "1700003600")
                .putExtra("instant_alert", "0").putExtra("exception", "0").putExtra("instant_summary", "0")
                .putExtra("summary_data", "[{\"field_name\":\"Present\",\"type\":\"select\"}]")
                .putExtra("instant_date", key.format(new Date()))
                .putExtra("last_date", key.format(new Date(System.currentTimeMillis() - 6 * 24 * 3600 * 1000L)));
        // last_date is six days back, so with today the range spans seven days.
        return Robolectric.buildActivity(InstantSummaryActivity.class, intent).setup().get();
    }

    private static String muteStatus() {
        // Reads the first stored alert with id "2"; the mute status is held as the string "0" or
        // "1".
        return ((AlertItem) new AppDatabaseDao(context()).getInstantAlerts("2").get(0)).getMuteStatus();
    }

    /** Stores a picture on the S3 stand-in the way the form upload puts attachments there. */
    private static void putOnServer(String key, Bitmap picture) throws Exception {
        // The server address comes from the infocapture.server system property, with the key added
        // after /s3/.
        HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("infocapture.server") + "/s3/" + key).openConnection();
        http.setRequestMethod("PUT");
        http.setDoOutput(true);
        // PNG is lossless, so the quality of 100 has no effect; the picture is written as the PUT
        // body.
        picture.compress(Bitmap.CompressFormat.PNG, 100, http.getOutputStream());
        // Reading the response code sends the request, and it must be answered with 200.
        assertEquals(200, http.getResponseCode());
    }

    private static TextView textView(View view, String text) {
        // Searches depth-first and returns the first TextView whose text equals the given one
        // exactly; contentEquals compares against any CharSequence.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        // Returns null when no view in the tree matches.
        return null;
    }

    private Map<String, Object> entry(String message, String type) {
        // Each entry holds a message, a type, the time as the string form of now and a uid, which
        // are the fields the screens read.
        Map<String, Object> entry = new HashMap<>();
        entry.put("message", message);
        entry.put("time", now);
        entry.put("type", type);
        entry.put("uid", "7");
        return entry;
    }

    private static void refresh(SwipeRefreshLayout swipe) throws Exception {
        // SwipeRefreshLayout has no getter for its listener, so the private field mListener is
        // read through reflection and onRefresh is called on it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private static <T extends androidx.fragment.app.Fragment> T fragment(InstantSummaryActivity day, Class<T> type) {
        // Returns the first fragment of the given class among those the day screen's support
        // fragment manager holds.
        for (Fragment f : day.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Returns null when that fragment does not exist yet, which the waits check before using
        // it.
        return null;
    }

    private static RecyclerView layOut(RecyclerView list) {
        // Measures at an exact width of 1080 and an unspecified height, so the list's height is
        // not capped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying out at the measured height creates the row views that the helpers read as
        // children.
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static View row(RecyclerView list, int id, String text) {
        // Lays out the list first, since rows exist as children only after layout.
        layOut(list);
        // Returns the first row whose view with the given id shows exactly the given text, or null
        // if none does.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.equals(text(list.getChildAt(i), id))) return list.getChildAt(i);
        }
        return null;
    }

    private static String text(View parent, int id) {
        // A missing id makes findViewById return null, and the call then throws a
        // NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The shown texts inside a row, each followed by "|". */
    private static String texts(View view) {
        // For example, a row whose visible texts are "A - " and "9" yields "A - |9|".
        StringBuilder out = new StringBuilder();
        // Hidden TextViews are skipped, but a hidden group is still searched, because visibility
        // is checked only on TextViews.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
