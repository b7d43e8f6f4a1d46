/*
 * Holds one training session or webinar as string fields plus one int registration flag. Some
 * getters rename fields: getTitle returns moduleName, getSubtitle returns moduleDescription,
 * getStartTime returns meetingStartDate, getId returns webinarId and getModuleId returns
 * webinarMid. Two pairs of setters write the same field, setMid with setWebinarMid and
 * setIsRegistered with setRegistered, so the last call wins.
 */
package model;

public class Training {

    /**
     * Dates, time zones and the participant count are kept as unparsed strings.
     */
    private String callDetails;
    private String createdBy;
    private String createdOn;
    private String imageUrl;
    private String meetingDesc;
    private String meetingEndDate;
    private String meetingPresenters;
    private String meetingStartDate;
    private String meetingTitle;
    private String meetingZone;
    private String moduleDescription;
    private String moduleName;
    private String participantsCount;
    private String regCloseDate;
    private String regZone;
    /**
     * The only int field; it is 0 until set and has no getter in this class.
     */
    private int registered;
    private String status;
    private String updatedOn;
    private String webinarId;
    private String webinarMid;

    public void setCallDetails(String callDetails) {
        this.callDetails = callDetails;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * Returns webinarId, which only setWebinarId writes.
     */
    public String getId() {
        return webinarId;
    }

    /**
     * imageUrl has no setter in this class.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Writes registered, the same field as setRegistered.
     */
    public void setIsRegistered(int isRegistered) {
        this.registered = isRegistered;
    }

    public void setMeetingDesc(String meetingDesc) {
        this.meetingDesc = meetingDesc;
    }

    public void setMeetingEndDate(String meetingEndDate) {
        this.meetingEndDate = meetingEndDate;
    }

    public void setMeetingPresenters(String meetingPresenters) {
        this.meetingPresenters = meetingPresenters;
    }

    public void setMeetingStartDate(String meetingStartDate) {
        this.meetingStartDate = meetingStartDate;
    }

    public void setMeetingTitle(String meetingTitle) {
        this.meetingTitle = meetingTitle;
    }

    public void setMeetingZone(String meetingZone) {
        this.meetingZone = meetingZone;
    }

    /**
     * Writes webinarMid, replacing any value from setWebinarMid; getModuleId reads it back.
     */
    public void setMid(String mid) {
        this.webinarMid = mid;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public String getModuleId() {
        return webinarMid;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setParticipantsCount(String participantsCount) {
        this.participantsCount = participantsCount;
    }

    public void setRegCloseDate(String regCloseDate) {
        this.regCloseDate = regCloseDate;
    }

    public void setRegZone(String regZone) {
        this.regZone = regZone;
    }

    public void setRegistered(int registered) {
        this.registered = registered;
    }

    /**
     * Returns meetingStartDate as text, the same value setMeetingStartDate stored.
     */
    public String getStartTime() {
        return meetingStartDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns moduleDescription, not meetingDesc; the meeting text has its own getter,
     * getMeetingDesc.
     */
    public String getSubtitle() {
        return moduleDescription;
    }

    /**
     * Returns moduleName, not meetingTitle; getMeetingTitle gives the meeting's own title.
     */
    public String getTitle() {
        return moduleName;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setWebinarId(String webinarId) {
        this.webinarId = webinarId;
    }

    public void setWebinarMid(String webinarMid) {
        this.webinarMid = webinarMid;
    }

    public String getMeetingTitle() {
        return meetingTitle;
    }

    public String getMeetingDesc() {
        return meetingDesc;
    }

    public String getMeetingPresenters() {
        return meetingPresenters;
    }

    public String getMeetingZone() {
        return meetingZone;
    }

    /**
     * meetingEndDate is stored as given; nothing here checks it against meetingStartDate.
     */
    public String getMeetingEndDate() {
        return meetingEndDate;
    }

    public String getCallDetails() {
        return callDetails;
    }

    public String getParticipantsCount() {
        return participantsCount;
    }

    public String getRegCloseDate() {
        return regCloseDate;
    }

    public String getRegZone() {
        return regZone;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getStatus() {
        return status;
    }
}
