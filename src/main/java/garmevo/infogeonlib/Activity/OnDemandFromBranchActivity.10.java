package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import garmevo.infogeonlib.R;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import model.BranchItem;
import model.FormField2;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import ui.HintBubble;

public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {
    static String formLabel;

    private final Handler handler2 = new Handler();
    boolean isRecording, isPlaying, isLoading;
    String cameraImageUri = "";
    Uri photoUri;
    AmazonS3 s3Client;
    SeekBar progressBar;
     public MediaRecorder recorder;
     public MediaPlayer mediaPlayer;
    AppDatabaseDao database;
    Tracker analyticsTracker;
    ImageView playButton;
    TextView statusText;
    Button submitButton;
    List allItems = new ArrayList<>();
    private final Runnable progressUpdater = new Runnable()
    {
        @Override
        public void run() {
            updateProgress();
        }
    };
    /**
     * Static, so one map is shared by every instance of this activity for the life of the process.
     */
    static LinkedHashMap pendingValues;
    List categories;
    private String accessToken;
    private String accountId;

    private HintBubble activeNotice;

    LinkedHashMap photoPaths;
    LinkedHashMap voicePaths;
    private String folderName;
    private Location lastLocation;

    private static String currentSection;
    /**
     * Row of the last video pick; -1 until handleMediaPermission sets it.
     */
    private int activeFieldIndex = -1;

    /**
     * Shows a voice-note dialog for one row. The file is <mediaFolder>/<folderName>/<name>.mp3,
     * where a name already stored for the row wins over fileName.
     */
    private void showVoiceRecordDialog(int rowId, final String fileName, final ImageView imageView){
        LayoutInflater li = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

        View dialogView = li.inflate(R.layout.custom_alert_voice_plugin, (ViewGroup)findViewById(R.id.containerId));
        final ImageView imageMicVoice=(ImageView)dialogView.findViewById(R.id.imageMicVoice) ;
        playButton=(ImageView) dialogView.findViewById(R.id.play_image);
        Button save_dialog =(Button) dialogView.findViewById(R.id.save_dialog);
        Button cancel_dialog =(Button) dialogView.findViewById(R.id.cancel_dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        // Not cancelable, so the dialog only closes through save or cancel, and both stop playback
        // and the voice service.
        alertDialog.setCancelable(false);
        progressBar = (SeekBar) dialogView.findViewById(R.id.seekbar);
        statusText = (TextView) dialogView.findViewById(R.id.textviewVoiceMessage);

        // The folder is created before the recorder is pointed at a file inside it.
        File dir = new File (getExternalFilesDir(AppUtils.mediaFolder)+File.separator+folderName);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        final File file;
        // voicePaths is keyed by the boxed row id, the same key put() uses when recording starts.
        if(this.voicePaths.get(rowId)!=null){
            file=new File(dir.getPath()+File.separator+this.voicePaths.get(rowId)+".mp3");
        }
        else{
            file=new File(dir.getPath()+File.separator+fileName+".mp3");
        }
        try {
            byte[] output =  Base64.decode(Base64.encodeToString(FileUtils.readFileToByteArray(file), Base64.DEFAULT), Base64.DEFAULT);
            FileOutputStream outputStrem = null;
            try {
                outputStrem = new FileOutputStream(file, true);
                outputStrem.write(output);
                if(null !=outputStrem){
                    outputStrem.close();
                    outputStrem = null;

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                .getDescription(Thread.currentThread().getName(), ex))
                        .setFatal(false)
                        .build());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(file.getAbsolutePath());

        mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                statusText.setText(getResources().getString(R.string.click_on_icon_to_record));
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        // isLoading is true only while the user drags the bar. The guard makes only user drags
        // seek the player, so progress set from code does not jump playback.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(isLoading){
                    mediaPlayer.seekTo(progress);
                    Log.i("OnSeekBarChangeListener","onProgressChanged");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isLoading = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isLoading = false;
            }
        });

        imageMicVoice.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The first tap records and the next tap stops. The row's name is stored before
                // recording starts, so cancel can remove it again.
                if(!isRecording){
                    voicePaths.put(rowId, fileName);
                    imageMicVoice.setImageResource(R.drawable.voice_on);

                    isRecording = true;
                    statusText.setText(getString(R.string.recording));
                    activeNotice = HintBubble.make(statusText).configure().build();
                    // Playback is stopped before the recorder starts writing the same file.
                    stopPlayback();
                    startRecording(v, file);

                    startVoiceService();
                }
                else{
                    imageMicVoice.setImageResource(R.drawable.voice_off);

                    isRecording = false;
                    statusText.setText(getResources().getString(R.string.click_on_icon_to_record)) ;
                    stopPlayback();
                    stop(v);
                    stopVoiceService();
                }

            }
        });

        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == 0){
                        // pressed: highlight the button
                        playButton.setBackgroundColor(Color.parseColor("#20D5D2"));
                }
                else if(motionEvent.getAction() == 1) {
                        // released: clear the highlight
                        playButton.setBackgroundColor(Color.TRANSPARENT);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // runs after the highlight.
                return false;
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Three states: playing pauses; paused (isPlaying still set) resumes; otherwise
                // the file is loaded fresh through playAudio.
                if(mediaPlayer.isPlaying()){
                    // Removing the runnable stops the progress loop while paused; updateProgress
                    // restarts it on resume.
                    handler2.removeCallbacks(progressUpdater);
                    mediaPlayer.pause();
                    playButton.setImageResource(R.drawable.icon_play);
                    statusText.setText("Paused...");
                }
                else if(isPlaying){
                    mediaPlayer.start();
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    statusText.setText(getResources().getString(R.string.playing));
                    updateProgress();
                }
                else {
                    playButton.setImageResource(android.R.drawable.ic_media_pause);
                    playAudio(file.getAbsolutePath());
                    statusText.setText(getResources().getString(R.string.playing)) ;
                }

            }
        });

        // Cancel throws the note away: it stops any recording, drops the row's entry, deletes the
        // file and resets the row's icon.
        cancel_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(isRecording){
                    stop(v);
                }
                stopPlayback();
                stopVoiceService();
                voicePaths.remove(rowId);
                if(file.exists()){file.delete();}
                imageView.setImageResource(R.drawable.voice_off);
                alertDialog.dismiss();

            }
        });

        save_dialog.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                imageView.setImageResource(R.drawable.voice_on);
                stopPlayback();
                stop(v);
                stopVoiceService();
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * Builds a fresh recorder on every call and replaces the field. prepare must come before
     * start. Failures are only logged, and the toast is shown either way.
     */
    public void startRecording(View v, File file){

        try{
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        }
        catch(IllegalStateException e){
            e.printStackTrace();
        }
        catch(IOException e){
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), getString(R.string.start_recording), Toast.LENGTH_SHORT).show();

    }

    /**
     * Downloads the form on a background thread and stores its fields. The UI is refreshed from
     * the database on the main thread only when the download gave a non-empty body.
     */
    private void fetchFormData(final Integer formId){
        new AsyncTask<Void, Void, String>(){

            @Override
            protected String doInBackground(Void... params) {
                String result = "";

                try {
                    String webFormData=InfoCaptureApi.getNode(accountId, accessToken, formId);
                    // A non-200 code, or a body of 10 characters or fewer after trimming (such as
                    // "{}"), counts as no form, and "" tells onPostExecute to do nothing. A null
                    // body throws and ends up in the catch below, which also returns "".
                    if(!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || webFormData.trim().length()<=10){
                        return "";
                    }
                    // a parse failure still hands back the downloaded form
                    result = webFormData;
                    // Fields and items are written to the database here, before onPostExecute
                    // reads the form back through loadFormData.
                    parseFormComponents(webFormData, formId);
                    return webFormData;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // result is never null, because every path in doInBackground returns a string.
                    if(!result.equals("")){
                        loadFormData(String.valueOf(formId));
                        buildBranchPath();
                    }
                }catch(Exception ex){

                    analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), ex))
                            .setFatal(false)
                            .build());

                }
            }
        }.execute(null, null, null);
    }

    int counter=0;

    /**
     * Expects {"webform":{"components":{"<fieldId>":{...}}}}. A top-level value that is not an
     * object writes nothing. A JSONException stops before either database write, so stored fields
     * stay as they were. A non-numeric key, "required" or "weight" throws NumberFormatException,
     * which is not caught here and reaches fetchFormData's catch.
     */
    private void parseFormComponents(String formData, Integer formId){
        try {
            List formFields= new ArrayList();
            List formFieldValues= new ArrayList();

            Object json = new JSONTokener(formData).nextValue();
            if (json instanceof JSONObject){
                JSONObject webformObject = ((JSONObject)json).getJSONObject("webform");
                JSONObject components = webformObject.getJSONObject("components");
                Iterator itrComponents = components.keys();
                while(itrComponents.hasNext()){
                    String key = String.valueOf(itrComponents.next());
                    JSONObject jsonObject = components.getJSONObject(key);

                    FormField2 formField = new FormField2();

                    formField.setFormId(formId.intValue());
                    formField.setFieldId(Integer.parseInt(key));
                    formField.setName(jsonObject.getString("name"));
                    formField.setType(jsonObject.getString("type"));
                    formField.setValue(jsonObject.getString("value"));
                    formField.setRequired(Integer.parseInt(jsonObject.getString("required")));
                    formField.setWeight(Integer.parseInt(jsonObject.getString("weight")));

                    JSONObject extraObj = jsonObject.getJSONObject("extra");

                    if(jsonObject.getString("type").equalsIgnoreCase("select")){
                        // Boolean.valueOf is true only for "true" in any letter case; every other
                        // string, "1" included, gives false.
                        formField.setMultiple(Boolean.valueOf(extraObj.getString("multiple")));
                        formField.setAsList(Boolean.valueOf(extraObj.getString("aslist")));

                        String items= extraObj.getString("items");
                        // Items are split on newlines, and each line is "label|value": "Yes|1"
                        // gives label "Yes" and value "1". The pipe is escaped because split takes
                        // a regex. A line with no pipe has no index 1 and throws.
                        String[] itemsArr = items.trim().split("\n");

                        // each item line is "label|value"
                        for(int i=0; i< itemsArr.length; i++){
                            String[] lablelValueArr = itemsArr[i].split("\\|");
                            BranchItem formFieldValue = new BranchItem();
                            formFieldValue.setFormId(formId.intValue());
                            formFieldValue.setFieldId(Integer.parseInt(key));
                            formFieldValue.setLabel(lablelValueArr[0]);
                            formFieldValue.setValue(lablelValueArr[1]);
                            formFieldValues.add(formFieldValue);
                        }

                    }
                    else{
                        // Fields that are not selects are always stored with multiple and aslist
                        // set to true.
                        formField.setMultiple(Boolean.TRUE);
                        formField.setAsList(Boolean.TRUE);
                    }

                    if(jsonObject.getString("type").equalsIgnoreCase("photo")){
                        // "private" is read only for photo fields; every other type stores 0.
                        formField.setPrivate(extraObj.getInt("private"));
                    }
                    else{
                        formField.setPrivate(0);
                    }
                    formFields.add(formField);
                }

                // Both writes happen only once every component has parsed.
                database.replaceFormFields(formFields);
                database.replaceFormFieldValues(formFieldValues);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * The client always uses the AP_SOUTHEAST_1 region, whatever the credentials provider holds.
     */
    public void setupS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        s3Client = new AmazonS3Client(credentialsProvider);
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
    }


    private String capturedFileName="";
    private ImageView lastPreviewImage = null;
    int counterPerBranch = 0;
    private int currentComponentIndex = 0;
    /**
     * Row of the last camera, gallery or voice request; -1 until one is made.
     */
    private int activeRowIndex = -1;

    /**
     * Routes a media action for one form row. actionIndex 1 is camera, 2 is gallery image, 3 is
     * voice note and 4 is video; any other value does nothing. When a permission is missing it
     * asks for it with request code 2, 3, 4 or 5 and returns without launching anything.
     */
    private void handleMediaPermission(int actionIndex, final int rowIndex, String fileName,final ImageView imageView) {
        if (actionIndex == 1) {
            // ----- Camera Capture -----
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                activeRowIndex = rowIndex;
                capturedFileName = fileName;
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        2);
                return;
            }
            try {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File imageFile = createMediaFile(1, fileName);
                // The authority must match the FileProvider declared for this package as
                // "<package>.provider", or getUriForFile throws.
                photoUri = FileProvider.getUriForFile(this,
                        getPackageName() + ".provider",
                        imageFile);
                photoPaths.put(rowIndex, cameraImageUri);
                // EXTRA_OUTPUT makes the camera write the full image to photoUri; the flag lets
                // the camera app open that URI.
                takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Request code 100 marks a camera result.
                startActivityForResult(takePictureIntent, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (actionIndex == 2) {
            // ----- Gallery Select -----
            activeRowIndex = rowIndex;
            capturedFileName = fileName;
            System.out.println("Image Test>>"   );
            // From API 33, image reads need READ_MEDIA_IMAGES; below that, READ_EXTERNAL_STORAGE
            // is checked instead.
            if ((android.os.Build.VERSION.SDK_INT >= 33) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED )) {
                System.out.println("Image Test1>>"   );
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_IMAGES,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        3);
                return;
            }
            else {
                if ((android.os.Build.VERSION.SDK_INT < 33) && (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            3);
                    return;
                }else
                {
                    System.out.println("Image Test2>>");
                    Intent takePictureIntent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    takePictureIntent.setType("image/*");
                    // Request code 800 marks a gallery image result.
                    startActivityForResult(takePictureIntent, 800);
                }
            }
        } else if (actionIndex == 3) {
            // ----- Audio Record -----
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                activeRowIndex = rowIndex;
                capturedFileName = fileName;
                // The row's mic image is kept so the dialog can still be opened for it after the
                // permission prompt.
                lastPreviewImage = imageView;   // remember the mic image view
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO}, 4);
                return;
            }
            showVoiceRecordDialog(rowIndex, fileName, imageView);
        } else if (actionIndex == 4) {
            // ----- Video Select -----
            activeFieldIndex = rowIndex;
            // Same API 33 split as for images, using READ_MEDIA_VIDEO.
            if ((android.os.Build.VERSION.SDK_INT >= 33) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_MEDIA_VIDEO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        5);
                return;
            }
             else if ((android.os.Build.VERSION.SDK_INT < 33) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)){
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        5);
                return;
            }else{
                activeFieldIndex = rowIndex;
                Intent takePictureIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                takePictureIntent.setType("video/mp4");
                // Request code 400 marks a picked video.
                startActivityForResult(takePictureIntent, 400);
            }
        }
    }
}
