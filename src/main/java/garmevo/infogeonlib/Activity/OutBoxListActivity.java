/*
 * Shows everything still waiting to be uploaded from the device as a single outbox list, built
 * from many database tables. onCreate wires up the drawer, database, analytics tracker and a
 * broadcast receiver, and queues a background push when a network is available. loadOutbox
 * rebuilds the shared item list and a fresh adapter on every resume, and again whenever the
 * receiver gets a broadcast with Success set to 1. The adapter maps each item's type and status
 * strings to labels and tap actions. Rejected form submissions open a bottom dialog that either
 * reopens the draft in the matching form screen or deletes the submission's stored records.
 */
package garmevo.infogeonlib.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.drawerlayout.widget.DrawerLayout;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import model.AccountRecord;
import model.Draft;
import model.Form;
import model.ModuleResult;
import model.OnDemandForm;
import model.OutboxItem;
import model.PulseCheckAnswer;
import model.ResponseRecord;
import model.ShowcaseEntry;

import org.json.JSONObject;
import org.json.JSONTokener;

import util.AppUtils;

/**
 * Screen that lists pending uploads. The outboxItems list is shared between loadOutbox, which
 * fills it, and the OutboxAdapter, which reads it by position.
 */
public class OutBoxListActivity extends NavigationDrawerActivity {

