/*
 * Pushes locally queued app data to the server, to S3 and to Firebase, as an Android background
 * job that runs only on Wi-Fi with a stored uid. onHandleWork loads the saved session cookie and
 * CSRF token and builds the S3 client. syncSession then probes the session with a profile call,
 * logging in again with the stored username and password on 401 or 403, before uploadAllPending
 * works through each queue in a fixed order. Most queues share one shape: read pending rows from
 * the local store, put any media files first, POST JSON with the Cookie and X-CSRF-Token headers,
 * and change local rows only when the response reports success, so failed rows stay pending for a
 * later run. Chat images go through Firebase Storage on the main thread and can finish after the
 * job has returned.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.JobIntentService;

import util.AppUtils;
import app.util.ResponseParser;
import androidx.core.app.SafeJobIntentService;
import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import app.database.AppDatabaseDao;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import model.AccountRecord;
import model.BadgeEntry;
import model.ChatMessage;
import model.FieldSummary;
import model.FormField;
import model.ModuleResult;
import model.PollItem;
import model.QuizQuestion;
import model.QuizResult;
import model.ResponseRecord;
import model.ShowcaseEntry;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ConnectionPushDataToSever extends SafeJobIntentService {

    /**
     * Opened from the "infogeon" file in onHandleWork; it supplies the stored credentials, uid,
     * cmid and registration id that the upload methods read during a run.
     */
    private SharedPreferences preferences;
    /**
     * Used only by loginAndSync, to persist the fresh token and cookie after a successful
     * re-login.
     */
    SharedPreferences.Editor preferencesEditor;
    /**
     * Read once per run; loginAndSync is attempted only when both are non-empty.
     */
    private String username,password;
    /**
     * Root for the chat image uploads done by uploadChatImage.
     */
    FirebaseStorage firebaseStorage;
    /**
     * Path taken from the login_url resource and appended to the API host when loginAndSync logs
     * in again.
     */
    private String loginPath = "";
    /**
     * Static, so all instances share them. onHandleWork reloads them from the saved session
     * headers each run and loginAndSync replaces them after a re-login. Every POST in this class
     * sends them as the Cookie and X-CSRF-Token headers, and the InfoCaptureApi calls receive them
     * as arguments.
     */
    private static String cookie, csrfToken;
    /**
     * Source of every pending queue and target of every status change; it is created only when the
     * Wi-Fi and uid check passes.
     */
    AppDatabaseDao localStore;
    List pendingOutbox;
    List pendingSync;
    /**
     * Google Analytics tracker; uploadInfoformAttachments reports its exceptions through it as
     * non-fatal hits.
     */
    Tracker tracker;
    /**
     * Built by setupS3Client before syncSession; every file put in this class goes through it.
     */
    AmazonS3 s3Client;

    /**
     * Static map of record ids whose form upload is in progress, keyed by boxed int record id.
     * uploadPendingForms skips any id present here.
     */
    public static HashMap uploadingIds = new HashMap();

    /**
     * Runs on the job's background thread, so the blocking HTTP, S3 and database calls made from
     * here are allowed.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        // Errors while reading preferences or getting the tracker are swallowed, and the run
        // carries on with whichever fields were set.
        try {
            Log.v("SRV", "Internet Connection: Called");

            preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            preferencesEditor = preferences.edit();

            username = preferences.getString("username", "");
            password = preferences.getString("password", "");

            //Google Analytics
            tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        } catch (Exception e) {

        }

        // An empty uid means nobody is signed in, and that alone blocks the whole sync below.
        String uid = preferences.getString("uid", "");
        loginPath = getResources().getString(R.string.login_url);
        try {
            firebaseStorage = FirebaseStorage.getInstance();
            // Installs a VmPolicy built with no detect calls, which replaces the current policy so
            // that no VM policy checks apply to the process afterwards.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        } catch (Exception e) {

        }

        // Sync happens only on Wi-Fi. Otherwise the run just logs and ends, leaving every queue
        // untouched for a later job.
        if (AppUtils.isWifiConnected(this) && !uid.equals("")) {
            // Headers saved by an earlier login supply the cookie and token. They may have
            // expired, and syncSession detects that with its profile call.
            HashMap<String, String> sessionData = AppUtils.loadSessionHeaders(this);

            cookie = sessionData.get("Cookie");
            csrfToken = sessionData.get("token");

            // The store and the two lists are created only on this branch, so the upload methods
            // below must only be reached through it.
            localStore = new AppDatabaseDao(this);
            pendingOutbox = new ArrayList();
            pendingSync = new ArrayList();

            // The S3 client has to exist before syncSession, because the form, quiz, poll and
            // showcase uploads put their files through it.
            setupS3Client();
            syncSession();
        } else {
            Log.v("SR", "Internet Connection: From Wifi Not Present");
        }
    }

    /**
     * Collects every ModuleResult pending under entity "0" into one batch of the form {"data":[r1,
     * r2, ...]} and sends it through postFeedbackModule; no request is made when nothing is
     * pending. One stored JSON that fails to parse aborts the whole batch for this run without a
     * log. Example: three pending rows give one POST with a three-element array, and a "true"
     * status marks all three uploaded.
     */
    private void uploadFeedbackModules() {
        try {
            ArrayList pendingItems = localStore.getPendingContentByEntity("0", "");
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingItems.size(); s++) {
                jsonUploadList.put(new JSONObject(((ModuleResult)pendingItems.get(s)).getJson()));
            }

            if(pendingItems.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postFeedbackModule(jSONObjectParentData, pendingItems);
            }
            System.out.println("module feedback json size >>>"+ pendingItems.size());
        } catch (Exception e) {

        }
    }

    /**
     * Same batching as uploadFeedbackModules, for rows pending under entity "1", sent through
     * postPointsModule.
     */
    private void uploadPointsModules() {
        try {
            ArrayList pendingItems = localStore.getPendingContentByEntity("1", "");
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingItems.size(); s++) {
                jsonUploadList.put(new JSONObject(((ModuleResult)pendingItems.get(s)).getJson()));
            }

            if(pendingItems.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postPointsModule(jSONObjectParentData, pendingItems);
            }
            System.out.println("module points json size >>>"+ pendingItems.size());
        } catch (Exception e) {

        }
    }

    /**
     * Uploads pending quiz results (entity "3"). For each result, the files that answer media
     * questions are first put to S3 under the cmid's quiz folder, and then all results are posted
     * together through postQuizModule. A failed file put is only printed, so the result is still
     * posted and marked uploaded without that file.
     */
    private void uploadQuizModules() {
        try {

            ArrayList pendingItems = localStore.getPendingContentByEntity("3", "");
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingItems.size(); s++) {
                JSONObject tempJsonObject = new JSONObject(((ModuleResult)pendingItems.get(s)).getJson());
                System.out.println("what is this!!!!!"+ ((ModuleResult)pendingItems.get(s)).getJson());
                // A result without a header object or a values array throws out of the outer loop,
                // so no quiz batch at all is sent in that run.
                JSONObject headerObject = tempJsonObject.getJSONObject("header");
                JSONArray valueObject = tempJsonObject.getJSONArray("values");
                HashMap<String,String> localPathByQuestion = new HashMap<>();
                HashMap<String,String> fileNameByQuestion = new HashMap<>();
                for(int i=0;i<valueObject.length();i++) {
                        // Per-value try: an answer lacking question_id, option_text or option_path
                        // is skipped, and the other answers of the same result are kept.
                        try {
                            String keyID = valueObject.getJSONObject(i).getString("question_id");
                            String fileName = valueObject.getJSONObject(i).getString("option_text");
                            String filePath = valueObject.getJSONObject(i).getString("option_path");
                            // localPathByQuestion holds option_path, the local file to read.
                            // fileNameByQuestion holds option_text, used as the object name. A repeated
                            // question_id keeps the last entry; entries missing any of the three
                            // keys are skipped.
                            localPathByQuestion.put(keyID, filePath);
                            fileNameByQuestion.put(keyID, fileName);
                        }catch (Exception e){

                        }


                }


                // The local question definitions for this quiz_id decide which answers carry
                // files; an answer whose question is not found is never uploaded.
                String quizId = headerObject.getString("quiz_id");
                ArrayList questionsList = localStore.getQuizQuestions(quizId);

                    for(int i = 0;i < questionsList.size(); i++){

                    String cmId = preferences.getString("cmid", "");
                    String firstName = preferences.getString("first_name","");
                    String lastName = preferences.getString("last_name","");

                    // Message items carry no answer and are skipped. Only "Request Media"
                    // questions with one of the three listed media types lead to a put.
                    if(!((QuizQuestion) questionsList.get(i)).getItemType().equals("Message")){

                        String keyID = ((QuizQuestion) questionsList.get(i)).getKeyId();

                        if(((QuizQuestion) questionsList.get(i)).getRequestType().equals("Request Media")){
                            if(((QuizQuestion) questionsList.get(i)).getMediaType().equals("Video(MP4)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                // The object key is the cmid, then the quiz folder, then
                                // option_text. Because both maps are filled together, a key that
                                // has a path also has a name.
                                String path = "apps.company.example/"+cmId+"/quiz/"+fileNameByQuestion.get(keyID);

                                // Skips a missing path, an empty one and the literal text "null",
                                // which is what getString returns for a JSON null.
                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                            else  if(((QuizQuestion) questionsList.get(i)).getMediaType().equals("Image(JPG)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                String path = "apps.company.example/"+cmId+"/quiz/"+fileNameByQuestion.get(keyID);


                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }

                            else  if(((QuizQuestion) questionsList.get(i)).getMediaType().equals("Document(PDF)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                String path = "apps.company.example/"+cmId+"/quiz/"+fileNameByQuestion.get(keyID);

                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }

                // The result is round-tripped through encodePayload and decodePayload before being
                // parsed, so the batch carries that output and not the raw stored text.
                String filteredObject = AppUtils.decodePayload(AppUtils.encodePayload(((ModuleResult)pendingItems.get(s)).getJson()));
                jsonUploadList.put(new JSONObject(filteredObject));
            }

            // Only one POST is made per run, and only when at least one result got this far.
            if(pendingItems.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postQuizModule(jSONObjectParentData, pendingItems);
            }
            System.out.println("module quiz json size >>>"+ pendingItems.size());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    /**
     * Same flow as uploadQuizModules, but keyed by poll_id and getPollQuestions. Media is stored
     * under polls/ below the cmid.
     */
    private void uploadPollModules() {
        try {
            // Poll results are pending under entity "5".
            ArrayList pendingItems = localStore.getPendingContentByEntity("5", "");
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingItems.size(); s++) {
                JSONObject tempJsonObject = new JSONObject(((ModuleResult)pendingItems.get(s)).getJson());
                System.out.println("json response!!!!!"+ ((ModuleResult)pendingItems.get(s)).getJson());
                JSONObject headerObject = tempJsonObject.getJSONObject("header");
                JSONArray valueObject = tempJsonObject.getJSONArray("values");
                HashMap<String,String> localPathByQuestion = new HashMap<>();
                HashMap<String,String> fileNameByQuestion = new HashMap<>();
                for(int i=0;i<valueObject.length();i++) {
                    try {
                        String keyID = valueObject.getJSONObject(i).getString("question_id");
                        String fileName = valueObject.getJSONObject(i).getString("option_text");
                        String filePath = valueObject.getJSONObject(i).getString("option_path");
                        localPathByQuestion.put(keyID, filePath);
                        fileNameByQuestion.put(keyID, fileName);
                    }catch (Exception e){

                    }


                }


                // Looks up the poll's question definitions by poll_id; these play the same role as
                // the quiz questions above.
                String pollId = headerObject.getString("poll_id");
                ArrayList questionsList = localStore.getPollQuestions(pollId);

                for(int i = 0;i < questionsList.size(); i++){

                    String cmId = preferences.getString("cmid", "");

                    if(!((PollItem) questionsList.get(i)).getItemType().equals("Message")){

                        String keyID = ((PollItem) questionsList.get(i)).getKeyId();

                        if(((PollItem) questionsList.get(i)).getRequestType().equals("Request Media")){
                            if(((PollItem) questionsList.get(i)).getMediaType().equals("Video(MP4)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                // Poll files go to the polls folder under the cmid; the file name
                                // is the answer's option_text.
                                String path = "apps.company.example/"+cmId+"/polls/"+fileNameByQuestion.get(keyID);

                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                            else  if(((PollItem) questionsList.get(i)).getMediaType().equals("Image(JPG)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                String path = "apps.company.example/"+cmId+"/polls/"+fileNameByQuestion.get(keyID);


                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }

                            else  if(((PollItem) questionsList.get(i)).getMediaType().equals("Document(PDF)")){
                                String uploadFileUrl = localPathByQuestion.get(keyID);

                                String path = "apps.company.example/"+cmId+"/polls/"+fileNameByQuestion.get(keyID);

                                if(uploadFileUrl != null && !uploadFileUrl.equals("") && !uploadFileUrl.equals("null")) {
                                    try {

                                        PutObjectRequest por = new PutObjectRequest("example-bucket",
                                                path, new File(uploadFileUrl));

                                        s3Client.putObject(por);

                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }
                            }
                        }

                    }
                }

                // Same round-trip as the quiz path before the result joins the batch.
                String filteredObject = AppUtils.decodePayload(AppUtils.encodePayload(((ModuleResult)pendingItems.get(s)).getJson()));
                jsonUploadList.put(new JSONObject(filteredObject));
            }

            if(pendingItems.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postPollModule(jSONObjectParentData, pendingItems);
            }
            System.out.println("module poll json size >>>"+ pendingItems.size());
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Posts each pending SCORM result (entity "4") in its own request, unlike the other modules,
     * which batch. A failure therefore affects only that one result.
     */
    private void uploadScormModules() {
        try {
            ArrayList pendingItems = localStore.getPendingContentByEntity("4", "");
            for (int s = 0; s < pendingItems.size(); s++) {
                JSONObject jSONObjectParentData = new JSONObject();
                // The stored JSON is put as a string value, so the body is {"data":"<json text>"}
                // and not a nested object.
                jSONObjectParentData.put("data", ((ModuleResult)pendingItems.get(s)).getJson());
                // A one-element list, so postScormModule marks only this row on success.
                ArrayList currentItem = new ArrayList();
                currentItem.add(pendingItems.get(s));
                postScormModule(jSONObjectParentData, currentItem);
            }
            System.out.println("module scorm json size >>>"+ pendingItems.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadDocsMetrics() {
        try {
            // Document metrics are pending under entity "2" and are batched like the feedback
            // rows.
            ArrayList pendingItems = localStore.getPendingContentByEntity("2", "");
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingItems.size(); s++) {
                jsonUploadList.put(new JSONObject(((ModuleResult)pendingItems.get(s)).getJson()));
            }

            if(pendingItems.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postDocumentMetrics(jSONObjectParentData, pendingItems);
            }
            System.out.println("module docs  metrics json size >>>"+ pendingItems.size());
        } catch (Exception e) {

        }
    }

    /**
     * Puts one showcase file to S3 and then posts its record. If the put throws, the record is not
     * posted, the entry stays pending and it is tried again on a later run.
     */
    private void uploadShowcaseFile(ShowcaseEntry entry) {
        try {

            String uid = preferences.getString("uid", "");
            String cmId = preferences.getString("cmid", "");
            // The key is the cmid, then the showcase-files folder, then the entry's file path; the
            // bytes come from the entry's local path.
            String path = "apps.company.example/"+cmId+"/showcase-files/"+entry.getFilePath();

            PutObjectRequest por = new PutObjectRequest("example-bucket",
                    path, new File(entry.getLocalPath()));

            s3Client.putObject(por);

            System.out.println("File uploaded Showcase: " + entry.getFilePath());

           uploadShowcaseRecord(entry);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one showcase record as a single-element data array. The record always carries status 1
     * and an empty showcase_matching.
     */
    private void uploadShowcaseRecord(ShowcaseEntry record){
        try{
            JSONObject recObject = new JSONObject();
            recObject.put("mid",record.getMid());
            recObject.put("config_id",record.getConfigId());
            recObject.put("guid",record.getGuid());
            recObject.put("file_name",record.getFileName());
            recObject.put("file_path",record.getFilePath());
            recObject.put("showcase_matching","");
            recObject.put("submitted_date",record.getSubmittedDate());
            recObject.put("status",1);

            JSONArray dataArray = new JSONArray();
            dataArray.put(recObject);

            JSONObject postObject = new JSONObject();
            postObject.put("data", dataArray);


            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/showcase_data/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(postObject.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            System.out.println("Response message Showcase: " + response);
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            // Only the HTTP status is checked; on 200 the entry is marked uploaded by guid and the
            // outbox broadcast is sent, whatever the body says.
            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message Showcase: " + response);
                localStore.markSubmissionUploaded(record.getGuid());
                broadcastOutboxResult(1);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void uploadPendingShowcase(){
        // Entries are handled one after another. uploadShowcaseFile catches its own errors, so one
        // failed entry does not stop the rest.
        ArrayList pendingList = localStore.getPendingRecords();
        System.out.println("pending showcase size>>>" + pendingList.size());
        for(int i=0;i<pendingList.size();i++) {
            uploadShowcaseFile((ShowcaseEntry) pendingList.get(i));
        }
    }

    private List getPendingJsonList(){
        // Status "0" marks forms not yet accepted. uploadInfoformAttachments moves a row to "1",
        // "-1", "-2" or "-3" depending on the server's answer.
        List selectedForms = localStore.getWebformUploads("0");
        return selectedForms;
    }

    /**
     * Uploads each pending form through uploadInfoformAttachments unless its record id is already
     * in uploadingIds. An exception for one form is printed and the loop goes on to the next.
     */
    private void uploadPendingForms(List pendingList) {
        if (pendingList.size() > 0) {
            for (int i = 0; i < pendingList.size(); i++) {
                try {

                    // The media field list is fetched before the in-progress check, so a skipped
                    // record still costs one database read.
                    List pendingMedia = fetchMediaFields(((ResponseRecord)pendingList.get(i)).getRecordId());

                    // The int record id is boxed to an Integer here and in the put inside
                    // uploadInfoformAttachments, so the two keys compare equal.
                    if(uploadingIds.get(((ResponseRecord)pendingList.get(i)).getRecordId())==null) {
                        uploadInfoformAttachments(((ResponseRecord) pendingList.get(i)).getPayload(), String.valueOf(((ResponseRecord) pendingList.get(i)).getNodeId()),pendingMedia,((ResponseRecord) pendingList.get(i)).getRecordId(),((ResponseRecord) pendingList.get(i)).getLatitude(),((ResponseRecord) pendingList.get(i)).getLongitude());
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }
    }

    /**
     * Keeps only the fields whose type is photo, voice or video, ignoring case, and copies the id,
     * kind, type and path of each into a FieldSummary. The caller branches on the kind, not the
     * type, so the two should agree.
     */
    private List fetchMediaFields(int recId){
        List fields = localStore.getFormSubmissionData(String.valueOf(recId), "");
        List mediaFields = new ArrayList();
        for(Object o : fields){
            if( ((FormField)o).getType().equalsIgnoreCase("photo") || ((FormField)o).getType().equalsIgnoreCase("voice") || ((FormField)o).getType().equalsIgnoreCase("video")) {
                FieldSummary fs = new FieldSummary();
                fs.setFieldId(((FormField)o).getFieldId());
                fs.setKind(((FormField)o).getKind());
                fs.setType(((FormField)o).getType());
                fs.setPath(((FormField)o).getPath());
                mediaFields.add(fs);
            }
        }
        return mediaFields;

    }

    /**
     * Uploads each media field of one form, puts the returned file ids into the form values, then
     * posts the form. found is set as soon as any attachment step fails; in that case the form is
     * not posted and stays at status "0" for a later run. The record id is registered in
     * uploadingIds for the duration of the call.
     */
    private void uploadInfoformAttachments(String infoformValues, String formId,List mediaFields,int recordId,String latitude,String longitude) {

        try{
            // The stored payload is round-tripped through encodePayload and decodePayload before
            // it is parsed below.
            String encodeObject = AppUtils.decodePayload(AppUtils.encodePayload(infoformValues));

            // Marking the id before any upload makes uploadPendingForms skip this record in an
            // overlapping run. The entry is removed at the end of this method on every path,
            // success or failure.
            uploadingIds.put(recordId,recordId);

            String uid = preferences.getString("uid", "");
            String cmId = preferences.getString("cmid", "");

            // Field id to file name for files already put to S3 for this record in an earlier run.
            // When a name is found, the S3 put is skipped and only its file id is requested again,
            // so a retry does not upload the same bytes twice.
            HashMap mediaMap = localStore.getFormFiles(String.valueOf(recordId),formId);
            // It only ever changes from false to true, so a single failed attachment blocks the
            // post for the whole form.
            boolean found = false;

            JSONObject formData = (JSONObject) new JSONTokener(encodeObject).nextValue();


            // Form values sit under data.data. Each attachment that succeeds replaces its field's
            // value with a one-element array holding the server file id.
            JSONObject formValues = formData.getJSONObject("data").getJSONObject("data");
            Iterator iterator = mediaFields.iterator();
            while (iterator.hasNext()) {
                FieldSummary next = (FieldSummary) iterator.next();

                if (next.getKind().equalsIgnoreCase("video")) {
                    String uploadFileUrl = next.getPath();

                   // This is the retry path: a name saved by an earlier run is registered again to
                   // get its file id.
                   if(mediaMap.get(next.getFieldId())!=null){
                       String path =(String) mediaMap.get(next.getFieldId());

                       String result = InfoCaptureApi.uploadFilePath(path, "mp4",cookie,csrfToken);
                       String FID = ResponseParser.extractString(result, "fid");
                       // A file id counts as valid only when it is non-empty and not "0".
                       if (!FID.isEmpty() &&!FID.equals("0")) {
                           JSONArray videoArray = new JSONArray();
                           videoArray.put(FID);

                           formValues.put(String.valueOf(next.getFieldId()), videoArray);
                       } else {
                           found = true;
                       }
                   }else{
                            String format = AppUtils.currentTimestamp();

                            String fieldKey = formId + "_" + String.valueOf(next.getFieldId());
                            // Example: uid 42, form 7, field 3 and timestamp T give
                            // "report-42-T-7_3.mp4". The same name is used as the S3 key under
                            // checkin-files and when registering the file.
                            String fileName = "report-" + uid + "-" + format + "-" + fieldKey + ".mp4";
                            File file = new File(next.getPath());
                            String path;
                            String uploadResult = "";
                            // A missing local file neither uploads nor sets found, so the field
                            // keeps its original value and the form can still be posted.
                            if (file.exists()) {

                                System.out.println("mResult videooo>>>>>>>" + fileName);
                                path = "apps.company.example/" + cmId + "/checkin-files/" + fileName;

                                try {
                                    PutObjectRequest por = new PutObjectRequest("example-bucket",
                                            path, new File(uploadFileUrl));

                                    s3Client.putObject(por);
                                    uploadResult = "success";
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    found = true;

                                }

                                // uploadResult stays empty only when the put threw, which has
                                // already set found.
                                if (uploadResult.equals("")) {
                                    found = true;
                                } else {
                                    // The name is saved before the file id is requested, so a
                                    // failure at that step is retried on the next run through the
                                    // mediaMap path without another put.
                                    localStore.insertFormSubmitFile(formId, String.valueOf(recordId), String.valueOf(next.getFieldId()), fileName);

                                    String result = InfoCaptureApi.uploadFilePath(fileName, "mp4", cookie, csrfToken);
                                    String FID = ResponseParser.extractString(result, "fid");
                                    if (FID.isEmpty() || FID.equals("0")) {
                                        found = true;
                                    } else {
                                        JSONArray videoArray = new JSONArray();
                                        videoArray.put(FID);

                                        formValues.put(String.valueOf(next.getFieldId()), videoArray);
                                    }
                                }
                            }
                        }

                } else if (next.getKind().equalsIgnoreCase("photo")){

                        // Photos follow the same two paths as video, with a .png name.
                        String filePath = next.getPath();

                        if(mediaMap.get(next.getFieldId())!=null){
                            String path =(String) mediaMap.get(next.getFieldId());

                            String result = InfoCaptureApi.uploadFilePath(path, "png",cookie,csrfToken);
                            String FID = ResponseParser.extractString(result, "fid");
                            if (!FID.isEmpty() &&!FID.equals("0")) {
                                JSONArray videoArray = new JSONArray();
                                videoArray.put(FID);
                                formValues.put(String.valueOf(next.getFieldId()), videoArray);
                            } else {
                                found = true;
                            }
                }else {
                            String format = AppUtils.currentTimestamp();

                            File file = new File(next.getPath());
                            String path;
                            String uploadResult = "";
                            String fileName = "report-" + uid + "-" + format + "-" + formId + "_" + String.valueOf(next.getFieldId()) + ".png";
                            if (file.exists()) {
                                path = "apps.company.example/" + cmId + "/checkin-files/" + fileName;

                                try {

                                    PutObjectRequest por = new PutObjectRequest("example-bucket", path, new File(filePath));

                                    // The S3 content type is set explicitly for photos; the other
                                    // kinds use the SDK's default metadata.
                                    ObjectMetadata meta = new ObjectMetadata();
                                    meta.setContentType("image/jpeg");

                                    por.setMetadata(meta);
                                    s3Client.putObject(por);
                                    uploadResult = "success";

                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    found = true;

                                }

                                if (uploadResult.equals("")) {
                                    found = true;
                                } else {

                                    localStore.insertFormSubmitFile(formId, String.valueOf(recordId), String.valueOf(next.getFieldId()), fileName);

                                    String result = InfoCaptureApi.uploadFilePath(fileName, "png", cookie, csrfToken);
                                    String FID = ResponseParser.extractString(result, "fid");
                                    if (FID.isEmpty() || FID.equals("0")) {
                                        found = true;
                                    } else {
                                        JSONArray videoArray = new JSONArray();
                                        videoArray.put(FID);
                                        formValues.put(String.valueOf(next.getFieldId()), videoArray);
                                    }
                                }
                            }
                        }

                } else if (next.getKind().equalsIgnoreCase("voice")) {
                    // Voice follows the same pattern, with a .mp3 name.
                    if(mediaMap.get(next.getFieldId())!=null){
                        String path =(String) mediaMap.get(next.getFieldId());

                        String result = InfoCaptureApi.uploadFilePath(path, "mp3", cookie, csrfToken);
                        String FID = ResponseParser.extractString(result, "fid");
                        if (FID.isEmpty() || FID.equals("0")) {
                            found = true;
                        } else {
                            JSONArray videoArray = new JSONArray();
                            videoArray.put(FID);

                            formValues.put(String.valueOf(next.getFieldId()), videoArray);
                        }
                    }else {
                            String path = next.getPath();
                            // The voice file is not found through the field path directly. It is
                            // built as <external files>/<ROOT_DIR>/<formId>/<path>.mp3.
                            File destination = new File(this.getExternalFilesDir(AppUtils.ROOT_DIR) + File.separator + formId + File.separator + path + ".mp3");

                            String format = AppUtils.currentTimestamp();

                            String fieldKey = formId + "_" + String.valueOf(next.getFieldId());
                            String fileName = "report-" + uid + "-" + format + "-" + fieldKey + ".mp3";
                            String fpath;
                            String uploadResult = "";
                            fpath = "apps.company.example/" + cmId + "/checkin-files/" + fileName;

                            try {
                                // There is no existence check here, so a missing voice file
                                // surfaces as a failed put and sets found.
                                PutObjectRequest por = new PutObjectRequest("example-bucket", fpath, destination);

                                s3Client.putObject(por);
                                uploadResult = "success";
                            } catch (Exception exception) {
                                exception.printStackTrace();
                                found = true;

                            }

                            if (uploadResult.equals("")) {
                                found = true;
                            } else {

                                localStore.insertFormSubmitFile(formId, String.valueOf(recordId), String.valueOf(next.getFieldId()), fileName);

                                String result = InfoCaptureApi.uploadFilePath(fileName, "mp3", cookie, csrfToken);
                                String FID = ResponseParser.extractString(result, "fid");
                                if (FID.isEmpty() || FID.equals("0")) {
                                    found = true;
                                } else {
                                    JSONArray videoArray = new JSONArray();
                                    videoArray.put(FID);

                                    formValues.put(String.valueOf(next.getFieldId()), videoArray);

                                }
                            }

                        }

                }
            }

            // The form is posted only when every attachment step that ran succeeded.
            if(!found) {

                String statusString = "FALSE";
                String errorMessage = "";
                // These defaults stand when the response cannot be parsed, which leaves the upload
                // status unchanged and stores sid "0".
                String sid = "0";

                JSONObject locationData = new JSONObject();
                locationData.put("longitude", longitude);
                locationData.put("latitude", latitude);

                JSONObject postObject = new JSONObject();
                postObject.put("location", locationData);
                postObject.put("data", formValues);
                postObject.put("nid", formId);
                // guid, due_date and cust_guid must be present in the payload's data object, or
                // getString throws and the form stays pending.
                postObject.put("guid", formData.getJSONObject(("data")).getString("guid"));
                postObject.put("due_date", formData.getJSONObject(("data")).getString("due_date"));
                postObject.put("cust_guid", formData.getJSONObject(("data")).getString("cust_guid"));
                if(formData.getJSONObject(("data")).has("code_data")){
                    postObject.put("code_data",formData.getJSONObject(("data")).getJSONArray("code_data"));
                }
                if(formData.getJSONObject(("data")).has("points_data")){
                    postObject.put("points_data",formData.getJSONObject(("data")).getJSONArray("points_data"));
                }
            if(formData.getJSONObject(("data")).has("code_data")){
                postObject.put("code_data",formData.getJSONObject(("data")).getJSONArray("code_data"));
            }else{
                // When code_data is absent, the post sends the number 0 in its place; points_data
                // is sent only when present.
                postObject.put("code_data",0);

            }
                JSONObject postDataObject = new JSONObject();
                postDataObject.put("data", postObject);


                HttpClient client = new DefaultHttpClient();
                String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/infoform_upload/retrieve");
                HttpPost post = new HttpPost(postURL);
                StringEntity params = new StringEntity(postDataObject.toString());
                params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(params);
                post.setHeader("X-CSRF-Token", csrfToken);
                post.setHeader("Cookie", cookie);
                HttpResponse resp = client.execute(post);

                String response = EntityUtils.toString(resp.getEntity()).trim();
                System.out.println("Response message: " + response);
                String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());


                try{
                    // Keys are read in order, so a missing key keeps the default of that key and
                    // of the keys after it. Example: {"status":"true"} with no sid leaves sid "0"
                    // and errorMessage "".
                    JSONObject serverResponse = new JSONObject(response);
                    statusString = serverResponse.getString("status");
                    sid = serverResponse.getString("sid");
                    errorMessage = serverResponse.getString("data");
                }catch (Exception e){
                }

                // Upload status mapping: "true" with a sid other than "-1" becomes "1". "false"
                // with sid "-1" becomes "-1" and keeps the error text, and "false" with "-2" or
                // "-3" keeps that code. Any other combination leaves the row at "0" to be posted
                // again.
                if(statusString.equalsIgnoreCase("true") && !sid.equals("-1")) {
                    localStore.updateWebformUpload(String.valueOf(recordId), "1", "");
                } else if (statusString.equalsIgnoreCase("false") && sid.equals("-1")) {
                    localStore.updateWebformUpload(String.valueOf(recordId), "-1", errorMessage);
                } else if (statusString.equalsIgnoreCase("false") && sid.equals("-2")) {
                    localStore.updateWebformUpload(String.valueOf(recordId), "-2", "");
                } else if (statusString.equalsIgnoreCase("false") && sid.equals("-3")) {
                    localStore.updateWebformUpload(String.valueOf(recordId), "-3", "");
                }

                // The sid is saved and the outbox broadcast is sent after every post, whatever the
                // outcome.
                localStore.setSerSid(String.valueOf(recordId), sid);
                broadcastOutboxResult(1);

            }
        }catch (Exception e){

           e.printStackTrace();

            // Any exception in the steps above ends up here and is reported to Analytics as a
            // non-fatal hit.
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(),null)
                                    .getDescription(Thread.currentThread().getName(),e))
                    .setFatal(false)
                    .build());

        }

        try{
            // Placed after the catch so that the in-progress mark is cleared on every path and
            // later runs can pick the record up again.
            uploadingIds.remove(recordId);
        }catch (Exception e){

        }

    }

    /**
     * Messages with an image name are handed to uploadChatImage, which pushes the message only
     * after its image is stored. The others are pushed at once with an empty file path.
     */
    private void uploadPendingChats() {
        try {

            ArrayList chatList = localStore.loadPendingChats();
            System.out.println("all pending chat list size >>>" + chatList.size());

            for (int i = 0; i < chatList.size(); i++) {

                if (((ChatMessage)chatList.get(i)).getImageName() != null &&(!((ChatMessage)chatList.get(i)).getImageName().isEmpty())) {
                    uploadChatImage((ChatMessage)chatList.get(i));
                } else {
                    pushChatMessage((ChatMessage)chatList.get(i), "" );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Batches every pending lead payload into one POST through postLeadInfo.
     */
    private void uploadLeadData() {
        try {
            List pendingLeads = localStore.getPendingLeadUploads();
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingLeads.size(); s++) {
                jsonUploadList.put(new JSONObject(((AccountRecord)pendingLeads.get(s)).getPayload()));
            }

            if(pendingLeads.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postLeadInfo(jSONObjectParentData, pendingLeads);
            }
            System.out.println("lead data json size >>>"+ pendingLeads.size());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Batches pending lead actions into one POST. Success deletes the rows but sends no broadcast.
     */
    private void uploadLeadActions() {
        try {
            List pendingActions = localStore.getPendingUploads();
            JSONArray jsonUploadList = new JSONArray();
            for (int s = 0; s < pendingActions.size(); s++) {
                jsonUploadList.put(new JSONObject(((AccountRecord)pendingActions.get(s)).getPayload()));
            }

            if(pendingActions.size() > 0) {
                JSONObject jSONObjectParentData = new JSONObject();
                jSONObjectParentData.put("data", jsonUploadList);
                postLeadActionData(jSONObjectParentData, pendingActions);
            }
            System.out.println("lead data json size >>>"+ pendingActions.size());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * On HTTP 200 with status "true", the single cid and mid in the response are written to every
     * lead in the batch, after each lead's upload row is deleted. A non-200 reply empties the
     * response so nothing changes.
     */
    private void postLeadInfo(JSONObject data, List pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/lead_info/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            System.out.println("lead data >>>"+ response);
            System.out.println("lead data response code>>>"+ statusCode);

            // Clearing the body on any other code means nothing is parsed or changed for these
            // leads.
            if (!statusCode.equalsIgnoreCase("200")) {
                response = "";
            }

            if(!response.isEmpty()){
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.getString("status").equals("true")) {
                    String cid = jsonObject.getString("cid");
                    String mid = jsonObject.getString("mid");
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.deleteLeadUploadJson(((AccountRecord)pendingItems.get(i)).getRecordKey());
                        localStore.updateLeadIds(mid, cid, ((AccountRecord)pendingItems.get(i)).getRecordKey());
                    }
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postLeadActionData(JSONObject data, List pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/leads_action_data/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            System.out.println("lead action data >>>"+ response);
            System.out.println("lead action data response code>>>"+ statusCode);

            if (!statusCode.equalsIgnoreCase("200")) {
                response = "";
            }

            // Success is read from the "output" key here, not "status". Each action row is then
            // deleted by its row id.
            if(!response.isEmpty() && new JSONObject(response).getString("output").equals("true")){
                for(int i=0;i<pendingItems.size();i++){
                    localStore.deleteLeadUploadBySid(String.valueOf(((AccountRecord)pendingItems.get(i)).getRowId()));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one request per pending badge, each in its own try, so one failure does not stop the
     * rest. The badge id is not part of the body; it is used only to delete the local row after an
     * HTTP 200.
     */
    private void uploadBadgeData(){
        ArrayList badgeList = localStore.loadPendingBadges();
        for(int j=0;j<badgeList.size();j++) {
            try{
                String badgeId = ((BadgeEntry)badgeList.get(j)).getBadgeId();
                String viewedTime = ((BadgeEntry)badgeList.get(j)).getViewedTime();

                JSONObject recObject = new JSONObject();
                recObject.put("type","award");
                recObject.put("viewed_time", viewedTime);

                JSONObject postObject = new JSONObject();
                postObject.put("data", recObject);
                HttpClient client = new DefaultHttpClient();
                String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/badge_data/upload");
                HttpPost post = new HttpPost(postURL);
                StringEntity params = new StringEntity(postObject.toString());
                params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                post.setEntity(params);
                post.setHeader("X-CSRF-Token", csrfToken);
                post.setHeader("Cookie", cookie);

                HttpResponse respStr = client.execute(post);

                String response = EntityUtils.toString(respStr.getEntity()).trim();
                System.out.println("Response message: " + response);
                String statusCode = String.valueOf(respStr.getStatusLine().getStatusCode());

                if (statusCode.equalsIgnoreCase("200")) {
                    System.out.println("Response message: " + response);
                    localStore.deleteRewardUpload(badgeId);
                }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the queues in a fixed order: forms, new accounts, addresses, custom field data and
     * deleted accounts, then feedback, points, document metrics, quiz, poll, SCORM, showcase,
     * chat, leads, lead actions and badges. Each account stage has its own try, so a failure there
     * does not skip the stages after it.
     */
    private void uploadAllPending(){
        try {

            //READ PENDING FORM RESPONSES AND SEND
            List pendingForms = getPendingJsonList();
            System.out.println("JSON List size:" + pendingForms.size());
            if (pendingForms.size() > 0) {
                uploadPendingForms(pendingForms);
            }

            // PROCESS ADDED ACCOUNTS
            try {
                List accounts = localStore.getAccountUploads();
                for(Object accountRecord : accounts){
                    // Accounts whose status is "2" are skipped; postAccountsUpload sets that value
                    // when the server answers "2".
                    if(!((AccountRecord)accountRecord).getStatus().equals("2")){
                            postAccountsUpload(((AccountRecord)accountRecord).getPayload(),((AccountRecord)accountRecord).getRowId());
                    }
                }
            } catch (Exception e) {

            }

            //PROCESS ADDRESS
            try{
                List accounts = localStore.getAccountAddressUploads();
                for(Object accountRecord : accounts){
                   // postAddressAccount decides from the result whether the row is deleted,
                   // flagged or left pending.
                   postAddressAccount(((AccountRecord)accountRecord).getPayload(),((AccountRecord)accountRecord).getRowId());
                }
            }catch (Exception e){

            }

            //PROCESS CUSTOM FIELD DATA
            try{
                List accounts = localStore.loadPendingFieldData();
                for(Object accountRecord : accounts){
                    // Field data rows are keyed by record key, which is what postAccountsFieldData
                    // deletes on success.
                    postAccountsFieldData(((AccountRecord)accountRecord).getPayload(), ((AccountRecord)accountRecord).getRecordKey());
                }
            }catch (Exception e){

            }

            try{
                List accounts = localStore.getDeletedAccounts();
                for(Object accountRecord : accounts){
                    // The row id is passed as postAccountDelete's guid argument and is the value
                    // given to deleteAccountRecord.
                    postAccountDelete(((AccountRecord)accountRecord).getPayload(), String.valueOf(((AccountRecord)accountRecord).getRowId()));
                    System.out.println("deleted account");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

                //SYNC FEEDBACK MODULES
                uploadFeedbackModules();

                //SYNC POINTS MODULES
                uploadPointsModules();

            //SYNC DOCUMENT METRICS
            uploadDocsMetrics();

               //SYNC QUIZ MODULES
                uploadQuizModules();

                //SYNC POLL MODULES
                uploadPollModules();

                //SYNC SCORM MODULES
                uploadScormModules();

                //SHOWCASE
                uploadPendingShowcase();

                //CHAT
                uploadPendingChats();

                //LEADS
                uploadLeadData();

                //LEADS ACTION
                uploadLeadActions();

                //BADGES

                uploadBadgeData();


        }catch (Exception e){

        }


    }

    /**
     * Posts the stored payload unchanged. Only a "result" of "1" deletes the local account record;
     * any other value, a non-200 code or an exception leaves the row to be sent again.
     */
    private void postAccountDelete(String payload,String guid){

        String result = "";

        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/account_delete/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(payload);
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            System.out.println("Response message: " + response);
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + response);
                JSONObject resultObject = new JSONObject(response);
                result = resultObject.getString("result");
            } else {
                result = "FALSE";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "FALSE";
        }

        try{
            if (!result.equalsIgnoreCase("FALSE")) {
                if(result.equals("1")){
                    localStore.deleteAccountRecord(guid);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Succeeds only when the HTTP status is 200 and the body's status is "true"; then every row of
     * the batch is marked uploaded and the outbox broadcast is sent. A 200 body that is not JSON
     * throws and leaves the rows pending.
     */
    private void postFeedbackModule(JSONObject data, ArrayList pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/module_feedback/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module feedback >>>"+ response);
            System.out.println("module feedback response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("true")) {
                    for(int i=0;i<pendingItems.size();i++){
                            localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same success rule and effects as postFeedbackModule, for the points batch.
     */
    private void postPointsModule(JSONObject data, ArrayList pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/module_points/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module points >>>"+ response);
            System.out.println("module points response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("true")) {
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same success rule as postFeedbackModule. After marking the whole batch, the rows the server
     * lists in dup_quiz are flagged again by postDuplicateQuizzes.
     */
    private void postQuizModule(JSONObject data, ArrayList pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/module_quiz/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module quiz >>>"+ response);
            System.out.println("module quiz response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("true")) {
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }

                    // Runs after markUploaded, so its markUploadFailed calls override the uploaded
                    // state for the duplicates.
                    postDuplicateQuizzes(jsonObject, pendingItems);
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postPollModule(JSONObject data, ArrayList pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/module_poll/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module poll >>>"+ response);
            System.out.println("module poll response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("true")) {
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }
                    // Sets a static flag on PollResultOverviewActivity when a poll batch is
                    // accepted.
                    PollResultOverviewActivity.resultViewed = true;
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a single SCORM result; success requires HTTP 200 and a body status of "Success", not
     * "true".
     */
    private void postScormModule(JSONObject data, ArrayList pendingItems){
        try {

            System.out.println("scorm upload json data>>>"+ data.toString());

            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/trainings/store_sco_data/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module scorm >>>"+ response);
            System.out.println("module scorm response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("Success")) {
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same success rule as postFeedbackModule, but no outbox broadcast follows.
     */
    private void postDocumentMetrics(JSONObject data, ArrayList pendingItems){
        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/document_metrics/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(data.toString());
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());
            boolean status = false;

            if (statusCode.equalsIgnoreCase("200")) {
                status = true;
            }

            System.out.println("module metrics >>>"+ response);
            System.out.println("module metrics response code>>>"+ statusCode);

            if(status){
                JSONObject jsonObject = new JSONObject(response);
                String message = jsonObject.getString("status");

                if (message.equals("true")) {
                    for(int i=0;i<pendingItems.size();i++){
                        localStore.markUploaded(((ModuleResult)pendingItems.get(i)).getId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flags the batch rows that the response lists under dup_quiz. When that key is absent,
     * getJSONArray throws and the method ends without changes, which is the normal case.
     */
    private void postDuplicateQuizzes(JSONObject jsonObject, ArrayList pendingItems){
        try {

            JSONArray duplicateArray = jsonObject.getJSONArray("dup_quiz");
            List<QuizResult> failedQuiz = new ArrayList<QuizResult>();

            for(int i = 0;i<duplicateArray.length();i++){
                String failedJSON = duplicateArray.getJSONObject(i).toString();
                System.out.println("failed module quiz json>>>"+failedJSON);
                for(int j=0;j<pendingItems.size();j++){

                    // Matching is by exact text: a listed entry's toString must equal the stored
                    // JSON, so any difference in key order or spacing means no match.
                    if(((ModuleResult)pendingItems.get(j)).getJson().equals(failedJSON)){
                        localStore.markUploadFailed(((ModuleResult)pendingItems.get(j)).getId());
                        JSONObject quizHeader = new JSONObject(failedJSON);
                        QuizResult quizResult = new QuizResult();
                        quizResult.setMid(quizHeader.getJSONObject("header").getString("mid"));
                        quizResult.setQuizId(quizHeader.getJSONObject("header").getString("quiz_id"));
                        quizResult.setTakenTime(quizHeader.getJSONObject("header").getString("taken_time"));
                        failedQuiz.add(quizResult);
                    }
                }

                System.out.println("failed module quiz json size>>>"+ failedQuiz.size());

                // This runs once per dup_quiz entry with the list built so far. Example: two
                // duplicates give a call with one entry, then a call with both.
                if(failedQuiz.size() > 0) {
                    localStore.markScoresUploaded(failedQuiz);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The "result" value decides the outcome. "-1" flags the row as uploaded "2" with account
     * status "1". "0" changes nothing. Any other value is taken as the new address id: the upload
     * row is deleted and the id stored, so a result of "57" stores 57.
     */
    private void postAddressAccount(String payload,int rowId){

        String result = "";

        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/address");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(payload);
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            System.out.println("Response message: " + response);
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + response);
                JSONObject resultObject = new JSONObject(response);
                result = resultObject.getString("result");
            } else {
                result = "FALSE";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "FALSE";
        }

        try{
            if (!result.equalsIgnoreCase("FALSE")) {
                if(result.equals("-1")){
                    localStore.setAccountUploaded(String.valueOf(rowId) ,"2");
                    localStore.updateAccountStatus(String.valueOf(rowId), "1");
                }else if(!result.equals("0")){
                    localStore.deleteAccountUpload(String.valueOf(rowId));
                    localStore.setAccountAdid(String.valueOf(rowId), result);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * This is the only POST here that encodes its body as UTF-8; the others use StringEntity's
     * default charset, ISO-8859-1.
     */
    private void postAccountsFieldData(String payload,String recordKey){

        String result = "";

        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/accounts_field_data/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(payload, HTTP.UTF_8);
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            System.out.println("Response message: " + response);
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + response);
                JSONObject resultObject = new JSONObject(response);
                result = resultObject.getString("result");
            } else {
                result = "FALSE";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "FALSE";
        }

        try{
            if (!result.equalsIgnoreCase("FALSE")) {
                // Only "1" deletes the pending field data row; any other result keeps it for the
                // next run.
                if(result.equals("1")){
                    localStore.deleteProfileUploadBySid(recordKey);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Posts the round-tripped account payload. Result "1" deletes the upload row and sets account
     * status "0". "2" flags the row uploaded "2" with status "1", and uploadAllPending skips rows
     * whose status is "2".
     */
    private void postAccountsUpload(String payload,int rowId){
        String encodeObject = AppUtils.decodePayload(AppUtils.encodePayload(payload));

        String result = "";

        try {
            HttpClient client = new DefaultHttpClient();
            String postURL = InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/upload");
            HttpPost post = new HttpPost(postURL);
            StringEntity params = new StringEntity(encodeObject);
            params.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            post.setEntity(params);
            post.setHeader("X-CSRF-Token", csrfToken);
            post.setHeader("Cookie", cookie);

            HttpResponse resp = client.execute(post);

            String response = EntityUtils.toString(resp.getEntity()).trim();
            System.out.println("Response message: " + response);
            String statusCode = String.valueOf(resp.getStatusLine().getStatusCode());

            if (statusCode.equalsIgnoreCase("200")) {
                System.out.println("Response message: " + response);
                JSONObject resultObject = new JSONObject(response);
                result = resultObject.getString("result");
                } else {
                    result = "FALSE";
            }

        } catch (Exception e) {
            e.printStackTrace();
            result = "FALSE";
        }

        try{
            if (!result.equalsIgnoreCase("FALSE")) {
                if(result.equals("1")){
                    localStore.deleteAccountUploadBySid(String.valueOf(rowId));
                    localStore.updateAccountStatus(String.valueOf(rowId), "0");
                }else if(result.equals("2")){
                    localStore.setAccountUploaded(String.valueOf(rowId) ,"2");
                    localStore.updateAccountStatus(String.valueOf(rowId), "1");
                }
                // The broadcast follows any parsed result, including values that matched neither
                // case.
                broadcastOutboxResult(1);
            }
        }catch (Exception e){

        }
    }

    /**
     * Sends an implicit broadcast carrying this action and the DEFAULT category, with a Success
     * extra. One run can send it many times, once per accepted batch or record.
     */
    public void broadcastOutboxResult(int success) {
        System.out.println("all outbox data downsss>>>" + success);
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_OUTBOX_RESPONSE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("Success", success);
        this.sendBroadcast(intent);
    }

    /**
     * Lets listeners replace the local placeholder key of a message with the key it was given in
     * Firebase.
     */
    public void broadcastChatResponse(String oldKey,String newKey){

        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("oldKey", oldKey);
        intent.putExtra("newKey", newKey);
        this.sendBroadcast(intent);

    }

    /**
     * The image is read from <external files>/Garmevo/ChatImages/<name>, and the same name is the
     * Storage path under the root. The upload starts on the main looper and may finish after
     * onHandleWork has returned.
     */
    private void uploadChatImage(final ChatMessage messageRecord) {
        try {
            // The image name is both the Storage object path under the root and the file name
            // inside ChatImages.
            StorageReference fileRef = this.firebaseStorage.getReference().child(messageRecord.getImageName());
            System.out.println("model photo url>>" + (messageRecord.getImageName()));
            File sdCardPath = new File(this.getExternalFilesDir("Garmevo"), "/ChatImages");
            File file = new File(sdCardPath, messageRecord.getImageName());
            System.out.println("model photo path>>" + file.getPath());
            Uri uri = Uri.fromFile(file);
            (new Handler(this.getMainLooper())).post(new OfflineFileUploadTask(this, fileRef, uri, messageRecord));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the message to the Realtime Database under its chat type and channel, then stores the
     * new key against the old local key and broadcasts the pair. setValue is not awaited, so the
     * local row is updated before the write is confirmed. filePath is empty for text-only messages
     * and otherwise holds the image's Storage reference, stored as replyTo.
     */
    void pushChatMessage(ChatMessage messageRecord, String filePath) {
        try {
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference();
            DatabaseReference chatRef;
            String messageKey;
            long afRowsUpdated;
            // Type "1" goes to the room's replies and carries the user id. Every other type
            // goes to messages without it and updates ModuleChatRoomActivity.messageStartKey.
            if (messageRecord.getType().equals("1")) {
                DatabaseReference postValues = mDatabase.child(messageRecord.getChatType()).child(messageRecord.getChannelId()).child("replies");
                ChatMessage mChat = new ChatMessage();
                // The created time is the moment of upload, not when the message was first written
                // offline.
                mChat.setCreatedAt(AppUtils.currentTimestamp());
                mChat.setSenderName(messageRecord.getSenderName());
                mChat.setBody(messageRecord.getBody());
                mChat.setParentKey(messageRecord.getParentKey());
                mChat.setUserId(messageRecord.getUserId());
                if (!filePath.isEmpty()) {
                    mChat.setReplyTo(filePath);
                }

                // push() generates a unique key on the client, ordered by creation time, without a
                // server round trip.
                String key = postValues.getRef().push().getKey();
                postValues.child(key).setValue(mChat);
                System.out.println("new reply key >>>" + key);
                // Swapping the old local key for the Firebase key marks the message as sent in the
                // local store.
                afRowsUpdated = localStore.updateChatSender(messageRecord.getMessageKey(), key, filePath);
                broadcastChatResponse(messageRecord.getMessageKey(), key);
                System.out.println("old else keyyyy updated>>>" + afRowsUpdated);
            } else {
                chatRef = mDatabase.child(messageRecord.getChatType()).child(messageRecord.getChannelId()).child("messages");
                ChatMessage mChat = new ChatMessage();
                mChat.setCreatedAt(AppUtils.currentTimestamp());
                mChat.setSenderName(messageRecord.getSenderName());
                mChat.setBody(messageRecord.getBody());
                mChat.setParentKey(messageRecord.getParentKey());
                if (!filePath.isEmpty()) {
                    mChat.setReplyTo(filePath);
                }

                messageKey = chatRef.push().getKey();
                chatRef.child(messageKey).setValue(mChat);
                System.out.println("new key >>>" + messageKey);
                // A static field on the chat room activity records the latest top-level message
                // key.
                ModuleChatRoomActivity.messageStartKey = messageKey;
                afRowsUpdated = localStore.updateChatSender(messageRecord.getMessageKey(), messageKey, filePath);
                broadcastChatResponse(messageRecord.getMessageKey(), messageKey);
                System.out.println("old keyyyy updated>>>" + afRowsUpdated);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A profile request checks the stored session. On 200 it uploads at once; on 401 or 403 it
     * logs in again if credentials are stored. Any other result, such as a network failure, ends
     * the run with nothing sent.
     */
    private void syncSession() {
        try {

            InfoCaptureApi.getUserProfile(cookie,csrfToken);

            // lastResponseCode is static state on InfoCaptureApi that the profile call just set,
            // so this check must directly follow that call.
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {

                uploadAllPending();

            } else if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("401") || InfoCaptureApi.lastResponseCode.equalsIgnoreCase("403")) {
                System.out.println("session expired..");
                System.out.println("session expired");
                if (!username.isEmpty() && !password.isEmpty()) {
                    loginAndSync();
                }

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs in with the stored credentials; on a 200 reply it saves the new session, refreshes the
     * static headers, registers the push token if one is stored and then uploads everything.
     */
    private void loginAndSync() {
        try {

            String host = InfoCaptureApi.url("https://apps.company.example/infocapture/");
            String loginURL = host + loginPath;
            String result = InfoCaptureApi.login(username, password, loginURL);

            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {

                String sessionName = ResponseParser.extractString(result, "session_name");
                String sessionId = ResponseParser.extractString(result, "sessid");
                String token = ResponseParser.extractString(result, "token");
                // The cookie is name=value, so session_name "SESS1" and sessid "abc" give
                // "SESS1=abc".
                String Cookie = sessionName + "=" + sessionId;
                String userId = extractUserField(result, "uid");

                // A missing or non-numeric uid makes parseInt throw, and the catch then ends the
                // run before anything is saved or uploaded.
                int userid = Integer.parseInt(userId);

                preferencesEditor.putString("token", token);
                preferencesEditor.putString("Cookie", Cookie);
                preferencesEditor.putBoolean("already_login",true);
                // commit writes synchronously, so the new session is on disk before the uploads
                // start.
                preferencesEditor.commit();

                // the uploads below must use the new session
                cookie = Cookie;
                csrfToken = token;

                String registration_id = preferences.getString("registration_id", "");

                if (!registration_id.isEmpty()) {
                    System.out.println("I have registration Id");
                    // The push registration id is sent again with the new session; without a
                    // stored id this step is skipped.
                    InfoCaptureApi.registerPushToken(Cookie, token, InfoCaptureApi.url("https://apps.company.example/infocapture/"), registration_id);
                } else {
                    System.out.println("I don't have registration Id");
                    System.out.println("I don't have registration Id");
                }

                uploadAllPending();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Reads a field of the top-level user object in a JSON reply. For "uid" it returns user.uid as
     * text. For "roles" it returns "true" if any role value equals "Company Admin", ignoring case,
     * and "" otherwise. Any other field name, non-object JSON or a JSONException gives "".
     */
    public String extractUserField(String json, String fieldName){

        String result = "";

        try{
            Object objectFromData = new JSONTokener(json).nextValue();

            if (objectFromData instanceof JSONObject){
                JSONObject jObject = (JSONObject) objectFromData;

                JSONObject userObject = jObject.getJSONObject("user");

                if(fieldName.equalsIgnoreCase("uid")){

                    result = userObject.getString(fieldName);

                } else if(fieldName.equalsIgnoreCase("roles")){

                    JSONObject rolesObj = userObject.getJSONObject(fieldName);

                    Iterator<String> rolesKey = rolesObj.keys();

                    while(rolesKey.hasNext()) {
                        String rolesKeyString = rolesKey.next();
                        String rolesValue = rolesObj.getString(rolesKeyString);

                        if(rolesValue.equalsIgnoreCase("Company Admin")){
                            result = "true";
                        }
                    }
                }
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Credentials come from an Amazon Cognito identity pool in the AP_SOUTHEAST_1 region and are
     * cached by the provider across runs.
     */
    public void setupS3Client(){
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                "YOUR_IDENTITY_POOL_ID", // Identity Pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );

        initS3Client(credentialsProvider);
    }

    /**
     * JobIntentService requires the same job id for every enqueue of this class; here it is 2.
     */
    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, ConnectionPushDataToSever.class, 2, intent);
    }

    public void initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        // Each S3 request is retried up to three times, and both timeouts are 501000 ms, that is 8
        // minutes 21 seconds, which leaves room for large video files.
        clientConfiguration.setMaxErrorRetry(3);
        clientConfiguration.setConnectionTimeout(501000);
        clientConfiguration.setSocketTimeout(501000);
        clientConfiguration.setProtocol(Protocol.HTTPS);
        this.s3Client = new AmazonS3Client(credentialsProvider, clientConfiguration);
        this.s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        // Accelerate mode sends requests to the S3 Transfer Acceleration endpoint, which works
        // only for buckets with acceleration enabled.
        this.s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
    }

}
