package app.alerts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Defines behaviour of expandable item holder.
 */
public abstract class ExpandableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    // Notified when item gets expanded or collapsed.
    private ExpansionListener expansionListener;

    // Is item expanded?
    private boolean expanded = false;

    public ExpandableViewHolder(View itemView) {
        super(itemView);
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    /**
     * Registers this holder as the click listener of its item view.
     */
    public void bindClickListener() {
        // Clicks toggle nothing until this is called.
        itemView.setOnClickListener(this);
    }

    /**
     * Toggles: a click on an expanded holder collapses it, otherwise it expands.
     */
    @Override
    public void onClick(View v) {
        if (expanded) {
            collapse();
            return;
        }

        expand();
    }

    /**
     * Sets listener to this view holder.
     */
    public void setExpansionListener(ExpansionListener listener) {
        this.expansionListener = listener;
    }

    /**
     * Expands item.
     */
    protected void expand() {
        // State is set before the hook runs, so isExpanded already reports the new value there.
        setExpanded(true);
        // The argument is true when collapsing and false when expanding.
        onExpandStateChanged(false);

        if (this.expansionListener != null) {
            // getAdapterPosition can be NO_POSITION (-1) when the holder is not bound to an
            // adapter item.
            this.expansionListener.onItemExpanded(getAdapterPosition());
        }
    }

    /**
     * Collapses item.
     */
    protected void collapse() {
        setExpanded(false);
        onExpandStateChanged(true);

        if (this.expansionListener != null) {
            this.expansionListener.onItemCollapsed(getAdapterPosition());
        }
    }

    /**
     * Empty hook for subclasses. It is called after the flag changes and before the listener is
     * told.
     */
    public void onExpandStateChanged(boolean collapse) {

    }

    /**
     * Interface to notify when an item is expanded/collapsed.
     */
    public interface ExpansionListener {
        void onItemExpanded(int position);
        void onItemCollapsed(int position);
    }

    /**
     * Subclasses may override this; here every holder answers true.
     */
    public boolean canExpand() {
        return true;
    }

}
