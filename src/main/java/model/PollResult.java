/*
 * Records one poll response as strings: poll id, module id, answers, status and taken time.
 * setModuleId fills mid and setAnswers fills pollInfo, so those values come back through getMid
 * and getPollInfo.
 */
package model;

public class PollResult {

    private String mid;
    private String pollId;
    private String pollInfo;
    private String status;
    private String takenTime;

    public String getMid() {
        return mid;
    }

    public String getPollId() {
        return pollId;
    }

    public String getPollInfo() {
        return pollInfo;
    }

    public String getStatus() {
        return status;
    }

    public String getTakenTime() {
        return takenTime;
    }

    public void setAnswers(String answers) {
        this.pollInfo = answers;
    }

    public void setModuleId(String moduleId) {
        this.mid = moduleId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTakenTime(String takenTime) {
        this.takenTime = takenTime;
    }
}
