/*
 * Holds one showcase entry as string fields, with registrationStatus the one int. Many accessor
 * names are aliases over a shared field: sid is read by getId, getShowcaseId and getSubmissionId;
 * status by getStatus, getSubmissionStatus and getSubmitStatus; managerApproveStatus by
 * getApprovalStatus, getManagerApproveStatus and getManagerStatus; localFilePath by
 * getFileLocalPath, getLocalFilePath and getLocalPath. A value written under one name is therefore
 * visible under all of them, and the last setter called on a shared field wins. Values are stored
 * as given, with no parsing or checks.
 */
package model;

public class ShowcaseEntry {

    private String channelId;
    private String configId;
    private String contestStage;
    private String date;
    private String description;
    private String designation;
    private String details;
    private String documentType;
    private String documentUrl;
    private String endTime;
    private String fileName;
    private String filePath;
    private String fileType;
    private String guid;
    private String imageUrl;
    /**
     * isWildcard, liked, judgeUpvote and managerUpvote hold flag-like values as strings, so any
     * comparison is on text rather than booleans.
     */
    private String isWildcard;
    private String judgeUpvote;
    private String keywords;
    private String liked;
    private String localFilePath;
    private String managerApproveStatus;
    private String managerUpvote;
    private String message;
    private String mid;
    private String moduleValue;
    private String name;
    private String originalPath;
    private String ratingCriteria;
    private String registrationEnd;
    /**
     * The only int field, so it reads 0, not null, until setRegistrationStatus is called.
     */
    private int registrationStatus;
    private String remarks;
    /**
     * s3FilePath is separate from filePath, localFilePath and originalPath; each path has its own
     * field.
     */
    private String s3FilePath;
    private String showcaseMatching;
    private String showcaseName;
    private String showcaseRating;
    private String sid;
    private String startTime;
    private String state;
    private String status;
    private String submissionEnd;
    private String submissionStart;
    private String submittedDate;
    private String timestamp;
    private String title;
    private String topics;
    private String uploaded;
    private String viewed;
    /**
     * Schedule values such as registrationEnd, submissionStart, submissionEnd, voteEnd, startTime
     * and endTime are kept as text, with no format check and no ordering enforced between them.
     */
    private String voteEnd;
    private String votes;
    private String winnerName;

