/*
 * Implements the final review-and-submit step of the user-invite flow. onActivityCreated builds an
 * HTML summary from static fields of InviteUserDetailsFragment, UserSearchActivity and
 * GroupSelectionFragment, shows it, and relabels the shared Next button as Submit. A tap runs
 * SubmitUserTask, which posts the invite as JSON with the session token and cookie in the
 * background and reduces the reply to a result string. Back on the UI thread, the result leads to
 * InviteDoneFragment or to a duplicate dialog that returns to InviteUserDetailsFragment. A
 * left-to-right fling on the scroll view returns to GroupSelectionFragment and restores the Next
 * label.
 */
package garmevo.infogeonlib.Activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import util.AppUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import api.InfoCaptureApi;

public class ReviewUserFragment extends Fragment{

    LinearLayout parentLayout;
    NestedScrollView scrollView;
    Fragment nextFragment;
    CustomFontTextView nextButton, personalDetailsText;
    /**
     * Built in onCreateView, shown in onPreExecute, hidden after each request and dismissed in
     * onDestroy.
     */
    ProgressDialog progressDialog;

    private SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String reviewText="";

        // The summary shows names and email from InviteUserDetailsFragment, while SubmitUserTask
        // sends the UserSearchActivity.invite* fields.
        reviewText += "<br><b>Personal Details</b><br>" +
                "First Name : "+InviteUserDetailsFragment.firstName+"<br>" +
                "Last Name : "+InviteUserDetailsFragment.lastName+"<br>" +
                "Email Id : "+InviteUserDetailsFragment.email+"<br>" +
                "Mobile No. : "+UserSearchActivity.inviteCountryCode+" "+ InviteUserDetailsFragment.mobileNo+"<br>" +
                "Role : "+InviteUserDetailsFragment.selectedRole+"<br>";

        // selectedKeys and selectedValues are read as parallel lists; the loop is bounded by
        // selectedValues, so selectedKeys needs at least as many entries.
        int size = InviteUserDetailsFragment.selectedValues.size();
            for(int i=0;i<size;i++)
            {
                reviewText += InviteUserDetailsFragment.selectedKeys.get(i) + " : "+ InviteUserDetailsFragment.selectedValues.get(i) +"<br>";
            }

        // The Groups heading appears only when at least one group was ticked.
        if(GroupSelectionFragment.selectedGroups.size()!=0)
        {
            reviewText += "<br><b>Groups</b><br>";
        }

        for (int i = 0; i < GroupSelectionFragment.selectedGroups.size(); i++) {
            // Numbered from 1, e.g. "1. Sales<br>2. Support<br>".
            reviewText += (i+1)+". "+ GroupSelectionFragment.selectedGroups.get(i)+"<br>";
        }

        // Html.fromHtml turns the <br> and <b> tags into line breaks and bold text.
        personalDetailsText.setText(Html.fromHtml(reviewText));

        nextButton = (CustomFontTextView) getActivity().findViewById(R.id.nextButton);

        nextButton = InviteUserActivity.nextButton;

