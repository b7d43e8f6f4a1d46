/*
 * Carries the listing data of one form submission as a mutable bean whose many setters and getters
 * alias a handful of fields. The title field, for example, is written by setTitle, setFormName,
 * setFormTitle and setHeaderTitle and read by getTitle and getFormName, so whichever setter ran
 * last decides the name. The id fields follow the same pattern, so ids with different names are
 * not independent values.
 */
package model;

public class FormSubmission {

    /**
     * Filled by setFormCategory or setOptionId.
     */
    private String categoryId;
    /**
     * Written by both setChildCount and setInstanceCount, so each overwrites the other.
     */
    private int count;
    private String custGuid;
    private String dueDate;
    /**
     * Read back only through getOccurrence.
     */
    private String formDescription;
    private int formId;
    /**
     * Written by setNid and setFormIndex, and read by getNid and getNodeId.
     */
    private int nid;
    /**
     * Written by setRdid, setGroupId and setPlaybackKey, and returned by getId as well as getRdid.
     */
    private int rdid;
    /**
     * Written by setRid, setRecordId and setSourceId.
     */
    private int rid;
    /**
     * Written by setSid and setSubmissionId, and getSessionId and getSubmissionId return the same
     * value.
     */
    private int sid;
    private String status;
    /**
     * Also returned by getInstanceValue and getLabel.
     */
    private String submittedDate;
    private String title;
    /**
     * No method here sets it, so getUserGroupId returns null on a new instance.
     */
    private String userGroupId;

    public String getCategoryId() {
        return categoryId;
    }

    public void setChildCount(int childCount) {
        this.count = childCount;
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
        return custGuid;
    }

    public void setCustomerGuid(String customerGuid) {
        this.custGuid = customerGuid;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setFormCategory(String formCategory) {
        this.categoryId = formCategory;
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
        this.nid = formIndex;
    }

    public String getFormName() {
        return title;
    }

    public void setFormName(String formName) {
        this.title = formName;
    }

    public void setFormTitle(String formTitle) {
        this.title = formTitle;
    }

    public void setGroupId(int groupId) {
        this.rdid = groupId;
    }

    public void setHeaderTitle(String headerTitle) {
        this.title = headerTitle;
    }

    public int getId() {
        return rdid;
    }

    public void setInstanceCount(int instanceCount) {
        this.count = instanceCount;
    }

    public String getInstanceValue() {
        return submittedDate;
    }

    public String getLabel() {
        return submittedDate;
    }

    public int getNid() {
        return nid;
    }

    public void setNid(int nid) {
        this.nid = nid;
    }

    public int getNodeId() {
        return nid;
    }

    public String getOccurrence() {
        return formDescription;
    }

    public void setOptionId(String optionId) {
        this.categoryId = optionId;
    }

    public void setPlaybackKey(int playbackKey) {
        this.rdid = playbackKey;
    }

    public int getRdid() {
        return rdid;
    }

    public void setRdid(int rdid) {
        this.rdid = rdid;
    }

    public void setRecordId(int recordId) {
        this.rid = recordId;
    }

    /**
     * Converts the int formId to text: formId 42 gives "42", and an unset formId gives "0".
     */
    public String getReportId() {
        return String.valueOf(formId);
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getSessionId() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setSourceId(int sourceId) {
        this.rid = sourceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSubmissionId() {
        return sid;
    }

    public void setSubmissionId(int submissionId) {
        this.sid = submissionId;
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
