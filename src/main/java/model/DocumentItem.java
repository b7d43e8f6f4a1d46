/*
 * Holds one document or content item inside a module section: its ids, file and link details, quiz
 * pass settings, section details, and per-user flags for comments, likes, views, completion and
 * selection. Many getters are alternate names over a small set of fields, so different call sites
 * read the same value under different names, and a value written through any setter of a field is
 * seen by every getter of that field. The int flags default to 0 and the strings to null until
 * set, and nothing is checked or converted on the way in or out.
 */
package model;

public class DocumentItem {

    /**
     * Read by getAllowComment and getCommentsEnabled and written by setAllowComments; an unset
     * flag reads as 0.
     */
    private int allowComments;
    /**
     * Read by getAllowLike and getLikesEnabled.
     */
    private int allowLikes;
    /**
     * Read by getAllowView and getViewsEnabled.
     */
    private int allowViews;
    /**
     * Separate from viewed: writing one never changes the other. setCompleted,
     * setModuleDocCompleted, setStatus and updateState write it, and getCompleted reads it.
     */
    private int completed;
    private String customerShare;
    private String docCreatedOn;
    private String docDesc;
    /**
     * Returned by getContentId, getEntityId, getId, getItemId, getQuizId and getReferenceId, so
     * all of these give the same id, which is distinct from docId.
     */
    private String docEntityId;
    /**
     * Returned by getItemType, getMdType and getType; it is not the same field as docType.
     */
    private String docEntityType;
    /**
     * Read back through getFileId.
     */
    private String docFile;
    private String docFileStatus;
    /**
     * Returned by both getFileName and getOriginalFileName.
     */
    private String docFilename;
    private String docFirebaseId;
    /**
     * Returned by getDocId, getDocumentId, getFid, getFileFid and getPackageId.
     */
    private String docId;
    /**
     * Returned by getLink and getLinkUrl; it is kept apart from docUri, so the link and the
     * download URL can differ.
     */
    private String docLink;
    private String docName;
    private String docSecStatus;
    private String docStatus;
    private String docTags;
    /**
     * Returned by getContentType, getDocType, getFileType, getFormat and getSource.
     */
    private String docType;
    /**
     * Returned by getDownloadUrl, getFileUrl and getUrl.
     */
    private String docUri;
    private String docWeight;
    /**
     * Written by both setDocImage and setImage; the later call wins.
     */
    private String image;
    /**
     * getLiked/setLiked and getLikeStatus/setLikeStatus are two names for this one int.
     */
    private int liked;
    /**
     * Read by getMdid, getModuleDocId and getChannelId, so the channel id these getters report is
     * this module-document id.
     */
    private String mdid;
    /**
     * setMid and setModuleId both write it, and getMid and getModuleId both read it.
     */
    private String mid;
    /**
     * A string flag read by getAllowDownload, getDownloadStatus and getDownloadable; it is never
     * parsed here, so callers compare the raw string.
     */
    private String moduleDocDownloadFlag;
    /**
     * Returned by getHasQuiz and getQuizEnabled as a raw string.
     */
    private String moduleDocHtmlPass;
    /**
     * Returned by getPassMark, getPassMarks and getRequiredScore unchanged, so a value such as
     * "80" must be parsed by the caller before it is compared with a score.
     */
    private String moduleDocHtmlPassPerc;
    /**
     * Returned by getHtmlS3Url.
     */
    private String moduleDocHtmlS3;
    /**
     * Returned by getViewingTime as an unparsed string.
     */
    private String moduleDocMinTime;
    /**
     * Returned by getLocked, getSectionFlag and getSectionLocked, so one section string answers
     * all three.
     */
    private String moduleSecCompleted;
    private String moduleSecDesc;
    private String moduleSecId;
    private String moduleSecImage;
    private String moduleSecName;
    private String moduleSecTags;
    /**
     * A boolean defaulting to false, unlike the int flags; isSelected is the only is-style getter
     * in the class.
     */
    private boolean selected;
    private String typeLabel;
    /**
     * Read by getViewed, getIsCompleted, getSeenStatus and getCompletedStatus, and written by
     * setViewed, setIsCompleted and setModuleDocViewed.
     */
    private int viewed;

    public int getAllowComment() {
        return allowComments;
    }

    public void setAllowComments(int allowComments) {
        this.allowComments = allowComments;
    }

    public String getAllowDownload() {
        return moduleDocDownloadFlag;
    }

    public int getAllowLike() {
        return allowLikes;
    }

    public void setAllowLikes(int allowLikes) {
        this.allowLikes = allowLikes;
    }

    public int getAllowView() {
        return allowViews;
    }

    public void setAllowViews(int allowViews) {
        this.allowViews = allowViews;
    }

    public String getChannelId() {
        return mdid;
    }

