package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import api.InfoCaptureApi;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import database.DatabaseHelper;
import util.AppUtils;
import app.util.ResponseParser;
import app.util.Stopwatch;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ModuleDocumentShowcaseActivity extends AppCompatActivity {

    // data fields
    ArrayList items;
    public static ArrayList moduleItems;
    ArrayList moduleList;
    private ArrayList pendingItems;
    HashMap completedItems;
    LinkedHashMap pendingHtml = new LinkedHashMap<>();
    LinkedHashMap commentCounts = new LinkedHashMap<>();
    String currentKey = "";
    /**
     * Bound to the main looper so that runnables posted from worker threads run on the UI thread.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    moduleListAdapter adapter;

    // UI fields
    ImageView certificateImage;
    CustomFontTextView certificateText;
    CustomFontTextView completionText;
    CustomFontTextView subtitleText;
    FrameLayout contentFrame;
    ImageView bookmarkIcon;
    ImageView infoIcon;
    private RecyclerView recyclerView;
    private RecyclerView voteList;
    private RecyclerView commentList;

    //service fields
    private static String accessToken;
    private static String csrfToken;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    DatabaseHelper repository;
    Stopwatch networkHelper;
    ProgressDialog progressDialog;

    /**
     * Pulls HTML, SCORM, quiz and LTI scores changed since each kind's last pull, stores them
     * locally, then refreshes module progress.
     */
    class ScoreSyncTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ModuleDocumentShowcaseActivity.this);
            progressDialog.setMessage("Please wait..fetching data.");
            // A back press dismisses only the dialog. No cancel listener is set, so the task keeps
            // running.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                String last_pulled_time;
                String s;
                List scores;

                // Each score kind keeps its own pull time. The default "0" asks for everything on
                // the first sync.
                last_pulled_time = prefs.getString("last_modules_html_score_pulled_time", "0");

                s = InfoCaptureApi.getTrainingScore(accessToken, csrfToken, last_pulled_time);

                // lastResponseCode is a static field on InfoCaptureApi, so it is read right after
                // its own request and before the next one overwrites it. Bodies of 10 characters
                // or fewer count as no data.
                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && s.length() > 10) {
                    scores = ResponseParser.parseQuizScoresByDate(s);
                    if (scores.size() > 0) {
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module html score list inserted" + inserted);
                        // The pull time moves forward only when rows were actually stored, so an
                        // empty result or a failed insert requests the same range again on the
                        // next sync.
                        if (!s.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_html_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_scorm_score_pulled_time", "0");

                s = InfoCaptureApi.getScormScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && s.length() > 10) {
                    scores = ResponseParser.parseOutcomeScores(s);
                    if (scores.size() > 0) {
                        long inserted = repository.insertScoreList(scores);
                        System.out.println("module scorm score list inserted" + inserted);
                        if (!s.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_scorm_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_quiz_score_pulled_time", "0");

                s = InfoCaptureApi.getQuizScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && s.length() > 10) {
                    scores = ResponseParser.parseQuizIdScores(s);
                    if (scores.size() > 0) {
                        // Quiz and LTI scores are stored with insertQuizScoreList, while HTML and
                        // SCORM scores use insertScoreList.
                        long inserted = repository.insertQuizScoreList(scores);
                        System.out.println("module quiz score list inserted" + inserted);
                        if (!s.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_quiz_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

                last_pulled_time = prefs.getString("last_modules_lti_score_pulled_time", "0");

                s = InfoCaptureApi.getLtiScore(accessToken, csrfToken, last_pulled_time);

                if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") && s.length() > 10) {
                    scores = ResponseParser.parseTimedScores(s);
                    if (scores.size() > 0) {
                        long inserted = repository.insertQuizScoreList(scores);
                        System.out.println("module LTI score list inserted" + inserted);
                        if (!s.equals("") && inserted > 0)
                            prefsEditor.putString("last_modules_lti_score_pulled_time", AppUtils.getCurrentTimestamp()).commit();
                    }
                }

            } catch (Exception e) {
                // An exception stops the remaining pulls and reports failure, but pull times
                // already committed for earlier kinds stay saved.
                e.printStackTrace();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            try {
                // dismiss progress dialog and show the result
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (result)
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Data updated successfully.", Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(ModuleDocumentShowcaseActivity.this, "Netowork error. Data not updated.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {

            }
            try {
                // The refresh runs only when both lists hold entries. A null list throws here, the
                // exception is swallowed, and the refresh is skipped.
                if (moduleList.size() > 0 && moduleItems.size() > 0) {
                    // Module states and scores are recomputed off the main thread. Only the
                    // progress and adapter updates are posted back, because views may be touched
                    // only on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refreshModuleStates();
                            computeScore();
                            // Post UI updates back to the main thread
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateProgress();
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }).start();
                }
            } catch (Exception e) {

            }
        }
    }

    BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

}
