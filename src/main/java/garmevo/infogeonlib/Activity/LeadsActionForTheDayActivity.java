/*
 * Lists the lead actions whose time falls between the "startTime" and "endTime" extras of the
 * launching intent, and rebuilds the list on every resume. Each row shows the lead's name, contact
 * details, an initials avatar, who assigned the action, and a button labelled from the schedule
 * text. Tapping the button opens the dialer, SMS or email app and records a follow-up Action
 * through insertAction, while Meeting opens a note popup instead. Tapping elsewhere on a row opens
 * LeadDetailsActivity for that lead. actionStore is created in loadActions, so insertAction relies
 * on onResume having run first.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.RecyclerViewEmptySupport;
import garmevo.infogeonlib.R;

import java.util.ArrayList;
import java.util.List;

import app.database.AppDatabaseDao;
import model.Action;
import model.ActionItem;

public class LeadsActionForTheDayActivity extends AppCompatActivity {
    RecyclerViewEmptySupport actionList;
    ActionsAdapter adapter;
    private SharedPreferences preferences;
    AppDatabaseDao actionStore;
    /**
     * Signed-in user id, compared with each row's assigner id to show "Myself"; empty when nothing
     * is stored under "uid".
     */
    private String userId = "";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_action_for_the_day);
        preferences = getSharedPreferences("infogeon", MODE_PRIVATE);
        userId = preferences.getString("uid", "");
        Toolbar toolbar = (Toolbar) findViewById(R.id.tabanim_toolbar);
        actionList = (RecyclerViewEmptySupport) findViewById(R.id.home_list_view);
        toolbar.setTitle("Actions for the day");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up actions saved while another screen was in front, and creates
        // actionStore before any row button can call insertAction.
        loadActions();

    }


    /**
     * Builds a new AppDatabaseDao, layout manager and adapter on each call, so the list is a fresh
     * snapshot and not an update of the old adapter.
     */
    public void loadActions() {
        actionStore = new AppDatabaseDao(this);
        Intent intent = getIntent();

        // Both bounds default to 0 when the launching intent omits them.
        Long start = intent.getLongExtra("startTime", 0);
        Long end = intent.getLongExtra("endTime", 0);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        actionList.setLayoutManager(mLayoutManager);
        // The raw list must hold ActionItem objects, because the adapter reads them as ActionItem
        // when binding.
        ArrayList actionsList = actionStore.getLeadsByActionRange(start, end);
        adapter = new ActionsAdapter(this, R.layout.leads_actions_row_layout, actionsList);
        actionList.setAdapter(adapter);

    }


    /**
     * Wraps the single Action in a list because insertActions takes a batch. Any exception is
     * discarded, so a failed write leaves the screen unchanged and nothing is shown to the user.
     */
    private void insertAction(String name, String description, int type, String isReminder, String leadId) {
        try {
            long insertActionResponse;
            ArrayList<Action> actions = new ArrayList<>();
            Action action = new Action();
            action.setName(name);
            action.setDescription(description);
            action.setType(type);
            action.setIsReminder(isReminder);
            action.setLeadId(leadId);
            // Stored as whole Unix seconds: 1234567 ms becomes "1234".
            action.setCreatedAt(String.valueOf(System.currentTimeMillis() / 1000));
            actions.add(action);
            insertActionResponse = actionStore.insertActions(actions);
            System.out.println("action insert>>>" + insertActionResponse);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a full-screen note popup over the activity. The note is read and saved only when the
     * close view is tapped, and it is saved before the popup is dismissed.
     */
    private void showNoteDialog(final int type, final String name, final String actionId) {
        try {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customView = inflater.inflate(R.layout.custom_lead_note_layout, null);//customView lead note dialog
            final TextView noteClose = (TextView) customView.findViewById(R.id.noteClose);
            final EditText noteText = (EditText) customView.findViewById(R.id.noteText);
            // The final true makes the popup focusable, so the EditText can take keyboard input.
            final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.setContentView(customView);
            popup.showAtLocation((View) findViewById(R.id.overview), Gravity.CENTER, 20, 20);
            // Set click listener for popup window close button
            noteClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveNoteIfPresent(noteText.getText().toString().trim(), type, name, actionId);
                    popup.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The note arrives already trimmed, so blank or whitespace-only text saves nothing. A saved
     * note passes the action id in the leadId position of insertAction, with isReminder "0".
     */
    private void saveNoteIfPresent(String note, int type, String name, String actionId) {
        try {
            if (!note.isEmpty()) {
                insertAction(name, note, type, "0", actionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Binds ActionItem rows; items and actions refer to the same list, which is filled once in the
     * constructor.
     */
    public class ActionsAdapter extends RecyclerView.Adapter {
        private List<ActionItem> items = new ArrayList<>();
        Context context;
        private List<ActionItem> actions;
        int layoutResourceId;

        public ActionsAdapter(Context context, int layoutResourceId, List<ActionItem> data) {
            // Copies the caller's elements into this adapter's own list, so later changes to the
            // caller's list do not reach the adapter.
            this.items.addAll(data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            actions = items;
        }

        @Override
        public int getItemCount() {
            return actions.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ActionViewHolder holderItem = (ActionViewHolder) holder;
            holderItem.leadName.setText(actions.get(position).getName());
            final String email = actions.get(position).getEmail();
            final String phone = actions.get(position).getPhone();
            // Builds the details text: "a@b" with phone "123" gives "a@b, 123", email only gives
            // "a@b", phone only gives "123", and neither gives "".
            String details = "";
            if (email.equals("")) {
                if (!phone.equals("")) {
                    details = phone;
                }
            } else {
                details = details + email;
                if (!phone.equals("")) {
                    details = details + ", " + phone;
                }
            }
            holderItem.leadDetails.setText(details);
            // Splits on runs of spaces after trimming. "ab cd" gives "AC" and "ab cd ef" also
            // gives "AC", because only the first two words count. "ab" gives " A", and an empty
            // name splits into one empty string, which gives " ".
            String initial[] = actions.get(position).getName().trim().split(" +");
            if (initial.length == 1) {
                holderItem.avatarText.setText(" " + (initial[0].isEmpty() ? "" : initial[0].substring(0, 1).toUpperCase()));
            } else {
                holderItem.avatarText.setText(initial[0].substring(0, 1).toUpperCase() + initial[1].substring(0, 1).toUpperCase());
            }

            holderItem.leadId.setText("" + actions.get(position).getLeadId());

            // Rows at index 1, 4, 7... use testColor and rows at 2, 5, 8... use red; rows at 0, 3,
            // 6... keep the layout's own colour.
            if (position % 3 == 0)
                holderItem.avatarText.setTextColor(holderItem.avatarDefaultColors);
            if (position % 3 == 1)
                holderItem.avatarText.setTextColor(getResources().getColor(R.color.testColor));
            if (position % 3 == 2)
                holderItem.avatarText.setTextColor(Color.parseColor("#EE4035"));

            // Holders are recycled, so the divider is shown again on every row except the last
            // instead of being hidden only once.
            if (position == actions.size() - 1) {
                holderItem.bottomView.setVisibility(View.GONE);
            } else {
                holderItem.bottomView.setVisibility(View.VISIBLE);
            }
            String schedule = actions.get(position).getSchedule();
            // The action is labelled "Myself" only when its assigner id equals the stored user id.
            if (actions.get(position).getAssignedById().equals(userId)) {
                holderItem.assignedBy.setText("Myself");
            } else {
                holderItem.assignedBy.setText(actions.get(position).getAssignedByName());
            }
            // Checks Call, SMS, Email and then Meeting, and the first match wins: a schedule
            // containing both "SMS" and "Call" is labelled Call. With no match the label stays
            // empty and the click listener does nothing.
            String label = "";
            if (schedule.contains("Call")) {
                label = "Call";
            } else if (schedule.contains("SMS")) {
                label = "SMS";
            } else if (schedule.contains("Email")) {
                label = "Email";
            } else if (schedule.contains("Meeting")) {
                label = "Meeting";
            }
            holderItem.actionButton.setText(label);
            // Copied into final locals so the click listener can use them. position is also
            // captured and read again from actions when clicked.
            final String action = label;
            final String actionId = actions.get(position).getActionId();
            holderItem.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (action.equals("Call")) {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call. The follow-up record is written right after the launch,
                        // whether or not a call is made.
                        Intent dialer = new Intent(Intent.ACTION_DIAL);
                        dialer.setData(Uri.parse("tel:" + actions.get(position).getPhone()));
                        startActivity(dialer);
                        String name = "You called " + actions.get(position).getName() + " for lead enquiry.";
                        insertAction("call", name, 2, "0", actionId);
                        return;
                    }
                    if (action.equals("SMS")) {


                        // Uses the phone captured at bind time rather than reading the row again.
                        Uri uri = Uri.parse("smsto:" + phone);
                        Intent smsSIntent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(smsSIntent);
                        String name = "You messaged " + actions.get(position).getName() + " for lead enquiry.";
                        insertAction("sms", name, 3, "0", actionId);
                    }
                    if (action.equals("Email")) {
                        // Sends the email captured at bind time as EXTRA_EMAIL, which takes a
                        // String array, and lets the user pick an app through a chooser.
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setData(Uri.parse("mailto:")); // only email apps should handle this
                        i.setType("message/rfc822");
                        i.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                        startActivity(Intent.createChooser(i, "Send email to " + email));
                        String name = "You mailed " + actions.get(position).getName() + " for lead enquiry.";
                        insertAction("mail", name, 1, "0", actionId);
                        return;
                    }
                    if (action.equals("Meeting")) {
                        // No record is written here; a meeting is recorded only through the note
                        // popup, with type 4.
                        showNoteDialog(4, "meeting", actionId);
                        return;
                    }

                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Always inflates leads_actions_row_layout; the stored layoutResourceId is not read
            // here.
            View view = inflater.inflate(R.layout.leads_actions_row_layout, null);
            RecyclerView.ViewHolder viewHolder = new ActionViewHolder(view);

            return viewHolder;
        }



        private class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CustomFontTextView leadName, leadDetails, assignedBy;
            TextView actionButton, leadId, avatarText;
            View bottomView;
            ColorStateList avatarDefaultColors;

            public ActionViewHolder(View itemView) {
                super(itemView);
                leadName = itemView.findViewById(R.id.leadName);
                leadDetails = itemView.findViewById(R.id.leadDetails);
                assignedBy = itemView.findViewById(R.id.assignedBy);
                avatarText = itemView.findViewById(R.id.accountImageText);
                // Saved once from the inflated layout so rows at positions 0, 3, 6… can restore it
                // after a recycled holder showed another row's colour.
                avatarDefaultColors = avatarText.getTextColors();
                actionButton = itemView.findViewById(R.id.tvAction);
                leadId = itemView.findViewById(R.id.leadIdtv);
                bottomView = itemView.findViewById(R.id.bottomView);
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The lead id is read back from the leadId text view set during binding, so that
                // view's text is what identifies the lead opened.
                Intent intent = new Intent(LeadsActionForTheDayActivity.this, LeadDetailsActivity.class);
                intent.putExtra("leadId", leadId.getText().toString());
                startActivity(intent);
            }
        }


    }

}
