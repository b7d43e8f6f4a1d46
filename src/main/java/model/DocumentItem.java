package model;

public class DocumentItem {

    private int allowComment;
    private int allowComments;
    private String allowDownload;
    private int allowLike;
    private int allowLikes;
    private int allowView;
    private int allowViews;
    private String channelId;
    private int commentsEnabled;
    private int completed;
    private int completedStatus;
    private String contentId;
    private String contentType;
    private String description;
    private String docCreatedOn;
    private String docDesc;
    private String docEntityId;
    private String docEntityType;
    private String docFile;
    private String docFileStatus;
    private String docFilename;
    private String docFirebaseId;
    private String docId;
    private String docImage;
    private String docLink;
    private String docName;
    private String docSecStatus;
    private String docStatus;
    private String docTags;
    private String docType;
    private String docUri;
    private String docWeight;
    private String documentId;
    private String downloadStatus;
    private String downloadUrl;
    private String downloadable;
    private String entityId;
    private String fid;
    private String fileFid;
    private String fileId;
    private String fileName;
    private String fileType;
    private String fileUrl;
    private String firebaseId;
    private String format;
    private String hasQuiz;
    private String htmlS3Url;
    private String id;
    private String image;
    private int isCompleted;
    private String itemId;
    private String itemType;
    private int likeStatus;
    private int liked;
    private int likesEnabled;
    private String link;
    private String linkUrl;
    private String locked;
    private String mdType;
    private String mdid;
    private String mid;
    private int moduleDocCompleted;
    private String moduleDocDownloadFlag;
    private String moduleDocHtmlPass;
    private String moduleDocHtmlPassPerc;
    private String moduleDocHtmlS3;
    private String moduleDocId;
    private String moduleDocMinTime;
    private int moduleDocViewed;
    private String moduleId;
    private String moduleSecCompleted;
    private String moduleSecDesc;
    private String moduleSecId;
    private String moduleSecImage;
    private String moduleSecName;
    private String moduleSecTags;
    private String name;
    private String originalFileName;
    private String packageId;
    private String passMark;
    private String passMarks;
    private String quizEnabled;
    private String quizId;
    private String referenceId;
    private String requiredScore;
    private String scoreRequired;
    private String sectionFlag;
    private String sectionLocked;
    private String sectionName;
    private int seenStatus;
    private boolean selected;
    private String source;
    private int status;
    private String title;
    private String type;
    private String typeLabel;
    private String url;
    private int viewed;
    private String viewingTime;
    private int viewsEnabled;

    public int getAllowComment() {
        return allowComment;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public String getAllowDownload() {
        return allowDownload;
    }

    public int getAllowLike() {
        return allowLike;
    }

    public void setAllowLikes(int allowLikes) {
        this.allowLikes = allowLikes;
    }

    public int getAllowView() {
        return allowView;
    }

    public void setAllowViews(int allowViews) {
        this.allowViews = allowViews;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCommentsEnabled() {
        return commentsEnabled;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getCompletedStatus() {
        return completedStatus;
    }

    public String getContentId() {
        return contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDescription() {
        return description;
    }

    public void setDocCreatedOn(String docCreatedOn) {
        this.docCreatedOn = docCreatedOn;
    }

    public void setDocDesc(String docDesc) {
        this.docDesc = docDesc;
    }

    public void setDocEntityId(String docEntityId) {
        this.docEntityId = docEntityId;
    }

    public void setDocEntityType(String docEntityType) {
        this.docEntityType = docEntityType;
    }

    public void setDocFile(String docFile) {
        this.docFile = docFile;
    }

    public void setDocFileStatus(String docFileStatus) {
        this.docFileStatus = docFileStatus;
    }

    public void setDocFilename(String docFilename) {
        this.docFilename = docFilename;
    }

    public void setDocFirebaseId(String docFirebaseId) {
        this.docFirebaseId = docFirebaseId;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public void setDocImage(String docImage) {
        this.docImage = docImage;
    }

    public void setDocLink(String docLink) {
        this.docLink = docLink;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setDocSecStatus(String docSecStatus) {
        this.docSecStatus = docSecStatus;
    }

    public void setDocStatus(String docStatus) {
        this.docStatus = docStatus;
    }

    public void setDocTags(String docTags) {
        this.docTags = docTags;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public void setDocUri(String docUri) {
        this.docUri = docUri;
    }

    public void setDocWeight(String docWeight) {
        this.docWeight = docWeight;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDownloadable() {
        return downloadable;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getFid() {
        return fid;
    }

    public String getFileFid() {
        return fileFid;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFirebaseId() {
        return firebaseId;
    }

    public String getFormat() {
        return format;
    }

    public String getHasQuiz() {
        return hasQuiz;
    }

    public String getHtmlS3Url() {
        return htmlS3Url;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLikesEnabled() {
        return likesEnabled;
    }

    public String getLink() {
        return link;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLocked() {
        return locked;
    }

    public String getMdType() {
        return mdType;
    }

    public String getMdid() {
        return mdid;
    }

    public void setMdid(String mdid) {
        this.mdid = mdid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setModuleDocCompleted(int moduleDocCompleted) {
        this.moduleDocCompleted = moduleDocCompleted;
    }

    public void setModuleDocDownloadFlag(String moduleDocDownloadFlag) {
        this.moduleDocDownloadFlag = moduleDocDownloadFlag;
    }

    public void setModuleDocHtmlPass(String moduleDocHtmlPass) {
        this.moduleDocHtmlPass = moduleDocHtmlPass;
    }

    public void setModuleDocHtmlPassPerc(String moduleDocHtmlPassPerc) {
        this.moduleDocHtmlPassPerc = moduleDocHtmlPassPerc;
    }

    public void setModuleDocHtmlS3(String moduleDocHtmlS3) {
        this.moduleDocHtmlS3 = moduleDocHtmlS3;
    }

    public String getModuleDocId() {
        return moduleDocId;
    }

    public void setModuleDocMinTime(String moduleDocMinTime) {
        this.moduleDocMinTime = moduleDocMinTime;
    }

    public void setModuleDocViewed(int moduleDocViewed) {
        this.moduleDocViewed = moduleDocViewed;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleSecCompleted(String moduleSecCompleted) {
        this.moduleSecCompleted = moduleSecCompleted;
    }

    public void setModuleSecDesc(String moduleSecDesc) {
        this.moduleSecDesc = moduleSecDesc;
    }

    public void setModuleSecId(String moduleSecId) {
        this.moduleSecId = moduleSecId;
    }

    public void setModuleSecImage(String moduleSecImage) {
        this.moduleSecImage = moduleSecImage;
    }

    public void setModuleSecName(String moduleSecName) {
        this.moduleSecName = moduleSecName;
    }

    public void setModuleSecTags(String moduleSecTags) {
        this.moduleSecTags = moduleSecTags;
    }

    public String getName() {
        return name;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getPassMark() {
        return passMark;
    }

    public String getPassMarks() {
        return passMarks;
    }

    public String getQuizEnabled() {
        return quizEnabled;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getRequiredScore() {
        return requiredScore;
    }

    public String getScoreRequired() {
        return scoreRequired;
    }

    public String getSectionFlag() {
        return sectionFlag;
    }

    public String getSectionLocked() {
        return sectionLocked;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getSeenStatus() {
        return seenStatus;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSource() {
        return source;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public String getUrl() {
        return url;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public String getViewingTime() {
        return viewingTime;
    }

    public int getViewsEnabled() {
        return viewsEnabled;
    }

    public void markViewed(int completed) {
        this.completed = completed;
    }

    public void updateState(int completed) {
        this.completed = completed;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
