/*
 * Holds the detail record of one badge-related item: its title, type, details text, icon and
 * image, the module and entity it belongs to, and several time strings. createdOn, createdTime,
 * timestamp and viewedTime are separate fields, so setting one never updates another. Each field
 * is a plain string stored as given, with no parsing.
 */
package model;

public class BadgeDetail {

    private String createdOn;
    private String createdTime;
    private String details;
    private String entityId;
    private String entityName;
    private String entityType;
    private String icon;
    private String id;
    private String image;
    private String moduleId;
    private String status;
    private String timestamp;
    private String title;
    private String type;
    /**
     * Has a getter but no setter, so it stays null unless it is filled by other means.
     */
    private String uploaded;
    private String viewedTime;

    /**
     * Writes the same icon field as setIcon, so either name can fill what getIcon returns.
     */
    public void setBadgeIcon(String badgeIcon) {
        this.icon = badgeIcon;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDetails() {
        return details;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Status is only stored; this class has no getter for it, so changing its format affects no
     * reader here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUploaded() {
        return uploaded;
    }

    /**
     * Same field as setViewedTime; the later call of the two wins.
     */
    public void setViewed(String viewed) {
        this.viewedTime = viewed;
    }

    public String getViewedTime() {
        return viewedTime;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDetails(String details) {
        this.details = details;
    }
}
