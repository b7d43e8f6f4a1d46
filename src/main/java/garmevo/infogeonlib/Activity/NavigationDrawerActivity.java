/*
 * Wraps each screen built on it in a navigation drawer, fills the drawer from saved login
 * preferences, routes drawer taps to other screens and carries out logout. setContentView puts the
 * subclass layout inside the drawer layout. setupDrawer then reads the private "infogeon"
 * preferences, finds the header and list views by ID, builds the menu from the "values" string and
 * the user's role, and creates the drawer toggle. setupDrawer has to run before onResume, because
 * onResume reads prefs and the views that setupDrawer assigns. A tap goes through
 * DrawerItemClickListener to selectMenuItem; Logout then passes through checkOutboxAndLogout, a
 * confirmation dialog and logout, which wipes local data and restarts at LoginActivity.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.image.ImageLoader;
import app.modules.DrawerAdapter;
import app.modules.DrawerItem;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.auth.FirebaseAuth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The drawer highlight, the shared adapter, and the session cookie and token live in static
 * fields, so they carry over from one screen built on this class to the next.
 */
public class NavigationDrawerActivity extends AppCompatActivity {

	/**
	 * Static and shared by every activity that extends this class. It holds the adapter from the
	 * most recent setupDrawer call until that activity is destroyed.
	 */
	protected static DrawerAdapter menuAdapter;
	/**
	 * Written only by setSelectedPosition, together with the adapter highlight; the click listener
	 * just prints it.
	 */
	protected static int selectedPosition;

	/**
	 * Row tapped most recently in any drawer; setupDrawer hands it to each new DrawerAdapter, so
	 * the next screen's drawer opens with that row marked.
	 */
	static int selectedIndex;
	/**
	 * Filled by setupDrawer from AppUtils.getSessionDetails and read by the background
	 * push-unregister call during logout.
	 */
	private static String sessionCookie, authToken;
	/**
	 * Set to this in setupDrawer; logout checks isFinishing on it.
	 */
	protected Activity activity;
	protected List menuItems;
	protected ActionBarDrawerToggle drawerToggle;
	protected DrawerLayout drawerLayout;
	protected ListView drawerList;
	protected FrameLayout contentFrame;
	CharSequence title, drawerTitle;
	/**
	 * Analytics tracker taken from the application object in setupDrawer; it is null before that.
	 */
	Tracker tracker;
	/**
	 * Handle to the private "infogeon" preferences, assigned in setupDrawer and read by onResume,
	 * updateUserDetails and logout.
	 */
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Drawer panel that closeDrawer targets when an item is tapped.
	 */
	LinearLayout menuLayout;
	boolean isCompanyAdmin, isGroupAdmin;
	String supportEmail;
	private CustomFontTextView userNameView, userMailView, appVersionView, supportEmailView, supportTextView;
	private CircleImageView userImageView;
	private RelativeLayout profileLayout;
	/**
	 * A userRole of "4" or "8" adds the Users entry; menuConfig is the three-character "values"
	 * string that picks the menu layout. setupDrawer overwrites both, using "" when a key is
	 * missing.
	 */
	String userRole = "0", menuConfig = "";
	Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Last dialog shown by this screen, kept so onStop can dismiss it.
	 */
	AlertDialog activeDialog;


