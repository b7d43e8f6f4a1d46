/*
 * Shows a read-only review of a finished quiz, one ViewPager2 page per question that is not of
 * type "Message", with the learner's answers marked against the correct options. On every
 * onResume, loadQuestions rebuilds the list from QuizQuestionsActivity's static list, or from the
 * database when that list is empty, and installs a fresh adapter, fresh indicator dots and a page
 * callback that keeps the dots in step with the pager. The learner's answers arrive as a map in
 * the launching intent, keyed by question key. The adapter fetches each question's options from
 * AppDatabaseDao every time a page binds. Video answers play through one activity-level ExoPlayer
 * that moves to whichever page last bound a video and is released in onDestroy; onPause stops
 * MediaPlayer audio and its progress polling.
 */
package garmevo.infogeonlib.Activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.FileDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.AspectRatioFrameLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.database.AppDatabaseDao;
import app.util.Stopwatch;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import model.QuizInfo;
import model.QuizOption;
import model.QuizQuestion;

/**
 * Quiz id, module id and quiz name are read from static fields of QuizStartOverviewActivity, so
 * those must be set before this screen starts.
 */
public class QuizSummaryListActivity extends AppCompatActivity{

    /**
     * Created in onCreate and used for the quiz header, for the fallback question list, and for
     * two option queries on every page bind.
     */
    AppDatabaseDao quizRepository;

    CustomFontTextView titleText,finishButton;

    ViewPager2 questionPager;

    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Raw list of QuizQuestion. loadQuestions clears and refills it (or replaces it) and then
     * wraps it in a new adapter, so the pager always shows the latest contents.
     */
    ArrayList questions = new ArrayList<>();

    QuizInfo quizInfo = null;

    /**
     * Maps a question key to the learner's answer as a String: the option value for single select,
     * a bracketed comma-separated list for multi select, free text, or a file path or URL for
     * media answers. It is null if the intent has no "qAnswers" extra, and then every bind stops
     * at its first lookup inside the catch.
     */
    HashMap answers;

    ImageView backButton;

    /**
     * One player shared by all pages. playMedia releases it and builds a new one each time, and
     * onDestroy releases it and sets it to null.
     */
    private ExoPlayer exoPlayer;
    /**
     * Holds one indicator per question, in page order. createDots rebuilds it, and selectDot
     * indexes it by page position.
     */
    ImageView[] dots;

    LinearLayout dotsLayout;
    LinearLayout.LayoutParams dotLayoutParams;
    Stopwatch quizTimer;

    /**
     * Audio controls read by stopAudio and updateAudioProgress. stopAudio resets the icon, the
     * progress loop and the seek bar only when the play button is non-null.
     */
    ImageView audioPlayButton;
    SeekBar audioSeekBar;
    boolean audioPlaying;

    /**
     * Assigned in onBindViewHolder just before playMedia, which attaches the shared ExoPlayer to
     * whatever view this holds at that moment.
     */
    PlayerView videoPlayerView;

    MediaPlayer mediaPlayer;
    /**
     * Total audio length in milliseconds. updateAudioProgress subtracts the current position from
     * it to get the remaining time it shows.
     */
    double durationMs = 0;
    CustomFontTextView remainingTimeText;

    /**
     * The no-argument constructor binds this handler to the looper of the thread that constructs
     * the activity, which is the main thread, so the progress loop runs on the UI thread.
     */
    private final Handler progressHandler = new Handler();

    // Runnable to update progress
    private final Runnable progressRunnable = () -> {
        // updateAudioProgress posts this same runnable again, so it forms a 500 ms polling loop
        // that runs until stopAudio removes the callback.
        updateAudioProgress();
    };

    // Main thread Handler
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private int mediaCount = 0;
    private int mediaIndex = 0;

    ArrayList pendingItems = new ArrayList<>();

    VideoView videoView = null;

