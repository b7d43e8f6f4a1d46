package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.SettingsClient;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.ResponseParser;
import api.InfoCaptureApi;
import model.FormField;
import model.FormSubmission;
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

public class OnDemandFromBranchActivity extends AppCompatActivity implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks {

    JSONObject answers ;
    AmazonS3 s3Client;

    private final Handler handler2 = new Handler();
    AlertDialog alertDialog2;

    int counter = 0;
    private String custGuid;
    private String accountId;
    private String accessToken;
   static  Double latitude;
    static Double longitude;
    private String deviceKey,dueDate;
    JSONArray answersArray = new JSONArray();
    public MediaRecorder recorder;
    public MediaPlayer mediaPlayer;
    static String videoPath;
    private static String videofileName;
    Tracker analyticsTracker;
    private String recordId,playbackKey;
    private String category;
    SharedPreferences preferences;
    private SettingsClient settingsClient;
    private LocationRequest locationRequest;

    AppDatabaseDao appDao;


    /**
     * Credentials for the AP_SOUTHEAST_1 region must be set up before any S3 upload, because they
     * configure s3Client.
     */
    public void initCognitoCredentials() {
        CognitoCachingCredentialsProvider cognitoProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(), "ap-southeast-1:YOUR_COGNITO_IDENTITY_POOL_ID",
                Regions.AP_SOUTHEAST_1);
        setupS3Client(cognitoProvider);
    }

    /**
     * Saves one form submission with its points and returns the new submission id narrowed to int.
     */
    private int storePoints(List PointList,Integer  formIndex){
        int totalRecords=0;


        FormSubmission fs = new FormSubmission();
        // Both keys must be numeric strings. A null or non-numeric value throws
        // NumberFormatException before anything is saved.
        fs.setPlaybackKey(Integer.parseInt(playbackKey));
        fs.setRecordId(Integer.parseInt(recordId));
        fs.setFormIndex(formIndex) ;
        fs.setDueDate(dueDate);
        fs.setCustGuid(custGuid);

        // The id returned by saving the submission keys the point rows built next, so the
        // submission must be saved first.
        totalRecords = (int) appDao.saveFormSubmission(PointList, fs);


        long totalAddedData = appDao.insertFormPoints((List) buildPointResults(totalRecords, String.valueOf(formIndex)));
        System.out.println("points data inserted>>>"+totalAddedData);

        System.out.println("store report " + totalRecords);
        return totalRecords;

    }

    /**
     * Pairs a record id and form id with the serialized field data.
     */
    private FormField buildRecord(Integer recordId, String formId, String dataString) {
        FormField submission = new FormField();
        submission.setRecordId(recordId);
        submission.setFormId(formId);
        submission.setData(dataString);
        return submission;

    }

    /**
     * Queues the report in the local upload table rather than sending it. fid must parse as an
     * integer.
     */
    private void submitReport(JSONObject answersObj, String fid,int reportId, JSONArray pointsData) {
        try {
            System.out.println("set Json parameters ");


            // Added Location Data
            JSONObject fLocationJson = new JSONObject();
            // latitude and longitude are static and are read with toString(). If either is null,
            // this throws, the exception is reported to analytics, and nothing is queued.
            fLocationJson.put("latitude",
                   latitude.toString());
            fLocationJson.put("longitude",
                    longitude.toString());

            JSONObject fValueJson = new JSONObject();
            fValueJson.put("location", fLocationJson);
            fValueJson.put("data", answersObj);
            fValueJson.put("nid", fid);
            fValueJson.put("guid",deviceKey);
            fValueJson.put("due_date",dueDate);
            fValueJson.put("cust_guid",custGuid);
            fValueJson.put("points_data",pointsData);

            // form record
            JSONObject fRecordJson = new JSONObject();
            // The queued payload nests everything one level down: {"data": {location, data, nid,
            // guid, due_date, cust_guid, points_data}}.
            fRecordJson.put("data", fValueJson);


            List<ResponseRecord> responseRecordList = new ArrayList<ResponseRecord>();
            ResponseRecord responseRecord = new ResponseRecord();
            responseRecord.setFormId(Integer.parseInt(fid));
            responseRecord.setData(fRecordJson.toString());
            responseRecord.setReportId(reportId);
            responseRecord.setLatitude(latitude.toString());
            responseRecord.setLongitude(longitude.toString());
            responseRecordList.add(responseRecord);

            appDao.insertWebformUploads(responseRecordList);


        } catch (Exception e) {
            e.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), e)).setFatal(false).build());


        }
    }

    /**
     * Posts the record as JSON and updates the local upload row from the server's status and sid.
     * Failures are only logged and reported to analytics.
     */
    private void uploadReport(JSONObject fRecordJson,int reportid) {
        try {
            String server_sid = "0";
            System.out.println("upload repoet>>>");

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost post = new HttpPost("https://apps.company.example/infocapture/infoform_upload/retrieve");
            StringEntity se = new StringEntity(fRecordJson.toString());
            se.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
            post.setEntity(se);
            // The access token goes in the X-CSRF-Token header, and accountId is sent as the raw
            // Cookie header value.
            post.setHeader("X-CSRF-Token", accessToken);
            post.setHeader("Cookie", accountId);
            HttpResponse httpResponse = httpClient.execute(post);
            String result = EntityUtils.toString(httpResponse.getEntity()).trim();
            System.out.println("Response message: " + result);
            String status_code = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            // Non-200 responses leave the stored upload record untouched.
            if (status_code.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + result);
                String status = "FALSE";
                String code_data = "";
                try {

                    // If parsing fails, status stays "FALSE", code_data stays empty, and
                    // server_sid keeps whatever was read before the failure, "0" at the start.
                    JSONObject jobjStatusResponse = new JSONObject(result);
                    status = jobjStatusResponse.getString("status");
                    server_sid = jobjStatusResponse.getString("sid");
                    code_data = jobjStatusResponse.getString("data");


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                System.out.println("status>>>" + status);

                System.out.println("server_sid>>>" + server_sid);
                System.out.println("code_data>>>" +code_data);
                // With a 200 response, "true" plus any sid other than "-1" marks the upload as
                // "1". "false" with "-1" stores the server's data text and saves a draft. "false"
                // with "-2" marks it "-2". Any other combination leaves the upload status
                // unchanged.
                if (status.equalsIgnoreCase("true") && !server_sid.equals("-1")) {
                    appDao.updateWebformUpload(String.valueOf(reportid),"1","");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-1")){
                    appDao.updateWebformUpload(String.valueOf(reportid),"-1",code_data);
                    saveDraft("1");
                }else if (status.equalsIgnoreCase("false") && server_sid.equals("-2")){
                    appDao.updateWebformUpload(String.valueOf(reportid),"-2","");
                }
                // Runs for every 200 response. If parsing stopped before "sid" was read, the
                // stored sid is "0".
                appDao.setSerSid(String.valueOf(reportid),server_sid);
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }


    }

    // Uploads the pending video, photo and audio files to S3, registers each one with the server
    // and sends the form once no upload has failed.
    private void uploadPendingMedia( LinkedHashMap<String, String>videoPaths,  LinkedHashMap<String, String> photoPaths,
                                     LinkedHashMap<String, String> audioPaths, String formUploadId, int reportId) {
        String objKey = "";
        String bucketName = "example-bucket";

        // An absent uid or cmid becomes an empty string, which yields object keys with empty
        // segments.
        String aws_session = preferences.getString("uid", "");
        String customerId = preferences.getString("cmid", "");

        // Each flag is 0 or 1 and is set only when an S3 put throws.
        int photoError=0;
        int audioError=0;
        int videoError=0;
        try {

            // An entry leaves the map only after its S3 upload and its file-id lookup both
            // succeed, and this outer loop keeps making passes over whatever remains until the map
            // is empty.
            while (videoPaths.size()>0){
                // for removing selected key during iteration
                Iterator VIter= videoPaths.entrySet().iterator();
                while (VIter.hasNext()) {

                    Map.Entry event1 = (Map.Entry) VIter.next();
                    String Key = String.valueOf(event1.getKey());
                    String path = (String) event1.getValue();
                    File f5 = new File(path);

                    String fieldNameNew = formUploadId + "_" + Key;
                    File file = new File(path);
                    if (file.exists()) {
                        String VimageLocalPath = path;
                        // The object name is "report-", the session uid, the timestamp, then
                        // formUploadId_Key. For example, formUploadId "12" and Key "5" give
                        // "report-<uid>-<timestamp>-12_5.mp4".
                        String VideofileName = "report-" + aws_session + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "mp4";
                        System.out.println("video s3 path >>>>>>>" + VideofileName);

                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + VideofileName;

                        String mResult;
                        try {
                            PutObjectRequest put = new PutObjectRequest(
                                    bucketName, objKey, new File(VimageLocalPath));
                            s3Client.putObject(put);
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            videoError =1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // video save
                        if (!mResult.equals("")) {
                            appDao.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, VideofileName);


                            //find file id for video
                            String resp = InfoCaptureApi.uploadFilePath(VideofileName,"mp4",accountId, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            // Registration counts as done only when the last response code is
                            // "200" and the body is not exactly "0". Only then does the answer for
                            // Key become a one-element array holding the returned fid, and the
                            // entry is dropped.
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                VIter.remove();
                            }

                        }
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
            // Build and send an Exception.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }
        // Each media kind has its own try block, so an exception in the video stage still lets the
        // photo and audio stages run.
        try {
            while (photoPaths.size()>0){
                // for removing selected key during iteration
                Iterator PIter= photoPaths.entrySet().iterator();
                while (PIter.hasNext()) {

                    Map.Entry event1 = (Map.Entry) PIter.next();
                    String Key = String.valueOf(event1.getKey());
                    String path = (String) event1.getValue();
                    File f5 = new File(path);

                    String fieldNameNew = formUploadId + "_" + Key;
                    File fileLocal = new File(path);
                    if (fileLocal.exists()) {
                        String imageLocalPath2 = path;

                        String fileName = "report-" + aws_session + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "png";

                        // A compressed copy is written to a separate small file. The upload uses
                        // that copy when it exists and falls back to the original otherwise.
                        File photoFileSmall = getOutputMediaFileSmall(
                                1,
                                AppUtils.getTimeStamp());

                        AppUtils.compressImage(imageLocalPath2, photoFileSmall.getPath());
                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + fileName;
                        String mResult;
                        try {


                            File file1 = photoFileSmall;
                            if (file1.exists()) {
                                PutObjectRequest por = new PutObjectRequest(
                                        bucketName, objKey, photoFileSmall);
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentType("image/jpeg");
                                por.setMetadata(metadata);
                                s3Client.putObject(por);

                            } else {
                                PutObjectRequest por = new PutObjectRequest(
                                        bucketName, objKey, fileLocal);
                                ObjectMetadata metadata = new ObjectMetadata();
                                metadata.setContentType("image/jpeg");
                                por.setMetadata(metadata);
                                s3Client.putObject(por);
                            }
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            photoError=1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // photo save
                        //find file id for photo
                        if (!mResult.equals("")) {
                            appDao.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, fileName);
                            String resp = InfoCaptureApi.uploadFilePath(fileName,"png",accountId, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                PIter.remove();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.

            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }

        try {
            while (audioPaths.size()>0){
                // for removing selected key during iteration
                Iterator AIter= audioPaths.entrySet().iterator();
                while (AIter.hasNext()) {

                    Map.Entry event1 = (Map.Entry) AIter.next();
                    String Key = String.valueOf(event1.getKey());
                    String path = (String) event1.getValue();
                    // The audio put sends the file at <audio dir>/<formUploadId>/<path>.mp3. The
                    // existence check below tests path itself.
                    File audioFile = new File(
                            getExternalFilesDir(AppUtils.AUDIO_DIR)
                                    + File.separator
                                    + formUploadId
                                    + File.separator
                                    + path
                                    + ".mp3");

                    String fieldNameNew = formUploadId + "_" + Key;
                    File fileLocal = new File(path);
                    if (fileLocal.exists()) {

                        String fileName = "report-" + aws_session + "-" + AppUtils.getTimeStamp() + '-' + fieldNameNew + "." + "mp3";



                        objKey = "apps.company.example/" + customerId + "/checkin-files/" + fileName;

                        String mResult;
                        try {

                            PutObjectRequest por = new PutObjectRequest(
                                    bucketName, objKey, audioFile);
                            s3Client.putObject(por);
                            mResult = "success";
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mResult="";
                            audioError =1;
                        }

                        System.out.println("mResult>>>>>>>" + mResult);

                        // audio save
                        if (!mResult.equals("")) {
                            appDao.insertFormSubmitFile(formUploadId, String.valueOf(reportId), Key, fileName);
                            String resp = InfoCaptureApi.uploadFilePath(fileName,"png",accountId, accessToken);
                            String filePath = ResponseParser.extractString(resp, "fid");
                            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && !"0".equalsIgnoreCase(resp)){
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(filePath);
                                answers.put(Key, fidArray);
                                AIter.remove();
                            }
                        }
                    }
                }
            }
            // The form is sent only if no S3 put failed in any of the three stages. The flags are
            // set only by a failed put, not by other exceptions that end a stage early.
            if (photoError !=1 && audioError !=1 && videoError !=1){
                sendForm(answers,formUploadId,reportId,answersArray);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Build and send an Exception.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
        }


    }

    /**
     * Status 1 goes straight to the permission check with request code 1. Any other status records
     * uid in counter before showing the photo dialog.
     */
    public void handleSelection(int uid,String recordId,int status) {
        if (status == 1){
            handleMediaPermission(1, uid, recordId, null);
        }else {
            counter = uid;
            showAddPhotoDialog(uid,recordId);
        }


    }

    /**
     * Request code 4 selects this action in the permission handler.
     */
    public void handleAction(int uid,String recordId) {
        handleMediaPermission(4, uid, recordId, null);
    }

    // Compresses the given video into the app's Videos folder in the background.
    private void compressVideo(String inputPath, int fieldId) {
        // mkdir creates only the last level. The parent comes from getExternalFilesDir.
        File videoDir = new File(getExternalFilesDir("AppData"), "/Videos");
        if (!videoDir.exists()) {
            videoDir.mkdir();
        }
        String.valueOf(fieldId);
        String.valueOf(System.currentTimeMillis() / 1000L);
        String[] params = new String[2];
        params[0] = inputPath;
        File outputDir = new File(videoDir.getPath());
        // The task receives the input path first and the output directory second.
        AsyncTask task = new VideoConvertTask();
        params[1] = outputDir.getPath();
        task.execute(params);
    }

    /**
     * Resolves a content Uri to a file path through the media column.
     */
    public String getRealPathFromUri(Uri uri) {
        // Reads the "_data" column of the first row. Returns null only when the query returns no
        // cursor. An empty cursor makes getString throw.
        String[] projection = {"_data"};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            return cursor.getString(columnIndex);
        }
        return null;
    }

}
