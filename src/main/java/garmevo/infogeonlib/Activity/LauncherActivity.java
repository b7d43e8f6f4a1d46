/*
 * A launch screen that waits about three seconds and then routes the user. onCreate makes sure a
 * device id is stored, takes a document id from a users_documents link, checks Google Play
 * services and reads any stored GCM registration id, then starts a timer thread that calls
 * navigateNext. navigateNext sends a logged-in user to the linked document's details or to the
 * home page, queuing the sync jobs first when online, and sends anyone else to onboarding after
 * another one-second wait. State lives in the "infogeon" shared preferences file, which several
 * methods open and assign to the prefs field.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import app.database.AppDatabaseDao;

import util.AppUtils;

import garmevo.infogeonlib.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;

import model.ModuleItem;

public class LauncherActivity extends Activity
{
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;


    /**
     * The login flag defaults to false, so a fresh install counts as logged out.
     */
    private boolean isLoggedIn() {
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        return prefs.getBoolean("already_login", false);
    }

    private void navigateNext() {
        if (isLoggedIn()) {
                // Setup data sync if online
                if (AppUtils.isOnline(this)) {
                    // Push pending data to the server
                    Intent setupIntent = new Intent(this, ConnectionPushDataToSever.class);
                    ConnectionPushDataToSever.enqueueWork(this, setupIntent);

                    // Start Data Sync
                    Intent downloadIntent = new Intent(this, DownloadService.class);
                    DownloadService.enqueueWork(this, downloadIntent);
                    Intent leadDataIntent = new Intent(this, DownloadLeadService.class);
                    DownloadLeadService.enqueueLeadService(this, leadDataIntent);
                }

                ArrayList<ModuleItem> itemsList = null;
                // An empty id means the app was not opened from a document link, so the database
                // is not queried.
                if (!pendingDocumentId.isEmpty()) {
                    itemsList = (ArrayList<ModuleItem>) documentDatabase.getModulesByMid(pendingDocumentId);
                }
                // Only the first matching module is used; no match falls through to the home page.
                if (itemsList != null && itemsList.size() > 0) {
                    try {
                        // Opened from a document link - go to document details
                        Intent docsIntent = new Intent(LauncherActivity.this, ModuleDocumentsDetailsActivity.class);
                        docsIntent.putExtra("mid", itemsList.get(0).getMid());
                        docsIntent.putExtra("doc_name", itemsList.get(0).getDocName());
                        docsIntent.putExtra("doc_desc", itemsList.get(0).getDocDesc());
                        docsIntent.putExtra("created_on", itemsList.get(0).getCreatedOn());
                        startActivity(docsIntent);
                        finish();
                    } catch (Exception e) {
                        // On failure the stack trace is printed and no screen is opened, so the
                        // launcher stays up.
                        e.printStackTrace();
                    }
                } else {
                    // Logged in - go to home page
                    Intent i = new Intent(LauncherActivity.this, HomePageActivity.class);
                    System.out.println("launch oncreate pos>>" +  getIntent().getIntExtra("bottom_pos",0));
                    // bottom_pos is forwarded from the launching intent, defaulting to 0.
                    i.putExtra("bottom_pos",  getIntent().getIntExtra("bottom_pos",0));
                    startActivity(i);
                    finish();
                }

        } else {

                // The wait runs on its own thread so the posted runnable returns at once; two 500
                // ms sleeps give a one-second delay.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        Thread stopThread = new Thread() {
                            public void run() {
                                int counter = 0;
                                try {
                                    while (counter < 1000) {
                                        sleep(500);
                                        counter += 500;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } finally {

                                    // Placed in finally so onboarding still opens if the sleep is
                                    // interrupted.
                                    Intent openStartingPoint = new Intent(activity, OnBoardAppInfoActivity.class);
                                    startActivity(openStartingPoint);
                                    finish();
                                }
                            }
                        };
                        stopThread.start();
                    }
                });
            }

        // Applies the fade animation to whichever screen was just started.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Ensure unique_device_id exists and is not empty.
     */
    private void ensureDeviceId() {
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        String deviceId = prefs.getString("unique_device_id", "");

        if (deviceId.isEmpty()) {
            // No unique_device_id exists - generate and save new one
            prefsEditor = prefs.edit();
            String newDeviceId = AppUtils.generateDeviceId(activity);

            // commit writes synchronously, and a new id is generated only while the stored value
            // is empty.
            prefsEditor.putString("unique_device_id", newDeviceId).commit();
        }

        // Log for debugging
        System.out.println("UNIQUE DEVICE ID: " + prefs.getString("unique_device_id", ""));
    }

    Activity activity;
    /**
     * Document id taken from a link; stays empty when there is none.
     */
    String pendingDocumentId = "";
    String senderId = "YOUR_GCM_SENDER_ID";
    Handler handler = new Handler(Looper.getMainLooper());
    GoogleCloudMessaging gcmClient;

    String registrationId;
    AppDatabaseDao documentDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        activity = this;

        // Ensure unique_device_id always exists
        ensureDeviceId();

        Intent intent = getIntent();
        // Is triggered if the intent system handled our link
        if (intent != null && intent.getData() != null && intent.getData().getPath().contains("users_documents"))
        {
            // Strips every slash and then the word users_documents, e.g. "/users_documents/42"
            // becomes "users_documents42" and then "42".
            pendingDocumentId = intent.getData().getPath().replaceAll("/", "");
            pendingDocumentId = pendingDocumentId.replace("users_documents","");
        }



            try {
                if (checkPlayServices()) {
                    gcmClient = GoogleCloudMessaging.getInstance(this);
                    // getRegistrationId returns an empty string rather than null when no usable id
                    // is stored, so isEmpty below never sees null.
                    registrationId = getRegistrationId(getApplicationContext());
                    Log.d("GCMDemo", registrationId);
                    if (registrationId.isEmpty()) {
                        System.out.println("RegistrationId is Empty");
                    } else {
                        System.out.println("RegistrationId ???" + registrationId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        // Permits every kind of operation on the main thread, including disk and network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        documentDatabase = new AppDatabaseDao(this);

        // Sleeps of 100 ms repeat until 3000 ms have passed; finally runs navigateNext even after
        // an interrupt, unless the activity is finishing or destroyed.
        Thread timerThread = new Thread() {
            public void run() {
                int counter = 0;
                try {
                    while (counter < 3000) {
                        sleep(100);
                        counter += 100;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (!isFinishing() && !isDestroyed()) {
                        navigateNext();
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int pos = intent.getIntExtra("bottom_pos", 0);

        Intent i = new Intent(LauncherActivity.this, HomePageActivity.class);
        i.putExtra("bottom_pos",  pos);
        startActivity(i);
        finish();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-checked on each resume so an error the user resolved is noticed; the result is not
        // used here.
        checkPlayServices();
    }

    /**
     * Returns true only on SUCCESS; a user-resolvable error shows the Play services dialog with
     * request code 9000, any other error logs and finishes the activity, and both return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i("GCMDemo", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getAppPreferences(Context context) {
        // Opens the same "infogeon" file as the rest of the class and also assigns it to the prefs
        // field.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // NameNotFoundException is rethrown as a RuntimeException, so callers get no checked
            // exception.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    public String getRegistrationId(Context context)
    {
        final SharedPreferences prefs = getAppPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("GCMDemo", "Registration not found.");
            return "";
        }
        // A registration stored for another app version is not used
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i("GCMDemo", "App version changed.");
            return "";
        }
        return registrationId;
    }
}
