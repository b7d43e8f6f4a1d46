/*
 * Read-only view of a content score. Every field is a String, including numeric-looking ones such
 * as maxScore, passPerc and points, so callers parse them themselves. No method or constructor
 * here assigns a field, so on a new instance every getter returns null.
 */
package model;

public class HtmlScore {

    private String completionStatus;
    private String docId;
    private String docType;
    private String maxScore;
    private String mid;
    private String passPerc;
    private String points;
    private String quizInfo;
    private String status;
    private String successStatus;
    private String takenDate;

    public String getCompletionStatus() {
        return completionStatus;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocType() {
        return docType;
    }

    public String getMaxScore() {
        return maxScore;
    }

    public String getMid() {
        return mid;
    }

    public String getPassPerc() {
        return passPerc;
    }

    public String getPoints() {
        return points;
    }

    public String getQuizInfo() {
        return quizInfo;
    }

    public String getStatus() {
        return status;
    }

    public String getSuccessStatus() {
        return successStatus;
    }

    public String getTakenDate() {
        return takenDate;
    }
}
