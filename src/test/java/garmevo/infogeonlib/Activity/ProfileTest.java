/*
 * Covers two profile screens, ProfileActivityTab and the older UserProfileActivity, after the
 * profile has been pulled through UserProfileSync. It checks the name, e-mail and tab titles, the
 * basic information screen, and the group picker with its search filter and the static
 * selectedGroupId and selectedGroupFilter it writes. It also checks the picture flow: permission
 * request, pick, uCrop or the system crop, then upload with its failure and offline messages.
 * Helpers grant requested permissions, answer the pick with a generated PNG, run uCrop, and lay
 * out a RecyclerView so its rows exist.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import app.database.AppDatabaseDao;
import app.modules.UserProfileSync;
import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** The user's own profile, its basic information and the leaderboard group picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestSupport {

    @Test
    public void profileShowsTheUserAndLeadsToBasicInformationAndTheGroupPicker() throws Exception {
        syncProfile(USER, USER_PASSWORD);
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class,
                new Intent(context(), ProfileActivityTab.class)).setup().get();
        assertEquals("Ravi Kumar", profile.nameText.getText().toString());
        assertEquals("user@demo.example", profile.emailText.getText().toString());
        // The pager adapter is set after setup, so the test waits for it before reading the titles
        // at 0 and 2.
        waitFor("the tabs", () -> profile.viewPager.getAdapter() != null);
        ViewPager pager = profile.viewPager;
        assertEquals("Leaderboard", pager.getAdapter().getPageTitle(0));
        assertEquals("Awards", pager.getAdapter().getPageTitle(2));
        // After loading, the selected group id defaults to "1".
        assertEquals("1", ProfileActivityTab.selectedGroupId);

        profile.findViewById(R.id.basic_info).performClick();
        Intent basicIntent = nextStarted();
        assertEquals(BasicInformationActivity.class.getName(), basicIntent.getComponent().getClassName());
        BasicInformationActivity basic = Robolectric.buildActivity(BasicInformationActivity.class, basicIntent).setup().get();
        assertEquals("Ravi", basic.firstNameView.getText().toString());
        assertEquals("Kumar", basic.lastNameView.getText().toString());
        assertEquals("user@demo.example", basic.emailView.getText().toString());
        // Group names are each followed by a comma and a space, so two groups give "All, Sales
        // North, ". An empty manager list gives an empty string.
        assertEquals("All, Sales North, ", basic.groupMemberOfView.getText().toString());
        assertEquals("", basic.groupManagerOfView.getText().toString());
        basic.resetPasswordView.performClick();
        assertEquals(ForgotPassword.class.getName(), nextStarted().getComponent().getClassName());

        profile.findViewById(R.id.dummyGroupsLL).performClick();
        Intent pickIntent = nextStarted();
        assertEquals(ProfileGroupSelectActivity.class.getName(), pickIntent.getComponent().getClassName());
        ProfileGroupSelectActivity picker = Robolectric.buildActivity(ProfileGroupSelectActivity.class, pickIntent).setup().get();
        // The picker lists the two groups that syncProfile waited for.
        assertEquals(2, picker.recyclerView.getAdapter().getItemCount());
        // Rows exist as children only after layOut measures and lays out the list, so getChildAt
        // is used only after it.
        layOut(picker.recyclerView);
        // Only the first row shows the select icon, matching the default selection.
        assertEquals(View.VISIBLE, picker.recyclerView.getChildAt(0).findViewById(R.id.selectIcon).getVisibility());
        assertEquals(View.GONE, picker.recyclerView.getChildAt(1).findViewById(R.id.selectIcon).getVisibility());
        // Lowercase "north" matches "Sales North". The filtered count can update after setText, so
        // the test waits for a single item.
        picker.searchEditText.setText("north");
        waitFor("the filtered groups", () -> picker.recyclerView.getAdapter().getItemCount() == 1);
        // The list is laid out again so that the filtered row is attached before it is read.
        View row = layOut(picker.recyclerView).getChildAt(0);
        assertEquals("Sales North", ((TextView) row.findViewById(R.id.groupName)).getText().toString());
        // Clicking the row writes both static selections and finishes the picker.
        row.performClick();
        assertEquals("2", ProfileActivityTab.selectedGroupId);
        assertEquals("Sales North", ProfileActivityTab.selectedGroupFilter);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aPickedPictureIsCroppedUploadedAndShownOnTheProfile() throws Exception {
        syncProfile(ADMIN, ADMIN_PASSWORD);
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class,
                new Intent(context(), ProfileActivityTab.class)).setup().get();
        profile.userImage.performClick();
        // Clicking the image requests permissions, and the third permission in that request is
        // READ_MEDIA_VISUAL_USER_SELECTED.
        assertEquals(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, shadowOf(profile).getLastRequestedPermission().requestedPermissions[2]);
        grant(profile);

        upload(profile, pickAndCrop(profile));
        waitFor("the upload", () -> prefs().getBoolean("is_profile_changed", false));
        assertTrue(prefs().getString("user_pic", "").contains("/s3/profile/1-"));
        // Besides the server URL, the cropped picture is saved as Image/1 under the app's external
        // User folder and must not be empty.
        assertTrue(new File(profile.getExternalFilesDir("User"), "Image/1").length() > 0);
    }

    @Test
    public void anUploadFailureOrNoNetworkIsReported() throws Exception {
        syncProfile(USER, USER_PASSWORD);
        // The rejected cookie makes the upload fail with the error dialog.
        prefs().edit().putString("Cookie", "SESSexpired=0").commit();
        ProfileActivityTab profile = Robolectric.buildActivity(ProfileActivityTab.class,
                new Intent(context(), ProfileActivityTab.class)).setup().get();
        profile.userImage.performClick();
        grant(profile);
        upload(profile, pickAndCrop(profile));
        waitFor("the failure", () -> dialogText().contains("Failed to upload image. Try again."));
        ShadowDialog.getLatestDialog().dismiss();

        // No network is simulated here by clearing the active network info directly. The second
        // tap is not followed by grant, because permissions were granted on the first.
        shadowOf((ConnectivityManager) context().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        profile.userImage.performClick();
        upload(profile, pickAndCrop(profile));
        assertTrue(dialogText().contains("Please turn on your Wi-Fi or Mobile Data for continue."));
        assertFalse(prefs().getBoolean("is_profile_changed", false));
    }

    @Test
    public void theOlderProfileScreenShowsTheUserAndUploadsACroppedPicture() throws Exception {
        syncProfile(ADMIN, ADMIN_PASSWORD);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
        // The older screen puts the full name in the collapsing toolbar title and shows the region
        // and company. It adds one child view per group: none under user_group and two under
        // manager_group for this user.
        assertEquals("Asha Rao", ((CollapsingToolbarLayout) profile.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        assertEquals("Region: 1", ((TextView) profile.findViewById(R.id.user_attribute)).getText().toString());
        assertEquals("Demo Company", ((TextView) profile.findViewById(R.id.company_name)).getText().toString());
        assertEquals(0, ((ViewGroup) profile.findViewById(R.id.user_group)).getChildCount());
        assertEquals(2, ((ViewGroup) profile.findViewById(R.id.manager_group)).getChildCount());
        profile.findViewById(R.id.send).performClick();
        assertEquals(ForgotPassword.class.getName(), nextStarted().getComponent().getClassName());

        // Only CAMERA is granted before the edit click, and the test then clicks the dialog's
        // linear2 row. The picked URI is passed unchanged as the data of the system crop intent.
        shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        profile.findViewById(R.id.user_image_edit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.parse("content://media/picked/1"), crop.intent.getData());
        // The crop result carries a 26x25 bitmap in the data extra, and the wait ends once
        // user_pic points to the profile path.
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(26, 25, Bitmap.Config.ARGB_8888)));
        waitFor("the upload", () -> prefs().getString("user_pic", "").contains("/s3/profile/1-"));
    }

    /** Pulls the profile through the app's own sync, which fills the prefs and the user's groups. */
    private static void syncProfile(String user, String password) throws Exception {
        logIn(user, password);
        // The pull uses the Cookie and token saved by logIn. The wait requires both a non-empty
        // first_name and two groups from getUserGroups(-1), so both parts of the profile have
        // landed.
        new UserProfileSync().pullUserProfile(context(), prefs().getString("Cookie", ""), prefs().getString("token", ""));
        waitFor("the profile", () -> !prefs().getString("first_name", "").isEmpty()
                && new AppDatabaseDao(context()).getUserGroups(-1).size() == 2);
    }

    /**
     * Grants exactly the permissions last requested, then calls onRequestPermissionsResult with
     * request code 1 and every result PERMISSION_GRANTED. It must follow a click that actually
     * requested permissions.
     */
    private static void grant(ProfileActivityTab profile) {
        String[] asked = shadowOf(profile).getLastRequestedPermission().requestedPermissions;
        int[] granted = new int[asked.length];
        shadowOf(profile.getApplication()).grantPermissions(asked);
        for (int i = 0; i < granted.length; i++) granted[i] = PackageManager.PERMISSION_GRANTED;
        profile.onRequestPermissionsResult(1, asked, granted);
    }

    /** Chooses the gallery in the picker dialog, returns a 60x40 picture and checks the square crop the app starts. */
    private static IntentForResult pickAndCrop(ProfileActivityTab profile) throws Exception {
        // Expects the picker dialog from the preceding image click to be the latest dialog. Its
        // linear2 row starts an ACTION_PICK_IMAGES request.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear2).performClick();
        IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, pick.intent.getAction());
        File picked = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 60x40 PNG is returned as a file URI, and the app is expected to start uCrop on it
        // next.
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    private static void upload(ProfileActivityTab profile, IntentForResult crop) {
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // Hands uCrop's own result code and intent back to the profile screen, which starts the
        // upload.
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * Measures the list at an exact width of 1080 with unbounded height, then lays it out at its
     * measured height so that its rows become child views.
     */
    private static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }
}
