/*
 * Shows a poll's summary screen. Each resume rebuilds items from the static question list of
 * PollQuestionsActivity, leaving out "Message" entries, and loads the database questions for
 * PollStartOverviewActivity.pollId when that list is empty. resetPlayer and updateProgress share
 * the media player, seek bar and countdown timer, driven through progressHandler on the UI thread.
 * onPause resets the player, and the finish, back and home controls close the screen.
 */
package garmevo.infogeonlib.Activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import app.database.AppDatabaseDao;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import model.PollItem;

public class PollSummaryListActivity extends AppCompatActivity {

    AppDatabaseDao dataStore;
    ArrayList items = new ArrayList();
    HashMap answers;

    VideoView videoView = null;

    ImageView backButton;
    ImageView playButton;
    CustomFontTextView timerText;

    private int lastIndex = 0;
    private int questionIndex = 0;

    LinearLayout.LayoutParams layoutParams;
    CustomFontTextView titleText;
    CustomFontTextView finishButton;

    MediaPlayer mediaPlayer;
    boolean  isPlaying;
    SeekBar seekBar;

    ArrayList<PollItem> summaryItems = new ArrayList<>();


    /**
     * Called from onResume, so the list is rebuilt every time the screen returns. Any exception,
     * such as a failed cast, is caught and printed, which leaves items with whatever was added
     * before it and skips setting the title.
     */
    private void loadQuestions() {

        try {

            items = new ArrayList();

            for (int i = 0; i < PollQuestionsActivity.questions.size(); i++) {

                // Each element must be a PollItem. Entries typed exactly "Message" (case
                // sensitive) are left out of the summary.
                if(!((PollItem) PollQuestionsActivity.questions.get(i)).getType().equals("Message")) {

                    items.add(PollQuestionsActivity.questions.get(i));
                }
            }

            // The fallback checks the full static list, not the filtered one. A list that holds
            // only Message entries therefore leaves items empty instead of loading from the
            // database.
            if(PollQuestionsActivity.questions.size() == 0) {

                items = dataStore.getPollQuestions(PollStartOverviewActivity.pollId);
            }

           titleText.setText(PollStartOverviewActivity.docName);

            // Waits about one second, then posts to the main thread
            Thread t = new Thread() {

                @Override
                public void run() {

                    // count tracks the milliseconds slept, so ten 100 ms sleeps bring it to 1000
                    // and end the loop.
                    int count = 0;
                    try {

                        while (count < 1000) {

                            count+=100;

                            Thread.sleep(100);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {

                        // Posting from finally notifies the main thread even when the sleep is
                        // interrupted.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }

                }

            };

            t.start();

        } catch (Exception e) {

            e.printStackTrace();
        }

    }




    /**
     * Stop and reset return the player to idle, and removing the pending callback stops the timer
     * from updating. seekBar must be set whenever playButton is, because seekBar is used here
     * without its own null check.
     */
    private void resetPlayer() {

        if(mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.reset();
        }

        if(playButton != null) {
            playButton.setImageResource(R.drawable.ic_audio_play);

            progressHandler.removeCallbacks(progressUpdater);
            seekBar.setProgress(0);
        }

        isPlaying = false;
    }


    private final Handler progressHandler = new Handler();
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };


    /**
     * Requires mediaPlayer to be non-null whenever seekBar is. Each call reschedules itself, so
     * once started it repeats every 500 ms until resetPlayer removes the callback.
     */
    private void updateProgress() {

        if(seekBar != null) {

            // Removing any queued copy first keeps at most one updater pending, so repeated calls
            // do not stack.
            progressHandler.removeCallbacks(progressUpdater);
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

            double position = mediaPlayer.getCurrentPosition();
            double remainingMs = durationMs - position;

            // Convert remaining time to minutes and seconds using TimeUnit enum
            long minutes = TimeUnit.MILLISECONDS.toMinutes((long) remainingMs);
            // Subtracting the whole minutes leaves the seconds part. With durationMs 125000 and
            // position 5000, remaining is 120000, which gives 2 minutes and 120 - 120 = 0 seconds,
            // shown as "2:0" because %d does not zero-pad.
            long seconds = TimeUnit.MILLISECONDS.toSeconds((long) remainingMs) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remainingMs));

            timerText.setText(String.format("%d:%d", minutes, seconds));

            progressHandler.postDelayed(progressUpdater, 500);
        }
    }

    double durationMs = 0;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_poll_summary_layout);

        dataStore = new AppDatabaseDao(PollSummaryListActivity.this);

        titleText = (CustomFontTextView) findViewById(R.id.quizTitle);
        finishButton = (CustomFontTextView) findViewById(R.id.quizFinishButton);
        backButton = (ImageView) findViewById(R.id.im_back_button);

        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(4,10,4,10);

        answers = (HashMap)getIntent().getSerializableExtra("qAnswers");

        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;

            default:
                return super.onOptionsItemSelected(item);

        }

        return true;
    }


    @Override
    protected void onPause() {

        super.onPause();

        // Resetting on every pause stops playback and the progress loop while the screen is
        // hidden.
        releaseResources();

        resetPlayer();
    }

    private void releaseResources() {
    }




    @Override
    protected void onResume() {

        super.onResume();

        loadQuestions();

    }


}
