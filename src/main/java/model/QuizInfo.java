/*
 * Holds a quiz's settings as strings: name, description, dates, status, attempts, pass percentage,
 * time limit, feedback, restrictions and pool, scoring and summary data. Setters follow the field
 * names while many getters use other names: setQuizDesc feeds getDescription, setQuizAttempts
 * feeds getMaxAttempts, setQuizPassPerc feeds getPassingScore and setQuizTime feeds getTimeLimit.
 * Nothing is parsed, so numeric values stay strings.
 */
package model;

public class QuizInfo {

    private String createdDate;
    private String isPool;
    private String poolData;
    private String quizAnswers;
    private String quizAttempts;
    private String quizDesc;
    private String quizEndDate;
    private String quizFeedback;
    private String quizId;
    private String quizMid;
    private String quizName;
    private String quizPassPerc;
    private String quizQuestions;
    private String quizRestrictions;
    private String quizStatus;
    private String quizTime;
    /**
     * Only read here: no method of this class assigns scoringData, scoringMode or summaryMode.
     */
    private String scoringData;
    private String scoringMode;
    private String summaryMode;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getDescription() {
        return quizDesc;
    }

    /**
     * Returns quizFeedback, stored by setQuizFeedback.
     */
    public String getFeedbackMode() {
        return quizFeedback;
    }

    public void setIsPool(String isPool) {
        this.isPool = isPool;
    }

    /**
     * getIsRandomized and getQuestionMode both return isPool, the value stored by setIsPool.
     */
    public String getIsRandomized() {
        return isPool;
    }

    public String getMaxAttempts() {
        return quizAttempts;
    }

    public String getPassingScore() {
        return quizPassPerc;
    }

    public void setPoolData(String poolData) {
        this.poolData = poolData;
    }

    /**
     * Returns poolData, stored by setPoolData.
     */
    public String getQuestionConfig() {
        return poolData;
    }

    public String getQuestionMode() {
        return isPool;
    }

    public void setQuizAnswers(String quizAnswers) {
        this.quizAnswers = quizAnswers;
    }

    public void setQuizAttempts(String quizAttempts) {
        this.quizAttempts = quizAttempts;
    }

    public void setQuizDesc(String quizDesc) {
        this.quizDesc = quizDesc;
    }

    public void setQuizEndDate(String quizEndDate) {
        this.quizEndDate = quizEndDate;
    }

    public void setQuizFeedback(String quizFeedback) {
        this.quizFeedback = quizFeedback;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setQuizName(String quizName) {
        this.quizName = quizName;
    }

    public void setQuizPassPerc(String quizPassPerc) {
        this.quizPassPerc = quizPassPerc;
    }

    public void setQuizQuestions(String quizQuestions) {
        this.quizQuestions = quizQuestions;
    }

    public void setQuizRestrictions(String quizRestrictions) {
        this.quizRestrictions = quizRestrictions;
    }

    public void setQuizStatus(String quizStatus) {
        this.quizStatus = quizStatus;
    }

    public void setQuizTime(String quizTime) {
        this.quizTime = quizTime;
    }

    public String getScoringData() {
        return scoringData;
    }

    public String getScoringMode() {
        return scoringMode;
    }

    /**
     * Returns quizAnswers, the value passed to setQuizAnswers.
     */
    public String getShuffleOptions() {
        return quizAnswers;
    }

    /**
     * Returns quizQuestions, the value passed to setQuizQuestions.
     */
    public String getShuffleQuestions() {
        return quizQuestions;
    }

    public String getSummaryMode() {
        return summaryMode;
    }

    public String getTimeLimit() {
        return quizTime;
    }

    /**
     * Returns quizName, stored by setQuizName.
     */
    public String getTitle() {
        return quizName;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getQuizEndDate() {
        return quizEndDate;
    }

    public String getQuizStatus() {
        return quizStatus;
    }

    public String getQuizRestrictions() {
        return quizRestrictions;
    }

    public void setQuizMid(String quizMid) {
        this.quizMid = quizMid;
    }

    public String getQuizMid() {
        return quizMid;
    }
}
