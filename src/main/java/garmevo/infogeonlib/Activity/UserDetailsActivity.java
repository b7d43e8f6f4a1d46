/*
 * Shows one user's profile, invitation and approval details, and lets the signed-in user change
 * that user's status. onCreate reads the viewed uid from the launching intent, reads the signed-in
 * uid and role from private preferences, wires up the views and confirmation dialogs, and starts
 * UserDetailsLoadTask. That task posts the uid to the server on a background thread and fills the
 * activity's string fields, group list and optional profile bitmap. Back on the main thread it
 * renders them and uses the user's status and the viewer's role to choose which action controls to
 * show. Confirmed dialogs run StatusUpdateTask, which posts the new status and then relabels the
 * button or closes the screen.
 */
package garmevo.infogeonlib.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.palette.graphics.Palette;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import util.AppUtils;
import app.util.ResponseParser;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

/**
 * The fields below are shared between the activity and its two AsyncTask inner classes: the load
 * task writes the string fields, groups and profileBitmap off the main thread, and onPostExecute
 * and the click listeners read them on the main thread afterwards.
 */
public class UserDetailsActivity extends AppCompatActivity {

    /**
     * Id of the user being displayed, taken from the "uid" intent extra; both tasks send it to the
     * server.
     */
    String uid;
    CircleImageView userImage;
    CustomFontTextView emailText,mobileText,inviterNameText,inviterMobileText,inviterEmailText,invitedOnText,approverNameText,
            approverMobileText,approverEmailText,approvedOnText,blockUnblockButton,approveButton,denyButton,pendingApprovalText,notAcceptedText;
    /**
     * Raw values from the details response; status also drives the click handlers, and
     * StatusUpdateTask overwrites it after a successful block or unblock so the next tap toggles
     * the other way.
     */
    String name,mobile,email,invitedBy,invitedPhone,invitedEmail,invitedOn,approvedBy,approvedPhone,approvedEmail,approvedOn,profileImageUrl,status,role;
    /**
     * Stays null when there is no image URL or the download fails, which makes onPostExecute show
     * initials instead of a picture.
     */
    Bitmap profileBitmap;
    /**
     * Holds the key names of the response's "group" object, in iterator order, as display strings.
     */
    ArrayList groups;
    /**
     * Role of the signed-in user, read from preferences in onCreate; compared with "4" and "8"
     * when deciding which controls appear.
     */
    String currentRole="0";
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private CollapsingToolbarLayout collapsingToolbar = null;

    CustomFontTextView noImageText,groupText;
    LinearLayout blockLayout,approveDenyLayout,pendingApprovalLayout,notAcceptedLayout,progressBarLayout;
    ProgressDialog progressDialog;
    /**
     * Id of the signed-in user; when it equals uid the block controls are hidden so users cannot
     * act on themselves.
     */
    String currentUid;

