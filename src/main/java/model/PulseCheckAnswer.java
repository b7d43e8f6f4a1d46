package model;

public class PulseCheckAnswer {

    private String answer;
    private String answeredValue;
    private String createdTime;
    private String date;
    private String guid;
    private int isUploaded;
    private String respondedTime;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnsweredValue() {
        return answeredValue;
    }

    public void setAnsweredValue(String answeredValue) {
        this.answeredValue = answeredValue;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getDate() {
        return date;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIsUploaded(int isUploaded) {
        this.isUploaded = isUploaded;
    }

    public String getRespondedTime() {
        return respondedTime;
    }

    public void setRespondedTime(String respondedTime) {
        this.respondedTime = respondedTime;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
