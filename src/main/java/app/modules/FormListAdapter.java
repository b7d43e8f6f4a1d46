/*
 * Binds a list of Form records into RecyclerView rows that show the title, an initials badge and a
 * divider, and launches the screen for a tapped form. Each bind attaches a FormClickListener
 * holding this adapter and the row position. That listener, directly or through its dialogs, calls
 * back into openForm and reads items, context and store from here. openForm first sends the user
 * to account selection when the form needs an account and none was given, and sets the static
 * accountSelectPending flag. Otherwise it picks one of four activities from the form type and
 * layout type and passes the form's fields as extras.
 */
package app.modules;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import util.AppUtils;

import garmevo.infogeonlib.Activity.AccountSelectActivity;
import garmevo.infogeonlib.Activity.OnDemandFromActivity;
import garmevo.infogeonlib.Activity.OnDemandFromBranchActivity;
import garmevo.infogeonlib.Activity.SalesCaptureBranchFormActivity;
import garmevo.infogeonlib.Activity.SalesCaptureFormActivity;
import garmevo.infogeonlib.R;

import app.database.AppDatabaseDao;

import java.util.ArrayList;
import java.util.List;

import model.Form;

public class FormListAdapter extends RecyclerView.Adapter {
    /**
     * This empty list is replaced by the constructor's argument. Elements are cast to Form
     * wherever they are read.
     */
    List items = new ArrayList<>();
    Context context;
    AppDatabaseDao store;
    /**
     * Static, so one flag is shared by every adapter instance. openForm sets it to true before
     * starting account selection, and nothing in this class resets it.
     */
    static boolean accountSelectPending = false;

    public FormListAdapter(List items, Context context) {
        this.store = new AppDatabaseDao(context);
        // The caller's list is kept by reference. Changes to it reach the rows only after a notify
        // call and a rebind.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FormViewHolder.
        onBindViewHolder((FormViewHolder) holder, position);
    }

    public void onBindViewHolder(FormViewHolder holder, int position) {
        Form item = (Form) items.get(position);
        holder.nameText.setText(item.getTitle());
        // A new listener is made on every bind with the position fixed at that moment. After the
        // list changes, rows must be rebound for taps to reach the right form.
        holder.parentLayout.setOnClickListener(new FormClickListener(FormListAdapter.this, position));

        try {
            String name = ((Form) items.get(position)).getTitle();
            name = name.trim().toString();
            // Splitting on a single space gives one initial per word from the first two words. For
            // example, "Daily Stock Report" becomes "DS", and a one-word title "audit" becomes "
            // A" with a leading space.
            String[] parts = name.split(" ");
            if (parts.length == 1) {
                holder.initialText.setText(" " + parts[0].substring(0, 1).toUpperCase());
            } else {
                holder.initialText.setText(parts[0].substring(0, 1).toUpperCase() + parts[1].substring(0, 1).toUpperCase());
            }
        } catch (Exception e) {
            // An empty or null title, or two spaces in a row that leave parts[1] empty, throw
            // inside the substring or trim calls. The exception is printed, the initials view is
            // not updated, and binding carries on to the divider step.
            e.printStackTrace();
        }
        // The last row hides its divider view. Every other row shows it again, because a recycled
        // holder may carry the hidden state.
        if (position==items.size()-1){
            holder.formView.setVisibility(View.GONE);
        } else {
            holder.formView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public FormViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.forms_list, parent, false);
        return new FormViewHolder(itemLayout);
    }

    public class FormViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, initialText;
        LinearLayout parentLayout;
        View formView;

        public FormViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.form_name);
            initialText = (TextView) itemView.findViewById(R.id.form_name_initial);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.formsub_parent_lin_layout);
            formView=itemView.findViewById(R.id.formView);
        }
    }

    /**
     * Starts the screen for the form at position. nodeId is only forwarded to account selection;
     * the form screens read the id from the Form itself. accountId is passed on as cust_guid.
     */
    final void openForm(int position, String nodeId, String accountId, boolean b) {
        try {
            // Only an empty list is guarded here. An out-of-range position, a null field or any
            // parse failure throws, the empty catch below swallows it, and the tap does nothing.
            if (items.size() > 0) {
                Form item = (Form) items.get(position);
                // Only the exact string "1" marks a form as needing an account. A form that needs
                // one opens only when a non-"0" account id is given.
                if (item.getNeedsAccount().equals("1")) {
                    // If this form needs a customer and the current customer_guid is 0 (unselected),
                    // redirect the user to select a customer
                    if (accountId.equals("0")) {
                        // Remember that we caused an account select
                        accountSelectPending = true;
                        Intent intent = new Intent(this.context, AccountSelectActivity.class);
                        // Pass along the form id to the account select
                        intent.putExtra("nid", nodeId);
                        this.context.startActivity(intent);
                        return;
                    }
                }
                // Routing: type "0" with a layout type containing "branching" goes to
                // OnDemandFromBranchActivity, and other type "0" forms go to OnDemandFromActivity.
                // Type "1" with "branching" goes to SalesCaptureBranchFormActivity. Everything
                // else, including type "1" without branching or a type such as "2", goes to
                // SalesCaptureFormActivity.
                Intent intent;
                // value for branching onDemand
                if (item.getType().equals("0") && item.getLayoutType().contains("branching")) {
                    intent = new Intent(this.context, OnDemandFromBranchActivity.class);
                    //value for normal onDemand
                } else if (item.getType().equals("0")) {
                    intent = new Intent(this.context, OnDemandFromActivity.class);
                    // value for branching sales capture
                } else if (item.getType().equals("1") && item.getLayoutType().contains( "branching")) {
                    intent = new Intent(this.context, SalesCaptureBranchFormActivity.class);
                    //value for normal sales capture
                } else {
                    intent = new Intent(this.context, SalesCaptureFormActivity.class);
                }
                intent.putExtra("nid", String.valueOf(item.getNid()));
                intent.putExtra("rid", String.valueOf(item.getRid()));
                intent.putExtra("rdid", String.valueOf(item.getRdid()));
                intent.putExtra("title", String.valueOf(item.getTitle()));
                intent.putExtra("gps", String.valueOf(item.getGps()));
                intent.putExtra("duedate", AppUtils.getDueDate());
                intent.putExtra("cust_guid", accountId);
                // Type, volume, revenue, comment, discount and barcode are parsed from strings. A
                // non-numeric value throws NumberFormatException, which lands in the catch, and no
                // screen starts.
                intent.putExtra("code", Integer.parseInt(item.getType()));
                intent.putExtra("volume", Float.parseFloat(item.getVolume()));
                intent.putExtra("revenue", Integer.parseInt(item.getRevenue()));
                intent.putExtra("comment", Integer.parseInt(item.getComment()));
                intent.putExtra("discount", Float.parseFloat(item.getDiscount()));
                intent.putExtra("occurrence_type", 1);
                intent.putExtra("account_name", "");
                intent.putExtra("barcode", Integer.parseInt(item.getBarcode()));
                intent.putExtra("gps_mandatory", item.getGpsMandatory());
                intent.putExtra("revenue_mandatory", item.getRevenueMandatory());
                intent.putExtra("discount_mandatory", item.getDiscountMandatory());
                intent.putExtra("comment_mandatory", item.getCommentMandatory());

                this.context.startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }
}
