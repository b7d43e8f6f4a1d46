/*
 * Runs the home screen: it loads the stored session, registers two app broadcast receivers,
 * schedules a daily alarm, and when online starts either a full first-run sync or an incremental
 * sync. The bottom tabs and the pager are both driven by a three-character "values" preference
 * that fetchUserProfile builds from the profile's content, reporting and leads flags. The static
 * cookie and token, the "infogeon" preferences and the is_first_time flag are shared by every
 * fetch task. On a first run the tabs are built only after fetchPulseCheckQuestion finishes;
 * otherwise onCreate builds them at once. A 401 or 403 from the profile call starts
 * refreshSession, which logs in again or logs the user out.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.Notification.AlarmReceiver;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationViewPager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import model.UserGroup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.image.BitmapSaver;
import app.image.ImageLoader;
import app.image.StreamUtils;
import app.image.TlsSocketFactory;
import app.modules.AccountProfileFetcher;
import app.modules.AccountSyncer;
import app.modules.BaseActivity;
import app.modules.CodeSync;
import app.modules.ContentFetcher;
import app.modules.PointsSync;
import app.modules.ProfileFieldSyncer;
import app.modules.TaxonomySync;
import cn.pedant.SweetAlert.SweetAlertDialog;
import util.AppUtils;
import app.util.ResponseParser;

/**
 * Extends the drawer activity, which supplies setupDrawer, setSelectedPosition and drawerToggle;
 * every path here selects drawer position 0 whichever bottom tab is shown.
 */
public class HomePageActivity extends NavigationDrawerActivity implements View.OnClickListener {
    /**
     * Static lists for the Leads filter dialog, so other classes can reach them; onCreate replaces
     * each with a new empty list, so any earlier filter state is dropped when the activity is
     * recreated.
     */
    public static ArrayList dealStageRows, dueInRows, productRows, campaignRows;
    public static ArrayList selectedDealStageIds, selectedDueInIds, selectedProductIds, selectedCampaignIds;
    /**
     * Static so the selected tab survives recreation; it is set from the "bottom_pos" extra in
     * onCreate and onNewIntent, and from tab clicks, and is restored by setupBottomNavigation.
     */
    public static int bottomNavPosition;
    /**
     * Session values passed to every API call in this class; onCreate loads them from
     * AppUtils.getSessionMap, and refreshSession replaces them after a successful login.
     */
    private static String cookie;
    private static String token;
    public static ArrayList cachedItems = new ArrayList();

