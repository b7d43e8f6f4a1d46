/*
 * Wraps one ExpandableItem with a mutable expanded flag that starts false. Children and the
 * initial state are read through to the current item on each call, so setItem changes both while
 * leaving the flag as it was.
 */
package app.alerts;

import java.util.List;

public class ExpandableNode {

    // Item in this node.
    private ExpandableItem item;

    // Is the node expanded?
    private boolean expanded;

    public ExpandableNode(ExpandableItem item) {
        this.item = item;
        this.expanded = false;
    }

    public void setItem(ExpandableItem item) {
        this.item = item;
    }

    public ExpandableItem getItem() { return this.item; }

    public boolean isExpanded() { return this.expanded; }

    public boolean startsExpanded() {
        return this.item.isInitiallyExpanded();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public List getChildren() {
        return this.item.getChildren();
    }

}
