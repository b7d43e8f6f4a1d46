package garmevo.infogeonlib.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import app.data.DatabaseHelper;
import app.image.ImageLoader;
import app.util.AppUtils;
import app.util.Stopwatch;
import model.DocumentItem;
import model.ModuleItem;
import model.ShowcaseEntry;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    /**
     * These are static, so they are shared by every instance of this activity; loadShowcase and
     * loadVotes replace them.
     */
    public static ArrayList moduleItems, sharedItems;
    private String moduleId;
    LinkedHashMap pendingHtml = new LinkedHashMap<>();
    LinkedHashMap commentCounts = new LinkedHashMap<>();
    String endTime, lastAction, downloadUrl, courseId;
    FileProgressReceiver actionReceiver;
    String lastSeen = "0";
    private String fileType, keywords, ratingCriteria, contestStage;
    /**
     * onResume reads the items for this id, so it must be set before the activity resumes.
     */
    public static String currentMid = "";
    int selectedIndex = 0;
    /**
     * A deadline of 0 means no access limit in canAccess.
     */
    long deadline = 0, currentTime, startTime, currentTime2;
    ReloadReceiver refreshReceiver;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    IntentFilter intentFilter;
    DownloadProgressReceiver fetchReceiver;
    /**
     * -1 means no document is selected, and canAccess then never blocks.
     */
    int currentIndex = -1;
    Stopwatch stopwatch;

    boolean metricsPending = false;
    private boolean fetchPending = false;
    Toolbar toolbar;
    CustomFontTextView moduleTitleText, subtitleText, completionText;
    ImageView actionIcon, shareIcon;
    RelativeLayout makeEntryLayout;
    private RecyclerView recyclerView, voteList, commentList;
    LinearLayout.LayoutParams cardLayoutParams;
    FrameLayout contentContainer, contentFrame;
    //Setting up the Document adapter
    DocumentAdapter adapter;
    ShowcaseVoteAdapter voteAdapter;
    ShowcaseSubmissionAdapter filterAdapter;
    ImageView backButton, closeIcon, menuIcon;
    AlertDialog dialog;
    AppBarLayout appBar;
    //Layout Card
    CardView feedbackCard;
    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    LinkedHashMap likeCounts = new LinkedHashMap<>();
    HashMap itemStatus = new HashMap<>(), attempts = new HashMap<>();
    LinearLayout dueDatesLayout, contestStageLayout, voteLayout, topLayout, submissionLayout, moduleInfoLayout, modPointsLayout;
    private float totalScore = 0;
    private boolean autoOpen = false;
    private boolean hasScores = false;
    private boolean practiceAvailable = false;
    private boolean chatOpened = false;
    HashMap quizScores = new HashMap<>(), passMarks = new HashMap<>();

    ImageView firstWinnerImage, footerImage, headerImage;
    CustomFontTextView firstNameText, secondNameText;
    CustomFontTextView firstVoteText, secondVoteText, thirdVoteText;
    CustomFontTextView infoText, voteDueDaysText;
    LinearLayout detailsLayout;
    CustomFontTextView noticeText, submissionEndText, voteEndText, stagesText, submissionStartText;
    AlertDialog deleteDialog;
    TextView chatCountText;
    CustomFontTextView submissionLabel, voteLabel, commentCountText, countLabel;
    LinearLayout contentMainLayout, footerLayout;
    View modPointsView;
    CustomFontTextView modPointsText;
    private ArrayList shownItems = new ArrayList<>(), pendingItems;
    ShowcaseEntry channelData;
    String channelId;
    private String entityType, configId, pendingTitle;
    ArrayList moduleList, items, submissions;
    DatabaseHelper repository;
    EditText searchEdit;

    /**
     * All four receivers must already be registered here, because unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(downloadReceiver);
        unregisterReceiver(fetchReceiver);
        unregisterReceiver(actionReceiver);
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists must be non-empty; updateProgress and computeScore read moduleList.get(0) and
        // walk moduleItems.
        if (moduleList.size() > 0 && moduleItems.size() > 0) {
            // lastSeen of "0" means no session is being timed, so neither metrics nor the quit
            // confirmation run.
            if (!lastSeen.equals("0")) {
                //Calculate the time spent by the user
                endTime = String.valueOf(System.currentTimeMillis() / 1000);
                if (metricsPending) {
                    sendMetrics();
                } else {
                    confirmQuit(stopwatch.getElapsed());
                }
            }
            likeCounts = repository.getLikeCounts(moduleId);
            // The flag is cleared before the network check, so when offline the sync is dropped
            // rather than retried on the next resume.
            if (fetchPending) {
                fetchPending = false;
                if (AppUtils.isNetworkAvailable(ModuleDocumentShowcaseActivity.this)) {
                    new ScoreSyncTask().execute(new String[0]);
                }
            } else {
                // Posted from the main thread, so it runs only after onResume has returned.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateProgress();
                    }
                });
            }
            shownItems = repository.getItemsForMid(currentMid);
            if (shownItems.size() > 0) {
                bindDetails();
                detailsLayout.setVisibility(View.VISIBLE);
            } else {
                detailsLayout.setVisibility(View.GONE);
            }
            //Reload the adapters to show the changes that have been made
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (voteAdapter != null) {
                voteAdapter.notifyDataSetChanged();
            }
            // computeScore touches the database, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    computeScore();
                }
            }).start();

            if (chatOpened) {
                //Reload the adapters to show the changes
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        reloadAdapters();
                    }
                }).start();
            }
            if (channelData != null) {
                loadSubmissions();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        //Close the popups if they are open
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * pendingModules starts true and turns false as soon as one doc or quiz item has completed ==
     * 0. pendingCount counts only items with completed == 1, so other values count toward neither.
     */
    private void updateProgress() {
        try {
            int pendingCount = 0;
            boolean pendingModules = true;
            //Checking whether there are incomplete activities in the current activity
            for (int i1 = 0; i1 < moduleItems.size(); i1++) {
                if (((DocumentItem) moduleItems.get(i1)).getType().equalsIgnoreCase("doc") || ((DocumentItem) moduleItems.get(i1)).getType().equalsIgnoreCase("quiz")) {

                    if (((DocumentItem) moduleItems.get(i1)).getCompleted() == 0) {
                        pendingModules = false;
                    }
                    if (((DocumentItem) moduleItems.get(i1)).getCompleted() == 1) {
                        pendingCount++;
                    }
                }

            }
            // Any module status other than "0" forces pendingModules to true, whatever the item
            // flags say. On the "0" path the status is written twice, and the value stored last is
            // "0".
            if (!((ModuleItem) moduleList.get(0)).getStatus().equals("0")) {
                pendingModules = true;
            } else {
                repository.updateModuleStatus(moduleId, "1");
                repository.updateModuleStatus(moduleId, "0");
            }
            updateCompletionText(pendingCount);
            System.out.println("user passed " + pendingModules);
            if (pendingModules) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (moduleList.size() > 0) {
                            evaluatePassing();
                        }
                    }
                }).start();
                ArrayList taskPosts = repository.getTaskPosts("0", moduleId);
                // The feedback card needs all three: no task posts for the module, feedback flag
                // "1", and a pendingHtml entry for moduleId.
                if (taskPosts.size() == 0 && ((ModuleItem) moduleList.get(0)).getFeedbackFlag().equals("1") && pendingHtml.get(moduleId) != null) {
                    feedbackCard.setVisibility(View.VISIBLE);
                    practiceAvailable = true;
                    if (autoOpen) {
                        //Bring up the feedback option
                        feedbackCard.performClick();
                        autoOpen = false;
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        // Until the feedback card has been shown once, autoOpen is set back to true, so the next
        // run that shows the card also clicks it open.
        if (!practiceAvailable) {
            autoOpen = true;
        }
    }

    private void hideKeyboard() {
        //Hide the key board
        try {
            // Runs 200 ms later through searchEdit's message queue, and reads the window token at
            // that moment.
            searchEdit.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadVotes() {
        try {
            //Load the list of votes
            ArrayList votes = repository.getVotes(channelId);
            if (votes.size() > 0) {
                voteList.setVisibility(View.VISIBLE);
                voteLayout.setVisibility(View.VISIBLE);
            }
            sharedItems = new ArrayList();
            // These are parsed from strings; a value that is not a number throws
            // NumberFormatException, and the catch below then skips building the vote list.
            startTime = Long.parseLong(channelData.getVoteEnd());
            currentTime = Long.parseLong(channelData.getSubmissionEnd());
            currentTime2 = Long.parseLong(AppUtils.getCurrentTime());
            // currentTime holds the submission end and currentTime2 holds now. After submissions
            // close, only entries that have a like count are listed, in the key order of
            // likeCounts, and each id is added at most once. Before that, the repository list is
            // used unchanged.
            if (currentTime < currentTime2) {
                //Only list the entries that have likes recorded, in the order of the likes
                voteDueDaysText.setVisibility(View.GONE);
                for (String key : (Set<String>) likeCounts.keySet()) {
                    for (Object vote : votes) {
                        ShowcaseEntry channelItem = (ShowcaseEntry) vote;
                        if (channelItem.getId().equals(key)) {
                            sharedItems.add(channelItem);
                            break;
                        }
                    }
                }
            } else {
                sharedItems = votes;
            }
            //Display the days remaining
            String remainingDays = AppUtils.getRemainingDays(String.valueOf(currentTime));
            voteDueDaysText.setText(remainingDays);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            voteList.setLayoutManager(layoutManager);
            voteAdapter = new ShowcaseVoteAdapter(this, R.layout.module_showcase_vote_single_layout, sharedItems);
            voteList.setHasFixedSize(true);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            voteList.setItemAnimator(itemAnimator);
            voteList.setNestedScrollingEnabled(false);
            RecyclerView.ItemAnimator itemAnimator2 = new DefaultItemAnimator();
            voteList.setItemAnimator(itemAnimator2);
            voteList.setNestedScrollingEnabled(false);
            voteList.setFocusable(false);
            voteList.setAdapter(voteAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadSubmissions() {
        try {
            //Load the list of submissions
            items = repository.getSubmissions(channelId);
            if (items.size() > 0) {
                commentList.setVisibility(View.VISIBLE);
                submissionLayout.setVisibility(View.VISIBLE);
            }
            long startTime = Long.parseLong(channelData.getSubmissionStart());

            //Hide the make entry option if the deadline has passed
            if (startTime < Long.parseLong(AppUtils.getCurrentTime())) {
                makeEntryLayout.setVisibility(View.GONE);
                submissionStartText.setVisibility(View.GONE);
            }
            //Calculate the remaining time to the end of the challenge
            String remainingDays = AppUtils.getRemainingDays(String.valueOf(startTime));
            submissionStartText.setText(remainingDays);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            commentList.setLayoutManager(layoutManager);
            filterAdapter = new ShowcaseSubmissionAdapter(this, R.layout.module_showcase_submission_single_layout, items);
            commentList.setHasFixedSize(true);
            commentList.setNestedScrollingEnabled(false);
            RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
            commentList.setItemAnimator(itemAnimator);
            commentList.setNestedScrollingEnabled(false);
            commentList.setFocusable(false);
            itemAnimator = new DefaultItemAnimator();
            commentList.setItemAnimator(itemAnimator);
            commentList.setAdapter(filterAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks opening only when all of these hold: a deadline is set, a document is selected, that
     * document is not completed, and the stopwatch has not yet reached the deadline. deadline must
     * use the same unit as stopwatch.getElapsed().
     */
    private boolean canAccess() {
        boolean canOpen = true;
        long currentTime = stopwatch.getElapsed();
        //Ensure that a deadline has been set for the current document item
        if (deadline != 0 && currentIndex != -1) {
            //Ensure that there is no complete marker on the current document
            if (((DocumentItem) moduleItems.get(currentIndex)).getCompleted() == 0 && currentTime < deadline) {
                //Prevent the user from accesing the current document
                canOpen = false;
            }
        }
        return canOpen;
    }

    private void hideSections() {
        moduleInfoLayout.setVisibility(View.GONE);
        makeEntryLayout.setVisibility(View.GONE);
        dueDatesLayout.setVisibility(View.GONE);
        contestStageLayout.setVisibility(View.GONE);
    }

    /**
     * Called from a worker thread. The adapter refreshes are posted to the main looper, since
     * notifyDataSetChanged must run on the main thread.
     */
    private void reloadAdapters() {
        chatOpened = false;
        attempts = repository.getAttempts();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (filterAdapter != null) {
                    filterAdapter.notifyDataSetChanged();
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (voteAdapter != null) {
                    voteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs on a worker thread, started from onResume; synchronized so overlapping runs don't
     * interleave their additions to totalScore. The sum restarts from 0 each time and is shown
     * through mainHandler, because views may only be touched on the main thread.
     */
    private void computeScore() {
        synchronized (this) {
            totalScore = 0;
            try {
                final HashMap chatCounts = repository.getChatCounts(((ModuleItem) moduleList.get(0)).getChatId());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Check whether there are any chats for the module
                        if (chatCounts.get(((ModuleItem) moduleList.get(0)).getChatId()) != null) {
                            //Show the number of chats in the box
                            chatCountText.setVisibility(View.VISIBLE);
                            chatCountText.setText(String.valueOf(chatCounts.get(((ModuleItem) moduleList.get(0)).getChatId())));
                        } else {
                            chatCountText.setVisibility(View.GONE);
                        }
                    }
                });
                if (!((ModuleItem) moduleList.get(0)).getStatus().equals("0")) {
                    totalScore += Float.parseFloat(((ModuleItem) moduleList.get(0)).getScore());
                }
                //Evaluating the quiz scores
                HashMap quizScores = repository.getScores(moduleId);

                // Quizzes are looked up by entity id; html5, scorm and learnbee documents by
                // document id. Any other source adds nothing. For example, module score "12.5"
                // plus quiz scores 5.0 and 2.25 gives 19.75.
                for (int i = 0; i < moduleItems.size(); i++) {
                    if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")) {
                        if (quizScores.get(((DocumentItem) moduleItems.get(i)).getEntityId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getEntityId());
                        }
                    } else if (((DocumentItem) moduleItems.get(i)).getSource().equalsIgnoreCase("html5")) {
                        if (quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId());
                        }
                    } else if (((DocumentItem) moduleItems.get(i)).getSource().equalsIgnoreCase("scorm")) {
                        if (quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId());
                        }
                    } else if (((DocumentItem) moduleItems.get(i)).getSource().equalsIgnoreCase("learnbee")) {
                        if (quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId()) != null) {
                            hasScores = true;
                            totalScore += (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Display the computed score
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // hasScores is never reset inside computeScore, so once any score has been
                    // found the box stays visible even when the total is 0.
                    if (totalScore > 0 || hasScores) {
                        //Show the label and the box element
                        modPointsView.setVisibility(View.VISIBLE);
                        modPointsLayout.setVisibility(View.VISIBLE);
                        //Format the score to the user
                        NumberFormat formatter = new DecimalFormat("0.##");
                        modPointsText.setText(formatter.format(totalScore));
                    } else {
                        modPointsView.setVisibility(View.GONE);
                        //Hide the score from the user
                        modPointsLayout.setVisibility(View.GONE);
                    }
                }
            });

        }
    }

    private void showDetails() {
        //Populate the showcase details
        try {
            moduleInfoLayout.setVisibility(View.VISIBLE);
            makeEntryLayout.setVisibility(View.VISIBLE);
            dueDatesLayout.setVisibility(View.VISIBLE);
            contestStageLayout.setVisibility(View.VISIBLE);
            //Display the details of the current showcase
            infoText.setText(channelData.getDescription());
            configId = channelData.getConfigId();
            pendingTitle = channelData.getTitle();
            fileType = channelData.getFileType();
            keywords = channelData.getKeywords();
            ratingCriteria = channelData.getRatingCriteria();
            contestStage = channelData.getContestStage();
            // Stage "1" is the practice-only flow, so both end dates and their labels are hidden.
            // INVISIBLE keeps the labels' space in the layout.
            if (contestStage.equals("1")) {
                stagesText.setText("Practice & Get Feedback Only");
                submissionEndText.setVisibility(View.GONE);
                voteEndText.setVisibility(View.GONE);
                submissionLabel.setVisibility(View.INVISIBLE);
                voteLabel.setVisibility(View.INVISIBLE);
            } else {
                //Set the default information on the page
                voteEndText.setVisibility(View.VISIBLE);
                submissionEndText.setVisibility(View.VISIBLE);
                submissionLabel.setVisibility(View.VISIBLE);
                voteLabel.setVisibility(View.VISIBLE);
                stagesText.setText("Practice > Get Feedback > Showcase > Win");
            }
            //Display the start time of the challenge
            long startTime = Long.parseLong(channelData.getSubmissionStart());
            // The showcase times are in seconds; they are multiplied by 1000 because formatDate
            // takes milliseconds. For example, 1700000000 becomes 1700000000000.
            String remainingDays = formatDate(startTime * 1000);
            noticeText.setText(remainingDays);
            //Display the end time of the submissions
            long currentTime = Long.parseLong(channelData.getSubmissionEnd());
            String remainingDays2 = formatDate(currentTime * 1000);
            submissionEndText.setText(remainingDays2);
            //Display the end time of the voting
            currentTime = Long.parseLong(channelData.getVoteEnd());
            String remainingDays3 = formatDate(currentTime * 1000);
            voteEndText.setText(remainingDays3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects at least one entry in submissions. The second and third places are filled only when
     * the list is long enough; the third goes into moduleTitleText and headerImage.
     */
    private void showTopSubmissions() {
        try {
            topLayout.setVisibility(View.VISIBLE);
            firstNameText.setText(((ShowcaseEntry) submissions.get(0)).getName());
            firstVoteText.setText(((ShowcaseEntry) submissions.get(0)).getVotes());
            //Display the current top submissions on the screen
            Glide.with(this).load(((ShowcaseEntry) submissions.get(0)).getImageUrl())
                    .into(firstWinnerImage);
            if (submissions.size() > 1) {
                secondNameText.setText(((ShowcaseEntry) submissions.get(1)).getName());
                secondVoteText.setText(((ShowcaseEntry) submissions.get(1)).getVotes());
                Glide.with(this)
                        .load(((ShowcaseEntry) submissions.get(1)).getImageUrl())
                        .into(footerImage);
            }
            if (submissions.size() > 2) {
                moduleTitleText.setText(((ShowcaseEntry) submissions.get(2)).getName());
                thirdVoteText.setText(((ShowcaseEntry) submissions.get(2)).getVotes());
                Glide.with(this)
                        .load(((ShowcaseEntry) submissions.get(2)).getImageUrl())
                        .into(headerImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the first "showcase" item is taken out. The break matters because remove(i) shifts the
     * following items down one index. If there is no showcase item, channelId and entityType stay
     * unset.
     */
    private void loadShowcase() {
        moduleItems = repository.getModuleDocuments(moduleId);
        moduleList = repository.getModules(moduleId);
        //Take the showcase item out of the document list
        for (int i = 0; i < moduleItems.size(); i++) {
            if (((DocumentItem) moduleItems.get(i)).getType().equals("showcase")) {
                entityType = ((DocumentItem) moduleItems.get(i)).getType();
                channelId = ((DocumentItem) moduleItems.get(i)).getEntityId();
                moduleItems.remove(i);
                break;
            }
        }
        if (moduleList.size() > 0) {
            ((ModuleItem) moduleList.get(0)).getId();
            subtitleText.setText(((ModuleItem) moduleList.get(0)).getTitle());
            completionText.setText(((ModuleItem) moduleList.get(0)).getDescription());
            countLabel.setText(AppUtils.formatCount(((ModuleItem) moduleList.get(0)).getCount()));
            if (!((ModuleItem) moduleList.get(0)).getImageUrl().equals("")) {
                ImageLoader imgLoader = new ImageLoader(this, true);
                imgLoader.displayWithLabel(((ModuleItem) moduleList.get(0)).getImageUrl(), actionIcon, 200, null);
            } else {
                actionIcon.setImageResource(R.drawable.channels_default_image);
            }
            //Setting the default dimensions of the video player
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // This is the width, not the height. Dividing by 16/9 gives a 16:9 box; a width of
            // 1080 px gives 1080 / 1.77777778 = 607.5, cast to 607.
            double displayHeight = displaymetrics.widthPixels;
            //Keep a 16:9 ratio to the screen width
            actionIcon.requestLayout();
            actionIcon.getLayoutParams().height = (int) (displayHeight / 1.77777778);
        }
    }


    /**
     * The repository reads happen on the calling thread; the adapter and text are set on the main
     * thread.
     */
    private void loadModules() {
        refreshModuleStates();
        quizScores = repository.getQuizScores(moduleId);
        passMarks = repository.getPassMarks(moduleId);
        pendingHtml = repository.getPendingComments();
        commentCounts = repository.getCommentCounts();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                //Showing the document recycler view
                adapter = new DocumentAdapter(ModuleDocumentShowcaseActivity.this, R.layout.module_document_showcase_single_layout, moduleItems);
                recyclerView.setAdapter(adapter);
                // A pendingHtml entry takes priority over the stored comment count, and "0" is
                // shown when neither exists. Both maps must hold CharSequence values for these
                // casts.
                if (pendingHtml.get(moduleId) != null) {
                    commentCountText.setText((CharSequence) pendingHtml.get(moduleId));
                } else if (pendingHtml.get(moduleId) == null && commentCounts.get(moduleId) != null) {
                    commentCountText.setText((CharSequence) commentCounts.get(moduleId));
                } else {
                    commentCountText.setText("0");
                }
            }
        });
    }

}
