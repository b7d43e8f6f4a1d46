package garmevo.infogeonlib.Activity;
import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;

import api.InfoCaptureApi;
import app.util.AppUtils;
import app.util.ResponseParser;
import database.DatabaseHelper;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import model.FormField;
import model.ResponseRecord;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for filling in an on-demand form: it picks or records media, uploads files and the
 * report, and saves each report to the local database. latitude and longitude are static, so every
 * instance shares the last fix.
 */
public class OnDemandFromActivity extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks {

    static Double longitude;
    static Double latitude;
    Tracker mTracker;
    AmazonS3 s3Client;
    SharedPreferences mSharedPreferences;
    public MediaRecorder mMediaRecorder;
    DatabaseHelper mDbHelper;
    private String cookie;
    private String apiKey;
    private String formGuid;
    private String due_date;
    private String customerGuid;
    private int counter;

    JSONObject answers;
    private final Handler handler2 = new Handler();

    int currentId = 0;
    JSONArray points_data = new JSONArray();

    /**
     * Type 1 goes straight to requestMedia with code 1. Any other type remembers v in currentId
     * before the photo dialog opens, so the later result can be matched to its question.
     */
    public void dispatchAction(int v,String action,int type) {
        if ( type == 1) {
            int value = 1;
            requestMedia(value, v, action, null);
        }else {
            currentId = v;
            showPhotoDialog(v,action);
        }
    }
    /**
     * Always requests media with code 4 for question v.
     */
    public void requestAction(int v,String action) {
        int value = 4;
        requestMedia(value, v, action, null);
    }

    /**
     * Stores the report as a single row with the shape {"data": {location, data, nid, guid,
     * due_date, cust_guid, points_data}}. Any exception, including a null latitude or longitude,
     * is reported to the tracker, and nothing is saved.
     */
    private void saveReport(JSONObject theResponse, String fuid, int stage, JSONArray points_data) {
        //Saves the form data to the local database
        try {
            System.out.println("set Json parameters ");
            JSONObject loc = new JSONObject();
            loc.put("latitude", latitude.toString());
            loc.put("longitude", longitude.toString());

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("location", loc);
            jsonObj.put("data", theResponse);
            jsonObj.put("nid", fuid);
            jsonObj.put("guid", formGuid);
            jsonObj.put("due_date", due_date);
            jsonObj.put("cust_guid", customerGuid);
            jsonObj.put("points_data", points_data);

            JSONObject sendJson = new JSONObject();
            sendJson.put("data", jsonObj);

            List<ResponseRecord> records = new ArrayList<ResponseRecord>();
            ResponseRecord theRecord = new ResponseRecord();
            // fuid must be a decimal integer such as "42"; otherwise parseInt throws and the row
            // is not written.
            theRecord.setId(Integer.parseInt(fuid));
            theRecord.setData(sendJson.toString());
            theRecord.setStage(stage);
            theRecord.setLatitude(latitude.toString());
            theRecord.setLongitude(longitude.toString());

            records.add(theRecord);
            mDbHelper.saveResponses(records);
        }
        catch (Exception e){e.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }
    }

    /**
     * Checks only fine location; a coarse-only grant returns false.
     */
    private boolean hasLocationPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }


    //Uploads the report json and stores the status returned by the server
    private void uploadReport(JSONObject theResponse, int id) {

        try {
            String strResponseData = "";

            System.out.println("upload repoet>>>");

            // Runs on the calling thread, so it must not be called from the main thread.
            HttpClient httpClient = new DefaultHttpClient();
            String token = cookie;

            HttpPost httpPost = new HttpPost("https://apps.media-host.example/infocapture/infoform_upload/retrieve");

            StringEntity se = new StringEntity(theResponse.toString());

            se.setContentType(new BasicHeader("Content-Type", "application/json"));

            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", apiKey);
            httpPost.setHeader("Cookie", token);

            HttpResponse response = httpClient.execute(httpPost);

            strResponseData = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + strResponseData);
            // Any status other than 200 leaves the row untouched, with no status or server id
            // change.
            if (String.valueOf(response.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + strResponseData);

                // These defaults stand if the body is not JSON or lacks a key. Keys read before
                // the failing one keep their parsed values.
                String status = "FALSE",server_sid="0",code_data="";
                try {
                    JSONObject result = new JSONObject(strResponseData);
                    status = result.getString("status");
                    server_sid = result.getString("sid");
                    code_data = result.getString("data");

                } catch (Exception e) {
                    e.printStackTrace();
                }



                System.out.println("status>>>" + status);
                System.out.println("server_sid>>>" + server_sid);
                System.out.println("code_data>>>" + code_data);

                // Mapping from the server reply to local status. true with any sid except "-1"
                // gives "1". false with "-1" gives "-1", stores code_data and saves a draft. false
                // with "-2" or "-3" copies that code. Any other pair leaves the status as it was.
                if (status.equalsIgnoreCase("true") && !server_sid.equals("-1")) {
                    mDbHelper.updateStatus(String.valueOf(id), "1", "");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-1")){
                    mDbHelper.updateStatus(String.valueOf(id), "-1", code_data);
                    saveDraft("1");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-2")){
                    mDbHelper.updateStatus(String.valueOf(id), "-2", "");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-3")){
                    mDbHelper.updateStatus(String.valueOf(id), "-3", "");

                }


                // Runs for every 200 reply, so a rejected report still gets its sid stored, for
                // example "-1", or "0" when parsing failed.
                mDbHelper.updateServerId(String.valueOf(id),server_sid);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }
    }

