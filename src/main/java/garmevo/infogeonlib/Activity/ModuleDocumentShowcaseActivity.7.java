package garmevo.infogeonlib.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import db.DatabaseHelper;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import model.DocumentItem;
import model.ModuleItem;
import model.QuizQuestion;
import model.ShowcaseEntry;
import org.json.JSONObject;
import util.AppUtils;

/**
 * Screen for a module's documents, quizzes and showcase entries. Opening an item is gated by
 * canProceed, and the broadcast receivers keep download progress and item states in step.
 */
public class ModuleDocumentShowcaseActivity extends AppCompatActivity {
    CustomFontTextView completionText;

    FrameLayout contentFrame;

    FrameLayout contentContainer;

    LinearLayout footerLayout;

    ImageView footerImage;

    ImageView headerImage;

    private RecyclerView recyclerView;

    private static String accessToken;
    private String entityType;
    int selectedIndex = 0;
    ArrayList moduleList;
    /**
     * Static, so the list is shared by every instance and outlives the activity.
     */
    public static ArrayList moduleItems;

    private String moduleId, keywords, ratingCriteria, fileType;
    private ArrayList pendingItems;
    moduleListAdapter adapter;
    ArrayList items;
    DatabaseHelper repository;
    String lastSeen = "0";
    String documentPath;
    String downloadUrl;
    /**
     * Maps a file key string, taken from the "position" or "fid" extra, to the row whose progress
     * bar shows that download.
     */
    HashMap downloadPositions = new HashMap<>();

    IntentFilter intentFilter;

    String blockReason = "";
    HashMap completedItems;
    long startTime, currentTime, currentTime2;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    String cachedChannelId = "0";
    HashMap quizScores = new HashMap<>(), passMarks = new HashMap<>();

