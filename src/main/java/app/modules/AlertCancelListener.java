/*
 * Dismisses the confirmation dialog shown for a form row and leaves the form unopened; it handles
 * that dialog's cancel view.
 */
package app.modules;

import android.app.Dialog;
import android.view.View;

class AlertCancelListener implements View.OnClickListener {
    final FormClickListener clickListener;
    final Dialog dialog;

    AlertCancelListener(FormClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
