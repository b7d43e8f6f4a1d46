/*
 * Holds one message sent to a channel: the channel id, key, text, type, sender uid and two time
 * strings, sentAt and time, which are stored separately and never derived from each other. Every
 * field is a plain string with a setter and a getter and no checks, so null or empty values pass
 * through unchanged.
 */
package model;

public class AlertMessage {

    private String channelId;
    private String key;
    private String message;
    private String sentAt;
    private String time;
    private String type;
    private String uid;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getSentAt() {
        return sentAt;
    }
}
