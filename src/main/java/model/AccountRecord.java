/*
 * Holds one account record in eight fields: a name, a JSON payload, an id kept as a string, a
 * guid, a status, a numeric type and a time. Many alias setters collapse onto these fields. For
 * instance, setCreated, setCreatedAt, setCreatedDate, setDate and setUploadTime all write
 * uploadTime, and both getDate and getUploadTime read it back.
 */
package model;

public class AccountRecord {

    private String accName;
    private String accountId;
    /**
     * Written by setGuid, setLeadGuid, setServerId and setUploadStatus; read by getGuid and
     * getRecordKey.
     */
    private String guid;
    /**
     * getJson, getJsonData and getPayload return the text written by setData, setJsonData or
     * setPayload.
     */
    private String jsonData;
    /**
     * Stored as text, although setSid(int) and setRecordId(int) accept numbers. For example,
     * setRecordId(42) stores "42", which getId and getRowId parse back to 42.
     */
    private String sid;
    /**
     * Shared by setStatus, setSyncStatus and setUploaded; getStatus and getUploaded return the
     * same string.
     */
    private String status;
    private int type;
    private String uploadTime;

    public String getAccName() {
        return accName;
    }

    public void setAccName(String accName) {
        this.accName = accName;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accName;
    }

    public void setAccountName(String accountName) {
        this.accName = accountName;
    }

    public void setCreated(String created) {
        this.uploadTime = created;
    }

    public void setCreatedAt(String createdAt) {
        this.uploadTime = createdAt;
    }

    public void setCreatedDate(String createdDate) {
        this.uploadTime = createdDate;
    }

    public void setData(String data) {
        this.jsonData = data;
    }

    public String getDate() {
        return uploadTime;
    }

    public void setDate(String date) {
        this.uploadTime = date;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Parses sid on every call, so a sid that was never set (null) or is not numeric throws
     * NumberFormatException; getRowId behaves the same.
     */
    public int getId() {
        return Integer.parseInt(sid);
    }

    public String getJson() {
        return jsonData;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setLeadGuid(String leadGuid) {
        this.guid = leadGuid;
    }

    public void setLeadName(String leadName) {
        this.accName = leadName;
    }

    public String getName() {
        return accName;
    }

    public void setName(String name) {
        this.accName = name;
    }

    public String getPayload() {
        return jsonData;
    }

    public void setPayload(String payload) {
        this.jsonData = payload;
    }

    public void setRecordId(int recordId) {
        this.sid = String.valueOf(recordId);
    }

    public String getRecordKey() {
        return guid;
    }

    public void setRecordType(int recordType) {
        this.type = recordType;
    }

    public int getRowId() {
        return Integer.parseInt(sid);
    }

    public void setServerId(String serverId) {
        this.guid = serverId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSyncStatus(String syncStatus) {
        this.status = syncStatus;
    }

    public void setTitle(String title) {
        this.accName = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadStatus(String uploadStatus) {
        this.guid = uploadStatus;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploaded() {
        return status;
    }

    public void setUploaded(String uploaded) {
        this.status = uploaded;
    }

    public void setSid(int sid) {
        this.sid = String.valueOf(sid);
    }
}
