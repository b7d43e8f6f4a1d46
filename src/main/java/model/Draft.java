package model;

public class Draft {

    private String accountGuid;
    private String accountName;
    private String answer;
    private String branchingJson;
    private String customerGuid;
    private String date;
    private String displayDate;
    private int draftId;
    private String dueDate;
    private String formData;
    private String formId;
    private String formName;
    private String fullJson;
    private int id;
    private String nid;
    private int occurrenceType;
    private long parsedDueDate;
    private String savedDate;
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
        return answer;
    }

    public String getBranchingJson() {
        return branchingJson;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDisplayDate() {
        return displayDate;
    }

    public int getDraftId() {
        return draftId;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getFormData() {
        return formData;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormName() {
        return formName;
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
        return occurrenceType;
    }

    public void setParsedDueDate(long parsedDueDate) {
        this.parsedDueDate = parsedDueDate;
    }

    public String getSavedDate() {
        return savedDate;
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

    public void setDraftId(int draftId) {
        this.draftId = draftId;
    }

    public void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }
}
