/*
 * Extends the library's report-list bean with alternate getter and setter names that read and
 * write the inherited fields, and adds three fields of its own. Most methods are one-line
 * delegations, so the value lives in the superclass and several names share it: getCategory,
 * getCustomerId, getLabelId, getOptionId and getSubgroupId all return getGid(), and getId,
 * getRecordId, getReportId and getRevisionId all return getRid(). Only changedTime,
 * occurrenceDueDate and orderFlag are stored in this class.
 */
package model;

import garmevo.infogeonlib.POJO.ReportListBean;

public class Form extends ReportListBean {

    // The report list carries no changed time, so DownloadService treats every pulled form as changed.
    private String changedTime = "0";
    /**
     * Starts as the string "0" rather than null, so getDate and getOccurrenceDuedate return "0"
     * until a setter runs; setOccurrenceDueDate and setOccurrenceDuedate differ only in case and
     * both write it.
     */
    private String occurrenceDueDate = "0";
    private String orderFlag;

    public String getAccountRequired() {
        return getIs_customer_form();
    }

    public String getCategory() {
        return getGid();
    }

    public String getChangedTime() {
        return changedTime;
    }

    public String getCodeForm() {
        return getCode();
    }

    public void setCodeForm(String codeForm) {
        setCode(codeForm);
    }

    /**
     * The Req getters and the Req and Rule setters for comment, discount, GPS and revenue map onto
     * the inherited Mandatory accessors, so for example setCommentRule and setCommentReq overwrite
     * the same flag.
     */
    public int getCommentReq() {
        return getCommentMandatory();
    }

    public void setCommentReq(int commentReq) {
        setCommentMandatory(commentReq);
    }

    public void setCommentRule(int commentRule) {
        setCommentMandatory(commentRule);
    }

    /**
     * getAccountRequired, getCustomerForm and getNeedsAccount read one inherited flag, and
     * setCustomerForm, setIsCustomerForm and setAccountRequired write it, so the three names never
     * disagree.
     */
    public String getCustomerForm() {
        return getIs_customer_form();
    }

    public void setCustomerForm(String customerForm) {
        setIs_customer_form(customerForm);
    }

    public String getCustomerId() {
        return getGid();
    }

    public String getDate() {
        return occurrenceDueDate;
    }

    public String getDescription() {
        return getDetails();
    }

    public int getDiscountReq() {
        return getDiscountMandatory();
    }

    public void setDiscountReq(int discountReq) {
        setDiscountMandatory(discountReq);
    }

    public void setDiscountRule(int discountRule) {
        setDiscountMandatory(discountRule);
    }

    /**
     * Converts the inherited node id with String.valueOf, so a node id of 42 comes back as "42";
     * setNodeId takes the number itself.
     */
    public String getFormId() {
        return String.valueOf(getNid());
    }

    /**
     * getFormType and getLayoutType both return the inherited rules string, which setFormType
     * writes.
     */
    public String getFormType() {
        return getRules();
    }

    public int getGpsReq() {
        return getGpsMandatory();
    }

    public void setGpsReq(int gpsReq) {
        setGpsMandatory(gpsReq);
    }

    public void setGpsRule(int gpsRule) {
        setGpsMandatory(gpsRule);
    }

    public int getId() {
        return getRid();
    }

    /**
     * Writes the same points_form value that setPointsForm writes and that getPoints and
     * getPointsForm read.
     */
    public void setIsPoints(String isPoints) {
        setPoints_form(isPoints);
    }

    public String getItemCount() {
        return getCode();
    }

    /**
     * Reads the revision delta id (getRdid) as a string, not the record id; getRevisionDeltaId
     * returns the same value as a number.
     */
    public String getItemId() {
        return String.valueOf(getRdid());
    }

    public String getLabelId() {
        return getGid();
    }

    public String getLayoutType() {
        return getRules();
    }

    public String getName() {
        return getTitle();
    }

    public String getNeedsAccount() {
        return getIs_customer_form();
    }

    public void setNodeId(int nodeId) {
        setNid(nodeId);
    }

    public String getOccurrenceDuedate() {
        return occurrenceDueDate;
    }

    public void setOccurrenceDueDate(String occurrenceDueDate) {
        this.occurrenceDueDate = occurrenceDueDate;
    }

    public void setOccurrenceDuedate(String occurrenceDueDate) {
        this.occurrenceDueDate = occurrenceDueDate;
    }

    public String getOptionId() {
        return getGid();
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getPoints() {
        return getPoints_form();
    }

    public String getPriceValue() {
        return getVolume();
    }

    public void setRdidValue(String rdidValue) {
        this.occurrenceDueDate = rdidValue;
    }

    public int getRecordId() {
        return getRid();
    }

    public int getReportId() {
        return getRid();
    }

    public int getRevenueReq() {
        return getRevenueMandatory();
    }

    public void setRevenueReq(int revenueReq) {
        setRevenueMandatory(revenueReq);
    }

    public void setRevenueRule(int revenueRule) {
        setRevenueMandatory(revenueRule);
    }

    public int getRevisionDeltaId() {
        return getRdid();
    }

    public int getRevisionId() {
        return getRid();
    }

    public String getShowNotes() {
        return getComment();
    }

    public String getShowTotal() {
        return getRevenue();
    }

    public String getSplitColumns() {
        return getBarcode();
    }

    public String getSubgroupId() {
        return getGid();
    }

    public String getType() {
        return getCode();
    }

    /**
     * Lower-case-d spellings that forward to the inherited due-date accessors, so both spellings
     * reach one value.
     */
    public String getDuedateDetails() {
        return getDueDateDetails();
    }

    public void setDuedateDetails(String dueDateDetails) {
        setDueDateDetails(dueDateDetails);
    }

    public String getDuedateType() {
        return getDueDateType();
    }

    public void setDuedateType(String dueDateType) {
        setDueDateType(dueDateType);
    }

    /**
     * Camel-case wrappers over the library's underscore-named accessors; they store nothing of
     * their own.
     */
    public String getFormWeight() {
        return getForm_weight();
    }

    public void setFormWeight(String formWeight) {
        setForm_weight(formWeight);
    }

    public String getPointsForm() {
        return getPoints_form();
    }

    public void setPointsForm(String pointsForm) {
        setPoints_form(pointsForm);
    }

    public int getPointsLeaderboard() {
        return getPoints_leaderboard();
    }

    public void setPointsLeaderboard(int pointsLeaderboard) {
        setPoints_leaderboard(pointsLeaderboard);
    }

    public int getSubmissionLifetime() {
        return getSubmission_lifetime();
    }

    public void setSubmissionLifetime(int submissionLifetime) {
        setSubmission_lifetime(submissionLifetime);
    }

    public void setIsCustomerForm(String isCustomerForm) {
        setIs_customer_form(isCustomerForm);
    }

    public void setAccountRequired(String accountRequired) {
        setIs_customer_form(accountRequired);
    }

    /**
     * Writes the inherited rules string that getFormType and getLayoutType return.
     */
    public void setFormType(String formType) {
        setRules(formType);
    }
}
