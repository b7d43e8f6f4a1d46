/*
 * Shows one lead, loaded from the local database by the "leadId" intent extra, and records what
 * the user does with it. loadLead fills the name, contact line, initials, product, program and
 * stage labels, expected date and due label, using config maps read once in onCreate. Mail, call,
 * SMS, meeting, note and stage-change taps each go through insertAction. It stores an Action
 * locally, queues a JSON copy as a pending record through pushActionToServer, and rebuilds the
 * timeline. onResume reloads the lead only after the edit screen was opened and rebuilds the
 * timeline every time. The inner TimelineAdapter turns each stored Action into a row whose icon
 * depends on the action type.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;

import garmevo.infogeonlib.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import app.database.AppDatabaseDao;

import model.AccountRecord;
import model.Action;
import model.ActionItem;
import model.LeadConfig;

import util.AppUtils;

import org.json.JSONObject;

public class LeadDetailsActivity extends AppCompatActivity {
    TextView nameTv, emailTv, moreTv, accountInitialsTv, expectedDateTv, dueDaysTv, lastActionTv, assignedTv;
    TextView productNameTv, programNameTv, stageNameTv, noteTv;
    RelativeLayout dealStageLayout, reminderLayout, recommendedLayout;
    ImageView backButton, mailAction, callAction, meetingAction, messageAction, accountsImage;
    LinearLayout timelineLayout;

    /**
     * Maps a config id to its display name. loadLead uses it to resolve product, program and stage
     * ids. The raw map's values are cast to CharSequence when read.
     */
    HashMap nameById = new HashMap();
    /**
     * Stage ids that count as closed. A lead in one of these shows "Deal Closed", and changeStage
     * stamps a close date when the lead moves into one.
     */
    ArrayList closedStageIds = new ArrayList();
    /**
     * Reverse lookup from stage name to id, so changeStage can turn the picked radio label back
     * into an id. A name missing here means the action is saved with value "0" and the lead row is
     * not updated.
     */
    HashMap stageIdByName = new HashMap();
    /**
     * Names of configs whose type is 3, in the order the database returned them; showStageDialog
     * makes one radio button per name.
     */
    ArrayList stageNames = new ArrayList();

    /**
     * Set by loadLead. If loading fails it stays "", and actions and timeline lookups then use "".
     */
    private String leadGuid = "";

    /**
     * selectedStage holds the stage picked in the stage dialog. Each dialog resets it to the
     * current stage label when it opens.
     */
    String leadName, leadEmail, leadPhone, dueDate, selectedStage = "", leadId;
    TimelineAdapter timelineAdapter;
    SharedPreferences prefs;

    AppDatabaseDao db;
    /**
     * "0" here means no local action was found for the lead, which makes loadLead fall back to the
     * lead's own value.
     */
    private String lastActionTime = "0";
    private String currentUserId = "";
    /**
     * changeStage treats a value of 8 or more characters as an existing close date and then won't
     * stamp a new one.
     */
    private String leadCloseDate = "";
    /**
     * Set when the edit screen is opened, so the next onResume reloads the lead.
     */
    private boolean needsReload = false;
    /**
     * Default colors of the due label, captured before any red is applied, so each loadLead can
     * restore them.
     */
    private ColorStateList dueDefaultColors;

    ArrayList timelineItems;
    ArrayList stageItems;

    @Override
    public void onBackPressed() {
        // Default back handling runs first; the work is then enqueued through
        // ConnectionPushDataToSever.enqueueWork on every back press, including the toolbar back
        // button, which calls this method.
        super.onBackPressed();
        Intent mIntent = new Intent(this, ConnectionPushDataToSever.class);
        ConnectionPushDataToSever.enqueueWork(this, mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_details);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        reminderLayout = findViewById(R.id.reminderLayout);
        recommendedLayout = findViewById(R.id.recommendedRl);
        backButton = findViewById(R.id.back_button);
        db = new AppDatabaseDao(this);
        prefs = this.getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        currentUserId = prefs.getString("uid", "");

        // Keeps only configs of type 3 as selectable stage names.
        stageItems = db.getLeadConfigs();
        for (int c = 0; c < stageItems.size(); c++) {
            if (((LeadConfig) stageItems.get(c)).getType() == 3) {
                stageNames.add(((LeadConfig) stageItems.get(c)).getName());
            }
        }

        // These maps are read once per activity instance; config changes made later show only
        // after the activity is recreated.
        closedStageIds = db.getClosedStageIds();
        nameById = db.getConfigNames();
        stageIdByName = db.getConfigIds();

        nameTv = findViewById(R.id.nameTv);
        emailTv = findViewById(R.id.emailTv);
        moreTv = findViewById(R.id.moreTv);
        accountInitialsTv = findViewById(R.id.accountImageText);
        expectedDateTv = findViewById(R.id.tvExpectedDate);
        dueDaysTv = findViewById(R.id.dueDays);
        // Must be read before loadLead can turn the label red.
        dueDefaultColors = dueDaysTv.getTextColors();
        productNameTv = findViewById(R.id.productName);
        programNameTv = findViewById(R.id.programName);
        stageNameTv = findViewById(R.id.stageName);
        noteTv = findViewById(R.id.notestv);
        mailAction = findViewById(R.id.mailAction);
        callAction = findViewById(R.id.callAction);
        meetingAction = findViewById(R.id.meetingAction);
        messageAction = findViewById(R.id.messageAction);
        timelineLayout = findViewById(R.id.timelineLL);
        dealStageLayout = findViewById(R.id.dealStageRL);
        accountsImage = findViewById(R.id.accountsIV);
        lastActionTv = findViewById(R.id.lastActionText);
        assignedTv = findViewById(R.id.assignedText);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        reminderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reminderScreen = new Intent(LeadDetailsActivity.this, SetReminderActivity.class);
                reminderScreen.putExtra("lead_guid", leadGuid);
                reminderScreen.putExtra("lead_name", leadName);
                startActivity(reminderScreen);
            }
        });

        recommendedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recommended content needs a product name. An empty or whitespace-only product
                // label shows a message instead.
                if (!productNameTv.getText().toString().trim().equals("")) {
                    Intent i = new Intent(LeadDetailsActivity.this, LeadRecomContentActivity.class);
                    i.putExtra("search_data", productNameTv.getText().toString().trim());
                    startActivity(i);
                } else {
                    AppUtils.showMessage(LeadDetailsActivity.this, "Please update the lead product information.");
                }
            }
        });

        // With no extra, loadLead does nothing and all lead fields keep their initial values.
        leadId = getIntent().getStringExtra("leadId");
        loadLead(leadId);

        mailAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The action is recorded as type 1 right after the chooser opens, whether or not a
                // mail is actually sent.
                if (!leadEmail.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setData(Uri.parse("mailto:"));
                    intent.setType("message/rfc822");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{leadEmail});
                    startActivity(Intent.createChooser(intent, "Send email to " + leadEmail));

                    String str = "You mailed " + leadName + " for lead enquiry.";
                    insertAction("mail", str, 1, "0", leadGuid, "");
                }
            }
        });

        callAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in. The call is still
                // logged as type 2 at once.
                if (!leadPhone.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + leadPhone));
                    startActivity(intent);

                    String str = "You called " + leadName + " for lead enquiry.";
                    insertAction("call", str, 2, "0", leadGuid, "");
                }
            }
        });

        messageAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the messaging app for the number and logs a type 3 action, again without
                // knowing whether a message was sent.
                if (!leadPhone.isEmpty()) {
                    Uri uri = Uri.parse("smsto:" + leadPhone);
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    startActivity(it);

                    String str = "You messaged " + leadName + " for lead enquiry.";
                    insertAction("sms", str, 3, "0", leadGuid, "");
                }
            }
        });

        meetingAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Meetings and notes share one dialog; only the action type (4 or 7) and name
                // differ.
                showNoteDialog(4, "meeting");
            }
        });

        dealStageLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("stages click");
                showStageDialog();
            }
        });

        noteTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showNoteDialog(7, "notes");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later returns from other screens don't reload
        // again.
        if (this.needsReload) {
            this.needsReload = false;
            loadLead(this.leadId);
        }
        // Rebuilt on every resume so actions stored while another screen was on top appear.
        refreshTimeline();
    }

    private void loadLead(String leadId) {
        if (leadId != null) {
            try {
                // Any exception from here on, including a null item, lands in the catch below and
                // leaves the views partly filled.
                final ActionItem item = db.getLeadById(leadId);
                leadCloseDate = item.getClosedDate();
                leadGuid = item.getGuid();
                leadName = item.getName();
                leadEmail = item.getEmail();
                leadPhone = item.getPhone();
                dueDate = item.getDueDate();
                // Shows "Myself" when the lead is assigned to the user id stored in preferences
                // under "uid".
                if (item.getAssignedUserId().equals(currentUserId)) {
                    assignedTv.setText("Myself");
                } else {
                    assignedTv.setText(item.getAssignedUserName());
                }

                // The latest locally stored action time wins. Only "0" falls back to the time
                // carried on the lead.
                lastActionTime = db.getLastActionTime(leadGuid);
                if (lastActionTime.equals("0")) {
                    lastActionTime = item.getLastActionTime();
                }
                lastActionTv.setText(AppUtils.formatLastActionTime(lastActionTime));

                long dueMillis = 0;
                System.out.println("due date>>>" + dueDate);
                // The literal string "null" leaves the expected date label untouched. "" and "0"
                // show "NA". In all three cases dueMillis stays 0, so the due label shows "NA"
                // unless the stage is closed.
                if (!dueDate.equals("null")) {
                    if (dueDate.equals("") || dueDate.equals("0")) {
                        expectedDateTv.setText("NA");
                    } else {
                        // dueDate holds seconds since the epoch; for example "86400" becomes
                        // 86400000 ms.
                        dueMillis = Long.parseLong(dueDate) * 1000;
                        Date date = new Date(dueMillis);
                        // Formats in the device's default locale and time zone.
                        DateFormat formatter = new SimpleDateFormat("dd MMM, yyyy");
                        expectedDateTv.setText(formatter.format(date));
                    }
                }

                // Splits on runs of spaces after trimming, so "  Ann   Lee " gives ["Ann", "Lee"].
                String[] words = leadName.trim().split(" +");
                nameTv.setText(leadName);
                String contactLine = "";
                // Builds "email", "phone" or "email, phone"; with both empty the line is "".
                if (leadEmail.equals("")) {
                    if (!leadPhone.equals("")) {
                        contactLine = contactLine + leadPhone;
                    }
                } else {
                    contactLine = contactLine + leadEmail;
                    if (!leadPhone.equals("")) {
                        contactLine = contactLine + ", " + leadPhone;
                    }
                }
                emailTv.setText(contactLine);

                // One word gives a space plus its first letter ("ann" → " A"). Two or more words
                // give the first letters of the first two ("ann lee smith" → "AL"). A blank name
                // splits to [""], so the inner check keeps the old initials.
                if (words.length > 0) {
                    if (!leadName.trim().equals("")) {
                        if (words.length == 1) {
                            accountInitialsTv.setText(" " + words[0].toUpperCase().subSequence(0, 1));
                        } else {
                            accountInitialsTv.setText(words[0].toUpperCase().subSequence(0, 1) + "" + words[1].toUpperCase().subSequence(0, 1));
                        }
                    }
                }

                // An id with no known name clears the label instead of leaving an old value.
                if (nameById.get(item.getProductId()) != null) {
                    productNameTv.setText((CharSequence) nameById.get(item.getProductId()));
                } else {
                    productNameTv.setText("");
                }

                if (nameById.get(item.getProgramId()) != null) {
                    programNameTv.setText((CharSequence) nameById.get(item.getProgramId()));
                } else {
                    programNameTv.setText("");
                }

                if (nameById.get(item.getStageId()) != null) {
                    stageNameTv.setText((CharSequence) nameById.get(item.getStageId()));
                } else {
                    stageNameTv.setText("");
                }

                // Reset on every load so a red "Overdue" from an earlier load doesn't carry over.
                dueDaysTv.setTextColor(dueDefaultColors);
                // A closed stage wins over any due date.
                if (closedStageIds.contains(item.getStageId())) {
                    dueDaysTv.setText("Deal Closed");
                } else {
                    if (dueMillis != 0) {
                        // Integer division truncates toward zero. Due 36 hours ahead gives 1 then
                        // 2, shown as "2 Days". Due 5 hours ahead, or 5 hours ago, gives 0 then 1,
                        // shown as "Today". Due 30 hours ago gives -1 then 0, shown as "Overdue".
                        long dayCount = (dueMillis - System.currentTimeMillis()) / 86400000;
                        long dueCount = dayCount + 1;
                        System.out.println("duecount>>>" + dueCount);
                        if (dueCount < 1) {
                            dueDaysTv.setText("Overdue");
                            dueDaysTv.setTextColor(Color.RED);
                        } else if (dueCount == 1) {
                            dueDaysTv.setText("Today");
                        } else {
                            dueDaysTv.setText(dueCount + " Days");
                        }
                    } else {
                        dueDaysTv.setText("NA");
                    }
                }

                // Replaced on each load, so the click always uses the latest loaded item.
                moreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tells onResume to reload the lead after the edit screen returns.
                        needsReload = true;
                        Intent k = new Intent(LeadDetailsActivity.this, AddNewLead.class);
                        k.putExtra("lead_guid", item.getGuid());
                        k.putExtra("lead_id", leadId);
                        startActivity(k);
                    }
                });

                // The accounts icon is active only when account status is 1 and an account guid
                // exists; otherwise it is drawn transparent.
                if (item.getAccountStatus() != 1 || item.getAccountGuid() == null) {
                    accountsImage.setImageDrawable(getResources().getDrawable(R.drawable.circle_transparent));
                    accountsImage.setBackground(getResources().getDrawable(R.drawable.circle_transparent));
                } else {
                    accountsImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_accounts));
                    accountsImage.setBackground(getResources().getDrawable(R.drawable.filled_blue_circle));
                    accountsImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent k = new Intent(LeadDetailsActivity.this, AccountDetailsActivityParallaxView.class);
                            k.putExtra("guid", item.getAccountGuid());
                            startActivity(k);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showNoteDialog(final int actionType, final String actionName) {
        try {
            // Resets the shared selection to the current stage each time a note dialog opens.
            selectedStage = stageNameTv.getText().toString();
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View popupView = layoutInflater.inflate(R.layout.custom_lead_note_layout, null);
            TextView tvClose = (TextView) popupView.findViewById(R.id.noteClose);
            final EditText noteText = (EditText) popupView.findViewById(R.id.noteText);
            // The last argument makes the popup focusable so the EditText can take input.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setContentView(popupView);
            popupWindow.showAtLocation((View) findViewById(R.id.mainFrame), Gravity.CENTER, 20, 20);
            tvClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Saving happens when the close label is tapped; the note is trimmed, and
                    // saveNoteAction drops an empty one.
                    saveNoteAction(noteText.getText().toString().trim(), actionType, actionName);
                    popupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * actionType and actionName come from the caller: 4/"meeting" or 7/"notes". Failures are
     * swallowed.
     */
    private void saveNoteAction(String note, int actionType, String actionName) {
        try {
            // A blank note records nothing.
            if (!note.isEmpty()) {
                insertAction(actionName, note, actionType, "0", leadGuid, "");
            }
        } catch (Exception e) {
        }
    }

    private void changeStage(String stageName) {
        try {
            // Choosing the stage already shown records nothing.
            if (!stageName.equals(stageNameTv.getText().toString())) {
                // The label changes before anything is saved, so it shows the new stage even if
                // saving fails.
                stageNameTv.setText(stageName);
                String description = "You changed lead stage to " + stageName;
                String closedDate = "0";
                if (stageIdByName.get(stageName) == null || leadCloseDate.length() >= 8) {
                    // Unknown stage, or the lead already has a close date: closedDate stays "0".
                } else if ((leadCloseDate == null || leadCloseDate.length() < 8) && closedStageIds.contains(stageIdByName.get(stageName))) {
                    closedDate = AppUtils.getCurrentTimestamp();
                }
                System.out.println("lead closed date>>>" + closedDate);
                if (stageIdByName.get(stageName) != null) {
                    try {
                        insertAction("stage", description, 6, String.valueOf(stageIdByName.get(stageName)), leadGuid, closedDate);
                        db.updateLeadStage(String.valueOf(stageIdByName.get(stageName)), closedDate, leadGuid);
                        return;
                    } catch (Exception e) {
                        return;
                    }
                }
                // Unknown stage: the action is saved with value "0", and the lead row is left as
                // it was.
                insertAction("stage", description, 6, "0", leadGuid, closedDate);
            }
        } catch (Exception e2) {
        }
    }

    /**
     * All failures are swallowed, so a failed insert leaves no trace for the user and the timeline
     * is not refreshed.
     */
    private void insertAction(String typeName, String description, int actionType, String actionValue, String leadGuid, String closedDate) {
        try {
            Action action = new Action();
            action.setName(typeName);
            action.setDescription(description);
            action.setType(actionType);
            action.setValue(actionValue);
            action.setLeadGuid(leadGuid);
            // Creation time in whole seconds; for example 1700000000123 ms becomes "1700000000".
            action.setCreated(String.valueOf(System.currentTimeMillis() / 1000));
            ArrayList actionsList = new ArrayList();
            actionsList.add(action);
            // insertActions takes a list, so the single action is wrapped in one.
            long insertedId = db.insertActions(actionsList);
            System.out.println("action insert>>>" + insertedId);
            // The local insert comes first. The pending copy and the timeline refresh follow, so
            // the new row shows at once.
            pushActionToServer(action, closedDate);
            refreshTimeline();
        } catch (Exception e) {
        }
    }

    /**
     * Queues the action as a JSON pending record with status "0" and server id "0". lead_closed is
     * "" for mail, call, SMS, meeting and note actions, and "0" or a timestamp for stage changes.
     */
    private void pushActionToServer(Action action, String closedDate) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("lead_guid", leadGuid);
            obj.put("lead_act_name", action.getName());
            obj.put("lead_act_desc", action.getDescription());
            obj.put("lead_act_type", action.getType());
            obj.put("lead_act_value", action.getValue());
            obj.put("lead_act_created", action.getCreated());
            obj.put("lead_closed", closedDate);

            System.out.println("action pending ARRAY>>>" + obj.toString());

            AccountRecord serverUpdate = new AccountRecord();
            serverUpdate.setName(leadName);
            serverUpdate.setData(obj.toString());
            serverUpdate.setType(1);
            serverUpdate.setDate(AppUtils.getCurrentTimestamp());
            serverUpdate.setStatus("0");
            serverUpdate.setServerId("0");
            long insertedId = db.insertPendingRecord(serverUpdate);
            System.out.println("action pending insert>>>" + insertedId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshTimeline() {
        try {
            // Clears old rows first; without this, each refresh would append duplicates.
            timelineLayout.removeAllViews();
            timelineItems = db.getActionsByGuid(leadGuid);
            timelineAdapter = new TimelineAdapter(this, R.layout.timeline_layout, timelineItems);

            for (int c = 0; c < timelineItems.size(); c++) {
                // The adapter only builds rows here and is not attached to a list. Passing null
                // views inflates a fresh row for each item.
                View item = timelineAdapter.getView(c, null, null);
                timelineLayout.addView(item);
            }
        } catch (Exception e) {
        }
    }


    //Shows Pop-up dialog for Selecting Deal Stages
    private void showStageDialog() {
        try {
            this.selectedStage = stageNameTv.getText().toString();
            final LayoutInflater layoutInflater = LayoutInflater.from(this);
            final View popupView = layoutInflater.inflate(R.layout.custom_lead_stage_layout, null);
            TextView tvClose = (TextView) popupView.findViewById(R.id.stageClose);
            final RadioGroup radiogroup = (RadioGroup) popupView.findViewById(R.id.radiogroup);
            // The stage at list index i gets radio id 2*(i+1), so the third stage gets id 6. The
            // change listener rebuilds these ids from the same loop to find each button.
            for (int c = 1; c <= this.stageNames.size(); c++) {
                final AppCompatRadioButton rdbtn = new AppCompatRadioButton(this);
                rdbtn.setId((c * 2));
                ViewGroup.MarginLayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 25, 10, 10);
                rdbtn.setLayoutParams(params);
                rdbtn.setText((CharSequence) this.stageNames.get(c - 1));
                // The current stage starts checked and green; the others are gray.
                if (((String) this.stageNames.get(c - 1)).equals(stageNameTv.getText().toString())) {
                    rdbtn.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.darkgreen));
                    rdbtn.setChecked(true);
                } else {
                    rdbtn.setSupportButtonTintList(ContextCompat.getColorStateList(this, R.color.pGray));
                }
                radiogroup.addView(rdbtn);
            }
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // -1 means the selection was cleared, and nothing is changed then.
                    if (checkedId != -1) {
                        for (int c = 1; c <= stageNames.size(); c++) {
                            AppCompatRadioButton radioButton = (AppCompatRadioButton) radiogroup.findViewById((c * 2));
                            if ((c * 2) == checkedId) {
                                radioButton.setSupportButtonTintList(ContextCompat.getColorStateList(LeadDetailsActivity.this, R.color.darkgreen));
                            } else {
                                radioButton.setSupportButtonTintList(ContextCompat.getColorStateList(LeadDetailsActivity.this, R.color.pGray));
                            }
                        }
                        TextView checkedButton = (RadioButton) group.findViewById(checkedId);
                        // The checked button's text becomes the stage that changeStage will
                        // receive on close.
                        selectedStage = checkedButton.getText().toString();
                    }
                }
            });
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setContentView(popupView);
            popupWindow.showAtLocation((View) findViewById(R.id.mainFrame), Gravity.CENTER, 20, 20);
            tvClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Closing the dialog applies the selection. If it still equals the current
                    // stage, changeStage records nothing.
                    changeStage(selectedStage);
                    popupWindow.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