    /**
     * Same field as getManagerApproveStatus and getManagerStatus; setManagerApproveStatus and
     * setManagerStatus both write it.
     */
    public String getApprovalStatus() {
        return managerApproveStatus;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Reads configId, which setConfigId and setSubmissionConfigId both write.
     */
    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public String getContestStage() {
        return contestStage;
    }

    public void setContestStage(String contestStage) {
        this.contestStage = contestStage;
    }

    /**
     * Reads date, which only setDate writes; getTimestamp reads the separate timestamp field.
     */
    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    /**
     * Neither documentType nor documentUrl has a setter in this class.
     */
    public String getDocumentType() {
        return documentType;
    }

    public String getDocumentUrl() {
        return documentUrl;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Reads localFilePath, the field also behind getLocalFilePath and getLocalPath.
     */
    public String getFileLocalPath() {
        return localFilePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * Returns guid, the same value as getShowcaseGuid.
     */
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Reads sid, as do getShowcaseId and getSubmissionId; only setSid writes it.
     */
    public String getId() {
        return sid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Writes uploaded, the field read by getUploaded and getUploadStatus and also written by
     * setUploadStatus.
     */
    public void setIsUploaded(String isUploaded) {
        this.uploaded = isUploaded;
    }

    public String getIsWildcard() {
        return isWildcard;
    }

    public void setIsWildcard(String isWildcard) {
        this.isWildcard = isWildcard;
    }

    public String getJudgeUpvote() {
        return judgeUpvote;
    }

    public void setJudgeUpvote(String judgeUpvote) {
        this.judgeUpvote = judgeUpvote;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    /**
     * Returns judgeUpvote, so it always equals getJudgeUpvote.
     */
    public String getLastAction() {
        return judgeUpvote;
    }

    public String getLiked() {
        return liked;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    /**
     * getLiked, getLikedFlag and their two setters all share the liked field.
     */
    public String getLikedFlag() {
        return liked;
    }

    public void setLikedFlag(String likedFlag) {
        this.liked = likedFlag;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getLocalPath() {
        return localFilePath;
    }

    /**
     * Third setter for localFilePath, alongside setLocalFilePath.
     */
    public void setLocalPath(String localPath) {
        this.localFilePath = localPath;
    }

    /**
     * Same value as getApprovalStatus and getManagerStatus.
     */
    public String getManagerApproveStatus() {
        return managerApproveStatus;
    }

    public void setManagerApproveStatus(String managerApproveStatus) {
        this.managerApproveStatus = managerApproveStatus;
    }

    public String getManagerStatus() {
        return managerApproveStatus;
    }

    /**
     * Writes managerApproveStatus, overwriting any value set through setManagerApproveStatus.
     */
    public void setManagerStatus(String managerStatus) {
        this.managerApproveStatus = managerStatus;
    }

    public String getManagerUpvote() {
        return managerUpvote;
    }

    /**
     * Sets the value read by both getManagerUpvote and getUpvotedFlag.
     */
    public void setManagerUpvote(String managerUpvote) {
        this.managerUpvote = managerUpvote;
    }

    /**
     * getMatching and setMatching are aliases of getShowcaseMatching and setShowcaseMatching over
     * showcaseMatching.
     */
    public String getMatching() {
        return showcaseMatching;
    }

    public void setMatching(String matching) {
        this.showcaseMatching = matching;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    /**
     * Returns mid, the same as getMid; setMid and setSubmissionMid both write it.
     */
    public String getModuleId() {
        return mid;
    }

    public void setModuleValue(String moduleValue) {
        this.moduleValue = moduleValue;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /**
     * getRating and setRating share showcaseRating with getShowcaseRating and setShowcaseRating.
     */
    public String getRating() {
        return showcaseRating;
    }

    public void setRating(String rating) {
        this.showcaseRating = rating;
    }

    public String getRatingCriteria() {
        return ratingCriteria;
    }

    public void setRatingCriteria(String ratingCriteria) {
        this.ratingCriteria = ratingCriteria;
    }

    public String getRegistrationEnd() {
        return registrationEnd;
    }

    public void setRegistrationEnd(String registrationEnd) {
        this.registrationEnd = registrationEnd;
    }

    public int getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(int registrationStatus) {
        this.registrationStatus = registrationStatus;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getS3FilePath() {
        return s3FilePath;
    }

    public void setS3FilePath(String s3FilePath) {
        this.s3FilePath = s3FilePath;
    }

    /**
     * Alias of setS3FilePath; getS3FilePath returns whichever value was written last.
     */
    public void setS3Path(String s3Path) {
        this.s3FilePath = s3Path;
    }

    /**
     * Returns guid, matching getGuid.
     */
    public String getShowcaseGuid() {
        return guid;
    }

    public String getShowcaseId() {
        return sid;
    }

    public String getShowcaseMatching() {
        return showcaseMatching;
    }

    public void setShowcaseMatching(String showcaseMatching) {
        this.showcaseMatching = showcaseMatching;
    }

    /**
     * showcaseName has no setter here; only this getter touches it.
     */
    public String getShowcaseName() {
        return showcaseName;
    }

    public String getShowcaseRating() {
        return showcaseRating;
    }

    public void setShowcaseRating(String showcaseRating) {
        this.showcaseRating = showcaseRating;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * Same value as getSubmissionStatus and getSubmitStatus.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Writes configId, the field read by getConfigId and also written by setConfigId.
     */
    public void setSubmissionConfigId(String submissionConfigId) {
        this.configId = submissionConfigId;
    }

    public String getSubmissionEnd() {
        return submissionEnd;
    }

    public void setSubmissionEnd(String submissionEnd) {
        this.submissionEnd = submissionEnd;
    }

    public String getSubmissionId() {
        return sid;
    }

    /**
     * Writes mid, overwriting any value from setMid.
     */
    public void setSubmissionMid(String submissionMid) {
        this.mid = submissionMid;
    }

    public String getSubmissionStart() {
        return submissionStart;
    }

    public void setSubmissionStart(String submissionStart) {
        this.submissionStart = submissionStart;
    }

    /**
     * Reads status; getStatus and getSubmitStatus return the same value, and setStatus and
     * setSubmissionStatus both write it.
     */
    public String getSubmissionStatus() {
        return status;
    }

    /**
     * Writes status, replacing any value from setStatus.
     */
    public void setSubmissionStatus(String submissionStatus) {
        this.status = submissionStatus;
    }

    public String getSubmitStatus() {
        return status;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTopics() {
        return topics;
    }

    public void setTopics(String topics) {
        this.topics = topics;
    }

    public String getUploadStatus() {
        return uploaded;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploaded = uploadStatus;
    }

    /**
     * Same value as getUploadStatus.
     */
    public String getUploaded() {
        return uploaded;
    }

    /**
     * Returns managerUpvote, the same as getManagerUpvote.
     */
    public String getUpvotedFlag() {
        return managerUpvote;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    public String getVoteEnd() {
        return voteEnd;
    }

    public void setVoteEnd(String voteEnd) {
        this.voteEnd = voteEnd;
    }

    public String getVotes() {
        return votes;
    }

    public void setVotes(String votes) {
        this.votes = votes;
    }

    /**
     * Returns isWildcard, the same as getIsWildcard; the flag is text, not a boolean.
     */
    public String getWildcard() {
        return isWildcard;
    }

    /**
     * winnerName, like message, moduleValue, originalPath, remarks, state and designation, has
     * only a setter in this class.
     */
    public void setWinnerName(String winnerName) {
        this.winnerName = winnerName;
    }

    /**
     * Writes date, read only by getDate.
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Writes timestamp, read by getTimestamp; distinct from date.
     */
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
