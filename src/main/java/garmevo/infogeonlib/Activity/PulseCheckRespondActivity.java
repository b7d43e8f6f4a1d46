/*
 * Shows a pulse-check conversation with one sender, named by the intent extra created_by_name:
 * questions still waiting for a reply appear as input rows, and answered ones appear as read-only
 * rows. onCreate loads both lists from AppDatabaseDao, builds every row at once through
 * PendingAdapter and RespondedAdapter, and adds the rows straight into two LinearLayouts inside a
 * scroll view. Submitting a pending row stores the answer locally and marks the question answered.
 * When the device is online it also posts the answer through sendAnswer; it then removes the row
 * and rebuilds the answered list from the database. A 200 reply marks the stored response
 * uploaded; after any other outcome, or when offline, the response stays stored without that mark.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import app.image.ImageLoader;
import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.AnswerHolder;
import model.AssignedQuestion;
import model.PulseCheckAnswer;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import api.InfoCaptureApi;

/**
 * Rows are added directly to LinearLayouts, not to an AdapterView. The child index of each pending
 * row must therefore stay equal to its index in pendingQuestions, and the submit handlers rely on
 * this when they remove a row.
 */
public class PulseCheckRespondActivity extends AppCompatActivity {

    /**
     * Holds one inflated pending row per entry of pendingQuestions, in the same order.
     */
    LinearLayout respondListView;
    /**
     * Holds the answered rows; refreshRespondedList clears it and fills it again each time.
     */
    LinearLayout respondedListView;

    /**
     * Raw list of AssignedQuestion that PendingAdapter also uses as its items, so a removal made
     * in a submit handler shrinks this list too.
     */
    List pendingQuestions;
    /**
     * refreshRespondedList replaces this with a new list on every call, and each new
     * RespondedAdapter is built over the instance current at that time.
     */
    List respondedQuestions;

    private static String userName;
    private static String userPicture;
    /**
     * Static, so every instance of this activity shares these values. onCreate fills them from the
     * auth headers, and sendAnswer reads cookie and authToken on its background thread.
     */
    private static String cookie;
    private static String authToken;
    private SharedPreferences preferences;

    /**
     * Created in onCreate before any list is loaded; every query below is keyed by createdByName
     * or a question guid.
     */
    AppDatabaseDao repository;

    /**
     * Receives the non-fatal exception reports sent from the upload and from the submit handlers.
     */
    Tracker tracker;

    ScrollView scrollView;

    /**
     * Both the filter for every repository query and the action bar title; it is null when the
     * intent carries no such extra.
     */
    String createdByName = "";

    /**
     * Replaces the action bar title with a custom view that shows createdByName and an avatar. It
     * reads pendingQuestions and respondedQuestions, so it must run after both are filled. Any
     * exception, for example when there is no support action bar, is dropped and the default bar
     * stays.
     */
    private void setupActionBar() {

        try
        {
            ActionBar mActionBar = getSupportActionBar();
            mActionBar.setDisplayShowCustomEnabled(true);
            LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

            View mCustomView = mInflater.inflate(R.layout.custom_actionbar_imageview, null);
            ImageView mImageView = (ImageView) mCustomView.findViewById(R.id.user_image);
            TextView mTextViewTitle = (TextView) mCustomView.findViewById(R.id.user_name);

            mTextViewTitle.setText(createdByName);

            // The avatar comes from the first pending question if there is one, otherwise from the
            // first answered one.
            if(pendingQuestions.size() > 0){
                ImageLoader imageLoader = new ImageLoader(this);
                imageLoader.displayAvatar(((AssignedQuestion) pendingQuestions.get(0)).getImageUrl(), mImageView, 40);
            }else if(respondedQuestions.size() > 0){
                ImageLoader imageLoader = new ImageLoader(this);
                imageLoader.displayAvatar(((AssignedQuestion) respondedQuestions.get(0)).getImageUrl(), mImageView, 40);
            }else{
                // With no questions at all there is no image to load, so the avatar slot is
                // removed from the layout.
                mImageView.setVisibility(View.GONE);
            }

            mActionBar.setCustomView(mCustomView);

        } catch (Exception e)
        {
        }

    }

