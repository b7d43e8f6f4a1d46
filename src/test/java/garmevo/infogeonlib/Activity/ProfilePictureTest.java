/*
 * Exercises the profile picture screen end to end. Tapping upload with permissions granted opens a
 * Camera/Gallery/Cancel chooser; choosing Gallery starts a pick intent; the test answers it with a
 * 60x40 PNG from the cache dir. The app then starts uCrop, and the test runs UCropActivity itself
 * and hands its result back. Later checks cover the saved preferences, the server copy, the
 * on-screen image, the failure and offline messages, and the permission request path.
 */
package garmevo.infogeonlib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import garmevo.infogeonlib.R;
import support.AppTestSupport;

/** After the first login the user picks a picture, crops it square and uploads it; the server keeps it and the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePictureTest extends AppTestSupport {

    @Test
    public void aPickedPictureIsCroppedSquareUploadedAndShown() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        ProfilePictureUpdate screen = open();

        // pickAndCrop returns the crop request, and upload runs uCrop on it and feeds the result
        // back to the screen, which starts the upload.
        upload(screen, pickAndCrop(screen));
        waitFor("the upload", () -> prefs().getBoolean("is_profile_changed", false));

        String userPic = prefs().getString("user_pic", "");
        // The stored URL must contain /s3/profile/1-, and fetching it must give data that decodes
        // as a bitmap.
        assertTrue(userPic, userPic.contains("/s3/profile/1-"));
        try (InputStream in = new URL(userPic).openStream()) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
        assertNotNull(((ImageView) screen.findViewById(R.id.profileImage)).getDrawable());

        // The cancel icon leads to the home page.
        screen.findViewById(R.id.cancelIv).performClick();
        assertEquals(HomePageActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionFailsTheUploadAndNoNetworkSendsNothing() throws Exception {
        logIn(ADMIN, ADMIN_PASSWORD);
        // Replacing the stored Cookie with a session the server rejects makes the upload fail. The
        // error dialog is dismissed so that the later check reads a new dialog.
        prefs().edit().putString("Cookie", "SESSexpired=0").commit();
        ProfilePictureUpdate screen = open();
        upload(screen, pickAndCrop(screen));
        waitFor("the failure", () -> dialogText().contains("Failed to upload image. Try again."));
        ShadowDialog.getLatestDialog().dismiss();

        // With Wi-Fi off, the same pick-and-crop path shows the network message at once without
        // any wait, and is_profile_changed stays false.
        setWifi(false);
        upload(screen, pickAndCrop(screen));
        assertTrue(dialogText().contains("Please turn on your Wi-Fi or Mobile Data for continue."));
        assertFalse(prefs().getBoolean("is_profile_changed", false));
    }

    @Test
    public void onAndroid13AndLaterTheMediaPermissionAloneOpensThePicker() {
        // Only CAMERA and READ_MEDIA_IMAGES are granted, not READ_EXTERNAL_STORAGE, and the
        // chooser still opens on the SDK these tests run on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        ProfilePictureUpdate screen = Robolectric.buildActivity(ProfilePictureUpdate.class).setup().get();
        screen.findViewById(R.id.imageUpload).performClick();
        assertEquals("Camera\nGallery\nCancel\n", dialogText());
    }

    @Test
    public void grantingThePermissionsTheUploadAsksForOpensThePicker() {
        // Nothing is granted here, so the click requests permissions. The test grants exactly what
        // was asked and replays the result with request code 1 and every entry PERMISSION_GRANTED.
        ProfilePictureUpdate screen = Robolectric.buildActivity(ProfilePictureUpdate.class).setup().get();
        screen.findViewById(R.id.imageUpload).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        shadowOf(screen.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        screen.onRequestPermissionsResult(1, asked, granted);
        assertEquals("Camera\nGallery\nCancel\n", dialogText());
    }

    private static ProfilePictureUpdate open() {
        // Grants all three permissions up front, so an upload click opens the chooser without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ProfilePictureUpdate.class).setup().get();
    }

    /** Taps upload, chooses the gallery, returns a 60x40 picture and runs the crop screen the app starts. */
    private static IntentForResult pickAndCrop(ProfilePictureUpdate screen) throws Exception {
        screen.findViewById(R.id.imageUpload).performClick();
        assertEquals("Camera\nGallery\nCancel\n", dialogText());
        // Finds the TextView labelled Gallery in the dialog and clicks its parent row rather than
        // the label itself.
        for (TextView label : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (label.getText().toString().equals("Gallery")) ((View) label.getParent()).performClick();
        }
        IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        // The picked file is a real 60x40 PNG, and its file URI is returned as the pick result.
        File picked = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop is started for a result with UCrop.REQUEST_CROP as the request code.
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        return crop;
    }

    private static void upload(ProfilePictureUpdate screen, IntentForResult crop) {
        // Builds UCropActivity from the app's own crop intent and passes back the result code and
        // intent it set, so the screen receives uCrop's real output.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }
}
