package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import garmevo.infogeonlib.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import java.util.List;

public class OnDemandFromBranchActivity extends AppCompatActivity implements
    View.OnClickListener, GoogleApiClient.ConnectionCallbacks {
 private static final String TAG = OnDemandFromBranchActivity.class.getSimpleName();
 String fileSuffix;
 RelativeLayout rootLayout;
 List answeredQuestions;
 private FusedLocationProviderClient fusedLocationClient;
 private LocationCallback locationCallback;
 private final Handler handler2 = new Handler();
 List addresses;
 Button submitButton;
 private Location lastLocation;
 int counter = 0;

 public void showAddVideoDialog(int requestId, String videoPath)
 {
  final CharSequence[] items = { getResources().getString(R.string.take_photo), getResources().getString(R.string.choose_from_gallery),  getResources().getString(R.string.cancel)};


  AlertDialog.Builder builder = new AlertDialog.Builder(OnDemandFromBranchActivity.this);
  builder.setTitle("Add Video");
  builder.setItems(items, new DialogInterface.OnClickListener() {
   @Override
   public void onClick(DialogInterface dialog, int itemIndex) {

    // The index follows the order of items, so index 2 (cancel) falls to the default case.
    switch (itemIndex)
    {
     case 0:
     {
      showVideoDialog(videoPath);
      break;
     }
     case 1:
     {
      // The file name is the request id, an underscore and fileSuffix. For example, 7 and "a.mp4"
      // give "7_a.mp4", and a null fileSuffix gives "7_null".
      handleAction(requestId, String.valueOf(requestId) + "_" + fileSuffix);
      break;
     }
     default:
     {
      dialog.dismiss();
     }
    }

   }
  });

  builder.show();
 }


 public void startVoiceService()
 {
  Intent intent = new Intent(OnDemandFromBranchActivity.this, VoiceForegroundService.class);
  intent.putExtra("inputExtra", "Foreground Service");
  intent.putExtra("classType", 1);
  // Starts the service as a foreground service on platforms that require it. On those, the service
  // must then promote itself to the foreground soon after starting.
  ContextCompat.startForegroundService(OnDemandFromBranchActivity.this, intent);
 }
 public void stopLocationUpdates() {
  // The completion listener is tied to this activity, so it is dropped once the activity stops.
  fusedLocationClient.removeLocationUpdates(locationCallback)
      .addOnCompleteListener(this, new OnCompleteListener() {
       @Override
       public void onComplete(Task task) {
        Log.d(TAG, "Location updates stopped!");
       }
      });

 }


 public void stopVoiceService()
 {
  Intent stopIntent = new Intent(OnDemandFromBranchActivity.this, VoiceForegroundService.class);
  stopService(stopIntent);
 }

 private void showSnackbar(String message)
 {
  Snackbar snackBar = Snackbar.make(rootLayout,message,Snackbar.LENGTH_LONG);
  View snackbarView = snackBar.getView();
  int naviBarHeight = 0;
  // The system navigation bar height is added to the snackbar's bottom padding so its text sits
  // above that bar. A resource id of 0 means the dimension was not found, and the padding stays as
  // it was.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
   int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
   if (resourceId > 0) {
    naviBarHeight = getResources().getDimensionPixelSize(resourceId);
   }
  }
  int paddingBottom = snackbarView.getPaddingBottom();
  int paddingTop = snackbarView.getPaddingTop();
  int paddingRight = snackbarView.getPaddingRight();
  int paddingLeft = snackbarView.getPaddingLeft();
  snackbarView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom+ naviBarHeight);
  snackBar.show();
 }

 /**
  * Plays videoPath in a dialog with media controls. The videoButton view closes the dialog.
  */
 public void showVideoDialog(String videoPath) {
  try {
   final Dialog dialog = new Dialog(OnDemandFromBranchActivity.this);
   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   dialog.setContentView(R.layout.video_view_layout);
   dialog.show();
   WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams(
       WindowManager.LayoutParams.WRAP_CONTENT,
       WindowManager.LayoutParams.WRAP_CONTENT);

   // Starts from the shown dialog window's current attributes, so this mainly changes dimAmount.
   wmlp.copyFrom(dialog.getWindow().getAttributes());

   // A value of 0 leaves the screen behind the dialog undimmed.
   wmlp.dimAmount = 0;
   dialog.getWindow().setAttributes(wmlp);
   final VideoView mVideoView = dialog.findViewById(R.id.introVideo);
   TextView videoButton = dialog.findViewById(R.id.videoButton);


   MediaController mediacontroller = new MediaController(OnDemandFromBranchActivity.this);
   mediacontroller.setAnchorView(mVideoView);
   mVideoView.setMediaController(mediacontroller);
   mVideoView.requestFocus();
   mVideoView.setVideoPath(videoPath);
   mVideoView.start();
   mVideoView.setZOrderOnTop(true);
   videoButton.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View view) {
     dialog.cancel();
    }
   });
  }catch (Exception e){}
 }

}