    /**
     * Rebuilds the answered section from the database. onCreate calls it first, and each
     * successful submit calls it again, so a question just answered moves here.
     */
    private void refreshRespondedList() {
        //Refresh the respondedQuestions
        respondedQuestions = new ArrayList<>();
        //Refresh the view
        respondedListView.removeAllViews();
        // Makes the section and its divider visible first; the check at the end hides both again
        // if nothing was loaded.
        respondedListView.setVisibility(View.VISIBLE);
        findViewById(R.id.middle_view).setVisibility(View.VISIBLE);
        // Returns the questions from this sender; each is paired with its stored response by guid
        // below.
        List<AssignedQuestion> questions = repository.getPulseCheckQuestions(createdByName);
        for (AssignedQuestion question : questions) {
            // Expects at least one stored response per question. Only the first one is used, and
            // an empty result would throw at get(0).
            List<PulseCheckAnswer> answers = repository.getPulseCheckResponses(question.getGuid());
            PulseCheckAnswer answer = answers.get(0);
            // Copies the answer onto the question object because RespondedAdapter reads only
            // AssignedQuestion.getAnswer.
            question.setAnswer(answer.getAnswer());
            respondedQuestions.add(question);
        }
        //Create the adapter
        RespondedAdapter respondedAdapter = new RespondedAdapter(this, R.layout.activity_pulse_check_respond_single, respondedQuestions);
        for (int i = 0; i < respondedQuestions.size(); i++) {
            // Passing a null convertView and a null parent makes every call inflate a fresh,
            // unattached row, which the loop then adds itself.
            View item = respondedAdapter.getView(i, null, null);
            respondedListView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Any answered row hides the empty placeholder.
            findViewById(android.R.id.empty).setVisibility(View.GONE);

        }
        // With no answered questions, both the section and the middle divider are removed so they
        // take no space.
        if(respondedQuestions.size() == 0){
            respondedListView.setVisibility(View.GONE);
            findViewById(R.id.middle_view).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity, so the custom exit animation replaces the
        // default one.
        overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pulse_check_respond);

        // Shows the Up arrow, which onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        repository = new AppDatabaseDao(this);

        //Track exceptions if any
        tracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(
                GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // When both names are missing, userName is a single space.
        preferences = this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        userName = preferences.getString("first_name", "") + " " + preferences.getString("last_name", "");
        userPicture = preferences.getString("user_pic", "");

        // AppUtils.getAuthHeaders supplies the session cookie and the CSRF token that sendAnswer
        // sends with every POST.
        HashMap<String, String> headers = AppUtils.getAuthHeaders(this);
        cookie = headers.get("Cookie");
        authToken = headers.get("token");
        scrollView = (ScrollView) findViewById(R.id.scrollViewId);

        Intent myIntent = getIntent();
        // Must be read before any repository call, because all loads below filter by this name.
        createdByName = myIntent.getStringExtra("created_by_name");
        setTitle("");

        //Initialize respond list view

        respondListView = (LinearLayout) findViewById(R.id.respond_list_view);
        respondedListView = (LinearLayout) findViewById(R.id.responded_list_view);
        // Runs before pendingQuestions exists; this is possible only because refreshRespondedList
        // never touches the pending list.
        refreshRespondedList();

        //Create a local pending adapter to populate pending questions
        pendingQuestions = new ArrayList<>();
        // The adapter is given this list, not the DAO result, so that submit handlers can remove
        // entries from it.
        List<AssignedQuestion> assignedQuestions = repository.loadPendingQuestions(createdByName);
        for (AssignedQuestion question : assignedQuestions) {
            pendingQuestions.add(question);
        }
        //Create the adapter
        PendingAdapter pendingAdapter = new PendingAdapter(this, R.layout.activity_pulse_check_respond_single, pendingQuestions);
        // Builds every pending row up front, in list order, so child index i of respondListView
        // matches pendingQuestions index i.
        for (int i = 0; i < pendingQuestions.size(); i++) {
            View item = pendingAdapter.getView(i, null, null);
            respondListView.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        }

        // Covers both lists, so the placeholder stays visible only when both are empty.
        if (pendingQuestions.size() > 0 || respondedQuestions.size() > 0) {
            findViewById(android.R.id.empty).setVisibility(View.GONE);
        }

        //For adding image view
        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled, yet true is returned for every item, so no other handler
        // sees the event.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Posting defers the scroll until after layout, when the content height is known, so the
        // view opens at the bottom of both lists.
        scrollView.post(new Runnable() {

            @Override
            public void run() {

                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });



    }

    /**
     * Posts one answer payload, shaped {"data":[{"guid","created_time","answer"}]}, off the main
     * thread. The result string is "TRUE" only for an exact 200 status and stays empty for any
     * other status or exception. onPostExecute uses that to decide whether to mark the response
     * uploaded.
     */
    private void sendAnswer(final JSONObject answer) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String webResponse = "";
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost postRequest = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/pulse_check/store_answers"));
                    StringEntity entity = new StringEntity(answer.toString());
                    entity.setContentType(new BasicHeader("Content-Type", "application/json"));
                    postRequest.setEntity(entity);
                    // The CSRF token and cookie are the static values set in onCreate; they are
                    // sent as headers next to the JSON body.
                    postRequest.setHeader("X-CSRF-Token", authToken);
                    postRequest.setHeader("Cookie", cookie);
                    //Execute postRequest
                    HttpResponse response = httpClient.execute(postRequest);

                    String result = EntityUtils.toString(response.getEntity());
                    int statusCode = response.getStatusLine().getStatusCode();

                    // Only the exact code 200 counts as success; a 201 or 204 leaves webResponse
                    // empty, and the response is not marked uploaded.
                    if (String.valueOf(statusCode).equalsIgnoreCase("200")) {
                        webResponse = "TRUE";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Reported as non-fatal. The return value stays empty, so onPostExecute skips
                    // the upload mark.
                    tracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build());
                }

                return webResponse;
            }

