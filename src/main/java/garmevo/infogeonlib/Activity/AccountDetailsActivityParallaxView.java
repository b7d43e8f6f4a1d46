package garmevo.infogeonlib.Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabaseDao;
import app.modules.ItemSpacingDecoration;
import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import model.Account;
import model.Form;
import model.FormSubmission;

public class AccountDetailsActivityParallaxView extends AppCompatActivity {
    /**
     * Static, so one value is shared by every instance. onCreate sets it to true, and the first
     * posted onResume task loads the to-do list and clears it. Later resumes, such as coming back
     * from a form activity, reload only the account views and leave the current list as it is.
     */
    public static boolean
            firstResume = true;

    CustomFontTextView doneButton;

    CardView searchTopView;
    /**
     * guid comes from the launching intent's "guid" extra and scopes every database query and
     * every activity started here. cookie and token are copied from the session map in onCreate.
     */
    private String guid, cookie;
    ImageView backButton;
    Tracker analyticsTracker;
    AppDatabaseDao dataHelper;
    TextView accountNameText, addressOneText, phoneText, addressTwoText, initialsText;
    android.content.Intent intent;
    CollapsingToolbarLayout collapsingToolbar;
    AppBarLayout appBar;
    LinearLayout moreOptionsView, profileView,profileTopView;
    ImageView crossIcon, infoIcon, profileIcon;
    /**
     * Filled by loadSubmittedForms. Keys are group indexes 0, 1, 2 and so on, counted only over
     * submissions whose form was found. formsByIndex maps each index to that form's submissions
     * and submissionsByIndex maps it to the header copy.
     */
    LinkedHashMap formsByIndex, submissionsByIndex;
    private String token;
    EditText searchEdit;

    /**
     * pinnedForms is keyed by a form nid as a String, with the same String as its value, and
     * presence is all that is checked. onCreate replaces both maps with database results, and the
     * adapter's pin toggle keeps pinnedForms in step with the database.
     */
    public LinkedHashMap
            pinnedAccounts = new LinkedHashMap(),
            pinnedForms = new LinkedHashMap();

    /**
     * Looked up with an Integer key parsed from a Form's option id, and the value is shown as the
     * row description.
     */
    HashMap
            optionNames;

    RecyclerView formRecyclerView;
    /**
     * formList holds the to-do Forms and stays null until the first loadOnDemandForms. formGroups
     * holds the flat header-and-child list for the done tab. accountDetails holds the getAccounts
     * result, and only element 0 is ever read.
     */
    List
            formList, formGroups = new ArrayList(), accountDetails = new ArrayList();

    Toolbar toolbar;

    private boolean
            moreOptionsOpen = false, toDoSelected = true;

    CustomFontTextView toDoButton;

    /**
     * Bound to the main looper, so onResume's work runs on the UI thread after onResume has
     * returned.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private View doneHighlight,toDoHighlight;

    /**
     * The soft keyboard request runs 200 ms later, after the search card has been made visible and
     * focused in the same menu handler. The try only covers posting the runnable, so an exception
     * inside run is not caught here.
     */
    private void showSearchKeyboard() {
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.showSoftInput(searchEdit, 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Called after super.onBackPressed so the right-slide animations apply to the transition
        // that closes this screen. The toolbar home item goes through here too.
        this.overridePendingTransition(R.anim.right_in_details, R.anim.right_out_left_in_details);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_account_details);

        // Resets the shared static flag, which an earlier instance may have cleared, so this
        // instance loads the to-do list on its first resume.
        firstResume = true;

        toolbar = (Toolbar) findViewById(R.id.htab_toolbar);
        dataHelper = new AppDatabaseDao(this);
        setSupportActionBar(toolbar);

        // Not null once setSupportActionBar has run. The home arrow this enables is handled in
        // onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        analyticsTracker = ((GoogleAnalyticsApplication) getApplication()).getTracker(
                GoogleAnalyticsApplication.TrackerType.APP_TRACKER);

        // The session map is read by the keys "Cookie" and "token". A missing key leaves the field
        // null.
        HashMap authData = AppUtils.getSessionData(this);
        this.cookie = (String) authData.get("Cookie");
        this.token = (String)authData.get("token");

