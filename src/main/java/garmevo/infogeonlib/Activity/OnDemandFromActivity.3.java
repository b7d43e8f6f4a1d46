package garmevo.infogeonlib.Activity;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import garmevo.infogeonlib.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import database.DatabaseHelper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import model.FormField2;
import org.json.JSONArray;
import org.json.JSONObject;
import util.AppUtils;

public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
    TableRow.LayoutParams labelRowParams;
    TableRow.LayoutParams fieldRowParams;
    private static final String LOG_TAG;
    // Location
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;
    private Location lastLocation;

    Uri cameraImageUri;
    static Double longitude;
    static Double latitude;
    Dialog alertDialog;
    ImageView playIcon;


    DatabaseHelper formStore;
    public MediaPlayer mediaPlayer;
    boolean isPlaying;
    Button submitButton;
    LocationManager locationManager;

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler();
    Tracker tracker;
    public MediaRecorder mediaRecorder;
    private final Runnable progressRunnable = new Runnable(){
         @Override
         public void run() {
             updatePlaybackProgress();
         }
    };
    private boolean saveOnPause = true;

    static LinkedHashMap<String, String> timeValues;
    static LinkedHashMap<String, String> dateValues;
    static LinkedHashMap<String, String> selectValues;
    LinkedHashMap<Integer, String> voiceAnswers;
    LinkedHashMap<Integer, String> videoAnswers;
    SeekBar seekBar;
    ProgressDialog loadingDialog;
    List<FormField2> questions;
    List fieldList;
    private String folderName;
    ImageButton imageButton;
    private String guid;
    private String dueDate;
    private String custGuid;
    private int gpsMode;
    LinkedHashMap<Integer, String> photoAnswers;
    String cameraImagePath = "";
    List textFields = new ArrayList<>();
    List extraViews = new ArrayList<>();
    List barcodeFields = new ArrayList<>();
    LinkedHashMap<String, LinkedHashMap<String, String>> multiSelectAnswers = new LinkedHashMap<>();
    LinkedHashMap formValues = new LinkedHashMap<>();
    /**
     * Stays -1 until a media question sets it. It is used as the photoAnswers key after the camera
     * permission is granted.
     */
    private int imageIndex = -1;
    private String lastMessage = "";
    private ImageView currentImageView = null;
    private int counter = 0;
    int hasValidLocation = 0;

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields must be non-null because stopLocationUpdates dereferences them. They stay
        // null when gpsMode is not 1.
        if(fusedLocationClient != null && locationCallback != null)
            stopLocationUpdates();
        if(saveOnPause){
            // The draft is written on a new thread so onPause does not block the UI thread. This
            // runs after location updates are stopped.
            new  Thread(() -> saveDraft("0")).start();
        }
    }

    private void loadFormValues(){
        // Any failure leaves formValues as it was, which at first is an empty map.
        try{
            formValues = formStore.getFormValues(folderName);
        }catch(Exception e){}
    }
    /**
     * Returns every problem joined together, each ending in a newline. An empty string means the
     * form passed.
     */
    private String collectValidationErrors() {
        String toast = "";
        // editTextIndex advances only for textfield, number, email and textarea questions, so
        // textFields must hold one EditText per such question, in question order. checkBoxIndex
        // does the same for barcode questions in barcodeFields. All other types are looked up by
        // question id and advance no index.
        for (int quesID = 0, editTextIndex = 0, checkBoxIndex = 0; quesID < questions.size(); quesID++) {
            if (questions.get(quesID).getType().equalsIgnoreCase("textfield")) {
                final boolean isFieldEmpty = ((EditText) textFields.get(editTextIndex)).getText().toString().trim().isEmpty();
                if (questions.get(quesID).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("number")) {
                final boolean isFieldEmpty = ((EditText) textFields.get(editTextIndex)).getText().toString().trim().isEmpty();
                if (questions.get(quesID).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("barcode")) {
                final boolean isFieldEmpty = ((EditText) barcodeFields.get(checkBoxIndex)).getText().toString().trim().isEmpty();
                if (questions.get(quesID).getRequired() ==1) {
                    toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
                }
                checkBoxIndex++;
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("email")) {
                // A non-empty email is checked for format even when the field is optional. An
                // empty one is an error only when required.
                if(!((EditText) textFields.get(editTextIndex)).getText().toString().trim().isEmpty()) {
                    final boolean isFieldValid = AppUtils.isValidEmail(((EditText) textFields.get(editTextIndex)).getText().toString().trim());
                    toast += (isFieldValid ? "" : questions.get(quesID).getLabel() + " is not valid. \n");
                }else if (((EditText) textFields.get(editTextIndex)).getText().toString().trim().isEmpty() && questions.get(quesID).getRequired()==1) {
                    toast += (questions.get(quesID).getLabel() + " is mandatory. \n");
                }
                editTextIndex++;
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("select") && !questions.get(quesID).isMultiSelect()) {
                boolean isFieldEmpty = false;
                if(questions.get(quesID).getRequired()==1) {
                    // A single select counts as unanswered when its value is missing, empty or
                    // "0". selectValues is keyed by the id as a String.
                    if (selectValues.get(String.valueOf(questions.get(quesID).getId())) == null || selectValues.get(String.valueOf(questions.get(quesID).getId())).isEmpty() || selectValues.get(String.valueOf(questions.get(quesID).getId())).equals("0"))
                        isFieldEmpty = true;
                    toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
                }
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("textarea")) {
                final boolean isFieldEmpty = ((EditText) textFields.get(editTextIndex)).getText().toString().trim().isEmpty();
                if (questions.get(quesID).getRequired()==1) {
                    toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
                }
                editTextIndex++;
            }
            else if (questions.get(quesID).getType().equalsIgnoreCase("select") && questions.get(quesID).isMultiSelect()) {
               LinkedHashMap<String, String> multiSelectValues = multiSelectAnswers.get(String.valueOf(questions.get(quesID).getId()));
                boolean isFieldEmpty = false;
                if(questions.get(quesID).getRequired()==1) {
                    if (multiSelectValues == null || multiSelectValues.isEmpty())
                        isFieldEmpty = true;
                    toast +=  (!isFieldEmpty ? "" : questions.get(quesID).getLabel() + " is mandatory. \n");
                }

            }else if(questions.get(quesID).getType().equalsIgnoreCase("date") && questions.get(quesID).getRequired()==1){
                boolean isFieldEmpty = false;
                if(dateValues.get(String.valueOf(questions.get(quesID).getId())) == null || dateValues.get(String.valueOf(questions.get(quesID).getId())).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(quesID).getType().equalsIgnoreCase("time") && questions.get(quesID).getRequired()==1){
                boolean isFieldEmpty = false;
                if(timeValues.get(String.valueOf(questions.get(quesID).getId())) == null || timeValues.get(String.valueOf(questions.get(quesID).getId())).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(quesID).getType().equalsIgnoreCase("photo") && questions.get(quesID).getRequired()==1){
                boolean isFieldEmpty = false;
                // photoAnswers, voiceAnswers and videoAnswers are keyed by the Integer id, unlike
                // the select, date and time maps, which use String keys.
                if(photoAnswers.get(questions.get(quesID).getId()) == null || photoAnswers.get(questions.get(quesID).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(quesID).getType().equalsIgnoreCase("voice") && questions.get(quesID).getRequired()==1){
                boolean isFieldEmpty = false;
                if(voiceAnswers.get(questions.get(quesID).getId()) == null || voiceAnswers.get(questions.get(quesID).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
            }else if(questions.get(quesID).getType().equalsIgnoreCase("video") && questions.get(quesID).getRequired()==1){
                boolean isFieldEmpty = false;
                if(videoAnswers.get(questions.get(quesID).getId()) == null || videoAnswers.get(questions.get(quesID).getId()).isEmpty())
                    isFieldEmpty = true;
                toast += (isFieldEmpty ? questions.get(quesID).getLabel() + " is mandatory. \n" : "");
            }
        }
        return toast;
    }
    private void requestLocationPermission() {
        Dexter.withActivity(OnDemandFromActivity.this)
                .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                       startLocationUpdates();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // Both branches close the activity. A permanent denial also opens the
                        // app's settings screen, because the system dialog will no longer appear.
                        if (response.isPermanentlyDenied()) {
                            openAppSettings();
                            AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location permission to proceed.");
                            finish();
                        } else {
                            AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location permission to proceed.");
                            finish();
                        }
                    }
                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Continues the request without showing any rationale UI.
                        token.continuePermissionRequest();
                    }
                }).check();
    }
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the details screen for this literal package name, not for getPackageName().
        Uri uri = Uri.fromParts("package", "garmevo.infogeonlib", null);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults) {
       if (grantResults.length > 0) {
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
                return;
            }
            // A location denial asks again and then closes the activity at once.
            if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                requestLocationPermission();
                AppUtils.showToast(OnDemandFromActivity.this, "Please allow the location access to proceed.");
                finish();
                return;
            }
            if(requestCode  == 2){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // lastMessage and imageIndex carry the file path and question index across the
                    // permission request. The photo answer is recorded before the camera returns,
                    // under result code 100.
                    cameraImagePath = lastMessage;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // FileProvider URI authority is the package name plus ".provider". It must
                    // match the provider declared for this app, or getUriForFile throws.
                    cameraImageUri = FileProvider.getUriForFile(OnDemandFromActivity.this, getApplicationContext().getPackageName() + ".provider", createMediaFile(1, lastMessage));
                    photoAnswers.put(imageIndex, cameraImagePath);
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(takePictureIntent, 100);
                }
            }else if(requestCode == 3){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 800);
                }
            }
            else if(requestCode == 4){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   showVoiceDialog(imageIndex, lastMessage, currentImageView);
                }
            }
            else if(requestCode == 5){
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 400);
                }
            }
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try{
            System.out.println("onRestore Intance called");
            // Restores the pending camera path after the activity is recreated, so the camera
            // result can still find its file. The key holds a path, not a URI.
            if (savedInstanceState.containsKey("cameraImageUri")) {
                cameraImagePath = savedInstanceState.getString("cameraImageUri");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Location is set up and requested only when gpsMode is 1. This runs on every resume.
        if(gpsMode == 1) {
            // Initialize the location manager
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            setupLocationClient();
            requestLocationPermission();
            if (hasLocationPermission()) {
               startLocationUpdates();
            }
        }

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        System.out.println("onSaved Intance called");
        // Saved only when non-empty. It is read back under the same key in onRestoreInstanceState.
        if(cameraImagePath != null && !cameraImagePath.equals(""))
            outState.putString("cameraImageUri", cameraImagePath);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dialogs are dismissed on stop so they do not outlive the activity's window.
        if(loadingDialog != null)
            loadingDialog.dismiss();
        if(alertDialog != null)
            alertDialog.dismiss();
    }

    public void stop(View view) {
        try {
            // stop() throws a RuntimeException if no valid audio was recorded.
            // IllegalStateException is caught first because it is a subclass of RuntimeException.
            mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(getApplicationContext(), "Stop recording...",
                    Toast.LENGTH_SHORT).show();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        catch (RuntimeException stopException) {
            stopException.printStackTrace();
        }
    }
    // ****************** LOCATION CALLABCK *********************
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        settingsClient.checkLocationSettings(locationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(LOG_TAG, "All location settings are satisfied.");
                        // Updates are delivered on the looper of the thread running this success
                        // listener, which is the main thread here.
                        fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
                        // updateLocation runs at once with whatever lastLocation already holds. A
                        // new fix arrives later through locationCallback.
                        updateLocation();
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Assumes every failure is an ApiException. Any other exception type
                        // throws ClassCastException here.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(LOG_TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(LOG_TAG, errorMessage);
                                Toast.makeText(OnDemandFromActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                        }
                        // Runs on failure as well, so a previously known location is still copied
                        // into latitude and longitude.
                        updateLocation();
                    }
                });
    }
    /**
     * reset returns the player to the idle state so a new source can be set. Removing
     * progressRunnable stops the seek bar updates before it is zeroed.
     */
    private void stopPlayback() {
        mediaPlayer.stop();
        mediaPlayer.reset();
        playIcon.setImageResource(R.drawable.icon_play);
        // Without this, updatePlaybackProgress would keep being posted after playback ends.
        handler.removeCallbacks(progressRunnable);
        seekBar.setProgress(0);
        isPlaying = false;
    }
    private void updateLocation() {
        try {
            if (lastLocation != null) {
                // latitude and longitude are static, so their values outlive this activity
                // instance and are shared with other instances.
                latitude = lastLocation.getLatitude();
                longitude = lastLocation.getLongitude();
                       // hasValidLocation moves from 0 to 1 once, on the first non-zero latitude,
                       // and is never reset here. A latitude of exactly 0 is treated as no fix.
                       if(hasValidLocation == 0 && latitude != null && latitude != 0){
                           hasValidLocation = 1;
                       }
                Log.d("Location", "Lat: " + latitude + ", Lng: " + longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showVideo(String path) {
        try{
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.video_view_layout);
        dialog.show();
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // A dimAmount of 0 leaves the form behind the dialog undimmed.
        layoutParams.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(layoutParams);
        VideoView videoView = dialog.findViewById(R.id.introVideo);
        TextView videoButton = dialog.findViewById(R.id.videoButton);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.setVideoPath(path);
        videoView.start();
        // VideoView is a SurfaceView. Putting it on top keeps the video from being hidden behind
        // the dialog window.
        videoView.setZOrderOnTop(true);
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        }catch(Exception e){}
    }
    public void startVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Foreground Service");
        serviceIntent.putExtra("classType", 1);
        // On API 26 and later, a service started this way must call startForeground shortly after
        // starting, or the system stops it.
        ContextCompat.startForegroundService(this, serviceIntent);
    }
    public void stopLocationUpdates() {
        fusedLocationClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                            Log.d(OnDemandFromActivity.LOG_TAG, "Location updates stopped!");
                    }
                });
    }
    public void stopVoiceService() {
        Intent serviceIntent = new Intent(this, VoiceForegroundService.class);
        stopService(serviceIntent);
    }
    private void sendPayload(JSONObject dataObject, String nIdString, int flag, JSONArray points_data) {
        try {
            JSONObject location = new JSONObject();
            // If no location has been set yet, latitude is null and this throws. The payload is
            // then not sent, and the exception is reported to the tracker as non-fatal.
            location.put("latitude", latitude.toString());
            location.put("longitude", longitude.toString());

            JSONObject payload = new JSONObject();
            payload.put("location", location);
            payload.put("data", dataObject);
            payload.put("nid", nIdString);
            payload.put("guid", guid);
            payload.put("due_date", dueDate);
            payload.put("cust_guid", custGuid);
            payload.put("points_data", points_data);

            // The body is nested twice under "data":
            // {"data":{"location":{...},"data":{...},"nid":...,"guid":...}}.
            JSONObject finalPayload = new JSONObject();
            finalPayload.put("data", payload);

            // When no network is available, nothing is uploaded from here.
            if(AppUtils.isNetworkAvailable(this))
                uploadReport(finalPayload, flag);
        } catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription( new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build()
            );
        }
    }
}