    /**
     * Decides whether the item at index may be opened by walking every earlier item. A locked item
     * that is neither doc nor quiz starts a gated run: every doc and quiz after it, up to the next
     * "section" item, must be completed and its quizzes passed. Outside such a run only completed
     * quizzes and quiz-enabled html5 docs are scored, so an unfinished plain document does not
     * block. On false, blockReason names the failing quiz.
     */
    private boolean canProceed(DocumentItem item, int index) {
        // Cleared first so a reason from an earlier call is never shown for this one.
        blockReason = "";
        Float quizScore, passMark;
        // These locals shadow the fields of the same name, so each check reads scores fresh from
        // the repository rather than what ReloadReceiver last stored.
        HashMap quizScores = repository.getQuizScores(moduleId);
        HashMap passMarks = repository.getPassMarks(moduleId);
        for (int i = 0; i < index; i++) {
            int id = Integer.parseInt(((DocumentItem) moduleItems.get(i)).getId());
            if (!((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc") && !((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")
                    && ((DocumentItem) moduleItems.get(i)).getLocked().equals("1")) {
                // A locking item: the documents and quizzes after it, up to the next section, have to be done first
                i++;
                int sectionEnd = i;
                while (true) {
                    if (sectionEnd >= index + 1) {
                        sectionEnd = 0;
                        break;
                    }
                    //if it reaches the end of the list
                    if (sectionEnd == moduleItems.size()) {
                        return true;
                    }
                    if (((DocumentItem) moduleItems.get(sectionEnd)).getType().equalsIgnoreCase("section")) {
                        break;
                    }
                    sectionEnd++;
                }
                for (; i < sectionEnd; i++) {
                    int itemId = Integer.parseInt(((DocumentItem) moduleItems.get(i)).getId());
                    // Inside a gated run, any unfinished doc or quiz blocks before any score is
                    // looked at.
                    if ((((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc") || ((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")) && ((DocumentItem) moduleItems.get(i)).getCompletedStatus() == 0) {
                        return false;
                    }
                    // Only a quiz whose completion value is 1.0 is scored. Its score is looked up
                    // by the id as a String, but its pass mark by the Integer id, so the two maps
                    // are keyed differently.
                    if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")
                            && (Float) completedItems.get(itemId) == (float) 1.0) {
                        quizScore = (Float) quizScores.get("" + itemId);
                        passMark = (Float) passMarks.get(itemId);
                        if (quizScore == null) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        } else if (quizScore < passMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        }
                    } else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc") && ((DocumentItem) moduleItems.get(i)).getFileType().equalsIgnoreCase("html5") && ((DocumentItem) moduleItems.get(i)).getQuizEnabled().equals("1")) {
                        // Html5 scores are keyed by document id, not item id. With no score
                        // recorded, a pass mark of "0" lets the item through while "70" blocks it;
                        // a score of 65 against "70" blocks as well.
                        quizScore = (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId());
                        float html5PassMark = Float.parseFloat(((DocumentItem) moduleItems.get(i)).getPassMark());
                        if (quizScore == null && html5PassMark != 0) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        } else if (quizScore != null && quizScore < html5PassMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        }
                    }
                }
                // Leaves i on the last checked item, so the outer loop's increment lands on the
                // item at sectionEnd, the section boundary, instead of skipping past it.
                i = sectionEnd - 1;
            } else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("quiz")) {
                // A quiz with no entry in completedItems is not scored and does not block.
                if (completedItems.containsKey(id)) {
                    if ((Float) completedItems.get(id) == (float) 1.0) {
                        quizScore = (Float) quizScores.get("" + id);
                        passMark = (Float) passMarks.get(id);
                        if (quizScore == null) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        } else if (quizScore < passMark) {
                            if (blockReason.isEmpty())
                                blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                            return false;
                        }
                    }
                }
            } else if (((DocumentItem) moduleItems.get(i)).getType().equalsIgnoreCase("doc") && ((DocumentItem) moduleItems.get(i)).getFileType().equalsIgnoreCase("html5") && ((DocumentItem) moduleItems.get(i)).getQuizEnabled().equals("1")) {
                quizScore = (Float) quizScores.get(((DocumentItem) moduleItems.get(i)).getDocumentId());
                float html5PassMark = Float.parseFloat(((DocumentItem) moduleItems.get(i)).getPassMark());
                if (quizScore == null && html5PassMark != 0) {
                    if (blockReason.isEmpty())
                        blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                    return false;
                } else if (quizScore != null && quizScore < html5PassMark) {
                    if (blockReason.isEmpty())
                        blockReason = "Please pass the quiz - " + ((DocumentItem) moduleItems.get(i)).getName();
                    return false;
                }
            }
        }

        // Nothing above the selected item blocks it, so it can be opened.
        // Even if the content type is html5 but no passMark (passmark is 0)
        return true;

    }

    private void postLikeEvent(String entityType, String eid) {
        String start_time = System.currentTimeMillis() / 1000 + "";
        String viewType = "2";
        String currentTimeInSeconds = System.currentTimeMillis() / 1000 + "";
        Calendar calendar = Calendar.getInstance();
        // Round-trips through whole seconds so the year, month and week fields describe the same
        // instant sent as start_time and end_time.
        calendar.setTimeInMillis(Long.parseLong(currentTimeInSeconds) * 1000);
        String month = (String) DateFormat.format("MM", calendar.getTime());
        // Overwrites the documentPath and downloadUrl fields with the year and the week of the
        // month, such as "2" for the second week; the "MM" month above is zero-padded, such as
        // "03".
        documentPath = String.valueOf(calendar.get(Calendar.YEAR));
        downloadUrl = String.valueOf(calendar.get(Calendar.WEEK_OF_MONTH));
        Integer.valueOf(start_time);
        Integer.valueOf(lastSeen);
        JSONObject data = new JSONObject();
        try {
            data.put("device_key", AppUtils.getDeviceKey());
            data.put("entity_type", entityType);
            data.put("entity_id", eid);
            data.put("mid", moduleId);
            data.put("capture_date", AppUtils.getCaptureDate());
            data.put("user_attempts", "0");
            // A like is logged as an instant event: start and end are the same second and
            // time_spent is 0.
            data.put("time_spent", 0);
            data.put("start_time", currentTimeInSeconds);
            data.put("end_time", currentTimeInSeconds);
            data.put("year", documentPath);
            data.put("month", month);
            data.put("week", downloadUrl);
            data.put("device_type", "0");
            data.put("liked", "1");
            data.put("device_info", AppUtils.getDeviceInfo(ModuleDocumentShowcaseActivity.this));
        } catch (Exception exp) {
            exp.printStackTrace();
        }

        // Saved even if a put above threw, so the log then holds only the keys written before the
        // exception.
        repository.saveActivityLog(moduleId, viewType, data.toString());
        System.out.println("module doc liked json" + data.toString());
    }

    private void openVideoRecord(ShowcaseEntry selectedShowcase) {
        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVideoRecordActivity.class);
            intent.putExtra("showcase_name", selectedShowcase.getShowcaseName());
            intent.putExtra("config_id", selectedShowcase.getConfigId());
            // The channel id always comes from the first entry of moduleList; an empty list
            // throws, and the catch below leaves the screen without starting anything.
            intent.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
            intent.putExtra("keywords", keywords);
            intent.putExtra("rating_criteria", ratingCriteria);
            intent.putExtra("mid", selectedShowcase.getModuleId());
            intent.putExtra("status", selectedShowcase.getStatus());
            intent.putExtra("file_type", fileType);
            intent.putExtra("showcase_matching", selectedShowcase.getShowcaseMatching());
            intent.putExtra("showcase_rating", selectedShowcase.getShowcaseRating());
            intent.putExtra("showcase_guid", selectedShowcase.getShowcaseGuid());
            intent.putExtra("file_s3_path", selectedShowcase.getS3FilePath());
            intent.putExtra("file_path", selectedShowcase.getFilePath());
            intent.putExtra("file_name", selectedShowcase.getFileName());
            intent.putExtra("managerStatus", selectedShowcase.getManagerStatus());
            intent.putExtra("file_local_path", selectedShowcase.getFileLocalPath());
            intent.putExtra("flag", "0");
            // upload_status is sent as an int, so a non-numeric status aborts the launch the same
            // way.
            intent.putExtra("upload_status", Integer.parseInt(selectedShowcase.getUploadStatus()));
            startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    private void openVoteDiscussion(ShowcaseEntry entry, int currentItem) {

        try {
            Intent intent = new Intent(ModuleDocumentShowcaseActivity.this, ShowcaseVoteDiscussionActivity.class);
            intent.putExtra("sid", entry.getShowcaseId());
            intent.putExtra("config_id", entry.getConfigId());
            intent.putExtra("mid", entry.getModuleId());
            intent.putExtra("chid", ((ModuleItem) moduleList.get(0)).getChannelId());
            intent.putExtra("cmid", cachedChannelId);
            intent.putExtra("entity_type", entityType);
            // Mapping of fields to extras: currentTime to votingEndDate, startTime to
            // votingStartDate, currentTime2 to currentTime.
            intent.putExtra("votingEndDate", currentTime);
            intent.putExtra("votingStartDate", startTime);
            intent.putExtra("currentTime", currentTime2);
            intent.putExtra("file_type", fileType);
            intent.putExtra("showcase_matching", entry.getShowcaseMatching());
            intent.putExtra("showcase_rating", entry.getShowcaseRating());
            intent.putExtra("showcase_guid", entry.getShowcaseGuid());
            // Both file_path and s3_file_path carry the entry's S3 path.
            intent.putExtra("file_path", entry.getS3FilePath());
            intent.putExtra("file_name", entry.getFileName());
            intent.putExtra("managerStatus", entry.getManagerStatus());
            intent.putExtra("submitted_date", entry.getSubmittedDate());
            intent.putExtra("manager_upvote", entry.getManagerUpvote());
            intent.putExtra("judge_upvote", entry.getJudgeUpvote());
            intent.putExtra("judge_upvote", entry.getJudgeUpvote());
            intent.putExtra("liked", entry.getLiked());
            intent.putExtra("viewed", entry.getViewed());
            intent.putExtra("is_wildcard", entry.getIsWildcard());
            intent.putExtra("s3_file_path", entry.getS3FilePath());
            intent.putExtra("position", currentItem);
            startActivity(intent);
        } catch (Exception exp) {
            exp.printStackTrace();

        }

    }

    public class FileProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without a "message" extra throws here, and the empty catch then
                // skips the progress updates below.
                if (!intent.getStringExtra("message").isEmpty()) {
                    AppUtils.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                }
                if (adapter != null) {
                    if (intent.getBooleanExtra("fileDownloaded", false) && Integer.parseInt(intent.getStringExtra("position")) != -1) {
                        adapter.notifyDataSetChanged();
                    }
                }
                if (recyclerView != null) {
                    // The progress check reads the "pos" extra but the row lookup uses "position";
                    // both must be numeric strings, and a missing one ends the handler in the
                    // empty catch.
                    if (Integer.parseInt(intent.getStringExtra("pos")) != -1 && downloadPositions.get(intent.getStringExtra("position")) != null) {
                        int position = (int) downloadPositions.get(intent.getStringExtra("position"));
                        View view = recyclerView.getChildAt(position);
                        ProgressBar pbDownload = view.findViewById(R.id.progressBar);
                        pbDownload.setVisibility(View.VISIBLE);
                        pbDownload.setProgress(intent.getIntExtra("fileProgress", -1));
                    }
                }
                if (intent.getBooleanExtra("fileUnZiped", false)) {
                    // Do Nothing for Now
                }
            } catch (Exception exp) {

            }
        }

    }

    public class DownloadProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean dlStatus = intent.getBooleanExtra("status", false);
                if (!dlStatus) {
                    if (adapter != null) {
                        if (!intent.getStringExtra("message").isEmpty()) {
                            AppUtils.showToast(ModuleDocumentShowcaseActivity.this, intent.getStringExtra("message"));
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                // Rows are found by the "fid" extra here, while FileProgressReceiver uses
                // "position" as the key into the same map.
                if (downloadPositions.get(intent.getStringExtra("fid")) != null) {
                    int position = (int) downloadPositions.get(intent.getStringExtra("fid"));
                    View view = recyclerView.getChildAt(position);

                    if (view != null) {
                        ProgressBar pbDownload = view.findViewById(R.id.progressBar);
                        pbDownload.setVisibility(View.VISIBLE);
                        // A zero progress is ignored so it does not reset the secondary bar; a
                        // failed status hides the bar after the update.
                        if (intent.getIntExtra("dl_progress", 0) != 0)
                            pbDownload.setSecondaryProgress(intent.getIntExtra("dl_progress", 0));
                        if (!dlStatus)
                            pbDownload.setVisibility(View.GONE);
                    }
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        }
    }


    public class ReloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Nothing is reloaded while either list is empty.
                if (moduleList.size() > 0 && moduleItems.size() > 0) {
                    // Reload the item states off the main thread, then refresh the views on it
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshModuleStates();
                            // Replaces these fields from the background thread; canProceed does
                            // not read them, it loads its own copies.
                            quizScores = repository.getQuizScores(moduleId);
                            passMarks = repository.getPassMarks(moduleId);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                }
            } catch (Exception exp) {

            }
        }
    }

    /**
     * Draws count distinct QuizQuestion items by removing each pick from the given list, so the
     * caller's list shrinks: 5 items with count 3 returns 3 and leaves 2. A count larger than the
     * list makes nextInt throw once the list is empty, since it needs a positive bound. Any
     * element that is not a QuizQuestion throws ClassCastException.
     */
    private ArrayList pickRandomItems(ArrayList items, int count) {
        //Create an object of Random class
        Random r = new Random();
        ArrayList questionList = new ArrayList<>();
        //Move randomly chosen items from the list into the result
        for (int i = 0; i < count; i++) {
            int rIndex = r.nextInt(items.size());
            questionList.add((QuizQuestion) items.get(rIndex));
            items.remove(rIndex);
        }
        return questionList;
    }

}
