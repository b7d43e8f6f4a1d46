/*
 * Turns expandable items into the flat row list an adapter shows: each item is wrapped in a node,
 * and when its item starts expanded, the node is flagged expanded and its raw children follow it
 * directly.
 */
package app.alerts;

import java.util.ArrayList;
import java.util.List;

public abstract class AlertFlattener {

    public static List flattenExpandable(List items) {
        List flattened = new ArrayList();
        for (int i = 0, nodeCount = items.size(); i < nodeCount; i++) {
            // Every element must be an ExpandableItem or the cast throws; items [A expanded with
            // a1, a2; B] give [nodeA, a1, a2, nodeB].
            ExpandableNode node = new ExpandableNode((ExpandableItem) items.get(i));
            flattened.add(node);

            // Children of initially expanded nodes follow their node directly.
            if (node.startsExpanded()) {
                node.setExpanded(true);
                for (int j = 0, len = node.getChildren().size(); j < len; j++) {
                    flattened.add(node.getChildren().get(j));
                }
            }
        }
        return flattened;
    }
}
