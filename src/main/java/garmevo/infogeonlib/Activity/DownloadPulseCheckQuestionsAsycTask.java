/*
 * Fetches pulse-check questions in the background and stores them in the local database. The
 * request is paged by a counter saved in the "infogeon" preferences. A reply may hold an assigned
 * set and a created set. Each set found is merged into its table together with the GUIDs already
 * stored, and may move the counter forward. An empty or non-200 reply changes nothing, and any
 * exception is printed and ends the work.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.util.List;

import api.InfoCaptureApi;
import app.database.AppDatabaseDao;
import app.util.ResponseParser;

public class DownloadPulseCheckQuestionsAsycTask {

    SharedPreferences prefs;
    AppDatabaseDao database;

    public void getPulseCheckQuestionsData(Context context, final String cookie, final String token) {
        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        database = new AppDatabaseDao(context);
        // doInBackground runs off the main thread. There is no onPostExecute, so the returned
        // string is never used.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // The last saved counter is sent with the request, or 0 if none has been saved
                    // yet.
                    String response = InfoCaptureApi.pullQuestion(cookie, token, prefs.getInt("pulse_check_question", 0));
                    if (!InfoCaptureApi.lastResponseCode.equalsIgnoreCase("200") || response.isEmpty()) {
                        return "";
                    }
                    if (ResponseParser.parseAssignedQuestions(response) != null) {
                        List pendingGuids = database.getPendingPulseCheckGuids();
                        database.insertPulseQuestions(ResponseParser.parseAssignedQuestions(response).getItems(), pendingGuids);
                        // The assigned count overwrites the counter only when it is positive, so
                        // an empty assigned set never resets it to 0.
                        if (ResponseParser.parseAssignedQuestions(response).getCount() > 0) {
                            prefs.edit().putInt("pulse_check_question", ResponseParser.parseAssignedQuestions(response).getCount()).commit();
                        }
                    }
                    if (ResponseParser.parseCreatedQuestions(response) != null) {
                        List guids = database.getPulseCheckQuestionGuids();
                        database.insertPulseCheckQuestions(ResponseParser.parseCreatedQuestions(response).getItems(), guids);
                        // The created count replaces the counter only if it is larger. For
                        // example, if the assigned count is 5, a created count of 3 leaves the
                        // counter at 5, while a created count of 8 raises it to 8.
                        if (ResponseParser.parseCreatedQuestions(response).getCount() > prefs.getInt("pulse_check_question", 0)) {
                            prefs.edit().putInt("pulse_check_question", ResponseParser.parseCreatedQuestions(response).getCount()).commit();
                        }
                    }
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
        }.execute();
    }
}
