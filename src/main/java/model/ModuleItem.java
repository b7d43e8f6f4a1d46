package model;

public class ModuleItem {

    private String allDocsViewedPoints;
    private String authorName;
    private String badgeEnable;
    private String badgeEnabled;
    private String badgeEndDate;
    private String badgeFlag;
    private String badgeIcon;
    private String badgeId;
    private String badgeImage;
    private String badgeTime;
    private String badgeTitle;
    private String certificateEnabled;
    private String certificateStatus;
    private String certification;
    private String channelId;
    private String chat;
    private String chatEnabled;
    private String chatId;
    private String chatName;
    private String chatStatus;
    private String chid;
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
    private String completed;
    private String completedDate;
    private String completedOn;
    private String completedTime;
    private String completion;
    private String completionStatus;
    private String count;
    private String createdOn;
    private String critical;
    private String date;
    private String description;
    private String docDesc;
    private String docName;
    private String endDate;
    private String entityId;
    private String expiry;
    private String feedbackEnabled;
    private String feedbackFlag;
    private String filterKey;
    private String firebaseId;
    private String id;
    private String image;
    private String imageUrl;
    private String keywords;
    private String levelFeedback;
    private String mid;
    private String modCritical;
    private String modReference;
    private String modScore;
    private String moduleCreatedOn;
    private String moduleDesc;
    private String moduleDescription;
    private String moduleEndDate;
    private String moduleId;
    private String moduleImage;
    private String moduleLevelFeedback;
    private String moduleName;
    private String moduleStatus;
    private String moduleTags;
    private String moduleWeight;
    private String name;
    private String passAllDocsViewed;
    private String passPercentage;
    private String passStatus;
    private String passingScore;
    private String points;
    private String quizAvgPassPercent;
    private String ratingEnabled;
    private String ratingFlag;
    private String reference;
    private String referenceModuleIds;
    private String relatedModuleIds;
    private String resultEnabled;
    private String resultStatus;
    private String score;
    private String searchText;
    private String status;
    private String subChannelId;
    private String subChannelName;
    private String subtitle;
    private String tags;
    private String themes;
    private String title;
    private String userPoints;
    private String value;
    private String weight;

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
        return badgeEnabled;
    }

    public String getBadgeEndDate() {
        return badgeEndDate;
    }

    public String getBadgeFlag() {
        return badgeFlag;
    }

    public String getBadgeIcon() {
        return badgeIcon;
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
        return certificateEnabled;
    }

    public String getCertificateStatus() {
        return certificateStatus;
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
        return chat;
    }

    public String getChatEnabled() {
        return chatEnabled;
    }

    public String getChatId() {
        return chatId;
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
        this.chid = chid;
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
        return completed;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCompletedOn() {
        return completedOn;
    }

    public String getCompletedTime() {
        return completedTime;
    }

    public String getCompletion() {
        return completion;
    }

    public String getCompletionStatus() {
        return completionStatus;
    }

    public String getCount() {
        return count;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setCritical(String critical) {
        this.critical = critical;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDocDesc() {
        return docDesc;
    }

    public String getDocName() {
        return docName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getExpiry() {
        return expiry;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public String getFeedbackEnabled() {
        return feedbackEnabled;
    }

    public String getFeedbackFlag() {
        return feedbackFlag;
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

    public String getId() {
        return id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setLevelFeedback(String levelFeedback) {
        this.levelFeedback = levelFeedback;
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
        this.modScore = modScore;
    }

    public void setModuleCreatedOn(String moduleCreatedOn) {
        this.moduleCreatedOn = moduleCreatedOn;
    }

    public String getModuleDesc() {
        return moduleDesc;
    }

    public void setModuleDesc(String moduleDesc) {
        this.moduleDesc = moduleDesc;
    }

    public String getModuleDescription() {
        return moduleDescription;
    }

    public void setModuleDescription(String moduleDescription) {
        this.moduleDescription = moduleDescription;
    }

    public void setModuleEndDate(String moduleEndDate) {
        this.moduleEndDate = moduleEndDate;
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
        this.moduleStatus = moduleStatus;
    }

    public void setModuleTags(String moduleTags) {
        this.moduleTags = moduleTags;
    }

    public void setModuleWeight(String moduleWeight) {
        this.moduleWeight = moduleWeight;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassAllDocsViewed(String passAllDocsViewed) {
        this.passAllDocsViewed = passAllDocsViewed;
    }

    public String getPassPercentage() {
        return passPercentage;
    }

    public String getPassStatus() {
        return passStatus;
    }

    public void setPassStatus(String passStatus) {
        this.passStatus = passStatus;
    }

    public String getPassingScore() {
        return passingScore;
    }

    public String getPoints() {
        return points;
    }

    public void setQuizAvgPassPercent(String quizAvgPassPercent) {
        this.quizAvgPassPercent = quizAvgPassPercent;
    }

    public String getRatingEnabled() {
        return ratingEnabled;
    }

    public String getRatingFlag() {
        return ratingFlag;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getReferenceModuleIds() {
        return referenceModuleIds;
    }

    public String getRelatedModuleIds() {
        return relatedModuleIds;
    }

    public String getResultEnabled() {
        return resultEnabled;
    }

    public String getResultStatus() {
        return resultStatus;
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
        return subtitle;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThemes(String themes) {
        this.themes = themes;
    }

    public String getTitle() {
        return title;
    }

    public void setUserPoints(String userPoints) {
        this.userPoints = userPoints;
    }

    public String getValue() {
        return value;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
