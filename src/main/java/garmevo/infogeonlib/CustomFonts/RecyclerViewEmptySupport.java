/*
 * Keeps this list and a separate empty view in opposite visibility states. setAdapter moves one
 * shared data observer from the old adapter to the new one. That observer, setAdapter and
 * setEmptyView all lead to updateEmptyView, which recomputes emptiness from the current adapter's
 * item count.
 */
package garmevo.infogeonlib.CustomFonts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows its empty view instead of itself while there is no adapter or the
 * adapter has no items.
 */
public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

    /**
     * Reruns the visibility check on full changes, inserts and removals, the notifications that
     * can change the item count.
     */
    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter oldAdapter = getAdapter();
        // The observer is detached from the outgoing adapter first, so that adapter's later
        // notifications no longer toggle this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        updateEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView != null) {
            // Nothing changes until setEmptyView has been called. Then a null adapter or one with
            // 0 items shows the empty view and hides the list, and 3 items does the reverse.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }
}
