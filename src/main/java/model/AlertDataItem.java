/*
 * Holds one alert message record as seven string fields that can only be read through getters; the
 * class declares no setters or constructor, so each value stays null unless something outside
 * these methods fills the field.
 */
package model;

public class AlertDataItem {

    private String chatId;
    private String firebaseId;
    private String message;
    private String timestamp;
    private String type;
    private String uid;
    private String viewedTime;

    public String getChatId() {
        return chatId;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getMessage() {
        return message;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getViewedTime() {
        return viewedTime;
    }
}