        // Each path back to an earlier step resets this label to "Next".
        nextButton.setText("Submit");

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts a new task; the spinner is non-cancelable while it runs.
                new SubmitUserTask().execute("");
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_three, container, false);

        parentLayout = (LinearLayout) view.findViewById(R.id.parentLL);
        personalDetailsText = (CustomFontTextView) view.findViewById(R.id.personalDetails);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);

        final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                FragmentTransaction fragmentTransaction;
                Log.i("", "onFling has been called!");
                try {

                    final int SWIPE_MAX_OFF_PATH = 200;

                    float diffAbs = Math.abs(e1.getY() - e2.getY());

                    if (diffAbs > SWIPE_MAX_OFF_PATH)
                        return false;

                    final int SWIPE_MIN_DISTANCE = 100;
                    final int SWIPE_THRESHOLD_VELOCITY = 200;

                    // Right-to-left swipe: nothing happens here.
                    if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                    }

                    // Left-to-right swipe: go back to the group selection.
                    else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

                        nextFragment = new GroupSelectionFragment();
                        fragmentTransaction = getFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.animator.right_in_details,R.animator.right_out);
                        fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                        fragmentTransaction.addToBackStack(null);
                        // GroupSelectionFragment attaches its own listener but does not change the
                        // text, so the label is reset here.
                        nextButton.setText("Next");
                        fragmentTransaction.commit();

                    }


                } catch (Exception e) {

                }
                return super.onFling(e1, e2, velocityX, velocityY);
            }

        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot dismiss the spinner while the upload runs.
        progressDialog.setCancelable(false);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes a spinner still showing when the fragment is destroyed, e.g. mid-upload.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    private class SubmitUserTask extends AsyncTask<String, Void, String> {

        /**
         * result starts as "", so if the request throws, onPostExecute matches no branch and only
         * hides the spinner.
         */
        String result = "", responseBody = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (progressDialog != null) {
                progressDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(InfoCaptureApi.url("https://apps.company.example/infocapture/add_new_user/upload"));
            try {
                preferences = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
                preferencesEditor = preferences.edit();

                // The inviter's uid is sent as invited_by; it is "" when none is stored.
                String uid = preferences.getString("uid","");

                // Add your data
                JSONObject inviteUserJson = new JSONObject();

                // All fields go into this object, which is sent nested under the "data" key.
                JSONObject dataJson = new JSONObject();
                    dataJson.put("email", UserSearchActivity.inviteEmail);
                    dataJson.put("mobile_no", UserSearchActivity.inviteMobile);
                    dataJson.put("country_code", UserSearchActivity.inviteCountryCode);
                    dataJson.put("first_name", UserSearchActivity.inviteFirstName);
                    dataJson.put("last_name", UserSearchActivity.inviteLastName);
                    dataJson.put("role", InviteUserDetailsFragment.selectedRoleCode);
                    dataJson.put("invited_by", uid);
                    dataJson.put("attributes", UserSearchActivity.attributesJson);
                    // Each selected attribute becomes a top-level key with whitespace removed:
                    // "Employee Code" becomes "EmployeeCode". Keys that collapse to the same
                    // string, or to a fixed key such as "email", overwrite the earlier value.
                    Iterator iterator = UserSearchActivity.selectedAttributeValues.keySet().iterator();
                while (iterator.hasNext())
                {
                    String key = (String) iterator.next();
                    String attribute  = key.replaceAll("\\s+","");
                    dataJson.put(attribute, UserSearchActivity.selectedAttributeValues.get(key));
                }

                    JSONObject groupsJson = new JSONObject();
                    for (int q=0 ; q < (UserSearchActivity.selectedGroupCodes).size() ; q++)
                    {
                        // Each group code is both key and value, e.g. {"G12":"G12"}, so a repeated
                        // code appears once.
                        groupsJson.put((String)UserSearchActivity.selectedGroupCodes.get(q), (String)UserSearchActivity.selectedGroupCodes.get(q));
                    }
            dataJson.put("Group", groupsJson);
            inviteUserJson.put("data", dataJson);

                HashMap headers = AppUtils.getSessionHeaders(getActivity());
                String token = (String) headers.get("token");
                String sessionCookie = (String) headers.get("Cookie");

                StringEntity userDetailsEntity = new StringEntity(inviteUserJson.toString());
                userDetailsEntity.setContentType(new BasicHeader("Content-Type", "application/json"));    //for passing json object

                httppost.setEntity(userDetailsEntity);
                // The session token goes in X-CSRF-Token, and the session cookie is sent alongside
                // it.
                httppost.setHeader("X-CSRF-Token", token);
                httppost.setHeader("Cookie",sessionCookie);

                // Execute HTTP Post Request
                HttpResponse httpResponse = httpclient.execute(httppost);
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                // The body is read in full and trimmed before the duplicate checks below.
                responseBody = EntityUtils.toString(httpResponse.getEntity()).trim();

                // The numeric status, e.g. "200", is the default result. Either duplicate message
                // replaces it whatever the status was, and because email is checked first, a body
                // with both messages gives "00".
                result = String.valueOf(statusCode);

                // Duplicate users are reported with the internal codes "00" and "01"
                if(responseBody.contains("email id already exists"))
                {
                    result = "00";
                }
                else if (responseBody.contains("Mobile number is already registered"))
                {
                    result = "01";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on exception, closing the client's connections either way.
                httpclient.getConnectionManager().shutdown();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            if (progressDialog.isShowing()) {
                if (progressDialog != null) {
                    // hide rather than dismiss, so the same dialog can be shown again on the next
                    // submit.
                    progressDialog.hide();
                }
            }

            // Only exactly "200" counts as success; any other status, e.g. "500", falls through
            // with no message.
            if (result.equalsIgnoreCase("200")) {


                // Sets UserSearchActivity.pendingSearchFlag to 1 before leaving the flow.
                UserSearchActivity.pendingSearchFlag = 1;

                 nextFragment = new InviteDoneFragment();
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.left_in,R.animator.left_out);
                fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();

            } else if (result.equalsIgnoreCase("00")) {
                // The dialog is non-cancelable; OK returns to the details step so the email can be
                // changed, and restores the Next label.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false).setTitle("Duplicate email.")
                        .setMessage("Email is already registered.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                                nextFragment = new InviteUserDetailsFragment();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.animator.right_in_details,R.animator.right_out);
                                fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                                fragmentTransaction.addToBackStack(null);
                                nextButton.setText("Next");

                                fragmentTransaction.commit();

                            }
                        });
                alertDialog.show();
            } else if (result.equalsIgnoreCase("01")) {
                // Same as the email case, but for a mobile number that is already registered.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false).setTitle("Duplicate no.")
                        .setMessage("Mobile number is already registered.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                dialog.dismiss();

                                nextFragment = new InviteUserDetailsFragment();
                                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.animator.right_in_details,R.animator.right_out);
                                fragmentTransaction.replace(R.id.fragment_place, nextFragment);
                                fragmentTransaction.addToBackStack(null);
                                nextButton.setText("Next");
                                fragmentTransaction.commit();
                            }
                        });
                alertDialog.show();
            }
        }
    }
}
