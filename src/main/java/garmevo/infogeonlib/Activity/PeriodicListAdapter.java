/*
 * Binds a flat list of ReportItem rows to a RecyclerView, drawing type 0 rows as report name cards
 * and type 1 rows as instance labels. Each row's type field is its view type, and
 * onCreateViewHolder uses it to pick the layout and holder. A name card resolves its occurrence
 * type on every bind by querying AppDatabaseDao through getOccurrenceType, instead of reading a
 * prepared map. Tapping a name card opens ReportFormOverallSummaryActivity for that report, and
 * tapping an instance opens ReportDetailsActivity for its session.
 */
package garmevo.infogeonlib.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.List;

import model.FormSubmission;
import model.UserGroup;

import util.AppUtils;

public class PeriodicListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;
    /**
     * Built in the constructor from the adapter's context and used only by getOccurrenceType.
     */
    AppDatabaseDao occurrenceRepository;

    public PeriodicListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.occurrenceRepository = new AppDatabaseDao(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        ReportItem item = (ReportItem) items.get(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReportItem item = (ReportItem) items.get(position);
        switch (item.type) {
            case 0:
                final NameViewHolder nameViewHolder = (NameViewHolder) holder;
                nameViewHolder.item = item;
                nameViewHolder.titleView.setText(item.report.getTitle());
                // A category id of the text "null" leaves the occurrence type blank. Any other id
                // is parsed and looked up in the database during binding, so every bind of a name
                // card runs a query.
                if(!item.report.getCategoryId().equals("null")){
                    nameViewHolder.occurrenceTypeView.setText(getOccurrenceType(Integer.parseInt(item.report.getCategoryId())));
                } else{
                    nameViewHolder.occurrenceTypeView.setText("");
                }
                // Unlike CustomerReportAdapter, a zero count is shown as 0 here.
                nameViewHolder.noInstancesView.setText(String.valueOf(item.report.getCount()));
                if (item.instances == null) {
                    nameViewHolder.iconView.setImageResource(R.drawable.ic_up_icon);
                } else {
                    nameViewHolder.iconView.setImageResource(R.drawable.ic_review_icon);
                }
                // No customer_id extra is sent from this list, only the report, node, type and
                // name.
                nameViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReportFormOverallSummaryActivity.class);
                        intent.putExtra("rid", item.report.getReportId());
                        intent.putExtra("nid", item.report.getNodeId());
                        intent.putExtra("type", "0");
                        intent.putExtra("name", item.report.getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                InstanceViewHolder instanceViewHolder = (InstanceViewHolder) holder;
                instanceViewHolder.instanceView.setText(AppUtils.formatLabel(item.report.getLabel()));
                instanceViewHolder.instanceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Instance taps pass the session and node ids as strings, with type "0",
                        // to the detail screen.
                        Intent intent = new Intent(context, ReportDetailsActivity.class);
                        intent.putExtra("sid", String.valueOf(item.report.getSessionId()));
                        intent.putExtra("nid", String.valueOf(item.report.getNodeId()));
                        intent.putExtra("type", "0");
                        intent.putExtra("name", item.report.getTitle());
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Resources r = parent.getContext().getResources();
        float px = r.getDisplayMetrics().density;
        RecyclerView.ViewHolder viewHolder;
        View v1;
        // What layout to inflate
        switch (viewType) {
            case 0: // Header
                v1 = ((LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_periodic_list_name_parent, parent, false);
                viewHolder = new NameViewHolder(v1);
                break;
            case 1:
                v1 = ((LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_periodic_list_instance_child, parent, false);
                viewHolder = new InstanceViewHolder(v1);
                break;
            // Any type other than 0 or 1 returns a null holder.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    private static class NameViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView iconView;
        public TextView noInstancesView;
        public CardView cardView;
        public ReportItem item;
        public TextView occurrenceTypeView;

        public NameViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            occurrenceTypeView = (TextView) itemView.findViewById(R.id.occurrence_type);
            iconView = (ImageView) itemView.findViewById(R.id.report_icon);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            noInstancesView = (TextView) itemView.findViewById(R.id.no_instances);
        }
    }

    private static class InstanceViewHolder extends RecyclerView.ViewHolder {
        public TextView instanceView;

        public InstanceViewHolder(View itemView) {
            super(itemView);
            instanceView = (TextView) itemView.findViewById(R.id.instance);
        }
    }

    /**
     * A separate class from CustomerReportAdapter.ReportItem, so rows built for one adapter fail
     * the cast in the other.
     */
    public static class ReportItem {
        public int type;
        public FormSubmission report;
        public List instances;


        public ReportItem(int type, FormSubmission report) {
            this.type = type;
            this.report = report;
        }
    }
    /**
     * Returns the name of the first UserGroup the database returns for the id, or an empty string
     * when the query yields no rows. For example, id 3 with two matching groups shows the first
     * one's name.
     */
    String getOccurrenceType(Integer occurrenceTypeID){
        List<UserGroup> data = occurrenceRepository.getUserGroups(occurrenceTypeID);
        if (data.size() > 0) {
            return data.get(0).getName();
        }
        return "";
    }
}
