package model;

public class SubmissionRecord {

    private String answers;
    private String moduleId;
    private String pollId;
    private String status;
    private String takenTime;

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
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

    public String getAnswers() {
        return answers;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getPollId() {
        return pollId;
    }

    public String getStatus() {
        return status;
    }

    public String getTakenTime() {
        return takenTime;
    }
}
