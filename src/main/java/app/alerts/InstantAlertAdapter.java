/*
 * Binds alert records to RecyclerView rows and builds each row's body in code. Rows of type
 * exceptions list "name-number" lines whose numbers open a call-or-message dialog, and rows of
 * type Alert parse a JSON array of question objects into text, media links and map links. After
 * the body, each row gets a time label and a delete button that checks the network, asks for
 * confirmation and then removes the alert from Firebase and from the local database. Cookie, token
 * and user id are read once in the constructor and reused by the media and delete paths.
 */
package app.alerts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.modules.InstantExceptionFragment;
import util.AppUtils;
import api.InfoCaptureApi;

import garmevo.infogeonlib.Activity.InstantAlertDataActivity;
import garmevo.infogeonlib.R;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.database.AppDatabaseDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import model.AlertItem2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstantAlertAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference, not copied, so later edits to the caller's list reach the adapter; each
     * element is cast to AlertItem2 when bound.
     */
    private ArrayList items;
    Context context;
    int layoutRes;
    /**
     * Shared 1-pixel-high, full-width layout used by every divider between exception lines.
     */
    LinearLayout.LayoutParams params;
    int listMode;
    /**
     * Session values passed to the upload call when a media link is tapped.
     */
    private String cookie, token;
    private SharedPreferences prefs;
    /**
     * Empty when no uid is stored; used as a path segment when removing from Firebase.
     */
    String userId = "";

    /**
     * Replaced with a new instance each time the delete dialog is built.
     */
    AppDatabaseDao alertStore;

    /**
     * Static, so one value is shared by every adapter instance; holds the number last chosen in a
     * contact dialog.
     */
    public static String selectedPhone = "0";

    public InstantAlertAdapter(Context context, int layoutRes, ArrayList mList, int listMode) {
        this.items = mList;
        this.context = context;
        this.layoutRes = layoutRes;
        this.listMode = listMode;

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.setMargins(5, 5, 5, 10);

        // HashMap.get gives null for a missing key, so cookie or token is null when the stored
        // details lack it.
        HashMap<String, String> user = AppUtils.getUserDetails(context);
        cookie = user.get("Cookie");
        token = user.get("token");

        prefs = context.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        userId = prefs.getString("uid", "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final AlertViewHolder mholder = (AlertViewHolder) holder;
        final AlertItem2 item = (AlertItem2) items.get(i);
        // Literal backslash-n pairs become real line breaks, so content holding "Ann-1\nBob-2"
        // with escaped breaks splits into two lines.
        String excepts = item.getContent().replace("\\n", "\n");
        final String[] arrayExcepts = excepts.split("\n");


        LinearLayout.LayoutParams labelParams;

        // When listMode is 0, labels stretch across the row; any other value wraps them to their
        // text.
        if (listMode == 0)
            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        else
            labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Left, top, right, bottom margins shared by every label in this row.
        labelParams.setMargins(5, 10, 0, 5);

        LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timeParams.setMargins(5, 0, 0, 5);

        mholder.exceptionsLayout.removeAllViews();
        // The title shows the raw content, escapes included, for every row type.
        mholder.titleText.setText(item.getContent());

        // This check ignores case but the Alert check below is exact, so a type of "alert" gets
        // neither body, only its title and time.
        if(item.getType().equalsIgnoreCase("exceptions")){
            mholder.userImage.setVisibility(View.GONE);
            mholder.notSubmittedText.setVisibility(View.VISIBLE);
            // The time comes from a static field of the exceptions screen, not from this item.
            mholder.notSubmittedText.setText("Updated at "+ InstantExceptionFragment.formattedTime);
            for(int y = 0; y < arrayExcepts.length; y++) {
                LinearLayout exceptionLayuout = new LinearLayout(context);
                exceptionLayuout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                exceptionLayuout.setOrientation(LinearLayout.HORIZONTAL);

                // Each line is "name-number".
                String[] array = arrayExcepts[y].split("-", 2);
                // split("-", 2) cuts at the first dash only: "Ann-555-01" gives ["Ann","555-01"],
                // so the number shown is "555-01".
                TextView name = new TextView(context);
                // A line with no dash keeps its whole text here.
                name.setText(array[0] + " - ");
                name.setTextSize(15);
                name.setLayoutParams(labelParams);
                name.setTextIsSelectable(true);
                exceptionLayuout.addView(name);

                TextView number = new TextView(context);
                // A dashless line yields a one-element array, so the number is blank and no dialog
                // listener is attached below.
                number.setText(array.length >= 2 ? array[1] : "");
                number.setTextSize(15);
                number.setLayoutParams(labelParams);
                number.setTextColor(context.getResources().getColor(R.color.testColor));
                number.setTextIsSelectable(true);
                exceptionLayuout.addView(number);
                if (array.length >= 2)
                    number.setOnClickListener(new ContactOptionsListener(array));

                mholder.exceptionsLayout.addView(exceptionLayuout);

                // Dividers go only between lines: three lines give two dividers.
                if(y != arrayExcepts.length-1) {
                    View l = new View(context);
                    l.setLayoutParams(params);
                    l.setBackgroundColor(context.getResources().getColor(R.color.black));
                    l.setPadding(5, 0, 0, 0);
                    mholder.exceptionsLayout.addView(l);
                }
            }
        } else if(item.getType().equals("Alert")) {
            mholder.userImage.setVisibility(View.VISIBLE);
            mholder.notSubmittedText.setVisibility(View.GONE);

            JSONArray jsonArray = null;
            try {
                // For Alert rows the content itself must be a JSON array; a parse failure or a
                // missing key jumps to the catch, keeping the views added so far, and binding goes
                // on with the time.
                jsonArray = new JSONArray(item.getContent());

                int size = jsonArray.length();

                for (int i1 = 0; i1 < size; i1++) {
                    // Each element must be an object holding Question and Type; getString throws
                    // JSONException when a key is absent.
                    JSONObject jsonObject = (JSONObject) jsonArray.get(i1);
                    String question = jsonObject.getString("Question");
                    final String type = jsonObject.getString("Type");

                    if(type.equals("photo") || type.equals("video") || type.equals("audio")) {
                        // For media types the Answer holds the stored path that the upload call
                        // resolves into a viewable url.
                        final String path = jsonObject.getString("Answer");

                        TextView qtext = new TextView(context);
                        qtext.setText(question);
                        qtext.setTextSize(13);
                        qtext.setLayoutParams(labelParams);
                        mholder.exceptionsLayout.addView(qtext);

                        TextView vimg = new TextView(context);
                        vimg.setText("View " + type);
                        vimg.setTextColor(context.getResources().getColor(R.color.testColor));
                        vimg.setPaintFlags(vimg.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
                        vimg.setTextSize(13);
                        vimg.setLayoutParams(labelParams);
                        mholder.exceptionsLayout.addView(vimg);

                        vimg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each tap starts a new thread that resolves the url with the
                                // session values and then opens the viewer activity from that
                                // thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String url = InfoCaptureApi.uploadToCloudPath(cookie, token, path);

                                        Intent intent = new Intent(context, InstantAlertDataActivity.class);
                                        intent.putExtra("url", url);
                                        context.startActivity(intent);
                                    }
                                }).start();
                            }
                        });
                    } else if(type.equals("geo")) {
                        // Geo answers carry Lat and Lng instead of Answer.
                        final String lat = jsonObject.getString("Lat");
                        final String lng = jsonObject.getString("Lng");

                        TextView qtext = new TextView(context);
                        qtext.setText(question);
                        qtext.setTextSize(13);
                        qtext.setLayoutParams(labelParams);
                        mholder.exceptionsLayout.addView(qtext);

                        TextView geo = new TextView(context);
                        geo.setText(lat + ", " + lng);
                        geo.setTextColor(context.getResources().getColor(R.color.testColor));
                        geo.setTextSize(13);
                        geo.setLayoutParams(labelParams);
                        mholder.exceptionsLayout.addView(geo);

                        geo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Lat 1.5, lng 2.5 and question Site give "geo:1.5,2.5?q=" plus
                                // the encoded "1.5,2.5(Site)" and "&z=16", a labelled pin at zoom
                                // 16.
                                String latitude = "geo:" + lat + "," + lng;
                                String location = lat + "," + lng + "(" + question + ")";
                                String encodedLoction = Uri.encode(location);
                                String zoom = "16";
                                String fullLocationString = latitude + "?q=" + encodedLoction + "&z=" + zoom;

                                // If no app handles the view intent, startActivity throws and a
                                // short toast is shown instead.
                                try{
                                    Uri uri = Uri.parse(fullLocationString);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    context.startActivity(intent);
                                } catch(Exception e) {
                                    Toast.makeText(context, "Maps not avaliable", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        String answer = jsonObject.getString("Answer");

                        TextView qtext = new TextView(context);
                        // Trim drops the trailing space when the answer is empty: question "Q"
                        // with answer "" shows "Q:".
                        qtext.setText((question + ": " + answer).trim());
                        qtext.setTextSize(13);
                        qtext.setLayoutParams(labelParams);
                        mholder.exceptionsLayout.addView(qtext);
                    }

                    // Same divider rule as for exception lines, with fresh layout params per
                    // divider.
                    if(i1 != size-1) {
                        View l = new View(context);
                        l.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                        l.setBackgroundColor(context.getResources().getColor(R.color.black));
                        l.setPadding(5, 0, 0, 0);
                        mholder.exceptionsLayout.addView(l);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Timestamp is in seconds.
        long timestamp = Long.parseLong(item.getTimestamp()) * 1000L;
        Date date = new Date(timestamp);
        // A 12-hour clock with AM/PM in the default time zone and locale, for example 02:05 PM.
        SimpleDateFormat simple = new SimpleDateFormat("hh:mm a");
        System.out.println(simple.format(date));

        // Added last, right-aligned, so it sits under the body of every row type.
        TextView timeText = new TextView(context);
        timeText.setText(simple.format(date));
        timeText.setTextSize(10);
        timeText.setGravity(Gravity.RIGHT);
        timeText.setLayoutParams(timeParams);
        mholder.exceptionsLayout.addView(timeText);

        // Set on each bind, so the listener always refers to the item currently shown in this
        // holder.
        mholder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show a message and return before any dialog opens.
                if (!AppUtils.isNetworkAvailable(v.getContext())) {
                    AppUtils.showMessage(v.getContext(), "Please turn on your Wi-Fi or Mobile Data for continue.");
                    return;
                }

                confirmDelete(item.getAlertId(), item);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.movies_view, null);
        return new AlertViewHolder(itemView);
    }

    /**
     * Opens the call-or-message dialog for one exception line; parts holds name then number, and
     * the bind step attaches this only when both are present.
     */
    class ContactOptionsListener implements View.OnClickListener {
        final String[] parts;

        ContactOptionsListener(String[] parts) {
            this.parts = parts;
        }

        @Override
        public void onClick(View v) {
            // The dialog title is the name and every action uses the number in parts[1].
            AlertDialog alert = new AlertDialog.Builder(context).create();
            alert.setTitle(parts[0]);
            alert.setMessage("Call or send a message to " + parts[1]);

            // Dials only when CALL_PHONE is already granted; otherwise it requests the permission,
            // which needs the context to be an Activity, and places no call in this click.
            class CallClickListener implements DialogInterface.OnClickListener {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // Request the permission
                        ActivityCompat.requestPermissions((Activity) context,
                                new String[]{Manifest.permission.CALL_PHONE},
                                AlertRowViewHolder.CALL_PERMISSION_REQUEST);
                    } else {
                        // Permission has already been granted
                        selectedPhone = parts[1];
                        // The number is recorded before dialing.
                        dialPhone(context, selectedPhone);
                    }
                }
            }

            alert.setButton(AlertDialog.BUTTON_POSITIVE, "Call", new CallClickListener());

            // Message records the number and opens the messaging app with a prefilled body.
            alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Message",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectedPhone = parts[1];
                            sendSms(context, selectedPhone);
                        }
                    });
            // Cancel has no action of its own; the button just closes the dialog.
            alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alert.show();
        }
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which is why the caller
     * checks CALL_PHONE first.
     */
    public static void dialPhone(Context c, String phone) {
        Intent dial = new Intent(Intent.ACTION_CALL);
        dial.setData(Uri.parse("tel:" + phone));
        c.startActivity(dial);
    }

    public static void sendSms(Context c, String phone) {
        // An sms: URI opens a messaging app addressed to the number, with sms_body as its starting
        // text.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + phone));
        sendIntent.putExtra("sms_body", "You haven't submitted attendance for today");
        c.startActivity(sendIntent);
    }

    /**
     * Asks for confirmation, then deletes the alert remotely and locally; any exception while
     * building the dialog is caught and ignored.
     */
    private void confirmDelete(String alertId, AlertItem2 item) {
        try {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            alertStore = new AppDatabaseDao(context);
            // setCancelable is called twice and the later true applies, so back or an outside
            // touch closes the dialog.
            builder1.setIcon(R.drawable.appicon)
                    .setCancelable(false)
                    .setTitle("Delete")
                    .setMessage("Delete message? ")
                    .setCancelable(true)
                    .setPositiveButton("Yes",

                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface _dialog, int _which) {

                                    // The Firebase removal is asynchronous, so the local delete
                                    // below runs without waiting for it; both use the item's key
                                    // and group key.
                                    removeFromFirebase(alertId, item);

                                    // The local row is keyed by the Firebase key and the group key.
                                    String firebaseKey = item.getKey();
                                    String groupKey = item.getGroupKey();
                                    // Delete the local record of this alert as well.
                                    alertStore.deleteAlert(firebaseKey, groupKey);
                                }
                            })

                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface _dialog, int _which) {
                        }
                    });
            AlertDialog alert = builder1.create();
            alert.show();

        } catch (Exception e) {

        }
    }

    private void removeFromFirebase(String alertId, AlertItem2 item) {
        // InstantAlerts / group key / user id / Firebase key
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // Group g1, user u7 and key k3 address InstantAlerts/g1/u7/k3, the only node removed.
        ref.child("InstantAlerts").child(item.getGroupKey()).child(userId).child(item.getKey()).removeValue();
    }

    /**
     * Looks up the row's views once per holder; the casts need the layout to hold these ids with
     * matching view types.
     */
    private class AlertViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, notSubmittedText;
        private ImageView userImage, deleteButton;
        /**
         * Container that each bind empties and refills with body rows, dividers and the time.
         */
        LinearLayout exceptionsLayout;

        public AlertViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.textView);
            notSubmittedText = (TextView) itemView.findViewById(R.id.notSubmittedText);
            userImage = (ImageView) itemView.findViewById(R.id.user_image);
            deleteButton = (ImageView) itemView.findViewById(R.id.deleteIcon);
            exceptionsLayout = (LinearLayout) itemView.findViewById(R.id.llExceptions);
        }
    }
}
