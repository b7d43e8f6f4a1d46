/*
 * Holds one submitted response as plain fields: an identifier string, an integer id, the response
 * text, a submission time and a user name. Some setters and getters are paired aliases over the
 * same field, so either name reads or writes the same value.
 */
package model;

public class ResponseRow {

    private String guid;
    private int pcaid;
    private String response;
    private String submittedTime;
    private String userName;

    /**
     * Writes the same field as setResponse, so whichever of the two is called last wins.
     */
    public void setAnswer(String answer) {
        this.response = answer;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setKey(String key) {
        this.guid = key;
    }

    public String getName() {
        return userName;
    }

    public void setName(String name) {
        this.userName = name;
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