//======================================Timeline actions list using ArrayAdapter=========================================

    public class TimelineAdapter extends ArrayAdapter {

        Context context;
        int layoutRes;
        private List items;
        private List itemsCopy = new ArrayList();

        public TimelineAdapter(Context context, int layoutRes, List items) {
            super(context, layoutRes, items);
            this.itemsCopy.addAll(items);
            this.items = items;
            this.context = context;
            this.layoutRes = layoutRes;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TimelineViewHolder holder;

            // A new row is inflated with a holder in its tag; a recycled row reuses its holder and
            // skips the findViewById calls.
            if (convertView == null) {
                LayoutInflater userInflater = ((Activity) context).getLayoutInflater();
                convertView = userInflater.inflate(R.layout.timeline_layout, parent, false);
                holder = new TimelineViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (TimelineViewHolder) convertView.getTag();
            }
            // created holds epoch seconds; AppUtils.formatTimestamp turns it into the shown date.
            holder.dateTv.setText(AppUtils.formatTimestamp(((Action) this.items.get(position)).getCreated()));
            holder.messageTv.setText(((Action) this.items.get(position)).getDescription());

            // Icons by action type: 1 mail, 2 call, 3 message, 4 meeting, 5 reminder, 6 deal
            // stage, 7 note, 8 product, 9 program. Any other type keeps the icon already in the
            // row.
            if (((Action) this.items.get(position)).getType() == 1) {
                holder.actionIcon.setImageResource(R.drawable.ic_mail_timeline);
            } else if (((Action) this.items.get(position)).getType() == 2) {
                holder.actionIcon.setImageResource(R.drawable.ic_call_timeline);
            } else if (((Action) this.items.get(position)).getType() == 3) {
                holder.actionIcon.setImageResource(R.drawable.ic_message_timeline);
            } else if (((Action) this.items.get(position)).getType() == 4) {
                holder.actionIcon.setImageResource(R.drawable.ic_meeting_timeline);
            } else if (((Action) this.items.get(position)).getType() == 5) {
                holder.actionIcon.setImageResource(R.drawable.ic_reminder_timeline);
            } else if (((Action) this.items.get(position)).getType() == 6) {
                holder.actionIcon.setImageResource(R.drawable.ic_deal_stage_timeline);
            } else if (((Action) this.items.get(position)).getType() == 7) {
                holder.actionIcon.setImageResource(R.drawable.ic_note_timeline);
            } else if (((Action) this.items.get(position)).getType() == 8) {
                holder.actionIcon.setImageResource(R.drawable.ic_product_timeline);
            } else if (((Action) this.items.get(position)).getType() == 9) {
                holder.actionIcon.setImageResource(R.drawable.ic_program_timeline);
            }
            return convertView;
        }

        /**
         * Every row is reported as enabled.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        /**
         * Caches a row's three views so a recycled row doesn't look them up again.
         */
        private class TimelineViewHolder {
            ImageView actionIcon;
            TextView dateTv, messageTv;

            TimelineViewHolder(View v) {
                dateTv = (TextView) v.findViewById(R.id.eventDate);
                messageTv = (TextView) v.findViewById(R.id.eventMessage);
                actionIcon = (ImageView) v.findViewById(R.id.actionImage);
            }
        }
    }
}
