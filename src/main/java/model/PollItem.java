package model;

public class PollItem {

    private String answerType;
    private String contentType;
    private String createdDate;
    private String listType;
    private String mediaPath;
    private String othersEnabled;
    private String pid;
    private String pollAnswerType;
    private String pollId;
    private String pollImagePath;
    private String pollMedia;
    private String pollMediaType;
    private String pollOthersEnabled;
    private String pollQuestion;
    private String pollRequestType;
    private String pqid;
    private String questionText;
    private String requestedMediaType;
    private String rowId;
    private String status;

    public String getAnswerType() {
        return answerType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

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
        return listType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public String getMediaType() {
        return pollMediaType;
    }

    public String getOthersEnabled() {
        return othersEnabled;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPollAnswerType(String pollAnswerType) {
        this.pollAnswerType = pollAnswerType;
    }

    public String getPollId() {
        return pollId;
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
        return questionText;
    }

    public String getRequestType() {
        return pollRequestType;
    }

    public String getRequestedMediaType() {
        return requestedMediaType;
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
}
