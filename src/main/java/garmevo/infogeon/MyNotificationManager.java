/*
 * Turns a push message string into a system notification and, when the app is in the foreground,
 * starts the download that matches the message type. displayNotification parses the string into
 * type, title and node id held in static fields. sendNotification then picks the launch extras and
 * download, posts the notification and records it in AppDatabaseDao. A counter under isFirstNew in
 * the "infogeon" preferences supplies each notification's id and PendingIntent request code, and
 * is bumped after each post. One instance is shared for the process.
 */
package garmevo.infogeon;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import garmevo.infogeonlib.Activity.DownloadAccountListAsycTask;
import garmevo.infogeonlib.Activity.DownloadContentService;
import garmevo.infogeonlib.Activity.DownloadLeadService;
import garmevo.infogeonlib.Activity.DownloadPulseCheckQuestionsAsycTask;
import garmevo.infogeonlib.Activity.DownloadService;
import app.database.AppDatabaseDao;
import util.AppUtils;

import java.util.HashMap;
import java.util.List;

public class MyNotificationManager {

	public static final String CHANNEL_ID = "acme_learn_channel";
	/**
	 * Copy of the isFirstNew preference read in displayNotification; used as the PendingIntent
	 * request code.
	 */
	public static int notificationCounter = 0;
	public static String TAG = "Alex";

	private static MyNotificationManager mInstance;
	private Context mCtx;
	private NotificationManager mNotificationManager;
	NotificationCompat.Builder builder;

	/**
	 * Parsed parts of the latest message. They are static, so all calls share them and they keep
	 * their values between messages.
	 */
	static String title = "";
	static String msg = "";
	static String type = "";
	static String nid = "";
	static String data;
	private static String cookie;
	private static String token;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editSharedPreferences;
	AppDatabaseDao infogeonDatabaseHandler;
	/**
	 * Channel id used both for posting and for the channel created on Android O and later.
	 */
	static final String NOTIFICATION_CHANNEL_ID = "22";


	private MyNotificationManager(Context context) {
		mCtx = context;
	}

