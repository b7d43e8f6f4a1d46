package model;

public class BadgeEntry {

    private String badgeId;
    private String viewedTime;

    public String getBadgeId() {
        return badgeId;
    }

    public String getViewedTime() {
        return viewedTime;
    }
}
