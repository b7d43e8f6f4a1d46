/*
 * Holds one assigned question with its answer, creator name, guid, picture, type and time. Several
 * accessor names share one field: time backs the created date, created time and time accessors,
 * pic backs the image URL and URI accessors, and the type accessors read and write questionType.
 * The last setter called on a shared field wins; for example, setCreatedDate followed by setTime
 * leaves only the second value.
 */
package model;

public class AssignedQuestion {

    private String answer;
    private String createdByName;
    private String guid;
    private String pic;
    private String question;
    /**
     * Stays 0 until setQuestionType or setType is called, because it is a primitive int.
     */
    private int questionType;
    private String time;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public void setCreatedDate(String createdDate) {
        this.time = createdDate;
    }

    public String getCreatedTime() {
        return time;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getImageUrl() {
        return pic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getType() {
        return questionType;
    }

    public void setUri(String uri) {
        this.pic = uri;
    }

    public void setType(int type) {
        this.questionType = type;
    }

    public void setCreatedTime(String createdTime) {
        this.time = createdTime;
    }
}
