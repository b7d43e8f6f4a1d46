/*
 * Renders one alert row in the expandable list: bind clears the row's inner layout and rebuilds it
 * from an AlertItem2. By type, it shows either name–number contact lines, each with a Call/Message
 * dialog, or question/answer entries parsed from a JSON array. It then adds a time stamp and wires
 * the delete icon. A Call tap without CALL_PHONE leaves the number in the static selectedPhone and
 * asks for the permission. Delete asks for confirmation, then removes the alert from Firebase
 * under the stored uid and from the local database. Cookie and token are read in the constructor
 * and used when a media link is tapped.
 */
package app.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import api.InfoCaptureApi;

import app.modules.InstantExceptionFragment;
import util.AppUtils;

import garmevo.infogeonlib.Activity.InstantAlertDataActivity;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.database.AppDatabaseDao;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import model.AlertItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the views of one inflated alert row; a holder is reused for many items, so bind must
 * rebuild everything it shows.
 */
public class AlertRowViewHolder extends ItemViewHolder {
    /**
     * Created anew each time confirmDelete opens its dialog, and used only by that dialog's Yes
     * action.
     */
    AppDatabaseDao repository;
    private TextView titleText;
    /**
     * Container that bind empties and refills with contact lines, question/answer entries,
     * dividers and the time row.
     */
    LinearLayout exceptionsLayout;

    private ImageView userImage;
    private ImageView deleteIcon;
    private TextView notSubmittedText;
    /**
     * Static, so all holders share the values read by whichever constructor ran last; both are
     * passed to InfoCaptureApi when a media link is tapped.
     */
    private static String cookie, token;
    private SharedPreferences preferences;
    SharedPreferences.Editor editor;
    String uid = "";
    /**
     * One 1-pixel-high, full-width params object, reused by every divider in the contacts branch;
     * its margins are in pixels.
     */
    LinearLayout.LayoutParams dividerParams;
    Context context;

    public AlertRowViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        titleText = itemView.findViewById(R.id.textView);
        notSubmittedText = itemView.findViewById(R.id.notSubmittedText);
        userImage = itemView.findViewById(R.id.user_image);
        deleteIcon = itemView.findViewById(R.id.deleteIcon);
        exceptionsLayout = itemView.findViewById(R.id.llExceptions);
        // uid is read once here and later used in the Firebase delete path.
        preferences = itemView.getContext().getSharedPreferences(
                "infogeon", Context.MODE_PRIVATE);
        uid = preferences.getString("uid", "");
        editor = preferences.edit();

