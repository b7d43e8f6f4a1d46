/*
 * Carries an answer string and its type, with setters only and no getters.
 */
package model;

public class QuizAnswer {

    private String answer;
    private String type;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setType(String type) {
        this.type = type;
    }
}
