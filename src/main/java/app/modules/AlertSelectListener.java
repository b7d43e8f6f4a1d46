/*
 * Handles the continue view on the form confirmation dialog by closing the dialog and then opening
 * the row's form through the adapter.
 */
package app.modules;

import android.app.Dialog;
import android.view.View;

import model.Form;

class AlertSelectListener implements View.OnClickListener {
    final FormClickListener clickListener;
    final Dialog dialog;

    AlertSelectListener(FormClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Reads the form at the position captured when the row was bound. Passing "0" as the
        // account id makes openForm route to account selection when the form needs an account.
        clickListener.adapter.openForm(clickListener.position, String.valueOf(((Form) clickListener.adapter.items.get(clickListener.position)).getNid()), "0", false);
    }


}
