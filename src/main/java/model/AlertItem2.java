/*
 * Holds one alert message entry that combines chat, discussion and read-tracking ids with the
 * message text and timing strings. Several getters are aliases for other fields: the content is
 * the message, the group key is the alert id and the tenant id is the key, so one setter feeds two
 * readings. Some fields, such as the chat id, discussion id, firebaseId, read time and viewed
 * time, have setters but no getters in this class.
 */
package model;

public class AlertItem2 {

    private String alertDataId;
    private String alertId;
    private String chatId;
    private String discussionId;
    private String firebaseId;
    private String key;
    private String message;
    private String readMarker;
    private String readTime;
    private String time;
    private String timestamp;
    private String type;
    private String uid;
    private String viewedTime;

    public void setAlertDataId(String alertDataId) {
        this.alertDataId = alertDataId;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    /**
     * Same value as getMessage, so setMessage changes both.
     */
    public String getContent() {
        return message;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    /**
     * Grouping reads alertId, so entries with equal alert ids share a group key, and two entries
     * with no alert id both return null.
     */
    public String getGroupKey() {
        return alertId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReadMarker(String readMarker) {
        this.readMarker = readMarker;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    /**
     * Returns key, the same value that setKey writes and getKey reads.
     */
    public String getTenantId() {
        return key;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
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

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }

    public String getKey() {
        return key;
    }

    public String getUid() {
        return uid;
    }

    public String getReadMarker() {
        return readMarker;
    }
}
