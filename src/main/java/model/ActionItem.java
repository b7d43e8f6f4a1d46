/*
 * Holds one lead or deal row in many string and int fields covering the lead, its account,
 * assignment, stages, dates, location and numbered columns. There is no logic: every accessor
 * reads or writes one field. Several getters read a field under another name, such as getDueDate
 * reading edc and getStageId reading dealStage. Near-duplicate fields such as lat and latitude or
 * pin and pincode are separate, so a value set through one is not visible through the other. int
 * fields read 0 until set.
 */
package model;

public class ActionItem {

    /**
     * Read by both getAccount and getAccountGuid, and written only by setAccount.
     */
    private String account;
    private String accountId;
    private int accountLinked;
    /**
     * getAccountStatus and getAccountType both return this int; no separate account status field
     * exists.
     */
    private int accountType;
    private String actionId;
    private String actionValue;
    private String address;
    private String assignedAccount;
    private String assignedById;
    private String assignedByName;
    private int assignedTo;
    private int assignedType;
    /**
     * cid is a String, while leadCid is an int read by getLeadCid; setting one does not touch the
     * other.
     */
    private String cid;
    private String city;
    /**
     * Three separate close dates are kept. closeDate is read by getCloseDate and getClosedDate,
     * closureDate by getClosureDate, and leadCloseDate by getEndTime. Setting one leaves the
     * others unchanged.
     */
    private String closeDate;
    private String closed;
    private String closure;
    private String closureDate;
    /**
     * The column fields mix types: column0, column2, column11, column12 and column13 are int, and
     * the rest are String, so each setter takes the matching type.
     */
    private int column0;
    private String column10;
    private int column11;
    private int column12;
    private int column13;
    private String column15;
    private String column17;
    private int column2;
    private String column21;
    private String column3;
    private String column4;
    private String column5;
    private String column6;
    private String column7;
    private String column8;
    private String column9;
    private String company;
    /**
     * created, createdOn and leadCreated are distinct; getCreated, getCreatedOn and getCreatedTime
     * read them in that order.
     */
    private String created;
    /**
     * Also returned by getAssignedUserId, while getAssignedUserName returns manager; neither of
     * those getters has a field of its own.
     */
    private String createdBy;
    private String createdOn;
    /**
     * Also returned by getCampaign.
     */
    private int dealSource;
    /**
     * getDealStage and getStageId both read dealStage. The separate stage field is read by
     * getStage, and leadStage is a third independent int.
     */
    private int dealStage;
    private int deletedFlag;
    private String designation;
    private int dueIn;
    /**
     * Read by both getEdc and getDueDate, and written by setEdc.
     */
    private String edc;
    /**
     * email, emailId and leadEmail are three independent strings with their own setters.
     */
    private String email;
    private String emailId;
    private int groupId;
    private String guid;
    /**
     * lat/latitude and lng/longitude are separate pairs, so for example setLat does not change
     * what getLatitude returns.
     */
    private String lat;
    private String latitude;
    private int leadCid;
    private String leadCloseDate;
    private String leadCreated;
    private String leadCreatedBy;
    private String leadEmail;
    private String leadGuid;
    /**
     * Written by both setId and setLeadId and returned by getLeadId; no separate id field exists.
     */
    private int leadId;
    private int leadMid;
    private String leadMobile;
    private String leadName;
    private int leadStage;
    private String lng;
    private String longitude;
    private String manager;
    /**
     * mid and leadMid are separate ints, read by getMid and getLeadMid.
     */
    private int mid;
    /**
     * getPhone and setPhone are aliases of getMobile and setMobile on this field.
     */
    private String mobile;
    private String name;
    private String notes;
    private String ownerName;
    /**
     * pin and pincode are independent; a value set on one is not visible through the other's
     * getter.
     */
    private String pin;
    private String pincode;
    /**
     * primaryDetail, secondaryDetail, schedule, actionId, assignedById and assignedByName are set
     * through the setters at the end of the class.
     */
    private String primaryDetail;
    /**
     * product and program each have two getters returning the same int: getProduct and
     * getProductId, and getProgram and getProgramId.
     */
    private int product;
    private int program;
    private String schedule;
    private String secondaryDetail;
    private int source;
    private int stage;
    private int status;
    /**
     * Separate from status, which has its own getter and setter.
     */
    private int syncStatus;
    /**
     * getLastActionTime reads this field too; updatedOn is a separate field read by getUpdatedOn.
     */
    private String updated;
    private String updatedOn;
    private String userId;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccountGuid() {
        return account;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountLinked(int accountLinked) {
        this.accountLinked = accountLinked;
    }

    public int getAccountStatus() {
        return accountType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionValue(String actionValue) {
        this.actionValue = actionValue;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAssignedAccount(String assignedAccount) {
        this.assignedAccount = assignedAccount;
    }

    public String getAssignedById() {
        return assignedById;
    }

    public String getAssignedByName() {
        return assignedByName;
    }

    public void setAssignedTo(int assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setAssignedType(int assignedType) {
        this.assignedType = assignedType;
    }

    public String getAssignedUserId() {
        return createdBy;
    }

    public String getAssignedUserName() {
        return manager;
    }

    public int getCampaign() {
        return dealSource;
    }

    public String getCid() {
        return cid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public String getClosed() {
        return closed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public String getClosedDate() {
        return closeDate;
    }

    public void setClosure(String closure) {
        this.closure = closure;
    }

    public String getClosureDate() {
        return closureDate;
    }

    public void setClosureDate(String closureDate) {
        this.closureDate = closureDate;
    }

    public void setColumn0(int column0) {
        this.column0 = column0;
    }

    public void setColumn10(String column10) {
        this.column10 = column10;
    }

    public void setColumn11(int column11) {
        this.column11 = column11;
    }

    public void setColumn12(int column12) {
        this.column12 = column12;
    }

    public void setColumn13(int column13) {
        this.column13 = column13;
    }

    public void setColumn15(String column15) {
        this.column15 = column15;
    }

    public void setColumn17(String column17) {
        this.column17 = column17;
    }

    public void setColumn2(int column2) {
        this.column2 = column2;
    }

    public void setColumn21(String column21) {
        this.column21 = column21;
    }

    public void setColumn3(String column3) {
        this.column3 = column3;
    }

    public void setColumn4(String column4) {
        this.column4 = column4;
    }

    public void setColumn5(String column5) {
        this.column5 = column5;
    }

    public void setColumn6(String column6) {
        this.column6 = column6;
    }

    public void setColumn7(String column7) {
        this.column7 = column7;
    }

    public void setColumn8(String column8) {
        this.column8 = column8;
    }

    public void setColumn9(String column9) {
        this.column9 = column9;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getCreatedTime() {
        return leadCreated;
    }

    public int getDealSource() {
        return dealSource;
    }

    public void setDealSource(int dealSource) {
        this.dealSource = dealSource;
    }

    public int getDealStage() {
        return dealStage;
    }

    public void setDealStage(int dealStage) {
        this.dealStage = dealStage;
    }

    public void setDeletedFlag(int deletedFlag) {
        this.deletedFlag = deletedFlag;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDueDate() {
        return edc;
    }

    public int getDueIn() {
        return dueIn;
    }

    public String getEdc() {
        return edc;
    }

    public void setEdc(String edc) {
        this.edc = edc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getEndTime() {
        return leadCloseDate;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setId(int id) {
        this.leadId = id;
    }

    public String getLastActionTime() {
        return updated;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLeadCid(int leadCid) {
        this.leadCid = leadCid;
    }

    public void setLeadCloseDate(String leadCloseDate) {
        this.leadCloseDate = leadCloseDate;
    }

    public void setLeadCreated(String leadCreated) {
        this.leadCreated = leadCreated;
    }

    public void setLeadCreatedBy(String leadCreatedBy) {
        this.leadCreatedBy = leadCreatedBy;
    }

    public void setLeadEmail(String leadEmail) {
        this.leadEmail = leadEmail;
    }

    public void setLeadGuid(String leadGuid) {
        this.leadGuid = leadGuid;
    }

    public int getLeadId() {
        return leadId;
    }

    public void setLeadId(int leadId) {
        this.leadId = leadId;
    }

    public void setLeadMid(int leadMid) {
        this.leadMid = leadMid;
    }

    public void setLeadMobile(String leadMobile) {
        this.leadMobile = leadMobile;
    }

    public String getLeadName() {
        return leadName;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public void setLeadStage(int leadStage) {
        this.leadStage = leadStage;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getPhone() {
        return mobile;
    }

    public void setPhone(String phone) {
        this.mobile = phone;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getPrimaryDetail() {
        return primaryDetail;
    }

    public int getProduct() {
        return product;
    }

    public void setProduct(int product) {
        this.product = product;
    }

    public int getProductId() {
        return product;
    }

    public int getProgram() {
        return program;
    }

    public void setProgram(int program) {
        this.program = program;
    }

    public int getProgramId() {
        return program;
    }

    public String getSchedule() {
        return schedule;
    }

    public String getSecondaryDetail() {
        return secondaryDetail;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public int getStageId() {
        return dealStage;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSyncStatus(int syncStatus) {
        this.syncStatus = syncStatus;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLeadCid() {
        return leadCid;
    }

    public String getEmailId() {
        return emailId;
    }

    public int getLeadMid() {
        return leadMid;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public int getAssignedType() {
        return assignedType;
    }

    public String getAssignedAccount() {
        return assignedAccount;
    }

    public String getLeadCreatedBy() {
        return leadCreatedBy;
    }

    public String getLeadGuid() {
        return leadGuid;
    }

    public String getClosure() {
        return closure;
    }

    public int getAccountLinked() {
        return accountLinked;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public void setAssignedById(String assignedById) {
        this.assignedById = assignedById;
    }

    public void setAssignedByName(String assignedByName) {
        this.assignedByName = assignedByName;
    }

    public void setPrimaryDetail(String primaryDetail) {
        this.primaryDetail = primaryDetail;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setSecondaryDetail(String secondaryDetail) {
        this.secondaryDetail = secondaryDetail;
    }
}
