/*
 * Shows one reward's details taken from Intent extras and marks the reward viewed in the local
 * database. The viewed_time extra decides the first-view case: "0" shows the animation and, when a
 * network is available, starts the upload on a background thread. That upload stores the view time
 * locally, posts it to the server, and deletes the stored row on HTTP 200. Every resume also
 * records rewards_last_seen_time in the shared preferences.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.text.HtmlCompat;

import app.database.AppDatabaseDao;
import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class PriceRewardActivity extends AppCompatActivity {

    CustomFontTextView priceText, adminTagText, paidOnText, referNoText, sentByText, descriptionText;
    ImageView backButton;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Holds a seconds-since-epoch string, where "0" means the reward has not been viewed yet. It
     * controls both the animation and the upload.
     */
    String viewedTime = "0";
    LottieAnimationView animationView;

    AppDatabaseDao dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.price_reward_dialog);

        dataStore = new AppDatabaseDao(PriceRewardActivity.this.getApplication());

        backButton = (ImageView) findViewById(R.id.backButton);
        priceText = (CustomFontTextView) findViewById(R.id.priceTV);
        adminTagText = (CustomFontTextView) findViewById(R.id.adminTagTV);
        paidOnText = (CustomFontTextView) findViewById(R.id.paidOnTV);
        referNoText = (CustomFontTextView) findViewById(R.id.referNoTV);
        sentByText = (CustomFontTextView) findViewById(R.id.sentByTV);
        animationView = (LottieAnimationView) findViewById(R.id.animation_view);

        prefs = this.getApplication().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        Intent getRewardInfo = getIntent();
        String currency = getRewardInfo.getStringExtra("Currency");
        String price = getRewardInfo.getStringExtra("Price");
        String description = getRewardInfo.getStringExtra("Description");
        String paidOn = getRewardInfo.getStringExtra("PaidOn");
        String referenceNo = getRewardInfo.getStringExtra("ReferenceNo");
        String sentBy = getRewardInfo.getStringExtra("SentBy");
        String rwd_id = getRewardInfo.getStringExtra("rwdid");
        // This extra must be present, because a null value makes the equals checks in onCreate and
        // onResume throw.
        viewedTime = getRewardInfo.getStringExtra("viewed_time");

        descriptionText = (CustomFontTextView) findViewById(R.id.bestDisTV);
        String title  = getRewardInfo.getStringExtra("Title");
        descriptionText.setText(title);

        // Marks the reward viewed locally on every open, using the rwdid extra, whatever happens
        // with the network upload below.
        dataStore.markRewardViewed(rwd_id);

        // Create a SimpleDateFormat object with the desired format
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");

        // Convert seconds to milliseconds
        long timestampInMillis = Long.parseLong(paidOn) * 1000L;

        // Create a Calendar instance and set the timestamp
        Calendar calendar = Calendar.getInstance();
        // PaidOn must hold whole seconds as a decimal string. A null or non-numeric value makes
        // Long.parseLong throw, and onCreate fails. For example, 90 becomes 90000 ms and is
        // formatted in the device time zone.
        calendar.setTimeInMillis(timestampInMillis);

        // Get the Date object from the Calendar instance
        String date = sdf.format(calendar.getTime());

        priceText.setText(currency+" "+price);
        // The description is parsed as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        adminTagText.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
        adminTagText.setMovementMethod(LinkMovementMethod.getInstance());

        paidOnText.setText("Paid On: " + date);
        referNoText.setText("Ref No: " + referenceNo);
        sentByText.setText("Sent By: " + sentBy);

        if(viewedTime.equals("0")) {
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

        // Stored in milliseconds on every resume, unlike the seconds used for viewed_time. commit
        // writes synchronously before the code continues.
        prefsEditor.putLong("rewards_last_seen_time", System.currentTimeMillis());
        prefsEditor.commit();

        try {

            // Uploads only on a first view with the network available. viewedTime is updated
            // before the thread starts, so a later resume of this instance does not upload again.
            if (AppUtils.isNetworkAvailable(PriceRewardActivity.this) && viewedTime.equals("0")) {
                final Long viewed_time = System.currentTimeMillis() / 1000;
                viewedTime = String.valueOf(viewed_time);

                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // The time is stored locally before the request is sent, so the row stays
                        // in the database if the upload fails.
                        long uploadRowId = dataStore.insertRewardViewedTime(String.valueOf(viewed_time));

                        uploadViewTime(uploadRowId, viewed_time);
                    }

                });

                thread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the thread started in onResume because it does blocking network I/O. It sends
     * {"data":{"type":"award","viewed_time":seconds}} with the session cookie and CSRF token.
     */
    private void uploadViewTime(long uploadRowId, long currentTimeSeconds) {

        String cookie, token;
        HttpClient client = null;
        HttpPost httppost;
        StringEntity entity;
        org.apache.http.HttpResponse response;

        HashMap user = AppUtils.getUserSession(PriceRewardActivity.this);
        cookie = (String) user.get("Cookie");
        token = (String) user.get("token");

        try {

            JSONObject data = new JSONObject();
            data.put("type", "award");
            data.put("viewed_time", currentTimeSeconds);

            JSONObject json = new JSONObject();
            json.put("data", data);

            client = new DefaultHttpClient();
            httppost = new HttpPost(InfoCaptureApi.url("https://apps.rewards-host.example/infocapture/rewards_time/upload"));
            entity = new StringEntity(json.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            httppost.setEntity(entity);

            httppost.setHeader("X-CSRF-Token", token);
            httppost.setHeader("Cookie", cookie);

            response = client.execute(httppost);
            String responseStatus = String.valueOf(response.getStatusLine().getStatusCode());

            HttpEntity respEntity = response.getEntity();
            String responseMsg = EntityUtils.toString(respEntity).trim();

            System.out.println("Response message: "+responseMsg);

            // The status is compared as text, so only exactly 200 counts. Any other code,
            // including other 2xx codes, keeps the local row.
            if (responseStatus.equalsIgnoreCase("200")) {

                System.out.println("Response message: "+responseMsg);

                String uploadId = String.valueOf(uploadRowId);
                dataStore.deleteRewardUpload(uploadId);
            }

        } catch (Exception e) {

            // Any failure, whether network or JSON, is only printed, and the local row is kept.
            e.printStackTrace();
        } finally {
            // Shutting down the connection manager releases this one-off client's connections
            // whether or not the request succeeded.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }
}
