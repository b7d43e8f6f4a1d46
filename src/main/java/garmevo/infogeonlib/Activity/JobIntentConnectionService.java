/*
 * Runs as a queued background job that pushes locally stored records to the server and checks for
 * new instant alerts. start keeps a context and enqueues the job. onHandleWork loads the session
 * cookie and CSRF token into static fields and builds the S3 client. checkSession then runs
 * uploadAll, either directly or after reLogin refreshes the session. Each upload helper reads
 * pending rows from AppDatabaseDao, batches their JSON under "data" and posts it through a send
 * helper; on a success answer the helper marks or deletes those rows and broadcasts an outbox
 * intent. Media goes to S3 before the records that refer to it, while chat photos and alerts go
 * through Firebase callbacks on the main thread.
 */
package garmevo.infogeonlib.Activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import util.AppUtils;
import app.util.ResponseParser;
import androidx.core.app.SafeJobIntentService;

import garmevo.infogeonlib.R;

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
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import model.FieldSummary;
import model.FormField;
import model.ResponseRecord;
import model.ModuleResult;
import model.AccountRecord;
import model.PollItem;
import model.QuizQuestion;
import model.QuizResult;
import model.ShowcaseEntry;
import model.ChatMessage;
import model.AlertItem;
import model.AlertMessage;
import model.AlertItem2;

import org.apache.http.HttpEntity;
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

public class JobIntentConnectionService extends SafeJobIntentService {

    /**
     * Checked for null in submitInfoForm's error path before an analytics exception hit is sent;
     * no other member reads it.
     */
    Tracker tracker;
    /**
     * Static, so every instance in the process shares it. submitInfoForm puts the form id (nid) in
     * on entry and removes it at the end, and processResponses skips a response whose form id is
     * still present. The stored value is the same id, and only the key matters.
     */
    public static HashMap activeUploads = new HashMap();

    /**
     * Created anew in onHandleWork once the online and uid checks pass. Every upload helper and
     * alert callback reads it, so none of them may run before that point.
     */
    AppDatabaseDao database;
    List pendingUploads;
    List pendingDeletes;

    /**
     * Private preferences file "infogeon", opened in onHandleWork. It supplies uid, cmid,
     * credentials, names and the push registration id, and reLogin writes the new session back
     * through prefsEditor.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Stored credentials read in onHandleWork; checkSession attempts reLogin only when both are
     * non-empty.
     */
    private String username;
    private String password;
    /**
     * Filled from the login_url string resource in onHandleWork and appended to the base URL in
     * reLogin.
     */
    private String loginPath = "";

    /**
     * Firebase Storage handle, set in onHandleWork and used by uploadChatPhoto to build the
     * photo's storage reference.
     */
    FirebaseStorage storage;

    /**
     * These are static, so every instance sends the cookie and CSRF token last loaded in
     * onHandleWork or reLogin. All the POST helpers below read these two fields.
     */
    private static String cookie;
    private static String csrfToken;

    /**
     * Set by start. showNotification builds its launch intent, pending intent and notification
     * with it, so it stays null unless start ran in this process.
     */
    static Context appContext;

    /**
     * Notification channel id shared by the builder and the NotificationChannel created in
     * showNotification, so every instant alert lands in one channel.
     */
    static String channelId = "22";
    /**
     * Used both as the PendingIntent request code and as the notify id. checkInstantAlerts adds
     * one for each channel whose first alert item has status "0", so later notifications in the
     * same process get new ids rather than replacing earlier ones, until the process restarts and
     * the counter starts over.
     */
    static int notificationId = 22;

    static String lastAlertText = "";

    /**
     * Built by initS3Client during onHandleWork, before checkSession. Every S3 put in the class
     * goes through it, so calling an upload helper earlier would reach a null client.
     */
    AmazonS3 s3Client;

    /**
     * Posts one showcase record, wrapped as {"data":[record]}, with an empty showcase_matching and
     * status 1. Only the HTTP code is checked: on 200 the entry is marked uploaded by its guid and
     * the outbox broadcast fires, whatever the body says. Called by uploadShowcaseFile only after
     * the S3 put of the file has returned.
     */
    private void uploadShowcase(ShowcaseEntry entry) {
        try {

            JSONObject showcaseObj = new JSONObject();
            showcaseObj.put("mid",entry.getMid());
            showcaseObj.put("config_id",entry.getConfigId());
            showcaseObj.put("guid",entry.getGuid());
            showcaseObj.put("file_name",entry.getFileName());
            showcaseObj.put("file_path",entry.getFilePath());
            showcaseObj.put("showcase_matching","");
            showcaseObj.put("submitted_date",entry.getSubmittedDate());
            showcaseObj.put("status",1);

            JSONArray dataArr = new JSONArray();
            dataArr.put(showcaseObj);
            JSONObject dataObj = new JSONObject();
            dataObj.put("data", dataArr);

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/showcase_data/upload"));

            StringEntity se = new StringEntity(dataObj.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(respEntity).trim();
            System.out.println("Response message Showcase: " + responseBody);
            // The code is compared as text against "200", so any other code, 201 included, leaves
            // the entry pending for the next run. Any exception is printed and dropped the same
            // way.
            if (String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message Showcase: " + responseBody);
                database.markSubmissionUploaded(entry.getGuid());
                broadcastOutboxResult(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts an account field-data payload and reads the answer's "result" string. Only "1" removes
     * the queued row keyed by guid. "0", any other value, a non-200 code or a thrown exception
     * keeps the row for the next run.
     */
    private void uploadAccountFieldData(String jsonData,String guid){
        String result = "FALSE";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/accounts_field_data/upload"));

            // This body is encoded as UTF-8; the other posts in the class build their StringEntity
            // without a charset.
            StringEntity se = new StringEntity(jsonData, HTTP.UTF_8);
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(respEntity).trim();
            System.out.println("Response message: " + responseBody);
            if (String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseBody);
                JSONObject obj = new JSONObject(responseBody);
                result = obj.getString("result").toString();
            }
        } catch (Exception ex) {
            result = "FALSE";
            ex.printStackTrace();
        }
        // Kept in a separate try so a database error here cannot be mistaken for a failed request;
        // either way nothing escapes to uploadAll.
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    database.deleteProfileUploadBySid(guid);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Asks the DAO for web form uploads with the argument "0". uploadAll hands a non-empty result
     * to processResponses, which casts every element to ResponseRecord.
     */
    private List loadPendingResponses() {
        List jsonList = database.getWebformUploads("0");
        return jsonList;
    }

    /**
     * Sends every pending module result of entity "2" as one batch through sendDocumentMetrics. If
     * any row's stored JSON fails to parse, the exception is swallowed and the whole batch waits
     * for the next run. With no rows, no request is made.
     */
    private void uploadDocumentMetrics() {
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("2", "");
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((ModuleResult) jsonList.get(a)).getJson());
                jsonArr.put(obj);
            }

            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendDocumentMetrics(payload, jsonList);
            }
            System.out.println("module docs  metrics json size >>>" + jsonList.size());
        } catch (Exception ex){}
    }