    /**
     * Rebuilds the whole pager. It filters the questions, sets the title, installs a new adapter,
     * recreates the dots and replaces the page callback. selectDot(0) marks the first dot,
     * whatever page the pager shows.
     */
    private void loadQuestions() {
        try {
            questions.clear();

            // Casts each element to QuizQuestion. A non-QuizQuestion element throws
            // ClassCastException, which the outer catch logs, leaving the pager in its earlier
            // state.
            for (int i=0;i<QuizQuestionsActivity.questions.size();i++){
                if(((QuizQuestion) QuizQuestionsActivity.questions.get(i)).getQuestionType().equals("Message")){

                }else {
                    questions.add((QuizQuestion) QuizQuestionsActivity.questions.get(i));
                }
            }

            // The fallback checks the size of the source list, not the filtered one. Example: a
            // source of three "Message" entries leaves questions empty without querying the
            // database, giving zero pages and zero dots.
            if(QuizQuestionsActivity.questions.size() == 0){
                questions = quizRepository.getQuizQuestionsExcludingMessages(QuizStartOverviewActivity.quizId);
            }

            titleText.setText(QuizStartOverviewActivity.quizName);

            // Sleeps in ten 100 ms steps, about one second in all, then posts to the main thread
            // from the finally block. The post happens even if the sleep is interrupted, and
            // nothing in this method waits for the thread.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    int counter = 0;
                    int total = 1000;
                    try {
                        while (counter < total) {
                            Thread.sleep(100);
                            counter += 100;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                }
            };
            thread.start();



            // A new adapter is made on each call, so every page binds again and queries the
            // database again after each resume.
            QuizSummaryAdapter adapter = new QuizSummaryAdapter(questions);
            questionPager.setAdapter(adapter);
            questionPager.setUserInputEnabled(true);

            // Disable ViewPager2 scrolling when nested RecyclerView is being touched
            RecyclerView recyclerView = (RecyclerView) questionPager.getChildAt(0);
            // The cast above assumes the first child of ViewPager2 is its internal RecyclerView.
            // Turning off nested scrolling keeps inner scrolling views from passing their scroll
            // on to it.
            recyclerView.setNestedScrollingEnabled(false);
            // Asks the parent not to intercept the gesture. Returning false still lets the
            // RecyclerView handle the event itself, so swiping between pages keeps working.
            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
            });

