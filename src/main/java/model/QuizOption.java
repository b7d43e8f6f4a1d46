/*
 * Holds one quiz answer option as strings: ids for the option, question and quiz, option text, the
 * answer flag, scores, status and creation date. The answer flag is read through both
 * getCorrectFlag and getIsCorrect, and the option id through both getId and getValue.
 */
package model;

public class QuizOption {

    private String answer;
    /**
     * answerScore and answerScoreDec are separate strings with their own setters and getters;
     * neither is derived from the other.
     */
    private String answerScore;
    private String answerScoreDec;
    private String createdDate;
    /**
     * explanation and feedback start empty rather than null, and no method here changes them, so
     * getExplanation and getFeedback never return null.
     */
    private String explanation = "";
    private String feedback = "";
    private String optionId;
    private String optionText;
    private String questionId;
    private String quizId;
    private String status;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setAnswerScore(String answerScore) {
        this.answerScore = answerScore;
    }

    public void setAnswerScoreDec(String answerScoreDec) {
        this.answerScoreDec = answerScoreDec;
    }

    public String getCorrectFlag() {
        return answer;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getId() {
        return optionId;
    }

    public String getIsCorrect() {
        return answer;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setOptionText(String optionText) {
        this.optionText = optionText;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns optionText, stored by setOptionText.
     */
    public String getText() {
        return optionText;
    }

    public String getValue() {
        return optionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public String getQuizId() {
        return quizId;
    }

    public String getAnswerScore() {
        return answerScore;
    }

    public String getAnswerScoreDec() {
        return answerScoreDec;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getStatus() {
        return status;
    }
}
