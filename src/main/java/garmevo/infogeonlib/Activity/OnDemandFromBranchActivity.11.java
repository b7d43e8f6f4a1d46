package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import app.database.AppDatabaseDao;
import util.AppUtils;
import garmevo.infogeonlib.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.SettingsClient;
import com.iceteck.silicompressorr.SiliCompressor;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import model.FormField;
import model.FormField2;
import org.json.JSONArray;
import org.json.JSONObject;

public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    String cameraImageUri = "";
    List textInputs = new ArrayList<>();
    List barcodeInputs = new ArrayList<>();
    HashMap photoViews = new HashMap<>();
    HashMap videoViews = new HashMap();
    HashMap videoContainers=new HashMap();
    private String deviceKey, dueDate, custGuid, accountId ;
    private String formSubtitle;
    AppDatabaseDao database;
    Tracker analyticsTracker;
    int fieldIndex = 0;
    private int draftId = 0;
    private String folderName;
    static Double latitude, longitude;
    static String pendingName,pendingLabel;
    private int activeFieldIndex = -1;
    List questions;
    List answeredQuestions;
    LinkedHashMap photoPaths;
    LinkedHashMap voicePaths;
    public MediaRecorder recorder;
    public  MediaPlayer mediaPlayer;
    LinkedHashMap videoPaths;
    private FusedLocationProviderClient fusedLocationClient;
    private SettingsClient settingsClient;
    private Location lastLocation;
    LinkedHashMap checkedValues = new LinkedHashMap();
    List answerRecords = new ArrayList<>();
    int  currentFormId = 0;
    Integer selectedFieldId;
    private int currentComponentIndex = 0;
    static LinkedHashMap cacheById;
    static LinkedHashMap cacheByKey;
    ProgressDialog progressDialog;
    static LinkedHashMap selectCache;

    AlertDialog alertDialog2;
    private final Handler handler2 = new Handler();

    private void sendForm(JSONObject response, String formid, int formKey, JSONArray answeredUpdate) {

        try {
            JSONObject data_coord = new JSONObject();
            // latitude and longitude are static and must be set before sending. A null value
            // throws here, and the exception is only reported, so nothing is sent.
            data_coord.put("latitude", latitude.toString());
            data_coord.put("longitude", longitude.toString());

            JSONObject jsonObjectData = new JSONObject();

            jsonObjectData.put("location", data_coord);
            jsonObjectData.put("data", response);
            jsonObjectData.put("nid", formid);
            jsonObjectData.put("guid", deviceKey);
            jsonObjectData.put("due_date", dueDate);
            jsonObjectData.put("cust_guid", custGuid);
            jsonObjectData.put("points_data", answeredUpdate);

            JSONObject paramData = new JSONObject();
            paramData.put("data", jsonObjectData);
            // When offline, the report is not uploaded from here.
            if (AppUtils.isOnline(this)) {
                uploadReport(paramData, formKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported to analytics as non-fatal and do not reach the user.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    private File createMediaFile(int type, String imageName) {
        // External directory path to save media
        String path = getExternalFilesDir(AppUtils.storageDirType) +
                File.separator + folderName;
        File mediaFolder = new File(path);
        // Create mediaFolder if it does not exist
        if (!mediaFolder.exists()) {
            mediaFolder.mkdirs();
        }

        // Media File to be returned
        File mediaFile = null;

        // Only type 1 creates a file; any other type returns null.
        if (type == 1) {
            // Mention the Media Path
            mediaFile = new File(mediaFolder.getPath() + File.separator + imageName);
            // cameraImageUri records where the capture will be written so it can be read back
            // after the camera returns.
            cameraImageUri = mediaFile.getAbsolutePath();

            try {
                // Any existing file with this name is replaced by a new empty file.
                if (mediaFile.exists()) {
                    mediaFile.delete();
                }
                mediaFile.createNewFile();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mediaFile;
    }

    private void saveDraft(String nid) {
        try {
            JSONObject jsonObjectAnswer = new JSONObject();
            int m = 0;
            int n = 0;
            // textInputs is shared by textfield, number, email and textarea fields and read in
            // order with m, while barcode fields use n; both lists must hold their views in the
            // same order as answerRecords, or answers land under the wrong field ids.
            for (int i = 0; i < answerRecords.size(); i++) {
                if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("textfield")) {

                    EditText editText = (EditText) textInputs.get(m);
                    String value = editText.getText().toString().trim();

                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId() + "", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("number")) {

                    EditText editText = (EditText) textInputs.get(m);
                    String value = editText.getText().toString().trim();

                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put( ((FormField) answerRecords.get(i)).getId()+"", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("barcode")) {
                    EditText edt = (EditText) barcodeInputs.get(n);
                    String value = edt.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField2) questions.get(i)).getId() + "", value);
                    }
                    n++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("email")) {
                    EditText textInputEditText = (EditText) textInputs.get(m);
                    String value = textInputEditText.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId() + "", value);
                    }
                    m++;

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("select") && selectCache.get(((FormField) answerRecords.get(i)).getId()+"") != null) {
                    String  selectData;

                    if (selectCache.get(((FormField) answerRecords.get(i)).getId()+"") != null && !selectCache.isEmpty()) {
                        // A stored "0" is treated as no choice and is not written to the draft.
                        if (!selectCache.get(((FormField) answerRecords.get(i)).getId()+"").equals("0")) {
                            selectData = (String) selectCache.get(((FormField) answerRecords.get(i)).getId()+"");
                            String value = selectData;
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", value);
                        }
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("textarea")) {
                    EditText edt = (EditText) textInputs.get(m);
                    String value = edt.getText().toString().trim();
                    if (!value.isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", value);
                    }
                    m++;

                }  else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("select") && checkedValues.get(((FormField) answerRecords.get(i)).getId()+"") != null) {
                    JSONObject jsonObject = new JSONObject();
                    LinkedHashMap<String, String> value = (LinkedHashMap) checkedValues.get(((FormField) answerRecords.get(i)).getId()+"");
                    if (value != null && !value.isEmpty()) {

                        Set<String> st = value.keySet();
                        for (String partToRemove : st) {
                            jsonObject.put(partToRemove, value.get(partToRemove));
                        }

                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", jsonObject);
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("date")) {
                    if (cacheByKey.get(((FormField) answerRecords.get(i)).getId()+"") != null && !((String) cacheByKey.get(((FormField) answerRecords.get(i)).getId()+"")).isEmpty()) {
                        String date = (String) cacheByKey.get(((FormField) answerRecords.get(i)).getId()+"");
                        if (!date.isEmpty()) {
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", date);
                        }
                    }
                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("time")) {
                    if (cacheById.get(((FormField) answerRecords.get(i)).getId()+"") != null && !((String) cacheById.get(((FormField) answerRecords.get(i)).getId()+"")).isEmpty()) {
                        String time = (String) cacheById.get(((FormField) answerRecords.get(i)).getId()+"");
                        if (!time.isEmpty()) {
                            jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", time);
                        }
                    }
                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("photo")) {

                    // The photo, voice and video maps are keyed by the raw field id, not by the id
                    // string that the other caches use.
                    if (photoPaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) photoPaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"",  photoPaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("voice")) {

                    if (voicePaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) voicePaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", voicePaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                } else if (((FormField) answerRecords.get(i)).getType().equalsIgnoreCase("video")) {

                    if (videoPaths.get(((FormField) answerRecords.get(i)).getId()) != null && !((String) videoPaths.get(((FormField) answerRecords.get(i)).getId())).isEmpty()) {
                        jsonObjectAnswer.put(((FormField) answerRecords.get(i)).getId()+"", videoPaths.get(((FormField) answerRecords.get(i)).getId()));
                    }

                }

            }



            System.out.println("Json form saved in draft>>>>" + jsonObjectAnswer.toString());
            // A draftId of 0 means the form has not been saved yet. The first save keeps the
            // returned row id, so later saves update that same draft instead of adding new ones.
            if ( draftId == 0) {
                long savedDraftRec = database.saveFormDraft(folderName, getIntent().getStringExtra("title"),formSubtitle,  jsonObjectAnswer.toString(),dueDate,accountId , custGuid, nid, currentComponentIndex);
                draftId =(int) savedDraftRec;
                System.out.println("form saved in draft>>>>"+savedDraftRec);
            } else {
                long updateDraftRec = database.updateDraft(String.valueOf(draftId), jsonObjectAnswer.toString());
                System.out.println("form updated in draft>>>>"+updateDraftRec);
            }
        } catch (Exception e) {
            // A failed save is reported to analytics only, and the draft is left as it was.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    private boolean hasLocationPermission() {
        // Only fine location is checked; coarse permission alone returns false.
        return ActivityCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added shows an empty options menu.
        return true;
    }

    /**
     * Compresses the video at strings[0] into strings[1] off the UI thread, then attaches the
     * result to the active field.
     */
    class CompressVideoTask extends AsyncTask<String, Integer, Boolean> {
        String outputPath = "";
        String inputPath="";

        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OnDemandFromBranchActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.please_wait_compressing_video));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... strings) {

           inputPath = strings[0];
            outputPath = strings[1];
            try {
              // The compressor's return value replaces the requested output path; an empty result
              // counts as failure.
              outputPath  = SiliCompressor.with(OnDemandFromBranchActivity.this).compressVideo(strings[0], strings[1]);
                if(outputPath.isEmpty()){
                    return false;
                }else {
                    return true;
                }

            } catch (Exception e) {
                return false;
            }

        }
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            try {

                progressDialog.dismiss();

                if (result) {
                    File oldFile = new File(outputPath);
                    long fileSizeInBytes = oldFile.length();
                    // Integer division rounds down at each step, so any file under 31 MB
                    // (32,505,856 bytes) passes the 30 MB check.
                    long fileSizeInKB = fileSizeInBytes / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;

                    if (fileSizeInMB <= 30) {
                        // The field's previous video file is deleted before the new path replaces
                        // it.
                        if (videoPaths.get(activeFieldIndex) != null) {
                            File fdelete = new File((String) videoPaths.get(activeFieldIndex));
                            if (fdelete.exists()) {
                               boolean deleted = fdelete.delete();
                            }
                        }
                        // activeFieldIndex is read only now, after compression. The non-cancelable
                        // progress dialog keeps the user from switching fields in the meantime.
                        videoPaths.put(activeFieldIndex, outputPath);

                        if (photoViews.get(activeFieldIndex) != null && videoContainers.get(activeFieldIndex) != null && videoViews.get(activeFieldIndex) != null) {
                            ((ImageView) photoViews.get(activeFieldIndex)).setImageResource(R.drawable.ic_video_form_blue);
                            ((ImageView) photoViews.get(activeFieldIndex)).setVisibility(View.GONE);
                            ((RelativeLayout) videoContainers.get(activeFieldIndex)).setVisibility(View.VISIBLE);
                            ((VideoView) videoViews.get(activeFieldIndex)).setVideoPath(outputPath);
                            ((VideoView) videoViews.get(activeFieldIndex)).seekTo(3);

                            ((VideoView) videoViews.get(activeFieldIndex)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                                    mmr.setDataSource(outputPath);
                                    try {
                                        // seekTo takes milliseconds, but getFrameAtTime takes
                                        // microseconds. The frame becomes the view's background as
                                        // a thumbnail; if it runs out of memory, a seek is used
                                        // instead.
                                        Bitmap bitmap = mmr.getFrameAtTime(3);
                                        ((VideoView) videoViews.get(activeFieldIndex)).setBackground(new BitmapDrawable(bitmap));

                                    } catch (OutOfMemoryError exception) {
                                        ((VideoView) videoViews.get(activeFieldIndex)).seekTo(3);
                                    }

                                }
                            });

                        }

                    } else {
                        AppUtils.showToast(OnDemandFromBranchActivity.this, getResources().getString(R.string.max_video_size_exceeded));
                    }

                } else {
                    // When compression fails, the uncompressed input is used for the field
                    // instead.
                    videoPaths.put(activeFieldIndex, inputPath);
                    AppUtils.showToast(OnDemandFromBranchActivity.this, getString(R.string.unableto_compress_video));
                }
            } catch (Exception e) {
                AppUtils.showToast(OnDemandFromBranchActivity.this, getString(R.string.unableto_compress_video));
            }
            System.out.println("compresseddd>>>" +result);
        }
    }

    /**
     * Writes the chosen time into cacheById under pendingLabel and shows it in tv in the device's
     * format.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
        TextView tv;
        int hour, min;

        public TimePickerFragment(TextView tv, int hour, int min) {
            this.tv = tv;
            this.hour = hour;
            this.min = min;

        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // A 0:00 preset counts as no value, so a stored midnight reopens at the current time.
            if (hour == 0 && min == 0) {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                hour = c.get(Calendar.HOUR_OF_DAY);
                min = c.get(Calendar.MINUTE);
            }


            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), R.style.DialogTheme, this, hour, min,
                    DateFormat.is24HourFormat(getActivity()));
        }


        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // pendingLabel is static and shared, so it must be set to this field's key before the
            // picker is shown. The time is stored as HH:mm:ss with seconds fixed at zero; for
            // example, 9 and 5 give "09:05:00".
            cacheById.put(pendingLabel, String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute) + ":" + "00");

            tv.setText(AppUtils.formatTime(getActivity(), String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute)));

        }
    }

    /**
     * Writes the chosen date as yyyy-MM-dd into cacheByKey under pendingName and shows it in tv in
     * the device's format.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        TextView tv;
        int yy, mm, dd;

        public DatePickerFragment(TextView tv, int yy, int mm, int dd) {
            this.tv = tv;
            this.yy = yy;
            this.mm = mm;
            this.dd = dd;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {


            // A year of 0 means no preset date, and the picker opens on today.
            if (yy == 0) {
                final Calendar c = Calendar.getInstance();
                yy = c.get(Calendar.YEAR);
                mm = c.get(Calendar.MONTH);
                dd = c.get(Calendar.DAY_OF_MONTH);
            }

            // Create a new instance of DatePickerDialog and return it
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, this, yy, mm, dd);
            // Cancel clears both the stored date and the shown text, so an earlier choice is
            // removed rather than kept.
            datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (i == DialogInterface.BUTTON_NEGATIVE) {
                        cacheByKey.put(pendingName, "");
                        tv.setText("");
                    }
                }
            });
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {

            int monthVal = month + 1;
            // The picker's month is zero-based, so 1 is added; month 0 and day 5 are stored as
            // "01" and "05". Like pendingLabel, pendingName must name the target field before the
            // dialog opens.
            cacheByKey.put(pendingName, year + "-" + String.format("%02d", monthVal) + "-" + String.format("%02d", day));

            tv.setText(AppUtils.formatDate(getActivity(), String.valueOf(year) + "-" + String.format("%02d", monthVal) + "-" + String.format("%02d", day)));

        }

    }

}
