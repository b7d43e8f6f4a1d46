/*
 * Plain holder for one account's identity, contact, address, social-link and location strings,
 * with no logic beyond assignment. Several setters and getters are alternate names for the same
 * field, so a value written under one name is read back under another. For example, setStreet and
 * setAddressOne both fill addressOne, and getName returns the same value as getAccountName. When
 * two aliases write one field, the later call overwrites the earlier.
 */
package model;

public class Account {

    private String accountId;
    private String accountName;
    private String addressOne;
    private String addressTwo;
    private String adid;
    private String city;
    private String contact;
    private String country;
    private String customerId;
    private String email;
    private String fbUrl;
    private String guid;
    private String id;
    private String latLng;
    private String linkedinUrl;
    private String logoUrl;
    private String masterName;
    private String notes;
    private String state;
    private String status;
    private String twitterUrl;
    private String website;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Alias writer for logoUrl; getLogoUrl reads the value back.
     */
    public void setAccountLogo(String accountLogo) {
        this.logoUrl = accountLogo;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAddressOne() {
        return addressOne;
    }

    public void setAddressOne(String addressOne) {
        this.addressOne = addressOne;
    }

    public String getAddressTwo() {
        return addressTwo;
    }

    public void setAddressTwo(String addressTwo) {
        this.addressTwo = addressTwo;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    /**
     * Writes the same adid field as setAdid, so whichever of the two runs last wins.
     */
    public void setAid(String aid) {
        this.adid = aid;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Shares the contact field with setContact; getContact and getPhone both return it.
     */
    public void setContactNo(String contactNo) {
        this.contact = contactNo;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Writes fbUrl, the same field that setFbUrl writes and getFbUrl reads.
     */
    public void setFacebookUrl(String facebookUrl) {
        this.fbUrl = facebookUrl;
    }

    public String getFbUrl() {
        return fbUrl;
    }

    public void setFbUrl(String fbUrl) {
        this.fbUrl = fbUrl;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The getter is spelled getLatlng, while two setters, setLatLng and setLatlng, write the one
     * latLng string.
     */
    public String getLatlng() {
        return latLng;
    }

    public void setLatLng(String latLng) {
        this.latLng = latLng;
    }

    public void setLatlng(String latLng) {
        this.latLng = latLng;
    }

    public String getLinkedinUrl() {
        return linkedinUrl;
    }

    public void setLinkedinUrl(String linkedinUrl) {
        this.linkedinUrl = linkedinUrl;
    }

    /**
     * Stores into addressTwo, replacing anything set by setAddressTwo; getAddressTwo returns it.
     */
    public void setLocality(String locality) {
        this.addressTwo = locality;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Writes masterName, the same field as setMasterName.
     */
    public void setMasterAccountName(String masterAccountName) {
        this.masterName = masterAccountName;
    }

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    /**
     * Second reader for accountName, alongside getAccountName.
     */
    public String getName() {
        return accountName;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * Returns contact, the value set by setContact or setContactNo.
     */
    public String getPhone() {
        return contact;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Writes addressOne, the same field as setAddressOne.
     */
    public void setStreet(String street) {
        this.addressOne = street;
    }

    /**
     * Returns customerId; there is no separate subtitle field.
     */
    public String getSubtitle() {
        return customerId;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public void setTwitterUrl(String twitterUrl) {
        this.twitterUrl = twitterUrl;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }
}
