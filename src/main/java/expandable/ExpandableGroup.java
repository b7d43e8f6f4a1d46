/*
 * Wraps a chat message and a list of children as a parent item for the expandable RecyclerView
 * library, which fetches the children through getChildList.
 */
package expandable;

import com.bignerdranch.expandablerecyclerview.model.Parent;

import java.util.List;

import model.ChatMessage;

public class ExpandableGroup implements Parent {


    private ChatMessage header;
    private List childList;

    public ExpandableGroup(ChatMessage chatMessage, List child) {
        header = chatMessage;
        childList = child;
    }


    public void setChildList(List childList) {
        this.childList = childList;
    }

    @Override
    public List getChildList() {
        return childList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // Every group starts collapsed.
        return false;
    }

}
