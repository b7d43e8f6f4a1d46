/*
 * Item a node wraps: its child rows and initial expanded state.
 */
package app.alerts;

import java.util.List;

public interface ExpandableItem {

    List getChildren();
    boolean isInitiallyExpanded();

}
