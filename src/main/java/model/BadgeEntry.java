/*
 * Pairs a badge id with the time it was viewed, both stored as unchecked strings through plain
 * getters and setters.
 */
package model;

public class BadgeEntry {

    private String badgeId;
    private String viewedTime;

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public String getViewedTime() {
        return viewedTime;
    }

    public void setViewedTime(String viewedTime) {
        this.viewedTime = viewedTime;
    }
}
