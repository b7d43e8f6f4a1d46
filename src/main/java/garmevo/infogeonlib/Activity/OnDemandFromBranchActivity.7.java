package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import garmevo.infogeonlib.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import app.database.AppDatabaseDao;
import util.AppUtils;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import model.BranchItem;
import model.Draft;
import model.FormField2;
import org.json.JSONException;
import org.json.JSONObject;

public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {
	 AppDatabaseDao callback;
	LinearLayout container;
	ImageView backButton, forwardButton;
	List questions, answeredQuestions, categories;
	List textInputs = new ArrayList<>();
	List addresses;
	boolean gpsEnabled = false, networkEnabled = false;
	Tracker analyticsTracker;
	ArrayList answerList = new ArrayList<>();
	JSONObject branchingJson = null;
	int currentBranchIndex = 0;
	ArrayList imageUrls = new ArrayList<>();
	ArrayList branchPaths = new ArrayList<>();
	ArrayList branchKeys = new ArrayList<>();
	Dialog alertDialog;
	JSONObject formJson;
	int currentFormId = 0;
	private FusedLocationProviderClient fusedLocationClient;
	private SettingsClient settingsClient;
	private LocationRequest locationRequest;
	private LocationSettingsRequest locationSettingsRequest;
	private LocationCallback locationCallback;
	private Location lastLocation;
	private String lastUpdateTime;
	private final Handler handler2 = new Handler();
	public MediaPlayer mediaPlayer;
	public MediaRecorder recorder;
	private int currentIndex = 0;
	private int gpsRetryCount = 0;
	private int currentComponentIndex = 0;

	/**
	 * Walks the questions in order until the first one whose id is a key in the form's "branching"
	 * object, adding a view for each question before it. E.g. ids 5, 7, 9 with key "9" give path
	 * "5-7-9", key "0-1-2", currentIndex 2 and branchIndex 2.
	 */
	private void buildBranchPath() {
		forwardButton.setVisibility(View.VISIBLE);
		if (answerList.size() > 0) {
			// A parse failure is swallowed and branchingJson keeps its previous value.
			try {
				branchingJson = new JSONObject(((Draft) answerList.get(0)).getBranchingJson());
			} catch (Exception ex) {
			}
		}
		// Checked before the loop advances currentIndex, so the back button is hidden only when
		// this starts at the first question.
		if (currentIndex == 0) {
			backButton.setVisibility(View.GONE);
		}
		// Index 0 and its view are added before the loop, so the loop only adds entries for
		// questions after the first.
		imageUrls.add(0);
		addQuestionView(0);
		// Without a "branching" entry, or if it fails to parse, this stays empty and the loop runs
		// over the whole question list.
		JSONObject branchingObject = new JSONObject();
		if (formJson.has("branching")) {
			try {
				branchingObject = formJson.getJSONObject("branching");
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		String pathDigitWise = "";
		String pathIndexWise = "0";
		// Stays 0 both when the first question branches and when none do. With no branching key,
		// ids 5, 7 give "5-7-" and "0-1-2".
		int branchIndex = 0;
		for (int i = 0; i < questions.size(); i++) {
			FormField2 qu = (FormField2) questions.get(i);
			String path = String.valueOf(qu.getId());
			pathDigitWise += path;
			if (branchingObject.has(path)) {
				branchIndex = i;
				break;
			}
			currentIndex++;
			addQuestionView(0);
			imageUrls.add(currentIndex);
			pathDigitWise += "-";
			pathIndexWise += "-";
			pathIndexWise += currentIndex;
		}
		branchPaths.add(pathDigitWise);
		branchKeys.add(pathIndexWise);
		currentBranchIndex = branchIndex;
		container.setPadding(5, 15, 5, 5);

	}

	public void showLocationDialog(final Context c) {
		try {
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// The dialog appears if either provider is off; both must be enabled to skip it.
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				alertDialog = new Dialog(c);
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				// Not cancelable, so the user can only leave through the two buttons.
				alertDialog.setCancelable(false);
				alertDialog.setContentView(R.layout.delete_account_layout);
				Button cancelBtn = (Button) alertDialog.findViewById(R.id.getCancel);
				Button okBtn = (Button) alertDialog.findViewById(R.id.getConfirm);
				okBtn.setText(getResources().getString(R.string.dialog_ok));
				TextView dialogMessage = (TextView) alertDialog.findViewById(R.id.confirmMessage);
				TextView dialogMessageTitle = (TextView) alertDialog.findViewById(R.id.confirmMessageTitle);
				dialogMessage.setText(getResources().getString(R.string.check_gps_enabled));
				dialogMessageTitle.setText(getResources().getString(R.string.location_not_found));
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						alertDialog.cancel();
						// Cancelling leaves this screen, since the form cannot continue without
						// location.
						onBackPressed();
					}
				});
				okBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.cancel();
						Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						startActivity(myIntent);
					}
				});
				alertDialog.show();
			}
		} catch (Exception ex) {
			// Any failure while building the dialog is reported as a non-fatal analytics exception
			// and no dialog is shown.
			analyticsTracker.send(new HitBuilders.ExceptionBuilder()
					.setDescription(new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex))
					.setFatal(false).build());
		}
	}

	// Methods to get Current Location Latitude & Longitude
	private LatLng getLastKnownLatLng() {
		// Get a reference to the LocationManager object.
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Create a criteria object to retrieve provider
		Criteria criteria = new Criteria();

		// Get the name of the best provider
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// Only enabled providers that meet fine accuracy count; null here means none qualifies.
		String provider = locationManager.getBestProvider(criteria, true);

		// if there is no provider
		if (provider == null) {
			return null;
		}
		// Either fine or coarse permission is enough to read a cached location.
		if (ContextCompat.checkSelfPermission(OnDemandFromBranchActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(OnDemandFromBranchActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			Location location = null;
			if (networkEnabled) {
				location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			// GPS takes precedence over the network location when enabled
			if (gpsEnabled) {
				// When GPS is enabled this replaces the network result even if GPS has no cached
				// fix, so the method can return null while a network fix exists.
				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}

			// If no Location is returned
			if (location != null) {

				Double lat = location.getLatitude();
				Double lng = location.getLongitude();
				return new LatLng(lat, lng);
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	private void initLocationClients() {
		fusedLocationClient = LocationServices.getFusedLocationProviderClient(OnDemandFromBranchActivity.this);
		settingsClient = LocationServices.getSettingsClient(OnDemandFromBranchActivity.this);
		// Every update stores the fix and the local time string, then refreshes the location
		// fields.
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				super.onLocationResult(locationResult);
				lastLocation = locationResult.getLastLocation();
				lastUpdateTime = DateFormat.getTimeInstance().format(new Date());
				updateLocationFields();
			}
		};
		locationRequest = new LocationRequest();
		// Requests a high-accuracy update every 1000 ms, with no faster delivery allowed.
		locationRequest.setInterval(1000);
		locationRequest.setFastestInterval(1000);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
		builder.addLocationRequest(locationRequest);
		// Built here so the current device settings can be checked against this request.
		locationSettingsRequest = builder.build();
	}

	/**
	 * Reusable method to show Add Photo dialog, this will show to add photo option (While Opening the gallery)Take Photo or
	 * Choose from Gallery feature for the users
	 */
	public void showAddPhotoDialog(final int index, final String label) {
		// Loading options as string
		CharSequence[] options = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery),
				getResources().getString(R.string.cancel) };
		// Setting dialog and its title
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Photo!");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// On click of option items
				switch (item) {
				// (Take Photo) Option name on clicked
				case 0:
					// Take Photo passes request type 1 and Choose from Gallery passes 2, whatever
					// the option's position.
					handleMediaPermission(1, index, label, null);
					break;
				// (Choose from Gallery) Option name on clicked
				case 1:
					handleMediaPermission(2, index, label, null);
					break;
				// (Cancel) Dismiss the dialog and go to form
				default:
					dialog.dismiss();
				}
			}
		});
		// Showing the dialog
		builder.show();
	}

	/**
	 * Reusable method to show the image thumbnail
	 * 
	 * @param imagePath
	 *            Pass the path of the image
	 */
	public void showImageDialog(String imagePath) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					dialogInterface.dismiss();
				}
			});
			ImageView imageView = new ImageView(this);
			imageView.setPadding(10, 20, 10, 20);
			// Decoded at 300 by 300 bounds. Any Throwable, including running out of memory, is
			// swallowed, so no dialog appears on failure.
			imageView.setImageBitmap(AppUtils.decodeBitmap(imagePath, 300, 300));

			builder.setView(imageView);
			builder.create().show();
		} catch (Throwable ignored) {
			// ignored
		}
	}

	/**
	 * Reusable method to play the video, this will play the captured File or the file available in the Gallery
	 * 
	 * @param videoPath
	 *            pass the path of the video
	 */
	public void playVideo(String videoPath) {
		try {
			System.out.println("gallery video play>>>" + videoPath);
			// created the intent to play video using VideoPlayerActivity
			Intent intent = new Intent(OnDemandFromBranchActivity.this, VideoPlayerActivity.class);
			// Putting video path in the key-path
			intent.putExtra("path", videoPath);
			// Tells the player it was opened from a form.
			intent.putExtra("form_flag", true);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (Throwable ignored) {
			// ignored
		}
	}

	/**
	 * User defined method to load FormData
	 */
	private void loadFormData(String formId) {
		List questionsList = callback.getFormFields(formId, "");
		// With no locally stored fields a download is started or the user is told to connect. In
		// both cases questions gets nothing on this call.
		if (questionsList.size() == 0) {
			if (AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
				// Throws NumberFormatException if formId is not numeric.
				fetchFormData(Integer.valueOf(Integer.parseInt(formId)));
				AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(R.string.form_downloading));
			} else if (questionsList.size() == 0 && !AppUtils.isNetworkAvailable(OnDemandFromBranchActivity.this)) {
				AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(R.string.connect_to_download));
			}
		}
		for (Object question : questionsList) {
			FormField2 q = (FormField2) question;
			// Each field is copied into a new FormField2, so the list does not hold the objects
			// returned by the DAO. questions and addresses must already be non-null.
			FormField2 q2 = new FormField2();
			q2.setId(q.getId());
			q2.setLabel(q.getLabel());
			q2.setType(q.getType());
			q2.setOptions(q.getOptions());
			q2.setHint(q.getHint());
			q2.setPosition(q.getPosition());
			q2.setMandatory(q.getMandatory());
			q2.setValidation(q.getValidation());
			q2.setParentId(q.getParentId());

			questions.add(q2);
		}
		List addressesList = callback.getFormFieldKeyValues(formId);
		for (Object address : addressesList) {
			BranchItem a = (BranchItem) address;
			BranchItem b = new BranchItem();
			b.setKey(a.getKey());
			b.setValue(a.getValue());
			b.setFieldId(a.getFieldId());

			addresses.add(b);
		}
	}
}
