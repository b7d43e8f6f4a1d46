/*
 * Shows the signed-in user's profile from the "infogeon" preferences and the local database, and
 * runs the logout flow. onCreate binds the views, copies the session cookie and token into static
 * fields, and calls showBasicInfo, which fills the text views and wires the reset-password and
 * logout taps. A logout tap goes through checkLogoutAllowed, which blocks logout with a warning
 * while any pending upload exists and otherwise asks for confirmation. Confirmed logout signs out
 * of Firebase, unregisters the push device when online, deletes local files and app data, wipes
 * the preferences and restarts at the login screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import api.InfoCaptureApi;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import app.database.AppDatabaseDao;
import util.AppUtils;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import model.UserGroup;

public class BasicInformationActivity extends AppCompatActivity {

	private SharedPreferences prefs;
	CustomFontTextView firstNameView;
	CustomFontTextView lastNameView;
	CustomFontTextView groupMemberOfView;
	CustomFontTextView groupManagerOfView;
	CustomFontTextView mobileNoView;
	CustomFontTextView emailView;
	CustomFontTextView resetPasswordView;
	CustomFontTextView logoutView;
	CustomFontTextView dummyView;
	AppDatabaseDao database;
	/**
	 * Filled in onCreate from the session headers and read by the background unregister task;
	 * being static, they are shared by every instance of this activity.
	 */
	static private String cookie;
	static private String token;
	/**
	 * Holds the last dialog shown by the confirm or outbox-warning methods, so onStop can dismiss
	 * it.
	 */
	AlertDialog dialog;
	Tracker tracker;
	String amazonLabel = "";
	ImageView backButton;
	LinearLayout basicInfoLayout;


	/**
	 * Asks the server to delete the push registration stored under "registration_id", or an empty
	 * string when none is stored. The ID is read here on the calling thread, before the task runs,
	 * so it is captured before logout clears the preferences.
	 */
	private void unregisterDevice() {
		final String registrationId = prefs.getString("registration_id", "");
		AsyncTask<Void, Void, String> unregisterTask = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String sucess = "";
				try {
					String result = InfoCaptureApi.deletePushNotification(cookie, token, registrationId);
					// The result counts as success only when the API's last response code is
					// "200"; otherwise an empty string is returned.
					if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
						System.out.println("Successs>>>" + result);
						sucess = result;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Failures are sent to analytics as non-fatal exceptions instead of escaping
					// the background thread.
					tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplication(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
				}
				return sucess;
			}
		};
		unregisterTask.execute(null, null, null);
	}

	/**
	 * Steps run in a fixed order: the unregister request reads the registration ID before the
	 * preferences are cleared below, and the file and data wipes run before the login screen is
	 * started.
	 */
	private void logout() {
		try {
			// A failed Firebase sign-out is ignored so the rest of logout still runs.
			FirebaseAuth.getInstance().signOut();
		} catch (Exception e) {

		}
		// Without a network connection the unregister request is skipped entirely.
		if (AppUtils.isNetworkAvailable(this)) {
			unregisterDevice();
		}
		clearCache();
		clearAppData();
		SharedPreferences preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
		preferences.edit().remove("token").commit();
		preferences.edit().remove("uid").commit();
		preferences.edit().remove("Cookie").commit();
		preferences.edit().remove("already_login").commit();
		preferences.edit().remove("username").commit();
		preferences.edit().remove("is_company_admin").commit();
		// After the individual removals, clear() empties every remaining key in the "infogeon"
		// file.
		preferences.edit().clear().commit();

		Intent logoutIntent = new Intent(this, LoginActivity.class);
		// These flags start the login screen in a new task with the old back stack cleared, so
		// Back cannot return to this signed-out screen.
		logoutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(logoutIntent);
		finish();
	}

	/**
	 * Only the Logout button calls logout; Cancel just closes the dialog. Any error while building
	 * the dialog is sent to analytics when a tracker exists.
	 */
	private void showLogoutConfirm() {
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(false).setTitle("Alert!")
					.setMessage("Are you sure you want to log-out? Logging out will result in loss of all the downloaded data.")
					.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							logout();
						}
					}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = alert.show();

		} catch (Exception e) {
			if (tracker != null)
				tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/***
	 * show outbox warning
	 ***/
	private void showOutboxWarning() {
		// The Outbox button opens OutBoxListActivity so the user can deal with pending items; Ok
		// only closes the dialog, and logout is not offered from here.
		try {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setCancelable(false).setTitle("Error!")
					.setMessage("Looks like you have one or more item(s) in the Outbox." + " Unless your Outbox is empty you will not be allowed to log out. Uninstalling the app "
							+ "or any other method to logout might result in the data loss.")
					.setPositiveButton("Outbox", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent i = new Intent(BasicInformationActivity.this, OutBoxListActivity.class);
							startActivity(i);
						}
					}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			dialog = alert.show();
		} catch (Exception e) {
			if (tracker != null)
				tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());
		}
	}

	/***
	 * check outbox if logout allowed
	 ***/
	private void checkLogoutAllowed() {
		AppDatabaseDao dbHelper = new AppDatabaseDao(this);
		// Logout is blocked if any pending queue is non-empty: webform uploads for "0", account
		// uploads, pending content for each entity code "0" to "3", or lead uploads. Because ||
		// short-circuits, the queries stop at the first non-empty one.
		if (dbHelper.getWebformUploads("0").size() > 0 || dbHelper.getAccountUploads().size() > 0 || dbHelper.getPendingContentByEntity("0", "").size() > 0 || dbHelper.getPendingContentByEntity("1", "").size() > 0 || dbHelper.getPendingContentByEntity("2", "").size() > 0 || dbHelper.getPendingContentByEntity("3", "").size() > 0 || dbHelper.getPendingLeadUploads().size() > 0) {
			showOutboxWarning();
		} else {
			showLogoutConfirm();
		}
	}

	/**
	 * Missing preference keys show as empty text. Called once from onCreate, after every view and
	 * the prefs and database fields are set.
	 */
	public void showBasicInfo() {

		String firstName = prefs.getString("first_name", "");
		String lastName = prefs.getString("last_name", "");
		String email = prefs.getString("email_id", "");
		mobileNoView.setText(prefs.getString("user_phone", ""));


		String joinedGroup = "";
		String managerGroup = "";
		// All groups come from getUserGroups(-1) and are cast to a list of UserGroup.
		List<UserGroup> userGroups = (List<UserGroup>) database.getUserGroups(-1);
		for (UserGroup group : userGroups) {
			// Type 0 goes to the member list and any other type to the manager list. Each name is
			// followed by ", ", so groups A and B give "A, B, " and no groups give an empty
			// string.
			if (group.getType() == 0) {
				joinedGroup += group.getName() + ", ";
			} else {
				managerGroup += group.getName() + ", ";
			}
		}
		firstNameView.setText(firstName);
		lastNameView.setText(lastName);
		emailView.setText(email);
		groupMemberOfView.setText(joinedGroup);
		groupManagerOfView.setText(managerGroup);

		resetPasswordView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent forgotPasswordIntent = new Intent(getApplication(), ForgotPassword.class);
				startActivity(forgotPasswordIntent);
			}
		});

		// Logout always passes through the outbox check first, never straight to logout().
		logoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkLogoutAllowed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The custom transition replaces the default close animation once super has finished the
		// activity.
		overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_information);
		Toolbar toolbar = findViewById(R.id.tabanim_toolbar);
		toolbar.setTitle("Basic Information");
		toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		amazonLabel = getResources().getString(R.string.isAmazon);

		// This is the same preferences file that logout later clears.
		prefs = getApplication().getSharedPreferences("infogeon", MODE_PRIVATE);
		database = new AppDatabaseDao(getApplication());
		// The session cookie and token are copied into the static fields used by unregisterDevice.
		HashMap<String, String> credentials = AppUtils.getSessionHeaders(getApplication());
		cookie = credentials.get("Cookie");
		token = credentials.get("token");
		// The cast requires the Application object to be a GoogleAnalyticsApplication; otherwise a
		// ClassCastException is thrown.
		tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
		basicInfoLayout=findViewById(R.id.basicInfoLL);
		firstNameView = findViewById(R.id.tvFirstName);
		lastNameView = findViewById(R.id.tvLastName);
		groupMemberOfView = findViewById(R.id.tvGroupMemberOf);
		groupManagerOfView = findViewById(R.id.tvGroupManagerOf);
		mobileNoView = findViewById(R.id.tvMobileNo);
		emailView = findViewById(R.id.tvEmail);
		resetPasswordView = findViewById(R.id.resetPassword);
		logoutView = findViewById(R.id.logout);
		dummyView = findViewById(R.id.dummyTv);
		backButton = findViewById(R.id.im_back_button);
		// Must run last, since it reads the views and the prefs and database fields set above.
		showBasicInfo();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow behaves like the Back key, including its transition; every item
		// is reported as handled.
		if (id == android.R.id.home) {
			onBackPressed();
		}
		return true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// Closes any open dialog when the activity stops so it is not left attached to a
			// hidden window; errors from dismiss are ignored.
			if (dialog != null) {
				dialog.dismiss();
			}
		} catch (Exception e2) {

		}
	}

	/**
	 * Asks the system to wipe all of this app's user data; an exception is only printed.
	 */
	private void clearAppData() {
		try {
			// clearing app data
			((ActivityManager) getSystemService(ACTIVITY_SERVICE)).clearApplicationUserData(); // note: it has a return value!
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The parent of getCacheDir is the app's private data directory, and every entry in it except
	 * "lib" is deleted recursively. The four named external files folders are then deleted one by
	 * one.
	 */
	public void clearCache() {
		File cacheDirectory = getCacheDir();
		File dir = new File(cacheDirectory.getParent());
		if (dir.exists()) {
			String[] children = dir.list();
			for (String s : children) {

				// the native library folder is kept
				if (!s.equals("lib")) {
					deleteRecursively(new File(dir, s));
				}
			}
		}

		// getExternalFilesDir creates each named folder if needed and returns it, so these
		// deletions act on the app's external storage area.
		File appFilesDir = this.getExternalFilesDir("Garmevo");
		deleteFolder(appFilesDir);
		File imgDir = this.getExternalFilesDir("Image");
		deleteFolder(imgDir);
		File profileDir = this.getExternalFilesDir("User");
		deleteFolder(profileDir);

		File voiceDir = this.getExternalFilesDir("Voice");
		deleteFolder(voiceDir);
	}

	/**
	 * Deletes the files directly under the folder, recurses into subfolders, then deletes the
	 * folder itself. The returned value comes only from that final delete, so a child that could
	 * not be removed shows up as the folder delete returning false.
	 */
	public static boolean deleteFolder(File file) {
		if (file.exists()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteFolder(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		return (file.delete());
	}

	/**
	 * For a directory, deletes every descendant file but leaves the directory and its
	 * subdirectories in place; a plain file is deleted directly, and null counts as success. The
	 * result is false if any file deletion below failed.
	 */
	public static boolean deleteRecursively(File dir) {
		if (dir != null) {
			if (dir.isDirectory()) {
				String[] children = dir.list();
				boolean success = true;
				for (int i = 0; i < children.length; i++) {
					boolean ret = deleteRecursively(new File(dir, children[i]));
					// success stays true only while every child has succeeded; one false keeps it
					// false for the rest of the loop.
					if (ret && success) {
						success = true;
					} else {
						success = false;
					}
				}
				return success;
			} else return dir.delete();
		}
		return true;
	}
}