    private void applyTitleAppearance() {
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedappbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedappbar);
    }
    @Override
    public void onBackPressed() {
        // The super call finishes the activity; the transition override must come after it to
        // replace the default exit animation.
        super.onBackPressed();
        overridePendingTransition( R.anim.right_in_details, R.anim.right_out_left_in_details );
        // Sets a static flag on the search screen before returning to it.
        UserSearchActivity.returnFlag =1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_details);
        // Preferences are opened before anything else because currentUid is needed for the
        // self-check further down.
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        currentUid = prefs.getString("uid","");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = (CollapsingToolbarLayout)findViewById(R.id.collapsing_toolbar);
        // A placeholder title is shown until the load task replaces it with the user's name.
        collapsingToolbar.setTitle("-");
        applyTitleAppearance();
        applyPaletteScrim();

        userImage = (CircleImageView)findViewById(R.id.user_image);
        inviterNameText = (CustomFontTextView)findViewById(R.id.inviterName);
        inviterMobileText = (CustomFontTextView)findViewById(R.id.inviterMobile);
        inviterEmailText = (CustomFontTextView)findViewById(R.id.inviterEmail);
        invitedOnText = (CustomFontTextView)findViewById(R.id.invitedOn);
        groupText = (CustomFontTextView)findViewById(R.id.grpTv);
        blockUnblockButton = (CustomFontTextView)findViewById(R.id.blockUnblock);
        blockLayout = (LinearLayout)findViewById(R.id.blockLL);
        approverMobileText = (CustomFontTextView)findViewById(R.id.approverMobile);
        approverEmailText = (CustomFontTextView)findViewById(R.id.approverEmail);
        approvedOnText = (CustomFontTextView)findViewById(R.id.approvedOn);
        approveDenyLayout = (LinearLayout)findViewById(R.id.approveDenyLL);
        pendingApprovalLayout = (LinearLayout)findViewById(R.id.pendingApproval);
        notAcceptedLayout = (LinearLayout)findViewById(R.id.notAccepted);
        approverNameText = (CustomFontTextView)findViewById(R.id.approverName);
        approveButton = (CustomFontTextView)findViewById(R.id.approveTv);
        denyButton = (CustomFontTextView)findViewById(R.id.denyTv);
        pendingApprovalText = (CustomFontTextView)findViewById(R.id.tvPendingApproval);
        notAcceptedText = (CustomFontTextView)findViewById(R.id.tvNotAccepted);
        noImageText = (CustomFontTextView)findViewById(R.id.noImageTv);

        emailText = (CustomFontTextView) findViewById(R.id.user_email);
        mobileText = (CustomFontTextView) findViewById(R.id.user_mobile);

        // The dialog is configured here, but loading progress is shown through progressBarLayout,
        // which both tasks toggle.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressBarLayout = (LinearLayout)findViewById(R.id.progressBarLL);
        groups = new ArrayList();
        Intent i=getIntent();
        uid=i.getStringExtra("uid");
        // The task starts before currentRole is read two lines down; this works because
        // onPostExecute, which uses currentRole, runs on the main thread only after onCreate
        // returns.
        new UserDetailsLoadTask().execute(uid);
        prefs = getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        currentRole = prefs.getString("role","");
        // Compares ignoring case; if the viewed uid matches the signed-in uid, the block row is
        // removed for the whole session.
        if(currentUid.equalsIgnoreCase(uid)){
            blockUnblockButton.setVisibility(View.GONE);
            blockLayout.setVisibility(View.GONE);
        }
        blockUnblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is written with the constant first, so a tap before loading
                // finishes (status still null) does nothing. Status "7" offers unblocking and
                // sends "0"; status "0" offers blocking and sends "7". Any other status ignores
                // the tap.
                if("7".equals(status)){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
                    alertDialog.setCancelable(false)
                            .setTitle("Unblock User?")
                            .setMessage("Are you sure you want to unblock the user?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    new StatusUpdateTask().execute("0");
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
                else if("0".equals(status)){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
                    alertDialog.setCancelable(false)
                            .setTitle(R.string.block_user_heading)
                            .setMessage(R.string.block_user_dialog)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    new StatusUpdateTask().execute("7");
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
        // Only status "8" reacts; confirming sends "1". Unlike the block handler, this calls
        // equals on status, so it depends on the load having set it.
        approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(status.equals("8")){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
                    alertDialog.setCancelable(false)
                            .setTitle(R.string.add_user_heading)
                            .setMessage(R.string.add_user_dialog)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    new StatusUpdateTask().execute("1");
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
        // With status "8", confirming sends "5". StatusUpdateTask then finishes the activity
        // because it branches on the old status, "8".
        denyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(status.equals("8")){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
                    alertDialog.setCancelable(false)
                            .setTitle("Deny adding user.")
                            .setMessage("Are you sure you want to deny adding this user?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    new StatusUpdateTask().execute("5");
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
        // Only status "1" reacts; confirming sends "2". The not-accepted layout is also shown for
        // status "3", but a tap then does nothing.
        notAcceptedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(status.equals("1")){
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(UserDetailsActivity.this);
                    alertDialog.setCancelable(false)
                            .setTitle("Cancel user.")
                            .setMessage("Are you sure you want to cancel invite of this user?")
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    new StatusUpdateTask().execute("2");
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    alertDialog.show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the toolbar's up arrow is handled, routed through onBackPressed so it gets the same
        // animation and flag. Returning true marks every item as consumed.
        if(id==android.R.id.home){
            onBackPressed();
        }
        return true;
    }

    /**
     * Runs palette generation asynchronously on a bundled drawable. When it completes, both scrims
     * are set to the same fixed color resource, whatever the palette holds.
     */
    private void applyPaletteScrim(){
        Bitmap bMap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_back_button);
        Palette.from(bMap).generate(new Palette.PaletteAsyncListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGenerated(Palette palette) {
                collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.testColor));
                collapsingToolbar.setStatusBarScrimColor(getResources().getColor(R.color.testColor));
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // No items are inflated; returning true still lets the options menu be shown.
        return true;
    }

    /**
     * Fetches the viewed user's details. Its background step returns the HTTP status code as a
     * string, or "" if the request threw before a code was read, and onPostExecute renders only
     * when that string is "200".
     */
    private class UserDetailsLoadTask extends AsyncTask<String, Void, String> {

        String statusCode = "";
        String response = "";

        /**
         * Runs on the background thread from doInBackground. The nested finally blocks close the
         * stream and then disconnect, whether decoding succeeds or not. An IOException returns
         * null, and BitmapFactory.decodeStream also returns null for data it cannot decode, so
         * callers must handle null.
         */
        public Bitmap downloadBitmap(String url) {
            try {
                Log.e("src", url);
                URL url1 = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
                try {
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    try {
                        Bitmap myBitmap = BitmapFactory.decodeStream(input);
                        Log.e("Bitmap", "returned");
                        return myBitmap;
                    } finally {
                        input.close();
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("Exception", e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            DefaultHttpClient httpClient;
            HttpResponse httpResponse;
            httpClient = new DefaultHttpClient();
            // The request body is a flat JSON object {"uid": ...}, sent with the CSRF token and
            // cookie taken from the stored cookie details.
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.service.example/infocapture/get_user_detais/upload"));
            try {
                String uid = params[0];
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", uid);
                HashMap cookieDetails = AppUtils.getCookieDetails(UserDetailsActivity.this);
                String token = (String) cookieDetails.get("token");
                String cookie = (String) cookieDetails.get("Cookie");
                StringEntity se =  new StringEntity(jsonObject.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(se);
                httpPost.setHeader("X-CSRF-Token", token);
                httpPost.setHeader("Cookie", cookie);

                httpResponse = httpClient.execute(httpPost);

                int resp = httpResponse.getStatusLine().getStatusCode();
                HttpEntity entity = httpResponse.getEntity();
                String result = EntityUtils.toString(entity).trim();
                response = result;
                // statusCode is assigned before any parsing, so if parsing later throws, the task
                // still returns "200" and onPostExecute runs with whatever fields were filled
                // before the failure.
                statusCode = String.valueOf(resp);
                if(statusCode.equalsIgnoreCase("200")){
                    JSONObject responseJson = new JSONObject(response);
                    // Only the first key the iterator yields is used; its value is treated as the
                    // data block holding all the user fields.
                    Iterator<String> iterator = responseJson.keys();
                    String key = iterator.next();
                    String dataBlock = ResponseParser.extractString(response, key);
                    name = ResponseParser.extractString(dataBlock, "name");
                    mobile = ResponseParser.extractString(dataBlock, "mobile");
                    email = ResponseParser.extractString(dataBlock, "email_id");
                    invitedBy = ResponseParser.extractString(dataBlock, "invited_by");
                    invitedPhone = ResponseParser.extractString(dataBlock, "invited_phone");
                    invitedEmail = ResponseParser.extractString(dataBlock, "invited_email");
                    invitedOn = ResponseParser.extractString(dataBlock, "invited_on");
                    approvedBy = ResponseParser.extractString(dataBlock, "approved_by");
                    approvedPhone = ResponseParser.extractString(dataBlock, "approved_phone");
                    approvedEmail = ResponseParser.extractString(dataBlock, "approved_email");
                    approvedOn = ResponseParser.extractString(dataBlock, "approved_on");
                    profileImageUrl = ResponseParser.extractString(dataBlock, "profile_image");
                    status = ResponseParser.extractString(dataBlock, "status");
                    role = ResponseParser.extractString(dataBlock, "role");
                    String groupDetails = ResponseParser.extractString(dataBlock, "group");

                    // Any extracted value equal to the literal text "null" becomes an empty
                    // string, so labels read "Name : " instead of "Name : null". name, mobile and
                    // email through approvedOn are normalised this way; profileImageUrl, status
                    // and role are not.
                    if(name.equals("null")){
                        name = "";
                    }
                    if(mobile.equals("null")){
                        mobile = "";
                    }
                    if(email.equals("null")){
                        email = "";
                    }
                    if(invitedBy.equals("null")){
                        invitedBy = "";
                    }
                    if(invitedPhone.equals("null")){
                        invitedPhone = "";
                    }
                    if(invitedEmail.equals("null")){
                        invitedEmail = "";
                    }
                    if(invitedOn.equals("null")){
                        invitedOn = "";
                    }
                    if(approvedBy.equals("null")){
                        approvedBy = "";
                    }
                    if(approvedPhone.equals("null")){
                        approvedPhone = "";
                    }
                    if(approvedEmail.equals("null")){
                        approvedEmail = "";
                    }
                    if(approvedOn.equals("null")){
                        approvedOn = "";
                    }
                    // Email addresses containing "@donotreply" are blanked so they are not
                    // displayed.
                    if(email.contains("@donotreply")){
                        email = "";
                    }
                    // Only the keys of the "group" object are kept, not their values. For example,
                    // {"Sales":..., "Field":...} adds "Sales" and "Field". If groupDetails is not
                    // valid JSON, the exception jumps to the catch and the image is not
                    // downloaded.
                    JSONObject groupsJson = new JSONObject(groupDetails);
                    Iterator<String> groupNameKeys = groupsJson.keys();
                    while (groupNameKeys.hasNext()){
                        groups.add(groupNameKeys.next());
                    }
                    // The image is fetched in this same background call, so the screen fills in
                    // only after both requests finish.
                    if(!profileImageUrl.equalsIgnoreCase("")){
                        profileBitmap = downloadBitmap(profileImageUrl);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return statusCode;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBarLayout.setVisibility(View.GONE);
            try {
                // Everything is inside try/catch, so a null field left by a failed parse ends in a
                // logged stack trace, not a crash.
                if (result.equalsIgnoreCase("200")) {
                    // A viewer whose role is not "4" cannot block a user whose role is "4"; a
                    // viewer with role "4" keeps the control.
                    if (!currentRole.equals("4")) {
                        if (role.equals("4")) {
                            blockUnblockButton.setVisibility(View.GONE);
                            blockLayout.setVisibility(View.GONE);
                        }
                    }
                    collapsingToolbar.setTitle(name);
                    if (profileBitmap != null) {
                        userImage.setVisibility(View.VISIBLE);
                        userImage.setImageBitmap(profileBitmap);
                        noImageText.setVisibility(View.GONE);
                    } else {
                        userImage.setVisibility(View.GONE);
                        noImageText.setVisibility(View.VISIBLE);
                        // Initials come from the first two space-separated words. "Jane Doe" shows
                        // "J D", "Jane" shows "J", and an empty name splits to one empty word, so
                        // the text is left unchanged.
                        String[] names = name.split(" ");
                        if (names.length == 1 && !names[0].isEmpty()) {
                            noImageText.setText("" + names[0].toUpperCase().charAt(0));
                        } else if (names.length >= 2) {
                            noImageText.setText("" + names[0].toUpperCase().charAt(0) + " " + names[1].toUpperCase().charAt(0));
                        }
                    }
                    emailText.setText(Html.fromHtml("<b>Email : </b>" + email));
                    mobileText.setText(Html.fromHtml("<b>Contact no : </b>" + mobile));
                    inviterMobileText.setText(Html.fromHtml("<b>Contact no : </b>" + invitedPhone));
                    inviterNameText.setText(Html.fromHtml("<b>Name : </b>" + invitedBy));
                    inviterEmailText.setText(Html.fromHtml("<b>Email ID : </b>" + invitedEmail));
                    invitedOnText.setText(Html.fromHtml("<b>Invited On : </b>" + invitedOn));
                    // Group names are joined with <br> so Html.fromHtml shows one per line. For
                    // example, ["A","B","C"] becomes "A<br>B<br>C", with no trailing break because
                    // the last index is skipped.
                    String gpString = "";
                    for (int i = 0; i < groups.size(); i++) {
                        gpString += groups.get(i);
                        if ((i + 1) != groups.size()) {
                            gpString += "<br>";
                        }
                    }
                    groupText.setText(Html.fromHtml(gpString));
                    approverNameText.setText(Html.fromHtml("<b>Name : </b>" + approvedBy));
                    approverMobileText.setText(Html.fromHtml("<b>Contact no : </b>" + approvedPhone));
                    approverEmailText.setText(Html.fromHtml("<b>Email ID : </b>" + approvedEmail));
                    approvedOnText.setText(Html.fromHtml("<b>Approved On : </b>" + approvedOn));
                    // The status string decides the controls. "0" and "7" only relabel and restyle
                    // the block button. "8" depends on the viewer's role: role "8" sees a pending
                    // label and role "4" sees approve/deny, while any other role gets no
                    // visibility change. "1" and "3" show the not-accepted layout. Any other value
                    // changes nothing.
                    if (status.equals("0")) {
                        blockUnblockButton.setText("Block User");
                        blockUnblockButton.setBackgroundResource(R.drawable.block_btn);
                    } else if (status.equals("7")) {
                        blockUnblockButton.setText("Unblock User");
                        blockUnblockButton.setBackgroundResource(R.drawable.unblock_btn);
                    } else if (status.equalsIgnoreCase("8")) {
                        if (currentRole.equals("8")) {
                            approveDenyLayout.setVisibility(View.GONE);
                            blockUnblockButton.setVisibility(View.GONE);
                            pendingApprovalLayout.setVisibility(View.VISIBLE);
                            pendingApprovalText.setBackgroundColor(getResources().getColor(R.color.white));
                            pendingApprovalText.setTextColor(getResources().getColor(R.color.orange_pending));
                        } else if (currentRole.equals("4")) {
                            approveDenyLayout.setVisibility(View.VISIBLE);
                            blockUnblockButton.setVisibility(View.GONE);
                            pendingApprovalLayout.setVisibility(View.GONE);
                            pendingApprovalText.setBackgroundResource(R.drawable.pending_button);
                        }
                    } else if ((status.equals("1")) || (status.equals("3"))) {
                        approveDenyLayout.setVisibility(View.GONE);
                        blockUnblockButton.setVisibility(View.GONE);
                        pendingApprovalLayout.setVisibility(View.GONE);
                        notAcceptedLayout.setVisibility(View.VISIBLE);
                        notAcceptedText.setBackgroundResource(R.drawable.block_btn);
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a status change for uid; the new status arrives as params[0]. It returns the HTTP
     * status code as a string, or "" if the request failed before a code was read.
     */
    private class StatusUpdateTask extends AsyncTask<String, Void, String> {

        String statusCode = "";
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBarLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... params) {

            DefaultHttpClient httpClient;
            HttpResponse httpResponse;
            httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(InfoCaptureApi.url("https://apps.service.example/infocapture/change_user_status/upload"));
            try {
                // This local shadows the activity's status field, so the field keeps the
                // pre-change value until onPostExecute updates it.
                String status = params[0];
                JSONObject jsonObject = new JSONObject();
                JSONObject jsonData = new JSONObject();
                jsonData.put("uid",uid);
                jsonData.put("status", status);
                // Unlike the details request, the payload is wrapped: {"data": {"uid": ...,
                // "status": ...}}.
                jsonObject.put("data", jsonData);
                HashMap cookieDetails = AppUtils.getCookieDetails(UserDetailsActivity.this);
                String token = (String) cookieDetails.get("token");
                String cookie = (String) cookieDetails.get("Cookie");
                StringEntity se =  new StringEntity(jsonObject.toString());
                se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
                httpPost.setEntity(se);
                httpPost.setHeader("X-CSRF-Token", token);
                httpPost.setHeader("Cookie", cookie);

                httpResponse = httpClient.execute(httpPost);

                int resp = httpResponse.getStatusLine().getStatusCode();
                HttpEntity entity = httpResponse.getEntity();
                String result = EntityUtils.toString(entity).trim();
                response = result;
                statusCode = String.valueOf(resp);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return statusCode;
        }

        @Override
        protected void onPostExecute(String result) {
            progressBarLayout.setVisibility(View.GONE);
            // A change counts as successful only when the code is "200" and the response body
            // contains "true". A 200 without "true" gives no feedback, while any other code shows
            // the failure toast.
            if (result.equalsIgnoreCase("200")){
                if(response.contains("true")){
                    // Sets a static flag on the search screen after any successful change.
                    UserSearchActivity.pendingSearchFlag = 1;
                    // Branches on the old status. Old "7" means an unblock just succeeded, so the
                    // button now offers blocking and status becomes "0". Old "0" is the reverse
                    // and ends at "7".
                    if(status.equals("7")){
                        blockUnblockButton.setText("Block User");
                        blockUnblockButton.setBackgroundResource(R.drawable.block_btn);
                        Toast.makeText(UserDetailsActivity.this,R.string.unblocked_text,Toast.LENGTH_SHORT).show();
                        status = "0";
                    }else if(status.equals("0")){
                        blockUnblockButton.setText("Unblock User");
                        blockUnblockButton.setBackgroundResource(R.drawable.unblock_btn);
                        Toast.makeText(UserDetailsActivity.this,R.string.blocked_text,Toast.LENGTH_SHORT).show();
                        status = "7";
                    }else if(status.equals("1")){
                        finish();
                        Toast.makeText(UserDetailsActivity.this,R.string.cancelled_text,Toast.LENGTH_SHORT).show();
                    }else if(status.equals("8")){
                        finish();
                    }
                }
            } else {
                Toast.makeText(UserDetailsActivity.this, "Unable to change user status.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
