package app.alerts;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Adapter of an expandable list: each group (an ExpandableItem, shown by an ExpandableViewHolder)
 * is followed by its children (shown by ItemViewHolders) while it is expanded. The rows are kept
 * as the flat list AlertFlattener builds: an ExpandableNode per group, then its children.
 */
public abstract class AdapterCallbacks extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ExpandableViewHolder.ExpansionListener {

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;
    private static final String EXPANDED_STATE_KEY = "AdapterCallbacks.expanded";

    /**
     * Clicks on group and child rows, by flat position.
     */
    public interface ItemListener {
        void onChildClick(int flatPosition);
        void onGroupClick(int flatPosition);
    }

    // The caller's list of groups, read again by refreshGroup and restoreState.
    private final List groups;
    private final List flatItems;
    private ItemListener itemListener;

    public AdapterCallbacks(List groups) {
        this.groups = groups;
        this.flatItems = AlertFlattener.flattenExpandable(groups);
    }

    public abstract ExpandableViewHolder onCreateCategoryViewHolder(ViewGroup parent);

    public abstract ItemViewHolder onCreateChildViewHolder(ViewGroup parent);

    public abstract void onBindCategory(ExpandableViewHolder holder, int flatPosition, ExpandableItem item);

    public abstract void onBindViewHolder(ItemViewHolder holder, int flatPosition, Object item);

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return flatItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return flatItems.get(position) instanceof ExpandableNode ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            ExpandableViewHolder groupHolder = onCreateCategoryViewHolder(parent);
            groupHolder.setExpansionListener(this);
            groupHolder.bindClickListener();
            return groupHolder;
        }
        final ItemViewHolder childHolder = onCreateChildViewHolder(parent);
        childHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onChildClick(childHolder.getAdapterPosition());
                }
            }
        });
        return childHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = flatItems.get(position);
        if (item instanceof ExpandableNode) {
            ExpandableNode node = (ExpandableNode) item;
            ((ExpandableViewHolder) holder).setExpanded(node.isExpanded());
            onBindCategory((ExpandableViewHolder) holder, position, node.getItem());
        } else {
            onBindViewHolder((ItemViewHolder) holder, position, item);
        }
    }

    @Override
    public void onItemExpanded(int flatPosition) {
        expandAt(flatPosition);
        if (itemListener != null) {
            itemListener.onGroupClick(flatPosition);
        }
    }

    @Override
    public void onItemCollapsed(int flatPosition) {
        collapseAt(flatPosition);
        if (itemListener != null) {
            itemListener.onGroupClick(flatPosition);
        }
    }

    /**
     * Expands the group at groupIndex in the caller's list; does nothing if it is expanded.
     */
    public void expandGroup(int groupIndex) {
        int flatPosition = flatPositionOf(groupIndex);
        if (!((ExpandableNode) flatItems.get(flatPosition)).isExpanded()) {
            expandAt(flatPosition);
            notifyItemChanged(flatPosition);
        }
    }

    /**
     * Re-reads the group at groupIndex from the caller's list and replaces its shown children. A
     * group beyond the ones shown so far is appended.
     */
    public void refreshGroup(int groupIndex) {
        int flatPosition = flatPositionOf(groupIndex);
        if (flatPosition == -1) {
            int start = flatItems.size();
            List added = AlertFlattener.flattenExpandable(groups.subList(groupIndex, groupIndex + 1));
            flatItems.addAll(added);
            notifyItemRangeInserted(start, added.size());
            return;
        }
        ExpandableNode node = (ExpandableNode) flatItems.get(flatPosition);
        node.setItem((ExpandableItem) groups.get(groupIndex));
        if (node.isExpanded()) {
            removeChildrenAt(flatPosition);
            flatItems.addAll(flatPosition + 1, node.getChildren());
            notifyItemRangeInserted(flatPosition + 1, node.getChildren().size());
        }
        notifyItemChanged(flatPosition);
    }

    public void saveState(Bundle outState) {
        boolean[] expanded = new boolean[groups.size()];
        for (int i = 0; i < expanded.length; i++) {
            int flatPosition = flatPositionOf(i);
            expanded[i] = flatPosition != -1 && ((ExpandableNode) flatItems.get(flatPosition)).isExpanded();
        }
        outState.putBooleanArray(EXPANDED_STATE_KEY, expanded);
    }

    /**
     * Rebuilds the rows from the caller's groups with the expanded states saveState stored.
     * Groups without a stored state keep their initial state.
     */
    public void restoreState(Bundle savedInstanceState) {
        boolean[] expanded = savedInstanceState.getBooleanArray(EXPANDED_STATE_KEY);
        flatItems.clear();
        for (int i = 0; i < groups.size(); i++) {
            ExpandableNode node = new ExpandableNode((ExpandableItem) groups.get(i));
            node.setExpanded(expanded != null && i < expanded.length ? expanded[i] : node.startsExpanded());
            flatItems.add(node);
            if (node.isExpanded()) {
                flatItems.addAll(node.getChildren());
            }
        }
        notifyDataSetChanged();
    }

    private void expandAt(int flatPosition) {
        ExpandableNode node = (ExpandableNode) flatItems.get(flatPosition);
        node.setExpanded(true);
        flatItems.addAll(flatPosition + 1, node.getChildren());
        notifyItemRangeInserted(flatPosition + 1, node.getChildren().size());
    }

    private void collapseAt(int flatPosition) {
        ((ExpandableNode) flatItems.get(flatPosition)).setExpanded(false);
        removeChildrenAt(flatPosition);
    }

    /**
     * Removes the child rows listed after the group row at flatPosition.
     */
    private void removeChildrenAt(int flatPosition) {
        int count = 0;
        while (flatPosition + 1 < flatItems.size() && !(flatItems.get(flatPosition + 1) instanceof ExpandableNode)) {
            flatItems.remove(flatPosition + 1);
            count++;
        }
        notifyItemRangeRemoved(flatPosition + 1, count);
    }

    /**
     * Flat position of the group row for groupIndex, or -1 when fewer groups are shown.
     */
    private int flatPositionOf(int groupIndex) {
        int seen = -1;
        for (int i = 0; i < flatItems.size(); i++) {
            if (flatItems.get(i) instanceof ExpandableNode && ++seen == groupIndex) {
                return i;
            }
        }
        return -1;
    }
}