    /**
     * Raw list of OutboxItem objects. It lives for the whole activity and is cleared and refilled
     * by each loadOutbox call.
     */
    List outboxItems = new ArrayList();
    ListView listView;
    Tracker appTracker;
    RelativeLayout emptyView;
    CardView cardView;
    /**
     * Created once in onCreate and reused by loadOutbox and by both dialog actions in
     * showItemOptions.
     */
    AppDatabaseDao database;
    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, or
     * unregisterReceiver throws for a receiver that was never registered.
     */
    OutboxReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_out_box_list);
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Stops the drawer's child views from taking focus.
        mDrawerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        ListView mDrawerList = (ListView) findViewById(R.id.left_drawer);
        int position = 1;
        super.setupDrawer(mDrawerLayout, mDrawerList, position);

        database = new AppDatabaseDao(this);
        listView = (ListView) findViewById(R.id.outbox_list_view);
        emptyView = findViewById(R.id.empty_view);
        cardView = findViewById(R.id.card_view);
        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getApplication();
        // This tracker reports every caught exception in the activity as a non-fatal analytics
        // hit.
        appTracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // The receiver only hears broadcasts carrying exactly this action string and the default
        // category.
        IntentFilter iff = new IntentFilter("garmevo.infogeon.intent.action.DATA_PROCESS_OUTBOX_RESPONSE");
        iff.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new OutboxReceiver();
        // From Android 14, a receiver registered at runtime must state RECEIVER_EXPORTED or
        // RECEIVER_NOT_EXPORTED. Older versions use the two-argument overload, which has no such
        // flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

            registerReceiver(receiver, iff, Context.RECEIVER_EXPORTED);
        } else {

            registerReceiver(receiver, iff);
        }
        // The push work is queued only when a network is available. The list itself is not loaded
        // here but in onResume, which always runs after onCreate.
        if (AppUtils.isNetworkAvailable(this)) {
            Intent i = new Intent(OutBoxListActivity.this, ConnectionPushDataToSever.class);
            ConnectionPushDataToSever.enqueueWork(OutBoxListActivity.this, i);
        }
        ActionBar actionBar = getSupportActionBar();

        // Swaps the action bar title for a bold custom-font text view showing the same title. This
        // relies on getSupportActionBar returning a non-null bar.
        CustomFontTextView title = new CustomFontTextView(getApplicationContext());
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        title.setLayoutParams(layoutParams);
        title.setText(actionBar.getTitle());
        title.setTextColor(getResources().getColor(R.color.testColor));
        title.setTextSize(20);
        title.setTypeface(title.getTypeface(), Typeface.BOLD);

        // setDisplayOptions replaces all display flags at once, so only the custom view and the up
        // arrow stay on. DISPLAY_SHOW_CUSTOM is what makes the view set on the next line appear.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(title);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver call in onCreate, so broadcasts stop reaching an activity
        // that is being destroyed.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Deletes a submission's rows from four tables in a fixed order: upload, submission code,
     * attachments, then the submission itself, and prints each returned count. An exception at any
     * step abandons the remaining deletes without reporting it.
     */
    private void deleteSubmissionRecords(int id)
    {
        try
        {
            long id1=database.deleteWebformUpload(id);
            long id2=database.deleteFormSubmissionCode(id);
            long id3=database.deleteSubmissionAttachments(id);
            long id4=database.deleteFormSubmission(id);
            System.out.println("id1>>>"+id1);
            System.out.println("id2>>>"+id2);
            System.out.println("id3>>>"+id3);
            System.out.println("id4>>>"+id4);

        }catch (Exception e){}
    }

    /**
     * Rebuilds the outbox in a fixed order. Form uploads come first, then on-demand forms, pulse
     * checks, account changes, module results, leads, documents, showcase entries and polls. It
     * then attaches a new adapter and toggles the list and empty views.
     */
    private void loadOutbox() {
        // Clearing first matters because the list outlives each call; without it, every resume or
        // broadcast would add duplicate rows.
        outboxItems.clear();

        List<ResponseRecord> formList = fetchPendingForms();
        for (int i = 0; i < formList.size(); i++) {
            try {
                // The base item comes from the report record for this upload's nid. The upload's
                // own status, code JSON, submission id and nid are then written over it.
                OutboxItem outboxItem = database.getReportInfo(String.valueOf(formList.get(i).getNid()));
                String dueDate;
                // The due date comes from the upload's JSON payload at data.due_date, for example
                // {"data":{"due_date":"…"}}. A missing key or non-object JSON throws here.
                JSONObject json = (JSONObject) new JSONTokener(formList.get(i).getJson()).nextValue();
                JSONObject data = json.getJSONObject("data");
                dueDate = data.getString("due_date");
                outboxItem.setDueDate(dueDate);
                outboxItem.setStatus(formList.get(i).getStatus());
                outboxItem.setCodeJson(formList.get(i).getCodeJson());
                outboxItem.setSubmissionId(String.valueOf(formList.get(i).getSubmissionId()));
                outboxItem.setNid(String.valueOf(formList.get(i).getNid()));
                outboxItems.add(outboxItem);
            } catch (Exception e) {
                e.printStackTrace();
                appTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
        }

        // One try wraps every other source. An exception from any of them stops all later sources
        // from being added, but rows already added stay in the list.
        try {
            AppDatabaseDao databaseHelper = new AppDatabaseDao(this);
            // On-demand forms get type "3", the same as pulse-check answers, so the adapter shows
            // an empty description for both.
            List<OnDemandForm> onDemandForms = databaseHelper.getPulseCheckQuestions2("0");
            for (OnDemandForm form : onDemandForms) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(form.getTitle());
                outboxItem.setType("3");
                outboxItem.setDueDate(form.getDate());
                outboxItems.add(outboxItem);
            }
            List<PulseCheckAnswer> pulseCheckAnswers = database.getPulseCheckResponses("");
            for (PulseCheckAnswer answer : pulseCheckAnswers) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle("Pulse Check Answer");
                outboxItem.setType("3");
                outboxItem.setDueDate(answer.getDate());
                outboxItems.add(outboxItem);
            }

            // Pending accounts keep their status and guid because the adapter treats status "2" as
            // a duplicate and opens the account screen by guid.
            for (AccountRecord accountRecord : database.getPendingAccounts()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(accountRecord.getName());
                outboxItem.setType("5");
                outboxItem.setDueDate(accountRecord.getDate());
                outboxItem.setStatus(accountRecord.getStatus());
                outboxItem.setGuid(accountRecord.getGuid());
                outboxItems.add(outboxItem);
            }

            // Addresses, profiles and deleted accounts carry only a title and date, so their rows
            // have no tap action.
            for (AccountRecord accountRecord : database.getPendingAccountAddresses()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(accountRecord.getName());
                outboxItem.setType("6");
                outboxItem.setDueDate(accountRecord.getDate());
                outboxItems.add(outboxItem);
            }

            for (AccountRecord accountRecord : database.getPendingAccountProfiles()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(accountRecord.getName());
                outboxItem.setType("7");
                outboxItem.setDueDate(accountRecord.getDate());
                outboxItems.add(outboxItem);
            }

            for (AccountRecord accountRecord : database.getDeletedAccounts()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(accountRecord.getName());
                outboxItem.setType("8");
                outboxItem.setDueDate(accountRecord.getDate());
                outboxItems.add(outboxItem);
            }
            // Module titles are looked up by module id. When an id has no entry, the row falls
            // back to a fixed generic title.
            LinkedHashMap modules = database.getModuleNames();

            // The first argument picks the kind of pending content, as the row titles show: "0"
            // feedback (type 9), "1" completion (11), "3" quiz (10), "4" scorm (12), "2" document
            // (13), "5" poll (15).
            for (ModuleResult moduleFeedBack : database.getPendingContentByEntity("0", "")) {
                OutboxItem outboxItem = new OutboxItem();
                if (modules.get(moduleFeedBack.getModuleId()) != null) {
                    outboxItem.setTitle(((String) modules.get(moduleFeedBack.getModuleId())));
                } else {
                    outboxItem.setTitle("Module Feedback");
                }

                outboxItem.setType("9");
                outboxItem.setDueDate(moduleFeedBack.getDate());
                outboxItems.add(outboxItem);
            }
            for (ModuleResult moduleCompletion : database.getPendingContentByEntity("1", "")) {
                OutboxItem outboxItem = new OutboxItem();
                if (modules.get(moduleCompletion.getModuleId()) != null) {
                    outboxItem.setTitle(((String) modules.get(moduleCompletion.getModuleId())));
                } else {
                    outboxItem.setTitle("Module Completion");
                }

                outboxItem.setType("11");
                outboxItem.setDueDate(moduleCompletion.getDate());
                outboxItems.add(outboxItem);
            }
            LinkedHashMap quizModules = database.getQuizNames();

            for (ModuleResult moduleResult : database.getPendingContentByEntity("3", "")) {
                OutboxItem outboxItem = new OutboxItem();
                if (quizModules.get(moduleResult.getModuleId()) != null) {
                    outboxItem.setTitle(((String) quizModules.get(moduleResult.getModuleId())));
                } else {
                    outboxItem.setTitle("Quiz Result");
                }

                outboxItem.setType("10");
                outboxItem.setDueDate(moduleResult.getDate());
                // Only quiz rows keep their status, because the adapter marks a quiz with status
                // "-1" as already attempted.
                outboxItem.setStatus(moduleResult.getStatus());
                outboxItems.add(outboxItem);
            }
            LinkedHashMap scormList = database.getScormDocuments();

            for (ModuleResult moduleResult : database.getPendingContentByEntity("4", "")) {
                OutboxItem outboxItem = new OutboxItem();
                if (scormList.get(moduleResult.getModuleId()) != null) {
                    outboxItem.setTitle(((String) scormList.get(moduleResult.getModuleId())));
                } else {
                    outboxItem.setTitle("Scorm Result");
                }

                outboxItem.setType("12");
                outboxItem.setDueDate(moduleResult.getDate());
                outboxItems.add(outboxItem);
            }
            // Leads keep their guid, like accounts, but the adapter gives type "2" rows no tap
            // action.
            for (AccountRecord accountRecord : database.getPendingLeads()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(accountRecord.getName());
                outboxItem.setType("2");
                outboxItem.setDueDate(accountRecord.getDate());
                outboxItem.setGuid(accountRecord.getGuid());
                outboxItems.add(outboxItem);
            }
            ArrayList<ModuleResult> documentCompletions = database.getPendingContentByEntity("2", "");
            // All pending document completions collapse into one row dated by the first record.
            // For example, three pending completions show as a single "Document Completion" row.
            if (documentCompletions.size() > 0) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle("Document Completion");
                outboxItem.setType("13");
                outboxItem.setDueDate(documentCompletions.get(0).getDate());
                outboxItems.add(outboxItem);
            }
            for (ShowcaseEntry showcaseEntry : database.getShowcaseEntries()) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle(showcaseEntry.getTitle());
                outboxItem.setType("14");
                outboxItem.setDueDate(showcaseEntry.getDate());
                outboxItems.add(outboxItem);
            }
            ArrayList<ModuleResult> pollAnswers = database.getPendingContentByEntity("5", "");
            // Poll answers collapse the same way: any number greater than zero gives one "Poll
            // Result" row.
            if (pollAnswers.size() > 0) {
                OutboxItem outboxItem = new OutboxItem();
                outboxItem.setTitle("Poll Result");
                outboxItem.setType("15");
                outboxItem.setDueDate(pollAnswers.get(0).getDate());
                outboxItems.add(outboxItem);
            }

        } catch (Exception e) {
            e.printStackTrace();
            appTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }

        // A new adapter is built over the same list on every reload, so the list view always
        // reflects the freshly rebuilt contents.
        OutboxAdapter outboxAdapter = new OutboxAdapter(this, R.layout.outbox_single_list_layout, outboxItems);
        listView.setAdapter(outboxAdapter);
        // The empty view is also switched by hand below: the card holding the list is hidden and
        // emptyView shown when nothing is pending, and the reverse otherwise.
        listView.setEmptyView(findViewById(android.R.id.empty));
        if (outboxItems.isEmpty()) {
            cardView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            cardView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }


    /**
     * Reloads the outbox only when the broadcast's Success extra is 1. A missing extra reads as 0
     * and is ignored. A receiver registered without a Handler runs on the main thread, so
     * loadOutbox can update views directly.
     */
    public class OutboxReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("Success", 0) == 1)
                loadOutbox();

        }
    }

    /**
     * Each web form upload returned here becomes one row in the first part of the list.
     */
    private List<ResponseRecord> fetchPendingForms() {
        return database.getWebformUploads();
    }

    /**
     * The settings item is consumed without doing anything. Every other item goes to the base
     * class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds OutboxItem rows. Its items field is the same list loadOutbox filled, read by position
     * both when binding and inside click handlers.
     */
    public class OutboxAdapter extends ArrayAdapter {
        Context context;
        int layoutResourceId;
        private List items;

        public OutboxAdapter(Context context, int layoutResourceId, List objects) {
            super(context, layoutResourceId, objects);
            this.items = objects;
            this.context = context;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // View-holder pattern: a newly inflated row stores its holder as the tag, and a
            // recycled row gets its holder back from that tag instead of looking up the views
            // again.
            ItemViewHolder holder = null;
            final View v;
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                v = inflater.inflate(R.layout.outbox_single_list_layout, parent, false);
                holder = new ItemViewHolder(v);
                v.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
                v = convertView;
            }
            // Any exception while binding, such as a null type or a null status on an account row,
            // is reported. The row is then returned with only the fields bound so far.
            try {
                holder.nameView.setText(((OutboxItem) items.get(position)).getTitle());
                // For form rows (type "0"), status "-1" opens the dialog in mode "1", which allows
                // edit and delete. Statuses "-2" and "-3" show a message and open it in mode "0",
                // which allows delete only. The null check keeps equals from running on a missing
                // status.
                if (((OutboxItem) items.get(position)).getType().equals("0") && ((OutboxItem) items.get(position)).getStatus() != null && ((OutboxItem) items.get(position)).getStatus().equals("-1")) {
                    holder.duplicateView.setVisibility(View.VISIBLE);

                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showItemOptions(((OutboxItem) items.get(position)).getSubmissionId(), ((OutboxItem) items.get(position)).getNid(), ((OutboxItem) items.get(position)).getCodeJson(), "1");

                        }
                    });
                } else if (((OutboxItem) items.get(position)).getType().equals("0") && ((OutboxItem) items.get(position)).getStatus() != null && ((OutboxItem) items.get(position)).getStatus().equals("-2")) {
                    holder.duplicateView.setVisibility(View.VISIBLE);
                    holder.duplicateView.setText("You have already submitted this form.");
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showItemOptions(((OutboxItem) items.get(position)).getSubmissionId(), ((OutboxItem) items.get(position)).getNid(), ((OutboxItem) items.get(position)).getCodeJson(), "0");

                        }
                    });

                } else if (((OutboxItem) items.get(position)).getType().equals("0") && ((OutboxItem) items.get(position)).getStatus() != null && ((OutboxItem) items.get(position)).getStatus().equals("-3")) {
                    holder.duplicateView.setVisibility(View.VISIBLE);
                    holder.duplicateView.setText("This form is already closed.");
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showItemOptions(((OutboxItem) items.get(position)).getSubmissionId(), ((OutboxItem) items.get(position)).getNid(), ((OutboxItem) items.get(position)).getCodeJson(), "0");

                        }
                    });
                } else if (((OutboxItem) items.get(position)).getType().equals("10") && ((OutboxItem) items.get(position)).getStatus() != null && ((OutboxItem) items.get(position)).getStatus().equals("-1")) {
                    holder.duplicateView.setVisibility(View.VISIBLE);
                    holder.duplicateView.setText("You have already attempted this quiz.");
                    v.setOnClickListener(null);
                } else {
                    v.setOnClickListener(null);
                    holder.duplicateView.setVisibility(View.GONE);
                }


                // Maps the type string to a label. Types "3" and "13" get an empty label, and any
                // type not listed here, for example "1", is shown as "Periodic".
                if (((OutboxItem) items.get(position)).getType().equals("0")) {
                    holder.descriptionView.setText("onDemand");
                } else if (((OutboxItem) items.get(position)).getType().equals("2")) {
                    holder.descriptionView.setText("Lead");
                } else if (((OutboxItem) items.get(position)).getType().equals("3")) {
                    holder.descriptionView.setText("");
                } else if (((OutboxItem) items.get(position)).getType().equals("5")) {
                    holder.descriptionView.setText("Account");
                } else if (((OutboxItem) items.get(position)).getType().equals("6")) {
                    holder.descriptionView.setText("Account Address");
                } else if (((OutboxItem) items.get(position)).getType().equals("7")) {
                    holder.descriptionView.setText("Account Profile");
                } else if (((OutboxItem) items.get(position)).getType().equals("8")) {
                    holder.descriptionView.setText("Deleted Account");
                } else if (((OutboxItem) items.get(position)).getType().equals("9")) {
                    holder.descriptionView.setText("Module Feedback");
                } else if (((OutboxItem) items.get(position)).getType().equals("10")) {
                    holder.descriptionView.setText("Quiz");
                } else if (((OutboxItem) items.get(position)).getType().equals("11")) {
                    holder.descriptionView.setText("Module Completion");
                } else if (((OutboxItem) items.get(position)).getType().equals("12")) {
                    holder.descriptionView.setText("Scorm");
                } else if (((OutboxItem) items.get(position)).getType().equals("13")) {
                    holder.descriptionView.setText("");
                } else if (((OutboxItem) items.get(position)).getType().equals("14")) {
                    holder.descriptionView.setText("Showcase");
                } else if (((OutboxItem) items.get(position)).getType().equals("15")) {
                    holder.descriptionView.setText("Poll");
                } else {
                    holder.descriptionView.setText("Periodic");
                }

                // Made visible on every bind because the due-date view is shared by all row kinds.
                holder.dueDateView.setVisibility(View.VISIBLE);
                // Account rows with status "2" replace the date with "Duplicate Account" and get a
                // tap action. Other account rows use the account date format, and every other type
                // uses AppUtils.formatDate.
                if (((OutboxItem) items.get(position)).getType().equals("5")) {


                    if (((OutboxItem) items.get(position)).getStatus().equals("2")) {
                        holder.dueDateView.setText("Duplicate Account");
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(OutBoxListActivity.this, AccountInformationActivity.class);
                                intent.putExtra("guid", ((OutboxItem) items.get(position)).getGuid());
                                startActivity(intent);
                                // finish() removes this screen from the back stack, so pressing
                                // back from the account screen does not return to the outbox.
                                finish();
                            }
                        });

                    } else {
                        holder.dueDateView.setText(AppUtils.formatAccountDate(((OutboxItem) items.get(position)).getDueDate()));
                    }
                } else {
                    holder.dueDateView.setText(AppUtils.formatDate(((OutboxItem) items.get(position)).getDueDate()));
                }


            } catch (Exception e) {
                e.printStackTrace();
                appTracker.send(new HitBuilders.ExceptionBuilder()
                        .setDescription(
                                new StandardExceptionParser(getApplicationContext(), null)
                                        .getDescription(Thread.currentThread().getName(), e))
                        .setFatal(false)
                        .build());
            }
            return v;
        }


        /**
         * Caches the four text views of one inflated row so each bind can skip the findViewById
         * lookups.
         */
        private class ItemViewHolder {

            TextView nameView;
            TextView dueDateView;
            TextView descriptionView;
            TextView duplicateView;

            ItemViewHolder(View convertView) {
                nameView = (TextView) convertView.findViewById(R.id.name);
                descriptionView = (TextView) convertView.findViewById(R.id.description);
                dueDateView = (TextView) convertView.findViewById(R.id.dueDateText);
                duplicateView = (TextView) convertView.findViewById(R.id.duplicateText);

            }
        }

    }

    /**
     * Reloads every time the screen returns to the foreground, for example after coming back from
     * a form opened through the edit dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadOutbox();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Opens a full-size bottom dialog for one submission. In mode "0" the edit row and its
     * separator are hidden; any other mode labels it "Edit and Resubmit". linear2 deletes the
     * submission and linear3 only closes the dialog.
     */
    private void showItemOptions(final String submissionId, final String nid, final String codeJson, String mode) {
        final Dialog dialog = new Dialog(this, R.style.DialogThemeWrap);
        Window window = dialog.getWindow();
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // Window attributes are read, changed to bottom gravity and written back, after the layout
        // is set to match the parent in both directions.
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.MATCH_PARENT);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
        dialog.setContentView(R.layout.custom_user_image_popup);
        dialog.setCancelable(true);
        dialog.setTitle("Form");


        LinearLayout linear1 = (LinearLayout) dialog.findViewById(R.id.linear1);
        LinearLayout linear2 = (LinearLayout) dialog.findViewById(R.id.linear2);
        LinearLayout linear3 = (LinearLayout) dialog.findViewById(R.id.linear3);
        View view1 = (View) dialog.findViewById(R.id.seperation1);
        View view2 = (View) dialog.findViewById(R.id.view3);

        // The close row and its divider are shown in both modes.
        linear3.setVisibility(View.VISIBLE);
        view2.setVisibility(View.VISIBLE);

        TextView editFormTextView = (TextView) dialog.findViewById(R.id.txt_camera);
        TextView deleteFormTextView = (TextView) dialog.findViewById(R.id.txt_gallery);
        if (mode.equals("0")) {
            linear1.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
        } else {
            editFormTextView.setText("Edit and Resubmit");
        }
        deleteFormTextView.setText("Delete");
        linear1.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                System.out.println("nid>>" + nid);
                System.out.println("sid>>" + submissionId);

                List<Form> forms = database.getReports2(nid);
                ArrayList<Draft> drafts = database.getDrafts(submissionId, nid);

                System.out.println("form size>>" + forms.size());
                System.out.println("draft size>>" + drafts.size());

                // Editing needs both a form definition for the nid and a draft for this
                // submission. If either list is empty, a toast is shown instead.
                if (forms.size() > 0 && drafts.size() > 0) {
                    Intent intent = null;
                    // The target screen depends on the form's code and type. Code "0" with
                    // "branching" opens OnDemandFromBranchActivity, code "0" otherwise opens
                    // OnDemandFromActivity, code "1" with "branching" opens
                    // SalesCaptureBranchFormActivity, and any other code opens
                    // SalesCaptureFormActivity.
                    if (forms.get(0).getCode().equals("0") && forms.get(0).getType().contains("branching"))
                        intent = new Intent(OutBoxListActivity.this, OnDemandFromBranchActivity.class);
                    else if (forms.get(0).getCode().equals("0"))
                        intent = new Intent(OutBoxListActivity.this, OnDemandFromActivity.class);
                    else if (forms.get(0).getCode().equals("1") && forms.get(0).getType().contains("branching"))
                        intent = new Intent(OutBoxListActivity.this, SalesCaptureBranchFormActivity.class);
                    else
                        intent = new Intent(OutBoxListActivity.this, SalesCaptureFormActivity.class);


                    // Only the first form and the first draft are used. The fields code, volume,
                    // revenue, comment, discount and barcode, plus submissionId, must hold numeric
                    // strings; otherwise parseInt or parseFloat throws NumberFormatException
                    // inside this click handler.
                    intent.putExtra("nid", String.valueOf(forms.get(0).getNid()));
                    intent.putExtra("rid", String.valueOf(forms.get(0).getRid()));
                    intent.putExtra("rdid", String.valueOf(forms.get(0).getRdid()));
                    intent.putExtra("title", String.valueOf(forms.get(0).getTitle()));
                    intent.putExtra("gps", String.valueOf(forms.get(0).getGps()));
                    intent.putExtra("duedate", drafts.get(0).getDueDate());
                    intent.putExtra("cust_guid", drafts.get(0).getCustomerGuid());
                    intent.putExtra("code", Integer.parseInt(forms.get(0).getCode()));
                    intent.putExtra("volume", Float.parseFloat(forms.get(0).getVolume()));
                    intent.putExtra("revenue", Integer.parseInt(forms.get(0).getRevenue()));
                    intent.putExtra("comment", Integer.parseInt(forms.get(0).getComment()));
                    intent.putExtra("discount", Float.parseFloat(forms.get(0).getDiscount()));
                    intent.putExtra("draft_id", drafts.get(0).getDraftId());
                    // The occurrence type is always 1 when reopening from the outbox.
                    intent.putExtra("occurrence_type", 1);
                    intent.putExtra("account_name", drafts.get(0).getAccountName());
                    intent.putExtra("barcode", Integer.parseInt(forms.get(0).getBarcode()));
                    intent.putExtra("submission_id", Integer.parseInt(submissionId));
                    intent.putExtra("code_json", codeJson);
                    intent.putExtra("gps_mandatory", forms.get(0).getGpsMandatory());
                    intent.putExtra("revenue_mandatory", forms.get(0).getRevenueMandatory());
                    intent.putExtra("discount_mandatory", forms.get(0).getDiscountMandatory());
                    intent.putExtra("comment_mandatory", forms.get(0).getCommentMandatory());
                    startActivity(intent);
                } else {
                    AppUtils.showToast(OutBoxListActivity.this, "Unable to load the form. Please try again later.");
                }
                // The dialog is dismissed whether the form opened or the toast was shown.
                dialog.dismiss();


            }
        });
        linear2.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // A draft is deleted only when the first matching draft has a non-zero id. The
                // submission id must parse as an integer for the deletes below.
                ArrayList<Draft> drafts = database.getDrafts(submissionId, nid);
                if (drafts.size() > 0) {
                    if (drafts.get(0).getDraftId() != 0)
                        database.deleteFormDraft(String.valueOf(drafts.get(0).getDraftId()));
                }
                database.deleteFormSubmission(Integer.parseInt(submissionId));
                deleteSubmissionRecords(Integer.parseInt(submissionId));
                // Reloading rebuilds the list from the database, so the deleted submission's row
                // disappears right away.
                loadOutbox();
                dialog.dismiss();


            }
        });
        linear3.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                // The close row only dismisses the dialog, leaving the submission untouched.
                dialog.dismiss();


            }
        });

        dialog.show();
    }
}
