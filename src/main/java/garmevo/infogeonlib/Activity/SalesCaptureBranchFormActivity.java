/*
 * Variant of the sales capture form that uses its own layout and asks for confirmation before
 * storing. Only getLayoutId and submitForm are overridden, so field building, validation, location
 * and upload all come from SalesCaptureFormActivity. submitForm is reached only after the parent's
 * validation has passed.
 */
package garmevo.infogeonlib.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import garmevo.infogeonlib.R;

public class SalesCaptureBranchFormActivity extends SalesCaptureFormActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sales_capture_branch_form;
    }

    /**
     * Like the branching on-demand form, the submission is stored only after the user confirms.
     */
    @Override
    protected void submitForm() {
        // setCancelable(false) forces an explicit YES or NO, so tapping outside cannot dismiss the
        // dialog without a choice.
        new AlertDialog.Builder(this).setTitle(getString(R.string.confirm_submission))
                .setCancelable(false)
                .setMessage(getString(R.string.are_you_sure))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        storeAndUpload();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }
}
