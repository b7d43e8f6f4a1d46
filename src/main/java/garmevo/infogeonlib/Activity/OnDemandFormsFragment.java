/*
 * Shows the on-demand forms stored in the local database as a list, lets the user pin or unpin
 * each one, narrows the list by keyword, and opens the matching form screen on tap. onCreateView
 * builds the views, reads the session details, customer names and pins, then calls loadForms to
 * fill the adapter. The pinnedForms map is shared state: the adapter reads it on every bind, pin
 * clicks change it, and setMenuVisibility reloads it. The forms list always holds the full query
 * result, while filterForms builds a new adapter over a subset of it. openForm checks a per-form
 * setting and today's submission count before it starts one of four activities.
 */
package garmevo.infogeonlib.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.modules.ItemSpacingDecoration;
import util.AppUtils;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.CustomFonts.WrapContentLinearLayoutManager;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import model.Form;

public class OnDemandFormsFragment extends Fragment {
    RecyclerView recyclerView;
    CustomFontTextView emptyText;
    SwipeRefreshLayout swipeRefresh;
    AppDatabaseDao formDatabase;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Full result of the last getReports call; filterForms always searches this list, not the one
     * held by the current adapter.
     */
    private List forms;
    /**
     * Keyed by the Integer form of a form's customer id, as parsed in onBindViewHolder; its values
     * are shown as the row description.
     */
    HashMap customerNames;
    OnDemandFormAdapter formAdapter;
    /**
     * Static, so each instance's onCreateView overwrites the values for all instances.
     */
    private static String sessionCookie;
    private static String authToken;
    /**
     * Keys are form nids as strings, and a non-null lookup means the form is pinned; the whole map
     * is replaced in onCreateView and setMenuVisibility.
     */
    public LinkedHashMap pinnedForms = new LinkedHashMap();
    List pendingForms = new ArrayList();

    private boolean firstLoad = true;

