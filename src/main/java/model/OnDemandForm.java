/*
 * Describes one on-demand form question with its group, creation date, upload flag and question
 * type. The int isUploaded is written by setIsUploaded, setStatus and setCreatedFlag and read by
 * getIsUploaded and getStatus, so calling setStatus(2) makes getIsUploaded() return 2. The created
 * date and the question title can each also be reached through several names.
 */
package model;

public class OnDemandForm {

    private String assignedGroup;
    /**
     * Written by setCreatedDate and setCreatedTime, and read by getCreatedDate, getCreatedTime and
     * getDate.
     */
    private String createdDate;
    private String guid;
    private int isUploaded;
    /**
     * Written by setQuestion and setQuestionTitle, and read by getQuestion, getQuestionTitle and
     * getTitle.
     */
    private String questionTitle;
    private int questionType;

    public String getAssignedGroup() {
        return assignedGroup;
    }

    public void setAssignedGroup(String assignedGroup) {
        this.assignedGroup = assignedGroup;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCreatedFlag(int createdFlag) {
        this.isUploaded = createdFlag;
    }

    public void setCreatedTime(String createdTime) {
        this.createdDate = createdTime;
    }

    public String getDate() {
        return createdDate;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getIsUploaded() {
        return isUploaded;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public void setQuestion(String question) {
        this.questionTitle = question;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        this.questionTitle = questionTitle;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setStatus(int status) {
        this.isUploaded = status;
    }

    public String getTitle() {
        return questionTitle;
    }

    public String getQuestion() {
        return questionTitle;
    }

    public String getCreatedTime() {
        return createdDate;
    }

    public int getStatus() {
        return isUploaded;
    }
}
