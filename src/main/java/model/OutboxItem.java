/*
 * Holds one outbox entry as plain strings: identifiers, a title, a due date, a status, a type and
 * a JSON code payload. Each accessor reads or writes its field with no checks or conversions, so
 * any field left unset reads back as null.
 */
package model;

public class OutboxItem {

    /**
     * Kept as a raw string; nothing in this class parses or checks the JSON.
     */
    private String codeJson;
    private String dueDate;
    private String guid;
    private String nid;
    private String status;
    private String submissionId;
    private String title;
    private String type;

    public String getCodeJson() {
        return codeJson;
    }

    public void setCodeJson(String codeJson) {
        this.codeJson = codeJson;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    /**
     * Writes the same type field as setType, so getType returns whichever of the two setters ran
     * last.
     */
    public void setOccurrenceType(String occurrenceType) {
        this.type = occurrenceType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
