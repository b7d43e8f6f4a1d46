/*
 * Holds one poll question as strings: ids, question text, answer type, media path and type, an
 * others flag, request type, status and creation date. Getters are mostly aliases: pollRequestType
 * alone backs getContentType, getItemType, getKind, getListType, getRequestType and getType, and
 * pqid backs both getKeyId and getQuestionId. The setters named after the fields are the only
 * writers, so each alias reflects whatever those setters last stored.
 */
package model;

public class PollItem {

    private String createdDate;
    private String pid;
    private String pollAnswerType;
    private String pollImagePath;
    private String pollMedia;
    private String pollMediaType;
    private String pollOthersEnabled;
    private String pollQuestion;
    private String pollRequestType;
    private String pqid;
    private String rowId;
    private String status;

    public String getAnswerType() {
        return pollAnswerType;
    }

    public String getContentType() {
        return pollRequestType;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    /**
     * getFormat, getMediaType and getRequestedMediaType all return pollMediaType.
     */
    public String getFormat() {
        return pollMediaType;
    }

    public String getItemType() {
        return pollRequestType;
    }

    public String getKeyId() {
        return pqid;
    }

    public String getKind() {
        return pollRequestType;
    }

    public String getListType() {
        return pollRequestType;
    }

    /**
     * Returns pollMedia, which is separate from pollImagePath and its own getter.
     */
    public String getMediaPath() {
        return pollMedia;
    }

    public String getMediaType() {
        return pollMediaType;
    }

    /**
     * Kept as a string rather than a boolean, so callers interpret its value themselves.
     */
    public String getOthersEnabled() {
        return pollOthersEnabled;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPollAnswerType(String pollAnswerType) {
        this.pollAnswerType = pollAnswerType;
    }

    /**
     * Returns pid, stored by setPid.
     */
    public String getPollId() {
        return pid;
    }

    public void setPollImagePath(String pollImagePath) {
        this.pollImagePath = pollImagePath;
    }

    public void setPollMedia(String pollMedia) {
        this.pollMedia = pollMedia;
    }

    public void setPollMediaType(String pollMediaType) {
        this.pollMediaType = pollMediaType;
    }

    public void setPollOthersEnabled(String pollOthersEnabled) {
        this.pollOthersEnabled = pollOthersEnabled;
    }

    public void setPollQuestion(String pollQuestion) {
        this.pollQuestion = pollQuestion;
    }

    public void setPollRequestType(String pollRequestType) {
        this.pollRequestType = pollRequestType;
    }

    public void setPqid(String pqid) {
        this.pqid = pqid;
    }

    public String getQuestionId() {
        return pqid;
    }

    public String getQuestionText() {
        return pollQuestion;
    }

    public String getRequestType() {
        return pollRequestType;
    }

    public String getRequestedMediaType() {
        return pollMediaType;
    }

    public String getRowId() {
        return rowId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return pollRequestType;
    }

    public String getPollImagePath() {
        return pollImagePath;
    }

    public String getStatus() {
        return status;
    }

    public String getCreatedDate() {
        return createdDate;
    }
}
