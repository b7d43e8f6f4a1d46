/*
 * Pulls changes from the server into the local database as a background job and announces the
 * results through broadcasts. onHandleWork loads the session cookie and token, reads which pulls
 * the intent asks for, and, when online, runs the pulls in a fixed order. Rewards, badges, module
 * badges and the chat profile run on every online pass; the rest run only when their extra is
 * true. Most pulls send the time stored under their own preference key, parse the JSON reply and
 * store rows through AppDatabaseDao. They then save a timestamp taken before the request, so the
 * next call asks only for newer changes.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import util.AppUtils;
import app.util.ResponseParser;
import androidx.core.app.SafeJobIntentService;
import api.InfoCaptureApi;
import app.database.AppDatabaseDao;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Badge;
import model.BadgeDetail;
import model.DocumentItem;
import model.Reward;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Queued through startWork; the fields below are filled fresh at the start of each onHandleWork
 * call and then read by the pull methods.
 */
public class DownloadContentService extends SafeJobIntentService {
    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    AppDatabaseDao localDb;
    /**
     * Static, so shared by every instance; each onHandleWork run overwrites them with the current
     * session's values before any pull uses them.
     */
    private static String cookie, token;
    /**
     * Each flag mirrors one boolean extra of the work intent, is false when that extra is absent,
     * and gates one pull in the run sequence.
     */
    private boolean channelRequested;
    private boolean moduleRequested;
    private boolean moduleDocsRequested;
    private boolean quizRequested;
    private boolean pollRequested;
    private boolean htmlRequested;
    private boolean quizScoreRequested;
    private boolean firebaseRequested;
    private boolean docMetricsRequested;