    /**
     * Gathers all pending lead uploads into one {"data":[...]} batch for sendLeadInfo. A row whose
     * JSON cannot be parsed aborts the batch, so the remaining rows stay queued too.
     */
    private void uploadLeadInfo() {
        try {
            List jsonList = this.database.getPendingLeadUploads();
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((AccountRecord) jsonList.get(a)).getJson());
                jsonArr.put(obj);
            }

            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendLeadInfo(payload, jsonList);
            }
            System.out.println("lead data json size >>>" + jsonList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Feedback rows are those the DAO returns for entity "0". They go out as one batch, and
     * sendModuleFeedback marks all of them or none, depending on the single answer.
     */
    private void uploadModuleFeedback(){
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("0", "");
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((ModuleResult) jsonList.get(a)).getJson());
                jsonArr.put(obj);
            }

            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendModuleFeedback(payload, jsonList);
            }
            System.out.println("module feedback json size >>>" + jsonList.size());
        } catch (Exception ex){}
    }

    /**
     * Same batching for entity "1" rows, sent through sendModulePoints. An empty list logs a size
     * of 0 and makes no request.
     */
    private void uploadModulePoints(){
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("1", "");
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((ModuleResult) jsonList.get(a)).getJson());
                jsonArr.put(obj);
            }

            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendModulePoints(payload, jsonList);
            }
            System.out.println("module points json size >>>" + jsonList.size());
        } catch (Exception ex){}
    }

    /**
     * Copies media answers to S3 before the poll batch is posted. For each poll result row, the
     * values are indexed by question_id into option_path (the local file) and option_text (the
     * remote name); a value lacking any of those keys is skipped by the inner catch. Then each
     * question of kind "Request Media" in one of the three formats has its file put under
     * cmid/polls/<option_text>. Example: the value {question_id "7", option_text "a.jpg",
     * option_path "/x/a.jpg"}, with question 7 of format "Image(JPG)", uploads /x/a.jpg as
     * .../<cmid>/polls/a.jpg.
     */
    private void uploadModulePolls(){
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("5", "");
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((ModuleResult) jsonList.get(a)).getJson());
                System.out.println("json response!!!!!" + ((ModuleResult) jsonList.get(a)).getJson());
                // A row without a header object or a values array throws here, and the outer catch
                // ends the whole poll batch for this run.
                JSONObject headerObj = obj.getJSONObject("header");
                JSONArray valuesArr = obj.getJSONArray("values");
                HashMap filePathMap = new HashMap();
                HashMap fileNameMap = new HashMap();
                for (int b = 0; b < valuesArr.length(); b++) {
                    try {
                        String qId = valuesArr.getJSONObject(b).getString("question_id");
                        String answer = valuesArr.getJSONObject(b).getString("option_text");
                        filePathMap.put(qId, valuesArr.getJSONObject(b).getString("option_path"));
                        fileNameMap.put(qId, answer);
                    } catch (Exception ex) {
                    }
                }
                String pollId = headerObj.getString("poll_id");
                ArrayList pollItems = this.database.getPollQuestions(pollId);
                for (int e = 0; e < pollItems.size(); e++) {
                    String cmid = this.prefs.getString("cmid", "");
                    // Questions of type "Message", and kinds other than "Request Media", carry no
                    // file. For the rest, the three format branches below run the same put, and
                    // any other format uploads nothing.
                    if (!((PollItem) pollItems.get(e)).getType().equals("Message")) {
                        String qId = ((PollItem) pollItems.get(e)).getQuestionId();
                        if (((PollItem) pollItems.get(e)).getKind().equals("Request Media")) {
                            if (((PollItem) pollItems.get(e)).getFormat().equals("Video(MP4)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/polls/" + fName;
                                // Skips a question with no answer entry, an empty path, or the
                                // text "null", which is what a JSON null becomes when read with
                                // getString. A failed put is only printed, so the poll is still
                                // sent without its file.
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            } else if (((PollItem) pollItems.get(e)).getFormat().equals("Image(JPG)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/polls/" + fName;
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            } else if (((PollItem) pollItems.get(e)).getFormat().equals("Document(PDF)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/polls/" + fName;
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                String json = AppUtils.decrypt(AppUtils.encrypt(((ModuleResult) jsonList.get(a)).getJson()));
                JSONObject objNew = new JSONObject(json);
                jsonArr.put(objNew);
            }

            // The batch goes out once, after every row's media step; sendModulePolls then marks
            // the whole batch with the server's single answer.
            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendModulePolls(payload, jsonList);
            }
            System.out.println("module poll json size >>>" + jsonList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Mirrors uploadModulePolls for entity "3" quiz results. Media answers to questions of kind
     * "Request Media" are put under cmid/quiz/<option_text>, then all rows are posted together
     * through sendModuleQuizzes. The quiz id comes from header.quiz_id; it selects the questions
     * whose kind and format decide which answers carry files.
     */
    private void uploadModuleQuizzes(){
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("3", "");
            JSONArray jsonArr = new JSONArray();
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject(((ModuleResult) jsonList.get(a)).getJson());
                System.out.println("what is this!!!!!" + ((ModuleResult) jsonList.get(a)).getJson());
                JSONObject headerObj = obj.getJSONObject("header");
                JSONArray valuesArr = obj.getJSONArray("values");
                HashMap filePathMap = new HashMap();
                HashMap fileNameMap = new HashMap();
                for (int b = 0; b < valuesArr.length(); b++) {
                    try {
                        String qId = valuesArr.getJSONObject(b).getString("question_id");
                        String answer = valuesArr.getJSONObject(b).getString("option_text");
                        filePathMap.put(qId, valuesArr.getJSONObject(b).getString("option_path"));
                        fileNameMap.put(qId, answer);
                    } catch (Exception ex) {
                    }
                }
                String quizId = headerObj.getString("quiz_id");
                ArrayList quizItems = this.database.getQuizQuestions(quizId);
                for (int d = 0; d < quizItems.size(); d++) {
                    String cmid = this.prefs.getString("cmid", "");
                    String userFirstName = prefs.getString("first_name", "");
                    String userLastName = prefs.getString("last_name", "");
                    if (!((QuizQuestion) quizItems.get(d)).getType().equals("Message")) {
                        String qId = ((QuizQuestion) quizItems.get(d)).getQuestionId();
                        if (((QuizQuestion) quizItems.get(d)).getKind().equals("Request Media")) {
                            if (((QuizQuestion) quizItems.get(d)).getFormat().equals("Video(MP4)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/quiz/" + fName;
                                // Same guard as for polls: a missing map entry, an empty path or
                                // "null" skips the put, and a put failure is printed without
                                // holding back the quiz upload.
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            } else if (((QuizQuestion) quizItems.get(d)).getFormat().equals("Image(JPG)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/quiz/" + fName;
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            } else if (((QuizQuestion) quizItems.get(d)).getFormat().equals("Document(PDF)")) {
                                //upload file to s3server
                                String filePath = (String) filePathMap.get(qId);
                                String fName = (String)fileNameMap.get(qId);
                                String fileName = "apps.company.example/" + cmid + "/quiz/" + fName;
                                if (filePath != null && !filePath.equals("") && !filePath.equals("null")) {
                                    try {
                                        PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(filePath));
                                        s3Client.putObject(por);
                                    } catch (Exception ex1) {
                                        ex1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
                String json = AppUtils.decrypt(AppUtils.encrypt(((ModuleResult) jsonList.get(a)).getJson()));
                JSONObject objNew = new JSONObject(json);
                jsonArr.put(objNew);
            }

            if (jsonList.size() > 0) {

                JSONObject payload = new JSONObject();
                payload.put("data", jsonArr);
                sendModuleQuizzes(payload, jsonList);
            }
            System.out.println("module quiz json size >>>" + jsonList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other module uploads, each SCORM row is posted alone. The payload is {"data":
     * <row JSON as a string>}, so the server receives the stored JSON as a string value rather
     * than as an object. The one-element list lets sendModuleScorm mark just that row. Example:
     * three pending rows give three posts, and a failure on the second does not stop the third.
     */
    private void uploadModuleScorm(){
        try {
            ArrayList jsonList = this.database.getPendingContentByEntity("4", "");
            for (int a = 0; a < jsonList.size(); a++) {
                JSONObject obj = new JSONObject();
                obj.put("data", ((ModuleResult)jsonList.get(a)).getJson());
                ArrayList currentItem = new ArrayList();
                currentItem.add(jsonList.get(a));
                sendModuleScorm(obj,currentItem);
            }
            System.out.println("module scorm json size >>>" + jsonList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads each pending showcase entry's file and then its record, one entry at a time. There
     * is no try here, so an exception from getPendingRecords reaches uploadAll's outer catch and
     * skips the chat and lead uploads that follow.
     */
    private void uploadPendingShowcase(){
        ArrayList list = database.getPendingRecords();
        System.out.println("pending showcase size>>>"+list.size());
        for (int a=0;a<list.size();a++){
            ShowcaseEntry showcaseEntry = (ShowcaseEntry)list.get(a);
            uploadShowcaseFile(showcaseEntry);
        }
    }

    /**
     * getUserProfile is called for the response code it leaves in InfoCaptureApi.lastResponseCode;
     * its body is not used. A 200 runs uploadAll with the current session, and a 401 or 403 tries
     * reLogin when credentials are stored. Any other code, such as 500, ends the run without
     * uploading.
     */
    private void checkSession() {
        try {
            String getUser = InfoCaptureApi.getUserProfile(cookie, csrfToken);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                uploadAll();
            } else if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("401") || InfoCaptureApi.lastResponseCode.equalsIgnoreCase("403")) {
                System.out.println("session expired..");
                System.out.println("session expired");
                if (!username.isEmpty() && !password.isEmpty()) {
                    reLogin();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Messages with a photo file name start an asynchronous Firebase Storage upload, and
     * UploadSuccessListener writes the message later. Other messages are written at once with an
     * empty URL. If the photo upload fails, the failure is only logged and the message is not
     * written.
     */
    private void uploadPendingChats(){
        try {
            ArrayList list = database.loadPendingChats();
            System.out.println("all pending chat list size >>>" + list.size());
            for (int a = 0; a < list.size(); a++) {
                if (((ChatMessage) list.get(a)).getPhotoFileName() != null && !((ChatMessage) list.get(a)).getPhotoFileName().isEmpty()) {
                    uploadChatPhoto(((ChatMessage) list.get(a)));
                } else {
                    saveChatMessage(((ChatMessage) list.get(a)), "");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload steps in a fixed order on the job thread: web form responses, then account
     * uploads, account addresses, field data and deletions, then the module result batches,
     * showcase entries, chats, leads and lead actions. Each account step has its own try, so an
     * exception stops only the rest of that step's list, not the later steps.
     */
    private void uploadAll() {
        List list;
        try {
            list = loadPendingResponses();
            System.out.println("JSON List size:" + list.size());
            if (list.size() > 0) {
                processResponses(list);
            }

            try{
                List accounts = database.getAccountUploads();
                for (int i = 0; i < accounts.size(); i++) {
                    AccountRecord model = (AccountRecord)accounts.get(i);
                    // Rows whose status is "2" are skipped; uploadAccount and addAccount pass "2"
                    // to setAccountUploaded for certain answers.
                    if(!model.getStatus().equals("2")) {
                        uploadAccount(model.getJson(),model.getId());
                    }
                }
            }catch (Exception ex){}

            try {
                List accounts = database.getAccountAddressUploads();
                for (int i = 0; i < accounts.size(); i++) {
                    AccountRecord model = (AccountRecord)accounts.get(i);
                    addAccount(model.getJson(), model.getId());
                }
            }catch (Exception ex){}

            try {
                List accounts = database.loadPendingFieldData();
                for (int i = 0; i < accounts.size(); i++) {
                    AccountRecord model = (AccountRecord)accounts.get(i);
                    uploadAccountFieldData(model.getJson(), model.getGuid());
                }
            }catch (Exception ex){}

            try {
                List accounts = database.getDeletedAccounts();
                for (int i = 0; i < accounts.size(); i++) {
                    AccountRecord model = (AccountRecord)accounts.get(i);
                    // The id is passed as text because deleteAccount hands it straight to
                    // deleteAccountRecord on a "1" answer.
                    deleteAccount(model.getJson(), String.valueOf(model.getId()));
                    System.out.println("deleted account");
                }
            }catch (Exception ex){ex.printStackTrace();}

            // The module helpers catch their own exceptions, so one failing batch does not stop
            // the next.
            uploadModuleFeedback();
            uploadModulePoints();
            uploadDocumentMetrics();
            uploadModuleQuizzes();
            uploadModulePolls();
            uploadModuleScorm();

            this.uploadPendingShowcase();

            this.uploadPendingChats();

            this.uploadLeadInfo();
            this.uploadLeadActions();
        } catch (Exception ex) {

        }
    }

    /**
     * JobIntentService requires every enqueue for the same service class to use the same job id,
     * here 1000.
     */
    private static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, JobIntentConnectionService.class, 1000, work);
    }

    /**
     * Runs on the JobIntentService worker thread, so the blocking HTTP and S3 calls below are
     * allowed here. Preferences and credentials are read first. Work goes on only when
     * AppUtils.isOnline is true and a uid is stored; otherwise nothing is uploaded or marked, and
     * the job just logs.
     */
    @Override
    protected void onHandleWork(Intent intent) {
        try {
            Log.v("SRV", "Internet Connection: Called");
            prefs = this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            username = prefs.getString("username", "");
            password = prefs.getString("password", "");
        }catch (Exception e){
        }
        String uid = prefs.getString("uid", "");
        loginPath = getResources().getString(R.string.login_url);

        try {
            this.storage = FirebaseStorage.getInstance();
            // A VM policy built with no detections replaces whatever VM policy the process had,
            // for the rest of the process's life.
            StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
            StrictMode.setVmPolicy(policy);
        }catch (Exception e){
        }
        if(AppUtils.isOnline(this) && !uid.equals("")){
            HashMap sessionMap = AppUtils.getSessionHeaders(this);
            // Written through this but stored in the static fields, so every POST helper and any
            // later instance use these session headers until reLogin replaces them. The map's keys
            // are "Cookie" and "token".
            this.cookie = (String)sessionMap.get("Cookie");
            this.csrfToken = (String)sessionMap.get("token");
            database = new AppDatabaseDao(this);
            pendingUploads = new ArrayList();
            pendingDeletes = new ArrayList();

            //Init Cognito for access S3 credentials
            initCognito();
            this.checkSession();
            //Checks instant alert channels data and notifies
            this.checkInstantAlerts();
        }else{
            Log.v("SR", "Internet Connection: From Wifi Not Present");
        }
    }

    /**
     * Public no-argument constructor, which Android needs to instantiate the service.
     */
    public JobIntentConnectionService(){

    }

    /**
     * Entry point for callers. It keeps the given context in appContext for showNotification and
     * enqueues an empty intent, since onHandleWork reads nothing from the intent.
     */
    public static void start(Context ctxt) {
        appContext = ctxt;
        enqueue(ctxt, new Intent(ctxt, JobIntentConnectionService.class));
    }

    /**
     * Posts a deletion payload. On a 200 answer whose "result" is "1", the local account record
     * with id aid is removed. Any other result, code or exception keeps the record, so the
     * deletion is sent again on the next run.
     */
    private void deleteAccount(String data,String aid) {
        String result = "FALSE";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/account_delete/upload"));

            StringEntity se = new StringEntity(data);
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(respEntity).trim();
            System.out.println("Response message: " + responseBody);
            if (String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseBody);
                JSONObject obj = new JSONObject(responseBody);
                result = obj.getString("result").toString();
            }
        } catch (Exception ex) {
            result = "FALSE";
            ex.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    database.deleteAccountRecord(aid);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Marks the batch only when two checks pass: the HTTP code is 200, and the body's "status"
     * reads exactly "true" (a JSON boolean true also reads as "true" through getString). A 200
     * body that is not JSON throws, and the rows stay pending. On success, every row in jsonList
     * is marked uploaded and the outbox broadcast fires.
     */
    private void sendModuleFeedback(JSONObject jsonObject, ArrayList jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/module_feedback/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module feedback >>>"+responseBody);
            System.out.println("module feedback response code>>>"+statusCode);

            if(String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if(!status.isEmpty()){

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("true")) {

                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult) jsonList.get(a)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * fields is loaded before the activeUploads check and holds only the response's media answers.
     */
    private void processResponses(List list) {
        List fields;
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                try {
                    fields = this.loadFormFields(((ResponseRecord)list.get(i)).getRecordId());
                    // The key is the form id, so a response whose form is still registered is
                    // skipped this run and retried later. Within one run, responses of the same
                    // form still go through one after another, because submitInfoForm removes the
                    // id before returning.
                    if (this.activeUploads.get(((ResponseRecord)list.get(i)).getFormId()) == null) {
                        // The local record id, as text, becomes submitInfoForm's guid argument,
                        // and the form id becomes its nid.
                        submitInfoForm(((ResponseRecord)list.get(i)).getPayload(), String.valueOf(((ResponseRecord)list.get(i)).getRecordId()), fields, ((ResponseRecord)list.get(i)).getFormId(), ((ResponseRecord)list.get(i)).getLatitude(), ((ResponseRecord)list.get(i)).getLongitude());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Puts the entry's local file to S3 under cmid/showcase-files/<entry file path>, then sends
     * the record through uploadShowcase. If the put throws, the record is not sent and the entry
     * stays pending.
     */
    private void uploadShowcaseFile(ShowcaseEntry entry) {
        try{
            String uid = prefs.getString("uid", "");
            String cmid = this.prefs.getString("cmid", "");

            String fileName = "apps.company.example/" + cmid + "/showcase-files/" + entry.getFilePath();
            PutObjectRequest por = new PutObjectRequest("example-bucket", fileName, new File(entry.getLocalPath()));
            s3Client.putObject(por);

            System.out.println("File uploaded Showcase: " + entry.getFilePath());
            uploadShowcase(entry);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the quiz batch with the same two checks as sendModuleFeedback (HTTP 200 and "status"
     * reading "true"), then lets processQuizFailures pick out the duplicates the server reported.
     */
    private void sendModuleQuizzes(JSONObject jsonObject, ArrayList jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/module_quiz/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module quiz >>>"+responseBody);
            System.out.println("module quiz response code>>>"+statusCode);

            if(String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if(!status.isEmpty()){

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("true")) {
                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult)jsonList.get(a)).getId());
                    }
                    // This runs after every row is marked sent, so markUploadFailed is applied last
                    // to the rows the server lists under dup_quiz.
                    processQuizFailures(responseJson,jsonList);
                    broadcastOutboxResult(1);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Posts one SCORM row. Its success word is "Success" with a capital S, not "true". Any other
     * status, a non-200 code or a non-JSON body leaves the row pending.
     */
    private void sendModuleScorm(JSONObject jsonObject, ArrayList jsonList){
        String responseBody = "";
        try {
            System.out.println("scorm upload json data>>>"+jsonObject.toString());
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/trainings/store_sco_data/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module scorm >>>"+responseBody);
            System.out.println("module scorm response code>>>"+statusCode);

            if(String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if(!status.isEmpty()){

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("Success")) {
                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult)jsonList.get(a)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Keeps only the response's photo, voice and video answers, compared case-insensitively.
     * submitInfoForm walks just these, so other field values pass through untouched.
     */
    private List loadFormFields(int sid) {
        // getFormSubmissionData is called with the sid as text and an empty second argument; each
        // element is cast to FormField.
        List fieldValues = database.getFormSubmissionData(String.valueOf(sid),"");
        List<FieldSummary> fieldList = new ArrayList();
        Iterator it = fieldValues.iterator();
        while (it.hasNext()) {
            FormField field = (FormField)it.next();
            // Example: fields of type "Photo", "text" and "VIDEO" give a list of two summaries,
            // for the photo and the video, each holding the field id, local path and type.
            if (field.getType().equalsIgnoreCase("photo") || field.getType().equalsIgnoreCase("voice") || field.getType().equalsIgnoreCase("video")) {
                FieldSummary fSumm = new FieldSummary();
                fSumm.setId(field.getId());
                fSumm.setPath(field.getPath());
                fSumm.setType(field.getType());
                fieldList.add(fSumm);
            }
        }
        return fieldList;
    }

    /**
     * A points batch succeeds on HTTP 200 plus "status" reading "true"; every row is then marked
     * uploaded and the outbox broadcast fires. Otherwise the rows stay pending.
     */
    private void sendModulePoints(JSONObject jsonObject, ArrayList jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/module_points/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module points >>>"+responseBody);
            System.out.println("module points response code>>>"+statusCode);

            if(String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if(!status.isEmpty()){

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("true")) {

                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult)jsonList.get(a)).getId());
                    }
                    broadcastOutboxResult(1);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same success rule as the other module batches. On success it also sets the static
     * resultViewed flag on PollResultOverviewActivity before broadcasting.
     */
    private void sendModulePolls(JSONObject jsonObject, ArrayList jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/module_poll/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module poll >>>"+responseBody);
            System.out.println("module poll response code>>>"+statusCode);

            if(String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if(!status.isEmpty()){

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("true")) {
                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult)jsonList.get(a)).getId());
                    }
                    PollResultOverviewActivity.resultViewed = true;
                    broadcastOutboxResult(1);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Batches the pending lead actions the DAO returns, as AccountRecord JSON, into one
     * {"data":[...]} post. An unparseable row abandons the batch for this run.
     */
    private void uploadLeadActions(){
        try {
            List acList = this.database.getPendingUploads();
            JSONArray actionsArr = new JSONArray();
            for (int a = 0; a < acList.size(); a++) {
                JSONObject obj = new JSONObject(((AccountRecord) acList.get(a)).getJson());
                actionsArr.put(obj);
            }

            if (acList.size() > 0) {

                JSONObject acObj = new JSONObject();
                acObj.put("data", actionsArr);
                sendLeadActions(acObj, acList);
            }
            System.out.println("lead data json size >>>" + acList.size());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Uploads the response's media files, then submits the form data once every file has a server id
    private void submitInfoForm(String json, String guid, List fields, int nid, String mLat, String mLong) {
        // guid here is the local record id, and nid is the form id. The id is registered in
        // activeUploads first, so processResponses skips this form meanwhile, and the try after
        // the main block frees it. Every media field is resolved to a server file id first, and
        // the form is posted only if none of them failed. Example: uid "15", guid "42" and video
        // field 7 give the name report-15-<timestamp>-42_7.mp4, stored under cmid/checkin-files/.
        try {
            json = AppUtils.decrypt(AppUtils.encrypt(json));
            this.activeUploads.put(nid, nid);
            String uid = prefs.getString("uid", "");
            String cmid = this.prefs.getString("cmid", "");
            // Maps field id to the file name that insertFormSubmitFile recorded on an earlier attempt.
            // A hit skips the S3 upload and only asks the server for a fid.
            HashMap<Integer, String> fieldFiles = this.database.getFormFiles(guid, String.valueOf(nid));
            boolean hasError = false;
            // The stored payload nests field values under data.data, and formValues is that inner
            // object. Below, each media field's value is replaced by a one-element array holding
            // its fid.
            JSONObject reqObj = (JSONObject)new JSONTokener(json).nextValue();
            JSONObject formdataObject = reqObj.getJSONObject("data");
            JSONObject formValues = formdataObject.getJSONObject("data");

            for (int i = 0; i < fields.size(); i++) {
                FieldSummary fs = (FieldSummary)fields.get(i);
                // loadFormFields passes only video, photo and voice fields, so each field takes
                // exactly one of the three branches below.
                boolean isVideo = fs.getType().equalsIgnoreCase("video");
                if (isVideo) {
                    String localPath = fs.getPath();
                    // No file has been recorded for this field yet, so a new name is made and the
                    // local file is uploaded. A recorded name goes straight to the fid request in
                    // the else branch.
                    if (fieldFiles.get(fs.getId()) == null) {
                        String fieldKey = guid + "_" + String.valueOf(fs.getId());
                        String fileName = "report-" + uid + "-" + AppUtils.currentTimestamp() + "-" + fieldKey + ".mp4";
                        File file = new File("");

                        // A null path leaves a File for "", which does not exist. The field is
                        // then left out of formValues without setting hasError, and the form can
                        // still be sent.
                        if(fs.getPath() != null){
                            file = new File(fs.getPath());
                        }
                        boolean exist = file.exists();
                        // Any path that does not point to an existing file, not only a null one,
                        // takes this quiet route, and the form is sent without that field's media.
                        if (exist) {

                            System.out.println("mResult videooo>>>>>>>" + fileName);
                            String mResult = "";
                            String s3Key = "apps.company.example/" + cmid + "/checkin-files/" + fileName;
                            try {
                                PutObjectRequest por = new PutObjectRequest("example-bucket", s3Key, new File(localPath));
                                s3Client.putObject(por);
                                mResult = "success";
                            } catch (Exception ex1) {
                                hasError = true;
                                ex1.printStackTrace();
                            }
                            if (!mResult.equals("")) {
                                // The name is recorded before the fid request. If that request
                                // fails, hasError holds the form back now, and the next run reuses
                                // this name through fieldFiles instead of uploading again.
                                this.database.insertFormSubmitFile(String.valueOf(nid), guid, String.valueOf(fs.getId()), fileName);
                                // uploadFilePath registers the S3 file name with the server. A fid
                                // of "" or "0" counts as failure and holds back the whole form.
                                String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath(fileName, "mp4", cookie, csrfToken), "fid");
                                if (!fid.isEmpty() && !fid.equals("0")) {
                                    JSONArray fidArray = new JSONArray();
                                    fidArray.put(fid);
                                    formValues.put(String.valueOf(fs.getId()), fidArray);
                                } else {
                                    hasError = true;
                                }
                            }
                        }
                    } else {
                        // Retry path: the file was put to S3 on an earlier run, so only the fid is
                        // requested for the recorded name.
                        String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath((String)fieldFiles.get(fs.getId()), "mp4", cookie, csrfToken), "fid");
                        if (!fid.isEmpty() && !fid.equals("0")) {
                            JSONArray fidArray = new JSONArray();
                            fidArray.put(fid);
                            formValues.put(String.valueOf(fs.getId()), fidArray);
                        } else {
                            hasError = true;
                        }
                    }
                } else {
                    // Photos follow the video flow, with a .png name and a content type set in the
                    // S3 object's metadata.
                    boolean isPhoto = fs.getType().equalsIgnoreCase("photo");
                    if (isPhoto) {
                        String localPath2 = fs.getPath();
                        if (fieldFiles.get(fs.getId()) == null) {
                            String fieldKey = guid + "_" + String.valueOf(fs.getId());
                            String fileName = "report-" + uid + "-" + AppUtils.currentTimestamp() + "-" + fieldKey + ".png";
                            File file = new File(fs.getPath());
                            if (file.exists()) {
                                String mResult = "";
                                String s3Key = "apps.company.example/" + cmid + "/checkin-files/" + fileName;
                                try {
                                    PutObjectRequest por = new PutObjectRequest("example-bucket", s3Key, new File(localPath2));
                                    ObjectMetadata meta = new ObjectMetadata();
                                    meta.setContentType("image/jpeg");
                                    por.setMetadata(meta);
                                    s3Client.putObject(por);
                                    mResult = "success";
                                } catch (Exception ex1) {
                                    hasError = true;
                                    mResult = "";
                                    ex1.printStackTrace();
                                }
                                if (!mResult.equals("")) {
                                    this.database.insertFormSubmitFile(String.valueOf(nid), guid, String.valueOf(fs.getId()), fileName);
                                    String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath(fileName, "png", cookie, csrfToken), "fid");
                                    if (!fid.isEmpty() && !fid.equals("0")) {
                                        JSONArray fidArray = new JSONArray();
                                        fidArray.put(fid);
                                        formValues.put(String.valueOf(fs.getId()), fidArray);
                                    } else {
                                        hasError = true;
                                    }
                                }
                            }
                        } else {
                            String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath((String)fieldFiles.get(fs.getId()), "png", cookie, csrfToken), "fid");
                            if (!fid.isEmpty() && !fid.equals("0")) {
                                JSONArray fidArray = new JSONArray();
                                fidArray.put(fid);
                                formValues.put(String.valueOf(fs.getId()), fidArray);
                            } else {
                                hasError = true;
                            }
                        }
                    } else {
                        boolean isVoice = fs.getType().equalsIgnoreCase("voice");
                        if (isVoice) {
                            String localPath3;
                            String dName;
                            if (fieldFiles.get(fs.getId()) == null) {
                                localPath3 = fs.getPath();
                                // Voice answers are read from the app's external files folder,
                                // under the guid directory, using the stored path plus ".mp3" as
                                // the file name, not the path on its own. There is no existence
                                // check, so a missing recording makes the put throw, which sets
                                // hasError and holds the form back.
                                File folder = new File(getExternalFilesDir(AppUtils.appDir) + File.separator + guid + File.separator + localPath3 + ".mp3");
                                String fieldKey = guid + "_" + String.valueOf(fs.getId());
                                dName = "report-" + uid + "-" + AppUtils.currentTimestamp() + "-" + fieldKey + ".mp3";
                                String mResult = "";
                                String s3Key = "apps.company.example/" + cmid + "/checkin-files/" + dName;

                                try {
                                    PutObjectRequest por = new PutObjectRequest("example-bucket", s3Key,folder);
                                    s3Client.putObject(por);
                                    mResult = "success";
                                } catch (Exception ex1) {
                                    hasError = true;
                                    mResult = "";
                                    ex1.printStackTrace();
                                }
                                if (!mResult.equals("")) {
                                    this.database.insertFormSubmitFile(String.valueOf(nid), guid, String.valueOf(fs.getId()), dName);
                                    String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath(dName, "mp3", cookie, csrfToken), "fid");
                                    if (!fid.isEmpty() && !fid.equals("0")) {
                                        JSONArray fidArray = new JSONArray();
                                        fidArray.put(fid);
                                        formValues.put(String.valueOf(fs.getId()), fidArray);
                                    } else {
                                        hasError = true;
                                    }
                                }
                            } else {
                                // Retry path for voice, reusing the recorded name with the "mp3"
                                // type.
                                String fid = ResponseParser.extractString(InfoCaptureApi.uploadFilePath((String) fieldFiles.get(fs.getId()), "mp3", cookie, csrfToken), "fid");
                                if (!fid.isEmpty() && !fid.equals("0")) {
                                    JSONArray fidArray = new JSONArray();
                                    fidArray.put(fid);
                                    formValues.put(String.valueOf(fs.getId()), fidArray);
                                } else {
                                    hasError = true;
                                }
                            }
                        }
                    }
                }
            }

            // A failed media step skips the post entirely. The stored status is left untouched,
            // and the next run retries, reusing any names already recorded.
            if (!hasError) {
                // The coordinates are sent as the strings stored with the response.
                JSONObject locObj = new JSONObject();
                locObj.put("longitude", mLong);
                locObj.put("latitude", mLat);

                JSONObject obj = new JSONObject();
                obj.put("location", locObj);
                obj.put("data", formValues);
                // "nid" carries the form id, while "guid" is read from the payload's data object.
                obj.put("nid", String.valueOf(nid));
                obj.put("guid", reqObj.getJSONObject("data").getString("guid"));
                obj.put("due_date", reqObj.getJSONObject("data").getString("due_date"));
                obj.put("cust_guid", reqObj.getJSONObject("data").getString("cust_guid"));

                // code_data and point_data are optional; each is copied across only when the
                // stored payload has it.
                if (reqObj.getJSONObject("data").has("code_data")) {
                    obj.put("code_data", reqObj.getJSONObject("data").getJSONArray("code_data"));
                }

                if (reqObj.getJSONObject("data").has("points_data")) {
                    obj.put("points_data", reqObj.getJSONObject("data").getJSONArray("points_data"));
                }

                // The assembled form goes out wrapped once more, as {"data": {...}}.
                JSONObject dataObj = new JSONObject();
                dataObj.put("data", obj);

                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/infoform_upload/retrieve"));
                StringEntity se = new StringEntity(dataObj.toString());
                BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
                se.setContentType(contentType);
                httpPost.setEntity(se);
                httpPost.setHeader("X-CSRF-Token", csrfToken);
                httpPost.setHeader("Cookie", cookie);
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity respEntity = httpResponse.getEntity();

                String responseBody = EntityUtils.toString(respEntity).trim();

                System.out.println("Response message: " + responseBody);

                int statusCode = httpResponse.getStatusLine().getStatusCode();
                String infoformStatus = "FALSE";
                String sid = "0";
                String message = "";

                // Keys read before a failure keep their values, and the rest keep the defaults
                // "FALSE", "0" and "". Example: a body of {"status":"true"} alone leaves sid as
                // "0", which counts as success below.
                try {
                    JSONObject objJ = new JSONObject(responseBody);
                    infoformStatus = objJ.getString("status");
                    sid = objJ.getString("sid");
                    message = objJ.getString("data");
                } catch (Exception ex) {
                    message = "";
                }

                // Outcome by status and sid: true with any sid but "-1" stores "1"; false with
                // "-1" stores "-1" and the server message; false with "-2" or "-3" stores that
                // code. Any other pair, including the defaults left by a parse failure, leaves the
                // stored status as it is. The status row is keyed by the response's sid, guid.
                if (infoformStatus.equalsIgnoreCase("true") && !sid.equals("-1")) {
                    database.updateWebformUpload(guid, "1", "");
                } else if(infoformStatus.equalsIgnoreCase("false") && sid.equals("-1")){
                    database.updateWebformUpload(guid, "-1", message);
                }else if(infoformStatus.equalsIgnoreCase("false") && sid.equals("-2")){
                    database.updateWebformUpload(guid, "-2", "");
                }else if(infoformStatus.equalsIgnoreCase("false") && sid.equals("-3")){
                    database.updateWebformUpload(guid, "-3", "");
                }

                // Stores whatever sid was read for every posted response, including "0" after a
                // parse failure, and the outbox broadcast fires whatever the outcome.
                database.setSerSid(guid, sid);
                broadcastOutboxResult(1);

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Reported only as a non-fatal analytics exception, and only when a tracker is set.
            if (tracker != null) {
                tracker.send(new HitBuilders.ExceptionBuilder().setDescription(new StandardExceptionParser(this.getApplicationContext(), null).getDescription(Thread.currentThread().getName(), ex)).setFatal(false).build());
            }
        }
        // Sits in its own try after the main block, so the form id is freed even when the upload
        // threw. Integer.valueOf(nid) matches the key that put autoboxed.
        try {
            this.activeUploads.remove(Integer.valueOf(nid));
        } catch (Exception ex3) {
        }
    }

    /**
     * Posts an account address and reads "result". "-1" passes "2" to setAccountUploaded and sets
     * status "1". "0" changes nothing. Any other value is taken as the server's account id: the
     * queued upload is deleted and the value is stored as its adid. Example: result "315" deletes
     * upload m_id and stores 315 as its adid. A failed request leaves "FALSE" and keeps the row
     * queued.
     */
    private void addAccount(String jsonData, int m_id){
        String result = "FALSE";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/address"));

            StringEntity se = new StringEntity(jsonData);
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(respEntity).trim();
            System.out.println("Response message: " + responseBody);
            if (String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseBody);
                JSONObject obj = new JSONObject(responseBody);
                result = obj.getString("result").toString();
            }
        } catch (Exception ex) {
            result = "FALSE";
            ex.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("-1")) {
                    database.setAccountUploaded(String.valueOf(m_id),"2");
                    database.updateAccountStatus(String.valueOf(m_id), "1");
                } else if (!result.equals("0")) {
                    database.deleteAccountUpload(String.valueOf(m_id));
                    database.setAccountAdid(String.valueOf(m_id), result);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * For each stored alert channel whose first alert item has status "0", queries the Firebase
     * node InstantAlerts/<channel>/<uid> for alerts ordered by time, starting from the newest
     * stored alert's time. Channels with no stored alerts are not queried. The main-looper handler
     * is passed along so that NotifyRunnable runs there.
     */
    private void checkInstantAlerts(){
        Handler mHandler = new Handler(getMainLooper());
        ArrayList<String> channelIds = this.database.getAlertChannels();
        for (int g = 0; g < channelIds.size(); g++) {
            String uid = this.prefs.getString("uid", "");
            String alertChannelId = (String) channelIds.get(g);
            DatabaseReference alertsRef = FirebaseDatabase.getInstance().getReference().child("InstantAlerts").child(alertChannelId).child(uid);
            // Only the first element of getAlertItems is consulted for the channel's status.
            if (((AlertItem) this.database.getAlertItems(alertChannelId).get(0)).getStatus().equals("0")) {
                ArrayList alerts = this.database.getAlerts(alertChannelId, "", "Alert", "", "");
                int count = alerts.size();
                if (alerts.size() > 0) {
                    int lastIndex = count - 1;
                    // The last element of getAlerts is taken as the newest. startAt is inclusive,
                    // so that alert comes back in the result as well.
                    String lastAlertTime = ((AlertItem2) alerts.get(lastIndex)).getTime();
                    alertsRef.orderByChild("time").startAt(lastAlertTime).addListenerForSingleValueEvent(new AlertListener(this,alertChannelId,mHandler));
                }
                // Incremented even when no query is made for the channel.
                JobIntentConnectionService.notificationId++;
            }
        }
    }

    /**
     * Same two checks as the other batch senders, but on success it only marks the rows uploaded
     * and sends no outbox broadcast.
     */
    private void sendDocumentMetrics(JSONObject jsonObject, ArrayList jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/document_metrics/upload"));
            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            String status = "";
            System.out.println("module metrics >>>" + responseBody);
            System.out.println("module metrics response code>>>" + statusCode);

            if (String.valueOf(statusCode).equalsIgnoreCase("200")) {
                status = "TRUE";
            }

            if (!status.isEmpty()) {

                JSONObject responseJson = new JSONObject(responseBody);
                String syncResult = responseJson.getString("status").toString();

                if (syncResult.equals("true")) {

                    for (int a = 0; a < jsonList.size(); a++) {
                        database.markUploaded(((ModuleResult) jsonList.get(a)).getId());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a caching Cognito credentials provider for the identity pool in AP_SOUTHEAST_1 and
     * passes it to initS3Client. It runs on each job before any upload, so s3Client is rebuilt on
     * every run.
     */
    public void initCognito(){
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(getApplicationContext(),
                "COGNITO_IDENTITY_POOL_ID", // Identity pool ID
                Regions.AP_SOUTHEAST_1 // Region
        );
        initS3Client(credentialsProvider);
    }

    /**
     * Needs HTTP 200 and "status" reading "true". The answer carries one cid and one mid, and
     * every row in the batch gets that same pair: its upload JSON is deleted by guid and its lead
     * ids are set. A success body without cid or mid throws before any row changes.
     */
    private void sendLeadInfo(JSONObject jsonObject, List jsonList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/lead_info/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("lead data >>>"+responseBody);
            System.out.println("lead data response code>>>"+statusCode);

            // Blanking the body folds a non-200 code into the empty-body check below.
            if(!String.valueOf(statusCode).equalsIgnoreCase("200")) {
                responseBody = "";
            }

            if(!responseBody.isEmpty()){

                JSONObject obj = new JSONObject(responseBody);
                String syncResult = obj.getString("status").toString();

                if (syncResult.equals("true")) {
                    String cid = obj.getString("cid").toString();
                    String mid = obj.getString("mid").toString();

                    for (int a = 0; a < jsonList.size(); a++) {
                        database.deleteLeadUploadJson(((AccountRecord) jsonList.get(a)).getGuid());
                        database.updateLeadIds(mid,cid,((AccountRecord) jsonList.get(a)).getGuid());
                    }
                    broadcastOutboxResult(1);

                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Notify the UI that the keys are modified
     */
    public void broadcastChatKeys(String keyOld, String keyNew) {
        // The receiver gets the chat's previous local key under "oldKey" and the Firebase push key
        // that replaced it under "newKey".
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_CHAT_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("oldKey", keyOld);
        intent.putExtra("newKey",keyNew);
        sendBroadcast(intent);
    }

    /**
     * Notify the UI that the data process has completed
     */
    public void broadcastOutboxResult(int success) {
        // Every call in this class passes 1; receivers read it from the "Success" extra.
        System.out.println("all outbox data downsss>>>"+success);
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_OUTBOX_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", success);
        sendBroadcast(intent);
    }

    /**
     * Posts an account and reads "result". "1" deletes the queued upload and sets status "0". "2"
     * passes "2" to setAccountUploaded and sets status "1". The outbox broadcast fires for any
     * result other than "FALSE", including unknown values such as "0" that change no row.
     */
    private void uploadAccount(String jsonData, int m_id) {

        String decrypted = AppUtils.decrypt(AppUtils.encrypt(jsonData));

        String result = "FALSE";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/add_accounts/upload"));

            StringEntity se = new StringEntity(decrypted);
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            String responseBody = EntityUtils.toString(respEntity).trim();
            System.out.println("Response message: " + responseBody);
            if (String.valueOf(httpResponse.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseBody);
                JSONObject obj = new JSONObject(responseBody);
                result = obj.getString("result").toString();
            }
        } catch (Exception ex) {
            result = "FALSE";
            ex.printStackTrace();
        }
        try {
            if (!result.equalsIgnoreCase("FALSE")) {
                if (result.equals("1")) {
                    database.deleteAccountUploadBySid(String.valueOf(m_id));
                    database.updateAccountStatus(String.valueOf(m_id), "0");
                } else if (result.equals("2")) {
                    database.setAccountUploaded(String.valueOf(m_id), "2");
                    database.updateAccountStatus(String.valueOf(m_id), "1");
                }
                broadcastOutboxResult(1);

            }
        } catch (Exception ex) {
        }
    }

    /**
     * Logs in again with the stored credentials, at the base URL plus loginPath. On a 200 answer
     * it builds the cookie as session_name=sessid and saves token and cookie with commit, so they
     * are on disk before uploads start. It then re-registers the push token if one is stored and
     * runs uploadAll. Example: session_name "SESSa" and sessid "b9" give the cookie "SESSa=b9". If
     * getUserValue cannot read the uid, parseInt throws, so nothing is saved and nothing uploads.
     */
    private void reLogin() {
        String loginResponse = "";
        try {
            String path = InfoCaptureApi.url("https://apps.company.example/infocapture/") + this.loginPath;
            loginResponse = InfoCaptureApi.login(this.username, this.password, path);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                String sessionName = ResponseParser.extractString(loginResponse, "session_name");
                String sessionId = ResponseParser.extractString(loginResponse, "sessid");
                String token = ResponseParser.extractString(loginResponse, "token");
                // This local shadows the static field, which is why the assignment below names the
                // class.
                String cookie = sessionName + "=" + sessionId;
                int uid = Integer.parseInt(getUserValue(loginResponse, "uid"));
                prefsEditor.putString("token", token);
                prefsEditor.putString("Cookie", cookie);
                prefsEditor.putBoolean("already_login", true);
                prefsEditor.commit();
                // the uploads below must use the new session
                JobIntentConnectionService.cookie = cookie;
                csrfToken = token;

                String registrationId = this.prefs.getString("registration_id", "");
                if (!registrationId.isEmpty()) {
                    System.out.println("I have registration Id" + registrationId);
                    // The push registration result is not examined; the uploads go ahead either
                    // way.
                    String pushResponse = InfoCaptureApi.registerPushToken(cookie, token, InfoCaptureApi.url("https://apps.company.example/infocapture/"), registrationId);
                } else {
                    System.out.println("I don't have registration Id");
                    System.out.println("I don't have registration Id");
                }
                uploadAll();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the "user" object of a login answer. "uid" returns that field as text. "roles" returns
     * "true" when any role value equals "Company Admin", ignoring case, and "" otherwise. Other
     * names return "". Example: {"user":{"roles":{"3":"company admin"}}} with "roles" gives
     * "true". A non-object answer gives "", and a missing "user" or field is caught and also gives
     * "".
     */
    public String getUserValue(String json, String nodeName) {
        String status = "";
        try {
            Object value = new JSONTokener(json).nextValue();
            Iterator<String> keys;
            String key;
            if (value instanceof JSONObject) {
                JSONObject jsonObject = ((JSONObject) value).getJSONObject("user");
                if (nodeName.equalsIgnoreCase("uid")) {
                    return jsonObject.getString(nodeName);
                } else if (nodeName.equalsIgnoreCase("roles")) {
                    JSONObject groupObject = jsonObject.getJSONObject(nodeName);
                    keys = groupObject.keys();
                    while (keys.hasNext()) {
                        key = keys.next();
                        String role = groupObject.getString(key);
                        if (role.equalsIgnoreCase("Company Admin")) {
                            status = "true";
                        }
                    }
                }
            }
            return status;
        } catch (JSONException e) {
            e.printStackTrace();
            return status;
        }
    }

    /**
     * Runs after the whole quiz batch has been marked uploaded. Each dup_quiz entry is turned back
     * into text and matched, by exact string equality, against each row's stored JSON, so a match
     * needs the same key order and formatting. Matching rows are marked failed, and their header
     * mid, quiz_id and taken_time become QuizResult entries. markScoresUploaded gets the growing
     * list after each entry: two matching entries give one call with one result, then one with
     * both. A missing dup_quiz array is caught, and nothing changes.
     */
    private void processQuizFailures(JSONObject responseJson, ArrayList jsonList) {
        try {
            JSONArray quizArray = responseJson.getJSONArray("dup_quiz");
            List<QuizResult> resultsList = new ArrayList<QuizResult>();
            for (int a = 0; a < quizArray.length(); a++) {

                String str = quizArray.getJSONObject(a).toString();
                System.out.println("failed module quiz json>>>" + str);

                for (int b = 0; b < jsonList.size(); b++) {
                    if (((ModuleResult) jsonList.get(b)).getJson().equals(str)) {
                        database.markUploadFailed(((ModuleResult) jsonList.get(b)).getId());

                        JSONObject jobj = new JSONObject(str);

                        QuizResult resultModel = new QuizResult();
                        resultModel.setMid(jobj.getJSONObject("header").getString("mid"));
                        resultModel.setQuizId(jobj.getJSONObject("header").getString("quiz_id"));
                        resultModel.setTakenTime(jobj.getJSONObject("header").getString("taken_time"));

                        resultsList.add(resultModel);
                    }
                }
                System.out.println("failed module quiz json size>>>" + resultsList.size());
                if (resultsList.size() > 0) {
                    database.markScoresUploaded(resultsList);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sets three retries on failed S3 requests, connect and socket timeouts of 501000 ms (501
     * seconds) and HTTPS only. Transfer acceleration is turned on, so the client uses the bucket's
     * accelerate endpoint.
     */
    public void initS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(3);
        clientConfig.setConnectionTimeout(501000);
        clientConfig.setSocketTimeout(501000);
        clientConfig.setProtocol(Protocol.HTTPS);

        s3Client = new AmazonS3Client(credentialsProvider, clientConfig);
        // Set the region of your S3 bucket
        s3Client.setRegion(Region.getRegion(Regions.AP_SOUTHEAST_1));
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setAccelerateModeEnabled(true).build());
    }

    /**
     * Writes a pending chat to Firebase under a fresh push key and records the old-to-new key
     * mapping locally. Type "1" goes to the room's replies under its parent; anything else goes
     * to messages.
     */
    private void saveChatMessage(ChatMessage chatModel, String mUrl) {
        // The new key comes from push() on the client, so it is known before setValue. setValue is
        // not waited for, so updateChatSender and the key broadcast run even if the write later
        // fails. updateChatSender gets the old key, the new key and the URL, and returns a count
        // that is only logged.
        try {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
            if (chatModel.getType().equals("1")) {
                DatabaseReference repliesRef = ref.child(chatModel.getChatType()).child(chatModel.getChannelId()).child("replies");
                ChatMessage chat = new ChatMessage();
                chat.setCreatedAt(AppUtils.currentTimestamp());
                chat.setSenderName(chatModel.getSenderName());
                chat.setUserId(chatModel.getUserId());
                chat.setBody(chatModel.getBody());
                chat.setParentKey(chatModel.getParentKey());
                // When not empty, mUrl is the storage reference text from UploadSuccessListener
                // and is stored as the photo URL.
                if (!mUrl.isEmpty()) {
                    chat.setReplyTo(mUrl);
                }
                String replyKey = repliesRef.getRef().push().getKey();
                repliesRef.child(replyKey).setValue(chat);
                System.out.println("new reply key >>>" + replyKey);

                long keyChanged = database.updateChatSender(chatModel.getKey(), replyKey, mUrl);
                broadcastChatKeys(chatModel.getKey(), replyKey);

                System.out.println("old else keyyyy updated>>>" + keyChanged);

            } else {
                DatabaseReference dRef = ref.child(chatModel.getChatType()).child(chatModel.getChannelId()).child("messages");
                ChatMessage chat = new ChatMessage();
                chat.setCreatedAt(AppUtils.currentTimestamp());
                chat.setSenderName(chatModel.getSenderName());
                chat.setUserId(chatModel.getUserId());
                chat.setBody(chatModel.getBody());
                if (!mUrl.isEmpty()) {
                    chat.setReplyTo(mUrl);
                }
                String newKey = dRef.push().getKey();
                dRef.child(newKey).setValue(chat);
                System.out.println("new key >>>" + newKey);
                // Only the messages branch moves ModuleChatRoomActivity's static start key to the
                // new message.
                ModuleChatRoomActivity.messageStartKey = newKey;

                long keyChanged = database.updateChatSender(chatModel.getKey(), newKey, mUrl);
                broadcastChatKeys(chatModel.getKey(), newKey);

                System.out.println("old keyyyy updated>>>" + keyChanged);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * The storage reference is the photo file name at the bucket root, and the local file is that
     * name inside the ChatImages folder of the app's external files. The upload starts from a
     * runnable on the main looper, and only UploadSuccessListener writes the message.
     */
    private void uploadChatPhoto(ChatMessage chat){
        try {
            StorageReference storageRef = storage.getReference().child(chat.getPhotoFileName());
            System.out.println("model photo url>>" + chat.getPhotoFileName());

            File appDir = new File (getExternalFilesDir("Garmevo"),"/ChatImages");
            File actualImageFile = new File(appDir, chat.getPhotoFileName());

            System.out.println("model photo path>>" + actualImageFile.getPath());
            Uri file = Uri.fromFile(actualImageFile);

            Handler mainHandler = new Handler(getMainLooper());
            Runnable myRunnable = new UploadChatPhotoTask(this,storageRef,file,chat);
            mainHandler.post(myRunnable);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Success here is the body's "output" reading "true", not "status"; each row is then deleted
     * by its id. Nothing is broadcast.
     */
    private void sendLeadActions(JSONObject jsonObject, List acList) {
        String responseBody = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/leads_action_data/upload"));

            StringEntity se = new StringEntity(jsonObject.toString());
            BasicHeader contentType = new BasicHeader(HTTP.CONTENT_TYPE, "application/json");
            se.setContentType(contentType);
            httpPost.setEntity(se);
            httpPost.setHeader("X-CSRF-Token", csrfToken);
            httpPost.setHeader("Cookie", cookie);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity respEntity = httpResponse.getEntity();
            responseBody = EntityUtils.toString(respEntity).trim();
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            System.out.println("lead action data >>>"+responseBody);
            System.out.println("lead action data response code>>>"+statusCode);

            if(!String.valueOf(statusCode).equalsIgnoreCase("200")) {
                responseBody = "";
            }

            if(!responseBody.isEmpty()){

                JSONObject obj = new JSONObject(responseBody);
                String syncResult = obj.getString("output").toString();

                if (syncResult.equals("true")) {
                    for (int a = 0; a < acList.size(); a++) {
                        database.deleteLeadUploadBySid(String.valueOf(((AccountRecord) acList.get(a)).getId()));
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Builds an "Instant Alert" notification whose tap opens the class named by the
     * filename_launcher string resource, passing the alert channel as currentFirebaseId. With
     * FLAG_UPDATE_CURRENT and notificationId as the request code, a later alert with the same id
     * replaces the pending intent's extras. Only NullPointerException is caught, and a launcher
     * class that cannot be loaded is only printed, leaving intent null.
     */
    void showNotification(String message,String title, String firebaseChannelId) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = null;
            try {
                intent = new Intent(appContext, Class.forName(appContext.getString(R.string.filename_launcher)));
                intent.putExtra("currentFirebaseId", firebaseChannelId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            PendingIntent contentIntent = PendingIntent.getActivity(appContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("Instant Alert")
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setSound(alarmSound);
            builder.setAutoCancel(true);
            builder.setContentIntent(contentIntent);
            // Notification channels exist only from Android O; on older versions the builder's
            // channel id is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists keeps the user's settings and only
                // updates the name, so the shown channel name follows the last title passed in.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.setVibrationPattern(new long[]{100, 0, 0, 100});
                assert notificationManager != null;
                builder.setChannelId(channelId);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationManager.notify(notificationId, builder.build());
        } catch (NullPointerException e2) {
        }
    }

    /**
     * Carries what the main-thread upload needs: the service, for saveChatMessage, plus the
     * storage reference, the local file Uri and the chat. run starts the Storage upload and
     * attaches the two listeners, which hold this task so they can reach these values.
     */
    static class UploadChatPhotoTask implements Runnable {

        private final JobIntentConnectionService service;
        private final StorageReference storageRef;
        private final Uri file;
        private final ChatMessage chat;


        UploadChatPhotoTask(JobIntentConnectionService service, StorageReference storageRef, Uri file, ChatMessage chat) {

            this.service = service;
            this.storageRef = storageRef;
            this.file = file;
            this.chat = chat;
        }

        @Override
        public void run() {
            storageRef.putFile(file).addOnSuccessListener(new UploadSuccessListener(this)).addOnFailureListener(new UploadFailureListener(this));
        }
    }

    /**
     * A failure only logs; saveChatMessage is not called, so the chat keeps its local key.
     */
    static class UploadFailureListener implements OnFailureListener {

        private final UploadChatPhotoTask task;

        UploadFailureListener(UploadChatPhotoTask task) {
            this.task = task;
        }

        @Override
        public void onFailure(Exception exception) {
            System.out.println("offline error image upload>>>>");
            exception.printStackTrace();
        }
    }

    static class UploadSuccessListener implements OnSuccessListener<UploadTask.TaskSnapshot> {

        private final UploadChatPhotoTask task;

        UploadSuccessListener(UploadChatPhotoTask task) {
            this.task = task;
        }

        @Override
        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
            System.out.println("offline file referenc  path>>>>" + taskSnapshot.getMetadata().getReference().toString());
            String savePath = taskSnapshot.getMetadata().getReference().toString();

            task.service.saveChatMessage(task.chat, savePath);
        }

    }

    /**
     * Single-read listener for one alert channel. Each child becomes an AlertMessage. Time and uid
     * may arrive as Long or String and are stored as text; any other type leaves them unset. The
     * list is saved in one call, and the stored count goes to NotifyRunnable on the main thread.
     */
    static class AlertListener implements ValueEventListener {

        private final JobIntentConnectionService service ;
        private final String channelId;
        private final Handler handler;

        AlertListener(JobIntentConnectionService service, String channelId, Handler handler) {
            this.service = service;
            this.channelId = channelId;
            this.handler = handler;
        }

        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            try {
                ArrayList<AlertMessage> alertList = new ArrayList();
                int count = 0;
                for (DataSnapshot sn : dataSnapshot.getChildren()) {
                    String key = sn.getKey();
                    // A child that is not a map throws, and the catch drops the whole snapshot for
                    // this run.
                    Map map = (Map) sn.getValue();
                    String message = (String) map.get("message");
                    Object times = map.get("time");
                    String timeText = "0";
                    long time = 0;
                    if (times instanceof Long) {
                        time = (Long) times;
                    } else if (times instanceof String) {
                        timeText = (String) times;
                    }
                    String type = (String) map.get("type");
                    Object uids = map.get("uid");
                    String uid = "0";
                    long uidNumber = 0;
                    if (uids instanceof Long) {
                        uidNumber = (Long) uids;
                    } else if (uids instanceof String) {
                        uid = (String) uids;
                    }
                    AlertMessage alert = new AlertMessage();
                    alert.setChannelId(channelId);
                    alert.setKey(key);
                    alert.setMessage(message);
                    if (times instanceof Long) {
                        alert.setTime(String.valueOf(time));
                    } else if (times instanceof String) {
                        alert.setTime(timeText);
                    }
                    alert.setType(type);
                    if (uids instanceof Long) {
                        alert.setUid(String.valueOf(uidNumber));
                    } else if (uids instanceof String) {
                        alert.setUid(uid);
                    }
                    // Children arrive ordered by time, so only the earliest in the result gets a
                    // sent-at timestamp; the rest get "0".
                    if (count > 0) {
                        alert.setSentAt("0");
                    } else {
                        alert.setSentAt(AppUtils.currentTimestamp());
                    }
                    alertList.add(alert);

                    count++;
                }

                // The posted runnable receives how many alerts saveAlerts stored.
                if (alertList.size() > 0) {
                    long saved = service.database.saveAlerts(alertList);
                    handler.post(new NotifyRunnable(this,saved));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * A cancelled read is ignored; the next run queries again.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }

    /**
     * Posted by AlertListener to the main-thread handler with the number of alerts that saveAlerts
     * stored.
     */
    static class NotifyRunnable implements Runnable {

        private final AlertListener listener;
        private final long savedCount;

        NotifyRunnable(AlertListener listener,long savedCount) {
            this.listener = listener;
            this.savedCount = savedCount;
        }

        @Override
        public void run() {
            // Notifies only when more than the alert that startAt returns again was stored.
            if (savedCount > 1) {
                // Example: 3 unviewed alerts in a channel named "Sales" show "3 notifications from
                // Sales", and the channel name is also passed as the notification channel's title.
                int unread_count = this.listener.service.database.countUnviewedAlerts(listener.channelId);
                if (unread_count > 0) {
                    ArrayList<AlertItem>  alerts = this.listener.service.database.getAlertItems(listener.channelId);
                    String message = unread_count +" notifications from "+alerts.get(0).getChannelName();
                    this.listener.service.showNotification(message,alerts.get(0).getChannelName(),listener.channelId);
                }
            }
        }
    }

}
