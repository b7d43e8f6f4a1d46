package model;

import garmevo.infogeonlib.POJO.ReportListBean;

public class Form extends ReportListBean {

    private String accountRequired;
    private String category;
    private String changedTime;
    private String codeForm;
    private int commentReq;
    private int commentRule;
    private String customerForm;
    private String customerId;
    private String date;
    private String description;
    private int discountReq;
    private int discountRule;
    private String formId;
    private String formType;
    private int gpsReq;
    private int gpsRule;
    private int id;
    private String isPoints;
    private String itemCount;
    private String itemId;
    private String labelId;
    private String layoutType;
    private String name;
    private String needsAccount;
    private int nodeId;
    private String occurrenceDueDate;
    private String optionId;
    private String orderFlag;
    private String points;
    private String priceValue;
    private String rdidValue;
    private int recordId;
    private int reportId;
    private int revenueReq;
    private int revenueRule;
    private int revisionDeltaId;
    private int revisionId;
    private String showNotes;
    private String showTotal;
    private String splitColumns;
    private String subgroupId;
    private String type;

    public String getAccountRequired() {
        return accountRequired;
    }

    public String getCategory() {
        return category;
    }

    public String getChangedTime() {
        return changedTime;
    }

    public String getCodeForm() {
        return codeForm;
    }

    public void setCodeForm(String codeForm) {
        this.codeForm = codeForm;
    }

    public int getCommentReq() {
        return commentReq;
    }

    public void setCommentReq(int commentReq) {
        this.commentReq = commentReq;
    }

    public void setCommentRule(int commentRule) {
        this.commentRule = commentRule;
    }

    public String getCustomerForm() {
        return customerForm;
    }

    public void setCustomerForm(String customerForm) {
        this.customerForm = customerForm;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public int getDiscountReq() {
        return discountReq;
    }

    public void setDiscountReq(int discountReq) {
        this.discountReq = discountReq;
    }

    public void setDiscountRule(int discountRule) {
        this.discountRule = discountRule;
    }

    public String getFormId() {
        return formId;
    }

    public String getFormType() {
        return formType;
    }

    public int getGpsReq() {
        return gpsReq;
    }

    public void setGpsReq(int gpsReq) {
        this.gpsReq = gpsReq;
    }

    public void setGpsRule(int gpsRule) {
        this.gpsRule = gpsRule;
    }

    public int getId() {
        return id;
    }

    public void setIsPoints(String isPoints) {
        this.isPoints = isPoints;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getItemId() {
        return itemId;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLayoutType() {
        return layoutType;
    }

    public String getName() {
        return name;
    }

    public String getNeedsAccount() {
        return needsAccount;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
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
        return optionId;
    }

    public String getOrderFlag() {
        return orderFlag;
    }

    public String getPoints() {
        return points;
    }

    public String getPriceValue() {
        return priceValue;
    }

    public void setRdidValue(String rdidValue) {
        this.rdidValue = rdidValue;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getReportId() {
        return reportId;
    }

    public int getRevenueReq() {
        return revenueReq;
    }

    public void setRevenueReq(int revenueReq) {
        this.revenueReq = revenueReq;
    }

    public void setRevenueRule(int revenueRule) {
        this.revenueRule = revenueRule;
    }

    public int getRevisionDeltaId() {
        return revisionDeltaId;
    }

    public int getRevisionId() {
        return revisionId;
    }

    public String getShowNotes() {
        return showNotes;
    }

    public String getShowTotal() {
        return showTotal;
    }

    public String getSplitColumns() {
        return splitColumns;
    }

    public String getSubgroupId() {
        return subgroupId;
    }

    public String getType() {
        return type;
    }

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
        this.accountRequired = accountRequired;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }
}
