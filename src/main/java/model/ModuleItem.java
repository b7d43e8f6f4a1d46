/*
 * Holds one learning module's data as strings, with many getter and setter names mapped onto a
 * smaller set of fields so that callers using different names share one object. A write through
 * one name shows up under every other: setDescription("Intro") makes getSubtitle, getDocDesc,
 * getModuleDesc and getModuleDescription all return "Intro". Several getters read a field whose
 * name differs from theirs; for example, getCount returns createdOn and getCompletionStatus
 * returns completedDate. Check the backing field before changing any accessor. Some fields have
 * only a setter, and others have only a getter.
 */
package model;

public class ModuleItem {

    /**
     * Returned by getPoints, and separate from userPoints, which getUserPoints reads.
     */
    private String allDocsViewedPoints;
    private String authorName;
    /**
     * Set by setBadgeEnable and read back through getBadgeEnabled.
     */
    private String badgeEnable;
    private String badgeId;
    /**
     * Read through getBadgeIcon.
     */
    private String badgeImage;
    /**
     * Read through getBadgeEndDate, since no getter is named for time.
     */
    private String badgeTime;
    private String badgeTitle;
    /**
     * Read by both getCertificateEnabled and getCertificateStatus, so the two always return the
     * same value.
     */
    private String certification;
    /**
     * Written by both setChannelId and setChid.
     */
    private String channelId;
    /**
     * Read by both getChat and getChatName.
     */
    private String chatName;
    /**
     * Read through getChatEnabled.
     */
    private String chatStatus;
    /**
     * Of the column fields, only column1, column3, column4 and column9 have getters; the rest can
     * be set but not read back here.
     */
    private String column1;
    private String column10;
    private String column18;
    private String column2;
    private String column21;
    private String column22;
    private String column26;
    private String column3;
    private String column34;
    private String column4;
    private String column5;
    private String column6;
    private String column9;
    /**
     * Read by getCompleted, getCompletedDate, getCompletedOn, getCompletedTime, getCompletion and
     * getCompletionStatus.
     */
    private String completedDate;
    /**
     * Written by setCreatedOn and setModuleCreatedOn, and read by getCreatedOn, getDate and
     * getCount, so getCount returns the creation string.
     */
    private String createdOn;
    /**
     * Written by setEndDate, setExpiry and setModuleEndDate, and read by getEndDate and getExpiry.
     */
    private String endDate;
    /**
     * Has no setter, so getFilterKey returns null on a new instance.
     */
    private String filterKey;
    /**
     * Also returned by getChatId.
     */
    private String firebaseId;
    /**
     * Read by getMid, getId and getEntityId; moduleId is a separate field with its own accessors.
     */
    private String mid;
    /**
     * Written by both setModCritical and setCritical.
     */
    private String modCritical;
    /**
     * Written by setModReference and setReference, and read by getReferenceModuleIds and
     * getRelatedModuleIds.
     */
    private String modReference;
    /**
     * Shared by the description, doc description, module description and subtitle accessors.
     */
    private String moduleDesc;
    private String moduleId;
    /**
     * Written by setImage and setModuleImage, and read by getImageUrl and getModuleImage.
     */
    private String moduleImage;
    /**
     * Read by getBadgeFlag, getFeedbackEnabled, getFeedbackFlag, getRatingEnabled and
     * getRatingFlag, so all five report the same value; written by setLevelFeedback and
     * setModuleLevelFeedback.
     */
    private String moduleLevelFeedback;
    /**
     * Read as doc name, name, title and module name, and written by setName and setModuleName.
     */
    private String moduleName;
    /**
     * Written by setModuleTags and setTags, and read by getKeywords.
     */
    private String moduleTags;
    /**
     * Written by both setModuleWeight and setWeight.
     */
    private String moduleWeight;
    /**
     * Read through getResultEnabled.
     */
    private String passAllDocsViewed;
    /**
     * Read by both getPassStatus and getResultStatus.
     */
    private String passStatus;
    /**
     * Read by both getPassPercentage and getPassingScore.
     */
    private String quizAvgPassPercent;
    private String rating;
    /**
     * Written by both setScore and setModScore.
     */
    private String score;
    private String searchText;
    /**
     * Written by both setStatus and setModuleStatus.
     */
    private String status;
    /**
     * subChannelId and subChannelName have setters only.
     */
    private String subChannelId;
    private String subChannelName;
    private String themes;
    private String userPoints;
    /**
     * Has no setter, so getValue returns null on a new instance.
     */
    private String value;

