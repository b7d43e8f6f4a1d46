/*
 * Shows the signed-in user's name, email and saved profile photo in a collapsing header above a
 * three-page tab pager, and lets the user replace that photo. Tapping the avatar checks a media
 * permission that depends on the Android version, then either requests it or opens a bottom dialog
 * offering camera or gallery. The chosen image goes to uCrop as a square of at most 1000 pixels
 * per side. The cropped bitmap is uploaded on a background task, and on success the returned
 * picture path is stored in preferences, downloaded to app storage and reloaded from disk. Static
 * view fields and setters let other classes update rank, points, group filter and rewards, and
 * onDestroy resets the shared group selection.
 */
package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import app.modules.CertificatesFragment;
import app.modules.RewardsFragment;
import app.modules.TabPagerAdapter;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.image.BitmapSaver;
import app.image.ImageLoader;
import util.AppUtils;
import app.util.ResponseParser;
import model.UserGroup;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the user's profile details together with tabs for the leaderboard, achievements and awards.
 */
public class ProfileActivityTab extends AppCompatActivity {

    /**
     * Static and assigned in onCreate, so other classes can reach the header bar while this
     * activity is alive.
     */
    public static AppBarLayout appBarLayout;
    /**
     * Assigned near the end of onCreate; setRankBadge loads its medal drawables through it, so
     * ranks 1 to 3 need onCreate to have run first.
     */
    public static Context activityContext;

    private SharedPreferences prefs;
    CircleImageView profileImage;
    CustomFontTextView nameText;
    CustomFontTextView emailText;
    /**
     * Static so the static setters below can write to the views captured in onCreate; calling a
     * setter before onCreate has assigned its view throws NullPointerException.
     */
    static CustomFontTextView groupFilterText;
    static CustomFontTextView dummyGroupText;
    static CustomFontTextView rankText;
    static CustomFontTextView pointsText;
    static CustomFontTextView rewardsValueText;
    static CustomFontTextView lastUpdatedText;
    private CollapsingToolbarLayout collapsingToolbar;
    LinearLayout groupsLayout;
    LinearLayout dummyGroupsLayout;
    RelativeLayout userDetailsLayout;
    RelativeLayout rewardsLayout;
    static ImageView rankImage;
    static ImageView basicInfoImage;
    static ImageView headerImage;
    Toolbar toolbar;
    String fullName;
    String email;
    CircleImageView userImage;
    SharedPreferences.Editor prefsEditor;
    Tracker tracker;
    AppDatabaseDao groupRepository;
    ProgressDialog progressDialog;
    Intent launchIntent;
    ViewPager viewPager;
    /**
     * Bound to the looper of the thread that builds the activity, which is the main thread, so
     * posted runnables may touch views; used to defer tab setup and to delay tab-change header
     * updates.
     */
    Handler handler = new Handler(Looper.myLooper());
    /**
     * Filled in onCreate with the groups whose parent id is 0.
     */
    private List topLevelGroups = new ArrayList();
    /**
     * Replaced in onCreate by the database result; the loop there reads every entry as a
     * UserGroup.
     */
    private List groupList = new ArrayList();

    /**
     * Set in onCreate to the id of the group named "All", matched case-insensitively; when several
     * match, the last one wins. onDestroy clears it to an empty string.
     */
    public static String selectedGroupId = "";
    static String selectedGroupFilter = "All";

    /**
     * Absolute path of the camera's output file, written by createTempImageFile. It is kept in the
     * saved instance state so the camera result can still be found if the activity is recreated
     * during capture.
     */
    String cameraFilePath;
    Uri cameraImageUri;
    /**
     * Session headers read in onCreate; static so the upload task can pass them to the API call.
     */
    private static String cookie, token;
    private static int cropRequestCode = 3;

    /**
     * Writes the same text to the real and the dummy group labels so the two stay identical.
     */
    public static void setGroupFilterText(String groupText) {
        groupFilterText.setText(groupText);
        dummyGroupText.setText(groupText);
    }

