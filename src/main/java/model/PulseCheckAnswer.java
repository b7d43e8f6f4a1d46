/*
 * Holds one pulse-check answer: the answered value, a guid, an upload flag and the response time.
 * setAnswer and setAnsweredValue share one field, as do setCreatedTime and setRespondedTime, which
 * getDate also reads.
 */
package model;

public class PulseCheckAnswer {

    private String answeredValue;
    private String guid;
    /**
     * An int with no getter in this class; callers choose the values it takes.
     */
    private int isUploaded;
    private String respondedTime;

    public String getAnswer() {
        return answeredValue;
    }

    public void setAnswer(String answer) {
        this.answeredValue = answer;
    }

    public String getAnsweredValue() {
        return answeredValue;
    }

    public void setAnsweredValue(String answeredValue) {
        this.answeredValue = answeredValue;
    }

    public void setCreatedTime(String createdTime) {
        this.respondedTime = createdTime;
    }

    public String getDate() {
        return respondedTime;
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
}
