/*
 * Receives Firebase Cloud Messaging callbacks. A refreshed registration token is stored with the
 * app's version code in the "infogeon" preferences, and each data message's message field is
 * handed to the MyNotificationManager singleton for display.
 */
package garmevo.infogeon;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Preference keys for the token and for the versionCode in force when it was saved.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    SharedPreferences sharedPreferences;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        sharedPreferences = this.getSharedPreferences("infogeon", MODE_PRIVATE);
        Log.d("MyRefreshedToken", s);
        SharedPreferences.Editor editSharedPreferences = sharedPreferences.edit();
        editSharedPreferences.putString(PROPERTY_REG_ID, s);
        int appVersion = getAppVersion(getApplicationContext());
        editSharedPreferences.putInt(PROPERTY_APP_VERSION, appVersion);
        // commit writes synchronously, so both values are on disk before the callback returns.
        editSharedPreferences.commit();
    }

    /**
     * Reads the versionCode of this app's own package; a failed lookup is treated as fatal and
     * rethrown unchecked.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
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
                Map<String, String> map = remoteMessage.getData();
                // Copies the data payload into JSON. getString throws if there is no message key,
                // and the catch then drops the message without a notification.
                JSONObject jsonObject = new JSONObject(map);
                String message = jsonObject.getString("message");
                MyNotificationManager.getInstance(MyFirebaseMessagingService.this).displayNotification(message, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