            // The number of dots equals the number of questions after filtering, so dot index and
            // page position match one to one.
            createDots(questions.size());
            selectDot(0);
            // Removes the callback from the previous resume. Without this, each return to the
            // screen would add another callback, and all of them would fire on every page change.
            if (pageChangeCallback != null) {
                questionPager.unregisterOnPageChangeCallback(pageChangeCallback);
            }
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    selectDot(position);
                }
            };
            questionPager.registerOnPageChangeCallback(pageChangeCallback);


        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * stop() followed by reset() returns the MediaPlayer to its idle state so it can take a new
     * data source. audioPlaying is cleared even when no player or button exists.
     */
    private void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if (audioPlayButton != null) {
            audioPlayButton.setImageResource(R.drawable.ic_audio_play);
            // Removing the pending runnable ends the 500 ms loop that updateAudioProgress keeps
            // alive by reposting.
            progressHandler.removeCallbacks(progressRunnable);
            audioSeekBar.setProgress(0);
        }
        audioPlaying = false;
    }

    /**
     * Shows the remaining time as minutes:seconds. Example: durationMs 125000 and position 20000
     * give 105000 ms remaining, which is 1 minute plus 105 - 60 = 45 seconds, so "1:45". The
     * format has no zero padding, so 65000 ms shows as "1:5".
     */
    private void updateAudioProgress() {
        if (audioSeekBar != null) {
            // Clearing first means only one progress callback is pending at a time, even if this
            // method is entered from somewhere other than the loop.
            progressHandler.removeCallbacks(progressRunnable);
            // Assumes mediaPlayer is non-null whenever audioSeekBar is set. The seek bar's
            // progress is in milliseconds, so its max has to be the duration in milliseconds for
            // it to line up.
            audioSeekBar.setProgress(mediaPlayer.getCurrentPosition());
            double cprogress = mediaPlayer.getCurrentPosition();

            // Convert milliseconds to minutes and seconds
            String durationInMinutes = String.format(
                    "%d:%d",
                    TimeUnit.MILLISECONDS.toMinutes((long) (durationMs - cprogress)),
                    TimeUnit.MILLISECONDS.toSeconds((long) (durationMs - cprogress)) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) (durationMs - cprogress)))
            );
            remainingTimeText.setText(durationInMinutes);

            // Reposting keeps the loop going. It stops only when removeCallbacks is called, as
            // stopAudio and the top of this method both do.
            progressHandler.postDelayed(progressRunnable, 500); // Update every 500ms
        }
    }

    /**
     * Finds the views and reads the quiz header and the answers. The pager itself is filled later,
     * in onResume, so every view used by loadQuestions must already be set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_summary_layout);

        quizRepository = new AppDatabaseDao(this);

        titleText = findViewById(R.id.quizTitle);
        finishButton = findViewById(R.id.quizFinishButton);
        backButton = findViewById(R.id.im_back_button);
        questionPager = findViewById(R.id.viewPager);

        System.out.println("QuizStartOverviewActivity.quiz_id "+QuizStartOverviewActivity.quizId);
        System.out.println("QuizStartOverviewActivity.mid "+QuizStartOverviewActivity.moduleId);
        // The header is looked up by both the quiz id and the module id from
        // QuizStartOverviewActivity.
        quizInfo = quizRepository.getQuizHeader(QuizStartOverviewActivity.quizId,QuizStartOverviewActivity.moduleId);
        dotsLayout = findViewById(R.id.dotsLayout);
        dotLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotLayoutParams.setMargins(4, 10, 4, 10);

        // The extra is cast to a raw HashMap. Values are later cast to String at each lookup, so a
        // non-String value throws inside the bind's catch.
        answers = (HashMap) getIntent().getSerializableExtra("qAnswers");

        setupViews();

        // Create & start a new timer
        quizTimer = new Stopwatch();
        quizTimer.start();

        // Both the finish button and the back button close the screen without setting a result, so
        // the caller gets the default result.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    private void setupViews(){

    }

    /**
     * Handles the toolbar's home/up item by finishing. All other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Stops MediaPlayer audio and its progress loop whenever the screen leaves the foreground, so
     * the 500 ms loop does not keep running in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseMedia();
        stopAudio();
    }

    /**
     * loadQuestions runs on every resume, so the pager, the dots and the page callback are rebuilt
     * each time the screen comes back, not only at creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadQuestions();
    }

    /**
     * Releases the shared player before calling the superclass. Setting it to null stops a later
     * playMedia from releasing the same instance twice.
     */
    @Override
    protected void onDestroy() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Clears the layout first so repeated calls from loadQuestions replace the dots instead of
     * adding more. Margins passed to setMargins are in pixels.
     */
    private void createDots(int num) {
        dots = new ImageView[num];
        dotsLayout.removeAllViews();

        for (int i = 0; i < num; i++) {
            dots[i] = new ImageView(this);
            dots[i].setImageResource(R.drawable.inactive_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 0, 8, 0);
            dotsLayout.addView(dots[i], params);
        }
    }

    /**
     * Marks only the dot at index as active. An index outside 0 to length-1 leaves every dot
     * inactive, and calling this before createDots throws because dots is null.
     */
    private void selectDot(int index) {
        for (int i = 0; i < dots.length; i++) {
            if (i == index) {
                dots[i].setImageResource(R.drawable.active_dot);
            } else {
                dots[i].setImageResource(R.drawable.inactive_dot);
            }
        }
    }

    /**
     * Keeps a reference to the list it is given, not a copy. One page per item, and each page is
     * built from a single layout.
     */
    class QuizSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList items;

        QuizSummaryAdapter(ArrayList items){
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.quiz_summary_single_layout, parent, false);
            return new QuizSummaryViewHolder(view);
        }

        /**
         * Rebuilds the whole page for the question at this position, because holders are recycled
         * and earlier content must be replaced. Runs two database queries per bind on the thread
         * doing the binding. Any exception, such as a null answer map or an unknown field, is
         * logged and leaves the page partly filled.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            QuizSummaryViewHolder cellViewHolder = (QuizSummaryViewHolder) holder;
            // getAdapterPosition can return NO_POSITION (-1). items.get(-1) then throws, and the
            // catch below absorbs it.
            final int i = cellViewHolder.getAdapterPosition();
            try{
                // Positions start at 0, so the label adds 1: position 0 shows "Question 1:".
                cellViewHolder.questionNumberText.setText("Question "+ (String.valueOf(i+1 )) +":");
                cellViewHolder.questionTitleText.setText(((QuizQuestion)items.get(i)).getQuestionText());
                ArrayList ops = quizRepository.getQuizOptions(((QuizQuestion)items.get(i)).getQuizId(), ((QuizQuestion)items.get(i)).getQuestionKey());
                // The accepted answers are used only in the "Short Text" branch, where they are
                // compared directly with the learner's text.
                ArrayList acceptedAnswers = quizRepository.getQuizOptions2(((QuizQuestion)items.get(i)).getQuizId(), ((QuizQuestion)items.get(i)).getQuestionKey());
                System.out.println("position>>>>>>>"+i);
                System.out.println("position ans type>>>>>>>"+((QuizQuestion)items.get(i)).getAnswerType());

                // The media area is shown only for the "Image Based List" and "URL Based List"
                // question types, and hidden for all others.
                if(((QuizQuestion)items.get(i)).getQuestionType().equals("Image Based List")  || ((QuizQuestion)items.get(i)).getQuestionType().equals("URL Based List")){
                    cellViewHolder.mediaLayout.setVisibility(View.VISIBLE);
                }else {
                    cellViewHolder.mediaLayout.setVisibility(View.GONE);
                }

                // The radio group is emptied before options are added because a recycled holder
                // still holds the buttons from the question it showed before.
                cellViewHolder.singleChoiceGroup.removeAllViews();

                // Each option becomes a disabled radio button, so the review cannot be changed.
                // The learner's choice is matched by option value, and the correct option by
                // correctFlag "1".
                if(((QuizQuestion)items.get(i)).getAnswerType().equals("Single Select")){
                    cellViewHolder.singleChoiceGroup.setVisibility(View.VISIBLE);
                    cellViewHolder.checkBoxLayout.setVisibility(View.GONE);
                    cellViewHolder.shortTextView.setVisibility(View.GONE);
                    cellViewHolder.longTextView.setVisibility(View.GONE);
                    cellViewHolder.contentLayout.setVisibility(View.GONE);

                    String selectedOption = "";
                    String correctOption = "";
                    String selectedOptionExp = "";
                    String correctOptionExp = "";

                    for(int c=1; c<=ops.size(); c++){
                        AppCompatRadioButton button = new AppCompatRadioButton(QuizSummaryListActivity.this);
                        button.setText(((QuizOption)ops.get(c-1)).getText());
                        button.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);
                        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        button.setLayoutParams(params);
                        button.setEnabled(false);
                        // Set padding for the button
                        button.setPadding(0, 5, 0, 5);
                        // A chosen option is tinted dark green if its flag is "1" and light red
                        // otherwise, and its text and explanation are kept for the summary lines
                        // below.
                        if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) != null){
                            if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())).equals(((QuizOption)ops.get(c-1)).getValue())){
                                button.setChecked(true);
                                if(((QuizOption)ops.get(c-1)).getCorrectFlag().equals("1")){
                                    button.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));
                                }else {
                                    button.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.lightred));
                                }
                                selectedOption =((QuizOption)ops.get(c-1)).getText();
                                selectedOptionExp = ((QuizOption)ops.get(c-1)).getExplanation();
                            }
                        }
                        // The correct option is always checked and tinted green, even when the
                        // learner chose another option, so the page shows both the right answer
                        // and the learner's pick.
                        if(((QuizOption)ops.get(c-1)).getCorrectFlag().equals("1")){
                            button.setChecked(true);
                            button.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));
                            correctOption =((QuizOption)ops.get(c-1)).getText();
                            correctOptionExp = ((QuizOption)ops.get(c-1)).getExplanation();
                        }
                        cellViewHolder.singleChoiceGroup.addView(button);
                    }
                    // Correctness is judged by comparing option texts. An unanswered question
                    // leaves selectedOption empty, so the not-answered line appears. If no option
                    // has flag "1" and nothing was chosen, both strings are empty and the else
                    // branch shows "Your answer: " with no text.
                    if(!selectedOption.equals(correctOption)){
                        cellViewHolder.correctAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctExpText.setVisibility(View.VISIBLE);
                        cellViewHolder.yourExpText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctAnswerText.setText(getString(R.string.correct_answer)+ ": "+correctOption);
                        cellViewHolder.correctExpText.setText(correctOptionExp);
                        if(!selectedOption.equals("")) {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedOption);
                        }else {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getResources().getString(R.string.your_answer_not));
                        }
                        cellViewHolder.yourExpText.setText(selectedOptionExp);

                    }else {
                        cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedOption);
                        cellViewHolder.yourExpText.setText(selectedOptionExp);
                        cellViewHolder.correctAnswerText.setVisibility(View.GONE);
                        cellViewHolder.correctExpText.setVisibility(View.GONE);
                    }
                }else if(((QuizQuestion)items.get(i)).getAnswerType().equals("Multi Select")){
                    // Multi select shows each option as a disabled checkbox inside its own grey
                    // row, and hides the other answer views.
                    cellViewHolder.singleChoiceGroup.setVisibility(View.GONE);

                    cellViewHolder.checkBoxLayout.removeAllViews();
                    cellViewHolder.checkBoxLayout.setVisibility(View.VISIBLE);

                    cellViewHolder.shortTextView.setVisibility(View.GONE);
                    cellViewHolder.longTextView.setVisibility(View.GONE);
                    cellViewHolder.contentLayout.setVisibility(View.GONE);
                    ArrayList<String> selectedValues = new ArrayList<>();

                    // The stored answer is a list printed as text. Example: "[a, b]" loses its
                    // brackets to become "a, b", then is split on commas and trimmed to ["a",
                    // "b"], which are compared with each option's value. An answer of "[]" gives
                    // [""], which matches no real value.
                    if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) != null){
                        String selectedAns = ((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey()));
                        String correctedSelValue = selectedAns.replace("[","");
                        String correctedSelValue2 = correctedSelValue.replace("]", "");
                        ArrayList<String> selectedOptions = new ArrayList<>(Arrays.asList(correctedSelValue2.split(",")));
                        for(int c=0; c<selectedOptions.size(); c++){
                            selectedValues.add(selectedOptions.get(c).trim());
                        }
                    }

                    cellViewHolder.checkBoxLayout.removeAllViews();
                    String selectedOption = "";
                    String correctOption = "";
                    String selectedOptionExp = "";
                    String correctOptionExp = "";

                    for(int c=1;c<=ops.size();c++){
                        LinearLayout optionRow = new LinearLayout(QuizSummaryListActivity.this);
                        optionRow.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        rowParams.setMargins(0, 5, 0, 5);
                        optionRow.setLayoutParams(rowParams);
                        optionRow.setPadding(5,0,5,0);
                        optionRow.setBackgroundResource(R.drawable.rectangle_dark_grey_bg);

                        AppCompatCheckBox checkBox = new AppCompatCheckBox(QuizSummaryListActivity.this);
                        checkBox.setText(((QuizOption)ops.get(c-1)).getText());
                        checkBox.setPadding(0,0,0,0);
                        LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        checkBoxParams.setMargins(5,5,5,5);
                        checkBoxParams.gravity=Gravity.NO_GRAVITY;
                        checkBox.setLayoutParams(checkBoxParams);
                        checkBox.setEnabled(false);
                        optionRow.addView(checkBox);
                        // Texts of the chosen options are joined in option order, each followed by
                        // a comma. Explanations are added only when not empty. A chosen option is
                        // tinted green if correct and red if not.
                        if(selectedValues.contains(((QuizOption)ops.get(c-1)).getValue())){
                            checkBox.setChecked(true);
                            selectedOption = selectedOption+((QuizOption)ops.get(c-1)).getText()+",";
                            if(!((QuizOption)ops.get(c-1)).getExplanation().isEmpty()){
                                selectedOptionExp = selectedOptionExp+((QuizOption)ops.get(c-1)).getExplanation()+",";
                            }

                            if(((QuizOption)ops.get(c-1)).getCorrectFlag().equals("1")){
                                checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));
                            }else {
                                checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.red));
                            }
                        }
                        // Correct options are always checked and green, and are joined the same
                        // way as the chosen ones, so the two strings can be compared directly.
                        if(((QuizOption)ops.get(c-1)).getCorrectFlag().equals("1")){
                            checkBox.setChecked(true);
                            checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(QuizSummaryListActivity.this, R.color.darkgreen));
                            correctOption = correctOption+((QuizOption)ops.get(c-1)).getText()+",";
                            if(!((QuizOption)ops.get(c-1)).getExplanation().isEmpty()){
                                correctOptionExp = correctOptionExp+((QuizOption)ops.get(c-1)).getExplanation()+",";
                            }
                        }

                        cellViewHolder.checkBoxLayout.addView(optionRow);

                    }
                    // The answer counts as correct only when the chosen set equals the correct set
                    // exactly. Example: with A and C correct, choosing A and C gives "A,C,"
                    // against "A,C,", which is correct. Choosing only A gives "A," against "A,C,",
                    // so the correct answer is shown.
                    if(!selectedOption.equals(correctOption)){
                        cellViewHolder.correctAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctExpText.setVisibility(View.VISIBLE);
                        cellViewHolder.yourExpText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctAnswerText.setText(getString(R.string.correct_answer)+ ": "+correctOption );
                        cellViewHolder.correctExpText.setText(correctOptionExp);
                        if(!selectedOption.equals("")) {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedOption);
                        }else {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getResources().getString(R.string.your_answer_not));
                        }
                        cellViewHolder.yourExpText.setText(selectedOptionExp);
                    }else {
                        cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedOption);
                        cellViewHolder.yourExpText.setText(selectedOptionExp);
                        cellViewHolder.correctAnswerText.setVisibility(View.GONE);
                        cellViewHolder.correctExpText.setVisibility(View.GONE);
                    }
                }else if(((QuizQuestion)items.get(i)).getAnswerType().equals("Short Text")){
                    // Short text shows the learner's text in its own view. The correct-answer line
                    // lists every accepted answer, each followed by a comma, for example ["Paris",
                    // "paris"] becomes "Paris,paris,".
                    cellViewHolder.singleChoiceGroup.setVisibility(View.GONE);
                    cellViewHolder.checkBoxLayout.setVisibility(View.GONE);
                    cellViewHolder.shortTextView.setVisibility(View.VISIBLE);
                    cellViewHolder.longTextView.setVisibility(View.GONE);
                    cellViewHolder.contentLayout.setVisibility(View.GONE);
                    String selectedShortAns = "";
                    String correctShortAns = "";
                    String correctAnsExp = "";

                    if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) != null){
                       cellViewHolder.shortTextView.setText(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) );
                       selectedShortAns = ((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey()));
                    }
                    if(acceptedAnswers.size() > 0){
                        for (int z =0;z<acceptedAnswers.size();z++){
                            correctShortAns = correctShortAns+(String)acceptedAnswers.get(z)+",";
                        }
                    }
                    // The explanation comes from the question itself, not from an option, and is
                    // used only when it is not empty.
                    if(!((QuizQuestion)items.get(i)).getExplanation().isEmpty()){
                        correctAnsExp = ((QuizQuestion)items.get(i)).getExplanation();
                    }

                    // Grading is exact membership in acceptedAnswers, with no trimming or case
                    // folding. An unanswered question leaves selectedShortAns empty, which counts as
                    // wrong unless acceptedAnswers holds an empty string.
                    if(!acceptedAnswers.contains(selectedShortAns)){
                        cellViewHolder.correctAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctExpText.setVisibility(View.VISIBLE);
                        cellViewHolder.correctAnswerText.setText(getString(R.string.correct_answer)+ ": "+correctShortAns );
                        if(!correctAnsExp.isEmpty()){
                            cellViewHolder.correctExpText.setText(correctAnsExp);
                        }

                        if(!selectedShortAns.equals("")) {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedShortAns);
                        }else {
                            cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                            cellViewHolder.yourAnswerText.setText(getResources().getString(R.string.your_answer_not));
                        }
                        // The learner's explanation line is cleared because short text options
                        // have no per-answer explanation.
                        cellViewHolder.yourExpText.setText("");

                    }else {
                        cellViewHolder.yourAnswerText.setVisibility(View.VISIBLE);
                        cellViewHolder.yourAnswerText.setText(getString(R.string.your_answer) + ": " + selectedShortAns);
                        cellViewHolder.correctAnswerText.setVisibility(View.GONE);
                        cellViewHolder.correctExpText.setVisibility(View.GONE);
                    }
                }else if(((QuizQuestion)items.get(i)).getAnswerType().equals("Long Text")){
                    // Long text is shown without grading, so every answer, explanation and
                    // correct-answer line is hidden and only the learner's text appears.
                    cellViewHolder.singleChoiceGroup.setVisibility(View.GONE);
                    cellViewHolder.checkBoxLayout.setVisibility(View.GONE);
                    cellViewHolder.shortTextView.setVisibility(View.GONE);
                    cellViewHolder.longTextView.setVisibility(View.VISIBLE);
                    cellViewHolder.contentLayout.setVisibility(View.GONE);
                    cellViewHolder.yourAnswerText.setVisibility(View.GONE);
                    cellViewHolder.yourExpText.setVisibility(View.GONE);
                    cellViewHolder.correctAnswerText.setVisibility(View.GONE);
                    cellViewHolder.correctExpText.setVisibility(View.GONE);

                    if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) != null){
                        cellViewHolder.longTextView.setText(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) );
                    }
                }else if(((QuizQuestion)items.get(i)).getAnswerType().equals("Request Media")){
                    // For media answers the stored value is a file path or URL. mediaType decides
                    // whether it goes to the video player, the image view or the PDF web view.
                    cellViewHolder.singleChoiceGroup.setVisibility(View.GONE);
                    cellViewHolder.checkBoxLayout.setVisibility(View.GONE);
                    cellViewHolder.shortTextView.setVisibility(View.GONE);
                    cellViewHolder.longTextView.setVisibility(View.GONE);
                    cellViewHolder.yourAnswerText.setVisibility(View.GONE);
                    cellViewHolder.yourExpText.setVisibility(View.GONE);
                    cellViewHolder.correctAnswerText.setVisibility(View.GONE);
                    cellViewHolder.correctExpText.setVisibility(View.GONE);
                    cellViewHolder.contentLayout.setVisibility(View.VISIBLE);

                    if(((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey())) != null){
                        if(((QuizQuestion)items.get(i)).getMediaType().equals("Video(MP4)")){
                            String filePath = ((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey()));
                            // Video uses the activity-level player, shown in this page's
                            // player view.
                            videoPlayerView = cellViewHolder.optionsVideoView;
                            // Binding another video page later moves the one shared player to that
                            // page's view, so only the video page bound most recently has a
                            // working player.
                            cellViewHolder.optionsVideoView.setVisibility(View.VISIBLE);
                            playMedia(filePath);
                        }else if(((QuizQuestion)items.get(i)).getMediaType().equals("Image(JPG)")){
                            String filePath = ((String)answers.get(((QuizQuestion)items.get(i)).getQuestionKey()));
                            // Glide loads the stored path or URL into the image view without
                            // blocking the bind.
                            cellViewHolder.answerImage.setVisibility(View.VISIBLE);
                            Glide.with(QuizSummaryListActivity.this)
                                    .load(filePath)
                                    .into(cellViewHolder.answerImage);
                        }else if(((QuizQuestion)items.get(i)).getMediaType().equals("Document(PDF)")) {
                            // Hides the video and image views so a recycled holder does not keep
                            // showing media from an earlier question.
                            cellViewHolder.optionsVideoView.setVisibility(View.GONE);
                            cellViewHolder.answerImage.setVisibility(View.GONE);
                            cellViewHolder.answerPdfView.setVisibility(View.VISIBLE);

                            String filePath = ((String) answers.get(((QuizQuestion) items.get(i)).getQuestionKey()));

                            try {
                                File pdfFile = new File(filePath);

                                if (pdfFile.exists()) {
                                    String absolutePath = pdfFile.getAbsolutePath();

                                    if (!absolutePath.startsWith("file://")) {
                                        absolutePath = "file://" + absolutePath;
                                    }

                                    // Use pdf.js as the file viewer
                                    String pdfViewerUrl =
                                            "file:///android_asset/pdfjs/web/viewer.html?file="
                                                    + absolutePath
                                                    + "#zoom=page-width";

                                    // Opens the bundled pdf.js viewer page from the app's assets.
                                    // It reads the PDF through the file URL using the file access
                                    // settings set in the holder, and the "#zoom=page-width"
                                    // fragment fits the page to the view's width.
                                    cellViewHolder.answerPdfView.loadUrl(pdfViewerUrl);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        /**
         * Looks up each child view once per holder, so binding can reuse them without searching
         * the layout again.
         */
        class QuizSummaryViewHolder extends RecyclerView.ViewHolder {
            RadioGroup singleChoiceGroup;
            LinearLayout checkBoxLayout;
            CustomFontTextView questionNumberText,questionTitleText,shortTextView,longTextView;
            RelativeLayout contentLayout;
            PlayerView optionsVideoView;
            ImageView answerImage;
            WebView answerPdfView;
            CustomFontTextView yourAnswerText,correctAnswerText,correctExpText,yourExpText;
            RelativeLayout mediaLayout;

            QuizSummaryViewHolder(View v) {
                super(v);
                singleChoiceGroup = v.findViewById(R.id.radiogroup);
                checkBoxLayout = v.findViewById(R.id.checkBoxLL);
                questionNumberText = v.findViewById(R.id.questionNumber);
                questionTitleText = v.findViewById(R.id.questionTitle);
                shortTextView = v.findViewById(R.id.shortTextTV);
                longTextView = v.findViewById(R.id.longTextTV);
                contentLayout = v.findViewById(R.id.contentRL);
                optionsVideoView = v.findViewById(R.id.my_options_video_view);
                answerImage = v.findViewById(R.id.quizAnswerImage);
                answerPdfView = v.findViewById(R.id.quizAnswerpdfView);
                // JavaScript is needed for the pdf.js viewer, and file access from file URLs lets
                // that asset page read the local PDF. Universal access stays off. Built-in zoom
                // allows pinch zooming while the on-screen zoom buttons stay hidden.
                if (answerPdfView != null) {
                    WebSettings webSettings = answerPdfView.getSettings();
                    webSettings.setJavaScriptEnabled(true);

                    webSettings.setAllowFileAccess(true);
                    webSettings.setAllowFileAccessFromFileURLs(true);
                    webSettings.setAllowUniversalAccessFromFileURLs(false);

                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setDisplayZoomControls(false);
                }
                yourAnswerText = v.findViewById(R.id.yourAnswer);
                correctAnswerText = v.findViewById(R.id.correctAnswer);
                correctExpText = v.findViewById(R.id.correctExp);
                yourExpText = v.findViewById(R.id.yourExp);
                mediaLayout = v.findViewById(R.id.mediaViewRL);

            }

        }
    }

    /**
     * Releases any earlier player and builds a new one for this file. videoPlayerView must already
     * be set by the caller, otherwise setPlayer throws.
     */
    private void playMedia(String filePath) {
        if (exoPlayer != null) {
            exoPlayer.release();
        }
        exoPlayer = new ExoPlayer.Builder(this).build();
        videoPlayerView.setPlayer(exoPlayer);
        // Resize mode is set twice, and the later RESIZE_MODE_FIT call is the one in effect.
        videoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        // Set scaling mode

        videoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        // Loads paused, so the video waits for the learner to press play instead of starting when
        // the page binds.
        exoPlayer.setPlayWhenReady(false);



        Uri uri = Uri.parse(filePath);

        // Any path containing "http" anywhere is treated as remote and handed to the player as a
        // URI string. All other paths go through the local branch.
        if(filePath.contains("http")) {
            MediaItem mediaItem = MediaItem.fromUri(filePath);
            exoPlayer.setMediaItem(mediaItem);
            exoPlayer.prepare();

        }else {

            DataSpec dataSpec = new DataSpec(uri);
            final FileDataSource fileDataSource = new FileDataSource();
            try {
                // Opening the file once logs a FileDataSourceException if the path cannot be read.
                // The source is closed in finally either way, and the player still gets the
                // MediaItem below.
                fileDataSource.open(dataSpec);
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            } finally {
                try {
                    fileDataSource.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            DataSource.Factory factory = new DataSource.Factory() {
                @Override
                public DataSource createDataSource() {
                    return fileDataSource;
                }
            };

            MediaItem mediaItem = MediaItem.fromUri(uri);

            exoPlayer.setMediaItem(mediaItem);

            exoPlayer.prepare();

        }
        // Seeks to 1000 ms in the first media item, so the paused player sits one second into the
        // video once it is prepared.
        exoPlayer.seekTo(0, 1000);

    }

    private void pauseMedia() {

    }



}
