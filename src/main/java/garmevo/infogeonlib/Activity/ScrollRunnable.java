/*
 * Decides what a tap on the new-leads summary does. With three or fewer new leads, all of them are
 * already drawn, so it smooth-scrolls the fragment's scroll view by the leads view's bottom minus
 * the title's bottom. With more, it opens MoreLeadsActivity with the newleads filter.
 */
package garmevo.infogeonlib.Activity;

import android.content.Intent;

class ScrollRunnable implements Runnable {
    final NewLeadsClickListener listener;

    ScrollRunnable(NewLeadsClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.count <= 3) {
            int scrollTarget = listener.fragment.leadsScrollView.getBottom() - listener.fragment.newLeadsTitle.getBottom();
            listener.fragment.scrollView.smoothScrollTo(0, scrollTarget);
            return;
        }

        Intent intent = new Intent(listener.fragment.getActivity(), MoreLeadsActivity.class);
        intent.putExtra("filter", "newleads");
        listener.fragment.startActivity(intent);
    }
}
