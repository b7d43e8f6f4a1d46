/*
 * Plays the video whose URI arrives in the media_path extra, full screen with standard media
 * controls. A progress bar shows until the player is prepared; it then hides and playback starts.
 * The exit icon acts like the back button, and playback pauses when the activity leaves the
 * foreground.
 */
package garmevo.infogeonlib.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import garmevo.infogeonlib.R;

public class QuizFullScreenVideoViewActivity extends AppCompatActivity {

    VideoView videoView;
    ProgressBar videoProgressBar;
    ImageView exitFullScreenImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_quiz_full_screen_video_view);

        videoView = (VideoView) findViewById(R.id.my_video_view);
        videoProgressBar = (ProgressBar) findViewById(R.id.progressBarVideo);
        exitFullScreenImage = (ImageView) findViewById(R.id.exitFullScreenImage);

        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Callers must pass the media_path extra; a missing one makes Uri.parse fail before any
        // video loads.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("media_path")));
        // The VideoView prepares the URI asynchronously, so hiding the spinner and starting
        // playback wait for this callback instead of running straight after setVideoURI.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoProgressBar.setVisibility(View.GONE);
                videoView.start();
            }
        });

        exitFullScreenImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here stops playback when the screen is covered or the app goes to the
        // background; nothing in onResume restarts it, so the user resumes with the controls.
        videoView.pause();
    }
}
