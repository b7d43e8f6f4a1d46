/*
 * Holds one reward record as string fields, filled through setters and read back through getters.
 * Several getters are aliases that expose one field under another name, for example getPrice and
 * getAmount both return amount, and getSentBy returns fromName, so a field set once shows up under
 * every alias that reads it. No field is parsed or checked; numbers, flags and dates stay as the
 * text they were set to.
 */
package model;

public class Reward {

    /**
     * Every field is a String and is null until its setter is called.
     */
    private String amount;
    private String approved;
    private String cashValue;
    private String cmid;
    private String confiscatedSlip;
    private String createdBy;
    private String createdOn;
    private String currencyOption;
    private String description;
    private String eligibility;
    private String fromName;
    private String fromUser;
    private String guid;
    private String name;
    private String points;
    private String rewardChecked;
    private String rewardId;
    private String rewardUpdatedOn;
    private String status;
    private String submittedTime;
    private String title;
    private String toUser;
    private String type;
    private String uid;
    private String updatedOn;
    private String uploadedSlip;
    private String viewed;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setCashValue(String cashValue) {
        this.cashValue = cashValue;
    }

    /**
     * Returns rewardChecked, the same field getRewardType returns.
     */
    public String getChecked() {
        return rewardChecked;
    }

    public String getCmid() {
        return cmid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public void setConfiscatedSlip(String confiscatedSlip) {
        this.confiscatedSlip = confiscatedSlip;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    /**
     * getCurrency and getCurrencyOption both return currencyOption, which only setCurrencyOption
     * writes.
     */
    public String getCurrency() {
        return currencyOption;
    }

    public String getCurrencyOption() {
        return currencyOption;
    }

    public void setCurrencyOption(String currencyOption) {
        this.currencyOption = currencyOption;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEligibility(String eligibility) {
        this.eligibility = eligibility;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    /**
     * Returns amount, so it always matches getAmount; there is no separate price field.
     */
    public String getPrice() {
        return amount;
    }

    /**
     * Sets the value read back by both getChecked and getRewardType.
     */
    public void setRewardChecked(String rewardChecked) {
        this.rewardChecked = rewardChecked;
    }

    public String getRewardId() {
        return rewardId;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * Returns rewardChecked, so it always equals getChecked.
     */
    public String getRewardType() {
        return rewardChecked;
    }

    public void setRewardUpdatedOn(String rewardUpdatedOn) {
        this.rewardUpdatedOn = rewardUpdatedOn;
    }

    /**
     * Alias of getRewardId; both return rewardId.
     */
    public String getRwdid() {
        return rewardId;
    }

    /**
     * Returns fromName, matching getFromName, not fromUser.
     */
    public String getSentBy() {
        return fromName;
    }

    /**
     * Returns createdOn, matching getCreatedOn.
     */
    public String getSentOn() {
        return createdOn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubmittedTime(String submittedTime) {
        this.submittedTime = submittedTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * updatedOn is separate from rewardUpdatedOn; each has its own setter.
     */
    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setUploadedSlip(String uploadedSlip) {
        this.uploadedSlip = uploadedSlip;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }

    /**
     * Returns the viewed field exactly as setViewed stored it, with no conversion of its text.
     */
    public String getViewedTime() {
        return viewed;
    }
}