    /**
     * Adds the label prefix, so "120" is shown as "Points: 120".
     */
    public static void setPointsText(String points) {
        pointsText.setText("Points: " + points);
    }
    /**
     * "NA" (case-sensitive) shows the text view. Ranks 1, 2 and 3 hide the text and show the
     * first, second or third medal. Any other number shows its digits as text. Every branch sets
     * both views, so exactly one of them is visible. Any other non-numeric string, including "na",
     * makes Integer.parseInt throw NumberFormatException. For example, "2" fails the "NA" and 1
     * tests and then selects badge_second.
     */
    public static void setRankBadge(String rank) {
        if (rank.equals("NA")) {
            rankText.setVisibility(View.VISIBLE);
            rankText.setText("NA");
            rankImage.setVisibility(View.GONE);
        } else if (Integer.parseInt(rank) == 1) {
            rankText.setVisibility(View.GONE);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.badge_first));
        } else if (Integer.parseInt(rank) == 2) {
            rankText.setVisibility(View.GONE);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.badge_second));
        } else if (Integer.parseInt(rank) == 3) {
            rankText.setVisibility(View.GONE);
            rankImage.setVisibility(View.VISIBLE);
            rankImage.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.badge_third));
        } else {
            rankText.setVisibility(View.VISIBLE);
            rankText.setText(rank);
            rankImage.setVisibility(View.GONE);
        }
    }

    public static void setLastUpdatedText(String time) {
        lastUpdatedText.setText(time);
    }

    /**
     * Unlike the other setters, this one does nothing when the view has not been assigned yet.
     */
    public static void setRewardsValueText(String rewardsValue) {
        if (rewardsValueText != null) {
            rewardsValueText.setText(rewardsValue);
        }
    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen with three rows: camera
     * (request code 1), gallery (request code 2) and cancel. Every row dismisses the dialog after
     * acting.
     */
    private void showImagePickerDialog() {

        final Dialog commonDialog = new Dialog(this, R.style.DialogThemeWrap);
        Window window = commonDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        // Clears only the dim-behind bit and keeps the other window flags as they are.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        commonDialog.setContentView(R.layout.custom_user_image_popup);
        commonDialog.setCancelable(true);
        commonDialog.setTitle("Profile Photo");
        LinearLayout linear1 = (LinearLayout) commonDialog.findViewById(R.id.linear1);
        LinearLayout linear2 = (LinearLayout) commonDialog.findViewById(R.id.linear2);
        LinearLayout cancel = (LinearLayout) commonDialog.findViewById(R.id.linear3);
        View view3 = commonDialog.findViewById(R.id.view3);
        // The cancel row and its divider are forced visible here instead of relying on their
        // layout state.
        cancel.setVisibility(View.VISIBLE);
        view3.setVisibility(View.VISIBLE);
        TextView txt_camera = (TextView) commonDialog.findViewById(R.id.txt_camera);
        TextView txt_gallery = (TextView) commonDialog.findViewById(R.id.txt_gallery);
        txt_camera.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_camera, 0, 0, 0);
        txt_gallery.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gallery, 0, 0, 0);

        linear1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // createTempImageFile also records cameraFilePath, which onActivityResult later
                // uses to find the photo. The camera receives a FileProvider content URI, and the
                // authority "<package>.provider" must match a provider declared for the app or
                // getUriForFile throws.
                try {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File file = createTempImageFile(1, "temp.jpg");
                    cameraImageUri = FileProvider.getUriForFile(
                            ProfileActivityTab.this,
                            ProfileActivityTab.this.getPackageName() + ".provider",
                            file);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                    startActivityForResult(cameraIntent, 1);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                commonDialog.dismiss();
            }
        });

        linear2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On API 33 and above this opens the system photo picker, and below that the
                // generic content chooser. Either way, onActivityResult reads the chosen image
                // from data.getData() under request code 2.
                Intent photoPickerIntent = new Intent( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? MediaStore.ACTION_PICK_IMAGES : Intent.ACTION_GET_CONTENT);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, 2);
                commonDialog.dismiss();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commonDialog.dismiss();
            }
        });
        commonDialog.show();
    }

    /**
     * Combined with the 1:1 aspect ratio in startCrop, the cropped output is a square of at most
     * 1000 by 1000 pixels.
     */
    int cropWidth = 1000, cropHeight = 1000;
    /**
     * Writes each crop to a new cache file named with the current time in milliseconds, so
     * successive crops do not overwrite each other. uCrop returns its result to onActivityResult
     * under UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri inputUri) {
        try {
            UCrop uCropIntent = UCrop.of(inputUri, Uri.fromFile(new File(getCacheDir(), "ucrop_" + System.currentTimeMillis() + ".jpg")))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(cropWidth, cropHeight);
            uCropIntent.start(ProfileActivityTab.this);
        } catch (ActivityNotFoundException e) {
            // Shown only when no activity can handle the crop intent.
            AppUtils.showInfoDialog(this, "This device doesn't support the crop action!", "Failed");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap mBitmap = null;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    try {
                        // A null cameraFilePath makes the File constructor throw
                        // NullPointerException, which the catch below logs. A missing file starts
                        // no crop.
                        File f = new File(cameraFilePath);
                        if (f.exists()) {
                            startCrop(Uri.fromFile(f));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    try {
                        // A null data intent throws here and is logged, so no crop starts.
                        startCrop(data.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case UCrop.REQUEST_CROP:
                    if (resultCode == RESULT_OK) {
                        Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            try {
                                // Decodes the full cropped image through the content resolver. A
                                // failure leaves mBitmap null, so nothing is uploaded.
                                mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mBitmap != null) {
                            // Shows the spinner only when there is connectivity. onPostExecute in
                            // uploadProfileImage hides it again.
                            if (AppUtils.isNetworkAvailable(this)) {
                                if (progressDialog != null)
                                    progressDialog.show();
                                uploadProfileImage(mBitmap);
                            } else {
                                AppUtils.showAlertDialog(this,
                                        "Please turn on your Wi-Fi or Mobile Data for continue.",
                                        "No internet");
                            }
                        }
                    } else if (resultCode == UCrop.RESULT_ERROR) {
                        UCrop.getError(data);
                    }
                    break;
                // Takes a thumbnail bitmap from the "data" extra if one is present. A returned URI
                // then replaces that bitmap with the full image decoded from it.
                case 3:
                    AppUtils.showInfoDialog(this, "This device called crop action!", "Failed");
                    try {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            mBitmap = extras.getParcelable("data");
                        }
                        Uri outputUri = data.getData();
                        if (outputUri != null) {
                            try {
                                mBitmap = MediaStore.Images.Media
                                        .getBitmap(getContentResolver(), outputUri);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (mBitmap != null) {
                            if (AppUtils.isNetworkAvailable(this)) {
                                if (progressDialog != null)
                                    progressDialog.show();
                                uploadProfileImage(mBitmap);
                            } else {
                                AppUtils.showAlertDialog(this,
                                        "Please turn on your Wi-Fi or Mobile Data for continue.",
                                        "No internet");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera path before anything else, because onActivityResult runs after
        // onCreate when the activity is recreated and reads this field.
        if (savedInstanceState != null) {
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
        }
        setContentView(R.layout.activity_profile_tab);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        launchIntent = getIntent();

        // Private preferences file supplying the name, email, uid and user_pic values used
        // throughout this screen.
        prefs = ProfileActivityTab.this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Used only to report non-fatal exceptions from the upload task.
        tracker = ((GoogleAnalyticsApplication) getApplication())
                .getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        // Copies the session headers into the static cookie and token fields that the upload call
        // sends.
        HashMap<String, String> sessionMap = AppUtils.getSessionHeaders(ProfileActivityTab.this);
        cookie = sessionMap.get("Cookie");
        token = sessionMap.get("token");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        profileImage = (CircleImageView) findViewById(R.id.user_image);
        nameText = (CustomFontTextView) findViewById(R.id.tvName);
        emailText = (CustomFontTextView) findViewById(R.id.tvEmail);
        pointsText = (CustomFontTextView) findViewById(R.id.pointsTv);
        rankText = (CustomFontTextView) findViewById(R.id.userRankTv);
        groupFilterText = (CustomFontTextView) findViewById(R.id.groupFilterTv);
        dummyGroupText = (CustomFontTextView) findViewById(R.id.dummyGroupTv);
        rewardsValueText = (CustomFontTextView) findViewById(R.id.totalRewardsValue);
        lastUpdatedText = (CustomFontTextView) findViewById(R.id.tvLastUpdated);
        rankImage = (ImageView) findViewById(R.id.userRankIV);
        basicInfoImage = (ImageView) findViewById(R.id.basic_info);
        headerImage = (ImageView) findViewById(R.id.htab_header);
        groupsLayout = (LinearLayout) findViewById(R.id.groupsLL);
        dummyGroupsLayout = (LinearLayout) findViewById(R.id.dummyGroupsLL);
        userDetailsLayout = (RelativeLayout) findViewById(R.id.userDetails);
        rewardsLayout = (RelativeLayout) findViewById(R.id.totalRewardsRL);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolbar);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        userImage = (CircleImageView) findViewById(R.id.user_image);
        // Missing parts become empty strings, so a first name "Ann" with no last name gives "Ann
        // ".
        fullName = prefs.getString("first_name", "") + " " + prefs.getString("last_name", "");
        email = prefs.getString("email_id", "");

        // Hide the expanded title; the name is shown in the toolbar only when collapsed
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        // Both titles start empty; the offset listener below sets the name only when the bar is
        // fully collapsed.
        collapsingToolbar.setTitle("");
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null right after setSupportActionBar. The up arrow routes to
        // onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameText.setText(fullName);
        emailText.setText(email);

        loadProfileImage();

        groupRepository = new AppDatabaseDao(this);

        // Reads the groups returned for -1, then in one pass collects the top-level groups and
        // picks the "All" group's id as the default selection.
        groupList = groupRepository.getUserGroups(-1);
        for (int position = 0; position < groupList.size(); position++) {
            if (((UserGroup)groupList.get(position)).getParentId() == 0) {
                topLevelGroups.add((UserGroup)groupList.get(position));
            }
            if (((UserGroup)groupList.get(position)).getName().equalsIgnoreCase("All")) {
                selectedGroupId = ((UserGroup)groupList.get(position)).getId() + "";
            }
        }

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The bar is fully collapsed when the absolute offset equals the total scroll
                // range. For example, with a range of 400 an offset of -400 shows the name, while
                // -399 clears it.
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    toolbar.setTitle(ProfileActivityTab.this.fullName);
                } else {
                    toolbar.setTitle("");
                }
            }
        });

        // Opens the leaderboard points screen only when a network is available; otherwise shows a
        // toast.
        pointsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNetworkAvailable(ProfileActivityTab.this)) {
                    ProfileActivityTab.this.startActivity(new Intent(ProfileActivityTab.this, LeaderBoardPointsActivity.class));
                } else {
                    AppUtils.showToast(
                            ProfileActivityTab.this,
                            "Please turn on your Wi-Fi or Mobile Data for continue.");
                }

            }
        });
        // The permission that decides is chosen by SDK level: API 34 and above checks
        // READ_MEDIA_VISUAL_USER_SELECTED, API 33 checks READ_MEDIA_IMAGES, and lower levels check
        // READ_EXTERNAL_STORAGE. CAMERA is requested together with it but is not checked here. A
        // request uses code 1 and continues in onRequestPermissionsResult; when the permission is
        // already granted, the picker opens directly.
        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int sdkVers = Build.VERSION.SDK_INT;
                if (sdkVers >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && ContextCompat.checkSelfPermission(ProfileActivityTab.this, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProfileActivityTab.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                } else if (sdkVers == Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ProfileActivityTab.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProfileActivityTab.this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                } else if (sdkVers < Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(ProfileActivityTab.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ProfileActivityTab.this, new String[]{
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                } else {
                    ProfileActivityTab.this.showImagePickerDialog();
                }
            }
        });
        groupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The dummy group row is the one that opens group selection. Its label is kept in step by
        // setGroupFilterText.
        dummyGroupsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent groupSelectIntent = new Intent(ProfileActivityTab.this, ProfileGroupSelectActivity.class);
                ProfileActivityTab.this.startActivity(groupSelectIntent);
            }
        });
        activityContext = this;
        // An indeterminate, non-cancelable spinner. It is shown before an upload starts and hidden
        // when the upload task finishes.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        basicInfoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent basicInfoIntent = new Intent(ProfileActivityTab.this, BasicInformationActivity.class);
                ProfileActivityTab.this.startActivity(basicInfoIntent);
            }
        });

        // Posted to the message queue, so the pager and tabs are built after onCreate returns
        // rather than inside it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(ProfileActivityTab.this.getSupportFragmentManager());
                tabPagerAdapter.addFragment(LeaderboardFragment.newInstance(), "Leaderboard");
                tabPagerAdapter.addFragment(CertificatesFragment.newInstance(), "Achievements");
                tabPagerAdapter.addFragment(RewardsFragment.newInstance(), "Awards");

                // With three pages, a limit of 3 keeps every page's fragment attached while the
                // user swipes.
                viewPager.setOffscreenPageLimit(3);
                viewPager.setAdapter(tabPagerAdapter);

                TabLayout tabLayout = (TabLayout) ProfileActivityTab.this.findViewById(R.id.tabs);
                tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
                tabLayout.setupWithViewPager(viewPager);

                // Selecting position 2 (Awards) swaps the user details for the rewards total,
                // hides the group row and uses the rewards header. Any other tab restores the
                // profile header and layout. The swap runs 100 ms after selection through the
                // shared handler.
                TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        final int pos = tab.getPosition();
                        ProfileActivityTab.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pos == 2) {
                                    ProfileActivityTab.this.userDetailsLayout.setVisibility(View.GONE);
                                    ProfileActivityTab.this.rewardsLayout.setVisibility(View.VISIBLE);
                                    ProfileActivityTab.this.dummyGroupsLayout.setVisibility(View.GONE);
                                    ProfileActivityTab.headerImage.setImageDrawable(getResources().getDrawable(R.drawable.rewards_header));
                                } else {
                                    ProfileActivityTab.headerImage.setImageDrawable(getResources().getDrawable(R.drawable.profile_header));
                                    ProfileActivityTab.this.userDetailsLayout.setVisibility(View.VISIBLE);
                                    ProfileActivityTab.this.rewardsLayout.setVisibility(View.GONE);
                                    ProfileActivityTab.this.dummyGroupsLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 100);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                };

                tabLayout.addOnTabSelectedListener(onTabSelectedListener);

                tabLayout.requestDisallowInterceptTouchEvent(false);
                // When launched with the "fromHome" extra, moves the tab indicator to position 2
                // and the pager to page 1. The pager change triggers the tab listener above.
                if (ProfileActivityTab.this.launchIntent.hasExtra("fromHome")) {
                    tabLayout.setScrollPosition(2, 0.0f, true);
                    ProfileActivityTab.this.viewPager.setCurrentItem(1);
                }
            }
        });
    }

    /**
     * Resets the static group selection so the next instance starts from "All" and an empty id,
     * then dismisses the spinner if it is still showing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProfileActivityTab.this.selectedGroupFilter = "All";
        ProfileActivityTab.this.selectedGroupId = "";

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Handles request code 1 only. The picker opens when at least two results came back and
     * neither of the first two is denied; these are CAMERA and the first media or storage
     * permission in the request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                //If permission is cancelled the result arrays are empty.
                if (grantResults.length >= 2) {
                    if (grantResults[0] != PackageManager.PERMISSION_DENIED && grantResults[1] != PackageManager.PERMISSION_DENIED) {
                        showImagePickerDialog();
                    }
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore at the start of onCreate, so a pending camera capture survives
        // recreation.
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Makes the toolbar's up arrow act like the back button; returning true marks the navigation
     * as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Reads <external files>/User/Image/<uid> and shows it in the avatar. When the file is
     * missing, the avatar is left unchanged. A file that cannot be decoded is only logged, and any
     * exception is caught and printed.
     */
    private void loadProfileImage() {
        try {
            File file = new File(
                    getExternalFilesDir("User") + File.separator + "Image" + File.separator
                            + prefs.getString("uid", ""));

            if (file.exists()) {
                // Load Image Bitmap
                String path = file.getPath();
                System.out.println("path>>" + path);
                // A collection hint before decoding a possibly large bitmap.
                System.gc();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null)
                    profileImage.setImageBitmap(bitmap);
                else
                    System.out.println("user bitmap null") ;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The upload runs on an AsyncTask. The background step encodes the bitmap as Base64, sends it
     * as "png" with the static cookie and token, and counts it a success only if the last response
     * code is "200" and the body is longer than 7 characters. On success it stores user_pic and
     * downloads that image to disk on the same background thread. Any exception is reported to the
     * tracker as non-fatal and leaves the result "FALSE".
     */
    private void uploadProfileImage(final Bitmap bitmap) {


        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, String> mUploadImage = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String suc = "FALSE";
                try {
                    String base64 = AppUtils.bitmapToBase64(bitmap);
                    String response = InfoCaptureApi.uploadProfilePicture(base64, "png",
                                    ProfileActivityTab.cookie, ProfileActivityTab.token);
                    if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase(
                            "200")) {
                        if (response.length() > 7) {
                            suc = "TRUE";
                            System.out.println("Profile Response>>" + response);
                            String img = ResponseParser.extractString(response, "user_pic");

                            // commit() writes synchronously, so reading user_pic back on the next
                            // line returns the value just parsed.
                            ProfileActivityTab.this.prefsEditor.putString("user_pic", img).commit();
                            downloadProfileImage(ProfileActivityTab.this.prefs.getString("uid", ""),
                                    ProfileActivityTab.this.prefs.getString("user_pic", ""));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ProfileActivityTab.this.tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(ProfileActivityTab.this.getApplicationContext(),
                                            null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }
                return suc;
            }

            // Runs on the main thread. "FALSE" shows a failure alert; anything else marks the
            // profile as changed and reloads the avatar from disk.
            protected void onPostExecute(String res) {

                if (!res.equalsIgnoreCase("FALSE")) {
                    System.out.println("IMAGE UPLOADED SUCCESSFULLY");
                    ProfileActivityTab.this.prefsEditor.putBoolean("is_profile_changed", true).commit();
                    // The thread counts up to 4000 ms in 100 ms sleeps and stops early if
                    // interrupted. It is started but never joined, so the reload below runs at
                    // once.
                    new Thread() {
                        public void run() {
                            long mStartingTime = 4000;
                            long mProcessingPeroid = 0;
                            while (mProcessingPeroid < mStartingTime) {
                                try {
                                    Thread.sleep(100);
                                    mProcessingPeroid += 100;
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                } finally {
                                }
                            }
                        }
                    }.start();
                    // Picks up the file that downloadProfileImage saved during doInBackground.
                    ProfileActivityTab.this.loadProfileImage();
                } else {
                    AppUtils.showAlertDialog(ProfileActivityTab.this, "Failed to upload image. Try again.", "Failed");
                }
                // hide() keeps the dialog object, so the next upload can show the same spinner
                // again.
                if (ProfileActivityTab.this.progressDialog.isShowing()) {
                    if (progressDialog != null) {
                        ProfileActivityTab.this.progressDialog.hide();
                    }
                }
            }
        };

        mUploadImage.execute(null, null, null);

    }

    /**
     * Does nothing for a null or empty path. Otherwise it downloads the image on the calling
     * thread and saves it under the uid in the User/Image folder that loadProfileImage reads. It
     * is called from doInBackground, off the main thread. Any exception is reduced to one log
     * line.
     */
    public void downloadProfileImage(String uid, String imagePath) {
        try {
            if (!(imagePath == null || imagePath.equals(""))) {
                Bitmap downloadedBitmap = ImageLoader.downloadBitmap(imagePath);
                if (downloadedBitmap != null) {
                    File file = new File(getExternalFilesDir("User"), "/Image");
                    new BitmapSaver().saveBitmap(file, uid, downloadedBitmap);
                }
            }
        } catch (Exception e) {
            Log.e("PR_LE", "Error While downloading  Profile Image");
        }
    }

    /**
     * Creates the folder if needed. With val 1 it records the file's absolute path in
     * cameraFilePath, deletes any old file and creates a new empty one; any other val returns
     * null. For example, (1, "temp.jpg") gives <folder>/temp.jpg, so each capture replaces the
     * previous one.
     */
    private File createTempImageFile(int val, String fileName) {
        File folder = new File(getExternalFilesDir(AppUtils.userFolder) + "");
        if (!folder.exists()) {
            folder.mkdirs();
        }

        File file = null;

        if (val == 1) {
            file = new File(folder.getPath() + File.separator + fileName);
            cameraFilePath = file.getAbsolutePath();
            try {
                if (file.exists()) {
                    file.delete();
                }
                // The file must exist before its FileProvider URI is handed to the camera; a
                // failure here is only logged and the file is still returned.
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            file = null;
        }

        return file;
    }
}
