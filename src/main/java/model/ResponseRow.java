package model;

public class ResponseRow {

    private String answer;
    private String guid;
    private String key;
    private String name;
    private int pcaid;
    private String response;
    private String submittedTime;
    private String userName;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPcaid() {
        return pcaid;
    }

    public void setPcaid(int pcaid) {
        this.pcaid = pcaid;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getSubmittedTime() {
        return submittedTime;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
