/*
 * Lists one form's submissions from the local database in a RecyclerView, showing each one's date,
 * time, optional score out of the form's total points and optional due date. Tapping a row opens
 * ReportDetailsActivity for that submission. The constructor stores its values as fragment
 * arguments, and onCreate restores them. onCreateView then sets up the views, the analytics
 * tracker and the session values, works out pointsTotal and calls loadReports. The inner adapter
 * reads the fragment's pointsTotal and dueFlag on every bind, and a row tap indexes back into
 * submittedDates, so the adapter's list and that field must stay the same list.
 */
package garmevo.infogeonlib.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import app.modules.ItemSpacingDecoration;
import model.FormSubmission;
import util.AppUtils;

public class SubmittedReportsFragment extends Fragment {
    AppDatabaseDao db;
    RecyclerView reportsList;
    CustomFontTextView emptyText;
    /**
     * Raw list of FormSubmission, filled by loadReports; openReportDetails looks up a tapped row
     * in it by adapter position.
     */
    List submittedDates;
    private boolean loaded = true;
    private int nid;
    private int sid;
    /**
     * Static, so all instances share the cookie and token; each onCreateView overwrites them from
     * the current session headers.
     */
    private static String cookie;
    private static String token;
    private String status;
    private String dueFlag;
    SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    Tracker tracker;
    RelativeLayout emptyView;
    /**
     * "0" means the form carries no points, and the adapter then hides the score views on every
     * row.
     */
    String pointsTotal = "0";
    private String name;



    /**
     * Used by the framework when it re-creates the fragment; the values then come back from the
     * arguments in onCreate.
     */
    public SubmittedReportsFragment() {
    }

    public SubmittedReportsFragment(int nid, int sid, String name, String status, String dueFlag) {
        this.nid = nid;
        this.sid = sid;
        this.name = name;
        this.status = status;
        this.dueFlag = dueFlag;
        // Kept as arguments too, so the fragment gets them back when it is re-created.
        Bundle args = new Bundle();
        args.putInt("nid", nid);
        args.putInt("sid", sid);
        args.putString("name", name);
        args.putString("status", status);
        args.putString("dueFlag", dueFlag);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null only if the fragment was built with the no-arg constructor and never
        // given any; the ids then stay 0 and the strings null.
        if (args != null) {
            nid = args.getInt("nid");
            sid = args.getInt("sid");
            name = args.getString("name");
            status = args.getString("status");
            dueFlag = args.getString("dueFlag");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_form_all_reports_layout, container, false);

        db = new AppDatabaseDao(getActivity());
        reportsList = (RecyclerView)rootView.findViewById(R.id.lvExp);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        reportsList.setLayoutManager(layoutManager);
        reportsList.setItemAnimator(new DefaultItemAnimator());
        reportsList.addItemDecoration(new ItemSpacingDecoration(5));
        emptyView = (RelativeLayout)rootView.findViewById(R.id.empty_view);
        emptyText = (CustomFontTextView)rootView.findViewById(android.R.id.empty);

        // Obtain the shared Tracker instance.
        GoogleAnalyticsApplication application = (GoogleAnalyticsApplication) getActivity().getApplication();
        tracker = application.getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        prefs = getActivity().getSharedPreferences("infogeon",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // The session map supplies the cookie under "Cookie" and the token under "token".
        HashMap<String, String> session = AppUtils.getSessionHeaders(getActivity());
        cookie = session.get("Cookie");
        token = session.get("token");


        //get points details

        pointsTotal = db.getPointsForm(String.valueOf(nid));
        // A "0" total falls back to calculateFormPoints with an empty second argument; a positive
        // result such as 12.0 becomes "12.0", so rows read like "8/12.0". A result of zero or less
        // keeps "0", and the points stay hidden.
        if(pointsTotal.equals("0")){
            //check if mappings added in single mapping
            double singlePoints = db.calculateFormPoints(String.valueOf(nid),"");
            if(singlePoints>0){
                pointsTotal = String.valueOf(singlePoints);
            }

        }

        // Runs last because it needs db, the views and the tracker assigned above.
        loadReports();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    public class SubmittedDatesAdapter extends RecyclerView.Adapter{

        Context context;
        int layoutId;
        private List dates;
        /**
         * Keyed by submission id; the value is shown as the points earned for that submission.
         */
        private HashMap pointsMap = new HashMap();

        public SubmittedDatesAdapter(Context context, int layoutId, List dates, HashMap pointsMap){
            this.dates = dates;
            this.context = context;
            this.layoutId = layoutId;
            this.pointsMap = pointsMap;

        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ReportViewHolder vh = (ReportViewHolder) holder;

            // The trailing ", " makes the date and time views read as "date, time".
            vh.dateText.setText(AppUtils.formatDate(((FormSubmission)dates.get(position)).getSubmittedDate())+", ");
            vh.timeText.setText(AppUtils.formatTime(((FormSubmission)dates.get(position)).getSubmittedDate()));

            //show points
            if(pointsTotal.equals("0")){
                vh.pointsText.setVisibility(View.GONE);
                vh.descriptionText.setVisibility(View.GONE);
            }else{
                vh.pointsText.setVisibility(View.VISIBLE);
                vh.descriptionText.setVisibility(View.VISIBLE);
                // For example, a map value of 8 for this submission and a total of "10" show
                // "8/10"; a submission with no entry shows "0/10".
                if(pointsMap.get(((FormSubmission)dates.get(position)).getSubmissionId())!=null){
                    String pointsString = pointsMap.get(((FormSubmission)dates.get(position)).getSubmissionId())+"/"+pointsTotal;
                    vh.descriptionText.setText(pointsString);
                }else{
                    vh.descriptionText.setText("0/"+pointsTotal);
                }
            }
            //due dates
            if(dueFlag.equals("1")){
                vh.dueDateText.setVisibility(View.VISIBLE);
                vh.dueDateText.setText("Due Date: "+AppUtils.formatDate(((FormSubmission)dates.get(position)).getDueDate()));
            }else{
                vh.dueDateText.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemLayoutView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.form_submitted_date_points_single_layout, null);
            ReportViewHolder rcv = new SubmittedDatesAdapter.ReportViewHolder(itemLayoutView);
            return rcv;
        }

        private class ReportViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            TextView dateText, timeText, pointsText, dueDateText, descriptionText;

            public ReportViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                dateText=(TextView) itemLayoutView.findViewById(R.id.name);
                descriptionText = (TextView) itemLayoutView.findViewById(R.id.description);
                timeText = (TextView) itemLayoutView.findViewById(R.id.timeText);
                pointsText = (TextView) itemLayoutView.findViewById(R.id.pointsLabel);
                dueDateText = (TextView) itemLayoutView.findViewById(R.id.dueDate);
                // The whole row is the click target.
                itemLayoutView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v){
                // The holder's position serves as the index into submittedDates, the same list the
                // adapter was built from.
                openReportDetails(getPosition());
            }
        }


    }

