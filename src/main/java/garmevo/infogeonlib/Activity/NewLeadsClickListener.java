/*
 * Handles a tap on the new-leads summary by posting a ScrollRunnable to the fragment's main-thread
 * handler, carrying the count captured at binding.
 */
package garmevo.infogeonlib.Activity;

import android.view.View;

class NewLeadsClickListener implements View.OnClickListener {
    final LeadsFragment fragment;
    final int count;

    NewLeadsClickListener(LeadsFragment fragment, int count) {
        this.fragment = fragment;
        this.count = count;
    }

    @Override
    public void onClick(View v) {
        fragment.handler.post(new ScrollRunnable(this));
    }
}
