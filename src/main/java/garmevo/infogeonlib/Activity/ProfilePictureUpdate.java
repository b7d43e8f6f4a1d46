/*
 * Lets the user replace their profile picture by taking a photo or picking one from the gallery,
 * cropping it square and uploading it. The upload tap checks camera and image-read permissions,
 * then opens a bottom dialog; camera results under request 1 are read from the temp file whose
 * path createTempImageFile stored in imagePath, and gallery results under request 2 come back as a
 * Uri. Either goes to UCrop, whose output is decoded to a Bitmap and sent by uploadImage in a
 * background task with the cookie and token read in onCreate. On success the returned user_pic URL
 * is saved to the "infogeon" preferences, that image is downloaded and stored under the uid, and
 * showSavedImage loads it into the view.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.image.BitmapSaver;
import app.image.ImageLoader;
import util.AppUtils;
import app.util.ResponseParser;
import api.InfoCaptureApi;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.HashMap;

public class ProfilePictureUpdate extends AppCompatActivity
{
    ImageView profileImage, cancelButton;
    TextView uploadText, uploadButton;
    /**
     * prefs is the "infogeon" store: it supplies uid and receives user_pic and is_profile_changed.
     * The single editor is used both on the UI thread and inside the upload task, and each write
     * is committed through it.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * outputUri is the FileProvider Uri handed to the camera; imagePath is the plain path of that
     * same temp file, read when request 1 returns.
     */
    Uri outputUri;
    String imagePath;

    Tracker tracker;
    ProgressDialog progressDialog;
    /**
     * Static, so they are shared by all instances of the class and outlive this activity; onCreate
     * overwrites them each time, and uploadImage reads them off the UI thread.
     */
    private static String cookie, token;


    /**
     * Caps passed to UCrop; with the 1:1 ratio the upload is a square of at most 1000 by 1000
     * pixels.
     */
    int maxResultWidth = 1000, maxResultHeight = 1000;

    private void showSavedImage() {
        try {

            // Builds <external files dir "User">/Image/<uid>, the same directory and uid that
            // saveProfileImage hands to BitmapSaver. If the file is missing or does not decode,
            // the view keeps whatever image it had.
            String imageFilePath = getExternalFilesDir("User") + File.separator
                    + "Image"+File.separator + prefs.getString("uid", "");
            File file = new File(imageFilePath);
            if (file.exists()) {
                String filepath = file.getPath();
                System.out.println("path>>" + filepath);
                System.gc();
                Bitmap bitmap = BitmapFactory.decodeFile(filepath);

                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);
                }else{
                    System.out.println("user bitmap null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int CROP_REQUEST_CODE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of any request fall through here and leave the screen
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    // The camera wrote into the file at imagePath, set by createTempImageFile
                    // before launch, so that file is cropped rather than anything in data; if it
                    // does not exist, nothing happens.
                    File imageFile = new File(imagePath);
                    if (imageFile.exists()){
                        startCrop(Uri.fromFile(imageFile));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }

            } else if (requestCode == 2) {
                try {
                    // The picked image's content Uri goes straight to UCrop.
                    startCrop(data.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == UCrop.REQUEST_CROP)  {
                // result of the UCrop activity
                if (resultCode == RESULT_OK) {
                    // Points at the cache file startCrop named; a decode failure leaves bm null,
                    // so nothing is uploaded and no message is shown.
                    final Uri resultUri = UCrop.getOutput(data);
                    Bitmap bm = null;
                    if (resultUri != null) {
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(bm!=null) {

                        // Offline, an error message is shown and the cropped bitmap is not kept,
                        // so the user has to pick and crop again.
                        if (AppUtils.isNetworkAvailable(this)) {

                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            uploadImage(bm);

                        } else {
                            AppUtils.showErrorMessage(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                        }

                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    UCrop.getError(data);
                }
            }else if (requestCode == CROP_REQUEST_CODE) {
                //get the returned data
                AppUtils.showMessage(ProfilePictureUpdate.this, "This device called crop action!", "Failed");
                try {
                    // Any failure in this branch, including a null data intent, is caught and
                    // printed.
                    Bundle extras = data.getExtras();
                    //get the cropped bitmap
                    Bitmap bm = null;


                    if(extras!=null){
                        bm = extras.getParcelable("data");
                    }

                    // When the result also carries a Uri that decodes, that bitmap replaces the
                    // one taken from the "data" extra.
                    Uri resultUri = data.getData();

                    if (resultUri != null) {
                        try {
                            bm = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if(bm!=null){

                        if (AppUtils.isNetworkAvailable(this)) {

                            if (progressDialog != null) {
                                progressDialog.show();
                            }
                            uploadImage(bm);
                        } else {
                            AppUtils.showErrorMessage(this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                        }
                    }
                }catch (Exception e){e.printStackTrace();}

            }
        }

        }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_profile_picture_update);
            profileImage = (ImageView) findViewById(R.id.profileImage);
            cancelButton = (ImageView) findViewById(R.id.cancelIv);
            uploadText = (TextView) findViewById(R.id.uploadTxt);
            uploadButton = (TextView) findViewById(R.id.imageUpload);

            prefs = getSharedPreferences("infogeon", MODE_PRIVATE);
            prefsEditor = prefs.edit();


            tracker = ((GoogleAnalyticsApplication) getApplication())
                    .getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Loading...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);


            // Must run before any upload, since uploadImage sends these header values with its
            // request.
            HashMap<String, String> headers = AppUtils.getSessionHeaders(this);
            cookie = headers.get("Cookie");

            token = headers.get("token");

            // Installs a VM policy built with no detections enabled, which replaces the VM policy
            // for the whole process, not only this activity.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Cancel starts HomePageActivity and finishes this screen rather than
                    // returning to whatever opened it.
                    Intent intent = new Intent(ProfilePictureUpdate.this, HomePageActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            uploadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Camera plus an image-read permission are checked: READ_MEDIA_IMAGES from API
                    // 33, READ_EXTERNAL_STORAGE below it. When one is missing, the request list
                    // depends on the API level: 34 and up also asks for
                    // READ_MEDIA_VISUAL_USER_SELECTED, 33 asks for media images, and older
                    // versions ask for storage. Each request uses code 1, which
                    // onRequestPermissionsResult matches.
                    if (ContextCompat.checkSelfPermission(ProfilePictureUpdate.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ProfilePictureUpdate.this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        showImageSourceDialog();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(ProfilePictureUpdate.this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(ProfilePictureUpdate.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ProfilePictureUpdate.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ProfilePictureUpdate.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ProfilePictureUpdate.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(ProfilePictureUpdate.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }

                }

            });


        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Every request puts the camera first and, second, the media or storage read that the
            // upload tap checks, so those two decide whether the dialog opens.
            if (1 == requestCode && grantResults.length >= 2) {
                // A result array shorter than two, such as the empty one returned when the request
                // is cancelled, leaves the dialog closed. This code 1 is separate from the
                // activity request code 1 handled in onActivityResult.
                if (PackageManager.PERMISSION_DENIED == grantResults[0] || PackageManager.PERMISSION_DENIED == grantResults[1]) {
                    return;
                } else {
                    showImageSourceDialog();
                }
            }
        }
    private void showImageSourceDialog(){
        // The window fills the screen and is anchored to the bottom; the & ~ clears only
        // FLAG_DIM_BEHIND, so the screen behind is not darkened and the other flags keep their
        // values.
        final Dialog dialog=new Dialog(this,R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags = wlp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        dialog.setTitle("Profile Photo");
        LinearLayout cameraRow = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout galleryRow = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout cancelRow = (LinearLayout) dialog.findViewById(R.id.linear3);
        View cancelDivider=(View)dialog.findViewById(R.id.view3);
        // The cancel row and its divider are made visible explicitly, whatever the layout's
        // default is.
        cancelRow.setVisibility(View.VISIBLE);

        cancelDivider.setVisibility(View.VISIBLE);
        TextView cameraText = (TextView)dialog.findViewById(R.id.txt_camera);
        TextView galleryText=(TextView)dialog.findViewById(R.id.txt_gallery);

        cameraText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera,0,0,0);
        galleryText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery,0,0,0);
        cameraRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // Deletes any earlier temp.jpg, creates an empty one and stores its path in
                    // imagePath before the camera starts.
                    File photo = createTempImageFile(1,"temp.jpg");
                    outputUri = FileProvider.getUriForFile(ProfilePictureUpdate.this, getPackageName() + ".provider", photo);

                    // EXTRA_OUTPUT makes the camera write the photo into that file, which is why
                    // request 1 reads imagePath rather than the returned intent.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                    startActivityForResult(cameraIntent, 1);

                } catch (ActivityNotFoundException e) {
                    // With no camera app to handle the intent, the exception is printed and the
                    // dialog still closes below.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        galleryRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK on external image media; the chosen image returns as data.getData()
                // under request 2.
                Intent galleryIntent = new Intent(
                        Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, 2);
                dialog.dismiss();
            }
        });
        cancelRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    private void startCrop(Uri uri) {
        try {
            // Each crop writes to a cache file named from the current time, such as
            // ucrop_<millis>.jpg, so crops started at different milliseconds get separate files.
            // The output is square and no larger than maxResultWidth by maxResultHeight, and it
            // arrives in onActivityResult under UCrop.REQUEST_CROP.
            UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), "ucrop_" + System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(maxResultWidth, maxResultHeight)
                    .start(this);

        } catch (ActivityNotFoundException e) {
            AppUtils.showMessage(ProfilePictureUpdate.this, "This device doesn't support the crop action!", "Failed");
        }
    }
        /**
         * doInBackground does all network and file work, including the image download in
         * saveProfileImage, so the new file already exists when onPostExecute calls
         * showSavedImage. The result is the string "TRUE" or "FALSE".
         */
        private void uploadImage(final Bitmap bitmap){
            new AsyncTask<Void,Void,String>(){
                @Override
                protected String doInBackground(Void... voids) {

                    String flag="FALSE";
                    try {

                        // The bitmap is encoded by AppUtils and labelled "png" in the request,
                        // which also carries the static cookie and token.
                        String base64img = AppUtils.encodeBitmap(bitmap);

                        String response = InfoCaptureApi.uploadProfilePicture(base64img, "png", cookie, token);
                        // Success needs both the static lastResponseCode to equal "200" and a body
                        // longer than 7 characters; a 200 whose body has 7 characters or fewer
                        // returns "FALSE" and shows the failure message.
                        if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {

                            if(response.length()>7) {
                                flag="TRUE";


                                System.out.println("Profile Response>>" + response);


                                String user_pic= ResponseParser.extractString(response,
                                        "user_pic");

                                // commit() writes synchronously on this worker thread; the next
                                // line reads user_pic back from prefs to download that image.
                                prefsEditor.putString("user_pic",user_pic).commit();

                                saveProfileImage(prefs.getString("uid", ""), prefs.getString("user_pic", ""));
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Failures are reported to Analytics as non-fatal, and flag stays "FALSE".
                        tracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new StandardExceptionParser(getApplicationContext(), null)
                                                .getDescription(Thread.currentThread().getName(),
                                                        e))
                                .setFatal(false)
                                .build());
                    }


                    return flag;
                }

                @Override
                protected void onPostExecute(String flag) {


                    if (!flag.equalsIgnoreCase("FALSE")){
                        System.out.println("IMAGE UPLOADED SUCCESSFULLY");
                        // is_profile_changed is set true only after a successful upload; nothing
                        // in this activity reads it.
                        prefsEditor.putBoolean("is_profile_changed",true).commit();
                        // background thread that just waits four seconds
                        Thread t = new Thread() {

                            @Override
                            public void run() {
                                try {
                                    int waited = 0;
                                    while (waited < 4000) {
                                        sleep(100);
                                        waited += 100;
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // showSavedImage runs straight after start() and does not wait for this
                        // thread, which touches no shared state.
                        t.start();
                        showSavedImage();
                    } else{
                        AppUtils.showErrorMessage(ProfilePictureUpdate.this, "Failed to upload image. Try again.", "Failed");
                    }
                    // The dialog is hidden rather than dismissed, so the same instance is shown
                    // again for the next upload.
                    if (progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.hide();

                        }
                    }

                }
            }.execute(null,null,null);
        }

        /**
         * Called from doInBackground, so the synchronous download runs off the UI thread. A null
         * or empty URL skips everything, and download or save errors are logged and swallowed, so
         * the upload still reports success.
         */
        public void saveProfileImage(final String UID, final String imageURL) {
            try {

                if (imageURL != null && !imageURL.equals("")) {

                Bitmap bitmap = ImageLoader.downloadBitmap(imageURL);
                if (bitmap != null) {

                    // The same User/Image directory that showSavedImage reads, with the uid passed
                    // to BitmapSaver as the name.
                    File file = new File(ProfilePictureUpdate.this.getExternalFilesDir("User"), "/Image");

                    BitmapSaver bitmapSaver = new BitmapSaver();
                    bitmapSaver.saveBitmap(file, UID, bitmap);
                }
                }
            } catch (Exception e) {
                Log.e("PR_LE", "Error While downloading  Profile Image");
            }
        }
    /**
     * Only type 1 creates a file; any other type returns null. The directory named by
     * AppUtils.imageDirectory is created when absent, imagePath is set before the file is made,
     * and if deleting or creating fails the exception is printed and the same File is still
     * returned.
     */
    private File createTempImageFile(int type, String fn) {

        String storageDir = getExternalFilesDir(AppUtils.imageDirectory) + "";
        File dir = new File(storageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        if (type == 1) {
            File temp = new File(dir.getPath() + File.separator + fn);
            imagePath = temp.getAbsolutePath();
            try {
                if (temp.exists()) {
                    temp.delete();
                }
                temp.createNewFile();
                return temp;
            } catch (Exception e) {
                e.printStackTrace();
                return temp;
            }

        }
        return null;
    }

}
