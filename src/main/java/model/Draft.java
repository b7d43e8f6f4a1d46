/*
 * Holds one saved form draft: the form id and title, the account it belongs to, its dates, and the
 * entered answers as a single JSON string. Several getters are alternate names over one field, so
 * callers may read fullJson as the answer, the branching JSON or the form data, and id as draftId.
 */
package model;

public class Draft {

    /**
     * setAccountGuid and setCustomerGuid both write it, and getCustomerGuid reads it.
     */
    private String accountGuid;
    private String accountName;
    /**
     * Read by both getDisplayDate and getSavedDate, so the shown date is the saved string as is.
     */
    private String date;
    private String dueDate;
    /**
     * Returned unchanged by getAnswer, getBranchingJson, getFormData and getFullJson; no parsing
     * happens here.
     */
    private String fullJson;
    private int id;
    private String nid;
    /**
     * A long kept beside the string dueDate; the class does not keep the two in step, so setting
     * one leaves the other as it was.
     */
    private long parsedDueDate;
    private String title;
    private int type;

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAnswer() {
        return fullJson;
    }

    public String getBranchingJson() {
        return fullJson;
    }

    public String getCustomerGuid() {
        return accountGuid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDisplayDate() {
        return date;
    }

    public int getDraftId() {
        return id;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getFormData() {
        return fullJson;
    }

    public String getFormId() {
        return nid;
    }

    public String getFormName() {
        return title;
    }

    public void setFullJson(String fullJson) {
        this.fullJson = fullJson;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public int getOccurrenceType() {
        return type;
    }

    public void setParsedDueDate(long parsedDueDate) {
        this.parsedDueDate = parsedDueDate;
    }

    public String getSavedDate() {
        return date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
    public String getFullJson() {
        return fullJson;
    }

    /**
     * Writes the same id field as setId; getDraftId reads it.
     */
    public void setDraftId(int draftId) {
        this.id = draftId;
    }

    /**
     * Same field as setAccountGuid, so the later call wins.
     */
    public void setCustomerGuid(String customerGuid) {
        this.accountGuid = customerGuid;
    }
}
