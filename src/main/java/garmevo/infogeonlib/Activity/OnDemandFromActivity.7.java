package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import garmevo.infogeonlib.R;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import api.InfoCaptureApi;
import db.DatabaseHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import model.BranchItem;
import model.FormField2;
import util.AppUtils;
import widget.HintBubble;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Screen for an on-demand web form. It fetches the form definition, stores it through formStore
 * and lets each field be answered with a photo, a video or a voice recording. Answers are kept per
 * field index in voiceAnswers and photoAnswers.
 */
public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    Tracker tracker;

    TableRow.LayoutParams cellParams;

    public MediaRecorder mediaRecorder;
    public MediaPlayer mediaPlayer;

    AmazonS3 s3Client;

    boolean isRecording;

    /**
     * Maps a field index to the base name of its recording file. The file is directory/<name>.mp3.
     */
    LinkedHashMap voiceAnswers;
    ImageButton imageButton;

    ImageView playIcon;
    private HintBubble animator;

    SeekBar seekBar;
    TextView messageText;
    boolean isPlaying;
    boolean isPaused;

    DatabaseHelper formStore;

    private final Handler handler2 = new Handler();

    Uri cameraImageUri;
    String cameraImagePath="";

    List  audioPaths= new ArrayList<>();

   LinkedHashMap photoAnswers;

    /**
     * Posted on handler2 while audio plays. The pause branch removes it, so the progress stops
     * updating while paused.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePlaybackProgress();
        }
    };

    /**
     * The video picker uses this index. -1 means no field has been picked yet.
     */
    private int selectedIndex = -1;

    private int imageIndex = -1;

    private String lastMessage = "";

    private ImageView currentImageView = null;

    private int counter = 0;

    private String folderName;

    private String cookie;

    private String apiKey;

    /**
     * The dialog and the recorder both write to one file per field. If the field already has an
     * answer, the dialog reuses that answer's name so a new recording replaces it. For example,
     * voiceMessage "q1" with no earlier answer gives <external
     * files>/<DIRECTORY_NAME>/<folderName>/q1.mp3.
     */
    private void showVoiceDialog( int index, String voiceMessage, ImageView voiceImage) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View voiceview = layoutInflater.inflate(R.layout.custom_alert_voice_plugin, (ViewGroup) findViewById(R.id.containerId));
        ImageView voiceMic = (ImageView) voiceview.findViewById(R.id.imageMicVoice);
        playIcon = (ImageView) voiceview.findViewById(R.id.play_image);
        Button saveDialog = (Button) voiceview.findViewById(R.id.save_dialog);
        Button cancleDialog = (Button) voiceview.findViewById(R.id.cancel_dialog);

        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(voiceview);
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        // Not cancelable, so the only way out is Save or Cancel. Both stop the recorder and the
        // voice service.
        alertDialogAndroid.setCancelable(false);

        seekBar = (SeekBar) voiceview.findViewById(R.id.seekbar);
        messageText = (TextView) voiceview.findViewById(R.id.textviewVoiceMessage);

        final File directory = new File(getExternalFilesDir(AppUtils.DIRECTORY_NAME) + File.separator + folderName);
        if (!directory.exists())
            directory.mkdirs();

        File file = null;
        if (voiceAnswers.get(index) != null) {
            file = new File(directory.getPath() + File.separator + voiceAnswers.get(index) + ".mp3");
        } else {
            file = new File(directory.getPath() + File.separator + voiceMessage + ".mp3");
        }

        // Reads the existing recording and appends its decoded bytes back to the same file
        try {
            // On the first recording of a field the file does not exist yet. The read then throws
            // an IOException, which the outer catch takes, and nothing is written.
            byte[] data = FileUtils.readFileToByteArray(file);
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            byte[] audioBytes = Base64.decode(base64, Base64.DEFAULT);
            try {
                FileOutputStream fos = new FileOutputStream(file, true);
                fos.write(audioBytes);
                fos.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                tracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mediaRecorder = new MediaRecorder();

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        mediaRecorder.setOutputFile(file.getAbsolutePath());

        mediaPlayer = new MediaPlayer();

        // The listeners below capture this copy, because anonymous classes need an effectively
        // final variable.
        final File finalFile = file;

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopPlayback();
                messageText.setText("Click on icon to record");
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // isPaused is only true while the user drags the thumb. Progress set by code while
                // playing therefore never seeks the player.
                if (isPaused) {
                    mediaPlayer.seekTo(progress);
                    Log.i("OnSeekBarChangeListener",
                            "onProgressChanged");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isPaused = true;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isPaused = false;
            }
        });

        voiceMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!isRecording) {
                    // The answer is recorded as soon as recording starts. Cancel removes it again.
                    voiceAnswers.put(index, voiceMessage);
                    voiceMic.setImageResource(R.drawable.voice_on);
                    isRecording=true;

                    messageText.setText("Recording ");

                    animator = HintBubble.attach(messageText).build().show();

                    // Playback of the same file is stopped before the recorder writes to it.
                    stopPlayback();
                    startRecording(v, finalFile);
                    startVoiceService();

                } else{
                    voiceMic.setImageResource(R.drawable.voice_off);
                    isRecording=false;

                    messageText.setText("Click on icon to record");

                    stopPlayback();
                    stop(v);
                    stopVoiceService();
                }

            }
        });

        playIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    playIcon.setBackgroundColor(Color.parseColor("#20D5D2"));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    playIcon.setBackgroundColor(0);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // runs after the highlight.
                return false;
            }
        });

        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are three states. Playing pauses. Paused (isPlaying still set but the
                // player not running) resumes and restarts the progress updates. Anything else
                // starts a new playback from the file.
                if (mediaPlayer.isPlaying()) {
                    handler2.removeCallbacks(progressRunnable);
                    mediaPlayer.pause();
                    playIcon.setImageResource(R.drawable.icon_play);
                    messageText.setText("Paused...");

                } else if (isPlaying) {
                    mediaPlayer.start();
                    playIcon.setImageResource(android.R.drawable.ic_media_pause);
                    messageText.setText("Playing...");

                    updatePlaybackProgress();
                } else { // start a new playback
                    playIcon.setImageResource( android.R.drawable.ic_media_pause);
                    playAudio(finalFile.getAbsolutePath());
                    messageText.setText("Playing...");
                }
            }
        });

        cancleDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The recorder is only stopped if it is running. Playback and the service are
                // stopped either way.
                if(isRecording){
                    stop(v);
                }

                stopPlayback();
                stopVoiceService();
                voiceAnswers.remove(index);

                // This deletes the file this dialog opened. If the field had an earlier answer,
                // that earlier recording is deleted too, not only the new take.
                if (finalFile.exists()) {
                    finalFile.delete();
                }
                voiceImage.setImageResource(R.drawable.voice_off);
                alertDialogAndroid.dismiss();
            }
        });

        saveDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceImage.setImageResource(R.drawable.voice_on);
                stopPlayback();
                stop(v);
                stopVoiceService();
                alertDialogAndroid.dismiss();
            }
        });

        alertDialogAndroid.show();
    }

    public void startRecording(View view, File file) {

        try {

            mediaRecorder = new MediaRecorder();

            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

            mediaRecorder.setOutputFile(file.getAbsolutePath());

            mediaRecorder.prepare();

            mediaRecorder.start();

        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(getApplicationContext(), "Start recording...",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * getNode runs off the main thread. The form is built on the main thread only when a body came
     * back.
     */
    private void loadWebformAsync(final Integer id) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String response = "";
                try {
                    String result = InfoCaptureApi.getNode(cookie, apiKey, id);

                    // A non-200 code or a body of 10 characters or fewer after trimming counts as
                    // no form. An empty result skips the build.
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || result.trim().length() <= 10)
                        return "";
                    // response is set before parsing. If parseWebform throws something other than
                    // JSONException, the catch below still returns the body, and the form is built
                    // from whatever was stored before.
                    response = result;
                    parseWebform(response, id);
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                try {

                    if(!response.equals("")){
                        loadForm(String.valueOf(id));
                        buildForm();
                    }

                } catch (Exception e) {
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(OnDemandFromActivity.this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
            }
        };

        // The three null params are ignored by doInBackground.
        task.execute((Void) null, null, null);
    }

    /**
     * Expects {"webform":{"components":{"<cid>":{...}}}}, where every key is an integer cid. A
     * top-level value that is not an object saves nothing. Nothing is saved until every component
     * has parsed, so a JSONException midway leaves the store unchanged.
     */
    private void parseWebform(String json, Integer nodeId) {
        try {
            List<FormField2> formFieldList = new ArrayList<>();
            List<BranchItem> fieldItemList = new ArrayList<>();
            Object jsonObject = new JSONTokener(json).nextValue();
            if (jsonObject instanceof JSONObject ) {
                jsonObject = ((JSONObject) jsonObject).getJSONObject("webform").getJSONObject("components");

                Iterator iterator = ((JSONObject) jsonObject).keys();
                while (iterator.hasNext()) {
                    String cid = String.valueOf(iterator.next());
                    JSONObject field = ((JSONObject) jsonObject).getJSONObject(cid);
                    FormField2 formField = new FormField2();
                    formField.setNodeId(nodeId.intValue());
                    formField.setCid(Integer.parseInt(cid));

                    formField.setName(field.getString("name"));
                    formField.setType(field.getString("type"));
                    formField.setValue(field.getString("value"));
                    // required and weight come as strings and must parse as ints. Otherwise a
                    // NumberFormatException propagates to the caller.
                    formField.setRequired(Integer.parseInt(field.getString("required")));
                    formField.setWeight(Integer.parseInt(field.getString("weight")));
                    JSONObject extra = field.getJSONObject("extra");
                    if (field.getString("type").equalsIgnoreCase("select")) {
                        // Boolean.valueOf is true only for "true", ignoring case. "1" gives false.
                        formField.setMultiple(Boolean.valueOf(extra.getString("multiple")));
                        formField.setAsList(Boolean.valueOf(extra.getString("aslist")));

                        // Each item line has the form "key|label"
                        String[] items = extra.getString("items").trim().split("\n");
                        for (int i = 0; i < items.length; i++) {
                            // A line without "|" has no item[1]. It throws
                            // ArrayIndexOutOfBoundsException, which is not caught here. For
                            // example, "a|Apple" gives key "a" and value "Apple".
                            String[] item = items[i].split("\\|");
                            BranchItem fieldItem = new BranchItem();
                            fieldItem.setNodeId(nodeId.intValue());
                            fieldItem.setCid(Integer.parseInt(cid));
                            fieldItem.setKey(item[0]);
                            fieldItem.setValue(item[1]);
                            fieldItemList.add(fieldItem);
                        }
                    } else {
                        // Fields other than select are stored with both flags TRUE.
                        formField.setMultiple(Boolean.TRUE);
                        formField.setAsList(Boolean.TRUE);
                    }
                    if (field.getString("type").equalsIgnoreCase("photo")) {
                        // Only photo fields read extra.private. A missing key throws JSONException
                        // and aborts the whole parse.
                        formField.setPrivate(extra.getInt("private"));
                    } else {
                        formField.setPrivate(0);
                    }

                    formFieldList.add(formField);
                }
                // Fields are saved before their items.
                formStore.saveFormFields(formFieldList);
                formStore.saveFieldItems(fieldItemList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Up to 3 retries. The timeouts are 501000 ms, which is about 8.4 minutes, for both connect
     * and read. Requests go over HTTPS to ap-southeast-1 with transfer acceleration on.
     */
    public void  initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(3);
        clientConfig.setConnectionTimeout(501000);
        clientConfig.setSocketTimeout(501000);
        clientConfig.setProtocol(Protocol.HTTPS);
        s3Client = new AmazonS3Client(credentialsProvider,clientConfig);

        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));

        S3ClientOptions clientOptions = S3ClientOptions.builder().setAccelerateModeEnabled(true).build();
        s3Client.setS3ClientOptions(clientOptions);
    }

    // mediaType: 1 camera photo, 2 gallery photo, 3 voice, 4 gallery video
    private void requestMedia(int mediaType, int index, String photoMessageInfo, ImageView photoImage) {

        if (mediaType == 1) {
            // Without camera permission the index and message are saved so the permission result
            // (request code 2) can pick up from here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                this.imageIndex = index;
                this.lastMessage = photoMessageInfo;

                int REQUEST_PERMISSIONS = 2;
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,

                }, REQUEST_PERMISSIONS);

            }
            else {
                try {
                    Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                    // The capture is written to this file, not returned as a thumbnail.
                    File outputMediaFileUri = this.createMediaFile(1, photoMessageInfo);

                    // The authority is packageName + ".provider". It must match the FileProvider
                    // declared for the app, or getUriForFile throws. The catch below then drops
                    // the request.
                    cameraImageUri = FileProvider.getUriForFile(OnDemandFromActivity.this, getPackageName() + ".provider", outputMediaFileUri);
                    // The answer is stored before the camera returns, using cameraImagePath as it
                    // is at this point.
                    photoAnswers.put(index, cameraImagePath);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

                    int CAMERA_REQUEST_CODE = 100;
                    startActivityForResult(intent, CAMERA_REQUEST_CODE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (mediaType == 2) {

            this.imageIndex = index;
            this.lastMessage = photoMessageInfo;
            int REQUEST_PERMISSIONS = 3;
            // From API 33 (TIRAMISU) image access is checked with READ_MEDIA_IMAGES. Below 33 it
            // is checked with READ_EXTERNAL_STORAGE. Both paths use request code 3. The picker
            // result comes back with code 800.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else {
                int SELECT_PHOTO = 800;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        } else if (mediaType == 3) {
            // Code 4 requests audio permission. The image view is kept as well, because the voice
            // dialog needs it to show the answer state.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                this.imageIndex = index;
                this.lastMessage = photoMessageInfo;
                this.currentImageView = photoImage;
                int MY_PERMISSIONS_RECORD_VIDEO = 4;
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.RECORD_AUDIO
                }, MY_PERMISSIONS_RECORD_VIDEO);

            } else {
                showVoiceDialog(index, photoMessageInfo, photoImage);
            }

        }
        else if (mediaType == 4) {
            this.selectedIndex = index;

            int REQUEST_PERMISSIONS = 5;
            // This is the same API 33 split as for photos, using READ_MEDIA_VIDEO, request code 5
            // and result code 400. Only selectedIndex is saved here. lastMessage and imageIndex
            // are not touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                }, REQUEST_PERMISSIONS);
            } else {
                selectedIndex = index;
                int SELECT_VIDEO = 400;
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                // The picker only offers MP4 videos.
                photoPickerIntent.setType("video/mp4");
                startActivityForResult(photoPickerIntent, SELECT_VIDEO);
            }
        }

    }

    /**
     * Shows the image scaled to a 300 by 300 bound. Any Throwable from decoding or showing is
     * swallowed, so bad input simply shows no dialog.
     */
    public void showImageDialog( final String imageString) {

        try {

            final AlertDialog.Builder adbld = new AlertDialog.Builder(this);

            adbld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                }
            });

            final ImageView imageView = new ImageView(this);
            imageView.setPadding(10, 20, 10, 20);
            imageView.setImageBitmap(AppUtils.decodeImage(imageString, 300, 300));
            adbld.setView(imageView);
            final AlertDialog dialot = adbld.create();
            dialot.show();
        }catch(Throwable t)
        {

        }

    }

}
