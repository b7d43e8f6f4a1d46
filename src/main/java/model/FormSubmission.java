package model;

public class FormSubmission {

    private String categoryId;
    private int childCount;
    private int count;
    private String custGuid;
    private String customerGuid;
    private String dueDate;
    private String formCategory;
    private String formDescription;
    private int formId;
    private int formIndex;
    private String formName;
    private String formTitle;
    private int groupId;
    private String headerTitle;
    private int id;
    private int instanceCount;
    private String instanceValue;
    private String label;
    private int nid;
    private int nodeId;
    private String occurrence;
    private String optionId;
    private int playbackKey;
    private int rdid;
    private int recordId;
    private String reportId;
    private int rid;
    private int sessionId;
    private int sid;
    private int sourceId;
    private String status;
    private int submissionId;
    private String submittedDate;
    private String title;
    private String userGroupId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public int getCount() {
        return count;
    }

    public String getCustGuid() {
        return custGuid;
    }

    public void setCustGuid(String custGuid) {
        this.custGuid = custGuid;
    }

    public String getCustomerGuid() {
        return customerGuid;
    }

    public void setCustomerGuid(String customerGuid) {
        this.customerGuid = customerGuid;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFormCategory(String formCategory) {
        this.formCategory = formCategory;
    }

    public void setFormDescription(String formDescription) {
        this.formDescription = formDescription;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setFormIndex(int formIndex) {
        this.formIndex = formIndex;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public void setFormTitle(String formTitle) {
        this.formTitle = formTitle;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public int getId() {
        return id;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    public String getInstanceValue() {
        return instanceValue;
    }

    public String getLabel() {
        return label;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getNodeId() {
        return nodeId;
    }

    public String getOccurrence() {
        return occurrence;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setPlaybackKey(int playbackKey) {
        this.playbackKey = playbackKey;
    }

    public int getRdid() {
        return rdid;
    }

    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getReportId() {
        return reportId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(int submissionId) {
        this.submissionId = submissionId;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUserGroupId() {
        return userGroupId;
    }
}
