/*
 * Holds one badge or achievement entry, filled field by field. Its readers use names that differ
 * from the fields: getDate returns completedDate, getImageUrl returns image, getModuleId returns
 * mid, getName returns moduleName and getTimestamp returns createdTime.
 */
package model;

public class AchievementItem {

    private String badgeDetails;
    private String badgeId;
    private String badgeTitle;
    private String badgeType;
    private String completedDate;
    private String createdTime;
    private String image;
    private String mid;
    private String moduleName;
    private String type;

    public void setBadgeDetails(String badgeDetails) {
        this.badgeDetails = badgeDetails;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public void setBadgeType(String badgeType) {
        this.badgeType = badgeType;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns the completion date; createdTime is exposed through getTimestamp instead.
     */
    public String getDate() {
        return completedDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return image;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Returns the module id exactly as the string given to setMid.
     */
    public String getModuleId() {
        return mid;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getName() {
        return moduleName;
    }

    public String getTimestamp() {
        return createdTime;
    }

    public void setType(String type) {
        this.type = type;
    }
}
