package app.model;

import java.util.List;

/**
 * Item List Holder
 */
public class ItemListHolderB {

    /**
     * Raw list. count is set on its own, is null until set, and is not tied to items.
     */
    private List items;
    private Integer count;

    public Integer getCount() {
        return count;
    }

    public List getItems() {
        return items;
    }


    public void setCount(Integer count) {
        this.count = count;
    }

    public void setItems(List items) {
        this.items = items;
    }
}
