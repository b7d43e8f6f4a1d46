/*
 * Holds one quiz attempt result as strings: quiz id, module id, answers, scores, percentages,
 * outcome, status, timing and device and sync values. Several setters and getters reach shared
 * fields under other names: setQuizId writes docId, setModuleId and setMid write mid,
 * setCompletionStatus writes outcomeStatus, setSuccessStatus writes outcome, and getQuizInfo
 * returns the answers. No value is computed here; scores and percentages are whatever the caller
 * stored.
 */
package model;

public class QuizResult {

    private String answers;
    /**
     * deviceType, entityType, interactionData, note, scoreRaw, startTime and syncStatus have
     * setters but no getters in this class.
     */
    private String deviceType;
    private String docId;
    private String entityType;
    private String interactionData;
    private String maxScore;
    private String mid;
    private String note;
    private String outcome;
    private String outcomeStatus;
    /**
     * percent and percentage are two independent fields; setting one leaves the other unchanged.
     */
    private String percent;
    private String percentage;
    private String resultType;
    private String score;
    private String scoreRaw;
    private String startTime;
    private String status;
    private String syncStatus;
    private String takenTime;

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public void setCompletionStatus(String completionStatus) {
        this.outcomeStatus = completionStatus;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    /**
     * getDocType returns resultType, not docId, so it always matches getResultType.
     */
    public String getDocType() {
        return resultType;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setInteractionData(String interactionData) {
        this.interactionData = interactionData;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getModuleId() {
        return mid;
    }

    public void setModuleId(String moduleId) {
        this.mid = moduleId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOutcome() {
        return outcome;
    }

    public void setOutcome(String outcome) {
        this.outcome = outcome;
    }

    public String getOutcomeStatus() {
        return outcomeStatus;
    }

    public void setOutcomeStatus(String outcomeStatus) {
        this.outcomeStatus = outcomeStatus;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    /**
     * Returns the same score string as getScore; scoreRaw is stored apart and read by neither.
     */
    public String getPoints() {
        return score;
    }

    public void setQuizId(String quizId) {
        this.docId = quizId;
    }

    public String getQuizInfo() {
        return answers;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreRaw(String scoreRaw) {
        this.scoreRaw = scoreRaw;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccessStatus(String successStatus) {
        this.outcome = successStatus;
    }

    public void setSyncStatus(String syncStatus) {
        this.syncStatus = syncStatus;
    }

    /**
     * getTakenDate and getTakenTime both return takenTime.
     */
    public String getTakenDate() {
        return takenTime;
    }

    public String getTakenTime() {
        return takenTime;
    }

    public void setTakenTime(String takenTime) {
        this.takenTime = takenTime;
    }
}
