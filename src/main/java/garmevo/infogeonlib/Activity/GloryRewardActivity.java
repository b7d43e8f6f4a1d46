/*
 * Displays one reward passed in intent extras, marks it viewed in the local repository and reports
 * the first view time to the server. onCreate fills in the title, the HTML description with
 * tappable links, the sent date, the reference and the sender, and shows the animation only when
 * the viewed_time extra is "0". onResume stores the current time in shared preferences. While
 * viewedTime is still "0" and a network is available, it replaces viewedTime with the current
 * epoch seconds, inserts a pending row through the repository and posts the time on a background
 * thread. uploadViewedTime deletes that row only on an HTTP 200 reply.
 */
package garmevo.infogeonlib.Activity;

import app.database.AppDatabaseDao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.airbnb.lottie.LottieAnimationView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class GloryRewardActivity extends AppCompatActivity {
    ImageView backButton;
    CustomFontTextView adminTagView, paidOnView, referNoView, sentByView, titleView;
    AppDatabaseDao repository;
    LottieAnimationView animationView;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    /**
     * Holds "0" until a first view time is recorded. onResume then sets it to epoch seconds, so
     * the upload happens at most once per activity instance.
     */
    String viewedTime = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glory_reward_dialog);
        repository = new AppDatabaseDao(getApplication());
        backButton = (ImageView) findViewById(R.id.backButton);
        adminTagView = (CustomFontTextView) findViewById(R.id.adminTagTV);
        paidOnView = (CustomFontTextView) findViewById(R.id.paidOnTV);
        referNoView = (CustomFontTextView) findViewById(R.id.referNoTV);
        sentByView = (CustomFontTextView) findViewById(R.id.sentByTV);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);
        titleView = (CustomFontTextView) findViewById(R.id.bestDisTV);
        prefs = getApplication().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        // Created once here and reused by every onResume.
        prefsEditor = prefs.edit();

        Intent intent = getIntent();
        String description = intent.getStringExtra("Description");
        String sentOn = intent.getStringExtra("SentOn");
        String referenceNo = intent.getStringExtra("ReferenceNo");
        String sentBy = intent.getStringExtra("SentBy");
        String rewardId = intent.getStringExtra("rwdid");
        viewedTime = intent.getStringExtra("viewed_time");


        String title = intent.getStringExtra("Title");
        titleView.setText(title);

        // Marked as soon as the screen is created, whatever the network state.
        repository.markRewardViewed(rewardId);
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        Calendar calendar = Calendar.getInstance();
        // SentOn is in epoch seconds; multiplying by 1000 gives the milliseconds that Calendar
        // expects.
        calendar.setTimeInMillis(Long.parseLong(sentOn) * 1000);
        String formattedDate = dateFormat.format(calendar.getTime());

        // Legacy mode renders the description's HTML, and LinkMovementMethod makes its links
        // tappable.
        adminTagView.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        adminTagView.setMovementMethod(LinkMovementMethod.getInstance());
        paidOnView.setText("Sent On: " + formattedDate);
        referNoView.setText("Ref No: " + referenceNo);
        sentByView.setText("Sent By: " + sentBy);
        if (viewedTime.equals("0")) {
            animationView.setVisibility(View.VISIBLE);
        } else {
            animationView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // commit writes synchronously, so the time is stored before the network check runs.
        prefsEditor.putLong("rewards_last_seen_time", System.currentTimeMillis());
        prefsEditor.commit();
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                if (viewedTime.equals("0")) {
                    final long viewCurTime = System.currentTimeMillis() / 1000;
                    // Updated on the main thread before the worker starts, so a later onResume of
                    // this instance does not upload again.
                    viewedTime = String.valueOf(viewCurTime);
                    new Thread(new Runnable() {
                        public void run() {
                            // The row is inserted before the request, so a failed upload leaves it
                            // in the repository; its id lets a successful upload delete it.
                            long uploadId = repository.insertRewardViewedTime(String.valueOf(viewCurTime));
                            uploadViewedTime(uploadId, viewCurTime);
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"data":{"type":"award","viewed_time":curTime}} as a JSON POST carrying the session's
     * CSRF token and cookie. It does blocking network I/O on the caller's thread, and its only
     * caller is the worker thread started in onResume.
     */
    private void uploadViewedTime(long uploadId, long curTime) {
        HashMap<String, String> map = AppUtils.getSessionHeaders(GloryRewardActivity.this);
        String Cookie = map.get("Cookie");
        String token = map.get("token");
        try {
            JSONObject dataJ = new JSONObject();
            dataJ.put("type", "award");
            dataJ.put("viewed_time", curTime);
            JSONObject postdata = new JSONObject();
            postdata.put("data", dataJ);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(InfoCaptureApi.url("https://app.example/infocapture/rewards_time/upload"));
            StringEntity stringEntity = new StringEntity(postdata.toString());
            Header header = new BasicHeader("Content-Type", "application/json");
            stringEntity.setContentType(header);
            httppost.setEntity(stringEntity);
            httppost.setHeader("X-CSRF-Token", token);
            httppost.setHeader("Cookie", Cookie);
            HttpResponse response = httpclient.execute(httppost);
            String responseStr = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + responseStr);

            // The status is compared as text; any code other than 200 leaves the pending row in
            // place.
            if (String.valueOf(response.getStatusLine().getStatusCode()).equalsIgnoreCase("200")) {
                System.out.println("Response message: " + responseStr);
                repository.deleteRewardUpload(String.valueOf(uploadId));
            }

        } catch (Exception e) {
            // Network or JSON errors are only printed, and the pending row is not deleted.
            e.printStackTrace();
        }

    }

}
