package model;

public class AccountRecord {

    private String accName;
    private String accountId;
    private String accountName;
    private String created;
    private String createdAt;
    private String createdDate;
    private String data;
    private String date;
    private String guid;
    private int id;
    private String json;
    private String jsonData;
    private String leadGuid;
    private String leadName;
    private String name;
    private String payload;
    private int recordId;
    private String recordKey;
    private int recordType;
    private int rowId;
    private String serverId;
    private String sid;
    private String status;
    private String syncStatus;
    private String title;
    private int type;
    private String uploadStatus;
    private String uploadTime;
    private String uploaded;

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
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getId() {
        return id;
    }

    public String getJson() {
        return json;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public void setLeadGuid(String leadGuid) {
        this.leadGuid = leadGuid;
    }

    public void setLeadName(String leadName) {
        this.leadName = leadName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getRecordKey() {
        return recordKey;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public int getRowId() {
        return rowId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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
        this.syncStatus = syncStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getUploaded() {
        return uploaded;
    }

    public void setUploaded(String uploaded) {
        this.uploaded = uploaded;
    }

    public void setSid(int sid) {
        this.sid = String.valueOf(sid);
    }
}
