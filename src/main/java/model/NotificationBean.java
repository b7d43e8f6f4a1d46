package model;

public class NotificationBean {

    private String createdOn;
    private String date;
    private String entityId;
    private String entityType;
    private String id;
    private String message;
    private String notiMsg;
    private String rowNumber;
    private String title;
    private String type;

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getDate() {
        return date;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotiMsg(String notiMsg) {
        this.notiMsg = notiMsg;
    }

    public String getRowNumber() {
        return rowNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
