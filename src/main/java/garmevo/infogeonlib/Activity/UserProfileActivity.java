/*
 * Shows the signed-in user's profile and lets the user replace the profile photo. onCreate fills
 * the collapsing header and detail fields from the "infogeon" shared preferences and the local
 * group table, and reads the session cookie and token into static fields. Tapping the edit icon
 * asks for the camera permission, then a bottom dialog offers camera or gallery, and
 * onActivityResult hands either picture to a crop activity. The cropped bitmap is uploaded on a
 * background task; on success the new picture URL is stored, the image is downloaded into app
 * storage and reloaded into the header, where a Palette tints the toolbar.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import api.InfoCaptureApi;
import app.image.BitmapSaver;
import app.image.ImageLoader;
import util.AppUtils;
import app.util.ResponseParser;
import garmevo.infogeonlib.CustomFonts.CustomButtonText;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;
import app.database.AppDatabaseDao;
import model.UserGroup;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserProfileActivity extends AppCompatActivity {

    /**
     * Request code for the crop result. Camera and gallery use the literal codes 1 and 2, so this
     * value must stay distinct from both or onActivityResult would route results to the wrong
     * branch.
     */
    private static int cropRequestCode = 3;
    CircleImageView profileImage;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBarLayout;
    CustomButtonText sendButton;
    SweetAlertDialog progressDialog;

    Toolbar toolbar;
    Tracker tracker;
    AppDatabaseDao databaseHelper;
    private ImageView imageEditView;
    /**
     * Preferences file "infogeon", opened in onCreate; it supplies the user details, the uid used
     * to name the saved image, and receives user_pic and is_profile_changed after an upload.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Static, so shared by every instance of this screen; set in onCreate from
     * AppUtils.getSessionData together with token, and read by the upload task, so uploading
     * depends on onCreate having run first.
     */
    private static String cookie;
    private static String token;
    private TextView emailView;
    private TextView companyView;
    private TextView attributeView;

    /**
     * Builds a dialog stretched to full width and anchored to the bottom, with camera, gallery and
     * cancel rows. The camera and gallery rows start activities whose results come back to
     * onActivityResult with codes 1 and 2; every row dismisses the dialog.
     */
    private void showImagePopup() {

        final Dialog dialog = new Dialog(UserProfileActivity.this, R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // Clears the dim flag so the screen behind the popup keeps its normal brightness.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        dialog.setTitle("Profile Photo");

        LinearLayout camera = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout gallery = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout cancel = (LinearLayout) dialog.findViewById(R.id.linear3);
        View viewDivider = (View) dialog.findViewById(R.id.view3);
        cancel.setVisibility(View.VISIBLE);
        viewDivider.setVisibility(View.VISIBLE);

        TextView txtCameraImage = (TextView) dialog.findViewById(R.id.txt_camera);
        TextView txtGalleryImage = (TextView) dialog.findViewById(R.id.txt_gallery);
        txtCameraImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
        txtGalleryImage.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes its capture to temp.jpg at the external storage root;
                    // onActivityResult looks the file up by this same name, so both names must
                    // match.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                            .getExternalStorageDirectory(), "temp.jpg")));
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException e1) {
                    // With no camera app installed, only a trace is printed and the dialog is
                    // still dismissed below.
                    e1.printStackTrace();
                }

                dialog.dismiss();

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(galleryIntent, 2);
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Reads the file named by the stored uid inside the app's external "User/Image" directory,
     * which is where saveProfileImage passes its download. If the file is absent or cannot be
     * decoded, the header keeps its current image; any exception here is swallowed.
     */
    private void loadProfileImage() {

        try {
            File ufile = new File(getExternalFilesDir("User") + File.separator + "Image" + File.separator
                    + prefs.getString("uid", ""));
            if (ufile.exists()) {
                String path = ufile.getPath();
                System.out.println("path>>" + path);
                System.gc();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    profileImage.setImageBitmap(bitmap);

                    // Palette runs asynchronously; the muted swatch colours the collapsed toolbar
                    // and the dark vibrant swatch the status bar scrim, each falling back to its
                    // colour resource when the image has no such swatch.
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        public void onGenerated(Palette palette) {

                            int defaultColor = getResources().getColor(R.color.actionBarColor);
                            int defaultStatusBarColor = getResources().getColor(R.color.statusBarColor);

                            collapsingToolbar.setContentScrimColor(palette.getMutedColor(defaultColor));
                            collapsingToolbar.setStatusBarScrimColor(palette.getDarkVibrantColor(defaultStatusBarColor));

                        }
                    });

                } else {
                    System.out.println("user bitmap null");
                }
            }

        } catch (Exception e) {

        }

    }

    /**
     * Code 1 (camera) and code 2 (gallery) both lead to cropImage, and the crop result leads to
     * the upload. Any result other than RESULT_OK, such as the user backing out, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                try {
                    File f = new File(Environment.getExternalStorageDirectory()
                            .toString());
                    // Scans the external storage root for the temp.jpg that the camera intent in
                    // showImagePopup was told to write.
                    for (File temp : f.listFiles()) {
                        if (temp.getName().equals("temp.jpg")) {
                            f = temp;
                            break;
                        }
                    }
                    if (f.exists()) {
                        Uri outputFileUri = Uri.fromFile(f);
                        cropImage(outputFileUri);
                    }

                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {
                if (requestCode == 2) {

                    try {

                        // A gallery pick returns a content URI in the intent data, which goes
                        // straight to the crop step.
                        Uri selectedImageUri = data.getData();
                        cropImage(selectedImageUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == cropRequestCode) {
                    try {

                        // Because cropImage sets return-data, the crop activity returns the bitmap
                        // itself in the extras under "data".
                        Bundle extras = data.getExtras();
                        Bitmap bt = extras.getParcelable("data");
                        if (bt != null) {
                            // The non-cancelable progress dialog and upload start only when a
                            // network is available; otherwise an alert is shown and nothing is
                            // sent.
                            if (AppUtils.isNetworkAvailable(UserProfileActivity.this)) {
                                progressDialog=new SweetAlertDialog(UserProfileActivity.this,SweetAlertDialog.PROGRESS_TYPE);
                                progressDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
                                progressDialog.setTitleText("Updating profile...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                uploadProfileImage(bt);
                            } else {
                                AppUtils.showAlert(UserProfileActivity.this, "Please turn on your Wi-Fi or Mobile Data for continue.", "No internet");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the custom exit animation replaces the default transition of the
        // finishing screen.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Making the toolbar the action bar lets the up arrow arrive in onOptionsItemSelected as
        // android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        attributeView = (TextView) findViewById(R.id.user_attribute);
        companyView = (TextView) findViewById(R.id.company_name);
        emailView = (TextView) findViewById(R.id.email_id);
        profileImage = (CircleImageView) findViewById(R.id.user_image);
        imageEditView = (ImageView) findViewById(R.id.user_image_edit);
        sendButton = (CustomButtonText) findViewById(R.id.send);
        databaseHelper = new AppDatabaseDao(UserProfileActivity.this);
        prefs = getSharedPreferences("infogeon",
                Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.PnameGray));
        // The session values are read before populateUserDetails and before any upload can be
        // triggered from this screen.
        HashMap<String, String> userDetails = AppUtils.getSessionData(UserProfileActivity.this);
        cookie = userDetails.get("Cookie");
        token = userDetails.get("token");
        populateUserDetails();

        // Groups with type 0 are listed as user groups; any other type goes to the manager list.
        List<UserGroup> userGroups = databaseHelper.getUserGroups(-1);
        List<String> groupArray = new ArrayList<String>();
        List<String> managerArray = new ArrayList<String>();
        for (UserGroup group : userGroups) {
            if (group.getType() == 0)
                groupArray.add(group.getName());
            else
                managerArray.add(group.getName());

        }

        // The adapters only inflate rows; each row is added straight into a LinearLayout at full
        // width and wrapped height, so all rows are built at once in the scrolling layout. An
        // empty list leaves its container empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(UserProfileActivity.this,
                R.layout.simple_list_item, R.id.text, groupArray.toArray(new String[groupArray.size()]
        ));
        ArrayAdapter<String> managersadapter = new ArrayAdapter<String>(UserProfileActivity.this,
                R.layout.simple_list_item, R.id.text, managerArray.toArray(new String[managerArray.size()]
        ));
        LinearLayout group_listview = (LinearLayout) findViewById(R.id.user_group);
        for (int i = 0; i < adapter.getCount(); i++) {
            group_listview.addView(adapter.getView(i, null, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        LinearLayout manager_listview = (LinearLayout) findViewById(R.id.manager_group);
        for (int i = 0; i < managersadapter.getCount(); i++) {
            manager_listview.addView(managersadapter.getView(i, null, null), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The send button opens the ForgotPassword screen.
        sendButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserProfileActivity.this, ForgotPassword.class);
                startActivity(intent);
            }
        });

        imageEditView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Without the camera permission, it is requested with code 1 and the popup opens
                // only after the grant arrives in onRequestPermissionsResult; the gallery option
                // is behind this check as well.
                if (ContextCompat.checkSelfPermission(UserProfileActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserProfileActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            1);
                } else {
                    showImagePopup();
                }
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar shows no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // If the app icon is hit or the back arrow is pressed on the actionbar
            case android.R.id.home:
                onBackPressed();

        }
        // Returns true for every item, the home arrow included.
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Only the first grant result is checked, matching the single camera permission
                // requested with code 1.
                if (grantResults.length > 0 && requestCode == 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showImagePopup();
                }
                break;
        }
    }

    /**
     * The title is first and last name joined by one space, so missing names give a blank title.
     * Company, email and the attribute line are filled in, then the saved image is loaded.
     */
    private void populateUserDetails() {
        try {
            String username = prefs.getString("first_name", "")
                    + " " + prefs.getString("last_name", "");
            String mail = prefs.getString("email_id", "");
            String company_name = prefs.getString("cm_name", "");
            String attributeName = prefs.getString("attribute_name", "");
            String attributeOption = prefs.getString("attribute_option", "");
            String attributeValue = prefs.getString("attribute_value", "");
            String finalAttribute = "";
            // Capitalises the first letter of name and option, for example "grade" and "senior"
            // give "Grade: Senior". When the option is the text "null" the value is used instead,
            // so "level" and "3" give "Level: 3". A name of "null" leaves the line empty, and an
            // empty name throws at charAt(0), which this catch absorbs while the other fields are
            // still set.
            try {
                attributeName = Character.toUpperCase(attributeName.charAt(0)) + attributeName.substring(1);
                if(!attributeName.equalsIgnoreCase("null")){
                    if(!attributeOption.equalsIgnoreCase("null")) {
                        attributeOption = Character.toUpperCase(attributeOption.charAt(0)) + attributeOption.substring(1);
                        finalAttribute = attributeName + ": " +attributeOption;
                    }else{
                        attributeValue = Character.toUpperCase(attributeValue.charAt(0)) + attributeValue.substring(1);
                        finalAttribute = attributeName + ": " +attributeValue;
                    }
                }
            }catch (Exception exa){
                exa.printStackTrace();
            }
            collapsingToolbar.setTitle(username);
            attributeView.setText(finalAttribute);
            companyView.setText(company_name);
            emailView.setText(mail);

            loadProfileImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the upload on an AsyncTask. doInBackground returns "TRUE" only when the API's last
     * response code is "200" and the body is longer than seven characters; otherwise, or on any
     * exception, it stays "FALSE", and exceptions are also sent to the analytics tracker as
     * non-fatal.
     */
    private void uploadProfileImage(final Bitmap bitmap) {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                String response = "FALSE";
                try {

                    String serverResponse = InfoCaptureApi.uploadProfilePicture(
                            AppUtils.encodeBitmap(bitmap),
                            "png", cookie, token);
                    // The status is read from InfoCaptureApi's static lastResponseCode right after
                    // the call, not from the returned body.
                    if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")) {
                        if (serverResponse.length() > 7) {
                            response = "TRUE";
                            System.out.println("Profile Response>>" + serverResponse);
                            String userImage = ResponseParser.extractString(serverResponse,
                                    "user_pic");
                            // The URL is committed synchronously so it can be read back at once
                            // for the download; saveProfileImage then fetches the image on this
                            // background thread, before onPostExecute reloads it.
                            prefsEditor.putString("user_pic", userImage).commit();
                            saveProfileImage(prefs.getString("uid", ""),
                                    prefs.getString("user_pic", ""));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }

                return response;
            }

            @Override
            protected void onPostExecute(String response) {
                // onPostExecute runs on the UI thread. On success it sets is_profile_changed and
                // reloads the header from the file saved during doInBackground; on failure it
                // shows an alert.
                if (!response.equalsIgnoreCase("FALSE")) {
                    System.out.println("IMAGE UPLOADED SUCCESSFULLY");
                    prefsEditor.putBoolean("is_profile_changed", true).commit();
                    Thread t = new Thread(){
                        public void run(){
                            int i = 0;
                            while (i<4000) {
                                try {
                                    Thread.sleep(100);
                                    i+=100;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }

                        }
                    };
                    t.start();
                    loadProfileImage();
                }else{
					AppUtils.showAlert(UserProfileActivity.this,"Failed to upload image. Try again.","Failed");
				}
                // Closes the progress dialog opened in onActivityResult on either outcome; the
                // null check covers the case where it was never created.
                if (progressDialog != null) {
                    progressDialog.cancel();
                }

            }
        }.execute(null, null, null);
    }

    /**
     * Downloads the image at url and passes it to BitmapSaver with the "User/Image" directory and
     * the uid, the same directory and name loadProfileImage reads. A null or empty url does
     * nothing, and failures are only logged. It does network work, so it must not run on the main
     * thread; here it is called from the upload task.
     */
    public void saveProfileImage(String userId, String url) {

        try {
            if (url != null && !url.equals("")) {
                Bitmap bitmap = ImageLoader
                        .downloadBitmap(url);
                if (bitmap != null) {
                    File ufile = new File(getExternalFilesDir("User"), "/Image");
                    BitmapSaver bsr = new BitmapSaver();
                    bsr.saveBitmap(ufile, userId, bitmap);

                }
            }
        } catch (Exception e) {
            Log.e("PR_LE", "Error While downloading  Profile Image");
        }

    }

    /**
     * Sends the picture to an activity handling the "com.android.camera.action.CROP" action with a
     * 1:1 aspect and a 260 by 250 output, and the result returns under cropRequestCode. If no
     * activity handles the action, a message is shown instead.
     */
    private void cropImage(Uri uri) {

        try {

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            cropIntent.setDataAndType(uri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 260);
            cropIntent.putExtra("outputY", 250);

            // Asks for the cropped bitmap in the result extras under "data" rather than as a file;
            // onActivityResult reads it from there.
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, cropRequestCode);

        } catch (ActivityNotFoundException anfe) {

            AppUtils.showMessage(UserProfileActivity.this,
                    "This device doesn't support the crop action!", "Failed");
        }

    }

}
