/*
 * Feeds a RecyclerView with a flat list of ReportItem rows, drawing type 0 rows as report header
 * cards and type 1 rows as instance labels. getItemViewType returns each row's type,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts the
 * holder back and fills it from the row's FormSubmission. A header card shows the title, a
 * category name looked up in the caller's typeNames map, and the count, and tapping it opens
 * ReportFormOverallSummaryActivity with the customer id. Tapping an instance label opens
 * ReportDetailsActivity for that session.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import garmevo.infogeonlib.CustomFonts.CustomFontTextView;
import garmevo.infogeonlib.R;

import java.util.HashMap;
import java.util.List;

import model.FormSubmission;

import util.AppUtils;

public class CustomerReportAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Elements must be ReportItem objects, because getItemViewType and onBindViewHolder cast each
     * one without checking.
     */
    private List items;
    private String customerId;
    /**
     * Maps category ids to the text shown as a header's description. Lookups box the parsed int
     * id, so the keys must be Integer, not String.
     */
    HashMap typeNames;


    public CustomerReportAdapter(Context context, List items, String customerId, HashMap typeNames) {
        this.context = context;
        this.items = items;
        this.customerId = customerId;
        this.typeNames = typeNames;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's own type is the view type, so only 0 and 1 get a holder from
        // onCreateViewHolder.
        ReportItem item = (ReportItem) items.get(position);
        return item.type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final ReportItem item = (ReportItem) items.get(position);
        // Each cast below relies on RecyclerView passing a holder that onCreateViewHolder built
        // for the same type value.
        switch (item.type) {
            case 0:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.item = item;
                headerViewHolder.titleView.setText(item.report.getTitle());
                // A category id stored as the text "null", or one missing from typeNames, leaves
                // the description blank. The "null" test comes first, so parseInt is never reached
                // for that text. For example, id "7" with typeNames {7: "Audit"} shows Audit.
                if(item.report.getCategoryId().equals("null")||typeNames.get(Integer.parseInt(item.report.getCategoryId()))==null){
                    headerViewHolder.descriptionView.setText("");
                }

                else{
                    CharSequence type=(CharSequence)typeNames.get(Integer.parseInt(item.report.getCategoryId()));
                    headerViewHolder.descriptionView.setText(type);
                }
                // A count of zero shows an empty field instead of the digit 0.
                if (item.report.getCount() == 0 ) {
                    headerViewHolder.noInstancesView.setText("");
                } else {
                    headerViewHolder.noInstancesView.setText(String.valueOf(item.report.getCount()));
                }

                if (position == 0) {
                    headerViewHolder.todoDoneView.setVisibility(View.GONE);
                } else {
                    headerViewHolder.todoDoneView.setVisibility(View.GONE);
                }
                // The ReportItem constructor never sets instances, so rows keep the up icon unless
                // the caller assigns a list.
                if (item.instances == null) {
                    headerViewHolder.iconView.setImageResource(R.drawable.ic_up_icon);
                } else {
                    headerViewHolder.iconView.setImageResource(R.drawable.ic_review_icon);
                }
                // The listener captures this row's final item. Each rebind therefore installs a
                // fresh listener pointing at the current row rather than a recycled one.
                headerViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReportFormOverallSummaryActivity.class);
                        // Extras use string keys that the summary screen reads. type is passed as
                        // "0" for every header here.
                        intent.putExtra("rid", item.report.getReportId());
                        intent.putExtra("nid", item.report.getNodeId());
                        intent.putExtra("type", "0");
                        intent.putExtra("name", item.report.getTitle());
                        intent.putExtra("customer_id", customerId);
                        context.startActivity(intent);
                    }
                });
                break;
            case 1:
                ChildViewHolder childViewHolder = (ChildViewHolder) holder;
                // Child rows show only the label after AppUtils.formatLabel and keep no item
                // reference in their holder.
                childViewHolder.instanceView.setText(AppUtils.formatLabel(item.report.getLabel()));


                childViewHolder.instanceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, ReportDetailsActivity.class);
                        // Session and node ids pass through String.valueOf, so the detail screen
                        // receives strings whatever their numeric type.
                        intent.putExtra("sid", String.valueOf(item.report.getSessionId())); // sid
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
                // The view is inflated without attaching to parent, because RecyclerView attaches
                // it itself.
                LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
                v1 = inflater.inflate(R.layout.customer_report_header_layout, parent, false);
                viewHolder = new HeaderViewHolder(v1);
                break;
            case 1:
                v1 = ((LayoutInflater) parent.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.customer_report_child_layout, parent, false);
                viewHolder = new ChildViewHolder(v1);
                break;
            // Any view type other than 0 or 1 yields a null holder.
            default:
                viewHolder = null;
                break;
        }

        return viewHolder;
    }

    /**
     * Looks up the header card's views once per inflated layout, so rebinding does not repeat
     * findViewById.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        public ImageView iconView;
        public ReportItem item;
        public CustomFontTextView todoButton;
        public CustomFontTextView doneButton;
        public LinearLayout todoDoneView;
        public CardView cardView;
        public TextView noInstancesView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            iconView = (ImageView) itemView.findViewById(R.id.report_icon);
            todoButton = (CustomFontTextView) itemView.findViewById(R.id.to_do_button);
            doneButton = (CustomFontTextView) itemView.findViewById(R.id.done_button);
            todoDoneView = (LinearLayout) itemView.findViewById(R.id.to_do_done_view);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            noInstancesView = (TextView) itemView.findViewById(R.id.no_instances);
        }
    }

    private static class ChildViewHolder extends RecyclerView.ViewHolder {
        public TextView instanceView;

        public ChildViewHolder(View itemView) {
            super(itemView);
            instanceView = (TextView) itemView.findViewById(R.id.instance);
        }
    }

    /**
     * A list row: type selects header (0) or child (1), report supplies the displayed data, and
     * instances switches the header icon only when it is non-null.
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
}
