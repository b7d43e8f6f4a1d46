/*
 * Builds a tappable list of a form's selected fields from the local database and opens a per-field
 * chart screen for the tapped row. onCreateView wires the views, reads session headers and the
 * stored points total for the form, then calls loadFields. loadFields keeps only the form fields
 * that have an entry in the form's field rules map and inflates one row per kept field straight
 * into a LinearLayout through the inner adapter. A tap on a row passes its position to
 * openFieldDetail, which indexes the same fields list to fill the extras of the started activity.
 */
package app.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import garmevo.infogeonlib.Activity.FormResponseFieldGraphActivity;
import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;
import garmevo.infogeonlib.Util.GoogleAnalyticsApplication;

import com.github.mikephil.charting.charts.BarChart;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.database.AppDatabaseDao;
import util.AppUtils;
import model.FieldSummary;
import model.FormField2;

public class FormFieldsSummaryFragment extends Fragment {
    ProgressBar pointsProgress;
    LinearLayout fieldsContainer;
    CustomFontTextView emptyText;
    RelativeLayout emptyView;
    AppDatabaseDao store;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static, so shared by every instance of this fragment; each onCreateView overwrites both with
     * the current session headers.
     */
    private static String cookie;
    private static String token;
    private int formId;
    private int formVersion;
    Typeface typeface;
    private String fontPath;
    private String title;
    private String customerId;
    Tracker tracker;
    BarChart pointsChart;
    Spinner periodSpinner;
    CustomFontTextView pointsTotal;
    CustomFontTextView pointsEmptyText;
    CustomFontTextView formTotalText;
    CustomFontTextView avgTotalText;
    String [] periods = {"Day", "7 Days", "30 Days", "12 Months"};
    private boolean firstLoad = true;
    /**
     * Filled by loadFields from the database; only whether a field id maps to a non-null value is
     * used.
     */
    LinkedHashMap selectedFields = new LinkedHashMap();
    /**
     * Row positions index into this list in openFieldDetail, so it must stay unchanged between
     * building the rows and a tap.
     */
    List<FieldSummary> fields = new ArrayList<>();
    String dateFrom = "";
    String dateTo = "";
    String periodType = "";
    String selectedPeriod = "";
    Handler uiHandler = new Handler(Looper.getMainLooper());

    private boolean needsRefresh = true;
    String totalPoints = "0";

    public FormFieldsSummaryFragment() {
    }

