/*
 * Pairs an answer with a question index, which no method here sets, so the index starts at 0.
 */
package model;

public class FormRecord {

    private String answer;
    private int questionIndex;

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }
}