    public int getCommentsEnabled() {
        return allowComments;
    }

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }

    public int getCompletedStatus() {
        return viewed;
    }

    public String getContentId() {
        return docEntityId;
    }

    public String getContentType() {
        return docType;
    }

    public String getDescription() {
        return docDesc;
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
        this.image = docImage;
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
        return docId;
    }

    public String getDownloadStatus() {
        return moduleDocDownloadFlag;
    }

    public String getDownloadUrl() {
        return docUri;
    }

    public String getDownloadable() {
        return moduleDocDownloadFlag;
    }

    public String getEntityId() {
        return docEntityId;
    }

    public String getFid() {
        return docId;
    }

    public String getFileFid() {
        return docId;
    }

    public String getFileId() {
        return docFile;
    }

    public String getFileName() {
        return docFilename;
    }

    public String getFileType() {
        return docType;
    }

    public String getFileUrl() {
        return docUri;
    }

    public String getFirebaseId() {
        return docFirebaseId;
    }

    public String getFormat() {
        return docType;
    }

    public String getHasQuiz() {
        return moduleDocHtmlPass;
    }

    public String getHtmlS3Url() {
        return moduleDocHtmlS3;
    }

    public String getId() {
        return docEntityId;
    }

    public String getImage() {
        return image;
    }

    public int getIsCompleted() {
        return viewed;
    }

    public void setIsCompleted(int isCompleted) {
        this.viewed = isCompleted;
    }

    public String getItemId() {
        return docEntityId;
    }

    public String getItemType() {
        return docEntityType;
    }

    public int getLikeStatus() {
        return liked;
    }

    public void setLikeStatus(int likeStatus) {
        this.liked = likeStatus;
    }

    public int getLiked() {
        return liked;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLikesEnabled() {
        return allowLikes;
    }

    public String getLink() {
        return docLink;
    }

    public String getLinkUrl() {
        return docLink;
    }

    public String getLocked() {
        return moduleSecCompleted;
    }

    public String getMdType() {
        return docEntityType;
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
        this.completed = moduleDocCompleted;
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
        return mdid;
    }

    public void setModuleDocMinTime(String moduleDocMinTime) {
        this.moduleDocMinTime = moduleDocMinTime;
    }

    public void setModuleDocViewed(int moduleDocViewed) {
        this.viewed = moduleDocViewed;
    }

    public String getModuleId() {
        return mid;
    }

    public void setModuleId(String moduleId) {
        this.mid = moduleId;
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
        return docName;
    }

    public String getOriginalFileName() {
        return docFilename;
    }

    public String getPackageId() {
        return docId;
    }

    public String getPassMark() {
        return moduleDocHtmlPassPerc;
    }

    public String getPassMarks() {
        return moduleDocHtmlPassPerc;
    }

    public String getQuizEnabled() {
        return moduleDocHtmlPass;
    }

    public String getQuizId() {
        return docEntityId;
    }

    public String getReferenceId() {
        return docEntityId;
    }

    public String getRequiredScore() {
        return moduleDocHtmlPassPerc;
    }

    public String getScoreRequired() {
        return moduleDocHtmlPass;
    }

    public String getSectionFlag() {
        return moduleSecCompleted;
    }

    public String getSectionLocked() {
        return moduleSecCompleted;
    }

    public String getSectionName() {
        return moduleSecName;
    }

    public int getSeenStatus() {
        return viewed;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSource() {
        return docType;
    }

    /**
     * Takes an int and writes completed, so it changes completion, not docStatus or docSecStatus;
     * those are strings with their own setters.
     */
    public void setStatus(int status) {
        this.completed = status;
    }

    public String getTitle() {
        return docName;
    }

    public String getType() {
        return docEntityType;
    }

    public String getTypeLabel() {
        return typeLabel;
    }

    public String getUrl() {
        return docUri;
    }

    public int getViewed() {
        return viewed;
    }

    public void setViewed(int viewed) {
        this.viewed = viewed;
    }

    public String getViewingTime() {
        return moduleDocMinTime;
    }

    public int getViewsEnabled() {
        return allowViews;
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

    public String getDocWeight() {
        return docWeight;
    }

    public String getDocTags() {
        return docTags;
    }

    public String getDocCreatedOn() {
        return docCreatedOn;
    }

    public String getModuleSecId() {
        return moduleSecId;
    }

    public String getModuleSecImage() {
        return moduleSecImage;
    }

    public String getModuleSecDesc() {
        return moduleSecDesc;
    }

    public String getModuleSecTags() {
        return moduleSecTags;
    }

    public String getDocStatus() {
        return docStatus;
    }

    public String getDocFileStatus() {
        return docFileStatus;
    }

    public String getDocSecStatus() {
        return docSecStatus;
    }

    /**
     * Stored and returned as given, with no tie to the other flags.
     */
    public void setCustomerShare(String customerShare) {
        this.customerShare = customerShare;
    }

    public String getCustomerShare() {
        return customerShare;
    }
}
