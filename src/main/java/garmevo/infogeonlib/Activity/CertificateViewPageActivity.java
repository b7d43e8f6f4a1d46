/*
 * Shows a module or badge completion certificate in a WebView and lets the user save it, or share
 * it, as a PNG. onCreate reads the intent extras and the stored app profile, then starts one of
 * two AsyncTasks that request the certificate through InfoCaptureApi. When the response code is
 * 200 and the status is "true", the returned path becomes certificateUrl and is loaded into the
 * WebView. The save and share buttons download that URL on worker threads into the public Pictures
 * folder and post UI work back through mainHandler. downloadPending, shareAfterDownload, imageFile
 * and progressDialog are shared by these threads, the tasks and the download receiver.
 */
package garmevo.infogeonlib.Activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import api.InfoCaptureApi;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import app.database.AppDatabaseDao;
import model.Badge;
import model.ModuleItem;
import util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CertificateViewPageActivity extends AppCompatActivity {
    AppDatabaseDao dataSource;
    private WebView webView;

    /**
     * Static, so every instance of this activity shares them, and each onCreate overwrites them
     * from AppUtils.getSessionHeaders; both tasks read them in doInBackground.
     */
    private static String sessionCookie;
    private static String authToken;

    TextView moduleNameView;
    TextView dateView;

    CustomFontTextView saveImageButton;
    CustomFontTextView shareImageButton;
    CustomFontTextView moduleNameLabel;
    CustomFontTextView certificateBodyText;
    ProgressDialog progressDialog;
    ImageView maximiseButton;
    private String moduleId;
    private String badgeModuleId;
    private String completedDate;
    private String moduleName;

    /**
     * Filled once from parsedModules at the end of profile parsing; ModuleCertificateTask takes
     * its completion date from index 0.
     */
    ArrayList recentModules = new ArrayList();
    /**
     * Assigned on the background thread in BadgeCertificateTask and read again in its
     * onPostExecute; it stays null if the database call throws.
     */
    ArrayList badges;

    Intent intent;

    /**
     * Stays empty until a task succeeds; its hash code names the saved PNG for both the save and
     * share paths.
     */
    private String certificateUrl = "";
    private String moduleResponseCode = "";
    private String badgeResponseCode = "";

    /**
     * Set true in onCreate before a task starts, and cleared by failed task results and by the
     * first completion broadcast the receiver handles.
     */
    private boolean downloadPending = false;
    private long downloadId = -1;

    private DownloadManager downloadManager = null;

    /**
     * Read by downloadReceiver to decide whether a finished download should also open the share
     * chooser.
     */
    private boolean shareAfterDownload = false;

    /**
     * onRequestPermissionsResult compares these codes to decide whether a granted result only
     * saves, or saves and then shares.
     */
    private final int storagePermissionRequestCode = 11111;
    private final int sharePermissionRequestCode = 11112;

    /**
     * Worker threads post dialog, toast and chooser work through this handler so it runs on the UI
     * thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by the share button's click and by downloadCertificateImage below Android Q;
     * shareCertificate sends whatever it holds when its posted runnable runs.
     */
    File imageFile;

    private SharedPreferences preferences;

    SharedPreferences.Editor preferencesEditor;

    /**
     * Holds the profile's recent modules in parse order, except that an entry matching moduleId is
     * moved to the front.
     */
    List parsedModules = new ArrayList();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_certificate_view_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Back");
        toolbar.setTitleTextColor(getResources().getColor(R.color.testColor));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        intent = getIntent();
        dataSource=new AppDatabaseDao(this);

        downloadManager = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);

        preferences = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        // register receivers

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The flags overload of registerReceiver exists from API 33, and older versions use
            // the two-argument form. onDestroy unregisters this same receiver, so the two calls
            // must stay paired.
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        saveImageButton = (CustomFontTextView) findViewById(R.id.saveImage);
        shareImageButton = (CustomFontTextView) findViewById(R.id.shareImage);

        moduleNameLabel = (CustomFontTextView) findViewById(R.id.moduleNameTextView);

        certificateBodyText = (CustomFontTextView) findViewById(R.id.certificateBody);

        moduleNameView = (TextView) findViewById(R.id.moduleName);
        dateView = (TextView) findViewById(R.id.date);

        maximiseButton = (ImageView) findViewById(R.id.maximiseIv);

        // getStringExtra returns null for a missing key, so moduleId can be null; mid.equals(null)
        // is then false and no module is moved to the front.
        moduleId = getIntent().getStringExtra("mid");
        badgeModuleId = getIntent().getStringExtra("bmid");

        completedDate = getIntent().getStringExtra("cdate");
        moduleName = getIntent().getStringExtra("name");


        System.out.println("cert_cname>>>" + moduleName);
        System.out.println("cert_cdate>>>" + completedDate);

        // An empty default skips parsing, which leaves recentModules empty so
        // ModuleCertificateTask makes no request.
        String appProfile = preferences.getString("app_profile", "");

        System.out.println("cert_appProfile>>>" + appProfile);

        if (!appProfile.isEmpty()) {
            try {
                JSONObject jObject = new JSONObject(appProfile);
                if (jObject.has("recent_modules")) {
                    JSONObject jData = jObject.getJSONObject("recent_modules");
                    if (jData.has("data")) {
                        JSONArray jsonArray = jData.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            // An entry lacking any of these four keys is skipped without an error.
                            if (jsonObj.has("module_name") && jsonObj.has("module_image")
                                    && jsonObj.has("mid") && jsonObj.has("completed_date")) {
                                String module_image = jsonObj.getString("module_image");
                                String module_name = jsonObj.getString("module_name");
                                String mid = jsonObj.getString("mid");
                                String completed_date = jsonObj.getString("completed_date");
                                ModuleItem pModule = new ModuleItem();
                                pModule.setModuleImage(module_image);
                                pModule.setModuleName(module_name);
                                pModule.setMid(mid);
                                pModule.setCompletedDate(completed_date);
                                // With moduleId "7" and entries whose mids are 3, 7 and 9, the
                                // list becomes 7, 3, 9. If two entries match, the later one ends
                                // up first.
                                if (mid.equals(moduleId)) {
                                    parsedModules.add(0, pModule);
                                } else {
                                    parsedModules.add(pModule);
                                }
                            }
                            System.out.println("cert_Modules>>>" + parsedModules);
                        }

                    }
                }
            } catch (Exception ex) {
                // The first JSON error ends parsing, and the modules parsed before it are kept.
                ex.printStackTrace();
            }
        }
        recentModules.addAll(parsedModules);


        System.out.println("cert_List>>>" + recentModules);

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        HashMap<String, String> sessionHeaders = AppUtils.getSessionHeaders(CertificateViewPageActivity.this);
        sessionCookie = sessionHeaders.get("Cookie");
        authToken = sessionHeaders.get("token");

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new CertificateWebViewClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setPadding(0, 0, 0, 0);

        progressDialog = new ProgressDialog(CertificateViewPageActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please wait...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Dismissed by whichever task's onPostExecute runs, on both its success and failure paths.
        progressDialog.show();

        downloadPending = true;

        // Only the presence of this extra is checked, not its value.
        if(intent.hasExtra("badge_certificate")){
            moduleNameLabel.setText("Badge Name: ");
            certificateBodyText.setText("Awarded for completing a given badge in a given span of time.");
            new BadgeCertificateTask().execute();
        }else{
            moduleNameLabel.setText("Module Name: ");
            certificateBodyText.setText("Awarded for completing a given module in a given span of time.");
            new ModuleCertificateTask().execute();
        }

        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog is shown while the download runs on a worker thread.
                progressDialog = new ProgressDialog(CertificateViewPageActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Downloading...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadCertificateImage();
                    }
                }).start();
            }
        });

        shareImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is set before the existence check; the worker thread below shares once
                // the download has saved the file.
                shareAfterDownload = true;
                // Builds the same folder and hash-based name as the pre-Q branch of
                // downloadCertificateImage, so a certificate saved earlier on that path is shared
                // without downloading again.
                String fileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                imageFile = new File(fileLocation, certificateUrl.hashCode() + ".png");
                if (imageFile.exists()) {
                    shareCertificate();
                } else {
                    progressDialog = new ProgressDialog(CertificateViewPageActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Downloading...");
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadCertificateImage();
                            // Runs on the worker thread after the download returns, so the share
                            // only happens if the file now exists at imageFile.
                            if (imageFile.exists()) {
                                shareCertificate();
                            }
                        }
                    }).start();
                }
            }
        });

        maximiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The full-screen view is opened only when a network is available, and it is
                // handed the URL rather than the saved file.
                if (AppUtils.isNetworkConnected(CertificateViewPageActivity.this)) {
                    Intent i = new Intent(CertificateViewPageActivity.this, CertificateFullScreenActivity.class);
                    i.putExtra("url", certificateUrl);
                    startActivity(i);
                } else {
                    AppUtils.showAlert(CertificateViewPageActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.",
                            "No internet");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back; true is returned for every item, so all menu items count as
        // handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults array leaves granted true, so both branches below then act as if
        // permission was given.
        boolean granted = true;

        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                granted = false;
                break;
            }
        }

        if (requestCode == storagePermissionRequestCode) {
            if (granted) {
                // Shows again whichever dialog the field currently holds; downloadCertificateImage
                // hides it when it finishes.
                progressDialog.show();
                try {
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadCertificateImage();
                        }
                    });
                    downloadThread.start();
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            } else {
                AppUtils.showAlert(this, "Unable to save image. Please try again.", "Permission denied");
            }
        } else if (requestCode == sharePermissionRequestCode) {
            if (granted) {
                progressDialog.show();
                try {
                    Thread downloadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            downloadCertificateImage();
                            // Shares straight after the download on the same thread, without the
                            // file existence check that the share button makes.
                            shareCertificate();
                        }
                    });
                    downloadThread.start();
                } catch (Exception ex) {
                    System.out.println(ex);
                }
            } else {
                AppUtils.showAlert(this, "Unable to save image. Please try again.", "Permission denied");
            }
        }
    }

    /**
     * Keeps every navigation inside this WebView by loading the URL itself and returning true.
     */
    private class CertificateWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    private void loadCertificate() {
        try {
            // Called from onPostExecute, which runs on the UI thread as WebView calls must.
            webView.loadUrl(certificateUrl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void shareCertificate() {
        try {
            // Posting lets worker threads call this method, because the chooser is still started
            // on the main thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    // The declared type matches the PNG encoding used by
                    // downloadCertificateImage.
                    shareIntent.setType("image/png");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                    CertificateViewPageActivity.this.startActivity(Intent.createChooser(shareIntent, "Share Certificate"));
                }
            });
        } catch (Exception ex) {
        }
    }


    /**
     * This method does blocking network and file I/O. The save and share buttons run it on a new
     * thread, and the closing toast is posted to the main looper.
     */
    private void downloadCertificateImage() {
        // Becomes true only after the bitmap is written and the stream closed without an
        // exception; any failure falls through to the failure toast.
        boolean saved = false;
        try {
            // A plain URLConnection is used, so the session cookie and token are not sent with
            // this request. The finally block closes the input stream even if decoding throws.
            InputStream in = new URL(certificateUrl).openConnection().getInputStream();
            Bitmap bmp;
            try {
                // decodeStream returns null for undecodable data; the later compress call on null
                // then throws, and the catch turns that into the failure toast.
                bmp = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            OutputStream fOut = null;

            // From Android Q on, the image is inserted through MediaStore into Pictures, and
            // imageFile is not updated on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues contentValues = new ContentValues();
                // A URL whose hash code is -1234 gets the display name "-1234.png"; hash codes can
                // be negative, so the sign becomes part of the name.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, certificateUrl.hashCode() + ".png");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                Uri imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                fOut = getContentResolver().openOutputStream(imageUri);
            } else {
                String fileLocation = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                imageFile = new File(fileLocation, certificateUrl.hashCode() + ".png");
                fOut = new FileOutputStream(imageFile);
            }

            try {
                // PNG is lossless, so the quality argument of 100 has no effect on the output. The
                // finally block closes the stream even when compress throws.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            } finally {
                fOut.close();
            }
            saved = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A final copy is needed for the anonymous Runnable to capture the result.
        final boolean success = saved;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses hide rather than dismiss on whichever dialog the field holds when this
                // runs.
                progressDialog.hide();
                AppUtils.showToast(CertificateViewPageActivity.this, success
                        ? "Certificate downloaded successfully."
                        : "Unable to save image. Please try again.");
            }
        });
    }


    /**
     * Runs for every DOWNLOAD_COMPLETE broadcast, but acts only while downloadPending is true. It
     * looks for the hash-named PNG in a Garmevo folder under external storage and clears
     * downloadPending whether or not that file exists, so later broadcasts only dismiss the
     * dialog.
     */
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (downloadPending) {
                    String fileLocation = Environment.getExternalStorageDirectory() + "/Garmevo/";

                    File file = new File(fileLocation + String.valueOf(certificateUrl.hashCode()) + ".png");
                    if (file.exists()) {
                        AppUtils.showToast(CertificateViewPageActivity.this, "Certificate downloaded successfully.");
                        if (shareAfterDownload) {
                            shareCertificate();
                        }
                    }

                    downloadPending = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    };


    /**
     * Requests the module certificate off the UI thread, then shows the result on it.
     */
    private class ModuleCertificateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result = "";

            try {
                if (recentModules.size() > 0) {
                    // The completion date sent is taken from the first entry of recentModules,
                    // which onCreate places first when its mid matches moduleId. With no parsed
                    // modules no request is made and result stays
                    // empty, which cannot be parsed as a JSON object, so onPostExecute ends in its
                    // catch branch.
                    result = InfoCaptureApi.getModuleCertificate(sessionCookie, authToken, moduleId, ((ModuleItem) recentModules.get(0)).getCompletedDate());
                    // The response code is read from the static lastResponseCode right after the
                    // call, then compared with "200" in onPostExecute.
                    moduleResponseCode = InfoCaptureApi.lastResponseCode;
                }
            } catch (Exception ex) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Name and date come from the intent extras and are set before parsing, so they
                // show even when the request fails.
                moduleNameView.setText(moduleName);

                dateView.setText(completedDate);


                // Parsing comes before the response-code check, so a body that is not a JSON
                // object goes to the catch branch whatever the code is.
                JSONObject job = new JSONObject(result);
                if (moduleResponseCode.equalsIgnoreCase("200")) {
                    // getString returns a string form of the status value, so both a JSON boolean
                    // true and the string "true" pass this check.
                    if (job.getString("status").equals("true")) {
                        System.out.println("Before URL PAth:>>>" + job.getString("path"));
                        certificateUrl = job.getString("path");
                        loadCertificate();

                    } else {
                        AppUtils.showToast(CertificateViewPageActivity.this, "Network error. Certificate not generated.");
                        downloadPending = false;
                    }
                } else {
                    AppUtils.showToast(CertificateViewPageActivity.this, "Network error. Certificate not generated");
                    downloadPending = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                AppUtils.showToast(CertificateViewPageActivity.this, "Network error.Certificate not generated.");
                downloadPending = false;

            }

        }
    }

    /**
     * Reads the badge from the local database by badgeModuleId and requests its certificate with
     * the first badge's completion date.
     */
    private class BadgeCertificateTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... arg0) {
            String result = "";
            try {
                // The database query runs here on the background thread, not on the UI thread.
                badges = dataSource.getBadges(badgeModuleId);
                if (badges.size() > 0) {
                    result = InfoCaptureApi.getBadgeCertificate(sessionCookie, authToken, badgeModuleId, ((Badge) badges.get(0)).getCompletedDate());
                    System.out.println("result badge!!!!!!!" + result);
                    badgeResponseCode = InfoCaptureApi.lastResponseCode;
                }

            } catch (Exception ex) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // With no badges, or with badges still null after a failed query, this throws and
                // the catch shows the failure toast.
                moduleNameView.setText(((Badge) badges.get(0)).getBadgeName());

                // completion time is stored in seconds
                Date d = new Date(Long.parseLong(((Badge) badges.get(0)).getCompletedDate()) * 1000);
                final DateFormat f = new SimpleDateFormat("dd - MMM - yyyy");
                // Formatting in UTC keeps the shown day independent of the device time zone: a
                // stored value of 86400 seconds becomes 86,400,000 ms, exactly one day after the
                // epoch.
                f.setTimeZone(TimeZone.getTimeZone("UTC"));

                String date = f.format(d);

                dateView.setText(date);

                JSONObject job = new JSONObject(result);
                // Works like the module task: a 200 code with status "true" loads the returned
                // path, and anything else clears downloadPending and shows a toast.
                if (badgeResponseCode.equalsIgnoreCase("200")) {
                    if (job.getString("status").equals("true")) {
                        System.out.println("Before URL PAth:>>>" + job.getString("path"));
                        certificateUrl = job.getString("path");
                        loadCertificate();
                    } else {
                        AppUtils.showToast(CertificateViewPageActivity.this, "Network error. Certificate not generated.");
                        downloadPending = false;
                    }
                } else {
                    AppUtils.showToast(CertificateViewPageActivity.this, "Network error. Certificate not generated");
                    downloadPending = false;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppUtils.showToast(CertificateViewPageActivity.this, "Network error.Certificate not generated.");
                downloadPending = false;
            }

        }
    }


}
