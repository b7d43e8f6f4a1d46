package app.alerts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a child row (an item inside a group) of an AdapterCallbacks list.
 */
public abstract class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
