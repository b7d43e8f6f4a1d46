package model;

public class ResponseRecord {

    private String codeJson;
    private String data;
    private int formId;
    private int id;
    private String json;
    private String jsonData;
    private String latitude;
    private String longitude;
    private int nid;
    private int nodeId;
    private String payload;
    private int recordId;
    private int reportId;
    private int sid;
    private int stage;
    private String status;
    private int submissionId;

    public String getCodeJson() {
        return codeJson;
    }

    public void setCodeJson(String codeJson) {
        this.codeJson = codeJson;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getFormId() {
        return formId;
    }

    public void setFormId(int formId) {
        this.formId = formId;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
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

    public String getPayload() {
        return payload;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStage(int stage) {
        this.stage = stage;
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
}
