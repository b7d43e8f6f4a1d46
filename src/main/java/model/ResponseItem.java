/*
 * Holds one response row as strings: answer, attribute value, aggregate values, due date,
 * coordinates, type and user fields. Aggregates such as avg, count and sum are stored as given and
 * never computed or parsed here.
 */
package model;

public class ResponseItem {

    private String ans;
    private String attributeValue;
    private String avg;
    private String count;
    private String dueDate;
    /**
     * Coordinates are strings, so their precision and format are whatever the caller supplied.
     */
    private String lat;
    private String lng;
    private String sum;
    private String type;
    /**
     * uid has a setter but no getter in this class.
     */
    private String uid;
    private String user;

    public String getAns() {
        return ans;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getAvg() {
        return avg;
    }

    public void setAvg(String avg) {
        this.avg = avg;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(String user) {
        this.user = user;
    }

    /**
     * Returns the value passed to setUser.
     */
    public String getUserName() {
        return user;
    }
}