/*--------------------------------------Upload Media--------------------------------------*/

    private void uploadMedia(LinkedHashMap videoFiles, LinkedHashMap photoFiles, LinkedHashMap audioFiles, String fuid, int stage) {

        // Missing preferences yield empty strings, which then appear empty in the file names and
        // object keys below.
        String mUid = mSharedPreferences.getString("uid", "");
        String mCmid = mSharedPreferences.getString("cmid", "");

        String path;
        String mResult = "";
        String fileName;
        String mimeType="";
        String label="";

        int counter_video = 0;
        int counter_photo = 0;
        int counter_audio = 0;

    /* video files upload begin */

        try {
            // Entries are removed once uploaded; iterate again until none are left
            while (videoFiles.size() > 0) {
                // An entry leaves the map only after the file upload succeeds, the media row is
                // saved and the server returns 200 with a fid other than "0". A missing file or a
                // failed step keeps the entry, and the outer loop passes over it again.
                Iterator dataEntries = videoFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();
                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                /*Video file*/
                    File videofile = new File(path);

                    // For fuid "7" and question "3", the label is "7_3" and the name becomes
                    // "report-<uid>-<timestamp>-7_3.mp4". The timestamp is read again on every
                    // pass, so a retried file gets a new name.
                    label = fuid + "_" + questionId;

                    mimeType = "mp4";

                    if (new File(path).exists()) {
                        // Upload videos

                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + '-' + label + "." + mimeType;
                        System.out.println("video s3 path >>>>>>>"+fileName);
                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid + "/checkin-files/";
                        // Object key is "apps.media-host.example/<cmid>/checkin-files/<fileName>"
                        // inside the bucket.
                        String objectName = "apps.media-host.example/" + fc_folder + fileName;

                        try {
                            PutObjectRequest por = new PutObjectRequest(bucket, objectName,
                                    new File(path));
                            s3Client.putObject(por);
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            // Flag stays set for the rest of this call even if a later pass
                            // succeeds, and it blocks sendPayload.
                            counter_video =1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {
                            // update DB
                            mDbHelper.saveMediaFile(fuid, String.valueOf(stage), questionId,fileName);

                            // The media row is saved before this registration call, so a failed
                            // registration still leaves a saved row, and each retry saves another
                            // one.
                            String fid=InfoCaptureApi.uploadFilePath(fileName,mimeType,cookie,apiKey);
                            String result = ResponseParser.extractString(fid,"fid");
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(fid)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(result);
                                // Each answered question maps to a one-element array holding the
                                // fid string.
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }

                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }

    /* end of video */


    /* photo files upload begin */

        try {
            while (photoFiles.size() > 0) {
                Iterator dataEntries = photoFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();
                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                    File mediafolder = new File(path);
                    mimeType = "png";
                    label = fuid + "_" + questionId;

                    File photofile = new File(path);

                    if (photofile.exists()) {
                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + '-' + label + "." + mimeType;

                        // A compressed copy is written to a new media file. If it was not
                        // produced, the original photo is uploaded instead.
                        File destination = createMediaFile(1, AppUtils.getTimestamp());
                        AppUtils.compressImage(path, destination.getPath());

                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid+ "/checkin-files/";
                        String objectName = "apps.media-host.example/" +fc_folder  +fileName;

                        try {
                            if (destination.exists()) {
                                PutObjectRequest por = new PutObjectRequest(bucket, objectName, destination);
                                ObjectMetadata om = new ObjectMetadata();
                                // The content type is image/jpeg in both branches, even though the
                                // name ends in ".png".
                                om.setContentType("image/jpeg");
                                por.setMetadata(om);
                                s3Client.putObject(por);
                            } else {
                                PutObjectRequest por = new PutObjectRequest(bucket, objectName, photofile);
                                ObjectMetadata om = new ObjectMetadata();
                                om.setContentType("image/jpeg");
                                por.setMetadata(om);
                                s3Client.putObject(por);
                            }
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            counter_photo=1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {
                            mDbHelper.saveMediaFile(fuid, String.valueOf(stage), questionId,fileName);
                            String fid=InfoCaptureApi.uploadFilePath(fileName,mimeType,cookie,apiKey);
                            String result = ResponseParser.extractString(fid,"fid");
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(fid)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(result);
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }

            /* end of photo */


        /* audio files upload begin */
        try {
            while (audioFiles.size() > 0) {
                Iterator dataEntries = audioFiles.entrySet().iterator();

                while (dataEntries.hasNext()) {
                    Map.Entry thisEntry = (Map.Entry) dataEntries.next();

                    String questionId = String.valueOf(thisEntry.getKey());
                    path = (String) thisEntry.getValue();

                    // The file uploaded is "<path>.mp3" inside the audio directory for this fuid.
                    // The existence check below tests the raw path instead.
                    File file=new File(getExternalFilesDir(AppUtils.AUDIO_DIRECTORY)+File.separator+fuid+File.separator+path+".mp3");

                    File audioFile = new File(path);
                    if(audioFile.exists()){
                        label  = fuid + "_" + questionId;
                        mimeType = "mp3";

                        fileName = "report-" + mUid + "-" + AppUtils.getTimestamp() + "-" + label + "." + mimeType;

                        String bucket = "example-test-bucket";
                        String fc_folder = mCmid+ "/checkin-files/";
                        String objectName = "apps.media-host.example/" +fc_folder  +fileName;

                        try {
                            PutObjectRequest por = new PutObjectRequest(bucket, objectName, file);
                            s3Client.putObject(por);
                            mResult ="success";
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            mResult ="";
                            counter_audio=1;
                        }
                        System.out.println("mResult>>>>>>>"+mResult);
                        if (!mResult.equals("")) {

                            mDbHelper.saveMediaFile(fuid, String.valueOf(stage), questionId,fileName);
                            // update DB
                            String fid=InfoCaptureApi.uploadFilePath(fileName,"png",cookie,apiKey);
                            String result = ResponseParser.extractString(fid,"fid");
                            if(InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(fid)) {
                                JSONArray jArray = new JSONArray();
                                jArray.put(result);
                                answers.put(questionId, jArray);
                                dataEntries.remove();
                            }
                        }
                    }
                }
            }


            /* end of audio files */

            // The form is sent only when no media upload failed
            if (counter_photo != 1 && counter_audio != 1 && counter_video != 1) {
                // sendPayload shares the audio try block, so an exception while handling audio
                // skips it. Exceptions in the video and photo blocks set no flag and do not
                // prevent the send.
                sendPayload(answers, fuid, stage,points_data);
            }

        } catch (Exception e) {
            e.printStackTrace();
            mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(),null).getDescription(Thread.currentThread().getName(),  e))
                    .setFatal(false).build());
        }


    }

    private FormField createRecord(Integer ID, String type_entry, String timestamp) {

        FormField dataRecord = new FormField();
        dataRecord.setId(ID);
        dataRecord.setTypeEntry(type_entry);
        dataRecord.setTimestamp(timestamp);
        return dataRecord;
    }



    /**
     * Makes sure the Videos folder exists, then hands the source path and that folder to
     * VideoCompressTask. mkdir creates only the last level of the path.
     */
    private void processVideo(String video_path, int questionId){
        File mediaStorageDir = new File(getExternalFilesDir("MediaFiles"), "/Videos");
        if (!mediaStorageDir.exists())
            mediaStorageDir.mkdir();
        String video_id = String.valueOf(questionId);
        long unixTime = System.currentTimeMillis() / 1000L;
        String videoOutId = String.valueOf(unixTime);
        AsyncTask task = new VideoCompressTask();
        task.execute(new String[] {video_path,  new File(mediaStorageDir.getPath()).getPath()});

    }

    /**
     * Returns the DATA column of the first row, or null when the resolver gives no cursor. The
     * query must return at least one row.
     */
    public String getPathFromUri(Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } else return null;
    }



}
