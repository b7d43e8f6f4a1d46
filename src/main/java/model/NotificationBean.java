/*
 * Holds one notification with its message, entity reference and creation date. getId returns
 * entityId rather than the id field, so a value passed to setId is not returned by any getter
 * here. getTitle returns the message, which setMessage and setNotiMsg both overwrite.
 */
package model;

public class NotificationBean {

    private String createdOn;
    private String entityId;
    private String entityType;
    private String id;
    private String message;
    private String rowNumber;

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDate() {
        return createdOn;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getId() {
        return entityId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotiMsg(String notiMsg) {
        this.message = notiMsg;
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public String getTitle() {
        return message;
    }

    public String getType() {
        return entityType;
    }
}