    public FormFieldsSummaryFragment(int formId, int formVersion, String title, String customerId) {
        this.formId = formId;
        this.formVersion = formVersion;
        this.title = title;
        this.customerId = customerId;
        // Kept as arguments too, so the fragment gets them back when it is re-created.
        Bundle args = new Bundle();
        args.putInt("formId", formId);
        args.putInt("formVersion", formVersion);
        args.putString("title", title);
        args.putString("customerId", customerId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive re-creation through the no-argument constructor; if there are none,
        // formId and formVersion stay 0 and title and customerId stay null.
        Bundle args = getArguments();
        if (args != null) {
            formId = args.getInt("formId");
            formVersion = args.getInt("formVersion");
            title = args.getString("title");
            customerId = args.getString("customerId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_form_fields_summary_layout, container, false);
        fontPath = getResources().getString(R.string.gotham_book);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + fontPath);
        store = new AppDatabaseDao(getActivity());

        fieldsContainer = rootView.findViewById(R.id.lvExp);
        emptyView = rootView.findViewById(R.id.empty_view);
        emptyText = rootView.findViewById(android.R.id.empty);

        // The host activity's Application must be a GoogleAnalyticsApplication, or this cast
        // throws ClassCastException.
        tracker = ((GoogleAnalyticsApplication) getActivity().getApplication()).getTracker(GoogleAnalyticsApplication.TrackerType.APP_TRACKER);
        prefs = getActivity().getSharedPreferences("infogeon", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        HashMap<String, String> user = AppUtils.getSessionHeaders(getActivity());
        cookie = user.get("Cookie");
        token = user.get("token");

        // Looked up by the form id as a string and shown unchanged in formTotalText below.
        totalPoints = store.getPointsForm(String.valueOf(formId));

        pointsChart = (BarChart) rootView.findViewById(R.id.pointsChart);
        periodSpinner = rootView.findViewById(R.id.sp_points_periods);
        pointsTotal = rootView.findViewById(R.id.pointsTotal);
        pointsEmptyText = rootView.findViewById(R.id.pointsEmptyView);
        pointsProgress = rootView.findViewById(R.id.pointsProgress);
        formTotalText = rootView.findViewById(R.id.pointsFormTotal);
        avgTotalText = rootView.findViewById(R.id.pointsAvgTotal);

        formTotalText.setText(totalPoints);

        // Must run after the view lookups above, because it uses fieldsContainer, emptyText and
        // emptyView.
        loadFields();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadFields(){
        // Cleared first so a repeated call does not add the same fields twice.
        fields.clear();
        List<FormField2> fieldsData = store.getFormFields(String.valueOf(formId), "");
        selectedFields = store.getFieldRulesByNodeId(String.valueOf(formId));
        int counter = 0;
        FieldSummary field;
        // Keep only the fields that are selected for this form
        for(FormField2 field2 : fieldsData){
            // counter always equals the index of field2, so both refer to the same field. For
            // example, with field ids 3, 5 and 8 and a rules map holding only 5, just field 5 is
            // kept.
            if(selectedFields.get(fieldsData.get(counter).getId()) != null){
                field = new FieldSummary();
                // The label is trimmed and stored, but the row shows the name.
                field.setLabel(fieldsData.get(counter).getLabel().trim());
                field.setId(field2.getId());
                field.setName(field2.getName());
                fields.add(field);
            }
            counter++;
        }

        // Drops rows from an earlier call before either branch below.
        fieldsContainer.removeAllViews();

        System.out.println("fileds size>>>"+fields.size());
        // With no kept fields, the container and the empty views are all hidden and no rows are
        // built.
        if(fields.size() == 0){
            emptyText.setText("No fields found.");
            emptyText.setVisibility(View.GONE);
            fieldsContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            return;
        }

        // The adapter serves only as a row factory. With a null convertView every row is inflated
        // fresh, and with a null parent the row root's layout params from XML are not applied.
        FieldListAdapter mAdapter = new FieldListAdapter(getActivity(), R.layout.activity_on_demand_report_single, fields);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View item = mAdapter.getView(i, null, null);
            fieldsContainer.addView(item);
        }
        fieldsContainer.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }
    /**
     * Sends the field id as "sid" and the form id as "nid", both as strings, along with the field
     * name and customer id. Any exception is printed and reported to the tracker as a non-fatal
     * exception hit instead of propagating.
     */
    private void openFieldDetail(int position){
        try{
            Intent i = new Intent(getActivity(), FormResponseFieldGraphActivity.class);
            i.putExtra("sid", String.valueOf(fields.get(position).getId()));
            i.putExtra("nid", String.valueOf(formId));
            i.putExtra("name", fields.get(position).getName());
            i.putExtra("customer_id", customerId);
            getActivity().startActivity(i);
        }catch(Exception e){
            e.printStackTrace();
            tracker.send(new HitBuilders.ExceptionBuilder().setDescription(
                    new StandardExceptionParser(getActivity().getApplicationContext(), null)
                            .getDescription(Thread.currentThread().getName(), e))
                    .setFatal(false)
                    .build());
        }
    }

    class FieldListAdapter extends ArrayAdapter {
        private List items;
        Context context;
        int layoutRes;
        public FieldListAdapter(Context context, int layoutResource, List items) {
            super(context, layoutResource, items);
            this.items = items;
            this.context = context;
            this.layoutRes = layoutResource;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FieldViewHolder holder;
            // A freshly inflated row gets its holder stored as the tag, and a recycled row reuses
            // that holder.
            if (convertView == null) {
                // The context must be an Activity for this cast; getActivity() is what loadFields
                // passes.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.form_submitted_by_fileds_single_layout, parent, false);
                holder = new FieldViewHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (FieldViewHolder) convertView.getTag();
            }
            // Each row shows the field name with a right arrow and no description.
            holder.nameView.setText(((FieldSummary)items.get(position)).getName());
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            holder.descriptionView.setVisibility(View.GONE);

            // The listener captures this position, so the tap opens fields.get(position).
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFieldDetail(position);
                }
            });

            return convertView;

        }
        private class FieldViewHolder {
            TextView nameView;
            TextView descriptionView;
            FieldViewHolder(View view) {
                nameView = view.findViewById(R.id.name);
                descriptionView = view.findViewById(R.id.description);
            }
        }
    }

}
