package garmevo.infogeonlib.Activity;
import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import app.database.AppDatabaseDao;
import util.AppUtils;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Form screen that plays and records audio and tracks the device location. The submit button is
 * enabled once a usable location fix is available.
 */
public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    private static final String activityTag = OnDemandFromBranchActivity.class.getSimpleName();
    static Double defaultValue, fallbackValue;
    public MediaRecorder recorder;
    public MediaPlayer mediaPlayer;
    static LinkedHashMap selectValues;
    LocationManager locationManager;
    LocationListener locationListener;
    ProgressDialog loadingDialog;
    Dialog alertDialog;
    ImageView playButton;
    SeekBar progressBar;
    TextView statusText;
    boolean isPlaying;
    TableRow.LayoutParams rowParams;
    String cameraImageUri = "";

    List addresses;
    List categories;
    LinearLayout container;
    AppDatabaseDao callback;
    int currentFormId = 0;
    List textInputs = new ArrayList();
    List allItems = new ArrayList();
    List answeredQuestions;
    double distance = 0;
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private SettingsClient settingsClient;
    private LocationSettingsRequest locationSettingsRequest;
    private int gpsMode;
    private Location lastLocation;
    private String folderName;
    private final Handler handler2 = new Handler();
    /**
     * Progress tick for audio playback. Each run calls updateProgress, which posts this runnable
     * again.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();

        }
    };

    boolean gpsEnabled = false;
    boolean networkEnabled = false;
    Button submitButton;
    LinkedHashMap answersByField = new LinkedHashMap();


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            System.out.println("onRestore Intance called");
            // The key exists only when onSaveInstanceState stored a non-empty URI.
            if (savedInstanceState.containsKey("cameraImageUri"))
                cameraImageUri = savedInstanceState.getString("cameraImageUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location work only starts when gpsMode is 1.
        if (gpsMode == 1) {
            locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
            initLocationClients();
            requestLocationPermission();
            // When permission is already held, Dexter's granted callback also calls
            // checkLocationSettings, so the check can run from both paths.
            if (hasLocationPermission()) {
                //This method initiates a location setting check to turn on GPS location service.
                //It is also used for continuously requesting for location updates later on
                checkLocationSettings();

            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaved Intance called");
        // An empty or null URI is not saved, so after restore the field keeps its initial ""
        // value.
        if (cameraImageUri != null && !cameraImageUri.equals(""))
            outState.putString("cameraImageUri", cameraImageUri);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses dialogs tied to this activity's window so they do not outlive it.
        if (loadingDialog != null)
            this.loadingDialog.dismiss();
        if (alertDialog != null)
            this.alertDialog.dismiss();
    }

    public void stop(View view) {
        try {
            recorder.stop();
            // After release the recorder cannot be reused. It is set to null so a new one has to
            // be created.
            recorder.release(); // now the object cannot be reused
            recorder = null;
            Toast.makeText(getApplicationContext(), getString(garmevo.infogeonlib.R.string.stop_recording), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void loadSavedMap() {
        try {
            // On any exception the previous answersByField map is kept, which is an empty map
            // unless it was replaced earlier.
            this.answersByField = callback.getFieldRulesByNodeId(folderName);// getting the saved rules
        } catch (Exception e) {

        }

    }

    private void playAudio(String path) {
        Log.i("Selected: ", path);

        progressBar.setProgress(0);
        // The player must be stopped and reset back to the idle state before setDataSource accepts
        // a new path.
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // If setDataSource or prepare throws, this line is skipped and the previous duration
            // stays in place for the remaining-time display.
            distance = mediaPlayer.getDuration();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        progressBar.setMax(mediaPlayer.getDuration());
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        updateProgress();
        isPlaying = true;
    }

    //======================================== Location Section ==============================================================
    private void requestLocationPermission() {
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // The system dialog no longer appears after a permanent denial, so the app
                        // settings page is the only place to grant the permission. The activity
                        // finishes in both branches.
                        if (response.isPermanentlyDenied()) { //Open settings
                            openAppSettings();
                            AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(garmevo.infogeonlib.R.string.please_allow_location_permission));
                            OnDemandFromBranchActivity.this.finish();
                        } else {
                            AppUtils.showMessage(OnDemandFromBranchActivity.this, getResources().getString(garmevo.infogeonlib.R.string.please_allow_location_permission));
                            OnDemandFromBranchActivity.this.finish();
                        }
                    }

                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        checkLocationSettings();  //verify location settings
                    }
                }).check();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", "garmevo.infogeonlib", null);
        intent.setData(uri);
        // NEW_TASK opens the settings screen in its own task, separate from this activity, which
        // finishes right after.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /*
       Starting the location updates and setting the current location to class Variable
    */
    private void startLocationUpdates() {
        this.locationManager = (LocationManager) getSystemService(Service.LOCATION_SERVICE);
        //create new location listener for the location client
        locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // The last known position is a starting value. A non-null location from this
                // callback then overwrites it.
                LatLng lastLatLng = getLastKnownLatLng();
                if (lastLatLng != null) {
                    fallbackValue = lastLatLng.latitude;
                    defaultValue = lastLatLng.longitude;
                }
                if (location != null) {
                    fallbackValue = location.getLatitude();
                    defaultValue = location.getLongitude();
                }
                System.out.println("lattt>>>>" + fallbackValue);
                System.out.println("long>>>>" + defaultValue);
            }

            public void onProviderDisabled(String provider) {

            }

            public void onProviderEnabled(String provider) {

            }

            public void onStatusChanged(String provider,
                                        int status, Bundle extras) {

            }
        };
        if (locationManager != null) {
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// chekking for  gps enabled
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//checking the network enabled
            // Either fine or coarse permission is enough to register for updates.
            if ((ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                // Network and GPS both feed the same listener at 1000 ms with a minimum distance
                // of 0, so whichever provider reports last sets the stored coordinates.
                if (networkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            1000, 0, locationListener);
                }
                if (gpsEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            1000, 0, locationListener);

                }
            }
        }
    }

    /*
       This method checks for location settings to enable request for location updates
     */
    private void checkLocationSettings() {

        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(activityTag, "All location settings are satisfied.");

                        // Looper.myLooper() is the main looper here, because the success listener
                        // runs on the activity's thread. The fused callbacks are delivered there
                        // too.
                        fusedLocationClient.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                Looper.myLooper());
                        updateLocationFields();  // update current location
                    }


                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            // The resolution case is only logged. No dialog is shown to let the
                            // user change the settings.
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(activityTag, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = getString(garmevo.infogeonlib.R.string.inadequate_location_setiings);
                                Log.e(activityTag, errorMessage);
                                Toast.makeText(OnDemandFromBranchActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        // This runs for every failure status, so a cached lastLocation can still
                        // enable the submit button.
                        updateLocationFields();  // update current location in case location fails
                    }
                });
    }

    private void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playButton.setImageResource(garmevo.infogeonlib.R.drawable.icon_play);
        // Without this, the 500 ms loop keeps polling the player after reset.
        handler2.removeCallbacks(progressUpdater);
        progressBar.setProgress(0);
        isPlaying = false;
    }

    /*
       Stores the last known location and enables the submit button once a location is available
   */
    private void updateLocationFields() {
        try {
            if (lastLocation != null) {
                // fallbackValue holds latitude and defaultValue holds longitude. Both are static,
                // so every instance of this activity shares them.
                fallbackValue = lastLocation.getLatitude();
                defaultValue = lastLocation.getLongitude();
                // currentFormId works as a one-shot flag here. The submit button is enabled on the
                // first usable fix and then never again from this method. A latitude of exactly 0
                // counts as no fix.
                if (this.currentFormId == 0 && fallbackValue != null && fallbackValue != 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackground(getResources().getDrawable(garmevo.infogeonlib.R.drawable.rounded_corner));
                    currentFormId = 1;
                }
                Log.d("Location", "Lat: " + fallbackValue + ", Lng: " + defaultValue);
            }
        }catch (Exception e){

            e.printStackTrace();
        }
    }

    /*
       Shows the remaining playback time and schedules the next update
   */
    private void updateProgress() {
        // Cancels any pending tick before posting a new one, so only one update loop runs at a
        // time even when this is called from playAudio while a loop is already active.
        handler2.removeCallbacks(progressUpdater);
        SeekBar seekBar = (SeekBar) progressBar;
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        double i = mediaPlayer.getCurrentPosition();
        // Remaining time in milliseconds, counted from the duration saved in playAudio. For
        // example, 125000 ms left shows "2 min, 5 sec": toMinutes truncates to 2, and the seconds
        // are 125 minus 2*60.
        double l = distance - i;
        statusText.setText(getResources().getString(garmevo.infogeonlib.R.string.playing) + " " + String.format("%d min, %d sec", TimeUnit.MILLISECONDS.toMinutes((long) l), TimeUnit.MILLISECONDS.toSeconds((long) l) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) l))));
        // Reschedules itself every 500 ms. Only stopPlayback removes the pending callback and ends
        // the loop.
        handler2.postDelayed(progressUpdater, 500);
    }
    //======================================== Location Section End ==============================================================

}
