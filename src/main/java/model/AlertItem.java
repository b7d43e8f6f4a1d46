/*
 * Holds one alert's settings and metadata as string fields with plain getters and setters. Two
 * getters are aliases over fields they share with other accessors: the channel name is read from
 * the title field and the instant alert status from the status field, so setTitle and setStatus
 * also change what those aliases return. No field is validated or converted, so flags such as the
 * mute status and the instant alert value are kept as raw strings.
 */
package model;

public class AlertItem {

    private String aid;
    private String alertId;
    private String discussionToken;
    private String exception;
    private String exceptionTime;
    private String instantAlert;
    private String instantSummary;
    private String muteStatus;
    private String nid;
    private String status;
    private String summaryData;
    private String title;

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getAlertId() {
        return alertId;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    /**
     * Alias for getTitle: there is no separate channel name field, so a channel name is set only
     * through setTitle.
     */
    public String getChannelName() {
        return title;
    }

    public String getDiscussionToken() {
        return discussionToken;
    }

    public void setDiscussionToken(String discussionToken) {
        this.discussionToken = discussionToken;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getExceptionTime() {
        return exceptionTime;
    }

    public void setExceptionTime(String exceptionTime) {
        this.exceptionTime = exceptionTime;
    }

    public String getInstantAlert() {
        return instantAlert;
    }

    public void setInstantAlert(String instantAlert) {
        this.instantAlert = instantAlert;
    }

    /**
     * Returns the same status field as getStatus, so one setStatus call updates both readings.
     */
    public String getInstantAlertStatus() {
        return status;
    }

    public String getInstantSummary() {
        return instantSummary;
    }

    public void setInstantSummary(String instantSummary) {
        this.instantSummary = instantSummary;
    }

    public String getMuteStatus() {
        return muteStatus;
    }

    public void setMuteStatus(String muteStatus) {
        this.muteStatus = muteStatus;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSummaryData() {
        return summaryData;
    }

    public void setSummaryData(String summaryData) {
        this.summaryData = summaryData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