	/**
	 * Asks the server to drop this device's push registration. Only the network call runs in the
	 * background, and no result is handed back to the main thread.
	 */
	private void unregisterPushNotification() {
		// Read before logout clears the preferences.
		final String registrationId = prefs.getString("registration_id", "");
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... arg0) {
				String response = "";
				try {
					String result = InfoCaptureApi.deletePushNotification(sessionCookie, authToken, registrationId);
					// The status comes from InfoCaptureApi.lastResponseCode, a shared value set by
					// the call just made. It is compared as text, so any status other than "200"
					// yields an empty result.
					if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
						response = result;
						System.out.println("Successs>>>" + response);
					} else {
						return "";
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					// Failures are reported to analytics as non-fatal, and the task ends with an
					// empty response.
					tracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional
																										 // collection of package
																										 // names to be used in reporting
																										 // the exception.
									.getDescription(Thread.currentThread().getName(), // The name of the thread on which the
																										// exception occurred.
											ex)) // The exception.
							.setFatal(false) // False indicates a
																														// non-fatal exception.
							.build());
				}
				return response;
			}
		}.execute(null, null, null);
	}

	/**
	 * Fills the drawer header from the name, e-mail and picture keys in prefs; two missing names
	 * show as a single space. Any exception, such as one from header views not yet found, is
	 * caught and printed so the screen keeps working.
	 */
	private void updateUserDetails() {
		try {
					userNameView.setText( prefs.getString("first_name", "") + " "+prefs.getString("last_name", "" ));
					userMailView.setText(prefs.getString("email_id", ""));
					new ImageLoader(this).displayAvatar(prefs.getString("user_pic", ""), userImageView,90);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void logout() {
		// A finishing screen skips the whole sequence, so a second trigger after finish() has run
		// does nothing.
		if (!activity.isFinishing()) {
			String last_pulled_time_form1 = prefs.getString("last_contents_pulled_time", "0");
			System.out.println("home last pulled channel logout>>>>" + last_pulled_time_form1);
			try {
				// Sign-out errors are ignored so the local clean-up always continues.
				FirebaseAuth.getInstance().signOut();
			} catch (Exception ex) {
			}
			// Without a network the server-side push registration is left in place; the local wipe
			// still goes ahead.
			if (AppUtils.isNetworkAvailable(NavigationDrawerActivity.this)) {
				// The unregister runs on a background thread, so the file and preference clearing
				// below can start before it completes. The registration ID and the static session
				// values it needs are already captured by then.
				unregisterPushNotification();
			}
			// Files are deleted first, then the system-level data clear runs, then the preference
			// keys are removed. The preference edits use commit, so they are written before
			// LoginActivity starts.
			clearApplicationData();
			clearAppUserData();
			// This is the same private "infogeon" file that prefs reads.
			SharedPreferences pref = getSharedPreferences("infogeon", MODE_PRIVATE);
			pref.edit().remove("token").commit();
			pref.edit().remove("uid").commit();
			pref.edit().remove("Cookie").commit();
			pref.edit().remove("already_login").commit();
			pref.edit().remove("username").commit();
			pref.edit().remove("is_company_admin").commit();
			// clear() removes every remaining key, which also covers the named removals above.
			pref.edit().clear().commit();
			Intent intent = new Intent(NavigationDrawerActivity.this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen
			// cannot return to a signed-in screen. NO_HISTORY keeps LoginActivity itself out of
			// the stack once the user leaves it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
	}

	private void showLogoutDialog() {
		try {
			// The dialog cannot be dismissed by Back or an outside tap; Logout runs logout(), and
			// Cancel only closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationDrawerActivity.this);
			alertDialogBuilder.setCancelable(false).setTitle("Alert!")
							.setMessage("Are you sure you want to log-out? Logging out will result in loss of all the downloaded data.")
							.setPositiveButton("Logout", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									logout();
								}
							}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			//show it
			activeDialog = alertDialogBuilder.show();
		} catch (Exception e) {
			// Building or showing the dialog can fail if the window is gone. The failure is sent
			// to analytics as non-fatal when the tracker is ready and is dropped otherwise.
			if (tracker != null) {
				tracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and
																											 // optional
																											 // collection
																											 // of package
																											 // names to
																											 // be used in
																											 // reporting
																											 // the
																											 // exception.
												.getDescription(Thread.currentThread().getName(), // The name of the
																											 // thread on
																											 // which the
																											 // exception
																											 // occurred.
																e)) // The exception.
								.setFatal(false) // False indicates a
																			 // non-fatal exception.
								.build());
			}
		}
	}

	private void showOutboxNotEmptyDialog() {
		try {
			// Shown instead of the logout confirmation while uploads are pending. Back cannot
			// cancel it; the Outbox button opens the outbox list on top of this screen, and Ok
			// only closes the dialog.
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NavigationDrawerActivity.this);
			alertDialogBuilder.setCancelable(false).setTitle("Error!")
							.setMessage(
											"Looks like you have one or more item(s) in the Outbox. Unless your Outbox is empty you will not be allowed to log out. Uninstalling the app or any other method to logout might result in the data loss.")
							.setPositiveButton("Outbox", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(NavigationDrawerActivity.this, OutBoxListActivity.class);
									startActivity(intent);
								}
							}).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			//show it
			activeDialog = alertDialogBuilder.show();
		} catch (Exception e) {
			// Same non-fatal reporting as in showLogoutDialog.
			if (tracker != null) {
				tracker.send(new HitBuilders.ExceptionBuilder()
								.setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and
																											 // optional
																											 // collection
																											 // of package
																											 // names to
																											 // be used in
																											 // reporting
																											 // the
																											 // exception.
												.getDescription(Thread.currentThread().getName(), // The name of the
																											 // thread on
																											 // which the
																											 // exception
																											 // occurred.
																e)) // The exception.
								.setFatal(false) // False indicates a
																			 // non-fatal exception.
								.build());
			}
		}
	}

	// Logging out is only allowed once nothing is left waiting in the outbox
	private void checkOutboxAndLogout() {
		// The seven pending-work queries are chained with ||, so they stop at the first non-empty
		// one; the four getPendingContentByEntity calls cover the entity values "0" to "3". The
		// queries run on the calling thread, which after a drawer tap is the main thread.
		AppDatabaseDao db = new AppDatabaseDao(this);
		if (db.getWebformUploads("0").size() > 0 || db.getPendingUploads().size() > 0 || db.getPendingContentByEntity("0", "").size() > 0 || db.getPendingContentByEntity("1", "").size() > 0
						|| db.getPendingContentByEntity("2", "").size() > 0 || db.getPendingContentByEntity("3", "").size() > 0 || db.getAccountUploads().size() > 0) {
			showOutboxNotEmptyDialog();
		} else {
			showLogoutDialog();
		}
	}

	public void clearApplicationData() {
		// The cache directory's parent is the app's private data directory, so this loop walks
		// everything the app keeps there.
		File file = this.getCacheDir();
		File appDir = new File(file.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				// The "lib" entry is skipped. Every other entry goes to deleteDir, which removes
				// files but keeps folders, so folders such as shared_prefs remain as empty
				// directories.
				if (!s.equals("lib")) {
					deleteDir(new File(appDir, s));
				}
			}

		}

		// getExternalFilesDir returns null when external storage is unavailable, and
		// deleteDirectory returns false for null, so all four calls run regardless. Unlike
		// deleteDir, deleteDirectory also removes the folders themselves.
		File extFile = this.getExternalFilesDir("Garmevo");
		deleteDirectory(extFile);
		extFile = this.getExternalFilesDir("Image");
		deleteDirectory(extFile);
		extFile = this.getExternalFilesDir("User");
		deleteDirectory(extFile);
		extFile = this.getExternalFilesDir("Voice");
		deleteDirectory(extFile);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Relies on setupDrawer having already created drawerToggle.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item goes to the toggle first, so the home button opens or closes the drawer;
		// returning true marks any item as handled.
		drawerToggle.onOptionsItemSelected(item);
		return true;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// drawerToggle is null when setupDrawer has not run yet; setupDrawer also posts its own
		// syncState to cover that case.
		if (drawerToggle != null)
			drawerToggle.syncState();
	}

	/**
	 * The click listener for ListView in the navigation drawer
	 */
	public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView parent, View clickedView, final int position, long id) {
			// Closing starts at once, while navigation waits 300 ms on the drawer's message queue,
			// so it begins after the close animation is under way.
			drawerLayout.closeDrawer(menuLayout);
			// Stored before the delay, so a drawer built by the next screen already marks this
			// row.
			selectedIndex = position;
			System.out.println("selec pos>>>" + selectedPosition);
			System.out.println("final pos>>>" + position);
			drawerLayout.postDelayed(new Runnable() {
				public void run() {
					// Because the parameter is final, the delayed task uses the row that was
					// tapped.
					selectMenuItem(position);
				}
			}, 300);
		}
	}

	/**
	 * Positions are indices into the list that setupDrawer built for the same menuConfig. The
	 * "Users" item exists only for roles "4" and "8", so for those roles every entry after it,
	 * including Logout, sits one index higher. For "000" or any value not listed, position 0 opens
	 * Home and position 1 logs out.
	 */
	private void selectMenuItem(int position) {
		// Cases "111" and "110" expect Home, Accounts, Drafts, Outbox, Codes, Users (roles "4" and
		// "8" only), Leaderboard, Logout. With role "4", Leaderboard is at 6 and opens
		// ProfileActivityTab, and Logout is at 7. With role "2", Leaderboard is at 5 and opens
		// ProfileActivityTab, Logout is at 6, and position 7 never occurs.
		switch (menuConfig) {
		case "111":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				// Home is opened with the "one" extra set to true and "bottom_pos" set to 0; case
				// 0 is the same in every layout.
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, DraftFormListActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, OutBoxListActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, SalesCodeSearchActivity.class));
				break;
			case 5:
				// For roles "4" and "8" this row is Users, which needs a network connection;
				// without one an alert appears and no screen opens. For other roles the row is
				// Leaderboard, which opens ProfileActivityTab.
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					startActivity(new Intent(this, ProfileActivityTab.class));
				}
				break;
			case 6:
				if (userRole.equals("4") || userRole.equals("8")) {
					startActivity(new Intent(this, ProfileActivityTab.class));
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 7:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		case "110":
			switch (position) {
			case 0:
				Intent intent = new Intent(this, HomePageActivity.class);
				intent.putExtra("one", true);
				intent.putExtra("bottom_pos", 0);
				startActivity(intent);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, DraftFormListActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, OutBoxListActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, SalesCodeSearchActivity.class));
				break;
			case 5:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					startActivity(new Intent(this, ProfileActivityTab.class));
				}
				break;
			case 6:
				if (userRole.equals("4") || userRole.equals("8")) {
					startActivity(new Intent(this, ProfileActivityTab.class));
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 7:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		// Case "101" expects Home, Accounts, Users (roles "4" and "8" only), Leaderboard, Logout;
		// for other roles Leaderboard is at 2 and Logout at 3.
		case "101":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					startActivity(new Intent(this, ProfileActivityTab.class));
				}
				break;
			case 3:
				if (userRole.equals("4") || userRole.equals("8")) {
					startActivity(new Intent(this, ProfileActivityTab.class));
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 4:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		// Case "100" expects Home, Users (roles "4" and "8" only), Leaderboard, Logout.
		case "100":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					startActivity(new Intent(this, ProfileActivityTab.class));
				}
				break;
			case 2:
				if (userRole.equals("4") || userRole.equals("8")) {
					startActivity(new Intent(this, ProfileActivityTab.class));
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 3:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		// Cases "011" and "010" have no Leaderboard entry: Home, Accounts, Drafts, Outbox, Codes,
		// Users (roles "4" and "8" only), Logout. Logout is therefore at position 6 for those
		// roles and at 5 for the rest.
		case "011":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, DraftFormListActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, OutBoxListActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, SalesCodeSearchActivity.class));
				break;
			case 5:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 6:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		case "010":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				startActivity(new Intent(this, DraftFormListActivity.class));
				break;
			case 3:
				startActivity(new Intent(this, OutBoxListActivity.class));
				break;
			case 4:
				startActivity(new Intent(this, SalesCodeSearchActivity.class));
				break;
			case 5:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 6:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		// Case "001" expects Home, Accounts, Users (roles "4" and "8" only), Logout.
		case "001":
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				startActivity(new Intent(this, AccountsNewActivity.class));
				break;
			case 2:
				if (userRole.equals("4") || userRole.equals("8")) {
					if (AppUtils.isNetworkAvailable(this)) {
						startActivity(new Intent(this, UserSearchActivity.class));
					} else {
						AppUtils.showAlertDialog(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
					}
				} else {
					checkOutboxAndLogout();
				}
				break;
			case 3:
				if (userRole.equals("4") || userRole.equals("8")) {
					checkOutboxAndLogout();
				}
				break;
			}
			break;
		// Reached for "000", for the empty string from a missing "values" key, and for any other
		// value; setupDrawer builds only Home and Logout for all of these.
		default:
			switch (position) {
			case 0:
				Intent intent1 = new Intent(this, HomePageActivity.class);
				intent1.putExtra("one", true);
				intent1.putExtra("bottom_pos", 0);
				startActivity(intent1);
				break;
			case 1:
				checkOutboxAndLogout();
				break;
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the header each time the screen returns, so profile changes made on other
		// screens show up.
		updateUserDetails();
		// The admin flags are reread from prefs on every resume.
		isCompanyAdmin = prefs.getBoolean("is_company_admin", false);
		isGroupAdmin = prefs.getBoolean("is_group_admin", false);
		supportEmail = prefs.getString("support_email", "");
		// The support block is shown only for a non-empty value that is not the literal text
		// "null"; otherwise its visibility stays as the layout set it.
		if (supportEmail != null && !supportEmail.isEmpty() && !supportEmail.equals("null")) {
			supportEmailView.setVisibility(View.VISIBLE);
			supportTextView.setVisibility(View.VISIBLE);
			supportEmailView.setText(supportEmail);
			// The listeners are reassigned on each resume and read the field when they fire, so
			// they use the latest supportEmail. A tap opens a mailto: link with that address.
			supportEmailView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("mailto:" + supportEmail));
					startActivity(intent);
				}
			});
			supportEmailView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(NavigationDrawerActivity
									.CLIPBOARD_SERVICE);
					// Copies the address as plain text under the label "key".
					ClipData clip = ClipData.newPlainText("key", supportEmail);
					clipboard.setPrimaryClip(clip);
					Toast.makeText(getApplicationContext(), "Copied", Toast.LENGTH_SHORT).show();
					// Returning true consumes the long press, so the click listener above does not
					// run.
					return true;
				}
			});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		try {
			// A dialog left open when the screen stops is dismissed here; errors from dismissing
			// are ignored.
			if (activeDialog != null) {
				activeDialog.dismiss();
			}
		} catch (Exception ex) {

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Example: screen A opens screen B, whose setupDrawer replaces menuAdapter. When A is
		// later destroyed, its list still holds its own adapter, so the comparison fails and B's
		// adapter stays in place.
		if (drawerList != null && drawerList.getAdapter() == menuAdapter) {
			menuAdapter = null;
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Subclass calls to setContentView(int) land here. The drawer layout is inflated with no
		// parent, so super.setContentView supplies its layout params.
		drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.navigation_drawer_layout, null); // our drawer layout
		contentFrame = (FrameLayout) drawerLayout.findViewById(R.id.content_frame);
		// The subclass layout is attached inside content_frame, so setupDrawer can later find both
		// the drawer and the content views by ID on this window.
		getLayoutInflater().inflate(layoutResID, contentFrame, true);
		super.setContentView(drawerLayout);
	}

	private void clearAppUserData() {
		try {
			// Asks the system to clear this app's data; any exception is printed and ignored.
			ActivityManager am = (ActivityManager) this.getSystemService(Activity.ACTIVITY_SERVICE);
			am.clearApplicationUserData();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Acts only while a shared adapter exists, so calls made before setupDrawer have no effect,
	 * and any exception is swallowed. It updates selectedPosition but not selectedIndex, and new
	 * drawers start from selectedIndex.
	 */
	protected void setSelectedPosition(int position) {
		try {
			if (menuAdapter != null) {
				selectedPosition = position;
				menuAdapter.setSelectedPosition(position);
				menuAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The whole body sits in one try block. Any exception, for example from getPackageInfo, stops
	 * setup at that point and is only printed, leaving later fields such as drawerToggle unset.
	 */
	protected void setupDrawer(DrawerLayout drawerLayout, ListView drawerList, final int position) {
		try {
			this.activity = NavigationDrawerActivity.this;
			// The action bar is absent when the theme has none, and then the home button setup is
			// skipped.
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setHomeButtonEnabled(true);
				getSupportActionBar().setHomeAsUpIndicator(R.drawable.drawer_shadow_new);
			}
			prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
			prefsEditor = prefs.edit();
			// menuConfig is read once here. Both the list built below and selectMenuItem switch on
			// it, so they stay in step until setupDrawer runs again.
			menuConfig = prefs.getString("values", "");
			title = drawerTitle = getTitle();

			// The drawer and the list are looked up by ID in the layout that setContentView
			// installed, then stored in the fields.
			DrawerLayout drawerlayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			ListView listView = (ListView) findViewById(R.id.left_drawer);
			this.drawerLayout = drawerlayout;
			this.drawerList = listView;

			//            initialize menu elements
			userNameView = (CustomFontTextView) findViewById(R.id.user_name);
			userMailView = (CustomFontTextView) findViewById(R.id.user_mail);
			userImageView = (CircleImageView) findViewById(R.id.user_image);
			menuLayout = (LinearLayout) findViewById(R.id.menu);
			appVersionView = (CustomFontTextView) findViewById(R.id.app_version);
			supportEmailView = (CustomFontTextView) findViewById(R.id.support_email);
			supportTextView = (CustomFontTextView) findViewById(R.id.supportTV);
			profileLayout = (RelativeLayout) findViewById(R.id.profile);

			profileLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(NavigationDrawerActivity.this, ProfileActivityTab.class);
					startActivity(intent);
				}
			});
			// An empty click listener makes the panel clickable, so taps on its blank areas stop
			// there instead of reaching the content behind the drawer.
			menuLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// A missing "role" key gives "", which, like the field's initial "0", adds no Users
			// entry.
			userRole = getSharedPreferences("infogeon", MODE_PRIVATE).getString("role", "");

			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			appVersionView.setText("App Ver:" + versionName);

			// These are stored in static fields, so every later screen built on this class
			// overwrites the same values.
			HashMap<String, String> hm = AppUtils.getSessionDetails(this);
			sessionCookie = hm.get("Cookie");
			authToken = hm.get("token");
			tracker = ((GoogleAnalyticsApplication) this.getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
			prefs = this.getSharedPreferences("infogeon", MODE_PRIVATE);

			drawerlayout.setDrawerShadow(R.drawable.drawer_shadow_new, Gravity.START);
			// List Of Menu Items
			menuItems = new ArrayList<>();
			// Home always comes first and Logout, added after the switch, always comes last. Roles
			// "4" and "8" get Users inserted just before Leaderboard, or just before Logout in
			// layouts without Leaderboard. Example: "101" with role "8" gives Home, Accounts,
			// Users, Leaderboard, Logout.
			menuItems.add(new DrawerItem("Home", R.drawable.ic_home_new_menu, R.drawable.ic_report_blue));
			switch (menuConfig) {
			case "111":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				menuItems.add(new DrawerItem("Drafts", R.drawable.ic_draft_menu, R.drawable.ic_b_draft));
				menuItems.add(new DrawerItem("Outbox", R.drawable.ic_outbox_menu, R.drawable.ic_outbox_blue));
				menuItems.add(new DrawerItem("Codes", R.drawable.ic_codes_menu, R.drawable.ic_code_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				menuItems.add(new DrawerItem("Leaderboard", R.drawable.ic_leaderboard, R.drawable.ic_b_draft));
				break;
			case "110":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				menuItems.add(new DrawerItem("Drafts", R.drawable.ic_draft_menu, R.drawable.ic_b_draft));
				menuItems.add(new DrawerItem("Outbox", R.drawable.ic_outbox_menu, R.drawable.ic_outbox_blue));
				menuItems.add(new DrawerItem("Codes", R.drawable.ic_codes_menu, R.drawable.ic_code_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				menuItems.add(new DrawerItem("Leaderboard", R.drawable.ic_leaderboard, R.drawable.ic_b_draft));
				break;
			case "101":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				menuItems.add(new DrawerItem("Leaderboard", R.drawable.ic_leaderboard, R.drawable.ic_b_draft));
				break;
			case "100":
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				menuItems.add(new DrawerItem("Leaderboard", R.drawable.ic_leaderboard, R.drawable.ic_b_draft));
				break;
			case "011":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				menuItems.add(new DrawerItem("Drafts", R.drawable.ic_draft_menu, R.drawable.ic_b_draft));
				menuItems.add(new DrawerItem("Outbox", R.drawable.ic_outbox_menu, R.drawable.ic_outbox_blue));
				menuItems.add(new DrawerItem("Codes", R.drawable.ic_codes_menu, R.drawable.ic_code_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				break;
			case "010":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				menuItems.add(new DrawerItem("Drafts", R.drawable.ic_draft_menu, R.drawable.ic_b_draft));
				menuItems.add(new DrawerItem("Outbox", R.drawable.ic_outbox_menu, R.drawable.ic_outbox_blue));
				menuItems.add(new DrawerItem("Codes", R.drawable.ic_codes_menu, R.drawable.ic_code_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				break;
			case "001":
				menuItems.add(new DrawerItem("Accounts", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				if (userRole.equals("4") || userRole.equals("8")) {
					menuItems.add(new DrawerItem("Users", R.drawable.ic_accounts_menu, R.drawable.ic_account_blue));
				}
				break;
			// "000" and any unlisted value, including "", leave only Home and Logout.
			case "000":
				break;
			}
			menuItems.add(new DrawerItem("Logout", R.drawable.ic_logout_menu, R.drawable.ic_logout_blue));
			DrawerItemClickListener itemClickListener = new DrawerItemClickListener();

			// The new adapter becomes the shared static one and starts with the selectedIndex row
			// marked.
			menuAdapter = new DrawerAdapter(this, R.layout.navigation_drawer_custom_single_layout, menuItems, selectedIndex);
			listView.setAdapter(menuAdapter);
			// Called here because the header views have just been found; onResume calls it again.
			updateUserDetails();
			listView.setOnItemClickListener(itemClickListener);

			// Opening or closing the drawer invalidates the options menu, so it is rebuilt for the
			// new state.
			drawerToggle = new ActionBarDrawerToggle(this, drawerlayout, R.string.drawer_open, R.string.drawer_close) {

				@Override
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					invalidateOptionsMenu();
				}

				@Override
				public void onDrawerSlide(View drawerView, float slideOffset) {
					super.onDrawerSlide(drawerView, slideOffset);
				}
			};

			drawerlayout.setDrawerListener(drawerToggle);

			// Posted so the indicator is synced after the drawer has been laid out.
			drawerlayout.post(new Runnable() {
				@Override
				public void run() {
					drawerToggle.syncState();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Deletes all files below dir; the directories themselves are left in place
	public static boolean deleteDir(File dir) {
		// Example: for a folder holding a.txt and sub/b.txt, both files are deleted and both
		// folders stay. A null argument counts as success.
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			boolean success = true;
			for (int i = 0; i < children.length; i++) {
				// deleteDir is called before && checks success, so one failed delete does not stop
				// the remaining siblings; success ends up false if any delete failed.
				success = deleteDir(new File(dir, children[i])) && success;
			}
			return success;
		} else if (dir != null) {
			return dir.delete();
		} else {
			return true;
		}
	}

	/**
	 * Deletes the tree depth first and then path itself. Child results are ignored, so the return
	 * value only reports whether path was removed.
	 */
	public static boolean deleteDirectory(File path) {
		// Null, as getExternalFilesDir returns without external storage, gives false.
		if (path == null) return false;
		if (path.exists()) {
			File[] files = path.listFiles();
			// listFiles returns null when path is not a directory or cannot be read; then only
			// path itself is deleted.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						deleteDirectory(files[i]);
					} else {
						files[i].delete();
					}
				}
			}
		}
		// A path that never existed also yields false here.
		return (path.delete());
	}

}
