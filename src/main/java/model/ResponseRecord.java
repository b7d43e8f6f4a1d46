/*
 * Holds one submitted record: a form or node id, a submission id, JSON data, a code JSON string,
 * coordinates and a status. Many accessors alias two int fields: nid is written by setFormId,
 * setId and setNid, and sid by setReportId, setSid, setStage and setSubmissionId. The last setter
 * called on either field decides what every matching getter returns.
 */
package model;

public class ResponseRecord {

    private String codeJson;
    /**
     * setData and setJsonData both fill this; getJson, getJsonData and getPayload all return it.
     */
    private String jsonData;
    private String latitude;
    private String longitude;
    /**
     * Defaults to 0 until a setter runs; getFormId, getNid and getNodeId all read it.
     */
    private int nid;
    /**
     * Also defaults to 0; getRecordId, getSid and getSubmissionId read it.
     */
    private int sid;
    private String status;

    public String getCodeJson() {
        return codeJson;
    }

    public void setCodeJson(String codeJson) {
        this.codeJson = codeJson;
    }

    public void setData(String data) {
        this.jsonData = data;
    }

    public int getFormId() {
        return nid;
    }

    public void setFormId(int formId) {
        this.nid = formId;
    }

    public void setId(int id) {
        this.nid = id;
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
        return nid;
    }

    public String getPayload() {
        return jsonData;
    }

    public int getRecordId() {
        return sid;
    }

    public void setReportId(int reportId) {
        this.sid = reportId;
    }

    public int getSid() {
        return sid;
    }

    public void setSid(int sid) {
        this.sid = sid;
    }

    public void setStage(int stage) {
        this.sid = stage;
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
}
