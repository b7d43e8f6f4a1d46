package app.model;

import java.util.List;

/**
 * Item List Holder
 */
public class ItemListHolderC {

    /**
     * Raw list. count is set on its own, is null until set, and is not tied to items.
     */
    private List items;
    private Integer count;

    public void setItems(List items) {
        this.items = items;
    }
    public List getItems() {
        return items;
    }
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
