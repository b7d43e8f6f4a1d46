/*
 * Receives Firebase Cloud Messaging callbacks for the app. An incoming data payload's "message"
 * value is shown through NotificationHelper with an empty title, and each new registration token
 * is stored with the app's version code in the "infogeon" preferences.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.modules.NotificationHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    SharedPreferences prefs;

    /**
     * Reads versionCode from the app's own package info; a NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    private static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {

            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            if (remoteMessage.getData() != null) {
                Map<String, String> data = remoteMessage.getData();
                // The data map becomes a JSON object; a payload without "message" throws here, and
                // the catch below means no notification is shown.
                JSONObject jsonData = new JSONObject(data);
                String msg=jsonData.getString("message");
                String title="";
                NotificationHelper.getInstance(MyFirebaseMessagingService.this).showNotification(msg,title);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
        Log.d("MyRefreshedToken", token);
        SharedPreferences.Editor editor = prefs.edit();
        // The token and version code are written together under "registration_id" and
        // "appVersion"; commit writes them synchronously before the method returns.
        editor.putString("registration_id",token);
        editor.putInt("appVersion",getAppVersionCode(getApplicationContext()));
        editor.commit();
    }
}