    /**
     * Nothing is queued or retried when the device is offline; the job just logs and ends.
     */
    @Override
    protected void onHandleWork(@NonNull Intent workIntent) {
        System.out.println("Service Module Doc Content Started!");
        try {
            context = this;
            preferences = this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
            editor = preferences.edit();
            localDb = new AppDatabaseDao(this);
            // The session map supplies the cookie and token that every InfoCaptureApi call below
            // sends.
            HashMap<String, String> userDetails = AppUtils.getSessionMap(this);
            cookie = userDetails.get("Cookie");
            token = userDetails.get("token");
            channelRequested = workIntent.getBooleanExtra("channel", false);

            moduleRequested = workIntent.getBooleanExtra("module", false);
            moduleDocsRequested = workIntent.getBooleanExtra("module_docs", false);
            quizRequested = workIntent.getBooleanExtra("Quiz", false);
            pollRequested = workIntent.getBooleanExtra("Poll", false);
            htmlRequested = workIntent.getBooleanExtra("HTML", false);
            quizScoreRequested = workIntent.getBooleanExtra("QuizScore", false);
            //También estoy solicitando Firebase Notification
            firebaseRequested = workIntent.getBooleanExtra("firebase", false);

            docMetricsRequested = workIntent.getBooleanExtra("doc_metrics", false);

            // Every pull below needs the network, so the whole sequence is skipped when offline.
            if (AppUtils.isOnline(this)) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Rewards, badges, module badges and, last, the chat profile run on every
                        // online pass regardless of the extras.
                        pullRewards();
                        pullBadges();// llamando a la API de los Badges
                        pullModuleBadges();// llamando a la API de los ModuleBadges
                        if (channelRequested) {
                            pullHomeContents();
                        }
                        if (moduleRequested) {
                            pullModules();
                        }
                        if (moduleDocsRequested) {
                            pullModuleDocuments();
                        }
                        if (quizRequested) {
                            pullQuizzes();
                        }
                        if (pollRequested) {
                            pullPolls();
                        }
                        if (htmlRequested) {
                            pullTrainingScores();
                        }
                        if (quizScoreRequested) {
                            pullQuizScores();
                        }
                        if (docMetricsRequested) {
                            pullDocumentMetrics();
                        }
                        pullChatProfile();
                    }
                });
                // run() executes the Runnable on the job's own thread rather than starting a new
                // one, so every pull has finished before the stop log below.
                thread.run();
            }

        } catch (Exception ex) {
        }
        // Logged on every path, whether offline, finished or after an exception.
        Log.d("DownloadService", "Service Content Stopping!");
    }

    public static void startWork(Context context, Intent work) {
        // Job id 4 names this service's work queue; JobIntentService expects the same id for every
        // enqueue of one class.
        JobIntentService.enqueueWork(context, DownloadContentService.class, 4, work);
    }


    /*BADGES FUNCTIONALITY*/
    private void pullBadges() {
        try {
            // Taken before the request so that badges created while it is in flight are asked for
            // again on the next run.
            String pulledTime = AppUtils.getCurrentTimestamp();
            // "0" asks for everything and also marks the very first pull, which is checked below.
            String dateTime = preferences.getString("badges_last_pulled_time", "0");

            String messagesJson = InfoCaptureApi.getBadgesList(cookie, token, dateTime);
            // lastResponseCode holds the status of the most recent API call, so it must be read
            // before any other request is made.
            String lastResponse = InfoCaptureApi.lastResponseCode;
            ArrayList<BadgeDetail> badgeList = new ArrayList<>();
            // Replies of ten characters or fewer, such as an empty array "[]", count as nothing
            // new and leave the stored time unchanged.
            if (lastResponse.equals("200") && messagesJson.length() > 10) {
                JSONArray jsonMessages = new JSONArray(messagesJson);
                for (int i = 0; i < jsonMessages.length(); i++) {
                    JSONObject item = (JSONObject) jsonMessages.get(i);
                    //Las respuesta json está siendo analizada allí
                    String badge_title = (String) item.get("badge_title");
                    String created_on = (String) item.get("created_on");
                    String entity_type = (String) item.get("entity_type");
                    String entity_id = (String) item.get("entity_id");
                    String entity_name = (String) item.get("entity_name");
                    String badge_icon = (String) item.get("badge_icon");
                    String viewed = (String) item.get("viewed");

                    BadgeDetail badge = new BadgeDetail();
                    badge.setTitle(badge_title);
                    badge.setCreatedOn(created_on);
                    badge.setEntityType(entity_type);
                    badge.setEntityId(entity_id);
                    badge.setEntityName(entity_name);
                    badge.setBadgeIcon(badge_icon);
                    badge.setViewed(viewed);
                    badgeList.add(badge);
                }
                if (badgeList.size() > 0) {
                    // The returned id acts as the success signal: only a positive value lets the
                    // pulled time advance below.
                    long id = localDb.saveBadgeDetails(badgeList);

                    System.out.println("modules scorm score list inserted" + id);
                    // On the first pull, when the first badge is of type welcome, the list is
                    // announced and the method returns early. Example: stored time "0", first
                    // entity_type "welcome", save returns 3, so the broadcast is sent, the time is
                    // saved and the method returns.
                    if ((preferences.getString("badges_last_pulled_time", "0")).equalsIgnoreCase("0") && badgeList.get(0).getEntityType().equals("welcome")) {
                        Intent intent = new Intent();
                        intent.putExtra("Success", 1);
                        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_BADGES_LIST");
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        sendBroadcast(intent);
                        if (id > 0) {
                            editor.putString("badges_last_pulled_time", pulledTime).commit();
                        }
                        return;
                    }
                    // Later pulls, or a first pull without a welcome badge, reach here: the time
                    // advances but no broadcast is sent.
                    if (!messagesJson.equals("") && id > 0) {
                        editor.putString("badges_last_pulled_time", pulledTime).commit();

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*BADGES FUNCTIONALITY·*/



    /*CHAT PROFILE*/
    private void pullChatProfile() {
        try {

            String chatProfile = InfoCaptureApi.getChatProfile(cookie, token);
            // Only replies longer than 50 characters replace the stored profile, so a short or
            // failed reply keeps the previous one; the raw JSON is saved as is.
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")
                    && chatProfile.length() > 50) {
                editor.putString("chat_profile", chatProfile).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*CHAT PROFILE*/




    /*REWARDS FUNCTIONALITY*/
    private void pullRewards() {
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String dateTime = preferences.getString("rewards_last_pulled_time", "0");
            // Unlike badges there is no length check, so any 200 reply must parse as a JSON array
            // or the exception skips the whole pull.
            String messagesJson = InfoCaptureApi.pullRewards(cookie, token, dateTime);
            String lastResponse = InfoCaptureApi.lastResponseCode;
            ArrayList<Reward> rewardList = new ArrayList<>();
            if (lastResponse.equals("200")) {
                JSONArray jsonMessages = new JSONArray(messagesJson);
                for (int i = 0; i < jsonMessages.length(); i++) {
                    JSONObject item = (JSONObject) jsonMessages.get(i);
                    //Las respuesta json está siendo analizada allí
                    String rwdid = (String) item.get("rwdid");
                    String cmid = (String) item.get("cmid");
                    String from_user = (String) item.get("from_user");
                    String to_user = (String) item.get("to_user");
                    String title = (String) item.get("title");
                    String description = (String) item.get("description");
                    String reward_checked = (String) item.get("reward_checked");
                    String currency_option = (String) item.get("currency_option");
                    String amount = (String) item.get("amount");
                    String created_on = (String) item.get("created_on");
                    String updated_on = (String) item.get("updated_on");
                    String created_by = (String) item.get("created_by");
                    String status = (String) item.get("status");
                    String from_name = (String) item.get("from_name");
                    // viewed must arrive as a JSON integer, unlike the string fields above; a
                    // string value fails this cast and aborts the reply.
                    int viewed = (int) item.get("viewed");

                    Reward reward = new Reward();
                    reward.setRewardId(rwdid);
                    reward.setCmid(cmid);
                    reward.setFromUser(from_user);
                    reward.setToUser(to_user);
                    reward.setTitle(title);
                    reward.setDescription(description);
                    reward.setRewardChecked(reward_checked);
                    reward.setCurrencyOption(currency_option);
                    reward.setAmount(amount);
                    reward.setCreatedOn(created_on);
                    reward.setUpdatedOn(updated_on);
                    reward.setCreatedBy(created_by);
                    reward.setStatus(status);
                    reward.setFromName(from_name);
                    // Stored as text, so 1 becomes "1".
                    reward.setViewed(viewed + "");
                    rewardList.add(reward);
                }
                if (rewardList.size() > 0) {
                    // The time advances after saving without checking what saveRewards returns,
                    // unlike the id checks in the other pulls.
                    localDb.saveRewards(rewardList);
                    editor.putString("rewards_last_pulled_time", pulledTime).commit();

                    Intent intent = new Intent();
                    intent.putExtra("Success", 1);
                    intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_REWARD_LIST");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendBroadcast(intent);
                    // An empty array never reaches here, so it sends no broadcast and keeps the
                    // old time.
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*REWARDS FUNCTIONALITY Finished*/







    public void pullHomeContents() {
        // Every path that gets through the request broadcasts a channel result, which is 1 only
        // when channels were stored and the time advanced. An exception, such as a parse failure,
        // sends no broadcast at all.
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String dateTime = preferences.getString("last_contents_pulled_time", "0");
            System.out.println("home last pulled channel launcher>>>>" + dateTime);
            String messagesJson = InfoCaptureApi.pullChannels(cookie, token, dateTime);
            if (InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200")
                    && messagesJson.length() > 50) {
                List channelsList = ResponseParser.parseChannels(messagesJson);
                if (channelsList.size() > 0) {
                    // A zero id keeps the old time, so the same changes are requested again next
                    // run, and 0 is broadcast.
                    long id = localDb.saveChannels(channelsList);
                    System.out.println("content list inserted" + id);
                    if (!messagesJson.equals("") && id > 0) {
                        editor.putString("last_contents_pulled_time", pulledTime).commit();
                        sendChannelResponse(1);
                    } else {
                        sendChannelResponse(0);
                    }
                } else {
                    sendChannelResponse(0);
                }
            } else {
                sendChannelResponse(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Listeners of the channel action read Success as 1 for stored data and 0 otherwise.
     */
    public void sendChannelResponse(int checkSuccess) {
        System.out.println("all channel data downsss>>>" + checkSuccess);
        Intent intent = new Intent();
        intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_CHANNEL_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", checkSuccess);
        sendBroadcast(intent);
    }



    /*MODULE BADGES FUNCTIONALITY*/
    private void pullModuleBadges() {
        try {
            // This key is read but never updated in this class, so every run here sends the same
            // since-time.
            String dateTime = preferences.getString("modules_badges_pulled_time", "0");

            String messagesJson = InfoCaptureApi.getBadgeModules(cookie, token, dateTime);
            String lastResponse = InfoCaptureApi.lastResponseCode;
            ArrayList<Badge> badgeList = new ArrayList<>();
            if (lastResponse.equals("200") && messagesJson.length() > 10) {
                JSONArray jsonMessages = new JSONArray(messagesJson);
                for (int i = 0; i < jsonMessages.length(); i++) {
                    JSONObject item = (JSONObject) jsonMessages.get(i);
                    //La respuesta json está siendo analizada allí
                    String bmlid = (String) item.get("bmlid");
                    String badge_title = (String) item.get("badge_title");
                    String badge_category = (String) item.get("badge_category");
                    String description = (String) item.get("description");
                    String badge_img_fid = (String) item.get("badge_img_fid");
                    String badge_img = (String) item.get("badge_img");
                    String valid_upto = (String) item.get("valid_upto");
                    String based_on_type = (String) item.get("based_on_type");
                    String based_on_point = (String) item.get("based_on_point");
                    String based_on_theme = (String) item.get("based_on_theme");
                    String based_on_module = (String) item.get("based_on_module");
                    String pre_qualification_badges = (String) item.get("pre_qualification_badges");
                    String status = (String) item.get("status");
                    String created_on = (String) item.get("created_on");
                    String certificate_id = (String) item.get("certificate_id");
                    String certificate_path = (String) item.get("certificate_path");
                    // badge_completed must be a JSON integer; every other field must be a string,
                    // or the whole reply is dropped.
                    int badge_completed = (int) item.get("badge_completed");
                    String badge_got_on = (String) item.get("badge_got_on");

                    Badge badge = new Badge();
                    badge.setBmlid(bmlid);
                    badge.setBadgeTitle(badge_title);
                    badge.setBadgeCategory(badge_category);
                    badge.setDescription(description);
                    badge.setBadgeImgFid(badge_img_fid);
                    badge.setBadgeImg(badge_img);
                    badge.setValidUpto(valid_upto);
                    badge.setBasedOnType(based_on_type);
                    badge.setBasedOnPoint(based_on_point);
                    badge.setBasedOnTheme(based_on_theme);
                    badge.setBasedOnModule(based_on_module);
                    badge.setPreQualificationBadges(pre_qualification_badges);
                    badge.setStatus(status);
                    badge.setCreatedOn(created_on);
                    badge.setCertificateId(certificate_id);
                    badge.setCertificatePath(certificate_path);
                    badge.setBadgeCompleted(badge_completed);
                    badge.setBadgeGotOn(badge_got_on);
                    badgeList.add(badge);
                }
                if (badgeList.size() > 0) {
                    // The broadcast follows any non-empty list without checking what upsertBadges
                    // did.
                    localDb.upsertBadges(badgeList);

                    Intent intent = new Intent();
                    intent.putExtra("Success", 1);
                    intent.setAction("garmevo.infogeon.intent.action.DATA_PROCESS_BADGES_ALL_LIST");
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    sendBroadcast(intent);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*MODULE BADGES FUNCTIONALITY Finished·*/


    /*MODULE CONTENT FUNCTIONALITY*/
    // Each pull asks for what changed since its own pulled time, which moves on only when rows were stored; the time is
    // taken before the request, so nothing changed during it is skipped.
    private void pullModules() {
        // Broadcast value: 1 only when modules were stored; webinars are pulled in the same run
        // but never change it.
        int success = 0;
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String messagesJson = InfoCaptureApi.pullModules(cookie, token, preferences.getString("last_modules_pulled_time", "0"));
            // && short-circuits, so parsing and inserting happen only on a 200 reply; an insert
            // count of zero leaves the time alone.
            if (InfoCaptureApi.lastResponseCode.equals("200") && localDb.insertModules(ResponseParser.parseModules(messagesJson)) > 0) {
                editor.putString("last_modules_pulled_time", pulledTime).commit();
                success = 1;
            }
            // A fresh timestamp for the second request, because the first request may have taken a
            // while.
            pulledTime = AppUtils.getCurrentTimestamp();
            messagesJson = InfoCaptureApi.pullWebinars(cookie, token, preferences.getString("last_webinars_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200") && localDb.insertWebinars(ResponseParser.parseWebinars(messagesJson)) > 0) {
                editor.putString("last_webinars_pulled_time", pulledTime).commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Outside the try, so the module action is broadcast even after an exception, then
        // carrying 0.
        sendResponse("garmevo.infogeon.intent.action.DATA_PROCESS_MODULE_RESPONSE", success);
    }

    private void pullModuleDocuments() {
        // Becomes 1 when either documents or showcase data were stored.
        int success = 0;
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String messagesJson = InfoCaptureApi.pullModuleDocuments(cookie, token, preferences.getString("last_module_docs_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200") && localDb.insertModuleDocuments(ResponseParser.parseModuleDocuments(messagesJson)) > 0) {
                editor.putString("last_module_docs_pulled_time", pulledTime).commit();
                success = 1;
            }
            // contests are documents of type "showcase": their configurations, the user's own entries and the entries
            // open to a vote
            pulledTime = AppUtils.getCurrentTimestamp();
            messagesJson = InfoCaptureApi.pullShowcases(cookie, token, preferences.getString("last_showcase_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200")) {
                // The three inserts read one reply and their results are summed, so a positive
                // value from any of them advances the showcase time. Example: 0 configs, 2
                // submissions and 0 votes give id 2, so the time is saved and success is 1.
                long id = localDb.insertShowcaseConfigs(ResponseParser.parseShowcaseConfigs(messagesJson));
                // Submissions come from the showcase_submissions part of the reply and are passed
                // as a new ArrayList holding the parsed entries.
                id += localDb.saveShowcaseSubmissions(new ArrayList(ResponseParser.parseShowcaseEntries(messagesJson, "showcase_submissions")));
                id += localDb.insertShowcaseVotes(ResponseParser.parseShowcaseEntries(messagesJson, "showcase_votes"));
                if (id > 0) {
                    editor.putString("last_showcase_pulled_time", pulledTime).commit();
                    success = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendResponse("garmevo.infogeon.intent.action.DATA_PROCESS_DOCS_RESPONSE", success);
    }

    /**
     * Headers, questions and options come from one reply and are summed like the showcase inserts;
     * this pull sends no broadcast.
     */
    private void pullQuizzes() {
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String messagesJson = InfoCaptureApi.pullQuizzes(cookie, token, preferences.getString("last_quiz_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200")) {
                long id = localDb.insertQuizHeaders(ResponseParser.parseQuizHeaders(messagesJson));
                id += localDb.insertQuizQuestions(ResponseParser.parseQuizQuestions(messagesJson));
                id += localDb.insertQuizOptions(ResponseParser.parseQuizOptions(messagesJson));
                if (id > 0) {
                    editor.putString("last_quiz_pulled_time", pulledTime).commit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern as quizzes with questions and options summed into one id; no broadcast is sent.
     */
    private void pullPolls() {
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String messagesJson = InfoCaptureApi.pullPolls(cookie, token, preferences.getString("last_poll_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200")) {
                long id = localDb.insertPollQuestions(ResponseParser.parsePollQuestions(messagesJson));
                id += localDb.insertPollOptions(ResponseParser.parsePollOptions(messagesJson));
                if (id > 0) {
                    editor.putString("last_poll_pulled_time", pulledTime).commit();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs when the HTML extra is set; its scores go through the same insertScoreList call as
     * pullQuizScores but use their own since-time.
     */
    private void pullTrainingScores() {
        int success = 0;
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String htmlScores = InfoCaptureApi.getTrainingScore(cookie, token, preferences.getString("last_modules_html_score_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200") && localDb.insertScoreList(ResponseParser.parseQuizScoresByDate(htmlScores)) > 0) {
                editor.putString("last_modules_html_score_pulled_time", pulledTime).commit();
                success = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Shares the training action with quiz scores and document metrics, so a listener can get
        // up to three broadcasts per run without knowing which pull sent each one.
        sendResponse("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE", success);
    }

    private void pullQuizScores() {
        int success = 0;
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String quizScores = InfoCaptureApi.getQuizScore(cookie, token, preferences.getString("last_modules_quiz_score_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200") && localDb.insertScoreList(ResponseParser.parseQuizIdScores(quizScores)) > 0) {
                editor.putString("last_modules_quiz_score_pulled_time", pulledTime).commit();
                success = 1;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendResponse("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE", success);
    }

    // what the user viewed or liked on the server (on this or another device) marks the module document here
    private void pullDocumentMetrics() {
        // Broadcast value, left at 0 unless at least one document was updated.
        int success = 0;
        try {
            String pulledTime = AppUtils.getCurrentTimestamp();
            String metricsJson = InfoCaptureApi.pullDocumentMetrics(cookie, token, preferences.getString("last_doc_metrics_pulled_time", "0"));
            if (InfoCaptureApi.lastResponseCode.equals("200")) {
                long id = 0;
                // Each parsed item is cast to DocumentItem; any other type throws, ends the loop
                // and leaves the time unchanged.
                for (Object item : ResponseParser.parseDocumentMetrics(metricsJson)) {
                    DocumentItem document = (DocumentItem) item;
                    // A viewed document is also marked completed, but only the viewed update
                    // counts toward id.
                    if (document.getViewed() == 1) {
                        id += localDb.updateModuleDocViewed(document.getMdid(), "1");
                        localDb.setModuleDocCompleted(document.getMdid(), "1");
                    }
                    if (document.getLiked() == 1) {
                        id += localDb.markModuleLiked(document.getMdid());
                    }
                }
                // Example: one item viewed (update returns 1) and one liked (returns 1) give id 2,
                // so the time advances; items with neither flag add nothing.
                if (id > 0) {
                    editor.putString("last_doc_metrics_pulled_time", pulledTime).commit();
                    success = 1;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        sendResponse("garmevo.infogeon.intent.action.DATA_PROCESS_TRAINING_RESPONSE", success);
    }

    /**
     * Same shape as sendChannelResponse, with the action chosen by the caller.
     */
    private void sendResponse(String action, int checkSuccess) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("Success", checkSuccess);
        sendBroadcast(intent);
    }
    /*MODULE CONTENT FUNCTIONALITY Finished*/

}