    static ArrayList cachedTitles = new ArrayList();
    static ArrayList cachedFormIds = new ArrayList();
    /**
     * Bound to the main looper, so runnables posted from receivers or task callbacks touch views
     * and dialogs on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    String fitbitFlag;
    List localChannels = new ArrayList();
    List localLeads = new ArrayList();
    Intent launchIntent;
    DataProcessReceiver dataProcessReceiver;
    AppUpdateReceiver appUpdateReceiver;
    Tracker analyticsTracker;
    AlertDialog criticalDialog;
    AlertDialog outboxDialog;
    AlertDialog updateDialog;
    /**
     * Holds the tab code copied from the "values" preference; it stays empty until
     * setupBottomNavigation runs, and HomePagerAdapter reads it for both its page count and its
     * fragments, so it has to be set before the adapter is created.
     */
    String bottomTabCode = "";
    /**
     * One editor shared by the UI thread and the background tasks; some paths commit and others
     * apply, and pending puts stay in this editor until any later commit or apply writes them.
     */
    SharedPreferences.Editor prefsEditor2;
    DrawerLayout drawerLayout2;
    ListView drawerList2;
    Activity activity2;
    /**
     * Progress overlay shown during the first-run sync; CodeSync and the two profile and question
     * callbacks move it from 25% to 100% and then hide it.
     */
    RelativeLayout progressLayout;
    ProgressBar progressBar;
    CustomFontTextView progressPercentText;
    CustomFontTextView progressMessageText;
    AlarmManager alarmManager;
    AppDatabaseDao localStore;
    SweetAlertDialog dataLoader;
    HomePagerAdapter pagerAdapter;
    /**
     * Shared by showCriticalModulesDialog and DataProcessReceiver, so both paths check and reuse
     * the same instance.
     */
    Dialog criticalModulesDialog;
    /**
     * Credentials read from preferences in onCreate; refreshSession sends them to log in again
     * when the profile call reports 401 or 403.
     */
    private String username;
    private String password;
    private SharedPreferences prefs2;
    private Handler handler;
    AHBottomNavigation bottomNavigation;
    private AHBottomNavigationViewPager viewPager;
    private HashMap bottomItemMap;
    private FirebaseAuth firebaseAuth;
    private String isAmazon;
    private AppUpdateManager appUpdateManager;
    private BroadcastReceiver receiver = null;
    private FragmentManager supportFragmentManager = getSupportFragmentManager();
    /**
     * Set when onCreate starts the first-run sync, and cleared once the tabs have been built in
     * fetchPulseCheckQuestion or once onResume runs its posted runnable.
     */
    private boolean firstTimeSetup = false;
    private ArrayList pendingList = new ArrayList();
    /**
     * Path appended to the API base URL for login; it is read from a string resource in onCreate
     * before any task can use it.
     */
    private String loginUrl = "";
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
                builder.setIcon(R.drawable.appicon)
                        .setCancelable(false)
                        .setTitle("Update Available")
                        .setMessage("An update is available. Please update your app now.")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    prefsEditor2.putBoolean("app_new_update", false).commit();
                                    String packageName = activity2.getApplicationInfo().packageName;
                                    //Open the PlayStore from the Application
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                                    // If no app handles the market scheme, startActivity throws
                                    // and the empty catch ignores it, so the dialog simply closes.
                                    startActivity(i);
                                } catch (Exception ex) {
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // Kept in criticalDialog so that onStop can dismiss it.
                criticalDialog = builder.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Runs on every resume and builds a new non-cancelable dialog when any critical module is
     * pending and no such dialog is already showing. It is dismissed 500 ms after the list
     * activity is started.
     */
    private void showCriticalModulesDialog() {
        // Critical module ids come from the local database; the dialog appears only when at least
        // one is returned.
        List criticalIds = localStore.getCriticalModules();

        // The null or not-showing test stops a second dialog from stacking on top of a visible one
        // when onResume runs again.
        if (criticalIds.size() > 0 && (criticalModulesDialog == null || !criticalModulesDialog.isShowing())) {
            criticalModulesDialog = new Dialog(this);
            criticalModulesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            criticalModulesDialog.setContentView(R.layout.critical_modules_dialog);
            criticalModulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            criticalModulesDialog.setCancelable(false);
            criticalModulesDialog.show();
            CustomFontTextView btnCriticalModules = (CustomFontTextView) criticalModulesDialog.findViewById(R.id.gotoCriticalMods);
            btnCriticalModules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(HomePageActivity.this, CriticalModulesList.class);
                    startActivity(intent);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            criticalModulesDialog.dismiss();
                        }
                    }, 500);
                }
            });
        }
    }

    /**
     * Logs in again in the background and returns a status string to onPostExecute: "200" only
     * when the login returns 200 and the uid parses as an integer, "" when that parse or the
     * storing step throws, and otherwise the server's code, such as "401".
     */
    private void refreshSession() {
        AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                String url = InfoCaptureApi.url("https://api.server.example/app/") + loginUrl;
                String result = InfoCaptureApi.login(username, password, url);
                // The status is read from InfoCaptureApi's static lastResponseCode right after the
                // call, not taken from the returned body.
                String lastResponseCode = InfoCaptureApi.lastResponseCode;
                if (lastResponseCode.equalsIgnoreCase("200")) {
                    String sessionName = ResponseParser.extractString(result, "session_name");
                    String sessionId = ResponseParser.extractString(result, "sessid");
                    // These locals shadow the static cookie and token fields. The fields used by
                    // the other fetches are updated when the preferences get the new session.
                    String token = ResponseParser.extractString(result, "token");
                    // The cookie is built as name=value; for example, session_name "SESSx" and
                    // sessid "9" give "SESSx=9".
                    String cookie = sessionName + "=" + sessionId;

                    // extractUserField reads user.uid from the login JSON and returns "" when it
                    // is missing, so the parseInt below throws and "" is returned.
                    String uid = extractUserField(result, "uid");

                    try {
                        // The push token is registered with the new session only when a
                        // registration_id has already been stored.
                        String registrationId = prefs2.getString("registration_id", "");
                        if (!registrationId.isEmpty()) {
                            System.out.println("I have registration Id");
                            InfoCaptureApi.registerPushToken(cookie, token, InfoCaptureApi.url("https://api.server.example/app/"), registrationId);
                        } else {
                            System.out.println("I don't have registration Id");
                            System.out.println("I don't have registration Id");
                        }

                        // the session is only stored when the uid is numeric
                        Integer.parseInt(uid);

                        // Token, cookie and login flag are committed together before the statics
                        // change, so a restart also picks up the new session.
                        prefsEditor2.putString("token", token);
                        prefsEditor2.putString("Cookie", cookie);
                        prefsEditor2.putBoolean("already_login", true);
                        prefsEditor2.commit();
                        // Assigns through the class name because the locals above hide the static
                        // fields; later fetches read these statics.
                        HomePageActivity.token = token;
                        HomePageActivity.cookie = cookie;
                        return lastResponseCode;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Sends a non-fatal exception hit; the "" return means onPostExecute
                        // neither logs success nor clears the session.
                        analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                        return "";
                    }
                }
                return lastResponseCode;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // ConnectionPushDataToSever work is enqueued whatever the login result was.
                    Intent connintent = new Intent(HomePageActivity.this, ConnectionPushDataToSever.class);
                    ConnectionPushDataToSever.enqueueWork(HomePageActivity.this, connintent);
                    if (result.equalsIgnoreCase("200")) {
                        System.out.println("login success after session");
                        System.out.println("login success after session");

                    } else if (result.equalsIgnoreCase("401") || result.equalsIgnoreCase("403") || result.equalsIgnoreCase("203")) {
                        // For 401, 403 or 203 every stored session and credential key is removed,
                        // each with its own commit, so the next start finds no saved login.
                        prefsEditor2.remove("token").commit();
                        prefsEditor2.remove("uid").commit();
                        prefsEditor2.remove("Cookie").commit();
                        prefsEditor2.remove("already_login").commit();
                        prefsEditor2.remove("username").commit();
                        prefsEditor2.remove("password").commit();
                        prefsEditor2.remove("is_company_admin").commit();
                        // The message and the move to LoginActivity are skipped when the activity
                        // is already finishing.
                        if (!activity2.isFinishing()) {
                            AppUtils.showMessageDialog(HomePageActivity.this, "Your session has timed out. Please login again to continue.", "Error!");
                            Intent logIntent = new Intent(HomePageActivity.this, LoginActivity.class);
                            // These flags clear the task, so Back from the login screen cannot
                            // return to this home screen.
                            logIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(logIntent);
                            finish();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
            }
        };
        task.execute(null, null, null);
    }

    private void checkPendingOutbox() {
        // The warning shows when any local queue is non-empty: webform uploads for "0", account
        // uploads, pending content for entities 0, 1, 3 and 2, or lead uploads.
        if (localStore.getWebformUploads("0").size() > 0
                || localStore.getAccountUploads().size() > 0
                || localStore.getPendingContentByEntity("0", "").size() > 0
                || localStore.getPendingContentByEntity("1", "").size() > 0
                || localStore.getPendingContentByEntity("3", "").size() > 0
                || localStore.getPendingContentByEntity("2", "").size() > 0
                || localStore.getPendingLeadUploads().size() > 0) {
            showOutboxWarning();
        }
    }

    private void requestNotificationPermission() {
        // Request code 123 is matched in onRequestPermissionsResult, which records a denial.
        final int REQUEST_CODE = 123;
        boolean isPermissionEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        // Requests the permission only on API 33 or later and only while notifications are
        // disabled; on older versions nothing is asked.
        if (!isPermissionEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    REQUEST_CODE
            );
        }
    }

    private void checkAppUpdate() {
        // The update info arrives asynchronously; the listener below runs later on the main
        // thread, and a failed lookup leaves no handler to run.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        try {
            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                @Override
                public void onSuccess(AppUpdateInfo appUpdateInfo) {
                    // Starts the immediate flow when an update is available and immediate updates
                    // are allowed, or resumes one already in progress; the outcome comes back to
                    // onActivityResult with code 124.
                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        // Request the update.
                        try {
                            startUpdateFlow(appUpdateInfo);

                        } catch (Exception ex) {

                        }
                    }
                    else if (appUpdateInfo.updateAvailability()
                            == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // If an in-app update is already running, resume the update.
                        startUpdateFlow(appUpdateInfo);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Stores the app profile body under "app_profile" when it is non-empty; the task returns "" on
     * every path and its onPostExecute does nothing.
     */
    private void fetchAppProfile() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    String body = InfoCaptureApi.getAppProfile(cookie, token);
                    if (!body.isEmpty()) {
                        prefsEditor2.putString("app_profile", body);
                        prefsEditor2.apply();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    response = "";
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
            }
        };
        task.execute();
    }

    private void fetchPulseCheckQuestion() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    System.out.println("Entity id??" + prefs2.getInt("pulse_check_question", 0));
                    // The stored "pulse_check_question" int, 0 when none is stored, is sent with
                    // the request, and the response later updates it.
                    String body = InfoCaptureApi.pullQuestion(cookie, token, prefs2.getInt("pulse_check_question", 0));
                    String lastResponseCode = InfoCaptureApi.lastResponseCode;
                    if (lastResponseCode.equalsIgnoreCase("200")) {
                        response = body;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    response = "";
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // The last step of the first-run progress overlay, after the 25% set by
                    // fetchUserProfile.
                    progressBar.setSecondaryProgress(100);
                    progressPercentText.setText("100%");
                    progressMessageText.setText(" Yay! We are done.");

                    if (!result.isEmpty()) {

                        // Each parseAssignedQuestions or parseCreatedQuestions call parses the
                        // whole body again; the stored counter takes the assigned count when
                        // positive and then the created count if that is larger. For example,
                        // assigned 5 and created 8 store 8, while assigned 5 and created 3 store
                        // 5.
                        if (ResponseParser.parseAssignedQuestions(result) != null) {
                            // The pending and existing guid lists are passed with the new items,
                            // so the database step can match them against rows already held.
                            List pendingGuids = localStore.getPendingPulseCheckGuids();
                            localStore.insertPulseQuestions(ResponseParser.parseAssignedQuestions(result).getItems(), pendingGuids);
                            if (ResponseParser.parseAssignedQuestions(result).getCount() > 0) {
                                prefsEditor2.putInt("pulse_check_question", ResponseParser.parseAssignedQuestions(result).getCount()).commit();
                            }
                        }
                        if (ResponseParser.parseCreatedQuestions(result) != null) {
                            List guids = localStore.getPulseCheckQuestionGuids();
                            localStore.insertPulseCheckQuestions(ResponseParser.parseCreatedQuestions(result).getItems(), guids);
                            if (ResponseParser.parseCreatedQuestions(result).getCount() > 0) {
                                if (ResponseParser.parseCreatedQuestions(result).getCount() > prefs2.getInt("pulse_check_question", 0)) {
                                    prefsEditor2.putInt("pulse_check_question", ResponseParser.parseCreatedQuestions(result).getCount()).commit();
                                }
                            }
                        }
                    }
                        // The tabs are built whether or not the question pull returned data.
                        // is_first_time is cleared after this block either way.
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the first-run flag before the tabs are built, so a later
                                // resume or onCreate treats the app as set up.
                                prefsEditor2.putBoolean("is_first_time", false).commit();
                                // On a first run this is where the tabs appear, because onCreate
                                // skipped setupBottomNavigation while is_first_time was true.
                                setupBottomNavigation();

                                if (firstTimeSetup) {
                                    firstTimeSetup = false;
                                }
                            }
                        });

                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
                // Repeats the clear outside the try so the flag is still written when parsing or
                // tab setup throws.
                prefsEditor2.putBoolean("is_first_time", false).commit();
                final SweetAlertDialog loader = dataLoader;
                // hide the progress overlay after a short delay
                (new Thread() {
                    int count = 0;

                    public void run() {
                        try {
                            // Sleeps twice for 500 ms (count 0 to 500 to 1000), about one second,
                            // then the finally block hides the overlay on the UI thread even if
                            // the sleep was interrupted.
                            while (count < 1000) {
                                Thread.sleep(500);
                                count += 500;
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } finally {
                            activity2.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressLayout.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }).start();
            }
        };
        task.execute(null, null, null);
    }

    private void fetchPulseCheckResponse() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    // Sends the stored "pulse_check_response" int, 0 when none is stored, with the
                    // request; a new value is saved below.
                    String body = InfoCaptureApi.pullAnswers(cookie, token, prefs2.getInt("pulse_check_response", 0));
                    String lastResponseCode = InfoCaptureApi.lastResponseCode;
                    if (lastResponseCode.equalsIgnoreCase("200")) {
                        response = body;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    response = "";
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    if (!result.isEmpty()) {
                        // Skips a literal "null" body and any body of 20 characters or fewer
                        // before parsing answers and stats.
                        if (!result.trim().equalsIgnoreCase("null") && result.length() > 20) {
                            localStore.insertPulseCheckAnswers(ResponseParser.parseUserAnswers(result));
                            localStore.insertPulseCheckOverviews(ResponseParser.parseStats(result).getItems());
                            // The stats count is stored only when it is non-null and above zero,
                            // so an empty pull never resets the saved value.
                            Integer maxValue = ResponseParser.parseStats(result).getCount();
                            if (maxValue != null) {
                                if (maxValue > 0) {
                                    prefsEditor2.putInt("pulse_check_response", maxValue).commit();
                                }
                            }
                        }
                    }
                    System.out.println("3rd");
                    System.out.println("3rd");
                } catch (Exception ex) {
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
            }
        };
        task.execute(null, null, null);
    }

    /**
     * The background part fetches the profile and caches its fields and images; onPostExecute then
     * updates the overlay to 25% and reconciles local user groups with the server list.
     */
    private void fetchUserProfile() {
        AsyncTask<Void, Void, String> profileFetchTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String result;
                String home_image;
                String home_images;
                try {
                    result = InfoCaptureApi.getUserProfile(cookie, token);
                    String lastResponseCode = InfoCaptureApi.lastResponseCode;
                    // Returns "" unless the status is 200 and the body is longer than 50
                    // characters; a 401 or 403 also starts refreshSession before returning.
                    if (!lastResponseCode.equalsIgnoreCase("200") || result.length() <= 50) {
                        if (lastResponseCode.equalsIgnoreCase("401") || lastResponseCode.equalsIgnoreCase("403")) {
                            System.out.println("session expired..");
                            System.out.println("session expired");
                            refreshSession();
                        }
                        return "";
                    }
                    prefsEditor2.putString("user_pic", ResponseParser.extractString(result, "user_pic"));
                    prefsEditor2.putString("first_name", ResponseParser.extractNestedString(result, "user_attributes", "first_name"));
                    prefsEditor2.putString("last_name", ResponseParser.extractNestedString(result, "user_attributes", "last_name"));
                    prefsEditor2.putString("email_id", ResponseParser.extractNestedString(result, "user_attributes", "email_id"));
                    prefsEditor2.putString("attribute_name", ResponseParser.extractNestedString(result, "user_attributes", "attribute_name"));
                    prefsEditor2.putString("attribute_value", ResponseParser.extractNestedString(result, "user_attributes", "attribute_value"));
                    prefsEditor2.putString("attribute_option", ResponseParser.extractNestedString(result, "user_attributes", "attribute_option"));
                    prefsEditor2.putString("cmid", ResponseParser.extractNestedString(result, "user_attributes", "cmid"));
                    prefsEditor2.putString("cm_name", ResponseParser.extractNestedString(result, "user_attributes", "cm_name"));
                    prefsEditor2.putString("role", ResponseParser.extractNestedString(result, "user_attributes", "role"));
                    prefsEditor2.putString("content", ResponseParser.extractNestedString(result, "user_attributes", "content"));
                    prefsEditor2.putString("reporting", ResponseParser.extractNestedString(result, "user_attributes", "reporting"));
                    prefsEditor2.putString("leads", ResponseParser.extractNestedString(result, "user_attributes", "leads"));
                    prefsEditor2.putString("support_email", ResponseParser.extractNestedString(result, "user_attributes", "support_email"));


                    // Joins the three feature flags into the tab code; for example, content "1",
                    // reporting "0" and leads "1" give "101", which shows the Home, Channels and
                    // Leads tabs.
                    String values = ResponseParser.extractNestedString(result, "user_attributes", "content") + ResponseParser.extractNestedString(result, "user_attributes", "reporting") + ResponseParser.extractNestedString(result, "user_attributes", "leads");
                    prefsEditor2.putString("values", values);

                    home_image = ResponseParser.extractString(result, "home_image");
                    prefsEditor2.putString("home_image", home_image);
                    home_images = ResponseParser.extractString(result, "home_images");
                    prefsEditor2.putString("home_images", home_images);

                    // Once setup is done, home images are downloaded right here on this background
                    // thread; on a first run the list is handed to DownloadImageService below
                    // instead.
                    if (!prefs2.getBoolean("is_first_time", true)) {
                        downloadHomeImages(home_images);
                    }
                    String garmevoInsights = ResponseParser.extractString(result, "garmevo_insights");
                    String garmevoInsightsUrl = ResponseParser.extractString(result, "garmevo_insights_url");
                    // parseInt throws on a non-numeric value; the catch then returns "" and skips
                    // the commit, and the puts already made stay pending in the shared editor
                    // until its next commit.
                    prefsEditor2.putInt("garmevo_insights", Integer.parseInt(garmevoInsights));
                    prefsEditor2.putString("garmevo_insights_url", garmevoInsightsUrl);
                    String lpEnabled = ResponseParser.extractString(result, "lp_enabled");
                    prefsEditor2.putInt("lp_enabled", Integer.parseInt(lpEnabled));
                    String topThemes = ResponseParser.extractString(result, "top_themes");
                    prefsEditor2.putString("top_themes", topThemes);

                    String user_points = ResponseParser.extractString(result, "user_points");
                    prefsEditor2.putString("user_points", user_points);

                    prefsEditor2.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                    return "";
                }

                try {
                    // Second phase: image services, profile picture and Firebase token; a failure
                    // here is only logged, and the fetched profile is still returned.
                    ArrayList<String> objFetchedImages = new ArrayList<String>();

                    if (!home_image.equals("")) {
                        objFetchedImages.add(home_image);
                    }
                    // The service always gets the single home image when it exists, and gets the
                    // home_images list only while is_first_time is still true.
                    if (objFetchedImages.size() > 0) {
                        Intent intent = new Intent(HomePageActivity.this, DownloadImageService.class);
                        intent.putStringArrayListExtra("quizImages", objFetchedImages);
                        if (prefs2.getBoolean("is_first_time", true)) {
                            intent.putExtra("homeImages", home_images);
                        }
                        DownloadImageService.startWork(HomePageActivity.this, intent);
                    } else if (!home_images.equals("")) {
                        Intent intent = new Intent(HomePageActivity.this, DownloadImageService.class);
                        if (prefs2.getBoolean("is_first_time", true)) {
                            intent.putExtra("homeImages", home_images);
                        }
                        DownloadImageService.startWork(HomePageActivity.this, intent);
                    }
                    // The profile picture is saved under User/Image with the uid as its file name.
                    saveProfileImage(prefs2.getString("uid", ""), prefs2.getString("user_pic", ""));
                    // A Firebase token is fetched only when none is stored; the first element of
                    // the returned JSON array is put in the editor without a commit here.
                    if (prefs2.getString("firebase_token", "").isEmpty()) {
                        String tokenResponse = InfoCaptureApi.getFirebaseToken(cookie, token, InfoCaptureApi.url("https://api.server.example/app/get_firebase_token/"), prefs2.getString("uid", ""));
                        String tokenResponseCode = InfoCaptureApi.lastResponseCode;
                        if (tokenResponseCode.equalsIgnoreCase("200")) {
                            JSONArray jsonArray = new JSONArray(tokenResponse);
                            prefsEditor2.putString("firebase_token", jsonArray.getString(0));
                        }
                    }
                    // Snapshots the local group ids and every local group (-1) for onPostExecute
                    // to use when saving and deleting.
                    localChannels = localStore.getUserGroupIds();
                    localLeads = localStore.getUserGroups(-1);
                    return result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {


                // The first visible step of the first-run overlay; on later runs the overlay is
                // already hidden, so these updates are not seen.
                progressBar.setSecondaryProgress(25);
                progressPercentText.setText("25%");
                progressMessageText.setText("We're going to set this up for you.");
                final SweetAlertDialog loader1 = dataLoader;

                try {
                    if (!result.isEmpty()) {

                        List userGroups = ResponseParser.parseUserGroups(result, "user_groups");
                        // The body is parsed a second time for saving; the local id list taken in
                        // the background lets the database tell new groups from known ones.
                        localStore.saveUserGroups(ResponseParser.parseUserGroups(result, "user_groups"), localChannels);
                        List userGroupIds = new ArrayList();
                        Iterator<UserGroup> i = userGroups.iterator();
                        while (i.hasNext()) {
                            userGroupIds.add(String.valueOf((i.next()).getId()));
                        }
                        // remove local groups the server no longer returns
                        if (userGroupIds.size() > 0) {
                            // Deletion runs only when the server returned at least one group, so
                            // an empty list never wipes local groups; for example, server ids 3
                            // and 5 against local 3, 5 and 7 delete only 7.
                            Iterator<UserGroup> i2 = localLeads.iterator();
                            while (i2.hasNext()) {
                                UserGroup nextUserGroup = i2.next();
                                if (!userGroupIds.contains(String.valueOf(nextUserGroup.getId()))) {
                                    localStore.deleteUserGroup(String.valueOf(nextUserGroup.getId()));
                                }
                            }
                        }
                    }
                    System.out.println("1stt");
                    System.out.println("1stt");
                    System.out.println("1stt");
                } catch (Exception ex) {
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
                }
            }
        };
        profileFetchTask.execute(null, null, null);

    }

    private void scheduleNetworkJob() {
        ComponentName componentName = new ComponentName(this, NetworkSchedulerService.class);
        // Job id 0 means each call replaces the earlier job; the job needs charging and any
        // network, runs 1 to 2 seconds after scheduling, and is persisted across reboots.
        JobInfo info = new JobInfo.Builder(0, componentName)
                .setRequiresCharging(true)
                .setMinimumLatency(1000)
                .setOverrideDeadline(2000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setPersisted(true)
                .build();
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        scheduler.schedule(info);

    }

    private void setupNavigationDrawer() {
        try {
            // Re-run by onNewIntent; the drawer is wired through the parent class and always
            // points at position 0.
            drawerLayout2 = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerList2 = (ListView) findViewById(R.id.left_drawer);
            super.setupDrawer(drawerLayout2, drawerList2, 0);
            super.setSelectedPosition(0);

        } catch (Exception ex) {
            System.out.println("Exception in navigation");
            ex.printStackTrace();
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
    }

    private void setupBottomNavigation() {
        // Defaults to "111", all tabs, when no profile has stored "values"; "000" and any code
        // missing from the switch leave only the Home tab.
        bottomTabCode = prefs2.getString("values", "111");
        System.out.println("frature>>>>" + bottomTabCode);
        bottomItemMap = new HashMap();
        try {
            bottomNavigation.removeAllItems();
            final AHBottomNavigationItem item1 = new AHBottomNavigationItem(R.string.home, R.drawable.ic_home_bottom, R.color.bottom_nav_bg);
            final AHBottomNavigationItem item2 = new AHBottomNavigationItem(R.string.channels, R.drawable.ic_channel_bottom, R.color.bottom_nav_bg);
            final AHBottomNavigationItem item3 = new AHBottomNavigationItem(R.string.reports, R.drawable.ic_b_report, R.color.bottom_nav_bg);
            final AHBottomNavigationItem item4 = new AHBottomNavigationItem(R.string.leads, R.drawable.ic_account_blue, R.color.bottom_nav_bg);


            // each digit of the code enables channels, reports and leads
            bottomNavigation.addItem(item1);
            switch (bottomTabCode) {
                case "001":
                    bottomNavigation.addItem(item4);
                    break;
                case "010":
                    bottomNavigation.addItem(item3);
                    break;
                case "011":
                    bottomNavigation.addItem(item3);
                    bottomNavigation.addItem(item4);
                    break;
                case "100":
                    bottomNavigation.addItem(item2);
                    break;
                case "101":
                    bottomNavigation.addItem(item2);
                    bottomNavigation.addItem(item4);
                    break;
                case "110":
                    bottomNavigation.addItem(item2);
                    bottomNavigation.addItem(item3);
                    break;
                case "111":
                    bottomNavigation.addItem(item2);
                    bottomNavigation.addItem(item3);
                    bottomNavigation.addItem(item4);
                    break;
            }

            // Restores the static position before the listener is set, so restoring it does not
            // run the tab handler.
            bottomNavigation.setCurrentItem(bottomNavPosition);

            bottomNavigation.setBehaviorTranslationEnabled(false);
            bottomNavigation.setAccentColor(Color.parseColor(getResources().getString(R.string.testColor)));
            bottomNavigation.setInactiveColor(Color.parseColor("#FF737373"));
            bottomNavigation.setForceTint(true);

            bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
            bottomNavigation.setColored(false);
            bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));
            bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
                @Override
                public boolean onTabSelected(int position, boolean wasSelected) {
                    // Every tap records the position; only a change of tab moves the pager,
                    // without animation.
                    bottomNavPosition = position;
                    if (!wasSelected) {
                        HomePageActivity.super.setSelectedPosition(0);
                        viewPager.setCurrentItem(position, false);
                    }
                    return true;
                }
            });
            // A limit of 3 keeps up to four pages alive, enough for every tab this code can add.
            viewPager.setOffscreenPageLimit(3);
            // A new adapter is created on each call, after bottomTabCode has been set, because
            // getCount and getItem read that field.
            pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(bottomNavPosition);
            // Overridable hook run after the pager is attached; here it does nothing.
            onTabsReady();

            super.setSelectedPosition(0);

        } catch (Exception ex) {
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
    }

    public void onTabsReady() {
        // Hook called once the bottom tabs are set up
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 124 is the request code used by startUpdateFlow; any result other than cancel or OK
        // starts the update check again.
        if (requestCode == 124) {
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Update canceled by user! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else if (resultCode == RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Update success! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "Update Failed! Result Code: " + resultCode, Toast.LENGTH_LONG).show();
                checkAppUpdate();
            }

        }
    }

    public void checkServerAppVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(
                    this.getPackageName(), 0);
            // Compared with "server_app_ver"; its default of 0 means the dialog appears only after
            // a larger server version has been stored.
            int appVersionCode = packageInfo.versionCode;


            int serverVersionCode = prefs2.getInt("server_app_ver", 0);
            if (serverVersionCode > appVersionCode) {
                Toast.makeText(this, "Update Available", Toast.LENGTH_LONG).show();
                showUpdateDialog();
            }
        } catch (Exception ex) {

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the home search text after the back press has been handled.
        HomeFragment.searchQuery = "";
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the drawer toggle inherited from the parent class.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        //deal-stage rows of the Leads filter dialog
        dealStageRows = new ArrayList();
        //due-in rows of the Leads filter dialog
        dueInRows = new ArrayList();
        //product rows of the Leads filter dialog
        productRows = new ArrayList();

        campaignRows = new ArrayList();

        fitbitFlag = getResources().getString(R.string.isFitbit);

        selectedDealStageIds = new ArrayList();
        selectedDueInIds = new ArrayList();
        selectedProductIds = new ArrayList();
        selectedCampaignIds = new ArrayList();
        handler = new Handler();

        launchIntent = getIntent();
        // The opening tab comes from the launch extra and defaults to Home (0).
        bottomNavPosition = launchIntent.getIntExtra("bottom_pos", 0);

        // The tracker must exist before setupNavigationDrawer, whose catch block reports through
        // it.
        analyticsTracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        setupNavigationDrawer();
        loginUrl = getResources().getString(R.string.login_url);
        firebaseAuth = FirebaseAuth.getInstance();

        viewPager = (AHBottomNavigationViewPager) findViewById(R.id.view_pager);
        activity2 = HomePageActivity.this;
        progressLayout = (RelativeLayout) findViewById(R.id.layoutProgressBar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressPercentText = (CustomFontTextView) findViewById(R.id.progressBarText1);
        progressMessageText = (CustomFontTextView) findViewById(R.id.progressBarBottomText);
        HashMap map = AppUtils.getSessionMap(HomePageActivity.this);
        // Loads the saved session into the statics before any fetch or sync below reads them.
        cookie = (String) map.get("Cookie");
        token = (String) map.get("token");
        prefs2 = getSharedPreferences("infogeon", MODE_PRIVATE);
        prefsEditor2 = prefs2.edit();
        username = prefs2.getString("username", "");
        password = prefs2.getString("password", "");
        // Once a denial has been recorded, the permission is never requested again on later
        // creates.
        if (!prefs2.getBoolean("notification_permission_requested", false)) {
            requestNotificationPermission();

        }
        localStore = new AppDatabaseDao(HomePageActivity.this);
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.bottom_navigation);
        isAmazon = getResources().getString(R.string.isAmazon);
        IntentFilter filter = new IntentFilter("garmevo.infogeon.intent.action.APP_UPDATE_RESPONSE");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        appUpdateReceiver = new AppUpdateReceiver();
        // On API 33 and later both receivers are registered as not exported, so only broadcasts
        // from this app reach them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            registerReceiver(appUpdateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(appUpdateReceiver, filter);
        }

        alarmManager = (AlarmManager) this
                .getSystemService(Context.ALARM_SERVICE);
        // The pending-form check (AlarmReceiver) runs every day at 09:00, the hour LocalService keys its day by.
        Calendar dailyCheck = Calendar.getInstance();
        dailyCheck.set(Calendar.HOUR_OF_DAY, 9);
        dailyCheck.set(Calendar.MINUTE, 0);
        dailyCheck.set(Calendar.SECOND, 0);
        // If 09:00 today has already passed, the first run moves to tomorrow; for example,
        // creation at 14:30 gives a first trigger at 09:00 the next day.
        if (dailyCheck.before(Calendar.getInstance())) dailyCheck.add(Calendar.DATE, 1);
        // getBroadcast with the same request code and intent returns the same PendingIntent, and
        // setRepeating with it replaces the earlier alarm, so recreating the activity does not add
        // more alarms.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, dailyCheck.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_IMMUTABLE));

        IntentFilter filterDataProcess = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_RESPONSE");
        filterDataProcess.addCategory(Intent.CATEGORY_DEFAULT);
        dataProcessReceiver = new DataProcessReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataProcessReceiver, filterDataProcess, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataProcessReceiver, filterDataProcess);
        }
        // Runs even without a network, unlike the profile and sync calls below.
        fetchAppProfile();

        if (AppUtils.isNetworkConnected(HomePageActivity.this)) {
            fetchUserProfile();
            // The first-run branch pulls every content type and passes the progress views to
            // CodeSync so it can move the overlay; the pulse question fetch ends it.
            if (prefs2.getBoolean("is_first_time", true)) {

                firstTimeSetup = true;
                //call first time setup, try sync channel, code, profile fields
                Intent intent = new Intent(HomePageActivity.this, DownloadService.class);
                DownloadService.enqueueWork(HomePageActivity.this, intent);
                new ContentFetcher().fetchContents(HomePageActivity.this, cookie, token);
                intent = new Intent(HomePageActivity.this, DownloadContentService.class);
                intent.putExtra("channel", true);
                intent.putExtra("module", true);
                intent.putExtra("module_docs", true);
                intent.putExtra("Quiz", true);
                intent.putExtra("Poll", true);
                intent.putExtra("HTML", true);
                intent.putExtra("QuizScore", true);
                intent.putExtra("doc_metrics", true);
                DownloadContentService.startWork(HomePageActivity.this, intent);
                new AccountSyncer().syncAccounts(HomePageActivity.this, cookie, token);
                new ProfileFieldSyncer().syncProfileFields(HomePageActivity.this, cookie, token);
                new AccountProfileFetcher().fetchAccountProfile(HomePageActivity.this, cookie, token, null);
                new CodeSync().start(HomePageActivity.this, cookie, token, progressBar, progressPercentText, progressMessageText);
                new TaxonomySync().pullTaxonomy(HomePageActivity.this, cookie, token);
                fetchPulseCheckResponse();
                fetchPulseCheckQuestion();

            } else {
                try {
                    Intent intent = new Intent(HomePageActivity.this, DownloadContentService.class);
                    intent.putExtra("channel", true);

                    // The incremental branch asks only for channels; an IllegalStateException from
                    // starting the service is ignored, and PointsSync runs only in this branch.
                    DownloadContentService.startWork(HomePageActivity.this, intent);
                } catch (IllegalStateException ex) {
                }
                //call incremental sync
                new AccountSyncer().syncAccounts(HomePageActivity.this, cookie, token);
                new ProfileFieldSyncer().syncProfileFields(HomePageActivity.this, cookie, token);
                new AccountProfileFetcher().fetchAccountProfile(HomePageActivity.this, cookie, token, null);
                new CodeSync().start(HomePageActivity.this, cookie, token, null, null, null);
                new TaxonomySync().pullTaxonomy(HomePageActivity.this, cookie, token);
                new PointsSync().pullPoints(HomePageActivity.this, cookie, token);

            }
        }
        // When is_first_time is still true, the tabs are left to fetchPulseCheckQuestion, which is
        // started only in the online first-run branch above.
        if (!prefs2.getBoolean("is_first_time", true)) {
            progressLayout.setVisibility(View.GONE);
            setupBottomNavigation();
        }

        // Runs on every create, whether or not there is a network, so pending uploads are always
        // reported.
        checkPendingOutbox();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            scheduleNetworkJob();
        }
        //check app update
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        checkAppUpdate();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers registered in onCreate.
        unregisterReceiver(appUpdateReceiver);
        unregisterReceiver(dataProcessReceiver);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later reads see the newest extras; a missing "bottom_pos"
        // returns to Home.
        launchIntent = intent;
        int bottomPosition = intent.getIntExtra("bottom_pos", 0);
        bottomNavPosition = bottomPosition;

        // Moves the pager and the tab bar to the new position; the drawer is then rebuilt and
        // every branch below selects drawer position 0.
        viewPager.setCurrentItem(bottomPosition);
        bottomNavigation.setCurrentItem(bottomNavPosition);
        setupNavigationDrawer();
        if (bottomNavPosition == 0) {
            HomePageActivity.super.setSelectedPosition(0);
        } else if (bottomNavPosition == 1) {
            HomePageActivity.super.setSelectedPosition(0);
        } else if (bottomNavPosition == 2) {
            HomePageActivity.super.setSelectedPosition(0);
        } else if (bottomNavPosition == 3) {
            HomePageActivity.super.setSelectedPosition(0);
        } else if (bottomNavPosition == 4) {
            HomePageActivity.super.setSelectedPosition(0);
        } else {
            HomePageActivity.super.setSelectedPosition(0);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gives every menu item to the drawer toggle and always reports it as handled.
        drawerToggle.onOptionsItemSelected(item);
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant stores nothing, so onCreate checks again each time, but
        // requestNotificationPermission does nothing once notifications are enabled.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Check if the permission request is related to notifications
        if (requestCode == 123) {
            // Check if the permission was granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, nothing to remember
            } else {
                // Permission denied, do not ask again
                prefsEditor2.putBoolean("notification_permission_requested", true);
                // Written with apply; onCreate reads this flag and skips the request from then on.
                prefsEditor2.apply();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a pending critical module shows its dialog again whenever the
        // user comes back.
        showCriticalModulesDialog();

        // The profile is refreshed only when online and past the first run; on a first run
        // onCreate has already started the fetch.
        if (AppUtils.isNetworkConnected(HomePageActivity.this) && !prefs2.getBoolean("is_first_time", true)) {
            System.out.println("user profile fetch>>");
            fetchUserProfile();
            uiHandler.post(new Runnable() {
                @Override
                public void run() {

                    prefsEditor2.putBoolean("is_first_time", false).commit();
                    if (firstTimeSetup) {
                        firstTimeSetup = false;
                    }
                }
            });
        }

    }


    @Override
    public void onStart() {
        try {
            // The service is started on API 24 and later; an IllegalStateException from
            // startService is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Intent intent = new Intent(HomePageActivity.this, NetworkSchedulerService.class);
                startService(intent);
            }
        } catch (java.lang.IllegalStateException ex) {
        }
        super.onStart();

        // Signs in with the stored custom token only when no Firebase user is current.
        FirebaseUser currentUser = firebaseAuth.getCurrentUser();
        signInWithFirebase(currentUser);
    }

    @Override
    protected void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Stops the service started in onStart before the activity stops.
            stopService(new Intent(HomePageActivity.this, NetworkSchedulerService.class));
        }
        super.onStop();

        try {
            // Dismisses the update and outbox dialogs if they were created, so neither is left
            // attached to a stopped activity.
            if (null != criticalDialog) {
                criticalDialog.dismiss();
            }

            if (null != outboxDialog) {
                outboxDialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    private void showOutboxWarning() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Non-cancelable; Outbox opens OutBoxListActivity and Ok only closes the dialog; it is
            // kept in outboxDialog for onStop.
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage("You have one or more pending items in your outbox. Connect to the Internet and ensure your outbox is empty.")
                    .setPositiveButton("Outbox", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent outboxIntent = new Intent(HomePageActivity.this, OutBoxListActivity.class);
                            startActivity(outboxIntent);
                        }
                    })
                    .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            outboxDialog = builder.show();
        } catch (Exception ex) {
            // The tracker is checked for null before reporting the exception.
            if (null != analyticsTracker)
                analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
    }

    /**
     * Returns user.uid for "uid"; for "roles" returns "true" when any role value equals "Company
     * Admin" ignoring case, for example {"5":"company admin"}; returns "" for other keys, a
     * non-object body, or any JSON error such as a missing "user" object.
     */
    public String extractUserField(String jsonString, String key) {
        String returnVal = "";
        try {
            Object parsed = new JSONTokener(jsonString).nextValue();
            if (parsed instanceof JSONObject) {
                JSONObject json = ((JSONObject) parsed).getJSONObject("user");
                if (key.equalsIgnoreCase("uid")) {
                    returnVal = json.getString(key);
                } else if (key.equalsIgnoreCase("roles")) {
                    JSONObject roles = json.getJSONObject(key);
                    Iterator<?> roleKeys = roles.keys();
                    while (roleKeys.hasNext()) {
                        String roleKey = (String) roleKeys.next();
                        String roleName = roles.getString(roleKey);
                        if (roleName.equalsIgnoreCase("Company Admin")) {
                            returnVal = "true";
                        }
                    }
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
        return returnVal;
    }

    public void setBottomNavigationVisible(boolean visible) {
        if (visible) {
            // Shows or hides the bottom bar through the navigation widget's own calls.
            bottomNavigation.restoreBottomNavigation();
        } else {
            bottomNavigation.hideBottomNavigation();
        }
    }

    /**
     * Each entry needs filemime, fid and url; any missing key or download setup error ends the
     * loop, leaving the remaining entries for a later run.
     */
    private void downloadHomeImages(String home_images) {
        try {

            JSONArray jsonarray = new JSONArray(home_images);

            // getExternalFilesDir creates the Garmevo directory itself, so mkdir only has to add
            // Files below it.
            File imageFile = new File(getExternalFilesDir("Garmevo/") + "/Files/");
            if (!imageFile.exists()) {
                // mkdir creates only the last level; the comment above explains why the parent
                // already exists.
                imageFile.mkdir();
            }

            for (int i = 0; i < jsonarray.length(); i++) {
                String fileType = "";
                // The extension follows the MIME text: "video" gives .mp4, "gif" gives .gif,
                // anything else .png; for example fid 42 with image/gif becomes 42.gif.
                if (jsonarray.getJSONObject(i).getString("filemime").contains("video")) {
                    fileType = ".mp4";
                } else if ((jsonarray.getJSONObject(i).getString("filemime")).contains("gif")) {
                    fileType = ".gif";
                } else {
                    fileType = ".png";
                }
                String nodeImage = jsonarray.getJSONObject(i).getString("fid") + fileType;
                File file = new File(imageFile, nodeImage);
                System.out.println("Service home  Started!" + file.getPath());
                // Files already on disk are skipped, so only new entries are downloaded.
                if (!file.exists()) {
                    String url = jsonarray.getJSONObject(i).getString("url");
                    downloadFile(url, file);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadFile(String url, File localFile) {
        try {

            SSLContext sslContext = null;
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            SSLSocketFactory NoSSLv3Factory =
                    new TlsSocketFactory(sslContext.getSocketFactory());
            // Sets process-wide defaults: an accept-all cookie manager and the TLS-wrapped socket
            // factory apply to every later connection in the app, not just this download.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            HttpsURLConnection.setDefaultSSLSocketFactory(NoSSLv3Factory);
            URL url1 = new URL(url);
            HttpURLConnection urlConnection = (HttpURLConnection) url1.openConnection();
            // Both the connect and the read timeouts are 16.5 seconds.
            urlConnection.setConnectTimeout(16500);
            urlConnection.setReadTimeout(16500);
            urlConnection.setInstanceFollowRedirects(true);
            // Streams close automatically; on any failure the partial file is deleted and the
            // error rethrown to the outer catch, so the exists check in downloadHomeImages retries
            // it next time.
            try (InputStream inputStream = urlConnection.getInputStream();
                 OutputStream outputStream = new FileOutputStream(localFile)) {
                StreamUtils.copyStream(inputStream, outputStream);
            } catch (Exception ex) {
                localFile.delete();
                throw ex;
            } finally {
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void saveProfileImage(String fileName, String pictureUrl) {
        try {


            File imageFile = new File(getExternalFilesDir("User")
                    + File.separator + "Image" + File.separator + prefs2.getString("uid", ""));
            // A null or empty picture URL skips the download. Otherwise the bitmap is saved under
            // User/Image with the name given in fileName.
            if (pictureUrl != null && !pictureUrl.equals("")) {

                // Blocking network call; this method is reached from the background part of
                // fetchUserProfile.
                Bitmap result = ImageLoader.downloadBitmap(pictureUrl);
                File directory = new File(getExternalFilesDir("User"), "/Image");
                BitmapSaver objSaver = new BitmapSaver();
                objSaver.saveBitmap(directory, fileName, result);

            }

        } catch (Exception ex) {
            // Failures are only logged, so a missing picture never stops the profile task.
            Log.e("PR_LE", "Error While downloading  Profile Image");
        }
    }

    private void signInWithFirebase(FirebaseUser currentUser) {

        // The token is stored by fetchUserProfile, so on a first start no sign-in happens until a
        // later onStart; the outcome is only logged.
        if (currentUser == null && !prefs2.getString("firebase_token", "").isEmpty()) {
            firebaseAuth.signInWithCustomToken(prefs2.getString("firebase_token", ""))
                    .addOnCompleteListener(this, new OnCompleteListener() {
                        @Override
                        public void onComplete(Task task) {
                            if (task.isSuccessful()) {
                                Log.d("FireBase", "signInWithCustomToken:success");
                            } else {
                                Log.w("FireBase", "signInWithCustomToken:failure", task.getException());
                            }
                        }
                    });

        }
    }

    private void startUpdateFlow(AppUpdateInfo appUpdateInfo) {
        // Start the update.
        try {
            // Starts the immediate in-app update; the result returns to onActivityResult with code
            // 124.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 124);
        } catch (IntentSender.SendIntentException ex) {
            ex.printStackTrace();
        }
    }

    private void showUpdateDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Non-cancelable; Yes opens BaseActivity with "update" set to true, No only closes it;
            // the dialog is kept in updateDialog.
            builder.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Update")
                    .setMessage("Update is available. Please download the latest Version. ")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(HomePageActivity.this, BaseActivity.class);
                            intent.putExtra("update", true);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            updateDialog = builder.show();
        } catch (Exception ex) {
            if (null != analyticsTracker)
                analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());

        }
    }

    /**
     * Listens for the data-process broadcast and shows the critical modules dialog when Success is
     * 1 and critical modules exist.
     */
    public class DataProcessReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int successVal = intent.getIntExtra("Success", 0);
            if (successVal == 1) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List criticalIds = localStore.getCriticalModules();

                        if (criticalIds.size() > 0) {
                            // Unlike showCriticalModulesDialog, an existing dialog is reused and
                            // shown again, and its button dismisses at once instead of after 500
                            // ms.
                            if (criticalModulesDialog == null) {
                                criticalModulesDialog = new Dialog(HomePageActivity.this);
                                criticalModulesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                criticalModulesDialog.setContentView(R.layout.critical_modules_dialog);
                                criticalModulesDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                criticalModulesDialog.setCancelable(false);
                                criticalModulesDialog.show();
                                CustomFontTextView btnCriticalModules = (CustomFontTextView) criticalModulesDialog.findViewById(R.id.gotoCriticalMods);
                                btnCriticalModules.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(HomePageActivity.this, CriticalModulesList.class);
                                        startActivity(intent);
                                        criticalModulesDialog.dismiss();
                                    }
                                });
                            } else {
                                // The dialog created earlier keeps its original listener.
                                criticalModulesDialog.show();
                            }


                        }

                    }
                });
            }


        }
    }

    /**
     * Builds pages from the same tab code as setupBottomNavigation, so page positions match tab
     * positions.
     */
    public class HomePagerAdapter extends FragmentPagerAdapter {
        private ArrayList fragmentList = new ArrayList();
        private Fragment currentFragment;

        public HomePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragmentList.clear();
        }

        public Fragment getCurrentFragment() {
            return currentFragment;
        }

        @Override
        public int getCount() {
            // The count is 1 plus the number of enabled features, for example "011" gives 3; "000"
            // or any unknown code gives 1.
            int count = 1;
            switch (bottomTabCode) {

                case "000":
                    count = 1;
                    break;
                case "001":
                    count = 2;
                    break;
                case "010":
                    count = 2;
                    break;
                case "011":
                    count = 3;
                    break;
                case "100":
                    count = 2;
                    break;
                case "101":
                    count = 3;
                    break;
                case "110":
                    count = 3;
                    break;
                case "111":
                    count = 4;
                    break;
            }

            return count;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment nextFragment = null;

            // Pages keep the order Home, Channels, Forms, Leads with disabled features left out;
            // for example, "101" maps positions 0, 1 and 2 to Home, Channels and Leads.
            switch (bottomTabCode) {
                case "001":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new LeadsFragment();
                            break;
                    }
                    break;
                case "010":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new FormListFragment();
                            break;
                    }
                    break;
                case "011":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new FormListFragment();
                            break;
                        case 2:
                            nextFragment = new LeadsFragment();
                            break;
                    }
                    break;
                case "100":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new ChannelListFragment();
                            break;
                    }
                    break;
                case "101":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new ChannelListFragment();
                            break;
                        case 2:
                            nextFragment = new LeadsFragment();
                            break;
                    }
                    break;
                case "110":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new ChannelListFragment();
                            break;
                        case 2:
                            nextFragment = new FormListFragment();
                            break;
                    }
                    break;
                case "111":
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new ChannelListFragment();
                            break;
                        case 2:
                            nextFragment = new FormListFragment();
                            break;
                        case 3:
                            nextFragment = new LeadsFragment();
                            break;
                    }
                    break;
                // Codes not listed map to all four pages, but getCount returns 1 for them, so only
                // HomeFragment is requested.
                default:
                    switch (position) {
                        case 0:
                            nextFragment = new HomeFragment();
                            break;
                        case 1:
                            nextFragment = new ChannelListFragment();
                            break;
                        case 2:
                            nextFragment = new FormListFragment();
                            break;
                        case 3:
                            nextFragment = new LeadsFragment();
                            break;
                    }
            }

            return nextFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records the page that becomes primary, so getCurrentFragment returns the page now
            // shown.
            if (getCurrentFragment() != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }


    }

    public class AppUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Compares the server version only when the isAmazon resource string is "yes";
            // otherwise the broadcast is ignored.
            if (isAmazon.equals("yes")) {
                checkServerAppVersion();
            }
        }
    }

}
