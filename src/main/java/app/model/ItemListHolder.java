/*
 * Pairs a raw list of items with a separately set count. The two are independent, so the count
 * need not equal the list size.
 */
package app.model;

import java.util.List;

/**
 * Item List Holder
 */
public class ItemListHolder {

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
