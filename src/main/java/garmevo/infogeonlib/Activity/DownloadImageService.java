/*
 * Downloads the media files listed in a JSON array from the work intent into the app's external
 * files directory and broadcasts after each successful file. onHandleWork loads the session and,
 * when online, runs downloadImages on a helper thread that it waits for. downloadImages names each
 * file from its fid and mime type and skips files already on disk. downloadFile fetches one URL
 * and removes a partial file on failure.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.image.StreamUtils;
import app.image.TlsSocketFactory;
import util.AppUtils;
import androidx.core.app.SafeJobIntentService;
import app.database.AppDatabaseDao;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;

public class DownloadImageService extends SafeJobIntentService {

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    AppDatabaseDao localDb;
    private static String cookie, token;
    public void broadcastImageResponse() {
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_HOME_IMAGE_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);

    }


    @Override
    public void onDestroy() {
       super.onDestroy();
    }

    ArrayList<String> imageUrls = new ArrayList<String>();
    ArrayList<File> imageFiles = new ArrayList<File>();
    String homeImagesJson = "";
    String quizId;
    File currentFile = null;
    Context context;
    public ArrayList downloadedFiles = new ArrayList();

    @Override
    protected void onHandleWork(@NonNull Intent workIntent) {
        Log.d("DownloadService", "Service Quiz Image Started!");
        context = this;
        try {

            homeImagesJson = workIntent.getStringExtra("homeImages");
            quizId = workIntent.getStringExtra("quizId");

            preferences = this.getSharedPreferences("infogeon",Context.MODE_PRIVATE);
            editor = preferences.edit();
            localDb = new AppDatabaseDao(this);
            HashMap<String, String> userDetails = AppUtils.getSessionMap(this);
            cookie = userDetails.get("Cookie");
            token = userDetails.get("token");

            if (AppUtils.isOnline(this)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A missing homeImages extra leaves the field null, and nothing is
                            // downloaded.
                            if (null != homeImagesJson) {
                                downloadImages();
                            }
                        } catch (NullPointerException ex) {
                            ex.printStackTrace();
                        }
                    }
                });
                // join blocks until the downloads end, so the job does not finish while files are
                // still being written.
                thread.start();
                thread.join();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("DownloadService", "Service quiz image Stopping!");
    }



    public static void startWork(Context context, Intent work) {
        // Job id 6 keeps this queue apart from DownloadContentService's id 4.
        JobIntentService.enqueueWork(context, DownloadImageService.class, 6, work);
    }

    private void downloadImages() {
        try {
            JSONArray jsonImages = new JSONArray(homeImagesJson);
            File myDirobject = new File(getExternalFilesDir("Garmevo/") + "/Files/");
            if (!myDirobject.exists()) {
                //file doesn't exists
                myDirobject.mkdir();
            }
            for (int i = 0; i < jsonImages.length(); i++) {
                String ext = "";
                // The extension comes from the mime type: one containing "video" gives .mp4, then
                // "gif" gives .gif, and anything else .png. For example, fid 42 with image/gif is
                // saved as 42.gif.
                if (jsonImages.getJSONObject(i).getString("filemime").contains("video")) {
                    ext = ".mp4";
                } else if (jsonImages.getJSONObject(i).getString("filemime").contains("gif")) {
                    ext = ".gif";
                } else {
                    ext = ".png";
                }
                String name = jsonImages.getJSONObject(i).getString("fid") + ext;
                File file = new File(myDirobject, name);
                // Skips any entry whose resolved path leaves the Files directory, for example a
                // fid containing "../".
                if (!file.getCanonicalPath().startsWith(myDirobject.getCanonicalPath() + File.separator)) {
                    continue;
                }
                System.out.println("Service home Started!" + file.getPath());
                // An existing file is never downloaded again, so a changed image under the same
                // fid keeps the old copy.
                if (file.exists() == false) {
                    currentFile=file;
                    downloadFile(jsonImages.getJSONObject(i).getString("url"), file);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void downloadFile(String paths, File file) {
        try {
            HttpURLConnection con = null;
            SSLContext sslContext = SSLContext.getInstance("TLSv1");
            sslContext.init(null, null, null);
            TlsSocketFactory factory = new TlsSocketFactory(sslContext.getSocketFactory());
            // Both calls set process-wide defaults, so from here on they also apply to other
            // HttpURLConnection and HttpsURLConnection use in the app.
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
            con = (HttpURLConnection) new URL(paths).openConnection();
            // Connect and read each time out after 16.5 seconds.
            con.setConnectTimeout(16500);
            con.setReadTimeout(16500);
            con.setInstanceFollowRedirects(true);
            InputStream in = null;
            OutputStream out = null;
            boolean done = false;
            try {
                in = con.getInputStream();
                out = new FileOutputStream(file);
                StreamUtils.copyStream(in, out);
                in.close();
                out.close();
                done = true;
            } finally {
                if (in != null) { try { in.close(); } catch (Exception ignored) { } }
                if (out != null) { try { out.close(); } catch (Exception ignored) { } }
                con.disconnect();
                // A failed or partial copy deletes the file, so the exists check lets the next run
                // retry it.
                if (!done) { file.delete(); }
            }
            // Reached only when the copy succeeded; a failure passes through the finally block
            // into the catch below, so no broadcast is sent.
            broadcastImageResponse();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