    private void loadReports() {
        try{
            // Made visible first, so an exception later in this method leaves the list showing.
            reportsList.setVisibility(View.VISIBLE);
            HashMap pointsMap = db.getFormPointsByNid(String.valueOf(nid));
            // Submissions are fetched by sid, filtered by dueFlag and status, with an empty third
            // argument.
            submittedDates = db.getFormSubmissions(String.valueOf(sid),dueFlag,"", status);
            // An empty result swaps the list for the empty view and its message.
            if(submittedDates.size()==0) {
                //all forms are submitted
                emptyText.setText("No reports to submit");
                emptyText.setVisibility(View.VISIBLE);
                reportsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else {
                SubmittedDatesAdapter submittedDatesAdapter =
                        new SubmittedDatesAdapter(getActivity(),R.layout.form_submitted_date_points_single_layout,
                                submittedDates, pointsMap);
                reportsList.setAdapter(submittedDatesAdapter);


                reportsList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();

            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getActivity().getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }

    }

    /**
     * The details screen gets every extra as a string: the tapped submission's id as "sid", the
     * form's nid, type "0" and the form name.
     */
    private void openReportDetails(int position){
        try{
            Intent intToDetails = new Intent(getActivity(),ReportDetailsActivity.class);
            intToDetails.putExtra("sid",String.valueOf(((FormSubmission)submittedDates.get(position)).getSubmissionId()));
            intToDetails.putExtra("nid",String.valueOf(nid));
            intToDetails.putExtra("type","0");
            intToDetails.putExtra("name",name);
            getActivity().startActivity(intToDetails);
        }catch(Exception e){
            e.printStackTrace();

            tracker.send(new HitBuilders.ExceptionBuilder()
                    .setDescription(
                            new StandardExceptionParser(getActivity().getApplicationContext(), null)
                                    .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }
}
