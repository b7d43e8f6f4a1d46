/*
 * Shows one badge full screen from intent extras and records that it was seen. onCreate marks the
 * badge viewed in AppDatabaseDao, then fills title, date and image, showing a fixed welcome text
 * and hiding the module name when the entity type is "welcome". Each onResume stores the current
 * time under badges_last_seen_time and, when the network is available, starts a thread that posts
 * a view record through uploadViewTime.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import util.AppUtils;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.bumptech.glide.Glide;

import app.database.AppDatabaseDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class BadgeFullScreenActivity extends AppCompatActivity {


    private SharedPreferences prefs;
    AppDatabaseDao database;
    SharedPreferences.Editor editor;
    LinearLayout shareLayout;
    ImageView badgeImage, backButton;
    CustomFontTextView titleText, descriptionText, moduleNameText, createdOnText;

    /**
     * Read once from extras in onCreate; createdOn holds whole seconds as decimal text, and
     * entityType must be present because equals is called on it.
     */
    String title, createdOn, entityType, entityId, entityName, image;



    /**
     * Blocking HTTP call, so onResume runs it on its own thread. The body is
     * {"data":{"type":"badge","viewed_id":<entityId>}}, sent as JSON with the CSRF token and
     * cookie from AppUtils.
     */
    private void uploadViewTime(long time) {
        HashMap<String, String> headervalues = AppUtils.getHeaderValues(this);///cookie
        String cookie = headervalues.get("Cookie");
        String token = headervalues.get("token");

        HttpPost post = null;
        HttpClient client = null;

        try
        {
            JSONObject viewData = new JSONObject();


            viewData.put("type", "badge");
            viewData.put("viewed_id", entityId);


            JSONObject payload = new JSONObject();

            payload.put("data", viewData);

            client = new DefaultHttpClient();
            post = new HttpPost(InfoCaptureApi.url("https://apps.portal.example/infocapture/rewards_time/upload"));

            StringEntity se = new StringEntity(payload.toString());
            se.setContentType(new BasicHeader("Content-Type", "application/json"));
            post.setEntity(se);
            post.setHeader("X-CSRF-Token", token);
            post.setHeader("Cookie", cookie);
            // Execute HTTP Post Request
            HttpResponse response = client.execute(post);
            // Reading the whole entity consumes the response before the connection manager is shut
            // down in finally.
            String line = EntityUtils.toString(response.getEntity()).trim();
            System.out.println("Response message: " + line);

            String statusCode = String.valueOf(response.getStatusLine().getStatusCode());


        }
        catch (Exception e)
        {
            // Any failure, network errors included, is only printed; nothing is retried or shown
            // to the user.
            e.printStackTrace();

        }
        finally
        {
            // Runs whether or not the request succeeded, releasing the client's connections.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_badge_full_screen);

        database = new AppDatabaseDao(getApplication());
        prefs = getApplication().getSharedPreferences("infogeon", MODE_PRIVATE);
        editor = prefs.edit();

        shareLayout = (LinearLayout) findViewById(R.id.shareLL);
        badgeImage = (ImageView) findViewById(R.id.badgeImg);
        backButton = (ImageView) findViewById(R.id.backButton);

        moduleNameText = (CustomFontTextView) findViewById(R.id.badgeModuleName);
        descriptionText = (CustomFontTextView) findViewById(R.id.badge_text);
        createdOnText = (CustomFontTextView) findViewById(R.id.createdOnTv);
        titleText = (CustomFontTextView) findViewById(R.id.badgeTitleTV);

        Intent intent = getIntent();
        title = intent.getStringExtra("Badge_Title");
        createdOn = intent.getStringExtra("Badge_CreatedOn");
        entityType = intent.getStringExtra("Badge_entityType");
        entityId = intent.getStringExtra("Badge_entityId");
        entityName = intent.getStringExtra("Badge_entity_name");
        image = intent.getStringExtra("Badge_Image");

        // Called before the date parsing below, so it runs even if that parsing throws.
        database.markBadgeViewed(entityId);

        // Both branches set title, date and image alike; "welcome" puts a fixed sentence in
        // descriptionText and hides moduleNameText instead of showing entityName.
        if(entityType.equals("welcome")){
            titleText.setText(title);
            descriptionText.setText("Welcome to the world of learning and engagement. Good luck for the journey ahead.");
            moduleNameText.setVisibility(View.GONE);
            // Seconds to milliseconds for Date, e.g. "86400" becomes 86400000; Long.parseLong
            // throws NumberFormatException when the extra is missing or not numeric.
            long timestamp = Long.parseLong(createdOn);
            long timedata = timestamp * 1000L;
            String time = formatDate(timedata);
            createdOnText.setText(time);
            Glide.with(this).load(image).into(badgeImage);
        }else{
            titleText.setText(title);
            moduleNameText.setText(entityName);
            long timestamp = Long.parseLong(createdOn);
            long timedata = timestamp * 1000L;
            String time = formatDate(timedata);
            createdOnText.setText(time);
            Glide.with(this).load(image).into(badgeImage);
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

        // commit writes synchronously, so the time is stored before the upload thread starts.
        editor.putLong("badges_last_seen_time", System.currentTimeMillis());
        editor.commit();

        try
        {

            // Each resume with a network starts a new thread and sends another view record.
            if(AppUtils.isNetworkAvailable(this) == true){
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        long seconds = System.currentTimeMillis() / 1000;

                        uploadViewTime(seconds);
                    }
                });

                // start thread
                thread.start();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Formats epoch milliseconds as two-digit day, full month name and four-digit year in the
     * device's default locale and time zone.
     */
    public String formatDate(long timestamp) {
        String dateFormat = "dd MMMM yyyy";
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        Date date = new Date(timestamp);
        return df.format(date);
    }
}