    Tracker tracker;
    RelativeLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_on_demand_to_do_layout, container, false);

        // The DAO must exist before the queries below and before loadForms, which all use it.
        formDatabase = new AppDatabaseDao(getActivity());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lvExp);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new ItemSpacingDecoration(5));
        WrapContentLinearLayoutManager llm = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        emptyView = (RelativeLayout) rootView.findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView) rootView.findViewById(android.R.id.empty);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Session details come back as a map read under the keys "Cookie" and "token".
        HashMap userMap = AppUtils.getSessionDetails(getActivity());

        sessionCookie = (String)userMap.get("Cookie");
        authToken = (String)userMap.get("token");

        customerNames = formDatabase.getUserGroupNames();
        // "3" is the pin category; the adapter passes the same value to insertMyPin and
        // deletePins.
        pinnedForms = formDatabase.getMyPins("3");

        // Runs last because loadForms needs the views, DAO, customer names and pins assigned
        // above.
        loadForms();

        return rootView;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            if (formDatabase != null) {
                System.out.println("on menu called");
                try {
                    pinnedForms = formDatabase.getMyPins("3");

                    if (formAdapter != null) {
                        // Rebinding is enough because onBindViewHolder reads pinnedForms at bind
                        // time.
                        formAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    public void loadForms() {
        try {

            recyclerView.setVisibility(View.VISIBLE);
            forms = formDatabase.getReports("0", "", "", "");

            // With no forms the list is hidden and the empty view shown; formAdapter is left as it
            // was.
            if(forms.size() == 0) {
                emptyText.setText("You are yet to receive forms.");
                emptyText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            else {
                formAdapter = new OnDemandFormAdapter(getActivity(), R.layout.activity_on_demand_report_single, forms);
                recyclerView.setAdapter(formAdapter);

                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            // The cast needs the host to be HomePageActivity; any other host throws here and falls
            // into the catch below.
            final HomePageActivity homeActivity = (HomePageActivity) getActivity();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // 0 - idle, 1 - dragging, 2 - settling
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        homeActivity.setBottomNavigationVisible(true);

                    } else {
                        homeActivity.setBottomNavigationVisible(false);
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });
        } catch (Exception e) {
            // Errors are printed and also sent to the analytics tracker as non-fatal exceptions.
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getActivity().getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    /**
     * Binds Form items to rows; layoutId is stored, but onCreateViewHolder inflates the row layout
     * directly.
     */
    public class OnDemandFormAdapter extends RecyclerView.Adapter {
        Context context;
        int layoutId;
        private List forms;

        public OnDemandFormAdapter(Context context, int resource, List forms) {
            this.forms = forms;
            this.context = context;
            this.layoutId = resource;
        }

        @Override
        public int getItemCount() {
            return forms.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final FormViewHolder vh = (FormViewHolder) viewHolder;

            vh.nameText.setText(((Form) forms.get(position)).getTitle());
            // The literal string "null" marks a missing customer; any other id is parsed as an
            // int, so a non-numeric id throws. Example: id "12" with a name stored under 12 shows
            // that name, while "null" shows "".
            if (!((Form) forms.get(position)).getCustomerId().equals("null") && customerNames.get(Integer.parseInt(((Form) forms.get(position)).getCustomerId())) != null) {
                vh.descriptionText.setText((CharSequence) customerNames.get(Integer.parseInt(((Form) forms.get(position)).getCustomerId())));
            }
            else {
                // Clearing the text matters because recycled rows keep the last description they
                // showed.
                vh.descriptionText.setText("");
            }

            // Zero points hides the label as INVISIBLE, keeping its space; "15" shows "15 Points".
            if(!((Form) forms.get(position)).getPoints().equals("0")) {
                vh.pointsText.setVisibility(View.VISIBLE);
                vh.pointsText.setText(((Form) forms.get(position)).getPoints() + " Points");
            }
            else {
                vh.pointsText.setVisibility(View.INVISIBLE);
            }

            if (pinnedForms.get(String.valueOf(((Form) forms.get(position)).getNid())) != null) {
                vh.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
            } else {
                vh.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
            }

            // Toggles the pin using the position captured at bind time, updating the icon, the
            // database and pinnedForms together so a later rebind shows the same state.
            vh.pinIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View iv) {
                    if (pinnedForms.get(String.valueOf(((Form) forms.get(position)).getNid())) != null) {
                        vh.pinIcon.setImageResource(R.drawable.ic_unpin_grey_icon);
                        // On unpin the map entry goes first and then the database row; on pin the
                        // database row is written first and then the map entry.
                        pinnedForms.remove(String.valueOf(((Form) forms.get(position)).getNid()));
                        formDatabase.deletePins(String.valueOf(((Form) forms.get(position)).getNid()), "3", "0");
                    } else {
                        vh.pinIcon.setImageResource(R.drawable.ic_pin_blue_icon);
                        formDatabase.insertMyPin(String.valueOf(((Form) forms.get(position)).getNid()), "3", "0");
                        pinnedForms.put(String.valueOf(((Form) forms.get(position)).getNid()), String.valueOf(((Form) forms.get(position)).getNid()));
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_on_demand_report_single, null);
            return new FormViewHolder(v);
        }

        private class FormViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener {
            TextView nameText;
            TextView descriptionText;
            LinearLayout rightIcon;
            TextView pointsText;
            ImageView pinIcon;

            public FormViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.name);
                descriptionText = (TextView) view.findViewById(R.id.description);
                rightIcon = (LinearLayout) itemView.findViewById(R.id.rightIcon);
                pointsText = (TextView) view.findViewById(R.id.pointsTot);
                pinIcon = (ImageView) view.findViewById(R.id.formPinIcon);

                // A tap on the row opens the form; the pin icon has its own listener.
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Here forms is the adapter's list, so after filtering the position indexes the
                // filtered list.
                openForm((Form) forms.get(getPosition()));
            }
        }
    }

    /**
     * Chooses between opening the form at once and asking first. All errors, including number
     * parsing of the form fields, are reported as non-fatal.
     */
    private void openForm(final Form form) {
        try {

            SimpleDateFormat sdf = null;
            final String currentDateStr;
            final Date currentTime = Calendar.getInstance().getTime();
            // Today's date is formatted as dd-MM-yyyy and then passed through AppUtils.parseDate
            // for the database query.
            sdf = new SimpleDateFormat("dd-MM-yyyy");
            currentDateStr = sdf.format(currentTime);

            String userId = String.valueOf(AppUtils.getUserId());
            String currentDate = String.valueOf(AppUtils.parseDate(currentDateStr));
            // Despite its name, this is the number of submissions of this form by this user on
            // today's date.
            int reportLogId = formDatabase.countSubmissionsByDate("0", String.valueOf(form.getNid()), userId, currentDate, 0);

            // When the form's setting is 1, a dialog comes first: with one or more submissions
            // today only a cancel option is offered, and otherwise the user must pick select to go
            // on. Any other setting opens the form directly.
            if (formDatabase.getReportSetting(form.getNid(), true) == 1) {
                if (reportLogId > 0) {

                    final Dialog formSubmissionDialog = new Dialog(getActivity());
                    formSubmissionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    formSubmissionDialog.setContentView(R.layout.form_submission_dialog);
                    // A transparent window background lets the dialog layout's own shape show.
                    formSubmissionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    formSubmissionDialog.setCancelable(true);
                    formSubmissionDialog.show();

                    TextView cancelTv = (TextView) formSubmissionDialog.findViewById(R.id.cancelTv);
                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            formSubmissionDialog.dismiss();
                        }
                    });
                } else {


                    final Dialog formAlertDialog = new Dialog(getActivity());
                    formAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    formAlertDialog.setContentView(R.layout.form_alert_dialog);
                    formAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    formAlertDialog.setCancelable(true);
                    formAlertDialog.show();

                    TextView selectTv = (TextView) formAlertDialog.findViewById(R.id.selectTv);
                    TextView cancelTv = (TextView) formAlertDialog.findViewById(R.id.cancelTv);

                    selectTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            formAlertDialog.dismiss();
                            try {

                                    Intent mainIntent = null;
                                    // Activity choice: code "0" with a type containing "branching"
                                    // goes to OnDemandFromBranchActivity, "0" alone to
                                    // OnDemandFromActivity, "1" with branching to
                                    // SalesCaptureBranchFormActivity, and any other code to
                                    // SalesCaptureFormActivity. Example: code "1", type
                                    // "branching_form" gives SalesCaptureBranchFormActivity.
                                    if (form.getCode().equals("0") && form.getFormType().contains("branching"))
                                        mainIntent = new Intent(getActivity(), OnDemandFromBranchActivity.class);
                                    else if (form.getCode().equals("0"))
                                        mainIntent = new Intent(getActivity(), OnDemandFromActivity.class);
                                    else if (form.getCode().equals("1") && form.getFormType().contains("branching"))
                                        mainIntent = new Intent(getActivity(), SalesCaptureBranchFormActivity.class);
                                    else
                                        mainIntent = new Intent(getActivity(), SalesCaptureFormActivity.class);
                                    mainIntent.putExtra("nid", String.valueOf(form.getNid()));
                                    mainIntent.putExtra("rid", String.valueOf(form.getRid()));
                                    mainIntent.putExtra("rdid", String.valueOf(form.getRdid()));
                                    mainIntent.putExtra("title", String.valueOf(form.getTitle()));
                                    mainIntent.putExtra("gps", String.valueOf(form.getGps()));
                                    // The due date comes from AppUtils rather than from the form.
                                    mainIntent.putExtra("duedate", AppUtils.getDueDate());
                                    mainIntent.putExtra("cust_guid", "0");
                                    // code, volume, revenue, comment, discount and barcode must be
                                    // numeric strings, or parsing throws. Here that is caught inside
                                    // the click listener and reported as non-fatal.
                                    mainIntent.putExtra("code", Integer.parseInt(form.getCode()));
                                    mainIntent.putExtra("volume", Float.parseFloat(form.getVolume()));
                                    mainIntent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
                                    mainIntent.putExtra("comment", Integer.parseInt(form.getComment()));
                                    mainIntent.putExtra("discount", Float.parseFloat(form.getDiscount()));
                                    // Occurrence type is fixed at 1, with an empty account name
                                    // and a cust_guid of "0".
                                    mainIntent.putExtra("occurrence_type", 1);
                                    mainIntent.putExtra("account_name", "");
                                    mainIntent.putExtra("barcode", Integer.parseInt(form.getBarcode()));
                                    mainIntent.putExtra("gps_mandatory", form.getGpsMandatory());
                                    mainIntent.putExtra("revenue_mandatory", form.getRevenueMandatory());
                                    mainIntent.putExtra("discount_mandatory", form.getDiscountMandatory());
                                    mainIntent.putExtra("comment_mandatory", form.getCommentMandatory());
                                    startActivity(mainIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                tracker.send(new HitBuilders.ExceptionBuilder()
                                        .setDescription(new StandardExceptionParser(getActivity().getApplicationContext(), null)
                                                .getDescription(Thread.currentThread().getName(), e))
                                        .setFatal(false)
                                        .build());
                            }
                        }
                    });

                    cancelTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            formAlertDialog.dismiss();
                        }
                    });
                }
            } else {
            // Same activity choice and extras as the dialog path, so a change to either must be
            // made in both.
            Intent formIntent = null;
            if (form.getCode().equals("0") && form.getFormType().contains("branching"))
                formIntent = new Intent(getActivity(), OnDemandFromBranchActivity.class);
            else if (form.getCode().equals("0"))
                formIntent = new Intent(getActivity(), OnDemandFromActivity.class);
            else if (form.getCode().equals("1") && form.getFormType().contains("branching"))
                formIntent = new Intent(getActivity(), SalesCaptureBranchFormActivity.class);
            else
                formIntent = new Intent(getActivity(), SalesCaptureFormActivity.class);
            formIntent.putExtra("nid", String.valueOf(form.getNid()));
            formIntent.putExtra("rid", String.valueOf(form.getRid()));
            formIntent.putExtra("rdid", String.valueOf(form.getRdid()));
            formIntent.putExtra("title", String.valueOf(form.getTitle()));
            formIntent.putExtra("gps", String.valueOf(form.getGps()));
            formIntent.putExtra("duedate", AppUtils.getDueDate());
            formIntent.putExtra("cust_guid", "0");
            // A non-numeric code, revenue, comment or barcode, or a non-float volume or discount,
            // throws here and is caught by the outer handler, so no activity starts.
            formIntent.putExtra("code", Integer.parseInt(form.getCode()));
            formIntent.putExtra("volume", Float.parseFloat(form.getVolume()));
            formIntent.putExtra("revenue", Integer.parseInt(form.getRevenue()));
            formIntent.putExtra("comment", Integer.parseInt(form.getComment()));
            formIntent.putExtra("discount", Float.parseFloat(form.getDiscount()));
            formIntent.putExtra("occurrence_type", 1);
            formIntent.putExtra("account_name", "");
            formIntent.putExtra("barcode", Integer.parseInt(form.getBarcode()));
            formIntent.putExtra("gps_mandatory", form.getGpsMandatory());
            formIntent.putExtra("revenue_mandatory", form.getRevenueMandatory());
            formIntent.putExtra("discount_mandatory", form.getDiscountMandatory());
            formIntent.putExtra("comment_mandatory", form.getCommentMandatory());
            startActivity(formIntent);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(new StandardExceptionParser(getActivity().getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }

    }

    /**
     * Case-insensitive search over form titles that installs a new adapter over the matches; an
     * empty keyword restores the full list. Before loadForms has run, forms is null and nothing
     * changes.
     */
    public void filterForms(String keyword) {
        try {
            System.out.println("to do g");
            final List filteredList = new ArrayList<>();

            if (forms != null) {
                System.out.println("on demand not null");
                if (!keyword.equals("")) {
                    // Splitting on single spaces turns runs of spaces into empty words, which
                    // every title contains. Example: "sales  visit" gives ["sales", "", "visit"].
                    final String[] words = keyword.toString().toLowerCase().trim().split(" ");
                    boolean isMatched = false;
                    // A form matches when its title contains every search word
                    for (int i = 0; i < forms.size(); i++) {
                        final String text = ((Form)forms.get(i)).getTitle().toLowerCase();
                        // Reset for each form so one form's result doesn't carry over to the next.
                        isMatched = false;
                        for (final String word : words) {
                            if (!text.contains(word)) {
                                isMatched = false;
                                break;
                            }
                            // The flag ends true only if no word broke the loop. Example: title
                            // "Daily Sales Visit" matches "visit sales" but not "visit stock".
                            isMatched = true;
                        }
                        if (isMatched) {
                            filteredList.add(forms.get(i));
                        }
                    }

                } else {
                    filteredList.addAll(forms);
                }

                System.out.println("on demand filterlis size>>" + filteredList.size());

                // No matches shows the same message as having no forms at all.
                if (filteredList.size() == 0) {
                    emptyText.setText("You are yet to receive forms.");
                    emptyText.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Pin and row clicks from now on index filteredList, not forms.
                    formAdapter = new OnDemandFormAdapter(getActivity(), R.layout.activity_on_demand_report_single, filteredList);
                    recyclerView.setAdapter(formAdapter);

                    recyclerView.setVisibility(View.VISIBLE);
                    emptyText.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                }
            }
            else {
                System.out.println("on demand null");
            }

        } catch (Exception ex) {
            // Unlike loadForms and openForm, failures here are only printed and not sent to the
            // tracker.
            ex.printStackTrace();
        }
    }
}