            @Override
            protected void onPostExecute(String result) {
                // Runs on the main thread after the request; an empty result means the local
                // response keeps its not-uploaded state.
                if (!result.isEmpty()) {
                    //Submit Success. Save answer id locally
                    try {
                        List<PulseCheckAnswer> answerObjects = new ArrayList<>();
                        PulseCheckAnswer pulseCheckAnswer = new PulseCheckAnswer();
                        // Takes the guid from the first entry of the payload's data array. The
                        // submit handlers put the question guid there, and they stored the local
                        // response under that same guid.
                        String answerId = answer.getJSONArray("data").getJSONObject(0).getString("guid");
                        pulseCheckAnswer.setGuid(answerId);
                        answerObjects.add(pulseCheckAnswer);
                        //Save Answers
                        repository.markRespondsUploaded(answerObjects);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tracker.send(new HitBuilders.ExceptionBuilder()
                                .setDescription(
                                        new StandardExceptionParser(getApplicationContext(), null)
                                                .getDescription(Thread.currentThread().getName(), e))
                                .setFatal(false)
                                .build());
                    }

                }
            }
        }.execute(null, null, null);
    }

    /**
     * Builds read-only rows for answered questions. lastAskedTime and lastPosition carry state
     * from one getView call to the next, so the outcome depends on the order rows are requested
     * in.
     */
    class RespondedAdapter extends ArrayAdapter {

        /**
         * Formatted time of the previous row built; it starts empty, so the first row always
         * differs.
         */
        private String lastAskedTime = "";
        private List items;
        int layoutId;
        Context context;
        /**
         * Index of the previous row built; it drives both the time-label check and the slide
         * direction.
         */
        private int lastPosition;

        public RespondedAdapter(Context context, int layoutId, List data) {
            super(context, layoutId, data);
            items = data;
            this.context = context;
            this.layoutId = layoutId;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            RespondedViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Always inflates the answered-row layout, whatever layoutId the constructor
                // received.
                row = inflater.inflate(R.layout.pulse_check_already_responed_single, parent, false);
                holder = new RespondedViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (RespondedViewHolder) row.getTag();
            }

            //set question
            holder.questionView.setText(((AssignedQuestion) items.get(position)).getQuestion());

            // The time label is hidden only when this row has the same formatted time as the
            // previous row and comes after it. Example: rows 0 and 1 both at 10:30; row 0 shows
            // the label because lastAskedTime is empty and 0 > 0 is false; row 1 hides it because
            // the time matches and 1 > 0.
            if (!lastAskedTime.equals(AppUtils.formatTime(((AssignedQuestion) items.get(position)).getCreatedTime())) || !(position > lastPosition)) {
                holder.askedTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.askedTimeView.setVisibility(View.GONE);
            }

            // Updated after the check, so the next row is compared with this one.
            lastAskedTime = AppUtils.formatTime(((AssignedQuestion) items.get(position)).getCreatedTime());
            //set asked time
            holder.askedTimeView.setText(lastAskedTime);

            // Type 1 is text, 2 is number and 3 is yes/no; any other type leaves the three answer
            // layouts as inflated.
            if (((AssignedQuestion) items.get(position)).getType() == 1) {
                //String response
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.numberLayout.setVisibility(View.GONE);
                holder.yesNoLayout.setVisibility(View.GONE);

                holder.textView.setText(((AssignedQuestion) items.get(position)).getAnswer());

            } else if (((AssignedQuestion) items.get(position)).getType() == 2) {
                //Number response
                holder.numberLayout.setVisibility(View.VISIBLE);
                holder.yesNoLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);
                holder.numberView.setText(((AssignedQuestion) items.get(position)).getAnswer());

            } else if (((AssignedQuestion) items.get(position)).getType() == 3) {
                //Yes or no response

                holder.yesNoLayout.setVisibility(View.VISIBLE);
                holder.numberLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);

                // A stored "1" shows Yes, and any other value shows No; the yes/no submit handler
                // stores only "1" or "0".
                if ((((AssignedQuestion) items.get(position)).getAnswer()).equals("1")) {
                    holder.yesNoView.setText("Yes");
                } else {
                    holder.yesNoView.setText("No");
                }

            }

            //Animation
            row.setTranslationY(lastPosition <= position ? 700 : -700);
            // The line before sets the start offset: 700 px below when rows arrive in ascending
            // order, as they do from the build loops, or 700 px above otherwise. The row then
            // slides back to 0 over 300 ms.
            row.animate()
                    .setInterpolator(new DecelerateInterpolator(1.f))
                    .translationY(0)
                    .setDuration(300)
                    .setListener(null);
            // Recorded after the animation choice, so the next call compares against this row.
            lastPosition = position;

            return row;
        }

        /**
         * Caches the view lookups of one answered row. Here yes_no_no is a text view; in the
         * pending layout the same id is a switch.
         */
        private class RespondedViewHolder {
            TextView questionView;
            TextView askedTimeView;
            CustomFontTextView textView;
            CustomFontTextView numberView;
            CustomFontTextView yesNoView;
            RelativeLayout yesNoLayout;
            RelativeLayout textLayout;
            RelativeLayout numberLayout;

            RespondedViewHolder(View view) {
                yesNoLayout = (RelativeLayout) view.findViewById(R.id.enter_yes_no_relative);
                textLayout = (RelativeLayout) view.findViewById(R.id.enter_text_relative);
                numberLayout = (RelativeLayout) view.findViewById(R.id.enter_number_relative);

                questionView = (TextView) view.findViewById(R.id.question);
                askedTimeView = (TextView) view.findViewById(R.id.asked_time);
                textView = (CustomFontTextView) view.findViewById(R.id.enter_text);
                numberView = (CustomFontTextView) view.findViewById(R.id.enter_number);
                yesNoView = (CustomFontTextView) view.findViewById(R.id.yes_no_no);

            }
        }
    }

    /**
     * Returns true without inflating any items, so the options menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Builds pending rows that carry an input and a send button matching the question type. Each
     * row gets its own AnswerHolder, and the row's listeners and click handler capture that holder
     * together with the row's question.
     */
    class PendingAdapter extends ArrayAdapter {

        /**
         * Works like the same field in RespondedAdapter: it is compared with each row to decide
         * whether the time label shows.
         */
        private String lastAskedTime = "";
        private List items;
        int layoutId;
        Context context;
        private int lastPosition;

        public PendingAdapter(Context context, int layoutId, List data) {
            super(context, layoutId, data);
            items = data;
            this.context = context;
            this.layoutId = layoutId;

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;
            PendingViewHolder holder = null;

            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Always inflates the pending-row layout; this is also the layoutId onCreate
                // passes in.
                row = inflater.inflate(R.layout.activity_pulse_check_respond_single, parent, false);
                holder = new PendingViewHolder(row);
                row.setTag(holder);
            } else {
                holder = (PendingViewHolder) row.getTag();
            }

            //set question
            holder.questionView.setText(((AssignedQuestion) items.get(position)).getQuestion());

            // Captured so that the click handlers can look up the row's current index when they
            // run.
            final AssignedQuestion question = (AssignedQuestion) items.get(position);

            if (!lastAskedTime.equals(AppUtils.formatTime(((AssignedQuestion) items.get(position)).getCreatedTime())) || !(position > lastPosition)) {
                holder.askedTimeView.setVisibility(View.VISIBLE);
            } else {
                holder.askedTimeView.setVisibility(View.GONE);
            }

            lastAskedTime = AppUtils.formatTime(((AssignedQuestion) items.get(position)).getCreatedTime());
            //set asked time
            holder.askedTimeView.setText(lastAskedTime);

            if (((AssignedQuestion) items.get(position)).getType() == 1) {
                //String response
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.numberLayout.setVisibility(View.GONE);
                holder.yesNoLayout.setVisibility(View.GONE);

                // Per-row holder that the text watcher writes and the send handler reads.
                AnswerHolder answer = new AnswerHolder();


                // addTextChangedListener adds a listener rather than replacing one. Because every
                // row here is freshly inflated, each input ends up with exactly one watcher.
                holder.textInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The value is trimmed, so input made only of spaces counts as empty at
                        // send time.
                        answer.set(editable.toString().trim());
                    }
                });

                holder.sendTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finds the current index again because earlier submissions shift it.
                        // Example: with rows A, B, C, submitting A moves B from 1 to 0; B's
                        // captured position 1 would now point at C.
                        int position = items.indexOf(question);
                        // Blocks the submit when nothing has been typed yet (the holder is still
                        // unset) or the trimmed text is empty.
                        if (answer.get() != null && !answer.get().toString().isEmpty()) {

                            //save answer to local db
                            try {
                                List<PulseCheckAnswer> answerObjects = new ArrayList<>();

                                String currentTimeStamp = AppUtils.currentTime();
                                PulseCheckAnswer pulseCheckAnswer = new PulseCheckAnswer();
                                pulseCheckAnswer.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                                pulseCheckAnswer.setAnswer(answer.get());
                                pulseCheckAnswer.setCreatedTime(currentTimeStamp);
                                answerObjects.add(pulseCheckAnswer);
                                //Save Answers
                                repository.insertPulseCheckResponses(answerObjects);

                                //Mark the question as responded in local db
                                AssignedQuestion assignedQuestion = new AssignedQuestion();
                                assignedQuestion.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                                List<AssignedQuestion> assignedQuestions = new ArrayList<AssignedQuestion>();
                                assignedQuestions.add(assignedQuestion);
                                // The question needs only its guid to be marked answered; after
                                // that, loadPendingQuestions no longer returns it on a later load.
                                repository.markAnswered(assignedQuestions);

                                // When offline nothing is sent, and the stored response keeps its
                                // not-uploaded state.
                                if(AppUtils.isOnline(PulseCheckRespondActivity.this)){
                                    //If web available send to server
                                    JSONObject answerData = new JSONObject();
                                    answerData.put("guid", ((AssignedQuestion) items.get(position)).getGuid());
                                    answerData.put("created_time", currentTimeStamp);
                                    answerData.put("answer", answer.get());
                                    JSONArray answers = new JSONArray();
                                    answers.put(answerData);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", answers);
                                    // The upload runs in the background, so the toast below
                                    // appears before its result is known.
                                    sendAnswer(jsonObject);
                                }
                                AppUtils.showToast(PulseCheckRespondActivity.this, "Message has been Sent.");
                                //refresh the view
                                items.remove(position);
                                // items.remove and respondListView.removeViewAt use the same
                                // index, which keeps the children aligned with the list. Removing
                                // from only one of them would make later indexOf results point at
                                // the wrong row.
                                notifyDataSetChanged();
                                //Remove this view
                                respondListView.removeViewAt(position);
                                //refresh responded list
                                refreshRespondedList();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An exception stops the sequence where it occurs. Earlier steps,
                                // such as the local insert, stay done, while the row may remain on
                                // screen.
                                tracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(
                                                new StandardExceptionParser(getApplicationContext(), null)
                                                        .getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }

                        } else {
                            // Shown for an empty or untouched field; nothing is stored in that
                            // case.
                            AppUtils.showDialog(PulseCheckRespondActivity.this, "Field can't be empty.", "Error");
                        }

                    }
                });

            } else if (((AssignedQuestion) items.get(position)).getType() == 2) {
                //Number response
                holder.numberLayout.setVisibility(View.VISIBLE);
                holder.yesNoLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);

                // Opens a signed decimal keypad; the value is still kept as trimmed text and
                // stored as a string.
                holder.numberInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Separate holder for the number input, filled by the watcher below.
                AnswerHolder answer = new AnswerHolder();

                holder.numberInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        answer.set(editable.toString().trim());
                    }
                });

                holder.sendNumberView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same flow as the text branch: index lookup, local insert, marking the
                        // question answered, optional upload, then removal from the list and the
                        // view.
                        int position = items.indexOf(question);
                        if (answer.get() != null && !answer.get().toString().isEmpty()) {

                            //save answer to local db
                            try {
                                List<PulseCheckAnswer> answerObjects = new ArrayList<>();

                                String currentTimeStamp = AppUtils.currentTime();
                                PulseCheckAnswer pulseCheckAnswer = new PulseCheckAnswer();
                                pulseCheckAnswer.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                                pulseCheckAnswer.setAnswer(answer.get());
                                pulseCheckAnswer.setCreatedTime(currentTimeStamp);
                                answerObjects.add(pulseCheckAnswer);
                                //Save Answers
                                repository.insertPulseCheckResponses(answerObjects);

                                //Mark the question as responded in local db
                                AssignedQuestion assignedQuestion = new AssignedQuestion();
                                assignedQuestion.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                                List<AssignedQuestion> assignedQuestions = new ArrayList<AssignedQuestion>();
                                assignedQuestions.add(assignedQuestion);
                                repository.markAnswered(assignedQuestions);

                                if(AppUtils.isOnline(PulseCheckRespondActivity.this)){
                                    //If web available send to server
                                    JSONObject answerData = new JSONObject();
                                    answerData.put("guid", ((AssignedQuestion) items.get(position)).getGuid());
                                    answerData.put("created_time", currentTimeStamp);
                                    answerData.put("answer", answer.get());
                                    JSONArray answers = new JSONArray();
                                    answers.put(answerData);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("data", answers);
                                    sendAnswer(jsonObject);
                                }
                                AppUtils.showToast(PulseCheckRespondActivity.this, "Message has been Sent.");
                                //refresh the view
                                items.remove(position);
                                notifyDataSetChanged();
                                //Remove this view
                                respondListView.removeViewAt(position);
                                //refresh responded list
                                refreshRespondedList();
                            } catch (Exception e) {
                                e.printStackTrace();
                                tracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(
                                                new StandardExceptionParser(getApplicationContext(), null)
                                                        .getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }

                        } else {
                            AppUtils.showDialog(PulseCheckRespondActivity.this, "Field can't be empty.", "Error");
                        }

                    }
                });

            } else if (((AssignedQuestion) items.get(position)).getType() == 3) {
                //Yes or no response
                holder.yesNoSwitch.setSwitchPadding(20);
                holder.yesNoSwitch.setThumbDrawable(getResources().getDrawable(R.drawable.switch_compact_thumb));

                holder.yesNoLayout.setVisibility(View.VISIBLE);
                holder.numberLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.GONE);

                AnswerHolder answer = new AnswerHolder();
                // Seeds the holder with false before any toggle happens.
                answer.set(false);

                holder.yesNoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        // Each toggle overwrites the holder, so only the last state counts at send
                        // time.
                        answer.set(b);
                    }
                });

                holder.sendYesView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // There is no emptiness check here, because the switch always has a value.
                        int position = items.indexOf(question);

                        //save answer to local db
                        try {
                            List<PulseCheckAnswer> answerObjects = new ArrayList<>();

                            String currentTimeStamp = AppUtils.currentTime();

                            String answerString = "1";
                            // A checked switch gives "1" and an unchecked one gives "0"; the
                            // initial "1" is always overwritten.
                            if(answer.isChecked()){
                                answerString = "1";
                            }else{
                                answerString = "0";
                            }

                            PulseCheckAnswer pulseCheckAnswer = new PulseCheckAnswer();
                            pulseCheckAnswer.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                            pulseCheckAnswer.setAnswer(answerString);
                            pulseCheckAnswer.setCreatedTime(currentTimeStamp);
                            answerObjects.add(pulseCheckAnswer);
                            //Save Answers
                            repository.insertPulseCheckResponses(answerObjects);

                            //Mark the question as responded in local db
                            AssignedQuestion assignedQuestion = new AssignedQuestion();
                            assignedQuestion.setGuid(((AssignedQuestion) items.get(position)).getGuid());
                            List<AssignedQuestion> assignedQuestions = new ArrayList<AssignedQuestion>();
                            assignedQuestions.add(assignedQuestion);
                            repository.markAnswered(assignedQuestions);

                            if(AppUtils.isOnline(PulseCheckRespondActivity.this)){
                                //If web available send to server
                                JSONObject answerData = new JSONObject();
                                answerData.put("guid", ((AssignedQuestion) items.get(position)).getGuid());
                                answerData.put("created_time", currentTimeStamp);
                                // Sends the same "1" or "0" string that was stored locally, which
                                // RespondedAdapter later shows as Yes or No.
                                answerData.put("answer", answerString);
                                JSONArray answers = new JSONArray();
                                answers.put(answerData);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("data", answers);
                                sendAnswer(jsonObject);
                            }
                            AppUtils.showToast(PulseCheckRespondActivity.this, "Message has been Sent.");
                            //refresh the view
                            items.remove(position);
                            notifyDataSetChanged();
                            //Remove this view
                            respondListView.removeViewAt(position);
                            //refresh responded list
                            refreshRespondedList();
                        } catch (Exception e) {
                            e.printStackTrace();
                            tracker.send(new HitBuilders.ExceptionBuilder()
                                    .setDescription(
                                            new StandardExceptionParser(getApplicationContext(), null)
                                                    .getDescription(Thread.currentThread().getName(), e))
                                    .setFatal(false)
                                    .build());
                        }

                    }
                });

            }

            //Animation
            row.setTranslationY(lastPosition <= position ? 700 : -700);
            // Same slide-in as the answered rows: 700 px below for ascending builds, back to 0
            // over 300 ms.
            row.animate()
                    .setInterpolator(new DecelerateInterpolator(1.f))
                    .translationY(0)
                    .setDuration(300)
                    .setListener(null);
            // Recorded after the slide direction is chosen, so the next call compares against this
            // row.
            lastPosition = position;

            return row;
        }

        /**
         * Caches the view lookups of one pending row. It shares ids with the answered layout, but
         * here enter_text and enter_number are editable inputs and yes_no_no is a switch.
         */
        private class PendingViewHolder {
            TextView questionView;
            TextView askedTimeView;
            EditText textInput;
            EditText numberInput;
            ImageView sendTextView;
            ImageView sendNumberView;
            ImageView sendYesView;
            SwitchCompat yesNoSwitch;
            RelativeLayout yesNoLayout;
            RelativeLayout textLayout;
            RelativeLayout numberLayout;

            PendingViewHolder(View view) {
                yesNoLayout = (RelativeLayout) view.findViewById(R.id.enter_yes_no_relative);
                textLayout = (RelativeLayout) view.findViewById(R.id.enter_text_relative);
                numberLayout = (RelativeLayout) view.findViewById(R.id.enter_number_relative);

                questionView = (TextView) view.findViewById(R.id.question);
                askedTimeView = (TextView) view.findViewById(R.id.asked_time);
                textInput = (EditText) view.findViewById(R.id.enter_text);
                numberInput = (EditText) view.findViewById(R.id.enter_number);
                sendYesView = (ImageView) view.findViewById(R.id.send_yes);
                sendTextView = (ImageView) view.findViewById(R.id.send_text);
                sendNumberView = (ImageView) view.findViewById(R.id.send_number);
                yesNoSwitch = (SwitchCompat) view.findViewById(R.id.yes_no_no);

            }
        }
    }
}