        accountNameText = (TextView) findViewById(R.id.accounName);
        phoneText = (TextView) findViewById(R.id.mAccountName);


        addressOneText = (TextView) findViewById(R.id.addressOne);
        addressTwoText = (TextView) findViewById(R.id.addressTwo);
        initialsText = (TextView) findViewById(R.id.accountImageText);


        infoIcon = (ImageView) findViewById(R.id.accountInfoIcon);
        profileIcon = (ImageView) findViewById(R.id.accountProfileIcon);
        moreOptionsView = (LinearLayout) findViewById(R.id.accountMoreOption);
        profileView = (LinearLayout) findViewById(R.id.profileView);
        profileTopView = (LinearLayout) findViewById(R.id.profileTopView);
        crossIcon = (ImageView) findViewById(R.id.accountCrossIcon);

        appBar = (AppBarLayout) findViewById(R.id.appbar);
        collapsingToolbar = (CollapsingToolbarLayout)
                findViewById(R.id.htab_collapse_toolbar);
        toDoButton = (CustomFontTextView) findViewById(R.id.to_do_button);
        doneButton = (CustomFontTextView) findViewById(R.id.done_button);


        // A transparent expanded title means the account name set in loadAccountDetails shows only
        // once the bar has collapsed.
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.transparent));
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.PnameGray));

        ImageView imageView = (ImageView) findViewById(R.id.htab_header);

        formRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        formRecyclerView.setItemAnimator(new DefaultItemAnimator());
        formRecyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        formRecyclerView.setHasFixedSize(false);
        LinearLayoutManager vert = new LinearLayoutManager(this);
        formRecyclerView.setLayoutManager(vert);


        searchTopView = (CardView)findViewById(R.id.search_top_view);
        searchEdit = (EditText) findViewById(R.id.ed_account_search);
        backButton = (ImageView) findViewById(R.id.im_back_button);


        intent = getIntent();
        guid = intent.getStringExtra("guid");

        // These maps are read once per onCreate. Pin toggles in OnDemandReportAdapter then update
        // pinnedForms and the database together instead of reloading them.
        optionNames = dataHelper.getUserGroupNames();
        pinnedForms = dataHelper.getPinnedForms("3", guid);
        pinnedAccounts = dataHelper.getMyPins("2");
        toDoHighlight = findViewById(R.id.toDoHighlight);
        doneHighlight = findViewById(R.id.doneHighlight);



        // Opening the overlay shows the profile rows, tints the overlay and disables every view in
        // the list and the app bar, recursively. It also stops nested scrolling so the list cannot
        // scroll under the overlay. Closing reverses this, but moreOptionsView stays visible with
        // a transparent background. The loaders read moreOptionsOpen to decide whether nested
        // scrolling comes back.
        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                moreOptionsOpen = !moreOptionsOpen;
                Animation shake = AnimationUtils.loadAnimation(AccountDetailsActivityParallaxView.this, R.anim.shake_on_click);

                crossIcon.startAnimation(shake);


                if (moreOptionsOpen == true) {
                    profileView.setVisibility(View.VISIBLE);
                    profileTopView.setVisibility(View.VISIBLE);
                    moreOptionsView.setVisibility(View.VISIBLE);
                    moreOptionsView.setBackgroundResource(R.color.account_overlay);

                    crossIcon.setImageResource(R.drawable.ic_cancel_icon);
                    setViewTreeEnabled(formRecyclerView, false);
                    setViewTreeEnabled(appBar,false);
                    formRecyclerView.setNestedScrollingEnabled(false);



                } else {
                    moreOptionsView.setBackgroundResource(R.color.transparent);
                    crossIcon.setImageResource(R.drawable.ic_plus_fav_icon);
                    profileView.setVisibility(View.GONE);
                    profileTopView.setVisibility(View.GONE);
                    setViewTreeEnabled(formRecyclerView, true);
                    setViewTreeEnabled(appBar,true);
                    formRecyclerView.setNestedScrollingEnabled(true);
                }
            }
        });

        infoIcon.setImageResource(R.drawable.ic_information_icon);
        profileIcon.setImageResource(R.drawable.ic_profile_icon);

        // The info and profile icons each start their activity with the account guid as the "guid"
        // extra, as the info menu item does.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                android.content.Intent intent = new android.content.Intent(AccountDetailsActivityParallaxView.this, AccountInformationActivity.class);
                intent.putExtra("guid", guid);
                startActivity(intent);
            }
        });


        profileIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                android.content.Intent intent = new android.content.Intent(AccountDetailsActivityParallaxView.this, AccountProfileActivity.class);
                intent.putExtra("guid", guid);
                startActivity(intent);

            }
        });


        // To-do is the starting tab. This matches the blue and grey backgrounds set below and the
        // to-do load done on the first resume.
        toDoSelected = true;

        toDoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                to_do_button_clicked(view);

            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                done_button_clicked(view);

            }
        });


        // Clearing the text first fires onTextChanged with an empty string, so filterForms
        // restores the full list of the current tab before the search card is hidden. The app bar
        // and toolbars come back, and the cross icon stays gone.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    searchEdit.setText("");
                    hideSearchKeyboard();
                    searchTopView.setVisibility(View.GONE);
                    appBar.setVisibility(View.VISIBLE);
                    crossIcon.setVisibility(View.GONE);
                    toolbar.setVisibility(View.VISIBLE);
                    collapsingToolbar.setVisibility(View.VISIBLE);
                }catch(Exception e){

                }

            }
        });


        toDoButton.setBackgroundResource(R.drawable.list_shape_blue);
        doneButton.setBackgroundResource(R.drawable.list_shape_grey);
        // Padding is set again after the background change, since setting a background drawable
        // can replace a view's padding. The tab handlers repeat the same pair.
        toDoButton.setPadding(20, 8, 20, 8);
        doneButton.setPadding(20, 8, 20, 8);


        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setHint("");
            }
        });

        // Each edit passes the whole current text to filterForms, so every keystroke rebuilds the
        // list. Exceptions are dropped.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(
                    CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(
                    CharSequence s, int start, int before, int count) {
                try {
                    filterForms(s.toString());

                } catch (Exception e) { }
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account_details, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        android.content.Intent intent;

        // The toolbar home arrow behaves like the back button, including the slide transition.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.info_account) {
            intent = new android.content.Intent(AccountDetailsActivityParallaxView.this, AccountInformationActivity.class);
            intent.putExtra("guid", guid);
            startActivity(intent);
            return true;
        } else if(item.getItemId() == R.id.search_form) {
            try{
                appBar.setExpanded(false);
                searchEdit.requestFocus();
                appBar.setVisibility(View.GONE);
                searchTopView.setVisibility(View.VISIBLE);
                crossIcon.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                collapsingToolbar.setVisibility(View.GONE);
                showSearchKeyboard();
            }catch(Exception e){

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // An empty result array comes from an interrupted permission request, and nothing is done.
        if (grantResults.length == 0)
            return;
        else {

            // Request code 1 is the one callAccount uses. On grant, the call goes to the phone of
            // accountDetails element 0, and the permission is checked again right before
            // ACTION_CALL starts.
            if (requestCode == 1) {

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    android.content.Intent calIntent = new android.content.Intent(android.content.Intent.ACTION_CALL);
                    calIntent.setData(Uri.parse("tel:" + ((Account) accountDetails.get(0)).getPhone()));

                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(calIntent);
                    }
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Posted instead of run inline, so it runs after onResume returns. The account views
        // reload from the database on every resume, while the to-do list loads only while
        // firstResume is still true.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // load account details
                loadAccountDetails();

                if(firstResume) {
                    // load on demand forms
                    loadOnDemandForms();
                    firstResume = false;
                }
            }
        });



    }

    /**
     * Does anything only when switching from the done tab. It reloads formList from the database,
     * then swaps the blue and grey backgrounds, sets the padding again and moves the highlight
     * colour to the to-do underline.
     */
    public void to_do_button_clicked(View view) {

        if(!toDoSelected) {

            loadOnDemandForms();

            toDoSelected = true;

            toDoButton.setBackgroundResource(R.drawable.list_shape_blue);
            doneButton.setBackgroundResource(R.drawable.list_shape_grey);
            toDoButton.setPadding(20, 8, 20, 8);
            doneButton.setPadding(20, 8, 20, 8);
            toDoHighlight.setBackgroundColor(getResources().getColor(R.color.testColor));
            doneHighlight.setBackgroundColor(getResources().getColor(R.color.transparent));

        }
    }

    /**
     * The mirror of to_do_button_clicked. It runs only while the to-do tab is selected, rebuilds
     * the grouped submissions, and moves the blue background and the highlight to the done button.
     */
    public void done_button_clicked(View view) {

        if(toDoSelected) {

            loadSubmittedForms();

            toDoSelected = false;

            toDoButton.setBackgroundResource(R.drawable.list_shape_grey);
            doneButton.setBackgroundResource(R.drawable.list_shape_blue);
            toDoButton.setPadding(20, 8, 20, 8);
            doneButton.setPadding(20, 8, 20, 8);
            toDoHighlight.setBackgroundColor(getResources().getColor(R.color.transparent));
            doneHighlight.setBackgroundColor(getResources().getColor(R.color.testColor));

        }
    }

    /**
     * Walks the view tree depth first and sets only the enabled flag on each view. Visibility,
     * focus and scrolling are left alone, which is why the overlay code also turns off nested
     * scrolling.
     */
    private static void setViewTreeEnabled(View v, boolean enabled) {
        v.setEnabled(enabled);

        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); ++i)
                setViewTreeEnabled(vg.getChildAt(i), enabled);
        }
    }

    /**
     * The account is always the first element of the list from getAccounts. An empty list or
     * a failing getter is reported to analytics as non-fatal. The views then keep whatever they
     * showed before.
     */
    private void loadAccountDetails() {

        try {

            accountDetails = dataHelper.getAccounts(guid);
            accountNameText.setText(((Account) accountDetails.get(0)).getName());
            addressOneText.setText(((Account) accountDetails.get(0)).getAddressOne());
            addressTwoText.setText(((Account) accountDetails.get(0)).getAddressTwo());
            phoneText.setText(((Account) accountDetails.get(0)).getPhone());

            // Only a non-empty phone gets the call icon and a listener that runs callAccount. A
            // null phone throws here after the texts were already set, which skips the title and
            // the initials.
            if(!((Account) accountDetails.get(0)).getPhone().isEmpty()){
                phoneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_call_black, 0, 0, 0);
                phoneText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callAccount();
                    }
                });
            }


            // Shown only in the collapsed bar, since the expanded title colour is transparent.
            collapsingToolbar.setTitle(((Account) accountDetails.get(0)).getName());


            showInitials();

        } catch (Exception e) {
            // Reported as a non-fatal analytics exception whose description
            // StandardExceptionParser builds from the current thread's name and the exception. The
            // other loaders report failures the same way.
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }
    }

    /**
     * Without CALL_PHONE it asks for the permission with request code 1, and
     * onRequestPermissionsResult places the call once it is granted. With the permission held it
     * calls "tel:" plus the account phone at once.
     */
    private void callAccount(){
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CALL_PHONE},
                    1);

        } else {
            android.content.Intent calIntent = new android.content.Intent(android.content.Intent.ACTION_CALL);
            calIntent.setData(Uri.parse("tel:" + ((Account) accountDetails.get(0)).getPhone()));
            startActivity(calIntent);

        }
    }

    /**
     * Builds the flat done-tab list. For each submission of this account it looks up its form.
     * When the form exists, it adds a header copied from the submission and then one child per
     * submission of that form. For example, submissions for forms 7 and 9, where form 7 has three
     * submissions and form 9 has one, give [header7, c, c, c, header9, c], and count ends at 2.
     * Two outer submissions with the same form id each add their own group, since nothing here
     * merges them.
     */
    private void loadSubmittedForms() {


        try {

            // formGroups is created non-null and is emptied in place here, so the groups are
            // rebuilt from the database on each switch to this tab.
            if (formGroups != null) {
                formGroups.clear();
            }

            List allFormSubmissions = dataHelper.getFormSubmissions("", "0", "0", guid);

            formsByIndex = new LinkedHashMap();
            submissionsByIndex = new LinkedHashMap();
            int count = 0;

            for (Iterator<FormSubmission> submissionIterator = allFormSubmissions.iterator(); submissionIterator.hasNext(); ) {
                FormSubmission formSubmission = submissionIterator.next();
                // A new object is filled for the header, so it carries the form's title, option id
                // and instance count while the queried submission stays unchanged.
                FormSubmission submission = new FormSubmission();

                // Fetch the form with the form id as criteria.

                try {

                    // A failure for one submission is caught by the inner try, so only that group
                    // is skipped and the rest of the list is still built.
                    int formId = formSubmission.getFormId();

                    List formList = dataHelper.getReports("0", String.valueOf(formId), "1", "");

                    // Only forms that were found get a group with their submissions.
                    if (formList.size() > 0) {
                        List instances = dataHelper.getFormSubmissions(String.valueOf(formSubmission.getFormId()), "0", "", guid);

                        submission.setTitle(((Form) formList.get(0)).getTitle());
                        submission.setSubmissionId(formSubmission.getSubmissionId());
                        submission.setFormId(formSubmission.getFormId());
                        submission.setNid(formSubmission.getNid());
                        submission.setSubmittedDate(formSubmission.getSubmittedDate());
                        submission.setStatus(formSubmission.getStatus());
                        submission.setCustomerGuid(formSubmission.getCustomerGuid());
                        submission.setOptionId(((Form) formList.get(0)).getOptionId());
                        submission.setInstanceCount(instances.size());

                        // Type 0 marks a header item and type 1, used below, marks a child item
                        // for CustomerReportAdapter.
                        CustomerReportAdapter.ReportItem group = new CustomerReportAdapter.ReportItem(0, submission);

                        submissionsByIndex.put(count, submission);

                        formsByIndex.put(count, instances);

                        List childSubmission = new ArrayList();

                        // The same child items are attached to the header and also appended to the
                        // flat list right after it.
                        group.instances = childSubmission;


                        for (int k = 0; k < instances.size(); k++) {

                            ((FormSubmission) instances.get(k)).setTitle(submission.getTitle());
                            childSubmission.add(new CustomerReportAdapter.ReportItem(1, (FormSubmission) instances.get(k)));
                        }


                        formGroups.add(group);
                        formGroups.addAll(childSubmission);
                        count++;

                    }
                } catch (Exception e) {

                }
            }

            // Only a non-empty list replaces the adapter. Otherwise the recycler keeps its current
            // adapter while the empty message is shown and nested scrolling is turned off.
            CustomFontTextView empty = (CustomFontTextView) findViewById(android.R.id.empty);

            if (formGroups.size() > 0) {



                CustomerReportAdapter mAdapter = new CustomerReportAdapter(this, formGroups, guid, optionNames);
                formRecyclerView.setAdapter(mAdapter);
                formRecyclerView.setNestedScrollingEnabled(!moreOptionsOpen);
                empty.setVisibility(View.GONE);


            } else {
                formRecyclerView.setNestedScrollingEnabled(false);
                empty.setVisibility(View.VISIBLE);

                String text = "No forms have been submitted";
                empty.setText(text);

            }

        } catch (Exception e) {
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }
    }

    /**
     * Reloads every form through getReports and always installs a new adapter, even for an empty
     * list. The empty view then shows its message. formList is kept as the unfiltered source that
     * filterForms searches.
     */
    private void loadOnDemandForms() {

        try{

            if(formList != null) {
                formList.clear();
            }

            formList = dataHelper.getReports("0", "", "", "");

            OnDemandReportAdapter mAdapter = new OnDemandReportAdapter(this,
                    R.layout.activity_on_demand_report_single, formList);
            formRecyclerView.setAdapter(mAdapter);

            CustomFontTextView empty = (CustomFontTextView) findViewById(android.R.id.empty);

            if (formList.size() > 0) {
                formRecyclerView.setNestedScrollingEnabled(!moreOptionsOpen);
                empty.setVisibility(View.GONE);
            } else {

                formRecyclerView.setNestedScrollingEnabled(false);
                empty.setVisibility(View.VISIBLE);
                String text = "You are yet to receive forms.";
                empty.setText(text);
            }
        }
        catch (Exception e) {
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(
                                    new StandardExceptionParser(getApplicationContext(), null)
                                            .getDescription(Thread.currentThread().getName(), e))
                            .setFatal(false)
                            .build()
            );
        }

    }

    /**
     * Uppercases the first character of the account name, so "acme" shows "A". An empty or null
     * name throws, is reported to analytics, and leaves the initials view as it was.
     */
    private void showInitials() {

        try {

            initialsText.setText(((Account) accountDetails.get(0)).getName().substring(0, 1).toUpperCase());

            initialsText.setVisibility(View.VISIBLE);

        } catch (Exception e) {
            analyticsTracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());

        }
    }

    /**
     * Mirrors showSearchKeyboard. Hiding runs 200 ms later through the field's window token, and
     * the try covers only posting the runnable.
     */
    private void hideSearchKeyboard() {
        try {
            searchEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager keyboard = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    keyboard.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
            }, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An inner class, so rows read the activity's dataHelper, optionNames, pinnedForms and guid
     * directly and call openForm.
     */
    public class OnDemandReportAdapter extends RecyclerView.Adapter {

        int layoutId;
        Context context;

        private List items;

        /**
         * Clicks on the whole row go to onClick below. The pin icon gets its own listener in
         * onBindViewHolder.
         */
        private class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            TextView nameText, descriptionText, pointsText;
            LinearLayout toDoDoneView;
            ImageView pinIcon;


            public ReportViewHolder(View itemView) {

                super(itemView);

                nameText = (TextView) itemView.findViewById(R.id.name);
                descriptionText = (TextView) itemView.findViewById(R.id.description);
                toDoDoneView = (LinearLayout) itemView.findViewById(R.id.to_do_done_view);
                pointsText = (TextView) itemView.findViewById(R.id.pointsTot);
                pinIcon = (ImageView) itemView.findViewById(R.id.formPinIcon);


                itemView.setOnClickListener(this);
            }

            /**
             * Counts today's submissions of this form. The date goes through
             * dd-MM-yyyy before AppUtils.parseDate. When getReportSetting returns 1, a form
             * already submitted today only gets the form_submission_dialog with cancel. If it has
             * not been submitted, a confirm dialog opens the form on select. Any other rule value
             * opens the form at once.
             */
            @Override
            public void onClick(View v) {

                Date currentDate = Calendar.getInstance().getTime();
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                String dateString = formatter.format(currentDate);

                // The day range passed to countSubmissionsByDate is the two strings built here,
                // together with the clicked form's nid.
                String dayStart = String.valueOf(AppUtils.getCustomerId("0"));
                String todayDate = String.valueOf(AppUtils.parseDate(dateString));
                int count = dataHelper.countSubmissionsByDate("0", String.valueOf(((Form) items.get(getPosition())).getNid()), dayStart, todayDate, 0);
                if(dataHelper.getReportSetting(((Form) items.get(getPosition())).getNid(), true) == 1) {
                    if (count > 0) {
                        //Form present

                        final Dialog dialog = new Dialog(AccountDetailsActivityParallaxView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_submission_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();


                        // Cancel only dismisses the dialog, and the dialog is also cancelable by
                        // back or an outside touch. Nothing opens from this branch.
                        TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);


                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });


                    } else {

                        final Dialog dialog = new Dialog(AccountDetailsActivityParallaxView.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.form_alert_dialog);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialog.setCancelable(true);
                        dialog.show();

                        TextView yes = (TextView) dialog.findViewById(R.id.selectTv);
                        TextView cancel = (TextView) dialog.findViewById(R.id.cancelTv);


                        // The item is read again by getPosition() when select is tapped, so it
                        // opens the form the holder is bound to at that moment.
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                openForm((Form) items.get(getPosition()));
                            }
                        });

                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dialog.dismiss();

                            }
                        });

                    }
                } else {

                    openForm((Form) items.get(getPosition()));
                }
            }
        }

        /**
         * Keeps the given list itself. loadOnDemandForms passes formList, while filterForms passes
         * a newly built list.
         */
        public OnDemandReportAdapter(Context context, int layoutId, List items) {

            this.items = items;
            this.context = context;
            this.layoutId = layoutId;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final ReportViewHolder viewHolder = (ReportViewHolder) holder;

            viewHolder.nameText.setText(((Form) items.get(position)).getTitle());

            // optionId must be the text "null" or an integer string. For "12", when optionNames
            // has key 12, that name becomes the description. "null" or a missing key gives an
            // empty description.
            if(!((Form) items.get(position)).getOptionId().equals("null") && (optionNames.get(Integer.parseInt(((Form) items.get(position)).getOptionId())) != null)) {
                viewHolder.descriptionText.setText((CharSequence) optionNames.get(Integer.parseInt(((Form) items.get(position)).getOptionId())));
            } else {
                viewHolder.descriptionText.setText("");
            }




            // Points "0" hides the label with INVISIBLE, which keeps its space. Any other value
            // shows, for example, "15 Points".
            if(!((Form) items.get(position)).getPoints().equals("0")){
                viewHolder.pointsText.setVisibility(View.VISIBLE);
                viewHolder.pointsText.setText(((Form) items.get(position)).getPoints() + " Points");
            }else{
                viewHolder.pointsText.setVisibility(View.INVISIBLE);
            }

            // The to-do/done strip is hidden on every row, the first included.
            if(position == 0){
                viewHolder.toDoDoneView.setVisibility(View.GONE);

            }else{
                viewHolder.toDoDoneView.setVisibility(View.GONE);
            }

            // The icon reflects whether the form's nid string is a key in pinnedForms.
            if(pinnedForms.get(String.valueOf(((Form) items.get(position)).getNid())) != null){
                viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            }else{
                viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // The toggle updates the icon, the in-memory map and the database together, so a
            // rebind shows the same state. It uses the position captured when the row was bound.
            viewHolder.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(pinnedForms.get(String.valueOf(((Form) items.get(position)).getNid())) != null) {
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        pinnedForms.remove(String.valueOf(((Form) items.get(position)).getNid()));
                        dataHelper.deletePins(String.valueOf(((Form) items.get(position )).getNid()), "3", guid);

                    }else{
                        viewHolder.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        dataHelper.insertMyPin(String.valueOf(((Form) items.get(position )).getNid()), "3", guid);
                        pinnedForms.put(String.valueOf(((Form) items.get(position )).getNid()), String.valueOf(((Form) items.get(position)).getNid()));

                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view;

            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_on_demand_report_single, null);

            ReportViewHolder listRowHolder = new ReportViewHolder(view);

            return listRowHolder;

        }

    }

    /**
     * Picks the activity from code and formType. Code "0" with "branching" in the type gives
     * OnDemandFromBranchActivity, and code "0" otherwise gives OnDemandFromActivity. Code "1" with
     * "branching" gives SalesCaptureBranchFormActivity. Every other case, including code "1"
     * without branching or any other code, gives SalesCaptureFormActivity.
     */
    private void openForm(Form selectedForm) {
        try{

            android.content.Intent intent;
            if ((selectedForm.getCode()).equals("0") && (selectedForm.getFormType()).contains("branching")) {
                intent = new android.content.Intent(this, OnDemandFromBranchActivity.class);
            } else if ((selectedForm.getCode()).equals("0")) {
                intent = new android.content.Intent(this, OnDemandFromActivity.class);
            } else if ((selectedForm.getCode()).equals("1") && (selectedForm.getFormType()).contains("branching")) {
                intent = new android.content.Intent(this, SalesCaptureBranchFormActivity.class);
            } else {
                intent = new android.content.Intent(this, SalesCaptureFormActivity.class);
            }

            intent.putExtra("nid", String.valueOf(selectedForm.getNid()));
            intent.putExtra("rid", String.valueOf(selectedForm.getRid()));
            intent.putExtra("rdid", String.valueOf(selectedForm.getRdid()));
            intent.putExtra("title", String.valueOf(selectedForm.getTitle()));
            intent.putExtra("gps", String.valueOf(selectedForm.getGps()));
            intent.putExtra("duedate", AppUtils.getDueDate());
            intent.putExtra("cust_guid", guid);
            // The numeric extras are parsed from Form strings, for example volume "2.5" becomes
            // 2.5f. A non-numeric value throws, the catch below prints it, and no activity starts.
            intent.putExtra("code", Integer.parseInt(selectedForm.getCode()));
            intent.putExtra("volume", Float.parseFloat(selectedForm.getVolume()));
            intent.putExtra("revenue", Integer.parseInt(selectedForm.getRevenue()));
            intent.putExtra("comment", Integer.parseInt(selectedForm.getComment()));
            intent.putExtra("discount", Float.parseFloat(selectedForm.getDiscount()));
            intent.putExtra("barcode", Integer.parseInt(selectedForm.getBarcode()));

            // Every launch from this screen sends occurrence type 3. The account name comes from
            // accountDetails element 0, so an account that failed to load throws here and nothing
            // starts.
            intent.putExtra("occurrence_type", 3);
            intent.putExtra("account_name", ((Account) accountDetails.get(0)).getName());
            intent.putExtra("gps_mandatory", selectedForm.getGpsMandatory());
            intent.putExtra("revenue_mandatory", selectedForm.getRevenueMandatory());
            intent.putExtra("discount_mandatory", selectedForm.getDiscountMandatory());
            intent.putExtra("comment_mandatory", selectedForm.getCommentMandatory());



            startActivity(intent);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Searches the list of the current tab by a case-insensitive substring of the title, so "sto"
     * matches "Store audit". An empty query copies the whole source. Any exception, such as
     * formList still being null, is dropped and the list stays as it was.
     */
    public void filterForms(String querySearch) {


        TextView emptyView = (TextView) findViewById(android.R.id.empty);


        try {

            if(toDoSelected) {

                List<Form> filterList = new ArrayList<>();

                if (!querySearch.equals("")) {
                    for (int i = 0; i < formList.size(); i++) {

                        boolean status = ((Form) formList.get(i)).getTitle().toLowerCase().contains(querySearch.toLowerCase());

                        if (status) {

                            filterList.add((Form) formList.get(i));
                        }


                    }
                } else {

                    filterList.addAll(formList);
                }

                // The to-do branch always installs a new adapter over the filtered copy, even when
                // no item matches, and formList itself is left untouched.
                OnDemandReportAdapter onDemandAdapter = new OnDemandReportAdapter(this, R.layout.activity_on_demand_report_single, filterList);
                formRecyclerView.setAdapter(onDemandAdapter);

                if (filterList.size() > 0) {
                    formRecyclerView.setNestedScrollingEnabled(!moreOptionsOpen);
                    findViewById(android.R.id.empty).setVisibility(View.GONE);
                } else {

                    formRecyclerView.setNestedScrollingEnabled(false);
                    emptyView.setText("No match found");
                    findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                }



            }else {

                List<CustomerReportAdapter.ReportItem> filterList = new ArrayList<>();

                if (!querySearch.equals("")) {

                    // Headers and children are matched one by one and keep their order. Since
                    // children share their header's form title, a match usually keeps the whole
                    // group together.
                    for (int i = 0; i < formGroups.size(); i++) {


                        boolean status = ((CustomerReportAdapter.ReportItem) formGroups.get(i)).report.getTitle().toLowerCase().contains(querySearch.toLowerCase());

                        if (status) {

                            filterList.add((CustomerReportAdapter.ReportItem) formGroups.get(i));
                        }


                    }
                } else {

                    filterList.addAll(formGroups);
                }


                // As in loadSubmittedForms, an empty result keeps the current adapter and only
                // shows "No match found".
                if (filterList.size() > 0) {

                    CustomerReportAdapter customerReportAdapter = new CustomerReportAdapter(this, filterList, guid, optionNames);
                    formRecyclerView.setAdapter(customerReportAdapter);
                    formRecyclerView.setNestedScrollingEnabled(!moreOptionsOpen);
                    findViewById(android.R.id.empty).setVisibility(View.GONE);

                } else {

                    formRecyclerView.setNestedScrollingEnabled(false);
                    emptyView.setText("No match found");
                    findViewById(android.R.id.empty).setVisibility(View.VISIBLE);
                }


            }
        } catch (Exception e) {
        }
    }

}