	/**
	 * Lazily creates the single instance under the class lock; the Context from the first call is
	 * kept for all later calls.
	 */
	public static synchronized MyNotificationManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new MyNotificationManager(context);
		}
		return mInstance;
	}

	/**
	 * Expects "type@title" or "type@title@nid". Example: "Lead@New lead@42" gives type "Lead",
	 * title "New lead", nid "42" and msg "Lead:New lead"; without a third part nid is "1". A
	 * string with no @ becomes type "Custom" with the whole text as msg. The extra argument is not
	 * read.
	 */
	public void displayNotification(String message, String extra) {

		// Cookie and token are kept static for the download calls made in sendNotification.
		HashMap<String, String> map = AppUtils.getCookieToken(mCtx);

		cookie = map.get("Cookie");
		token = map.get("token");
		sharedPreferences = mCtx.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
		infogeonDatabaseHandler = new AppDatabaseDao(mCtx);
		editSharedPreferences = sharedPreferences.edit();
		notificationCounter = sharedPreferences.getInt("isFirstNew",0);
		if (title != null) {
			try {
				Log.v(TAG, message);
				String categoryNID[];
				if (message.contains("@")) {
					categoryNID = message.split("@");
					title = categoryNID[1].trim();
					type = categoryNID[0].trim();
					if (categoryNID.length > 2) {
						nid = categoryNID[2].trim();
					} else
						nid = "1";
					msg = type + ":" + title;
				} else {
					msg = message;
					type = "Custom";
					title = message;
					nid = "1";
				}
				System.out.println(message);
				System.out.println(type);
				System.out.println(title);
				System.out.println(nid);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Only a non-empty msg is posted, so an empty message string shows nothing.
			if (msg != null && !msg.equals(""))
				sendNotification(msg, type, nid);

			Log.i(TAG, "Received: " + message.toString());
		}
	}

	/**
	 * Each recognised type sets the type extra, a bottom_pos tab index and a typeT code from 1 to
	 * 8 stored with the notification record. Anything else gets code 9 and tab 0 with no type
	 * extra. nid is passed to the launcher only for On Demand, Module and Document.
	 */
	private void sendNotification(String msg, String type, String nodeId) {
		try {
			mNotificationManager =
					(NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
			// get blocks this thread until the background check returns, so isFore is known before
			// any download starts.
			AsyncTask<Context, Void, Boolean> check = new ForegroundCheckTask().execute(mCtx);
			Boolean isFore = false;
			isFore = check.get();
			mNotificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent = null;
			String typeT = "";
			intent = new Intent(mCtx, NavigationActivityLauncher.class);
			// Delivers the tap to an existing launcher instance, clearing activities above it,
			// instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			if (type.equals("Pulse Check")) {
				typeT = "1";
				intent.putExtra("bottom_pos", 0);
				intent.putExtra("type", "Pulse Check");
				if (isFore)
					new DownloadPulseCheckQuestionsAsycTask().getPulseCheckQuestionsData(mCtx, cookie, token);
			} else if (type.equals("Periodic")) {
				intent.putExtra("type", "Periodic");
				Intent intentService = new Intent(mCtx, DownloadService.class);
				if (isFore)
					DownloadService.enqueueWork(mCtx, intentService);
				intent.putExtra("bottom_pos", 2);
				typeT = "2";
			} else if (type.equals("On Demand")) {
				intent.putExtra("type", "On Demand");
				intent.putExtra("nid", nid);
				Intent intentService = new Intent(mCtx, DownloadService.class);
				if (isFore)
					DownloadService.enqueueWork(mCtx, intentService);
				intent.putExtra("bottom_pos", 2);
				typeT = "2";
			} else if (type.equals("Account")) {
				typeT = "3";
				intent.putExtra("type", "Account");

				if (isFore)
					new DownloadAccountListAsycTask().getAllAccountsData(mCtx, cookie, token);
				intent.putExtra("bottom_pos", 3);
			} else if (type.equals("Account Form")) {
				typeT = "4";
				intent.putExtra("type", "Account Form");
				Intent intentService = new Intent(mCtx, DownloadService.class);
				if (isFore)
					DownloadService.enqueueWork(mCtx, intentService);
				intent.putExtra("bottom_pos", 3);
			} else if (type.equals("Channels")) {
				typeT = "5";
				intent.putExtra("type", "Channels");
				Intent intentService = new Intent(mCtx, DownloadContentService.class);
				intentService.putExtra("channel", true);
				intentService.putExtra("module", true);
				intentService.putExtra("module_docs", true);
				if (isFore)
					DownloadContentService.startWork(mCtx, intentService);
				intent.putExtra("bottom_pos", 1);
			} else if (type.equals("Module")) {
				typeT = "6";
				intent.putExtra("type", "Module");
				intent.putExtra("nid", nid);
				intent.putExtra("bottom_pos", 1);
				Intent intentService = new Intent(mCtx, DownloadContentService.class);
				intentService.putExtra("channel", true);
				intentService.putExtra("module", true);
				intentService.putExtra("module_docs", true);
				if (isFore)
					DownloadContentService.startWork(mCtx, intentService);
			} else if (type.equals("Document")) {
				typeT = "7";
				intent.putExtra("type", "Document");
				intent.putExtra("nid", nid);
				Intent intentService = new Intent(mCtx, DownloadContentService.class);
				intentService.putExtra("module_docs", true);
				if (isFore)
					DownloadContentService.startWork(mCtx, intentService);
				intent.putExtra("bottom_pos", 1);
			} else if (type.equals("Lead")) {
				typeT = "8";
				intent.putExtra("type", "Lead");
				Intent intentService = new Intent(mCtx, DownloadLeadService.class);
				if (isFore)
					DownloadLeadService.enqueueLeadService(mCtx, intentService);
				intent.putExtra("bottom_pos", 3);
			}
			else {
				typeT = "9";
				intent.putExtra("bottom_pos", 0);
			}
			// The request code differs per notification, so FLAG_UPDATE_CURRENT does not overwrite
			// an earlier notification's extras; IMMUTABLE keeps the extras fixed once created.
			PendingIntent pendingIntent = PendingIntent.getActivity(mCtx, notificationCounter, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(mCtx, NOTIFICATION_CHANNEL_ID)
							.setSmallIcon(R.drawable.notification_icon)
							.setContentTitle(mCtx.getResources().getString(R.string.app_name))
							.setStyle(new NotificationCompat.BigTextStyle()
									.bigText(msg)).setContentText(msg).setSound(soundUri);

			mBuilder.setAutoCancel(true);
			mBuilder.setContentIntent(pendingIntent);
			// Channels exist only from Android O, where the high importance set here governs sound
			// and heads-up display; creating a channel that already exists is allowed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "acme_learn_channel", NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.RED);
				notificationChannel.enableVibration(true);
				notificationChannel.setVibrationPattern(new long[]{0, 100});
				mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
				mNotificationManager.createNotificationChannel(notificationChannel);
			}
			// Uses the counter value as the notification id, so each post adds a new notification
			// instead of replacing the last; e.g. counter 5 posts id 5 and stores 6.
			mNotificationManager.notify(sharedPreferences.getInt("isFirstNew", 0), mBuilder.build());
			editSharedPreferences.putInt("isFirstNew", sharedPreferences.getInt("isFirstNew", 0) + 1).commit();
			// nid is empty only when the third @ part is blank, e.g. "Lead@New lead@ "; then no
			// record is stored.
			if(!nodeId.isEmpty())
				infogeonDatabaseHandler.insertNotificationData(nodeId, typeT, msg);
		}
		catch (Exception ex)
			{
				ex.printStackTrace();
			}

	}

	/**
	 * Runs the foreground check off the calling thread; sendNotification waits on its result.
	 */
	class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Context... params) {
			final Context context = params[0].getApplicationContext();
			return isAppOnForeground(context);
		}

		/**
		 * True only if a running process named after this package reports IMPORTANCE_FOREGROUND; a
		 * null process list counts as background.
		 */
		private boolean isAppOnForeground(Context context) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
			if (appProcesses == null) {
				return false;
			}
			final String packageName = context.getPackageName();
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
					return true;
				}
			}
			return false;
		}
	}

}
