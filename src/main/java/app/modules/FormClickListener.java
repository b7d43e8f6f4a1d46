/*
 * Decides what tapping a form row does. When the store's report setting for the form is 1, it asks
 * the store for a submission count keyed on the form id, the customer guid and the current time. A
 * positive count shows a dialog whose only handled view dismisses it, so the form is not opened. A
 * zero count shows a confirmation dialog whose continue view opens the form. With any other
 * setting, the form opens straight away. The adapter and row position held here are shared with
 * the dialog listeners, which read them back.
 */
package app.modules;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import util.AppUtils;

import garmevo.infogeonlib.R;

import model.Form;

class FormClickListener implements View.OnClickListener {
    final FormListAdapter adapter;
    final int position;

    FormClickListener(FormListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        String composedCustomerGlobalId = String.valueOf(AppUtils.getCustomerGuid("0"));

        // The current time is passed as epoch milliseconds in string form. Despite its name, rowId
        // holds the returned count.
        int rowId = adapter.store.countSubmissionsByDate("0", String.valueOf(((Form) adapter.items.get(position)).getNid()), composedCustomerGlobalId, "" + System.currentTimeMillis(), 0);

        if (adapter.store.getReportSetting(((Form) adapter.items.get(position)).getNid(), true) == 1) {
            // Any positive count counts as an existing submission. Zero or a negative value falls
            // through to the confirmation dialog.
            if (rowId > 0) {
                Dialog dialog = new Dialog(adapter.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.form_submission_dialog);
                // A transparent window background lets the inflated layout alone define what the
                // dialog looks like.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();

                TextView cancelDialog = (TextView) dialog.findViewById(R.id.cancelTv);
                cancelDialog.setOnClickListener(new SubmissionDismissListener(this, dialog));

            } else {
                Dialog dialog = new Dialog(adapter.context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.form_alert_dialog);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCancelable(true);
                dialog.show();

                TextView continueDialog = (TextView) dialog.findViewById(R.id.selectTv);
                TextView cancelDialog = (TextView) dialog.findViewById(R.id.cancelTv);
                continueDialog.setOnClickListener(new AlertSelectListener(this, dialog));
                cancelDialog.setOnClickListener(new AlertCancelListener(this, dialog));
            }
        } else {
            // Report setting is not 1, so no check or confirmation is made. The form opens with no
            // account chosen ("0").
            adapter.openForm(position, String.valueOf(((Form) adapter.items.get(position)).getNid()), "0", false);
        }


    }
}