    public void setAllDocsViewedPoints(String allDocsViewedPoints) {
        this.allDocsViewedPoints = allDocsViewedPoints;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setBadgeEnable(String badgeEnable) {
        this.badgeEnable = badgeEnable;
    }

    public String getBadgeEnabled() {
        return badgeEnable;
    }

    public String getBadgeEndDate() {
        return badgeTime;
    }

    public String getBadgeFlag() {
        return moduleLevelFeedback;
    }

    public String getBadgeIcon() {
        return badgeImage;
    }

    public String getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(String badgeId) {
        this.badgeId = badgeId;
    }

    public void setBadgeImage(String badgeImage) {
        this.badgeImage = badgeImage;
    }

    public void setBadgeTime(String badgeTime) {
        this.badgeTime = badgeTime;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getCertificateEnabled() {
        return certification;
    }

    public String getCertificateStatus() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChat() {
        return chatName;
    }

    public String getChatEnabled() {
        return chatStatus;
    }

    public String getChatId() {
        return firebaseId;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public void setChatStatus(String chatStatus) {
        this.chatStatus = chatStatus;
    }

    public void setChid(String chid) {
        this.channelId = chid;
    }

    public String getColumn1() {
        return column1;
    }

    public void setColumn1(String column1) {
        this.column1 = column1;
    }

    public void setColumn10(String column10) {
        this.column10 = column10;
    }

    public void setColumn18(String column18) {
        this.column18 = column18;
    }

    public void setColumn2(String column2) {
        this.column2 = column2;
    }

    public void setColumn21(String column21) {
        this.column21 = column21;
    }

    public void setColumn22(String column22) {
        this.column22 = column22;
    }

    public void setColumn26(String column26) {
        this.column26 = column26;
    }

    public String getColumn3() {
        return column3;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }

    public void setColumn34(String column34) {
        this.column34 = column34;
    }

    public String getColumn4() {
        return column4;
    }

    public void setColumn4(String column4) {
        this.column4 = column4;
    }

    public void setColumn5(String column5) {
        this.column5 = column5;
    }

    public void setColumn6(String column6) {
        this.column6 = column6;
    }

    public String getColumn9() {
        return column9;
    }

    public void setColumn9(String column9) {
        this.column9 = column9;
    }

    public String getCompleted() {
        return completedDate;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCompletedOn() {
        return completedDate;
    }

    public String getCompletedTime() {
        return completedDate;
    }

    public String getCompletion() {
        return completedDate;
    }

    public String getCompletionStatus() {
        return completedDate;
    }

    /**
     * Gives back the stored creation text, not a number, and returns null if neither setCreatedOn
     * nor setModuleCreatedOn was called.
     */
    public String getCount() {
        return createdOn;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setCritical(String critical) {
        this.modCritical = critical;
    }

    public String getDate() {
        return createdOn;
    }

    public String getDescription() {
        return moduleDesc;
    }

    public void setDescription(String description) {
        this.moduleDesc = description;
    }

    public String getDocDesc() {
        return moduleDesc;
    }

    public String getDocName() {
        return moduleName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEntityId() {
        return mid;
    }

    public String getExpiry() {
        return endDate;
    }

    public void setExpiry(String expiry) {
        this.endDate = expiry;
    }

    public String getFeedbackEnabled() {
        return moduleLevelFeedback;
    }

    public String getFeedbackFlag() {
        return moduleLevelFeedback;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public void setFirebaseId(String firebaseId) {
        this.firebaseId = firebaseId;
    }

    /**
     * Returns mid, so a value passed to setModuleId does not appear here.
     */
    public String getId() {
        return mid;
    }

    public void setImage(String image) {
        this.moduleImage = image;
    }

    public String getImageUrl() {
        return moduleImage;
    }

    public String getKeywords() {
        return moduleTags;
    }

    public void setLevelFeedback(String levelFeedback) {
        this.moduleLevelFeedback = levelFeedback;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setModCritical(String modCritical) {
        this.modCritical = modCritical;
    }

    public void setModReference(String modReference) {
        this.modReference = modReference;
    }

    public void setModScore(String modScore) {
        this.score = modScore;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setModuleCreatedOn(String moduleCreatedOn) {
        this.createdOn = moduleCreatedOn;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public String getModuleDescription() {
        return moduleDesc;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDesc = moduleDescription;
    }

    public void setModuleEndDate(String moduleEndDate) {
        this.endDate = moduleEndDate;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleImage() {
        return moduleImage;
    }

    public void setModuleImage(String moduleImage) {
        this.moduleImage = moduleImage;
    }

    public void setModuleLevelFeedback(String moduleLevelFeedback) {
        this.moduleLevelFeedback = moduleLevelFeedback;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setModuleStatus(String moduleStatus) {
        this.status = moduleStatus;
    }

    public void setModuleTags(String moduleTags) {
        this.moduleTags = moduleTags;
    }

    public void setModuleWeight(String moduleWeight) {
        this.moduleWeight = moduleWeight;
    }

    public String getName() {
        return moduleName;
    }

    public void setName(String name) {
        this.moduleName = name;
    }

    public void setPassAllDocsViewed(String passAllDocsViewed) {
        this.passAllDocsViewed = passAllDocsViewed;
    }

    public String getPassPercentage() {
        return quizAvgPassPercent;
    }

    public String getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public String getPassingScore() {
        return quizAvgPassPercent;
    }

    public String getPoints() {
        return allDocsViewedPoints;
    }

    public void setQuizAvgPassPercent(String quizAvgPassPercent) {
        this.quizAvgPassPercent = quizAvgPassPercent;
    }

    public String getRatingEnabled() {
        return moduleLevelFeedback;
    }

    public String getRatingFlag() {
        return moduleLevelFeedback;
    }

    public void setReference(String reference) {
        this.modReference = reference;
    }

    public String getReferenceModuleIds() {
        return modReference;
    }

    public String getRelatedModuleIds() {
        return modReference;
    }

    public String getResultEnabled() {
        return passAllDocsViewed;
    }

    public String getResultStatus() {
        return passStatus;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubChannelId(String subChannelId) {
        this.subChannelId = subChannelId;
    }

    public void setSubChannelName(String subChannelName) {
        this.subChannelName = subChannelName;
    }

    public String getSubtitle() {
        return moduleDesc;
    }

    public void setTags(String tags) {
        this.moduleTags = tags;
    }

    public void setThemes(String themes) {
        this.themes = themes;
    }

    public String getTitle() {
        return moduleName;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getValue() {
        return value;
    }

    public void setWeight(String weight) {
        this.moduleWeight = weight;
    }

    public String getModuleWeight() {
        return moduleWeight;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getModCritical() {
        return modCritical;
    }

    public String getThemes() {
        return themes;
    }

    public String getUserPoints() {
        return userPoints;
    }
}
