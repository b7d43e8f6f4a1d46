/*
 * Holds one summary entry as string fields, with counts and a percentage kept as text. Read
 * aliases share fields: getFirebaseId and getSummaryId both return summaryId, getTimestamp and
 * getKey both return key, and getRespList and getResponseList both return respList.
 */
package model;

public class SummaryItem {

    private String key;
    private String notSubUser;
    private String respList;
    private String summaryId;
    /**
     * totalUser, notSubUser and userRespPer are stored as given; nothing here derives the
     * percentage from the counts.
     */
    private String totalUser;
    private String type;
    private String userRespPer;

    public String getFirebaseId() {
        return summaryId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getNotSubUser() {
        return notSubUser;
    }

    public void setNotSubUser(String notSubUser) {
        this.notSubUser = notSubUser;
    }

    public String getRespList() {
        return respList;
    }

    public void setRespList(String respList) {
        this.respList = respList;
    }

    public String getResponseList() {
        return respList;
    }

    public void setSummaryId(String summaryId) {
        this.summaryId = summaryId;
    }

    /**
     * Returns key, not a separate timestamp field, so it equals getKey and changes whenever setKey
     * is called.
     */
    public String getTimestamp() {
        return key;
    }

    public String getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(String totalUser) {
        this.totalUser = totalUser;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserRespPer() {
        return userRespPer;
    }

    public void setUserRespPer(String userRespPer) {
        this.userRespPer = userRespPer;
    }

    public String getSummaryId() {
        return summaryId;
    }

    public String getKey() {
        return key;
    }
}