        // User details come back as a raw HashMap; a missing key makes get return null, so cookie
        // or token would be null.
        HashMap user = AppUtils.getUserDetails(context);
        cookie = (String) user.get("Cookie");
        token = (String) user.get("token");
        dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(5, 5, 5, 10);

    }


    /**
     * Flow: clear old child views, set the title, branch on type, then add the time row and set
     * the delete handler. A type that is neither "exceptions" (any case) nor exactly "Alert" gets
     * only the title and the time.
     */
    public void bind(final AlertItem2 alertItem) {
        // A message "A-1\nB-2", where \n is a literal backslash-n, becomes two lines and so
        // contacts ["A-1","B-2"]. A trailing break adds no empty entry, because split drops
        // trailing empty strings.
        String alert = alertItem.getMessage().replace("\\n", "\n");
        final String[] contacts = alert.split("\n");
        // Shared by the name/number views and the question/answer views; margins are in pixels.
        final LinearLayout.LayoutParams pparams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pparams.setMargins(5, 10, 0, 5);

        // Used only for the time row; it is full width so that right gravity puts the time at the
        // right edge.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(5, 0, 0, 5);
        // Without this, a recycled holder would keep the previous item's views and the new ones
        // would pile up below them.
        exceptionsLayout.removeAllViews();

        // The title shows the raw message text in every branch, including the JSON text of "Alert"
        // items.
        titleText.setText(alertItem.getMessage());
        if (alertItem.getType().equalsIgnoreCase("exceptions")) {
            userImage.setVisibility(View.GONE);
            notSubmittedText.setVisibility(View.VISIBLE);
            // formattedTime is a static field read at bind time, so every contact row shows
            // whatever value InstantExceptionFragment last stored there.
            notSubmittedText.setText("Updated at " + InstantExceptionFragment.formattedTime);
            // Each contact gets one horizontal line: a selectable name followed by a selectable,
            // colored number.
            for (int i = 0; i < contacts.length; i++) {
                LinearLayout ll = new LinearLayout(context);
                ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                ll.setOrientation(LinearLayout.HORIZONTAL);

                // Cut at the first dash only: "Desk-12-34" gives ["Desk","12-34"]. A line
                // without a dash shows an empty number.
                final String[] contact = contacts[i].split("-", 2);
                TextView name = new TextView(context);
                name.setText(contact[0] + " - ");
                name.setTextSize(15);
                name.setLayoutParams(pparams);
                name.setTextIsSelectable(true);
                ll.addView(name);

                TextView number = new TextView(context);
                // Covers the one-part case, where index 1 would be out of range.
                number.setText(contact.length >= 2 ? contact[1] : "");
                number.setTextSize(15);
                number.setLayoutParams(pparams);
                number.setTextColor(context.getResources().getColor(R.color.testColor));
                number.setTextIsSelectable(true);
                ll.addView(number);

                // Needs both a name and a number
                if (contact.length >= 2) {
                    // Positive is Call, negative is Message and neutral is Cancel; the dialog
                    // closes after any button.
                    number.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AlertDialog alert = new AlertDialog.Builder(context).create();
                            alert.setTitle(contact[0]);
                            alert.setMessage("Call or send a message to " + contact[1]);
                            alert.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Without CALL_PHONE the tap only asks for it; the activity's
                                    // onRequestPermissionsResult dials selectedPhone after the
                                    // grant. The cast needs an Activity context.
                                    if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        selectedPhone = contact[1];
                                        ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
                                    } else {
                                        // With the permission already granted, the number is
                                        // dialled at once.
                                        selectedPhone = contact[1];
                                        dial(context, selectedPhone);
                                    }
                                }
                            });
                            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Message", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String phone = contact[1];
                                    // Sending needs no permission here: it only opens a messaging
                                    // app with the number and a preset body.
                                    selectedPhone = phone;
                                    sendSms(context, selectedPhone);
                                }
                            });
                            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            alert.show();
                        }
                    });
                }

                exceptionsLayout.addView(ll);
                // Dividers go only between lines, so n contacts get n-1 dividers.
                if (i != contacts.length - 1) {
                    View divider = new View(context);
                    divider.setLayoutParams(dividerParams);
                    divider.setBackgroundColor(context.getResources().getColor(R.color.black));
                    divider.setPadding(5, 0, 0, 0);
                    exceptionsLayout.addView(divider);
                }
            }
        } else if (alertItem.getType().equals("Alert")) {
            // Alert items carry a JSON array of entries, each with Question and Type plus fields
            // that depend on the type.
            userImage.setVisibility(View.VISIBLE);
            notSubmittedText.setVisibility(View.GONE);
            try {
                // A JSONException here or on any entry ends the loop; views already added stay,
                // and the time row is still added after the catch.
                JSONArray jsonArray = new JSONArray(alertItem.getMessage());
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject alertObj = (JSONObject) jsonArray.get(i);
                    String question = alertObj.getString("Question");
                    final String type = alertObj.getString("Type");

                    // Media entries show an underlined "View <type>" link instead of the stored
                    // Answer.
                    if (type.equals("photo") || type.equals("video") || type.equals("audio")) {
                        final String answer = alertObj.getString("Answer");
                        TextView questionView = new TextView(context);
                        questionView.setText(question);
                        questionView.setTextSize(13);
                        questionView.setLayoutParams(pparams);
                        exceptionsLayout.addView(questionView);

                        TextView answerView = new TextView(context);
                        answerView.setText("View " + type);
                        answerView.setTextColor(context.getResources().getColor(R.color.testColor));
                        answerView.setPaintFlags(answerView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        answerView.setTextSize(13);
                        answerView.setLayoutParams(pparams);
                        exceptionsLayout.addView(answerView);
                        answerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The URL is built at tap time from the stored answer plus the
                                // shared cookie and token, then passed to InstantAlertDataActivity
                                // as the "url" extra.
                                String url = InfoCaptureApi.uploadToCloudPath(cookie, token, answer);
                                Intent intent = new Intent(context, InstantAlertDataActivity.class);
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            }
                        });
                    } else if (type.equals("geo")) {
                        final String lat = alertObj.getString("Lat");
                        final String lng = alertObj.getString("Lng");
                        TextView questionView = new TextView(context);
                        questionView.setText(question);
                        questionView.setTextSize(13);
                        questionView.setLayoutParams(pparams);
                        exceptionsLayout.addView(questionView);

                        TextView answerView = new TextView(context);
                        answerView.setText(lat + ", " + lng);
                        answerView.setTextColor(context.getResources().getColor(R.color.testColor));
                        answerView.setTextSize(13);
                        answerView.setLayoutParams(pparams);
                        exceptionsLayout.addView(answerView);
                        answerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Example: Lat "12.5", Lng "77.1" and Question "Site" give
                                // "geo:12.5,77.1?q=12.5%2C77.1(Site)&z=16". Uri.encode escapes the
                                // comma and spaces but leaves the parentheses, which label the
                                // pin.
                                String uri = "geo:" + lat + "," + lng + "?q=" + Uri.encode(lat + "," + lng + "(" + question + ")") + "&z=16";
                                try {
                                    Uri location = Uri.parse(uri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, location);
                                    context.startActivity(intent);

                                } catch (Exception ex) {
                                    Toast.makeText(context, "Maps not avaliable", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        // Any other type shows one trimmed line, "Question: Answer", so an empty
                        // answer leaves just "Question:".
                        String answer = alertObj.getString("Answer");
                        TextView questionView = new TextView(context);
                        questionView.setText((question + ": " + answer).trim());
                        questionView.setTextSize(13);
                        questionView.setLayoutParams(pparams);
                        exceptionsLayout.addView(questionView);
                    }

                    // Same rule as for contacts, with no divider after the last entry, but here
                    // each divider gets new params.
                    if (i != size - 1) {
                        View divider = new View(context);
                        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        divider.setBackgroundColor(context.getResources().getColor(R.color.black));
                        divider.setPadding(5, 0, 0, 0);
                        exceptionsLayout.addView(divider);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The timestamp is in seconds; multiplying by 1000 gives the milliseconds Date expects. A
        // non-numeric value makes parseLong throw NumberFormatException, so bind ends before the
        // time row and the delete handler are set.
        Date date = new Date(Long.parseLong(alertItem.getTimestamp()) * 1000);
        // Uses a 12-hour clock with AM/PM in the device time zone, so 14:05 local shows as "02:05
        // PM"; no date is shown.
        DateFormat formatter = new SimpleDateFormat("hh:mm a");
        System.out.println(formatter.format(date));

        TextView time = new TextView(context);
        time.setText(formatter.format(date));
        time.setTextSize(10);
        time.setGravity(Gravity.RIGHT);
        time.setLayoutParams(layoutParams);
        exceptionsLayout.addView(time);

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline, the user only gets a message and no dialog opens.
                if (AppUtils.isNetworkAvailable(v.getContext()))
                    confirmDelete(alertItem.getTenantId(), alertItem);
                else
                    AppUtils.showMessage(v.getContext(), "Please turn on your Wi-Fi or Mobile Data for continue.");
            }
        });
    }

    /**
     * ACTION_CALL places the call without showing the dialer; without CALL_PHONE, startActivity
     * throws SecurityException.
     */
    public static void dial(Context context, String value) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + value));
        context.startActivity(intent);
    }

    /**
     * Opens an SMS app addressed to value with the "sms_body" text filled in; the user still has
     * to send it.
     */
    public static void sendSms(Context context, String value) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + value));
        intent.putExtra("sms_body", "You haven't submitted attendance for today");
        context.startActivity(intent);
    }

    /**
     * setCancelable is called twice and the later true wins, so back or an outside tap closes the
     * dialog. Any exception while building or showing it is swallowed and no dialog appears.
     */
    private void confirmDelete(String token, AlertItem2 alertItem) {
        try {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            repository = new AppDatabaseDao(context);
            alertDialog.setIcon(R.drawable.appicon).setCancelable(false)
                    .setTitle("Delete").setMessage("Delete message? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            // removeValue starts the Firebase delete without waiting for it, so
                            // the local row is deleted straight away, whatever the remote outcome.
                            deleteAlert(token, alertItem);
                            String tenantId = alertItem.getTenantId();
                            String alertId = alertItem.getAlertId();
                            repository.deleteAlert(tenantId, alertId);

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });

            AlertDialog alert = alertDialog.create();

            alert.show();
        } catch (Exception el) {

        }
    }

    /**
     * Request code given to requestPermissions; the permission result callback gets it back to
     * tell this request apart.
     */
    public static int CALL_PERMISSION_REQUEST = 99;
    /**
     * Last number chosen in any holder; it stays "0" until a Call or Message button is first
     * pressed.
     */
    public static String selectedPhone = "0";

    /**
     * Removes the Firebase node at InstantAlerts / alert id / uid / tenant id, taking both ids
     * from the item.
     */
    private void deleteAlert(String tenantId, AlertItem2 alertItem) {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("InstantAlerts").child(alertItem.getAlertId()).child(uid).child(alertItem.getTenantId()).removeValue();
    }
}
