/*
 * A titled group of child items for the expandable list; it returns its list as given and always
 * asks to start expanded.
 */
package app.alerts;

import java.io.Serializable;
import java.util.List;

public class ExpandableGroup implements ExpandableItem, Serializable {

    private String title;

    private List items;

    public ExpandableGroup(String title, List items) {
        this.title = title;
        this.items = items;
    }

    @Override
    public List getChildren() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isInitiallyExpanded() {
        return true;
    }
}
