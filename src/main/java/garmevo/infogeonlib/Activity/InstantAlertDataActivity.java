/*
 * Displays one alert attachment named by a JSON url field in the launching intent. A URL
 * containing .png is fetched by BitmapLoadTask into an image view, and anything else plays in the
 * custom video view with a media controller. A non-cancelable loading dialog shown first is
 * dismissed by whichever of the image task, the prepared listener or the error listener finishes.
 * onDestroy cancels the image task and dismisses the dialog again, and the close button finishes
 * the activity.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.CustomFonts.CustomVideoView;
import garmevo.infogeonlib.R;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class InstantAlertDataActivity extends AppCompatActivity {

    private WebView webView;
    private String url = "";

    ImageView closeButton,checkImage;

    CustomVideoView myVideoView;

    ProgressDialog loadingDialog;

    boolean isReady = true;

    boolean isImage = false;

    Handler mainHandler = new Handler(Looper.getMainLooper());

    BitmapLoadTask bitmapLoadTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instant_alert_data);

        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage("Please wait...");
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);
        loadingDialog.show();


        // The extra holds a JSON object string; if it does not parse or lacks url, url stays empty
        // and the video branch runs with an empty path.
        String data = getIntent().getStringExtra("url");
        try {
            JSONObject json = new JSONObject(data);
            url = json.getString("url");

        } catch (Exception e) {
        }

        System.out.println("Url>>>>"+url);

        webView = (WebView)  findViewById(R.id.webView);
        closeButton = (ImageView) findViewById(R.id.imageView1);
        checkImage = (ImageView) findViewById(R.id.imageView1Check);
        myVideoView = (CustomVideoView) findViewById(R.id.my_Video_View);

        // contains matches .png anywhere, a query string included, and every other type goes to
        // the video branch.
        if(url.contains(".png")){
            myVideoView.setVisibility(View.GONE);
            checkImage.setVisibility(View.VISIBLE);
            bitmapLoadTask = new BitmapLoadTask(checkImage);
            bitmapLoadTask.execute(url);

        }else{
            myVideoView.setVisibility(View.VISIBLE);
            checkImage.setVisibility(View.GONE);
            myVideoView.setVideoPath(url);

            final MediaController mediaController =new MediaController(this);
            mediaController.setAnchorView(myVideoView);
            myVideoView.setMediaController(mediaController);
            myVideoView.requestFocus();

            myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    // The video surface stays on top only until playback is prepared. It is then
                    // lowered so the media controller can draw above it. The non-cancelable dialog
                    // is dismissed here, or by the error listener if playback fails.
                    myVideoView.setZOrderOnTop(false);
                    mediaController.show();
                    loadingDialog.dismiss();

                }
            });

            myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    loadingDialog.dismiss();
                    // false reports the error as not handled by this listener.
                    return false;
                }
            });

            myVideoView.start();
            myVideoView.setZOrderOnTop(true);
        }





       closeButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               InstantAlertDataActivity.this.finish();
           }
       });
    }

    @Override
    protected void onDestroy() {
        // cancel(true) interrupts the image fetch, and a cancelled task skips onPostExecute, so
        // the dialog and image view are not touched after this.
        if (bitmapLoadTask != null) {
            bitmapLoadTask.cancel(true);
        }
        // Dismissed here in case no listener has run yet, for example when the user closes before
        // the video is prepared.
        loadingDialog.dismiss();
        super.onDestroy();
    }



    /**
     * Fetches and decodes the image off the UI thread; any failure makes it return null.
     */
    private class BitmapLoadTask extends AsyncTask<String, Integer, Bitmap>
    {
        ImageView imageView;

        public BitmapLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... params)
        {
            Bitmap bmp = null;
            try
            {
                URL url = new URL(params[0]);
                // try-with-resources closes the stream even when decoding fails.
                try (InputStream in = url.openStream()) {
                    bmp = BitmapFactory.decodeStream(in);
                }
            }
            catch (Exception e)
            {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result)
        {
            // Runs on the UI thread, so the loading dialog can be dismissed here.
            loadingDialog.dismiss();
            // Set the bitmap into ImageView
            imageView.setImageBitmap(result);
        }
    }



}
