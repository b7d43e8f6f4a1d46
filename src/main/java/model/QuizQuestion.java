/*
 * Holds one quiz question as strings: ids, text, type, request and answer types, media, points,
 * weight, tags, status, creation, time limit and section. Much of the class is aliases: questionId
 * backs getId, getKeyId, getQuestionId and getQuestionKey; points backs getMarks, getPoints and
 * getScore; questionType backs getItemType, getListType, getQuestionType and getType; mediaType
 * backs getFormat, getMediaType and getRequestedMediaType. Changing one of these fields therefore
 * changes every getter that reads it.
 */
package model;

public class QuizQuestion {

    /**
     * answer, correctAnswer, hint, options, required and sectionId are write-only in this class:
     * each has a setter but no getter.
     */
    private String answer;
    private String answerType;
    private String correctAnswer;
    private String explanation;
    private String hint;
    private String mediaPath;
    private String mediaType;
    private String options;
    private String points;
    private String questionCreated;
    private String questionId;
    private String questionStatus;
    private String questionTags;
    private String questionText;
    private String questionType;
    private String questionWeight;
    private String quizId;
    private String requestType;
    private String required;
    private String sectionId;
    private String timeLimit;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    /**
     * Feedback and explanation are one field, so getFeedback always equals getExplanation.
     */
    public String getFeedback() {
        return explanation;
    }

    public String getFormat() {
        return mediaType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getId() {
        return questionId;
    }

    public String getItemType() {
        return questionType;
    }

    public String getKeyId() {
        return questionId;
    }

    /**
     * getKind returns requestType, the same value as getRequestType, not questionType.
     */
    public String getKind() {
        return requestType;
    }

    public String getListType() {
        return questionType;
    }

    public String getMarks() {
        return points;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * setQuestion and setQuestionText both write questionText, which getTitle and getQuestionText
     * return.
     */
    public void setQuestion(String question) {
        this.questionText = question;
    }

    public void setQuestionCreated(String questionCreated) {
        this.questionCreated = questionCreated;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionKey() {
        return questionId;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public void setQuestionTags(String questionTags) {
        this.questionTags = questionTags;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    /**
     * Weight is kept apart from points; setting one leaves the other unchanged.
     */
    public void setQuestionWeight(String questionWeight) {
        this.questionWeight = questionWeight;
    }

    public String getQuizId() {
        return quizId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestedMediaType() {
        return mediaType;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getScore() {
        return points;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Stored as a string; nothing in this class parses it into a duration.
     */
    public String getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public String getTitle() {
        return questionText;
    }

    public String getType() {
        return questionType;
    }

    public String getQuestionWeight() {
        return questionWeight;
    }

    public String getQuestionTags() {
        return questionTags;
    }

    public String getQuestionCreated() {
        return questionCreated;
    }

    public String getQuestionStatus() {
        return questionStatus;
    }
}
