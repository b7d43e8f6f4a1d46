package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import garmevo.infogeonlib.R;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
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
import com.google.android.material.snackbar.Snackbar;

import database.DatabaseHelper;
import util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import model.BranchItem;
import model.FormSubmission;
import model.FormField;
import org.json.JSONObject;

public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;
    DatabaseHelper formStore;
    Dialog alertDialog;
    String deviceId;
    String cameraImagePath = "";
    TableRow.LayoutParams cellParams;
    RelativeLayout contentLayout;
    /**
     * These maps are static, so their values are shared by every instance of this activity and
     * outlive any single instance.
     */
    static LinkedHashMap dateValues, timeValues, selectValues;
    List textFields = new ArrayList();
    List pendingItems = new ArrayList();
    List audioPaths = new ArrayList();
    List barcodeFields = new ArrayList();
    LinkedHashMap photoAnswers, videoAnswers, multiSelectAnswers = new LinkedHashMap(), voiceAnswers;

    Tracker tracker;


    List<FormField> questions;
    List items;

    SeekBar seekBar;
    ImageView playIcon;

    boolean isPlaying;

    double durationMs = 0;

    private String lastRecordingPath;

    private void showSnackbar(final String text) {
        int widthHeight = 0;
        Snackbar snackbar = Snackbar.make(contentLayout, text, Snackbar.LENGTH_LONG);
        //Get snackbar view
        View view = snackbar.getView();
        // Keep the snackbar above the navigation bar
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // getIdentifier returns 0 when the platform has no such dimension; then no extra
            // padding is added.
            int resId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resId > 0) {
                widthHeight = getResources().getDimensionPixelSize(resId);
            }
        }
        // Extra bottom padding equal to the navigation bar height keeps the text from being hidden
        // behind the bar.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + widthHeight);
        snackbar.show();
    }

    public void showVideoDialog(final int index, final String answer) {

        final CharSequence[] items = {"Play Video",
                "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Video");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Play Video")) {
                    showVideo(answer);
                } else if (items[item].equals("Choose from Gallery")) {
                    // The request key is "<index>_<deviceId>", for example "3_abc" for question 3.
                    requestAction(index, String.valueOf(index) + "_" + deviceId);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void checkLocationServices(Context mContext) {
        android.location.LocationManager locationManager;
        boolean isGPSEnabled, isNetworkEnabled;
        try {
            locationManager = (android.location.LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // getting GPS status
            isGPSEnabled = locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
            // Both GPS and network providers must be on; if either is off, the blocking dialog is
            // shown.
            if (isGPSEnabled && isNetworkEnabled) {
            } else {
                alertDialog = new Dialog(mContext);
                //this is to remove dialog title
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // Not cancelable, so the user must choose: Cancel leaves the screen, and OK opens
                // the system location settings.
                alertDialog.setCancelable(false);
                alertDialog.setContentView(R.layout.delete_account_layout);
                final Button cancel = (Button) alertDialog.findViewById(R.id.getCancel);
                final Button logout = (Button) alertDialog.findViewById(R.id.getConfirm);
                logout.setText("OK");
                final TextView message = (TextView) alertDialog.findViewById(R.id.confirmMessage);
                final TextView messageTitle = (TextView) alertDialog.findViewById(R.id.confirmMessageTitle);
                message.setText("To submit your response please make sure your GPS is enabled.");
                messageTitle.setText("Location not found!");
                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        onBackPressed();
                    }
                });

                logout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                    }
                });
                alertDialog.show();
            }
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                    // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(),
                                    e))
                    .setFatal(false).build());
        }
    }


    private final android.os.Handler handler2 = new android.os.Handler();

    private FusedLocationProviderClient fusedLocationClient;
    private Location lastLocation;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    private LocationCallback locationCallback;

    /**
     * Requests high-accuracy fixes every 1000 ms, and the fastest interval is also 1000 ms. Each
     * result stores the latest location, stores the current time formatted with the default
     * locale's time format in lastRecordingPath, and then calls updateLocation.
     */
    private void setupLocationClient() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        settingsClient = LocationServices.getSettingsClient(this);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                lastLocation = locationResult.getLastLocation();
                lastRecordingPath = DateFormat.getTimeInstance().format(new Date());
                updateLocation();
            }
        };

        locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    public void showPhotoDialog(final int i, final String code) {

        final CharSequence[] items = {"Take Photo",
                "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    // Mode 1 means camera capture and mode 2 means gallery pick.
                    requestMedia(1, i, code, null);
                } else if (items[item].equals("Choose from Gallery")) {
                    requestMedia(2, i, code, null);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void playVideo(final String path) {
        try {
            System.out.println("gallery video play>>>" + path);

            Intent intent = new Intent(OnDemandFromActivity.this, VideoPlayerActivity.class);
            // The form_flag extra is set to true for playback started from a form.
            intent.putExtra("path", path);
            intent.putExtra("form_flag", true);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {
        }
    }

    private String folderName;

    /**
     * Only type 1 creates a file; any other type returns null, so callers must check the result.
     * Files go under the external files directory, in a subfolder named by folderName.
     */
    private File createMediaFile(int type, String code) {
        File mediaFile = null;
        File filesDir = getExternalFilesDir(AppUtils.IMAGE_DIRECTORY);
        File storageDir = new File(filesDir + File.separator
                + folderName);
        // Create the storage directory if it does not exist
        if (!storageDir.exists()) {
            storageDir.mkdirs();

        }
        // An existing file with the same name is deleted and recreated, so a new capture always
        // starts from an empty file. cameraImagePath is set before creation, so it holds the path
        // even if creation throws.
        if (type == 1) {
            mediaFile = new File(storageDir.getPath() + File.separator + code);
            cameraImagePath = mediaFile.getAbsolutePath();     // Storage path.
            try {
                if (mediaFile.exists())
                    mediaFile.delete();
                mediaFile.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mediaFile;

    }

    private String imageUrl, groupId, dueDate, custGuid, formName, accountName;

    private int draftId = 0;
    private int activeIndex = 0;

    /**
     * Builds a JSON object keyed by question id, holding only answered questions, and stores it as
     * a draft. draftId 0 means no draft row exists yet: the first save inserts one and keeps its
     * id, and later saves update that row.
     */
    private void saveDraft(String title) {
        try {
            JSONObject object = new JSONObject(), submission;
            // count1 walks the text inputs, count2 the barcode inputs
            int count1 = 0, count2 = 0;
            // Text fields are consumed by position, so textFields must hold the EditTexts for
            // textfield, number, email and textarea questions in the same order as those questions
            // appear in questions. barcodeFields works the same way for barcode questions. A
            // mismatch reads the wrong field or throws IndexOutOfBoundsException.
            for (int i = 0; i < questions.size(); i++) {
                if (questions.get(i).getType().equalsIgnoreCase("textfield")) {
                    String val = ((EditText) textFields.get(count1)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    count1++;
                } else if (questions.get(i).getType().equalsIgnoreCase("number")) {
                    String val = ((EditText) textFields.get(count1)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    count1++;
                } else if (questions.get(i).getType().equalsIgnoreCase("barcode")) {
                    String val = ((EditText) barcodeFields.get(count2)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    count2++;

                } else if (questions.get(i).getType().equalsIgnoreCase("email")) {
                    String val = ((EditText) textFields.get(count1)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    count1++;

                } else if (questions.get(i).getType().equalsIgnoreCase("select") && !questions.get(i).isMultiple()) {
                    // A stored value of "0" counts as no selection and is left out of the draft.
                    // Select, date and time maps are keyed by the id as a String.
                    if (selectValues.get(String.valueOf(questions.get(i).getId())) != null && !selectValues.isEmpty()) {
                        if (!((String) selectValues.get(String.valueOf(questions.get(i).getId()))).equals("0")) {
                            String val = (String) selectValues.get(String.valueOf(questions.get(i).getId()));
                            object.put(String.valueOf(questions.get(i).getId()), val);
                        }
                    }

                } else if (questions.get(i).getType().equalsIgnoreCase("textarea")) {
                    String val = ((EditText) textFields.get(count1)).getText().toString().trim();
                    if (!val.isEmpty()) {
                        object.put(String.valueOf(questions.get(i).getId()), val);
                    }
                    count1++;

                } else if (questions.get(i).getType().equalsIgnoreCase("select") && questions.get(i).isMultiple()) {
                    // A multi-select answer is saved as a nested object of its key/value pairs. It
                    // is skipped when the map is missing or empty.
                    submission = new JSONObject();
                    LinkedHashMap<String, String> tempMap = (LinkedHashMap<String, String>) multiSelectAnswers.get(String.valueOf(questions.get(i).getId()));
                    if (tempMap != null && !tempMap.isEmpty()) {
                        for (String key : tempMap.keySet()) {
                            String val = tempMap.get(key);
                            submission.put(key, val);
                        }
                        object.put(String.valueOf(questions.get(i).getId()), submission);
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("date")) {
                    if (dateValues.get(String.valueOf(questions.get(i).getId())) != null && !dateValues.isEmpty()) {
                        if (!((String) dateValues.get(String.valueOf(questions.get(i).getId()))).isEmpty()) {
                            String val = (String) dateValues.get(String.valueOf(questions.get(i).getId()));
                            if (!val.isEmpty()) {
                                object.put(String.valueOf(questions.get(i).getId()), val);
                            }
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("time")) {
                    if (timeValues.get(String.valueOf(questions.get(i).getId())) != null && !timeValues.isEmpty()) {
                        if (!((String) timeValues.get(String.valueOf(questions.get(i).getId()))).isEmpty()) {
                            String val = (String) timeValues.get(String.valueOf(questions.get(i).getId()));
                            if (!val.isEmpty()) {
                                object.put(String.valueOf(questions.get(i).getId()), val);
                            }
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("photo")) {
                    // Photo, voice and video maps are keyed by the Integer id, not its String
                    // form, so a lookup with a String key would always miss.
                    if (photoAnswers.get(questions.get(i).getId()) != null && !photoAnswers.isEmpty()) {
                        if (!String.valueOf(photoAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), photoAnswers.get(questions.get(i).getId()));
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("voice")) {
                    if (voiceAnswers.get(questions.get(i).getId()) != null && !voiceAnswers.isEmpty()) {
                        if (!String.valueOf(voiceAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), voiceAnswers.get(questions.get(i).getId()));
                        }
                    }
                } else if (questions.get(i).getType().equalsIgnoreCase("video")) {
                    if (videoAnswers.get(questions.get(i).getId()) != null && !videoAnswers.isEmpty()) {
                        if (!String.valueOf(videoAnswers.get(questions.get(i).getId())).isEmpty()) {
                            object.put(String.valueOf(questions.get(i).getId()), videoAnswers.get(questions.get(i).getId()));
                        }
                    }
                }
            }
            System.out.println("Json form saved in draft>>>>" + object.toString());
            // The cast to int assumes the row id returned by insertDraft fits in an int.
            if (draftId == 0) {
                long id = formStore.insertDraft(folderName, getIntent().getStringExtra("title"), formName, object.toString(), dueDate, accountName, custGuid, title, activeIndex);
                draftId = (int) id;
                System.out.println("form saved in draft>>>>" + id);
            } else {
                long id = formStore.updateDraft(String.valueOf(draftId), object.toString());
                System.out.println("form updated in draft>>>>" + id);
            }
        } catch (Exception e) {
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null) // Context and optional collection of package names
                    // to be used in reporting the exception.
                            .getDescription(Thread.currentThread().getName(),
                                    e))
                    .setFatal(false).build());
        }
    }

    public void initCredentials() {

        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(), "ap-southeast-1:YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );

        this.initS3Client(credentialsProvider);
    }

    /**
     * The player is stopped and reset before the new source is set, because MediaPlayer accepts
     * setDataSource only in the idle state, so one instance can be reused for each clip. Duration
     * is in milliseconds, and the seek bar max is set to it so progress maps one-to-one onto the
     * playback position.
     */
    private void playAudio(String selected) {
        Log.i("Selected: ", selected);
        seekBar.setProgress(0);
        mediaPlayer.stop();
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(selected);
            try {
                mediaPlayer.prepare();
                mediaPlayer.start();
                durationMs = mediaPlayer.getDuration();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setMax(mediaPlayer.getDuration());
        playIcon.setImageResource(android.R.drawable.ic_media_pause);
        updatePlaybackProgress();
        isPlaying = true;
    }

    /**
     * Copies each stored field into a new FormField and appends it to questions, and each branch
     * item into items. Both lists must be created before this runs. When nothing is stored, a
     * download starts if the network is up, and the loops below then add nothing.
     */
    private void loadForm(String title) {
        String id = "";
        List<FormField> tempList = formStore.getFormFields(title, id);
        if (tempList.size() == 0) {
            if (AppUtils.isNetworkAvailable(this)) {
                try {
                    // The download needs a numeric title; a non-numeric title is swallowed here,
                    // but the toast still appears.
                    loadWebformAsync(Integer.valueOf(Integer.parseInt(title)));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                AppUtils.showToast(this, "Please wait. Form is getting downloaded.");
            } else {
                AppUtils.showToast(this, "Please connect to internet and download the form information.");
            }
        }
        for (int i = 0; i < tempList.size(); i++) {
            FormField field = new FormField();
            field.setId(tempList.get(i).getId());
            field.setQuestion(tempList.get(i).getQuestion());
            field.setType(tempList.get(i).getType());
            field.setFormId(tempList.get(i).getFormId());
            field.setRequired(tempList.get(i).getRequired());
            field.setHint(tempList.get(i).getHint());
            field.setOrder(tempList.get(i).getOrder());
            field.setMultiple(tempList.get(i).isMultiple());
            field.setOptions(tempList.get(i).getOptions());
            questions.add(field);
        }
        List<BranchItem> tempList2 = formStore.getBranchItems(title);
        for (int i = 0; i < tempList2.size(); i++) {
            BranchItem field = new BranchItem();
            field.setFieldId(tempList2.get(i).getFieldId());
            field.setValue(tempList2.get(i).getValue());
            field.setTargetId(tempList2.get(i).getTargetId());

            items.add(field);
        }
    }

    /**
     * Adds one record per media answer whose file still exists, and drops map entries whose file
     * is gone. Photo and video values are full paths.
     */
    private void addMediaAnswers(List answers) {
        Iterator iterator = photoAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file = new File(path);
            if (file.exists()) {
                answers.add(createRecord(key, "photo", path));
            } else {
                iterator.remove(); // avoids a ConcurrentModificationException
            }
        }
        iterator = videoAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file = new File(path);
            if (file.exists()) {
                answers.add(createRecord(key, "video", path));
            } else {
                iterator.remove(); // avoids a ConcurrentModificationException
            }
        }
        // Voice values are bare names: the file is resolved as <audio
        // dir>/<folderName>/<name>.mp3. If the folder itself is missing, the entry is neither
        // added nor removed.
        iterator = voiceAnswers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry pair = (Map.Entry) iterator.next();
            Integer key = (Integer) pair.getKey();
            String path = (String) pair.getValue();
            File file, root = getExternalFilesDir(AppUtils.AUDIO_DIRECTORY);
            file = new File(root + File.separator
                    + folderName);
            if (file.exists()) {
                file = new File(file.getPath() + File.separator + path + ".mp3");
                if (file.exists()) {
                    answers.add(createRecord(key, "voice", path));
                } else {
                    iterator.remove(); // avoids a ConcurrentModificationException
                }
            }

        }
    }

    /**
     * groupId and imageUrl must be numeric strings; otherwise Integer.parseInt throws
     * NumberFormatException before anything is stored. Points are scored against the new
     * submission id, so the submission must be inserted first.
     */
    private int insertResponse(List submission, Integer code) {
        FormSubmission record = new FormSubmission();
        record.setGroupId(Integer.parseInt(groupId));
        record.setSourceId(Integer.parseInt(imageUrl));
        record.setFormId(code.intValue());
        record.setDueDate(dueDate);
        record.setCustGuid(custGuid);
        int resId = (int) formStore.insertSubmission(submission, record);
        ArrayList answers = scoreAnswers(resId, String.valueOf(code));
        long pointsId = formStore.insertPoints(answers);
        System.out.println("points data inserted>>>" + pointsId);
        System.out.println("store report " + resId);
        return resId;

    }

}
